/*
 * Shows a grid of card backs in which the player can choose a back, unlock a locked back by
 * watching rewarded videos, or pick a gallery photo to use as the back. The grid setup methods
 * build the shared cards list: item 0 is the gallery tile, item 1 is the photo card when
 * GamePreferences.getIfgb() is non-empty, and the rest are numbered iv_blind_card_N drawables.
 * CardBackAdapter binds each item, sizing views with ScreenUtils and reading unlock counts and the
 * current choice from GamePreferences. CardClickListener turns a tap into a selection, an ad
 * prompt through showAdDialog, or the gallery flow. A gallery pick goes through galleryLauncher to
 * a crop activity, and onResume adds the photo card once getIfgb() is non-empty.
 */
package com.brasanex.solitaire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import utility.ActionCallback;
import listeners.AdListener2;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class CardBackFragment extends Fragment {

    /**
     * Shared by every adapter the grid setup methods create, and changed by onResume. Positions in
     * this list are the adapter positions used to index ScreenUtils.cardBackUnlockVideos, so
     * inserting at index 1 shifts that indexing for every later back.
     */
    private final ArrayList<CardItem> cards = new ArrayList<>();
    /**
     * Kept so that onConfigurationChanged can rebuild the grid inside the same inflated layout.
     */
    View rootView;
    /**
     * Static crop output size. galleryLauncher overwrites these with 98 and 148, twice the
     * starting values, before passing them to the crop activity.
     */
    private static int cropWidth = 49;
    private static int cropHeight = 74;

    private String mParam1;
    private String mParam2;

    /**
     * Gets a new adapter on each grid setup. onResume treats a non-null view and adapter as proof
     * that the grid exists.
     */
    private RecyclerView recyclerView;

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * registration before the fragment is started. The grant result is passed to
     * onGalleryPermissionResult.
     */
    final ActivityResultLauncher<String> galleryPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                onGalleryPermissionResult(isGranted);
            });

    /**
     * Receives the pick started by openGallery and hands the chosen image's URI to the crop
     * activity, together with a fixed output size, shape 0 and the output file name.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a successful pick that carries data goes on to the crop step. A
                    // cancelled pick clears ScreenUtils.imagePickInProgress again.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (result.getData() != null) {
                            ScreenUtils.imagePickInProgress = true;
                            Uri uri = null;
                            if (result.getData() != null) {
                                uri = result.getData().getData();
                            }
                            // Started with startActivity, so the crop result never returns to this
                            // fragment. onResume later checks GamePreferences.getIfgb() to decide
                            // whether to add the photo card.
                            Intent cropImage = new Intent(getActivity(), ZoomCropImageActivityBlindCard.class);
                            cropImage.putExtra("INTENT_EXTRA_URI", uri);
                            cropWidth = 98;
                            cropHeight = 148;
                            cropImage.putExtra("INTENT_EXTRA_OUTPUT_WIDTH", cropWidth);
                            cropImage.putExtra("INTENT_EXTRA_OUTPUT_HEIGHT", cropHeight);
                            cropImage.putExtra("INTENT_EXTRA_CROP_SHAPE", 0);
                            cropImage.putExtra("INTENT_EXTRA_FILE_NAME", "cropped_blind_card.png");
                            startActivity(cropImage);
                        }
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        ScreenUtils.imagePickInProgress = false;
                    }
                }
            }
    );

    /**
     * Shows a prompt that offers a rewarded video. The callback, which may be null, runs only when
     * the ad manager reports a reward through onRewarded, and the dialog is dismissed after it.
     * The cancel button only plays the click sound and dismisses.
     */
    final void showAdDialog(String strMessage, String strTitle, ActionCallback callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light_Dialog));

        // Because the dialog is not cancelable, back presses and outside taps leave it open, and
        // only its buttons or a reward close it.
        final AlertDialog dialog = builder
                .setTitle(strTitle)
                .setCancelable(false)
                .setMessage(strMessage)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(ScreenUtils.activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);
                        GamePreferences.getInstance().adManager.showRewardedVideo(new AdListener2(){
                            @Override
                            public void onRewarded() {
                                super.onRewarded();

                                if (callback != null)
                                    callback.onComplete();

                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setNegativeButton(ScreenUtils.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);
                        dialog.dismiss();
                    }
                })
                .create();

        // Nothing is shown while ScreenUtils.activity is finishing, because adding a window to a
        // finishing activity can fail.
        if (!ScreenUtils.activity.isFinishing() && !dialog.isShowing())
        {
            // The window is non-focusable while it is first shown, so it doesn't take focus before
            // it copies the activity's system UI visibility. Clearing the flag afterwards lets the
            // dialog take focus for its buttons.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Show the dialog
            dialog.show();

            // Apply the system UI visibility flags to the dialog
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    ScreenUtils.activity.getWindow().getDecorView().getSystemUiVisibility()
            );

            // Clear the not focusable flag from the window
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            ScreenUtils.activity.overridePendingTransition(R.anim.scale_alpha_in,0);
        }
    }

    /**
     * Continues to the gallery only when storage access was granted. Otherwise a short toast tells
     * the player, and no pick starts.
     */
    private void onGalleryPermissionResult(Boolean isGranted) {
        if (isGranted) {
            openGallery();
        } else {
            Toast.makeText(getActivity(), "Permission of gallery is not granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result arrives in galleryLauncher. ScreenUtils.imagePickInProgress stays true unless the pick is
     * cancelled.
     */
    final void openGallery() {
        ScreenUtils.imagePickInProgress = true;
        // ACTION_PICK on the external images collection, limited to image MIME types.
        Intent pickGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickGallery.setType("image/*");
        galleryLauncher.launch(pickGallery);
    }

    /**
     * Binds the shared cards list into grid tiles. One tile layout serves three roles: the gallery
     * tile at position 0, the photo card at position 1 when present, and a pair of drawable backs
     * everywhere else.
     */
    class CardBackAdapter extends RecyclerView.Adapter<CardBackAdapter.CardBackViewHolder> {

        ArrayList<CardItem> cardList;
        /**
         * Scratch references reused while onBindViewHolder resizes views. They carry no state from
         * one bind to the next.
         */
        LinearLayout.LayoutParams lp;
        FrameLayout.LayoutParams fl;

        /**
         * One debounce time shared by the listener of every tile, so two quick taps on different
         * tiles still count as one.
         */
        long lastClickTime = 0;

        public CardBackAdapter(ArrayList<CardItem> cardList) {
            this.cardList = cardList;
        }

        /**
         * Returns item 1. Its name is empty only when it is the photo card, and callers use that
         * test to choose between position-1 and position-2 indexing. The list must hold at least
         * two items.
         */
        final CardItem getBlindCardItem()
        {
            return cardList.get(1);
        }

        /**
         * Stores the choice as the number of the back's drawable. With a photo, iv_blind_card_3
         * sits at position 4 and stores 4-1 = 3. Without one, it sits at position 3 and stores 3.
         * The method then empties the value that a photo tap fills with getIfgb(), records the
         * name that CardItem.isSelected compares against, rebinds all tiles and asks the game
         * screen to redraw.
         */
        final void selectCard(int position)
        {
            if (!GamePreferences.getIfgb().equals("")) {
                GamePreferences.setCcbiAndCardback(position - 1, true);
            }
            else {
                GamePreferences.setCcbiAndCardback(position, true);
            }
            GamePreferences.setCbcAndCardback("", true);
            GamePreferences.setCcb(getCard(position).getName());
            notifyDataSetChanged();

            // An exception from reaching PlayingSolitaire.redrawHandler, for example a null
            // handler, is only printed. The selection is already saved by then.
            try {
                Message m = new Message();
                m.what = 0;
                PlayingSolitaire.redrawHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds every view that the binder resizes or fills, looked up once for each inflated
         * item_card_back layout.
         */
        public class CardBackViewHolder extends RecyclerView.ViewHolder {

            FrameLayout backgroundBlock;
            ImageView deselectedBlock;
            ImageView background;
            ImageView blind1;
            ImageView blind2;
            ImageView gallery1;
            ImageView gallery2;
            FrameLayout blindFrame1;
            FrameLayout blindFrame2;
            ImageView selectedBlock;
            TextView header;
            LinearLayout blindCardContainer;
            FrameLayout adsBackground;
            TextView adsCount;


            public CardBackViewHolder(@NonNull View itemView) {
                super(itemView);

                backgroundBlock = itemView.findViewById(R.id.frmBackgroundBlock);
                deselectedBlock = itemView.findViewById(R.id.ivDeselectedBlock);
                background = itemView.findViewById(R.id.ivBackground);
                blind1 = itemView.findViewById(R.id.ivBlind1);
                blind2 = itemView.findViewById(R.id.ivBlind2);
                gallery1 = itemView.findViewById(R.id.ivGallery1);
                gallery2 = itemView.findViewById(R.id.ivGallery2);
                blindFrame1 = itemView.findViewById(R.id.frmBlind1);
                blindFrame2 = itemView.findViewById(R.id.frmBlind2);
                selectedBlock = itemView.findViewById(R.id.ivSelectedBlock);
                header = itemView.findViewById(R.id.tvHeader);
                blindCardContainer = itemView.findViewById(R.id.linBlindCard);
                adsBackground = itemView.findViewById(R.id.frmAdsBg);
                adsCount = itemView.findViewById(R.id.tvAdsCount);
            }
        }

        @NonNull
        @Override
        public CardBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_card_back, parent, false);

            return new CardBackViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull CardBackViewHolder holder, int position) {
            // In landscape, each size starts from ScreenUtils.scaleToBase of a height and keeps
            // the width in proportion. Portrait does the reverse with scaleToHeight of a width.
            // For example, if scaleToBase(173) gave 346, the block would be 346 high and
            // 142*346/173 = 284 wide, with integer division.
            if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int bgBlockHeight = ScreenUtils.scaleToBase(173);
                fl = (FrameLayout.LayoutParams) holder.backgroundBlock.getLayoutParams();
                fl.height = bgBlockHeight;
                fl.width = 142 * bgBlockHeight / 173;

                int bgBlockMargin = ScreenUtils.scaleToBase(10);
                fl.setMargins(bgBlockMargin, bgBlockMargin, bgBlockMargin, bgBlockMargin);

                int headerHeight = ScreenUtils.scaleToBase(41);
                fl = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                fl.height = headerHeight;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int blindH = ScreenUtils.scaleToBase(91);
                lp = (LinearLayout.LayoutParams) holder.blindFrame1.getLayoutParams();
                lp.height = blindH;
                // Blind-card frames keep a 60:91 ratio, and the first frame gets a gap of 3/91 of
                // its height. A height of 182 gives a width of 120 and a gap of 6.
                lp.width = 60 * blindH / 91;
                lp.rightMargin = 3 * blindH / 91;

                blindH = ScreenUtils.scaleToBase(91);
                lp = (LinearLayout.LayoutParams) holder.blindFrame2.getLayoutParams();
                lp.height = blindH;
                lp.width = 60 * blindH / 91;

                int galleryMargin = ScreenUtils.scaleToBase(2);
                fl = (FrameLayout.LayoutParams) holder.gallery1.getLayoutParams();
                fl.setMargins(galleryMargin, galleryMargin, galleryMargin, galleryMargin);

                galleryMargin = ScreenUtils.scaleToBase(2);
                fl = (FrameLayout.LayoutParams) holder.gallery2.getLayoutParams();
                fl.setMargins(galleryMargin, galleryMargin, galleryMargin, galleryMargin);

                int adsBgH = ScreenUtils.scaleToBase(38);
                fl = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                fl.height = adsBgH;
                // The ad badge keeps a 142:38 ratio, so it spans the block's width at a height of
                // 38 base units.
                fl.width = 142 * adsBgH / 38;

                fl = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                fl.setMargins(ScreenUtils.scaleToBase(15), 0, 0, ScreenUtils.scaleToBase(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int blindCardMarginB = ScreenUtils.scaleToBase(16);
                fl = (FrameLayout.LayoutParams) holder.blindCardContainer.getLayoutParams();
                fl.bottomMargin = blindCardMarginB;
            }
            else {
                // Same proportions as the landscape branch, driven by width. If scaleToHeight(142)
                // gave 284, the height would be 173*284/142 = 346.
                int bgBlockWidth = ScreenUtils.scaleToHeight(142);
                fl = (FrameLayout.LayoutParams) holder.backgroundBlock.getLayoutParams();
                fl.width = bgBlockWidth;
                fl.height = 173 * bgBlockWidth / 142;

                int bgBlockMargin = ScreenUtils.scaleToHeight(10);
                fl.setMargins(bgBlockMargin, bgBlockMargin, bgBlockMargin, bgBlockMargin);

                int headerHeight = ScreenUtils.scaleToHeight(41);
                fl = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                fl.height = headerHeight;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int blindW = ScreenUtils.scaleToHeight(60);
                lp = (LinearLayout.LayoutParams) holder.blindFrame1.getLayoutParams();
                lp.width = blindW;
                lp.height = 91 * blindW / 60;
                lp.rightMargin = 3 * blindW / 60;

                blindW = ScreenUtils.scaleToHeight(60);
                lp = (LinearLayout.LayoutParams) holder.blindFrame2.getLayoutParams();
                lp.width = blindW;
                lp.height = 91 * blindW / 60;

                int galleryMargin = ScreenUtils.scaleToHeight(2);
                fl = (FrameLayout.LayoutParams) holder.gallery1.getLayoutParams();
                fl.setMargins(galleryMargin, galleryMargin, galleryMargin, galleryMargin);

                galleryMargin = ScreenUtils.scaleToHeight(2);
                fl = (FrameLayout.LayoutParams) holder.gallery2.getLayoutParams();
                fl.setMargins(galleryMargin, galleryMargin, galleryMargin, galleryMargin);

                int adsBgWidth = ScreenUtils.scaleToHeight(142);
                fl = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                fl.width = adsBgWidth;
                fl.height = 38 * adsBgWidth / 142;

                fl = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                fl.setMargins(ScreenUtils.scaleToHeight(15), 0, 0, ScreenUtils.scaleToHeight(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                int blindCardMarginB = ScreenUtils.scaleToHeight(16);
                fl = (FrameLayout.LayoutParams) holder.blindCardContainer.getLayoutParams();
                fl.bottomMargin = blindCardMarginB;
            }

            // The ad badge shows how many more videos a locked back needs: cardBackUnlockVideos[index]
            // minus the count already watched. The index is position-1 without a photo card and
            // position-2 with one, so the first built-in back always reads cardBackUnlockVideos[0].
            if (position != 0) {

                if(!getBlindCardItem().getName().equals(""))
                {
                    if(!GamePreferences.getBoolFlag(getCard(position).getName())) {
                        // For example, if cardBackUnlockVideos[2] were 3 and the player had
                        // watched 1 video for the back at position 3, the badge would read X 2. It
                        // hides once the stored count equals the target or the unlock flag is set.
                        if (GamePreferences.getIntByKey(getCard(position).getName()) != ScreenUtils.cardBackUnlockVideos[position - 1]) {
                            holder.adsBackground.setVisibility(View.VISIBLE);
                            holder.adsCount.setText("X " + (ScreenUtils.cardBackUnlockVideos[position - 1] - GamePreferences.getIntByKey(getCard(position).getName())));
                        } else {
                            holder.adsBackground.setVisibility(View.GONE);
                        }
                    }
                    else
                        holder.adsBackground.setVisibility(View.GONE);
                }
                else
                    if(position != 1) {
                        // With a photo card at item 1, that card is never locked, so only
                        // positions 2 and later check unlock state.
                        if(!GamePreferences.getBoolFlag(getCard(position).getName())) {
                            if (GamePreferences.getIntByKey(getCard(position).getName()) != ScreenUtils.cardBackUnlockVideos[position - 2]) {
                                holder.adsBackground.setVisibility(View.VISIBLE);
                                holder.adsCount.setText("X " + (ScreenUtils.cardBackUnlockVideos[position - 2] - GamePreferences.getIntByKey(getCard(position).getName())));
                            } else {
                                holder.adsBackground.setVisibility(View.GONE);
                            }
                        }
                        else
                            holder.adsBackground.setVisibility(View.GONE);
                    }
                    else
                        holder.adsBackground.setVisibility(View.GONE);
            }
            else
                holder.adsBackground.setVisibility(View.GONE);

            // The gallery tile shows one full image and hides the pair of blind cards.
            if (position == 0) {
                holder.header.setText("Gallery");
                holder.background.setImageResource(getCard(position).getDrawableResId());

                // Visible card
                holder.background.setVisibility(View.VISIBLE);

                // Invisible cards
                holder.blindCardContainer.setVisibility(View.INVISIBLE);

            } else {
                // The header is the adapter position, so with a photo card present the tile for
                // iv_blind_card_1 is labelled 2.
                holder.header.setText("" + (position));

                // Invisible card
                holder.background.setVisibility(View.INVISIBLE);

                // Visible cards
                holder.blindCardContainer.setVisibility(View.VISIBLE);

            }

            // The photo card shows the picked image from the URI string in getIfgb() in both
            // gallery views, over blank card art.
            if (position == 1 && getCard(position).isPhoto()) {
                // Visible card
                holder.gallery1.setVisibility(View.VISIBLE);
                holder.gallery2.setVisibility(View.VISIBLE);

                holder.blind1.setImageResource(R.drawable.iv_blind_card_blank);
                holder.blind2.setImageResource(R.drawable.iv_blind_card_blank);

                // Set image from gallery
                Uri uri = Uri.parse(GamePreferences.getIfgb());
                holder.gallery1.setImageURI(uri);
                holder.gallery2.setImageURI(uri);

            } else {
                // Invisible card
                holder.gallery1.setVisibility(View.INVISIBLE);
                holder.gallery2.setVisibility(View.INVISIBLE);

                // Every other tile shows the drawable named after the card. This includes position
                // 0, whose blind-card container is hidden.
                holder.blind1.setImageResource(getCard(position).getDrawableResId());
                holder.blind2.setImageResource(getCard(position).getDrawableResId());
            }

            // isCardback() picks the highlight rule. When it is false, only the photo card at
            // position 1 is highlighted. When it is true, the highlighted tile is the one whose
            // name equals GamePreferences.getCcb().
            if (!GamePreferences.isCardback() && position == 1 && getCard(position).isPhoto()) {
                holder.selectedBlock.setVisibility(View.VISIBLE);
                holder.header.setBackgroundResource(R.drawable.iv_theme_header_selected);
            }
            else {
                if (GamePreferences.isCardback()) {
                    if (getCard(position).isSelected()) {
                        // Visible card
                        holder.selectedBlock.setVisibility(View.VISIBLE);
                        holder.header.setBackgroundResource(R.drawable.iv_theme_header_selected);

                    } else {
                        // Invisible card
                        holder.selectedBlock.setVisibility(View.INVISIBLE);
                        holder.header.setBackgroundResource(R.drawable.iv_theme_header_deselected);

                    }
                } else {
                    // Invisible card
                    holder.selectedBlock.setVisibility(View.INVISIBLE);
                    holder.header.setBackgroundResource(R.drawable.iv_theme_header_deselected);
                }
            }

            // A new listener captures the position of this bind. Every change to the list or the
            // choice is followed by notifyDataSetChanged, so tiles are rebound with their current
            // positions.
            holder.itemView.setOnClickListener(new CardClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        CardItem getCard(int pos) {
            return cardList.get(pos);
        }

        /**
         * Handles a tap on one tile. The position captured at bind time chooses the path: the
         * gallery flow at 0, the photo selection, or select-or-unlock for a drawable back.
         */
        class CardClickListener implements View.OnClickListener {

            final CardBackAdapter adapter;
            final int position;

            CardClickListener(CardBackAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                long timeNow = SystemClock.elapsedRealtime();
                // Taps within 500 ms of the last accepted tap on any tile are dropped. This also
                // keeps a double tap from opening two ad prompts.
                if ((timeNow - adapter.lastClickTime) < 500) {
                    return;
                }
                adapter.lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getActivity()).playSound(SoundManager.soundBtnClick);
                if (position != 0) {
                    // Same test as in onBindViewHolder: if item 1 has a name, there is no photo
                    // card, and unlock counts are indexed by position-1.
                    if(!adapter.getBlindCardItem().getName().equals(""))
                    {
                        if(!GamePreferences.getBoolFlag(adapter.getCard(position).getName())) {
                            // The back is still locked until the watched count equals its
                            // cardBackUnlockVideos entry.
                            if (GamePreferences.getIntByKey(adapter.getCard(position).getName()) != ScreenUtils.cardBackUnlockVideos[position - 1]) {

                                // The callback runs once per rewarded video and adds one to the
                                // count stored under the card's name. Only when that count reaches
                                // the target is the back flagged as unlocked and selected. For
                                // example, with a target of 2, the first reward stores 1 and the
                                // back stays locked and unselected. A second tap and reward stores
                                // 2, sets the flag and selects the back.
                                showAdDialog(getActivity().getResources().getString(R.string.watchVideoAdToGetCardBack), getActivity().getResources().getString(R.string.theme), new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        String tempName = adapter.getCard(position).getName();
                                        GamePreferences.setIntByKey(tempName, GamePreferences.getIntByKey(adapter.getCard(position).getName()) + 1);

                                        if (GamePreferences.getBoolFlag(adapter.getCard(position).getName()) || GamePreferences.getIntByKey(adapter.getCard(position).getName()) == ScreenUtils.cardBackUnlockVideos[position - 1]) {
                                            GamePreferences.setBoolFlag(adapter.getCard(position).getName(), true);

                                            adapter.selectCard(position);
                                        }
                                    }
                                });
                            } else {
                                // Enough videos have already been watched, so the back is selected
                                // without another ad.
                                adapter.selectCard(position);
                            }
                        }
                        else
                            adapter.selectCard(position);
                    }
                    else
                        if(position != 1) {
                            // Same unlock flow as above, but with a photo card at item 1 the
                            // cardBackUnlockVideos index shifts to position-2.
                            if(!GamePreferences.getBoolFlag(adapter.getCard(position).getName())) {
                                if (GamePreferences.getIntByKey(adapter.getCard(position).getName()) != ScreenUtils.cardBackUnlockVideos[position - 2]) {
                                    // The target is cardBackUnlockVideos[position - 2] here, both
                                    // in the locked test and in the unlock check after a reward.
                                    showAdDialog(getActivity().getResources().getString(R.string.watchVideoAdToGetCardBack), getActivity().getResources().getString(R.string.theme), new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            String tempName = adapter.getCard(position).getName();
                                            GamePreferences.setIntByKey(tempName, GamePreferences.getIntByKey(adapter.getCard(position).getName()) + 1);

                                            if (GamePreferences.getBoolFlag(adapter.getCard(position).getName()) || GamePreferences.getIntByKey(adapter.getCard(position).getName()) == ScreenUtils.cardBackUnlockVideos[position - 2]) {
                                                GamePreferences.setBoolFlag(adapter.getCard(position).getName(), true);

                                                adapter.selectCard(position);
                                            }
                                        }
                                    });
                                } else {
                                    adapter.selectCard(position);
                                }
                            }
                            else
                                adapter.selectCard(position);
                        }
                        else {
                            // Tapping the photo card stores index -1, copies the photo's URI
                            // string from getIfgb() into the chosen-back setting and empties
                            // getCcb(), so no drawable tile stays highlighted. The grid then
                            // rebinds and the game redraws, as in selectCard.
                            GamePreferences.setCcbiAndCardback(-1, false);
                            GamePreferences.setCbcAndCardback(GamePreferences.getIfgb(), false);
                            GamePreferences.setCcb("");
                            adapter.notifyDataSetChanged();

                            try {
                                Message m = new Message();
                                m.what = 0;
                                PlayingSolitaire.redrawHandler.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                } else {
                    // From API 29 the picker needs no storage permission (and WRITE_EXTERNAL_STORAGE
                    // is never granted), so it opens at once; before that, only after
                    // WRITE_EXTERNAL_STORAGE is granted. Otherwise the request result decides in
                    // onGalleryPermissionResult.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        openGallery();
                    } else {
                        galleryPermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }

    }

    /**
     * One tile in the grid. Its name is both the drawable resource name and the key under which
     * GamePreferences stores the card's unlock count and flag. The photo card uses an empty name
     * with hasPhoto true.
     */
    class CardItem {
        private String name;
        private boolean hasPhoto;

        public CardItem(String name, boolean hasPhoto) {
            this.name = name;
            this.hasPhoto = hasPhoto;
        }

        /**
         * The photo card's empty name also matches after a photo tap empties getCcb().
         * onBindViewHolder applies this test only when isCardback() is true.
         */
        public boolean isSelected() {
            return name.equals(GamePreferences.getCcb());
        }

        public Boolean isPhoto() {
            return hasPhoto;
        }

        /**
         * Looks up the drawable by name at run time. Resources.getIdentifier returns 0 when no
         * such drawable exists, and the grid setup stops adding backs at that point.
         */
        public int getDrawableResId() {
            return getResources().getIdentifier(
                    name,
                    "drawable",
                    getActivity().getPackageName()
            );
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Builds cards when needed, attaches a new two-column adapter, then scrolls to the current
     * choice. The list is filled only while it has fewer than maxItems entries, 36 with a photo
     * and 35 without, so a later call that finds the list at that size skips the build.
     */
    private void setupPortraitGrid(View rootView) {
        int maxItems = !GamePreferences.getIfgb().equals("") ? 36 : 35;

        if (cards.size() < maxItems) {

            cards.add(new CardItem("gallery_image", false)); // extra card for gallery

            if(!GamePreferences.getIfgb().equals(""))
                cards.add(new CardItem("", true)); // extra card for the gallery photo


            // Adds backs while iv_blind_card_N exists. N is the list size minus the photo card if
            // there is one. Without a photo the list holds 1 item, so the first name is
            // iv_blind_card_1. With a photo it holds 2, and N = 2-1 = 1 as well.
            while (getResources().getIdentifier("iv_blind_card_" + ((GamePreferences.getIfgb().equals("")) ? cards.size() : cards.size() - 1), "drawable", getActivity().getPackageName()) != 0) {
                cards.add(new CardItem("iv_blind_card_" + ((GamePreferences.getIfgb().equals("")) ? cards.size() : cards.size() - 1), false));
            }
        }


        Log.d("__TEST__", "setData: " + cards.size());

        recyclerView = rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));

        CardBackAdapter cardBackAdapter = new CardBackAdapter(cards);

        recyclerView.setAdapter(cardBackAdapter);

        // Scrolls to the photo card when isCardback() is false. Otherwise it scrolls to the first
        // tile whose name matches the stored choice. With no match, the grid stays at the top.
        for (int i = 0; i < cards.size(); i++) {

            if (!GamePreferences.isCardback()) {

                if (i == 1 && cards.get(i).isPhoto()) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            } else if (GamePreferences.isCardback()) {
                if (cards.get(i).isSelected()) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Same as setupPortraitGrid, including the build guard and the scroll, except that the grid
     * has four columns.
     */
    private void setupLandscapeGrid(View rootView) {
        int maxItems = !GamePreferences.getIfgb().equals("") ? 36 : 35;

        if (cards.size() < maxItems) {

            cards.add(new CardItem("gallery_image", false)); // extra card for gallery

            if(!GamePreferences.getIfgb().equals(""))
                cards.add(new CardItem("", true)); // extra card for the gallery photo


            while (getResources().getIdentifier("iv_blind_card_" + ((GamePreferences.getIfgb().equals("")) ? cards.size() : cards.size() - 1), "drawable", getActivity().getPackageName()) != 0) {
                cards.add(new CardItem("iv_blind_card_" + ((GamePreferences.getIfgb().equals("")) ? cards.size() : cards.size() - 1), false));
            }
        }


        Log.d("__TEST__", "setData: " + cards.size());

        recyclerView = rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));

        CardBackAdapter cardBackAdapter = new CardBackAdapter(cards);

        recyclerView.setAdapter(cardBackAdapter);

        for (int i = 0; i < cards.size(); i++) {

            if (!GamePreferences.isCardback()) {

                if (i == 1 && cards.get(i).isPhoto()) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            } else if (GamePreferences.isCardback()) {
                if (cards.get(i).isSelected()) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Reapplies the stored language. If a photo has been recorded since the list was built, it
     * adds the photo card at index 1, which shifts every later back by one position and switches
     * their unlock indexing to position-2.
     */
    @Override
    public void onResume() {
        super.onResume();

        GamePreferences.applyLocale(requireActivity(), GamePreferences.getLanguage());

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Put the gallery photo card back in front once a photo has been picked
            if (!GamePreferences.getIfgb().equals("") && !cards.get(1).isPhoto())
                cards.add(1, new CardItem("", true));

            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the grid for the new orientation with a new adapter over the same cards list,
     * inside the rootView kept from onCreateView.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration configuration = getActivity().getResources().getConfiguration();

        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setupLandscapeGrid(rootView);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                setupPortraitGrid(rootView);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Every orientation other than landscape, including an undefined one, gets the portrait grid
     * with two columns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_card_back, container, false);
        Configuration configuration = getActivity().getResources().getConfiguration();

        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setupLandscapeGrid(rootView);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
            default:
                setupPortraitGrid(rootView);

                break;
        }
        return rootView;
    }

}
