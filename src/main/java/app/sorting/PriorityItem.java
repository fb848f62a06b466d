/*
 * Orders items by sortKey; when keys tie and only the other item is primary, this one sorts after
 * it.
 */
package app.sorting;

import A3.r_2;

public abstract class PriorityItem implements Comparable {
    public abstract SortKey sortKey();

    public abstract boolean isPrimary();

    public int compareWith(PriorityItem other) {
        r_2.f(other, "other");
        int cmp = sortKey().compareTo(other.sortKey());
        if (cmp == 0) {
            if (!isPrimary() && other.isPrimary()) return 1;
            if (isPrimary() && !other.isPrimary()) return -1;
        }
        return cmp;
    }

    @Override
    public int compareTo(Object o) {
        // Unchecked cast: a non-PriorityItem argument throws ClassCastException.
        return compareWith((PriorityItem) o);
    }
}
