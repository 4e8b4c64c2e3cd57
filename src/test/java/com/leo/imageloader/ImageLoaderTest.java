/*
 * Checks that a local image file shown through the app's show extension reaches an ImageView
 * unchanged, and that the gray option turns it gray both with and without asBitmap. Each case
 * writes a red PNG into a temporary folder and shows it in a fresh ImageView under one activity
 * layout. It then waits for the drawable to be posted and redraws that drawable into a bitmap
 * whose centre pixel is checked.
 */
package com.leo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.litang.TestSupport;
import com.leo.litang.utils.UtilsKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 40 by 40 solid red PNG. TemporaryFolder.newFile fails on a name already taken, so
     * callers must pass a new name each time.
     */
    private File redPng(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Loads the file into a new ImageView as the app's ImageView.show does; returns what it shows. */
    private static Bitmap show(LinearLayout root, File file, ImageConfig.Builder builder) {
        final ImageView view = new ImageView(root.getContext());
        root.addView(view, new LinearLayout.LayoutParams(40, 40));
        UtilsKt.show(view, file.getAbsolutePath(), builder);
        // Decoding runs on Glide's threads; the result is posted to the main looper.
        TestSupport.waitFor(() -> view.getDrawable() != null);
        // The target bitmap and the drawable's bounds match the view's 40 by 40 size, so pixel
        // (20, 20) is the image's centre.
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable drawable = view.getDrawable();
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void drawsLocalFilePlainAndGray() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);

        Bitmap plain = show(root, redPng("plain.png"), new ImageConfig.Builder());
        assertEquals(Color.RED, plain.getPixel(20, 20));

        // asBitmap starts a request of its own, which must keep the transformation too.
        for (ImageConfig.Builder builder : new ImageConfig.Builder[]{new ImageConfig.Builder().isGray().dontAnimate(),
                new ImageConfig.Builder().asBitmap().isGray().dontAnimate()}) {
            // The file name uses the child count, which grows by one with each show: after the
            // plain image it is 1, giving gray1.png, then 2, giving gray2.png.
            Bitmap gray = show(root, redPng("gray" + root.getChildCount() + ".png"), builder);
            // Equal red, green and blue mean gray, and a value strictly between 0 and 255 shows
            // the red was turned neither black nor white.
            int pixel = gray.getPixel(20, 20);
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
            assertTrue("gray keeps some brightness", Color.red(pixel) > 0 && Color.red(pixel) < 255);
        }
    }
}
