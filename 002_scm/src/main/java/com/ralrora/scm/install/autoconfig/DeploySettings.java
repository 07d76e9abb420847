/*
 * Carries the deploy type, a new group name and a set of on/off protection flags for a deployment.
 * The constructor turns eight flags on and names the group after the current time; each setter
 * stores its value unchanged and each getter returns it. configure always returns false, so
 * nothing is read from XML here.
 */
package com.ralrora.scm.install.autoconfig;

import java.util.Date;

import org.w3c.dom.Element;

public class DeploySettings implements ConfigurableXMLObject {

    /**
     * No range check is made: setDeployType stores any int as given.
     */
    private int deployType;
    private String newGroupName = "";
    private boolean antiVirusSpywareActive;
    private boolean proActiveScanActive;
    private boolean appDeviceControlActive;
    private boolean ntpProtectionActive;

    private boolean emailProtectionActive;
    private boolean outlookProtectionActive;
    private boolean notesProtectionActive;
    private boolean popSmtpProtectionActive;


    /**
     * These three are not set in the constructor and have no setter in this class, so they keep
     * Java's default false and are only read by their getters.
     */
    private boolean truScanProtectionActive;
    private boolean downloadProtectionActive;
    private boolean itpProtectionActive;
    
    public DeploySettings() {
        super();
        deployType = 0;
        // Date.toString() gives the local time as text at construction, so instances made at
        // different seconds get different default names; setNewGroupName overrides it.
        newGroupName = new Date().toString();
        
        // Each flag from here through popSmtpProtectionActive starts true, so a caller only needs
        // to switch off the ones it does not want.
        antiVirusSpywareActive = true;
        proActiveScanActive = true;
        appDeviceControlActive = true;
        ntpProtectionActive = true;

        emailProtectionActive = true;
        outlookProtectionActive = true;
        notesProtectionActive = true;
        popSmtpProtectionActive = true;

    }
    public void setDeployType(int option) {
        deployType = option;
    }
    
    public void setNewGroupName(String name) {
        newGroupName = name;
    }
    
    public void setantiVirusSpywareActiveFlag(boolean active) {
    	antiVirusSpywareActive = active;   
    }
        
    public void setProActiveScanActiveFlag(boolean active) {
    	proActiveScanActive = active;
    }
    
    public void setAppDeviceControlActiveFlag(boolean active) {
    	appDeviceControlActive = active;
    }
    
    public void setNtpProtectionActiveFlag(boolean active) {
    	ntpProtectionActive = active;
    }
    
    public void setEmailProtectionActiveFlag(boolean active) {
        emailProtectionActive = active;
    }
    
    public void setOutlookProtectionActiveFlag(boolean active) {
        outlookProtectionActive = active;
    }
    
    public void setNotesProtectionActiveFlag(boolean active) {
        notesProtectionActive = active;
    }
    
    public void setPopSmtpProtectionActiveFlag(boolean active) {
        popSmtpProtectionActive = active;
    }
    
    public int getDeployType() {
        return deployType;
    }
    
    public String getNewGroupName() {
        return newGroupName; 
    }
    
    public boolean getantiVirusSpywareActiveFlag() {
    	return antiVirusSpywareActive;    
    }
        
    public boolean getProActiveScanActiveFlag() {
    	return proActiveScanActive;
    }
    
    public boolean getAppDeviceControlActiveFlag() {
    	return appDeviceControlActive;
    }
    
    public boolean getNtpProtectionActiveFlag() {
    	return ntpProtectionActive;
    }
    
    public boolean getEmailProtectionActiveFlag() {
        return emailProtectionActive;
    }
    
    public boolean getOutlookProtectionActiveFlag() {
        return outlookProtectionActive;
    }
    
    public boolean getNotesProtectionActiveFlag() {
        return notesProtectionActive;
    }
    
    public boolean getPopSmtpProtectionActiveFlag() {
        return popSmtpProtectionActive;
    }
    
    public boolean getTruScanProtectionActiveFlag() {
        return truScanProtectionActive;
    }
    
    public boolean getDownloadProtectionActiveFlag() {
        return downloadProtectionActive;
    }
    
    public boolean getITPProtectionActiveFlag() {
        return itpProtectionActive;
    }
    
    public boolean configure(Element el){
        return false;
    }
}
