/*
 * Entry activity that tells DalmeZa about the launch and reads the "isUseCpPrivacyAgreement" flag
 * from the "ZSmultil" properties asset. It then runs DalmeZa's animation, and on either success or
 * failure of that animation it goes on. When the flag is "1", it first passes through
 * GamePrivacyagreementUtils; otherwise it goes straight on. Going on means starting the activity
 * whose intent action is the package name plus ".MAIN" and finishing itself; declining the
 * agreement ends the process.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalmeza.callback.YYWAnimCallBack;
import com.dalmeza.main.DalmeZa;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SplashActivity extends Activity{

	private PackageInfo info;
	/**
	 * Static reference to the live splash, set in onCreate and cleared in onDestroy.
	 */
	public static Activity mActivity=null;
	private String isUseCpPrivacyAgreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		DalmeZa.getInstance().launchActivityOnCreate(this);
		Properties pro = new Properties();
		// try-with-resources closes the asset stream; if opening or loading fails, pro stays empty
		// and every lookup falls back to its default.
		try (InputStream config = getAssets().open("ZSmultil")) {
			pro.load(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Only the value "1" enables the agreement dialog; a missing key, an unreadable config
			// or any other value skips it.
			isUseCpPrivacyAgreement=pro.getProperty("isUseCpPrivacyAgreement","0");//如果没有配置就默认不使用隐私
					PackageManager manager = getPackageManager();
					// Every launch path below builds its action string from info.packageName.
					info = manager.getPackageInfo(getPackageName(), 0);
					System.out.println("自身包名为："+info.packageName);
				
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The success and failure callbacks run the same branch, so a failed animation still leads
		// on; onAnimCancel neither launches anything nor finishes.
		DalmeZa.getInstance().anim(this, new YYWAnimCallBack() {		
			@Override
			public void onAnimSuccess(String message, Object extra) {
				 System.out.println("播放动画成功");	
					if(isUseCpPrivacyAgreement.equals("1")){//只有是1的时候才弹出自己的渠道协议
						System.out.println("使用cp隐私协议展示");
						// A new helper for each callback means its clickCount starts at 1, so the
						// first "disagree" only warns.
						GamePrivacyagreementUtils privacyAgreementUtils = new GamePrivacyagreementUtils();
						privacyAgreementUtils.privacyAgreementShow(SplashActivity.this, new GamePrivacyagreementListen() {
							
							@Override
							public void onClickConfirm() {
								System.out.println("用户第一次进入点击同意--");
								 Intent intent = new Intent();
							   // The target is chosen by an implicit intent action declared in the
							   // manifest, and finish removes the splash from the back stack.
							   intent.setAction(info.packageName+".MAIN"); 
							   startActivity(intent); 
								finish();
								
							}
							
							@Override
							public void onClickCancel() {
								System.out.println("用户取消用户协议");
								SplashActivity.this.finish();
								// After finish, System.exit(0) ends the whole process at once
								// instead of leaving it running with no activity.
								System.exit(0);
							}

							@Override
							public void onAlreadyConfirm() {
								System.out.println("用户第一次打开已经同意--");
								Intent intent = new Intent();
								   intent.setAction(info.packageName+".MAIN"); 
								   startActivity(intent); 
									finish();
							}
						});
				}else{
					System.out.println("不使用渠道的隐私协议--");
					Intent intent = new Intent();
					 intent.setAction(info.packageName+".MAIN"); 
					 startActivity(intent); 
					 finish();
					}
			}
			
			@Override
			public void onAnimFailed(String message, Object extra) {
				 System.out.println("播放动画失败");
					if(isUseCpPrivacyAgreement.equals("1")){//只有是1的时候才弹出自己的渠道协议
						System.out.println("使用cp隐私协议展示");
						GamePrivacyagreementUtils privacyAgreementUtils = new GamePrivacyagreementUtils();
						privacyAgreementUtils.privacyAgreementShow(SplashActivity.this, new GamePrivacyagreementListen() {
							
							@Override
							public void onClickConfirm() {
								System.out.println("用户第一次进入点击同意--");
								 Intent intent = new Intent();
							   intent.setAction(info.packageName+".MAIN"); 
							   startActivity(intent); 
								finish();
								
							}
							
							@Override
							public void onClickCancel() {
								System.out.println("用户取消用户协议");
								SplashActivity.this.finish();
								System.exit(0);
							}

							@Override
							public void onAlreadyConfirm() {
								System.out.println("用户第一次打开已经同意--");
								Intent intent = new Intent();
								   intent.setAction(info.packageName+".MAIN"); 
								   startActivity(intent); 
									finish();
							}
						});
				}else{
					System.out.println("不使用渠道的隐私协议--");
					Intent intent = new Intent();
					 intent.setAction(info.packageName+".MAIN"); 
					 startActivity(intent); 
					 finish();
					}
			}
			
			@Override
			public void onAnimCancel(String message, Object extra) {
				
				 
			}
		});

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents delivered to this activity are forwarded to DalmeZa as well.
		DalmeZa.getInstance().launchActivityonOnNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity = null;
	}

	



}
