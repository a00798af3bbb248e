/*
 * Provides a tabbed bar of background choices that edits the background materials of a ProjectX.
 * MyPagerAdapter builds one page per WBImageGroupRes, and each page holds a horizontal
 * RecyclerView backed by its own BgAdapter. A click on a colour or resource first removes existing
 * BackgroundWrapper materials from the root and from the video-layer children, then adds new
 * wrappers. Every page shares selectedInfo, and every handler writes the selection to
 * selectedInfo, selectedKey, materialChanged and the page-0 BgAdapter stored in bgAdapter. The
 * adapter's notifyDataSetChanged also refreshes every live page's BgAdapter, so all highlights
 * follow the shared selection.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

import bglisteners.OnBgItemClickListener;

import config.AppConfig;

import factory.BackgroundWrapperFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.lib.resource.WBRes;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgTileImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SelectedInfo;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.WBImageGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.BgAdapter;

import listener.BindListener;
import viewlisteners.ColorSelectorListener;

public abstract class BackgroundBar extends BaseView {
    /**
     * Set true only when a colour wrapper or texture wrapper is added to the root. The per-child
     * wrapper branch leaves it unchanged.
     */
    private boolean materialChanged;
    /**
     * Passed into every page's BgAdapter, so every page reads one shared selected resource and
     * colour.
     */
    private SelectedInfo selectedInfo;
    private FrameLayout backView;
    private BgAdapter bgAdapter;
    private PagerSlidingTabStrip tabStrip;
    private MyPagerAdapter pagerAdapter;
    private ConstraintLayout freeAreaLayout;
    /**
     * Holds the hex string of the picked colour, or the resource name of the picked texture image.
     */
    private String selectedKey;

    public PagerSlidingTabStrip getTab() {
        return tabStrip;
    }



    @Override
    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    @Override
    public void setBindListener(BindListener bindListener) {
    }


    /**
     * Only forwards to the adapter. Each page reads colorListener when it is instantiated, so
     * pages built before this call keep the older value.
     */
    public void setColorSelectorListener(ColorSelectorListener colorSelectorListener) {
        pagerAdapter.setColorListener(colorSelectorListener);
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        freeAreaLayout.setOnClickListener(listener);
    }

    protected BackgroundBar() {
        super(null);
    }


    /**
     * Tracks the live page views in pageViews so that notifyDataSetChanged can reach each page's
     * BgAdapter through the view tag.
     */
    public class MyPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabProvider {
        private List<View> pageViews = new ArrayList<>();
        private List<WBImageGroupRes> groups;
        private Context context;
        BackgroundBar backgroundBar;
        private ColorSelectorListener colorListener;

        public MyPagerAdapter(Context context, List<WBImageGroupRes> groups, BackgroundBar backgroundBar) {
            this.context = context;
            this.groups = groups;
            this.backgroundBar = backgroundBar;
        }

        @Override
        public String getTabTitle(int position) {
            return groups.get(position).getName();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object view) {
            // Removing the view here keeps notifyDataSetChanged from touching pages the ViewPager
            // has already dropped.
            pageViews.remove(view);
            container.removeView(((View) view));
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Bitmap getPageIconResBitmap(int position) {
            // No tab gets an icon bitmap.
            return null;
        }

        /**
         * For each child of the video layer, deletes the first BackgroundWrapper among its
         * materials. The break ends the inner index loop right after delMaterial changed that
         * list, so at most one wrapper goes per child, and each removal tags MATERIAL_CHANGE with
         * "cancel_save_to_draft".
         */
        private void removeWrapperMaterials() {
            MaterialGroup groupMaterial = backgroundBar.mProjectX.getVideoLayer();
            for (int i = 0; i < groupMaterial.getChildSize(); i++) {
                MaterialPart material = groupMaterial.getChild(i);
                for (int j = 0; j < material.getMaterialSize(); j++) {
                    MaterialPart m1 = material.getMaterial(j);
                    if (m1 instanceof BackgroundWrapper) {
                        //取消保存草稿
                        ProjectX.ProjectEvent.MATERIAL_CHANGE.setEventTag("cancel_save_to_draft");
                        material.delMaterial(m1);
                        break;
                    }
                }
            }
        }

        /**
         * Deletes only the first BackgroundWrapper found directly under the root. A null root or
         * no match leaves the project unchanged.
         */
        private void removeRootWrapper() {
            MaterialGroup root = backgroundBar.mProjectX.getRootMaterial();
            BackgroundWrapper wrapper = null;
            if (root != null) {
                for (int i = 0; i < root.getMaterialSize(); i++) {
                    if (root.getMaterial(i) instanceof BackgroundWrapper) {
                        wrapper = (BackgroundWrapper) root.getMaterial(i);
                        break;
                    }
                }
            }

            if (wrapper != null) {
                //取消保存草稿
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setEventTag("cancel_save_to_draft");
                root.delMaterial(wrapper);
            }
        }

        /**
         * Scrolls horizontally by offsetItems times the pixel width of 22dp, counted from the
         * current scroll position. For example, an offset of 3 moves three such widths.
         */
        private void scrollByOffset(RecyclerView recyclerView, int offsetItems) {
            recyclerView.scrollBy(DensityUtil.dip2px(backgroundBar.getContext(), 22f) * offsetItems, 0);
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(context, 2131558978, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(backgroundBar.getContext());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(manager);

            // Each page gets its own adapter over its group's resources and colour, but the
            // selection state is shared.
            BgAdapter bgAdapter =
                    new BgAdapter(backgroundBar.getContext(), groups.get(position).getResList(),
                            groups.get(position).getColor(), backgroundBar.selectedInfo);

            // Only page 0's adapter is kept on backgroundBar. The click handlers of every page act
            // on that one.
            if (position == 0) {
                backgroundBar.bgAdapter = bgAdapter;
            }

            bgAdapter.setItemListener(new OnBgItemClickListener() {
                @Override
                public void onClose() {
                }

                @Override
                public void onColorClick(int color) {
                    removeRootWrapper();
                    removeWrapperMaterials();
                    backgroundBar.pagerAdapter.notifyDataSetChanged();
                    backgroundBar.selectedInfo.setSelectRes(null);
                    backgroundBar.selectedInfo.setSelectColor(color);
                    // %06X pads to at least six hex digits, so 0x336699 gives "#336699" and 0xFF5
                    // gives "#000FF5". A negative int, such as one with alpha bits set, prints as
                    // eight unsigned digits.
                    backgroundBar.selectedKey = String.format("#%06X", color);
                    BackgroundWrapper colorWrapper = BackgroundWrapperFactory.createColorWrapper(backgroundBar.selectedKey);
                    backgroundBar.mProjectX.getRootMaterial().addMaterial(colorWrapper);
                    backgroundBar.mProjectX.setBackgroundWrapper(colorWrapper);
                    backgroundBar.materialChanged = true;
                }

                @Override
                public void onResClick(WBRes res) {
                    removeRootWrapper();
                    BackgroundWrapper textureWrapper = null;
                    if (res instanceof BgTileImageRes || res instanceof BgShaderColorImageRes) {
                        removeWrapperMaterials();
                        //图片类型
                        BackgroundRes backgroundRes;
                        if (res instanceof BgTileImageRes) {
                            backgroundRes = (BgTileImageRes) res;
                        } else {
                            backgroundRes = (BgShaderColorImageRes) res;
                        }

                        String dirPath;
                        File textureDir;
                        String fileName;
                        // The file name is the icon file name taken from a fixed offset up to its
                        // first dot, plus ".jpg". With offset 7, "abcdefgwood.png" gives
                        // "wood.jpg". If there is no dot, or the dot comes before the offset,
                        // substring throws StringIndexOutOfBoundsException.
                        int index = backgroundRes.getIconFileName().indexOf(".");
                        // On Android 11 (R) and later the file goes to the public
                        // Downloads/<appName>/Texture folder with offset 7. Older versions use
                        // <external storage>/<appName>/.Texture with offset 9.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" +
                                    AppConfig.appName + "/Texture";
                            textureDir = new File(dirPath);
                            fileName = backgroundRes.getIconFileName().substring(7, index) + ".jpg";
                        } else {
                            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.appName + "/.Texture";
                            textureDir = new File(dirPath);
                            fileName = backgroundRes.getIconFileName().substring(9, index) + ".jpg";
                        }


                        Bitmap bitmap = backgroundRes.getLocalImageBitmap();

                        File textureFile = new File(textureDir, fileName);
                        String absolutePath = dirPath + "/" + fileName;
                        if (!textureDir.exists()) {
                            textureDir.mkdirs();
                        }
                        // An existing file with this name is reused as is, and only missing files
                        // are written, as JPEG at quality 100. On IOException the trace is
                        // printed, the partial file is removed, and no wrapper is built.
                        if (!textureFile.exists()) {
                            try {
                                textureFile.createNewFile();
                                // 写入文件
                                try (FileOutputStream fos = new FileOutputStream(textureFile)) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                textureFile.delete();
                                return;
                            }
                        }
                        // The wrapper points at the file by path, so the JPEG must stay on disk
                        // while it is used.
                        textureWrapper = BackgroundWrapperFactory.createTextureWrapper(absolutePath);

                        backgroundBar.selectedKey = res.getName();
                    } else {
                        // Each video-layer child gets its own wrapper built from that child,
                        // scaled 1.8 on both axes. textureWrapper stays null here, so the root,
                        // selectedKey and materialChanged are left unchanged.
                        removeWrapperMaterials();
                        MaterialGroup rootNode = backgroundBar.mProjectX.getVideoLayer();
                        for (int i = 0; i < rootNode.getChildSize(); i++) {
                            MaterialPart child = rootNode.getChild(i);
                            BackgroundWrapper childWrapper = BackgroundWrapperFactory.createChildWrapper(child);
                            //取消保存草稿
                            ProjectX.ProjectEvent.MATERIAL_CHANGE.setEventTag("cancel_save_to_draft");
                            child.addMaterial(childWrapper);
                            childWrapper.getTransform().setScale(1.8f, 1.8f);

                        }
                    }


                    // A colour value of 0 marks that no colour is selected any more.
                    backgroundBar.selectedInfo.setSelectColor(0);

                    // Only the page-0 adapter stored on the bar is cleared here. Other pages keep
                    // their position until they are refreshed.
                    backgroundBar.bgAdapter.setSelectPosition(-1);

                    // The project is notified only when a texture wrapper was actually built. The
                    // child-wrapper path and an early return on a write failure both skip this.
                    if (textureWrapper != null) {
                        backgroundBar.mProjectX.setBackgroundWrapper(textureWrapper);
                        backgroundBar.mProjectX.getRootMaterial().addMaterial(textureWrapper);
                        backgroundBar.mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                        backgroundBar.materialChanged = true;

                    }
                }
            });

            bgAdapter.setColorSelectorListener(colorListener);

            // On the first scroll event after the adapter reports selection indexes, restores
            // index [0] and position [1], then scrolls by [1] items so the selected cell comes
            // into view. needInit makes this run once per page.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                int distance = 0;
                boolean needInit = true;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                                 int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    distance += dx;
                    super.onScrolled(recyclerView, dx, dy);
                    int[] selectedInfo = bgAdapter.getSelectIndexes();
                    if (needInit && selectedInfo != null) {
                        needInit = false;
                        bgAdapter.setSelectIndex(selectedInfo[0]);
                        bgAdapter.setSelectPosition(selectedInfo[1]);
                        //滚到锁定位置
                        scrollByOffset(recyclerView, selectedInfo[1]);
                    }
                }
            });

            recyclerView.setAdapter(bgAdapter);
            // notifyDataSetChanged casts this tag back to BgAdapter, so the tag must stay the
            // page's adapter.
            view.setTag(bgAdapter);
            pageViews.add(view);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough here.
            return view == object;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // After the pager refresh, each live page's BgAdapter is redrawn so it picks up the
            // shared selectedInfo.
            for (int i = 0; i < pageViews.size(); i++) {
                ((BgAdapter) pageViews.get(i).getTag()).notifyDataSetChanged();
            }
        }

        public void setColorListener(ColorSelectorListener ColorSelectListener) {
            this.colorListener = ColorSelectListener;
        }
    }
}
