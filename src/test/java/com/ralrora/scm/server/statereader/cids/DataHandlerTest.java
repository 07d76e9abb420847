/*
 * Parses a small CIDS document and checks that the UseSeq read from the Moniker element survives
 * the later CidsEngineVersion element, which has none.
 */
package com.ralrora.scm.server.statereader.cids;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataHandlerTest
{
    @Test
    void useSequenceIsKeptWhenALaterElementLacksIt() throws Exception
    {
        DataHandler handler = new DataHandler();
        handler.parse("<CIDS DrvOnOff=\"ON\"><Moniker Id=\"m\" Version=\"1\" Seq=\"2\" UseSeq=\"1\"/>"
            + "<CidsEngineVersion Version=\"5.0\"/></CIDS>");

        assertEquals("1", handler.getUseSequence());
        assertEquals("5.0", handler.getCidsEngVersion());
    }
}
