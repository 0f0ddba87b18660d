/*
 * Plays haptic patterns of slot durations and 0-to-1 amplitudes through the system vibrator,
 * checking support once at construction; devices with amplitude control get the scaled waveform,
 * others a merged on/off pattern.
 */
package com.belratix;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HapticController {
	
	private Vibrator _vibrator = null;
	private boolean _supportsHaptics = false;
	
	public HapticController(Context context) {
		_vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Support is fixed here: a missing service or vibrator makes every later playHaptics call
		// return at once.
		_supportsHaptics = _vibrator != null && _vibrator.hasVibrator();
		Log.i("S8Haptics", String.format("Haptics Startup : _supportsHaptics=%s", _supportsHaptics));
	}
	
	public boolean supportsHaptics() {
		return _supportsHaptics;
	}
	
	public boolean supportsHapticsAmplitudeControl() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
				_vibrator.hasAmplitudeControl());
	}
	
	public void playHaptics(long[] patternTimingsMs, float[] patternAmplitudes) {
		if (_supportsHaptics == false)
			return;
		
		// Each amplitude maps to 0..255, so 1.0 gives 255 and 0.5 gives 128; timings need at least
		// as many entries.
		int[] patternInt = new int[patternAmplitudes.length];
		for (int k = 0; k < patternAmplitudes.length; ++k) {
			patternInt[k] = Math.round(patternAmplitudes[k] * 255f);
		}
		
		if (supportsHapticsAmplitudeControl()) {
			_vibrator.vibrate(VibrationEffect.createWaveform(patternTimingsMs, patternInt, -1));
		}
		else {
			// Without amplitude control, build an alternating off/on timing pattern
			List<Long> remappedTimingsMs = new ArrayList<Long>();
			long timingAccum = patternTimingsMs[0];
			boolean currentOn = true;

			for (int i = 1; i < patternInt.length; ++i) {
				// Strong enough slots extend an on segment and weaker ones an off segment;
				// any other slot closes it and flips the state
				if (currentOn == (patternInt[i] >= 85)) {
					timingAccum += patternTimingsMs[i];
				}
				else {
					currentOn = !currentOn;
					remappedTimingsMs.add(timingAccum);
					timingAccum = patternTimingsMs[i];
				}
			}
			// Flushes the run still open when the slots run out.
			remappedTimingsMs.add(timingAccum);

			long[] remappedTimingsMsArray = new long[remappedTimingsMs.size()];
			for (int i = 0; i < remappedTimingsMsArray.length; ++i) {
				remappedTimingsMsArray[i] = remappedTimingsMs.get(i);
			}
			// The -1 plays the pattern once without repeating.
			_vibrator.vibrate(remappedTimingsMsArray, -1);
		}
	}
}
