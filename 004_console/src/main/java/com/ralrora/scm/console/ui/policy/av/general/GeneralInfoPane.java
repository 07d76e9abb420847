/*
 * Panel for a set of general policy options. One titled section holds an alert choice, a 1-to-30
 * day spinner and a coexistence checkbox; a second holds a lockable home page address. The
 * constructor runs initGUI, which creates the labels and checkbox first and then builds both
 * sections, because the section builders add those components to their grids. setObject binds a
 * GeneralInfoObject and copies its values into the widgets, and save copies the widget values back
 * to that same object, trimming the address. Neither updatePanel nor saveData checks for a missing
 * object, so setObject must come before save.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class GeneralInfoPane extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * Order matters: the alert value is stored as the selected index, so entries 0, 1 and 2 map to
     * the stored values 0, 1 and 2. The strings are loaded once, when the class initialises.
     */
    private static final String[] ALERT_OPTIONS = new String[] {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.alertList.enable"),
            MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.alertList.disable"),
            MessageResources.getInstance().getString(
           	"com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.alertList.noAction") };

    private GeneralInfoObject generalInfoObj;

    private JLabel wscAlertLabel;

    private JLabel wscMsgLabel;

    private JLabel wscWarnLabel;

    private JLabel wscDayLabel;

    private final JCheckBox showIconCheckBox = new JCheckBox();

    private JComboBox<String> alertCmBox;

    private SpinnerNumberModel spinModel;

    private JCheckBox wscCoexistCheckBox;

    private JPanel wscPane;

    private JPanel listPane;

    private JPanel homepagePane;

    private JPanel homepageAddressPane;

    private JTextField homepageAddress;

    private LockCheckBox homepageLock;

    private final JButton changePasswdBtn = new JButton();

    /**
     * Builds all widgets right away; no values appear until setObject is called.
     */
    public GeneralInfoPane() {

        initGUI();
    }

    /**
     * Writes into the object from the last setObject call.
     */
    public void save() {

        saveData();
    }

    /**
     * Cached after the first build; the address row is its only content.
     */
    private JPanel getHomepagePane() {

        if (homepagePane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.label.homepage");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.label.homepageDesc");
            homepagePane = new AvTemplatePane(title, desc);
            homepagePane.add(getHomepageAddressPane());
        }
        return homepagePane;
    }

    private JPanel getHomepageAddressPane() {

        // The field and the lock are created only if absent, so existing instances are reused. The
        // field gets a RestrictedPlainDocument built with 234 in place of its default document,
        // and text set by updatePanel goes into that document.
        if (homepageAddressPane == null) {
            homepageAddressPane = new JPanel(new GridBagLayout());

            if (homepageAddress == null) {
                 homepageAddress = new JTextField(50);
        	homepageAddress.setDocument(new RestrictedPlainDocument(234));
            }
            if (homepageLock == null) {
                homepageLock = new LockCheckBox(
                        Boolean.FALSE.booleanValue());
                homepageLock.setSelectedIcon(AvConstants.lockIcon);
            }

            // The lock sits in column 0 at its preferred size. The address spans columns 1 to 3
            // with weightx 1.0 and horizontal fill, so it takes all the extra width in the row.
            GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                            0, 0, 0, 0), 0, 0);
            homepageAddressPane.add(homepageLock, c1);

            GridBagConstraints c2 = new GridBagConstraints(1, 0, 3, 1, 1.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0);
            homepageAddressPane.add(homepageAddress, c2);
        }
        return homepageAddressPane;
    }

    private JPanel getWscPane() {

        if (wscPane == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.label.wsc");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                    "GeneralInfoTab.label.wscHow");
            wscPane = new AvTemplatePane(title, desc);
            wscPane.add(getListPane());
        }
        return wscPane;
    }

    private JPanel getListPane() {

        // Cached once built, so the combo box and spinner model created below are made only once
        // and remain the ones that updatePanel and saveData use.
        if (listPane != null) {
            return listPane;
        }
        listPane = new JPanel();
        listPane.setLayout(new BorderLayout());

        JPanel pane = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c = new GridBagConstraints();

        // Rows start at gridy 2, and rows 0 and 1 hold nothing. The alert label and combo box span
        // three columns, the same columns the warning row uses below.
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(13, 20, 0, 0);
        // The labels and checkbox added here must already exist, because Container.add throws
        // NullPointerException for a null component; that is why initGUI creates them before it
        // calls getWscPane.
        pane.add(wscAlertLabel, c);
        c.insets = new Insets(0, 20, 0, 0);

        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(3, 20, 0, 0);
        DefaultComboBoxModel<String> alertModel = new DefaultComboBoxModel<String>(
                ALERT_OPTIONS);
        alertCmBox = new JComboBox<String>(alertModel);
        pane.add(alertCmBox, c);

        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(13, 20, 0, 0);
        pane.add(wscMsgLabel, c);

        // Row 5 splits into three one-column cells: the warning label, the spinner, then the day
        // label. gridwidth stays 1 for the coexist checkbox in row 6.
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 5;
        c.insets = new Insets(5, 20, 0, 0);
        pane.add(wscWarnLabel, c);
        c.gridx = 1;
        c.gridy = 5;
        c.insets = new Insets(3, 5, 0, 0);
        // Starts at 1 and allows whole values 1 through 30 in steps of 1; saveData reads it back
        // as an int.
        spinModel = new SpinnerNumberModel(1, 1, 30, 1);
        JSpinner spinner = new JSpinner(spinModel);
        UIUtilities.enableOnlyValidEdits(spinner);
        pane.add(spinner, c);
        c.gridx = 2;
        c.gridy = 5;
        c.insets = new Insets(5, 7, 0, 0);
        pane.add(wscDayLabel, c);

        c.gridx = 0;
        c.gridy = 6;
        c.insets = new Insets(13, 20, 0, 0);
        pane.add(wscCoexistCheckBox, c);

        listPane.add(pane, BorderLayout.LINE_START);

        return listPane;
    }

    private void initGUI() {

        showIconCheckBox
                .setText(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.checkbox.showIcon"));
        wscAlertLabel = new JLabel(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.label.wscAlert"));
        wscMsgLabel = new JLabel(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.label.wscMsg"));
        wscWarnLabel = new JLabel(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.label.wscWarn"));
        wscDayLabel = new JLabel(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.label.wscDay"));

        wscCoexistCheckBox = new JCheckBox(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "GeneralInfoTab.label.wscCoexist"));

        changePasswdBtn
                .setText(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                                "ClientPermissionTab.button.changePswd"));
        // The two sections stack vertically in a BoxLayout panel placed at NORTH of a
        // BorderLayout, so they keep their preferred height instead of filling the panel.
        JPanel panel = new JPanel();
        BoxLayout pLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(pLayout);

        setLayout(new BorderLayout());
        panel.add(getWscPane());
        panel.add(getHomepagePane());

        add(panel, BorderLayout.NORTH);
    }

    /**
     * Copies the bound object's values into the widgets and discards any unsaved edits.
     */
    private void updatePanel() {

        // SpinnerNumberModel.setValue does no bounds checking, so the 1-to-30 limits apply to user
        // edits, not to this call.
        spinModel.setValue(generalInfoObj.getOptWSCDefsUpToDate());
        homepageLock.setSelected(generalInfoObj.getOptLockHomepageAddress());
        homepageAddress.setText(generalInfoObj.getOptHomepageAddress());
        // setSelectedIndex throws IllegalArgumentException for a value below -1 or of 3 or more;
        // -1 clears the selection.
        alertCmBox.setSelectedIndex(generalInfoObj.getOptWSCAVAlert());
        wscCoexistCheckBox.setSelected(generalInfoObj.getCoexistance());
    }

    private void saveData() {
        // Stores the combo box index (0 to 2, or -1 when nothing is selected) and the spinner's
        // integer value.
        generalInfoObj.setOptWSCAVAlert(alertCmBox.getSelectedIndex());
        generalInfoObj.setDefWSCDefsUpToDate(spinModel.getNumber().intValue());
        // Surrounding whitespace is not stored with the address
        generalInfoObj.setOptHomepageAddress(homepageAddress.getText().trim());
        generalInfoObj.setOptLockHomepageAddress(homepageLock.isSelected());
        generalInfoObj.setCoexistance(wscCoexistCheckBox.isSelected());
    }

    /**
     * Rebinds the pane and immediately refreshes it; a null object fails in updatePanel.
     */
    public void setObject(GeneralInfoObject obj) {
        this.generalInfoObj = obj;
        updatePanel();
    }

    @Override
    public String getContentSensitiveHelpToken() {

        return "sesm_policies_dialog_av_general_general_info";
    }

}
