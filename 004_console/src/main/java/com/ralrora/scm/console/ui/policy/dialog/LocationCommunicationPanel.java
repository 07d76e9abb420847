/*
 * A Swing panel for picking, for the location held by LocationHandler, a server-list site, push or
 * pull mode, and a heartbeat interval. The constructor builds the heading and grid, and fills the
 * site combo box from ServerListPool. isValidData copies the group's current communication policy
 * and applies the form values to that copy. LocationHandler receives the copy only when every step
 * succeeds. A ConsoleException while loading or validating shows an error dialog and sends the
 * main frame back to its login panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LocationCommunicationPanel extends JPanel {
    private String title;

    private JLabel headingLbl = new JLabel();

    private JPanel headrPanel = new JPanel();
    
    private JLabel label1 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.howToCommunicateWithManagementServer"));

    private JLabel label2 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.theGroupIsOnSite"));

    private ServerListPool pool;
    
    private JComboBox siteCmBox = new JComboBox();
    
    private JRadioButton pushModeRdBtn = new JRadioButton(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.pushMode"));
    
    private JRadioButton pullModeRdBtn = new JRadioButton(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.pullMode"));
    
    private JLabel label3 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.agentWillKeepOnConnectionToPolicyManager"));

    private JLabel label4 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.heartbeatFrequency"));

    /**
     * The order must match UNITVALUE, because isValidData uses the selected index of timeUnitCmBox
     * to look up UNITVALUE.
     */
    private static final String[] TIMEUNIT = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.hours"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.minutes"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.seconds") };

    /**
     * Seconds per unit for each TIMEUNIT entry: hours, minutes and seconds.
     */
    private static final int[] UNITVALUE = { 3600, 60, 1 };

    JComboBox timeUnitCmBox = new JComboBox(TIMEUNIT);

    JTextField heartbeatField = new JTextField(10);

    public LocationCommunicationPanel() {
        initPanel();
    }
    private void initPanel(){
        this.setLayout(new GridBagLayout());
        headingLbl.setFont(new Font("Dialog", Font.BOLD, 18));
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
        // The first heading uses the full location name; only updateTitle shortens it.
        Object[] args = {LocationHandler.getInstance().getLocName()};
        title = MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.communicationFor0"), args);
        headingLbl.setText(title);
        headrPanel.setLayout(new BorderLayout());
        headrPanel.setBackground(new Color(55, 65, 165));
        headrPanel.add(headingLbl, BorderLayout.WEST);
        this.add(headrPanel, this.getGridBagConstaint(0, 0));
        this.add(label1, this.getGridBagConstaint(0, 1));
        
        this.add(label2, this.getGridBagConstaint(0, 2));

        // If loading the pool fails, setData shows the error and returns with siteCmBox empty, and
        // initPanel still adds the remaining components.
        setData();
 
        // Any text Long.parseLong cannot read reaches the generic catch in isValidData, which
        // returns false without a dialog.
        NumberPlainDocument numericDoc = new NumberPlainDocument();
        heartbeatField.setDocument(numericDoc);
        heartbeatField.setHorizontalAlignment(JTextField.RIGHT);
        this.add(siteCmBox, this.getGridBagConstaint(0, 3));
        this.add(pushModeRdBtn, this.getGridBagConstaint(0, 4));
        this.add(label3, this.getGridBagConstaint(0, 5));
        this.add(pullModeRdBtn, this.getGridBagConstaint(0, 6));
        this.add(label4, this.getGridBagConstaint(0, 7));
        this.add(heartbeatField, this.getGridBagConstaint(0, 8));
        this.add(timeUnitCmBox, this.getGridBagConstaint(1, 8));
        ButtonGroup btnGrp = new ButtonGroup();
        btnGrp.add(pushModeRdBtn);
        btnGrp.add(pullModeRdBtn);
        // The ButtonGroup makes the two buttons exclusive, so isValidData treats anything that is
        // not push as pull.
        pushModeRdBtn.setSelected(true);

    }
    /**
     * Appends every ObjInfoObject from the pool in array order; nothing is cleared first, so each
     * call adds the entries again.
     */
    protected void setData() {
        try {
            pool = ServerListPool.getServerListPool();

            ObjInfoObject[] infoArray = pool.getInfoObjectList();
            for (int i = 0; i < infoArray.length; i++) {
                siteCmBox.addItem(infoArray[i]);
            }
        } catch (ConsoleException re) {
            JOptionPane.showMessageDialog(this, re.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            // After the error dialog, the main frame returns to the login panel.
            Manager.frame.showLoginPanel();
            return;
        } 
    }
    /**
     * Rebuilds the heading from the current location name; unlike initPanel, it shortens long
     * names.
     */
    public void updateTitle(){
        String groupName = LocationHandler.getInstance().getLocName();
        // shorten long names so the heading fits
        if (groupName.length() > 16) {
            groupName = groupName.substring(0, 13) + "...";
        }
        Object[] args = {groupName};
        title = MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.communicationFor0"), args);
        headingLbl.setText(title);
        // Reapplies the look and feel to the label after its text changes.
        headingLbl.updateUI();
    }
    /**
     * Builds a new communication object from the form and stores it in LocationHandler only when
     * everything succeeds; on any failure it returns false and the stored object stays unchanged.
     */
    public boolean isValidData() {
        CommunicationObject communicationObj = null;
        try {

            // Starts from the current group's policy, so settings the form does not show are
            // carried over into the result.
            CommunicationObject tempObj = PolicyHandler.getGroupPolicyByGroup(
                    LocationHandler.getInstance().getGroupObj())
                    .getCommunicationObject().getClone();
            WashIDHandler wash = new WashIDHandler();
            // A fresh, empty map is passed to duplicateObject on every call.
            HashMap washMap = new HashMap();
            Communication clonedComObj = (Communication) wash.duplicateObject(
                    tempObj.getCommunication(), washMap);
            // Wraps the duplicated Communication again, so the setters below change only this
            // copy.
            tempObj = new CommunicationObject(clonedComObj);
            
            if (pushModeRdBtn.isSelected()) {
                // Mode 0 stands for push and 1 for pull.
                tempObj.setMode(0);
            } else {
                tempObj.setMode(1);
            }
            String hbInterval = heartbeatField.getText().trim();
            // Checked after trim, so input of only spaces is also rejected with a message.
            if (hbInterval.length() == 0) {
                JOptionPane.showMessageDialog(Manager.frame, MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.heartbeatFieldCnnotBeBlank"), MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            long hb = Long.parseLong(hbInterval);
            // The combo box built from the array starts with its first entry selected, so hours is
            // used unless the user picks another unit.
            int index = timeUnitCmBox.getSelectedIndex();
            // The interval is stored in seconds; for example, "2" with minutes selected (index 1)
            // gives 2 * 60 = 120.
            tempObj.setHeartbeat(hb * UNITVALUE[index]);
            tempObj.setServerList(PolicyHelper
                    .getServerListObject((ObjInfoObject) siteCmBox.getSelectedItem()));

            communicationObj = tempObj;
        } catch (ConsoleException re) {
            JOptionPane.showMessageDialog(Manager.frame, re.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationCommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Reached only after the try block has finished, so communicationObj is set by this point.
        LocationHandler.getInstance().setCommunicationObject(communicationObj);

        return true;
    }

    /**
     * Every cell is anchored west, fills both directions, and has insets of 10 on top and 2 on the
     * other sides unless a case below changes them.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        int left = 2;
        int right = 2;
        int top = 10;
        int bottom = 2;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.fill =GridBagConstraints.BOTH;
        // The heading cell (0,0) spans the rest of its row, has no top inset, and is the only cell
        // given horizontal weight.
        if ( x == 0 && y == 0 ) {
            top = 0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.5d;
            
        }
        // Indents the site box, the push-mode description, the heartbeat label and the heartbeat
        // field by 25 pixels.
        if ((x == 0) && (y == 3 || y == 5 || y == 7 || y == 8)) {
            left = 25;
        }
        gbc.insets = new Insets(top, left, bottom, right);
        return gbc;
    }


}
