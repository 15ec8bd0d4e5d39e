/*
 * One instance, made on the first getInstance call, holds the signed-in user and the paid switch,
 * so both carry over between callers until reset. login posts its success to the main looper, so
 * the answer arrives only when that looper runs; every other callback here fires before its call
 * returns. logout clears the user that a later paid answer passes along.
 */
package com.dalmeza.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalmeza.callback.YYWAccountLogOffApiCallback;
import com.dalmeza.callback.YYWAnimCallBack;
import com.dalmeza.callback.YYWApiCallback;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;

import java.util.UUID;

/**
 * Stand-in for the DalmeZa channel SDK (sign-in, billing, platform), which no registry serves. It
 * is not the SDK: it signs one local account in, answers every payment unpaid unless a test's own
 * call to setPaid(true) said otherwise, and logs each request with its values.
 */
public class DalmeZa {

    private static final String TAG = "DalmeZa";
    private static DalmeZa instance;

    private YYWUser user;
    private boolean paid;

    public static DalmeZa getInstance() {
        if (instance == null) {
            instance = new DalmeZa();
        }
        return instance;
    }

    /** For tests only: whether the next payments are answered paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity) {
        Log.d(TAG, "initSdk " + activity);
    }

    public void launchActivityOnCreate(Activity activity) {
        Log.d(TAG, "launchActivityOnCreate " + activity);
    }

    public void launchActivityonOnNewIntent(Intent intent) {
        Log.d(TAG, "launchActivityonOnNewIntent " + intent);
    }

    public void anim(Activity activity, YYWAnimCallBack callBack) {
        Log.d(TAG, "anim " + activity);
        callBack.onAnimSuccess("anim", null);
    }

    /** The sign-in screen answers later, on the main thread, as the SDK's own UI would. */
    public void login(Activity activity, final YYWUserCallBack callBack) {
        Log.d(TAG, "login " + activity);
        final YYWUser signedIn = new YYWUser();
        signedIn.uid = "10001";
        signedIn.userName = "standin";
        signedIn.token = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                user = signedIn;
                Log.d(TAG, "login success uid=" + signedIn.uid);
                callBack.onLoginSuccess(signedIn, null);
            }
        });
    }

    public void doGetVerifiedInfo(Activity activity, YYWApiCallback callback) {
        Log.d(TAG, "doGetVerifiedInfo " + activity);
        callback.onVerifySuccess("verified");
    }

    public void pay(Activity activity, YYWOrder order, YYWPayCallBack callBack) {
        Log.d(TAG, "pay " + order + " paid=" + paid);
        if (paid) {
            callBack.onPaySuccess(user, order, null);
        } else {
            callBack.onPayFailed("unpaid", null);
        }
    }

    public void setData(Activity activity, String key, String roleName, String roleLevel, String serverID,
                        String serverName, String roleCreatTime, String stage) {
        Log.d(TAG, "setData key=" + key + " roleName=" + roleName + " roleLevel=" + roleLevel + " serverID="
                + serverID + " serverName=" + serverName + " roleCreatTime=" + roleCreatTime + " stage=" + stage);
    }

    public void accountLogOff(Activity activity, String uid, String roleId, YYWAccountLogOffApiCallback callback) {
        Log.d(TAG, "accountLogOff uid=" + uid + " roleId=" + roleId);
        callback.accountLogOffSuccess(uid);
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout " + user);
        user = null;
    }

    public void exit(Activity activity, YYWExitCallback callback) {
        Log.d(TAG, "exit " + activity);
        callback.onExit();
    }

    public void oPenGameForum(Activity activity) {
        Log.d(TAG, "oPenGameForum " + activity);
    }
}
