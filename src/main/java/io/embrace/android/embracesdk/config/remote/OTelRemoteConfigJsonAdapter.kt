/*
 * Converts OTelRemoteConfig to and from a JSON object with optional boolean keys "stable", "beta"
 * and "dev". fromJson records which keys were present in a bitmask. When all three appear, it
 * calls the normal constructor. Otherwise it reflectively looks up a constructor that also takes
 * the mask and a marker argument, caches it in constructorRef, and lets absent fields take their
 * defaults. toJson always writes all three keys, nulls included.
 */
package io.embrace.android.embracesdk.config.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OTelRemoteConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OTelRemoteConfig>() {

    /**
     * Order matters: selectName returns 0, 1 or 2 by position in this list, matching the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stable",
        "beta",
        "dev"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType,
        emptySet(),
        "isStableEnabled"
    )

    /**
     * Volatile, so a constructor cached by one thread is seen by later calls on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<OTelRemoteConfig>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OTelRemoteConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): OTelRemoteConfig {
        // Each field read clears its bit; any bit still set means that field takes its default value
        var mask = -1
        var isStableEnabled: Boolean? = null
        var isBetaEnabled: Boolean? = null
        var isDevEnabled: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value both, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still counts as present and clears the bit, so the
                    // field gets null rather than its default.
                    isStableEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    isBetaEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    isDevEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: input {"stable":true} leaves mask at 0xfffffffe, which differs from 0xfffffff8,
        // so the constructor path runs with bits 1 and 2 still set for beta and dev.
        if (mask == 0xfffffff8.toInt()) {
            return OTelRemoteConfig(
                isStableEnabled = isStableEnabled,
                isBetaEnabled = isBetaEnabled,
                isDevEnabled = isDevEnabled
            )
        } else {
            val localConstructor = constructorRef ?: OTelRemoteConfig::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

            return localConstructor.newInstance(
                isStableEnabled,
                isBetaEnabled,
                isDevEnabled,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: OTelRemoteConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stable")
        nullableBooleanAdapter.toJson(writer, value_.isStableEnabled)
        writer.name("beta")
        nullableBooleanAdapter.toJson(writer, value_.isBetaEnabled)
        writer.name("dev")
        nullableBooleanAdapter.toJson(writer, value_.isDevEnabled)
        writer.endObject()
    }
}
