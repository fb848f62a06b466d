/*
 * Starts the app as it would start on a device, under Robolectric with native graphics on a fixed
 * phone-sized screen. It starts a local ReplacementServer, stores its base URL where
 * PreferenceStore reads it, and seeds three to-dos. It then builds each activity that the previous
 * one starts until none follows. The last activity's visible texts, and those of any dialog
 * fragment it shows, are printed. The activity and its dialogs are drawn into one PNG, whose path
 * comes from the start.screenshot system property.
 */
package com.taltadex.calendar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.dialog.PreferenceStore
import app.storage.TodoRepository
import org.joda.time.DateTime
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import server.ReplacementServer
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * The README's start command: launches the manifest's launcher activity as Android does, follows
 * the activities it starts, prints the texts shown and writes a screenshot of the screen reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartDriver {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        // the local replacement of the app's HTTP hosts, and the setting that points the app at it
        val server = ReplacementServer(0, "2.63", Paths.get(ReplacementServer.DEFAULT_DATA)).start()
        // The preference file name and key must be the ones PreferenceStore reads. commit() writes
        // at once, so the URL is stored before the first activity is created.
        app.getSharedPreferences("com.taltadex.calendar", 0).edit()
            .putString(PreferenceStore.SERVER_BASE_URL_KEY, server.baseUrl).commit()
        // todos a user stored earlier, on three days around today
        val today = DateTime.now().withTimeAtStartOfDay()
        // The to-dos fall on today, two days on and five days on, each starting at 09:00. The
        // empty callback ignores the created entity.
        for ((day, stamp, number) in listOf(Triple(0, "stamp_ryokou", 1L), Triple(2, "stamp_party", 3L), Triple(5, "stamp_ryokou", 1L))) {
            TodoRepository().addTodo(stamp, "Plan $day", "", 1, number, 0, today.plusDays(day).withHourOfDay(9), null,
                false, 0, 0, null, HashSet<Int>(), today.plusDays(day)) {}
        }
        // a phone's screen is in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: android.app.Activity? = null
        // There are at most five launches. Each pass builds the activity named by the previous
        // intent and runs five seconds of main-looper time, so that delayed starts such as a
        // splash timer fire. The loop stops at the first activity that starts nothing, which
        // leaves activity holding the last screen reached.
        for (step in 0 until 5) {
            // The class is loaded from the intent's component name, so any activity the app names
            // can be built, not only ones this driver knows.
            val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
            println("start: ${cls.simpleName}")
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            intent = shadowOf(activity).nextStartedActivity ?: break
        }
        val root = activity!!.window.decorView
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from rejecting a zero width or height when the decor
        // view has no size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // dialogs the screen shows over itself, drawn centred on it
        val dialogs = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .mapNotNull { (it as? DialogFragment)?.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }
        // Each dialog has its own window, so drawing the decor view leaves dialogs out. Each one
        // is drawn with its own shift to the screen's centre. restore() removes that shift before
        // the next dialog is drawn.
        for (dialog in dialogs) {
            println("dialog:")
            printTexts(dialog)
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        // Without the property, the path is relative to the working directory, and mkdirs creates
        // any missing parent folders.
        val out = File(System.getProperty("start.screenshot", "target/start-screen.png"))
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
        server.stop()
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE stops the walk
     * for its whole subtree, and blank texts are not printed.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
