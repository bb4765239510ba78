/*
 * Shows a share popup whose button sends a prepared text and a bundled image to one target app
 * through an ACTION_SEND intent. The constructor sizes the views and wires both buttons, then
 * shows the dialog. A share tap first checks the storage permission. It then saves the image to
 * the MediaStore, or reuses the URI cached in GamePreferences if that entry still exists. Finally
 * it launches the intent for a result with HomeScreen.giftRequestCode and sets UiScale.isSharing
 * for the duration.
 */
package Popups;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import app.res.DrawableIds;
import res.ResourceIds;
import app.res.StringIds;

import com.dorlario.courtpiece.EditProfile;
import com.dorlario.courtpiece.HomeScreen;

import java.io.ByteArrayOutputStream;

import utility.GamePreferences;
import utility.TextViewOutline;

public class ShareDialog extends Dialog {
    private Activity activity;
    private String title;

    public ShareDialog(Activity activity, String titleText) {
        super(activity, DialogStyles.dialogTheme);
        setContentView(DimenIds.popupShare);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.dialogAnimation;

        this.activity = activity;
        // titleText must be non-null, because toUpperCase is called on it.
        title = titleText.toUpperCase();

        layoutViews();
        if (!this.activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // re-apply the activity's system UI flags when the bars come back
            decorView.setOnSystemUiVisibilityChangeListener(it -> {
                if ((it & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * title and text are string resource ids, and their strings are joined with a newline. If the
     * permission is missing, nothing is sent and the user must tap again once the permission
     * request is answered.
     */
    private void shareToWhatsApp(int title, int text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (checkStoragePermission()) {
            try {
                intent.setPackage("com.whatsapp");
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(title) + "\n" + activity.getString(text));
                try {
                    // If building the image or its URI throws a NullPointerException, the
                    // exception is caught and the intent still goes out with text only.
                    Uri imageUri = saveBitmapToUri(activity, BitmapFactory.decodeResource(activity.getResources(), DrawableIds.shareImage));
                    if (imageUri != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The flag is set before the launch and set back to false if no app handles the
                // intent.
                UiScale.isSharing = true;
                activity.startActivityForResult(intent, HomeScreen.giftRequestCode);
                // The dialog is dismissed only after a successful launch. When the launch fails,
                // the dialog stays open.
                if (isShowing()) dismiss();
            } catch (ActivityNotFoundException e) {
                UiScale.isSharing = false;
            }
        }
    }

    /**
     * Below API 33 (TIRAMISU), WRITE_EXTERNAL_STORAGE is checked. If it is not granted, the
     * permission is requested with request code EditProfile.defaultTab and false is returned, so
     * the current share is aborted. On API 33 and above the method always returns true.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;
            else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EditProfile.defaultTab);
                return false;
            }
        } else return true;
    }

    /**
     * Uses the same proportional sizing as the other popups. For example, if scaledSize(251)
     * returns 502, the panel becomes 424*502/251 = 848 wide.
     */
    private void layoutViews() {
        int panelHeight = UiScale.scaledSize(251);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(ResourceIds.sharePanel).getLayoutParams();
        params.height = panelHeight;
        params.width = 424 * panelHeight / 251;

        int closeSize = UiScale.scaledSize(47);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.shareClose).getLayoutParams();
        params.height = closeSize;
        // 47*closeSize/47 equals closeSize, so the close button stays square.
        params.width = 47 * closeSize / 47;
        params.bottomMargin = 120 * closeSize / 47;
        params.leftMargin = 210 * closeSize / 47;

        int buttonHeight = UiScale.scaledSize(44);
        params = (FrameLayout.LayoutParams) findViewById(ResourceIds.shareButton).getLayoutParams();
        params.height = buttonHeight;
        params.width = 134 * buttonHeight / 44;
        params.topMargin = 80 * buttonHeight / 44;
        params.leftMargin = 100 * buttonHeight / 44;
        ((TextViewOutline) findViewById(ResourceIds.shareButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaledSize(22));
        ((TextViewOutline) findViewById(ResourceIds.shareButton)).setTypeface(UiScale.gameFont);
        ((TextViewOutline) findViewById(ResourceIds.shareButton)).setPadding(0, 0, 0, UiScale.scaledSize(2));
        ((TextViewOutline) findViewById(ResourceIds.shareButton)).setOutlineSize(UiScale.scaledSize(2));

        // Closing only plays the click sound and dismisses the dialog; the caller gets no
        // callback.
        findViewById(ResourceIds.shareClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                if (isShowing()) dismiss();
            }
        });

        findViewById(ResourceIds.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).play(SoundManager.buttonClick);
                shareToWhatsApp(StringIds.shareTitle, StringIds.shareText);
            }
        });
    }

    /**
     * If the cached URI still resolves to a row, that URI is returned and no new image is
     * inserted. Otherwise the bitmap is inserted into the MediaStore under a fixed title, and the
     * returned path is cached and parsed.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        if (isUriPresent(context, Uri.parse(GamePreferences.getWpUri()))) {
            return Uri.parse(GamePreferences.getWpUri());
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // our path where we will
        // store our image in string form.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                // Method to save our image on the device.
                bitmap, "court_piece_img_1", null);
        // Caching the path lets later shares reuse the same gallery entry instead of adding a new
        // image each time.
        GamePreferences.setWpUri(path);
        // Parse the gallery image url to uri and return it
        return Uri.parse(path);
    }

    /**
     * Queries only the _ID column of the URI and counts any row as present. A null URI or a null
     * cursor yields false. The cursor is closed before returning.
     */
    public boolean isUriPresent(Context context, Uri uri) {
        final Cursor cursor;
        if (uri == null) {
            return false;
        }
        cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, null, null, null);
        if (cursor == null) {
            return false;
        }
        boolean present = cursor.getCount() > 0;
        cursor.close();
        return present;
    }
}
