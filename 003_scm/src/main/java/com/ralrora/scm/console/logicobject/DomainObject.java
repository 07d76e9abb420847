/*
 * Wraps a SemDomain record for the console tree, converting optional fields to display values and
 * writing edits straight back. Most getters guard against a missing record by returning "", null,
 * false or -1. The setters for company, contact, enable state and creation time skip the write in
 * that case. The id, name, description, banner setters, password and idle-client accessors need
 * the record to be present. The banner setters create a default hidden banner on first use, so
 * later writes have somewhere to go.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.LoginBanner;
import com.ralrora.scm.common.configobject.schema.LoginBannerText;
import com.ralrora.scm.common.configobject.schema.LoginConfig;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.Utility;

/**
 * Wrapper class of class SemDomain.
 *
 */
public class DomainObject extends AbstractSelectableUIObject implements TreeItem {
	/**
	 * Length limits published for callers; nothing in this class checks input against them.
	 */
	public static final int DOMAINNAME_MAXLENGTH = 256;
	public static final int COMPANYNAME_MAXLENGTH = 1024;
	public static final int CONTACTLIST_MAXLENGTH = 2048;
	public static final int LOGIN_BANNER_TITLE_MAXLENGTH = 256;
	public static final int LOGIN_BANNER_TEXT_MAXLENGTH = 2048;

	/**
	 * Per-instance resource bundle used for the enabled and disabled labels and for the default
	 * banner title and text.
	 */
	private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

	/**
	 * Localized labels, each loaded from the bundle on first use and reused afterwards.
	 */
	private String enable;

	private String disable;

	private SemDomain semDomain;

	public DomainObject() {
	}

	public DomainObject(SemDomain semDomain) {
		this.semDomain = semDomain;
	}

	public void print() {
		print(this);
	}

	/**
	 * Static, so a null domain can be reported instead of causing an exception.
	 */
	public static void print(DomainObject domain) {
		if (domain == null) {
			System.out.println("==== DomainObject is null!");
			return;
		}

		System.out.println("================================================");
		System.out.println("==== Domain Properties: Begin");
		System.out.println("id=" + domain.getId());
		System.out.println("name" + domain.getName());
		System.out.println("company name=" + domain.getCompanyName() );
		System.out.println("contact list=" + domain.getContactList());
		System.out.println("creation time=" + domain.getCreationTime() + " (" + domain.getCreationTimeDisplayString() + ")");
		System.out.println("description=" + domain.getDescription());
		System.out.println("enabled=" + domain.getEnableStatusDisplayString());
		System.out.println("group tree id=" + domain.getGroupTreeId());
		System.out.println("==== Domain Properties: End");
		System.out.println("================================================");
	}

	//The banner is hidden from display by default.
	private LoginBanner createLoginBanner() {
		// The title and text come from the resource bundle, so the first banner setter call keeps
		// these defaults for the fields it does not set.
		LoginBanner banner = new LoginBanner();
		LoginBannerText txt = new LoginBannerText();
		txt.setOptContent(res.getString("DomainObject.defaultLoginBannerText"));
		banner.setOptLoginBannerTitle(res.getString("DomainObject.defaultLoginBannerTitle"));
		banner.setLoginBannerText(txt);
		banner.setDisplay(Boolean.FALSE);
		return banner;
 	}


	public int getItemType() {
		return 40;
	}

	public String getDescription() {
		String desc = semDomain.getOptDescription();
		if (desc == null) {
			desc = "";
		}
		return desc;
	}

	public void setDescription(String val) {
		semDomain.setOptDescription(val);
	}

	public String getId() {
		return semDomain.getId();
	}

	public String getName() {
		return semDomain.getName();
	}

	public void setId(String id) {
		semDomain.setId(id);
	}

	public void setName(String name) {
		semDomain.setName(name);
	}

	/**
	 * Returns false when there is no record. A stored null counts as enabled, so only an explicit
	 * false disables the domain.
	 */
	public boolean isEnabled() {
		if (semDomain == null) { // new domain
			return false;
		}
		if(semDomain.getOptEnable() == null){ 
			return true;  // if Opt Enable is null, then it is true by default
		}		
		return semDomain.getOptEnable().booleanValue();
	}

	public void setEnabled(boolean val) {
		if (semDomain == null) { // new domain
			return;
		}
		semDomain.setOptEnable(Boolean.valueOf(val));
	}

	/**
	 * With no record this returns the enabled label, even though isEnabled would report false in
	 * that case.
	 */
	public String getEnableStatusDisplayString() {
		if (enable == null) {
			enable = res.getString("DomainObject.Enabled");
		}
		if (semDomain == null) {
			return enable;
		}
		if (disable == null) {
			disable = res.getString("DomainObject.Disabled");
		}
		return (isEnabled()) ? enable : disable;
	}

	public String toString() {
		return getName();
	}

	public SemDomain getSemDomain() {
		return semDomain;
	}

	/**
	 * Logs to standard output and returns null when the record has no administrative config.
	 */
	public LoginConfig getLoginConfig() {
		AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
				if (adminConfig == null) {
					System.out.println("DomainObject>> getLoginConfig: Error-> failed to get AdministrativeConfig. domain=" +
							semDomain.getName() + ", " + semDomain.getId());
					return null;
				}
		return adminConfig.getLoginConfig();
	}


	public String getCompanyName() {
		if (semDomain == null) return "";
		String companyName = semDomain.getOptCompanyName();
		if(companyName == null){
			companyName = "";
		}
		return companyName;
	}

	/**
	 * A null argument is ignored rather than clearing the stored value; setContactList follows the
	 * same rule.
	 */
	public void setCompanyName(String companyName) {
		if (semDomain == null || companyName == null){
			return;
		}
		semDomain.setOptCompanyName(companyName);
	}

	public String getContactList() {
		if (semDomain == null){
			return "";
		}
		String contactList = semDomain.getOptContactInfo();
		if(contactList == null){
			contactList = "";
		}
		return contactList;
	}

	public void setContactList(String contactList) {
		if (semDomain == null || contactList == null){
			return;
		}
		semDomain.setOptContactInfo(contactList);
	}

	public long getCreationTime() {
		// -1 marks a missing record.
		return (semDomain == null)? -1 : semDomain.getCreationTime().longValue();
	}

	public String getCreationTimeDisplayString() {
		if(semDomain == null) return "";

		long t = getCreationTime();
		// Zero and -1 both end here, so an unset time or a missing record shows as "".
		if(t < 1) return "";

		return Utility.getLongDateTimeString(t, null);
	}

	public boolean setCreationTime(long creationTime) {
		if (semDomain == null){
			return false;
		}
		semDomain.setCreationTime(creationTime);
		return true;
	}

	/**
	 * Stamps the domain with the current server time from TimeUtil, and returns false when there
	 * is no record.
	 */
	public boolean setCreationTime() {
		return setCreationTime(TimeUtil.getServerTime());
	}

	/**
	 * With alwayGet true, a missing collector is created and stored on the domain before wrapping,
	 * so the result is not null. With false, a missing collector gives null and the domain is left
	 * untouched.
	 */
	public AdditionalUserInfoCollectorObject getAdditionalUserInfoCollectorObject(boolean alwayGet) {
		AdditionalUserInfoCollector collector = semDomain.getOptAdditionalUserInfoCollector();
		
		if(collector == null && alwayGet) {
			collector = new AdditionalUserInfoCollector();
			semDomain.setOptAdditionalUserInfoCollector(collector);
		}
		
		return (collector == null)? null : new AdditionalUserInfoCollectorObject(collector);
	}


	public String getChecksum() {
		if (semDomain == null) {
			return null;
		}
		return semDomain.getMetadataAttributes().getChecksum();
	}


	/**
	 * Compares the checksums in both records' metadata, and returns false when either record is
	 * missing.
	 */
	public boolean isChecksumEqualSame(SemDomain domain) {
		if (semDomain == null || domain == null) {
			return false;
		}

		String cs1 = semDomain.getMetadataAttributes().getChecksum();
		String cs2 = domain.getMetadataAttributes().getChecksum();

		return cs1.equals(cs2);
	}

	/**
	 * The group tree id is taken from the target id of the domain's object reference.
	 */
	public String getGroupTreeId() {
		if (semDomain == null) {
			return null;
		}

		return semDomain.getObjReference().getTargetId();
	}


	// Accessors of Login Banner
	public String getLoginBannerText() {
		// The banner getters return null, or false for the display flag, when there is no record
		// or no banner yet.
		if (semDomain == null) {
			return null;
		}
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
			return null;
		}
		return loginBanner.getLoginBannerText().getOptContent();
	}

	public String getLoginBannerTitle() {
		if (semDomain == null) {
			return null;
		}

		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
			return null;
		}
		return loginBanner.getOptLoginBannerTitle();
	}
	
	public boolean isDisplayLoginBanner() {
		if (semDomain == null) {
			return false;
		}

		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
			return false;
		}
		return loginBanner.getDisplay();
	} 

	public void setLoginBannerTitle(String s) {
		// Attaches a default banner when none exists, so the title is stored even on a domain that
		// had no banner. The banner stays hidden until setDisplayLoginBanner(true) is called. The
		// text and display setters attach a banner the same way.
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
		    loginBanner = createLoginBanner();
		    semDomain.setOptLoginBanner(loginBanner);
		}
		loginBanner.setOptLoginBannerTitle(s);
	}

	public void setLoginBannerText(String s) {
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
		    loginBanner = createLoginBanner();
		    semDomain.setOptLoginBanner(loginBanner);
		}
		loginBanner.getLoginBannerText().setOptContent(s);
	}

	public void setDisplayLoginBanner(boolean display) {
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) {
		    loginBanner = createLoginBanner();
		    semDomain.setOptLoginBanner(loginBanner);
		}
		loginBanner.setDisplay(Boolean.valueOf(display));
	}
	
	public void setOptRememberPassword(boolean rememberPassword) {
		semDomain.setOptRememberPassword(rememberPassword);
	}
	
	public void setOptAllowNeverExpiringPassword(boolean allowNeverExpiringPassword) {
		semDomain.setOptAllowNeverExpiringPassword(allowNeverExpiringPassword);
	}

	/**
	 * Accessors of Auto Delete Idle Client 
	 */
	public void setOptAutoDeleteIdleClient(boolean status) {
		semDomain.setOptAutoDeleteIdleClient(status);
	}
	
	/**
	 * Accessors of Auto Delete Idle N-PVDI Client 
	 */
	public void setOptAutoDeleteIdleNPVDIClient(boolean status) {
		semDomain.setOptAutoDeleteIdleNPVDIClient(status);
	}
	
	/**
	 * Accessors of Max Client Idle Time
	 * @param duration
	 */
	public void setOptMaxClientIdleTime(int duration) {
		semDomain.setOptMaxClientIdleTime(duration);
	}
	
	/**
	 * Accessors of Max N-PVDI Client Idle Time
	 * @param duration
	 */
	public void setOptMaxNPVDIClientIdleTime(int duration) {
		semDomain.setOptMaxNPVDIClientIdleTime(duration);
	}
	
	/**
	 * This and the other idle-client getters use the stored value, or the record's own default
	 * when none is stored.
	 */
	public boolean getAutoDeleteIdleClient() {
		return (semDomain.getOptAutoDeleteIdleClient() == null) ? semDomain.getDefAutoDeleteIdleClient() : semDomain.getOptAutoDeleteIdleClient() ;
	}
	
	public boolean getAutoDeleteIdleNPVDIClient() {
		return (semDomain.getOptAutoDeleteIdleNPVDIClient() == null) ? semDomain.getDefAutoDeleteIdleNPVDIClient() : semDomain.getOptAutoDeleteIdleNPVDIClient() ;
	}
	
	public int getMaxClientIdleTime() {
		// Unlike the other idle settings, the fallback here is a fixed 2592000 seconds, which is
		// 30 days (2592000 / 86400).
		return (semDomain.getOptMaxClientIdleTime() == null) ? 2592000 : semDomain.getOptMaxClientIdleTime().intValue() ; //in seconds
	}
	
	public int getMaxNPVDIClientIdleTime() {
		return (semDomain.getOptMaxNPVDIClientIdleTime() == null) ? semDomain.getDefMaxNPVDIClientIdleTime() : semDomain.getOptMaxNPVDIClientIdleTime() ; //in seconds
	}
}
