/*
 * Drives PausableTimer on Robolectric's paused main looper, so time passes only inside advance.
 * Each test counts callbacks in fired, which starts at zero because JUnit makes a new test
 * instance per test. The tests cover one-shot and repeating runs, pause and resume, cancel, and an
 * immediate fire.
 */
package io.liftoff.liftoffads.interstitials

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.liftoff.liftoffads"])
class PausableTimerTest {
    private var fired = 0

    private fun timer(duration: Long, repeats: Boolean) = PausableTimer(duration, repeats) { fired++ }

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun oneShotFiresOnceAfterItsDuration() {
        timer(1000, repeats = false).start()
        advance(999)
        assertEquals(0, fired)
        advance(1)
        assertEquals(1, fired)
        // A one-shot fires only once, however long the looper runs afterwards.
        advance(5000)
        assertEquals(1, fired)
    }

    @Test
    fun repeatingRestartsWithTheFullDuration() {
        val timer = timer(5000, repeats = true)
        timer.start()
        advance(2000)
        timer.pause()
        // Pausing and resuming at once keeps the 3000 ms left. It fires at 5000, and the next
        // period is a full 5000 again.
        timer.resume()
        advance(3000)
        assertEquals(1, fired)
        advance(4999)
        assertEquals(1, fired)
        advance(1)
        assertEquals(2, fired)
    }

    @Test
    fun pauseKeepsTheRemainderForResume() {
        val timer = timer(5000, repeats = false)
        timer.start()
        advance(2000)
        timer.pause()
        advance(1000)
        // Pausing while already paused leaves the elapsed 2000 unchanged.
        timer.pause()
        assertEquals(2000, timer.elapsedMilliseconds)
        advance(10000)
        assertEquals(0, fired)
        timer.resume()
        advance(1000)
        // After resume, elapsed counts from that point, so 1000 here. The remaining 3000 ends
        // after 1000 + 1999 + 1.
        assertEquals(1000, timer.elapsedMilliseconds)
        advance(1999)
        assertEquals(0, fired)
        advance(1)
        assertEquals(1, fired)
    }

    @Test
    fun cancelStopsIt() {
        val timer = timer(1000, repeats = false)
        timer.start()
        timer.cancel()
        advance(2000)
        assertEquals(0, fired)
    }

    @Test
    fun fireCallsAtOnceAndCancelsOnlyAOneShot() {
        val oneShot = timer(1000, repeats = false)
        // Firing before start does nothing. Once started, firing calls the block at once and
        // cancels a one-shot.
        oneShot.fire()
        assertEquals(0, fired)
        oneShot.start()
        oneShot.fire()
        assertEquals(1, fired)
        advance(2000)
        assertEquals(1, fired)

        val repeating = timer(1000, repeats = true)
        repeating.start()
        // A repeating timer keeps its schedule after fire, so it fires again 1000 later. While
        // paused, fire does nothing.
        repeating.fire()
        assertEquals(2, fired)
        advance(1000)
        assertEquals(3, fired)
        repeating.pause()
        repeating.fire()
        assertEquals(3, fired)
    }
}
