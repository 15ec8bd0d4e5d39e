package com.jf.jfpermissionutils;

public final class R {
    public static final class string {
    }
    public static final class style {
    }
}
