/*
 * Tests the options screen, opened from the home options button. It checks its language label and
 * partner logo, the intents each entry starts, and the way to the delete screen and back. It also
 * checks the music and sound effect toggles, including whether music stays off after a rebuilt
 * sound manager, the more-apps button, and pausing music when the window loses focus.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.colecaodescobrindo.fragments.DeleteContentFragment;
import br.com.belvizo.colecaodescobrindo.fragments.OptionsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OptionsTest extends AppTestBase {

    MainActivity activity;

    static ShadowSoundPool effects() throws Exception {
        // Reads the private "soundPool" of the sound manager by reflection. Robolectric's shadow
        // records which resources were played.
        return shadowOf((SoundPool) field(ZUSoundManager.getInstance(), "soundPool"));
    }

    String click(int id) {
        activity.findViewById(id).performClick();
        // Takes the next recorded started activity, so each call consumes one intent. If the click
        // started none, the null result makes getDataString throw.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    void openOptions() {
        seeTutorial();
        activity = launch();
        activity.findViewById(R.id.hm_btn_options).performClick();
        idle();
    }

    @Test
    public void optionsOpenTheirIntentsAndDeleteScreen() {
        openOptions();
        assertEquals("Español", ((TextView) activity.findViewById(R.id.op_txt_lang)).getText().toString());
        assertEquals(R.drawable.op_logo_bubbaysusamigos_es,
                shadowOf(((ImageView) activity.findViewById(R.id.onCLickPartner)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.onCLickShare).performClick();
        // Share starts a chooser, so the shared text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Coleção Descobrindo market://details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=" + PACKAGE, click(R.id.onCLickReview));
        assertEquals("http://www.belvizo.com.br/ajuda", click(R.id.onCLickHelp));
        assertEquals("http://www.belvizo.com.br", click(R.id.onClickBelviZo));
        assertEquals("http://www.bubbaysusamigos.com", click(R.id.onCLickPartner));

        activity.findViewById(R.id.onClickDelete).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof DeleteContentFragment);
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof OptionsFragment);
    }

    @Test
    public void musicOffStaysOffAfterRestart() throws Exception {
        billing.grant(PACKAGE + ".es.todas");
        openOptions();
        assertTrue(music().isPlaying());
        assertTrue(activity.findViewById(R.id.op_btn_music).isSelected());
        activity.findViewById(R.id.onCLickMusic).performClick();
        assertFalse(music().isPlaying());
        assertFalse(activity.findViewById(R.id.op_btn_music).isSelected());

        // Clearing the static instance and reloading the music preference acts as a restart. The
        // saved "off" state then leaves the background player never created, so music() is null.
        setStatic(ZUSoundManager.class, "instance", null);
        ((Application) app).loadIfMusicEnabled();
        openOptions();
        assertFalse(ZUSoundManager.getInstance().isBGEnabled());
        assertTrue(music() == null);
        assertFalse(activity.findViewById(R.id.op_btn_music).isSelected());
    }

    @Test
    public void effectsOffPlayNothing() throws Exception {
        openOptions();
        activity.findViewById(R.id.onCLickSound).performClick();
        assertFalse(activity.findViewById(R.id.op_btn_sound).isSelected());
        // Earlier plays are cleared, so the check below covers only effects played while sound is
        // off.
        effects().clearPlayed();
        ZUSoundManager.getInstance().playOpen();
        ZUSoundManager.getInstance().playClose();
        assertFalse(effects().wasResourcePlayed(R.raw.zu_open) || effects().wasResourcePlayed(R.raw.zu_close));

        activity.findViewById(R.id.onCLickSound).performClick();
        // Turning effects back on plays the open sound itself.
        assertTrue(effects().wasResourcePlayed(R.raw.zu_open));
    }

    @Test
    public void moreAppsOpensStorePage() throws Exception {
        seeTutorial();
        activity = launch();
        assertEquals("market://search?q=pub:BelviZo", click(R.id.hm_btn_moreapps));
        assertTrue(effects().wasResourcePlayed(R.raw.zu_open));
    }

    @Test
    public void focusLossPausesMusicUnlessGameStarts() throws Exception {
        seeTutorial();
        activity = launch();
        // Losing focus pauses music. After the game button is tapped, a focus loss and onPause
        // leave the music playing.
        activity.onWindowFocusChanged(false);
        assertFalse(music().isPlaying());
        activity.onWindowFocusChanged(true);
        activity.findViewById(R.id.hm_btn_game).performClick();
        activity.onWindowFocusChanged(false);
        activity.onPause();
        assertTrue(music().isPlaying());
    }
}
