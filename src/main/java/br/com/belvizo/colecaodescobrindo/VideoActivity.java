/*
 * Resolves a product's playlist thumbnail as the drawable named "pl_th_" plus its assets string,
 * or 0 when none exists.
 */
package br.com.belvizo.colecaodescobrindo;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

public class VideoActivity extends ZUVideoActivity {

    @Override
    public int getImageResouce(ZUProduct product) {
        return getResources().getIdentifier("pl_th_" + product.getAssets(), "drawable", getPackageName());
    }
}
