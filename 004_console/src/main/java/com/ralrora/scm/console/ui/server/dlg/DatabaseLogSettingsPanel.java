/*
 * Builds a Swing panel that edits one site's log retention: a record-count limit and an expiry in
 * days for each log type, plus database maintenance day counts and two delete checkboxes. The
 * constructor runs initialize, which reads license flags, picks LOG_TYPES and lays out sub-panels;
 * setModel then copies values from the site's LogStorage into the fields, and setReadOnlyStatus
 * disables input if asked. A caller runs isValidate and, when it returns true, updateModel, which
 * writes the text back into the same entities. Three methods map each log-type constant to its
 * field pair through parallel if/else chains that must stay in step.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * Database Log Settings panel displays size / expires for all logs
 * and the database maintenance values of a site.
 * <p>
 *
 */
public class 
DatabaseLogSettingsPanel 
    extends JPanel
    implements
	ContentSensitiveHelpPage 
    {

    private static final long serialVersionUID = 7139311938619265422L;

    // upper bound for the log size fields (number of log records)

	private static final int MAX_LOG_SIZE = 999999999;

	/**
	 * The type list the rest of the panel iterates over; it stays null until initialize assigns
	 * one of the four arrays below, so setModel, updateModel and isValidate all depend on
	 * initialize having run first.
	 */
	private Integer[]LOG_TYPES ;
	
	
	
	 /**
	  * Every log type this panel handles, used when both the firewall and OS protection licenses
	  * are present; thirteen entries, each matched to one size field and one expiry field below.
	  */
	 private Integer[]LOG_TYPES_ALL={
		    LogSettingEntity.LT_SCM_SYSTEM_LOG,
		    LogSettingEntity.LT_SCM_ADMIN_LOG,
		    LogSettingEntity.LT_SCM_POLICY_LOG,    
		    LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
		    LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
		    LogSettingEntity.LT_AGT_SYSTEM_LOG,
		    LogSettingEntity.LT_AGT_BEHAVIOR_LOG,
		    LogSettingEntity.LT_AGT_SECURITY_LOG,
	        LogSettingEntity.LT_AGT_TRAFFIC_LOG,
	        LogSettingEntity.LT_AGT_PACKET_LOG,
		    LogSettingEntity.LT_ENF_SYSTEM_LOG,
		    LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
		    LogSettingEntity.LT_ENF_TRAFFIC_LOG
		} ;
		    
		    
		    
		/**
		 * The full list without the agent traffic and packet logs, matching the two rows
		 * getAgentLogPanel only adds under the firewall license.
		 */
		private Integer[]LOG_TYPES_NO_FIREWALL={
			    LogSettingEntity.LT_SCM_SYSTEM_LOG,
			    LogSettingEntity.LT_SCM_ADMIN_LOG,
			    LogSettingEntity.LT_SCM_POLICY_LOG,    
			    LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			    LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			    LogSettingEntity.LT_AGT_SYSTEM_LOG,
			    LogSettingEntity.LT_AGT_BEHAVIOR_LOG,
			    LogSettingEntity.LT_AGT_SECURITY_LOG,
				    LogSettingEntity.LT_ENF_SYSTEM_LOG,
				    LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
				    LogSettingEntity.LT_ENF_TRAFFIC_LOG
			} ;    
		    
		/**
		 * The full list without the agent behavior log, whose row getAgentLogPanel only adds under
		 * the OS protection license.
		 */
		private Integer[]LOG_TYPES_NO_OSPROTECTION={
			    LogSettingEntity.LT_SCM_SYSTEM_LOG,
			    LogSettingEntity.LT_SCM_ADMIN_LOG,
			    LogSettingEntity.LT_SCM_POLICY_LOG,    
			    LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			    LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			    LogSettingEntity.LT_AGT_SYSTEM_LOG,
			    LogSettingEntity.LT_AGT_SECURITY_LOG,
		        LogSettingEntity.LT_AGT_TRAFFIC_LOG,
		        LogSettingEntity.LT_AGT_PACKET_LOG,
				    LogSettingEntity.LT_ENF_SYSTEM_LOG,
				    LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
				    LogSettingEntity.LT_ENF_TRAFFIC_LOG
			} ;    
			
		/**
		 * Drops traffic, packet and behavior together, leaving ten entries. The enforcer log types
		 * stay in all four arrays, so their fields are loaded and read back even when the enforcer
		 * panel is empty.
		 */
		private Integer[]LOG_TYPES_NO_FIREWALL_AND_OSPROTECTION={
			    LogSettingEntity.LT_SCM_SYSTEM_LOG,
			    LogSettingEntity.LT_SCM_ADMIN_LOG,
			    LogSettingEntity.LT_SCM_POLICY_LOG,    
			    LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			    LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			    LogSettingEntity.LT_AGT_SYSTEM_LOG,
			    LogSettingEntity.LT_AGT_SECURITY_LOG,
					    LogSettingEntity.LT_ENF_SYSTEM_LOG,
					    LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
					    LogSettingEntity.LT_ENF_TRAFFIC_LOG
				} ;   
			
			
// SERVER LOGS
    private JTextField jTFServerAdmin =  new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Each size field is built with JTextField(Document, text, columns): no initial text, nine
     * columns, and a NumberPlainDocument built with MAX_LOG_SIZE. This one pairs with jTFSCExpire
     * for LT_SCM_AGENT_ACT_LOG in every chain.
     */
    private JTextField jTFServerClient = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Built with zero columns, unlike its siblings, so its own preferred width follows its
     * content; addLog's horizontal fill still stretches it to the width of the shared size column.
     * Its row appears only when isSNACEnabled, yet it is still filled and read for
     * LT_SCM_ENFORCER_ACT_LOG.
     */
    private JTextField jTFServerEnforcer = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            0) ;
            
    /**
     * Pairs with jTFSPExpire for LT_SCM_POLICY_LOG in the set, read and validate chains.
     */
    private JTextField jTFServerPolicy = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Pairs with jTFSSExpire for LT_SCM_SYSTEM_LOG and sits in the last server row.
     */
    private JTextField jTFServerSystem = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

// AGENT LOGS

    private JTextField jTFAgentPacket = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Agent security log size; its expiry partner in every chain is jTFACExpire, while jTFASExpire
     * belongs to the agent system log.
     */
    private JTextField jTFAgentSecurity = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Pairs with jTFASExpire in every chain and in the first row of the agent panel.
     */
    private JTextField jTFAgentSystem = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Traffic and packet fields only get rows under the firewall license, but setAlignment and
     * setReadOnlyStatus touch them regardless.
     */
    private JTextField jTFAgentTraffic = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

    /**
     * Behavior log size, paired with jTFABExpire; shown only under the OS protection license.
     */
    private JTextField jTFAgentBehavior = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

// ENFORCER LOGS

    private JTextField jTFEnforcerClient = new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;
    
    /**
     * The enforcer fields are placed by getEnforcerLogPanel only when isSNACEnabled; otherwise
     * they exist without a parent panel.
     */
    private JTextField jTFEnforcerSystem= new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;
            
    private JTextField jTFEnforcerTraffic= new JTextField(
            new 
            NumberPlainDocument(
                    MAX_LOG_SIZE, 
                    true), 
            null, 
            9) ;

// LOG EXPIRES

    private JTextField jTFSAExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    /**
     * Expiry fields are four columns wide with a NumberPlainDocument built with 9999; this one
     * pairs with jTFServerClient.
     */
    private JTextField jTFSCExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFSEExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFSPExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFSSExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFAPExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    /**
     * Expiry partner of jTFAgentSecurity, not of jTFAgentSystem.
     */
    private JTextField jTFACExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    /**
     * Expiry partner of jTFAgentSystem.
     */
    private JTextField jTFASExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFATExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFABExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;

    private JTextField jTFECExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;
    
    private JTextField jTFETExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;
                     
    /**
     * Expiry partner of jTFEnforcerSystem, shown in the middle enforcer row.
     */
    private JTextField jTFESExpire = new JTextField(
            new 
            NumberPlainDocument(
                    9999, 
                    true), 
            null, 
            4) ;
                     
    /**
     * Heading added first by initialize, above all the bordered sub-panels.
     */
    private JLabel jLlogSize = new JLabel(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SiteLogSettingsPanel.label.SpecifyLogSize")) ;

    /**
     * Maintenance day counts use the one-argument NumberPlainDocument with 9999;
     * setDatabaseMaintenanceValues fills them and readDatabaseMaintenceValues parses them back
     * into LogStorage.
     */
    private JTextField jTFDelRisk        = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    /**
     * Its single value is written to two LogStorage settings on save: compress days and
     * delete-compressed days.
     */
    private JTextField jTFCompRisk        = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    private JTextField jTFDelAckAlert   = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    private JTextField jTFDelUnAckAlert = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    private JTextField jTFDelScans      = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    private JTextField jTFDelCommands   = new JTextField(
            new 
            NumberPlainDocument(9999),
            null, 4);
    /**
     * The checkbox text comes from the resource bundle at construction; its state is loaded from
     * and saved to the unused-pattern setting.
     */
    private JCheckBox jCBDelVirus  = new JCheckBox(                              
            MessageResources.getInstance().getString(
                                 "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                 "SiteLogSettingsPanel.label.DeleteUnusedVirus"));    
    
    private JCheckBox jCBDelEicar  = new JCheckBox(                              
            MessageResources.getInstance().getString(
                                 "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                 "SiteLogSettingsPanel.label.DeleteEicar"));    

	/**
	 * The site being edited; getLogSettingEntity and both maintenance methods work on the object
	 * its getLogStorage returns, so updateModel changes that object in place.
	 */
	private SemSite site ;

	
	/**
	 * license for firewall policy 
	 */
	private boolean  isFirewallPolicy;
	
	/**
	 * license for os protection policy 
	 */
	private boolean  isOSProtectionPolicy;
	
	
	/**
	 * license for SNAC 
	 */
	private boolean  isSNACEnabled;
	
	/**
	 * Is this page read-only
	 */
	private boolean  readOnly;

	/**
	 * Constructor for DatabaseLogSettingPanel with a flag to indicate if panel is readonly or not
     *
	 * @param site       the site whose log settings are edited
     * @param readOnly   if panel is readonly or not
     *
     */
	public
	DatabaseLogSettingsPanel(
			SemSite site,
            boolean readOnly) 
	{  
	    super();
        this.readOnly = readOnly;
	    this.site = site ;

	    // Must come before setModel, because setModel loops over LOG_TYPES, which initialize
	    // assigns; reversing the two would throw NullPointerException.
	    this.initialize();
	    this.setModel(site);
        // Runs after the fields hold loaded values, so a read-only panel shows the site's settings
        // in disabled fields.
        this.setReadOnlyStatus();
	}

	public void
	setModel(SemSite site) {
		// Replaces the edited site, then reloads every size/expiry pair in LOG_TYPES and the
		// maintenance values. Loading goes through getLogSettingEntity, which adds a default
		// entity for any type the site lacks, so merely displaying a site can add entries to its
		// log storage.
		this.site = site ;
		// Each type writes only its own two fields, so the order of LOG_TYPES does not change the
		// result.
		for (int i=0; i<LOG_TYPES.length; i++) {
			this.setFieldValuesForLogTypeWithIndex(i);
		}
        // Maintenance values are loaded even on SNAC-only products where that panel is not added,
        // so the hidden fields hold the loaded values that updateModel later writes back.
        setDatabaseMaintenanceValues();
	}
	

    /**
     * Update the respective model with data on SiteLogSettings Panel
     */
	public void
	updateModel() {
	    // Writes each type's pair back, then the maintenance values. Text that doesn't parse
	    // throws NumberFormatException out of here after earlier types have already been written,
	    // so isValidate should return true first.
	    for (int i = 0; i < LOG_TYPES.length; i++) {
	        readFieldValuesForLogTypeWithIndex(i);
	    }
		readDatabaseMaintenceValues();
	}
	
	/**
	 * Validate fields in SiteLogSettingPanel
	 * @return boolean 
	 */
	 public boolean isValidate(){

		// The log-type loop stops at the first bad pair after one error dialog; isValid then also
		// collects the maintenance check below.
		boolean isValid = true;
		Integer  oSize=null;
		Integer  oDays=null;

		 // Iterates the license-dependent list, so rows hidden by a missing license are not
		 // checked, while hidden enforcer rows still are.
		 for (Integer element : LOG_TYPES) {
			 
		    	// Reset per type so values parsed for the previous type can't satisfy this type's
		    	// checks.
		    	oSize=null;
				oDays=null;
				// getLogSettingEntity never returns null in the code shown, since it creates a
				// default entity when none matches, so validating can also add entries to the
				// site.
				LogSettingEntity  entity =  getLogSettingEntity(element);

				if(entity != null){
					try {
					    // The entity's stored type equals element, because getLogSettingEntity
					    // matches or creates by that exact type.
					    Integer logIndex = entity.getLogType() ;

                        if      (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logIndex)){
                        	// Integer.valueOf throws NumberFormatException on empty or non-numeric
                        	// text after trim; the size is parsed first, so a bad size also leaves
                        	// oDays null.
                        	oSize=Integer.valueOf(jTFServerSystem.getText().trim());
                            oDays=Integer.valueOf(jTFSSExpire.getText().trim());
                        }

                        else if	(LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logIndex)){
                            oSize=Integer.valueOf(jTFServerAdmin.getText().trim());
                            oDays=Integer.valueOf(jTFSAExpire.getText().trim()); 
                        }
                        else if	(LogSettingEntity.LT_SCM_POLICY_LOG.equals(logIndex)){
                          oSize=Integer.valueOf(jTFServerPolicy.getText().trim());
                          oDays=Integer.valueOf(jTFSPExpire.getText().trim());         
                        }
                        else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logIndex)){
                         oSize= Integer.valueOf(jTFServerClient.getText().trim());
                         oDays= Integer.valueOf(jTFSCExpire.getText().trim());     
                        }
                        else if(LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logIndex)){
                            oSize= Integer.valueOf(jTFServerEnforcer.getText().trim());
                            oDays= Integer.valueOf(jTFSEExpire.getText().trim());   
                        }
                        else if(LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logIndex)){
                            oSize=Integer.valueOf(jTFAgentSystem.getText().trim());
                            oDays=Integer.valueOf(jTFASExpire.getText().trim());     
                        }
                        else if(LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logIndex)){
                            oSize=Integer.valueOf(jTFAgentBehavior.getText().trim());
                            oDays=Integer.valueOf(jTFABExpire.getText().trim());                  
                        }
                        else if(LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logIndex)){
                            oSize= Integer.valueOf(jTFAgentSecurity.getText().trim());
                            oDays= Integer.valueOf(jTFACExpire.getText().trim());       
                        }
                        else if(LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logIndex)){
                          oSize= Integer.valueOf(jTFAgentTraffic.getText().trim());
                          oDays= Integer.valueOf(jTFATExpire.getText().trim());   
                        }
                        else if(LogSettingEntity.LT_AGT_PACKET_LOG.equals(logIndex)){
                            oSize= Integer.valueOf(jTFAgentPacket.getText().trim());
                            oDays= Integer.valueOf(jTFAPExpire.getText().trim());   
                          }
                        else if(LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logIndex)){
                            oSize=Integer.valueOf(jTFEnforcerSystem.getText().trim());
                            oDays=Integer.valueOf(jTFESExpire.getText().trim());     
                        }
                        else if(LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logIndex)){
                            oSize=Integer.valueOf(jTFEnforcerClient.getText().trim());
                            oDays=Integer.valueOf(jTFECExpire.getText().trim());    
                        }
                        else if(LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logIndex)){
                            oSize= Integer.valueOf(jTFEnforcerTraffic.getText().trim());
                            oDays= Integer.valueOf(jTFETExpire.getText().trim());    
                        }
                        

        
					}catch(NumberFormatException nfe){
					    // Any parse failure leaves oDays null, so the branch below shows the
					    // expire-days message even when the size text was the bad one; the
					    // threshold message appears only when both parse and the size is negative.
					    isValid = false;
					}
                    // Example: size "5000" with expiry "" leaves oDays null, so the
                    // InvalidExpireDays dialog is shown and the loop ends.
                    if(oDays==null || oDays.intValue() <0 ){
					    JOptionPane.showMessageDialog(
					            Manager.getFrame(), 
					            MessageResources.getInstance().getString(
					                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
					                    "SiteLogSettingsPanel.error.InvalidExpireDays"), 
					            MessageResources.getInstance().getString(
					                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
					                    "SiteGeneralPanel.title.Error"), 
					                    JOptionPane.ERROR_MESSAGE);
					    isValid = false;
					    // Only one dialog per call for log types; the remaining types go
					    // unchecked.
					    break;
				   }else if(oSize==null || oSize.intValue()<0){
                       JOptionPane.showMessageDialog(
                               Manager.getFrame(), 
                               MessageResources.getInstance().getString(
                                       "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                       "SiteLogSettingsPanel.error.InvalidThreshold"), 
                               MessageResources.getInstance().getString(
                                       "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                                       "SiteGeneralPanel.title.Error"), 
                               JOptionPane.ERROR_MESSAGE);
                       isValid = false;
                       break;			       
			    }
				}
			}
	
	
		// Runs whatever the log loop found. A NumberFormatException on any of the six fields sets
		// isValid to false without a dialog, so the user sees no message for a bad maintenance
		// value.
		try {
		    Integer oRisk = Integer.valueOf(jTFDelRisk.getText().trim());
		    Integer oComp = Integer.valueOf(jTFCompRisk.getText().trim());
		    Integer oAlert= Integer.valueOf(jTFDelAckAlert.getText().trim());
		    Integer oUnAck= Integer.valueOf(jTFDelUnAckAlert.getText().trim());
		    Integer dScans= Integer.valueOf(jTFDelScans.getText().trim());
		    Integer dCmds = Integer.valueOf(jTFDelCommands.getText().trim());
		    
		    if( ( oRisk == null) ||  ( oComp == null) || ( oAlert == null) ||  ( oUnAck == null) ||
		          ( dScans == null) ||  ( dCmds == null)){
		        JOptionPane.showMessageDialog(
		                Manager.getFrame(), 
		                MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
		                        "SiteLogSettingsPanel.error.InvalidThreshold"), 
		                MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
		                        "SiteGeneralPanel.title.Error"), 
		                        JOptionPane.ERROR_MESSAGE);
		        isValid = false;
		        
		    }
	    
	       
	    } catch (NumberFormatException e) {
	        isValid = false;
	    } catch (HeadlessException e) {
	        isValid = false;
	    }
	       
		// True only when every checked log pair parsed to non-negative numbers and all six
		// maintenance fields parsed.
		return isValid;
    }
        

    /**
     * Returns content sensitive help token.
     *
     * @return Content Sensitive Help Token
     */
    @Override
    public String
    getContentSensitiveHelpToken() {

        // A fixed token, independent of the site, license flags or read-only state.
        return("sesm_admin_servers_dialog_database_properties_log");
    }

    /**
     * Initialize UI.
     *
     */
	private void
	initialize() 
	{    
        // License flags are read once here; a later license change does not alter an existing
        // panel's LOG_TYPES or layout.
        LicenseObject license = LicenseObject.getInstance();
        
        
        isFirewallPolicy = license.isFirewallPolicy();
        isOSProtectionPolicy =   license.isOSPretectionPolicy();
        // On for the full product or the SNAC-only product; it controls the server enforcer row
        // and the enforcer panel, not LOG_TYPES.
        isSNACEnabled    =license.isALLProduct() || license.isSNACOnlyProduct() ? true: false;
        

        // Picks the type list from the two policy flags; example: firewall on, OS protection off
        // gives LOG_TYPES_NO_OSPROTECTION, twelve types without the behavior log.
        if(isFirewallPolicy &&  isOSProtectionPolicy ){
    	    LOG_TYPES = LOG_TYPES_ALL;
	    }else if(!isFirewallPolicy &&  isOSProtectionPolicy ){
    	    LOG_TYPES = LOG_TYPES_NO_FIREWALL;
    	}else if(isFirewallPolicy &&  !isOSProtectionPolicy ){
    	    LOG_TYPES = LOG_TYPES_NO_OSPROTECTION;
    	}else{//no firewall && no osprotection
    	    LOG_TYPES = LOG_TYPES_NO_FIREWALL_AND_OSPROTECTION;
    	}
	    
	    // Right-aligns the numeric fields before they are placed in sub-panels.
	    this.setAlignment() ;
        // VerticalFlowLayout stacks children in add order: heading, server, agent, the optional
        // maintenance panel, enforcer.
        this.setLayout(new VerticalFlowLayout());
        this.add(jLlogSize);
        this.add(this.getServerLogPanel());
        this.add(this.getAgentLogPanel());
        
        //the database maintenance panel is not shown for SNAC-only products
        if (!license.isSNACOnlyProduct())
            this.add(this.getDatabaseMaintenancePanel());
        
        // Added even when SNAC is off; getEnforcerLogPanel then returns an empty panel with no
        // border.
        this.add(this.getEnforcerLogPanel());
	}
	
    
	
	private void
	readFieldValuesForLogTypeWithIndex(int index) 
	{
		// Looks up or creates the entity for the index-th type; the chain below parses both fields
		// into its optional size and days, overwriting any earlier values.
		LogSettingEntity  entity =  getLogSettingEntity(LOG_TYPES[index]);
		if(entity != null){

		    Integer logIndex = entity.getLogType() ;

		    if      (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logIndex)){
		        // Empty text throws NumberFormatException here; a bad size leaves this entity
		        // unchanged, while a bad day count leaves it with the new size but the old days.
		        entity.setOptMaxLogSize(Integer.valueOf(jTFServerSystem.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFSSExpire.getText().trim()));
		    }
		    else if	(LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFServerAdmin.getText().trim()));		      
		        entity.setOptMaxLogDays(Integer.valueOf(jTFSAExpire.getText().trim())); 
		    }
		    else if	(LogSettingEntity.LT_SCM_POLICY_LOG.equals(logIndex)){		      
		        entity.setOptMaxLogSize(Integer.valueOf(jTFServerPolicy.getText().trim()));		      
		        entity.setOptMaxLogDays(Integer.valueOf(jTFSPExpire.getText().trim()));		        
		    }
		    else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logIndex)){		      
		        entity.setOptMaxLogSize(Integer.valueOf(jTFServerClient.getText().trim()));		      
		        entity.setOptMaxLogDays(Integer.valueOf(jTFSCExpire.getText().trim()));	 
		    }
		    else if(LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFServerEnforcer.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFSEExpire.getText().trim()));  
		    }
		    else if(LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFAgentSystem.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFASExpire.getText().trim()));	 
		    }
		    else if(LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFAgentBehavior.getText().trim()));		        
		        entity.setOptMaxLogDays(Integer.valueOf(jTFABExpire.getText().trim()));
		    }
		    else if(LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFAgentSecurity.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFACExpire.getText().trim()));	    
		    }
		    else if(LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFAgentTraffic.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFATExpire.getText().trim()));	    
		    }
		    else if(LogSettingEntity.LT_AGT_PACKET_LOG.equals(logIndex)){
		        entity.setOptMaxLogSize(Integer.valueOf(jTFAgentPacket.getText().trim()));
		        entity.setOptMaxLogDays(Integer.valueOf(jTFAPExpire.getText().trim()));      
		      }
		    else if(LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logIndex)){		       
		        entity.setOptMaxLogSize(Integer.valueOf(jTFEnforcerSystem.getText().trim()));		        
		        entity.setOptMaxLogDays(Integer.valueOf(jTFESExpire.getText().trim()));
		    }
		    else if(LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logIndex)){		        
		        entity.setOptMaxLogSize(Integer.valueOf(jTFEnforcerClient.getText().trim()));		      
		        entity.setOptMaxLogDays(Integer.valueOf(jTFECExpire.getText().trim()));  
		    }
		    else if(LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logIndex)){	       
		        entity.setOptMaxLogSize(Integer.valueOf(jTFEnforcerTraffic.getText().trim()));		      
		        entity.setOptMaxLogDays(Integer.valueOf(jTFETExpire.getText().trim()));
		    }   
		}       

	}
	
	
	
	private void
	setFieldValuesForLogTypeWithIndex(int index) 
	{
		// Mirror of readFieldValuesForLogTypeWithIndex with the same type-to-field mapping, but
		// formatting the entity's values into the fields, with getMaxLogSize and getMaxLogDays
		// falling back to defaults for unset options.
		LogSettingEntity  entity =  getLogSettingEntity(LOG_TYPES[index]);

		if(entity != null){
			Integer logIndex = entity.getLogType() ;

	        if      (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logIndex)){
                // Example: an entity with no optional size and a default of 10000 shows "10000"
                // here.
                jTFServerSystem.setText(getMaxLogSize(entity));
                jTFSSExpire.setText(getMaxLogDays(entity));
	        }
	        else if	(LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logIndex)){
	            jTFServerAdmin.setText(getMaxLogSize(entity));
	            jTFSAExpire.setText(getMaxLogDays(entity)); 
	        }
	        else if	(LogSettingEntity.LT_SCM_POLICY_LOG.equals(logIndex)){
	          jTFServerPolicy.setText(getMaxLogSize(entity));
	          jTFSPExpire.setText(getMaxLogDays(entity));
	        }
	        else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logIndex)){
	         jTFServerClient.setText(getMaxLogSize(entity));
	         jTFSCExpire.setText(getMaxLogDays(entity));	 
	        }
	        else if(LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logIndex)){
	            jTFServerEnforcer.setText(getMaxLogSize(entity));
	            jTFSEExpire.setText(getMaxLogDays(entity));  
	        }
	        else if(LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logIndex)){
                jTFAgentSystem.setText(getMaxLogSize(entity));
                jTFASExpire.setText(getMaxLogDays(entity));	 
            }
            else if(LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logIndex)){
                jTFAgentBehavior.setText(getMaxLogSize(entity));
                jTFABExpire.setText(getMaxLogDays(entity));	 
            }
            else if(LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logIndex)){
                jTFAgentSecurity.setText(getMaxLogSize(entity));
                jTFACExpire.setText(getMaxLogDays(entity));	 
            }
            else if(LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logIndex)){
                jTFAgentTraffic.setText(getMaxLogSize(entity));
                jTFATExpire.setText(getMaxLogDays(entity));	 
            }
            else if(LogSettingEntity.LT_AGT_PACKET_LOG.equals(logIndex)){
                jTFAgentPacket.setText(getMaxLogSize(entity));
                jTFAPExpire.setText(getMaxLogDays(entity));	
              }
            else if(LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logIndex)){
                jTFEnforcerSystem.setText(getMaxLogSize(entity));
                jTFESExpire.setText(getMaxLogDays(entity));	 
            }
            else if(LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logIndex)){
                jTFEnforcerClient.setText(getMaxLogSize(entity));
                jTFECExpire.setText(getMaxLogDays(entity));   
            }
            else if(LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logIndex)){
                jTFEnforcerTraffic.setText(getMaxLogSize(entity));
                jTFETExpire.setText(getMaxLogDays(entity));	    
            }	   
		}       

	}
	
		
	
	/**
	 * find LogSettingEntity with logType matching supplied type
	 * if none found, creates and adds to site, a new one for that type
	 *
	 * @param type = type of log
	 * 
	 * @return the matching or newly created entity
	 */
	private LogSettingEntity
	getLogSettingEntity(Integer type) {
		
        // Linear search of the LogStorage vector; the first entity whose type equals the requested
        // one is returned, so any later entity with the same type is never edited here.
        LogSettingEntity thisEntity   = null ;
		Integer          thisType     = null ;

		LogStorage logStorage = this.site.getLogStorage() ;
		Vector<LogSettingEntity>tmp = logStorage.getLogSettingEntity();
		int entityCount = tmp.size() ;
		
		for (int i = 0; i < entityCount; i++) {
			thisEntity = tmp.get(i);
			thisType = thisEntity.getLogType();

			// Called on the argument, so type must be non-null; an entity whose own type is null
			// simply never matches.
			if(type.equals(thisType)){
			    return thisEntity;
			}
		}
		// if get to here, no matching entity found - create it now
		thisEntity = new LogSettingEntity() ;
		// The new entity gets its type, then optional days and size seeded from its own defaults,
		// then is appended so later lookups find it instead of creating another.
		thisEntity.setLogType(type) ;
		thisEntity.setOptMaxLogDays(thisEntity.getDefMaxLogDays());
		thisEntity.setOptMaxLogSize(thisEntity.getDefMaxLogSize());
		logStorage.addLogSettingEntity(thisEntity);
		return thisEntity;
 	}	


	/**
	 *Takes a LogSettingEntity and returns a String version of it's max log size
	 *
	 * @param entity = Entity to be parsed
	 *
	 * @return String value for the max log size
	 */
	private String	
	getMaxLogSize(LogSettingEntity entity){
	    // Prefers the optional size and falls back to the default; if both were null,
	    // String.valueOf(Object) would hand the field the text "null".
	    Integer  size =  entity.getOptMaxLogSize();
	    if(size==null){
	        size = entity.getDefMaxLogSize() ;
	    }
	    return  String.valueOf(size);
	}
	
	/**
	 *Takes a LogSettingEntity and returns a String version of it's max log days
	 *
	 * @param entity = Entity to be parsed
	 *
	 * @return String value for the max log days
	 */
	private String	
	getMaxLogDays(LogSettingEntity entity){
	    // Same optional-then-default fallback as getMaxLogSize, applied to the day count.
	    Integer  days =  entity.getOptMaxLogDays();
	    if(days==null){
	        days= entity.getDefMaxLogDays() ;
	    }
	    return String.valueOf(days); 
	}
	
	
	/**
	 * Creates and returns the Server Log panel
	 */
	private JPanel
	getServerLogPanel() 
	{
	    // Five server rows at y 0 to 4 with totalY 4, so the first row has no top inset and the
	    // last gets a 5-pixel bottom inset; top to bottom: admin, agent activity, enforcer,
	    // policy, system.
	    JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.title.SvrLogSettings")));
        
        this.addLog(panel, 
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.label.AdminLogLm"),
                        this.jTFServerAdmin,
                        this.jTFSAExpire,
                        0,4) ;
        this.addLog(panel, 
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.label.ClientLogLm"),
                        this.jTFServerClient,
                        this.jTFSCExpire,
                        1,4) ;
	    
        // Without SNAC row 2 is skipped; GridBagLayout gives a row with no components zero height,
        // so no gap appears between rows 1 and 3.
        if(isSNACEnabled){
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.EnforcerLogLm"),
		                this.jTFServerEnforcer,
		                this.jTFSEExpire,
		                2,4) ;
        }
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.PolicyLogLm"),
		                this.jTFServerPolicy,
		                this.jTFSPExpire,
		                3,4) ;

		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.SysLogLm"),
		                this.jTFServerSystem,
		                this.jTFSSExpire,
		                4,4) ;

		return(panel) ;
	}

	
	
	/**
	 * Creates and returns the Agent Log panel
	 */
	private JPanel
	getAgentLogPanel() {
		// System and security rows are always added; traffic and packet take rows 2 and 3 under
		// the firewall flag, and behavior row 4 under OS protection. Only row 4 equals totalY, so
		// without OS protection no row gets the bottom inset.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.title.AgtLogSettings")));
	    
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.ClientSysLogLm"),
		                this.jTFAgentSystem,
		                this.jTFASExpire,
		                0,4) ;
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.SecLogLm"),
		                this.jTFAgentSecurity,
		                this.jTFACExpire,
		                1,4) ;

        if(isFirewallPolicy){
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.TrafficLogLm"),
		                this.jTFAgentTraffic,
		                this.jTFATExpire,
		                2,4) ;
        this.addLog(panel, 
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.label.PacketLogLm"),
                        this.jTFAgentPacket,
                        this.jTFAPExpire,
                        3,4) ;
        }

        
        if(isOSProtectionPolicy){
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.BehaviorLogLm"),
		                this.jTFAgentBehavior,
		                this.jTFABExpire,
		                4,4) ;
        }
        
		return(panel) ;
	}
	
    /**
     * Creates and returns the Database Maintenance panel.
     *
     * @return Database Maintenance Panel.
     */
    private JPanel
    getDatabaseMaintenancePanel() {
        // A two-settings-per-row grid: x 0 and x 3 each start a triplet of description, field and
        // Days label.
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.setBorder(BorderFactory.createTitledBorder(
               MessageResources.getInstance().getString(
                         "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                         "SiteLogSettingsPanel.title.DatabaseMaintenance")));
        
          
        // Rows 0, 4, 5 and 6 are used and the empty rows between collapse. With totalY 9 no used
        // row equals it, so none gets the 3-pixel bottom inset.
        this.addDeleteConstraint(panel,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "SiteLogSettingsPanel.label.DeleteRisk"),
                    jTFDelRisk,
                    0,0,9);

        this.addDeleteConstraint(panel,
                MessageResources.getInstance().getString(
                             "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                         "SiteLogSettingsPanel.label.CompressRisk"),
                    this.jTFCompRisk,
                    3,0,9);

        this.addDeleteConstraint(panel,
                MessageResources.getInstance().getString(
                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                          "SiteLogSettingsPanel.label.DeleteAckAlerts"),
                      this.jTFDelAckAlert,
                      0,4,9);
        
        this.addDeleteConstraint(panel,
                MessageResources.getInstance().getString(
                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.label.DeleteUnAckAlerts"),
                    this.jTFDelUnAckAlert,
                    3,4,9);
        
        this.addDeleteConstraint(panel,
                MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "SiteLogSettingsPanel.label.DeleteScans"),
                      this.jTFDelScans,
                      0,5,9);
    
        this.addDeleteConstraint(panel,
		    MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                        "SiteLogSettingsPanel.label.DeleteCommands"),
		      this.jTFDelCommands,
		      3,5,9); 
        
        this.addDeleteCheckbox(panel,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "SiteLogSettingsPanel.label.DeleteUnusedVirus"),                        
                        this.jCBDelVirus,
                        0,6,9);
        // Pairs with the virus checkbox in row 6, starting at column 3 like the right-hand
        // settings above it.
        this.addDeleteCheckbox(panel,
                MessageResources.getInstance().getString(
                          "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                          "SiteLogSettingsPanel.label.DeleteEicar"),
                          this.jCBDelEicar,
                          3,6,9);
                  
        return(panel);
    }

    
    /**
     * 
     * Format a row containing description of constraint, value, and "Days" label.
     * 
     * @param panel
     * @param label
     * @param expire
     * @param x
     * @param y
     * @param totalY
     */
    private void
    addDeleteConstraint(JPanel panel, 
            String label, 
            JTextField expire,
            int x, 
            int y, 
            int totalY) 
    {
        // Example: y 0 gives top 0 and y 4 gives top 3; bottom stays 0 unless y equals totalY.
        int top = (y == 0 ? 0 : 3);
        int bottom = (y == totalY ? 3 : 0);
        

        JLabel lbdescLabel = new JLabel(label);
        // Three cells at x, x+1 and x+2, all anchored west; only the Days label has weightx 1.0,
        // so columns 2 and 5 absorb spare width and the description and field stay at preferred
        // size.
        panel.add(lbdescLabel, new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                top, 3, bottom, 0), 0, 0));             
        panel.add(expire, new GridBagConstraints(x+1, y, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                top, 0, bottom, 0), 0, 0));
        JLabel lbdays = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteLogSettingsPanel.label.Days"));
        
        panel.add(lbdays, new GridBagConstraints(x+2, y, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                top, 2, bottom, 3), 0, 0));                
    }
    
    /**
     * Format a row containing a enabling checkbox.
     * 
     * @param panel
     * @param label
     * @param delCheckBox
     * @param x
     * @param y
     * @param totalY
     */
    private void addDeleteCheckbox(JPanel panel,
            String label,                         
            JCheckBox delCheckBox, 
            int x,
            int y,
            int totalY)
    {
        // Same inset rule as addDeleteConstraint: top 3 except on row 0, bottom 3 only when y
        // equals totalY.
        int top = (y == 0 ? 0 : 3);
        int bottom = (y == totalY ? 3 : 0);
        
         
        // One cell at (x, y) with horizontal fill, so the checkbox spans the width of the
        // description column it shares with the rows above.
        panel.add(delCheckBox, new GridBagConstraints(
                x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.HORIZONTAL, new Insets(
                top, 0, bottom, 0), 0, 0));
    }
    

	
	/**
	 * Creates and returns the Enforcer Log panel
	 */
	private JPanel
	getEnforcerLogPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
	    
		// Without SNAC the panel comes back empty and unbordered; the enforcer fields are still
		// loaded, validated and read back without being visible.
		if(!isSNACEnabled){
		    return (panel);
		}
		
		
		panel.setBorder(BorderFactory.createTitledBorder(
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.title.EnforcerLogSettings")));
		
		// Three rows at y 0 to 2 with totalY 2, so the traffic row at the bottom gets the 5-pixel
		// bottom inset.
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.EnforcerClientLogLm"),
		                this.jTFEnforcerClient,
		                this.jTFECExpire,
		                0,2) ;
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.EnforcerServerLogLm"),
		                this.jTFEnforcerSystem,
		                this.jTFESExpire,
		                1,2) ;
		this.addLog(panel, 
		        MessageResources.getInstance().getString(
		                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		                "SiteLogSettingsPanel.label.EnforcerTrafficLogLm"),
		                this.jTFEnforcerTraffic,
		                this.jTFETExpire,
		                2,2) ;
        
		return(panel) ;
	}
	
	/**
	 * Insert a new row into the JPanel with the correct format
	 *
	 * @param panel = the panel to add data  to
	 * @param label = label for new row
	 * @param log   = jtextField for log entry
	 * @param expire= jtextField for entering days to expire
     * @param y     = row to place log in
	 * @param totalY= Total rows needed for panel
	 */
	private void
	addLog(
			JPanel 		panel, 
			String      label, 
			JTextField 	log, 
			JTextField 	expire,
			int         y, 
			int         totalY) 
	{
		// The first row has no top padding and each later row 5 pixels; only the row whose y
		// equals totalY gets 5 pixels below it, spacing the last row from the titled border.
		int top = (y == 0 ? 0 : 5);
		int bottom = (y == totalY ? 5 : 0);
		
		JLabel jLlog = new JLabel(label);
		// Column 0 holds the description with weightx 1.0, so it takes all spare width and pushes
		// the numeric columns to the right edge.
		panel.add(jLlog, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						top, 5, bottom, 0), 0, 0));				
		// Horizontal fill makes each size field as wide as the widest preferred size in column 1,
		// so fields of different column counts line up.
		panel.add(log, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(top, 0, bottom, 0), 0, 0));
		
		JLabel jLlogRecords = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteLogSettingsPanel.label.LogRecords"));
		panel.add(jLlogRecords, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						top, 2, bottom, 0), 0, 0));		
				
		JLabel jLexpires = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"SiteLogSettingsPanel.label.Expires"));
		// The 30-pixel left inset separates the size group in columns 1 and 2 from the expiry
		// group in columns 3 to 5.
		panel.add(jLexpires, new GridBagConstraints(3, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						top, 30, bottom, 0), 0, 0));
		panel.add(expire, new GridBagConstraints(4, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL,
				new Insets(top, 0, bottom, 0), 0, 0));
		
		JLabel jLdays = new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "SiteLogSettingsPanel.label.Days"));
		// The 5-pixel right inset mirrors the 5-pixel left inset on column 0.
		panel.add(jLdays, new GridBagConstraints(5, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						top, 2, bottom, 5), 0, 0));				
	}
		

	private void
	setAlignment() {
		// Right alignment for all 26 size and expiry fields; the six maintenance fields keep the
		// default alignment.
		this.jTFServerSystem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFServerAdmin.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFServerPolicy.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFServerClient.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFServerEnforcer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAgentSecurity.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAgentTraffic.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAgentPacket.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAgentSystem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAgentBehavior.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFEnforcerSystem.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFEnforcerClient.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFEnforcerTraffic.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		this.jTFSSExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFSAExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFSPExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFSCExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFSEExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFACExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFATExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFAPExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFASExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFABExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFESExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFECExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		this.jTFETExpire.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

	}
	
  
    /**
     * Disables every input: 26 log fields, six maintenance fields and two checkboxes. Called once
     * from the constructor after values are loaded; setEnabled(false) blocks editing and greys the
     * control.
     */
    private void setReadOnlyStatus() {
        
        this.jTFServerAdmin.setEnabled    ( ! readOnly ) ;
        this.jTFServerClient.setEnabled   ( ! readOnly ) ;
        this.jTFServerEnforcer.setEnabled ( ! readOnly ) ;
        this.jTFServerPolicy.setEnabled   ( ! readOnly ) ;
        this.jTFServerSystem.setEnabled   ( ! readOnly ) ; 
                                       
        this.jTFAgentPacket.setEnabled   ( ! readOnly ) ;                                            
        this.jTFAgentSecurity.setEnabled ( ! readOnly ) ;
        this.jTFAgentSystem.setEnabled   ( ! readOnly ) ;
        this.jTFAgentTraffic.setEnabled  ( ! readOnly ) ;
        this.jTFAgentBehavior.setEnabled ( ! readOnly ) ;

        this.jTFEnforcerClient.setEnabled ( ! readOnly ) ;
        this.jTFEnforcerSystem.setEnabled ( ! readOnly ) ;
        this.jTFEnforcerTraffic.setEnabled( ! readOnly ) ;
        
        this.jTFSAExpire.setEnabled( ! readOnly ) ;
        this.jTFSCExpire.setEnabled( ! readOnly ) ;
        this.jTFSEExpire.setEnabled( ! readOnly ) ;
        this.jTFSPExpire.setEnabled( ! readOnly ) ;
        this.jTFSSExpire.setEnabled( ! readOnly ) ;
        this.jTFAPExpire.setEnabled( ! readOnly ) ;
        this.jTFACExpire.setEnabled( ! readOnly ) ;
        this.jTFASExpire.setEnabled( ! readOnly ) ;
        this.jTFATExpire.setEnabled( ! readOnly ) ;
        this.jTFABExpire.setEnabled( ! readOnly ) ;
        this.jTFECExpire.setEnabled( ! readOnly ) ;
        this.jTFETExpire.setEnabled( ! readOnly ) ;
        this.jTFESExpire.setEnabled( ! readOnly ) ;
        
        this.jTFDelRisk.setEnabled      ( ! readOnly ) ;
        this.jTFCompRisk.setEnabled     ( ! readOnly ) ;
        this.jTFDelAckAlert.setEnabled  ( ! readOnly ) ;
        this.jTFDelUnAckAlert.setEnabled( ! readOnly ) ;
        this.jTFDelScans.setEnabled     ( ! readOnly ) ;
        this.jTFDelCommands.setEnabled  ( ! readOnly ) ;
        this.jCBDelVirus.setEnabled(! readOnly);
        this.jCBDelEicar.setEnabled(! readOnly);
    }
    
    /**
     * Update the site's log storage with the database maintenance values.
     */
    private void readDatabaseMaintenceValues() {
        
        Integer compress = null;
        LogStorage logStorage = null;

        // Parsed once and reused, so the compress and delete-compressed settings always receive
        // the same value.
        compress = Integer.valueOf(jTFCompRisk.getText().trim());
        
        logStorage = site.getLogStorage();
        // Each parse throws NumberFormatException on empty text; a failure after this line leaves
        // the setters already called applied to LogStorage.
        logStorage.setOptDelEventsDaysOld(Integer.valueOf(jTFDelRisk.getText().trim()));
        logStorage.setOptCompressEventsDaysOld(compress);                                 
        logStorage.setOptDelCompressEventsDaysOld(compress);
        logStorage.setOptDelAlertsDaysOld(Integer.valueOf(jTFDelAckAlert.getText().trim()));  
        logStorage.setOptDelUnackAlertsDaysOld(Integer.valueOf(jTFDelUnAckAlert.getText().trim()));
        logStorage.setOptDelScansDaysOld(Integer.valueOf(jTFDelScans.getText().trim()));    
        logStorage.setOptDelCommandsDaysOld(Integer.valueOf(jTFDelCommands.getText().trim()));
        
        
        // The checkbox states are saved as plain booleans, so an unset option becomes an explicit
        // true or false after the first save.
        logStorage.setOptDelUnusedPattern(jCBDelVirus.isSelected());  
       logStorage.setOptDelEicarEvents(jCBDelEicar.isSelected());
    }
    
    /**
     * Set the fields with the database purging values supplied with the site.
     */
    private void setDatabaseMaintenanceValues() {
        
        // Each setting follows one pattern: optional value, else default, then shown in its field.
        // A null default would make toString throw NullPointerException.
        Integer iValue = null;
        Boolean bValue = null;
        LogStorage logStorage = site.getLogStorage();
        
        // Example: no optional delete-events value and a default of 30 shows "30" in jTFDelRisk.
        iValue = logStorage.getOptDelEventsDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefDelEventsDaysOld();
        }
        jTFDelRisk.setText(iValue.toString());
                
        // Only the compress setting is loaded here; on save readDatabaseMaintenceValues writes
        // this field to both compress and delete-compressed settings.
        iValue = logStorage.getOptCompressEventsDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefCompressEventsDaysOld();
        }
        jTFCompRisk.setText(iValue.toString());
                
        iValue = logStorage.getOptDelAlertsDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefDelAlertsDaysOld();
        }
        jTFDelAckAlert.setText(iValue.toString());

        iValue = logStorage.getOptDelUnackAlertsDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefDelUnackAlertsDaysOld();
        }
        jTFDelUnAckAlert.setText(iValue.toString());
        
        iValue = logStorage.getOptDelScansDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefDelScansDaysOld();
        }
        jTFDelScans.setText(iValue.toString());
                                        
        iValue = logStorage.getOptDelCommandsDaysOld();
        if (iValue == null) {
            iValue = logStorage.getDefDelCommandsDaysOld();
        }
        jTFDelCommands.setText(iValue.toString());

        bValue = logStorage.getOptDelUnusedPattern();
        if (bValue == null) {
            bValue = logStorage.getDefDelUnusedPattern();
        }
        // setSelected takes a boolean, so bValue is unboxed; a null default would throw
        // NullPointerException.
        jCBDelVirus.setSelected(bValue);                    
                                                                                                          

        bValue = logStorage.getOptDelEicarEvents();
        if (bValue == null) {
            bValue = logStorage.getDefDelEicarEvents();
        }
        jCBDelEicar.setSelected(bValue);                    
                                                                                                          


        bValue = logStorage.getOptDelInfectedAlerts();
        if (bValue == null) {
            bValue = logStorage.getDefDelInfectedAlerts();
        }
    }

 
}
