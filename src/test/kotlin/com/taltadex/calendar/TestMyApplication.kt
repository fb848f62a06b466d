package com.taltadex.calendar

import androidx.work.impl.WorkManagerImpl
import app.dialog.PreferenceStore
import org.greenrobot.eventbus.EventBus

/**
 * Robolectric uses Test<ManifestApplicationName> from the same package for every test. Each test
 * gets a new Application, but WorkManager's, EventBus's and PreferenceStore's singletons are static: clear them first.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        PreferenceStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
