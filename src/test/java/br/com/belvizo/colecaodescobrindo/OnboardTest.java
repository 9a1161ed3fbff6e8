/*
 * Tests onboarding, which MainActivity shows in the "OnBoard" fragment while the seenTutorial flag
 * is unset. A click on the page advances through the four text pages. After the last page the
 * fragment closes, the flag is saved, a Spanish sample video starts, and a later launch shows no
 * onboarding.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardTest extends AppTestBase {

    static View page(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.onFrame)).getChildAt(0);
    }

    static Fragment onboard(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("OnBoard");
    }

    @Test
    public void firstLaunchShowsPagesThenPlaysSample() {
        MainActivity activity = launch();
        // Back is pressed first to show that it does not dismiss onboarding, which is still
        // present afterwards.
        activity.onBackPressed();
        idle();
        assertTrue(onboard(activity) != null);
        int[] pages = {R.string.ob_page1, R.string.ob_page2, R.string.ob_page3, R.string.ob_page4};
        for (int text : pages) {
            assertEquals(app.getString(text), ((TextView) page(activity)).getText().toString());
            page(activity).performClick();
        }
        idle();

        assertNull(onboard(activity));
        assertTrue(app.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE).getBoolean(PACKAGE + ".seenTutorial", false));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(product("es", "dandovueltasporelaire"), video.getParcelableExtra("product"));
        assertNull(onboard(launch()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsDetailsOnFirstPageOnly() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details1).getVisibility());
        page(activity).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.details1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.details2).getVisibility());
    }
}
