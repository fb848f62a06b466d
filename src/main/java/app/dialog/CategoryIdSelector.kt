/*
 * Provides a StampInfo's categoryId as a nullable Comparable key for selector-based sorting.
 */
package app.dialog

internal object CategoryIdSelector : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.categoryId
    }
}
