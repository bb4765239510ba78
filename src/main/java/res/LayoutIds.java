/*
 * Names nine R.layout ids in camel case, for screens, dialogs and list rows. Each field refers to
 * R directly, so a layout renamed in resources must be renamed here too, or the build fails.
 */
package res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for layouts.
 */
public abstract class LayoutIds {

    public static int achievementItem = R.layout.achievement_item;
    public static int activityAchievement = R.layout.activity_achievement;
    public static int cardHistoryPage = R.layout.card_history_page;
    public static int exitDialog = R.layout.exit_dialog;
    public static int moreGamesDialog = R.layout.more_games_dialog;
    public static int moreGamesItem = R.layout.more_games_item;
    public static int nativeAdItem = R.layout.native_ad_item;
    public static int popupCardHistory = R.layout.popup_card_history;
    public static int rewardPopup = R.layout.reward_popup;
}
