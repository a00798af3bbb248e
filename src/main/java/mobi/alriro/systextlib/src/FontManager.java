/*
 * Builds a fixed, ordered catalogue of font resources once per process and serves it as a
 * WBManager, by position or by name. The first getInstance call creates the single instance, whose
 * constructor fills the list through createFont. After that the list is only read. Entries 0 to 8
 * are bundled fonts whose names are asset paths, and entries 9 to 140 are online fonts whose bare
 * file names FontRes later resolves under the online resource directory. Name lookups compare the
 * whole stored name without regard to case, so callers must pass the same form, folder prefix
 * included.
 */
package mobi.alriro.systextlib.src;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FontManager implements WBManager {
    /**
     * Created lazily by getInstance and then kept; nothing in this class resets it.
     */
    private static FontManager instance;
    /**
     * The context from whichever getInstance call created the instance. createFont passes it to
     * every FontRes through setContext, and FontRes reaches assets through its context field when
     * it loads bundled fonts.
     */
    private final Context context;
    /**
     * The list order defines each font's index for getRes(int), indexOfName and indexOf. Inserting
     * or removing an entry shifts every later index. The list is filled only in the constructor
     * and holds 141 entries.
     */
    private final List<FontRes> fonts;
    /**
     * Private so that getInstance is the only way to get a manager. It runs once, on the thread
     * that makes the first getInstance call.
     */
    private FontManager(Context context){
        this.context = context;
        fonts = new ArrayList<>();
        // Bundled fonts occupy indexes 0 to 8. Each name carries the font/ folder because
        // createTypeface passes the name straight to the asset manager. For example,
        // font/edosz.ttf is index 2.
        fonts.add(createFont("font/01_arial_bold.ttf","font/icon/01_arial_bold.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/bungee_regular.otf","font/icon/bungee_regular.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/edosz.ttf","font/icon/edosz.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/en_artifact.otf","font/icon/en_artifact.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/futurabq_bold.otf","font/icon/futurabq_bold.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/heebo_black.ttf","font/icon/heebo_black.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/league_spartan_bold.ttf","font/icon/league_spartan_bold.webp", FontRes.FontSource.ASSERT));
        fonts.add(createFont("font/marckscript_regular.ttf","font/icon/marckscript_regular.webp", FontRes.FontSource.ASSERT));
        // font/pixel_emulator.ttf at index 8 is the last bundled entry; every entry after it uses
        // the ONLINE source.
        fonts.add(createFont("font/pixel_emulator.ttf","font/icon/pixel_emulator.webp", FontRes.FontSource.ASSERT));

        // Online fonts start at index 9 with ar_amiri.ttf. Their names carry no folder.
        // getLocalFilePath turns each name into onlineResourceDir followed by font/ and the name,
        // for example onlineResourceDir + font/ar_amiri.ttf. createTypeface reads that file, and
        // any failure while reading it makes createTypeface return null.
        fonts.add(createFont("ar_amiri.ttf","font/icon/ar_amiri.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ar_harmattan.ttf","font/icon/ar_harmattan.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ar_lateef.ttf","font/icon/ar_lateef.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ar_rakkas.ttf","font/icon/ar_rakkas.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("cn_mashanzheng.ttf","font/icon/cn_mashanzheng.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("cn_notosanshk.otf","font/icon/cn_notosanshk.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("cn_notoseriftc.otf","font/icon/cn_notoseriftc.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_amaticbold.ttf","font/icon/en_amaticbold.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_anton.ttf","font/icon/en_anton.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_caveat.ttf","font/icon/en_caveat.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_kalambold.ttf","font/icon/en_kalambold.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_lobsterregular.ttf","font/icon/en_lobsterregular.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_pinyonscript.ttf","font/icon/en_pinyonscript.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_poiretone.ttf","font/icon/en_poiretone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_vt323regular.ttf","font/icon/en_vt323regular.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("heebo-medium.ttf","font/icon/heebo-medium.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("jp_mplas.ttf","font/icon/jp_mplas.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("jp_notoserif.otf","font/icon/jp_notoserif.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("jp_sawarabi.ttf","font/icon/jp_sawarabi.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("kr_gamjaflower.ttf","font/icon/kr_gamjaflower.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("kr_nanumgothic.ttf","font/icon/kr_nanumgothic.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ru_okolaksbold.ttf","font/icon/ru_okolaksbold.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ru_oldstandard.ttf","font/icon/ru_oldstandard.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("ru_oxygenregular.otf","font/icon/ru_oxygenregular.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_fell_double_pica.ttf","font/icon/en_fell_double_pica.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_fredericka_the_great.ttf","font/icon/en_fredericka_the_great.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_grand_hotel.ttf","font/icon/en_grand_hotel.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_love_ya_like_a_sister.ttf","font/icon/en_love_ya_like_a_sister.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_racing_sans_one.ttf","font/icon/en_racing_sans_one.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_reenie_beanie.ttf","font/icon/en_reenie_beanie.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_shrikhand.ttf","font/icon/en_shrikhand.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_ostrich.ttf","font/icon/en_ostrich.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_blackout.ttf","font/icon/en_blackout.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_rubikboldItalic.ttf","font/icon/en_rubikboldItalic.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_bad_comic.otf","font/icon/en_bad_comic.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_cormorant_garamond.ttf","font/icon/en_cormorant_garamond.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_greatvibes.ttf","font/icon/en_greatvibes.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_poppins.ttf","font/icon/en_poppins.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("cn_zcoolqingke.ttf","font/icon/cn_zcoolqingke.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("cn_zcoolxiaowei.ttf","font/icon/cn_zcoolxiaowei.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_jaimeblues.ttf","font/icon/en_jaimeblues.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_midnightconstellations.ttf","font/icon/en_midnightconstellations.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sail.otf","font/icon/en_sail.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_seasrn.ttf","font/icon/en_seasrn.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_varelaround.otf","font/icon/en_varelaround.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_walter.ttf","font/icon/en_walter.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("kr_singleday.ttf","font/icon/kr_singleday.webp", FontRes.FontSource.ONLINE));
        // kr_stylish.ttf closes this online group at index 56 (9 + 47 entries after ar_amiri.ttf).
        fonts.add(createFont("kr_stylish.ttf","font/icon/kr_stylish.webp", FontRes.FontSource.ONLINE));

        // The online list continues with the same handling. This group covers indexes 57 to 84, so
        // en_abrilfatface.ttf is index 57 and en_forum.ttf is index 84.
        fonts.add(createFont("en_abrilfatface.ttf","font/icon/en_abrilfatface.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_aladin.ttf","font/icon/en_aladin.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_aleo.ttf","font/icon/en_aleo.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_alexbrush.ttf","font/icon/en_alexbrush.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_allura.ttf","font/icon/en_allura.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_almarai.ttf","font/icon/en_almarai.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_amaranth.ttf","font/icon/en_amaranth.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_archivoblack.ttf","font/icon/en_archivoblack.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_arefruqaa.ttf","font/icon/en_arefruqaa.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_balootamma2.ttf","font/icon/en_balootamma2.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_berkshireswash.ttf","font/icon/en_berkshireswash.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_blackandwhitepicture.ttf","font/icon/en_blackandwhitepicture.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_blackhansans.ttf","font/icon/en_blackhansans.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_blakahollow.ttf","font/icon/en_blakahollow.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_bungeeshade.ttf","font/icon/en_bungeeshade.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_cairoplay.ttf","font/icon/en_cairoplay.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_coiny.ttf","font/icon/en_coiny.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_concertone.ttf","font/icon/en_concertone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_cutefont.ttf","font/icon/en_cutefont.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_dancingscript.ttf","font/icon/en_dancingscript.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_delagothicone.ttf","font/icon/en_delagothicone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_dokdo.ttf","font/icon/en_dokdo.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_elmessiri.ttf","font/icon/en_elmessiri.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_encodesans.ttf","font/icon/en_encodesans.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_fahkwang.ttf","font/icon/en_fahkwang.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_fasterone.ttf","font/icon/en_fasterone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_festive.ttf","font/icon/en_festive.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_forum.ttf","font/icon/en_forum.webp", FontRes.FontSource.ONLINE));


        // This is the last online group, covering indexes 85 to 140. en_waterbrush.ttf at the end
        // is index 140, one less than the 141 that getCount returns.
        fonts.add(createFont("en_frijole.ttf","font/icon/en_frijole.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_fugazone.ttf","font/icon/en_fugazone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_galada.ttf","font/icon/en_galada.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_graduate.ttf","font/icon/en_graduate.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_gulzar.ttf","font/icon/en_gulzar.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_hachimarupop.ttf","font/icon/en_hachimarupop.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_hennypenny.ttf","font/icon/en_hennypenny.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_hind.ttf","font/icon/en_hind.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_hindsiliguri.ttf","font/icon/en_hindsiliguri.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_imfellenglishsc.ttf","font/icon/en_imfellenglishsc.webp", FontRes.FontSource.ONLINE));
        // Name lookups ignore case, so en_itim.ttf also finds this entry at index 95. The local
        // file path built from it keeps the stored capital I, though.
        fonts.add(createFont("en_Itim.ttf","font/icon/en_Itim.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_jomhuria.ttf","font/icon/en_jomhuria.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_kanit.ttf","font/icon/en_kanit.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_kaushanscript.ttf","font/icon/en_kaushanscript.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_kavivanar.ttf","font/icon/en_kavivanar.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_lalezar.ttf","font/icon/en_lalezar.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_leaguegothic.ttf","font/icon/en_leaguegothic.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_lemonada.ttf","font/icon/en_lemonada.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_librebodoni.ttf","font/icon/en_librebodoni.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_lora.ttf","font/icon/en_lora.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_marhey.ttf","font/icon/en_marhey.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_markazitext.ttf","font/icon/en_markazitext.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_mitr.ttf","font/icon/en_mitr.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_monofett.ttf","font/icon/en_monofett.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_montecarlo.ttf","font/icon/en_montecarlo.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_nosifer.ttf","font/icon/en_nosifer.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_nothingyoucoulddo.ttf","font/icon/en_nothingyoucoulddo.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_nuosusil.ttf","font/icon/en_nuosusil.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_oleoscript.ttf","font/icon/en_oleoscript.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_pangolin.ttf","font/icon/en_pangolin.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_patrickhand.ttf","font/icon/en_patrickhand.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_pattaya.ttf","font/icon/en_pattaya.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_playfair_9pt.ttf","font/icon/en_playfair_9pt.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_qahiri.ttf","font/icon/en_qahiri.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_rampartone.ttf","font/icon/en_rampartone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_readexpropextra.ttf","font/icon/en_readexpropextra.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_reemkufi.ttf","font/icon/en_reemkufi.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_reggaeone.ttf","font/icon/en_reggaeone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_roadrage.ttf","font/icon/en_roadrage.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_russoone.ttf","font/icon/en_russoone.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sansita.ttf","font/icon/en_sansita.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sarabun.ttf","font/icon/en_sarabun.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_shojumaru.ttf","font/icon/en_shojumaru.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sigmar.ttf","font/icon/en_sigmar.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_songmyung.ttf","font/icon/en_songmyung.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sriracha.ttf","font/icon/en_sriracha.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_srisakdi.ttf","font/icon/en_srisakdi.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_staatliches.ttf","font/icon/en_staatliches.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_sunflower.ttf","font/icon/en_sunflower.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_tajawal.ttf","font/icon/en_tajawal.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_taviraj.ttf","font/icon/en_taviraj.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_teko.ttf","font/icon/en_teko.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_trirong.ttf","font/icon/en_trirong.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_unifrakturcook.ttf","font/icon/en_unifrakturcook.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_vazirmatn.ttf","font/icon/en_vazirmatn.webp", FontRes.FontSource.ONLINE));
        fonts.add(createFont("en_waterbrush.ttf","font/icon/en_waterbrush.webp", FontRes.FontSource.ONLINE));
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two catalogues. The
     * context argument is used only while instance is still null. Later calls return the existing
     * manager and ignore their argument, even if it is a different context.
     */
    public static synchronized FontManager getInstance(Context context){
        // The null test and the assignment both sit inside the synchronized method, so no second
        // constructor run can slip in between them.
        if(instance == null){
            instance = new FontManager(context);
        }
        return instance;
    }

    /**
     * Builds one descriptor from the manager's context, the stored name, the icon path and the
     * font source. The icon type is ASSERT for every font, online ones included, so each icon path
     * under font/icon/ is read as an asset. keepLocal is left at its default of false.
     */
    private FontRes createFont(String name, String iconName, FontRes.FontSource source){
        FontRes fontRes = new FontRes();
        fontRes.setContext(context);
        fontRes.setName(name);
        fontRes.setIconFileName(iconName);
        fontRes.setIconType(WBRes.LocationType.ASSERT);
        fontRes.setSource(source);
        return fontRes;
    }

    /**
     * Plain list access. Valid indexes run from 0 to getCount() - 1, and any other value throws
     * IndexOutOfBoundsException from the list rather than returning null.
     */
    @Override
    public FontRes getRes(int index) {
        return fonts.get(index);
    }

    /**
     * Scans in list order and returns the first entry whose stored name equals the argument,
     * ignoring case. It returns null when nothing matches or when the name is null or empty.
     * Bundled fonts match only with their folder, so edosz.ttf returns null while FONT/EDOSZ.TTF
     * returns the entry at index 2.
     */
    @Override
    public FontRes getRes(String name) {
        // TextUtils.isEmpty treats null and the empty string alike, so both return null before the
        // scan starts.
        if(TextUtils.isEmpty(name)){
            return null;
        }
        Iterator<FontRes> iterator = fonts.iterator();
        while (iterator.hasNext()){
            FontRes fontRes = iterator.next();
            // The comparison is called on the argument, which is known to be non-empty here. An
            // entry whose stored name is null just fails to match instead of throwing.
            if(name.equalsIgnoreCase(fontRes.getName())){
                return fontRes;
            }
        }
        return null;
    }

    /**
     * Returns false for every name, including names that getRes(String) would find. indexOfName
     * gives a real membership test through its -1 result.
     */
    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * Uses the same case-insensitive, first-match rule as getRes(String) but returns the position
     * instead. It returns -1 for null, empty or unknown names. For example, en_abrilfatface.ttf
     * gives 57 and ar_amiri.ttf gives 9.
     */
    public int indexOfName(String name){
        if(TextUtils.isEmpty(name)){
            return -1;
        }
        // Walks at most 141 entries. The loop index is returned directly, so the result is valid
        // for getRes(int).
        for(int i = 0; i < fonts.size(); i++){
            FontRes fontRes = fonts.get(i);
            if(name.equalsIgnoreCase(fontRes.getName())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Delegates to List.indexOf, which compares entries with equals. The result is -1 when no
     * entry is equal; otherwise it is the first matching position in the stored order.
     */
    public int indexOf(FontRes fontRes){
        return fonts.indexOf(fontRes);
    }


    /**
     * Size of the fixed list: 141 with the entries above, 9 bundled and 132 online.
     */
    @Override
    public int getCount() {
        return fonts.size();
    }
}
