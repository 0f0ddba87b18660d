/*
 * Checks Moshi's generated adapter for OTelRemoteConfig. It maps the keys stable, beta and dev
 * onto the three fields. Missing keys keep the constructor defaults and an explicit null is kept.
 * Unknown keys are skipped with their nested values, and writing emits every key.
 */
package io.embrace.android.embracesdk.config.remote

import com.squareup.moshi.Moshi
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class OTelRemoteConfigTest {
    private val moshi = Moshi.Builder().build()
    private val adapter = moshi.adapter(OTelRemoteConfig::class.java)

    @Test
    fun readsValuesDefaultsAndNulls() {
        assertEquals(OTelRemoteConfig(false, true, true), adapter.fromJson("""{"stable":false,"beta":true,"dev":true}"""))
        assertEquals(OTelRemoteConfig(true, false, false), adapter.fromJson("{}"))
        // An explicit null stays null rather than falling back to the default false.
        assertEquals(OTelRemoteConfig(true, null, true), adapter.fromJson("""{"beta":null,"dev":true}"""))
        // The nested stable and dev under x and y are skipped whole, so only the top-level stable
        // counts.
        assertEquals(
            OTelRemoteConfig(false, false, false),
            adapter.fromJson("""{"x":{"stable":true},"stable":false,"y":[1,{"dev":true}],"z":"s"}""")
        )
    }

    @Test
    fun writesEachKeyAndReadsBack() {
        val config = OTelRemoteConfig(false, true, false)
        val json = adapter.toJson(config)
        assertEquals("""{"stable":false,"beta":true,"dev":false}""", json)
        assertEquals(config, adapter.fromJson(json))
        // Used directly, without nullSafe, the generated adapter throws on a null value.
        val error = assertThrows(NullPointerException::class.java) {
            OTelRemoteConfigJsonAdapter(moshi).toJson(Buffer(), null)
        }
        assertEquals("value_ was null! Wrap in .nullSafe() to write nullable values.", error.message)
    }
}
