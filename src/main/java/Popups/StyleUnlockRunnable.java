/*
 * Applies one rewarded view to a back card item on the UI thread. The item's stored count rises by
 * one and the badges are redrawn. Once the count equals the threshold, several things follow: the
 * item is flagged unlocked, showShareMenu adds achievement progress, the item becomes the selected
 * back card and the caller's callback fires.
 */
package Popups;

import android.view.View;

import utility.GamePreferences;

class StyleUnlockRunnable implements Runnable {
    final StyleAdCallback adCallback;

    StyleUnlockRunnable(StyleAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void run() {
        GamePreferences.setIntByKey(this.adCallback.outer.owner.bcKeys[this.adCallback.outer.index], GamePreferences.getIntFromKey(this.adCallback.outer.owner.bcKeys[this.adCallback.outer.index]) + 1);

        adCallback.outer.owner.refreshBcBadges();
        // With threshold 2, the first reward leaves count 1 and badge "X 1" with nothing else
        // done; the second makes count 2 and enters this branch.
        if (GamePreferences.getBoolFlag(adCallback.outer.owner.bcKeys[adCallback.outer.index])||GamePreferences.getIntFromKey(adCallback.outer.owner.bcKeys[adCallback.outer.index])
                == adCallback.outer.owner.bcThresholds[adCallback.outer.index]) {
            // The stored flag keeps the item unlocked for every later check regardless of the
            // count.
            GamePreferences.setBoolFlag(adCallback.outer.owner.bcKeys[adCallback.outer.index], true);
            adCallback.outer.owner.showShareMenu();
            adCallback.outer.owner.refreshBcBadges();

            GamePreferences.setBackCard(adCallback.outer.index);
            for(int i=0;i<adCallback.outer.owner.styleIcons.length;i++){
                adCallback.outer.owner.styleIcons[i].setVisibility(View.INVISIBLE);
                if(GamePreferences.getBackCard()==i)
                    adCallback.outer.owner.styleIcons[i].setVisibility(View.VISIBLE);
            }

            if (adCallback.outer.callback != null)
                adCallback.outer.callback.onAction();
        }
    }
}
