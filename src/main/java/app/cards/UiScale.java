/*
 * Static store of screen-wide UI state and helpers. It holds the fonts, the application context,
 * the current activity and many resource and value tables, several of which appear again under
 * other names that point at the same array objects. Size helpers turn design values into pixels
 * from GamePreferences' landscape game width and height and a reference width picked by aspect
 * ratio. formatCoins shortens coin amounts with T, L and C suffixes. Every ad accessor leads to
 * one lazily built loader kept in GamePreferences.adManager, and showConfirmDialog and
 * showUnlockedList put up a dialog and an animated list of unlocked titles.
 */
package app.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.MenuIds;
import res.StringIds;

import style.StyleResources;

import utility.GamePreferences;

public class UiScale
{
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    /**
     * Set by init() from GamePreferences.getInstance() and null until then; the no-argument ad
     * accessors pass it on.
     */
    public static Context appContext;

    /**
     * Read by the no-argument ad accessors. Nothing in this class assigns it, so callers must set
     * it.
     */
    public static Activity currentActivity;

    public static int[] rewardIconIds = {DrawableIds.rewardIcon1, DrawableIds.rewardIcon2,
            DrawableIds.rewardIcon3,DrawableIds.rewardIcon4, DrawableIds.rewardIcon5, DrawableIds.rewardIcon6};
    public static int[]  itemIconIds = {DrawableIds.itemIcon1,DrawableIds.itemIcon2, DrawableIds.itemIcon3, DrawableIds.itemIcon4, DrawableIds.itemIcon5, DrawableIds.itemIcon6};
    /**
     * hourLabels and hourValues pair by position, for example "08 : 00" with 8. rewardTimes,
     * rewardMinutes and magicCoinMinutes are the same arrays.
     */
    public static String[] hourLabels = { "02 : 00", "04 : 00", "08 : 00", "12 : 00", "20 : 00"};
    public static int[] hourValues = {2, 4, 8, 12, 20};

    public static long startTime;
    /**
     * Picked once when the class loads. randomOffset lies in 1..30, so randomBase is 21000 to
     * 50000; an offset of 5 gives 25000.
     */
    static int randomOffset = (new Random().nextInt(30) + 1);
    static int randomBase = 20 * 1000 + randomOffset * 1000;

    public static boolean  flagG = false, flagH = false, flagI = false;
    /**
     * Ascending amounts whose last entry is that per-launch randomBase; rewardAmounts names the
     * same array.
     */
    public static int[] levelBoundaries = {1* 1000, 5* 1000, 10* 1000, 20* 1000, randomBase};

    public static long timeLimit = 10000;
    public static String dataFileName = "DataFileCourtPiece";

    /**
     * Built eagerly; getInstance returns it for instance methods such as getScreenWidthDp.
     */
    private static UiScale instance = new UiScale();

    public static boolean flagQ = false;
    public static String[] playerNames = new String[]{"Aadi","Aarav","Abdul","Abeer","Aditya","Akshay","Balveer","Anay","Anirudh","Ansh", "Arin","Azad","Balvan","Azim","Banjeet","Chandres","Daksh","Darshan","Devansh","Dhruv", "Darpan","Ekavir","Ekbal","Keyur","Gautam","Girish","Indrajit","Harsh","Harshil","Hritik", "Hitesh","Hemang","Ishaan","Imaran","Jagat","Jagdish","Jason","Jatin","Jay","Manoj", "Kabir","Kalpit","Karan","Krish","Laksh","Lucky","Manan","Madhav","Mitesh","Manthan", "Naksh","Nakul","Neel","Naveen","Om","Ojas","Omkaar","Parth","Pranav","Rachit", "Raghav","Ranbir","Reyansh","Revaji","Rohan","Ronith","Samar","Samarth","Shaurya","Shivansh", "Tejas","Tanay","Harman","Tarak","Teerth","Tanveer","Utkarsh","Umang","Upkaar","Vedant", "Veer","Viaannew","Vihaan","Viraj","Yash","Yug","Yatin","Kiara","Diya","Pihu", "Prisha","Ananya","Fatima","Myra","Aarohi","Aaradhya","Pari","Anvi","Riya","Siya", "Kavya","Farah","Aditi","Maryam","Meera","Ahana","Shyamini","Swara","Navya","Jensi",
            "Isha","Shreya","Ishika","Misha","Ishani","Shanaya","Reeva","Trisha","Shivanya", "Naira","Mishti","Nitya","Dhvani","Ayat","Maahi","Disha","Janki","Megha","Dipjaya", "Vaishnavi","Kavya","Ayesha","Anika","Anaya","Advika","Aditi","Maryam","Ridd", "Mishika","Aanya","Akruti","Aayra","sreyanshi","Maria","Samaira","Swara","Princess", "Navya","Jia","Isha","Avani","Soph","Kyra","Shreya","Ira","Aadriti","Amyra", "Yazhini","Vanya","Nisha","Mishka","Nitara","Angel","Mary","Mahira","Aarushi", "Sanaya","Maithreyi","Manya","Drishya","Kashvi","Inaaya","Ishika","Aavya","Aadhira"};
    /**
     * 175 drawable IDs, also exposed as botAvatars and botBadges.
     */
    public static int[] cardResIds = new int[]{DrawableIds.card1,DrawableIds.card2,DrawableIds.card3,DrawableIds.card4,DrawableIds.card5,DrawableIds.card6,DrawableIds.card7,DrawableIds.card8,DrawableIds.card9,
            DrawableIds.card10,DrawableIds.card11,DrawableIds.card12,DrawableIds.card13,DrawableIds.card14,DrawableIds.card15,DrawableIds.card16,DrawableIds.card17,DrawableIds.card18,
            DrawableIds.card19,DrawableIds.card20,DrawableIds.card21,DrawableIds.card22,DrawableIds.card23,DrawableIds.card24,DrawableIds.card25,DrawableIds.card26,DrawableIds.card27,
            DrawableIds.card28,DrawableIds.card29,DrawableIds.card30,DrawableIds.card31,DrawableIds.card32,DrawableIds.card33,DrawableIds.card34,DrawableIds.card35,DrawableIds.card36,
            DrawableIds.card37,DrawableIds.card38,DrawableIds.card39,DrawableIds.card40,DrawableIds.card41,DrawableIds.card42,DrawableIds.card43,DrawableIds.card44,DrawableIds.card45,
            DrawableIds.card46,DrawableIds.card47,DrawableIds.card48,DrawableIds.card49,DrawableIds.card50,DrawableIds.card51,DrawableIds.card52,DrawableIds.card53,DrawableIds.card54,
            DrawableIds.card55,DrawableIds.card56,DrawableIds.card57,DrawableIds.card58,DrawableIds.card59,DrawableIds.card60,DrawableIds.card61,DrawableIds.card62,DrawableIds.card63,
            DrawableIds.card64,DrawableIds.card65,DrawableIds.card66,DrawableIds.card67,DrawableIds.card68,DrawableIds.card69,DrawableIds.card70,DrawableIds.card71,DrawableIds.card72,
            DrawableIds.card73,DrawableIds.card74,DrawableIds.card75,DrawableIds.card76,DrawableIds.card77,DrawableIds.card78,DrawableIds.card79,DrawableIds.card80,DrawableIds.card81,
            DrawableIds.card82,DrawableIds.card83,DrawableIds.card84,DrawableIds.card85,DrawableIds.card86,DrawableIds.card87,DrawableIds.card88,DrawableIds.card89,DrawableIds.card90,
            DrawableIds.card91,DrawableIds.card92,DrawableIds.card93,DrawableIds.card94,DrawableIds.card95,DrawableIds.card96,DrawableIds.card97,DrawableIds.card98,DrawableIds.card99,
            DrawableIds.card100,DrawableIds.card101,DrawableIds.card102,DrawableIds.card103,DrawableIds.card104,DrawableIds.card105,DrawableIds.card106,DrawableIds.card107,DrawableIds.card108,
            DrawableIds.card109,DrawableIds.card110,DrawableIds.card111,DrawableIds.card112,DrawableIds.card113,DrawableIds.card114,DrawableIds.card115,DrawableIds.card116,DrawableIds.card117,
            DrawableIds.card118,DrawableIds.card119,DrawableIds.card120,DrawableIds.card121,DrawableIds.card122,DrawableIds.card123,DrawableIds.card124,DrawableIds.card125,DrawableIds.card126,
            DrawableIds.card127,DrawableIds.card128,DrawableIds.card129,DrawableIds.card130,DrawableIds.card131,DrawableIds.card132,DrawableIds.card133,DrawableIds.card134,DrawableIds.card135,
            DrawableIds.card136,DrawableIds.card137,DrawableIds.card138,DrawableIds.card139,DrawableIds.card140,DrawableIds.card141,DrawableIds.card142,DrawableIds.card143,DrawableIds.card144,
            DrawableIds.card145,DrawableIds.card146,DrawableIds.card147,DrawableIds.card148,DrawableIds.card149,DrawableIds.card150,DrawableIds.card151,DrawableIds.card152,DrawableIds.card153,
            DrawableIds.card154,DrawableIds.card155,DrawableIds.card156,DrawableIds.card157,DrawableIds.card158,DrawableIds.card159,DrawableIds.card160,DrawableIds.card161,DrawableIds.card162,
            DrawableIds.card163,DrawableIds.card164,DrawableIds.card165,DrawableIds.card166,DrawableIds.card167,DrawableIds.card168,DrawableIds.card169,DrawableIds.card170,DrawableIds.card171,
            DrawableIds.card172,DrawableIds.card173,DrawableIds.card174,DrawableIds.card175};

    /**
     * 44 ascending amounts. Entry i pairs with rankTables[i], for example 5000 with table5000 and
     * 1000000000 with table1000000000. tableMinimums is the same array.
     */
    public static final long[] coinThresholds = new long[] {
            5000,
            10000,
            50000,
            100000,
            150000,
            200000,
            250000,
            300000,
            350000,
            400000,
            450000,
            500000,
            600000,
            700000,
            800000,
            900000,
            1000000,
            1500000,
            2000000,
            2500000,
            3000000,
            3500000,
            4000000,
            4500000,
            5000000,
            6000000,
            7000000,
            8000000,
            9000000,
            10000000,
            20000000,
            30000000,
            40000000,
            50000000,
            100000000,
            200000000,
            300000000,
            400000000,
            500000000,
            600000000,
            700000000,
            800000000,
            900000000,
            1000000000,
    };



    /**
     * Kept in the same order and length as coinThresholds, so adding a threshold needs a matching
     * table at the same position here. tableBets names this array.
     */
    public static final long[][] rankTables = {ClickCallback.table5000, ClickCallback.table10000,ClickCallback.table50000,ClickCallback.table100000,
                                                ClickCallback.table150000,ClickCallback.table200000,ClickCallback.table250000,ClickCallback.table300000,
                                                ClickCallback.table350000,ClickCallback.table400000,ClickCallback.table450000,ClickCallback.table500000,
                                                ClickCallback.table600000,ClickCallback.table700000,ClickCallback.table800000,ClickCallback.table900000,
                                                ClickCallback.table1000000,ClickCallback.table1500000,ClickCallback.table2000000,ClickCallback.table2500000,
                                                ClickCallback.table3000000,ClickCallback.table3500000,ClickCallback.table4000000,ClickCallback.table4500000,
                                                ClickCallback.table5000000,ClickCallback.table6000000,ClickCallback.table7000000,ClickCallback.table8000000,
                                                ClickCallback.table9000000,ClickCallback.table10000000,ClickCallback.table20000000,ClickCallback.table30000000,
                                                ClickCallback.table40000000,ClickCallback.table50000000,ClickCallback.table100000000,ClickCallback.table200000000,
                                                ClickCallback.table300000000,ClickCallback.table400000000,ClickCallback.table500000000,ClickCallback.table600000000,
                                                ClickCallback.table700000000,ClickCallback.table800000000,ClickCallback.table900000000,ClickCallback.table1000000000};

    /**
     * Divisors for the T (1000), L (100000) and C (10000000) suffixes. The three index fields
     * below tell formatScaledValue which divisor to use.
     */
    private static long thousandUnit = 1000L;
    private static long hundredThousandUnit = 100000L;
    private static long tenMillionUnit = 10000000L;

    private static int thousandUnitIndex = 0;
    private static int hundredThousandUnitIndex = 1;
    private static int tenMillionUnitIndex = 2;

    /**
     * Groups digits with commas in US style, so 999 gives "999" and -1500 gives "-1,500".
     */
    private static String formatWithSeparators(long value) {
        if (value == 0) {
            return "0";
        }
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    /**
     * Returns the whole units plus one truncated decimal. For the T unit below 100000, the
     * remainder is divided by 10 and then by 10 again: 1234 gives 234/10 = 23.4, then 23/10 = 2,
     * so "1.2". 1990 gives "1.9" because nothing is rounded. For L, 150000 gives 50000/1000 = 50
     * and so "1.5".
     */
    private static String formatScaledValue(double value, int unitType) {
        DecimalFormat decimalFormat = new DecimalFormat("%.2f");
        int wholePart = 0;
        double fractionalPart = 0.0;

        if (unitType == thousandUnitIndex) {
            // precision 1000 applies only at 100000 and up, which formatCoins never sends with the
            // T unit.
            int precision = (value >= 100000.0) ? 1000 : 100;
            wholePart = (int) (value / thousandUnit);
            fractionalPart = (value % thousandUnit) / (thousandUnit / precision);
        } else if (unitType == hundredThousandUnitIndex) {
            wholePart = (int) (value / hundredThousandUnit);
            fractionalPart = (value % hundredThousandUnit) / (hundredThousandUnit / 100);
        } else if (unitType == tenMillionUnitIndex) {
            wholePart = (int) (value / tenMillionUnit);
            fractionalPart = (value % tenMillionUnit) / (tenMillionUnit / 100);
        }

        return wholePart + "." + ((int)fractionalPart / 10);
    }

    /**
     * Depth-first: the view, then each child in order with all its descendants, gets the same
     * enabled state.
     */
    public static void setEnabledRecursive(final View view, final boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setEnabledRecursive(child, enabled);
            }
        }
    }

    /**
     * Fixed scale steps. defaultSpeed copies scaleMedium's value when the class loads, so later
     * changes to scaleMedium do not reach it.
     */
    public static float scaleLarge = 1.1f, scaleMedium = 0.8f, scaleSmall = 0.5f;

    public static boolean flagG2 = false;
    /**
     * Builds GamePreferences.adManager on the first call from the given activity and context and a
     * null third argument. Later calls return that loader and ignore their arguments.
     */
    public static AllAdsLoadShow.AdLoader getAdLoader(Activity activity, Context context)
    {
        if (GamePreferences.adManager == null) {
            GamePreferences.adManager = new AllAdsLoadShow.AdLoader(activity, context, null);
        }
        return GamePreferences.adManager;
    }

    // Other names of getAdLoader; without arguments they pass the current activity.

    public static AllAdsLoadShow.AdLoader getAdManager(Activity activity, Context context) {
        return getAdLoader(activity, context);
    }

    public static AllAdsLoadShow.AdLoader getAdsLoader(Activity activity, Context context) {
        return getAdLoader(activity, context);
    }

    public static AllAdsLoadShow.AdLoader getAdHelper(Activity activity, Context context) {
        return getAdLoader(activity, context);
    }

    public static AllAdsLoadShow.AdLoader getInstance(Activity activity, Context context) {
        return getAdLoader(activity, context);
    }

    /**
     * Uses the static currentActivity and appContext; these matter only if this call is the one
     * that creates the loader.
     */
    public static AllAdsLoadShow.AdLoader getAdManager() {
        return getAdLoader(currentActivity, appContext);
    }

    public static AllAdsLoadShow.AdLoader getAds() {
        return getAdManager();
    }

    public static AllAdsLoadShow.AdLoader dialogBuilder() {
        return getAdManager();
    }

    public static AllAdsLoadShow.AdLoader getRewardHelper() {
        return getAdManager();
    }

    /**
     * Passes the activity as both the activity and the context to the shared loader.
     */
    public void showRewardedAd(Activity activity, String title, String message, AllAdsLoadShow.AdLoadCallback callback) {
        getAdLoader(activity, activity).showRewardedAd(activity, title, message, callback);
    }

    public static String emptyString = "";
    public static String imageTag = "imgt";


    /**
     * With showFull set, values up to 1,000,000,000 come back fully grouped ("1,234,567"). Otherwise
     * the suffix is C from 10,000,000, L from 100,000 and T from 1000. Smaller and negative values
     * are only grouped.
     */
    public static String formatCoins(long value, boolean showFull) {
        // Full form for values up to one billion, so 1234567 gives "1,234,567". Larger values fall
        // through to the suffixed form.
        if(showFull && value <= 1000000000) {
            Double d = Double.parseDouble(String.valueOf(value));
            DecimalFormat formatter = new DecimalFormat("#,###,###,###");
            return formatter.format(d);
        }
        try {
            double scaledValue;
            String unitSuffix;
            int unitType;

            // Picks the largest unit the value reaches. For example, 2500000 becomes 25 in L and
            // 12345678 becomes 1.2345678 in C.
            if (value >= tenMillionUnit) {
                scaledValue = (double) value / tenMillionUnit;
                unitSuffix = "C";
                unitType = tenMillionUnitIndex;
            } else if (value >= hundredThousandUnit) {
                scaledValue = (double) value / hundredThousandUnit;
                unitSuffix = "L";
                unitType = hundredThousandUnitIndex;
            } else if (value >= thousandUnit) {
                scaledValue = (double) value / thousandUnit;
                unitSuffix = "T";
                unitType = thousandUnitIndex;
            } else {
                return formatWithSeparators(value);
            }

            // Check if scaledValue is a whole number
            scaledValue = scaledValue * 10;
            // Multiplying by 10 and then testing the remainder of 10 catches whole scaled values.
            // The double then prints with ".0", so 5000 gives "5.0T" and 2500000 gives "25.0L".
            if ((scaledValue % 10) == 0) {
                return String.valueOf((scaledValue/10) + unitSuffix);
            }

            // Otherwise the truncated one-decimal form is used. 250000 gives "2.5L", and 1050
            // gives "1.0T" because the .05 is dropped.
            return formatScaledValue(value, unitType) + unitSuffix;

        } catch (Exception e) {
            e.printStackTrace();
            return formatWithSeparators(value);
        }
    }

    /**
     * itemNames and itemPrices pair by position, ten each, for example "itemRolex" with 200000.
     */
    public static String itemNames[] = {"itemRolex", "itemPendent", "itemCamera", "itemLimo",
            "itemyacht", "itemMansion", "itemGolf", "itemJet",
            "itemisland", "itemShuttle"};

    public static long itemPrices[] = {200000, 300000, 400000, 500000, 3000000,
            5000000, 15000000, 30000000, 50000000, 100000000};

    /**
     * Characters matched by position to the glyph arrays: entry i is drawn with glyphIds[i] or
     * altGlyphIds[i]. ':' sits at position 16, which only altGlyphIds (17 entries) covers;
     * glyphIds has 16. digitChars is the same array.
     */
    public static char numericChars[] = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'T', 'L', 'C', '.', '-', '+', ':'};

    public static int[] glyphIds = new int[] {DrawableIds.glyph0, DrawableIds.glyph1, DrawableIds.glyph2, DrawableIds.glyph3,
            DrawableIds.glyph4, DrawableIds.glyph5, DrawableIds.glyph6, DrawableIds.glyph7, DrawableIds.glyph8, DrawableIds.glyph9,
            DrawableIds.glyphT, DrawableIds.glyphL, DrawableIds.glyphC, DrawableIds.glyphDot, DrawableIds.glyphMinus, DrawableIds.glyphPlus};

    public static int[] altGlyphIds = new int[] {DrawableIds.altGlyph0, DrawableIds.altGlyph1, DrawableIds.altGlyph2, DrawableIds.altGlyph3,
            DrawableIds.altGlyph4, DrawableIds.altGlyph5, DrawableIds.altGlyph6, DrawableIds.altGlyph7, DrawableIds.altGlyph8, DrawableIds.altGlyph9,
            DrawableIds.altGlyphT, DrawableIds.altGlyphL, DrawableIds.altGlyphC, DrawableIds.altGlyphDot, DrawableIds.altGlyphMinus, DrawableIds.altGlyphPlus,
            DrawableIds.altGlyphColon};

    /**
     * Formats now plus the given minutes, using the 12-hour hh pattern; negative minutes give a
     * past time. For example, 90 minutes from 10:00 gives 11:30.
     */
    public static String getFutureTime(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Calendar.getInstance().getTime());
        calendar.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.ENGLISH).format(calendar.getTime());
    }

    public static UiScale getInstance() {
        return instance;
    }

    /**
     * Multiplies by the landscape game height and divides by the reference width from
     * getScreenWidthDp, truncating to an integer. With height 720 at ratio 1.5 the width is 320 +
     * 126 = 446, so 100 becomes 72000 / 446 = 161.
     */
    public static int scaleToScreenWidth(int value)
    {
        int width = getInstance().getScreenWidthDp();
        int height = GamePreferences.getGameHeightLandscape();
        return height * value / width;
    }

    public static float getScreenRatio()
    {
        // Landscape width over height, so 1280 by 720 gives about 1.78.
        return (float) GamePreferences.getGameWidthLandscape() /  GamePreferences.getGameHeightLandscape();
    }

    public static int scaleToScreenHeight(int value)
    {
        // Fixed divisor of 719: a width of 1438 and a value of 10 give 20.
        return GamePreferences.getGameWidthLandscape() * value / 719;
    }

    // Reference width chosen by the screen's aspect ratio
    public int getScreenWidthDp() {
        int factor = 0;
        float ratio = getScreenRatio();
        // Wider screens get smaller factors. A ratio below 1 adds 231 (551 in all), each band
        // about 0.11 wide steps down by 21, and a ratio of 1.89 and above adds 42 (362). A NaN
        // ratio matches no branch and leaves 320.
        if(ratio < 1) {
            factor = 231;
        }  else  if(ratio >= 1 && ratio <= 1.12) {
            factor = 210;
        }  else  if(ratio >= 1.12 && ratio <= 1.23) {
            factor = 189;
        }  else  if(ratio >= 1.23 && ratio <= 1.34) {
            factor = 168;
        }  else  if(ratio >= 1.34 && ratio <= 1.45) {
            factor = 147;
        }  else  if(ratio >= 1.45 && ratio <= 1.56) {
            factor = 126;
        }  else  if(ratio >= 1.56 && ratio <= 1.67) {
            factor = 105;
        }  else  if(ratio >= 1.67 && ratio <= 1.77) {
            factor = 84;
        }  else  if(ratio >= 1.77 && ratio <= 1.89) {
            factor = 63;
        }  else  if(ratio >= 1.89 && ratio <= 2) {
            factor = 42;
        }  else if(ratio >= 2) {
            factor = 42;
        }
        return 320 + factor;
    }


    /**
     * Shows a dialog that cannot be cancelled, with the title and message in upper case. Yes plays
     * the click cue and asks the shared loader for an ad; only onCompleted dismisses the dialog,
     * while onCancelled just forwards to the callback and leaves the dialog open. No plays the
     * click, reports onCancelled and dismisses.
     */
    public void showConfirmDialog(final Activity activity, String message, String messageHeader, final AllAdsLoadShow.AdLoadCallback callback) {
        final Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, StyleResources.dialogTheme)).
                setTitle(messageHeader.toUpperCase()).setCancelable(false).setMessage(message.toUpperCase()).
                setIcon(MenuIds.dialogIcon).setPositiveButton(activity.getResources().getString(StringIds.dialogPositive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog2, int which) {
                // soundCueH is the click cue. Reading the static field through getInstance also
                // builds the manager if it does not exist yet.
                SoundManager.getInstance(activity).playSound(SoundManager.getInstance(activity).soundCueH);
                getAdLoader(activity, activity.getApplicationContext()).showAd(new AllAdsLoadShow.AdLoadCallback() {
                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (callback != null) {
                            callback.onCompleted();
                        }
                        dialog2.dismiss();
                    }
                });
            }
        }).setNegativeButton(activity.getResources().getString(StringIds.dialogNegative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                SoundManager.getInstance(activity).playSound(SoundManager.getInstance(activity).soundCueH);
                if (callback != null) {
                    callback.onCancelled();
                }
                dialog2.dismiss();
            }
        }).create();
        // Shown only while the activity is not finishing. A window flag is set before show and
        // cleared after the dialog's decor copies the activity's system UI visibility, so the
        // dialog and the screen beneath show the same bars.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            activity.overridePendingTransition(AttrIds.panelAttr, AttrIds.buttonAttr);
        }
    }

    // The names the screens use for the members above.

    public static Typeface mainFont, cardFont, typeface, gameFont, font, textTypeface, mainTypeface, gameTypeface, TYPEFACE;
    public static String trumpSuit = "";
    public static long betAmount;
    public static String modeExtra = "mode";
    public static float defaultSpeed = scaleMedium;
    // Chips per whole level for the level-up bonus (level 7 gives 7000).
    public static long levelScale = 1000;
    public static int bonusPerLevel = 1000;
    // Pending-reward counters that HomeScreen's version-15 migration pays out once; this version
    // stores none.
    public static String[] rewardKeys = {};
    public static long[] rewardMultipliers = {};
    /**
     * All are false until the screens set them.
     */
    public static boolean gameActive, gameLeft, dialogShown, suitChosen, reviewPending, rateClicked, adInProgress, isAdShowing,
            isRewardedAdShowing, isSharing, isOpeningStore, leftForExternalApp, externalIntentOpen, pickerActive, pickerResumePending;

    /**
     * These names point at the same array objects as the originals, so an element written through
     * either name shows under both. Assigning a new array to one name does not change the other.
     */
    public static final long[][] tableBets = rankTables;
    public static char[] digitChars = numericChars;
    public static final long[] tableMinimums = coinThresholds;
    public static int[] rewardAmounts = levelBoundaries, rewardMinutes = hourValues, magicCoinMinutes = hourValues;
    public static String[] rewardTimes = hourLabels;
    public static int[] plusDigitIds = glyphIds, plusDigitImages = glyphIds, plusDigits = glyphIds;
    public static int[] minusDigitIds = altGlyphIds, minusDigitImages = altGlyphIds, minusDigits = altGlyphIds;
    public static String[] botNames = playerNames;
    public static int[] botAvatars = cardResIds, botBadges = cardResIds;
    // The six card backs, one per back-card item of the settings.
    public static int[] cardBackImages = itemIconIds, cardBacks = itemIconIds, cardBackResources = itemIconIds, deckBackImages = itemIconIds;

    /**
     * Must run before the no-argument ad accessors if they are to create the loader with a
     * context.
     */
    public static void init() {
        appContext = GamePreferences.getInstance();
    }

    /** Keeps the game font and the card font under every name the screens read them by. */
    public static void setFonts(Typeface main, Typeface card) {
        regularTypeface = boldTypeface = mainFont = typeface = gameFont = font = textTypeface = mainTypeface = gameTypeface = TYPEFACE = main;
        cardFont = card;
    }

    /**
     * Other names of scaleToScreenWidth.
     */
    public static int scale(int value) {
        return scaleToScreenWidth(value);
    }

    public static int scaledSize(int value) {
        return scaleToScreenWidth(value);
    }

    public static int getSize(int value) {
        return scaleToScreenWidth(value);
    }

    public static int getScaledSize(int value) {
        return scaleToScreenWidth(value);
    }

    public static int scaleOffset(int value) {
        return scaleToScreenWidth(value);
    }

    /**
     * Other name of scaleToScreenHeight.
     */
    public static int scaledHeight(int value) {
        return scaleToScreenHeight(value);
    }

    /** scaleToScreenWidth without the integer truncation. */
    public static float getSizeF(int value) {
        return (float) GamePreferences.getGameHeightLandscape() * value / getInstance().getScreenWidthDp();
    }

    /**
     * Other names of formatCoins.
     */
    public static String formatAmount(long value, boolean showFull) {
        return formatCoins(value, showFull);
    }

    public static String formatNumber(long value, boolean showFull) {
        return formatCoins(value, showFull);
    }

    public static String formatChips(long value, boolean showFull) {
        return formatCoins(value, showFull);
    }

    /**
     * Other names of setEnabledRecursive.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        setEnabledRecursive(view, enabled);
    }

    public static void setInteractive(View view, boolean enabled) {
        setEnabledRecursive(view, enabled);
    }

    public static void setTouchEnabled(View view, boolean enabled) {
        setEnabledRecursive(view, enabled);
    }

    public static void setBlocking(View view, boolean enabled) {
        setEnabledRecursive(view, enabled);
    }

    public static void setScaledTextSize(int size, TextView textView) {
        // The size is set in raw pixels, so display density does not scale the value a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreenWidth(size));
    }

    public static void applyCustomFont(TextView textView) {
        // Uses typeface, which only setFonts assigns.
        textView.setTypeface(typeface);
    }

    public static void applyFullscreen(View view, boolean fullscreen) {
        // true turns on sticky immersive fullscreen, hiding the navigation and status bars and
        // laying the content out behind them; false clears all of these back to visible.
        view.setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Shows "a-"/"q-" rows as RowAnimator does; each row takes the icon of the achievement or quest
     * whose title it carries, or none.
     */
    public static void showUnlockedList(Activity activity, ArrayList<String> entries) {
        ArrayList<Integer> icons = new ArrayList<>();
        for (String entry : entries) {
            int icon = 0;
            // Both loops keep checking after a match, so a later match overwrites the icon, and a
            // title that matches a quest wins over an achievement.
            for (Achievement a : Achievement.values()) {
                if (a.getTitle(activity).equalsIgnoreCase(entry)) icon = a.getIcon();
            }
            for (MiniGameType q : MiniGameType.values()) {
                if (q.getTitle(activity).equalsIgnoreCase(entry)) icon = q.getIcon();
            }
            // icons keeps the same length and order as entries, with 0 where no title matched.
            icons.add(icon);
        }
        new RowAnimator(activity, entries, icons, null);
    }
}
