/*
 * Process-wide singleton of boolean switches that Adapter.initConfig fills during Framework.init.
 */
package cn._273.framework;

/**
 * 框架配置，由Adapter.initConfig填写。
 */
public final class Config {

	private static final Config sInstance = new Config();

	/** 点击网页标题时重新加载页面 */
	public boolean clickWebTitleToReload;

	public static Config getInstance() {
		return sInstance;
	}
}
