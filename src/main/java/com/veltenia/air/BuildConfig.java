package com.veltenia.air;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
