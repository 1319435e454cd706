/*
 * Callback receiving a view of type T and its new data status.
 */
package cn._273.framework.widget;

public interface OnStatusChangeListener<T> {
	void onStatusChange(T view, DataStatus status);
}
