/*
 * Keeps the list of materials attached to a template and coordinates their downloads.
 * addOnlineMaterial appends to that list. downloadOnlineMaterial selects each OnlineRes that has a
 * URL and is neither downloaded nor downloading, registers a counting callback for it, then starts
 * every selected download and reports to a single outer callback. isDownloading and
 * isLocalFileExists scan the same list, looking only at OnlineRes entries, to report the state of
 * the whole group.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class TemplateRes extends WBRes {

    public void addOnlineMaterial(WBRes onlineMaterialRes) {
        this.onlineMaterialRes.add(onlineMaterialRes);
    }

    /**
     * If nothing qualifies, no download starts and the callback is never called. Entries that are
     * already downloading are skipped, so their completion is not awaited here.
     */
    public void downloadOnlineMaterial(Callback callback) {
        List<Callback> httpCallbackList = new ArrayList<>();
        List<OnlineRes> pendingResList = new ArrayList<>();
        List<Callback> pendingCallbackList = new ArrayList<>();
        for (WBRes wbRes : onlineMaterialRes) {
            if (!(wbRes instanceof OnlineRes)) {
                continue;
            }
            if (((OnlineRes) wbRes).getUrl() == null) {
                continue;
            }
            if (!((OnlineRes) wbRes).isDownloaded() && !((OnlineRes) wbRes).isDownloading()) {
                // The outer callback gets the response once every pending download has finished
                Callback httpCallback = new Callback() {
                    @Override
                    public void onResponse(@NonNull Call httpCall, @NonNull Response httpResponse) throws IOException {
                        boolean last;
                        // Removal and the size check happen under one lock, so exactly one
                        // response sees the list empty. With three downloads the size goes 3, 2,
                        // 1, 0, and only the third response is forwarded, carrying that call and
                        // response.
                        synchronized (httpCallbackList) {
                            httpCallbackList.remove(this);
                            last = httpCallbackList.size() == 0;
                        }
                        if (last) {
                            callback.onResponse(httpCall, httpResponse);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call httpCall, @NonNull IOException e) {
                        // Each failure is forwarded at once, and the callback that failed stays in
                        // the list.
                        callback.onFailure(httpCall, e);
                    }
                };
                // Registered before any download starts, so the count covers every download before
                // any callback can run.
                httpCallbackList.add(httpCallback);
                // The two pending lists grow together, so index i pairs a resource with its own
                // callback.
                pendingResList.add((OnlineRes) wbRes);
                pendingCallbackList.add(httpCallback);
            }
        }
        for (int i = 0; i < pendingResList.size(); i++) {
            pendingResList.get(i).download(pendingCallbackList.get(i));
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect later scans and
     * downloads.
     */
    public List<WBRes> getOnlineMaterialRes() {
        return onlineMaterialRes;
    }

    public boolean isDownloading() {
        for (WBRes wbRes : onlineMaterialRes) {
            if (!(wbRes instanceof OnlineRes)) {
                continue;
            }
            if (((OnlineRes) wbRes).isDownloading()) {
                return true;
            }
        }
        return false;
    }

    private final List<WBRes> onlineMaterialRes = new ArrayList<>();

    /**
     * Entries without a URL are skipped, and an empty list yields true.
     */
    public boolean isLocalFileExists() {
        for (WBRes wbRes : onlineMaterialRes) {
            if (!(wbRes instanceof OnlineRes)) {
                continue;
            }
            if (((OnlineRes) wbRes).getUrl() == null) {
                continue;
            }

            if (!((OnlineRes) wbRes).isLocalFileExists()) {
                return false;
            }
        }
        return true;
    }

    public void dispose() {}

}
