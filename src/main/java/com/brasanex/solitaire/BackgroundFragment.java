package com.brasanex.solitaire;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utility.ActionCallback;
import listeners.AdListener2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class BackgroundFragment extends Fragment {
    /**
     * Inflated once in onCreateView and reused by onConfigurationChanged, which rebuilds the grid
     * inside it without inflating again.
     */
    View rootView;

    /**
     * Static, so shared by every instance of the fragment. galleryLauncher overwrites both with
     * screen sizes before each crop, so the defaults hold only until the first successful pick,
     * after which they keep the landscape pair.
     */
    private static int cropWidth = 720;  // Crop width
    private static int cropHeight = 1280;  // Crop height


    /*========== RecyclerView ==========*/
    private RecyclerView recyclerView;
    /**
     * Built once and kept for the fragment's lifetime: index 0 is the gallery tile (absent on API
     * 26), index 1 the custom tile when one exists, and the rest bundled backgrounds. Every
     * adapter created in the setup methods wraps this same list, so the custom tile that onResume
     * inserts shows up in the current adapter.
     */
    private final ArrayList<ThemeItem> themeItems = new ArrayList<>();


    /**
     * One grid entry. Its names are drawable resource names resolved on each call against the
     * enclosing fragment's resources, so the getters need the fragment attached to an activity.
     * The gallery and custom tiles carry empty landscape and portrait names, and the custom tile
     * also has an empty thumb name, which the adapter uses to recognize it.
     */
    class ThemeItem {
        private String landscapeName, portraitName, title;
        private String thumbName;
        private boolean custom;

        public ThemeItem(String thumbName, String landscapeName, String portraitName, boolean custom, String title) {
            this.thumbName = thumbName;
            this.landscapeName = landscapeName;
            this.portraitName = portraitName;
            this.custom = custom;
            this.title = title;
        }

        /**
         * Compares this tile's thumb name with the stored selected-background name, which
         * selectTheme sets to a bundled thumb name and the custom tap sets to the portrait custom
         * image string.
         */
        public boolean isSelected() {
            return thumbName.equals(GamePreferences.getCsBg());
        }

        public Boolean isCustom() {
            return custom;
        }

        public String getTitle() {
            return title;
        }

        /**
         * getIdentifier returns 0 when no drawable has the given name, which is what the empty
         * names of the gallery and custom tiles produce.
         */
        public int getLandscapeResId() {
            return getResources().getIdentifier(landscapeName, "drawable", getActivity().getPackageName());
        }

        public int getPortraitResId() {
            return getResources().getIdentifier(portraitName, "drawable", getActivity().getPackageName());
        }

        public int getThumbResId() {
            return getResources().getIdentifier(thumbName, "drawable", getActivity().getPackageName());
        }

        public String getName() {
            return thumbName;
        }
    }

    /**
     * Binds themeItems to tiles. adjustPosition maps list positions to the numbering where the
     * gallery tile is 0, and the presence of the custom tile is read from getSecondItem having an
     * empty name, so each index into backgroundUnlockVideos subtracts one more when the custom
     * tile is there.
     */
    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        ArrayList<ThemeItem> items;
        /**
         * Shared by all rows, so the 500 ms guard also blocks a quick tap on a different tile.
         */
        long lastClickTime = 0;
        /**
         * Scratch reference reused for each view's params during binding; it carries nothing from
         * one bind to the next.
         */
        FrameLayout.LayoutParams layoutParams;

        public BackgroundAdapter(ArrayList<ThemeItem> items) {
            this.items = items;
        }

        /**
         * Inflates without attaching to the parent, because RecyclerView adds the item view
         * itself.
         */
        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background,
                    parent, false));
        }


        /**
         * The click listener captures this bind-time position. That stays correct because every
         * list change in this class is followed by notifyDataSetChanged, which rebinds each row
         * and replaces its listener.
         */
        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Landscape fixes the tile height from scaleToBase and portrait fixes the width from
            // scaleToHeight; both keep the 142:173 ratio, so a scaled height of 346 gives a width
            // of 346 * 142 / 173 = 284.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int blockHeight = ScreenUtils.scaleToBase(173), blockWidth = blockHeight * 142 / 173;
                int margin = ScreenUtils.scaleToBase(10);

                layoutParams = (FrameLayout.LayoutParams) holder.blockFrame.getLayoutParams();
                layoutParams.height = blockHeight;
                layoutParams.width = blockWidth;
                layoutParams.setMargins(margin, margin, margin, margin);

                int height = ScreenUtils.scaleToBase(41);
                layoutParams = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                layoutParams.height = height;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                // Badge strip with a 142:38 ratio, for example a scaled height of 76 gives a width
                // of 76 * 142 / 38 = 284.
                blockHeight = ScreenUtils.scaleToBase(38);
                blockWidth = blockHeight * 142 / 38;
                layoutParams = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                layoutParams.height = blockHeight;
                layoutParams.width = blockWidth;

                layoutParams = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                layoutParams.setMargins(ScreenUtils.scaleToBase(15), 0, 0, ScreenUtils.scaleToBase(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToBase(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);
            } else {
                // Integer math truncates: a scaled width of 150 gives a height of 150 * 173 / 142
                // = 182, the 182.7 rounded down.
                int blockWidth = ScreenUtils.scaleToHeight(142), blockHeight = blockWidth * 173 / 142;
                int margin = ScreenUtils.scaleToHeight(10);

                layoutParams = (FrameLayout.LayoutParams) holder.blockFrame.getLayoutParams();
                layoutParams.width = blockWidth;
                layoutParams.height = blockHeight;
                layoutParams.setMargins(margin, margin, margin, margin);

                int height = ScreenUtils.scaleToHeight(41);
                layoutParams = (FrameLayout.LayoutParams) holder.header.getLayoutParams();
                layoutParams.height = height;
                holder.header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(15));
                holder.header.setTypeface(GamePreferences.getInstance().sfProBoldFont);

                blockWidth = ScreenUtils.scaleToHeight(142);
                blockHeight = blockWidth * 38 / 142;
                layoutParams = (FrameLayout.LayoutParams) holder.adsBackground.getLayoutParams();
                layoutParams.width = blockWidth;
                layoutParams.height = blockHeight;

                layoutParams = (FrameLayout.LayoutParams) holder.adsCount.getLayoutParams();
                layoutParams.setMargins(ScreenUtils.scaleToHeight(15), 0, 0, ScreenUtils.scaleToHeight(3));
                holder.adsCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleToHeight(20));
                holder.adsCount.setTypeface(GamePreferences.getInstance().sfProBoldFont);
            }

            // The gallery tile, adjusted position 0, never shows a badge. Other rows show one
            // while locked, meaning while their unlock flag is false and the stored video count
            // differs from their backgroundUnlockVideos value.
            if (adjustPosition(position) != 0) {
                // An empty name at list index 1 means the custom tile sits there, which shifts
                // every later row by one more.
                if (!getSecondItem().getName().equals("")) {
                    if (!GamePreferences.getBoolFlag(getItem(position).getName())) {
                        // Outside API 26 the gallery tile is item 0, so with no custom tile the
                        // backgroundUnlockVideos entry for a row is position - 1. On API 26 the gallery tile
                        // is gone and position already is that index. For example, position 3 off
                        // API 26 reads backgroundUnlockVideos[2], the number of rewarded videos that unlocks
                        // the row.
                        if (GamePreferences.getIntByKey(getItem(position).getName()) != ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position : position - 1]) {
                            holder.adsBackground.setVisibility(View.VISIBLE);
                            // Shows the videos still needed: a target of 3 with 1 already watched
                            // shows X 2.
                            holder.adsCount.setText("X " + (ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position : position - 1] - GamePreferences.getIntByKey(getItem(position).getName())));
                        } else {
                            holder.adsBackground.setVisibility(View.GONE);
                        }
                    } else {
                        holder.adsBackground.setVisibility(View.GONE);
                    }
                } else {
                    // The custom tile itself, adjusted position 1, is never locked.
                    if (adjustPosition(position) != 1) {
                        if (!GamePreferences.getBoolFlag(getItem(position).getName())) {
                            // With the custom tile at item 1, the backgroundUnlockVideos index drops by a
                            // further one, so position 3 off API 26 reads backgroundUnlockVideos[1].
                            if (GamePreferences.getIntByKey(getItem(position).getName()) != ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position - 1 : position - 2]) {
                                holder.adsBackground.setVisibility(View.VISIBLE);
                                holder.adsCount.setText("X " + (ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position - 1 : position - 2] - GamePreferences.getIntByKey(getItem(position).getName())));
                            } else {
                                holder.adsBackground.setVisibility(View.GONE);
                            }
                        } else {
                            holder.adsBackground.setVisibility(View.GONE);
                        }
                    } else {
                        holder.adsBackground.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.adsBackground.setVisibility(View.GONE);
            }

            // The custom tile shows the saved image for the current orientation, parsed from its
            // URI string, in background1; every other tile shows its thumb drawable in background.
            // Both visibilities are set on every bind because holders are reused across rows.
            if (adjustPosition(position) == 1 && getItem(position).isCustom()) {
                holder.background1.setVisibility(View.VISIBLE);
                holder.background.setVisibility(View.INVISIBLE);
                Uri uri;
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    uri = Uri.parse(GamePreferences.getBfgl());
                else
                    uri = Uri.parse(GamePreferences.getBfgp());
                holder.background1.setImageURI(uri);

            } else {
                holder.background1.setVisibility(View.INVISIBLE);
                holder.background.setVisibility(View.VISIBLE);
                holder.background.setImageResource(getItem(position).getThumbResId());

            }

            holder.header.setText(getItem(position).getTitle());

            // Highlight rule: while isBackground is true, the bundled tile whose name matches
            // getCsBg is marked; while it is false, only the custom tile at adjusted position 1
            // is. Each branch also resets the other state, since a recycled holder may still carry
            // a previous row's highlight.
            if (GamePreferences.isBackground() && !getItem(position).isCustom()) {
                if (getItem(position).isSelected()) {
                    holder.selectedBlock.setVisibility(View.VISIBLE);
                    holder.header.setBackgroundResource(R.drawable.iv_theme_header_selected);
                } else {
                    holder.selectedBlock.setVisibility(View.INVISIBLE);
                    holder.header.setBackgroundResource(R.drawable.iv_theme_header_deselected);
                }
            } else {
                if (!GamePreferences.isBackground() && adjustPosition(position) == 1 && getItem(position).isCustom()) {
                    holder.selectedBlock.setVisibility(View.VISIBLE);
                    holder.header.setBackgroundResource(R.drawable.iv_theme_header_selected);
                } else {
                    holder.selectedBlock.setVisibility(View.INVISIBLE);
                    holder.header.setBackgroundResource(R.drawable.iv_theme_header_deselected);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore repeated taps within 500 ms
                    long clickTime = SystemClock.elapsedRealtime() ;
                    if (clickTime - lastClickTime < 500)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(getActivity()).playSound(SoundManager.soundBtnClick);
                    if (adjustPosition(position) != 0) {
                        if (!getSecondItem().getName().equals("")) {
                            // Same lock test and backgroundUnlockVideos index as the badge in
                            // onBindViewHolder. The two must stay in step, or a row with a hidden
                            // badge would still ask for a video.
                            if (!GamePreferences.getBoolFlag(getItem(position).getName()) && GamePreferences.getIntByKey(getItem(position).getName()) != ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position : position - 1]) {
                                showWatchVideoDialog(getActivity().getResources().getString(R.string.watchVideoAdToGetBg), getActivity().getResources().getString(R.string.theme), new ActionCallback() {
                                    @Override
                                    public void onComplete() {
                                        // Each rewarded video adds one to the counter stored under
                                        // the row's name. The theme is applied only once the
                                        // counter reaches the row's backgroundUnlockVideos value, and from
                                        // then on the flag keeps it unlocked.
                                        GamePreferences.setIntByKey(getItem(position).getName(), GamePreferences.getIntByKey(getItem(position).getName()) + 1);
                                        if (GamePreferences.getBoolFlag(getItem(position).getName()) || GamePreferences.getIntByKey(getItem(position).getName()) == ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position : position - 1]) {
                                            GamePreferences.setBoolFlag(getItem(position).getName(), true);
                                            selectTheme(position);
                                        }
                                    }
                                });

                            } else {
                                // Already unlocked by flag or by reaching the count, so the theme
                                // is applied at once.
                                selectTheme(position);
                            }
                        } else {
                            if (adjustPosition(position) != 1) {
                                // Same lock test as above with the index lowered by one more for
                                // the custom tile, matching the badge branch in onBindViewHolder.
                                if (!GamePreferences.getBoolFlag(getItem(position).getName()) && GamePreferences.getIntByKey(getItem(position).getName()) != ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position - 1 : position - 2]) {
                                    showWatchVideoDialog(getActivity().getResources().getString(R.string.watchVideoAdToGetBg), getActivity().getResources().getString(R.string.theme), new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            GamePreferences.setIntByKey(getItem(position).getName(), GamePreferences.getIntByKey(getItem(position).getName()) + 1);
                                            if (GamePreferences.getBoolFlag(getItem(position).getName()) || GamePreferences.getIntByKey(getItem(position).getName()) == ScreenUtils.backgroundUnlockVideos[Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? position - 1 : position - 2]) {
                                                GamePreferences.setBoolFlag(getItem(position).getName(), true);
                                                selectTheme(position);
                                            }
                                        }
                                    });

                                } else {
                                    selectTheme(position);
                                }
                            } else {
                                // Custom tile: the saved portrait and landscape image strings
                                // become the active backgrounds with false as the second argument,
                                // where selectTheme passes true for bundled ones. getCsBg gets the
                                // portrait string, and the stored index becomes -1 with false.
                                GamePreferences.setBackgroundAndCpBg(GamePreferences.getBfgp(), false);
                                GamePreferences.setBackgroundAndClBg(GamePreferences.getBfgl(), false);
                                GamePreferences.setCsBg(GamePreferences.getBfgp());
                                GamePreferences.setKBgAndBackground(-1, false);
                                // Rebinds every tile so the highlight moves to the custom tile.
                                notifyDataSetChanged();
                                // Asks the game screen to redraw with message what 0. Any
                                // exception from the send is printed and swallowed, so the tap
                                // still completes.
                                try {
                                    Message message = new Message();
                                    message.what = 0;
                                    PlayingSolitaire.redrawHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        }
                    } else {
                        // Tapping the gallery tile opens the picker at once from API 29, where the
                        // picker needs no storage permission (and WRITE_EXTERNAL_STORAGE is never
                        // granted), or when the permission is held. Otherwise the permission
                        // result callback opens it once the permission is granted.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
                        }
                    }
                }
            });
        }

        /**
         * Stores both orientations of the bundled background as Base64 JPEG strings, marks them
         * with true, records the drawable number N, saves the thumb name as the selection, then
         * rebinds the grid and posts the same redraw message as the custom tap.
         */
        final void selectTheme(int position) {
            GamePreferences.setBackgroundAndCpBg(encodeBackgroundBase64(getItem(position).getPortraitResId()), true);
            GamePreferences.setBackgroundAndClBg(encodeBackgroundBase64(getItem(position).getLandscapeResId()), true);

            // A non-empty portrait custom string means the list is gallery, custom, then bundled
            // tiles from N = 1, so N is position - 1. Otherwise N is adjustPosition(position):
            // position 3 off API 26 gives 3, and position 2 on API 26, where the gallery tile is
            // gone, also gives 3.
            if (!GamePreferences.getBfgp().equals("")) {
                GamePreferences.setKBgAndBackground(position - 1, true);
            } else {
                GamePreferences.setKBgAndBackground(adjustPosition(position), true);
            }
            // Selection is keyed by thumb name, which isSelected later compares.
            GamePreferences.setCsBg(getItem(position).getName());
            notifyDataSetChanged();
            try {
                Message message = new Message();
                message.what = 0;
                PlayingSolitaire.redrawHandler.sendMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On API 26 the gallery entry is removed from the list, so indices shift by one
        int adjustPosition(int position) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                return position + 1;
            return position;
        }

        ThemeItem getItem(int i) {
            return items.get(i);
        }

        /**
         * Index 1 holds the custom tile when it exists, and callers test its empty name; this
         * needs at least two items, otherwise get throws IndexOutOfBoundsException.
         */
        ThemeItem getSecondItem() {
            return items.get(1);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Decodes the drawable to a bitmap, compresses it as JPEG at quality 100 into memory, and
         * returns the bytes as Base64 text; the DEFAULT flag breaks the output into lines.
         */
        String encodeBackgroundBase64(int drawableResId) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapFactory.decodeResource(getResources(), drawableResId)
                    .compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

        /**
         * Looks up each child view once per holder, so each later bind reuses the references
         * instead of searching the layout again.
         */
        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            FrameLayout blockFrame, mainFrame;
            ImageView deselectedBlock, selectedBlock;
            ImageView background, background1;
            TextView header, adsCount;
            FrameLayout adsBackground;

            public BackgroundViewHolder(@NonNull View itemView) {
                super(itemView);

                mainFrame = itemView.findViewById(R.id.frmMainRecycler);
                blockFrame = itemView.findViewById(R.id.frmBackgroundBlock);
                deselectedBlock = itemView.findViewById(R.id.ivDeselectedBlock);
                background = itemView.findViewById(R.id.ivBackground);
                background1 = itemView.findViewById(R.id.ivBackground1);
                selectedBlock = itemView.findViewById(R.id.ivSelectedBlock);
                header = itemView.findViewById(R.id.tvHeader);

                adsBackground = itemView.findViewById(R.id.frmAdsBg);
                adsCount = itemView.findViewById(R.id.tvAdsCount);
            }
        }
    }

    /**
     * Offers a rewarded video in a dialog that back or an outside tap cannot dismiss.
     * callback.onComplete runs only from onRewarded, once the ad reports a reward, and the dialog
     * is dismissed after it; Cancel only plays the click sound and dismisses.
     */
    final void showWatchVideoDialog(String message, String title, final ActionCallback callback) {
        AlertDialog watchVideoDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(ScreenUtils.activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);
                        GamePreferences.getInstance().adManager.showRewardedVideo(new AdListener2() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                if (callback != null)
                                    callback.onComplete();
                                dialogInterface.dismiss();

                            }
                        });
                    }
                })
                .setNegativeButton(ScreenUtils.activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(ScreenUtils.activity).playSound(SoundManager.soundBtnClick);
                        dialogInterface.dismiss();
                    }
                })
                .create();

        // The window is made non-focusable while it is shown and given the activity's system UI
        // visibility flags, then made focusable again, so the dialog takes the same system bar
        // state as the activity instead of resetting it when it gains focus.
        if (!ScreenUtils.activity.isFinishing() && !watchVideoDialog.isShowing()) {
            watchVideoDialog.getWindow().setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE);
            watchVideoDialog.show();
            watchVideoDialog.getWindow().getDecorView().setSystemUiVisibility(ScreenUtils.activity.getWindow().getDecorView().getSystemUiVisibility());
            watchVideoDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
            ScreenUtils.activity.overridePendingTransition(R.anim.scale_alpha_in, 0);
        }
    }

    /**
     * Registered as a field initializer, during construction, since the Activity Result API
     * accepts registration only before the fragment is created.
     */
    final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                    isGranted -> onPermissionResult(isGranted));

    /**
     * On denial only a toast is shown; the next gallery tap calls the launcher again.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            openGallery();
        } else {
            Toast.makeText(getActivity(), "Permission of gallery is not granted",
                    Toast.LENGTH_SHORT).show();
        }
    }

    final void openGallery() {
        // Set before the picker opens so that onResume skips refreshing the list while the user is away.
        // A cancelled pick clears it again.
        ScreenUtils.imagePickInProgress = true;
        // ACTION_PICK over the external images collection, limited to image types; the result
        // comes back in galleryLauncher.
        Intent classicalIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        classicalIntent.setType("image/*");
        galleryLauncher.launch(classicalIntent);
    }

    /**
     * On a successful pick, starts LandScapePortraitImage with the image URI, two target sizes and
     * two file names, so one image is cropped for both orientations. The portrait size is the
     * screen size with width and height swapped: with screenWidth 1920 and screenHeight 1080 the
     * portrait crop is 1080 by 1920 and the landscape crop 1920 by 1080.
     */
    private final androidx.activity.result.ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    // Handle the result of the gallery activity

                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        // Kept true while the crop screen runs, so coming back here does not make
                        // onResume refresh the list. In this fragment only a cancelled pick clears
                        // it, and other result codes leave it unchanged.
                        ScreenUtils.imagePickInProgress = true;
                        Uri selectedImageUri = (result.getData() != null) ? result.getData().getData() : null;

                        Intent intent = new Intent(getActivity(), LandScapePortraitImage.class);
                        intent.putExtra("imageUri", selectedImageUri);

                        cropWidth = ScreenUtils.screenHeight;
                        cropHeight = ScreenUtils.screenWidth;
                        intent.putExtra("imageWidthPortrait", cropWidth);
                        intent.putExtra("imageHeightPortrait", cropHeight);

                        cropWidth = ScreenUtils.screenWidth;
                        cropHeight = ScreenUtils.screenHeight;
                        intent.putExtra("imageWidthLandScape", cropWidth);
                        intent.putExtra("imageHeightLandScape", cropHeight);

                        intent.putExtra("imageShape", 0);

                        intent.putExtra("imageNamePortrait", "cropped_portrait.png");
                        intent.putExtra("imageNameLandscape", "cropped_landscape.png");

                        startActivity(intent);

                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        ScreenUtils.imagePickInProgress = false;
                    }
                }
            }
    );

    /**
     * Fills themeItems on first use and attaches a new four-column adapter. On later calls, such
     * as after an orientation change, only the layout manager and adapter are replaced.
     */
    private void setupLandscapeData(View v) {
        String[] themeBackgroundNames = getActivity().getResources().getStringArray(R.array.themeBackgroundName);
        // On API 26 the custom image strings are erased from preferences on every call, so no
        // custom tile is created on that version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            GamePreferences.setBfgl("");
            GamePreferences.setBfgp("");
        }

        // themeItems persists across calls, so items are appended only while it is still empty.
        if (themeItems.isEmpty()) {
            // The gallery tile takes title 0 of themeBackgroundNames, so bundled backgrounds take
            // their titles from index 1 on.
            themeItems.add(new ThemeItem("gallery_image", "", "", false, themeBackgroundNames[themeItems.size()]));

            if (!GamePreferences.getBfgl().equals("") && !GamePreferences.getBfgp().equals(""))
                themeItems.add(new ThemeItem("", "", "", true, getActivity().getResources().getString(R.string.custom)));

            // Adds bundled tiles while background_small_N exists, with N being the item count, or
            // one less when the custom tile is present, so numbering starts at 1 either way:
            // without the custom tile the first pass sees size 1, and with it size 2 minus one.
            // The thumb, landscape, portrait and title names all use the same N, the loop stops at
            // the first missing number, and themeBackgroundNames needs an entry for each N found.
            while (getResources().getIdentifier(
                    "background_small_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "drawable", getActivity().getPackageName()) != 0) {
                themeItems.add(new ThemeItem(
                        "background_small_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "landscap_background_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "protrait_background_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1),
                        false, themeBackgroundNames[(GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1]));
            }
        }
        // The name check stops a rebuild from removing a bundled tile once the gallery tile is
        // already gone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && themeItems.get(0).getName().equals("gallery_image")) {
            themeItems.remove(0);
        }
        Log.d("__TEST__", "setData: " + themeItems.size());
        recyclerView = v.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new BackgroundAdapter(themeItems));

        // Scrolls to the highlighted tile by the same rule as the highlight in onBindViewHolder:
        // the bundled tile matching getCsBg while isBackground is true, otherwise the custom tile
        // at index 1. It stops at the first match, and with none the grid stays where it starts.
        for (int j = 0; j < themeItems.size(); ++j) {
            if (GamePreferences.isBackground() && !themeItems.get(j).isCustom()) {
                if (themeItems.get(j).isSelected()) {
                    recyclerView.scrollToPosition(j);
                    break;
                }
            } else {
                if (!GamePreferences.isBackground() && j == 1 && themeItems.get(j).isCustom()) {
                    recyclerView.scrollToPosition(j);
                    break;
                }
            }
        }
    }

    /**
     * Same build as setupLandscapeData but with a two-column grid. Both share themeItems, so
     * whichever runs first fills it and the other only reuses it.
     */
    private void setupPortraitData(View v) {
        String[] themeBackgroundNames = getActivity().getResources().getStringArray(R.array.themeBackgroundName);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            GamePreferences.setBfgl("");
            GamePreferences.setBfgp("");
        }
        if (themeItems.isEmpty()) {
            themeItems.add(new ThemeItem("gallery_image", "", "", false, themeBackgroundNames[themeItems.size()]));

            if (!GamePreferences.getBfgl().equals("") && !GamePreferences.getBfgp().equals(""))
                themeItems.add(new ThemeItem("", "", "", true, getActivity().getResources().getString(R.string.custom)));

            while (getResources().getIdentifier(
                    "background_small_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "drawable", getActivity().getPackageName()) != 0) {
                themeItems.add(new ThemeItem(
                        "background_small_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "landscap_background_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1), "protrait_background_" + ((GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1),
                        false, themeBackgroundNames[(GamePreferences.getBfgl().equals("") || GamePreferences.getBfgp().equals("")) ? themeItems.size() : themeItems.size() - 1]));

            }
        }
        // Same guarded removal of the gallery tile as in setupLandscapeData.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && themeItems.get(0).getName().equals("gallery_image")) {
            themeItems.remove(0);
        }
        Log.d("__TEST__", "setData: " + themeItems.size());
        recyclerView = v.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new BackgroundAdapter(themeItems));

        for (int j = 0; j < themeItems.size(); ++j) {
            if (GamePreferences.isBackground() && !themeItems.get(j).isCustom()) {
                if (themeItems.get(j).isSelected()) {
                    recyclerView.scrollToPosition(j);
                    break;
                }
            } else {
                if (!GamePreferences.isBackground() && j == 1 && themeItems.get(j).isCustom()) {
                    recyclerView.scrollToPosition(j);
                    break;
                }
            }
        }
    }

    /**
     * Set from the param1 and param2 arguments in onCreate.
     */
    private String mParam1;

    private String mParam2;

    /**
     * Re-applies the stored locale. Unless an image pick is under way, it inserts the custom tile
     * at index 1 when both custom strings now exist and index 1 is not already custom, then
     * rebinds the grid. After the insertion getSecondItem has an empty name, so the adapter
     * switches to the custom-aware index math, while the bundled tiles keep the drawable names
     * they were built with.
     */
    @Override
    public void onResume() {
        super.onResume();
        GamePreferences.applyLocale(requireActivity(), GamePreferences.getLanguage());
        if (!ScreenUtils.imagePickInProgress) {
            if (recyclerView != null) {
                if (recyclerView.getAdapter() != null) {
                    if (!GamePreferences.getBfgl().equals("") && !GamePreferences.getBfgp().equals("")) {
                        if (!themeItems.get(1).isCustom()) {
                            themeItems.add(1, new ThemeItem("", "", "", true, getActivity().getResources().getString(R.string.custom)));
                        }
                    }
                    // onResume runs on the main thread, where runOnUiThread runs the rebind at
                    // once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
    }

    /**
     * Called only when the activity handles the orientation change itself rather than being
     * recreated. Because themeItems is already filled, the rebuild only changes the column count
     * and the adapter.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeData(rootView);
        } else {
            setupPortraitData(rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the layout without attaching it, keeps it in rootView for later rebuilds, and
     * builds the grid for the current orientation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_background, container, false);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeData(rootView);
        } else {
            setupPortraitData(rootView);
        }
        return rootView;
    }
}
