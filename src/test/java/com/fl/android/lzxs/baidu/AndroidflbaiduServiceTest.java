package com.fl.android.lzxs.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.cyverex.android.tank.AndroidflbaiduService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Each job run from the start, as the game calls it through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class AndroidflbaiduServiceTest {
	private static final String ITEM = "{\"id\":\"gold_pack_3\",\"name\":\"Gold\",\"totalPrice\":6,\"gameID\":\"101\","
			+ "\"zoneID\":\"5\",\"userLv\":\"30\",\"userVIPLv\":\"2\",\"serverTimestamp\":\"1690000000\",\"platformUID\":\"p123\"}";

	/** What reached the game: codes and data, in order. */
	private final List<Integer> codes = new CopyOnWriteArrayList<>();
	private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
	private final ActionListener game = new ActionListener() {
		@Override
		public void onActionResult(int code, JSONObject data) {
			codes.add(code);
			answers.add(data);
		}
	};
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private AndroidflbaiduService service;

	@Before
	public void startApp() {
		GameAPI.tuType = false;
		GameAPI.setGameListener(game);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		service = (AndroidflbaiduService) GameAPI.getService();
	}

	/** Destroys the activity, and with it the SDK's listeners, so that no test reaches the next. */
	@After
	public void destroyApp() {
		if (!activity.isDestroyed())
			controller.destroy();
	}

	private JSONObject lastAnswer() {
		return answers.get(answers.size() - 1);
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private static void waitForTimers(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bundle metaData() {
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData;
	}

	@Test
	public void loginAnswersTheSdkAccount() throws Exception {
		service.login(new JSONObject(), game);
		assertEquals(13, (int) codes.get(0));
		assertEquals(0, lastAnswer().getInt("code"));
		JSONObject data = lastAnswer().getJSONObject("data");
		assertEquals(BDGameSDK.getLoginAccessToken(),
				new String(Base64.decode(data.getString("token"), Base64.URL_SAFE)));
		assertFalse(data.getString("token").contains("\n"));
		assertEquals(BDGameSDK.getLoginUid(), data.getString("pid"));
		assertEquals("new", data.getString("nickname"));
		assertEquals("base64", data.getString("sign"));
		assertEquals("4", data.getString("userType"));
		assertEquals("BD_", data.getString("pidPre"));
	}

	@Test
	public void badKeyFailsInitAndCancelsLogin() throws Exception {
		metaData().putString("APP_KEY", "");
		startApp();
		assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
		service.login(new JSONObject(), game);
		assertEquals(13, (int) codes.get(0));
		assertEquals(1, lastAnswer().getInt("code"));
		assertFalse(lastAnswer().has("data"));
	}

	@Test
	public void floatWindowSwitchesAccount() throws Exception {
		service.login(new JSONObject(), game);
		String firstUid = BDGameSDK.getLoginUid();
		service.gameLoginCallback(new JSONObject());
		assertEquals(1, content().getChildCount());
		content().getChildAt(0).performClick();
		waitForTimers(3700);
		assertTrue(codes.indexOf(9013) > 0);
		assertEquals(13, (int) codes.get(codes.size() - 1));
		String newUid = lastAnswer().getJSONObject("data").getString("pid");
		assertEquals(BDGameSDK.getLoginUid(), newUid);
		assertNotEquals(firstUid, newUid);
	}

	@Test
	public void serverRejectingLoginSignsOutAndTellsTheGame() throws Exception {
		service.login(new JSONObject(), game);
		service.gameLoginCallback(new JSONObject());
		service.onServerLoginReturn(new JSONObject("{\"error\":0}"));
		service.onServerLoginReturn(null);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(BDGameSDK.getLoginUid());

		service.onServerLoginReturn(new JSONObject("{\"error\":1}"));
		waitForTimers(700);
		assertEquals("您需要重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(BDGameSDK.getLoginUid());
		assertTrue(codes.contains(9013));
	}

	@Test
	public void logoutSignsOut() throws Exception {
		service.login(new JSONObject(), game);
		service.logout(new JSONObject(), game);
		assertNull(BDGameSDK.getLoginUid());
	}

	@Test
	public void destroyClosesFloatWindowAndSdk() throws Exception {
		service.login(new JSONObject(), game);
		service.gameLoginCallback(new JSONObject());
		controller.pause().resume().pause().stop().destroy();
		assertEquals(0, content().getChildCount());
		assertNull(BDGameSDK.getLoginUid());
		service.login(new JSONObject(), game);
		assertEquals(1, lastAnswer().getInt("code"));
	}

	@Test
	public void exitFinishesAndKillsTheProcess() {
		service.onExit(new JSONObject(), game);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void updateAndBrowserOpenViewIntents() throws Exception {
		service.forceUpdateApp(new JSONObject("{\"updateUrl\":\"https://example.com/app.apk\"}"), null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/app.apk", intent.getDataString());
		service.forceUpdateApp(new JSONObject("{\"updateUrl\":\"\"}"), null);
		assertEquals("market://details?id=com.fl.android.lzxs.baidu",
				shadowOf(activity).getNextStartedActivity().getDataString());

		service.openURLWithBrowser(new JSONObject("{\"url\":\"https://example.com/news\"}"), null);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
		service.openURLWithBrowser(new JSONObject("{\"url\":\"\"}"), null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void urlInAppOpensWebViewWithCloseButton() throws Exception {
		service.openUrlInApp(new JSONObject("{\"url\":\"https://example.com/notice\",\"showclose\":1}"), null);
		RWebView web = (RWebView) content().getChildAt(0);
		assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
		View close = web.getChildAt(0);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(0, content().getChildCount());

		service.openUrlInApp(new JSONObject("{\"url\":\"https://example.com/notice\",\"showclose\":0}"), null);
		web = (RWebView) content().getChildAt(0);
		assertEquals(View.GONE, web.getChildAt(0).getVisibility());
	}

	@Test
	public void infoForTheGame() throws Exception {
		Locale.setDefault(Locale.CHINA);
		assertEquals("BD_", service.getPlatformPrefix());
		assertEquals("1", service.getCVersion());
		metaData().putString("raycversion", "7");
		assertEquals("7", service.getCVersion());
		assertEquals("com.fl.android.lzxs.baidu", service.getPackageName());
		assertEquals("zh-Hans", service.getLanguage());
		assertEquals("zh_CN", service.getLocaleName());
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("zh-Hant", service.getLanguage());
		Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
		assertEquals("zh-Hant", service.getLanguage());
		Locale.setDefault(Locale.FRANCE);
		assertEquals("en", service.getLanguage());
		assertEquals("35", service.getAndroidOSVersion(new JSONObject(), null));
	}

	@Test
	public void marketActionTypeMapsItsKeys() throws Exception {
		JSONObject data = service.getMarketActionType("pay", "1", "g9", "p9", "nick", "BD", "5", "30", "2", "6",
				"gold", "Gold", "60", null);
		assertEquals("g9", data.getString("uid"));
		assertEquals("p9", data.getString("pid"));
		assertEquals("nick", data.getString("uname"));
		assertEquals("60", data.getString("goldnum"));
		assertFalse(data.has("extra"));
	}

	@Test
	public void filterEmojiDropsEmojiAndControlChars() throws Exception {
		assertEquals("ab", service.filterEmoji(new JSONObject().put("parms", new JSONObject().put("value", "a\uD83D\uDE00b\u0001"))));
		assertEquals("plain", service.filterEmoji(new JSONObject("{\"parms\":{\"value\":\"plain\"}}")));
		assertNull(service.filterEmoji(new JSONObject().put("parms", new JSONObject().put("value", "\uD83D\uDE00"))));
	}

	@Test
	public void levelUpIsPrinted() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			service.getRayUserLvUp(new JSONObject("{\"lv\":31}"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("{\"lv\":31}"));
	}

	@Test
	public void callApiWithRetToGameHandsDataOn() throws Exception {
		JSONObject data = new JSONObject("{\"k\":1}");
		assertEquals("", service.callApiWithRetToGame(1001, data));
		assertEquals(1001, (int) codes.get(0));
		assertEquals(data, answers.get(0));
	}

	@Test
	public void purchaseSendsTheOrderToTheSdk() throws Exception {
		assertEquals("", service.purchase(new StoreItem(new JSONObject(ITEM)), game));
		waitForTimers(300);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Gold ¥6\\.00 101_\\d+"));
	}

	@Test
	public void payRoundsAndScalesThePrice() throws Exception {
		service.purchase(new StoreItem(new JSONObject(ITEM).put("totalPrice", 12.5)), game);
		waitForTimers(300);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gold ¥12.00 "));
		GameAPI.tuType = true;
		service.purchase(new StoreItem(new JSONObject(ITEM)), game);
		waitForTimers(300);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gold ¥600.00 "));
	}

	@Test
	public void customInfoFollowsItsFormat() throws Exception {
		assertEquals("101_5_and_30_2_1690000000_p123_3_0_6.0_",
				service.formatDataCustomInfo(new StoreItem(new JSONObject(ITEM))));
		JSONObject item = new JSONObject(ITEM).put("itemIndex", "7").put("thirdPay", "1");
		GameAPI.tuType = true;
		assertEquals("101_5_3th_30_2_1690000000_p123_7_1_6.0_", service.formatDataCustomInfo(new StoreItem(item)));
	}
}
