package app.storage;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class IdComparatorAlt implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((TodoEntity) a).getId(), ((TodoEntity) b).getId());
    }
}
