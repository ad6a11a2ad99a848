/*
 * A full-screen, non-cancelable dialog that offers a one-time purchase to remove ads. Construction
 * picks a landscape or portrait layout, then applies fonts, localized text and the cached price.
 * showPopup then starts a product query through a PurchaseListener. That listener's callbacks fill
 * skuDetails, update the price label, record ownership in GamePreferences or show a message
 * dialog. The buy button starts a purchase only once skuDetails holds a token. The close button
 * and the message dialog's OK button both disconnect and drop the listener before dismissing, and
 * lastClickTime debounces both buttons.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.brasanex.solitaire.R;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import billing.PurchaseDetails;
import billing.PurchaseListener;
import utility.ActionCallback;
import utility.GamePreferences;
import utility.ScreenUtils;
import utility.SoundManager;

public class RemoveAdsDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	/**
	 * Stays null until onSkuDetailsResponse runs, and onClick refuses to purchase while it is
	 * null.
	 */
	private PurchaseDetails skuDetails;
	private PurchaseListener purchaseListener;
	/**
	 * Shared by both click handlers: a tap at 10,400 ms after one accepted at 10,000 ms is
	 * dropped, while one at 10,600 passes because 600 is not less than 600.
	 */
	private long lastClickTime = 0;
	public final long clickDelayMs = 600;
	/**
	 * Until setCloseListener sets this, the close button is neither made visible nor wired by this
	 * class.
	 */
	private ActionCallback closeListener = null;
	
	
	public RemoveAdsDialog(Activity activity) {
		super(activity, R.style.Theme_Transparent);
		this.activity = activity;

		// Must run before setupLayout calls setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setupLayout();
		
		setCancelable(false);
		
		getWindow().getAttributes().windowAnimations = R.style.ScaleAlphaAnimation;

		setupSystemUi();

	}

	/**
	 * The OK button also disconnects billing and dismisses this dialog, so a cancelled or
	 * already-owned result ends the whole popup.
	 */
	private void showMessageDialog(String title, String message, String positiveButtonText){

		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity,R.style.Theme_AppCompat_Light_Dialog))
				.setTitle(title).setCancelable(false)
				.setMessage(message)
				.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (purchaseListener!=null){
							purchaseListener.disconnect();
							purchaseListener=null;
						}

						if (!activity.isFinishing() && isShowing()) {
							dismiss();
						}
					}
				}).create();

		if (!activity.isFinishing() && !dialog.isShowing()) {

			// The alert is shown while not focusable, then this dialog's system UI flags are
			// copied and the flag is cleared. This lets the alert come up with the same immersive
			// settings before it can take input.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			activity.overridePendingTransition(R.anim.fadeout, 0);
		}
	}

	private void setupSystemUi() {
		// The immersive sticky flag used here exists only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// Whenever the fullscreen bit is cleared, for example when the bars
							// reappear, the full immersive set is applied again.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView
										.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
												| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
												| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_FULLSCREEN
												| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
							}
						}
					});

			// The display cutout setting exists only from API 28.
			if (Build.VERSION.SDK_INT >= 28) {
				getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			}

		}
	}

	private void bindRemoveAdsClick() {
		findViewById(R.id.tvRemoveAds).setOnClickListener(this);
	}

	private void applyLandscapeFonts() {
		((TextView) findViewById(R.id.tvDontLikeAds)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvRemoveAdsDesc)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvRemoveAds)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	private void applyPortraitFonts() {
		((TextView) findViewById(R.id.tvDontLikeAds)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvRemoveAdsDesc)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
		((TextView) findViewById(R.id.tvRemoveAds)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
	}

	/**
	 * Creates a new listener and queries the product id it carries, and results arrive later
	 * through its callbacks.
	 */
	private void startPurchase() {
		Log.d("popup_removeads", "setPurchaseData: ------->   ");
		purchaseListener = null;
		purchaseListener=new PurchaseListener() {
			@Override
			public void onSkuDetailsResponse(List<ProductDetails> productDetailsList) {

				// Results that arrive after the dialog is dismissed are ignored.
				if (!RemoveAdsDialog.this.isShowing()) return;

				Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
				// Takes the last product returned, so an empty list makes get(-1) throw.
				ProductDetails productDetails =
						productDetailsList.get(productDetailsList.size() - 1);

				// Wraps the product with its formatted one-time price, and the other numeric
				// fields are passed as zero.
				skuDetails = new PurchaseDetails(
						purchaseListener.productId,
						0L,
						productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),
						0,
						productDetails
				);

				((TextView) RemoveAdsDialog.this.findViewById(R.id.tvRemoveAds)).setText(String.valueOf(skuDetails.getPrice()));
				// Caching the price lets setupLayout in later dialogs show it before their own
				// query returns.
				ScreenUtils.priceLabel=""+skuDetails.getPrice();
			}
			@Override
			public void onPurchasesUpdated(PurchaseDetails purchase, int billingResult) {
				Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
				// Only the ownership flag is stored here, and no message dialog is shown.
				GamePreferences.setPurchases(true);
			}

			@Override
			public void onPurchasesCanceled() {
				Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
				showMessageDialog(context.getResources().getString(R.string.Purchase_msg),
						context.getResources().getString(R.string.UnableToPurchase),
						context.getResources().getString(R.string.ok));
			}

			@Override
			public void onPurchasesAlreadyOwned() {
				Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
				GamePreferences.setPurchases(true);

				showMessageDialog(context.getResources().getString(R.string.Enjoy_msg),
						context.getResources().getString(R.string.Removedsuccessfully),
						context.getResources().getString(R.string.ok));
			}
		};
		// The query uses the listener's own productId field.
		purchaseListener.queryProductDetails(activity, new String[]{purchaseListener.productId});
	}

	public void showPopup()
	{
		// This runs before the showing check, so each call starts a new query even if the dialog
		// is already visible.
		startPurchase();
		if(!activity.isFinishing() && !isShowing())
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();
			// Copies the activity's current system UI flags instead of the fixed set from
			// setupSystemUi.
			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = getWindow().getDecorView();
			// Replaces the listener installed by setupSystemUi, so the activity's flags are copied
			// back whenever fullscreen drops.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
						decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
				}
			});
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	/**
	 * Returns this so the call can be chained after the constructor, and it makes the hidden close
	 * button visible.
	 */
	public RemoveAdsDialog setCloseListener(ActionCallback closeListener) {
		this.closeListener = closeListener;
		findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs){
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);

				// Disconnecting and nulling the field first means any later tap or callback sees
				// no listener.
				if (purchaseListener != null){
					purchaseListener.disconnect();
					purchaseListener = null;
				}

				if (closeListener != null){
					closeListener.onComplete();
				}

				// Skips dismissing when the activity is finishing or the dialog is already gone.
				if (!activity.isFinishing() && isShowing()) {
					dismiss();
				}
			}
		});
		return this;
	}

	public void setupLayout()
	{
		// Orientation picks the layout, and both branches bind the same buy-button handler.
		if(activity.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE)
		{
			setContentView(R.layout.popup_remove_ads_landscape);
			applyLandscapeFonts();
			bindRemoveAdsClick();
		}else {
			setContentView(R.layout.popup_remove_ads_portrait);
			applyPortraitFonts();
			bindRemoveAdsClick();
		}
		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());
		((TextView) findViewById(R.id.tvRemoveAds)).setText(ScreenUtils.priceLabel);
		updateTexts();
		// During construction closeListener is still null, so this only rewires the close button
		// when setupLayout is called again after setCloseListener.
		if (closeListener != null) {
			setCloseListener(closeListener);
		}
	}

	@Override
	public void onClick(View view) {


		if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMs) {
			return;
		}

		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.getInstance(activity).playSound(SoundManager.soundBtnClick);
		// Only the buy button reaches this check, because it is the only view that uses this
		// listener.
		if (view.getId() == R.id.tvRemoveAds){
			// Without a network connection, a toast is shown and no purchase is tried.
			if (!ScreenUtils.getInstance().isNetworkConnected(activity)){
				Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
				return;
			}
			// A purchase starts only when details and a token exist, and otherwise a generic error
			// toast appears, including while the query is still pending.
			if (purchaseListener != null && skuDetails != null && skuDetails.getToken() != null){
				purchaseListener.purchase(skuDetails);
				return;
			}
			Toast.makeText(activity, activity.getResources().getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reapplies the saved language before reading strings, then sets the heading and an
	 * orientation-specific description on the UI thread.
	 */
	public void updateTexts (){

		GamePreferences.applyLocale(activity, GamePreferences.getLanguage());

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.tvDontLikeAds)).setText(activity.getResources().getString(R.string.dontlikeads));
				if(activity.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE)
				{
					((TextView) findViewById(R.id.tvRemoveAdsDesc)).setText(activity.getResources().getString(R.string.remove_ads_desc_land));

				}else {
					((TextView) findViewById(R.id.tvRemoveAdsDesc)).setText(activity.getResources().getString(R.string.remove_ads_desc));
				}
			}
		});


	}
}
