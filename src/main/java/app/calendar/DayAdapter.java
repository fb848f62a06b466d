package app.calendar;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.AppLog;
import app.dialog.PreferenceStore;
import app.dialog.EventCsvLoader;
import app.dialog.HolidayLoader;
import app.dialog.LocaleUtils;
import app.dialog.StampDrawableMapper;
import app.dialog.StampImageLoader;
import app.dialog.StampInfo;
import app.dialog.StampType;
import app.ui.StampItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;
import com.taltadex.calendar.database.StampSessionEntity;
import com.taltadex.calendar.database.TodoEntity;
import com.taltadex.calendar.jobScheduler.response.WeatherWeekly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class DayAdapter extends RecyclerView.Adapter {
    /**
     * Positions in the grid index straight into this list, and getItemCount is its size.
     */
    private ArrayList days = new ArrayList();
    private int startOffset;
    private int currentMonth;
    private boolean highlightCurrentMonth;
    private boolean showAllDays;

    /**
     * getItemViewType always returns VIEW_TYPE_DAY, so the empty-type check in bindDay always lets
     * the day through.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private int viewType = 1;

    private static final int VIEW_TYPE_DAY = 1;
    private static final int DAYS_PER_WEEK = 7;
    /**
     * Starts at 2.5 and is then chosen in the constructor from the locale and the display size.
     */
    private float rowAspectRatio = 2.5F;
    private int columnCount = 2;
    private boolean showOutsideDays;
    private boolean showEvents;
    private boolean showTodoStamps;
    /**
     * Starts empty, so no cell shows weather until setWeatherList supplies entries.
     */
    private List weatherList;
    private int cutoutHeight;
    /**
     * The eight targetDate fields are consecutive days anchored at the moment the adapter is
     * constructed, not at each bind. getWeatherFor answers only for these dates, so an adapter
     * kept past midnight keeps its original window.
     */
    private DateTime targetDate1; //target時間
    private DateTime targetDate2; //target時間
    private DateTime targetDate3; //target時間
    private DateTime targetDate4; //target時間
    private DateTime targetDate5; //target時間
    private DateTime targetDate6; //target時間
    private DateTime targetDate7; //target時間
    private DateTime targetDate8; //target時間

    public static final DayAdapter.DayAdapterCompanion companion;


    public DayAdapter() {
        super();
        // Ids are positions (see getItemId), so a stable id belongs to a grid slot rather than to
        // a date.
        setHasStableIds(true);
        weatherList =  CollectionsKt.emptyList();
        days= new ArrayList();
        targetDate1 = new DateTime();
        // Each date is the previous one plus a day. Built on a Monday, the window runs from that
        // Monday through the following Monday inclusive.
        targetDate2 = targetDate1.plusDays(1);
        targetDate3 = targetDate2.plusDays(1);
        targetDate4 = targetDate3.plusDays(1);
        targetDate5 = targetDate4.plusDays(1);
        targetDate6 = targetDate5.plusDays(1);
        targetDate7 = targetDate6.plusDays(1);
        targetDate8 = targetDate7.plusDays(1);

        int displayWidth =  MyApplication.companion.getInstance().getDimenPlaceSize();

        showAllDays = true;


            // Below 540 the ratio depends on locale: 2.35 for Japanese, 2.25 otherwise. At 540 or
            // more both become 2.5.
            if(LocaleUtils.Companion.isJapanese()){
                rowAspectRatio = 2.35F;
                if (displayWidth >= 540) {
                    rowAspectRatio =2.5F;
                }
            }else {
                rowAspectRatio = 2.25F;
                if (displayWidth >= 540) {
                    rowAspectRatio =2.5F;
                }
            }
        columnCount = 0;



        if (LocaleUtils.Companion.isHongKong()) {
            showAllDays = false;
        }

        if (displayWidth >= 540){
            columnCount = 0;
        }

        if (this.cutoutHeight >= 0) {

            AppLog.logDebug("cutoutHeight:" + cutoutHeight);
        }

        AppLog.logDebug("cutoutHeight:" + this.cutoutHeight);
    }
    /**
     * The grid of date's month: whole weeks, starting on startDayOfWeek (Calendar.SUNDAY = 1,
     * Calendar.MONDAY = 2), from the week holding the 1st to the week holding the last day.
     */
    public DayAdapter(DateTime date, int startDayOfWeek, int cutoutHeight) {
        this();
        this.cutoutHeight = cutoutHeight;
        this.startOffset = startDayOfWeek;
        this.currentMonth = date.getMonthOfYear();
        DateTime first = date.withDayOfMonth(1).withTimeAtStartOfDay();
        // Joda counts Monday = 1 to Sunday = 7
        int startJodaDay = startDayOfWeek == java.util.Calendar.SUNDAY ? 7 : startDayOfWeek - 1;
        DateTime cell = first.minusDays((first.getDayOfWeek() - startJodaDay + 7) % 7);
        DateTime end = first.plusMonths(1);
        while (cell.isBefore(end) || days.size() % DAYS_PER_WEEK != 0) {
            days.add(new CalendarDay(cell.getYear(), cell.getMonthOfYear(), cell));
            cell = cell.plusDays(1);
        }
    }

    /**
     * The grid's days by their "yyyy-MM-dd" key.
     */
    public final java.util.Map<String, CalendarDay> getDayMap() {
        java.util.Map<String, CalendarDay> map = new java.util.HashMap<>();
        for (Object day : days) {
            map.put(((CalendarDay) day).getDateTime().toString("yyyy-MM-dd"), (CalendarDay) day);
        }
        return map;
    }

    /**
     * Static accessor that DayViewHolder uses to read the all-days flag of its enclosing adapter.
     */
    public static final boolean shouldShowAllDays( DayAdapter adapter) {
        return adapter.showAllDays;
    }


    protected final ArrayList getDayList() {
        return this.days;
    }

    public final List<CalendarDay> getDays() {
        return this.days;
    }

    protected final boolean getHighlightCurrentMonth() {
        return this.highlightCurrentMonth;
    }

    @Override
    public DayAdapter.DayViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        Intrinsics.checkNotNullParameter( parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(2131493068, parent, false);
        return new DayAdapter.DayViewHolder( view);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public long getItemId( int position) {
        return (long)position;
    }

    @Override
    public int getItemViewType( int position) {
        return VIEW_TYPE_DAY;
    }


    /**
     * Returns null in three cases: no weather area is configured (area code 0), the date lies
     * outside the eight-day window, or no weatherList entry parses to the same local date.
     * Example: with a window starting on day D, asking for D+2 matches the third target date, and
     * the first entry whose date_and_time falls on D+2 is returned. Asking for D+9 matches no
     * window date and returns null.
     */
    public final WeatherWeekly getWeatherFor( DateTime targetDateTime) {
        Intrinsics.checkNotNullParameter( targetDateTime, "targetDateTime");
        // A fresh CalendarPrefs is read on every call, so a changed area code takes effect at the
        // next bind.
        PreferenceStore calendarPrefs = new PreferenceStore(MyApplication.companion.getInstance().getApplicationContext());

        if (calendarPrefs.getWeatherPointAreaCode() == 0) {
            return null;
        } else {

            WeatherWeekly result = null;
            List dateList = CollectionsKt.listOf(new DateTime[]{targetDate1, targetDate2,targetDate3, targetDate4,targetDate5,targetDate6,targetDate7,targetDate8});

            search: {
                if (dateList instanceof Collection && dateList.isEmpty()) {
                    return result;
                }

                // weather is only looked up for the eight days starting today
                for(Object element : dateList) {
                    DateTime date = (DateTime)element;
                    if (Intrinsics.areEqual(date.toLocalDate(), targetDateTime.toLocalDate())) {


                        for(Object weather : weatherList) {
                            // Joda's DateTime.parse reads date_and_time as ISO text. A string it
                            // cannot parse throws, which aborts the whole bind.
                            if (Intrinsics.areEqual(DateTime.parse(((WeatherWeekly)weather).getDate_and_time()).toLocalDate(), targetDateTime.toLocalDate())) {
                                result = (WeatherWeekly)weather;
                                break search;
                            }
                        }

                        // A window date matched but no weather entry did, so null is returned and
                        // the outer loop stops.
                        result = null;
                        break search;
                    }
                }
            }

            return result;
        }
    }




    protected final int getStartOffset() {
        return this.startOffset;
    }

    protected final boolean getShowEvents() {
        return this.showEvents;
    }

    protected final boolean getShowOutsideDays() {
        return this.showOutsideDays;
    }

    protected final boolean getShowTodoStamps() {
        return this.showTodoStamps;
    }

    protected final int getCurrentMonth() {
        return this.currentMonth;
    }

    @Override
    public void onBindViewHolder(  RecyclerView.ViewHolder holder,  int position) {
        // The cast holds because every holder comes from onCreateViewHolder.
        this.bindDay((DayAdapter.DayViewHolder) holder, position);
    }

    public void bindDay( DayAdapter.DayViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter( holder, "holder");
        // The adapter's showOutsideDays flag is passed on as the holder's highlightOutsideMonth
        // argument.
        if (this.getItemViewType(position) != VIEW_TYPE_EMPTY) {
            Object item = this.days.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "days[position]");
            holder.bindDay((CalendarDay)item, this.showOutsideDays);
        }

    }

   protected final void setCutoutHeight( int cutoutHeight) {
        this.cutoutHeight = cutoutHeight;
    }

    public final void setShowEvents(boolean showEvents) {
        this.showEvents = showEvents;
    }

    public final void setShowTodoStamps(boolean showTodoStamps) {
        this.showTodoStamps = showTodoStamps;
    }


    protected final void setCurrentMonth( int currentMonth) {
        this.currentMonth = currentMonth;
    }

    protected final void setShowOutsideDays(boolean showOutsideDays) {
        this.showOutsideDays = showOutsideDays;
    }

    protected final void setViewType( int viewType) {
        this.viewType = viewType;
    }

    /**
     * Only replaces the list that getWeatherFor searches. Nothing is notified here, so cells
     * already on screen keep their old icon until they are bound again.
     */
    public final void setWeatherList( List value) {
        Intrinsics.checkNotNullParameter( value, "weatherList");
            this.weatherList = value;

    }

    public final void setStartOffset( int startOffset) {
        this.startOffset = startOffset;
    }

    public final void setHighlightCurrentMonth(boolean highlightCurrentMonth) {
        this.highlightCurrentMonth = highlightCurrentMonth;
    }


    static {
        companion = new DayAdapter.DayAdapterCompanion(null);
    }

    public static final class DayAdapterCompanion {
        private DayAdapterCompanion() {
        }

        public DayAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Inner class, so binding reads the enclosing adapter's flags through DayAdapter.this.
     */
    public final class DayViewHolder extends RecyclerView.ViewHolder {

        public CalendarDay day;
        private final View rootView;
        private TextView dateText;
        private ImageView stampView1;
        private ImageView stampView2;
        private ImageView stampView3;
        private ImageView stampView4;
        private ImageView weatherIcon;
        private RelativeLayout backgroundLayout;
        private RelativeLayout layout;


        public final void bindDay( CalendarDay day,  boolean highlightOutsideMonth) {
            Intrinsics.checkNotNullParameter( day, "day");


            // Holders are recycled across days, so every view is reset first; otherwise a stamp or
            // background from the previously shown day would stay visible. Each stamp slot is
            // cleared three ways to drop a resource, drawable or bitmap set earlier.
            this.layout.setBackground((Drawable)null);
            this.backgroundLayout.setBackground((Drawable)null);
            this.dateText.setVisibility(View.VISIBLE);
            this.stampView1.setVisibility(View.VISIBLE);
            this.stampView2.setVisibility(View.VISIBLE);

            this.stampView3.setVisibility(View.VISIBLE);
            this.stampView4.setVisibility(View.VISIBLE);

            this.stampView1.setImageResource(0);
            this.stampView2.setImageResource(0);
            this.stampView3.setImageResource(0);
            this.stampView4.setImageResource(0);

            this.stampView1.setImageDrawable((Drawable)null);
            this.stampView2.setImageDrawable((Drawable)null);
            this.stampView3.setImageDrawable((Drawable)null);
            this.stampView4.setImageDrawable((Drawable)null);

            this.stampView1.setImageBitmap((Bitmap)null);
            this.stampView2.setImageBitmap((Bitmap)null);
            this.stampView3.setImageBitmap((Bitmap)null);
            this.stampView4.setImageBitmap((Bitmap)null);


            this.setDay(day);

            // Base cell colour, applied after the reset and before any of the styling below.
            this.layout.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131035133));

            // Text colour is the same in every case. Only the date background varies, picked by
            // Saturday, then Sunday, then weekday, and the choices are identical whether or not
            // highlightOutsideMonth is set.
            if (highlightOutsideMonth) {
                if (day.getIsSaturday()) {
                    dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                    dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034308));
                } else if (day.getIsSunday()) {
                    dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                    dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034312));
                } else {
                    dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                    dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034316));
                }

            } else if (day.getIsSaturday()) {
                dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034308));
            } else if (day.getIsSunday()) {
                dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034312));
            } else {
                //normal
                dateText.setTextColor(ContextCompat.getColor(MyApplication.companion.getInstance().getApplicationContext(), 2131034306));
                dateText.setBackgroundColor(ContextCompat.getColor(this.dateText.getContext(), 2131034316));
            }

            // Days outside currentMonth get a separate grid background only when outside days are
            // hidden and current-month highlighting is on. currentMonth is compared with Joda's
            // month of year, which runs from 1 to 12.
            if (!DayAdapter.this.getShowOutsideDays() && DayAdapter.this.getHighlightCurrentMonth()) {
                if (DayAdapter.this.getCurrentMonth() != day.getDateTime().getMonthOfYear()) {
                    backgroundLayout.setBackground(ContextCompat.getDrawable(backgroundLayout.getContext(), 2131165291));
                }else{
                    AppLog.logDebug("checkcheck-------");
                }
            }

            // holidays

            if(MyApplication.companion.getInstance().findMonthItem(day.getDateTime().toLocalDate().toString()) != null ){
                // A holiday takes the Sunday background colour, overriding the weekday choice
                // above.
                dateText.setBackgroundColor(ContextCompat.getColor(dateText.getContext(), 2131034312));
            }

            // Selection styling is applied before today styling, so a day that is both ends up
            // with the today look.
            if(MyApplication.companion.getInstance().isSelectedDate(day.getDateTime())) {
                this.layout.setBackground(ContextCompat.getDrawable(this.layout.getContext(), 2131165668));
                this.dateText.setTextColor(ContextCompat.getColor(this.dateText.getContext(), 2131035133));
                this.dateText.setBackground((Drawable)ContextCompat.getDrawable(this.dateText.getContext(), 2131165669));
            }

            if(day.getIsToday()) {
                this.layout.setBackground(ContextCompat.getDrawable(this.layout.getContext(), 2131165671));
                this.dateText.setTextColor(ContextCompat.getColor(this.dateText.getContext(), 2131035133));
                this.dateText.setBackground((Drawable)ContextCompat.getDrawable(this.dateText.getContext(), 2131165672));
            }

            // Shows the day of month as plain text, from 1 up to 31.
            this.dateText.setText(day.getDateTime().getDayOfMonth() + "");

                // Events and holidays are keyed by LocalDate.toString, the ISO year-month-day
                // form.
                String dateKey = day.getDateTime().toLocalDate().toString();
            EventCsvLoader.EventEntry event = MyApplication.companion.getInstance().findDayItem(dateKey);
            boolean hasEvent = event != null;

                String holidayCheckKey = day.getDateTime().toLocalDate().toString();
                HolidayLoader.Holiday holiday = MyApplication.companion.getInstance().findMonthItem(holidayCheckKey);
                boolean hasholiday = holiday != null;


                // no event stamps in these locales
                if (LocaleUtils.Companion.isKorean() || LocaleUtils.Companion.isHongKong()) {
                    // This changes the adapter-wide flag, so every later bind is affected, not
                    // just this cell.
                    DayAdapter.this.setShowEvents(false);
                }

                if (DayAdapter.shouldShowAllDays(DayAdapter.this) && hasholiday && DayAdapter.this.getShowTodoStamps()
                        || hasEvent && DayAdapter.this.getShowEvents()) {

                    int drawableResourceId;

                    if (hasholiday && DayAdapter.this.getShowTodoStamps()) {

                        // For the Japanese locale, names go through the stamp mappers; otherwise
                        // the image name is resolved as a drawable resource. getIdentifier returns
                        // 0 for an unknown name, and the >= 1 check below then skips it.
                        if(LocaleUtils.Companion.isJapanese()){
                            drawableResourceId = StampDrawableMapper.Companion.resourceIdOf(holiday.getImageName());
                        }else {
                            drawableResourceId = this.dateText.getContext().getResources()
                                    .getIdentifier(holiday.getImageName(), "drawable", dateText.getContext().getPackageName());
                        }
                    } else if (hasEvent && DayAdapter.this.getShowEvents()) {

                        if(LocaleUtils.Companion.isJapanese()){
                            drawableResourceId =
                                    StampType.Companion.findResourceIdByName(event.getImageName());
                        }else {
                            drawableResourceId = this.dateText.getContext().getResources()
                                    .getIdentifier(event.getImageName(), "drawable", this.dateText.getContext().getPackageName());
                        }

                    } else {
                        drawableResourceId = 0;
                    }

                    if (drawableResourceId >= 1) {
                        try{
                            this.stampView1.setImageDrawable(ContextCompat.getDrawable(this.dateText.getContext(), drawableResourceId));
                        }catch (Exception ex){
                            // a missing drawable leaves the slot empty
                        }
                    }
                }

            // Entries are sorted by sort number with ties broken by id, so stamp order stays the
            // same across binds.
            Collection entries = (Collection)day.getEntries().getItems();
            Comparator comparator = (Comparator)(new StampSortComparator());
            comparator = (Comparator)(new FallbackComparator((Comparator)comparator));
            Iterable sortedEntries = CollectionsKt.sortedWith(entries, (Comparator)comparator);
            int count = 0;
            String stampId ="";
            ImageView target =null;
            for (Object item : sortedEntries) {
                TodoEntity todo = (TodoEntity)item;
                stampId = todo.getStampName();
                StampItem stamp = null;
                if(stampId != null){
                    stamp = StampInfo.Companion.fromByStampName(stampId);
                }
                // the first slot is taken by a holiday or event stamp
                boolean reduceIndex = false;
                if(DayAdapter.shouldShowAllDays(DayAdapter.this)) {
                    if (hasholiday && DayAdapter.this.getShowTodoStamps() || hasEvent && DayAdapter.this.getShowEvents()) {
                        reduceIndex = true;
                    }
                }
                // Slot choice follows the entry's index in the sorted list. Without a shift,
                // entries 0 to 3 fill slots 1 to 4. With a shift, entries 0 to 2 fill slots 2 to
                // 4, and entry 3 gets no slot. Entries from index 4 on get no slot.
                if(count == 0){
                    if(reduceIndex == false) {
                        target = stampView1;
                    }else{
                        target = stampView2;
                    }
                }else if(count == 1){
                    if(reduceIndex == false) {
                        target = stampView2;
                    }else{
                        target = stampView3;
                    }
                }else if(count == 2){
                    if(reduceIndex == false) {
                        target = stampView3;
                    }else{
                        target = stampView4;
                    }
                }else if(count == 3 && reduceIndex == false){
                    target = stampView4;
                } else {
                    target = null;
                }
                if (target != null) {
                    // When the stamp name is null or unknown, the slot is emptied.
                    if (stamp != null) {
                        int drawableIcon = 0;
                        // StampSessionEntity stamps pass 0 as the fallback icon; StampInfo stamps
                        // pass their own icon drawable id.
                        if(stamp instanceof StampSessionEntity){
                            drawableIcon = 0;
                        }else {
                            drawableIcon = ((StampInfo) stamp).getIconDrawableId();
                        }

                        StampImageLoader stampImageLoader = StampImageLoader.INSTANCE;
                        Context context = target.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "imageView.context");
                        stampImageLoader.loadStampInto(context, stampId, target, drawableIcon);
                    } else {
                        target.setImageDrawable((Drawable)null);
                        target.setImageResource(0);
                    }
                }

                count++;
            }


            // Uses the same date-only matching as getWeatherFor.
            WeatherWeekly weatherObject = getWeatherFor(day.getDateTime());

            if (weatherObject != null) {
                // The icon resource name is stamp_weather_ followed by the entry's image name.
                // Without weather the icon is INVISIBLE rather than GONE, so the cell layout keeps
                // its space.
                String weatherImage =  "stamp_weather_" + weatherObject.getWeather_image_name();
                this.weatherIcon.setImageResource(this.weatherIcon.getContext().getResources().getIdentifier(weatherImage, "drawable", this.weatherIcon.getContext().getPackageName()));
            this.weatherIcon.setVisibility(View.VISIBLE);
            } else {
                this.weatherIcon.setVisibility(View.INVISIBLE);
            }



        }

        /**
         * Keeps the bound day on the holder. A null day throws from the parameter check.
         */
        public final void setDay( CalendarDay day) {
            Intrinsics.checkNotNullParameter( day, "<set-?>");
            this.day = day;
        }

        public DayViewHolder( View itemView) {
            super(itemView);
            // Child views are looked up once per holder. A missing id throws here rather than
            // failing later during binding.
            Intrinsics.checkNotNullParameter( itemView, "mView");

            rootView = itemView;


            View recycler_layout = itemView.findViewById(R.id.recycler_view_item_layout);
            Intrinsics.checkNotNullExpressionValue(recycler_layout, "mView.findViewById(R.id.recycler_view_item_layout)");
            this.layout = (RelativeLayout)recycler_layout;

            View dateView = itemView.findViewById(R.id.date_text_view);
            Intrinsics.checkNotNullExpressionValue(dateView, "mView.findViewById(R.id.date_text_view)");
            this.dateText = (TextView)dateView;
            View backgroundlayout = itemView.findViewById(R.id.background_grid_layout);
            Intrinsics.checkNotNullExpressionValue(backgroundlayout, "mView.findViewById(R.id.background_grid_layout)");
            this.backgroundLayout = (RelativeLayout)backgroundlayout;

            View view = itemView.findViewById(R.id.task_imageView1);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.task_imageView1)");
            this.stampView1 = (ImageView)view;

            view = itemView.findViewById(R.id.task_imageView2);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.task_imageView2)");
            this.stampView2 = (ImageView)view;

            view = itemView.findViewById(R.id.task_imageView3);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.task_imageView3)");
            this.stampView3 = (ImageView)view;

            view = itemView.findViewById(R.id.task_imageView4);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.task_imageView4)");
            this.stampView4 = (ImageView)view;


            view = itemView.findViewById(R.id.weather_imageView);
            Intrinsics.checkNotNullExpressionValue(view, "mView.findViewById(R.id.weather_imageView)");
            this.weatherIcon = (ImageView)view;
        }



    }


}
