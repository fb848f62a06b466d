package app.calendar;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StampSortComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((TodoEntity)first).getSortNumber(), ((TodoEntity)second).getSortNumber());
    }
}
