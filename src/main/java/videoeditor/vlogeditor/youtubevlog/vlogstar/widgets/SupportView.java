/*
 * Shows support stickers as a horizontal list, with a tab per group, and places a tapped one over
 * the video. The constructor reads the groups from SupportManager once, fills the list with the
 * first group, and swaps the list's items when a tab is selected. A tap goes to onSupportClick,
 * which downloads the file if it is missing. Then addSupport, run on the main handler after a
 * download, wraps the file in a SupportWrapper at the play time. release clears queued posts and
 * listeners.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.google.android.material.tabs.TabLayout;

import factory.MaterialFactory;

import java.io.IOException;
import java.util.List;

import listener.BindListener;

import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportMediaPath;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.SupportRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The "support" panel: animated stickers from SupportManager, one tab per group. A pick
 * (downloaded first when needed) is laid over the video from the play time on.
 */
public abstract class SupportView extends BaseView {

    /**
     * Download callbacks post through this handler so that project and toast calls run on the main
     * thread; release removes the posts still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanelResAdapter adapter;
    private BindListener bindListener;

    public SupportView(@NonNull Context context, ProjectEditor projectX) {
        super(context);
        this.mProjectX = projectX;
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        // Read once here; the tabs are built only in the constructor and do not follow later
        // changes to the groups.
        List<SupportGroupRes> groups = SupportManager.getInstance(context).getResList();

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // With no groups the adapter gets null and no tab is added.
        adapter = new PanelResAdapter(context, groups.isEmpty() ? null : groups.get(0).getResList());
        adapter.setOnResClickListener((res, position) -> onSupportClick(res));
        list.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The tab row is shown only for two or more groups; with a single group only its list is
        // shown.
        tabLayout.setVisibility(groups.size() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (SupportGroupRes group : groups) {
            tabLayout.addTab(tabLayout.newTab().setText(group.getName()));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position equals its group's index, because the tabs are added in list
                // order.
                adapter.setItems(groups.get(tab.getPosition()).getResList());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onSupportClick(WBRes res) {
        // Other resource types in the list are ignored.
        if (!(res instanceof SupportRes)) {
            return;
        }
        SupportRes supportRes = (SupportRes) res;
        if (supportRes.isLocalFileExists()) {
            addSupport(supportRes);
            return;
        }
        supportRes.download(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // The sticker is added only after a response, on the main thread; a failed
                // download shows a toast and adds nothing.
                handler.post(() -> addSupport(supportRes));
            }
        });
    }

    private void addSupport(SupportRes res) {
        if (mProjectX == null) {
            return;
        }
        // The type follows the extension: a path ending in ".webp", in any case, gives WEBP, and
        // any other path, or a null one, gives GIF.
        String path = res.getLocalFilePath();
        MediaPath.MediaType type = path != null && path.toLowerCase().endsWith(".webp")
                ? MediaPath.MediaType.WEBP : MediaPath.MediaType.GIF;
        SupportMediaPath mediaPath = new SupportMediaPath(path, MediaPath.LocationType.SDCARD, type);
        // The online URL and the icon path are set on the media path along with the local file.
        mediaPath.setOnlineUri(res.getUrl());
        mediaPath.setIconPath(res.getIconPath());
        BaseMaterial2 content = MaterialFactory.createMaterial(mediaPath);
        if (content == null) {
            return;
        }
        SupportWrapper wrapper = new SupportWrapper(content);
        // Clamped to 0 when the play time is negative.
        wrapper.move(Math.max(0, getNowPlayTime()));
        mProjectX.getRootMaterial().addChild(wrapper);
        mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        if (bindListener != null) {
            bindListener.bindMaterial(wrapper);
        }
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    @Override
    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Clears queued download results so that none adds a sticker after the panel closes, then
     * drops the listener and the adapter.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        bindListener = null;
        adapter = null;
    }
}
