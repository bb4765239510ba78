/*
 * Shows a modal settings dialog as soon as it is constructed, after sizing every view from design
 * units, loading four toggles from GamePreferences and attaching their listeners. Each toggle
 * saves its new value to GamePreferences at once with a click sound. The music toggle also pauses
 * or resumes playback, and switching vibration on gives a short buzz. Four row buttons and the
 * close icon share one debounced onClick that opens the privacy page, opens the rules dialog,
 * opens the store page, starts a support email or dismisses. UiScale.leftForExternalApp is set
 * true before each external activity starts and reset to false when none can handle the intent.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cards.SoundManager;
import app.cards.UiScale;
import app.res.DialogStyles;
import app.res.DimenIds;
import res.ResourceIds;
import utility.GamePreferences;
import utility.TextViewOutline;

/**
 * Handles taps for five views through onClick; the four checkboxes use their own change listeners
 * and skip the debounce.
 */
public class SettingsPopup extends Dialog implements View.OnClickListener
{

    private final Activity activity;
    /**
     * Time of the last accepted tap, shared by all five buttons: tapping rate and then email
     * within a second drops the email tap. The checkbox listeners neither read nor update it.
     */
    public long lastClickTime = 0;
    /**
     * The check is strict less-than, so a tap exactly 1000 ms later is accepted.
     */
    public final long clickIntervalMs = 1000; // 1000ms = 1 second

    public SettingsPopup(Activity activity)
    {
        super(activity, DialogStyles.popup_theme);
        this.activity = activity;

        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DimenIds.popup_settings);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = DialogStyles.popup_animation;

        applyLayoutSizes();
        loadCheckBoxStates();
        // Listeners are attached only after the stored states are loaded. Swapping these two calls
        // would make opening the dialog play clicks, save the same values again, buzz if vibration
        // is on and resume or pause music.
        setupCheckBoxes();


        // A new Dialog is never already showing, so in practice only a finishing activity stops
        // the dialog from appearing.
        if (activity.isFinishing() || isShowing()) return;

        // Show the window without focus so the activity's system UI flags can be copied first.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // show() runs while FLAG_NOT_FOCUSABLE is set; focus comes back only after the activity's
        // system UI visibility has been copied onto the dialog's decor view.
        show();

        // Inherit the activity's current systemUi flags.
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());

        // Restore the activity's flags whenever fullscreen gets cleared.
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Only a cleared fullscreen bit triggers the copy; visibility changes that
                        // keep fullscreen are left alone.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(
                                    activity.getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                });

        // Make the dialog window focusable again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * The rate preference is set before any attempt, so it stays set even when no app opens. The
     * store app scheme is tried first, then the web page; if both fail, only the external-app flag
     * is reset and the user sees no message.
     */
    private void openStorePage()
    {
        GamePreferences.setRate(true);
        try
        {

            // Set before startActivity so the flag is already true by the time the activity leaves
            // the foreground.
            UiScale.leftForExternalApp = true;
            Intent storeintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(storeintent);

        }
        catch (ActivityNotFoundException anfe)
        {
            try
            {
                // Fallback for when no app handles the store scheme; it uses the same package
                // name, so both intents point to the same listing.
                Intent storeintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(storeintent);

            }
            catch (ActivityNotFoundException anfe2)
            {
                // Failing both intents leaves the dialog as it was, with no toast.
                UiScale.leftForExternalApp = false;
            }
        }
    }


    /**
     * ACTION_SENDTO with bare mailto: data restricts handlers to email apps, while the recipient
     * and subject travel as extras. Any exception, not only ActivityNotFoundException, resets the
     * external-app flag and shows a toast.
     */
    private void sendSupportEmail()
    {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String[] TO = {"support@studio.example"};

        // EXTRA_EMAIL expects a String array, even for one address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Court Piece For Android v - " + "2.5");
        try
        {
            UiScale.leftForExternalApp = true;
            // Wrapped in a chooser, so the user picks an email app each time instead of a saved
            // default.
            activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }
        catch (Exception e)
        {
            UiScale.leftForExternalApp = false;
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Connects the five tappable views to onClick and gives each checkbox a listener that saves
     * its new state at once; closing the dialog doesn't save anything.
     */
    private void setupCheckBoxes()
    {
        findViewById(ResourceIds.settings_privacy).setOnClickListener(this);
        findViewById(ResourceIds.settings_rules).setOnClickListener(this);
        findViewById(ResourceIds.settings_rate).setOnClickListener(this);
        findViewById(ResourceIds.settings_email).setOnClickListener(this);
        findViewById(ResourceIds.settings_close).setOnClickListener(this);

        ((CheckBox) findViewById(ResourceIds.settings_vibration)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);

                GamePreferences.setVibrationOn(isChecked);

                // The stored value is read back instead of isChecked, so the buzz only happens
                // when the preference really ends up on; switching vibration off gives no buzz.
                if (GamePreferences.isVibrationOn())
                {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 200 milliseconds

                    if (v.hasVibrator()) v.vibrate(200);
                }
            }
        });

        ((CheckBox) findViewById(ResourceIds.settings_sound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                // The sound toggle only stores the flag; nothing here starts or stops sounds.
                GamePreferences.setSoundOn(isChecked);

            }
        });
        ((CheckBox) findViewById(ResourceIds.settings_notification)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                GamePreferences.setNotificationOn(isChecked);

            }
        });
        ((CheckBox) findViewById(ResourceIds.settings_music)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                SoundManager.getInstance(activity).playSound(SoundManager.clickSound);
                GamePreferences.setMusicOn(isChecked);

                // Unlike the sound toggle, music takes effect at once: playback resumes or pauses
                // as well as the flag being saved.
                if (isChecked) SoundManager.getInstance(activity).resumeMusic();
                else SoundManager.getInstance(activity).pauseMusic();
            }
        });
    }

    /**
     * Runs on every construction, so each new SettingsPopup opens with the latest saved values.
     */
    private void loadCheckBoxStates()
    {
        // read and set current settings
        ((CheckBox) findViewById(ResourceIds.settings_vibration)).setChecked(GamePreferences.isVibrationOn());
        ((CheckBox) findViewById(ResourceIds.settings_sound)).setChecked(GamePreferences.isSoundOn());
        ((CheckBox) findViewById(ResourceIds.settings_music)).setChecked(GamePreferences.isMusicOn());
        ((CheckBox) findViewById(ResourceIds.settings_notification)).setChecked(GamePreferences.isNotificationOn());

    }


    /**
     * Each block scales one design length to pixels and derives the other sizes by design ratios,
     * multiplying before dividing so integer results round down. If 253 scales to 506 px, the
     * frame is 506 px high and 445*506/253 = 890 px wide.
     */
    private void applyLayoutSizes()
    {
        int designWidth = 253;
        int screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_Popup = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_frame).getLayoutParams();
        layoutParams_Popup.height = screenWidth;
        layoutParams_Popup.width = 445 * layoutParams_Popup.height / 253;

        designWidth = 33;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        FrameLayout.LayoutParams layoutParams_Title = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_title).getLayoutParams();
        layoutParams_Title.height = screenWidth;
        // If 33 scales to 66 px, the title sits 7*66/33 = 14 px from the top.
        layoutParams_Title.topMargin = 7 * screenWidth / 33;

        ((TextViewOutline) findViewById(ResourceIds.settings_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(28));
        ((TextViewOutline) findViewById(ResourceIds.settings_title)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.settings_title)).setOutlineSize(UiScale.scaleToScreenWidth(2));

        designWidth = 38;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        FrameLayout.LayoutParams layoutParams_CloseIcon = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_close).getLayoutParams();
        layoutParams_CloseIcon.height = screenWidth;
        layoutParams_CloseIcon.width = 39 * screenWidth / 38;
        // The chained assignment gives equal top and right margins: with 38 scaled to 76 px, both
        // are 6 px and the icon is 78 px wide.
        layoutParams_CloseIcon.topMargin = layoutParams_CloseIcon.rightMargin = 3 * screenWidth / 38;

        designWidth = 201;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        // If 201 scales to 402 px, the toggle container is 414 px wide, 36 px from the top and 184
        // px from the right.
        FrameLayout.LayoutParams layoutParams_SettingsFrame = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_toggles).getLayoutParams();
        layoutParams_SettingsFrame.height = screenWidth;
        layoutParams_SettingsFrame.width = 207 * layoutParams_SettingsFrame.height / 201;
        layoutParams_SettingsFrame.topMargin = 18 * layoutParams_SettingsFrame.height / 201;
        layoutParams_SettingsFrame.rightMargin = 92 * layoutParams_SettingsFrame.height / 201;

        designWidth = 63;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        // These are LinearLayout params, so the cast depends on the checkbox's parent in the
        // layout; a different parent type would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams_SoundBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_sound).getLayoutParams();
        layoutParams_SoundBtn.height = screenWidth;
        // If 63 scales to 126 px, each checkbox is 126 px high and 61*126/63 = 122 px wide; the
        // three blocks below repeat the same numbers.
        layoutParams_SoundBtn.width = 61 * screenWidth / 63;

        ((TextView) findViewById(ResourceIds.settings_sound_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.settings_sound_label)).setTypeface(UiScale.boldTypeface);

        designWidth = 63;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_MusicBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_music).getLayoutParams();
        layoutParams_MusicBtn.height = screenWidth;
        layoutParams_MusicBtn.width = 61 * screenWidth / 63;
        ((TextView) findViewById(ResourceIds.settings_music_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.settings_music_label)).setTypeface(UiScale.boldTypeface);

        designWidth = 63;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_VibrationBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_vibration).getLayoutParams();
        layoutParams_VibrationBtn.height = screenWidth;
        layoutParams_VibrationBtn.width = 61 * screenWidth / 63;
        ((TextView) findViewById(ResourceIds.settings_vibration_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.settings_vibration_label)).setTypeface(UiScale.boldTypeface);

        designWidth = 63;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_NotificationBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_notification).getLayoutParams();
        layoutParams_NotificationBtn.height = screenWidth;
        layoutParams_NotificationBtn.width = 61 * screenWidth / 63;
        ((TextView) findViewById(ResourceIds.settings_notification_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(16));
        ((TextView) findViewById(ResourceIds.settings_notification_label)).setTypeface(UiScale.boldTypeface);

        designWidth = 201;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        // The button column shares the 201-unit height with the toggle container; at 2 px per unit
        // it is 340 px wide, 220 px from the left and 36 px from the top.
        FrameLayout.LayoutParams layoutParams_Banner = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_buttons).getLayoutParams();
        layoutParams_Banner.height = screenWidth;
        layoutParams_Banner.width = 170 * layoutParams_Banner.height / 201;
        layoutParams_Banner.leftMargin = 110 * layoutParams_Banner.height / 201;
        layoutParams_Banner.topMargin = 18 * layoutParams_Banner.height / 201;


        designWidth = 39;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_PrivacyPolicyBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_privacy).getLayoutParams();
        layoutParams_PrivacyPolicyBtn.height = screenWidth;
        // Each row is 170 units wide like the column above it, so at 2 px per unit both are 340
        // px, since 170*78/39 = 340.
        layoutParams_PrivacyPolicyBtn.width = 170 * layoutParams_PrivacyPolicyBtn.height / 39;

        designWidth = 32;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_PrivacyPolicy = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_privacy_icon).getLayoutParams();
        // The icon is square; with 32 scaled to 64 px its left margin is 10 px and its bottom
        // margin 4 px, and the three icon blocks below use the same ratios.
        layoutParams_PrivacyPolicy.width = layoutParams_PrivacyPolicy.height = screenWidth;
        layoutParams_PrivacyPolicy.leftMargin = screenWidth * 5 / 32;
        layoutParams_PrivacyPolicy.bottomMargin = screenWidth * 2 / 32;

        // The privacy text gets a wider 133-unit box and a 17-unit font, while the other three
        // labels use 120 units and 18.
        designWidth = 133;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_PrivacyPolicyText = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_privacy_text).getLayoutParams();
        layoutParams_PrivacyPolicyText.width = screenWidth;

        // The text margins are scaled straight from design units instead of being derived from the
        // box width.
        layoutParams_PrivacyPolicyText.leftMargin = UiScale.scaleToScreenWidth(13);
        layoutParams_PrivacyPolicyText.bottomMargin = UiScale.scaleToScreenWidth(2);

        ((TextViewOutline) findViewById(ResourceIds.settings_privacy_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(17));
        ((TextViewOutline) findViewById(ResourceIds.settings_privacy_text)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.settings_privacy_text)).setOutlineSize(UiScale.scaleToScreenWidth(2));

        designWidth = 39;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_RulesBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_rules).getLayoutParams();
        layoutParams_RulesBtn.height = screenWidth;
        layoutParams_RulesBtn.width = 170 * layoutParams_RulesBtn.height / 39;
        // The rules, rate and email rows each get a 7-unit top margin (14 px at a 78 px height),
        // while the privacy row sets none.
        layoutParams_RulesBtn.topMargin = 7 * layoutParams_RulesBtn.height / 39;

        designWidth = 32;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_Rules = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_rules_icon).getLayoutParams();
        layoutParams_Rules.width = layoutParams_Rules.height = screenWidth;
        layoutParams_Rules.leftMargin = screenWidth * 5 / 32;
        layoutParams_Rules.bottomMargin = screenWidth * 2 / 32;

        designWidth = 120;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_RulesText = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_rules_text).getLayoutParams();
        layoutParams_RulesText.width = screenWidth;
        layoutParams_RulesText.leftMargin = UiScale.scaleToScreenWidth(12);
        layoutParams_RulesText.bottomMargin = UiScale.scaleToScreenWidth(2);

        ((TextViewOutline) findViewById(ResourceIds.settings_rules_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(18));
        ((TextViewOutline) findViewById(ResourceIds.settings_rules_text)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.settings_rules_text)).setOutlineSize(UiScale.scaleToScreenWidth(2));

        designWidth = 39;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_StoreBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_rate).getLayoutParams();
        layoutParams_StoreBtn.height = screenWidth;
        layoutParams_StoreBtn.width = 170 * layoutParams_StoreBtn.height / 39;
        layoutParams_StoreBtn.topMargin = 7 * layoutParams_StoreBtn.height / 39;

        designWidth = 32;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_Store = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_rate_icon).getLayoutParams();
        layoutParams_Store.width = layoutParams_Store.height = screenWidth;
        layoutParams_Store.leftMargin = screenWidth * 5 / 32;
        layoutParams_Store.bottomMargin = screenWidth * 2 / 32;

        designWidth = 120;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_StoreText = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_rate_text).getLayoutParams();
        layoutParams_StoreText.width = screenWidth;
        layoutParams_StoreText.leftMargin = UiScale.scaleToScreenWidth(12);
        layoutParams_StoreText.bottomMargin = UiScale.scaleToScreenWidth(2);

        ((TextViewOutline) findViewById(ResourceIds.settings_rate_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(18));
        ((TextViewOutline) findViewById(ResourceIds.settings_rate_text)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.settings_rate_text)).setOutlineSize(UiScale.scaleToScreenWidth(2));

        designWidth = 39;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);
        LinearLayout.LayoutParams layoutParams_EmailBtn = (LinearLayout.LayoutParams) findViewById(ResourceIds.settings_email).getLayoutParams();
        layoutParams_EmailBtn.height = screenWidth;
        layoutParams_EmailBtn.width = 170 * layoutParams_EmailBtn.height / 39;
        layoutParams_EmailBtn.topMargin = 7 * layoutParams_EmailBtn.height / 39;

        designWidth = 32;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_Email = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_email_icon).getLayoutParams();
        layoutParams_Email.width = layoutParams_Email.height = screenWidth;
        layoutParams_Email.leftMargin = screenWidth * 5 / 32;
        layoutParams_Email.bottomMargin = screenWidth * 2 / 32;

        designWidth = 120;
        screenWidth = UiScale.scaleToScreenWidth(designWidth);

        FrameLayout.LayoutParams layoutParams_EmailText = (FrameLayout.LayoutParams) findViewById(ResourceIds.settings_email_text).getLayoutParams();
        layoutParams_EmailText.width = screenWidth;
        layoutParams_EmailText.leftMargin = UiScale.scaleToScreenWidth(12);
        layoutParams_EmailText.bottomMargin = UiScale.scaleToScreenWidth(2);

        ((TextViewOutline) findViewById(ResourceIds.settings_email_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, UiScale.scaleToScreenWidth(18));
        ((TextViewOutline) findViewById(ResourceIds.settings_email_text)).setTypeface(UiScale.boldTypeface);
        ((TextViewOutline) findViewById(ResourceIds.settings_email_text)).setOutlineSize(UiScale.scaleToScreenWidth(2));

    }


    @Override
    public void onClick(View v)
    {
        //  Debounce: prevent duplicate actions on rapid taps
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastClickTime < clickIntervalMs) return;

        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).playSound(SoundManager.clickSound);

        if (v.getId() == ResourceIds.settings_privacy)
        {
            try
            {
                // Set before starting the browser, as in openStorePage, and reset below if no app
                // can open the page.
                UiScale.leftForExternalApp = true;

                Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/privacypolicy.html"));
                activity.startActivity(myWebLink);

            }
            catch (final ActivityNotFoundException e)
            {
                UiScale.leftForExternalApp = false;

                Toast.makeText(activity, "NO ANY BROWSER AVAILABLE", Toast.LENGTH_SHORT).show();
            }


        }
        else if (v.getId() == ResourceIds.settings_rules)
        {

            // The rules dialog is built with a callback that adds nothing to the base onConfirm;
            // afterwards, this popup dismisses itself.
            new RulesDialog(activity)
                    .setOnCloseListener(new PopupCallback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            super.onConfirm();
                        }
                    });

            // Skips dismissing when the activity is finishing or this dialog is no longer showing.
            if (activity.isFinishing() || !isShowing()) return;
            dismiss();
        }
        else if (v.getId() == ResourceIds.settings_rate)
        {

            openStorePage();
        }
        else if (v.getId() == ResourceIds.settings_email)
        {

            sendSupportEmail();
        }
        else if (v.getId() == ResourceIds.settings_close)
        {

            // Apart from the rules row, this is the only path that dismisses the dialog, since
            // setCancelable(false) blocks back presses.
            if (activity.isFinishing() || !isShowing()) return;
            dismiss();
        }

    }

}
