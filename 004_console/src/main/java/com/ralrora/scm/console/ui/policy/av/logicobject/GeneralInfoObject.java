/*
 * Wraps a GeneralInfo schema object so console policy screens can read and edit its general
 * settings. The constructor makes sure a GeneralInfo exists, along with its ScanLess,
 * SharedInsightCache and CommonImageExclusion children, so the accessors further down use those
 * children without null checks. Most getters return the explicit "Opt" value and fall back to the
 * schema's "Def" value when that is null. Setters write into the wrapped object. All state lives
 * in the wrapped GeneralInfo, which getSchemaObject hands back to the caller.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.CommonImageExclusion;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.ScanLess;
import com.ralrora.scm.common.configobject.schema.SharedInsightCache;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

public class GeneralInfoObject extends AbstractUIObject
{
	/**
	 * The only state of this class; every accessor reads or writes through it, and the constructor
	 * leaves it non-null.
	 */
	private GeneralInfo generalInfo = null;
	
	public GeneralInfoObject(GeneralInfo generalInfo)
	{
		// A null argument is replaced by a fresh GeneralInfo with the security-center options
		// preset to NEVER and NO_ACTION. A non-null argument is kept as given, so the helper calls
		// below add missing children to the caller's own object.
		if (generalInfo == null){
			generalInfo = new GeneralInfo();
			generalInfo.setDisableSecurityCenter(GeneralInfo.NEVER);
			generalInfo.setSecurityCenterAvAlert(GeneralInfo.NO_ACTION);
		}
		// The field must be assigned before the three helpers run, because each helper reads and
		// fills in children of this.generalInfo.
		this.generalInfo = generalInfo;
		createDefScanLessObjectIfNotExist();
		createDefScanCacheServerObjectIfNotExist();
		createDefCommonImageExclusionObjectIfNotExist();
	}

	public GeneralInfo getSchemaObject()
	{
		return generalInfo;
	}

	public int getOptDisableWSC()
	{
		return generalInfo.getDisableSecurityCenter();
	}

	public boolean getOptLockHomepageAddress()
	{
		if(generalInfo.getOptLockHomepageAddress() == null)
			return generalInfo.getDefLockHomepageAddress();
		return generalInfo.getOptLockHomepageAddress();
	}
	
	/**
	 * Unlike the boolean options, there is no default fallback here: a null address comes back as
	 * an empty string, so callers get "" and not null.
	 */
	public String getOptHomepageAddress()
	{
		if(generalInfo.getOptHomepageAddress() == null)
			return "";
		return generalInfo.getOptHomepageAddress();
	}
	
	public void setOptLockHomepageAddress(boolean lock)
	{
		generalInfo.setOptLockHomepageAddress(lock);
	}
	
	public void setOptHomepageAddress(String add)
	{
		generalInfo.setOptHomepageAddress(add);
	}
	
	public void setOptDisableWSC(int value)
	{
		generalInfo.setDisableSecurityCenter(value);
	}

	public int getOptWSCAVAlert()
	{
		return generalInfo.getSecurityCenterAvAlert();
	}

	public void setOptWSCAVAlert(int value)
	{
		generalInfo.setSecurityCenterAvAlert(value);
	}

	/**
	 * Reads the same OptDisplayAfterDays field that setDefWSCDefsUpToDate writes, and uses the
	 * schema default only while that field is null.
	 */
	public int getOptWSCDefsUpToDate()
	{
		if (generalInfo.getOptDisplayAfterDays() == null)
			return generalInfo.getDefDisplayAfterDays();
		else
			return generalInfo.getOptDisplayAfterDays();
	}
	
	/**
	 * Writes the OptDisplayAfterDays field, which getOptWSCDefsUpToDate returns ahead of the
	 * schema default.
	 */
	public void setDefWSCDefsUpToDate(int value)
	{
		generalInfo.setOptDisplayAfterDays(value);
	}

	public void setLockUnloadServices(boolean lockUnloadServices){
		generalInfo.setOptLockUnloadServices(lockUnloadServices);
	}
	/**
	 * Unboxes the explicit setting only when it is present. A null Opt value falls through to the
	 * schema default, which avoids a NullPointerException from unboxing null.
	 */
	public boolean getLockUnloadServices(){
		Boolean lockUnload = generalInfo.getOptLockUnloadServices();
		if( lockUnload != null) return lockUnload.booleanValue();
		return generalInfo.getDefLockUnloadServices();
	}

	public boolean getUseScanNetDrivePassword()
	{
		if (generalInfo == null) 
			return true;
		if (generalInfo.getOptUseScanNetDrivePassword()==null)
			return generalInfo.getDefUseScanNetDrivePassword();
		else
			return generalInfo.getOptUseScanNetDrivePassword();
	}
	
	public void setUseScanNetDrivePassword(boolean usePasswd)
	{
		generalInfo.setOptUseScanNetDrivePassword(usePasswd);
	}
	
	public void setScanNetDrivePassword(String passwd)
	{
		generalInfo.setOptNetScanPassword(passwd);
	}
	
	public void setScanNetDrivePassword2(String passwd)
	{
		generalInfo.setOptNetScanPassword2(passwd);
	}

	public String getDefNetScanPassword()
	{
		return generalInfo.getDefNetScanPassword();
	}
	
	public String getDefNetScanPassword2()
	{
		return generalInfo.getDefNetScanPassword2();
	}
	
	public void setDisplayErrorPopup(boolean value){
		generalInfo.setOptDisplayErrorPopup(value);
	}
	
	public void setDisplayDefaultSupportSite(boolean value){
		generalInfo.setOptDisplayDefaultSupportSite(value);
	}
	
	public void setCustomizedSupportSite(String value){
		generalInfo.setOptCustomizedSupportSite(value);
	}
	
	public void setErrorMessage(String message){
		generalInfo.setOptErrorMessage(message);
	}
	
	public boolean getDisplayErrorPopup(){
		if(generalInfo.getOptDisplayErrorPopup()==null)
			return generalInfo.getDefDisplayErrorPopup();
		else
			return generalInfo.getOptDisplayErrorPopup();
	}
	
	public boolean getDisplayDefaultSupportSite(){
		if(generalInfo.getOptDisplayDefaultSupportSite()==null)
			return generalInfo.getDefDisplayDefaultSupportSite();
		else
			return generalInfo.getOptDisplayDefaultSupportSite();
	}
	
	/**
	 * The two string support options return the Opt value exactly as stored, with no default and
	 * no empty-string substitution, so whatever getOptCustomizedSupportSite returns, null
	 * included, reaches the caller.
	 */
	public String getCustomizedSupportSite(){
		return generalInfo.getOptCustomizedSupportSite();
	}
	
	public String getErrorMessage(){
		return generalInfo.getOptErrorMessage();
	}
	
	/**
	 * A null argument becomes a new ScanLess. This keeps the ScanLess child present, so the
	 * ScanLess accessors below can call getOptScanLess() without a null check.
	 */
	public void setScanLess(ScanLess scanLess)
	{
		if (scanLess == null)
			scanLess = new ScanLess();
		generalInfo.setOptScanLess(scanLess);
	}
	/**
	 * Writes into the existing ScanLess child, which the constructor or setScanLess has put there.
	 */
	public void setEnabledScanLess(boolean isEnabled)
	{
		generalInfo.getOptScanLess().setOptEnabledScanLess(isEnabled);
	}
	public void setLockEnabledScanLess(boolean lockSetting)
	{
		generalInfo.getOptScanLess().setOptLockEnabledScanless(lockSetting);
	}
	public void setSymantecTrustedSign(int val)
	{
		generalInfo.getOptScanLess().setTrustedSign(val);
	}
	public boolean getEnabledScanLess()
	{
		ScanLess scanLess = generalInfo.getOptScanLess();
		if (scanLess.getOptEnabledScanLess() == null)
			return scanLess.getDefEnabledScanLess();
		return scanLess.getOptEnabledScanLess();
	}
	public boolean getLockEnabledScanLess()
	{
		ScanLess scanLess = generalInfo.getOptScanLess();
		if (scanLess.getOptLockEnabledScanless() == null)
			return scanLess.getDefLockEnabledScanless();
		return scanLess.getOptLockEnabledScanless();
	}

	public int getSymantecTrustedSign()
	{
		ScanLess scanLessTechObj = generalInfo.getOptScanLess();
		if (scanLessTechObj.getTrustedSign() == null)
			return scanLessTechObj.getDefTrustedSign();
		return scanLessTechObj.getTrustedSign();
	}
	
	/**
	 * Called from the constructor only. It adds an empty ScanLess when none exists and leaves an
	 * existing one untouched.
	 */
	private void createDefScanLessObjectIfNotExist()
	{
		if (generalInfo.getOptScanLess() == null) {
			ScanLess scanLess = new ScanLess();
			generalInfo.setOptScanLess(scanLess);
		}
	}
	
	/**
	 * The cache-server child is created, with constructor argument true, only when it is absent,
	 * so a loaded configuration keeps its own cache-server values.
	 */
	private void createDefScanCacheServerObjectIfNotExist()
	{
		if (generalInfo.getOptSharedInsightCache() == null) {
			SharedInsightCache cacheServer = new SharedInsightCache(true);
			generalInfo.setOptSharedInsightCache(cacheServer);
		}
	}
	
	/**
	 * The enabled, SSL, host-name and port getters each read the child the constructor ensured,
	 * and each falls back to its schema default when the Opt value is null.
	 */
	public boolean getScanCacheServerEnabled()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptEnabled() == null)
			return cacheServer.getDefEnabled();
		return cacheServer.getOptEnabled();
	}
	
	public void setScanCacheServerEnabled(boolean isEnabled)
	{
		generalInfo.getOptSharedInsightCache().setOptEnabled(isEnabled);
	}
	
	public boolean getScanCacheServerRequireSSL()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptRequireSSL() == null)
			return cacheServer.getDefRequireSSL();
		return cacheServer.getOptRequireSSL();
	}
	
	public void setScanCacheServerRequireSSL(boolean isEnabled)
	{
		generalInfo.getOptSharedInsightCache().setOptRequireSSL(isEnabled);
	}
	
	public String getScanCacheServerHostname()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptHostName() == null)
			return cacheServer.getDefHostName();
		return cacheServer.getOptHostName();
	}
	
	public void setScanCacheServerHostname(String hostname)
	{
		generalInfo.getOptSharedInsightCache().setOptHostName(hostname);
	}
	
	/**
	 * User name and password have no default fallback: a null Opt value returns an empty string,
	 * not a Def value.
	 */
	public String getScanCacheServerUsername()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptUsername() == null)
			return "";
		return cacheServer.getOptUsername();
	}
	
	public void setScanCacheServerUsername(String username)
	{
		generalInfo.getOptSharedInsightCache().setOptUsername(username);
	}
	
	public String getScanCacheServerPassword()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptPassword() == null)
			return "";
		return cacheServer.getOptPassword();
	}
	
	public void setScanCacheServerPassword(String password)
	{
		generalInfo.getOptSharedInsightCache().setOptPassword(password);
	}
	
	public int getScanCacheServerPort()
	{
		SharedInsightCache cacheServer = generalInfo.getOptSharedInsightCache();
		if (cacheServer.getOptPort() == null)
			return cacheServer.getDefPort();
		return cacheServer.getOptPort();
	}
	
	public void setScanCacheServerPort(int port)
	{
		generalInfo.getOptSharedInsightCache().setOptPort(port);
	}
	
	/**
	 * Like the other two helpers, this is called once from the constructor and creates an empty
	 * CommonImageExclusion only if the GeneralInfo lacks one.
	 */
	private void createDefCommonImageExclusionObjectIfNotExist()
	{
		if(generalInfo.getOptCommonImageExclusion() == null) {
			CommonImageExclusion cie = new CommonImageExclusion();
			generalInfo.setOptCommonImageExclusion(cie);
		}
	}
	
	public boolean getEnabledCIEForAPScan()
	{
		CommonImageExclusion cie = generalInfo.getOptCommonImageExclusion();
		if(cie.getOptEnableCIEForAPScan() == null)
			return cie.getDefEnableCIEForAPScan();
		return cie.getOptEnableCIEForAPScan();
	}
	
	public void setEnabledCIEForAPScan(boolean isEnabled)
	{
		generalInfo.getOptCommonImageExclusion().setOptEnableCIEForAPScan(isEnabled);
	}
	
	public boolean getEnabledCIEForOtherScan()
	{
		CommonImageExclusion cie = generalInfo.getOptCommonImageExclusion();
		if(cie.getOptEnableCIEForOtherScan() == null)
			return cie.getDefEnableCIEForOtherScan();
		return cie.getOptEnableCIEForOtherScan();
	}
	
	public void setEnabledCIEForOtherScan(boolean isEnabled)
	{
		generalInfo.getOptCommonImageExclusion().setOptEnableCIEForOtherScan(isEnabled);
	}
	
	public void setCoexistance (boolean isEnabled) {
		generalInfo.setOptCoexistence(isEnabled);
	}
	
	/**
	 * Uses the same null-safe unboxing as getLockUnloadServices: an explicit coexistence setting
	 * wins, otherwise the schema default is returned.
	 */
	public boolean getCoexistance() {
		Boolean coexist = generalInfo.getOptCoexistence();
		if( coexist != null) return coexist.booleanValue();
		return generalInfo.getDefCoexistence();
	}
	
	
}
