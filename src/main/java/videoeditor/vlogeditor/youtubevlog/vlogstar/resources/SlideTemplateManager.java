/*
 * Provides the fixed, ordered list of slide templates, each tied to one template type and an
 * animated icon on the material server. The single instance is created on the first
 * getSingletManager call and uses VlogUApplication.context, so that context must be set first.
 * Callers locate a template with getIndexByType and then getRes(int); getRes(String) always
 * returns null. loadOlineMaterialRes runs once per manager and attaches to each template the
 * effect and filter resources that a project's slide builder reports.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplateBuilder;
import app.edit.OnlineFilterRes;

public class SlideTemplateManager implements WBManager {

    private static SlideTemplateManager manager;
    private List<SlideTemplateRes> resList = new ArrayList<>();
    /**
     * Base for the icon URLs; for example, "Switch" gets URL+"/icons/slide_fast_5.gif".
     */
    private final String URL = AppConfig.serverBaseUrl + "/vlogu_material/slide_anim";
    /**
     * Set at the start of the first loadOlineMaterialRes call, so every later call does nothing,
     * even when it passes another project.
     */
    private boolean loadedOlineMaterial;

    private SlideTemplateManager() {
        // List order is display order and does not follow the type names: FAST_5 sits at 0 and
        // FAST_1 at 9. Look up positions with getIndexByType.
        resList.add(initAssetsItem("Switch", "/icons/slide_fast_5.gif", SlideTemplate.TemplateType.FAST_5));
        resList.add(initAssetsItem("Romantic", "/icons/slide_fast_2.gif", SlideTemplate.TemplateType.FAST_2));
        resList.add(initAssetsItem("Dots", "/icons/slide_fast_4.gif", SlideTemplate.TemplateType.FAST_4));

        resList.add(initAssetsItem("Replace", "/icons/slide_medium_1.gif", SlideTemplate.TemplateType.NORMAL_1));
        resList.add(initAssetsItem("Lens", "/icons/slide_medium_2.gif", SlideTemplate.TemplateType.NORMAL_2));
        resList.add(initAssetsItem("Move", "/icons/slide_fast_6.gif", SlideTemplate.TemplateType.FAST_6));

        resList.add(initAssetsItem("Film", "/icons/slide_medium_5.gif", SlideTemplate.TemplateType.NORMAL_5));
        resList.add(initAssetsItem("Glitter", "/icons/slide_medium_3.gif", SlideTemplate.TemplateType.NORMAL_3));
        resList.add(initAssetsItem("Zoom", "/icons/slide_fast_3.gif", SlideTemplate.TemplateType.FAST_3));

        resList.add(initAssetsItem("Flash", "/icons/slide_fast_1.gif", SlideTemplate.TemplateType.FAST_1));
        resList.add(initAssetsItem("Toggle", "/icons/slide_slow_3.gif", SlideTemplate.TemplateType.SLOW_3));
        resList.add(initAssetsItem("Stripe", "/icons/slide_slow_5.gif", SlideTemplate.TemplateType.SLOW_5));

        resList.add(initAssetsItem("Gentle", "/icons/slide_medium_4.gif", SlideTemplate.TemplateType.NORMAL_4));
        resList.add(initAssetsItem("Dissolve", "/icons/slide_slow_1.gif", SlideTemplate.TemplateType.SLOW_1));
        resList.add(initAssetsItem("Waves", "/icons/slide_slow_2.gif", SlideTemplate.TemplateType.SLOW_2));

        resList.add(initAssetsItem("Roll", "/icons/slide_slow_4.gif", SlideTemplate.TemplateType.SLOW_4));
        resList.add(initAssetsItem("Pinwheel", "/icons/slide_slow_6.gif", SlideTemplate.TemplateType.SLOW_6));

    }

    private SlideTemplateRes initAssetsItem(String name, String iconName, SlideTemplate.TemplateType type) {

        SlideTemplateRes video = new SlideTemplateRes();
        video.setContext(VlogUApplication.context);
        video.setName(name);
        video.setShowText(name);
        // Every template icon is marked ONLINE because its file name is a server URL.
        video.setIconType(WBRes.LocationType.ONLINE);
        video.setIconFileName(URL + iconName);
        video.setTemplateType(type);
        return video;
    }

    public static SlideTemplateManager getSingletManager() {
        if (manager == null) {
            manager = new SlideTemplateManager();
        }
        return manager;
    }

    public void dispose(){
        // Disposes each item but keeps the list, so the same items are still returned afterwards.
        if(resList==null){
            return;
        }

        for(TemplateRes res:resList){
            res.dispose();
        }
    }


    @Override
    public WBRes getRes(String text) {
        return null;
    }

    @Override
    public boolean isRes(String text) {
        return false;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    public int getIndexByType(SlideTemplate.TemplateType type) {

        // Returns the first position whose type matches, or -1 when no template has that type.
        for (int i=0; i<resList.size(); i++) {
            if (resList.get(i).getTemplateType() == type) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public TemplateRes getRes(int position) {
        return resList.get(position);
    }


    public void loadOlineMaterialRes(SlideProjectX project){

        if(loadedOlineMaterial){
            return;
        }
        loadedOlineMaterial=true;
        for(SlideTemplateRes res:resList){
            // A builder is made per template only to read its effects and filters; its type is set
            // again before those reads.
            SlideTemplateBuilder builder = project.createSlideBuilder(res.getTemplateType(), null);
            builder.setType(res.getTemplateType());
            for (SlideTemplateBuilder.SlideEffect effect : builder.getSlideEffects()) {
                // Effect lookups that return null are skipped; effects that are found are added
                // without a duplicate check.
                WBRes effRes = builder.findEffectRes(effect.getEffectName());
                if (effRes != null) {
                    res.addOnlineMaterial(effRes);
                }
            }

            // Filter names are probed for indices 0 to 19. A filter is added only if it is found
            // and not already in this template's material list, so a filter reused across indices
            // is attached once.
            for (int i = 0; i < 20; i++) {
                OnlineFilterRes fltRes = builder.findFilterRes(builder.getSlideFilterName(i));
                if (fltRes != null && !res.getOnlineMaterialRes().contains(fltRes)) {
                    res.addOnlineMaterial(fltRes);
                }
            }
        }

    }

}
