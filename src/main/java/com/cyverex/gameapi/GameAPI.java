package com.cyverex.gameapi;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

/**
 * The bridge between the game and the running PlatformService: the game reaches the service
 * through it, and the service hands its responses back through outputResponse.
 */
public class GameAPI {
	/** Set by the game; getTotalPrice and formatDataCustomInfo read it. */
	public static boolean tuType = false;

	private static Activity activity;
	private static PlatformService service;
	private static ActionListener gameListener;

	/**
	 * Must run before getConfigData, which reads the manifest through the stored activity.
	 */
	public static void setup(Activity act, PlatformService platformService) {
		activity = act;
		service = platformService;
	}

	public static PlatformService getService() {
		return service;
	}

	/** The game's listener, which gets every response that names no listener of its own. */
	public static void setGameListener(ActionListener listener) {
		gameListener = listener;
	}

	public static void outputResponse(int code, JSONObject data, ActionListener listener) {
		// A listener passed with the call wins over the game's; with neither set, the response is
		// dropped.
		ActionListener target = listener != null ? listener : gameListener;
		if (target != null)
			target.onActionResult(code, data);
	}

	public static void outputResponse(int code, JSONObject data) {
		outputResponse(code, data, null);
	}

	/** The manifest's meta-data of that name as a string, null when absent. */
	public static String getConfigData(String key) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any meta-data type comes back as text, so an integer 7 reads as "7".
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Hands the data to the game's listener; the return is always an empty string.
	 */
	public static String callApiWithRetToGame(int retType, JSONObject data) {
		outputResponse(retType, data);
		return "";
	}

	public static void errorHandler(int code, String message) {
		System.out.println("GameAPI error " + code + ": " + message);
	}
}
