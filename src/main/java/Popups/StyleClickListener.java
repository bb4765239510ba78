/*
 * Handles a tap on one of the six back card items in the settings dialog. A locked item, meaning
 * its flag is unset and its stored count differs from its threshold, goes through the shared 700
 * ms debounce and opens a confirm dialog. That dialog's StyleAdCallback later runs
 * StyleUnlockRunnable. An unlocked item is stored with setBackCard at once, the selection marker
 * moves to it, and the callback fires, with no debounce on this path.
 */
package Popups;

import android.os.SystemClock;
import android.view.View;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.StringIds;
import utility.GamePreferences;

class StyleClickListener implements View.OnClickListener {
    final SettingsDialog owner;
    final int index;
    final ActionCallback callback;

    StyleClickListener(SettingsDialog owner, int index, ActionCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    public void onClick(View v) {
        // This is the unlocked test that refreshBcBadges and StyleUnlockRunnable also apply. For
        // example, threshold 1 with count 0 and no flag is locked and takes this branch.
        if (!GamePreferences.getBoolFlag(owner.bcKeys[index])&&GamePreferences.getIntFromKey(owner.bcKeys[index]) != owner.bcThresholds[index]) {
            if(SystemClock.elapsedRealtime()-owner.lastClickTime<owner.clickDelayMs)return;
            owner.lastClickTime=SystemClock.elapsedRealtime();
            SoundManager.getInstance(owner.activity).playSound(SoundManager.clickSound);

            UiScale.getInstance().showConfirmDialog(owner.activity, owner.activity.getResources().getString(StringIds.unlockTitle), owner.activity.getResources().getString(StringIds.unlockMessage), new StyleAdCallback(this));

        } else {



            SoundManager.getInstance(owner.activity).playSound(SoundManager.clickSound);


            GamePreferences.setBackCard(index);
            // Only the marker whose index equals the stored back card stays visible; an
            // out-of-range value leaves none shown.
            for(int i=0;i<owner.styleIcons.length;i++){
                owner.styleIcons[i].setVisibility(View.INVISIBLE);
                if(GamePreferences.getBackCard()==i)
                    owner.styleIcons[i].setVisibility(View.VISIBLE);
            }

            if(callback!=null)
                callback.onAction();

        }
    }
}
