/*
 * Finds the launcher activity that the manifest declares by resolving a MAIN/LAUNCHER intent
 * restricted to the app's own package. The test then starts that class with the intent and checks
 * that it is WelcomeActivity with a visible Continue button. Finally it draws the window's decor
 * view into a bitmap and writes it as a PNG. NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.pb.dm400.onboardingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;


import com.pb.dm400.onboardingapp.application.App;
import com.pb.dm400.onboardingapp.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start: the launcher activity that the manifest declares, started through its intent,
 * with a picture of its screen saved to target/screens/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentStartsTheWelcomeScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity is allowed; none or several fail here.
        assertEquals(1, found.size());
        // Naming the class makes the intent explicit, as the launcher's own start would be.
        launcher.setClassName(app, found.get(0).activityInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();

        assertTrue(activity instanceof WelcomeActivity);
        Button continueButton = activity.findViewById(R.id.button_continue);
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        View screen = activity.getWindow().getDecorView();
        // The decor view already has a size from setup's layout pass; a zero width or height would
        // make createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File folder = new File("target/screens");
        // mkdirs returning false for an existing folder is harmless. The stream is closed by
        // try-with-resources, and PNG ignores the quality value of 100.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "welcome.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
