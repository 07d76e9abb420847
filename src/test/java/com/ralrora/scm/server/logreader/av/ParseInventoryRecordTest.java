package com.ralrora.scm.server.logreader.av;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The product version an inventory line gives. */
class ParseInventoryRecordTest {

    /** A product version with a single part gives that major version and minor 0. */
    @Test
    void singlePartVersionIsParsed() throws Exception {
        IInventoryRecord record = ParseInventoryRecord.getInventoryRecord();
        // The fifth field, "12", is the version. It has no dot, so the major version is 12 and the
        // minor version is 0.
        record.parseInventoryRecord(
                "p,s,PC1,c,12,e,2020-01-01 00:00:00,u,r,0,0,,1,10.0.0.1,1,1,v,pol,0,d,rev");
        assertEquals(12, record.getMajorVersion());
        assertEquals(0, record.getMinorVersion());
    }
}
