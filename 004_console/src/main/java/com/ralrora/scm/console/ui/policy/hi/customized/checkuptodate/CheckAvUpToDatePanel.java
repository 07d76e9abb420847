/*
 * Edits one check-up-to-date parameter for a call object. setUptoDateObject wraps the raw content
 * in a HiParam_CheckAvUpToDateObject kept in avObj. The getters return the stored age, date, time,
 * operators and enable flags, with defaults when a criteria object is missing. updateCallObject
 * writes the widget state back and passes the wrapper's schema object to the call object. avObj
 * has to be set before any getter or updateCallObject is called.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAvUpToDateObject;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.util.Utility;

import java.util.Date;

public class CheckAvUpToDatePanel extends CheckUptoDatePanelBase {

    /**
	 * Generated serialVersionUID
	 */
	private static final long serialVersionUID = 3662902503601224809L;
	/**
	 * Null until setUptoDateObject runs; all getters and updateCallObject dereference it.
	 */
	private HiParam_CheckAvUpToDateObject avObj;

    public CheckAvUpToDatePanel(String aClientType) {
        super(aClientType);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#setUptoDateObject(com.ralrora.scm.common.configobject.schema.UnknownContent)
     */
    protected void setUptoDateObject(UnknownContent anUnknown) throws ConsoleException {
        avObj = new HiParam_CheckAvUpToDateObject(anUnknown);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#updateCallObject()
     */
    protected void updateCallObject() throws ConsoleException {
        // Keeps the existing criteria object when present, so untouched fields survive; a new
        // object is made only when none exists.
        AvSignatureAgeCriteria ageCriteria = avObj.getOptAvSignatureAgeCriteria();
        if (ageCriteria == null)
            ageCriteria = new AvSignatureAgeCriteria();
        // Blank text parses as "0". Non-numeric text throws NumberFormatException. The value is
        // then scaled from days to seconds, so 2 days becomes 172800.
        long v = Long.parseLong(jTFAge.getText().trim().length() > 0 ? jTFAge.getText().trim() : "0");
        // age is stored in seconds
        ageCriteria.setAgeValue(v * 86400L);
        // The age operator comes from AGE_VALUES at the combo's selected index.
        ageCriteria.setAgeOperator(AGE_VALUES[jCmbAge.getSelectedIndex()]);
        ageCriteria.setOptEnable(jCbxAge.isSelected());
        avObj.setOptAvSignatureAgeCriteria(ageCriteria);

        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            dateCriteria = new AvSignatureDateCriteria();
        // The same selected index picks the calendar button here and the operator from DATE_VALUES
        // below. Utility splits the timestamp into date and time parts.
        long calVal = calendarButton[getSelectedIndex()].getDateTime();
        dateCriteria.setDateValue(Utility.getDatePortion(calVal));
        if (calendarButton[getSelectedIndex()].hasTime) {
        	dateCriteria.setOptTimeValue(Utility.getTimePortion(calVal));
        } else {
            // -1 records that the chosen date carries no time; the getters read it back as "no
            // time".
            dateCriteria.setOptTimeValue(-1L);
        }
        dateCriteria.setOptHasTimeZone(calendarButton[getSelectedIndex()].hasTimeZone);
        dateCriteria.setDateOperator(DATE_VALUES[getSelectedIndex()]);
        dateCriteria.setOptEnable(jCbxDate.isSelected());
        avObj.setOptAvSignatureDateCriteria(dateCriteria);

        // The selected combo item is cast to HiPredefinedType, and its value becomes the type
        // string.
        avObj.setOptAvTypeString(((HiPredefinedType)jCmbName.getSelectedItem()).getValue());
        // Must come after every setter above, so the call object gets the complete schema object.
        callObj.setParameter(avObj.getSchemaObject());
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getTypeString()
     */
    protected String getTypeString() {
        return avObj.getOptAvTypeString();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getAgeValue()
     */
    protected long getAgeValue() {
        AvSignatureAgeCriteria ageCriteria = avObj.getOptAvSignatureAgeCriteria();
        // Integer division turns seconds back into days: 172800 gives 2, and 100000 gives 1. With
        // no criteria, the result is 0.
        return ageCriteria != null ? ageCriteria.getAgeValue().longValue() / 86400L : 0;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getAgeOperator()
     */
    protected int getAgeOperator() {
        AvSignatureAgeCriteria ageCriteria = avObj.getOptAvSignatureAgeCriteria();
        // Falls back to NOT_EQUAL when no age criteria exist.
        return ageCriteria != null ? ageCriteria.getAgeOperator().intValue() : AvSignatureAgeCriteria.NOT_EQUAL.intValue(); 
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getAgeEnable()
     */
    protected boolean getAgeEnable() {
        AvSignatureAgeCriteria ageCriteria = avObj.getOptAvSignatureAgeCriteria();
        return ageCriteria != null ? ageCriteria.getOptEnable().booleanValue() : false;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getDateValue()
     */
    protected long getDateValue() {
        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();        
        // Without date criteria, the date shown is the current time in milliseconds.
        return dateCriteria != null ? dateCriteria.getDateValue().longValue() : (new Date()).getTime();
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getTimeValue()
     */
    protected long getTimeValue() {
        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            return -1;
        // get optional time value
        Long optTimeValue = dateCriteria.getOptTimeValue();
        // Returns -1 both when the criteria are missing and when no time was stored.
        return optTimeValue != null ? optTimeValue.longValue() : -1;	
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getDateOperator()
     */
    protected int getDateOperator() {
        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();
        return dateCriteria != null ? dateCriteria.getDateOperator().intValue() : AvSignatureDateCriteria.NOT_EQUAL.intValue(); 
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase#getDateEnable()
     */
    protected boolean getDateEnable() {
        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();
        return dateCriteria != null ? dateCriteria.getOptEnable().booleanValue() : false;
    }

    /**
     * The stored time zone flag is used when present. Otherwise it is inferred from the time
     * value: any time other than -1 or null means true.
     */
    protected boolean getHasTimeZone() {
        AvSignatureDateCriteria dateCriteria = avObj.getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            return false;
        Boolean hasTimeZone= dateCriteria.getOptHasTimeZone();
        if (hasTimeZone != null)
            return hasTimeZone.booleanValue();
        // time zone flag doesn't exist, base it on the time value
        Long time = dateCriteria.getOptTimeValue();
        return (time != null && time.longValue() != -1);
    }
    
    protected HiPredefinedType[] getAvailableTypes() {
        // Lists only the types available for the client type passed to the constructor.
        return HIUtility.getAvailableAVTypes(getClientType());
    }

    /**
     * The localized title and name labels are set first, then the base class handles the call
     * object.
     */
    public void setObject(HiCALLObject co) {
        // set i18n
        jLTitle.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckAvUpToDatePanel.title.CheckAVUpToDate"));
        jLName.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckAvUpToDatePanel.label.AVName"));

        super.setObject(co);
    }
}
