package com.fl.android.lzxs.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example, no test: it plays the game's part. It starts the app, then logs in,
 * confirms the login, buys one item, has the server reject the login and exits, printing what
 * comes back. Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		ActionListener game = new ActionListener() {
			@Override
			public void onActionResult(int code, JSONObject data) {
				System.out.println("game <- " + code + " " + data);
			}
		};
		GameAPI.setGameListener(game);
		// Runs MainActivity.onCreate, which hands GameAPI the service that getService returns
		// next.
		Robolectric.buildActivity(MainActivity.class).setup();
		PlatformService service = GameAPI.getService();

		service.login(new JSONObject(), game);
		service.gameLoginCallback(new JSONObject());
		service.purchase(new StoreItem(new JSONObject("{\"id\":\"gold_pack_3\",\"name\":\"60 Gold\",\"totalPrice\":6,"
				+ "\"gameID\":\"101\",\"zoneID\":\"5\",\"userLv\":\"30\",\"userVIPLv\":\"2\","
				+ "\"serverTimestamp\":\"1690000000\",\"platformUID\":\"p123\"}")), game);
		// Lets the purchase timer fire, so the order's toast exists before it is printed.
		settle(300);
		service.onServerLoginReturn(new JSONObject("{\"error\":1}"));
		// Covers the delay before the rejected login signs out and the game gets code 9013.
		settle(700);
		service.onExit(new JSONObject(), game);
	}

	/** Waits for the service's timers, runs what they posted and prints the latest toast. */
	private static void settle(long millis) throws InterruptedException {
		// Sleeps so timer threads can post; idle then runs those posts on the main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
