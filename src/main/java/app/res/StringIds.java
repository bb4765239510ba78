/*
 * Collects R.string ids under field names that match the resource names exactly. Snake-case and
 * camel-case twins, such as no_internet and noInternet, are separate resources. Each twin must
 * therefore be kept in step with its own string entry, and a caller gets the text of whichever
 * twin it reads.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for strings.
 */
public abstract class StringIds {

    public static int adMessage = R.string.adMessage;
    public static int adTitle = R.string.adTitle;
    /**
     * claimPrefix and claimSuffix are separate ids, so a caller that joins them around a value
     * controls what comes between.
     */
    public static int claimPrefix = R.string.claimPrefix;
    public static int claimSuffix = R.string.claimSuffix;
    public static int claimTitle = R.string.claimTitle;
    public static int confirmMessage = R.string.confirmMessage;
    public static int confirmTitle = R.string.confirmTitle;
    public static int currencyName = R.string.currencyName;
    public static int currentDay = R.string.currentDay;
    public static int dayPrefix = R.string.dayPrefix;
    public static int install = R.string.install;
    public static int labelText = R.string.labelText;
    public static int lastRewardText = R.string.lastRewardText;
    /**
     * no_internet and noInternet are two ids with separate text; changing one leaves the other as
     * it was.
     */
    public static int no_internet = R.string.no_internet;
    public static int noInternet = R.string.noInternet;
    public static int ok = R.string.ok;
    public static int open = R.string.open;
    public static int payLabel = R.string.payLabel;
    public static int popup_ok = R.string.popup_ok;
    /**
     * product_unavailable and productUnavailable are likewise two ids, not aliases of one.
     */
    public static int product_unavailable = R.string.product_unavailable;
    public static int productUnavailable = R.string.productUnavailable;
    public static int purchase_canceled = R.string.purchase_canceled;
    public static int purchaseError = R.string.purchaseError;
    public static int remove_ads_already_owned = R.string.remove_ads_already_owned;
    public static int remove_ads_purchased = R.string.remove_ads_purchased;
    public static int scoreTitle = R.string.scoreTitle;
    public static int shareText = R.string.shareText;
    public static int shareTitle = R.string.shareTitle;
    public static int unlockMessage = R.string.unlockMessage;
    public static int unlockTitle = R.string.unlockTitle;
}
