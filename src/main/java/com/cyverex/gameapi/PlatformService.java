/*
 * Provides the base for each platform binding: subclasses must implement setup, purchase and
 * destroy, and may override the many hooks, most of which do nothing by default and return an
 * empty string. Shared helpers build JSON payloads for login, market events and game callbacks,
 * compose the underscore-joined custom-info string for a purchase, map the device locale to a
 * language tag, strip characters outside XML ranges from a value, and open URLs in a browser or an
 * in-app web view. Helpers that need an activity go through getCurrentActivity, which prefers the
 * activity given to setCurrentActivity and falls back to parent; openURLWithBrowser uses parent
 * directly.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformService {
	/**
	 * This class never assigns parent, so a subclass must set it before openURLWithBrowser runs or
	 * before getCurrentActivity falls back to it.
	 */
	protected Activity parent;
	public abstract void setup(Activity act, ActionListener callback);
	public abstract String purchase(StoreItem item, ActionListener callback);
	public abstract void destroy();

	/**
	 * Nothing in this class reads or writes these listener slots; any use comes from subclasses or
	 * callers.
	 */
	public ActionListener checkPayListener;
	public ActionListener exitListener;
	public ActionListener initListener;
	public ActionListener loginListener;
	public ActionListener purchaseListener;

	/**
	 * Stays null until setCurrentActivity is called, and while null, getCurrentActivity returns
	 * parent instead.
	 */
	protected Activity currentAct;
	
	public String getPlatformPrefix() {
		return "";
	}
	
	/**
	 * From here on, the default hooks return an empty string without side effects; a subclass
	 * overrides only those its platform supports.
	 */
	public String quickLogin(JSONObject parms, ActionListener callback){
		return "";
	}
	
	public String login(JSONObject parms, ActionListener callback){
		return "";
	}
	
	public String loginWithMultiChannel(JSONObject parms, ActionListener callback){
		return "";
	}
	
	public String onServerLoginReturn(JSONObject parms){
		return "";
	}
	
	public String consumePurchase(JSONObject parms){
		return "";
	}
	
	public String onOperateToolbar(JSONObject parms){
		return "";
	}
	
	public String checkPay(String orderId){
		return "";
	}
	
	public String enterPlatform(JSONObject parms){
		return "";
	}
	
	public String checkPay(JSONObject parms, ActionListener callback){
		return "";
	}
	
	public String antiAddict(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String forceUpdateApp(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String purchaseCallback(int callbackId, JSONObject parms) {
		return "";
	}
	
	public String getUID(){
		return "";
	}
	
	public String getPaymentURL(){
		return "";
	}
	
	public String bindAccount(JSONObject parms, ActionListener callback) {
		return "";
	}

	public String logout(JSONObject parms, ActionListener callback) {
		return "";
	}

	public String contactGM(JSONObject parms, ActionListener callback) {
		return "";
	}

	public String inviteFriend(JSONObject parms, ActionListener callback) {
		return "";
	}

	public String onGameResume(){
		return "";
	}

	public String onGamePause(){
		return "";
	}

	public String onGameStart(){
		return "";
	}
	
	public String onGameStop(){
		return "";
	}
	
	public String onGameRestart(){
		return "";
	}
	
	public String onGameNewIntent(Intent intent){
		return "";
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void  onSaveInstanceState(Bundle outState) {
		
	}

	public void setLanguage(JSONObject parms, ActionListener callback){
	}

	public String postFeed(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String showCustomPanel(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String showLine(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String showForum(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public void updateUserInfo(JSONObject parms) {
		
	}
	
	public String showOfferWall(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String sendAchievement(JSONObject parms, ActionListener callback) {
		return "";
	}
	public String googleLogin(JSONObject parms, ActionListener callback) {
		return "";
	}
	
	public String customAction(JSONObject parms, ActionListener callback) {
		return "";
	}

	/**
	 * Parameter names differ from the JSON keys: gameuid is stored as "uid", uid as "pid",
	 * platform as "pname", serverid as "zoneid" and integral as "goldnum". putOpt skips null
	 * values, so a null argument leaves its key absent. Any exception is swallowed, and the object
	 * is returned with the keys added before the failure.
	 */
	public JSONObject getMarketActionType(String type,String success,String gameuid,String uid,String nickname,String platform,String serverid,String userLv,String vipLv,String price,String productid,String productname,String integral,String  extra) {
		JSONObject parms=null;
		try{
			parms=new JSONObject();
			parms.putOpt("type",   type);
			parms.putOpt("success",success);
			parms.putOpt("uid",    gameuid);
			parms.putOpt("pid",    uid);
			parms.putOpt("uname",  nickname);
			parms.putOpt("pname",  platform);
			parms.putOpt("zoneid", serverid);
			parms.putOpt("ulv",    userLv);
			parms.putOpt("viplv",  vipLv);
			parms.putOpt("price",  price);
			parms.putOpt("productid",productid);
			parms.putOpt("productname",productname);
			parms.putOpt("goldnum", integral);
			parms.putOpt("extra", extra);
		}catch(Exception e){
			
		}
		return parms;
	}
	public void postFeed(String message, String caption, String description, String link,String image_url,int callbackHandler) {
		
	}
	
	public void getFriend(JSONObject parms) {
	}
	public void getMyInfo(JSONObject parms){
	}
	public String showLoginCallback(JSONObject parms){
		return "";
	}
	
	public String quickLoginCallback(JSONObject parms){
		return "";
	}
	
	public String facebookLoginCallback(JSONObject parms){
		return "";
	}
	public String showFloatBall(JSONObject parms){
		return "";
	}
	/**
	 * A missing or empty "raycversion" config value is logged and replaced by "1", so callers
	 * never receive null or an empty string.
	 */
	public String getCVersion(){
		String cversion = GameAPI.getConfigData("raycversion");
		if(cversion==null||cversion.equals(""))
		{
			System.out.println("=============cversion is "+cversion+" ==============");
			cversion="1";
		}
		return cversion;
	}
	public String gameLoginCallback(JSONObject parms){
		return "";
	}
	public String getRayUserLvUp(JSONObject parms){
		return "";
	}
	
	public String getRayNoviceGuideStart(){
		return "";
	}
	public String getRayNoviceGuideEnd(){
		return "";
	}
	
	public String callApiWithRetToGame(int retType, JSONObject data){
		return GameAPI.callApiWithRetToGame(retType, data);
	}
	public String getChannelID(){
		return "";
	}
	public void inviteFriend(String zoneid,String gameid,String pid,String userLv,JSONObject parms) {
		
	}
	public void removeWebView() {
		
	}
	/**
	 * Unlike the other default hooks, this one posts response code 9998 with null payloads to the
	 * game and returns null rather than an empty string.
	 */
	public String onExit(JSONObject parms, ActionListener callback) {
		GameAPI.outputResponse(9998, null, null);
		return null;
	}
	
	
	/**
	 * The int ifsendtoserver is always stored, while null strings are dropped by putOpt. Unlike
	 * getMarketActionType, a JSONException makes this return null instead of a partial object.
	 */
	public JSONObject formatDataLoginData(String token,String pid,String nickname,String loginTime,String sign,String userType,int ifsendtoserver,String pidPre,String ext1,String ext2,String ext3){
		JSONObject data = new JSONObject();
		try {			
			data.putOpt("token", token);
			data.putOpt("pid", pid);
			data.putOpt("nickname", nickname);
			data.putOpt("loginTime", loginTime);
			data.putOpt("sign", sign);
			data.putOpt("userType", userType);
			data.putOpt("ifsendtoserver", ifsendtoserver);
			data.putOpt("pidPre", pidPre);
			data.putOpt("ext1", ext1);
			data.putOpt("ext2", ext2);
			data.putOpt("ext3", ext3);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}
	
	public double getTotalPrice(StoreItem storeItem){
		return storeItem.getTotalPrice();
	}

	
	public String formatDataCustomInfo(StoreItem storeItem){
		String goodIndex="";
		// The item's own index is preferred when it is non-empty.
		if(!storeItem.itemIndex().isEmpty()){
			goodIndex=storeItem.itemIndex();
		}
		if(goodIndex=="")
		{
			// Otherwise the index is the last underscore-separated segment of the ID: "pkg_gold_3"
			// splits into pkg, gold and 3, giving "3". An ID with no underscore is used whole.
			String[] idParts = storeItem.getID().split("_");
			goodIndex=idParts[idParts.length-1];
		}
		String ck_type="and";
		// Only a third-pay value of exactly "1" selects "3th"; anything else, including null,
		// keeps "and".
		if("1".equals(storeItem.getThirdPay()))
		{
			ck_type="3th";
		}
		
		// Eleven fields are joined by '_' in a fixed order: game, zone, ck_type, user level, VIP
		// level, server timestamp, platform UID, good index, a 1/0 flag from GameAPI.tuType, total
		// price and channel ID.
		StringBuilder sb = new StringBuilder();
		sb.append(storeItem.getGameID());
		sb.append('_');
		sb.append(storeItem.getZoneID());
		sb.append('_');
		sb.append(ck_type);
		sb.append('_');
		sb.append(storeItem.getUserLv());
		sb.append('_');
		sb.append(storeItem.getUserVIPLv());
		sb.append('_');
		sb.append(storeItem.getServerTimestamp());
		sb.append('_');
		sb.append(storeItem.getPlatformUID());
		sb.append('_');
		sb.append(goodIndex);
		sb.append('_');
		sb.append(GameAPI.tuType?"1":"0");
		sb.append('_');
		sb.append(storeItem.getTotalPrice());
		sb.append('_');
		// getChannelID defaults to "", so unless a subclass overrides it the string ends with a
		// trailing underscore.
		sb.append(getChannelID());
		
		return sb.toString();
	}
	
	
	public String openURLWithBrowser(JSONObject parms, ActionListener callback) {
		// optString yields "" for a missing key, so a call without a url does nothing and still
		// returns null.
		String strUrl = parms.optString("url");
		if(!strUrl.isEmpty()){
	        Intent it = new Intent (Intent.ACTION_VIEW,Uri.parse(strUrl));
	        parent.startActivity (it);
		}
		 return null; 
	}
	
	public void setCurrentActivity(Activity act) {
		currentAct = act;
	}
	
	public Activity getCurrentActivity() {
		return currentAct != null ? currentAct : parent;
	}

	/**
	 * The URL and close flag are kept in final locals of each call and read later, when the runnable
	 * runs on the UI thread. This is because the WebView must be created on that thread.
	 */
	public String openUrlInApp(JSONObject parms, ActionListener callback) {
		final String openWebviewUrl = parms.optString("url");
		final boolean openWebviewIfShowClose = (parms.optInt("showclose") == 1);
		getCurrentActivity().runOnUiThread(new Runnable(){
			 
		    @Override
		    public void run() {
		        // The activity is looked up again when the runnable runs, so a setCurrentActivity
		        // call made after posting decides where the web view is created.
		        RWebView webview = new RWebView(getCurrentActivity(), null);
		        // Wide viewport together with overview mode makes the page fit the screen width.
		        webview.getSettings().setUseWideViewPort(true);
		        webview.getSettings().setLoadWithOverviewMode(true);
		        webview.setCloseBtnVisible(openWebviewIfShowClose);
		        webview.loadUrl(openWebviewUrl);
		    }
		});
		// Returns at once; the page loads later on the UI thread.
		return "";
	}
	
	/**
	 * Asks the PackageManager about the current activity's own package, so the result matches that
	 * context's package name. NameNotFoundException is logged and "" is returned.
	 */
	public String getPackageName(){
		String name="";
		try{
			Context ctx = getCurrentActivity();
			PackageInfo info = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			name=info.packageName;
		}catch(PackageManager.NameNotFoundException e){
			
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * "code" is always set. "data" is left out when it is null or an empty String, so
	 * formatCppData(0, "") gives {"code":0}.
	 */
	public JSONObject formatCppData(int code, Object data) {
		JSONObject output = new JSONObject();
		try
		{
			output.putOpt("code", code);
			if(data!=null&&!(data instanceof String && ((String) data).isEmpty())) output.putOpt("data", data);
		}
		catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
		
		return output;
	}
	

	/**
	 * Joins language and country with '_', for example "en_US"; a locale with no country gives
	 * "en_".
	 */
	public String getLocaleName(){
		return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
	}
	public String getLanguage(){
		// Locale.toString uses underscores, such as "zh_TW", so the checks below match on "xx_"
		// prefixes.
		String local = Locale.getDefault().toString();
		//zh-Hans 简体中文
		//zh-Hant 繁體中文
		//en
		//de-de 與 de-at 與 de-ch 等等
		//上面的code 都是用 code_country 

		if(local.startsWith("zh_")){
			// zh_TW and zh_HK, including longer variants with those prefixes, map to traditional;
			// any other zh_ locale maps to simplified.
			if (local.startsWith("zh_TW") || local.startsWith("zh_HK")) return "zh-Hant";
			else return "zh-Hans";
		}
		else if(local.equals("in_ID")){
			return "id";
		}
		else if(local.startsWith("th_")){
			return "th";
		}
		else if(local.startsWith("en_")){
			return "en";
		}
		else if(local.startsWith("de_")){
			return "de";
		}else if(local.startsWith("ru_")){
			return "ru";
		}
		else if(local.startsWith("ko_")){
			return "ko";
		}else if(local.startsWith("es_")){
			return "es";
		}else if(local.startsWith("tr_")){
			return "tr";
		}
		else if(local.startsWith("pt_")){
			return "pt";
		}else{
			// A bare language with no country, such as "de", does not start with "de_" and so
			// falls through to "en".
			return "en";
		}	
	}

	public static String stat_func(){
		return "";
	}
	
	public String getAndroidOSVersion(JSONObject parms, ActionListener callback) {
		

		// Returned as a decimal string, for example "33"; both parameters are ignored.
		int versionInt = android.os.Build.VERSION.SDK_INT; 
		
		 System.out.println("versionInt--->"+versionInt);
		return versionInt+"";
	}
	
	
	
	/**
	 * Returns false for null or empty input and stops at the first flagged UTF-16 char.
	 */
	private static boolean containsEmoji(String source) {  
        if (null == source || source.length() == 0) {  
            return false;  
        }  
          
        int len = source.length();  
          
        for (int i = 0; i < len; i++) {  
            char codePoint = source.charAt(i);  
              
            if (isEmojiCharacter(codePoint)) {  
                //判断到了这里表明，确认有表情字符  
                return true;  
            }  
        }  
          
        return false;  
    } 
	
	
	
	
	 // true for any char outside the valid XML character ranges
	 private static boolean isEmojiCharacter(char codePoint) {  
	        // For example, 'A' (0x41) lies in a valid range and gives false. Control chars below
	        // 0x20 other than tab, LF and CR give true, and so do surrogate halves 0xD800–0xDFFF,
	        // so both halves of a supplementary character such as an emoji are flagged.
	        return (codePoint != 0x0) &&  
	                (codePoint != 0x9) &&                            
	                (codePoint != 0xA) &&  
	                (codePoint != 0xD) &&  
	                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&  
	                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) &&  
	                ((codePoint < 0x10000) || (codePoint > 0x10FFFF));  
	    } 
	
	 
	 	public String filterEmoji (JSONObject output) {  
		 
		 	  // Reads output.parms.value. optString turns a missing value into "", which holds no
		 	  // flagged chars and is returned unchanged.
		 	  String source = output.optJSONObject("parms").optString("value");
		 	 if(containsEmoji(source))
		     {
		 		
		 		System.out.println("source===="+source);
		 		
				StringBuilder buf = null;  

		         int len = source.length();  
		         
		         System.out.println("changdu,"+len);

		         // Copies only unflagged chars, so "hi" followed by an emoji's two surrogates
		         // becomes "hi".
		         for (int t = 0; t < len; t++) {  
		             char codePoint = source.charAt(t);  

		             if (isEmojiCharacter(codePoint)) {  
		                 	System.out.println("emoji=====");
		             } else {  
		                 if (buf == null) {  
		                     buf = new StringBuilder(source.length());  
		                 }  

		                 System.out.println("fei_emoji======");
		                 
		                 buf.append(codePoint);  
		             }  
		         }   
		         
		         // buf stays null only when every char was flagged, and in that case the method
		         // returns null rather than an empty string.
		         if (buf == null) {  
		             return null;  
		         } else {  
		            if (buf.length() != len) {//这里的意义在于尽可能少的toString，因为会重新生成字符串  
		                source =  buf.toString(); 
		            }  
		         } 
		         
		         return  source;
		      } 
		     
		     
		    // When nothing is flagged, the source is returned as read.
		    System.out.println("source===="+source);
		     
	            return  source;//如果不包含，直接返回  
	    }   
	 


}
