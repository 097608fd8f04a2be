/*
 * Exercises the media DAO through the app's Room database, running each call on one background
 * thread and waiting for its result, so no query runs on the test's main thread. One test inserts
 * rows, queries them by type, updates one and removes another. The other test checks that a batch
 * insert with a duplicate id fails as a whole, and that only the earlier row remains after the
 * database is closed and reopened from its file.
 */
package com.valsaro.screenrecorder.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.arch.persistence.room.Room;
import android.database.sqlite.SQLiteConstraintException;

import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.core.typecheck.MediaType;
import com.valsaro.screenrecorder.database.dao.MediaDao;
import com.valsaro.screenrecorder.database.entity.MediaModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MediaDaoTest {
    /**
     * A single thread runs the calls one at a time, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        executor.shutdownNow();
        SRApp.getInstance().getDatabase().close();
    }

    private <T> T io(Callable<T> call) throws Exception {
        // get() blocks until the call finishes, and an exception thrown inside comes back wrapped
        // in ExecutionException.
        return executor.submit(call).get();
    }

    private static MediaModel media(int id, String path, String name, long size, int type) {
        // The tests pass id 0 for new rows and expect ids greater than 0 back; other ids are kept
        // as given.
        MediaModel m = new MediaModel();
        m.setId(id);
        m.setPath(path);
        m.setName(name);
        m.setSize(size);
        m.setType(type);
        return m;
    }

    @Test
    public void insertListUpdateRemove() throws Exception {
        MediaDao dao = SRApp.getInstance().getMediaDao();
        List<Long> ids = io(() -> dao.insertMedia(
                media(0, "/v/a.mp4", "a.mp4", 100, MediaType.TYPE_VIDEO),
                media(0, "/s/b.png", null, 20, MediaType.TYPE_SCREENSHOT),
                media(0, "/v/c.mp4", "c.mp4", 300, MediaType.TYPE_VIDEO)));
        assertEquals(3, ids.size());
        // Returned row ids rise in the order the models were passed.
        assertTrue(ids.get(0) > 0 && ids.get(1) > ids.get(0) && ids.get(2) > ids.get(1));

        List<MediaModel> shots = io(() -> dao.getByType(MediaType.TYPE_SCREENSHOT));
        assertEquals(1, shots.size());
        MediaModel shot = shots.get(0);
        assertEquals(ids.get(1).intValue(), shot.getId());
        assertEquals("/s/b.png", shot.getPath());
        // A null name comes back as null.
        assertNull(shot.getName());
        assertEquals(20, shot.getSize());
        assertEquals(2, io(() -> dao.getByType(MediaType.TYPE_VIDEO)).size());

        // The update matches on id, and every other column takes the new values.
        MediaModel a = media(ids.get(0).intValue(), "/v/a2.mp4", "a2.mp4", 111, MediaType.TYPE_VIDEO);
        io(() -> { dao.updateMedia(a); return null; });
        // Removal matches on id alone, so the other fields can be left empty.
        io(() -> { dao.removeMedia(media(ids.get(2).intValue(), null, null, 0, 0)); return null; });

        List<MediaModel> all = io(dao::getAll);
        assertEquals(2, all.size());
        // getAll is expected to return the rows in id order, so the edited first row comes first.
        assertEquals("a2.mp4", all.get(0).getName());
        assertEquals("/v/a2.mp4", all.get(0).getPath());
        assertEquals(111, all.get(0).getSize());
        assertEquals("/s/b.png", all.get(1).getPath());
    }

    @Test
    public void duplicateIdRollsBackBatchAndRowsSurviveReopen() throws Exception {
        SRApp app = SRApp.getInstance();
        long id = io(() -> app.getMediaDao().insertMedia(media(0, "/v/a.mp4", "a.mp4", 1, 0))).get(0);
        try {
            // The second model reuses the first row's id, so the constraint fails and the whole
            // insert is undone, b.mp4 included.
            io(() -> app.getMediaDao().insertMedia(media(0, "/v/b.mp4", "b.mp4", 2, 0), media((int) id, "/v/c.mp4", "c.mp4", 3, 0)));
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof SQLiteConstraintException);
        }
        // Closing and reopening sr.db shows which rows were written to the file.
        app.getDatabase().close();

        SRDatabase reopened = Room.databaseBuilder(app, SRDatabase.class, "sr.db").build();
        try {
            List<MediaModel> all = io(() -> reopened.mediaDao().getAll());
            // Only a.mp4 remains, because b.mp4 was rolled back with the failed batch.
            assertEquals(1, all.size());
            assertEquals("/v/a.mp4", all.get(0).getPath());
        } finally {
            reopened.close();
        }
    }
}
