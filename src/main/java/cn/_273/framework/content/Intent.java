/*
 * Names a target activity and carries optional RecordMap params. ActivityUtils.getIntent builds it
 * and ActivityUtils.push resolves the name and starts the activity.
 */
package cn._273.framework.content;

import cn._273.framework.util.RecordMap;

/**
 * 框架内的跳转意图：目标Activity的名字和参数，由ActivityUtils.push打开。
 */
public class Intent {

	/** 参数在android Intent中的extra名 */
	public static final String EXTRA_PARAMS = "params";

	private final String mName;
	/**
	 * Not final, because addParams creates it on first merge when the constructor was given null.
	 */
	private RecordMap mParams;

	public Intent(String name, RecordMap params) {
		mName = name;
		mParams = params;
	}

	/** 合并参数，同名的覆盖；null不改变 */
	public void addParams(RecordMap params) {
		if (params == null) {
			return;
		}
		if (mParams == null) {
			mParams = new RecordMap();
		}
		mParams.putAll(params);
	}

	public String getName() {
		return mName;
	}

	public RecordMap getParams() {
		return mParams;
	}
}
