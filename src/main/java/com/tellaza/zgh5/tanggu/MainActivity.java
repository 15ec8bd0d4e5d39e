/*
 * Hosts a web game in a full-screen WebView and connects it to a native SDK through the IJni
 * callbacks. onCreate builds a loading screen whose progress bar and tip text are driven by Timer
 * tasks running off the UI thread, and these hop back to it with runOnUiThread through the static
 * instance field. initX5 later defers new_init, which speeds the bar towards 99% and creates a
 * hidden WebView that loads gameUrl. The first enterGame call stops the tips, fills the bar and
 * reveals the WebView. Lifecycle events are forwarded to ZSwanCore, and configuration changes can
 * push the content down by the status bar height.
 */
package com.tellaza.zgh5.tanggu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.lanvadex.msdk.ZSwanCore;
import com.tencent.smtt.utils.TbsLog;
import com.tellaza.zgh5.jni.IJni;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.sdk.SdkTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden IJni methods (login, pay, enterGame, report, openURL and others) are the
 * callbacks this activity must supply; most of them delegate to SdkTool or ZSwanCore, while
 * enterGame drives the loading screen itself.
 */
public class MainActivity extends Activity implements IJni {

    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and read from timer threads and dialog listeners; it is null until the first
     * onCreate runs.
     */
    public static MainActivity instance = null;

    public static boolean isLoadX5 = false;

    public static final String PHONE_REALME = "realme";
    public static final String PHONE_OPPO = "OPPO";

    /**
     * Static, so it keeps its value across activity recreation within one process. It turns false
     * on the first enterGame call, which makes later enterGame calls return at once and makes
     * onResume and onPause start sending visibility messages.
     */
    public static boolean isFirstEnterGame = true;

    private ProgressBar mPageLoadingProgressBar = null;
    public ImageView imageView;
    private TextView mTextView = null;
    public TextView mTips = null;

    public WebView mWebView = null;

    public Timer mTimer;
    public Timer newTimer;

    /**
     * Amount added per 100 ms tick in new_init's progress timer; once progress passes 90% it drops
     * by one per tick, down to a floor of 1.
     */
    public int pressAddSpeed = 10;
    public int tipsIndex = 0;

    public Timer tipsTimer;
    public String tipsText = "游戲初始化中,請稍候...";

    public String tipsTextDian = "";

    /**
     * Only the value modulo 3 is used by the tips timer: 1 picks from codeNamelist, 2 picks from
     * resNamelist, and any other remainder leaves randStr unchanged.
     */
    public int loadSection = 0;
    public String randStr = "";
    /**
     * Both arrays hold exactly 15 entries, which matches the "% 15" index used by the tips timer.
     */
    public String[] resNamelist = {"PVP/1fengyang_1.tmx","Pve/family_2yi.tmx","pve1.tmx","3_a3.png","73434_c11.tmx","72_c4.tmx","76_c5.tmx","5754_c8.tmx","656_c483.tmx","1fengyang_13232.tmx","PVP/1feng_1021.png","Pve/family_201.png","pve1.png","3dfd_ad3.png","1ff_add2.png"};
    public String[] codeNamelist = {"module.activitys" ,"module.arena" ,"module.army" ,"module.armyfight" ,"module.bag" ,"module.equiptraining" ,"module.fenxiang" ,"module.guide","module.fulika", "common.assets", "common.cdmgr", "common.layers", "common.net", "common.scene", "common.sound"};

    private Boolean isGetAward = false;
    private String[] permissions;

    /**
     * Request code passed to requestPermissions in getPermission; the result comes back through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;


    private boolean mHasShowDownloadActive = false;

    private int requestLimitTimes = 0;
    private boolean isGoToSetting = false;

    private boolean isActiveGetLimit = false;

    private boolean isInitAd = false;

    private Handler topBarHandler = new Handler(Looper.getMainLooper());
    private boolean  isExecuted = false;

    /**
     * Ends up as the id of the first display reported in STATE_ON, or stays DEFAULT_DISPLAY if
     * none is on.
     */
    private int m_curDisplayID = Display.DEFAULT_DISPLAY;

    /**
     * Loaded by new_init, and also the reference origin that isGameOrigin compares navigations
     * against.
     */
    private String gameUrl = "https://game-cdn.example/rhapp/index.html?log_on_off=0&vconsole=0";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which initAndroidUI calls
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Each setSystemUiVisibility call replaces the whole flag set, so after this line only
        // HIDE_NAVIGATION is in effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);



        //设置允许延伸到刘海区
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets the window draw into
        // the cutout on the short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        Log.d("TBSX5", "onCreate Began");

        // Must be set before initAndroidUI, because setProgressBar, which initAndroidUI calls
        // right away, posts through instance.runOnUiThread.
        instance = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setStatusBarTranslucent();

        initAndroidUI();

        //动态权限
        permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };



        Log.d("TBSX5", "permissionsS");

        Log.d("TBSX5", "checkPermission");

        initAdSystem();
        SdkTool.getInstance().initSDK();

        isEmulator();

        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = dm.getDisplays();
        // Keeps the first display in STATE_ON and stops there; if none is on, the default display
        // id set at the field stays.
        for (int i = 0; i < displays.length; i++) {
            Display display = displays[i];
            if (display.getState() == Display.STATE_ON) {
                // 获得主屏幕
                m_curDisplayID = display.getDisplayId();

                break;
            }
        }

    }

    public void setStatusBarTranslucent() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * 隐藏底部虚拟导航栏
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void hideBottomUIMenu() {

        int flag;
        // From KitKat the flags also hide the status bar and add IMMERSIVE, so the bars stay
        // hidden until the user swipes from an edge; older versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);

    }

    /**
     * 检查是否已授予指定权限
     *
     * @return 需要申请返回false,否则返回true
     */
    private boolean checkPermission(String permission){
        // Returns true only for PERMISSION_GRANTED; any other result counts as still needing a
        // request.
        int p = ActivityCompat.checkSelfPermission(this, permission);
        return p== PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array yields true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            int checkPermissionResult = ContextCompat.checkSelfPermission(this, permission);
            if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void getPermission(String permission, String [] permissions){
        // The flag is set before the request, whose result is delivered asynchronously to
        // onRequestPermissionsResult with code REQUEST_EXTERNAL_STORAGE.
        isActiveGetLimit = true;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_EXTERNAL_STORAGE);
        // The toast appears only when the system reports that a rationale should be shown, which
        // is typically after an earlier denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开本应用的系统设置详情页
     */
    private void openSettingActivity(Activity activity, String msg) {
        Intent intent = new Intent();
        // Builds a "package:" URI from this app's package name so the settings screen opens on
        // this app's details page; isGoToSetting records that the user was sent there.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Log.d(TAG, "getPackageName(): " + activity.getPackageName());
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        isGoToSetting = true;
        activity.startActivity(intent);

    }

    private void showDialog() {
        // Touching outside does not dismiss the dialog. The positive button opens app settings,
        // and the negative button finishes the activity through the static instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("获取权限提示");
        builder.setMessage("请开通相关权限，否则无法正常使用本应用！");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openSettingActivity(MainActivity.instance, "");
            }
        });
        builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭页面或者退出app
                MainActivity.instance.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, and then the same result is passed to ZSwanCore.
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initAndroidUI() {
        // getIdByName returns 0 for an unknown name, so a renamed layout or view id fails here:
        // findViewById then returns null, and the setTextColor call below throws.
        setContentView(getIdByName("activity_main", "layout", getPackageName(), this));
        imageView = findViewById(getIdByName("imageView1", "id", getPackageName(), this));
        mPageLoadingProgressBar = findViewById(getIdByName("progressBar1", "id", getPackageName(), this));
        mTextView = findViewById(getIdByName("textView2", "id", getPackageName(), this));
        mTextView.setTextColor(Color.parseColor("#000000"));
        mTips = findViewById(getIdByName("tips", "id", getPackageName(), this));
        // With a max of 1000, the bar starts at 1000 / 10 = 100, shown as "10.0%".
        mPageLoadingProgressBar.setMax(1000);
        setProgressBar(mPageLoadingProgressBar.getMax() / 10);
        mTimer = new Timer();
        // After 1 s, this adds 1 every 600 ms while progress is below 500; climbing from 100 to
        // 500 therefore takes 400 ticks, about 4 minutes, unless new_init replaces this timer
        // first.
        mTimer.schedule(new TimerTask() {
            public void run() {
                int progress = mPageLoadingProgressBar.getProgress();
                if (progress < mPageLoadingProgressBar.getMax() / 2) {
                    setProgressBar(progress + 1);
                    Log.d(TAG, "initAndroidUI mTimer:progress = " + (progress + 1));
                }
            }
        }, 1000, 600);

        tipsTimer = new Timer();
        // Every 100 ms after a 1 s delay, this picks a random index from 0 to 14 and takes a name
        // from the list chosen by loadSection. While loadSection is 0, randStr stays empty and no
        // name is shown.
        tipsTimer.schedule(new TimerTask() {
            public void run() {
                tipsTextDian = "";
                Random random = new Random();
                int ranNum = Math.abs(random.nextInt()) % 15;
                if(loadSection % 3 == 1){
                    randStr = codeNamelist[ranNum];
                }else if(loadSection % 3 == 2){
                    randStr = resNamelist[ranNum];
                }
                // TimerTask runs on the Timer's own thread, so the TextView update is posted to
                // the UI thread.
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        if (randStr != "") {
                            mTips.setGravity(Gravity.START);
                            mTips.setText(tipsText + ":" + randStr);
                        }
                    }
                });
                tipsIndex++;
            }
        }, 1000, 100);
    }

    private void setProgressBar(int value) {
        // The bar is set on the caller's thread, and only the percentage label is posted to the UI
        // thread.
        mPageLoadingProgressBar.setProgress(value);
        instance.runOnUiThread(new Runnable() {
            public void run() {
                int max = mPageLoadingProgressBar.getMax();
                int b = value * 100;
                // b / max is integer division before the float conversion. For value 123 with max
                // 1000, 12300 / 1000 = 12, so the label reads "12.0%"; for value 500 it reads
                // "50.0%".
                float s = b / max;
                String progressStr = s + "%";
                mTextView.setText(progressStr);
            }
        });
    }

    /**
     * Defers new_init by 1 s and runs it on the UI thread. If no activity instance exists at that
     * moment, it only records isLoadX5 = true. It uses newTimer, so tipsTimer keeps the tip
     * rotation that enterGame cancels.
     */
    public void initX5() {
        Log.d("TBSX5", "initX5 Began");

        // Each call replaces newTimer, and onDestroy cancels only the latest one.
        newTimer = new Timer();
        newTimer.schedule(new TimerTask() {
            public void run() {
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        if (instance != null) {
                            instance.new_init();
                        }else{
                            isLoadX5 = true;
                            Log.d("TBSX5", "set isLoadX5 = true");
                        }
                    }
                });
            }
        },1000);


    }

    /**
     * Called by SdkTool once the SDK sign-in succeeded: the tips timer moves on to module names.
     */
    public void loginAccountComplete() {
        // The next tips tick then shows a random module name from codeNamelist.
        loadSection = 1;
    }

    public void initAdSystem() {
        // Only records the flag; nothing else is set up here.
        isInitAd = true;
    }

    public void showAD() {}

    public void loadAd(String codeId, int orientation, String AdId, String roleID, String zoneId) {}

    @SuppressLint("AddJavascriptInterface")
    public void new_init() {
        Log.d(TAG, "new_init");

        int max = mPageLoadingProgressBar.getMax();
        // Jumps the bar to 50% and cancels the slow timer from initAndroidUI, so the two timers
        // never both write progress.
        setProgressBar(max / 2);

        mTimer.cancel();
        mTimer = new Timer();
        // Traced from 500: steps of 10 reach 910 after 41 ticks. Above 900 the step shrinks by one
        // each tick (919, 927, 934, 940, 945, 949, 952, 954, 955), and then it adds 1 per tick
        // until progress reaches 990, where it stops until enterGame fills the bar.
        mTimer.schedule(new TimerTask() {
            public void run() {
                int progress = mPageLoadingProgressBar.getProgress();
                if (progress < mPageLoadingProgressBar.getMax() * 0.99) {
                    if(pressAddSpeed > 1){
                        if(progress > mPageLoadingProgressBar.getMax() * 0.9){
                            pressAddSpeed = pressAddSpeed - 1;
                        }
                    }
                    setProgressBar(progress + pressAddSpeed);
                    Log.d(TAG, "new_init mTimer:progress = " + (progress + 1));
                }

            }
        }, 1000, 100);

        // The WebView is created in code and layered over the loading layout. It stays INVISIBLE
        // so the loading screen remains in view until enterGame reveals it.
        mWebView = new WebView(MainActivity.this, null);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setMargins(0, 0, 0, 0);
        MainActivity.this.addContentView(mWebView, rl);
        mWebView.setVisibility(View.INVISIBLE);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                ZSwanCore.getInstance().onResume();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // URLs with the game's scheme, host and port load in the WebView. Any other URL
                // goes to an external ACTION_VIEW handler, and returning true stops the WebView
                // from loading it; a missing handler is only logged.
                if (isGameOrigin(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for url: " + url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                ZSwanCore.getInstance().onResume();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            // Both custom-view callbacks do nothing, so a page's fullscreen request shows no
            // custom view.
            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates these private directories if they do not exist yet, so the paths are
        // always valid.
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        Log.d(TAG, "---------path-----" + this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        Log.d(TAG, "---------path-----" + this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // This runs before loadUrl so that the interface it sets up is in place when the game page
        // loads.
        JniTool.initJSCallAndroid(mWebView);// 初始化JavaScript调用Android的接口

        long start =System.currentTimeMillis();
        mWebView.loadUrl(gameUrl);
        // loadUrl returns before the page loads, so this measures only the call itself, not page
        // load time.
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - start));
        // createInstance has to come first; CookieSyncManager.getInstance throws
        // IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    private boolean isGameOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri game = Uri.parse(gameUrl);
        return game.getScheme() != null && game.getScheme().equalsIgnoreCase(target.getScheme())
                && game.getHost() != null && game.getHost().equalsIgnoreCase(target.getHost())
                && game.getPort() == target.getPort();
    }

    public boolean isEmulator() {
        boolean res = false;
        // The fields are joined with no separator and lowercased, so a token can also match across
        // the boundary between two adjacent fields.
        String buildDetails = (Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
        if (buildDetails.contains("keyshlteatt") || buildDetails.contains("kot49h") || buildDetails.contains("generic") || buildDetails.contains("unknown") || buildDetails.contains("emulator") || buildDetails.contains("sdk") || buildDetails.contains("genymotion") || buildDetails.contains("x86") || buildDetails.contains("goldfish") || buildDetails.contains("test-keys")) {

            res = true;
        }
        Log.d(TAG, "isEmulator:buildDetails = " + buildDetails);
        Log.d(TAG, "isEmulator:res = " + res);
        return res;
    }

    public String getPhoneInfo() {
        // Returns a JSON string with five keys, each set to the same fixed digit string; no device
        // or network data is read.
        JSONObject obj = new JSONObject();
        try {
            obj.put("UA", "000000000000000");
            obj.put("IMSI", "000000000000000");
            obj.put("IMEI", "000000000000000");
            obj.put("OperatorName", "000000000000000");
            obj.put("NetworkState", "000000000000000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public void loginState(JSONObject obj) {
    }

    @Override
    public void login(JSONObject obj) {
        // The obj argument is ignored; login details are requested from SdkTool.
        SdkTool.getInstance().getLoginInfo();
    }

    @Override
    public void pay(final JSONObject obj) {
        Log.d(TAG,"-------pay---"+obj);

        if(obj == null){
            Log.d(TAG,"null--------------");
        }

        // SdkTool.pay runs on the UI thread; a null obj is logged and still passed on.
        instance.runOnUiThread(new Runnable() {
            public void run() {
               SdkTool.getInstance().pay(obj);
            }
        });
    }

    @Override
    public void enterGame(JSONObject obj) {
        if (isFirstEnterGame == false) {
            return;
        }
        isFirstEnterGame = false;

        // Stops the rotating tips and the progress timer from new_init before the final timer
        // takes over.
        tipsTimer.cancel();
        mTimer.cancel();
        mTimer = new Timer();
        // The first tick, with no delay, sets the bar to 1000. The next tick sees progress at max
        // and, on the UI thread, cancels the timer and shows the WebView, so the game appears
        // about 100 ms after the bar fills.
        mTimer.schedule(new TimerTask() {
            public void run() {
                int progress = mPageLoadingProgressBar.getProgress();
                if (progress < mPageLoadingProgressBar.getMax()) {
                    setProgressBar(mPageLoadingProgressBar.getMax());
                    Log.d(TAG, "enterGame " + progress + " mTimer:progress = " + mPageLoadingProgressBar.getMax());
                } else {
                    instance.runOnUiThread(new Runnable() {
                        public void run() {
                            mTimer.cancel();
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 0, 100);
    }

    @Override
    public void report(JSONObject obj) {
        // Forwards through the static SdkTool.instance field rather than getInstance().
        SdkTool.instance.report(obj);
    }

    /**
     * If "url" is missing, the error is logged and an empty URI is passed to ACTION_VIEW. If no
     * app handles the URI, it is only logged.
     */
    @Override
    public void openURL(JSONObject obj) {
        Log.d(TAG, "openURL");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String urlString = "";
        try {
            Log.d(TAG, obj.getString("url"));
            urlString = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Uri contentUrl = Uri.parse(urlString);
        intent.setData(contentUrl);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for url: " + urlString);
        }
    }

    @Override
    public void openHuaweiGameBBS() {
        Log.d(TAG, "openHuaweiGameBBS");
        // Opens the user center through ZSwanCore.openLeDouUserCenter.
        ZSwanCore.getInstance().openLeDouUserCenter(this);
    }

    @Override
    public void deletePlatformAccount() {
        Log.d(TAG, "deletePlatformAccount");
        ZSwanCore.getInstance().deletePlatformAccount(this);
    }

    public static int getIdByName(String name, String type, String packageName, Context context) {
        int id = 0;
        try {
            // getIdentifier returns 0 for a name it cannot find without throwing, so the catch
            // only covers other failures; callers get 0 in both cases.
            id = context.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            String str = " TYPE:" + type + ",RES:" + name + " NOT FOUND!";
            System.out.println(str);
        }
        return id;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; ZSwanCore.exitGame
        // decides what happens.
        ZSwanCore.getInstance().exitGame(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ZSwanCore.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZSwanCore.getInstance().onResume();

        // Before the first enterGame, nothing is sent. After it, the page receives
        // {"visible":true} here and {"visible":false} in onPause through JniTool.pageVisibility.
        if (isFirstEnterGame == false) {
            Log.d(TAG, "onResume");
            JSONObject obj = new JSONObject();
            try {
                obj.put("visible", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JniTool.pageVisibility(obj);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZSwanCore.getInstance().onPause();

        if (isFirstEnterGame == false) {
            Log.d(TAG, "onPause");
            JSONObject obj = new JSONObject();
            try {
                obj.put("visible", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JniTool.pageVisibility(obj);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ZSwanCore.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZSwanCore.getInstance().onDestroy();
        // mTimer and tipsTimer are always created in initAndroidUI, but newTimer and mWebView
        // exist only after initX5 and new_init have run, hence the null checks.
        mTimer.cancel();
        tipsTimer.cancel();
        if (newTimer != null) {
            newTimer.cancel();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * Only OPPO or realme brands (exact, case-sensitive match) and OPPO foldables are adjusted.
     * The WebView is detached and re-added with the new top margin, because addContentView needs a
     * view without a parent. Before new_init has created mWebView, only the loading screen moves.
     */
    private void topBarByOppo(int p_topMargin){
        Log.d(MainActivity.TAG, "topBarByOppo: "+Build.BRAND);

        if (Build.BRAND.equals(PHONE_OPPO) || Build.BRAND.equals(PHONE_REALME) || isOPPOFold()) {
            Log.d(MainActivity.TAG, "topBarByOppo1: "+Build.BRAND);
            Log.d(MainActivity.TAG, "topBarByOppo2: "+Build.BRAND);
            if (mWebView != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.setMargins(0, p_topMargin, 0, 0);
                instance.addContentView(mWebView, rl);
            }
            // imageView0 gets top padding rather than a margin, so its content moves down while
            // the view's bounds stay where they are.
            ImageView imageView0 = findViewById(getIdByName("imageView0", "id", getPackageName(), this));


            imageView0.setPaddingRelative(0, p_topMargin, 0, 0);

        }
    }

    public static boolean isOPPOFold() {
        boolean isFold = false;
        Class<?> cls;
        try {
            // The vendor class is looked up by reflection. On devices without it,
            // ClassNotFoundException is caught and the method returns false; a non-Boolean result
            // also leaves false.
            cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method method_getInstance = cls.getMethod("getInstance");
            Object configManager = method_getInstance.invoke(null);

            Method method_hasFeature = cls.getDeclaredMethod("hasFeature", String.class);
            Object result = method_hasFeature.invoke(configManager,  "oplus.hardware.type.fold");
            if(result instanceof Boolean) {
                isFold = (boolean) result;
            }

        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return isFold;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);

        // After forwarding, this re-measures the window, because a resize can mean a floating or
        // split window that needs a top offset.
        setWindowOppo();
    }

    private void setWindowOppo(){
        int t_height = 0;
        int t_width = 0;
        // Up to API 29, the window size comes from display metrics; later versions use the bounds
        // of the current window metrics.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            t_height = getResources().getDisplayMetrics().heightPixels;
            t_width = getResources().getDisplayMetrics().widthPixels;
        } else{
            final WindowManager windowManager = this.getSystemService(WindowManager.class);
            final WindowMetrics currentWindowMetrics = windowManager.getCurrentWindowMetrics();
            if (currentWindowMetrics != null) {
                Log.i(TAG, "onConfigurationChanged:"+currentWindowMetrics.getBounds());
                final Rect rect = currentWindowMetrics.getBounds();
                t_height = rect.height();
                t_width = rect.width();
            }

        }
        Log.i(TAG, "onConfigurationChanged:浮框"+t_width + ":" + t_height);

        int t_screenWidth;
        int t_screenHeight;

        // Uses the full screen size as the reference: the default display on older versions, and
        // the maximum window bounds from API 30.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            t_screenWidth = windowManager.getDefaultDisplay().getWidth();
            t_screenHeight = windowManager.getDefaultDisplay().getHeight();
        } else{
            final WindowMetrics maximumWindowMetrics = getWindowManager().getMaximumWindowMetrics();
            final Rect maxWindowRect = maximumWindowMetrics.getBounds();
            t_screenWidth = maxWindowRect.width();
            t_screenHeight = maxWindowRect.height();
        }

        Log.i(TAG, "onConfigurationChanged:屏幕"+t_screenWidth + ":" + t_screenHeight);

        // An unmeasured window (zero width or height) resets the offset to 0.
        if (t_height <= 0 || t_width <= 0){
            topBarByOppo(0);
            return;
        }

        // For example, a 1080x1200 window on a 1080x2400 screen is shorter and no wider, so it
        // gets the status bar height as its top margin; a 1080x2400 window gets 0.
        if (t_height < t_screenHeight && t_width <= t_screenWidth){
            int result = getStatusBarHeight();
            Log.i(TAG, "onConfigurationChanged:触发"+result);

                topBarByOppo(result);

        } else {
            topBarByOppo(0);
        }

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name; if it is absent, the
        // result stays 0.
        int resourceID = getBaseContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceID > 0) {
            result = getBaseContext().getResources().getDimensionPixelSize(resourceID);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("barHeight", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The height is also logged through SdkTool as {"barHeight": n} before being returned.
        SdkTool.instance.printLog(obj);
        return result;
    }
}
