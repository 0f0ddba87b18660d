/*
 * Runs each host class once under Robolectric and prints what it reports. The haptic controller
 * reports its support flags and plays a four-step waveform. A pausable timer is stepped by hand on
 * the paused main looper. The remote config goes through a Moshi round trip. A reference reads the
 * ANR module's data source before and after it is set. Since the timer posts to the main looper,
 * it only moves while idleFor runs, so the order of the timer calls matters.
 */
import android.os.Looper
import com.belratix.HapticController
import com.squareup.moshi.Moshi
import io.embrace.android.embracesdk.anr.sigquit.SigquitDataSource
import io.embrace.android.embracesdk.config.remote.OTelRemoteConfig
import io.embrace.android.embracesdk.injection.AnrModule
import io.embrace.android.embracesdk.injection.SigquitDataSourceReference
import io.liftoff.liftoffads.interstitials.PausableTimer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Does the hosts' part under Robolectric: `mvn test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.liftoff.liftoffads"])
class Example {
    @Test
    fun run() {
        val haptics = HapticController(RuntimeEnvironment.getApplication())
        println("haptics: ${haptics.supportsHaptics()}, amplitude control: ${haptics.supportsHapticsAmplitudeControl()}")
        // The tests show two outcomes: with amplitude control these amplitudes are scaled to
        // 0..255; without it the timings are merged into on/off runs, here 100, 200, 350.
        haptics.playHaptics(longArrayOf(100, 200, 50, 300), floatArrayOf(1f, 0.2f, 0.9f, 0.5f))

        val looper = shadowOf(Looper.getMainLooper())
        val timer = PausableTimer(5000, false) { println("timer finished") }
        timer.start()
        // After 2000 of the 5000 ms, pause keeps 3000 ms left, so the finish message prints during
        // the following 3000 ms idle.
        looper.idleFor(Duration.ofMillis(2000))
        timer.pause()
        println("timer paused after ${timer.elapsedMilliseconds} ms")
        timer.resume()
        looper.idleFor(Duration.ofMillis(3000))

        val adapter = Moshi.Builder().build().adapter(OTelRemoteConfig::class.java)
        // Missing keys keep their defaults, so this reads as stable true, beta true, dev false.
        // Writing it back emits all three keys.
        val config = adapter.fromJson("""{"beta":true}""")
        println("config: $config, written: ${adapter.toJson(config)}")

        val module = AnrModule()
        val reference = SigquitDataSourceReference(module)
        // Before the field is set this prints null. The reference reads the module on each get, so
        // the second print shows the new instance.
        println("${reference.name} before: ${reference.get()}")
        module.sigquitDataSource = SigquitDataSource()
        println("${reference.name} after: ${reference.get()}")
    }
}
