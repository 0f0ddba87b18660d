package io.embrace.android.embracesdk.config.remote

import com.squareup.moshi.JsonClass

/**
 * Which OpenTelemetry features the remote config turns on. Read and written by
 * [OTelRemoteConfigJsonAdapter], which Moshi finds through [JsonClass].
 */
@JsonClass(generateAdapter = true)
data class OTelRemoteConfig(
    val isStableEnabled: Boolean? = true,
    val isBetaEnabled: Boolean? = false,
    val isDevEnabled: Boolean? = false
)
