/*
 * Shows a modal checkbox tree of the groups in the current domain and returns the groups the user
 * ticked. The tree is loaded while the dialog is built. OK has the tree fill selectedItems and
 * closes only when that list is non-empty, while Cancel sets the list to null. Callers read the
 * result through getSelectedItems after the modal dialog returns, where null means the dialog was
 * cancelled.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectGroupsFromTreeDlg extends JDialog
{
  private GroupCheckBoxTree           jtree = null;
  private JButton                     okButton = null;
  private JButton                     cancelButton = null;
  /**
   * Starts as an empty list, is filled from the tree on OK and becomes null on cancel.
   */
  private ArrayList                   selectedItems = null;

  private JPanel  buttonPanel;
  private JScrollPane jscrollPane = null;
  
  public SelectGroupsFromTreeDlg(JFrame frame)
  {
    super(frame, MonitorDialogMessages
        .getString("SelectGroupsFromTreeDlg.SelectTheGroup"), true);
    initializeComponents();
    makeUI();
    UIUtilities.centerDlg(this);
    addButtonListeners();
  }
  
  public void initializeComponents()
  {
    jtree = new GroupCheckBoxTree();
    // A failure while loading the tree is only printed, so construction goes on and the dialog is
    // still shown.
    try
    {
      jtree.init(DataobjectManager.getInstance().getCurrentSemDomain().getId(), false);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    okButton = new JButton(MonitorDialogMessages
        .getString("SelectGroupsFromTreeDlg.Ok"));
    cancelButton = new JButton(MonitorDialogMessages
        .getString("SelectGroupsFromTreeDlg.Cancel"));
    selectedItems = new ArrayList();
    buttonPanel = new JPanel();
    jscrollPane = new JScrollPane();
    getRootPane().setDefaultButton(okButton);
  }
  
  public void makeUI()
  {
    getContentPane().setLayout(new BorderLayout());
    jscrollPane.getViewport().add(jtree, null);
    getContentPane().add(jscrollPane, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setSize(new Dimension(300, 400));
    setResizable(false);
  }

  public ArrayList getSelectedItems()
  {
    return selectedItems;
  }
  
  public void addButtonListeners()
  {
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performOk();
      }
    });

    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performCancel();
      }
    });
  
  }
  
  public void performOk()
  {     
    // The tree is handed the existing list to fill. The emptiness check below then decides whether
    // the dialog may close.
    jtree.getSelection(selectedItems, false); 
    // An empty selection keeps the dialog open with an error, so OK never closes the dialog with
    // zero groups.
    if (selectedItems == null || selectedItems.isEmpty())
    {
      JOptionPane
      .showMessageDialog(
          Manager.frame,
          MonitorDialogMessages
              .getString("SelectGroupsFromTreeDlg.AtLeastOneGroupHasToBeSelected"),
          MonitorDialogMessages
              .getString("SelectGroupsFromTreeDlg.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);
    } else
      dispose();
  }
  
  public void performCancel()
  {
    selectedItems = null;
    dispose();
  }
}
