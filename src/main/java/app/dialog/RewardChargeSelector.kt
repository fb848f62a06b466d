/*
 * Produces a Boolean key, and false sorts before true, so in ascending order non-reward charges
 * come before reward ones. The prefix match is case-sensitive.
 */
package app.dialog

/** Sort key: whether the charge type is a reward ("reward:" prefix). */
internal object RewardChargeSelector : Function1<StampInfo, Comparable<*>?> {
    override fun invoke(it: StampInfo): Comparable<*>? {
        return it.chargeType.startsWith("reward:")
    }
}
