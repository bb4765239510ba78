/*
 * Logs a failed review flow under the controller's tag and clears UiScale.reviewPending so a later
 * request can launch the flow again.
 */
package app.cards;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class RateFailureListener implements OnFailureListener {
    final RateUsController rateUsController;

    RateFailureListener(RateUsController rateUsController) {
        this.rateUsController = rateUsController;
    }

    @Override
    public void onFailure(Exception e) {
        Log.d(rateUsController.logTag, "onFailure: "+e.getMessage());
        UiScale.reviewPending = false;
    }
}
