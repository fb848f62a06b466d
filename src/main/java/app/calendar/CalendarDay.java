package app.calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public final class CalendarDay {

    public static final CalendarDayCompanion companion = new CalendarDayCompanion(null);
    private static final String TAG = CalendarDay.class.getName();
    private boolean isSunday;
    private DateTime dateTime;
    private boolean isSaturday;
    private DayState state;
    private boolean isToday;
    private TodoList entries;

    public CalendarDay( int year,  int month, DateTime datetime) {
        Intrinsics.checkNotNullParameter( datetime, "datetime");
        dateTime = datetime;

        // Both weekend flags come from the date's own day of week, so a day is never both.
        // DayAdapter tests Saturday first.
        isSaturday = datetime.getDayOfWeek() == DateTimeConstants.SATURDAY;
        isSunday = datetime.getDayOfWeek() == DateTimeConstants.SUNDAY;

        DateTime datetimeToday = new DateTime();

        // Only local dates are compared, so time of day is ignored: 00:01 and 23:59 on the same
        // day both match. The clock is read once here, so an instance built before midnight keeps
        // isToday true after midnight until it is rebuilt.
        isToday = Intrinsics.areEqual(datetime.toLocalDate(), datetimeToday.toLocalDate());

        // Every day starts unselected, undotted and with an empty entries list.
        state = new DayState();
        entries = new TodoList();
    }

    public final DateTime getDateTime() {
        return dateTime;
    }

    public final boolean getIsSaturday() {
        return isSaturday;
    }

    public final DayState getState() {
        return state;
    }

    public final boolean getIsSunday() {
        return isSunday;
    }



    public final TodoList getEntries() {
        return entries;
    }

    public final boolean getIsToday() {
        return isToday;
    }



    /**
     * Replaces the whole wrapper, not its contents. A null argument throws from the parameter
     * check.
     */
    public final void setEntries(TodoList todoList) {
        Intrinsics.checkNotNullParameter(todoList, "<set-?>");
        entries = todoList;
    }


    public static final class CalendarDayCompanion {
        private CalendarDayCompanion() {
        }

        public CalendarDayCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Holds the selected and dotted markers for a day. equals treats two states as equal only when
     * both flags match; any other type or null is unequal.
     */
    public static final class DayState {
        private boolean selected = false;
        private boolean dotted = false;

        public final boolean isSelected() {
            return selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean equals( Object obj) {

            boolean result;
            if (obj != null) {
                if (obj instanceof DayState) {
                    DayState state = (DayState)obj;
                    if (this.selected == state.selected && this.dotted == state.dotted) {
                        result = true;
                        return result;
                    }
                }
            }

            result = false;
            return result;
        }

        @Override
        public String toString() {
            return "STATE: selected = " + this.selected + ", dotted = " + this.dotted;
        }


    }


    public static final class TodoList {
        private List items;

        public final List getItems() {
            return items;
        }

        public TodoList() {
            items = new ArrayList();
        }

        public TodoList(List todoEntityList) {
            Intrinsics.checkNotNullParameter(todoEntityList, "todoEntityList");
            items = new ArrayList();
            // The caller's list itself is kept, so changes the caller makes later show through
            // getItems.
            items = todoEntityList;
        }
    }


}
