/*
 * Builds the sticker panel's pages off the main thread and turns a tapped sticker into a
 * picture-in-picture material on the project. The constructor loads the DIY and GIPHY asset lists
 * on a worker thread. It then builds the pager on the main thread, and the pager's select listener
 * sends taps to addSticker. addSticker first downloads an online sticker whose file is missing and
 * calls itself again on the main handler when the download ends. It then wraps the file in a
 * MediaPath and adds a fixed-length wrapper at the play time. dispose should be called when the
 * panel goes away: it sets a flag that stops a pending pager setup and drops the pages and
 * listeners.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.fentalix.giphy.Default;
import com.fentalix.giphy.GiphyActivity;
import com.fentalix.giphy.databinding.MessageApiKeyBinding;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import factory.MaterialFactory;

import java.io.IOException;
import java.util.Date;

import listener.BindListener;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.giphy.GiphySelectGridFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.CatalogListener;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.DiyStickerAssetsManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.StickerMenuManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.MaterialOriginalPackage;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerSrcRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StickerPagerAdapter;

/**
 * The sticker panel: one page per sticker group (GIPHY, DIY, then the built-in and online
 * groups) under a tab strip. A picked sticker is laid over the video from the play time on. The
 * DIY page's add button opens the picture picker, whose cut-out comes back through the
 * activity as an external sticker.
 */
public abstract class StickerSelectViewX extends BaseView {

    /** Request code of the picture picker for a DIY sticker. */
    public static final int REQUEST_DIY_PICTURE = 3;
    /** Request code of the GIPHY search, which answers GiphyActivity.RESULT_GIF. */
    public static final int REQUEST_GIPHY = 8193;
    /**
     * Length passed to MaterialFactory.createPIPWrapper for each sticker this panel adds.
     */
    private static final long STICKER_DURATION = 3000;

    /**
     * Handler on the main looper: the worker thread and the download callbacks post through it, so
     * pager and project changes run on the UI thread, and dispose clears whatever is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    private final PagerSlidingTabStrip tabStrip;
    /**
     * Null until the posted setup has run, and null again after dispose; every method that uses it
     * checks for null first.
     */
    private StickerPagerAdapter pagerAdapter;
    /**
     * Built on the worker thread but assigned only inside the posted block, so it stays null until
     * the pager exists.
     */
    private DiyStickerAssetsManager diyAssetsManager;
    private BindListener bindListener;
    private SelectListener selectListener;
    /**
     * Set by dispose; the posted setup checks it, so a panel closed before loading finishes never
     * builds its pager.
     */
    private boolean disposed;
    /**
     * Registered with StickerMenuManager in initPager and removed in dispose; a change in the
     * catalog redraws both the pages and the tab strip.
     */
    private final CatalogListener catalogListener = new CatalogListener() {
        @Override
        public void onCatalogChanged() {
            // Skips the refresh when there is no adapter, as before setup or after dispose.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
        }

        @Override
        public void onCatalogLoadingChanged(boolean isLoading) {
        }
    };

    /** The pager's scroll state; the panel is not closed while the pages move. */
    public int pagerState;

    /**
     * projectX is stored in the base class's mProjectX, which addSticker needs. loadListener, if
     * given, hears onLoaded once, after the pager is set up on the main thread.
     */
    public StickerSelectViewX(@NonNull Context context, ProjectEditor projectX, LoadListener loadListener) {
        super(context);
        this.mProjectX = projectX;
        LayoutInflater.from(context).inflate(R.layout.sticker_select_view, this, true);
        viewPager = findViewById(R.id.pager);
        tabStrip = findViewById(R.id.tab_strip);
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onBack();
            }
        });
        // Building the DIY manager and loading the GIPHY list run off the UI thread; their results
        // are applied only in the posted block, which runs on the main looper.
        new Thread(() -> {
            DiyStickerAssetsManager manager = new DiyStickerAssetsManager(context, StickerTypeEnum.DIY);
            GiphyAssetsManager.getInstance(context).initListFromNative();
            handler.post(() -> {
                if (disposed) {
                    return;
                }
                // Assigned before initPager runs, because initPager hands it to the adapter.
                diyAssetsManager = manager;
                initPager();
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            });
        }).start();
    }

    /**
     * Needs a FragmentActivity context for the fragment manager. Wires the adapter's callbacks,
     * tracks the scroll state in pagerState, binds the tab strip, and then subscribes to the
     * sticker catalog and asks it to load.
     */
    private void initPager() {
        pagerAdapter = new StickerPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), getContext());
        pagerAdapter.setDiyAssetsManager(diyAssetsManager);
        pagerAdapter.setSelectListener(new StickerSelectGridFragment.OnStickerSelectListener() {
            @Override
            public void onStickerSelected(WBRes res) {
                addSticker(res);
            }

            @Override
            public void onAddClick() {
                // Opens the system content picker for any image. The result reaches the activity
                // under REQUEST_DIY_PICTURE, not this view, so the context must be an Activity.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_DIY_PICTURE);
            }

            @Override
            public void onItemDelBtnClick(int position) {
                // Only the page on screen is asked to remove the item; a delete on any other page
                // type is ignored.
                Fragment page = pagerAdapter.getPrimaryFragment();
                if (page instanceof GiphySelectGridFragment) {
                    // The GIPHY asset list is indexed one lower than the grid position, so grid
                    // item 3 removes manager entry 2, while the grid removes by its own position.
                    GiphyAssetsManager.getInstance(getContext()).removeRes(position - 1);
                    ((GiphySelectGridFragment) page).removeDataGiphySticker(position);
                } else if (page instanceof DiyStickerSelectGridFragment) {
                    ((DiyStickerSelectGridFragment) page).removeSticker(position);
                }
            }

            @Override
            public void onTemplateIconItemClick(WBRes res) {
                addSticker(res);
            }

            @Override
            public void onGiphySearchClick() {
                ((Activity) getContext()).startActivityForResult(new Intent(getContext(), GiphyActivity.class), REQUEST_GIPHY);
            }

            @Override
            public void onClickGiphySetting() {
                // Shows a dialog whose message holds the key string built from Default.APP_KEY and
                // the current time in the device's time format; OK only closes it.
                MessageApiKeyBinding binding = MessageApiKeyBinding.inflate(LayoutInflater.from(getContext()));
                TextView key = new TextView(getContext());
                key.setText(getContext().getString(R.string.giphy_api_key, Default.APP_KEY));
                binding.textMessage.addView(key);
                binding.timeView.setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
                new AlertDialog.Builder(getContext()).setView(binding.getRoot()).setPositiveButton(R.string.ok, null).show();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Mirrors ViewPager's scroll state (idle, dragging or settling) so callers can
                // tell whether the pages are moving.
                pagerState = state;
            }
        });
        tabStrip.setTypeface(videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication.TextFont, Typeface.NORMAL);
        tabStrip.setViewPager(viewPager);
        StickerMenuManager menuManager = StickerMenuManager.getInstance(getContext());
        // The listener is added before ensureCatalog, so a catalog change reported during or after
        // the load reaches catalogListener.
        menuManager.addCatalogListener(catalogListener);
        menuManager.ensureCatalog();
    }

    public void setCurrentItem(int item) {
        // Ignores an index past the last page and any call made before the pager is built, so a
        // page can be preselected only after onLoaded.
        if (pagerAdapter != null && item < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(item);
        }
    }

    /**
     * Puts a sticker that came from outside the panel (a DIY cut-out or a GIPHY GIF) on the video.
     */
    public void addExternalSticker(VideoStickerRes res) {
        // Posted rather than called directly so that it runs on the main thread whatever thread
        // the caller is on; it is dropped if dispose clears the handler first.
        handler.post(() -> addSticker(res));
    }

    /**
     * Shows the DIY sticker just made at the head of the DIY page.
     */
    public void addDataDiySticker() {
        // Each step is skipped if loading has not finished yet.
        if (diyAssetsManager != null) {
            diyAssetsManager.addRes();
        }
        if (pagerAdapter != null) {
            pagerAdapter.refreshDiyStickers();
        }
    }

    /**
     * Shows the GIF just fetched on the GIPHY page.
     */
    public void addDataGiphySticker() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshGiphyStickers();
        }
    }

    /**
     * Checks three cases in order. A zipped online sticker without its local file downloads its
     * original package; another online sticker without its file downloads that file; anything else
     * is placed. Each download callback posts addSticker again, which finds the file this time and
     * goes on to placement; a failed download only shows a toast.
     */
    private void addSticker(WBRes res) {
        if (res instanceof OnlineStickerSrcRes && ((OnlineStickerSrcRes) res).isZipOriginal()
                && !((OnlineStickerSrcRes) res).isLocalFileExists()) {
            ((OnlineStickerSrcRes) res).downloadOriginalPackage(new MaterialOriginalPackage.Listener() {
                @Override
                public void onComplete() {
                    handler.post(() -> addSticker(res));
                }

                @Override
                public void onFailure(IOException e) {
                    handler.post(() -> Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show());
                }
            });
            return;
        }
        if (res instanceof OnlineRes && !((OnlineRes) res).isLocalFileExists()) {
            ((OnlineRes) res).download(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    handler.post(() -> Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    handler.post(() -> addSticker(res));
                }
            });
            return;
        }
        MediaPath mediaPath = mediaPathOf(res);
        // Does nothing, without any message, when there is no project or when the file behind the
        // path is not available.
        if (mProjectX == null || mediaPath == null || !mediaPath.isAvailable()) {
            return;
        }
        PIPWrapper sticker = MaterialFactory.createPIPWrapper(mediaPath, STICKER_DURATION);
        // The factory can return null, and then nothing is added.
        if (sticker == null) {
            return;
        }
        // Starts the sticker at the current play time, clamped so that a negative time such as -1
        // becomes 0.
        sticker.move(Math.max(0, getNowPlayTime()));
        // The wrapper is added to the root material before MATERIAL_CHANGE is sent, so the event
        // sees it; bindListener gets the new wrapper last.
        mProjectX.getRootMaterial().addChild(sticker);
        mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        if (bindListener != null) {
            bindListener.bindMaterial(sticker);
        }
    }

    /**
     * Where the sticker's picture is: a GIF or a cut-out file, a downloaded online sticker, or a
     * built-in asset.
     */
    private static MediaPath mediaPathOf(WBRes res) {
        String path;
        // SDCARD unless the resource is a WBImageRes whose image type is ASSERT.
        MediaPath.LocationType location = MediaPath.LocationType.SDCARD;
        // The first matching type wins, so a resource that is both a GifStickerRes and another of
        // these types takes its GIF path.
        if (res instanceof GifStickerRes) {
            path = ((GifStickerRes) res).getGifPath();
        } else if (res instanceof ImgStickerRes) {
            path = ((ImgStickerRes) res).getLocalFilePath();
        } else if (res instanceof OnlineRes) {
            path = ((OnlineRes) res).getLocalFilePath();
        } else if (res instanceof WBImageRes) {
            WBImageRes imageRes = (WBImageRes) res;
            path = imageRes.getImageFileName();
            if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
                location = MediaPath.LocationType.ASSERT;
            }
        } else {
            return null;
        }
        if (path == null) {
            return null;
        }
        // The type comes from the extension without regard to case: "Cat.GIF" is GIF, "a.webp" is
        // WEBP, and anything else, such as "a.png", is IMAGE.
        String lower = path.toLowerCase();
        MediaPath.MediaType type = lower.endsWith(".gif") ? MediaPath.MediaType.GIF
                : lower.endsWith(".webp") ? MediaPath.MediaType.WEBP : MediaPath.MediaType.IMAGE;
        return new MediaPath(path, location, type);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        // Replaces the back handler set in the constructor, so selectListener.onBack no longer
        // fires after this is called.
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    @Override
    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        // Clicks on this view that no child handles, outside the pager and the buttons, go to this
        // listener.
        setOnClickListener(listener);
    }

    /**
     * Lets go of the pages and their fragments once the panel is gone.
     */
    public void dispose() {
        // The flag and the handler are cleared first so that no queued setup or sticker add runs
        // on a closed panel. Then the catalog listener is removed and the pages are released
        // before the adapter is detached.
        disposed = true;
        handler.removeCallbacksAndMessages(null);
        StickerMenuManager.getInstance(getContext()).removeCatalogListener(catalogListener);
        if (pagerAdapter != null) {
            pagerAdapter.releaseFragments();
        }
        viewPager.setAdapter(null);
        pagerAdapter = null;
        bindListener = null;
        selectListener = null;
    }

    public interface LoadListener {
        void onLoaded();
    }

    public interface SelectListener {
        void onBack();
    }
}
