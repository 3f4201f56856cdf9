package com.raldeto.maiysdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): the host's part only. Starts the stand-in server and the device's
 * calendar stand-in, launches SDKsActivity, prints the texts on screen and writes target/screenshot.png.
 * Not part of the normal test run (run with -Dtest=StartDemo).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartDemo {
    /**
     * Setup has already laid the window out, so the decor view's size is the configured 360x640 dp
     * at xhdpi, i.e. 720x1280 px.
     */
    @Test
    public void start() throws Exception {
        SDKsActivity a = TestSupport.startDemo().get();
        View v = a.getWindow().getDecorView();
        print(v);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw produce real pixels.
        v.draw(new Canvas(b));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream o = new FileOutputStream("target/screenshot.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(View v) {
        // Only visible TextViews are printed, EditTexts included. An empty one prints its hint in
        // brackets, or [null] if it has no hint.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            CharSequence t = ((TextView) v).getText();
            System.out.println(t.length() > 0 ? t : "[" + ((TextView) v).getHint() + "]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
