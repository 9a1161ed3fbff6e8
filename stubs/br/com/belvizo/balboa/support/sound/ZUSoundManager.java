/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.support.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import br.com.belvizo.balboa.ZUApplication;

/**
 * Background music (res/raw/zu_music, looped) and the open and close effects (zu_open, zu_close).
 * Whether each is enabled is kept in the "ZUSoundManager" preferences.
 */
public class ZUSoundManager {

    private static ZUSoundManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    private final int openSound;
    private final int closeSound;
    private MediaPlayer bgPlayer;
    private boolean bgEnabled;
    private boolean fxEnabled;

    private ZUSoundManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("ZUSoundManager", Context.MODE_PRIVATE);
        bgEnabled = preferences.getBoolean("bg", true);
        fxEnabled = preferences.getBoolean("fx", true);
        openSound = soundPool.load(context, raw("zu_open"), 1);
        closeSound = soundPool.load(context, raw("zu_close"), 1);
    }

    public static ZUSoundManager getInstance() {
        if (instance == null || instance.context != ZUApplication.getContext()) {
            instance = new ZUSoundManager(ZUApplication.getContext());
        }
        return instance;
    }

    private int raw(String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public void playBG() {
        if (!bgEnabled) {
            return;
        }
        if (bgPlayer == null) {
            bgPlayer = MediaPlayer.create(context, raw("zu_music"));
            if (bgPlayer == null) {
                return;
            }
            bgPlayer.setLooping(true);
        }
        if (!bgPlayer.isPlaying()) {
            bgPlayer.start();
        }
    }

    public void pauseBG() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
        }
    }

    public boolean isBGEnabled() {
        return bgEnabled;
    }

    public void toggleBG() {
        bgEnabled = !bgEnabled;
        preferences.edit().putBoolean("bg", bgEnabled).apply();
        if (!bgEnabled) {
            pauseBG();
        }
    }

    public boolean isFXEnabled() {
        return fxEnabled;
    }

    public void toggleFX() {
        fxEnabled = !fxEnabled;
        preferences.edit().putBoolean("fx", fxEnabled).apply();
    }

    public void playOpen() {
        play(openSound);
    }

    public void playClose() {
        play(closeSound);
    }

    private void play(int sound) {
        if (fxEnabled) {
            soundPool.play(sound, 1f, 1f, 1, 0, 1f);
        }
    }
}
