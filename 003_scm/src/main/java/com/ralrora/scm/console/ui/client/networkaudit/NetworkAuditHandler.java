package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.console.logicobject.GroupObject;

import java.awt.Frame;
import java.awt.Window;

/**
 * This class is used to start and stop network audit, and do some other major
 * operations for network audit.
 * 
 */
public class NetworkAuditHandler {

  /**
   * NetworkAuditHandler handler
   */
  private static NetworkAuditHandler handler = null;

  /**
   * network audit frame.
   */
  private static NetworkAuditFrame dialog = null;

  /**
   * singleton. get the instance of NetworkAuditHandler.
   * 
   * @return singleton instance of NetworkAuditHandler.
   */
  public static NetworkAuditHandler getInstance() {
    // Lazy creation without synchronization; it must be called from a single thread.
    if (handler == null) {
      handler = new NetworkAuditHandler();
    }
    return handler;
  }

  /**
   * Start audit, or brings it to front if it is already started.
   */
  public void startAudit(GroupObject groupObject) {
    // Only one audit frame exists at a time; a later call ignores the group passed in and reuses
    // the open frame.
    if (dialog == null) {
      dialog = new NetworkAuditFrame(groupObject);
      dialog.setVisible(true);
    }

    int state = dialog.getExtendedState();
    if ((state & Frame.ICONIFIED) == Frame.ICONIFIED) {
      // Clears only the iconified bit with XOR, keeping any maximized state, so the frame is
      // restored before toFront.
      dialog.setExtendedState(state ^ Frame.ICONIFIED);
    }
    dialog.toFront();
  }

  /**
   * This method would be invoked when audit frame is disposed (Exit audit).
   *  
   */
  public void auditFrameDisposed() {

    if (dialog != null) {
      dialog.finished();
      closeOwnedWindows(dialog);
      dialog.dispose();
    }
    // Cleared so the next startAudit creates a new frame.
    dialog = null;
  }

  /**
   *  This method is used for closing and disposing all owned windows of the audit
   *  dialog and its children.
   */
  private void closeOwnedWindows(Window w) {
    Window[] list = w.getOwnedWindows();
    for (int i = 0; i < list.length; i++) {
      // Closes the deepest windows first, then each owned window, before the frame itself is
      // disposed.
      closeOwnedWindows(list[i]);
      list[i].dispose();
    }
  }
}
