/*
 * Swing dialog that edits one LuContentSourceInfoObject: the master-client port and host, which
 * GUP options are ticked (single host, rule sets, explicit mapping), the bypass time, the
 * throttling, the disk cache, the delete-unused-contents time and the thread count. The
 * constructor builds every control, setObject copies the object into them, and the dialog is then
 * shown. While it is open, listeners keep enabled states and spinner ranges in step with the
 * selections, and two sub-dialogs edit the rule sets and the explicit mapping held in fields.
 * isValidate checks the input, and commit writes it back, converting minutes, hours or days to
 * seconds and Mbps or Gbps to Kbps.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.ExplicitGupEntry;
import com.ralrora.scm.common.configobject.schema.ExplicitGupMapping;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.RuleSetRootObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.GUPSettingDlg;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ExplicitGupMappingUIObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;

/**
 * Controls are built lazily by their getters and cached in fields, so a getter returns the same
 * component on every call; gups, explicitGupMapping and hostName carry the edited values between
 * the sub-dialogs and commit.
 */
public class GroupUpdateDlg extends DialogBase
{
    private static final long serialVersionUID = -801401585417611444L;
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    private static final String DLG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    /**
     * Positions in the unit combo box built by getUnitCombobox, in the order minutes, hours, days;
     * getBypassTimeFromUI and updateAftertimeLimits switch on them.
     */
    private static final int MINUTES_INDEX = 0;
    private static final int HOURS_INDEX = 1;
    private static final int DAYS_INDEX = 2;
    /**
     * Positions in the speed combo box, in the order Kbps, Mbps, Gbps; the stored throttling is in
     * Kbps, so getThrottlingFromUI multiplies Mbps by 1000 and Gbps by 1,000,000.
     */
    private static final int KBS_INDEX = 0;
    private static final int MBS_INDEX = 1;
    private static final int GBS_INDEX = 2;
    private static final int SECONDS_IN_A_DAY = 86400;
    /**
     * Value returned by getBypassTimeFromUI when the never option is chosen; the throttling code
     * reuses it with the same meaning, and setObject compares the stored defaults against it.
     */
    private static final int NEVER_BYPASS = -1;
    /**
     * Upper limit for each speed unit; all three are the same rate, since 10 Gbps = 10,000 Mbps =
     * 10,000,000 Kbps.
     */
    private static final int MAX_KBS = 10000000;
    private static final int MAX_MBS = 10000;
    private static final int MAX_GBS = 10;
    private static final int MAX_THREAD_COUNTS = 1000;
    /**
     * Upper bound in days for the delete-unused-contents spinner, also reused by
     * updateAftertimeLimits as the day limit of the after spinner.
     */
    private static final int MAX_DELETE_DAYS = 30;
    private static int MAX_HOSTNAME_LENGTH = 255;
    /**
     * Lowest Kbps value the throttling spinner accepts; smaller loaded values are raised to it by
     * setThrottlingForAfterUIControls.
     */
    private static int MIN_THROTTLING_KBPS = 4;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,. ";
    /**
     * Document for the host field, limited to MAX_HOSTNAME_LENGTH and built from
     * disallowCharacters with the dot taken out, so dots stay allowed in a host name; isValidate
     * compares other documents' validators with this one's to decide whether to reinstall it.
     */
    RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(MAX_HOSTNAME_LENGTH, 
            disallowCharacters.replace(".", ""), false);
    private JPanel jContentPane = null;
    private JTextField jTFHost = null;
    private JTextField jTFPort = null;
    private JCheckBox singleGupCheckBox = null;
    private JCheckBox multiGupCheckBox = null;
    private JCheckBox explicitGupCheckBox = null;
    private JRadioButton neverByPassRadioButton = null;
    private JRadioButton afterRadioButton = null;
    private JRadioButton neverThrottlingRadioButton = null;
    private JRadioButton upToRadioButton = null;
    /**
     * Both buttons are created in their getters and enabled or disabled only by updatePanelStatus,
     * following the multiple and explicit check boxes.
     */
    private AlwaysEnabledButton configureRulesButton = null;
    private AlwaysEnabledButton configureExplicitGupButton = null;
    private JSpinner afterSpinner = null;
    private JSpinner maxDiskCacheSpinner = null;
    private JSpinner deleteContentsSpinner = null;
    private JSpinner threadCountSpinner = null;
    private JSpinner downloadThrottling = null;
    private JComboBox<String> unitCombobox = null;
    private JComboBox<String> speedCombobox = null;
    /**
     * Models behind the unit and speed combo boxes, each built once; their item order defines the
     * *_INDEX constants.
     */
    private DefaultComboBoxModel<String> interval = null;
    private DefaultComboBoxModel<String> trafic = null;
    /**
     * Holds the action of whichever configure button was built last; getConfigureRulesButton and
     * getConfigureExplicitGupsButton both assign it.
     */
    private Action configureRules;
    /**
     * Status labels next to the two configure buttons; their text switches between the defined and
     * undefined resources through getUndefinedLabel and getExplicitGupLabel.
     */
    private JLabel undefinedLabel;
    private JLabel explicitGupLabel;
    /**
     * Host text last read from the source object in setObject or from the field in commit.
     */
    private String hostName = "";
    /**
     * Rule sets being edited; reassigned only when the rule sets dialog ends with OK, and written
     * into the schema object by commit even when null.
     */
    private GupRuleSets gups = null;
    private LuContentSourceInfoObject sourceInfoObj;
    /**
     * Explicit mapping being edited; it becomes null when every mapping is deleted in the mapping
     * dialog, which isValidate treats as none defined.
     */
    private ExplicitGupMapping explicitGupMapping;
    /**
     * When true, initialize disables the content pane and the OK button before showing the dialog.
     */
    private boolean isReadonly;

    /**
     * Creates the dialog for a new, empty source info object.
     *
     * @param isReadonly indicates whether the dialog should be displayed in read-only mode.
     */
    public GroupUpdateDlg(boolean isReadonly)
    {
        // Starts from a fresh LuContentSourceInfoObject, so the controls show that object's
        // values.
        this(new LuContentSourceInfoObject(), isReadonly);
    }

    /**
     * initialize builds the controls, loads sourceInfoObj and ends with setVisible(true), so the
     * centering call below runs only after that call returns.
     */
    public GroupUpdateDlg(LuContentSourceInfoObject sourceInfoObj, boolean isReadonly)
    {
        super(Manager.getFrame(),
            MSGRES.getString(LU, "GroupUpdateDlg.label.title"), true);
        this.isReadonly = isReadonly;
        initialize(sourceInfoObj);
        UiUtilities.centerComponent(this);
    }

    /**
     * Runs its checks in order and stops at the first failure with one error box: port present,
     * port not zero, at least one GUP option ticked, a usable host for the single option, and rule
     * sets or a mapping for the other two options.
     */
    @Override
    protected boolean isValidate()
    {
        String strPort = jTFPort.getText().trim();

        // The text is trimmed first, so a port made only of spaces is reported as empty.
        if (strPort == null || strPort.length() == 0)
        {
            JOptionPane.showMessageDialog(this,
                MSGRES.getString(LU, "GroupUpdateDlg.error.emptyPort"),
                MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                JOptionPane.ERROR_MESSAGE);

            return false;
        }

        int portValue = Integer.parseInt(strPort);
        // Zero is the only numeric value rejected here.
        if (portValue == 0)
        {
            JOptionPane.showMessageDialog(this,
                MSGRES.getString(LU, "GroupUpdateDlg.error.invalidPort"),
                MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // At least one of the three options must be ticked; any combination of them is accepted.
        if (!(singleGupCheckBox.isSelected() || multiGupCheckBox.isSelected() || explicitGupCheckBox.isSelected()))
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(LU, "GroupUpdateDlg.error.noGupConfigurationSpecified"),
                    MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (singleGupCheckBox.isSelected())
        {
            String strHost = jTFHost.getText().trim();
            // Length before any re-insertion, compared below with the length after the text has
            // passed through nameDoc.
            int originalSize = strHost.length();
            // When setObject loaded a host that failed isMR4GUPHostValidInMR5, the field holds a
            // RestrictedPlainDocument whose validator differs from nameDoc's, so the text is
            // pushed back through nameDoc; if its length changes, nameDoc did not keep every
            // character and the host is rejected.
            if (jTFHost.getDocument() == null ||
                !nameDoc.getValidator().equals(((RestrictedPlainDocument)jTFHost.getDocument()).getValidator()))
            {
                jTFHost.setDocument(nameDoc);
                jTFHost.setText(strHost);
            }

            strHost = jTFHost.getText().trim();
            if (strHost == null || 
            	strHost.length() == 0 ||
                originalSize != strHost.length() || 
                !Utility.isValidIPAddressOrHostName(strHost))
            {
            	
                JOptionPane.showMessageDialog(this,
                MSGRES.getString(LU, "GroupUpdateDlg.error.errorHostNameIPAddress"),
                MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                JOptionPane.ERROR_MESSAGE);

                // After a swap above, the field keeps nameDoc and shows the text as nameDoc kept
                // it, so a second OK checks that shorter text.
                jTFHost.requestFocus();

                return false;
            }
        }

        // Only a null rule-sets object fails here; an empty but non-null one passes.
        if (multiGupCheckBox.isSelected() && gups == null)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(LU, "GroupUpdateDlg.error.noGupRuleSetsDefined"),
                    MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Null means no mapping was loaded, or the mapping dialog ended with every mapping
        // deleted.
        if (explicitGupCheckBox.isSelected() && explicitGupMapping == null)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(LU, "GroupUpdateDlg.error.noExplicitGupsDefined"),
                    MSGRES.getString(LU, "LuContentPolicyDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    protected String getContentSensitiveHelpToken()
    {
        // Help token passed to the dialog base for context help.
        return "sesm_policies_dialog_lu_server_settings_live_update_group_provider";
    }

    /**
     * Writes every control back to sourceInfoObj, creating one if none was loaded, and converts
     * units on the way: the port is normalised, bypass time becomes seconds, throttling becomes
     * Kbps and the delete-unused-contents days become seconds.
     */
    @Override
    protected void commit()
    {
        if (sourceInfoObj == null)
        {
            sourceInfoObj = new LuContentSourceInfoObject();
        }

        String strPort = jTFPort.getText().trim();
        try
        {
            // Parsing and printing drops leading zeros, so "0080" is stored as "80"; a non-number
            // leaves the previous port in place and trips the assert only when assertions are
            // enabled.
            strPort = Integer.valueOf(strPort).toString();
            sourceInfoObj.setMasterClientPort(strPort);
        }
        catch (NumberFormatException ex)
        {
            assert false;
        }
        // Each check box is saved on its own, so several options can be stored as selected
        // together.
        sourceInfoObj.setOptStaticGupSelected(singleGupCheckBox.isSelected());
        sourceInfoObj.setOptDymanicGupSelected(multiGupCheckBox.isSelected());
        sourceInfoObj.setOptExplicitGupSelected(explicitGupCheckBox.isSelected());
        // The host is saved even when the single option is not ticked, so text left in the
        // disabled field is kept.
        hostName = jTFHost.getText();
        sourceInfoObj.setMasterClientHost(hostName.trim());
        sourceInfoObj.getSchemaObject().setOptGupRuleSets(gups);
        // Both helpers return NEVER_BYPASS (-1) when their never radio button is selected.
        sourceInfoObj.setMasterClientBypassTime(getBypassTimeFromUI());
        sourceInfoObj.setMasterClientThrottling(getThrottlingFromUI());
        sourceInfoObj.setMasterClientMaxDiskCache(
            ((Integer) this.maxDiskCacheSpinner.getValue()).intValue());
        // The spinner value may be an Integer, as setObject stores it, or a Double; either is read
        // as a number of days.
        Object val = this.deleteContentsSpinner.getValue();
        double d = 0;
        if (val instanceof Integer)
        {
            Integer intValue = (Integer) val;
            d = intValue.intValue();
        }
        if (val instanceof Double)
        {
            d = ((Double) val).doubleValue();
        }
        // Days to seconds: 7 days gives 7 * 86400 = 604800, the same factor setObject divides by.
        long deleteContentsTime = Double.valueOf(d * 86400).longValue();
        sourceInfoObj.setMasterClientDeleteUnusedContentsTime(
             deleteContentsTime);
        sourceInfoObj.setMasterClientThreadCount(
            ((Integer)this.threadCountSpinner.getValue()).intValue());
        
        //Set explicit GUP mapping
        sourceInfoObj.getSchemaObject().setOptExplicitGupMapping(explicitGupMapping);
    }

    /**
     * Copies sourceInfoObj into the controls and fields; every control must exist first, which
     * initialize ensures by calling getJContentPane before it. A null argument is replaced by a
     * fresh object, which then becomes what getObject returns.
     */
    private void setObject(LuContentSourceInfoObject sourceInfoObj)
    {
        if (sourceInfoObj == null)
        {
            sourceInfoObj = new LuContentSourceInfoObject();
        }

        this.sourceInfoObj = sourceInfoObj;

        // set the port
        jTFPort.setText(sourceInfoObj.getMasterClientPort());
        boolean staticGupSelected = sourceInfoObj.getOptStaticGupSelected();
        boolean dynamicGupSelected = sourceInfoObj.getOptDynamicGupSelected();
        boolean explicitGupSelected = sourceInfoObj.getOptExplicitGupSelected();
        hostName = sourceInfoObj.getMasterClientHost();

        // The host is loaded only for the single option; otherwise the field keeps nameDoc and
        // stays empty.
        if (staticGupSelected)
        {
            singleGupCheckBox.setSelected(true);
            // A host containing any character from isMR4GUPHostValidInMR5's list is shown through
            // a RestrictedPlainDocument built with 25 instead of nameDoc; isValidate later
            // reinstalls nameDoc and rejects the host if that drops characters.
            if (!isMR4GUPHostValidInMR5(hostName.trim()))
            {
                jTFHost.setDocument(new RestrictedPlainDocument(25));
            }
            jTFHost.setText(hostName.trim());
        }
        if (dynamicGupSelected)
        {
            multiGupCheckBox.setSelected(true);
        }
        if (explicitGupSelected)
        {
            explicitGupCheckBox.setSelected(true);
        }

        // set the bypass time
        long bypassTime = sourceInfoObj.getMasterClientBypassTime();

        // A negative bypass time means never; the after controls are still filled from the default
        // bypass time, or 30 minutes when that default is also never, so picking the after option
        // later shows a real value.
        if (bypassTime < 0)
        {
            neverByPassRadioButton.setSelected(true);

            // Seconds, like the stored bypass time; setBypassTimeForAfterUIControls picks the unit
            // from it.
            long bypassTimeForDisabledAfterControls = sourceInfoObj.getDefMasterClientBypassTime();

            if (bypassTimeForDisabledAfterControls == NEVER_BYPASS)
            {
                bypassTimeForDisabledAfterControls = 30 * 60; // 30 minutes
            }
            setBypassTimeForAfterUIControls(bypassTimeForDisabledAfterControls);
        }
        else
        {
            afterRadioButton.setSelected(true);
            setBypassTimeForAfterUIControls(bypassTime);
        }

        // set the throttling, in Kbps
        int throttling = sourceInfoObj.getMasterClientThrottling();

        // A negative throttling means no limit; the up-to controls still get the default, or 32
        // Kbps when that default is also -1.
        if (throttling < 0)
        {
            neverThrottlingRadioButton.setSelected(true);

            int throttlingControls = sourceInfoObj.getDefMasterClientThrottling();

            if (throttlingControls == NEVER_BYPASS)
            {
                throttlingControls = 32; // 32kbps
            }
            setThrottlingForAfterUIControls(throttlingControls);
        }
        else
        {
            upToRadioButton.setSelected(true);
            setThrottlingForAfterUIControls(throttling);
        }

        // set the max disk cache
        maxDiskCacheSpinner.setValue(
            Integer.valueOf(sourceInfoObj.getMasterClientMaxDiskCache()));

        // set the delete contents
        deleteContentsSpinner.setValue(Integer.valueOf(
            (int) (sourceInfoObj.getMasterClientDeleteUnusedContentsTime() /
            SECONDS_IN_A_DAY)));

        // set the thread count
        threadCountSpinner.setValue(
            Integer.valueOf(sourceInfoObj.getMasterClientThreadCount()));
        // Both fields are taken from the schema object and stay there until a sub-dialog or commit
        // changes them.
        gups = sourceInfoObj.getSchemaObject().getOptGupRuleSets();
        
        //Set the explicit gup mapping to the dialog
        explicitGupMapping = sourceInfoObj.getSchemaObject().getOptExplicitGupMapping();

        // setSelected on the buttons above fires no ActionEvent, so the listener from setListener
        // does not run and the enabled states are synced here.
        updatePanelStatus();
    }

    /**
     * Chooses the largest unit and gives the spinner that unit's range: 1800 s is 30 minutes
     * (1..59), 7200 s is 2 hours (1..23), 172800 s is 2 days (1..30). The model is set before the
     * combo index; when the index actually changes, updateAftertimeLimits rebuilds the same range
     * and keeps the value because it already fits.
     */
    private void setBypassTimeForAfterUIControls(long bypassTime)
    {
        // bypassTime is in seconds
        bypassTime = bypassTime / 60; // translate to minutes

        if (bypassTime < 60)
        {
            // set max minutes
            afterSpinner.setModel(new SpinnerNumberModel((int) bypassTime, 1, 59, 1));
            // JSpinner replaces its default editor when the model changes, so the edit restriction
            // is applied again after each setModel call.
            UIUtilities.enableOnlyValidEdits(afterSpinner);
            unitCombobox.setSelectedIndex(0);
        }
        else
        {
            // 24 * 60 = 1440 minutes. Anything below 24 hours is shown in hours, and the leftover
            // minutes are dropped by the division.
            if (bypassTime < 24 * 60)
            {
                // set max hours
                long hours = bypassTime / 60;
                afterSpinner.setModel(new SpinnerNumberModel((int) hours, 1, 23, 1));
                UIUtilities.enableOnlyValidEdits(afterSpinner);
                unitCombobox.setSelectedIndex(1);
            }
            else
            {
                // set days
                long days = bypassTime / (24 * 60);
                afterSpinner.setModel(new SpinnerNumberModel((int) days, 1, 30, 1));
                UIUtilities.enableOnlyValidEdits(afterSpinner);
                unitCombobox.setSelectedIndex(2);
            }
        }
    }

    /**
     * Chooses the display unit from a Kbps value: any remainder modulo 1000 keeps Kbps, a whole
     * number of Mbps that is not whole Gbps uses Mbps, and the rest uses Gbps. 1500 stays 1500
     * Kbps, 2000 becomes 2 Mbps and 3,000,000 becomes 3 Gbps.
     */
    private void setThrottlingForAfterUIControls(int throttling)
    {
        int kvalue = throttling % 1000;
        int mvalue = throttling / 1000;

        if (kvalue > 0)
        {
            // Reached only for 1 to 3 Kbps, since a positive remainder means at least 1; for
            // example 2 is shown as 4.
            if (throttling < MIN_THROTTLING_KBPS)
            {
                throttling = MIN_THROTTLING_KBPS;
            }

            downloadThrottling.setModel(new SpinnerNumberModel(throttling, MIN_THROTTLING_KBPS, MAX_KBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(KBS_INDEX);
        }
        else if ((mvalue % 1000) > 0)
        {
            downloadThrottling.setModel(new SpinnerNumberModel(mvalue, 1, MAX_MBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(MBS_INDEX);
        }
        else
        {
            // Whole Gbps: 3,000,000 Kbps / 1,000,000 = 3.
            int gbs = throttling / (1000 * 1000);
            downloadThrottling.setModel(new SpinnerNumberModel(gbs, 1, MAX_GBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(GBS_INDEX);
        }
    }

    /**
     * This method initializes this
     */
    private void initialize(LuContentSourceInfoObject sourceInfoObj)
    {
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(2);
        borderLayout.setVgap(2);

        Container cont = getContentPane();
        cont.setLayout(borderLayout);

        cont.add(getJContentPane(sourceInfoObj), BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);

        setObject(sourceInfoObj);
        updateUndefinedLabelStatus();
        
        // English gets an 800-pixel-wide dialog and any other language 1050; the height is 650
        // either way.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("en".equalsIgnoreCase(language))
        {
            this.setSize(new Dimension(800, 650));
        }
        else
        {
            this.setSize(new Dimension(1050, 650));
        }
        UiUtilities.centerComponent(this);
        
        if (isReadonly)
        {
            UIUtilities.setContainerStatus(jContentPane, false);
            resetOKButton(false);
        }
        // Showing the dialog is the last step of construction, after all values and enabled states
        // are set.
        setVisible(true);
    }

    /**
     * This method initializes jContentPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane(LuContentSourceInfoObject soureInfoObj)
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();

            JPanel centerPanel = new JPanel();
            jContentPane.setLayout(new BorderLayout());

            centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
            centerPanel.setComponentOrientation(
                ComponentOrientation.LEFT_TO_RIGHT);
            centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 20,
                    40));
            jContentPane.add(centerPanel, BorderLayout.CENTER);

            centerPanel.add(getGupSelectionPanel(soureInfoObj));
            centerPanel.add(getGupNetworkSettingPanel());
            
            jContentPane.add(getDescPanel(centerPanel.getPreferredSize().width), BorderLayout.NORTH);
            setListener();
        }

        return jContentPane;
    }

    /**
     * Header pane with the dialog title and description, laid out for the width passed in.
     */
    private JPanel getDescPanel(int length)
    {
        JPanel descPanel = new AvTemplatePane(
          MSGRES.getString(LU, "GroupUpdateDlg.label.title"),
          MSGRES.getString(LU, "GroupUpdateDlg.label.desc"),
          false, length);
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 25, 0, 30));
        return descPanel;
    }

    /**
     * Returns a new label on each call, with text from the LU bundle.
     */
    private JLabel getLabel(String key)
    {
        JLabel label = new JLabel();
        label.setText(MSGRES.getString(LU, key));
        return label;
    }

    /**
     * Creates the rule-set status label once and afterwards only changes its text and makes it
     * visible; updateUndefinedLabelStatus calls it to switch between defined and undefined.
     */
    private JLabel getUndefinedLabel(String key)
    {
        if (undefinedLabel == null)
        {
            undefinedLabel = new JLabel();
            undefinedLabel.setText(MSGRES.getString(LU, key));
        }
        undefinedLabel.setText(MSGRES.getString(LU, key));
        undefinedLabel.setVisible(true);
        return undefinedLabel;
    }
    
    /**
     * Same pattern for the explicit mapping label, which the explicit button's action also updates
     * after its dialog closes.
     */
    private JLabel getExplicitGupLabel(String key)
    {
        if (explicitGupLabel == null)
        {
        	explicitGupLabel = new JLabel();
        }
        explicitGupLabel.setText(MSGRES.getString(LU, key));
        explicitGupLabel.setVisible(true);
        return explicitGupLabel;
    }

    /**
     * Titled group with an explanatory text on top, the option check boxes on the left and their
     * buttons, host field and bypass controls on the right.
     */
    private JPanel getGupSelectionPanel(LuContentSourceInfoObject soureInfoObj)
    {
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    MSGRES.getString(LU, "GroupUpdateDlg.selection.title")),
                BorderFactory.createEmptyBorder(5, 10, 10, 0));

        JPanel gupSelectionPanel = new JPanel();
        gupSelectionPanel.setLayout(new BorderLayout());
        gupSelectionPanel.setBorder(titledBorder);

        gupSelectionPanel.add(getJTextArea("GroupUpdateDlg.textarea.content"),
            BorderLayout.NORTH);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getGupSelectLeftPanel(), BorderLayout.WEST);
        panel.add(getGupSelectRightPanel(soureInfoObj), BorderLayout.CENTER);
        gupSelectionPanel.add(panel, BorderLayout.CENTER);

        return gupSelectionPanel;
    }

    /**
     * Rows from top: multiple option, its text, explicit option, its text, single option, its
     * text, and the bypass text; texts are indented 33 pixels against 10 for the boxes. The
     * constraints object is reused, so each row resets only the insets it changes.
     */
    private JPanel getGupSelectLeftPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridy = row++;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(10, 10, 0, 10);
        panel.add(getMultiGUPCheckBox(), constraints);

        constraints.gridy = row++;
        constraints.insets.top = 0;
        constraints.insets.left = 33;
        panel.add(getJTextArea("GroupUpdateDlg.multiGUPText"), constraints);
        
        constraints.gridy = row++;
        constraints.insets.top = 10;
        constraints.insets.left = 10;
        panel.add(getExplicitGupCheckBox(), constraints);

        constraints.gridy = row++;
        constraints.insets.top = 0;
        constraints.insets.left = 33;
        panel.add(getJTextArea("GroupUpdateDlg.explicitGUPText"), constraints);
        
        constraints.gridy = row++;
        constraints.insets.top = 10;
        constraints.insets.left = 10;
        panel.add(getSingleGUPCheckBox(), constraints);

        constraints.gridy = row++;
        constraints.insets.top = 0;
        constraints.insets.left = 33;
        panel.add(getJTextArea("GroupUpdateDlg.singleGUPText"), constraints);
        
        constraints.gridy = row++;
        constraints.insets.top = 10;
        constraints.insets.left = 0;
        panel.add(getJTextArea("GroupUpdateDlg.bypassLabel"), constraints);

        return panel;
    }

    /**
     * The first two rows put a button across columns 0 to 2 and its status label in column 3;
     * gridwidth stays 3 for the host field and drops to 1 only for the bypass row.
     */
    private JPanel getGupSelectRightPanel(LuContentSourceInfoObject srcInfoObj)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridy = row++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 15, 0, 10);
        constraints.gridwidth = 3;
        panel.add(getConfigureRulesButton(), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.gridx = 3;
        panel.add(getUndefinedLabel("GroupUpdateDlg.label.undefined"),
            constraints);
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 15, 0, 10);
        constraints.gridy = row++;
        constraints.gridx = 0;
        panel.add(getConfigureExplicitGupsButton(), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 0, 0, 10);
        constraints.gridx = 3;
        String labelKey = "GroupUpdateDlg.label.undefined";
        // The explicit label starts as defined only when the loaded mapping exists and has at
        // least one entry; the rule-set label is set later by updateUndefinedLabelStatus from
        // gups.
        if(srcInfoObj.getSchemaObject().getOptExplicitGupMapping() != null && srcInfoObj.getSchemaObject().getOptExplicitGupMapping().getExplicitGupEntryCount() > 0)
        	labelKey = "GroupUpdateDlg.label.defined";
        panel.add(getExplicitGupLabel(labelKey), constraints);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 15, 0, 10);
        constraints.gridy = row++;
        constraints.gridx = 0;
        panel.add(getTFHost(), constraints);

        constraints.gridy = row++;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 0.25;
        constraints.insets = new Insets(0, 15, 0, 10);
        panel.add(getNeverByPassRadioButton(), constraints);

        constraints.gridx = 1;
        constraints.insets = new Insets(0, 10, 0, 0);
        panel.add(getAfterRadioButton(), constraints);

        constraints.gridx = 2;
        constraints.insets = new Insets(0, 0, 0, 10);
        panel.add(getAfterSpinner(), constraints);

        constraints.gridx = 3;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.ipadx = 10;
        panel.add(getUnitCombobox(), constraints);

        // The group makes the never and after options exclusive; updatePanelStatus relies on one
        // of them being selected to set the spinner state.
        ButtonGroup group = new ButtonGroup();
        group.add(getNeverByPassRadioButton());
        group.add(getAfterRadioButton());

        return panel;
    }

    /**
     * Titled group with labels in the left column and matching controls in the right.
     */
    private JPanel getGupNetworkSettingPanel()
    {
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                    MSGRES.getString(LU, "GroupUpdateDlg.networkSetting.title")),
                BorderFactory.createEmptyBorder(5, 10, 10, 0));

        JPanel gupNetworkSetting = new JPanel();
        gupNetworkSetting.setBorder(titledBorder);
        gupNetworkSetting.setLayout(new BorderLayout());
        gupNetworkSetting.add(getGupNetworkSettingLeftPanel(), BorderLayout.WEST);
        gupNetworkSetting.add(getGupNetworkSettingRightPanel(),
            BorderLayout.CENTER);

        return gupNetworkSetting;
    }

    /**
     * Row order must match getGupNetworkSettingRightPanel: port, disk cache, delete contents,
     * thread count, throttling.
     */
    private JPanel getGupNetworkSettingLeftPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridy = row++;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(10, 0, 0, 10);
        panel.add(getLabel("GroupUpdateDlg.label.port"), constraints);
        constraints.gridy = row++;
        panel.add(getLabel("GroupUpdateDlg.maxDiskCache"), constraints);
        constraints.gridy = row++;
        panel.add(getLabel("GroupUpdateDlg.deleteContents"), constraints);
        constraints.gridy = row++;
        panel.add(getLabel("GroupUpdateDlg.threadCount"), constraints);
        constraints.gridy = row++;
        panel.add(getJTextArea("GroupUpdateDlg.downloadThrottling"), constraints);

        return panel;
    }

    /**
     * The last row holds the never and up-to radios, the throttling spinner and the speed combo in
     * columns 0 to 3.
     */
    private JPanel getGupNetworkSettingRightPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridy = row++;
        constraints.weightx = 0.2;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(10, 0, 0, 10);
        panel.add(getTFPort(), constraints);
        constraints.gridy = row++;
        panel.add(getMaxDiskCacheSpinner(), constraints);
        constraints.gridy = row++;
        panel.add(getDeleteContentsSpinner(), constraints);
        constraints.gridy = row++;
        panel.add(getThreadCountSpinner(), constraints);
        constraints.gridy = row++;
        constraints.weightx = 0.25;
        panel.add(getNeverThrottlingRadioButton(), constraints);

        constraints.gridx = 1;
        panel.add(getUpToRadioButton(), constraints);

        constraints.gridx = 2;
        constraints.ipadx = 20;
        panel.add(getDownloadThrottling(), constraints);

        constraints.gridx = 3;
        panel.add(getSpeedCombobox(), constraints);

        ButtonGroup group = new ButtonGroup();
        group.add(getNeverThrottlingRadioButton());
        group.add(getUpToRadioButton());

        return panel;
    }

    /**
     * All radio buttons and check boxes share one ActionListener that only recomputes enabled
     * states. The combo listener acts only on SELECTED, since a selection change also fires
     * DESELECTED for the old item, and picks the limit update by source.
     */
    private void setListener()
    {
        ActionListener radioListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                	updatePanelStatus();
                }
            };

        getNeverByPassRadioButton().addActionListener(radioListener);
        getAfterRadioButton().addActionListener(radioListener);
        getNeverThrottlingRadioButton().addActionListener(radioListener);
        getUpToRadioButton().addActionListener(radioListener);
        getSingleGUPCheckBox().addActionListener(radioListener);
        getMultiGUPCheckBox().addActionListener(radioListener);
        getExplicitGupCheckBox().addActionListener(radioListener);

        ItemListener comboxListener = new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    if (event.getStateChange() == ItemEvent.SELECTED)
                    {
                        if (event.getSource() == speedCombobox)
                        {
                            updateThrottlingLimit();
                        }
                        else if (event.getSource() == unitCombobox)
                        {
                            updateAftertimeLimits();
                        }
                    }
                }
            };

        getUnitCombobox().addItemListener(comboxListener);
        getSpeedCombobox().addItemListener(comboxListener);
    }

    /**
     * Read-only, wrapped, transparent text area used as a multi-line label; a new one is built on
     * each call.
     */
    private JTextArea getJTextArea(String key)
    {
        JTextArea jTextArea = new JTextArea(MSGRES.getString(LU, key));
        jTextArea.setEditable(false);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        jTextArea.setOpaque(false);
        jTextArea.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
        jTextArea.setBackground(UIUtilities.DIALOG_CONTENT_PANE_BACKGROUND);

        return jTextArea;
    }

    /**
     * This method initializes the host text field
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTFHost()
    {
        // Starts with nameDoc; setObject may swap it and isValidate may swap it back.
        if (jTFHost == null)
        {
            jTFHost = new JTextField();
	        jTFHost.setDocument(nameDoc);
        }

        return jTFHost;
    }

    /**
     * This method initializes the configure rules button
     *
     * @return javax.swing.JButton
     */
    private JButton getConfigureRulesButton()
    {
        if (configureRulesButton == null)
        {
            configureRules = new AbstractAction(MSGRES.getString(LU, "GroupUpdateDlg.label.button"))
             {
                 private static final long serialVersionUID = -8103332335179398246L;

                 public void actionPerformed(ActionEvent e)
                 {
                     try
                     {
                         RuleSetRootObject thisObject = new RuleSetRootObject(gups);
                         RuleSetRootObject rulesetsObject = (RuleSetRootObject)
                             thisObject.getClone();
                         GUPSettingDlg dlg = new GUPSettingDlg(Manager.getFrame(),
                                 MSGRES.getString(DLG,
                                     "GUPSettingDlg.title"),
                                 rulesetsObject, true);
                         dlg.setVisible(true);

                         // Cancelling skips the label refresh as well, since nothing changed.
                         if (!dlg.isOk())
                         {
                             return;
                         }

                         RuleSetRootObject rootObject = dlg.getRuleSetsObject();

                         if (rootObject != null)
                         {
                             gups = rootObject.getGUPRuleSets();
                         }
                         else
                         {
                             gups = null;
                         }
                         updateUndefinedLabelStatus();
                     }
                     catch (ConsoleException ex)
                     {
                         JOptionPane.showMessageDialog(Manager.getFrame(),
                            ex.getMessage(), MSGRES.getString(DLG,
                                            "GUPSettingDlg.consoleError"),
                            JOptionPane.ERROR_MESSAGE);

                         if (ex.needRelogin())
                         {
                             Manager.getFrame().showLoginPanel();
                         }
                     }
                 }
             };
            
            configureRulesButton = new AlwaysEnabledButton(configureRules);
        }

        return configureRulesButton;
    }
    
    /**
     * Reads the mapping from sourceInfoObj's schema object, turns its entries into UI objects plus
     * a map back to each entry, and opens GupMappingDlg on them. On OK the result is merged into
     * explicitGupMapping, or clears it when empty, and is written straight into sourceInfoObj's
     * schema object before commit runs. Any exception is shown in an error box.
     */
    private JButton getConfigureExplicitGupsButton()
    {
        if (configureExplicitGupButton == null)
        {
            configureRules = new AbstractAction(MSGRES.getString(LU, "GroupUpdateDlg.explicitgup.label.button"))
             {
                 private static final long serialVersionUID = 6670834779122702952L;

                 public void actionPerformed(ActionEvent e)
                 {
                     try
                     {
                    	 //Get the GupMapping from schema object
                    	 ExplicitGupMapping mapping = null;
                    	 // Without a source object or a stored mapping, the dialog opens with a
                    	 // null array and schemaMap stays null.
                    	 if(sourceInfoObj != null)
                    		 mapping = sourceInfoObj.getSchemaObject().getOptExplicitGupMapping();
                    	 //Populate the UI objects to be used from the schema objects
                    	 Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap = null;
                    	 ExplicitGupMappingUIObject[] gupUIMapping = null;
                    	 if(mapping != null)
                    	 {
                    		 // Sized to the entry count because populateMappingUIObjects fills it
                    		 // by index.
                    		 gupUIMapping = new ExplicitGupMappingUIObject[mapping.getExplicitGupEntryCount()];
                    		 schemaMap = populateMappingUIObjects(mapping, gupUIMapping);
                    	 }//if
                         
                    	 GupMappingDlg dlg = new GupMappingDlg(Manager.getFrame(),
                    			 				   gupUIMapping, true);
                         
                         dlg.setVisible(true);
                         
                         if (dlg.isOk())
                         {
                        	 //Populate the mapping dialog objects to schema objects
                        	 ExplicitGupMappingUIObject[] mappedObjects = dlg.getMappingObjects();
                        	 if(mappedObjects == null || mappedObjects.length == 0)
                        	 {
                        		 //This condition will be reached when all mappings have been
                        		 //deleted from the dialog
                        		 explicitGupMapping = null;
                        		 getExplicitGupLabel("GroupUpdateDlg.label.undefined");
                        	 }
                        	 else
                        	 {
                        		 populateMappingSchmemaObjects(schemaMap, mappedObjects);
                        		 getExplicitGupLabel("GroupUpdateDlg.label.defined");
                        	 }
                        		
                        	 // Writing back here means a later reopening of this dialog reads the
                        	 // edited mapping from the schema object.
                        	 if(sourceInfoObj != null)
                        		 sourceInfoObj.getSchemaObject().setOptExplicitGupMapping(explicitGupMapping);
                         }
                     }
                     catch (Exception ex)
                     {
                         JOptionPane.showMessageDialog(Manager.getFrame(),
                                ex.getMessage(), MSGRES.getString(DLG,
                                                "GUPSettingDlg.consoleError"),
                                JOptionPane.ERROR_MESSAGE);
                     }
                 }
             };
            
            configureExplicitGupButton = new AlwaysEnabledButton(configureRules);
        }

        return configureExplicitGupButton;
    }

    /**
     * This method initializes the port text field
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTFPort()
    {
        // Six columns wide, with a NumberPlainDocument given 65535.
        if (jTFPort == null)
        {
            jTFPort = new JTextField(6);
            jTFPort.setDocument(new NumberPlainDocument(65535L, true));
        }

        return jTFPort;
    }

    private JRadioButton getNeverByPassRadioButton()
    {
        if (neverByPassRadioButton == null)
        {
            neverByPassRadioButton = new JRadioButton();
            neverByPassRadioButton.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.neverByPassRadio"));
        }

        return neverByPassRadioButton;
    }

    private JRadioButton getAfterRadioButton()
    {
        if (afterRadioButton == null)
        {
            afterRadioButton = new JRadioButton();
            afterRadioButton.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.afterRadio"));
        }

        return afterRadioButton;
    }

    private JRadioButton getNeverThrottlingRadioButton()
    {
        if (neverThrottlingRadioButton == null)
        {
            neverThrottlingRadioButton = new JRadioButton();
            neverThrottlingRadioButton.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.neverThrottlingRadio"));
        }

        return neverThrottlingRadioButton;
    }

    private JRadioButton getUpToRadioButton()
    {
        if (upToRadioButton == null)
        {
            upToRadioButton = new JRadioButton();
            upToRadioButton.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.upToRadio"));
        }

        return upToRadioButton;
    }

    private JSpinner getAfterSpinner()
    {
        if (afterSpinner == null)
        {
            // Open-ended range until setObject installs a model bounded for the loaded unit.
            afterSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                        Integer.MAX_VALUE, 1));
            adjustSize(afterSpinner);
            UIUtilities.enableOnlyValidEdits(afterSpinner);
        }

        return afterSpinner;
    }
    
    /**
     * Halves the preferred width and keeps the height, so 80 x 20 becomes 40 x 20; a null spinner
     * is ignored.
     */
    private void adjustSize(JSpinner spinner)
    {
    	if (spinner == null)
    	{
    		return;
    	}
    	Dimension dimension = spinner.getPreferredSize();
    	spinner.setPreferredSize(new Dimension(dimension.width / 2, dimension.height));
    }

    private JSpinner getMaxDiskCacheSpinner()
    {
        if (maxDiskCacheSpinner == null)
        {
            // Any positive int; commit writes it back without conversion.
            maxDiskCacheSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                        Integer.MAX_VALUE, 1));
            adjustSize(maxDiskCacheSpinner);
            UIUtilities.enableOnlyValidEdits(maxDiskCacheSpinner);
        }

        return maxDiskCacheSpinner;
    }

    private JSpinner getDeleteContentsSpinner()
    {
        if (deleteContentsSpinner == null)
        {
            // Range 1 to MAX_DELETE_DAYS days; commit turns the value into seconds.
            deleteContentsSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                        MAX_DELETE_DAYS, 1));
            adjustSize(deleteContentsSpinner);
            UIUtilities.enableOnlyValidEdits(deleteContentsSpinner);
        }

        return deleteContentsSpinner;
    }

    private JSpinner getThreadCountSpinner()
    {
        if (threadCountSpinner == null)
        {
            // Range 1 to MAX_THREAD_COUNTS, written back unchanged.
            threadCountSpinner = new JSpinner(new SpinnerNumberModel(1, 1,
                        MAX_THREAD_COUNTS, 1));
            adjustSize(threadCountSpinner);
            UIUtilities.enableOnlyValidEdits(threadCountSpinner);
        }

        return threadCountSpinner;
    }

    private JSpinner getDownloadThrottling()
    {
        if (downloadThrottling == null)
        {
            // Starts in Kbps with range MIN_THROTTLING_KBPS to MAX_KBS until setObject picks the
            // unit.
            downloadThrottling = new JSpinner(new SpinnerNumberModel(MIN_THROTTLING_KBPS,
                        MIN_THROTTLING_KBPS, MAX_KBS, 1));
            adjustSize(downloadThrottling);
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
        }

        return downloadThrottling;
    }

    /**
     * Model and box are each built once; item order must match MINUTES_INDEX, HOURS_INDEX and
     * DAYS_INDEX. Setting the preferred size to its current value fixes it at the size computed
     * from these three items.
     */
    private JComboBox<String> getUnitCombobox()
    {
        if (interval == null)
        {
            String minutes = MSGRES.getString(LU, "GroupUpdateDlg.minutes");
            String hours = MSGRES.getString(LU, "GroupUpdateDlg.hours");
            String days = MSGRES.getString(LU, "GroupUpdateDlg.days");
            interval = new DefaultComboBoxModel<>(
                    new String[] {minutes, hours, days });
        }

        if (unitCombobox == null)
        {
        	unitCombobox = new JComboBox<>(interval);
        	unitCombobox.setPreferredSize(unitCombobox.getPreferredSize());
        }

        return unitCombobox;
    }

    /**
     * Same pattern as getUnitCombobox; item order must match KBS_INDEX, MBS_INDEX and GBS_INDEX.
     */
    private JComboBox<String> getSpeedCombobox()
    {
        if (trafic == null)
        {
            trafic = new DefaultComboBoxModel<>(
                    new String[] {
                    	MSGRES.getString(LU,
                                "GroupUpdateDlg.Speed.Kpbs"),
                        MSGRES.getString(LU,
                                "GroupUpdateDlg.Speed.Mbps"),
                        MSGRES.getString(LU,
                                "GroupUpdateDlg.Speed.Gbps") });
        }

        if (speedCombobox == null)
        {
        	speedCombobox = new JComboBox<>(trafic);
        	speedCombobox.setPreferredSize(speedCombobox.getPreferredSize());
        }

        return speedCombobox;
    }

    /**
     * Converts the after spinner to seconds, or returns NEVER_BYPASS when the after option is not
     * selected: 2 with hours gives 2 * 3600 = 7200. Any index other than minutes or hours,
     * including -1 for no selection, counts as days.
     */
    private long getBypassTimeFromUI()
    {
        long bypassTime = NEVER_BYPASS;

        if (afterRadioButton.isSelected())
        {
            // Read through Number because updateAftertimeLimits can leave a Double-valued model in
            // the spinner.
            long spinnerValue = ((Number) afterSpinner.getValue()).longValue();
            int selectedIndex = unitCombobox.getSelectedIndex();

            switch (selectedIndex)
            {
            case MINUTES_INDEX:
                bypassTime = spinnerValue * 60; // minutes

                break;

            case HOURS_INDEX:
                bypassTime = (spinnerValue * 60 * 60); // hours

                break;

            default:
                bypassTime = (spinnerValue * SECONDS_IN_A_DAY); // days.

                break;
            }
        }

        return bypassTime;
    }

    /**
     * Sets the after spinner's range for the unit just chosen: minutes 1..59, hours 1..23, days
     * 1..MAX_DELETE_DAYS. The number is not converted; a value above the new maximum resets to 1,
     * so 45 minutes switched to hours becomes 1 hour, while 20 stays 20.
     */
    private void updateAftertimeLimits()
    {
        int selectedIndex = unitCombobox.getSelectedIndex();

        int maxLimit = 0;

        switch (selectedIndex)
        {
        case MINUTES_INDEX:
            maxLimit = 59;

            break;

        case HOURS_INDEX:
            maxLimit = 23;

            break;

        default:
            maxLimit = MAX_DELETE_DAYS;

            break;
        }

        long currentValue = ((Number) afterSpinner.getValue()).longValue();

        if (currentValue > maxLimit)
        {
            currentValue = 1;
        }

        // currentValue is a long, so this call resolves to SpinnerNumberModel's double constructor
        // and the spinner then holds Double values.
        afterSpinner.setModel(new SpinnerNumberModel(currentValue, 1, maxLimit, 1));
        UIUtilities.enableOnlyValidEdits(afterSpinner);
    }

    /**
     * Returns Kbps, or NEVER_BYPASS when the up-to option is not selected; 10 Gbps becomes 10 *
     * 1000 * 1000 = 10,000,000, equal to MAX_KBS, so each unit's maximum maps to the same rate.
     */
    private int getThrottlingFromUI()
    {
        int throttling = NEVER_BYPASS;

        if (upToRadioButton.isSelected())
        {
            // The cast holds because each model this spinner gets is built from int arguments.
            int currentValue = ((Integer) downloadThrottling.getValue()).intValue();
            int selectedIndex = speedCombobox.getSelectedIndex();

            switch (selectedIndex)
            {
            case KBS_INDEX:
                break;

            case MBS_INDEX:
            	currentValue = currentValue * 1000;
                break;

            case GBS_INDEX:
            	currentValue = currentValue * 1000 * 1000;
                break;

            default:
                break;
            }

            throttling = currentValue;
        }

        return throttling;
    }

    /**
     * Sets the throttling range for the unit just chosen without converting the number; a value
     * above the new maximum is clamped to it. Kbps has a minimum of 4, the others 1, so 5000
     * switched from Kbps to Gbps becomes 10, and 2 switched from Mbps to Kbps becomes 4.
     */
    private void updateThrottlingLimit()
    {
        int selectedIndex = speedCombobox.getSelectedIndex();

        int maxLimit = 0;
        int mininum = 1;
        int currentValue = ((Integer) downloadThrottling.getValue()).intValue();

        switch (selectedIndex)
        {
        case KBS_INDEX:
            maxLimit = MAX_KBS;
            mininum = MIN_THROTTLING_KBPS;

            if (currentValue < MIN_THROTTLING_KBPS)
            {
                currentValue = MIN_THROTTLING_KBPS;
            }

            break;

        case MBS_INDEX:
            maxLimit = MAX_MBS;
            break;

        case GBS_INDEX:
            maxLimit = MAX_GBS;
            break;

        default:
            maxLimit = MAX_KBS;
            break;
        }

        if (currentValue > maxLimit)
        {
            currentValue = maxLimit;
        }

        downloadThrottling.setModel(new SpinnerNumberModel(currentValue, mininum, maxLimit, 1));
        UIUtilities.enableOnlyValidEdits(downloadThrottling);
    }
    
    /**
     * Returns false when the host contains any character of the list below, which is
     * disallowCharacters plus '*' and '?', with the dot removed in both; a null or blank host
     * counts as valid. setObject uses the result to choose the host field's document.
     */
    private boolean isMR4GUPHostValidInMR5(String hostName)
    {
    	if(hostName == null || hostName.trim().length()==0)
    		return true;
    	
        String validString = "`~!@#$^&()[]{}\\*+=|:;\"'/?<>,. ".replace(".","");
        int size = validString.length();
        for (int i=0; i< size; i++)
        {
            char c = validString.charAt(i);
            if (hostName.indexOf(c) > -1)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Defined means gups exists with at least one rule set; a non-null but empty gups also shows
     * as undefined.
     */
    private void updateUndefinedLabelStatus()
    {
        boolean defined = false;

        if (gups != null && gups.getGupRuleSetCount() > 0)
        {
            defined = true;
        }

        if (defined)
        {
            getUndefinedLabel("GroupUpdateDlg.label.defined");
        }
        else
        {
            getUndefinedLabel("GroupUpdateDlg.label.undefined");
        }
    }
    
    /**
     * Reads only the current selections, so it can run any number of times; a radio pair with
     * neither button selected leaves its controls as they are. Each check box enables its own
     * controls: the host field, the rule sets button and label, or the explicit button and label.
     */
    private void updatePanelStatus()
    {
    	if (afterRadioButton.isSelected())
        {
            afterSpinner.setEnabled(true);
            unitCombobox.setEnabled(true);
        }
        if (neverByPassRadioButton.isSelected())
        {
            afterSpinner.setEnabled(false);
            unitCombobox.setEnabled(false);
        }
        if (upToRadioButton.isSelected())
        {
            downloadThrottling.setEnabled(true);
            speedCombobox.setEnabled(true);
        }
        if (neverThrottlingRadioButton.isSelected())
        {
            downloadThrottling.setEnabled(false);
            speedCombobox.setEnabled(false);
        }
        if (singleGupCheckBox.isSelected())
        {
            jTFHost.setEnabled(true);
        }
        else
        {
            jTFHost.setEnabled(false);
        }
        if (multiGupCheckBox.isSelected())
        {
        	undefinedLabel.setEnabled(true);
        	configureRulesButton.setEnabled(true);
        }
        else
        {
        	undefinedLabel.setEnabled(false);
        	configureRulesButton.setEnabled(false);
        }
        if (explicitGupCheckBox.isSelected())
        {
        	explicitGupLabel.setEnabled(true);
        	configureExplicitGupButton.setEnabled(true);
        }
        else
        {
        	explicitGupLabel.setEnabled(false);
        	configureExplicitGupButton.setEnabled(false);
        }
    }

    /*
     * Method to populate the Explicit Gup mapping UI objects from
     * the schema objects.
     * Parameters:
     *       ExplicitGupMapping srcMapping : The schema object from which UI objects are to be created
     *       ExplicitGupMappingUIObject[] targetMappings : The target array of UI objects which will be passed
     *                                 to the mapping dialog
     * Note:
     *  The 'targetMappings' array must be initialized with appropriate size before calling this method,
     *  this will be ensured by the caller method
     * */
    private Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> populateMappingUIObjects(ExplicitGupMapping srcMapping, ExplicitGupMappingUIObject[] targetMappings)
    {
    	// Each entry's type constant becomes the localised label from the DLG bundle, and a type
    	// matching none of the three leaves it null. Subnet entries keep their optional port as
    	// is; others fall back to the default port when the optional one is null or blank.
    	int mappingCount = srcMapping.getExplicitGupEntryCount();
    	//Map to store the schema object corresponding to each ExplicitGupMappingUIObject
    	Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap = new Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry>();
    	for(int i=0; i < mappingCount; i++)
    	{
    		ExplicitGupEntry entry = srcMapping.getExplicitGupEntry(i);
    		String mappingType = null;
            if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_HOSTNAME))
            {
            	mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.hostname");
            }
            else if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_IPADDRESS))
            {
            	mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.ipaddress");
            }
            else if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_SUBNET))
            {
            	mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.subnet");
            }
    		ExplicitGupMappingUIObject uiObj = null;
    		if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_SUBNET))
            {
    			uiObj = new ExplicitGupMappingUIObject(entry.getClientSubnet(), 
	            		mappingType,
	            		entry.getGupMappingValue(),
	            		entry.getOptPort());
            }
    		else
    		{
		        uiObj = new ExplicitGupMappingUIObject(entry.getClientSubnet(), 
		            		mappingType,
		            		entry.getGupMappingValue(),
		            		(entry.getOptPort() != null && entry.getOptPort().trim().length() > 0)? entry.getOptPort():entry.getDefPort());
    		}
    		targetMappings[i] = uiObj;
    		// Later lookups go through the UI object's equals and hashCode, so
    		// populateMappingSchmemaObjects finds an entry only for a UI object that compares
    		// equal to one stored here.
    		schemaMap.put(uiObj, entry);
    	}/*for*/
    	return schemaMap;
    }
    
    /*
     * This method takes the list of mappings created by the explicit gup mapping dialog
     * and populates the mappings and some mappings which had initially come from schema
     * object to the schema objects to be set back to the schema
     * 
     * Parameters:
     * 		Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap :
     * 					A map which maps the UI objects to corresponding schema object to be updated
     * 					If any object is not present in this map, it means that a new entry needs to
     * 					be created and added to the schema object
     * 		ExplicitGupMappingUIObject[] srcMappings : 
     * 					The list of UI objects from which the corresponding mappings needs to be created
     * */
    private void populateMappingSchmemaObjects(Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap, ExplicitGupMappingUIObject[] srcMappings)
    {
    	//Iterate through the UIObjects and if any object is not present in 'schemaMap' then create a new one
    	if(schemaMap == null)
    		schemaMap = new Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry>();
    	// One slot per UI object, so the mapping ends with srcMappings.length entries in UI order.
    	// With entries A, B, C and a UI list of C, a new D and A: C and A are found and taken out
    	// of schemaMap, D is appended, B is left over and removed, and the last loop sets
    	// positions 0, 1, 2 to C, D, A.
    	ExplicitGupEntry[] orderedEntry = new ExplicitGupEntry[srcMappings.length];
    	for(int i=0; i < srcMappings.length; i++)
    	{
    		boolean isNew = false;
    		ExplicitGupMappingUIObject uiObj = srcMappings[i];
    		ExplicitGupEntry entry = schemaMap.get(uiObj);
    		if(entry == null)
    		{
    			isNew = true;
    			entry = new ExplicitGupEntry();
    		}/*if*/
    		else
    		{
    			// Taking the match out leaves in schemaMap only entries with no UI object, which
    			// the step below deletes.
    			schemaMap.remove(uiObj);
    		}
    		//Maintain the order
    		orderedEntry[i] = entry;
    		String mappingType = uiObj.getGupMappingType();
    		// Types are matched by localised label text, the reverse of populateMappingUIObjects;
    		// the subnet branch sets no port, so an existing subnet entry keeps its old optional
    		// port.
    		if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.hostname")))
    		{
	            entry.setGupMappingType(ExplicitGupEntry.GUP_HOSTNAME);
	            entry.setOptPort(uiObj.getPort());
    		}/*if*/
            else if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.ipaddress")))
            {
            	entry.setGupMappingType(ExplicitGupEntry.GUP_IPADDRESS);
            	entry.setOptPort(uiObj.getPort());
            }
            else if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.subnet")))
            {
            	entry.setGupMappingType(ExplicitGupEntry.GUP_SUBNET);
            }
            entry.setGupMappingValue(uiObj.getGupMappingValue());
            entry.setClientSubnet(uiObj.getClientSubnet());
            
            // Created when the first UI object is handled and no mapping was loaded; new entries
            // are appended here and put in order at the end.
            if(explicitGupMapping == null)
            {
            	explicitGupMapping = new ExplicitGupMapping();
            	ConsoleLogger.log("Created new ExplicitGupMapping");
            }
            if(isNew)
            {
            	ConsoleLogger.log("Added new ExplicitGupEntry:" + entry.getClientSubnet());
            	explicitGupMapping.addExplicitGupEntry(entry);
            }
            else
            {
            	ConsoleLogger.log("Updated new ExplicitGupEntry:" + entry.getClientSubnet());
            }
    	}/*for*/
    	
    	//Iterate through the schemaMap to see if any entry is left back there
    	//if any entry is present, that means corresponding UIObject is not present
    	// in the UI object list, so it needs to be deleted from the schema object
    	if(schemaMap.isEmpty() == false && explicitGupMapping != null)
    	{
    		Iterator<ExplicitGupEntry> it = schemaMap.values().iterator();
    		while(it.hasNext())
    		{
    			ExplicitGupEntry entry = it.next();
    			explicitGupMapping.removeExplicitGupEntry(entry);
    			ConsoleLogger.log("Removed ExplicitGupEntry:" + entry.getClientSubnet());
    		}
    	}
    	
    	//Set entries in the order of the UI list
    	for(int i = 0; i < orderedEntry.length; i++)
    	{
    		// Positions are overwritten in UI order; the adds and removals above leave exactly
    		// orderedEntry.length entries to overwrite.
    		explicitGupMapping.setExplicitGupEntry(i, orderedEntry[i]);
    	}
    }

    /**
     * The check boxes are public, but only the listeners from setListener keep the related
     * controls enabled or disabled.
     */
    public JCheckBox getSingleGUPCheckBox()
    {
        if (singleGupCheckBox == null)
        {
            singleGupCheckBox = new JCheckBox();
            singleGupCheckBox.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.singleGUPRadio"));
        }

        return singleGupCheckBox;
    }

    public JCheckBox getMultiGUPCheckBox()
    {
        if (multiGupCheckBox == null)
        {
            multiGupCheckBox = new JCheckBox();
            multiGupCheckBox.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.multiGUPRadio"));
        }

        return multiGupCheckBox;
    }
    
    public JCheckBox getExplicitGupCheckBox()
    {
        if (explicitGupCheckBox == null)
        {
        	explicitGupCheckBox = new JCheckBox();
        	explicitGupCheckBox.setText(MSGRES.getString(LU,
                    "GroupUpdateDlg.ExplictGUPMapping.label"));
        }

        return explicitGupCheckBox;
    }

    /**
     * @return Returns the object.
     */
    public LuContentSourceInfoObject getObject()
    {
        // The loaded object, or the one setObject created when none was given; commit writes the
        // dialog's values into it.
        return sourceInfoObj;
    }
}
