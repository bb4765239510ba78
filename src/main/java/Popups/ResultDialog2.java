/*
 * Builds and shows the end-of-round result popup for a four-seat game played in two teams, seats 0
 * and 2 against seats 1 and 3. The constructor first sizes every view through UiScale. It then
 * fills in hand counts, coin amounts, bonus rows, the banner and player profiles from
 * Playing.players and GamePreferences, and shows the dialog with a staged entry animation unless
 * the activity is finishing. About 300 ms later it may open a level-bonus popup that credits chips
 * to GamePreferences and animates them into the activity's chip counter. Callers attach button
 * behaviour through the chaining setters, which share one double-tap guard and dismiss the dialog
 * before calling back.
 */
package Popups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.courtpiece.Playing;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;

import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.RateUsController;
import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.R;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * The dialog is not cancelable, so it closes only through the ok and close handlers, which callers
 * attach after construction.
 */
public class ResultDialog2 extends Dialog {


    private Activity activity;
    /**
     * Base stake per side. The winning side's rows show twice this value and the losing side's
     * rows show it negated, e.g. 500 gives 1000 against -500.
     */
    private long amount;
    int resultCode;
    /**
     * Decides which pair of amount rows gets the positive values, which badges and banner show,
     * and whether the rate-us check runs.
     */
    boolean won;
    /**
     * Shared by both buttons: a tap on either one within 700 ms of the last accepted tap on either
     * is ignored. It is measured with elapsedRealtime, so wall-clock changes do not affect it.
     */
    private long lastClickTime = 0;
    private final long clickDelay = 700; // 700ms to prevent double-tap

    /**
     * Order matters here. Sizes and data are bound before the entry animation starts and before
     * show, so the first layout pass already uses the scaled sizes and the real texts.
     */
    public ResultDialog2(Activity activity, long amount, boolean won, int resultCode) {
        super(activity, DialogStyles.dialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DimenIds.resultLayout);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.activity = activity;
        this.amount = amount;
        this.won = won;
        this.resultCode = resultCode;
        // Init
        applyLayoutSizes();
        bindScores();
        onSetup();

        // The Handler posts to the looper of the constructing thread. The 300 ms delay lets the
        // result popup appear before any level-bonus popup is stacked on top of it, and the
        // rate-us check runs only on a win.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                claimReward();
                if (won) {
                    new RateUsController(activity).checkRateUs();
                }
            }
        }, 300);


        playEntryAnimation();

        // When the activity is finishing nothing is shown, but the delayed reward check above is
        // already scheduled and still runs.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is kept non-focusable while it is shown and the activity's system UI
            // flags are copied onto it, so showing it does not take focus from the activity's
            // fullscreen window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Apply the activity system UI visibility flags to the dialog's window
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();

            // Listen for system UI visibility changes and reapply the flags
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Reapply the flags once the fullscreen flag has been cleared
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Focus is restored only after the flags are copied, so the buttons can then take
            // taps.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }

    }

    /**
     * Shows the local player's saved name and avatar. The avatar is either a drawable resource
     * named by the stored string or an image file at the stored path.
     */
    private void bindProfile(Activity activity, ImageView avatar, TextView username) {

        try {
            username.setText(GamePreferences.getUserName());
            if (GamePreferences.isAvatarTypeImage() == true) {
                // getIdentifier returns 0 for an unknown name, and getDrawable then throws, which
                // the catch below absorbs, leaving the avatar unchanged.
                int identifier = activity.getResources().getIdentifier(GamePreferences.getAvatar(), "drawable", activity.getPackageName());
                Drawable drawableimage = activity.getResources().getDrawable(identifier);
                avatar.setImageDrawable(drawableimage);
            } else {
                // createFromPath returns null when the file cannot be decoded, and a null drawable
                // leaves the avatar empty.
                Drawable drawablephoto = Drawable.createFromPath(GamePreferences.getAvatar());
                avatar.setImageDrawable(drawablephoto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
    }

    private void onSetup() {

    }

    /**
     * Plays the popup's staged entry: the panel widens from 0 while fading in, then the title and
     * bottom section slide into place together.
     */
    private void playEntryAnimation() {
        // Buttons stay untouchable until the last slide finishes, about 300 + 400 + 500 = 1200 ms
        // after this call, so the popup cannot be closed mid-animation.
        UiScale.setTouchEnabled(findViewById(R.id.buttonsLayout), false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.panelBody).getLayoutParams();
        // This runs before the first layout pass, so the new width takes effect without
        // requestLayout and the panel starts collapsed.
        layoutParams.width = 0;
        findViewById(R.id.bottomSection).setVisibility(View.INVISIBLE);
        findViewById(R.id.titleImage).setVisibility(View.INVISIBLE);

        SoundManager.getInstance(activity).play(SoundManager.resultSound);

        // Grows the panel from 0 to the full screen width, the same width applyLayoutSizes gave
        // panelContainer. Each frame rewrites the width and requests a new layout.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, GamePreferences.getScreenWidth());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animationValue = (int) valueAnimator.getAnimatedValue();
                Log.d("JAINIL__DEMO", "onAnimationUpdate: " + animationValue);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.panelBody).getLayoutParams();
                layoutParams.width = animationValue;
                findViewById(R.id.panelBody).requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Heights are read here, after layout has run, so they are real sizes. The title
                // starts one header height above its final place and the bottom section one footer
                // height below.
                ObjectAnimator leftSlideAnimator = ObjectAnimator.ofFloat(findViewById(R.id.titleImage), View.TRANSLATION_Y, -findViewById(R.id.headerArea).getHeight(), 0);
                ObjectAnimator rightSlideAnimator = ObjectAnimator.ofFloat(findViewById(R.id.bottomSection), View.TRANSLATION_Y, findViewById(R.id.footerArea).getHeight(), 0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(leftSlideAnimator, rightSlideAnimator);
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        UiScale.setTouchEnabled(findViewById(R.id.buttonsLayout), true);

                    }

                    // The views become visible only once they sit at their offset start positions,
                    // so they never flash at their final places.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        findViewById(R.id.bottomSection).setVisibility(View.VISIBLE);
                        findViewById(R.id.titleImage).setVisibility(View.VISIBLE);
                    }
                });
                animatorSet.start();
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.setStartDelay(300);
        valueAnimator.start();

        // Runs alongside the width growth with the same delay and duration, fading the panel from
        // half to full opacity.
        ObjectAnimator alphaAlphaAnimation = ObjectAnimator.ofFloat(findViewById(R.id.panelBody), View.ALPHA, 0.5f, 1f);
        alphaAlphaAnimation.setDuration(400);
        alphaAlphaAnimation.setStartDelay(300);
        alphaAlphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAlphaAnimation.start();
    }


    /**
     * Fills every data view: bonus rows, per-seat and team hand counts, the four coin amounts, the
     * win or lose badges and banner, and the four player profiles.
     */
    private void bindScores() {

        // These arrays follow the order of dataText. On a win index i is read directly, on a loss
        // index 3 - i, so signs and doubled values swap rows. With amount 500, a win gives 1000,
        // 1000, -500, -500 and a loss gives -500, -500, 1000, 1000.
        String[] signs = {"", "", "-", "-"};
        long[] amounts = {amount * 2, amount * 2, amount, amount};
        // The badge order here is 1, 3, 2, 4, unlike dataText. Indices 0 and 2 are badge1 and
        // badge2, shown on a win; indices 1 and 3 are badge3 and badge4, shown on a loss.
        ImageView[] resultImages = {findViewById(R.id.badge1), findViewById(R.id.badge3), findViewById(R.id.badge2), findViewById(R.id.badge4)};
        TextView[] dataText = {findViewById(R.id.amountText1), findViewById(R.id.amountText2), findViewById(R.id.amountText3), findViewById(R.id.amountText4)};
        for (ImageView imageView : resultImages) {
            imageView.setVisibility(View.INVISIBLE);
        }
        boolean teamTwoBonus = false;
        boolean teamOneBonus = false;
        // A team earns the bonus when its two seats together took 13 or more hands. Seats 1 and 3
        // form team two and seats 0 and 2 form team one.
        if (Playing.players.get(1).getHands() + Playing.players.get(3).getHands() >= 13) {
            teamTwoBonus = true;
        }
        if (Playing.players.get(0).getHands() + Playing.players.get(2).getHands() >= 13) {
            teamOneBonus = true;
        }
        findViewById(R.id.teamOneBonusBadge).setVisibility(teamOneBonus ? View.VISIBLE : View.GONE);
        findViewById(R.id.teamTwoBonusBadge).setVisibility(teamTwoBonus ? View.VISIBLE : View.GONE);

        // Both bonus rows appear when either team qualifies. The qualifying team's texts get plus
        // the amount and the other team's get minus the amount.
        if (!teamTwoBonus && !teamOneBonus) {
            findViewById(R.id.bonusRowOne).setVisibility(View.GONE);
            findViewById(R.id.bonusRowTwo).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bonusRowOne).setVisibility(View.VISIBLE);
            findViewById(R.id.bonusRowTwo).setVisibility(View.VISIBLE);
            if (teamOneBonus) {
                ((TextView) findViewById(R.id.teamTwoBonusText1)).setText("-" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamTwoBonusText2)).setText("-" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamOneBonusText1)).setText("+" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamOneBonusText2)).setText("+" + UiScale.formatCoins(amount, false));
            }

            // This check runs second, so if both teams qualify, team two's signs overwrite team
            // one's.
            if (teamTwoBonus) {
                ((TextView) findViewById(R.id.teamTwoBonusText1)).setText("+" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamTwoBonusText2)).setText("+" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamOneBonusText1)).setText("-" + UiScale.formatCoins(amount, false));
                ((TextView) findViewById(R.id.teamOneBonusText2)).setText("-" + UiScale.formatCoins(amount, false));

            }
        }


        ((TextView) findViewById(R.id.handsText0)).setText("" + new DecimalFormat("00").format(Playing.players.get(0).getHands()));
        ((TextView) findViewById(R.id.handsText2)).setText("" + new DecimalFormat("00").format(Playing.players.get(2).getHands()));
        ((TextView) findViewById(R.id.handsText1)).setText("" + new DecimalFormat("00").format(Playing.players.get(1).getHands()));
        ((TextView) findViewById(R.id.handsText3)).setText("" + new DecimalFormat("00").format(Playing.players.get(3).getHands()));
        ((TextView) findViewById(R.id.teamOneTotalText)).setText("total hand : " + new DecimalFormat("00").format(Playing.players.get(0).getHands() + Playing.players.get(2).getHands()));
        ((TextView) findViewById(R.id.teamTwoTotalText)).setText("total hand : " + new DecimalFormat("00").format(Playing.players.get(3).getHands() + Playing.players.get(1).getHands()));

        // By here the hand texts are set, padded to two digits by DecimalFormat("00"), so 7 shows
        // as 07. On a win the arrays are read in order, and badges 1 and 2 and the win banner
        // show.
        if (won) {
            for (int i = 0; i < dataText.length; i++) {
                dataText[i].setText(signs[i] + UiScale.formatCoins(amounts[i], false));
            }
            resultImages[2].setVisibility(View.VISIBLE);
            resultImages[0].setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.titleImage)).setImageResource(DrawableIds.winBanner);
        } else {
            // On a loss the arrays are read back to front, giving the same numbers in swapped
            // rows, and badges 3 and 4 and the lose banner show.
            for (int i = 0; i < dataText.length; i++) {
                dataText[i].setText(signs[signs.length - i - 1] + UiScale.formatCoins(amounts[amounts.length - i - 1], false));
            }
            resultImages[1].setVisibility(View.VISIBLE);
            resultImages[3].setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.titleImage)).setImageResource(DrawableIds.loseBanner);
        }

        // Seat 0 is the local player, taken from saved preferences. Seats 1 to 3 come from
        // Playing.players.
        bindProfile(activity, findViewById(R.id.avatar0), findViewById(R.id.nameText0));
        bindPlayer(2, findViewById(R.id.avatar2), findViewById(R.id.nameText2));
        bindPlayer(1, findViewById(R.id.avatar1), findViewById(R.id.nameText1));
        bindPlayer(3, findViewById(R.id.avatar3), findViewById(R.id.nameText3));
    }

    /**
     * Derives each view's size from one UiScale.scale value and design ratios, so proportions hold
     * on any screen. For the title, if scale(44) is 88, the width is 221 * 88 / 44 = 442 and the
     * bottom margin is 10 * 88 / 44 = 20. Integer division truncates, so very small scales can
     * round margins down to 0.
     */
    private void applyLayoutSizes() {
        int finalHeight = 0;
        finalHeight = UiScale.scale(44);
        // One MarginLayoutParams variable holds both FrameLayout and LinearLayout params. Each
        // cast must match the view's parent layout, or it throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.titleImage).getLayoutParams();
        layoutParams.height = finalHeight;
        layoutParams.width = 221 * finalHeight / 44;
        layoutParams.bottomMargin = 10 * finalHeight / 44;


        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.panelContainer).getLayoutParams();
        layoutParams.height = UiScale.scale(227);
        // The container spans the full screen width that the entry animation later grows panelBody
        // to.
        layoutParams.width = GamePreferences.getScreenWidth();

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.panelBody).getLayoutParams();
        layoutParams.height = UiScale.scale(227);

        for (LinearLayout linearLayout : new LinearLayout[]{findViewById(R.id.playerRowOne), findViewById(R.id.playerRowTwo)}) {
            layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = UiScale.scale(104);
            // Margins derive from the already scaled height rather than from a second scale call,
            // so they stay in ratio with it; a height of 208 gives a top margin of 10.
            layoutParams.topMargin = 5 * layoutParams.height / 104;
        }

        for (ImageView imageView : new ImageView[]{findViewById(R.id.avatar0), findViewById(R.id.avatar2), findViewById(R.id.avatar1), findViewById(R.id.avatar3)}) {
            layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = UiScale.scale(75);
            layoutParams.height = UiScale.scale(75);
            layoutParams.bottomMargin = 5 * layoutParams.height / 75;
        }

        for (ImageView imageView : new ImageView[]{findViewById(R.id.avatarFrame1), findViewById(R.id.avatarFrame2), findViewById(R.id.avatarFrame3), findViewById(R.id.avatarFrame4)}) {
            layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = UiScale.scale(83);
            // The frames are slightly narrower than tall, 81 by 83 in design units.
            layoutParams.width = 81 * layoutParams.height / 83;

        }
        for (ImageView imageView : new ImageView[]{findViewById(R.id.badge1), findViewById(R.id.badge2), findViewById(R.id.badge3), findViewById(R.id.badge4)}) {
            layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = UiScale.scale(44);
            layoutParams.width = 59 * layoutParams.height / 44;
            layoutParams.rightMargin = 15 * layoutParams.height / 44;
            layoutParams.bottomMargin = 30 * layoutParams.height / 44;
        }
        for (LinearLayout linearLayout : new LinearLayout[]{findViewById(R.id.amountRowOne), findViewById(R.id.amountRowTwo)}) {
            layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = UiScale.scale(30);
            layoutParams.bottomMargin = 85 * layoutParams.height / 30;
        }
        for (FrameLayout frameLayout : new FrameLayout[]{findViewById(R.id.amountFrame1), findViewById(R.id.amountFrame2), findViewById(R.id.amountFrame3), findViewById(R.id.amountFrame4)}) {
            layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.height = UiScale.scale(30);
            layoutParams.width = 104 * layoutParams.height / 30;
        }
        for (TextViewOutline textViewOutline : new TextViewOutline[]{findViewById(R.id.nameText0), findViewById(R.id.nameText2), findViewById(R.id.nameText1), findViewById(R.id.nameText3)}) {
            layoutParams = (FrameLayout.LayoutParams) textViewOutline.getLayoutParams();
            layoutParams.width = UiScale.scale(72);
            layoutParams.leftMargin = UiScale.scale(2);
            // Sizes use COMPLEX_UNIT_PX, so the scaled value is applied as is, in the same pixel
            // units as the layout sizes above.
            textViewOutline.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
            textViewOutline.setTypeface(UiScale.typeface);
            textViewOutline.setPadding(0, UiScale.scale(1), 0, 0);
            textViewOutline.setOutlineSize(UiScale.scale(2));

        }
        for (TextViewOutline textViewOutline : new TextViewOutline[]{findViewById(R.id.handsText0), findViewById(R.id.handsText2), findViewById(R.id.handsText1), findViewById(R.id.handsText3)}) {
            layoutParams = (FrameLayout.LayoutParams) textViewOutline.getLayoutParams();
            layoutParams.width = UiScale.scale(27);
            layoutParams.rightMargin = UiScale.scale(1);
            textViewOutline.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
            textViewOutline.setTypeface(UiScale.typeface);
            textViewOutline.setPadding(0, UiScale.scale(1), 0, 0);
            textViewOutline.setOutlineSize(UiScale.scale(2));

        }

        for (FrameLayout frameLayout : new FrameLayout[]{findViewById(R.id.handsRowOne), findViewById(R.id.handsRowTwo)}) {
            layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.height = UiScale.scale(28);
            layoutParams.bottomMargin = 53 * layoutParams.height / 28;
        }

        for (ImageView imageView : new ImageView[]{findViewById(R.id.coinIcon1), findViewById(R.id.coinIcon2), findViewById(R.id.coinIcon3), findViewById(R.id.coinIcon4)}) {
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = UiScale.scale(22);
            layoutParams.height = UiScale.scale(22);
            // With scale(22) = 44, this gives a top margin of 2 and a right margin of 4.
            layoutParams.topMargin = 1 * layoutParams.height / 22;
            layoutParams.rightMargin = 2 * layoutParams.height / 22;
        }

        for (TextView textView : new TextView[]{findViewById(R.id.amountText1), findViewById(R.id.amountText2), findViewById(R.id.amountText3), findViewById(R.id.amountText4)}) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
            textView.setTypeface(UiScale.typeface);
            textView.setPadding(0, UiScale.scale(2), 0, 0);
        }

        for (LinearLayout linearLayout : new LinearLayout[]{findViewById(R.id.bonusRowOne), findViewById(R.id.bonusRowTwo)}) {
            layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = UiScale.scale(20);
            layoutParams.bottomMargin = 31 * layoutParams.height / 20;
        }

        for (TextView textView : new TextView[]{findViewById(R.id.labelText1), findViewById(R.id.labelText2), findViewById(R.id.labelText3), findViewById(R.id.labelText4)}) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
            textView.setTypeface(UiScale.typeface);
        }

        for (ImageView imageView : new ImageView[]{findViewById(R.id.bonusIcon1), findViewById(R.id.bonusIcon2), findViewById(R.id.bonusIcon3), findViewById(R.id.bonusIcon4)}) {
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = UiScale.scale(15);
            layoutParams.height = UiScale.scale(15);
            // The margins use width here, which equals height for these square icons.
            layoutParams.leftMargin = 2 * layoutParams.width / 15;
            layoutParams.rightMargin = 2 * layoutParams.width / 15;
        }
        for (TextView textView : new TextView[]{findViewById(R.id.teamOneBonusText1), findViewById(R.id.teamOneBonusText2), findViewById(R.id.teamTwoBonusText1), findViewById(R.id.teamTwoBonusText2)}) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
            textView.setTypeface(UiScale.typeface);
        }

        for (TextView textView : new TextView[]{findViewById(R.id.teamOneTotalText), findViewById(R.id.teamTwoTotalText)}) {
            layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.height = UiScale.scale(31);
            layoutParams.width = 142 * layoutParams.height / 31;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
            textView.setTypeface(UiScale.typeface);
            textView.setPadding(0, UiScale.scale(2), 0, 0);
        }


        // The center image keeps a 104 by 63 ratio with equal side margins of 5 units.
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.centerImage).getLayoutParams();
        layoutParams.height = UiScale.scale(63);
        layoutParams.width = 104 * layoutParams.height / 63;
        layoutParams.leftMargin = 5 * layoutParams.height / 63;
        layoutParams.rightMargin = 5 * layoutParams.height / 63;


        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.bottomSection).getLayoutParams();
        layoutParams.topMargin = UiScale.scale(15);

        // Both buttons share a 118 by 39 ratio; the close button adds a 15-unit left gap to sit
        // beside the ok button.
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.okButton).getLayoutParams();
        layoutParams.height = UiScale.scale(39);
        layoutParams.width = 118 * layoutParams.height / 39;

        ((TextViewOutline) findViewById(R.id.okButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline) findViewById(R.id.okButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(R.id.okButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(R.id.okButton)).setOutlineSize(UiScale.scale(2));

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.closeButton).getLayoutParams();
        layoutParams.height = UiScale.scale(39);
        layoutParams.width = 118 * layoutParams.height / 39;
        layoutParams.leftMargin = 15 * layoutParams.height / 39;

        ((TextViewOutline) findViewById(R.id.closeButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(17));
        ((TextViewOutline) findViewById(R.id.closeButton)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(R.id.closeButton)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(R.id.closeButton)).setOutlineSize(UiScale.scale(2));


        // Both team bonus badges get the same 61 by 42 size and sit 40 units above the bottom,
        // using a separate FrameLayout.LayoutParams variable.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.teamOneBonusBadge).getLayoutParams();
        layoutParams1.height = UiScale.scale(42);
        layoutParams1.width = 61 * layoutParams1.height / 42;
        layoutParams1.bottomMargin = 40 * layoutParams1.height / 42;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.teamTwoBonusBadge).getLayoutParams();
        layoutParams1.height = UiScale.scale(42);
        layoutParams1.width = 61 * layoutParams1.height / 42;
        layoutParams1.bottomMargin = 40 * layoutParams1.height / 42;

    }

    /**
     * Opens a bonus popup only when GamePreferences reports a pending level bonus. The bonus is
     * the level times UiScale.bonusPerLevel, so level 5 at 100 per level gives 500. Closing the
     * popup credits the base bonus, and closing it after the ad credits double.
     */
    private void claimReward() {
        if (GamePreferences.isLevelBonusPending()) {
            // This runs only while the level bonus is pending. Every path that credits chips clears
            // the flag, so the bonus is paid at most once. The bonus shown is the one credited.
            final long bonusAmount = (int) GamePreferences.getLevel() * UiScale.bonusPerLevel;
            // Both listeners use the bonusAmount captured here, so a level change after this point
            // does not change the credit.
            new ResultDialog(activity).showWithBonus(bonusAmount).setCloseListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Chips are saved before the coin animation starts, and its callback then
                    // shows the stored total.
                    SoundManager.getInstance(activity).play(SoundManager.coinSound);
                    GamePreferences.setChips(GamePreferences.getChips() + bonusAmount);
                    new CoinAnimator(activity).animateCoins(activity.findViewById(R.id.chipsText), (FrameLayout) activity.findViewById(R.id.coinLayer), bonusAmount, new BaseAction() {
                        @Override
                        public void run() {
                            super.run();
                            ((TextView) activity.findViewById(R.id.chipsText)).setText(UiScale.formatCoins(GamePreferences.getChips(), false));
                        }
                    });
                    // Clearing the flag stops later result dialogs from offering this bonus again.
                    GamePreferences.setLevelBonusPending(false);
                }
            }).setAdCloseListener(new PopupCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // This is skipped if the activity is gone or finishing. Then no chips are
                    // credited and the bonus stays pending.
                    if (activity != null && !activity.isFinishing()) {
                        // The credit, the sound and the coin animation are posted to the UI thread
                        // because they touch activity views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The ad path pays double the base bonus.
                                long currentChips = GamePreferences.getChips();
                                long newChips = currentChips + (bonusAmount * 2); // Increment by double

                                GamePreferences.setChips(newChips);
                                SoundManager.getInstance(activity).play(SoundManager.coinSound);

                                // Use CoinAnimator to animate and update the UI
                                new CoinAnimator(activity).animateCoins(activity.findViewById(R.id.chipsText), (FrameLayout) activity.findViewById(R.id.coinLayer), bonusAmount * 2, new BaseAction() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Update the text with formatted chips amount after animation
                                        ((TextView) activity.findViewById(R.id.chipsText)).setText(UiScale.formatCoins(GamePreferences.getChips(), false));
                                    }
                                });

                                // The flag is cleared only inside this posted runnable, so it
                                // stays set if the runnable never runs.
                                GamePreferences.setLevelBonusPending(false);
                            }
                        });
                    }
                }
            });


        }
    }

    /**
     * Fills a partner or opponent seat from Playing.players. playerIndex must be a valid index
     * into that list.
     */
    void bindPlayer(int playerIndex, RoundedImageView imageView, TextView username) {
        imageView.setImageResource(Playing.players.get(playerIndex).getAvatarRes());
        username.setText(Playing.players.get(playerIndex).getName());
    }

    /**
     * Replaces any earlier ok handler and returns this for chaining. The guard timestamp is
     * updated before dismissing, so a quick second tap cannot repeat the callback.
     */
    public ResultDialog2 setOkAction(final PopupCallback popupCallback) {

        findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return; // Ignore click if it's too soon
                }

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonSound);
                // dismiss is skipped when the activity is finishing or the dialog is not showing,
                // but the callback still runs.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // A null callback is allowed; the button then only dismisses the dialog.
                if (popupCallback != null) {
                    popupCallback.onConfirm();
                }
            }
        });
        return this;
    }

    /**
     * Uses the same guard and dismiss order as setOkAction. The close callback is also delivered
     * through onConfirm, so callers tell the buttons apart only by which callback they passed.
     */
    public ResultDialog2 setCloseAction(final PopupCallback popupCallback) {
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return; // Ignore click if it's too soon
                }

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).play(SoundManager.buttonSound);
                // As with the ok button, the callback below runs even when the dialog is not
                // dismissed.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (popupCallback != null) {
                    popupCallback.onConfirm();
                }
            }
        });
        return this;
    }
}
