/*
 * Upgrade notice read from JSON. It has no setters, so only parsing fills it. force_upgrade stays
 * false when the key is absent, because a primitive boolean defaults to false.
 */
package cn.zendalin.evaluate.model;

/**
 * 升级信息，由Gson解析。JSON键：version, remark, download_url, force_upgrade(true/false)
 */
public class UpgradeInfo extends BaseType {

	private static final long serialVersionUID = 1L;

	private String version;
	// 升级说明
	private String remark;
	private String download_url;
	// 是否强制升级
	private boolean force_upgrade;

	public String getVersion() {
		return version;
	}

	public String getRemark() {
		return remark;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public boolean isForceUpgrade() {
		return force_upgrade;
	}
}
