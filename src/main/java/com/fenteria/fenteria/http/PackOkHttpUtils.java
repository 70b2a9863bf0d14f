/*
 * Wraps OkHttpUtils GET and POST calls to the game server. Every request first has common fields
 * merged into its parameters by getParamsMap and carries a "Connection: close" header. Its JSON
 * reply is parsed into an HttpBaseBean subtype, where code 0 is the only success. POST targets are
 * the relative path prefixed with the saved "http_url" string or, when none is saved,
 * ApiConfig.API_URL. Failures reach HttpCallBackListener.onError with an empty string and may show
 * a toast, and most paths dismiss the loading dialog; they are reported through Bugly's
 * CrashReport without the token. postPay, postRepeat and postThreeTimes retry network errors after
 * a timer delay, counting attempts in their type argument.
 */
package com.fenteria.fenteria.http;

import android.content.Context;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.GooglePayBean;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 重新封装OKHttp请求
 */
public class PackOkHttpUtils {

    /**
     * 重新封装http_get请求方法，这样可以少写一些代码
     *
     * @param clas     解析的Bean类
     * @param url      请求的网址
     * @param map      请求的参数
     * @param listener 请求结果，HttpCallBackListener为接口
     * @param <T>      泛型
     */
    public static <T extends HttpBaseBean> void getHttp(final Class<T> clas, final String url, boolean isDialog,
                                                        final Map<String, String> map, final HttpCallBackListener listener) {
        // The loading dialog is shown only when isDialog is set, but both callbacks below dismiss
        // it whatever the flag.
        if (isDialog)
            NewRichDialogUtils.setNewDialog();
        MLog.e("--urlEnd--" + url);
        // getParamsMap writes into the caller's map and returns that same instance, so paramsMap
        // and map are one object and the crash reports below also see the added fields.
        Map<String, String> paramsMap = getParamsMap(map);
        // The url is used exactly as given, with no base prefix, unlike the POST methods, so
        // callers must pass a complete address.
        OkHttpUtils.get().url(url).addHeader("Connection", "close").params(paramsMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The listener only ever receives an empty string, so the cause of the failure
                // survives only in the log and the crash report.
                listener.onError("");
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--" + e.getMessage());
                // Reports from this method are tagged "init" rather than with the url, so crash
                // reports cannot tell GET endpoints apart.
                setCrashReport("init", "--onError--", map, e.getMessage());

                // The network toast depends on isDialog, so a request made without a dialog fails
                // with no visible message.
                if (isDialog) {
                    MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                }
            }

            @Override
            public void onResponse(String s, int i) {
                //对返回的数据进行解析
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--" + s);
                try {
                    // Both parse failures and any JSONException thrown by the listener's onSuccess
                    // land in the catch below. A listener whose onSuccess throws therefore also
                    // receives onError.
                    T t = JsonUtils.fromJson(s, clas);
                    // Code 0 is the only success value. The raw body s is passed to the listener
                    // together with the parsed bean.
                    if (t.getCode() == 0) {
                        listener.onSuccess(t, s);
                    } else {
                        // On a non-zero code the server's msg is shown as a toast only when
                        // isDialog is set, and never for code 100004. That code is still reported
                        // and still reaches onError.
                        if (isDialog && t.getCode() != 100004) {
                            MyToast.showMessage(t == null || MStringUtils.isNullOrEmpty(t.getMsg()) ? "" : t.getMsg());
                        }
                        setCrashReport("init", "--onResponse--", map, s);
                        listener.onError("");
                    }
                } catch (Exception ex) {
                    setCrashReport("init", "--onError--", map, ex.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--" + ex.getMessage());
                }
            }
        });
    }


    /**
     * 重新封装http_post请求
     *
     * @param context  上下文
     * @param clas     解析的Bean类
     * @param url      请求的网址
     * @param map      请求的参数
     * @param listener 请求结果，HttpCallBackListener为接口
     * @param <T>      泛型
     */
    public static <T extends HttpBaseBean> void postHttp(final Context context, final Class<T> clas, final String url, boolean isDialog,
                                                         final Map<String, String> map, final HttpCallBackListener listener) {
        if (isDialog)
            NewRichDialogUtils.setNewDialog();
        Map<String, String> paramsMap = getParamsMap(map);
        String urlEnd;
        // The base is the saved "http_url" string when one is present, otherwise
        // ApiConfig.API_URL. For example, with nothing saved, url "sys/init" becomes API_URL
        // followed by "sys/init".
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = ApiConfig.API_URL + url;
        } else {
            urlEnd = SPUtils.getString("http_url") + url;
        }
        MLog.e("--urlEnd--" + urlEnd);

        OkHttpUtils.post().url(urlEnd).params(paramsMap)
                .addHeader("Connection", "close")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        listener.onError("");
                        NewRichDialogUtils.dismissNewDialog();
                        MLog.e("--onError--" + e.getMessage());
                        // Unlike getHttp, reports here are tagged with the relative url, so each
                        // endpoint can be identified in the crash report.
                        setCrashReport(url, "--onError--", map, e.getMessage());
                        if (isDialog) {
                            MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        //对返回的数据进行解析
                        NewRichDialogUtils.dismissNewDialog();
                        MLog.e("--onResponse--" + s);
                        try {
                            T t = JsonUtils.fromJson(s, clas);
                            if (t.getCode() == 0) {
                                listener.onSuccess(t, s);
                            } else {
                                if (isDialog && t.getCode() != 100004) {
                                    MyToast.showMessage(t == null || MStringUtils.isNullOrEmpty(t.getMsg()) ? "" : t.getMsg());
                                }
                                setCrashReport(url, "--onResponse--", map, s);
                                listener.onError("");
                            }
                        } catch (Exception ex) {
                            setCrashReport(url, "--onError--", map, ex.getMessage());
                            listener.onError("");
                            MLog.e("--Exception--" + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * Puts the common fields into the given map and returns that same instance. Any caller value
     * for these keys is overwritten, and the caller's map keeps the added fields afterward. If the
     * map is null or does not accept put, the exception is swallowed and the map comes back
     * unchanged, or null for a null map.
     */
    public static Map<String, String> getParamsMap(Map<String, String> map) {
        try {
            map.put("versionNo", "1.0.7");
            // The token is read from SPUtils on every call, so each request, including a retry,
            // carries whatever value is saved at that moment.
            map.put("token", SPUtils.getToken());
            map.put("deviceType", "0");
            map.put("lang", "en_US");
            map.put("appId", "YOUR_APP_ID");
            map.put("phoneModel", "");
            map.put("mobileSysVersion", "");
            map.put("platformCode", "02");
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("token");
            MLog.e("--onMap--" + logMap.toString());
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Same request as postHttp, but it never shows a dialog and leaves any open dialog up on
     * success. Closing the dialog after a code-0 reply is therefore left to the listener.
     */
    public static <T extends HttpBaseBean> void postHttpGP(final Class<T> clas, final String url, boolean isDialog,
                                                           final Map<String, String> map, final HttpCallBackListener listener) {
        Map<String, String> paramsMap = getParamsMap(map);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = ApiConfig.API_URL + url;
        } else {
            urlEnd = SPUtils.getString("http_url") + url;
        }
        MLog.e("--urlEnd--" + urlEnd);

        OkHttpUtils.post().url(urlEnd).params(paramsMap)
                .addHeader("Connection", "close")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        listener.onError("");
                        NewRichDialogUtils.dismissNewDialog();
                        MLog.e("--onError--" + e.getMessage());
                        setCrashReport(url, "--onError--", map, e.getMessage());
                        if (isDialog) {
                            MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        //对返回的数据进行解析
                        MLog.e("--onResponse--" + s);
                        try {
                            T t = JsonUtils.fromJson(s, clas);
                            if (t.getCode() == 0) {
                                listener.onSuccess(t, s);
                            } else {
                                // The dialog is dismissed only on the failure paths here, unlike
                                // postHttp, which dismisses it before parsing.
                                NewRichDialogUtils.dismissNewDialog();
                                if (isDialog && t.getCode() != 100004) {
                                    MyToast.showMessage(t == null || MStringUtils.isNullOrEmpty(t.getMsg()) ? "" : t.getMsg());
                                }
                                setCrashReport(url, "--onResponse--", map, s);
                                listener.onError("");
                            }
                        } catch (Exception ex) {
                            NewRichDialogUtils.dismissNewDialog();
                            setCrashReport(url, "--onError--", map, ex.getMessage());
                            listener.onError("");
                            MLog.e("--Exception--" + ex.getMessage());
                        }
                    }
                });
    }


    /**
     * Posts a purchase to DO_GOOGLE_PAY and retries on network errors, with type counting
     * attempts: 0 is the first call, and each failure schedules the next type 15000 ms later, up
     * to type 3. Only a type-0 call informs the listener or fires purchase events, so the outcome
     * of a retry reaches neither.
     */
    public static <T extends HttpBaseBean> void postPay(final int type, final Map<String, String> params, final HttpCallBackListener listener) {
        // orderNoGoogle is the key under which a failed request is saved to, and later removed
        // from, the pending-payment store.
        final String orderNoGoogle = params.get("orderNoGoogle");
        MLog.e("--orderNoGoogle--" + orderNoGoogle);
        // paramsHttp is the same instance as params. Retries pass params again, so getParamsMap
        // runs on an already filled map and refreshes the token.
        final Map<String, String> paramsHttp = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = ApiConfig.API_URL + ApiConfig.DO_GOOGLE_PAY;
        } else {
            urlEnd = SPUtils.getString("http_url") + ApiConfig.DO_GOOGLE_PAY;
        }
        MLog.e("--urlEnd--" + urlEnd);

        OkHttpUtils.post().url(urlEnd).params(paramsHttp)
                .addHeader("Connection", "close")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        NewRichDialogUtils.dismissNewDialog();
                        MLog.e("--onError--" + e.getMessage());
                        setCrashReportPay("--onPay--", params, e.getMessage());

                        // On every network failure the full parameter set is saved as JSON under
                        // orderNoGoogle. A reply to any later attempt removes it again.
                        if (paramsHttp != null)
                            SPUtils.addPayMap(new PaySpPutBean(orderNoGoogle, JsonUtils.toJson(paramsHttp)));

                        //延迟请求
                        final Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                if (type == 0) {
                                    MyToast.showMessage(MyApp.getStr(R.string.str_no_network_down_toast));
                                    listener.onError("");
                                    postPay(1, params, listener);
                                } else if (type == 1) {
                                    postPay(2, params, listener);
                                } else if (type == 2) {
                                    postPay(3, params, listener);
                                }
                            }
                        };
                        // Each failure creates its own Timer. For example, if attempts 0, 1 and 2
                        // all fail, the retries start about 15 s after each failure, so attempt 3
                        // begins roughly 45 s after the first failure plus the time spent on the
                        // requests. The retry cancels its Timer, so the Timer's thread ends.
                        timer.schedule(timerTask, 15000);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        //对返回的数据进行解析
                        NewRichDialogUtils.dismissNewDialog();
                        MLog.e("--onResponse--" + s);
                        try {
                            // The pending entry is removed as soon as any reply arrives, before
                            // parsing. A non-zero code or an unparsable body still clears it.
                            SPUtils.removePayMap(orderNoGoogle);
                            GooglePayBean t = JsonUtils.fromJson(s, GooglePayBean.class);
                            // Replies to retries (type 1 to 3) stop here: they clear the stored
                            // request but never reach the listener and fire no events.
                            if (type == 0) {
                                if (t.getCode() == 0) {
                                    listener.onSuccess(t, s);
                                    // A result of 1 fires the purchase event. Its af_receipt_id is
                                    // the orderNo from the request, not from the reply.
                                    // af_quantity is put as an Integer next to the String values.
                                    if (t.getResult() == 1) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("af_revenue", String.valueOf(t.getAmount()));
                                        map.put("af_currency", t.getCurrency());
                                        map.put("af_quantity", 1);
                                        map.put("af_content_id", t.getProductId());
                                        map.put("af_receipt_id", paramsHttp.get("orderNo"));
                                        map.put("rich_name", SPUtils.getLoginName());
                                        FenteRiaSDKPlatform.getInstance().setAfEvent("af_purchase", map);
                                    }
                                    // The month-card event and the dot event are checked
                                    // independently, so one reply can fire both. Each fires only
                                    // when its name is non-empty.
                                    if (t.getIsMonthCard() == 1) {// 是否是月卡
                                        MLog.e("getIsMonthCard");
                                        if (!MStringUtils.isNullOrEmpty(t.getMonthSuffix())) {
                                            MLog.e(t.getMonthSuffix());
                                            //月卡行为打点上报
                                            FenteRiaSDKPlatform.getInstance().setEvent(t.getMonthSuffix());
                                        }
                                    }
                                    if (t.getIsDot() == 1 && !MStringUtils.isNullOrEmpty(t.getDotName())) {
                                        MLog.e(t.getDotName());
                                        FenteRiaSDKPlatform.getInstance().setEvent(t.getDotName());
                                    }
                                } else {
                                    // Shows the server's msg except for code 100004, then reports
                                    // the body along with the two order numbers.
                                    if (type == 0 && t.getCode() != 100004) {
                                        MyToast.showMessage(t == null || MStringUtils.isNullOrEmpty(t.getMsg()) ? "" : t.getMsg());
                                    }
                                    listener.onError("");
                                    setCrashReportPay("--onPay--", params, s);
                                }
                            }
                        } catch (Exception ex) {
                            // Only the first attempt tells the listener about a parse or listener
                            // exception. Every attempt still reports it.
                            if (type == 0) {
                                listener.onError("");
                            }
                            setCrashReportPay("--onPay--", params, ex.getMessage());
                            MLog.e("--Exception--" + ex.getMessage());
                        }
                    }
                });
    }


    /**
     * Posts to USER_SETTING_INFO with postPay's retry scheme, but 20000 ms apart and without
     * storing the request. The listener gets onError once, when the first attempt fails. Every
     * attempt that does get a reply calls onSuccess or onError, so one call can produce onError
     * followed by a later onSuccess.
     */
    public static <T extends HttpBaseBean> void postRepeat(final int type, final Map<String, String> params, final HttpCallBackListener listener) {
        Map<String, String> paramsHttp = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = ApiConfig.API_URL + ApiConfig.USER_SETTING_INFO;
        } else {
            urlEnd = SPUtils.getString("http_url") + ApiConfig.USER_SETTING_INFO;
        }
        MLog.e("--urlEnd--" + urlEnd);

        OkHttpUtils.post().url(urlEnd).addHeader("Connection", "close").params(paramsHttp).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--" + e.getMessage());
                setCrashReport(ApiConfig.USER_SETTING_INFO, "--onError--", params, e.getMessage());

                //延迟请求
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if (type == 0) {
                            listener.onError("");
                            postRepeat(1, params, listener);
                        } else if (type == 1) {
                            postRepeat(2, params, listener);
                        } else if (type == 2) {
                            postRepeat(3, params, listener);
                        }
                    }
                };
                timer.schedule(timerTask, 20000);
            }

            @Override
            public void onResponse(String s, int i) {
                //对返回的数据进行解析
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--" + s);
                try {
                    HttpBaseBean t = JsonUtils.fromJson(s, HttpBaseBean.class);
                    if (t.getCode() == 0) {
                        listener.onSuccess(t, s);
                    } else {
                        // No dialog flag is checked here, so every non-zero code other than 100004
                        // shows its message.
                        if (t.getCode() != 100004) {
                            MyToast.showMessage(t == null || MStringUtils.isNullOrEmpty(t.getMsg()) ? "" : t.getMsg());
                        }
                        setCrashReport(ApiConfig.USER_SETTING_INFO, "--onResponse--", params, s);
                        listener.onError("");
                    }
                } catch (Exception ex) {
                    setCrashReport(ApiConfig.USER_SETTING_INFO, "--onError--", params, ex.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--" + ex.getMessage());
                }
            }
        });
    }


    /**
     * 重新封装http_post请求
     *
     * @param clas     解析的Bean类
     * @param url      请求的网址
     * @param params   请求的参数
     * @param listener 请求结果，HttpCallBackListener为接口
     * @param <T>      泛型
     */
    public static <T extends HttpBaseBean> void postThreeTimes(final Class<T> clas, final String url, final int type,
                                                               final Map<String, String> params, final HttpCallBackListener listener) {
        Map<String, String> paramsHttp = getParamsMap(params);
        String urlEnd;
        if (MStringUtils.isNullOrEmpty(SPUtils.getString("http_url"))) {
            urlEnd = ApiConfig.API_URL + url;
        } else {
            urlEnd = SPUtils.getString("http_url") + url;
        }
        MLog.e("--urlEnd--" + urlEnd);

        OkHttpUtils.post().url(urlEnd).addHeader("Connection", "close").params(paramsHttp).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onError--" + e.getMessage());
                setCrashReport(url, "--onError--", params, e.getMessage());
                //延迟请求
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if (type == 0) {
                            listener.onError("");
                            postThreeTimes(clas, url, 1, params, listener);
                        } else if (type == 1) {
                            postThreeTimes(clas, url, 2, params, listener);
                        } else if (type == 2) {
                            postThreeTimes(clas, url, 3, params, listener);
                        }
                    }
                };
                timer.schedule(timerTask, 15000);
            }

            @Override
            public void onResponse(String s, int i) {
                //对返回的数据进行解析
                NewRichDialogUtils.dismissNewDialog();
                MLog.e("--onResponse--" + s);
                try {
                    T t = JsonUtils.fromJson(s, clas);
                    if (t.getCode() == 0) {
                        listener.onSuccess(t, s);
                    } else {
                        setCrashReport(url, "--onResponse--", params, s);
                        listener.onError("");
                    }
                } catch (Exception ex) {
                    setCrashReport(url, "--onError--", params, ex.getMessage());
                    listener.onError("");
                    MLog.e("--Exception--" + ex.getMessage());
                }
            }
        });
    }

    /**
     * 请求结果异常上报
     */
    private static void setCrashReport(String url, String title, Map<String, String> params, String content) {
        // Sends nothing if any argument is null or empty. For example, a network error whose
        // exception message is null produces no report. The token is removed from a copy so the
        // map still in use keeps it.
        try {
            if (params == null || MStringUtils.isNullOrEmpty(url) || MStringUtils.isNullOrEmpty(title)
                    || MStringUtils.isNullOrEmpty(params.toString()) || MStringUtils.isNullOrEmpty(content))
                return;
            // 上报内容中不带token
            Map<String, String> reportParams = new HashMap<>(params);
            reportParams.remove("token");
            // The parameters are stored under the title key and the login name joined with the
            // content under "loginName". The posted exception's message joins title, url and
            // content with colons.
            CrashReport.putUserData(MyApp.getAppContext(), title, reportParams.toString());
            CrashReport.putUserData(MyApp.getAppContext(), "loginName", SPUtils.getLoginName() + ":" + content);
            CrashReport.postCatchedException(new RuntimeException(title + ":" + url + ":" + content));
        } catch (Exception e) {
        }
    }

    /**
     * 支付异常上报
     */
    private static void setCrashReportPay(String title, Map<String, String> params, String content) {
        // Reports only the two order numbers and the login name, not the full parameter map. A
        // missing or empty order number becomes an empty string.
        try {
            if (MStringUtils.isNullOrEmpty(title) || MStringUtils.isNullOrEmpty(content) || params == null)
                return;
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("orderNo", MStringUtils.isNullOrEmpty(params.get("orderNo")) ? "" : params.get("orderNo"));
            mapParams.put("orderNoGoogle", MStringUtils.isNullOrEmpty(params.get("orderNoGoogle")) ? "" : params.get("orderNoGoogle"));
            mapParams.put("loginName", SPUtils.getLoginName());
            CrashReport.putUserData(MyApp.getAppContext(), title, mapParams.toString());
            // The exception type is NullPointerException whatever the cause. Its message is the
            // title and content with no separator, for example "--onPay--" directly followed by
            // the reply body.
            CrashReport.postCatchedException(new NullPointerException(title + content));
        } catch (Exception e) {
        }
    }

    /**
     * http请求回调
     */
    public interface HttpCallBackListener<T> {
        /**
         * Every caller here invokes onSuccess inside a try, so a thrown JSONException is logged,
         * reported and turned into onError. In postPay this applies only to the first attempt.
         */
        void onSuccess(T t, String data) throws JSONException;

        /**
         * Every call site passes an empty string, so an implementation cannot tell one failure
         * from another by this argument.
         */
        void onError(String msg);
    }
}
