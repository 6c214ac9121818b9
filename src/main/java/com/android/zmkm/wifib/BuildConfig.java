package com.android.zmkm.wifib;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
