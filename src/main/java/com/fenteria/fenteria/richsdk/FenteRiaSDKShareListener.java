package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Receives FenteRiaSDKPlatform's share codes (35: shared and reported, 36: failed).
 */
public interface FenteRiaSDKShareListener {
    void onCallBack(int callbackType, Map<String, String> result);
}
