package com.dalmeza.callback;

/** Stand-in for a callback of the DalmeZa channel SDK (sign-in, billing, platform), which no registry serves. */
public interface YYWAnimCallBack {
    void onAnimSuccess(String message, Object extra);

    void onAnimFailed(String message, Object extra);

    void onAnimCancel(String message, Object extra);
}
