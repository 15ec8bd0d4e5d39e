/*
 * Callbacks for accepting, refusing, or having already accepted the privacy terms.
 */
package com.dalmeza.impl;

public interface JfprivacyagreementListen {
	
	void onClickConfirm();
	
	void onClickCancel();
	
	void onAlreadyConfirm();
}
