/*
 * Holds integer resource identifiers as public static fields that other code reads directly; the
 * class has no methods and is never instantiated. The first group is literal numbers written into
 * the source. The second group copies identifiers from the generated R class when this class is
 * first initialized, and every one of those comes from R.layout. No field is final, so any code
 * can overwrite a value, and every later read sees the new one.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for dimensions.
 *
 */
public abstract class DimenIds {

    /**
     * These literals stay exactly as written even if the generated resource table changes, because
     * nothing here links them to R. Keep the names as they stand, since callers refer to the
     * fields by name.
     */
    public static int dimen_7f0d009a = 2131558554;
    public static int dimen_7f0d009b = 2131558555;
    public static int dimen_7f0d009c = 2131558556;
    public static int dimen_7f0d009d = 2131558557;
    public static int dimen_7f0d009e = 2131558558;
    public static int dimen_7f0d009f = 2131558559;
    public static int dimen_7f0d00a0 = 2131558560;
    public static int dimen_7f0d00a1 = 2131558561;
    public static int dimen_7f0d00a2 = 2131558562;
    public static int dimen_7f0d00a3 = 2131558563;
    public static int dimen_7f0d00a4 = 2131558564;
    public static int dimen_7f0d00a5 = 2131558565;
    public static int dimen_7f0d00a6 = 2131558566;
    public static int dimen_7f0d00a7 = 2131558567;
    public static int dimen_7f0d00a8 = 2131558568;
    public static int dimen_7f0d00a9 = 2131558569;
    public static int dimen_7f0d00aa = 2131558570;
    public static int dimen_7f0d00af = 2131558575;
    /**
     * The declarations are not in name order from here on. Nothing in this class depends on that
     * order, because each field gets its own independent value.
     */
    public static int dimen_7f0d001c = 2131558428;
    public static int dimen_7f0d003d = 2131558461;
    public static int dimen_7f0d003e = 2131558462;
    public static int dimen_7f0d003f = 2131558463;
    public static int dimen_7f0d0040 = 2131558464;
    public static int dimen_7f0d0042 = 2131558466;
    public static int dimen_7f0d0043 = 2131558467;
    public static int dimen_7f0d0044 = 2131558468;
    public static int dimen_7f0d0045 = 2131558469;
    public static int dimen_7f0d0046 = 2131558470;
    public static int dimen_7f0d0047 = 2131558471;
    public static int dimen_7f0d0048 = 2131558472;
    public static int dimen_7f0d0049 = 2131558473;
    public static int dimen_7f0d004a = 2131558474;
    public static int dimen_7f0d004b = 2131558475;
    public static int dimen_7f0d004c = 2131558476;
    public static int dimen_7f0d004d = 2131558477;
    public static int dimen_7f0d004e = 2131558478;
    public static int dimen_7f0d004f = 2131558479;
    public static int dimen_7f0d0050 = 2131558480;
    public static int dimen_7f0d0084 = 2131558532;
    public static int dimen_7f0d0085 = 2131558533;
    public static int dimen_7f0d0086 = 2131558534;
    public static int dimen_7f0d0097 = 2131558551;
    public static int dimen_7f0d0098 = 2131558552;
    public static int dimen_7f0d0099 = 2131558553;

    // Named members: R resources, read as the type each caller uses
    public static int activity_spinner = R.layout.activity_spinner;
    /**
     * Each value below is read from R.layout during static initialization, so every one of these
     * fields holds a layout identifier. Use them wherever a layout resource is expected.
     */
    public static int avatarItem = R.layout.avatar_item;
    public static int editProfile = R.layout.edit_profile;
    public static int layoutCoinDialog = R.layout.layout_coin_dialog;
    public static int messagePopup = R.layout.message_popup;
    public static int minigames = R.layout.minigames;
    public static int nativeAdPopup = R.layout.native_ad_popup;
    public static int nativeAdView = R.layout.native_ad_view;
    public static int popup_remove_ads = R.layout.popup_remove_ads;
    public static int popup_settings = R.layout.popup_settings;
    public static int popupShare = R.layout.popup_share;
    public static int popupSpecialOffer = R.layout.popup_special_offer;
    public static int popupTrumpSuit = R.layout.popup_trump_suit;
    public static int resultLayout = R.layout.result_layout;
    public static int settingsLayout = R.layout.settings_layout;
    public static int timedRewardDialog = R.layout.timed_reward_dialog;
}
