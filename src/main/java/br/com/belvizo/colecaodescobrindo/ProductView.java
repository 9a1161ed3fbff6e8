/*
 * Builds one product tile: it sets the lock or download badge from purchase and download state,
 * loads the thumbnail by a name built from the product's assets, and shrinks the tile while
 * pressed. The download callbacks then toggle clickability, alpha, badges and the progress bar,
 * and onRestore unlocks the tile after purchases are restored. If a download for the product is
 * already running when the tile is built, the tile starts in the downloading look.
 */
package br.com.belvizo.colecaodescobrindo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.balboa.support.ui.ZUProductView;

/**
 * Thumbnail of a single product on the home screen, showing its lock, download and progress state.
 */
public class ProductView extends ZUProductView {

    private ImageButton thumb;
    private ImageView lock;
    private ImageView downloading;
    private ProgressBar progressBar;


    public ProductView(Context context, ZUProduct product) {
        super(context, product);

        // Uses the product field set by the superclass constructor.
        setupInterface();
    }

    private void setupInterface(){

        thumb = findViewById(R.id.hm_thumb);
        lock = findViewById(R.id.hm_lock);
        downloading = findViewById(R.id.hm_downloading);
        progressBar = findViewById(R.id.download_progressbar);

        // Purchased tiles show the downloading badge only when the content is not downloaded;
        // unpurchased tiles show the lock and leave the badge as the layout sets it.
        if (product.isPurchased()) {
            if (product.isDownloaded()) {
                downloading.setVisibility(INVISIBLE);
            } else {
                downloading.setVisibility(VISIBLE);
            }
        } else {
            lock.setVisibility(VISIBLE);
        }
        // The thumbnail drawable is named "hm_th_" plus the product's assets string; getIdentifier
        // returns 0 when no such drawable exists.
        int id = getResources().getIdentifier("hm_th_" + product.getAssets(), "drawable", getContext().getPackageName());

        thumb.setImageResource(id);

        thumb.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("WrongViewCast")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Scales the whole tile to 80% on press and back to 100% on release or cancel,
                // over 40 ms each.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.productLayout).animate().scaleX(0.8f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        findViewById(R.id.productLayout).animate().scaleY(0.8f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.productLayout).animate().scaleX(1f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        findViewById(R.id.productLayout).animate().scaleY(1f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        break;
                    case MotionEvent.ACTION_CANCEL: {
                        findViewById(R.id.productLayout).animate().scaleX(1f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        findViewById(R.id.productLayout).animate().scaleY(1f).setDuration(40).setInterpolator(new AnticipateInterpolator());
                        break;
                    }
                }



                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        thumb.setOnClickListener(onClickProductView());



        TextView title = (TextView) findViewById(R.id.hm_title);
        title.setText(product.getName());
        // Collections ordered above three get white titles with a drop shadow, matching the bubba
        // look MainActivity uses for them.
        if (product.getCollection().getOrder() > 3) {
            title.setTextColor(getResources().getColor(R.color.white));
            title.setShadowLayer(9, 3, 3, getResources().getColor(R.color.on_dropShadow));
        }

        if (ZUDownloadManager.getInstance().isDownloadingProduct(product)) {
            onDownloadStarted();
        }
    }

    @Override
    public void onDownloadStarted() {
        super.onDownloadStarted();

        // Taps are blocked while downloading; finish, failure and restore make the thumb clickable
        // again.
        thumb.setClickable(false);

        thumb.setAlpha(0.5f);
        lock.setVisibility(INVISIBLE);
        downloading.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);

    }

    @Override
    public void onDownloadFinished() {
        super.onDownloadFinished();

        thumb.setClickable(true);

        thumb.setAlpha(1.0f);
        downloading.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadFailed() {
        super.onDownloadFailed();

        thumb.setClickable(true);

        thumb.setAlpha(1.0f);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
        downloading.setVisibility(VISIBLE);

    }

    @Override
    public void onProgress(long downloaded, long total) {
        super.onProgress(downloaded, total);

        thumb.setAlpha(1.0f);
        // Fraction to percent in double before the int cast: 250 of 1000 gives 0.25 * 100 = 25.
        progressBar.setProgress((int) ((double) downloaded / total * 100));
    }

    @Override
    public void onRestore() {
        super.onRestore();

        thumb.setClickable(true);

        thumb.setAlpha(1.0f);
        // Restored tiles are unlocked; the download badge appears only when content is still
        // missing.
        if (!product.isDownloaded()) {
            downloading.setVisibility(VISIBLE);
        }
        lock.setVisibility(INVISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.product_view;
    }
}
