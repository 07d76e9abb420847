/*
 * Checks that activating a link ending in #BACKUP in DbStatusPanel calls editDatabase on the
 * ServersPanel that MainPanel holds as the current page, exactly once.
 */
package com.ralrora.scm.console.ui.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.util.PagePanel;

import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

class DbStatusPanelTest
{
    @Test
    void editBackupSettingsLinkOpensTheDatabaseProperties() throws Exception
    {
        // A one element array so the anonymous subclass can count calls to editDatabase.
        int[] opened = {0};
        ServersPanel serversPanel = new ServersPanel()
        {
            public void editDatabase()
            {
                opened[0]++;
            }
        };
        Method setCurrent = MainPanel.class.getDeclaredMethod("setCurrentSelectedPanel", PagePanel.class);
        setCurrent.setAccessible(true);
        // A null receiver works because setCurrentSelectedPanel is static; this is the shared
        // state the panel reads.
        setCurrent.invoke(null, serversPanel);
        try
        {
            DbStatusPanel panel = new DbStatusPanel(false);
            panel.linkActivated(new HyperlinkEvent(panel, HyperlinkEvent.EventType.ACTIVATED,
                    new URL("http://localhost/a.html#BACKUP")));
        }
        finally
        {
            // Puts the shared current panel back to null even if the link handling throws, so no
            // other test sees this stub.
            setCurrent.invoke(null, (PagePanel) null);
        }

        assertEquals(1, opened[0]);
    }
}
