/*
 * Builds and shows a non-cancelable rules popup on top of a game activity. The constructor
 * inflates the layout, sizes every view through layoutViews, and then shows the dialog while its
 * window still matches the activity's system UI flags. layoutViews calls sizeFrameToScreen first
 * to size the outer frame. It then applies scaled sizes, margins and fonts to the header, tabs and
 * rule rows, and links each tab to a page through a shared string tag. Callers attach the close
 * behaviour with setOnCloseListener, which debounces taps, dismisses the dialog and then notifies
 * the callback; the shown code attaches the close button's click handler nowhere else.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.R;
import utility.GamePreferences;
import utility.MyTitleTextView1;
import utility.RadioButtonOutline;
import utility.TextViewOutline;

/**
 * A Dialog subclass that shows itself from its own constructor, so creating an instance is enough
 * to put it on screen.
 */
public class RulesDialog extends Dialog {


	/**
	 * Set in the constructor before layoutViews runs; later used for the finishing check, for
	 * copying system UI flags and as the context for SoundManager in both click handlers.
	 */
	Activity activity;
	public RulesDialog(Activity activity)
	{
		super(activity, R.style.popup_dialog_theme);

		setContentView(R.layout.rules_dialog);
		// Back presses do not dismiss the dialog, so the close button path in setOnCloseListener
		// is the only shown way out.
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = R.style.popup_animation;

		this.activity = activity;

		// Must run after setContentView, because every findViewById inside it needs the inflated
		// layout, and before show, so the first frame is drawn at the scaled sizes.
		layoutViews();

		// Showing is skipped for an activity that is finishing or when the dialog is already up;
		// the dialog is then built but never displayed.
		if (!activity.isFinishing() && !isShowing()) {
			// The window is made non-focusable while it is shown, so the activity's visibility
			// flags can be copied onto it before it takes focus; the flag is cleared at the end so
			// the dialog can receive input.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();
			// Copies the activity's current decor flags, such as fullscreen or immersive bits, so
			// the popup does not bring the system bars back.
			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

			final View decorView = getWindow().getDecorView();

			// Fires whenever the dialog's own system UI visibility changes; it restores the flags
			// only in the case where the fullscreen bit has been dropped.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Re-apply the activity's system UI flags once the fullscreen flag is cleared
					if ((visibility& View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			});

			//Clear the not focusable flag from the window
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Every pixel value here comes from UiScale.scale applied to a base number. Derived margins
	 * are written as ratios of a scaled size so they keep their proportions at any scale; integer
	 * division truncates each result.
	 */
	private void layoutViews()
	{
		// Sizes the outermost frame first, so the children below are laid out inside the final
		// frame size.
		sizeFrameToScreen();

		FrameLayout.LayoutParams frameLayoutParams;
		LinearLayout.LayoutParams params;

		int width;

		int headerHeight = UiScale.scale(50);

		// 1. Style the Header.
		frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.header).getLayoutParams();
		// The 50-unit header height is matched later by the 53-unit content top margin, which
		// places the content just below the header.
		frameLayoutParams.height = headerHeight;

		//2. Close button
		int closeSize = UiScale.scale(41);
		frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.close_button).getLayoutParams();
		frameLayoutParams.width = closeSize;
		frameLayoutParams.height = closeSize;
		// With closeSize 41 this gives a 15 px right margin and a 1 px bottom margin; with
		// closeSize 82 it gives 30 px and 2 px.
		frameLayoutParams.rightMargin = (15 * closeSize) / 41;
		frameLayoutParams.bottomMargin = closeSize / 41;

		//3. Header title
		((TextViewOutline) findViewById(R.id.title_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(35));
		((TextViewOutline) findViewById(R.id.title_text)).setTypeface(UiScale.typeface);
		((TextViewOutline) findViewById(R.id.title_text)).setOutlineSize(UiScale.scale(2));

		//4. Content frame and tab column
		width = UiScale.scale(143);

		// Content starts 53 scaled units from the top, clearing the 50-unit header, and is inset
		// by 5 units on the other three sides.
		int contentTopMargin = UiScale.scale(53);
		frameLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.content_frame).getLayoutParams();
		frameLayoutParams.topMargin = contentTopMargin;
		int m = UiScale.scale(5);
		frameLayoutParams.rightMargin = m;
		frameLayoutParams.bottomMargin = m;
		frameLayoutParams.leftMargin = m;

		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_column).getLayoutParams();
		// The column is 143 units wide, while each tab below is 124 units wide at base scale,
		// which leaves room beside the tabs.
		params.width = width;

		//5. Style tab buttons
		int firstTabHeight = UiScale.scale(43);
		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_players_and_cards).getLayoutParams();
		params.height = firstTabHeight;
		// At firstTabHeight 43 the width is 124 px; at 86 it is 248 px, which keeps the tab's
		// 124:43 shape.
		params.width = (124 * firstTabHeight) / 43;

		((RadioButtonOutline) findViewById(R.id.tab_players_and_cards)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
		((RadioButtonOutline) findViewById(R.id.tab_players_and_cards)).setTypeface(UiScale.typeface);
		((RadioButtonOutline) findViewById(R.id.tab_players_and_cards)).setPadding(0,0,0,UiScale.scale(2));

		int tabHeight = UiScale.scale(43);
		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_deal_and_trumps).getLayoutParams();
		params.height = tabHeight;
		params.width = (124 * tabHeight) / 43;
		// Each later tab sits 10 px below the one above it when tabHeight is 43; the first tab
		// gets no top margin here.
		params.topMargin = (10 * tabHeight) / 43;

		((RadioButtonOutline) findViewById(R.id.tab_deal_and_trumps)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
		((RadioButtonOutline) findViewById(R.id.tab_deal_and_trumps)).setTypeface(UiScale.typeface);
		((RadioButtonOutline) findViewById(R.id.tab_deal_and_trumps)).setPadding(0,0,0,UiScale.scale(2));

		tabHeight = UiScale.scale(43);
		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_play).getLayoutParams();
		params.height = tabHeight;
		params.width = (124 * tabHeight) / 43;
		params.topMargin = (10 * tabHeight) / 43;

		((RadioButtonOutline) findViewById(R.id.tab_play)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
		((RadioButtonOutline) findViewById(R.id.tab_play)).setTypeface(UiScale.typeface);
		((RadioButtonOutline) findViewById(R.id.tab_play)).setPadding(0,0,0,UiScale.scale(2));

		tabHeight = UiScale.scale(43);
		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_winning).getLayoutParams();
		params.height = tabHeight;
		params.width = (124 * tabHeight) / 43;
		params.topMargin = (10 * tabHeight) / 43;

		((RadioButtonOutline) findViewById(R.id.tab_winning)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
		((RadioButtonOutline) findViewById(R.id.tab_winning)).setTypeface(UiScale.typeface);
		((RadioButtonOutline) findViewById(R.id.tab_winning)).setPadding(0,0,0,UiScale.scale(2));

		tabHeight = UiScale.scale(43);
		params = (LinearLayout.LayoutParams) findViewById(R.id.tab_variation).getLayoutParams();
		params.height = tabHeight;
		params.width = (124 * tabHeight) / 43;
		params.topMargin = (10 * tabHeight) / 43;

		((RadioButtonOutline) findViewById(R.id.tab_variation)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
		((RadioButtonOutline) findViewById(R.id.tab_variation)).setTypeface(UiScale.typeface);
		((RadioButtonOutline) findViewById(R.id.tab_variation)).setPadding(0,0,0,UiScale.scale(2));

		//6.
		params = (LinearLayout.LayoutParams) findViewById(R.id.content_column).getLayoutParams();
		// Separates the scrolling content from the tab column.
		params.leftMargin = UiScale.scale(10);

		// The 3-unit right padding matches the 3-unit scroll bar width set below, so the bar does
		// not overlap the text.
		findViewById(R.id.scroll_container).setPadding(0, 0, UiScale.scale(3), 0);

		m = UiScale.scale(5);
		params = (LinearLayout.LayoutParams) findViewById(R.id.rules_scroll).getLayoutParams();
		// An even 5-unit margin around the scroll view, the same inset used for the content frame.
		params.setMargins(m, m, m, m);

		((ScrollView)findViewById(R.id.rules_scroll)).setScrollBarSize(UiScale.scale(3));

		//Style Rules containers
		LinearLayout [] llContainers =
				{
						(LinearLayout)findViewById(R.id.section_container_1),
						(LinearLayout)findViewById(R.id.section_container_2),
						(LinearLayout)findViewById(R.id.section_container_3),
						(LinearLayout)findViewById(R.id.section_container_4),
						(LinearLayout)findViewById(R.id.section_container_5)
				};
		// Each of the five section containers gets the same 5-unit gap below it.
		int nSize = llContainers.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			LinearLayout ll = llContainers[i];
			m = UiScale.scale(5);
			params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.bottomMargin = m;
		}

		m = UiScale.scale(5);
		// The important block gets 5 units of space both above and below.
		params = (LinearLayout.LayoutParams) findViewById(R.id.important_section).getLayoutParams();
		params.bottomMargin = m;
		params.topMargin = m;

		//Important graphics
		ImageView [] importantImgViews =
				{
						(ImageView)findViewById(R.id.important_icon_1),
						(ImageView)findViewById(R.id.important_icon_2),
						(ImageView)findViewById(R.id.important_icon_3),
						(ImageView)findViewById(R.id.important_icon_4),
						(ImageView)findViewById(R.id.important_icon_5),
						(ImageView)findViewById(R.id.important_icon_6)
				};
		nSize = importantImgViews.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			ImageView ll = importantImgViews[i];
			int iconSize = UiScale.scale(20);
			params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.height = iconSize;
			// Icons keep 19:20 proportions with a 5/20 right margin; iconSize = 20 gives 19 px wide and
			// a 5 px margin.
			params.width = (19 * iconSize) / 20;
			// Icon width scales the same way for the first icon set above; this set uses a right
			// margin, unlike the table icons, which use a left margin.
			params.rightMargin = (5 * iconSize) / 20;
		}

		//Important headers
		MyTitleTextView1 [] imrpotantHeaders =
				{
						(MyTitleTextView1)findViewById(R.id.important_header_1),
						(MyTitleTextView1)findViewById(R.id.important_header_2),
						(MyTitleTextView1)findViewById(R.id.important_header_3),
						(MyTitleTextView1)findViewById(R.id.important_header_4),
						(MyTitleTextView1)findViewById(R.id.important_header_5),
						(MyTitleTextView1)findViewById(R.id.important_header_6)
				};
		nSize = imrpotantHeaders.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			MyTitleTextView1 ll = imrpotantHeaders[i];
			// Each of the six important headers gets the same 27-unit text size and the shared
			// typeface.
			int headerTextSize = UiScale.scale(27);
			ll.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
			ll.setTypeface(UiScale.typeface);
		}

		//Table/list graphics
		ImageView [] tableImagesViews =
				{
						(ImageView)findViewById(R.id.table_icon_1),
						(ImageView)findViewById(R.id.table_icon_2),
						(ImageView)findViewById(R.id.table_icon_3),
						(ImageView)findViewById(R.id.table_icon_4),
						(ImageView)findViewById(R.id.table_icon_5),
						(ImageView)findViewById(R.id.table_icon_6)
				};
		nSize = tableImagesViews.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			ImageView ll = tableImagesViews[i];
			int iconSize = UiScale.scale(20);
			params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.height = iconSize;
			params.width = (19 * iconSize) / 20;
			// Same 19:20 icon shape as the important icons, but the 5/20 gap is placed on the
			// left; iconSize 20 gives a 5 px left margin.
			params.leftMargin = (5 * iconSize) / 20;
		}

		//Table/list rows
		LinearLayout [] llRowList =
				{
						(LinearLayout)findViewById(R.id.rule_row_1),
						(LinearLayout)findViewById(R.id.rule_row_2),
						(LinearLayout)findViewById(R.id.rule_row_3),
						(LinearLayout)findViewById(R.id.rule_row_4),
						(LinearLayout)findViewById(R.id.rule_row_5),
						(LinearLayout)findViewById(R.id.rule_row_6),
						(LinearLayout)findViewById(R.id.rule_row_7),
						(LinearLayout)findViewById(R.id.rule_row_8),
						(LinearLayout)findViewById(R.id.rule_row_9),
						(LinearLayout)findViewById(R.id.rule_row_10),
						(LinearLayout)findViewById(R.id.rule_row_11),
						(LinearLayout)findViewById(R.id.rule_row_12),
						(LinearLayout)findViewById(R.id.rule_row_13),
						(LinearLayout)findViewById(R.id.rule_row_14),
						(LinearLayout)findViewById(R.id.rule_row_15),
						(LinearLayout)findViewById(R.id.rule_row_16),
						(LinearLayout)findViewById(R.id.rule_row_17),
						(LinearLayout)findViewById(R.id.rule_row_18),
						(LinearLayout)findViewById(R.id.rule_row_19),
						(LinearLayout)findViewById(R.id.rule_row_20),
						(LinearLayout)findViewById(R.id.rule_row_21),
						(LinearLayout)findViewById(R.id.rule_row_22),
						(LinearLayout)findViewById(R.id.rule_row_23)
				};
		nSize = llRowList.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			LinearLayout ll = llRowList[i];
			// A 7-unit gap above each of the 23 rule rows.
			int rowTopMargin = UiScale.scale(7);
			params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.topMargin = rowTopMargin;
		}

		//Table images
		int rowImageSize = UiScale.scale(20);
		// These 23 images are scaled the same way as the rows above and the texts below; they are
		// matched by position in the layout, not by index in these arrays.
		ImageView [] imageRowList =
				{
						(ImageView)findViewById(R.id.rule_row_image_1),
						(ImageView)findViewById(R.id.rule_row_image_2),
						(ImageView)findViewById(R.id.rule_row_image_3),
						(ImageView)findViewById(R.id.rule_row_image_4),
						(ImageView)findViewById(R.id.rule_row_image_5),
						(ImageView)findViewById(R.id.rule_row_image_6),
						(ImageView)findViewById(R.id.rule_row_image_7),
						(ImageView)findViewById(R.id.rule_row_image_8),
						(ImageView)findViewById(R.id.rule_row_image_9),
						(ImageView)findViewById(R.id.rule_row_image_10),
						(ImageView)findViewById(R.id.rule_row_image_11),
						(ImageView)findViewById(R.id.rule_row_image_12),
						(ImageView)findViewById(R.id.rule_row_image_13),
						(ImageView)findViewById(R.id.rule_row_image_14),
						(ImageView)findViewById(R.id.rule_row_image_15),
						(ImageView)findViewById(R.id.rule_row_image_16),
						(ImageView)findViewById(R.id.rule_row_image_17),
						(ImageView)findViewById(R.id.rule_row_image_18),
						(ImageView)findViewById(R.id.rule_row_image_19),
						(ImageView)findViewById(R.id.rule_row_image_20),
						(ImageView)findViewById(R.id.rule_row_image_21),
						(ImageView)findViewById(R.id.rule_row_image_22),
						(ImageView)findViewById(R.id.rule_row_image_23)
				};
		nSize = imageRowList.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			ImageView ll = imageRowList[i];
			params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.width = rowImageSize;
			params.height = rowImageSize;
			// With rowImageSize 20 the image is pushed down 2 px and kept 3 px from its text; with
			// 40 those become 4 px and 6 px.
			params.topMargin = (2 * rowImageSize) / 20;
			params.rightMargin = (3 * rowImageSize) / 20;
		}

		//Table text
		TextView [] textRowList =
				{
						(TextView)findViewById(R.id.rule_row_text_1),
						(TextView)findViewById(R.id.rule_row_text_2),
						(TextView)findViewById(R.id.rule_row_text_3),
						(TextView)findViewById(R.id.rule_row_text_4),
						(TextView)findViewById(R.id.rule_row_text_5),
						(TextView)findViewById(R.id.rule_row_text_6),
						(TextView)findViewById(R.id.rule_row_text_7),
						(TextView)findViewById(R.id.rule_row_text_8),
						(TextView)findViewById(R.id.rule_row_text_9),
						(TextView)findViewById(R.id.rule_row_text_10),
						(TextView)findViewById(R.id.rule_row_text_11),
						(TextView)findViewById(R.id.rule_row_text_12),
						(TextView)findViewById(R.id.rule_row_text_13),
						(TextView)findViewById(R.id.rule_row_text_14),
						(TextView)findViewById(R.id.rule_row_text_15),
						(TextView)findViewById(R.id.rule_row_text_16),
						(TextView)findViewById(R.id.rule_row_text_17),
						(TextView)findViewById(R.id.rule_row_text_18),
						(TextView)findViewById(R.id.rule_row_text_19),
						(TextView)findViewById(R.id.rule_row_text_20),
						(TextView)findViewById(R.id.rule_row_text_21),
						(TextView)findViewById(R.id.rule_row_text_22),
						(TextView)findViewById(R.id.rule_row_text_23)
				};
		nSize = textRowList.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			TextView ll = textRowList[i];
			// The 1-unit top padding set below nudges the row text down against its 2-unit-offset
			// image.
			ll.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(16));
			ll.setTypeface(UiScale.typeface);
			ll.setPadding(0,UiScale.scale(1),0,0);
		}

		//Tabs
		RadioButton [] radioButtons =
				{
						(RadioButton)findViewById(R.id.tab_players_and_cards),
						(RadioButton)findViewById(R.id.tab_deal_and_trumps),
						(RadioButton)findViewById(R.id.tab_play),
						(RadioButton)findViewById(R.id.tab_winning),
						(RadioButton)findViewById(R.id.tab_variation)
				};
		LinearLayout [] layoutContainers =
				{
						(LinearLayout)findViewById(R.id.page_players_and_cards),
						(LinearLayout)findViewById(R.id.page_deal_and_trumps),
						(LinearLayout)findViewById(R.id.page_play),
						(LinearLayout)findViewById(R.id.page_winning),
						(LinearLayout)findViewById(R.id.page_variation)
				};
		// Tab i and page i receive the same tag, which is how the change listener finds the page
		// for a tab. The three arrays must therefore keep the same order, and nSize, taken from
		// radioButtons, is also used to index the other two.
		String [] tagIds =
				{
						"PLAYERSANDCARDS",
						"DEALANDTRUMPS",
						"PLAY",
						"WINNING",
						"VARIATION"
				};
		nSize = radioButtons.length;
		for (int i = 0 ;i < nSize ; i++)
		{
			RadioButton rb = radioButtons[i];
			rb.setTag(tagIds[i]);
		}
		// All pages start hidden so that exactly one is visible after the next two lines.
		for (int i = 0 ;i < nSize ; i++)
		{
			LinearLayout rb = layoutContainers[i];
			rb.setVisibility(View.GONE);
			rb.setTag(tagIds[i]);
		}
		layoutContainers[0].setVisibility(View.VISIBLE);
		// This runs before the listener is attached at 406, so the initial selection plays no
		// sound and runs no page switch.
		radioButtons[0].setChecked(true);
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				SoundManager.getInstance(activity).play(SoundManager.SOUND_BUTTON);

				// Looks up the tab that is now checked and reads back the tag assigned above; the
				// String cast relies on tags having been set only from tagIds.
				View rb = findViewById(checkedId);
				String strTag = (String)rb.getTag();

				// Show only the page whose tag matches the checked tab
				for (LinearLayout page: layoutContainers)
				{
					// Pages are matched by tag text, not by index, so every page not sharing the
					// checked tab's tag is hidden.
					if (page.getTag().toString().contentEquals(strTag))
						page.setVisibility(View.VISIBLE);
					else
						page.setVisibility(View.GONE);
				}
				// The scroll to the top is posted with a 100 ms delay rather than run inline, so
				// it runs after this callback has returned and the visibility changes above have
				// been applied.
				Handler handler = new Handler ();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						((ScrollView)findViewById(R.id.rules_scroll)).smoothScrollTo(0, 0);
					}
				};
				handler.postDelayed(r, 100);
			}
		});
	}

	// Prevent rapid fires
	public long lastClickTime = 0;
	/**
	 * Taps on the close button within this many milliseconds of the last accepted tap are ignored.
	 */
	public final long clickIntervalMs = 1000;

	/**
	 * Replaces any earlier click handler on the close button and returns the dialog, so it can be
	 * chained onto the constructor. A null listener is allowed and only skips the callback.
	 */
	public RulesDialog setOnCloseListener(final PopupCallback listener){
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final long currentTime = SystemClock.elapsedRealtime();
				// With lastClickTime 4500 and a tap at 5000, the difference of 500 is under 1000
				// and the tap is dropped; a tap at 5600 passes. The starting value of 0 compares
				// against time since boot.
				if (currentTime - lastClickTime < clickIntervalMs) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				int id = SoundManager.SOUND_BUTTON;
				SoundManager.getInstance(activity).play(id);
				// The dialog is dismissed before onConfirm runs, so the callback runs with the
				// popup already closing.
				if(isShowing()) dismiss();
				if (null != listener) listener.onConfirm();
			}
		});
		return this;
	}

	/**
	 * Gives the frame a 16:9 size, about 1.7778:1, that covers both stored landscape game
	 * dimensions, growing whichever side is short.
	 */
	private void sizeFrameToScreen() {
		// Start from the game height and derive the matching wide width
		int virtualHeight = GamePreferences.getGameHeightLandscape();
		// For a game height of 720 this gives (int)(720 × 1.7778) = 1280.
		int virtualWidth = (int) (virtualHeight * 1.7778F);

		// Widen to the game width if the derived width is too small
		if (virtualWidth < GamePreferences.getGameWidthLandscape()) {
			virtualWidth = GamePreferences.getGameWidthLandscape();
			virtualHeight = (int) (virtualWidth / 1.7778F);
		}

		// If truncation leaves either side below the stored game size, the method returns without
		// touching the frame, and the layout's own size for it is kept.
		if ((virtualHeight < GamePreferences.getGameHeightLandscape()) || (virtualWidth < GamePreferences.getGameWidthLandscape())) return;

		// Set the frame size
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rules_frame).getLayoutParams();
		layoutParams.height = virtualHeight;
		layoutParams.width = virtualWidth;
	}
}
