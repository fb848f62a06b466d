/*
 * Orders history groups by dateTime, newest first, by comparing b against a; getHistoryGroups uses
 * it for every order type besides 1 and 2.
 */
package app.storage;

import com.taltadex.calendar.database.HistoryGroup;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class NewestFirstComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((HistoryGroup) b).getDateTime(), ((HistoryGroup) a).getDateTime());
    }
}
