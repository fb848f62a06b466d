package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import app.storage.TodoRepository;

import kotlin.collections.CollectionsKt;

import org.joda.time.DateTime;

public final class TodoCarryOver {

    /**
     * Returns true on every path, whether or not anything was copied.
     */
    public final boolean carryOverTodos() {
        TodoRepository todoRepository = new TodoRepository(null, false, 3, null);
        DateTime dateTime = new DateTime();
        List todoEntityList = todoRepository.getTodosInRange(dateTime, dateTime);

        if (todoEntityList.size() > 0) {
            return true;
        } else {
            DateTime yesterdayDateTime = dateTime.minusDays(1);
            DateTime oneMonthBeforeDateTime = dateTime.minusDays(30);

            TodoRepository todoRepositoryPast = new TodoRepository(null, false, 3, null);
            Intrinsics.checkNotNullExpressionValue(oneMonthBeforeDateTime, "oneMonthBeforeDateTime");
            Intrinsics.checkNotNullExpressionValue(yesterdayDateTime, "yesterdayDateTime");
            List todos = CollectionsKt.sortedWith(todoRepositoryPast.getTodosInRange(oneMonthBeforeDateTime, yesterdayDateTime), new TodoDateComparator());

            if (todos.size() > 0) {
                // Newest day with todos in the past month
                TodoEntity closestTodoEntity = (TodoEntity) todos.get(0);
                DateTime closestDate = closestTodoEntity.getDateTimeAsDateTime();

                TodoRepository todoRepositoryClosest = new TodoRepository(null, false, 3, null);
                List closestTodos = todoRepositoryClosest.getTodosInRange(closestDate, closestDate);

                if (closestTodos.size() > 0) {
                    TodoRepository todoRepositoryAdd = new TodoRepository(null, false, 3, null);
                    Iterator iterator = closestTodos.iterator();

                    do {
                        if (!iterator.hasNext()) {
                            // closeRealm runs on the adding repository once the iterator is
                            // exhausted.
                            todoRepositoryAdd.closeRealm();
                            break;
                        }

                        TodoEntity todo = (TodoEntity) iterator.next();
                        if (todo.getAutoCarriedForwardStatus() == 1 && todo.getCompleteFlg() == 0) {
                            // The copy keeps stamp, text, detail and character fields and the
                            // completion flag, which is always 0 here, and takes a new DateTime
                            // for now. The remaining arguments are fixed values, so no other
                            // fields are copied.
                            todoRepositoryAdd.addTodo(
                                    todo.getStampName(),
                                    todo.getTodo(),
                                    todo.getTodoDetail(),
                                    todo.getCharacterCateId(),
                                    todo.getCharacterItemNumber(),
                                    todo.getCompleteFlg(),
                                    null,
                                    null,
                                    false,
                                    0,
                                    0,
                                    null,
                                    new LinkedHashSet<>(),
                                    new DateTime(),
                                    null
                        );
                        }
                    } while (true);
                }
            }

            return true;
        }
    }
}
