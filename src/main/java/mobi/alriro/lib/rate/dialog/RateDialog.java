/*
 * Shows a rating dialog driven by a small state machine of Like, Rate, Suggest and Share. onCreate
 * picks a layout by the app's package name, binds the submit, cancel, good-review and bad-review
 * controls, and loads an animated star image through Fresco. Each click reads rateState and may
 * advance it. It then either changes what the dialog shows or closes it, reporting the outcome to
 * FeedbackHelper. Text typed in the Suggest state is sent through FeedbackHelper together with the
 * FeedbackCallback given at construction.
 */
package mobi.alriro.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;
import java.util.Random;

import mobi.alriro.lib.rate.R;

import feedback.FeedbackHelper;
import rate.PackageHelper;
import feedback.FeedbackCallback;
import rateconfig.RateConfig;

public class RateDialog extends Dialog {

    private Context context;
    private RateState rateState = RateState.Like;
    private FeedbackCallback feedbackTarget;
    private boolean feedbackShown = false;
    private LinearLayout feedbackInputLayout;
    private LinearLayout reviewLayout;
    private EditText feedbackEditText;
    private SimpleDraweeView movingStarView;
    private TextView mindTextView;
    private TextView hintTextView;
    private int layoutResId;
    private Typeface mainTypeface, titleTypeface;

    public RateDialog(Context context, RateState state, FeedbackCallback feedbackTarget) {
        this(context, state, feedbackTarget, null);
    }

    public RateDialog(Context context, RateState state, FeedbackCallback feedbackTarget, RateConfig config) {
        super(context, R.style.dialog);

        // With canOpenStore true, a submit in the Like state with no feedback shown opens the
        // store page.
        canOpenStore = true;
        this.context = context;
        this.rateState = state;
        this.feedbackTarget = feedbackTarget;
        // Fresco is initialised before onCreate inflates a layout holding the SimpleDraweeView,
        // because drawee views need Fresco set up before they are created.
        Fresco.initialize(context);
    }

    public interface RateFeedbackCallback {
    }


    public enum RateState {
        Like,
        Rate,
        Suggest,
        Share
    }


    private boolean canOpenStore;

    private void showFeedbackInput() {
        // Only the Suggest state swaps the review area for the feedback input; in any other state
        // visibility is left untouched.
        if (rateState == RateState.Suggest) {
            reviewLayout.setVisibility(View.GONE);
            feedbackInputLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showGoodReviewText() {
        String pkgName = PackageHelper.getAppName(context.getPackageName());
        Object[] args = new Object[]{pkgName};

        String goodReviewText = String.format(context.getString(R.string.rate_good_review), args);

        mindTextView.setText(goodReviewText);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getContext().getApplicationContext().getPackageName();
        Log.i("packageName","包名："+packageName);

        // A nonzero layoutResId takes priority. Otherwise specific package names get their own
        // layouts and every other app gets the grid or default layout.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        } else {
            if ("videoeditor.vlogeditor.youtubevlog.vlogstar".equals(packageName)) {//vlogu
                setContentView(R.layout.dialog_rate2_vlogu);
            } else if ("mobi.alriro.magovideo".equals(packageName)) {//mago
                setContentView(R.layout.dialog_rate2_mago);
            }else if ("mobi.alriro.mymovie".equals(packageName)) {//mymovie
                setContentView(R.layout.dialog_rate2_mymovie);
            } else if ("biz.renvania.gridx".equals(packageName)) {//xgrid
                setContentView(R.layout.dialog_rate2_xgrid);
                hintTextView = findViewById(R.id.tv_hint);
                hintTextView.setText(R.string.rate_provide_experience_photo);
            }  else {
                if ("mobi.alriro.collagequick".equals(packageName)) {//collagequick
                    setContentView(R.layout.dialog_rate2_grid);
                } else {
                    setContentView(R.layout.dialog_rate2);//默认
                }
                hintTextView = findViewById(R.id.tv_hint);
                if (!packageName.contains("picoshow")) {
                    hintTextView.setText(R.string.rate_provide_experience_photo);
                }
            }
        }


        feedbackInputLayout = findViewById(R.id.rate_feedback_input_linear);
        reviewLayout = findViewById(R.id.rate_provide_review_linear);

        TextView mSubmitView = findViewById(R.id.rate_submit_tv);
        mSubmitView.setOnClickListener(new SubmitClickListener());
        TextView mCancelView = findViewById(R.id.rate_cancel_tv);
        mCancelView.setOnClickListener(new CancelClickListener());
        feedbackEditText = findViewById(R.id.rate_feedback_et);
        movingStarView = findViewById(R.id.img_moving_star);
        mindTextView = findViewById(R.id.rate_mind_tv);
        //vlogstar
        if ("videoeditor.vlogeditor.youtubevlog.vlogstar".equals(packageName) || "mobi.alriro.mymovie".equals(packageName)) {
            FrameLayout framelayout = findViewById(R.id.close);
            framelayout.setOnClickListener(v -> cancel());
        }
        showGoodReviewText();
        // The good and bad review rows reuse the submit and cancel handlers, so either pair drives
        // the same state transitions.
        findViewById(R.id.rate_bad_review_rl).setOnClickListener(new CancelClickListener());
        findViewById(R.id.rate_good_review_rl).setOnClickListener(new SubmitClickListener());
        TextView tvBadrate = findViewById(R.id.bad_rate_tv);//当值够长时处理排版
        String language = Locale.getDefault().getLanguage();
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For Indonesian ("in") and Russian, the label's layout params are replaced with
        // wrap-content ones plus a 60 dp start margin and a 15 dp top margin, each scaled by
        // display density. At density 2.0 that is 120 px and 30 px.
        if ("in".equals(language) || "ru".equals(language)) {
            relativeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics()));
            relativeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
            tvBadrate.setLayoutParams(relativeParams);

        }

        // Runs after the views are bound, so a dialog constructed in the Suggest state opens
        // straight on the feedback input.
        showFeedbackInput();


        // Back presses no longer dismiss the dialog, so it closes only through the click handlers
        // that call cancel().
        this.setCancelable(false);


        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.pf1))
                .build();
        movingStarView.setController(controller);


        if ("mobi.alriro.collagequick".equals(packageName)) {

            mindTextView.setTypeface(this.titleTypeface);
            hintTextView.setTypeface(this.mainTypeface);
            ((TextView) findViewById(R.id.yes5stars)).setTypeface(this.mainTypeface);
            ((TextView) findViewById(R.id.bad_rate_tv)).setTypeface(this.mainTypeface);
            ((TextView) findViewById(R.id.rate_feedback_et)).setTypeface(this.mainTypeface);
            mSubmitView.setTypeface(this.mainTypeface);
            mCancelView.setTypeface(this.mainTypeface);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * rateState is not changed after the Like branch returns, so at most one of the later Rate,
     * Suggest or Share checks runs per click.
     */
    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (rateState == RateState.Like) {
                if (feedbackShown) {
                    // nextInt(2) yields 0 or 1, so Share and Rate are each picked about half the
                    // time. The following showFeedbackInput changes nothing, since neither state
                    // is Suggest.
                    if (new Random().nextInt(2) == 0) {
                        rateState = RateState.Share;
                    } else {
                        rateState = RateState.Rate;
                    }
                    showFeedbackInput();
                    FeedbackHelper.markLiked(context);
                } else {
                    // When the store is allowed, the state becomes Rate, the store opens and the
                    // like is recorded. Otherwise the like is recorded, the dialog closes and
                    // notifyClosed reports it.
                    if (canOpenStore) {
                        rateState = RateState.Rate;
                        FeedbackHelper.openStore(context);
                        cancel();
                        FeedbackHelper.markLiked(context);
                    } else {
                        FeedbackHelper.markLiked(context);
                        cancel();
                        FeedbackHelper.notifyClosed();
                    }
                }
                return;
            }

            RateState state = rateState;
            if (rateState == RateState.Rate) {
                FeedbackHelper.openStore(context);
                cancel();
            }
            if (rateState == RateState.Suggest) {
                String content = feedbackEditText.getText().toString();


                FeedbackHelper.sendFeedback(context, feedbackTarget, content);
                cancel();
            }
            if (rateState == RateState.Share) {


                cancel();
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A first negative answer keeps the dialog open, moves to Suggest, reveals the
            // feedback input and records the dislike. The return stops the Suggest check below
            // from closing the dialog on this same click.
            if (rateState == RateState.Like) {
                rateState = RateState.Suggest;
                showFeedbackInput();
                FeedbackHelper.markDisliked(context);
                return;
            } else if (rateState == RateState.Rate) {
                FeedbackHelper.markRateDeclined(context);
                cancel();
            }

            // Cancelling from the feedback input closes the dialog and reports the close without
            // sending any text.
            if (rateState == RateState.Suggest) {
                cancel();
                FeedbackHelper.notifyClosed();
            }
            if (rateState == RateState.Share) {
                cancel();
            }
        }
    }
}
