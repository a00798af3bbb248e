/*
 * Drives the settings screen: onCreate hides the status bar, inflates the layout and wires each
 * row to its action, such as picking the save folder, feedback, rating, policy pages, license
 * links, a hashtag preference and cache clearing on a worker thread. The folder choice goes out to
 * a chooser under request code 210 and comes back through onActivityResult, which writes it to
 * AppConfig and preferences. Purchase restore runs through clickRestore, which retries every 3
 * seconds on the shared main-thread handler until billing has a payment source, and onDestroy
 * drops those pending posts. onResume hides the upgrade banner for VIP users.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import config.AppConfig;

import biz.renvania.materialtracks.VideoIconPool2;

import com.bumptech.glide.Glide;
import com.fentalix.filebrowser.FolderChooserAty;
import com.fentalix.mediafilemanage.utils.VideoIconPool;

import billing.BillingController;
import billing.BillingListener;

import java.io.File;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.rate.dialog.RateDialog;

import feedback.FeedbackCallback;
import feedback.FeedbackHelper;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.NetworkUtil;
import utils.PrefsHelper;
import utils.StatusBarUtil;

/**
 * 设置界面
 */
public class SettingActivity extends FragmentActivityTemplate {

    private TextView pathTxt;
    private View btnHashtag;
    /**
     * Main-looper handler shared by clickRestore retries and the billing callback; onDestroy
     * clears it so no retry or toast runs after the screen is gone.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getDecorView().getWindowInsetsController();
            // The controller may be null, in which case the status bar is left as it is.
            if (controller != null) {
                // 隐藏状态栏
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_setting);

        // When SysConfig.isArabic is set, setScaleBack swaps in a horizontally mirrored back
        // arrow.
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        findViewById(R.id.top_back_btn_view).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.recommend_pro).setOnClickListener(v -> {
            startActivity(new Intent(this, RecommendProActivity.class));
            // Slides the next screen in from the right while this one slides out to the left.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        });

        findViewById(R.id.upgrade).setOnClickListener(v -> {
            // Without a network only a toast is shown; otherwise a known VIP gets an immediate
            // success toast, anyone else gets the progress dialog, and both paths go on to
            // clickRestore, whose updateUI callback dismisses the dialog and reports the final
            // status.
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (BillingController.getInstance().isVipUser()) {
                    Toast.makeText(this, R.string.upgrade_success, Toast.LENGTH_SHORT).show();
                } else {
                    showProcessDialog();
                }

                clickRestore();

            } else {
                Toast.makeText(this, R.string.please_check_you_network, Toast.LENGTH_SHORT).show();
            }
        });

        pathTxt = (TextView)findViewById(R.id.setting_path_txt);

        // A null or empty AppConfig.savedPath falls back to the app-named folder under external
        // storage, for display only; nothing is written back here.
        String savedPath = AppConfig.savedPath;
        if (savedPath==null || savedPath.equals("")) {
            savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+AppConfig.appName;
        } else {
            savedPath = AppConfig.savedPath;
        }

        pathTxt.setText(savedPath);
        // Request code 210 must match the check in onActivityResult, which reads the chosen path
        // back.
        pathTxt.setOnClickListener(v -> startActivityForResult(new Intent(this, FolderChooserAty.class), 210));

        TextView versionTV = (TextView) findViewById(R.id.version_code);
        versionTV.setText(getVersion());

        // 反馈
        findViewById(R.id.set_fck).setOnClickListener(v -> FeedbackHelper.showFeedback(this));
        // 评价
        findViewById(R.id.set_rate).setOnClickListener(v -> {
            try {
                // The rate dialog opens in its Suggest state, and feedback text typed there is
                // handed to toMailFeedback; exceptions from showing it are swallowed, leaving the
                // screen as it was.
                FeedbackHelper.showRateDialog(this, RateDialog.RateState.Suggest, new FeedbackCallback() {
                    @Override
                    public void startFeedback(String text) {
                        toMailFeedback(SettingActivity.this, text);
                    }
                });
            } catch (Exception ignored) {
            }
        });

        //hashtag
        btnHashtag = findViewById(R.id.hash_tag);
        btnHashtag.setOnClickListener(v -> {
            // The preference counts as on when unset (null) or "y"; a click writes the opposite
            // value and mirrors it in the button's selected state.
            String y = PrefsHelper.getString(this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG);
            if (y==null || "y".equals(y)) {
                PrefsHelper.putString(this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG, "n");
                btnHashtag.setSelected(false);
            } else {
                PrefsHelper.putString(this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG, "y");
                btnHashtag.setSelected(true);
            }
        });


        findViewById(R.id.open_source_license).setOnClickListener(v -> {
            });

        // On first run the unset value is written as "y", so the on default is persisted before
        // the button state is applied.
        String y = PrefsHelper.getString(this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG);
        if (y==null || "y".equals(y)) {
            PrefsHelper.putString(this, SysConfig.SYSCONFIG_TAG, SysConfig.HASHTAG_TAG, "y");
            btnHashtag.setSelected(true);
        } else {
            btnHashtag.setSelected(false);
        }
        findViewById(R.id.hash_tag).setVisibility(View.GONE);

        PrefsHelper.putBoolean(this,"SETTING_RED_DOT","SETTING_RED_DOT_KEY",true);

        setTextFont(R.id.top_back_title,R.id.recommend_tv,
                R.id.version_code,R.id.upgrade_desc,
                R.id.update_tv,R.id.version_tv);

        // 升级文字 自适应
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
                (TextView) findViewById(R.id.upgrade_desc), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // The upgrade text shrinks uniformly between 2sp and 14sp in 1sp steps to fit its box; the
        // subtitle below uses the same scheme capped at 8sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                (TextView) findViewById(R.id.upgrade_desc), 2, 14, 1, TypedValue.COMPLEX_UNIT_SP);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(
                (TextView) findViewById(R.id.upgrade_subtitle), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                (TextView) findViewById(R.id.upgrade_subtitle), 2, 8, 1, TypedValue.COMPLEX_UNIT_SP);

        findViewById(R.id.set_to_rate).setOnClickListener(v -> {
            try {
                // If no installed app handles the view intent, startActivity throws and the catch
                // shows the no-browser toast instead.
                Uri uri = Uri.parse("https://support.google.com/googleplay/answer/7018481");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(SettingActivity.this, R.string.no_browser_toast, Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.rl_privacy_policy).setOnClickListener(v -> {
            PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(SettingActivity.this);
        });

        findViewById(R.id.rl_user_policy).setOnClickListener(v -> {
            PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(SettingActivity.this);
        });

        findViewById(R.id.commercial_font_license).setOnClickListener(v -> {
            try {
                Uri uri = Uri.parse("http://vendor.example/font_license_240619.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(SettingActivity.this, R.string.no_browser_toast, Toast.LENGTH_SHORT).show();
            }
        });

        // Clearing runs on a new thread because Glide's clearDiskCache must not run on the main
        // thread and the pool releases touch disk; this local handler, created on the main thread
        // inside the click, brings the dialog dismissal and toast back to the UI.
        findViewById(R.id.clear_data).setOnClickListener(v -> {
            final Handler handler = new Handler();
            final VideoIconPool pool = VideoIconPool.getSingleton();
            // peekInstance may return null, which is why its release is guarded below.
            final VideoIconPool2 iconPool2 = VideoIconPool2.peekInstance();
            showProcessDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //清掉glide缓存
                    Glide.get(AppConfig.context).clearDiskCache();
                    // 再清掉
                    pool.release();
                    //释放磁盘缓存
                    pool.clearDiskCache();
                    //清掉素材使用图片流的缓存
                    if (iconPool2 != null)
                        iconPool2.release();
                    // Only the direct entries of the .tmpb folder are removed; see deleteCache.
                    deleteCache(AppConfig.cacheDir + "/.tmpb");//视频中间文件
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                            Toast.makeText(SettingActivity.this, R.string.clear_data_hint, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).start();
        });
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post, including a scheduled clickRestore retry, so none runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Deletes each direct entry of cacheRoot and keeps the folder itself; a missing or unreadable
     * folder makes listFiles return null and nothing happens, and File.delete reports failure by
     * returning false, which is ignored, so a non-empty subfolder stays.
     */
    private void deleteCache(String cacheRoot) {
        File cacheF = new File(cacheRoot);
        File[] files = cacheF.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 210 is handled, and a null or empty path keeps the
        // old setting; the path and its root go to AppConfig for the running process and to
        // preferences for later launches.
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == 210) {
                String rPath = data.getStringExtra("data");
                String rootPath = data.getStringExtra("rootPath");
                if (!(rPath == null || rPath.equals(""))){
                    AppConfig.savedPath = rPath;
                    AppConfig.savedRootPath = rootPath;
                    PrefsHelper.putString(this, "select_folder_save_prefs_name", "select_folder_save_key", rPath);
                    PrefsHelper.putString(this, "select_folder_save_root_path", "select_folder_save_root_path_key", rootPath);
                    pathTxt.setText(rPath);
                }
            }
        }
    }

    /**
     * Draws the arrow into a same-size bitmap through a mirror matrix: setScale(-1, 1) maps x to
     * -x and postTranslate adds the width, so with width 48 a pixel at x=10 lands at 38.
     */
    private void setScaleBack() {
        ImageView icon = (ImageView) findViewById(R.id.top_back_btn);
        Bitmap scr = BitmapFactory.decodeResource(getResources(), R.drawable.top_arrow1);
        Bitmap bitmap = Bitmap.createBitmap(scr.getWidth(), scr.getHeight(), scr.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(scr.getWidth(), 0);
        canvas.drawBitmap(scr, matrix, paint);
        icon.setImageBitmap(bitmap);
    }

    //反馈
    public static void toMailFeedback(Activity activity,String message){
        try{
            String[] toEmails = {"feedback@vendor.example"};
            String[] ccEmails = new String[0];
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            if(BillingController.initInstance(VlogUApplication.context).isVipUser()) {
                toEmails[0] = "feedback+vip@vendor.example";
            }else{
                toEmails[0] = "feedback@vendor.example";
            }
            intent.putExtra("android.intent.extra.EMAIL", toEmails);
            intent.putExtra("android.intent.extra.CC", ccEmails);
            String subject = "Feedback to "+ AppConfig.appName;
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", message);
            intent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersion() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            String version = info.versionName;
            String appName = AppConfig.appName;
            // Result is the app name, a space and versionName, e.g. name V with versionName 1.2
            // gives "V 1.2"; an unknown package yields an empty string.
            return appName + " " + version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Until getPaymentSource is non-null, restore is retried every 3000 ms on handler; once it is
     * set, a listener is registered and restore() starts.
     */
    private void clickRestore(){
        if(BillingController.getInstance().getPaymentSource() != null){
            BillingController.getInstance().setupBilling(getApplicationContext(), new BillingListener() {

                @Override
                public void updateUI() {
                    // The work is posted to handler so the dialog and toasts run on the main
                    // thread; setting billing up again with a null listener detaches this one
                    // before the VIP status is reported.
                    handler.post(()->{
                        BillingController.getInstance().setupBilling(getApplicationContext(),null);
                        dismissProcessDialog();
                        if(BillingController.getInstance().isVipUser()) {
                            Toast.makeText(SettingActivity.this, R.string.upgrade_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, R.string.no_upgrade_items, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void startPayment() {
                }

                @Override
                public void updatePrice() {

                }
            });
            // Started only after the listener is registered, so its updateUI call reaches this
            // screen.
            BillingController.getInstance().restore();
        }else {
                handler.postDelayed(this::clickRestore,3000);
        }
    }

    /**
     * Applies VlogUApplication.TextFont to each listed view in order; an id missing from the
     * layout makes findViewById return null and the call throws.
     */
    public void setTextFont(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView textView = findViewById(ids[i]);
            textView.setTypeface(VlogUApplication.TextFont);
        }
    }

    /**
     * Shows the top bar and pads it down by the status bar height so its content starts below the
     * status bar area.
     */
    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout topTitle = findViewById(R.id.top_root);
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is hidden only when billing reports a supported device and a VIP user;
        // checking on each resume picks up a purchase made while another screen was open, and
        // nothing here shows it again.
        if (BillingController.getInstance().isSupportDevice()) {
            if (BillingController.getInstance().isVipUser()) {
                findViewById(R.id.fl_top).setVisibility(View.GONE);
            }
        }
    }
}
