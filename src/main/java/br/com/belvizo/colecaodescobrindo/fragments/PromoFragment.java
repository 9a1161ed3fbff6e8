/*
 * Promo screen for buying the whole language bundle, built on ZUPromoFragment. onCreateView fills
 * placeholder text (a 0 discount and the promo's product count) and wires the buy and close
 * buttons. productsID gives the base class the IDs to load, and didFinishLoadingProducts then
 * fills in the loaded price, the collection label, the description and the real discount, and
 * fades those views in.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUPromoFragment;
import br.com.belvizo.balboa.support.sound.ZUSoundManager;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class PromoFragment extends ZUPromoFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_promo, container, false);

        // onClickPromo comes from the base class; the close button uses the local handler below.
        view.findViewById(R.id.pr_btn_buy_all).setOnClickListener(onClickPromo());
        view.findViewById(R.id.pr_btn_close).setOnClickListener(onClick());

        ((TextView)view.findViewById(R.id.pr_desconto)).setText(getString(R.string.pr_desconto, 0));
        ((TextView)view.findViewById(R.id.pr_description)).setText(getString(R.string.pr_desc, mPromo.getTotalProducts(), ""));
        return view;
    }


    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the close button is handled: it plays the close sound, then pops this
                // screen off the back stack.
                switch(view.getId()) {
                    case R.id.pr_btn_close:
                        ZUSoundManager.getInstance().playClose();
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        };
    }

    @Override
    protected ArrayList<String> productsID() {
        ArrayList<String> ids = new ArrayList<>();
        // Two IDs in this order: the promo bundle first, then the promo's single product.
        ids.add(mPromo.getPromoID());
        ids.add(mPromo.getSingleProductID());
        return ids;
    }

    @Override
    protected void didFinishLoadingProducts() {
        String lang;
        // Only "pt" gets the Portuguese label; any other language gets the Spanish one.
        if(Application.mLanguage.equals("pt"))
            lang = getString(R.string.pr_pt);
        else lang = getString(R.string.pr_es);

        TextView btnBuyAll = (TextView) getView().findViewById(R.id.pr_btn_buy_all);
        // priceLanguageBundle is a base-class field, read here once loading has finished.
        btnBuyAll.setText(priceLanguageBundle);

        TextView txtAllColl = (TextView) getView().findViewById(R.id.pr_all_coll);
        // Each text is set in its own try block, so a failing format or lookup is only logged and
        // the later texts and the fade-in still run.
        try {
            txtAllColl.setText(getResources().getString(R.string.pr_all_coll, lang));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtDesc = (TextView) getView().findViewById(R.id.pr_description);
        try {
            // Here pr_desc is formatted with the product count alone, while onCreateView passes
            // the count and an empty string.
            txtDesc.setText(getString(R.string.pr_desc, mPromo.getTotalProducts()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtDiscount = (TextView) getView().findViewById(R.id.pr_desconto);
        try {
            txtDiscount.setText(getString(R.string.pr_desconto, discountForLanguageBundle()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Brings these three views to full opacity; pr_all_coll is not animated.
        btnBuyAll.animate().alpha(1f).start();
        txtDesc.animate().alpha(1f).start();
        txtDiscount.animate().alpha(1f).start();
    }
}
