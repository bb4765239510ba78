/*
 * Handles a tap on one of the six table items in the settings dialog. A locked item, meaning its
 * flag is unset and its stored count differs from its threshold, goes through the dialog's shared
 * 700 ms debounce and opens a confirm dialog. That dialog's ItemAdCallback later runs
 * ItemUnlockRunnable. An unlocked item is saved as the table color at once, the selection marker
 * moves to it, and the caller's callback fires, with no debounce on this path.
 */
package Popups;

import android.os.SystemClock;
import android.view.View;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.StringIds;
import utility.GamePreferences;

class ItemClickListener implements View.OnClickListener {
    final SettingsDialog owner;
    final int index;
    final ActionCallback callback;

    ItemClickListener(SettingsDialog owner, int index, ActionCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    public void onClick(View v) {
        // This is the same unlocked test used by refreshBBadges and ItemUnlockRunnable. For
        // example, threshold 2 with count 1 and no flag counts as locked and takes this branch.
        if (!GamePreferences.getBoolFlag(owner.bKeys[index])&&GamePreferences.getIntFromKey(owner.bKeys[index]) != owner.bThresholds[index]) {
            if(SystemClock.elapsedRealtime()-owner.lastClickTime<owner.clickDelayMs)return;
            owner.lastClickTime=SystemClock.elapsedRealtime();
            SoundManager.getInstance(owner.activity).playSound(SoundManager.clickSound);

            UiScale.getInstance().showConfirmDialog(owner.activity, owner.activity.getResources().getString(StringIds.unlockTitle), owner.activity.getResources().getString(StringIds.unlockMessage), new ItemAdCallback(this));

        } else {



            SoundManager.getInstance(owner.activity).playSound(SoundManager.clickSound);


            GamePreferences.setTableColor(index);
            // Every marker is hidden, then only the one matching the stored color is shown; a
            // stored value outside 0..5 leaves no marker visible.
            for(int i=0;i<owner.themeIcons.length;i++){
                owner.themeIcons[i].setVisibility(View.INVISIBLE);
                if(GamePreferences.getTableColor()==i)
                    owner.themeIcons[i].setVisibility(View.VISIBLE);
            }

            if(callback!=null)
                callback.onAction();
        }
    }
}
