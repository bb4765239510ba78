/*
 * Credits a plain claim once the reward dialog is confirmed. claim(false) runs before
 * animateRewards so the counters refresh to the new totals, and then the list and badges are
 * redrawn.
 */
package com.dorlario.courtpiece;

import Popups.PopupCallback;

class ClaimRewardCallback extends PopupCallback {
    final ClaimButtonListener listener;

    ClaimRewardCallback(ClaimButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        super.onConfirm();

        listener.adapter.getItem(listener.position).claim(false);
        listener.adapter.activity.animateRewards(
                listener.adapter.getItem(listener.position).getChips(),
                listener.adapter.getItem(listener.position).getDiamond()
        );

        listener.adapter.notifyDataSetChanged();
        listener.adapter.activity.updateBadgeCounts();
    }
}
