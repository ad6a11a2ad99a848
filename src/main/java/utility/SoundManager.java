/*
 * Loads the game's sound effects once into a SoundPool of up to 10 streams and plays them by ID.
 * getInstance re-reads the ringer mode on every call and builds the single instance on the first.
 * That first call's constructor fills the static sound ID fields, which stay 0 until then.
 * playSound plays only when GamePreferences.isSo() is true and the ringer was not silent at the
 * most recent getInstance call.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.brasanex.solitaire.R;

public class SoundManager {
    private static SoundManager instance;
    private static boolean silentMode;

    public static int soundBtnClick;
    public static int soundCardDistribute;
    public static int soundHint;
    public static int soundLevelUp;
    public static int soundPlace1;
    public static int soundPlace2;
    public static int soundPlace3;
    public static int soundPlace4;
    public static int soundPlace5;
    public static int soundPlace6;
    public static int soundPlace7;
    public static int soundPlace8;
    public static int soundPlace9;
    public static int soundPlace10;
    public static int soundPlace11;
    public static int soundPlace12;
    public static int soundPlace13;
    public static int soundShake;
    public static int soundWin;
    public static int soundCardClick;
    /**
     * The 13 place sounds in order, so soundIds[0] is soundPlace1 and soundIds[12] is
     * soundPlace13.
     */
    public static int[] soundIds;

    protected SoundPool soundPool;

    private SoundManager(Context context) {
        // SoundPool.Builder with game audio attributes needs API 21; older releases use the
        // constructor on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(10)
                    .build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }

        // load returns an ID at once while decoding goes on in the background, so a play right
        // after startup can be silent until loading ends.
        soundBtnClick = soundPool.load(context, R.raw.sound_btn_click, 1);
        soundCardDistribute = soundPool.load(context, R.raw.sound_card_distribute, 1);
        soundHint = soundPool.load(context, R.raw.sound_hint, 1);
        soundLevelUp = soundPool.load(context, R.raw.sound_level_up, 1);
        soundPlace1 = soundPool.load(context, R.raw.sound_place_1, 1);
        soundPlace2 = soundPool.load(context, R.raw.sound_place_2, 1);
        soundPlace3 = soundPool.load(context, R.raw.sound_place_3, 1);
        soundPlace4 = soundPool.load(context, R.raw.sound_place_4, 1);
        soundPlace5 = soundPool.load(context, R.raw.sound_place_5, 1);
        soundPlace6 = soundPool.load(context, R.raw.sound_place_6, 1);
        soundPlace7 = soundPool.load(context, R.raw.sound_place_7, 1);
        soundPlace8 = soundPool.load(context, R.raw.sound_place_8, 1);
        soundPlace9 = soundPool.load(context, R.raw.sound_place_9, 1);
        soundPlace10 = soundPool.load(context, R.raw.sound_place_10, 1);
        soundPlace11 = soundPool.load(context, R.raw.sound_place_11, 1);
        soundPlace12 = soundPool.load(context, R.raw.sound_place_12, 1);
        soundPlace13 = soundPool.load(context, R.raw.sound_place_13, 1);
        soundShake = soundPool.load(context, R.raw.sound_shake, 1);
        soundWin = soundPool.load(context, R.raw.sound_win, 1);
        soundCardClick = soundPool.load(context, R.raw.sound_card_click, 1);
        soundIds = new int[]{
                soundPlace1,
                soundPlace2,
                soundPlace3,
                soundPlace4,
                soundPlace5,
                soundPlace6,
                soundPlace7,
                soundPlace8,
                soundPlace9,
                soundPlace10,
                soundPlace11,
                soundPlace12,
                soundPlace13
        };
    }

    public static SoundManager getInstance(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Refreshed on every call, even once the instance exists; playSound never re-checks, so
        // callers that want the current ringer mode must call this again.
        silentMode = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        // The context is used for loading only on this first call; later calls use it only to read
        // the ringer mode.
        if (instance == null)
            instance = new SoundManager(context);
        return instance;
    }

    public void playSound(final int sound) {
        try {
            // Plays at full volume on both channels, with priority 1, no loop (0) and normal rate
            // 1f; errors are printed, not thrown.
            if (GamePreferences.isSo() && !silentMode)
                soundPool.play(sound, 1, 1, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
