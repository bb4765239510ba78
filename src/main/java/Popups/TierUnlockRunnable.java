/*
 * Applies one rewarded view to a face card item on the UI thread. The item's stored count rises by
 * one and the badges are redrawn. Once the count equals the threshold, several things follow: the
 * item is flagged unlocked, showShareMenu adds achievement progress, the item becomes the stored
 * face card choice and the caller's callback fires.
 */
package Popups;

import android.view.View;

import utility.GamePreferences;

class TierUnlockRunnable implements Runnable {
    final TierAdCallback adCallback;

    TierUnlockRunnable(TierAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void run() {
        GamePreferences.setIntByKey(this.adCallback.outer.owner.fcKeys[this.adCallback.outer.index], GamePreferences.getIntFromKey(this.adCallback.outer.owner.fcKeys[this.adCallback.outer.index]) + 1);

        adCallback.outer.owner.refreshFcBadges();
        // With threshold 1, the first reward makes count 1 and enters this branch; with threshold
        // 2, it first leaves badge "X 1" and waits for a second reward.
        if (GamePreferences.getBoolFlag(adCallback.outer.owner.fcKeys[adCallback.outer.index])||GamePreferences.getIntFromKey(adCallback.outer.owner.fcKeys[adCallback.outer.index])
                == adCallback.outer.owner.fcThresholds[adCallback.outer.index]) {
            // The stored flag keeps the item unlocked for every later check regardless of the
            // count.
            GamePreferences.setBoolFlag(adCallback.outer.owner.fcKeys[adCallback.outer.index], true);
            adCallback.outer.owner.showShareMenu();
            adCallback.outer.owner.refreshFcBadges();

            GamePreferences.setFaceCardCount(adCallback.outer.index);
            for(int i=0;i<adCallback.outer.owner.tierIcons.length;i++){
                adCallback.outer.owner.tierIcons[i].setVisibility(View.INVISIBLE);
                if(GamePreferences.getFaceCardCount()==i)
                    adCallback.outer.owner.tierIcons[i].setVisibility(View.VISIBLE);
            }

            if (adCallback.outer.callback != null)
                adCallback.outer.callback.onAction();
        }
    }
}
