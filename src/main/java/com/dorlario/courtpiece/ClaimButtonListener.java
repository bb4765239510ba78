/*
 * Handles a row's plain Claim button. After the shared debounce, it opens a ResultDialog given the
 * item's chip and diamond reward. ClaimRewardCallback credits the reward when the dialog is
 * confirmed.
 */
package com.dorlario.courtpiece;

import Popups.ResultDialog;

import android.os.SystemClock;
import android.view.View;

import app.cards.SoundManager;

class ClaimButtonListener implements View.OnClickListener {
    final AchivementClass.AchievementAdapter adapter;
    final int position;

    ClaimButtonListener(AchivementClass.AchievementAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {


        // Uses the activity's lastClickTime, so a tap just after any other button on the screen is
        // ignored.
        if (SystemClock.elapsedRealtime() - adapter.activity.lastClickTime < adapter.activity.clickDelay) {
            return;
        }
        adapter.activity.lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(adapter.activity).play(SoundManager.clickSound);
        new ResultDialog(adapter.activity)
                .showWithoutTime()
                .showWithTwoTimes(
                        adapter.getItem(position).getChips(),
                        adapter.getItem(position).getDiamond()
                )
                .setCloseListener(new ClaimRewardCallback(this));
    }
}
