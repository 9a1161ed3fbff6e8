/*
 * An image view that carries a pair id and the face drawable it reveals; getId returns that pair
 * id instead of the view id, and disableTap drops its click listener.
 */
package br.com.belvizo.zumemorygame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;

class Card extends AppCompatImageView {

    private Drawable cardImage;

    private int id;

    public Card(Context context, int _id, Drawable _cardImage) {
        super(context);
        this.id = _id;
        this.cardImage = _cardImage;

    }

    @Override
    public int getId() {
        return this.id;
    }

    public Drawable getCardImage()
    {
        return this.cardImage;
    }

    /**
     * Drops the click listener so a matched card can no longer be picked.
     */
    public void disableTap(){
        super.setOnClickListener(null);
    }

}
