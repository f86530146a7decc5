package com.pellanix.paul;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
