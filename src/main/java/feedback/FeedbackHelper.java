/*
 * Gates a rating dialog behind flags kept in one preferences file and a static showing flag.
 * showFeedback checks that no dialog is up and the activity is still alive. It also checks that
 * the user has not liked the app, declined to rate, or already seen the prompt for the current
 * type. It then marks that type as shown before showRateDialog opens the dialog. The showing flag
 * is cleared by the dialog's dismiss listener or by notifyClosed, and the mark methods store the
 * user's answer for later checks. setType must run before showFeedback for the shown flag to use
 * the intended type.
 */
package feedback;

import android.app.Activity;
import android.content.Context;

import launcher.AppLauncher;
import mobi.alriro.lib.rate.dialog.RateDialog;

import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SettingActivity;

/**
 * Shows the rating prompt and keeps the user's answer in preferences.
 */
public class FeedbackHelper {

    private static final String PREFS_NAME = "rate_feedback";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_DISLIKED = "disliked";
    private static final String KEY_RATE_DECLINED = "rate_declined";
    private static final String KEY_SHOWN = "shown_";

    /**
     * Forms part of the shown key, so each type gets its own one-time prompt; for example, type 2
     * uses the key shown_2.
     */
    private static int type;
    /**
     * Static, so at most one prompt is up at a time across activities.
     */
    private static boolean showing;

    public static void setType(int newType) {
        type = newType;
    }

    public static void showFeedback(Activity activity) {
        // This overload skips every preference check and sends the entered text to mail feedback.
        showRateDialog(activity, RateDialog.RateState.Like, text -> SettingActivity.toMailFeedback(activity, text));
    }

    /**
     * Shows the prompt once for the current type, unless the user already liked the app or
     * declined to rate it. Returns whether the prompt was shown.
     */
    public static boolean showFeedback(Activity activity, FeedbackCallback callback) {
        if (showing || activity.isFinishing()) {
            return false;
        }
        if (PrefsHelper.getBoolean(activity, PREFS_NAME, KEY_LIKED)
                || PrefsHelper.getBoolean(activity, PREFS_NAME, KEY_RATE_DECLINED)
                || PrefsHelper.getBoolean(activity, PREFS_NAME, KEY_SHOWN + type)) {
            return false;
        }
        // Marked as shown before the dialog opens, so the prompt won't appear again for this type
        // even if the user never answers it.
        PrefsHelper.putBoolean(activity, PREFS_NAME, KEY_SHOWN + type, true);
        showRateDialog(activity, RateDialog.RateState.Like, callback);
        return true;
    }

    public static void showRateDialog(Activity activity, RateDialog.RateState state, FeedbackCallback callback) {
        RateDialog dialog = new RateDialog(activity, state, callback);
        // The dismiss listener resets showing however the dialog is closed.
        dialog.setOnDismissListener(d -> showing = false);
        showing = true;
        dialog.show();
    }

    public static void sendFeedback(Context context, FeedbackCallback target, String content) {
        if (target != null) {
            target.startFeedback(content);
        }
    }

    public static void openStore(Context context) {
        AppLauncher.openStore(context, context.getPackageName());
    }

    public static void markLiked(Context context) {
        PrefsHelper.putBoolean(context, PREFS_NAME, KEY_LIKED, true);
    }

    /**
     * Disliking is stored but is not one of the flags showFeedback checks, so the prompt can still
     * appear for other types.
     */
    public static void markDisliked(Context context) {
        PrefsHelper.putBoolean(context, PREFS_NAME, KEY_DISLIKED, true);
    }

    public static void markRateDeclined(Context context) {
        PrefsHelper.putBoolean(context, PREFS_NAME, KEY_RATE_DECLINED, true);
    }

    public static void notifyClosed() {
        showing = false;
    }
}
