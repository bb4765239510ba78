/*
 * Keeps the game's saved state in the app's default SharedPreferences. As the Application
 * subclass, onCreate opens those preferences and one shared editor into static fields, so every
 * static accessor works only after that has run. Most members pair a fixed key with a typed
 * default, and each setter commits at once. A few carry game rules: setChips raises a high-chip
 * mark and signals HomeScreen, and setLevel flags a pending bonus when the whole level goes up.
 * Achievement ("a…") and mini-game quest ("q…") counts go through addLevelProgress into
 * updateLevelProgress, which caps at a target and sets the achieved flag that claim and
 * daily-quest checks read later.
 */
package utility;

import AllAdsLoadShow.AppOpenManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlario.courtpiece.HomeScreen;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.cards.Achievement;
import app.cards.MiniGameType;
import app.cards.PlayingCardView;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * Facade for application preferences. Provides access and changes to the preferences of the game.
 */

public class GamePreferences extends MultiDexApplication {


    /**
     * Null until onCreate assigns it, so any static getter called earlier throws
     * NullPointerException.
     */
    static SharedPreferences prefs;
    /**
     * One editor is shared by every setter, so puts left by one call are written by whichever
     * commit comes next.
     */
    static SharedPreferences.Editor editor;
    private static GamePreferences instance;
    public static AllAdsLoadShow.AdLoader adManager, adHelper;

    /**
     * Default 0 when no game type has been stored.
     */
    public static int getGameType() {
        return prefs.getInt("Gtype", 0);
    }

    /**
     * Keeps only a new record: with 1000 stored, setBigWon(800) changes nothing and
     * setBigWon(1500) stores 1500.
     */
    public static void setBigWon(long big_won) {
        if (big_won > getBigWon()) {
            editor.putLong("bigwon", big_won);
            editor.commit();
        }

    }

    public static void setTotalDays(int totaldays) {
        editor.putInt("totaldays", totaldays);
        editor.commit();
    }

    public static int getIntPref(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setBooleanPref(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public static void setYear(int year) {
        editor.putInt("_year", year);
        editor.commit();
    }

    /**
     * The default matches getChips's default of 50000, so on a fresh install only a balance above
     * 50000 raises the mark.
     */
    public static long getHighChips() {
        return prefs.getLong("hgchip", 50000);
    }

    public static void setCardRedistributeShow(Boolean Cardre) {
        editor.putBoolean("CardRedistributeShow", Cardre);
        editor.commit();
    }

    public static void setDiamonds(int diamonds) {
        editor.putInt("setdimonds", diamonds);
        editor.commit();
    }

    public static boolean isMiniGamesSaved() {
        return prefs.getBoolean("getISminigamesSaved", false);
    }

    /**
     * The high mark is checked before the clamp, so a negative amount can never raise it. Example:
     * with mark 50000, setChips(60000) stores mark 60000, posts the HomeScreen message, then
     * stores chips 60000, while setChips(-10) stores chips 0.
     */
    public static void setChips(long chips) {
        if (chips > getHighChips()) {
            setHighChipsAndNotify(chips);
        }

        if (chips < 0) {
            chips = 0;
        }
        editor.putLong("chips", chips);
        editor.commit();
    }

    public static GamePreferences getInstance() {
        return instance;
    }

    /**
     * Zeroes the stored count and clears both the achieved and claimed flags, whose keys come from
     * toAchievementKey and toClaimKey.
     */
    public static void resetProgress(String key) {
        editor.putInt(key, 0).commit();
        setAchieved(key, false);
        setClaimed(key, false);
    }

    /**
     * The three reach-level achievements default to 1 and every other key to 0, so an unset level
     * count starts at 1.
     */
    public static int getLevelCount(String key) {
        int defValue = 0;
        if (key.equals(Achievement.a_ReachLevel7.key) || key.equals(Achievement.a_ReachLevel25.key) || key.equals(Achievement.a_ReachLevel50.key)) {
            defValue = 1;
        }
        return prefs.getInt(key, defValue);
    }

    public static void setAvatarImage(String image) {
        editor.putString("Cavtar", image);
        editor.commit();
    }

    public static boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setCurrentVersion(int currentversion) {
        editor.putInt("currentversion", currentversion);
        editor.commit();
    }

    public static boolean isPurchased() {
        return prefs.getBoolean("prchs", false);
    }

    public static void setGameDataReady(boolean gameDataReady) {
        editor.putBoolean("gdr", gameDataReady);
        editor.commit();
    }

    /**
     * The level is a float with default 1. Its whole-number part is the level shown as reached, as
     * setLevel's check uses it.
     */
    public static float getLevel() {
        return prefs.getFloat("lvel", 1);
    }

    public static void setDagPlayed(int dagplay) {
        editor.putInt("DAGplay", dagplay);
        editor.commit();
    }

    public static boolean isMusicOn() {
        // Music, notifications, sound and vibration all default to on when never set.
        return prefs.getBoolean("MU", true);
    }

    public static void setDagWon(int dagwon) {
        editor.putInt("DAGwon", dagwon);
        editor.commit();
    }

    public static boolean isNotificationOn() {
        return prefs.getBoolean("ntficn", true);
    }

    public static void setDgPlayed(int plaDgPlayed) {
        editor.putInt("DGplay", plaDgPlayed);
        editor.commit();
    }

    public static int getFcCount() {
        return prefs.getInt("fc_noc", 0);
    }

    public static void setDgWon(int dgwon) {
        editor.putInt("DGwon", dgwon);
        editor.commit();
    }

    public static int getMagicCoinCount() {
        return prefs.getInt("I_K_PL_NumOfMegicCoin", 0);
    }

    public static void setFaceCardCount(int facecard) {
        editor.putInt("face_card", facecard);
        editor.commit();
    }

    public static int getPlayerId() {
        return prefs.getInt("pid", 0);
    }

    public static void setFiveNumberQuest(String fiveQuest) {
        editor.putString("fiveNumberQuest", fiveQuest);
        editor.commit();
    }

    /**
     * Removes every 'a' (or 'q') and parses the rest as an int: "a12" gives "as12" and "q03" gives
     * "qs3". A key that leaves non-digits after the removal throws NumberFormatException, and a
     * key starting with neither letter comes back unchanged.
     */
    public static String toAchievementKey(String key) {
        if (key.startsWith("a")) {
            return "as" + Integer.parseInt(key.replaceAll("a", ""));
        } else if (key.startsWith("q")) {
            return "qs" + Integer.parseInt(key.replaceAll("q", ""));
        }
        return key;
    }

    public static void setFu1Flag(boolean currentstatusfu1) {
        editor.putBoolean("fu1", currentstatusfu1);
        editor.commit();
    }

    public static boolean isLevelBonusPending() {
        return prefs.getBoolean("swp", false);
    }

    public static void setFs1(int freeSpins) {
        editor.putInt("fs1", freeSpins);
        editor.commit();
    }

    public static int getSgPlayed() {
        return prefs.getInt("SGplay", 0);
    }

    public static void setGameHeightLandscape(int gameHeight) {
        editor.putInt("gameHeight_landscap", gameHeight);
        editor.commit();
    }

    public static int getSgWon() {
        return prefs.getInt("SGwon", 0);
    }

    public static void setGameSaved(boolean gameSaved) {
        editor.putBoolean("GSaved", gameSaved);
        editor.commit();
    }

    public static boolean isSoundOn() {
        return prefs.getBoolean("sound", true);
    }

    public static void setGameType(int gType) {
        editor.putInt("Gtype", gType);
        editor.commit();
    }

    public static int getTableColor() {
        return prefs.getInt("tbclr", 0);
    }

    public static void setGameWidthLandscape(int gameWidth) {
        editor.putInt("gameWidth_landscap", gameWidth);
        editor.commit();
    }

    /**
     * Looks the key up in MiniGameType for "q" keys and in Achievement for all others, returning
     * that entry's target, or 0 when nothing matches.
     */
    private static int findTargetForKey(String key) {
        if (key.startsWith("q")) {
            for (int i = 0; i < MiniGameType.values().length; i++) {
                if (MiniGameType.values()[i].key.equals(key)) {
                    return MiniGameType.values()[i].target;
                }
            }

        } else {
            for (int i = 0; i < Achievement.values().length; i++) {
                if (Achievement.values()[i].key.equals(key)) {
                    return Achievement.values()[i].target;
                }
            }
        }

        return 0;
    }

    public static void setIntPref(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    /**
     * Bool flags live under the key plus the suffix "bool", the same key that setBoolFlag writes.
     */
    public static boolean getBoolFlag(String key) {
        return prefs.getBoolean(key + "bool", false);
    }

    /**
     * Sends message code 5 to HomeScreen.uiHandler only when that handler exists; otherwise the
     * mark is stored with no notice.
     */
    public static void setHighChipsAndNotify(long highChips) {
        editor.putLong("hgchip", highChips);
        editor.commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");
        if (HomeScreen.uiHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            Message msg = new Message();
            msg.what = 5;
            HomeScreen.uiHandler.sendMessage(msg);
        }
    }

    public static int getIntFromKey(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        editor.apply();
    }

    public static String getFdToc() {
        return prefs.getString("fd_toc", "");
    }

    public static void setPurchased(boolean prchs) {
        editor.putBoolean("prchs", prchs);
        editor.commit();
    }

    public static long getMagicCoinTimer() {
        // With no stored timer the default is the first UiScale.magicCoinMinutes entry in
        // milliseconds, e.g. 2 minutes gives 120000.
        return prefs.getLong("timerOfMagicCoinMillisecond", 60000 * UiScale.magicCoinMinutes[0]);
    }

    /**
     * The level bonus becomes pending only when the whole-number part of the level goes up: 6.9 to
     * 7.1 sets it, 7.1 to 7.8 does not. The old level is read before the new one is written. The return value
     * tells whether the level went up.
     */
    public static boolean setLevel(float level) {
        boolean levelUp = (int) level > (int) getLevel();
        if (levelUp) {
            setLevelBonusPending(true);
        }
        editor.putFloat("lvel", level);
        editor.commit();
        return levelUp;
    }

    public static String getAvatar() {
        return prefs.getString("avtr", "img");
    }

    public static void setMiniGamesSaved(boolean saved) {
        editor.putBoolean("getISminigamesSaved", saved);
        editor.commit();
    }

    /**
     * Adds to the current count, including getLevelCount's default, and hands the total to
     * updateLevelProgress. Example: count 4, target 5, add 1 stores 5 and returns true if not yet
     * achieved or claimed.
     */
    public static boolean addLevelProgress(String key, int value) {
        return updateLevelProgress(key, getLevelCount(key) + value);


    }

    public static String getUserName() {
        return prefs.getString("unme", "Guest");
    }

    public static void setMusicOn(boolean isMusicOn) {
        editor.putBoolean("MU", isMusicOn);
        editor.commit();
    }

    /**
     * The empty check is needed because "".split(",") yields one element. Items are stored with a
     * trailing comma, so "x,y," splits into 2.
     */
    public static int getLuxuryCollectionSize() {
        if (prefs.getString("Luxury5Collection", "").isEmpty()) return 0;
        return prefs.getString("Luxury5Collection", "").split(",").length;
    }

    public static boolean isVibrationOn() {
        return prefs.getBoolean("vibrt", true);
    }

    public static void setNotificationOn(boolean value) {

        editor.putBoolean("ntficn", value);
        editor.commit();
    }

    /**
     * A duplicate returns false with no progress. Any new item adds one to a_PurchaseAny15Item,
     * and true comes back only when the collection reaches exactly 15 and the reward is unclaimed.
     */
    public static boolean addLuxuryItem(String item) {
        boolean claim = false;
        if (Arrays.asList(prefs.getString("Luxury5Collection", "").split(",")).contains(item))
            return false;
        int luxuryCollectionSize = getLuxuryCollectionSize();
        Achievement achievement = Achievement.a_PurchaseAny15Item;
        addLevelProgress(achievement.key, 1);

        String luxuryItems = prefs.getString("Luxury5Collection", "").concat(item + ",");
        luxuryCollectionSize++;
        // Once 15 items are stored, later items are not saved, so the duplicate check does not see
        // them on a later call.
        if (luxuryCollectionSize <= 15) {
            editor.putString("Luxury5Collection", luxuryItems);
            editor.commit();
        }
        if (luxuryCollectionSize == 15 && !isClaimed(achievement.key)) {
            claim = true;
        }

        if (claim) {
            setAchieved(achievement.key, true);
        }
        return claim;
    }

    public static String getWpUri() {
        return prefs.getString("wpUri", "");
    }

    public static void setFcCount(int value) {
        editor.putInt("fc_noc", value);
        editor.commit();
    }

    /**
     * Reads the claimed flag under the key from toClaimKey, e.g. "a7" reads "ac7".
     */
    public static boolean isClaimed(String key) {
        return isFlagSet(GamePreferences.toClaimKey(key));
    }

    public static float getSpeed() {
        return prefs.getFloat("spd", UiScale.defaultSpeed);
    }

    public static void setMagicCoinCount(int mCoinCount) {
        editor.putInt("I_K_PL_NumOfMegicCoin", mCoinCount);
        editor.commit();
    }

    /**
     * Reads the achieved flag under the key from toAchievementKey, e.g. "a7" reads "as7".
     */
    public static boolean isAchieved(String key) {
        return isFlagSet(GamePreferences.toAchievementKey(key));
    }

    public static int getDate() {
        return prefs.getInt("_date", 0);
    }

    public static void setPlayerId(int playerId) {
        editor.putInt("pid", playerId);
        editor.commit();
    }

    public static boolean isAvatarTypeImage() {
        return prefs.getBoolean("avttype", true);
    }

    public static int getDayOfYear() {
        // With nothing stored this returns today's day of the year, so a first comparison sees no
        // day change.
        return prefs.getInt("_dayofyear", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public static void setLevelBonusPending(boolean enabled) {
        editor.putBoolean("swp", enabled);
        editor.commit();
    }

    public static int getBackCard() {
        return prefs.getInt("back_card", 0);
    }

    /**
     * The first-time and the ftopn flags both default to true until set false.
     */
    public static boolean isSetFirstTime() {
        return prefs.getBoolean("set_ftime", true);
    }

    public static void setSgPlayed(int sgplay) {
        editor.putInt("SGplay", sgplay);
        editor.commit();
    }

    public static long getBigWon() {
        return prefs.getLong("bigwon", 0);
    }

    public static boolean isFtopnShown() {
        return prefs.getBoolean("ftopn", true);
    }

    public static void setSgWon(int sgwon) {
        editor.putInt("SGwon", sgwon);
        editor.commit();
    }

    public static boolean isFlagSet(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean isWpShared() {
        return prefs.getBoolean("wpshr", true);
    }

    public static void setSoundOn(boolean soundOn) {
        editor.putBoolean("sound", soundOn);
        editor.commit();
    }

    public static Boolean getCardRedistributeShowValue() {
        return prefs.getBoolean("CardRedistributeShow", true);
    }

    public static int getMonth() {
        return prefs.getInt("_month", 0);
    }

    public static void setTableColor(int index) {
        editor.putInt("tbclr", index);
        editor.commit();
    }

    /**
     * A fresh install starts with 50000 chips, and getDiamonds starts at 5.
     */
    public static long getChips() {
        return prefs.getLong("chips", 50000);
    }

    public static int getTotalDays() {
        return prefs.getInt("totaldays", 0);
    }

    public static void setBoolFlag(String key, boolean value) {
        editor.putBoolean(key + "bool", value);
        editor.commit();
    }

    /**
     * Same parsing as toAchievementKey but with the "ac"/"qc" prefixes, so one quest's claimed and
     * achieved flags never share a key.
     */
    public static String toClaimKey(String key) {
        if (key.startsWith("a")) {
            return "ac" + Integer.parseInt(key.replaceAll("a", ""));
        } else if (key.startsWith("q")) {
            return "qc" + Integer.parseInt(key.replaceAll("q", ""));
        }
        return key;
    }

    public static int getYear() {
        return prefs.getInt("_year", 0);
    }

    public static void setIntByKey(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getAvatarImage() {
        // Default avatar image name when none has been chosen.
        return prefs.getString("Cavtar", "iv_default_user");
    }

    public static int getDiamonds() {
        return prefs.getInt("setdimonds", 5);
    }

    public static void setFdToc(String toc) {
        editor.putString("fd_toc", toc);
        editor.commit();
    }

    /** The address of the More games list: the stored one, else the given one. */
    public static String getMoreGamesUrl(String url) {
        return prefs.getString("moreGamesUrl", url);
    }

    public static void setMoreGamesUrl(String url) {
        editor.putString("moreGamesUrl", url);
        editor.commit();
    }

    public static int getCurrentVersion() {
        return prefs.getInt("currentversion", 0);
    }


    /**
     * True when the active network is connected or connecting, and false when the platform reports
     * no active network.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void setMagicCoinTimer(long timertime) {
        editor.putLong("timerOfMagicCoinMillisecond", timertime);
        editor.commit();
    }

    public static boolean isGameDataReady() {
        return prefs.getBoolean("gdr", false);
    }


    /**
     * Reads the layout that saveStringList and saveCardsList write: a count under key + "_size",
     * then entries key_0 to key_(n-1). A missing entry comes back as null, and a missing count
     * gives an empty list.
     */
    public static ArrayList getStringList(String key) {
        int size = prefs.getInt((key + "_size"), 0); //0 default value
        ArrayList array = new ArrayList();
        for (int i = 0; i < size; i++) {
            array.add(prefs.getString((key + "_" + i), null)); //null default value
        }
        return array;
    }

    public static void setAvatar(String avatar, boolean isImage) {
        editor.putBoolean("avttype", isImage);
        editor.putString("avtr", avatar);
        editor.commit();
    }

    public static int getDagPlayed() {
        return prefs.getInt("DAGplay", 0);
    }

    /**
     * Same layout as getStringList, but missing entries come back as empty strings.
     */
    public static ArrayList getStringListOrEmpty(String key) {
        int size = prefs.getInt((key + "_size"), 0); //0 default value
        ArrayList array = new ArrayList();
        ArrayList arr = new ArrayList();
        for (int i = 0; i < size; i++) {
            array.add(prefs.getString((key + "_" + i), "")); //empty default value
            arr.add(array.get(i));
        }
        return arr;
    }

    public static void setUserName(String username) {
        editor.putString("unme", username);
        editor.commit();
    }

    public static int getDagWon() {
        return prefs.getInt("DAGwon", 0);
    }

    public static boolean isSaveGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }

    public static void setVibrationOn(boolean isVibrationOn) {
        editor.putBoolean("vibrt", isVibrationOn);
        editor.commit();
    }

    public static int getDgPlayed() {
        return prefs.getInt("DGplay", 0);
    }

    /**
     * Default save position is 10.
     */
    public static int getSavePos() {
        return prefs.getInt("savepos", 10);
    }

    public static void setWpUri(String wpuri) {
        editor.putString("wpUri", wpuri);
        editor.commit();
    }

    public static int getDgWon() {
        return prefs.getInt("DGwon", 0);
    }

    /**
     * Writes the count first, then each element by index. Entries past a shorter new list stay in
     * storage, but readers stop at the stored count.
     */
    public static void saveStringList(ArrayList<String> list, String key, Context mContext) {
        editor.putInt((key + "_size"), list.size());
        for (int i = 0; i < list.size(); i++)
            editor.putString((key + "_" + i), list.get(i));
        editor.commit();
    }

    public static void setSpeed(float speed) {
        editor.putFloat("spd", speed);
        editor.commit();
    }

    public static int getFaceCardCount() {
        return prefs.getInt("face_card", 0);
    }

    /**
     * Each card is saved as its getCardsParam string in the indexed layout, so getStringList can
     * read the list back.
     */
    public static void saveCardsList(ArrayList<PlayingCardView> list, String key) {
        editor.putInt((key + "_size"), list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString((key + "_" + i), list.get(i).getCardsParam());
        }
        editor.commit();
    }

    public static void setRate(boolean rated) {
        editor.putBoolean("rate", rated);
        editor.commit();
    }

    public static String getFiveNumberQuest() {
        // The default "0-1-2-3-4" names the first five MiniGameType entries by index as the active
        // quests.
        return prefs.getString("fiveNumberQuest", "0-1-2-3-4");
    }

    public static void setSaveGameSaved(boolean gameSaved) {
        editor.putBoolean("save_Gamesaved", gameSaved);
        editor.commit();
    }

    public static void setDate(int _date) {
        editor.putInt("_date", _date);
        editor.commit();
    }

    public static boolean isFu1() {
        return prefs.getBoolean("fu1", false);
    }

    public static void setSavePos(int totaldays) {
        editor.putInt("savepos", totaldays);
        editor.commit();
    }

    public static void setDayOfYear(int dayOfYear) {
        editor.putInt("_dayofyear", dayOfYear);
        editor.commit();
    }

    /**
     * Default value for fs1 is 1.
     */
    public static int getFs1() {
        return prefs.getInt("fs1", 1);
    }

    public static void setClaimed(String key, boolean value) {
        setBooleanPref(GamePreferences.toClaimKey(key), value);
    }

    public static void setSetFirstTime(boolean status) {
        editor.putBoolean("set_ftime", status);
        editor.commit();
    }

    public static int getGameHeightLandscape() {
        // With no stored size the landscape game area defaults to 1280 x 720.
        return prefs.getInt("gameHeight_landscap", 720);
    }

    public static void setAchieved(String key, boolean value) {
        setBooleanPref(GamePreferences.toAchievementKey(key), value);
    }

    public static void setFtopnShown(boolean isFtopn) {
        editor.putBoolean("ftopn", isFtopn);
        editor.commit();
    }

    public static boolean isGameSaved() {
        return prefs.getBoolean("GSaved", false);
    }

    /**
     * Stores an absolute count, not a delta, and returns true only on the call that first reaches
     * the target. For "q" keys, each index in the five-number quest string is looked up in
     * MiniGameType, and a key matching none of them returns false without storing. A non-numeric
     * or out-of-range index throws.
     */
    public static boolean updateLevelProgress(String key, int value) {
        boolean claim = false;
        if (key.startsWith("q")) {
            String[] fiveNumber = getFiveNumberQuest().split("-");
            ArrayList<Integer> number = new ArrayList<>();
            for (int i = 0; i < fiveNumber.length; i++) {
                number.add(Integer.valueOf(fiveNumber[i]));
            }
            Collections.sort(number);
            for (int i = 0; i < number.size(); i++) {
                if (MiniGameType.values()[number.get(i)].key.equals(key)) {
                    break;
                } else if (i == number.size() - 1) {
                    return false;
                }
            }

        }
        // Once achieved, the win-in-a-row achievements ignore later updates, so a broken streak
        // cannot lower the stored count.
        if ((key.equals(Achievement.a_Win3GameRow.key) || key.equals(Achievement.a_Win5GameRow.key) ||
                key.equals(Achievement.a_Win10GameRow.key)) && (GamePreferences.isAchieved(key))) {

            return false;
        } else {
            // An unknown key gets target 0, so any positive value is not stored and never claims.
            int target = findTargetForKey(key);
            // These quests are capped at their target instead of being dropped, so overshooting
            // still completes them.
            if ((key.equals(MiniGameType.q_PlayGameMoreThen10TBet.key) || key.equals(MiniGameType.q_Earn15TCoinMiniGame.key)) && findTargetForKey(key) < value && !isAchieved(key)) {
                value = target;
            }
            // A value above the target is not stored: with target 10 and count 9, storing 12
            // leaves 9.
            if (value <= target) {
                editor.putInt(key, value).commit();
            }

            // With target 10, going from 9 to 10 sets achieved and returns true. A second call
            // with 10 returns false because the key is now achieved.
            if (value == target && !isClaimed(key)) {
                claim = !isAchieved(key);
            }

            if (claim) {
                setAchieved(key, true);
            }
            return claim;
        }
    }

    public static void setVibrationOnWpShared(boolean wpshared) {
        editor.putBoolean("wpshr", wpshared);
        editor.commit();
    }


    public static int getGameWidthLandscape() {
        return prefs.getInt("gameWidth_landscap", 1280);
    }

    public static void setBackCard(int backcard) {
        editor.putInt("back_card", backcard);
        editor.commit();
    }

    public static void setMonth(int month) {
        editor.putInt("_month", month);
        editor.commit();
    }

    /**
     * MultiDex.install in attachBaseContext lets classes from secondary dex files load before
     * onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    // The names the screens use for the members above.

    public static long getCoins() {
        return getChips();
    }

    public static void setCoins(long chips) {
        setChips(chips);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static int getPid() {
        return getPlayerId();
    }

    /**
     * Returns the same stored player id as getPid.
     */
    public static int getProcessId() {
        return getPlayerId();
    }

    public static int getLandscapeWidth() {
        return getGameWidthLandscape();
    }

    public static int getLandscapeHeight() {
        return getGameHeightLandscape();
    }

    public static int getScreenWidth() {
        return getGameWidthLandscape();
    }

    public static int getScreenHeight() {
        return getGameHeightLandscape();
    }

    public static float getLevelValue() {
        return getLevel();
    }

    /**
     * Returns the stored level, the same value as getLevel.
     */
    public static float getBonusUnits() {
        return getLevel();
    }

    public static int getCardBack() {
        return getBackCard();
    }

    public static int getReachLevel(String key) {
        return getLevelCount(key);
    }

    public static boolean updateTaskProgress(String key, int value) {
        return addLevelProgress(key, value);
    }

    public static boolean addAchievementProgress(String key, int value) {
        return addLevelProgress(key, value);
    }

    /**
     * Writes the mini-games-saved flag.
     */
    public static void setRoundActive(boolean active) {
        setMiniGamesSaved(active);
    }

    public static void setAdsRemoved(boolean removed) {
        setPurchased(removed);
    }

    public static void setUnlocked(String key, boolean unlocked) {
        setBooleanPref(key, unlocked);
    }

    public static void setGdrEnabled(boolean enabled) {
        setGameDataReady(enabled);
    }

    /**
     * Writes the "wpshr" flag through setVibrationOnWpShared.
     */
    public static void setWhatsAppShared(boolean shared) {
        setVibrationOnWpShared(shared);
    }

    /** Milliseconds until the free coins (or diamonds) can be taken again; 0 or less when ready. */
    public static long getFreeCoinTimeLeft() {
        return prefs.getLong("freeCoinAt", 0) - System.currentTimeMillis();
    }

    /**
     * Same scheme as getFreeCoinTimeLeft, read from "freeDiamondAt".
     */
    public static long getFreeDiamondTimeLeft() {
        return prefs.getLong("freeDiamondAt", 0) - System.currentTimeMillis();
    }

    /**
     * With no stored time the key reads 0, so the reward counts as ready.
     */
    public static boolean isFreeCoinReady() {
        return getFreeCoinTimeLeft() <= 0;
    }

    public static boolean isFreeDiamondReady() {
        return getFreeDiamondTimeLeft() <= 0;
    }

    public static String getDailyQuest() {
        return getFiveNumberQuest();
    }

    /**
     * Marks the given set of daily quests complete once each of its quests is achieved; true only
     * on the call that marks it.
     */
    public static boolean setDailyQuest(String quests, boolean completed) {
        // The completion flag's key is "dq" plus the quest string, e.g. "dq0-1-2-3-4". Passing
        // completed = false returns false without checking anything.
        if (!completed || getBooleanPref("dq" + quests)) {
            return false;
        }
        for (String index : quests.split("-")) {
            // Each index is a MiniGameType ordinal. A non-numeric or out-of-range index throws.
            if (!isAchieved(MiniGameType.values()[Integer.parseInt(index)].key)) {
                return false;
            }
        }
        setBooleanPref("dq" + quests, true);
        return true;
    }

    // Upgrade bookkeeping of older installs, reset once by HomeScreen's version migration.
    public static void setUpgradeFlag(boolean value) { setBooleanPref("upgradeFlag", value); }
    public static void setUpgradeOption(boolean value) { setBooleanPref("upgradeOption", value); }
    public static void setUpgradeCounter(int value) { setIntPref("upgradeCounter", value); }
    public static void setUpgradeTotal(int value) { setIntPref("upgradeTotal", value); }
    public static void setUpgradeIndex(int value) { setIntPref("upgradeIndex", value); }

    @Override
    public void onCreate() {
        super.onCreate();
        // The editor is created once here and reused by every setter.
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = prefs.edit();
        // instance must be set before the next line, because getInstance() is passed to
        // AppOpenManager.
        instance = this;

        new AppOpenManager(getInstance());

    }
}
