/*
 * Shows a privacy agreement dialog once and remembers acceptance in private shared preferences.
 * privacyAgreementShow reads the stored flag: when it is "yes" it calls onAlreadyConfirm straight
 * away, otherwise createXieyiDialog builds a dialog that neither an outside tap nor the back key
 * can close. The dialog holds a WebView that loads a bundled HTML page and exposes the app name
 * and company name to it through a JavaScript bridge. Agreeing stores "yes" and then calls
 * onClickConfirm; declining has to be pressed twice before onClickCancel. The dialog field and
 * clickCount belong to the instance, and the dialog size is scaled by dealWithSize.
 */
package com.lanvadex.msdk.api.sdk;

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

import com.tellaza.zgh5.tanggu.MainActivity;
import com.dalmeza.utils.DeviceUtil;

public class GamePrivacyagreementUtils {
	private Dialog dialog;
    int clickCount=1;
	
	public GamePrivacyagreementUtils ()
	{
		
	}
	/**
	 * The company name reaches the page unchanged through getCompanyInfo; the two-argument
	 * overload passes an empty string instead.
	 */
	public void privacyAgreementShow(Activity mactivity,String companyname,final GamePrivacyagreementListen mlisten)
	{//公司名称可有可无
		// A missing flag defaults to "no", so only a stored exact "yes" skips the dialog.
		String isAgree = getSPstring("privacyagreement", "no", mactivity);
		System.out.print("privacyagreement"+":"+isAgree);
		if(isAgree.equals("yes"))
		{
			// On a fresh instance the dialog field is still null and dismissDialog does nothing;
			// it only closes something when this instance has shown a dialog before.
			dismissDialog();
			mlisten.onAlreadyConfirm();
		}else
		{
			createXieyiDialog(mactivity,mlisten,companyname);
		}
	}
	public void privacyAgreementShow(Activity mactivity,final GamePrivacyagreementListen mlisten)
	{
		String isAgree = getSPstring("privacyagreement", "no", mactivity);
		System.out.print("privacyagreement"+":"+isAgree);
		if(isAgree.equals("yes"))
		{
			dismissDialog();
			mlisten.onAlreadyConfirm();
		}else
		{
			createXieyiDialog(mactivity,mlisten,"");
		}
	}
	private String getSPstring(String key,String defValue,Context mcontext)
	{
		
		// Every key gets a "kk" prefix in the "gameprivacyagreement" file, so the flag is stored
		// under "kkprivacyagreement".
		SharedPreferences sp = mcontext.getSharedPreferences("gameprivacyagreement", Context.MODE_PRIVATE);
		return sp.getString("kk"+key, defValue);
	}
	private boolean putSPstring(String key,String value,Context mcontext)
	{
		
		SharedPreferences sp = mcontext.getSharedPreferences("gameprivacyagreement", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		
		ed.putString("kk"+key, value);
		// commit writes synchronously, so the "yes" is already stored when the agree handler goes
		// on to dismiss and notify; the handler does not check the returned boolean.
		return ed.commit();
	}
	/**
	 * Resolves the app label through its resource id; any exception is printed and leaves the
	 * result null, which the page then gets from getGameName.
	 */
	public static synchronized String getAppName(Context context) {
		String string = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			string = context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}
		private void createXieyiDialog(final Activity mactivity,final GamePrivacyagreementListen mlisten,String companyname)
		{
			// Each call replaces the field, so dismissDialog can only close the most recent
			// dialog.
			dialog=new Dialog(mactivity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(mactivity);
			// The layout and view ids are looked up by name at runtime through
			// MainActivity.getIdByName, so the resource names here must match the app's resources
			// exactly.
			View view = inflater
					.inflate(MainActivity.getIdByName("gameui_privacyagreement", "layout", mactivity.getPackageName(), mactivity),
							null);
			final WebView mwebview=view.findViewById(MainActivity.getIdByName("gameuipracy_yinsiwebview", "id", mactivity.getPackageName(), mactivity));
			// The bridge is registered before loadUrl, so the page's scripts can already call
			// GameApi when the page loads.
			mwebview.getSettings().setJavaScriptEnabled(true);
			mwebview.addJavascriptInterface(new JfprivacyAgreementJsApi(mactivity,getAppName(mactivity),companyname), "GameApi");
			Button mbutagree=view.findViewById(MainActivity.getIdByName("gameuipracy_agree", "id", mactivity.getPackageName(), mactivity));
			mbutagree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is saved before the listener runs, so a later privacyAgreementShow
					// sees "yes" even if the listener finishes the activity.
					putSPstring("privacyagreement","yes",mactivity);
					dismissDialog();
					mlisten.onClickConfirm();
					
				}
			});
			final	Button mbutnoagree=view.findViewById(MainActivity.getIdByName("gameuipracy_noagree", "id", mactivity.getPackageName(), mactivity));
			mbutnoagree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// clickCount starts at 1, so the first "disagree" only shows a warning and the
					// second one cancels. clickCount lives on this instance and is never reset.
					if(clickCount>1)
					{
                    dismissDialog();
                    mlisten.onClickCancel();
					}else
					{
						clickCount++;
						Toast.makeText(mactivity, "您需要同意本隐私保护政策才能继续使用，再点一次“不同意”可退出。", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});
			// The agreement text comes from the app's assets folder and is rendered inside the
			// dialog, not in a browser.
			mwebview.loadUrl("file:///android_asset/gameui_privacyagreement.html");

			dialog.setContentView(view);
			Window dialogWindow = dialog.getWindow();

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Both orientations use 950 px at a 1080 baseline; for example, a 720 px short screen
			// side gives 633 px for both width and height.
			if (DeviceUtil.isLandscape(mactivity)) {
				// 设置宽度
				lp.width =dealWithSize(950, mactivity);
				lp.height = dealWithSize(950, mactivity);
			} else {
				// 设置竖屏
				lp.width =  dealWithSize(950, mactivity);
				lp.height = dealWithSize(950, mactivity);
			}
			dialogWindow.setGravity(Gravity.CENTER); //  居中显示
			// 设置透明度
			lp.alpha = 1.0f;
			// 设置背景遮罩透明度
			lp.dimAmount = 0.5f;
			dialogWindow.setAttributes(lp);
			// Neither a tap outside nor the back key dismisses the dialog, so it ends only with a
			// choice on one of the buttons.
			dialog.setCanceledOnTouchOutside(false); // 外部点击不取消
			dialog.setCancelable(false);
			// An empty BitmapDrawable takes the place of the default dialog window background, so
			// only the inflated layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			dialog.show();
			
		}
		/**
		 * Bridge object registered on the page as GameApi; it holds the activity and two strings
		 * fixed at construction.
		 */
		class JfprivacyAgreementJsApi
		{
           public Activity mGameApiActivity;
            private String mGameName;
            private String mCompanyInfo;
           public JfprivacyAgreementJsApi(Activity activity,String gamename,String companyinfo){
           	mGameApiActivity=activity;
           	mGameName=gamename;
           	mCompanyInfo=companyinfo;
           }
           /**
            * WebView calls bridge methods off the UI thread, so the toast is posted to the UI
            * thread through runOnUiThread.
            */
           @JavascriptInterface
           public void getToast(final String msg )
       {
   		mGameApiActivity.runOnUiThread(new Runnable() {
   			@Override
   			public void run() {
   				Toast.makeText(mGameApiActivity, msg, Toast.LENGTH_SHORT).show();
   			}
   		});
       }
           		 /**
           		  * Returns the company name given to privacyAgreementShow, or an empty string when
           		  * the two-argument overload was used.
           		  */
           		 @JavascriptInterface
           		 public  String getCompanyInfo()
           		  {
           			  return mCompanyInfo;
           		  }
           		 @JavascriptInterface
          		 public  String getGameName()
          		  {
          			  return mGameName;
          		  }
		}
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	private  int dip2px(Context context, float dpValue) {  
	    // Adding 0.5 before the int cast rounds to the nearest pixel; for example, at density
	    // 2.75, 10 dp gives 27.5 + 0.5, which is 28 px.
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}  
	 
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	private  int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // This is the inverse conversion: 28 px / 2.75 = 10.18, plus 0.5, truncates to 10 dp.
	    return (int) (pxValue / scale + 0.5f);  
	}  
	/**
	* @Description : 获取屏幕宽度(px)
	*/
	private int getWidthPx(Activity activity){
	DisplayMetrics displaysMetrics = new DisplayMetrics();
	activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	return displaysMetrics.widthPixels;
	}
	private int getWidthPx2(Activity activity)
	{ 
		 WindowManager wm = activity.getWindowManager();
		  int width = wm.getDefaultDisplay().getWidth();
		  return width;
	}
	private int getHeightPx(Activity activity)
	{ 
		 WindowManager wm = activity.getWindowManager();
		  int height = wm.getDefaultDisplay().getHeight();
		  return height;
	}
	/**
	* @Description : 获取屏幕高度(px)
	*/
	private int getHeightPx2(Activity activity){
	DisplayMetrics displaysMetrics = new DisplayMetrics();
	activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	return displaysMetrics.heightPixels;
	}
	/**
	* @Description : 获取DPI(px)
	*/
	private int getDensityDpi(Activity activity){
	DisplayMetrics displaysMetrics = new DisplayMetrics();
	activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	return displaysMetrics.densityDpi;
	}
	/**
	* 获取状态栏高度(px)
	*/
	private int getStatusHeight(Activity activity){
	int statusHeight = 0;
	Rect localRect = new Rect();
	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
	// The top of the decor view's visible frame is where the status bar ends; if that top is 0,
	// the method returns 0.
	statusHeight = localRect.top;
	return statusHeight;
	}
	/**
	 * The shorter screen side becomes the reference, and size is scaled from a 1080 px baseline:
	 * for 720, bili is 1.5 and 950 / 1.5 + 0.5 truncates to 633. A 1440 side gives bili 0.75 and
	 * 1267; exactly 1080 returns size unchanged.
	 */
	public int dealWithSize(int size,Activity activity){
		float widthPx=getHeightPx(activity)>getWidthPx(activity)?getWidthPx(activity):getHeightPx(activity);
		
		int resize=0;
		if(widthPx!=1080){
			float bili=1080/widthPx;
			resize=(int)(size/bili+0.5);
		}else{
			resize=size;
		}
		return resize;
	}
	

	/**
	 * The null check covers instances that never built a dialog, and isShowing skips a dialog that
	 * is already closed.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
