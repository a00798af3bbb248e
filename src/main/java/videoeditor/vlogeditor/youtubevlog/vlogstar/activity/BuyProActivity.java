/*
 * Runs the upgrade screen where the user picks a monthly, yearly or one-time plan, buys it or
 * restores earlier purchases. onCreate binds the views, sets the notch layout, fills the
 * auto-scrolling feature list and wires the buttons, then calls selectPrice, setPriceText and
 * setTextContext. The chosen plan is kept in position, which the buy button reads to pick
 * buyMonthly, buyYear or buyPremium. Each billing action registers a fresh BillingListener through
 * setupBilling, and its callbacks refresh the prices, end the wait dialog or close the screen once
 * isVipUser() is true. onResume and onPause start and stop a background thread that scrolls the
 * feature list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingController;
import billing.BillingListener;
import com.alriro.googlebillng.BillingManger;
import payment.PaymentSource;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.NoGooglePlayDialog;
import app.draft.media.ClickableLinkMovement;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LooperLayoutManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.ProItemAdapter;

public class BuyProActivity extends FragmentActivityTemplate {

    /**
     * Guards restore against repeat taps: it is set false when a restore starts and true again
     * only inside that restore's updateUI callback, so taps before that callback do nothing.
     */
    boolean firstRestoreClick = true;

    private TextView
            tv499,
            tv999, tv1099,
            tv099, txtSubRead;
    private RecyclerView recProItem;
    /**
     * Selected plan, read by the buy button: 0 monthly, 1 yearly, 2 one-time premium. onCreate
     * sets it to 1 through selectPrice(1).
     */
    private int position = 0;
    private RelativeLayout layoutProTopBg;
    /**
     * Created with the activity, so it posts to the main thread; the scroll thread uses it to
     * reach the RecyclerView.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the 20-second purchase timeout, so removeCallbacksAndMessages(null) on it cancels
     * just that timeout.
     */
    Handler waitHandler = new Handler();
    /**
     * Loop flag for the scroll thread: onResume sets it true and onPause sets it false, which ends
     * the loop after its current pass.
     */
    private boolean isRun = false;
    private ViewGroup layout099, layout499, layout1099;
    private ImageView imgMonthSelect, imgYearSelect, imgPurchaseSelect;

    private FrameLayout imgDiscount;

    /**
     * Lays out the three price rows: the monthly, the one-time (premium) and the yearly price. If
     * the introductory yearly price is non-empty, the yearly row shows it as the first-year price
     * and moves the yearly price to tv999, which is struck through.
     */
    private void setPriceText() {
        String price099 = BillingController.getInstance().getMonthlyPrice();
        // The introductory yearly price exists only when the billing backend is a BillingManger;
        // for any other backend this is null and the plain yearly layout is used.
        String price099First = BillingController.getInstance().getBilling() instanceof BillingManger ? ((BillingManger) BillingController.getInstance().getBilling()).getIntroductoryYearPrice() : null;
        String price499 = BillingController.getInstance().getYearPrice();
        String price1099 = BillingController.getInstance().getPremiumPrice();

        tv099.setText(price099 + " " + getString(R.string.month));

        if (!TextUtils.isEmpty(price099First)) {
            tv499.setText(price099First + " " + getString(R.string.first_year));

            tv999.setText(price499 + " " + getString(R.string.year));
            tv999.setVisibility(View.VISIBLE);
        } else {
            tv499.setText(price499 + " " + getString(R.string.year));
            tv999.setVisibility(View.GONE);
        }
        tv1099.setText(price1099 + " " + getString(R.string.one_time_purchase));
        // The check covers only the three regular prices. If any is empty, every row shows dashes,
        // the rows cannot be tapped and the year tick and discount badge are hidden, even when the
        // introductory price is present.
        if (TextUtils.isEmpty(price099) || TextUtils.isEmpty(price499) || TextUtils.isEmpty(price1099)) {
            tv099.setText("------- " + getString(R.string.month));
            tv499.setText("------- " + getString(R.string.year));
            tv999.setVisibility(View.GONE);
            tv1099.setText("------- " + getString(R.string.one_time_purchase));

            imgYearSelect.setVisibility(View.GONE);
            imgDiscount.setVisibility(View.GONE);

            layout099.setEnabled(false);
            layout499.setEnabled(false);
            layout1099.setEnabled(false);

            // Refresh the prices once the billing client delivers them
            BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
                @Override
                public void updatePrice() {
                    setPriceText();
                    dismissProcessDialog();
                }

                @Override
                public void startPayment() {
                }

                @Override
                public void updateUI() {
                }
            });
        } else {
            layout099.setEnabled(true);
            layout499.setEnabled(true);
            layout1099.setEnabled(true);
        }
    }

    /**
     * Moves the top bar down by the notch height and makes the header background taller by the
     * same amount. The values are added to the current layout params, so each call adds the notch
     * height again; onCreate reaches it at most once per path.
     */
    protected void setTitleLocation() {
        layoutProTopBg = findViewById(R.id.layout_pro_top_bg);
        View vTop = findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.topMargin += mobi.alriro.lib.sysutillib.ScreenUtil.getNotchHeight(BuyProActivity.this);
        vTop.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams parr = layoutProTopBg.getLayoutParams();
        parr.height += mobi.alriro.lib.sysutillib.ScreenUtil.getNotchHeight(BuyProActivity.this);
        layoutProTopBg.setLayoutParams(parr);
        layoutProTopBg.setMinimumHeight(parr.height += mobi.alriro.lib.sysutillib.ScreenUtil.getNotchHeight(BuyProActivity.this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent status bar lets the header draw under it, which is why setTitleLocation
        // makes room for the notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //适配刘海屏9.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //让应用主题内容占用控制区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        setContentView(R.layout.activity_recommend_pro);
        // From Android P on, the real cutout is read from the window insets; older versions rely
        // on ScreenUtil.checkNotch to call setTitleLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setNotchParams();
        } else {
            mobi.alriro.lib.sysutillib.ScreenUtil.checkNotch(this, () -> setTitleLocation());
        }

        recProItem = findViewById(R.id.rec_pro_item);
        tv099 = findViewById(R.id.tv_price099);
        tv999 = findViewById(R.id.tv_price999);

        // tv999 shows the regular yearly price next to the introductory one, so it is always drawn
        // struck through.
        tv999.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        layout099 = (ViewGroup) findViewById(R.id.layout_price099);
        layout499 = (ViewGroup) findViewById(R.id.layout_price499);
        layout1099 = (ViewGroup) findViewById(R.id.layout_price1099);
        imgDiscount = findViewById(R.id.img_discount);
        imgMonthSelect = findViewById(R.id.img_month_select);
        imgYearSelect = findViewById(R.id.img_year_select);
        imgPurchaseSelect = findViewById(R.id.img_purchase_select);
        tv1099 = findViewById(R.id.tv_price1099);
        tv499 = findViewById(R.id.tv_price499);
        txtSubRead = findViewById(R.id.txt_sub_read);
        List<ProItemAdapter.ProItemBean> proItemBeanList = new ArrayList<>();
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon1, getString(R.string.no_ad_evermore)));
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon2, getString(R.string.no_watermark)));
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon3, getString(R.string.premium_effects)));
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon4, getString(R.string.premium_transitions)));
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon5, getString(R.string.music_effects)));
        proItemBeanList.add(new ProItemAdapter.ProItemBean(R.mipmap.img_vip_icon6, getString(R.string.more_materials)));
        recProItem.setAdapter(new ProItemAdapter(BuyProActivity.this, proItemBeanList));

        // With looping on, the feature list can scroll without end under the steady scrollBy calls
        // from onResume.
        LooperLayoutManager layoutManager = new LooperLayoutManager();
        layoutManager.setLooperEnable(true);
        recProItem.setLayoutManager(layoutManager);

        findViewById(R.id.img_close).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_free_trial).setOnClickListener(v -> {
            // Checks run in order: network, Play billing support, then existing VIP. The first
            // that fails shows its message and stops the purchase.
            if (!mobi.alriro.lib.sysutillib.NetworkStateUtil.isConnected(this)) {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (!BillingController.getInstance().isSupportDevice()) {
                new NoGooglePlayDialog(this).show();
                return;
            }
            if (BillingController.getInstance().isVipUser()) {
                Toast.makeText(this, R.string.hint_no_repeat_purchase, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            showProcessDialog();
            // If startPayment does not arrive within 20 * 1000 = 20000 ms, the dialog is closed
            // and a no-connection toast is shown.
            waitHandler.postDelayed(() -> {
                dismissProcessDialog();
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                        .show();
            }, 20 * 1000);
            BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
                @Override
                public void startPayment() {
                    // The billing flow has started, so the pending timeout is cancelled before it
                    // can show its toast.
                    waitHandler.removeCallbacksAndMessages(null);
                    dismissProcessDialog();
                }

                @Override
                public void updateUI() {
                    // The screen closes only when isVipUser() is true after the update.
                    if (BillingController.getInstance().isVipUser()) {
                        Toast.makeText(BuyProActivity.this, R.string.hint_pay_success, Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }
                }

                @Override
                public void updatePrice() {

                }
            });
            // Any other position value starts no purchase, and the wait dialog stays until the
            // 20-second timeout.
            if (position == 0) {
                BillingController.getInstance().buyMonthly(this);
            } else if (position == 1) {
                BillingController.getInstance().buyYear(this);
            } else if (position == 2) {
                BillingController.getInstance().buyPremium(this);
            }
        });

        findViewById(R.id.btn_restore).setOnClickListener(v -> {
            if (mobi.alriro.lib.sysutillib.NetworkStateUtil.isConnected(this)) {
                if (firstRestoreClick) {
                    firstRestoreClick = false;
                    BillingController.getInstance().setupBilling(VlogUApplication.context, new BillingListener() {
                        @Override
                        public void updateUI() {
                            firstRestoreClick = true;
                            if (BillingController.getInstance().isVipUser()) {
                                // Passing 0 as the duration is the value of Toast.LENGTH_SHORT.
                                Toast.makeText(BuyProActivity.this, R.string.vip_restore_success, 0)
                                        .show();
                            } else {
                                Toast.makeText(BuyProActivity.this, R.string.vip_restore, 0)
                                        .show();
                            }
                        }

                        @Override
                        public void startPayment() {
                        }

                        @Override
                        public void updatePrice() {
                        }
                    });
                    // The listener is registered before restore() so the updateUI that restore
                    // triggers reaches it and resets firstRestoreClick.
                    BillingController.getInstance().restore();
                }
            } else {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Every id here must exist in activity_recommend_pro, because setTextFace uses each lookup
        // result without a null check.
        setTextFace(R.id.btn_restore,
                R.id.tv4,
                R.id.tv_price099,
                R.id.tv_price499,
                R.id.tv_price999,
                R.id.tv_price1099,
                R.id.tv_free_trial,
                R.id.free_days_1,
                R.id.free_days_2,
                R.id.free_days_3);
        layout099.setOnClickListener(v -> {
            selectPrice(0);
        });
        layout499.setOnClickListener(v -> {
            selectPrice(1);
        });
        layout1099.setOnClickListener(v -> {
            selectPrice(2);
        });
        // The yearly plan is selected before the prices are set. If the prices are missing,
        // setPriceText then hides the year tick and the discount badge; in the other order
        // selectPrice(1) would show them again.
        selectPrice(1);
        setPriceText();
        setTextContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        // Keeps the feature list scrolling while the activity is visible
        new Thread(new Runnable() {
            int scale = 0;

            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(12);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(() -> {
                        recProItem.scrollBy(1, 0);
                    });
                    scale++;
                }
            }
        }).start();

        // When isVipUser() is true, the app-open manager is released and set to null. The null check makes
        // later resumes skip this.
        if (BillingController.getInstance().isVipUser()) {
            if (((VlogUApplication) getApplication()).getAppOpenManager() != null) {
                ((VlogUApplication) getApplication()).getAppOpenManager().release();
                ((VlogUApplication) getApplication()).setAppOpenManager(null);
            }
        }
    }

    /**
     * Hides the discount badge first, so only index 1 (yearly) shows it. Indexes other than 0, 1
     * and 2 leave position and the ticks unchanged and only hide the badge.
     */
    public void selectPrice(int index) {
        imgDiscount.setVisibility(View.GONE);
        if (index == 0) {
            this.position = 0;
            imgMonthSelect.setVisibility(View.VISIBLE);

            imgYearSelect.setVisibility(View.GONE);
            imgPurchaseSelect.setVisibility(View.GONE);
        } else if (index == 1) {
            this.position = 1;
            imgMonthSelect.setVisibility(View.GONE);

            imgYearSelect.setVisibility(View.VISIBLE);

            imgPurchaseSelect.setVisibility(View.GONE);

            imgDiscount.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            this.position = 2;

            imgMonthSelect.setVisibility(View.GONE);
            imgYearSelect.setVisibility(View.GONE);
            imgPurchaseSelect.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(value = Build.VERSION_CODES.P)
    public void setNotchParams() {
        View decorView = getWindow().getDecorView();
        if (null != decorView) {
            decorView.post(() -> {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (null != rootWindowInsets) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (null == displayCutout) {
                        return;
                    }
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (null != rects && rects.size() != 0) {
                        setTitleLocation();
                    }
                }
            });
        }
    }

    /**
     * Builds the legal line under the plans: two clickable spans open the user terms and the
     * privacy policy pages, and both are drawn in the same gray.
     */
    public void setTextContext() {
        TextView tvSubRead = findViewById(R.id.txt_sub_read);
        SpannableString terms = new SpannableString(getResources().getString(R.string.terms));
        terms.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.goPrivacyPolicyActivityShowUserPolicy(BuyProActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#727272"));
            }
        }, 0, terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyPolicy = new SpannableString(getResources().getString(R.string.privacy_policy));
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.goPrivacyPolicyActivityShowPrivacyPolicy(BuyProActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#727272"));
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Log.i("MyData", " vip_read 1 " + BillingController.getInstance().getPaymentSource());

        // For Google billing the layout text is replaced by the all_remove string; for other
        // sources the text from the layout is kept, and the links are appended after it.
        if (BillingController.getInstance().getPaymentSource() == PaymentSource.GOOGLE_BILLING) {
            tvSubRead.setText(getResources().getText(R.string.all_remove));
            Log.i("MyData", " vip_read 2");
        }

        // The spans are appended, not set, so calling this twice would add the links a second
        // time; onCreate calls it once.
        tvSubRead.append(" ");
        tvSubRead.append(terms);
        tvSubRead.append(getResources().getText(R.string.and));
        tvSubRead.append(privacyPolicy);
        // The movement method lets the ClickableSpans react to taps. The TextView itself is made
        // non-focusable, non-clickable and non-long-clickable, so its own click handling stays off
        // and touches go to the movement method.
        tvSubRead.setMovementMethod(ClickableLinkMovement.shared());
        tvSubRead.setFocusable(false);
        tvSubRead.setClickable(false);
        tvSubRead.setLongClickable(false);
    }

    /**
     * Applies the shared application font to each listed TextView in order. An id missing from the
     * current layout ends in a NullPointerException on setTypeface.
     */
    public void setTextFace(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView temp = findViewById(ids[i]);
            temp.setTypeface(VlogUApplication.TextFont);
        }
    }

}
