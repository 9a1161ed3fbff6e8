package br.com.belvizo.colecaodescobrindo;

import br.com.belvizo.balboa.activities.ZUVideoActivity;
import br.com.belvizo.balboa.models.entities.ZUProduct;

public class VideoActivity extends ZUVideoActivity {

    @Override
    public int getImageResouce(ZUProduct product) {
        // Image resource
        int id = getResources().getIdentifier("pl_th_" + product.getAssets(), "drawable", getPackageName());

        // Playlist thumbnails use "pl_th_" plus the product assets. The result is 0 when no such
        // drawable exists.
        return id;
    }
}
