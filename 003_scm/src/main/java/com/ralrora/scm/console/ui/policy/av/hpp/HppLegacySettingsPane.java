package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.CollapsiblePanel;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JPanel;

/**
 * Container for the legacy HPP settings. It passes model loading, saving and BASH state changes on
 * to its child panes.
 */
public class HppLegacySettingsPane extends JPanel implements ContentSensitiveHelpPage, BASHStateChangedListener {
	private static final long serialVersionUID = 1L;
	
	private HppScanDetailsPane hppScanDetailsPane; 
	private HppScanFrequencyPane hppScanFrequencyPane;
	private HppCommercialAppPane hppCommercialAppPane;
	
	private CollapsiblePanel cpScanDetailsPanel;
	private CollapsiblePanel cpCommercialAppPane;
	private CollapsiblePanel cpScanFrequencyPanel;
	private HppBASHConfigPane bashConfigPane;
	private HppPolicy hppPolicy;
	
	/**
	 * Constructor.
	 */
	public HppLegacySettingsPane(){
		init();
	}
	
	/**
	 * Sets the model object.  This is what is displayed on the GUI.
	 * 
	 * @param hppPolicyDetails the model object.
	 * @throws ConsoleException
	 */
	public void setObject(HppPolicy hppPolicyDetails) throws ConsoleException {	
		// A null policy is ignored, so the previous policy and the child panes stay as they were.
		if (hppPolicyDetails == null) return;
		
		this.hppPolicy = hppPolicyDetails;
		
		HppScanDetails hppScanDetails = hppPolicyDetails.getOptHppScanDetails();

		hppScanDetailsPane.setObject(hppScanDetails);
		hppCommercialAppPane.setObject(hppScanDetails);		
		hppScanFrequencyPane.setObject(hppPolicyDetails.getOptHppScanFrequency());
		
		// The BASH state is reapplied after the children load, because loading can overwrite
		// controls that BASH should override.
		if (bashConfigPane != null)
			handleBASHState(bashConfigPane.isBASHEnabled(), bashConfigPane.isBASHLocked());
	}
	
	/**
	 * Gets the model object.  This is what is displayed on the GUI.
	 * 
	 * @return the model object.
	 */
	public HppPolicy getModelObject(){
		return this.hppPolicy;
	}
	
	/**
	 * Initialize the content pane
	 */
	private void init(){
		// A placeholder model, so getModelObject never returns null before setObject is called.
		hppPolicy = new HppPolicy();		
  		hppScanDetailsPane = new HppScanDetailsPane();
  		// The lazy getters always create new panes here, because the fields are still null during
  		// init.
  		hppCommercialAppPane = this.getCommercialAppPane();
  		hppScanFrequencyPane = this.getHppScanFrequencyPane();

  		cpScanDetailsPanel = new CollapsiblePanel(
  				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
		  				"HppScanDetailsPane.label.scanDetails"), hppScanDetailsPane);
		
  		cpCommercialAppPane = new CollapsiblePanel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
	  					"HppScanDetailsPane.label.commercialApplications"), hppCommercialAppPane);
		  		
  		cpScanFrequencyPanel = new CollapsiblePanel(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
	  					"HppScanFrequencyPane.label.scanFrequency"), hppScanFrequencyPane);

		this.setLayout(new VerticalFlowLayout());
		String strTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppLegacySettingsPane.label.legacySettings");

  		this.add(new AvTemplatePane(strTitle, null));
  		this.add(cpScanDetailsPanel);
  		this.add(cpCommercialAppPane);
  		this.add(cpScanFrequencyPanel);
  		
	}
	
	/**
	 * Returns the scan frequency pane, creating it if needed.
	 */
  	private HppScanFrequencyPane getHppScanFrequencyPane(){
  		if (hppScanFrequencyPane == null){
  			hppScanFrequencyPane = new HppScanFrequencyPane();
  		}
  		return hppScanFrequencyPane;
  	}
  	
	/**
	 * Returns the commercial application pane, creating it if needed.
	 */
  	private HppCommercialAppPane getCommercialAppPane(){
  		if (hppCommercialAppPane == null){
  			hppCommercialAppPane = new HppCommercialAppPane();
  		}
  		return hppCommercialAppPane;
  	}
	
  	/**
  	 * Returns the help token for this screen. 
  	 * @return token associated.
  	 */
  	public String getContentSensitiveHelpToken() {
  		return "sesm_policies_av_truscan_legacy_settings";
  	}
  	
  	/**
   	 * Saves the object. This <code>HppLegacySettingsPane</code> has a composite pattern 
   	 * and saves the settings on the children.
	 * @exception ConsoleException
	 */
  	public void saveObject() throws ConsoleException {
  		// Only the children are saved. The hppPolicy held here is not changed by this call.
  		hppScanDetailsPane.saveObject();
  		hppCommercialAppPane.saveObject();
  		hppScanFrequencyPane.saveObject();
	}
  	
	/** 
	 * Checks to make sure all the input from the fields in this component is valid. 
	 */
	public boolean valuesValid(){
		// make sure the freq picker has a valid setting
		if (hppScanFrequencyPane.valuesValid()){
			return true;
		}
		return false;
	}
		
	/**
	 * Sets the BASH configuration pane whose state is applied when a policy is set.
	 * @param bashCfgPane
	 */
	public void setBASHConfigPane(HppBASHConfigPane bashCfgPane) {
		// A null argument is ignored, so the previous pane stays set.
		if(bashCfgPane != null)
			this.bashConfigPane = bashCfgPane;
	}
	
	/**
	 * Handles the BASH state changes on the HPP pane.  
	 * @param bashEnabled
	 * @param lockBashEnabled
	 */
	public void bashStateChanged(boolean bashEnabled, boolean lockBashEnabled){
		handleBASHState(bashEnabled, lockBashEnabled);
	}
	
	/**
	 * Passes the BASH state on to each of the children panels.
	 * @param bashEnabled
	 */
	private void handleBASHState(boolean bashEnabled, boolean lockBashEnabled){
		hppScanDetailsPane.handleBASHStateChanged(bashEnabled, lockBashEnabled);
		// Only the scan details pane receives the lock state.
		hppCommercialAppPane.handleBASHStateChanged(bashEnabled);
		hppScanFrequencyPane.handleBASHStateChanged(bashEnabled);	
	}
}
