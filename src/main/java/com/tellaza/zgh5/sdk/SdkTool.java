/*
 * Turns requests from the game's JNI layer (login, payment, role reporting, account log-off,
 * forum, exit) into DalmeZa SDK calls and sends results back through JniTool. initSDK initialises
 * the SDK and starts a login right away. A successful login fills loginInfo and sets isLogin. The
 * game then gets that data in one of two ways: getLoginInfo hands it over at once, or, if login
 * has not finished, it sets isWaitLogin so the success callback pushes it. SDK logout and account
 * log-off both lead to reLoginByLoginOut, which clears isLogin, resets the activity's game state
 * and starts a new login.
 */
package com.tellaza.zgh5.sdk;

import android.util.Log;
import android.view.View;

import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.tanggu.MainActivity;
import com.dalmeza.callback.YYWAccountLogOffApiCallback;
import com.dalmeza.callback.YYWApiCallback;
import com.dalmeza.callback.YYWExitCallback;
import com.dalmeza.callback.YYWPayCallBack;
import com.dalmeza.callback.YYWUserCallBack;
import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;
import com.dalmeza.main.DalmeZa;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the game's JNI layer and the DalmeZa SDK. Every SDK call runs against
 * MainActivity.instance, so that activity must exist before any method here is used.
 */
public class SdkTool implements ISdk{

    private static final String TAG = "SdkTool";
    public static SdkTool instance;

    /**
     * Null until the first successful login; afterwards it holds puid, token, platform (under the
     * key "plantform") and userName.
     */
    public JSONObject loginInfo;
    /**
     * Sent to the game inside loginInfo under the key "plantform".
     */
    public String platform = "40";
    public String aid = "39339";
    public String qmzgNew = "0";
    /**
     * Set in onLoginSuccess and cleared by reLogin and reLoginByLoginOut; getLoginInfo uses it to
     * choose between answering now and waiting.
     */
    private boolean isLogin;
    /**
     * Set only by getLoginInfo and never cleared here, so once the game has asked early, every
     * later successful login also pushes its result to the game.
     */
    private boolean isWaitLogin;

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Creates the shared instance lazily on first call; later calls return the same object.
     */
    public static SdkTool getInstance(){
        if (instance == null){
            instance = new SdkTool();
        }
        return instance;
    }
    @Override
    public void initSDK() {
        Log.d("TBSX5","initSDK");
        init();
    }

    @Override
    public void login() {
        // Every callback runs against MainActivity.instance; only a successful login changes this
        // class's state.
        DalmeZa.getInstance().login(MainActivity.instance, new YYWUserCallBack() {
            @Override
            public void onLoginSuccess(YYWUser user, Object extra) {
                isLogin =true;
                System.out.println("登录成功--" + user);
                JSONObject json = new JSONObject();
                Log.d(TAG, "user.uid = " + user.uid);
                try {
                    json.put("puid", user.uid);
                    json.put("token", user.token);
                    json.put("plantform", platform);
                    json.put("userName", user.userName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //登录成功后的一些处理逻辑
                loginSuccessComplete();

                // loginInfo is assigned only after loginSuccessComplete has notified the activity
                // and started the verification request, so that work starts before loginInfo
                // exists.
                loginInfo = json;
                MainActivity.instance.initX5();
                // The result is pushed here only if the game asked before login finished;
                // otherwise the game pulls it later through getLoginInfo.
                if(isWaitLogin)
                    JniTool.loginResult(loginInfo);
            }

            @Override
            public void onLoginFailed(String message, Object extra) {
                System.out.println("登录失败--");
            }

            @Override
            public void onCancel() {
                System.out.println("登录取消--");

            }

            @Override
            public void onLogout(Object extra) {
                System.out.println("登出成功--");
                // A logout coming from the SDK goes through the same path as a game-requested
                // logout, so it ends in a fresh login.
                logout();
            }
        });
    }


    /**
     * Tells the activity the account is ready, then asks the SDK for the player's verified info; a
     * successful verification needs no action, but cancelling it closes the whole app.
     */
    private void loginSuccessComplete(){
        MainActivity.instance.loginAccountComplete();
        DalmeZa.getInstance().doGetVerifiedInfo(MainActivity.instance, new YYWApiCallback() {
            @Override
            public void onVerifySuccess(String s) {

            }

            @Override
            public void onVerifyCancel() {
                exitApp();
            }
        });
    }



    //注销账号
    public void accountLogOff(String data){
        // uid is read before roleId, so if uid is missing both stay "" even when roleId is
        // present; with only roleId missing, the call goes out with a real uid and an empty
        // roleId.
        JSONObject json = JniTool.stringToJson(data);
        String uid="";
        String roleId = "";
        try {
            uid = json.getString("uid");
            roleId = json.getString("roleId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DalmeZa.getInstance().accountLogOff(MainActivity.instance,uid,roleId, new YYWAccountLogOffApiCallback() {
            @Override
            public void accountLogOffSuccess(String data) {
                System.out.println("MainActivity  accountLogOffSuccess");
                // A successful log-off reuses logout, so the SDK session ends and the login screen
                // flow starts again.
                logout();
            }

            @Override
            public void accountLogOffFail(String data) {
                System.out.println("MainActivity  accountLogOffFail");
            }
        });
    }




    //游戏论坛
    public void  openGameForum(){
        // Opens the SDK forum for the current activity.
        DalmeZa.getInstance().oPenGameForum(MainActivity.instance);
    }

    @Override
    public void pay(JSONObject args)
    {
        HashMap<String,String> extParamsMap = new HashMap<>();
        String serverID = "";
        String RMB = "";
        String chargeId = "";
        String buyTitle = "";
        String buyName = "";
        String goodNum = "";
        String roleLevel = "";
        String roleName = "";
        String roleID = "";
        String serverName = "";
        String objJson = "";
        String vipLevel = "";
        String ext1 = "";
        String gameorder ="";
        // The logging lines read the same twelve keys before any assignment, so a single missing
        // key among them throws first and leaves every field "", including RMB, which then ends in
        // the failure reply below.
        try {
            Log.d(TAG,args.getString("serverID"));
            Log.d(TAG,args.getString("rmb"));
            Log.d(TAG,args.getString("chargeId"));
            Log.d(TAG,args.getString("buyTitle"));
            Log.d(TAG,args.getString("buyName"));
            Log.d(TAG,args.getString("goodNum"));
            Log.d(TAG,args.getString("roleLevel"));
            Log.d(TAG,args.getString("roleName"));
            Log.d(TAG,args.getString("roleID"));
            Log.d(TAG,args.getString("serverName"));
            Log.d(TAG,args.getString("objJson"));
            Log.d(TAG,args.getString("vipLevel"));
            serverID = args.getString("serverID");
            RMB = args.getString("rmb");
            chargeId = args.getString("chargeId");
            buyTitle = args.getString("buyTitle");
            buyName = args.getString("buyName");
            goodNum = args.getString("goodNum");
            roleLevel = args.getString("roleLevel");
            roleName = args.getString("roleName");
            roleID = args.getString("roleID");
            serverName = args.getString("serverName");
            objJson = args.getString("objJson");
            vipLevel = args.getString("vipLevel");

            // objJson is itself a JSON string; if it does not parse, gameorder and ext1 stay ""
            // while the outer fields are already set, so the order still goes out with an empty
            // game order.
            JSONObject obj = new JSONObject(objJson);
            gameorder = obj.getString("gameorder");
            ext1 = obj.getString("ext1");
            Log.d(TAG, "---- " + ext1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "rmb" must be a whole amount: "600" and "600.00" both give 600. An empty amount (any
        // key missing above) or a fractional one starts no purchase and is answered as a failure.
        long money;
        try {
            money = new BigDecimal(RMB).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            JSONObject payInfo = new JSONObject();
            try {
                payInfo.put("arg0", "rmb is not a whole amount: " + RMB);
                payInfo.put("result", 2);
            } catch (JSONException je) {
                je.printStackTrace();
            }
            JniTool.payResult(payInfo);
            return;
        }
        // Of the values read above, only gameorder, buyName, the amount, ext1 and chargeId reach
        // the SDK; the role and server fields are only logged.
        YYWOrder orderByServer = new YYWOrder(gameorder,buyName,money,ext1);
        orderByServer.setGoods_id(chargeId);
        // Each callback sends one payResult with a result code: 1 success, 2 failure, 3 cancel;
        // the same code 2 is used above for a bad amount.
        DalmeZa.getInstance().pay(MainActivity.instance, orderByServer,new YYWPayCallBack(){
            @Override
            public void onPayCancel(String message,Object extra) {
                System.out.println("支付退出");

                JSONObject payInfo = new JSONObject();
                try {
                    payInfo.put("arg0", message);
                    payInfo.put("arg1", extra);
                    payInfo.put("result", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JniTool.payResult(payInfo);
            }

            @Override
            public void onPayFailed(String message, Object extra) {
                System.out.println("支付失败");
                JSONObject payInfo = new JSONObject();
                try {
                    payInfo.put("arg0", message);
                    payInfo.put("arg1", extra);
                    payInfo.put("result", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JniTool.payResult(payInfo);
            }

            @Override
            public void onPaySuccess(YYWUser user, YYWOrder order,Object extra) {
                System.out.println("支付成功");
                JSONObject payInfo = new JSONObject();
                try {
                    // user and order are put in as objects, not as JSON, so what the game receives
                    // for them depends on how JSONObject serialises those types.
                    payInfo.put("user", user);
                    payInfo.put("order", order);
                    payInfo.put("arg2", extra);
                    payInfo.put("result", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JniTool.payResult(payInfo);
            }
        });
        Log.d(TAG, "pay: DalmeZa.getInstance().pay");
    }

    public void report(JSONObject args)
    {
        // type stays 0 if any key read in the try block is missing, and 0 falls to the default
        // case, so the report is dropped.
        int type = 0;
        HashMap<String,String> extParamsMap = new HashMap<>();
        String serverID = "";
        String serverName = "";
        String roleID = "";
        String roleName = "";
        String roleLevel = "";
        String roleCreatTime = "";
        String roleLevelChangeTime = "";
        String vipLevel = "";
        String vaccountId = "";
        int vZoneId = 0 ;
        String key = "";
        try {
            Log.d(TAG,args.getString("serverID"));
            Log.d(TAG,args.getString("serverName"));
            Log.d(TAG,args.getString("roleID"));
            Log.d(TAG,args.getString("roleName"));
            Log.d(TAG,args.getString("roleLevel"));
            Log.d(TAG,args.getString("roleCreatTime"));
            Log.d(TAG,args.getString("roleLevelChangeTime"));
            Log.d(TAG,args.getString("vipLevel"));
            Log.d(TAG, args.getString("type"));

            serverID = args.getString("serverID");
            serverName = args.getString("serverName");
            roleID = args.getString("roleID");
            roleName = args.getString("roleName");
            roleLevel = args.getString("roleLevel");
            roleCreatTime = args.getString("roleCreatTime");
            roleLevelChangeTime = args.getString("roleLevelChangeTime");
            vipLevel = args.getString("vipLevel");
            type = args.getInt("type");
            // oldZoneId and openId are read last and are not part of the logging reads, so if only
            // these are missing, type is already set and the report still goes out with a partial
            // key.
            vZoneId = args.getInt("oldZoneId");
            vaccountId = args.getString("openId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"report:serverID:" + serverID);
        Log.d(TAG,"report:serverName:" + serverName);
        Log.d(TAG,"report:roleID:" + roleID);
        Log.d(TAG,"report:roleName:" + roleName);
        Log.d(TAG,"report:roleLevel:" + roleLevel);
        Log.d(TAG,"report:roleCreatTime:" + roleCreatTime);
        Log.d(TAG,"report:roleLevelChangeTime:" + roleLevelChangeTime);
        Log.d(TAG,"report:vipLevel:" + vipLevel);
        Log.d(TAG,"report:" + extParamsMap.toString());

        // Builds the key as roleId_zoneId_accountId; for example roleID "1001", oldZoneId 7 and
        // openId "abc" give "1001_7_abc".
        key = roleID+"_"+vZoneId+"_"+vaccountId ; //上报key roleid_zoneid_accountid
        // Types 2, 3 and 4 are sent to the SDK with the stage values "1", "2" and "3"; types 1 and
        // 5 are only logged.
        switch (type) {
            case 1:
                Log.d(TAG,"report:上报类型" + type);
                break;
            case 2:
                DalmeZa.getInstance().setData(MainActivity.instance, key, roleName, roleLevel, serverID, serverName, roleCreatTime, "1");
                break;
            case 3:
                DalmeZa.getInstance().setData(MainActivity.instance, key, roleName, roleLevel, serverID, serverName, roleCreatTime, "2");
                break;
            case 4:
                DalmeZa.getInstance().setData(MainActivity.instance, key,  roleName, roleLevel, serverID, serverName, roleCreatTime, "3");
                break;
            case 5:
                Log.d(TAG,"report:上报类型" + type);
                break;
            default:
                break;
        }
    }


    /**
     * Ends the SDK session and then runs the full re-login flow.
     */
    public void logout() {
        DalmeZa.getInstance().logout(MainActivity.instance);
        Log.d(TAG,"logout: " + "DalmeZa.getInstance().logout");
        reLoginByLoginOut();
    }

    /**
     * Lets the SDK show its exit flow; the process ends only if the SDK calls onExit back.
     */
    public void onExit() {
        DalmeZa.getInstance().exit(MainActivity.instance,new YYWExitCallback(){
            @Override
            public void onExit() {
                System.out.println("退出");
                exitApp();
            }
        });
        Log.d(TAG,"onExit: " + "DalmeZa.getInstance().exit");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Sends the arguments to JniTool.showADResult unchanged.
     */
    public void printLog(JSONObject args)
    {
        JniTool.showADResult(args);
    }

    /**
     * Either delivers the stored login data now or sets a flag so the next successful login
     * delivers it.
     */
    public void getLoginInfo(){
        Log.d(TAG,"getLoginInfo");
        Log.d(TAG,"isLogin = " + isLogin);
        if(isLogin){
            JniTool.loginResult(loginInfo);
        }else{
            isWaitLogin = true;
        }
    }

    private void reLogin(){
        isLogin = false;
        login();
        if(MainActivity.instance.mWebView != null)
            MainActivity.instance.mWebView.reload();
    }

    /**
     * Resets the activity so the game starts again from its first section, hides the web view and
     * rebuilds the Android UI before logging in again.
     */
    private void reLoginByLoginOut(){
        isLogin = false;
        MainActivity.isFirstEnterGame = true;
        MainActivity.instance.loadSection = 0;

        if(MainActivity.instance.mWebView != null) {
            // Called on the UI thread, the runnable runs at once; called from another thread, it
            // is queued, so the login() below may start before the view is hidden.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"reLogin-----------MainActivity.instance.mWebView.setVisibility");
                    MainActivity.instance.mWebView.setVisibility(View.INVISIBLE);
                    MainActivity.instance.initAndroidUI();
                }
            });
        }
        login();
    }
    /**
     * finish() alone would leave the process running; System.exit(0) then ends it.
     */
    private  void  exitApp(){
        MainActivity.instance.finish();
        System.exit(0);
    }


    /**
     * Login starts right after initSdk, so calling initSDK is enough to show the login flow.
     */
    private void init(){
        System.out.println("初始化成功init");
        DalmeZa.getInstance().initSdk(MainActivity.instance);
        login();
    }
}
