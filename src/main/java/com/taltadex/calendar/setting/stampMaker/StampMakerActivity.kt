/*
 * The stamp maker: shows the user's own stamps in a paged grid (StampGridAdapter under a
 * DotsPageControlCustomView) and makes new ones. The make button asks for up to two words
 * (StampWordsDialog) and then a style (StampStyleDialog); the words are drawn in that style's font
 * into filesDir/custom_stamps_user_dir/<name>.webp, and through StampRepository the session gets
 * that name and one text object per word, so the stamp shows in the to-do palette's own-stamp tab.
 * Tapping a stamp makes it again from its words. The token button opens RewardAdDialog.
 */
package com.taltadex.calendar.setting.stampMaker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PreferenceStore
import app.dialog.ScreenInfo
import app.storage.StampRepository
import app.ui.StampItem
import base.BaseActivity
import com.taltadex.calendar.R
import com.taltadex.calendar.customview.DotsPageControlCustomView
import com.taltadex.calendar.database.StampObjectEntity
import com.taltadex.calendar.database.StampSessionWithObjects
import java.io.File
import java.io.FileOutputStream

/**
 * The activity passes itself as the grid adapter's click listener, which routes stamp taps to
 * onStampClick.
 */
class StampMakerActivity : BaseActivity(), StampGridAdapter.OnStampClickListener {

    private lateinit var stampGrid: RecyclerView
    private lateinit var stampGridAdapter: StampGridAdapter
    private lateinit var dotsPageControl: DotsPageControlCustomView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stamp_maker)

        findViewById<LinearLayout>(R.id.headerLayout).apply {
            findViewById<Button>(R.id.backButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.backButton).setOnClickListener { finish() }
            findViewById<TextView>(R.id.headerTitleText).text = getString(R.string.settings_stamp_maker_button)
        }

        stampGrid = findViewById(R.id.stamp_grid)
        dotsPageControl = findViewById(R.id.dots_page_control)
        stampGrid.layoutManager = GridLayoutManager(this, 4)
        // The adapter starts with an empty list; loadStamps fills it at the end of onCreate and
        // again after each stamp is made.
        stampGridAdapter = StampGridAdapter(this, mutableListOf(), ScreenInfo.getRealScreenSize(this), this)
        stampGrid.adapter = stampGridAdapter

        // Passing null gives the words dialog no session; the session id comes back through
        // onWordsChosen and is used from then on.
        findViewById<Button>(R.id.make_stamp_button).setOnClickListener { chooseWords(null) }
        findViewById<Button>(R.id.reward_ad_button).setOnClickListener {
            RewardAdDialog.create().show(supportFragmentManager, "RewardAdDialog")
        }
        loadStamps()
    }

    override fun onStampClick(position: Int) {
        // The cast assumes every grid item is a StampSessionWithObjects, which holds as long as
        // loadStamps fills the grid only from findCustomSessions.
        val item = stampGridAdapter.getItem(position) as StampSessionWithObjects
        chooseWords(item.session.sessionId)
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadStamps() {
        // A null result shows an empty grid; the unchecked cast allowed at 188 is what lets the
        // sessions list be passed as StampItem.
        stampGridAdapter.setItems((StampRepository().findCustomSessions() ?: emptyList<StampItem>()) as List<StampItem>)
        stampGridAdapter.notifyDataSetChanged()
        // Posting waits until the grid's queued work has run before the page dots are attached;
        // they are attached again on every reload.
        stampGrid.post { dotsPageControl.attachToRecyclerView(stampGrid, stampGrid.layoutManager as GridLayoutManager) }
    }

    private fun chooseWords(sessionId: Long?) {
        val dialog = StampWordsDialog.create(sessionId)
        dialog.setListener(object : StampWordsDialog.ResultListener {
            // The words arrive joined by commas, and makeStamp splits them back into one line per
            // word.
            override fun onWordsChosen(sessionId: Long, words: String) {
                chooseStyle(sessionId, words)
            }
        })
        dialog.show(supportFragmentManager, "StampWordsDialog")
    }

    private fun chooseStyle(sessionId: Long, words: String) {
        val dialog = StampStyleDialog.newInstance(
            getString(R.string.settings_stamp_maker_button), words, getString(R.string.stamp_maker_make)
        )
        dialog.setListener(object : StampStyleDialog.OnStyleSelectedListener {
            override fun onStyleSelected(styleId: Int) {
                makeStamp(sessionId, words, styleId)
            }
        })
        dialog.show(supportFragmentManager, "StampStyleDialog")
    }

    /**
     * Draws the words one per line, centred, and saves the image and the session's records.
     */
    private fun makeStamp(sessionId: Long, words: String, styleId: Int) {
        PreferenceStore(this).setStampMakerSelectFont(styleId)
        // Any style id other than the three listed falls back to the default typeface.
        val typeface = when (styleId) {
            StampStyleDialog.StampStyle.KOMOREBI.value -> ResourcesCompat.getFont(this, R.font.komorebi_gothic)
            StampStyleDialog.StampStyle.KTEGAKI.value -> ResourcesCompat.getFont(this, R.font.ktegaki_jp)
            StampStyleDialog.StampStyle.UZURA.value -> ResourcesCompat.getFont(this, R.font.uzura)
            else -> Typeface.DEFAULT
        }
        // For example, "Good,Job" gives two lines, and an empty string gives one empty line.
        val lines = words.split(",")
        // With STAMP_SIZE 256, the text size is 64 pixels.
        val textSize = STAMP_SIZE / 4f
        val bitmap = Bitmap.createBitmap(STAMP_SIZE, STAMP_SIZE, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.BLACK
        val canvas = Canvas(bitmap)
        // Existing objects are read once, before the loop, and reused by index, so making a stamp
        // again updates its records instead of adding new ones.
        val stampObjects = StampRepository().findObjectsBySessionId(sessionId)
        lines.forEachIndexed { index, line ->
            val y = STAMP_SIZE * (index + 1f) / (lines.size + 1)
            // With CENTER alignment, x = 128 centres each line horizontally.
            canvas.drawText(line, STAMP_SIZE / 2f, y, paint)
            // The object at the same index is reused, or a new one is created when there are more
            // lines than before.
            val stampObject = stampObjects.getOrNull(index) as StampObjectEntity? ?: StampObjectEntity()
            stampObject.sessionId = sessionId
            stampObject.type = "text"
            stampObject.textContent = line
            stampObject.textFontType = styleId.toString()
            stampObject.textSize = textSize
            stampObject.xPosition = STAMP_SIZE / 2f
            stampObject.yPosition = y
            StampRepository().saveObject(stampObject, null, true)
        }
        // A stamp made again from fewer words drops the objects of its former extra words.
        stampObjects.drop(lines.size).forEach { StampRepository().deleteObject(it.objectId, true) }

        // The name depends only on the session id, so making the stamp again overwrites the same
        // file.
        val customStampName = "user_custom_stamp_$sessionId"
        val dir = File(filesDir, "custom_stamps_user_dir")
        dir.mkdirs()
        // Using use closes the stream even if compress throws.
        FileOutputStream(File(dir, "$customStampName.webp")).use {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, it)
        }

        // If the session is missing, the method returns after the image and text objects are
        // already written, and the grid is not reloaded.
        val session = StampRepository().findSessionById(sessionId) ?: return
        session.customStampName = customStampName
        session.completed = true
        // Marking the session completed is saved together with the stamp name.
        StampRepository().saveSession(session, null, true)
        loadStamps()
    }

    companion object {
        /** Width and height of a made stamp image, in pixels. */
        private const val STAMP_SIZE = 256
    }
}
