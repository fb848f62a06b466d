package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import com.taltadex.calendar.database.TodoEntity;

import java.util.List;

import app.storage.TodoRepository;
import io.realm.Realm;

public final class TodoMigration {
    private static final void migrateTodoStamps() {
        TodoRepository repository = new TodoRepository(null, false, 3, null);
        List todosWithoutStampName = repository.getDistinctStampTodos();
        int todoCount = todosWithoutStampName.size();
        if (todoCount != 0) {
            if (todosWithoutStampName.size() >= 1) {

                Realm realm = repository.getRealm();
                Intrinsics.checkNotNull(realm);
                // If the repository's Realm is already closed, a new repository is created so the
                // updates below go through it instead.
                if (realm.isClosed()) {
                    realm = repository.getRealm();
                    Intrinsics.checkNotNull(realm);
                    realm.close();
                    repository = new TodoRepository(null, false, 3, null);
                }

                for(Object item : todosWithoutStampName) {
                    TodoEntity todo = (TodoEntity)item;
                    StampInfo characterItem = StampInfo.Companion.fromCategoryIdAndItemNumber(todo.getCharacterCateId(), todo.getCharacterItemNumber());
                    if (characterItem != null) {
                        repository.updateStampName(todo.getId(), characterItem.getItemName());
                    }
                }

                realm = repository.getRealm();
                Intrinsics.checkNotNull(realm);
                realm.close();
            }

        } else {
            Realm realm = repository.getRealm();
            if (realm != null) {
                realm.close();
            }
        }
    }

    public final void runMigrationAsync() {
        Runnable runnable = new Runnable() {

            public final void run() {
                TodoMigration.migrateTodoStamps();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
