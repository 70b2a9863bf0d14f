package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Receives FenteRiaSDKPlatform's order codes (43: the order exists and Play billing may start).
 */
public interface FenteRiaSDKOrderListener {
    void onCallBack(int callbackType, Map<String, String> result);
}
