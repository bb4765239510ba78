/*
 * Shows a non-cancelable dialog that pages through a list of `HistoryCenterCards` entries, one
 * pager page per entry, drawing each entry's cards on four seat images and tinting the winner's
 * seat. The constructor sizes the views from `UiScale`, wires the pager and the previous/next
 * buttons, starts a five-second auto-dismiss countdown, and then shows the window. Every pager
 * scroll callback restarts that countdown and refreshes the page counter and the button drawables.
 * The close button works only after `setOnCloseCallback` is called; it stops the countdown,
 * dismisses the dialog and notifies the callback.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.cards.HistoryCenterCards;
import app.cards.PlayingCardView;
import app.cards.SoundManager;
import app.cards.UiScale;
import res.ColorIds;
import app.res.DialogStyles;
import app.res.DrawableIds;
import res.LayoutIds;
import app.res.ViewIds;
import timing.DelayedRunner;
import utility.TextViewOutline;

public class CardPopup extends Dialog {
    private final Activity activity;
    ViewPager viewPager;
    PageChangeListener pageListener;

    /**
     * Raw list copied in the constructor; the adapter casts each element to `HistoryCenterCards`,
     * and its size is the page count.
     */
    private ArrayList cards;

    /**
     * Time of the last accepted close click, used with `clickIntervalMs` so that any click within
     * 1000 ms of it is ignored.
     */
    private long lastClickTime = 0;

    private final long clickIntervalMs = 1000;

    /**
     * Pending auto-dismiss countdown, or null when none is scheduled; only `startCloseTimer` and
     * `stopCloseTimer` replace it.
     */
    DelayedRunner closeTimer;

    public CardPopup(Activity activity, ArrayList cards) {
        super(activity, DialogStyles.popupTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before `layoutViews` and the other setup calls, because
        // they all resolve views with `findViewById`.
        setContentView(LayoutIds.popupCardHistory);

        setCancelable(false);

        this.getWindow().getAttributes().windowAnimations = DialogStyles.popupAnimation;
        this.activity = activity;
        // Shallow copy, so later changes to the caller's list do not change the page count under
        // the adapter.
        this.cards = new ArrayList<>(cards);

        layoutViews();
        setupPager();
        setupNavButtons();
        startCloseTimer(true);

        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // Whenever the fullscreen flag drops from the dialog's decor view, the activity's
            // current flags are copied back onto it.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Check if the immersive mode is off (no fullscreen)
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // Restore the activity's system UI flags
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Relies on `cardKeys` and `cardIcons` being parallel arrays. A key that is not in `cardKeys`
     * makes `indexOf` return -1, and the array read then throws `ArrayIndexOutOfBoundsException`.
     */
    private int resolveCardImage(String card) {
        int cardIndex = Arrays.asList(PlayingCardView.cardKeys).indexOf(card);
        return PlayingCardView.cardIcons[cardIndex];
    }

    /**
     * Builds the lookup key as the suit and the rank joined by a hyphen; it must match the format
     * of the entries in `PlayingCardView.cardKeys`.
     */
    private String describeCard(PlayingCardView view) {
        return view.getSuit() + "-" + view.getRank();
    }

    private void setupPager() {
        viewPager = findViewById(ViewIds.cardPager);
        pageListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageListener);
        viewPager.setAdapter(new CardPagerAdapter());
        // Opens on the last entry, with a smooth scroll. The scroll callback then sets the counter
        // text and the button states for that page.
        viewPager.setCurrentItem(cards.size() - 1, true);
    }

    /**
     * Each size is `UiScale.scale` of a design height, with widths and margins kept at the design
     * ratios by integer division. For example, if `scale(109)` returned 218, the content would be
     * 420 wide with a left margin of 200 and a top margin of 10.
     */
    private void layoutViews() {
        int defaultHeight = UiScale.scale(109);
        ViewGroup.LayoutParams layoutParams = this.findViewById(ViewIds.popupContent).getLayoutParams();
        layoutParams.height = defaultHeight;
        layoutParams.width = defaultHeight * 210 / 109;

        // Assumes the content's parent is a FrameLayout; any other parent type makes this cast
        // throw `ClassCastException`.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) layoutParams;
        param.leftMargin = defaultHeight * 100 / 109;
        param.topMargin = defaultHeight * 5 / 109;

        int padding = UiScale.scale(2);
        this.findViewById(ViewIds.popupContent).setPadding(padding, padding, padding, padding);

        defaultHeight = UiScale.scale(18);
        layoutParams = this.findViewById(ViewIds.pageCounter).getLayoutParams();
        layoutParams.height = defaultHeight;

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        linearParams.topMargin = defaultHeight * 2 / 18;

        ((TextViewOutline) this.findViewById(ViewIds.pageCounter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
        ((TextViewOutline) this.findViewById(ViewIds.pageCounter)).setTypeface(UiScale.mainTypeface);
        ((TextViewOutline) this.findViewById(ViewIds.pageCounter)).setOutlineSize(UiScale.scale(2));

        defaultHeight = UiScale.scale(85);
        layoutParams = (LinearLayout.LayoutParams) this.findViewById(ViewIds.pagerRow).getLayoutParams();
        layoutParams.height = defaultHeight;

        defaultHeight = UiScale.scale(38);
        layoutParams = this.findViewById(ViewIds.previousButton).getLayoutParams();
        layoutParams.height = defaultHeight;
        layoutParams.width = defaultHeight * 31 / 38;

        param = (FrameLayout.LayoutParams) layoutParams;
        param.leftMargin = defaultHeight * 5 / 38;

        defaultHeight = UiScale.scale(114);
        layoutParams = (FrameLayout.LayoutParams) this.findViewById(ViewIds.cardPager).getLayoutParams();
        layoutParams.width = defaultHeight;

        defaultHeight = UiScale.scale(38);
        layoutParams = this.findViewById(ViewIds.nextButton).getLayoutParams();
        layoutParams.height = defaultHeight;
        layoutParams.width = defaultHeight * 31 / 38;

        param = (FrameLayout.LayoutParams) layoutParams;
        param.rightMargin = defaultHeight * 5 / 38;

    }

    /**
     * Each button moves only when a neighbouring page exists, and the click sound plays only when
     * a move actually happens.
     */
    private void setupNavButtons() {
        this.findViewById(ViewIds.previousButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem != 0) {
                    SoundManager.getInstance(activity).play(SoundManager.clickSound);
                    viewPager.setCurrentItem(currentItem - 1);
                }
            }
        });

        this.findViewById(ViewIds.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem != viewPager.getAdapter().getCount() - 1) {
                    SoundManager.getInstance(activity).play(SoundManager.clickSound);
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
        });

        // Passing a null listener still marks the content clickable, so taps on it are consumed
        // there instead of reaching views behind it.
        this.findViewById(ViewIds.popupContent).setOnClickListener(null);
    }

    /**
     * `onPageScrolled` fires many times during a drag and after `setCurrentItem`, and every call
     * repeats this refresh. `position` is the leftmost page that is visible.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // Browsing restarts the auto-close countdown
            startCloseTimer(true);
            ((TextView) findViewById(ViewIds.pageCounter)).setText((position + 1) + "/" + cards.size());

            // With 3 entries, position 0 disables previous and enables next, and position 2 does
            // the opposite. With a single entry, position 0 disables both buttons.
            if (position == 0) {
                findViewById(ViewIds.previousButton).setBackgroundResource(DrawableIds.previousDisabled);
            }

            if (position < viewPager.getAdapter().getCount() - 1) {
                findViewById(ViewIds.nextButton).setBackgroundResource(DrawableIds.nextEnabled);
            }

            if (position == viewPager.getAdapter().getCount() - 1) {
                findViewById(ViewIds.nextButton).setBackgroundResource(DrawableIds.nextDisabled);
            }

            if (position > 0) {
                findViewById(ViewIds.previousButton).setBackgroundResource(DrawableIds.previousEnabled);
            }
        }
    }

    /**
     * Always cancels any pending countdown first, so at most one is ever scheduled. Passing false
     * only stops the countdown.
     */
    private void startCloseTimer(boolean isSetTimeout) {
        Log.d("CLOSE_POPUP", "timerStartClosePopup: " + isSetTimeout);
        stopCloseTimer();

        if (isSetTimeout) {
            // Dismiss the popup after five seconds
            closeTimer = new DelayedRunner(activity, "closeHandler");
            closeTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // Checked again at fire time, because the dialog may already be dismissed, or
                    // the activity finishing, when the delay runs out.
                    if (!activity.isFinishing() && isShowing()) {
                        dismiss();
                    }
                }
            }, 1000 * 5);
        }
    }

    /**
     * Nulling the field makes repeated calls harmless no-ops.
     */
    private void stopCloseTimer() {
        Log.d("CLOSE_POPUP", "timerStopClosePopup: ");
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer.removeCallbacksAndMessages(null);
            closeTimer = null;
        }
    }

    /**
     * Returns this for chaining. The auto-dismiss path never calls the callback; only this button
     * does.
     */
    public CardPopup setOnCloseCallback(final PopupCallback callback) {
        this.findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) return;

                lastClickTime = SystemClock.elapsedRealtime();
                // Stops the countdown so it cannot fire after the manual close.
                startCloseTimer(false);
                SoundManager.getInstance(activity).play(SoundManager.clickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                // Runs even when `dismiss` was skipped because the activity was finishing or the
                // dialog was not showing.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        return this;
    }

    /**
     * Builds one page per list entry. Because `getItemPosition` returns `POSITION_NONE`,
     * `notifyDataSetChanged` destroys and rebuilds every page instead of keeping existing ones.
     */
    private class CardPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // `instantiateItem` returns the inflated page itself, so the key object and the view
            // are the same instance.
            return view == object;
        }

        /**
         * Seat slots are 0 top, 1 right, 2 bottom and 3 left. The keys of an entry's cards map and
         * `getWinnerSeatIndex` are used directly as these array indices.
         */
        private void setupCardViews(int position, ViewGroup view) {
            int defaultHeight = UiScale.scale(60);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.findViewById(ViewIds.cardTable).getLayoutParams();
            param.width = defaultHeight * 114 / 60;
            param.height = defaultHeight;
            param.bottomMargin = defaultHeight * 2 / 60;

            ImageView[] playerBorders = new ImageView[6];

            defaultHeight = UiScale.scale(21);
            int defaultWidth = defaultHeight * 38 / 21;

            playerBorders[0] = view.findViewById(ViewIds.cardTop);
            ViewGroup.LayoutParams layoutParams = playerBorders[0].getLayoutParams();
            layoutParams.height = defaultHeight;
            layoutParams.width = defaultWidth;
            param = (FrameLayout.LayoutParams) layoutParams;
            param.topMargin = UiScale.scale(20);

            playerBorders[1] = view.findViewById(ViewIds.cardRight);
            layoutParams = playerBorders[1].getLayoutParams();
            layoutParams.height = defaultHeight;
            layoutParams.width = defaultWidth;
            param = (FrameLayout.LayoutParams) layoutParams;
            param.rightMargin = UiScale.scale(38);

            playerBorders[2] = view.findViewById(ViewIds.cardBottom);
            layoutParams = playerBorders[2].getLayoutParams();
            layoutParams.height = defaultHeight;
            layoutParams.width = defaultWidth;
            param = (FrameLayout.LayoutParams) layoutParams;
            param.bottomMargin = UiScale.scale(19);

            playerBorders[3] = view.findViewById(ViewIds.cardLeft);
            layoutParams = playerBorders[3].getLayoutParams();
            layoutParams.height = defaultHeight;
            layoutParams.width = defaultWidth;
            param = (FrameLayout.LayoutParams) layoutParams;
            param.leftMargin = UiScale.scale(38);

            // A LinkedHashMap keeps the key order of the source map's `keySet`, so the cards are
            // placed in that order.
            Map<Integer, PlayingCardView> sortedCards = new LinkedHashMap<>();
            for (Integer sortedKey : (Set<Integer>) ((HistoryCenterCards) cards.get(position)).getCards().keySet()) {
                sortedCards.put(sortedKey, (PlayingCardView) ((HistoryCenterCards) cards.get(position)).getCards().get(sortedKey));
            }

            for (int key : sortedCards.keySet()) {
                String card = describeCard(sortedCards.get(key));
                int image = resolveCardImage(card);
                playerBorders[key].setImageResource(image);
                // Clears the seat's background so only the card image shows. `bringToFront` then
                // draws it above its siblings.
                playerBorders[key].setBackgroundResource(0);
                playerBorders[key].bringToFront();
            }

            // Tints the winner's seat by multiplying its image with the highlight color; this
            // happens even when that seat has no card in the entry.
            playerBorders[((HistoryCenterCards) cards.get(position)).getWinnerSeatIndex()].setColorFilter(
                    activity.getResources().getColor(ColorIds.cardHighlight), PorterDuff.Mode.MULTIPLY);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with `attachToRoot` false and added explicitly, so the page view itself is
            // returned and later removed in `destroyItem`.
            ViewGroup layout = (ViewGroup) inflater.inflate(LayoutIds.cardHistoryPage, container, false);
            container.addView(layout);
            setupCardViews(position, layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
