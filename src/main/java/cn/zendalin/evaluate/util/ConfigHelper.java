package cn.zendalin.evaluate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在SharedPreferences中
 */
public class ConfigHelper {

	// 是否首次运行
	public static final String IS_FIRST_RUN = "is_first_run";
	// 上次显示引导页时的versionCode
	public static final String VERSION_CODE = "version_code";

	// 升级信息
	public static final String CONFIG_KEY_UPGRADE_VERSION = "upgrade_version";
	public static final String CONFIG_KEY_UPGRADE_MSG = "upgrade_msg";
	public static final String CONFIG_KEY_UPGRADE_URL = "upgrade_url";
	public static final String CONFIG_KEY_FORCE_UPGRADE = "force_upgrade";
	public static final String CONFIG_KEY_UPGRADE_CHECK_TIME = "upgrade_check_time";

	// 当前城市
	public static final String CONFIG_KEY_CITY_ID = "city_id";
	public static final String CONFIG_KEY_CITY_NAME = "city_name";
	public static final String CONFIG_KEY_CITY_DOMAIN = "city_domain";
	public static final String CONFIG_KEY_CITY_DEPT_NUM = "city_dept_num";
	public static final String CONFIG_KEY_CITY_PROVINCE = "city_province";

	// 各搜索选项的更新时间
	public static final String CONFIG_KEY_PRICE_OPTION_TIME = "price_option_time";
	public static final String CONFIG_KEY_CAR_TYPE_OPTION_TIME = "car_type_option_time";
	public static final String CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME = "hot_car_brand_option_time";
	public static final String CONFIG_KEY_HOT_CITY_OPTION_TIME = "hot_city_option_time";
	public static final String CONFIG_KEY_CAR_BRAND_OPTION_TIME = "car_brand_option_time";
	public static final String CONFIG_KEY_CAR_AGE_OPTION_TIME = "car_age_option_time";
	public static final String CONFIG_KEY_KILOMETER_OPTION_TIME = "kilometer_option_time";

	private SharedPreferences mPreferences;

	protected ConfigHelper(Context context, String name) {
		mPreferences = context.getApplicationContext().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	/**
	 * SharedPreferences本身按名称缓存，这里每次只包装一下
	 */
	public static ConfigHelper getInstance(Context context) {
		return new ConfigHelper(context, "config");
	}

	public boolean contains(String key) {
		return mPreferences.contains(key);
	}

	public void removeKey(String key) {
		mPreferences.edit().remove(key).commit();
	}

	public String loadKey(String key) {
		return mPreferences.getString(key, "");
	}

	public void saveKey(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int loadIntKey(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveIntKey(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long loadLongKey(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveLongKey(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void saveBooleanKey(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
