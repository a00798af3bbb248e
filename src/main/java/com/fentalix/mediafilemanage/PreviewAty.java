/*
 * Full-screen pager that previews a list of pictures and videos opened from a thumbnail grid,
 * growing out of the tapped thumbnail on open and shrinking back into it on close. onCreate reads
 * the item list and the thumbnail screen positions as JSON from shared preferences and the
 * thumbnail width and start index from the intent. It then builds one MyViewHolder per item and
 * hands them to MyViewPagerAdapter, which decides for each page whether to show a picture, a video
 * or a remote item with a download button. selectPosition tracks the visible page, and the page
 * callbacks, the select button, the animators and finishAty all read it. finishAty runs once,
 * plays the reverse animation, clears the stored JSON and closes after a delay, while download
 * fills a page in place when its file arrives.
 */
package com.fentalix.mediafilemanage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;

import resource.ResourceCacheChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.event.RefreshMaterialEvent;
import com.fentalix.mediafilemanage.player.TextureVideoPlayer;
import com.fentalix.mediafilemanage.utils.NetWordUtils;
import com.fentalix.mediafilemanage.view.MyFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.sysdownloader.DownloadListener;
import mobi.alriro.sysdownloader.DownloadManager;

import org.greenrobot.eventbus.EventBus;

import utils.DensityUtil;
import utils.PrefsHelper;
import utils.StatusBarUtil;

public class PreviewAty extends Activity implements View.OnClickListener {
    private MyViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * One holder per item, in the same order as mediaBeanList; the adapter reads this same list,
     * so page index, holder index and item index are the same number.
     */
    private List<MyViewHolder> views;
    private ImageView imgSelect;
    private ImageView imgBack;
    /**
     * Backdrop image whose alpha dimBackground animates; a tap on it closes the preview.
     */
    private ImageView rootLayout;
    private List<MediaItemInfoHolder> mediaBeanList;
    /**
     * Start index from the intent; it keeps its start value after the user pages, and
     * startStartAnim, finishAty's bounds check and setVideoView still read it.
     */
    private int position;
    /**
     * Screen positions of the grid thumbnails, matched to items by getPosition.
     */
    private List<ViewLocationBean> itemViewLocations;
    /**
     * Thumbnail side length in pixels; the open and close animations scale the pager between this
     * size and the full preview size.
     */
    private int viewWidth;
    private boolean isFirstOpen = true;
    /**
     * Index of the page now shown; onPageSelected sets it, and the select button, the animators
     * and finishAty read it.
     */
    private int selectPosition = 0;

    /**
     * Main-thread handler used only for the delayed finish after the close animation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by finishAty so that a second back press or tap during the close animation does nothing.
     */
    private boolean isFinish = false;

    /**
     * Passing 0, 0 turns off the system window transition, because the scale animation has already
     * played the exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, full screen and a translucent status bar, so the pager can cover the whole
        // display; on P and newer the window also extends into the short-edge cutout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.aty_preview);

        viewPager = findViewById(R.id.view_pager);
        imgSelect = findViewById(R.id.img_select);
        imgBack = findViewById(R.id.img_back);
        rootLayout = findViewById(R.id.root_layout);
        imgBack.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // On P and newer the buttons move down only if the display reports a cutout; older
        // versions always add the status bar height once layout has run.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            //版本号小于28的处理
            StatusBarUtil.postOnLayout(this, () -> setTitleLocation());
        }


        Intent intent = getIntent();
        if (intent != null) {

            // The item list and the thumbnail positions come from shared preferences rather than
            // the intent; finishAty removes both keys when the preview closes.
            Gson gson = new Gson();
            String locationsJson = PrefsHelper.getString(this, "Tag", "item_view_locations_key");
            String dataJson = PrefsHelper.getString(this, "Tag", "item_view_data_key");
            itemViewLocations = gson.fromJson(locationsJson, new TypeToken<List<ViewLocationBean>>() {
            }.getType());
            mediaBeanList = gson.fromJson(dataJson, new TypeToken<List<MediaItemInfoHolder>>() {
            }.getType());
            // Both extras default to 0, so a missing start index opens the first item and a
            // missing width takes the fallback below.
            viewWidth = intent.getIntExtra("viewWidth", 0);
            position = intent.getIntExtra("position", 0);
            // A missing or zero width falls back to a third of the screen; for example, a 1080 px
            // wide screen gives 360 px.
            if (viewWidth <= 0) {
                int screenW = DensityUtil.getScreenWidth(AppConfig.context);
                viewWidth = screenW / 3;
            }

        }
        // If the intent was null or the JSON gave no list, mediaBeanList is null and the screen
        // closes at once.
        if (mediaBeanList == null) {
            finish();
            return;
        }
        // The adapter wraps the same list the loop fills, so notifyDataSetChanged after the loop
        // makes the pager see every page; setCurrentItem runs just after the holder for position
        // has been added.
        views = new ArrayList<>();
        adapter = new MyViewPagerAdapter(views, this);
        viewPager.setAdapter(adapter);
        selectPosition = position;
        for (int i = 0; i < mediaBeanList.size(); i++) {
            views.add(new MyViewHolder(i));
            if (i == position) {
                viewPager.setCurrentItem(i);
            }
        }
        adapter.notifyDataSetChanged();
        // The grow-in animation and the backdrop fade to 0.85 start together and use the same
        // duration.
        startStartAnim();
        dimBackground(0, 0.85f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Video playback and the select icon update only once paging settles, so a swipe
                // in progress does not start the next video.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    MyViewHolder view = views.get(selectPosition);
                    view.playVideo();

                    MediaItemInfoHolder bean = mediaBeanList.get(view.position);
                    if (bean.isSelect()) {
                        imgSelect.setImageResource(R.mipmap.img_camera_selected2);
                    } else {
                        imgSelect.setImageResource(R.mipmap.img_camera_unselected);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPosition = position;
                for (int i = 0; i < views.size(); i++) {
                    if (i != selectPosition) {
                        views.get(i).stopView();
                    }

                    views.get(i).setMute(true);
                }

            }

        });
        // Tapping select toggles the item in the shared static selection list; selecting also
        // closes the preview, while unselecting leaves it open.
        imgSelect.setOnClickListener(v -> {
            MyViewHolder view = views.get(selectPosition);
            MediaItemInfoHolder bean = mediaBeanList.get(view.position);
            if (bean.isSelect()) {
                bean.setSelect(false);
                imgSelect.setImageResource(R.mipmap.img_camera_unselected);
                SelectMediaAdapter.videoManageSelect.remove(bean);
            } else {
                bean.setSelect(true);
                imgSelect.setImageResource(R.mipmap.img_camera_selected2);
                SelectMediaAdapter.videoManageSelect.add(bean);
                finishAty();
            }
        });

        // Fetched after the adapter is set up, but download is only called from the download
        // button taps on pages, which can only happen after onCreate returns.
        downloadManager = DownloadManager.getInstance();


    }

    /**
     * Closes the preview with the reverse of the opening animation. It pauses every video, shows
     * the still cover and resets zoom on the current page, then scales and moves the pager back
     * onto the grid thumbnail of the current item and closes 300 ms later. When that item has no
     * stored location or no known width, the pager shrinks to zero in place instead.
     */
    private void finishAty() {
        if (isFinish) return;
        isFinish = true;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).pauseView();
            // On the current page the cover image is shown and any pinch zoom is reset to the
            // minimum scale, so the shrinking view looks like the grid thumbnail.
            if (i == selectPosition) {
                if (views.get(i).imageView != null)
                    views.get(i).imageView.setVisibility(View.VISIBLE);
                if (views.get(i).photoView != null)
                    views.get(i).photoView.getAttacher().setScale(views.get(i).photoView.getAttacher().getMinimumScale(), 0, 0, true);
            }
        }

        // The location lookup uses the current page's item index, not the start index.
        ViewLocationBean locationBean = null;
        for (ViewLocationBean e : itemViewLocations) {
            if (e.getPosition() == views.get(selectPosition).position) {
                locationBean = e;
                break;
            }
        }
        // This bounds check is on the start index; when it fails, the screen closes without
        // animation and the stored JSON stays in preferences.
        if ((mediaBeanList == null || position >= mediaBeanList.size() || position < 0)) {
            finish();
            return;
        }

        // Both stored JSON values are cleared once the close has passed the checks above.
        PrefsHelper.remove(PreviewAty.this, "Tag", "item_view_locations_key");
        PrefsHelper.remove(PreviewAty.this, "Tag", "item_view_data_key");
        MediaItemInfoHolder data = mediaBeanList.get(views.get(selectPosition).position);

        ViewLocationBean finalLocationBean = locationBean;
        // The thumbnail target needs a stored location and a known width for the current item; for
        // videos, setVideoView writes the width once the first frame has loaded.
        if (finalLocationBean != null && data.getWidth() > 0) {
            int screenH = DensityUtil.getScreenHeight(AppConfig.context);
            int screenW = DensityUtil.getScreenWidth(AppConfig.context);
            float w = data.getWidth();
            float h = data.getHeight();
            if (w == 0) {
                w = DensityUtil.dip2px(PreviewAty.this, 14);
                h = DensityUtil.dip2px(PreviewAty.this, 14);
            }
            float scale;
            int px28 = DensityUtil.dip2px(PreviewAty.this, 14 + 14);
            int px112 = DensityUtil.dip2px(PreviewAty.this, 56 + 14 + 14 + 28);

            // The target scale is the thumbnail width divided by the preview's on-screen size. A
            // landscape or square item is laid out 28 dp narrower than the screen, so its height
            // is h / w times that width; a portrait item uses the screen width minus 112 dp.
            // Example at 3x density on a 1080 px screen with a 360 px thumbnail: a 1920x1080 item
            // shows 1080/1920 × 996 ≈ 560 px high, so the scale is about 360/560 ≈ 0.64, and a
            // portrait item gives 360 / (1080 − 336) ≈ 0.48.
            if (w >= h) {
                scale = h / w * (screenW - px28);
                scale = viewWidth / scale;
            } else {
                scale = screenW - px112;
                scale = viewWidth / scale;
            }
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", 1, scale);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewPager, "scaleY", 1, scale);
            float finalScale = scale;
            // Each frame passes the fixed end scale and the current animated scale to the current
            // page's content layout through its setters; a page whose content layout is not
            // inflated is skipped.
            scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float data = (float) animation.getAnimatedValue();
                    MyViewHolder view = views.get(selectPosition);
                    if (view.layoutContent != null) {
                        view.layoutContent.setStartScaleX(finalScale);
                        view.layoutContent.setmScaleX(data);
                    }
                }
            });
            scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float data = (float) animation.getAnimatedValue();
                    MyViewHolder view = views.get(selectPosition);
                    if (view.layoutContent != null) {
                        view.layoutContent.setStartScaleY(finalScale);
                        view.layoutContent.setmScaleY(data);
                    }
                }
            });

            // The offsets move the pager's centre from the screen centre to the thumbnail centre,
            // treating getX and getY as the thumbnail's top-left corner. Example: x = 720 on a
            // 1080 px screen with a 360 px thumbnail gives 720 − 540 + 180 = 360 px to the right.
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(viewPager, "translationX", 0, finalLocationBean.getX() - screenW / 2f + viewWidth / 2f);

            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", 0, finalLocationBean.getY() - screenH / 2f + viewWidth / 2f);


            // The two playTogether calls add both pairs to one set with no ordering between them,
            // so scaling and moving all start together.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.playTogether(translationXAnimator, translationYAnimator);
            animatorSet.setDuration(MediaFileConfig.DEFAULT_ANIM_DURATION);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.start();

        } else {
            // Without a location or a width there is no target, so the pager shrinks to nothing
            // where it is.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", 1, 0);


            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewPager, "scaleY", 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.setDuration(MediaFileConfig.DEFAULT_ANIM_DURATION);
            animatorSet.start();
        }


        // The backdrop and the buttons fade out alongside the pager; the delayed finish below
        // closes the screen after 300 ms whether or not the animation has ended.
        dimBackground(0.85f, 0f);

        //等动画结束后关闭页面
        handler.postDelayed(() -> finish(), 300);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the close animation instead; super is not called for this key, so the default
        // back handling does not close the screen before the animation has played.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAty();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back button and the backdrop both close through finishAty.
        if (v.getId() == R.id.img_back || v.getId() == R.id.root_layout) {
            finishAty();
        }
    }

    /**
     * Pager adapter over the shared holder list. Each page's view is the holder's itemView, which
     * instantiateItem fills according to the item's kind and the files on disk.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<MyViewHolder> views;

        private Context context;

        public MyViewPagerAdapter(List<MyViewHolder> views, Context context) {
            this.views = views;
            this.context = context;

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is the
            // match.
            return view == object;
        }

        /**
         * PagerAdapter
         * 从ViewPager中删除集合中对应索引的view对象
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Besides removing the page, this clears the photo request and destroys the holder. A
            // video holder then drops its inflated view and is inflated afresh when the page comes
            // back, while a picture holder keeps its view and reuses it.
            container.removeView((View) object);
            Glide.with(this.context).clear(views.get(position).photoView);
            views.get(position).destroy();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Holder position and pager position are the same index, since onCreate creates one
            // holder per item in order.
            MyViewHolder current = views.get(position);
            MediaItemInfoHolder mediaItemInfo = mediaBeanList.get(current.position);
            String path;
            // The preview file is preferred only if its path is set and the file exists; otherwise
            // the item's own path is used.
            String preViewPath = mediaItemInfo.getPreViewPath();
            if (!TextUtils.isEmpty(preViewPath) && isExist(preViewPath)) {
                path = preViewPath;
            } else {
                path = mediaItemInfo.getPath();
            }
            // Remote item with no preview path: it is shown as a picture. If its file is not on
            // disk yet, the icon is shown with a loading animation and a download button.
            if (!TextUtils.isEmpty(mediaItemInfo.getUrl()) && TextUtils.isEmpty(preViewPath)) {
                current.setVideo(false);
                current.initView();
                current.imageView.setBackgroundColor(PreviewAty.this.getResources().getColor(R.color.white));
                current.photoView.setVisibility(View.VISIBLE);

                if (!isExist(path)) {
                    path = mediaItemInfo.getIcon();
                    CenterCrop transformation = new CenterCrop();
                    // The loading image gets CenterCrop, and the WebpDrawableTransformation
                    // applies the same crop when it decodes as an animated WebP.
                    RequestBuilder<Drawable> loadingBuilder = Glide.with(context)
                            .load(R.mipmap.loadings)
                            .optionalTransform(transformation)
                            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation));
                    loadingBuilder.into(current.image_loading);


                    current.btn_download.setVisibility(View.VISIBLE);
                    // The button starts a download only if the cache check does not already find
                    // the file; it hides itself and shows the loading image first.
                    current.btn_download.setOnClickListener(v -> {
                        if (!getActivity().isExist(mediaItemInfo)) {
                            current.image_loading.setVisibility(View.VISIBLE);
                            current.btn_download.setVisibility(View.GONE);
                            getActivity().download(mediaItemInfo, position);
                        }

                    });
                }
                // At this point path is either the local file or, when that was missing, the icon.
                RequestBuilder<Drawable> builder = Glide.with(context).load(path).dontAnimate();

                builder.into(current.photoView);


            } else if (!TextUtils.isEmpty(mediaItemInfo.getUrl()) && mediaItemInfo.isDownLoading() && isExist(preViewPath)) {
                // Remote item that is marked as downloading and has its preview file on disk: it
                // is played as a video from that path.
                current.setVideo(true);
                current.initView();
                current.imageView.setBackgroundColor(PreviewAty.this.getResources().getColor(android.R.color.transparent));
                setVideoView(current, path, mediaItemInfo);
            } else if (!TextUtils.isEmpty(mediaItemInfo.getUrl()) && !isExist(path) && !isExist(preViewPath)) {
                // Remote item with nothing on disk: the icon stands in inside the photo view, with
                // the loading animation and the download button, while the holder is set up as a
                // video page.
                current.setVideo(true);
                current.initView();
                current.imageView.setBackgroundColor(PreviewAty.this.getResources().getColor(android.R.color.transparent));
                current.photoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(mediaItemInfo.getIcon()).into(current.photoView);

                CenterCrop transformation = new CenterCrop();
                RequestBuilder<Drawable> loadingBuilder = Glide.with(context)
                        .load(R.mipmap.loadings)
                        .optionalTransform(transformation)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation));
                loadingBuilder.into(current.image_loading);


                current.btn_download.setVisibility(View.VISIBLE);
                current.btn_download.setOnClickListener(v -> {
                    if (!getActivity().isExist(mediaItemInfo)) {
                        current.image_loading.setVisibility(View.VISIBLE);
                        current.btn_download.setVisibility(View.GONE);
                        getActivity().download(mediaItemInfo, position);
                    }

                });

            } else {

                // 类型 2 为视频
                if (mediaItemInfo.getType() == 2) {
                    // Local item: type 2 is set up as a video, and anything else goes through
                    // setImageView.
                    current.setVideo(true);
                    current.initView();
                    current.imageView.setBackgroundColor(PreviewAty.this.getResources().getColor(android.R.color.transparent));
                    setVideoView(current, path, mediaItemInfo);
                } else {
                    setImageView(context, path, current, mediaItemInfo);
                }
            }
            // The page view is added once its content is set up, and it is returned as the page
            // key that isViewFromObject compares against.
            container.addView(current.itemView);
            //return view的作用就是，返回一个代码页卡给当前程序并且显示它。
            return current.itemView;
        }

        private PreviewAty getActivity() {
            return PreviewAty.this;
        }

    }

    /**
     * 设置头部菜单的位置
     */
    private void setTitleLocation() {
        //设置“确定”按钮
        FrameLayout.LayoutParams layoutParams;
        // Margins change relative to their current values, so every call shifts the views again;
        // onCreate schedules at most one call, either after layout or from setNotchParams.
        layoutParams = (FrameLayout.LayoutParams) imgSelect.getLayoutParams();
        layoutParams.topMargin += StatusBarUtil.getStatusBarHeight(this);
        imgSelect.setLayoutParams(layoutParams);
        //设置“返回”按钮
        layoutParams = (FrameLayout.LayoutParams) imgBack.getLayoutParams();
        layoutParams.topMargin += StatusBarUtil.getStatusBarHeight(this);
        imgBack.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.topMargin -= StatusBarUtil.getStatusBarHeight(this);
        viewPager.setLayoutParams(layoutParams);

    }


    /**
     * Page for one item that is built on first use. position is the item index, and isVideo
     * decides in initView which views show and which listeners are set.
     */
    public class MyViewHolder {
        public ImageView imageView;
        public TextureVideoPlayer videoView;
        public PhotoView photoView;
        public ImageView btnMute;
        private boolean isVideo = false;
        public int position = 0;
        public boolean isPlay = false;
        public boolean isMute = true;
        /**
         * Stays null until initView inflates the layout; destroy resets it on video pages, so the
         * next initView inflates a fresh view.
         */
        private View itemView;
        public MyFrameLayout layoutContent;
        private int layout_id = R.layout.layout_item_preview;

        private View btn_download;
        public ImageView image_loading;
        //标识资源是否是第一次播放；
        public boolean isFirst = true;

        /**
         * Must be set before initView, which reads the flag to choose between the video layout and
         * the picture layout.
         */
        public void setVideo(boolean video) {
            isVideo = video;
        }

        public MyViewHolder(int position) {
            this.position = position;

        }

        /**
         * Inflates the page layout on first use, then on every call wires the tap-to-close
         * listener and shows either the video player with its cover image or the zoomable photo
         * view, depending on isVideo. For a video it also sets the player callbacks and the
         * play-pause and mute buttons.
         */
        public void initView() {
            if (itemView == null) {
                // Inflated without a parent, because the adapter adds itemView to the pager
                // itself.
                itemView = LayoutInflater.from(viewPager.getContext()).inflate(layout_id, null,
                        false);
                layoutContent = itemView.findViewById(R.id.layout_content);
                imageView = itemView.findViewById(R.id.image_view);
                btnMute = itemView.findViewById(R.id.btn_mute);
                videoView = itemView.findViewById(R.id.video_view);
                photoView = itemView.findViewById(R.id.photo_view);
                image_loading = itemView.findViewById(R.id.image_loading);
                btn_download = itemView.findViewById(R.id.btn_download);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAty();
                }
            });
            if (isVideo) {
                photoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                // Once prepared, playback is muted and looping. The cover image and the mute
                // button swap only when the first video frame actually renders, which also clears
                // isFirst.
                videoView.setOnPlayListener(new TextureVideoPlayer.OnPlayListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.setVolume(0, 0);
                        isMute = true;
                        mp.setLooping(true);
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    isFirst = false;
                                    imageView.setVisibility(View.GONE);
                                    btnMute.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        });
                    }

                    @Override
                    public void OnCompletionListener(MediaPlayer mp) {

                    }

                });
                // Because layoutContent now handles its own taps, taps inside it toggle playback
                // instead of reaching itemView's close listener.
                layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                    }
                });
                btnMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView == null) {
                            return;
                        }
                        // The flag flips first and the icon and volume follow it; setVolume(1, 1)
                        // is full volume on both channels.
                        isMute = !isMute;
                        if (isMute) {
                            btnMute.setImageResource(R.mipmap.img_camera_mute);
                            videoView.setVolume(0, 0);
                        } else {
                            btnMute.setImageResource(R.mipmap.img_camera_volume);
                            videoView.setVolume(1, 1);
                        }
                    }
                });

            } else {
                // Picture pages show only the photo view.
                photoView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

        }

        /**
         * Only video pages release anything. The player is destroyed, the view references are
         * dropped and the flags return to their start values, so a re-created page behaves like a
         * new one; picture holders keep their views.
         */
        public void destroy() {
            if (!isVideo) {
                return;
            }
            if (videoView != null) {
                videoView.destroy();
            }
            isFirst = true;
            videoView = null;
            itemView = null;
            layoutContent = null;
            btnMute = null;
            isPlay = false;
            isMute = true;

        }

        /**
         * Plays only on video pages whose player exists; the mute button comes back only after a
         * first frame has rendered, because until then the cover image is still in front.
         */
        public void playVideo() {
            if (!isVideo) {
                return;
            }
            isPlay = true;
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
                if (!isFirst) {
                    btnMute.setVisibility(View.VISIBLE);
                }
                videoView.start();
            }

        }

        /**
         * Pauses the player and hides the mute button; finishAty and onPause call it, and it does
         * nothing on picture pages.
         */
        public void pauseView() {
            if (!isVideo) {
                return;
            }
            isPlay = false;
            if (videoView != null) {
                btnMute.setVisibility(View.GONE);
                videoView.pause();
            }

        }

        /**
         * Like pauseView, but calls stop on the player; onPageSelected uses it for every page that
         * is no longer shown.
         */
        public void stopView() {
            if (!isVideo) {
                return;
            }
            isPlay = false;
            if (videoView != null) {
                btnMute.setVisibility(View.GONE);
                videoView.stop();
            }

        }

        /**
         * The flag is stored even when the views are gone; the icon and the volume change only
         * when both views exist.
         */
        public void setMute(boolean mute) {
            isMute = mute;
            if (videoView == null || btnMute == null) {
                return;
            }
            if (mute) {
                btnMute.setImageResource(R.mipmap.img_camera_mute);
                videoView.setVolume(0, 0);
            } else {
                btnMute.setImageResource(R.mipmap.img_camera_volume);
                videoView.setVolume(1, 1);
            }
        }

    }


    /**
     * Loads the first frame of the video as a cover into imageView, sizes the cover and the
     * content area from that frame, and hands the path to the player. The frame's width and height
     * are written into the item, which gives finishAty a width for its close scale.
     */
    private void setVideoView(MyViewHolder holder, String path, MediaItemInfoHolder mediaItemInfo) {
        if (AppConfig.firstOpenEnabled && isFirstOpen) {
            isFirstOpen = false;
        }
        // frame(0) asks Glide for the frame at time 0, and RGB_565 uses half the bitmap memory of
        // ARGB_8888.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .frame(0);
        Glide.with(AppConfig.context)
                .asBitmap()
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        // If the page was destroyed before the frame arrived, videoView is null
                        // and the sizing is skipped.
                        if (holder.videoView != null && holder.imageView != null) {
                            mediaItemInfo.setWidth(w);
                            mediaItemInfo.setHeight(h);
                            holder.imageView.setVisibility(View.VISIBLE);

                            int contentWidth;
                            int px14 = DensityUtil.dip2px(AppConfig.context, 14);
                            int px56 = DensityUtil.dip2px(AppConfig.context, 56);
                            // Only w < h counts as portrait; square and wider frames use the
                            // landscape width. Example at 3x density on a 1080 px screen: a
                            // 720x1280 frame gets 1080 − 336 = 744 px wide and 1280/720 × 744 ≈
                            // 1322 px high, while a 1920x1080 frame gets 996 px wide and 560 px
                            // high.
                            if (w <= h && w != h) { //竖屏
                                contentWidth = DensityUtil.getScreenWidth(AppConfig.context) - px56 * 2;
                            } else {
                                contentWidth = DensityUtil.getScreenWidth(AppConfig.context) - px14 * 2;
                            }
                            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
                            layoutParams.width = contentWidth;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            holder.imageView.setLayoutParams(layoutParams);
                            holder.imageView.setMaxWidth(contentWidth);
                            // The cover's maximum height is five times its width.
                            holder.imageView.setMaxHeight(contentWidth * 5);
                            holder.imageView.setLayoutParams(layoutParams);

                            // The height follows the frame's aspect ratio; the resized params
                            // object is taken from the video view and set on layoutContent.
                            ViewGroup.LayoutParams contentParams = holder.videoView.getLayoutParams();
                            contentParams.width = contentWidth;
                            contentParams.height = (int) ((h / (float) w) * contentWidth);
                            holder.layoutContent.setLayoutParams(contentParams);
                        }

                        // Returning false lets Glide still put the bitmap into imageView.
                        return false;
                    }
                })
                .apply(options)
                .into(holder.imageView);
        if (holder.videoView != null) {
            holder.videoView.setVideoPath(path, position);
        }
    }

    /**
     * Sets the holder up as a picture page and sizes the content area from the stored width and
     * height, using the same portrait and landscape rule as setVideoView. It then loads the file
     * into the zoomable photo view. When both stored sizes are 0, the landscape width is used and
     * the height ratio is NaN, which the int cast turns into 0.
     */
    private void setImageView(Context context, String path, MyViewHolder holder, MediaItemInfoHolder mediaItemInfo) {
        holder.setVideo(false);
        holder.initView();
        holder.imageView.setBackgroundColor(PreviewAty.this.getResources().getColor(R.color.white));

        int px14 = DensityUtil.dip2px(AppConfig.context, 14);
        int px56 = DensityUtil.dip2px(AppConfig.context, 56);
        int contentWidth;
        if (mediaItemInfo.getWidth() <= mediaItemInfo.getHeight() && mediaItemInfo.getWidth() != mediaItemInfo.getHeight()) {
            contentWidth = DensityUtil.getScreenWidth(AppConfig.context) - px56 * 2;
        } else {
            contentWidth = DensityUtil.getScreenWidth(AppConfig.context) - px14 * 2;
        }
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setMaxWidth(contentWidth);
        holder.imageView.setMaxHeight(contentWidth * 5);
        holder.imageView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams contentParams = holder.videoView.getLayoutParams();
        contentParams.width = contentWidth;
        contentParams.height = (int) ((mediaItemInfo.getHeight() / (float) mediaItemInfo.getWidth()) * contentWidth);
        holder.layoutContent.setLayoutParams(contentParams);

        // ALL caches both the original data and the decoded result on disk.
        RequestBuilder<Drawable> builder = Glide.with(context).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();

        builder.into(holder.photoView);

    }

    /**
     * Plays the opening animation: the pager starts at the thumbnail's scale and offset, grows to
     * full size at the screen centre, and starts the current video when it ends. It needs the
     * start index in range, and either a stored location with a known width or an icon; with no
     * location, only the scale is animated.
     */
    private void startStartAnim() {
        ViewLocationBean locationBean = null;
        for (ViewLocationBean e : itemViewLocations) {
            if (e.getPosition() == position) {
                locationBean = e;
                break;
            }
        }
        if ((mediaBeanList == null || position >= mediaBeanList.size() || position < 0)) {
            return;
        }
        // A copy of the list, from which only the start item is read.
        List<MediaItemInfoHolder> manageBeanList = new ArrayList<>(mediaBeanList);
        MediaItemInfoHolder data = manageBeanList.get(position);
        if (locationBean == null || data.getWidth() <= 0) {
            if (TextUtils.isEmpty(data.getIcon())) {
                return;
            }
        }
        int screenH = DensityUtil.getScreenHeight(AppConfig.context);
        int screenW = DensityUtil.getScreenWidth(AppConfig.context);
        float w = data.getWidth();
        float h = data.getHeight();
        // An unknown size is treated as a 14 dp square, which counts as landscape: at 3x density
        // on a 1080 px screen with a 360 px thumbnail, the scale is 360 / 996 ≈ 0.36.
        if (w == 0) {
            w = DensityUtil.dip2px(PreviewAty.this, 14);
            h = DensityUtil.dip2px(PreviewAty.this, 14);
        }
        float scale;
        int px28 = DensityUtil.dip2px(PreviewAty.this, 14 + 14);
        int px112 = DensityUtil.dip2px(PreviewAty.this, 56 + 14 + 14 + 28);
        if (w >= h) {
            scale = h / w * (screenW - px28);
            scale = viewWidth / scale;
        } else {

            scale = screenW - px112;
            scale = viewWidth / scale;
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", scale, 1);


        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewPager, "scaleY", scale, 1);
        float finalScale = scale;
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float data = (float) animation.getAnimatedValue();
                MyViewHolder view = views.get(selectPosition);
                if (view.layoutContent != null) {
                    view.layoutContent.setStartScaleX(finalScale);
                    view.layoutContent.setmScaleX(data);
                }
            }
        });
        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float data = (float) animation.getAnimatedValue();
                MyViewHolder view = views.get(selectPosition);
                if (view.layoutContent != null) {
                    view.layoutContent.setStartScaleY(finalScale);
                    view.layoutContent.setmScaleY(data);
                }
            }
        });

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(viewPager, "translationX", locationBean == null ? 0 : locationBean.getX() - screenW / 2f + viewWidth / 2f, 0);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(viewPager, "translationY", locationBean == null ? 0 : locationBean.getY() - screenH / 2f + viewWidth / 2f, 0);


        // Video playback waits for the move to finish, so the first video does not start while the
        // pager is still growing; it plays whichever page is current at that moment.
        translationXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.e("translationX", "selectPosition=" + selectPosition);
                MyViewHolder holder = views.get(selectPosition);
                holder.playVideo();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.playTogether(translationXAnimator, translationYAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        animatorSet.setDuration(MediaFileConfig.DEFAULT_ANIM_DURATION);
        animatorSet.start();

    }


    /**
     * Animates the backdrop and the buttons from one dim level to another. The backdrop's image
     * alpha is the level times 255, so 0.85 gives 216; the buttons get twice the level, so they
     * reach alpha 1 once the level is 0.5.
     */
    private void dimBackground(final float from, final float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(MediaFileConfig.DEFAULT_ANIM_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        rootLayout.setImageAlpha((int) (255 * (float) valueAnimator.getAnimatedValue()));
                        imgSelect.setAlpha((float) valueAnimator.getAnimatedValue() * 2);
                        imgBack.setAlpha((float) valueAnimator.getAnimatedValue() * 2);
                    }
                }
        );
        valueAnimator.start();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Every video pauses when the screen leaves the foreground; onResume restarts nothing, so
     * playback resumes only through the page-idle callback or a tap on the video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (MyViewHolder view : views) {
            view.pauseView();
        }

    }

    /**
     * Releases every video player and cancels all downloads; views and downloadManager are both
     * still null if onCreate closed early for lack of data.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                MyViewHolder holder = views.get(i);
                if (holder != null) {
                    holder.destroy();
                }
            }
        }
        if (downloadManager != null) {
            downloadManager.cancelAll();
        }
    }


    /**
     * 有刘海时调整头部菜单的位置
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void setNotchParams() {
        // Insets are only available once the view is attached, so the check is posted to the decor
        // view; the buttons move down only when the cutout has at least one bounding rectangle.
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets == null) {
                        return;
                    }
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        return;
                    }
                    List<Rect> rectList = displayCutout.getBoundingRects();
                    if (rectList == null || rectList.size() == 0) {
                        return;
                    }
                    setTitleLocation();

                }
            });
        }

    }

    /**
     * Set in onCreate, used by download and cancelled in onDestroy.
     */
    private DownloadManager downloadManager;

    /**
     * 下载文件
     *
     * @param mediaItemInfo
     */
    private void download(MediaItemInfoHolder mediaItemInfo, int position) {
        // Starts a download of a remote item, and with no network shows only a toast. On
        // completion it marks the item as no longer downloading, posts RefreshMaterialEvent with
        // its index on the default EventBus, and refreshes the page at position in place. A video
        // gets a new cover and player and starts playing, and a picture is reloaded from the local
        // file.
        boolean networkConnected = NetWordUtils.isNetworkConnected(AppConfig.context);
        if (!networkConnected) {
            Toast.makeText(AppConfig.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (downloadManager != null) {

            // The completion callback gets a resource name, which findIndexRes matches against
            // getRealResName to find the item.
            downloadManager.enqueue(mediaItemInfo.getRealResName(), mediaItemInfo.getUrl(), mediaItemInfo.getLocalFilePath(), new DownloadListener() {
                @Override
                public void onDownloadCompleted(String resName) {
                    int index = findIndexRes(resName);
                    EventBus.getDefault().post(new RefreshMaterialEvent(index));
                    MediaItemInfoHolder data = mediaBeanList.get(index);
                    if (data == null) {
                        return;
                    }
                    data.setDownLoading(false);
                    if (mediaItemInfo.getType() == 2) {

                        // The page is looked up by the pager position captured when the download
                        // button was set up.
                        MyViewHolder holder = views.get(position);
                        holder.image_loading.setVisibility(View.GONE);
                        holder.photoView.setVisibility(View.GONE);
                        PreviewAty.this.setVideoView(holder, data.getLocalFilePath(), mediaItemInfo

                        );

                        holder.playVideo();

                    } else {
                        MyViewHolder current = views.get(position);
                        current.image_loading.setVisibility(View.GONE);

                        current.photoView.setVisibility(View.VISIBLE);
                        current.videoView.setVisibility(View.GONE);
                        Glide.with(AppConfig.context).load(data.getLocalFilePath()).into(current.photoView);


                    }
                }

                @Override
                public void onDownloadFailed(DownloadManager.DownloadStatus downloadStatus, String resName) {

                }
            }, 2);
        }

    }

    /**
     * Returns the first item whose real resource name equals the given one, or -1 when none does.
     */
    private int findIndexRes(String realResName) {
        for (int i = 0; i < mediaBeanList.size(); i++) {
            if (realResName.equals(mediaBeanList.get(i).getRealResName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks the cache checker whether the item is complete, passing the local file's length;
     * File.length gives 0 when the file is missing.
     */
    private boolean isExist(MediaItemInfoHolder mediaItemInfo) {
        File file = new File(mediaItemInfo.getLocalFilePath());
        return ResourceCacheChecker.isCached(mediaItemInfo.getRealResName(), file.length());
    }

    /**
     * Only tells whether a file exists at the path; a null or empty path counts as missing.
     */
    private boolean isExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

}
