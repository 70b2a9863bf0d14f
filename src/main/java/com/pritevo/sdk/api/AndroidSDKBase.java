/*
 * Base class for channel-specific Android SDK adapters that connect a Unity game to a backend and
 * to a channel SDK. Channel login data goes to CheckLogin, which posts it on a worker thread to a
 * login-check URL and reports the result to Unity. StartPay posts the order fields to an order-add
 * URL, also on a worker thread. It then hands the server order id and an extra map to an IPay
 * callback, which starts the channel payment. Every outcome reaches Unity through CallUnity as a
 * JSON message. URLs and config lookups are built lazily and cached in fields, and gameId is set
 * by CheckLogin or StartPay before GetBackUrl uses it.
 */
package com.pritevo.sdk.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.pritevo.sdk.CallBackData;
import com.pritevo.sdk.IPay;
import com.pritevo.sdk.SDKTool;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class AndroidSDKBase {
    /************************************************************   
    			public Enum
    ************************************************************/
    public enum CallBackType{
    	/**
    	 * CallUnity sends each constant's name as the Unity method to invoke, so renaming a
    	 * constant changes which Unity method receives the callback.
    	 */
    	LoginCallBack,PayCallBack,LogoutCallBack,ExitCallBack,TranslateCallBack
    }
    public enum StateType{
    	/**
    	 * CallUnity sends the ordinal, so Unity sees Success=0, Cancel=1 and Fail=2; reordering
    	 * the constants changes those numbers.
    	 */
    	Success,Cancel,Fail;
    }
    
    /************************************************************   
    			Activity lifecycle callbacks, overridden by channel SDKs
    ************************************************************/
    public void onNewIntent(Intent intent){}
    /**
     * Default no-op hooks, so a channel subclass overrides only the lifecycle events its SDK needs
     * forwarded.
     */
    public void onStart(){ }
    public void onStop() { }
    public void onRestart() { }
    public void onPause() { }
    public void onResume() { }
    public void onConfigurationChanged(Configuration arg0) { }
    public void onWindowFocusChanged(boolean hasFocus) { }
    public void onBackPressed(){}
    
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){ 
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onDestroy() { }
    
    
    /******************************************************   
    			fields
    *******************************************************/
    protected String channel = "";
    /**
     * Filled from a successful login-check reply in CheckLogin; 0 and empty until then.
     */
    protected Long time = 0L;
    protected String uid="";
    /**
     * Product-id-to-point map, loaded lazily from point.json by GetPointByProductId.
     */
    public Dictionary<String, String> pointDic;
    protected String gameId="";

    /**
     * Built on first use and kept; never rebuilt while non-empty.
     */
    private String checkLoginUrl;
    private String getOrderUrl;
    private Dictionary<String,String> channelParameters;
    /**
     * Raw "extra" string from the last successful login-check reply; null when the reply had none.
     */
    private String extra;
    private String backUrl;
    
    
    public AndroidSDKBase(String channelValue){
    	channel = channelValue;
    }
    
    
    /************************************************************   
    			all of tools code.
    ************************************************************/
    
    //extra data returned by CheckLogin, as JSON.
    protected JSONObject getLoginCallbackJson()
    {
    	SDKTool.ShowLog(extra);
    	// With no extra, or with extra that fails to parse, the caller gets an empty JSONObject
    	// rather than null.
    	if(!SDKTool.IsResultNull(extra))
    	{
    		try {
    			return new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    	}
    	return new  JSONObject();
    }
    
    protected Dictionary<String,String> GetChannelParmeters()
    {
    	// Loaded once per instance; if the lookup returns null it is retried on the next call.
    	if(channelParameters == null){
    		channelParameters = SDKTool.getChannelParameter(channel);
    	}
    	return channelParameters;
    }
    
    protected String GetBackUrl() {
        if(SDKTool.IsResultNull(backUrl)){
            backUrl = "https://" + SDKTool.getCheckUrl() + "/sdks/order/" + channel + "/"+ gameId;
        }
        return backUrl;
    }
    
    protected Dictionary<String,String> GetExtra()
    {
    	// Unlike getLoginCallbackJson, this returns null when there is no extra, so callers must
    	// check for null.
    	if(!SDKTool.IsResultNull(extra))
    	{
    		return SDKTool.getStringByJosn(extra);
    	}
    	return null;
    }
    
    //get point of product id;  return null if cant find.
    protected String GetPointByProductId(String productId)
    {
        // Reloads whenever the map is null or empty, so an empty point.json is read again on every
        // lookup.
        if(pointDic == null || pointDic.size() == 0)
        {
        	pointDic = SDKTool.getStringByJosn(SDKTool.getConfig("point.json",channel));
            SDKTool.ShowLog("point size = "+pointDic.size());
        }
        String result = null;
        // A missing key, the literal string "null" and an empty value are all treated as absent
        // and give null.
        if(pointDic.get(productId) == null || pointDic.get(productId).equals("null")|| pointDic.get(productId).equals("")){
            result =null;
            SDKTool.ShowLog("cant find the point of productId="+productId);
        }
        else
        {
        	result = pointDic.get(productId);	
        }
        return result;
    }    
    
    /************************************************************   
    			CheckLogin code.
    ************************************************************/
    
    private String GetCheckLoginUrl(String game) {
        if(SDKTool.IsResultNull(checkLoginUrl)){
            checkLoginUrl = "https://" + SDKTool.getCheckUrl() + "/login/check/" + channel + "/"+ game;
        }
        return checkLoginUrl;
    }

    /**
     * gameId is stored before the thread starts, so GetBackUrl and the callback log see it even
     * while the request is pending.
     */
    protected void CheckLogin(final String gameId, final String dataJson) {
        this.gameId = gameId;
        // The HTTP post runs on a new thread, so Unity is called back from that worker thread and
        // not from the UI thread.
        Thread  t = new Thread(new Runnable(){
            @Override
            public void run() {
                String result = SDKTool.sendPost(GetCheckLoginUrl(gameId), dataJson);
                  
                if(!SDKTool.IsResultNull(result))
                {
                	Log.e("chyosdk", "check login result received");
                    try {
							JSONObject jo = new JSONObject(result);
							CallBackData cbd = new CallBackData();
		                	cbd.errcode = jo.has("errcode") ? jo.getString("errcode") : "";
		                	// Only an errcode of exactly "0" counts as success; a missing errcode
		                	// becomes "" and is reported as Fail without details.
		                	if(cbd.errcode.equals("0"))
		                	{
			                    cbd.stateType = StateType.Success;
			                    cbd.accountId = jo.has("account") ? jo.getString("account") : "";
			                    cbd.token = jo.has("token") ? jo.getString("token") : "";
			                    cbd.uid = jo.has("sdkuuid") ? jo.getString("sdkuuid") : "";
			                    cbd.error = jo.has("errinfo") ? jo.getString("errinfo") : "";
		                    	cbd.errcode = jo.has("errcode") ? jo.getString("errcode") : "";
		                    	
		                    	cbd.time = jo.has("time") ? jo.getLong("time") : 0L;
		                    	// Kept on the instance so subclasses can read the logged-in uid
		                    	// and server time after login.
		                    	AndroidSDKBase.this.time = cbd.time;
		                    	AndroidSDKBase.this.uid = cbd.uid;
		                    	
			                    // Stored before Unity is notified so that getLoginCallbackJson and
			                    // GetExtra already see it when the callback arrives.
			                    extra = jo.has("extra") ? jo.getString("extra") : null;
			                    CallUnity(CallBackType.LoginCallBack, cbd);
		                	}
		                	else
		                	{
		                		CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail));
		                	}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply is reported as Fail with the exception text as the
						// error.
						CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail,e.toString()));
					}
                }
                else {
                	CallUnity(CallBackType.LoginCallBack, new CallBackData(StateType.Fail, "返回结果为空"));
                }
            }
          });
        t.start();
    }

    
    
    /************************************************************   
    			StartPay code.
    ************************************************************/
    private String GetOrderUrl(String game) {
        // The order URL ignores the game argument; the game is sent in the body as gameId.
        if(SDKTool.IsResultNull(getOrderUrl)){
            getOrderUrl = "https://" + SDKTool.getCheckUrl() + "/order/add";
        }
        return getOrderUrl;
    }
    /**
     * Fields go to the server under the JSON names below; chyoAccount is passed through unchanged
     * and uid is sent as sdkuuid.
     */
    protected void StartPay(final String gameName,final String chyoAccount,final String uid,final String cpOrder,final String currencyType,final String price,final String productId,final String productName,final String productDes,final String productUnit,final String roleId,final String roleName,final String roleLv,final String logicId,final String logicName,final String extra,final IPay pay) {
        this.gameId = gameName;
        Thread  t = new Thread(new Runnable(){
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sdkname",channel);
                    jo.put("gameId", gameName); 
                    jo.put("chyoAccount", chyoAccount); 
                    jo.put("sdkuuid", uid); 
                    jo.put("cpOrder", cpOrder);
                    jo.put("currencyType", currencyType);
                    jo.put("price", price);
                    jo.put("productId", productId);
                    jo.put("productName", productName);
                    jo.put("productDes", productDes);
                    jo.put("productUnit", productUnit);
                    jo.put("roleId", roleId); 
                    jo.put("roleName", roleName); 
                    jo.put("roleLv", roleLv); 
                    jo.put("logicId", logicId); 
                    jo.put("logicName", logicName); 
                    jo.put("extra", extra);
                    String result = SDKTool.sendPost(GetOrderUrl(gameName),jo.toString());
                    if (!SDKTool.IsResultNull(result)) {
                        JSONObject json = new JSONObject(result);
                        String chyoOrder = json.getString("order");
                        Dictionary<String,String> ex = new Hashtable<String,String>();
                        // A literal "null" extra leaves an empty map for the pay callback; a reply
                        // lacking "order" or "extra" throws JSONException and is reported as Fail.
                        if(!json.getString("extra").equals("null"))
                        {
                        	ex = SDKTool.getStringByJosn(json.getString("extra"));
                        }
                        if (!SDKTool.IsResultNull(chyoOrder)) {
                        	// Runs on this worker thread, so the IPay implementation must switch
                        	// threads itself if its channel call needs the UI thread.
                        	pay.StartPay(chyoOrder,ex);
                        } else {
                        	CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild"));
                        }
                    } else {
                    	CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail, "get chyoorder faild:" + e));
                }
            }
          });
        t.start();
    }

    /**************************************************
    	CallBack Code
    ****************************************************/
    public void CallUnity(CallBackType type, CallBackData result){
    	JSONObject json = new JSONObject();
    	try {
			// A null result is sent as Fail with empty strings, so Unity always receives all five
			// keys.
			json.put("stateType", (result == null) ? StateType.Fail.ordinal() : result.stateType.ordinal());
			json.put("accountId", (result == null) ? "" : result.accountId);
			json.put("token", (result == null) ? "" : result.token);
			json.put("uid", (result == null) ? "" : result.uid);
			json.put("error", (result == null) ? "" : result.error);
			// the token is left out of the log
			JSONObject logged = new JSONObject(json.toString());
			logged.remove("token");
			SDKTool.ShowLog("chyosdkcallback:channel=" + channel + " gameId="+ gameId +" data=" + logged.toString());
			// Sends to the Unity object "AndroidCallBack", invoking the method named after the
			// callback type with the JSON string as its argument.
			UnityPlayer.UnitySendMessage("AndroidCallBack", type.toString(), json.toString());
    	} catch (JSONException e) {
			e.printStackTrace();
		}		
    }
        
    protected void showNormalDialog(){
    	// Dialogs must be built on the UI thread, and callers of this method may be on other
    	// threads.
    	SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
				
			@Override
			public void run() {
				AlertDialog.Builder normalDialog = 
		        	new AlertDialog.Builder(SDKTool.GetCurrentActivity());
			    // Title, message and button labels come from string.json, looked up on each show.
			    normalDialog.setTitle(SDKTool.getConfig("string.json","exitTitle"));
			    normalDialog.setMessage(SDKTool.getConfig("string.json","exitDes"));
			    normalDialog.setPositiveButton(SDKTool.getConfig("string.json","exitSure"),
			        new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	// Both buttons only report to Unity; the dialog does not close the
			            	// app, so Unity decides what to do on Success or Cancel.
			            	CallUnity(CallBackType.ExitCallBack, new CallBackData(StateType.Success,"确定关闭"));
			            }
			        });
			    normalDialog.setNegativeButton(SDKTool.getConfig("string.json","exitCancel"),
			        new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	CallUnity(CallBackType.ExitCallBack, new CallBackData(StateType.Cancel,"取消关闭"));
			            }
			        });
			    // 显示
			    normalDialog.show();
			}
		});
    }
}
