/*
 * Gives the itemSortNumber as a nullable Comparable key, the same key as ItemSortNumberSelector.
 */
package app.dialog

internal object ItemSortNumberSelectorB : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.itemSortNumber
    }
}
