/*
 * Shows a row of four suit buttons lifted by a bottom offset and reports the chosen suit code
 * through PopupCallback.onText when the choice is confirmed. The constructor calls layoutViews,
 * then restoreSuitIcons, then setSuitClickListeners, in that order because only layoutViews
 * creates suitImages. Tapping a suit highlights it and records its code in selectedSuit and
 * suitSelected. The confirm handler from setOnConfirmListener requires both before it dismisses
 * the dialog and passes the code on.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;

import utility.TextViewOutline;

public class TrumpSuitDialog extends Dialog {
    /**
     * Time in elapsedRealtime milliseconds of the last accepted confirm tap. Confirm taps within
     * 1000 ms of it are ignored.
     */
    public long lastClickTime = 0;
    public final long clickDelayMs = 1000;
    Activity activity;
    /**
     * Given in pixels and truncated to int when it becomes the container's bottom margin.
     */
    private float bottomOffset;

    /**
     * Becomes true on the first suit tap and is never reset. Together with a non-empty
     * selectedSuit, it unlocks confirm.
     */
    private boolean suitSelected = false;

    /**
     * defaultSuitIcons, selectedSuitIcons, suitCodes and suitImages are parallel arrays. Index i
     * names the same suit in each, in the order K, L, F, C, so all four must keep the same order
     * and length.
     */
    int[] defaultSuitIcons = new int[]{
            DrawableIds.suitK,
            DrawableIds.suitL,
            DrawableIds.suitF,
            DrawableIds.suitC,
    };
    int[] selectedSuitIcons = new int[]{
            DrawableIds.suitKSelected,
            DrawableIds.suitLSelected,
            DrawableIds.suitFSelected,
            DrawableIds.suitCSelected,
    };
    String[] suitCodes = new String[]{"k", "l", "f", "c"};

    ImageView[] suitImages;
    /**
     * Empty until a suit is tapped. The confirm handler rejects an empty value.
     */
    String selectedSuit = "";

    public TrumpSuitDialog(Activity activity, float bottomOffset) {
        super(activity, DialogStyles.trumpDialogTheme);

        setContentView(DimenIds.popupTrumpSuit);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.dialogAnimation;

        this.activity = activity;
        this.bottomOffset = bottomOffset;
        // layoutViews must run first because it builds suitImages. The two calls after it loop
        // over that array and would hit null without it.
        layoutViews();
        restoreSuitIcons();
        setSuitClickListeners();

        if (!this.activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // re-apply the activity's system UI flags when the bars come back
            decorView.setOnSystemUiVisibilityChangeListener(it -> {
                if ((it & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void setSuitClickListeners() {

        for (int i = 0; i < suitImages.length; i++) {
            // A per-iteration copy of i, needed because the listener captures it.
            int finalI = i;

            suitImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                    suitSelected = true;

                    // Every button is first reset to its default icon, then only the tapped one is
                    // given its selected icon, so at most one suit is highlighted. For example,
                    // tapping index 2 leaves K, L and C plain and highlights F.
                    for (int j = 0; j < suitImages.length; j++) {
                        suitImages[j].setImageResource(defaultSuitIcons[j]);

                        if (finalI == j) {

                            suitImages[j].setImageResource(selectedSuitIcons[j]);

                        }
                    }

                    // Records the code for the tapped index, for example "f" for index 2.
                    selectedSuit = suitCodes[finalI];
                }
            });
        }

    }

    /**
     * Gives every button its unselected icon. It is called once at construction, before any
     * listener exists.
     */
    private void restoreSuitIcons() {

        for (int i = 0; i < suitImages.length; i++) {
            suitImages[i].setImageResource(defaultSuitIcons[i]);
        }

    }

    private void layoutViews() {

        FrameLayout.LayoutParams containerParams = ((FrameLayout.LayoutParams) findViewById(ResourceIds.trumpContainer).getLayoutParams());
        // Moves the whole container up from the bottom by the offset passed to the constructor.
        containerParams.bottomMargin = ((int) bottomOffset);

        int panelHeight = UiScale.scaledSize(199);
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) findViewById(ResourceIds.trumpPanel).getLayoutParams());

        params.height = panelHeight;
        // If scaledSize(199) returns 398, the panel becomes 445*398/199 = 890 wide.
        params.width = 445 * panelHeight / 199;

        int titleTopMargin = UiScale.scaledSize(9);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpTitle).getLayoutParams();
        params.topMargin = titleTopMargin;
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(25));
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setOutlineSize(UiScale.scaledSize(2));


        int rowHeight = UiScale.scaledSize(75);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpSuitRow).getLayoutParams();
        params.height = rowHeight;
        params.width = 411 * rowHeight / 75;
        // This gives one pixel per 75 of row height; for example, a row height of 150 makes a
        // 2-pixel right margin.
        params.rightMargin = rowHeight / 75;
        params.bottomMargin = 11 * rowHeight / 75;

        // All four suit buttons get the same size: 56 units high, 72 wide and 2 from the top,
        // scaled together.
        int suitHeightK = UiScale.scaledSize(56);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonK).getLayoutParams();
        params.height = suitHeightK;
        params.width = 72 * suitHeightK / 56;
        params.topMargin = 2 * suitHeightK / 56;

        int suitHeightL = UiScale.scaledSize(56);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonL).getLayoutParams();
        params.height = suitHeightL;
        params.width = 72 * suitHeightL / 56;
        params.topMargin = 2 * suitHeightL / 56;

        int suitHeightF = UiScale.scaledSize(56);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonF).getLayoutParams();
        params.height = suitHeightF;
        params.width = 72 * suitHeightF / 56;
        params.topMargin = 2 * suitHeightF / 56;

        int suitHeightC = UiScale.scaledSize(56);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonC).getLayoutParams();
        params.height = suitHeightC;
        params.width = 72 * suitHeightC / 56;
        params.topMargin = 2 * suitHeightC / 56;

        int buttonHeight = UiScale.scaledSize(44);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpConfirm).getLayoutParams();
        params.height = buttonHeight;
        params.width = 134 * buttonHeight / 44;
        params.bottomMargin = 15 * buttonHeight / 44;
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(25));
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setPadding(0, 0, 0, UiScale.scaledSize(2));
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setOutlineSize(UiScale.scaledSize(2));

        // The views are listed in the order K, L, F, C, matching suitCodes and both icon arrays.
        suitImages = new ImageView[]{
                findViewById(ResourceIds.suitButtonK),
                findViewById(ResourceIds.suitButtonL),
                findViewById(ResourceIds.suitButtonF),
                findViewById(ResourceIds.suitButtonC),
        };

    }

    /**
     * Installs the confirm handler and returns this dialog for chaining. Until it is called, the
     * confirm button has no listener in this class.
     */
    public TrumpSuitDialog setOnConfirmListener(PopupCallback listener) {
        findViewById(ResourceIds.trumpConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                // With no suit chosen, a toast is shown and the dialog stays open. Otherwise the
                // dialog is dismissed first, then the listener receives the suit code.
                if (!selectedSuit.equals("") && suitSelected) {
                    if (isShowing()) dismiss();
                    if (listener != null) listener.onText(selectedSuit);
                } else
                    Toast.makeText(activity, "SELECT ANY TRUMP SUIT....", Toast.LENGTH_SHORT).show();
            }
        });
        return this;
    }
}
