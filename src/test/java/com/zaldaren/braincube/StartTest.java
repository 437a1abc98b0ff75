/*
 * Runs the app's launch under Robolectric with native graphics. It starts a local ad server and
 * calls Host.allowMedia, checks the application class and the launcher activity, builds MainMenu,
 * and waits for the ad banner to be filled. It then lays out the decor view, draws it into
 * target/start.png, and walks the view tree into a text listing that must include the Play button.
 * The finally block stops the server whether the checks pass or fail.
 */
package com.zaldaren.braincube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zaldaren.braincube.openfeint.OpenFeintApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the real application and MainMenu, resumed, with the ad server stand-in running; the
 * screen is saved as target/start.png and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsTheMainMenuWithItsBanner() throws Exception {
        // Started outside the try, so if starting fails there is no server to stop.
        HttpServer server = Host.startAdServer(new File("stubs/adserver/files"));
        Host.allowMedia();
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof OpenFeintApplication);
            // getLaunchIntentForPackage gives null when the lite package has no launcher, and
            // getComponent then throws a NullPointerException.
            String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.zaldaren.braincubelite").getComponent().getClassName();
            assertEquals(MainMenu.class.getName(), launcher);
            // setup() runs create, start, postCreate, resume and visible, so the window and its
            // decor view exist after this line.
            MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
            // The ad stubs answer by posting to the main looper, so the banner is filled only
            // after setup returns. The wait ends once the banner's first child exists and is not
            // an ImageView.
            Host.waitFor(() -> AdBanner.banner.getChildAt(0) != null && !(AdBanner.banner.getChildAt(0) instanceof android.widget.ImageView), 15000);

            View root = menu.getWindow().getDecorView();
            // Exact specs at the window's current size, then a layout at 0,0, give every view real
            // bounds before drawing; without them the views could draw at zero size.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            // createBitmap throws IllegalArgumentException if the decor view still has zero width
            // or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist relative to the working directory, or opening
            // the stream fails.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder shown = new StringBuilder("The screen shows:\n");
            describe(root, shown, "");
            System.out.println(shown);
            // Checks the text listing rather than the picture; describe writes a button as Button
            // "its text".
            assertTrue(shown.toString().contains("Button \"Play\""));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Writes one line per visible view, indented two spaces for each level of depth. A view that
     * is invisible or gone is skipped together with all its children.
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Adds a suffix only for views with an id; a view whose entry name is play gets " #play".
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Button comes before TextView because a Button is also a TextView and would otherwise be
        // listed as a plain text.
        if (view instanceof Button) {
            out.append(indent).append("Button \"").append(((Button) view).getText()).append("\"").append(id).append('\n');
        } else if (view instanceof TextView) {
            out.append(indent).append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"").append(id).append('\n');
        } else if (view instanceof WebView) {
            out.append(indent).append("WebView: ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
        } else if (!(view instanceof ViewGroup) || !id.isEmpty()) {
            // A layout without an id gets no line of its own, but its children are still listed
            // one level deeper.
            out.append(indent).append(view.getClass().getSimpleName()).append(id).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out, indent + "  ");
        }
    }
}
