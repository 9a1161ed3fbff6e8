/*
 * Tests downloading, playing and deleting videos against a local HTTP server bound to the host
 * port and path of the "contentUrl" setting. A new server is started before each test and stopped
 * after it. The tests tap product thumbnails, poll the download manager until it finishes, and
 * check progress and download icons, file sizes, and that failed downloads leave no file. They
 * also check the path, poster and finish behaviour of VideoActivity and the rows of
 * DeleteContentFragment.
 */
package br.com.belvizo.colecaodescobrindo;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUConfigManager;
import br.com.belvizo.balboa.models.managers.ZUDownloadManager;
import br.com.belvizo.colecaodescobrindo.fragments.DeleteContentFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestBase {

    /**
     * A 200,000-byte body of zeros, whose length is compared with the size of the downloaded file.
     */
    static final byte[] VIDEO = new byte[200_000];

    HttpServer server;

    /** Serves bubbanapraia and bubbaenlaplaya whole, bubbaysusamigos cut short, nothing else. */
    @Before
    public void startServer() throws Exception {
        URI content = URI.create(ZUConfigManager.getInstance().getSetting("contentUrl"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", content.getPort()), 0);
        // One handler covers every request under the content path and chooses a reply by the file
        // name at the end of the path.
        server.createContext(content.getPath(), exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/bubbanapraia.mp4") || path.endsWith("/bubbaenlaplaya.mp4")) {
                exchange.sendResponseHeaders(200, VIDEO.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(VIDEO);
                }
            } else if (path.endsWith("/bubbaysusamigos.mp4")) {
                // Announces the full 200,000 bytes but writes only 1,000 and then closes, so the
                // client sees a truncated body.
                exchange.sendResponseHeaders(200, VIDEO.length);
                exchange.getResponseBody().write(VIDEO, 0, 1000);
                exchange.getResponseBody().flush();
                exchange.close();
            } else {
                // A length of -1 sends the 404 with no body, so any other asset, such as
                // lasformas, fails.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void waitForDownload(ZUProduct product) throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep, about 10 seconds in all. Each pass idles the
        // looper so callbacks the download posts to the main thread can run. The assert fails if
        // the download is still running after the last pass.
        for (int i = 0; i < 500 && ZUDownloadManager.getInstance().isDownloadingProduct(product); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(ZUDownloadManager.getInstance().isDownloadingProduct(product));
    }

    static File file(ZUProduct product) {
        return ZUDownloadManager.getInstance().fileForProduct(product);
    }

    @Test
    public void unlockedTapDownloadsWithProgressThenPlays() throws Exception {
        seeTutorial();
        // The Spanish bundle SKU unlocks every Spanish product, so the tap downloads instead of
        // opening the promo.
        billing.grant(PACKAGE + ".es.todas");
        MainActivity activity = launch();
        // The first Spanish product view is expected to be one that the server sends whole.
        ProductView view = productViews(activity).get(0);
        View thumb = view.findViewById(R.id.hm_thumb);
        thumb.performClick();

        assertEquals(View.VISIBLE, view.findViewById(R.id.download_progressbar).getVisibility());
        // While the download runs the thumbnail stops taking clicks, so a second tap cannot start
        // it again.
        assertFalse(thumb.isClickable());
        // A freshly built view of the same product also shows progress, so the download state is
        // read from the download manager and not kept in the view.
        assertEquals(View.VISIBLE, new ProductView(activity, view.product).findViewById(R.id.download_progressbar).getVisibility());
        waitForDownload(view.product);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.download_progressbar).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.hm_downloading).getVisibility());
        assertTrue(thumb.isClickable());
        assertEquals(VIDEO.length, file(view.product).length());

        // A tap on a downloaded product starts VideoActivity with the product in the "product"
        // extra.
        thumb.performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(view.product, video.getParcelableExtra("product"));
    }

    @Test
    public void failedDownloadKeepsNothing() throws Exception {
        seeTutorial();
        billing.grant(PACKAGE + ".es.todas");
        MainActivity activity = launch();
        ProductView whole = productViews(activity).get(0), cut = productViews(activity).get(1);
        ZUProduct missing = product("es", "lasformas");
        // Starts the download directly through the manager, so the 404 path is tried without a
        // view.
        ZUDownloadManager.getInstance().downloadProduct(missing);
        waitForDownload(missing);
        cut.findViewById(R.id.hm_thumb).performClick();
        waitForDownload(cut.product);
        for (ZUProduct product : new ZUProduct[]{missing, cut.product}) {
            assertFalse(file(product).exists());
            // A failed download leaves neither the final file nor a ".part" file beside it.
            assertFalse(new File(file(product).getPath() + ".part").exists());
        }
        // The cut download fails, so its view returns to showing the download icon and takes taps
        // again.
        assertEquals(View.VISIBLE, cut.findViewById(R.id.hm_downloading).getVisibility());
        assertTrue(cut.findViewById(R.id.hm_thumb).isClickable());

        // With the server stopped the connection itself fails, and the product that would have
        // come whole is also left undownloaded.
        server.stop(0);
        whole.findViewById(R.id.hm_thumb).performClick();
        waitForDownload(whole.product);
        assertFalse(whole.product.isDownloaded());
        assertEquals(View.VISIBLE, whole.findViewById(R.id.hm_downloading).getVisibility());
    }

    @Test
    public void videoPlaysFileWithPosterAndEnds() throws Exception {
        ZUProduct downloaded = product("pt", "asformas"), streamed = product("pt", "osnumeros");
        // Writing the file directly marks the product as downloaded, so VideoActivity plays it
        // from disk.
        Files.write(file(downloaded).toPath(), VIDEO);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("product", downloaded)).setup().get();
        // The layout root is a FrameLayout with the VideoView at index 0 and the poster ImageView
        // at index 1.
        FrameLayout root = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView videoView = (VideoView) root.getChildAt(0);
        ImageView poster = (ImageView) root.getChildAt(1);

        assertEquals(file(downloaded).getPath(), shadowOf(videoView).getVideoPath());
        assertEquals(R.drawable.pl_th_asformas, shadowOf(poster.getDrawable()).getCreatedFromResId());
        // Calling the prepared listener hides the poster, and calling the completion listener
        // finishes the activity. Both are passed null because the player argument is not used by
        // these checks.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, poster.getVisibility());
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("product", streamed)).setup().get();
        root = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A product without a local file is streamed from contentUrl followed by the asset name
        // and ".mp4".
        assertEquals(ZUConfigManager.getInstance().getSetting("contentUrl") + "osnumeros.mp4",
                shadowOf((VideoView) root.getChildAt(0)).getVideoURIString());
    }

    @Test
    public void deleteContentRemovesFilesAndRows() throws Exception {
        seeTutorial();
        billing.grant(PACKAGE + ".es.todas");
        ZUProduct first = product("es", "bubbaenlaplaya"), second = product("es", "lasformas");
        // Both files exist before launch, so the home view and the delete list both see them as
        // downloaded.
        Files.write(file(first).toPath(), VIDEO);
        Files.write(file(second).toPath(), VIDEO);
        MainActivity activity = launch();
        ProductView home = productViews(activity).get(0);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.hm_downloading).getVisibility());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frag_container, new DeleteContentFragment()).addToBackStack("").commit();
        // Gives the fragment transaction and the ListView layout time to run, so the list has its
        // rows.
        idle(100);
        ListView list = activity.findViewById(R.id.del_listview);
        assertEquals(2, list.getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.del_no_content).getVisibility());

        // In this list row 1 holds the bubbaenlaplaya product. Deleting it removes the file, drops
        // the row and shows the download icon again on the home view.
        list.getChildAt(1).findViewById(R.id.delete_icon).performClick();
        assertFalse(first.isDownloaded());
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hm_downloading).getVisibility());

        idle(100);
        list.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        assertEquals(0, list.getCount());
        // The empty label is only updated in onResume, so it is called by hand after the last row
        // goes.
        activity.getSupportFragmentManager().findFragmentById(R.id.frag_container).onResume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_no_content).getVisibility());

        // The back button pops the delete screen off the back stack, leaving the container empty.
        activity.findViewById(R.id.del_btn_back).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) == null);
    }
}
