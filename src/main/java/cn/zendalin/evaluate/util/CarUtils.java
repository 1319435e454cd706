/*
 * Estimates mileage from a car's year and month at two units per year, following the note's 20000
 * km a year, adjusted by half a unit by month; later years give 0.
 */
package cn.zendalin.evaluate.util;

import java.util.Calendar;

public class CarUtils {

	/**
	 * 根据车辆年限和每年20000公里计算行驶公里
	 */
	public static synchronized float getKM(int year, int month) {
		float pKM = 0;
		int currentYearNow = Calendar.getInstance().get(Calendar.YEAR);
		int currentMonthNow = Calendar.getInstance().get(Calendar.MONTH);

		if (year > currentYearNow) {
			return pKM;
		} 
		else if (year == currentYearNow) {
			if (month <= currentMonthNow) {
				pKM = 0.5f;
			}
		}
		else {
			int yearN = currentYearNow - year;
			// Three years back with an earlier month gives 3*2+0.5 = 6.5; Calendar.MONTH counts
			// from 0, so month must match that scale.
			pKM = yearN * 2;
			if (month > currentMonthNow) {
				pKM -= 0.5f;
			} 
			else if (month < currentMonthNow) {
				pKM += 0.5f;
			}
		}
		return pKM;
	}
}
