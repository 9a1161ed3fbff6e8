/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import java.util.ArrayList;

/**
 * The downloaded products of the delete screen; subclasses make the rows.
 */
public abstract class ZUDeleteContentAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private final ArrayList<ZUProduct> items;

    public ZUDeleteContentAdapter(Context context, ArrayList<ZUProduct> itemsList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = itemsList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Deletes the product's content and its row; its views on screen show it again as not downloaded. */
    protected View.OnClickListener deleteContentListener(final ZUProduct product) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZUDownloadManager.getInstance().deleteContent(product);
                items.remove(product);
                notifyDataSetChanged();
                ZUProductView.restoreUnlockedViews();
            }
        };
    }
}
