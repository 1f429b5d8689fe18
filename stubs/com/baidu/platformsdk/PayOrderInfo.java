/* Stand-in for Baidu's game SDK, which no registry serves: only what this app calls. */
package com.baidu.platformsdk;

public class PayOrderInfo {
	private String cooperatorOrderSerial;
	private String productName;
	private long totalPriceCent;
	private String extInfo;

	public String getCooperatorOrderSerial() {
		return cooperatorOrderSerial;
	}

	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		this.cooperatorOrderSerial = cooperatorOrderSerial;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
