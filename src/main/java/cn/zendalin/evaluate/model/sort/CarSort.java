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

		/**
		 * Brands and series sort by spell, or by initial when either spell is empty, ignoring
		 * case. Models sort by model year, newest first. Any other pairing compares as equal.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {

			int flag = 0;
			if (arg0 instanceof CarBrand && arg1 instanceof CarBrand) {
				CarBrand param0 = (CarBrand) arg0;
				CarBrand param1 = (CarBrand) arg1;
				// Spell is used only when both sides have one. Otherwise initials are compared, so
				// both initials must then be non-null.
				if (!TextUtils.isEmpty(param0.getSpell())
						&& !TextUtils.isEmpty(param1.getSpell())) {
					flag = param0.getSpell().toUpperCase()
							.compareTo(param1.getSpell().toUpperCase());
				} else {
					flag = param0.getInitial().toUpperCase()
							.compareTo(param1.getInitial().toUpperCase());
				}
			} else if (arg0 instanceof CarSeries && arg1 instanceof CarSeries) {
				CarSeries param0 = (CarSeries) arg0;
				CarSeries param1 = (CarSeries) arg1;
				if (!TextUtils.isEmpty(param0.getSpell())
						&& !TextUtils.isEmpty(param1.getSpell())) {
					flag = param0.getSpell().toUpperCase()
							.compareTo(param1.getSpell().toUpperCase());
				} else {
					flag = param0.getInitial().toUpperCase()
							.compareTo(param1.getInitial().toUpperCase());
				}
			} else if (arg0 instanceof CarModel && arg1 instanceof CarModel) {
				CarModel param0 = (CarModel) arg0;
				CarModel param1 = (CarModel) arg1;

				// The arguments are swapped so later years come first. A null year becomes the
				// text "null" through the + "" concatenation. When both years are empty, the
				// result stays 0.
				if (!TextUtils.isEmpty(param1.getModelYear())
						|| !TextUtils.isEmpty(param0.getModelYear())) {
					flag = (param1.getModelYear() + "").compareTo(param0.getModelYear() + "");
				}
			} else {
				// Mixed or unsupported types are only logged and return 0.
				Log.i("CarSort", "CarSort——>arg0: " + arg0.getClass().getName()
						+ ",arg1: " + arg1.getClass().getName());
			}
			return flag;
		}

	}
