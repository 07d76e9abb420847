/*
 * Holds one known security risk as a selectable table row: its identifier, name, category and
 * ratings as strings, served by column index through the TableRow methods. Columns 0 to 8 are a
 * selection checkbox, an HTML link showing the risk name, and then the category, rating and
 * dependency cells. The overridden hooks give the inherited ExceptionUIObject state three labelled
 * content slots, and the overall rating, privacy impact and performance setters copy their values
 * into slots 0, 1 and 2. Only the checkbox can be edited, and both the link and getUrl are built
 * from baseRef followed by the identifier.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;

import java.net.MalformedURLException;
import java.net.URL;

public class KnownSecurityUIObject extends ExceptionUIObject implements TableRow {
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
	
	// column number
	private static final int SelectBox = 0;
	private static final int SecurityRisk = 1;
	private static final int RiskCategory = 2;
	private static final int OverallRating = 3;
	private static final int PrivacyImpact = 4;
	private static final int Performance = 5;
	private static final int Stealth = 6;
	private static final int Removal = 7;
	/**
	 * Dependency is the last column, index 8; any index outside 0 to 8 falls through to null in
	 * getValueAt.
	 */
	private static final int Dependency = 8;

	/**
	 * getDependency shows these localized words in place of the raw flags "1" and "0".
	 */
	public static final String yes = MSGRES.getString(GEH, "KnownSecurityRiskDlg.yes"); //$NON-NLS-1$
	public static final String no = MSGRES.getString(GEH, "KnownSecurityRiskDlg.no"); //$NON-NLS-1$
	/**
	 * The risk identifier is appended to this prefix with no separator, both for the link href and
	 * for getUrl.
	 */
	public static final String baseRef = MSGRES.getString(GEH, "KnownSecurityRiskDlg.address.risk");

	private String gehPVID;
	private String gehSecurityRisk;
	private String gehRiskCategory;
	private String gehOverallRating;
	private String gehPrivacyImpact;
	private String gehPerformance;
	private String gehStealthRating;
	private String gehRemovalRating;
	private String gehDependentProgram;

	private boolean gehWriteLog = false;

	/**
	 * Checkbox state for column 0; starts false and is returned boxed as the cell value.
	 */
	Boolean selected = false;

	// Constructor
	public KnownSecurityUIObject() {
		super();
	}

	public KnownSecurityUIObject(String vid, String securityRisk, String riskCategory, String overallRating,
			String privacyImpact, String performance, String stealth, String removal, String dependency) {
		// The rating setters below write into the inherited content array, so that array must
		// already be allocated when super() returns, or the writes to slots 0 to 2 fail.
		super();
		setPVID(vid);
		setSecurityRisk(securityRisk);
		setRiskCategory(riskCategory);
		setOverallRating(overallRating);
		setPrivacyImpact(privacyImpact);
		setPerformance(performance);
		setStealth(stealth);
		setRemoval(removal);
		setDependency(dependency);
	}

	@Override
	protected void setNoOfFields() {
		super.gehNoOfFields = 3;
	}

	@Override
	protected void setRiskType() {
		super.gehRiskType = 0;
	}

	@Override
	protected void setContent() {
		// The length comes from gehNoOfFields, so setNoOfFields has to run first; with 3 this
		// gives slots 0, 1 and 2.
		super.gehContent = new String[super.gehNoOfFields];
	}

	@Override
	protected void setFieldName() {
		// Labels follow the slot order, so label i names gehContent[i].
		super.gehFieldName = new String[] {
				MSGRES.getString(GEH, "KnownSecurityRiskDlg.label.overallRating"),
				MSGRES.getString(GEH, "KnownSecurityRiskDlg.label.privacyImpact"),
				MSGRES.getString(GEH, "KnownSecurityRiskDlg.label.performance") };
	}

	private String getHtmlText() {
		// When running under AjaxSwing, target="_blank" is added so the link opens in a new
		// window; a null identifier or name is concatenated as the text "null".
		return "<html><a href='" + baseRef + gehPVID + "'" + (AjaxSwingManager.isAjaxSwingRunning() ? " target=\"_blank\"" : "") + ">" //$NON-NLS-2$ //$NON-NLS-3$
				+ "<font face=\"sans-serif\", size=\"-1\", color=\"#200050\">" + getSecurityRisk() + //$NON-NLS_2$
				"</font></a></html>"; //$NON-NLS-1$
	}

	// Methods
	public String getPVID() {
		return gehPVID;
	}

	public String getSecurityRisk() {
		return gehSecurityRisk;
	}

	public String getRiskCategory() {
		return gehRiskCategory;
	}

	public String getOverallRating() {
		return gehOverallRating;
	}

	public String getPrivacyImpact() {
		return gehPrivacyImpact;
	}

	public String getPerformance() {
		return gehPerformance;
	}

	public boolean getWriteLog() {
		return gehWriteLog;
	}

	public void setPVID(String vid) {
		gehPVID = vid;
	}

	public String getStealth() {
		return gehStealthRating;
	}

	public String getRemoval() {
		return gehRemovalRating;
	}

	public String getDependency() {

		// "0" gives the localized no and "1" the localized yes; anything else, null included, is
		// returned unchanged, so "2" is shown as "2".
		if ("0".equals(gehDependentProgram)) { //$NON-NLS-1$
			return no;
		} else if ("1".equals(gehDependentProgram)) { //$NON-NLS-1$
			return yes;
		} else {
			return gehDependentProgram;
		}

	}

	public void setSecurityRisk(String securityRisk) {
		gehSecurityRisk = securityRisk;
	}

	public void setRiskCategory(String riskCategory) {
		gehRiskCategory = riskCategory;
	}

	public void setOverallRating(String overallRating) {
		gehOverallRating = overallRating;
		gehContent[0] = overallRating;
	}

	public void setPrivacyImpact(String privacyImpact) {
		gehPrivacyImpact = privacyImpact;
		gehContent[1] = privacyImpact;
	}

	public void setPerformance(String performance) {
		gehPerformance = performance;
		gehContent[2] = performance;
	}

	public void setWriteLog(boolean writeLog) {
		gehWriteLog = writeLog;
	}

	public void setStealth(String stealth) {
		gehStealthRating = stealth;
	}

	public void setRemoval(String removal) {
		gehRemovalRating = removal;
	}

	public void setDependency(String dependency) {
		gehDependentProgram = dependency;
	}

	@Override
	public Object getValueAt(int index) {

		// Column 1 returns link markup rather than the plain name, which getNonHTMLValueAt
		// supplies.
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
		}
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		switch (index) {
		case SelectBox:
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
		}
		return null;
	}
	
	public Object getNonHTMLValueAt() {
		return getSecurityRisk();
	}

	@Override
	public void setValueAt(Object value, int index) {
		// The value is cast to Boolean, so any other type throws ClassCastException; writes to
		// other columns are ignored.
		switch (index) {
		case SelectBox:
			selected = (Boolean) value;
			break;
		}
	}

	public boolean isSelected() {
		// Unboxes selected, so this relies on setValueAt never having stored null.
		return selected;
	}

	public URL getUrl() {
		try {
			// If the concatenated text is not a valid URL, the stack trace is printed and null is
			// returned, so callers must handle null.
			return new URL(baseRef + gehPVID);
		} catch (MalformedURLException err) {
			err.printStackTrace();
		}
		return null;
	}
}
