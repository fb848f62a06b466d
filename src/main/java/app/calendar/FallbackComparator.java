package app.calendar;

import com.taltadex.calendar.database.TodoEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FallbackComparator implements Comparator {
   final Comparator comparator;

   public FallbackComparator(Comparator comparator) {
      this.comparator = comparator;
   }

   @Override
   public final int compare(Object a, Object b) {
      int result = this.comparator.compare(a, b);
      return result == 0 ? ComparisonsKt.compareValues(Long.valueOf(((TodoEntity)a).getId()), Long.valueOf(((TodoEntity)b).getId())) : result;
   }
}
