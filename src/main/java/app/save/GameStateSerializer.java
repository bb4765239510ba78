/*
 * Converts the live table state held by a Playing screen to one JSON object and back. saveState
 * gathers scalar fields, suit lists, card keys, per-player data and trick history under SaveKeys
 * names, then hands the object to GameSaveFile. restoreState reads the same keys in the same
 * shapes and rebuilds card views, suit selections, players and history on that Playing. Both sides
 * depend on the SaveKeys names and on the iteration order of Playing's collections, so a field
 * added to one side needs the matching key and type on the other. Rebuilt card views start
 * invisible, and some are attached to boardLayout at once.
 */
package app.save;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.courtpiece.HomeScreen;
import com.dorlario.courtpiece.Playing;

import ai.SelectionToggle;
import app.cards.HistoryCenterCards;
import app.cards.PlayingCardView;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

import static com.dorlario.courtpiece.Playing.cardHeight2;
import static com.dorlario.courtpiece.Playing.cardWidth;

public class GameStateSerializer {

    /**
     * The screen whose fields are read on save and overwritten on restore; static state on
     * HomeScreen, UiScale and Playing.players is read and written as well.
     */
    private Playing playing;

    public GameStateSerializer(Playing playing ) {

        this.playing = playing;

    }

    /**
     * Builds one invisible card view per key, sized cardWidth by cardHeight2, and attaches each to
     * boardLayout as it goes. A JSONException stops the loop, so the list holds only the cards
     * made before it, and those stay on the board.
     */
    public static ArrayList addCardViews(Playing context, JSONArray cardkeysArray) {
        ArrayList<PlayingCardView> cardList = new ArrayList<>();

        try {
            for (int i = 0; i < cardkeysArray.length(); i++) {
                PlayingCardView cardView = new PlayingCardView(context);
                cardView.setCard(cardkeysArray.get(i).toString(), Playing.cardHeight2, Playing.cardWidth);
                cardView.setVisibility(View.INVISIBLE);

                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                        Playing.cardWidth,
                        Playing.cardHeight2
                );
                context.boardLayout.addView(cardView, cardParams);

                cardList.add(cardView); // Add the created card to the list
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardList; // Return the list of cards
    }

    /**
     * Makes the same invisible per-key cards as addCardViews, but sets the layout params on each
     * view and adds nothing to boardLayout, so the caller has to attach them before they can
     * appear.
     */
    public static ArrayList buildCardViews(
            Playing context,
            JSONArray cardKeysJson
    ) {
        ArrayList<PlayingCardView> list = new ArrayList<>();

        try {
            for (int i = 0; i < cardKeysJson.length(); i++) {

                PlayingCardView card = new PlayingCardView(context);
                card.setCard(
                        cardKeysJson.get(i).toString(),
                        Playing.cardHeight2,
                        Playing.cardWidth
                );
                card.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                Playing.cardWidth,
                                Playing.cardHeight2
                        )
                );
                card.setVisibility(View.INVISIBLE);

                list.add(card);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Applies a saved object to the Playing screen field by field. Each get call throws
     * JSONException on a missing or mistyped key, and that exception propagates; fields assigned
     * before that key stay changed. Lists are cleared before being refilled, so a restore replaces
     * the current game's contents rather than appending to them.
     */
    public void restoreState(JSONObject obj) throws JSONException {
        Log.d("LIS OF DATA", "run:--> : 1" + obj.toString());
        playing.userTurn = obj.getBoolean(SaveKeys.bottomTurnKey);
        playing.trumpSelectorSeat = obj.getInt(SaveKeys.trumpSelectionIndexKey);
        playing.lastLeader = obj.getInt(SaveKeys.doubleSirIndexKey);

        // HomeScreen.lastGameCoins and the UiScale values are static, so restoring them changes
        // them for the whole process, not just this screen.
        HomeScreen.lastGameCoins = obj.getInt(SaveKeys.coinWhenStartKey);
        playing.gameMode = obj.getInt(SaveKeys.gameTypeKey);
        playing.pendingPoints = obj.getInt(SaveKeys.discardCounterKey);
        playing.gameState = obj.getInt(SaveKeys.phaseNumKey);
        playing.dealer = obj.getInt(SaveKeys.endTurnKey);
        playing.turnSeat = obj.getInt(SaveKeys.currentTurnKey);
        UiScale.betAmount = obj.getInt(SaveKeys.bootValKey);
        playing.undoCount = obj.getInt(SaveKeys.savedUndoCountKey);

        UiScale.trumpSuit = obj.getString(SaveKeys.trumpKey);

        // ---- Booleans ----
        playing.yourTeamWon = obj.getBoolean(SaveKeys.isYourTeamWinKey);
        playing.theirTeamWon = obj.getBoolean(SaveKeys.isTheirTeamWinKey);
        playing.dealerIconSet = obj.getBoolean(SaveKeys.isDealerIconSetKey);
        playing.dealerSeat = obj.getInt(SaveKeys.dealerSeatIndexKey);
        playing.cardRedistributed = obj.getBoolean(SaveKeys.isCardRedistributeKey);
        playing.isDealt = obj.getBoolean(SaveKeys.isCardDealStartKey);
        playing.trumpSelectionShown = obj.getBoolean(SaveKeys.isTrumpSelectionKey);

        // ---- Trump Suits ----
        playing.voidSuits.clear();
        JSONArray trumpArray = obj.getJSONArray(SaveKeys.trumpSuitsKey);
        for (int i = 0; i < trumpArray.length(); i++) {
            playing.voidSuits.add(trumpArray.getString(i));
        }

        // ---- Distribute Cards ----
        playing.deckCards.clear();
        JSONArray distributeArray = obj.getJSONArray(SaveKeys.distributeCardsKey);
        // Deck cards are rebuilt in saved array order from their saved strings and are attached to
        // the board hidden.
        for (int i = 0; i < distributeArray.length(); i++) {
            PlayingCardView card = new PlayingCardView(playing);
            card.setCard(distributeArray.get(i).toString(), cardHeight2, cardWidth);
            card.setVisibility(View.INVISIBLE);
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight2));
            playing.deckCards.add(card);
            playing.boardLayout.addView(card);
        }

        // ---- Center Cards ----
        playing.cardViews.clear();

        // The cleared map is then replaced by a new LinkedHashMap whose views are already on the
        // board.
        playing.cardViews = restoreCenterCards(obj.getJSONArray(SaveKeys.centerCardArrayKey));

        // ---- Selections ----
        restoreSelections(obj.getJSONArray(SaveKeys.discardArrayKey));

        // ---- Players ----
        JSONArray userArray = obj.getJSONArray(SaveKeys.saveUserKey);
        // Player entries are matched to Playing.players by position, so the saved order must match
        // the current list; a saved array longer than that list makes get throw.
        for (int i = 0; i < userArray.length(); i++) {
            Playing.players.get(i).restoreFromJson(userArray.getJSONObject(i));
        }

        // ---- Trick History ----
        playing.trickHistory.clear();
        JSONArray historyArray = obj.getJSONArray(SaveKeys.savedHistoryCardsKey);
        for (int i = 0; i < historyArray.length(); i++) {
            // Each entry rebuilds a HistoryCenterCards from its winner seat, counter, first-turn
            // value, per-seat int array and a card map whose views are not attached to the board.
            HistoryCenterCards hc = new HistoryCenterCards();
            hc.setWinnerSeatIndex(historyArray.getJSONObject(i).getInt(SaveKeys.historyWinnerIndexKey));
            hc.setExtra(historyArray.getJSONObject(i).getInt(SaveKeys.trickCounterKey));
            hc.setFirstTu(historyArray.getJSONObject(i).getInt(SaveKeys.firstTurnHistoryKey));

            hc.setHands(toIntArray(historyArray.getJSONObject(i).getJSONArray(SaveKeys.handHistoryKey)));
            hc.setCards(restoreCardMap(historyArray.getJSONObject(i).getJSONArray(SaveKeys.cardHistoryKey)));
            playing.trickHistory.add(hc);
        }
    }
    /**
     * Sets toggle states from rows written by discardsToJson, pairing the r-th row with the r-th
     * key of cardsBySuit in that map's iteration order. Any failure is printed and leaves the
     * remaining toggles as they were. Such failures include fewer rows than suits, or a row longer
     * than its suit list. A shorter row updates only its first toggles.
     */
    void restoreSelections(JSONArray discardArray) {
        int rows = discardArray.length();
        try {
            int r = 0;
            for (String s : playing.cardsBySuit.keySet()) {
                ArrayList<SelectionToggle> suitList = playing.cardsBySuit.get(s);
                JSONArray rowArray = discardArray.getJSONArray(r++);

                for (int i = 0; i < rowArray.length(); i++) {
                    suitList.get(i).setChecked(rowArray.getBoolean(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies ints in order; a failing entry stops the copy and leaves the rest at zero, so [3,
     * "x", 5] gives [3, 0, 0].
     */
    int[] toIntArray(JSONArray arr) {
        int[] result = new int[arr.length()];
        try {
            for (int i = 0; i < result.length; i++) {
                result[i] = arr.getInt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rebuilds center cards keyed by their saved int key, in saved order, adding each view to
     * boardLayout. A duplicate key replaces the earlier map entry, while the earlier view stays on
     * the board. A failure keeps the entries made before it.
     */
    Map restoreCenterCards(JSONArray centerArray) {
        Map<Integer, PlayingCardView> map = new LinkedHashMap<>();

        int size = centerArray.length();
        try {
            for (int i = 0; i < size; i++) {
                JSONObject obj = centerArray.getJSONObject(i);

                PlayingCardView card = new PlayingCardView(playing);
                card.setCard(
                        obj.getString(SaveKeys.centerCardCardKey),
                        cardHeight2,
                        cardWidth
                );
                card.setVisibility(View.INVISIBLE);
                card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight2));

                playing.boardLayout.addView(card);
                map.put(obj.getInt(SaveKeys.centerCardKeyKey), card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Rebuilds cards the same way as restoreCenterCards but reads the mapKeyKey and mapCardKey
     * names and adds nothing to the board; it is used for trick-history card maps.
     */
    Map restoreCardMap(JSONArray array) {
        Map<Integer, PlayingCardView> map = new LinkedHashMap<>();

        int size = array.length();
        try {
            for (int i = 0; i < size; i++) {
                JSONObject o = array.getJSONObject(i);

                PlayingCardView card = new PlayingCardView(playing);
                card.setCard(
                        o.getString(SaveKeys.mapCardKey),
                        cardHeight2,
                        cardWidth
                );
                card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight2));
                card.setVisibility(View.INVISIBLE);

                map.put(o.getInt(SaveKeys.mapKeyKey), card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Writes the current game to the save file unless action is GameState.pause or GameState.exit.
     * For those two actions it only sets the GamePreferences saved flag to false and returns
     * without writing. The body sits in a Thread subclass but is invoked through run(), so it
     * executes on the calling thread before join is reached.
     */
    public void saveState(final int action) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject obj = new JSONObject();
                try {
                    Log.d("Time--->Staring", SystemClock.currentThreadTimeMillis() + "");
                    if (action == GameState.pause || action == GameState.exit) {
                        GamePreferences.setGameSaved(false);
                        return;

                    }

                    // With no active game the saved flag is set to true before writing; with an
                    // active game the flag is left as it was.
                    if (!UiScale.gameActive) {
                        GamePreferences.setGameSaved(true);
                    }
                    // One try covers all scalar and list fields, so a failure part way leaves this
                    // block's later keys out of the object, which is still written afterwards.
                    try {
                        obj.put(SaveKeys.coinWhenStartKey, HomeScreen.lastGameCoins);
                        obj.put(SaveKeys.bottomTurnKey, playing.userTurn);
                        obj.put(SaveKeys.trumpSelectionIndexKey, playing.trumpSelectorSeat);
                        obj.put(SaveKeys.doubleSirIndexKey, playing.lastLeader);
                        obj.put(SaveKeys.gameTypeKey, playing.gameMode);
                        obj.put(SaveKeys.discardCounterKey, playing.pendingPoints);
                        obj.put(SaveKeys.phaseNumKey, playing.gameState);
                        obj.put(SaveKeys.endTurnKey, playing.dealer);
                        obj.put(SaveKeys.currentTurnKey, playing.turnSeat);
                        obj.put(SaveKeys.bootValKey, UiScale.betAmount);
                        obj.put(SaveKeys.trumpKey, UiScale.trumpSuit);
                        obj.put(SaveKeys.savedUndoCountKey, playing.undoCount);

                        // ---- Booleans ----
                        obj.put(SaveKeys.isYourTeamWinKey, playing.yourTeamWon);
                        obj.put(SaveKeys.isTheirTeamWinKey, playing.theirTeamWon);
                        obj.put(SaveKeys.isDealerIconSetKey, playing.dealerIconSet);
                        obj.put(SaveKeys.dealerSeatIndexKey, playing.dealerSeat);
                        obj.put(SaveKeys.isCardRedistributeKey, playing.cardRedistributed);
                        obj.put(SaveKeys.isCardDealStartKey, playing.isDealt);
                        obj.put(SaveKeys.isTrumpSelectionKey, playing.trumpSelectionShown);

                        // ---- Trump Suits ----
                        JSONArray trumpArray = new JSONArray();
                        // Void suits are stored as their string forms, matching the getString
                        // reads in restoreState.
                        for (int i = 0; i < playing.voidSuits.size(); i++) {
                            trumpArray.put(playing.voidSuits.get(i).toString());
                        }
                        obj.put(SaveKeys.trumpSuitsKey, trumpArray);

                        // ---- Distribute Cards ----
                        JSONArray distributeArray = new JSONArray();
                        for (int i = 0; i < playing.deckCards.size(); i++) {
                            distributeArray.put(playing.deckCards.get(i).toString());
                        }
                        obj.put(SaveKeys.distributeCardsKey, distributeArray);
                        // ---- Center Cards ----
                        obj.put(SaveKeys.centerCardArrayKey, centerCardsToJson());
                        // ---- Selections ----
                        obj.put(SaveKeys.discardArrayKey, discardsToJson());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    JSONArray userArray = new JSONArray();
                    // Each player object is added in a finally block, so one player's failure
                    // still keeps array positions aligned with Playing.players for the index-based
                    // restore.
                    for (int i = 0; i < Playing.players.size(); i++) {
                        final JSONObject userobj = new JSONObject();
                        try {
                            userobj.put(SaveKeys.userNameKey, Playing.players.get(i).getName());
                            userobj.put(SaveKeys.userCoinKey, Playing.players.get(i).getChips());
                            userobj.put(SaveKeys.userCardKey, cardViewsToJson(Playing.players.get(i).getCards()));
                            userobj.put(SaveKeys.userImageKey, Playing.players.get(i).getAvatarRes());
                            userobj.put(SaveKeys.userRoundNumKey, Playing.players.get(i).getRounds());
                            userobj.put(SaveKeys.userIndexKey, Playing.players.get(i).getBonus());
                            userobj.put(SaveKeys.userHandKey, Playing.players.get(i).getPoints());
                            userobj.put(SaveKeys.userFtCardKey, cardViewsToJson(Playing.players.get(i).getPlayedCards()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            userArray.put(userobj);
                        }
                    }
                    try {
                        obj.put(SaveKeys.saveUserKey, userArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // ---- Trick History ----
                    JSONArray historyArray = new JSONArray();
                    // Entries are also added in finally, so the array length always equals
                    // trickHistory's size even when an entry is partial.
                    for (int i = 0; i < playing.trickHistory.size(); i++) {
                        JSONObject histObj = new JSONObject();
                        try {
                            histObj.put(SaveKeys.historyWinnerIndexKey, playing.trickHistory.get(i).getWinnerSeatIndex());
                            histObj.put(SaveKeys.trickCounterKey, playing.trickHistory.get(i).getExtra());
                            histObj.put(SaveKeys.firstTurnHistoryKey, playing.trickHistory.get(i).getFirstTu());
                            histObj.put(SaveKeys.cardHistoryKey, cardMapToJson(playing.trickHistory.get(i).getCards()));
                            histObj.put(SaveKeys.handHistoryKey, intArrayToJson(playing.trickHistory.get(i).getHands()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            historyArray.put(histObj);
                        }
                    }
                    try {
                        obj.put(SaveKeys.savedHistoryCardsKey, historyArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("LIS OF DATA", "run:--> :" + obj.toString());
                    // The Playing screen serves as the Context that locates the save file.
                    new GameSaveFile().saveData(playing, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.run();
        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the ints in array order, the inverse of toIntArray; a null array throws from the
     * loop.
     */
    public JSONArray intArrayToJson(int[] array) {
        JSONArray jsonArray = new JSONArray();
        for (int value : array) {
            jsonArray.put(value);
        }
        return jsonArray;
    }

    /**
     * Emits one object per center-card entry in the map's key order, pairing the int key with the
     * map's value; a failure keeps the entries already added.
     */
    public JSONArray centerCardsToJson() {
        JSONArray arr = new JSONArray();

        try {
            for (int key : playing.cardViews.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put(SaveKeys.centerCardKeyKey, key);
                obj.put(SaveKeys.centerCardCardKey, playing.cardViews.get(key));
                arr.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * Emits one boolean row per cardsBySuit key, in that map's iteration order, with the isChecked
     * state of each toggle in the suit list. For example, two suits of three toggles could give
     * [[true,false,false],[false,false,true]]. restoreSelections reads the rows back in the same
     * order.
     */
    public JSONArray discardsToJson() {
        JSONArray arr = new JSONArray();

        try {
            for (String s : playing.cardsBySuit.keySet()) {
                ArrayList<SelectionToggle> suitList = playing.cardsBySuit.get(s);
                JSONArray suitArray = new JSONArray();

                for (int i = 0; i < suitList.size(); i++) {
                    suitArray.put(suitList.get(i).isChecked());
                }

                arr.put(suitArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }

    /**
     * Stores each view's card key in list order.
     */
    public JSONArray cardViewsToJson(ArrayList<PlayingCardView> cards) {
        JSONArray arr = new JSONArray();
        for (PlayingCardView card : cards) {
            arr.put(card.getCardKey());
        }
        return arr;
    }

    /**
     * Works like centerCardsToJson for any map, using the mapKeyKey and mapCardKey names that
     * restoreCardMap reads.
     */
    public JSONArray cardMapToJson(Map cardMap) {
        JSONArray arr = new JSONArray();

        try {
            for (Object key : cardMap.keySet()) {
                JSONObject obj = new JSONObject();
                obj.put(SaveKeys.mapKeyKey, key);
                obj.put(SaveKeys.mapCardKey, cardMap.get(key));
                arr.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arr;
    }
}
