/*
 * Acts as the single entry point a game uses to reach the SDK. It handles startup, login and
 * logout, role reporting, invite rewards, sharing, in-app payment and push-token reporting, each
 * as a request through PackOkHttpUtils. Results go back to the game as numeric codes on one of
 * three listeners: general, order and share. Login state, the server base address, the pending
 * payment list and the daily payment-failure counter all live in SPUtils, so the methods share
 * state through it rather than through fields. init should run first, because it stores the base
 * address that later requests use and replays unfinished orders.
 */
package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.activity.AmwayInvitationActivity;
import com.fenteria.fenteria.activity.BindAccountActivity;
import com.fenteria.fenteria.activity.FacebookIntegratedActivity;
import com.fenteria.fenteria.activity.LoginActivity;
import com.fenteria.fenteria.billing.BillingGPUtils;
import com.fenteria.fenteria.entity.AllActivitysBean;
import com.fenteria.fenteria.entity.BindAccountBean;
import com.fenteria.fenteria.entity.GetCdnban;
import com.fenteria.fenteria.entity.GetInviteActivitysBean;
import com.fenteria.fenteria.entity.GetOrderNoBean;
import com.fenteria.fenteria.entity.GetShareBean;
import com.fenteria.fenteria.entity.GooglePayBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.LoginInitBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.entity.SysInitBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.utils.GoogleUtils;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MD5Utils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Holds only the three listener references and a one-shot push-report flag; all other state is
 * read from and written to SPUtils at call time.
 */
public final class FenteRiaSDKPlatform {

    /**
     * Volatile so that a thread in the unsynchronized first check of getInstance never sees a
     * partly built object.
     */
    private static volatile FenteRiaSDKPlatform instance;
    /**
     * Receives setShareBack codes; while null, share results are dropped without error.
     */
    private FenteRiaSDKShareListener fenteRiaSDKShareListener;
    /**
     * Receives setOrderBack codes, such as the signed order data from doGPBilling; while null,
     * they are dropped.
     */
    private FenteRiaSDKOrderListener fenteRiaSDKOrderListener;
    /**
     * Receives every setCallBack code; while null, all general results, including init and login,
     * are silently discarded, so set it before calling init.
     */
    private FenteRiaSDKListener fenteRiaSDKListener;
    /**
     * Starts true and is cleared by the first setReportPushObject call, before its request is
     * sent, so a failed report is not retried on this instance.
     */
    private boolean isFCMRegistrationToken = true;

    //Thread-Safety
    public static FenteRiaSDKPlatform getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (FenteRiaSDKPlatform.class) {
                if (instance == null) {
                    instance = new FenteRiaSDKPlatform();
                }
            }
        }
        return instance;
    }


//     初始化

    public void init(final Map<String, String> init) {
        // Replays payment reports that were saved but never confirmed before anything else; any
        // exception is swallowed so startup still continues.
        try {
            getUnfinishedOrder();
            Log.e("LoginSDK","20210907zsgp");
        } catch (Exception e) {
        }
        if (MStringUtils.isNullOrEmpty("https://common-api.gamesdk.example/sdk/sgmjzsg/init.json")) {
            SPUtils.putString("http_url", "https://api.gamesdk.example/");
           setSysInit(init);
            return;
        }

        // Resolves the server base address before system init. A reply with code 0 and non-empty
        // data stores that address as http_url. Any other reply keeps an earlier stored address,
        // or writes the default if none exists. A network error always writes the default. Every
        // path then calls setSysInit, so the game always gets code 1 or 2.
        PackOkHttpUtils.getHttp(GetCdnban.class, "https://common-api.gamesdk.example/sdk/sgmjzsg/init.json", true, init, new PackOkHttpUtils.HttpCallBackListener<GetCdnban>() {
            @Override
            public void onSuccess(GetCdnban httpBaseBean, String mUrl) {
                if (httpBaseBean.getCode() == 0 && !MStringUtils.isNullOrEmpty(httpBaseBean.getData())) {
                        //CDN地址
                    SPUtils.putString("http_url", httpBaseBean.getData());
                } else {
                    //判断是否存储过CDN地址，无则用默认
                    if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
                        SPUtils.putString("http_url", "https://api.gamesdk.example/");
                    }
                }
                setSysInit(init);
            }
            @Override
            public void onError(String msg) {
                SPUtils.putString("http_url", "https://api.gamesdk.example/");
                setSysInit(init);
            }
        });
    }

//    初始化配置
    private void setSysInit(Map<String,String> map){
        // Code 0 stores protocolUrl and reports 1; a non-zero code or a network error reports 2.
        // Both carry a map whose only entry is sandBoxMode "1".
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), SysInitBean.class, ApiConfig.SYS_INIT, true, map, new PackOkHttpUtils.HttpCallBackListener<SysInitBean>() {
            @Override
            public void onSuccess(SysInitBean httpBaseBean, String msg) {
                Map<String,String> map = new HashMap<>();
                map.put("sandBoxMode", "1");
                if(httpBaseBean.getCode()==0) {
                    SPUtils.putString("protocolUrl", httpBaseBean.getProtocolUrl());
                    setCallBack(1, map);
                } else {
                    setCallBack(2, map);
                }
            }

            @Override
            public void onError(String msg) {
                Map<String,String> map = new HashMap<>();
                map.put("sandBoxMode", "1");
                setCallBack(2, map);
            }
        });

    }


    //    公用埋点
    public void setEvent(String eventName) {
        setAfEvent(eventName, null);
    }


//    自定义事件
    public void setAfEvent(String eventName, Map<String, Object> map) {
        // With no caller map, builds one holding rich_name set to the stored login name, or an
        // empty value when none is stored, so every event carries the account.
        if (map == null) {
            Map<String, Object> map2 = new HashMap<>();
            map2.put("rich_name", MStringUtils.isNullOrEmpty(SPUtils.getLoginName()) ? "" : SPUtils.getLoginName());
            AppsFlyerLib.getInstance().logEvent(MyApp.getAppContext(), eventName, map2);
        } else {
            AppsFlyerLib.getInstance().logEvent(MyApp.getAppContext(), eventName, map);
        }

    }

//    获取接入版本号
    public void getVersion(Activity activity) {
        // Sends code 34 with a null map and makes no request.
        setCallBack(34, null);
    }

//    检查登录授权，有效则回调登录信息，否则进入登录页
    public void loginInit() {

        Map<String, String> initMap = new HashMap<>();
        initMap.put("loginName", SPUtils.getLoginName());
        // Checks with the server whether the stored login is still valid. Code 0 with lgFlag set
        // sends code 3 with token, userId, loginName and platform, all read from SPUtils rather
        // than from the reply. Code 0 with lgFlag clear, or a network error, opens LoginActivity.
        // A non-zero code does nothing.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), LoginInitBean.class, ApiConfig.USER_LOGIN_INIT, true, initMap, new PackOkHttpUtils.HttpCallBackListener<LoginInitBean>() {
            @Override
            public void onSuccess(LoginInitBean httpBaseBean, String msg) {
                if (httpBaseBean.getCode() == 0) {
                    if (httpBaseBean.getData().isLgFlag()) { //授权成功
                        Map<String, String> loginMap = new HashMap<>();
                        loginMap.put("token", SPUtils.getToken());
                        loginMap.put("userId", SPUtils.getUserID());
                        loginMap.put("loginName", SPUtils.getLoginName());
                        loginMap.put("platform", SPUtils.getLoginType());
                        setCallBack(3, loginMap);
                    } else {
                        //授权过期 ->登陆
                        MyApp.getAppContext().startMyAppAct(LoginActivity.class);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                MyApp.getAppContext().startMyAppAct(LoginActivity.class);
            }
        });

    }
//    登录接口
    public void doLogin() {
        // With no stored login name, the server check is skipped and the login page opens
        // directly.
        if (MStringUtils.isNullOrEmpty(SPUtils.getLoginName())) {  //判断是否从未登陆过
            MyApp.getAppContext().startMyAppAct(LoginActivity.class);
        } else {
            getInstance().loginInit();
        }
    }


//   切换账号(退出登陆）
    public void changeAccount() {
        // Login name and login time are read before anything is cleared, because the server logout
        // needs the name and clearUserInfo takes the time.
        String mLoginName = SPUtils.getLoginName();
        String loginTime = SPUtils.getString("rich_login_time");
        fbAndGpLoginOut();
        if (MStringUtils.isNullOrEmpty(mLoginName)) {
            SPUtils.clearUserInfo(loginTime);
            doLogin();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginName", mLoginName);
            // Both outcomes clear local user data and restart login, so a failed server logout
            // never leaves the player signed in on the device.
            PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, ApiConfig.USER_LOGINOUT, true, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                    SPUtils.clearUserInfo(loginTime);
                    doLogin();
                }

                @Override
                public void onError(String msg) {
                    SPUtils.clearUserInfo(loginTime);
                    doLogin();
                }
            });
        }

    }



//     绑定账号
    public void bindAccount() {
        Map<String, String> map = new HashMap<>();
        map.put("loginName", SPUtils.getLoginName());
        // Any reply first signs out of the Facebook and Google sessions. Only code 0 with bgFlag
        // set opens the bind page; other replies report nothing. A network error sends code 49.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), BindAccountBean.class, ApiConfig.USER_BINDINGCHECK, true, map, new PackOkHttpUtils.HttpCallBackListener<BindAccountBean>() {
            @Override
            public void onSuccess(BindAccountBean httpBaseBean, String msg) {
                fbAndGpLoginOut();
                if (httpBaseBean.getCode() == 0) {
                    if (httpBaseBean.getData().isBgFlag()) {
                        MyApp.getAppContext().startMyAppAct(BindAccountActivity.class);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(49, null);
            }
        });

    }




//    设置玩家角色信息
    public void setRoleInfo(final Map<String, String> map) {
        //判断当前账号id是否存在
        String loginName = SPUtils.getLoginName();
        // Without a stored login name the role cannot be tied to an account, so the call fails at
        // once with code 42 and no request.
        if (MStringUtils.isNullOrEmpty(loginName)) {
            setCallBack(42, null);
            return;
        }
        // Writes into the caller's map, so the caller sees loginName added. The same map object
        // then flows through the whole invite chain.
        map.put("loginName", loginName);
        PackOkHttpUtils.postRepeat(0, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                // Only code 0 sends 41; a non-zero code sends nothing, and only a network error
                // sends 42. A non-empty gameCode then starts getInviteActivitys, then toInvite
                // and/or toReward.
                if (httpBaseBean.getCode() == 0) {
                    setCallBack(41, null);
                    //如果有邀请码，
                    if (!MStringUtils.isNullOrEmpty(map.get("gameCode"))) {
                        getInviteActivitys(map);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(42, null);
            }
        });

    }
//获取邀请活动
    private void getInviteActivitys(final Map<String, String> map) {
        // Only the first activity row is used, and its id is added to the shared map as
        // activityId. Status 0 runs toInvite, whose success then runs toReward. Status 1 runs
        // toReward directly. Any other status, a null first row or an error ends the chain
        // silently.
        PackOkHttpUtils.postThreeTimes(GetInviteActivitysBean.class, ApiConfig.INVITE_GETINVITEACTIVITYS, 0, map, new PackOkHttpUtils.HttpCallBackListener<GetInviteActivitysBean>() {
            @Override
            public void onSuccess(GetInviteActivitysBean httpBaseBean, String msg) {
                if (httpBaseBean.getCode() == 0 && httpBaseBean.getData().getFirstRow() != null) {
                    GetInviteActivitysBean.DataBean.FirstRowBean firstRow = httpBaseBean.getData().getFirstRow();
                    map.put("activityId", String.valueOf(firstRow.getId()));
                    //状态0：先上报邀请再领奖；状态1：直接领奖
                    if (firstRow.getStatus() == 0) {
                        toInvite(map);
                    } else if (firstRow.getStatus() == 1) {
                        toReward(map);
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }



//   上报邀请
    private void toInvite(final Map<String, String> map) {

        // toReward runs only on code 0, so a reward is not claimed unless the invite report is
        // accepted.
        PackOkHttpUtils.postThreeTimes(HttpBaseBean.class, ApiConfig.INVITE_TOINVITE, 0, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                if (httpBaseBean.getCode() == 0) {
                    toReward(map);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

//   获取奖励
    private void toReward(final Map<String, String> map) {
        // Adds isFirst "0" to the shared map, which by now holds the role fields, loginName,
        // gameCode and activityId. Its result is not reported to the game.
        map.put("isFirst", "0");
        PackOkHttpUtils.postThreeTimes(HttpBaseBean.class, ApiConfig.INVITE_TOREWARD, 0, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });

    }



//    设置角色等级(埋点)
    public void onRoleLevelUpgrade(Map<String, String> map) {

        // An empty roleLevel fails with code 40. Otherwise, levels 7, 11, 24 and 30 send the
        // analytics event named "level" plus the level, for example "level24". Every non-empty
        // level sends 39. No request is made.
        map.put("loginName", SPUtils.getLoginName());
        String roleLevel = map.get("roleLevel");
        if (MStringUtils.isNullOrEmpty(roleLevel)) {
            setCallBack(40, null);
            return;
        }
        if (roleLevel.equals("7") || roleLevel.equals("11") || roleLevel.equals("24") || roleLevel.equals("30")) {
            setEvent("level" + roleLevel);
        }
        setCallBack(39, null);

    }

//   设置角色昵称
    public void onRoleNameUpdate(Map<String, String> map) {

        map.put("loginName", SPUtils.getLoginName());
        // Code 0 sends 37 and a network error sends 38; a non-zero code reports nothing.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, ApiConfig.USER_UPDATEROLENAME, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                if (httpBaseBean.getCode() == 0) {
                    setCallBack(37, null);
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(38, null);
            }
        });

    }

//   翻译
    public void translate(final Map<String, String> map) {
        // Code 0 sends 61 with id, txt and the translation from data; any error sends 62.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), GetCdnban.class, ApiConfig.SYS_TRANSLATE, false, map, new PackOkHttpUtils.HttpCallBackListener<GetCdnban>() {
            @Override
            public void onSuccess(GetCdnban httpBaseBean, String msg) {
                Map<String, String> result = new HashMap<>();
                result.put("id", map.get("id"));
                result.put("txt", map.get("txt"));
                result.put("translate", httpBaseBean.getData());
                setCallBack(61, result);
            }

            @Override
            public void onError(String msg) {
                setCallBack(62, null);
            }
        });
    }

//   单机分享
    public void doShare(final Activity activity, final Map<String, String> map) {
        // Fetches the share text and link from the server; only code 0 continues to the Facebook
        // share, and a network error sends 36.
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), GetShareBean.class, ApiConfig.USER_GETSHARE, true, map, new PackOkHttpUtils.HttpCallBackListener<GetShareBean>() {
            @Override
            public void onSuccess(GetShareBean httpBaseBean, String msg) {
                if (httpBaseBean.getCode() == 0) {
                    setShare(activity, httpBaseBean.getData().getContent(), httpBaseBean.getData().getLinkUrl(), map);
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(36, null);
            }
        });

    }

//   分享(Facebook 分享回调)
    public void setShare(Activity activity, String desc, String link, Map<String, String> map) {
        FaceBookUtils.getInstance().setShareFaceBook(activity, desc, link, map);
    }

//   互动分享
    public void setShareAct(Activity activity, String desc, String link, Map<String, String> map) {
        FaceBookUtils.getInstance().setShareActFaceBook(activity, desc, link, map);
    }

//   SDK回调
    public void setCallBack(int type, Map<String, String> map) {
        // All general results pass through here; with no listener set, the call does nothing.
        if (fenteRiaSDKListener != null) {
            fenteRiaSDKListener.onCallBack(type, map);
        }
    }

//    SDK方法回调
    public void setListener(FenteRiaSDKListener listener) {
        this.fenteRiaSDKListener = listener;
    }

//   支付回调
    public void setOrderBack(int type, Map<String, String> map) {

        // Routes payment data such as code 43 to the order listener, kept apart from the general
        // listener.
        if (fenteRiaSDKOrderListener != null) {
            fenteRiaSDKOrderListener.onCallBack(type, map);
        }
    }

//    支付方法回调
    public void setListener(FenteRiaSDKOrderListener listener) {

        this.fenteRiaSDKOrderListener = listener;
    }

//  分享回调
    public void setShareBack(int type, Map<String, String> map) {
        if (fenteRiaSDKShareListener != null) {
            fenteRiaSDKShareListener.onCallBack(type, map);
        }
    }

//   分享方法回调
    public void setListener(FenteRiaSDKShareListener listener) {
        this.fenteRiaSDKShareListener = listener;
    }

//  退出登陆
    public void loginOut() {
        // Same local cleanup as changeAccount, but it ends with code 31 instead of restarting
        // login. That code is sent whether or not the server logout succeeds.
        String mLoginName = SPUtils.getLoginName();
        String loginTime = SPUtils.getString("rich_login_time");
        fbAndGpLoginOut();
        if (MStringUtils.isNullOrEmpty(mLoginName)) {
            SPUtils.clearUserInfo(loginTime);
            setCallBack(31, null);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginName", mLoginName);
            PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, ApiConfig.USER_LOGINOUT, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                    SPUtils.clearUserInfo(loginTime);
                    setCallBack(31, null);

                }

                @Override
                public void onError(String msg) {
                    SPUtils.clearUserInfo(loginTime);
                    setCallBack(31, null);

                }
            });
        }
    }

//    获取未完成订单
    private void getUnfinishedOrder() {
        // Each stored entry holds a JSON form of a payment report. Entries whose text is empty are
        // skipped. If any entry's text is not a parseable map, the whole list is deleted and the
        // loop stops. Entries with an empty url are resent through postPay with type 1. Results
        // are ignored here, so the list is not changed by this method.
        ArrayList<PaySpPutBean> mPayMapList = SPUtils.getPayMapList();
        if (mPayMapList == null || mPayMapList.size() == 0) {
            SPUtils.remove("payList");
            return;
        }
        for (PaySpPutBean paySpPut : mPayMapList) {
            if (!MStringUtils.isNullOrEmpty(paySpPut.getUpMapStr())) {
                if (JsonUtils.getMap(paySpPut.getUpMapStr()) == null) {
                    SPUtils.remove("payList");
                    return;
                }
                if (MStringUtils.isNullOrEmpty(paySpPut.getUrl())) {
                    PackOkHttpUtils.postPay(1, JsonUtils.getMap(paySpPut.getUpMapStr()), new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onSuccess(HttpBaseBean httpBaseBean, String url) throws JSONException {

                        }
                    });
                }
            }
        }
    }

//    支付接口
    public void doPay(final Activity activity, final Map<String, String> map) {
        // Replays pending reports first, swallowing any exception so the purchase still goes
        // ahead, then shows the progress dialog before billing starts.
        map.put("loginName", SPUtils.getLoginName());
        try {
            getUnfinishedOrder();
        } catch (Exception e) {
        }
        NewRichDialogUtils.setNewDialog();
        doGPBilling(activity, map);


    }

//  GP计费获取订单号
    public void doGPBilling(final Activity activity, final Map<String, String> map) {
        // Billing is set up with the caller's activity and productId before the order request, so
        // it is ready when the game acts on code 43.
        BillingGPUtils.init(activity);
        BillingGPUtils.setSkuGas(map.get("productId"));
        map.put("payChannelCode", "1");
        map.put("loginName", SPUtils.getLoginName());
        map.put("pathType", "1");
        // Saves the full order map as rich_orderInfo; payFrequency later reads it back to request
        // payment tips after repeated failures.
        SPUtils.putString("rich_orderInfo", JsonUtils.toJson(map));
        PackOkHttpUtils.postHttpGP(GetOrderNoBean.class, ApiConfig.ORDER_GET_ORDERNO, false, map, new PackOkHttpUtils.HttpCallBackListener<GetOrderNoBean>() {
            @Override
            public void onSuccess(GetOrderNoBean httpBaseBean, String url) throws JSONException {
                if (httpBaseBean.getCode() == 0) {
                    Map<String, String> mMap = new HashMap<>();
                    mMap.put("orderId", httpBaseBean.getOrderNo());
                    // The signature is the MD5 of the server's time directly followed by its
                    // orderSign; for example, time "T1" and sign "S1" hash the string "T1S1". It
                    // goes to the order listener with orderId and productId under code 43.
                    String sign = httpBaseBean.getTime() + httpBaseBean.getOrderSign();
                    mMap.put("orderSign", MD5Utils.getMD5Str(sign));
                    mMap.put("productId", map.get("productId"));
                    setOrderBack(43, mMap);

                } else {
                    // A rejected order closes the dialog, sends code 8 and counts one failure in
                    // payFrequency. A network error also sends 8 and counts a failure, but does
                    // not close the dialog here.
                    NewRichDialogUtils.dismissNewDialog(new Exception());
                    setCallBack(8, null);
                    payFrequency();
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(8, null);
                payFrequency();
            }
        });

    }

//    GP订单上报
    public void payGooglePay(Map<String, String> map) {
        map.put("loginName", SPUtils.getLoginName());
        // Sends the purchase report with type 0. Only code 0 with result 1 counts as success (code
        // 7). Every other outcome sends 8 and counts a failure. Billing is destroyed on every
        // path, so doGPBilling must set it up again for the next purchase.
        PackOkHttpUtils.postPay(0, map, new PackOkHttpUtils.HttpCallBackListener<GooglePayBean>() {
            @Override
            public void onSuccess(GooglePayBean httpBaseBean, String url) throws JSONException {
                if (httpBaseBean.getCode() == 0) {
                    if (httpBaseBean.getResult() == 1) {
                        setCallBack(7, null);
                    } else {
                        setCallBack(8, null);
                        payFrequency();
                    }
                } else {
                    setCallBack(8, null);
                    payFrequency();
                }
                BillingGPUtils.destroy();
            }

            @Override
            public void onError(String msg) {
                BillingGPUtils.destroy();
                payFrequency();
                setCallBack(8, null);
            }
        });

    }



    /**
     * Static, so it can run without the singleton. One try covers both calls, so an exception from
     * the Facebook logout also skips the Google logout.
     */
    public static void fbAndGpLoginOut() {
        try {
            FaceBookUtils.getInstance().loginOut();
            GoogleUtils.getInstance().loginOut();
        } catch (Exception e) {

        }
    }


//    单机活动平台分享获取
    public void doShareIntegrated(final Map<String, String> map) {
        map.put("loginName", SPUtils.getLoginName());
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), AllActivitysBean.class, ApiConfig.ACTIVITY_GETALLACTIVITYS, true, map, new PackOkHttpUtils.HttpCallBackListener<AllActivitysBean>() {
            @Override
            public void onSuccess(AllActivitysBean httpBaseBean, String msg) throws JSONException {
                // The integrated share page opens only when the activity list is non-empty. The
                // response and the request map are passed to it as JSON strings.
                if (httpBaseBean.getData().size() > 0) {
                    MyApp.getAppContext().startMyAppActShare(FacebookIntegratedActivity.class, JsonUtils.toJson(httpBaseBean), JsonUtils.toJson(map));
                }
            }

            @Override
            public void onError(String msg) {
                setCallBack(30, null);
            }
        });
    }


//   推送信息上报后台（仅首次）
    public void setReportPushObject(Map<String, String> map) {
        // Only the first call on this instance sends the report, and the flag is cleared before
        // the request. Later calls just log, even if that first request failed.
        if (isFCMRegistrationToken) {
            isFCMRegistrationToken = false;
            MLog.e("isFCMRegistrationToken=false");
            map.put("loginName", SPUtils.getLoginName());
            PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, ApiConfig.PUSH_REPORTPUSHOBJECT, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                @Override
                public void onSuccess(HttpBaseBean httpBaseBean, String msg) {

                }

                @Override
                public void onError(String msg) {

                }
            });

        } else {
            MLog.e("isFCMRegistrationToken=true");
        }

    }


//    获取支付提示语
    public void paymentTips(Map<String, String> map, final String ThisDay) {
        map.put("loginName", SPUtils.getLoginName());
        // A successful reply writes the counter as today, 5 and flag 1, for example "D|5|1".
        // payFrequency then sees flag 1 and only logs for the rest of that day, so the tip is
        // requested at most once per day after success.
        map.put("mTempCode", "pay_prompt_01");
        PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, ApiConfig.ORDER_PAYMENTTIPS, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String msg) throws JSONException {
                SPUtils.putString("rich_payfrequency", ThisDay + "|5|1");
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


//    每天支付次数提示
    public void payFrequency() {
        // Tracks failed payments per day in rich_payfrequency as "date|count|flag".
        String payfrequency = SPUtils.getString("rich_payfrequency");
        String ThisDay = MOtherUtils.getCurrentDate();
        // A missing value, or any empty part, starts the day at "today|1|0".
        if (MStringUtils.isNullOrEmpty(payfrequency)) {
            SPUtils.putString("rich_payfrequency", ThisDay + "|" + "1|0");
            MLog.e("FrequencyNull:" + SPUtils.getString("rich_payfrequency"));
        } else {
            String[] split = payfrequency.split("\\|");
            MLog.e("All:" + payfrequency);
            if (MStringUtils.isNullOrEmpty(split[0]) || MStringUtils.isNullOrEmpty(split[1]) || MStringUtils.isNullOrEmpty(split[2])) {
                SPUtils.putString("rich_payfrequency", ThisDay + "|" + "1|0");
            } else {
                // On the same day with flag 0, the count goes up by one. For example, "D|3|0"
                // becomes "D|4|0". At "D|4|0" the next failure reaches 5, and instead of storing
                // it, the saved order info is sent to paymentTips, which sets the flag on success.
                // A stored date other than today resets the count to 1.
                if (split[0].equals(ThisDay)) {
                    if (split[2].equals("0")) {
                        int i = Integer.valueOf(split[1]) + 1;
                        if (i >= 5) {
                            Map<String, String> map = JsonUtils.getMap(SPUtils.getString("rich_orderInfo"));
                            if (map != null) {
                                paymentTips(map, ThisDay);
                            }

                        } else {
                            SPUtils.putString("rich_payfrequency", ThisDay + "|" + i + "|0");
                            MLog.e("RequencyNum:" + SPUtils.getString("rich_payfrequency"));
                        }
                    } else {
                        MLog.e("RequencyAll3:" + 1);
                    }
                } else {
                    SPUtils.putString("rich_payfrequency", ThisDay + "|" + "1|0");
                }
            }

        }
    }



//   邀请页面
    public void doAmwayInvitation(Map<String, String> map) {
        // The page opens only when the application context exists, and the map, with loginName
        // added, is passed to it as JSON.
        map.put("loginName", SPUtils.getLoginName());
        if (MyApp.getAppContext() != null) {
            MyApp.getAppContext().startMyAppAct(AmwayInvitationActivity.class, JsonUtils.toJson(map));
        }
    }


}
