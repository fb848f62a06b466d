package app.storage;

import A3.t_2;

import com.taltadex.calendar.database.TodoEntity;

import z3.l_2;

// Sort key: the todo's id
final class IdKeySelector extends t_2 implements l_2 {
    public static final IdKeySelector INSTANCE = new IdKeySelector();

    IdKeySelector() {
        super(1);
    }

    public final Comparable invoke(TodoEntity it) {
        return it.getId();
    }

    @Override
    public Object invoke(Object o) {
        return invoke((TodoEntity) o);
    }
}
