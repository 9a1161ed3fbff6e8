/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base activity: sets the content view from {@link #getLayoutResourceId()}.
 */
public abstract class ZUActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
    }

    protected abstract int getLayoutResourceId();

    /**
     * Hides the system bars; they come back for a while on a swipe from the edge.
     */
    public void enableImmersiveMode(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void onClickClose(View view) {
        finish();
    }
}
