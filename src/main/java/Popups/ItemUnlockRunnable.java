/*
 * Applies one rewarded view to a table item on the UI thread. The item's stored count rises by one
 * and the badges are redrawn to show the smaller remainder. When the count reaches the threshold,
 * several things follow: the item is flagged unlocked, the achievement step in showShareMenu runs,
 * the item becomes the selected table color and the caller's callback fires.
 */
package Popups;

import android.view.View;

import utility.GamePreferences;

class ItemUnlockRunnable implements Runnable {
    final ItemAdCallback adCallback;

    ItemUnlockRunnable(ItemAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void run() {
        GamePreferences.setIntByKey(this.adCallback.outer.owner.bKeys[this.adCallback.outer.index], GamePreferences.getIntFromKey(this.adCallback.outer.owner.bKeys[this.adCallback.outer.index]) + 1);

        adCallback.outer.owner.refreshBBadges();
        // With threshold 2, the first reward leaves count 1 and badge "X 1" with nothing else
        // done; the second makes count 2 and enters this branch.
        if (GamePreferences.getBoolFlag(adCallback.outer.owner.bKeys[adCallback.outer.index])||GamePreferences.getIntFromKey(adCallback.outer.owner.bKeys[adCallback.outer.index])
                == adCallback.outer.owner.bThresholds[adCallback.outer.index]) {
            // The stored flag keeps the item unlocked for every later check, whatever the count
            // reads afterwards.
            GamePreferences.setBoolFlag(adCallback.outer.owner.bKeys[adCallback.outer.index], true);
            adCallback.outer.owner.showShareMenu();
            adCallback.outer.owner.refreshBBadges();

            GamePreferences.setTableColor(adCallback.outer.index);
            for(int i=0;i<adCallback.outer.owner.themeIcons.length;i++){
                adCallback.outer.owner.themeIcons[i].setVisibility(View.INVISIBLE);
                if(GamePreferences.getTableColor()==i)
                    adCallback.outer.owner.themeIcons[i].setVisibility(View.VISIBLE);
            }

            if (adCallback.outer.callback != null)
                adCallback.outer.callback.onAction();
        }
    }
}
