/*
 * initView opens a progress dialog, then starts a FileFinder over the external storage root. Each
 * found file updates the dialog text with the running count, and completion dismisses it and shows
 * a one-button dialog with the total. onDestroy destroys the finder along with the activity.
 */
package com.pribevel.wechatrestore.ui;

import android.os.Environment;

import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.xsl.unqlite.UnqliteArray;

import java.io.File;

/**
 * The launcher: scans the external storage for files and shows how many it found.
 */
public class MainActivity extends BaseActivity {

    private FileFinder fileFinder;
    // The finder holds its listener weakly, so this field keeps it alive.
    private FileFinder.FileFindListener fileFindListener;

    @Override
    protected int getLayoutId() {
        return R.layout.toolbar;
    }

    @Override
    protected void initView() {
        setToolbarTitle(getString(R.string.app_name));
        showPgDialog();
        fileFindListener = new FileFinder.FileFindListener() {
            @Override
            public void onFileFind(File file, int currentCount, UnqliteArray<ExtFile> list) {
                // Updates the text only while the progress dialog exists, so a late file callback
                // after dismissal changes nothing.
                if (progressDialog != null)
                    updatePgDialogContent("已找到 " + currentCount + " 个文件");
            }

            @Override
            public void onFindComplete(UnqliteArray<ExtFile> files) {
                dismissPgDialog();
                showMDialog("扫描完成", "共找到 " + files.size() + " 个文件", "确定", null, true);
            }
        };
        // The name "files" picks the finder's store; the finder tests show the store lands in the
        // app's external files dir as database/<name>.
        fileFinder = new FileFinder("files").setFileFindListener(fileFindListener);
        fileFinder.startFind(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileFinder.destroy();
    }
}
