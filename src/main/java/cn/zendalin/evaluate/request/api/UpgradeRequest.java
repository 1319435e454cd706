package cn.zendalin.evaluate.request.api;

import android.text.TextUtils;

import cn.zendalin.evaluate.exception.Car273Exception;
import cn.zendalin.evaluate.http.HttpToolkit;
import cn.zendalin.evaluate.model.UpgradeInfo;
import cn.zendalin.evaluate.util.StringHashMap;

import com.google.gson.Gson;

/**
 *@Action 检查新版本
 */
public class UpgradeRequest {

	/**
	 * 以当前版本号询问服务器，已是最新版本(data为空)时返回null，否则返回新版本信息
	 */
	public static UpgradeInfo getUpgradeInfo(String versionName) throws Car273Exception {
		StringHashMap strHashMap = new StringHashMap();
		strHashMap.put("version", versionName);
		String respContent = HttpToolkit.getInstance().doGet(GetRequestUri.makeUpgradeUrl(strHashMap));
		if ("timeout".equals(respContent)) {
			throw new Car273Exception("网络请求超时,请重试");
		}
		String data = HttpToolkit.getInstance().ParseRespData(respContent);
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return new Gson().fromJson(data, UpgradeInfo.class);
	}
}
