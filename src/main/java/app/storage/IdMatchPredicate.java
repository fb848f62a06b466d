package app.storage;

import kotlin.jvm.internal.Lambda;

import com.taltadex.calendar.database.TodoEntity;

import kotlin.jvm.functions.Function1;

// Matches the todo with the given id
final class IdMatchPredicate extends Lambda implements Function1 {
    final long id;

    IdMatchPredicate(long id) {
        super(1);
        this.id = id;
    }

    public final Boolean invoke(TodoEntity entity) {
        return entity.getId() == this.id;
    }

    @Override
    public Object invoke(Object o) {
        return invoke((TodoEntity) o);
    }
}
