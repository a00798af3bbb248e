/*
 * Runs the app's home screen: it wires the setting, help and upgrade buttons, checks the saved
 * output folder, starts ad consent, and gates the edit, studio and collage entries behind storage
 * or media permissions. Permission checks go through requestPermission; if permission is missing,
 * the system result arrives in onRequestPermissionsResult, which re-checks on a worker thread and
 * then calls the same click methods. Billing readiness drives onBillLoaded, which refreshes the
 * VIP icon and runs the one-shot upgrade prompt. The isShowActivity flag, set in onResume and
 * cleared in onPause, stops delayed work from acting while the screen is hidden.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.AdManager;

import billing.BillingController;

import biz.renvania.component.aicut.AICutUpdateDialog;

import config.AppConfig;

import com.fentalix.mediafilemanage.utils.XClickUtil;
import com.fentalix.onlinemusic.R;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import pool.ObjectPool;

import app.storage.ExternalStorageUtils;

import utils.PrefsHelper;
import utils.StatusBarUtil;
import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoSaveSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;

public class HomeActivity extends FragmentActivityTemplate {
    private static final String HOME_FEATURE_KEY = "new_home_feature";
    private static final int HOME_FEATURE_KEY_CODE = 1;
    public static final String UPDATE_KEY = "update_key";
    public static final int UPDATE_KEY_CODE = 202003;
    /**
     * 86400 * 1000 = 86,400,000 milliseconds, which fits in an int before widening to long.
     */
    public final static long ONE_DAY = 86400 * 1000; //24小时
    /**
     * Set after the delayed upgrade screen is launched, and cleared again on the next onResume.
     */
    private boolean showBillHolderActivity;
    private TaskExecutor disposeTack;
    private long mExitTime;
    private boolean isDestroy = false;
    /**
     * Main-looper handler: background callbacks post UI work here, and onDestroy clears every
     * pending runnable on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public static final int PERMISSION_DRAFT_REQ_CODE = 564;
    public static final int PERMISSION_EDIT_REQ_CODE = 565;
    public static final int PERMISSION_COLLAGE_REQ_CODE = 566;
    private View btnStart, btnStudio, btnCollage;
    private View imgSetting, imgHelp, imgPro;
    private View settingRedDot, helpRedDot;
    private ImageView imgVip;
    private RelativeLayout rlBgView;

    private View adView;
    private Runnable showBillingRun;
    private boolean isShowActivity;

    /**
     * On devices below API 33, or when the app targets below 33, either legacy storage permission
     * is enough. Otherwise all three media permissions must be granted, so one denied type returns
     * false. Camera is never checked here, even though requestPermission asks for it.
     */
    private boolean checkSelfPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_home);
        getWindow().setNavigationBarColor(Color.parseColor("#41739B"));

        disposeTack = new TaskExecutor();

        btnStart = findViewById(R.id.btnStart);
        btnStudio = findViewById(R.id.btnStudio);
        btnCollage = findViewById(R.id.btnCollage);
        imgSetting = findViewById(R.id.imgSetting);
        imgHelp = findViewById(R.id.imgHelp);
        imgPro = findViewById(R.id.imgPro);
        settingRedDot = findViewById(R.id.settingRedDot);
        helpRedDot = findViewById(R.id.helpRedDot);
        rlBgView = findViewById(R.id.rlBgView);
        adView = findViewById(R.id.ad_view);
        imgVip = findViewById(R.id.icon_vip);

        imgSetting.setOnClickListener(v -> {
            if (!XClickUtil.isFastDoubleClick(v)) {
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
            }
        });

        imgPro.setOnClickListener(v -> {
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }

            if (VlogUApplication.context != null && BillingController.getInstance().isSupportDevice() && BillingController.getInstance().isVipUser()) {
                toMailFeedback(this);
            } else {
                startActivity(new Intent(HomeActivity.this, RecommendProActivity.class));
                overridePendingTransition(R.anim.app_anim_trans_top_in, R.anim.app_anim_trans_top_out);
            }
        });

        imgHelp.setOnClickListener(v -> {
            if (!XClickUtil.isFastDoubleClick(v)) {
                startActivity(new Intent(HomeActivity.this, HelpActivity.class));
            }
        });

        // A saved folder that can no longer be ensured is reset in memory and in both preference
        // entries, so later saves fall back to an empty path; the toast tells the user.
        if (!TextUtils.isEmpty(AppConfig.savedPath) &&
                !ExternalStorageUtils.ensureExternalDir(this, AppConfig.savedRootPath, AppConfig.savedPath)) {
            AppConfig.savedPath = "";

            AppConfig.savedRootPath = "";
            PrefsHelper.putString(HomeActivity.this, "select_folder_save_prefs_name", "select_folder_save_key", "");
            PrefsHelper.putString(HomeActivity.this, "select_folder_save_root_path", "select_folder_save_root_path_key", "");

            Toast.makeText(HomeActivity.this, getResources().getString(R.string.app_path_invalid), Toast.LENGTH_LONG).show();
        }

        // The guide circle stays visible until clickCollage stores HOME_FEATURE_KEY_CODE (1) under
        // this key.
        int key = PrefsHelper.getInt(this, "Tag", HOME_FEATURE_KEY);
        if (key != HOME_FEATURE_KEY_CODE) {
            View guideRedCircle = findViewById(R.id.guideRedCircle);
            guideRedCircle.setVisibility(View.VISIBLE);
        }

        Application application = getApplication();
        // The first callback preloads an ad and the second shows one; both are posted to the main
        // handler before touching AdManager, which may return null.
        if (application instanceof VlogUApplication) {
            ((VlogUApplication) application).iniConsentRequest(this,
                    () -> handler.post(() -> {
                        AdManager adManager = AdManager.getInstance();
                        if (adManager != null) {
                            adManager.preload(getApplicationContext());
                        }
                    }), () -> handler.post(() -> {
                        AdManager adManager = AdManager.getInstance();
                        if (adManager != null) {
                            adManager.show(getApplicationContext());
                        }
                    })
            );
        }

        // Built here but run only once, from onBillLoaded. A stored count of 2 or more, with the
        // last stored show time less than 3 days ago, suppresses the prompt. Example: count 2,
        // shown 1 day ago, diff 1, so nothing happens. Count 1 gives a prompt after 1800 ms.
        showBillingRun = () -> {
            int count = PrefsHelper.getInt(VlogUApplication.context, "subscription_new", "APP_OPEN_COUNT");
            long timestamp = PrefsHelper.getLong(VlogUApplication.context, "subscription_show_time", "timestamp", 0L);
            long time = System.currentTimeMillis();
            // Whole days since the last stored show; with the default timestamp 0 this is very
            // large, so the first show always records the time.
            long diff = (time - timestamp) / (86400 * 1000);
            if (this.isShowActivity && !this.isFinishing()) {
                if (2 <= count && diff < 3) {
                    //不显示
                } else {
                    // The delay is re-checked against VIP status and visibility because both may
                    // change within the 1800 ms.
                    handler.postDelayed(() -> {
                        if (VlogUApplication.context == null) return;
                        if (BillingController.getInstance().isVipUser()) return;
                        if (this.isShowActivity) {
                            startActivity(new Intent(HomeActivity.this, RecommendProActivity.class));
                            overridePendingTransition(R.anim.app_anim_trans_top_in, R.anim.app_anim_trans_top_out);
                            // The time is stored only when at least 3 days have passed, so a
                            // prompt shown on the early-count path keeps the older timestamp.
                            if (diff >= 3) {
                                disposeTack.execute(() -> PrefsHelper.putMap(HomeActivity.this, "subscription_show_time", new HashMap<String, Long>() {{
                                    put("timestamp", time);
                                }}));
                            }

                            this.showBillHolderActivity = true;
                        }
                    }, 1800);
                }
            }
        };

        // When both save holders are still filled, the share screen is reopened 100 ms after
        // creation.
        if (VideoSaveSwap.projectX != null && VideoSaveSwap.recorder != null) {
            handler.postDelayed(() -> startActivity(new Intent(HomeActivity.this.activity, ShareActivity.class)), 100);
        }
    }

    /**
     * Only acts while visible and once billing has a payment source; an unsupported device always
     * gets the non-VIP icon.
     */
    private void checkVIP() {
        if (!isShowActivity) return;
        if (VlogUApplication.context != null && BillingController.getInstance().getPaymentSource() != null) {
            if (BillingController.getInstance().isSupportDevice()) {
                if (BillingController.getInstance().isVipUser()) {
                    imgVip.setImageResource(R.mipmap.ic_home_vip);
                } else {
                    imgVip.setImageResource(R.mipmap.ic_home_unvip);
                }
            } else {
                imgVip.setImageResource(R.mipmap.ic_home_unvip);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Billing is disconnected before the superclass teardown, and pending handler work is
        // dropped so delayed prompts, dialogs and the share launch cannot run on a destroyed
        // activity.
        BillingController.getInstance().disconnect();
        super.onDestroy();
        ProjectDraftXManager.getInstance().release();
        //释放Runnable
        handler.removeCallbacksAndMessages(null);
        ObjectPool.getInstance().release();
        EventBus.getDefault().unregister(this);

        // Counts destroyed home screens, but only while the count is at most 2, so it stops at 3.
        // Example: 0, 1, 2, 3, then it stays at 3. The upgrade prompt reads this count.
        try {
            int count = PrefsHelper.getInt(VlogUApplication.context, "subscription_new", "APP_OPEN_COUNT");
            if (count <= 2) {
                PrefsHelper.putInt(VlogUApplication.context, "subscription_new", "APP_OPEN_COUNT", ++count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        isShowActivity = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (premissionThread != null) return;

        premissionThread = new Thread(() -> {
            boolean canRun = true;
            String[] reqPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            for (String permission : reqPermissions) {
                if (ContextCompat.checkSelfPermission(HomeActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    canRun = false;
                    break;
                }
            }

            // Without the media permissions, the legacy storage permission is enough
            if (!canRun) {
                int permissionResult = ContextCompat.checkSelfPermission(HomeActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    canRun = false;

                    // The toast is posted because this code runs off the main thread.
                    handler.post(() -> Toast.makeText(HomeActivity.this, getResources().getString(R.string.open_camera_sdcard_permission_tip), Toast.LENGTH_LONG).show());
                } else {
                    canRun = true;
                }
            }

            // Only the three known request codes lead anywhere; each click method posts its own
            // launch to the main handler.
            if (canRun) {
                if (requestCode == PERMISSION_EDIT_REQ_CODE) {
                    clickEdit();
                } else if (requestCode == PERMISSION_DRAFT_REQ_CODE) {
                    clickDraft();
                } else if (requestCode == PERMISSION_COLLAGE_REQ_CODE) {
                    clickCollage();
                }
            }

            premissionThread = null;
        });

        premissionThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowActivity = true;

        btnStart.setOnClickListener(view -> {
            // A false result means the system dialog was shown, and the launch then happens from
            // onRequestPermissionsResult.
            boolean per = requestPermission(PERMISSION_EDIT_REQ_CODE);

            if (per) {
                clickEdit();
                btnStart.setOnClickListener(null);
            }

        });

        btnStudio.setOnClickListener(view -> {
            boolean per = requestPermission(PERMISSION_DRAFT_REQ_CODE);
            if (per) {
                clickDraft();
                btnStudio.setOnClickListener(null);
            }

        });

        btnCollage.setOnClickListener(view -> {
            boolean per = requestPermission(PERMISSION_COLLAGE_REQ_CODE);
            if (per) {
                clickCollage();
                btnCollage.setOnClickListener(null);
            }
        });

        // If billing is not ready, the application's init listener posts onBillLoaded to the main
        // thread once billing loads.
        if (BillingController.getInstance().getPaymentSource() != null) {
            this.onBillLoaded();
        } else {
            Application application = getApplication();
            if (application instanceof VlogUApplication) {
                ((VlogUApplication) application).setBillInitListener(() -> {
                    handler.post(this::onBillLoaded);
                });
            }
        }

        if (this.showBillHolderActivity) {
            this.showBillHolderActivity = false;
        }
    }

    private void showBillActivity() {
    }

    /**
     * showBillingRun is nulled after it is handed to the executor, so the upgrade check runs at
     * most once per activity instance, even across resumes.
     */
    private void onBillLoaded() {
        checkVIP();
        if (this.showBillingRun != null) {
            disposeTack.execute(this.showBillingRun);
            showBillingRun = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager adManager = AdManager.getInstance();
        // Preloads again on each start only when AdManager reports that a preload is needed.
        if (adManager != null && adManager.shouldPreload()) {
            adManager.preload(this.getApplicationContext());
        }
    }

    /**
     * Returns true only if access is already granted; otherwise it asks for the set that matches
     * the SDK rule in checkSelfPermission, plus camera, and returns false.
     */
    public boolean requestPermission(int code) {
        boolean allow = checkSelfPermission();
        if (!allow) {
            String[] permissions;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.CAMERA
                };
            }

            ActivityCompat.requestPermissions(this, permissions, code);
            return false;
        }
        return allow;
    }

    /**
     * Opens the gallery with type 18, EditActivity as the next screen and this screen as the back
     * target, in project mode 6. clickCollage differs only in using mode 7.
     */
    private void clickEdit() {
        handler.post(() -> {
            Intent intent = new Intent(HomeActivity.this, VideoManageActivity.class);
            intent.putExtra("gallery_type_key", 18);
            intent.putExtra("gallery_next_activity", EditActivity.class);
            intent.putExtra("gallery_back_activity", HomeActivity.class);
            intent.putExtra("project_mode_type_key", 6);
            startActivity(intent);
        });
    }

    /**
     * Opens the studio with gallery type 17; posting keeps the launch on the main thread when
     * called from the permission thread.
     */
    private void clickDraft() {
        handler.post(() -> {
            Intent intent = new Intent(HomeActivity.this, StudioActivity.class);
            intent.putExtra("gallery_type_key", 17);
            startActivity(intent);
        });
    }

    private void clickCollage() {
        handler.post(() -> {
            Intent intent = new Intent(HomeActivity.this, VideoManageActivity.class);
            intent.putExtra("gallery_type_key", 18);
            intent.putExtra("gallery_next_activity", EditActivity.class);
            intent.putExtra("gallery_back_activity", HomeActivity.class);
            intent.putExtra("project_mode_type_key", 7);
            startActivity(intent);

            // On the first collage launch the flag is stored, and the guide circle is hidden 1000
            // ms later, after the next screen has started.
            int key = PrefsHelper.getInt(this, "Tag", HOME_FEATURE_KEY);
            if (key != HOME_FEATURE_KEY_CODE) {
                PrefsHelper.putInt(this, "Tag", HOME_FEATURE_KEY, HOME_FEATURE_KEY_CODE);
                handler.postDelayed(() -> {
                    View guideRedCircle = findViewById(R.id.guideRedCircle);
                    guideRedCircle.setVisibility(View.GONE);
                }, 1000);
            }
        });
    }

    /**
     * Adds move to the current top margin; the child must have RelativeLayout params or the cast
     * throws. Example: a margin of 20 with move -8 becomes 12.
     */
    public void setViewToTopParams(View child, int move) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        int topMargin = params.topMargin;
        params.topMargin = topMargin + move;
        child.setLayoutParams(params);

    }

    /**
     * Sets an absolute height in pixels and, like setViewToTopParams, needs RelativeLayout params.
     */
    public void setViewHeightParams(View child, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
        params.height = height;
        child.setLayoutParams(params);
    }

    /**
     * After a 1000 ms delay the dialog is shown at most once ever: the flag is written before
     * showing, and a destroyed or hidden screen skips this attempt without setting it.
     */
    public void showAiCutDialog() {
        handler.postDelayed(() -> {
            if (HomeActivity.this.isDestroyed() || !HomeActivity.this.isShowActivity) return;

            boolean aiCut = PrefsHelper.getBoolean(HomeActivity.this, "new_function", "ai_cut", false);
            if (aiCut) return;
            PrefsHelper.putBoolean(HomeActivity.this, "new_function", "ai_cut", true);

            AICutUpdateDialog dialog = new AICutUpdateDialog();
            dialog.setOnViewCreatedListener(view -> {
                TextView tvCutTips = view.findViewById(R.id.tvCutTips);
                tvCutTips.setTypeface(VlogUApplication.TextFont);

                TextView tvUpdateContent = view.findViewById(R.id.tvUpdateContent);
                tvUpdateContent.setTypeface(VlogUApplication.TextFont);

                TextView btnUpdateNow = view.findViewById(R.id.btnUpdateNow);
                btnUpdateNow.setTypeface(VlogUApplication.TextFont);

                ImageView ivUpdateBg = view.findViewById(R.id.ivUpdateBg);
                ivUpdateBg.setImageResource(R.mipmap.update_top_bg);

                ImageView ivUpdateBtn = view.findViewById(R.id.ivUpdateBtn);
                ivUpdateBtn.setImageResource(R.mipmap.btn_update_bg);

                // The update button dismisses the dialog and follows the same permission path as
                // the start button.
                btnUpdateNow.setOnClickListener(v -> {
                    dialog.dismiss();
                    boolean per = requestPermission(PERMISSION_EDIT_REQ_CODE);
                    if (per) {
                        clickEdit();
                    }
                });
            });

            dialog.show(this.getSupportFragmentManager(), "AICutUpdateDialog");
        }, 1000);
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();

        FrameLayout fl_title = findViewById(R.id.fl_title);
        fl_title.setVisibility(View.VISIBLE);
        fl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Non-null only while a permission re-check thread runs; it is reset at the end of that
     * thread.
     */
    private Thread premissionThread;

    /**
     * Builds a multiple-send mail intent with type message/rfc822 and shows a chooser; any
     * Throwable, such as having no mail app, is only printed.
     */
    private void toMailFeedback(Activity context) {
        try {
            String[] to = {"feedback+vip@app.example"};
            String[] cc = new String[0];
            Intent email_intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            email_intent.putExtra(Intent.EXTRA_EMAIL, to);
            email_intent.putExtra(Intent.EXTRA_CC, cc);
            email_intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + AppConfig.appName);
            email_intent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(email_intent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
