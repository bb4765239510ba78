/*
 * Draws one playing card as a FrameLayout built from an inflated layout. setCard parses a key such
 * as "k-14" into a suit letter and a rank, stores the pixel size, inflates the child views once
 * and lays them out, then refreshCard draws the face. Margins and text size are set in proportion
 * to cardHeight, while suit and face pictures are looked up by name from the current table colour
 * and face-card preference. applyColorFilter, setColorFilterText and resetColors tint the images
 * and the rank text through the colorType field, which every path updates. showCardBack swaps in a
 * back image, and compareCards orders cards by suit and then by rank.
 */
package app.cards;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Implements the raw Comparable, so sorting a mixed collection throws ClassCastException when
 * compareTo meets an object that is not a PlayingCardView.
 */
public class PlayingCardView extends FrameLayout implements Comparable {

    /**
     * These are per-instance final fields, not static, so reading them needs an instance.
     * getSuitInt maps suit letters onto them, and they also index the six-entry colour arrays,
     * where entry 5 is the "Blank" colour.
     */
    public final int diamondIndex = 0;
    public final int clubIndex = 1;
    public final int heartIndex = 2;
    public final int spadeIndex = 3;
    public final int jokerIndex = 4;
    // Controls
    FrameLayout frmMainCard;
    ImageView cardBaseImage;
    FrameLayout frmSimpleCard;
    ImageView suitImage;
    TextViewOutline rankLabel;
    ImageView smallSuitImage;
    ImageView faceImage;
    ImageView ringImage;

    // Instance fields
    private String suit;// c f l k
    private int rank;//1 to 14

    private int cardTempRank;// 1 to 13
    private ColorType colorType;

    private int cardHeight;
    private int cardWidth;

    Activity activity;
    int colorFilterColor = Color.parseColor("#00000000");

    // Resources
    public static String[] cardKeys = {"k-14", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8", "k-9", "k-10", "k-11", "k-12", "k-13",
            "l-14", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "l-9", "l-10", "l-11", "l-12", "l-13",
            "f-14", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8", "f-9", "f-10", "f-11", "f-12", "f-13",
            "c-14", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8", "c-9", "c-10", "c-11", "c-12", "c-13"};


    // Card images, in the same order as cardKeys
    public static int[] cardIcons = {
            DrawableIds.card_k_14,
            DrawableIds.card_k_2,
            DrawableIds.card_k_3,
            DrawableIds.card_k_4,
            DrawableIds.card_k_5,
            DrawableIds.card_k_6,
            DrawableIds.card_k_7,
            DrawableIds.card_k_8,
            DrawableIds.card_k_9,
            DrawableIds.card_k_10,
            DrawableIds.card_k_11,
            DrawableIds.card_k_12,
            DrawableIds.card_k_13,
            DrawableIds.card_l_14,
            DrawableIds.card_l_2,
            DrawableIds.card_l_3,
            DrawableIds.card_l_4,
            DrawableIds.card_l_5,
            DrawableIds.card_l_6,
            DrawableIds.card_l_7,
            DrawableIds.card_l_8,
            DrawableIds.card_l_9,
            DrawableIds.card_l_10,
            DrawableIds.card_l_11,
            DrawableIds.card_l_12,
            DrawableIds.card_l_13,
            DrawableIds.card_f_14,
            DrawableIds.card_f_2,
            DrawableIds.card_f_3,
            DrawableIds.card_f_4,
            DrawableIds.card_f_5,
            DrawableIds.card_f_6,
            DrawableIds.card_f_7,
            DrawableIds.card_f_8,
            DrawableIds.card_f_9,
            DrawableIds.card_f_10,
            DrawableIds.card_f_11,
            DrawableIds.card_f_12,
            DrawableIds.card_f_13,
            DrawableIds.card_c_14,
            DrawableIds.card_c_2,
            DrawableIds.card_c_3,
            DrawableIds.card_c_4,
            DrawableIds.card_c_5,
            DrawableIds.card_c_6,
            DrawableIds.card_c_7,
            DrawableIds.card_c_8,
            DrawableIds.card_c_9,
            DrawableIds.card_c_10,
            DrawableIds.card_c_11,
            DrawableIds.card_c_12,
            DrawableIds.card_c_13};

    // Constructors
    public PlayingCardView(Activity context) {
        // No child views exist after construction, so every getCp_ getter returns null until
        // setCard or ensureViews has run.
        super(context);
        this.activity = context;


    }


    private void inflateViews() {

        // The layout is inflated with no parent and only then added with addView. The child
        // references are found on that inflated tree, so they point at views that this card now
        // hosts.
        FrameLayout frmMainCardLayout = (FrameLayout) LayoutInflater.from(activity).inflate(LayoutIds.card_main, null);
        frmMainCard = (FrameLayout) frmMainCardLayout.findViewById(ViewIds.frmMainCard);
        cardBaseImage = (ImageView) frmMainCardLayout.findViewById(ViewIds.cp_ivCardBase);
        frmSimpleCard = (FrameLayout) frmMainCardLayout.findViewById(ViewIds.frmSimpleCard);

        rankLabel = (TextViewOutline) frmMainCardLayout.findViewById(ViewIds.cp_tvCardSuite);

        suitImage = (ImageView) frmMainCardLayout.findViewById(ViewIds.cp_ivCardSuite);
        smallSuitImage = (ImageView) frmMainCardLayout.findViewById(ViewIds.cp_ivCardSuiteSmall);
        faceImage = (ImageView) frmMainCardLayout.findViewById(ViewIds.cp_ivCardImage);
        ringImage = (ImageView) frmMainCardLayout.findViewById(ViewIds.cp_ivRing);

        // Turning off clipping lets the children draw past this view's bounds and past its
        // padding.
        setClipToPadding(false);
        setClipChildren(false);
        addView(frmMainCardLayout);


    }


    private void updateCardFace() {

        // Sets the rank label text: 14 shows "A", 11 to 13 show "J", "Q" and "K", and 10 shows
        // "=". Any other rank is shown as its number. Each branch then calls applyRankStyle, which
        // sets the margins and the text size from cardHeight.
        if (rank == 14) {
            getCp_tvCardSuite().setText("A");
            applyRankStyle();
        } else if (rank == 11) {
            getCp_tvCardSuite().setText("J");
            applyRankStyle();
        } else if (rank == 12) {
            getCp_tvCardSuite().setText("Q");
            applyRankStyle();
        } else if (rank == 13) {
            getCp_tvCardSuite().setText("K");
            applyRankStyle();
        } else if (rank == 10) {
            getCp_tvCardSuite().setText("=");
            applyRankStyle();
        } else {
            getCp_tvCardSuite().setText(String.valueOf(rank));
            applyRankStyle();
        }
        // Builds drawable names from the suit and the table colour, for example "pl_iv_club_" and
        // "pl_iv_club_small_" followed by the colour number. getIdentifier returns 0 when no
        // drawable has that name. A suit of -1 from getSuitInt matches no branch, so the suit
        // images are left as they were.
        if (getSuitInt() == heartIndex) {
            String tableCardMainColor = "pl_iv_hearts_" + GamePreferences.getTableColor();
            getCp_ivCardSuite().setImageResource(getResources().getIdentifier(tableCardMainColor, "drawable", activity.getPackageName()));
            String tableCardColor = "pl_iv_hearts_small_" + GamePreferences.getTableColor();
            getCp_ivCardSuiteSmall().setImageResource(getResources().getIdentifier(tableCardColor, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == clubIndex) {
            String tableCardMainColor = "pl_iv_club_" + GamePreferences.getTableColor();
            getCp_ivCardSuite().setImageResource(getResources().getIdentifier(tableCardMainColor, "drawable", activity.getPackageName()));
            String tableCardColor = "pl_iv_club_small_" + GamePreferences.getTableColor();
            getCp_ivCardSuiteSmall().setImageResource(getResources().getIdentifier(tableCardColor, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == diamondIndex) {
            String tableCardMainColor = "pl_iv_diamond_" + GamePreferences.getTableColor();
            getCp_ivCardSuite().setImageResource(getResources().getIdentifier(tableCardMainColor, "drawable", activity.getPackageName()));
            String tableCardColor = "pl_iv_diamond_small_" + GamePreferences.getTableColor();
            getCp_ivCardSuiteSmall().setImageResource(getResources().getIdentifier(tableCardColor, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == spadeIndex) {
            String tableCardMainColor = "pl_iv_spade_" + GamePreferences.getTableColor();
            getCp_ivCardSuite().setImageResource(getResources().getIdentifier(tableCardMainColor, "drawable", activity.getPackageName()));
            String tableCardColor = "pl_iv_spade_small_" + GamePreferences.getTableColor();
            getCp_ivCardSuiteSmall().setImageResource(getResources().getIdentifier(tableCardColor, "drawable", activity.getPackageName()));
        }
        // Reapplies the current colorType to the rank text, so a redrawn card keeps its tint
        // colour instead of falling back to the default.
        setColorFilterText(colorType);
    }

    // Picks the rank label style for the current rank
    private void applyRankStyle() {
        // Chooses a style method by rank. Every style method shown computes the same margins and
        // text size from cardHeight.
        if (rank == 14) {
            applyAceTextStyle();
        } else if (rank == 11) {
            applyJackTextStyle();
        } else if (rank == 12) {
            applyQueenTextStyle();
        } else if (rank == 13) {
            applyKingTextStyle();
        } else if (rank == 10) {
            applyTenTextStyle();
        } else {
            applyNumberTextStyle();
        }
    }

    private void applyAceTextStyle() {
        int x;
        int y;
        int sw;
        // The multiply comes before the divide, so integer division truncates only once. If
        // UiScale.scaledSize returned its argument, a 194 px card would get left margin 16, top
        // margin 2 and text size 56 px.
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);
        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));
    }

    private void applyNumberTextStyle() {
        int x;
        int y;
        int sw;
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);
        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));

    }

    private void applyJackTextStyle() {
        int x;
        int y;
        int sw;
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);
        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));
    }

    private void applyKingTextStyle() {
        int x;
        int y;
        int sw;
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);
        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));


    }

    private void applyQueenTextStyle() {

        int x;
        int y;
        int sw;
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);

        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));


    }

    private void applyTenTextStyle() {
        int x;
        int y;
        int sw;
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);

        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));


    }

    private void layoutCardViews() {
        int x;
        int y;
        int sw;


        // Main layout
        FrameLayout.LayoutParams frmMainCardLayoutParams = (FrameLayout.LayoutParams) getCp_frmMainCard().getLayoutParams();
        // The main frame gets the exact pixel size passed to setCard. Layout values must therefore
        // be recomputed whenever cardHeight or cardWidth changes.
        frmMainCardLayoutParams.height = cardHeight;
        frmMainCardLayoutParams.width = cardWidth;
        // Rank Label
        x = (UiScale.scaledSize(8)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(1)* cardHeight) / UiScale.scaledSize(97);
        sw = (UiScale.scaledSize(28)* cardHeight) / UiScale.scaledSize(97);


        FrameLayout.LayoutParams cardValueLayoutParams = (FrameLayout.LayoutParams) getCp_tvCardSuite().getLayoutParams();
        cardValueLayoutParams.leftMargin = x;
        cardValueLayoutParams.topMargin = y;
        getCp_tvCardSuite().setTypeface(UiScale.cardFont);
        getCp_tvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, sw);
        ((TextViewOutline) getCp_tvCardSuite()).setOutlineSize(UiScale.scaledSize(1));


        // Suit Small Image
        x = (UiScale.scaledSize(27)* cardHeight) / UiScale.scaledSize(97);
        y = (UiScale.scaledSize(27)* cardHeight) / UiScale.scaledSize(97);
        int leftMargin = (UiScale.scaledSize(3)* cardHeight) / UiScale.scaledSize(97);
        int topMargin = (UiScale.scaledSize(33)* cardHeight) / UiScale.scaledSize(97);

        FrameLayout.LayoutParams cardSuite_small_image_layoutParams = (FrameLayout.LayoutParams) getCp_ivCardSuiteSmall().getLayoutParams();
        // x is written to height and y to width. Both are computed from the same formula, so the
        // image stays square.
        cardSuite_small_image_layoutParams.height = x;
        cardSuite_small_image_layoutParams.width = y;

        cardSuite_small_image_layoutParams.leftMargin = leftMargin;
        cardSuite_small_image_layoutParams.topMargin = topMargin;


    }



    // Method to set or reset the card key (suit and rank) and update visuals
    public void setCard(String cardKey, int card_height, int card_width) {
        // The size must be stored before layoutCardViews runs, because every margin and text size
        // there is derived from cardHeight.
        this.cardHeight = card_height;
        this.cardWidth = card_width;
        // "k-14" splits into suit "k" and rank 14. A key without "-" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric rank makes Integer.valueOf throw
        // NumberFormatException.
        String[] parts = cardKey.split("-");
        setSuit(parts[0]);
        setRank(Integer.valueOf(parts[1]));
        // The ace is stored as rank 14 so that it sorts highest, while cardTempRank holds it as 1.
        // All other ranks are copied unchanged.
        if (getRank() == 14) {
            setCardTempRank(1);
        } else {
            setCardTempRank(getRank());
        }
        // Reset color type to blank and inflate views
        colorType = ColorType.Blank;
        // Like ensureViews, this inflates only when no views exist yet; later calls reuse them
        // and lay them out again for the new size.
        if (getCp_ivCardBase() == null) {
            inflateViews();
        }
        // Runs on every setCard, not only the first, so a reused view takes on the new size.
        layoutCardViews();
        requestLayout();
        setVisibility(View.VISIBLE);
        // refreshCard redraws the face and calls setColorFilterText with Blank, which is why
        // colorType was reset just before.
        refreshCard();

    }

    // Method to return a card key from suit and rank
    public String getCardKey() {
        // Rebuilds the key in the same "suit-rank" form that setCard parses, so "k-14" round-trips
        // and matches the entries in cardKeys.
        return suit + "-" + rank;
    }

    // Method to inflate views
    public void ensureViews() {
        // Uses the base image being null as the sign that nothing has been inflated yet. Repeat
        // calls therefore neither inflate again nor lay out again.
        if (getCp_ivCardBase() == null) {
            inflateViews();
            layoutCardViews();
            requestLayout();
        }
    }


    // For sorting cards by suit, then rank
    @Override
    public int compareTo(Object other) {
        // Delegates to compareCards after a cast. A non-card argument throws ClassCastException.
        return compareCards((PlayingCardView) other);
    }

    // Resets suite and card number colors
    public void resetColors() {
        // Both arrays have six entries and are indexed by GamePreferences.getTableColor(), so that
        // value must lie between 0 and 5.
        int[] BlankSuiteColor = {ColorIds.Suite_Diamond,
                ColorIds.Suite_Club,
                ColorIds.Suite_Hearts,
                ColorIds.Suite_Spade,
                ColorIds.Suite_Joker,
                ColorIds.Suite_Blank};
        int[] BlankNumberColor = {
                ColorIds.Number_White,
                ColorIds.Number_Black_Club,
                ColorIds.Number_Black_Hearts,
                ColorIds.Number_Black_Spade,
                ColorIds.Number_Black_Joker,
                ColorIds.Number_Red};

        this.colorType = ColorType.Blank;
        // Heart and diamond cards take their rank colour from the suit colour table. Every other
        // suit, including a joker or an unknown suit, takes its colour from the number colour
        // table.
        if (getSuitInt() == heartIndex || getSuitInt() == diamondIndex) {
            getCp_tvCardSuite().setTextColor(getResources().getColor(BlankSuiteColor[GamePreferences.getTableColor()]));
            ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(BlankSuiteColor[GamePreferences.getTableColor()]));
        } else {
            getCp_tvCardSuite().setTextColor(getResources().getColor(BlankNumberColor[GamePreferences.getTableColor()]));
            ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(BlankNumberColor[GamePreferences.getTableColor()]));
        }

        // Removes the tint from all four images. The ring image is not touched.
        getCp_ivCardBase().clearColorFilter();
        getCp_ivCardSuite().clearColorFilter();
        getCp_ivCardSuiteSmall().clearColorFilter();
        getCp_ivCardImage().clearColorFilter();
    }

    // Compares two cards. First sort by suit, then by rank.
    public int compareCards(PlayingCardView c) {
        // Compare suits
        if (getSuitInt() > c.getSuitInt()) {
            return 1;
        }
        // Suits order by getSuitInt: diamond "c" 0, club "f" 1, heart "l" 2, spade "k" 3, joker
        // "j" 4. An unrecognised suit gets -1 and sorts first.
        if (getSuitInt() < c.getSuitInt()) {
            return -1;
        }

        // Suits are equal, compare ranks
        if (getRank() > c.getRank()) {
            return 1;
        }
        // Within a suit, the ace at 14 sorts above the king at 13. Equal suit and rank return 0,
        // so two copies of the same card compare as equal.
        if (getRank() < c.getRank()) {
            return -1;
        }

        // Both suit and rank are equal
        return 0;
    }

    /**
     * Returns the rank with the ace counted as 1, as set in setCard. Calling setRank alone leaves
     * this value unchanged.
     */
    public int getCardTempRank() {
        return cardTempRank;
    }

    /**
     * Builds the same "suit-rank" string as getCardKey and toString.
     */
    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public int getColorFilterColor() {
        return colorFilterColor;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public FrameLayout getCp_frmMainCard() {
        return frmMainCard;
    }

    public FrameLayout getCp_frmSimpleCard() {
        return frmSimpleCard;
    }

    public ImageView getCp_ivCardBase() {
        return cardBaseImage;
    }

    public ImageView getCp_ivCardImage() {
        return faceImage;
    }

    public ImageView getCp_ivCardSuite() {
        return suitImage;
    }

    public ImageView getCp_ivCardSuiteSmall() {
        return smallSuitImage;
    }

    public ImageView getCp_ivRing() {
        return ringImage;
    }

    public TextView getCp_tvCardSuite() {
        return rankLabel;
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    public int getSuitInt() {
        // Maps suit letters to index constants: "k" spade, "l" heart, "f" club, "c" diamond, "j"
        // joker. Suit must be non-null, or contentEquals throws NullPointerException. setCard or
        // setSuit must therefore run before any drawing or comparison.
        if (suit.contentEquals("k")) {
            return spadeIndex;
        } else if (suit.contentEquals("l")) {
            return heartIndex;
        } else if (suit.contentEquals("f")) {
            return clubIndex;
        } else if (suit.contentEquals("c")) {
            return diamondIndex;
        } else if (suit.contentEquals("j")) {
            return jokerIndex;
        } else {
            return -1;
        }
    }

    public String getSizeText() {

        // Reports the laid-out size, which is 0 by 0 until Android has laid the view out, not the
        // size passed to setCard.
        return "getheight: " + getHeight() + " " + getWidth();

    }

    // Applies color filter to the card images and the rank label
    public void applyColorFilter(PorterDuff.Mode mode, ColorType colorType) {
        // While the face is hidden, for example after showCardBack, the request is dropped:
        // resetColors sets colorType to Blank and clears every tint, whatever mode and colour type
        // were passed.
        if (getCp_frmSimpleCard().getVisibility() != View.VISIBLE) {
            resetColors();
            return;
        } else {
            this.colorType = colorType;
            // Only Black, CenterBlack and Green pick their own tint. Any other type, including
            // Blank, keeps the Black tint id while still being stored as colorType.
            int tintColorId = ColorIds.Black;
            if (colorType == ColorType.Black) {
                tintColorId = ColorIds.Black;
            } else if (colorType == ColorType.CenterBlack) {
                tintColorId = ColorIds.CenterBlack;
            } else if (colorType == ColorType.Green) {
                tintColorId = ColorIds.Green;
            }

            // The text colour goes through setColorFilterText, because a PorterDuff filter only
            // acts on the four ImageViews.
            setColorFilterText(colorType);
            getCp_ivCardBase().setColorFilter(getResources().getColor(tintColorId), mode);
            getCp_ivCardSuite().setColorFilter(getResources().getColor(tintColorId), mode);
            getCp_ivCardSuiteSmall().setColorFilter(getResources().getColor(tintColorId), mode);
            getCp_ivCardImage().setColorFilter(getResources().getColor(tintColorId), mode);
        }
    }

    // Updates card face details.
    public void refreshCard() {
        this.ensureViews();
        // Each refresh restores the card front image and hides the ring. This undoes showCardBack
        // and any earlier highlight.
        getCp_ivCardBase().setImageResource(DrawableIds.card_front);
        getCp_ivRing().setVisibility(View.GONE);
        // Ranks 1 to 10 and the ace (14) show the large suit image. Ranks 11 to 13 hide it and
        // show a face picture instead. Both paths make the simple-card frame visible, which lets
        // applyColorFilter act again.
        if ((rank >= 1 && rank <= 10) || rank == 14) {
            getCp_frmSimpleCard().setVisibility(View.VISIBLE);
            getCp_ivCardImage().setVisibility(View.GONE);
            getCp_ivCardSuite().setVisibility(View.VISIBLE);
            this.updateCardFace();
        } else {
            getCp_frmSimpleCard().setVisibility(View.VISIBLE);
            getCp_ivCardImage().setVisibility(View.VISIBLE);
            getCp_ivCardSuite().setVisibility(View.GONE);
            this.updateCardFace();

            if (rank == 11) {
                // Face pictures take the face card style chosen in settings as a name suffix.
                String faceImageName = "pl_iv_jack_" + GamePreferences.getFaceCardCount();
                // If no drawable has the built name, getIdentifier returns 0.
                getCp_ivCardImage().setImageResource(getResources().getIdentifier(faceImageName, "drawable", activity.getPackageName()));
            } else if (rank == 12) {
                String faceImageName = "pl_iv_queen_" + GamePreferences.getFaceCardCount();
                getCp_ivCardImage().setImageResource(getResources().getIdentifier(faceImageName, "drawable", activity.getPackageName()));
            } else if (rank == 13) {
                String faceImageName = "pl_iv_king_" + GamePreferences.getFaceCardCount();
                getCp_ivCardImage().setImageResource(getResources().getIdentifier(faceImageName, "drawable", activity.getPackageName()));
            }
        }
    }

    // Sets the card as face down (showing card back).
    public void showCardBack() {
        this.ensureViews();
        // GamePreferences.getBackCard() must be a valid index into UiScale.cardBacks.
        getCp_ivCardBase().setImageResource(UiScale.cardBacks[GamePreferences.getBackCard()]);
        // Hiding the simple-card frame means the visibility check below always passes. resetColors
        // then runs and clears any tint left from the face-up state.
        getCp_frmSimpleCard().setVisibility(View.GONE);
        if (getCp_frmSimpleCard().getVisibility() != View.VISIBLE) {
            resetColors();

        }
    }


    // Draws a ring around the card
    public void highlight() {
        // refreshCard hides the ring, so the ring must be shown after it. Reversing the order
        // would leave the card without a ring.
        this.refreshCard();
        getCp_ivRing().setVisibility(View.VISIBLE);
    }

    public void setCardTempRank(int rank) {
        this.cardTempRank = rank;
    }

    public void setColorFilterColor(int filterColor) {
        this.colorFilterColor = filterColor;
    }

    // Sets in card rank's color
    public void setColorFilterText(ColorType cType) {
        // colorType is stored first. All branches below read the field rather than the parameter.
        this.colorType = cType;
        int[] SuitBlackColor = {ColorIds.Black_Suite_Diamond,
                ColorIds.Black_Suite_Club,
                ColorIds.Black_Suite_Hearts,
                ColorIds.Black_Suite_Spade,
                ColorIds.Black_Suite_Joker,
                ColorIds.Black_Suite_Blank};
        int[] SuitCenterBlackColor = {ColorIds.CB_Suite_Diamond,
                ColorIds.CB_Suite_Clubs,
                ColorIds.CB_Suite_Hearts,
                ColorIds.CB_Suite_Spade,
                ColorIds.CB_Suite_Joker,
                ColorIds.CB_Suite_Blank};
        int[] SuitGreenColor = {ColorIds.Green_Suite_Diamond,
                ColorIds.Green_Suite_Club,
                ColorIds.Green_Suite_Hearts,
                ColorIds.Green_Suite_Spade,
                ColorIds.Green_Suite_Joker,
                ColorIds.Green_Suite_Blank};
        int[] SuitBlankColor = {ColorIds.Suite_Diamond,
                ColorIds.Suite_Club,
                ColorIds.Suite_Hearts,
                ColorIds.Suite_Spade,
                ColorIds.Suite_Joker,
                ColorIds.Suite_Blank};
        int[] BlackColor = {ColorIds.Black_Diamond,
                ColorIds.Black_Club,
                ColorIds.Black_Hearts,
                ColorIds.Black_Spade,
                ColorIds.Black_Joker,
                ColorIds.Black_Blank};
        int[] CenterBlackColor = {ColorIds.CB_Black_Diamond,
                ColorIds.CB_Black_Club,
                ColorIds.CB_Black_Hearts,
                ColorIds.CB_Black_Spade,
                ColorIds.CB_Black_Joker,
                ColorIds.CB_Black_Blank};
        int[] GreenColor = {ColorIds.Number_Green_Club,
                ColorIds.Number_Green_Diamond,
                ColorIds.Number_Green_Spade,
                ColorIds.Number_Green_Hearts,
                ColorIds.Number_Green_Joker,
                ColorIds.Number_Green_Blank};
        int[] BlankNumberColor = {ColorIds.Number_White,
                ColorIds.Number_Black_Club,
                ColorIds.Number_Black_Hearts,
                ColorIds.Number_Black_Spade,
                ColorIds.Number_Black_Joker,
                ColorIds.Number_Red};


        // Each array holds six colour ids indexed by table colour 0 to 5. Heart and diamond cards
        // use the suit tables, and all other suits use the number tables. A type that is not
        // Black, CenterBlack or Green falls through to the Blank tables.
        if (getSuitInt() == heartIndex || getSuitInt() == diamondIndex) {
            if (colorType == ColorType.Black) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(SuitBlackColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(SuitBlackColor[GamePreferences.getTableColor()]));
            } else if (colorType == ColorType.CenterBlack) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(SuitCenterBlackColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(SuitCenterBlackColor[GamePreferences.getTableColor()]));
            } else if (colorType == ColorType.Green) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(SuitGreenColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(SuitGreenColor[GamePreferences.getTableColor()]));
            } else {
                getCp_tvCardSuite().setTextColor(getResources().getColor(SuitBlankColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(SuitBlankColor[GamePreferences.getTableColor()]));
            }
        } else {
            if (colorType == ColorType.Black) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(BlackColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(BlackColor[GamePreferences.getTableColor()]));
            } else if (colorType == ColorType.CenterBlack) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(CenterBlackColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(CenterBlackColor[GamePreferences.getTableColor()]));
            } else if (colorType == ColorType.Green) {
                getCp_tvCardSuite().setTextColor(getResources().getColor(GreenColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(GreenColor[GamePreferences.getTableColor()]));
            } else {
                getCp_tvCardSuite().setTextColor(getResources().getColor(BlankNumberColor[GamePreferences.getTableColor()]));

                ((TextViewOutline) getCp_tvCardSuite()).setOutlineColor(getResources().getColor(BlankNumberColor[GamePreferences.getTableColor()]));
            }
        }
    }

    public void setColorType(ColorType colorType) {
        this.colorType = colorType;
    }

    /**
     * Changes only the field. The card is redrawn only when refreshCard or setCard runs.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    @Override
    public String toString() {
        return suit + "-" + rank;
    }

    /**
     * Blank is the untinted state that setCard, resetColors and an ignored applyColorFilter set.
     */
    public enum ColorType {Green, Black, CenterBlack, Blank}


}
