package com.zenrevio.totallyyours;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
