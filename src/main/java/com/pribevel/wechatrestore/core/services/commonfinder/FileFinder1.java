/*
 * Walks root directories depth first on one background thread, collecting each file that
 * filterFile accepts into a list. Each hit and the finish are reported to a weakly held listener
 * on the UI thread. Within a directory, all files are reported before any subdirectory is entered.
 * The search ends when the walk returns; there is no timeout or stop flag, and startFind is
 * ignored while a walk is running.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.ThreadUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileFinder1 {

    protected List<String> rootDirs = new ArrayList<>();
    private WeakReference<FileFindListener> fileFindListenerWeakReference;

     /**
      * Never cleared, so a second search adds to the results of the first.
      */
     List<File> files = new ArrayList<>();
    private volatile boolean isFind = false;

    public void startFind(List<String> rootDirs) {
        if (!isFind){
            isFind = true;
            this.rootDirs = rootDirs;
            ThreadUtil.runOnMulti(() -> {
                doFind();
            });
        }
    }

    public void startFind(String rootDir) {
        if (!isFind){
            isFind = true;
            this.rootDirs.add(rootDir);
            ThreadUtil.runOnMulti(() -> {
                doFind();
            });
        }
    }

    /**
     * Reads the listener reference without a null check, so setFileFindListener has to be called
     * first.
     */
    private void doFind() {
            for (String rootDir : rootDirs) {
                find(new File(rootDir));
            }
            isFind = false;
            FileFindListener fileFindListener = this.fileFindListenerWeakReference.get();
            if (fileFindListener != null) {
                ThreadUtil.runOnUi(() -> {
                    fileFindListener.onFindComplete(files);
                });
            }
    }

    private void find(File parentdir) {
        if (parentdir.exists() || parentdir.isDirectory()) {
            // 取得目录里的所有文件
            File[] files = parentdir.listFiles();
            // An unreadable directory yields null and an empty one yields zero entries; both end
            // this branch.
            if (files == null||files.length==0) {
                return;
            }

            for (File f : files) {
                if (f.isFile()) {
                    try {
                        if (filterFile(f)) {
                            this.files.add(f);

                            FileFindListener fileFindListener = this.fileFindListenerWeakReference.get();
                            if (fileFindListener != null) {
                                ThreadUtil.runOnUi(() -> {
                                    // The count is read when the UI thread runs this, so it can be
                                    // ahead of this file's position.
                                    fileFindListener.onFileFind(f, this.files.size());
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (File f : files) {
                if (f.isDirectory()) {
                    find(f);
                }
            }

        }

    }


    public boolean filterFile(File f) {
        return true;
    }

    public interface FileFindListener {
        void onFileFind(File file, int currentCount);
        void onFindComplete(List<File> files);
    }

    public FileFinder1 setFileFindListener(FileFindListener fileFindListener) {
        this.fileFindListenerWeakReference = new WeakReference<>(fileFindListener);
        return this;
    }

}
