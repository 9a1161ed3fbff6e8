/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvizo.balboa.activities.ZUMainActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;

/**
 * Shows pages() one by one in getContainerLayout(); a tap moves on. After the last page the
 * tutorial counts as seen, the fragment closes and the product to play plays.
 */
public abstract class ZUOnboardFragment extends Fragment {

    /** Index of the page shown. */
    protected int stage;

    public abstract ViewGroup getContainerLayout();

    public abstract ArrayList<Integer> pages();

    public abstract ZUProduct getProductToPlay();

    protected void onPageChangedListener() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showStage();
    }

    private void showStage() {
        ViewGroup container = getContainerLayout();
        container.removeAllViews();
        View page = LayoutInflater.from(getContext()).inflate(pages().get(stage), container, false);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStage();
            }
        });
        container.addView(page);
        onPageChangedListener();
    }

    private void nextStage() {
        stage++;
        if (stage < pages().size()) {
            showStage();
            return;
        }
        ZUMainActivity activity = (ZUMainActivity) getActivity();
        String packageName = activity.getPackageName();
        activity.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
                .putBoolean(packageName + ".seenTutorial", true).apply();
        activity.getSupportFragmentManager().popBackStack();
        activity.openVideo(getProductToPlay());
    }
}
