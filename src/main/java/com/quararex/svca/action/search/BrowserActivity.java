/*
 * Shows one page in an in-app SimpleBrowser. onCreate inflates the layout, wires the web view to
 * its root view, then picks the URL. It uses an attached IVoiceAction extra if there is one,
 * otherwise a plain "url" string extra such as RailSearchAction sends. Each supported action type
 * builds its own URL, so an action type without a branch here loads nothing.
 */
package com.quararex.svca.action.search;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.browser.SimpleBrowser;
import com.quararex.svca.sdk.IVoiceAction;
import com.quararex.svca.utils.GlobalSettings;

public class BrowserActivity extends Activity {
	private static final String TAG = MiscUtil.getClassName(BrowserActivity.class);
	
	private SimpleBrowser _webView = null;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_browser);
		
		setupViewElements();
		
		initViewValues();
	}

	private void setupViewElements() {
		_webView = (SimpleBrowser)findViewById(R.id.browser_webview);
		_webView.setupBrowserViews(findViewById(R.id.browser_root));
	}

	/**
	 * Only the plain-URL path turns on wide viewport and overview mode, which scale those pages to
	 * fit the screen; action pages keep the default settings.
	 */
	private void initViewValues() {
		final IVoiceAction action = IVoiceAction.getVoiceActionExtra(this, IVoiceAction.class);
		
		if (action == null) {
			String url = getIntent().getStringExtra("url");
			if (url != null) {
				WebSettings webSettings = _webView.getSettings();
				webSettings.setUseWideViewPort(true);  
				webSettings.setLoadWithOverviewMode(true);
				_webView.loadUrl(url);
			}
		} else {
			if (action instanceof SearchAction) {
				final SearchAction sa = (SearchAction)action;
				GlobalSettings.printLog(TAG, "Search keyword is: " + sa.keyword());
				_webView.loadUrl(sa.makeSearchUrl(this));
			} else if (action instanceof WebsiteAction) {
				final WebsiteAction wa = (WebsiteAction)action;
				_webView.loadUrl(wa.websiteUrl());
			} else if (action instanceof ContentSearchAction) {
				final ContentSearchAction ca = (ContentSearchAction)action;
				_webView.loadUrl(ca.makeSearchUrl(this));
			} else if (action instanceof MaybeSearchAction) {
				final MaybeSearchAction sa = (MaybeSearchAction)action;
				_webView.loadUrl(sa.makeSearchUrl(this));
			} else if (action instanceof AstroSearchAction) {
				final AstroSearchAction sa = (AstroSearchAction)action;
				_webView.loadUrl(sa.makeSearchUrl(this));
			}
		}
	}

	/**
	 * The web view is destroyed before the superclass call, while the activity that hosts it is
	 * still valid.
	 */
	@Override protected void onDestroy() {
		_webView.destroy();
		
		super.onDestroy();
	}
	
}
