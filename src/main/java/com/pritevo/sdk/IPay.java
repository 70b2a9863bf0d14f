package com.pritevo.sdk;

import java.util.Dictionary;

/**
 * Handed to AndroidSDKBase.StartPay: called with the game server's order number and extra data
 * once the order exists, so the channel SDK can start its own payment.
 */
public interface IPay {
    void StartPay(String chyoOrder, Dictionary<String, String> ex);
}
