/*
 * Orders history groups by count, largest first, because it compares b against a; getHistoryGroups
 * uses it for order type 2.
 */
package app.storage;

import com.taltadex.calendar.database.HistoryGroup;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MostCountComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((HistoryGroup) b).getCount(), ((HistoryGroup) a).getCount());
    }
}
