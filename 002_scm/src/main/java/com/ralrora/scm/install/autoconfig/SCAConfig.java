/*
 * Holds every choice the install auto-configuration collects for a site. This covers the site,
 * database, launch and telemetry options, a password, machine sizing, and nested server,
 * replication, login, database, email, partner and company objects. Integer constants encode the
 * site, database-vendor and new-or-reuse choices, and the is* helpers compare against them. The
 * constructor gives each nested object a default instance, so its getter returns a usable object
 * until a setter replaces it. Disk and RAM sizes are stored in whole gigabytes and megabytes but
 * set and read in bytes. configure ignores its element and returns false.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import org.w3c.dom.Element;

public class SCAConfig implements ConfigurableXMLObject {
   
    /**
     * Values for siteOption, tested by isFirstSite, isReconfigSite and isAddedSite.
     */
    public final static int FIRST_SITE    = 0;
    public final static int RECONFIG_SITE = 1;
    public final static int ADD_SITE      = 2;         //added site

    /**
     * Values for dbOption; isEmbeddedDB and isSQLDB test the first two, and no helper here tests
     * ORACLE_DB.
     */
    public final static int EMBEDDED_DB   = 0;
    public final static int SQLSERVER_DB  = 1;
    public final static int ORACLE_DB     = 2;
    
    /**
     * Values for sqlDBOption; defineNewDatabase is true only for NEW_DB.
     */
    public final static int NEW_DB   = 0;
    public final static int REUSE_DB  = 1;
    
    /**
     * Byte counts of one mebibyte (2^20) and one gibibyte (2^30), used as divisors and multipliers
     * by the size accessors.
     */
    private static long MEGA_BYTES = 1048576;
    private static long GIGA_BYTES =1073741824;
    
    private String welcomMessage = "";
    private int siteOption = FIRST_SITE;
    private int dbOption = EMBEDDED_DB;
    private int sqlDBOption=NEW_DB;
    private int launchOption=0;
    
    
    private String siteName;
    private String encyptionPassword="";
    
    private ReplicateServerProperty repServerAuth;
    private ServerProperty serverProp;
    private LoginUser serverLoginUser;
    private boolean overwriteDBFlag = false;
    private DBParameters dbParams;
    private EmailServerSettings emailServerSettings;
    /**
     * Starts from the default opt-in value of a freshly built TelemetryDataConfigSettings.
     */
    private boolean telemetryOptIn = new TelemetryDataConfigSettings().getDefOptInValue();
    
    private PartnerInformationInstall partnerInformationInstall;
    
    private CompanyInfo companyInfo;
    
    /** Machine Info Params */
    private int companySize=0;
    /**
     * Kept in whole gigabytes; the default 2 reads back from getDiskSize as 2147483648 bytes.
     */
    private long diskSize=2; // in GB
    /**
     * Kept in whole megabytes; the default 512 reads back from getRamSize as 536870912 bytes.
     */
    private long ramSize=512; // in MB
    private int contentRevNumber=10;
    private int backupNumber=2;
    private boolean isFreshInstall=true;
    private boolean isDbTransTruncatable = true;
    private boolean isDbIndexRebuiltable = true;

    private CentralLuServer centralLUServer = null;
    
   
	private boolean runLiveUpdate = true;    
    
    /**
     * Fields without initializers are still null when the constructor body runs, so each check
     * passes and every nested object gets a default instance. centralLUServer is not set here and
     * stays null until setCentralLUServer is called.
     */
    public SCAConfig() {     
    	if(serverLoginUser==null) {
    		this.serverLoginUser=new LoginUser();
    	}
    	if(serverProp==null) {
    		this.serverProp=new ServerProperty();
    	}
    	if(repServerAuth==null) {
            repServerAuth=new ReplicateServerProperty();
        	}
    	
    	if(dbParams==null) {
    		dbParams=new DBParameters();
    	}
    	if(emailServerSettings==null) {
    		emailServerSettings=new EmailServerSettings();
    	}
    	        
        if (partnerInformationInstall==null) {
        	partnerInformationInstall=new PartnerInformationInstall();
        }
        
        if (companyInfo==null) {
        	companyInfo=new CompanyInfo();
        }
    	
    }
    
  
    public CompanyInfo getCompanyInformation() {
    	return companyInfo;
    }
    
    public void setCompanyInformation(CompanyInfo companyInfo) {
    	this.companyInfo=companyInfo;
    }
    
    public void setWelcomeMessage(String  msg) {
    	this.welcomMessage=msg;
    }
    
    public void setSiteOption(int n) {
    	siteOption=n;
    }
    
    public void setSiteName(String name) {
    	this.siteName=name;
    }
    
    public void setEncyptionPassword(String p) {
    	this.encyptionPassword=p;
    }
    
    public void setServerProperty(ServerProperty sp) {
    	this.serverProp=sp;
    }
    
    public void setReplicateServerProperty(ReplicateServerProperty sp) {
    	this.repServerAuth=sp;
    }
    
    public void setDBOption(int op) {
    	this.dbOption=op;
    }
    
    public void setLoginUser(LoginUser u) {
    	this.serverLoginUser=u;
    }
    
     public void setSqlDBOption(int i) {
    	this.sqlDBOption=i;
    }
    
     public void setOverwriteDB(boolean t) {
    	this.overwriteDBFlag=t;
    }
     
     public void setDBParameters(DBParameters p) {
    	 dbParams=p;
     }
         
    public void setLaunchOption(int i) {
    	launchOption=i;    	
    }
    
    public void setEmailServerSettings(EmailServerSettings emailSettings){
    	emailServerSettings=emailSettings;
    }
    
    public EmailServerSettings getEmailServerSettings(){
    	return emailServerSettings;
    }

    
    
            
    public String getWelcomeMessage() {
    	return welcomMessage;
    }
    
    public int getSiteOption() {
    	return siteOption;
    }
    
    public String getSiteName() {
    	return siteName;
    }
    
    /**
     * Returns null when no password is set. Otherwise it returns Utility.calculateHash over the
     * password wrapped in a fixed prefix and suffix, so the same password always yields the same
     * value. Use getUnhashedEncryptionPassword for the raw text.
     */
    public String getEncyptionPassword() {
    	String hash=null;
    	if(!StringUtilities.isEmpty(encyptionPassword)) {
    	    hash=Utility.calculateHash("Kitty"+encyptionPassword+"OKLa");
    	}    	
    	return hash;
    }
    
    public String getUnhashedEncryptionPassword(){
    	return encyptionPassword;
    }
    
    public ServerProperty getServerProperty() {
    	return serverProp;
    }
    
    public ReplicateServerProperty getReplicateServerProperty() {
    	return repServerAuth;
    }
    
    public int getDBOption() {
    	return dbOption;
    }
    
    public LoginUser getLoginUser() {
    	return serverLoginUser;
    }
    
    
    public int getSqlDBOption() {
    	return sqlDBOption;
    }
    
    public boolean getOverwriteDBFlag() {
    	return overwriteDBFlag;
    }
    
    public DBParameters getDBParameters() {
    	return dbParams;
    }
    
    
    public boolean isFirstSite() {
    	return (getSiteOption() == FIRST_SITE);
    }
    
    public boolean isReconfigSite() {
    	return (getSiteOption() == RECONFIG_SITE);
    }
    
    public boolean isAddedSite() {
    	return (getSiteOption() == ADD_SITE);
    }
    
    public boolean isEmbeddedDB() {
    	return (getDBOption() == EMBEDDED_DB);
    }
    
    public boolean isSQLDB() {
    	return (getDBOption() == SQLSERVER_DB);
    }
    
    public boolean defineNewDatabase() {
    	return (getSqlDBOption() == NEW_DB);
    }
    
    /**
     * Negative options read as 0. startFirstUse tests the raw field, so after setLaunchOption(-1)
     * this returns 0 while startFirstUse returns false.
     */
    public int getLaunchOption() {
    	if(launchOption<0) return 0;
    	return launchOption;
    }
    
    public boolean startFirstUse() {
    	return launchOption==0;
    }
    
    public void setCompanySize(int size) {
    	companySize = size;
    }
    public int getCompanySize() {
    	return companySize;
    }
    
    public void setFreshInstall(boolean tf) {
    	this.isFreshInstall=tf;
    }
    public boolean getFreshInstall() {
    	return this.isFreshInstall;
    }
    /**
     * Integer division drops any part of a gigabyte: 3758096384 bytes (3.5 GB) is stored as 3, and
     * getDiskSize then returns 3221225472.
     */
    public void setDiskSize(long size) {
    	diskSize = size/GIGA_BYTES;
    }
    public long getDiskSize(){
      return (diskSize*GIGA_BYTES);
    }
    /**
     * Truncates to whole megabytes: 1610612736 bytes is stored as 1536, but 1000000 bytes is
     * stored as 0, so getRamSize then returns 0.
     */
    public void setRamSize(long size) {
    	ramSize = size/MEGA_BYTES;
    }
    public long getRamSize() {
    	return ramSize*MEGA_BYTES;
    }
    public void setRevNumber(int size){
    	contentRevNumber = size;
    }
    public int getRevNumber(){
    	return contentRevNumber;
    }
    
    public void setBackupNumber(int size){
    	backupNumber = size;
    }
    public int getBackupNumber(){
    	return backupNumber;
    }
    
    /**
     * Reads nothing from the element and always reports false.
     */
    public boolean configure(Element e) {
    	
    	return false;
    }

	public void setPartnerInformationInstall(PartnerInformationInstall partnerInfo) {
		this.partnerInformationInstall = partnerInfo;
	}
	
	public PartnerInformationInstall getPartnerInformationInstall() {
		return partnerInformationInstall;
	}
	
	public void setTelemetryOptIn(boolean b){
		this.telemetryOptIn=b;
	}
	
	public boolean isTelemetryOptIn(){
		return telemetryOptIn;
	}
	
	public boolean isDbTransTruncatable() {
		return isDbTransTruncatable;
	}
	public void setDbTransTruncatable(boolean isDbTransTruncatable) {
		this.isDbTransTruncatable = isDbTransTruncatable;
	}
	public boolean isDbIndexRebuiltable() {
		return isDbIndexRebuiltable;
	}
	public void setDbIndexRebuiltable(boolean isDbIndexRebuiltable) {
		this.isDbIndexRebuiltable = isDbIndexRebuiltable;
	}
	public CentralLuServer getCentralLUServer() {
		return centralLUServer;
	}
	public void setCentralLUServer(CentralLuServer centralLUServer) {
		this.centralLUServer = centralLUServer;
	}
	
	public boolean isRunLiveUpdate() {
		return runLiveUpdate;
	}
	public void setRunLiveUpdate(boolean runLiveUpdate) {
		this.runLiveUpdate = runLiveUpdate;
	}
	
	private boolean changeEmbeddedDBPassword=false;
	public boolean isChangeEmbeddedDBPassword() {		
		return changeEmbeddedDBPassword;
		
	}
	public void setChangeEmbeddedDBPassword(boolean changePassword) {
		changeEmbeddedDBPassword=changePassword;
		
	}
		
	/**
	 * Stays null until set and is returned exactly as given, unlike the encryption password, which
	 * its getter hashes.
	 */
	private String newPasswordForEmbeddedDB=null;
	public String getNewPasswordForEmbeddedDB() {
		return newPasswordForEmbeddedDB;
	}
	public void setNewPasswordForEmbeddedDB(String newPassword) {
		newPasswordForEmbeddedDB = newPassword;
		
	}
}
