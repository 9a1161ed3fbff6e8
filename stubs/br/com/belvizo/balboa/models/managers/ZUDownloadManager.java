/*
 * Stand-in for the maker's framework (br.com.belvizo.balboa), which can't be had: a small working
 * replacement written from this app's callers, with only the members that they use.
 */
package br.com.belvizo.balboa.models.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.belvizo.balboa.ZUApplication;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.support.ui.ZUProductView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a product's content, &lt;contentUrl&gt;&lt;assets&gt;.mp4, into the app's files on a
 * background thread and reports to the product's views on the main thread.
 */
public class ZUDownloadManager {

    private static ZUDownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** IDs of the products being downloaded; touched on the main thread only. */
    private final Set<String> downloading = new HashSet<>();

    private ZUDownloadManager(Context context) {
        this.context = context;
    }

    public static ZUDownloadManager getInstance() {
        if (instance == null || instance.context != ZUApplication.getContext()) {
            instance = new ZUDownloadManager(ZUApplication.getContext());
        }
        return instance;
    }

    public File fileForProduct(ZUProduct product) {
        return new File(context.getFilesDir(), product.getAssets() + ".mp4");
    }

    public String contentUrl(ZUProduct product) {
        return ZUConfigManager.getInstance().getSetting("contentUrl") + product.getAssets() + ".mp4";
    }

    public boolean isDownloadingProduct(ZUProduct product) {
        return downloading.contains(product.getProductID());
    }

    /** Fetches into a ".part" file that becomes the content only when complete. */
    public void downloadProduct(final ZUProduct product) {
        downloading.add(product.getProductID());
        for (ZUProductView view : ZUProductView.viewsOf(product)) {
            view.onDownloadStarted();
        }
        final File file = fileForProduct(product);
        final File part = new File(file.getPath() + ".part");
        final String url = contentUrl(product);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    final long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16384];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            final long downloaded = done;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (ZUProductView view : ZUProductView.viewsOf(product)) {
                                        view.onProgress(downloaded, total);
                                    }
                                }
                            });
                        }
                        if (total >= 0 && done != total) {
                            throw new IOException("Got " + done + " of " + total + " bytes from " + url);
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("Can't keep " + file);
                    }
                    finish(product, true);
                } catch (IOException e) {
                    part.delete();
                    finish(product, false);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void finish(final ZUProduct product, final boolean succeeded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading.remove(product.getProductID());
                for (ZUProductView view : ZUProductView.viewsOf(product)) {
                    if (succeeded) {
                        view.onDownloadFinished();
                    } else {
                        view.onDownloadFailed();
                    }
                }
            }
        });
    }

    public void deleteContent(ZUProduct product) {
        fileForProduct(product).delete();
    }
}
