/*
 * Abstract base for screens: onCreate sets the subclass layout, binds the toolbar and calls
 * initView, and the lifecycle methods forward to the analytics agent and to an
 * ActivitySafeHandler. Navigation helpers share the redirecting flag, so only the first jump is
 * taken until onResume clears it, which stops double launches from repeated taps. The class also
 * keeps one message dialog and one progress dialog reference, dismissed in onDestroy, and posts
 * Message objects to uiHandler.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected MaterialDialog progressDialog;
    protected MaterialDialog materialDialog;
    protected ActivitySafeHandler uiHandler;
    /**
     * Set by the first navigation call and cleared in onResume; while it is set, every go method
     * does nothing.
     */
    protected AtomicBoolean redirecting = new AtomicBoolean(false);
    protected TextView toolbar_title;
    protected Toolbar toolbar;

    /**
     * 返回页面的布局
     *
     * @return 布局id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets vector drawables load from resources on older platforms. It runs before
        // setContentView so that layout inflation sees the setting.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        uiHandler = new ActivitySafeHandler(this);
        setContentView(getLayoutId());
        // Runs after setContentView because it looks up views in the inflated layout, so every
        // layout returned by getLayoutId needs views with the ids toolbar and toolbar_title.
        internalInitToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms navigation when the user comes back to this screen.
        redirecting.set(false);
        MobclickAgent.onResume(this);
        uiHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        uiHandler.onPause();
    }

    protected void initView() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes all pending callbacks and messages of this handler.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.onDestroy();
        dismissDialog();
        dismissPgDialog();
    }

    public void goActivity(Class<? extends Activity> clazz) {
        goActivity(clazz, false, null);
    }

    public void goActivity(Class<? extends Activity> clazz, Bundle bundle) {
        goActivity(clazz, false, bundle);
    }

    public void goActivity(Class<? extends Activity> clazz, boolean finishSelf) {
        goActivity(clazz, finishSelf, null);
    }

    /**
     * Extras are copied only when a bundle is given. finishSelf closes this screen after starting
     * the next one.
     */
    public void goActivity(Class<? extends Activity> clazz, boolean finishSelf, Bundle bundle) {
        if (!redirecting.getAndSet(true)) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(BaseActivity.this, clazz);
            startActivity(intent);
            if (finishSelf)
                finish();
        }
    }

    /**
     * Same as the overload above, but it puts the bundle without a null check.
     */
    public void goActivity(Class<? extends Activity> clazz, Bundle bundle, boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, clazz);
            intent.putExtras(bundle);
            startActivity(intent);
            if (finishSelf)
                finish();
        }
    }

    /**
     * Each NavigateUtil wrapper below uses the same redirecting guard as goActivity.
     */
    public void goContactInfoActivity(String username, boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goContactInfoActivity(this, username);
            if (finishSelf)
                finish();
        }
    }

    public void goChatMessageActivity(String talker, boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goChatMessageActivity(this, talker);
            if (finishSelf)
                finish();
        }
    }

    public void goImageViewActivity(String imgpath, boolean isRecovered, boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goImageViewActivity(this, imgpath, isRecovered);
            if (finishSelf)
                finish();
        }
    }

    public void goBuyVipActivity(boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goBuyVipActivity(this);
            if (finishSelf)
                finish();
        }
    }

    public void goBuyProductActivity(ProductTypeEnum productTypeEnum, boolean finishSelf) {
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goBuyProductActivity(this, productTypeEnum);
            if (finishSelf)
                finish();
        }
    }


    public void showMDialog(String title, String content, String positiveText, MaterialDialog.SingleButtonCallback positiveCallback, boolean cancelOnTouchOutside) {
        showMDialog(title, content, positiveText, positiveCallback, null, null, null, null, cancelOnTouchOutside);
    }


    public void showMDialog(String title, String content, String positiveText, MaterialDialog.SingleButtonCallback positiveCallback, String negativeText, MaterialDialog.SingleButtonCallback negativeCallback, boolean cancelOnTouchOutside) {
        showMDialog(title, content, positiveText, positiveCallback, negativeText, negativeCallback, null, null, cancelOnTouchOutside);
    }

    /**
     * The two shorter overloads pass null for unused buttons. Each call replaces materialDialog,
     * so dismissDialog only dismisses the latest dialog.
     */
    public void showMDialog(String title, String content, String positiveText, MaterialDialog.SingleButtonCallback positiveCallback, String negativeText, MaterialDialog.SingleButtonCallback negativeCallback, String neutralText, MaterialDialog.SingleButtonCallback neutralCallback, boolean cancelOnTouchOutside) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .neutralText(neutralText)
                .onPositive(positiveCallback)
                .onNegative(negativeCallback)
                .onNeutral(neutralCallback)
                .autoDismiss(true)
                .canceledOnTouchOutside(cancelOnTouchOutside)
                .show();
    }

    public void dismissDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    /**
     * Reuses an existing progress dialog and re-shows it, ignoring the new title and content; new
     * text only applies after dismissPgDialog has cleared it.
     */
    public void showPgDialog(String title, String content) {
        if (progressDialog != null)
            progressDialog.show();
        else
            progressDialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .show();
    }

    /**
     * Same reuse rule as above; cancelable only affects a newly built dialog.
     */
    public void showPgDialog(String title, String content, boolean cancelable) {
        if (progressDialog != null)
            progressDialog.show();
        else
            progressDialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(content)
                    .progress(true, 0)
                    .cancelable(cancelable)
                    .canceledOnTouchOutside(false)
                    .show();
    }

    public void showPgDialog() {
        showPgDialog("加载中", "正在加载数据，请稍后...");
    }

    public void dismissPgDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Needs a progress dialog to be open, since progressDialog is null otherwise.
     */
    public void updatePgDialogContent(String content) {
        progressDialog.setContent(content);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    public void postEvent(Object msg) {
        EventBus.getDefault().post(msg);
    }

    public void onToolbarLeftIconClicked() {
        onBackPressed();
    }

    private void internalInitToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
    }

    /**
     * A value of 0 removes the navigation icon. Any other id sets the icon and routes clicks to
     * onToolbarLeftIconClicked, which by default goes back.
     */
    public BaseActivity setToolbarLeftIcon(@DrawableRes int leftIcon) {
        if (leftIcon != 0) {
            toolbar.setNavigationIcon(leftIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarLeftIconClicked();
                }
            });
        } else
            toolbar.setNavigationIcon(null);
        return this;
    }

    public BaseActivity setToolbarTitle(String title) {
        toolbar_title.setText(title);
        return this;
    }

    public BaseActivity setToolbarColor(Drawable color) {
        // The background is only applied on Jelly Bean and later; earlier versions keep the
        // toolbar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            toolbar.setBackground(color);
        return this;
    }

    /**
     * Empty hook that subclasses override to handle messages.
     */
    public void processUIMessage(Message msg) {

    }


    public void postUIMessage(int what) {
        // Message.obtain takes a pooled message bound to uiHandler, and sendToTarget enqueues it
        // on that handler.
        Message message = Message.obtain(uiHandler);
        message.what = what;
        message.sendToTarget();
    }

    public void postUIMessage(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain(uiHandler);
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        message.sendToTarget();
    }

    /**
     * The bundle travels in the message data rather than in obj.
     */
    public void postUIMessage(int what, Bundle bundle) {
        Message message = Message.obtain(uiHandler);
        message.what = what;
        message.setData(bundle);
        message.sendToTarget();
    }

}
