/*
 * Covers the achievements and quests screen and the profile editor. Progress and balances are
 * seeded into GamePreferences before achievements() or profile() opens the screen. The tests then
 * click rows of its RecyclerView and answer the popups they open through latestDialog. A claim
 * goes through a collect popup; a double claim first goes through an AlertDialog that leads to the
 * rewarded ad. The profile tests buy avatars with chips, fall back to a diamond trade or the coin
 * store when chips are short, and set a photo through pick and crop results fed back with
 * Robolectric's ShadowActivity.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import Popups.BetDialog;
import Popups.CoinQuantityDialog;
import app.cards.Achievement;
import app.res.AttrIds;
import utility.GamePreferences;

/** Achievements and quests (AchivementClass) and the profile (EditProfile). */
public class ProfileAndAchievementsTest extends MenuTestBase {

    /**
     * The idle lets the list bind its rows, the ad row among them, before a test reads them.
     */
    private static AchivementClass achievements() {
        AchivementClass screen = start(AchivementClass.class, intent(AchivementClass.class));
        idle(1000);
        return screen;
    }

    private static View achievementRow(AchivementClass screen, int position) {
        // Row views of this screen are looked up through AttrIds ids, not R.
        return row((RecyclerView) screen.findViewById(AttrIds.rvAchievements), position);
    }

    @Test
    public void finishedAchievementIsClaimedThroughTheCollectPopup() {
        GamePreferences.setChips(1000);
        GamePreferences.setDiamonds(5);
        // Two of the three wins are expected to show as 66, which is 200 / 3 with the fraction
        // dropped.
        GamePreferences.addLevelProgress(Achievement.a_Win3GameRow.key, 2);
        // One step finishes the welcome achievement, which then sorts to row 0, ready to claim.
        GamePreferences.addLevelProgress(Achievement.a_WelcomeCourtPiece.key, 1);
        AchivementClass screen = achievements();
        // row 1 is the native ad; row 2 shows the progress of three wins in a row
        assertEquals(66, ((ProgressBar) achievementRow(screen, 2).findViewById(AttrIds.progressBar)).getProgress());

        achievementRow(screen, 0).findViewById(AttrIds.btnClaim).performClick();
        idle(500);
        latestDialog().findViewById(R.id.reward_collect).performClick();
        idle(3000);
        // The welcome claim pays 10,000 chips and 1 diamond.
        assertEquals(1000 + 10000, GamePreferences.getChips());
        assertEquals(5 + 1, GamePreferences.getDiamonds());
        View claimed = achievementRow(screen, 0);
        // Once claimed, the row hides its claim button and reads "Completed".
        assertEquals(View.GONE, claimed.findViewById(AttrIds.btnClaim).getVisibility());
        assertEquals("Completed", text(claimed, AttrIds.tvStatus));
    }

    @Test
    public void rewardIsClaimedOnlyOnce() {
        GamePreferences.addLevelProgress(Achievement.a_WelcomeCourtPiece.key, 1);
        AchivementClass screen = achievements();
        achievementRow(screen, 0).findViewById(AttrIds.btnClaim).performClick();
        idle(500);
        latestDialog().findViewById(R.id.reward_collect).performClick();
        idle(3000);
        long chips = GamePreferences.getChips();

        // After the claim, addLevelProgress returns false. Reopening the screen shows no claim
        // button, hides the badge and pays nothing more.
        assertFalse(GamePreferences.addLevelProgress(Achievement.a_WelcomeCourtPiece.key, 1));
        AchivementClass again = achievements();
        assertEquals(View.GONE, achievementRow(again, 0).findViewById(AttrIds.btnClaim).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(AttrIds.tvAchievementBadge).getVisibility());
        assertEquals(chips, GamePreferences.getChips());
    }

    @Test
    public void doubleClaimPaysTwiceThroughARewardedAdAlsoToAPayer() {
        // A payer still goes through the rewarded ad for a double claim; the positive button of
        // the AlertDialog agrees to watch.
        GamePreferences.setPurchased(true);
        GamePreferences.setChips(1000);
        GamePreferences.setDiamonds(5);
        GamePreferences.addLevelProgress(Achievement.a_Win3GameRow.key, 3);
        AchivementClass screen = achievements();
        achievementRow(screen, 2).findViewById(AttrIds.btnDoubleClaim).performClick();
        idle(500);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        latestDialog().findViewById(R.id.reward_collect).performClick();
        idle(3000);
        // Three wins in a row pays 25,000 chips and 1 diamond, doubled here to 50,000 and 2.
        assertEquals(1000 + 2 * 25000, GamePreferences.getChips());
        assertEquals(5 + 2, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isClaimed(Achievement.a_Win3GameRow.key));
    }

    @Test
    public void questGoOpensItsGameFromHome() {
        HomeScreen home = home();
        GamePreferences.setFiveNumberQuest("10-11-0");
        home.findViewById(R.id.hs_frm_task).performClick();
        idle(500);
        // The home task button starts AchivementClass, and its intent is replayed with start so
        // the quest list opens.
        AchivementClass quests = start(AchivementClass.class, nextStarted(home));
        idle(1000);
        // sorted: Single Sir (row 0), the ad (row 1), Play Mini Games (row 2)
        achievementRow(quests, 0).findViewById(AttrIds.btnGo).performClick();
        idle(1000);
        // Go closes the quest list and shows the BetDialog for that quest's game.
        assertTrue(quests.isFinishing());
        assertTrue(latestDialog() instanceof BetDialog);
        assertTrue(latestDialog().isShowing());
    }

    private static EditProfile profile() {
        EditProfile screen = start(EditProfile.class, intent(EditProfile.class));
        idle(1000);
        return screen;
    }

    private static View avatar(EditProfile screen, int position) {
        // Avatar cells are looked up through res.ResourceIds ids.
        return row((RecyclerView) screen.findViewById(res.ResourceIds.avatarGrid), position);
    }

    private static void rename(EditProfile screen, String name) {
        // The edit button toggles: the first click opens the name input, the text is set, and the
        // second click saves it.
        screen.findViewById(res.ResourceIds.btnEditName).performClick();
        ((EditText) screen.findViewById(res.ResourceIds.nameInput)).setText(name);
        screen.findViewById(res.ResourceIds.btnEditName).performClick();
    }

    @Test
    public void lockedAvatarCostsCoinsAndTheNameIsSaved() {
        GamePreferences.setChips(1500);
        GamePreferences.setUserName("Old");
        EditProfile screen = profile();
        // Row 2 is a free avatar: choosing it leaves the 1500 chips alone.
        avatar(screen, 2).performClick();
        idle(1000);
        assertEquals("a_man_2", GamePreferences.getAvatar());
        assertEquals(1500, GamePreferences.getChips());

        // Row 6 is locked and costs 1000 chips, taking 1500 down to 500.
        avatar(screen, 6).performClick();
        idle(1000);
        assertEquals("a_man_6", GamePreferences.getAvatar());
        assertEquals(500, GamePreferences.getChips());

        rename(screen, "Newbie");
        // Close saves the edited name and finishes the screen.
        screen.findViewById(res.ResourceIds.btnClose).performClick();
        assertEquals("Newbie", GamePreferences.getUserName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNameKeepsTheOldOneAndShortCoinsOfferTheTrade() {
        GamePreferences.setChips(500);
        GamePreferences.setDiamonds(1);
        GamePreferences.setUserName("Old");
        EditProfile screen = profile();
        // A name of only spaces is rejected: the old name stays and Close does not finish the
        // screen.
        rename(screen, "   ");
        screen.findViewById(res.ResourceIds.btnClose).performClick();
        assertEquals("Old", GamePreferences.getUserName());
        assertFalse(screen.isFinishing());

        idle(1000);
        // Row 12 costs more than the 500 chips on hand, so a CoinQuantityDialog offers a trade.
        // Closing it opens SuperMarket and leaves chips and avatar unchanged.
        avatar(screen, 12).performClick();
        idle(1000);
        Dialog trade = latestDialog();
        assertTrue(trade instanceof CoinQuantityDialog);
        trade.findViewById(res.ResourceIds.closeButton).performClick();
        idle(500);
        assertEquals(SuperMarket.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(500, GamePreferences.getChips());
        assertFalse("a_man_12".equals(GamePreferences.getAvatar()));
    }

    @Test
    public void photoIsPickedAndCroppedIntoTheAvatar() {
        GamePreferences.setUserName("Old");
        EditProfile screen = profile();
        // Row 0 picks a photo, starting an ACTION_GET_CONTENT request for images that expects a
        // result.
        avatar(screen, 0).performClick();
        idle(1000);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returning a content uri makes the screen start the crop activity for a result, with an
        // EXTRA_OUTPUT uri for the cropped image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        idle(1000);

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Returning the crop result stores the output file path as the avatar and closes the
        // screen.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle(1000);
        assertEquals(cropped.getPath(), GamePreferences.getAvatar());
        assertFalse(GamePreferences.isAvatarTypeImage());
        assertTrue(screen.isFinishing());
    }
}
