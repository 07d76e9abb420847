/*
 * Builds a dialog panel that collects a location's communication settings: the site whose server
 * list is used, push or pull mode, and a heartbeat interval. The constructor lays out the form and
 * fills the site combo box from ServerListPool through setData. updateTitle refreshes the heading
 * from LocationHandler's current location name. isValidData reads the group stored in
 * LocationHandler, copies that group's policy communication object, applies the form values to the
 * copy, and hands it back to LocationHandler only when every step succeeds. Each failure path
 * returns false, and a ConsoleException also switches the main frame to the login panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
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
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class LocationCommunicationPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Heading text, built from the location name held by LocationHandler and rebuilt by
     * updateTitle.
     */
    private String title;

    private final JLabel headingLbl = new JLabel();

    private final JPanel headrPanel = new JPanel();

    private final JLabel label1 = new JLabel(MessageResources.getInstance()
	    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
		    "LocationCommunicationPanel.howToCommunicateWithManagementServer"));

    private final JLabel label2 = new JLabel(MessageResources.getInstance()
	    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
		    "LocationCommunicationPanel.theGroupIsOnSite"));

    /**
     * Cached by setData; it stays null if fetching the pool throws a ConsoleException.
     */
    private ServerListPool pool;

    private final JComboBox<ObjInfoObject> siteCmBox = new JComboBox<>();

    private final JRadioButton pushModeRdBtn = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LocationCommunicationPanel.pushMode"));

    private final JRadioButton pullModeRdBtn = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LocationCommunicationPanel.pullMode"));

    private final JLabel label3 = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LocationCommunicationPanel.agentWillKeepOnConnectionToPolicyManager"));

    private final JLabel label4 = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LocationCommunicationPanel.heartbeatFrequency"));

    private static final String[] TIMEUNIT = { MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "LocationCommunicationPanel.hours"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LocationCommunicationPanel.minutes"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "LocationCommunicationPanel.seconds") };

    /**
     * Seconds per entry of TIMEUNIT, index for index (hours, minutes, seconds), so reordering one
     * array requires reordering the other.
     */
    private static final int[] UNITVALUE = { 60 * 60, 60, 1 };

    JComboBox<String> timeUnitCmBox = new JComboBox<>(TIMEUNIT);

    /**
     * Heartbeat count in the unit chosen in timeUnitCmBox; isValidData multiplies the two to get
     * seconds.
     */
    JTextField heartbeatField = new JTextField(10);

    public LocationCommunicationPanel() {
        super();
        initPanel();
    }

    // Initializes this panel.
    private void initPanel() {
        setLayout(new GridBagLayout());
        headingLbl.setFont(new Font(CustomLookAndFeel.getDialogFontName(),
                Font.BOLD, CustomLookAndFeel.getDialogBoldFontSize() + 6));
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);

        // The initial heading uses the full location name, unlike updateTitle, which shortens long
        // names.
        Object[] obj = { LocationHandler.getInstance().getLocName() };
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LocationCommunicationPanel.communicationFor0");
        title = MessageFormat.format(str, obj);
        headingLbl.setText(title);
        headrPanel.setLayout(new BorderLayout());
        headrPanel.setBackground(new Color(55, 65, 165));
        headrPanel.add(headingLbl, BorderLayout.WEST);

        add(headrPanel, getGridBagConstaint(0, 0));
        add(label1, getGridBagConstaint(0, 1));
        add(label2, getGridBagConstaint(0, 2));
        
        // Fills the site combo box before it is added to the layout; a ConsoleException here shows
        // its dialog while the panel is still being built.
        setData();
        
        
        {
            // The field's document is replaced with a NumberPlainDocument before the field is laid
            // out; isValidData later passes its text straight to Long.parseLong.
            NumberPlainDocument numDoc = new NumberPlainDocument();
            heartbeatField.setDocument(numDoc);
            heartbeatField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        
        add(siteCmBox, getGridBagConstaint(0, 3));
        add(pushModeRdBtn, getGridBagConstaint(0, 4));
        add(label3, getGridBagConstaint(0, 5));
        add(pullModeRdBtn, getGridBagConstaint(0, 6));
        add(label4, getGridBagConstaint(0, 7));
        add(heartbeatField, getGridBagConstaint(0, 8));
        add(timeUnitCmBox, getGridBagConstaint(1, 8));

        {
            ButtonGroup group = new ButtonGroup();
            group.add(pushModeRdBtn);
            group.add(pullModeRdBtn);
            // Push is the default mode; the ButtonGroup keeps exactly one of the two modes
            // selected from then on.
            pushModeRdBtn.setSelected(true);
        }
    }

    /**
     * Adds one combo entry per ObjInfoObject from the server list pool, in pool order; an empty
     * list leaves the combo box empty.
     */
    protected void setData() {
        try {
            pool = ServerListPool.getServerListPool();
            ObjInfoObject[] objInfo = pool.getInfoObjectList();
            for (int i = 0; i < objInfo.length; i++) {
	        siteCmBox.addItem(objInfo[i]);
	    }
        } catch (ConsoleException ex) {
            // This is reached during construction, so the dialog's parent is this panel rather
            // than the main frame.
            JOptionPane.showMessageDialog(this,
	                                  ex.getMessage(),
	                                  MessageResources.getInstance().getString(
	                                          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
	                                          "LocationCommunicationPanel.error"),
	                                  JOptionPane.ERROR_MESSAGE);
	    Manager.getFrame().showLoginPanel();
	}	    
    }

    /**
     * Names longer than 16 characters become their first 13 characters plus "...". For example, a
     * 20-character name becomes a 16-character heading value, while a name of exactly 16
     * characters is kept whole.
     */
    public void updateTitle() {
        String locName = LocationHandler.getInstance().getLocName();
        if (locName.length() > 16) {
            locName = locName.substring(0, 13) + "...";
        }
        Object[] obj = { locName };
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LocationCommunicationPanel.communicationFor0");
        title = MessageFormat.format(str, obj);
        headingLbl.setText(title);
        // Refreshes the label's look after its text changes.
        headingLbl.updateUI();
    }

    /**
     * Returns true only after storing the new communication object in LocationHandler. It relies
     * on the group already being set there, which LocationGroupPanel does on selection.
     */
    public boolean isValidData() {

	CommunicationObject newComObj = null;

	try {
	    GroupObject gpObj = 
		    LocationHandler.getInstance().getGroupObj();

            GroupPolicyObject gpPolicyObj = PolicyHandler
                    .getGroupPolicyByGroup(gpObj);

            CommunicationObject comObj = gpPolicyObj.getCommunicationObject();
            // The clone and the duplicate built from it are edited, so the group's stored policy
            // is not written through here.
            CommunicationObject newObj = comObj.getClone();

            WashIDHandler washer = new WashIDHandler();
            // Collects the top-level objects that duplicateObject creates; the map is not read
            // again in this method.
            Map<String, TopLevelObject> createdObj = new HashMap<>();
            
            Communication newCom = (Communication) washer.duplicateObject(
                    newObj.getCommunication(), createdObj);
            newComObj = new CommunicationObject(newCom);

            // Mode 0 stands for push and mode 1 for pull, following the radio buttons.
            if (pushModeRdBtn.isSelected()) {
                newComObj.setMode(0);
	    } else {
                newComObj.setMode(1);
	    }
	    
            // A blank field stops validation with its own message; nothing is stored and the login
            // panel is not shown.
            String strNumber = heartbeatField.getText().trim();
            if (strNumber.length() == 0) {
		JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "LocationCommunicationPanel.heartbeatFieldCnnotBeBlank"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "LocationCommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    // Text that does not parse, for example a number too large for a long, throws a
	    // NumberFormatException. It ends in the generic catch below, which returns false without a
	    // dialog.
	    long number = Long.parseLong(strNumber);
	    int idx = timeUnitCmBox.getSelectedIndex();
	    // Stored in seconds. For example, 5 with "minutes" at index 1 gives 5 * 60 = 300, and 2
	    // hours gives 7200.
	    newComObj.setHeartbeat(number * UNITVALUE[idx]);
	    
	    // Uses whichever site is selected; with an empty combo box this is null and is passed on
	    // as is.
	    ObjInfoObject objInfo = (ObjInfoObject)siteCmBox.getSelectedItem();
	    newComObj.setServerList(PolicyHelper.getServerListObject(objInfo));
	} catch (ConsoleException e) {
	    JOptionPane.showMessageDialog(Manager.getFrame(),
		                          e.getMessage(),
		                          MessageResources.getInstance().getString(
			                          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
						  "LocationCommunicationPanel.error"),
		                          JOptionPane.ERROR_MESSAGE);
	    // Treats a ConsoleException as a lost session: the frame returns to the login panel and
	    // the panel reports failure.
	    Manager.getFrame().showLoginPanel();
	    
	    return false;
        }

        catch (Exception ex) {
	    // Any other failure, including a bad number or a failed duplicate, is only printed; the
	    // caller sees false with no message.
	    ex.printStackTrace();
	    return false;
	}
	// Reached only when no exception occurred and the heartbeat was not blank.
	LocationHandler.getInstance().setCommunicationObject(newComObj);
	return true;
    }

    /**
     * Builds constraints for the panel's grid. Cells default to insets of top 10, left 2, bottom
     * 2, right 2, fill in both directions, and a width of RELATIVE.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
	GridBagConstraints cons = new GridBagConstraints();
	cons.gridx = x;
	cons.gridy = y;
	cons.anchor = GridBagConstraints.WEST;
        int left = 2, right = 2, top = 10, bottom = 2;
	cons.gridwidth = GridBagConstraints.RELATIVE;
	cons.fill = GridBagConstraints.BOTH;

	// The header at (0,0) spans the rest of the row, sits flush at the top and takes half the
	// extra width.
	if ((x == 0) && (y == 0)) {
	    top = 0;
	    cons.gridwidth = GridBagConstraints.REMAINDER;
	    cons.weightx = 0.5;
	}
	// Indents the site box, the push text, the heartbeat label and the heartbeat field under their
	// headings. For example, (0,8) gets insets (10, 25, 2, 2), while the unit box at (1,8) keeps
	// left 2.
	if ((x == 0) && (y == 3 || y == 5 || y == 7 || y == 8)) {
	    left = 25;
	}
	cons.insets = new Insets(top, left, bottom, right);
	return cons;
    }
}
