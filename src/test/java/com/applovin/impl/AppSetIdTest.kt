package com.applovin.impl

import android.provider.Settings
import com.applovin.impl.sdk.SdkIdStore
import com.google.android.gms.appset.AppSet
import com.norvebex.blockEdgeTouch.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppSetIdTest : AppTest() {

    @Test
    fun storesTheDeviceIdThenTheAppSetId() {
        // The device's ID is set before the app starts (the shadow keeps it without a resolver)
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "device-1")
        app
        // The App Set ID's listener runs on the main looper, so the device ID shows first
        for (i in 0..500) if (SdkIdStore.get() == null) Thread.sleep(10)
        assertEquals("device-1", SdkIdStore.get())

        var appSetId: String? = null
        AppSet.getClient(app).appSetIdInfo.addOnSuccessListener { appSetId = it.id }
        for (i in 0..500) if (appSetId == null || SdkIdStore.get() == "device-1") { idle(); Thread.sleep(10) }
        assertEquals(appSetId, SdkIdStore.get())
    }
}
