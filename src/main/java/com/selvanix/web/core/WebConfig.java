package com.selvanix.web.core;

/**
 * WebManager初始化配置
 */
public class WebConfig {

	public enum Environment {
		DAILY, PRE, ONLINE
	}

	public String ttid;

	public String deviceId;

	public String appKey;

	public String appTag;

	public String appVersion;

	public Environment environment;

	/**
	 * The four need switches start off and are set after construction.
	 */
	public boolean needLog = false;

	public boolean needPackageApp = false;

	public boolean needDebug = false;

	public boolean needMonitor = false;

	/**
	 * 官方可信域名正则，null时使用默认值
	 */
	public String defaultDomainPatternTrusted;

	/**
	 * 第三方可信域名正则，null时使用默认值
	 */
	public String defaultDomainPatternThirdParty;

	/**
	 * @param ttid        渠道号
	 * @param deviceId    设备id
	 * @param appKey      应用key
	 * @param appTag      版本名
	 * @param appVersion  版本号
	 * @param environment 环境
	 */
	public WebConfig(String ttid, String deviceId, String appKey, String appTag, String appVersion,
			Environment environment) {
		// No argument is checked; null values are stored as given.
		this.ttid = ttid;
		this.deviceId = deviceId;
		this.appKey = appKey;
		this.appTag = appTag;
		this.appVersion = appVersion;
		this.environment = environment;
	}
}
