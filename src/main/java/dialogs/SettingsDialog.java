/*
 * Builds and shows a non-cancelable settings popup over a host activity, copying each stored
 * option from GamePreferences onto a toggle or radio button and writing changes back as the user
 * flips them. The constructor runs a fixed sequence: apply the stored locale, load control states,
 * set typefaces, bind the internal listeners, set immersive flags, write localized labels, then
 * show the dialog. Toggles that only need saving are wired internally. Controls the host must
 * react to are wired through the public setOn...Listener methods, which return the dialog so they
 * can be chained after construction. The info rows are handled by the dialog's own onClick, which
 * launches intents from the host activity, and several tap handlers share one 500 ms debounce
 * through lastClickTime.
 */
package dialogs;

import CustomToggleButton.CustomToggleButton;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanex.solitaire.R;
import com.brasanex.solitaire.Statistics;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Implements View.OnClickListener so the five info rows registered in bindToggleListeners can all
 * use this dialog as their listener, told apart by view id in onClick.
 */
public class SettingsDialog extends Dialog implements View.OnClickListener  {
    /**
     * Host activity: the source of resources and sounds, the starter of every outgoing intent, and
     * the owner of the orientation and system UI flags this dialog reads and changes; dismissal
     * and showing are skipped while it is finishing.
     */
    private final Activity activity;

    /**
     * Picks one of two mail intents by SDK level and shows a short toast instead of crashing when
     * no app can handle it; the address and subject are fixed strings.
     */
    private void sendFeedbackEmail() {
		// Below KitKat a generic ACTION_SEND with the message/rfc822 type goes through a chooser,
		// since that type is what mail apps register for on older releases.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@cardgames.example"});
			email.putExtra(Intent.EXTRA_SUBJECT, "Solitaire For Android v - 1.3.1");
			email.putExtra(Intent.EXTRA_TEXT, "");
			try {
				activity.startActivity(Intent.createChooser(email, "Send mail..."));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The mailto query carries an empty cc and body; only the subject goes through
			// Uri.encode because it contains spaces and a hyphen, e.g. each space becomes %20 so
			// the URI parses as one subject value.
			String uriText = "mailto:support@cardgames.example" + "?cc=" + "" + "&subject=" + Uri.encode("Solitaire For Android v - 1.3.1") + "&body=";
			// ACTION_SENDTO with a mailto: data URI resolves only to apps that handle that scheme,
			// so no chooser is needed on this path.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse(uriText));
			try {
				activity.startActivity(emailIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}

    }

    /**
     * Shares a text message made of the localized prefix from R.string._TextShareText followed by
     * the store listing URL for this app's own package name, so the link follows whatever package
     * the build is installed under.
     */
    private void shareApp() {
        String message = activity.getResources().getString(R.string._TextShareText) + "http://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Solitaire");
        // text/plain lets the system offer every app that accepts shared text, not just mail apps.
        sharingIntent.setType("text/plain");
        activity.startActivity(sharingIntent);
    }

    /**
     * On KitKat and later, hides the status and navigation bars in sticky immersive mode and lays
     * content out behind them; below KitKat it does nothing, so the dialog keeps its default
     * system bars there.
     */
    private void setupImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			
			View decorView = getWindow().getDecorView();
			// Immersive state can be dropped by the system, for example after the user swipes the
			// bars in, so this listener watches for the change and restores the same flag set.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Only the FULLSCREEN bit is tested: once it is cleared the bars are showing
					// again, and all six flags are re-applied together so the layout flags stay
					// consistent with the hide flags.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});
           
            // Display cutout modes exist only from API 28 (P); NEVER keeps the window's content
            // out of the cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }


    /**
     * For each toggle that needs no host involvement, installs a listener that plays the click
     * sound and stores the new status in its matching GamePreferences setter. The auto complete,
     * left hand, card drag, quick play and tap to move toggles and the card spot group get their
     * listeners only from the public setters. This method runs after loadToggleStates, so the
     * initial values are applied before any of these listeners exist.
     */
    private void bindToggleListeners() {
        ((CustomToggleButton) findViewById(R.id.tbSounds)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                // The click sound is requested on each toggle change; whether it is audible is up
                // to SoundManager.
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setSo(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbVibration)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setVibration(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbNoti)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setNotification(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setWinAnimation(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setAutoHints(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbEmphasizedAutoHints)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setEmphasizedAutoHints(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tb3DrawMode)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setIs3Card(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbLockOrientation)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                // Turning the lock on pins the activity to the orientation it is in right now
                // while still letting the sensor flip it 180 degrees; turning it off restores full
                // sensor rotation. Each branch stores both the flag and the chosen orientation
                // constant.
                GamePreferences.setLockOrientation(status);
                if (status) {
                    GamePreferences.setLockOrientation(true);
                    // Any orientation other than landscape, including undefined, falls to the
                    // portrait branch; e.g. a phone held sideways when the lock is enabled gets
                    // SENSOR_LANDSCAPE, so it can turn to reverse landscape but not to portrait.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        GamePreferences.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        GamePreferences.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                } else {
                    // Unlocking both applies SCREEN_ORIENTATION_SENSOR to the activity immediately
                    // and saves it, so the stored orientation matches what the activity is now
                    // using.
                    GamePreferences.setLockOrientation(false);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    GamePreferences.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setCardShake(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setGameOverPrompts(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbDailyChallengeUncomplete)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setDailyChallengeAlert(status);
            }
        });
        // These five rows all route to this dialog's onClick, which dispatches on view id and
        // shares the debounce with the row setters.
        findViewById(R.id.llShareApp).setOnClickListener(this);
        findViewById(R.id.llFeedBack).setOnClickListener(this);
        findViewById(R.id.llPolicy).setOnClickListener(this);
        findViewById(R.id.llStatistics).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
    }

    /**
     * Copies every stored option onto its control, including the toggles whose listeners come from
     * the public setters, so the popup opens showing saved values. Card spots use 0 for light and
     * any other stored value for dark. Because the radio group's listener is set later by
     * setOnCardSpotListener, the check call here does not store anything or play a sound.
     */
    private void loadToggleStates() {
        ((CustomToggleButton) findViewById(R.id.tbSounds)).setToggleStatus(GamePreferences.isSo());
        ((CustomToggleButton) findViewById(R.id.tbVibration)).setToggleStatus(GamePreferences.isVibration());
        ((CustomToggleButton) findViewById(R.id.tbNoti)).setToggleStatus(GamePreferences.isNotification());
        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setToggleStatus(GamePreferences.isWinAnimation());
        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setToggleStatus(GamePreferences.isAutoHints());
        ((CustomToggleButton) findViewById(R.id.tbEmphasizedAutoHints)).setToggleStatus(GamePreferences.isEmphasizedAutoHints());
        ((CustomToggleButton) findViewById(R.id.tbAutoComplete)).setToggleStatus(GamePreferences.isAutoComplete());
        ((CustomToggleButton) findViewById(R.id.tbLeftHandMode)).setToggleStatus(GamePreferences.isLeftHanded());
        ((CustomToggleButton) findViewById(R.id.tb3DrawMode)).setToggleStatus(GamePreferences.isIs3Card());
        ((CustomToggleButton) findViewById(R.id.tbLockOrientation)).setToggleStatus(GamePreferences.isLockOrientation());
        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setToggleStatus(GamePreferences.isCardShake());
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(GamePreferences.isCardDrag());
        ((CustomToggleButton) findViewById(R.id.tbQuickPlay)).setToggleStatus(GamePreferences.isQuickPlay());
        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setToggleStatus(GamePreferences.isGameOverPrompts());

        ((CustomToggleButton) findViewById(R.id.tbDailyChallengeUncomplete)).setToggleStatus(GamePreferences.isDailyChallengeAlert());
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(GamePreferences.isTapToMove());

        ((RadioGroup) findViewById(R.id.rgCardSpot)).check(GamePreferences.getCardSpots() == 0 ? R.id.rbCardSpotLight : R.id.rbCardSpotDark);
        // The selected card spot option gets white text and the other green_text; e.g.
        // getCardSpots() returning 1 checks Dark, colors Dark white and Light green.
        // setOnCardSpotListener applies the same color rule on change, so the two must be kept in
        // step.
        if (GamePreferences.getCardSpots() == 0) {
            ((RadioButton) findViewById(R.id.rbCardSpotLight)).setTextColor(activity.getResources().getColor(R.color.white));
            ((RadioButton) findViewById(R.id.rbCardSpotDark)).setTextColor(activity.getResources().getColor(R.color.green_text));
        } else {
            ((RadioButton) findViewById(R.id.rbCardSpotLight)).setTextColor(activity.getResources().getColor(R.color.green_text));
            ((RadioButton) findViewById(R.id.rbCardSpotDark)).setTextColor(activity.getResources().getColor(R.color.white));
        }
        ((TextView) findViewById(R.id.tvVersionName)).setText("Version 1.3.1");
    }

    /**
     * Sets the bold face on the title, the close button and the two card spot radio buttons, and
     * the regular face on every other label. Both fonts are read from the GamePreferences instance
     * at the time this runs; it is private and only the constructor calls it, so later changes to
     * those fields do not reach an open dialog.
     */
    private void applyTypefaces() {

        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.btnClose)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvSound)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVibration)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvNoti)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvWinAnim)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAutoHint)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvEmphasizedAutoHints)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAutoComplete)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvLeftHandMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvThreeDrawMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvLockOrientation)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvWinningDeal)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvHowToPlay)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvStatistics)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvLanguage)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAnimationCollection)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvRemoveAds)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvShareApp)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvFeedBack)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPrivacyPolicy)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardShake)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardDrag)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvQuickPlay)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvGameOverPropmpts)).setTypeface(GamePreferences.getInstance().sfProFont);
         
        ((TextView) findViewById(R.id.tvDailyChallengeUncomplete)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTapToMove)).setTypeface(GamePreferences.getInstance().sfProFont);

        ((TextView) findViewById(R.id.tvGeneral)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvGameMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPreferences)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVisualStyles)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvInformation)).setTypeface(GamePreferences.getInstance().sfProFont);

        ((TextView) findViewById(R.id.tvVersionName)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardSpots)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.rbCardSpotLight)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.rbCardSpotDark)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.tvRateUs)).setTypeface(GamePreferences.getInstance().sfProFont);
    }

  

    /**
     * Replaces the animation collection row's click listener and returns this for chaining. Taps
     * are debounced against the shared lastClickTime, then the click sound plays and onComplete
     * fires; a null listener is accepted and leaves the row playing only the sound.
     */
    public SettingsDialog setOnAnimationCollectionListener(ActionCallback listener) {
        findViewById(R.id.llAnimationCollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: an accepted tap at elapsed time 10000 ms sets lastClickTime; a tap at
                // 10300 gives 300 < 500 and is dropped, while one at 10600 gives 600 and goes
                // through. elapsedRealtime is monotonic, so wall-clock changes cannot shorten or
                // lengthen the window.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                // The timestamp is shared, so a tap here also blocks any other debounced row or
                // info row for the next 500 ms.
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }

    /**
     * Same debounced pattern as the animation collection row: shared 500 ms window, click sound,
     * then onComplete if a listener was given.
     */
    public SettingsDialog setOnHowToPlayListener(ActionCallback listener) {
        findViewById(R.id.llHowToPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }

    /**
     * Same debounced pattern for the remove ads row; the dialog itself takes no other action,
     * leaving the outcome to the callback.
     */
    public SettingsDialog setOnRemoveAdsListener(ActionCallback listener) {
        findViewById(R.id.llRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }


    /**
     * Same debounced pattern for the winning deal row; returns this so it can be chained with the
     * other setters.
     */
    public SettingsDialog setOnWinningDealListener(ActionCallback listener) {
        findViewById(R.id.llWinningDeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }

    /**
     * Wires the auto complete toggle: the new status is saved first and then passed to onResult,
     * so a host reading GamePreferences inside the callback already sees the new value. No
     * debounce applies to toggles.
     */
    public SettingsDialog setOnAutoCompleteListener(ActionCallback listener) {
        ((CustomToggleButton) findViewById(R.id.tbAutoComplete)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setAutoComplete(status);
                if (listener != null) {
                    listener.onResult(status);
                }
            }
        });
        return this;
    }

    /**
     * Wires the card drag toggle and keeps at least one move method available. The check reads tap
     * to move from GamePreferences rather than from its toggle, and the status the toggle
     * delivered is passed on to onResult.
     */
    public SettingsDialog setOnCardDragListener(ActionCallback listener) {
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                // Example: with tap to move stored as false, switching card drag off makes status
                // false and the condition true, so the toggle is set back on.
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                // at least one of card dragging and tap to move must stay enabled
                if (status == false && !GamePreferences.isTapToMove()) {
                    ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(true);
                }
                if (listener != null) {
                    listener.onResult(status);
                }
            }
        });
        return this;
    }


    /**
     * Wires the card spot radio group: Light stores 0, Dark stores 1, the text colors swap to
     * match loadToggleStates, and onComplete fires after the value is saved. Any other checked id
     * only plays the sound.
     */
    public SettingsDialog setOnCardSpotListener(ActionCallback listener) {
        ((RadioGroup) findViewById(R.id.rgCardSpot)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                // The color swap runs before the save, so the visible highlight changes even if
                // the preference write were slow.
                if (checkedId == R.id.rbCardSpotLight) {
                    ((RadioButton) findViewById(R.id.rbCardSpotLight)).setTextColor(activity.getResources().getColor(R.color.white));
                    ((RadioButton) findViewById(R.id.rbCardSpotDark)).setTextColor(activity.getResources().getColor(R.color.green_text));
                    // 0 here is the same value loadToggleStates treats as light; any non-zero
                    // value is shown as dark.
                    GamePreferences.setCardSpots(0);
                    if (listener != null) {
                        listener.onComplete();
                    }
                } else if (checkedId == R.id.rbCardSpotDark) {
                    ((RadioButton) findViewById(R.id.rbCardSpotLight)).setTextColor(activity.getResources().getColor(R.color.green_text));
                    ((RadioButton) findViewById(R.id.rbCardSpotDark)).setTextColor(activity.getResources().getColor(R.color.white));
                    GamePreferences.setCardSpots(1);
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });

        return this;
    }

    /**
     * Shared by every debounced handler; it starts at 0, so the first tap passes once more than
     * 500 ms have elapsed since boot.
     */
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds, compared against differences of
     * SystemClock.elapsedRealtime().
     */
    public final long clickIntervalMs = 500;

    /**
     * Shows the close button and wires it; since the constructor makes the dialog non-cancelable,
     * back presses and outside taps do not close it. The callback runs before dismissal, so the
     * host sees the dialog still showing inside onComplete.
     */
    public SettingsDialog setOnCloseListener(ActionCallback listener) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
                // Dismissal is skipped when the activity is finishing or the dialog is no longer
                // showing, which avoids dismissing a dialog whose window is already gone.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Handles the five info rows: a tap within 500 ms of the last accepted debounced tap is
     * dropped, otherwise the click sound plays and the view id picks the action. Ids not listed
     * below get only the sound.
     */
    @Override
    public void onClick(View view) {
        // ignore repeated taps within half a second
        if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
            return;
        }
		lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
        if (view.getId() == R.id.llShareApp) {
            shareApp();
        } else if (view.getId() == R.id.llFeedBack) {
            sendFeedbackEmail();
        } else if (view.getId() == R.id.llPolicy) {
            // Opens the privacy policy page in whatever app handles ACTION_VIEW for an https URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/privacypolicy.html"));
            activity.startActivity(browserIntent);
        } else if (view.getId() == R.id.llStatistics) {
            // Statistics is started as an activity on top of the host, with this dialog left in
            // place beneath it.
            activity.startActivity(new Intent(activity, Statistics.class));
        } else if (view.getId() == R.id.llRateUs) {
            // Tries the market: scheme first so a store app can open the listing directly; if no
            // app handles that scheme, startActivity throws ActivityNotFoundException and the
            // catch opens the same listing over http instead.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(browserIntent);
            }
        }
    }

    /**
     * Wires the language row with no debounce: each tap plays the sound and calls onComplete. The
     * dialog's text can be re-read in a new language by calling refreshLabels.
     */
    public SettingsDialog setOnLanguageListener(ActionCallback listener) {
        findViewById(R.id.llLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }

    /**
     * Wires the left hand toggle: the new value is saved and the host is told via onComplete
     * rather than onResult, so it must read the value from GamePreferences.
     */
    public SettingsDialog setOnLeftHandModeListener(ActionCallback listener) {
        ((CustomToggleButton) findViewById(R.id.tbLeftHandMode)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setLeftHanded(status);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        return this;
    }

    /**
     * Wires the quick play toggle: saves the new status, then reports it through onResult.
     */
    public SettingsDialog setOnQuickPlayListener(ActionCallback listener) {
        ((CustomToggleButton) findViewById(R.id.tbQuickPlay)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                GamePreferences.setQuickPlay(status);
                if (listener != null) {
                    listener.onResult(status);
                }
            }
        });
        return this;
    }

    /**
     * Applies the stored language to the activity's resources, then rewrites every section header,
     * row label, the close button text and both radio labels from those resources. The order
     * matters: the strings are looked up after applyLocale, so they come out in the new language.
     * The updates are posted with runOnUiThread, which runs them at once on the UI thread or
     * queues them from any other thread. The version label is not touched here; loadToggleStates
     * sets it.
     */
    public void refreshLabels() {
		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.settings));
                ((TextView) findViewById(R.id.btnClose)).setText(activity.getResources().getString(R.string.done));
                ((TextView) findViewById(R.id.tvGeneral)).setText(activity.getResources().getString(R.string.general));
                ((TextView) findViewById(R.id.tvRemoveAds)).setText(activity.getResources().getString(R.string.remove_ads));
                ((TextView) findViewById(R.id.tvAnimationCollection)).setText(activity.getResources().getString(R.string.animation_collection));
                ((TextView) findViewById(R.id.tvStatistics)).setText(activity.getResources().getString(R.string.statistics));
                ((TextView) findViewById(R.id.tvSound)).setText(activity.getResources().getString(R.string.sounds));
                ((TextView) findViewById(R.id.tvVibration)).setText(activity.getResources().getString(R.string.vibration));
                ((TextView) findViewById(R.id.tvNoti)).setText(activity.getResources().getString(R.string.notification));
                ((TextView) findViewById(R.id.tvLanguage)).setText(activity.getResources().getString(R.string.language));
                ((TextView) findViewById(R.id.tvGameMode)).setText(activity.getResources().getString(R.string.game_mode));
                ((TextView) findViewById(R.id.tvThreeDrawMode)).setText(activity.getResources().getString(R.string.three_draw_mode));
                ((TextView) findViewById(R.id.tvWinningDeal)).setText(activity.getResources().getString(R.string.winning_deal));
                ((TextView) findViewById(R.id.tvPreferences)).setText(activity.getResources().getString(R.string.preferences));
                ((TextView) findViewById(R.id.tvLockOrientation)).setText(activity.getResources().getString(R.string.lock_orientation));
                ((TextView) findViewById(R.id.tvTapToMove)).setText(activity.getResources().getString(R.string.tap_to_move));
                ((TextView) findViewById(R.id.tvCardDrag)).setText(activity.getResources().getString(R.string.card_dragging));
                ((TextView) findViewById(R.id.tvCardShake)).setText(activity.getResources().getString(R.string.card_shake));
                ((TextView) findViewById(R.id.tvQuickPlay)).setText(activity.getResources().getString(R.string.quick_play));
                ((TextView) findViewById(R.id.tvAutoHint)).setText(activity.getResources().getString(R.string.auto_hints));
                ((TextView) findViewById(R.id.tvEmphasizedAutoHints)).setText(activity.getResources().getString(R.string.emphasized_auto_hints));
                ((TextView) findViewById(R.id.tvAutoComplete)).setText(activity.getResources().getString(R.string.auto_complete));
                ((TextView) findViewById(R.id.tvGameOverPropmpts)).setText(activity.getResources().getString(R.string.game_over_prompts));
                ((TextView) findViewById(R.id.tvDailyChallengeUncomplete)).setText(activity.getResources().getString(R.string.daily_challenge_alert));
                ((TextView) findViewById(R.id.tvVisualStyles)).setText(activity.getResources().getString(R.string.visual_styles));
                ((TextView) findViewById(R.id.tvCardSpots)).setText(activity.getResources().getString(R.string.card_spots));
                ((RadioButton) findViewById(R.id.rbCardSpotLight)).setText(activity.getResources().getString(R.string.light));
                ((RadioButton) findViewById(R.id.rbCardSpotDark)).setText(activity.getResources().getString(R.string.dark));
                ((TextView) findViewById(R.id.tvLeftHandMode)).setText(activity.getResources().getString(R.string.left_hand_mode));
                ((TextView) findViewById(R.id.tvWinAnim)).setText(activity.getResources().getString(R.string.win_animation));
                ((TextView) findViewById(R.id.tvInformation)).setText(activity.getResources().getString(R.string.information));
                ((TextView) findViewById(R.id.tvHowToPlay)).setText(activity.getResources().getString(R.string.how_to_play));
                ((TextView) findViewById(R.id.tvRateUs)).setText(activity.getResources().getString(R.string.rate_us));
                ((TextView) findViewById(R.id.tvShareApp)).setText(activity.getResources().getString(R.string.share_app));
                ((TextView) findViewById(R.id.tvFeedBack)).setText(activity.getResources().getString(R.string.feedback));
                ((TextView) findViewById(R.id.tvPrivacyPolicy)).setText(activity.getResources().getString(R.string.privacy_policy));
            }
        });
    }

    /**
     * Wires the tap to move toggle as the mirror of setOnCardDragListener: it reads card drag from
     * GamePreferences and switches tap to move back on when both would end up off, then passes the
     * delivered status to onResult.
     */
    public SettingsDialog setOnTapToMoveListener(ActionCallback listener) {
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setOnToggleChanged(new CustomToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleView toggleView, boolean status, int duration) {
                // Example: with card drag stored as false, switching tap to move off yields status
                // false, so the toggle is forced back on.
                SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
                // at least one of tap to move and card dragging must stay enabled
                if (status == false && !GamePreferences.isCardDrag()) {
                    ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(true);
                }
                if (listener != null) {
                    listener.onResult(status);
                }
            }
        });
        return this;
    }
	
    /**
     * Sets up the window, fills the controls and shows the dialog at once, so a caller gets a
     * visible dialog and then chains the setters to attach host callbacks.
     */
    public SettingsDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        // requestWindowFeature must come before setContentView; Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_setting);
        // Back presses and outside touches will not close the dialog; the close button wired by
        // setOnCloseListener is the shown way out.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.DownUpInterpolatorAnimation;
        // The field is assigned before loadToggleStates and the other setup calls, all of which
        // use activity for resources or sounds.
        this.activity = activity;
        // refreshLabels applies the locale again later; this first call makes the resources match
        // the stored language before any text or color is read.
        GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
        loadToggleStates();
        applyTypefaces();
        bindToggleListeners();
        setupImmersiveMode();
        refreshLabels();
        // Shows the dialog only when the host is alive and the dialog is not already on screen.
        if (!activity.isFinishing() && !isShowing()) {
            // show without taking focus so the activity's system UI state carries over
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // show() runs while the window is still not focusable, so the system UI flags copied
            // on the next line are applied before the dialog takes focus.
            show();
            // Copies the activity's current system UI flags onto the dialog's decor view,
            // overriding the fixed set from setupImmersiveMode so the bars look the same as in the
            // activity.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();

            // A view holds a single visibility listener, so this replaces the one set in
            // setupImmersiveMode: when the bars come back, the dialog now restores the activity's
            // current flags rather than a fixed set.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Clearing the flag after show lets the dialog take input focus again for its
            // controls.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


}
