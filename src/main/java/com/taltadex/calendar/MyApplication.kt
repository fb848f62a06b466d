package com.taltadex.calendar

import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import unnamed.AlarmCanceller
import app.calendar.CalendarMode
import app.dialog.AppLog
import app.dialog.EventCsvLoader
import app.dialog.HolidayLoader
import app.storage.TodoRepository
import app.ui.AppRealmMigration
import app.widget.AlarmNotificationSettings
import com.google.firebase.analytics.FirebaseAnalytics
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.workManager.MatometeNotificationWorkManager
import io.realm.Realm
import io.realm.RealmConfiguration
import net.danlew.android.joda.JodaTimeInitializer
import org.joda.time.DateTime
import java.util.Comparator

open class MyApplication : MultiDexApplication() {
    /**
     * Lateinit, so reading it before onCreate or resetTodayDateTime has run throws; only this
     * class can assign it.
     */
    lateinit var todayDateTime : DateTime
        private set
    /**
     * Stays null until getSelectedDateTime fills it or a caller sets it; isSelectedDate reads the
     * raw field and does not fill it.
     */
    private var selectedDateTimeOrNull: DateTime? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    var calendarMode: CalendarMode = CalendarMode.MONTH

    /**
     * Both lists start empty, so the find methods return null until the load methods replace them.
     */
    private var monthItems : List<HolidayLoader.Holiday> = ArrayList()
    private var dayItems : List<EventCsvLoader.EventEntry> = ArrayList()

    companion object {
        // Assigned in onCreate; getInstance before that throws
        // UninitializedPropertyAccessException.
        internal lateinit var instance: MyApplication
        // Java callers written against a companion field of this name
        @JvmField val companion = this
        @JvmStatic
        fun getInstance(): MyApplication {
            return instance
        }
        fun setInstance(instance: MyApplication) {
            this.instance = instance
        }
    }

    var dimenPlaceSize: Int = 0

    /**
     * Creates the analytics object on first call and returns the cached one afterwards.
     */
    fun getFirebaseAnalytics(): FirebaseAnalytics {
        if (firebaseAnalytics == null) {
            // only create one instance of FirebaseAnalytics
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }
        return firebaseAnalytics!!
    }

    /** The same value as a Kotlin property; its JVM accessors are the two functions below. */
    var selectedDateTime: DateTime
        @JvmName("selectedDateTimeProperty") get() = getSelectedDateTime()
        @JvmName("selectedDateTimeProperty") set(value) = setSelectedDateTime(value)

    fun getSelectedDateTime(): DateTime {
        // On first read, defaults to the current moment in the default time zone.
        if(selectedDateTimeOrNull == null) {
            selectedDateTimeOrNull = DateTime(DateTime.now().getZone())
        }
        return selectedDateTimeOrNull!!
    }

    fun setSelectedDateTime(selectedDateTime: DateTime) {
        this.selectedDateTimeOrNull = selectedDateTime
    }

    var defaultColor = R.color.todo_color1


    /**
     * イベントデータ検索
     */
    fun findDayItem(dateStr:String) : EventCsvLoader.EventEntry? {
        // Linear scan returning the first entry whose date string equals dateStr exactly, so
        // callers must format dates the same way the loaded entries do.
        return dayItems.find { it.date == dateStr }
    }
    /**
     * 祝日データ検索
     */
    fun findMonthItem(dateStr:String) : HolidayLoader.Holiday? {
        return monthItems.find { it.date == dateStr }
    }

    val hasLatestCarryForward : Boolean
        get() {
            // 当日データがある場合は、何もしない
            val todoRepository = TodoRepository()
            val now = DateTime()
            val todoList = todoRepository.getTodosInRange(now, now)
            if(todoList.size > 0){
                AppLog.logDebug("hasTodoOfLatestCarryForward=NO0")
                return false
            } else {
                // 昨日から30日前までのデータを取得する
                val yesterdayDateTime = now.minusDays(1)
                val oneMonthBeforeDateTime = now.minusDays(30)
                val todoRepository = TodoRepository()
                val prevTodos = todoRepository.getTodosInRange(oneMonthBeforeDateTime, yesterdayDateTime)
                if(prevTodos.size <= 0){
                    AppLog.logDebug("hasTodoOfLatestCarryForward=NO1")
                    return false
                } else {
                    // 日付の新しい順にソートする
                    val sortedList = prevTodos.sortedWith(TodoDateComparator())
                    // The list cannot be empty here because the empty case already returned, and
                    // the newest-first sort puts the latest date at index 0.
                    val last = sortedList.get(0)!!
                    val lastDate = last.dateTimeAsDateTime
                    val lastTodoList = TodoRepository().getTodosInRange(lastDate, lastDate)
                    if(lastTodoList.size > 0){
                        lastTodoList.forEach { lastTodo ->
                            // 自動繰り越し対象(1)かつ未完了(0)なら true
                            if(lastTodo.autoCarriedForwardStatus == 1 && lastTodo.completeFlg == 0){
                                AppLog.logDebug("hasTodoOfLatestCarryForward=YES")
                                return true
                            }
                        }
                    } else {
                        return false
                    }
                }
                AppLog.logDebug("hasTodoOfLatestCarryForward=NO2")
                return false
            }
        }

    // 日付の新しい順に並べる
    class TodoDateComparator : Comparator<TodoEntity> {
        override fun compare(first: TodoEntity, second: TodoEntity): Int {
            // The arguments are swapped so that later dateTime values sort first.
            return compareValues(
                second.dateTime,
                first.dateTime
            )
        }
    }


    /**
     * 初期化処理
     */
    fun initRealm() {
        // Realm.init has to run before the configuration is built and applied.
        Realm.init(this)
        val config = RealmConfiguration.Builder()
        config.schemaVersion(7L)
            .migration( AppRealmMigration())
        config.allowWritesOnUiThread(true)
        Realm.setDefaultConfiguration(config.build())
    }

    fun resetTodayDateTime(){
        todayDateTime = DateTime(DateTime.now().getZone())
    }

    /**
     * 選択日チェック
     */
    fun isSelectedDate(selectedDateTime : DateTime) : Boolean{
        // Compares calendar dates only, ignoring the time of day. If no date was ever selected, a
        // null compares unequal and the result is false.
        return this.selectedDateTimeOrNull?.toLocalDate() == selectedDateTime.toLocalDate()
    }


    /**
     * 今日チェック
     */
    fun isToday(targetDateTime : DateTime) : Boolean{
        if(todayDateTime.toLocalDate() == targetDateTime.toLocalDate()){
            AppLog.logDebug("当日チェック")
        }
        // The log above fires only on a match; the same date comparison is repeated here for the
        // result.
        return todayDateTime.toLocalDate() == targetDateTime.toLocalDate()
    }

    fun resetFixBarJobScheduler(){
        AppLog.logDebug("MyApplication#resetFixBarJobScheduler()")
        val alarmCanceller = AlarmCanceller(this)
        alarmCanceller.reset()
    }

    fun resetMatometeJobScheduler(){
        AppLog.logDebug("MyApplication#resetMatometeJobScheduler()")
        MatometeNotificationWorkManager.enqueue(this)
        AlarmNotificationSettings(this).reschedule()
    }



    /**
     * イベントをロードする
     */
    fun loadDayItems() {
        dayItems = EventCsvLoader().loadEvents()
    }

    /**
     * 祝日をロードする
     */
    fun loadMonthItems() {
        monthItems = HolidayLoader().loadHolidays()
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.logDebug("MyApplication onCreate()")
        // Realm is set up before anything else in startup.
        initRealm()
        // Publishing the instance here makes getInstance usable by activities and other
        // components.
        setInstance(this)
        loadMonthItems()
        loadDayItems()
        // Joda-Time is initialized before todayDateTime is computed from DateTime.now().
        AppInitializer.getInstance(this).initializeComponent(JodaTimeInitializer::class.java)
        todayDateTime = DateTime(DateTime.now().getZone())

        // WorkManager の初期化
        WorkManager.initialize(
            this, // Application Context
            Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build()
        )

    }
}
