/*
 * Ad callback for a locked back card item: once a rewarded view is earned and the activity is
 * still present and not finishing, it posts StyleUnlockRunnable to the UI thread.
 */
package Popups;

class StyleAdCallback extends AllAdsLoadShow.AdLoadCallback {
    final StyleClickListener outer;

    StyleAdCallback(StyleClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
    }

    @Override
    public void onRewarded() {
        super.onRewarded();
        if (outer.owner.activity != null && !outer.owner.activity.isFinishing()) {
            outer.owner.activity.runOnUiThread(new StyleUnlockRunnable(this));
        }
    }
}
