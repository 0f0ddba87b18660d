package io.embrace.android.embracesdk.anr.sigquit

/**
 * The data source that records SIGQUIT signals; an [io.embrace.android.embracesdk.injection.AnrModule] holds it.
 */
internal class SigquitDataSource
