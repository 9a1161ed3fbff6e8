/*
 * Fills one "delete" row per product: its thumbnail, name, collection name, language flag and an
 * alternating background. The delete icon gets a click listener from the base class that is bound
 * to that row's product.
 */
package br.com.belvizo.colecaodescobrindo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.colecaodescobrindo.R;

import java.util.ArrayList;

public class DeleteContentAdapter extends ZUDeleteContentAdapter {

    public DeleteContentAdapter(Context c, ArrayList<ZUProduct> itemsList) {
        super(c, itemsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZUProduct item = (ZUProduct)getItem(position);

        // Recycled rows are reused, so every field below is set on each call to clear values left
        // over from the earlier item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_delete, parent, false);
        }

        ImageView icon = (ImageView)convertView.findViewById(R.id.delete_thumb);
        String name = "pl_th_" + item.getAssets();
        // The thumbnail drawable is found by name at run time; if no drawable matches,
        // getIdentifier returns 0.
        icon.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));

        TextView title = (TextView)convertView.findViewById(R.id.txt_title);
        title.setText(item.getName());

        TextView subTitle = (TextView)convertView.findViewById(R.id.txt_subtitle);
        subTitle.setText(item.getCollection().getName());

        View deleteButton = convertView.findViewById(R.id.delete_icon);
        // The listener is set again on every bind so that a recycled row deletes its current item,
        // not an earlier one.
        deleteButton.setOnClickListener(deleteContentListener(item));

        if (position % 2 == 0)
            convertView.setBackgroundResource(R.color.del_row_yellow);
        else
            convertView.setBackgroundResource(R.color.del_row_white);
        // Any language other than "es" gets the Portuguese flag.
        if (item.getCollection().getLanguage().equals("es"))
            ((ImageView)convertView.findViewById(R.id.lang_icon)).setImageResource(R.drawable.pl_es);
        else
            ((ImageView)convertView.findViewById(R.id.lang_icon)).setImageResource(R.drawable.pl_pt);

        return convertView;
    }

}
