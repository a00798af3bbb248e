/*
 * Supplies the fragments for a sticker-picker ViewPager whose page count and tab icons come from
 * the shared StickerMenuManager. getItem builds a fragment by position: a Giphy grid first, a DIY
 * sticker grid second, an animated-emoji grid for the group named "animation_emoji", and a plain
 * sticker grid over that group's manager for the rest. Built fragments are recorded in fragments
 * until releaseFragments frees them, while setPrimaryItem keeps primaryFragment pointing at the
 * page in front. The refresh and update methods act only on primaryFragment, and only when it is
 * of the matching type; the listener and DIY assets manager reach fragments built after they are
 * set.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentalix.giphy.resources.GiphyAssetsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.giphy.GiphySelectGridFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.DiyStickerAssetsManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimEmoStickerSelectGridFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DiyStickerSelectGridFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PagerSlidingTabStrip;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectGridFragment;

public class StickerPagerAdapter extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip.TabTitleProvider, PagerSlidingTabStrip.TabIconProvider {

    protected Context context;
    private final StickerMenuManager menuManager;
    private StickerSelectGridFragment.OnStickerSelectListener listener;

    /**
     * Page currently in front, as reported by setPrimaryItem; null until the pager sets one.
     */
    private Fragment primaryFragment;
    /**
     * Every fragment returned by getItem, kept so releaseFragments can free their memory; null
     * once released.
     */
    private List fragments;
    /**
     * Last fragment built by getItem, which need not be the one on screen.
     */
    private Fragment currentFragment;
    /**
     * Handed to the DIY grid when that page is built, so only fragments built after
     * setDiyAssetsManager receive it.
     */
    DiyStickerAssetsManager diyAssetsManager;

    public StickerPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
        this.menuManager = StickerMenuManager.getInstance(VlogUApplication.context);
        this.fragments = new ArrayList();
    }

    @Override
    public String getPageIconUrl(int position) {
        // Only online groups have a remote icon URL; other groups get null here and a bitmap from
        // getPageIconResBitmap.
        WBRes res = menuManager.getRes(position);
        if (res instanceof OnlineStickerGroupRes) {
            return ((OnlineStickerGroupRes) res).getUrl();
        }
        return null;
    }

    /**
     * Adds the new sticker and refreshes the empty-state view, but only while the DIY grid is the
     * page in front; otherwise nothing happens.
     */
    public void refreshDiyStickers() {
        if (getPrimaryFragment() instanceof DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) getPrimaryFragment()).addSticker();
            ((DiyStickerSelectGridFragment) getPrimaryFragment()).updateEmptyView();
        }
    }

    /**
     * Reloads Giphy data only while the Giphy grid is the page in front.
     */
    public void refreshGiphyStickers() {
        if (getPrimaryFragment() instanceof GiphySelectGridFragment) {
            ((GiphySelectGridFragment) getPrimaryFragment()).refreshData();
        }
    }

    /**
     * Runs each tracked fragment's cleanup by type, release for DIY and clearBitmapMemory for
     * Giphy, then drops the list; getItem skips a null list, so later fragments are not tracked.
     */
    public void releaseFragments() {
        if (fragments != null) {
            Iterator iterator = fragments.iterator();

            while (iterator.hasNext()) {
                Fragment f = (Fragment) iterator.next();
                if (f instanceof DiyStickerSelectGridFragment) {
                    ((DiyStickerSelectGridFragment) f).release();
                } else if (f instanceof GiphySelectGridFragment) {
                    ((GiphySelectGridFragment) f).clearBitmapMemory();
                }
            }
        }
        fragments = null;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * Passes the id to the Giphy grid only while it is in front; otherwise the call is ignored.
     */
    public void updateGiphyItem(int id) {
        if (getPrimaryFragment() instanceof GiphySelectGridFragment) {
            ((GiphySelectGridFragment) getPrimaryFragment()).updateItem(id);
        }
    }

    @Override
    public int getCount() {
        return menuManager.getCount();
    }

    @Override
    public String getTabTitle(int position) {
        // No text titles; tabs are shown through icons.
        return null;
    }

    @Override
    public Bitmap getPageIconResBitmap(int position) {
        WBRes res = menuManager.getRes(position);
        // Online groups get their icon from getPageIconUrl, so no bitmap is returned for them.
        if (res instanceof OnlineStickerGroupRes) {
            return null;
        }
        return res.getIconBitmap();
    }

    @Override
    public Fragment getItem(final int position) {
        WBRes res = menuManager.getRes(position);
        // Positions 0 and 1 are always the Giphy and DIY pages whatever the menu manager holds
        // there; only later positions are chosen from the group resource.
        if (position == 0) {
            currentFragment = new GiphySelectGridFragment();
            ((GiphySelectGridFragment) currentFragment).initData(GiphyAssetsManager.getInstance(context));
            ((GiphySelectGridFragment) currentFragment).setOnTemplateIconItemClickListener(listener);

        } else if (position == 1) {
            currentFragment = new DiyStickerSelectGridFragment();
            // Without an assets manager the setter is skipped and the fragment keeps its own
            // setting.
            if (diyAssetsManager != null) {
                ((DiyStickerSelectGridFragment) currentFragment).setAssetsManager(diyAssetsManager);
            }
            ((DiyStickerSelectGridFragment) currentFragment).setSelectListener(listener);
        } else if (res != null && res.getName().equals("animation_emoji")) {
            // The cast requires the group named animation_emoji to be an online group.
            OnlineStickerManager sticker = ((OnlineStickerGroupRes) menuManager.getRes(position)).getStickerManager();
            currentFragment = new AnimEmoStickerSelectGridFragment();
            ((AnimEmoStickerSelectGridFragment) currentFragment).setManager(sticker);
            ((AnimEmoStickerSelectGridFragment) currentFragment).setSelectListener(listener);

        } else {
            // Local StickerGroupRes and online groups each expose their own sticker manager; any
            // other resource type here fails the cast.
            WBManager manager =
                    (menuManager.getRes(position) instanceof StickerGroupRes) ?
                            ((StickerGroupRes) menuManager.getRes(position)).getStickerManager() :
                            ((OnlineStickerGroupRes) menuManager.getRes(position)).getStickerManager();
            currentFragment = new StickerSelectGridFragment();
            ((StickerSelectGridFragment) currentFragment).setStickerManager(manager);
            ((StickerSelectGridFragment) currentFragment).setSelectListener(listener);
        }

        // After releaseFragments the list is null, and new fragments are returned without being
        // tracked.
        if (fragments != null) {
            fragments.add(currentFragment);
        }
        return currentFragment;
    }

    /**
     * Passes the id to the DIY grid only while it is in front; otherwise the call is ignored.
     */
    public void updateDiyItem(int id) {
        if (getPrimaryFragment() instanceof DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) getPrimaryFragment()).updateItem(id);
        }
    }

    public void setSelectListener(StickerSelectGridFragment.OnStickerSelectListener l) {
        listener = l;
        // Also pushes the listener into the most recently built fragment, which getItem wired with
        // the previous one; other fragments already built keep their old listener.
        if (currentFragment != null) {
            if (currentFragment instanceof DiyStickerSelectGridFragment) {
                ((DiyStickerSelectGridFragment) currentFragment).setSelectListener(l);
            } else if (currentFragment instanceof StickerSelectGridFragment) {
                ((StickerSelectGridFragment) currentFragment).setSelectListener(l);
            } else if (currentFragment instanceof GiphySelectGridFragment) {
                ((GiphySelectGridFragment) currentFragment).setOnTemplateIconItemClickListener(l);
            }
        }
    }

    public void setDiyAssetsManager(DiyStickerAssetsManager assetsManager) {
        this.diyAssetsManager = assetsManager;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before delegating so the refresh and update methods reach the page now in
        // front.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged discard every page and rebuild it through
        // getItem, so changes in the menu manager show up.
        return POSITION_NONE;
    }

}
