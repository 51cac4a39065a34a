/*
 * Robolectric tests for the two finders: each builds a folder tree in a temporary folder, starts a
 * scan and drives the main looper through await until the listener reports completion. They check
 * which files are reported, the running counts, the store file written for a named FileFinder, a
 * rerun on the same finder, a filterFile override and FileFinder1's callback order. file and await
 * are shared with the screen tests.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pribevel.wechatrestore.ui.WxRApplication;
import com.xsl.unqlite.UnqliteArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the main looper until done holds, for at most 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round runs the queued main-looper tasks, since under Robolectric posted callbacks
        // reach a listener only when the test drives the looper; the short sleep keeps the loop
        // from spinning.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A timeout ends the loop with done still false, so this fails the test instead of letting
        // it hang.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates the parent folders, then an empty file at path under dir; an existing file is left
     * as it is.
     */
    public static File file(File dir, String path) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Records every callback: counts keeps each running count in call order, names is a sorted set
     * so the comparison ignores report order, and result is set on completion for await to poll.
     */
    static class Recorder implements FileFinder.FileFindListener {
        final List<Integer> counts = new ArrayList<>();
        final Set<String> names = new TreeSet<>();
        UnqliteArray<ExtFile> result;

        @Override
        public void onFileFind(File file, int currentCount, UnqliteArray<ExtFile> list) {
            counts.add(currentCount);
            names.add(file.getName());
        }

        @Override
        public void onFindComplete(UnqliteArray<ExtFile> files) {
            result = files;
        }
    }

    @Test
    public void fileFinderReportsEachFileOfEachRootButRecoveredAndDcimFolders() throws Exception {
        File storage = tmp.newFolder("storage");
        File other = tmp.newFolder("other");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        for (String path : new String[]{"x.txt", "sub/y.jpg", "recovered/image/i.jpg", "recovered/video/v.mp4",
                "recovered/file/f.doc", "DcIm/c.jpg", "sub/dcim/d.jpg"})
            file(storage, path);
        file(other, "z.txt");
        Recorder recorder = new Recorder();
        FileFinder finder = new FileFinder("test").setFileFindListener(recorder);
        finder.startFind(Arrays.asList(storage.getPath(), other.getPath()));
        await(() -> recorder.result != null);

        assertEquals(3, recorder.result.size());
        assertEquals("[x.txt, y.jpg, z.txt]", recorder.names.toString());
        // One onFileFind per reported file; the counts never go down and end at the total, 3.
        assertEquals(3, recorder.counts.size());
        for (int i = 1; i < 3; i++)
            assertTrue(recorder.counts.get(i) >= recorder.counts.get(i - 1));
        assertEquals(3, (int) recorder.counts.get(2));
        // The named finder writes one line per found file to database/test in the app's external
        // files dir.
        File store = new File(WxRApplication.getContext().getExternalFilesDir("database"), "test");
        assertEquals(3, Files.readAllLines(store.toPath()).size());

        // Cleared so the next await waits for the rerun's completion; 3 again, not 6, shows a
        // rerun on the same finder starts from zero rather than adding to the first list.
        recorder.result = null;
        finder.startFind(Arrays.asList(storage.getPath(), other.getPath()));
        await(() -> recorder.result != null);
        assertEquals(3, recorder.result.size());
        finder.destroy();
    }

    @Test
    public void fileFinderKeepsWhatFilterFileKeeps() throws Exception {
        // b.png fails the filter; d.jpg sits in folder c, whose name has no .jpg, so the finder
        // still descends into folders the filter would reject.
        file(tmp.getRoot(), "a.jpg");
        file(tmp.getRoot(), "b.png");
        file(tmp.getRoot(), "c/d.jpg");
        Recorder recorder = new Recorder();
        FileFinder finder = new FileFinder("jpg") {
            @Override
            public boolean filterFile(ExtFile f) {
                return f.getName().endsWith(".jpg");
            }
        }.setFileFindListener(recorder);
        // The single-path overload of startFind.
        finder.startFind(tmp.getRoot().getPath());
        await(() -> recorder.result != null);

        assertEquals("[a.jpg, d.jpg]", recorder.names.toString());
        assertEquals(2, recorder.result.size());
        finder.destroy();
    }

    @Test
    public void fileFinder1ReportsEachFileThenTheList() throws Exception {
        file(tmp.getRoot(), "a.txt");
        file(tmp.getRoot(), "b/c.txt");
        file(tmp.getRoot(), "b/d/e.txt");
        List<String> reported = new ArrayList<>();
        List<List<File>> result = new ArrayList<>();
        FileFinder1.FileFindListener listener = new FileFinder1.FileFindListener() {
            @Override
            public void onFileFind(File file, int currentCount) {
                reported.add(file.getName());
            }

            @Override
            public void onFindComplete(List<File> files) {
                result.add(files);
            }
        };
        new FileFinder1().setFileFindListener(listener).startFind(tmp.getRoot().getPath());
        // Completion is the only signal; result gets one list per onFindComplete.
        await(() -> !result.isEmpty());

        assertEquals(Arrays.asList("a.txt", "c.txt", "e.txt"), reported);
        assertEquals(3, result.get(0).size());
    }
}
