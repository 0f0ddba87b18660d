/*
 * Wraps an AnrModule's sigquitDataSource as a zero-argument Kotlin property reference.
 */
package io.embrace.android.embracesdk.injection

import io.embrace.android.embracesdk.anr.sigquit.SigquitDataSource
import kotlin.jvm.internal.PropertyReference0Impl

internal class SigquitDataSourceReference(receiver: AnrModule) : PropertyReference0Impl(
    receiver,
    AnrModule::class.java,
    "sigquitDataSource",
    "getSigquitDataSource()Lio/embrace/android/embracesdk/anr/sigquit/SigquitDataSource;",
    0,
) {
    /**
     * Reads the property from the receiver on every call, so it reflects the module's current
     * value.
     */
    override fun get(): SigquitDataSource? = (receiver as AnrModule).sigquitDataSource
}
