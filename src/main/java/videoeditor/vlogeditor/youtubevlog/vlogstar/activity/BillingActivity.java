/*
 * Presents three membership offers (monthly, yearly, one-time), starts purchases or restores
 * through the BillingController singleton, and shows store-specific subscription terms with links
 * to the terms of use and privacy policy. onCreate connects billing, wires the views and applies
 * the app font, and each onResume resizes the offer cards on wide screens and refills the prices.
 * Every purchase, restore or Huawei activity result first registers a new BillingListener with
 * setupBilling and then calls into billing. That listener's updateUI closes the screen once the
 * user is VIP, and a successful purchase or restore also posts RemoveOpenAdEvent. The fields
 * waitHandler, firstRestoreClick and isOne carry state between these callbacks.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import utils.NetworkUtil;
import utils.DensityUtil;
import utils.StatusBarUtil;

import dialog.TypefaceDialog;

import java.util.Locale;

import events.RemoveOpenAdEvent;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import org.greenrobot.eventbus.EventBus;

import billing.BillingListener;
import billing.BillingController;
import com.alriro.googlebillng.BillingManger;
import payment.PaymentSource;

import click.ClickGuard;
import android.text.method.LinkMovementMethod;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class BillingActivity extends FragmentActivityTemplate {

    static final String TAG = "BillingActivity";
    private VideoView videoView;
    /**
     * Cleared when a restore starts and set again only in the restore listener's updateUI, so
     * further restore taps are ignored while a restore is pending.
     */
    private boolean firstRestoreClick = true;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the activity.
     * It holds purchaseMember's 20-second timeout, which startPayment removes.
     */
    private Handler waitHandler = new Handler();
    /**
     * Lets the success toast and the RemoveOpenAdEvent fire once even if updateUI runs more than
     * once after the purchase; finish() still runs on every VIP callback.
     */
    private boolean isOne = true;

    /**
     * Selects which BillingController buy method purchaseMember calls.
     */
    private enum MEMBER_TYPE {MONTH, YEAR, ONE_TIME}

    /**
     * Returns the index of the first ASCII digit ('0' is 48, '9' is 57), used to split a formatted
     * price into its currency prefix and amount. For "US$4.99" it returns 3. It returns 0 for null
     * or for a string with no digit, so the prefix is then empty and the whole string is treated
     * as the amount.
     */
    private int indexOfFirstDigit(String price) {
        if (price == null) return 0;
        for (int i = 0; i < price.length(); i++) {
            if (price.charAt(i) >= 48 && price.charAt(i) <= 57) {
                return i;
            }
        }
        return 0;
    }

    private void initTypeFace() {
        // Every id listed here must exist in activity_billing, because the loop calls setTypeface
        // on each lookup result without a null check.
        TextView[] tvTexts = {
                (TextView) findViewById(R.id.tv_power),
                (TextView) findViewById(R.id.tv_restore),
                (TextView) findViewById(R.id.tv_pro_detail),
                (TextView) findViewById(R.id.tv_month_price_tag),
                (TextView) findViewById(R.id.tv_10_discount),
                (TextView) findViewById(R.id.once_price),
                (TextView) findViewById(R.id.tv_one_time_tag),
                (TextView) findViewById(R.id.one_time),
                (TextView) findViewById(R.id.month_price),
                (TextView) findViewById(R.id.month_price3),
                (TextView) findViewById(R.id.tv_term_of_use),
                (TextView) findViewById(R.id.tv_year_price),
                (TextView) findViewById(R.id.year_price),
                (TextView) findViewById(R.id.year_price3),
                (TextView) findViewById(R.id.tv_monthly_price_tag),
                (TextView) findViewById(R.id.tv_subscription_terms),
                (TextView) findViewById(R.id.month_price2),
                (TextView) findViewById(R.id.once_price2),
                (TextView) findViewById(R.id.year_price2),
        };
        for (TextView tvText : tvTexts) {
            tvText.setTypeface(VlogUApplication.TextFont);
        }
    }

    /**
     * Wires the three offer cards, the back button and restore, then builds the terms text. It
     * also runs again from the Huawei branch of onActivityResult when the user is not VIP, which
     * re-registers the same listeners and appends the terms spans to the text view again.
     */
    private void initView() {
        ((LinearLayout) findViewById(R.id.ll_monthly)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard decides by view id whether this tap is a repeat; reported repeats are
                // dropped so one card cannot start two purchase flows.
                if (ClickGuard.isRepeatTag(v.getId())) {
                    return;
                }
                purchaseMember(MEMBER_TYPE.MONTH);
            }
        });

        ((LinearLayout) findViewById(R.id.ll_year)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isRepeatTag(v.getId())) {
                    return;
                }
                purchaseMember(MEMBER_TYPE.YEAR);
            }
        });

        ((LinearLayout) findViewById(R.id.ll_one_time)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isRepeatTag(v.getId())) {
                    return;
                }
                purchaseMember(MEMBER_TYPE.ONE_TIME);
            }
        });

        // Closes with a fast fade-out; overridePendingTransition must follow finish() to replace
        // the default exit animation.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.alpha_out_fast);
            }
        });

        findViewById(R.id.tv_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isRepeatTag(v.getId())) {
                    return;
                }
                // A restore needs network access; offline, only the network-failure toast is shown
                // and firstRestoreClick is left untouched.
                if (NetworkUtil.isNetworkAvailable(BillingActivity.this)) {
                    if (!firstRestoreClick) {
                        return;
                    }
                    firstRestoreClick = false;
                    // The listener is registered before restore() so the restore result reaches
                    // this screen's updateUI, which also re-enables the restore button.
                    BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
                        @Override
                        public void updatePrice() {

                        }

                        @Override
                        public void updateUI() {
                            firstRestoreClick = true;
                            // A VIP state after the restore counts as success: confirm, drop the
                            // app-open ad, and leave. Otherwise the user is asked to retry.
                            if (BillingController.getInstance().isVipUser()) {
                                Toast.makeText(BillingActivity.this, R.string.ok, Toast.LENGTH_SHORT).show();
                                removeOpenAD();
                                finish();
                                overridePendingTransition(0, R.anim.alpha_out_fast);
                            } else {
                                Toast.makeText(BillingActivity.this, R.string.restore_failed_retry, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void startPayment() {

                        }
                    });
                    BillingController.getInstance().restore();
                } else {
                    Toast.makeText(BillingActivity.this, R.string.uploading_failed_check_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        videoView = (VideoView) findViewById(R.id.video_view);
        setTextContext();
    }

    /**
     * Checks, in order, network access, device billing support and existing VIP status, returning
     * after the first failure. Only then does it show the progress dialog, arm the timeout,
     * register the listener and launch the flow for the chosen type.
     */
    private void purchaseMember(MEMBER_TYPE type) {
        if (!NetworkUtil.isNetworkAvailable(BillingActivity.this)) {
            Toast.makeText(BillingActivity.this, R.string.uploading_failed_check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BillingController.getInstance().isSupportDevice()) {
            // Shown only while the activity is alive; show() on a finishing window can throw,
            // which the catch absorbs.
            final Dialog billingUnavailableDialog = new TypefaceDialog(this);

            try {
                if (!isFinishing() && !isDestroyed()) {
                    billingUnavailableDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        if (BillingController.getInstance().isVipUser()) {
            Toast.makeText(BillingActivity.this, R.string.you_are_pro_version, Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog is dismissed either by the 20-second timeout or by startPayment, whichever
        // comes first.
        showProcessDialog();
        // Give up waiting for the billing flow after 20 seconds
        waitHandler.postDelayed(() -> {
            dismissProcessDialog();
            Toast.makeText(BillingActivity.this, R.string.uploading_failed_check_network, Toast.LENGTH_SHORT).show();
        }, 20000);
        // updateUI closes the screen only when billing reports VIP; a non-VIP update leaves the
        // screen open.
        BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
            @Override
            public void updateUI() {
                if (BillingController.getInstance().isVipUser()) {
                    if (isOne) {
                        removeOpenAD();
                        Toast.makeText(BillingActivity.this, R.string.successfully, Toast.LENGTH_LONG).show();
                        isOne = false;
                    }
                    finish();
                    overridePendingTransition(0, R.anim.alpha_out_fast);
                }
            }

            @Override
            public void updatePrice() {

            }

            @Override
            public void startPayment() {
                // Passing null clears every pending callback and message on waitHandler, which
                // cancels the timeout so its failure toast cannot appear after billing has
                // started.
                waitHandler.removeCallbacksAndMessages(null);
                dismissProcessDialog();
            }
        });
        if (type == MEMBER_TYPE.MONTH) {
            BillingController.getInstance().buyMonthly(this);
        } else if (type == MEMBER_TYPE.YEAR) {
            BillingController.getInstance().buyYear(this);
        } else if (type == MEMBER_TYPE.ONE_TIME) {
            BillingController.getInstance().buyPremium(this);
        }
    }

    /**
     * Broadcasts on the default EventBus so subscribers elsewhere in the app can drop the app-open
     * ad after a purchase or restore.
     */
    private void removeOpenAD() {
        EventBus.getDefault().post(new RemoveOpenAdEvent());
    }

    /**
     * Fills the prices only when all three are non-null; otherwise the views keep their layout
     * text until a later onResume. Each price is split at its first digit. For example "€12.99"
     * gives prefix "€" in month_price2 and "12.99" in month_price.
     */
    private void setTextPrice() {
        String tvMonthPrice = BillingController.getInstance().getMonthlyPrice();
        String tvYearPrice = BillingController.getInstance().getYearPrice();
        String tvForeverPrice = BillingController.getInstance().getPremiumPrice();
        if (tvMonthPrice != null && tvYearPrice != null && tvForeverPrice != null) {
            int index = indexOfFirstDigit(tvMonthPrice);
            String substring_two_month = tvMonthPrice.substring(0, index);
            String substring_month = tvMonthPrice.substring(index, tvMonthPrice.length());
            ((TextView) findViewById(R.id.month_price2)).setText(substring_two_month);
            ((TextView) findViewById(R.id.month_price)).setText(substring_month);
            // Prefix plus amount rebuilds the original string, so the money_oneweek format
            // receives the full price, e.g. "€12.99".
            String oneMonthPrice = String.format(getResources().getString(R.string.money_oneweek), substring_two_month+substring_month);
            ((TextView) findViewById(R.id.month_price3)).setText(oneMonthPrice);
            // Prices longer than 8 characters shrink the monthly amount to 12sp; "US$129.99" has 9
            // characters and is shrunk.
            if (tvMonthPrice.length() > 8) {
                ((TextView) findViewById(R.id.month_price)).setTextSize(12);
            }


            int index_y_two = indexOfFirstDigit(tvYearPrice);
            String substring_two_y = tvYearPrice.substring(0, index_y_two);
            String substring_y = tvYearPrice.substring(index_y_two, tvYearPrice.length());
            ((TextView) findViewById(R.id.year_price2)).setText(substring_two_y);
            ((TextView) findViewById(R.id.year_price)).setText(substring_y);
            String oneYearPrice = String.format(getResources().getString(R.string.money_oneyear), substring_two_y+substring_y);
            ((TextView) findViewById(R.id.year_price3)).setText(oneYearPrice);


            int indexOnce = indexOfFirstDigit(tvForeverPrice);
            String substringOnce2 = tvForeverPrice.substring(0, indexOnce);
            String substringOnce = tvForeverPrice.substring(indexOnce, tvForeverPrice.length());
            ((TextView) findViewById(R.id.once_price2)).setText(substringOnce2);
            ((TextView) findViewById(R.id.once_price)).setText(substringOnce);

            // All three amounts shrink together, but only the monthly price length decides it, so
            // a long yearly or one-time price with a short monthly price keeps the default size.
            if (tvMonthPrice.length() > 8) {
                ((TextView) findViewById(R.id.month_price)).setTextSize(12);
                ((TextView) findViewById(R.id.year_price)).setTextSize(12);
                ((TextView) findViewById(R.id.once_price)).setTextSize(12);
            }
        }
    }

    /**
     * For Google Billing the result goes to BillingManger.onBillResult, and super is called only
     * when that returns false. For Huawei, super runs first, then a listener is registered that
     * finishes when VIP or rebuilds the views otherwise, and only then is the result handed to
     * onBillResult.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (BillingController.getInstance().getPaymentSource() == PaymentSource.GOOGLE_BILLING) {
            if (!((BillingManger) BillingController.getInstance().getBilling()).onBillResult(arg0, arg1, arg2)) {
                super.onActivityResult(arg0, arg1, arg2);
            }
        } else if (BillingController.getInstance().getPaymentSource() == PaymentSource.HUAWEI_BILLING) {

            super.onActivityResult(arg0, arg1, arg2);
            // This listener replaces any one registered by purchaseMember, so the Huawei result is
            // handled here rather than by the purchase listener.
            BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
                @Override
                public void updatePrice() {

                }

                @Override
                public void updateUI() {
                    Log.e("HuaWeiBillingManger", "updateUI:1 ");
                    if (BillingController.getInstance().isVipUser()) {
                        finish();
                    } else {
                        initView();
                    }
                }

                @Override
                public void startPayment() {

                }
            });
            ((BillingManger) BillingController.getInstance().getBilling()).onBillResult(arg0, arg1, arg2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView and initTypeFace, which look up views from this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Billing is connected before initView; setTextContext inside initView reads the payment
        // source to choose the store-specific text.
        BillingController.getInstance().connect();
        initView();
        initTypeFace();
        setupVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and frees the VideoView's resources; the null check covers an onCreate
        // that failed before initView.
        if (videoView != null) videoView.suspend();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the fade-out and returns false without calling super, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.alpha_out_fast);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On screens wider than 750 units from DensityUtil, the cards are enlarged: one-time and
        // yearly to 95×140 dp, monthly to 104×160 dp.
        if (DensityUtil.getScreenWidth(this) > 750) {
            findViewById(R.id.ll_one_time).getLayoutParams().height = DensityUtil.dip2px(this, 140.0f);
            findViewById(R.id.ll_one_time).getLayoutParams().width = DensityUtil.dip2px(this, 95.0f);
            findViewById(R.id.ll_year).getLayoutParams().height = DensityUtil.dip2px(this, 140.0f);
            findViewById(R.id.ll_year).getLayoutParams().width = DensityUtil.dip2px(this, 95.0f);
            findViewById(R.id.ll_monthly).getLayoutParams().height = DensityUtil.dip2px(this, 160.0f);
            findViewById(R.id.ll_monthly).getLayoutParams().width = DensityUtil.dip2px(this, 104.0f);
        }
        // Prices are refreshed on every resume, so prices that billing loads after onCreate still
        // appear when the user returns to this screen.
        setTextPrice();
    }

    private void setupVideo() {
    }

    /**
     * Builds the subscription terms as lead text for the payment source, a clickable terms-of-use
     * span, a connector, and a clickable privacy span. If the source is neither Google nor Huawei,
     * no lead text is set and the spans are appended to whatever text the view already holds.
     */
    public void setTextContext() {
        final TextView tvContext = (TextView) findViewById(R.id.tv_subscription_terms);

        //用户协议
        SpannableString spanString_user = new SpannableString(getResources().getString(R.string.terms_of_use_str));
        ClickableSpan privacy_clickableSpan_user = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String policy_path = "file:///android_asset/policy/";
                String language = Locale.getDefault().getLanguage();   //获取系统当前语言
                String country = Locale.getDefault().getCountry(); //获取系统当前的国家
                if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language)) {
                    policy_path = policy_path + language + "_" + "user_policy.html";
                } else if (("hi".equals(language) && "IN".equals(country)) || ("zh".equals(language) && "HK".equals(country)) || ("zh".equals(language) && "TW".equals(country)) || ("zh".equals(language) && "CN".equals(country))) {
                    policy_path = policy_path + language + "_" + country + "_user_policy.html";
                } else {
                    policy_path = policy_path + "user_policy.html";
                }
                Intent intent = new Intent(BillingActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("Policy", policy_path);
                // The page title comes from terms_of_use, while the privacy link uses
                // privacy_policy_str for its title.
                intent.putExtra("name", getResources().getString(R.string.terms_of_use));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link styling such as the underline; only the colour is
                // then overridden to grey.
                ds.setColor(Color.parseColor("#727272"));
            }
        };
        // The span covers the whole string, so every character of the link text is tappable.
        spanString_user.setSpan(privacy_clickableSpan_user, 0, spanString_user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私协议
        SpannableString spanString_privacy = new SpannableString(getResources().getString(R.string.privacy_policy_str));
        // Uses the same locale rules as the terms link with privacy files; zh-CN gives
        // "zh_CN_privacy_policy.html".
        ClickableSpan privacy_clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String policy_path = "file:///android_asset/policy/";
                String language = Locale.getDefault().getLanguage();   //获取系统当前语言
                String country = Locale.getDefault().getCountry(); //获取系统当前的国家
                if ("ar".equals(language) || "es".equals(language) || "pt".equals(language) || "ru".equals(language)) {
                    policy_path = policy_path + language + "_" + "privacy_policy.html";
                } else if (("hi".equals(language) && "IN".equals(country)) || ("zh".equals(language) && "HK".equals(country)) || ("zh".equals(language) && "TW".equals(country)) || ("zh".equals(language) && "CN".equals(country))) {
                    policy_path = policy_path + language + "_" + country + "_privacy_policy.html";
                } else {
                    policy_path = policy_path + "privacy_policy.html";
                }
                Intent intent = new Intent(BillingActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("Policy", policy_path);
                intent.putExtra("name", getResources().getString(R.string.privacy_policy_str));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#727272"));
            }
        };
        spanString_privacy.setSpan(privacy_clickableSpan, 0, spanString_privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Log.i("MyData", " vip_read 1 " + BillingController.getInstance().getPaymentSource());
        // The lead text differs per store, so the wording matches the billing provider in use.
        if (BillingController.getInstance().getPaymentSource() == PaymentSource.GOOGLE_BILLING) {
            tvContext.setText(getResources().getText(R.string.vip_read_gp));
            Log.i("MyData", " vip_read 2");
        } else if (BillingController.getInstance().getPaymentSource() == PaymentSource.HUAWEI_BILLING) {
            tvContext.setText(getResources().getText(R.string.vip_read_hw));
            Log.i("MyData", " vip_read 3");
        }

        tvContext.append(spanString_user);
        tvContext.append(getResources().getText(R.string.and_url_str));
        tvContext.append(spanString_privacy);

        // ClickableSpan receives taps only through LinkMovementMethod. setMovementMethod switches
        // the view's focusable and clickable flags on, so they are turned off again afterwards.
        tvContext.setMovementMethod(LinkMovementMethod.getInstance());
        tvContext.setFocusable(false);
        tvContext.setClickable(false);
        tvContext.setLongClickable(false);
    }

    @Override
    public void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout rlTop = ((FrameLayout) findViewById(R.id.rl_top));
        rlTop.setVisibility(View.VISIBLE);
        rlTop.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }
}
