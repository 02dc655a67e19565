/*
 * Collects shared static settings for the recognition code: fixed model and jet file names, a list
 * of function names, a flag map, a global switch, and a log helper that writes only when
 * SdkConfig.isDebug() returns true.
 */
package com.quararex.asr.recoginition.function;

import android.os.Environment;
import android.util.Log;

import com.quararex.asr.recoginition.SdkConfig;

import java.io.File;
import java.util.HashMap;

public final class AsrResources
{
    static {
        new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))
                .append("/wordlist.txt");
        new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath()))
                .append("/test_1103_untone.net");
        new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
                .append(File.separator).append("speechTransLog");
    }

    /**
     * Six model file names given without any directory part.
     */
    public static final String[] modelFiles = new String[] {
        "recog_new.ini",        //识别器文件。
        "8mix.hmm",               //模型
        "HLDA.txt",           //降维矩阵
        "1122.syms",
        "1122.map",
        "1122.DICT"
    };

    /**
     * Five jet file names that differ only in their trailing index, 1 to 5, kept in ascending
     * order.
     */
    public static final String[] jetFiles = new String[]
    {
        "K188_118_and_HTMB_notone8mix_10_7_nopitch_addunseen_1.jet",
        "K188_118_and_HTMB_notone8mix_10_7_nopitch_addunseen_2.jet",
        "K188_118_and_HTMB_notone8mix_10_7_nopitch_addunseen_3.jet",
        "K188_118_and_HTMB_notone8mix_10_7_nopitch_addunseen_4.jet",
        "K188_118_and_HTMB_notone8mix_10_7_nopitch_addunseen_5.jet",
    };

    static {
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    /**
     * Eight function names; the array reference is final, but any caller can still change its
     * elements.
     */
    public static final String[] functionNames = new String[]{"lookup", "digit", "contacts", "app", "set", "tune", "function", "order"};

    /**
     * Shared map from name to flag; it starts empty and is public, so any code may add or change
     * entries.
     */
    public static final HashMap<String, Boolean> flags = new HashMap<String, Boolean>();

    static {
        new HashMap<String, String>();
    }

    /**
     * Global switch, true when the class loads; it is public and non-final, so any code can turn
     * it off.
     */
    public static boolean enabled = true;
    
    /**
     * Writes msg at info level under tag only when SdkConfig.isDebug() returns true; otherwise the
     * call does nothing.
     */
    public static void log(String tag, String msg) {
        if (SdkConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
