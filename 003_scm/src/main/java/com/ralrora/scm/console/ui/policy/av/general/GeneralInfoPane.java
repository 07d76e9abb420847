/*
 * Builds the General Info form of an antivirus policy editor: a titled section with two drop-down
 * lists and a day spinner, and a titled section with a lock check box beside a homepage address
 * field. The constructor lays everything out through lazily cached getters. setObject then binds a
 * GeneralInfoObject and copies its values into the widgets, and save copies the widgets back into
 * that same object. The disable list is translated between its localized strings and GeneralInfo
 * codes through two static maps, while the alert list stores its position directly. setObject must
 * run before save, since saveData writes to the bound object.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.GeneralInfo;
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
import java.util.HashMap;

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

public class GeneralInfoPane extends JPanel implements ContentSensitiveHelpPage
{

    private static final long serialVersionUID = 1L;

    /**
     * Positions of the entries in DISABLEWSC_OPTIONS. They only index that array and are not the
     * stored GeneralInfo codes; the maps below pair each position with its code.
     */
    private static final int ONCE_INDEX = 1;

    private static final int ALWAYS_INDEX = 2;

    private static final int RESTORE_INDEX = 3;

    private static final int NEVER_INDEX = 0;

    /**
     * Localized disable-list text mapped to its GeneralInfo code, used by saveData to turn the
     * combo selection into the stored value; the keys are the display strings themselves.
     */
    private static final HashMap<String, Integer> mapWSCToIndex = new HashMap<String, Integer>(3);

    /**
     * Inverse of mapWSCToIndex, used by updatePanel to find the entry to show for a stored code.
     */
    private static final HashMap<Integer, String> mapIndexToWSC = new HashMap<Integer, String>(3);
    
    /**
     * Entry order sets the combo order and has to agree with the *_INDEX constants above, because
     * the static block pairs texts and codes by those positions.
     */
    private static String[] DISABLEWSC_OPTIONS = { 
    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                    "GeneralInfoTab.disableList.never"), 
    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                    "GeneralInfoTab.disableList.once"), 
    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                    "GeneralInfoTab.disableList.always"), 
    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                    "GeneralInfoTab.disableList.restore") };

    /**
     * The order here is the stored value: updatePanel and saveData use the combo position
     * directly, so enable is 0, disable is 1 and no action is 2. Reordering the entries would
     * change what saved policies mean.
     */
    private static String[] ALERT_OPTIONS = { 
        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                        "GeneralInfoTab.alertList.enable"), 
        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                        "GeneralInfoTab.alertList.disable"), 
        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                        "GeneralInfoTab.alertList.noAction") };

    /**
     * Runs after both arrays are initialized, because static initializers execute in textual
     * order. Filling both directions keeps loading and saving symmetric.
     */
    static
    {
        mapWSCToIndex.put(DISABLEWSC_OPTIONS[NEVER_INDEX], GeneralInfo.NEVER);
        mapWSCToIndex.put(DISABLEWSC_OPTIONS[ONCE_INDEX], GeneralInfo.ONCE);
        mapWSCToIndex.put(DISABLEWSC_OPTIONS[ALWAYS_INDEX], GeneralInfo.ALWAYS);
        mapWSCToIndex.put(DISABLEWSC_OPTIONS[RESTORE_INDEX], GeneralInfo.RESTORE);
        mapIndexToWSC.put(GeneralInfo.NEVER, DISABLEWSC_OPTIONS[NEVER_INDEX]);
        mapIndexToWSC.put(GeneralInfo.ONCE, DISABLEWSC_OPTIONS[ONCE_INDEX]);
        mapIndexToWSC.put(GeneralInfo.ALWAYS, DISABLEWSC_OPTIONS[ALWAYS_INDEX]);
        mapIndexToWSC.put(GeneralInfo.RESTORE, DISABLEWSC_OPTIONS[RESTORE_INDEX]);
    }

    /**
     * Bound by setObject and null until then, so updatePanel and saveData both need it set first.
     */
    private GeneralInfoObject generalInfoObj;

    private JLabel wscDisableLabel;

    private JLabel wscAlertLabel;

    private JLabel wscMsgLabel;

    private JLabel wscWarnLabel;

    private JLabel wscDayLabel;

    private JCheckBox showIconCheckBox = new JCheckBox();

    private DefaultComboBoxModel<String> disableWscModel;

    private DefaultComboBoxModel<String> alertModel;

    private JComboBox<String> disableCmBox;

    private JComboBox<String> alertCmBox;

    private SpinnerNumberModel spinModel;

    private JPanel wscPane;

    private JPanel listPane;

    private JPanel homepagePane;

    private JPanel homepageAddressPane;

    private JTextField homepageAddress;

    private LockCheckBox homepageLock;

    private JButton changePasswdBtn = new JButton();

    /**
     * Only builds the widgets; they keep their defaults until setObject supplies data.
     */
    public GeneralInfoPane()
    {
        initGUI();
    }

    /**
     * Public entry used by the owning tab pane; writes the current widget state into the object
     * given to setObject.
     */
    public void save()
    {
        saveData();
    }

    /**
     * Builds the homepage section on the first call and caches it, so later calls return the same
     * panel.
     */
    private JPanel getHomepagePane()
    {
        if (homepagePane == null)
        {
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

    private JPanel getHomepageAddressPane()
    {
        if (homepageAddressPane == null)
        {
            homepageAddressPane = new JPanel(new GridBagLayout());
            if (homepageAddress == null)
            {
                homepageAddress = new JTextField(50);
                homepageAddress.setDocument(new RestrictedPlainDocument(234));
            }

            if (homepageLock == null)
            {
                homepageLock = new LockCheckBox(Boolean.FALSE.booleanValue());
                // The lock icon is shown whenever the box is selected.
                homepageLock.setSelectedIcon(AvConstants.lockIcon);
            }
            // The lock box sits in column 0 at its natural width, and the address field spans
            // columns 1 to 3 with weightx 1.0 and horizontal fill, so any extra width goes to the
            // field.
            GridBagConstraints c1 = new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
            homepageAddressPane.add(homepageLock, c1);
            GridBagConstraints c2 = new GridBagConstraints(1, 0, 3, 1, 1.0, 0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
            homepageAddressPane.add(homepageAddress, c2);
        }
        return homepageAddressPane;
    }

    /**
     * Cached like getHomepagePane; the list grid goes under this section's title and description.
     */
    private JPanel getWscPane()
    {
        if (wscPane == null)
        {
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

    /**
     * Builds the WSC grid once and creates the combo models and the spinner model that updatePanel
     * and saveData read. It adds the labels created in initGUI, so those labels must already
     * exist.
     */
    private JPanel getListPane()
    {
        if (listPane != null)
        {
            return listPane;
        }
        listPane = new JPanel();
        listPane.setLayout(new BorderLayout());

        JPanel pane = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        pane.setLayout(layout);

        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.insets = new Insets(10, 20, 0, 0);
        // Labels and combos span three columns so they line up over row 5, which holds the warn
        // label, spinner and day label in columns 0 to 2.
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 0;

        pane.add(wscDisableLabel, c);

        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(3, 20, 0, 0);
        disableWscModel = new DefaultComboBoxModel<String>(DISABLEWSC_OPTIONS);
        disableCmBox = new JComboBox<String>(disableWscModel);
        pane.add(disableCmBox, c);

        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(13, 20, 0, 0);
        pane.add(wscAlertLabel, c);

        c.insets = new Insets(0, 20, 0, 0);

        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(3, 20, 0, 0);
        alertModel = new DefaultComboBoxModel<String>(ALERT_OPTIONS);
        alertCmBox = new JComboBox<String>(alertModel);
        pane.add(alertCmBox, c);

        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(13, 20, 0, 0);
        pane.add(wscMsgLabel, c);

        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 5;
        c.insets = new Insets(5, 20, 0, 0);
        pane.add(wscWarnLabel, c);

        c.gridx = 1;
        c.gridy = 5;
        c.insets = new Insets(3, 5, 0, 0);
        // Starts at 1 and accepts 1 to 30 in steps of 1.
        spinModel = new SpinnerNumberModel(1, 1, 30, 1);
        JSpinner spinner = new JSpinner(spinModel);
        UIUtilities.enableOnlyValidEdits(spinner);
        pane.add(spinner, c);

        c.gridx = 2;
        c.gridy = 5;

        c.insets = new Insets(5, 7, 0, 0);
        pane.add(wscDayLabel, c);

        // LINE_START keeps the grid at its preferred width against the leading edge instead of
        // stretching it across the pane.
        listPane.add(pane, BorderLayout.LINE_START);

        return listPane;
    }

    /**
     * The labels are created before getWscPane runs because getListPane adds them to its grid.
     */
    private void initGUI()
    {
        showIconCheckBox.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.checkbox.showIcon"));

        wscDisableLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.label.wscDisable"));

        wscAlertLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.label.wscAlert"));

        wscMsgLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.label.wscMsg"));

        wscWarnLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.label.wscWarn"));

        wscDayLabel = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                "GeneralInfoTab.label.wscDay"));

        changePasswdBtn.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.general.avgeneral",
                "ClientPermissionTab.button.changePswd"));

        // The vertical box stacks the WSC section above the homepage section. Placing it at NORTH
        // of the BorderLayout keeps both sections at their preferred height at the top.
        JPanel panel = new JPanel();
        BoxLayout pLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
        panel.setLayout(pLayout);
        setLayout(new BorderLayout());
        panel.add(getWscPane());
        panel.add(getHomepagePane());
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Copies the bound object into the widgets. The disable code goes through mapIndexToWSC, so
     * GeneralInfo.ONCE selects the text at ONCE_INDEX, while the alert value is used as a plain
     * combo position.
     */
    private void updatePanel()
    {

        spinModel.setValue(generalInfoObj.getOptWSCDefsUpToDate());

        homepageLock.setSelected(generalInfoObj.getOptLockHomepageAddress());
        homepageAddress.setText(generalInfoObj.getOptHomepageAddress());

        int selDisableWSCOption = generalInfoObj.getOptDisableWSC();
        // Selection is made by text, so the looked-up entry must be one of the DISABLEWSC_OPTIONS
        // strings.
        disableCmBox.setSelectedItem(mapIndexToWSC.get(selDisableWSCOption));

        alertCmBox.setSelectedIndex(generalInfoObj.getOptWSCAVAlert());
        
    }

    /**
     * Writes the widgets back, the reverse direction of updatePanel.
     */
    private void saveData()
    {
        Object selEnableOption = disableCmBox.getSelectedItem();
        // The combo is never made editable, so its selection is one of DISABLEWSC_OPTIONS and maps
        // back to its GeneralInfo code.
        generalInfoObj.setOptDisableWSC(mapWSCToIndex.get(selEnableOption).intValue());

        generalInfoObj.setOptWSCAVAlert(alertCmBox.getSelectedIndex());

        generalInfoObj.setDefWSCDefsUpToDate(spinModel.getNumber().intValue());

        // Leading and trailing spaces are trimmed before the address is stored.
        generalInfoObj.setOptHomepageAddress(homepageAddress.getText().trim());

        generalInfoObj.setOptLockHomepageAddress(homepageLock.isSelected());
    }

    /**
     * Replaces the bound object and refreshes every widget from it at once.
     */
    public void setObject(GeneralInfoObject obj)
    {
        generalInfoObj = obj;
        updatePanel();
    }

    /**
     * Fixed token, whatever widget in the pane has focus.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_general_general_info";
    }

}
