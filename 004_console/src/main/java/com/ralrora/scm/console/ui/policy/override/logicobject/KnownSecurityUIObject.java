/*
 * Represents one known security risk in two ways: as a selectable table row with a linked name, a
 * category and six rating columns, and as an exception entry of the KnownRisk type. The base
 * constructor's hooks set three summary fields, allocate a three-element content array and build
 * three localized labels. The overall rating, privacy impact and performance setters then copy
 * their values into content slots 0, 1 and 2, so getContent mirrors those columns. getValueAt maps
 * indexes 0 to 8 to the check box, an HTML link built from baseRef and the PVID, and the stored
 * strings.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.util.LoggerUtilities;

import java.net.MalformedURLException;
import java.net.URL;

public class KnownSecurityUIObject extends ExceptionUIObject implements TableRow {
    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String BUNDLE_NAME = "com.ralrora.scm.console.ui.policy.override.override";
    
    /**
     * Table columns
     */
    private static final int SelectBox = 0;

    private static final int SecurityRisk = 1;

    private static final int RiskCategory = 2;

    /**
     * Matrix
     */
    private static final int OverallRating = 3;

    private static final int PrivacyImpact = 4;

    private static final int Performance = 5;

    private static final int Stealth = 6;

    private static final int Removal = 7;

    private static final int Dependency = 8;

    /**
     * Localized strings
     */
    public static final String yes = MSGRES.getString(BUNDLE_NAME, "KnownSecurityRiskDlg.yes");
    
    public static final String no = MSGRES.getString(BUNDLE_NAME, "KnownSecurityRiskDlg.no");

    /**
     * baseRef is the prefix to which a PVID is appended, both for the HTML link and for getUrl.
     */
    public static final String baseRef = MSGRES.getString(BUNDLE_NAME,
            "KnownSecurityRiskDlg.address.risk");

    /**
     * Risk vid
     */
    private String pvid;
    
    /**
     * Risk name
     */
    private String securityRisk;

    /**
     * Risk category
     */
    private String riskCategory;

    /**
     * Matrix
     */
    private String overallRating;

    private String privacyImpact;

    private String performance;

    private String stealthRating;

    private String removalRating;

    private String dependentProgram;

    private boolean writeLog = false;

    /**
     * Backs column 0. Its initializer runs after super() returns, so each new row starts
     * unselected.
     */
    Boolean selected = false;

    /**
     * default constructor
     */
    public KnownSecurityUIObject() {
        super();
    }

    /**
     * constructor
     * 
     * @param pvid
     * @param securityRisk
     * @param riskCategory
     * @param overallRating
     * @param privacyImpact
     * @param performance
     * @param stealthRating
     * @param removalRating
     * @param dependentProgram
     */
    public KnownSecurityUIObject(String pvid, String securityRisk, String riskCategory, String overallRating,
            String privacyImpact, String performance, String stealthRating, String removalRating, String dependentProgram) {
        // super() must come first because it allocates gehContent, which the three rating setters
        // below write into. The remaining values are kept only in fields.
        super();
        setPVID(pvid);
        setSecurityRisk(securityRisk);
        setRiskCategory(riskCategory);
        setOverallRating(overallRating);
        setPrivacyImpact(privacyImpact);
        setPerformance(performance);
        setStealth(stealthRating);
        setRemoval(removalRating);
        setDependency(dependentProgram);
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setNoOfFields()
     */
    @Override
    protected void setNoOfFields() {
		gehNoOfFields=3;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setRiskType()
     */
    @Override
    protected void setRiskType() {
        gehRiskType = KnownRisk;
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setContent()
     */
    @Override
    protected void setContent() {
    	// The length comes from gehNoOfFields, which is already 3 because the base constructor
    	// calls setNoOfFields before setContent.
    	gehContent = new String[gehNoOfFields];
    }

    /*
     * @see com.ralrora.scm.console.ui.policy.override.logicobject.ExceptionUIObject#setFieldName()
     */
    protected void setFieldName() {
    	gehFieldName = new String[]{	MSGRES.getString(BUNDLE_NAME, "KnownSecurityRiskDlg.label.overallRating"),
    								MSGRES.getString(BUNDLE_NAME, "KnownSecurityRiskDlg.label.privacyImpact"),
    								MSGRES.getString(BUNDLE_NAME, "KnownSecurityRiskDlg.label.performance")};
    }

	/**
	 * get the html text to display securityRisk
	 * @return an html link string
	 */
	private String getHtmlText() {
		// Produces html wrapping a single anchor: for PVID p, the href is baseRef followed by p,
		// and the text is the risk name. When AjaxSwing is running, the link also gets target
		// _blank so it opens in a new browser window.
		StringBuffer htmlString = new StringBuffer();
		htmlString.append("<html>");
		htmlString.append("<a href='");
		htmlString.append(baseRef);
		htmlString.append(pvid);
		htmlString.append("'");
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			htmlString.append(" target=\"_blank\"");
		}
		htmlString.append(">");
		htmlString.append(getSecurityRisk());
		htmlString.append("</a>");
		htmlString.append("</html>");


		return htmlString.toString();
	}

    /*
     * @return the PVID
     */
    public String getPVID() {
        return pvid;
    }

    /*
     * @return the securityRisk
     */
    public String getSecurityRisk() {
        return securityRisk;
    }

    /*
     * @return the riskCategory
     */
    public String getRiskCategory() {
        return riskCategory;
    }

    /*
     * @return the overallRating
     */
    public String getOverallRating() {
        return overallRating;
    }

    /*
     * @return the privacyImpact
     */
    public String getPrivacyImpact() {
        return privacyImpact;
    }

    /*
     * @return the performance
     */
    public String getPerformance() {
        return performance;
    }

    /*
     * @return the write log
     */
    public boolean getWriteLog() {
        return writeLog;
    }

    /*
     * @param pvid the PVID to set
     */
    public void setPVID(String pvid) {
        this.pvid = pvid;
    }

    /*
     * @return the stealthRating
     */
    public String getStealth() {
        return stealthRating;
    }

    /*
     * @return the removalRating
     */
    public String getRemoval() {
        return removalRating;
    }

    /*
     * @return the dependentProgram, "0" and "1" mapped to no and yes
     */
    public String getDependency() {
    	// Maps the stored flag for display: "0" gives the localized no, "1" gives the localized
    	// yes, and any other value, including null, is returned unchanged.
    	if ("0".equals(dependentProgram))
    		return no;
    	else if ("1".equals(dependentProgram))
    		return yes;
    	else
    		return dependentProgram;
    }
    
    /*
     * @param securityRisk the securityRisk to set
     */
    public void setSecurityRisk(String securityRisk) {
        this.securityRisk = securityRisk;
    }

    /*
     * @param riskCategory the riskCategory to set
     */
    public void setRiskCategory(String riskCategory) {
        this.riskCategory = riskCategory;
    }

    /*
     * @param OverallRating the OverallRating to set
     */
    public void setOverallRating(String overallRating) {
        this.overallRating = overallRating;
        // Slot 0 of the content array mirrors this value, so getContent(0) returns the overall
        // rating under the first label.
        gehContent[0]=overallRating;
    }

    /*
     * @param PrivacyImpact the PrivacyImpact to set
     */
    public void setPrivacyImpact(String privacyImpact) {
        this.privacyImpact = privacyImpact;
        // Slot 1 mirrors the privacy impact and matches the second label.
        gehContent[1]=privacyImpact;
    }

    /*
     * @param Performance the Performance to set
     */
    public void setPerformance(String performance) {
        this.performance = performance;
        // Slot 2 mirrors the performance rating and matches the third label. Writing index 2
        // relies on the three-element array from setContent.
        gehContent[2]=performance;
    }

    /*
     * @param writeLog the write log to set
     */
    public void setWriteLog(boolean writeLog) {
        this.writeLog = writeLog;
    }

    /*
     * @param stealth the stealthRating to set
     */
    public void setStealth(String stealth) {
        this.stealthRating = stealth;
    }

    /*
     * @param removal the removal to set
     */
    public void setRemoval(String removal) {
        this.removalRating = removal;
    }

    /*
     * @param dependency the dependentProgram to set
     */
    public void setDependency(String dependency) {
        this.dependentProgram = dependency;
    }

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int index) {
        // Column 1 returns markup rather than the plain name; getNonHTMLValueAt gives the plain
        // name to callers that need text. Indexes outside 0 to 8 give null.
        switch (index) {
        case SelectBox:
            return selected;
        case SecurityRisk:
            return getHtmlText();
        case RiskCategory:
            return getRiskCategory();
        case OverallRating:
            return getOverallRating();
        case PrivacyImpact:
            return getPrivacyImpact();
        case Performance:
            return getPerformance();
        case Stealth:
            return getStealth();
        case Removal:
            return getRemoval();
        case Dependency:
            return getDependency();
        default:
            return null;
        }
    }

    /*  
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
     */
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
        case SelectBox:
            // Column 0 is typed Boolean to match the check box value held in selected.
            return Boolean.class;
        case SecurityRisk:
            return String.class;
        case OverallRating:
            return String.class;
        case PrivacyImpact:
            return String.class;
        case Performance:
            return String.class;
        case Stealth:
            return String.class;
        case Removal:
            return String.class;
        case Dependency:
            return String.class;
        default:
            return null;
        }
    }

	/**
	 * @return the security risk name without HTML markup
	 */
	public Object getNonHTMLValueAt() {
		return getSecurityRisk();
	}

    /*
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
     */
    public void setValueAt(Object o, int index) {
        switch (index) {
        case SelectBox:
            // Only the check box column is editable. The value is cast to Boolean, so it must be a
            // Boolean, and all other indexes are ignored.
            this.selected = (Boolean) o;
            break;
        default:
            break;
        }
    }
    
    public boolean isSelected(){
    	// Unboxes the stored Boolean to report the check box state.
    	return this.selected;
    }

	/**
	 * get the url of component to display
	 * @return the internet url
	 */
	public URL getUrl() {
		try {
			// Concatenates the same prefix and PVID as the HTML link. If the result is not a valid
			// URL, the exception is logged and null is returned, so callers must handle null.
			return new URL(baseRef + pvid);
		} catch (MalformedURLException e) {
			LoggerUtilities.logException(e);
			return null;
		}
	}
    
}
