package cn.zendalin.evaluate.util;

import android.content.Context;

/**
 * 车辆品牌、车系、车型缓存的保存时间，单独的SharedPreferences文件
 */
public class ConfigCarDB extends ConfigHelper {

	private ConfigCarDB(Context context) {
		super(context, "car_db");
	}

	public static ConfigCarDB getInstance(Context context) {
		return new ConfigCarDB(context);
	}
}
