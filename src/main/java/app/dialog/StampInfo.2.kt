/*
 * Looks up stamp definitions kept as enum constants and returns them by category, name, version,
 * reward status or search keyword, sorted or deduplicated as each lookup needs. Several lookups
 * rewrite the mutable chargeType from the premium status and the reward list from
 * StampListCheckUtils. In Taiwan or Korean locales they also re-resolve iconDrawableId from
 * drawable resources, trying a language-suffixed name, then an "_nm" name, then the plain name.
 * These fields live on the shared enum constants, so every rewrite lasts for the whole process and
 * is seen by later calls.
 */
package app.dialog

import android.content.res.Resources
import android.text.TextUtils
import com.taltadex.calendar.MyApplication
import app.storage.StampRepository
import rewards.StampListCheckUtils
import app.ui.StampItem

/**
 * Each constant is a process-wide singleton, so changes to its var fields are shared by all
 * callers. itemName serves both as the base drawable resource name and as the key checked against
 * the reward stamp list. chargeType is compared with "free" and tested for containing "reward".
 */
enum class StampInfo(
    val categoryId: Int,
    var itemNumber: Long,
    var itemSortNumber: Int,
    var itemName: String,
    var iconDrawableId: Int,
    val date: String,
    var version: String,

    var chargeType: String,
    var searchWord: String,
    var searchWordTw: String,
    var searchWordKo: String
) : StampItem {
    ;

    companion object {
        @JvmStatic
        fun fromCategoryId(categoryId: Int): List<StampItem>
        {
            // まず該当カテゴリの全てを取得
            val tmpList: List<StampInfo> = values().filter { it.categoryId == categoryId }
            // The cast relies on filter's result being a mutable list at runtime; it throws
            // ClassCastException otherwise.
            val tmpList2 =
                tmpList as MutableList<StampInfo>
            // Itemの種別順にソート.
            var allList: MutableList<StampInfo> = tmpList2.sortedWith(
                compareBy(
                    { it.categoryId },
                    { it.itemSortNumber }
                )
            ).toMutableList() as ArrayList<StampInfo>

            // The reward list and premium status are read once per call, before the mapping that
            // depends on them.
            val stampListCheckUtils: StampListCheckUtils = StampListCheckUtils()
            val rewardStampList = stampListCheckUtils.getRewardStampList()
            var isPremiumUser: Boolean =
                PurchaseStatus.isPremiumUser()

            // Free stamps pass through unchanged. A reward stamp becomes "isPremiumUser" for
            // premium users, or "reward-got" if a normal user already earned it, and any other
            // paid stamp maps to null and is dropped. For example, chargeType "reward" with the
            // name on the reward list gives "reward-got", but a name not on the list is dropped
            // here.
            val f = allList
                .map {
                // 無料スタンプは該当しないので対象外
                if (it.chargeType != "free") {
                    var mapped =
                        if (it.chargeType.contains("reward") && isPremiumUser) {
                            // プレミアムユーザーの場合
                            it.chargeType = "isPremiumUser"
                            it
                        } else if (it.chargeType.contains("reward")) {
                            // 一般ユーザーが報酬獲得済みの場合
                            if (rewardStampList!!.contains(it.itemName)) {
                                it.chargeType = "reward-got"
                                it
                            } else null
                        } else null
                    mapped
                } else it
            }.filterNotNull()
            allList = f as MutableList<StampInfo>

            // 報酬スタンプ部分を抜き出し
            val rewardList: List<StampInfo> = values().filter {
                (it.categoryId == categoryId) && (it.chargeType.contains("reward"))
            }
            val rewardList2 =
                rewardList as MutableList<StampInfo>

            val rewardList3 = rewardList2
                .mapNotNull {
                // Only reward stamps not yet earned are kept, so earned ones are not appended a
                // second time.
                if (!rewardStampList!!.contains(it.itemName)) it else null
            }
            val rewardListEdited = rewardList3 as MutableList<StampInfo>
            // 報酬済みの物はallListには入れない
            allList.addAll(rewardListEdited)

            // 台湾/韓国の場合
            if (LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) {
                val context = MyApplication.getInstance().applicationContext
                val res: Resources = context.resources
                val suffix = getLangSuffixHelper()
                allList
                    .map {
                        // 言語別画像、_nm画像、通常画像の順に探す
                        val drawableIdWithSuffix = res.getIdentifier(
                            it.itemName + suffix,
                            "drawable",
                            context.packageName
                        )
                        if (drawableIdWithSuffix == 0) {
                            val drawableId = res.getIdentifier(
                                it.itemName + "_nm",
                                "drawable",
                                context.packageName
                            )
                            if (drawableId == 0) {
                                it.iconDrawableId = res.getIdentifier(
                                    it.itemName,
                                    "drawable", context.packageName
                                )
                                AppLog.logString("notFound=" + it.itemName)
                            } else {
                                it.iconDrawableId = drawableId
                            }
                        } else {
                            it.iconDrawableId = drawableIdWithSuffix
                        }
                    }
            }
            // categoryId, itemSortNumberでソート
            val sorted = tmpList2.sortedWith(
                compareBy(
                    { it.categoryId },
                    { it.itemSortNumber }
                )
            ).toMutableList() as ArrayList<StampInfo>
            // uniqueにする
            val uniqueArr = sorted.distinctBy { it.itemName }

            // The result is built from tmpList2, the category filter, ordered by categoryId then
            // itemSortNumber, keeping the first entry per itemName. The chargeType and icon
            // rewrites above reach it only through the shared constants.
            return uniqueArr as MutableList<StampInfo>
        }

        @JvmStatic
        fun fromByStampName(stampName: String): StampItem? {

            // Names with this prefix are resolved by StampRepository rather than from the enum
            // constants.
            if (stampName.startsWith("user_custom_stamp_")) {
                val helper = StampRepository()
                return helper.findSessionByCustomStampName(stampName)
            } else {
                // Maps two alternate spellings to the itemName used by the constants. Every other
                // name is used as given.
                var name2 = when (stampName) {
                    "stamp_teisyutu" -> "stamp_teishutu"
                    "stamp_saiteisyutu" -> "stamp_saiteishutu"
                    else -> stampName
                }
                val stamp = values().firstOrNull {
                    it.itemName == name2
                }
                // 台湾/韓国の場合だけ対応.
                if ((LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) && (stamp != null)) {
                    // The suffix is "_ko" or "_tw", and is only requested inside the Taiwan/Korean
                    // branch.
                    val suffix = getLangSuffixHelper()
                    val context = MyApplication.getInstance().applicationContext
                    val res: Resources = context.resources
                    // 言語別画像、_nm画像、通常画像の順に探す
                    val drawableIdWithSuffix = res.getIdentifier(
                        stamp.itemName + suffix, "drawable", context.packageName
                    )

                    if (drawableIdWithSuffix == 0) {
                        val drawableId = res.getIdentifier(
                            stamp.itemName + "_nm",
                            "drawable", context.packageName
                        )
                        if (drawableId == 0) {
                            stamp.iconDrawableId = res.getIdentifier(
                                stamp.itemName,
                                "drawable", context.packageName
                            )
                            AppLog.logString("notFound=" + stamp.itemName)
                        } else
                            stamp.iconDrawableId = drawableId
                    } else {
                        stamp.iconDrawableId = drawableIdWithSuffix
                    }
                }

                // Returns null when no constant has the (aliased) itemName.
                return stamp
            }
        }

        @JvmStatic
        fun fromReward(): List<StampInfo> {
            // 報酬スタンプを取得
            val tmpList: List<StampInfo> = values().filter {
                // Matches "reward" and "reward-got", but not stamps that an earlier lookup already
                // changed to "isPremiumUser".
                it.chargeType.contains("reward")
            } as MutableList<StampInfo>
            // uniqueにする
            val tmpList2 = tmpList.distinctBy { it.itemName }

            // 台湾/韓国の場合
            if (LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) {
                val context = MyApplication.getInstance().applicationContext
                val res: Resources = context.resources
                val suffix = getLangSuffixHelper()

                tmpList2
                    .map {
                        val drawableIdWithSuffix = res.getIdentifier(
                            it.itemName + suffix, "drawable", context.packageName
                        )
                        // Unlike the other lookups, there is no "_nm" step here. A missing
                        // suffixed image falls straight back to the plain name.
                        if (drawableIdWithSuffix == 0) {
                            // 無い場合はそのまま
                            it.iconDrawableId = res.getIdentifier(
                                it.itemName, "drawable",
                                context.packageName
                            )
                        } else {
                            it.iconDrawableId = drawableIdWithSuffix
                        }
                    }
            }

            // categoryId, itemSortNumberでソート
            val sorted = tmpList2.sortedWith(
                compareBy(
                    { it.categoryId },
                    { it.itemSortNumber }
                )
            ).toMutableList() as ArrayList<StampInfo>
            // Sorted by categoryId, then itemSortNumber, after deduplicating by itemName.
            return sorted
        }

        @JvmStatic
        fun fromVersion(appVersion: String): List<StampInfo> {
            // 該当バージョンの全てを取得
            val tmpList: List<StampInfo> = values().filter { it.version == appVersion }

            // Exact string match on version, returned in declaration order with no sorting or icon
            // resolution.
            val uniqueArr = tmpList as MutableList<StampInfo>
            return uniqueArr
        }

        @JvmStatic
        fun fromCategoryIdAndItemNumber(
            categoryId: Int,
            itemNumber: Long
        ): StampInfo? {
            // まず該当カテゴリ、itemNumberから対象を取得
            var tmpItem = values().firstOrNull {
                // The first constant matching both keys wins.
                it.categoryId == categoryId && it.itemNumber == itemNumber
            }
            // なければnullを返す
            if (tmpItem == null) {

                // categoryId=2でitemNumberが37, 38の場合はcategoryId=3を探しに行く.
                if (categoryId != 2) return null
                // Only category 2 with item number 37 or 38 gets a second try, in category 3. The
                // recursive call cannot recurse again because its categoryId is 3, and any icon
                // resolution it does is repeated below with the same result.
                if (37L == itemNumber || 38L == itemNumber) {
                    tmpItem = fromCategoryIdAndItemNumber(
                        3, itemNumber
                    )
                    if (tmpItem == null) return null
                } else return null
            }

            // 台湾/韓国の場合
            if (LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) {
                val suffix = getLangSuffixHelper()
                val context = MyApplication.getInstance().applicationContext
                val res: Resources = context.resources

                // 言語別画像、_nm画像、通常画像の順に探す
                val drawableIdWithSuffix = res.getIdentifier(
                    tmpItem.itemName + suffix, "drawable", context.packageName
                )
                // Same suffix, then "_nm", then plain fallback as in the other lookups. A total
                // miss leaves iconDrawableId at 0.
                if (drawableIdWithSuffix == 0) {
                    val drawableId = res.getIdentifier(
                        tmpItem.itemName + "_nm",
                        "drawable", context.packageName
                    )
                    if (drawableId == 0) {
                        tmpItem.iconDrawableId = res.getIdentifier(
                            tmpItem.itemName,
                            "drawable", context.packageName
                        )
                        AppLog.logString("notFound=" + tmpItem.itemName)
                    } else {
                        tmpItem.iconDrawableId = drawableId
                    }
                } else {
                    tmpItem.iconDrawableId = drawableIdWithSuffix
                }
            }
            return tmpItem
        }

        @JvmStatic
        fun searchStamp(word: String): List<StampInfo> {

            val listDefaultTmp = values().filter {
                val searchWord: String
                val strLanguage: String = it.searchWord
                // Keywords come from the locale-specific column; every other locale uses
                // searchWord.
                searchWord = if (LocaleUtils.isTaiwan()) {
                    it.searchWordTw
                } else if (LocaleUtils.isKorean()) {
                    it.searchWordKo
                } else strLanguage

                // searchWord is a comma-separated list. For example, "cat, dog" gives ["cat",
                // "dog"].
                val keywords = searchWord.split(",").map {
                    it.trim()
                }

                var flgIn = false
                keywords.forEach {
                    // A stamp matches when the query starts with one of its keywords. With
                    // keywords "cat" and "dog", the query "catnip" matches but "ca" does not.
                    // Blank keywords are skipped, so an empty searchWord never matches.
                    if (!TextUtils.isEmpty(it)) if (word.startsWith(it)) {
                        flgIn = true
                    }
                }

                flgIn
            }
            val listDefault = listDefaultTmp as MutableList<StampInfo>

            // 台湾/韓国の場合
            if (LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) {
                val suffix = getLangSuffixHelper()
                val context = MyApplication.getInstance().applicationContext
                val res: Resources = context.resources

                listDefault
                    .map {
                        // Only the suffixed name is tried here, so iconDrawableId is 0 when that
                        // image does not exist.
                        it.iconDrawableId = res.getIdentifier(
                            it.itemName + suffix, "drawable", context.packageName
                        )
                    }
            }

            // uniqueにする
            val tmpList2 = listDefault.distinctBy { it.iconDrawableId } as MutableList<StampInfo>

            // Results were deduplicated by iconDrawableId, so stamps sharing an icon collapse to
            // the first. In Taiwan/Korean locales this includes all stamps whose suffixed lookup
            // returned 0.
            return tmpList2
        }

        @JvmStatic
        fun all(): ArrayList<StampInfo> {
            val stampListPrev = ArrayList<StampInfo>()

            // リワード済スタンプリスト.
            val rewardStampList =
                StampListCheckUtils().getRewardStampList()
            // プレミアムユーザーかを判別
            var isPremiumUser: Boolean =
                PurchaseStatus.isPremiumUser()

            // Every constant is added, free or not. Only the chargeType of reward stamps is
            // rewritten, with the same rules as fromCategoryId. Paid non-reward stamps keep their
            // value.
            values().forEach {
                // 無料スタンプは対象外
                if (it.chargeType != "free") {
                    if (it.chargeType.contains("reward") &&
                        isPremiumUser
                    ) {
                        // プレミアムユーザーの場合
                        it.chargeType = "isPremiumUser"
                    } else if (it.chargeType.contains("reward")) {
                        // 一般ユーザーが報酬獲得済みの場合
                        if (rewardStampList!!.contains(it.itemName)) {
                            it.chargeType = "reward-got"
                        }
                    }
                }
                stampListPrev.add(it)
            }

            // 台湾/韓国の場合
            if (LocaleUtils.isTaiwan() || LocaleUtils.isKorean()) {
                val context = MyApplication.getInstance().applicationContext
                val res: Resources = context.resources
                val suffix = getLangSuffixHelper()

                // Category 6 keeps its existing iconDrawableId. Other stamps try the suffixed
                // name, then "_nm", then the plain name, logging before the last attempt.
                stampListPrev.forEach {
                    // 言語別画像、_nm画像、通常画像の順に探す
                    if (it.categoryId != 6) {
                        var drawableId2 = res.getIdentifier(
                            it.itemName + suffix,
                            "drawable", context.packageName
                        )
                        if (drawableId2 == 0) {
                            drawableId2 = res.getIdentifier(
                                it.itemName + "_nm",
                                "drawable", context.packageName
                            )
                            if (drawableId2 == 0) {
                                AppLog.logString("notFound=" + it.itemName)
                                drawableId2 = res.getIdentifier(
                                    it.itemName,
                                    "drawable", context.packageName
                                )
                            }
                        }
                        it.iconDrawableId = drawableId2
                    }
                    // For the constant named A067, the "_nm" lookup always replaces whatever the
                    // fallback chain chose, even if it returns 0.
                    if (it.name == "A067") {
                        it.iconDrawableId = res.getIdentifier(
                            it.itemName + "_nm",
                            "drawable", context.packageName
                        )
                    }
                }
            }

            // id, number別にソートして返す.
            val sorted = stampListPrev.sortedWith(
                compareBy(
                    { it.categoryId },
                    { it.itemSortNumber }
                )
            ).toMutableList()
            // Ordered by categoryId, then itemSortNumber.
            return sorted as ArrayList<StampInfo>
        }

        @JvmStatic
        fun okStampByCategoryIdAndItemNumber(stampName: String): Boolean {
            val allList = values()
            // The first constant whose itemName equals stampName decides the result. An unknown
            // name gives false.
            val stamp = allList.firstOrNull { it.itemName == stampName }
            if (stamp == null) return false

            // プレミアムユーザーか否かで場合わけ→プレミアムユーザーなら全部OK
            return if (PurchaseStatus.isPremiumUser()) {
                // Premium users may use every known stamp.
                true

                // 無料スタンプはtrueを返す
            } else if (stamp.chargeType == "free") {
                true

            } else { // リワード済チェック

                // リワードスタンプListを取得.
                val stampListCheckUtils: StampListCheckUtils =
                    StampListCheckUtils()
                val rewardStampList = stampListCheckUtils.getRewardStampList()

                // Non-premium, non-free stamps are allowed only when their itemName is on the
                // reward list. This includes stamps whose chargeType was earlier rewritten to
                // "reward-got" or "isPremiumUser". Throws NullPointerException if the list is
                // null.
                rewardStampList!!.contains(stamp.itemName)
            }
        }

        @JvmStatic
        fun getLangSuffixHelper(): String {
            // Any locale that is not Korean gets "_tw". Callers only use the result in Taiwan or
            // Korean locales.
            return if (LocaleUtils.isKorean()) "_ko" else "_tw"
        }
    }
}
