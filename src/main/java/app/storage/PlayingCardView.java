/*
 * Renders one playing card as a FrameLayout whose child views come from an inflated layout, and
 * keeps the card's rank, suit and open flag so it can be saved as a short code or a JSON object
 * and rebuilt from either. setupCard and setDataFromJson store the pixel size, inflate the
 * children, size them in proportion to the card width, then draw the face or the back;
 * updateCardFace and showBlindCard switch between those two looks. Face drawing reads
 * GamePreferences.getCcfi() on every call to pick drawables, colors, fonts and text offsets, so
 * redrawing the same card after that value changes gives a different look. Child view fields stay
 * null until setupCard, setDataFromJson or ensureViewsInflated has run.
 */
package app.storage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanex.solitaire.R;

import java.io.Serializable;

import org.json.JSONObject;

import utility.GamePreferences;
import utility.ScreenUtils;

/**
 * The natural ordering from compareTo puts higher suitInt first and lower rank first within a
 * suit, so sorting a list gives hearts, clubs, diamonds, then spades, each ascending by rank.
 */
public class PlayingCardView extends FrameLayout implements Serializable, Comparable<PlayingCardView> {
    /**
     * 52 codes, spades then hearts then clubs then diamonds, each from rank 1 to 13, in the
     * "suit_rank" form that setupCard parses; they carry no open flag, so setupCard records cards
     * built from them as closed.
     */
    public static String[] cardCodes = {"s_1", "s_2", "s_3", "s_4", "s_5", "s_6", "s_7", "s_8", "s_9", "s_10", "s_11", "s_12", "s_13", "h_1", "h_2", "h_3", "h_4", "h_5", "h_6", "h_7", "h_8", "h_9", "h_10", "h_11", "h_12", "h_13", "c_1", "c_2", "c_3", "c_4", "c_5", "c_6", "c_7", "c_8", "c_9", "c_10", "c_11", "c_12", "c_13", "d_1", "d_2", "d_3", "d_4", "d_5", "d_6", "d_7", "d_8", "d_9", "d_10", "d_11", "d_12", "d_13"};

    /**
     * Public and writable directly as well as through setIsOpen; changing it only records state,
     * and the view changes only when updateCardFace or showBlindCard runs.
     */
    public boolean isOpen = false;
    Activity activity;
    /**
     * Stays -1 until setupCard, setRank or setDataFromJson; 1 and 11 to 13 are shown as letters,
     * 10 as a two-part number, the rest as digits.
     */
    private int rank = -1; //1-13
    private String suit = "";
    private int suitInt = -1; //spade 0 diamond 1, club 2, heart 3
    /**
     * Pixel size of this card; every child dimension scales from blindWidth against a 49-unit
     * design width, while blindHeight only sets the main frame height and, in setDataFromJson,
     * this view's own size.
     */
    private int blindWidth, blindHeight;
    private FrameLayout frmMainCard, frmSimpleCard;
    private ImageView ivCardBase, ivGalleryImageBlindCard, ivCardImage, ivCardSuite, ivCardSuiteSmall, ivGlowBack;
    private ImageView ivGlowTop;
    private ImageView ivGlowBottom;
    private TextView tvCardSuite;
    /**
     * Used only by rank 10 to hold the "0" beside the "1" in tvCardSuite; it is hidden when
     * getCcfi() is 5, 6 or 7, but its color is set for every rank.
     */
    private TextView tvCardSuite10;
    /**
     * Set at construction so stopGlowAnimation can cancel it before any glow has started.
     * startGlowAnimation cancels and replaces it, so only the latest set is reachable here.
     */
    public AnimatorSet glowAnimator = new AnimatorSet();


    /**
     * Only stores the activity; no children are inflated here, so the getters return null until
     * setupCard, setDataFromJson or ensureViewsInflated runs.
     */
    public PlayingCardView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Like every layout helper below, converts design units on a card 49 units wide into pixels:
     * scaleToHeight(n) * blindWidth / scaleToHeight(49), multiplying before dividing so integer
     * truncation happens once. Example: if scaleToHeight gives 8 for 4 and 98 for 49, a 147 px
     * card gets 8 * 147 / 98 = 12 px. The Mid helpers set only leftMargin, so topMargin keeps
     * whatever the layout or an earlier High or Low call left there.
     */
    private void layoutKingMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        // 25 design units given in raw pixels, so the text tracks the card width and the system
        // font-size setting does not enlarge it.
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    /**
     * High group (getCcfi() 8 to 10): shifted 5 units right and 1 unit up. The negative offset
     * scales like the rest; if scaleToHeight(-1) gave -2 on a 147 px card, the margin would be -2
     * * 147 / 98 = -3.
     */
    private void layoutKingHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }

    /**
     * Low group (getCcfi() 1 to 4) for queens: 2 units from the left with bienetresBoldFont.
     */
    private void layoutQueenLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(2) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    private void layoutQueenMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    private void layoutQueenHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }

    /**
     * Lays out rank 10 as two text views, "1" at 2 units and "0" at 13 units from the left,
     * sharing one top offset, size and font so the digits line up on one baseline.
     */
    private void layoutTenLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(2) * blindWidth / designCardWidth;
        // Offset of the "0" view; on the 147 px example card with scaleToHeight(13) = 26 this is
        // 26 * 147 / 98 = 39 px.
        int l2 = ScreenUtils.scaleToHeight(13) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);

        // tvCardSuite10 gets the same font and size as tvCardSuite so the two digits look like one
        // number.
        FrameLayout.LayoutParams tvParams2 = (FrameLayout.LayoutParams) getTvCardSuite10().getLayoutParams();
        tvParams2.leftMargin = l2;
        tvParams2.topMargin = topMargin;
        getTvCardSuite10().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite10().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    private void layoutTenMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    /**
     * High variant of the ten: the two digits sit at 3 and 10 units, closer together than the Low
     * spacing of 2 and 13.
     */
    private void layoutTenHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(3) * blindWidth / designCardWidth;
        int leftMargin2 = ScreenUtils.scaleToHeight(10) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);

        FrameLayout.LayoutParams tvParams2 = (FrameLayout.LayoutParams) getTvCardSuite10().getLayoutParams();
        tvParams2.leftMargin = leftMargin2;
        tvParams2.topMargin = topMargin;
        getTvCardSuite10().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite10().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }

    /**
     * Sizes the inflated children for blindWidth by blindHeight; it reads their existing layout
     * params, so it must run after inflateCardLayout, and a zero blindWidth collapses every scaled
     * size to 0.
     */
    private void layoutCardViews() {
        FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) getFrmMainCard().getLayoutParams();
        cardLayoutParams.height = blindHeight;
        cardLayoutParams.width = blindWidth;

        int designCardWidth = ScreenUtils.scaleToHeight(49);
        // Large pip is 34 of the 49 design units wide, with a 4-unit bottom margin.
        int suiteWidth = ScreenUtils.scaleToHeight(34) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams layoutParamsSuite = (FrameLayout.LayoutParams) getIvCardSuite().getLayoutParams();
        layoutParamsSuite.width = suiteWidth;
        // Height from the pip's fixed width-to-height ratio 0.8353; a 102 px wide pip gets (int)
        // (102 / 0.8353) = 122 px.
        layoutParamsSuite.height = (int) (suiteWidth / 0.8353f);
        layoutParamsSuite.bottomMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;

        // Small corner pip is 15 units wide, offset 4 units by its right margin and 6 by its top
        // margin, keeping the same 0.8353 ratio.
        int smallPipWidth = ScreenUtils.scaleToHeight(15) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams layoutSuite = (FrameLayout.LayoutParams) getIvCardSuiteSmall().getLayoutParams();
        layoutSuite.width = smallPipWidth;
        layoutSuite.height = (int) (smallPipWidth / 0.8353f);
        layoutSuite.rightMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;
        layoutSuite.topMargin = ScreenUtils.scaleToHeight(6) * blindWidth / designCardWidth;

        int faceImageWidth = ScreenUtils.scaleToHeight(47) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams layoutParamsImage = (FrameLayout.LayoutParams) getIvCardImage().getLayoutParams();
        layoutParamsImage.width = faceImageWidth;
        // Face picture keeps ratio 1.0889; a 141 px wide image gets (int) (141 / 1.0889) = 129 px
        // tall.
        layoutParamsImage.height = (int) (faceImageWidth / 1.0889f);

        // The custom back image is inset 3 design units on all four sides so the base drawable
        // shows around it.
        int galleryInset = ScreenUtils.scaleToHeight(3) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams layoutParamsBackImage = (FrameLayout.LayoutParams) getIvGalleryImageBlindCard().getLayoutParams();
        layoutParamsBackImage.setMargins(galleryInset, galleryInset, galleryInset, galleryInset);
    }

    /**
     * Compares only rank and suitInt; the suit string and open flag are ignored, and a null on
     * either side gives false.
     */
    public static boolean haveSameRankAndSuit(PlayingCardView card1, PlayingCardView card2) {
        return card1 != null && card2 != null && card1.getRank() == card2.getRank() && card1.getSuitInt() == card2.getSuitInt();
    }

    /**
     * Inflates with no parent so the result is attached only by the addView below; the found child
     * views are cached in fields so later redraws skip the lookups.
     */
    private void inflateCardLayout() {
        FrameLayout view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_card_view, null);

        this.frmMainCard = view.findViewById(R.id.frmMainCard);
        this.ivCardBase = view.findViewById(R.id.ivCardBase);
        this.ivGalleryImageBlindCard = view.findViewById(R.id.ivGalleryImageBlindCard);

        this.frmSimpleCard = view.findViewById(R.id.frmSimpleCard);
        this.tvCardSuite = view.findViewById(R.id.tvCardSuite);
        this.tvCardSuite10 = view.findViewById(R.id.tvCardSuite10);
        this.ivCardSuite = view.findViewById(R.id.ivCardSuite);
        this.ivCardSuiteSmall = view.findViewById(R.id.ivCardSuiteSmall);
        this.ivCardImage = view.findViewById(R.id.ivCardImage);
        this.ivGlowBack = view.findViewById(R.id.ivGlowBack);
        this.ivGlowTop = view.findViewById(R.id.ivGlowTop);
        this.ivGlowBottom = view.findViewById(R.id.ivGlowBottom);

        // Turning off clipping lets child views draw beyond this view's bounds instead of being
        // cut at its edges.
        setClipToPadding(false);
        setClipChildren(false);
        // Each call adds one more inflated child; ensureViewsInflated checks ivCardBase first and
        // only calls this when it is still null.
        this.addView(view); //add card view to main frame
    }

    /**
     * Sets the corner text from rank, positions it through applyRankLayout, loads the suit
     * drawable "<suit>_set_<getCcfi()>" into both pips, then colors both text views.
     */
    private void updateSuiteAndColors() {
        if (rank == 1) {
            getTvCardSuite().setText("A");
            applyRankLayout();
        } else if (rank == 11) {
            getTvCardSuite().setText("J");
            applyRankLayout();
        } else if (rank == 12) {
            getTvCardSuite().setText("Q");
            applyRankLayout();
        } else if (rank == 13) {
            getTvCardSuite().setText("K");
            applyRankLayout();
        } else if (rank == 10) {
            // For getCcfi() 5, 6 or 7 the ten is one character in tvCardSuite and the second view
            // is hidden; otherwise it is split into "1" and "0" across the two views.
            if ((GamePreferences.getCcfi() == 5) || (GamePreferences.getCcfi() == 6) || (GamePreferences.getCcfi() == 7)) {
                getTvCardSuite().setText("=");
                getTvCardSuite10().setVisibility(View.GONE);
            } else {
                getTvCardSuite().setText("1");
                getTvCardSuite10().setText("0");
                getTvCardSuite10().setVisibility(View.VISIBLE);
            }

            applyRankLayout();
        } else {
            // Ranks 2 to 9 show their number as text; any other rank not handled above also lands
            // here.
            getTvCardSuite().setText(String.valueOf(rank));
            applyRankLayout();
        }

        // suitInt values outside 0 to 3, such as the initial -1, match no branch, so both pips
        // keep their previous images.
        if (getSuitInt() == 3) {

            String hearts = "hearts_set_" + GamePreferences.getCcfi();

            getIvCardSuite().setImageResource(getResources().getIdentifier(hearts, "drawable", activity.getPackageName()));
            getIvCardSuiteSmall().setImageResource(getResources().getIdentifier(hearts, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 2) {

            String club = "club_set_" + GamePreferences.getCcfi();

            getIvCardSuite().setImageResource(getResources().getIdentifier(club, "drawable", activity.getPackageName()));
            getIvCardSuiteSmall().setImageResource(getResources().getIdentifier(club, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 1) {


            String daimand = "diamond_set_" + GamePreferences.getCcfi();

            getIvCardSuite().setImageResource(getResources().getIdentifier(daimand, "drawable", activity.getPackageName()));
            getIvCardSuiteSmall().setImageResource(getResources().getIdentifier(daimand, "drawable", activity.getPackageName()));
        } else if (getSuitInt() == 0) {

            String spades = "spades_set_" + GamePreferences.getCcfi();

            getIvCardSuite().setImageResource(getResources().getIdentifier(spades, "drawable", activity.getPackageName()));
            getIvCardSuiteSmall().setImageResource(getResources().getIdentifier(spades, "drawable", activity.getPackageName()));
        }

        // suitInt 1 and 3 take red_suite colors, all others black_suite; the arrays are indexed by
        // getCcfi() - 1, so getCcfi() must lie between 1 and the array length (getCcfi() 3 reads
        // index 2).
        if ((getSuitInt() == 1) || (getSuitInt() == 3)) {
            int[] color_array = activity.getResources().getIntArray(R.array.red_suite);
            getTvCardSuite().setTextColor(color_array[GamePreferences.getCcfi() - 1]);
            getTvCardSuite10().setTextColor(color_array[GamePreferences.getCcfi() - 1]);

        } else {
            int[] color_array = activity.getResources().getIntArray(R.array.black_suite);
            getTvCardSuite().setTextColor(color_array[GamePreferences.getCcfi() - 1]);
            getTvCardSuite10().setTextColor(color_array[GamePreferences.getCcfi() - 1]);

        }

    }

    /**
     * Maps getCcfi() into three groups, 1 to 4 Low, 5 to 7 Mid, 8 to 10 High, then picks the
     * helper for the rank; any other getCcfi() value leaves text offsets, size and font as they
     * were.
     */
    private void applyRankLayout() {
        if (GamePreferences.getCcfi() == 1 || GamePreferences.getCcfi() == 2 || GamePreferences.getCcfi() == 3 || GamePreferences.getCcfi() == 4) {
            if (rank == 1) {
                layoutAceLow();
            } else if (rank == 11) {
                layoutJackLow();
            } else if (rank == 12) {
                layoutQueenLow();
            } else if (rank == 13) {
                layoutKingLow();
            } else if (rank == 10) {
                layoutTenLow();
            } else {
                layoutNumberLow();
            }
        } else if (GamePreferences.getCcfi() == 5 || GamePreferences.getCcfi() == 6 || GamePreferences.getCcfi() == 7) {
            if (rank == 1) {
                layoutAceMid();
            } else if (rank == 11) {
                layoutJackMid();
            } else if (rank == 12) {
                layoutQueenMid();
            } else if (rank == 13) {
                layoutKingMid();
            } else if (rank == 10) {
                layoutTenMid();
            } else {
                layoutNumberMid();
            }
        } else if (GamePreferences.getCcfi() == 8 || GamePreferences.getCcfi() == 9 || GamePreferences.getCcfi() == 10) {
            if (rank == 1) {
                layoutAceHigh();
            } else if (rank == 11) {
                layoutJackHigh();
            } else if (rank == 12) {
                layoutQueenHigh();
            } else if (rank == 13) {
                layoutKingHigh();
            } else if (rank == 10) {
                layoutTenHigh();
            } else {
                layoutNumberHigh();
            }
        }
    }

    /**
     * Low group for aces: 3 units from the left and 1 unit up, with bienetresBoldFont.
     */
    private void layoutAceLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(3) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    private void layoutAceMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    private void layoutAceHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }

    /**
     * Low group for ranks 2 to 9: 4 units from the left and 1 unit up.
     */
    private void layoutNumberLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    /**
     * Mid group for ranks 2 to 9 uses the same 4-unit left offset and cardFont as the Mid ace,
     * jack, queen, king and ten.
     */
    private void layoutNumberMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    private void layoutNumberHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }


    /**
     * Low group for jacks sits 5 units from the left, further in than the Low ace or king at 3.
     */
    private void layoutJackLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    private void layoutJackMid() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(4) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().cardFont);
    }

    private void layoutJackHigh() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(5) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().roadgeekFont);
    }

    private void layoutKingLow() {
        int designCardWidth = ScreenUtils.scaleToHeight(49);

        int leftMargin = ScreenUtils.scaleToHeight(3) * blindWidth / designCardWidth;
        int topMargin = ScreenUtils.scaleToHeight(-1) * blindWidth / designCardWidth;

        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) getTvCardSuite().getLayoutParams();
        tvParams.leftMargin = leftMargin;
        tvParams.topMargin = topMargin;
        getTvCardSuite().setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(25) * blindWidth / designCardWidth);
        getTvCardSuite().setTypeface(GamePreferences.getInstance().bienetresBoldFont);
    }

    /**
     * Instance form of haveSameRankAndSuit with the same rule: null gives false, and only rank and
     * suitInt count.
     */
    public boolean matchesRankAndSuit(PlayingCardView otherCard) {
        return otherCard != null && getRank() == otherCard.getRank() && getSuitInt() == otherCard.getSuitInt();
    }

    //Sets up the card with the necessary information
    public void setupCard(String cardCode, int height, int width) {
        // Code format is "suit_rank" with an optional "_open" part, so "h_12_true" gives suit "h",
        // suitInt 3, rank 12, open. A code with no underscore throws
        // ArrayIndexOutOfBoundsException and a non-numeric rank throws NumberFormatException; the
        // rank failure comes after suit is already stored and before any view is inflated.
        this.blindHeight = height;
        this.blindWidth = width;
        String[] words = cardCode.split("_");
        this.setSuit(words[0]);
        this.setSuitInt(words[0]);
        this.setRank(Integer.valueOf(words[1]));

        // Boolean.parseBoolean accepts only "true" in any letter case; every other third part
        // reads as closed.
        if (words.length > 2)
            this.setIsOpen(Boolean.parseBoolean(words[2]));
        else
            this.setIsOpen(false);

        // Inflates unconditionally, unlike ensureViewsInflated, and unlike setDataFromJson leaves
        // this view's own layout params untouched.
        inflateCardLayout();
        layoutCardViews();
        requestLayout();
        setVisibility(View.VISIBLE);

        // Draws the face whatever the parsed open flag says; showing the back takes a later
        // showBlindCard call.
        updateCardFace();
    }

    /**
     * Produces the three-part form setupCard parses, so an open queen of hearts gives "h_12_true"
     * and feeding that back to setupCard restores the same rank, suit and flag.
     */
    public String toCodeString() {
        return getSuit() + "_" + getRank() + "_" + getisOpen();
    }

    //Glow on Current Cards
    public void startGlowAnimation() {
        // Cancelling the previous set first keeps only one glow running; the field starts
        // non-null, so the null check only matters if something assigns null.
        if (glowAnimator != null)
            glowAnimator.cancel();
        glowAnimator = new AnimatorSet();

        getIvGlowBack().setVisibility(VISIBLE);

        // Alpha runs 0.5 to 1 and back to 0.5 each second; since each cycle starts and ends at
        // 0.5, RESTART repeats it without a visible jump.
        ObjectAnimator fade = ObjectAnimator.ofFloat(getIvGlowBack(), View.ALPHA, 0.5f, 1f, 0.5f);
        fade.setDuration(1000);
        fade.setRepeatCount(ObjectAnimator.INFINITE);
        fade.setRepeatMode(ObjectAnimator.RESTART);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Raised on every animation frame so this card is drawn above its siblings for as
                // long as the glow runs.
                PlayingCardView.this.bringToFront();
            }
        });

        glowAnimator.playTogether(fade);
        // The interpolator set on the AnimatorSet is applied to its child animators, so the fade
        // moves at constant speed.
        glowAnimator.setInterpolator(new LinearInterpolator());
        glowAnimator.start();
    }

    /**
     * Cancelling stops the fade at its current alpha, but the glow image is hidden anyway and the
     * next start begins again at 0.5.
     */
    public void stopGlowAnimation() {
        getIvGlowBack().setVisibility(View.INVISIBLE);
        if (glowAnimator != null)
            glowAnimator.cancel();
    }

    // Lazily inflate child layout if it is not there yet
    public void ensureViewsInflated() {
        // ivCardBase being null is the marker that the child layout has not been inflated yet.
        if (getIvCardBase() == null) {
            inflateCardLayout();
            layoutCardViews();
            requestLayout();
        }
    }

    public FrameLayout getFrmMainCard() {
        return frmMainCard;
    }

    public FrameLayout getFrmSimpleCard() {
        return frmSimpleCard;
    }

    public ImageView getIvCardBase() {
        return ivCardBase;
    }

    public ImageView getIvCardImage() {
        return ivCardImage;
    }

    public ImageView getIvCardSuite() {
        return ivCardSuite;
    }

    public ImageView getIvCardSuiteSmall() {
        return ivCardSuiteSmall;
    }

    public ImageView getIvGalleryImageBlindCard() {
        return ivGalleryImageBlindCard;
    }

    public ImageView getIvGlowBack() {
        return ivGlowBack;
    }

    public ImageView getIvGlowBottom() {
        return ivGlowBottom;
    }

    public ImageView getIvGlowTop() {
        return ivGlowTop;
    }

    /**
     * Keys here must match those read by setDataFromJson; if any put throws, the error is printed
     * and null is returned instead of a partial object.
     */
    public JSONObject getJsonObject() {
        JSONObject jSaveObject = new JSONObject();
        try {
            jSaveObject.put("Rank", rank);
            jSaveObject.put("Suit", suit);
            jSaveObject.put("SuitInt", suitInt);
            jSaveObject.put("isOpen", isOpen);
            jSaveObject.put("_BlindHeightUser", blindHeight);
            jSaveObject.put("_BlindWidthUser", blindWidth);

            return jSaveObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    public int getSuitInt() {
        return suitInt;
    }

    public TextView getTvCardSuite() {
        return tvCardSuite;
    }

    public TextView getTvCardSuite10() {
        return tvCardSuite10;
    }

    public boolean getisOpen() {
        return isOpen;
    }

    /**
     * Example: a heart (3) against a spade (0) gives -1, so the heart sorts first; two diamonds
     * ranked 5 and 9 give a negative result, so the 5 comes first.
     */
    @Override
    public int compareTo(PlayingCardView other) {
        // Compare by suit first (higher suit first), then by rank ascending
        if (this.getSuitInt() > other.getSuitInt())
            return -1;
        if (this.getSuitInt() < other.getSuitInt())
            return 1;
        return Integer.compare(this.getRank(), other.getRank());
    }

    /**
     * Rebuilds the face from rank, suit and the current getCcfi(), and can be called again after
     * that value changes to restyle the card.
     */
    public void updateCardFace() {
        // Ensure view hierarchy is ready for face rendering
        ensureViewsInflated();

        // Hides the custom back image that showBlindCard may have made visible.
        getIvGalleryImageBlindCard().setVisibility(View.GONE);

        // The base becomes the blank card front for the current getCcfi(), replacing any back
        // drawable.
        String blankImg = "iv_card_blank_" + GamePreferences.getCcfi();
        getIvCardBase().setImageResource(getResources().getIdentifier(blankImg, "drawable", activity.getPackageName()));
        // Ranks 1 to 10 show the large pip and hide the face picture; every other rank shows the
        // picture and hides the large pip, and both paths draw the corner text and small pip.
        if ((rank >= 1) && (rank <= 10)) {
            getFrmSimpleCard().setVisibility(View.VISIBLE);
            getIvCardImage().setVisibility(View.GONE);
            getIvCardSuite().setVisibility(View.VISIBLE);
            updateSuiteAndColors();
        } else {
            getFrmSimpleCard().setVisibility(View.VISIBLE);
            getIvCardImage().setVisibility(View.VISIBLE);
            getIvCardSuite().setVisibility(View.GONE);
            updateSuiteAndColors();
            if (rank == 11) {//Jacks
                String img = "jack_set_" + GamePreferences.getCcfi();

                // For getCcfi() 7, red suits (1 and 3) use a separate "_red_" face drawable; all
                // other combinations share one drawable per rank.
                if ((GamePreferences.getCcfi() == 7) && ((getSuitInt() == 1) || (getSuitInt() == 3))) {
                    String imgRed = "jack_set_red_" + GamePreferences.getCcfi();

                    getIvCardImage().setImageResource(getResources().getIdentifier(imgRed, "drawable", activity.getPackageName()));
                } else
                    getIvCardImage().setImageResource(getResources().getIdentifier(img, "drawable", activity.getPackageName()));

            } else if (rank == 12) {//Queen
                String img = "queen_set_" + GamePreferences.getCcfi();

                if ((GamePreferences.getCcfi() == 7) && ((getSuitInt() == 1) || (getSuitInt() == 3))) {
                    String imgRed = "queen_set_red_" + GamePreferences.getCcfi();

                    getIvCardImage().setImageResource(getResources().getIdentifier(imgRed, "drawable", activity.getPackageName()));
                } else
                    getIvCardImage().setImageResource(getResources().getIdentifier(img, "drawable", activity.getPackageName()));

            } else if (rank == 13) {//King
                String img = "king_set_" + GamePreferences.getCcfi();

                if ((GamePreferences.getCcfi() == 7) && ((getSuitInt() == 1) || (getSuitInt() == 3))) {
                    String imgRed = "king_set_red_" + GamePreferences.getCcfi();

                    getIvCardImage().setImageResource(getResources().getIdentifier(imgRed, "drawable", activity.getPackageName()));
                } else
                    getIvCardImage().setImageResource(getResources().getIdentifier(img, "drawable", activity.getPackageName()));

            }
        }
    }

    //flips the card over to reveal the blind face
    public void showBlindCard() {
        ensureViewsInflated();
        // Default back drawable chosen by getCcbi(), used when isCardback() is true or getCbc() is
        // empty.
        String img = "iv_blind_card_" + GamePreferences.getCcbi();

        if (GamePreferences.isCardback() || GamePreferences.getCbc().equals("")) {
            getIvGalleryImageBlindCard().setVisibility(View.GONE);
            getIvCardBase().setImageResource(getResources().getIdentifier(img, "drawable", activity.getPackageName()));
        } else {
            getIvGalleryImageBlindCard().setVisibility(View.VISIBLE);
            // Clearing the URI first makes ImageView reload the image even when getCbc() holds the
            // same URI as last time.
            getIvGalleryImageBlindCard().setImageURI(null);
            // The base gets a blank back and the custom image, inset by layoutCardViews, is drawn
            // over it.
            getIvCardBase().setImageResource(R.drawable.iv_blind_card_blank);
            Uri uri = Uri.parse(GamePreferences.getCbc());
            getIvGalleryImageBlindCard().setImageURI(uri);
            // If the URI gave no drawable, the view falls back to the iv_blind_card_1 resource so
            // the back is not left empty.
            if (getIvGalleryImageBlindCard().getDrawable() == null) {
                getIvGalleryImageBlindCard().setImageResource(R.drawable.iv_blind_card_1);
            }
        }
        // Hiding the whole face group leaves only the base and, when used, the custom back image.
        getFrmSimpleCard().setVisibility(View.GONE);
    }

    /**
     * Shows the glow image without animating it; it stays visible until stopGlowAnimation hides
     * it, since neither redraw method touches it.
     */
    public void showBlindCardWithGlow() {
        showBlindCard();
        getIvGlowBack().setVisibility(View.VISIBLE);
    }

    public void showFaceWithGlow() {
        updateCardFace();
        getIvGlowBack().setVisibility(View.VISIBLE);
    }

    // Show face with the requested top/bottom glow lines
    public void showFaceWithGlowEdges(boolean showTopGlow, boolean showBottomGlow) {
        // A false flag leaves that edge's glow in whatever visibility it already had rather than
        // hiding it.
        updateCardFace();
        if (showTopGlow)
            getIvGlowTop().setVisibility(View.VISIBLE);
        if (showBottomGlow)
            getIvGlowBottom().setVisibility(View.VISIBLE);
    }

    /**
     * Restores all six fields, sizes this view to blindWidth by blindHeight, inflates and lays out
     * the children, then draws the face if open and the back otherwise. A missing or mistyped key
     * throws before inflation; the error is printed and swallowed, fields read before that key
     * keep their new values and no view is rebuilt.
     */
    public void setDataFromJson(JSONObject jSaveObject) {
        try {
            this.rank = jSaveObject.getInt("Rank");
            this.suit = jSaveObject.getString("Suit");
            this.suitInt = jSaveObject.getInt("SuitInt");
            this.isOpen = jSaveObject.getBoolean("isOpen");
            this.blindHeight = jSaveObject.getInt("_BlindHeightUser");
            this.blindWidth = jSaveObject.getInt("_BlindWidthUser");

            FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(blindWidth, blindHeight);
            this.setLayoutParams(layParams);

            inflateCardLayout();
            layoutCardViews();
            requestLayout();
            setVisibility(View.VISIBLE);

            if (isOpen)
                updateCardFace();
            else
                showBlindCard();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setRank(int userRank) {
        this.rank = userRank;
    }

    public void setSuit(String userSuit) {
        this.suit = userSuit;
    }

    /**
     * Matching is exact and case-sensitive; any letter other than d, c, h or s leaves suitInt
     * unchanged, while setSuit stores the string as given.
     */
    public void setSuitInt(String userSuit) {
        if (userSuit.contentEquals("d")) {//DIAMOND
            this.suitInt = 1;
        } else if (userSuit.contentEquals("c")) {//CLUB
            this.suitInt = 2;
        } else if (userSuit.contentEquals("h")) {//HEART
            this.suitInt = 3;
        } else if (userSuit.contentEquals("s")) {//SPADE
            this.suitInt = 0;
        }
    }

    @Override
    public String toString() {
        return toCodeString();
    }

    /**
     * Sets the number directly with no range check and leaves the suit string alone, so the two
     * can disagree; haveSameRankAndSuit and compareTo use only this number.
     */
    public void setSuitInt(int userSuitInt) {
        this.suitInt = userSuitInt;
    }
}
