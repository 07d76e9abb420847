package com.ralrora.scm.server.liveupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.IncrementalForwardDelta;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;

/** Trimming a content's stored revisions (ContentCleaner) on the revision map built from the content array. */
class ContentCleanerTest {

    private static String savedHome;
    private static String savedInstallation;

    /** The server logger reads <catalina.home>/etc/conf.properties and writes debug logs to <catalina.home>/logs. */
    @BeforeAll
    static void serverHome() throws Exception {
        savedHome = System.getProperty("catalina.home");
        savedInstallation = System.getProperty("installation");
        // A temporary home is made only when no catalina.home is set; an existing home is kept.
        if (savedHome == null) {
            Path home = Files.createTempDirectory("semhome");
            Files.createDirectories(home.resolve("etc"));
            Files.createDirectories(home.resolve("logs"));
            Files.write(home.resolve("etc").resolve("conf.properties"), new byte[0]);
            System.setProperty("catalina.home", home.toString());
        }
        System.setProperty("installation", "true");
    }

    @AfterAll
    static void restore() {
        if (savedHome == null) {
            System.clearProperty("catalina.home");
        }
        if (savedInstallation == null) {
            System.clearProperty("installation");
        }
    }

    static ObjReference ref(String id) {
        ObjReference ref = new ObjReference();
        ref.setTargetId(id);
        return ref;
    }

    /** A stored revision; a forward delta to next when next is not null, the full file when full. */
    static LuDownloadedContent revision(String server, String client, int seq, Integer next, boolean full) {
        LuDownloadedContent c = new LuDownloadedContent();
        c.setServerMoniker(server);
        c.setOptClientMoniker(client);
        // Sequence numbers are stored as strings.
        c.setSequenceNum(String.valueOf(seq));
        if (full) {
            // References are "full" or "fwd" plus the sequence number, so each one is distinct.
            c.setOptObjReference(ref("full" + seq));
        }
        if (next != null) {
            IncrementalForwardDelta fwd = new IncrementalForwardDelta();
            fwd.setSource(String.valueOf(seq));
            fwd.setTarget(String.valueOf(next));
            fwd.setObjReference(ref("fwd" + seq));
            c.setOptIncrementalForwardDelta(fwd);
        }
        return c;
    }

    /** Client content {C} at 10..50 (a chain to the latest full), plus content of another moniker. */
    static LuDownloadedContentArray chain() {
        LuDownloadedContentArray array = new LuDownloadedContentArray();
        // Added out of order, so the map must sort by sequence: 10 to 20 to 30 to 40 to 50, only
        // 50 full.
        for (int seq : new int[] {30, 10, 50, 20, 40}) {
            array.addLuDownloadedContent(revision("SRV", "{C}", seq, seq == 50 ? null : seq + 10, seq == 50));
        }
        // Content of another server and client moniker must stay out of the {C} map.
        array.addLuDownloadedContent(revision("SRV2", "{D}", 60, null, true));
        return array;
    }

    private static List<Integer> remove(ContentCleaner cleaner) {
        // The map is built with "{c}" in lower case, yet gets the {C} revisions: moniker matching
        // ignores case.
        return cleaner.getRevisionsToRemove(new ContentMap("{c}", chain()));
    }

    @Test
    void trimsOldestToTheLimitKeepingNamedAndLatest() {
        // Limit 3 of five revisions keeps 30, 40 and 50 and removes the two oldest.
        assertEquals(Arrays.asList(10, 20), remove(new ContentCleaner("t", "{C}", null, 3)));
        // a named revision stops trimming: the revisions above it lead the latest to it
        assertEquals(Collections.singletonList(10), remove(new ContentCleaner("t", "{C}", new HashSet<>(Arrays.asList(20, 40)), 2)));
        // a limit below one still keeps the latest
        assertEquals(Arrays.asList(10, 20, 30, 40), remove(new ContentCleaner("t", "{C}", null, 0)));
        // Limit 5 equals the number of revisions, so nothing is removed.
        assertEquals(Collections.emptyList(), remove(new ContentCleaner("t", "{C}", null, 5)));
    }

    @Test
    void troubleshootingRangeRemovesOnlyFromTheOldestEnd() {
        // The last two arguments are the range's ends; 10 to 20 starts at the oldest end, so both
        // go.
        assertEquals(Arrays.asList(10, 20), remove(new ContentCleaner("t", "{C}", null, 5, 10, 20)));
        // an open end stops below the latest
        assertEquals(Arrays.asList(10, 20, 30, 40), remove(new ContentCleaner("t", "{C}", null, 5, 0, -1)));
        // a range inside the chain would break it: nothing is removed
        assertEquals(Collections.emptyList(), remove(new ContentCleaner("t", "{C}", null, 5, 20, 30)));
    }

    @Test
    void revisionMapOfOneMonikerAndItsChain() {
        LuDownloadedContentArray array = chain();
        // A second 30, full and without a forward delta.
        array.addLuDownloadedContent(revision("SRV", "{C}", 30, null, true)); // duplicate revision
        // Revision 0 is full but has no forward delta to 10.
        array.addLuDownloadedContent(revision("SRV", "{C}", 0, null, true));
        ContentMap map = new ContentMap("{c}", array);
        // Revisions come back in ascending order, and the duplicate 30 is counted once.
        assertEquals(Arrays.asList(0, 10, 20, 30, 40, 50), List.copyOf(map.getAvailableRevisions()));
        assertTrue(map.get(30).isIncrementalForwardDeltaPresent(), "the first of two duplicates is kept");
        // From 40 down to 20, newest first, with both ends included.
        assertEquals(Arrays.asList(40, 30, 20), List.copyOf(map.getAvailableRevisionsToMerge(40, 20)));
        // 10 to 30 spans two deltas and needs a merge; 40 to 50 is one delta and does not.
        assertTrue(map.isDeltaMergeRequired(10, 30));
        assertFalse(map.isDeltaMergeRequired(40, 50));
        assertFalse(map.isValid(), "revision 0 has no forward delta to 10");

        // Without the extra revisions every revision has a delta to the next and the latest is
        // full, so the map is valid.
        assertTrue(new ContentMap("{C}", chain()).isValid());
        LuDownloadedContentArray noFull = new LuDownloadedContentArray();
        noFull.addLuDownloadedContent(revision("SRV", "{C}", 10, 20, false));
        noFull.addLuDownloadedContent(revision("SRV", "{C}", 20, null, false));
        assertFalse(new ContentMap("{C}", noFull).isValid(), "the latest needs its full content");
    }

    @Test
    void serverOnlyContentIsKnownByItsServerMoniker() {
        LuDownloadedContentArray array = new LuDownloadedContentArray();
        // Both a null and an empty client moniker make the content known by its server moniker.
        array.addLuDownloadedContent(revision("SRVONLY", null, 1, null, true));
        array.addLuDownloadedContent(revision("SRVONLY", "", 2, null, true));
        ContentMap map = new ContentMap("SRVONLY", array);
        assertEquals(Arrays.asList(1, 2), List.copyOf(map.getAvailableRevisions()));
        // Limit 1 keeps the latest, 2, and removes 1.
        assertEquals(Collections.singletonList(1), new ContentCleaner("t", "SRVONLY", null, 1).getRevisionsToRemove(map));
    }

    @Test
    void facadesOfDifferentRevisionsDifferEvenWithEqualHashes() {
        // "A"+"2" and "B"+"1" give the same summed hash code.
        LuContentFacade a = new LuContentFacade(revision("A", null, 2, null, true));
        LuContentFacade b = new LuContentFacade(revision("B", null, 1, null, true));
        // Equal hash codes are allowed; equals must still tell the two revisions apart.
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(b));
        // Facades of distinct objects with the same server moniker and revision are equal.
        assertTrue(a.equals(new LuContentFacade(revision("A", null, 2, null, true))));
    }
}
