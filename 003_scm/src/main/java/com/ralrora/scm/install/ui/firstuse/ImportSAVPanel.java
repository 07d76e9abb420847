/*
 * Wizard page that asks where imported server policy and client policy settings should come from.
 * It offers one pair of radio buttons for the server side and a three-button group for the client
 * side. The constructor builds the controls and layout once. The selections are read only when the
 * wizard leaves the page forward: panelHiddenOnNext writes them into the wizard configuration's
 * migrate settings unless the wizard mode flag is true. Navigation is fixed, with back going to
 * page index 0 and next to index 3, and the page never rejects its values.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class ImportSAVPanel extends DMWizardPanel {
  private static final long serialVersionUID = 1L;
  
  /**
   * Server policy choice: groupRButton and serverRButton share one ButtonGroup, so selecting one
   * clears the other, and the server group button starts selected.
   */
  private JRadioButton groupRButton;
  private JRadioButton serverRButton;

  /**
   * Client policy choice: all three buttons share a second ButtonGroup, with the client group
   * button selected by default in initComponents.
   */
  private JRadioButton cGroupRButton;
  private JRadioButton cServerRButton;
  private JRadioButton cClientGroupRButton;
  
  public ImportSAVPanel(DMWizard wizard) {
    super(wizard);
    setupPanel();
  }
  
  /**
   * Get the selected client manage level (manage by server or group)
   * @return 1 when managed by server, 2 when managed by group
   */
  public int getClientManageLevel() {
    // Only the parent server button maps to 1; the client group and server group buttons both fall
    // through to 2, so the default selection yields 2.
    if (cServerRButton.isSelected()) {
      //by server
      return 1;
    } else {
      //by group
      return 2;
    }
  }
  
  /**
   * Get if the server is enabled for server management
   * @return true if enabled
   */
  public boolean getServerManageLevel() {
    // True means the parent server button is chosen, which panelHiddenOnNext turns into server
    // policy option 1; the server group button gives false and option 0.
    return serverRButton.isSelected();
  }
  public int getPrevIndex() {
    if (getWizard().isSBProduct())
      return 0;
    else
      return 0;
  }
  
  public int getNextIndex() {
    return 3;
  }
  
  public boolean valuesValid() {
    return true;
  }
  
  public boolean panelHiddenOnNext() {
    // Settings are written only when getMode() returns false; with mode true the page leaves the
    // migrate settings untouched but still returns true so the wizard moves on.
    if (!getWizard().getMode()) {
      if (getServerManageLevel()) {
        getWizard().getConfiguration().getMigrateSettings().setServerPolicyOption(1);
      } else {
        getWizard().getConfiguration().getMigrateSettings().setServerPolicyOption(0);
      }
      // The client option is the raw result of getClientManageLevel, so it is 1 or 2 and never 0.
      getWizard().getConfiguration().getMigrateSettings().setClientPolicyOption(getClientManageLevel());
    }
    return true;
  }

  private void initComponents() {
    groupRButton = new JRadioButton(ConfigUtil.getRes("serverGroup"));
    serverRButton = new JRadioButton(ConfigUtil.getRes("parentServer"));
    ButtonGroup bg = new ButtonGroup();
    bg.add(groupRButton);
    bg.add(serverRButton);
    groupRButton.setSelected(true);
    
    cGroupRButton = new JRadioButton(ConfigUtil.getRes("serverGroup"));
    cServerRButton = new JRadioButton(ConfigUtil.getRes("parentServer"));
    cClientGroupRButton = new JRadioButton(ConfigUtil.getRes("clientGroup"));
    bg = new ButtonGroup();
    bg.add(cGroupRButton);
    bg.add(cServerRButton);
    bg.add(cClientGroupRButton);

    // With these defaults, a page left without any clicks reports server policy option 0 and
    // client option 2.
    cClientGroupRButton.setSelected(true);
  }
  
  private void setupPanel() {
    initComponents();
    setLayout(new BorderLayout());

    JTextArea jta = ConfigUtil.getDisplayArea();
    jta.setRows(4);
    jta.setText(ConfigUtil.getRes("importDesc"));

    JPanel serverPanel = new JPanel(new GridBagLayout());
    serverPanel.setBorder(BorderFactory.createTitledBorder(ConfigUtil.getRes("savServerPolicySettingsTitle")));
    serverPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

    JPanel clientPanel = new JPanel(new GridBagLayout());
    clientPanel.setBorder(BorderFactory.createTitledBorder(ConfigUtil.getRes("savClientPolicySettingsTitle")));
    clientPanel.setBackground(MainFrame.CONFIG_BG_COLOR);

    // Each section stacks its label at gridy 0 and its buttons below. Gridwidth 0 is
    // GridBagConstraints.REMAINDER, so every component ends its row and spans the full width. The
    // buttons get a 25-pixel left inset against 15 for the label, which indents them under it.
    serverPanel.add(new JLabel(ConfigUtil.getRes("savServerPolicyLocation")), 
        new GridBagConstraints(0,0,0,1,1.0,1.0,GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,new Insets(0,15,2,2),0,0));   
    serverPanel.add(groupRButton,
        new GridBagConstraints(0,1,0,1,1.0,1.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(0,25,0,0),0,0));
    serverPanel.add(serverRButton,
        new GridBagConstraints(0,2,0,1,1.0,1.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(0,25,0,0),0,0));

    clientPanel.add(new JLabel(ConfigUtil.getRes("savClientPolicyLocation")), 
        new GridBagConstraints(0,0,0,1,1.0,1.0,GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,new Insets(2,15,2,2),0,0));

    clientPanel.add(cClientGroupRButton,
        new GridBagConstraints(0,1,0,1,1.0,1.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(0,25,0,0),0,0));
    clientPanel.add(cServerRButton,
        new GridBagConstraints(0,2,0,1,1.0,1.0,GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,new Insets(0,25,0,0),0,0));
    
    JPanel panel = new JPanel(new GridBagLayout());
    panel.add(jta, 
        new GridBagConstraints(0,0,0,1,1.0,1.0,GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    panel.add(serverPanel,
        new GridBagConstraints(0,1,0,1,1.0,1.0,GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL,new Insets(0,0,0,10),0,0));
    panel.add(clientPanel, 
        new GridBagConstraints(0,2,0,1,1.0,1.0,GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL,new Insets(20,0,0,10),0,0));
    
    // The stacked panel sits in the NORTH of a BorderLayout wrapper so it keeps its preferred
    // height instead of stretching to fill the page.
    JPanel result = new JPanel(new BorderLayout());
    result.add(panel,BorderLayout.NORTH);
    panel.setBackground(MainFrame.CONFIG_BG_COLOR);
    result.setBackground(MainFrame.CONFIG_BG_COLOR);

    setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
    add(ConfigUtil.getBigLabel(ConfigUtil.getRes("savTitle")), BorderLayout.NORTH);
    add(result, BorderLayout.CENTER);
  }

  public boolean configure() {
    return true;
  }
}
