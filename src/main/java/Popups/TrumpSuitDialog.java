package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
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
    public long lastClickTime = 0;
    public final long clickDelayMs = 1000;
    Activity activity;
    private float bottomOffset;

    private boolean suitSelected = false;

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
    String selectedSuit = "";

    public TrumpSuitDialog(Activity activity, float bo) {
        super(activity, DialogStyles.trumpDialogTheme);

        setContentView(DimenIds.popupTrumpSuit);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.dialogAnimation;

        this.activity = activity;
        this.bottomOffset = bo;
        layoutViews();
        restoreSuitIcons();
        setSuitClickListeners();

        if (!this.activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(8, 8);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // re-apply the activity's system UI flags when the bars come back
            decorView.setOnSystemUiVisibilityChangeListener(it -> {
                if ((it & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            });
            getWindow().clearFlags(8);
        }
    }

    private void setSuitClickListeners() {

        for (int i = 0; i < suitImages.length; i++) {
            int finalI = i;

            suitImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                    suitSelected = true;

                    for (int j = 0; j < suitImages.length; j++) {
                        suitImages[j].setImageResource(defaultSuitIcons[j]);

                        if (finalI == j) {

                            suitImages[j].setImageResource(selectedSuitIcons[j]);

                        }
                    }

                    selectedSuit = suitCodes[finalI];
                }
            });
        }

    }

    private void restoreSuitIcons() {

        for (int i = 0; i < suitImages.length; i++) {
            suitImages[i].setImageResource(defaultSuitIcons[i]);
        }

    }

    private void layoutViews() {

        FrameLayout.LayoutParams rl1 = ((FrameLayout.LayoutParams) findViewById(ResourceIds.trumpContainer).getLayoutParams());
        rl1.bottomMargin = ((int) bottomOffset);

        int i = UiScale.scaledSize(199);
        FrameLayout.LayoutParams rl3 = ((FrameLayout.LayoutParams) findViewById(ResourceIds.trumpPanel).getLayoutParams());

        rl3.height = i;
        rl3.width = 445 * i / 199;

        int i1 = UiScale.scaledSize(9);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpTitle).getLayoutParams();
        rl3.topMargin = i1;
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setTextSize(0, UiScale.scaledSize(25));
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.trumpTitle)).setOutlineSize(UiScale.scaledSize(2));


        int i2 = UiScale.scaledSize(75);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpSuitRow).getLayoutParams();
        rl3.height = i2;
        rl3.width = 411 * i2 / 75;
        rl3.rightMargin = i2 / 75;
        rl3.bottomMargin = 11 * i2 / 75;

        int i3 = UiScale.scaledSize(56);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonK).getLayoutParams();
        rl3.height = i3;
        rl3.width = 72 * i3 / 56;
        rl3.topMargin = 2 * i3 / 56;

        int i4 = UiScale.scaledSize(56);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonL).getLayoutParams();
        rl3.height = i4;
        rl3.width = 72 * i4 / 56;
        rl3.topMargin = 2 * i4 / 56;

        int i5 = UiScale.scaledSize(56);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonF).getLayoutParams();
        rl3.height = i5;
        rl3.width = 72 * i5 / 56;
        rl3.topMargin = 2 * i5 / 56;

        int i6 = UiScale.scaledSize(56);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.suitButtonC).getLayoutParams();
        rl3.height = i6;
        rl3.width = 72 * i6 / 56;
        rl3.topMargin = 2 * i6 / 56;

        int i7 = UiScale.scaledSize(44);
        rl3 = (FrameLayout.LayoutParams) findViewById(ResourceIds.trumpConfirm).getLayoutParams();
        rl3.height = i7;
        rl3.width = 134 * i7 / 44;
        rl3.bottomMargin = 15 * i7 / 44;
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setTextSize(0, UiScale.scaledSize(25));
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setPadding(0, 0, 0, UiScale.scaledSize(2));
        ((TextViewOutline) findViewById(ResourceIds.trumpConfirm)).setOutlineSize(UiScale.scaledSize(2));

        suitImages = new ImageView[]{
                findViewById(ResourceIds.suitButtonK),
                findViewById(ResourceIds.suitButtonL),
                findViewById(ResourceIds.suitButtonF),
                findViewById(ResourceIds.suitButtonC),
        };

    }

    public TrumpSuitDialog setOnConfirmListener(PopupCallback listener) {
        findViewById(ResourceIds.trumpConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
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
