package com.ralrora.scm.server.logreader.av;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.util.TestServerHome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Web domain parsing of security log records.
 */
class ParseSecurityRecordTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    @Test
    void webDomainIsTheHostWhateverBracketsThePathHolds() {
        ParseSecurityRecord record = new ParseSecurityRecord();
        // Brackets in the query or path must not be taken for a bracketed host.
        assertEquals("www.example.com", record.parseWebDomainFromURL("http://www.example.com/list?id[0]=1"));
        assertEquals("www.example.com", record.parseWebDomainFromURL("http://www.example.com/a[b"));
        // A bracketed IPv6 host comes back without its brackets and port.
        assertEquals("::1", record.parseWebDomainFromURL("http://[::1]:8080/index.html"));
    }
}
