package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.CloudPolicyHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This class inherits the properties from the JPanel class
 * and implements the ContentSensitiveHelpPage.
 */
public class CloudSettingsPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;

	/**
	 * Represents the low bandwidth profile setting in Cloud Settings.
	 */
    private JCheckBox jCbxLowBandwidthEnabled =
    		new JCheckBox(MessageResources.getInstance()
    				.getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "CloudSettingsPanel.isLowBandwidthMode"));

	/**
	 * Whether the current domain is cloud enrolled.
	 */
    boolean cloudEnrolled
    				= CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
    
    
    /**
     * Flag to indicate whether Low Bandwidth Mode is enabled/disabled.
     */
    Boolean isLowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth();

	
	/**
	 * Constructor that calls initialize.
	 */
	public CloudSettingsPanel(){
		super();
		// Builds the panel from the schema default, which holds until setObject loads the group's
		// value.
		initialize();
	}
	
	/**
	 * Sets the layout of the panel and adds a JPanel.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH);
	}


	/**
	 * Creates a JPanel object and define its padding
	 * using createEmptyBorder (top, left, bottom, right).<BR>
	 * The new JPanel will display a checkbox.
	 * 
	 * @return 'JPanel' object.
	 */
	private JPanel getInnerPanel() {
		// Padding in pixels, applied equally on top and bottom and on left and right.
		final int verticalPadding = 10;
		final int horizontalPadding = 10;

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(verticalPadding,
				horizontalPadding, verticalPadding, horizontalPadding));
		// A null flag means no value was loaded, so the box stays unchecked rather than unboxing
		// null.
		if (isLowBandwidthEnabled != null && isLowBandwidthEnabled) {
			jCbxLowBandwidthEnabled.setSelected(true);
		}
		// should not be editable
		jCbxLowBandwidthEnabled.setEnabled(false);
		panel.add(jCbxLowBandwidthEnabled);

		return panel;
	}
	
	
	/**
	 * Gets the Object status to show in the panel.
	 * 
	 * @param extComObj External Communication object.
	 * @param clientGroup Group object.
	 * @return boolean flag of true for success,
	 * and false for unsuccessful updates.
	 */
	public boolean setObject(ExternalCommunicationObject extComObj, SemClientGroup clientGroup) {
		CloudPolicyHandler cloudHandler = CloudPolicyHandler.getInstance();
		// The result replaces the schema default set at construction; initialize then rebuilds the
		// checkbox from it.
		isLowBandwidthEnabled = cloudHandler.isEnableLowBandwidth(clientGroup, new GUID(Manager.getCurrentDomainId()));
		// On a null result the panel is left as it was and the caller is told the update failed.
		if (isLowBandwidthEnabled == null) {
			return false;
		}
        ConsoleLogger.log("Updating EndpointRestrictionsPanel");
        // Removes the old inner panel so initialize does not stack a second copy under
        // BorderLayout.NORTH.
        removeAll();

        initialize();

        // Revalidate and repaint are needed because children changed after the panel may already
        // be showing.
        validate();
        repaint();
        ConsoleLogger.log("Updating EndpointRestrictionsPanel done");

        return true;
	} 


	/** 
	 * Gets the Context Sensitive Help Token for this panel. 
	 * 
	 * @return String token id.
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		// Fixed help token; changing it breaks the link to this panel's help page.
		return "sesm_client_policies_ext_comm_cloud_settings"; 
	}

}
