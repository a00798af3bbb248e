/*
 * Reports the outcome of a template download back to its row in SlideTemplateView. Both callbacks
 * post to the parent view so the UI work runs on its thread. A failure rebinds the row and shows a
 * short toast, and a response hides the loading layout and rebinds the row.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.view.View;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.TemplateListAdapter;

/**
 * 模板下载回调
 */

class TemplateDownloadCallback implements Callback {

    final SlideTemplateView parent;
    final int position;
    final TemplateListAdapter.MyHolder holder;

    TemplateDownloadCallback(SlideTemplateView parent, int position, TemplateListAdapter.MyHolder holder) {
        this.parent = parent;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        parent.post(() -> showDownloadError(position));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Skips when the panel's adapter is gone. showDownloadError checks the same field for its
        // rebind but shows the toast either way.
        if (parent.adapter == null) {
            return;
        }
        parent.post(() -> {
            hideLoading(holder, position);
        });
    }

    private void showDownloadError(int position) {
        if (parent.adapter != null) {
            parent.adapter.notifyItemChanged(position);
        }
        Toast.makeText(parent.getContext(), R.string.download_faild, Toast.LENGTH_SHORT).show();
    }

    private void hideLoading(TemplateListAdapter.MyHolder myHolder, int position) {
        myHolder.loadingLayout.setVisibility(View.GONE);
        parent.adapter.notifyItemChanged(position);
    }
}
