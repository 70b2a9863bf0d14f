package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Receives FenteRiaSDKPlatform's general result codes (init, login, logout, role, pay ...).
 */
public interface FenteRiaSDKListener {
    void onCallBack(int callbackType, Map<String, String> result);
}
