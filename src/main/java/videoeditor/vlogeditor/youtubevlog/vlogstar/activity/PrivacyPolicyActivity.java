/*
 * Shows a policy page in a WebView under a titled bar, with the page address and title passed in
 * as intent extras. Static launchers pick either a bundled asset page, chosen by the device
 * language, or a remote page, and put the URL under POLICY and the title under NAME. On create,
 * the title is placed below the status bar or display cutout, and initData then reads both extras
 * and loads the page.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import utils.StatusBarUtil;

import com.fentalix.onlinemusic.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class PrivacyPolicyActivity extends FragmentActivityTemplate {
    private static final String POLICY = "Policy";
    private static final String NAME = "name";

    public static void goPrivacyActivityInProPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, "file:///android_asset/policy/user_policy.html");
        intent.putExtra(NAME, context.getResources().getString(R.string.pro_content_policy_04));
        context.startActivity(intent);
    }

    /**
     * Languages ar, es, pt, ru, tr and ur get a language-prefixed asset. Indonesian gets one only
     * with country ID. Example: es-MX loads es_user_policy.html, in-ID loads
     * in_ID_user_policy.html, and in with any other country, or any other language, falls back to
     * user_policy.html.
     */
    public static void goPrivacyPolicyActivityShowUserPolicy(Context context) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String uri;
        if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language) || "tr".equals(language) || "ur".equals(language)) {
            uri = "file:///android_asset/policy/" + language + "_user_policy.html";
        } else if ("in".equals(language) && "ID".equals(country)) {
            uri = "file:///android_asset/policy/" + language + "_" + country + "_user_policy.html";
        } else {
            uri = "file:///android_asset/policy/user_policy.html";
        }
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, uri);
        intent.putExtra(NAME, context.getResources().getString(R.string.pro_content_policy_04));
        context.startActivity(intent);
    }

    public static void goPrivacyPolicyActivityShowPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(POLICY, "http://www.app.example/privacy_policy.html");
        intent.putExtra(NAME, context.getResources().getString(R.string.ab_out_pro_content_tv_04));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_privacy_policy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            // Below API 28 there is no cutout to check, so the title is placed once layout
            // completes.
            StatusBarUtil.postOnLayout(this, this::setTitleLocation);
        }
        initUI();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public void setNotchParams() {
        View rootView = getWindow().getDecorView();
        if (rootView != null) {
            rootView.post(() -> {
                WindowInsets rootWindowInsets = rootView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects != null && rects.size() != 0) {
                            setTitleLocation();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout fl_title = findViewById(R.id.fl_title);
        fl_title.setVisibility(View.VISIBLE);
        fl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    private void initUI() {
        findViewById(R.id.privacy_policy_back_iv).setOnClickListener(v -> finish());
    }

    /**
     * A launch without extras passes null to setText and loadUrl. The plain WebViewClient keeps
     * link navigation inside this WebView instead of handing it to another app.
     */
    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(POLICY);
        String modelName = intent.getStringExtra(NAME);
        TextView policy_toolbar_title_tv = findViewById(R.id.policy_toolbar_title_tv);
        policy_toolbar_title_tv.setTypeface(VlogUApplication.TextFont);
        String language = Locale.getDefault().getLanguage();
        // Russian titles get a smaller size of 18, in the default scaled-pixel unit of
        // setTextSize.
        if ("ru".equals(language)) {
            policy_toolbar_title_tv.setTextSize(18);
        }
        policy_toolbar_title_tv.setText(modelName);
        WebView webView = findViewById(R.id.policy_wv);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
