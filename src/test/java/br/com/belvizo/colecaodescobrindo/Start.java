package br.com.belvizo.colecaodescobrindo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command runs it. Robolectric is the Android host here, and this
 * does the host's part (AppTestBase binds the billing stand-in with the store's prices), launches
 * MainActivity as the launcher would, prints what the home screen shows and saves
 * target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();

        System.out.println("Home screen, language " + Application.mLanguage + ", collection " + activity.activeCollection);
        for (ProductView product : productViews(activity)) {
            System.out.println("  " + ((TextView) product.findViewById(R.id.hm_title)).getText()
                    + (product.findViewById(R.id.hm_lock).getVisibility() == View.VISIBLE ? " [locked]" : " [unlocked]")
                    + (product.product.isDownloaded() ? " [downloaded]" : " [not downloaded]"));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home.png");
    }
}
