package com.telbevan.lian.fan;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
