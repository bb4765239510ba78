/*
 * Shows a full-screen list of achievements or quests on two tabs, lets the player claim each
 * finished entry's chip and diamond reward once, either plainly or doubled after a rewarded ad,
 * and shows per-tab badge counts of rewards waiting to be claimed. onCreate sizes every view
 * through UiScale, builds both item lists once and hands them to one adapter. The showAchievements
 * flag picks which list the adapter serves, so switching tabs only flips the flag and refreshes.
 * Items read progress and claimed state live from GamePreferences, so after a claim a refresh plus
 * updateBadgeCounts is enough. The claim listener classes reach back through the adapter to this
 * activity's shared debounce clock, reward animation and badge update.
 */
package com.dorlario.courtpiece;

import AllAdsLoadShow.ClickCallback;
import AllAdsLoadShow.NativeAdLoadListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.MiniGameType;
import app.cards.SoundManager;
import app.cards.UiScale;

import res.AnimIds;
import res.ArrayIds;
import app.res.AttrIds;
import app.res.DialogStyles;
import res.LayoutIds;
import res.StringIds;

import Popups.WindowCutoutHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import utility.GamePreferences;
import utility.RadioButtonOutline;
import utility.TextViewOutline;

/**
 * Handles its own close and store button clicks in onClick, while row buttons get their own
 * listeners in bindItem.
 */
public class AchivementClass extends Activity implements View.OnClickListener {
    /**
     * Set from the IsFromPlaying extra. When true, rows below 100% keep the Running status text
     * instead of showing a Go button.
     */
    private boolean fromPlaying;
    /**
     * Becomes true once any native ad load callback fires, even with a null ad. Closing the screen
     * calls adManager.onScreenClosed only after that.
     */
    private boolean adLoaded = false;
    /**
     * Last accepted click time in elapsedRealtime milliseconds. It is shared by the close and
     * store buttons, each row's Go button and both claim listener classes, so one accepted tap on
     * any of them blocks all of them for clickDelay.
     */
    public long lastClickTime = 0;
    /**
     * Debounce window in milliseconds: a click at 5000 followed by one at 5600 is dropped because
     * 600 < 1000.
     */
    public final long clickDelay = 1000;
    /**
     * Read from network state once in onCreate. When true, both lists carry a blank placeholder at
     * position 1 and bindItem turns that row into a native ad slot, so the list contents and
     * bindItem both depend on this value staying as it was when the lists were built.
     */
    boolean showAds = false;
    /**
     * Selects the tab: true serves the achievement list and false the quest list. It also picks
     * the reward message in DoubleClaimButtonListener and decides the iqg value sent by the Go
     * button.
     */
    boolean showAchievements;
    /**
     * Null until setupRecyclerView runs, which is why the tab listener checks it before
     * refreshing.
     */
    private RecyclerView recyclerView;
    /**
     * Set in onCreate and onResume and cleared just before the close and Go buttons call finish.
     */
    static AchivementClass instance;

    /**
     * Plays the coin sound and animates chips and diamonds inside svRoot toward their counters.
     * Each animation's end refreshes both totals from GamePreferences, so callers credit the
     * reward first, as both claim paths do. The amounts passed are only for display: the double
     * path passes twice the base values to match claim(true).
     */
    final void animateRewards(long chips, long diamond) {
        SoundManager.getInstance(this).play(SoundManager.coinSound);

        new CoinAnimator(this).animate(
                findViewById(AttrIds.textviewChips),
                (FrameLayout) findViewById(AttrIds.svRoot),
                chips,
                new BaseAction() {
                    @Override
                    public void run() {
                        super.run();
                        // Both animators refresh both totals, so whichever finishes last leaves
                        // the final stored values on screen.
                        updateCoinTotals();
                    }
                }
        );

        new CoinAnimator(this).animate(
                findViewById(AttrIds.textviewDiamond),
                (FrameLayout) findViewById(AttrIds.svRoot),
                diamond,
                new BaseAction() {
                    @Override
                    public void run() {
                        super.run();
                        updateCoinTotals();
                    }
                }
        );
    }

    // Restarts from the splash screen when the stored pid belongs to another process.
    private boolean checkProcessRestart() {
        // A stored id of 0 counts as not yet set. A different non-zero id means it was stored by
        // another process, so the screen goes to Splash instead of rendering.
        if (GamePreferences.getPlayerId() == 0 || GamePreferences.getPlayerId() == android.os.Process.myPid()) {
            return false;
        }
        Log.d("Achive", "GamePreferences.getPid() != android.os.Process.myPid(): -------->   " + android.os.Process.myPid());
        // finishAffinity closes this task's activities before Splash starts. Callers return at
        // once when this method returns true.
        finishAffinity();
        startActivity(new Intent(getApplicationContext(), Splash.class));
        return true;
    }

    /**
     * Builds one tab's rows. Achievements take every Achievement value in declaration order and
     * pick titles by the same index, so achievementTitles needs at least as many entries. Quests
     * come from the stored quest string: "7-2-11" splits into 7, 2 and 11, sorts to 2, 7, 11, and
     * each number indexes both MiniGameType.values() and questTitles. Every part must parse as an
     * int within range, or the call throws.
     */
    private ArrayList buildAchievementItems(boolean showAchievements) {
        ArrayList list = new ArrayList();
        if (showAchievements) {
            final String[] titles = getResources().getStringArray(ArrayIds.achievementTitles);
            Achievement[] values = Achievement.values();
            for (int i = 0; i < values.length; i++) {
                // With ads on, a blank item (empty key, all zeros) goes in before the second
                // entry. A0, A1, A2 therefore becomes A0, blank, A1, A2, which puts the blank at
                // position 1, the row bindItem turns into an ad.
                if (showAds) {
                    if (i == 1) {
                        list.add(new AchievementItem(0, "", "", 0, 0, 0, 0));
                    }
                }
                Achievement achievement = values[i];
                list.add(
                        new AchievementItem(
                                achievement.index,
                                achievement.key,
                                titles[i],
                                achievement.chips,
                                achievement.diamond,
                                achievement.target,
                                achievement.icon)
                );
            }
        } else {
            final String[] title = getResources().getStringArray(ArrayIds.questTitles);
            MiniGameType[] miniGameTypes = MiniGameType.values();
            String[] data = GamePreferences.getFiveNumberQuest().split("-");
            ArrayList listNumber = new ArrayList();
            for (int j = 0; j < data.length; j++) {
                listNumber.add(Integer.parseInt(data[j]));
            }
            // Sorting makes the row order independent of the order in the stored string.
            Collections.sort(listNumber);

            // count moves in step with i, so the blank again lands at position 1. With a single
            // quest, no blank is added.
            int count = 0;
            for (int i = 0; i < listNumber.size(); i++) {
                if (showAds) {
                    if (count==1) {
                        list.add(new AchievementItem(0, "", "", 0, 0, 0, 0));
                    }
                }

                list.add(
                        new AchievementItem(
                                miniGameTypes[(Integer) listNumber.get(i)].index,
                                miniGameTypes[(Integer) listNumber.get(i)].key,
                                title[(Integer) listNumber.get(i)],
                                miniGameTypes[(Integer) listNumber.get(i)].chips,
                                miniGameTypes[(Integer) listNumber.get(i)].diamond,
                                miniGameTypes[(Integer) listNumber.get(i)].target,
                                miniGameTypes[(Integer) listNumber.get(i)].icon)
                );
                count++;
            }
        }

        return list;
    }

    /**
     * Returns the static instance, which is null before onCreate and after the close or Go button.
     */
    public static AchivementClass getInstance() {
        return instance;
    }

    /**
     * Scales the background to a 1.7778 width-to-height ratio while covering the landscape game
     * area. Starting from the full height, 720 gives width 1280. If the game width is 1520, width
     * wins and height becomes 1520 / 1.7778 = 854. The guard skips resizing when truncation leaves
     * either side short of the game area.
     */
    private void fitBackgroundToAspect() {
        float aspect = 1.7778F;
        int h = GamePreferences.getGameHeightLandscape();
        int w = (int) (h * aspect);
        if (w < GamePreferences.getGameWidthLandscape()) {
            w = GamePreferences.getGameWidthLandscape();
            h = (int) (w / aspect);
        }
        if (h < GamePreferences.getGameHeightLandscape() || w < GamePreferences.getGameWidthLandscape()) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(AttrIds.background).getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
    }

    /**
     * Binds a native ad into the inflated NativeAdView. With a null ad, only the not-found image
     * is shown and the ad root is hidden. Otherwise it sizes the parts through UiScale, registers
     * the headline, action, icon, rating and store views, fills them, and hides each optional
     * asset the ad lacks.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {
        if (nativeAd == null) {
            nativeAdView.findViewById(AttrIds.ivAdNotFoundNative).setVisibility(View.VISIBLE);
            nativeAdView.findViewById(AttrIds.nativeAdRoot).setVisibility(View.INVISIBLE);
            return;
        }
        nativeAdView.findViewById(AttrIds.nativeAdRoot).setVisibility(View.VISIBLE);
        nativeAdView.findViewById(AttrIds.ivAdNotFoundNative).setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams13 = (FrameLayout.LayoutParams) nativeAdView.findViewById(AttrIds.ivAdNotFoundNative).getLayoutParams();
        layoutParams13.width = UiScale.scale(30);
        layoutParams13.height = UiScale.scale(30);
        ((FrameLayout.LayoutParams) nativeAdView.findViewById(AttrIds.nativeAdRoot).getLayoutParams()).height = UiScale.scale(58);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nativeAdView.findViewById(AttrIds.ivAdSymbol).getLayoutParams();
        layoutParams.width = UiScale.scale(17);
        layoutParams.height = UiScale.scale(17);
        // Width becomes 22/17 of the scaled side: a scaled 34 gives 34 * 22 / 17 = 44. Multiplying
        // before dividing keeps integer precision.
        layoutParams.width *= 22;
        layoutParams.width /= 17;
        ((FrameLayout.LayoutParams) nativeAdView.findViewById(AttrIds.adContentFrame).getLayoutParams()).height = UiScale.scale(52);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) nativeAdView.findViewById(AttrIds.ivIcon).getLayoutParams();
        layoutParams2.height = UiScale.scale(48);
        layoutParams2.width = layoutParams2.height;
        // Side margins are 5/48 of the icon height, so a height of 96 gives 10.
        layoutParams2.leftMargin = (layoutParams2.height * 5) / 48;
        layoutParams2.rightMargin = (layoutParams2.height * 5) / 48;
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) nativeAdView.findViewById(AttrIds.btnAction).getLayoutParams();
        layoutParams3.height = UiScale.scale(40);
        layoutParams3.width = layoutParams3.height;
        // The action button is three times as wide as it is tall: 80 high gives 240 wide.
        layoutParams3.width *= 120;
        layoutParams3.width /= 40;
        ((TextView) nativeAdView.findViewById(AttrIds.ivAdSymbol)).setTextSize(0, UiScale.scale(10));
        ((TextView) nativeAdView.findViewById(AttrIds.tvAdTitle)).setTextSize(0, UiScale.scale(13));
        ((Button) nativeAdView.findViewById(AttrIds.btnAction)).setTextSize(0, UiScale.scale(15));
        ((TextView) nativeAdView.findViewById(AttrIds.tvStore)).setTextSize(0, UiScale.scale(12));
        // Asset views are registered before setNativeAd so the ads SDK can attach clicks and
        // impressions to them.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(AttrIds.tvAdTitle));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(AttrIds.btnAction));
        nativeAdView.setIconView(nativeAdView.findViewById(AttrIds.ivIcon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(AttrIds.ratingBar));
        nativeAdView.setStoreView(nativeAdView.findViewById(AttrIds.tvStore));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Hides the system bars and keeps them hidden. The listener reapplies the flags whenever
     * visibility changes without the fullscreen bit. On API 28 (P) and later, it also keeps
     * content out of the display cutout, both at setup and after every change.
     */
    private void setupImmersiveMode() {
        int api = Build.VERSION.SDK_INT;
        // 5894: immersive sticky fullscreen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(5894);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN. When it clears, for example after the
                // user swipes the bars in, the flags are reapplied.
                if ((visibility & 4) == 0) {
                    decorView.setSystemUiVisibility(5894);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowCutoutHelper.setCutoutMode(AchivementClass.this.getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                }
            }
        });
        if (api >= Build.VERSION_CODES.P) {
            WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Checks the starting tab before the change listener is attached, so that first setChecked
     * plays no sound and triggers no refresh. The listener then flips showAchievements, scrolls to
     * the top and calls notifyDataSetChanged, so the adapter re-reads both its count and its rows
     * from the other list.
     */
    private void setupListeners() {
        findViewById(AttrIds.btnClose).setOnClickListener(this);
        findViewById(AttrIds.btnChipsStore).setOnClickListener(this);
        findViewById(AttrIds.btnDiamondStore).setOnClickListener(this);
        if (showAchievements) {
            ((RadioButton) findViewById(AttrIds.rbAchievements)).setChecked(true);
        } else {
            ((RadioButton) findViewById(AttrIds.rbQuests)).setChecked(true);
        }
        ((RadioGroup) findViewById(AttrIds.rgTabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                SoundManager.getInstance(AchivementClass.this).play(SoundManager.clickSound);
                if (checkedId == AttrIds.rbQuests) {
                    showAchievements = false;
                    if (recyclerView != null) {
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.scrollToPosition(0);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else if (checkedId == AttrIds.rbAchievements) {
                    showAchievements = true;
                    if (recyclerView != null) {
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.scrollToPosition(0);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts entries whose stored progress has reached the target but that are not yet claimed,
     * separately for every achievement and for the stored quest set. It shows each count on its
     * tab badge, or leaves the badge hidden at zero. The quest string is parsed the same way as in
     * buildAchievementItems, so the same rules apply. Claim paths call this after crediting so the
     * badges drop.
     */
    final void updateBadgeCounts() {
        int achievementCount = 0;
        for (int i = 0; i < Achievement.values().length; i++) {
            if (GamePreferences.getLevelCount(Achievement.values()[i].key) >= Achievement.values()[i].target && !GamePreferences.isClaimed(Achievement.values()[i].key)) {
                achievementCount++;
            }
        }
        ((TextView) findViewById(AttrIds.tvAchievementBadge)).setVisibility(View.INVISIBLE);
        if (achievementCount > 0) {
            ((TextView) findViewById(AttrIds.tvAchievementBadge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AttrIds.tvAchievementBadge)).setText(String.valueOf(achievementCount));
        }

        String[] data = GamePreferences.getFiveNumberQuest().split("-");
        ArrayList listNumber = new ArrayList();
        for (int j = 0; j < data.length; j++) {
            listNumber.add(Integer.parseInt(data[j]));
        }
        Collections.sort(listNumber);

        int count = 0;
        for (int i = 0; i < listNumber.size(); i++) {
            if (GamePreferences.getLevelCount(MiniGameType.values()[(Integer) listNumber.get(i)].key) >= MiniGameType.values()[(Integer) listNumber.get(i)].target && !GamePreferences.isClaimed(MiniGameType.values()[(Integer) listNumber.get(i)].key)) {
                count++;
            }
        }
        ((TextView) findViewById(AttrIds.tvQuestBadge)).setVisibility(View.INVISIBLE);
        if (count > 0) {
            ((TextView) findViewById(AttrIds.tvQuestBadge)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AttrIds.tvQuestBadge)).setText(String.valueOf(count));
        }


    }

    /**
     * One row of either tab. Reward, target, title and icon are fixed when the list is built.
     * Progress and claimed state are read from GamePreferences by key on every call, so rows stay
     * current after a claim without rebuilding the list.
     */
    class AchievementItem {
        private final int index;
        private final String key, title;
        private final long chips, diamond;
        private final int target;
        int iconRes;

        public boolean isClaimed() {
            return GamePreferences.isClaimed(key);
        }

        /**
         * Credits the reward and marks the key claimed. With multiplySize both amounts double, so
         * 500 chips and 3 diamonds become +1000 and +6. There is no isClaimed check here; bindItem
         * shows the claim buttons only for unclaimed rows at 100% or more.
         */
        public void claim(boolean multiplySize) {
            GamePreferences.setChips(
                    GamePreferences.getChips() +
                            (getChips() * (multiplySize ? 2 : 1)));
            // Diamonds are stored as an int, so the long sum is narrowed with a cast.
            GamePreferences.setDiamonds(
                    (int) (GamePreferences.getDiamonds() +
                            getDiamond() * (multiplySize ? 2 : 1))
            );
            GamePreferences.setClaimed(getKey(), true);
        }

        /**
         * diamond arrives as an int and is widened into the long field.
         */
        public AchievementItem(int index, String key, String title, long chips, int diamond, int target, int iconRes) {
            this.index = index;
            this.key = key;
            this.title = title;
            this.chips = chips;
            this.diamond = diamond;
            this.target = target;
            this.iconRes = iconRes;
        }

        public long getChips() {
            return chips;
        }

        public int getProgress() {
            return GamePreferences.getLevelCount(key);
        }

        /**
         * Picks a description string by key, treating an achievement and its matching quest key
         * alike, and falls back to descDefault for any other key. It then wraps the text with
         * current progress and target: progress 3 and target 10 give "(" + text + " 3 " +
         * separator + " 10)", with both numbers passed through UiScale.formatNumber.
         */
        public String getDescription() {
            String text = "";
            if (key.equals(Achievement.a_PlayGameMoreThen10TBet.key) || key.equals(Achievement.a_PlayMiniGame.key) || key.equals(MiniGameType.q_PlayGameMoreThen10TBet.key) || key.equals(MiniGameType.q_PlayMiniGame.key)) {
                text = getResources().getString(StringIds.descPlayGames);
            } else if (key.equals(Achievement.a_TrumpSelection.key) || key.equals(MiniGameType.q_TrumpSelection.key)) {
                text = getResources().getString(StringIds.descTrumpSelection);
            } else if (key.equals(Achievement.a_CourtGiven.key) || key.equals(Achievement.a_SpinTheWheel.key) || key.equals(MiniGameType.q_CourtGiven.key) || key.equals(MiniGameType.q_SpinTheWheel.key)) {
                text = getResources().getString(StringIds.descCourtOrSpin);
            } else if (key.equals(Achievement.a_CollectMagicCoin.key) || key.equals(MiniGameType.q_CollectMagicCoin.key)) {
                text = getResources().getString(StringIds.descCollectMagicCoin);
            } else if (key.equals(Achievement.a_ReachLevel50.key) || key.equals(Achievement.a_ReachLevel25.key) || key.equals(Achievement.a_ReachLevel7.key)) {
                text = getResources().getString(StringIds.descReachLevel);
            } else if (key.equals(Achievement.a_PurchaseAny15Item.key)) {
                text = getResources().getString(StringIds.descPurchaseItems);
            } else if (key.equals(Achievement.a_InviteFriends.key)) {
                text = getResources().getString(StringIds.descInviteFriends);
            } else if (key.equals(Achievement.a_EarnFreeCoin.key) || key.equals(MiniGameType.q_Earn15TCoinMiniGame.key) || key.equals(MiniGameType.q_EarnFreeCoin.key)) {
                text = getResources().getString(StringIds.descEarnCoins);
            } else if (key.equals(Achievement.a_RedealCards.key) || key.equals(MiniGameType.q_RedealCards.key)) {
                text = getResources().getString(StringIds.descRedealCards);
            } else if (key.equals(Achievement.a_CompleteAllTheme.key)) {
                text = getResources().getString(StringIds.descCompleteThemes);
            } else if (key.equals(Achievement.a_RemoveAds.key)) {
                // The remove-ads entry returns its text alone, without the progress suffix.
                return getResources().getString(StringIds.descRemoveAds);
            } else {
                text = getResources().getString(StringIds.descDefault);
            }

            text = "(" + text + " " + UiScale.formatNumber(getProgress(), false) + " " + getResources().getString(StringIds.progressSeparator) + " " + UiScale.formatNumber(target, false) + ")";
            return text;
        }

        public long getDiamond() {
            return diamond;
        }

        public String getKey() {
            return key;
        }

        /**
         * Integer percent, rounded down: 7 of 10 gives 70 and 15 of 10 gives 150. bindItem treats
         * 100 or more as complete.
         */
        public int getProgressPercent() {
            return getProgress() * 100 / target;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Serves rows from whichever of its two lists the activity's showAchievements flag selects, so
     * the count and getItem always follow the current tab. Every row uses the same layout, and
     * bindItem hides either the item frame or the ad frame.
     */
    class AchievementAdapter extends RecyclerView.Adapter {
        /**
         * The claim listener classes use this to reach the shared click clock, the reward
         * animation and the badge refresh.
         */
        final AchivementClass activity = AchivementClass.this;
        ArrayList achievements, quests;

        public AchievementAdapter(ArrayList achievements, ArrayList quests) {
            this.achievements = achievements;
            this.quests = quests;
        }

        @Override
        public int getItemCount() {
            if (showAchievements) {
                return achievements.size();
            } else {
                return quests.size();
            }
        }

        /**
         * Listeners call this when clicked rather than at bind time, so the row comes from
         * whichever tab is active at that moment.
         */
        AchievementItem getItem(int position) {
            if (showAchievements) {
                return (AchievementItem) achievements.get(position);
            } else {
                return (AchievementItem) quests.get(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((AchievementViewHolder) viewHolder, position);
        }

        /**
         * Resizes every part of the row through UiScale on each bind, then fills it. Row 1 with
         * ads on becomes a native ad slot. Any other row shows title, description, icon, progress
         * and rewards, plus either the claim buttons, a Go button or a status text.
         */
        public void bindItem(AchievementViewHolder holder, final int position) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.itemFrame.getLayoutParams();
            params.height = UiScale.scale(58);
            // The bottom gap is 5/58 of the row height: 116 gives 10.
            params.bottomMargin = params.height * 5 / 58;

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.adFrame.getLayoutParams();
            params1.height = UiScale.scale(58);
            params1.bottomMargin = params1.height * 5 / 58;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.rewardIconFrame.getLayoutParams();
            params2.height = UiScale.scale(45);
            params2.width = params2.height;
            // The reward icon frame is 55/45 as wide as it is tall: 90 high gives 110 wide.
            params2.width *= 55;
            params2.width /= 45;
            params2.rightMargin = params2.leftMargin = params2.height * 5 / 45;
            params2.bottomMargin = params2.height * 2 / 45;

            params = (FrameLayout.LayoutParams) holder.titleText.getLayoutParams();
            params.height = UiScale.scale(20);
            params.bottomMargin = params.height * 16 / 20;
            holder.titleText.setTextSize(0, UiScale.scale(16));
            holder.titleText.setTypeface(UiScale.typeface);

            params = (FrameLayout.LayoutParams) holder.descriptionText.getLayoutParams();
            params.height = UiScale.scale(17);
            params.topMargin = params.height / 17;
            holder.descriptionText.setTextSize(0, UiScale.scale(14));
            holder.descriptionText.setTypeface(UiScale.typeface);

            params = (FrameLayout.LayoutParams) holder.progressBar.getLayoutParams();
            params.height = UiScale.scale(9);
            params.width = params.height;
            // The progress bar is 15 times as wide as it is tall: 18 high gives 270 wide and a
            // topMargin of 32.
            params.width *= 135;
            params.width /= 9;
            params.topMargin = params.height * 16 / 9;

            params2 = (LinearLayout.LayoutParams) holder.chipsFrame.getLayoutParams();
            params2.height = UiScale.scale(48);
            params2.width = params2.height;
            params2.width *= 46;
            params2.width /= 48;
            params2.rightMargin = params2.leftMargin = params2.height * 5 / 48;
            params2.bottomMargin = params2.height * 2 / 48;

            params1 = (FrameLayout.LayoutParams) holder.chipsImage.getLayoutParams();
            params1.width = params1.height = UiScale.scale(22);
            params1.bottomMargin = params1.width * 9 / 22;

            params = (FrameLayout.LayoutParams) holder.chipsText.getLayoutParams();
            params.height = UiScale.scale(19);
            params.bottomMargin = params.height / 19;
            holder.chipsText.setTextSize(0, UiScale.scale(16));
            holder.chipsText.setTypeface(UiScale.typeface);


            params2 = (LinearLayout.LayoutParams) holder.diamondFrame.getLayoutParams();
            params2.height = UiScale.scale(48);
            params2.width = params2.height;
            params2.width *= 46;
            params2.width /= 48;
            params2.rightMargin = params2.leftMargin = params2.height * 5 / 48;
            params2.bottomMargin = params2.height * 2 / 48;

            params1 = (FrameLayout.LayoutParams) holder.diamondImage.getLayoutParams();
            params1.width = params1.height = UiScale.scale(24);
            params1.bottomMargin = params1.width * 9 / 24;

            params = (FrameLayout.LayoutParams) holder.diamondText.getLayoutParams();
            params.height = UiScale.scale(19);
            params.bottomMargin = params.height / 19;
            holder.diamondText.setTextSize(0, UiScale.scale(16));
            holder.diamondText.setTypeface(UiScale.typeface);

            params2 = (LinearLayout.LayoutParams) holder.buttonRow.getLayoutParams();
            params2.width = UiScale.scale(220);
            params2.rightMargin = UiScale.scale(5);

            params2 = (LinearLayout.LayoutParams) holder.claimButton.getLayoutParams();
            params2.height = UiScale.scale(34);
            params2.width = params2.height;
            // Each action button is three times as wide as it is tall (102/34).
            params2.width *= 102;
            params2.width /= 34;
            params2.rightMargin = params2.height * 10 / 34;
            holder.claimButton.setTextSize(0, UiScale.scale(18));
            holder.claimButton.setTypeface(UiScale.typeface);
            holder.claimButton.setPadding(0, 0, 0, UiScale.scale(2));
            holder.claimButton.setOutlineSize(UiScale.scale(2));

            params2 = (LinearLayout.LayoutParams) holder.doubleClaimButton.getLayoutParams();
            params2.height = UiScale.scale(34);
            params2.width = params2.height;
            params2.width *= 102;
            params2.width /= 34;
            holder.doubleClaimButton.setTextSize(0, UiScale.scale(18));
            holder.doubleClaimButton.setTypeface(UiScale.typeface);
            holder.doubleClaimButton.setPadding(0, 0, 0, UiScale.scale(2));
            holder.doubleClaimButton.setOutlineSize(UiScale.scale(2));

            params2 = (LinearLayout.LayoutParams) holder.goButton.getLayoutParams();
            params2.height = UiScale.scale(34);
            params2.width = params2.height;
            params2.width *= 102;
            params2.width /= 34;
            holder.goButton.setTextSize(0, UiScale.scale(18));
            holder.goButton.setTypeface(UiScale.typeface);
            holder.goButton.setPadding(0, 0, 0, UiScale.scale(2));
            holder.goButton.setOutlineSize(UiScale.scale(2));
            holder.statusText.setTextSize(0, UiScale.scale(25));
            holder.statusText.setTypeface(UiScale.typeface);

            // Position 1 holds the blank placeholder whenever showAds was set at build time. This
            // branch never reads that placeholder through getItem.
            if (position == 1 && showAds) {

                holder.adFrame.setVisibility(View.VISIBLE);
                // The frame is hidden when native ads are disabled, the user has purchased, or the
                // device is offline. The ad is still requested afterwards.
                if (!UiScale.getAdHelper(activity, getApplicationContext()).isNativeAdEnabled() || GamePreferences.isPurchased() || !GamePreferences.isNetworkConnected(AchivementClass.this)) {
                    holder.adFrame.setVisibility(View.GONE);
                }

                holder.itemFrame.setVisibility(View.GONE);
                final FrameLayout adContainer = holder.adContainer;
                // A fresh NativeAdView is inflated on every bind of this row and captured by the
                // load callback.
                final NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(LayoutIds.nativeAdItem, null);
                UiScale.getAdHelper(activity, getApplicationContext()).loadNativeAd(new NativeAdLoadListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Set even when the load yields null, so closing the screen then still
                        // calls onScreenClosed.
                        adLoaded = true;
                        if (nativeAd != null) {
                            populateNativeAd(nativeAd, nativeAdView);
                            // Old views are removed before the new ad is added, so the container
                            // holds only the latest ad.
                            adContainer.removeAllViews();
                            adContainer.addView(nativeAdView);
                        } else {
                            nativeAdView.findViewById(AttrIds.nativeAdRoot).setVisibility(View.GONE);
                            nativeAdView.findViewById(AttrIds.ivAdNotFoundNative).setVisibility(View.VISIBLE);
                            adContainer.addView(nativeAdView);
                        }
                    }
                });

            } else {
                holder.adFrame.setVisibility(View.GONE);
                holder.itemFrame.setVisibility(View.VISIBLE);

                holder.titleText.setText(getItem(position).getTitle());
                holder.descriptionText.setText(getItem(position).getDescription());
                holder.icon.setImageResource(getItem(position).getIconRes());
                float progressInPercent = getItem(position).getProgressPercent();
                holder.progressBar.setProgress((int) progressInPercent);
                holder.chipsText.setText(UiScale.formatNumber(getItem(position).getChips(), false));
                holder.diamondText.setText(UiScale.formatNumber(getItem(position).getDiamond(), false));
                // Claimed rows at 100% or more show Completed. Rows below 100%, claimed or not,
                // show Running, except outside play (fromPlaying false), where the status is
                // hidden and a Go button appears. Unclaimed rows at 100% or more show both claim
                // buttons. For example, a row at 40% shows Go from the home screen but Running
                // during play.
                if (getItem(position).isClaimed() || getItem(position).getProgressPercent() < 100) {
                    holder.goButton.setVisibility(View.GONE);
                    ((View) holder.claimButton).setVisibility(View.GONE);
                    ((View) holder.doubleClaimButton).setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("Completed");
                    if (getItem(position).getProgressPercent() < 100) {
                        if (!fromPlaying) {
                            holder.goButton.setVisibility(View.VISIBLE);
                            holder.statusText.setVisibility(View.GONE);
                        }
                        holder.statusText.setText("Running");
                    }
                } else {
                    holder.goButton.setVisibility(View.GONE);
                    holder.claimButton.setVisibility(View.VISIBLE);
                    holder.doubleClaimButton.setVisibility(View.VISIBLE);
                    holder.statusText.setVisibility(View.GONE);
                }
                // Debounced on the shared clock, then closes this screen and sends HomeScreen's
                // handler message 35. In its JSON, iqg is true on the quest tab and qno carries
                // the item's index. finish() only schedules the close, so getItem still works
                // while the JSON is built.
                holder.goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        SoundManager.getInstance(AchivementClass.this).play(SoundManager.clickSound);

                        if (GamePreferences.adManager != null && adLoaded) {
                            GamePreferences.adManager.onScreenClosed();
                        }
                        instance = null;
                        finish();
                        overridePendingTransition(0, AnimIds.iconAttr);
                        Message message = new Message();
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("iqg", !showAchievements);
                            jSONObject.put("qno", getItem(position).getIndex());
                            message.obj = jSONObject;
                            message.what = 35;
                            HomeScreen.uiHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                // Listeners are recreated on each bind with the current position and resolve the
                // item only when clicked.
                holder.claimButton.setOnClickListener(new ClaimButtonListener(this, position));
                holder.doubleClaimButton.setOnClickListener(new DoubleClaimButtonListener(this, position));
            }

        }

        @Override
        public AchievementViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent with attachToRoot false so RecyclerView attaches it.
            // viewType is unused since there is only one layout.
            return new AchievementViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.achievementItem, viewGroup, false));
        }

        /**
         * Caches the views of one row so bindItem does not search for them on each bind.
         */
        public class AchievementViewHolder extends RecyclerView.ViewHolder {
            FrameLayout itemFrame, chipsFrame, diamondFrame;
            FrameLayout rewardIconFrame;
            ImageView icon;
            FrameLayout adFrame, adContainer;
            ImageView chipsImage, diamondImage;
            TextView titleText;
            TextView descriptionText;

            TextView chipsText;
            TextView diamondText, statusText;
            ProgressBar progressBar;
            LinearLayout buttonRow;
            TextViewOutline claimButton, doubleClaimButton, goButton;


            public AchievementViewHolder(View view) {
                super(view);
                this.itemFrame = (FrameLayout) view.findViewById(AttrIds.itemFrame);
                this.chipsFrame = (FrameLayout) view.findViewById(AttrIds.chipsFrame);
                this.diamondFrame = (FrameLayout) view.findViewById(AttrIds.diamondFrame);
                this.rewardIconFrame = (FrameLayout) view.findViewById(AttrIds.rewardIconFrame);
                this.icon = (ImageView) view.findViewById(AttrIds.ivAchievementIcon);
                this.adFrame = (FrameLayout) view.findViewById(AttrIds.adFrame);
                this.adContainer = (FrameLayout) view.findViewById(AttrIds.adContainer);
                this.chipsImage = (ImageView) view.findViewById(AttrIds.ivChips);
                this.diamondImage = (ImageView) view.findViewById(AttrIds.ivDiamond);
                this.titleText = (TextView) view.findViewById(AttrIds.tvItemTitle);
                this.descriptionText = (TextView) view.findViewById(AttrIds.tvDescription);
                this.chipsText = (TextView) view.findViewById(AttrIds.tvChips);
                this.diamondText = (TextView) view.findViewById(AttrIds.tvDiamond);
                this.statusText = (TextView) view.findViewById(AttrIds.tvStatus);
                this.progressBar = (ProgressBar) view.findViewById(AttrIds.progressBar);
                this.buttonRow = (LinearLayout) view.findViewById(AttrIds.buttonRow);
                this.claimButton = (TextViewOutline) view.findViewById(AttrIds.btnClaim);
                this.doubleClaimButton = (TextViewOutline) view.findViewById(AttrIds.btnDoubleClaim);
                this.goButton = (TextViewOutline) view.findViewById(AttrIds.btnGo);
            }
        }
    }

    /**
     * Sets up a vertical list (orientation 1) with 5 scaled units of side inset per row and no
     * vertical offset; row spacing comes from the bottom margins set in bindItem. Both tab lists
     * are built once here, so the stored quest string is read only when the screen is created.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(AttrIds.rvAchievements);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = UiScale.scale(5);
                outRect.right = UiScale.scale(5);
                outRect.top = 0;
                outRect.bottom = 0;
            }
        });
        recyclerView.setAdapter(new AchievementAdapter(buildAchievementItems(true), buildAchievementItems(false)));
        recyclerView.setScrollBarSize(UiScale.scale(3));
    }


    /**
     * Shows the stored chip and diamond totals. It runs on resume, for example after returning
     * from a store, and when each reward animation ends.
     */
    private void updateCoinTotals() {
        ((TextView) findViewById(AttrIds.textviewChips)).setText(UiScale.formatNumber(GamePreferences.getChips(), false));
        ((TextView) findViewById(AttrIds.textviewDiamond)).setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
    }

    /**
     * Sizes the header, close button, title, counters, store buttons, tab bar and badges from
     * fixed design values scaled by UiScale. Each width/height ratio is kept with
     * multiply-then-divide integer steps. It runs after setContentView because it edits the
     * inflated views' layout params.
     */
    private void applyLayoutSizes() {
        fitBackgroundToAspect();

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(AttrIds.headerFrame).getLayoutParams();
        params3.height = UiScale.scale(50);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(AttrIds.btnClose).getLayoutParams();
        params.width = UiScale.scale(41);
        params.height = UiScale.scale(41);
        params.rightMargin = params.width * 15 / 41;
        params.bottomMargin = params.width / 41;

        ((TextViewOutline) findViewById(AttrIds.tvTitle)).setTextSize(0, UiScale.scale(35));
        ((TextViewOutline) findViewById(AttrIds.tvTitle)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(AttrIds.tvTitle)).setOutlineSize(UiScale.scale(2));


        ((FrameLayout.LayoutParams) findViewById(AttrIds.contentFrame).getLayoutParams()).setMargins(UiScale.scale(10), UiScale.scale(55), UiScale.scale(10), UiScale.scale(10));
        params = (FrameLayout.LayoutParams) findViewById(AttrIds.btnChipsStore).getLayoutParams();
        params.height = UiScale.scale(22);
        params.width = params.height;
        // Store buttons are 98/22 as wide as they are tall: 44 high gives 196 wide, a leftMargin
        // of 34 and a bottomMargin of 22.
        params.width *= 98;
        params.width /= 22;
        params.leftMargin = params.height * 17 / 22;
        params.bottomMargin = params.height * 11 / 22;
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(AttrIds.textviewChips).getLayoutParams();
        params1.width = UiScale.scale(57);
        params1.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(AttrIds.textviewChips)).setTextSize(0, UiScale.scale(15));
        ((TextView) findViewById(AttrIds.textviewChips)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(AttrIds.textviewChips)).setPadding(0, 0, 0, UiScale.scale(2));

        params = (FrameLayout.LayoutParams) findViewById(AttrIds.btnDiamondStore).getLayoutParams();
        params.height = UiScale.scale(22);
        params.width = params.height;
        params.width *= 98;
        params.width /= 22;
        params.leftMargin = params.height * 17 / 22;
        params.topMargin = params.height * 11 / 22;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(AttrIds.textviewDiamond).getLayoutParams();
        params2.width = UiScale.scale(57);
        params2.rightMargin = UiScale.scale(19);
        ((TextView) findViewById(AttrIds.textviewDiamond)).setTextSize(0, UiScale.scale(15));
        ((TextView) findViewById(AttrIds.textviewDiamond)).setTypeface(UiScale.typeface);
        ((TextView) findViewById(AttrIds.textviewDiamond)).setPadding(0, 0, 0, UiScale.scale(2));

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) findViewById(AttrIds.tabBar).getLayoutParams();
        params4.height = UiScale.scale(41);
        params4.bottomMargin = params4.height * 5 / 41;

        findViewById(AttrIds.rgTabs).setPadding(UiScale.scale(3), UiScale.scale(3), UiScale.scale(3), UiScale.scale(3));
        findViewById(AttrIds.listFrame).setPadding(UiScale.scale(3), UiScale.scale(3), UiScale.scale(3), UiScale.scale(3));

        ((RadioButtonOutline) findViewById(AttrIds.rbQuests)).setTextSize(0, UiScale.scale(22));
        ((RadioButtonOutline) findViewById(AttrIds.rbQuests)).setTypeface(UiScale.typeface);

        ((RadioButtonOutline) findViewById(AttrIds.rbAchievements)).setTextSize(0, UiScale.scale(22));
        ((RadioButtonOutline) findViewById(AttrIds.rbAchievements)).setTypeface(UiScale.typeface);


        params = (FrameLayout.LayoutParams) findViewById(AttrIds.tvQuestBadge).getLayoutParams();
        params.width = UiScale.scale(29);
        params.height = params.width;
        // Badges are square, with a right margin of 10/29 of the side: a side of 58 gives 20.
        params.rightMargin = params.width * 10 / 29;
        params.bottomMargin = params.width / 29;

        ((TextView) findViewById(AttrIds.tvQuestBadge)).setTextSize(0, UiScale.scale(18));
        ((TextView) findViewById(AttrIds.tvQuestBadge)).setTypeface(UiScale.typeface);

        params = (FrameLayout.LayoutParams) findViewById(AttrIds.tvAchievementBadge).getLayoutParams();
        params.width = UiScale.scale(29);
        params.height = params.width;
        params.rightMargin = params.width * 10 / 29;
        params.bottomMargin = params.width / 29;

        ((TextView) findViewById(AttrIds.tvAchievementBadge)).setTextSize(0, UiScale.scale(18));
        ((TextView) findViewById(AttrIds.tvAchievementBadge)).setTypeface(UiScale.typeface);

    }

    /**
     * Handles the close and both store buttons after the shared 1000 ms debounce. Close notifies
     * the ad manager only if a native ad callback has fired, clears instance and finishes with the
     * iconAttr exit animation. The store buttons open SuperMarket on the coin or diamond tab with
     * FromPlaying true and keep this screen alive, so onResume refreshes the totals on return.
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(this).play(SoundManager.clickSound);
        if (v.getId() == AttrIds.btnClose) {
            ClickCallback clickCallback = GamePreferences.adManager;
            if (clickCallback != null && adLoaded) {
                clickCallback.onScreenClosed();
            }
            instance = null;
            finish();
            overridePendingTransition(0, AnimIds.iconAttr);
            return;
        } else if (v.getId() == AttrIds.btnChipsStore) {
            Intent intent = new Intent(getApplicationContext(), SuperMarket.class);
            intent.putExtra("storeType", SuperMarket.COIN_STORE);
            intent.putExtra("FromPlaying", true);
            startActivity(intent);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
        } else if (v.getId() == AttrIds.btnDiamondStore) {
            Intent intent1 = new Intent(getApplicationContext(), SuperMarket.class);
            intent1.putExtra("storeType", SuperMarket.DIAMOND_STORE);
            intent1.putExtra("FromPlaying", true);
            startActivity(intent1);
            overridePendingTransition(AnimIds.slideInAnimId, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API 26 style is applied before the layout is inflated so the views pick it up.
        int api = Build.VERSION.SDK_INT;
        if (api == 26) {
            getTheme().applyStyle(DialogStyles.api26Theme, true);
        }
        super.onCreate(savedInstanceState);
        // Stops before setContentView when the process check redirects to Splash.
        if (checkProcessRestart()) {
            return;
        }
        setContentView(LayoutIds.activityAchievement);
        setupImmersiveMode();

        // Without extras, the screen opens on the achievements tab and treats itself as not from
        // play.
        showAchievements = getIntent().getBooleanExtra("isAchievements", true);
        fromPlaying = getIntent().getBooleanExtra("IsFromPlaying", false);
        // Set before setupRecyclerView, which builds the lists with or without the ad placeholder.
        showAds = GamePreferences.isNetworkConnected(this);

        instance = this;
        // Views are sized, lists built and badges counted before setupListeners. The initial tab
        // is therefore checked before the change listener exists.
        applyLayoutSizes();
        setupRecyclerView();
        updateBadgeCounts();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after the screen is destroyed; the VM treats this only as
        // a hint.
        System.gc();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the process on every return, then refreshes the background size and the
        // totals, which a store screen may have changed.
        if (checkProcessRestart()) {
            return;
        }
        instance = this;
        fitBackgroundToAspect();
        updateCoinTotals();
        // Errors from resuming music are printed and ignored, so onResume still completes.
        try {
            if (fromPlaying) {
                SoundManager.getInstance(this).resumeMusic();
            } else {
                SoundManager.getInstance(this).resumeMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(AnimIds.slideInAnimId, AnimIds.slideInAnimId);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or an ad closes, reapplies the hidden-bar
        // flags.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }


    /**
     * Left empty, so the back key is ignored and the screen closes only through the close or Go
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
