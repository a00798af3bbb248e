/*
 * Shows two pages in a ViewPager, saved project drafts on page 0 and exported videos on page 1,
 * each hosted by a StudioFragment. Both fragments' adapters report user actions through one shared
 * listener. The activity holds draftList and infoList, the isDraft flag for the visible page, and
 * the manageFlag/selectFlag pair behind the bottom select-all and delete bar; any page change
 * resets these. Deletes, renames, copies and edits go through ProjectDraftXManager, ProjectDraftX
 * and LocalMediaLoader, with disk work queued on a single-thread executor and UI updates posted to
 * the main handler. From Android 11, a restore button copies drafts out of a user-granted document
 * tree into internal storage and then reloads the list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;

import biz.renvania.materialtracks.tracks.widgets.LoadTask;

import pool.ObjectPool;

import com.google.android.gms.common.util.CollectionUtils;
import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.utils.NetWordUtils;
import com.fentalix.onlinemusic.R;

import billing.BillingController;

import app.draft.media.DeviceUtils;
import app.draft.media.LocalMediaLoader;
import app.draft.media.MediaFileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdManager4;

import dialog.ActionDialog;
import dialog.InputDialog;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.framgent.StudioFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StudioAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.DamagedDraftDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.RestoreDirectoryDialog;

import utils.StatusBarUtil;

public class StudioActivity extends FragmentActivityTemplate  {
    /**
     * Queries exported videos into infoList and deletes video files; it is created in onCreate.
     */
    LocalMediaLoader studioInfoProvider;
    /**
     * True while page 0 (drafts) is visible. onPageSelected sets it, and the delete, select-all
     * and manage handlers read it to choose which list they act on.
     */
    boolean isDraft = true;
    /**
     * Created once in onCreate and returned by PagerAdapter. The draft fragment uses adapter index
     * 0 and the works fragment uses index 1 in every getStudioAdapter call.
     */
    StudioFragment draftFragment;
    StudioFragment worksFragment;
    /**
     * Stays null until updateDraft's first full load. After that it is replaced as a whole on the
     * main thread, so readers check it for null before use.
     */
    List<ProjectDraftX> draftList;
    /**
     * Filled by the first updateStudios call from the loader; later calls reuse the same list.
     */
    List<VideoItemInfo> infoList;
    LinearLayout delete;
    LinearLayout bottomSelectLL;
    TextView deleteTV;
    ImageView bottomDelete;
    ImageView selectAllImage;
    ImageView restoreBtn;
    /**
     * Whether multi-select manage mode is on. onManageView flips it, and page changes and
     * confirmed bulk deletes set it back to false.
     */
    boolean manageFlag;
    /**
     * Whether select-all is active. The select-all tap flips it; page changes do not reset it.
     */
    private boolean selectFlag;
    private View draftSelet;
    private View worksSelet;
    private TextView myDrafts;
    private TextView myWorks;
    private ViewPager viewPager;
    private boolean isCreate;
    /**
     * Request code for opening EditActivity on a draft. onActivityResult detects the return from
     * the editor by the BACK_TO_DRAFT result code, not by this value.
     */
    private static final int EDIT_FROM_DRAFT = 0xff;
    /**
     * Request codes for the document tree picker. HOME_OPEN_VLOGU means the picker started at the
     * app's own top-level folder, and it makes the restore also write backup copies.
     */
    private static final int HOME_OPEN_DOWNLOADS = 2;
    private static final int HOME_OPEN_VLOGU = 3;
    /**
     * Recreated for each restore with one count per file to copy. The restore thread waits on it
     * until every submitted copy task has counted down.
     */
    private CountDownLatch latch;
    /**
     * Five-thread pool for restore copies. runCropDraft creates it lazily, and it is reused across
     * restores.
     */
    private ExecutorService copyDraftService;
    /**
     * Set when EditActivity returns BACK_TO_DRAFT. Together with editDraftPath, it lets
     * updateDraft reload only the edited draft instead of rescanning all drafts.
     */
    boolean backFromEdit ;
    String editDraftPath ;
    /**
     * Built while the activity is constructed on the main thread, so it runs posted work on the
     * main looper. Background threads use it for UI updates, and onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * The delayed action pending from toNextActivity. It is kept so that a newer call, the ad-load
     * callback or onDestroy can cancel it.
     */
    private Runnable startRun;

    /**
     * A single worker, so file deletions run one after another off the main thread. onDestroy
     * shuts it down.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Shared by both adapters. Callbacks change the adapter and the manager immediately on the UI
     * thread and push slow file work to executorService.
     */
    private StudioAdapter.StudioAdapterListener listener = new StudioAdapter.StudioAdapterListener() {
        @Override
        public void onClickVideoDel(StudioAdapter studioAdapter, VideoItemInfo videoItemInfo) {
            ActionDialog actionDialog = new ActionDialog(StudioActivity.this);
            actionDialog.setLeftText(getString(R.string.cancel));
            actionDialog.setRightText(getString(R.string.ok0));
            actionDialog.setTitle(getString(R.string.title01));
            actionDialog.setContent(getString(R.string.content01));
            actionDialog.setListener(new ActionDialog.ActionListener() {
                @Override
                public void onClickLeft(View v) {

                }

                @Override
                public void onClickRight(View v) {
                    // The file is deleted on the worker while the row is removed at once, so the
                    // list does not wait for the disk.
                    executorService.execute(()-> studioInfoProvider.deleteMediaFile(videoItemInfo));
                    studioAdapter.removeVideo(videoItemInfo);
                    actionDialog.dismiss();
                    // Passing true here and false for drafts matches updateManageStatus. There,
                    // true checks infoList and false checks draftList to decide whether the
                    // restore button stays visible.
                    studioAdapter.notifyManageStatus(true);
                }
            });
            actionDialog.show();
        }

        @Override
        public void updateDrafts() {
            // From Android 11 on, drafts are restored from a document tree picked by the user
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                // openDirectory is annotated to need Android 11, so the SDK check has to come
                // before the call.
                openDirectory();
            }
        }

        @Override
        public void onClickDraftDel(StudioAdapter adapter, ProjectDraftX projectDraft,int position) {
            ActionDialog actionDialog = new ActionDialog(StudioActivity.this);
            actionDialog.setLeftText(getString(R.string.cancel));
            actionDialog.setRightText(getString(R.string.ok0));
            actionDialog.setTitle(getString(R.string.title01));
            actionDialog.setContent(getString(R.string.content01));
            actionDialog.setListener(new ActionDialog.ActionListener() {
                @Override
                public void onClickLeft(View v) {
                }
                @Override
                public void onClickRight(View v) {
                    // The draft's files are removed on the worker. The manager entry and the
                    // adapter row are dropped immediately, so the deleted draft disappears from
                    // the list before its files are gone.
                    executorService.execute(()->{
                        if (projectDraft != null) {
                            projectDraft.delProjectDraft();
                        }
                    });
                    ProjectDraftXManager.getInstance().delProjectDraft(projectDraft);
                    adapter.removeDraft(projectDraft);
                    actionDialog.dismiss();
                    adapter.notifyManageStatus(false);
                }
            });
            actionDialog.show();
        }

        @Override
        public void onClickDraftEdit(ProjectDraftX projectDraft) {
            // toNextActivity may delay this action while an ad loads. editDraftPath is therefore
            // set inside the action, so it always matches the draft actually opened.
            toNextActivity(()->{
                if(projectDraft != null){
                    editDraftPath = projectDraft.getDraftPath();
                }
                Intent intent = new Intent(StudioActivity.this, EditActivity.class);
                intent.putExtra("project_type_key", 4);
                // The draft reaches EditActivity through the static holder, not the intent, so the
                // holder must be set before startActivityForResult.
                ProjectDraftXHolder.SetProjectDraft(projectDraft);
                startActivityForResult(intent, EDIT_FROM_DRAFT);
            });
        }

        @Override
        public void onClickDraftCopy(StudioAdapter adapter, ProjectDraftX projectDraftX) {
            if(projectDraftX != null){
                // The copy is made synchronously on the UI thread, registered with
                // ProjectDraftXManager and handed to the adapter together with the original. The
                // draft list then scrolls to position 0.
                ProjectDraftX copy = projectDraftX.copyDraft();
                ProjectDraftXManager.getInstance().addProjectDraft(copy);
                adapter.addDraftCopy(projectDraftX,copy);
                draftFragment.scrollToPosition(0);
            }
        }

        public void onClickCreateVideo() {
            // Opens the media manage screen to start a new video.
            VideoManageActivity.actionStart(StudioActivity.this);
        }

        @Override
        public void onClickVideoShare(VideoItemInfo info,int index) {
            try {
                File file = new File(info.getPath());
                // Shares a FileProvider content URI, whose authority string must match the
                // provider the app declares. The read grant flag lets the receiving app open the
                // file. getUriForFile throws for paths outside the provider's roots; that
                // exception is caught and only logged.
                Uri uri = FileProvider.getUriForFile(StudioActivity.this, "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClickPlayVideo(VideoItemInfo info) {
            // Opens the video in an external player through a content URI with read permission. A
            // missing player or a path outside the provider roots ends in the catch block with
            // only a log.
            Intent intent=new Intent(Intent.ACTION_VIEW);
            try{
                File file = new File(info.getPath());
                Uri uri = FileProvider.getUriForFile(StudioActivity.this, "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri,"video/*");
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onClickReName(ProjectDraftX projectDraft, VideoItemInfo info) {
            // Drafts prefill the dialog with getRealDraftName. Videos prefill with the file name
            // minus a trailing ".mp4": "trip.mp4" becomes "trip", and a name without that suffix
            // is used as is.
            String name = "";
            if(projectDraft != null){
                name = projectDraft.getRealDraftName();
            } else {
                name = info.getName();
                if (name != null && name.endsWith(".mp4")) {
                    name = name.substring(0, name.length() - 4);
                }
            }
            showRenameDialog(projectDraft,info,name);
        }
        @Override
        public void onClickInvalidDraft(StudioAdapter adapter,ProjectDraftX projectDraftX) {
            // Invalid drafts are confirmed and removed the same way as a normal delete: files on
            // the worker, manager entry and adapter row at once. This dialog sets no title.
            ActionDialog actionDialog = new ActionDialog(StudioActivity.this);
            actionDialog.setLeftText(getString(R.string.cancel));
            actionDialog.setRightText(getString(R.string.ok0));
            actionDialog.setContent(getString(R.string.content02));
            actionDialog.setListener(new ActionDialog.ActionListener() {
                @Override
                public void onClickLeft(View v) {
                    actionDialog.dismiss();
                }

                @Override
                public void onClickRight(View v) {
                    executorService.execute(()->{
                        if (projectDraftX != null) {
                            projectDraftX.delProjectDraft();
                        }
                    });
                    ProjectDraftXManager.getInstance().delProjectDraft(projectDraftX);
                    adapter.removeDraft(projectDraftX);
                    actionDialog.dismiss();
                }
            });
            actionDialog.show();
        }

        @Override
        public void onClickDamageDraft(StudioAdapter adapter, ProjectDraftX x) {
            DamagedDraftDialog damagedDraftDialog = new DamagedDraftDialog(StudioActivity.this);
            damagedDraftDialog.show();
            // Only two button ids are handled. btn_ok just closes the dialog, and btn_delete_draft
            // removes the damaged draft like any other delete before closing.
            damagedDraftDialog.setOnButtonClickListener(it->{
                switch (it.getId()){
                    case R.id.btn_ok:
                        damagedDraftDialog.dismiss();
                        break;
                    case R.id.btn_delete_draft:
                        executorService.execute(()->{
                            if (x != null) {
                                x.delProjectDraft();
                            }
                        });
                        ProjectDraftXManager.getInstance().delProjectDraft(x);
                        adapter.removeDraft(x);
                        damagedDraftDialog.dismiss();
                        break;
                }
            });
        }

        @Override
        public void updateSelectStatus(boolean isAll) {
            // Switches the select-all icon to match whether the adapter reports that every item is
            // checked.
            if(isAll){
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt_select);
            }else {
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
            }
        }

        // The delete bar takes its active look as soon as any item in the visible list is checked.
        // The early return skips the inactive styling. With five drafts and only the third
        // checked, the loop stops at the third and returns.
        @Override
        public void updateDeleteBtnStatus() {
            if (isDraft) {
                if(draftList != null && draftList.size() > 0){
                    for (ProjectDraftX d : draftList) {
                        if(d.isChecked()){
                            delete.setBackgroundColor(Color.parseColor("#FFFF6060"));
                            deleteTV.setTextColor(Color.parseColor("#FFFFFFFF"));
                            bottomDelete.setImageResource(R.mipmap.mv_delete);
                            return;
                        }
                    }
                }
                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
            } else {
                if(infoList != null && infoList.size() > 0){
                    for (VideoItemInfo d : infoList) {
                        if(d.isChecked()){
                            delete.setBackgroundColor(Color.parseColor("#FFFF6060"));
                            deleteTV.setTextColor(Color.parseColor("#FFFFFFFF"));
                            bottomDelete.setImageResource(R.mipmap.mv_delete);
                            return;
                        }
                    }
                }
                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
            }

        }
        @Override
        public void updateManageStatus(boolean isManageDeleteBtn) {
            // Despite its name, the flag picks the list: true checks infoList (videos) and false
            // checks draftList. The restore button shows only when that list is non-empty.
            if (isManageDeleteBtn) {
                if(!CollectionUtils.isEmpty(infoList)) {
                    setRestoreBtnVisibility(true);
                } else {
                    setRestoreBtnVisibility(false);
                }
            } else {
                if(!CollectionUtils.isEmpty(draftList)) {
                    setRestoreBtnVisibility(true);
                } else {
                    setRestoreBtnVisibility(false);
                }
            }
        }
        @Override
        public void onManageView() {
            // With manageFlag false, this enters manage mode: select-all is cleared, the bottom
            // bar is shown, the visible adapter is switched to manage mode and the restore button
            // is hidden. manageFlag is flipped at the end, so afterwards it describes the new
            // mode.
            if(!manageFlag) {
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
                selectFlag = false;
                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
                bottomSelectLL.setVisibility(View.VISIBLE);
                if(isDraft) {
                    StudioAdapter studioAdapter = draftFragment.getStudioAdapter(0);
                    studioAdapter.setManageMode(true);
                    studioAdapter.setDraftList(draftList);
                } else {
                    StudioAdapter studioAdapter = worksFragment.getStudioAdapter(1);
                    studioAdapter.setManageMode(true);
                    studioAdapter.setVideoList(infoList);
                }
                restoreBtn.setVisibility(View.GONE);
            } else {
                // Leaving manage mode unchecks every item in the visible list, hides the bottom
                // bar and brings the restore button back. The active colors set first are hidden
                // along with the bar.
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt_select);
                delete.setBackgroundColor(Color.parseColor("#FFFF6060"));
                deleteTV.setTextColor(Color.parseColor("#FFFFFFFF"));
                bottomDelete.setImageResource(R.mipmap.mv_delete);
                setSelectAllLayoutGone();
                if (isDraft) {
                    setDraftData(false,draftList);
                    StudioAdapter studioAdapter = draftFragment.getStudioAdapter(0);
                    studioAdapter.setDraftList(draftList);
                    studioAdapter.setManageMode(false);
                    } else {
                    setWorkData(false,infoList);
                    StudioAdapter studioAdapter = worksFragment.getStudioAdapter(1);
                    studioAdapter.setVideoList(infoList);
                    studioAdapter.setManageMode(false);
                }
            }

            manageFlag = !manageFlag;
        }
    };

    /**
     * Empty input shows a toast and keeps the dialog open. Drafts are renamed with writeDraftName.
     * Videos are renamed on disk through MediaFileUtils.renameFile, whose empty return marks
     * failure; on success the media store and the in-memory item are updated.
     */
    public void showRenameDialog(ProjectDraftX data,VideoItemInfo videoItemInfo,String favoriteName) {
        InputDialog dialog = new InputDialog(this, favoriteName);
        dialog.setListener(new InputDialog.ConfirmListener() {
            @Override
            public void onClickLeft(View v) {

            }

            @Override
            public void onClickRight(View v) {
                String name = dialog.getInput();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(StudioActivity.this, R.string.invalid_input_new_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data != null) {
                    int index = draftList.indexOf(data);
                    if (index != -1) {
                        draftList.set(index, data);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        data.writeDraftName(name);
                    }
                    draftFragment.getStudioAdapter(0).notifyDataSetChanged();
                }
                else if (videoItemInfo != null) {
                    String oldPath = videoItemInfo.getPath();
                    String newPath = MediaFileUtils.renameFile(oldPath,  name);
                    // The app's folder at the top of external storage. Most devices rescan this
                    // folder after a rename instead of the renamed file.
                    String appFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+AppConfig.appName;
                    // An empty path means the rename failed
                    if(!TextUtils.isEmpty(newPath)){
                        // Both SDK branches run the same steps. removeVideoEntry is called with
                        // the old display name and the new name, and then a scan broadcast
                        // follows. For the two brands in the check, the new file itself is
                        // scanned; other devices scan the app folder.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1){
                            MediaFileUtils.removeVideoEntry(StudioActivity.this,videoItemInfo.getDisplayName(),name);
                            if("huawei".equalsIgnoreCase(DeviceUtils.getBrand()) || "samsung".equalsIgnoreCase(DeviceUtils.getBrand())) {
                                scanFile(StudioActivity.this,newPath);
                            }else{
                                scanFile(StudioActivity.this,appFilePath);
                            }
                        } else {
                            MediaFileUtils.removeVideoEntry(StudioActivity.this,videoItemInfo.getDisplayName(),name);
                            if("huawei".equalsIgnoreCase(DeviceUtils.getBrand()) || "samsung".equalsIgnoreCase(DeviceUtils.getBrand())) {
                                scanFile(StudioActivity.this,newPath);
                            }else{
                                scanFile(StudioActivity.this,appFilePath);
                            }
                        }
                        // The in-memory item gets the new name with ".mp4" added back. Input
                        // "trip2" gives name and display name "trip2.mp4", title "trip2" and the
                        // path returned by renameFile; then the works adapter redraws.
                        int index = infoList.indexOf(videoItemInfo);
                        videoItemInfo.setName(name+".mp4");
                        videoItemInfo.setPath(newPath);
                        videoItemInfo.setDisplayName(name+".mp4");
                        videoItemInfo.setTitle(name);
                        infoList.set(index,videoItemInfo);
                        worksFragment.getStudioAdapter(1).notifyDataSetChanged();
                    }else{
                        Toast.makeText(StudioActivity.this, R.string.rename_failed_tip, Toast.LENGTH_SHORT).show();
                    }

                }
                // The dialog closes after a successful rename and after a rename failure toast;
                // only empty input leaves it open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void scanFile(Context context, String path) {
        // Asks the media scanner to index the given path through a broadcast with a file URI.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Hides the select-all bar and shows the restore button with no SDK check.
     */
    final void setSelectAllLayoutGone() {

        bottomSelectLL.setVisibility(View.GONE);
        restoreBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on Android 11 and later; below that the button keeps its current visibility.
     * Hiding uses INVISIBLE, so the button keeps its space in the layout.
     */
    final void setRestoreBtnVisibility(boolean isVisible){
        if(Build.VERSION.SDK_INT  >=   Build.VERSION_CODES.R){
            if(isVisible){
                restoreBtn.setVisibility(View.VISIBLE);
            }else {
                restoreBtn.setVisibility(View.INVISIBLE);
            }
        }
    }
    final void setDraftData(boolean status, List<ProjectDraftX> data) {
        // A null or empty list returns before the fragment is refreshed. Otherwise every non-null
        // draft gets the same checked state, and the draft fragment redraws.
        if (CollectionUtils.isEmpty(data)) return;
        for (ProjectDraftX d : data) {
            if (d != null) {
                d.setChecked(status);
            }
        }
        draftFragment.refreshDrafts();
    }
    final void setWorkData(boolean status,List<VideoItemInfo> data){
        // Same as setDraftData for videos. The whole list is pushed back to the works fragment so
        // the check marks redraw.
        if(CollectionUtils.isEmpty(data)) return;
        for (VideoItemInfo info : data){
            if (info != null){
                info.setChecked(status);
            }
        }
        worksFragment.setVideoList(data);
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor's BACK_TO_DRAFT result is recorded for any request code, so the next
        // updateDraft call can reload just the edited draft.
        if (resultCode == EditActivity.BACK_TO_DRAFT) {
            backFromEdit = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // For tree picks, a cancelled or failed pick only shows a toast. A successful pick
        // persists the grant and starts the restore; HOME_OPEN_VLOGU picks also write backups.
        if(requestCode == HOME_OPEN_DOWNLOADS || requestCode == HOME_OPEN_VLOGU){
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, R.string.invalid_tree_uri, Toast.LENGTH_LONG).show();
                return;
            }
            if(data != null){
                Uri treeUri = data.getData();
                // Only the read and write grant bits are kept from the returned flags, because
                // takePersistableUriPermission accepts only modes that were granted. If the result
                // carries just the read flag, only read access is persisted, and it lasts past a
                // restart.
                int flags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                getContentResolver().takePersistableUriPermission(treeUri, flags);
                runCropDraft(treeUri,(requestCode == HOME_OPEN_VLOGU ? true : false));
            }
        }
    }
    /**
     * The progress dialog is shown on the UI thread. The copy runs on a new thread because it
     * blocks on the latch, and the result code is posted back to the handler. -2 means no drafts
     * found, -1 means the wrong folder was picked, and 1 reloads the drafts with a full rescan
     * before the dialog is dismissed.
     */
    private void runCropDraft(Uri treeUri, boolean isHandScan ) {
        showProcessDialog();
        DocumentFile pickedDir = DocumentFile.fromTreeUri(getApplication(), treeUri);
        if(copyDraftService == null){
            copyDraftService = Executors.newFixedThreadPool(5);
        }
        new Thread(()->{
            int res = copyDraftToInternalStorage(pickedDir,isHandScan);
            handler.post(()->{
                if (res == -2) {
                    dismissProcessDialog();
                    Toast.makeText(StudioActivity.this, R.string.no_find_draft, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (res == -1) {
                    dismissProcessDialog();
                    Toast.makeText(StudioActivity.this, R.string.no_find_draft02, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (res == 1) {
                    updateDraft(false,()-> dismissProcessDialog());
                    Toast.makeText(StudioActivity.this, R.string.draft_restore_success, Toast.LENGTH_SHORT).show();
                }
            });

        }).start();
    }

    private boolean isDocumentsTreeValid(DocumentFile pickedDir) {
        // The picked root must be named exactly AppConfig.appName. Any other folder gives -1.
        return pickedDir != null && AppConfig.appName.equals(pickedDir.getName());
    }

    private DocumentFile findDraftsFolder(DocumentFile pickedDir) {
        // Returns the first direct child named ".drafts", or null; the caller turns null into -2.
        for (DocumentFile file : pickedDir.listFiles()) {
            if (file != null && ".drafts".equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    private boolean isChildDocumentsValid(DocumentFile[] childrenDrafts) {
        // A null or empty listing is treated like a missing drafts folder, and the caller returns
        // -2.
        return childrenDrafts != null && childrenDrafts.length > 0;
    }

    /**
     * Each child of .drafts is one draft folder. It is mirrored by name under the internal draft
     * folder, and also under the backup folder when isHandScan is set. Every file inside is copied
     * by the pool. The return is -1 for a wrong root, -2 for no drafts or no successful copy, and
     * 1 otherwise.
     */
    private int copyDraftToInternalStorage(DocumentFile pickedDir, boolean isHandScan) {
        if (!isDocumentsTreeValid(pickedDir)) {
            return -1;
        }
        DocumentFile draftFolder = findDraftsFolder(pickedDir);
        if(draftFolder == null){
            return -2;
        }

        DocumentFile[] childrenDrafts = draftFolder.listFiles();
        if (!isChildDocumentsValid(childrenDrafts)) {
            return -2;
        }
        AtomicInteger count = new AtomicInteger(0);
        String draftDescDir = ProjectDraftXManager.getInstance().getDraftFolder();
        String backUpDraftDesDir =  ProjectDraftXManager.getInstance().getDraftBackupFolder();
        int totalFilesSize = calculateNeedCopyFileSize(childrenDrafts);
        // The latch is sized before any task is submitted. With two draft folders holding 3 and 2
        // files it starts at 5, and await returns after the fifth copy task finishes, whether it
        // succeeded or failed.
        latch = new CountDownLatch(totalFilesSize);
        for (DocumentFile documentFile: childrenDrafts){
            if (documentFile != null) {
                String destDir = draftDescDir +"/"+ documentFile.getName();
                String  backUpDesDir = backUpDraftDesDir +"/"+ documentFile.getName();
                File dir = new File(destDir);
                if (!dir.exists()) {
                    // mkdir creates only the last path level, so this depends on the internal
                    // draft folder and backup folder already existing.
                    dir.mkdir();
                }
                if(isHandScan){
                    File backUpDir = new File(backUpDesDir);
                    if (!backUpDir.exists()) {
                         backUpDir.mkdir();
                    }
                }
                for(DocumentFile file : documentFile.listFiles()){
                    if(file != null && copyDraftService != null){
                        // Each task counts down in finally, so a failed copy still releases the
                        // waiting thread.
                        copyDraftService.submit(()->{
                            String fileName = file.getName();
                            String destPath = destDir + "/" + fileName;
                            try {
                                File destFile = new File(destPath);
                                copyFile(file.getUri(), destFile);
                                // count rises after the primary copy only. A later backup failure
                                // still counts the file as restored.
                                count.incrementAndGet();
                                if(isHandScan){
                                    String backupPath = backUpDesDir + "/" + fileName;
                                    File backupDestFile = new File(backupPath);
                                    copyFile(file.getUri(), backupDestFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                latch.countDown();
                            }
                        });
                    }
                }
            }
        }
        try {
            // Blocks the restore thread until every task is done. If interrupted, it logs and
            // computes the result from the copies finished so far.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Any successful primary copy makes the restore succeed. Zero successes, for example when
        // every file fails, is reported as -2 like an empty drafts folder.
        if(count.get() == 0){
            return -2;
        }else{
            return 1;
        }
    }

    /**
     * Sums the direct file counts of every non-null draft folder. For folders of 3 and 2 files it
     * returns 5. This must match the number of tasks submitted, or the await never returns.
     */
    private int calculateNeedCopyFileSize(DocumentFile[] childrenDrafts){
        int totalFilesSize = 0;
        for (DocumentFile documentFile: childrenDrafts) {
            if (documentFile != null) {
                int fileSize = documentFile.listFiles().length;
                totalFilesSize += fileSize;
            }
        }
        return totalFilesSize;
    }
    /**
     * Opens the source by content URI, read-only, and creates the target if needed.
     * FileOutputStream truncates any existing file before the channel transfer. Both streams close
     * through try-with-resources, and exceptions go to the calling task, which logs them.
     */
    private void copyFile(Uri uri, File destFile) throws Exception {
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor())) {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
                FileChannel sourceChannel = inputStream.getChannel();
                FileChannel destChannel = outputStream.getChannel();
                sourceChannel.transferTo(0, sourceChannel.size(), destChannel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);
        getWindow().setNavigationBarColor(getColor(R.color.home_nav_bar_color));
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            finish();
        });
        View myDraftsLayout = findViewById(R.id.my_drafts_layout);
        View myWorksLayout = findViewById(R.id.my_works_layout);
        draftSelet = findViewById(R.id.vlog_draft_select_tv);
        worksSelet = findViewById(R.id.vlog_works_select_tv);
        viewPager = (ViewPager) findViewById(com.fentalix.giphy.R.id.pager);
        restoreBtn = findViewById(R.id.restore_btn);
        bottomSelectLL = findViewById(R.id.mv_select_all_bottom);
        LinearLayout selectArr = findViewById(R.id.select_all_lay);
        selectAllImage = findViewById(R.id.add_all_iv);
        delete = findViewById(R.id.delete_layout);
        deleteTV = findViewById(R.id.delete_tv);
        bottomDelete = findViewById(R.id.delete_iv);
        myDrafts = findViewById(R.id.my_drafts_tv);
        myWorks = findViewById(R.id.my_works_tv);

        delete.setOnClickListener(v -> {
            // Collects the checked items of the visible list. When nothing is checked, or the list
            // is still null, the tap does nothing.
            if (isDraft) {
                List<ProjectDraftX> list = new ArrayList<>();
                if(draftList != null){
                    for (int i = 0; i < draftList.size(); i++) {
                        if (draftList.get(i).isChecked()) {
                            list.add((ProjectDraftX) draftList.get(i));
                        }
                    }
                    if (list.size() > 0) {
                        ActionDialog actionDialog = new ActionDialog(StudioActivity.this);
                        actionDialog.setLeftText(getString(R.string.cancel));
                        actionDialog.setRightText(getString(R.string.ok0));
                        actionDialog.setTitle(getString(R.string.title01));
                        actionDialog.setContent(getString(R.string.content01));
                        actionDialog.setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onClickLeft(View v) {
                            }

                            @Override
                            public void onClickRight(View v) {
                                // When every draft is selected the list will be empty afterwards,
                                // so the restore button is hidden first.
                                if(list.size() == draftList.size()){
                                    setRestoreBtnVisibility(false);
                                }
                                StudioAdapter studioAdapter = draftFragment.getStudioAdapter(0);
                                studioAdapter.setManageMode(false);
                                // Each draft's files are deleted on the worker in their own task.
                                // The manager entry and the adapter row are removed right away.
                                for (ProjectDraftX x : list) {
                                    executorService.execute(()->{
                                        if (x != null) {
                                            x.delProjectDraft();
                                        }
                                    });
                                    ProjectDraftXManager.getInstance().delProjectDraft(x);
                                    studioAdapter.removeDraft(x);
                                }
                                setSelectAllLayoutGone();
                                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
                                selectFlag = false;
                                delete.setBackgroundColor(Color.parseColor("#FFE8E8E8"));
                                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
                                manageFlag  = false;
                                actionDialog.dismiss();
                            }
                        });
                        actionDialog.show();
                    }
                }

            } else {
                List<VideoItemInfo> list = new ArrayList<>();
                if(infoList != null){
                    for (int i = 0; i < infoList.size(); i++) {
                        if (infoList.get(i).isChecked()) {
                            list.add((VideoItemInfo) infoList.get(i));
                        }
                    }
                    if (list.size() > 0) {
                        ActionDialog actionDialog = new ActionDialog(StudioActivity.this);
                        actionDialog.setLeftText(getString(R.string.cancel));
                        actionDialog.setRightText(getString(R.string.ok0));
                        actionDialog.setTitle(getString(R.string.title01));
                        actionDialog.setContent(getString(R.string.content01));
                        actionDialog.setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onClickLeft(View v) {
                            }

                            @Override
                            public void onClickRight(View v) {
                                if(list.size() == infoList.size()){
                                    setRestoreBtnVisibility(false);
                                }
                                StudioAdapter fragment = worksFragment.getStudioAdapter(1);
                                fragment.setManageMode(false);
                                // For videos the whole loop runs on the worker. Each row is
                                // removed through the handler only after its file delete returns,
                                // so rows disappear one at a time.
                                executorService.execute(()->{
                                    for (VideoItemInfo x : list) {
                                        studioInfoProvider.deleteMediaFile(x);
                                        handler.post(()->{
                                            fragment.removeVideo(x);
                                        });
                                    }
                                });
                                // Both bulk-delete branches end the same way: leave manage mode,
                                // reset select-all and show the inactive delete bar.
                                setSelectAllLayoutGone();
                                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
                                selectFlag = false;
                                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
                                manageFlag = false;
                                actionDialog.dismiss();
                            }
                        });
                        actionDialog.show();
                    }
                }

            }
        });
        //全选
        selectArr.setOnClickListener(v->{
            // The first tap checks every item in the visible list and lights the delete bar. The
            // next tap unchecks them all and greys it again.
            if (!selectFlag) {
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt_select);
                delete.setBackgroundColor(Color.parseColor("#FFFF6060"));
                deleteTV.setTextColor(Color.parseColor("#FFFFFFFF"));

                bottomDelete.setImageResource(R.mipmap.mv_delete);
                if (isDraft) {
                    setDraftData(true, draftList);
                }else {
                    setWorkData(true,infoList);
                }
            } else {
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
                if (isDraft) {
                    setDraftData(false, draftList);
                }else {
                    setWorkData(false,infoList);
                }
            }
            selectFlag = !selectFlag;
        });

        myDraftsLayout.setOnClickListener(v->{viewPager.setCurrentItem(0);});
        myWorksLayout.setOnClickListener(v->{viewPager.setCurrentItem(1);});
        studioInfoProvider = new LocalMediaLoader(this);
        // The argument passed to newInstance is the same index used later with getStudioAdapter.
        draftFragment = StudioFragment.newInstance(0);
        draftFragment.setAdapterListener(listener);
        worksFragment = StudioFragment.newInstance(1);
        worksFragment.setAdapterListener(listener);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // On every page change, manage mode is turned off in both adapters and the page being left
        // has its checks cleared. The page being shown gets its current list. The restore button
        // shows only if that list is non-empty, and the bottom bar is reset.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                draftFragment.getStudioAdapter(0).setManageMode(false);
                worksFragment.getStudioAdapter(1).setManageMode(false);
                if(i == 0) {
                    setWorkData(false,infoList);
                    draftFragment.setDraftList(draftList);
                    isDraft = true;
                    draftSelet.setVisibility(View.VISIBLE);
                    worksSelet.setVisibility(View.GONE);
                    myDrafts.setTextColor(Color.parseColor("#FFFFFFFF"));
                    myWorks.setTextColor(Color.parseColor("#FF666666"));
                    setRestoreBtnVisibility(draftList != null && draftList.size() > 0 ? true : false);
                    manageFlag = false;
                } else if (i == 1){
                    setDraftData(false,draftList);
                    worksFragment.setVideoList(infoList);
                    isDraft = false;
                    draftSelet.setVisibility(View.GONE);
                    worksSelet.setVisibility(View.VISIBLE);
                    myDrafts.setTextColor(Color.parseColor("#FF666666"));
                    myWorks.setTextColor(Color.parseColor("#FFFFFFFF"));
                    setRestoreBtnVisibility(infoList != null && infoList.size() > 0 ? true : false);
                    manageFlag = false;
                }
                setSelectAllLayoutGone();
                selectAllImage.setImageResource(R.mipmap.mv_select_all_bt);
                delete.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                deleteTV.setTextColor(getResources().getColor(R.color.color_999999));
                bottomDelete.setImageResource(R.mipmap.mv_delete_bt);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the app-wide typeface held by VlogUApplication to the two tab titles.
        setTextFont(R.id.my_works_tv,R.id.my_drafts_tv );
        isCreate = true;

        int i = Runtime.getRuntime().availableProcessors();
    }

    private void setTextFont(int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = (TextView) findViewById(viewId);
            textView.setTypeface(VlogUApplication.TextFont);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjectPool.getInstance().release();
        isCreate = false;
        handler.removeCallbacksAndMessages(null);
        if (startRun != null && AdManager4.getInstance() != null) {
            AdManager4.getInstance().setLoadListener(null);
        }
        executorService.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCreate = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A fixed two-page adapter over the fragments built in onCreate. Position 0 gives drafts; any
     * other position gives works.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return draftFragment;

            } else {
                return worksFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
    /**
     * On the first call, when infoList is null, videos are queried on a background thread and
     * assigned there. Later calls push a copy of the existing list without re-querying.
     * finishListener runs on the background thread, possibly before the posted UI update.
     */
    public void updateStudios(LoadTask.FinishListener finishListener){
        new Thread(){
            @Override
            public void run() {
                if(infoList != null){
                    List<VideoItemInfo> models = new ArrayList<>(infoList);
                    handler.post(()->{
                        if(worksFragment != null) {
                            worksFragment.setVideoList(models);
                        }
                    });
                    if(finishListener != null) {
                        finishListener.onFinish();
                    }
                }else {
                    if(studioInfoProvider != null){
                        infoList = studioInfoProvider.queryLocalVideos();
                    }
                    handler.post(()->{
                        if(worksFragment != null) {
                            worksFragment.setVideoList(infoList);
                        }
                    });
                    if(finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        }.start();
    }

    /**
     * This runs in one of two modes. After a return from the editor, with a list loaded, only the
     * draft whose path equals editDraftPath is reopened and swapped into a copy of the list.
     * Otherwise the manager is reloaded, by restoreDrafts when isHandScan or searchNativeDrafts
     * when not, and every entry is copied into a new draftList.
     */
    public void updateDraft(boolean isHandScan, LoadTask.FinishListener finishListener ){
         new Thread(){
             public void run() {
                 if(backFromEdit && draftList != null) {
                     List<ProjectDraftX> models = new ArrayList<>(draftList);
                     // The flag is cleared at once, so the next call does a full rescan.
                     backFromEdit = false;
                     int updatePos = -1;
                     for(int i = 0; i < models.size(); i++) {
                         ProjectDraftX item = models.get(i);
                         if(item != null && !TextUtils.isEmpty(editDraftPath) && editDraftPath.equals(item.getDraftPath())){
                             // With three drafts and the edited path matching index 1, that draft
                             // is reopened from disk, updatePos becomes 1 and only position 1 is
                             // updated. When no path matches, nothing is posted.
                             item = ProjectDraftX.OpenDraft(editDraftPath);
                             updatePos = i ;
                             models.set(i,item);
                         }
                     }
                     final int finalUpdatePos = updatePos;
                     handler.post(()->{
                         if(finalUpdatePos != -1){
                             if(draftFragment != null) {
                                 draftFragment.updateDraftAt(models,finalUpdatePos);
                             }
                         }
                     });
                     if(finishListener != null){
                         finishListener.onFinish();
                     }
                 }else {
                     ProjectDraftXManager projectDraftXManager = ProjectDraftXManager.getInstance();
                     if(isHandScan){
                         projectDraftXManager.restoreDrafts();
                     }
                     else {
                         projectDraftXManager.searchNativeDrafts();
                     }
                     // Entries are copied out by index, so later changes to the manager's own list
                     // do not change this list.
                     List<ProjectDraftX> drafts = new ArrayList<>();
                     for (int i = 0;i < projectDraftXManager.getCount();i ++){
                         drafts.add(projectDraftXManager.getDraft(i));
                     }
                     handler.post(()->{
                         // draftList is replaced inside the posted task, so it changes only on the
                         // main thread where the click handlers read it.
                         draftList = drafts;
                         if(draftFragment != null) {
                             draftFragment.setDraftList(draftList);
                         }
                         setRestoreBtnVisibility(draftList != null && draftList.size() > 0 ? true : false);
                         updateRestoreBtnStatus();
                     });

                     if(finishListener != null){
                         finishListener.onFinish();
                     }
                 }
             }
         }.start();
    }


    final void updateRestoreBtnStatus(){
            // 打开download文件夹
            if(Build.VERSION.SDK_INT  >=   Build.VERSION_CODES.R){
                restoreBtn.setOnClickListener((view)->{openDirectory();});
            }else {
                restoreBtn.setVisibility(View.GONE);
            }
    }
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void  openDirectory(){
        try{
            Uri baseUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + "primary%3A" + "Download%2F" + AppConfig.appName);
            DocumentFile pickedDir = DocumentFile.fromTreeUri(getApplication(), baseUri);
            // Nothing accessible yet: let the user pick the directory holding the drafts
            if(pickedDir.listFiles().length == 0) {
                RestoreDirectoryDialog dialog = new RestoreDirectoryDialog(this);
                dialog.show();
                dialog.setOnButtonClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.restore_directory_open:
                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                            //判断appFiles路径下是否有draft文件夹
                            String appFilePath = externalStorageDirectory.getAbsoluteFile()+"/"+AppConfig.appName+"/.drafts";
                            File appFiles = new File(appFilePath);
                            // If <external storage>/<appName>/.drafts exists, the picker starts at
                            // the app's top-level folder; otherwise it starts at
                            // Download/<appName>.
                            boolean isNativeVlog = appFiles.exists();
                            StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                            StorageVolume primaryVolume = sm.getPrimaryStorageVolume();
                            Intent intent = primaryVolume.createOpenDocumentTreeIntent();
                            String path = isNativeVlog ? AppConfig.appName :"Download%2F"+AppConfig.appName;
                            // The picker's initial URI points at the volume root. Replacing
                            // "/root/" with "/document/" and appending "%3A" plus the path turns
                            // it into a document inside that volume. For a root ending in
                            // /root/primary, it becomes /document/primary%3ADownload%2F<appName>.
                            Uri uri = Uri.parse(((Uri) (intent.getParcelableExtra("android.provider.extra.INITIAL_URI"))).toString().replace("/root/", "/document/") +"%3A"+path);
                            intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if(isNativeVlog) {
                                // The request code tells onActivityResult whether to also write
                                // backup copies.
                                startActivityForResult(intent, HOME_OPEN_VLOGU);
                            }else {
                                startActivityForResult(intent, HOME_OPEN_DOWNLOADS);
                            }
                            break;
                    }
                    // The dialog closes after any button, including ones other than the open
                    // button.
                    dialog.dismiss();
                });
            }else {
                runCropDraft(baseUri,false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * For a non-VIP user who is online while the ad has not loaded, the action waits behind a
     * progress dialog until the ad loads or three seconds pass, whichever comes first. In every
     * other case the action is posted to the handler straight away, and any earlier pending action
     * is cancelled.
     */
    final void  toNextActivity(Runnable runnable){
        AdManager4 adManager = AdManager4.getInstance();
        if (!BillingController.getInstance().isVipUser()&& NetWordUtils.isNetworkConnected(this) && adManager != null && !adManager.isAdLoaded()) {
            if (startRun != null) {
                // Only one pending action is kept; a second tap replaces the first.
                handler.removeCallbacks(startRun);
            }
            startRun = () -> {
                adManager.setLoadListener(null);
                // The delayed action can fire after the activity is closing, so it stops there.
                // Clearing the listener first keeps the action from running twice.
                if(this.isDestroyed() || this.isFinishing()) return;
                dismissProcessDialog();
                runnable.run();

            };
            showProcessDialog();
            handler.postDelayed(startRun,3 * 1000);
            // If the ad loads first, the pending timeout is cancelled and startRun runs at once on
            // the main thread.
            adManager.setLoadListener(() -> {
                handler.post(() -> {
                    if (startRun != null) {
                        handler.removeCallbacks(startRun);
                        startRun.run();
                    }
                });

            });
        } else {
            if (adManager != null) {
                adManager.setLoadListener(null);
            }
            if (startRun != null) {
                handler.removeCallbacks(startRun);
                startRun = null;
            }
            // The action is posted instead of run inline, so it starts after the current click
            // handling returns.
            handler.post(runnable::run);
        }
    }
    @Override
    protected void setTitleLocation() {
        // Shows the top bar and pads it by the status bar height, so its content sits below the
        // status bar.
        super.setTitleLocation();
        FrameLayout layoutTop = (FrameLayout)findViewById(R.id.top_layout);
        layoutTop.setVisibility(View.VISIBLE);
        layoutTop.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

    @Override
    public void dismissProcessDialog() {
        super.dismissProcessDialog();
    }
}
