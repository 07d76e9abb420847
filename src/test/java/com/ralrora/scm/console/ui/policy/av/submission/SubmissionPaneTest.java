/*
 * Checks that SubmissionPane.save does not overwrite stored submission settings. A blank port
 * field with no quarantine server still validates and keeps port 33. A stored SPX protocol comes
 * through a load and save unchanged.
 */
package com.ralrora.scm.console.ui.policy.av.submission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SubmissionPaneTest
{
    @Test
    void savingWithAClearedPortAndNoQuarantineServerKeepsTheStoredPort()
    {
        AvSubmission av = new AvSubmission();
        SubmissionPane pane = new SubmissionPane();
        pane.setObject(av);
        // Clearing the field is the edge case under test: the expected port is still 33, so the
        // blank text neither fails valuesValid nor replaces the port.
        findPortField(pane).setText("");

        assertTrue(pane.valuesValid());
        pane.save();
        // The test also relies on save leaving a SubmitToQServer on the AvSubmission, even though
        // none was set before.
        assertEquals(Integer.valueOf(33), av.getOptSubmitToQServer().getOptPort());
    }

    @Test
    void savingKeepsTheStoredSpxProtocol()
    {
        AvSubmission av = new AvSubmission();
        SubmitToQServer qServer = new SubmitToQServer();
        qServer.setOptProtocol(SubmitToQServer.SPX);
        av.setOptSubmitToQServer(qServer);
        SubmissionPane pane = new SubmissionPane();
        pane.setObject(av);

        pane.save();
        assertEquals(SubmitToQServer.SPX, av.getOptSubmitToQServer().getOptProtocol());
    }

    /**
     * Depth first, it returns the first JTextField whose document is a NumberPlainDocument, taken
     * to be the port field, or null if none is found. A null makes the setText call above throw.
     */
    private static JTextField findPortField(Container c)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField
                    && ((JTextField) child).getDocument() instanceof NumberPlainDocument) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField f = findPortField((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
