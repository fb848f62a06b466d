/*
 * Gives the categoryId as a nullable Comparable key, the same key as CategoryIdSelector.
 */
package app.dialog

internal object CategoryIdSelectorB : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.categoryId
    }
}
