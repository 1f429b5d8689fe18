/*
 * Builds the platform service on create, registers it with GameAPI, then forwards each lifecycle
 * step to it.
 */
package com.fl.android.lzxs.baidu;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.android.tank.AndroidflbaiduService;
import com.cyverex.gameapi.GameAPI;

/** The launcher activity: starts the Baidu platform service and hands it to GameAPI. */
public class MainActivity extends Activity {
	private AndroidflbaiduService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		service = new AndroidflbaiduService();
		// From here on, GameAPI.getService and getConfigData work, since both read what setup
		// stores; it runs before the service's own setup.
		GameAPI.setup(this, service);
		service.setup(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		service.onGameResume();
	}

	@Override
	protected void onPause() {
		// The service pauses before the activity does, and on destroy it is torn down before the
		// activity.
		service.onGamePause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		service.destroy();
		super.onDestroy();
	}
}
