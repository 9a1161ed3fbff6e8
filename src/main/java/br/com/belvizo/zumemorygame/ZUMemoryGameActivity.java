/*
 * Runs a memory card game on an activity that subclasses finish by giving the game's LinearLayout
 * id and a way to show a promo fragment. startNewGame loads face and back images by resource name,
 * then builds a fresh MemoryGame whose grid size comes from currentLevel and the screen
 * orientation. The plus and minus buttons step currentLevel through an orientation-dependent list
 * of levels and restart the game. When a game ends, an overlay shows and two delayed runnables
 * play the win sound and restart; onStop cancels them and onStart posts the restart again.
 */
package br.com.belvizo.zumemorygame;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.activities.ZUActivity;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import java.util.ArrayList;

public abstract class ZUMemoryGameActivity extends ZUActivity {

    /*
    Layout Reference
    */

    protected View viewRestart;
    protected View btnPlus;
    protected View btnMinus;

    /*
    Timers
     */

    protected int timeBeforeHideCard = 350;
    /**
     * These timings are copied into each new MemoryGame by startNewGame, so a subclass must change
     * them before a game starts for them to apply.
     */
    protected int timeBeforeHideAllCards = 2500;
    protected int timeBeforeShowAllCards = 500;

    protected int timeHide1 = 100;
    protected int timeHide2 = 150;
    protected int timeShow1 = 100;
    protected int timeShow2 = 150;

    /**
     * Replaced on every startNewGame, and null until the first one.
     */
    MemoryGame memoryGame;

    /**
     * The finish's pending win sound and automatic restart. onStop drops both, and onStart posts
     * the restart again while the overlay still shows.
     */
    protected Runnable winSound, autoRestart;

    @IdRes
    public abstract int getGameLinearLayoutId();

    /**
     * Delay in milliseconds, passed to postDelayed, before a finished game restarts on its own.
     */
    public int getFinishDelay(){
        return 4000;
    }

    /**
     * The values must stay in this ascending order, because chooseNextAvailableLevel moves up by
     * comparing them with ">".
     */
    public final int MemoryCardLevelVeryEasy = 0;
    public final int MemoryCardLevelEasy = 1;
    public final int MemoryCardLevelNormal = 2;
    public final int MemoryCardLevelHard = 3;
    public final int MemoryCardLevelVeryHard = 4;

    /*
    Game Logic
     */

    ArrayList<Drawable> cardsDrawable = new ArrayList<>();
    Drawable cardsBackDrawable;

    /**
     * Starts at 0, which startNewGame treats as "no level chosen yet", though 0 is also
     * MemoryCardLevelVeryEasy.
     */
    private int currentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSoundManager.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A visible overlay means the game had finished before onStop removed the auto restart. It
        // is posted again with the full delay, but the win sound is not.
        if (viewRestart != null && viewRestart.getVisibility() == View.VISIBLE) {
            viewRestart.postDelayed(autoRestart, getFinishDelay());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(memoryGame != null) {
            memoryGame.cancelHandlerCallbacks();
        }
        if (viewRestart != null) {
            viewRestart.removeCallbacks(winSound);
            viewRestart.removeCallbacks(autoRestart);
        }
    }

    protected void startNewGame() {

            // The views are found again for each game, so btnMinus must exist before the level
            // check below.
            getLayoutViews();

            loadCardDrawables();
            loadCardsBackDrawable();

            // On the first start the level becomes the first available one and minus is dimmed. In
            // portrait 0 becomes Easy (1); in landscape it stays at VeryEasy (0).
            if (currentLevel == 0){
                btnMinus.setAlpha(0.25f);
                btnMinus.setClickable(false);
                currentLevel = getAvailableLevels().get(0);
            }

            // The cast requires the subclass id to name a LinearLayout.
            LinearLayout rootLayout = (LinearLayout) findViewById(getGameLinearLayoutId());
            rootLayout.setAlpha(0.0f);
            rootLayout.animate().alpha(1.0f).setDuration(1000);

            // Stops the previous game's pending callbacks before a new game is built on the same
            // layout.
            if (memoryGame != null) {
                memoryGame.cancelHandlerCallbacks();
            }

            memoryGame = new MemoryGame(this, rootLayout);
            memoryGame.timeBeforeHideCard = timeBeforeHideCard;
            memoryGame.timeBeforeHideAllCards = timeBeforeHideAllCards;
            memoryGame.timeBeforeShowAllCards = timeBeforeShowAllCards;
            memoryGame.timeHide1 = timeHide1;
            memoryGame.timeHide2 = timeHide2;
            memoryGame.timeShow1 = timeShow1;
            memoryGame.timeShow2 = timeShow2;

            // cardsDrawable holds getNumberOfCards faces, while getNumCards sets how many cards
            // are dealt.
            memoryGame.start(getNumColumns(), cardsBackDrawable, cardsDrawable,getNumCards());

    }

    public void getLayoutViews(){
        // Setup Reference
        viewRestart    = findViewById(getResources().getIdentifier("gameOverView", "id", getPackageName()));
        btnPlus = findViewById(getResources().getIdentifier("btnPlus", "id", getPackageName()));
        btnMinus = findViewById(getResources().getIdentifier("btnMinus", "id", getPackageName()));
    }

    public void loadCardDrawables(){
        ArrayList<Drawable> drawableCards = new ArrayList<>();

        // Loads ga_card_1 to ga_card_N, with N = 12 by default. The new list is copied into the
        // same cardsDrawable object instead of replacing it.
        for(int i=1; i <= getNumberOfCards(); i++) {
            int drawableId = getResources().getIdentifier("ga_card_" + i, "drawable", getPackageName());
            drawableCards.add(getResources().getDrawable(drawableId));
        }

        cardsDrawable.clear();
        cardsDrawable.addAll(drawableCards);
    }

    public void loadCardsBackDrawable(){
        int drawableId = getResources().getIdentifier("ga_cardback", "drawable", getPackageName());
        cardsBackDrawable = getResources().getDrawable(drawableId);
    }

    public int getNumberOfCards(){
        return 12;
    }

    /**
     * For example, Hard in landscape gives 6 columns on a tablet and 5 on a phone. Any level
     * outside the switch falls back to 2.
     */
    public int getNumColumns(){

        switch (currentLevel) {
            case MemoryCardLevelVeryEasy:
                return 2;
            case MemoryCardLevelEasy:
                return getTableOrientation() == Configuration.ORIENTATION_PORTRAIT ? 2:3;
            case MemoryCardLevelNormal:
                return getTableOrientation() == Configuration.ORIENTATION_PORTRAIT ? 3:4;
            case MemoryCardLevelHard:
                return getTableOrientation() == Configuration.ORIENTATION_PORTRAIT ? 4:(getResources().getBoolean(R.bool.is_tablet) ? 6:5);
            case MemoryCardLevelVeryHard:
                return getTableOrientation() == Configuration.ORIENTATION_PORTRAIT ? 6:6;
        }

        return 2;
    }

    /**
     * The counts are even, for pairs, and fill whole rows with getNumColumns. Hard on a landscape
     * tablet gives 18 cards in 6 columns, which is 3 rows; on a phone it gives 20 cards in 5
     * columns, which is 4 rows.
     */
    public int getNumCards(){

        switch (currentLevel) {
            case MemoryCardLevelVeryEasy:
                return 4;
            case MemoryCardLevelEasy:
                return 6;
            case MemoryCardLevelNormal:
                return 12;
            case MemoryCardLevelHard:
                return getTableOrientation() == Configuration.ORIENTATION_PORTRAIT ? 20:(getResources().getBoolean(R.bool.is_tablet) ? 18:20);
            case MemoryCardLevelVeryHard:
                return 24;
        }

        return 2;
    }

    public int getTableOrientation(){
        // Every orientation that is not portrait counts as landscape.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public ArrayList<Integer> getAvailableLevels(){
        ArrayList<Integer> levels = new ArrayList<>();

        // Portrait leaves out VeryEasy and VeryHard. Both lists run in ascending order, which the
        // level-stepping methods rely on.
        if (getTableOrientation() == Configuration.ORIENTATION_PORTRAIT){
            levels.add(MemoryCardLevelEasy);
            levels.add(MemoryCardLevelNormal);
            levels.add(MemoryCardLevelHard);
        } else {
            levels.add(MemoryCardLevelVeryEasy);
            levels.add(MemoryCardLevelEasy);
            levels.add(MemoryCardLevelNormal);
            levels.add(MemoryCardLevelHard);
            levels.add(MemoryCardLevelVeryHard);
        }

        return levels;
    }

    /*
    Sound Effects
     */

    public void onCardsMatch(){
        GameSoundManager.getInstance().playAnswerRight();
    }

    public void onCardsDontMatch(){
        GameSoundManager.getInstance().playAnswerWrong();
    }

    public void onCardShow(){
        GameSoundManager.getInstance().playFlipCard();
    }

    public void onCardHide(){
        GameSoundManager.getInstance().playFlipCard();
    }

    /**
     * Package-private bridges that forward to the public hooks, so a subclass overrides only the
     * hooks.
     */
    void onGameFinishListener() {
        onGameFinish();
    }

    void onCardsMatchListener() {
        onCardsMatch();
    }

    void onCardsDontMatchListener() {
        onCardsDontMatch();
    }

    void onCardShowListener() {
        onCardShow();
    }

    void onCardHideListener() {
        onCardHide();
    }

    /*
    Handles
     */

    public void onClickMinus(View view){
        // Selected views are ignored. Going down always leaves a higher level, so plus is enabled
        // again.
        if (!view.isSelected()){

            btnPlus.setAlpha(1.0f);
            btnPlus.setClickable(true);

            chooseNextAvailableLevel(false);
            if (checkIsLastLevel(false)){
                view.setAlpha(0.25f);
                view.setClickable(false);
            }
            startNewGame();
        }
    }

    public void onClickPlus(View view){
        if (!view.isSelected()){

            // The promo check uses currentLevel + 1, not the next available level. From Easy (1),
            // 1 + 1 = 2 reaches Normal, so a due promo opens and the level stays unchanged.
            if(currentLevel + 1 >= MemoryCardLevelNormal){
                if(ZUProductManager.getInstance().shouldShowPromo()){
                    onPromoFragment();
                    return;
                }
            }

            btnMinus.setClickable(true);
            btnMinus.setAlpha(1.0f);

            chooseNextAvailableLevel(true);
            if (checkIsLastLevel(true)){
                view.setAlpha(0.25f);
                view.setClickable(false);
            }

            startNewGame();
        }
    }

    public void onClickRestart(View view){
        startNewGame();
        // Once the overlay is hidden, any auto restart still pending finds it GONE and does
        // nothing.
        viewRestart.setVisibility(View.GONE);
    }

    public void onGameFinish(){
        viewRestart.setVisibility(View.VISIBLE);

        // The win sound runs after 600 ms and the restart after getFinishDelay. Both runnables are
        // kept in fields so onStop can remove them.
        viewRestart.postDelayed(winSound = new Runnable() {
            @Override
            public void run() {
                GameSoundManager.getInstance().playWin();
            }
        }, 600);

        viewRestart.postDelayed(autoRestart = new Runnable() {
            @Override
            public void run() {
                if(viewRestart.getVisibility() == View.VISIBLE){
                    onClickRestart(viewRestart);
                }
            }
        }, getFinishDelay());
    }

    private void chooseNextAvailableLevel(boolean next){
        if (next){
            // Takes the first available level above the current one; at the top the level stays
            // unchanged.
            for (int level: getAvailableLevels()) {
                if (level > currentLevel){
                    currentLevel = level;
                    break;
                }
            }
        } else {
            // Steps back one place in the list. If the current level is first, or not in the list,
            // such as 0 in portrait, it stays unchanged. For example, landscape Normal (2) goes to
            // Easy (1).
            for (int level: getAvailableLevels()) {
                if (level == currentLevel){
                    if (getAvailableLevels().indexOf(level) != 0){
                        currentLevel = getAvailableLevels().get(getAvailableLevels().indexOf(level) - 1);
                    }
                    break;
                }
            }
        }
    }

    private boolean checkIsLastLevel(boolean next){
        if (next){
            // Decided by the last available level
            boolean isLastLevel = false;
            for (int level: getAvailableLevels()) {
                // Each pass overwrites the flag, so only the highest level decides. In portrait
                // that level is Hard (3), so currentLevel 3 gives true.
                isLastLevel = level <= currentLevel;
            }
            return isLastLevel;
        } else {
            // A level missing from the list gives index -1, so the result is false.
            return getAvailableLevels().indexOf(currentLevel) == 0;
        }
    }

    /*
    Promo
     */

    public abstract void openPromoFragment(Fragment fragment, String tag, boolean addToBackStack);

    public void onPromoFragment() {
        Log.i("promo", "openPromoCalled");
        ZUProductManager productManager = ZUProductManager.getInstance();
        if(productManager.shouldShowPromo()){
            Fragment promoFragment;

            Class<?> promoFragmentClass;
            try {
                // The promo class is found by name under the app package and built with its
                // no-argument constructor. Any failure in lookup or construction leaves the screen
                // unchanged.
                promoFragmentClass = Class.forName(ZUApplication.getContext().getPackageName()+".fragments.PromoFragment");

                // Check if previously created
                promoFragment = getSupportFragmentManager().findFragmentByTag("promo");
                // If a fragment tagged "promo" already exists, nothing is opened again.
                if (promoFragment == null) {
                    promoFragment = (Fragment) promoFragmentClass.getConstructor().newInstance();
                    openPromoFragment(promoFragment, "promo", true);
                }

            } catch (Exception ignored) {}
        }
    }
}
