package com.pribevel.wechatrestore.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Objects;

/**
 * The app's host here: `mvn -q test -Dtest=Launch -Dstorage=<folder>` makes the folder the
 * device's external storage, starts MainActivity as Android would, runs the main looper until the
 * scan ends and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws InterruptedException {
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("storage")).getAbsoluteFile().toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.toolbar_title.getText());
        ShadowLooper looper = shadowOf(getMainLooper());
        String shown = null;
        long end = System.currentTimeMillis() + 60000;
        while (activity.materialDialog == null && System.currentTimeMillis() < end) {
            String text = activity.progressDialog == null ? shown : activity.progressDialog.getContentView().getText().toString();
            if (!Objects.equals(text, shown))
                System.out.println(shown = text);
            if (looper.isIdle())
                Thread.sleep(20);
            else
                looper.runOneTask();
        }
        MaterialDialog dialog = activity.materialDialog;
        System.out.println(dialog.getTitleView().getText() + ": " + dialog.getContentView().getText());
    }
}
