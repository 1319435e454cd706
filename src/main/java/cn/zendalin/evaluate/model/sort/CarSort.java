/*
 * Orders car brands, series or models for a sort, and both arguments must be the same one of these
 * types. Brands and series go by spelling or initials, and models go by year with the newest
 * first. Any other pair is logged and treated as equal.
 */
package cn.zendalin.evaluate.model.sort;

import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.evaluate.model.CarBrand;
import cn.zendalin.evaluate.model.CarModel;
import cn.zendalin.evaluate.model.CarSeries;

import java.util.Comparator;

/**
 *@Action 排序 实现Comparator接口
 */
    public class CarSort implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {

			int result = 0;
			if (arg0 instanceof CarBrand && arg1 instanceof CarBrand) {
				CarBrand left = (CarBrand) arg0;
				CarBrand right = (CarBrand) arg1;
				// Spelling is used only when both sides have it; otherwise both fall back to
				// initials, so like is always compared with like.
				if (!TextUtils.isEmpty(left.getSpell())
						&& !TextUtils.isEmpty(right.getSpell())) {
					result = left.getSpell().toUpperCase()
							.compareTo(right.getSpell().toUpperCase());
				} else {
					result = left.getInitial().toUpperCase()
							.compareTo(right.getInitial().toUpperCase());
				}
			} else if (arg0 instanceof CarSeries && arg1 instanceof CarSeries) {
				CarSeries left = (CarSeries) arg0;
				CarSeries right = (CarSeries) arg1;
				if (!TextUtils.isEmpty(left.getSpell())
						&& !TextUtils.isEmpty(right.getSpell())) {
					result = left.getSpell().toUpperCase()
							.compareTo(right.getSpell().toUpperCase());
				} else {
					result = left.getInitial().toUpperCase()
							.compareTo(right.getInitial().toUpperCase());
				}
			} else if (arg0 instanceof CarModel && arg1 instanceof CarModel) {
				CarModel left = (CarModel) arg0;
				CarModel right = (CarModel) arg1;

				if (!TextUtils.isEmpty(right.getModelYear())
						|| !TextUtils.isEmpty(left.getModelYear())) {
					// Right is compared to left so later years sort first: left "2012" and right
					// "2015" give a positive result, which puts left after right.
					result = (right.getModelYear() + "").compareTo(left.getModelYear() + "");
				}
			} else {
				Log.i("CarSort", "CarSort——>arg0: " + arg0.getClass().getName()
						+ ",arg1: " + arg1.getClass().getName());
			}
			return result;
		}

	}
