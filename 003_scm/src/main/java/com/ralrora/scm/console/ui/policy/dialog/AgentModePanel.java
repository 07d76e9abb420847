/*
 * Builds a settings page where the user picks one of three agent modes, then writes that choice
 * into the shared location object. The constructor stacks a logo header above a grid of three
 * radio buttons, each followed by a description area. The buttons share one group, so only one can
 * be on, and the server button starts selected. isValidData later reads which button is on, turns
 * it into an integer mode and stores it back through the LocationHandler singleton. Every control
 * is created during construction, so isValidData can be called at any time after that.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class AgentModePanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * All text on this page is looked up through this shared instance, in the bundle named by
     * POLICYDIALOG.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
 
    private DescriptionTextArea label1 = new DescriptionTextArea(MSGRES.getString(POLICYDIALOG, "AgentModePanel.selectTheModeForAgents"));

    /**
     * Set only inside isValidData, from the location object current at that moment.
     */
    private UserInterfaceObject uiObj = null;

    private JRadioButton clientRdBtn = null;
    private JTextArea jTextArea = null;
    private JRadioButton powerRdBtn = null;
    private JTextArea jTextField = null;
    private JRadioButton serverRdBtn = null;
    private JTextArea jTextField1 = null;
    
    public AgentModePanel() {
        initPanel();
    }
    
    private void initPanel() {
        String title = MSGRES.getString(POLICYDIALOG, "AgentModePanel.title");
        String content = MSGRES.getString(POLICYDIALOG, "AgentModePanel.titleDesc");
        JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title,content);
        JPanel panel = new JPanel(new GridBagLayout());

        // The wide 80-pixel left and right margins keep the option column narrow within the page.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
        
        // The intro text sits in row 1 with weightx 1 and horizontal fill, so it stretches across
        // the grid width; rows 2 to 7 below it hold the three button-and-description pairs.
        panel.add(label1, new GridBagConstraints(0, 1, 1, 1, 1,0, 
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL, 
                                                new Insets(10,0,0,0),0,0));
        
        panel.add(getClientRdBtn(), getGridBagConstaint(0, 2));
        panel.add(getJTextArea(), getGridBagConstaint(0, 3));
        
        panel.add(getPowerRdBtn(), getGridBagConstaint(0, 4));
        panel.add(getJTextField(), getGridBagConstaint(0, 5));
        
        panel.add(getServerRdBtn(), getGridBagConstaint(0, 6));
        panel.add(getJTextField1(), getGridBagConstaint(0, 7));
        
        // The group makes the buttons mutually exclusive. The order they are added here does not
        // affect display order, which comes from their gridy rows.
        ButtonGroup group = new ButtonGroup();
        group.add(clientRdBtn);
        group.add(serverRdBtn);
        group.add(powerRdBtn);

        // The header panel is added before the option grid, so it sits above it.
        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(panel);
    }
    
    /**
     * Each getter creates its control on the first call and returns the same instance after that;
     * initPanel makes that first call.
     */
    private JRadioButton getClientRdBtn() {
        if(clientRdBtn==null) {
            clientRdBtn = new JRadioButton();
            clientRdBtn.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.client"));
        }
        
        return clientRdBtn;
    }
    
    private JTextArea getJTextArea() {
        if(jTextArea==null) {
            jTextArea = new DescriptionTextArea();
            jTextArea.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.provideTheUsersControl"));
        }
        
        return jTextArea;
    }


    private JRadioButton getPowerRdBtn() {
        if(powerRdBtn==null) {
            powerRdBtn = new JRadioButton();
            powerRdBtn.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.powerUser"));
        }
        
        return powerRdBtn;
    }

    private JTextArea getJTextField() {
        if(jTextField==null) {
            jTextField = new DescriptionTextArea();
            jTextField.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.providesTheUserControlOfSelectedSecuritySettings"));
        }
        
        return jTextField;
    }
    private JRadioButton getServerRdBtn() {
        if(serverRdBtn==null) {
            serverRdBtn = new JRadioButton();
            // Server control is the default mode, so a page left untouched saves mode 1.
            serverRdBtn.setSelected(true);
            serverRdBtn.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.serverControl"));
        }
        
        return serverRdBtn;
    }

    private JTextArea getJTextField1() {
        if(jTextField1==null) {
            jTextField1 = new DescriptionTextArea();
            jTextField1.setBounds(33, 316, 408, 60);
            jTextField1.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.serverControlDesc"));
        }
        
        return jTextField1;
    }
    
    /**
     * Maps the selection to a mode: client gives 0, power user gives 2, and anything else, meaning
     * the server button, leaves the default 1. It always returns true and never rejects the input.
     */
    public boolean isValidData() {
        // Reads the location object from the singleton, updates the mode on its user interface
        // object, then sets both back so the change is held by LocationHandler.
        LocationObject locObj = LocationHandler.getInstance().getLocObj();
        uiObj = locObj.getUserInterfaceObject();
        
        int mode = 1;
        
        if(clientRdBtn.isSelected())
            mode = 0;
        else if(powerRdBtn.isSelected())
            mode = 2;

        uiObj.setMode(mode);
        locObj.setUserInterface(uiObj);
        LocationHandler.getInstance().setLocObj(locObj);
        
        return true;

    }
    
    /**
     * Builds the constraints for one option row. The defaults are west anchor, BOTH fill, RELATIVE
     * width and insets of top 10, left 8, bottom 2, right 2. Rows 3, 5 and 7 hold the description
     * areas, so they get left 30 and top 0: each one indents under its button and sits right below
     * it. For example, (0,4) gives Insets(10,8,2,2), while (0,5) gives Insets(0,30,2,2).
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
        GridBagConstraints cons = new GridBagConstraints();
        
        cons.gridx = x;
        cons.gridy = y;
        cons.anchor = GridBagConstraints.WEST;
        int left = 8;
        int right = 2;
        int top = 10;
        int bottom = 2;
        cons.gridwidth = GridBagConstraints.RELATIVE;
        cons.fill = GridBagConstraints.BOTH;
        
        if(x==0 && y==0) {
            top = 0;
            left = 2;
            cons.weightx = 0.5;
            cons.gridwidth = GridBagConstraints.REMAINDER;
        }
        
        if(y==3 || y==5 || y==7)  {
            left = 30;
            top = 0;
        }
        
        
        cons.insets = new Insets(top, left, bottom, right);
        return cons;
    }
}
