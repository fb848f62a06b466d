package app.storage;

import kotlin.jvm.internal.Lambda;

import com.taltadex.calendar.database.TodoEntity;

import kotlin.jvm.functions.Function1;

// Sort key: the todo's scheduled start time
final class ScheduleStartKeySelector extends Lambda implements Function1 {
    public static final ScheduleStartKeySelector INSTANCE = new ScheduleStartKeySelector();

    ScheduleStartKeySelector() {
        super(1);
    }

    public final Comparable invoke(TodoEntity it) {
        return it.getScheduleStartDateTimes();
    }

    @Override
    public Object invoke(Object o) {
        return invoke((TodoEntity) o);
    }
}
