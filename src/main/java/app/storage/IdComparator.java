package app.storage;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import p3.a_2;

public final class IdComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return a_2.d(((TodoEntity) a).getId(), ((TodoEntity) b).getId());
    }
}
