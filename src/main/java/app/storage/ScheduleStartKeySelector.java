package app.storage;

import A3.t_2;

import com.taltadex.calendar.database.TodoEntity;

import z3.l_2;

// Sort key: the todo's scheduled start time
final class ScheduleStartKeySelector extends t_2 implements l_2 {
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
