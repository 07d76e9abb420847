package com.ralrora.scm.server.liveupdate.delta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.server.liveupdate.ContentMap;

/** Static content store rules of ContentDeltaManager (those that need no server configuration). */
class ContentDeltaManagerTest {

    @TempDir
    Path root;

    /**
     * Builds revision seq of client "{C}" on server "SRV". A non-null next adds a forward delta
     * from seq to next. Full adds the object reference that marks full content. Both use the same
     * reference.
     */
    private static LuDownloadedContent revision(int seq, Integer next, boolean full) {
        LuDownloadedContent c = new LuDownloadedContent();
        c.setServerMoniker("SRV");
        c.setOptClientMoniker("{C}");
        c.setSequenceNum(String.valueOf(seq));
        ObjReference ref = new ObjReference();
        ref.setTargetId("id" + seq);
        if (full) {
            c.setOptObjReference(ref);
        }
        if (next != null) {
            IncrementalForwardDelta fwd = new IncrementalForwardDelta();
            fwd.setSource(String.valueOf(seq));
            fwd.setTarget(String.valueOf(next));
            fwd.setObjReference(ref);
            c.setOptIncrementalForwardDelta(fwd);
        }
        return c;
    }

    @Test
    void revisionsNamedByDeltaFileNames() {
        String name = IncrementalXDeltaGenerator.getOutputFileName("10", "20");
        // The name the delta generator gives for 10 to 20 is read back as that pair from the last
        // path element.
        assertEquals(ImmutablePair.of(10, 20), ContentDeltaManager.getRevisionsFromFilePath("/content/{C}/10/" + name));
        // A Windows path and an upper-case name give the pair as well.
        assertEquals(ImmutablePair.of(7, 123), ContentDeltaManager.getRevisionsFromFilePath("c:\\x\\7\\XDELTA7_to_123.DAX"));
        // A signature beside a delta, a full zip and a null path give null rather than a pair.
        assertNull(ContentDeltaManager.getRevisionsFromFilePath("/content/{C}/10/" + name + ".sig"));
        assertNull(ContentDeltaManager.getRevisionsFromFilePath("/content/{C}/10/full.zip"));
        assertNull(ContentDeltaManager.getRevisionsFromFilePath(null));
    }

    @Test
    void slackFullZipIsTheRevisionBelowTheLatest() {
        LuDownloadedContentArray array = new LuDownloadedContentArray();
        // An empty array has no slack revision, and neither does one holding a single revision.
        assertTrue(ContentDeltaManager.getSlackFullZipRevisions(new ContentMap("{C}", array)).isEmpty());
        array.addLuDownloadedContent(revision(5, null, true));
        assertTrue(ContentDeltaManager.getSlackFullZipRevisions(new ContentMap("{C}", array)).isEmpty());
        array.addLuDownloadedContent(revision(3, 4, false));
        array.addLuDownloadedContent(revision(4, 5, false));
        // The latest revision is 5, so only 4 is slack and 3 is left out.
        assertEquals(Collections.singleton(4), ContentDeltaManager.getSlackFullZipRevisions(new ContentMap("{C}", array)));
    }

    /** A full content is a non-empty full.zip or a Full folder that holds something. */
    @Test
    void fullContentOnDisk() throws Exception {
        Path zip = root.resolve("full.zip");
        Path full = Files.createDirectories(root.resolve("Full"));
        // Neither a missing zip nor an empty one counts.
        assertFalse(ContentDeltaManager.doesFullPathExists(zip.toString(), true));
        Files.write(zip, new byte[0]);
        assertFalse(ContentDeltaManager.doesFullPathExists(zip.toString(), true));
        // Two bytes suffice, because the zip content itself is not checked.
        Files.write(zip, new byte[] {'P', 'K'});
        assertTrue(ContentDeltaManager.doesFullPathExists(zip.toString(), true));
        assertFalse(ContentDeltaManager.doesFullPathExists(zip.toString(), false), "a zip is no Full folder");
        // An empty Full folder does not count until it holds a file.
        assertFalse(ContentDeltaManager.doesFullPathExists(full.toString(), false));
        Files.write(full.resolve("a.dat"), new byte[] {1});
        assertTrue(ContentDeltaManager.doesFullPathExists(full.toString(), false));
        assertFalse(ContentDeltaManager.doesFullPathExists(full.toString(), true), "a folder is no zip");
        // An empty path counts as missing.
        assertFalse(ContentDeltaManager.doesFullPathExists("", false));
    }

    @Test
    void clientMonikersOnceEachAndNoServerOnlyContent() {
        LuDownloadedContentArray array = new LuDownloadedContentArray();
        array.addLuDownloadedContent(revision(1, null, true));
        LuDownloadedContent lower = revision(2, null, true);
        // "{c}" differs from "{C}" only in case and is listed once, as "{C}".
        lower.setOptClientMoniker("{c}");
        array.addLuDownloadedContent(lower);
        LuDownloadedContent serverOnly = revision(3, null, true);
        // An empty client moniker is server-only content and is left out.
        serverOnly.setOptClientMoniker("");
        array.addLuDownloadedContent(serverOnly);
        assertEquals(Collections.singleton(ImmutablePair.of("{C}", "SRV")), ContentDeltaManager.getClientMonikers(array));
        // A null array gives an empty set, not null or an exception.
        assertTrue(ContentDeltaManager.getClientMonikers(null).isEmpty());
    }
}
