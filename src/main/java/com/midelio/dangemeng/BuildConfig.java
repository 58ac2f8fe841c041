package com.midelio.dangemeng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
