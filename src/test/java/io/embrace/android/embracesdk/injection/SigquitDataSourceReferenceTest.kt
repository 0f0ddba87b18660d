/*
 * Checks that SigquitDataSourceReference reads the module's field on every call. Both get() and
 * invoking it return null first, then the same assigned instance. Its name is the property name.
 */
package io.embrace.android.embracesdk.injection

import io.embrace.android.embracesdk.anr.sigquit.SigquitDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SigquitDataSourceReferenceTest {
    @Test
    fun readsTheModulesCurrentDataSource() {
        val module = AnrModule()
        val reference = SigquitDataSourceReference(module)
        assertNull(reference.get())
        assertNull(reference())
        val dataSource = SigquitDataSource()
        module.sigquitDataSource = dataSource
        assertSame(dataSource, reference.get())
        assertSame(dataSource, reference())
        assertEquals("sigquitDataSource", reference.name)
    }
}
