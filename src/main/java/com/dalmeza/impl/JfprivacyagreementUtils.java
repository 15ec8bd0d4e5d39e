/*
 * Shows a privacy-agreement dialog until the user accepts it, then reports the outcome through a
 * JfprivacyagreementListen. privacyAgreementShow reads an accepted flag from private
 * SharedPreferences: if it is "yes" it calls onAlreadyConfirm, otherwise it builds a dialog whose
 * WebView loads a bundled HTML page that can call back into Java through the GameApi bridge. The
 * agree button saves "yes" before calling onClickConfirm, while the refuse button must be pressed
 * twice before onClickCancel fires. The dialog field is shared between dialog creation and
 * dismissDialog.
 */
package com.dalmeza.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.dalmeza.utils.DeviceUtil;
import com.yd.qwzb.vivo.R;

public class JfprivacyagreementUtils{
	private Dialog dialog;
	public void privacyAgreementShow(Activity mactivity,String companyname,final JfprivacyagreementListen mlisten){
		
		// A missing entry yields the default "no", so a fresh install always reaches the dialog
		// branch.
		String isAgree =  getSPstring("privacyagreement","no",mactivity);
		System.out.print("privacyagreement:"+isAgree);
		if(isAgree.equals("yes")){		
			dismissDialog();
			// Fires without creating a dialog, so later calls to dismissDialog do nothing unless
			// an earlier dialog is still open.
			mlisten.onAlreadyConfirm();
		}else{
			createXieyiDialog(mactivity,mlisten,companyname);
		}
	}
	/**
	 * Keys are stored with a "kk" prefix in the "jfprivacyagreement" file, matching putSPstring so
	 * reads and writes address the same entry.
	 */
	private String getSPstring(String key,String defValue,Context mcontext){
		SharedPreferences sp = mcontext.getSharedPreferences("jfprivacyagreement", Context.MODE_PRIVATE);
		return sp.getString("kk"+key, defValue);
	}
	private boolean putSPstring(String key,String value,Context mcontext){
		SharedPreferences sp = mcontext.getSharedPreferences("jfprivacyagreement", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("kk"+key, value);
		// commit writes synchronously, so the flag is persisted before the agree handler goes on
		// to onClickConfirm.
		return ed.commit();
	}
	/**
	 * Resolves the app label through its resource id; any failure, including a label with no
	 * resource id (labelRes 0), is caught and gives null.
	 */
	public static synchronized String getAppName(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	/**
	 * Starts at 1 and is never reset, so it counts refusals across every dialog this instance
	 * creates.
	 */
	int clickCount = 1;
	private void createXieyiDialog(final Activity mactivity,final JfprivacyagreementListen mlisten,String companyname){
		dialog = new Dialog(mactivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mactivity)
				.inflate(R.layout.yinsixieyi_vivo, null);
		WebView mwebview = view.findViewById(R.id.gameuipracy_yinsiwebview);
		mwebview.getSettings().setJavaScriptEnabled(true);
		// Exposes the bridge to page scripts as window.GameApi; only its @JavascriptInterface
		// methods are callable from the page.
		mwebview.addJavascriptInterface(new JfprivacyAgreementJsApi(mactivity,getAppName(mactivity),companyname), "GameApi");
		Button mbutagree = view.findViewById(R.id.gameuipracy_agree);
		mbutagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				putSPstring("privacyagreement","yes",mactivity);
				dismissDialog();
				mlisten.onClickConfirm();
			}
		});
		Button mbutnoagree = view.findViewById(R.id.gameuipracy_noagree);
		mbutnoagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// First press: count 1 goes to 2 with a toast; second press: 2 > 1, so the dialog
				// closes and onClickCancel fires.
				if(clickCount>1){
					dismissDialog();
					mlisten.onClickCancel();
				}else{
					clickCount++;
					Toast.makeText(mactivity, "您需要同意本隐私保护政策才能继续使用，再点一次“不同意”可退出。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mwebview.loadUrl("file:///android_asset/qg_ysxy_vivo.html");
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Landscape gets a 1500 by 950 base size, portrait the same values swapped, both then
		// scaled by dealWithSize.
		if (DeviceUtil.isLandscape(mactivity)) {
			lp.width = dealWithSize(1500, mactivity);
			lp.height = dealWithSize(950, mactivity);
		} else {
			lp.width = dealWithSize(950, mactivity);
			lp.height = dealWithSize(1500, mactivity);
		}
		dialogWindow.setGravity(Gravity.CENTER);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.5f;
		dialogWindow.setAttributes(lp);
		// Neither touching outside nor the back key can close it, so only the two buttons end the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// A BitmapDrawable with no bitmap draws nothing, leaving only the inflated layout's own
		// background visible.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		dialog.show();
	}
	
	
    
    /**
     * Rounds to the nearest pixel, e.g. density 2.75 and 10dp gives 27.5 + 0.5 = 28.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
 
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    private int getWidthPx(Activity activity){
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.widthPixels;
    }
    @SuppressWarnings("deprecation")
	private int getWidthPx2(Activity activity){
    	WindowManager wm = activity.getWindowManager();
        return wm.getDefaultDisplay().getWidth(); 
    }
    @SuppressWarnings("deprecation")
	private int getHeightPx(Activity activity){
    	WindowManager wm = activity.getWindowManager();
        return wm.getDefaultDisplay().getHeight(); 
    }
    private int getHeightPx2(Activity activity){
    	DisplayMetrics displaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.heightPixels;
    }
    private int getDensityDpi(Activity activity){
    	DisplayMetrics displaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.densityDpi;
    }
    /**
     * The visible frame's top equals the status bar height only after the window has been laid
     * out.
     */
    private int getStatusHeight(Activity activity){
        Rect localRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int statusHeight = localRect.top;
        return statusHeight; 
    }
	
	// Scales a size given for a 1080px short screen side to the actual short side
	public int dealWithSize(int size,Activity activity){
    	float widthPx;
    	// Takes the smaller of the two display sides as the reference, whatever the orientation.
    	if(getHeightPx(activity)>getWidthPx(activity)){
    		widthPx = getWidthPx(activity);
    	}else{
    		widthPx = getHeightPx(activity);
    	}
    	int resize = size;
    	// Float division because widthPx is a float; e.g. a 720px short side gives bili 1.5, and
    	// 1500 becomes 1000.5, truncated to 1000.
    	if(widthPx!=1080){
    		float bili = 1080/widthPx;
    		resize = (int) (size/bili+0.5);
    	}
    	return resize;
    }
	/**
	 * Tolerates being called before any dialog exists or after it is already closed.
	 */
	public void dismissDialog(){
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * Its methods run on the WebView's JavaScript thread, not the UI thread, so UI work must be
	 * posted back.
	 */
	class JfprivacyAgreementJsApi{
		
        public Activity mGameApiActivity;

        private String mCompanyInfo;
        private String mGameName;
        public JfprivacyAgreementJsApi(Activity activity,String gamename ,String companyinfo) {
        	mGameApiActivity = activity;
        	mGameName = gamename;
        	mCompanyInfo = companyinfo;
        }
        @JavascriptInterface
        public void getToast(final String msg) {
        	// Toasts must be shown from the UI thread, hence the hop through runOnUiThread.
        	mGameApiActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(mGameApiActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
            
        }
        @JavascriptInterface
        public String  getCompanyInfo(){
            return mCompanyInfo;
        }
        @JavascriptInterface
        public String getGameName(){
        	return mGameName;
        }
	}
}
