/*
 * Fills in the hooks of ZUOnboardFragment: the layout, the container that hosts the pages, the
 * ordered page layouts and the product the onboarding plays. On tablets it also shows the two
 * detail views on the first stage only, hiding them on every later page change.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvizo.balboa.fragments.ZUOnboardFragment;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class OnBoardFragment extends ZUOnboardFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboard, container, false);
    }

    @Override
    public ViewGroup getContainerLayout() {
        // Uses getView(), so it returns a usable container only after onCreateView has returned
        // the inflated layout.
        return (ViewGroup) getView().findViewById(R.id.onFrame);
    }

    @Override
    public ArrayList<Integer> pages() {
        // Pages are listed in display order, so index 0 is onboard_page1 and index 3 is
        // onboard_page4.
        ArrayList<Integer> pages = new ArrayList<>();
        pages.add(R.layout.onboard_page1);
        pages.add(R.layout.onboard_page2);
        pages.add(R.layout.onboard_page3);
        pages.add(R.layout.onboard_page4);
        return pages;
    }

    protected void onPageChangedListener(){
        super.onPageChangedListener();
        // Phone layouts skip this block. On tablets stage 0 shows details1 and details2, and any
        // other stage hides them with GONE, which also frees their layout space.
        if(getResources().getBoolean(R.bool.is_tablet)) {
            if (stage == 0) {
                getView().findViewById(R.id.details1).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.details2).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.details1).setVisibility(View.GONE);
                getView().findViewById(R.id.details2).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ZUProduct getProductToPlay() {
        // Only "pt" picks the Portuguese product; every other language value falls through to the
        // Spanish product ID.
        if (Application.mLanguage.equals("pt")) {
            return ZUProductManager.getInstance().getProductWithID(
                    "br.com.belvizo.colecaodescobrindo.pt.dandovoltaspeloar");
        } else {
            return ZUProductManager.getInstance().getProductWithID(
                    "br.com.belvizo.colecaodescobrindo.es.dandovueltasporelaire");
        }
    }
}
