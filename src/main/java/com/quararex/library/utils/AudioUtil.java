/*
 * Measures the energy of 16-bit PCM blocks; VoiceChecker compares a sequence of such energies
 * against a threshold to mark when voice starts and when it has stopped.
 */
package com.quararex.library.utils;

public class AudioUtil {
	private final static String TAG = MiscUtil.getClassName(AudioUtil.class);

	private AudioUtil() {}

	/**
	 * Returns the variance of the samples after a 4-bit right shift, using integer means. For
	 * example, 160 and -160 become 10 and -10, giving mean 0, mean square 100 and result 100. len
	 * must be at least 1.
	 */
	public static int calcEnergy(short[] pcm16, int len) {
		int sum = 0;
		long en = 0;
		for (int i=0;i<len;++i){
			int val = (pcm16[i]>>4);
			sum += val;
			en += val*val;
		}
		sum /= len;
		en /= len;
		return (int) (en - sum*sum);
	}

	/**
	 * use by continue record, in order to auto-detect the valid sound data
	 *
	 */
	public static class VoiceChecker {
		private final int _minEnergy;
		private final int _maxSilenceCount;
		private boolean _isStarted = false;
		private boolean _isStopped = false;
		private int _silenceCount = 0;
		public VoiceChecker(int minEnergy, int maxSilenceCount) {
			_minEnergy = minEnergy;
			_maxSilenceCount = maxSilenceCount;
		}
		public boolean isStarted() {
			return _isStarted;
		}
		public boolean isStopped() {
			return _isStopped;
		}
		public void reset() {
			_isStarted = false;
			_isStopped = false;
			_silenceCount = 0;
		}
		/**
		 * With minEnergy 100 and maxSilenceCount 3, an energy of 150 starts it, then three 50s
		 * count down 2, 1, 0 and stop it. An energy equal to minEnergy neither starts it nor
		 * counts as silence.
		 */
		public void checkEnergy(int energy) {
			if (isStopped()) return;
			if (!isStarted()) {
				if (energy > _minEnergy) {
					_isStarted = true;
					_silenceCount = _maxSilenceCount;
				}
			} else {
				if (energy < _minEnergy) {
					_silenceCount--;
					if (_silenceCount <= 0) {
						_isStopped = true;
					}
				} else {
					_silenceCount = _maxSilenceCount;
				}
			}
		}
	}
}
