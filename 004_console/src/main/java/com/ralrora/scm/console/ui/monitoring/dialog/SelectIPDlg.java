/*
 * Asks for an IP address in a modal dialog, checks it, and hands it back as its numeric form in
 * decimal text. OK reads the field and closes only if Utility accepts the address, and Cancel
 * clears the stored text. getipAddress then converts that text through Utility.getIpLong. It gives
 * null whenever the conversion yields -1 or throws.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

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

public class SelectIPDlg extends JDialog
{
  private JButton     okButton = null;
  private JButton     cancelButton = null;
  private JPanel      buttonPanel = null;
  private JPanel      ipPanel = null;
  private JLabel      ipLabel = null;
  private JLabel      egLabel = null;
  private IPField    ipAddress = null;
  /**
   * Holds the raw text from the field at the last OK press, or null after a cancel.
   */
  private String     ip = null;

  public SelectIPDlg(JFrame frame)
  {
    super(frame, MonitorDialogMessages
        .getString("SelectIPDlg.SelectIpAddress"), true);
    initializeComponents();
    makeUI();
    addButtonListeners();
    UIUtilities.centerDlg(this);
  }
  
  public void initializeComponents()
  {
    okButton = new JButton(MonitorDialogMessages
        .getString("SelectIPDlg.Ok"));
    cancelButton = new JButton(MonitorDialogMessages
        .getString("SelectIPDlg.Cancel"));
    buttonPanel = new JPanel();
    ipPanel = new JPanel();
    ipLabel = new JLabel();
    egLabel = new JLabel();
    ipAddress = new IPField();
    ipAddress.setPreferredSize(new Dimension(150, 20));
    getRootPane().setDefaultButton(okButton);
  }
  
  public void makeUI()
  {
    getContentPane().setLayout(new BorderLayout());
    ipPanel.setLayout(new VerticalFlowLayout());
    ipLabel.setText(MonitorDialogMessages
        .getString("SelectIPDlg.EnterIpAddress"));
    ipPanel.add(ipLabel, null);
    
    egLabel.setText(MonitorDialogMessages
        .getString("SelectIPDlg.EgIp"));
    ipPanel.add(egLabel, null);
    ipPanel.add(ipAddress, null);
    getContentPane().add(ipPanel, BorderLayout.CENTER);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setSize(new Dimension(300, 400));
    setResizable(false);
    // This later size replaces the 300 by 400 set above. Since the dialog is not resizable, it
    // opens and stays at 200 by 200.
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
    // The text is stored before it is checked, so ip can hold a rejected value while the dialog
    // stays open.
    ip = ipAddress.getText();        
    if (!Utility.isValidIPAddress(ip))
    {      
      JOptionPane
      .showMessageDialog(
          Manager.frame,
          MonitorDialogMessages
              .getString("SelectIPDlg.InvalidIpAddress"),
          MonitorDialogMessages
              .getString("SelectIPDlg.SelectIpAddress"),
          JOptionPane.ERROR_MESSAGE);      
    } else
      dispose();
  }
  
  public void performCancel()
  {
    ip = null;
    dispose();
  }
    
  public String getipAddress()
  {
    // -1 doubles as the failure marker. If getIpLong throws, l keeps this value and the method
    // returns null.
    long l = -1;
    try
    {
      l = Utility.getIpLong(ip);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    // A converted value comes back as decimal text: a result of 3232235777 becomes "3232235777". A
    // result of exactly -1 also gives null.
    return l == -1 ? null : "" + l;
  }
}
