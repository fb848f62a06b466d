package app.dialog;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import p3.ComparisonsKt;

// Orders todos by date, newest first
public final class TodoDateComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The dates are passed as rhs then lhs, the reverse of the parameter order.
        int compare = ComparisonsKt.d(((TodoEntity) rhs).getDateTime(), ((TodoEntity) lhs).getDateTime());
        return compare;
    }
}
