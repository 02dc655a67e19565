/*
 * Builds a title-less, full-screen RGBA_8888 window whose content is a centered LinearLayout.
 * Subclasses fill that layout in setupDialogView through root(), and may style the window in
 * setWindowBackground before any content is set.
 */
package com.quararex.library.app;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public abstract class DialogActivity extends Activity{
	protected abstract void setupDialogView();
	
	protected void setWindowBackground(Window window) {}
	
	private LinearLayout _viewRoot = null;
	
	protected LinearLayout root() { return _viewRoot; }
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setWindowBackground(window);
		window.setFormat(PixelFormat.RGBA_8888);
		
		_viewRoot = new LinearLayout(this);
		_viewRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_viewRoot.setGravity(Gravity.CENTER);
		// Runs after _viewRoot exists but before it is attached, so root() is non-null here and
		// null before onCreate.
		setupDialogView();
		setContentView(_viewRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
