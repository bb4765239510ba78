/*
 * Shows a read-only help screen: four string resources are listed in a ListView, inside a frame
 * sized from UiScale, with an OK button that closes the screen. onCreate runs a fixed sequence: an
 * optional theme style, a process check that may redirect to Splash, keep-screen-on, system UI
 * flags, the layout, the list adapter, and finally view sizing. HelpAdapter copies the strings and
 * builds a fresh row for each position. Whether a row shows text depends on its selectedIndex. The
 * back key is ignored, so OK is the only way out.
 */
package com.dorlario.courtpiece;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.cards.UiScale;
import utility.GamePreferences;
import app.cards.SoundManager;

public class Instruction extends Activity {
    /**
     * Returns true after redirecting when GamePreferences holds a nonzero player id that differs
     * from the current process id; a stored 0 never redirects. finishAffinity closes this task's
     * activities before Splash starts, and callers return at once on true so no further setup
     * runs.
     */
    private boolean checkProcessAndRedirect() {
        if (GamePreferences.getPlayerId() != 0 && GamePreferences.getPlayerId() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 exactly is the Transparen11 style applied, and it must precede
        // super.onCreate so it is in the theme when the window is set up.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparen11, true);
        }
        super.onCreate(savedInstanceState);
        // The check comes after super.onCreate because an Activity must call through to super even
        // when it finishes immediately.
        if (checkProcessAndRedirect()) return;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setImmersiveMode();
        setContentView(R.layout.activity_instruction);
        // loadHelpItems and layoutViews both look up views, so they only work after setContentView
        // has inflated the layout.
        loadHelpItems();
        layoutViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeating the check here means the redirect also happens when this screen comes back to
        // the foreground, not only when it is created.
        if (checkProcessAndRedirect()) return;
        // Any exception from resuming sound is printed and swallowed, so it cannot stop the screen
        // from resuming.
        try {
            SoundManager.getInstance(this).resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHelpItems() {

        // A single row of four strings; only row 0 is read, and it goes both to the adapter
        // constructor and to updateItems.
        String[][] arrMenuList = {
             {
                getString(R.string.point1),
                getString(R.string.point2),
                getString(R.string.point3),
                getString(R.string.point4)
            }
        };

        ListView listView = (ListView) findViewById(R.id.listView);

        HelpAdapter adapter = new HelpAdapter(Instruction.this, arrMenuList[0]);

        listView.setAdapter(adapter);
        listView.setSelection(0);
        HelpAdapter adapter1 = (HelpAdapter) listView.getAdapter();
        // updateItems swaps in the same four strings and sets selectedIndex to 0, the only value
        // for which getView shows any text; notifyDataSetChanged then redraws the rows.
        adapter1.updateItems(arrMenuList[0], 0);
    }

    /**
     * Left empty so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Adapter over its own copy of the strings; selectedIndex decides whether rows show text, and
     * all rows report disabled, so the list is display-only.
     */
    public class HelpAdapter extends BaseAdapter {
        private int selectedIndex = 0;
        private Activity activity;
        private Context context;
        private ArrayList<String> items;

        HelpAdapter(Activity activity, String[] items1) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            // Copying into a new ArrayList keeps later writes to the caller's array from reaching
            // the adapter.
            this.items = new ArrayList<String>(Arrays.asList(items1));
        }

        void updateItems(String[] assistantItems, int index) {
            selectedIndex = index;
            this.items = new ArrayList<String>(Arrays.asList(assistantItems));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this file looks rows up by id.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // False for every position makes the rows neither clickable nor selectable.
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; inflating without
            // a parent is what the InflateParams suppression covers.
            View view = LayoutInflater.from(context).inflate(R.layout.item_help, null, false);

            ImageView imgList = view.findViewById(R.id.img_arrow_help);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imgList.getLayoutParams();
            // The arrow is sized from one base s: with s = 12 it is 8 wide and 12 tall, with top
            // margin 2 and right margin 4; integer division rounds each result down.
            int s = UiScale.scale(12);
            param.width = s * 8 / 12;
            param.height = s;
            param.topMargin = s * 2 / 12;
            param.rightMargin = s * 4 / 12;


            param = (LinearLayout.LayoutParams) view.findViewById(R.id.lin1).getLayoutParams();
            param.bottomMargin = UiScale.scale(2);

            TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            TextView textViewContent = (TextView) view.findViewById(R.id.textViewContent);
            UiScale.setScaledTextSize(13, textViewContent);
            textViewContent.setTypeface(UiScale.font);
            textViewContent.setGravity(Gravity.CENTER_VERTICAL);
            textViewContent.setTextColor(getResources().getColor(R.color.white));
            // setPadding takes raw pixels, so unlike the scaled values around it this padding does
            // not follow UiScale.
            textViewContent.setPadding(7, 0, 2, 7);
            // Both texts start hidden; only the selectedIndex branch below shows them, so any
            // other selectedIndex leaves the row without text.
            textViewTitle.setVisibility(View.GONE);
            textViewContent.setVisibility(View.GONE);
            param = (LinearLayout.LayoutParams) view.findViewById(R.id.lin1).getLayoutParams();
            param.bottomMargin = UiScale.scale(0);
            param = (LinearLayout.LayoutParams) textViewTitle.getLayoutParams();
           param.bottomMargin = UiScale.scale(7);
           param.topMargin = UiScale.scale(7);


                // With selectedIndex 0, each row shows its string, and row 0 also shows a golden
                // "Dear Player," heading.
                if (selectedIndex == 0) {

                    if (position == 0) {
                        textViewTitle.setVisibility(View.VISIBLE);
                        textViewTitle.setText("Dear Player,");
                        textViewTitle.setGravity(Gravity.NO_GRAVITY);
                        textViewTitle.setTextColor(getResources().getColor(R.color.golden));
                        textViewTitle.setPadding(UiScale.scale(10), 0, 0, 0);
                        // The size is set in raw pixel units, taking UiScale.scale(18) as is
                        // rather than as sp.
                        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(18));
                        textViewTitle.setTypeface(UiScale.font);

                    }

                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText(items.get(position));

                }

            return view;
        }
    }

    /**
     * Each block takes one scaled base and derives width and margins from it, keeping the aspect
     * ratio: with base 290 the outer frame is 290 tall and 290*450/290 = 450 wide. The casts need
     * each view's parent to be a FrameLayout.
     */
    @SuppressLint("WrongViewCast")
    private void layoutViews() {
  // overridePendingTransition is called after finish so the outdown/intoup pair applies to this
  // exit.
  findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(getApplicationContext()).play(SoundManager.clickSound);
        finish();
        overridePendingTransition(R.anim.outdown, R.anim.intoup);
    }});

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                findViewById(R.id.frmoutter).getLayoutParams();
        int s = UiScale.scale(290);
        params.height = s;
        params.width = s * 450 / 290;

        ((FrameLayout) findViewById(R.id.frmoutter)).setPadding(0, 0, 0, UiScale.scale(17));
        params = (FrameLayout.LayoutParams)
                findViewById(R.id.txtNote).getLayoutParams();
        // Note label from base 25: width 25*180/25 = 180 and top margin 25*9/25 = 9.
        s = UiScale.scale(25);
        params.height = s;
        params.width = s * 180 / 25;
        params.topMargin = s * 9 / 25;


        params = (FrameLayout.LayoutParams) findViewById(R.id.listView).getLayoutParams();
        // List from base 170: width 410, top margin 5, bottom margin 8.
        s = UiScale.scale(170);
        params.height = s;
        params.width = s * 410 / 170;
        params.topMargin = s * 5 / 170;
        params.bottomMargin = s * 8 / 170;

        ((ListView) findViewById(R.id.listView)).setPadding(UiScale.scale(5), UiScale.scale(5), UiScale.scale(5), UiScale.scale(5));

        params = (FrameLayout.LayoutParams) findViewById(R.id.btnOK).getLayoutParams();
        s = UiScale.scale(46);
        params.height = s;
        params.width = s * 97 / 46;
        ((Button) findViewById(R.id.btnOK)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scale(20));
        ((Button) findViewById(R.id.btnOK)).setTypeface(UiScale.font);
        ((Button) findViewById(R.id.btnOK)).setPadding(0, 0, 0, UiScale.scale(8));
    }

    /**
     * Applies the window's system UI flags right away and again whenever a change clears
     * SYSTEM_UI_FLAG_FULLSCREEN, so the hidden bars are hidden again after being revealed. It does
     * nothing before KitKat; on API 28 and up it also sets the cutout mode to never, both now and
     * in the listener.
     */
    private void setImmersiveMode() {
        // Hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        getWindow().getAttributes().layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }

        }
    }

}
