/*
 * Searches one or more root directories for files on a fixed thread pool and stores the accepted
 * ones in an UnqliteArray. Each hit and the finish are reported to a weakly held listener on the
 * UI thread. startFind runs doFind on a background thread; doFind opens the store, queues a
 * DirectoryRunner for each existing root, and blocks on a semaphore. Each queued directory and
 * each file check refreshes lastUpdateTime, and TimeoutChecker ends the search once that stamp is
 * two seconds old, so completion means inactivity rather than a counted end of work. cancel and
 * destroy set stopSearch, which the scanning loops poll.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.Linq;
import com.pribevel.wechatrestore.utils.ThreadUtil;
import com.xsl.unqlite.UnqliteArray;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FileFinder {

    /**
     * Roots to scan. The list overload of startFind replaces this list, while the String overload
     * appends to it, so repeated single-root calls accumulate roots.
     */
    protected List<String> rootDirs = new ArrayList<>();
    private WeakReference<FileFindListener> fileFindListenerWeakReference;
    /**
     * Polled by the scanning loops. It is set by cancel, destroy and TimeoutChecker, and cleared
     * again by startFind.
     */
    protected AtomicBoolean stopSearch = new AtomicBoolean(false);
    /**
     * Results store, opened for each search in doFind and closed in destroy. The same instance is
     * handed to both listener callbacks.
     */
    UnqliteArray<ExtFile> files = new UnqliteArray<>();
    private String listName;

    public FileFinder(String listName) {
        this.listName = listName;
    }

    /**
     * Directory and file tasks share this pool. A DirectoryRunner checks its own files on the pool
     * thread it already holds. destroy shuts it down; a task queued after that is dropped.
     */
    ExecutorService fileExecutor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors(), 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());

    AtomicLong lastUpdateTime = new AtomicLong(0);
    /**
     * Milliseconds without progress after which TimeoutChecker ends the search.
     */
    long timeout = 2000;
    /**
     * Created fresh with zero permits in each doFind. TimeoutChecker releases its single permit to
     * unblock doFind.
     */
    Semaphore isComplete;

    public void startFind(List<String> rootDirs) {
        if (!isFind) {
            isFind = true;
            stopSearch.set(false);
            this.rootDirs = rootDirs;
            ThreadUtil.runOnMulti(() -> {
                doFind();
            });
        }
    }


    /**
     * Guards against overlapping searches: a startFind call made while a search runs is ignored,
     * and doFind clears the flag after completion.
     */
    private volatile boolean isFind = false;

    public void startFind(String rootDir) {
        if (!isFind) {
            isFind = true;
            stopSearch.set(false);
            this.rootDirs.add(rootDir);
            ThreadUtil.runOnMulti(() -> {
                doFind();
            });
        }
    }

    /**
     * Stops the search, interrupts pool threads and closes the store. The pool is never recreated,
     * so tasks queued by a later search on this instance are dropped.
     */
    public void destroy() {
        stopSearch.set(true);
        fileExecutor.shutdownNow();
        files.close();
        if (fileFindListenerWeakReference != null)
            fileFindListenerWeakReference.clear();
    }

    private void doFind() {
        // The store path is listName under the app's external "database" files directory, so
        // finders given the same listName use the same path.
        files.open(WxRApplication.getContext().getExternalFilesDir("database").getAbsolutePath() + File.separator + listName);
        lastUpdateTime.set(System.currentTimeMillis());
        isComplete = new Semaphore(0);
        // Started after the stamp above is set, so the two-second clock counts from the start of
        // the search.
        ThreadUtil.runOnMulti(new TimeoutChecker());

        for (String rootDir : rootDirs) {
            if (stopSearch.get())
                break;
            File parentdir = new File(rootDir);
            // Roots that are missing or are plain files are skipped without notice.
            if (parentdir.exists() && parentdir.isDirectory())
                addDirectoryScan(parentdir);
        }

        // wait until the timeout checker reports that no progress was made for a while
        try {
            // Returns only after TimeoutChecker releases. If interrupted, the stack trace is
            // printed and the method still goes on to report completion.
            isComplete.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        isFind = false;
        // Dereferences the weak reference with no null check, so setFileFindListener must be
        // called before startFind.
        FileFindListener fileFindListener = this.fileFindListenerWeakReference.get();
        if (fileFindListener != null) {
            ThreadUtil.runOnUi(() -> {
                fileFindListener.onFindComplete(files);
            });
        }
    }

    /**
     * Polls every 500 ms, so the search ends between 2000 and about 2500 ms after the last
     * progress stamp. Example: with the last stamp at t=10000, the check at 11500 sees 1500 and
     * sleeps, and the check at 12000 sees 2000 and stops.
     */
    private class TimeoutChecker implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (System.currentTimeMillis() - lastUpdateTime.get() >= timeout) {
                    // Setting stopSearch makes still-running loops return at their next check.
                    stopSearch.set(true);
                    isComplete.release();
                    break;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void directoryScan(File parentDir) {

        lastUpdateTime.set(System.currentTimeMillis());

        // 取得目录里的所有文件
        File[] files = parentDir.listFiles(file -> file.isFile());

        if (files != null) {
            for (File f : files) {
                if (stopSearch.get()) {
                    return;
                }
                fileExecutor.execute(new FileRunner(f));
            }
        }

        if (stopSearch.get()) {
            return;
        }

        File[] dirs = parentDir.listFiles(file -> file.isDirectory());
        if (dirs != null) {

            for (File d : dirs) {
                if (stopSearch.get()) {
                    return;
                }
                if (filterDirectory(d))
                    directoryScan(d);
            }

        }

    }

    private void addDirectoryScan(File dir) {
        lastUpdateTime.set(System.currentTimeMillis());
        DirectoryRunner directoryRunner = new DirectoryRunner(dir);
        fileExecutor.execute(directoryRunner);
    }

    /**
     * Queues subdirectories before checking the files here, so deeper levels can proceed on other
     * pool threads in the meantime.
     */
    private class DirectoryRunner implements Runnable {

        private File dir;

        public DirectoryRunner(File dir) {
            this.dir = dir;
        }

        @Override
        public void run() {
            File[] files = dir.listFiles();
            if (files != null) {
                Linq<File> linq = Linq.of(files);
                List<File> dirs = linq.where(file -> file.isDirectory()).toList();
                for (File f : dirs) {
                    if (stopSearch.get()) {
                        return;
                    }
                    if (filterDirectory(f))
                        addDirectoryScan(f);
                }

                List<File> fileList = linq.where(file -> file.isFile()).toList();
                for (File f : fileList) {
                    if (stopSearch.get()) {
                        return;
                    }
                    new FileRunner(f).run();
                }
            }
        }
    }

    /**
     * Builds an ExtFile from the absolute path and keeps it if filterFile accepts it. Any
     * exception is printed, and that file is skipped.
     */
    private class FileRunner implements Runnable {
        File f;

        public FileRunner(File f) {
            this.f = f;
        }

        @Override
        public void run() {
            try {
                // Each file visit counts as progress for TimeoutChecker, whether or not the file
                // is kept.
                lastUpdateTime.set(System.currentTimeMillis());
                ExtFile file = new ExtFile(f.getAbsolutePath());
                if (filterFile(file)) {
                    files.add(file);
                    FileFindListener fileFindListener = fileFindListenerWeakReference.get();
                    if (fileFindListener != null) {
                        ThreadUtil.runOnUi(() -> {
                            // files.size() is read when the UI thread runs this, so the count may
                            // already include files added after this one.
                            fileFindListener.onFileFind(file, files.size(), files);
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new list on each call. filterDirectory compares these entries with absolute paths
     * as plain strings, so only exact matches are excluded.
     */
    public List<String> getExcludeDirs() {
        return Arrays.asList(
                PathUtil.getRecoveredVideoDir(), PathUtil.getFileRecoverDir(),
                PathUtil.getRecoveredImageDir());
    }

    /**
     * 停止搜索
     */
    public void cancel() {
        stopSearch.set(true);
    }

    /**
     * Accepts every file; a subclass can override it to choose what is stored.
     */
    public boolean filterFile(ExtFile f) {
        return true;
    }

    /**
     * Rejects the recovery output directories and any directory named DCIM in any letter case, for
     * example /sdcard/dcim.
     */
    public boolean filterDirectory(File f) {
        return !getExcludeDirs().contains(f.getAbsolutePath()) && !f.getName().equalsIgnoreCase("DCIM");
    }

    public interface FileFindListener {
        void onFileFind(File file, int currentCount, UnqliteArray<ExtFile> list);

        void onFindComplete(UnqliteArray<ExtFile> files);
    }

    /**
     * Held weakly, so the caller must keep its own strong reference or the callbacks stop
     * silently.
     */
    public FileFinder setFileFindListener(FileFindListener fileFindListener) {
        this.fileFindListenerWeakReference = new WeakReference<>(fileFindListener);
        return this;
    }

}
