package cn.zendalin.evaluate.util;

import android.content.Context;

/**
 * 用户信息，单独的SharedPreferences文件
 */
public class ConfigUserInfo extends ConfigHelper {

	// 用户手机号
	public static final String CONFIG_KEY_USER_MSG_TEL = "user_msg_tel";

	public ConfigUserInfo(Context context) {
		super(context, "user_info");
	}
}
