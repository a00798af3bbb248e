/*
 * Runs a GIPHY search on the typed words and shows up to 25 results in a three-column grid.
 * Tapping a cell downloads that GIF's original file and returns it to the caller. search builds
 * the request from AppConfig.serverBaseUrl and Default.APP_KEY, and the response's data array
 * fills the gifs list that the adapter reads. The searchId counter lets only the latest search's
 * answer reach the grid. The downloading flag blocks further taps until a download fails; on
 * success, pick stores the sticker in GifSwap.resList, sets WhetherShowGif.ShowGif and finishes
 * with RESULT_GIF.
 */
package com.fentalix.giphy;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.giphy.databinding.GifVideoItemBinding;
import com.fentalix.giphy.http.DownloadListener;
import com.fentalix.giphy.http.OkhttpListener;
import com.fentalix.giphy.http.Okhttphelper;
import com.fentalix.giphy.mementos.GiphyType;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * The GIPHY search: finds the GIFs for the words typed, downloads the one picked into the folder
 * that GiphyAssetsManager lists and hands it back to the editor as a sticker (result 8194).
 */
public class GiphyActivity extends AppCompatActivity {
    /**
     * The sticker itself travels through GifSwap.resList rather than an intent; this code only
     * tells the caller a pick was made.
     */
    public static final int RESULT_GIF = 8194;
    /**
     * Sent as the limit query parameter, asking the server for at most this many results per
     * search.
     */
    private static final int LIMIT = 25;

    /**
     * Changed only on the UI thread: network callbacks hand their results over through
     * runOnUiThread.
     */
    private final List<JSONObject> gifs = new ArrayList<>();
    private final GifAdapter adapter = new GifAdapter();
    private EditText searchText;
    private TextView statusText;
    /**
     * Set by a tap and cleared only on failure, because on success the activity finishes.
     */
    private boolean downloading;
    /**
     * Bumped by each search; a response carrying an older id is dropped.
     */
    private int searchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giphy_search_activity);
        searchText = findViewById(R.id.edit_search);
        statusText = findViewById(R.id.txt_status);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        // Only the keyboard's search key is consumed; other actions return false so the field's
        // default handling runs.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        String q = searchText.getText().toString().trim();
        // Taken before the empty check, so an empty query also makes any search still in flight
        // stale.
        int id = ++searchId;
        // Clears the grid at once, so old results never show while new ones load.
        gifs.clear();
        adapter.notifyDataSetChanged();
        if (q.isEmpty()) {
            showStatus(getString(R.string.giphy_type_a_word));
            return;
        }
        showStatus(null);
        // The key and the words are both URI-encoded; a query of "cat dog" is sent as q=cat%20dog.
        String url = AppConfig.serverBaseUrl + "/v1/gifs/search?api_key=" + Uri.encode(Default.APP_KEY)
                + "&q=" + Uri.encode(q) + "&limit=" + LIMIT;
        Okhttphelper.getInstance().getJsonData(url, new OkhttpListener() {
            @Override
            public void onSuccess(String body) {
                List<JSONObject> found = new ArrayList<>();
                try {
                    // A malformed body or a missing data array lands in the catch and is reported
                    // like a network failure.
                    JSONArray data = new JSONObject(body).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        found.add(data.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    onFail(e.getMessage());
                    return;
                }
                runOnUiThread(() -> {
                    // Compared on the UI thread, where searchId changes, so it sees the latest
                    // search.
                    if (id != searchId) {
                        return;
                    }
                    gifs.addAll(found);
                    adapter.notifyDataSetChanged();
                    // An empty data array shows the no-result message; otherwise the status line
                    // is hidden.
                    showStatus(found.isEmpty() ? getString(R.string.giphy_no_result) : null);
                });
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(() -> showStatus(getString(R.string.please_check_network)));
            }
        });
    }

    /**
     * Passing null both clears and hides the status line.
     */
    private void showStatus(String text) {
        statusText.setText(text);
        statusText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static String originalUrl(JSONObject gif) {
        // Reads images.original.url; the same URL feeds both the grid preview and the download.
        return gif.optJSONObject("images").optJSONObject("original").optString("url");
    }

    private void download(JSONObject gif) {
        if (downloading) {
            return;
        }
        downloading = true;
        // A GIPHY id of abc gives abc.gif in GiphyAssetsManager's folder, and pick later looks the
        // file up by this same name.
        String name = gif.optString("id") + ".gif";
        Okhttphelper.getInstance().download(originalUrl(gif), GiphyAssetsManager.getFolder(), name, new DownloadListener() {
            @Override
            public void onSuccess() {
                // Each callback posts its work to the UI thread because it touches views and
                // activity state.
                runOnUiThread(() -> pick(name));
            }

            @Override
            public void onDownloading(int progress) {
                // The progress value is the 0..100 percentage from DownloadListener, formatted
                // into the status text.
                runOnUiThread(() -> showStatus(getString(R.string.giphy_downloading, progress)));
            }

            @Override
            public void onFailed(String message) {
                runOnUiThread(() -> {
                    // Clearing the flag lets the user tap another GIF after a failure.
                    downloading = false;
                    showStatus(null);
                    Toast.makeText(GiphyActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Hands the downloaded GIF, as the GIPHY page lists it, back to the editor.
     */
    private void pick(String name) {
        // Looks the new file up by name among the GIPHY resources; the line below casts the result
        // to VideoStickerRes for the editor.
        WBRes res = new GiphyAssetsManager(getApplicationContext(), GiphyType.GIPHY).getRes(name);
        // A fresh list holding only this sticker replaces any earlier pick.
        GifSwap.resList = new ArrayList<>();
        GifSwap.resList.add((VideoStickerRes) res);
        WhetherShowGif.ShowGif = true;
        setResult(RESULT_GIF);
        finish();
    }

    private class GifAdapter extends RecyclerView.Adapter<GifHolder> {
        @NonNull
        @Override
        public GifHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout is shared with video rows, so the sound icon and player view are
            // hidden and only the GIF image shows.
            GifVideoItemBinding binding = GifVideoItemBinding.inflate(getLayoutInflater(), parent, false);
            binding.soundIcon.setVisibility(View.GONE);
            binding.videoPlayerView.setVisibility(View.GONE);
            return new GifHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull GifHolder holder, int position) {
            JSONObject gif = gifs.get(position);
            Glide.with(GiphyActivity.this).load(originalUrl(gif)).into(holder.binding.gifView);
            // The handler is set again on every bind, so a recycled cell always downloads the GIF
            // of its current row.
            holder.itemView.setOnClickListener(v -> download(gif));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so each notifyDataSetChanged after a change to gifs keeps the
            // grid in step.
            return gifs.size();
        }
    }

    private static class GifHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder reaches gifView without looking views up again.
         */
        final GifVideoItemBinding binding;

        GifHolder(GifVideoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
