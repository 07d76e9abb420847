/*
 * Builds and runs a Swing form for one switch profile: its name, switch model, shared secret with
 * a confirmation field, RADIUS server group, re-authentication timeout, and a checkbox for
 * forwarding protocols besides EAP. setData fills the fields from an EnforcerSwitchGroupObject and
 * loads the group list into its combo box. validatePanel checks the entries and shows an error
 * dialog for the first problem. updateData writes the fields back into the same kind of object,
 * reading the group chosen from that combo box. Combo box positions and stored model ids are
 * translated through two parallel arrays. An item listener keeps an Aruba flag and asks for
 * confirmation before the model leaves Aruba.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchCharacteristicObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.RadiusServerGroupObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SwitchInfoPanel extends JPanel implements ContentSensitiveHelpPage
{
    //------------------------------------------------------------------------
    // Private Constants
    //------------------------------------------------------------------------
    private static final String NON_VALID_CONFIRM_SECRET = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.error.SharedSecret");
    /**
     * Message for the yes/no dialog shown when the user picks another model while Aruba is
     * selected.
     */
    private static final String SWITCH_FROM_ARUBA = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchFromAruba");

    //------------------------------------------------------------------------
    // Private Attributes
    //------------------------------------------------------------------------
    private final int MIN_NAME_LENGTH = 1;
    /**
     * The upper name limit is enforced twice: by the name field's document while typing and again
     * by validatePanel on the trimmed text.
     */
    private final int MAX_NAME_LENGTH = 63;
    private final int MIN_SHARED_SECRET = 0;
    /**
     * With a minimum of 0, an empty secret is accepted. The maximum also bounds the shared secret
     * field's document.
     */
    private final int MAX_SHARED_SECRET = 511; 
    /**
     * Allowed re-authentication timeout range used by validatePanel and the field's tooltip. The
     * default of 30 is the field's initial text.
     */
    private final int MIN_TIMEOUT = 10;
    private final int MAX_TIMEOUT = 65535;
    private final int DEF_TIMEOUT = 30;
    /**
     * Initial checked state of the forward-protocols checkbox.
     */
    private final boolean DEF_FORWARD_PROTOCOL = true;

    // Combo box choices
    private final String OTHER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchOther");
	private final String THREE_COM = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.Switch3Com");
	private final String ALCATEL_SWITCH = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchAlcatel");
	private final String CISCO_CATALYST_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchCiscoCatalyst");
	private final String DELL_POWERCONNECT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchDELL");
	private final String ENTERASYS_MATIX_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchEnterasys");
	private final String EXTREME_SUMMIT_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchExtreme");
	private final String FOUNDRY_NETWORKS = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchFoundry");
	private final String HP_PROCURVE_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchHP");
	private final String NORTEL_BAYSTACK_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchNortel");
	private final String CISCO_AIRONET_SERIES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchCiscoAironet");
	private final String ARUBA_SWITCHES = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchAruba");
    private final String AIRESPACE_WIRELESS_CONTROLLER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchAirespace");
	private final String NORTEL_WLAN = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchNortelWlan");
	private final String ENTERASYS_WLAN = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchEnterasysWlan");
    private final String HUAWEI_SWITCH = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.SwitchHuawei");
	
    /**
     * Labels in combo box order. A label's index here is the position used by the two maps below,
     * so reordering or inserting entries means changing both maps. Example: position 4 (the
     * Enterasys Matrix entry) is saved as id 5, and a stored id 5 is shown at position 4. Stored
     * id 4 is also shown at position 4.
     */
    private final Object[] modelItems = { 
            OTHER,
            THREE_COM,
            ALCATEL_SWITCH, 
            CISCO_CATALYST_SERIES, 
            ENTERASYS_MATIX_SERIES, 
            EXTREME_SUMMIT_SERIES,
            FOUNDRY_NETWORKS,
            HP_PROCURVE_SERIES, 
            NORTEL_BAYSTACK_SERIES,
            CISCO_AIRONET_SERIES,
            ARUBA_SWITCHES,
            AIRESPACE_WIRELESS_CONTROLLER,
            NORTEL_WLAN,
            ENTERASYS_WLAN,
            HUAWEI_SWITCH
    };
    
    // Combo box position -> stored model id (model id 4 has no combo entry)
    private final int[] modelItemToIndexMap = {0,1,2,3,5,6,7,8,9,10,11,12,13,14,15};
    
    // Stored model id -> combo box position
    private final int[] modelIndexToItemMap = {0,1,2,3,4,4,5,6,7,8,9,10,11,12,13,14}; 
    
    private JTextField jTFName = new JTextField();
    /**
     * Timeout text field with a NumberPlainDocument built from MAX_TIMEOUT, initial text "30" and
     * 5 columns.
     */
    private JTextField jTFTimeout = new JTextField(new NumberPlainDocument(MAX_TIMEOUT),Integer.toString(DEF_TIMEOUT),5);
    /**
     * Secret field whose document is limited by MAX_SHARED_SECRET. The confirm field below uses
     * the default document, and validatePanel only compares the two.
     */
    private JPasswordField jPFSharedSecret = new JPasswordField(new RestrictedPlainDocument(MAX_SHARED_SECRET),"",20);
    private JPasswordField jPFConfirmSecret = new JPasswordField();
    /**
     * Built from modelItems, so selected indexes line up with the model id maps.
     */
    private JComboBox jCmbModel = new JComboBox(modelItems);
    /**
     * Empty until setData adds the RADIUS server group objects. getSelectedId and setSelectedIndex
     * cast its items to RadiusServerGroupObject.
     */
    private JComboBox jCmbGroup = new JComboBox();
    private JCheckBox jCbxFwProtocol = new JCheckBox (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.checkbox.FwdProtocolsBesidesEAP"),DEF_FORWARD_PROTOCOL);
    /**
     * Starts false and is only changed by the model combo's listener. When setData selects the
     * Aruba entry, that listener also sets this flag.
     */
    private boolean isArubaModel;
    
    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------
     public SwitchInfoPanel(int nHorizontalMargin)
    {
        // Installs the model listener, the field documents and tooltips, then lays out the form.
        // The margin is used as the left and right border width.
        initialize(nHorizontalMargin);
    }
    
    /**
     * Runs the checks in a fixed order (name, secret length, secret confirmation, timeout). Each
     * check runs only if the earlier ones passed, so at most one error dialog appears, and false
     * is returned after it.
     */
    public boolean validatePanel()
    {
        boolean bToReturn = true;

        // Validate Switch Profile name.
        if (jTFName.getText().trim().length() < MIN_NAME_LENGTH  || jTFName.getText().trim().length() > MAX_NAME_LENGTH ) {
        	// Length is measured after trimming, so a name of three spaces has length 0 and fails
        	// the minimum of 1, while 63 characters plus surrounding spaces still pass.
        	JOptionPane.showMessageDialog( Manager.frame,
        				MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.error.NameFieldLength"), new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH)),
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.title.Error"),
											JOptionPane.ERROR_MESSAGE);
			bToReturn = false;
        }
        // Validate Shared Secret
        if (bToReturn ) {
        	// Built from the password's char array. A newly constructed String is never null, so
        	// the null tests below always see a value.
        	String sSharedSecret = new String(jPFSharedSecret.getPassword());
			// Since the trimmed length can never be below 0, only a secret longer than 511 trimmed
			// characters fails here.
			if (sSharedSecret != null && (sSharedSecret.trim().length() < MIN_SHARED_SECRET || sSharedSecret.trim().length() > MAX_SHARED_SECRET)) {
				JOptionPane.showMessageDialog(  Manager.frame,
										MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.error.SharedSecretLength"), new Integer(MIN_SHARED_SECRET), new Integer(MAX_SHARED_SECRET)),
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.title.Error"),
											JOptionPane.ERROR_MESSAGE );
			    bToReturn = false;
			}
	        if (bToReturn) {
	        	//Validate confirm secret
	        	String sConfirmSecret = new String(jPFConfirmSecret.getPassword());
	        	// Compares the untrimmed texts exactly. For example, "abc" and "abc " fail, which
	        	// shows the confirm-secret message.
	        	if ((sSharedSecret == null && sConfirmSecret != null) || !sSharedSecret.equals(sConfirmSecret)) {
	        		JOptionPane.showMessageDialog( Manager.frame, NON_VALID_CONFIRM_SECRET,
				    						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.title.Error"),
				    						JOptionPane.ERROR_MESSAGE );
				    bToReturn = false;
				}

	        }
        }
        // Validate the timeout
        if(bToReturn) {
			// An empty or blank value fails before any parsing because of the short-circuit ||.
			// For example, "5" fails the minimum of 10, "30" passes, and "70000" exceeds 65535.
			String sReAuthTimeout = jTFTimeout.getText();
			if (sReAuthTimeout == null || sReAuthTimeout.trim().length()==0 || Integer.parseInt(sReAuthTimeout) < MIN_TIMEOUT ||
			    Integer.parseInt(sReAuthTimeout) > MAX_TIMEOUT) {
				JOptionPane.showMessageDialog( Manager.frame,
											MessageFormat.format(
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.error.TimeoutVal"), new Integer(MIN_TIMEOUT), new Integer(MAX_TIMEOUT)),
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.title.Error"),
											JOptionPane.ERROR_MESSAGE );
		    	bToReturn =  false;
			} 
        }


        // True only when all four checks passed.
        return bToReturn;
    }
    
    /**
     * Loads a profile into the form. The group list is always added to the group combo;
     * vRadiusServerGroupList must not be empty, because a reference with no matching id selects
     * index 0.
     */
    public void setData( EnforcerSwitchGroupObject switchGroupObject, Collection vRadiusServerGroupList )
    {
    	// With no profile, only the group list is loaded and selected by an empty reference. The
    	// other fields keep their defaults.
    	if (switchGroupObject == null) {
    		updateRadiusServerGroupList(vRadiusServerGroupList,"");
    		return;
    	}
    	
        EnforcerSwitchCharacteristicObject ret = switchGroupObject.getSwitchCharacteristicObject();
        jTFName.setText(switchGroupObject.getName());
        // Translates the stored model id to a combo position, for example id 12 to position 11.
        // Changing the selection fires the model listener.
        jCmbModel.setSelectedIndex(modelIndexToItemMap[ret.getModel()]);
        // Both secret fields get the same value, so an unchanged secret passes the confirmation
        // check.
        jPFSharedSecret.setText(ret.getSharedSecret());
        jPFConfirmSecret.setText(ret.getSharedSecret());
        // Selects the group whose id matches the profile's stored group reference.
        updateRadiusServerGroupList(vRadiusServerGroupList,ret.getUsingRdiusServerGroupId());
        jTFTimeout.setText(ret.getReauthTimeout());
        jCbxFwProtocol.setSelected(ret.getForwardNonEapAttribute());
    }
    
    /**
     * Copies the form back into the given object; validatePanel is the place where the values are
     * checked. The name is stored untrimmed. The selected group's id goes into the object
     * reference.
     */
    public void updateData( EnforcerSwitchGroupObject switchGroupObject )
    {
        EnforcerSwitchCharacteristicObject ret = switchGroupObject.getSwitchCharacteristicObject();
        switchGroupObject.setName(jTFName.getText());
        // Translates the combo position back to a stored id, for example position 13 to id 14.
        ret.setModel(modelItemToIndexMap[jCmbModel.getSelectedIndex()]);
        ret.setSharedSecret( new String(jPFSharedSecret.getPassword() ));
        ret.setReauthTimeout(jTFTimeout.getText());
        // Reads the id of the selected group, so the group combo must have a selected item.
        ret.setObjReference(getSelectedId());
        ret.setForwardNonEapAttribute(jCbxFwProtocol.isSelected());
    }

    /**
     * Reports the flag kept by the model listener: true while the Aruba entry is selected or after
     * the user declined to leave it.
     */
    public boolean isArubaModel()
    {    	
    	return isArubaModel;
    }
    
    // ContentSensitiveHelpPage
    public String getContentSensitiveHelpToken()
    {
        // Fixed token that links this panel to its help topic.
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_basic";
    } 
    
    //------------------------------------------------------------------------
    // Private Methods
    //------------------------------------------------------------------------
    private void initialize(int nHorizontalMargin)
    {
        // Leaving the Aruba model requires confirmation; otherwise the selection is reverted
        jCmbModel.addItemListener( new ItemListener()
        {
			// Only SELECTED events are handled. The DESELECTED event that comes with each change
			// is ignored, so each change is processed once.
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getStateChange() == ItemEvent.SELECTED) {
					// Compares labels, so this depends on the combo items being the same localized
					// strings as ARUBA_SWITCHES.
					if (jCmbModel.getSelectedItem().equals(ARUBA_SWITCHES)) {
						isArubaModel = true;
					}
					else if (isArubaModel) {
						// Answering yes clears the flag and keeps the new model.
						if (JOptionPane.showConfirmDialog(Manager.frame,SWITCH_FROM_ARUBA,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.title.SwitchModel"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							isArubaModel = false;
						}
						else {	
							// Answering no selects Aruba again. That fires another SELECTED event,
							// which takes the Aruba branch and leaves the flag true.
							jCmbModel.setSelectedItem(ARUBA_SWITCHES);
						}
					}
				}
					
			}	
        });
        
        // Limits the name to MAX_NAME_LENGTH characters. The validator call below passes the
        // characters listed in its string with a false flag.
        RestrictedPlainDocument rpdName = new RestrictedPlainDocument(MAX_NAME_LENGTH);
        // Characters not allowed in the name
        rpdName.setValidator("\"/\\*?<>|:",false);

        // Replacing the document here discards the text field's default document, so the name
        // limits apply from the start.
        jTFName.setDocument(rpdName);
        jTFName.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.LengthMinMax"), new Integer(MIN_NAME_LENGTH), new Integer(MAX_NAME_LENGTH))); 

        // Both secret tooltips show the same 0 to 511 length range.
        jPFSharedSecret.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.LengthMinMax"), new Integer(MIN_SHARED_SECRET), new Integer(MAX_SHARED_SECRET))); 
        jPFConfirmSecret.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.LengthMinMax"), new Integer(MIN_SHARED_SECRET), new Integer(MAX_SHARED_SECRET))); 

        jTFTimeout.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFTimeout.setToolTipText(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.RangeMinMax"), new Integer(MIN_TIMEOUT), new Integer(MAX_TIMEOUT)));

        setLayout( new GridBagLayout() );
        // 10 pixels above and below, and the caller's margin on the left and right.
        setBorder( BorderFactory.createEmptyBorder( 10, nHorizontalMargin, 10, nHorizontalMargin ) );
        
        // Two-column layout: labels above their fields, checkbox at the bottom
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.SwitchProfile")),  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		// Two-column grid: even rows hold labels, the odd row below each holds its fields, and row
		// 6 holds the checkbox. Fields have weight 1.0 so both columns share extra width, and the
		// right column has a 10-pixel left inset.
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.SwitchModel")),   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(jTFName,                                                                                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jCmbModel,                                                                                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.SwitchSharedSecret")),                            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.ConfirmSharedSecret")),                            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(jPFSharedSecret,                                                                              new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jPFConfirmSecret,                                                                             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.RadiusSvrGrp")),new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","SwitchInfoPanel.label.ReAuthPeriod")),                                                 new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		add(jCmbGroup, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jTFTimeout, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// The negative left inset moves the checkbox 3 pixels to the left.
		add(jCbxFwProtocol, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, -3, 0, 0), 0, 0));

		// Both combo boxes get a white background.
		jCmbGroup.setBackground(Color.WHITE);
        jCmbModel.setBackground(Color.WHITE);
    } 
    
    /**
     * Appends every item from the collection without clearing the combo first, so calling this
     * twice shows each group twice. The strObjRef must not be null, because setSelectedIndex calls
     * equals on it.
     */
    private void updateRadiusServerGroupList(Collection vRadiusServerGroupList, String strObjRef)
    {
        Iterator itr = vRadiusServerGroupList.iterator();
        while(itr.hasNext())
        {
            jCmbGroup.addItem(itr.next());
        }
        // Selection happens after all items are added, so the search sees the full list.
        setSelectedIndex(strObjRef);
    }
    
    /**
     * Searches linearly and selects the first group whose id equals the reference. If none
     * matches, index 0 is selected, which fails with an IllegalArgumentException when the combo is
     * empty.
     */
    private void setSelectedIndex(String strObjRef)
    {
        for (int i=0; i<jCmbGroup.getItemCount(); i++)
        {
            String id = ((RadiusServerGroupObject)jCmbGroup.getItemAt(i)).getId();
            if( strObjRef.equals( id ) == true )
            {
                jCmbGroup.setSelectedIndex(i);
                return;
            }
        }
        
        jCmbGroup.setSelectedIndex(0);
    }
    
    /**
     * Returns the id of the selected RADIUS server group for updateData.
     */
    private String getSelectedId()
    {
    	RadiusServerGroupObject group;
        group = (RadiusServerGroupObject) jCmbGroup.getSelectedItem();
        return group.getId();
    }
  
}
