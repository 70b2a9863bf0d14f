package com.pritevo.sdk;

import com.pritevo.sdk.api.AndroidSDKBase.StateType;

/**
 * One result for Unity; CallUnity sends its state and strings as JSON. The strings start empty so
 * that JSON always carries every key.
 */
public class CallBackData {
    public StateType stateType;
    public String accountId = "";
    public String token = "";
    public String uid = "";
    public String error = "";
    public String errcode = "";
    public long time;

    public CallBackData() {
    }

    public CallBackData(StateType stateType) {
        this.stateType = stateType;
    }

    public CallBackData(StateType stateType, String error) {
        this.stateType = stateType;
        this.error = error;
    }
}
