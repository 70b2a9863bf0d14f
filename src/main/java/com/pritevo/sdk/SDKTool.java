/*
 * Static helpers for the Unity-hosted SDK: a blocking JSON POST, parsers that turn JSON text into
 * string dictionaries or key lists, readers for the channel.json and config.json assets, a
 * reflective lookup of the resumed activity, and small SharedPreferences wrappers. Asset and
 * preference access goes through UnityPlayer.currentActivity, so these calls need Unity's activity
 * to be set first. config.json also drives logging: ShowLog reads its debug key through getConfig
 * and caches it in a static field. Failures are logged and turned into empty or null results
 * rather than thrown to the caller.
 */
package com.pritevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKTool {

    //判断是否为空
    public static Boolean IsResultNull(String str) {
        // Treats null, the empty string and the four-letter text "null" alike, so a value that was
        // stringified from null also counts as empty.
        if (str == null || str.equals("") || str.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    //Post Http请求
    public static String sendPost(String url, String param) {
        // Sends param as the raw request body with a JSON content type and blocks until the whole
        // response is read, so it must not run on the main thread.
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";

        ShowLog("URL=" + url +"  POST param=" + param);

        try {
            URL realUrl = new URL(url);//创建实例
            URLConnection connection = realUrl.openConnection();//打开连接
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");//设置通用的请求属性
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setRequestProperty("Content-Type", "application/json");
            // setDoOutput has to be set before getOutputStream, which fails on a connection not
            // marked for output.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            out = new PrintWriter(connection.getOutputStream());//参数输出流
            out.print(param);//写入参数
            // Flushing pushes the body out before getInputStream sends the request and waits for
            // the reply.
            out.flush();//刷新
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));//获取返回结果
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, so a reply of "a" newline "b" comes back as
                // "ab".
                result += line;
            }
        } catch (Exception e) {
            // On any failure the method still returns whatever was read so far, often the empty
            // string, instead of throwing.
            ShowLog("send post exception", true);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ShowLog("send post io exception", true);
            }
        }

        ShowLog("POST result=" + result);
        return result;
    }

    /**
     * Unity's static current activity; every asset and preference helper below reads through it.
     */
    public static Activity GetCurrentActivity() {
        return UnityPlayer.currentActivity;
    }


    public static Application GetApplication() {
        return GetCurrentActivity().getApplication();
    }

    /**
     * Asset holding a JSON object whose top-level keys are channel names, each mapping to an
     * object of that channel's parameters.
     */
    private static final String channelFileName = "channel.json";

    /**
     * 获取指定渠道的参数
     */
    public static Dictionary<String, String> getChannelParameter(String channel) {
        Dictionary<String, String> parameter = new Hashtable<>();

        // channel.json is reread from the assets on every call; nothing is cached.
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = GetCurrentActivity().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)))) {

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }

            try {
                JSONObject firstJsonObject = new JSONObject(sb.toString());
                // An unknown channel makes getJSONObject throw, which the outer catch turns into
                // an empty dictionary. For {"a":{"k":"v"}} and channel "a" the result is {k=v}.
                JSONObject secondJsonObject = firstJsonObject.getJSONObject(channel);

                Iterator<String> iterator = secondJsonObject.keys();
                while (iterator.hasNext()) {
                    // 获得key
                    String key = iterator.next();
                    String value = "";
                    try {
                        // A failure on one key is logged and only that key is skipped; the loop
                        // continues with the rest.
                        value = secondJsonObject.getString(key);
                        parameter.put(key, value);
                    } catch (JSONException e) {
                        ShowLog("getChannelParameter json exception", true);
                    }
                }
            } catch (JSONException e) {
                ShowLog("getChannelParameter json exception 2", true);
            }
        } catch (IOException e) {
            ShowLog("getChannelParameter io exception", true);
        }

        ShowLog(parameter.toString());

        return parameter;
    }

    /**
     * 获取指定JOSN中的每一个字段，返回Dictionary
     */
    public static Dictionary<String, String> getStringByJosn(String str) {
        Dictionary<String, String> parameter = new Hashtable<>();
        // null, "" and "null" return an empty dictionary without any parse attempt.
        if (IsResultNull(str)) {
            return parameter;
        }
        try {
            JSONObject byJsonObject = new JSONObject(str);
            Iterator<String> iterator = byJsonObject.keys();
            while (iterator.hasNext()) {
                // 获得key
                String key = iterator.next();
                String value = "";
                try {
                    value = byJsonObject.getString(key);
                    parameter.put(key, value);
                } catch (JSONException e) {
                    ShowLog("getStringByJosn json exception 1", true);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object, such as an array like [1], yields an empty
            // dictionary.
            ShowLog("getStringByJosn json exception 2", true);
        }

        return parameter;
    }

    /**
     * 获取渠道列表
     */
    public static List<String> getChannelLsit() {
        // Returned only when channel.json can't be read or parsed; on success the list built by
        // getKeys is returned instead.
        List<String> channelList = new LinkedList<>();
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = GetCurrentActivity().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(channelFileName)))) {

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }

            try {
                JSONObject byJsonObject = new JSONObject(sb.toString());
                return getKeys(byJsonObject);
            } catch (JSONException e) {
                ShowLog("getChannelLsit json exception", true);
            }
        } catch (IOException e) {
            ShowLog("getChannelLsit io exception", true);
        }

        return channelList;
    }

    public static String getChannelString() {
        // Serialises the channel names as {"channels":[...]}; with keys a and b the result is
        // {"channels":["a","b"]}. With no channels the result is the empty string, not an empty
        // JSON object.
        String jsonString = "";
        ShowLog("javastartgetchannel");
        List<String> channelList = SDKTool.getChannelLsit();
        if (channelList.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray arrayList = new JSONArray();
                for (int i = 0; i < channelList.size(); i++) {
                    arrayList.put(channelList.get(i));
                }
                jsonObject.put("channels", arrayList);
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
                ShowLog("getChannelString json exception", true);
            }
        }
        ShowLog("endgetchannel=" + jsonString);
        return jsonString;
    }

    private static List<String> getKeys(JSONObject json) {
        List<String> keyList = new LinkedList<>();
        // Keys come out in whatever order the JSONObject iterator yields, and getChannelString
        // keeps that order.
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            // 获得key
            keyList.add(iterator.next());
        }
        return keyList;
    }
    /**
     * 判断返回数据是object 还是 array
     */
    @SuppressWarnings("unused")
    private static int testIsArrayORObject(String data){
        // Tries an array first, then an object: 2 means array, 1 means object, 0 means neither
        // parses.
        try {
            new JSONArray(data);
            return 2;
        } catch (JSONException e) {
            try {
                new JSONObject(data);
                return 1;
            } catch (JSONException e1) {
                return 0;
            }
        }
    }
    /**
     * Asset read for the url, debug and screen keys.
     */
    private static final String configFileName = "config.json";

    /**
     * 读取配置数据
     */
    public static String getConfig(String configName, String configKey) {
        // Returns the key's value as a string, "" when the file isn't valid JSON or lacks the key,
        // and null when the asset can't be opened or read; ShowLog relies on the null case to
        // detect a missing file.
        StringBuilder sb = new StringBuilder();

        AssetManager assetManager = GetCurrentActivity().getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(configName)))) {

            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }

            try {
                JSONObject firstJsonObject = new JSONObject(sb.toString());

                return firstJsonObject.getString(configKey);
            } catch (JSONException e) {
                // Logs through Log.e rather than ShowLog, since ShowLog calls getConfig and would
                // recurse back into it.
                Log.e(debugTag, "getConfig JSONException");
                return "";
            }
        } catch (IOException e) {
            Log.e(debugTag, "getConfig IOException");
            return null;
        }
    }

    /**
     * 获取当前运行Activity
     */
    public static Activity getNowActivity() {
        try {
            // Reads the framework's ActivityThread by reflection: its mActivities map holds one
            // record per activity, and the first record whose paused flag is false supplies the
            // returned activity.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            // Iteration follows the map's own order, so with several unpaused records the one
            // returned is whichever the map yields first.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            ShowLog("getNowActivity ClassNotFoundException", true);
        } catch (InvocationTargetException e) {
            ShowLog("getNowActivity InvocationTargetException", true);
        } catch (NoSuchMethodException e) {
            ShowLog("getNowActivity NoSuchMethodException", true);
        } catch (NoSuchFieldException e) {
            ShowLog("getNowActivity NoSuchFieldException", true);
        } catch (IllegalAccessException e) {
            ShowLog("getNowActivity IllegalAccessException", true);
        }
        // Reached when no record is unpaused or any reflective step fails; callers get null in
        // both cases.
        return null;
    }

    public static String getCheckUrl() {
        // Yields null when config.json can't be read and "" when it has no url key, as getConfig
        // defines.
        return getConfig(configFileName, "url");
    }

    /**
     * Caches the debug flag once it is non-empty; while config.json lacks the key, getConfig
     * returns "" and the file is reread on every log call.
     */
    private static String debug = "";
    private static final String debugName = "debug";
    private static final String debugTag = "TBLOG";
    public static void ShowLog(Object message) {
        ShowLog(message, false);
    }

    public static void ShowLog(Object message, boolean isError) {
        boolean isDebug = false;
        // A null from getConfig means config.json itself couldn't be read; that is reported every
        // time, whatever the debug flag says.
        if (getConfig(configFileName, debugName) != null) {
            debug = debug.isEmpty() ? getConfig(configFileName, debugName) : debug;
            // Only the exact text "true" turns output on; "True" or "1" leave logging off.
            isDebug = debug.equals("true");
        } else {
            Log.e(debugTag, "getConfig is null, configFileName=" + configFileName + " " + "debugName=" + debugName);
        }

        if (isDebug) {
            if (isError) {
                Log.e(debugTag, message.toString());
            } else {
                Log.i(debugTag, message.toString());
            }
        }
    }

    /**
     * Cached screen orientation setting, filled on the first Islandscape call that reads a
     * non-empty value.
     */
    private static String islandscape = "";
    private static final String screenName = "screen";

    public static Boolean Islandscape() {
        islandscape = islandscape.isEmpty() ? Objects.toString(getConfig(configFileName, screenName), "") : islandscape;
        // Returns true only for the exact value "landscape"; any other setting, including "",
        // gives false.
        return islandscape.equals("landscape");
    }

    public static void SetPreferencesInt(String key, int value){
        // Writes to the private "TBSDK" preferences; commit blocks until the value is stored.
        SharedPreferences sharedata = GetCurrentActivity().getSharedPreferences("TBSDK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int GetPreferencesInt(String key){
        SharedPreferences sharedata = GetCurrentActivity().getSharedPreferences("TBSDK", Context.MODE_PRIVATE);
        // A key that was never set reads as 0, so a stored 0 can't be told apart from a missing
        // entry.
        return sharedata.getInt(key, 0);
    }
}
