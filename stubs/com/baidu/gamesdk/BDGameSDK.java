/*
 * Stand-in for Baidu's game SDK, which no registry serves: only what this app calls. It signs in
 * accounts that it makes itself and never answers paid. Callbacks run on the calling thread.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class BDGameSDK {
	private static final Random random = new Random();

	private static Activity activity;
	private static boolean initialised;
	private static String loginUid;
	private static String loginAccessToken;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;
	private static Button floatView;

	public static void init(Activity act, BDGameSDKSetting setting, IResponse<Void> response) {
		activity = act;
		initialised = setting.getAppID() > 0 && setting.getAppKey() != null && !setting.getAppKey().isEmpty();
		if (initialised)
			response.onResponse(0, "init success", null);
		else
			response.onResponse(-1, "invalid app id or app key", null);
	}

	public static void getAnnouncementInfo(Activity act) {
	}

	public static void login(IResponse<Void> response) {
		if (!initialised) {
			response.onResponse(-1, "sdk not initialised", null);
			return;
		}
		signIn();
		response.onResponse(0, "login success", null);
	}

	private static void signIn() {
		loginUid = String.valueOf(100000 + random.nextInt(900000000));
		loginAccessToken = UUID.randomUUID().toString();
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	/** The float window: a small button over the activity; a click signs in another account. */
	public static void showFloatView(Activity act) {
		closeFloatView(act);
		floatView = new Button(act);
		floatView.setText("百度 切换账号");
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
				if (changeAccountListener != null)
					changeAccountListener.onResponse(0, "account changed", null);
			}
		});
		ViewGroup content = act.findViewById(android.R.id.content);
		content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static void closeFloatView(Activity act) {
		if (floatView != null && floatView.getParent() != null)
			((ViewGroup) floatView.getParent()).removeView(floatView);
		floatView = null;
	}

	public static void logout() {
		loginUid = null;
		loginAccessToken = null;
		if (sessionInvalidListener != null)
			sessionInvalidListener.onResponse(0, "logged out", null);
	}

	/** Shows the order to the player and answers unpaid: this stand-in never takes a payment. */
	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		String text = String.format(Locale.ROOT, "%s ¥%.2f %s", order.getProductName(),
				order.getTotalPriceCent() / 100.0, order.getCooperatorOrderSerial());
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		response.onResponse(-1, "unpaid", order);
	}

	public static void gameExit(Activity act, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void onResume(Activity act) {
	}

	public static void onPause(Activity act) {
	}

	public static void destroy() {
		initialised = false;
		loginUid = null;
		loginAccessToken = null;
		changeAccountListener = null;
		sessionInvalidListener = null;
	}
}
