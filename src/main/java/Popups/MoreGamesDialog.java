/*
 * Shows a non-cancelable popup that downloads a JSON list of promoted apps and presents it as a
 * two-column grid. The constructor starts an asynchronous Volley request before sizing the views
 * and showing the window. When the response arrives, loadApps parses it into AppItem records and
 * attaches an AppAdapter. That adapter loads each icon with Glide and routes taps back to
 * onAppClicked, which opens the store page. A loader view remains visible until parsing succeeds,
 * and a single click timestamp throttles both the grid taps and the close button.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import res.LayoutIds;
import res.ResourceIds;
import app.res.StringIds;
import utility.GamePreferences;
import utility.TextViewOutline;

public class MoreGamesDialog extends Dialog {
    private final Activity activity;
    /**
     * Shared by onAppClicked (800 ms window) and the close button (clickDelay, 1000 ms); a grid
     * tap at 3000 ms makes a close press at 3900 ms return early.
     */
    public  long lastClickTime=0;
    public final long clickDelay=1000;
    public MoreGamesDialog(@NonNull Activity activity) {
        super(activity,DialogStyles.moreGamesTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.moreGamesDialog);
        setCancelable(false);
        Objects.requireNonNull(getWindow()).getAttributes().windowAnimations=DialogStyles.popupAnimation;
        this.activity=activity;
        // The request only runs asynchronously, and the response is delivered after this
        // constructor returns. That ordering means the views sized by layoutViews exist before
        // loadApps touches the RecyclerView.
        fetchAppList();
        layoutViews();
        if (!activity.isFinishing() && !isShowing()) {
            // The window stays non-focusable while it is shown and while the activity's system UI
            // flags are copied over, and it becomes focusable again below.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView =getWindow().getDecorView() ;
            // Reapplies the activity's flags whenever the fullscreen bit is cleared on this
            // window.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    private void openStore(String packageName, Activity activity) {
      // With no connection only a toast is shown, and isOpeningStore is left unchanged.
      if (!GamePreferences.isNetworkConnected(activity.getApplicationContext())) {
            Toast.makeText(activity,this.activity.getResources().getString(StringIds.noInternet),Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Raised before the launch attempt; it returns to false only when both the market:
                // intent and the web URL intent find no activity to handle them.
                UiScale.isOpeningStore=true;
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="+packageName)));
            } catch (ActivityNotFoundException e) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));

                } catch (ActivityNotFoundException e2) {
                    UiScale.isOpeningStore = false;
                }
            }
        }
    }
    private void loadApps(JSONObject jsonObject) throws JSONException {
        ArrayList<AppItem> items = new ArrayList<>();

        // The top-level "apps" array is required; a missing key or a wrong type throws, and
        // onResponse catches it, so the grid stays empty and the loader keeps showing.
        JSONArray apps = jsonObject.getJSONArray(AppListKey.list.getKey());

        for (int index = 0; index < apps.length(); index++) {
            JSONObject item = apps.getJSONObject(index);
            // Each entry needs "id", "name" and "icon" strings. One bad entry throws and discards
            // the entries parsed before it, because the adapter is attached only after the loop
            // completes.
            items.add(new AppItem(item.getString(AppListKey.pkg.getKey()),
                    item.getString(AppListKey.title.getKey()),
                    item.getString(AppListKey.icon.getKey())));
        }

        RecyclerView recyclerView=findViewById(ResourceIds.moreGamesList);
        recyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2,RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // All offsets are set to zero, so the spacing between cells comes only from the
                // margins each view holder sets.
                outRect.left=outRect.right=0;
                outRect.top=outRect.bottom=0;
            }
        });
        recyclerView.setAdapter(new AppAdapter(items));
        recyclerView.setScrollBarSize(UiScale.scale(3));
        // The loader is hidden only on a successful parse; network or JSON errors leave it
        // visible.
        findViewById(ResourceIds.moreGamesLoader).setVisibility(View.GONE);
    }

    // Every entry is sent to the store; launching an installed app is never chosen.
    private static boolean shouldOpenStore(String packageName, Context context) {
        return true;
    }
    private void launchApp(String packageName, Activity activity) {
        // A null intent means the package has no launchable activity, and nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                exception.printStackTrace();
            }
        }
    }
    // Downloads the promoted app list and fills the grid with it.
    private void fetchAppList() {
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest request = new StringRequest(Request.Method.GET,
                GamePreferences.getMoreGamesUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/apps%2Fcom.example.cardgame.json?alt=media&token=YOUR_ACCESS_TOKEN"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        loadApps(new JSONObject(response));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        // A toast appears only when the failure coincides with no connection;
                        // other errors, such as a bad status code, are silent and leave the loader
                        // in place.
                        if (!activity.isFinishing() && !GamePreferences.isNetworkConnected(activity)) {
                            Toast.makeText(activity, MoreGamesDialog.this.activity.getResources().getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
                        }
            }
        });
        // A new queue is created for each fetch; it is bound to this activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(request);
        requestQueue.start();
    }
    private void onAppClicked(String packageName, Activity activity) {
        // Taps within 800 ms of the last accepted tap or close press are dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(MoreGamesDialog.this.activity).play(SoundManager.buttonClick);

        // The choice here matches the label bindItem puts on the button, because both come from
        // shouldOpenStore.
        if (shouldOpenStore(packageName, activity)) {
            openStore(packageName, activity);
        } else {
            launchApp(packageName, activity);
        }
    }
    public MoreGamesDialog setOnCloseListener(PopupCallback listener) {
        // The close view is made visible only here, so without this call it keeps whatever
        // visibility the layout gives it.
        findViewById(ResourceIds.moreGamesClose).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.moreGamesClose).setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(MoreGamesDialog.this.activity).play(SoundManager.buttonClick);
            // The callback runs even when the dialog was not showing or the activity is finishing.
            if (!activity.isFinishing() && isShowing()) dismiss();
            if (listener != null) listener.onConfirm();
        });
        return this;
    }

    private void layoutViews() {
        int size = UiScale.scale(253);
        // If scale(253) returns 506, the panel width is 506 * 445 / 253 = 890; each size below
        // follows the same pattern of a scaled height times a fixed ratio, using integer division.
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.moreGamesPanel).getLayoutParams();
        rootParams.height = size;
        rootParams.width = rootParams.height * 445 / 253;


        size = UiScale.scale(33);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.moreGamesTitle).getLayoutParams();
        frameParams.height= size;
        frameParams.topMargin = frameParams.height * 7 / 33;
        ((TextViewOutline) findViewById(ResourceIds.moreGamesTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(28));
        ((TextViewOutline) findViewById(ResourceIds.moreGamesTitle)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.moreGamesTitle)).setOutlineSize(UiScale.scale(2));

        size = UiScale.scale(38);
        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.moreGamesClose).getLayoutParams();
        frameParams.height = size;
        frameParams.width = frameParams.height * 39 / 38;
        frameParams.topMargin = frameParams.rightMargin = frameParams.height * 3 / 38;

        frameParams = (FrameLayout.LayoutParams)findViewById(ResourceIds.moreGamesContent).getLayoutParams();
        // Margins in left, top, right, bottom order; the 45 top value keeps the grid below the
        // title and close button.
        frameParams.setMargins(UiScale.scale(3), UiScale.scale(45), UiScale.scale(4), UiScale.scale(10));

        size = UiScale.scale(39);
        LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams)findViewById(ResourceIds.moreGamesButtonRow).getLayoutParams();
        vLayoutParams.height = size;
        // The same scaled 39 is reused for the row and both labels; for a 78 px row the top margin
        // is 78 * 5 / 39 = 10.
        vLayoutParams.topMargin = vLayoutParams.height * 5 / 39;

        size = UiScale.scale(39);
        vLayoutParams = (LinearLayout.LayoutParams)findViewById(ResourceIds.moreGamesShortLabel).getLayoutParams();
        vLayoutParams.height = size;
        vLayoutParams.width = vLayoutParams.height * 118 / 39;
        vLayoutParams.rightMargin = vLayoutParams.height * 10/ 39;
        ((TextViewOutline) findViewById(ResourceIds.moreGamesShortLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.moreGamesShortLabel)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.moreGamesShortLabel)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.moreGamesShortLabel)).setOutlineSize(UiScale.scale(2));

        size = UiScale.scale(39);
        vLayoutParams = (LinearLayout.LayoutParams)findViewById(ResourceIds.moreGamesLongLabel).getLayoutParams();
        vLayoutParams.height = size;
        // The long label is 170/39 of its height against 118/39 for the short one; with 78 px that
        // gives 340 versus 236.
        vLayoutParams.width = vLayoutParams.height * 170 / 39;
        vLayoutParams.rightMargin = vLayoutParams.height * 10/ 39;
        ((TextViewOutline) findViewById(ResourceIds.moreGamesLongLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
        ((TextViewOutline) findViewById(ResourceIds.moreGamesLongLabel)).setTypeface(UiScale.typeface);
        ((TextViewOutline) findViewById(ResourceIds.moreGamesLongLabel)).setPadding(0, 0, 0, UiScale.scale(2));
        ((TextViewOutline) findViewById(ResourceIds.moreGamesLongLabel)).setOutlineSize(UiScale.scale(2));
    }

    /**
     * Holds raw AppItem objects in an untyped list and casts them on each access. The three sizing
     * fields are shared scratch space that every new view holder overwrites while it sizes its own
     * views.
     */
    class AppAdapter extends RecyclerView.Adapter {
        ArrayList items;
        ConstraintLayout.LayoutParams itemLayoutParams;
        LinearLayout.LayoutParams itemParams;
        int itemSize;

        public AppAdapter(ArrayList items) {
            this.items = items;
        }
        public class AppViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout container;
            ImageView iconView;
            ImageView iconBackground;

            ProgressBar progressBar;
            TextView titleView;
            TextViewOutline actionButton;

            public AppViewHolder(View itemView) {
                super(itemView);

                container=(ConstraintLayout) itemView.findViewById(ResourceIds.appItemContainer);
                iconView=(ImageView)itemView.findViewById(ResourceIds.appItemIcon);
                iconBackground=(ImageView)itemView.findViewById(ResourceIds.appItemIconFrame);
                titleView=(TextView) itemView.findViewById(ResourceIds.appItemTitle);
                actionButton=(TextViewOutline)itemView.findViewById(ResourceIds.appItemAction);
                progressBar=(ProgressBar)itemView.findViewById(ResourceIds.appItemProgress);

                // Each cell is 211/76 of its scaled height wide, with equal 3-unit margins on
                // every side; two of these fill a grid row.
                itemSize = UiScale.scale(76);
                itemParams = (LinearLayout.LayoutParams)container.getLayoutParams();
                itemParams.height = itemSize;
                itemParams.width = itemParams.height * 211 / 76;

                itemSize = UiScale.scale(3);
                itemParams.setMargins(itemSize, itemSize, itemSize, itemSize);

                itemSize = UiScale.scale(53);
                itemLayoutParams = (ConstraintLayout.LayoutParams)iconView.getLayoutParams();
                // The icon is square, and its frame is sized slightly smaller at 50 versus 53.
                itemLayoutParams.height = itemLayoutParams.width = itemSize;

                itemSize= UiScale.scale(50);
                itemLayoutParams = (ConstraintLayout.LayoutParams) iconBackground.getLayoutParams();
                itemLayoutParams.height = itemLayoutParams.width = itemSize;

                itemSize = UiScale.scale(30);
                itemLayoutParams = (ConstraintLayout.LayoutParams)progressBar.getLayoutParams();
                itemLayoutParams.height = itemLayoutParams.width = itemSize;

                itemSize = UiScale.scale(140);
                itemLayoutParams = (ConstraintLayout.LayoutParams)titleView.getLayoutParams();
                itemLayoutParams.width = itemSize;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,UiScale.scale(17));
                titleView.setTypeface(UiScale.typeface);

                itemSize = UiScale.scale(26);
                itemLayoutParams = (ConstraintLayout.LayoutParams)actionButton.getLayoutParams();
                itemLayoutParams.height = itemSize;
                itemLayoutParams.width = itemSize * 74 / 26;

                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(15));
                actionButton.setTypeface(UiScale.typeface);
                actionButton.setPadding(0, 0, 0, UiScale.scale(1));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder)holder, position);
        }

        public void bindItem(AppViewHolder holder, int position) {
            // The action label comes from shouldOpenStore, so it always agrees with the action
            // onAppClicked takes.
            if (shouldOpenStore(((AppItem)items.get(position)).getPackageName(), activity))
                holder.actionButton.setText(activity.getResources().getString(StringIds.install));
            else
                holder.actionButton.setText(activity.getResources().getString(StringIds.open));

            holder.titleView.setText(((AppItem)items.get(position)).getTitle());

            // When the activity is finishing, binding stops after the text, so the icon load and
            // both click listeners are skipped for this row.
            if (activity.isFinishing()) return;

            // Both the disk and memory caches are turned off, so every bind, including rebinds
            // after scrolling, downloads the icon again.
            com.bumptech.glide.Glide.with(activity)
                    .load(((AppItem)items.get(position)).getIconUrl())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure normally; the progress
                            // bar is not hidden, so a failed icon keeps its spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false still lets Glide put the drawable into iconView
                            // after the spinner is hidden.
                            return false;
                        }
                    })
                    .into(holder.iconView);

            // The lambda captures the position at bind time; the same package is sent from both
            // the button and the whole row.
            holder.actionButton.setOnClickListener(view -> getDialog().onAppClicked(((AppItem)items.get(position)).getPackageName(), activity));
            holder.itemView.setOnClickListener(view -> getDialog().onAppClicked(((AppItem)items.get(position)).getPackageName(), activity));
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item is inflated with attachToRoot set to false, so the RecyclerView can add it
            // and its layout params can be cast to LinearLayout.LayoutParams in the holder.
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.moreGamesItem,  parent, false));
        }
        final MoreGamesDialog getDialog() {
            // Gives the adapter's lambdas the outer dialog instance so they can reach its private
            // onAppClicked.
            return MoreGamesDialog.this;
        }
    }

    class AppItem {
        String packageName;
        String iconUrl;
        String title;
        /**
         * The parameter order is package, title, icon, which differs from the field order;
         * loadApps passes the values in this parameter order.
         */
        AppItem(String packageName, String title, String iconUrl) {
            this.packageName=packageName;
            this.iconUrl=iconUrl;
            this.title=title;
        }
        public String getIconUrl() {
            return iconUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }

    }
    /**
     * Maps each role to the JSON field name that loadApps reads: the array key, then each entry's
     * package, display name and icon URL.
     */
    public enum AppListKey {
        list("apps"),
        pkg("id"),
        title("name"),
        icon("icon");

        String key;

        AppListKey(String key) {
            this.key=key;
        }

        public String getKey() {
            return key;
        }
    }
}
