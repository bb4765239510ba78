/*
 * Starts a double claim for one row. After the shared debounce, it shows a rewarded ad worded for
 * the active tab, and DoubleClaimAdCallback continues the chain when the reward is earned.
 */
package com.dorlario.courtpiece;

import android.os.SystemClock;
import android.view.View;

import app.cards.UiScale;
import app.cards.SoundManager;

import res.StringIds;

class DoubleClaimButtonListener implements View.OnClickListener {
    final AchivementClass.AchievementAdapter adapter;
    final int position;

    DoubleClaimButtonListener(AchivementClass.AchievementAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - adapter.activity.lastClickTime < adapter.activity.clickDelay) {
            return;
        }
        adapter.activity.lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(adapter.activity).play(SoundManager.clickSound);
        // Taps made while a rewarded ad is already showing do nothing, so no second ad is
        // requested over it.
        if (!UiScale.isRewardedAdShowing) {
            UiScale.getInstance().showRewardedAd(
                    adapter.activity,
                    adapter.activity.getResources().getString(StringIds.rewardDialogTitle),
                    adapter.activity.getResources().getString(adapter.activity.showAchievements ? StringIds.achievementRewardMessage : StringIds.questRewardMessage),
                    new DoubleClaimAdCallback(this)
            );
        }
    }
}
