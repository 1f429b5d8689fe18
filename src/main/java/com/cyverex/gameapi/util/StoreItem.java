package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * The item the game asks to buy, read from the JSON it sends for a purchase. A missing key reads
 * as "" (the price as 0).
 */
public class StoreItem {
	private final JSONObject data;

	public StoreItem(JSONObject data) {
		// Read on every call, so later changes show through; a null object makes every getter
		// throw.
		this.data = data;
	}

	public String getID() {
		return data.optString("id");
	}

	public String getName() {
		return data.optString("name");
	}

	public String itemIndex() {
		return data.optString("itemIndex");
	}

	public double getTotalPrice() {
		// A missing or non-numeric price reads as 0; fractions are kept, e.g. 12.5.
		return data.optDouble("totalPrice", 0);
	}

	public String getThirdPay() {
		return data.optString("thirdPay");
	}

	public String getGameID() {
		return data.optString("gameID");
	}

	public String getZoneID() {
		return data.optString("zoneID");
	}

	public String getUserLv() {
		return data.optString("userLv");
	}

	public String getUserVIPLv() {
		return data.optString("userVIPLv");
	}

	public String getServerTimestamp() {
		return data.optString("serverTimestamp");
	}

	public String getPlatformUID() {
		return data.optString("platformUID");
	}

	public String getPayUrl() {
		return data.optString("payUrl");
	}
}
