/*
 * Reads and writes the company information stored on the configuration root, which is fetched
 * through DataobjectManager. Both read methods handle a ConsoleException themselves: they show an
 * error dialog, switch to the login panel when the exception asks for a new login, and return an
 * empty or null value. The update method passes every failure to its caller as a ConsoleException.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * CompanyInformationHandler that's handle the company's information
 * 
 */
public class CompanyInformationHandler extends AbstractHandler {
    /**
     * Get Company name from CompanyInformation
     */
    public static String getCompanyName() {
        
        // Value returned when nothing is stored, so this method never returns null.
        String companyName = "";
        
        DataobjectManager data = DataobjectManager.getInstance();
          
        CompanyInformation companyInfo = null;        
        try {
            SemConfigRoot semConfigRoot = data.getSemConfigRoot();
            companyInfo = semConfigRoot.getOptCompanyInformation();  
            // If the root holds no company information, the method returns an empty name instead
            // of null.
            if (companyInfo == null)
                return ""; 
            companyName = companyInfo.getOptCompanyName(); 
        } catch (ConsoleException ex) {
            // The exception message fills argument {0} of the localized pattern.
            Object[] args = { ex.getMessage() };
            String messagePattern = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "CompanyInformationHandler.dataCannotBeRetrieved");
                String formattedMessage = MessageFormat.format(messagePattern, args);
                String title  = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "CompanyInformationHandler.errorTitle");
                JOptionPane.showMessageDialog( Manager.getFrame(), formattedMessage, title, JOptionPane.ERROR_MESSAGE);                        
                // Only exceptions flagged as needing a new login send the user back to the login
                // panel; for other exceptions the dialog is the only feedback.
                if (ex.needRelogin()) Manager.getFrame().showLoginPanel();
            return "";
        }                        
        
        // A stored null name also becomes empty, and surrounding whitespace is removed, so "  abc
        // " returns "abc".
        return (companyName == null)? "" : companyName.trim();
    }
    
    /**
     * Get Company information
     */
    public static CompanyInformation getCompanyInformation() {
        
        DataobjectManager data = DataobjectManager.getInstance();
          
        // Stays null when the root has no company information or the lookup fails, so callers must
        // check for null.
        CompanyInformation companyInfo = null;
        
        try {
            SemConfigRoot semConfigRoot = data.getSemConfigRoot();
            companyInfo = semConfigRoot.getOptCompanyInformation();            
        } catch (ConsoleException ex) {
            Object[] args = { ex.getMessage() };
            String messagePattern = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "CompanyInformationHandler.dataCannotBeRetrieved");
                String formattedMessage = MessageFormat.format(messagePattern, args);
                String title  = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "CompanyInformationHandler.errorTitle");
                JOptionPane.showMessageDialog( Manager.getFrame(), formattedMessage, title, JOptionPane.ERROR_MESSAGE);                        
                if (ex.needRelogin()) Manager.getFrame().showLoginPanel();
        }                                
        
        return companyInfo;
    }
    
    /**
     * Update CompanyInformation
     */
    public static void updateCompanyInformation(CompanyInformation companyInfo)  throws ConsoleException {
         DataobjectManager data = DataobjectManager.getInstance();
        try {
            SemConfigRoot semConfigRoot = data.getSemConfigRoot();
            semConfigRoot.setOptCompanyInformation(companyInfo);
            // Sends the changed root back with the "Merge" update mode.
            data.updateObject( "Merge", semConfigRoot );            
        } catch(ConsoleException ce) {
            // A ConsoleException is rethrown unchanged, so its message and relogin flag reach the
            // caller.
            throw ce;
        } catch( Throwable ex ) {
            // Any other failure, including a runtime error, is logged and then wrapped, so callers
            // only have to handle ConsoleException.
            LoggerUtilities.logException(ex);           
            throw new ConsoleException(ex);            
        }
        
    }
}
