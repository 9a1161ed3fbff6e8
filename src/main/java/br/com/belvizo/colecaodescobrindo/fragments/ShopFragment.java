/*
 * Shop screen for one product, offering three purchases: the single product, its whole collection
 * and the language-wide promo. onCreate reads the product from the "product" argument, and
 * onCreateView fills in its name, thumbnail and collection titles, with 99 as a placeholder
 * discount. productsID gives the base ZUShopFragment three IDs to load; didFinishLoadingProducts
 * then writes the three prices and the real discounts and fades the views in.
 */
package br.com.belvizo.colecaodescobrindo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUShopFragment;
import br.com.belvizo.colecaodescobrindo.Application;
import br.com.belvizo.colecaodescobrindo.R;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class ShopFragment extends ZUShopFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // mProduct is set before super.onCreate so it is already there when the base class's
        // onCreate runs. The fragment must be created with arguments holding a "product"
        // parcelable.
        mProduct = getArguments().getParcelable("product");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The thumbnail drawable is looked up by name, "hm_th_" plus the product's assets value;
        // getIdentifier returns 0 when no drawable has that name.
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        ((TextView) view.findViewById(R.id.sh_product_name)).setText(mProduct.getName());
        ((ImageView) view.findViewById(R.id.sh_thumb)).setImageResource(
                getResources().getIdentifier("hm_th_"+mProduct.getAssets(), "drawable", getActivity().getPackageName()));

        String coll;
        // Only "pt" gets the Portuguese collection word; any other language gets the Spanish one.
        if(Application.mLanguage.equals("pt"))
            coll = getString(R.string.sh_pt2);
        else coll = getString(R.string.sh_es2);

        TextView sh_colecao = (TextView) view.findViewById(R.id.sh_colecao);
        TextView sh_todas = (TextView) view.findViewById(R.id.sh_all_coll);

        // Tablets use the _tablet formats with the word as is, phones upper-case it. Both prefix a
        // space and format the collection title with the collection's order number.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            sh_colecao.setText(" " + getResources().getString(R.string.collection_title_tablet,
                    mProduct.getCollection().getOrder(), coll));
            sh_todas.setText(" " + getResources().getString(R.string.collection_language_title_tablet, coll));
        } else {
            sh_colecao.setText(" " + getResources().getString(R.string.collection_title, mProduct.getCollection().getOrder(), coll.toUpperCase()));
            sh_todas.setText(" " + getResources().getString(R.string.collection_language_title, coll.toUpperCase()));
        }

        ((TextView) view.findViewById(R.id.sh_colecao_desc)).setText(getResources().getString(R.string.collection_desc,
                mProduct.getCollection().getTotalProducts(false),
                99));

        ((TextView) view.findViewById(R.id.sh_todas_colecao_desc)).setText(getResources().getString(R.string.collection_desc,
                mProduct.getPromo().getTotalProducts(),
                99));
        // One buy listener from the base class for each purchase level, in the same order as the
        // IDs in productsID.
        view.findViewById(R.id.sh_btn_buy).setOnClickListener(buySingleClickListener());
        view.findViewById(R.id.sh_btn_buy_coll).setOnClickListener(buyCollectionClickListener());
        view.findViewById(R.id.sh_btn_buy_all).setOnClickListener(buyPromoClickListener());
        return view;
    }

    @Override
    protected ArrayList<String> productsID() {
        // Three IDs in this order: the single product, its collection and its promo.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mProduct.getProductID());
        ids.add(mProduct.collection.getCollectionID());
        ids.add(mProduct.getPromo().getPromoID());

        return ids;
    }

    @Override
    protected void didFinishLoadingProducts() {
        // priceSingle, priceBundle and priceLanguageBundle are base-class fields, filled by the
        // time this callback runs.
        TextView btnBuy = (TextView) getView().findViewById(R.id.sh_btn_buy);
        btnBuy.setText(priceSingle);

        TextView btnBuyColl = (TextView) getView().findViewById(R.id.sh_btn_buy_coll);
        btnBuyColl.setText(priceBundle);

        TextView btnBuyAll = (TextView) getView().findViewById(R.id.sh_btn_buy_all);
        btnBuyAll.setText(priceLanguageBundle);

        TextView txtDesc1 = (TextView) getView().findViewById(R.id.sh_colecao_desc);
        // Rewrites the description with the collection's real discount in place of the 99
        // placeholder set in onCreateView; any failure is only logged.
        try {
            txtDesc1.setText(getString(R.string.collection_desc, mProduct.getCollection().getTotalProducts(false), discountForCollection()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtDesc2 = (TextView) getView().findViewById(R.id.sh_todas_colecao_desc);
        try {
            // Same for the promo: its product count and the language-bundle discount.
            txtDesc2.setText(getString(R.string.collection_desc, mProduct.getPromo().getTotalProducts(), discountForLanguageBundle()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtDesc1.animate().alpha(1f).start();
        txtDesc2.animate().alpha(1f);
        btnBuy.animate().alpha(1f).start();
        btnBuyColl.animate().alpha(1f).start();
        btnBuyAll.animate().alpha(1f).start();
    }
}
