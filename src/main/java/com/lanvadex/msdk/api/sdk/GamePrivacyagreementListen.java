/*
 * Callbacks for the privacy agreement dialog: agree, decline, already agreed.
 */
package com.lanvadex.msdk.api.sdk;

public interface GamePrivacyagreementListen {
	public abstract void onClickConfirm ();
	public abstract void onClickCancel();
	public abstract void onAlreadyConfirm();
}
