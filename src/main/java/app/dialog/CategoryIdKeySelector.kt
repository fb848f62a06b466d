/*
 * Gives the same key as CategoryIdSelector: the categoryId, as a nullable Comparable sort key.
 */
package app.dialog

internal object CategoryIdKeySelector : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.categoryId
    }
}
