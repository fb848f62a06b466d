/*
 * Lists every stamp as an enum constant whose constructor arguments fill its properties, so the
 * whole catalogue is fixed at compile time and built once when the enum class
 * initializes. Rows are grouped into six packs: the letter of a constant's name goes with its
 * first argument, A for 1 through F for 6, and the digits of the name equal its second argument.
 * Each row then gives a category code, a drawable name with its generated resource id, a release
 * stamp, a version string, an unlock rule and three text fields, most of them comma-separated term
 * lists. The companion object at the end looks stamps up from these rows, so what matters is the
 * row layout and which fields repeat across rows.
 *
 * Looks up stamp definitions kept as enum constants and returns them by category, name, version,
 * reward status or search keyword, sorted or deduplicated as each lookup needs. Several lookups
 * rewrite the mutable chargeType from the premium status and the reward list from
 * ItemListProvider. In Taiwan or Korean locales they also re-resolve iconDrawableId from
 * drawable resources, trying a language-suffixed name, then an "_nm" name, then the plain name.
 * These fields live on the shared enum constants, so every rewrite is seen by later calls; an icon
 * stays until a lookup outside those locales puts the constructor icon back.
 */
package app.dialog

import android.content.res.Resources
import android.text.TextUtils
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import app.storage.StampRepository
import app.rewards.adapter.ItemListProvider
import app.ui.StampItem

/**
 * Each constant is a process-wide singleton, so changes to its var fields are shared by all
 * callers. itemName serves both as the base drawable resource name and as the key checked against
 * the reward stamp list. chargeType is compared with "free" and tested for containing "reward".
 */
// Table of stamp constants and the properties that each constant fills.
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
	/**
	 * Arguments follow the constructor order: categoryId 1, itemNumber 0, itemSortNumber 0,
	 * itemName, iconDrawableId, date, version, chargeType, searchWord, searchWordTw, searchWordKo,
	 * which the notes below call pack, number, category, stampName, resId, releaseDate, version,
	 * unlockCondition, searchText, title and localizedName. The stampName text
	 * "stamp_ibento" is the same as the resource entry named in R.drawable.stamp_ibento. Every row
	 * keeps that pairing, so renaming a drawable means editing both arguments together. The bare
	 * literal 0 is accepted for the Long parameter number because Kotlin types an integer literal
	 * by its expected type, so no row needs an L suffix.
	 */
	A000(1, 0,0, "stamp_ibento", R.drawable.stamp_ibento, "20191225", "1.10", "free",
		"イベント,いべんと,楽,遊", "活動", "이벤트"
	),
	/**
	 * Here the title is itself a comma list rather than one word: "旅,行,楽,遊".split(",") returns
	 * four strings. Terms in searchText and title are joined by ASCII commas with no spaces around
	 * them, so a split needs no trimming. Short terms such as 楽 and 遊 recur on many rows, so
	 * matching one term normally yields several constants rather than one certain hit.
	 */
	A001(1, 1,1, "stamp_ryokou", R.drawable.stamp_ryokou, "20191225", "1.10", "free",
		"旅,行,りょこう,リョコウ,楽,遊", "旅,行,楽,遊", "여행"
	),
	A002(1, 2,2, "stamp_naraigoto", R.drawable.stamp_naraigoto, "20191225", "1.10", "free",
		"習い,事,なら,ならいごと,習いごと", "學習", "레슨"
	),
	A003(1, 3,3, "stamp_party", R.drawable.stamp_party, "20191225", "1.10", "free",
		"パー,ティ,ぱー,てぃ", "派對", "파티"
	),
	/**
	 * Both searchText and title hold "birth day" with an inner space as one term, next to
	 * "birthday" as another. Splitting on ',' keeps that space inside the term, so a query must
	 * contain the space to equal it, while trim() would not touch it because it is not at either
	 * end.
	 */
	A004(1, 4,4, "stamp_tanjoubi", R.drawable.stamp_tanjoubi, "20191225", "1.10", "free",
		"誕,生,日,birthday,birth day,楽,遊", "生日,birthday,birth day,楽,遊", "생일"
	),
	A005(1, 5,5, "stamp_kinenbi", R.drawable.stamp_kinenbi, "20191225", "1.10", "free",
		"記,念,日,きねん,キネン,楽,遊", "紀,念,日,楽,遊", "기념일"
	),
	A006(1, 6,6, "stamp_gohoubi", R.drawable.stamp_gohoubi, "20191225", "1.10", "free",
		"ご褒美,褒,美,ほうび,ホウビ,楽,遊", "犒賞,楽,遊", "보상"
	),
	/**
	 * Category is set per row and does not follow number: A007 has number 7 but category 30, and
	 * A010 three rows down also takes 30. Anything that groups stamps has to read the category
	 * field, because numbers 7 and 10 give no sign that these two rows belong together while A008
	 * and A009 between them do not.
	 */
	A007(1, 7,30, "stamp_deeto", R.drawable.stamp_deeto, "20191225", "1.10", "free",
		"デート,でーと,date", "約,會,date", "데이트"
	),
	/**
	 * From A008 the categories rise with the numbers again but trail them by one or two (8 gives
	 * 7, 14 gives 12) until A019 meets its number at 19. The offset is not a rule the table keeps,
	 * since A021 repeats A020's 20 and A007 and A010 jumped to 30. Category must always be read
	 * from the row and never worked out from number.
	 */
	A008(1, 8,7, "stamp_onsen", R.drawable.stamp_onsen, "20191225", "1.10", "free",
		"温,泉,おん,せん,オン,セン,楽,遊", "溫,泉,楽,遊", "온천"
	),
	A009(1, 9,8, "stamp_doraibu", R.drawable.stamp_doraibu, "20191225", "1.10", "free",
		"ドラ,イブ,くるま,運,転,楽,遊", "兜風,車,駕駛,楽,遊", "드라이브"
	),
	A010(1, 10,30, "stamp_goukon", R.drawable.stamp_goukon, "20191225", "1.10", "free",
		"合,コン,飲,男,女,楽,遊", "聯誼,酒,會,男,女,楽,遊", "미팅"
	),
	A011(1, 11,9, "stamp_karaoke", R.drawable.stamp_karaoke, "20191225", "1.10", "free",
		"カラ,オケ,からおけ,まいく,マイク,楽,遊", "KTV,卡拉OK,麥克風,楽,遊", "노래방"
	),
	A012(1, 12,10, "stamp_cafe", R.drawable.stamp_cafe, "20191225", "1.10", "free",
		"カフェ,かふぇ,喫,茶,店,茶,楽,遊", "咖啡,館,喫,茶,店,茶,楽,遊", "카페"
	),
	/**
	 * This searchText splits into twenty-one terms but only fourteen distinct ones: 会 appears five
	 * times and 送, 歓 and 迎 twice each. distinct() or toSet() reduces the list to fourteen; nothing
	 * in the row removes the repeats, so a count of matching terms would count 会 five times.
	 */
	A013(1, 13,11, "stamp_nomikai", R.drawable.stamp_nomikai, "20191225", "1.10", "free",
		"飲,会,合,コン,打,上げ,忘,年,会,送,別,会,歓,送,迎,会,歓,迎,会,楽,遊", "酒,聚,打,忘,年,会,送,別,会,歓,送,迎,会,歓,迎,会,楽,遊", "회식"
	),
	/**
	 * Rows from here are written on one line; the eleven arguments and their order are unchanged,
	 * so the multi-line layout above carries no meaning. This searchText splits on ',' into eleven
	 * terms. Testing a query with contains() against the whole string and testing it for equality
	 * against single terms give different results: "ラン" is contained in the whole string through
	 * ランチ but equals none of the eleven terms.
	 */
	A014(1, 14,12, "stamp_ranchi", R.drawable.stamp_ranchi, "20191225", "1.10", "free", "ランチ,ごはん,飯,昼,ハン,パン,おに,ぎり,らんち,おひる,食", "午餐,飯,昼,飯", "런치"),
	A015(1, 15,14, "stamp_uchiage", R.drawable.stamp_uchiage, "20191225", "1.10", "free", "打ち,上げ,うち,飲,会,達,成", "慶,功,宴,飲,会,達,成", "뒷풀이"),
	A016(1, 16,15, "stamp_eiga", R.drawable.stamp_eiga, "20191225", "1.10", "free", "映,画,えい,が,スク,リーン,楽,遊", "電,影,楽,遊", "영화"),
	A017(1, 17,16, "stamp_yakiniku", R.drawable.stamp_yakiniku, "20191225", "1.10", "free", "焼,肉,ランチ,ディナー,はん", "烤,肉,飯", "고깃집"),
	A018(1, 18,17, "stamp_susi", R.drawable.stamp_susi, "20191225", "1.10", "free", "寿,司,すし,スシ,はん,飯,めし,メシ", "壽,司,飯", "초밥"),
	A019(1, 19,19, "stamp_yuuenchi", R.drawable.stamp_yuuenchi, "20191225", "1.10", "free", "遊,園,地,遊,外,出,あそび,楽", "遊,樂,園,遊,外,出,楽", "유원지"),
	A020(1, 20,20, "stamp_raibu", R.drawable.stamp_raibu, "20191225", "1.10", "free", "ライブ,音,楽,祭,歌,楽,遊", "演,唱,會,音,楽,祭,歌,楽,遊", "라이브"),
	/**
	 * A021 holds the same category 20 as A020, one of many cases where two or more constants share
	 * a category, so category is a grouping code and not a key. Its searchText also holds サッカー, a
	 * term that A036, A037 and rows in other packs repeat, so that query returns more than one
	 * constant.
	 */
	A021(1, 21,20, "stamp_supoutu", R.drawable.stamp_supoutu, "20191225", "1.10", "free", "スポーツ,運,動,バスケ,水,泳,スイミング,野,球,サッカー,テニス,楽,遊", "運,動,水,泳,野,球,サッカー,テニス,楽,遊", "운동"),
	A022(1, 22,21, "stamp_taikai", R.drawable.stamp_taikai, "20191225", "1.10", "free", "大,会,たいかい,タイカイ,スポーツ,運,動,会", "大,會,運,動,会", "대회"),
	A023(1, 23,22, "stamp_siai", R.drawable.stamp_siai, "20191225", "1.10", "free", "試,合,しあい", "比,賽", "시합"),
	A024(1, 24,23, "stamp_hatubaibi", R.drawable.stamp_hatubaibi, "20191225", "1.10", "free", "発,売,日,発,はつ,ばい,び", "發,售,日", "발매일"),
	A025(1, 25,24, "stamp_kansen", R.drawable.stamp_kansen, "20191225", "1.10", "free", "観,戦,かん,せん,スポ,ーツ,すぽ,ーつ,楽,遊", "看,比,賽,楽,遊", "관전"),
	A026(1, 26,25, "stamp_asobi", R.drawable.stamp_asobi, "20191225", "1.10", "free", "遊,あそび,旅,行,スポ,ーツ,ゲー,ム,げー,む,楽,遊", "遊,楽,玩", "놀이"),
	A027(1, 27,26, "stamp_puuru", R.drawable.stamp_puuru, "20191225", "1.10", "free", "プール,水,泳,スイ,ミング,すい,みんぐ,楽,遊", "游,泳,池,楽,遊", "수영장"),
	/**
	 * A028 is the first row whose releaseDate string differs from the rows above while its version
	 * stays "1.10", so the two fields move independently and neither can be derived from the
	 * other. Every releaseDate in the table is exactly eight digits with the year first. For
	 * equal-length strings made only of digits, plain String comparison gives the same order as
	 * comparing them as numbers.
	 */
	A028(1, 28,27, "stamp_matiawase", R.drawable.stamp_matiawase, "20200124", "1.10", "free", "待,合わせ,まち,あわせ,外,出", "約,見,面,外,出", "약속"),
	A029(1, 29,28, "stamp_yarukoto", R.drawable.stamp_yarukoto, "20200124", "1.10", "free", "やること,すること,こと", "待,辦,事,項", "할일"),
	A030(1, 30,29, "stamp_yotei", R.drawable.stamp_yotei, "20200124", "1.10", "free", "予,定,よてい,ヨテイ", "預,定", "예정"),
	/**
	 * Every version string here has one digit, a dot and two digits, as in "1.11". With that shape
	 * held on all rows, String comparison orders versions the same way as comparing major then
	 * minor numbers: "1.11" > "1.10" and "2.05" > "1.99" both hold as strings. A row whose version
	 * had a single digit after the dot would break this, because "1.9" sorts after "1.10" as a
	 * string.
	 */
	A031(1, 31,31, "stamp_ohanami", R.drawable.stamp_ohanami, "20200321", "1.11", "free", "お花見,宴会,花見,花,はなみ,ハナミ,楽,遊", "賞,花,楽,遊", "꽃놀이"),
	A032(1, 32,32, "stamp_omaturi", R.drawable.stamp_omaturi, "20200321", "1.11", "free", "お祭り,まつり,祭り,祭,マツリ,楽,遊", "慶,典,祭,楽,遊", "축제"),
	A033(1, 33,33, "stamp_doubutuen", R.drawable.stamp_doubutuen, "20200424", "1.13", "free", "動物園,動物,どうぶつえん,どうぶつ,楽,遊", "動物園,動物,楽,遊", "동물원"),
	A034(1, 34,34, "stamp_suizokukan", R.drawable.stamp_suizokukan, "20200424", "1.13", "free", "水族館,水族,お出かけ,楽,遊", "水族館,水族,楽,遊", "수족관"),
	A035(1, 35,35, "stamp_kekkonsiki", R.drawable.stamp_kekkonsiki, "20200424", "1.13", "free", "結婚式,結婚,けっこんしき,けっこん", "婚,禮", "결혼식"),
	A036(1, 36,36, "stamp_sakkaa", R.drawable.stamp_sakkaa, "20200502", "1.14", "free", "サッカー,フットサル,楽,遊", "足,球,楽,遊", "축구"),
	A037(1, 37,37, "stamp_futtosaru", R.drawable.stamp_futtosaru, "20200502", "1.14", "free", "フットサル,サッカー,楽,遊", "足,球,五人制,楽,遊", "풋살"),
	A038(1, 38,38, "stamp_sukii", R.drawable.stamp_sukii, "20200502", "1.14", "free", "スキ,スノ,ボー,すき,すの,ぼー,楽,遊", "滑,雪,楽,遊", "스키"),
	A039(1, 39,39, "stamp_bouring", R.drawable.stamp_bouring, "20200502", "1.14", "free", "ボー,リング,たま,球,楽,遊", "保,齡,球,球,楽,遊", "볼링"),
	A040(1, 40,40, "stamp_yakyuu", R.drawable.stamp_yakyuu, "20200502", "1.14", "free", "野,球,ベース,ボール,べーす,ぼー,楽,遊", "棒,球,楽,遊", "야구"),
	A041(1, 41,41, "stamp_piano", R.drawable.stamp_piano, "20200530", "1.17", "free", "ピアノ,音,楽,ぴあ,楽,遊", "鋼,琴,音,楽,楽,遊", "피아노"),
	A042(1, 42,42, "stamp_kyanpu", R.drawable.stamp_kyanpu, "20200530", "1.17", "free", "キャンプ,camp,CAMP,BBQ,bbq,外,出,アウト,ドア,あうと,どあ,楽,遊", "露,營,BBQ,bbq,外,出,楽,遊", "캠핑"),
	/**
	 * A042 and A043 share an identical searchText, so any term that matches one matches the other.
	 * Their titles differ, and apart from drawable and number the title is the only text field
	 * that separates the two rows.
	 */
	A043(1, 43,43, "stamp_bbq", R.drawable.stamp_bbq, "20200530", "1.17", "free", "キャンプ,camp,CAMP,BBQ,bbq,外,出,アウト,ドア,あうと,どあ,楽,遊", "烤,肉,露,營,楽,遊", "바베큐"),
	A044(1, 44,44, "stamp_syuku", R.drawable.stamp_syuku, "20200530", "1.17", "free", "祝,合,格,達,成,成,功,いわい,イワイ", "慶,祝,合,格,達,成,成,功", "축하"),
	A045(1, 45,45, "stamp_hikkosi", R.drawable.stamp_hikkosi, "20200622", "1.18", "free", "引,越し,ひっこし,こし", "搬,家", "이사"),

	/**
	 * Blank lines only group rows for reading; the compiler ignores them. Pack 1 is declared first
	 * with no missing numbers, so each A constant's ordinal still equals its number, A046 being
	 * ordinal 46.
	 */
	A046(1, 46,46, "stamp_gakuensai", R.drawable.stamp_gakuensai, "20200728", "1.27", "free", "学,園,祭,楽,遊", "園,遊,會,学,園,祭,楽,遊", "학예제"),
	A047(1, 47,47, "stamp_gorufu", R.drawable.stamp_gorufu, "20200728", "1.27", "free", "ゴルフ,ごるふ,スポーツ,楽,遊", "高爾夫,球,楽,遊", "골프"),
	A048(1, 48,48, "stamp_sunobo", R.drawable.stamp_sunobo, "20200728", "1.27", "free", "スノボ,スポーツ,楽,遊", "單板,滑,雪,楽,遊", "스노보"),

	/**
	 * From A050 a long run of unrelated rows shares category 50, and A051 through A070 mostly keep
	 * it, so a filter on category 50 returns a large mixed set. Pack 6 rows F089 to F100 use the
	 * same code again, so a category filter spans packs unless it also checks pack.
	 */
	A049(1, 49,49, "stamp_ongakukai", R.drawable.stamp_ongakukai, "20201128", "1.35", "free", "音,楽,会,演,奏,会,ピアノ,バイオリン,ギター,ぴあ,ばいお,りん,ぎた,楽,遊", "音,樂,會,会,演,奏,会,楽,遊", "음악회"),
	A050(1, 50,50, "stamp_tenrankai", R.drawable.stamp_tenrankai, "20201128", "1.35", "free", "展,覧,会,展,示,会,てん,らん,かい", "展,覽,會,会,演,奏,楽,遊", "전람회"),
	A051(1, 51,50, "stamp_bizyutukan", R.drawable.stamp_bizyutukan, "20201128", "1.35", "free", "美,術,館,び,じゅつ,絵,え,エ,美術,かん", "美,術,館,絵", "미술관"),

	A052(1, 52,50, "stamp_baiorin", R.drawable.stamp_baiorin, "20201206", "1.38", "free", "バイオリン,音,楽,習,ならい,ごと,楽,遊", "小,提,琴,音,楽,習,楽,遊", "바이올린"),
	/**
	 * localizedName can hold a comma list too, as "영어회화,영어" shows. Code that splits searchText and
	 * title has the same reason to split this field, because treating it as one label keeps the
	 * comma inside it.
	 */
	A053(1, 53,50, "stamp_eikaiwa", R.drawable.stamp_eikaiwa, "20201206", "1.38", "free", "英,会,話,語,えい,かいわ,ご,習,事,ならい", "英,文,話,習,事", "영어회화,영어"),
	A054(1, 54,50, "stamp_syodou", R.drawable.stamp_syodou, "20201217", "1.41", "free", "書,道,習,事,なら,ごと", "書,法,道,習,事", "서예"),
	A055(1, 55,50, "stamp_otosidama", R.drawable.stamp_otosidama, "20201217", "1.41", "free", "お年,玉,貯,金,おとし,だま,ダマ", "壓,歲,錢,貯,金", "세뱃돈"),
	A056(1, 56,52, "stamp_touzi", R.drawable.stamp_touzi, "20201222", "1.43", "free", "冬至,とうじ,ふゆ,フユ", "冬至", "동지"),
	A057(1, 57,50, "stamp_xmasibu", R.drawable.stamp_xmasibu, "20201222", "1.43", "free", "クリス,イブ,祭,けーき,ケーキ", "耶誕,節,祭", "성탄절"),
	A058(1, 58,50, "stamp_xmas", R.drawable.stamp_xmas, "20201222", "1.43", "free", "クリス,イブ,祭,けーき,ケーキ", "耶誕,夜,祭", "이브"),
	A059(1, 59,50, "stamp_oomisoka", R.drawable.stamp_oomisoka, "20201222", "1.43", "free", "大,晦,日,年,末,始,みそか,みそ", "除夕,年,末,始", "연말"),
	A060(1, 60,50, "stamp_hatumoude", R.drawable.stamp_hatumoude, "20201227", "1.46", "free", "初,詣,はつもうで,冬,スタート,神社,寺,1月,元旦,お参,正月", "新,年,首次,參拜,神社,寺,1月,元旦,参,正月", "연시"),
	/**
	 * From A061 several rows carry exactly the same localizedName value, so that field cannot tell
	 * them apart. stampName, resId and number still differ on every row in this run.
	 */
	A061(1, 61,50, "stamp_kagamibiraki", R.drawable.stamp_kagamibiraki, "20201227", "1.46", "free", "鏡,開き,かがみ,びらき", "鏡", "korea"),
	A062(1, 62,50, "stamp_nanakusa", R.drawable.stamp_nanakusa, "20201227", "1.46", "free", "七,草,ななくさ", "七,草", "korea"),
	A063(1, 63,50, "stamp_setubun", R.drawable.stamp_setubun, "20201227", "1.46", "free", "節,分,せつぶん", "節,分", "korea"),
	A064(1, 64,50, "stamp_ehoumaki", R.drawable.stamp_ehoumaki, "20201227", "1.46", "free", "恵,方,巻,えほう,まき", "恵,方,巻", "korea"),
	/**
	 * A065's releaseDate string sorts before A064's while its version sorts after it, so neither
	 * field rises in step with declaration order. Code that wants stamps in release or version
	 * order has to sort on the chosen field rather than rely on values() or ordinal, and the two
	 * sorts can disagree with each other.
	 */
	A065(1, 65,13, "stamp_dinaa", R.drawable.stamp_dinaa, "20200101", "1.48", "free", "ディナー,ごはん,飯,夕,ハン,パン,おに,ぎり,食,ゆうはん", "飯,夕,食", "디너"),
	A066(1, 66,13, "stamp_zyosikai", R.drawable.stamp_zyosikai, "20200109", "1.49", "free", "女,子,会,飲", "女,子,会,飲", "여자회"),
	A067(1, 67,50, "stamp_seizinsiki", R.drawable.stamp_seizinsiki, "20200109", "1.49", "free", "成,人,式,せいじん,しき", "成,人,式", "성인식"),
	A068(1, 68,50, "stamp_barentain", R.drawable.stamp_barentain, "20200125", "1.51", "free", "バレンタイン,チョコ,プレゼント", "情人節,巧克力,禮物", "발렌타인"),
	A069(1, 69,50, "stamp_howaitodee", R.drawable.stamp_howaitodee, "20200125", "1.51", "free", "ホワイト,アメ,マシュマロ,プレゼント,返し", "白色情人節,糖果,棉花糖,禮物,回報", "화이트데이"),
	A070(1, 70,50, "stamp_hinamaturi", R.drawable.stamp_hinamaturi, "20200125", "1.51", "free", "ひな,まつり,祭り", "祭", "korea"),
	A071(1, 71,51, "stamp_risshun", R.drawable.stamp_risshun, "20200125", "1.51", "free", "立春,りっしゅん,はる", "立春", "입춘"),
	A072(1, 72,51, "stamp_rikka", R.drawable.stamp_rikka, "20200125", "1.51", "free", "立夏,りっか,なつ", "立夏", "입하"),
	A073(1, 73,51, "stamp_gesi", R.drawable.stamp_gesi, "20200125", "1.51", "free", "夏至,げし,なつ", "夏至", "하지"),
	A074(1, 74,51, "stamp_risshuu", R.drawable.stamp_risshuu, "20200125", "1.51", "free", "立秋,りっしゅう,あき", "立秋", "입추"),
	A075(1, 75,51, "stamp_rittou", R.drawable.stamp_rittou, "20200125", "1.51", "free", "立冬,りっとう,ふゆ", "立冬", "입동"),
	A076(1, 76,50, "stamp_yukimaturi", R.drawable.stamp_yukimaturi, "20200211", "1.56", "free", "雪,ゆき,まつり,祭り,祭", "雪,祭", "눈축제"),
	/**
	 * First row whose unlockCondition is not "free". Every row holds either "free" or "reward:"
	 * followed by a number, 3, 5 or 7 in this table. For this row "reward:5".substringAfter(':')
	 * yields "5". On "free", which has no colon, substringAfter returns the whole input by default
	 * and toInt() then throws NumberFormatException. Any parser therefore has to test
	 * startsWith("reward:") before reading the number.
	 */
	A077(1, 77,41, "stamp_baree", R.drawable.stamp_baree, "20200227", "1.58", "reward:5", "バレエ", "芭蕾舞", "발레"),
	A078(1, 78,41, "stamp_dansu", R.drawable.stamp_dansu, "20200227", "1.58", "reward:5", "ダンス", "舞蹈", "댄스"),
	A079(1, 79,41, "stamp_tenisu", R.drawable.stamp_tenisu, "20200227", "1.58", "reward:5", "テニス", "網球", "테니스"),
	/**
	 * A080 through A083 carry identical searchText and title strings. Only stampName, resId,
	 * number and localizedName tell them apart, so any term that matches one of the four matches
	 * all four. The term 法事 appears twice within the string, and a split keeps both copies unless
	 * distinct() is applied afterwards.
	 */
	A080(1, 80,52, "stamp_meinichi", R.drawable.stamp_meinichi, "20200227", "1.58", "reward:5", "お通夜,通夜,法事,命日,墓,法事,法要,告別式", "夜,追悼會,逝世紀念日,墓,追悼會,追悼會,告別儀式", "기일"),
	A081(1, 81,52, "stamp_houzi", R.drawable.stamp_houzi, "20200227", "1.58", "reward:5", "お通夜,通夜,法事,命日,墓,法事,法要,告別式", "夜,追悼會,逝世紀念日,墓,追悼會,追悼會,告別儀式", "제사"),
	A082(1, 82,52, "stamp_kokubetusiki", R.drawable.stamp_kokubetusiki, "20200227", "1.58", "reward:5", "お通夜,通夜,法事,命日,墓,法事,法要,告別式", "夜,追悼會,逝世紀念日,墓,追悼會,追悼會,告別儀式", "영결식"),
	A083(1, 83,52, "stamp_otuya", R.drawable.stamp_otuya, "20200227", "1.58", "reward:5", "お通夜,通夜,法事,命日,墓,法事,法要,告別式", "夜,追悼會,逝世紀念日,墓,追悼會,追悼會,告別儀式", "밤샘"),

	/**
	 * unlockCondition here is "reward:7", so the value after the colon varies by row and must be
	 * read rather than assumed. A084 also uses stamp_senkyo, the drawable that B082 in pack 2 uses
	 * with the same condition. The two rows keep separate numbers, categories and title strings.
	 */
	A084(1, 84,52, "stamp_senkyo", R.drawable.stamp_senkyo, "20200310", "1.59", "reward:7", "選挙,せんきょ", "選擇", "선거"),
	A085(1, 85,40, "stamp_basuke", R.drawable.stamp_basuke, "20200310", "1.59", "reward:5", "バスケ,スポーツ", "籃球,運動", "농구"),
	A086(1, 86,40, "stamp_karate", R.drawable.stamp_karate, "20200310", "1.59", "reward:5", "空手,からて,カラテ,スポーツ", "空手道,運動", "공수도"),
	A087(1, 87,40, "stamp_kendou", R.drawable.stamp_kendou, "20200310", "1.59", "reward:5", "剣道,けんどう,スポーツ", "劍道,運動", "검도"),
	A088(1, 88,40, "stamp_torimingu", R.drawable.stamp_torimingu, "20210322", "1.60", "reward:7", "トリミング,カット,動物,犬,いぬ", "修剪,切割,動物,狗", "트리밍"),
	A089(1, 89,53, "stamp_kamera", R.drawable.stamp_kamera, "20210322", "1.60", "reward:5", "カメラ,写真,撮影", "相機,攝影", "카메라"),
	A090(1, 90,41, "stamp_zyouba", R.drawable.stamp_zyouba, "20210322", "1.60", "reward:5", "乗馬,馬,動物", "騎馬,馬,動物", "승마"),
	A091(1, 91,41, "stamp_engeki", R.drawable.stamp_engeki, "20210322", "1.60", "reward:5", "演劇,劇", "話劇,話劇", "연극"),
	A092(1, 92,20, "stamp_hanabi", R.drawable.stamp_hanabi, "20210322", "1.60", "reward:7", "花火,はなび", "花火,焰火", "불꽃놀이"),
	A093(1, 93,41, "stamp_gitaa", R.drawable.stamp_gitaa, "20210322", "1.60", "reward:5", "ギター,音楽", "吉他,音樂", "기타"),
	A094(1, 94,50, "stamp_hahanohi", R.drawable.stamp_hahanohi, "20210425", "1.63", "reward:7", "母,祝,行事", "母親,慶祝", "korea"),
	A095(1, 95,50, "stamp_chichinohi", R.drawable.stamp_chichinohi, "20210425", "1.63", "reward:7", "父,祝,行事", "父親,慶祝", "korea"),
	A096(1, 96,50, "stamp_tanabata", R.drawable.stamp_tanabata, "20210425", "1.63", "reward:7", "七夕,たなばた,祝,行事", "七夕,慶典", "korea"),
	A097(1, 97,50, "stamp_halloween", R.drawable.stamp_halloween, "20210425", "1.63", "reward:7", "ハロウィン,祝,行事", "萬聖節,慶祝", "할로윈"),
	A098(1, 98,50, "stamp_sichigosan", R.drawable.stamp_sichigosan, "20210425", "1.63", "reward:7", "七五三,753,祝,行事", "七五山,慶典", "korea"),
	A099(1, 99,18, "stamp_piza", R.drawable.stamp_piza, "20210512", "1.72", "reward:5", "ピザ", "比薩", "피자"),
	A100(1, 100,50, "stamp_obon", R.drawable.stamp_obon, "20210614", "1.77", "reward:7", "盆,おぼん", "盂蘭盆節", "오봉"),
	A101(1, 101,50, "stamp_otukimi", R.drawable.stamp_otukimi, "20210614", "1.77", "reward:7", "月見,つきみ", "月見", "달맞이"),
	A102(1, 102,50, "stamp_momizigari", R.drawable.stamp_momizigari, "20210614", "1.77", "reward:7", "紅葉狩り,もみじ,狩", "秋葉狩獵", "단풍놀이"),
	/**
	 * Category 60 begins at A103 and is used by A103 to A107 and again by A113, with A108 at 30,
	 * A109 at 41 and A110 to A112 at 101 in between. Rows of one category are therefore not a
	 * contiguous block in declaration order, and a slice of values() by position cannot stand in
	 * for a filter on category.
	 */
	A103(1, 103,60, "stamp_hikouki", R.drawable.stamp_hikouki, "20210614", "1.77", "reward:5", "飛行機,チケット,ひこうき", "飛機", "비행기"),
	A104(1, 104,60, "stamp_umi", R.drawable.stamp_umi, "20210719", "1.80", "reward:5", "海,うみ,ウミ", "海", "바다"),
	A105(1, 105,60, "stamp_yama", R.drawable.stamp_yama, "20210719", "1.80", "reward:5", "山,やま,ヤマ", "山", "산"),
	A106(1, 106,60, "stamp_kawa", R.drawable.stamp_kawa, "20210719", "1.80", "reward:5", "川,かわ,カワ", "川,河", "강"),
	A107(1, 107,60, "stamp_fesu", R.drawable.stamp_fesu, "20210726", "1.81", "reward:5", "フェス,ライブ,祭", "節日,現場", "축제"),
	A108(1, 108,30, "stamp_konkatu", R.drawable.stamp_konkatu, "20210913", "1.82", "reward:5", "婚活,結婚", "婚姻,活動", "혼활"),
	A109(1, 109,41, "stamp_furadansu", R.drawable.stamp_furadansu, "20220415", "2.05", "reward:5", "ダンス,dance,踊", "草裙舞", "댄스"),
	/**
	 * Category 101 appears on A110 to A112 and again on pack 6 rows from F120 onward. Category
	 * codes are not bounded by a pack's row count and do not say which pack a row belongs to, so a
	 * filter meant to stay inside one pack has to test pack as well.
	 */
	A110(1, 110,101, "stamp_nyuuin", R.drawable.stamp_nyuuin, "20220415", "2.05", "reward:5", "入院,病院,見舞い", "住醫院", "입원"),
	A111(1, 111,101, "stamp_syuzyutu", R.drawable.stamp_syuzyutu, "20220415", "2.05", "reward:5", "手術,病院", "手術", "수술"),
	A112(1, 112,101, "stamp_taiin", R.drawable.stamp_taiin, "20220415", "2.05", "reward:5", "退院,病院", "出院", "퇴원"),
	A113(1, 113,60, "stamp_fune", R.drawable.stamp_fune, "20240218", "2.34", "reward:5", "船,チケット,ふね", "船,船票", "배,티켓"),

	A114(1, 114,43, "stamp_turi", R.drawable.stamp_turi, "20240311", "2.35", "reward:5", "魚,釣り", "魚,釣魚", "낚시"),
	A115(1, 115,43, "stamp_honban", R.drawable.stamp_honban, "20240321", "2.38", "reward:5", "本番", "當天", "그날"),
	A116(1, 116,30, "stamp_nabepa", R.drawable.stamp_nabepa, "20240411", "2.40", "reward:5", "鍋パ,鍋", "鍋", "냄비"),
	A117(1, 117,30, "stamp_takopa", R.drawable.stamp_takopa, "20240411", "2.40", "reward:5", "たこパ,タコパ,蛸", "八爪鱼", "문어"),
	/**
	 * A118 to A122 share category 63 and the term 果物, while A123 right after them takes 65 and
	 * lacks that term. Neighbouring rows with similar drawable names can still sit in different
	 * categories.
	 */
	A118(1, 118,63, "stamp_ichigogari", R.drawable.stamp_ichigogari, "20240424", "2.44", "reward:5", "いちご狩り,苺,イチゴ,果物", "草莓", "딸기"),
	A119(1, 119,63, "stamp_sakuranbogari", R.drawable.stamp_sakuranbogari, "20240424", "2.44", "reward:5", "さくらんぼ狩り,サクランボ,果物", "櫻桃", "체리"),
	A120(1, 120,63, "stamp_merongari", R.drawable.stamp_merongari, "20240424", "2.44", "reward:5", "メロン狩り,めろん,果物", "瓜", "멜론"),
	A121(1, 121,63, "stamp_budougari", R.drawable.stamp_budougari, "20240424", "2.44", "reward:5", "ぶどう狩り,葡萄,ブドウ,果物", "葡萄", "포도"),
	A122(1, 122,63, "stamp_momogari", R.drawable.stamp_momogari, "20240424", "2.44", "reward:5", "もも狩り,桃,モモ,果物", "桃", "복숭아"),
	/**
	 * A123 closes pack 1. Pack 1 is declared first and has no missing numbers, so its number 123
	 * equals its ordinal and values()[123] is A123. That equality ends here: B000 has number 0 but
	 * ordinal 124, and every later row's ordinal differs from its number.
	 */
	A123(1, 123,65, "stamp_kurihiroi", R.drawable.stamp_kurihiroi, "20240424", "2.44", "reward:5", "栗拾い,くり,クリ", "栗", "밤"),

	/**
	 * Pack 2 restarts number at 0, so number alone repeats across packs: A000 and B000 both hold
	 * 0, and only the pair of pack and number tells such rows apart. The name letter changes with
	 * the pack, B for 2, and the three digits still equal number. This searchText has twenty-one
	 * terms, with もの listed twice.
	 */
	B000(2, 0,0, "stamp_kaimono", R.drawable.stamp_kaimono, "20191225", "1.10", "free", "買,購,入,かい,もの,ショ,ピング,しょっ,ぴんぐ,出し,スー,パー,野,菜,くだ,もの,食,物,たべもの,フル,ふる", "買", "쇼핑"),
	B001(2, 1,0, "stamp_yoyaku", R.drawable.stamp_yoyaku, "20191225", "1.10", "free", "予,約,注射,病院,予防,接種,リザー,よやく,前,アポ,イント,チケ,ット", "預訂", "예약"),
	B002(2, 2,0, "stamp_obentou", R.drawable.stamp_obentou, "20191225", "1.10", "free", "弁,当,昼,ランチ,はん", "便當", "도시락"),
	B003(2, 3,0, "stamp_kusuri", R.drawable.stamp_kusuri, "20191225", "1.10", "free", "くすり,薬,風邪,病院,クリニック,クスリ", "醫藥,感冒,醫院", "약"),
	B004(2, 4,0, "stamp_zyunbi", R.drawable.stamp_zyunbi, "20191225", "1.10", "free", "準,備,打ち,合わせ,相,談,じゅん,リハ,サル,りは", "準備,會議,諮詢", "준비"),
	B005(2, 5,0, "stamp_sentaku", R.drawable.stamp_sentaku, "20191225", "1.10", "free", "洗,濯,磨,せん,たく,クリー,ニング,くりー,にんぐ", "洗衣,清潔", "세탁"),
	B006(2, 6,0, "stamp_kuriiningu", R.drawable.stamp_kuriiningu, "20191225", "1.10", "free", "洗,濯,磨,せん,たく,クリー,ニング,くりー,にんぐ", "洗衣,清潔", "클리닝"),
	B007(2, 7,1, "stamp_raikyaku", R.drawable.stamp_raikyaku, "20191225", "1.10", "free", "来,客,らい,きゃく,ライ,キャク,くる", "遊,客", "손님"),
	B008(2, 8,1, "stamp_kisei", R.drawable.stamp_kisei, "20191225", "1.10", "free", "帰,省,客,きゃく,きしょう,キショウ,帰,かえる,実,家,正,月,年,末,始,おばあ,おじい,ちゃん", "歸鄉,歸鄉,父,母,之家,過年,年終", "귀성"),
	B009(2, 9,0, "stamp_gomi", R.drawable.stamp_gomi, "20191225", "1.10", "free", "ゴミ,ごみ,生ゴミ,可燃,不燃,可燃ごみ,可燃ゴミ,不燃ごみ,不燃ゴミ,資源ごみ,資源ゴミ", "垃圾,廚餘垃圾,可燃,不可燃,資源", "쓰레기"),
	/**
	 * B010 points at R.drawable.stamp_gohoubi, the resource A006 also uses, so neither resId nor
	 * stampName is unique across the enum. A map keyed by either would keep only one of the two
	 * constants, while pack and number together stay distinct. B010's text fields and category
	 * also differ from A006's, so the two rows are not interchangeable.
	 */
	B010(2, 10,0, "stamp_gohoubi", R.drawable.stamp_gohoubi, "20191225", "1.10", "free", "褒,美,ほうび,ホウビ,年,玉,だま,ダマ,マネ,金,カネ,賞,報,酬,表,彰", "獎勵,新年禮物,金牌,獎勵,獎", "보상"),
	B011(2, 11,2, "stamp_yachin", R.drawable.stamp_yachin, "20191225", "1.10", "free", "家,賃,やちん,料,金,支,払,費,用,店,舗,事務,所,住,宅,ローン,ろーん", "租金,費用,付款,商店,辦公室,抵押,貸款", "월세"),
	B012(2, 12,0, "stamp_hoikuen", R.drawable.stamp_hoikuen, "20191225", "1.10", "free", "保,育,ほいく,こども,子,園", "保育,孩子們,兒童", "보육원"),
	B013(2, 13,0, "stamp_youchien", R.drawable.stamp_youchien, "20191225", "1.10", "free", "幼稚,ようちえん,子,こども,園", "幼兒園,孩子們,兒童", "유치원"),
	B014(2, 14,0, "stamp_gakudou", R.drawable.stamp_gakudou, "20191225", "1.10", "free", "学童,がくどう,小学,学校", "學童", "돌봄"),
	B015(2, 15,2, "stamp_siharai", R.drawable.stamp_siharai, "20191225", "1.10", "free", "支払,やちん,家,ローン,カード,金融,ろーん,払", "付款,卡,錢", "지불"),
	B016(2, 16,0, "stamp_sanpo", R.drawable.stamp_sanpo, "20191225", "1.10", "free", "散,歩,さんぽ,歩,あるく", "漫步", "산책"),
	B017(2, 17,0, "stamp_kouen", R.drawable.stamp_kouen, "20191225", "1.10", "free", "公,園,こう,えん", "公園", "공원"),
	B018(2, 18,0, "stamp_sougei", R.drawable.stamp_sougei, "20191225", "1.10", "free", "送,迎,おくる", "轉移", "배웅"),
	B019(2, 19,0, "stamp_hayaoki", R.drawable.stamp_hayaoki, "20191225", "1.10", "free", "早,起き,起,早,はや,おき", "早起", "조기,기상"),
	B020(2, 20,3, "stamp_byouin", R.drawable.stamp_byouin, "20191225", "1.10", "free", "病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "醫院,感冒,診所", "병원"),
	B021(2, 21,0, "stamp_kenkou", R.drawable.stamp_kenkou, "20191225", "1.10", "free", "健,康,検,けん,こう,ケン,コウ", "健,康", "건강"),
	B022(2, 22,3, "stamp_kensin", R.drawable.stamp_kensin, "20191225", "1.10", "free", "検,診,健,けん,しん,ケン,シン", "健檢", "검진"),
	B023(2, 23,0, "stamp_houkoku", R.drawable.stamp_houkoku, "20200112", "1.10", "free", "報,告,しらせる,ほう,こく,連,絡,らく,連,報,相", "舉報,接觸,諮詢", "보고"),
	B024(2, 24,0, "stamp_renraku", R.drawable.stamp_renraku, "20191225", "1.10", "free", "連絡,報告,れんらく,連,報,相", "舉報,接觸,諮詢", "연락"),
	B025(2, 25,0, "stamp_soudan", R.drawable.stamp_soudan, "20191225", "1.10", "free", "相,談,そうだん,連,報,相", "舉報,接觸,諮詢", "상담"),
	B026(2, 26,0, "stamp_yarukoto", R.drawable.stamp_yarukoto, "20200124", "1.10", "free", "やること,todo", "待辦事項,todo", "korea"),
	B027(2, 27,0, "stamp_yotei", R.drawable.stamp_yotei, "20200124", "1.10", "free", "予,定,よてい", "予,定,日程", "예정"),
	B028(2, 28,2, "stamp_haisou", R.drawable.stamp_haisou, "20200221", "1.10", "free", "配,送,はいそう", "交貨", "배송"),
	B029(2, 29,2, "stamp_nimotuuketori", R.drawable.stamp_nimotuuketori, "20200221", "1.10", "free", "荷,物,受,取,とる,うけ,にもつ", "加載,收據", "수취"),
	B030(2, 30,2, "stamp_yobouseshu", R.drawable.stamp_yobouseshu, "20200221", "1.11", "free", "予防,接種,予約,よぼう,せっしゅ,ワクチン,コロナ,インフル", "接種,疫苗", "예방접종"),
	B031(2, 31,2, "stamp_burogu", R.drawable.stamp_burogu, "20200221", "1.11", "free", "ブログ,記,事,blog", "博客,blog", "블로그"),
	B032(2, 32,2, "stamp_ginkou", R.drawable.stamp_ginkou, "20200402", "1.12", "free", "銀,行,bank,バンク,ぎんこう", "銀行,bank", "은행"),
	B033(2, 33,3, "stamp_ganka", R.drawable.stamp_ganka, "20200402", "1.12", "free", "眼,科,がんか,眼,科,院,病", "眼科,眼,科,醫院", "안과"),
	B034(2, 34,3, "stamp_haisha", R.drawable.stamp_haisha, "20200402", "1.12", "free", "歯,医,者,予約,はいしゃ,歯科,医,科,院,病", "牙醫,醫院", "치과"),
	B035(2, 35,3, "stamp_hifuka", R.drawable.stamp_hifuka, "20200402", "1.12", "free", "皮,膚,科,予約,ひふか,皮膚,医,科,院,病", "皮膚科,醫院", "피부과"),
	B036(2, 36,3, "stamp_sekkotuin", R.drawable.stamp_sekkotuin, "20200402", "1.12", "free", "接,骨,院,予約,せっこつ,医,科,病", "骨科門診,門診,醫院", "접골원"),
	/**
	 * Pack 2 has no rows numbered 37 or 38: B036 is followed directly by B039. From here number
	 * runs two ahead of the row's position inside pack 2, so B039 sits at position 37 counting
	 * from 0 and B163 at position 161. Indexing pack 2's rows with number would land two rows late
	 * and run past the end for B162 and B163. A constant must be found by matching pack and
	 * number.
	 */
	B039(2, 39,5, "stamp_kuruma", R.drawable.stamp_kuruma, "20200424", "1.13", "free", "車,検,予約,くるま,クルマ,自動,がそりん,ガソリン,じどう,しゃ,シャ", "車輛檢驗,汽車", "자동차"),
	B040(2, 40,5, "stamp_shaken", R.drawable.stamp_shaken, "20200513", "1.15", "free", "検,車,予約,くるま,クルマ,自動,がそりん,ガソリン,じどう,しゃ,シャ", "車輛檢驗,汽車", "차검사"),
	B041(2, 41,2, "stamp_toshokan", R.drawable.stamp_toshokan, "20200513", "1.15", "free", "図書館,としょ,図,書,館,トショ", "圖書館", "도서관"),
	B042(2, 42,2, "stamp_siyakusho", R.drawable.stamp_siyakusho, "20200513", "1.15", "free", "市役所,しょ,市,役,所,しやく,シヤク,やく,ヤク", "政府辦,公室", "시청"),
	B043(2, 43,2, "stamp_henkyaku", R.drawable.stamp_henkyaku, "20200513", "1.15", "free", "返,却,へん,きゃく", "返回", "반환"),
	B044(2, 44,2, "stamp_tokoya", R.drawable.stamp_tokoya, "20200622", "1.18", "free", "床,屋,とこ,トコ,髪,ヘアー", "理髮師,頭髮", "이발소"),
	B045(2, 45,3, "stamp_jibika", R.drawable.stamp_jibika, "20200815", "1.30", "free", "耳,鼻,科,じび,病", "耳,鼻,喉,科", "이비과"),
	B046(2, 46,3, "stamp_syounika", R.drawable.stamp_syounika, "20200815", "1.30", "free", "小,児,科,しょうにか,病", "兒科,醫院", "소아과"),
	B047(2, 47,3, "stamp_seikeigeka", R.drawable.stamp_seikeigeka, "20200815", "1.30", "free", "整,形,外,科,病", "骨科,整,形,外,科,醫院", "정형외과"),
	B048(2, 48,3, "stamp_sanfuzinka", R.drawable.stamp_sanfuzinka, "20200815", "1.30", "free", "産,婦,人,科,病", "婦産科,醫院", "산부인과"),
	B049(2, 49,3, "stamp_hiniyou", R.drawable.stamp_hiniyou, "20200815", "1.30", "free", "泌,尿,器,科,ひにょう,にょう", "泌,尿,外科,醫院", "비뇨기과"),
	B050(2, 50,3, "stamp_geka", R.drawable.stamp_geka, "20200815", "1.30", "free", "外,科,げか", "外科,手術,醫院", "외과"),
	B051(2, 51,3, "stamp_naika", R.drawable.stamp_naika, "20200815", "1.30", "free", "内,科,ないか", "內科,手術,醫院", "내과"),
	/**
	 * B052 to B059 share category 0 and the title 垃圾. Every one of their searchText strings ends
	 * with the same two terms ゴミ and ごみ, so either query finds all eight rows along with B009.
	 * Only the leading terms separate them.
	 */
	B052(2, 52,0, "stamp_kanengomi", R.drawable.stamp_kanengomi, "20200920", "1.33", "free", "可,燃,ゴミ,ごみ", "垃圾", "가연"),
	B053(2, 53,0, "stamp_funengomi", R.drawable.stamp_funengomi, "20200920", "1.33", "free", "不,燃,ゴミ,ごみ", "垃圾", "불연"),
	B054(2, 54,0, "stamp_sigengomi", R.drawable.stamp_sigengomi, "20200920", "1.33", "free", "資,源,ゴミ,ごみ", "垃圾", "재활용"),
	B055(2, 55,0, "stamp_sodaigomi", R.drawable.stamp_sodaigomi, "20200920", "1.33", "free", "粗,大,ゴミ,ごみ", "垃圾", "대형"),
	B056(2, 56,0, "stamp_purasutickgomi", R.drawable.stamp_purasutickgomi, "20200920", "1.33", "free", "プラ,スティック,ゴミ,ごみ", "垃圾", "플라스틱"),
	B057(2, 57,0, "stamp_kanbin", R.drawable.stamp_kanbin, "20200920", "1.33", "free", "缶,瓶,ゴミ,ごみ", "垃圾", "캔/병"),
	B058(2, 58,0, "stamp_kaisyuu", R.drawable.stamp_kaisyuu, "20200920", "1.33", "free", "回,収,かいしゅ,ゴミ,ごみ", "垃圾", "수거"),
	B059(2, 59,0, "stamp_furusinbun", R.drawable.stamp_furusinbun, "20200920", "1.33", "free", "古,新,聞,しんぶん,ゴミ,ごみ", "垃圾", "신문지"),
	B060(2, 60,0, "stamp_suuper", R.drawable.stamp_suuper, "20201024", "1.34", "free", "スーパ,パー,買,かいもの", "超級市場,購物", "슈퍼"),
	B061(2, 61,0, "stamp_conbini", R.drawable.stamp_conbini, "20201024", "1.34", "free", "コンビニ,こんびに,スーパ,買", "便利店,購物", "편의점"),
	/**
	 * B062's version "1.33" is lower than the "1.34" of B060 and B061 before it, another place
	 * where version does not follow declaration order inside a pack. B062 also shares stampName
	 * stamp_houmon with C050, whose text fields and category differ.
	 */
	B062(2, 62,1, "stamp_houmon", R.drawable.stamp_houmon, "20201024", "1.33", "free", "訪,問,ほうもん,でかける,外,出", "訪問", "방문"),
	B063(2, 63,0, "stamp_osouzi", R.drawable.stamp_osouzi, "20201217", "1.41", "free", "掃,除,そうじ", "打掃", "대청소"),
	B064(2, 64,2, "stamp_gasorin", R.drawable.stamp_gasorin, "20200101", "1.48", "free", "ガソリン,車,燃料,バイク,油", "汽,油", "휘발유"),
	B065(2, 65,0, "stamp_rokuga", R.drawable.stamp_rokuga, "20200109", "1.49", "free", "録,画,ダビング,rec", "錄影", "녹화"),
	B066(2, 66,0, "stamp_souzi", R.drawable.stamp_souzi, "20200109", "1.49", "free", "掃,除,そうじ", "打,掃", "청소"),
	B067(2, 67,54, "stamp_otera", R.drawable.stamp_otera, "20200115", "1.50", "free", "寺,おてら", "寺廟", "절"),
	B068(2, 68,2, "stamp_hakamairi", R.drawable.stamp_hakamairi, "20200115", "1.50", "free", "墓,参り,はか,まいり", "掃墓", "성묘"),
	B069(2, 69,0, "stamp_terebi", R.drawable.stamp_terebi, "20200125", "1.51", "free", "テレビ,tv,TV,ビデオ,アニメ,ドラマ", "電視", "TV"),
	B070(2, 70,0, "stamp_ryouri", R.drawable.stamp_ryouri, "20200205", "1.52", "free", "料理,りょうり,リョウリ", "做菜", "요리"),
	B071(2, 71,0, "stamp_manga", R.drawable.stamp_manga, "20200205", "1.52", "free", "漫画,まんが,マンガ", "漫畫", "만화"),
	B072(2, 72,0, "stamp_taizyuusokutei", R.drawable.stamp_taizyuusokutei, "20200205", "1.52", "free", "体重,測定,たいじゅう,そくてい", "量體重,體重", "몸무게"),
	B073(2, 73,0, "stamp_dokusyo", R.drawable.stamp_dokusyo, "20200205", "1.52", "free", "読書,どくしょ,本", "讀書", "독서"),
	/**
	 * B074 is the first pack 2 row not marked "free", yet B129 and B130 return to "free" much
	 * later. Rows with a reward condition do not form a contiguous tail of the pack, so a
	 * free-or-not test has to read each row's field.
	 */
	B074(2, 74,0, "stamp_anime", R.drawable.stamp_anime, "20200224", "1.58", "reward:5", "あにめ,アニメ,まんが,漫画", "動畫", "만화"),
	B075(2, 75,2, "stamp_hikiotosi", R.drawable.stamp_hikiotosi, "20200227", "1.58", "reward:7", "引き落とし,引落,ひきおとし,振り込み,振込,ふりこみ", "扣款,轉帳", "인출"),
	B076(2, 76,2, "stamp_furikomi", R.drawable.stamp_furikomi, "20200227", "1.58", "reward:7", "引き落とし,引落,ひきおとし,振り込み,振込,ふりこみ", "扣款,轉帳", "송금"),
	B077(2, 77,2, "stamp_kuyakusho", R.drawable.stamp_kuyakusho, "20200227", "1.58", "reward:5", "区役所,役,所", "區公所", "구청"),
	B078(2, 78,5, "stamp_menkyo", R.drawable.stamp_menkyo, "20200227", "1.58", "reward:7", "免許,教習所", "駕照", "면허"),
	B079(2, 79,0, "stamp_tomodachi", R.drawable.stamp_tomodachi, "20200227", "1.58", "reward:5", "友達,遊", "朋友", "친구"),
	B080(2, 80,0, "stamp_yuubin", R.drawable.stamp_yuubin, "20200227", "1.58", "reward:7", "郵便,手紙", "郵局", "우편"),
	B081(2, 81,0, "stamp_zutuu", R.drawable.stamp_zutuu, "20200227", "1.58", "reward:5", "頭痛,体調", "頭痛", "두통"),
	B082(2, 82,2, "stamp_senkyo", R.drawable.stamp_senkyo, "20200310", "1.59", "reward:7", "選挙,せんきょ", "選舉", "선거"),
	B083(2, 83,2, "stamp_tomari", R.drawable.stamp_tomari, "20200310", "1.59", "reward:5", "泊まり,とまり,泊", "外宿", "숙박"),
	B084(2, 84,2, "stamp_kimono", R.drawable.stamp_kimono, "20200310", "1.59", "reward:5", "着物,きもの", "和服", "옷"),
	B085(2, 85,2, "stamp_sadou", R.drawable.stamp_sadou, "20200310", "1.59", "reward:5", "茶道,おちゃ,茶", "茶道", "다도"),
	B086(2, 86,2, "stamp_amimono", R.drawable.stamp_amimono, "20200310", "1.59", "reward:5", "編み物,あみもの,ケート,けーと", "編織", "뜨개질"),
	B087(2, 87,0, "stamp_densya", R.drawable.stamp_densya, "20200310", "1.59", "reward:7", "電車,でんしゃ", "電車", "전철"),
	B088(2, 88,0, "stamp_basu", R.drawable.stamp_basu, "20200310", "1.59", "reward:7", "バス", "巴士", "버스"),
	B089(2, 89,0, "stamp_zitensya", R.drawable.stamp_zitensya, "20200310", "1.59", "reward:7", "自転車,じてんしゃ", "腳踏車", "자전거"),
	B090(2, 90,0, "stamp_mizuyari", R.drawable.stamp_mizuyari, "20200310", "1.59", "reward:5", "水やり,水,みず,花,はな", "澆水", "물주기"),
	B091(2, 91,2, "stamp_denkidai", R.drawable.stamp_denkidai, "20210322", "1.60", "reward:5", "電気代,電気,支払い,光熱費", "電費", "전기세"),
	B092(2, 92,2, "stamp_gasudai", R.drawable.stamp_gasudai, "20210322", "1.60", "reward:5", "ガス代,ガス,支払い,光熱費", "瓦斯費", "가스세"),
	B093(2, 93,2, "stamp_suidoudai", R.drawable.stamp_suidoudai, "20210322", "1.60", "reward:5", "水道代,水道,支払い,光熱費", "水費", "수도세"),
	B094(2, 94,2, "stamp_keitaidai", R.drawable.stamp_keitaidai, "20210322", "1.60", "reward:5", "携帯代,携帯,スマホ,支払い,光熱費", "手機費", "폰요금"),
	B095(2, 95,2, "stamp_kaado", R.drawable.stamp_kaado, "20210322", "1.60", "reward:5", "カード,支払い", "信用卡", "카드"),
	B096(2, 96,2, "stamp_okane", R.drawable.stamp_okane, "20210410", "1.61", "reward:5", "金,貯金,投資,支払い", "儲蓄", "저금"),
	B097(2, 97,2, "stamp_doubutubyouin", R.drawable.stamp_doubutubyouin, "20210410", "1.61", "reward:5", "動物,病院,どうぶつ", "動物醫院", "동물병원"),
	B098(2, 98,0, "stamp_toire", R.drawable.stamp_toire, "20210410", "1.61", "reward:5", "トイレ,うんち,便,おしっこ,オシッコ", "廁所", "화장실"),
	B099(2, 99,2, "stamp_chuusha", R.drawable.stamp_chuusha, "20210410", "1.61", "reward:5", "注射,予約,予防,インフル,コロナ,病院,ワクチン", "打針", "주사"),

	B100(2, 100,0, "stamp_hon", R.drawable.stamp_hon, "20210512", "1.72", "reward:5", "本,book,読書", "書本", "책"),
	B101(2, 101,0, "stamp_pan", R.drawable.stamp_pan, "20210512", "1.72", "reward:5", "パン,ぱん", "麵包", "빵"),
	B102(2, 102,54, "stamp_zinzya", R.drawable.stamp_zinzya, "20210602", "1.74", "reward:5", "神社,神,寺", "神社", "신사"),

	B103(2, 103,0, "stamp_kouzi", R.drawable.stamp_kouzi, "20210626", "1.78", "reward:5", "工事,家,ビル", "建造", "공사"),
	B104(2, 104,2, "stamp_koromogae", R.drawable.stamp_koromogae, "20210626", "1.78", "reward:7", "衣替,ころも,洋服", "換季", "바꾸기"),
	/**
	 * B104 and B105 have identical searchText, title, localizedName, category and unlockCondition.
	 * Only number, stampName and resId differ, the latter two by the _v2 suffix. Every text query
	 * returns both together, and nothing but the drawable and the number separates them.
	 */
	B105(2, 105,2, "stamp_koromogae_v2", R.drawable.stamp_koromogae_v2, "20210626", "1.78", "reward:7", "衣替,ころも,洋服", "換季", "바꾸기"),
	B106(2, 106,0, "stamp_okodukai", R.drawable.stamp_okodukai, "20210726", "1.81", "reward:5", "お小遣い,こずかい,金", "零用錢", "용돈"),
	B107(2, 107,2, "stamp_zisin", R.drawable.stamp_zisin, "20210726", "1.81", "reward:5", "地震,じしん", "地震", "지진"),
	B108(2, 108,2, "stamp_kenketu", R.drawable.stamp_kenketu, "20210913", "1.82", "reward:5", "献血", "獻血", "헌혈"),

	B109(2, 109,2, "stamp_gaisyoku", R.drawable.stamp_gaisyoku, "20211006", "1.90", "reward:7", "外食,がいしょく,ファミレス", "外出,就餐", "외식"),
	B110(2, 110,2, "stamp_izakaya", R.drawable.stamp_izakaya, "20211006", "1.90", "reward:5", "居酒屋,いざかや,外食", "居酒屋,外出,就餐", "선술집"),
	B111(2, 111,2, "stamp_famiresu", R.drawable.stamp_famiresu, "20211006", "1.90", "reward:7", "ファミレス,ふぁみれす,外食", "家庭,餐廳,外出,就餐", "레스토랑"),
	B112(2, 112,2, "stamp_firstfood", R.drawable.stamp_firstfood, "20211013", "1.91", "reward:7", "ファースト,フード,ごはん,外食", "速食", "패스트푸드"),
	B113(2, 113,0, "stamp_choushoku", R.drawable.stamp_choushoku, "20211013", "1.91", "reward:7", "朝食,ごはん,外食", "早餐", "아침"),
	B114(2, 114,0, "stamp_buranchi", R.drawable.stamp_buranchi, "20211013", "1.91", "reward:7", "昼食,ブランチ,ごはん,外食", "早,午餐", "브런치"),

	B115(2, 115,2, "stamp_denkyuu", R.drawable.stamp_denkyuu, "20220312", "2.04", "reward:7", "電球,電気,アイデア", "燈泡,電,主意", "전구,반짝임"),
	B116(2, 116,0, "stamp_kaimonocart", R.drawable.stamp_kaimonocart, "20220312", "2.04", "reward:7", "買い物,カート,外食", "購物", "쇼핑"),
	B117(2, 117,1, "stamp_yakusoku", R.drawable.stamp_yakusoku, "20220312", "2.04", "reward:7", "約束", "承諾", "약속"),
	B118(2, 118,1, "stamp_kitaku", R.drawable.stamp_kitaku, "20220312", "2.04", "reward:7", "帰宅", "回家", "귀가"),

	/**
	 * B119, B120 and B121 share one title string while their searchText differs. B121's searchText
	 * contains every term of both B119 and B120, so each of those terms matches B121 as well as
	 * its own row. Splitting B121 gives seven terms where B119 gives two and B120 three.
	 */
	B119(2, 119,0, "stamp_sale", R.drawable.stamp_sale, "20220415", "2.05", "reward:5", "sale,セール", "sale,優惠券,訂購", "sale,판매"),
	B120(2, 120,0, "stamp_coupon", R.drawable.stamp_coupon, "20220415", "2.05", "reward:5", "くーぽん,クーポン,coupon", "sale,優惠券,訂購", "sale,판매,쿠폰"),
	B121(2, 121,0, "stamp_chuumon", R.drawable.stamp_chuumon, "20220415", "2.05", "reward:5", "注文,予約,sale,セール,くーぽん,クーポン,coupon", "sale,優惠券,訂購", "주문"),

	B122(2, 122,3, "stamp_fuzinka", R.drawable.stamp_fuzinka, "20220415", "2.05", "reward:5", "婦人科,病院", "婦科", "부인과"),
	B123(2, 123,3, "stamp_sinsatu", R.drawable.stamp_sinsatu, "20220415", "2.05", "reward:5", "診察,病院", "諮詢", "진찰"),
	B124(2, 124,0, "stamp_kyoukai", R.drawable.stamp_kyoukai, "20220428", "2.07", "reward:5", "教会", "教會", "교회"),
	B125(2, 125,5, "stamp_baiku", R.drawable.stamp_baiku, "20220620", "2.09", "reward:5", "車,検,予約,くるま,クルマ,バイク,がそりん,ばいく,ガソリン,じどう,しゃ,シャ", "摩托車,車輛檢驗,汽車", "오토바이"),
	B126(2, 126,3, "stamp_kaze", R.drawable.stamp_kaze, "20220620", "2.09", "reward:5", "熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "醫院,感冒,診所", "병원,감기"),
	B127(2, 127,3, "stamp_hatunetu", R.drawable.stamp_hatunetu, "20220620", "2.09", "reward:5", "熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "醫院,感冒,診所", "병원,감기"),
	B128(2, 128,2, "stamp_note", R.drawable.stamp_note, "20220620", "2.09", "reward:5", "ノート,のーと,めも,メモ", "筆記", "노트"),

	/**
	 * B129 and B130 share a searchText string but carry different titles and drawables. Both are
	 * marked "free" after more than fifty reward rows, so unlock conditions are set per row and
	 * can change back and forth along the pack.
	 */
	B129(2, 129,0, "stamp_ofuro", R.drawable.stamp_ofuro, "20240123", "2.30", "free", "お風呂,シャワー", "洗澡", "목욕탕"),
	B130(2, 130,0, "stamp_shawaa", R.drawable.stamp_shawaa, "20240123", "2.30", "free", "お風呂,シャワー", "淋浴", "샤워"),
	/**
	 * B131 to B135 share a long tail of terms and differ only in their first one or two. B131's
	 * searchText splits into fifteen terms with かぜ appearing twice, so a split list holds
	 * duplicates unless passed through distinct(). A term from this tail such as 予約 also matches
	 * B020, B034 and other rows.
	 */
	B131(2, 131,3, "stamp_kazeseki", R.drawable.stamp_kazeseki, "20240123", "2.30", "reward:5", "咳,せき,セキ,熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "咳嗽,醫院,感冒,診所", "병원,감기"),
	B132(2, 132,3, "stamp_kazehanamizu", R.drawable.stamp_kazehanamizu, "20240123", "2.30", "reward:5", "鼻水,せき,セキ,熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "鼻涕,醫院,感冒,診所", "병원,감기"),
	B133(2, 133,3, "stamp_kazeouto", R.drawable.stamp_kazeouto, "20240123", "2.30", "reward:5", "ゲロ,嘔吐,セキ,熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "嘔吐,醫院,感冒,診所", "병원,감기"),
	B134(2, 134,3, "stamp_kazegenetu", R.drawable.stamp_kazegenetu, "20240123", "2.30", "reward:5", "下熱,せき,セキ,熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "退熱,醫院,感冒,診所", "병원,감기"),
	B135(2, 135,3, "stamp_kazemeyani", R.drawable.stamp_kazemeyani, "20240123", "2.30", "reward:5", "目ヤニ,嘔吐,セキ,熱,病,院,予約,びょう,いん,かぜ,風,邪,カゼ,かぜ,クリニ", "眼屎,醫院,感冒,診所", "병원,감기"),
	B136(2, 136,3, "stamp_kenka", R.drawable.stamp_kenka, "20240131", "2.32", "reward:5", "喧嘩,けんか,ケンカ", "打架,鬥嘴,吵架", "말다툼,논쟁"),
	B137(2, 137,0, "stamp_sentakuki", R.drawable.stamp_sentakuki, "20240209", "2.33", "reward:5", "洗濯機,洗濯", "洗衣機,洗衣", "세탁기"),
	B138(2, 138,3, "stamp_fukutuu", R.drawable.stamp_fukutuu, "20240209", "2.33", "reward:5", "腹痛,風邪", "腹痛", "복통"),
	B139(2, 139,5, "stamp_sensha", R.drawable.stamp_sensha, "20240211", "2.33", "reward:5", "洗車,掃除", "洗車", "세차장"),
	B140(2, 140,2, "stamp_megane", R.drawable.stamp_megane, "20240211", "2.33", "reward:5", "眼鏡", "眼鏡", "안경"),
	B141(2, 141,3, "stamp_corona", R.drawable.stamp_corona, "20240211", "2.33", "reward:5", "コロナ,新型", "新冠", "코로나"),
	B142(2, 142,3, "stamp_kafunshou", R.drawable.stamp_kafunshou, "20240211", "2.33", "reward:5", "花粉症", "鼻炎", "비염"),
	B143(2, 143,3, "stamp_hakike", R.drawable.stamp_hakike, "20240211", "2.33", "reward:5", "吐き気", "噁心", "구토"),
	B144(2, 144,3, "stamp_infuruenza", R.drawable.stamp_infuruenza, "20240211", "2.33", "reward:5", "インフル,インフルエンザ", "流感", "독감"),
	B145(2, 145,3, "stamp_shokuchuudoku", R.drawable.stamp_shokuchuudoku, "20240211", "2.33", "reward:5", "食中毒", "食中毒", "식중독"),
	B146(2, 146,3, "stamp_memai", R.drawable.stamp_memai, "20240211", "2.33", "reward:5", "めまい", "暈眩", "현기증"),

	B147(2, 147,2, "stamp_udon", R.drawable.stamp_udon, "20240311", "2.35", "reward:5", "うどん", "烏龍麵", "우동"),
	B148(2, 148,2, "stamp_raamen", R.drawable.stamp_raamen, "20240311", "2.35", "reward:5", "ラーメン,拉麺,らーめん", "拉麵", "라면"),
	B149(2, 149,2, "stamp_caleeraisu", R.drawable.stamp_caleeraisu, "20240311", "2.35", "reward:5", "カレー", "咖哩", "카레"),

	B150(2, 150,4, "stamp_honya", R.drawable.stamp_honya, "20240315", "2.37", "reward:5", "本屋", "書店", "서점"),
	B151(2, 151,2, "stamp_kusakari", R.drawable.stamp_kusakari, "20240315", "2.37", "reward:5", "草刈り", "割草", "잔디를"),

	B152(2, 152,2, "stamp_hirune", R.drawable.stamp_hirune, "20240321", "2.38", "reward:5", "昼寝", "午休", "낮잠"),
	B153(2, 153,2, "stamp_kamin", R.drawable.stamp_kamin, "20240321", "2.38", "reward:5", "仮眠", "小睡", "자다"),

	B154(2, 154,2, "stamp_okasizukuri", R.drawable.stamp_okasizukuri, "20240321", "2.38", "reward:5", "お菓子", "點心", "디저트"),

	B155(2, 155,2, "stamp_onigiri", R.drawable.stamp_onigiri, "20240401", "2.39", "reward:5", "おにぎり", "飯糰", "주먹밥"),

	B156(2, 156,2, "stamp_homecenter", R.drawable.stamp_homecenter, "20240418", "2.41", "reward:5", "ホームセンター,木材,花,植物", "家具,五金行,木材,花,植物", "철물점,목재상,꽃시장,식물가"),
	B157(2, 157,0, "stamp_gaadeningu", R.drawable.stamp_gaadeningu, "20240418", "2.41", "reward:5", "ガーデニング", "園藝", "가드닝"),
	B158(2, 158,0, "stamp_kataduke", R.drawable.stamp_kataduke, "20240418", "2.41", "reward:5", "片付け", "整理", "정리정돈,정리"),
	/**
	 * All three text fields of B159 are the same Latin string, with the lower- and upper-case
	 * spellings as separate terms. Kotlin's equals and contains compare case unless ignoreCase =
	 * true is passed, so under default comparison each spelling matches only itself.
	 */
	B159(2, 159,5, "stamp_etc", R.drawable.stamp_etc, "20240418", "2.41", "reward:5", "etc,ETC", "etc,ETC", "etc,ETC"),

	/**
	 * B160 to B163 close pack 2, all with category 3. B163 holds the highest number, 163, though
	 * pack 2 has only 162 rows because numbers 37 and 38 are missing, so the row count and the
	 * highest number differ by two. B163's ordinal is 285.
	 */
	B160(2, 160,3, "stamp_heinetu", R.drawable.stamp_heinetu, "20241222", "2.63", "reward:5", "平熱,体調", "正常體溫,健康", "정상체온,건강"),
	B161(2, 161,3, "stamp_binetu", R.drawable.stamp_binetu, "20241222", "2.63", "reward:5", "微熱,体調", "微燒,健康", "미열,건강"),
	B162(2, 162,3, "stamp_kounetu", R.drawable.stamp_kounetu, "20241222", "2.63", "reward:5", "高熱,体調", "高燒,健康", "고열,건강"),
	B163(2, 163,3, "stamp_teitaion", R.drawable.stamp_teitaion, "20241222", "2.63", "reward:5", "低体温,体調", "低體溫,健康", "저체온,건강"),

	/**
	 * Pack 3 begins at ordinal 286, after the 124 rows of pack 1 and the 162 of pack 2, and
	 * restarts number at 0. Unlike pack 2 it runs C000 to C090 with no gaps, so within this pack
	 * number equals the row's position, and C090 is its 91st row.
	 */
	C000(3, 0,0, "stamp_sigoto", R.drawable.stamp_sigoto, "20191225", "1.10", "free", "仕,事,しごと", "工作", "업무"),
	C001(3, 1,0, "stamp_baito", R.drawable.stamp_baito, "20191225", "1.10", "free", "バイト,ばいと,仕,事", "打工", "알바"),
	C002(3, 2,0, "stamp_kaisya", R.drawable.stamp_kaisya, "20191225", "1.10", "free", "会,社,かいしゃ,仕,事", "公司", "회사"),
	C003(3, 3,0, "stamp_uchiawase", R.drawable.stamp_uchiawase, "20191225", "1.10", "free", "打,合わせ,あわせ,うち", "討論", "업무미팅"),
	C004(3, 4,0, "stamp_kyuuryoubi", R.drawable.stamp_kyuuryoubi, "20191225", "1.10", "free", "給,料,日,きゅうりょう,サラリ,金", "發薪日", "월급날"),
	C005(3, 5,1, "stamp_oyasumi", R.drawable.stamp_oyasumi, "20191225", "1.10", "free", "休み,休,日", "休假", "휴가"),
	C006(3, 6,0, "stamp_boonasu", R.drawable.stamp_boonasu, "20191225", "1.10", "free", "ボーナス,金,マネー,給,料,日", "獎金", "보너스"),
	C007(3, 7,3, "stamp_meeru", R.drawable.stamp_meeru, "20191225", "1.10", "free", "メール,手紙,メイル,てがみ,紙,郵,送,返信,送信", "電,郵", "메일"),
	C008(3, 8,3, "stamp_zyouhousyuusyu", R.drawable.stamp_zyouhousyuusyu, "20191225", "1.10", "free", "情報,集取,じょうほう,あつめる", "蒐集,資料", "자료수집"),
	C009(3, 9,3, "stamp_siryou", R.drawable.stamp_siryou, "20191225", "1.10", "free", "資料,しりょう", "資料", "자료"),
	C010(3, 10,3, "stamp_denwa", R.drawable.stamp_denwa, "20191225", "1.10", "free", "電,話,でんわ,デンワ,スマホ,携帯", "電話", "전화"),
	C011(3, 11,3, "stamp_syucchou", R.drawable.stamp_syucchou, "20191225", "1.10", "free", "出,張,外,仕,事,しごと", "出差", "출장"),
	C012(3, 12,6, "stamp_shukkin", R.drawable.stamp_shukkin, "20191225", "1.10", "free", "出,勤,しゅっきん,外,仕,事,しごと", "出勤", "출근"),
	C013(3, 13,0, "stamp_mensetu", R.drawable.stamp_mensetu, "20191225", "1.10", "free", "面,接,めんせつ,談,めんだん", "面試", "면접"),
	C014(3, 14,4, "stamp_renraku", R.drawable.stamp_renraku, "20191225", "1.10", "free", "連,絡,れん,らく", "聯絡", "연락"),
	C015(3, 15,4, "stamp_soudan", R.drawable.stamp_soudan, "20191225", "1.10", "free", "相,談", "諮詢", "상담"),
	/**
	 * The shift rows C016 to C021, and later C037, C038 and C047 to C050, all end their searchText
	 * with the same ten terms, and each of those terms matches every one of these rows. Most of
	 * them take category 2 but C050 takes 3, so the shared terms and the category give different
	 * groupings.
	 */
	C016(3, 16,2, "stamp_hayaban", R.drawable.stamp_hayaban, "20191225", "1.10", "free", "早,番,はや,ばん,仕,事,勤,務,予,定,看,護,医,療", "早班", "오전당번"),
	C017(3, 17,2, "stamp_nakaban", R.drawable.stamp_nakaban, "20191225", "1.10", "free", "中,番,なか,ばん,仕,事,勤,務,予,定,看,護,医,療", "中班", "오후당번"),
	C018(3, 18,2, "stamp_osoban", R.drawable.stamp_osoban, "20191225", "1.10", "free", "遅,番,おそ,ばん,仕,事,勤,務,予,定,看,護,医,療", "晚班", "저녁당번"),
	C019(3, 19,2, "stamp_nikkin", R.drawable.stamp_nikkin, "20191225", "1.10", "free", "日,勤,にっ,きん,仕,事,勤,務,予,定,看,護,医,療", "日班", "주간"),
	C020(3, 20,2, "stamp_yakin", R.drawable.stamp_yakin, "20191225", "1.10", "free", "夜,勤,きん,仕,事,勤,務,予,定,看,護,医,療", "夜班", "야근"),
	C021(3, 21,2, "stamp_hannichi", R.drawable.stamp_hannichi, "20191225", "1.10", "free", "半,日,はん,にち,ひ,仕,事,勤,務,予,定,看,護,医,療", "半天", "반일"),
	C022(3, 22,5, "stamp_dezain", R.drawable.stamp_dezain, "20191225", "1.10", "free", "デザイン,絵,え", "藝術", "디자인"),
	C023(3, 23,5, "stamp_sekkei", R.drawable.stamp_sekkei, "20191225", "1.10", "free", "設,計,せっけい,pc,プログラ,ぷろぐら,建,築,家,いえ", "設計", "설계"),
	C024(3, 24,5, "stamp_kaihatu", R.drawable.stamp_kaihatu, "20191225", "1.10", "free", "開,発,かいはつ,pc,プログラ,ぷろぐら,建,築,家,いえ", "開發", "개발"),
	C025(3, 25,4, "stamp_houkoku", R.drawable.stamp_houkoku, "20200112", "1.10", "free", "報,告,ほうこく", "報告", "보고"),
	C026(3, 26,0, "stamp_part", R.drawable.stamp_part, "20200112", "1.10", "free", "パート,アルバイト,あるばいと,仕,事,しごと,タスク,たすく", "兼職", "파트"),
	C027(3, 27,1, "stamp_kyuuzitu", R.drawable.stamp_kyuuzitu, "20191225", "1.10", "free", "休,日,きゅう,じつ,やす,ひ", "休假", "휴일"),
	C028(3, 28,1, "stamp_daikyuu", R.drawable.stamp_daikyuu, "20191225", "1.10", "free", "代,休,日,だい,きゅう", "補休", "대체휴무"),
	C029(3, 29,1, "stamp_yuukyuu", R.drawable.stamp_yuukyuu, "20200112", "1.10", "free", "有,給,休,日,やす,ひ", "有薪假", "유급휴가"),
	C030(3, 30,1, "stamp_gozenkyuu", R.drawable.stamp_gozenkyuu, "20200112", "1.10", "free", "午,前,休,ごぜん,きゅう,やす", "上午休", "오전휴가"),
	C031(3, 31,1, "stamp_gogokyuu", R.drawable.stamp_gogokyuu, "20200112", "1.10", "free", "午,後,休,ごご,きゅう,やす", "下午休", "오후휴가"),
	C032(3, 32,1, "stamp_kyuujitushukkin", R.drawable.stamp_kyuujitushukkin, "20200112", "1.10", "free", "休,日,出,勤,きん,やす", "假日,出勤", "당직"),
	C033(3, 33,3, "stamp_kensyuu", R.drawable.stamp_kensyuu, "20200112", "1.10", "free", "研,修,けん,しゅう,研", "研習", "연수"),
	/**
	 * C034 uses stamp_matiawase, as A028 and D031 do. The three rows hold different categories,
	 * titles and searchText, so text and grouping come from the row, never from the drawable.
	 * C034's searchText is one term, so split(",") returns a one-element list equal to the whole
	 * string.
	 */
	C034(3, 34,3, "stamp_matiawase", R.drawable.stamp_matiawase, "20200124", "1.10", "free", "待ち合わせ", "會議", "약속"),
	C035(3, 35,0, "stamp_yarukoto", R.drawable.stamp_yarukoto, "20200124", "1.10", "free", "やること", "待辦事項", "할일"),
	C036(3, 36,0, "stamp_yotei", R.drawable.stamp_yotei, "20200124", "1.10", "free", "予,定", "預定", "예정"),
	C037(3, 37,2, "stamp_zyunya", R.drawable.stamp_zyunya, "20200221", "1.10", "free", "準,夜,仕,事,勤,務,予,定,看,護,医,療", "小夜班", "저녁"),
	C038(3, 38,2, "stamp_sinya", R.drawable.stamp_sinya, "20200221", "1.10", "free", "深,夜,仕,事,勤,務,予,定,看,護,医,療", "深夜", "심야"),
	C039(3, 39,4, "stamp_nouhin", R.drawable.stamp_nouhin, "20200304", "1.10", "free", "納,品,仕,事", "交貨", "납품"),
	C040(3, 40,4, "stamp_seikyuu", R.drawable.stamp_seikyuu, "20200304", "1.10", "free", "請,求", "請,求", "청구"),
	C041(3, 41,4, "stamp_simekiri", R.drawable.stamp_simekiri, "20200304", "1.10", "free", "締,切", "截,止", "마감"),
	C042(3, 42,4, "stamp_apo", R.drawable.stamp_apo, "20200304", "1.10", "free", "アポ,予約,病院,注射", "約定", "예약"),
	C043(3, 43,4, "stamp_ginkou", R.drawable.stamp_ginkou, "20200402", "1.12", "free", "銀,行,ぎんこう", "銀行", "은행"),
	C044(3, 44,4, "stamp_tenken", R.drawable.stamp_tenken, "20200424", "1.13", "free", "点,検,てんけん,車,チェック,確認", "點檢", "점검"),
	C045(3, 45,4, "stamp_kizi", R.drawable.stamp_kizi, "20200622", "1.18", "free", "記,事", "文章", "기사"),
	C046(3, 46,1, "stamp_sifuto", R.drawable.stamp_sifuto, "20200728", "1.27", "free", "シフト", "輪班", "시프트"),
	C047(3, 47,2, "stamp_touban", R.drawable.stamp_touban, "20200728", "1.27", "free", "当,番,仕,事,勤,務,予,定,看,護,医,療", "值班", "당번"),
	C048(3, 48,2, "stamp_hayagaeri", R.drawable.stamp_hayagaeri, "20201024", "1.34", "free", "早,帰り,仕,事,勤,務,予,定,看,護,医,療", "早下班", "아침퇴근"),
	C049(3, 49,2, "stamp_yakinake", R.drawable.stamp_yakinake, "20201024", "1.34", "free", "夜,勤,明け,仕,事,勤,務,予,定,看,護,医,療", "下夜班", "야근퇴근"),
	C050(3, 50,3, "stamp_houmon", R.drawable.stamp_houmon, "20201024", "1.34", "free", "訪,問,仕,事,勤,務,予,定,看,護,医,療", "訪問", "방문"),
	/**
	 * C051 reuses stamp_osouzi from B063, and D065 reuses it again. B063 holds version "1.41"
	 * where C051 and D065 hold "1.33", and the three categories are not all the same, so version
	 * and category belong to each row rather than to the drawable. C051's "1.33" is also lower
	 * than the versions of the rows on either side.
	 */
	C051(3, 51,4, "stamp_osouzi", R.drawable.stamp_osouzi, "20201217", "1.33", "free", "掃,除,クリーニング", "掃,除", "대청소"),
	C052(3, 52,1, "stamp_teizi", R.drawable.stamp_teizi, "20200101", "1.48", "free", "定,時,ていじ,仕,事,しごと", "定時", "정시"),
	C053(3, 53,1, "stamp_zangyou", R.drawable.stamp_zangyou, "20200101", "1.48", "free", "残,業,ざんぎょう,仕,事,しごと", "加班", "잔업"),
	C054(3, 54,0, "stamp_kaigi", R.drawable.stamp_kaigi, "20200101", "1.48", "free", "会,議,かいぎ,仕,事,しごと", "會議", "회의"),
	C055(3, 55,0, "stamp_rimooto", R.drawable.stamp_rimooto, "20200109", "1.49", "free", "リモート,りもーと,テレワーク,remote,仕,事,しごと", "遠距", "원격"),
	C056(3, 56,0, "stamp_kousyuukai", R.drawable.stamp_kousyuukai, "20200115", "1.50", "free", "講,習,会,こうしゅう,かい,仕,事,しごと", "講,習,會", "강습회"),
	/**
	 * C057 and C058 use the same two drawables and the same searchText as B075 and B076 in pack 2.
	 * Their titles and categories differ from pack 2's, so one drawable can come with different
	 * display text depending on which constant was picked. C057 and C058 also have identical
	 * searchText, so a match on one always matches the other.
	 */
	C057(3, 57,0, "stamp_hikiotosi", R.drawable.stamp_hikiotosi, "20200227", "1.58", "reward:7", "引き落とし,引落,ひきおとし,振り込み,振込,ふりこみ", "提款", "인출"),
	C058(3, 58,0, "stamp_furikomi", R.drawable.stamp_furikomi, "20200227", "1.58", "reward:7", "引き落とし,引落,ひきおとし,振り込み,振込,ふりこみ", "轉帳", "송금"),
	C059(3, 59,0, "stamp_teireikai", R.drawable.stamp_teireikai, "20200227", "1.58", "reward:5", "定例会,会議,打ち合わせ", "例行會", "정례회"),
	/**
	 * C060 takes category 10, a code shared by C083, by pack 4 rows D050 to D052 and D107, and by
	 * several pack 6 rows, so it too spans packs.
	 */
	C060(3, 60,10, "stamp_seihuku", R.drawable.stamp_seihuku, "20210726", "1.81", "reward:5", "制服,せいふく", "制服", "제복"),
	C061(3, 61,0, "stamp_takuhai", R.drawable.stamp_takuhai, "20210726", "1.81", "reward:7", "宅配,荷物,注文", "宅配", "택배"),
	C062(3, 62,6, "stamp_taikin", R.drawable.stamp_taikin, "20210913", "1.82", "reward:7", "退勤,帰宅", "下班", "퇴근"),
	C063(3, 63,6, "stamp_shussha", R.drawable.stamp_shussha, "20210913", "1.82", "reward:7", "出社,出勤", "上班", "출근"),
	C064(3, 64,6, "stamp_taisha", R.drawable.stamp_taisha, "20210913", "1.82", "reward:7", "退社,退勤", "下班", "퇴사"),
	C065(3, 65,6, "stamp_kekkin", R.drawable.stamp_kekkin, "20220312", "2.04", "reward:7", "欠勤,退勤", "缺席,缺勤", "퇴근"),

	C066(3, 66,3, "stamp_seminaa", R.drawable.stamp_seminaa, "20220428", "2.07", "reward:5", "セミナー,研修", "研討會,研習", "세미나"),
	C067(3, 67,3, "stamp_note", R.drawable.stamp_note, "20220620", "2.09", "reward:5", "ノート,のーと,めも,メモ", "筆記", "노트"),

	/**
	 * C068 to C078 all take category 4, and from C069 on every searchText holds a single term, for
	 * which split(",") returns one element equal to the whole string. C039 splits 納,品 into two
	 * one-character terms, so a query of 納品 equals C070's term but no single term of C039.
	 */
	C068(3, 68,4, "stamp_annaizyou", R.drawable.stamp_annaizyou, "20220828", "2.18", "reward:7", "案内,PR,pr,招待", "邀請函", "안내장"),
	C069(3, 69,4, "stamp_mitumorisyo", R.drawable.stamp_mitumorisyo, "20220828", "2.18", "reward:7", "見積", "報價單", "견적서"),
	C070(3, 70,4, "stamp_nouhinsyo", R.drawable.stamp_nouhinsyo, "20220828", "2.18", "reward:7", "納品", "交貨單", "납품서"),
	C071(3, 71,4, "stamp_ryousyuusyo", R.drawable.stamp_ryousyuusyo, "20220828", "2.18", "reward:5", "領収", "收據", "영수증"),
	C072(3, 72,4, "stamp_seikyuusyo", R.drawable.stamp_seikyuusyo, "20220828", "2.18", "reward:5", "請求", "繳費單", "청구서"),

	C073(3, 73,4, "stamp_sikyuu", R.drawable.stamp_sikyuu, "20220924", "2.20", "reward:7", "至急", "緊迫", "시급한"),
	C074(3, 74,4, "stamp_teishutu", R.drawable.stamp_teishutu, "20220924", "2.20", "reward:7", "提出", "提交", "제출"),
	C075(3, 75,4, "stamp_saiteishutu", R.drawable.stamp_saiteishutu, "20220924", "2.20", "reward:7", "再提出", "再提交", "재제출"),
	C076(3, 76,4, "stamp_zyuuyou", R.drawable.stamp_zyuuyou, "20220924", "2.20", "reward:7", "重要", "重要", "중요"),
	C077(3, 77,4, "stamp_yuusou", R.drawable.stamp_yuusou, "20220924", "2.20", "reward:7", "郵送", "郵箱", "우편"),
	C078(3, 78,4, "stamp_zumi", R.drawable.stamp_zumi, "20220924", "2.20", "reward:7", "済み", "完畢", "완료"),

	/**
	 * C079 to C082 form a run with category 11, the same code A013 uses in pack 1. C080's
	 * localizedName contains an inner space. Splitting on ',' leaves such a space in place, and
	 * trim() only removes spaces at the ends.
	 */
	C079(3, 79,11, "stamp_bounenkai", R.drawable.stamp_bounenkai, "20221117", "2.21", "reward:7", "忘年会", "尾牙", "송년회"),
	C080(3, 80,11, "stamp_sigotoosame", R.drawable.stamp_sigotoosame, "20221117", "2.21", "reward:7", "仕事納め", "年终工作", "작업 끝"),
	C081(3, 81,11, "stamp_nensi", R.drawable.stamp_nensi, "20221117", "2.21", "reward:7", "年始", "年初", "연시"),
	C082(3, 82,11, "stamp_sinnenkai", R.drawable.stamp_sinnenkai, "20221117", "2.21", "reward:7", "新年会", "新年會", "신년회"),
	C083(3, 83,10, "stamp_teiki", R.drawable.stamp_teiki, "20221117", "2.21", "reward:7", "定期券", "月票", "정기권"),

	C084(3, 84,0, "stamp_naishoku", R.drawable.stamp_naishoku, "20240315", "2.37", "reward:5", "内職", "在家工作", "재택근무"),
	C085(3, 85,0, "stamp_online", R.drawable.stamp_online, "20240315", "2.37", "reward:5", "オンライン", "在線的", "온라인"),

	/**
	 * C086 and C087 take category 15. A016 in pack 1 and pack 6 rows F172 to F175 and F178 to F184
	 * use the same code, so category 15 collects rows from three packs.
	 */
	C086(3, 86,15, "stamp_nenmatuchousei", R.drawable.stamp_nenmatuchousei, "20240315", "2.37", "reward:5", "年末調整", "年終調整", "연말조정"),
	C087(3, 87,15, "stamp_kakuteisinkoku", R.drawable.stamp_kakuteisinkoku, "20240315", "2.37", "reward:5", "確定申告", "最終報稅表", "확정신고"),

	C088(3, 88,0, "stamp_haisin", R.drawable.stamp_haisin, "20240401", "2.39", "reward:5", "動画,配信", "影片分發", "영상,배포"),
	C089(3, 89,0, "stamp_chourei", R.drawable.stamp_chourei, "20240411", "2.40", "reward:5", "朝礼", "晨會", "회의"),

	/**
	 * C090 closes pack 3 at ordinal 376. Its category 2 matches the shift rows above, although its
	 * searchText has a single term and shares no term with them.
	 */
	C090(3, 90,2, "stamp_yuukin", R.drawable.stamp_yuukin, "20240418", "2.41", "reward:5", "夕勤", "晚班", "저녁"),

	/**
	 * Pack 4 begins at ordinal 377, after pack 3's 91 rows, and runs D000 to D120 with no gaps, so
	 * number again equals position within the pack. D001 repeats four of D000's five terms and
	 * lists 習 twice, showing how closely neighbouring rows overlap in search.
	 */
	D000(4, 0,0, "stamp_gakkou", R.drawable.stamp_gakkou, "20191225", "1.10", "free", "学,校,がっこう,習,スクール", "學校", "학교"),
	D001(4, 1,0, "stamp_gakusyuu", R.drawable.stamp_gakusyuu, "20191225", "1.10", "free", "学,習,がっこう,習,スクール", "學習", "학습"),
	D002(4, 2,0, "stamp_tesuto", R.drawable.stamp_tesuto, "20200112", "1.10", "free", "テスト,学,校,塾,スクール", "測驗", "테스트"),
	D003(4, 3,0, "stamp_shougakou", R.drawable.stamp_shougakou, "20200112", "1.10", "free", "小,学,校", "小學", "초등"),
	D004(4, 4,0, "stamp_chuugakkou", R.drawable.stamp_chuugakkou, "20200112", "1.10", "free", "中,学,校", "國中", "중학교"),
	D005(4, 5,0, "stamp_koukou", R.drawable.stamp_koukou, "20200112", "1.10", "free", "高,校", "中,學", "고등학교"),
	D006(4, 6,0, "stamp_daigaku", R.drawable.stamp_daigaku, "20200112", "1.10", "free", "大学", "大學", "대학"),
	D007(4, 7,0, "stamp_senmon", R.drawable.stamp_senmon, "20200112", "1.10", "free", "専,門", "專門,職業,學校", "전문"),
	D008(4, 8,0, "stamp_kateikyousi", R.drawable.stamp_kateikyousi, "20200112", "1.10", "free", "家,庭,教,師", "家,庭,教,師", "가정교사"),
	D009(4, 9,0, "stamp_syuukatu", R.drawable.stamp_syuukatu, "20200112", "1.10", "free", "就,活", "求職", "취활"),
	D010(4, 10,0, "stamp_benkyoukai", R.drawable.stamp_benkyoukai, "20200112", "1.10", "free", "勉,強,会", "學,習,會", "스터디"),
	D011(4, 11,0, "stamp_sikaku", R.drawable.stamp_sikaku, "20200112", "1.10", "free", "資,格,しかく,テスト,test", "資,格", "자격"),
	D012(4, 12,0, "stamp_kentei", R.drawable.stamp_kentei, "20200112", "1.10", "free", "検,定,けんてい,テスト,test", "檢,定", "검정"),
	D013(4, 13,0, "stamp_shiken", R.drawable.stamp_shiken, "20200112", "1.10", "free", "試,験,テスト,test", "考,試", "시험"),
	D014(4, 14,0, "stamp_tuisi", R.drawable.stamp_tuisi, "20200112", "1.10", "free", "追,試,テスト,test", "補,考", "추시험"),
	D015(4, 15,0, "stamp_jissyuu", R.drawable.stamp_jissyuu, "20200112", "1.10", "free", "実,習", "實,習", "실습"),
	D016(4, 16,0, "stamp_hosyuu", R.drawable.stamp_hosyuu, "20200112", "1.10", "free", "報,酬", "酬,勞", "보수"),
	D017(4, 17,0, "stamp_gasshuku", R.drawable.stamp_gasshuku, "20200112", "1.10", "free", "合,宿,開発", "合,宿", "합숙"),
	D018(4, 18,0, "stamp_zemi", R.drawable.stamp_zemi, "20200112", "1.10", "free", "ゼミ,大学,専門", "研討會", "세미나"),
	D019(4, 19,0, "stamp_sarkuru", R.drawable.stamp_sarkuru, "20200112", "1.10", "free", "サークル,大学,専門", "同好會", "서클"),
	D020(4, 20,0, "stamp_bukatu", R.drawable.stamp_bukatu, "20200112", "1.10", "free", "部,活,運,動", "社,團,活,動", "동아리"),
	D021(4, 21,0, "stamp_asaren", R.drawable.stamp_asaren, "20200112", "1.10", "free", "朝,練,運,動", "晨練", "아침연습"),
	D022(4, 22,0, "stamp_kensyuu", R.drawable.stamp_kensyuu, "20200112", "1.10", "free", "研,修", "研,習", "연수"),
	/**
	 * D023 uses the same drawable as D002 in the same pack. D002's searchText splits into five
	 * terms and D023's into one, so the two rows answer different queries while showing one image,
	 * and a map keyed by resId would keep only one of them.
	 */
	D023(4, 23,0, "stamp_tesuto", R.drawable.stamp_tesuto, "20200112", "1.10", "free", "テスト", "測驗", "테스트"),
	D024(4, 24,0, "stamp_siai", R.drawable.stamp_siai, "20200112", "1.10", "free", "試,合,運,動", "比賽", "시합"),
	D025(4, 25,0, "stamp_mensetu", R.drawable.stamp_mensetu, "20200112", "1.10", "free", "面,接", "面試", "면접"),
	D026(4, 26,2, "stamp_soutai", R.drawable.stamp_soutai, "20200112", "1.10", "free", "早,退", "早退", "조퇴"),
	D027(4, 27,2, "stamp_chikoku", R.drawable.stamp_chikoku, "20200112", "1.10", "free", "遅,刻", "遲到", "지각"),
	D028(4, 28,0, "stamp_houkoku", R.drawable.stamp_houkoku, "20200112", "1.10", "free", "報,告", "報告", "보고"),
	D029(4, 29,0, "stamp_renraku", R.drawable.stamp_renraku, "20200112", "1.10", "free", "連,絡", "聯絡", "연락"),
	D030(4, 30,0, "stamp_soudan", R.drawable.stamp_soudan, "20200112", "1.10", "free", "相,談", "諮詢", "상담"),
	D031(4, 31,0, "stamp_matiawase", R.drawable.stamp_matiawase, "20200124", "1.10", "free", "待ち合わせ", "會,議", "약속"),
	D032(4, 32,0, "stamp_yarukoto", R.drawable.stamp_yarukoto, "20200124", "1.10", "free", "やること", "待辦,事項", "할일"),
	D033(4, 33,0, "stamp_yotei", R.drawable.stamp_yotei, "20200124", "1.10", "free", "予定", "預定", "예정"),

	D034(4, 34,3, "stamp_haruyasumi", R.drawable.stamp_haruyasumi, "20200221", "1.10", "free", "春,休", "春假", "봄방학"),
	D035(4, 35,3, "stamp_natuyasumi", R.drawable.stamp_natuyasumi, "20200221", "1.10", "free", "夏,休", "暑假", "여름방학"),
	D036(4, 36,3, "stamp_akiyasumi", R.drawable.stamp_akiyasumi, "20200221", "1.10", "free", "秋,休", "秋假", "가을방학"),
	D037(4, 37,3, "stamp_huyuyasumi", R.drawable.stamp_huyuyasumi, "20200221", "1.10", "free", "冬,休", "寒假", "겨울방학"),

	D038(4, 38,0, "stamp_gakugeikai", R.drawable.stamp_gakugeikai, "20200221", "1.10", "free", "学,芸,会,祭", "成果,發,表,會", "학예회"),
	D039(4, 39,0, "stamp_gakkougyouzi", R.drawable.stamp_gakkougyouzi, "20200221", "1.10", "free", "学,校,行,事", "學校,行事", "학교행사"),
	D040(4, 40,0, "stamp_goukaku", R.drawable.stamp_goukaku, "20200221", "1.10", "free", "合,格,テスト,てすと,発,表", "合格", "합격"),
	D041(4, 41,0, "stamp_happyou", R.drawable.stamp_happyou, "20200221", "1.10", "free", "発,表,テスト,てすと", "發表", "발표"),
	D042(4, 42,0, "stamp_kodomokai", R.drawable.stamp_kodomokai, "20200221", "1.10", "free", "子,供,会", "兒童,會", "키즈모임"),
	D043(4, 43,0, "stamp_kozinmendan", R.drawable.stamp_kozinmendan, "20200221", "1.10", "free", "個,人,面,談", "個人,面談", "개인면담"),
	D044(4, 44,0, "stamp_kurabu", R.drawable.stamp_kurabu, "20200221", "1.10", "free", "クラブ", "社團", "클럽"),
	D045(4, 45,0, "stamp_nyuugakusiki", R.drawable.stamp_nyuugakusiki, "20200221", "1.10", "free", "入,学,式", "入學典禮", "입학식"),
	D046(4, 46,0, "stamp_pta", R.drawable.stamp_pta, "20200221", "1.10", "free", "PTA,pta", "家長會", "학부모회"),
	D047(4, 47,0, "stamp_lesson", R.drawable.stamp_lesson, "20200221", "1.10", "free", "レッスン,練習", "課程", "레슨"),
	D048(4, 48,0, "stamp_sansyamendan", R.drawable.stamp_sansyamendan, "20200221", "1.10", "free", "三,者,面,談", "三方面談", "삼자면담"),
	D049(4, 49,0, "stamp_setumeikai", R.drawable.stamp_setumeikai, "20200221", "1.10", "free", "説,明,会", "說明會", "설명회"),
	D050(4, 50,10, "stamp_sigyousiki", R.drawable.stamp_sigyousiki, "20200221", "1.10", "free", "始,業,式", "開學典禮", "시업식"),
	D051(4, 51,10, "stamp_sotugyousiki", R.drawable.stamp_sotugyousiki, "20200221", "1.10", "free", "卒,業,式", "畢業典禮", "졸업식"),
	D052(4, 52,10, "stamp_syuugyousiki", R.drawable.stamp_syuugyousiki, "20200221", "1.10", "free", "終,業,式", "結業典禮", "종업식"),
	D053(4, 53,0, "stamp_syuugakuryokou", R.drawable.stamp_syuugakuryokou, "20200221", "1.10", "free", "修,学,旅,行", "戶外教學", "수학여행"),
	D054(4, 54,0, "stamp_yakuinkai", R.drawable.stamp_yakuinkai, "20200221", "1.10", "free", "役,員,会", "幹部會議", "임원회"),
	D055(4, 55,0, "stamp_zigyousankan", R.drawable.stamp_zigyousankan, "20200221", "1.10", "free", "授,業,参,観", "授課參觀", "수업참관"),
	D056(4, 56,0, "stamp_syukudai", R.drawable.stamp_syukudai, "20200304", "1.10", "free", "宿,題,しゅくだい", "作業", "숙제"),
	D057(4, 57,0, "stamp_chuukantest", R.drawable.stamp_chuukantest, "20200609", "1.17", "free", "中,間,テスト,てすと", "期中考", "중간시험"),
	D058(4, 58,0, "stamp_kimatutest", R.drawable.stamp_kimatutest, "20200609", "1.17", "free", "期,末,テスト,てすと", "期末考", "기말시험"),
	D059(4, 59,0, "stamp_zyuku", R.drawable.stamp_zyuku, "20200622", "1.18", "free", "塾", "補習班", "학원"),
	D060(4, 60,0, "stamp_ensoku", R.drawable.stamp_ensoku, "20200622", "1.18", "free", "遠,足", "遠足", "소풍"),
	D061(4, 61,0, "stamp_kondankai", R.drawable.stamp_kondankai, "20200728", "1.27", "free", "懇,談,会", "懇談會", "간담회"),

	D062(4, 62,0, "stamp_soroban", R.drawable.stamp_soroban, "20201206", "1.38", "free", "そろばん", "算盤", "주산"),
	D063(4, 63,0, "stamp_baiorin", R.drawable.stamp_baiorin, "20201206", "1.38", "free", "バイオリン", "小提琴", "바이올린"),
	D064(4, 64,0, "stamp_eikaiwa", R.drawable.stamp_eikaiwa, "20201206", "1.38", "free", "英,会,話", "英文會話", "영어회화,영어"),
	D065(4, 65,0, "stamp_osouzi", R.drawable.stamp_osouzi, "20201217", "1.33", "free", "掃,除", "打掃", "청소"),

	D066(4, 66,0, "stamp_hogosyakai", R.drawable.stamp_hogosyakai, "20200115", "1.50", "free", "保護,会,ほごしゃ,かい", "保護,會", "학부모회"),

	D067(4, 67,0, "stamp_kyuusyoku", R.drawable.stamp_kyuusyoku, "20200205", "1.52", "free", "給食", "學校,午餐", "급식"),
	D068(4, 68,0, "stamp_taizyuusokutei", R.drawable.stamp_taizyuusokutei, "20200205", "1.52", "free", "体重,測定,たいじゅう,そくてい", "量體重", "몸무게"),
	D069(4, 69,0, "stamp_dokusyo", R.drawable.stamp_dokusyo, "20200205", "1.52", "free", "読書,どくしょ,本", "讀書", "독서"),
	D070(4, 70,0, "stamp_zyuken", R.drawable.stamp_zyuken, "20200211", "1.56", "free", "受験,合格,試験,シケン,しけん,祝", "參加,考試", "수험"),
	D071(4, 71,0, "stamp_nyuuensiki", R.drawable.stamp_nyuuensiki, "20200211", "1.56", "free", "入園式,入学,園,保育,幼稚", "入典", "입학식"),
	D072(4, 72,0, "stamp_sotuensiki", R.drawable.stamp_sotuensiki, "20200211", "1.56", "free", "卒園式,卒業,園,保育,幼稚", "畢典", "졸업식"),

	D073(4, 73,0, "stamp_tomodachi", R.drawable.stamp_tomodachi, "20200227", "1.58", "reward:5", "友達,遊", "朋友", "친구"),

	D074(4, 74,0, "stamp_iinkai", R.drawable.stamp_iinkai, "20200310", "1.59", "reward:5", "委員会,委員,会", "委員会", "위원회"),
	/**
	 * D075 and D090 both use stamp_zyouba with identical text and unlock condition, while D076 and
	 * D091 both use stamp_engeki but hold "reward:7" and "reward:5". A table of unlock state keyed
	 * by resId or stampName would merge each pair and lose one of the two conditions. Keyed by the
	 * constant, or by pack with number, each row keeps its own.
	 */
	D075(4, 75,0, "stamp_zyouba", R.drawable.stamp_zyouba, "20210322", "1.60", "reward:5", "乗馬,馬,動物", "騎馬", "승마"),
	D076(4, 76,0, "stamp_engeki", R.drawable.stamp_engeki, "20210322", "1.60", "reward:7", "演劇,劇", "舞台劇", "연극"),
	D077(4, 77,0, "stamp_eigo", R.drawable.stamp_eigo, "20210322", "1.60", "reward:5", "英語,english,英会話", "英,文,會話", "영어"),
	D078(4, 78,0, "stamp_eiken", R.drawable.stamp_eiken, "20210322", "1.60", "reward:5", "英語,english,英会話,英検", "英,文,會話", "TEPS"),
	/**
	 * D079 to D083 carry version "1.14" and "free" although the rows just before them hold "1.60"
	 * and reward conditions, so inside pack 4 neither version nor unlock condition follows
	 * declaration order. These rows start category 35, which D084 to D087 and several later sport
	 * rows reuse.
	 */
	D079(4, 79,35, "stamp_sakkaa", R.drawable.stamp_sakkaa, "20200502", "1.14", "free", "サッカー,フットサル,楽,遊", "五人制,足球", "축구"),
	D080(4, 80,35, "stamp_futtosaru", R.drawable.stamp_futtosaru, "20200502", "1.14", "free", "フットサル,サッカー,楽,遊", "五人制,足球", "풋살"),
	D081(4, 81,35, "stamp_sukii", R.drawable.stamp_sukii, "20200502", "1.14", "free", "スキ,スノ,ボー,すき,すの,ぼー,楽,遊", "滑雪", "스키"),
	D082(4, 82,35, "stamp_bouring", R.drawable.stamp_bouring, "20200502", "1.14", "free", "ボー,リング,たま,球,楽,遊", "保齡球", "볼링"),
	D083(4, 83,35, "stamp_yakyuu", R.drawable.stamp_yakyuu, "20200502", "1.14", "free", "野,球,ベース,ボール,べーす,ぼー,楽,遊", "棒球", "야구"),

	D084(4, 84,35, "stamp_baree", R.drawable.stamp_baree, "20200227", "1.58", "reward:5", "バレエ", "芭蕾舞", "발레"),
	D085(4, 85,35, "stamp_dansu", R.drawable.stamp_dansu, "20200227", "1.58", "reward:5", "ダンス", "舞蹈", "댄스"),
	D086(4, 86,35, "stamp_tenisu", R.drawable.stamp_tenisu, "20200227", "1.58", "reward:5", "テニス", "網球", "테니스"),
	D087(4, 87,35, "stamp_basuke", R.drawable.stamp_basuke, "20200310", "1.59", "reward:5", "バスケ,スポーツ", "籃球", "농구"),
	D088(4, 88,36, "stamp_karate", R.drawable.stamp_karate, "20200310", "1.59", "reward:5", "空手,からて,カラテ,スポーツ", "空手道", "공수도"),
	D089(4, 89,36, "stamp_kendou", R.drawable.stamp_kendou, "20200310", "1.59", "reward:5", "剣道,けんどう,スポーツ", "劍道", "검도"),
	D090(4, 90,0, "stamp_zyouba", R.drawable.stamp_zyouba, "20210322", "1.60", "reward:5", "乗馬,馬,動物", "騎馬", "승마"),
	D091(4, 91,0, "stamp_engeki", R.drawable.stamp_engeki, "20210322", "1.60", "reward:5", "演劇,劇", "舞台劇", "연극"),
	D092(4, 92,0, "stamp_hanabi", R.drawable.stamp_hanabi, "20210322", "1.60", "reward:5", "花火,はなび", "煙火", "불꽃놀이"),
	D093(4, 93,0, "stamp_gitaa", R.drawable.stamp_gitaa, "20210322", "1.60", "reward:5", "ギター,音楽", "吉他", "기타"),
	/**
	 * D094 and D098 each list the other's first term as their second, so either query finds both
	 * rows. They also share category 30, which no other pack 4 row uses.
	 */
	D094(4, 94,30, "stamp_undoukai", R.drawable.stamp_undoukai, "20210504", "1.69", "reward:7", "運動会,体育祭", "運動會", "운동회"),
	D095(4, 95,0, "stamp_puroguramingu", R.drawable.stamp_puroguramingu, "20210521", "1.73", "reward:5", "プログラミング,開発", "程式設計", "프로그래밍"),
	D096(4, 96,0, "stamp_doramu", R.drawable.stamp_doramu, "20210521", "1.73", "reward:5", "ドラム,音楽", "鼓", "드럼"),
	D097(4, 97,0, "stamp_beesu", R.drawable.stamp_beesu, "20210521", "1.73", "reward:5", "ベース,ギター,音楽", "貝斯", "베이스"),
	D098(4, 98,30, "stamp_taiikusai", R.drawable.stamp_taiikusai, "20210602", "1.74", "reward:5", "体育祭,運動会", "表演會", "체육대회"),
	D099(4, 99,35, "stamp_bareeboll", R.drawable.stamp_bareeboll, "20210602", "1.74", "reward:5", "バレー,球技,ボール", "排球", "배구"),
	/**
	 * D100 to D104 take category 36, joining D088 and D089, while the sport rows around them use
	 * 35. D100's title term 武道 reappears as the second title term of D101 to D104, so a title
	 * search on it finds all five.
	 */
	D100(4, 100,36, "stamp_budou", R.drawable.stamp_budou, "20210726", "1.81", "reward:5", "武道,ぶどう", "武道", "무도"),
	D101(4, 101,36, "stamp_zyuudou", R.drawable.stamp_zyuudou, "20210726", "1.81", "reward:5", "柔道,じゅうどう", "柔道,武道", "유도"),
	D102(4, 102,36, "stamp_taidou", R.drawable.stamp_taidou, "20210726", "1.81", "reward:5", "躰道,たいどう", "躰道,武道", "체도"),
	D103(4, 103,36, "stamp_kyuudou", R.drawable.stamp_kyuudou, "20210726", "1.81", "reward:5", "弓道,きゅうどう", "弓道,武道", "궁도"),
	D104(4, 104,36, "stamp_aikidou", R.drawable.stamp_aikidou, "20210726", "1.81", "reward:5", "合気道,あいきどう", "合氣道,武道", "합기도"),
	D105(4, 105,0, "stamp_seihuku", R.drawable.stamp_seihuku, "20210726", "1.81", "reward:5", "制服,せいふく", "制服", "제복"),
	D106(4, 106,35, "stamp_taisou", R.drawable.stamp_taisou, "20210726", "1.81", "reward:5", "体操,運動,たいそう", "體操", "체조"),
	D107(4, 107,10, "stamp_syuuryousiki", R.drawable.stamp_syuuryousiki, "20210913", "1.82", "reward:5", "修了式", "結業,典禮", "수료식"),
	D108(4, 108,2, "stamp_kesseki", R.drawable.stamp_kesseki, "20220312", "2.04", "reward:5", "欠席,休", "缺席", "결석"),
	D109(4, 109,35, "stamp_rikuzyou", R.drawable.stamp_rikuzyou, "20220620", "2.09", "reward:5", "陸上,運動", "田徑", "육상"),

	/**
	 * D110 repeats the stamp_note drawable of B128 and C067, and all three rows hold identical
	 * searchText, title and localizedName. They differ only in pack, number and category, so text
	 * search alone cannot tell which pack a hit came from.
	 */
	D110(4, 110,0, "stamp_note", R.drawable.stamp_note, "20220620", "2.09", "reward:5", "ノート,のーと,めも,メモ", "筆記", "노트"),

	/**
	 * D111 is marked "free" among reward rows, so pack 4's unlock conditions change back and forth
	 * along the pack. Its searchText mixes a full word, two short katakana forms and a
	 * one-character term, and a contains() test on the whole string matches any query that is a
	 * substring of any of them.
	 */
	D111(4, 111,35, "stamp_batominton", R.drawable.stamp_batominton, "20240113", "2.30", "free", "バドミントン,スポーツ,遊,バド,バト,羽", "羽毛球,羽球", "배드민턴"),
	D112(4, 112,0, "stamp_gasshou", R.drawable.stamp_gasshou, "20240131", "2.32", "reward:5", "合唱,音楽,歌", "合唱,音樂,歌曲", "합창,노래"),
	D113(4, 113,35, "stamp_aisusukeeto", R.drawable.stamp_aisusukeeto, "20240218", "2.34", "reward:5", "アイス,スケート,運動,遊び", "滑冰", "스케이트"),

	D114(4, 114,0, "stamp_rinin", R.drawable.stamp_rinin, "20240315", "2.37", "reward:5", "離任式", "告別儀式", "이임식"),
	D115(4, 115,0, "stamp_bizyutu", R.drawable.stamp_bizyutu, "20240315", "2.37", "reward:5", "美術", "藝術", "미술"),
	D116(4, 116,0, "stamp_suisougaku", R.drawable.stamp_suisougaku, "20240315", "2.37", "reward:5", "吹奏楽", "銅管樂隊", "취주악"),

	D117(4, 117,0, "stamp_hinankunren", R.drawable.stamp_hinankunren, "20240401", "2.39", "reward:5", "避難訓練", "災難演習", "대피훈련"),
	D118(4, 118,0, "stamp_takyuu", R.drawable.stamp_takyuu, "20240401", "2.39", "reward:5", "卓球", "乒乓球", "탁구"),
	D119(4, 119,0, "stamp_suiei", R.drawable.stamp_suiei, "20240401", "2.39", "reward:5", "水泳", "游泳", "수영"),
	/**
	 * D120 closes pack 4 at ordinal 497, so pack 5's first row takes ordinal 498.
	 */
	D120(4, 120,0, "stamp_gozenzyugyou", R.drawable.stamp_gozenzyugyou, "20240411", "2.40", "reward:5", "午前,授業", "僅限上午", "오전만"),

	/**
	 * Pack 5 runs E000 to E045 with no gaps, ordinals 498 to 543. Its category codes stay within 0
	 * to 3, a narrower range than any other pack uses.
	 */
	E000(5, 0,0, "stamp_biyou", R.drawable.stamp_biyou, "20191225", "1.10", "free", "美,容", "美容", "미용"),
	E001(5, 1,2, "stamp_biyouin", R.drawable.stamp_biyouin, "20191225", "1.10", "free", "美,容,院,髪,予約,ヘアー,カット,カラー", "美容", "미용실"),
	E002(5, 2,0, "stamp_daietto", R.drawable.stamp_daietto, "20191225", "1.10", "free", "ダイエット,diet", "瘦身", "다이어트"),
	E003(5, 3,2, "stamp_kintore", R.drawable.stamp_kintore, "20191225", "1.10", "free", "筋,トレ", "肌肉,訓練", "근육"),
	E004(5, 4,2, "stamp_neiru", R.drawable.stamp_neiru, "20191225", "1.10", "free", "ネイル,予約", "美甲", "네일"),
	E005(5, 5,2, "stamp_matueku", R.drawable.stamp_matueku, "20191225", "1.10", "free", "まつエク,予約", "接睫毛", "속눈썹"),
	/**
	 * E006 reuses stamp_puuru from A027 with a shorter searchText, a different title and category
	 * 3 instead of 26. The drawable is shared but the row data is not.
	 */
	E006(5, 6,3, "stamp_puuru", R.drawable.stamp_puuru, "20191225", "1.10", "free", "プール,水,泳,運動", "游泳池", "수영장"),
	E007(5, 7,3, "stamp_ranningu", R.drawable.stamp_ranningu, "20191225", "1.10", "free", "ランニング,運動", "慢跑", "러닝"),
	E008(5, 8,3, "stamp_hayaaruki", R.drawable.stamp_hayaaruki, "20191225", "1.10", "free", "早,歩,あるく,運動", "快走", "빨리걷기"),
	E009(5, 9,3, "stamp_yoga", R.drawable.stamp_yoga, "20191225", "1.10", "free", "ヨガ,体操,運動", "瑜伽", "요가"),
	E010(5, 10,3, "stamp_esute", R.drawable.stamp_esute, "20191225", "1.10", "free", "エステ,予約", "全身,美容", "에스테틱"),
	E011(5, 11,2, "stamp_massage", R.drawable.stamp_massage, "20191225", "1.10", "free", "マッサージ,予約", "按摩", "마사지"),
	E012(5, 12,2, "stamp_zimu", R.drawable.stamp_zimu, "20191225", "1.10", "free", "ジム,体操,運動", "健身房", "체육관"),

	E013(5, 13,0, "stamp_taionkei", R.drawable.stamp_taionkei, "20200913", "1.32", "free", "体,温,計", "體溫計", "체온계"),
	E014(5, 14,0, "stamp_sukinkea", R.drawable.stamp_sukinkea, "20200913", "1.32", "free", "スキン,ケア", "護膚", "스킨케어"),
	E015(5, 15,1, "stamp_seiri", R.drawable.stamp_seiri, "20200913", "1.32", "free", "生,理", "生理期", "생리"),
	E016(5, 16,1, "stamp_seiriowari", R.drawable.stamp_seiriowari, "20200913", "1.32", "free", "生,理,終", "生理期結束", "생리끝"),
	E017(5, 17,0, "stamp_pack", R.drawable.stamp_pack, "20200913", "1.32", "free", "パック", "面膜", "팩"),
	E018(5, 18,0, "stamp_contakuto", R.drawable.stamp_contakuto, "20200913", "1.32", "free", "コンタクト,こんたくと,眼,目", "隱形,眼鏡", "렌즈"),
	E019(5, 19,2, "stamp_heakara", R.drawable.stamp_heakara, "20200913", "1.32", "free", "ヘア,カラー", "染髮", "헤어컬러"),
	E020(5, 20,3, "stamp_ganbanyoku", R.drawable.stamp_ganbanyoku, "20200913", "1.32", "free", "岩,盤,浴", "岩盤浴", "암반욕"),
	E021(5, 21,0, "stamp_datumou", R.drawable.stamp_datumou, "20200913", "1.32", "free", "脱,毛", "除毛", "제모"),
	E022(5, 22,3, "stamp_seitai", R.drawable.stamp_seitai, "20210227", "1.37", "reward:5", "整体,体", "整骨", "안마"),
	E023(5, 23,3, "stamp_supa", R.drawable.stamp_supa, "20210227", "1.37", "reward:5", "スパ,おふろ,お風呂", "SPA", "스파"),
	E024(5, 24,2, "stamp_aroma", R.drawable.stamp_aroma, "20210410", "1.61", "reward:5", "アロマ", "香氛", "아로마"),
	E025(5, 25,0, "stamp_bodycare", R.drawable.stamp_bodycare, "20210410", "1.61", "reward:7", "ボディ,ケア,体", "身體護理", "바디케어"),
	E026(5, 26,2, "stamp_detokkusu", R.drawable.stamp_detokkusu, "20210410", "1.61", "reward:5", "デトックス", "排毒", "디톡스"),
	E027(5, 27,0, "stamp_heakea", R.drawable.stamp_heakea, "20210410", "1.61", "reward:5", "ヘア,ケア,髪", "護髮", "헤어케어"),
	E028(5, 28,3, "stamp_hedddosupa", R.drawable.stamp_hedddosupa, "20210410", "1.61", "reward:5", "ヘッド,スパ,髪", "頭皮,護理", "헤드스파"),
	E029(5, 29,2, "stamp_kinen", R.drawable.stamp_kinen, "20210410", "1.61", "reward:5", "禁煙,タバコ,たばこ", "禁菸", "금연"),
	E030(5, 30,0, "stamp_kosume", R.drawable.stamp_kosume, "20210410", "1.61", "reward:5", "コスメ,メイク,化粧", "化妝", "화장품"),
	E031(5, 31,0, "stamp_meiku", R.drawable.stamp_meiku, "20210410", "1.61", "reward:7", "メイク,化粧", "化妝", "메이크업"),
	E032(5, 32,2, "stamp_siragasome", R.drawable.stamp_siragasome, "20210410", "1.61", "reward:5", "白髪,染め,髪", "染髮", "염색"),
	E033(5, 33,0, "stamp_suimin", R.drawable.stamp_suimin, "20210410", "1.61", "reward:7", "睡眠,寝る", "睡眠", "수면"),
	E034(5, 34,0, "stamp_toritomento", R.drawable.stamp_toritomento, "20210410", "1.61", "reward:5", "トリートメント,ケア,髪", "護髮乳", "트리트먼트"),
	E035(5, 35,0, "stamp_unchi", R.drawable.stamp_unchi, "20210410", "1.61", "reward:7", "うんち,便", "便", "똥"),

	E036(5, 36,0, "stamp_taisou", R.drawable.stamp_taisou, "20210726", "1.81", "reward:7", "体操,運動,たいそう", "體操", "체조"),

	E037(5, 37,3, "stamp_matugepaama", R.drawable.stamp_matugepaama, "20220312", "2.04", "reward:5", "まつげ,パーマ,まつ毛,睫毛", "睫毛燙", "속눈썹,파마"),

	/**
	 * E038 points at stamp_kusuri_2, a separate drawable from B003's stamp_kusuri, yet all three
	 * text fields are identical to B003's. Text queries return both rows, and only the drawable,
	 * pack, number and category separate them.
	 */
	E038(5, 38,2, "stamp_kusuri_2", R.drawable.stamp_kusuri_2, "20240218", "2.34", "reward:5", "くすり,薬,風邪,病院,クリニック,クスリ", "醫藥,感冒,醫院", "약"),
	E039(5, 39,2, "stamp_mayugekatto", R.drawable.stamp_mayugekatto, "20240218", "2.34", "reward:5", "まゆげ,眉毛,眉毛カット,カット,マユ毛", "修眉,眉毛", "눈썹 컷,눈썹"),

	/**
	 * E040 is "free" between reward rows. Its searchText splits into 生, 理 and the compound 生理痛, so
	 * a query of the compound equals one term, while the single characters also equal terms of
	 * E015 and E016.
	 */
	E040(5, 40,1, "stamp_seirituu", R.drawable.stamp_seirituu, "20240218", "2.34", "free", "生,理,生理痛", "生理期,經痛", "생리,생리통"),


	E041(5, 41,2, "stamp_kyousei", R.drawable.stamp_kyousei, "20240321", "2.38", "reward:5", "矯正", "矯正", "교정"),
	E042(5, 42,1, "stamp_jogingu", R.drawable.stamp_jogingu, "20240321", "2.38", "reward:5", "ジョギング,ランニング,歩,走", "跑步,走", "조깅,달리기"),

	E043(5, 43,0, "stamp_kaosori", R.drawable.stamp_kaosori, "20240411", "2.40", "reward:5", "顔剃り,顔ソリ,顔そり,顔,かお", "刮臉", "얼굴"),
	E044(5, 44,0, "stamp_higesori", R.drawable.stamp_higesori, "20240411", "2.40", "reward:5", "髭剃り,髭そり,髭ソリ,髭,ひげ", "刮鬍刀", "면도"),

	/**
	 * E045 closes pack 5 at ordinal 543; F000 follows at ordinal 544.
	 */
	E045(5, 45,2, "stamp_sutorecchi", R.drawable.stamp_sutorecchi, "20240418", "2.41", "reward:5", "ストレッチ", "伸展,拉伸,緩和", "스트레칭"),

	/**
	 * Pack 6 opens here and runs F000 to F240 with no gaps, ordinals 544 to 784. Through most of
	 * pack 6 the title and localizedName arguments repeat the same two values row after row, so
	 * those fields do not identify a stamp there; stampName, resId and number still differ on
	 * every row.
	 */
	F000(6, 0,0, "stamp_sonota_000", R.drawable.stamp_sonota_000, "20200130", "1.10", "free", "花,はな,気分,きぶん,キブン,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F001(6, 1,0, "stamp_sonota_001", R.drawable.stamp_sonota_001, "20200130", "1.10", "free", "花,はな,気分,きぶん,キブン,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F002(6, 2,0, "stamp_sonota_002", R.drawable.stamp_sonota_002, "20200130", "1.10", "free", "恋,こい,愛,ハート,はーと,あげ,アゲ,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F003(6, 3,0, "stamp_sonota_003", R.drawable.stamp_sonota_003, "20200130", "1.10", "free", "あげ,アゲ,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F004(6, 4,0, "stamp_sonota_004", R.drawable.stamp_sonota_004, "20200130", "1.10", "free", "りぼん,リボン,上,あげ,アゲ,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F005(6, 5,0, "stamp_sonota_005", R.drawable.stamp_sonota_005, "20200130", "1.10", "free", "星,ほし,上,あげ,アゲ,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F006(6, 6,0, "stamp_sonota_006", R.drawable.stamp_sonota_006, "20200130", "1.10", "free", "泣,う〜,あー,ふー,なき,気分,きぶん,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F007(6, 7,0, "stamp_sonota_007", R.drawable.stamp_sonota_007, "20200130", "1.10", "free", "あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F008(6, 8,0, "stamp_sonota_008", R.drawable.stamp_sonota_008, "20200130", "1.10", "free", "さげ,サゲ,落,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F009(6, 9,0, "stamp_sonota_009", R.drawable.stamp_sonota_009, "20200130", "1.10", "free", "音,おと,運,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F010(6, 10,0, "stamp_sonota_010", R.drawable.stamp_sonota_010, "20200221", "1.10", "free", "散,歩,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F011(6, 11,0, "stamp_sonota_011", R.drawable.stamp_sonota_011, "20200221", "1.10", "free", "あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F012(6, 12,0, "stamp_sonota_012", R.drawable.stamp_sonota_012, "20200304", "1.10", "free", "さくらんぼ,チェリー,体験,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F013(6, 13,0, "stamp_sonota_013", R.drawable.stamp_sonota_013, "20200304", "1.10", "free", "電,撃,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F014(6, 14,0, "stamp_sonota_014", R.drawable.stamp_sonota_014, "20200304", "1.11", "free", "四,葉,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F015(6, 15,0, "stamp_sonota_015", R.drawable.stamp_sonota_015, "20200304", "1.11", "free", "桜,さくら,春,季節,入,学,式,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F016(6, 16,10, "stamp_sonota_016", R.drawable.stamp_sonota_016, "20200402", "1.12", "free", "わたし,私,女,おんな,嫁,妻,よめ,つま,彼,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F017(6, 17,10, "stamp_sonota_017", R.drawable.stamp_sonota_017, "20200402", "1.12", "free", "夫,おっと,男,子,旦那,だんな,彼,氏,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	/**
	 * From F018 the drawable names carry their own two-digit suffix, 01 to 07 across F018 to F024,
	 * unrelated to number, so number cannot be rebuilt from a stampName or the reverse. F018 to
	 * F022 share an identical searchText, and F023 and F024 add three more terms to it.
	 */
	F018(6, 18,0, "stamp_sibakichi01", R.drawable.stamp_sibakichi01, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F019(6, 19,0, "stamp_sibakichi02", R.drawable.stamp_sibakichi02, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F020(6, 20,0, "stamp_sibakichi03", R.drawable.stamp_sibakichi03, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F021(6, 21,0, "stamp_sibakichi04", R.drawable.stamp_sibakichi04, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F022(6, 22,0, "stamp_sibakichi05", R.drawable.stamp_sibakichi05, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F023(6, 23,0, "stamp_sibakichi06", R.drawable.stamp_sibakichi06, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,悲,泣,落,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	F024(6, 24,0, "stamp_sibakichi07", R.drawable.stamp_sibakichi07, "20200424", "1.13", "free", "嬉,喜,怒,哀,楽,悲,泣,落,記号,上,気,分,きぶん,しばきち,シバキチ,柴吉,犬,イヌ", "kokokaeru", "korea"
	),
	/**
	 * F025 resumes the stamp_sonota_ names at 018 while its number is 25. The seven rows F018 to
	 * F024 used other names, so from here each stamp_sonota_ suffix trails number by seven,
	 * through F036 with stamp_sonota_029.
	 */
	F025(6, 25,0, "stamp_sonota_018", R.drawable.stamp_sonota_018, "20200502", "1.14", "free", "りんご,あっぷる,apple,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F026(6, 26,0, "stamp_sonota_019", R.drawable.stamp_sonota_019, "20200502", "1.14", "free", "星,ほし,ホシ,達,成,合,格,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F027(6, 27,0, "stamp_sonota_020", R.drawable.stamp_sonota_020, "20200513", "1.15", "free", "恋,こい,愛,ハート,はーと,あげ,アゲ,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F028(6, 28,0, "stamp_sonota_021", R.drawable.stamp_sonota_021, "20200513", "1.15", "free", "合格,100,点,最,高,さいこう,でき,出来,20,二十,重,丸,まる,成功,せいこう,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	/**
	 * F029 to F034 share category 1 and one identical searchText of twenty-two terms, among them a
	 * lone "-" and the Latin start and end; only the drawable and number separate the six rows. A
	 * term made of one hyphen equals a query of just "-", and contains("-") is true for any string
	 * holding a hyphen.
	 */
	F029(6, 29,1, "stamp_sonota_022", R.drawable.stamp_sonota_022, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F030(6, 30,1, "stamp_sonota_023", R.drawable.stamp_sonota_023, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F031(6, 31,1, "stamp_sonota_024", R.drawable.stamp_sonota_024, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F032(6, 32,1, "stamp_sonota_025", R.drawable.stamp_sonota_025, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F033(6, 33,1, "stamp_sonota_026", R.drawable.stamp_sonota_026, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F034(6, 34,1, "stamp_sonota_027", R.drawable.stamp_sonota_027, "20200530", "1.17", "free", "はじま,開,始,スタート,すたーと,途,中,終,棒,ぼ,-,start,end,期,限,目標,記,号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F035(6, 35,0, "stamp_sonota_028", R.drawable.stamp_sonota_028, "20200622", "1.18", "free", "チェック,ちぇっく,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F036(6, 36,0, "stamp_sonota_029", R.drawable.stamp_sonota_029, "20200622", "1.18", "free", "りぼん,リボン,かわいい,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F037(6, 37,0, "stamp_nizyuumaru", R.drawable.stamp_nizyuumaru, "20200708", "1.22", "free", "合格,100,点,最,高,さいこう,でき,出来,20,二十,重,丸,まる,成功,せいこう,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F038(6, 38,0, "stamp_maru", R.drawable.stamp_maru, "20200708", "1.22", "free", "合格,でき,出来,丸,まる,成功,せいこう,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F039(6, 39,0, "stamp_sankaku", R.drawable.stamp_sankaku, "20200708", "1.22", "free", "少し,でき,出来,三角,さんかく,成功,せいこう,あげ,アゲ,昇,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	F040(6, 40,0, "stamp_batu", R.drawable.stamp_batu, "20200708", "1.22", "free", "だめ,ダメ,でき,出来,ばつ,バツ,失敗,しっぱい,sippai,x,サゲ,夫,彼氏,彼女,記号,上,気,分,きぶん", "kokokaeru", "korea"
	),
	/**
	 * F041 to F066 hold the letters a to z in order with category 8, so number minus 41 gives the
	 * letter's place in the alphabet: F041 stamp_a gives 0 and F066 stamp_z gives 66 − 41 = 25.
	 * Each searchText is identical except for its one-letter term, so every other term matches all
	 * twenty-six rows.
	 */
	F041(6, 41,8, "stamp_a", R.drawable.stamp_a, "20200815", "1.24", "free", "アルファベット,a,英語,eng,alpha", "kokokaeru", "korea"
	),
	F042(6, 42,8, "stamp_b", R.drawable.stamp_b, "20200815", "1.24", "free", "アルファベット,b,英語,eng,alpha", "kokokaeru", "korea"
	),
	F043(6, 43,8, "stamp_c", R.drawable.stamp_c, "20200815", "1.24", "free", "アルファベット,c,英語,eng,alpha", "kokokaeru", "korea"
	),
	F044(6, 44,8, "stamp_d", R.drawable.stamp_d, "20200815", "1.24", "free", "アルファベット,d,英語,eng,alpha", "kokokaeru", "korea"
	),
	F045(6, 45,8, "stamp_e", R.drawable.stamp_e, "20200815", "1.24", "free", "アルファベット,e,英語,eng,alpha", "kokokaeru", "korea"
	),
	F046(6, 46,8, "stamp_f", R.drawable.stamp_f, "20200815", "1.24", "free", "アルファベット,f,英語,eng,alpha", "kokokaeru", "korea"
	),
	F047(6, 47,8, "stamp_g", R.drawable.stamp_g, "20200815", "1.24", "free", "アルファベット,g,英語,eng,alpha", "kokokaeru", "korea"
	),
	F048(6, 48,8, "stamp_h", R.drawable.stamp_h, "20200815", "1.24", "free", "アルファベット,h,英語,eng,alpha", "kokokaeru", "korea"
	),
	F049(6, 49,8, "stamp_i", R.drawable.stamp_i, "20200815", "1.24", "free", "アルファベット,i,英語,eng,alpha", "kokokaeru", "korea"
	),
	F050(6, 50,8, "stamp_j", R.drawable.stamp_j, "20200815", "1.24", "free", "アルファベット,j,英語,eng,alpha", "kokokaeru", "korea"
	),
	F051(6, 51,8, "stamp_k", R.drawable.stamp_k, "20200815", "1.24", "free", "アルファベット,k,英語,eng,alpha", "kokokaeru", "korea"
	),
	F052(6, 52,8, "stamp_l", R.drawable.stamp_l, "20200815", "1.24", "free", "アルファベット,l,英語,eng,alpha", "kokokaeru", "korea"
	),
	F053(6, 53,8, "stamp_m", R.drawable.stamp_m, "20200815", "1.24", "free", "アルファベット,m,英語,eng,alpha", "kokokaeru", "korea"
	),
	F054(6, 54,8, "stamp_n", R.drawable.stamp_n, "20200815", "1.24", "free", "アルファベット,n,英語,eng,alpha", "kokokaeru", "korea"
	),
	F055(6, 55,8, "stamp_o", R.drawable.stamp_o, "20200815", "1.24", "free", "アルファベット,o,英語,eng,alpha", "kokokaeru", "korea"
	),
	F056(6, 56,8, "stamp_p", R.drawable.stamp_p, "20200815", "1.24", "free", "アルファベット,p,英語,eng,alpha", "kokokaeru", "korea"
	),
	F057(6, 57,8, "stamp_q", R.drawable.stamp_q, "20200815", "1.24", "free", "アルファベット,q,英語,eng,alpha", "kokokaeru", "korea"
	),
	F058(6, 58,8, "stamp_r", R.drawable.stamp_r, "20200815", "1.24", "free", "アルファベット,r,英語,eng,alpha", "kokokaeru", "korea"
	),
	F059(6, 59,8, "stamp_s", R.drawable.stamp_s, "20200815", "1.24", "free", "アルファベット,s,英語,eng,alpha", "kokokaeru", "korea"
	),
	F060(6, 60,8, "stamp_t", R.drawable.stamp_t, "20200815", "1.24", "free", "アルファベット,t,英語,eng,alpha", "kokokaeru", "korea"
	),
	F061(6, 61,8, "stamp_u", R.drawable.stamp_u, "20200815", "1.24", "free", "アルファベット,u,英語,eng,alpha", "kokokaeru", "korea"
	),
	F062(6, 62,8, "stamp_v", R.drawable.stamp_v, "20200815", "1.24", "free", "アルファベット,v,英語,eng,alpha", "kokokaeru", "korea"
	),
	F063(6, 63,8, "stamp_w", R.drawable.stamp_w, "20200815", "1.24", "free", "アルファベット,w,英語,eng,alpha", "kokokaeru", "korea"
	),
	F064(6, 64,8, "stamp_x", R.drawable.stamp_x, "20200815", "1.24", "free", "アルファベット,x,英語,eng,alpha", "kokokaeru", "korea"
	),
	F065(6, 65,8, "stamp_y", R.drawable.stamp_y, "20200815", "1.24", "free", "アルファベット,y,英語,eng,alpha", "kokokaeru", "korea"
	),
	F066(6, 66,8, "stamp_z", R.drawable.stamp_z, "20200815", "1.24", "free", "アルファベット,z,英語,eng,alpha", "kokokaeru", "korea"
	),
	/**
	 * F067 to F076 hold stamp_1 to stamp_10 with category 9, so number minus 66 equals the digit
	 * in the name: 67 − 66 = 1 and 76 − 66 = 10. stamp_0 is not in this run; it sits at F210 with
	 * category 8, so a filter on category 9 or on numbers 67 to 76 leaves it out.
	 */
	F067(6, 67,9, "stamp_1", R.drawable.stamp_1, "20200913", "1.32", "free", "かず,数,1", "kokokaeru", "korea"
	),
	F068(6, 68,9, "stamp_2", R.drawable.stamp_2, "20200913", "1.32", "free", "かず,数,2", "kokokaeru", "korea"
	),
	F069(6, 69,9, "stamp_3", R.drawable.stamp_3, "20200913", "1.32", "free", "かず,数,3", "kokokaeru", "korea"
	),
	F070(6, 70,9, "stamp_4", R.drawable.stamp_4, "20200913", "1.32", "free", "かず,数,4", "kokokaeru", "korea"
	),
	F071(6, 71,9, "stamp_5", R.drawable.stamp_5, "20200913", "1.32", "free", "かず,数,5", "kokokaeru", "korea"
	),
	F072(6, 72,9, "stamp_6", R.drawable.stamp_6, "20200913", "1.32", "free", "かず,数,6", "kokokaeru", "korea"
	),
	F073(6, 73,9, "stamp_7", R.drawable.stamp_7, "20200913", "1.32", "free", "かず,数,7", "kokokaeru", "korea"
	),
	F074(6, 74,9, "stamp_8", R.drawable.stamp_8, "20200913", "1.32", "free", "かず,数,8", "kokokaeru", "korea"
	),
	F075(6, 75,9, "stamp_9", R.drawable.stamp_9, "20200913", "1.32", "free", "かず,数,9", "kokokaeru", "korea"
	),
	F076(6, 76,9, "stamp_10", R.drawable.stamp_10, "20200913", "1.32", "free", "かず,数,10", "kokokaeru", "korea"
	),
	/**
	 * F077 starts the animal rows with category 51, the code A071 to A075 use in pack 1 and F240
	 * uses at the end of this pack. Every animal row ends its searchText with the term 動物, which
	 * also occurs in rows of packs 1 and 4, so that query spans several packs.
	 */
	F077(6, 77,51, "stamp_panda", R.drawable.stamp_panda, "20210322", "1.60", "reward:5", "ぱんだ,パンダ,動物", "kokokaeru", "korea"
	),
	F078(6, 78,51, "stamp_inu", R.drawable.stamp_inu, "20210322", "1.60", "reward:5", "犬,いぬ,イヌ,動物", "kokokaeru", "korea"
	),
	F079(6, 79,51, "stamp_neko", R.drawable.stamp_neko, "20210322", "1.60", "reward:5", "猫,ネコ,ねこ,動物", "kokokaeru", "korea"
	),
	F080(6, 80,51, "stamp_tori", R.drawable.stamp_tori, "20210322", "1.60", "reward:5", "鳥,トリ,とり,動物", "kokokaeru", "korea"
	),
	F081(6, 81,51, "stamp_kuma", R.drawable.stamp_kuma, "20210322", "1.60", "reward:5", "熊,くま,クマ,動物", "kokokaeru", "korea"
	),
	F082(6, 82,51, "stamp_sirokuma", R.drawable.stamp_sirokuma, "20210322", "1.60", "reward:5", "熊,白熊,しろくま,シロクマ,クマ,動物", "kokokaeru", "korea"
	),
	F083(6, 83,51, "stamp_saru", R.drawable.stamp_saru, "20210322", "1.60", "reward:5", "猿,さる,サル,モン,動物", "kokokaeru", "korea"
	),
	F084(6, 84,51, "stamp_namakemono", R.drawable.stamp_namakemono, "20210322", "1.60", "reward:5", "ナマケモノ,なまけもの,怠け者,動物", "kokokaeru", "korea"
	),
	F085(6, 85,51, "stamp_pengin", R.drawable.stamp_pengin, "20210322", "1.60", "reward:5", "ペンギン,ぺんぎん,鳥,動物", "kokokaeru", "korea"
	),
	F086(6, 86,51, "stamp_iruka", R.drawable.stamp_iruka, "20210322", "1.60", "reward:5", "イルカ,いるか,動物", "kokokaeru", "korea"
	),

	F087(6, 87,51, "stamp_usagi", R.drawable.stamp_usagi, "20210504", "1.69", "reward:5", "うさぎ,ウサギ,動物", "kokokaeru", "korea"
	),
	F088(6, 88,51, "stamp_hamusutaa", R.drawable.stamp_hamusutaa, "20210504", "1.69", "reward:5", "ハムスタ,動物", "kokokaeru", "korea"
	),

	/**
	 * F089 to F100 reuse pack 4 drawable names with an _nm suffix, D050's stamp_sigyousiki
	 * becoming stamp_sigyousiki_nm here, and each suffixed name is a separate resource with its
	 * own resId. These twelve rows all take category 50 and "reward:5". The version string changes
	 * from F094 on while the releaseDate string does not.
	 */
	F089(6, 89,50, "stamp_sigyousiki_nm", R.drawable.stamp_sigyousiki_nm, "20210512", "1.72", "reward:5", "", "kokokaeru", "korea"
	),
	F090(6, 90,50, "stamp_happyou_nm", R.drawable.stamp_happyou_nm, "20210512", "1.72", "reward:5", "", "kokokaeru", "korea"
	),
	F091(6, 91,50, "stamp_sansyamendan_nm", R.drawable.stamp_sansyamendan_nm, "20210512", "1.72", "reward:5", "", "kokokaeru", "korea"
	),
	F092(6, 92,50, "stamp_lesson_nm", R.drawable.stamp_lesson_nm, "20210512", "1.72", "reward:5", "", "kokokaeru", "korea"
	),
	F093(6, 93,50, "stamp_syuugakuryokou_nm", R.drawable.stamp_syuugakuryokou_nm, "20210512", "1.72", "reward:5", "", "kokokaeru", "korea"
	),
	F094(6, 94,50, "stamp_nyuugakusiki_nm", R.drawable.stamp_nyuugakusiki_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F095(6, 95,50, "stamp_sotugyousiki_nm", R.drawable.stamp_sotugyousiki_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F096(6, 96,50, "stamp_kozinmendan_nm", R.drawable.stamp_kozinmendan_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F097(6, 97,50, "stamp_haruyasumi_nm", R.drawable.stamp_haruyasumi_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F098(6, 98,50, "stamp_natuyasumi_nm", R.drawable.stamp_natuyasumi_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F099(6, 99,50, "stamp_akiyasumi_nm", R.drawable.stamp_akiyasumi_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),
	F100(6, 100,50, "stamp_huyuyasumi_nm", R.drawable.stamp_huyuyasumi_nm, "20210512", "1.73", "reward:5", "", "kokokaeru", "korea"
	),

	/**
	 * F101 to F104 break the run of animal rows with category 10, the code F016 and F017 also hold
	 * earlier in this pack.
	 */
	F101(6, 101,10, "stamp_mama", R.drawable.stamp_mama, "20210710", "1.78", "reward:5", "ママ,まま,おんな,母", "kokokaeru", "korea"
	),
	F102(6, 102,10, "stamp_papa", R.drawable.stamp_papa, "20210710", "1.78", "reward:5", "パパ,ぱぱ,おとこ,父", "kokokaeru", "korea"
	),
	F103(6, 103,10, "stamp_baaba", R.drawable.stamp_baaba, "20210710", "1.78", "reward:5", "ばあば,ばぁば,おばあちゃん,祖母", "kokokaeru", "korea"
	),
	F104(6, 104,10, "stamp_ziizi", R.drawable.stamp_ziizi, "20210710", "1.78", "reward:5", "じぃじ,じいちゃん,祖父", "kokokaeru", "korea"
	),

	/**
	 * F105 resumes category 51 after F101 to F104, so the animal rows sit at F077 to F088 and F105
	 * to F112. Code that collects them must filter on category rather than take one number range.
	 */
	F105(6, 105,51, "stamp_uma", R.drawable.stamp_uma, "20210926", "1.88", "reward:5", "馬,うま,ウマ,動物", "kokokaeru", "korea"
	),
	F106(6, 106,51, "stamp_zou", R.drawable.stamp_zou, "20210926", "1.88", "reward:5", "象,ぞう,ゾウ,動物", "kokokaeru", "korea"
	),

	F107(6, 107,51, "stamp_harinezumi", R.drawable.stamp_harinezumi, "20210926", "1.88", "reward:5", "ハリネズミ,はりねずみ,動物", "kokokaeru", "korea"
	),
	F108(6, 108,51, "stamp_risu", R.drawable.stamp_risu, "20210926", "1.88", "reward:5", "リス,りす,動物", "kokokaeru", "korea"
	),
	F109(6, 109,51, "stamp_racco", R.drawable.stamp_racco, "20210926", "1.88", "reward:5", "ラッコ,らっこ,動物", "kokokaeru", "korea"
	),
	F110(6, 110,51, "stamp_azarasi", R.drawable.stamp_azarasi, "20210926", "1.88", "reward:5", "アザラシ,あざらし,ゴマ,動物", "kokokaeru", "korea"
	),
	F111(6, 111,51, "stamp_tora", R.drawable.stamp_tora, "20210926", "1.88", "reward:5", "トラ,とら,動物", "kokokaeru", "korea"
	),
	F112(6, 112,51, "stamp_raion", R.drawable.stamp_raion, "20210926", "1.88", "reward:5", "ライオン,らいおん,動物", "kokokaeru", "korea"
	),

	/**
	 * F113 to F152 reuse pack 1 drawable names with an _nm suffix and mostly copy that row's
	 * searchText and title, F113 matching A000 exactly in both. They take category 100 or 101
	 * instead of the pack 1 code and all hold "reward:5" where their pack 1 rows hold "free", so
	 * one text query returns rows with different unlock conditions.
	 */
	F113(6, 113,100, "stamp_ibento_nm", R.drawable.stamp_ibento_nm, "20211020", "1.92", "reward:5", "イベント,いべんと,楽,遊", "活動", "korea"
	),
	F114(6, 114,100, "stamp_ryokou_nm", R.drawable.stamp_ryokou_nm, "20211020", "1.92", "reward:5", "旅,行,りょこう,リョコウ,楽,遊", "旅,行,楽,遊", "korea"
	),
	F115(6, 115,100, "stamp_naraigoto_nm", R.drawable.stamp_naraigoto_nm, "20211020", "1.92", "reward:5", "習い,事,なら,ならいごと,習いごと", "學習", "korea"
	),
	F116(6, 116,100, "stamp_party_nm", R.drawable.stamp_party_nm, "20211026", "1.93", "reward:5", "パー,ティ,ぱー,てぃ", "派對", "korea"
	),
	/**
	 * Appending _nm to a pack 1 name does not always give the suffixed name: A004 is
	 * stamp_tanjoubi while F117 is stamp_tanzyoubi_nm. Pairing rows across packs by building names
	 * from strings would miss this pair, so a pairing has to come from matching text or from an
	 * explicit table.
	 */
	F117(6, 117,100, "stamp_tanzyoubi_nm", R.drawable.stamp_tanzyoubi_nm, "20211026", "1.93", "reward:5", "誕,生,日,birthday,birth day,楽,遊", "生日,birthday,birth day,楽,遊", "korea"
	),
	F118(6, 118,100, "stamp_kinenbi_nm", R.drawable.stamp_kinenbi_nm, "20211026", "1.93", "reward:5", "記,念,日,きねん,キネン,楽,遊", "紀,念,日,楽,遊", "korea"
	),
	F119(6, 119,100, "stamp_karaoke_nm", R.drawable.stamp_karaoke_nm, "20211102", "1.94", "reward:5", "カラ,オケ,からおけ,まいく,マイク,楽,遊", "KTV,卡拉OK,麥克風,楽,遊", "korea"
	),
	F120(6, 120,101, "stamp_cafe_nm", R.drawable.stamp_cafe_nm, "20211102", "1.94", "reward:5", "カフェ,かふぇ,喫,茶,店,茶,楽,遊", "咖啡,館,喫,茶,店,茶,楽,遊", "korea"
	),
	F121(6, 121,101, "stamp_nomikai_nm", R.drawable.stamp_nomikai_nm, "20211102", "1.94", "reward:5", "飲,会,合,コン,打,上げ,忘,年,会,送,別,会,歓,送,迎,会,歓,迎,会,楽,遊", "酒,聚,打,忘,年,会,送,別,会,歓,送,迎,会,歓,迎,会,楽,遊", "korea"
	),
	F122(6, 122,101, "stamp_ranchi_nm", R.drawable.stamp_ranchi_nm, "20211111", "1.95", "reward:5", "ランチ,ごはん,飯,昼,ハン,パン,おに,ぎり,らんち,おひる,食", "午餐,飯,昼,飯", "korea"
	),
	F123(6, 123,101, "stamp_dinaa_nm", R.drawable.stamp_dinaa_nm, "20211111", "1.95", "reward:5", "ディナー,ごはん,飯,夕,ハン,パン,おに,ぎり,食,ゆうはん", "飯,夕,食", "korea"
	),
	F124(6, 124,100, "stamp_zyosikai_nm", R.drawable.stamp_zyosikai_nm, "20211111", "1.95", "reward:5", "女,子,会,飲", "女,子,会,飲", "korea"
	),
	F125(6, 125,100, "stamp_gohoubi_nm", R.drawable.stamp_gohoubi_nm, "20211114", "1.96", "reward:5", "ご褒美,褒,美,ほうび,ホウビ,楽,遊", "犒賞,楽,遊", "korea"
	),
	F126(6, 126,100, "stamp_onsen_nm", R.drawable.stamp_onsen_nm, "20211114", "1.96", "reward:5", "温,泉,おん,せん,オン,セン,楽,遊", "溫,泉,楽,遊", "korea"
	),
	F127(6, 127,100, "stamp_doraibu_nm", R.drawable.stamp_doraibu_nm, "20211114", "1.96", "reward:5", "ドラ,イブ,くるま,運,転,楽,遊", "兜風,車,駕駛,楽,遊", "korea"
	),
	F128(6, 128,100, "stamp_eiga_nm", R.drawable.stamp_eiga_nm, "20211120", "1.97", "reward:5", "映,画,えい,が,スク,リーン,楽,遊", "電,影,楽,遊", "korea"
	),
	F129(6, 129,101, "stamp_yakiniku_nm", R.drawable.stamp_yakiniku_nm, "20211120", "1.97", "reward:5", "焼,肉,ランチ,ディナー,はん", "烤,肉,飯", "korea"
	),
	F130(6, 130,101, "stamp_susi_nm", R.drawable.stamp_susi_nm, "20211120", "1.97", "reward:5", "寿,司,すし,スシ,はん,飯,めし,メシ", "壽,司,飯", "korea"
	),
	F131(6, 131,100, "stamp_yuuenchi_nm", R.drawable.stamp_yuuenchi_nm, "20211204", "1.98", "reward:5", "遊,園,地,遊,外,出,あそび,楽", "遊,樂,園,遊,外,出,楽", "korea"
	),
	F132(6, 132,100, "stamp_supoutu_nm", R.drawable.stamp_supoutu_nm, "20211204", "1.98", "reward:5", "スポーツ,運,動,バスケ,水,泳,スイミング,野,球,サッカー,テニス,楽,遊", "運,動,水,泳,野,球,サッカー,テニス,楽,遊", "korea"
	),
	F133(6, 133,100, "stamp_kansen_nm", R.drawable.stamp_kansen_nm, "20211204", "1.98", "reward:5", "観,戦,かん,せん,スポ,ーツ,すぽ,ーつ,楽,遊", "看,比,賽,楽,遊", "korea"
	),
	F134(6, 134,100, "stamp_deeto_nm", R.drawable.stamp_deeto_nm, "20211218", "1.99", "reward:5", "デート,でーと,date", "約,會,date", "korea"
	),
	/**
	 * F135's searchText and title match E006 in pack 5 rather than A027, whose drawable name it
	 * carries with the _nm suffix. The text of a suffixed row therefore does not always follow the
	 * pack 1 row of the same base name.
	 */
	F135(6, 135,100, "stamp_puuru_nm", R.drawable.stamp_puuru_nm, "20211218", "1.99", "reward:5", "プール,水,泳,運動", "游泳池", "korea"
	),
	F136(6, 136,100, "stamp_doubutuen_nm", R.drawable.stamp_doubutuen_nm, "20211218", "1.99", "reward:5", "動物園,動物,どうぶつえん,どうぶつ,楽,遊", "動物園,動物,楽,遊", "korea"
	),
	F137(6, 137,100, "stamp_sukii_nm", R.drawable.stamp_sukii_nm, "20211225", "2.00", "reward:5", "スキ,スノ,ボー,すき,すの,ぼー,楽,遊", "滑雪", "korea"
	),
	F138(6, 138,100, "stamp_suizokukan_nm", R.drawable.stamp_suizokukan_nm, "20211225", "2.00", "reward:5", "水族館,水族,お出かけ,楽,遊", "水族館,水族,楽,遊", "korea"
	),
	F139(6, 139,100, "stamp_goukon_nm", R.drawable.stamp_goukon_nm, "20211225", "2.00", "reward:5", "合,コン,飲,男,女,楽,遊", "聯誼,酒,會,男,女,楽,遊", "korea"
	),
	F140(6, 140,100, "stamp_omaturi_nm", R.drawable.stamp_omaturi_nm, "20211225", "2.00", "reward:5", "お祭り,まつり,祭り,祭,マツリ,楽,遊", "慶,典,祭,楽,遊", "korea"
	),
	F141(6, 141,100, "stamp_ohanami_nm", R.drawable.stamp_ohanami_nm, "20211225", "2.00", "reward:5", "お花見,宴会,花見,花,はなみ,ハナミ,楽,遊", "賞,花,楽,遊", "korea"
	),
	F142(6, 142,100, "stamp_kekkonsiki_nm", R.drawable.stamp_kekkonsiki_nm, "20211225", "2.00", "reward:5", "結婚式,結婚,婚礼,けっこん", "婚,禮", "korea"
	),
	F143(6, 143,100, "stamp_sakkaa_nm", R.drawable.stamp_sakkaa_nm, "20220125", "2.01", "reward:5", "サッカー,フットサル,楽,遊", "足,球,楽,遊", "korea"
	),
	F144(6, 144,100, "stamp_futtosaru_nm", R.drawable.stamp_futtosaru_nm, "20220125", "2.01", "reward:5", "フットサル,サッカー,楽,遊", "足,球,五人制,楽,遊", "korea"
	),
	F145(6, 145,100, "stamp_bouring_nm", R.drawable.stamp_bouring_nm, "20220125", "2.01", "reward:5", "ボー,リング,たま,球,楽,遊", "保,齡,球,球,楽,遊", "korea"
	),
	F146(6, 146,100, "stamp_yakyuu_nm", R.drawable.stamp_yakyuu_nm, "20220125", "2.01", "reward:5", "野,球,ベース,ボール,べーす,ぼー,楽,遊", "棒,球,楽,遊", "korea"
	),
	F147(6, 147,100, "stamp_piano_nm", R.drawable.stamp_piano_nm, "20220125", "2.01", "reward:5", "ピアノ,音,楽,ぴあ,楽,遊", "鋼,琴,音,楽,楽,遊", "korea"
	),
	F148(6, 148,100, "stamp_kyanpu_nm", R.drawable.stamp_kyanpu_nm, "20220125", "2.01", "reward:5", "キャンプ,camp,CAMP,BBQ,bbq,外,出,アウト,ドア,あうと,どあ,楽,遊,バーベキュ", "露,營,BBQ,bbq,外,出,楽,遊", "korea"
	),
	F149(6, 149,100, "stamp_bbq_nm", R.drawable.stamp_bbq_nm, "20220428", "2.07", "reward:5", "キャンプ,camp,CAMP,BBQ,bbq,外,出,アウト,ドア,あうと,どあ,楽,遊,バーベキュ", "烤,肉,露,營,楽,遊", "korea"
	),
	F150(6, 150,100, "stamp_syuku_nm", R.drawable.stamp_syuku_nm, "20220428", "2.07", "reward:5", "祝,合,格,達,成,成,功,いわい,イワイ", "慶,祝,合,格,達,成,成,功", "korea"
	),
	F151(6, 151,100, "stamp_gakuensai_nm", R.drawable.stamp_gakuensai_nm, "20220428", "2.07", "reward:5", "学,園,祭,楽,遊", "園,遊,會,学,園,祭,楽,遊", "korea"
	),
	F152(6, 152,100, "stamp_hikkosi_nm", R.drawable.stamp_hikkosi_nm, "20220428", "2.07", "reward:5", "引,越し,ひっこし,こし", "搬,家", "korea"
	),

	
	/**
	 * F153 to F171 form a run of nineteen rows with category 200, the condition "reward:3" first
	 * used here, and one shared title and localizedName. The three digits ending each stampName do
	 * not rise with number (101 is followed by 201 and then 103), so position in the run comes
	 * from number alone. The searchText strings combine the same few single-kanji terms, so one
	 * term matches many of the nineteen rows.
	 */
	F153(6, 153,200, "stamp_weather_100", R.drawable.stamp_weather_100, "20220714", "2.13", "reward:3", "天気,晴", "天氣", "날씨"),
	F154(6, 154,200, "stamp_weather_101", R.drawable.stamp_weather_101, "20220714", "2.13", "reward:3", "天気,晴", "天氣", "날씨"),
	F155(6, 155,200, "stamp_weather_201", R.drawable.stamp_weather_201, "20220714", "2.13", "reward:3", "天気,晴,曇", "天氣", "날씨"),
	F156(6, 156,200, "stamp_weather_103", R.drawable.stamp_weather_103, "20220714", "2.13", "reward:3", "天気,晴,雨", "天氣", "날씨"),
	F157(6, 157,200, "stamp_weather_200", R.drawable.stamp_weather_200, "20220714", "2.13", "reward:3", "天気,曇", "天氣", "날씨"),
	F158(6, 158,200, "stamp_weather_203", R.drawable.stamp_weather_203, "20220714", "2.13", "reward:3", "天気,曇,雨", "天氣", "날씨"),
	F159(6, 159,200, "stamp_weather_302", R.drawable.stamp_weather_302, "20220714", "2.13", "reward:3", "天気,曇,雨", "天氣", "날씨"),
	F160(6, 160,200, "stamp_weather_301", R.drawable.stamp_weather_301, "20220714", "2.13", "reward:3", "天気,晴,雨", "天氣", "날씨"),
	F161(6, 161,200, "stamp_weather_300", R.drawable.stamp_weather_300, "20220714", "2.13", "reward:3", "天気,雨", "天氣", "날씨"),
	F162(6, 162,200, "stamp_weather_308", R.drawable.stamp_weather_308, "20220714", "2.13", "reward:3", "天気,雨", "天氣", "날씨"),
	F163(6, 163,200, "stamp_weather_105", R.drawable.stamp_weather_105, "20220714", "2.13", "reward:3", "天気,雪", "天氣", "날씨"),
	F164(6, 164,200, "stamp_weather_401", R.drawable.stamp_weather_401, "20220714", "2.13", "reward:3", "天気,雪", "天氣", "날씨"),
	F165(6, 165,200, "stamp_weather_107", R.drawable.stamp_weather_107, "20220714", "2.13", "reward:3", "天気,雪,雨", "天氣", "날씨"),
	F166(6, 166,200, "stamp_weather_205", R.drawable.stamp_weather_205, "20220714", "2.13", "reward:3", "天気,曇,雪", "天氣", "날씨"),
	F167(6, 167,200, "stamp_weather_402", R.drawable.stamp_weather_402, "20220714", "2.13", "reward:3", "天気,曇,雪", "天氣", "날씨"),
	F168(6, 168,200, "stamp_weather_207", R.drawable.stamp_weather_207, "20220714", "2.13", "reward:3", "天気,曇,雪,雨", "天氣", "날씨"),
	F169(6, 169,200, "stamp_weather_304", R.drawable.stamp_weather_304, "20220714", "2.13", "reward:3", "天気,雪,雨", "天氣", "날씨"),
	F170(6, 170,200, "stamp_weather_400", R.drawable.stamp_weather_400, "20220714", "2.13", "reward:3", "天気,雪", "天氣", "날씨"),
	F171(6, 171,200, "stamp_weather_407", R.drawable.stamp_weather_407, "20220714", "2.13", "reward:3", "天気,雪", "天氣", "날씨"),

	/**
	 * F172 to F175 share every text field and category 15 and differ only in drawable and number,
	 * so any text query returns all four together.
	 */
	F172(6, 172,15, "stamp_purezento_aka", R.drawable.stamp_purezento_aka, "20240123", "2.30", "reward:3", "プレゼント,誕生日", "禮物,生日,birthday,birth day,楽,遊", "korea"),
	F173(6, 173,15, "stamp_purezento_ao", R.drawable.stamp_purezento_ao, "20240123", "2.30", "reward:3", "プレゼント,誕生日", "禮物,生日,birthday,birth day,楽,遊", "korea"),
	F174(6, 174,15, "stamp_purezento_midori", R.drawable.stamp_purezento_midori, "20240123", "2.30", "reward:3", "プレゼント,誕生日", "禮物,生日,birthday,birth day,楽,遊", "korea"),
	F175(6, 175,15, "stamp_purezento_kiiro", R.drawable.stamp_purezento_kiiro, "20240123", "2.30", "reward:3", "プレゼント,誕生日", "禮物,生日,birthday,birth day,楽,遊", "korea"),

	/**
	 * F176 and F177 share all three text fields and category 14 while their drawables differ;
	 * category 14 is also held by A015 in pack 1.
	 */
	F176(6, 176,14, "stamp_am", R.drawable.stamp_am, "20240131", "2.32", "free", "am,pm,午前,午後", "am,pm,早晨,午安", "날씨"),
	F177(6, 177,14, "stamp_pm", R.drawable.stamp_pm, "20240131", "2.32", "free", "am,pm,午前,午後", "am,pm,早晨,午安", "날씨"),

	/**
	 * F178 to F184 keep category 15, continuing F172 to F175 past the F176 and F177 rows that use
	 * 14. F179 and F180 have identical searchText and title, so a query matching one always
	 * matches the other.
	 */
	F178(6, 178,15, "stamp_hana", R.drawable.stamp_hana, "20240131", "2.32", "reward:5", "花,フラワー,はな,ハナ,誕生日,プレゼント", "花", "korea"),
	F179(6, 179,15, "stamp_yubiwa", R.drawable.stamp_yubiwa, "20240131", "2.32", "reward:5", "指輪,ダイヤ,ダイア,記念日", "指環,鑽石", "korea"),
	F180(6, 180,15, "stamp_daiyamondo", R.drawable.stamp_daiyamondo, "20240131", "2.32", "reward:5", "指輪,ダイヤ,ダイア,記念日", "指環,鑽石", "korea"),
	F181(6, 181,15, "stamp_akachan", R.drawable.stamp_akachan, "20240131", "2.32", "reward:5", "赤ちゃん,赤ん坊,あかちゃん", "嬰幼兒", "korea"),
	F182(6, 182,15, "stamp_shanpoo", R.drawable.stamp_shanpoo, "20240131", "2.32", "reward:5", "シャンプー,ペット,トリミング", "香波,寵物,修剪", "korea"),
	F183(6, 183,15, "stamp_sinkansen", R.drawable.stamp_sinkansen, "20240205", "2.33", "reward:5", "新幹線,電車,乗り物", "子彈列車,高鐵,新幹線,火車", "열차,기차"),
	F184(6, 184,15, "stamp_geemu", R.drawable.stamp_geemu, "20240205", "2.33", "reward:5", "ゲーム,げーむ,game", "遊戲,game", "게임,game"),
	/**
	 * F185 to F187 share all text fields and category 1, a code also held by F188 to F191 and by
	 * the F029 run; only drawable and number separate these three.
	 */
	F185(6, 185,1, "stamp_kokokara", R.drawable.stamp_kokokara, "20240218", "2.34", "reward:5", "予定,線", "預定", "예정"),
	F186(6, 186,1, "stamp_mannaka", R.drawable.stamp_mannaka, "20240218", "2.34", "reward:5", "予定,線", "預定", "예정"),
	F187(6, 187,1, "stamp_kokomade", R.drawable.stamp_kokomade, "20240218", "2.34", "reward:5", "予定,線", "預定", "예정"),
	F188(6, 188,1, "stamp_doguran", R.drawable.stamp_doguran, "20240218", "2.34", "reward:5", "ドッグラン,犬", "狗跑,狗", "도그런,개"),
	F189(6, 189,1, "stamp_ecamera", R.drawable.stamp_ecamera, "20240218", "2.34", "reward:5", "カメラ,健康,診断", "相機,健康,診斷", "카메라,건강,진단"),
	F190(6, 190,1, "stamp_biriyaado", R.drawable.stamp_biriyaado, "20240218", "2.34", "reward:5", "ビリヤード", "英式撞球,台球", "당구"),

	F191(6, 191,1, "stamp_hosizora", R.drawable.stamp_hosizora, "20240218", "2.34", "reward:5", "星空,星", "星空,星", "별하늘,별"),

	/**
	 * F192 to F208 take category 7 and "free", and every searchText begins with the same three
	 * terms カラー, 色 and ボール. F209 follows after a blank line with the same category and leading
	 * terms, so this run covers numbers 192 to 209.
	 */
	F192(6, 192,7, "stamp_blue", R.drawable.stamp_blue, "20240310", "2.35", "free", "カラー,色,ボール,青,ブルー", "kokokaeru", "korea"),
	F193(6, 193,7, "stamp_sky_blue", R.drawable.stamp_sky_blue, "20240310", "2.35", "free", "カラー,色,ボール,青,ブルー,スカイブルー", "kokokaeru", "korea"),
	F194(6, 194,7, "stamp_deep_blue", R.drawable.stamp_deep_blue, "20240310", "2.35", "free", "カラー,色,ボール,青,ブルー", "kokokaeru", "korea"),
	F195(6, 195,7, "stamp_pink", R.drawable.stamp_pink, "20240310", "2.35", "free", "カラー,色,ボール,ピンク", "kokokaeru", "korea"),
	F196(6, 196,7, "stamp_roze_pink", R.drawable.stamp_roze_pink, "20240310", "2.35", "free", "カラー,色,ボール,ピンク,ローズ", "kokokaeru", "korea"),
	F197(6, 197,7, "stamp_deep_pink", R.drawable.stamp_deep_pink, "20240310", "2.35", "free", "カラー,色,ボール,ピンク", "kokokaeru", "korea"),
	F198(6, 198,7, "stamp_purple", R.drawable.stamp_purple, "20240310", "2.35", "free", "カラー,色,ボール,紫,パープル", "kokokaeru", "korea"),
	F199(6, 199,7, "stamp_deep_purple", R.drawable.stamp_deep_purple, "20240310", "2.35", "free", "カラー,色,ボール,紫,パープル", "kokokaeru", "korea"),
	F200(6, 200,7, "stamp_orange", R.drawable.stamp_orange, "20240310", "2.35", "free", "カラー,色,ボール,オレンジ", "kokokaeru", "korea"),
	F201(6, 201,7, "stamp_deep_red", R.drawable.stamp_deep_red, "20240310", "2.35", "free", "カラー,色,ボール,赤,レッド", "kokokaeru", "korea"),
	F202(6, 202,7, "stamp_green", R.drawable.stamp_green, "20240310", "2.35", "free", "カラー,色,ボール,緑,グリーン", "kokokaeru", "korea"),
	F203(6, 203,7, "stamp_deep_green", R.drawable.stamp_deep_green, "20240310", "2.35", "free", "カラー,色,ボール,緑,グリーン", "kokokaeru", "korea"),
	F204(6, 204,7, "stamp_skin", R.drawable.stamp_skin, "20240310", "2.35", "free", "カラー,色,ボール,肌,スキン", "kokokaeru", "korea"),
	F205(6, 205,7, "stamp_gold", R.drawable.stamp_gold, "20240310", "2.35", "free", "カラー,色,ボール,金,ゴールド", "kokokaeru", "korea"),
	F206(6, 206,7, "stamp_yellow", R.drawable.stamp_yellow, "20240310", "2.35", "free", "カラー,色,ボール,黄色,イエロー", "kokokaeru", "korea"),
	F207(6, 207,7, "stamp_deep_brown", R.drawable.stamp_deep_brown, "20240310", "2.35", "free", "カラー,色,ボール,茶,ブラウン", "kokokaeru", "korea"),
	F208(6, 208,7, "stamp_deep_black", R.drawable.stamp_deep_black, "20240310", "2.35", "free", "カラー,色,ボール,黒,ブラック", "kokokaeru", "korea"),

	F209(6, 209,7, "stamp_silver", R.drawable.stamp_silver, "20240401", "2.39", "free", "カラー,色,ボール,銀,シルバー", "kokokaeru", "korea"),

	/**
	 * F210 holds stamp_0 with category 8, the code of the letter rows, not the 9 of stamp_1 to
	 * stamp_10 at F067 to F076. Its version string "1.32" matches those rows although it sits near
	 * the end of the pack. Code that wants all digit stamps has to include F210 explicitly.
	 */
	F210(6, 210,8, "stamp_0", R.drawable.stamp_0, "20200913", "1.32", "free", "かず,数,0", "kokokaeru", "korea"),

	/**
	 * From F211 to F224 each row's category equals its number, 211 through 224, so each of these
	 * rows is the only member of its category.
	 */
	F211(6, 211,211, "stamp_onpu_sora", R.drawable.stamp_onpu_sora, "20241031", "2.58", "reward:3", "音楽,音符", "kokokaeru", "korea"),
	F212(6, 212,212, "stamp_onpu_pink", R.drawable.stamp_onpu_pink, "20241031", "2.58", "reward:3", "音楽,音符", "kokokaeru", "korea"),
	F213(6, 213,213, "stamp_pop_maru_sora", R.drawable.stamp_pop_maru_sora, "20241031", "2.58", "reward:3", "円,丸", "kokokaeru", "korea"),
	F214(6, 214,214, "stamp_pop_maru_pink", R.drawable.stamp_pop_maru_pink, "20241031", "2.58", "reward:3", "円,丸", "kokokaeru", "korea"),
	F215(6, 215,215, "stamp_fuusen_yelow", R.drawable.stamp_fuusen_yelow, "20241031", "2.58", "reward:3", "風船", "kokokaeru", "korea"),
	F216(6, 216,216, "stamp_fuusen_pink", R.drawable.stamp_fuusen_pink, "20241031", "2.58", "reward:3", "風船", "kokokaeru", "korea"),
	F217(6, 217,217, "stamp_yuruyaka_hamon", R.drawable.stamp_yuruyaka_hamon, "20241031", "2.58", "reward:3", "波紋", "kokokaeru", "korea"),
	F218(6, 218,218, "stamp_niji", R.drawable.stamp_niji, "20241031", "2.58", "reward:3", "虹", "kokokaeru", "korea"),
	F219(6, 219,219, "stamp_yukino_kesshou_blue", R.drawable.stamp_yukino_kesshou_blue, "20241031", "2.58", "reward:3", "雪,結晶", "kokokaeru", "korea"),
	F220(6, 220,220, "stamp_yukino_kesshou_green", R.drawable.stamp_yukino_kesshou_green, "20241031", "2.58", "reward:3", "雪,結晶", "kokokaeru", "korea"),
	F221(6, 221,221, "stamp_kumo_pink", R.drawable.stamp_kumo_pink, "20241031", "2.58", "reward:3", "天気,曇", "kokokaeru", "korea"),
	F222(6, 222,222, "stamp_kumo_blue", R.drawable.stamp_kumo_blue, "20241031", "2.58", "reward:3", "天気,曇", "kokokaeru", "korea"),
	F223(6, 223,223, "stamp_yotuba", R.drawable.stamp_yotuba, "20241031", "2.58", "reward:3", "四,葉", "kokokaeru", "korea"),
	F224(6, 224,224, "stamp_mituba", R.drawable.stamp_mituba, "20241031", "2.58", "reward:3", "三,葉", "kokokaeru", "korea"),


	/**
	 * F225 to F239 take category 101, the code F120 to F123, F129 and F130 also use. Unlike most
	 * pack 6 rows they fill title and localizedName with distinct comma lists. F226's searchText
	 * shares 喫茶店 with F225, so that term matches both rows.
	 */
	F225(6, 225,101, "stamp_coffee", R.drawable.stamp_coffee, "20241222", "2.63", "reward:5", "コーヒ,喫茶店,休憩", "咖啡,咖啡館,休息", "커피,카페,휴식"),
	F226(6, 226,101, "stamp_cake", R.drawable.stamp_cake, "20241222", "2.63", "reward:5", "ケーキ,デザート,喫茶店", "蛋糕,甜點,咖啡館", "케이크,디저트,카페"),
	F227(6, 227,101, "stamp_pasta", R.drawable.stamp_pasta, "20241222", "2.63", "reward:5", "パスタ,麺", "義大利麵,麵", "파스타,면"),
	F228(6, 228,101, "stamp_gohan", R.drawable.stamp_gohan, "20241222", "2.63", "reward:5", "ごはん,ご飯,米", "白飯,米飯,稻米", "밥,쌀밥,쌀"),
	F229(6, 229,101, "stamp_supagetty", R.drawable.stamp_supagetty, "20241222", "2.63", "reward:5", "スパゲッティ,麺", "義大利細麵,麵條", "스파게티,면"),
	F230(6, 230,101, "stamp_chuukaman", R.drawable.stamp_chuukaman, "20241222", "2.63", "reward:5", "中華まん,肉まん,にくまん", "包子,肉包", "찐빵,고기찐빵"),
	F231(6, 231,101, "stamp_hamburger", R.drawable.stamp_hamburger, "20241222", "2.63", "reward:5", "ハンバー,肉,ランチ,らんち", "漢堡,肉,午餐", "햄버거,고기,점심"),
	F232(6, 232,101, "stamp_tamago", R.drawable.stamp_tamago, "20241222", "2.63", "reward:5", "たまご,ご飯,ごはん", "蛋,米飯,飯", "계란,밥,쌀밥"),
	F233(6, 233,101, "stamp_motituki", R.drawable.stamp_motituki, "20241222", "2.63", "reward:5", "餅つき,餅,もち", "搗麻糬,麻糬", "떡,찹쌀떡"),
	F234(6, 234,101, "stamp_kinchaku", R.drawable.stamp_kinchaku, "20241222", "2.63", "reward:5", "巾着,きんちゃく", "布袋,荷包", "주머니,자루"),
	F235(6, 235,101, "stamp_megusuri", R.drawable.stamp_megusuri, "20241222", "2.63", "reward:5", "目,目薬,病院", "眼睛,眼藥水,醫院", "눈,안약,병원"),
	F236(6, 236,101, "stamp_ha", R.drawable.stamp_ha, "20241222", "2.63", "reward:5", "歯,歯医者,虫歯", "牙齒,牙醫,蛀牙", "치아,치과,충치"),
	F237(6, 237,101, "stamp_hosi", R.drawable.stamp_hosi, "20241222", "2.63", "reward:5", "星,スター,お気に入り", "星星,明星,最愛", "별,스타,즐겨찾기"),
	F238(6, 238,101, "stamp_bikkurimark", R.drawable.stamp_bikkurimark, "20241222", "2.63", "reward:5", "びっくり,ビックリ,マーク", "驚訝,驚嘆號", "깜짝,놀람,마크"),
	F239(6, 239,101, "stamp_hone", R.drawable.stamp_hone, "20241222", "2.63", "reward:5", "骨,骨折,病院,外科", "骨頭,骨折,醫院,外科", "뼈,골절,병원,외과"),
	/**
	 * F240 is the last constant: ordinal 784, so values().size is 785, the sum of 124, 162, 91,
	 * 121, 46 and 241 rows in packs 1 to 6. Its category 51 places it with the animal rows, not
	 * with F225 to F239 above it. Kotlin allows the trailing comma after it; the ';' below ends
	 * the entries before the companion object.
	 */
	F240(6, 240,51, "stamp_kani", R.drawable.stamp_kani, "20241222", "2.63", "reward:5", "カニ,かに,蟹", "螃蟹,蟹", "게,게살,대게"),
    ;

    // The constructor icon, put back by lookups outside the Taiwan and Korean locales.
    private val defaultIconDrawableId = iconDrawableId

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
            val itemListProvider: ItemListProvider = ItemListProvider()
            val rewardStampList = itemListProvider.getOwnedNames()
            var isPremiumUser: Boolean =
                PurchaseStatus.isPremiumActive()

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
            } else allList.forEach { it.iconDrawableId = it.defaultIconDrawableId }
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
                val itemName = when (stampName) {
                    "stamp_teisyutu" -> "stamp_teishutu"
                    "stamp_saiteisyutu" -> "stamp_saiteishutu"
                    else -> stampName
                }
                val stamp = values().firstOrNull {
                    it.itemName == itemName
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
                } else if (stamp != null) stamp.iconDrawableId = stamp.defaultIconDrawableId

                // Returns null when no constant has the (aliased) itemName.
                return stamp
            }
        }

        @JvmStatic
        fun getAll(): List<StampInfo> {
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
            } else tmpList2.forEach { it.iconDrawableId = it.defaultIconDrawableId }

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
            } else tmpItem.iconDrawableId = tmpItem.defaultIconDrawableId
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
                        // Only the suffixed name is tried here; without that image the icon
                        // already set stays.
                        it.iconDrawableId = res.getIdentifier(
                            it.itemName + suffix, "drawable", context.packageName
                        ).takeIf { id -> id != 0 } ?: it.iconDrawableId
                    }
            } else listDefault.forEach { it.iconDrawableId = it.defaultIconDrawableId }

            // uniqueにする
            val tmpList2 = listDefault.distinctBy { it.iconDrawableId } as MutableList<StampInfo>

            // Results were deduplicated by iconDrawableId, so stamps sharing an icon collapse to
            // the first.
            return tmpList2
        }

        @JvmStatic
        fun all(): ArrayList<StampInfo> {
            val stampListPrev = ArrayList<StampInfo>()

            // リワード済スタンプリスト.
            val rewardStampList =
                ItemListProvider().getOwnedNames()
            // プレミアムユーザーかを判別
            var isPremiumUser: Boolean =
                PurchaseStatus.isPremiumActive()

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
            } else stampListPrev.forEach { it.iconDrawableId = it.defaultIconDrawableId }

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
        fun isValidItemName(stampName: String): Boolean {
            val allList = values()
            // The first constant whose itemName equals stampName decides the result. An unknown
            // name gives false.
            val stamp = allList.firstOrNull { it.itemName == stampName }
            if (stamp == null) return false

            // プレミアムユーザーか否かで場合わけ→プレミアムユーザーなら全部OK
            return if (PurchaseStatus.isPremiumActive()) {
                // Premium users may use every known stamp.
                true

                // 無料スタンプはtrueを返す
            } else if (stamp.chargeType == "free") {
                true

            } else { // リワード済チェック

                // リワードスタンプListを取得.
                val itemListProvider: ItemListProvider =
                    ItemListProvider()
                val rewardStampList = itemListProvider.getOwnedNames()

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
