/*
 * Shows a panel for choosing a photo animation for one VideoPart, along with an apply-to-all
 * toggle. iniView inflates the layout and puts a PhotoAnimsAdapter in a horizontal RecyclerView.
 * When the part already uses animators, it preselects the index that PhotoAnimManager returns for
 * the class of the part's animation builder. Item events reach whatever listener setListener hands
 * to the adapter, and isSelectAll exposes the toggle state.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.PhotoAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.DivisionItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PhotoAnimsAdapter;

public class PhotoAnimsView extends FrameLayout {

    private VideoPart videoPart;
    private RecyclerView recyclerView;
    private PhotoAnimsAdapter adapter;
    private EditorVideoProject videoProject;

    private LinearLayout selectAllPhoto;
    private ImageView imageSelectPhoto;

    private Handler handler = new Handler();

    private boolean isSelectAll;

    private boolean isAllPartChange = false;

    public PhotoAnimsView(@NonNull Context context, VideoPart videoPart, EditorVideoProject videoProject) {
        super(context);
        this.videoProject = videoProject;
        this.videoPart = videoPart;
        // The fields are assigned first because iniView reads videoPart.isUseAnimators and
        // videoPart.getVideoAnimBuilder.
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anims, this, true);

        selectAllPhoto = findViewById(R.id.select_all_photo);
        imageSelectPhoto = findViewById(R.id.img_photo_select);

        recyclerView = findViewById(R.id.recycler_view);
        TextView tv1=(TextView )findViewById(R.id.tv1);
        tv1.setTypeface(VlogUApplication.TextFont);
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Adds a 13 dp gap between items along the horizontal axis.
        recyclerView.addItemDecoration(new DivisionItemDecoration(DensityUtil.dip2px(getContext(),13), LinearLayoutManager.HORIZONTAL));
        adapter = new PhotoAnimsAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // When the part has no animators, no position is set and the adapter keeps its own default
        // selection.
        if (videoPart.isUseAnimators()){
            PhotoAnimManager photoAnimManager = PhotoAnimManager.getInstance(getContext());
            adapter.setSelectedPos(photoAnimManager.getIndexOf(videoPart.getVideoAnimBuilder().getClass()));
        }

        // Only flips the flag and swaps the icon, and no part is changed here.
        imageSelectPhoto.setOnClickListener(v -> {
            isSelectAll = !isSelectAll;
            imageSelectPhoto.setImageResource(isSelectAll
                    ? R.mipmap.img_choose : R.mipmap.img_notchoose);
        });
    }

    public VideoPart getVideoPart() {
        return videoPart;
    }

    /**
     * Routes the listener to btn_back only, so the frame itself never receives it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
    }

    public void setListener(PhotoAnimsAdapter.PhotoAnimsAdapterListener listener) {
        adapter.setListener(listener);
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * Re-binds all items from the adapter's current data. The null check covers a call before the
     * adapter exists.
     */
    public void update(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the apply-to-all row. isSelectAll keeps whatever value it already had.
     */
    public void setSelectAllGONE() {
        selectAllPhoto.setVisibility(GONE);
    }
}
