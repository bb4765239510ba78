/*
 * Gives the menu tests a home screen with its launch popups closed, plus helpers that follow taps
 * into started screens and read text. noScreenLeftOpenAndNothingPaid runs before and after every
 * test. It clears the static instance fields of the store, gift store, spinner, profile, mini
 * games and achievements screens and calls a_2.setNextPurchase(1, 0). home closes each launch
 * popup in turn, tapAndOpen turns the next started intent into a live Activity, and row, text and
 * popupTitle read views from what those return.
 */
package com.dorlario.courtpiece;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.a_2;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the store, profile, achievement and older-screen tests. */
public abstract class MenuTestBase extends TestBase {

    /** Screens left open by another test would make the home screen ignore its buttons. */
    @Before
    @After
    public void noScreenLeftOpenAndNothingPaid() {
        SuperMarket.instance = null;
        GiftStore.theInstance = null;
        MySpinnerClass.currentInstance = null;
        EditProfile.instance = null;
        Minigames.instance = null;
        AchivementClass.instance = null;
        a_2.setNextPurchase(1, 0);
    }

    /** The home screen after the launch offers are closed with their own buttons. */
    protected HomeScreen home() {
        HomeScreen home = startFromLauncher();
        // The launch offer dialog is closed with its own close button first, then, after it
        // settles, the free reward dialog that follows it.
        latestDialog().findViewById(res.ResourceIds.offerClose).performClick();
        idle(500);
        latestDialog().findViewById(R.id.free_reward_close).performClick();
        idle(1000);
        // Calls nextStarted until it returns null, so intents started during launch aren't
        // mistaken for what the test's own tap starts.
        while (nextStarted(home) != null) {
            // the notification permission request and the like
        }
        return home;
    }

    /** Taps a button and returns the screen it starts, started from that intent. */
    protected static Activity tapAndOpen(Activity from, View button) {
        // performClick skips the window's touch path, and the 500 ms idle lets the click start its
        // screen before the intent is read; a tap that starts nothing leaves next null and fails
        // at getComponent.
        button.performClick();
        idle(500);
        Intent next = nextStarted(from);
        try {
            // The class named in the intent is loaded and must be an Activity; a class that can't
            // be found fails the test as an AssertionError rather than a checked exception.
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Lays out a list tall and wide enough for all its rows and returns one of them. */
    protected static View row(RecyclerView list, int position) {
        // An exact 4000 by 4000 measure and layout give every row room to be bound, since
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String popupTitle() {
        Dialog popup = latestDialog();
        // An empty string stands for no title when the latest dialog is no longer showing.
        return popup.isShowing() ? text(popup.getWindow().getDecorView(), res.ResourceIds.popupTitle) : "";
    }
}
