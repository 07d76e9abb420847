/*
 * Offers one checkbox per operating system entry from ActionConstants in a modal dialog and
 * returns the ids of the ticked entries. Each entry is read by position: column 0 labels the
 * checkbox and column 1 is the value collected on OK. OK closes only when at least one box is
 * ticked. Cancel sets the result to null, which is also its value before any OK.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectOSDlg extends JDialog
{
  private JButton     okButton = null;
  private JButton     cancelButton = null;
  private JPanel      checkboxPanel = null;
  private JPanel      buttonPanel = null;
  private JScrollPane jscrollPane = null;
  /**
   * Index i matches entry i of the ActionConstants list, and the array is sized from the same
   * length that the loops use.
   */
  private JCheckBox[] chkList = null;
  /**
   * Null until OK is pressed and again after a cancel. Otherwise it holds the column-1 values of
   * the ticked boxes in list order.
   */
  private ArrayList   systemList = null;

  public SelectOSDlg(JFrame frame)
  {
    super(frame, MonitorDialogMessages
        .getString("SelectOSDlg.SelectOperatingSystem"), true);
    initializeComponents();
    makeUI();
    UIUtilities.centerDlg(this);
    addButtonListeners();
  }
  
  public void initializeComponents()
  {
    okButton = new JButton(MonitorDialogMessages
        .getString("SelectOSDlg.Ok"));
    cancelButton = new JButton(MonitorDialogMessages
        .getString("SelectOSDlg.Cancel"));
    checkboxPanel = new JPanel();
    buttonPanel = new JPanel();
    jscrollPane = new JScrollPane();  
    chkList = new JCheckBox[ActionConstants.getOsNameIdListLength()];
    getRootPane().setDefaultButton(okButton);
  }
  
  public void makeUI()
  {
    getContentPane().setLayout(new BorderLayout());
    checkboxPanel.setLayout(new VerticalFlowLayout());
    // Must run after initializeComponents, which allocates chkList with this same length.
    for (int i = 0; i < ActionConstants.getOsNameIdListLength(); i++)
    {
      chkList[i] = new JCheckBox(ActionConstants.getOsNameIdListByLocation(i, 0));
      checkboxPanel.add(chkList[i], null);
    }
   jscrollPane.getViewport().add(checkboxPanel, null);
    getContentPane().add(jscrollPane, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setSize(new Dimension(300, 400));
    setResizable(false);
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
    // A new list is made on every OK press, so an earlier rejected attempt leaves nothing behind.
    // Ticking entries 0 and 2, for example, yields their two column-1 values in that order.
    systemList = new ArrayList(chkList.length);
    for (int i = 0; i < ActionConstants.getOsNameIdListLength(); i++)
    {
      if (chkList[i].isSelected())
        systemList.add(ActionConstants.getOsNameIdListByLocation(i, 1));
    }
    // With no box ticked the error is shown and the dialog stays open, and systemList is left as
    // an empty list rather than null.
    if (systemList.size() == 0)
    {
      JOptionPane
      .showMessageDialog(
          Manager.frame,
          MonitorDialogMessages
              .getString("SelectOSDlg.OsTypeMustBeSelected"),
          MonitorDialogMessages
              .getString("SelectOSDlg.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);      
    } else
      dispose();
  }
  
  public ArrayList getSystemList()
  {
    return systemList;
  }
  
  public void performCancel()
  {
    systemList = null;
    dispose();
  }
}
