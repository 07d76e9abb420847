/*
 * Builds a Swing panel where the user picks one of three agent modes with radio buttons, each
 * followed by a description, below a top banner with a title. The getters create each component
 * once. initPanel places them on a GridBagLayout using constraints from getGridBagConstaint and
 * joins the buttons in one group. isValidData maps the selected button to an integer mode and
 * writes it into the location object held by LocationHandler.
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

public class AgentModePanel extends JPanel {

    private static final MessageResources MSGRES =
        MessageResources.getInstance();
    private static final String POLICYDIALOG = 
        "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    /**
     * The text is looked up when the field is initialized, before the constructor body runs. The
     * label sits at row 1 with its own constraints instead of those from getGridBagConstaint.
     */
    private DescriptionTextArea label1 = new DescriptionTextArea(
        MSGRES.getString(POLICYDIALOG, "AgentModePanel.selectTheModeForAgents"));
    /**
     * Filled only inside isValidData, from the location object it reads there.
     */
    private UserInterfaceObject uiObj = null;
    private JRadioButton clientRdBtn = null;
    private JTextArea jTextArea = null;
    private JRadioButton powerRdBtn = null;
    private JTextArea jTextField = null;
    private JRadioButton serverRdBtn = null;
    private JTextArea jTextField1 = null;

    /**
     * This is the default constructor
     */
    public AgentModePanel() {
        super();
        // Must run during construction: isValidData reads the radio button fields directly, and
        // only initPanel creates them through their getters.
        initPanel();
    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initPanel() {
        // Create the top panel
        JPanel topPanel = UIUtilities.getTopBannerWithLogo(
            MSGRES.getString(POLICYDIALOG, "AgentModePanel.title"),
            MSGRES.getString(POLICYDIALOG, "AgentModePanel.titleDesc"));

        // Create the main panel
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // Pads the grid by 10 pixels at top and bottom and 80 at left and right.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

        mainPanel.add(label1,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));

        // Rows 2 to 7 alternate button and description. getGridBagConstaint gives rows 3, 5 and 7
        // a left inset of 30, so each description is indented under its button.
        mainPanel.add(getClientRdBtn(), getGridBagConstaint(0, 2));
        mainPanel.add(getJTextArea(), getGridBagConstaint(0, 3));
        mainPanel.add(getPowerRdBtn(), getGridBagConstaint(0, 4));
        mainPanel.add(getJTextField(), getGridBagConstaint(0, 5));
        mainPanel.add(getServerRdBtn(), getGridBagConstaint(0, 6));
        mainPanel.add(getJTextField1(), getGridBagConstaint(0, 7));

        // Grouping makes the buttons exclusive, so selecting one clears the others. Because server
        // control starts selected, exactly one stays selected.
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(clientRdBtn);
        radioGroup.add(serverRdBtn);
        radioGroup.add(powerRdBtn);
        
    
        setLayout(new VerticalFlowLayout(0, 0));
        add(topPanel);
        add(mainPanel);
    }

    /**
     * This method initializes clientRdBtn
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getClientRdBtn() {
        // Creates the button on the first call and returns the same instance afterwards. initPanel
        // relies on this to fill the field that the button group and isValidData use.
        if (clientRdBtn == null) {
            clientRdBtn = new JRadioButton();
            clientRdBtn.setText(MSGRES.getString(POLICYDIALOG, "AgentModePanel.client"));
        }
        return clientRdBtn;
    }

    /**
     * This method initializes jTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextArea() {
        if (jTextArea == null) {
            jTextArea = new DescriptionTextArea();
            jTextArea.setText(MSGRES.getString(POLICYDIALOG,
                "AgentModePanel.provideTheUsersControl"));
        }
        return jTextArea;
    }

    /**
     * This method initializes powerRdBtn
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getPowerRdBtn() {
        if (powerRdBtn == null) {
            powerRdBtn = new JRadioButton();
            powerRdBtn.setText(
                MSGRES.getString(POLICYDIALOG, "AgentModePanel.powerUser"));
        }
        return powerRdBtn;
    }

    /**
     * This method initializes jTextField
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextField() {
        if (jTextField == null) {
            jTextField = new DescriptionTextArea();
            jTextField.setText(MSGRES.getString(POLICYDIALOG,
                "AgentModePanel.providesTheUserControlOfSelectedSecuritySettings"));
        }
        return jTextField;
    }

    /**
     * This method initializes serverRdBtn
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getServerRdBtn() {
        if (serverRdBtn == null) {
            serverRdBtn = new JRadioButton();
            // Server control is the preselected default, so if the user changes nothing,
            // isValidData stores mode 1.
            serverRdBtn.setSelected(true);
            serverRdBtn.setText(MSGRES.getString(POLICYDIALOG,
                "AgentModePanel.serverControl"));
        }
        return serverRdBtn;
    }

    /**
     * This method initializes jTextField1
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextField1() {
        if (jTextField1 == null) {
            jTextField1 = new DescriptionTextArea();
            // These bounds are recalculated when GridBagLayout lays out the panel.
            jTextField1.setBounds(33, 316, 408, 60);
            jTextField1.setText(MSGRES.getString(POLICYDIALOG,
                "AgentModePanel.serverControlDesc"));
        }
        return jTextField1;
    }

    /**
     * Always returns true. Its real work is storing the chosen mode. It needs LocationHandler to
     * hold a location object that has a user interface object, because neither is checked for
     * null.
     */
    public boolean isValidData() {
        LocationObject locObj = LocationHandler.getInstance().getLocObj();
        uiObj = locObj.getUserInterfaceObject();

        // Mode: 0 = client, 1 = server control, 2 = power user
        int mode = 1;

        // Only client and power user are tested. The initial value 1 stands for server control.
        if (clientRdBtn.isSelected()) {
            mode = 0;
        } else if (powerRdBtn.isSelected()) {
            mode = 2;
        }

        // Puts the updated user interface object back into the location object, and that back into
        // the handler.
        uiObj.setMode(mode);
        locObj.setUserInterface(uiObj);
        LocationHandler.getInstance().setLocObj(locObj);

        return true;
    }

    /**
     * Builds constraints for one grid cell. For y=2 the insets are top 10, left 8, bottom 2, right
     * 2. For y=3 they are top 0, left 30, bottom 2, right 2.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        int rIndent = 2;
        int tIndent = 10;
        int bIndent = 2;
        int lIndent = 8;
        // A gridwidth of -1 is GridBagConstraints.RELATIVE, and BOTH stretches the component
        // across its cell in both directions.
        gridBagConstraints.gridwidth = -1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        // For cell (0,0) the component spans the rest of the row (gridwidth 0 is REMAINDER), takes
        // half the extra width, and gets a smaller left inset with no top inset.
        if ((x == 0) && (y == 0)) {
            lIndent = 2;
            tIndent = 0;
            gridBagConstraints.weightx = 0.5;
            gridBagConstraints.gridwidth = 0;
        }

        // These are the description rows: they get no top gap, so each description sits right
        // under its button.
        if ((y == 3) || (y == 5) || (y == 7)) {
            lIndent = 30;
            tIndent = 0;
        }

        gridBagConstraints.insets = new Insets(tIndent, lIndent, bIndent,
                rIndent);

        return gridBagConstraints;
    }

}
