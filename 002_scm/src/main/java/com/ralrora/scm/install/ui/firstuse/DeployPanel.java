/*
 * Step showing three localized description texts above two mutually exclusive radio buttons, all
 * built once in the constructor; the wizard reads the choice through getLaunchRemote and
 * getLaunchConsole.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class DeployPanel extends DMWizardPanel
{
  private static final long serialVersionUID = 1L;
  
  private JTextArea descArea;
  private JTextArea descArea2;
  private JTextArea descArea3;
  /**
   * Both buttons share a ButtonGroup, so after construction exactly one of them is selected.
   */
  private JRadioButton remoteBox;
  private JRadioButton consoleBox;

  public DeployPanel(DMWizard wizard)
  {
    super(wizard);
    setupPanel();
  }

  /**
   * Valid after construction, because setupPanel creates the buttons there.
   */
  public boolean getLaunchRemote()
  {
    return remoteBox.isSelected();
  }

  public boolean getLaunchConsole()
  {
    return consoleBox.isSelected();
  }

  public int getPrevIndex()
  {
    return 9;
  }

  public int getNextIndex()
  {
    return 10;
  }

  private void initComponents()
  {
    remoteBox = new JRadioButton(ConfigUtil.getRes("launchRemote"));
    consoleBox = new JRadioButton(ConfigUtil.getRes("finishPanelOptNo"));

    ButtonGroup bg = new ButtonGroup();
    bg.add(remoteBox);
    bg.add(consoleBox);
    // The remote option is the default choice.
    remoteBox.setSelected(true);

    descArea = ConfigUtil.getDisplayArea();
    descArea2 = ConfigUtil.getDisplayArea();
    descArea3 = ConfigUtil.getDisplayArea();

    descArea.setText(ConfigUtil.getRes("finishPanelDesc"));
    descArea2.setText(ConfigUtil.getRes("finishPanelDesc2"));
    descArea3.setText(ConfigUtil.getRes("finishPanelOptLabelText"));
  }

  private void setupPanel()
  {
    initComponents();
    setLayout(new BorderLayout());

    JPanel p = new JPanel(new GridBagLayout());

    // The three text rows each get weighty 1.0 and the options row 0.0; because the grid sits in
    // NORTH of its wrapper, it keeps its preferred height.
    p.add(descArea,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,new Insets(10,0,0,0),0,0));

    p.add(descArea2,new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,new Insets(20,0,0,0),0,0));
    
    p.add(descArea3,new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,new Insets(20,0,0,0),0,0));

    JPanel optionsPanel = new JPanel(new GridBagLayout());
    optionsPanel.add(remoteBox,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,new Insets(0,20,0,0),0,0));

    optionsPanel.add(consoleBox,new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,new Insets(0,20,0,0),0,0));

    p.add(optionsPanel,new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL,new Insets(10,0,0,0),0,0));


    JPanel result = new JPanel(new BorderLayout());
    result.add(p,BorderLayout.NORTH);

    setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
    add(ConfigUtil.getBigLabel(ConfigUtil.getRes("deployTitle")), BorderLayout.NORTH);
    add(result, BorderLayout.CENTER);
  }


  /**
   * No data is loaded, so configuring this step always succeeds.
   */
  public boolean configure()
  {
    boolean done=true;
    
    return done;
  }
}
