package com.quararex.library.app;

import android.app.Application;

/**
 * Base of the app's Application class: keeps the running instance for code that has no context.
 */
public class BaseApplication extends Application {
    private static BaseApplication _instance = null;

    /**
     * The running application, set in onCreate.
     */
    public static BaseApplication instance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }
}
