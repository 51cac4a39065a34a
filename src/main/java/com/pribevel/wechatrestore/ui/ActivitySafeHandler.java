package com.pribevel.wechatrestore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands messages to the activity's processUIMessage on the main thread. While the activity is
 * paused or stopped the messages are kept and delivered in order at onResume; after onDestroy
 * none is delivered.
 */
public class ActivitySafeHandler extends Handler {

    private final WeakReference<BaseActivity> activityReference;
    private final List<Message> pending = new ArrayList<>();
    private boolean paused = false;
    private boolean destroyed = false;

    public ActivitySafeHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        activityReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (destroyed)
            return;
        if (paused) {
            // The looper recycles msg after this returns, so a copy is kept.
            pending.add(Message.obtain(msg));
            return;
        }
        BaseActivity activity = activityReference.get();
        if (activity != null)
            activity.processUIMessage(msg);
    }

    public void onResume() {
        paused = false;
        List<Message> messages = new ArrayList<>(pending);
        pending.clear();
        for (Message msg : messages) {
            handleMessage(msg);
            msg.recycle();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }
}
