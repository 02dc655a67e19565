package com.quararex.svca;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
