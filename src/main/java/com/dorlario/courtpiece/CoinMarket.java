/*
 * Runs a full-screen store screen that lists coin packs or diamond packs in one horizontal row,
 * with a radio-group tab that switches between the two. onCreate creates one PurchaseHelper per
 * currency. Each helper's onSkuDetailsLoaded callback leads to loadStoreItems, which builds the
 * rows from a bundled JSON asset plus the store's entries and then refreshes the list. The adapter
 * reads the shared isCoinMode and freeItemPosition fields to pick the list, the billing helper and
 * the last "free" row. Tapping that free row shows a reward ad, and CountDownTimers write the
 * remaining wait time into timerText. The static handler and instance let other code restart those
 * timers or reach the activity while it is open.
 */
package com.dorlario.courtpiece;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.f_2;
import com.ironsource.mediationsdk.IronSource;

import Popups.MessagePopup;

import billing.ProductInfo;

import billing.PurchaseHelper;

import app.cards.UiScale;
import app.cards.Achievement;

import app.cards.SoundManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.RadioButtonOutline;
import utility.MyStrokeButton;
import utility.MessageType;

public class CoinMarket extends Activity implements View.OnClickListener{

/**
 * Created in initHandler and set to null in closeStore. Because it is static, a message with what
 * 24 or 26 posted to it restarts the coin or diamond countdown.
 */
public static Handler handler;

/**
 * Both lists stay null until loadStoreItems fills them. Until both exist, every bound row only
 * shows its progress bar and gets no click listener.
 */
private ArrayList<ProductInfo> coinItems;
private ArrayList<ProductInfo> diamondItems;
private RecyclerView recyclerView;
/**
 * Both helpers are non-null from setupBilling until closeStore. getItemCount returns 0 whenever
 * either one is null.
 */
private PurchaseHelper coinBilling, diamondBilling;
/**
 * Set in onCreate and onResume and cleared in closeStore and onDestroy, so getInstance can return
 * null.
 */
private static CoinMarket instance;
/**
 * Starts from the intent's "store" extra (default true). The radio group changes it, and it
 * selects the list, billing helper, timer and icons used for every row.
 */
boolean isCoinMode = true;
private long lastClickTime = 0;
/**
 * freeItemPosition is rewritten by updateTabStrokes: 6 in coin mode and 5 in diamond mode. In
 * diamond mode it therefore equals removeAdsPosition, and the free-row branches take over at index
 * 5.
 */
public int removeAdsPosition = 5, freeItemPosition = 6;
/**
 * Stays null unless the store's last entry matches the special-offer SKU. onClick refuses the
 * offer button while it is null or has no SKU details.
 */
private ProductInfo specialOffer = null;
/**
 * Points at the chipsText of whichever free row was bound most recently. Both countdowns write
 * into it.
 */
TextView timerText;
@SuppressLint("HandlerLeak")
private void initHandler() {
	handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// 24 restarts the free coin timer, 26 the free diamond timer
			if (msg.what == 24)
			{
				startCoinTimer();
			}else if (msg.what == 26){
				startDiamondTimer();
			}
			removeMessages(0);
		}
	};
}

@TargetApi(19)
private void setupFullscreen(){
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);

		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// When the FULLSCREEN bit is cleared, the bars have come back (for example after
				// an edge swipe), so the flags are set again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(flags);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				}
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		}
	}
}

@Override
protected void onPause() {
	super.onPause();

	// Forwards the pause to the IronSource SDK so its ad handling follows the activity lifecycle;
	// onResume makes the matching call.
	IronSource.onPause(this);
}

@Override
protected void onResume() {
	super.onResume();

	// When the process changed, the activity has already been finished and Splash started, so
	// nothing else is registered.
	if (restartIfNewProcess()) {
		return;
	}

	IronSource.onResume(this);

	// Registers this activity as UiScale's current one and as the static instance again after it
	// returns to the foreground.
	UiScale.currentActivity = this;
	instance = CoinMarket.this;
}

/**
 * Must run after setContentView and setupBilling. The adapter's row count depends on both billing
 * helpers existing.
 */
private void setupRecycler() {
	// The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
	LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) (recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView)).getLayoutParams();
	param.setMargins(UiScale.scaledSize(3), UiScale.scaledSize(1), UiScale.scaledSize(3), 0);
	LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
	recyclerView.setLayoutManager(layoutManager);

	recyclerView.setAdapter(new StoreAdapter());
	findViewById(R.id.btnClose).setOnClickListener(this);
	findViewById(R.id.btnSoffer).setOnClickListener(this);
}

/**
 * Binds a fixed number of rows, freeItemPosition + 1, to coinItems or diamondItems by the current
 * tab. Holders are recycled, so every visibility and size is reset on each bind.
 */
class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ItemHolder>{ 
	/**
	 * Scratch references reused while sizing one holder's views. They carry no state between
	 * binds.
	 */
	FrameLayout.LayoutParams frameParams;
	LinearLayout.LayoutParams linearParams;

	public StoreAdapter() {
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinmarket, parent, false));
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {
		(frameParams = (FrameLayout.LayoutParams)holder.itemFrame.getLayoutParams()).height = UiScale.scaledSize(130);
		frameParams.width = frameParams.height * 88 / 130;
		frameParams.leftMargin = frameParams.rightMargin = frameParams.height * 5 / 130;
		
		(frameParams = (FrameLayout.LayoutParams) holder.itemLinear.getLayoutParams()).height = UiScale.scaledSize(21);
		frameParams.topMargin = frameParams.height * 9 / 21;

		(frameParams = (FrameLayout.LayoutParams) holder.freeImage.getLayoutParams()).height = UiScale.scaledSize(40);
		frameParams.width = frameParams.height * 70 / 40;
		frameParams.bottomMargin = frameParams.height * 5 / 40;
		
		(linearParams = (LinearLayout.LayoutParams)holder.coinImage.getLayoutParams()).height = UiScale.scaledSize(15);
		linearParams.width = UiScale.scaledSize(15);
		
		
		// Recycled holders may carry a visible coin icon from another position. The remove-ads and
		// free rows always hide it first.
		if(position == removeAdsPosition || position == freeItemPosition)
			holder.coinImage.setVisibility(View.GONE);
		if(position == freeItemPosition){
			holder.itemFrame.setBackgroundResource(R.drawable.click_store_item_blue);
			holder.coinImage.setVisibility(View.GONE);
			holder.priceText.setVisibility(View.GONE);
			holder.freeImage.setVisibility(View.VISIBLE); 
			holder.freeImage.setImageResource(isCoinMode ? R.drawable.txt_free_coin : R.drawable.txt_free_diam);
		}else {
			holder.itemFrame.setBackgroundResource(R.drawable.click_store_item);
			holder.priceText.setVisibility(View.VISIBLE);
			holder.freeImage.setVisibility(View.GONE);
			// Only rows that are neither free nor the coin tab's remove-ads row get the currency
			// icon back.
			if(!(isCoinMode && position == removeAdsPosition)){
				holder.coinImage.setVisibility(View.VISIBLE);
				holder.coinImage.setImageResource(isCoinMode ? R.drawable.img_coin : R.drawable.img_diam);
			}
		}
			

		holder.chipsText.setTypeface(UiScale.typeface);
		holder.chipsText.setTextSize(0, UiScale.scaledSize(13));
		holder.chipsText.setPadding(UiScale.scaledSize(3), 0, UiScale.scaledSize(3), 0);
		
		frameParams = (FrameLayout.LayoutParams) holder.centerImage.getLayoutParams();
		
		// Each of the first six positions gets its own center-image size and aspect ratio. Any
		// higher position keeps whatever size the view's params already hold.
		if(position == 0){
			frameParams.height = UiScale.scaledSize(56);
			frameParams.width = frameParams.height * 59 / 56;
			frameParams.topMargin = frameParams.height * 4 / 59;
		}else if(position == 1){
			frameParams.height = UiScale.scaledSize(59);
			frameParams.width = frameParams.height * 72 / 59;
			frameParams.topMargin = frameParams.height * 4 / 59;
		}else if(position == 2){
			frameParams.height = UiScale.scaledSize(50);
			frameParams.width = frameParams.height * 80 / 50;
			frameParams.topMargin = frameParams.height * 4 / 50;
			frameParams.rightMargin = frameParams.height * 3 / 50;
		}else if(position == 3){
			frameParams.height = UiScale.scaledSize(49);
			frameParams.width = frameParams.height * 75 / 49;
			frameParams.topMargin = frameParams.height * 4 / 49;
			frameParams.rightMargin = frameParams.height * 3 / 49;
		}else if(position == 4){
			frameParams.height = frameParams.width = UiScale.scaledSize(57);
			frameParams.topMargin = frameParams.height * 4 / 57;
		}else if(position == 5){
			frameParams.height = UiScale.scaledSize(55);
			frameParams.width = frameParams.height * 63 / 55;
			frameParams.bottomMargin = frameParams.height * 7 / 55;
		}
		
		(frameParams = (FrameLayout.LayoutParams) holder.priceText.getLayoutParams()).height = UiScale.scaledSize(35);
		frameParams.width = frameParams.height * 73 / 35;
		holder.priceText.setTypeface(UiScale.typeface);
		holder.priceText.setTextSize(0, UiScale.scaledSize(13));
		holder.priceText.setPadding(0, 0, 0, UiScale.scaledSize(7));

		// Returns before any text or click listener is set. Rows stay as spinners until both
		// currencies' lists have loaded.
		if (diamondItems == null || coinItems == null){
			holder.progressBar.setVisibility(View.VISIBLE);
			return;
		}
		holder.progressBar.setVisibility(View.GONE);
		holder.itemLinear.setVisibility(View.VISIBLE);
		
		holder.priceText.setText(String.valueOf(getItem(position).getCurrencyCode()));
		// The value from getOfferType is passed to setImageResource, so it must be a drawable id
		// (loadStoreItems stores one from getIdentifier).
		holder.centerImage.setImageResource(getItem(position).getOfferType());
		// The free row's chipsText is left alone here, because the countdown methods below write
		// its text.
		if(isCoinMode && position == removeAdsPosition)
			holder.chipsText.setText("REMOVE ADS");
		else if(position != freeItemPosition)
			holder.chipsText.setText(UiScale.formatNumber(getItem(position).getAmount(), true));
		holder.timerLabel.setVisibility(View.GONE);
		
		// Every bind of the free row, for example after refreshList or a tab switch, re-points
		// timerText and restarts that tab's countdown. The restart cancels the previous timer of
		// the same kind.
		if (position == freeItemPosition){
			timerText = holder.chipsText;
			if(isCoinMode)
				startCoinTimer();
			else 
				startDiamondTimer();
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A 700 ms debounce on elapsedRealtime, which is monotonic and unaffected by
				// wall-clock changes. A second tap within 700 ms of the last one is dropped.
				if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();

				SoundManager.getInstance(CoinMarket.this).play(SoundManager.CLICK);
				if(!GamePreferences.isNetworkAvailable(CoinMarket.this)){
					Toast.makeText(CoinMarket.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!GamePreferences.isNetworkAvailable(CoinMarket.this) ){
					Toast.makeText(CoinMarket.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Priced rows built while the store returned no entries carry null SKU details, so
				// they toast an error instead of starting a purchase. The free row never has
				// details.
				if(getItem(position).getSkuDetails() == null && freeItemPosition != position){
					Toast.makeText(CoinMarket.this, getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
					return;
				}
				// The free row opens the reward flow. Any other row buys through the helper that
				// matches the tab, so coin rows never go through diamondBilling.
				if (freeItemPosition == position) {
					if (isCoinMode)
						onFreeCoinClicked(timerText);
					else
						onFreeDiamondClicked(timerText);
				} else if (isCoinMode)
					coinBilling.startPurchase(getItem(position));
				else
					diamondBilling.startPurchase(getItem(position));
			}
		});
		// Forwards price-label taps to the card, so the same debounce and checks apply exactly
		// once.
		holder.priceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				holder.itemView.performClick();
			}
		});

	}

	/**
	 * Caches the views of one item_coinmarket card, looked up once when the holder is created.
	 */
	public class ItemHolder extends RecyclerView.ViewHolder {
		FrameLayout itemFrame;
		LinearLayout itemLinear;
		ImageView coinImage,centerImage;
		TextView chipsText, priceText, timerLabel, statusText;
		ProgressBar progressBar;
		ImageView freeImage;
		
		public ItemHolder(View itemView) {
			super(itemView);
			itemFrame = (FrameLayout) itemView.findViewById(R.id.llCoinItem);
			itemLinear = (LinearLayout) itemView.findViewById(R.id.lin);
			coinImage = (ImageView) itemView.findViewById(R.id.ivCoinImg);
			centerImage = (ImageView) itemView.findViewById(R.id.ivCenterImage);
			chipsText = (TextView) itemView.findViewById(R.id.tvChipsText);
			priceText = (TextView) itemView.findViewById(R.id.tvPriceText);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
			timerLabel = (TextView) itemView.findViewById(R.id.tv_Timmer);
			freeImage = (ImageView) itemView.findViewById(R.id.textFree);
			statusText = (TextView) itemView.findViewById(R.id.tvStatus);
		}
	}

	@Override
	public int getItemCount() {
		// Stays at 0 while finishing or until both billing helpers exist. Each tab ends with its
		// free row.
		if (isFinishing() || coinBilling == null || diamondBilling == null)
			return 0;
		// With freeItemPosition 6 the coin tab shows 7 rows (0–6). With 5 the diamond tab shows 6
		// rows (0–5).
		return freeItemPosition + 1;
	}
	
	/**
	 * Only reached after onBindViewHolder has confirmed both lists are non-null. The index must be
	 * below the chosen list's size.
	 */
	private ProductInfo getItem(int i){
		if (isCoinMode)
			return coinItems.get(i);
		return diamondItems.get(i);
	}
}

/**
 * One timer per currency, each replaced and cancelled whenever its start method runs again.
 */
CountDownTimer coinTimer, diamondTimer;
Long coinTimeLeft, diamondTimeLeft;
/**
 * If the free coins are not ready, counts down the remaining milliseconds from GamePreferences in
 * 100 ms ticks. Otherwise it shows the claim text at once.
 */
private void startCoinTimer(){
	if (GamePreferences.isFreeCoinReady() == false) {
		coinTimeLeft = GamePreferences.getFreeCoinTimeLeft();
		if(coinTimer != null)
			coinTimer.cancel();
		coinTimer = new CountDownTimer(coinTimeLeft, 100){

			@Override
			public void onFinish() {
				timerText.setText("WATCH & EARN");
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// Minutes wrap at 60, so hours are dropped. For 3,725,000 ms, minutes = 62 % 60 =
				// 2 and seconds = 3725 % 60 = 5, giving "02:05".
				int minutes = (int) ((millisUntilFinished / 60000) % 60);
				int seconds = (int) ((millisUntilFinished / 1000) % 60);
				// timerText is shared by both free rows, so a coin tick writes only while the coin
				// tab is shown.
				if (isCoinMode)
					timerText.setText(String.format("%02d:%02d", minutes, seconds));
			}
		}.start();
	} else {
		// timerText stays null until some free row has been bound, so this branch checks it before
		// writing.
		if(timerText != null)
		timerText.setText("Watch & Earn");
	}
}

/**
 * Mirrors startCoinTimer for diamonds. Its ticks write only while the diamond tab is shown.
 */
private void startDiamondTimer(){
	if (GamePreferences.isFreeDiamondReady() == false) {
		diamondTimeLeft = GamePreferences.getFreeDiamondTimeLeft();
		if(diamondTimer != null)
			diamondTimer.cancel();
		diamondTimer = new CountDownTimer(diamondTimeLeft, 100){

			@Override
			public void onFinish() {
				timerText.setText("WATCH & EARN");
			}
			@Override
			public void onTick(long millisUntilFinished) {
				int minutes = (int) ((millisUntilFinished / 60000) % 60);
				int seconds = (int) ((millisUntilFinished / 1000) % 60);
				if (isCoinMode == false)
					timerText.setText(String.format("%02d:%02d", minutes, seconds));
			}
		}.start();
	} else {
		if(timerText != null)
		timerText.setText("Watch & Earn");
	}
}

/**
 * The isCoinMode parameter shadows the field and chooses which list to build, whatever tab is
 * currently visible. The work is posted to the main looper after 1000 ms.
 */
private void loadStoreItems(final List<f_2> storeItems, final Boolean isCoinMode) {
	
	Handler handler = new Handler(getMainLooper());
	handler.postDelayed(new Runnable() {

		@Override
		public void run() {
			// Skips the build if the activity started finishing during the one-second delay.
			if(isFinishing()){
				return;
			}
			if (isCoinMode) {
				try {
					String loadString = readStoreJson(true);
					JSONArray jsonArray = new JSONArray(loadString);
					// With no store entries, each row falls back to the JSON "price" text and gets
					// null details, so tapping it toasts an error.
					boolean isNull = storeItems == null || storeItems.size() <= 0;
					coinItems = new ArrayList<ProductInfo>();
					// The loop is bounded by the SKU array. The JSON array and a non-empty
					// storeItems list need at least that many entries at matching indices. A short
					// JSON array throws a caught JSONException; a short storeItems throws an
					// uncaught IndexOutOfBoundsException.
					for (int i = 0; i < coinBilling.coinPackSkus.length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Arguments, in order: the SKU, the parsed chip amount, 0, the JSON price
						// or the value read through the store entry at index i, the drawable id
						// found by name from "coinstackimage" (getIdentifier gives 0 if absent),
						// and that store entry or null.
						coinItems.add(new ProductInfo(coinBilling.coinPackSkus[i],
								parseChips(jsonObject.getString("chips")), 0,
								isNull ? jsonObject.getString("price")
										: storeItems.get(i).a().a(),
										getResources().getIdentifier(jsonObject.getString("coinstackimage"),
												"drawable", getPackageName()),
												isNull ? null : storeItems.get(i)));
					}
					// The special offer is recognised only when the store list's last entry's b()
					// equals "courtpiecespecialoffer".
					if (!isNull
							&& storeItems.get(storeItems.size() - 1).b().equals("courtpiecespecialoffer")) {
						// The offer reuses the last coin SKU with a fixed amount of 25 * 100,000 =
						// 2,500,000 coins. Its button shows the same value the rows show as their
						// price.
						specialOffer = new ProductInfo(
								coinBilling.coinPackSkus[coinBilling.coinPackSkus.length
								              - 1], 25l * 100000l, 0, storeItems
								              .get(storeItems.size() - 1).a().a(), 0,
								              storeItems.get(storeItems.size() - 1));
						((TextView) findViewById(R.id.btnSoffer))
						.setText(specialOffer.getCurrencyCode());
					}
					// Notifies the adapter without scrolling. Rows still show spinners if the
					// diamond list has not loaded yet.
					refreshList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					String loadString = readStoreJson(false);
					JSONArray jsonArray = new JSONArray(loadString);
					boolean isNull = storeItems == null || storeItems.size() <= 0;
					diamondItems = new ArrayList<ProductInfo>();
					for (int i = 0; i < diamondBilling.diamondPackSkus.length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						diamondItems.add(new ProductInfo(diamondBilling.diamondPackSkus[i],
								parseChips(jsonObject.getString("chips")), 0,
								isNull ? jsonObject
										.getString("price") : storeItems.get(i)
										.a().a(), getResources().getIdentifier(jsonObject.getString("coinstackimage"),
										"drawable", getPackageName()), isNull ? null
												: storeItems.get(i)));
					}
					// Appends the free-diamond entry after the priced ones, at index
					// diamondPackSkus.length, which is the diamond tab's freeItemPosition.
					diamondItems.add(new ProductInfo("", 0, 0, "claim" ,
							R.drawable.icn_watchdiamd, null));
					refreshList(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}, 1000);
}

/**
 * "RemoveAds" and "Watch & Earn" (any case) count as 0. Other values drop commas, so "1,500,000"
 * becomes 1500000. Any other non-numeric text throws NumberFormatException, which the
 * JSONException handlers do not catch.
 */
private long parseChips(String value) {
	if(value.equalsIgnoreCase("RemoveAds") || value.equalsIgnoreCase("Watch & Earn"))
		return 0;
	return Long.parseLong(value.replace(",", ""));
}

public static CoinMarket getInstance(){
	return instance;
}

/**
 * Builds one PurchaseHelper per currency and starts each for its store category. Each helper's
 * onSkuDetailsLoaded hands the loaded entries to loadStoreItems with the matching currency flag.
 */
private void setupBilling() { 
	coinBilling = new PurchaseHelper() {

		@Override
		public void onPurchaseError() {
			Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
			showMessage(MessageType.ALERT,
					getResources().getString(R.string._TextUnableToPurchase));
		}

		@Override
		public void onPurchaseCompleted(ProductInfo storeItem, int quantity) {
			Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
			
			// The special offer is told apart from ordinary coin packs only by this SKU string.
			boolean isSpecialOffer = storeItem.getSku().equals("courtpiecespecialoffer");

			// Coins grow by amount times quantity in long arithmetic. Two units of the 2,500,000
			// offer add 5,000,000.
			GamePreferences.setCoins(GamePreferences.getCoins()
					+ (storeItem.getAmount() * (long) quantity));

			// A special-offer purchase also removes ads and adds 25 diamonds per unit, so a
			// quantity of 2 adds 50.
			if(isSpecialOffer){
				GamePreferences.setAdsRemoved(true);
				GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (25 * quantity));
			}

			if (isSpecialOffer){
			
				ArrayList<String> moreGamesArrayList = new ArrayList<String>();

				// The achievement label goes into the list passed to showUnlockedList only when
				// addLevelProgress returns true. An empty list is passed otherwise.
				if (GamePreferences.addLevelProgress(Achievement.a_RemoveAds.key, 1)) {
					moreGamesArrayList.add("a-Remove Ads");
				}

				UiScale.showUnlockedList(CoinMarket.this, moreGamesArrayList);
			}
			if (isSpecialOffer){
				showMessage(MessageType.CONGRATS, UiScale
						.formatNumber(storeItem.getAmount() * (long) quantity, false)
						+ " Coins and " + UiScale.formatNumber(25 * quantity, false) + " Diamonds added in your account. Enjoy Ad Free Gameplay.");
			}else
				showMessage(MessageType.CONGRATS, UiScale.formatNumber(storeItem
					.getAmount() * (long) quantity,false)
					+ " Coins added in your account");
		}

		@Override
		public void onSkuDetailsLoaded(List storeItems) {
			Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): "
					+ storeItems);
			loadStoreItems(storeItems, true);
		}

		@Override
		public void onItemAlreadyOwned() {
			 // Marks ads as removed, records the remove-ads achievement and confirms to the user.
			 // onRemoveAdsPurchased reuses this exact path.
			 Log.d("__PurchaseHelper__",
			 "onPurchasesAlreadyOwned(SuperMarket): ");

			GamePreferences.setAdsRemoved(true);

			ArrayList<String> moreGamesArrayList = new ArrayList<String>();

			if (GamePreferences.addLevelProgress(Achievement.a_RemoveAds.key, 1)) {
				moreGamesArrayList.add("a-Remove Ads");
			}

			UiScale.showUnlockedList(CoinMarket.this, moreGamesArrayList);

			showMessage(MessageType.ENJOY,  activity.getResources().getString(R.string._TextAddRemovedsuccessfully));
		}

		@Override
		public void onRemoveAdsPurchased() {
			onItemAlreadyOwned();
		}
	};
	coinBilling.initForCategory(this, SuperMarket.COIN_STORE);

	diamondBilling = new PurchaseHelper() {

		@Override
		public void onPurchaseError() {
			 Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
			showMessage(MessageType.ALERT,
					getResources().getString(R.string._TextUnableToPurchase));
		}

		@Override
		public void onPurchaseCompleted(ProductInfo storeItem, int quantity) {
			 Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");

			// The diamond total is computed as a long and cast to int before it is stored.
			GamePreferences.setDiamonds((int) (GamePreferences.getDiamonds() + (storeItem.getAmount() * (long) quantity)));

			showMessage(MessageType.CONGRATS, UiScale
					.formatNumber(storeItem.getAmount() * (long) quantity, false)
					+ " Diamonds added in your account");
		}

		@Override
		public void onSkuDetailsLoaded(List storeItems) {
			 Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");

			loadStoreItems(storeItems, false);
		}
	};
	diamondBilling.initForCategory(this, SuperMarket.DIAMOND_STORE);
}

/**
 * Reapplies the immersive flags whenever the window regains focus, for example after a popup or
 * purchase sheet closes.
 */
@Override
@TargetApi(19)
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}

/**
 * Reads json/coinmarket.json or json/dimondmarket.json from the assets with one read into a buffer
 * sized by available(). It decodes UTF-8 and returns null on IOException.
 */
public String readStoreJson(boolean isCoin) {

	String json = null;
	try {

		InputStream is = getAssets().open(
				"json/" + ((isCoin) ? "coinmarket.json" : "dimondmarket.json"));

		int size = is.available();

		byte[] buffer = new byte[size];

		is.read(buffer);

		is.close(); 

		json = new String(buffer, "UTF-8");

	} catch (IOException ex) {
		ex.printStackTrace();
		return null;
	}
	return json;

}

// Restarts from the splash screen when the stored process id belongs to another process
private boolean restartIfNewProcess() {
	// A stored id of 0 counts as "none recorded" and never forces a restart. Callers return at
	// once when this yields true.
	boolean isNewProcessStarted = false;
	if (GamePreferences.getProcessId() != 0
			&& GamePreferences.getProcessId() != android.os.Process
			.myPid()) {
		// finishAffinity closes this task's activities before Splash starts, so the app begins
		// again from its first screen.
		finishAffinity();
		startActivity(new Intent(getApplicationContext(),
				Splash.class));
		isNewProcessStarted = true;
		return isNewProcessStarted;
	}
	return isNewProcessStarted;
}

@SuppressLint("ClickableViewAccessibility")
private void layoutViews() {
	if (isCoinMode == false)
		((RadioGroup) findViewById(R.id.linrdb)).check(R.id.btnDiam);
	
	((LinearLayout.LayoutParams) findViewById(R.id.frmtitle).getLayoutParams()).height = UiScale.scaledSize(70);

	FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.ivTitle).getLayoutParams();
	param.height = UiScale.scaledSize(33);
	param.width = param.height * 85 / 33;
	param.topMargin = param.height * 3 / 33;

	param = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
	// The close button keeps a 35:37 width-to-height ratio, with margins scaled from its height.
	param.width = UiScale.scaledSize(37) * 35 / 37;
	param.height = UiScale.scaledSize(37);
	param.topMargin = param.height * 2 / 37;
	param.rightMargin = param.height * 10 / 37;
	
	((LinearLayout.LayoutParams) findViewById(R.id.frmStore).getLayoutParams()).height = UiScale.scaledSize(185);
	// The store frame keeps a 600:185 width-to-height ratio.
	findViewById(R.id.frmStore).getLayoutParams().width = findViewById(R.id.frmStore).getLayoutParams().height * 600 / 185;
	findViewById(R.id.frmStore).setPadding(UiScale.scaledSize(5), 0, UiScale.scaledSize(5), 0);

	LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) findViewById(R.id.linrdb).getLayoutParams();
	linear.topMargin = UiScale.scaledSize(34) * 4 / 34;
	linear.height = UiScale.scaledSize(34);

	((RadioButtonOutline) findViewById(R.id.btnCoin)).setTextSize(0, UiScale.scaledSize(17));
	((RadioButtonOutline) findViewById(R.id.btnCoin)).setTypeface(UiScale.typeface);
	((RadioButtonOutline) findViewById(R.id.btnDiam)).setTextSize(0, UiScale.scaledSize(17));
	((RadioButtonOutline) findViewById(R.id.btnDiam)).setTypeface(UiScale.typeface);
	
	findViewById(R.id.frmSoffer).getLayoutParams().height = UiScale.scaledSize(101);
	// The special-offer frame keeps a 600:101 ratio, and its button keeps 110:40.
	findViewById(R.id.frmSoffer).getLayoutParams().width = findViewById(R.id.frmSoffer).getLayoutParams().height * 600 / 101;
	((LinearLayout.LayoutParams)findViewById(R.id.frmSoffer).getLayoutParams()).topMargin = UiScale.scaledSize(101) * 2 / 101;
	
	findViewById(R.id.btnSoffer).getLayoutParams().height = UiScale.scaledSize(40);
	findViewById(R.id.btnSoffer).getLayoutParams().width = findViewById(R.id.btnSoffer).getLayoutParams().height * 110 / 40;
	((FrameLayout.LayoutParams)findViewById(R.id.btnSoffer).getLayoutParams()).bottomMargin = UiScale.scaledSize(40) * 10 / 40;
	((FrameLayout.LayoutParams)findViewById(R.id.btnSoffer).getLayoutParams()).rightMargin = UiScale.scaledSize(40) * 15 / 40;

	((MyStrokeButton) findViewById(R.id.btnSoffer)).setTextSize(0, UiScale.scaledSize(17));
	((MyStrokeButton) findViewById(R.id.btnSoffer)).setTypeface(UiScale.typeface);
	((MyStrokeButton) findViewById(R.id.btnSoffer)).setPadding(0, 0, 0, UiScale.scaledSize(8));
	
	findViewById(R.id.btnClose).setOnClickListener(this);

	((RadioGroup) findViewById(R.id.linrdb))
	.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			SoundManager.getInstance(getApplicationContext()).play(SoundManager.CLICK);
			if (checkedId == R.id.btnCoin) {
				isCoinMode = true;
				updateTabStrokes();
			} else if (checkedId == R.id.btnDiam) {
				isCoinMode = false;
				updateTabStrokes();
			}
		}
	});

	if (isCoinMode == false)
		updateTabStrokes();
	else
		updateTabStrokes();
}

/**
 * Destroys both billing clients and nulls them, so getItemCount drops to 0. It then clears the
 * static instance and handler and finishes with a slide-out animation. A teardown exception is
 * printed and skipped so finish still runs.
 */
private void closeStore() {
	try {
		if(coinBilling != null){
			coinBilling.destroyBillingClient();
			coinBilling = null;
		}
		if(diamondBilling != null){
			diamondBilling.destroyBillingClient();
			diamondBilling = null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	instance=null;		
	handler = null;
	SoundManager.getInstance(getApplicationContext()).play(
			SoundManager.CLICK);
	finish();
	overridePendingTransition(0, R.anim.intoright);
}

/**
 * Back presses are ignored. closeStore, reached through the close button, is the only exit shown
 * here.
 */
@Override
public void onBackPressed() {

}

/**
 * Order matters here. setupBilling must run before the adapter counts rows. The refreshList inside
 * layoutViews is a no-op because recyclerView is not set until setupRecycler.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	// The extra style is applied before super.onCreate, and only on API level 26.
	if (Build.VERSION.SDK_INT == 26)
		getTheme().applyStyle(R.style.Transparen11, true);
	
	super.onCreate(savedInstanceState);

	if (restartIfNewProcess()) {
		return;
	}

	setupFullscreen();
	setContentView(R.layout.layout_coinmarket);

	instance = CoinMarket.this;
	isCoinMode = getIntent().getBooleanExtra("store", true);

	setupBilling();

	layoutViews();

	setupRecycler();

	initHandler();
}


@Override
protected void onStart() {

	super.onStart();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Clears the static reference so getInstance no longer returns a destroyed activity.
	instance = null;
	System.gc();
}

/**
 * The popup title is the lowercased enum name, so CONGRATS gives "congrats". Its single OK button
 * has a null listener.
 */
private void showMessage(MessageType type, String message) {
	new MessagePopup(this).setTitle(type.name().toLowerCase()).setMessage(message).addLeftButton(R.drawable.click_bv_iv_green_button,
			getResources().getColor(R.color.greenOuter), UiScale.appContext.getString(R.string._TextOK), null);
}

private void updateTabStrokes() {
	// Coin mode gives 7 rows (free at 6). Diamond mode gives 6 rows (free at 5), because
	// loadStoreItems appends the free diamond entry after the priced ones.
	freeItemPosition = isCoinMode ? 6 : 5;

	if (isCoinMode) {
		((RadioButtonOutline) findViewById(R.id.btnCoin)).setStrokeColor("PINK");
		((RadioButtonOutline) findViewById(R.id.btnDiam)).setStrokeColor("RED");

	} else {
		((RadioButtonOutline) findViewById(R.id.btnDiam)).setStrokeColor("PINK");
		((RadioButtonOutline) findViewById(R.id.btnCoin)).setStrokeColor("RED");
	}
	// Rebinds every row so the icons, list and free-row timer follow the new tab.
	refreshList(false);
}

/**
 * Before the free coins are ready it only shows a toast. Afterwards it shows an ad and credits
 * 5,000 coins only when the ad reports it was rewarded.
 */
void onFreeCoinClicked(TextView timerLabel) {
	if (GamePreferences.isFreeCoinReady() == false) {
		Toast.makeText(this, getResources().getString(R.string._TextFreeCoinAd),
				Toast.LENGTH_SHORT).show();

	} else {

		// A watched ad pays the free coins, as the home screen's watch-ad offer does (5,000).
		UiScale.getInstance(this, getApplicationContext()).showAd(true, new AllAdsLoadShow.AdResultListener() {
			@Override
			public void onAdFinished(boolean isRewarded) {
				if (!isRewarded) return;
				GamePreferences.setCoins(GamePreferences.getCoins() + 5000);
				showMessage(MessageType.CONGRATS, UiScale.formatNumber(5000, false) + " Coins added in your account");
			}
		});

	}
}

/**
 * Shows the ad with a null listener, so nothing in this method reacts to the ad's result.
 */
public void onFreeDiamondClicked(TextView timerLabel) {
	if (GamePreferences.isFreeDiamondReady() == false) {
		Toast.makeText(this, getResources().getString(R.string._TextFreeDiamAd),
				Toast.LENGTH_SHORT).show();
	} else {
		UiScale.getInstance(this, getApplicationContext()).showAd(true, null);
	}
}

/**
 * Does nothing before setupRecycler has attached the adapter. When toTop is true it scrolls to the
 * first row before notifying.
 */
public void refreshList(boolean toTop) {
	if (recyclerView != null && recyclerView.getAdapter() != null) {
		if (toTop)
			recyclerView.scrollToPosition(0);
		recyclerView.getAdapter().notifyDataSetChanged();
	}
}

@Override
public void onClick(View v) {
	// The close button is matched by view identity and the special-offer button by id.
	if(v == findViewById(R.id.btnClose))
		closeStore();
	if(v.getId() == R.id.btnSoffer){
		if(!GamePreferences.isNetworkAvailable(this)){
			Toast.makeText(this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
			return;
		}else if(specialOffer == null || specialOffer.getSkuDetails() == null){
			Toast.makeText(this, getString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
			return;
		}
		// The special offer is always bought through the coin helper, whose completion callback
		// credits coins, diamonds and ad removal.
		coinBilling.startPurchase(specialOffer);
	}
}

}
