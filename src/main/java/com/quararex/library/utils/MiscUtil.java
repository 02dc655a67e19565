package com.quararex.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Static helpers for names, strings, casts, the UI thread, toasts and other apps; the private
 * constructor keeps it from being instantiated.
 */
public class MiscUtil {
    private static final String TAG = getClassName(MiscUtil.class);

    private MiscUtil() {
    }

    /**
     * The simple class name, used as a log tag.
     */
    public static String getClassName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * Prefix of the intent extra keys a class declares: its full name and a dot.
     */
    public static String getIekPrefix(Class<?> clazz) {
        return clazz.getName() + ".";
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Drops every Unicode punctuation character, Chinese ones included; null stays null.
     */
    public static String removePunctuation(String str) {
        return str == null ? null : str.replaceAll("\\p{P}", "");
    }

    /**
     * The object as a clazz, or null when it is null or not a clazz.
     */
    public static <T> T safeCast(Object obj, Class<T> clazz) {
        return clazz.isInstance(obj) ? clazz.cast(obj) : null;
    }

    public static void showText(Context ctx, int resId) {
        showText(ctx, ctx.getText(resId));
    }

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showText(final Context ctx, final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postOnUiThread(runnable);
        }
    }

    /**
     * Always posts, so the runnable runs after the current UI work even on the UI thread.
     */
    public static void postOnUiThread(Runnable runnable) {
        postOnUiThread(runnable, 0);
    }

    public static void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * The versionCode of the context's package, 0 when it can't be read.
     */
    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The versionName of the context's package, "" when it can't be read.
     */
    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info: " + e.getMessage());
            return "";
        }
    }

    /**
     * Starts the package's launcher activity in a new task.
     * 
     * @return false when the package has none or it can't be started
     */
    public static boolean startApp(Context ctx, String packageName) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(ctx, intent);
    }

    /**
     * Asks the system to uninstall the package.
     * 
     * @return false when the package isn't installed or the request can't be started
     */
    public static boolean uninstallApp(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(ctx, intent);
    }

    private static boolean startActivity(Context ctx, Intent intent) {
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can't start " + intent + ": " + e.getMessage());
            return false;
        }
    }
}
