/*
 * Wizard page offering a choice between a simple and a managed mode, with simple preselected. The
 * choice decides the next page: index 6 for simple and 8 for managed, while back always leads to
 * index 3.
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

public class ManageSAVPanel extends DMWizardPanel {
  private static final long serialVersionUID = 1L;

  private JRadioButton simpleRButton;
  private JRadioButton manageRButton;

  public ManageSAVPanel(DMWizard wizard) {    
    super(wizard);
    setupPanel();
  }

  private void initComponents() {
    simpleRButton = new JRadioButton(ConfigUtil.getRes("simpleSAV"));
    manageRButton = new JRadioButton(ConfigUtil.getRes("manageSAV"));
    ButtonGroup bg = new ButtonGroup();
    bg.add(simpleRButton);
    bg.add(manageRButton);
    simpleRButton.setSelected(true);
  }
  
  private void setupPanel() {
    initComponents();
    setLayout(new BorderLayout());

    JPanel p = new JPanel(new GridBagLayout());
    // One constraints object is reused for every row; GridBagLayout copies the constraints on add,
    // so changing gridy and insets afterwards does not move components already added.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    
    // Rows start at gridy 1; the 25-pixel top inset on the label sets the gap below the title.
    c.insets = new Insets(25, 5, 0, 0);
    c.gridx = 0;  c.gridy = 1;
    p.add(new JLabel(ConfigUtil.getRes("manageOptions")), c);
    c.insets = new Insets(5, 5, 0, 0);
    c.gridx = 0;  c.gridy = 2;
    p.add(simpleRButton, c);
    c.insets = new Insets(0, 5, 0, 0);
    c.gridx = 0;  c.gridy = 3;
    p.add(manageRButton, c);

    JPanel result = new JPanel(new BorderLayout());
    // WEST placement keeps the grid at its preferred width against the left edge instead of
    // stretching it across the page.
    result.add(p, BorderLayout.WEST);
    p.setBackground(MainFrame.CONFIG_BG_COLOR);
    result.setBackground(MainFrame.CONFIG_BG_COLOR);

    setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
    add(ConfigUtil.getBigLabel(ConfigUtil.getRes("manageSAVTitle")), BorderLayout.NORTH);
    add(result, BorderLayout.CENTER);
    
  }

  public boolean getSimpleSAVMode() {
    return simpleRButton.isSelected();
  }

  public int getNextIndex() {
    if(getSimpleSAVMode())
      return 6;
    else
      return 8;
  }

  public int getPrevIndex() {
    return 3;
  }
  
  public boolean configure() {
    return true;
  }

}
