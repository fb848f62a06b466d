/*
 * Orders history groups by dateTime, newest first, because it compares b against a;
 * getHistoryGroups uses it for order type 1.
 */
package app.storage;

import com.taltadex.calendar.database.HistoryGroup;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class LatestFirstComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((HistoryGroup) b).getDateTime(), ((HistoryGroup) a).getDateTime());
    }
}
