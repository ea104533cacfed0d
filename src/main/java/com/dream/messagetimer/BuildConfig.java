package com.dream.messagetimer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
