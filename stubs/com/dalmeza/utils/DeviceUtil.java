package com.dalmeza.utils;

import android.app.Activity;
import android.content.res.Configuration;

/** Replacement for the DalmeZa channel SDK's device helper, which no registry serves. */
public class DeviceUtil {
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
