package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.liveupdate.ContentMap;

/** LiveUpdate rules of LuServerUtility that need no database: new content entries and version mapping. */
class LuServerUtilityTest {

    /**
     * A full-package file. The client entry's full file info must report its file name.
     */
    private static PhysicalFile fullZip() {
        PhysicalFile file = new PhysicalFile();
        file.setId("0123456789ABCDEF0123456789ABCDEF");
        file.setName("full.zip");
        file.setFileName("full.zip");
        file.setFileSize(Long.valueOf(42));
        file.setFileChecksum("ABCD");
        return file;
    }

    /** The entry saveLUContent stores for new content is found in the store under its identity moniker. */
    @Test
    void newContentEntryJoinsTheStoreUnderItsIdentityMoniker() {
        LuDownloadedContentArray array = new LuDownloadedContentArray();
        LuDownloadedContent client = LuServerUtility.getNewLuDownloadedContent("SRV", "{C}", "8", "tag", fullZip(), null);
        // An empty client moniker marks server-only content. The full file is passed here too, yet
        // the entry is expected to carry no full file info.
        LuDownloadedContent serverOnly = LuServerUtility.getNewLuDownloadedContent("SRVONLY", "", "7", null, fullZip(), null);
        array.addLuDownloadedContent(client);
        array.addLuDownloadedContent(serverOnly);

        assertEquals("full.zip", client.getOptFullFileInfo().getFileName());
        assertNull(serverOnly.getOptFullFileInfo(), "server-only content has no full file info");
        // The lookup ignores case: "{c}" finds the entry stored under "{C}", and only its revision
        // 8 is listed, not the server-only 7.
        assertEquals(Collections.singletonList(8), List.copyOf(new ContentMap("{c}", array).getAvailableRevisions()));
        // Server-only content has no client moniker, so it is found under the server moniker
        // instead.
        ContentMap serverOnlyMap = new ContentMap("SRVONLY", array);
        assertEquals(Integer.valueOf(7), serverOnlyMap.getLatestRevision());
        // Revision 7 still counts as full, even without full file info.
        assertTrue(serverOnlyMap.get(7).isFull());

        // ids follow from identity moniker and revision, so a rebuilt entry keeps them
        assertEquals(client.getI(), LuServerUtility.getNewLuDownloadedContent("SRV2", "{C}", "8", null, null, null).getI());
        // The same moniker with revision 9 instead of 8 must give another id.
        assertNotEquals(client.getI(), LuServerUtility.getNewLuDownloadedContent("SRV", "{C}", "9", null, null, null).getI());
        // An empty server moniker is refused even when a client moniker is given.
        assertThrows(IllegalArgumentException.class, () -> LuServerUtility.getNewLuDownloadedContent("", "{C}", "1", null, null, null));
    }

    @Test
    void clientVersionsMapToContentVersions() {
        // Within 12.1 the build numbers, not just major.minor, pick the constant. 4.0 falls back
        // to VER_COMP.
        assertEquals(LuServerUtility.VER_121RU6, LuServerUtility.getVersionNumber("12.1.7004.6500"));
        assertEquals(LuServerUtility.VER_121RU5, LuServerUtility.getVersionNumber("12.1.4400.5000"));
        assertEquals(LuServerUtility.VER_121RU2, LuServerUtility.getVersionNumber("12.1.2015.2015"));
        assertEquals(LuServerUtility.VER_121, LuServerUtility.getVersionNumber("12.1.671.4971"));
        assertEquals(LuServerUtility.VER_12O, LuServerUtility.getVersionNumber("12.0.122.192"));
        assertEquals(LuServerUtility.VER_11X, LuServerUtility.getVersionNumber("11.0.7000.975"));
        assertEquals(LuServerUtility.VER_5X, LuServerUtility.getVersionNumber("5.1.0.0"));
        assertEquals(LuServerUtility.VER_COMP, LuServerUtility.getVersionNumber("4.0.0.0"));

        // A 12.1 client gets the base content version of its bucket, not its own build. The 11.0
        // build maps to itself.
        assertEquals("12.1.5394.6000", LuServerUtility.getContentVersion("12.1.7004.6500"));
        assertEquals("12.1.1925.0", LuServerUtility.getContentVersion("12.1.2015.2015"));
        assertEquals("11.0.7000.975", LuServerUtility.getContentVersion("11.0.7000.975"));

        // Major version is the text before the first dot. Without a dot, or on empty input, the
        // result is null rather than the whole string.
        assertEquals("14", LuServerUtility.getMajorVersion("14.3.558.0"));
        assertNull(LuServerUtility.getMajorVersion("14"));
        assertNull(LuServerUtility.getMajorVersion(""));
    }
}
