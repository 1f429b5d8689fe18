/*
 * Adapts the game's platform API to the BDGameSDK for login, account switching, payment,
 * lifecycle, update and exit. setup must run first: it reads the app id and key from the manifest
 * meta-data and starts asynchronous SDK init, whose callback sets initSuccess. login waits on that
 * flag, and a successful SDK login is encoded and reported to the game. Once the game confirms
 * login in gameLoginCallback, the account-change and session listeners are installed and the float
 * view is shown. Purchases store callbackInfo in a field and pay it 100 ms later on the UI thread.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidflbaiduService extends PlatformService {
	private ApplicationInfo appInfo;
 
	private String appid;
	private String appkey;
	
	/**
	 * Set only from the asynchronous init callback, so a login that arrives before that callback
	 * is reported as cancelled.
	 */
	private boolean initSuccess = false;
	/**
	 * Carries the custom info built in purchase into pay, which runs later on another thread and
	 * sends it as the order's ext info.
	 */
	private String callbackInfo;
	
	
	@Override
	public String getPlatformPrefix() {
		return "BD_";
	}
	
	/**
	 * With GameAPI.tuType set, the item price is scaled by 100, e.g. 6.0 becomes 600.0; otherwise
	 * it is returned unchanged.
	 */
	public double getTotalPrice(StoreItem item){
		double p = item.getTotalPrice();
		
		if(GameAPI.tuType)
			p=p*100;//分
		
		return p;
	};
	
	/**
	 * currentAct must be assigned before initMetaData and initBDGameSDK, since both read the
	 * package and context from it.
	 */
	public void setup(Activity _parent,ActionListener listener){
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		
		initMetaData();
		initBDGameSDK();
	}

	/**
	 * A result code of 0 from the session-invalid callback tells the game that the user changed;
	 * other codes are ignored.
	 */
	private void initSessionInvalidListener(){
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>(){  
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				case 0:
					switchUser();
				}
			}
		});
	}
	
	/**
	 * Installed only after the game confirms login, so the float window's switch-account action
	 * reaches a game that already has a session.
	 */
	private void initChangeAccountListener(){
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc,Void extraData) {
            
                System.out.println("resultDesc:" + resultDesc);
                
                switch (resultCode) {
                case 0:


                    System.out.println("resultDesc:" + resultDesc + "   extra:" + extraData + "    getLoginUid:" + BDGameSDK.getLoginUid());
         
                    
                    switchUser();
                    
					// The re-login runs 3000 ms later, after switchUser's 500 ms notice, so the
					// game receives the switch before the new account's login data.
					new Timer().schedule(new TimerTask()
					{
						@Override
						public void run() {
							loginToGame(BDGameSDK.getLoginAccessToken(),BDGameSDK.getLoginUid(), "new", "","", 1);
						}
					}, 3000);
					
                    break;
                default:
                    break;
                }
            }
        });
	}
	
	/**
	 * Any exception here, such as missing meta-data, is swallowed, which leaves appid and appkey
	 * null.
	 */
	private void initMetaData() {
		try {
			appInfo = currentAct.getPackageManager().getApplicationInfo(currentAct.getPackageName(),
					PackageManager.GET_META_DATA);
			// Underscores are stripped before Integer.valueOf in initBDGameSDK, e.g. "_12345"
			// becomes "12345". A value that is still not numeric makes that call throw
			// NumberFormatException.
			appid = appInfo.metaData.getString("APP_ID").replace("_", "");
			appkey = appInfo.metaData.getString("APP_KEY");
			System.out.println("appid:" + appid + "  appkey:" + appkey);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Init is asynchronous. Failure only shows a toast, so initSuccess stays false and every later
	 * login reports cancel.
	 */
	private void initBDGameSDK() {
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(Integer.valueOf(appid));
		mBDGameSDKSetting.setAppKey(appkey);
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		BDGameSDK.init(currentAct, mBDGameSDKSetting, new IResponse<Void> () {
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				case 0:
					initSuccess = true;
					BDGameSDK.getAnnouncementInfo(currentAct);
					break;
				default:
					Toast toast = Toast.makeText(currentAct, "初始化失败", Toast.LENGTH_LONG);
	                toast.show();
					break;
				}
			}
		});
	}

	public String login(JSONObject data,final ActionListener listener){
		loginListener = listener;
		
		if (initSuccess) {
			BDGameSDK.login(new IResponse<Void>() {
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					switch (resultCode) {
					case 0:
						String pid = BDGameSDK.getLoginUid();
						final String token = BDGameSDK.getLoginAccessToken();
						
						loginToGame( token, pid, "new", "","", 1);
						
						break;
					default:
						loginCancel();
						break;
					}
				}
			});
		}else{
			loginCancel();
		}
		
		// Returns the superclass result at once, while the real login outcome arrives later
		// through loginListener.
		return super.login(data, listener);
	}
	
	/**
	 * Runs after the game accepts the login. The float view must be shown on the UI thread because
	 * this call may come from elsewhere.
	 */
	public String gameLoginCallback(JSONObject data){
		System.out.println("-------登录回调DATA:"+data);
		
		initChangeAccountListener();
		initSessionInvalidListener();
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BDGameSDK.showFloatView(getCurrentActivity());
			}
		});
		return "";
	}
	
	public String logout(JSONObject data,ActionListener listener){
		System.out.println("logout------------");
		BDGameSDK.logout();
		return super.logout(data, listener);
	}
	
	
	
	/**
	 * Returns an empty string at once. The 100 ms timer hands off to the UI thread, where pay
	 * reads callbackInfo as set here.
	 */
	public String purchase(final StoreItem item, final ActionListener listener){
		purchaseListener = listener;
		
		callbackInfo = formatDataCustomInfo(item);
		
		System.out.println("callbackInfo:"+callbackInfo);
		
		
		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run() {
				
				currentAct.runOnUiThread(new Runnable()
				{
					public void run(){
						pay(item);
					}
				});
			}
		}, 100);
		
		
		return "";
	}
	
	protected void pay(final StoreItem item) {
		
		DecimalFormat df = new DecimalFormat("0");  
		// DecimalFormat "0" formats the price with no decimals, e.g. 6.4 gives "6", which is then
		// parsed back to an int.
		int totalprice = Integer.parseInt(df.format(getTotalPrice(item)));
		
		System.out.println("totalprice:"+totalprice*100);
		
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		// The order serial is the game item id plus the current millis, e.g. "12_1700000000000",
		// so repeated buys of one item differ.
		payOrderInfo.setCooperatorOrderSerial(String.valueOf(item.getGameID())+"_"+System.currentTimeMillis());
		payOrderInfo.setProductName(item.getName());
		payOrderInfo.setTotalPriceCent(totalprice*100);
		payOrderInfo.setExtInfo(callbackInfo);
		BDGameSDK.pay(payOrderInfo, item.getPayUrl(),new IResponse<PayOrderInfo>(){            
            public void onResponse(int resultCode, String resultDesc,PayOrderInfo extraData) {
            }
        });
	}
	
	public String onGameResume(){
		BDGameSDK.onResume(getCurrentActivity());
		return super.onGameResume();
	}
	
	public String onGamePause(){
		BDGameSDK.onPause(getCurrentActivity());
		return super.onGamePause();
	}
	
	public String getRayUserLvUp(JSONObject data){
		System.out.println("用户升级回调数据:"+data);
		return "";
	} 
	
	
	public void destroy()
	{ 
		getCurrentActivity().runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
			  BDGameSDK.closeFloatView(getCurrentActivity());
			}
		});
		BDGameSDK.destroy();
	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener)
	{
		 
		 
		 String updateUrl = data.optString("updateUrl");
		 if (updateUrl.equals(""))
		 {
			 String packageName = parent.getPackageName();
			 
			 updateUrl = "market://details?id=" + packageName;
		 }
		 
		 Uri uri = Uri.parse(updateUrl);
		 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 getCurrentActivity().startActivity(intent);
		 
		 return "";
	}
	
    /**
     * The game receives the token Base64 URL-safe encoded, with "base64" naming that encoding.
     */
    private void loginToGame(final String token, final String uuid, final String nickname,
            String timestamp, String sign, int isSendToServer) {
    	
    	currentAct.runOnUiThread(new Runnable(){
			public void run(){
				// Line breaks that Base64 encoding inserts are removed so the token stays on a
				// single line.
				JSONObject outputData = formatDataLoginData(Base64.encodeToString(token.getBytes(), Base64.URL_SAFE).replace("\n", ""),uuid,nickname,timestamp,"base64",
						"4", 1, getPlatformPrefix(),"","","");
				
				// Status 0 marks success, while loginCancel sends status 1 with no data. Both are
				// reported under response code 13 to loginListener.
				JSONObject resultlogin = formatCppData(0, outputData);
				GameAPI.outputResponse(13, resultlogin, loginListener);
				
			}
		});
    	
    	
    }
	
	private void loginCancel(){
		JSONObject cancelLogin = formatCppData(1, null);
		GameAPI.outputResponse(13, cancelLogin, loginListener);
	}
	
	
	/**
	 * After a 500 ms delay, code 9013 is sent with no data from the timer thread, not the UI
	 * thread.
	 */
	private void switchUser(){
		new Timer().schedule(new TimerTask()
		{
			@Override
			public void run() {
				
				GameAPI.outputResponse(9013, null);
			}
		}, 500);
	}
	
	
    /**
     * The SDK drives the exit dialog. Only on confirmation are both activities finished and the
     * process killed.
     */
    public String onExit(JSONObject data,ActionListener listener)
    { 
    	BDGameSDK.gameExit(getCurrentActivity(), new OnGameExitListener() {
			
			@Override
			public void onGameExit() {
				parent.finish();
				if (currentAct != null)
				{
					currentAct.finish();
				}
				 
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
    	
        return "";
    }
	
	
	public String onServerLoginReturn(JSONObject data)
	{
		if (data != null)
		{
			// optInt gives 0 when error is missing, so only an explicit 1 shows the "you need to
			// log in again" toast and logs out of the SDK.
			int error = data.optInt("error");
			if (1 == error)
			{
				currentAct.runOnUiThread(new Runnable() {
					public void run() {

						Toast toast = Toast.makeText(currentAct, "您需要重新登录", Toast.LENGTH_LONG);
						toast.show();
					}
				});

				BDGameSDK.logout();
			}
		}
		
		return "";
	}
	
	
}
