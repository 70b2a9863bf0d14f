/*
 * Adapter for the juejin channel that connects AndroidSDKBase to the channel SDK platform. Init
 * registers a listener that turns platform callbacks into a backend login check, pay results and
 * translate results for Unity, then initialises the platform. The listener uses the game name
 * stored by Login, so Init must run before Login. Pay creates a server order through StartPay and
 * then calls the platform's doPay with that order id; an onPaying flag blocks a second Pay until a
 * PayCallBack passes through the overridden CallUnity. UpdateRoleData dispatches on a scene type
 * to the platform's role, bind, share and invite calls.
 */
package com.pritevo.sdk.juejin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.fenteria.fenteria.richsdk.FenteRiaSDKListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.SPluginWrapper;
import com.pritevo.sdk.CallBackData;
import com.pritevo.sdk.IPay;
import com.pritevo.sdk.SDKTool;
import com.pritevo.sdk.api.AndroidSDKBase;
import com.pritevo.sdk.api.IAndroidSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PritevoSDKjuejin extends AndroidSDKBase implements IAndroidSDK{
	/**
	 * Set by Login and read later by the login callback; empty if the callback fires before Login.
	 */
	String gameName = "";
	/**
	 * True from a Pay call until the next PayCallBack is sent through CallUnity; guards against
	 * overlapping payments.
	 */
	boolean onPaying = false;
	
	public PritevoSDKjuejin(String channelValue){
    	super(channelValue);
    }

	@Override
    public void Init(Bundle bundle) {
		SDKTool.ShowLog("juejin Init");
        // The plugin wrapper's lifecycle is tied to the activity; onDestroy and onActivityResult
        // below forward the matching events.
        SPluginWrapper.onCreate(SDKTool.GetCurrentActivity());

		try {
            // Computes a SHA-1 digest of each signing certificate of the named package and logs it
            // base64-encoded; nothing else uses the value.
            PackageInfo packInfo = SDKTool.GetCurrentActivity().getPackageManager()
                    .getPackageInfo("com.digging.qtk.en.gp", PackageManager.GET_SIGNATURES);
            for (Signature signature : packInfo.signatures) {
                MessageDigest mda = MessageDigest.getInstance("SHA");
                mda.update(signature.toByteArray());
                String keyhash = Base64.encodeToString(mda.digest(), Base64.DEFAULT);
                SDKTool.ShowLog("juejin KeyHash:" + keyhash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // the key hash is only logged, failures are ignored
        }
       
        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKListener() {
            @Override
            public void onCallBack(int callbackType, Map<String, String> result) {
                String msg = "";
                // Codes without a handler only reach the log below; unknown codes log msg as null,
                // handled ones as an empty string.
                switch (callbackType) {
                case 1:
                case 2:
                	break;
                case 3: // login
                	// Login data for the backend check; if building it fails, the partial JSON is
                	// still posted.
                	JSONObject jo = new JSONObject();
                    try {
						jo.put("callbackType", 1);
						jo.put("code", 1);
						jo.put("loginName", result.get("loginName"));
						jo.put("userId", result.get("userId"));
						jo.put("token", result.get("token"));
						
                	} catch (JSONException e) {
						e.printStackTrace();
					} 
                    // Game name is whatever Login last stored; the check result goes to Unity from
                    // CheckLogin.
                    CheckLogin(gameName, jo.toString());
                    break;
                case 4:
                    break;
                case 7: // pay success
                    // Goes through the overridden CallUnity, which also clears onPaying.
                    CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Success));
                    break;
                case 8: // pay fail
                    CallUnity(CallBackType.PayCallBack, new CallBackData(StateType.Fail));
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 45:
                case 46:
                case 47:
                case 49:
                	break;
                case 61: // translate result
                    // Translate results reuse CallBackData fields: token carries the id, uid the
                    // original text and accountId the translation, and Unity must read them under
                    // those names.
                    CallBackData cbd = new CallBackData(StateType.Success);
                    cbd.token = result.get("id");
                    cbd.uid = result.get("txt");
                    cbd.accountId = result.get("translate");
                	CallUnity(CallBackType.TranslateCallBack, cbd);                	
                	break;
                case 62:
                	break;
                default:
                	msg = null;
                	break;
                }
                // the token is left out of the log
                Map<String, String> logged = result != null ? new HashMap<String, String>(result) : null;
                if (logged != null) logged.remove("token");
                SDKTool.ShowLog("juejin callback msg:" + msg + "\t result:"
                        + (logged != null ? logged.toString() : null));
                
            }
        });
        // Platform init options: an empty shortName and direction "0".
        HashMap<String, String> map = new HashMap<>();
        String shortName = "";
        String direction = "0";
        map.put("shortName", shortName);
        map.put("direction", direction);

        FenteRiaSDKPlatform.getInstance().init(map);
    }
	
	@Override
    public void Login(final String gameName) {
		SDKTool.ShowLog("juejin login");
		// Stored before doLogin so the asynchronous login callback can pass it to CheckLogin.
		this.gameName = gameName;
		FenteRiaSDKPlatform.getInstance().doLogin();
    }

    @Override
    public void Pay(final String gameName,final String chyoAccount,final String uid,final String cpOrder,final String currencyType,final String price,final String productId,final String productName,final String productDes,final String productUnit,final String roleId,final String roleName,final String roleLv,final String logicId,final String logicName,final String extra,final String inPurchaseID) {
    	// A second Pay while one is in progress returns silently, with no callback to Unity.
    	if(onPaying) return;
    	onPaying = true;
    	// Only the log and the StartPay call run on the UI thread; StartPay's worker thread runs
    	// the IPay callback below, including doPay.
    	SDKTool.GetCurrentActivity().runOnUiThread(new Runnable(){
			public void run(){
				SDKTool.ShowLog("juejin Pay");
				StartPay(gameName, chyoAccount, uid, cpOrder, currencyType, price, productId, productName, productDes, productUnit, roleId, roleName, roleLv, logicId, logicName, extra, new IPay(){
					public void StartPay(String chyoOrder, Dictionary<String, String> ex){
						SDKTool.ShowLog("juejin sdk pay start");
						Map<String, String> request = new HashMap<String, String>();
                        
                        request.put("productName", productName);
                        // The platform gets inPurchaseID as its product id, not the game's
                        // productId.
                        request.put("productId", inPurchaseID);   
                        request.put("zoneId", logicId); 
                        request.put("roleId", roleId); 
                        // The server order id goes in extendInfo, which links the channel payment
                        // to the backend order.
                        request.put("extendInfo", chyoOrder);
                            
                        request.put("roleName", roleName); 
                        request.put("zoneName", logicName); 
                        request.put("roleLevel", roleLv); 
                        request.put("roleVipLevel", "");
                        request.put("partyName", "");
                        request.put("balance", "");
                        
                        FenteRiaSDKPlatform.getInstance().doPay(SDKTool.GetCurrentActivity(),request);
					}
				});
			}
		});
    }
    
    @Override
    public void CallUnity(CallBackType type, CallBackData result) {
        // Any PayCallBack clears the flag, including failures from order creation, so a new Pay
        // can start.
        if (type == CallBackType.PayCallBack) onPaying = false;
        super.CallUnity(type, result);
    }

    @Override
    public void Logout(){
    	SDKTool.ShowLog("juejin Logout");
    	FenteRiaSDKPlatform.getInstance().loginOut();
    	// Success is reported right after loginOut is requested, without waiting for the platform.
    	CallUnity(CallBackType.LogoutCallBack, new CallBackData(StateType.Success));
    }

    @Override
    public void Exit() {
    	// Only logs; no ExitCallBack is sent to Unity from here.
    	SDKTool.ShowLog("juejin Exit");
    }
    
    @Override
    public void UpdateRoleData(String type,String rolePower,String rolelife,String roleId,String roleName,String rolelevel,String rolevipcode,String serverId,String serverName,String guildName,String guildId){
    	SDKTool.ShowLog("juejin UpdateRoleData sceneType:"+type);
    	Map<String, String> map = new HashMap<String, String>();
    	// Entering a server and creating a role send the same map; isNewRole is left empty for
    	// both.
    	if(type.equals("enterServer") || type.equals("createRole"))
    	{
    		map.put("roleId", roleId);
    		map.put("roleName", roleName);
    		map.put("zoneId", serverId);
    		map.put("zoneName", serverName);
    		map.put("roleLevel", rolelevel);
    		map.put("roleVipLevel", rolevipcode);
    		map.put("partyName", guildName);
    		// The platform's gameCode is filled from guildId, with null turned into an empty
    		// string.
    		map.put("gameCode", guildId == null ? "" : guildId);
    		map.put("balance", "");// 帐号当前余额
    		map.put("isNewRole", "");// 是否为新建角色						
	            
    		SDKTool.ShowLog("juejin enterServer");
    		FenteRiaSDKPlatform.getInstance().setRoleInfo(map);
    	}
    	else if(type.equals("levelUp"))
    	{
    		// Level-up sends only level, VIP level, role id and zone id.
    		map.put("roleLevel", rolelevel);
    		map.put("roleVipLevel", rolevipcode); 
			map.put("roleId", roleId);
			map.put("zoneId", serverId);
			
    		SDKTool.ShowLog("juejin levelUp");
    		FenteRiaSDKPlatform.getInstance().onRoleLevelUpgrade(map);
    	}
    	else if(type.equals("bind"))
    	{
    		SDKTool.ShowLog("juejin bind");
    		// Binding takes no role data.
    		FenteRiaSDKPlatform.getInstance().bindAccount();
    	}
    	else if(type.equals("share"))
    	{
    		SDKTool.ShowLog("juejin share");
    		map.put("roleId", roleId);// 角色id
    		map.put("roleName", roleName);// 角色name
    		map.put("zoneId", serverId); // 服务器id
    		map.put("zoneName", serverName);// 服务器name
    		map.put("roleLevel", rolelevel);
    		map.put("roleVipLevel", rolevipcode); // vip等级
    		map.put("partyName", guildName); // 帮派
    		// Share and invitation send the same role fields; any unrecognised type only logs.
    		FenteRiaSDKPlatform.getInstance().doShareIntegrated(map);
    	}
    	else if(type.equals("code"))
    	{
    		SDKTool.ShowLog("juejin code");
    		map.put("roleId", roleId);// 角色id
    		map.put("roleName", roleName);// 角色name
    		map.put("zoneId", serverId); // 服务器id
    		map.put("zoneName", serverName);// 服务器name
    		map.put("roleLevel", rolelevel);
    		map.put("roleVipLevel", rolevipcode); // vip等级
    		map.put("partyName", guildName); // 帮派
    		FenteRiaSDKPlatform.getInstance().doAmwayInvitation(map);
    	}
    	SDKTool.ShowLog("juejin UpdateRoleData end");
    }
	
	@Override
	public void onDestroy() {
		SDKTool.ShowLog("juejin onDestroy");
		// Forwarded so the plugin wrapper is released together with the activity.
		SPluginWrapper.onDestroy(SDKTool.GetCurrentActivity());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		SDKTool.ShowLog("juejin onActivityResult");
		// The plugin wrapper needs results of activities it started.
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void Event(String eventName){
		SDKTool.ShowLog("juejin Event:"+eventName);
		FenteRiaSDKPlatform.getInstance().setEvent(eventName);
	}
	   
	@Override
    public void Translate(String id,String text){
		SDKTool.ShowLog("juejin"+id+":"+text);
		Map<String, String> data = new HashMap<>();
		data.put("id", id);
		data.put("txt", text);
		// The translation returns asynchronously through listener code 61 and not from this call.
		FenteRiaSDKPlatform.getInstance().translate(data);
	}
}
