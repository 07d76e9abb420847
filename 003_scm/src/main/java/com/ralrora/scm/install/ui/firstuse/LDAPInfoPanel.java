/*
 * Form for entering directory connection details: server type (Active Directory or generic LDAP),
 * host, port, secure-connection flag, search base, user name and password. The owning page reads
 * the values through plain getters and checks them with valuesValid. enableAppropriate keeps the
 * port and search base fields in step with the chosen server type and SSL flag. It runs once after
 * construction and again whenever either radio button or the SSL box fires an action. Labels come
 * from the install resource bundle under keys prefixed with the class name.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LDAPInfoPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  /**
   * Column count handed to each text field; it sets the field's preferred width, not a limit on
   * how many characters can be typed.
   */
  public static final int TEXT_FIELD_LEN = 20;
  /**
   * These two ports are the only values enableAppropriate swaps between; it replaces a port text
   * only when it exactly equals one of them.
   */
  public static final int DEFAULT_LDAP_PORT = 389;
  public static final int DEFAULT_SSL_PORT = 636;

  private JCheckBox sslBox; 
  private JRadioButton adRButton;
  private JRadioButton ldapRButton;
  private JTextField serverField;
  private JTextField portField;
  private JTextField baseField;
  private JTextField userField;
  private JPasswordField pwField;
  /**
   * setupPanel must run first because enableAppropriate reads the buttons and fields it creates.
   * The explicit call is needed because setSelected in initComponents fires no action event, so
   * the listeners have not yet applied the Active Directory defaults.
   */
  public LDAPInfoPanel() {
    setupPanel();
    enableAppropriate();
  }

  /**
   * Return if the value of the text field is valid
   * @return true if valid
   */
  public boolean valuesValid() {
    // Search base and password may be empty; only server, port and user must contain non-blank
    // text after trimming.
    if (serverField.getText().trim().length() ==0 || 
        portField.getText().trim().length() ==0 || 
        userField.getText().trim().length() ==0) {
      return false;
    }
    return true;
  }

  public boolean getUseSSL() {
    return sslBox.isSelected();
  }

  public String getServer() {
    // Returned as typed, without trimming.
    return serverField.getText();
  }

  public String getPort() {
    return portField.getText();
  }

  public String getSearchBase() {
    return baseField.getText();
  }

  public String getUser() {
    return userField.getText();
  }

  public char[] getPW() {
    return pwField.getPassword();
  }

  /**
   * Return the selected ldap server type
   * @return server type
   * @see {@link DirectoryServer}
   */
  public int getServerType() {
    // Any state in which the Active Directory button is not selected reports LDAP.
    if (adRButton.isSelected()) {
      return DirectoryServer.ADDC;
    }
    return DirectoryServer.LDAP;
  }

  private String getRes(String key) {
    // Keys are looked up as LDAPInfoPanel.<key> in the com.ralrora.scm.install.install bundle; for
    // example, ServerType becomes LDAPInfoPanel.ServerType.
    return MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                                    "LDAPInfoPanel."+key);
  }

  private void enableAppropriate() {
    // Both fields are re-enabled first so that switching from Active Directory back to LDAP
    // unlocks them; the Active Directory branch then disables them again.
    portField.setEnabled(true);
    baseField.setEnabled(true);
    if (adRButton.isSelected()) {
      // Active Directory forces port 389 and an empty search base; the SSL step below may still
      // turn that 389 into 636.
      portField.setText(String.valueOf(DEFAULT_LDAP_PORT));
      portField.setEnabled(false);
      baseField.setText("");
      baseField.setEnabled(false);
    } 
    
    // Trace: with Active Directory and SSL checked, the branch above sets 389 and this branch
    // changes it to 636; unchecking SSL turns 636 back into 389. A custom port such as 1389
    // matches neither default and is left as typed.
    if (sslBox.isSelected()) {
      if (portField.getText().equals(String.valueOf(DEFAULT_LDAP_PORT))) {
        portField.setText(String.valueOf(DEFAULT_SSL_PORT));
      }
    } else {
      if (portField.getText().equals(String.valueOf(DEFAULT_SSL_PORT))) {
        portField.setText(String.valueOf(DEFAULT_LDAP_PORT));
      }
    }
  }

  private void initComponents() {
    sslBox = new JCheckBox(getRes("UseSecureCon"));
    // The initial SSL state follows the default of a freshly built LdapSetting.
    sslBox.setSelected(new LdapSetting().getDefUseSSL());
    sslBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableAppropriate();
      }     
    });

    serverField = new JTextField(TEXT_FIELD_LEN);
    portField = new JTextField(TEXT_FIELD_LEN);
    portField.setDocument(new NumberPlainDocument((long)Integer.MAX_VALUE, true));
    baseField = new JTextField(TEXT_FIELD_LEN);
    userField = new JTextField(TEXT_FIELD_LEN);
    pwField = new SEPMPasswordField(TEXT_FIELD_LEN);
    adRButton = new JRadioButton("Active Directory");
    adRButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableAppropriate();
      }     
    });
    ldapRButton = new JRadioButton(getRes("LDAP"));
    ldapRButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        enableAppropriate();
      }     
    });
    // Grouping makes the two buttons exclusive; Active Directory is the starting choice, which
    // enableAppropriate then applies from the constructor.
    ButtonGroup bg = new ButtonGroup();
    bg.add(adRButton);
    bg.add(ldapRButton);
    adRButton.setSelected(true);

  }

  private void setupPanel() {
    initComponents();
    setLayout(new BorderLayout());

    JPanel p = new JPanel(new GridBagLayout());
    // Labels sit in column 0 with no weight, and input fields sit in column 1 with weightx 1.0 and
    // horizontal fill, so widening the panel grows only the fields. The SSL box occupies column 1
    // on its own row beneath the port.
    p.add(new JLabel(getRes("ServerType")), 
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                              GridBagConstraints.WEST, GridBagConstraints.NONE, 
                              new Insets(20, 0, 0, 0), 0, 0));
    JPanel rp = new JPanel(new FlowLayout(FlowLayout.LEFT));
    rp.add(adRButton);
    rp.add(ldapRButton);
    p.add(rp, 
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                              GridBagConstraints.WEST, GridBagConstraints.NONE, 
                              new Insets(20, 0, 0, 0), 0, 0));
    p.add(new JLabel(getRes("Server")), 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, GridBagConstraints.NONE, 
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(serverField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(new JLabel(getRes("Port")), 
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(portField,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(sslBox, 
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(new JLabel(getRes("SearchBase")), 
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(baseField,
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(new JLabel(getRes("UserName")), 
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(userField,
        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(new JLabel(getRes("Password")), 
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 0, 0, 0), 0, 0));
    p.add(pwField,
        new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 0), 0, 0));

    // The grid goes into the NORTH of a BorderLayout wrapper so its rows keep their preferred
    // height.
    JPanel result = new JPanel(new BorderLayout());
    result.add(p, BorderLayout.NORTH);
    p.setBackground(MainFrame.CONFIG_BG_COLOR);
    result.setBackground(MainFrame.CONFIG_BG_COLOR);

    add(result, BorderLayout.CENTER);
  }

}
