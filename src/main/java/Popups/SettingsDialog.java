/*
 * Builds and immediately shows the settings popup. It has sound, vibration, redistribute and speed
 * controls backed by GamePreferences, plus three tabs of six selectable items stored through
 * setFaceCardCount, setBackCard and setTableColor. The constructor sizes every view, copies stored
 * values into them and then attaches the toggle listeners; callers chain the group and button
 * setters to wire item listeners and callbacks. An item can be locked: it has a preference key, a
 * stored count of rewarded views and a threshold, and the badge refreshes, the three click
 * listeners and the unlock runnables all apply the same unlocked test. lastClickTime is a tap
 * debounce that the buttons and listener classes share.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.cards.Achievement;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import utility.GamePreferences;
import utility.RadioButtonOutline;
import utility.TextViewOutline;

public class SettingsDialog extends Dialog
{
    /**
     * Host activity, which supplies resources, the system UI flags copied onto this window, and
     * the finishing check the ad callbacks make before posting unlock work.
     */
    Activity activity;

    /**
     * Lock badge containers and their "X n" counters, one per item, for each of the three groups.
     * layoutViews fills them and the refresh...Badges methods read them, so these arrays are null
     * until layoutViews has run.
     */
    FrameLayout[] bcContainers;
    TextView[] bcCounters;
    TextView[] fcCounters;
    FrameLayout[] fcContainers;
    FrameLayout[] bContainers;
    TextView[] bCounters;
    /**
     * Preference keys per item. Index i of a key array, its threshold array, its lock container
     * array, its counter array and its marker array all describe the same item, so all of them
     * must keep the same length and order.
     */
    String[] fcKeys = new String[]{"fc1", "fc2", "fc3", "fc4", "fc5", "fc6"};
    String[] bKeys = new String[]{"b1", "b2", "b3", "b4", "b5", "b6"};
    String[] bcKeys = new String[]{"bc1", "bc2", "bc3", "bc4", "bc5", "bc6"};
    // Rewarded views needed before each item unlocks
    int[] fcThresholds = new int[]{0, 0, 1, 1, 2, 2};
    /**
     * The three groups share the same thresholds. Items 0 and 1 count as unlocked whenever their
     * stored count reads 0, items 2 and 3 once it reaches 1, and items 4 and 5 once it reaches 2.
     */
    int[] bcThresholds = new int[]{0, 0, 1, 1, 2, 2};
    int[] bThresholds = new int[]{0, 0, 1, 1, 2, 2};
    /**
     * Selection markers for the three groups. At most one per group is visible: the one whose
     * index equals the stored selection.
     */
    ImageView[] styleIcons;
    ImageView[] themeIcons;
    ImageView[] tierIcons;


    public SettingsDialog(Activity _ctx)
    {
        super(_ctx,DialogStyles.dialogTheme);
        setContentView(DimenIds.settingsLayout);
        // Not cancelable, so a back press or an outside tap does not close it; it closes through
        // the play, rank and close buttons.
        setCancelable(false);
        // The animation style is set on the window attributes before show, so it applies to this
        // opening.
        getWindow().getAttributes().windowAnimations = DialogStyles.dialogAnimation;
        activity=_ctx;
        // layoutViews must come before loadState because it creates the icon, counter and lock
        // arrays that loadState and the badge refreshes index; reversing the order would fail on a
        // null array.
        layoutViews();
        loadState();
        // Listeners are attached only after loadState sets the initial states, so restoring the
        // checkboxes and the open tab neither plays the click sound nor writes the same values
        // back to GamePreferences.
        bindCheckboxes();
        // A finishing activity or an already showing dialog returns here, leaving the dialog built
        // but not shown.
        if (activity.isFinishing()||isShowing())return;
        // The window is shown non-focusable while the activity's system UI visibility flags are
        // copied onto it, so showing the dialog does not bring back system bars the activity keeps
        // hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        final View decorView = getWindow().getDecorView();
        // Whenever the fullscreen bit drops, for example after the bars are swiped in, the
        // activity's flags are copied onto the dialog again.
        decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Detect when we go out of fullscreen mode, and then reset it again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        // Focusability is restored only after the flags are in place, so the dialog takes key
        // input from here on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Shared debounce stamp compared by the play, rank and close buttons and by the locked-item
     * path of all three click listeners. A tap on any of them is ignored if another fired under
     * 700 ms earlier. For example, a tap accepted at 10000 ms means one at 10500 is dropped, while
     * one at 10800 passes.
     */
    public long lastClickTime=0;
    public final long clickDelayMs=700;
    /**
     * Attaches a TierClickListener with the item index and the caller's action to each of the six
     * face card items. It also refills tierIcons with the marker views found by the same ids in
     * layoutViews. Chain this after construction, since the constructor attaches no item
     * listeners.
     */
    public SettingsDialog setSecondGroupListener(final ActionCallback action)
    {
        FrameLayout[] faceCardTypeLayouts = new FrameLayout[6];
        faceCardTypeLayouts[0] = findViewById(ResourceIds.faceCardItem1);
        faceCardTypeLayouts[1] = findViewById(ResourceIds.faceCardItem2);
        faceCardTypeLayouts[2] = findViewById(ResourceIds.faceCardItem3);
        faceCardTypeLayouts[3] = findViewById(ResourceIds.faceCardItem4);
        faceCardTypeLayouts[4] = findViewById(ResourceIds.faceCardItem5);
        faceCardTypeLayouts[5] = findViewById(ResourceIds.faceCardItem6);

        tierIcons = new ImageView[6];
        tierIcons[0] = findViewById(ResourceIds.faceCardSelected1);
        tierIcons[1] = findViewById(ResourceIds.faceCardSelected2);
        tierIcons[2] = findViewById(ResourceIds.faceCardSelected3);
        tierIcons[3] = findViewById(ResourceIds.faceCardSelected4);
        tierIcons[4] = findViewById(ResourceIds.faceCardSelected5);
        tierIcons[5] = findViewById(ResourceIds.faceCardSelected6);

        // The bound of 6 matches the six ids above and the six entries of fcKeys and fcThresholds
        // that TierClickListener indexes with i.
        for(int i=0;i<6;i++)
            faceCardTypeLayouts[i].setOnClickListener(new TierClickListener(this,i,action));

        return this;
    }
    /**
     * Same wiring for the six back card items through StyleClickListener, which checks bcKeys and
     * bcThresholds and stores the choice with setBackCard; styleIcons is refilled with the same
     * marker views.
     */
    public SettingsDialog setFirstGroupListener(final ActionCallback action)
    {
        FrameLayout[] backCardLayouts = new FrameLayout[6];
        backCardLayouts[0] = findViewById(ResourceIds.backCardItem1);
        backCardLayouts[1] = findViewById(ResourceIds.backCardItem2);
        backCardLayouts[2] = findViewById(ResourceIds.backCardItem3);
        backCardLayouts[3] = findViewById(ResourceIds.backCardItem4);
        backCardLayouts[4] = findViewById(ResourceIds.backCardItem5);
        backCardLayouts[5] = findViewById(ResourceIds.backCardItem6);

        styleIcons = new ImageView[6];
        styleIcons[0] = findViewById(ResourceIds.backCardSelected1);
        styleIcons[1] = findViewById(ResourceIds.backCardSelected2);
        styleIcons[2] = findViewById(ResourceIds.backCardSelected3);
        styleIcons[3] = findViewById(ResourceIds.backCardSelected4);
        styleIcons[4] = findViewById(ResourceIds.backCardSelected5);
        styleIcons[5] = findViewById(ResourceIds.backCardSelected6);

        for(int i=0;i<6;i++)
            backCardLayouts[i].setOnClickListener(new StyleClickListener(this,i,action));

        return this;
    }
    /**
     * Same wiring for the six table items through ItemClickListener, which checks bKeys and
     * bThresholds and stores the choice with setTableColor; themeIcons is refilled with the same
     * marker views.
     */
    public SettingsDialog setThirdGroupListener(final ActionCallback action)
    {
        FrameLayout[] sidebarLayouts = new FrameLayout[6];
        sidebarLayouts[0] = findViewById(ResourceIds.tableItem1);
        sidebarLayouts[1] = findViewById(ResourceIds.tableItem2);
        sidebarLayouts[2] = findViewById(ResourceIds.tableItem3);
        sidebarLayouts[3] = findViewById(ResourceIds.tableItem4);
        sidebarLayouts[4] = findViewById(ResourceIds.tableItem5);
        sidebarLayouts[5] = findViewById(ResourceIds.tableItem6);

        themeIcons = new ImageView[6];
        themeIcons[0] = findViewById(ResourceIds.tableSelected1);
        themeIcons[1] = findViewById(ResourceIds.tableSelected2);
        themeIcons[2] = findViewById(ResourceIds.tableSelected3);
        themeIcons[3] = findViewById(ResourceIds.tableSelected4);
        themeIcons[4] = findViewById(ResourceIds.tableSelected5);
        themeIcons[5] = findViewById(ResourceIds.tableSelected6);

        for(int i=0;i<6;i++)
            sidebarLayouts[i].setOnClickListener(new ItemClickListener(this,i,action));
        return this;
    }

    /**
     * Play button: after the shared debounce and the click sound, the dialog is dismissed and then
     * the action runs. A null action simply closes the dialog.
     */
    public SettingsDialog setPlayButton(final ActionCallback action)
    {
        findViewById(ResourceIds.playButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemClock.elapsedRealtime()-lastClickTime<clickDelayMs)return;
                lastClickTime=SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                // The isShowing check skips dismiss when the dialog was never shown, as happens
                // when the constructor returned early.
                if (isShowing())
                    dismiss();
                if (action != null)
                    action.onAction();
            }
        });
        return this;
    }

    /**
     * Rank button, with the same steps as play: debounce, sound, dismiss, then the optional
     * action.
     */
    public SettingsDialog setRankButton(final ActionCallback action)
    {
        findViewById(ResourceIds.rankButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemClock.elapsedRealtime()-lastClickTime<clickDelayMs)return;
                lastClickTime=SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                if (isShowing())
                    dismiss();
                if (action != null)
                    action.onAction();
            }
        });
        return this;
    }
    /**
     * Close button, with the same debounce, sound, dismiss and optional action as play and rank.
     */
    public SettingsDialog setBackButton(final ActionCallback action)
    {
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SystemClock.elapsedRealtime()-lastClickTime<clickDelayMs)return;
                lastClickTime=SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                if (isShowing())
                    dismiss();
                if (action != null)
                    action.onAction();
            }
        });
        return this;
    }








    /**
     * Attaches listeners to the three toggles, the speed button and the tab group. Each listener
     * plays the click sound and writes the new value straight to GamePreferences, so a setting is
     * stored the moment it changes rather than when the dialog closes. None of these listeners use
     * the tap debounce.
     */
    private void bindCheckboxes() {
        ((CheckBox) findViewById(ResourceIds.soundCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);


                GamePreferences.setSoundOn(isChecked ? true : false);
            }
        });
        ((CheckBox) findViewById(ResourceIds.vibrationCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);


                GamePreferences.setVibrationOn(isChecked ? true : false);
                if (GamePreferences.isVibrationOn()) {
                    // A 200 ms buzz gives feedback only when vibration has just been turned on and
                    // the device reports a vibrator.
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 200 milliseconds
                    if (v.hasVibrator()) {
                        v.vibrate(200);
                    }
                }
            }
        });
        ((CheckBox) findViewById(ResourceIds.redistributeCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);


                GamePreferences.setCardRedistributeShow(isChecked ? true : false);
            }
        });

        ((ImageView) findViewById(ResourceIds.speedButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);


                // Speed cycles from large to medium to small and back to large, and the icon shown
                // is the one for the value being switched to. For example, stored scaleMedium
                // becomes scaleSmall with the small icon. A stored value matching none of the
                // three leaves both icon and setting unchanged.
                if (GamePreferences.getSpeed() == UiScale.scaleLarge) {
                    ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconMedium);
                    GamePreferences.setSpeed(UiScale.scaleMedium);
                }else if (GamePreferences.getSpeed() == UiScale.scaleMedium) {
                    ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconSmall);
                    GamePreferences.setSpeed(UiScale.scaleSmall);
                } else if (GamePreferences.getSpeed() == UiScale.scaleSmall) {
                    ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconLarge);
                    GamePreferences.setSpeed(UiScale.scaleLarge);
                }
            }
        });

        ((RadioGroup) findViewById(ResourceIds.tabGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);


                // In each branch one panel becomes VISIBLE and the other two GONE, so hidden
                // panels take no space. An id matching no tab changes nothing.
                if (checkedId == ResourceIds.faceCardTab) {
                    findViewById(ResourceIds.faceCardPanel).setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.backCardPanel).setVisibility(View.GONE);
                    findViewById(ResourceIds.tablePanel).setVisibility(View.GONE);
                } else if (checkedId == ResourceIds.backCardTab) {
                    findViewById(ResourceIds.faceCardPanel).setVisibility(View.GONE);
                    findViewById(ResourceIds.backCardPanel).setVisibility(View.VISIBLE);
                    findViewById(ResourceIds.tablePanel).setVisibility(View.GONE);
                } else if (checkedId == ResourceIds.tableTab) {
                    findViewById(ResourceIds.faceCardPanel).setVisibility(View.GONE);
                    findViewById(ResourceIds.backCardPanel).setVisibility(View.GONE);
                    findViewById(ResourceIds.tablePanel).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sizes the background at a width-to-height ratio of 1.7778 so it covers the whole landscape
     * game area. Width is first derived from height; if that falls short of the game width, height
     * is derived from width instead. For height 1080 and width 2400, 1080*1.7778 truncates to
     * 1920, below 2400, so the result is width 2400 and height (int)(2400/1.7778) = 1349. For 1080
     * by 1920 it stays 1920 by 1080.
     */
    private void fitDecorToAspect()
    {
        int newH = (GamePreferences.getGameHeightLandscape());
        int newW = (int) (newH * 1.7778f);
        if (newW < GamePreferences.getGameWidthLandscape()) {
            newW = (GamePreferences.getGameWidthLandscape());
            newH = (int) (newW / 1.7778f);
        }
        // If either side still ends up below the game area, the layout params are left untouched.
        if(newH<GamePreferences.getGameHeightLandscape()|| newW< GamePreferences.getGameWidthLandscape()){
            return;
        }
        // The params are changed in place before the dialog is shown, so the first layout pass
        // already uses them.
        FrameLayout.LayoutParams initialParamsFrame = (FrameLayout.LayoutParams) findViewById(ResourceIds.background).getLayoutParams();
        initialParamsFrame.height =  newH;
        initialParamsFrame.width = newW;
    }

    /**
     * Copies stored settings into the views: the toggles, the speed icon, the face card tab as the
     * open tab, one selection marker per group, and all lock badges. It must run after
     * layoutViews, which creates the arrays, and before bindCheckboxes, so nothing here triggers a
     * listener.
     */
    private void loadState() {
        ((CheckBox) findViewById(ResourceIds.soundCheckBox)).setChecked(GamePreferences.isSoundOn() ? true : false);
        ((CheckBox) findViewById(ResourceIds.vibrationCheckBox)).setChecked(GamePreferences.isVibrationOn() ? true : false);
        ((CheckBox) findViewById(ResourceIds.redistributeCheckBox)).setChecked(GamePreferences.getCardRedistributeShowValue() ? true : false);

        // An unmatched stored speed leaves whatever image the layout defines.
        if (GamePreferences.getSpeed() == UiScale.scaleLarge)
            ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconLarge);
        else if (GamePreferences.getSpeed() == UiScale.scaleMedium)
            ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconMedium);
        else if (GamePreferences.getSpeed() == UiScale.scaleSmall)
            ((ImageView) findViewById(ResourceIds.speedButton)).setImageResource(DrawableIds.speedIconSmall);

        ((RadioButtonOutline) findViewById(ResourceIds.faceCardTab)).setChecked(true);
        // The face card panel opens first regardless of which tab was open when the dialog last
        // closed.
        findViewById(ResourceIds.faceCardPanel).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.backCardPanel).setVisibility(View.GONE);
        findViewById(ResourceIds.tablePanel).setVisibility(View.GONE);

        // Each marker is hidden, then only the one whose index equals the stored value is shown; a
        // stored value outside 0..5 leaves the group without a visible marker.
        for(int i=0;i<tierIcons.length;i++){
            tierIcons[i].setVisibility(View.INVISIBLE);
            if(GamePreferences.getFaceCardCount()==i)
                tierIcons[i].setVisibility(View.VISIBLE);
        }
        for(int i=0;i<styleIcons.length;i++){
            styleIcons[i].setVisibility(View.INVISIBLE);
            if(GamePreferences.getBackCard()==i)
                styleIcons[i].setVisibility(View.VISIBLE);
        }
        for(int i=0;i<themeIcons.length;i++){
            themeIcons[i].setVisibility(View.INVISIBLE);
            if(GamePreferences.getTableColor()==i)
                themeIcons[i].setVisibility(View.VISIBLE);
        }
        // All three groups are refreshed here. After this, each unlock runnable refreshes only its
        // own group.
        refreshFcBadges();
        refreshBcBadges();
        refreshBBadges();



    }

    /**
     * Hides the lock badge of each unlocked back card item, where unlocked means the flag is set
     * or the stored count equals the threshold. Otherwise it shows the badge with the threshold
     * minus the count. For example, threshold 2 and count 0 give "X 2", and after one reward "X
     * 1".
     */
    final void refreshBcBadges() {
        for (int i = 0; i < bcContainers.length; i++) {
            if (GamePreferences.getBoolFlag(bcKeys[i])||GamePreferences.getIntFromKey(bcKeys[i]) == bcThresholds[i]) {
                bcContainers[i].setVisibility(View.GONE);
            } else {
                bcContainers[i].setVisibility(View.VISIBLE);
                int remaining = bcThresholds[i] - GamePreferences.getIntFromKey(bcKeys[i]);
                bcCounters[i].setText("X " + remaining);
            }
        }
    }

    /**
     * Badge refresh for the table items, with the same hide-or-show rule. ItemUnlockRunnable calls
     * it before and after setting the unlock flag, so the number drops with each rewarded view.
     */
    final void refreshBBadges() {
        for (int i = 0; i < bContainers.length; i++) {
            if (GamePreferences.getBoolFlag(bKeys[i])||GamePreferences.getIntFromKey(bKeys[i]) == bcThresholds[i]) {
                bContainers[i].setVisibility(View.GONE);
            } else {
                bContainers[i].setVisibility(View.VISIBLE);
                int remaining = bcThresholds[i] - GamePreferences.getIntFromKey(bKeys[i]);
                bCounters[i].setText("X " + remaining);
            }
        }
    }


    /**
     * Sizes every view from design units through UiScale.scaleToScreenWidth. It takes each height
     * from that call and derives width and margins as fixed fractions of the height, so
     * proportions hold on any screen. It then collects item, marker, counter and lock views into
     * the arrays the rest of the dialog indexes.
     */
    private void layoutViews() {

        fitDecorToAspect();


        ((FrameLayout.LayoutParams) findViewById(ResourceIds.titleBar).getLayoutParams()).height = UiScale.scaleToScreenWidth(50);


        // Square close button 41 units wide, with its right and bottom margins kept at 15/41 and
        // 1/41 of that width. For example, a width of 82 gives margins of 30 and 2.
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        parms.width = UiScale.scaleToScreenWidth(41);
        parms.height = parms.width;
        parms.rightMargin = 15 * parms.width / 41;
        parms.bottomMargin =  parms.width / 41;



        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(35));
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.titleText)).setOutlineSize(UiScale.scaleToScreenWidth(2));



        ((FrameLayout.LayoutParams) findViewById(ResourceIds.contentFrame).getLayoutParams()).topMargin = UiScale.scaleToScreenWidth(48);



        // Left options column, 306 units high and 234/306 as wide. Multiplying before dividing
        // keeps integer precision: 234*612/306 gives 468, whereas dividing 234/306 first would
        // truncate to 0.
        LinearLayout.LayoutParams parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.optionsPanel).getLayoutParams();

        parmsLayout.height = UiScale.scaleToScreenWidth(306);
        ;
        parmsLayout.width = 234 * parmsLayout.height / 306;


        // The same scaled 10-unit margin goes on both sides of the options container.
        int leftMargin = UiScale.scaleToScreenWidth(10);

        FrameLayout.LayoutParams parmsLayoutFrame = (FrameLayout.LayoutParams) findViewById(ResourceIds.optionsContainer).getLayoutParams();

        parmsLayoutFrame.leftMargin = leftMargin;
        parmsLayoutFrame.rightMargin = leftMargin;


        // Each option button is 70 units high and 69/70 as wide, with a bold 16-unit label. The
        // same steps repeat for play, redistribute, vibration, speed and sound.
        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.rankButton).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.rankLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.rankLabel)).setTypeface(UiScale.boldTypeface);




        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.playButton).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.playLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.playLabel)).setTypeface(UiScale.boldTypeface);



        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.redistributeCheckBox).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.redistributeLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.redistributeLabel)).setTypeface(UiScale.boldTypeface);



        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.vibrationCheckBox).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.vibrationLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.vibrationLabel)).setTypeface(UiScale.boldTypeface);



        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.speedButton).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.speedLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.speedLabel)).setTypeface(UiScale.boldTypeface);



        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.soundCheckBox).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(70);
        parmsLayout.width = 69 * parmsLayout.height / 70;



        ((TextView) findViewById(ResourceIds.soundLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.soundLabel)).setTypeface(UiScale.boldTypeface);

        // Right selection panel with the same 306-unit height as the options column, 386/306 as
        // wide and offset from it by 7/306 of its height.
        parmsLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.selectionPanel).getLayoutParams();
        parmsLayout.height = UiScale.scaleToScreenWidth(306);
        ;
        parmsLayout.width = 386 * parmsLayout.height / 306;
        parmsLayout.leftMargin = 7 * parmsLayout.height / 306;




        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tabGroup).getLayoutParams()).height = UiScale.scaleToScreenWidth(40);

        // Equal 3-unit padding on all sides of the 40-unit tab strip.
        findViewById(ResourceIds.tabGroup).setPadding(UiScale.scaleToScreenWidth(3), UiScale.scaleToScreenWidth(3), UiScale.scaleToScreenWidth(3), UiScale.scaleToScreenWidth(3));


        ((RadioButtonOutline) findViewById(ResourceIds.faceCardTab)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(17));
        ((RadioButtonOutline) findViewById(ResourceIds.faceCardTab)).setTypeface(UiScale.boldTypeface);

        LinearLayout.LayoutParams parmsLinear = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardTab).getLayoutParams();
        parmsLinear.rightMargin = UiScale.scaleToScreenWidth(2);
        parmsLinear.leftMargin = UiScale.scaleToScreenWidth(2);

        ((RadioButtonOutline) findViewById(ResourceIds.backCardTab)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(17));
        ((RadioButtonOutline) findViewById(ResourceIds.backCardTab)).setTypeface(UiScale.boldTypeface);


        ((RadioButtonOutline) findViewById(ResourceIds.tableTab)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(17));
        ((RadioButtonOutline) findViewById(ResourceIds.tableTab)).setTypeface(UiScale.boldTypeface);


        ((FrameLayout.LayoutParams) findViewById(ResourceIds.faceCardPanel).getLayoutParams()).setMargins(UiScale.scaleToScreenWidth(2),
                UiScale.scaleToScreenWidth(45), UiScale.scaleToScreenWidth(2), UiScale.scaleToScreenWidth(10));

        ((ScrollView) findViewById(ResourceIds.faceCardScroll)).setScrollBarSize(UiScale.scaleToScreenWidth(3));


        ((LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardRow1).getLayoutParams()).height = UiScale.scaleToScreenWidth(115);

        // Face card grid: three rows of 115 units, with the second and third rows offset by a top
        // gap of 15/115 of their height. For example, a height of 230 gives a gap of 30.
        LinearLayout.LayoutParams parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardRow2).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardRow3).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;



        // Each item is 155/115 as wide as it is high. Items 2, 4 and 6 also get a left margin of
        // 25/115, so a height of 230 gives width 310 and margin 50.
        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem1).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem2).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem3).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;







        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem4).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem5).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;



        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.faceCardItem6).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;


        // Left and right preview images inside each face card item. They are 105 units high and
        // 73/105 wide, inset 37/105 from the left or 36/105 from the right, and 1/105 from the
        // top.
        ImageView[] leftOverlays = new ImageView[6];
        leftOverlays[0]=findViewById(ResourceIds.faceCardLeft1);
        leftOverlays[1]=findViewById(ResourceIds.faceCardLeft2);
        leftOverlays[2]=findViewById(ResourceIds.faceCardLeft3);
        leftOverlays[3]=findViewById(ResourceIds.faceCardLeft4);
        leftOverlays[4]=findViewById(ResourceIds.faceCardLeft5);
        leftOverlays[5]=findViewById(ResourceIds.faceCardLeft6);

        for(ImageView v:leftOverlays){
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(105);
            parms.width = 73 * parms.height / 105;
            parms.leftMargin = 37*parms.height/105;
            parms.topMargin = 1*parms.height/105;
        }
        ImageView[] rightOverlays = new ImageView[6];
        rightOverlays[0]=findViewById(ResourceIds.faceCardRight1);
        rightOverlays[1]=findViewById(ResourceIds.faceCardRight2);
        rightOverlays[2]=findViewById(ResourceIds.faceCardRight3);
        rightOverlays[3]=findViewById(ResourceIds.faceCardRight4);
        rightOverlays[4]=findViewById(ResourceIds.faceCardRight5);
        rightOverlays[5]=findViewById(ResourceIds.faceCardRight6);
        for(ImageView v:rightOverlays){
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(105);
            parms.width = 73 * parms.height / 105;
            parms.rightMargin = 36*parms.height/105;
            parms.topMargin = 1*parms.height/105;
        }

        // Face card lock counters: 30 units high and 50/30 wide, with bold 28-unit text and 2
        // units of top padding. refreshFcBadges writes "X n" into these.
        fcCounters = new TextView[6];
        fcCounters[0] = findViewById(ResourceIds.faceCardCounter1);
        fcCounters[1] = findViewById(ResourceIds.faceCardCounter2);
        fcCounters[2] = findViewById(ResourceIds.faceCardCounter3);
        fcCounters[3] = findViewById(ResourceIds.faceCardCounter4);
        fcCounters[4] = findViewById(ResourceIds.faceCardCounter5);
        fcCounters[5] = findViewById(ResourceIds.faceCardCounter6);
        for (TextView v : fcCounters) {
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(30);
            parms.width = 50 * parms.height / 30;
            parms.leftMargin=25*parms.height/30;
            parms.bottomMargin=3*parms.height/30;

            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(28));
            v.setTypeface(UiScale.boldTypeface);
            v.setPadding(0, UiScale.scaleToScreenWidth(2), 0, 0);
        }



        ((FrameLayout.LayoutParams) findViewById(ResourceIds.backCardPanel).getLayoutParams()).setMargins(UiScale.scaleToScreenWidth(2),
                UiScale.scaleToScreenWidth(45), UiScale.scaleToScreenWidth(2), UiScale.scaleToScreenWidth(10));

        ((ScrollView) findViewById(ResourceIds.backCardScroll)).setScrollBarSize(UiScale.scaleToScreenWidth(3));


        ((LinearLayout.LayoutParams) findViewById(ResourceIds.backCardRow1).getLayoutParams()).height = UiScale.scaleToScreenWidth(115);

        // Back card grid rows use the same 115-unit height and 15/115 top gap as the face card
        // grid.
        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardRow2).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardRow3).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;






        // Back card items use the same 155/115 width and 25/115 left margin on items 2, 4 and 6.
        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem1).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem2).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem3).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;







        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem4).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;



        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem5).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;

        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.backCardItem6).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;




        // The back card item previews share the face card overlay geometry.
        ImageView[] faceCardsLLeft = new ImageView[6];
        faceCardsLLeft[0]=findViewById(ResourceIds.backCardLeft1);
        faceCardsLLeft[1]=findViewById(ResourceIds.backCardLeft2);
        faceCardsLLeft[2]=findViewById(ResourceIds.backCardLeft3);
        faceCardsLLeft[3]=findViewById(ResourceIds.backCardLeft4);
        faceCardsLLeft[4]=findViewById(ResourceIds.backCardLeft5);
        faceCardsLLeft[5]=findViewById(ResourceIds.backCardLeft6);

        for(ImageView v:faceCardsLLeft){
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(105);
            parms.width = 73 * parms.height / 105;
            parms.leftMargin = 37*parms.height/105;
            parms.topMargin = 1*parms.height/105;
        }
        ImageView[] faceCardsLRight = new ImageView[6];
        faceCardsLRight[0]=findViewById(ResourceIds.backCardRight1);
        faceCardsLRight[1]=findViewById(ResourceIds.backCardRight2);
        faceCardsLRight[2]=findViewById(ResourceIds.backCardRight3);
        faceCardsLRight[3]=findViewById(ResourceIds.backCardRight4);
        faceCardsLRight[4]=findViewById(ResourceIds.backCardRight5);
        faceCardsLRight[5]=findViewById(ResourceIds.backCardRight6);
        for(ImageView v:faceCardsLRight){
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(105);
            parms.width = 73 * parms.height / 105;
            parms.rightMargin = 36*parms.height/105;
            parms.topMargin = 1*parms.height/105;
        }


        // Back card counters get the same geometry and text styling as the face card counters and
        // show the remainders from refreshBcBadges.
        bcCounters = new TextView[6];

        bcCounters[0] = findViewById(ResourceIds.backCardCounter1);
        bcCounters[1] = findViewById(ResourceIds.backCardCounter2);
        bcCounters[2] = findViewById(ResourceIds.backCardCounter3);
        bcCounters[3] = findViewById(ResourceIds.backCardCounter4);
        bcCounters[4] = findViewById(ResourceIds.backCardCounter5);
        bcCounters[5] = findViewById(ResourceIds.backCardCounter6);
        for (TextView v : bcCounters) {
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(30);
            parms.width = 50 * parms.height / 30;
            parms.leftMargin=25*parms.height/30;
            parms.bottomMargin=3*parms.height/30;

            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(28));
            v.setTypeface(UiScale.boldTypeface);
            v.setPadding(0, UiScale.scaleToScreenWidth(2), 0, 0);
        }




        ((FrameLayout.LayoutParams) findViewById(ResourceIds.tablePanel).getLayoutParams()).setMargins(UiScale.scaleToScreenWidth(2),
                UiScale.scaleToScreenWidth(45), UiScale.scaleToScreenWidth(2), UiScale.scaleToScreenWidth(10));

        ((ScrollView) findViewById(ResourceIds.tableScroll)).setScrollBarSize(UiScale.scaleToScreenWidth(3));


        ((LinearLayout.LayoutParams) findViewById(ResourceIds.tableRow1).getLayoutParams()).height = UiScale.scaleToScreenWidth(115);

        // Table grid rows follow the same 115-unit height and 15/115 top gap.
        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableRow2).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableRow3).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.topMargin = 15 * parmsFromLayout.height / 115;



        // Table items use the same 155/115 width, and items 2, 4 and 6 get the 25/115 left margin.
        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem1).getLayoutParams();
        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem2).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;


        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem3).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;







        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem4).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;



        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem5).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;

        parmsFromLayout = (LinearLayout.LayoutParams) findViewById(ResourceIds.tableItem6).getLayoutParams();

        parmsFromLayout.height = UiScale.scaleToScreenWidth(115);
        parmsFromLayout.width = 155 * parmsFromLayout.height / 115;
        parmsFromLayout.leftMargin = 25 * parmsFromLayout.height / 115;

        // Table previews are 110 units high and 150/110 wide, a little under the 115-unit item
        // height.
        ImageView[] themes = new ImageView[6];
        themes[0]=findViewById(ResourceIds.tablePreview1);themes[1]=findViewById(ResourceIds.tablePreview2);
        themes[2]=findViewById(ResourceIds.tablePreview3);themes[3]=findViewById(ResourceIds.tablePreview4);
        themes[4]=findViewById(ResourceIds.tablePreview5);themes[5]=findViewById(ResourceIds.tablePreview6);

        for(ImageView v:themes){
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(110);
            parms.width = 150 * parms.height / 110;

        }

        // Table counters, written by refreshBBadges.
        bCounters = new TextView[6];

        bCounters[0] = findViewById(ResourceIds.tableCounter1);
        bCounters[1] = findViewById(ResourceIds.tableCounter2);
        bCounters[2] = findViewById(ResourceIds.tableCounter3);
        bCounters[3] = findViewById(ResourceIds.tableCounter4);
        bCounters[4] = findViewById(ResourceIds.tableCounter5);
        bCounters[5] = findViewById(ResourceIds.tableCounter6);
        for (TextView v : bCounters) {
            parms = (FrameLayout.LayoutParams) v.getLayoutParams();
            parms.height = UiScale.scaleToScreenWidth(30);
            parms.width = 50 * parms.height / 30;
            parms.leftMargin=25*parms.height/30;
            parms.bottomMargin=3*parms.height/30;

            v.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(28));
            v.setTypeface(UiScale.boldTypeface);
            v.setPadding(0, UiScale.scaleToScreenWidth(2), 0, 0);
        }


        // The marker arrays are built here as well as in the group setters, so loadState can use
        // them before any setter has been called.
        themeIcons = new ImageView[6];
        themeIcons[0] = findViewById(ResourceIds.tableSelected1);
        themeIcons[1] = findViewById(ResourceIds.tableSelected2);
        themeIcons[2] = findViewById(ResourceIds.tableSelected3);
        themeIcons[3] = findViewById(ResourceIds.tableSelected4);
        themeIcons[4] = findViewById(ResourceIds.tableSelected5);
        themeIcons[5] = findViewById(ResourceIds.tableSelected6);
        styleIcons = new ImageView[6];
        styleIcons[0] = findViewById(ResourceIds.backCardSelected1);
        styleIcons[1] = findViewById(ResourceIds.backCardSelected2);
        styleIcons[2] = findViewById(ResourceIds.backCardSelected3);
        styleIcons[3] = findViewById(ResourceIds.backCardSelected4);
        styleIcons[4] = findViewById(ResourceIds.backCardSelected5);
        styleIcons[5] = findViewById(ResourceIds.backCardSelected6);
        tierIcons = new ImageView[6];
        tierIcons[0] = findViewById(ResourceIds.faceCardSelected1);
        tierIcons[1] = findViewById(ResourceIds.faceCardSelected2);
        tierIcons[2] = findViewById(ResourceIds.faceCardSelected3);
        tierIcons[3] = findViewById(ResourceIds.faceCardSelected4);
        tierIcons[4] = findViewById(ResourceIds.faceCardSelected5);
        tierIcons[5] = findViewById(ResourceIds.faceCardSelected6);
        // Lock containers that the badge refreshes show or hide, where entry i belongs to item i
        // of the matching key array.
        fcContainers = new FrameLayout[6];
        fcContainers[0] = findViewById(ResourceIds.faceCardLock1);
        fcContainers[1] = findViewById(ResourceIds.faceCardLock2);
        fcContainers[2] = findViewById(ResourceIds.faceCardLock3);
        fcContainers[3] = findViewById(ResourceIds.faceCardLock4);
        fcContainers[4] = findViewById(ResourceIds.faceCardLock5);
        fcContainers[5] = findViewById(ResourceIds.faceCardLock6);


        bcContainers = new FrameLayout[6];
        bcContainers[0] = findViewById(ResourceIds.backCardLock1);
        bcContainers[1] = findViewById(ResourceIds.backCardLock2);
        bcContainers[2] = findViewById(ResourceIds.backCardLock3);
        bcContainers[3] = findViewById(ResourceIds.backCardLock4);
        bcContainers[4] = findViewById(ResourceIds.backCardLock5);
        bcContainers[5] = findViewById(ResourceIds.backCardLock6);

        bContainers = new FrameLayout[6];
        bContainers[0] = findViewById(ResourceIds.tableLock1);
        bContainers[1] = findViewById(ResourceIds.tableLock2);
        bContainers[2] = findViewById(ResourceIds.tableLock3);
        bContainers[3] = findViewById(ResourceIds.tableLock4);
        bContainers[4] = findViewById(ResourceIds.tableLock5);
        bContainers[5] = findViewById(ResourceIds.tableLock6);



    }
    /**
     * Badge refresh for the face card items: hidden when the flag is set or the count equals the
     * threshold, otherwise showing threshold minus count, for example "X 1" for threshold 1 and
     * count 0.
     */
    final void refreshFcBadges() {
        for (int i = 0; i < fcContainers.length; i++) {
            if (GamePreferences.getBoolFlag(fcKeys[i])||GamePreferences.getIntFromKey(fcKeys[i]) == fcThresholds[i]) {
                fcContainers[i].setVisibility(View.GONE);
            } else {
                fcContainers[i].setVisibility(View.VISIBLE);
                int remaining = fcThresholds[i] - GamePreferences.getIntFromKey(fcKeys[i]);
                fcCounters[i].setText("X " + remaining);
            }
        }
    }

    /**
     * Runs after each successful unlock in any group and adds one step of progress toward
     * a_CompleteAllTheme. The achievement's title and icon go into the lists only when
     * addLevelProgress returns true. RowAnimator is constructed over this dialog's window in both
     * cases, so the lists it receives may be empty.
     */
    final void showShareMenu()
    {
        ArrayList<String> achievementStrings = new ArrayList<String>();
        ArrayList<Integer> achievementImages = new ArrayList<Integer>();
        Achievement milestone;
        if (GamePreferences.addLevelProgress(Achievement.a_CompleteAllTheme.key, 1)) {
            milestone = Achievement.a_CompleteAllTheme;
            achievementStrings.add(milestone.getTitle(activity));
            achievementImages.add(milestone.getIcon());
        }
        new RowAnimator(activity, getWindow(), achievementStrings, achievementImages, null);
    }

}
