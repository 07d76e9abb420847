/*
 * Holds a custom client installation feature set that can be switched between standard and basic
 * protection, with or without email. The switch rebuilds the features through
 * ClientInstallFeatureSetUtility. The protection type and email flag are kept next to the
 * features, so callers can read back which combination produced them.
 */
package com.ralrora.scm.console.ui.admin.logicobject;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;

public class CustomClientInstallationFeatureObject extends
		ClientInstallationFeatureObject {

    public static enum ProtectionType {
    	STANDARD_PROTECTION,
    	BASIC_PROTECTION
    }
    
    private ProtectionType type = ProtectionType.STANDARD_PROTECTION;
    private boolean emailOn = false;
    private static final MessageResourcesFile RES = new MessageResourcesFile(
	"com.ralrora.scm.console.ui.client.dlg.clientdialog");
    
	
	public CustomClientInstallationFeatureObject() {
		// Starts with standard protection and email off, which matches the defaults of the type
		// and emailOn fields.
		super(ClientInstallFeatureSetUtility.getSBECDWCustomFeatureSet(
				ClientInstallFeatureSetUtility.STANDARD_PROTECTION, false));
	}
	
	public String toString(){
		return RES.getString("CustomClientInstallationFeatureObject.displayName");
	}
	
        public ProtectionType getType() {
	  return type;
	}

        public boolean isEmailOn() {
	  return emailOn;
	}
	  
	public void changeType(ProtectionType type, boolean emailOn) {
	  this.type = type;
	  this.emailOn = emailOn;
	  // Any type other than BASIC_PROTECTION selects the standard feature set.
	  String option = ClientInstallFeatureSetUtility.STANDARD_PROTECTION;
	  if (type == ProtectionType.BASIC_PROTECTION) {
	    option = ClientInstallFeatureSetUtility.BASIC_PROTECTION;
	  }
	  
	  this.setClientInstallationFeatures(ClientInstallFeatureSetUtility.getSBECDWCustomFeatureSet(option, emailOn));
	  
        }
	
    public boolean equals(Object obj) {
        // Equality and hashing are left to the parent class, which cannot see this class's private
        // type and email flag.
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
