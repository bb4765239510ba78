/*
 * Shows a profile screen where the player edits a display name and picks an avatar from a
 * six-column grid, with a radio group switching between male and female lists and some avatars
 * bought with coins. onCreate sizes the views through UiScale, wires the listeners, then builds
 * the two avatar lists that the inner adapter reads, switched by a mode field the radio group
 * sets. Grid cell 0 opens a content picker whose image goes to a square crop; onActivityResult
 * passes the crop output to handleCropResult, which saves the file path in a stored string list
 * and makes it the avatar. UiScale.pickerActive and pickerResumePending are raised before each
 * picker or crop step and lowered when a step ends or fails.
 */
package com.dorlario.courtpiece;

import Popups.CoinQuantityDialog;
import Popups.PopupCallback;
import Popups.WindowCutoutHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import app.cards.SoundManager;
import app.cards.UiScale;

import java.io.File;
import java.util.ArrayList;

import res.AnimIds;
import app.res.DialogStyles;
import app.res.DimenIds;
import res.DrawableIds;
import res.ResourceIds;
import res.StringIds;

import utility.GamePreferences;
import utility.RadioButtonOutline;
import utility.TextViewOutline;

public class EditProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the live screen, read through getInstance. It is set in onCreate and
     * onResume and cleared to null just before finish in saveNameAndExit and in a successful crop.
     */
    @SuppressLint("StaticFieldLeak")
    static EditProfile instance;

    /**
     * Time of the last accepted tap. onClick and the grid cell listener both read and write it,
     * with different windows.
     */
    public long lastClickTime = 0;
    /**
     * Debounce window in milliseconds for onClick.
     */
    public final long DELAY = 1000;
    /**
     * Preference key for the list of saved cropped picture paths. Its size also numbers the next
     * crop file.
     */
    private final String galleryKey = "cameraGalleryAvatar";
    /**
     * Adapter mode values set by the radio group. Any mode other than modeMale reads the female
     * list.
     */
    final int modeMale = 1;
    final int modeFemale = 2;
    public static int defaultTab = 1;
    /**
     * Both lists are filled in step by setupAvatarGrid, so the same index holds a matching male
     * and female entry with the same price. Index 0 is the gallery entry.
     */
    private final ArrayList maleAvatars = new ArrayList<>();
    private final ArrayList femaleAvatars = new ArrayList<>();
    private RecyclerView avatarList;
    private EditText nameField;
    private InputMethodManager inputMethod;
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires. It is launched from grid cell 0.
     */
    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    onImagePicked(uri);
                }

                public void onImagePicked(Uri uri) {
                    // Hides the loading overlay shown by the grid tap, whether or not a picture
                    // was chosen.
                    findViewById(ResourceIds.loadingOverlay).setVisibility(View.GONE);
                    // A null uri means nothing was picked, so no crop starts.
                    if (uri == null) return;

                    try {
                        // Flags are raised before the crop screen opens and lowered again if
                        // starting it throws.
                        UiScale.pickerActive = true;
                        UiScale.pickerResumePending = true;
                        startCrop(uri);
                    } catch (Exception e) {
                        UiScale.pickerActive = false;
                        UiScale.pickerResumePending = false;
                        e.printStackTrace();
                    }
                }
            }
    );

    /**
     * Returns the current screen, or null after it closed through saveNameAndExit or a successful
     * crop.
     */
    public static EditProfile getInstance() {
        return instance;
    }

    /**
     * The name is trimmed before the check, so a name made only of spaces counts as empty. It then
     * shows the enterName toast instead of closing.
     */
    private void saveNameAndExit() {
        String inputName = nameField.getText().toString().trim();
        if (inputName.length() > 0) {
            hideKeyboard();
            GamePreferences.setUserName(inputName);
            instance = null;
            finish();
            // Leaves with no enter animation and the close animation for this screen.
            overridePendingTransition(0, AnimIds.closeAnimId);
        } else {
            Toast.makeText(this,
                    getResources().getString(StringIds.enterName),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Returns true when a non-zero stored process id differs from the current one. In that case it
     * closes the whole task and starts Splash, and callers stop their own setup.
     */
    private boolean checkProcessAndRedirect() {
        // A stored id of 0 is treated as unset and never redirects.
        if (GamePreferences.getProcessId() != 0 && GamePreferences.getProcessId() != android.os.Process.myPid()) {
            finishAffinity();
            startActivity(new Intent(getApplicationContext(), Splash.class));
            return true;
        }
        return false;
    }

    /**
     * Rebinds every cell after a mode change and scrolls back to the first row. It does nothing
     * before the adapter exists.
     */
    private void scrollToTop() {
        if (avatarList != null && avatarList.getAdapter() != null) {
            avatarList.getAdapter().notifyDataSetChanged();
            avatarList.smoothScrollToPosition(0);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result than OK or a crop error, from either request, lowers both picker flags
        // and ends here, so handleCropResult is only reached with RESULT_OK or RESULT_ERROR.
        if (resultCode != RESULT_OK && resultCode != com.soundcloud.android.crop.Crop.RESULT_ERROR) {
            UiScale.pickerActive = false;
            UiScale.pickerResumePending = false;
            return;
        }

        // A pick result from the crop library goes straight into a new crop, keeping the picker
        // flags raised.
        if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_PICK) {
            UiScale.pickerActive = true;
            UiScale.pickerResumePending = true;
            startCrop(intent.getData());
            Log.d("crop112", " REQUEST_PICK ");
        } else if (requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP) {
            try {
                UiScale.pickerActive = false;
                UiScale.pickerResumePending = false;
                handleCropResult(resultCode, intent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Log.d("crop112", " REQUEST_CROP");
        }
    }

    /**
     * Starts the crop activity on this screen with a square aspect. Its result comes back to
     * onActivityResult with the crop request code.
     */
    private void startCrop(Uri uri) {
        Log.d("crop112", "beginCrop: ");
        // Read only to count the saved crops. For example, two saved paths give the output file
        // name cropped2.
        ArrayList cameraAvatars = GamePreferences.getStringList(galleryKey);

        // Each cropped picture gets its own cache file, numbered by the saved ones
        com.soundcloud.android.crop.Crop
                .of(uri, Uri.fromFile(new File(getCacheDir(), "cropped" + cameraAvatars.size()))).asSquare().start(this);
    }

    /**
     * Only RESULT_OK or the crop error code reach here, because onActivityResult filters out
     * everything else.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri croppedUri = com.soundcloud.android.crop.Crop.getOutput(result);
            // The output file's path is what gets stored and set as the avatar. A uri without a
            // path stops here and nothing is saved.
            String croppedPath = croppedUri.getPath();
            if (croppedPath == null) return;

            // Appends the path and writes the list back, so each successful crop grows the list by
            // one and the next crop file gets the next number.
            ArrayList cameraAvatars = GamePreferences.getStringList(galleryKey);
            cameraAvatars.add(croppedPath);
            GamePreferences.saveStringList(cameraAvatars, galleryKey, this);
            // The avatar becomes a file path, which Avatar.isSelected never matches. As a result,
            // no grid cell shows as selected afterwards.
            GamePreferences.setAvatar(croppedPath, false);

            Log.d("crop112", "handleCrop: Result ok ");

            // Checks the untrimmed field text. A non-empty name is saved and the screen closes;
            // otherwise the screen stays open and shows the enterName toast.
            String inputName = nameField.getText().toString();
            if (inputName.length() > 0) {
                hideKeyboard();
                GamePreferences.setUserName(inputName);
                instance = null;
                finish();
            } else {
                Toast.makeText(this,
                        getString(StringIds.enterName),
                        Toast.LENGTH_SHORT
                ).show();
            }
        } else if (resultCode == com.soundcloud.android.crop.Crop.RESULT_ERROR) {
            // Shows the crop library's error message for a failed crop.
            Toast.makeText(this,
                    com.soundcloud.android.crop.Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    public void donothing(View v) {

    }

    @Override
    public void onClick(View view) {
        // Taps less than DELAY after the last accepted tap are dropped before any sound plays. For
        // example, a tap at 1500 ms after one accepted at 1000 ms is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < DELAY) return;
        lastClickTime = SystemClock.elapsedRealtime();

        SoundManager.getInstance(this).play(SoundManager.click);

        // Only the close button is routed here. It saves the name and exits.
        if (view.getId() == ResourceIds.btnClose) {
            saveNameAndExit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same flag set as setImmersiveMode whenever the window regains focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Applies the immersive flags once, then installs a listener that reapplies them whenever the
     * fullscreen bit is cleared, for example when the system bars are revealed.
     */
    private void setImmersiveMode() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(flags);
            }
            // On Android P and later, the cutout mode is set to never on each visibility change,
            // and once more at setup below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            }
        });

        if (currentApiVersion >= Build.VERSION_CODES.P) {
            WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        }
    }

    /**
     * Fills both avatar lists and attaches the grid. The loop probes only male drawable names, so
     * the female list gets the same number of entries.
     */
    private void setupAvatarGrid() {

        // Gallery entry at index 0 of both lists. Its cost of -1 is never shown, because bindItem
        // handles position 0 separately.
        maleAvatars.add(new Avatar("img_gallary", -1));
        femaleAvatars.add(new Avatar("img_gallary", -1));

        // The price goes up one step every six avatars; the first step is free and unlocked
        int costIndex = 0;
        int costs[] = {0, 1000, 2000, 3000, 4000, 5000, 6000};
        // Looks up a_man_1, a_man_2 and so on until getIdentifier returns 0, which ends the loop
        // at the first missing index.
        while (true) {
            int resourceId = getResources().getIdentifier(
                    "a_man_" + maleAvatars.size(),
                    "drawable", getPackageName()
            );
            if (resourceId == 0) break;

            // Because size starts at 1, costIndex rises at sizes 6, 12, 18 and so on. So entries 1
            // to 5 cost 0, entries 6 to 11 cost 1000, entries 12 to 17 cost 2000, and entries 36
            // to 41 cost 6000.
            if (maleAvatars.size() % 6 == 0) costIndex++;
            if (costIndex == 0) {
                // Free entries are marked unlocked in preferences each time the screen is created,
                // so isUnlocked agrees with isFree for them.
                GamePreferences.setUnlocked("a_man_" + maleAvatars.size(), true);
                GamePreferences.setUnlocked("a_female_" + femaleAvatars.size(), true);
            }

            maleAvatars.add(new Avatar("a_man_" + maleAvatars.size(), costs[costIndex]));
            femaleAvatars.add(new Avatar("a_female_" + femaleAvatars.size(), costs[costIndex]));
        }

        avatarList = findViewById(ResourceIds.avatarGrid);
        // Six columns match the six-entry price steps. Row one holds the gallery cell plus the
        // five free entries, and each later row holds one price.
        GridLayoutManager layoutManager = new GridLayoutManager(
                this,
                6,
                GridLayoutManager.VERTICAL,
                false
        );
        avatarList.setLayoutManager(layoutManager);
        avatarList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 3 scaled units of gap on each side and 2 below, with none above.
                outRect.left = UiScale.scale(3);
                outRect.right = UiScale.scale(3);
                outRect.top = 0;
                outRect.bottom = UiScale.scale(2);
            }
        });

        // The adapter starts in male mode. The radio group listener switches the mode later.
        avatarList.setAdapter(new AvatarAdapter(
                maleAvatars, femaleAvatars, modeMale
        ));
        avatarList.setScrollBarSize(UiScale.scale(3));
    }

    /**
     * Must run after applyScaledLayout, because that method assigns nameField, which the editor
     * listener uses.
     */
    private void setupListeners() {
        findViewById(ResourceIds.btnClose).setOnClickListener(this);

        // Done or Next on the keyboard acts as a tap on the edit button. Every editor action is
        // consumed by returning true.
        nameField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                ((TextViewOutline) findViewById(ResourceIds.btnEditName)).performClick();
            }
            return true;
        });

        ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setOnClickListener(v -> {
            SoundManager.getInstance(EditProfile.this).play(SoundManager.click);
            // The button text holds the edit state. EDIT means the field is locked, so a tap
            // unlocks it, puts the cursor at the end and shows the keyboard; DONE locks it again.
            // The name itself is saved only on close.
            if (((TextViewOutline) findViewById(ResourceIds.btnEditName)).getText().equals("EDIT")) {
                ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setText("DONE");
                nameField.setEnabled(true);
                nameField.requestFocus();
                nameField.setSelection(nameField.length());
                inputMethod = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethod.showSoftInput(nameField, 0);
            } else {
                ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setText("EDIT");
                nameField.setEnabled(false);
                hideKeyboard();
            }
        });

        ((RadioGroup) findViewById(ResourceIds.genderGroup))
                .setOnCheckedChangeListener((radioGroup, i) -> {
                    // Every checked change plays a click. For the two gender buttons, it then sets
                    // the matching mode and rebinds the grid from the top.
                    SoundManager.getInstance(EditProfile.this).play(SoundManager.click);
                    if (i == ResourceIds.radioMale) {
                        if (avatarList != null && avatarList.getAdapter() != null) {
                            ((AvatarAdapter) avatarList.getAdapter()).setMode(modeMale);
                            scrollToTop();
                        }
                    } else if (i == ResourceIds.radioFemale) {
                        if (avatarList != null && avatarList.getAdapter() != null) {
                            ((AvatarAdapter) avatarList.getAdapter()).setMode(modeFemale);
                            scrollToTop();
                        }
                    }
                });
    }

    /**
     * Sizes views from design units through UiScale. Each view keeps its design aspect ratio,
     * derived from one scaled dimension with integer division.
     */
    private void applyScaledLayout() {
        int dpi = UiScale.scale(60);
        FrameLayout.LayoutParams dpLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.progressIcon).getLayoutParams();

        dpLayoutParams.width = dpi;
        dpLayoutParams.height = dpi;

        int hi = UiScale.scale(295);
        dpLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.panel).getLayoutParams();
        dpLayoutParams.height = hi;
        // Panel width follows the 560:295 ratio. For example, hi = 590 gives a width of 1120.
        dpLayoutParams.width = 560 * hi / 295;

        int si = UiScale.scale(42);
        dpLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.btnClose).getLayoutParams();

        dpLayoutParams.height = si;
        // The close button is 43:42, with top and right margins of 4/42 of its height.
        dpLayoutParams.width = 43 * si / 42;
        dpLayoutParams.topMargin = dpLayoutParams.rightMargin = 4 * si / 42;

        int hi2 = UiScale.scale(35);
        dpLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.title).getLayoutParams();
        dpLayoutParams.height = hi2;
        // The title's top margin is 7/35 of its height.
        dpLayoutParams.topMargin = 7 * hi2 / 35;
        ((TextViewOutline) findViewById(ResourceIds.title)).setTextSize(0, UiScale.scale(28));
        ((TextViewOutline) findViewById(ResourceIds.title)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.title)).setOutlineSize(UiScale.scale(2));

        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.content).getLayoutParams();
        // Content begins 45 units below the panel top, below the title.
        contentParams.setMargins(UiScale.scale(5), UiScale.scale(45), UiScale.scale(5), UiScale.scale(5));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.nameRow).getLayoutParams();
        linearParams.height = UiScale.scale(30);

        ((TextView) findViewById(ResourceIds.nameLabel)).setTextSize(0, UiScale.scale(18));
        ((TextView) findViewById(ResourceIds.nameLabel)).setTypeface(UiScale.gameFont);

        int nameBoxHeight = UiScale.scale(29);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.nameBox).getLayoutParams();
        linearParams.height = nameBoxHeight;
        // Name box is 290:29; nameBoxHeight = 29 gives a width of 290 and a left margin of 5.
        linearParams.width = nameBoxHeight * 290 / 29;
        linearParams.leftMargin = nameBoxHeight * 5 / 29;

        // nameField is first assigned here, so setupListeners, hideKeyboard and both save paths
        // depend on this method running first. The field starts disabled and holds the saved name.
        nameField = (EditText) findViewById(ResourceIds.nameInput);
        nameField.setText(GamePreferences.getUserName());
        ((EditText) findViewById(ResourceIds.nameInput)).setTextSize(0, UiScale.scale(16));
        ((EditText) findViewById(ResourceIds.nameInput)).setTypeface(UiScale.gameFont);
        ((EditText) findViewById(ResourceIds.nameInput)).setEnabled(false);
        ((EditText) findViewById(ResourceIds.nameInput)).setPadding(0, UiScale.scale(2), 0, 0);

        ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setText("EDIT");
        // The edit button is 57:23 with a right margin of 3/23. For example, a height of 46 gives
        // a width of 114 and a margin of 6.
        int editButtonHeight = UiScale.scale(23);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.btnEditName).getLayoutParams();
        linearParams.height = editButtonHeight;
        linearParams.width = editButtonHeight * 57 / 23;
        linearParams.rightMargin = editButtonHeight * 3 / 23;
        ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setTextSize(0, UiScale.scale(15));
        ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.btnEditName)).setOutlineSize(UiScale.scale(1));

        int gridHeight = UiScale.scale(197);
        linearParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.avatarPanel).getLayoutParams();
        linearParams.height = gridHeight;
        // The avatar panel is 532:197 with a top margin of 5/197.
        linearParams.width = gridHeight * 532 / 197;
        linearParams.topMargin = gridHeight * 5 / 197;

        dpLayoutParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.tabBar).getLayoutParams();
        dpLayoutParams.height = UiScale.scale(37);

        int padding = UiScale.scale(3);
        findViewById(ResourceIds.genderGroup).setPadding(padding, padding, padding, padding);

        ((RadioButtonOutline) findViewById(ResourceIds.radioMale)).setTextSize(0, UiScale.scale(17));
        ((RadioButtonOutline) findViewById(ResourceIds.radioMale)).setTypeface(UiScale.gameFont);
        ((RadioButtonOutline) findViewById(ResourceIds.radioFemale)).setTextSize(0, UiScale.scale(17));
        ((RadioButtonOutline) findViewById(ResourceIds.radioFemale)).setTypeface(UiScale.gameFont);

        FrameLayout.LayoutParams gridContainerParams = (FrameLayout.LayoutParams) findViewById(ResourceIds.gridContainer).getLayoutParams();
        gridContainerParams.setMargins(UiScale.scale(2), UiScale.scale(36), UiScale.scale(2), UiScale.scale(4));
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, an extra theme style is applied before super.onCreate, so it is in place
        // when the window is built.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            getTheme().applyStyle(DialogStyles.api26Theme, true);
        }

        super.onCreate(savedInstanceState);

        // After a redirect, setup stops here and no layout is inflated.
        if (checkProcessAndRedirect()) return;

        setContentView(DimenIds.editProfile);
        setImmersiveMode();

        instance = EditProfile.this;
        // Order matters: the layout assigns nameField before the listeners use it, and the grid
        // comes last.
        applyScaledLayout();
        setupListeners();
        setupAvatarGrid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same process check as onCreate, so a screen resumed in a different process also
        // redirects.
        if (checkProcessAndRedirect()) return;
        instance = EditProfile.this;
        // Errors from resuming sound are printed and ignored, so the screen still resumes.
        try {

            SoundManager.getInstance(this).resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the input manager on every call, so it works even if the edit button never set the
     * field. It needs nameField to be assigned.
     */
    public void hideKeyboard() {
        inputMethod = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
    }

    /**
     * Inner class so getImageResId can use the activity's resources. It holds a drawable name and
     * a coin price.
     */
    private class Avatar {

        private String name;
        private long cost;

        public Avatar(String name, long cost) {
            this.name = name;
            this.cost = cost;
        }

        /**
         * Compares the name with the saved avatar value, so a cropped file path never matches any
         * entry.
         */
        public boolean isSelected() {
            return name.equals(GamePreferences.getAvatar());
        }

        public long getCost() {
            return cost;
        }

        /**
         * Returns 0 if no drawable has this name.
         */
        public int getImageResId() {
            return getResources().getIdentifier(name, "drawable", getPackageName());
        }

        public boolean isFree() {
            return cost == 0;
        }

        /**
         * Reads the unlock flag stored under the avatar's own name, the same key that setUnlocked
         * writes.
         */
        public boolean isUnlocked() {
            return GamePreferences.getBooleanPref(name);
        }

        public String getName() {
            return name;
        }

        /**
         * Deducts the price and marks the name unlocked. A second call does nothing, so coins are
         * never charged twice. The caller checks the coin balance first.
         */
        public void unlock() {
            if (isUnlocked()) return;
            GamePreferences.setCoins((GamePreferences.getCoins() - cost));
            GamePreferences.setUnlocked(name, true);
            GamePreferences.setAvatarImage(name);
        }
    }


    /**
     * Reads the outer lists and mode constants and shows one list at a time.
     */
    class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {

        ArrayList males;
        ArrayList females;
        int mode;

        public AvatarAdapter(ArrayList males, ArrayList females, int mode) {
            this.males = males;
            this.females = females;
            this.mode = mode;
        }

        private Avatar getItem(int position) {
            // Any mode other than modeMale reads the female list.
            if (mode == modeMale) {
                return (Avatar) males.get(position);
            } else {
                return (Avatar) females.get(position);
            }
        }

        @Override
        public int getItemCount() {
            return mode == modeMale ? males.size() : femaleAvatars.size();
        }

        /**
         * Callers must trigger a rebind afterwards, as scrollToTop does.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(AvatarViewHolder holder, final int position) {

            // Every bind resets the sizes of the cell's parts. For example, the frame is 80 square
            // and the avatar 53 square with a bottom margin of 5/53.
            int frameSize = UiScale.scale(80);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.frame.getLayoutParams();
            params.width = frameSize;
            params.height = frameSize;

            int imageSize = UiScale.scale(53);
            params = (FrameLayout.LayoutParams) holder.avatarImage.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            params.bottomMargin = imageSize * 5 / 53;

            int overlaySize = UiScale.scale(76);
            params = (FrameLayout.LayoutParams) holder.lockOverlay.getLayoutParams();
            params.height = overlaySize;
            // The border image is 67:76.
            params.width = overlaySize * 67 / 76;

            int priceHeight = UiScale.scale(17);
            params = (FrameLayout.LayoutParams) holder.priceLayout.getLayoutParams();
            params.height = priceHeight;
            // The price bar is 60:17 with a bottom margin of 4/17.
            params.width = priceHeight * 60 / 17;
            params.bottomMargin = priceHeight * 4 / 17;

            int checkSize = UiScale.scale(15);
            LinearLayout.LayoutParams checkParams = (LinearLayout.LayoutParams) holder.checkIcon.getLayoutParams();
            checkParams.width = checkSize;
            checkParams.height = checkSize;
            checkParams.rightMargin = checkSize * 2 / 15;

            holder.priceText.setTextSize(0, UiScale.scale(14));
            holder.priceText.setTypeface(UiScale.gameFont);
            holder.priceText.setPadding(0, UiScale.scale(1), 0, 0);


            holder.avatarImage.setImageResource(getItem(position).getImageResId());
            // Position 0 is the gallery entry
            if (position == 0) {
                holder.checkIcon.setVisibility(View.GONE);
                holder.priceText.setText(getResources().getString(StringIds.gallery));
            } else {
                // Free or bought entries hide the coin icon and show the unlocked text. Locked
                // entries show the icon and the formatted price.
                if (getItem(position).isFree() || getItem(position).isUnlocked()) {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.priceText.setText(getResources().getString(StringIds.unlocked));
                } else {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.priceText.setText(" " + UiScale.formatCoins(getItem(position).getCost(), true));
                }
            }


            // The selected frame and text appear only when the saved avatar is a drawable image.
            // For the selected cell, the price text is replaced by the selected string.
            if (GamePreferences.isAvatarTypeImage()) {
                if (getItem(position).isSelected()) {
                    holder.lockOverlay.setImageResource(DrawableIds.avatarFrameSelected);
                    holder.priceText.setText(getResources().getString(StringIds.selected));
                } else {
                    holder.lockOverlay.setImageResource(DrawableIds.avatarFrame);
                }
            } else {
                holder.lockOverlay.setImageResource(DrawableIds.avatarFrame);
            }

            // The listener captures the bound position. The rebind that follows each change
            // replaces it.
            holder.itemView.setOnClickListener(view -> {
                // Grid taps use a 700 ms window, shorter than DELAY. They share lastClickTime with
                // onClick, so a tap on either briefly blocks the other.
                if (SystemClock.elapsedRealtime() - lastClickTime <= 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();


                // Cell 0 shows the loading overlay, raises the picker flags and opens the content
                // picker for any image type. The launcher callback hides the overlay again.
                if (position == 0) {
                    SoundManager.getInstance(EditProfile.this).play(SoundManager.click);

                    findViewById(ResourceIds.loadingOverlay).setVisibility(View.VISIBLE);
                    UiScale.pickerActive = true;
                    UiScale.pickerResumePending = true;
                    pickImageLauncher.launch("image/*");

                } else if (!GamePreferences.getAvatar().equals(getItem(position).getName())) {

                    // Tapping the current avatar does nothing. An unlocked avatar is selected
                    // without charge, then all cells rebind.
                    if (getItem(position).isUnlocked()) {
                        SoundManager.getInstance(EditProfile.this).play(SoundManager.click);
                        GamePreferences.setAvatar(getItem(position).getName(), true);
                        GamePreferences.setAvatarImage(getItem(position).getName());
                        notifyDataSetChanged();
                    } else {
                        // With enough coins, unlock charges the price, the avatar is selected, and
                        // the rebind updates frames and price text.
                        if (GamePreferences.getCoins() >= getItem(position).getCost()) {
                            if (getItem(position).isUnlocked()) {
                                SoundManager.getInstance(EditProfile.this).play(SoundManager.click);
                            } else {
                                SoundManager.getInstance(EditProfile.this).play(SoundManager.purchase);
                            }

                            getItem(position).unlock();
                            GamePreferences.setAvatar(getItem(position).getName(), true);
                            notifyDataSetChanged();
                        } else {
                            SoundManager.getInstance(EditProfile.this).play(SoundManager.click);

                            // Each gem is worth 10000 coins; offer the exchange if it covers the price
                            if ((GamePreferences.getCoins() + (GamePreferences.getDiamonds() * 10000L))
                                    >= getItem(position).getCost()) {

                                // The count is the gems needed to cover the coin shortfall,
                                // rounded up. For example, a cost of 6000 with 1500 coins gives
                                // ceil(4500 / 10000) = 1. The close callback opens the coin store.
                                new CoinQuantityDialog(EditProfile.this).setOnConfirmCallback(new PopupCallback() {
                                            @Override
                                            public void onTick(long millisLeft) {
                                                super.onTick(millisLeft);
                                            }
                                        }).setCount((int) Math.ceil((float) (getItem(position).getCost()
                                                - GamePreferences.getCoins()) / 10000f))
                                        .setOnDismissCallback(new PopupCallback() {
                                            @Override
                                            public void onConfirm() {
                                                super.onConfirm();
                                            }
                                        })
                                        .setOnCloseCallback(new PopupCallback() {
                                            @Override
                                            public void onConfirm() {
                                                super.onConfirm();
                                                Intent intent = new Intent(EditProfile.this, SuperMarket.class);
                                                intent.putExtra("storeType", SuperMarket.COIN_STORE);
                                                intent.putExtra("FromPlaying", true);
                                                EditProfile.this.startActivity(intent);
                                                EditProfile.this.overridePendingTransition(AnimIds.slideInAnimId, AnimIds.openExitAnimId);
                                            }
                                        });
                            } else {
                                // When neither coins nor gems cover the price, the coin store
                                // opens directly with the slide-in animation.
                                Intent intent = new Intent(EditProfile.this, SuperMarket.class);
                                intent.putExtra("storeType", SuperMarket.COIN_STORE);
                                intent.putExtra("FromPlaying", true);
                                EditProfile.this.startActivity(intent);
                                EditProfile.this.overridePendingTransition(AnimIds.slideInAnimId, AnimIds.openExitAnimId);
                            }
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflates without attaching to the parent. All sizing happens later in bindItem.
            return new AvatarViewHolder(LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(
                            DimenIds.avatarItem,
                            viewGroup, false
                    ));
        }

        /**
         * Looks up the cell's subviews once per holder, so binds reuse them.
         */
        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frame;
            RoundedImageView avatarImage;
            ImageView lockOverlay;
            ImageView checkIcon;
            LinearLayout priceLayout;
            TextView priceText;


            public AvatarViewHolder(View itemView) {
                super(itemView);
                frame = itemView.findViewById(ResourceIds.itemFrame);
                avatarImage = itemView.findViewById(ResourceIds.itemAvatar);
                // lockOverlay holds the border view, whose image switches between the normal and
                // selected frame. checkIcon holds the coin icon shown beside locked prices.
                lockOverlay = itemView.findViewById(ResourceIds.itemBorder);
                checkIcon = itemView.findViewById(ResourceIds.itemCoinIcon);
                priceLayout = itemView.findViewById(ResourceIds.itemPriceLayout);
                priceText = itemView.findViewById(ResourceIds.itemPriceText);
            }
        }
    }
}
