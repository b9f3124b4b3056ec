package com.rennoto.claptofindphone.splash_exit.parser;

/**
 * One app of the splash or exit list: its name, the link that opens it and the link of its icon.
 */
public class AppList {
	private String appName;
	private String appUrl;
	private String appImage;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppImage() {
		return appImage;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}
}
