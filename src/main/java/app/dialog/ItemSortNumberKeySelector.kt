/*
 * Gives the same key as ItemSortNumberSelector: the itemSortNumber, as a nullable Comparable sort
 * key.
 */
package app.dialog

internal object ItemSortNumberKeySelector : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.itemSortNumber
    }
}
