package app.storage;

import A3.t_2;

import com.taltadex.calendar.database.TodoEntity;

import z3.l_2;

// Matches the todo with the given id
final class IdMatchPredicate extends t_2 implements l_2 {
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
