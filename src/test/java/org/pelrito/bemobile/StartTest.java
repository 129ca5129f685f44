/*
 * Resolves the app's launcher activity from the manifest with a MAIN/LAUNCHER intent, builds and
 * starts it under Robolectric, and checks that it runs inside BmobApp and shows the quick-link
 * labels. Native graphics mode lets the decor view be drawn to a bitmap, which is saved as a PNG
 * under target.
 */
package org.pelrito.bemobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrito.bemobile.listners.BmobApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Starts the app as a phone would: its launcher activity, read from the manifest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheQuickLinks() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if the package has no launcher activity, the list is empty and
        // get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();
        assertTrue(activity.getApplication() instanceof BmobApp);

        View screen = activity.getWindow().getDecorView();
        // containsAll ignores order and any extra texts, so only the listed labels must be
        // present.
        List<String> texts = AppTest.texts(screen, new ArrayList<>());
        System.out.println(launcher.activityInfo.name + " shows: " + texts);
        assertTrue(texts.containsAll(Arrays.asList("My account", "Menu", "My balance", "Scan a code", "Beats Tunes",
                "Store locator", "NASFUND", "NCSL", "Nambawan Super")));

        // The view has a size only because setup laid the window out; a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
