/*
 * Runs the spin-the-wheel screen. onCreate sizes the views, sets a random starting rotation,
 * starts the sparkle and plays a delayed intro, after which the board accepts taps. A spin tap
 * uses one getFs1 credit or, if there is none and isPurchased is false, a rewarded ad. spinWheel
 * then picks a reward, turns the wheel and glow ten turns plus the target angle, and awardReward
 * credits coins or diamonds. showFlyingIcons sends ten FlyingIconTask icons to the matching store
 * button, and the board stays non-interactive from the spin until the last icon's listener
 * re-enables it.
 */
package com.dorlario.courtpiece;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cards.Achievement;
import app.cards.BaseAction;
import app.cards.CoinAnimator;
import app.cards.MiniGameType;
import app.cards.RowAnimator;
import app.cards.SoundManager;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.Random;

import app.res.AttrIds;
import app.res.DialogStyles;
import app.res.DimenIds;
import res.R;
import res.StringIds;

import utility.GamePreferences;

public class MySpinnerClass extends Activity implements View.OnClickListener {
	/**
	 * spinWheel replaces this set on every call before starting it; the initial empty set is not
	 * started here.
	 */
	private AnimatorSet spinAnimator = new AnimatorSet();
	/**
	 * Set by startSparkle. It stays null if onCreate returned early, which is why onPause and
	 * onResume check it.
	 */
	private AnimationDrawable sparkleAnimation;
	ImageView wheelView, glowView;

	/**
	 * Static handle returned by getInstance. It is set in onCreate and onResume and cleared to
	 * null when exitWithFade finishes the activity.
	 */
	static MySpinnerClass currentInstance;
	/**
	 * Elapsed-realtime value of the last accepted click; onClick drops any click within
	 * clickIntervalMs of it.
	 */
	public long lastClickTime = 0;
	public final long clickIntervalMs = 1000;

	/**
	 * Paired by index with wheelAngles: the reward at position i is paid when the wheel stops at
	 * wheelAngles[i]. awardReward treats amounts below 10 (here 3 and 1) as diamonds and the rest
	 * as chips.
	 */
	private final long[] wheelRewards = { 50000, 30000, 1500, 20000,
			3, 10000, 500, 5000, 40000, 1, 15000, 1000 };

	/**
	 * Paired by index with pointerAngles. spinWheel draws from this shorter table when its first
	 * roll is 4 or more, which is 6 cases in 10.
	 */
	private final long[] pointerRewards = { 1000, 500, 1500, 10000,
			20000, 1 };
	private final int[] wheelAngles = { 0, 30, 60, 120, 90, 150, 180, 210, 240, 270, 300, 330 };

	private final int[] pointerAngles = {330, 180, 60, 150, 120, 270};

	/**
	 * Shared by the rotations and the glow fade, so all three end together.
	 */
	private final long spinDurationMs = 6000;

	/* ============================================================
	 * Reward effects
	 * ============================================================ */
	private void showFlyingIcons(final boolean isCoinReward, long reward) {
		// Plays the spin sound, then runs two effects: CoinAnimator animates the claimed label,
		// and ten flying icons head for the store button of the awarded currency.
		SoundManager.from(this).play(SoundManager.SPIN_SOUND);

		Path bezierPath = new Path();
		// Filled with the store button's window x and y and handed to every FlyingIconTask as the
		// end point of its curve.
		int reward_loc[] = { 0, 0 };
		if(isCoinReward){
			findViewById(R.id.imageView_coinOfferStore).getLocationInWindow(reward_loc);
		} else {
			findViewById(R.id.imageView_diamondOfferStore).getLocationInWindow(reward_loc);
		}

		if(isCoinReward){
			// The BaseAction passed here only calls its super run.
			new CoinAnimator(this).animateCoins(findViewById(R.id.txtViewCoinOfferClaimed), (FrameLayout) findViewById(R.id.constraintMainSpacinBoard), reward, new BaseAction() {
				@Override
				public void run(){
					super.run();
				}
			});
		} else {
			new CoinAnimator(this).animateCoins(findViewById(R.id.txtViewDimondOfferClaimed), (FrameLayout) findViewById(R.id.constraintMainSpacinBoard), reward, new BaseAction() {
				@Override
				public void run(){
					super.run();
				}
			});
		}

		for (int i = 0; i < 10; i++) {
			// Delays are i * 50 ms, so icons 0..9 launch at 0..450 ms. All get total 10, so the
			// task with index 9 is the one whose end restores the board.
			new Handler().postDelayed(new FlyingIconTask(this, isCoinReward, bezierPath, reward_loc, i, 10), i * 50);
		}
	}

	private void exitWithFade() {
		// Taps stay blocked for the whole exit; the lock is released just before finish.
		UiScale.setInteractive(findViewById(R.id.constraintMainSpacinBoard), false);

		// Fade out close button
		AnimatorSet fadeCloseButton = new AnimatorSet();
		fadeCloseButton.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewCloseBtn), View.ALPHA, 1f, 0f));
		fadeCloseButton.setDuration(500);
		fadeCloseButton.start();

		// Fade out frame
		AnimatorSet fadeFrame = new AnimatorSet();
		fadeFrame.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewFrame), View.ALPHA, 1f, 0f));
		fadeFrame.setDuration(500);
		fadeFrame.start();

		// Fade out wheel base
		AnimatorSet fadeWheel = new AnimatorSet();
		fadeWheel.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewWheelBase), View.ALPHA, 1f, 0f));
		fadeWheel.setDuration(500);
        fadeWheel.start();

		// Fade out pointer badge
		AnimatorSet fadeBadge = new AnimatorSet();
		fadeBadge.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointerBadge), View.ALPHA, 1f, 0f));
		fadeBadge.setDuration(500);
        fadeBadge.start();

		// Pointer scale down
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointer), View.SCALE_X, 1f, 1.2f, 0f);
		// The pointer grows to 1.2 and then shrinks to 0 over 500 ms. The currency and title
		// animations start only after this ends.
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointer), View.SCALE_Y, 1f, 1.2f, 0f);
		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.playTogether(scaleDownX, scaleDownY);
		scaleDown.setInterpolator(new LinearInterpolator());
		scaleDown.setDuration(500);
		scaleDown.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				// Animate out currency store buttons
				Animation currencyFadeSlideAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), AttrIds.secondaryAttr);
				currencyFadeSlideAnim.setInterpolator(new AnticipateInterpolator(1.0f));
				// One Animation instance drives both currency buttons, so they move together.
				findViewById(R.id.imageView_coinOfferStore).startAnimation(currencyFadeSlideAnim);
				findViewById(R.id.imageView_diamondOfferStore).startAnimation(currencyFadeSlideAnim);

				// Animate out title text
				Animation rewardTextSlideAnim = AnimationUtils.loadAnimation(
						getApplicationContext(), AttrIds.quaternaryAttr);
				rewardTextSlideAnim.setInterpolator(new android.view.animation.DecelerateInterpolator(1f));
				findViewById(R.id.txtViewSpinYourWheel).startAnimation(rewardTextSlideAnim);

				// Finish activity when title animation ends
				rewardTextSlideAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the title slide ends, the board is re-enabled, the static handle is
						// cleared and the activity finishes with a custom exit transition.
						UiScale.setInteractive(findViewById(R.id.constraintMainSpacinBoard), true);
						currentInstance = null;
						finish();
						overridePendingTransition(0, AttrIds.buttonAttr);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		});
		scaleDown.start();
	}
	private boolean redirectIfRestarted() {
		// A stored player id of 0 skips the check. Any other value that differs from this process
		// id clears the task, restarts at Splash and returns true so callers stop their setup.
		if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
			finishAffinity();
			startActivity(new Intent(getApplicationContext(), Splash.class));
			return true;
		}
		return false;
	}

	private void awardReward(long amount) {
		// Amounts under 10 go to diamonds and larger ones to chips. For example, a pointer result
		// of 1 adds one diamond, while 1500 adds 1500 chips.
		if (amount < 10) {
			GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() + amount));
			showFlyingIcons(false, amount);
		} else {
			GamePreferences.setChips(GamePreferences.getChips() + amount);
			showFlyingIcons(true, amount);
		}
		// Records spin progress, then sets the spin button image to match the remaining getFs1
		// credits, as applyLayoutSizes does.
		showRewardOptions();
		((ImageView) findViewById(R.id.imgViewSpinBtn)).setImageResource(GamePreferences.getFs1() > 0 ? R.drawable.spin_btn : R.drawable.spin_btn_ad);
		findViewById(R.id.imgViewSpinBtn).setVisibility(View.VISIBLE);
	}

	private void startSparkle() {
		ImageView sparkle = (ImageView) findViewById(R.id.imageView_Sparkles);
		sparkle.setVisibility(View.VISIBLE);
		sparkle.setBackgroundResource(R.drawable.sparkles);
		// Kept in the field so that onPause and onResume can stop and restart it.
		sparkleAnimation = (AnimationDrawable) sparkle.getBackground();
		sparkleAnimation.setVisible(true, false);
		sparkleAnimation.start();
	}

	private void spinWheel() {
		// Disabled here; FlyingIconEndListener re-enables the board after the last flying icon
		// ends.
		UiScale.setInteractive(findViewById(R.id.constraintMainSpacinBoard), false);

		// A roll of 0..3 (4 in 10) picks from the 12-entry wheel tables, and any other roll from
		// the 6-entry pointer tables. index first holds a table position and is then overwritten
		// with that entry's angle.
		int rand = new Random().nextInt(10);
		long reward = wheelRewards[0];
		int index = wheelAngles[0];
		// Example: rand 7 and pointer position 2 give reward 1500 at angle 60, so the rotation
		// animates to 3660 degrees.
		if (rand < 4) {
			index = new Random().nextInt(wheelAngles.length);
			reward = wheelRewards[index];
			index = wheelAngles[index];
		} else {
			index = new Random().nextInt(pointerAngles.length);
			reward = pointerRewards[index];
			index = pointerAngles[index];
		}
		Log.d("SPINNER__", "Reward ---> "+reward+" , mRewaredIndex ---> "+index);

		// Ending at angle + 3600 adds ten full turns beyond the target, starting from the current
		// rotation.
		ObjectAnimator wheelSpin = ObjectAnimator.ofFloat(wheelView, View.ROTATION, wheelView.getRotation(), index + 3600);
		ObjectAnimator glowSpin  = ObjectAnimator.ofFloat(glowView,  View.ROTATION, glowView.getRotation(),  index + 3600);
		// The glow fades in, holds at full alpha, then fades out over the same six seconds.
		ObjectAnimator glowFade  = ObjectAnimator.ofFloat(glowView,  View.ALPHA, 0f, .5f, 1f, 1f, 1f, 1f, 1f, .8f,  .5f,  0f);

		spinAnimator = new AnimatorSet();
		spinAnimator.playTogether(wheelSpin, glowSpin, glowFade);
		spinAnimator.setDuration(spinDurationMs);
		spinAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.25f));
		final int finalIndex = index;
		final long finalReward = reward;
		spinAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Resets the rotation from the end value, for example 3660, to the plain angle 60.
				// This shows the same position and keeps the next spin's starting value small.
				wheelView.setRotation(finalIndex);
				glowView.setRotation(finalIndex);
				findViewById(R.id.imageView_rewardGlow).setVisibility(View.VISIBLE);
				// Runs only once the rotation has ended, so balances change after the wheel stops.
				awardReward(finalReward);

				// Listeners are dropped so that this end handler does not fire again for the same
				// set.
				spinAnimator.removeAllListeners();
				animation.cancel();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				((ImageView) findViewById(R.id.imgViewSpinBtn)).setImageResource(R.drawable.spin_btn1);
				// The win sound plays 400 ms after the spin starts.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						SoundManager.from(MySpinnerClass.this).play(SoundManager.WIN_SOUND);
					}
				}, 400);
			}
		});
		spinAnimator.start();
	}

	private void playIntroAnimation() {
		// Taps stay blocked until the pointer scale-up ends, about 1500 ms after this call given
		// its 1000 ms delay and 500 ms duration.
		UiScale.setInteractive(findViewById(R.id.constraintMainSpacinBoard), false);

		// Fade in close button
		findViewById(R.id.imgViewCloseBtn).setAlpha(0);
		// Each view is set to alpha 0 first so that it stays hidden during the 1000 ms start
		// delay.
		AnimatorSet closeFade = new AnimatorSet();
		closeFade.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewCloseBtn), View.ALPHA, 0f, 1f));
		closeFade.setStartDelay(1000);
		closeFade.setDuration(500);
		closeFade.start();

		// Fade in frame
		findViewById(R.id.imgViewFrame).setAlpha(0);
		AnimatorSet frameFade = new AnimatorSet();
		frameFade.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewFrame), View.ALPHA, 0f, 1f));
		frameFade.setStartDelay(1000);
		frameFade.setDuration(500);
		frameFade.start();

		// Fade in wheel base
		findViewById(R.id.imgViewWheelBase).setAlpha(0);
		AnimatorSet wheelFade = new AnimatorSet();
		wheelFade.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewWheelBase), View.ALPHA, 0f, 1f));
		wheelFade.setStartDelay(1000);
		wheelFade.setDuration(500);
		wheelFade.start();

		// Fade in pointer badge
		findViewById(R.id.imgViewPointerBadge).setAlpha(0);
		AnimatorSet badgeFade = new AnimatorSet();
		badgeFade.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointerBadge), View.ALPHA, 0f, 1f));
		badgeFade.setStartDelay(1000);
		badgeFade.setDuration(500);
		badgeFade.start();

		// Fade in spin button
		findViewById(R.id.imgViewSpinBtn).setAlpha(0);
		AnimatorSet spinBtnFade = new AnimatorSet();
		spinBtnFade.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.imgViewSpinBtn), View.ALPHA, 0f, 1f));
		spinBtnFade.setStartDelay(1000);
		spinBtnFade.setDuration(500);
		spinBtnFade.start();

		// Pointer scale up
		findViewById(R.id.imgViewPointer).setScaleX(0.0f);
		findViewById(R.id.imgViewPointer).setScaleY(0.0f);
		ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointer), View.SCALE_X, 0f, 1.2f, 1f);
		ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(findViewById(R.id.imgViewPointer), View.SCALE_Y, 0f, 1.2f, 1f);
		AnimatorSet scaleUp = new AnimatorSet();
		scaleUp.playTogether(scaleUpX, scaleUpY);
		scaleUp.setInterpolator(new LinearInterpolator());
		scaleUp.setStartDelay(1000);
		scaleUp.setDuration(500);
		scaleUp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				UiScale.setInteractive(findViewById(R.id.constraintMainSpacinBoard), true);
			}
		});
		scaleUp.start();

		// Bounce in currency buttons
		Animation currencyBounceAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), AttrIds.primaryAttr);
		currencyBounceAnim.setInterpolator(new BounceInterpolator());
		// The currency buttons and the title start their view animations at once, without the
		// delay used by the animator sets.
		findViewById(R.id.imageView_coinOfferStore).startAnimation(currencyBounceAnim);
		findViewById(R.id.imageView_diamondOfferStore).startAnimation(currencyBounceAnim);

		// Decelerated entry for the title text
		Animation rewardTextAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), AttrIds.tertiaryAttr);
		rewardTextAnim.setInterpolator(new android.view.animation.DecelerateInterpolator(1f));
		findViewById(R.id.txtViewSpinYourWheel).startAnimation(rewardTextAnim);
	}

	/* ============================================================
	 * Lifecycle & Setup
	 * ============================================================ */

	public static MySpinnerClass getInstance() {
		// Returns null before the first onCreate and after exitWithFade.
		return currentInstance;
	}

	private void fitToAspectRatio() {
		// Computes a 16:9 size that covers the screen. It first widens the landscape height by
		// 1.7778, and if that is still narrower than the screen it derives the height from the
		// width instead. Example: a 2400 x 1080 screen gives 1920 first, which is too narrow, so
		// the result is 2400 x 1350.
		float aspectRatio = 1.7778f;
		int newHeight = GamePreferences.getGameHeightLandscape();
		int newWidth = (int) (newHeight * aspectRatio);
		if (newWidth < GamePreferences.getGameWidthLandscape()) {
			newWidth = GamePreferences.getGameWidthLandscape();
			newHeight = (int) (newWidth / aspectRatio);
		}

		// Leaves the frame unchanged if either side, after int truncation, is smaller than the
		// screen side.
		if (newHeight < GamePreferences.getGameHeightLandscape() || newWidth < GamePreferences.getGameWidthLandscape()) return;

		// Only the fields of the existing layout params are changed; no new params object is set.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewFrame).getLayoutParams();
		params.height = newHeight;
		params.width = newWidth;
	}

	private void setImmersiveMode() {
		int sdkInt = Build.VERSION.SDK_INT;
		// The same flag value is applied here, in the listener below and in onWindowFocusChanged.
		getWindow().getDecorView().setSystemUiVisibility(0x00000700 | 0x00001000 | 0x00000400 | 0x00000002 | 0x00000004);

		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
			// Whenever the system reports the fullscreen flag as cleared, the flags are applied
			// again.
			if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				decorView.setSystemUiVisibility(0x00000700 | 0x00001000 | 0x00000400 | 0x00000002 | 0x00000004);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// On API 28 and above, the cutout mode is set so the window is never laid out into
				// the display cutout.
				Popups.WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
			}
		});

		if (sdkInt >= Build.VERSION_CODES.P) {
        	Popups.WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
		}
	}

	private void setClickListeners() {
        // All four buttons route to onClick, which dispatches on view id.
        findViewById(R.id.imgViewCloseBtn).setOnClickListener(this);
        findViewById(R.id.imgViewSpinBtn).setOnClickListener(this);
        findViewById(R.id.imageView_coinOfferStore).setOnClickListener(this);
        findViewById(R.id.imageView_diamondOfferStore).setOnClickListener(this);
	}

	final void updateRewardLabels() {
        // Posted through runOnUiThread so that the flying-icon end listener and the lifecycle
        // methods can call it. Both labels re-read their balance from GamePreferences.
        runOnUiThread(() -> {
            ((TextView) findViewById(R.id.txtViewDimondOfferClaimed)).setText(UiScale.formatNumber(GamePreferences.getDiamonds(), false));
            ((TextView) findViewById(R.id.txtViewCoinOfferClaimed)).setText(UiScale.formatNumber(GamePreferences.getChips(), false));
        });
    }

	private void applyLayoutSizes() {
		((ImageView) findViewById(R.id.imgViewSpinBtn)).setImageResource(GamePreferences.getFs1() > 0 ? R.drawable.spin_btn : R.drawable.spin_btn_ad);

		fitToAspectRatio();

		// Each size starts from UiScale.scale of a base value, and the other side is derived by
		// multiplying before dividing to keep integer precision. For example, if scale(360) is
		// 720, the wheel base width is 720 * 625 / 360 = 1250.
		int size = UiScale.scale(360);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewWheelBase).getLayoutParams();
		params.height = size;
		params.width = size * 625 / 360;

		size = UiScale.scale(210);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewPointer).getLayoutParams();
		params.height = size;
		params.width = size * 233 / 210;
		params.leftMargin = size * 150 / 210;
		params.bottomMargin = size * 60 / 210;

		// The wheel, the glow and the reward glow all get the same square scaled size.
		size = UiScale.scale(250);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewWheel).getLayoutParams();
		params.width = size;
		params.height = size;

		size = UiScale.scale(250);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewGlow).getLayoutParams();
		params.width = size;
		params.height = size;

		size = UiScale.scale(250);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imageView_rewardGlow).getLayoutParams();
		params.width = size;
		params.height = size;

		size = UiScale.scale(319);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imageView_Sparkles).getLayoutParams();
		params.height = size;
		params.width = size * 321 / 319;

		size = UiScale.scale(48);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewPointerBadge).getLayoutParams();
		params.height = size;
		params.width = size * 31 / 48;
		params.bottomMargin = size * 5 / 48;

		size = UiScale.scale(75);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewSpinBtn).getLayoutParams();
		params.width = size;
		params.height = size;

		size = UiScale.scale(41);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgViewCloseBtn).getLayoutParams();
		params.height = size;
		params.width = size;
		params.topMargin = size * 5 / 41;
		params.rightMargin = size * 15 / 41;

		int margin = UiScale.scale(20);
		params = (FrameLayout.LayoutParams) findViewById(R.id.txtViewSpinYourWheel).getLayoutParams();
		params.topMargin = margin;

		margin = UiScale.scale(25);
		// Both store buttons keep a 110:25 shape. The coin button's top margin is 10/25 of its
		// height and the diamond button's is 40/25.
		params = (FrameLayout.LayoutParams) findViewById(R.id.imageView_coinOfferStore).getLayoutParams();
		params.height = margin;
		params.width = margin * 110 / 25;
		params.topMargin = margin * 10 / 25;
		params.leftMargin = margin * 17 / 25;

		margin = UiScale.scale(68);
		params = (FrameLayout.LayoutParams) findViewById(R.id.txtViewCoinOfferClaimed).getLayoutParams();
		params.width = margin;
		params.rightMargin = UiScale.scale(20);
		((TextView) findViewById(R.id.txtViewCoinOfferClaimed)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
		((TextView) findViewById(R.id.txtViewCoinOfferClaimed)).setTypeface(UiScale.TYPEFACE);
		((TextView) findViewById(R.id.txtViewCoinOfferClaimed)).setPadding(0, UiScale.scale(1), 0, 0);

		margin = UiScale.scale(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imageView_diamondOfferStore).getLayoutParams();
		params.height = margin;
		params.width = margin * 110 / 25;
		params.leftMargin = margin * 17 / 25;
		params.topMargin = margin * 40 / 25;

		margin = UiScale.scale(68);
		params = (FrameLayout.LayoutParams) findViewById(R.id.txtViewDimondOfferClaimed).getLayoutParams();
		params.width = margin;
		params.rightMargin = UiScale.scale(20);
		((TextView) findViewById(R.id.txtViewDimondOfferClaimed)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
		((TextView) findViewById(R.id.txtViewDimondOfferClaimed)).setTypeface(UiScale.TYPEFACE);
		((TextView) findViewById(R.id.txtViewDimondOfferClaimed)).setPadding(0, UiScale.scale(1), 0, 0);
	}

	private void showRewardOptions() {
		// Titles and icons are added together, so position i in both lists describes the same row.
		ArrayList<String> arrFields = new ArrayList<>();
		ArrayList<Integer> arrPics = new ArrayList<>();

		Achievement spinAchievement = Achievement.a_SpinTheWheel;
		// addLevelProgress adds one step, and a true result decides whether the row is shown. If
		// neither call returns true, RowAnimator receives two empty lists.
		if (GamePreferences.addLevelProgress(spinAchievement.key, 1)) {
			arrFields.add(spinAchievement.getTitle(this));
			arrPics.add(spinAchievement.getIcon());
		}

		MiniGameType spinGame = MiniGameType.q_SpinTheWheel;
		if (GamePreferences.addLevelProgress(spinGame.key, 1)) {
			arrFields.add(spinGame.getTitle(this));
			arrPics.add(spinGame.getIcon());
		}

		new RowAnimator(this, arrFields, arrPics, null);
	}

	/* ============================================================
	 * Event Handlers
	 * ============================================================ */

	@Override
	public void onClick(View view) {
		// Clicks within 1000 ms of the last accepted one are ignored before any sound or action.
		// For example, a tap 400 ms after a spin tap does nothing.
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - lastClickTime < clickIntervalMs) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.from(this).play(SoundManager.CLICK_SOUND);

		if (view.getId() == R.id.imgViewCloseBtn) {
			exitWithFade();
		} else if (view.getId() == R.id.imgViewSpinBtn) {
			// Each spin spends one getFs1 credit. With no credits left and isPurchased false, the
			// spin runs only after the rewarded ad reports onRewardEarned; with no credits and
			// isPurchased true, the tap only plays the click sound.
			if (GamePreferences.getFs1() > 0) {
				GamePreferences.setFs1(GamePreferences.getFs1() - 1);
				spinWheel();
			} else if (!GamePreferences.isPurchased()) {
				UiScale.getAds().showRewardedAd(this, getResources().getString(StringIds.rewarded_ad_title), getResources().getString(StringIds.rewarded_ad_message), new AllAdsLoadShow.AdLoadCallback() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onRewardEarned() {
						super.onRewardEarned();
						// The reward callback is moved onto the UI thread before spinWheel touches
						// any views.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								spinWheel();
							}
						});
					}
				});
			}
		} else if (view.getId() == R.id.imageView_coinOfferStore) {
			// Both store taps open SuperMarket with the store type and the FromPlaying flag, using
			// a slide-in transition.
			Intent intent = new Intent(getApplicationContext(), SuperMarket.class);
			intent.putExtra("storeType", SuperMarket.COIN_STORE);
			intent.putExtra("FromPlaying", true);
			startActivity(intent);
			overridePendingTransition(AttrIds.slideInAnimId, 0);
		} else if (view.getId() == R.id.imageView_diamondOfferStore) {
			Intent intent = new Intent(getApplicationContext(), SuperMarket.class);
			intent.putExtra("storeType", SuperMarket.DIAMOND_STORE);
			intent.putExtra("FromPlaying", true);
			startActivity(intent);
			overridePendingTransition(AttrIds.slideInAnimId, 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing because super is not called, so the close button is the only way out.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 26 only, the oreo style is applied to the theme before super.onCreate and before
		// the content view is set.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getTheme().applyStyle(DialogStyles.oreo_theme, true);
		}
		super.onCreate(savedInstanceState);

		// Returns before setContentView when redirected, which leaves sparkleAnimation null.
		if (redirectIfRestarted()) return;

		setContentView(DimenIds.activity_spinner);
		setImmersiveMode();

		currentInstance = this;

		applyLayoutSizes();

		wheelView = ((ImageView) findViewById(R.id.imgViewWheel));
		glowView = (ImageView) findViewById(R.id.imgViewGlow);
		// Starts the wheel at a random entry of wheelAngles, with the glow matching it;
		// wheelRewards has the same length, so the draw stays in range.
		wheelView.setRotation(wheelAngles[new Random().nextInt(wheelRewards.length)]);
		glowView.setRotation(wheelView.getRotation());
		startSparkle();
		setClickListeners();

		// The labels are filled before the intro plays.
		updateRewardLabels();

		playIntroAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers an onCreate that returned early.
		if (sparkleAnimation != null) sparkleAnimation.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops the resume work if the redirect fired.
		if (redirectIfRestarted()) return;

		currentInstance = this;
		if (sparkleAnimation != null) sparkleAnimation.start();

		try {
			// A failure while resuming sound is only printed.
			SoundManager.from(this).resume();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Balances and the frame size are refreshed on every resume, for example after returning
		// from the SuperMarket screen that onClick opens.
		updateRewardLabels();
		fitToAspectRatio();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applies the entry transition each time the activity starts.
		overridePendingTransition(AttrIds.panelAttr, AttrIds.buttonAttr);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Regaining focus reapplies the same immersive flags.
			getWindow().getDecorView().setSystemUiVisibility(0x00000700 | 0x00001000 | 0x00000400 | 0x00000002 | 0x00000004);
		}
	}
}
