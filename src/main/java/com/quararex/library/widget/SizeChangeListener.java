/*
 * Callback receiving a view's new width and height together with the previous ones.
 */
package com.quararex.library.widget;

import android.view.View;

public interface SizeChangeListener {
    void onSizeChanged(View v, int w, int h, int oldw, int oldh);
}
