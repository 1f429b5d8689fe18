/* Stand-in for Baidu's game SDK, which no registry serves: only what this app calls. */
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
