/*
 * Decides after a game whether to request the in-app review flow or show a rate dialog, based on
 * the sum of three game counters from GamePreferences. The review path runs requestReview, then
 * onRequestComplete, then launchReviewFlow, with UiScale.reviewPending shared across these steps
 * and RateFailureListener so a new flow is not launched while one is pending. The dialog path
 * sends the user to the store listing and records the click in UiScale.rateClicked.
 */
package app.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import res.R;
import themes.DialogThemeIds;

import utility.GamePreferences;

public class RateUsController {
    Activity activity;

    public RateUsController(Activity ac) {
        this.activity = ac;
    }

    String logTag = "__RateUs__";

    public void checkRateUs() {
        int numberOfGames = GamePreferences.getSgPlayed() + GamePreferences.getDgWon() + GamePreferences.getDagWon();
        // Totals 3, 30, 60 and so on take the review path; a total of 0 also passes the modulo
        // test.
        if (numberOfGames % 30 == 0 || numberOfGames == 3) {
            reviewManager = ReviewManagerFactory.create(activity);
            requestReview();
        }
        // Totals 15, 45, 75 and so on show the dialog; the two tests never match the same total,
        // so at most one path runs per call.
        if (numberOfGames % 30 == 15 || numberOfGames == 15) {
            showRateDialog();
        }
    }

    /**
     * reviewManager must already be set; checkRateUs assigns it just before calling this.
     */
    public void requestReview() {
        Task request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onRequestComplete(task));
    }

    private static void onReviewFlowDone(Task task) {
        UiScale.reviewPending = false;
    }

    private void onRequestComplete(Task request) {
        // Skips when the request failed, a flow is already pending or the activity is closing; the
        // flag is set before launch and cleared by onReviewFlowDone on completion or by
        // RateFailureListener on failure.
        if (!request.isSuccessful() || UiScale.reviewPending || activity.isFinishing()) return;
        UiScale.reviewPending = true;

        ReviewInfo reviewInfo = (ReviewInfo) request.getResult();
        Task flow = reviewManager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> onReviewFlowDone(task));
        flow.addOnFailureListener(new RateFailureListener(this));
    }

    ReviewManager reviewManager;

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, DialogThemeIds.rateDialog));
        // Not cancelable, so only the two buttons close the dialog; both log the same click event.
        builder.setMessage(activity.getResources().getString(R.string.rate_game_description))
                .setCancelable(false)
                .setNegativeButton(activity.getResources().getString(R.string.rate_game_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.getInstance(activity).logEvent(Analytics.clickEvent);
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .setPositiveButton(activity.getResources().getString(R.string.rate_game_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.getInstance(activity).logEvent(Analytics.clickEvent);
                        // Tries the store app link first and falls back to the web listing; if
                        // neither opens, rateClicked is reset to false.
                        try {
                            UiScale.rateClicked = true;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e1) {
                                UiScale.rateClicked = false;
                            }
                        }
                        if (dialog != null) dialog.dismiss();
                    }
                });
        builder.setIcon(R.drawable.ic_launcher);
        AlertDialog rateUsDialog = builder.create();
        rateUsDialog.setTitle(activity.getResources().getString(R.string.rate_game));
        if (activity.getIntent() != null) {
            rateUsDialog.show();
        }
    }
}
