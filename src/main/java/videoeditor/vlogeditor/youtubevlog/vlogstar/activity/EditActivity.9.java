package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import audio.AudioSource;
import billing.BillingController;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import factory.MaterialFactory;

import java.util.ArrayList;
import java.util.List;

import app.draft.media.SelectionHolder;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;

import app.playback.ProjectEditor;
import player.PlayState;
import app.ui.SlideHelper;
import util.PrefsHelper;
import util.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.GetProDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.BaseProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.SlideProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoTopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioRecordController;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PlayTimeWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoControlBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

/**
 * Activity for editing video project.
 */
public class EditActivity extends FragmentActivityTemplate {
	public enum ProjectModeType {
		VIDEO,SLIDE
	}


	/**
	 * Forwards the back press to the text color edit page of the text view when that page is showing.
	 * @return true if the page handled it
	 */
	public boolean backPressed(){
		// Returns false unless the current page is a TextColorEditFragment, so the caller can
		// handle the back press itself.
		if (null!=recordTextView){
			ViewPager2 viewPager=recordTextView.getViewPager();
			if(viewPager==null) return false;
			RecordTextView.MyFragmentStateAdapter adapter=(RecordTextView.MyFragmentStateAdapter)viewPager.getAdapter();
			if (null!=adapter){
				Fragment fragment=adapter.getFragment(viewPager.getCurrentItem());
				if (fragment instanceof TextColorEditFragment){
					return ((TextColorEditFragment) fragment).onBackPressed();

				}
			}
		}
		return false;
	}

	private ProjectModeType projectModeType = ProjectModeType.VIDEO;

	/**
	 * Bound to the main looper, so runnables posted from result tasks run on the UI thread.
	 */
	final Handler handler =new Handler(Looper.getMainLooper());

	/**开始地编辑ui */
	private VideoTopView topView;
	PlayTimeWidget playTimeWidget;
	VideoPlayViewX playView;
	private FrameLayout previewControlLayout;
	private View playBtn;
	SlideEditView slideEditView;
	VlogUTracksView materialTracksView;
	RelativeLayout scaleLayout,thirdLayout;
	private RelativeLayout popLayout;
	EditPlayMoveAnimHolder playMoveAnimHolder;
	OperateBar operateBar;
	private FrameLayout slideContentLayout;
	VideoBottomView bottomView;
	private AddSlideView addSlideView;
	private RewardedAdHandler rewardedHandler;
	VideoControlBar videoControlBar;

	private RecordTextView recordTextView;
	StickerSelectViewX stickerView;
	private EffectView effectView;
	private CoverSwipeView coverSwipeView;
	private RelativeLayout audioEffectLayout;
	AudioRecordController audioHolder;
	Context mContext;



	ProjectEditor projectX;

	TaskExecutor disposeTack;

	private TaskExecutor resultTack;

	/**
	 * The identity function leaves play time unscaled.
	 */
	final ScaledTimestamp playTime= new ScaledTimestamp(t -> t);

	boolean isViewAnimPlaying;


	private PlayState mPlayState = PlayState.PAUSE;

	private SlideHelper fullScreenHelper;

	private GetProDialog getProDialog;
	private BaseProjectLoader projectLoader;
	/**
	 * This flag and isShowActivity are polled by the result tasks before they touch the project.
	 */
	private boolean projectInitComplete;
	private int projectType;
	private boolean isShowActivity;

	public int getProjectType() {
		return projectType;
	}

	/**
	 * Acts only for VIP users: it closes the upgrade dialog and refreshes the effect list.
	 * Otherwise nothing changes.
	 */
	public void checkIsPro() {
		if (BillingController.getInstance().isVipUser()) {
			if (getProDialog != null) {
				getProDialog.dismiss();
			}
			if (effectView != null) {
				effectView.update();
			}
		}
	}

	public RewardedAdHandler getRewardedHandler() {
		return rewardedHandler;
	}

	@Override
	public void dismissProcessDialog() {
		super.dismissProcessDialog();
	}



	public void enterFullScreen() {
		// Full screen is refused while any overlay layout holds a child view.
		if (popLayout.getChildCount() > 0
				|| thirdLayout.getChildCount() > 0
				|| scaleLayout.getChildCount() > 0
				|| slideContentLayout.getChildCount() > 0) {
			return;
		}
		if (playView == null) return;
		pause();
		unAllSelectMaterial();
		if (fullScreenHelper == null) {
			fullScreenHelper = new SlideHelper(playView,findViewById(2131363451));
		}
		playView.setTouchEnable(false);
		fullScreenHelper.expand();

		fullScreenHelper.fadeOut(topView);
		fullScreenHelper.fadeOut(operateBar);
		fullScreenHelper.fadeOut(materialTracksView);
		fullScreenHelper.fadeOut(playTimeWidget);
		fullScreenHelper.fadeOut(playBtn);
		fullScreenHelper.fadeOut(bottomView);
		// A new bar is created on each entry; exitFullScreen removes it and clears both
		// references.
		videoControlBar = new VideoControlBar(this);
		videoControlBar.setListener(new VideoControlBar.ControlListener() {
			@Override
			public void onPlayPauseClicked() {
				if(mPlayState == PlayState.PLAYING){
					pause();
					videoControlBar.setPlaying(false);
				}else {
					play();
					videoControlBar.setPlaying(true);
				}
			}

			@Override
			public void onFullscreenClicked() {
				exitFullScreen();
			}

			@Override
			public void onSeekChanged(int currentTime) {
				if (playView != null) {
					playView.seekPlayTime(currentTime * 1000L);
				}
				// The bar shows paused after a seek; mPlayState is not changed here.
				videoControlBar.setPlaying(false);
			}
		});
		previewControlLayout.addView(videoControlBar);
		previewControlLayout.setVisibility(View.VISIBLE);
		// The bar is filled after it has been laid out. Its values are thousandths of the
		// project's time units: 12345000 becomes 12345. onSeekChanged multiplies by 1000 on the
		// way back.
		videoControlBar.post(() -> {
			if (projectX != null) {
				videoControlBar.setDuration((int) (projectX.getDuration2() / 1000.0));
				videoControlBar.setSeekProgress((int) (playTime.getPlayTime() / 1000.0));
				videoControlBar.setCurrentTime((int) (playTime.getPlayTime() / 1000.0));
			}
		});
	}

	/**
	 * Does nothing unless enterFullScreen created the helper.
	 */
	public void exitFullScreen() {
		if (fullScreenHelper != null) {
			fullScreenHelper.collapse();
			if (null!=playView) playView.setTouchEnable(true);
			fullScreenHelper.fadeIn(topView);
			fullScreenHelper.fadeIn(operateBar);
			fullScreenHelper.fadeIn(materialTracksView);
			fullScreenHelper.fadeIn(playTimeWidget);
			fullScreenHelper.fadeIn(playBtn);
			fullScreenHelper.fadeIn(bottomView);
			previewControlLayout.removeAllViews();
			videoControlBar = null;
			fullScreenHelper = null;
		}
	}


	public void export(){
		playView.pause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultTack == null) {
			resultTack = new TaskExecutor();
		}
		if (requestCode != 17) {
			if (resultCode == RESULT_OK) {
				if(requestCode == 3){

					if (data != null) {
						Uri resultUri = data.getData();
						if (resultUri != null) {
							Intent cutout = new Intent(this, CutoutActivity.class);
							cutout.putExtra("uri", resultUri.toString());
							// The result of this launch arrives in the branch that tests
							// resultCode 4097, not requestCode.
							startActivityForResult(cutout, 4097);
						} else {
							Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
						}
					}
				}


 			}
		}

		if(requestCode == 25 && data != null){
			String path = data.getStringExtra("path");
			EditActivity activity = EditActivity.this;
			// open the crop page once the project is ready
			resultTack.execute(() -> {
				// Polls every 100 ms until the activity is showing and the project is loaded.
				// After 101 failed checks (about 10 s) the result is dropped without notice.
				int i = 0;
				while(true){
					if(!activity.isShowActivity || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				// Waits another 300 ms after both flags are set before touching the project.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (activity.projectX == null)  return;

				activity.handler.post(() -> {
					// projectX is checked again because it can change between the task and this
					// posted runnable.
					if(activity.projectX == null) return;
					if(!TextUtils.isEmpty(path)) {
						Intent corp = new Intent(activity, CoverCropActivity.class);
						corp.putExtra("uri", path);
						corp.putExtra("ratio", activity.projectX.getAspectRatio());
						activity.startActivityForResult(corp, 4098);
					} else {
						Toast.makeText(VlogUApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
				});
			});
			// Returning here skips every later branch for request 25.
			return;
		}else if(resultCode == 4097){
			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				StickerSelectViewX stickerView = activity.stickerView;
				if (stickerView == null)  return;
				// Only the first selected item becomes a sticker.
				if(SelectionHolder.items != null && SelectionHolder.items.size() > 0){
					stickerView.addExternalSticker((VideoStickerRes) SelectionHolder.items .get(0));
				}
				handler.post(()->{
					stickerView.addDataDiySticker();
				});
			});
		}
		if (resultCode == 8194) {
			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				// Only the first GIF is added. resList is cleared on the main thread afterwards,
				// so a repeated result adds nothing.
				if(stickerView != null && GifSwap.resList != null && WhetherShowGif.ShowGif && GifSwap.resList.size() > 0){
					VideoStickerRes files = GifSwap.resList.get(0);
					stickerView.addExternalSticker(files);
					GiphyAssetsManager instance = GiphyAssetsManager.getInstance(mContext);
					if (instance != null) {
						instance.initListFromNative();
					}
					handler.post(()->{
						stickerView.addDataGiphySticker();
						GifSwap.resList = null;
					});
				}
			});
		}
		if (requestCode == 1) {
			MusicRes musicRes = FindOnlineMusicActivity.musicRes;
			// With no picked track the method returns before any task is queued.
			if(musicRes == null) return;
			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(null!=audioHolder) audioHolder.addLocalMusic(musicRes);
			});
		} else if (requestCode == 23) {
			EditActivity activity = EditActivity.this;
			resultTack.execute(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (activity.projectX == null ) return;

				// The count key is removed before the entries are read; each entry key is removed
				// right after it is read.
				int length = PrefsHelper.getInt(activity, "Tag", "gallery_select_video_key");

				PrefsHelper.remove(activity,"Tag","gallery_select_video_key");
				for(int i1 = 0 ; i1 < length ; i1 ++){
					String string = PrefsHelper.getString(activity, "Tag", "gallery_select_video_number_key" + i1);
					BaseMaterial2 baseMaterial = activity.projectLoader.createVideoFromGSON(string);
					// The material is built inside the task; only the import is posted to the main
					// thread.
					activity.handler.post(()->{
						if (audioHolder != null) {
							audioHolder.importMaterial(baseMaterial);
						}
					});
					PrefsHelper.remove(activity,"Tag","gallery_select_video_number_key" + i1);
				}
			});
		}else if (requestCode == 33 || requestCode == 34) {// builds one slide or layout material from the picked files

			EditActivity activity = EditActivity.this;
			resultTack.enqueue(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				if (activity.projectX == null) return;


				int length = PrefsHelper.getInt(activity, "Tag", "gallery_video_info_number_key_1_");
				List<String> fileList = new ArrayList<>();
				// Keys are read from the highest index down, so fileList holds the picks in
				// reverse index order: with length 3 it reads keys 2, 1, 0.
				for(int j=length-1;j>=0; j--){
					String path = PrefsHelper.getString(activity, "Tag",
							"gallery_select_video_info_key_1" + j);
					fileList.add(path);
				}

				PrefsHelper.remove(activity,"Tag","gallery_video_info_number_key_1_");
				for(int j=length-1;j>=0; j--){
					PrefsHelper.remove(activity,"Tag","gallery_select_video_info_key_1"+j);
				}

				// Only a SlideProjectLoader adds anything; with any other loader the picked keys
				// are still cleared.
				if(activity.projectLoader instanceof SlideProjectLoader){
					BaseMaterial2 addedMaterial=null;
					SlideProjectLoader projectLoader= (SlideProjectLoader) activity.projectLoader;
					// 33 builds a slide material, 34 a layout material, both from the same file
					// list.
					if(requestCode == 33 ) {
						addedMaterial=projectLoader.addASlideMaterial(fileList);
					}else {
						addedMaterial=projectLoader.addALayoutMaterial(fileList);
					}
					final BaseMaterial2 addedMaterial2=addedMaterial;
					if(addedMaterial!=null) activity.handler.post(() -> {
						activity.delSlideAddView();
						activity.seekTo(addedMaterial2.getStartTime());
					});
					// Runs whether or not a material was added.
					activity.refreshVideoTime();
				}
			});
		}else if (requestCode == 21) {
			EditActivity activity = EditActivity.this;
			// inserts the picked videos into the main track (or the slide being edited)
			resultTack.enqueue(() -> {
				int i = 0;
				while(true){
					if(!activity.isShowActivity  || !activity.projectInitComplete){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i++;
						if(i>100) return;
					}else break;
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ProjectEditor projectX = activity.projectX;
				if (projectX == null) return;
				if (projectX.getEventFlags() != null) {
					activity.projectX.getEventFlags().addFlag(FeatureEventFlags.EventFlag.USED_MAIN_VIDEO_ADD);
				}

				// The target is the slide being edited when slideEditView exists; otherwise it is
				// the main track material.
				BaseMaterial deMaterial=activity.projectX.getTrackMaterial();
				SlideEditView slideEditView = activity.slideEditView;
				if(slideEditView!=null) deMaterial=slideEditView.getSlideMaterial();
				if(null==deMaterial) return;

				int length = PrefsHelper.getInt(activity, "Tag", "gallery_video_info_number_key_1_");
				List<BaseMaterial2> materials = new ArrayList<>();
				// Unlike the slide branch, keys are read in index order here.
				for(int j = 0; j < length; j++){
					String string = PrefsHelper.getString(activity, "Tag", "gallery_select_video_info_key_1" + j);
					BaseMaterial2 material = activity.projectLoader.createVideoFromGSON(string);
					FilterMaterial mainFilter = activity.projectX.getFilterMaterial();
					// When the project has a main filter, each new video gets a BackgroundWrapper
					// scaled 1.8x whose filter mix copies the main one.
					if (mainFilter != null) {
						// wrap the new video and give it the project's filter mix
						BackgroundWrapper background = MaterialFactory.createWrapper(material);
						ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
						material.addMaterial(background);
						background.getTransform().setScale(1.8F, 1.8F);
						FilterMaterial wrapperFilter = activity.projectX.getWrapperFilter(background);
						if (wrapperFilter != null) {
							wrapperFilter.setFilterMix(mainFilter.getFilterMix());
						}
					}
					if (material != null) {
						AudioSource audioSource = activity.projectX.getAudioSource(material);
						// New clips are muted when the whole project is muted, so they match the
						// existing clips.
						if (activity.projectX.isMuted() && audioSource != null) {
							audioSource.setMute(true);
						}
						materials.add(material);
					}
				}
				if (materials.size() == 0) return;

				/**    判断添加到哪个视频轨上面   */
				int num=-1;
				// In VIDEO mode the new clips go next to the clip under the playhead. If the
				// playhead is in that clip's later half they go after it, otherwise before it.
				// Example: clip 2 spans 10000..20000; a playhead at 16000 gives 6000 > 4000, so
				// index 3; a playhead at 15000 ties, so index 2. At a shared boundary the earlier
				// clip matches first.
				if(activity.projectModeType == ProjectModeType.VIDEO){
					long plTime = activity.playTime.getPlayTime() ;
					long startTime;
					long endTime;
					for(int k = 0; k < deMaterial.getChildSize(); k++){
						BaseMaterial2 mc = deMaterial.getChild(k) ;
						startTime = mc.getStartTime() ;
						endTime = mc.getEndTime();
						if(plTime >= startTime && plTime <= endTime){
							if(plTime - startTime > endTime - plTime){
								num = k+1;
							}else{
								num = k;
							}
							break;
						}
					}
				}
				// When no clip holds the playhead, or in SLIDE mode, the clips are appended at the
				// end.
				if(-1==num) num=deMaterial.getChildSize();

				// Notifications are paused for the bulk add; MATERIAL_CHANGE is sent once, later,
				// from the posted runnable below.
				activity.projectX.pauseNotifications();

				deMaterial.addChild(num,materials.toArray(new BaseMaterial2[0]));

				activity.projectX.resumeNotifications();

				// Re-applying the slide's own template type makes the slide lay out its new number
				// of children.
				if(activity.slideEditView!=null && deMaterial instanceof MySlideMaterial){
					MySlideMaterial slideMaterial = (MySlideMaterial) deMaterial;
					((SlideProjectX)activity.projectX).changeSlideTemplate(slideMaterial,
							slideMaterial.getTemplate().getType());
				}


				// The 100 ms delay runs the change notice, selection and seek after the add above.
				activity.handler.postDelayed(() -> {
					activity.projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
					// The first added clip is the one selected and seeked to.
					BaseMaterial2 material=materials.get(0);

					if(activity.slideEditView==null) {
						activity.materialTracksView.selectTracksPart(material);
					}
					activity.seekTo(material.getStartTime());
					activity.playView.selectMaterial(material);
					activity.projectX.getRootMaterial().notifyUpdateMaterial(MaterialChange.SHAPE_CHANGE);
					if(activity.addSlideView!=null){
						activity.handler.post(() -> {
							activity.delSlideAddView();
						});
					}

				},100);
				PrefsHelper.remove(activity,"Tag","gallery_video_info_number_key_1_");
				for(int j = 0; j < length; j++){
					PrefsHelper.remove(activity,"Tag","gallery_select_video_info_key_1"+j);
				}
				activity.refreshVideoTime();
			});
		}

		if(resultCode == 4098 && data != null){
			EditActivity activity = EditActivity.this;
			resultTack.enqueue(() -> {
				if (coverSwipeView == null) return;
				String uri = data.getStringExtra("result_uri");
				coverSwipeView.setCoverImage(uri);
			});
		}

	}

	public boolean isHeightAnimPlaying() {
		return playMoveAnimHolder.isHeightAnimPlaying();
	}

	public SyncTimestamp getPlayTime() {
		return playTime;
	}

	public TaskExecutor getDisposeTack() {
		return disposeTack;
	}

	public boolean isViewAnimPlaying() {
		return isViewAnimPlaying;
	}

	public VideoPlayViewX getPlayView() {
		return playView;
	}

	public OperateBar getOperateBar() {
		return operateBar;
	}

	public Handler getHandler() {
		return handler;
	}
	public ProjectEditor getProjectX() {
		return projectX;
	}


	public RelativeLayout getAudioEffectLayout() {
		return audioEffectLayout;
	}


}
