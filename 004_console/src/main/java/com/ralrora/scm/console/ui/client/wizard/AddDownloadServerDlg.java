/*
 * Presents a wizard step where the user chooses between the internal source (radioInternal) and an
 * external location typed into txtURL. jbInit builds a fixed-position layout and wires each button
 * and radio button to a handler. init must then be called so the URL field's enabled state matches
 * the selected radio. The Back, Finish and Cancel handlers close the dialog and record a direction
 * in BaseWizardDlg, and Finish first checks the choice and the URL. Afterwards the caller reads
 * isInternalSource and getExteneralUrl.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Closing with Finish records FINISH rather than NEXT, so getDirection tells the caller whether to
 * go back, cancel or complete.
 */
public class AddDownloadServerDlg extends BaseWizardDlg {
  JButton btnCancel = new JButton();
  JButton btnBack = new JButton();
  JButton btnFinish = new JButton();
  JPanel navBtnPanel = new JPanel();
  JPanel jPanel3 = new JPanel();
  JTextPane txtTitle = new JTextPane();
  JLabel imageLabel = new JLabel();
  JPanel headPanel = new JPanel();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JPanel jPanel2 = new JPanel();
  /**
   * radioInternal and radioExternal join buttonGroup1 in jbInit, so only one can be on at a time.
   * radioInternal starts selected.
   */
  JRadioButton radioInternal = new JRadioButton();
  JRadioButton radioExternal = new JRadioButton();
  JTextArea jTextArea1 = new DescriptionTextArea();
  JLabel jLabel2 = new JLabel();
  /**
   * The text is validated only when radioExternal is selected and Finish is pressed.
   * getExteneralUrl returns it unchanged.
   */
  JTextField txtURL = new JTextField();
  JLabel jLabel3 = new JLabel();
  ButtonGroup buttonGroup2 = new ButtonGroup();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  /**
   * Any exception thrown while building the components is printed and swallowed, so the dialog
   * object is still created.
   */
  public AddDownloadServerDlg(Frame frame, String title, boolean modal) {
    super(frame,title, modal);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The content pane has no layout manager, so headPanel, jPanel1 and navBtnPanel each get
   * explicit bounds, and jPanel2 places its children by bounds too. Only headPanel uses GridBag:
   * the title stretches in column 0 and the logo keeps a fixed size in column 1.
   */
  private void jbInit() throws Exception {
    navBtnPanel.setPreferredSize(new Dimension(450, 40));
    navBtnPanel.setBounds(new Rectangle(0, 348, 440, 40));
    navBtnPanel.setMinimumSize(new Dimension(450, 35));
    btnFinish.setText(UIText.get( 1281));
    btnFinish.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnFinishActionPerformed(e);
      }
    });
    btnBack.setText(UIText.get( 256));
    btnBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBackActionPerformed(e);
      }
    });
    btnBack.setActionCommand("jButton4");
    btnCancel.setText(UIText.get( 512));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancelActionPerformed(e);
      }
    });
    this.getContentPane().setLayout(null);
    jPanel3.setAlignmentY((float) 0.5);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setMinimumSize(new Dimension(450, 2));
    jPanel3.setOpaque(true);
    jPanel3.setPreferredSize(new Dimension(450, 2));
    jPanel3.setRequestFocusEnabled(true);
    txtTitle.setFont(new java.awt.Font("SansSerif", 1, 16));
    txtTitle.setPreferredSize(new Dimension(173, 21));
    txtTitle.setEditable(false);
    txtTitle.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                  "AddDownloadServerDlg.completUpgradeAgentWizardTxt"));
    imageLabel.setBackground(SystemColor.activeCaptionText);
    imageLabel.setIcon(ConsoleMain.ralroraLogoIcon);
    headPanel.setLayout(gridBagLayout1);
    headPanel.setBackground(SystemColor.activeCaptionText);
    headPanel.setBounds(new Rectangle(0, 0, 439, 55));
    jPanel1.setDebugGraphicsOptions(0);
    jPanel1.setBounds(new Rectangle(5, 64, 424, 280));
    jPanel1.setLayout(borderLayout1);
    jLabel1.setToolTipText("");
    jLabel1.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                      "AddDownloadServerDlg.specifyDownloadServerTxt"));
    jLabel1.setBounds(new Rectangle(10, 20, 425, 15));
    jPanel2.setLayout(null);
    radioInternal.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                        "AddDownloadServerDlg.downloadPackageTxt"));
    radioInternal.setBounds(new Rectangle(20, 40, 283, 18));
    radioInternal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioInternal_actionPerformed(e);
      }
    });
    radioExternal.setActionCommand( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                               "AddDownloadServerDlg.downloadPackageFromExternalSourceTitle"));
    radioExternal.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                        "AddDownloadServerDlg.downloadPackageFromExternalSourceTxt"));
    radioExternal.setBounds(new Rectangle(20, 70, 377, 18));
    radioExternal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        radioExternal_actionPerformed(e);
      }
    });
    jTextArea1.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                     "AddDownloadServerDlg.exportAndCopyPackageToDownloadSererTxt"));
    jTextArea1.setBounds(new Rectangle(40, 95, 355, 35));
    jLabel2.setText("URL:");
    jLabel2.setBounds(new Rectangle(40, 140, 26, 33));
    txtURL.setText("");
    txtURL.setBounds(new Rectangle(70, 145, 320, 25));
    jLabel3.setText( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                                     "AddDownloadServerDlg.enterHTTPPathTxt"));
    jLabel3.setBounds(new Rectangle(40, 175, 348, 23));
    navBtnPanel.add(jPanel3, null);
    navBtnPanel.add(btnBack, null);
    navBtnPanel.add(btnFinish, null);
    navBtnPanel.add(btnCancel, null);
    this.getContentPane().add(headPanel, null);
    headPanel.add(txtTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(1, 9, 0, 0), 99, 29));
    headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(1, 19, 0, 21), 64, 39));
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    this.getContentPane().add(navBtnPanel, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(txtURL, null);
    jPanel2.add(jLabel3, null);
    jPanel2.add(jTextArea1, null);
    jPanel2.add(radioExternal, null);
    jPanel2.add(radioInternal, null);
    jPanel2.add(jLabel1, null);
    buttonGroup1.add(radioExternal);
    buttonGroup1.add(radioInternal);
    // setSelected does not fire an ActionEvent, so neither radio listener runs here, and txtURL
    // stays enabled until init runs or a radio button is clicked.
    radioInternal.setSelected(true);
    this.setSize(new Dimension(430, 420));
    this.setResizable(false);
    UIUtilities.fitJComponent( new JButton[]{ btnCancel, btnBack, btnFinish});
    UIUtilities.centerDlg(this);
  }
  /**
   * Closes the dialog and records PREVIOUS so the caller can return to the preceding step.
   */
  void btnBackActionPerformed(ActionEvent e) {
    this.dispose();
    setPrevious();
  }
  /**
   * Validates before closing. If neither radio is selected, or the external source is selected and
   * Utility.isValidUrl rejects txtURL's text, an error box appears over Manager.frame. The method
   * then returns with the dialog open and the direction unchanged. For example, external chosen
   * with an empty field stops at the second check, while internal chosen skips the URL check
   * whatever the field holds. Only a choice that passes both checks disposes the dialog and
   * records FINISH.
   */
  void btnFinishActionPerformed(ActionEvent e) {
    if( !radioInternal.isSelected() && !radioExternal.isSelected()) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddDownloadServerDlg.selectSourceMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddDownloadServerDlg.error"),
                                    JOptionPane.ERROR_MESSAGE
                                    );
      return;

    }
    else  if( radioExternal.isSelected() && !Utility.isValidUrl( txtURL.getText())) {
      JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddDownloadServerDlg.enterValidURLMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                             "AddDownloadServerDlg.error"),
                                    JOptionPane.ERROR_MESSAGE
                                    );

      return;
    }
    this.dispose();
    setFinish();
  }
  /**
   * Records CANCEL, the same value the direction starts with.
   */
  void btnCancelActionPerformed(ActionEvent e) {
    this.dispose();
    setCancel();
  }


  /**
   * Callers use this to decide whether getExteneralUrl matters; the field's text is returned even
   * while the internal source is selected.
   */
  public boolean isInternalSource() {
    return radioInternal.isSelected();
  }
  public String getExteneralUrl() {
    return txtURL.getText();
  }

  /**
   * Both radio handlers apply one rule: the URL field is editable only while the external source
   * is chosen.
   */
  private void radioInternal_actionPerformed(ActionEvent e) {
    txtURL.setEnabled(!isInternalSource());
  }

  private void radioExternal_actionPerformed(ActionEvent e) {
    txtURL.setEnabled(!isInternalSource());

  }

  /**
   * Call this before showing the dialog to bring txtURL's enabled state in line with the radio
   * selected in jbInit, or with the one left from an earlier showing.
   */
  public void init() {
    txtURL.setEnabled(!isInternalSource());

  }
}
