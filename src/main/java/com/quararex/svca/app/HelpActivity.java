/*
 * Shows a four-page image walkthrough in a ViewPager, with a row of indicator dots and an exit
 * button that appears only on the last page. The intent extra IEK_SHOW_HOME_AFTER_FINISHED decides
 * the mode: when set, both the exit button and back on the first page open HomeActivity; otherwise
 * they just close this screen. onPageSelected keeps the current index, and updateUiOnPageChanged
 * redraws the dots and button from it.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;
import com.quararex.svca.widget.SimplePagerAdapter;

import java.util.ArrayList;

public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener {
	private static final String TAG = MiscUtil.getClassName(HelpActivity.class);
	private static final String IEK_PREFIX = MiscUtil.getIekPrefix(HelpActivity.class);
	/**
	 * Intent extra key, built from a class-specific prefix so it does not clash with extras of
	 * other screens.
	 */
	public static final String IEK_SHOW_HOME_AFTER_FINISHED = IEK_PREFIX + "IEK_SHOW_HOME_AFTER_FINISHED";

	private LayoutInflater _inflater = null;
	private LinearLayout _indicatorContainer = null;

	private ArrayList<ImageView> _arrayIndicator = null;
	private Button _btnExit = null;


	private ViewPager _viewPager = null;
	private SimplePagerAdapter _pagerAdapter = null;
	/**
	 * Index of the selected page, updated in onPageSelected and read by the back handling and
	 * indicator refresh.
	 */
	private int _viewPos = 0;

	private boolean _showHomeAfterFinished = false;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.view_pager_help);

		_showHomeAfterFinished = getIntent().getBooleanExtra(IEK_SHOW_HOME_AFTER_FINISHED, false);

		setupViewPages();
	}
	
	@Override 
	public void onBackPressed() {
		if (!_showHomeAfterFinished) {
			super.onBackPressed();
			return;
		}
		// In home mode back steps one page left, e.g. from page 2 to page 1; on page 0 it opens
		// the home screen instead.
		if (_viewPos > 0 && _viewPos < _pagerAdapter.getCount()) {
			_viewPager.setCurrentItem(_viewPos - 1, true);
		} else {
			showHomeActivity();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageSelected(int position) {
		_viewPos = position;
		updateUiOnPageChanged();
	}

	/**
	 * Highlights the dot at _viewPos; with four dots the exit button is visible only when _viewPos
	 * is 3.
	 */
	private void updateUiOnPageChanged() {
		for (int i = 0; i < _arrayIndicator.size(); i++) {
			ImageView v = _arrayIndicator.get(i);
			v.setImageResource(i == _viewPos ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
		}
		_btnExit.setVisibility(_viewPos < (_arrayIndicator.size() - 1) ? View.GONE : View.VISIBLE);
	}

	private void setupViewPages() {
		_viewPager = (ViewPager) findViewById(R.id.help_pager);
		_viewPager.setOnPageChangeListener(this);

		_pagerAdapter = new SimplePagerAdapter(this);

		_viewPager.setAdapter(_pagerAdapter);

		_indicatorContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);

		_inflater = LayoutInflater.from(this);

		/**
		 * 表明每一页
		 */
		_arrayIndicator = new ArrayList<ImageView>();

		/**
		 * 使用图片来展示
		 */
		addSimpleHelpPage(R.drawable.help_1);
		addSimpleHelpPage(R.drawable.help_2);
		addSimpleHelpPage(R.drawable.help_3);
		addSimpleHelpPage(R.drawable.help_4);
		// Each addSimpleHelpPage call also adds one indicator, so the dot count always equals the
		// page count used for the exit button check.
		_btnExit = (Button) findViewById(R.id.help_exit_button);
		_btnExit.setText(_showHomeAfterFinished ? R.string.v_help_start_to_use : R.string.v_help_close);
		_btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (_showHomeAfterFinished) {
					showHomeActivity();
				} else {
					finish();
				}
			}
		});

		// Sets the dots and button for the first page, since no page change has been reported yet.
		updateUiOnPageChanged();
		
	}

	/**
	 * Adds one image page to the adapter and one matching indicator dot, returning the new page
	 * view.
	 */
	private View addSimpleHelpPage(int imageResId) {
		View page = _pagerAdapter.addView(R.layout.view_help_simple);
		ImageView image = (ImageView)page.findViewById(R.id.help_simple_image);
		image.setImageResource(imageResId);
		
		// Inflated without a parent and then added, so the dot joins the indicator container in
		// page order.
		final View indicator = _inflater.inflate(R.layout.unit_pager_indicator, null);
		_indicatorContainer.addView(indicator);
		_arrayIndicator.add((ImageView) indicator.findViewById(R.id.pager_indicator));
		
		return page;
	}

	private void showHomeActivity() {
		finish();
		// SINGLE_TOP reuses a HomeActivity already on top of the task instead of starting another
		// copy.
		startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
