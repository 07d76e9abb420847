package com.ralrora.scm.server.liveupdate.delta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The age rule TempCacheCleaner lists a revision folder of the temp file system cache with: only
 * entries unused for longer than the life time (default one day) are handed out for deletion.
 */
class TempCacheFileFilterTest {

    @TempDir
    Path revision;

    /**
     * Makes a file or folder in the revision folder, last modified ageMinutes ago.
     */
    private File entry(String name, long ageMinutes, boolean folder) throws Exception {
        Path p = folder ? Files.createDirectory(revision.resolve(name)) : Files.write(revision.resolve(name), new byte[] {1});
        p.toFile().setLastModified(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(ageMinutes));
        return p.toFile();
    }

    @Test
    void onlyEntriesOlderThanTheLifeTimeAreListed() throws Exception {
        // Against one day, the two-day entry and the entry one day plus five minutes old are
        // listed. The entry five minutes short of a day and the new one are not. Folders count
        // like files.
        entry("xdelta3_To_7.dax", 2 * 24 * 60, false);
        entry("Full", 24 * 60 + 5, true);
        entry("full.zip", 24 * 60 - 5, false);
        entry("xdelta7_To_3.dax", 0, false);

        File[] old = revision.toFile().listFiles(new TempCacheFileFilter(TempCacheCleaner.DEFAULT_FILELIFETIME_INTERVAL_MINUTES));
        // listFiles gives no fixed order.
        Arrays.sort(old);
        assertEquals(Arrays.asList("Full", "xdelta3_To_7.dax"), Arrays.stream(old).map(File::getName).toList());

        // With a three-day life time, not even the two-day entry is old enough.
        assertEquals(0, revision.toFile().listFiles(new TempCacheFileFilter(3 * 24 * 60)).length);
    }
}
