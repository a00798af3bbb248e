/*
 * Builds one in-memory catalogue of colour filters for the editor and serves it through the
 * WBManager index interface. Each entry is an OnlineFilterRes pointing at the same remote filter
 * base URL. The private constructor fills the list once, in a fixed order grouped by group name,
 * and the static getInstance keeps that single instance for as long as the class stays loaded.
 * Both initAssetsItem overloads configure one entry and finish with buildOnline; the second also
 * attaches a purchase record from BuyMaterialManager. Callers read entries by position through
 * getCount, getRes, indexOf or the live list from getResList, because the path-based lookups
 * always answer null or false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import config.AppConfig;
import android.content.Context;
import android.graphics.Color;

import app.edit.OnlineFilterRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * Lazily created singleton. Its list is filled only inside the constructor, so after getInstance
 * returns nothing in this class adds or removes entries, though callers can still change the list
 * returned by getResList.
 */
public class FilterManager implements WBManager {

    /**
     * Stays null until the first getInstance call and is never reset, so the first catalogue built
     * is the one every later caller sees.
     */
    private static FilterManager filterManager;
    /**
     * Built once at class initialisation from AppConfig.serverBaseUrl, and every entry receives
     * this same base. Entries therefore differ only by group, index name and the other fields set
     * on them. Changing serverBaseUrl after this class has loaded has no effect here.
     */
    private static final String onlineUrl = AppConfig.serverBaseUrl + "/vlogu_material/filter/";

    /**
     * The context is passed to every entry through setContext and is not otherwise stored by this
     * manager. resList is already an empty ArrayList when this body runs, because Java runs field
     * initialisers before the constructor body even though the field is declared further down.
     * Insertion order below becomes the index order used by getRes and indexOf, so inserting an
     * entry in the middle shifts the index of every later entry.
     */
    private FilterManager(Context context) {

        // Index 0 is the only NOFILTER entry and the only one whose label comes from string
        // resources, so its label follows the device language while all others are fixed English
        // strings.
        resList.add(initAssetsItem(context, "01", context.getString(R.string.filter_original), "", Color.parseColor("#000000"), GPUFilterType.NOFILTER, "Original"));
        // The eight "Hot" entries reuse labels that also appear in their own groups below, but
        // they carry their own index names. Here "Clean Ⅲ" is "01", while in Clean it is "03", so
        // an entry is identified by group and index name together, not by label. Labels mix single
        // Unicode numeral characters such as Ⅲ with ASCII letters such as "V" and "VI", which
        // matters for any text comparison.
        resList.add(initAssetsItem(context, "01", "Clean Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "02", "KUP V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "03", "Nature VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "04", "Cyan Ⅰ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "05", "Film V", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "06", "Fade VI", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "07", "Poems Ⅲ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));
        resList.add(initAssetsItem(context, "08", "Retro Ⅱ", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "Hot"));

        // From here on, each group shares one parsed colour for all its entries. Color.parseColor
        // turns "#RRGGBB" into an opaque ARGB int, so "#C39F7F" becomes 0xFFC39F7F. A malformed
        // string would throw IllegalArgumentException and abort construction of the whole
        // catalogue.
        resList.add(initAssetsItem(context, "01", "Clean Ⅰ", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "02", "Clean Ⅱ", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "03", "Clean Ⅲ", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "04", "Clean Ⅳ", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "05", "Clean V", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));
        resList.add(initAssetsItem(context, "06", "Clean VI", "", Color.parseColor("#C39F7F"), GPUFilterType.LOOKUP, "Clean"));

        // Film runs from "01" to "07", all unmarked. Index names restart at "01" in every group,
        // so the same name string repeats across groups.
        resList.add(initAssetsItem(context, "01", "Film Ⅰ", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "02", "Film Ⅱ", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "03", "Film Ⅲ", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "04", "Film Ⅳ", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "05", "Film V", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "06", "Film VI", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));
        resList.add(initAssetsItem(context, "07", "Film VII", "", Color.parseColor("#166F9B"), GPUFilterType.LOOKUP, "Film"));

        resList.add(initAssetsItem(context, "01", "Vlog Ⅰ", "", Color.parseColor("#8A7F50"), GPUFilterType.LOOKUP, "Vlog"));
        resList.add(initAssetsItem(context, "02", "Vlog Ⅱ", "", Color.parseColor("#8A7F50"), GPUFilterType.LOOKUP, "Vlog"));
        resList.add(initAssetsItem(context, "03", "Vlog Ⅲ", "", Color.parseColor("#8A7F50"), GPUFilterType.LOOKUP, "Vlog"));
        // Entries with an eighth argument go through the overload that attaches a purchase record.
        // The key, here "buy_vlog", is shared by all marked entries of a group, so Vlog Ⅳ and Vlog
        // V both get records created from the same name.
        resList.add(initAssetsItem(context, "04", "Vlog Ⅳ", "", Color.parseColor("#8A7F50"), GPUFilterType.LOOKUP, "Vlog", "buy_vlog"));
        resList.add(initAssetsItem(context, "05", "Vlog V", "", Color.parseColor("#8A7F50"), GPUFilterType.LOOKUP, "Vlog", "buy_vlog"));

        resList.add(initAssetsItem(context, "01", "KUP Ⅰ", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "02", "KUP Ⅱ", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "03", "KUP Ⅲ", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "04", "KUP Ⅳ", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "05", "KUP V", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP"));
        resList.add(initAssetsItem(context, "06", "KUP VI", "", Color.parseColor("#AE5F24"), GPUFilterType.LOOKUP, "KUP", "buy_kup"));

        // Movie marks 05 through 07 with "buy_movie"; the four entries before them are created
        // through the plain overload and get no purchase record here.
        resList.add(initAssetsItem(context, "01", "Movie Ⅰ", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "02", "Movie Ⅱ", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "03", "Movie Ⅲ", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "04", "Movie Ⅳ", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie"));
        resList.add(initAssetsItem(context, "05", "Movie V", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie", "buy_movie"));
        resList.add(initAssetsItem(context, "06", "Movie VI", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie", "buy_movie"));
        resList.add(initAssetsItem(context, "07", "Movie VII", "", Color.parseColor("#3A7778"), GPUFilterType.LOOKUP, "Movie", "buy_movie"));


        // Life, Tonal and BW are the groups where each entry gets its own colour rather than one
        // colour per group.
        resList.add(initAssetsItem(context, "01", "WarmTones", "", Color.parseColor("#de866c"), GPUFilterType.LOOKUP, "Life"));
        resList.add(initAssetsItem(context, "02", "Vivid", "", Color.parseColor("#ff9bcb"), GPUFilterType.LOOKUP, "Life"));
        resList.add(initAssetsItem(context, "03", "Natural", "", Color.parseColor("#e4a5c7"), GPUFilterType.LOOKUP, "Life"));
        resList.add(initAssetsItem(context, "04", "Bright", "", Color.parseColor("#d6a388"), GPUFilterType.LOOKUP, "Life"));
        // The single TONE_CURVE_MAP entry. Every other entry except Original is LOOKUP, so code
        // that branches on the filter type meets this case only once.
        resList.add(initAssetsItem(context, "05", "SoftLight", "", Color.parseColor("#ff90bc"), GPUFilterType.TONE_CURVE_MAP, "Life"));

        // "White" here and "White" in Qualities share a label, as do "Natural" in Life and in
        // Qualities, but they differ in group, index name and colour.
        resList.add(initAssetsItem(context, "01", "White", "", Color.parseColor("#ff6b7d"), GPUFilterType.LOOKUP, "Tonal"));
        resList.add(initAssetsItem(context, "02", "Nostalgia", "", Color.parseColor("#f5d863"), GPUFilterType.LOOKUP, "Tonal"));
        resList.add(initAssetsItem(context, "03", "LimeGreen", "", Color.parseColor("#a2bdd8"), GPUFilterType.LOOKUP, "Tonal"));
        resList.add(initAssetsItem(context, "04", "Pure", "", Color.parseColor("#7de0bf"), GPUFilterType.LOOKUP, "Tonal"));

        resList.add(initAssetsItem(context, "01", "Ancient Ⅰ", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "02", "Ancient Ⅱ", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "03", "Ancient Ⅲ", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "04", "Ancient Ⅳ", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient"));
        resList.add(initAssetsItem(context, "05", "Ancient V", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient", "buy_ancient"));
        resList.add(initAssetsItem(context, "06", "Ancient VI", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient", "buy_ancient"));
        resList.add(initAssetsItem(context, "07", "Ancient VII", "", Color.parseColor("#5F4A31"), GPUFilterType.LOOKUP, "Ancient", "buy_ancient"));

        resList.add(initAssetsItem(context, "01", "Texture Ⅰ", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "02", "Texture Ⅱ", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "03", "Texture Ⅲ", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "04", "Texture Ⅳ", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture"));
        resList.add(initAssetsItem(context, "05", "Texture V", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture", "buy_texture"));
        resList.add(initAssetsItem(context, "06", "Texture VI", "", Color.parseColor("#457B8A"), GPUFilterType.LOOKUP, "Texture", "buy_texture"));

        // Favor has eight entries, and 06, 07 and 08 are marked with "buy_favor".
        resList.add(initAssetsItem(context, "01", "Favor Ⅰ", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "02", "Favor Ⅱ", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "03", "Favor Ⅲ", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "04", "Favor Ⅳ", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "05", "Favor V", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor"));
        resList.add(initAssetsItem(context, "06", "Favor VI", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor", "buy_favor"));
        resList.add(initAssetsItem(context, "07", "Favor VII", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor", "buy_favor"));
        resList.add(initAssetsItem(context, "08", "Favor VIII", "", Color.parseColor("#766952"), GPUFilterType.LOOKUP, "Favor", "buy_favor"));

        resList.add(initAssetsItem(context, "01", "Cyan Ⅰ", "", Color.parseColor("#6E9E7F"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "02", "Cyan Ⅱ", "", Color.parseColor("#6E9E7F"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "03", "Cyan Ⅲ", "", Color.parseColor("#6E9E7F"), GPUFilterType.LOOKUP, "Cyan"));
        resList.add(initAssetsItem(context, "04", "Cyan Ⅳ", "", Color.parseColor("#6E9E7F"), GPUFilterType.LOOKUP, "Cyan", "buy_cyan"));
        resList.add(initAssetsItem(context, "05", "Cyan V", "", Color.parseColor("#6E9E7F"), GPUFilterType.LOOKUP, "Cyan", "buy_cyan"));

        resList.add(initAssetsItem(context, "01", "Shade Ⅰ", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "02", "Shade Ⅱ", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "03", "Shade Ⅲ", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "04", "Shade Ⅳ", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade"));
        resList.add(initAssetsItem(context, "05", "Shade V", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade", "buy_shade"));
        resList.add(initAssetsItem(context, "06", "Shade VI", "", Color.parseColor("#195494"), GPUFilterType.LOOKUP, "Shade", "buy_shade"));

        resList.add(initAssetsItem(context, "01", "Confession Ⅰ", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "02", "Confession Ⅱ", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "03", "Confession Ⅲ", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "04", "Confession Ⅳ", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession"));
        resList.add(initAssetsItem(context, "05", "Confession V", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession", "buy_confession"));
        resList.add(initAssetsItem(context, "06", "Confession VI", "", Color.parseColor("#567337"), GPUFilterType.LOOKUP, "Confession", "buy_confession"));

        // Refreshing has six entries and none of them is marked for purchase.
        resList.add(initAssetsItem(context, "01", "Refreshing Ⅰ", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "02", "Refreshing Ⅱ", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "03", "Refreshing Ⅲ", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "04", "Refreshing Ⅳ", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "05", "Refreshing V", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));
        resList.add(initAssetsItem(context, "06", "Refreshing VI", "", Color.parseColor("#8D5846"), GPUFilterType.LOOKUP, "Refreshing"));

        resList.add(initAssetsItem(context, "01", "Sunny Ⅰ", "", Color.parseColor("#D6BD0C"), GPUFilterType.LOOKUP, "Sunny"));
        resList.add(initAssetsItem(context, "02", "Sunny Ⅱ", "", Color.parseColor("#D6BD0C"), GPUFilterType.LOOKUP, "Sunny"));
        resList.add(initAssetsItem(context, "03", "Sunny Ⅲ", "", Color.parseColor("#D6BD0C"), GPUFilterType.LOOKUP, "Sunny"));
        resList.add(initAssetsItem(context, "04", "Sunny Ⅳ", "", Color.parseColor("#D6BD0C"), GPUFilterType.LOOKUP, "Sunny", "buy_sunny"));

        resList.add(initAssetsItem(context, "01", "Barrel Ⅰ", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "02", "Barrel Ⅱ", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "03", "Barrel Ⅲ", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "04", "Barrel Ⅳ", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel"));
        resList.add(initAssetsItem(context, "05", "Barrel V", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel", "buy_barrel"));
        resList.add(initAssetsItem(context, "06", "Barrel VI", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel", "buy_barrel"));
        resList.add(initAssetsItem(context, "07", "Barrel VII", "", Color.parseColor("#886577"), GPUFilterType.LOOKUP, "Barrel", "buy_barrel"));

        resList.add(initAssetsItem(context, "01", "Controlled Ⅰ", "", Color.parseColor("#307654"), GPUFilterType.LOOKUP, "Controlled"));
        resList.add(initAssetsItem(context, "02", "Controlled Ⅱ", "", Color.parseColor("#307654"), GPUFilterType.LOOKUP, "Controlled"));
        resList.add(initAssetsItem(context, "03", "Controlled Ⅲ", "", Color.parseColor("#307654"), GPUFilterType.LOOKUP, "Controlled"));
        resList.add(initAssetsItem(context, "04", "Controlled Ⅳ", "", Color.parseColor("#307654"), GPUFilterType.LOOKUP, "Controlled", "buy_controlled"));

        // Group BW has an entry labelled "Fade", and a separate group named "Fade" follows later
        // with numbered labels; group names and labels are independent strings.
        resList.add(initAssetsItem(context, "01", "Fade", "", Color.parseColor("#999999"), GPUFilterType.LOOKUP, "BW"));
        resList.add(initAssetsItem(context, "02", "BW", "", Color.parseColor("#a4b1a9"), GPUFilterType.LOOKUP, "BW"));
        resList.add(initAssetsItem(context, "03", "GrayTone", "", Color.parseColor("#5e595a"), GPUFilterType.LOOKUP, "BW"));

        resList.add(initAssetsItem(context, "01", "Arizona Ⅰ", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "02", "Arizona Ⅱ", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "03", "Arizona Ⅲ", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "04", "Arizona Ⅳ", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona"));
        resList.add(initAssetsItem(context, "05", "Arizona V", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona", "buy_arizona"));
        resList.add(initAssetsItem(context, "06", "Arizona VI", "", Color.parseColor("#8D9997"), GPUFilterType.LOOKUP, "Arizona", "buy_arizona"));

        resList.add(initAssetsItem(context, "01", "Nature Ⅰ", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "02", "Nature Ⅱ", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature"));
        resList.add(initAssetsItem(context, "03", "Nature Ⅲ", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature"));
        // Purchase marking is set per entry, not by position: in this group 04 and 05 are marked,
        // while 06 is created through the plain overload.
        resList.add(initAssetsItem(context, "04", "Nature Ⅳ", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature", "buy_nature"));
        resList.add(initAssetsItem(context, "05", "Nature V", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature", "buy_nature"));
        resList.add(initAssetsItem(context, "06", "Nature VI", "", Color.parseColor("#5D8778"), GPUFilterType.LOOKUP, "Nature"));

        resList.add(initAssetsItem(context, "01", "Retro Ⅰ", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "02", "Retro Ⅱ", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "03", "Retro Ⅲ", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "04", "Retro Ⅳ", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro"));
        resList.add(initAssetsItem(context, "05", "Retro V", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro", "buy_retro"));
        resList.add(initAssetsItem(context, "06", "Retro VI", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro", "buy_retro"));
        resList.add(initAssetsItem(context, "07", "Retro VII", "", Color.parseColor("#9A384B"), GPUFilterType.LOOKUP, "Retro", "buy_retro"));

        resList.add(initAssetsItem(context, "01", "Saguaro Ⅰ", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "02", "Saguaro Ⅱ", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "03", "Saguaro Ⅲ", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "04", "Saguaro Ⅳ", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro"));
        resList.add(initAssetsItem(context, "05", "Saguaro V", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro", "buy_saguaro"));
        resList.add(initAssetsItem(context, "06", "Saguaro VI", "", Color.parseColor("#778D83"), GPUFilterType.LOOKUP, "Saguaro", "buy_saguaro"));

        // Sebo1 is the longest group, with nine entries from "01" to "09", and the last four are
        // marked with "buy_sebo1".
        resList.add(initAssetsItem(context, "01", "Sebo1 Ⅰ", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "02", "Sebo1 Ⅱ", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "03", "Sebo1 Ⅲ", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "04", "Sebo1 Ⅳ", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "05", "Sebo1 V", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1"));
        resList.add(initAssetsItem(context, "06", "Sebo1 VI", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1", "buy_sebo1"));
        resList.add(initAssetsItem(context, "07", "Sebo1 VII", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1", "buy_sebo1"));
        resList.add(initAssetsItem(context, "08", "Sebo1 VIII", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1", "buy_sebo1"));
        resList.add(initAssetsItem(context, "09", "Sebo1 IX", "", Color.parseColor("#755A55"), GPUFilterType.LOOKUP, "Sebo1", "buy_sebo1"));

        resList.add(initAssetsItem(context, "01", "Carmel Ⅰ", "", Color.parseColor("#CE773C"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "02", "Carmel Ⅱ", "", Color.parseColor("#CE773C"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "03", "Carmel Ⅲ", "", Color.parseColor("#CE773C"), GPUFilterType.LOOKUP, "Carmel"));
        resList.add(initAssetsItem(context, "04", "Carmel Ⅳ", "", Color.parseColor("#CE773C"), GPUFilterType.LOOKUP, "Carmel", "buy_carmel"));
        resList.add(initAssetsItem(context, "05", "Carmel V", "", Color.parseColor("#CE773C"), GPUFilterType.LOOKUP, "Carmel", "buy_carmel"));


        // Soft has three entries and no purchase marking.
        resList.add(initAssetsItem(context, "01", "Soft Ⅰ", "", Color.parseColor("#80B3C5"), GPUFilterType.LOOKUP, "Soft"));
        resList.add(initAssetsItem(context, "02", "Soft Ⅱ", "", Color.parseColor("#80B3C5"), GPUFilterType.LOOKUP, "Soft"));
        resList.add(initAssetsItem(context, "03", "Soft Ⅲ", "", Color.parseColor("#80B3C5"), GPUFilterType.LOOKUP, "Soft"));


        resList.add(initAssetsItem(context, "01", "Poems Ⅰ", "", Color.parseColor("#7F1911"), GPUFilterType.LOOKUP, "Poems"));
        resList.add(initAssetsItem(context, "02", "Poems Ⅱ", "", Color.parseColor("#7F1911"), GPUFilterType.LOOKUP, "Poems"));
        resList.add(initAssetsItem(context, "03", "Poems Ⅲ", "", Color.parseColor("#7F1911"), GPUFilterType.LOOKUP, "Poems"));
        resList.add(initAssetsItem(context, "04", "Poems Ⅳ", "", Color.parseColor("#7F1911"), GPUFilterType.LOOKUP, "Poems", "buy_poems"));

        resList.add(initAssetsItem(context, "01", "Sebo2 Ⅰ", "", Color.parseColor("#335068"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "02", "Sebo2 Ⅱ", "", Color.parseColor("#335068"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "03", "Sebo2 Ⅲ", "", Color.parseColor("#335068"), GPUFilterType.LOOKUP, "Sebo2"));
        resList.add(initAssetsItem(context, "04", "Sebo2 Ⅳ", "", Color.parseColor("#335068"), GPUFilterType.LOOKUP, "Sebo2", "buy_sebo2"));
        resList.add(initAssetsItem(context, "05", "Sebo2 V", "", Color.parseColor("#335068"), GPUFilterType.LOOKUP, "Sebo2", "buy_sebo2"));

        resList.add(initAssetsItem(context, "01", "Popular Ⅰ", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "02", "Popular Ⅱ", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "03", "Popular Ⅲ", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "04", "Popular Ⅳ", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular"));
        resList.add(initAssetsItem(context, "05", "Popular V", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular", "buy_popular"));
        resList.add(initAssetsItem(context, "06", "Popular VI", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular", "buy_popular"));
        resList.add(initAssetsItem(context, "07", "Popular VII", "", Color.parseColor("#CB4936"), GPUFilterType.LOOKUP, "Popular", "buy_popular"));


        resList.add(initAssetsItem(context, "01", "Fade Ⅰ", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "02", "Fade Ⅱ", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "03", "Fade Ⅲ", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "04", "Fade Ⅳ", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "05", "Fade V", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));
        resList.add(initAssetsItem(context, "06", "Fade VI", "", Color.parseColor("#666666"), GPUFilterType.LOOKUP, "Fade"));

        // The labels in group "Puss" do not contain the group name, unlike most groups, so only
        // the group string ties these seven entries together.
        resList.add(initAssetsItem(context, "01", "Afternoon", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "02", "Summer", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "03", "No Time", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "04", "Moment", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "05", "Happy", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "06", "Vibrant", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));
        resList.add(initAssetsItem(context, "07", "Yellow", "", Color.parseColor("#FF8447"), GPUFilterType.LOOKUP, "Puss"));

        // Qualities shares one colour, "#76AA8C", across labels that have no common word.
        resList.add(initAssetsItem(context, "01", "Vegetation", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "02", "White", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "03", "Green", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "04", "Blue", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "05", "Hulk", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "06", "Natural", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));
        resList.add(initAssetsItem(context, "07", "Young", "", Color.parseColor("#76AA8C"), GPUFilterType.LOOKUP, "Qualities"));

        resList.add(initAssetsItem(context, "01", "Style Ⅰ", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "02", "Style Ⅱ", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "03", "Style Ⅲ", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "04", "Style Ⅳ", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "05", "Style V", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "06", "Style VI", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));
        resList.add(initAssetsItem(context, "07", "Style VII", "", Color.parseColor("#737373"), GPUFilterType.LOOKUP, "Style"));


        // Food is the last group: seven unmarked entries sharing "#A791D6", which parses to
        // 0xFFA791D6. Nothing is added after it.
        resList.add(initAssetsItem(context, "01", "Food Ⅰ", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "02", "Food Ⅱ", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "03", "Food Ⅲ", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "04", "Food Ⅳ", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "05", "Food V", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "06", "Food VI", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));
        resList.add(initAssetsItem(context, "07", "Food VII", "", Color.parseColor("#A791D6"), GPUFilterType.LOOKUP, "Food"));

    }

    /**
     * Creates the manager on the first call, building every entry with the context given then.
     * Later calls return that same instance and ignore their argument.
     */
    public static FilterManager getInstance(Context context){
        if (filterManager == null){
            filterManager = new FilterManager(context);
        }
        return filterManager;
    }

    /**
     * Holds the entries in insertion order. As a plain ArrayList it gives constant-time index
     * access, while contains and indexOf scan from the front.
     */
    private List<WBRes> resList = new ArrayList<>();

    /**
     * Equals the number of entries added in the constructor, unless a caller has changed the list
     * returned by getResList.
     */
    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * Index 0 is Original. An index below 0, or at or above getCount, throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    @Override
    public WBRes getRes(int index) {
        return resList.get(index);
    }

    /**
     * Ignores its argument and returns null for any path, so a caller holding a path must find the
     * entry another way, such as scanning getResList.
     */
    @Override
    public WBRes getRes(String path) {
        return null;
    }

    /**
     * Returns false for every path, which matches getRes(String) never finding an entry.
     */
    @Override
    public boolean isRes(String path) {
        return false;
    }


    /**
     * The argument after context is the two-digit index name within a group, such as "01", and
     * tipsName is the shown label. The constructor always passes an empty string for the icon
     * name. The icon location is fixed to ONLINE, and buildOnline runs only after every setter, so
     * any value it reads is already in place.
     */
    private OnlineFilterRes initAssetsItem(Context context,String name, String tipsName, String iconFileName, int color, GPUFilterType gpuFilterType,String groupName){
        // Each entry is constructed with the same onlineUrl base.
        OnlineFilterRes res = new OnlineFilterRes(onlineUrl);
        res.setContext(context);
        res.setName(name);
        res.setTipsName(tipsName);
        res.setGroupName(groupName);
        // The icon location is ONLINE for every entry, whatever its filter type.
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(iconFileName);
        res.setColor(color);
        res.setGpuFilterType(gpuFilterType);
        // Final step for each entry; the entry is returned to the constructor only after this
        // call.
        res.buildOnline();
        return res;
    }

    /**
     * Same steps as the plain overload, plus one purchase record from BuyMaterialManager, created
     * from buyMaterialName before buildOnline runs. Keep the setter order of the two overloads in
     * step when changing either one.
     */
    private OnlineFilterRes initAssetsItem(Context context,String name, String tipsName, String iconFileName, int color, GPUFilterType gpuFilterType,String groupName,String buyMaterialName){
        OnlineFilterRes res = new OnlineFilterRes(onlineUrl);
        res.setContext(context);
        res.setName(name);
        res.setTipsName(tipsName);
        res.setGroupName(groupName);
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(iconFileName);
        res.setColor(color);
        res.setGpuFilterType(gpuFilterType);
        // A record is requested separately for each entry. For example, the three "buy_movie"
        // entries each make their own createBuyMaterial call with the same key and keep whatever
        // that call returns.
        res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyMaterialName));
        res.buildOnline();
        return res;
    }

    /**
     * Delegates to ArrayList.contains, which compares with WBRes.equals. A null argument finds
     * nothing, because the constructor adds no null entries.
     */
    public boolean contains(WBRes wbRes){
        return resList.contains(wbRes);
    }

    /**
     * Returns the position that getRes(int) would accept for this entry, or -1 when it is absent.
     * If several entries are equal, it returns the first.
     */
    public int indexOf(WBRes wbRes){
        return resList.indexOf(wbRes);
    }

    /**
     * Returns the list field itself, not a copy, so changes made through it alter what getCount,
     * getRes, contains and indexOf report to every caller of the singleton.
     */
    public List<WBRes> getResList() {
        return resList;
    }

}
