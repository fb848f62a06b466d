/*
 * Catalogs the calendar's stamps as enum constants, each pairing a lookup key string with a
 * drawable resource id, and maps a key back to its constant. Callers use the static all() and
 * fromStampName(), which forward to the Companion singleton. all() copies the constants in
 * declaration order. fromStampName() finds the first constant whose key matches, then, depending
 * on LocaleUtils flags, may replace that constant's icon with a reward drawable found by name at
 * runtime. Enum constants are single shared instances and both fields have setters, so any icon
 * change made by fromStampName() is seen by every later holder of that constant, in any locale.
 */
package app.rewards.adapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.LocaleUtils;
import app.dialog.AppLog;
import app.dialog.StampInfo;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.Resources;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import java.util.ArrayList;

/**
 * Declaration order is meaningful: all() preserves it, so moving an entry changes its index in
 * every list built from all(), and fromStampName() scans in this order. In every entry below, the
 * first argument is both the key fromStampName() compares and the name of the paired drawable
 * resource.
 */
public enum StampType {
    /**
     * R001 has ordinal 0 and is the first element of all(). The name search also starts here, so
     * when two entries share a key, the earlier one is returned.
     */
    R001("stamp_meinichi", R.drawable.stamp_meinichi),
    R002("stamp_houzi", R.drawable.stamp_houzi),
    R003("stamp_kokubetusiki", R.drawable.stamp_kokubetusiki),
    R004("stamp_otuya", R.drawable.stamp_otuya),
    R005("stamp_baree", R.drawable.stamp_baree),
    R006("stamp_dansu", R.drawable.stamp_dansu),
    R007("stamp_tenisu", R.drawable.stamp_tenisu),
    R008("stamp_anime", R.drawable.stamp_anime),
    R009("stamp_hikiotosi", R.drawable.stamp_hikiotosi),
    R010("stamp_furikomi", R.drawable.stamp_furikomi),
    R011("stamp_kuyakusho", R.drawable.stamp_kuyakusho),
    R012("stamp_menkyo", R.drawable.stamp_menkyo),
    R013("stamp_tomodachi", R.drawable.stamp_tomodachi),
    R014("stamp_yuubin", R.drawable.stamp_yuubin),
    R015("stamp_zutuu", R.drawable.stamp_zutuu),
    R016("stamp_teireikai", R.drawable.stamp_teireikai),
    R017("stamp_supa", R.drawable.stamp_supa),
    R018("stamp_seitai", R.drawable.stamp_seitai),
    R019("stamp_senkyo", R.drawable.stamp_senkyo),
    R020("stamp_basuke", R.drawable.stamp_basuke),
    R021("stamp_karate", R.drawable.stamp_karate),
    R022("stamp_kendou", R.drawable.stamp_kendou),
    R023("stamp_densya", R.drawable.stamp_densya),
    R024("stamp_basu", R.drawable.stamp_basu),
    R025("stamp_zitensya", R.drawable.stamp_zitensya),
    R026("stamp_tomari", R.drawable.stamp_tomari),
    R027("stamp_kimono", R.drawable.stamp_kimono),
    R028("stamp_sadou", R.drawable.stamp_sadou),
    R029("stamp_amimono", R.drawable.stamp_amimono),
    R030("stamp_iinkai", R.drawable.stamp_iinkai),
    R031("stamp_mizuyari", R.drawable.stamp_mizuyari),
    R032("stamp_torimingu", R.drawable.stamp_torimingu),
    R033("stamp_kamera", R.drawable.stamp_kamera),
    R034("stamp_zyouba", R.drawable.stamp_zyouba),
    R035("stamp_engeki", R.drawable.stamp_engeki),
    R036("stamp_hanabi", R.drawable.stamp_hanabi),
    R037("stamp_gitaa", R.drawable.stamp_gitaa),
    R038("stamp_denkidai", R.drawable.stamp_denkidai),
    R039("stamp_gasudai", R.drawable.stamp_gasudai),
    R040("stamp_suidoudai", R.drawable.stamp_suidoudai),
    R041("stamp_keitaidai", R.drawable.stamp_keitaidai),
    R042("stamp_kaado", R.drawable.stamp_kaado),
    /**
     * Shares the key "stamp_zyouba" with R034. fromStampName() returns the first match in
     * declaration order, so with the keys as declared, that lookup yields R034 and never R043.
     */
    R043("stamp_zyouba", R.drawable.stamp_zyouba),
    /**
     * Shares the key "stamp_engeki" with R035. For the same first-match reason, a lookup of that
     * key yields R035 and not R044.
     */
    R044("stamp_engeki", R.drawable.stamp_engeki),
    R045("stamp_eigo", R.drawable.stamp_eigo),
    R046("stamp_eiken", R.drawable.stamp_eiken),
    R047("stamp_panda", R.drawable.stamp_panda),
    R048("stamp_inu", R.drawable.stamp_inu),
    R049("stamp_neko", R.drawable.stamp_neko),
    R050("stamp_tori", R.drawable.stamp_tori),
    R051("stamp_kuma", R.drawable.stamp_kuma),
    R052("stamp_sirokuma", R.drawable.stamp_sirokuma),
    R053("stamp_saru", R.drawable.stamp_saru),
    R054("stamp_namakemono", R.drawable.stamp_namakemono),
    R055("stamp_pengin", R.drawable.stamp_pengin),
    R056("stamp_iruka", R.drawable.stamp_iruka),
    R057("stamp_doubutubyouin", R.drawable.stamp_doubutubyouin),
    R058("stamp_okane", R.drawable.stamp_okane),
    R059("stamp_toire", R.drawable.stamp_toire),
    R060("stamp_chuusha", R.drawable.stamp_chuusha),
    R061("stamp_aroma", R.drawable.stamp_aroma),
    R062("stamp_bodycare", R.drawable.stamp_bodycare),
    R063("stamp_detokkusu", R.drawable.stamp_detokkusu),
    R064("stamp_heakea", R.drawable.stamp_heakea),
    R065("stamp_hedddosupa", R.drawable.stamp_hedddosupa),
    R066("stamp_kinen", R.drawable.stamp_kinen),
    R067("stamp_kosume", R.drawable.stamp_kosume),
    R068("stamp_meiku", R.drawable.stamp_meiku),
    R069("stamp_siragasome", R.drawable.stamp_siragasome),
    R070("stamp_suimin", R.drawable.stamp_suimin),
    R071("stamp_toritomento", R.drawable.stamp_toritomento),
    R072("stamp_unchi", R.drawable.stamp_unchi),
    R073("stamp_hahanohi", R.drawable.stamp_hahanohi),
    R074("stamp_chichinohi", R.drawable.stamp_chichinohi),
    R075("stamp_tanabata", R.drawable.stamp_tanabata),
    R076("stamp_halloween", R.drawable.stamp_halloween),
    R077("stamp_sichigosan", R.drawable.stamp_sichigosan),
    R078("stamp_undoukai", R.drawable.stamp_undoukai),
    R079("stamp_usagi", R.drawable.stamp_usagi),
    R080("stamp_hamusutaa", R.drawable.stamp_hamusutaa),
    R081("stamp_syuugakuryokou_nm", R.drawable.stamp_syuugakuryokou_nm),
    R082("stamp_sigyousiki_nm", R.drawable.stamp_sigyousiki_nm),
    R083("stamp_sansyamendan_nm", R.drawable.stamp_sansyamendan_nm),
    R084("stamp_lesson_nm", R.drawable.stamp_lesson_nm),
    R085("stamp_happyou_nm", R.drawable.stamp_happyou_nm),
    R086("stamp_hon", R.drawable.stamp_hon),
    R087("stamp_piza", R.drawable.stamp_piza),
    R088("stamp_pan", R.drawable.stamp_pan),
    R089("stamp_nyuugakusiki_nm", R.drawable.stamp_nyuugakusiki_nm),
    R090("stamp_sotugyousiki_nm", R.drawable.stamp_sotugyousiki_nm),
    R091("stamp_kozinmendan_nm", R.drawable.stamp_kozinmendan_nm),
    R092("stamp_haruyasumi_nm", R.drawable.stamp_haruyasumi_nm),
    R093("stamp_natuyasumi_nm", R.drawable.stamp_natuyasumi_nm),
    R094("stamp_akiyasumi_nm", R.drawable.stamp_akiyasumi_nm),
    R095("stamp_huyuyasumi_nm", R.drawable.stamp_huyuyasumi_nm),
    R096("stamp_doramu", R.drawable.stamp_doramu),
    R097("stamp_beesu", R.drawable.stamp_beesu),
    R098("stamp_puroguramingu", R.drawable.stamp_puroguramingu),
    R099("stamp_zinzya", R.drawable.stamp_zinzya),
    R100("stamp_taiikusai", R.drawable.stamp_taiikusai),
    R101("stamp_bareeboll", R.drawable.stamp_bareeboll),
    R102("stamp_obon", R.drawable.stamp_obon),
    R103("stamp_otukimi", R.drawable.stamp_otukimi),
    R104("stamp_momizigari", R.drawable.stamp_momizigari),
    R105("stamp_hikouki", R.drawable.stamp_hikouki),
    R106("stamp_kouzi", R.drawable.stamp_kouzi),
    R107("stamp_koromogae", R.drawable.stamp_koromogae),
    R108("stamp_koromogae_v2", R.drawable.stamp_koromogae_v2),
    R109("stamp_mama", R.drawable.stamp_mama),
    R110("stamp_papa", R.drawable.stamp_papa),
    R111("stamp_baaba", R.drawable.stamp_baaba),
    R112("stamp_ziizi", R.drawable.stamp_ziizi),
    R113("stamp_umi", R.drawable.stamp_umi),
    R114("stamp_yama", R.drawable.stamp_yama),
    R115("stamp_kawa", R.drawable.stamp_kawa),
    R116("stamp_budou", R.drawable.stamp_budou),
    R117("stamp_zyuudou", R.drawable.stamp_zyuudou),
    R118("stamp_taidou", R.drawable.stamp_taidou),
    R119("stamp_kyuudou", R.drawable.stamp_kyuudou),
    R120("stamp_aikidou", R.drawable.stamp_aikidou),
    R121("stamp_fesu", R.drawable.stamp_fesu),
    R122("stamp_okodukai", R.drawable.stamp_okodukai),
    R123("stamp_seihuku", R.drawable.stamp_seihuku),
    R124("stamp_taisou", R.drawable.stamp_taisou),
    R125("stamp_takuhai", R.drawable.stamp_takuhai),
    R126("stamp_zisin", R.drawable.stamp_zisin),
    R127("stamp_konkatu", R.drawable.stamp_konkatu),
    R128("stamp_syuuryousiki", R.drawable.stamp_syuuryousiki),
    R129("stamp_taikin", R.drawable.stamp_taikin),
    R130("stamp_shussha", R.drawable.stamp_shussha),
    R131("stamp_taisha", R.drawable.stamp_taisha),
    R132("stamp_kenketu", R.drawable.stamp_kenketu),
    R133("stamp_uma", R.drawable.stamp_uma),
    R134("stamp_zou", R.drawable.stamp_zou),
    R135("stamp_harinezumi", R.drawable.stamp_harinezumi),
    R136("stamp_risu", R.drawable.stamp_risu),
    R137("stamp_racco", R.drawable.stamp_racco),
    R138("stamp_azarasi", R.drawable.stamp_azarasi),
    R139("stamp_tora", R.drawable.stamp_tora),
    R140("stamp_raion", R.drawable.stamp_raion),
    R141("stamp_gaisyoku", R.drawable.stamp_gaisyoku),
    R142("stamp_izakaya", R.drawable.stamp_izakaya),
    R143("stamp_famiresu", R.drawable.stamp_famiresu),
    R144("stamp_firstfood", R.drawable.stamp_firstfood),
    R145("stamp_choushoku", R.drawable.stamp_choushoku),
    R146("stamp_buranchi", R.drawable.stamp_buranchi),
    R147("stamp_ibento_nm", R.drawable.stamp_ibento_nm),
    R148("stamp_ryokou_nm", R.drawable.stamp_ryokou_nm),
    R149("stamp_naraigoto_nm", R.drawable.stamp_naraigoto_nm),
    R150("stamp_party_nm", R.drawable.stamp_party_nm),
    R151("stamp_tanzyoubi_nm", R.drawable.stamp_tanzyoubi_nm),
    R152("stamp_kinenbi_nm", R.drawable.stamp_kinenbi_nm),
    R153("stamp_karaoke_nm", R.drawable.stamp_karaoke_nm),
    R154("stamp_cafe_nm", R.drawable.stamp_cafe_nm),
    R155("stamp_nomikai_nm", R.drawable.stamp_nomikai_nm),
    R156("stamp_ranchi_nm", R.drawable.stamp_ranchi_nm),
    R157("stamp_dinaa_nm", R.drawable.stamp_dinaa_nm),
    R158("stamp_zyosikai_nm", R.drawable.stamp_zyosikai_nm),
    R159("stamp_gohoubi_nm", R.drawable.stamp_gohoubi_nm),
    R160("stamp_onsen_nm", R.drawable.stamp_onsen_nm),
    R161("stamp_doraibu_nm", R.drawable.stamp_doraibu_nm),
    R162("stamp_eiga_nm", R.drawable.stamp_eiga_nm),
    R163("stamp_yakiniku_nm", R.drawable.stamp_yakiniku_nm),
    R164("stamp_susi_nm", R.drawable.stamp_susi_nm),
    R165("stamp_yuuenchi_nm", R.drawable.stamp_yuuenchi_nm),
    R166("stamp_supoutu_nm", R.drawable.stamp_supoutu_nm),
    R167("stamp_kansen_nm", R.drawable.stamp_kansen_nm),
    R168("stamp_deeto_nm", R.drawable.stamp_deeto_nm),
    R169("stamp_puuru_nm", R.drawable.stamp_puuru_nm),
    R170("stamp_doubutuen_nm", R.drawable.stamp_doubutuen_nm),
    R171("stamp_sukii_nm", R.drawable.stamp_sukii_nm),
    R172("stamp_suizokukan_nm", R.drawable.stamp_suizokukan_nm),
    R173("stamp_goukon_nm", R.drawable.stamp_goukon_nm),
    R174("stamp_omaturi_nm", R.drawable.stamp_omaturi_nm),
    R175("stamp_ohanami_nm", R.drawable.stamp_ohanami_nm),
    R176("stamp_kekkonsiki_nm", R.drawable.stamp_kekkonsiki_nm),
    R177("stamp_sakkaa_nm", R.drawable.stamp_sakkaa_nm),
    R178("stamp_futtosaru_nm", R.drawable.stamp_futtosaru_nm),
    R179("stamp_bouring_nm", R.drawable.stamp_bouring_nm),
    R180("stamp_yakyuu_nm", R.drawable.stamp_yakyuu_nm),
    R181("stamp_piano_nm", R.drawable.stamp_piano_nm),
    R182("stamp_kyanpu_nm", R.drawable.stamp_kyanpu_nm),
    R183("stamp_kitaku", R.drawable.stamp_kitaku),
    R184("stamp_yakusoku", R.drawable.stamp_yakusoku),
    R185("stamp_matugepaama", R.drawable.stamp_matugepaama),
    R186("stamp_kesseki", R.drawable.stamp_kesseki),
    R187("stamp_kekkin", R.drawable.stamp_kekkin),
    R188("stamp_kaimonocart", R.drawable.stamp_kaimonocart),
    R189("stamp_denkyuu", R.drawable.stamp_denkyuu),
    R190("stamp_furadansu", R.drawable.stamp_furadansu),
    R191("stamp_nyuuin", R.drawable.stamp_nyuuin),
    R192("stamp_syuzyutu", R.drawable.stamp_syuzyutu),
    R193("stamp_taiin", R.drawable.stamp_taiin),
    R194("stamp_sale", R.drawable.stamp_sale),
    R195("stamp_coupon", R.drawable.stamp_coupon),
    R196("stamp_chuumon", R.drawable.stamp_chuumon),
    R197("stamp_fuzinka", R.drawable.stamp_fuzinka),
    R198("stamp_sinsatu", R.drawable.stamp_sinsatu),
    R199("stamp_seminaa", R.drawable.stamp_seminaa),
    R200("stamp_kyoukai", R.drawable.stamp_kyoukai),
    R201("stamp_bbq_nm", R.drawable.stamp_bbq_nm),
    R202("stamp_syuku_nm", R.drawable.stamp_syuku_nm),
    R203("stamp_gakuensai_nm", R.drawable.stamp_gakuensai_nm),
    R204("stamp_hikkosi_nm", R.drawable.stamp_hikkosi_nm),
    R205("stamp_baiku", R.drawable.stamp_baiku),
    R206("stamp_kaze", R.drawable.stamp_kaze),
    R207("stamp_hatunetu", R.drawable.stamp_hatunetu),
    R208("stamp_note", R.drawable.stamp_note),
    R209("stamp_rikuzyou", R.drawable.stamp_rikuzyou),
    /**
     * The weather entries follow the same key-equals-resource pattern. Their numeric suffixes are
     * matched verbatim as part of the key. They are not listed in numeric order, so all() returns
     * them exactly as ordered here.
     */
    R210("stamp_weather_100", R.drawable.stamp_weather_100),
    R211("stamp_weather_101", R.drawable.stamp_weather_101),
    R212("stamp_weather_201", R.drawable.stamp_weather_201),
    R213("stamp_weather_103", R.drawable.stamp_weather_103),
    R214("stamp_weather_200", R.drawable.stamp_weather_200),
    R215("stamp_weather_203", R.drawable.stamp_weather_203),
    R216("stamp_weather_302", R.drawable.stamp_weather_302),
    R217("stamp_weather_301", R.drawable.stamp_weather_301),
    R218("stamp_weather_300", R.drawable.stamp_weather_300),
    R219("stamp_weather_308", R.drawable.stamp_weather_308),
    R220("stamp_weather_105", R.drawable.stamp_weather_105),
    R221("stamp_weather_401", R.drawable.stamp_weather_401),
    R222("stamp_weather_107", R.drawable.stamp_weather_107),
    R223("stamp_weather_205", R.drawable.stamp_weather_205),
    R224("stamp_weather_402", R.drawable.stamp_weather_402),
    R225("stamp_weather_207", R.drawable.stamp_weather_207),
    R226("stamp_weather_304", R.drawable.stamp_weather_304),
    R227("stamp_weather_400", R.drawable.stamp_weather_400),
    R228("stamp_weather_407", R.drawable.stamp_weather_407),
    R229("stamp_annaizyou", R.drawable.stamp_annaizyou),
    R230("stamp_mitumorisyo", R.drawable.stamp_mitumorisyo),
    R231("stamp_nouhinsyo", R.drawable.stamp_nouhinsyo),
    R232("stamp_ryousyuusyo", R.drawable.stamp_ryousyuusyo),
    R233("stamp_seikyuusyo", R.drawable.stamp_seikyuusyo),
    R234("stamp_sikyuu", R.drawable.stamp_sikyuu),
    R235("stamp_teishutu", R.drawable.stamp_teishutu),
    R236("stamp_saiteishutu", R.drawable.stamp_saiteishutu),
    R237("stamp_zyuuyou", R.drawable.stamp_zyuuyou),
    R238("stamp_yuusou", R.drawable.stamp_yuusou),
    R239("stamp_zumi", R.drawable.stamp_zumi),
    R240("stamp_bounenkai", R.drawable.stamp_bounenkai),
    R241("stamp_sigotoosame", R.drawable.stamp_sigotoosame),
    R242("stamp_nensi", R.drawable.stamp_nensi),
    R243("stamp_sinnenkai", R.drawable.stamp_sinnenkai),
    R244("stamp_teiki", R.drawable.stamp_teiki),
    R245("stamp_kazeseki", R.drawable.stamp_kazeseki),
    R246("stamp_kazehanamizu", R.drawable.stamp_kazehanamizu),
    R247("stamp_kazeouto", R.drawable.stamp_kazeouto),
    R248("stamp_kazegenetu", R.drawable.stamp_kazegenetu),
    R249("stamp_kazemeyani", R.drawable.stamp_kazemeyani),
    R250("stamp_purezento_aka", R.drawable.stamp_purezento_aka),
    R251("stamp_purezento_ao", R.drawable.stamp_purezento_ao),
    R252("stamp_purezento_midori", R.drawable.stamp_purezento_midori),
    R253("stamp_purezento_kiiro", R.drawable.stamp_purezento_kiiro),
    R254("stamp_hana", R.drawable.stamp_hana),
    R255("stamp_yubiwa", R.drawable.stamp_yubiwa),
    R256("stamp_daiyamondo", R.drawable.stamp_daiyamondo),
    R257("stamp_akachan", R.drawable.stamp_akachan),
    R258("stamp_shanpoo", R.drawable.stamp_shanpoo),
    R259("stamp_kenka", R.drawable.stamp_kenka),
    R260("stamp_gasshou", R.drawable.stamp_gasshou),
    R261("stamp_sinkansen", R.drawable.stamp_sinkansen),
    R262("stamp_geemu", R.drawable.stamp_geemu),
    R263("stamp_sentakuki", R.drawable.stamp_sentakuki),
    R264("stamp_fukutuu", R.drawable.stamp_fukutuu),
    R265("stamp_sensha", R.drawable.stamp_sensha),
    R266("stamp_megane", R.drawable.stamp_megane),
    R267("stamp_corona", R.drawable.stamp_corona),
    R268("stamp_kafunshou", R.drawable.stamp_kafunshou),
    R269("stamp_hakike", R.drawable.stamp_hakike),
    R270("stamp_infuruenza", R.drawable.stamp_infuruenza),
    R271("stamp_shokuchuudoku", R.drawable.stamp_shokuchuudoku),
    R272("stamp_memai", R.drawable.stamp_memai),
    R273("stamp_fune", R.drawable.stamp_fune),
    R274("stamp_aisusukeeto", R.drawable.stamp_aisusukeeto),
    R275("stamp_kusuri_2", R.drawable.stamp_kusuri_2),
    R276("stamp_mayugekatto", R.drawable.stamp_mayugekatto),
    R277("stamp_kokokara", R.drawable.stamp_kokokara),
    R278("stamp_mannaka", R.drawable.stamp_mannaka),
    R279("stamp_kokomade", R.drawable.stamp_kokomade),
    R280("stamp_doguran", R.drawable.stamp_doguran),
    R281("stamp_ecamera", R.drawable.stamp_ecamera),
    R282("stamp_biriyaado", R.drawable.stamp_biriyaado),
    R283("stamp_hosizora", R.drawable.stamp_hosizora),
    R284("stamp_turi", R.drawable.stamp_turi),
    R285("stamp_udon", R.drawable.stamp_udon),
    R286("stamp_raamen", R.drawable.stamp_raamen),
    R287("stamp_caleeraisu", R.drawable.stamp_caleeraisu),
    R288("stamp_honya", R.drawable.stamp_honya),
    R289("stamp_kusakari", R.drawable.stamp_kusakari),
    R290("stamp_naishoku", R.drawable.stamp_naishoku),
    R291("stamp_online", R.drawable.stamp_online),
    R292("stamp_nenmatuchousei", R.drawable.stamp_nenmatuchousei),
    R293("stamp_kakuteisinkoku", R.drawable.stamp_kakuteisinkoku),
    R294("stamp_rinin", R.drawable.stamp_rinin),
    R295("stamp_bizyutu", R.drawable.stamp_bizyutu),
    R296("stamp_suisougaku", R.drawable.stamp_suisougaku),
    R297("stamp_honban", R.drawable.stamp_honban),
    R298("stamp_hirune", R.drawable.stamp_hirune),
    R299("stamp_kamin", R.drawable.stamp_kamin),
    R300("stamp_okasizukuri", R.drawable.stamp_okasizukuri),
    R301("stamp_kyousei", R.drawable.stamp_kyousei),
    R302("stamp_jogingu", R.drawable.stamp_jogingu),
    R303("stamp_onigiri", R.drawable.stamp_onigiri),
    R304("stamp_haisin", R.drawable.stamp_haisin),
    R305("stamp_hinankunren", R.drawable.stamp_hinankunren),
    R306("stamp_takyuu", R.drawable.stamp_takyuu),
    R307("stamp_suiei", R.drawable.stamp_suiei),
    R308("stamp_nabepa", R.drawable.stamp_nabepa),
    R309("stamp_takopa", R.drawable.stamp_takopa),
    R310("stamp_chourei", R.drawable.stamp_chourei),
    R311("stamp_gozenzyugyou", R.drawable.stamp_gozenzyugyou),
    R312("stamp_kaosori", R.drawable.stamp_kaosori),
    R313("stamp_higesori", R.drawable.stamp_higesori),
    R314("stamp_yuukin", R.drawable.stamp_yuukin),
    R315("stamp_homecenter", R.drawable.stamp_homecenter),
    R316("stamp_gaadeningu", R.drawable.stamp_gaadeningu),
    R317("stamp_kataduke", R.drawable.stamp_kataduke),
    R318("stamp_etc", R.drawable.stamp_etc),
    R319("stamp_sutorecchi", R.drawable.stamp_sutorecchi),
    R320("stamp_ichigogari", R.drawable.stamp_ichigogari),
    R321("stamp_sakuranbogari", R.drawable.stamp_sakuranbogari),
    R322("stamp_merongari", R.drawable.stamp_merongari),
    R323("stamp_budougari", R.drawable.stamp_budougari),
    R324("stamp_momogari", R.drawable.stamp_momogari),
    R325("stamp_kurihiroi", R.drawable.stamp_kurihiroi),
    R326("stamp_onpu_sora", R.drawable.stamp_onpu_sora),
    R327("stamp_onpu_pink", R.drawable.stamp_onpu_pink),
    R328("stamp_pop_maru_sora", R.drawable.stamp_pop_maru_sora),
    R329("stamp_pop_maru_pink", R.drawable.stamp_pop_maru_pink),
    R330("stamp_fuusen_yelow", R.drawable.stamp_fuusen_yelow),
    R331("stamp_fuusen_pink", R.drawable.stamp_fuusen_pink),
    R332("stamp_yuruyaka_hamon", R.drawable.stamp_yuruyaka_hamon),
    R333("stamp_niji", R.drawable.stamp_niji),
    R334("stamp_yukino_kesshou_blue", R.drawable.stamp_yukino_kesshou_blue),
    R335("stamp_yukino_kesshou_green", R.drawable.stamp_yukino_kesshou_green),
    R336("stamp_kumo_pink", R.drawable.stamp_kumo_pink),
    R337("stamp_kumo_blue", R.drawable.stamp_kumo_blue),
    R338("stamp_yotuba", R.drawable.stamp_yotuba),
    R339("stamp_mituba", R.drawable.stamp_mituba),
    R340("stamp_coffee", R.drawable.stamp_coffee),
    R341("stamp_cake", R.drawable.stamp_cake),
    R342("stamp_pasta", R.drawable.stamp_pasta),
    R343("stamp_gohan", R.drawable.stamp_gohan),
    R344("stamp_supagetty", R.drawable.stamp_supagetty),
    R345("stamp_chuukaman", R.drawable.stamp_chuukaman),
    R346("stamp_hamburger", R.drawable.stamp_hamburger),
    R347("stamp_tamago", R.drawable.stamp_tamago),
    R348("stamp_motituki", R.drawable.stamp_motituki),
    R349("stamp_kinchaku", R.drawable.stamp_kinchaku),
    R350("stamp_megusuri", R.drawable.stamp_megusuri),
    R351("stamp_ha", R.drawable.stamp_ha),
    R352("stamp_hosi", R.drawable.stamp_hosi),
    R353("stamp_bikkurimark", R.drawable.stamp_bikkurimark),
    R354("stamp_hone", R.drawable.stamp_hone),
    R355("stamp_kani", R.drawable.stamp_kani),
    R356("stamp_heinetu", R.drawable.stamp_heinetu),
    R357("stamp_binetu", R.drawable.stamp_binetu),
    R358("stamp_kounetu", R.drawable.stamp_kounetu),
    /**
     * R359 is the last constant, so all() returns 359 elements. A key with no match is compared
     * against every entry before fromStampName() throws.
     */
    R359("stamp_teitaion", R.drawable.stamp_teitaion);

    /**
     * Starts as the R.drawable id given at construction. fromStampName() may overwrite it on the
     * localized or reward branch, and because the constant is shared, the new id persists until a
     * Japanese or other-locale lookup restores the constructor value.
     */
    private int iconDrawableId;
    private final int defaultIconDrawableId;
    /**
     * Key compared against the argument of fromStampName(). Changing it through setItemName()
     * changes which names resolve to this constant.
     */
    private String itemName;

    /**
     * Single holder for the static helpers, built once during class initialization through the
     * constructor that takes a marker argument.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Runs once per constant when the enum class initializes, so these arguments are the starting
     * state of the two mutable fields.
     */
    private StampType(String itemName, int iconDrawableId) {
        this.itemName = itemName;
        this.iconDrawableId = iconDrawableId;
        this.defaultIconDrawableId = iconDrawableId;
    }

    /**
     * Forwards to Companion.all(), which returns a newly built list on every call.
     */
    public static final ArrayList<StampType> all() {
        return Companion.all();
    }

    /**
     * Forwards to Companion.fromStampName(). It throws IllegalArgumentException when no key
     * matches and may change the returned constant's icon id.
     */
    public static final StampType fromStampName(String name) {
        return Companion.fromStampName(name);
    }

    public final int getIconDrawableId() {
        return iconDrawableId;
    }

    public final String getItemName() {
        return itemName;
    }

    /**
     * Mutates the shared constant, so the new id is visible wherever this constant is used, not
     * only to the caller. fromStampName() calls this on its reward branch.
     */
    public final void setIconDrawableId(int i) {
        iconDrawableId = i;
    }

    /**
     * After this call, fromStampName() matches this constant by the new string and no longer by
     * the old one.
     */
    public final void setItemName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        itemName = str;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor. The static Companion field calls it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Copies values() in declaration order into a fresh ArrayList, so callers may add, remove
         * or reorder entries without affecting other callers. The elements themselves are the
         * shared constants, so setters called on them still act globally.
         */
        public final ArrayList<StampType> all() {
            ArrayList<StampType> arrayList = new ArrayList<>();
            for (StampType it : values()) {
                arrayList.add(it);
            }
            return arrayList;
        }

        /**
         * Works in three stages. First, a linear search throws if nothing matches. Second,
         * LocaleUtils checks decide whether to return the match with its constructor icon. Third, for locales that
         * use localized or reward stamps, a drawable lookup by name writes its result into the
         * constant before returning it.
         */
        public final StampType fromStampName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            StampType[] stamps = values();
            int length = stamps.length;
            int i = 0;
            StampType found;
            // Scans in declaration order and breaks on the first match. found ends up null only
            // when the index runs past the last constant, so for duplicated keys the
            // lower-numbered constant wins.
            while (true) {
                if (i >= length) {
                    found = null;
                    break;
                }
                found = stamps[i];
                if (Intrinsics.areEqual(found.getItemName(), name)) {
                    break;
                }
                i++;
            }
            if (found == null) {
                // This check runs before any locale check, so an unknown key throws in every
                // locale. For example, fromStampName("stamp_foo") throws with the message "No
                // matching item found for name: stamp_foo".
                throw new IllegalArgumentException("No matching item found for name: " + name);
            }
            LocaleUtils.LocaleChecker locale = LocaleUtils.Companion;
            // In the Japanese locale the match is returned with its constructor iconDrawableId,
            // restored in case an earlier call took the reward branch below and overwrote it.
            if (locale.isJapanese()) {
                found.setIconDrawableId(found.defaultIconDrawableId);
                return found;
            }
            StampType item = null;
            // Reached when the locale is not Japanese and neither LocaleUtils flag is set. The
            // search repeats the first one, yields the same constant, and returns it with its
            // constructor icon restored.
            if (!locale.isTaiwan() && !locale.isKorean()) {
                for (StampType candidate : values()) {
                    if (Intrinsics.areEqual(candidate.getItemName(), name)) {
                        item = candidate;
                        break;
                    }
                }
                Intrinsics.checkNotNull(item);
                item.setIconDrawableId(item.defaultIconDrawableId);
                return item;
            }
            // Derives the icon base name from the key by removing "stamp_". The result is logged, then used only to build resource names.
            String iconName = StringsKt.replace(name, "stamp_", "", false);
            AppLog.logDebug("stamp_name:" + iconName);
            // Searches values() again with the unchanged key, so it lands on the same constant the
            // first search found.
            for (StampType candidate : values()) {
                if (Intrinsics.areEqual(candidate.getItemName(), name)) {
                    item = candidate;
                    break;
                }
            }
            Intrinsics.checkNotNull(item);
            // Resources are resolved against the application context from MyApplication, not a
            // caller's context. The lookup therefore depends on
            // MyApplication.Companion.getInstance() returning an instance at this point.
            Context ctx = MyApplication.Companion.getInstance().getApplicationContext();
            // Prefer the suffixed reward drawable, then the plain one, then the placeholder icon.
            int drawableResId = ctx.getResources().getIdentifier("stamp_reward_" + iconName + StampInfo.Companion.getLangSuffixHelper(), "drawable", ctx.getPackageName());
            // getIdentifier returns 0 when no resource with that name and type exists. For base
            // name X and suffix S, the names tried are stamp_reward_XS and then stamp_reward_X.
            if (drawableResId == 0) {
                drawableResId = ctx.getResources().getIdentifier("stamp_reward_" + iconName, "drawable", ctx.getPackageName());
            }
            // Falls back to stamp_hatena. If that name does not resolve either, drawableResId
            // stays 0, and 0 is what gets stored.
            if (drawableResId == 0) {
                Resources resources = ctx.getResources();
                drawableResId = resources.getIdentifier("stamp_hatena", "drawable", ctx.getPackageName());
            }
            // Writes into the shared enum constant rather than a copy. The id stays on the
            // constant until a later Japanese or other-locale lookup restores the constructor
            // value.
            item.setIconDrawableId(drawableResId);
            return item;
        }
    }
}
