/*
 * Reads a to-do's alarmTimesJson (a JSON array of lead minutes, e.g. "[10,30]"), shows it as text
 * and cancels a to-do's armed alarms. A null or empty value stands for the lead minutes set in
 * the app settings (PreferenceStore.alarmInfo), as in MemoAlarmScheduleWorkManager.
 */
package todoinput

import android.app.Activity
import android.content.Context
import app.dialog.PreferenceStore
import app.storage.TodoRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltadex.calendar.R
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.scheduleAlarm.MemoAlarmScheduler

object AlarmTimesParser {

    fun parse(json: String): Set<Number> =
        Gson().fromJson<Set<Int>>(json, object : TypeToken<Set<Int>>() {}.type) ?: emptySet()

    // singleOnly: only this to-do; otherwise also the later to-dos of its repeat series.
    fun removeAlarms(context: Context, id: Long, singleOnly: Boolean = false) {
        val scheduler = MemoAlarmScheduler(context)
        val series = if (singleOnly) null else TodoRepository().getRepeatSeries(id)
        if (series == null) {
            scheduler.cancelSchedule(id)
        } else {
            series.map { (it as TodoEntity).id }.forEach { scheduler.cancelSchedule(it) }
        }
    }

    // e.g. [0,10,60] → "At start, 10 min before, 1 h before"
    fun toDisplayText(activity: Activity, json: String?): String {
        var times = if (json.isNullOrEmpty()) emptySet() else parse(json)
        if (times.isEmpty()) times = PreferenceStore(activity).alarmInfo
        return times.map { it.toInt() }.sorted().joinToString(", ") {
            when {
                it == 0 -> activity.getString(R.string.alarm_times_just)
                it % 60 == 0 -> activity.getString(R.string.alarm_times_hours, it / 60)
                else -> activity.getString(R.string.alarm_times_minutes, it)
            }
        }
    }
}
