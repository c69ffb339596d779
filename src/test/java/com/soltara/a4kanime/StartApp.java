/*
 * Drives the app from launch to the categories tab in one Robolectric run and saves a picture of
 * that screen. start brings the wallpaper server up through AppTestSupport, lets SplashActivity
 * run until it either starts an activity or finishes, and then builds MainActivity from the intent
 * read back from the splash's shadow. After a click on the theme tab, it waits until at least four
 * category cards exist and every shown card has a cover drawable. It then draws the window into a
 * bitmap, writes it as a PNG, and prints the tab label and each card's name.
 */
package com.soltara.a4kanime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.activity.MainActivity;
import com.soltara.a4kanime.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app as Android would, with the stand-in server running,
 * follows the splash to the home screen, writes it to target/home-screen.png and prints what it
 * shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.await(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
        Intent next = shadowOf(splash).peekNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.tab_theme).performClick();
        RecyclerView categories = main.findViewById(R.id.root_layout).findViewById(R.id.recycler_view);
        // Both parts of the check are needed: covered returns true for an empty list, so the count
        // keeps the wait from ending before any card is bound.
        AppTestSupport.await(() -> categories.getChildCount() >= 4 && covered(categories));
        View root = main.getWindow().getDecorView();
        // The bitmap is sized from the decor view, which the w360dp-h640dp-xhdpi qualifiers make
        // 720 x 1280 pixels at density 2, and NATIVE graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath());
        System.out.println("selected tab: " + ((TextView) main.findViewById(R.id.tab_theme)).getText());
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView name = categories.getChildAt(i).findViewById(R.id.theme_content);
            System.out.println("category: " + name.getText());
        }
    }

    /**
     * Returns true once each laid-out card's coverImage has a drawable; it checks only the
     * children currently attached, not every adapter position.
     */
    private static boolean covered(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.coverImage)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
