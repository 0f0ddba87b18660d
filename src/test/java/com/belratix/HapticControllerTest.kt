/*
 * Checks HapticController against Robolectric's shadow of the application Vibrator. Each case sets
 * the shadow's vibrator and amplitude flags first, then builds a controller. It then asserts what
 * the shadow recorded: the support flags, a scaled waveform, a merged on/off pattern, or no
 * vibration at all. All cases share one shadow, so each assertion reads what the latest play left
 * behind.
 */
package com.belratix

import android.os.VibrationEffect
import android.os.Vibrator
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class HapticControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))

    /**
     * Sets the flags before construction, so the controller sees them whichever way it reads them.
     */
    private fun controller(hasVibrator: Boolean, hasAmplitudeControl: Boolean): HapticController {
        vibrator.setHasVibrator(hasVibrator)
        vibrator.setHasAmplitudeControl(hasAmplitudeControl)
        return HapticController(context)
    }

    @Test
    fun reportsSupportFromTheVibrator() {
        assertFalse(controller(hasVibrator = false, hasAmplitudeControl = false).supportsHaptics())
        val supported = controller(hasVibrator = true, hasAmplitudeControl = false)
        assertTrue(supported.supportsHaptics())
        assertFalse(supported.supportsHapticsAmplitudeControl())
        assertTrue(controller(hasVibrator = true, hasAmplitudeControl = true).supportsHapticsAmplitudeControl())
    }

    @Test
    fun playsScaledWaveformWithAmplitudeControl() {
        controller(hasVibrator = true, hasAmplitudeControl = true)
            .playHaptics(longArrayOf(100, 200), floatArrayOf(1f, 0.5f))
        // Amplitudes scale by 255: 1f gives 255 and 0.5f gives 127.5, rounded to 128. A repeat of
        // -1 means the waveform plays once.
        val expected = VibrationEffect.createWaveform(longArrayOf(100, 200), intArrayOf(255, 128), -1)
        // The field is static, hence get(null). It holds the segments of the last effect the
        // shadow played.
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments")
            .apply { isAccessible = true }.get(null)
        assertEquals((expected as VibrationEffect.Composed).segments, segments)
        assertEquals(-1, vibrator.repeat)
    }

    @Test
    fun playsRemappedTimingsWithoutAmplitudeControlAndNothingWithoutHaptics() {
        // With no vibrator, playHaptics must leave the shadow idle.
        controller(hasVibrator = false, hasAmplitudeControl = false).playHaptics(longArrayOf(100), floatArrayOf(1f))
        assertFalse(vibrator.isVibrating)
        controller(hasVibrator = true, hasAmplitudeControl = false)
            .playHaptics(longArrayOf(100, 200, 50, 300), floatArrayOf(1f, 0.2f, 0.9f, 0.5f))
        // Amplitudes 1, 0.2, 0.9, 0.5 count as on, off, on, on. Runs in the same state merge, so
        // 50 and 300 join into 350.
        assertArrayEquals(longArrayOf(100, 200, 350), vibrator.pattern)
        controller(hasVibrator = true, hasAmplitudeControl = false)
            .playHaptics(longArrayOf(100, 50, 50, 100), floatArrayOf(1f, 0f, 0.1f, 1f))
        // 0 and 0.1 both count as off, so their 50 + 50 merge into 100 between the two on steps.
        assertArrayEquals(longArrayOf(100, 100, 100), vibrator.pattern)
        assertEquals(-1, vibrator.repeat)
    }
}
