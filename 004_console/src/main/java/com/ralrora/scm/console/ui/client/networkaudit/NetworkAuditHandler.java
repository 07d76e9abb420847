/*
 * Keeps one audit frame at a time in static fields. startAudit creates and shows the frame on
 * first use, and otherwise restores it from iconified and raises it. auditFrameDisposed calls
 * finished on the frame, disposes its owned windows and then the frame, and clears the field so
 * the next startAudit builds a new frame.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import java.awt.Window;

import javax.swing.JFrame;

public class NetworkAuditHandler
{
    private static NetworkAuditHandler singleton;
    private static NetworkAuditFrame auditDlg;

    public static NetworkAuditHandler getInstance()
    {
        if (singleton == null)
            singleton = new NetworkAuditHandler();
        return singleton;
    }

    public void startAudit()
    {
        if (auditDlg == null)
        {
            auditDlg = new NetworkAuditFrame();
            auditDlg.setVisible(true);
        }

        int state = auditDlg.getExtendedState();

        if ((state & JFrame.ICONIFIED) == JFrame.ICONIFIED)
        {
            // XOR clears only the iconified bit, so ICONIFIED|MAXIMIZED_BOTH (1|6=7) becomes 6 and
            // the frame comes back maximized.
            state ^= JFrame.ICONIFIED;
            auditDlg.setExtendedState(state);
        }

        auditDlg.toFront();
    }

    public void auditFrameDisposed()
    {
        if (auditDlg != null)
        {
            auditDlg.finished();
            closeOwnedWindows(auditDlg);
            auditDlg.dispose();
        }
        auditDlg = null;
    }

    private void closeOwnedWindows(Window parent)
    {
        Window[] childs = parent.getOwnedWindows();

        for (int i = 0; i < childs.length; ++i)
        {
            // Recurses first so the deepest owned windows are disposed before their owners.
            closeOwnedWindows(childs[i]);
            childs[i].dispose();
        }
    }
}
