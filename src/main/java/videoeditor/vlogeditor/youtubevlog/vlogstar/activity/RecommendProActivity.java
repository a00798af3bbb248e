/*
 * Implements a paywall screen with a looping background video, three plan choices (monthly,
 * yearly, one-time), and buttons that start a purchase or a restore through the BillingController
 * singleton. selectPrice stores the chosen plan index in position, and the purchase button reads
 * it to pick buyMonthly, buyYear or buyPremium. Prices are read in onResume by synchronizePrice;
 * if any price is missing, a BillingListener re-runs it on the UI thread when prices arrive. The
 * video player is created and released on a single-thread executor and started on disposeTack
 * under lock. The textureDestroyed and isPlayStart flags keep start and release in order.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alriro.googlebillng.BillingManger;
import com.fentalix.giphy.R;

import billing.BillingClient2;
import billing.BillingController;
import billing.BillingListener;

import dialog.TypefaceDialog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import app.draft.media.ClickableLinkMovement;

import payment.PaymentSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LooperLayoutManager;

import utils.DensityUtil;
import utils.NetworkUtil;
import utils.StatusBarUtil;
import utils.TaskExecutor;

public class RecommendProActivity extends FragmentActivityTemplate implements TextureView.SurfaceTextureListener {

    /**
     * Guards the restore button against repeated taps: a tap clears it, and it is set back to true
     * only when the restore listener's updateUI runs, so taps made while a restore is pending do
     * nothing.
     */
    boolean firstRestoreClick = true;

    private TextView txtSubRead;
    private ImageView videoImageError;

    /**
     * desc and then are loaded from string resources in onCreate and joined into the trial line as
     * "desc,then price unit".
     */
    private String desc;
    private String then;
    private Executor executor;
    private ImageView one_time_select;
    private ImageView month_select, year_select;
    private RelativeLayout layoutProTopBg;
    private ViewGroup layout099, layout499, layout1099;
    private TextView tv099, tv499, tv999;
    /**
     * Filled by synchronizePrice from BillingController, or with hard-coded fallback strings when
     * the controller returns an empty value.
     */
    private String monthlyPrice, yearPrice, premiumPrice;

    private TextView free_trial_des;
    private TextView continueText;
    private TextView thenBuyText;
    /**
     * Plan index: 0 monthly, 1 yearly, 2 one-time. It starts at 0, but onCreate calls
     * selectPrice(1), so yearly is the initial choice.
     */
    private int position = 0;
    private ScrollView scrollView;

    /**
     * Returns true only when all three prices came non-empty from BillingController; any empty
     * price is replaced by its fallback and makes the result false, which onResume uses to decide
     * whether to wait for a price update. Each call also rebuilds the plan labels and the
     * subscription text with its two links.
     */
    final boolean synchronizePrice() {
        boolean isVip = true;
        if (TextUtils.isEmpty(monthlyPrice = BillingController.getInstance().getMonthlyPrice())) {
            monthlyPrice = "$1.99";
            isVip = false;
        }

        if (TextUtils.isEmpty(yearPrice = BillingController.getInstance().getYearPrice())) {
            yearPrice = "$13.99";
            isVip = false;
        }
        if (TextUtils.isEmpty(premiumPrice = BillingController.getInstance().getPremiumPrice())) {
            premiumPrice = "$26.99";
            isVip = false;
        }

        // Always writes the yearly wording, whatever plan is selected. With the fallback price it
        // reads "desc,then $13.99 " followed by the year string.
        free_trial_des.setText(desc + "," + then + " " + yearPrice + " " + getString(R.string.year));

        // Each resource string is formatted with its price, e.g. per_mouth receives "$1.99" when
        // the monthly price fell back.
        String per_mouth = getString(R.string.per_mouth, monthlyPrice);
        String per_year = getString(R.string.per_year, yearPrice);
        String one_time = getString(R.string.one_time, premiumPrice);
        TextView tv2 = findViewById(R.id.tv_2);
        TextView tv4 = findViewById(R.id.tv_4);
        TextView tv10 = findViewById(R.id.tv_10);
        tv2.setText(per_mouth);
        tv4.setText(per_year);
        tv10.setText(one_time);

        // The text is built in this order: the renewal notice (Google billing only), a space, the
        // agreement link, the "and" text, the privacy link, and a period.
        final TextView subReading = findViewById(R.id.pro_sub_reading);
        SpannableString agreement = new SpannableString(getResources().getString(R.string.agreement));
        // The span covers the whole agreement string. updateDrawState lets super apply the default
        // link style first and then overrides only the color.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.goPrivacyActivityInProPolicy(RecommendProActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置颜色
                ds.setColor(Color.parseColor("#DCDCDC"));
            }
        }, 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacy = new SpannableString(getResources().getString(R.string.privacy));
        privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(RecommendProActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置颜色
                ds.setColor(Color.parseColor("#DCDCDC"));
            }
        }, 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText runs only for Google billing. For other payment sources the appends below are
        // added to whatever text the view already holds.
        if (BillingController.getInstance().getPaymentSource() == PaymentSource.GOOGLE_BILLING) {
            subReading.setText(getString(R.string.Subscription_auto_renewal_and_cancel, monthlyPrice, yearPrice, premiumPrice));
        }
        subReading.append(" ");
        subReading.append(agreement);
        subReading.append(getResources().getText(R.string.and));
        subReading.append(privacy);
        subReading.append(".");
        // The movement method delivers taps to the ClickableSpans. The view's own focus, click and
        // long-click handling is switched off.
        subReading.setMovementMethod(ClickableLinkMovement.shared());
        subReading.setFocusable(false);
        subReading.setClickable(false);
        subReading.setLongClickable(false);

        return isVip;
    }

    /**
     * Holds the 20-second purchase timeout. It is created on the thread that builds the activity
     * and is cleared by startPayment, by the buy-error listener and in onPause.
     */
    Handler waitHandler = new Handler();

    private TextureView textureView;
    private MediaPlayer mMediaPlayer;
    private Surface videoSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_recomend_layout);

        getWindow().setNavigationBarColor(Color.parseColor("#FF202020"));
        // A single thread runs player creation and release one after the other, so a release
        // queued in onSurfaceTextureDestroyed cannot overtake a creation queued earlier.
        executor = Executors.newSingleThreadExecutor();
        textureView = findViewById(R.id.texture_view);
        layout099 = findViewById(R.id.layout099);
        layout499 = findViewById(R.id.layout499);
        layout1099 = findViewById(R.id.layout1099);
        month_select = findViewById(R.id.month_select);
        year_select = findViewById(R.id.year_select);
        one_time_select = findViewById(R.id.one_time_select);
        tv099 = findViewById(R.id.tv099);
        tv499 = findViewById(R.id.tv499);
        tv499.setSelected(true);
        txtSubRead = findViewById(R.id.pro_sub_reading);
        videoImageError = findViewById(R.id.video_image_error);
        free_trial_des = findViewById(R.id.free_trial_des);
        continueText = findViewById(R.id.continue_text);

        scrollView = findViewById(R.id.layout);

        new LooperLayoutManager().setReverseLayout(true);

        findViewById(R.id.pro_back).setOnClickListener(v -> {

            finish();
            overridePendingTransition(R.anim.new_comer_rotate, R.anim.new_comer_alpha);

        });

        // Starts a purchase of the selected plan. It checks in order for network, device support
        // and an existing VIP status, and stops with a toast or dialog at the first one that
        // fails.
        findViewById(R.id.pro_restore).setOnClickListener(v -> {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!BillingController.getInstance().isSupportDevice()) {
                new TypefaceDialog(RecommendProActivity.this).show();
                return;
            }
            if (BillingController.getInstance().isVipUser()) {
                Toast.makeText(this, R.string.vip_restored, Toast.LENGTH_SHORT).show();
                return;
            }

            showProcessDialog();
            // If neither startPayment nor the buy-error listener clears this within 20000 ms, the
            // progress dialog is dismissed and the network toast is shown.
            waitHandler.postDelayed(() -> {
                dismissProcessDialog();
                Toast.makeText(this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
            }, 20000);

            // The listener is registered before the buy call, so callbacks from this purchase
            // reach it. updatePrice only hides the progress dialog and leaves the timeout pending.
            BillingController.getInstance().setupBilling(getApplicationContext(), new BillingListener() {
                @Override
                public void startPayment() {
                    waitHandler.removeCallbacksAndMessages(null);
                    dismissProcessDialog();
                }

                @Override
                public void updatePrice() {
                    dismissProcessDialog();
                }

                @Override
                public void updateUI() {
                    // runOnUiThread makes the toast and finish run on the UI thread, whichever
                    // thread calls updateUI.
                    if (BillingController.getInstance().isVipUser()) {
                        runOnUiThread(() -> {
                            Toast.makeText(RecommendProActivity.this, R.string.successful_subscription, Toast.LENGTH_LONG).show();
                            finish();
                        });

                    }
                }
            });
            if (position == 0) {
                BillingController.getInstance()
                        .buyMonthly(this);
            } else if (position == 1) {
                BillingController.getInstance()
                        .buyYear(this);
            } else if (position == 2) {
                BillingController.getInstance()
                        .buyPremium(this);
            }
        });
        // Restores earlier purchases. firstRestoreClick lets only one restore run at a time, and
        // the result is reported as a toast from updateUI.
        findViewById(R.id.pro_restore_purchases).setOnClickListener(v -> {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.please_check_network, Toast.LENGTH_SHORT).show();
                return;
            }
            if (firstRestoreClick) {
                firstRestoreClick = false;
                BillingController.getInstance().setupBilling(getApplicationContext(), new BillingListener() {
                    @Override
                    public void updatePrice() {
                    }

                    @Override
                    public void startPayment() {
                    }

                    @Override
                    public void updateUI() {
                        firstRestoreClick = true;
                        runOnUiThread(() -> {
                            if (BillingController.getInstance().isVipUser()) {
                                Toast.makeText(RecommendProActivity.this, R.string.successful_restoration, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RecommendProActivity.this, R.string.restore_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // restore is called after setupBilling, so the fresh listener is in place when the
                // result arrives.
                BillingController.getInstance().restore();
            }
        });
        // Every id must resolve to a TextView in the current layout; otherwise the cast or the
        // null view inside setTextFace throws.
        setTextFace(R.id.pro_restore_purchases, R.id.tv099, R.id.tv499, R.id.tv_2, R.id.tv_4, R.id.tv_10, R.id.continue_text,
                androidx.media.R.id.title, R.id.chose1, R.id.chose2, R.id.chose3, R.id.pro_sub_reading, R.id.free_trial_des);

        desc = getString(R.string.first_tips);
        then = getString(R.string.then);

        // Picking monthly or yearly also rewrites the trial line with that price and unit. Picking
        // one-time only calls selectPrice, which hides the trial line.
        layout099.setOnClickListener(v -> {
            selectPrice(0);
            free_trial_des.setText(desc + "," + then + " " + monthlyPrice + " " + getString(R.string.month));
        });
        layout499.setOnClickListener(v -> {
            selectPrice(1);
            free_trial_des.setText(desc + "," + then + " " + yearPrice + " " + getString(R.string.year));
        });
        layout1099.setOnClickListener(v -> {
            selectPrice(2);
        });
        // The connection is opened before the default yearly selection, which matches the yearly
        // trial text that synchronizePrice writes.
        BillingController.getInstance().connect();
        selectPrice(1);
        setupVideo();
        BillingClient2 billingManager = BillingController.getInstance().getBilling();
        // The buy-error listener is attached only when the billing client is a BillingManger. It
        // posts to the main handler, does nothing once the activity is destroyed, and otherwise
        // clears the progress dialog and the timeout before showing the dialog.
        if (billingManager instanceof BillingManger)
            ((BillingManger) billingManager).setBuyErrorListener(() -> handler.post(() -> {
                if (isDestroyed()) {
                    return;
                }
                dismissProcessDialog();
                waitHandler.removeCallbacksAndMessages(null);
                new TypefaceDialog(RecommendProActivity.this).show();
            }));
        // Created last in onCreate. The prepared callback checks it for null before queuing the
        // start.
        disposeTack = new TaskExecutor();
    }

    private void setupVideo() {
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Bound to the main looper so work posted from media and billing callbacks touches views on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskExecutor disposeTack;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pauses playback only if it is running, and catches exceptions from a player in an invalid
     * state. Removing waitHandler's callbacks also cancels a pending timeout toast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        waitHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set once when the texture's surface is destroyed. Nothing in this class resets it, so after
     * that no later surface gets a new player.
     */
    private boolean textureDestroyed;

    @Override
    protected void onResume() {
        super.onResume();
        // Caps the scroll view at five quarters of the screen height: a 2000 px screen gives 2500.
        // The check runs in a posted task after the view has been laid out. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they never exceed the cap and are left alone.
        int maxHeight = (int) (DensityUtil.getScreenHeight(activity) / 4f * 5);
        scrollView.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            if (layoutParams.height > maxHeight) {
                layoutParams.height = (int) (maxHeight);
                scrollView.setLayoutParams(layoutParams);
            }
        });
        // Resumes playback on disposeTack under lock, but only if the prepared callback has
        // already started the player once (isPlayStart).
        disposeTack.execute(() -> {
            synchronized (lock) {
                if (mMediaPlayer != null && isPlayStart) {
                    mMediaPlayer.start();
                }
            }
        });
        // If any price fell back, a listener is registered so updatePrice re-runs synchronizePrice
        // on the UI thread and replaces the fallbacks.
        if (!synchronizePrice())
            BillingController.getInstance().setupBilling(getApplicationContext(), new BillingListener() {
                @Override
                public void updatePrice() {
                    runOnUiThread(() -> synchronizePrice());
                }

                @Override
                public void startPayment() {

                }

                @Override
                public void updateUI() {

                }
            });
    }

    /**
     * Set true at the first start in the prepared callback and false after release. It is read and
     * written only while holding lock.
     */
    private boolean isPlayStart;
    private final Object lock = new Object();

    /**
     * Wraps the SurfaceTexture in a Surface, kept in videoSurface for release later, and queues
     * player setup on executor so the UI thread does not block.
     */
    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Surface surface1 = new Surface(surface);
        videoSurface = surface1;
        executor.execute(() -> {
            try {
                // Skips setup if the activity is already destroyed or the surface was torn down
                // before this queued task ran.
                if (activity.isDestroyed()) {
                    return;
                }
                if (textureDestroyed) {
                    return;
                }
                mMediaPlayer = new MediaPlayer();
                // Offset and length are passed because the raw resource is a slice of a larger
                // file. The descriptor is closed right after setDataSource returns, in a finally
                // block, so it is closed even if setDataSource fails.
                AssetFileDescriptor rawResourceFd = getResources().openRawResourceFd(R.raw.recomend_video);
                try {
                    mMediaPlayer.setDataSource(rawResourceFd.getFileDescriptor(), rawResourceFd.getStartOffset(), rawResourceFd.getLength());
                } finally {
                    rawResourceFd.close();
                }
                mMediaPlayer.setSurface(surface1);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // When preparation finishes, the placeholder image is hidden on the main thread.
                // start and looping then run on disposeTack under lock, unless the surface has
                // been destroyed in the meantime.
                mMediaPlayer.setOnPreparedListener(mp -> {
                    handler.post(() -> videoImageError.setVisibility(View.GONE));
                    if (disposeTack != null)
                        disposeTack.execute(() -> {
                            synchronized (lock) {
                                try {
                                    if (textureDestroyed) {
                                        return;
                                    }
                                    isPlayStart = true;
                                    mMediaPlayer.start();
                                    mMediaPlayer.setLooping(true);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                });
                mMediaPlayer.setOnVideoSizeChangedListener((mp, width12, height1) -> {
                    changeVideoSize();
                });
                // prepareAsync returns at once, and onPrepared fires later. Any exception in setup
                // is caught here and only printed.
                mMediaPlayer.prepareAsync();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // The flag is set on the UI thread before anything is queued, so a creation task or a
        // prepared callback that has not yet run sees it and never starts the player.
        textureDestroyed = true;
        // Runs on the same executor as creation, so it always follows a creation queued earlier.
        // The player is stopped and released under lock, and the Surface is released after the
        // player that draws into it.
        executor.execute(() -> {
            try {
                synchronized (lock) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        isPlayStart = false;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (videoSurface != null) {
                videoSurface.release();
            }
        });
        // Returning true means the view releases the SurfaceTexture itself, and no more frames are
        // drawn into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    private int topMargin;

    /**
     * Sizes the texture to cover its view while keeping the video's aspect ratio. Example: view
     * 1080x1920 with a 1920x1080 video gives ratios 1.78 and 0.56, so the height is kept at 1920
     * and the width becomes 1920*1.78 = 3413.
     */
    public void changeVideoSize() {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int scaledHeight = viewHeight;
        int scaledWidth = viewWidth;
        float videoProportion = (float) videoWidth / (float) videoHeight;
        float screenProportion = (float) viewWidth / (float) viewHeight;
        // Ratios within 0.03 of each other count as equal, and the view size is used unchanged.
        if (Math.abs(videoProportion - screenProportion) < 0.03D) {
            scaledWidth = viewWidth;
            scaledHeight = viewHeight;
        } else if (viewWidth > viewHeight) {
            scaledWidth = viewWidth;
            scaledHeight = (int) ((float) scaledWidth / videoProportion);
        } else {
            scaledHeight = viewHeight;
            scaledWidth = (int) ((float) scaledHeight * videoProportion);
        }

        // Widens the video to the full screen width when scaling left it narrower, and recomputes
        // the height from the ratio.
        if (scaledWidth < screenWidth) {
            scaledHeight = (int) ((float) screenWidth / videoProportion);
            scaledWidth = screenWidth;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        params.width = scaledWidth;
        params.height = scaledHeight;
        // BELOW is removed so the texture is placed from the parent's top edge, where a negative
        // top margin shifts it up.
        params.removeRule(RelativeLayout.BELOW);
        // The margin is computed only while it is 0, and a positive result is clamped to 0, so the
        // video is never pushed down. Example: view height 600 and scaled height 1080 give -480,
        // which is kept for later calls.
        if (topMargin == 0) {
            topMargin = viewHeight - scaledHeight;

        }
        if (topMargin > 0)
            topMargin = 0;
        params.topMargin = topMargin;
        textureView.setLayoutParams(params);
    }

    /**
     * Updates the stored index, the three radio images, the red highlight and the trial line's
     * visibility. Only 0, 1 and 2 have a branch; any other value changes nothing.
     */
    public void selectPrice(int position) {
        if (position == 0) {
            this.position = 0;
            month_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector)
            );

            year_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));
            one_time_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));

            layout099.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_red));
            layout499.setBackground(null);
            layout1099.setBackground(null);

            free_trial_des.setVisibility(View.VISIBLE);
            continueText.setText(R.string.first_tips);
            continueText.setText(R.string.subscribe_btn_normal);
            return;
        }
        if (position == 1) {
            this.position = 1;
            month_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));
            year_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector));
            one_time_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));

            layout099.setBackground(null);
            layout499.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_red));
            layout1099.setBackground(null);

            free_trial_des.setVisibility(View.VISIBLE);
            continueText.setText(R.string.first_tips);
            continueText.setText(R.string.subscribe_btn_normal);
            return;
        }
        if (position == 2) {
            this.position = 2;
            month_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));
            year_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unselector));
            one_time_select.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selector));

            layout099.setBackground(null);
            layout499.setBackground(null);
            layout1099.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_red));

            // The one-time plan has no trial, so the trial description is hidden.
            free_trial_des.setVisibility(View.GONE);
            continueText.setText(R.string.subscribe_btn_normal);
        }
    }

    /**
     * Each id is looked up twice, once to set the app-wide font and once to force left-to-right
     * text direction.
     */
    public void setTextFace(int... resId) {
        for (int i = 0; i < resId.length; i++) {
            ((TextView) findViewById(resId[i])).setTypeface(VlogUApplication.TextFont);
            ((TextView) findViewById(resId[i])).setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Shows the title container and pads it by the status bar height so its content sits below the
     * status bar.
     */
    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout layout_pro = (FrameLayout) findViewById(R.id.title_new_year_back);
        layout_pro.setVisibility(View.VISIBLE);
        layout_pro.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

}
