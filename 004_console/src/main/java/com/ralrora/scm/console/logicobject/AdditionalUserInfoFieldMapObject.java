/*
 * Wraps a configuration object that packs the status of nine user-info fields into one integer,
 * two bits per field. Full name occupies bits 0-1, email bits 2-3, and so on up to home phone at
 * bits 16-17. Callers name a field by its localized display text, and setFieldStatus and
 * getFieldStatus map that text to the matching private getter or public setter. Every read and
 * write goes straight to the wrapped object's field info list, so no state is cached here.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;
import com.ralrora.scm.common.i18n.MessageResources;

/**
 * This object is wrapper for AdditionalUserInfoFieldMap configuration object.
 */
public class AdditionalUserInfoFieldMapObject extends AbstractUIObject {

    /**
     * Two-bit status codes that setFieldStatus writes; 0 is the value left by clear and returned
     * for an unknown field name.
     */
    public static final int REQUIRED_FIELD = 1;
    public static final int OPTIONAL_FIELD = 2;
    /**
     * These names are loaded from resources once, at class load, so a fieldName must equal the
     * localized text exactly to match any branch below.
     */
    public static final String FULL_NAME = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.FullName");
    public static final String EMAIL_ADDRESS = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.EmailAddress");
    public static final String JOB_TITLE = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.JobTitle");
    public static final String DEPARTMENT = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.Dept");
    public static final String EMPLOYEE_NUMBER = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.EmployeeNum");
    public static final String EMPLOYMENT_STATUS = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.EmploymentStatus");
    public static final String OFFICE_PHONE = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.OfficePhone");
    public static final String MOBILE_PHONE = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.MobilePhone");
    public static final String HOME_PHONE = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", "AdditionalUserInfoFieldMapObject.HomePhone");

    /**
     * Selects one two-bit slot; each getter shifts its slot down to bits 0-1 before masking.
     */
    private static final int FIELD_MASK = 0x3;
    private AdditionalUserInfoFieldMap fieldMap;

    /**
     * Create an AdditionalUserInfoFieldMapObject for the given AdditionalUserInfoFieldMap
     * configuration object.
     */
    public AdditionalUserInfoFieldMapObject(AdditionalUserInfoFieldMap fieldMap) {
        super();
        this.fieldMap = fieldMap;
    }

    /**
     * Clear.
     */
    public void clear() {
        // Sets every slot to 0, which is neither REQUIRED_FIELD nor OPTIONAL_FIELD.
        this.fieldMap.setFieldInfoList(0);
    }

    /**
     * Get Field.
     */
    private int getFullNameField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return (field & FIELD_MASK);
    }

    private int getEmailAddressField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        // Example: a list of 0x6 (binary 0110) gives full name 0110 & 11 = 2 (optional) and email
        // (0110 >> 2) & 11 = 1 (required).
        return ((field >> 2) & FIELD_MASK);
    }

    private int getJobTitleField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 4) & FIELD_MASK);
    }

    private int getDepartmentField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 6) & FIELD_MASK);
    }

    private int getEmployeeNumberField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 8) & FIELD_MASK);
    }

    private int getEmploymentStatusField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 10) & FIELD_MASK);
    }

    private int getOfficePhoneField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 12) & FIELD_MASK);
    }

    private int getMobilePhoneField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 14) & FIELD_MASK);
    }

    private int getHomePhoneField() {
        int field = this.fieldMap.getFieldInfoList().intValue();
        return ((field >> 16) & FIELD_MASK);
    }

    /**
     * Set Field.
     */
    public void setFullNameField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        // Clears the slot and then ORs in value unmasked, so value must be 0 to 3; a larger value
        // would also set bits of the next slot.
        this.fieldMap.setFieldInfoList((field & ~FIELD_MASK) | value);
    }

    public void setEmailAddressField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        // Example: with a list of 0x6, ~(3 << 2) clears bits 2-3 to leave 0x2, and OR with 2 << 2
        // = 0x8 gives 0xA. Full name stays 2 and email becomes 2.
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 2)) | (value << 2));
    }

    public void setJobTitleField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 4)) | (value << 4));
    }

    public void setDepartmentField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 6)) | (value << 6));
    }

    public void setEmployeeNumberField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 8)) | (value << 8));
    }

    public void setEmploymentStatusField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 10)) | (value << 10));
    }

    public void setOfficePhoneField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 12)) | (value << 12));
    }

    public void setMobilePhoneField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 14)) | (value << 14));
    }

    public void setHomePhoneField(int value) {
        int field = this.fieldMap.getFieldInfoList().intValue();
        // Home phone is the highest slot, so the packed value uses 18 bits.
        this.fieldMap.setFieldInfoList((field & ~(FIELD_MASK << 16)) | (value << 16));
    }

    /**
     * Set field status.
     */
    public void setFieldStatus(String fieldName, boolean isOptional) {
        // Optional maps to 2 and required to 1; there is no way to write 0 through this method.
        int status = (isOptional ? AdditionalUserInfoFieldMapObject.OPTIONAL_FIELD
            : AdditionalUserInfoFieldMapObject.REQUIRED_FIELD);
        // fieldName must be non-null, since equals is called on it; a name that matches none of
        // the nine constants changes nothing.
        if (fieldName.equals(FULL_NAME)) {
            setFullNameField(status);
        }
        else if (fieldName.equals(EMAIL_ADDRESS)) {
            setEmailAddressField(status);
        }
        else if (fieldName.equals(JOB_TITLE)) {
            setJobTitleField(status);
        }
        else if (fieldName.equals(DEPARTMENT)) {
            setDepartmentField(status);
        }
        else if (fieldName.equals(EMPLOYEE_NUMBER)) {
            setEmployeeNumberField(status);
        }
        else if (fieldName.equals(EMPLOYMENT_STATUS)) {
            setEmploymentStatusField(status);
        }
        else if (fieldName.equals(OFFICE_PHONE)) {
            setOfficePhoneField(status);
        }
        else if (fieldName.equals(MOBILE_PHONE)) {
            setMobilePhoneField(status);
        }
        else if (fieldName.equals(HOME_PHONE)) {
            setHomePhoneField(status);
        }
    }

    /**
     * Obtain field status.
     */
    public int getFieldStatus(String fieldName) {
        // Tests the names in the same order as setFieldStatus, so each name reads the slot that it
        // writes.
        if (fieldName.equals(FULL_NAME)) {
            return getFullNameField();
        }
        else if (fieldName.equals(EMAIL_ADDRESS)) {
            return getEmailAddressField();
        }
        else if (fieldName.equals(JOB_TITLE)) {
            return getJobTitleField();
        }
        else if (fieldName.equals(DEPARTMENT)) {
            return getDepartmentField();
        }
        else if (fieldName.equals(EMPLOYEE_NUMBER)) {
            return getEmployeeNumberField();
        }
        else if (fieldName.equals(EMPLOYMENT_STATUS)) {
            return getEmploymentStatusField();
        }
        else if (fieldName.equals(OFFICE_PHONE)) {
            return getOfficePhoneField();
        }
        else if (fieldName.equals(MOBILE_PHONE)) {
            return getMobilePhoneField();
        }
        else if (fieldName.equals(HOME_PHONE)) {
            return getHomePhoneField();
        }
        // 0 is returned both for an unknown name and for a cleared slot, so a caller cannot tell
        // these cases apart.
        return 0;
    }
}
