/*
 * Shows a themed dialog that compares the schedule and custom stamp data in the app with the data
 * in a backup, before a backup or restore runs. Subclasses supply the title, the button label and
 * the action for the positive button. onCreate reads the source argument. onCreateDialog then
 * binds the views, fills in the app-side counts synchronously and starts loadDataCounts to fill in
 * the backup side. When the source is "restore" and the backup is empty, the positive button is
 * disabled.
 */
package com.taltadex.calendar.setting.backup

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.backup.BackupManager
import com.google.gson.Gson
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.setting.backup.entity.BackupStampSessionEntity
import com.taltadex.calendar.setting.color.ColorTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import app.storage.StampRepository
import app.storage.TodoRepository
import theme.ThemeStyle
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.FileSizeFormatter
import app.dialog.LocaleUtils

/**
 * Base for the backup and restore variants; the lateinit view fields are set only inside
 * onCreateDialog, so touching them earlier throws UninitializedPropertyAccessException.
 */
abstract class BackupRestoreDialog : AppCompatDialogFragment() {
    private var mDialog: Dialog? = null
    
    protected lateinit var backup_restore_title_textView: TextView
    protected lateinit var positiveButton: Button
    protected lateinit var backupRestoreWarnMessage: TextView
    /**
     * Holds the source argument; only the value "restore" changes behaviour, by enabling the
     * empty-backup check in loadDataCounts.
     */
    protected lateinit var source: String
    
    protected lateinit var schedule_data_appside : TextView
    protected lateinit var custom_stamp_data_appside : TextView 
    protected lateinit var schedule_data_backupside : TextView
    protected lateinit var custom_stamp_data_backupside : TextView
    protected lateinit var contentMessage : TextView
    protected lateinit var progressMemoryBars : LinearLayout

    /**
     * Subclass hooks: the two string resource ids are resolved while the dialog is built, and
     * onPositiveAction runs on every tap of the positive button.
     */
    abstract fun getTitleResId(): Int
    abstract fun getPositiveButtonTextResId(): Int
    abstract fun onPositiveAction()

    companion object {
        // Takes an already constructed subclass instance and replaces its arguments with a bundle
        // holding source under the key "source"; the same instance is returned for chaining.
        fun newInstance(fragment: BackupRestoreDialog, source: String): BackupRestoreDialog {
            val args = Bundle()
            args.putString("source", source)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "Unknown" when no arguments were set, so the restore-only check later
        // never matches.
        source = arguments?.getString("source") ?: "Unknown"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // One theme name from preferences drives both ThemeStyle (frame and close-button
        // drawables) and ColorTheme (button and text colours), so the two always match.
        val kisekaeColor = CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        val themeStyle = ThemeStyle.fromName(kisekaeColor)
        val colorTheme = ColorTheme.fromName(kisekaeColor)

        mDialog = Dialog(requireActivity()).apply {
            // requestFeature must run before setContentView, otherwise Android throws when the
            // content is added, which is why the window is configured first.
            window!!.apply {
                requestFeature(Window.FEATURE_NO_TITLE)
                setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            setContentView(R.layout.dialog_backup_restore)
            // A transparent window background lets the themed frame drawable set on the root
            // layout define the visible shape of the dialog.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            findViewById<LinearLayout>(R.id.custom_dialog_modern_layout)
                .background = ContextCompat.getDrawable(
                requireActivity(), themeStyle.wakuColorLayout
            )

            findViewById<View>(R.id.positive_button).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    colorTheme.image
                )
            )

            // Initialize UI elements
            backup_restore_title_textView = findViewById(R.id.backup_restore_title_textView)
            contentMessage = findViewById(R.id.content_message)
            positiveButton = findViewById(R.id.positive_button)
            backupRestoreWarnMessage = findViewById(R.id.backup_restore_warn_message)
            schedule_data_appside = findViewById(R.id.schedule_data_appside)
            custom_stamp_data_appside = findViewById(R.id.custom_stamp_data_appside)
            schedule_data_backupside = findViewById(R.id.schedule_data_backupside)
            custom_stamp_data_backupside = findViewById(R.id.custom_stamp_data_backupside)

            // Set text
            backup_restore_title_textView.text = getString(getTitleResId())
            positiveButton.text = getString(getPositiveButtonTextResId())

            // Set click listeners
            positiveButton.setOnClickListener { onPositiveButtonClick(it) }
            findViewById<Button>(R.id.nanachiChange_close_button).apply {
                setOnClickListener { onCloseButtonClick(it) }
                background = ContextCompat.getDrawable(
                    requireActivity(),
                    themeStyle.circleCloseButton
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        colorTheme.image
                    )
                )
            }
            findViewById<ImageView>(R.id.backup_restore_circle_image).background =
                ContextCompat.getDrawable(requireActivity(), themeStyle.circleCloseButton)

            progressMemoryBars = findViewById(R.id.progress_bars)
            
            // Initialize data summaries
            updateScheduleDataSummary()
            updateCustomStampSummary()

            // Outside Japanese locales, the title and warning fall back to the default typeface
            // instead of the layout's font.
            if (!LocaleUtils.isJapanese()) {
                backup_restore_title_textView.typeface = Typeface.DEFAULT
                backupRestoreWarnMessage.typeface = Typeface.DEFAULT
            }
            
            // Backup-side counts arrive asynchronously, so those text views show their layout
            // defaults until the coroutine updates them.
            loadDataCounts(source)
        }
        return mDialog!!
    }

    private fun onPositiveButtonClick(view: View) {
        onPositiveAction()
    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    fun updateScheduleDataSummary(): Long {
        // Get schedule data within ten years of now
        val now = DateTime()
        val dateTimeMinus = now.minusYears(10)
        val dateTimePlus = now.plusYears(10)
        val todoRepository = TodoRepository()
        val todoList = todoRepository.getTodosInRange(dateTimeMinus, dateTimePlus)
        val todoCount = todoList.size
        
        val gson = Gson()
        val todoDataSize = gson.toJson(todoList).length.toLong()
        FileSizeFormatter().formatFileSizeJapanese(todoDataSize)
        if (!LocaleUtils.isJapanese()) {
            FileSizeFormatter().formatFileSize(todoDataSize)
        }
        
        getString(R.string.backup_data_app_app)
        val scheduleCountText = getString(R.string.backup_data_app_schedule_count)
        val scheduleDataText = getString(R.string.backup_data_app_schedule_data)
        getString(R.string.backup_data_app_schedule_data_size)
        // The label is the count placed between two string resources, for example prefix + 12 +
        // suffix.
        schedule_data_appside.text = scheduleCountText + todoCount + scheduleDataText
        
        return todoDataSize
    }
    
    /**
     * Copies every stamp session into the five-field backup entity before serializing it. The
     * returned size therefore reflects the JSON shape of those backup fields rather than the full
     * stored entity.
     */
    fun updateCustomStampSummary(): Long {
        // Get Custom Stamp data
        val stampRepository = StampRepository()
        val stampList = stampRepository.findAllSessions()
        val stampCount = stampList.size
        
        // Calculate custom stamp data size
        val stampDataList = stampList.map { entity ->
            BackupStampSessionEntity().apply {
                this.sessionId = entity.sessionId
                this.words = entity.words
                this.customStampName = entity.customStampName
                this.completed = entity.completed
                this.dateTime = entity.dateTime
            }
        }
        val gson = Gson()
        val customStampDataSize = gson.toJson(stampDataList).length.toLong()
        FileSizeFormatter().formatFileSizeJapanese(customStampDataSize)
        if (!LocaleUtils.isJapanese()) {
            FileSizeFormatter().formatFileSize(customStampDataSize)
        }
        
        getString(R.string.backup_data_app_app)
        val customStampCountText = getString(R.string.backup_custom_stamp_data_count)
        // The same suffix resource used for the schedule label is used here too, so both app-side
        // lines end the same way.
        val scheduleDataText = getString(R.string.backup_data_app_schedule_data)
        getString(R.string.backup_data_app_schedule_data_size)
        custom_stamp_data_appside.text = customStampCountText + stampCount + scheduleDataText
        
        return customStampDataSize
    }
    
    /**
     * The parameter is used instead of the field; the dialog passes its own source.
     */
    fun loadDataCounts(source: String) {
        // Check backup data counts
        lifecycleScope.launch {
            val backupManager = BackupManager()
            val (todoCount, pointCount, stampSessionCount) = backupManager.checkBackupExists()

            AppLog.logDebug("Todo Count: $todoCount, Point Count: $pointCount, Stamp Session Count: $stampSessionCount")

            // Update UI
            withContext(Dispatchers.Main) {
                // Update backup side data counts
                val countText = getString(R.string.backup_data_app_schedule_data)
                schedule_data_backupside.text = getString(R.string.backup_data_app_schedule_count) + todoCount + countText
                custom_stamp_data_backupside.text = getString(R.string.backup_custom_stamp_data_count) + stampSessionCount + countText
                
                // If restoring with no data, disable button and show warning
                if (source == "restore" && todoCount == 0 && pointCount == 0 && stampSessionCount == 0) {
                    positiveButton.apply {
                        isEnabled = false
                        // Disabling blocks taps, and the low alpha makes the button look nearly
                        // hidden, so the warning message stands out.
                        alpha = 0.1f
                    }
                    backupRestoreWarnMessage.apply {
                        text = getString(R.string.restore_no_data)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
