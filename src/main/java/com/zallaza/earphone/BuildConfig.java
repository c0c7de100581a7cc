package com.zallaza.earphone;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
