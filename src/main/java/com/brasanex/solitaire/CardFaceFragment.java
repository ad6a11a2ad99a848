/*
 * Builds a settings screen where the player picks a card face from a grid of preview pairs (a king
 * image and an ace image) and stores the chosen card number in GamePreferences. The fragment first
 * fills the shared cards list by probing drawable names, then hands it to a CardFaceAdapter whose
 * grid has four columns in landscape and two in portrait. Tapping a card either selects it or,
 * while it is locked, opens a dialog that plays a rewarded video whose callback counts one watch
 * toward that card's threshold. Selecting a card saves its number, rebinds every row so the
 * highlight moves, and sends message 0 to PlayingSolitaire.redrawHandler.
 */
package com.brasanex.solitaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.AdListener2;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class CardFaceFragment extends Fragment {
    private String param1Value;
    private String param2Value;

    View rootView;
    private RecyclerView recyclerView;
    /**
     * Filled once and then kept for the fragment's life; every adapter built on later setups gets
     * this same list, so positions and card numbers stay paired the same way across rotations.
     */
    private final ArrayList<CardFaceItem> cards = new ArrayList<>();

    private void setupLandscapeLayout(View view) {
        if (cards.isEmpty()) {
            // Appends cards with ids following the current count until no "iv_demo_card_ace_N"
            // drawable exists, which getIdentifier signals by returning 0. It runs only on the
            // empty list, so a rotation neither adds sets again nor drops another one.
            while (true) {
                int id = cards.size() + 1;

                String resourceFront = "iv_demo_card_ace_" + id;
                int resId1 = getResources().getIdentifier(resourceFront, "drawable", getContext().getPackageName());

                if (resId1 == 0) {
                    break;
                } else {
                    cards.add(new CardFaceItem(id, "iv_demo_card_ace_" + id, "iv_demo_card_king_" + id));
                }
            }
            // Removes the set at index 2, the card with id 3, so from index 2 onward each position
            // holds card number position + 2; position 2 shows card 4. This needs at least three
            // sets, otherwise remove throws IndexOutOfBoundsException.
            cards.remove(2);
        }

        Log.d("__TEST__", "setData: " + cards.size());
        recyclerView = view.findViewById(R.id.mRecyclerView);
        // Four columns in landscape against two in portrait. A new adapter is built on every
        // setup, so its click time starts again at zero.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CardFaceAdapter(cards));

        // Card numbers are unique, so at most one item matches; if the stored number is not in the
        // list, for example 3 after the removal above, the grid is not scrolled.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isSelected()) {
                recyclerView.scrollToPosition(i);
            }
        }
    }

    /**
     * Same card loading, removal and scrolling as the landscape setup, differing only in the
     * two-column grid; a change to the probing or the removed index has to be made in both.
     */
    private void setupPortraitLayout(View view) {
        if (cards.isEmpty()) {
            while (true) {
                int id = cards.size() + 1;

                String resourceFront = "iv_demo_card_ace_" + id;
                int resId1 = getResources().getIdentifier(resourceFront, "drawable", getContext().getPackageName());

                if (resId1 == 0) {
                    break;
                } else {
                    cards.add(new CardFaceItem(id, "iv_demo_card_ace_" + id, "iv_demo_card_king_" + id));
                }
            }
            cards.remove(2);
        }

        Log.d("__TEST__", "setData: " + cards.size());
        recyclerView = view.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CardFaceAdapter(cards));

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isSelected()) {
                recyclerView.scrollToPosition(i);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card_face, container, false);

        // Chooses the grid from the current orientation; both setups fill cards only when it is
        // still empty.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeLayout(rootView);
        } else {
            setupPortraitLayout(rootView);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
    }

    /**
     * Inner class, so its image lookups go through the fragment's resources and need the fragment
     * to be attached to a context. The ace image name doubles as the preference key for the card's
     * unlock flag and watched-ad count.
     */
    class CardFaceItem {
        private int number;
        private String aceImageName, kingImageName;

        public CardFaceItem(int number, String aceImageName, String kingImageName) {
            this.number = number;
            this.aceImageName = aceImageName;
            this.kingImageName = kingImageName;
        }

        public boolean isSelected() {
            // Compares with the card number saved by selectCard, so the highlight follows the
            // stored preference rather than any state held in the adapter.
            return number == GamePreferences.getCcfi();
        }

        public int getAceImageRes() {
            // getIdentifier returns 0 when no drawable has this name; only ace names are checked
            // while the list is built, king names are not.
            return getResources().getIdentifier(aceImageName, "drawable", getContext().getPackageName());
        }

        public String getAceImageName() {
            return aceImageName;
        }

        public int getNumber() {
            return number;
        }

        public int getKingImageRes() {
            return getResources().getIdentifier(kingImageName, "drawable", getContext().getPackageName());
        }
    }

    /**
     * Binds each item's preview, lock badge and highlight, and routes taps through
     * CardFaceClickListener.
     */
    class CardFaceAdapter extends RecyclerView.Adapter<CardFaceAdapter.CardFaceViewHolder> {
        ArrayList<CardFaceItem> items;
        FrameLayout.LayoutParams cardLayoutParams;
        LinearLayout.LayoutParams blindLayoutParams;

        /**
         * One timestamp shared by every listener of this adapter, so the 500 ms window applies
         * across all cards, not per card.
         */
        long lastClickTime = 0;

        class CardFaceClickListener implements View.OnClickListener {
            final CardFaceAdapter adapter;
            final int position;

            /**
             * Captures the adapter position at bind time; the list is never changed after setup,
             * so the position keeps pointing at the same card.
             */
            CardFaceClickListener(CardFaceAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Ignore clicks that follow the previous one within 500 ms
                long currentTimestamp = SystemClock.elapsedRealtime();
                if (currentTimestamp - lastClickTime < 500) return;

                // Only accepted clicks move the timestamp. Taps at 0, 300 and 600 ms: 0 is
                // accepted, 300 is ignored, and 600 is accepted because 600 - 0 is at least 500.
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(getContext()).playSound(SoundManager.soundBtnClick);

                // A card is locked unless its unlock flag is set or its watched-ad count equals
                // cardFaceUnlockVideos at this adapter position. The threshold follows the position in the
                // list, not the card number.
                if (!GamePreferences.getBoolFlag(adapter.getCard(position).getAceImageName()) && GamePreferences.getIntByKey(adapter.getCard(position).getAceImageName()) != ScreenUtils.cardFaceUnlockVideos[position]) {
                    // The callback is tied to the tapped position, so a reward is counted for that
                    // card only; each tap shows one dialog and credits at most one watch.
                    showWatchVideoDialog(getContext().getResources().getString(R.string.watchVideoAdToGetCardFace),
                            getContext().getResources().getString(R.string.theme),
                            new CardFaceAdWatchCallback(this, position));
                } else {
                    adapter.selectCard(position);
                }
            }

            /**
             * Receives the reward for one card and unlocks and selects it once its count reaches
             * the threshold.
             */
            class CardFaceAdWatchCallback extends ActionCallback {
                final CardFaceClickListener clickListener;
                final int position;

                CardFaceAdWatchCallback(CardFaceClickListener cardFaceClickListener, int position) {
                    this.clickListener = cardFaceClickListener;
                    this.position = position;
                }

                @Override
                public void onComplete() {
                    // Increments the stored watch count under the card's ace image name. With a
                    // threshold of 2 starting from 0, the first reward stores 1 and the card stays
                    // locked.
                    GamePreferences.setIntByKey(clickListener.adapter.getCard(position).getAceImageName(), GamePreferences.getIntByKey(clickListener.adapter.getCard(position).getAceImageName()) + 1);
                    // Continuing that example, the second reward stores 2, which equals the
                    // threshold, so the flag is set and the card is selected. From then on the
                    // flag alone keeps the card unlocked whatever the count holds.
                    if (GamePreferences.getBoolFlag(clickListener.adapter.getCard(position).getAceImageName()) || GamePreferences.getIntByKey(clickListener.adapter.getCard(position).getAceImageName()) == ScreenUtils.cardFaceUnlockVideos[position]) {
                        GamePreferences.setBoolFlag(clickListener.adapter.getCard(position).getAceImageName(), true);
                        clickListener.adapter.selectCard(position);
                    }
                }
            }
        }

        public CardFaceAdapter(ArrayList<CardFaceItem> items) {
            this.items = items;
        }

        @Override
        public CardFaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardFaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_face, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CardFaceViewHolder holder, int position) {
            // Landscape sizes come from scaleToBase applied to the height, with widths derived
            // through the design ratios; portrait uses scaleToHeight on the width and derives
            // heights. All divisions are integer and round down.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int height = 173;
                int width = 142;

                int cardHeight = ScreenUtils.scaleToBase(height);
                // Keeps the 142:173 design ratio; if scaleToBase(173) gave 346, the width would be
                // 346 * 142 / 173 = 284.
                int cardWidth = cardHeight * width / height;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.backgroundBlock.getLayoutParams();
                cardLayoutParams.height = cardHeight;
                cardLayoutParams.width = cardWidth;

                int cardMargin = ScreenUtils.scaleToBase(10);
                cardLayoutParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);

                int headerHeight = ScreenUtils.scaleToBase(41);
                cardLayoutParams = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                cardLayoutParams.height = headerHeight;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int ivBaseHeight = 91;
                int ivBaseWidth = 60;

                int ivHeight = ScreenUtils.scaleToBase(ivBaseHeight);
                int ivWidth = ivHeight * ivBaseWidth / ivBaseHeight;

                blindLayoutParams = (LinearLayout.LayoutParams) holder.blind1.getLayoutParams();
                blindLayoutParams.height = ivHeight;
                blindLayoutParams.width = ivWidth;
                // Gap between the two preview images, scaled like the image height: an ivHeight of
                // 182 gives 182 * 3 / 91 = 6.
                blindLayoutParams.rightMargin = ivHeight * 3 / ivBaseHeight;

                // Recomputes the same size for the second image, which gets no right margin.
                ivHeight = ScreenUtils.scaleToBase(ivBaseHeight);
                ivWidth = ivHeight * ivBaseWidth / ivBaseHeight;

                blindLayoutParams = (LinearLayout.LayoutParams) holder.blind2.getLayoutParams();
                blindLayoutParams.height = ivHeight;
                blindLayoutParams.width = ivWidth;

                int adsBgHeight = 38;
                int adsBgWidth = 142;

                int adsHeight = ScreenUtils.scaleToBase(adsBgHeight);
                int adsWidth = adsHeight * adsBgWidth / adsBgHeight;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                cardLayoutParams.height = adsHeight;
                cardLayoutParams.width = adsWidth;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                cardLayoutParams.setMargins(ScreenUtils.scaleToBase(15), 0, 0, ScreenUtils.scaleToBase(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int cardBottomMargin = ScreenUtils.scaleToBase(16);
                cardLayoutParams = (FrameLayout.LayoutParams) holder.blindCard.getLayoutParams();
                cardLayoutParams.bottomMargin = cardBottomMargin;
            } else {
                int cardWidth = ScreenUtils.scaleToHeight(142);
                // Derives the height from the width: a cardWidth of 284 gives 284 * 173 / 142 =
                // 346.
                int cardHeight = cardWidth * 173 / 142;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.backgroundBlock.getLayoutParams();
                cardLayoutParams.width = cardWidth;
                cardLayoutParams.height = cardHeight;

                int cardMargin = ScreenUtils.scaleToHeight(10);
                cardLayoutParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);

                int headerHeight = ScreenUtils.scaleToHeight(41);
                cardLayoutParams = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                cardLayoutParams.height = headerHeight;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int ivBaseWidth = 60;
                int ivBaseHeight = 91;

                int ivWidth = ScreenUtils.scaleToHeight(ivBaseWidth);
                int ivHeight = ivWidth * ivBaseHeight / ivBaseWidth;

                blindLayoutParams = (LinearLayout.LayoutParams) holder.blind1.getLayoutParams();
                blindLayoutParams.width = ivWidth;
                blindLayoutParams.height = ivHeight;
                // Same gap rule by width: an ivWidth of 120 gives 120 * 3 / 60 = 6.
                blindLayoutParams.rightMargin = ivWidth * 3 / ivBaseWidth;

                ivWidth = ScreenUtils.scaleToHeight(ivBaseWidth);
                ivHeight = ivWidth * ivBaseHeight / ivBaseWidth;

                blindLayoutParams = (LinearLayout.LayoutParams) holder.blind2.getLayoutParams();
                blindLayoutParams.width = ivWidth;
                blindLayoutParams.height = ivHeight;

                int adsBgWidth = 142;
                int adsBgHeight = 38;

                int adsWidth = ScreenUtils.scaleToHeight(adsBgWidth);
                int adsHeight = adsWidth * adsBgHeight / adsBgWidth;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                cardLayoutParams.width = adsWidth;
                cardLayoutParams.height = adsHeight;

                cardLayoutParams = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                cardLayoutParams.setMargins(ScreenUtils.scaleToHeight(15), 0, 0, ScreenUtils.scaleToHeight(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int cardBottomMargin = ScreenUtils.scaleToHeight(16);
                cardLayoutParams = (FrameLayout.LayoutParams) holder.blindCard.getLayoutParams();
                cardLayoutParams.bottomMargin = cardBottomMargin;
            }

            // The header shows the card number, not the position, so after the removal above
            // position 2 is labelled 4.
            holder.header.setText("" + getCard(position).getNumber());

            holder.background.setVisibility(View.INVISIBLE);

            holder.blindCard.setVisibility(View.VISIBLE);
            // King image on the left, ace on the right; a missing king drawable resolves to id 0
            // here.
            holder.blind1.setImageResource(getCard(position).getKingImageRes());
            holder.blind2.setImageResource(getCard(position).getAceImageRes());

            // Still locked: show how many ad views are left to unlock it
            if (!GamePreferences.getBoolFlag(getCard(position).getAceImageName()) && GamePreferences.getIntByKey(getCard(position).getAceImageName()) != ScreenUtils.cardFaceUnlockVideos[position]) {
                holder.adsBackground.setVisibility(View.VISIBLE);
                // Shows the remaining watches as threshold minus watched count; a threshold of 3
                // with 1 watched gives "X 2".
                holder.adsCount.setText("X " + (ScreenUtils.cardFaceUnlockVideos[position] - GamePreferences.getIntByKey(getCard(position).getAceImageName())));
            } else {
                holder.adsBackground.setVisibility(View.GONE);
            }

            // Every item is bound again after selectCard calls notifyDataSetChanged, so exactly
            // the item matching the stored number shows the selected frame and header.
            if (getCard(position).isSelected()) {
                holder.selectedBlock.setVisibility(View.VISIBLE);
                holder.header.setBackgroundResource(R.drawable.iv_theme_header_selected);
            } else {
                holder.selectedBlock.setVisibility(View.INVISIBLE);
                holder.header.setBackgroundResource(R.drawable.iv_theme_header_deselected);
            }
            // A new listener is attached on every bind so it carries the position of the item this
            // holder now shows.
            holder.itemView.setOnClickListener(new CardFaceClickListener(this, position));
        }

        final void selectCard(int position) {
            // Saving the number before notifyDataSetChanged matters because onBindViewHolder reads
            // the selection back from preferences.
            GamePreferences.setCcfi(getCard(position).getNumber());
            notifyDataSetChanged();

            // Any exception while sending, such as the static handler being null, is printed and
            // ignored, so the saved selection stands even without a redraw.
            try {
                Message msg = new Message();
                msg.what = 0;
                PlayingSolitaire.redrawHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final CardFaceItem getCard(int position) {
            // No bounds check; callers pass positions from binding or from a listener created
            // during binding, which stay below items.size().
            return items.get(position);
        }

        /**
         * Looks up the item's child views once per holder so binding only resizes and fills them.
         */
        public class CardFaceViewHolder extends RecyclerView.ViewHolder {
            FrameLayout backgroundBlock;
            ImageView deselectedBlock;
            ImageView background;
            ImageView blind1;
            ImageView blind2;
            ImageView selectedBlock;
            TextView header;
            FrameLayout adsBackground;
            TextView adsCount;
            LinearLayout blindCard;

            public CardFaceViewHolder(View itemView) {
                super(itemView);

                backgroundBlock = itemView.findViewById(R.id.frmBackgroundBlock);
                deselectedBlock = itemView.findViewById(R.id.ivDeselectedBlock);
                background = itemView.findViewById(R.id.ivBackground);
                blind1 = itemView.findViewById(R.id.ivBlind1);
                blind2 = itemView.findViewById(R.id.ivBlind2);
                selectedBlock = itemView.findViewById(R.id.ivSelectedBlock);
                header = itemView.findViewById(R.id.tvHeader);
                blindCard = itemView.findViewById(R.id.linBlindCard);
                adsBackground = itemView.findViewById(R.id.frmAdsBg);
                adsCount = itemView.findViewById(R.id.tvAdsCount);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reapplies the saved language to the activity each time this screen is paused.
        GamePreferences.applyLocale(requireActivity(), GamePreferences.getLanguage());
    }

    /**
     * The dialog cannot be closed by back or outside taps; it stays open until a reward arrives or
     * the negative button is pressed.
     */
    final void showWatchVideoDialog(String message, String title, ActionCallback callback) {
        AlertDialog confirmDialog = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(ScreenUtils.activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);

                        // The callback runs only from onRewarded; if the video ends without a
                        // reward, nothing is counted and the dialog stays open.
                        GamePreferences.getInstance().adManager.showRewardedVideo(new AdListener2() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                if (callback != null) {
                                    callback.onComplete();
                                }

                                // Dismisses after the callback, so by then the card may already be
                                // selected and the grid rebound.
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setNegativeButton(ScreenUtils.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);

                        dialog.dismiss();
                    }
                }).create();

        // Skips showing when the activity is finishing, avoiding a window attached to a closing
        // activity.
        if (!ScreenUtils.activity.isFinishing() && !confirmDialog.isShowing()) {
            // Showing the window while it cannot take focus, copying the activity's system UI
            // visibility onto it, then clearing the flag keeps the activity's system bar state,
            // such as immersive mode, from being reset when the dialog appears.
            confirmDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            confirmDialog.show();
            confirmDialog.getWindow().getDecorView().setSystemUiVisibility(
                    ScreenUtils.activity.getWindow().getDecorView().getSystemUiVisibility());
            confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            ScreenUtils.activity.overridePendingTransition(R.anim.scale_alpha_in, 0);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeLayout(rootView);
        } else {
            setupPortraitLayout(rootView);
        }

    }
}
