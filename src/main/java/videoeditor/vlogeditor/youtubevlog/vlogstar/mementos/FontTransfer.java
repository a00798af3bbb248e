/*
 * Rewrites font names in a saved project to font file paths. convert walks the direct children of
 * the project's root material. For each text wrapper, it looks up the text material's font name in
 * a fixed static table. When a non-empty mapping exists, the font name is replaced by the mapped
 * path. Names absent from the table, including null, are left unchanged, and nested children below
 * the first level are not visited. No mapped value is itself a key, so running convert twice on
 * the same project gives the same result as running it once.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.TextWrapperMeo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontTransfer {
    /**
     * Keys match case-sensitively, so "bubble" maps but "Bubble" does not. Many names share the
     * same mapped file, "font/01_arial_bold.ttf". Values are written back exactly as listed, with
     * or without a "font/" prefix.
     */
    private static Map<String, String> fontMap = new HashMap<String, String>() {
        {
            put("Adventure", "en_adventure.otf");
            put("Aleppo-Regular", "en_aleppo.ttf");
            put("Alittlesunshine", "en_alittlesunshine.ttf");
            put("Anisa_Sans", "en_anisasans.ttf");
            put("arabic02", "font/01_arial_bold.ttf");
            put("arabic03", "font/01_arial_bold.ttf");
            put("Arial_Black", "font/01_arial_bold.ttf");
            put("Arial_Bold", "font/01_arial_bold.ttf");
            put("Arial_Narrow_Bold_Italic", "font/01_arial_bold.ttf");
            put("Arial_Narrow_Bold", "font/01_arial_bold.ttf");
            put("BILLD", "en_billd.TTF");
            put("BirchStd", "font/01_arial_bold.ttf");
            put("Blackout", "en_blackout.ttf");
            put("Brisk-Pro", "en_briskpro.otf");
            put("bubble", "en_bubble.ttf");
            put("budmojiggler", "en_budmojiggler.ttf");
            put("Bungee-Regular", "font/bungee_regular.otf");
            put("ClaireHandRegular", "en_clairehand.ttf");
            put("CoffeeAtMidnightDemo", "en_coffeeatmidnight");
            put("daddysgirl", "en_daddysgirl.ttf");
            put("danielbd", "en_daniel.ttf");
            put("Denne_Shuffle", "en_denneshuffle.ttf");
            put("DIN_Alternate_Bold", "font/01_arial_bold.ttf");
            put("DutchTulipsDemo", "en_dutchtulips.ttf");
            put("edosz", "font/edosz.ttf");
            put("en_racing_sans_one", "en_racing_sans_one.ttf");
            put("Filxgirl", "font/01_arial_bold.ttf");
            put("Fonarto_XT", "en_fonartoxt.otf");
            put("Fontfabric-Nexa_Rust_Slab_Black_Shadow_01", "font/01_arial_bold.ttf");
            put("FUTU_B", "font/01_arial_bold.ttf");
            put("FuturaBQ-Bold", "font/futurabq_bold.otf");
            put("GeosansLight", "font/01_arial_bold.ttf");
            put("Gilroy-ExtraBold", "font/01_arial_bold.ttf");
            put("Gotham-Book", "font/01_arial_bold.ttf");
            put("Heebo-Black-2", "heebo-medium.ttf");
            put("I-Need-Coffee", "font/01_arial_bold.ttf");
            put("Impact", "font/01_arial_bold.ttf");
            put("Intro", "font/01_arial_bold.ttf");
            put("Jaime_Blues", "en_jaimeblues.ttf");
            put("JennaSue", "font/01_arial_bold.ttf");
            put("KeepCalm-Medium-1", "font/01_arial_bold.ttf");
            put("Langdon", "en_langdon.otf");
            put("league_spartan_bold", "font/league_spartan_bold.ttf");
            put("LOVERBOY", "en_loverboy.TTF");
            put("MarckScript-Regular", "font/marckscript_regular.ttf");
            put("MidnightConstellations", "en_midnightconstellations.ttf");
            put("Mosk_Ultra-Bold_900", "font/01_arial_bold.ttf");
            put("MRFLemonberrySans", "font/01_arial_bold.ttf");
            put("MyBigHeartDemo", "en_mybigheart.ttf");
            put("NuptialScriptLTStd", "font/01_arial_bold.ttf");
            put("OhMyGodStars", "en_ohmygodstars.ttf");
            put("Ostrich", "en_ostrich.ttf");
            put("PineappleDemo", "en_pineapple.ttf");
            put("Pixel_Emulator", "font/pixel_emulator.ttf");
            put("PUSAB", "en_pusab.otf");
            put("riesling", "en_riesling.ttf");
            put("Sail-Regular", "en_sail.otf");
            put("SEASRN", "en_seasrn.ttf");
            put("simplicity", "en_simplicity.ttf");
            put("Tahoma_Bold", "font/01_arial_bold.ttf");
            put("Too_Freakin_Cute_Demo", "en_toofreakincute.ttf");
            put("Trebuchet_MS_Bold", "font/01_arial_bold.ttf");
            put("VarelaRound-Regular", "en_varelaround.otf");
            put("Verdana_Bold_Italic", "font/01_arial_bold.ttf");
            put("Verdana_Bold", "font/01_arial_bold.ttf");
            put("Walter", "en_walter.ttf");
        }
    };


    /**
     * Does nothing when the root material is null. Otherwise getChildrenMeo must return a non-null
     * list, and edits are made in place on the project's own mementos.
     */
    public static void convert(ProjectXMeo projectMeo) {
        MaterialPartMeo groupMeo = projectMeo.getRootMaterialMeo();
        if (groupMeo != null) {
            List<MaterialPartMeo> sonList = groupMeo.getChildrenMeo();
            for (int i = 0; i < sonList.size(); i++) {
                MaterialPartMeo _mtlPartMeo = sonList.get(i);
                if (_mtlPartMeo instanceof TextWrapperMeo) {
                    TextWrapperMeo textWrapperMeo = (TextWrapperMeo) _mtlPartMeo;
                    // The wrapper's content must be a TextMaterialMeo, or this cast throws and
                    // stops the remaining children.
                    TextMaterialMeo textMaterialMeo = (TextMaterialMeo) textWrapperMeo.getContentMeo();
                    String old = textMaterialMeo.getFontName();
                    // For example, "Impact" gives "font/01_arial_bold.ttf". An unknown or null
                    // name gives null, because HashMap accepts a null key lookup.
                    String newFont = fontMap.get(old);
                    // TextUtils.isEmpty is true for both null and "", so only a real mapping
                    // overwrites the font.
                    if (!TextUtils.isEmpty(newFont)) {
                        textMaterialMeo.setFontName(newFont);
                    }
                }
            }
        }
    }
}
