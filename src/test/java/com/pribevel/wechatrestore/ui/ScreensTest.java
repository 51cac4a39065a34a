/*
 * Robolectric tests for the screens and the BaseActivity helpers they share. Each builds a real
 * activity, drives it through lifecycle steps and inspects its toolbar, dialogs, started intents
 * and received UI messages. They cover the launcher scan, the go calls that open other screens,
 * the MaterialDialog helpers, UI message delivery around pause and destroy, and the toolbar,
 * toast, EventBus and ProductTypeEnum lookups. Folder trees and waiting come from FinderTest.file
 * and await.
 */
package com.pribevel.wechatrestore.ui;

import static android.os.Looper.getMainLooper;
import static com.pribevel.wechatrestore.core.services.commonfinder.FinderTest.await;
import static com.pribevel.wechatrestore.core.services.commonfinder.FinderTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.http.ProductTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A real screen that records the UI messages it gets. */
    public static class Screen extends ContactInfoActivity {
        final List<String> got = new ArrayList<>();

        @Override
        public void processUIMessage(Message msg) {
            got.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj + " " + msg.getData().getString("k"));
        }
    }

    /**
     * Receives String events from EventBus and keeps the last one.
     */
    public static class Subscriber {
        Object event;

        @Subscribe
        public void onEvent(String event) {
            this.event = event;
        }
    }

    @Test
    public void mainActivityScansTheStorageAndShowsTheCount() throws Exception {
        // Three files in a temporary external storage; DCIM/d.jpg sits in a skipped folder, so the
        // scan must report 2.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        for (String path : new String[]{"a.txt", "b/c.txt", "DCIM/d.jpg"})
            file(tmp.getRoot(), path);
        // setup runs the activity through create, start and resume, so initView has already shown
        // the progress dialog and started the scan.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), activity.toolbar_title.getText().toString());
        assertNotNull(activity.progressDialog);
        await(() -> activity.materialDialog != null);

        // Completion clears the progressDialog field, not only closes the dialog.
        assertNull(activity.progressDialog);
        assertEquals("共找到 2 个文件", activity.materialDialog.getContentView().getText().toString());
    }

    /**
     * Takes the next intent the activity started, builds the screen its component names with that
     * intent so initView sees the extras, and returns the toolbar title. It also checks that the
     * back icon is set and that nothing else was started, which is how one go call is shown to
     * open exactly one screen.
     */
    private String openedTitle(BaseActivity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends BaseActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(BaseActivity.class);
        BaseActivity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(opened.toolbar.getNavigationIcon());
        assertNull(shadowOf(from).getNextStartedActivity());
        return opened.toolbar_title.getText().toString();
    }

    @Test
    public void goCallsOpenTheirScreensOncePerResume() throws Exception {
        File image = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 2x2 PNG, so BitmapFactory can decode it and the viewer ends with a drawable;
            // an empty file would decode to null.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ContactInfoActivity> controller = Robolectric.buildActivity(ContactInfoActivity.class).setup();
        BaseActivity activity = controller.get();
        // Two go calls within one resume: only the contact screen opens, since openedTitle then
        // finds no second intent.
        activity.goContactInfoActivity("alice", false);
        activity.goChatMessageActivity("bob", false);
        assertEquals("alice", openedTitle(activity));
        // A pause and resume lets the next go call open a screen again.
        controller.pause().resume();
        activity.goChatMessageActivity("bob", false);
        assertEquals("bob", openedTitle(activity));
        controller.pause().resume();
        Bundle bundle = new Bundle();
        bundle.putString("talker", "carol");
        // goActivity starts a class with the bundle as extras; the key talker matches
        // EXTRA_TALKER, so the chat screen titles itself carol.
        activity.goActivity(ChatMessageActivity.class, bundle);
        assertEquals("carol", openedTitle(activity));
        controller.pause().resume();
        activity.goBuyVipActivity(false);
        // Purchase screens take their titles from the ProductTypeEnum description.
        assertEquals("会员", openedTitle(activity));
        controller.pause().resume();
        activity.goBuyProductActivity(ProductTypeEnum.TYPE_IMAGE_RECOVER, false);
        assertEquals("图片恢复服务", openedTitle(activity));
        controller.pause().resume();
        // With these arguments the caller is finishing after starting the viewer, and isRecovered
        // arrives as true in the intent.
        activity.goImageViewActivity(image.getPath(), true, true);
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isRecovered", false));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals("p.png", viewer.toolbar_title.getText().toString());
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
    }

    /**
     * Clicks one action button and asserts the dialog is closed afterwards.
     */
    private static void tap(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogsCallTheTappedButtonAndClose() {
        BaseActivity activity = Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
        List<DialogAction> tapped = new ArrayList<>();
        MaterialDialog.SingleButtonCallback callback = (dialog, which) -> tapped.add(which);
        activity.showMDialog("t", "c", "ok", callback, true);
        tap(activity.materialDialog, DialogAction.POSITIVE);
        activity.showMDialog("t", "c", "ok", callback, "no", callback, true);
        tap(activity.materialDialog, DialogAction.NEGATIVE);
        activity.showMDialog("t", "c", "ok", callback, "no", callback, "later", callback, true);
        tap(activity.materialDialog, DialogAction.NEUTRAL);
        assertEquals(Arrays.asList(DialogAction.POSITIVE, DialogAction.NEGATIVE, DialogAction.NEUTRAL), tapped);
        // dismissDialog closes the current message dialog.
        MaterialDialog dialog = activity.materialDialog;
        activity.dismissDialog();
        assertFalse(dialog.isShowing());

        activity.showPgDialog();
        MaterialDialog progress = activity.progressDialog;
        assertTrue(progress.isShowing());
        activity.updatePgDialogContent("half");
        // A second showPgDialog while one is open keeps the same dialog and its half text, and the
        // new title and content do not replace them.
        activity.showPgDialog("other", "other");
        assertSame(progress, activity.progressDialog);
        assertEquals("half", progress.getContentView().getText().toString());
        activity.dismissPgDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void uiMessagesArriveAndWaitWhilePausedAndStopAtDestroy() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen activity = controller.get();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // postUIMessage forms: what only; what, arg1, arg2 and obj; what and a data Bundle.
        // Nothing arrives until the main looper is idled.
        activity.postUIMessage(1);
        activity.postUIMessage(2, 3, 4, "o");
        activity.postUIMessage(5, bundle);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("1 0 0 null null", "2 3 4 o null", "5 0 0 null v"), activity.got);

        // While paused, messages are held even after idling, so the count stays 3.
        controller.pause();
        activity.postUIMessage(6);
        activity.postUIMessage(7);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, activity.got.size());
        // Resume alone hands over the held messages in post order; no idle runs before the check.
        controller.resume();
        assertEquals(Arrays.asList("6 0 0 null null", "7 0 0 null null"), activity.got.subList(3, 5));

        // After destroy a posted message is dropped, so the count stays 5.
        controller.pause().stop().destroy();
        activity.postUIMessage(8);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, activity.got.size());
    }

    @Test
    public void toolbarToastEventsAndProductTypes() {
        BaseActivity activity = Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
        activity.setToolbarTitle("title");
        assertEquals("title", activity.toolbar_title.getText().toString());
        ColorDrawable red = new ColorDrawable(Color.RED);
        // setToolbarColor puts the given drawable itself as the toolbar background.
        activity.setToolbarColor(red);
        assertSame(red, activity.toolbar.getBackground());
        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // postEvent goes through the default EventBus; event is checked after unregister, so it
        // must have been delivered during postEvent.
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        activity.postEvent("event");
        EventBus.getDefault().unregister(subscriber);
        assertEquals("event", subscriber.event);

        // Clicking each ImageButton in the toolbar, which includes the back button, must finish
        // the activity.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++)
            if (activity.toolbar.getChildAt(i) instanceof ImageButton)
                activity.toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
        // Icon 0 removes the navigation icon.
        activity.setToolbarLeftIcon(0);
        assertNull(activity.toolbar.getNavigationIcon());

        // valueOfNo maps a number to its type, 6100 to TYPE_VOICE_RECOVER, and falls back to
        // UNKOWN for an unmatched number such as 1.
        assertEquals(ProductTypeEnum.TYPE_VOICE_RECOVER, ProductTypeEnum.valueOfNo(6100));
        assertEquals(ProductTypeEnum.UNKOWN, ProductTypeEnum.valueOfNo(1));
    }
}
