package app.dialog;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders todos by date, newest first
public final class TodoDateComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The dates are passed as rhs then lhs, the reverse of the parameter order.
        int compare = ComparisonsKt.compareValues(((TodoEntity) rhs).getDateTime(), ((TodoEntity) lhs).getDateTime());
        return compare;
    }
}
