/*
 * Wraps an Android CountDownTimer so a one-shot or repeating countdown can pause and resume.
 * Pausing stores the unexpired remainder in nextDuration, and resume starts a new countdown for
 * only that remainder. On finish, or fire while running, onFinish runs; a repeating timer then
 * restarts at full duration, and a one-shot one is cancelled.
 */
package io.liftoff.liftoffads.interstitials

import android.os.CountDownTimer

/**
 * The purpose of this class is to have the functionality of:
 * Timer and CountdownTimer
 * with the extra functionality of being able to be paused / resumed
 */
internal class PausableTimer(
    private val duration: Long,
    private val repeats: Boolean,
    private val onFinish: () -> Unit
) {

    private var timer: CountDownTimer? = null
    private var isPaused: Boolean = false
    /**
     * This is the time used by the next start. Pause reduces it, and only a repeating finish
     * resets it to duration.
     */
    private var nextDuration: Long = duration
    private var startTimeMillis = 0L

    val elapsedMilliseconds: Long
        get() = if (isPaused) {
            // For example, with duration 5000 paused after 2000 ms, nextDuration is 3000, so this
            // returns 2000.
            duration - nextDuration
        } else {
            System.currentTimeMillis() - startTimeMillis
        }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        timer = createCountdown(nextDuration)
        timer?.start()
    }

    fun pause() {
        timer ?: return
        // This runs before isPaused is set, so elapsedMilliseconds measures the running segment.
        nextDuration -= elapsedMilliseconds
        isPaused = true
        timer?.cancel()
        timer = null
    }

    fun resume() {
        if (isPaused.not()) {
            return
        }
        isPaused = false
        start()
    }

    fun cancel() {
        isPaused = false
        timer?.cancel()
        timer = null
    }

    fun fire() {
        if (timer == null || isPaused) {
            return
        }
        onFinish()
        if (repeats.not()) {
            cancel()
        }
    }

    private fun createCountdown(durationMillis: Long): CountDownTimer {
        // The tick interval equals the whole duration, so only onFinish does work.
        return object : CountDownTimer(durationMillis, durationMillis) {
            override fun onFinish() {
                this@PausableTimer.onFinish()
                if (this@PausableTimer.repeats) {
                    nextDuration = duration
                    this@PausableTimer.start()
                } else {
                    this@PausableTimer.cancel()
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
    }
}
