package com.tellaza.zgh5.jni;

import org.json.JSONObject;

/**
 * The calls the game page makes into the app through the JniTool bridge.
 */
public interface IJni {
    void loginState(JSONObject obj);

    void login(JSONObject obj);

    void pay(JSONObject obj);

    void enterGame(JSONObject obj);

    void report(JSONObject obj);

    void openURL(JSONObject obj);

    /**
     * The last two calls carry no JSON, so the bridge forwards them without parsing anything.
     */
    void openHuaweiGameBBS();

    void deletePlatformAccount();
}
