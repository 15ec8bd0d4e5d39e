package com.dalmeza.callback;

import com.dalmeza.domain.YYWUser;

/** Stand-in for a callback of the DalmeZa channel SDK (sign-in, billing, platform), which no registry serves. */
public interface YYWUserCallBack {
    void onLoginSuccess(YYWUser user, Object extra);

    void onLoginFailed(String message, Object extra);

    void onCancel();

    void onLogout(Object extra);
}
