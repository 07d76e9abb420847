/*
 * Presents a SemDomain configuration node to the console as a selectable tree item and turns its
 * optional fields into UI-ready values. Null text becomes an empty string, unset flags and idle
 * settings fall back to fixed values or schema defaults, and the creation time becomes a localized
 * date string. Setters write straight into the wrapped node, and the login banner is created on
 * its first write with localized default title and text. Most accessors return a neutral value
 * when no domain is wrapped, but several dereference it directly, so objects made with the
 * no-argument constructor only suit the guarded calls.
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

public class DomainObject extends AbstractSelectableUIObject implements TreeItem
{
    public static final int DOMAINNAME_MAXLENGTH = 256;
    public static final int COMPANYNAME_MAXLENGTH = 1024;
    public static final int CONTACTLIST_MAXLENGTH = 2048;
    public static final int LOGIN_BANNER_TITLE_MAXLENGTH = 256;
    public static final int LOGIN_BANNER_TEXT_MAXLENGTH = 2048;
    
    /**
     * The localized status labels and the default banner title and text are read from this bundle.
     */
    private MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

    /**
     * Cached labels, looked up lazily by getEnableStatusDisplayString and reused on later calls.
     */
    private String enable;
    private String disable;
    private SemDomain semDomain;
  
    /**
     * Leaves semDomain null; only the methods that check for a null domain return neutral values
     * on such an object.
     */
    public DomainObject()
    {
    }

    public DomainObject(SemDomain semDomain)
    {
        this.semDomain = semDomain;
    }   
    
    public void print()
    {
        print(this);
    }
    
    /**
     * Static so it can also report a null reference; dumps the main properties to standard output,
     * with the creation time shown both raw and formatted.
     */
    public static void print(DomainObject domain)
    {
        if (domain == null)
        {
            System.out.println("==== DomainObject is null!");
            return;            
        }
        System.out.println("================================================");
        System.out.println("==== Domain Properties: Begin");
        System.out.println("id=" + domain.getId());
        System.out.println("name" + domain.getName());
        System.out.println("company name=" + domain.getCompanyName());
        System.out.println("contact list=" + domain.getContactList());
        System.out.println("creation time=" + domain.getCreationTime() + " (" + domain.getCreationTimeDisplayString() + ")");
        System.out.println("description=" + domain.getDescription());
        System.out.println("enabled=" + domain.getEnableStatusDisplayString());
        System.out.println("group tree id=" + domain.getGroupTreeId());
        System.out.println("==== Domain Properties: End");
        System.out.println("================================================");
    }
    
    /**
     * Builds a hidden banner (display false) whose title and text come from the resource bundle,
     * so a setter that creates it overrides only the one field it sets and the others keep these
     * defaults.
     */
    private LoginBanner createLoginBanner()
    {
        LoginBanner banner = new LoginBanner();
        LoginBannerText txt = new LoginBannerText();
        txt.setOptContent(res.getString("DomainObject.defaultLoginBannerText"));
        banner.setOptLoginBannerTitle(res.getString("DomainObject.defaultLoginBannerTitle"));
        banner.setLoginBannerText(txt);
        banner.setDisplay(Boolean.FALSE);   
        return banner;
    }

    public int getItemType()
    {
        return 40;
    }

    public String getDescription()
    {
        String description = semDomain.getOptDescription();
        if (description == null)
        {
            description = "";
        }
        return description;
    }

    public void setDescription(String value)
    {
        semDomain.setOptDescription(value);
    }

    public String getId()
    {
        return semDomain.getId();
    }

    public String getName()
    {
        return semDomain.getName();
    }

    public void setId(String id)
    {
        semDomain.setId(id);
    }
    
    public void setName(String name)
    {
        semDomain.setName(name);
    }

    public boolean isEnabled()
    {
        if (semDomain == null)
        {
            return false;
        }
        // An unset enable flag counts as enabled, whereas an unset CQ flag below counts as
        // disabled; with no domain both report false.
        if (semDomain.getOptEnable() == null)
        {
            return true;
        }        
        return semDomain.getOptEnable();
    }

    public void setEnabled(boolean value)
    {
        if (semDomain == null)
        {
            return;
        }        
        semDomain.setOptEnable(value);
    }

    public boolean isCQEnabled()
    {
        if (semDomain == null)
        {
            return false;
        }
        if (semDomain.getOptCQEnabled() == null)
        {
            return false;
        }
        return semDomain.getOptCQEnabled();
    }

    public void setCQEnabled(boolean value)
    {
        if (semDomain == null)
        {
            return;
        }        
        semDomain.setOptCQEnabled(value);
    }
    
    public String getEnableStatusDisplayString()
    {
        // The enabled label is loaded before the domain check because it is returned even when no
        // domain is wrapped; the disabled label is loaded only when a real state must be chosen.
        if (enable == null)
        {
            enable = res.getString("DomainObject.Enabled");
        }
        if (semDomain == null)
        {
            return enable;
        }
        if (disable == null)
        {
            disable = res.getString("DomainObject.Disabled");
        }      
        return isEnabled() ? enable : disable;
    }
    
    public String toString()
    {
        return getName();
    }

    public SemDomain getSemDomain()
    {
        return semDomain;
    }

    public LoginConfig getLoginConfig()
    {
        // Requires a wrapped domain; a domain without administrative config is reported on
        // standard output and yields null instead of throwing.
        AdministrativeConfig adminConfig = semDomain.getAdministrativeConfig();
        if (adminConfig == null)
        {
            System.out.println("DomainObject>> getLoginConfig: Error-> failed to get AdministrativeConfig. domain=" + semDomain.getName() + ", " + semDomain.getId());
            return null;
        }
        return adminConfig.getLoginConfig();
    }
    
    public String getCompanyName()
    {
        if (semDomain == null)
        {
            return "";
        }
        String companyName = semDomain.getOptCompanyName();
        if (companyName == null)
        {
            companyName = "";
        }
        return companyName;
    }
    
    public void setCompanyName(String companyName)
    {
        // A null value is ignored rather than stored, so these setters cannot clear the field by
        // passing null.
        if ((semDomain == null) || (companyName == null))
        {
            return;
        }
        semDomain.setOptCompanyName(companyName);
    }
    
    public String getContactList()
    {
        if (semDomain == null)
        {
            return "";
        }
        String contactList = semDomain.getOptContactInfo();
        if (contactList == null)
        {
            contactList = "";
        }
        return contactList;
    }
    
    public void setContactList(String contactList)
    {
        if ((semDomain == null) || (contactList == null))
        {
            return;
        }
        semDomain.setOptContactInfo(contactList);
    }
    
    public long getCreationTime()
    {
        // Returns -1 when no domain is wrapped; otherwise unboxes the stored time.
        return (semDomain != null) ? semDomain.getCreationTime().longValue() : -1;
    }

    public String getCreationTimeDisplayString()
    {
        if (semDomain == null)
        {
            return "";
        }
        long time = getCreationTime();
        // Values below 1, such as the -1 above or a stored 0, show as empty text instead of a
        // formatted date.
        if (time < 1)
        {
            return "";
        }
        return Utility.getLongDateTimeString(time, null);
    }

    public boolean setCreationTime(long time)
    {
        if (semDomain == null)
        {
            return false;
        }
        semDomain.setCreationTime(time);
        return true;
    }
    
    /**
     * Stamps the domain with the server time from TimeUtil rather than the local clock; returns
     * false when no domain is wrapped.
     */
    public boolean setCreationTime()
    {
        return setCreationTime(TimeUtil.getServerTime());
    }
    
    public AdditionalUserInfoCollectorObject getAdditionalUserInfoCollectorObject(boolean alwayGet)
    {
        // With alwayGet true, a missing collector is created and attached to the domain before
        // wrapping, so the result is never null; with false, a missing collector gives null and
        // the domain is left unchanged.
        AdditionalUserInfoCollector collector = semDomain.getOptAdditionalUserInfoCollector();
        if ((collector == null) && alwayGet)
        {
            collector = new AdditionalUserInfoCollector();
            semDomain.setOptAdditionalUserInfoCollector(collector);
        }
        return (collector == null) ? null : new AdditionalUserInfoCollectorObject(collector);
    }

    /**
     * Get the checksum of a domain.
     * @return String
     */
    public String getChecksum()
    {
        if (semDomain == null)
        {
            return null;
        }
     
        // Reads the checksum from the domain's metadata attributes; returns null only when no
        // domain is wrapped.
        return semDomain.getMetadataAttributes().getChecksum();
    }
    
    /**
     * Check whether the checksum of two domain objects are equal. 
     * Return true if the checksum of the two objects are same.
     * Note: return false if one of the objects are null. 
     * @param domain
     * @return boolean
     */
    public boolean isChecksumEqualSame(SemDomain domain)
    {
        // Compares this domain's metadata checksum with the other domain's using equals; a missing
        // domain on either side gives false.
        if ((semDomain == null) || (domain == null))
        {
            return false;
        }
     
        String cs1 = semDomain.getMetadataAttributes().getChecksum();
        String cs2 = domain.getMetadataAttributes().getChecksum();

        return cs1.equals(cs2);
    }




    public String getGroupTreeId(){
    	if(semDomain == null)
        {
            return null;
        }
        
    	// The group tree id is the target id of the domain's object reference.
    	return semDomain.getObjReference().getTargetId();
    }

	public String getLoginBannerText(){

		if (semDomain == null){
		    return null;
		}
		
		// No domain or no banner yields null text and title and a false display flag, so an absent
		// banner reads as hidden.
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) return null;
		
		return loginBanner.getLoginBannerText().getOptContent();
	}

	public String getLoginBannerTitle(){

		if (semDomain == null){
		    return null;
		}
		
		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) return null;
		
		return loginBanner.getOptLoginBannerTitle();	
	}

	public boolean isDisplayLoginBanner(){

		if (semDomain == null){
		    return false;
		}

		LoginBanner loginBanner = semDomain.getOptLoginBanner();
		if (loginBanner == null) return false;
		
		return loginBanner.getDisplay();
	}

	public void setLoginBannerTitle(String loginBannerTitle){
		
		// Each banner setter creates and attaches the default banner on first use, then changes
		// just its own field; e.g. setting only the title leaves the bundle's default text and
		// display false. These setters need a wrapped domain.
		LoginBanner banner = semDomain.getOptLoginBanner();
		if (banner == null){
			banner = createLoginBanner();
			semDomain.setOptLoginBanner(banner);
		}
		
		banner.setOptLoginBannerTitle(loginBannerTitle);
		
	}

	public void setLoginBannerText(String loginBannerText){
		
		LoginBanner banner = semDomain.getOptLoginBanner();
		if (banner == null){
			banner = createLoginBanner();
			semDomain.setOptLoginBanner(banner);
		}
		
		banner.getLoginBannerText().setOptContent(loginBannerText);
	}

	public void setDisplayLoginBanner(boolean displayLoginBanner){
		LoginBanner banner = semDomain.getOptLoginBanner();
		if (banner == null){
			banner = createLoginBanner();
			semDomain.setOptLoginBanner(banner);
		}

		banner.setDisplay(displayLoginBanner); 	
	}	

	/**
	 * These setters store explicit values on the domain without a null check, so a wrapped domain
	 * is required.
	 */
	public void setOptRememberPassword(boolean rememberPassword){
		semDomain.setOptRememberPassword(rememberPassword);
	}	

	public void setOptAllowNeverExpiringPassword(boolean allowNeverExpiringPassword){
		semDomain.setOptAllowNeverExpiringPassword(allowNeverExpiringPassword);
	}			

	public void setOptAutoDeleteIdleClient (boolean status){
		semDomain.setOptAutoDeleteIdleClient(status);
	}

	public void setOptAutoDeleteIdleNPVDIClient (boolean status){
		semDomain.setOptAutoDeleteIdleNPVDIClient(status);
	}
	
	public void setOptMaxClientIdleTime (int duration){
		semDomain.setOptMaxClientIdleTime(duration);
	}

	public void setOptMaxNPVDIClientIdleTime (int duration){
		semDomain.setOptMaxNPVDIClientIdleTime(duration);
	}

	public boolean getAutoDeleteIdleClient(){
		// Uses the explicit value if present, otherwise the schema default; the NPVDI variants
		// follow the same rule.
		return semDomain.getOptAutoDeleteIdleClient()==null?semDomain.getDefAutoDeleteIdleClient():semDomain.getOptAutoDeleteIdleClient();
	}
	
	public boolean getAutoDeleteIdleNPVDIClient(){
		return semDomain.getOptAutoDeleteIdleNPVDIClient()==null?semDomain.getDefAutoDeleteIdleNPVDIClient():semDomain.getOptAutoDeleteIdleNPVDIClient();
	}
	
	public int getMaxClientIdleTime(){
		// Unlike the other idle getters, this one falls back to the fixed product 30*24*60*60 =
		// 2,592,000 instead of a schema default.
		return semDomain.getOptMaxClientIdleTime()==null? 30*24*60*60 : semDomain.getOptMaxClientIdleTime().intValue();
	}
		
	public int getMaxNPVDIClientIdleTime(){
		return semDomain.getOptMaxNPVDIClientIdleTime()==null?semDomain.getDefMaxNPVDIClientIdleTime():semDomain.getOptMaxNPVDIClientIdleTime();
	}
}
