/*
 * Holds a fixed, ordered list of segment effect resources and serves it through the WBManager
 * interface, by position or by name. The single instance is created lazily on the first
 * getInstance call and keeps the Context passed then; later calls ignore their argument. The
 * constructor builds the whole list once: a "none" entry with a bundled asset icon, then the Line,
 * Blur and Mirror groups, whose icons are served from the material server.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import config.AppConfig;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class SegmentItemManager implements WBManager {

    private static SegmentItemManager itemManager;

    private List<SegmentRes> resList=new ArrayList<SegmentRes>();
    /**
     * Prefix of every online icon path; initSegment compares each icon path against it to choose
     * the location type.
     */
    private static final String RESROOT = AppConfig.serverBaseUrl + "/mymovie_material/";

    public static SegmentItemManager getInstance(Context context){
        if(itemManager==null){
            itemManager=new SegmentItemManager(context);
        }
        return itemManager;
    }

    private SegmentItemManager (Context context) {
        // Position 0 holds the "none" entry, whose icon is a bundled asset path rather than a
        // server URL, so initSegment marks it ASSERT.
        resList.add(initSegment(context, "none", "None", "effect/icon/img_effect_24.webp","none",null));

        resList.add(initSegment(context,"line","Line",RESROOT+"segment/"+"img_ae_line_line.png","Line",null));
        resList.add(initSegment(context,"dotted","Dotted",RESROOT+"segment/"+"img_ae_line_dotted.png","Line",null));
        resList.add(initSegment(context,"double","Double",RESROOT+"segment/"+"img_ae_line_double.png","Line",null));
        resList.add(initSegment(context,"dazzle","Dazzle",RESROOT+"segment/"+"img_ae_line_dazzle.png","Line",null));
        resList.add(initSegment(context,"neon","Neon",RESROOT+"segment/"+"img_ae_line_neon.png","Line",null));
        resList.add(initSegment(context,"shape","Shape",RESROOT+"segment/"+"img_ae_line_shape.png","Line",null));

        resList.add(initSegment(context,"bg_effect_mosaic","Mosaic",RESROOT+"segment/"+"img_ae_blur_masic.png","Blur",null));
        resList.add(initSegment(context,"bg_effect_blur","Blur",RESROOT+"segment/"+"img_ae_blur_blur.png","Blur",null));
        resList.add(initSegment(context,"bg_effect_rainbow","Rainbow",RESROOT+"segment/"+"img_ae_blur_rainbow.png","Blur",null));
        resList.add(initSegment(context,"bg_effect_motion","Motion",RESROOT+"segment/"+"img_ae_blur_motion.png","Blur",null));
        resList.add(initSegment(context,"bg_effect_detach","Detach",RESROOT+"segment/"+"img_ae_blur_detach.png","Blur",null));

        resList.add(initSegment(context,"bg_effect_4screens","4screens",RESROOT+"segment/"+"img_ae_mirror_4screens.png","Mirror",null));
        resList.add(initSegment(context,"bg_effect_3screens","3screens",RESROOT+"segment/"+"img_ae_mirror_3screens.png","Mirror",null));
        resList.add(initSegment(context,"bg_effect_mirror1","Mirror1",RESROOT+"segment/"+"img_ae_mirror_morror1.png","Mirror",null));
        resList.add(initSegment(context,"bg_effect_mirror2","Mirror2",RESROOT+"segment/"+"img_ae_mirror_morror2.png","Mirror",null));

    }

    private SegmentRes initSegment(Context context, String name, String tipsName, String iconFileName,String groupName,String buyName){
        SegmentRes effectRes=new SegmentRes();
        effectRes.setContext(context);
        effectRes.setName(name);
        effectRes.setTipsName(tipsName);
        // Only paths that start with RESROOT count as online. For example,
        // RESROOT+"segment/img_ae_line_neon.png" becomes ONLINE, while
        // "effect/icon/img_effect_24.webp" becomes ASSERT.
        effectRes.setIconType(iconFileName.startsWith(RESROOT) ? WBRes.LocationType.ONLINE : WBRes.LocationType.ASSERT);
        effectRes.setIconFileName(iconFileName);
        effectRes.setGroupName(groupName);


        // Purchase data is attached only when a buy name is given; every entry built in the
        // constructor passes null, so none of them has any.
        if(buyName!=null){
            effectRes.setBuyName(buyName);
            effectRes.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
        }

        return effectRes;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes(String text) {
        return false;
    }

    @Override
    public SegmentRes getRes(String text) {
        // Linear search by exact, case-sensitive name that returns the first match or null. For
        // example, "neon" finds the Neon line entry, while "Neon" finds nothing.
        for(SegmentRes res:resList){
            if(res.getName().equals(text)){
                return res;
            }
        }

        return null;
    }

    public int indexOf(WBRes res){
        // Returns -1 when the resource is not in the list, using List.indexOf equality.
        return resList.indexOf(res);
    }

    @Override
    public  SegmentRes getRes(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount()-1, which is 0 to
        // 15 for the sixteen entries built here.
        return resList.get(position);
    }

    public boolean contains(WBRes res){
        return resList.contains(res);
    }
}
