/*
 * Presents a modal list of attack types, built from a fixed set of security event ids, and lets
 * the user pick exactly one. The constructor creates the widgets, fills the list, lays it out,
 * centres the dialog and wires the buttons, in that order. OK stores the chosen id and closes, and
 * Cancel stores -1 and closes. Callers read the outcome through getSelectedTypeID after the modal
 * dialog returns.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.action.AgentSecurityEventConstants;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SelectAttackTypesDlg extends JDialog implements AgentSecurityEventConstants
{
  private JButton        okButton = null;
  private JButton        cancelButton = null;
  private JPanel         buttonPanel = null;
  private JScrollPane    typePanel = null;
  private JList          attackTypeList = null;
  /* security event ids of the attack types offered for selection */
  private final int[]    security_id = { 202, 203, 204, 206, 208, 239 };
  /**
   * Runs parallel to security_id: entry i holds the id at index i with its description, so both
   * arrays share one length.
   */
  private ListItem[]     listItems = new ListItem[security_id.length];
  /**
   * Stays -1 until OK succeeds, so -1 means that no type was chosen.
   */
  private int            attackTypeID = -1;

  private ListSelectionModel listSelectionModel = new DefaultListSelectionModel();

  public SelectAttackTypesDlg(JFrame owner)
  {
    super(owner, MonitorDialogMessages
        .getString("SelectAttackTypesDlg.SelectAttackType"), true);
    // Must come first, because setAttackTypeList fills the list that this step creates.
    initializeComponents();
    setAttackTypeList();
    makeUI();
    UIUtilities.centerDlg(this);
    addButtonListeners();
  }

  public void initializeComponents()
  {
    okButton = new JButton(MonitorDialogMessages
        .getString("SelectAttackTypesDlg.Ok"));
    cancelButton = new JButton(MonitorDialogMessages
        .getString("SelectAttackTypesDlg.Cancel"));
    buttonPanel = new JPanel();
    typePanel = new JScrollPane();
    attackTypeList = new JList();
    getRootPane().setDefaultButton(okButton);
  }

  private void setAttackTypeList()
  {    
    // Each id is looked up among the AgentSecurityLog descriptions. For index 0 the item pairs 202
    // with that event's text, and the list shows the items in array order.
    for (int i = 0; i < security_id.length; i++)
    {
      listItems[i] = new ListItem(security_id[i],
          LogEventDescription.getDescription("AgentSecurityLog", new Integer(
              security_id[i])));
    }
    attackTypeList.setListData(listItems);
  }

  public void makeUI()
  {
    getContentPane().setLayout(new BorderLayout());
    // Because only one row can be selected, getSelectedValue in performOk yields either the chosen
    // item or null.
    attackTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    typePanel.getViewport().add(attackTypeList, null);
    getContentPane().add(typePanel, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setSize(new Dimension(280, 200));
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
    // Null here means the user pressed OK without selecting a row. The error is then shown and the
    // dialog stays open for another try.
    ListItem item = (ListItem) attackTypeList.getSelectedValue();
    if (item == null)
    {
      JOptionPane
          .showMessageDialog(
              Manager.frame,
              MonitorDialogMessages
                  .getString("SelectAttackTypesDlg.AtLeastOneTypeHasToBeSelected"),
              MonitorDialogMessages
                  .getString("SelectAttackTypesDlg.ConsoleError"),
              JOptionPane.ERROR_MESSAGE);
    } else
    {
      attackTypeID =  item.getId();
      dispose();
    }
  }

  private int getAttackID(String attackName)
  {
    return -1;
  }
  
  public void performCancel()
  {
    // Resetting to -1 lets callers treat a cancel the same way as no selection.
    attackTypeID = -1;
    dispose();
  }
  
  public int getSelectedTypeID()
  {
    return attackTypeID;
  }
}
