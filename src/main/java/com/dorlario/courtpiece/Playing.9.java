package com.dorlario.courtpiece;

import app.save.GameStateSerializer;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import app.cards.UiScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import res.ViewIds;
import app.res.StringIds;

import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Game table screen. Its views are sized in code from UiScale, and each size follows a fixed
 * width-to-height ratio.
 */
public class Playing extends Activity implements View.OnClickListener {

	/**
	 * This map is static, so it is shared by every instance of the activity and reset on each
	 * setupLayout call.
	 */
	public static HashMap players;

	Button actionButton;
	public FrameLayout boardLayout;
	public boolean isDealt;

	public int gameMode;

	public ArrayList trickCards;
	public Map cardViews;

	float cardScale;
	int baseSize;
	private int cardGapX;
	private int cardGapY;

	GameStateSerializer adController;

	public static int cardWidth;

	public static int cardHeight;
	public LinkedHashMap cardsBySuit;

	public ArrayList trickHistory;

	// Sizes every view of the table relative to the screen.
	void setupLayout() {
		// Card size is derived once and stored in static fields, so every instance and any static
		// reader sees the last value written here. Width follows height through cardScale and is
		// truncated, e.g. a height of 100 with cardScale 0.7 gives a width of 70. Both stay 0
		// until this runs.
		cardHeight = UiScale.scale(baseSize);
		cardWidth = (int) (cardHeight * cardScale);

		// Every call replaces these collections, so earlier players, cards and trick history are
		// dropped. players is static and is replaced for all instances.
		adController = new GameStateSerializer(this);
		players = new HashMap<>();
		cardViews = new LinkedHashMap<>();
		trickHistory = new ArrayList<>();
		cardsBySuit = new LinkedHashMap<>();
		trickCards = new ArrayList<>();

		actionButton = (Button) findViewById(ViewIds.actionButton);
		// Layout params are changed in place. If this runs after the views are already laid out, a
		// new layout pass is needed before the sizes show.
		int h = UiScale.scale(43);
		LayoutParams params = (LayoutParams) actionButton.getLayoutParams();
		params.height = h;
		// Each ratio multiplies before dividing so the integer result keeps its precision, e.g.
		// h=86 gives width 180 and top margin 80. Dividing first would give 86/43*90 = 180 only by
		// luck and 0 for any h below 43.
		int w = h * 90 / 43;
		params.width = w;
		params.topMargin = h * 40 / 43;
		// The right margin equals the button's own width.
		params.rightMargin = w;

		// The holder takes its height from cardGapX and its width from cardGapY. Both fields are 0
		// unless set before this call, which collapses the holder.
		params = (LayoutParams) findViewById(ViewIds.cardHolder).getLayoutParams();
		params.height = cardGapX;
		params.width = cardGapY;
		params.bottomMargin = UiScale.scale(25);

		h = UiScale.scale(42);
		params = (LayoutParams) ((ImageView) findViewById(ViewIds.deckImage)).getLayoutParams();
		params.height = h;
		params.width = h * 39 / 42;
		params.bottomMargin = h * 35 / 42;

		h = UiScale.scale(212);
		params = (LayoutParams) findViewById(ViewIds.centerPanel).getLayoutParams();
		params.height = h;
		w = h * 331 / 212;
		params.width = w;
		params.bottomMargin = h * 18 / 212;

		h = UiScale.scale(54);
		params = (LayoutParams) findViewById(ViewIds.topRightIcon).getLayoutParams();
		params.height = h;
		w = h * 72 / 54;
		params.width = w;

		params.topMargin = h * 5 / 54;
		params.rightMargin = h * 108 / 54;

		w = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame1).getLayoutParams();
		params.leftMargin = w;
		params.topMargin = UiScale.scale(50);
		w = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame2).getLayoutParams();
		params.leftMargin = w;
		params.bottomMargin = UiScale.scale(30);
		w = UiScale.scale(7);
		params = (LayoutParams) findViewById(ViewIds.playerFrame3).getLayoutParams();
		params.topMargin = w;
		// All three frames share the 108:50 size, e.g. h=50 gives width 108. The fourth frame
		// below must keep the same ratio.
		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerFrame1), (FrameLayout) findViewById(ViewIds.playerFrame2), (FrameLayout) findViewById(ViewIds.playerFrame3)}) {
			h = UiScale.scale(50);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 108 / 50;
			params.width = w;
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerInfoFrame1), (FrameLayout) findViewById(ViewIds.playerInfoFrame2), (FrameLayout) findViewById(ViewIds.playerInfoFrame3)}) {
			h = UiScale.scale(39);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 68 / 39;
			params.width = w;
		}

		for (TextView tv :
				new TextView[]{(TextView) findViewById(ViewIds.playerLabel1), (TextView) findViewById(ViewIds.playerLabel2), (TextView) findViewById(ViewIds.playerLabel3)}) {
			h = UiScale.scale(18);
			params = (LayoutParams) tv.getLayoutParams();
			params.height = h;
			w = h * 60 / 18;
			params.width = w;
			params.bottomMargin = h * 8 / 18;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
			tv.setTypeface(UiScale.typeface);
		}

		for (View v :
				new LinearLayout[]{(LinearLayout) findViewById(ViewIds.playerRow1), (LinearLayout) findViewById(ViewIds.playerRow2), (LinearLayout) findViewById(ViewIds.playerRow3)}) {
			h = UiScale.scale(15);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 60 / 15;
			params.width = w;
			params.topMargin = h * 10 / 15;
		}

		for (View v :
				new ImageView[]{(ImageView) findViewById(ViewIds.playerRowIcon1), (ImageView) findViewById(ViewIds.playerRowIcon2), (ImageView) findViewById(ViewIds.playerRowIcon3)}) {
			h = UiScale.scale(12);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v.getLayoutParams();
			params2.width = h;
			params2.height = h;
			// For h below 12 this margin truncates to 0, e.g. h=11 gives 0 and h=24 gives 2.
			params2.topMargin = h / 12;
			params2.rightMargin = h * 2 / 12;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerRowText1), (TextView) findViewById(ViewIds.playerRowText2), (TextView) findViewById(ViewIds.playerRowText3)}) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerTag1), (TextView) findViewById(ViewIds.playerTag2), (TextView) findViewById(ViewIds.playerTag3)}) {
			h = UiScale.scale(37);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 75 / 37;
			params.width = w;
			// The negative margin pushes the tag past its bottom edge. Integer division truncates
			// toward zero, e.g. h=50 gives 50*-38/37 = -51.
			params.bottomMargin = h * -38 / 37;
			v.setPadding(0, UiScale.scale(9), 0, 0);
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarFrame1), (FrameLayout) findViewById(ViewIds.avatarFrame2), (FrameLayout) findViewById(ViewIds.avatarFrame3)}) {
			// The chained assignment keeps the avatar frame square.
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v :
				new RoundedImageView[]{(RoundedImageView) findViewById(ViewIds.avatarImage1), (RoundedImageView) findViewById(ViewIds.avatarImage2), (RoundedImageView) findViewById(ViewIds.avatarImage3)}) {
			w = h = UiScale.scale(47);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v :
				new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarOverlay1), (FrameLayout) findViewById(ViewIds.avatarOverlay2), (FrameLayout) findViewById(ViewIds.avatarOverlay3)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.avatarGlow1), (ImageView) findViewById(ViewIds.avatarGlow2), (ImageView) findViewById(ViewIds.avatarGlow3)}) {
			w = h = UiScale.scale(105);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new LottieAnimationView[]{(LottieAnimationView) findViewById(ViewIds.playerAnimation1), (LottieAnimationView) findViewById(ViewIds.playerAnimation2), (LottieAnimationView) findViewById(ViewIds.playerAnimation3)}) {
			w = h = UiScale.scale(150);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerMarker1), (ImageView) findViewById(ViewIds.playerMarker2), (ImageView) findViewById(ViewIds.playerMarker3)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 39 / 24;
			params.width = w;
			// The negative top margin lifts the marker above its frame, e.g. h=24 gives -30.
			params.topMargin = h * -30 / 24;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerCountText1), (TextView) findViewById(ViewIds.playerCountText2), (TextView) findViewById(ViewIds.playerCountText3)}) {
			h = UiScale.scale(38);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 29 / 38;
			params.width = w;
			params.rightMargin = h * -31 / 38;
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v :
				new ImageView[]{(ImageView) findViewById(ViewIds.playerSmallIcon1), (ImageView) findViewById(ViewIds.playerSmallIcon2), (ImageView) findViewById(ViewIds.playerSmallIcon3)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 22 / 24;
			params.width = w;
		}

		// The first, second and fourth small icons are pulled in by -27 when gameMode is non-zero
		// and by -57 when it is 0. The third icon always uses -24 on its left margin and ignores
		// the mode.
		int margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon1).getLayoutParams();
		params.rightMargin = margin;

		margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon2).getLayoutParams();
		params.rightMargin = margin;

		margin = UiScale.scale(-24);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon3).getLayoutParams();
		params.leftMargin = margin;

		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.playerFrame4).getLayoutParams();
		params.rightMargin = margin;
		params.bottomMargin = UiScale.scale(30);
		// The fourth seat repeats the per-seat sizing of seats 1 to 3 one view at a time. Its
		// values have to change in step with the loops above.
		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerFrame4)}) {
			h = UiScale.scale(50);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 108 / 50;
			params.width = w;
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.playerInfoFrame4)}) {
			h = UiScale.scale(39);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 68 / 39;
			params.width = w;
		}

		for (TextView tv : new TextView[]{(TextView) findViewById(ViewIds.playerLabel4)}) {
			h = UiScale.scale(18);
			params = (LayoutParams) tv.getLayoutParams();
			params.height = h;
			w = h * 60 / 18;
			params.width = w;
			params.bottomMargin = h * 8 / 18;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(12));
			tv.setTypeface(UiScale.typeface);
		}

		for (View v : new LinearLayout[]{(LinearLayout) findViewById(ViewIds.playerRow4)}) {
			h = UiScale.scale(15);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 60 / 15;
			params.width = w;
			params.topMargin = h * 10 / 15;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerRowIcon4)}) {
			h = UiScale.scale(12);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) v.getLayoutParams();
			params2.width = h;
			params2.height = h;
			params2.topMargin = h / 12;
			params2.rightMargin = h * 2 / 12;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerRowText4)}) {
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerTag4)}) {
			h = UiScale.scale(37);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 75 / 37;
			params.width = w;
			params.bottomMargin = h * -38 / 37;
			v.setPadding(0, UiScale.scale(9), 0, 0);
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarFrame4)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new RoundedImageView[]{(RoundedImageView) findViewById(ViewIds.avatarImage4)}) {
			w = h = UiScale.scale(47);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new FrameLayout[]{(FrameLayout) findViewById(ViewIds.avatarOverlay4)}) {
			w = h = UiScale.scale(52);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.avatarGlow4)}) {
			w = h = UiScale.scale(105);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new LottieAnimationView[]{(LottieAnimationView) findViewById(ViewIds.playerAnimation4)}) {
			w = h = UiScale.scale(150);
			params = (LayoutParams) v.getLayoutParams();
			params.width = w;
			params.height = h;
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerMarker4)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 39 / 24;
			params.width = w;
			params.topMargin = h * -30 / 24;
		}

		for (View v : new TextView[]{(TextView) findViewById(ViewIds.playerCountText4)}) {
			h = UiScale.scale(38);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 29 / 38;
			params.width = w;
			// Seat 4 offsets its count text with leftMargin where seats 1 to 3 use rightMargin, so
			// it overhangs the opposite side.
			params.leftMargin = h * -31 / 38;
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
			((TextView) v).setTypeface(UiScale.typeface);
		}

		for (View v : new ImageView[]{(ImageView) findViewById(ViewIds.playerSmallIcon4)}) {
			h = UiScale.scale(24);
			params = (LayoutParams) v.getLayoutParams();
			params.height = h;
			w = h * 22 / 24;
			params.width = w;
		}

		margin = (gameMode != 0) ? UiScale.scale(-27) : UiScale.scale(-57);

		params = (LayoutParams) findViewById(ViewIds.playerSmallIcon4).getLayoutParams();
		params.leftMargin = margin;

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.rightCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		// The pivot is the frame's right edge at the top, so scaling or rotating keeps the
		// top-right corner fixed. It is set from the same w as the width, so change both together.
		findViewById(ViewIds.rightCornerFrame).setPivotX(w);
		findViewById(ViewIds.rightCornerFrame).setPivotY(0F);

		h = UiScale.scale(60);
		// These casts only hold while the image and count views sit directly in a
		// ConstraintLayout. The FrameLayout.LayoutParams casts elsewhere likewise need FrameLayout
		// parents, or they throw ClassCastException.
		ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.rightCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.rightCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.rightCornerCount)).setOutlineSize(UiScale.scale(2));

		h = UiScale.scale(46);
		params = (LayoutParams) findViewById(ViewIds.playArea).getLayoutParams();
		params.topMargin = h;

		// The play area stops half the landscape game height plus a scaled gap above the bottom.
		// The sum is a float and the cast truncates it, e.g. a height of 720 gives 360 plus
		// scale(55).
		h = (int) (GamePreferences.getGameHeightLandscape() / 2F + UiScale.scale(55));
		params = (LayoutParams) findViewById(ViewIds.playArea).getLayoutParams();
		params.bottomMargin = h;

		h = UiScale.scale(101);
		params = (LayoutParams) findViewById(ViewIds.messageFrame).getLayoutParams();
		params.height = h;
		w = h * 136 / 101;
		params.width = w;
		params.topMargin = h * 30 / 101;

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.messageText).getLayoutParams();
		params.topMargin = h;
		((TextView) findViewById(ViewIds.messageText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
		((TextView) findViewById(ViewIds.messageText)).setTypeface(UiScale.typeface);

		h = UiScale.scale(50);
		params = (LayoutParams) findViewById(ViewIds.messageTitle).getLayoutParams();
		params.topMargin = h;
		((TextView) findViewById(ViewIds.messageTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(25));
		((TextView) findViewById(ViewIds.messageTitle)).setTypeface(UiScale.typeface);

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.leftCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		// The left corner frame pivots on its top-left corner, mirroring the right frame.
		findViewById(ViewIds.leftCornerFrame).setPivotX(0F);
		findViewById(ViewIds.leftCornerFrame).setPivotY(0F);

		h = UiScale.scale(60);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.leftCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.leftCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.leftCornerCount)).setOutlineSize(UiScale.scale(2));


		// The center and thrown cards use the card size computed at the top, so they match the
		// cards in hand.
		params = (LayoutParams) findViewById(ViewIds.centerCard).getLayoutParams();
		params.width = cardWidth;
		params.height = cardHeight;

		params = (LayoutParams) findViewById(ViewIds.bottomThrowCard).getLayoutParams();
		params.height = cardHeight;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(68);
		// Rotation about X is reset to 0 so a thrown card shows flat at its new size even if a
		// rotation was applied before.
		findViewById(ViewIds.bottomThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.topThrowCard).getLayoutParams();
		params.height = cardHeight;
		params.width = cardWidth;
		params.topMargin = UiScale.scale(34);
		findViewById(ViewIds.topThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.rightThrowCard).getLayoutParams();
		params.height = cardHeight;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(17);
		params.rightMargin = UiScale.scale(74);
		findViewById(ViewIds.rightThrowCard).setRotationX(0F);

		params = (LayoutParams) findViewById(ViewIds.leftThrowCard).getLayoutParams();
		params.height = cardHeight;
		params.width = cardWidth;
		params.bottomMargin = UiScale.scale(17);
		params.leftMargin = UiScale.scale(74);
		findViewById(ViewIds.leftThrowCard).setRotationX(0F);

		boardLayout = (FrameLayout) findViewById(ViewIds.board);

		h = UiScale.scale(80);
		params = (LayoutParams) findViewById(ViewIds.topCornerFrame).getLayoutParams();
		params.height = h;
		w = h * 77 / 80;
		params.width = w;
		params.topMargin = h * 45 / 80;

		h = UiScale.scale(60);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.topCornerImage).getLayoutParams();
		marginParams.height = h;
		w = h * 41 / 60;
		marginParams.width = w;

		h = UiScale.scale(25);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(ViewIds.topCornerCount).getLayoutParams();
		marginParams.height = h;
		marginParams.width = h;
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(22));
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setPadding(0, UiScale.scale(1), 0, 0);
		((TextViewOutline) findViewById(ViewIds.topCornerCount)).setOutlineSize(UiScale.scale(2));

		// The score panel keeps a 243:135 ratio, e.g. s=135 gives width 243.
		int s = UiScale.scale(135);
		params = (LayoutParams) findViewById(ViewIds.scorePanel).getLayoutParams();
		params.height = s;
		w = s * 243 / 135;
		params.width = w;

		
		// Each score dot is an s by s square with margins of 3/8 and 6/8 of s, e.g. s=8 gives 3
		// and 6, and s=12 gives 4 and 9. All five dots must match.
		s = UiScale.scale(8);
		 LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)
		 findViewById(ViewIds.scoreDot1).getLayoutParams();
		 params2.width = params2.height = s;
		 params2.rightMargin =s*3/8;
		 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot2).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot3).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot4).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin = s * 3 / 8;
				 params2.bottomMargin = s * 6 / 8;

		 params2 = (LinearLayout.LayoutParams)
				 findViewById(ViewIds.scoreDot5).getLayoutParams();
				 params2.width = params2.height = s;
				 params2.rightMargin =s*3/8;
				 params2.bottomMargin =s*6/8;

		 ((TextView) findViewById(ViewIds.scoreTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(35));
			((TextView) findViewById(ViewIds.scoreTitle)).setTypeface(UiScale.typeface);
			((TextView) findViewById(ViewIds.scoreTitle)).setText(StringIds.scoreTitle);


		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.leftTopBar).getLayoutParams();
		params.leftMargin = margin;
		params.topMargin = UiScale.scale(5);

		margin = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.rightTopBar).getLayoutParams();
		params.rightMargin = margin;
		params.topMargin = UiScale.scale(5);

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton1).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton2).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton3).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.leftMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton4).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.leftMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params2 = (LinearLayout.LayoutParams) findViewById(ViewIds.barButton5).getLayoutParams();
		params2.height = h;
		params2.width = h * 39 / 42;
		params2.rightMargin = h * 5 / 42;

		h = UiScale.scale(42);
		params = (LayoutParams) findViewById(ViewIds.infoBar).getLayoutParams();
		params.height = h;
		// The info bar keeps a 161:42 ratio, e.g. h=42 gives a width of 161.
		int wrow1 = h * 161 / 42;
		params.width = wrow1;

		h = UiScale.scale(42);
		params = (LayoutParams) findViewById(ViewIds.infoBarIcon).getLayoutParams();
		params.height = h;
		params.rightMargin = h * 105 / 42;
		params.topMargin = h * 4 / 42;

		h = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.infoText1).getLayoutParams();
		params.height = h;
		int wr = h * 142 / 15;
		params.width = wr;
		// This margin is computed in double to keep the 5.5 ratio, then truncated, e.g. h=15 gives
		// 5 and h=30 gives 11.
		params.topMargin = (int) (h * 5.5 / 15.0);
		params.rightMargin = 4 * h / 15;
		
		((TextView) findViewById(ViewIds.infoText1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(13));
		((TextView) findViewById(ViewIds.infoText1)).setTypeface(UiScale.typeface);
		((TextView) findViewById(ViewIds.infoText1)).setPadding(0, UiScale.scale(2), 0, 0);

		h = UiScale.scale(15);
		params = (LayoutParams) findViewById(ViewIds.infoText2).getLayoutParams();
		params.height = h;
		wr = h * 142 / 15;
		params.width = wr;
		// The second info line sits 22/15 of a line height down, below the first line at 5.5/15.
		params.topMargin = 22 * h / 15;
		params.rightMargin = 4 * h / 15;
		
		((TextView)  findViewById(ViewIds.infoText2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(11));
		((TextView)  findViewById(ViewIds.infoText2)).setTypeface(UiScale.typeface);
		((TextView)  findViewById(ViewIds.infoText2)).setPadding(0, UiScale.scale(2), 0, 0);

		h = UiScale.scale(21);
		params = (LayoutParams) findViewById(ViewIds.infoBadgeText).getLayoutParams();
		params.height = h;
		params.width = 20 * h / 21;

		((TextView) findViewById(ViewIds.infoBadgeText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(11));
		((TextView) findViewById(ViewIds.infoBadgeText)).setTypeface(UiScale.typeface);
		((TextView) findViewById(ViewIds.infoBadgeText)).setPadding(0, 0, 0, UiScale.scale(3));

	}
}
