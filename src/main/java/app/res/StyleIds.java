/*
 * Holds integer resource identifiers as public static fields for direct reads; the class has no
 * methods and is never instantiated. The first group is literal numbers written into the source.
 * The second group copies identifiers from the generated R class when this class is first
 * initialized: most come from R.raw, and one comes from R.style. No field is final, so any code
 * can reassign a value, and every later read sees the change.
 */
package app.res;

import com.dorlario.courtpiece.R;

/**
 * Identifiers for styles.
 *
 */
public abstract class StyleIds {

    /**
     * These literals stay as written even if the generated resource table changes, because nothing
     * here links them to R.
     */
    public static int style_7f110005 = 2131820549;
    public static int style_7f110006 = 2131820550;
    public static int style_7f110007 = 2131820551;
    public static int style_7f110008 = 2131820552;
    public static int style_7f110009 = 2131820553;
    public static int style_7f11000a = 2131820554;
    public static int style_7f11000b = 2131820555;
    public static int style_7f11000c = 2131820556;
    public static int style_7f11000d = 2131820557;
    public static int style_7f11000e = 2131820558;
    public static int style_7f11000f = 2131820559;
    public static int style_7f110010 = 2131820560;
    public static int style_7f110011 = 2131820561;
    public static int style_7f110012 = 2131820562;
    public static int style_7f110013 = 2131820563;
    public static int style_7f110014 = 2131820564;
    public static int style_7f110015 = 2131820565;
    public static int style_7f110016 = 2131820566;
    public static int style_7f110017 = 2131820567;
    public static int style_7f110018 = 2131820568;
    public static int style_7f110019 = 2131820569;
    public static int style_7f11001a = 2131820570;
    public static int style_7f11001b = 2131820571;
    public static int style_7f11001c = 2131820572;
    public static int style_7f11001d = 2131820573;

    // Named members: R resources, read as the type each caller uses
    public static int backgroundMusic = R.raw.background_music;
    /**
     * Each sound cue below copies an R.raw identifier, so these are raw resource ids, not styles.
     * The letters run from A to Z except C and D, so there is no soundCueC or soundCueD field to
     * refer to.
     */
    public static int soundCueA = R.raw.sound_cue_a;
    public static int soundCueB = R.raw.sound_cue_b;
    public static int soundCueE = R.raw.sound_cue_e;
    public static int soundCueF = R.raw.sound_cue_f;
    public static int soundCueG = R.raw.sound_cue_g;
    public static int soundCueH = R.raw.sound_cue_h;
    public static int soundCueI = R.raw.sound_cue_i;
    public static int soundCueJ = R.raw.sound_cue_j;
    public static int soundCueK = R.raw.sound_cue_k;
    public static int soundCueL = R.raw.sound_cue_l;
    public static int soundCueM = R.raw.sound_cue_m;
    public static int soundCueN = R.raw.sound_cue_n;
    public static int soundCueO = R.raw.sound_cue_o;
    public static int soundCueP = R.raw.sound_cue_p;
    public static int soundCueQ = R.raw.sound_cue_q;
    public static int soundCueR = R.raw.sound_cue_r;
    public static int soundCueS = R.raw.sound_cue_s;
    public static int soundCueT = R.raw.sound_cue_t;
    public static int soundCueU = R.raw.sound_cue_u;
    public static int soundCueV = R.raw.sound_cue_v;
    public static int soundCueW = R.raw.sound_cue_w;
    public static int soundCueX = R.raw.sound_cue_x;
    public static int soundCueY = R.raw.sound_cue_y;
    public static int soundCueZ = R.raw.sound_cue_z;
    /**
     * Only this member takes its value from R.style.
     */
    public static int oreoTheme = R.style.oreoTheme;
}
