/*
 * Plays the memory game's four sound effects through one SoundPool that is shared as a lazily
 * built singleton. The constructor loads each raw resource once and keeps the id that load
 * returns, and each play method replays its id at full volume, priority 1, with no loop and normal
 * rate. The pool holds at most four streams on the music stream.
 */
package br.com.belvizo.zumemorygame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import br.com.belvizo.balboa.ZUApplication;

/**
 * Sound effects of the memory game, each a short sound in res/raw.
 */
public class GameSoundManager {

    private static GameSoundManager instance;

    private final Context context;
    private final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final int winSound;
    private final int rightSound;
    private final int wrongSound;
    private final int flipSound;

    private GameSoundManager(Context context) {
        this.context = context;
        // SoundPool loads asynchronously, so a play call made right after construction can play
        // nothing for a sound that is still loading.
        winSound = soundPool.load(context, R.raw.ga_win, 1);
        rightSound = soundPool.load(context, R.raw.ga_right, 1);
        wrongSound = soundPool.load(context, R.raw.ga_wrong, 1);
        flipSound = soundPool.load(context, R.raw.ga_flip, 1);
    }

    public static GameSoundManager getInstance() {
        // The instance is rebuilt whenever ZUApplication.getContext() returns a different object
        // than the one it was built with. The pool and its loaded ids therefore always belong to
        // the current context.
        if (instance == null || instance.context != ZUApplication.getContext()) {
            instance = new GameSoundManager(ZUApplication.getContext());
        }
        return instance;
    }

    public void playWin() {
        soundPool.play(winSound, 1f, 1f, 1, 0, 1f);
    }

    public void playAnswerRight() {
        soundPool.play(rightSound, 1f, 1f, 1, 0, 1f);
    }

    public void playAnswerWrong() {
        soundPool.play(wrongSound, 1f, 1f, 1, 0, 1f);
    }

    public void playFlipCard() {
        soundPool.play(flipSound, 1f, 1f, 1, 0, 1f);
    }
}
