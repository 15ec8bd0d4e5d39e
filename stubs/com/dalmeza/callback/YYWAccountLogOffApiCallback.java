package com.dalmeza.callback;

/** Stand-in for a callback of the DalmeZa channel SDK (sign-in, billing, platform), which no registry serves. */
public interface YYWAccountLogOffApiCallback {
    void accountLogOffSuccess(String data);

    void accountLogOffFail(String data);
}
