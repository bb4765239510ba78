/*
 * Keeps public static int resource ids in one place so other classes can use them through these
 * names. Most fields copy an id from the app's generated R class, either an animation (R.anim) or
 * a view (R.id). Two fields hold fixed numbers instead. No field is final, so any caller can
 * reassign one and every later reader sees the new value.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Declared abstract with only static fields, so it is used through the class name and never as an
 * object.
 */
public abstract class AttrIds {
    /**
     * Despite the attr names, these first four and the next two hold animation resource ids.
     */
    public static int primaryAttr = R.anim.pop_in;
    public static int secondaryAttr = R.anim.fade_out;
    public static int tertiaryAttr = R.anim.outdown;
    public static int quaternaryAttr = R.anim.intoup;
    public static int panelAttr = R.anim.slide_in_right;
    public static int buttonAttr = R.anim.intoright;
    /**
     * Holds the same id as buttonAttr, and exitTransition below does too. Reassigning one of them
     * leaves the others unchanged.
     */
    public static int iconAttr = R.anim.intoright;
    /**
     * These two are numeric literals, not R references, so they do not follow a regenerated R
     * class.
     */
    public static int textAttr = 2130772022;
    public static int paddingAttr = 2130772023;
    /**
     * ScratchBoard passes this as the enter animation when it opens the diamond store. It holds
     * the same id as panelAttr.
     */
    public static int slideInAnimId = R.anim.slide_in_right;
    public static int slideOutAnimId = R.anim.fade_out;
    public static int fadeAnimId = R.anim.fade_in;

    // Named members: R resources, read as the type each caller uses
    public static int exitTransition = R.anim.intoright;
    /**
     * The view ids from here down copy R.id one to one under the same names, so renaming a layout
     * id breaks the matching line here.
     */
    public static int adContainer = R.id.adContainer;
    public static int adContentFrame = R.id.adContentFrame;
    public static int adFrame = R.id.adFrame;
    public static int background = R.id.background;
    public static int btnAction = R.id.btnAction;
    public static int btnChipsStore = R.id.btnChipsStore;
    public static int btnClaim = R.id.btnClaim;
    public static int btnClose = R.id.btnClose;
    public static int btnDiamondStore = R.id.btnDiamondStore;
    public static int btnDoubleClaim = R.id.btnDoubleClaim;
    public static int btnGo = R.id.btnGo;
    public static int buttonRow = R.id.buttonRow;
    public static int chipsFrame = R.id.chipsFrame;
    public static int contentFrame = R.id.contentFrame;
    public static int diamondFrame = R.id.diamondFrame;
    public static int headerFrame = R.id.headerFrame;
    public static int itemFrame = R.id.itemFrame;
    public static int ivAchievementIcon = R.id.ivAchievementIcon;
    public static int ivAdNotFoundNative = R.id.ivAdNotFoundNative;
    public static int ivAdSymbol = R.id.ivAdSymbol;
    public static int ivChips = R.id.ivChips;
    public static int ivDiamond = R.id.ivDiamond;
    public static int ivIcon = R.id.ivIcon;
    public static int listFrame = R.id.listFrame;
    public static int nativeAdRoot = R.id.nativeAdRoot;
    public static int progressBar = R.id.progressBar;
    public static int ratingBar = R.id.ratingBar;
    public static int rbAchievements = R.id.rbAchievements;
    public static int rbQuests = R.id.rbQuests;
    public static int rewardIconFrame = R.id.rewardIconFrame;
    public static int rgTabs = R.id.rgTabs;
    public static int rvAchievements = R.id.rvAchievements;
    public static int svRoot = R.id.svRoot;
    public static int tabBar = R.id.tabBar;
    public static int textviewChips = R.id.textviewChips;
    public static int textviewDiamond = R.id.textviewDiamond;
    public static int tvAchievementBadge = R.id.tvAchievementBadge;
    public static int tvAdTitle = R.id.tvAdTitle;
    public static int tvChips = R.id.tvChips;
    public static int tvDescription = R.id.tvDescription;
    public static int tvDiamond = R.id.tvDiamond;
    public static int tvItemTitle = R.id.tvItemTitle;
    public static int tvQuestBadge = R.id.tvQuestBadge;
    public static int tvStatus = R.id.tvStatus;
    public static int tvStore = R.id.tvStore;
    public static int tvTitle = R.id.tvTitle;
}
