/*
 * Drives the memory game on Robolectric, starting from the home screen. Each test marks the
 * tutorial as seen, taps the home screen's game button and checks that MemoryGameActivity was
 * requested, then builds that activity itself and waits before acting on the cards. cards() reads
 * the dealt cards from the game area, and two cards count as a pair when their view ids are equal,
 * which winRound uses to clear the board. Sounds are checked through the shadow of the pool held
 * by GameSoundManager's single instance.
 */
package br.com.belvizo.colecaodescobrindo.game;

import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.colecaodescobrindo.AppTestBase;
import br.com.belvizo.colecaodescobrindo.MainActivity;
import br.com.belvizo.colecaodescobrindo.R;
import br.com.belvizo.colecaodescobrindo.fragments.PromoFragment;
import br.com.belvizo.zumemorygame.GameSoundManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTestBase {

    MemoryGameActivity game;

    @Before
    public void openGame() {
        seeTutorial();
        MainActivity home = launch();
        home.findViewById(R.id.hm_btn_game).performClick();
        // Robolectric only records the started intent and does not open the screen, so the next
        // line builds the game activity directly.
        assertEquals(MemoryGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        game = Robolectric.buildActivity(MemoryGameActivity.class).setup().get();
        idle(4000);
    }

    /**
     * Flattens the game area's rows into one list in row order; every child of the area must be a
     * ViewGroup and every child of a row an ImageView, or the casts throw.
     */
    List<ImageView> cards() {
        List<ImageView> cards = new ArrayList<>();
        ViewGroup area = game.findViewById(R.id.gameArea);
        for (int row = 0; row < area.getChildCount(); row++) {
            for (int i = 0; i < ((ViewGroup) area.getChildAt(row)).getChildCount(); i++) {
                cards.add((ImageView) ((ViewGroup) area.getChildAt(row)).getChildAt(i));
            }
        }
        return cards;
    }

    /**
     * Looks up the pool by its field name soundPool, so renaming that field in GameSoundManager
     * breaks every sound check here.
     */
    static ShadowSoundPool sounds() throws Exception {
        return shadowOf((SoundPool) field(GameSoundManager.getInstance(), "soundPool"));
    }

    /**
     * Visits each ordered pair of distinct cards with equal ids, so every pair is reached twice
     * (card, other) and (other, card); the hasOnClickListeners check skips the second visit only
     * if the game takes listeners off matched cards.
     */
    void winRound() {
        List<ImageView> cards = cards();
        for (ImageView card : cards) {
            for (ImageView other : cards) {
                if (card != other && card.getId() == other.getId() && card.hasOnClickListeners()) {
                    card.performClick();
                    idle(400);
                    other.performClick();
                    idle(400);
                }
            }
        }
    }

    @Test
    public void roundWonShowsWinOverlayThenRestarts() throws Exception {
        // The first level deals 6 cards, that is 3 pairs.
        assertEquals(6, cards().size());
        winRound();
        assertTrue(sounds().wasResourcePlayed(R.raw.ga_right));
        View over = game.findViewById(R.id.gameOverView);
        assertEquals(View.VISIBLE, over.getVisibility());
        // Expects the es win caption, so this test depends on the app running in that language.
        assertEquals(R.drawable.ga_win_es, shadowOf(((ImageView) game.findViewById(R.id.txt_win)).getDrawable()).getCreatedFromResId());
        // The win sound follows the right-pair sound later, so it is checked only after a further
        // wait.
        idle(700);
        assertTrue(sounds().wasResourcePlayed(R.raw.ga_win));
        assertTrue(((AnimationDrawable) game.findViewById(R.id.character_animation).getBackground()).isRunning());
        // After about 6 more seconds the overlay hides, a new round is dealt and the music plays
        // again.
        idle(6000);
        assertEquals(View.GONE, over.getVisibility());
        assertTrue(music().isPlaying());
    }

    @Test
    public void missFlipsBothCardsBack() throws Exception {
        // Face-down cards share this drawable, so assertSame tells a face-down card from a face-up
        // one.
        Object back = field(game, "cardsBackDrawable");
        List<ImageView> cards = cards();
        ImageView first = cards.get(0), other = cards.get(1);
        // Keeps the last card whose id differs from the first card's, so the two clicks are sure
        // to miss; with 6 cards such a card always exists.
        for (ImageView card : cards) {
            if (card.getId() != first.getId()) {
                other = card;
            }
        }
        first.performClick();
        idle(400);
        assertNotSame(back, first.getDrawable());
        other.performClick();
        idle(1000);
        assertTrue(sounds().wasResourcePlayed(R.raw.ga_wrong));
        assertSame(back, first.getDrawable());
        assertSame(back, other.getDrawable());
        // A missed card must stay clickable so that it can be tried again.
        assertTrue(first.hasOnClickListeners());
    }

    @Test
    public void plusOpensPromoWhileLockedElseStepsLevels() {
        View plus = game.findViewById(R.id.btnPlus), minus = game.findViewById(R.id.btnMinus);
        // Minus is disabled at the lowest level.
        assertFalse(minus.isClickable());
        plus.performClick();
        idle(1000);
        // While the levels are locked, plus opens the promo instead of changing the level, so the
        // deal stays at 6.
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof PromoFragment);
        assertEquals(6, cards().size());

        // After this purchase plus steps 6 to 12 to 20 cards; at 20 plus is disabled, and minus
        // back to 12 enables it again. No wait is needed between clicks.
        ZUProductManager.getInstance().addPurchase(PACKAGE + ".es.todas");
        plus.performClick();
        assertEquals(12, cards().size());
        plus.performClick();
        assertEquals(20, cards().size());
        assertFalse(plus.isClickable());
        minus.performClick();
        assertEquals(12, cards().size());
        assertTrue(plus.isClickable());
    }

    @Test
    public void backOnWinOverlayDealsNewGameAndCloseGoesHomeWithMusic() throws Exception {
        winRound();
        // Back on the win overlay deals a new game instead of closing the screen.
        game.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, game.findViewById(R.id.gameOverView).getVisibility());
        assertFalse(game.isFinishing());
        idle(6000);

        game.findViewById(R.id.btnClose).performClick();
        assertTrue(game.isFinishing());
        // isFinishing only marks the activity, so onPause is called directly to run the pause
        // handling before checking that the music is still playing.
        game.onPause();
        assertTrue(music().isPlaying());
    }
}
