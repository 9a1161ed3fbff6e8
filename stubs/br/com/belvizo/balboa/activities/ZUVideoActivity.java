/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.activities;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;

/**
 * Plays the "product" extra: its downloaded file, else its content URL. The poster shows until
 * playback starts, and the screen closes when the video ends.
 */
public abstract class ZUVideoActivity extends Activity {

    public abstract int getImageResouce(ZUProduct product);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZUProduct product = getIntent().getParcelableExtra("product");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView poster = new ImageView(this);
        poster.setImageResource(getImageResouce(product));
        root.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        ZUDownloadManager downloadManager = ZUDownloadManager.getInstance();
        if (product.isDownloaded()) {
            videoView.setVideoPath(downloadManager.fileForProduct(product).getPath());
        } else {
            videoView.setVideoURI(Uri.parse(downloadManager.contentUrl(product)));
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                poster.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
    }
}
