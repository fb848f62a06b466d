package app.storage;

import kotlin.jvm.internal.Lambda;

import com.taltadex.calendar.database.TodoEntity;

import kotlin.jvm.functions.Function1;

// Sort key: the todo's id
final class IdKeySelectorAlt extends Lambda implements Function1 {
    public static final IdKeySelectorAlt INSTANCE = new IdKeySelectorAlt();

    IdKeySelectorAlt() {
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
