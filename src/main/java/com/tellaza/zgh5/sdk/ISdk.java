package com.tellaza.zgh5.sdk;

import org.json.JSONObject;

/**
 * What the app asks of a channel SDK: set-up, sign-in, payment and the activity's pause/resume.
 */
public interface ISdk {
    void initSDK();

    void login();

    void pay(JSONObject args);

    /**
     * Pause and resume are forwarded by the activity. Implementations may leave them empty.
     */
    void onPause();

    void onResume();
}
