/*
 * Wraps a single private SharedPreferences file as a static key-value store for login state, saved
 * accounts, device info and pending payment records. The string getters return an empty string
 * instead of null or throwing. putString, remove and clear write through SharedPreferencesCompat,
 * which applies asynchronously when it can and otherwise falls back to a blocking commit. Account
 * and payment lists are kept as Gson JSON arrays under single keys, and each is read, changed and
 * rewritten as a whole with commit. putLoginName stores the session, stamps a login time and
 * notifies FenteRiaSDKPlatform, and clearUserInfo later compares that stamp before removing the
 * session keys.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "rich_userinfo_data";


    /**
     * Constructing the class always throws; every member is static.
     */
    public SPUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 添加String数据到SharedPreferences
     *
     * @param key      key
     * @param data     value
     */
    public static void putString(String key, String data) {
        try {
            if (!MStringUtils.isNullOrEmpty(key)) {
                SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Null or empty data is stored as an empty string, so a later read cannot tell a
                // blank value from a missing key. Any exception during the write is swallowed and
                // the value is simply not stored.
                editor.putString(key, MStringUtils.isNullOrEmpty(data) ? "" : data);
                SharedPreferencesCompat.apply(editor);
            }
        }catch (Exception e){}
    }




    /**
     * 获取SharedPreferences数据
     *
     * @param key            key
     */
    public static String getString( String key) {
        try {
            // A null or empty key returns an empty string without a lookup.
            if (MStringUtils.isNullOrEmpty(key)) {
                return "";
            }
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, "");
        }catch (Exception e){
            return  "";
        }
    }


    /**
     * getToken, getLoginName, getUserID and getLoginType read the keys that putLoginName writes.
     * Each returns an empty string when the key is absent or any error occurs.
     */
    public static  String getToken(){
        String token="";
        try {
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            token=sp.getString("token","");
        }catch (Exception e){}

        return  token;
    }

    public static  String getLoginName(){
        String loginName="";
        try {
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            loginName=sp.getString("loginName","");
        }catch (Exception e){}
        return  loginName;
    }


    public static  String getUserID(){
        String userID="";
        try {
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            userID=sp.getString("userId","");
        }catch (Exception e){}
        return  userID;
    }




    public static  String getLoginType(){
        String mType="";
        try {
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            mType=sp.getString("type","");
        }catch (Exception e){}
        return  mType;
    }


    /**
     * 移除SharedPreferences数据
     *
     * @param key            key
     */
    public static void remove( String key) {
        // Unlike putString, this method does not catch exceptions. An empty key is ignored.
        if(!MStringUtils.isNullOrEmpty(key)){
            SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            SharedPreferencesCompat.apply(editor);
        }

    }

    /**
     * 清空SharedPreferences数据
     *
     */
    public static void clear(Context mContext) {
        // Clears every key in the file, including saved accounts and pending payments, not only
        // the login session. It uses the given context rather than the app context.
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询SharedPreferences中是否存在此key
     *
     * 
     * @param key            key
     */
    public static boolean contains( String key) {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A key holding an empty string still counts as present, because putString stores blank
        // values instead of removing the key.
        return sp.contains(key);
    }


    /**
     * 传入的时间为空、已保存的登录时间为空或两者一致时，清除当前登录的数据
     *
     * @param new_loginTime  传过来的新的时间
     */
    public static void clearUserInfo(String new_loginTime) {
        // Session keys are removed when either stamp is empty or when both stamps match. A
        // different non-empty stamp means another login was stored since, so that session is left
        // in place. For example, with a stored stamp A, passing A clears the session and passing B
        // keeps it.
        String old_loginTime = getString( "rich_login_time");

        if (MStringUtils.isNullOrEmpty(new_loginTime) || MStringUtils.isNullOrEmpty(old_loginTime) || new_loginTime.equals(old_loginTime)) {
            remove("token");
            remove("userId");
            remove("loginName");
            remove("type");
            remove("rich_login_time");
        }
    }


    public static void putLoginName(LoginBean bean, String type) {
        // The four session values and the login-time stamp are written one by one, each with an
        // asynchronous apply.
        putString("userId", String.valueOf(bean.getData().getUserId()));
        putString("token", bean.getData().getToken());
        putString("loginName", bean.getData().getLoginName());
        putString("type", type);
        //记录登录时间，供clearUserInfo比对
        putString("rich_login_time", MOtherUtils.getRichLoginTime());


        // The same values are sent to the SDK callback, with the login type placed under the key
        // platform instead of type.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(bean.getData().getUserId()));
        map.put("token", bean.getData().getToken());
        map.put("loginName", bean.getData().getLoginName());
        map.put("platform", type);
        FenteRiaSDKPlatform.getInstance().setCallBack(3, map);
    }

    public static void putLoginName(LoginBean bean, String passcode, String type) {
        // Only type "0" also stores the login name and passcode under the old-suffixed keys; other
        // types store just the session. type must not be null.
        if (type.equals("0")) {
            putString("loginNameold", bean.getData().getLoginName());
            putString("passwordold",passcode);
        }
        putLoginName(bean, type);
    }




    public static void setAccountList(List<AccountSpPutBean> accList) {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty list is ignored, so this method cannot clear stored accounts. Otherwise
        // the whole list replaces the stored JSON and is written with a synchronous commit.
        if (accList != null && accList.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(accList);
            editor.remove("accountList");
            editor.putString("accountList", json);
            editor.commit();
        }
    }

    public static void addAccount(AccountSpPutBean accountSpPutBean) {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (accountSpPutBean == null) {
            return;
        }

        // Accounts are unique by login name. If a stored entry has the same name, the new one is
        // dropped rather than merged and nothing is written. Stored entries must have a non-null
        // login name.
        ArrayList<AccountSpPutBean> accountList = getAccountList();
        boolean issameid = false;
        for (AccountSpPutBean accset : accountList) {
            if (accset.getLoginName().equals(accountSpPutBean.getLoginName())) {
                issameid = true;
            }
        }

        if (!issameid) {
            accountList.add(accountSpPutBean);
            Gson gson = new Gson();
            String json = gson.toJson(accountList);
            editor.remove("accountList");
            editor.putString("accountList", json);
            editor.commit();
        }

    }

    public static ArrayList<AccountSpPutBean> getAccountList() {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        ArrayList<AccountSpPutBean> accountList = new ArrayList<>();
        // A missing key yields an empty list. The TypeToken keeps the element type so Gson can
        // rebuild AccountSpPutBean objects, which a plain List class would not allow.
        String json = sp.getString("accountList", null);
        if (json == null) {
            return accountList;
        }

        Gson gson = new Gson();
        accountList = gson.fromJson(json, new TypeToken<List<AccountSpPutBean>>() {
        }.getType());

        return accountList;
    }


    public static void putPhoneInfo() {
        try {
            // The model string is URL-decoded as UTF-8 before it is stored. If decoding throws,
            // neither value is stored, because both puts sit in the same try.
            putString("phoneModel", URLDecoder.decode(PhoneInfoUtils.getPhoneModel(), "UTF-8"));
            putString("mobileSysVersion", PhoneInfoUtils.getAndroidInfo());
        }catch (Exception e){}
    }



    public static void setPayMapList(List<PaySpPutBean> payList) {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty list is ignored, so this method cannot clear pending payments. Otherwise
        // the whole list is rewritten and committed.
        if (payList != null && payList.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(payList);
            editor.remove("payList");
            editor.putString("payList", json);
            editor.commit();
        }
    }

    public static void removePayMap(String mOrderNo) {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty order number returns before any read or write.
        if (MStringUtils.isNullOrEmpty(mOrderNo)) {
            return;
        }

        ArrayList<PaySpPutBean> payPutList = getPayMapList();
        if (payPutList.size() > 0) {
            for (int i = 0; i < payPutList.size(); i++) {
                // Records are matched on their order number, and a match is removed from the
                // in-memory list by index.
                if (payPutList.get(i).getOrderNoSky().equals(mOrderNo)) {
                    payPutList.remove(i);
                }
            }
        }


        // The old key is always dropped first. When no records remain, nothing is put back, so
        // after the commit the key is gone.
        editor.remove("payList");
        if (payPutList.size() != 0) {
            Gson gson = new Gson();
            String json = gson.toJson(payPutList);
            editor.putString("payList", json);
        }
        editor.commit();
    }

    public static void addPayMap(PaySpPutBean paySpPutBean) {
        MLog.e("addPayMap:" + paySpPutBean);
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (paySpPutBean == null) {
            return;
        }

        // Payment records are unique by order number. A duplicate leaves storage unchanged,
        // although commit still runs with an empty edit.
        ArrayList<PaySpPutBean> payPutList = getPayMapList();
        boolean issameid = false;
        if (payPutList.size() > 0) {
            for (PaySpPutBean payset : payPutList) {
                if (payset.getOrderNoSky().equals(paySpPutBean.getOrderNoSky())) {
                    issameid = true;
                }
            }
        }

        if (!issameid) {
            editor.remove("payList");
            payPutList.add(paySpPutBean);
            Gson gson = new Gson();
            String json = gson.toJson(payPutList);

            editor.putString("payList", json);
        }

        editor.commit();
    }


    public static ArrayList<PaySpPutBean> getPayMapList() {
        ArrayList<PaySpPutBean> payPutList = new ArrayList<>();
        try {
        SharedPreferences sp = MyApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        String json = sp.getString("payList", null);
            MLog.e("PAYLIST:"+json);
        // A missing, empty or unparseable payList value is deleted and an empty list is returned,
        // so bad stored data is discarded instead of failing every caller.
        if (MStringUtils.isNullOrEmpty(json)) {
            remove("payList");
            return payPutList;
        }

        Gson gson = new Gson();
        payPutList = gson.fromJson(json, new TypeToken<List<PaySpPutBean>>() {
        }.getType());
        }catch (NullPointerException e){
            remove("payList");
            return payPutList;
        }catch (Exception e){
            remove("payList");
            return payPutList;
        }
        return payPutList;
    }



    private static class SharedPreferencesCompat {
        /**
         * The method is looked up once, when the class loads. A null value means Editor.apply
         * could not be found.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * apply updates memory immediately and writes to disk in the background. If the method is
         * missing or the reflective call fails, the blocking commit runs instead, so the edit is
         * still saved.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
