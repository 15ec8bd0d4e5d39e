package com.dalmeza.callback;

import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;

/** Stand-in for a callback of the DalmeZa channel SDK (sign-in, billing, platform), which no registry serves. */
public interface YYWPayCallBack {
    void onPayCancel(String message, Object extra);

    void onPayFailed(String message, Object extra);

    void onPaySuccess(YYWUser user, YYWOrder order, Object extra);
}
