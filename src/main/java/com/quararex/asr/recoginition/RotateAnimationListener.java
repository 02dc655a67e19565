package com.quararex.asr.recoginition;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

final class RotateAnimationListener implements Animation.AnimationListener {

	private SndaRecognizeDlg dialog;
	private final RotateAnimation rotateAnimation;

	RotateAnimationListener(SndaRecognizeDlg dialog, RotateAnimation rotateAnimation) {
		this.dialog = dialog;
		this.rotateAnimation = rotateAnimation;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Restarts the same rotation each time it ends while either engine is still working.
		// Otherwise it stops and hides the image, ending the loop.
		if (!(this.dialog.isOfflineDone() && this.dialog.isOnlineDone())) {
			this.dialog.progressFgImage.startAnimation(this.rotateAnimation);
		} else {
			this.dialog.progressFgImage.clearAnimation();
			this.dialog.progressFgImage.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}

}
