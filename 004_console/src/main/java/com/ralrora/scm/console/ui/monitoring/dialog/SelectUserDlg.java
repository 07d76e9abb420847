/*
 * Prompts for a user name in a modal dialog and returns it to the caller. OK accepts any text that
 * is not blank, stores it exactly as typed and closes. Cancel sets the stored name to null.
 * Callers read the result through getUserName after the modal dialog returns.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SelectUserDlg extends JDialog
{
  private JButton     okButton = null;
  private JButton     cancelButton = null;
  private JPanel      buttonPanel = null;
  private JPanel      namePanel = null;
  private JLabel      nameLabel = null;
  private JTextField    userName  = null;
  /**
   * Holds the text from the last OK press, or null before any OK and after a cancel.
   */
  private String      user = null;

  public SelectUserDlg(JFrame frame)
  {
    super(frame, MonitorDialogMessages
        .getString("SelectUserDlg.SelectUser"), true);
    initializeComponents();
    makeUI();
    addButtonListeners();
    UIUtilities.centerDlg(this);
  }
  
  public void initializeComponents()
  {
    okButton = new JButton(MonitorDialogMessages
        .getString("SelectUserDlg.Ok"));
    cancelButton = new JButton(MonitorDialogMessages
        .getString("SelectUserDlg.Cancel"));
    buttonPanel = new JPanel();
    namePanel = new JPanel();
    nameLabel = new JLabel();
    userName = new JTextField();
    getRootPane().setDefaultButton(okButton);
  }
  
  public void makeUI()
  {
    getContentPane().setLayout(new BorderLayout());
    namePanel.setLayout(new VerticalFlowLayout());
    nameLabel.setText(MonitorDialogMessages
        .getString("SelectUserDlg.EnterUserName"));
    namePanel.add(nameLabel, null);
    namePanel.add(userName, null);
    getContentPane().add(namePanel, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setSize(new Dimension(300, 400));
    setResizable(false);
    // Replaces the 300 by 400 size set above, so the fixed-size dialog opens at 200 by 200.
    setSize(new Dimension(200,200));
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
    // The text is stored before validation, so a rejected blank entry stays in user while the
    // dialog remains open.
    user = userName.getText();     
    // Trimming applies only to this check: "   " is rejected, while " bob " is accepted and kept
    // with its spaces.
    if (user == null || user.trim().length() == 0)
    {      
      JOptionPane
      .showMessageDialog(
          Manager.frame,
          MonitorDialogMessages
              .getString("SelectUserDlg.UserNameMustBeEntered"),
          MonitorDialogMessages
              .getString("SelectUserDlg.ConsoleError"),
          JOptionPane.ERROR_MESSAGE);      
    } else
      dispose();
  }
  
  public void performCancel()
  {
    user = null;
    dispose();
  }
    
  public String getUserName()
  {    
    // Returns the untrimmed text, so callers get any surrounding spaces exactly as typed.
    return user;
  }
}
