/*
 * Declares the hooks an application implements to customize the framework. Framework.init stores
 * the adapter and calls initConfig and then initAppearance. Other classes consult it later:
 * ActivityUtils asks for push intents, InputManager passes on input names it does not know, and
 * PullWebView asks for the status view class. Those callers check for a null adapter and fall back
 * to their built-in behavior.
 */
package cn._273.framework;

import android.app.Activity;
import android.view.View;

import cn._273.framework.content.Intent;
import cn._273.framework.input.InputManager;
import cn._273.framework.model.DataRequest;
import cn._273.framework.model.DataResponse;
import cn._273.framework.widget.DataStatusView;

/**
 * 应用对框架的定制。返回null或false的方法表示交给框架的默认处理。
 */
public interface Adapter {

	/** 上报统计事件（plist中的stat） */
	void postStats(String stats);

	String getHttpUrl(String title);

	/** 初始化时填写配置 */
	void initConfig(Config config);

	/** 初始化时填写外观 */
	void initAppearance(Appearance appearance);

	/** 把push的地址转为Intent，null时由ActivityUtils解析 */
	Intent getPushIntent(String url);

	Intent getInputIntent(String name);

	Class<? extends Activity> getInputPickerClass(String name);

	/**
	 * Receives each DataRequest, and the string it returns is used as that request's cache key.
	 */
	String getCacheKey(DataRequest request);

	void initHttpResponse(DataResponse response, Object data);

	/** 显示框架不认识的输入方式name，结果交给inputListener */
	void showInput(String name, CharSequence tag, Object object, InputManager.OnInputListener inputListener);

	/** 把name的值data设置到view上，已处理返回true */
	boolean updateView(View view, String name, Object data);

	/** 网页等显示数据状态的视图类，null用DataStatusView */
	Class<? extends DataStatusView> getStatusViewClass();

	/** 按format格式化data，null表示不改变 */
	Object formatValue(String format, String pattern, Object data);
}
