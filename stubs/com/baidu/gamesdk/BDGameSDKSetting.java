/* Stand-in for Baidu's game SDK, which no registry serves: only what this app calls. */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { PORTRAIT }

	private int appID;
	private String appKey;

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDomain(Domain domain) {
	}

	public void setOrientation(Orientation orientation) {
	}
}
