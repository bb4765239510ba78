/*
 * Shared player for short game cues and looping background music. The first getInstance call
 * builds the single instance, which loads 24 cue samples into a SoundPool and copies their sample
 * IDs into static fields, many under several alias names; until then every static ID is 0.
 * playSound plays a cue only while GamePreferences reports sound on, and it remembers the stream
 * so stopSound can end it. startMusic only prepares a looping MediaPlayer; resumeMusic starts it
 * when music is on, and pauseMusic halts it.
 */
package app.cards;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import app.res.StyleIds;

import utility.GamePreferences;

public class SoundManager {

    /**
     * Stream ID of the latest playSound. Each play overwrites it, so stopSound ends only the most
     * recent cue, not earlier ones that are still sounding.
     */
    int streamId;
    /**
     * Sample IDs returned by SoundPool.load and written by the constructor; callers pass them
     * straight to playSound.
     */
    public static int soundCueE, soundCueF, soundCueG, soundCueH, soundCueI, soundCueJ, soundCueK, soundCueL, soundCueM,
                        soundCueN, soundCueO, soundCueP, soundCueQ, soundCueR, soundCueS, soundCueT,
                        soundCueU, soundCueV, soundCueW, soundCueX, soundCueY, soundCueZ, soundCueA, soundCueB;
    /**
     * The names the screens play the cues by; each is set to its cue's sample ID when the samples
     * load.
     */
    public static int clickSound, click, CLICK, CLICK_SOUND, buttonClick, buttonClickSound, buttonSound, SOUND_BUTTON,
            coinSound, coinsSound, COINS, coinCollectionSound, collectSound,
            CARD_SOUND, DEAL_SOUND, dealSound, cardSound, soundCard, cardMoveSound, moveSound, viewMoveSound, cardBroadSound,
            trumpSound, soundTrump, soundRoundEnd, resultSound, scoreSound, WIN_SOUND, winnerHandSound, loseSound,
            rewardSound, SOUND_REWARD, purchase, purchaseSuccess, buySound, slide, slideSound, SPIN_SOUND, flipSound,
            betSound, timerSound, trickSound, sortSound, popupSound, roundStartSound, achievementUnlockSound;

    /**
     * Created by the first getInstance call and reused afterwards, so a context passed on a later
     * call never rebuilds the pool.
     */
    private static SoundManager instance;
    private MediaPlayer musicPlayer;
    private SoundPool soundPool;

    public static SoundManager getInstance(Context context) {
        final AudioManager audioMgr = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);

        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }


    private SoundManager(Context context) {
        // Constructor
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most five cue streams sound at once across the pool.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(5)
                .build();
        
        // load returns the sample ID at once while decoding continues in the background, so a cue
        // played right after construction can come out silent.
        soundCueE = soundPool.load(context, StyleIds.soundCueE, 1);
        soundCueF = soundPool.load(context, StyleIds.soundCueF, 1);
        soundCueG = soundPool.load(context, StyleIds.soundCueG, 1);
        soundCueH = soundPool.load(context, StyleIds.soundCueH, 1);
        soundCueI = soundPool.load(context, StyleIds.soundCueI, 1);
        soundCueJ = soundPool.load(context, StyleIds.soundCueJ, 1);
        soundCueK = soundPool.load(context, StyleIds.soundCueK, 1);
        soundCueL = soundPool.load(context, StyleIds.soundCueL, 1);
        soundCueM = soundPool.load(context, StyleIds.soundCueM, 1);
        soundCueN = soundPool.load(context, StyleIds.soundCueN, 1);
        soundCueO = soundPool.load(context, StyleIds.soundCueO, 1);
        soundCueP = soundPool.load(context, StyleIds.soundCueP, 1);
        soundCueQ = soundPool.load(context, StyleIds.soundCueQ, 1);
        soundCueR = soundPool.load(context, StyleIds.soundCueR, 1);
        soundCueS = soundPool.load(context, StyleIds.soundCueS, 1);
        soundCueT = soundPool.load(context, StyleIds.soundCueT, 1);
        soundCueU = soundPool.load(context, StyleIds.soundCueU, 1);
        soundCueV = soundPool.load(context, StyleIds.soundCueV, 1);
        soundCueW = soundPool.load(context, StyleIds.soundCueW, 1);
        soundCueX = soundPool.load(context, StyleIds.soundCueX, 1);
        soundCueY = soundPool.load(context, StyleIds.soundCueY, 1);
        soundCueZ = soundPool.load(context, StyleIds.soundCueZ, 1);
         soundCueA = soundPool.load(context, StyleIds.soundCueA, 1);
        soundCueB = soundPool.load(context, StyleIds.soundCueB, 1);

        // Alias chains give each cue the names the screens use; for example, all eight click names
        // hold soundCueH's ID. Cues X, Y, Z, A and B get no alias.
        clickSound = click = CLICK = CLICK_SOUND = buttonClick = buttonClickSound = buttonSound = SOUND_BUTTON = soundCueH;
        coinSound = coinsSound = COINS = coinCollectionSound = collectSound = soundCueE;
        CARD_SOUND = DEAL_SOUND = dealSound = cardSound = soundCard = cardMoveSound = moveSound = viewMoveSound = cardBroadSound = soundCueF;
        trumpSound = soundTrump = soundCueG;
        soundRoundEnd = resultSound = scoreSound = soundCueI;
        WIN_SOUND = winnerHandSound = soundCueJ;
        loseSound = soundCueK;
        rewardSound = SOUND_REWARD = soundCueL;
        purchase = purchaseSuccess = buySound = soundCueM;
        slide = slideSound = soundCueN;
        SPIN_SOUND = soundCueO;
        flipSound = soundCueP;
        betSound = soundCueQ;
        timerSound = soundCueR;
        trickSound = soundCueS;
        sortSound = soundCueT;
        popupSound = soundCueU;
        roundStartSound = soundCueV;
        achievementUnlockSound = soundCueW;
    }

    /**
     * Other names of getInstance.
     */
    public static SoundManager get(Context context) {
        return getInstance(context);
    }

    public static SoundManager from(Context context) {
        return getInstance(context);
    }

    public void startMusic(Context context) {
        // Releasing the old player first keeps only one MediaPlayer alive when startMusic is
        // called again.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // The player is created looping at 0.1 volume but is not started; resumeMusic must follow
        // before it is heard.
        musicPlayer = MediaPlayer.create(context, StyleIds.backgroundMusic);
        musicPlayer.setVolume(0.1f, 0.1f);
        musicPlayer.setLooping(true);
    }

    public void pauseMusic() {
        try {
            // Pauses only while playing. Any exception from the player is printed and swallowed.
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void stopSound() {
        try {
            // The stop is skipped while sound is off.
            if (GamePreferences.isSoundOn()) {
                soundPool.stop(streamId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * play and resume are other names of playSound and resumeMusic.
     */
    public void play(int resource) {
        playSound(resource);
    }

    public void resume() {
        resumeMusic();
    }

    public void playSound(int resource)
    {
        try {
            if(GamePreferences.isSoundOn())
            {
                // Plays at 0.8 volume on both channels, with priority 1, no loop (0) and normal
                // rate (1). The returned stream ID, which is 0 when SoundPool cannot play,
                // replaces streamId.
                streamId = soundPool.play(resource, 0.8f, 0.8f,  1, 0,  1);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    public void resumeMusic()
    {
        try {
            // Starting needs a player from startMusic, music turned on in GamePreferences and a
            // player that is not already playing; otherwise nothing happens.
            if(musicPlayer != null && GamePreferences.isMusicOn() && !musicPlayer.isPlaying())
            {
                musicPlayer.start();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
