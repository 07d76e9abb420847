/*
 * Fills a selection dialog with the fingerprint file lists from the pool, each wrapped as a
 * LockdownFileListObject, and leaves out any list the given lock-down panel already holds. The
 * constructor stores the panel, loads the list, and sets the title and description; setData
 * reloads through the same refresh.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.LockdownFileListObject;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Dialog for selecting file fingerprint lists from the pool.
 */

public class LockdownWhiteListDlg extends SelectDlg
{

  private static final long serialVersionUID = 1L;

  private LockDownPanel lockDownPanel = null;

  public LockdownWhiteListDlg(LockDownPanel lockDownPanel, JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    System.out.println("asa : " + lockDownPanel);
    this.lockDownPanel = lockDownPanel;
    // Loading happens after lockDownPanel is assigned so that the already-held filter applies.
    refresh();
    setTitleName(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "LockdownWhiteListDlg.fileFingerPrint"));
    setDescription(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "LockdownWhiteListDlg.theListBelowShowsTheFingerprintFiles"));
  }

  @Override
  protected void setData()
  {
    refresh();
  }

  protected void refresh()
  {
    try
    {
      // Cleared first so that each reload replaces the available lists instead of appending to
      // them.
      serverModel.removeAllElements();
      ArrayList<ComputerImage> list = WhiteListHandler.getComputerImagesFromPool();
      if (list != null)
      {
        for (int i = 0; i < list.size(); i++)
        {
          LockdownFileListObject o = new LockdownFileListObject(list.get(i), false);
          // Without a panel there is nothing to filter against, so every pool entry is offered.
          if (lockDownPanel != null)
          {
            if (!lockDownPanel.hasWhiteList(o))
            {
              serverModel.addElement(o);
            }
          }
          else
          {
            serverModel.addElement(o);
          }
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure is only printed, leaving whatever entries were added before it.
      ex.printStackTrace();
    }
  }
}
