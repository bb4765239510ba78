package Popups;

import android.view.View;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.StringIds;

/**
 * Click handler for the ad-claim button. It plays the button sound and asks the ad manager for a
 * rewarded ad.
 */
class RewardDialog$ClaimClickListener implements View.OnClickListener {
    final RewardDialog dialog;
    final RewardDialog.RewardListener listener;

    RewardDialog$ClaimClickListener(RewardDialog dialog, RewardDialog.RewardListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(dialog.activity).play(SoundManager.buttonSound);
        // Title and message handed to showRewardedAd along with the activity.
        String adTitle = (String) dialog.activity.getResources().getString(StringIds.adTitle);
        String adContent = (String) dialog.activity.getResources().getString(StringIds.adMessage);
        UiScale.getAdManager().showRewardedAd(
                dialog.activity,
                adTitle,
                adContent,
                new RewardDialog$ClaimClickListener$AdShowCallback(this)
        );
    }
}
