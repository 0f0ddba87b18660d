package io.embrace.android.embracesdk.injection

import io.embrace.android.embracesdk.anr.sigquit.SigquitDataSource

/**
 * Holds the ANR parts; [SigquitDataSourceReference] reads its data source.
 */
internal class AnrModule {
    var sigquitDataSource: SigquitDataSource? = null
}
