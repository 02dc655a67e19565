/*
 * Shows the shared not-implemented prompt string through MiscUtil's text display for the given
 * context.
 */
package com.quararex.library.widget;

import android.content.Context;

import com.quararex.library.R;
import com.quararex.library.utils.MiscUtil;

public class ToastUtil {
    public static void promptUnimplemented(Context ctx) {
        MiscUtil.showText(ctx, R.string.prompt_not_implemented);
    }
    
    private ToastUtil() {}
}
