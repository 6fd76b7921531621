/*
 * Boots the phone, runs StartActivity through Robolectric's full setup lifecycle and lets its
 * background work settle. It then walks the visible view tree, printing every non-empty text, and
 * draws the window into a PNG. NATIVE graphics mode is required for view.draw to paint real pixels
 * into the bitmap.
 */
package com.talviria;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the phone's part and no more. Starts the stand-in server, installs the app's
 * permissions as a targetSdk 8 install grants them, launches StartActivity, lets its work finish,
 * prints the texts on screen and saves the screen as target/start.png.
 * Run it with the README's start command; the test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.boot();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Phone.settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(screen);
        save(screen, new File("target/start.png"));
        System.out.println("screen saved to target/start.png");
    }

    /**
     * Walks the tree depth-first. An invisible or gone view is skipped together with all its
     * children. Buttons and edit fields are TextViews, so their labels print too.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void save(View view, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // size is zero, so the view must have been laid out first, and the target directory must
        // already exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
