/*
 * Lists the operators a macro applies to a resolved value: none, boolean negation, or numeric
 * negation.
 */
package cn._273.framework.model.plist;

public enum PlistOperator
{
	NONE(0), NOT(1), MINUS(2);
	
	private PlistOperator(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	private int value = 0;
}
