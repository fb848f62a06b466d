package app.calendar.grid

import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly
import app.dialog.AppLog
import app.dialog.LocaleUtils as LocaleChecks
import app.dialog.PreferenceStore
import app.dialog.StampDrawableMapper
import app.dialog.StampImageLoader
import app.dialog.StampInfo
import app.dialog.StampType
import app.event.DayChangeResultEvent
import app.event.PositionSelectedEvent
import org.joda.time.DateTime
import app.storage.TodoRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * firstDateTime is the anchor that, with position and mStartDayIndex, gives each cell's date;
 * rowScale divides the parent height to give each cell's height.
 */
class VerticalCalendarAdapter(
    private val context: Context,
    private var firstDateTime: DateTime,
    private var rowScale: Float
) : BaseAdapter() {

    /**
     * Stamp and memo icons are drawn only while these are true; both start false until their
     * setters run.
     */
    private var stampEnabled: Boolean = false
    private var memoEnabled: Boolean = false

    /**
     * Only the size of this list is used, as the item count; each cell's date comes from its
     * position, not from these items.
     */
    private val days = ArrayList<Any>()
    private val inflater = LayoutInflater.from(context)
    /** The date of the cell at [position]. */
    fun dateAt(position: Int): DateTime = dateLabelFormatter.dateAt(position, firstDateTime.toDate(), mStartDayIndex)

    /**
     * Searched linearly by findWeatherForDate; stays empty until setWeatherList is called.
     */
    private var weatherList: List<WeatherWeekly> = emptyList()

    private var gridColumns = 2
    /**
     * Icon side length is the cell width divided by this; init overwrites the default.
     */
    private var iconScale: Float = 2.5.toFloat()

    private val mCalendarUtil: DateManager = DateManager()
    /**
     * Passed to DateLabelFormatter with the position to derive a cell's date and label.
     */
    private var mStartDayIndex = 1

    /**
     * Positions never set read as not highlighted.
     */
    private val highlightedPositions = SparseBooleanArray()

    private var dateLabelFormatter = DateLabelFormatter()

    /**
     * Captured once at construction; each following field adds one day, so together they cover
     * eight consecutive days and weather is shown only for those.
     */
    private var todayDateTime = DateTime()
    private var todayDateTime1week: DateTime = todayDateTime.plusDays(1)
    private var todayDateTime2week: DateTime = todayDateTime1week.plusDays(1)
    private var todayDateTime3week: DateTime = todayDateTime2week.plusDays(1)
    private var todayDateTime4week: DateTime = todayDateTime3week.plusDays(1)
    private var todayDateTime5week: DateTime = todayDateTime4week.plusDays(1)
    private var todayDateTime6week: DateTime = todayDateTime5week.plusDays(1)
    private var todayDateTime7week: DateTime = todayDateTime6week.plusDays(1)

    private var iconsdel: Boolean

    // 地域と画面サイズに応じてアイコン倍率を設定
    init {
        // Example: a Japanese locale at width 480 gives 2.35, any other locale below 540 gives
        // 2.25, and any locale at 540 or more gives 2.5.
        val screenWidth = MyApplication.instance.dimenPlaceSize
        iconsdel = true
        if (LocaleChecks.isJapanese()) {
            iconScale = 2.35f
            if (screenWidth >= 540) {
                iconScale = 2.5f
            }
        } else {
            iconScale = 2.25f
            if (screenWidth >= 540) {
                iconScale = 2.5f
            }
        }
        gridColumns = 0
        if (LocaleChecks.isHongKong()) {
            iconsdel = false
        }
        if (screenWidth >= 540) {
            gridColumns = 0
        }
    }

    /**
     * Only stored; no redraw is requested, so visible cells change on their next bind.
     */
    fun setStampEnabled(checked: Boolean) {
        this.stampEnabled = checked
    }

    fun setMemoEnabled(checked: Boolean) {
        this.memoEnabled = checked
    }

    /**
     * Appends without clearing, so each call raises getCount by the size of the new list.
     */
    fun addDays(days: List<Any>) {
        this.days.addAll(days)
    }

    fun setRowScale(scale: Float) {
        this.rowScale = scale
    }

    /**
     * notifyDataSetChanged makes every visible cell rebind, so the new highlight shows at once.
     */
    fun setHighlighted(position: Int, highlighted: Boolean) {
        AppLog.logWithTag("VirticalCalendarAdapter", "Setting highlight at position: $position, isHighlighted: $highlighted")
        highlightedPositions.put(position, highlighted)
        notifyDataSetChanged()
    }

    fun clearHighlights() {
        highlightedPositions.clear()
    }

    fun reset() {
        moveMonth(-1)
    }

    fun release() {
        moveMonth(1)
    }

    /** The grid's PREV / NEXT: selects and scrolls to the day a month away, as the toolbar arrows do. */
    private fun moveMonth(months: Int) {
        val dateTime = MyApplication.instance.getSelectedDateTime().plusMonths(months)
        mCalendarUtil.calendar.time = dateTime.toDate()
        EventBus.getDefault().post(DayChangeResultEvent(dateTime))
        EventBus.getDefault().post(PositionSelectedEvent(dateTime, 0))
    }

    /**
     * Formats the DateManager calendar's current time as four-digit year, dot, two-digit month,
     * using the Japanese locale.
     */
    fun getMonthTitle(): String {
        return SimpleDateFormat("yyyy.MM", Locale.JAPAN).format(mCalendarUtil.calendar.time)
    }

    override fun getCount() = days.size

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * A new row stores its ViewHolder as the tag; a reused convertView gets its holder back from
     * that tag, so each row's child views are looked up only once.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView: View
        val holder: ViewHolder

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.vertical_calendar_day, parent, false)
            holder = ViewHolder(rowView)
            rowView.setTag(holder)
        } else {
            rowView = convertView
            holder = convertView.tag as ViewHolder
        }

        // The date is recomputed from firstDateTime on every call, so changing the anchor moves
        // every cell's date.
        val date = firstDateTime.toDate()
        val dateTime =
            dateLabelFormatter.dateAt(position, date, mStartDayIndex)
        val isHighlighted = highlightedPositions[position, false]
        val weekly = findWeatherForDate(dateTime)
        // Passing the same date as start and end asks the repository for that single day.
        val todos = TodoRepository().getTodosInRange(dateTime, dateTime)
        val sortComparator =
            SortNumberComparator()
        // Orders by sortNumber, then id: sortNumbers 2, 1, 1 with ids 9, 5, 3 become (1,3), (1,5),
        // (2,9).
        val sortedTodos = todos.sortedWith(
            TieBreakComparator(sortComparator)
        )

        bindCell(
            rowView,
            holder,
            weekly,
            sortedTodos,
            dateTime,
            position,
            parent,
            isHighlighted
        )

        return rowView
    }

    private class SortNumberComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any) =
            compareValues((o1 as TodoEntity).sortNumber, (o2 as TodoEntity).sortNumber)
    }

    /**
     * Falls back to comparing ids only when the base comparator reports a tie.
     */
    class TieBreakComparator(private val baseComparator: Comparator<Any>) : Comparator<Any> {
        override fun compare(o1: Any, o2: Any) =
            baseComparator.compare(o1, o2).let {
                if (it == 0) {
                    compareValues((o1 as TodoEntity).id, (o2 as TodoEntity).id)
                } else {
                    it
                }
            }
    }

    /**
     * Returns null when the area code is 0, weather display is off, or the date is outside the
     * eight days from construction. Otherwise it returns the first weatherList entry whose date
     * matches.
     */
    private fun findWeatherForDate(dateTime: DateTime): WeatherWeekly? {
        val preferenceStore = PreferenceStore(MyApplication.instance.applicationContext)
        val areaCode = preferenceStore.weatherPointAreaCode
        val weatherDisplayOn = preferenceStore.isWeatherDisplayOn
        if (areaCode == 0 || !weatherDisplayOn) {
            return null
        }
        val isVisibleDate = todayDateTime.toLocalDate() == dateTime.toLocalDate() || todayDateTime1week.toLocalDate() == dateTime.toLocalDate() || todayDateTime2week.toLocalDate() == dateTime.toLocalDate() || todayDateTime3week.toLocalDate() == dateTime.toLocalDate() ||
                todayDateTime4week.toLocalDate() == dateTime.toLocalDate() || todayDateTime5week.toLocalDate() == dateTime.toLocalDate() || todayDateTime6week.toLocalDate() == dateTime.toLocalDate() || todayDateTime7week.toLocalDate() == dateTime.toLocalDate()
        if (!isVisibleDate) {
            return null
        }
        for (w in weatherList) {
            if (!TextUtils.isEmpty(w.date_and_time)) {
                val dateTimeWeather = w.date_and_time
                // The text is split on hyphens and the first three parts are read as year, month
                // and day; fewer parts or non-numeric parts throw.
                val date = dateTimeWeather.split("-")

                // withDate keeps the current time of day, but only the local dates are compared,
                // so the time does not matter.
                val dateTimeFromStr = DateTime()
                    .withDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]))
                if (dateTimeFromStr.toLocalDate().toString() == dateTime.toLocalDate().toString()) {
                    return w
                }
            }
        }
        return null
    }

    /**
     * Fully restyles a cell on every bind, because a reused row still carries the previous date's
     * icons, colours and listeners.
     */
    private fun bindCell(
        rowView: View,
        holder: ViewHolder,
        weekly: WeatherWeekly?,
        todos: List<TodoEntity>,
        dateTime: DateTime,
        position: Int,
        parent: ViewGroup,
        isHighlighted: Boolean
    ) {
        // On ACTION_UP it calls performClick, which runs the click listener set next, and consumes
        // that event so the view does not click a second time; other events stay unconsumed.
        rowView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    v.performClick()
                }
                return event.action == MotionEvent.ACTION_UP
            }
        })

        // The listener captures this bind's date and position, so a reused row reports its current
        // date.
        rowView.setOnClickListener {
            AppLog.logWithTag("VirticalCalendarAdapter", "View clicked at position: $position, DateTime: $dateTime")
            EventBus.getDefault().post(PositionSelectedEvent(dateTime, position))
        }

        // 初期化処理
        holder.cellLayout.setBackground(null)
        // Clears leftovers from whatever date this reused row showed before.
        holder.dateText.setBackground(null)
        holder.weatherImage.setImageResource(0)
        holder.weatherImage.setImageDrawable(null)
        holder.weatherImage.setImageBitmap(null)
        holder.weatherImage.setVisibility(View.INVISIBLE)

        holder.memoIcon1.setImageDrawable(null)
        holder.memoIcon2.setImageDrawable(null)
        holder.memoIcon3.setImageDrawable(null)
        holder.memoIcon4.setImageDrawable(null)


        // Example: parent 1080 px wide and 1200 px tall, density 2, rowScale 6 gives width 1080/7
        // − 2 = 152 and height (1200 − 2×6)/6 = 198.
        val dpi = context.resources.displayMetrics.density
        val width = (parent.width / 7) - (1 * dpi).toInt()
        val height: Int = ((parent.height.toFloat() - (1 * dpi).toInt() * rowScale) / rowScale).toInt()
        val params = AbsListView.LayoutParams(width, height)

        holder.cellLayout.setLayoutParams(params)

        holder.dateText.setText(
            dateLabelFormatter.formatDayLabel(
                position,
                firstDateTime.toDate(),
                mStartDayIndex
            )
        )

        holder.dateText.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.theme_background_color
            )
        )

        // Sunday and Saturday get their own label backgrounds; other days use the theme
        // background, replacing the colour set just above.
        val wd = mCalendarUtil.dayOfWeekOf(dateTime.toDate())
        val centerColor: Int
        centerColor = if (wd == Calendar.SUNDAY) {
            ContextCompat.getColor(context, R.color.divide_line_color)
        } else if (wd == Calendar.SATURDAY) {
            ContextCompat.getColor(context, R.color.divide_blue_color)
        } else {
            ContextCompat.getColor(context, R.color.theme_background_color)
        }

        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.theme_text_color))
        holder.dateText.setBackgroundColor(centerColor)
        holder.dateText.setGravity(Gravity.CENTER)


        holder.verticalDivider.setVisibility(View.GONE)
        holder.horizontalDivider.setVisibility(View.INVISIBLE)

        // Depends on formatDayLabel's text: a label containing "/1" shows both dividers, a label
        // of exactly "2" through "7" shows only the horizontal one, and any other label keeps both
        // hidden.
        if (holder.dateText.getText().contains("/1")) {
            holder.horizontalDivider.setVisibility(View.VISIBLE)
            holder.verticalDivider.setVisibility(View.VISIBLE)
        } else {
            if (holder.dateText.getText() == "2" || holder.dateText.getText() == "3" || holder.dateText.getText() == "4" || holder.dateText.getText() == "5" || holder.dateText.getText() == "6" || holder.dateText.getText() == "7") {
                holder.horizontalDivider.setVisibility(View.VISIBLE)
            } else {
                val textParams: RelativeLayout.LayoutParams =
                    holder.dateText.getLayoutParams() as RelativeLayout.LayoutParams
            }
        }

        // All four icon slots are made visible; their images were cleared earlier, so empty slots
        // show nothing.
        holder.memoIcon1.setVisibility(View.VISIBLE)
        holder.memoIcon2.setVisibility(View.VISIBLE)
        holder.memoIcon3.setVisibility(View.VISIBLE)
        holder.memoIcon4.setVisibility(View.VISIBLE)

        // Items are looked up by the ISO local date string, yyyy-MM-dd. A month item marks a stamp
        // and a day item marks a memo.
        val mDItem = MyApplication.instance.findDayItem(dateTime.toLocalDate().toString())

        val mDHitFlag = mDItem != null

        val mItem = MyApplication.instance.findMonthItem(dateTime.toLocalDate().toString())

        val mHitFlag = mItem != null

        // 一部の地域ではメモを非表示
        if (LocaleChecks.isKorean() || LocaleChecks.isHongKong()) {
            memoEnabled = false
        }

        // && binds tighter than ||, so this is (iconsdel && mHitFlag && stampEnabled) ||
        // (mDHitFlag && memoEnabled). When both hold, the month stamp wins over the day memo.
        if (iconsdel && mHitFlag && stampEnabled || mDHitFlag && memoEnabled) {
            val targetId: Int =
                if (mHitFlag && stampEnabled) {
                    if (LocaleChecks.isJapanese()) {
                        StampDrawableMapper.resourceIdOf(mItem!!.imageName)
                    } else {
                        // getIdentifier returns 0 for an unknown name, and the targetId >= 1 check
                        // below then skips drawing.
                        context.resources.getIdentifier(
                            mItem!!.imageName,
                            "drawable",
                            context.packageName
                        )
                    }
                } else if (mDHitFlag && memoEnabled) {
                    if (LocaleChecks.isJapanese()) {
                        StampType.findResourceIdByName(mDItem!!.imageName)
                    } else {
                        context.resources.getIdentifier(
                            mDItem!!.imageName,
                            "drawable",
                            context.packageName
                        )
                    }
                } else {
                    0
                }
            if (targetId >= 1) {
                // Any failure while loading or sizing the icon is caught here, leaving memoIcon1
                // empty.
                try {
                    holder.memoIcon1.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            targetId
                        )
                    )
                    val params1 =
                        holder.memoIcon1.getLayoutParams() as RelativeLayout.LayoutParams?
                    params1!!.width = ((width / iconScale).toInt())
                    params1.height = ((width / iconScale).toInt())
                } catch (e: Exception) {
                }
            }
        }

        // 行事予定用の画像を表示
        var iXCount = 0

        for (mItem1 in todos) {
            val targetView =
                when (iXCount) {
                    0 -> if (!iconsdel || !(mHitFlag && stampEnabled || mDHitFlag && memoEnabled)) holder.memoIcon1 else holder.memoIcon2
                    1 -> if (!iconsdel || !(mHitFlag && stampEnabled || mDHitFlag && memoEnabled)) holder.memoIcon2 else holder.memoIcon3
                    2 -> if (!iconsdel || !(mHitFlag && stampEnabled || mDHitFlag && memoEnabled)) holder.memoIcon3 else holder.memoIcon4
                    3 -> if (!iconsdel || !(mHitFlag && stampEnabled || mDHitFlag && memoEnabled)) holder.memoIcon4 else null
                    else -> null
                }
            val stampName = mItem1.stampName
            val stampInfo = if (stampName != null) StampInfo.fromByStampName(stampName) else null

            if (targetView != null) {
                // Known stamps are loaded into the slot and sized like memoIcon1; the fallback
                // drawable id is 0 for a StampSessionEntity and the stamp's iconDrawableId
                // otherwise. Unknown or null stamp names leave the slot empty.
                if (stampInfo != null) {
                    StampImageLoader.loadStampInto(
                        context,
                        stampName,
                        targetView,
                        if (stampInfo is StampSessionEntity) {
                            0
                        } else {
                            (stampInfo as StampInfo).iconDrawableId
                        }
                    )
                    val layoutParams =
                        targetView.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.width = ((width / iconScale).toInt())
                    layoutParams.height = ((width / iconScale).toInt())
                } else {
                    targetView.setImageDrawable(null)
                    targetView.setImageResource(0)
                }
            }
            ++iXCount
        }

        // A month item recolours the date label, replacing the weekday colour set earlier.
        if (mHitFlag) {
            holder.dateText.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.divide_line_color
                )
            )
        }

        // 選択カラー反映
        if (MyApplication.instance.isSelectedDate(dateTime)) {
            holder.cellLayout.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.vertical_selected_cell_background
                )
            )
            holder.dateText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.dateText.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.vertical_today_dream
                )
            )
        }

        // 今日カラー反映
        if (MyApplication.instance.isToday(dateTime)) {
            holder.cellLayout.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.vertical_today_cell_background
                )
            )
            holder.dateText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.dateText.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.calendar_today_dream
                )
            )
        }

        // 天気情報を表示
        var imageName = ""
        var weatherVisibility = View.INVISIBLE
        if (weekly != null) {
            // The drawable is resolved by name at runtime; an unknown name gives id 0, which
            // leaves the image empty while still visible.
            imageName = "stamp_weather_" + weekly.weather_image_name
            holder.weatherImage.setImageResource(context.resources.getIdentifier(imageName, "drawable", context.packageName))
            weatherVisibility = View.VISIBLE
            // The date label moves to the start edge only when a weather icon is shown and the
            // formatter reports start alignment.
            if (dateLabelFormatter.isStartAligned(position, firstDateTime.toDate(), mStartDayIndex)) {
                holder.dateText.setGravity(Gravity.START)
            }
        }

        holder.weatherImage.setVisibility(weatherVisibility)

        // Highlighted cells take the application's default colour; all others reset to the gray
        // drawable, so a reused row never keeps a stale highlight.
        if (isHighlighted) {
            holder.backgroundLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    MyApplication.instance.defaultColor
                )
            )
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.day_background_gray)
        }
    }

    /**
     * Replaces the list without redrawing; visible cells change on their next bind.
     */
    fun setWeatherList(weatherList: List<WeatherWeekly>) {
        this.weatherList = weatherList
    }

    /**
     * Changes the position-to-date mapping for cells bound afterwards.
     */
    fun setStartDayIndex(index: Int) {
        mStartDayIndex = index
    }

    /**
     * Looks up each child once per inflated row; a missing id or a view of another type makes the
     * cast throw.
     */
    private class ViewHolder(rowView: View) {
        val cellLayout = rowView.findViewById(R.id.virtical_cell_layout) as RelativeLayout
        val backgroundLayout =
            rowView.findViewById(R.id.background_grid_layout) as RelativeLayout
        val dateText = rowView.findViewById(R.id.dateText) as TextView
        val weatherImage = rowView.findViewById(R.id.weather_imageView) as ImageView
        val horizontalDivider: View =
            rowView.findViewById(R.id.kugirisen_yoko) as View
        val verticalDivider: View =
            rowView.findViewById(R.id.kugirisen_tate_hidari) as View
        val memoIcon1 = rowView.findViewById(R.id.memo_imageView1) as ImageView
        val memoIcon2 = rowView.findViewById(R.id.memo_imageView2) as ImageView
        val memoIcon3 = rowView.findViewById(R.id.memo_imageView3) as ImageView
        val memoIcon4 = rowView.findViewById(R.id.memo_imageView4) as ImageView
    }
}
