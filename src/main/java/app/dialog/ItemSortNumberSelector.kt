/*
 * Provides a StampInfo's itemSortNumber as a nullable Comparable key for selector-based sorting.
 */
package app.dialog

internal object ItemSortNumberSelector : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.itemSortNumber
    }
}
