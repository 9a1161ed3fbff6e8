/*
 * Runs the memory game screen on top of ZUMemoryGameActivity: it supplies the layout and game
 * area, starts a game on each resume and drives the background music and the win overlay. Two
 * flags carry state between the lifecycle callbacks. isGameOn marks that the win overlay is up, so
 * Back dismisses it and restarts instead of leaving. isGonnaBackHome marks that the screen is
 * being left, and while it is set, pause, stop and focus loss leave the background music playing.
 */
package br.com.belvizo.colecaodescobrindo.game;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;
import br.com.belvizo.zumemorygame.GameSoundManager;
import br.com.belvizo.zumemorygame.ZUMemoryGameActivity;

public class MemoryGameActivity extends ZUMemoryGameActivity {

    /**
     * Set before leaving through Back or close; once true, onPause, onStop and focus loss stop
     * pausing the background music.
     */
    private boolean isGonnaBackHome;
    /**
     * True from the moment onGameFinish shows the win overlay until Back fades it out.
     */
    private boolean isGameOn;
    /**
     * Used for enter and exit animations, both when a fragment is pushed and when it is popped.
     */
    int slideUpAnimation = R.anim.anim_in;
    int slideDownAnimation = R.anim.anim_out;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_game;
    }

    @Override
    public int getGameLinearLayoutId() {
        return R.id.gameArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableImmersiveMode(getWindow().getDecorView());
        // Called on every resume, not only after creation.
        startNewGame();
        ZUSoundManager.getInstance().playBG();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus resumes the music; losing it pauses only when the screen is not being
        // left.
        if (hasFocus)
            ZUSoundManager.getInstance().playBG();
        else if (!isGonnaBackHome) {
            ZUSoundManager.getInstance().pauseBG();
        }
    }

    @Override
    public void onBackPressed() {
        if (isGameOn) {
            final View gameOverView = findViewById(R.id.gameOverView);
            // onAnimationStart starts the new game as the fade begins, and onAnimationEnd takes
            // the overlay out of layout once it is fully transparent.
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    startNewGame();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    gameOverView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            gameOverView.animate().alpha(0).setStartDelay(0).setListener(animatorListener);
            isGameOn = false;
        } else if (!isGonnaBackHome) {
            isGonnaBackHome = true;
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isGonnaBackHome) ZUSoundManager.getInstance().pauseBG();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isGonnaBackHome) ZUSoundManager.getInstance().pauseBG();
    }

    @Override
    public void onGameFinish() {
        final View view = findViewById(R.id.gameOverView);

        // Only "pt" selects the Portuguese image; any other language gets the other one.
        if (ZUConfigManager.getInstance().getCurrentLanguage().equals("pt")) {
            ((ImageView) findViewById(R.id.txt_win)).setImageResource(R.drawable.ga_win_pt);
        } else {
            ((ImageView) findViewById(R.id.txt_win)).setImageResource(R.drawable.ga_win_es);
        }

        Application.pauseSoundGameBg();
        // Clearing the background first makes the next call load the drawable again instead of
        // being skipped as the same resource, so the animation begins from its first frame.
        view.findViewById(R.id.character_animation).setBackgroundResource(0);
        view.findViewById(R.id.character_animation).setBackgroundResource(R.drawable.ga_win_animation);
        view.setVisibility(View.VISIBLE);
        isGameOn = true;
        // After 600 ms the win sound plays and the frame animation starts; the cast requires the
        // background to be an AnimationDrawable.
        view.findViewById(R.id.character_animation).postDelayed(winSound = new Runnable() {
            @Override
            public void run() {
                GameSoundManager.getInstance().playWin();
                AnimationDrawable win = (AnimationDrawable) view.findViewById(R.id.character_animation).getBackground();
                win.start();
            }
        }, 600);

        // After 6000 ms the game restarts only if the overlay is still visible, while the game
        // music resumes in both cases.
        view.postDelayed(autoRestart = new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == View.VISIBLE) onClickRestart(view);
                Application.playSoundGameBg();
            }
        }, 6000);
    }

    @Override
    public void onClickClose(View view) {
        // Set first, so onBackPressed takes its leaving path, unless the win overlay is up, in
        // which case it only dismisses it.
        isGonnaBackHome = true;
        onBackPressed();
    }

    @Override
    public void openPromoFragment(Fragment fragment, String tag, boolean addToBackStack) {
        // Replaces whatever the container holds; the tag names both the fragment and its
        // back-stack entry.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(slideUpAnimation, slideDownAnimation,slideUpAnimation,slideDownAnimation);
        transaction.replace(R.id.frag_container, fragment, tag);
        if(addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

}
