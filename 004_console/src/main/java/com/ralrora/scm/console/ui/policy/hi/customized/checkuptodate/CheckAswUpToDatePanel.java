/*
 * Edits one check-up-to-date parameter of a call object. setUptoDateObject wraps the raw content
 * in a HiParam_CheckAswUpToDateObject kept in aswObj. The protected getters read the age and date
 * criteria from that wrapper, and each falls back to a default when a criteria object is absent.
 * updateCallObject goes the other way: it copies the widget state back into the wrapper and hands
 * the wrapper's schema object to the call object. aswObj must be set before any getter or
 * updateCallObject runs, because each of them dereferences it.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate;

import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_CheckAswUpToDateObject;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.util.Utility;

import java.util.Date;

public class CheckAswUpToDatePanel extends CheckUptoDatePanelBase {

    private static final long serialVersionUID = -8951797248208761245L;
    /**
     * Stays null until setUptoDateObject runs, and every getter and updateCallObject dereferences
     * it.
     */
    private HiParam_CheckAswUpToDateObject aswObj;

    public CheckAswUpToDatePanel(String aClientType) {
        super(aClientType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #setUptoDateObject(com.ralrora.scm.common.configobject.schema.UnknownContent)
     */
    protected void setUptoDateObject(UnknownContent anUnknown)
            throws ConsoleException {
        // Replaces any earlier wrapper, so the getters afterwards reflect only the new content.
        aswObj = new HiParam_CheckAswUpToDateObject(anUnknown);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #updateCallObject()
     */
    protected void updateCallObject() throws ConsoleException {
        // Reuses the existing criteria object so that any fields this method does not touch keep
        // their values, and makes a fresh one only when none is stored.
        AswSignatureAgeCriteria ageCriteria = aswObj
                .getOptAvSignatureAgeCriteria();
        if (ageCriteria == null)
            ageCriteria = new AswSignatureAgeCriteria();
        // Blank text stores an age of 0. Text that is not a whole number makes Long.parseLong
        // throw NumberFormatException, which is not a ConsoleException.
        if (jTFAge.getText().trim().length() != 0) {
            // The field holds days and the criteria holds seconds, so 7 days becomes 7 * 86400 =
            // 604800.
            long v = Long.parseLong(jTFAge.getText().trim().length() > 0 ? jTFAge
                    .getText().trim()
                    : "0");
            // age is stored in seconds
            ageCriteria.setAgeValue(v * 86400L);

        } else {
            ageCriteria.setAgeValue(0L);
        }
        // The age combo's selected index picks the operator from AGE_VALUES, so the combo entries
        // must line up with that array.
        ageCriteria.setAgeOperator(AGE_VALUES[jCmbAge.getSelectedIndex()]);
        ageCriteria.setOptEnable(jCbxAge.isSelected());
        aswObj.setOptAswSignatureAgeCriteria(ageCriteria);

        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            dateCriteria = new AswSignatureDateCriteria();
        // One selected index chooses both the calendar button here and the operator in DATE_VALUES
        // below. The button's timestamp is split into a date part and a time part by Utility.
        long calVal = calendarButton[getSelectedIndex()]
                .getDateTime();
        dateCriteria.setDateValue(Utility.getDatePortion(calVal));
        if (calendarButton[getSelectedIndex()].hasTime) {
            dateCriteria.setOptTimeValue(Utility.getTimePortion(calVal));
        } else {
            // -1 marks "no time"; getTimeValue returns it as is, and getHasTimeZone treats it as
            // absent.
            dateCriteria.setOptTimeValue(-1L);
        }
        dateCriteria
                .setOptHasTimeZone(calendarButton[getSelectedIndex()].hasTimeZone);
        dateCriteria.setDateOperator(DATE_VALUES[getSelectedIndex()]);
        dateCriteria.setOptEnable(jCbxDate.isSelected());
        aswObj.setOptAswSignatureDateCriteria(dateCriteria);

        // The selected item must be a HiPredefinedType. Its value becomes the type string that
        // getTypeString reads back.
        aswObj.setOptAswTypeString(((HiPredefinedType) jCmbName
                .getSelectedItem()).getValue());
        // Runs last, so the call object receives the schema object only after all the criteria
        // above have been written into the wrapper.
        callObj.setParameter(aswObj.getSchemaObject());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getTypeString()
     */
    protected String getTypeString() {
        return aswObj.getOptAswTypeString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getAgeValue()
     */
    protected long getAgeValue() {
        AswSignatureAgeCriteria ageCriteria = aswObj
                .getOptAvSignatureAgeCriteria();
        // Converts stored seconds back to days by integer division: 604800 gives 7, and 90000
        // gives 1 because the remainder is dropped. Missing criteria give 0.
        return ageCriteria != null ? ageCriteria.getAgeValue().longValue()
                / 86400L : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getAgeOperator()
     */
    protected int getAgeOperator() {
        AswSignatureAgeCriteria ageCriteria = aswObj
                .getOptAvSignatureAgeCriteria();
        // With no criteria stored, the operator defaults to NOT_EQUAL.
        return ageCriteria != null ? ageCriteria.getAgeOperator().intValue()
                : AswSignatureAgeCriteria.NOT_EQUAL.intValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getAgeEnable()
     */
    protected boolean getAgeEnable() {
        AswSignatureAgeCriteria ageCriteria = aswObj
                .getOptAvSignatureAgeCriteria();
        return ageCriteria != null ? ageCriteria.getOptEnable().booleanValue()
                : false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getDateValue()
     */
    protected long getDateValue() {
        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        // With no criteria stored, the date defaults to the current time in milliseconds.
        return dateCriteria != null ? dateCriteria.getDateValue().longValue()
                : (new Date().getTime());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getTimeValue()
     */
    protected long getTimeValue() {
        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            return -1;
        Long optTimeValue = dateCriteria.getOptTimeValue();
        // A missing criteria object and a missing time value both yield -1, the same "no time"
        // marker that updateCallObject writes.
        return optTimeValue != null ? optTimeValue.longValue() : -1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getDateOperator()
     */
    protected int getDateOperator() {
        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        return dateCriteria != null ? dateCriteria.getDateOperator()
                .intValue() : AswSignatureDateCriteria.NOT_EQUAL.intValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrora.scm.console.ui.policy.hi.customized.checkuptodate.CheckUptoDatePanelBase
     * #getDateEnable()
     */
    protected boolean getDateEnable() {
        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        return dateCriteria != null ? dateCriteria.getOptEnable()
                .booleanValue() : false;
    }

    /**
     * An explicit time zone flag wins. Without one, the flag is inferred from the time value: a
     * stored time of 3600000 gives true, while -1 or null gives false.
     */
    protected boolean getHasTimeZone() {
        AswSignatureDateCriteria dateCriteria = aswObj
                .getOptAvSignatureDateCriteria();
        if (dateCriteria == null)
            return false;
        Boolean hasTimeZone = dateCriteria.getOptHasTimeZone();
        if (hasTimeZone != null)
            return hasTimeZone.booleanValue();
        // time zone flag doesn't exist, base it on the time value
        Long time = dateCriteria.getOptTimeValue();
        return (time != null && time.longValue() != -1);
    }

    protected HiPredefinedType[] getAvailableTypes() {
        // Offers only the types listed for the client type given to the constructor.
        return HIUtility.getAvailableASWTypes(getClientType());
    }

    /**
     * The localized title and name labels are set before delegating to the base class.
     */
    public void setObject(HiCALLObject co) {
        // set i18n
        jLTitle
                .setText(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                "CheckAswUpToDatePanel.title.CheckASUpToDate"));
        jLName
                .setText(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                "CheckAswUpToDatePanel.label.ASName"));

        super.setObject(co);
    }
}
