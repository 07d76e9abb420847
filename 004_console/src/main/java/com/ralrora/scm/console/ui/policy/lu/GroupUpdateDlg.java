/*
 * Lets an administrator set how clients find and use group update providers: which of three
 * provider modes (rule sets, explicit mapping, single host) are on, plus the listening port, disk
 * cache, cleanup age, thread count, bypass delay and two download throttles. The constructor
 * builds every control, and then setObject copies a LuContentSourceInfoObject into them. Later,
 * commit copies the controls back, turning minutes, hours or days into seconds and Kbps, Mbps or
 * Gbps into one Kbps number, with -1 meaning never. Rule sets and the explicit mapping are edited
 * in child dialogs and kept in the gups and explicitGupMapping fields until commit puts them in
 * the schema object. The single host is written straight into the source object by its child
 * dialog. Radios, checkboxes and unit combo boxes call updatePanelStatus and the limit updaters,
 * which keep enabled states and spinner ranges in step.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.ExplicitGupEntry;
import com.ralrora.scm.common.configobject.schema.ExplicitGupMapping;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.IPAddressUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.RuleSetRootObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.GUPRuleAddressDlg;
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
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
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
 * State lives in the Swing controls plus gups, explicitGupMapping and sourceInfoObj; getObject
 * hands back sourceInfoObj, which commit fills from the controls.
 */
public class GroupUpdateDlg extends DialogBase {
    private static final long serialVersionUID = -801401585417611444L;
    
    /**
     * Bundle name for this dialog's own strings, passed to MSGRES along with each key.
     */
    private static final String LU       = "com.ralrora.scm.console.ui.policy.lu.lu";   

    /**
     * Bundle shared with the policy dialogs; it also holds the mapping type labels that
     * populateMappingUIObjects and populateMappingSchmemaObjects compare against.
     */
    private static final String DLG      = "com.ralrora.scm.console.ui.policy.dialog.policydialog";   

    /**
     * Positions in the unit combo model; the string order in getUnitCombobox must match, because
     * the conversions switch on the selected index.
     */
    private static final int MINUTES_INDEX    = 0;
    private static final int HOURS_INDEX      = 1;
    private static final int DAYS_INDEX       = 2;
    
    /**
     * Positions in both speed combo models; getThrottlingFromUI multiplies by 1000 for MBS_INDEX
     * and by 1000*1000 for GBS_INDEX, so the stored number is always Kbps.
     */
    private static final int  KBS_INDEX       = 0;
    private static final int  MBS_INDEX       = 1;
    private static final int  GBS_INDEX       = 2;

    /**
     * 86400; converts both the bypass delay and the delete-unused-contents setting between days
     * and seconds.
     */
    private static final int  SECONDS_IN_A_DAY = 60 * 60 * 24; 
    
    /**
     * Stored for the bypass time and for both throttles when a never radio is chosen; setObject
     * treats any negative value the same way.
     */
    private static final int  NEVER_BYPASS = -1;
    
    /**
     * Per-unit ceilings for the throttle spinners; scaled to Kbps, all three reach the same
     * 10,000,000, so switching units never allows a higher rate.
     */
    private static final int    MAX_KBS       = 10000000;  // 10,000,000 kpbs is  10,000Mbps which is 10Gbps
    private static final int    MAX_MBS       = 10000;     // 10,000 Mbps is 10 GB
    private static final int    MAX_GBS       = 10;        // 10 GB
    
    /**
     * Ceiling of threadCountSpinner, whose range is 1 to 1000.
     */
    private static final int MAX_THREAD_COUNTS = 1000;


    /**
     * Ceiling of deleteContentsSpinner in days; commit multiplies by SECONDS_IN_A_DAY, so at most
     * 2,592,000 seconds are stored.
     */
    private static final int MAX_DELETE_DAYS   = 30;       // 30 days

    private static int MAX_HOSTNAME_LENGTH  = 255; 
    
    /**
     * Lowest value the Kbps spinners accept; loaded Kbps values below it are raised to 4, and so
     * is the value when updateThrottlingLimit switches back to Kbps.
     */
    private static int MIN_THROTTLING_KBPS = 4;  // 4kbps should be a reasonable bottom 
    
    private static final MessageResources MSGRES         = MessageResources.getInstance();
    
    String allowedCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.:";
    
    /**
     * Text document built with a 255-character limit and the character set above: letters, digits,
     * '-', '.' and ':'.
     */
    RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(MAX_HOSTNAME_LENGTH, allowedCharacters, true);

    private JPanel               jContentPane              = null;
    
    private JTextField           jTFPort                   = null;
        
    private JCheckBox            singleGupCheckBox         = null;
    
    private JCheckBox            multiGupCheckBox          = null;
    
    private JCheckBox            explicitGupCheckBox = null;
    
    private JRadioButton neverByPassRadioButton    = null;
    
    private JRadioButton afterRadioButton          = null;

    private JRadioButton neverThrottlingRadioButton= null;
    
    private JRadioButton upToRadioButton           = null;
    
    private JRadioButton neverClientThrottlingRadioButton= null;
    
    private JRadioButton upToClientRadioButton     = null;

    private AlwaysEnabledButton configureSingleRuleButton   = null;
    
    private AlwaysEnabledButton configureRulesButton   = null;
    
    private AlwaysEnabledButton configureExplicitGupButton   = null;

    private JSpinner    afterSpinner             = null;

    private JSpinner    maxDiskCacheSpinner      = null;
    
    private JSpinner    deleteContentsSpinner    = null;
    
    private JSpinner    threadCountSpinner    = null;    

    private JSpinner    downloadThrottling    = null;
    
    private JSpinner    clientDownloadThrottling   = null;
    
       
    private JComboBox<String>  unitCombobox             = null;
    
    private JComboBox<String>  speedCombobox            = null;
    
    private JComboBox<String>  clientSpeedCombobox            = null;    
        
    /**
     * Models are kept in fields so each getter builds them only once; their string order is what
     * the *_INDEX constants refer to.
     */
    private DefaultComboBoxModel<String> interval            = null;

    private DefaultComboBoxModel<String> trafic             = null;
    
    private DefaultComboBoxModel<String> clientTrafic             = null;    
    
    /**
     * All three configure-button getters write to this field, each assigning its own action just
     * before wrapping it in a button, so it ends up holding whichever was built last; each button
     * keeps its own action.
     */
    private Action configureRules;
 
    
    /**
     * This label and the two below sit next to the configure buttons and show defined or
     * undefined; their getters create them lazily and relabel them when called again with a new
     * key.
     */
    private JLabel undefinedLabel;
    
    private JLabel explicitGupLabel;

    private JLabel undefinedSingleLabel;

    
    /**
     * Rule sets for the multi-provider mode as currently edited, null when there are none;
     * setObject loads them, the rule-set child dialog replaces them, and only commit writes them
     * to the schema object.
     */
    private GupRuleSets gups = null;
    
    /**
     * Object being edited; setObject stores the caller's instance, or a new one in place of null,
     * commit writes into it, and the single-host dialog writes the host into it at once.
     */
    private LuContentSourceInfoObject sourceInfoObj;     
 
    /**
     * Explicit client-to-provider mapping as currently edited, null when there is none;
     * populateMappingSchmemaObjects rebuilds it and commit writes it to the schema.
     */
    private ExplicitGupMapping  explicitGupMapping;
    
    /**
     * When true, initialize disables every control in the content pane and turns off the OK
     * button.
     */
    private boolean isReadonly;
    
    
    /**
     * Starts from a fresh LuContentSourceInfoObject, so the dialog shows that object's defaults.
     */
    public GroupUpdateDlg(boolean isReadonly){
    	this(new LuContentSourceInfoObject(), isReadonly);
    }
    
    
    /**
     * All building, loading and showing happens in initialize; the title comes from the LU bundle.
     */
    public GroupUpdateDlg(LuContentSourceInfoObject sourceInfoObj, boolean isReadonly) {
        super(Manager.getFrame(), MSGRES.getString(LU, "GroupUpdateDlg.label.title"), true);
        this.isReadonly = isReadonly;
        initialize(sourceInfoObj);
        UiUtilities.centerComponent(this);
    }
    
    
    /**
     * Runs the checks in order and stops at the first failure with an error box: port empty, port
     * zero, no provider mode ticked, rule-set mode ticked while gups is null, explicit mode ticked
     * while explicitGupMapping is null. Returns true only when none of these apply.
     */
    protected boolean isValidate() {
        String strPort = jTFPort.getText().trim();
        
        // A blank field trims to length 0 and is reported as an empty port.
        if (strPort == null || strPort.length() == 0){
            JOptionPane.showMessageDialog(this, MSGRES.getString(LU, "GroupUpdateDlg.error.emptyPort"), 
                    MSGRES.getString(LU, "LuContentPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            // Any all-zero entry such as 0 or 00 parses to zero and is rejected as an invalid
            // port.
            if (Integer.parseInt(strPort)==0){
                JOptionPane.showMessageDialog(this, MSGRES.getString(LU, "GroupUpdateDlg.error.invalidPort"), 
                        MSGRES.getString(LU, "LuContentPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            // At least one of the three provider modes has to be ticked.
            if (singleGupCheckBox.isSelected() == false && multiGupCheckBox.isSelected() == false && explicitGupCheckBox.isSelected() == false){
                JOptionPane.showMessageDialog(this, MSGRES.getString(LU, "GroupUpdateDlg.error.noGupConfigurationSpecified"), 
                        MSGRES.getString(LU, "LuContentPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
                return false;                
            }
     
            
            // Rule-set mode needs rule sets from the configure dialog; gups stays null until that
            // dialog returns some.
            if (multiGupCheckBox.isSelected() && gups == null){
                JOptionPane.showMessageDialog(this, MSGRES.getString(LU, "GroupUpdateDlg.error.noGupRuleSetsDefined"), 
                        MSGRES.getString(LU, "LuContentPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
                return false;                
            }  
            
            if (explicitGupCheckBox.isSelected() && explicitGupMapping == null){
                JOptionPane.showMessageDialog(this, MSGRES.getString(LU, "GroupUpdateDlg.error.noExplicitGupsDefined"), 
                        MSGRES.getString(LU, "LuContentPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
                return false;                
            }            
            return true;
         }
    }

    /**
     * Fixed help-topic token for this dialog.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lu_server_settings_live_update_group_provider"; 
    }  
    
    /**
     * Copies every control back into sourceInfoObj, creating one first if there is none. The
     * get...FromUI helpers give times in seconds and throttles in Kbps, with -1 for the never
     * choices, and gups and explicitGupMapping go into the schema object. Example: a
     * delete-contents value of 7 days is stored as 604800.
     */
    protected void commit() {
        if (sourceInfoObj == null) {
            sourceInfoObj = new LuContentSourceInfoObject();
        }
        
        String strPort = jTFPort.getText().trim();    
        try {
            // Going through Integer drops leading zeros, so 080 is stored as 80; a string that
            // does not parse leaves the stored port as it was.
            strPort = Integer.valueOf(strPort).toString();
            sourceInfoObj.setMasterClientPort(strPort);
        } catch (NumberFormatException ex) {
            assert (false);
        }
         
        sourceInfoObj.setOptStaticGupSelected(singleGupCheckBox.isSelected());
        sourceInfoObj.setOptDymanicGupSelected(multiGupCheckBox.isSelected());
        sourceInfoObj.setOptExplicitGupSelected(explicitGupCheckBox.isSelected());
        sourceInfoObj.getSchemaObject().setOptGupRuleSets(gups);      
        sourceInfoObj.setMasterClientBypassTime(getBypassTimeFromUI());
        sourceInfoObj.setMasterClientThrottling(getThrottlingFromUI());
        sourceInfoObj.setClientThrottling(getClientThrottlingFromUI());
        sourceInfoObj.setMasterClientMaxDiskCache(((Integer)this.maxDiskCacheSpinner.getValue()).intValue());
        
        // The spinner value is accepted as either Integer or Double; any other type leaves the day
        // count at 0.
        Object spinnerValue = deleteContentsSpinner.getValue();
        double spinnerValuePrime = 0;
        
        if (spinnerValue instanceof Integer){
            spinnerValuePrime = ((Integer)spinnerValue).intValue();
        }
        if (spinnerValue instanceof Double){
            spinnerValuePrime = ((Double)spinnerValue).doubleValue();
        }    
        
        // Days times 86400, truncated to whole seconds: 2 days gives 172800.
        long deleteContentsTime = Double.valueOf(spinnerValuePrime * SECONDS_IN_A_DAY).longValue();
        sourceInfoObj.setMasterClientDeleteUnusedContentsTime(deleteContentsTime);
        sourceInfoObj.setMasterClientThreadCount(((Integer)threadCountSpinner.getValue()).intValue());
        
        sourceInfoObj.getSchemaObject().setOptExplicitGupMapping(explicitGupMapping);
        return;
     }
    
    /**
     * Loads the source object into the controls, so every control must already exist, which
     * initialize ensures by calling getJContentPane first. A null argument is replaced with a
     * fresh object, and that object becomes sourceInfoObj.
     */
    private void setObject(LuContentSourceInfoObject sourceInfoObj) {
        if (sourceInfoObj == null) {
            sourceInfoObj = new LuContentSourceInfoObject();
        }
          
        this.sourceInfoObj = sourceInfoObj;
       
        jTFPort.setText(sourceInfoObj.getMasterClientPort());
        
        boolean staticGupSelected = sourceInfoObj.getOptStaticGupSelected();
        boolean dynamicGupSelected = sourceInfoObj.getOptDynamicGupSelected();
        boolean explicitGupSelected = sourceInfoObj.getOptExplicitGupSelected();
        
        // The checkboxes are only ever ticked here, never cleared, so a box that is already ticked
        // stays ticked.
        if (staticGupSelected) {
            singleGupCheckBox.setSelected(true);
        }
        if (dynamicGupSelected) {
            multiGupCheckBox.setSelected(true);            
        }
        
        if (explicitGupSelected){
            explicitGupCheckBox.setSelected(true);
        }
        
        
        // Seconds; a negative value means never bypass.
        long bypassTime = sourceInfoObj.getMasterClientBypassTime();
        
        // Even with never chosen, the after controls are primed, so switching to After shows a
        // value; the fallback of 1800 s appears as 30 in the minutes unit.
        if (bypassTime < 0){
            neverByPassRadioButton.setSelected(true);
            
            // 30 minutes default if not defined: -1 and not set 
            long bypassTimeForDisabledAfterControls = sourceInfoObj.getDefMasterClientBypassTime();
            if (bypassTimeForDisabledAfterControls == -1){
                bypassTimeForDisabledAfterControls = (60 * 30);
            }
            setBypassTimeForAfterUIControls(bypassTimeForDisabledAfterControls);
            
        } else {
            afterRadioButton.setSelected(true);
            setBypassTimeForAfterUIControls(bypassTime);
        }
        
        
        // Kbps, where a negative value means no throttling; in that case the spinner is still
        // primed so that switching to Up to shows a value.
        int throttling = sourceInfoObj.getMasterClientThrottling();
        if (throttling < 0){
            neverThrottlingRadioButton.setSelected(true);
            
            //32k default
            int throttlingControls = sourceInfoObj.getDefMasterClientThrottling();
            if (throttlingControls == -1){
                throttlingControls = 32;
            }
            setThrottlingForAfterUIControls(throttlingControls);   
        } else {
            upToRadioButton.setSelected(true);
            setThrottlingForAfterUIControls(throttling);   
        }         

                 
        // Same scheme for the client throttle, using its own default.
        int clientThrottling = sourceInfoObj.getClientThrottling();
        if (clientThrottling < 0){
            neverClientThrottlingRadioButton.setSelected(true);
            
            //32k default
            int throttlingControls = sourceInfoObj.getDefClientThrottling();
            if (throttlingControls == -1){
                throttlingControls = 32;
            }
            setClientThrottlingForAfterUIControls(throttlingControls);   
        } else {
            upToClientRadioButton.setSelected(true);
            setClientThrottlingForAfterUIControls(clientThrottling);   
        }  
        
          
        maxDiskCacheSpinner.setValue(sourceInfoObj.getMasterClientMaxDiskCache());
        // Stored seconds become whole days by integer division: 90000 s shows as 1 day.
        deleteContentsSpinner.setValue((int)(sourceInfoObj.getMasterClientDeleteUnusedContentsTime() / SECONDS_IN_A_DAY));
        threadCountSpinner.setValue(sourceInfoObj.getMasterClientThreadCount());
      
        // From here on, both complex settings live in fields; their only editors are the child
        // dialogs.
        gups = sourceInfoObj.getSchemaObject().getOptGupRuleSets();
        
        //Populate GupMapping
        explicitGupMapping = sourceInfoObj.getSchemaObject().getOptExplicitGupMapping();
        
        // Sets the enabled states to match the radios and checkboxes just loaded.
        updatePanelStatus();         
    }

    /**
     * Takes seconds, cuts them to whole minutes, then shows the value in the largest unit that
     * fits, with that unit's range: minutes 1-59, hours 1-23, days 1-30. Example: 1800 s is 30
     * minutes; 7200 s is 120 minutes, so 2 hours; 172800 s is 2880 minutes, so 2 days. Remainders
     * are dropped, so 5400 s shows as 1 hour.
     */
    private void setBypassTimeForAfterUIControls(long bypassTime){
        bypassTime = bypassTime / 60;
        
        if (bypassTime < 60) {
            // in Minutes
            afterSpinner.setModel(new SpinnerNumberModel((int)bypassTime, 1, 59, 1));
            // enableOnlyValidEdits is called again after every setModel on a spinner in this
            // class.
            UIUtilities.enableOnlyValidEdits(afterSpinner);
            unitCombobox.setSelectedIndex(MINUTES_INDEX);
        } else {
            // from 1 to 23 hours
            if (bypassTime < (60*24)) {
                long hours = bypassTime/60;
                afterSpinner.setModel(new SpinnerNumberModel((int)hours, 1, 23, 1));
                UIUtilities.enableOnlyValidEdits(afterSpinner);
                unitCombobox.setSelectedIndex(HOURS_INDEX);
            } else {
                long days = bypassTime/(60*24);
                afterSpinner.setModel(new SpinnerNumberModel((int)days, 1, 30, 1));
                UIUtilities.enableOnlyValidEdits(afterSpinner);
                unitCombobox.setSelectedIndex(DAYS_INDEX);
            }
        }       
    }

    /**
     * Takes Kbps. A value that is not a multiple of 1000 is shown in Kbps, raised to 4 if lower. A
     * multiple of 1000 whose thousands count is not itself a multiple of 1000 is shown in Mbps,
     * and anything else in Gbps. Examples: 32 shows 32 Kbps, 2 shows 4 Kbps, 5000 shows 5 Mbps,
     * 1500000 shows 1500 Mbps, 2000000 shows 2 Gbps.
     */
    private void setThrottlingForAfterUIControls(int throttling){
        int kvalue = throttling % 1000;
        int mvalue = throttling / 1000;
        
        if (kvalue > 0){
            if (throttling < MIN_THROTTLING_KBPS){
                throttling = MIN_THROTTLING_KBPS;  // minimum of 4 in KPS
            }
            downloadThrottling.setModel(new SpinnerNumberModel(throttling, MIN_THROTTLING_KBPS, MAX_KBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(KBS_INDEX);
        } else if (mvalue % 1000 > 0){
            downloadThrottling.setModel(new SpinnerNumberModel(mvalue, 1, MAX_MBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(MBS_INDEX);            
        } else {
            int gbs = throttling / 1000000;
            downloadThrottling.setModel(new SpinnerNumberModel(gbs, 1, MAX_GBS, 1));
            UIUtilities.enableOnlyValidEdits(downloadThrottling);
            speedCombobox.setSelectedIndex(GBS_INDEX);             
        }
    }
    
    /**
     * Client twin of setThrottlingForAfterUIControls; it applies the same unit rules to
     * clientDownloadThrottling and clientSpeedCombobox.
     */
    private void setClientThrottlingForAfterUIControls(int clientThrottling){
        int kvalue = clientThrottling % 1000;
        int mvalue = clientThrottling / 1000;
        
        if (kvalue > 0){
            if (clientThrottling < MIN_THROTTLING_KBPS){
                clientThrottling = MIN_THROTTLING_KBPS;  // minimum of 4 in KPS
            }
            clientDownloadThrottling.setModel(new SpinnerNumberModel(clientThrottling, MIN_THROTTLING_KBPS, MAX_KBS, 1));
            UIUtilities.enableOnlyValidEdits(clientDownloadThrottling);
            clientSpeedCombobox.setSelectedIndex(KBS_INDEX);
        } else if (mvalue % 1000 > 0){
            clientDownloadThrottling.setModel(new SpinnerNumberModel(mvalue, 1, MAX_MBS, 1));
            UIUtilities.enableOnlyValidEdits(clientDownloadThrottling);
            clientSpeedCombobox.setSelectedIndex(MBS_INDEX);            
        } else {
            int gbs = clientThrottling / 1000000;
            clientDownloadThrottling.setModel(new SpinnerNumberModel(gbs, 1, MAX_GBS, 1));
            UIUtilities.enableOnlyValidEdits(clientDownloadThrottling);
            clientSpeedCombobox.setSelectedIndex(GBS_INDEX);             
        }        
    }    
    
    /**
     * Order matters: getJContentPane builds the controls and attaches the listeners before
     * setObject fills them, and the status labels are refreshed only after setObject has loaded
     * gups and sourceInfoObj.
     */
    private void initialize(LuContentSourceInfoObject sourceInfoObj) {
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(2);
        borderLayout.setVgap(2);

        Container cont = getContentPane();
        cont.setLayout(borderLayout); 
        cont.add(getJContentPane(sourceInfoObj), BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        
        setObject(sourceInfoObj);
        updateUndefinedLabelStatus();
        updateUndefinedSingleLabelStatus();
        
        //adjust the size of the dialog for non English
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Layouts in languages other than English get 1080 pixels of width instead of 830; the
        // height is 700 either way.
        if ("en".equalsIgnoreCase(language)){
            setSize(new Dimension(830, 700));
        } else {
            setSize(new Dimension(1080, 700));            
        }
        UiUtilities.centerComponent(this);
         
        // Read-only mode disables every control inside jContentPane and calls
        // resetOKButton(false).
        if (isReadonly) {       	
            UIUtilities.setContainerStatus(jContentPane, false);
            resetOKButton(false);
        }  
        // The dialog is shown as the last step, once all state is loaded.
        setVisible(true);
    }

    /**
     * Built only once. The center panel is filled first because the description panel takes its
     * width from the center panel's preferred width. setListener runs here a single time, since it
     * needs every control to exist.
     */
    private JPanel getJContentPane(LuContentSourceInfoObject soureInfoObj) {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            
            JPanel centerPanel = new JPanel();
            centerPanel.setLayout(new BorderLayout());
            
            
            jContentPane.setLayout(new BorderLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(0,50,20,40));
            jContentPane.add(centerPanel, BorderLayout.CENTER);
            
            centerPanel.add(getGupSelectionPanel(soureInfoObj), BorderLayout.NORTH);
            centerPanel.add(getGupNetworkSettingPanel(), BorderLayout.CENTER);
            // Must come after the two adds above, or the preferred width would not include their
            // contents.
            jContentPane.add(getDescPanel(centerPanel.getPreferredSize().width), BorderLayout.NORTH);
            
            setListener();
         }
         return jContentPane;
    }
    
    /**
     * Header panel with the title and description text, laid out to the given width.
     */
    private JPanel getDescPanel(int length) {
        JPanel descPanel = new AvTemplatePane(
        		        MSGRES.getString(LU, "GroupUpdateDlg.label.title"),
                        MSGRES.getString(LU, "GroupUpdateDlg.label.desc"),
                        false, length);
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 25, 0, 30));
        return descPanel;
    }

    /**
     * Plain label whose text is looked up in the LU bundle under the given key.
     */
    private JLabel getLabel(String key){
        JLabel label = new JLabel();
        label.setText(MSGRES.getString(LU, key));
        return label;
    }  
    
    /**
     * Created on the first call. Every call, including later ones from updateUndefinedLabelStatus,
     * sets the text for the given key and makes the label visible, so the one label serves as a
     * live status display.
     */
    private JLabel getUndefinedLabel(String key){
        if (undefinedLabel == null){
            undefinedLabel = new JLabel();
            undefinedLabel.setText(MSGRES.getString(LU, key));
        }
        undefinedLabel.setText(MSGRES.getString(LU, key));
        undefinedLabel.setVisible(true);
        return undefinedLabel;
    }

    /**
     * Same reuse pattern, for the single-host status label.
     */
    private JLabel getUndefinedSingleLabel(String key){
        if (undefinedSingleLabel == null){
            undefinedSingleLabel = new JLabel();
            undefinedSingleLabel.setText(MSGRES.getString(LU, key));
        }
        undefinedSingleLabel.setText(MSGRES.getString(LU, key));
        undefinedSingleLabel.setVisible(true);
        return undefinedSingleLabel;
    }
    
    /**
     * Same reuse pattern, for the explicit-mapping status label.
     */
    private JLabel getExplicitGupLabel(String key) {
        if (explicitGupLabel == null){
            explicitGupLabel = new JLabel();            
        }
        explicitGupLabel.setText(MSGRES.getString(LU, key));
        explicitGupLabel.setVisible(true);
        return explicitGupLabel;
    }
    
    /**
     * Titled group with the explanation text on top, the mode checkboxes and their descriptions on
     * the left, and the configure buttons, status labels and bypass controls on the right.
     */
    private JPanel getGupSelectionPanel(LuContentSourceInfoObject soureInfoObj) {
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MSGRES.getString(LU, "GroupUpdateDlg.selection.title")), 
                                      BorderFactory.createEmptyBorder(5, 10, 10, 0));
        
        JPanel gupSelectionPanel= new JPanel();
        gupSelectionPanel.setLayout(new BorderLayout());
        gupSelectionPanel.setBorder(titledBorder);
        
        gupSelectionPanel.add(getJTextArea("GroupUpdateDlg.textarea.content"), BorderLayout.NORTH);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getGupSelectLeftPanel(), BorderLayout.WEST);
        panel.add(getGupSelectRightPanel(soureInfoObj), BorderLayout.CENTER);
        gupSelectionPanel.add(panel, BorderLayout.CENTER);

        return gupSelectionPanel;
    }
    
    /**
     * One GridBag column in which each checkbox sits at left inset 10 and is followed by its
     * description indented to 33, ending with the bypass text at inset 0. One Insets object is
     * changed between rows; GridBagLayout copies the constraints on each add, so every row keeps
     * its own values.
     */
    private JPanel getGupSelectLeftPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;        
        
        // Post-increment hands out rows 0, 1, 2 and so on as the components are added.
        constraints.gridy = row++;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;        
        constraints.insets = new Insets(10,10,0,10);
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
     * Three rows, each with a configure button spanning columns 0-2 and its status label in column
     * 3, followed by the bypass row: Never and After radios, the after spinner and the unit combo
     * in columns 0-3.
     */
    private JPanel getGupSelectRightPanel(LuContentSourceInfoObject srcInfoObj) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        
        constraints.gridy = row++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;    
               
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,15,0,10); 
        // gridwidth 3 lets each button span the three columns that the radios and spinner use
        // below; it goes back to 1 for the bypass row.
        constraints.gridwidth = 3;
        
        panel.add(getConfigureRulesButton(), constraints);   
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,0,0,10);          
        constraints.gridx = 3;
        
        panel.add(getUndefinedLabel("GroupUpdateDlg.label.undefined"), constraints);
            
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 15, 0, 10);
        constraints.gridy = row++;         
        constraints.gridx = 0;
        panel.add(getConfigureExplicitGupsButton(), constraints);       
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 0, 0, 10);
        constraints.gridx = 3;
        
        String labelKey = "GroupUpdateDlg.label.undefined";
        
        // The explicit label starts as defined only when the incoming object already has at least
        // one mapping entry.
        if (srcInfoObj.getSchemaObject().getOptExplicitGupMapping() != null
                && srcInfoObj.getSchemaObject().getOptExplicitGupMapping().getExplicitGupEntryCount() > 0){
            labelKey = "GroupUpdateDlg.label.defined";
        }
        panel.add(getExplicitGupLabel(labelKey), constraints);
                        
        //add the singleruleset buttons now
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 15, 0, 10);
        constraints.gridy = row++;         
        constraints.gridx = 0;
        
        panel.add(getConfigureSingleRuleButton(), constraints);   
        
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.gridx = 3;
        
        panel.add(getUndefinedSingleLabel("GroupUpdateDlg.label.undefined"), constraints);
        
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
        constraints.insets = new Insets(0,0,0,10); 
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.ipadx = 10;
        panel.add(getUnitCombobox(), constraints);

        // A shared ButtonGroup makes Never and After mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(getNeverByPassRadioButton());
        group.add(getAfterRadioButton());

        return panel;
    }
    
    /**
     * Titled group around the port, cache, cleanup, thread and throttle rows; placing them at
     * NORTH keeps them at their preferred height.
     */
    private JPanel getGupNetworkSettingPanel() {
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MSGRES.getString(LU, "GroupUpdateDlg.networkSetting.title")), 
                                      BorderFactory.createEmptyBorder(5, 10, 10, 0));
        
        JPanel gupNetworkSetting = new JPanel();        
        gupNetworkSetting.setBorder(titledBorder);
        gupNetworkSetting.setLayout(new BorderLayout());
        gupNetworkSetting.add(getGupNetworkSettingsPanel(), BorderLayout.NORTH);
                
        return gupNetworkSetting;
    }
    
    /**
     * Two-column form for the single-value settings, followed by two five-column throttle rows:
     * text, Never, Up to, value spinner and unit combo. weightx drops to 0.25 from the throttle
     * columns on.
     */
    private JPanel getGupNetworkSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        
        constraints.gridy = row++;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;    
               
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(10,0,0,10); 
        panel.add(getLabel("GroupUpdateDlg.label.port"), constraints);
        
        constraints.gridx = 1;
        panel.add(getTFPort(), constraints);
        
        
        constraints.gridy = row++;        
        constraints.gridx = 0;      
        panel.add(getLabel("GroupUpdateDlg.maxDiskCache"), constraints);
        
        constraints.gridx = 1;
        panel.add(getMaxDiskCacheSpinner(), constraints);
        
        constraints.gridy = row++;        
        constraints.gridx = 0;       
        panel.add(getLabel("GroupUpdateDlg.deleteContents"), constraints);
        
        constraints.gridx = 1;
        panel.add(getDeleteContentsSpinner(), constraints);        
        
        constraints.gridy = row++;        
        constraints.gridx = 0;        
        panel.add(getLabel("GroupUpdateDlg.threadCount"), constraints);
        
        constraints.gridx = 1;
        panel.add(getThreadCountSpinner(), constraints);     
 
        // server -> master throttling
        constraints.gridy = row++;        
        constraints.gridx = 0;        
        panel.add(getJTextArea("GroupUpdateDlg.downloadThrottling"), constraints);
        
        constraints.gridx = 1;
        constraints.weightx = 0.25;
        panel.add(getNeverThrottlingRadioButton(), constraints);
        
        constraints.gridx = 2;
        panel.add(getUpToRadioButton(), constraints);
        
        constraints.gridx = 3;
        panel.add(getDownloadThrottling(), constraints);        
        
        constraints.gridx = 4;
        panel.add(getSpeedCombobox(), constraints);
        
        // Each throttle row has its own ButtonGroup, so the server and client choices are
        // independent.
        ButtonGroup group = new ButtonGroup();
        group.add(getNeverThrottlingRadioButton());
        group.add(getUpToRadioButton());     
        
        
        //client -> master throttling
        constraints.gridy = row++;        
        constraints.gridx = 0;        
        panel.add(getJTextArea("GroupUpdateDlg.clientDownloadThrottling"), constraints);
        
        constraints.gridx = 1;
        panel.add(getClientNeverThrottlingRadioButton(), constraints);
        
        constraints.gridx = 2;
        panel.add(getClientUpToRadioButton(), constraints);
        
        constraints.gridx = 3;
        panel.add(getClientDownloadThrottling(), constraints);        
        
        constraints.gridx = 4;
        panel.add(getClientSpeedCombobox(), constraints);
        
        ButtonGroup clientGroup = new ButtonGroup();
        clientGroup.add(getClientNeverThrottlingRadioButton());
        clientGroup.add(getClientUpToRadioButton());             
        return panel;
    }
    
    
    /**
     * A single action listener on all six radios and all three checkboxes re-runs
     * updatePanelStatus. The item listener acts only on SELECTED events, because a combo change
     * also fires DESELECTED for the old item, and it passes each event to the limit updater that
     * matches its source.
     */
    private void setListener(){
        ActionListener radioListener = new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                updatePanelStatus();
            }
        };
        
        getNeverByPassRadioButton().addActionListener(radioListener);
        getAfterRadioButton().addActionListener(radioListener);
        getNeverThrottlingRadioButton().addActionListener(radioListener);
        getUpToRadioButton().addActionListener(radioListener);
        getClientNeverThrottlingRadioButton().addActionListener(radioListener);
        getClientUpToRadioButton().addActionListener(radioListener);
        
        getSingleGUPCheckBox().addActionListener(radioListener);
        getMultiGUPCheckBox().addActionListener(radioListener);
        getExplicitGupCheckBox().addActionListener(radioListener);
        
        ItemListener comboxListener = new ItemListener(){
            public void itemStateChanged(ItemEvent evt){
                 int stateChange = evt.getStateChange();
                 if (stateChange == ItemEvent.SELECTED){
                     
                     if (evt.getSource() == speedCombobox){
                         updateThrottlingLimit();
                     }else if (evt.getSource() == clientSpeedCombobox){
                         updateClientThrottlingLimit();
                     }else if (evt.getSource() == unitCombobox){
                         updateAftertimeLimits();
                     }
                 }
            }
        };
        
        getUnitCombobox().addItemListener(comboxListener);
        getSpeedCombobox().addItemListener(comboxListener);
        getClientSpeedCombobox().addItemListener(comboxListener);
    }
    
    /**
     * Read-only, transparent, word-wrapping text area used as a multi-line label.
     */
    private JTextArea getJTextArea(String key) {
        JTextArea jTextArea = new JTextArea(MSGRES.getString(LU, key));
        jTextArea.setEditable(false);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        jTextArea.setOpaque(false);
        jTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        return jTextArea;
    }
    
    /**
     * The action gives GUPSettingDlg the result of getClone on a RuleSetRootObject built from
     * gups, so Cancel leaves gups as it was. On OK, gups takes the dialog's rule sets, or null
     * when the dialog returns no root object, and the status label is refreshed. A
     * ConsoleException is shown in an error box and may send the user back to the login panel.
     */
    private JButton getConfigureRulesButton() {
        if (configureRulesButton == null) {
             configureRules = new AbstractAction(MSGRES.getString(LU, "GroupUpdateDlg.label.button")) {
                private static final long serialVersionUID = -8103332335179398246L;

                public void actionPerformed(ActionEvent evt) {
                    try {
                        RuleSetRootObject thisObject = new RuleSetRootObject(gups);
                        RuleSetRootObject rulesetsObject = thisObject.getClone();
                        GUPSettingDlg dlg = new GUPSettingDlg(Manager.getFrame(), MSGRES.getString(DLG, "GUPSettingDlg.title"), rulesetsObject, true);
                 
                        dlg.setVisible(true);    
                        if (!dlg.isOk()){
                            return;
                        }
                        
                        RuleSetRootObject rootObject = dlg.getRuleSetsObject();
                        if(rootObject != null) {
                        	gups = rootObject.getGUPRuleSets();
                        } else {
                        	gups = null;
                        }
                        updateUndefinedLabelStatus();
                    } catch (ConsoleException ex) {
                        JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                                MSGRES.getString(DLG, "GUPSettingDlg.consoleError"),
                                JOptionPane.ERROR_MESSAGE);
                        if (ex.needRelogin()) {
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
     * The action seeds GUPRuleAddressDlg with an AddressObject built from the current host and
     * then reads the result back from that same object. On OK, the host name or IP is written
     * straight into sourceInfoObj rather than waiting for commit, and the status label is
     * refreshed. Any other address type leaves the host unchanged.
     */
    private JButton getConfigureSingleRuleButton() {
        if (configureSingleRuleButton == null) {
             configureRules = new AbstractAction(MSGRES.getString(LU, "GroupUpdateDlg.label.singleButton")) {
                private static final long serialVersionUID = -8103332335179398246L;

                public void actionPerformed(ActionEvent evt) {
                	AddressObject addrObj = getAddressObjectFromSingleGroupProvider();

                	GUPRuleAddressDlg dlg = new GUPRuleAddressDlg(Manager
                            .getFrame(), MSGRES.getString(DLG, "GUPConditionDlg.title.IPAddressHostName"), true);
                    dlg.setObject(addrObj);
                    dlg.setVisible(true);
                    if (dlg.isOk() && sourceInfoObj != null) {
                        // address types: 4 = host name, 0 = IPv4, 7 = IPv6
                        if(addrObj.getType() == 4){
                           sourceInfoObj.setMasterClientHost(addrObj.getHostName());
                        } else if(addrObj.getType() == 0 || addrObj.getType() == 7){
                           sourceInfoObj.setMasterClientHost(addrObj.getIP());
                        }                    	
                    	updateUndefinedSingleLabelStatus();                    	
                    }
                }
             };
             configureSingleRuleButton = new AlwaysEnabledButton(configureRules); 
        }
        return configureSingleRuleButton;
    }    

    
    /**
     * Classifies the stored host. With no source object or an empty host, it returns an empty
     * host-name address of type 4; an IPv4 literal gives type 0, an IPv6 literal gives type 7, and
     * anything else is treated as a host name of type 4.
     */
    private AddressObject getAddressObjectFromSingleGroupProvider(){
    	AddressObject addrObj = null;
    	
    	if(sourceInfoObj == null || StringUtilities.isEmpty(sourceInfoObj.getMasterClientHost())){
		    addrObj = new AddressObject(4);         	
    	} else {
    		String hostname = sourceInfoObj.getMasterClientHost();   
    		if(IPAddressUtil.isIPv4LiteralAddress(hostname)){
    			addrObj = new AddressObject(0);
    			addrObj.setIPAddress(hostname);
    		} else if(IPAddressUtil.isIPv6LiteralAddress(hostname)){ 
    			addrObj = new AddressObject(7);
    			addrObj.setIPAddress(hostname);
    		} else {
    			addrObj = new AddressObject(4);
    			addrObj.setHostName(hostname);    			
    		}    		
    	}
    	return addrObj;    	
    }
   
    
    /**
     * The action turns the stored mapping into UI rows plus a map back to their schema entries,
     * lets GupMappingDlg edit the rows, and on OK merges the result into explicitGupMapping,
     * setting it to null when no rows come back. The label is switched to defined or undefined to
     * match, and the mapping is also written into the schema object at once. Any exception is
     * shown in an error box.
     */
    private JButton getConfigureExplicitGupsButton() {
        if (configureExplicitGupButton == null) {
            configureRules = new AbstractAction(MSGRES.getString(LU, "GroupUpdateDlg.explicitgup.label.button")) {
               private static final long serialVersionUID = 6670834779122702952L;

               public void actionPerformed(ActionEvent evt) {
                   try {                	 
                	   ExplicitGupMapping mapping = null;
                	   // The starting point is the mapping stored in the schema object, not the
                	   // explicitGupMapping field.
                	   if (sourceInfoObj != null){
                		   mapping = sourceInfoObj.getSchemaObject().getOptExplicitGupMapping();
                	   }
                	   
                	   ExplicitGupMappingUIObject[] gupUIMapping = null;
                	   
                	   Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap = null;
                	   if (mapping != null){
               		       // The array is sized to the entry count, and populateMappingUIObjects
               		       // fills each slot by index.
               		       gupUIMapping = new ExplicitGupMappingUIObject[mapping.getExplicitGupEntryCount()];  
               		       schemaMap = populateMappingUIObjects(mapping, gupUIMapping);
                       }                	   
                	   
                	   // With no stored mapping, the dialog receives a null array.
                	   GupMappingDlg dlg = new GupMappingDlg(Manager.getFrame(), gupUIMapping, true);       	 
                       dlg.setVisible(true);    
                       if (!dlg.isOk()){
                           return;
                       }
                       
                       ExplicitGupMappingUIObject[] mappedObjects = dlg.getMappingObjects();
                       if (mappedObjects == null || mappedObjects.length == 0){
                    	   explicitGupMapping = null;
                    	   getExplicitGupLabel("GroupUpdateDlg.label.undefined");
                       } else {
                    	   // schemaMap is null when nothing was stored, and the merge then treats
                    	   // every row as new.
                    	   populateMappingSchmemaObjects(schemaMap, mappedObjects);
                    	   getExplicitGupLabel("GroupUpdateDlg.label.defined"); 
                       }
                    
                       if (sourceInfoObj != null){
                    	   sourceInfoObj.getSchemaObject().setOptExplicitGupMapping(explicitGupMapping);      
                       }
                  
                   } catch (Exception ex) {
                       JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                               MSGRES.getString(DLG, "GUPSettingDlg.consoleError"),
                               JOptionPane.ERROR_MESSAGE);
                   }
               }
            };
            configureExplicitGupButton = new AlwaysEnabledButton(configureRules); 
       }
       return configureExplicitGupButton;
    }    
    
    /**
     * Six-column field whose document is a NumberPlainDocument built with 65535, the highest port
     * number.
     */
    private JTextField getTFPort() {
        if (jTFPort == null) {
            jTFPort = new JTextField(6);
            jTFPort.setDocument(new NumberPlainDocument(65535L, true));
        }
        return jTFPort;
    }

    private JRadioButton getNeverByPassRadioButton(){
        if (neverByPassRadioButton==null){
            neverByPassRadioButton = new JRadioButton();
            neverByPassRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.neverByPassRadio"));
        }
        return neverByPassRadioButton;
    }
    
    private JRadioButton getAfterRadioButton(){
        if (afterRadioButton==null){
            afterRadioButton = new JRadioButton();
            afterRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.afterRadio"));
        }
        return afterRadioButton;
    }
    
    private JRadioButton getNeverThrottlingRadioButton(){
        if (neverThrottlingRadioButton==null){
            neverThrottlingRadioButton = new JRadioButton();
            neverThrottlingRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.neverThrottlingRadio"));
        }
        return neverThrottlingRadioButton;
    }
        
    private JRadioButton getUpToRadioButton(){
        if (upToRadioButton==null){
            upToRadioButton = new JRadioButton();
            upToRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.upToRadio"));
        }
        return upToRadioButton;
    }
    
    /**
     * The initial model is open-ended; setObject replaces it with the range of the chosen unit.
     */
    private JSpinner getAfterSpinner(){
        if (afterSpinner==null){
             afterSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
             adjustSize(afterSpinner);
             UIUtilities.enableOnlyValidEdits(afterSpinner);             
        }
        return afterSpinner;
    }
        
    private JRadioButton getClientNeverThrottlingRadioButton(){
        if (neverClientThrottlingRadioButton==null){
            neverClientThrottlingRadioButton = new JRadioButton();
            neverClientThrottlingRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.neverThrottlingRadio"));
        }
        return neverClientThrottlingRadioButton;
    }

    private JRadioButton getClientUpToRadioButton(){
        if (upToClientRadioButton==null){
            upToClientRadioButton = new JRadioButton();
            upToClientRadioButton.setText(MSGRES.getString(LU, "GroupUpdateDlg.upToRadio"));
        }
        return upToClientRadioButton;
    }
    
    
    /**
     * Halves the preferred width and keeps the height, so number spinners stay narrow; null is
     * ignored.
     */
    private void adjustSize(JSpinner spinner){
        if (spinner == null){
            return;
        }
        
        Dimension dimension = spinner.getPreferredSize();
        spinner.setPreferredSize(new Dimension(dimension.width/2, dimension.height));
    }
    
    /**
     * Disk cache spinner with range 1 to Integer.MAX_VALUE; commit reads its value as an Integer.
     */
    private JSpinner getMaxDiskCacheSpinner() {
        if (maxDiskCacheSpinner==null){
             maxDiskCacheSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
             adjustSize(maxDiskCacheSpinner);
             UIUtilities.enableOnlyValidEdits(maxDiskCacheSpinner);             
        }
        return maxDiskCacheSpinner;
    }

    /**
     * Day count spinner, 1 to 30.
     */
    private JSpinner getDeleteContentsSpinner() {
        if (deleteContentsSpinner==null){
             deleteContentsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, MAX_DELETE_DAYS, 1));
             adjustSize(deleteContentsSpinner); 
             UIUtilities.enableOnlyValidEdits(deleteContentsSpinner);
        }
        return deleteContentsSpinner;
    }

    
    /**
     * Thread count spinner, 1 to MAX_THREAD_COUNTS.
     */
    private JSpinner getThreadCountSpinner() {
        if (threadCountSpinner==null){
             threadCountSpinner = new JSpinner(new SpinnerNumberModel(1, 1, MAX_THREAD_COUNTS, 1));
             adjustSize(threadCountSpinner); 
             UIUtilities.enableOnlyValidEdits(threadCountSpinner);
        }
        return threadCountSpinner;
    }        

    /**
     * Starts with the Kbps range of 4 to 10,000,000; setObject and updateThrottlingLimit swap in
     * the range of the chosen unit.
     */
    private JSpinner getDownloadThrottling() {
        if (downloadThrottling==null){
             downloadThrottling = new JSpinner(new SpinnerNumberModel(MIN_THROTTLING_KBPS, MIN_THROTTLING_KBPS, MAX_KBS, 1));
             adjustSize(downloadThrottling); 
             UIUtilities.enableOnlyValidEdits(downloadThrottling);             
        }
        return downloadThrottling;
    }    
    
    
    private JSpinner getClientDownloadThrottling() {
        if (clientDownloadThrottling==null){
             clientDownloadThrottling = new JSpinner(new SpinnerNumberModel(MIN_THROTTLING_KBPS, MIN_THROTTLING_KBPS, MAX_KBS, 1));
             adjustSize(clientDownloadThrottling); 
             UIUtilities.enableOnlyValidEdits(clientDownloadThrottling);             
        }
        return clientDownloadThrottling;
    }  

    
    
    /**
     * The model strings are in minutes, hours, days order to match MINUTES_INDEX, HOURS_INDEX and
     * DAYS_INDEX. Setting the preferred size to its current value fixes the size computed at
     * creation.
     */
    private JComboBox<String> getUnitCombobox(){
         if (interval==null){
             String  minutes = MSGRES.getString(LU, "GroupUpdateDlg.minutes");
             String  hours = MSGRES.getString(LU, "GroupUpdateDlg.hours");
             String  days = MSGRES.getString(LU, "GroupUpdateDlg.days");
             interval = new DefaultComboBoxModel<String>(new String[]{minutes, hours, days });
         }
         
         if (unitCombobox==null){
             unitCombobox = new JComboBox<String>(interval);
             unitCombobox.setPreferredSize(unitCombobox.getPreferredSize());
         }
         return unitCombobox;       
    }
    
    /**
     * Kbps, Mbps and Gbps, in the order given by KBS_INDEX, MBS_INDEX and GBS_INDEX.
     */
    private JComboBox<String> getSpeedCombobox(){
        if (trafic==null){
           
            trafic = new DefaultComboBoxModel<String>(new String[]{ MSGRES.getString(LU, "GroupUpdateDlg.Speed.Kpbs"),
                                                                    MSGRES.getString(LU, "GroupUpdateDlg.Speed.Mbps"),
                                                                    MSGRES.getString(LU, "GroupUpdateDlg.Speed.Gbps") });
        }
        
        if (speedCombobox==null){
            speedCombobox = new JComboBox<String>(trafic);
            speedCombobox.setPreferredSize(speedCombobox.getPreferredSize());
        }
        return speedCombobox;       
    }
        
    /**
     * Uses a model separate from speedCombobox's, because a DefaultComboBoxModel holds the
     * selection and a shared model would tie the two choices together.
     */
    private JComboBox<String> getClientSpeedCombobox(){
        if (clientTrafic==null){
           
        	clientTrafic = new DefaultComboBoxModel<String>(new String[]{ MSGRES.getString(LU, "GroupUpdateDlg.Speed.Kpbs"),
                                                                    MSGRES.getString(LU, "GroupUpdateDlg.Speed.Mbps"),
                                                                    MSGRES.getString(LU, "GroupUpdateDlg.Speed.Gbps") });
        }
        
        if (clientSpeedCombobox==null){
        	clientSpeedCombobox = new JComboBox<String>(clientTrafic);
        	clientSpeedCombobox.setPreferredSize(clientSpeedCombobox.getPreferredSize());
        }
        return clientSpeedCombobox;       
    }
    
    /**
     * Returns seconds, or -1 when After is not selected. Example: 2 in hours gives 7200 and 3 in
     * days gives 259200; any index other than minutes or hours counts as days.
     */
    private long getBypassTimeFromUI(){
        long bypassTime = NEVER_BYPASS;  // default is for never bypass
         
        if (afterRadioButton.isSelected()){
            // Read through Number because updateAftertimeLimits passes a long to
            // SpinnerNumberModel; Java then picks the double constructor, so the value can be a
            // Double.
            long spinnerValue = ((Number) afterSpinner.getValue()).longValue();
            int selectedIndex = unitCombobox.getSelectedIndex();   
            switch (selectedIndex){
               case MINUTES_INDEX: 
                   bypassTime = spinnerValue * 60;
                   break;
               case HOURS_INDEX:
                   bypassTime = spinnerValue * 60 * 60;
                   break;
               default:  //DAYS days
                   bypassTime = spinnerValue * SECONDS_IN_A_DAY;
                   break;
            }
        } 
        
        return bypassTime;
    }
    
    /**
     * Applies the range of the newly chosen unit to the after spinner. The number is kept unless
     * it exceeds the new maximum, in which case it drops to 1. Example: 45 minutes switched to
     * hours becomes 1 hour, while 10 days switched to hours stays 10 hours.
     */
    private void updateAftertimeLimits(){
        int selectedIndex = unitCombobox.getSelectedIndex();
        int maxLimit = 0;
        switch (selectedIndex){
            case MINUTES_INDEX:
                maxLimit = 59;
                break;
            case HOURS_INDEX:
                maxLimit = 23;
                break;
            default:   // days
                maxLimit = 30;
                break;
        }
        
        long currentValue = ((Number) afterSpinner.getValue()).longValue();
        if (currentValue > maxLimit){
            currentValue = 1;   // default 1 minute/hour/day
        }
                
        // currentValue is a long, so this resolves to the double-valued SpinnerNumberModel
        // constructor.
        afterSpinner.setModel(new SpinnerNumberModel(currentValue, 1, maxLimit, 1));
        UIUtilities.enableOnlyValidEdits(afterSpinner);        
    }
    
    /**
     * Returns Kbps, or -1 when Up to is not selected. Example: 5 in Mbps gives 5000, and 10 in
     * Gbps gives 10,000,000, which still fits in an int.
     */
    private int getThrottlingFromUI(){
        int throttling = NEVER_BYPASS;
        
        if (upToRadioButton.isSelected()){
            // The Integer cast holds because every model this class gives downloadThrottling is
            // built from int arguments.
            int currentValue = ((Integer) (downloadThrottling.getValue())).intValue();
            int selectedIndex  = speedCombobox.getSelectedIndex();
            switch(selectedIndex){
               case MBS_INDEX:
                   currentValue = currentValue * 1000;
                   break;
               case GBS_INDEX:
                   currentValue = currentValue * 1000 * 1000;
                   break;
               default: break;  // default is KBS
            }
            throttling = currentValue;
        }
        return throttling; 
    }
    
    
    /**
     * Client twin of getThrottlingFromUI, reading clientDownloadThrottling and
     * clientSpeedCombobox.
     */
    private int getClientThrottlingFromUI(){
        int throttling = NEVER_BYPASS;
        
        if (upToClientRadioButton.isSelected()){
            int currentValue = ((Integer) (clientDownloadThrottling.getValue())).intValue();
            int selectedIndex  = clientSpeedCombobox.getSelectedIndex();
            switch(selectedIndex){
               case MBS_INDEX:
                   currentValue = currentValue * 1000;
                   break;
               case GBS_INDEX:
                   currentValue = currentValue * 1000 * 1000;
                   break;
               default: break;  // default is KBS
            }
            throttling = currentValue;
        }
        return throttling; 
    }    
    
    
    /**
     * Re-ranges the throttle spinner for the chosen unit without converting the number, only
     * clamping it into the new range. Example: 5000 with Gbps chosen becomes 10 Gbps, and 2 with
     * Kbps chosen becomes 4 Kbps.
     */
    private void updateThrottlingLimit(){
        int selectedIndex = speedCombobox.getSelectedIndex();
        int maxLimit = 0;
        // Mbps and Gbps floor at 1; only Kbps uses MIN_THROTTLING_KBPS.
        int mininum = 1;
        int currentValue = ((Integer) (downloadThrottling.getValue())).intValue();
        switch (selectedIndex){
            case KBS_INDEX:
                maxLimit = MAX_KBS;
                mininum  = MIN_THROTTLING_KBPS;
                if (currentValue < MIN_THROTTLING_KBPS){
                    currentValue = MIN_THROTTLING_KBPS;
                }
                break;
            case MBS_INDEX:
                maxLimit = MAX_MBS;
                break;
            case GBS_INDEX:
                maxLimit = MAX_GBS;
                break;
            default:  // KBS
                maxLimit = MAX_KBS;
                break;
        }
        
        if (currentValue > maxLimit){
            currentValue = maxLimit;
        }
        
        downloadThrottling.setModel(new SpinnerNumberModel(currentValue, mininum, maxLimit, 1));   
        UIUtilities.enableOnlyValidEdits(downloadThrottling);        
    }
    
    /**
     * Client twin of updateThrottlingLimit, with the same clamping rules.
     */
    private void updateClientThrottlingLimit(){
        int selectedIndex =clientSpeedCombobox.getSelectedIndex();
        int maxLimit = 0;
        int mininum = 1;
        int currentValue = ((Integer) (clientDownloadThrottling.getValue())).intValue();
        switch (selectedIndex){
            case KBS_INDEX:
                maxLimit = MAX_KBS;
                mininum  = MIN_THROTTLING_KBPS;
                if (currentValue < MIN_THROTTLING_KBPS){
                    currentValue = MIN_THROTTLING_KBPS;
                }
                break;
            case MBS_INDEX:
                maxLimit = MAX_MBS;
                break;
            case GBS_INDEX:
                maxLimit = MAX_GBS;
                break;
            default:  // KBS
                maxLimit = MAX_KBS;
                break;
        }
        
        if (currentValue > maxLimit){
            currentValue = maxLimit;
        }
        
        clientDownloadThrottling.setModel(new SpinnerNumberModel(currentValue, mininum, maxLimit, 1));   
        UIUtilities.enableOnlyValidEdits(clientDownloadThrottling);        
    }    
    
    
    /**
     * Marks the rule-set row as defined when gups holds at least one rule set.
     */
    private void updateUndefinedLabelStatus(){
        boolean defined = false;
        if (gups != null && gups.getGupRuleSetCount() > 0){
            defined = true;
        } 
        
        if (defined){
            getUndefinedLabel("GroupUpdateDlg.label.defined");
        } else {
            getUndefinedLabel("GroupUpdateDlg.label.undefined");
        }
    }
    
    /**
     * Defined needs a source object whose saved static flag is true and whose host is not empty;
     * the flag comes from sourceInfoObj, which commit updates, not from the checkbox.
     */
    private void updateUndefinedSingleLabelStatus(){
        boolean defined = false;
        if (sourceInfoObj != null && sourceInfoObj.getOptStaticGupSelected() == true && !StringUtilities.isEmpty(sourceInfoObj.getMasterClientHost())){
            defined = true;
        } 
        
        if (defined){
            getUndefinedSingleLabel("GroupUpdateDlg.label.defined");
        } else {
            getUndefinedSingleLabel("GroupUpdateDlg.label.undefined");
        }    	
    }

    
    /**
     * Enables each value control only when its radio selects a value, and each configure button
     * and status label only when its mode is ticked. Every control has to exist already, so this
     * must not run before getJContentPane.
     */
    private void updatePanelStatus(){
        if (afterRadioButton.isSelected()){
            afterSpinner.setEnabled(true);
            unitCombobox.setEnabled(true);
        }
        if (neverByPassRadioButton.isSelected()){
            afterSpinner.setEnabled(false);
            unitCombobox.setEnabled(false);
        }
                
        if (upToRadioButton.isSelected()){
            downloadThrottling.setEnabled(true);
            speedCombobox.setEnabled(true);    
        }

        
        if (upToClientRadioButton.isSelected()){
        	clientDownloadThrottling.setEnabled(true);
        	clientSpeedCombobox.setEnabled(true);    
        }        
        
        if (neverThrottlingRadioButton.isSelected()){
            downloadThrottling.setEnabled(false);
            speedCombobox.setEnabled(false);    
        }
        
        
        if (neverClientThrottlingRadioButton.isSelected()){
        	clientDownloadThrottling.setEnabled(false);
        	clientSpeedCombobox.setEnabled(false);    
        }        
        
        //single
        if (singleGupCheckBox.isSelected()){
        	undefinedSingleLabel.setEnabled(true);
        	configureSingleRuleButton.setEnabled(true);
        } else {
        	undefinedSingleLabel.setEnabled(false);
            configureSingleRuleButton.setEnabled(false);
        }
        
        //multirule
        if (multiGupCheckBox.isSelected()){
            undefinedLabel.setEnabled(true);
            configureRulesButton.setEnabled(true);
        } else {
            undefinedLabel.setEnabled(false);
            configureRulesButton.setEnabled(false);
        }
        
        //explicit
        if (explicitGupCheckBox.isSelected()){
            explicitGupLabel.setEnabled(true);
            configureExplicitGupButton.setEnabled(true);
        } else {
            explicitGupLabel.setEnabled(false);
            configureExplicitGupButton.setEnabled(false);
        }
    }
    
    
    /**
     * Turns each schema entry into a UI row at the same index and translates the schema mapping
     * type into its localized label. It records which entry each row came from, so the merge can
     * tell edited rows from new ones. Subnet rows carry the optional port as stored; other rows
     * fall back to the default port when the optional one is null or blank.
     */
    private Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> populateMappingUIObjects(ExplicitGupMapping srcMapping, ExplicitGupMappingUIObject[] targetMappings){
    	int mappingCount = srcMapping.getExplicitGupEntryCount();
    	Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap = new Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry>();
    	
    	for (int i = 0; i < mappingCount; i++){
            ExplicitGupEntry entry = srcMapping.getExplicitGupEntry(i);
            
            String mappingType = null;
            // A type other than the three known ones leaves the label null.
            if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_HOSTNAME)){
                mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.hostname");
            } else if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_IPADDRESS)){
                mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.ipaddress");
            } else if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_SUBNET)){
                mappingType = MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.subnet");
            } 
            
            ExplicitGupMappingUIObject uiObj;
            if (entry.getGupMappingType().equals(ExplicitGupEntry.GUP_SUBNET)){
                uiObj = new ExplicitGupMappingUIObject(entry.getOptClientSubnetMaskSelected(),
                        entry.getOptClientSubnetMask(), entry.getClientSubnet(), mappingType, entry.getGupMappingValue(), entry.getOptPort());
            } else {
                uiObj = new ExplicitGupMappingUIObject(entry.getOptClientSubnetMaskSelected(),
                        entry.getOptClientSubnetMask(), entry.getClientSubnet(), mappingType, 
                        entry.getGupMappingValue(),
                        (entry.getOptPort()!=null && entry.getOptPort().trim().length()>0) ? entry.getOptPort() : entry.getDefPort() );
            } 
                    
            targetMappings[i] = uiObj;
            
            // Hashtable lookup uses the row object's equals and hashCode, so the merge finds an
            // entry only for a row that compares equal to one made here.
            schemaMap.put(uiObj, entry);
    	}
    	
    	return schemaMap;
    }
    
    /**
     * Rebuilds explicitGupMapping from the edited rows. A row found in schemaMap reuses its entry
     * and is removed from the map; a row not found gets a new entry, which is appended. Entries
     * still in the map afterwards were deleted in the dialog and are removed from the mapping, and
     * then the slots are set in row order. Example: stored A, B and returned B, C give B reused, C
     * added, A removed, and slots 0 and 1 become B and C.
     */
    private void populateMappingSchmemaObjects(Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry> schemaMap, ExplicitGupMappingUIObject[] srcMappings){
    	if (schemaMap == null){
    		schemaMap = new Hashtable<ExplicitGupMappingUIObject, ExplicitGupEntry>();
    	}
    	
    	// Keeps the dialog's row order for the final reordering.
    	ExplicitGupEntry[] orderedEntry = new ExplicitGupEntry[srcMappings.length];
    	
    	for (int i = 0; i < srcMappings.length; i++){
    		boolean isNew = false;
    		
    		ExplicitGupMappingUIObject uiObj = srcMappings[i];
    		ExplicitGupEntry entry = schemaMap.get(uiObj);
    		
    		if (entry == null){
    			isNew = true;   
    			entry = new ExplicitGupEntry();
    		} else {
    			// Removing matched rows leaves only the deleted entries in the map.
    			schemaMap.remove(uiObj);
    		}
    		
            orderedEntry[i] = entry;
    		
    		String mappingType = uiObj.getGupMappingType();
    		// The localized label is matched back to its schema constant; the port is copied only
    		// for host-name and IP rows, so subnet entries keep whatever port they had.
    		if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.hostname"))){
    			entry.setGupMappingType(ExplicitGupEntry.GUP_HOSTNAME);
    			entry.setOptPort(uiObj.getPort());
    		} else if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.ipaddress"))){
    			entry.setGupMappingType(ExplicitGupEntry.GUP_IPADDRESS);
    			entry.setOptPort(uiObj.getPort());
    		} else if (mappingType.equals(MessageResources.getInstance().getString(DLG, "GUPMappingDlg.mappingtype.subnet"))){
    			entry.setGupMappingType(ExplicitGupEntry.GUP_SUBNET);
    		}
    		entry.setGupMappingValue(uiObj.getGupMappingValue());
    		entry.setClientSubnet(uiObj.getClientSubnet());
    		entry.setOptClientSubnetMaskSelected(uiObj.getClientSubnetMaskSelected());
    		entry.setOptClientSubnetMask(uiObj.getClientSubnetMask());
    		
    		// Created on the first row, so an empty row array never creates a mapping.
    		if (explicitGupMapping == null){
    			explicitGupMapping = new ExplicitGupMapping();
    			ConsoleLogger.log("Created new ExplicitGupMapping");
    		}
    		
    		if (isNew){
    	    	ConsoleLogger.log("Added new ExplicitGupEntry:" + entry.getClientSubnet());
    	    	explicitGupMapping.addExplicitGupEntry(entry);
    		} else {
    			ConsoleLogger.log("Updated new ExplicitGupEntry:" + entry.getClientSubnet());    			
    		}
    	}
    	
    	if (!schemaMap.isEmpty() && explicitGupMapping != null){
            Iterator<ExplicitGupEntry> it = schemaMap.values().iterator();
    		while (it.hasNext()){
    			ExplicitGupEntry entry = it.next();
    			explicitGupMapping.removeExplicitGupEntry(entry);
    			ConsoleLogger.log("Removed ExplicitGupEntry:" + entry.getClientSubnet());    			
    		}
    	}
    	
    	// Overwrites slots 0 to n-1 so that the mapping follows the dialog's row order.
    	if (explicitGupMapping != null){
            for (int i = 0; i < orderedEntry.length; i++){
                explicitGupMapping.setExplicitGupEntry(i, orderedEntry[i]);
            }    		    		
    	}    	
    }
    
    /**
     * Created on first call with its label from the LU bundle; the next two getters follow the
     * same pattern.
     */
    public JCheckBox getSingleGUPCheckBox() {
        if (singleGupCheckBox == null) {
        	singleGupCheckBox = new JCheckBox();
        	singleGupCheckBox.setText(MSGRES.getString(LU, "GroupUpdateDlg.singleGUPRadio"));
        }
        return singleGupCheckBox;
    }
    
    public JCheckBox getMultiGUPCheckBox() {
        if (multiGupCheckBox == null) {
            multiGupCheckBox = new JCheckBox();
            multiGupCheckBox.setText(MSGRES.getString(LU, "GroupUpdateDlg.multiGUPRadio"));
        }
        return multiGupCheckBox;
    }
    
    public JCheckBox getExplicitGupCheckBox() {
        if (explicitGupCheckBox == null) {
        	explicitGupCheckBox = new JCheckBox();
        	explicitGupCheckBox.setText(MSGRES.getString(LU, "GroupUpdateDlg.ExplictGUPMapping.label"));
        }
        return explicitGupCheckBox;
    }
    
    /**
     * Returns the edited object. Most values match the controls only after commit has run, but the
     * single host and the explicit mapping are written by their child dialogs as soon as those
     * dialogs close with OK.
     */
    public LuContentSourceInfoObject getObject() {
        return sourceInfoObj;
    }
}
