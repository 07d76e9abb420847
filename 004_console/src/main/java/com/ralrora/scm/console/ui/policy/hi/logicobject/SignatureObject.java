package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.handler.PolicyHandler;

public class SignatureObject {
    private boolean enableAge;

    private long age;

    private boolean enableDate;

    private Integer dateCompare;

    private long date;

    private long time;

    private boolean hasTimeZone;

    private RestoreObject sigRstObj;

    /**
     * The RestoreObject is kept by reference, so later changes made through it show up in this
     * signature object.
     */
    public SignatureObject(boolean enableAge, long age, boolean enableDate, Integer dateCompare, long date, long time, boolean hasTimeZone,
            RestoreObject sigRstObj) {
        this.enableAge = enableAge;
        this.age = age;
        this.enableDate = enableDate;
        this.dateCompare = dateCompare;
        this.date = date;
        this.time = time;
        this.hasTimeZone = hasTimeZone;
        this.sigRstObj = sigRstObj;
    }

    /**
     * @param age
     *            The age to set.
     */
    public void setAge(long age) {
        this.age = age;
    }

    /**
     * @param date
     *            The date to set.
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * @param dateCompare
     *            The dateCompare to set.
     */
    public void setDateCompare(Integer dateCompare) {
        this.dateCompare = dateCompare;
    }

    /**
     * @param enableAge
     *            The enableAge to set.
     */
    public void setEnableAge(boolean enableAge) {
        this.enableAge = enableAge;
    }

    /**
     * @param enableDate
     *            The enableDate to set.
     */
    public void setEnableDate(boolean enableDate) {
        this.enableDate = enableDate;
    }

    /**
     * @param time
     *            The time to set.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @param hasTimeZone
     *            The hasTimeZone to set.
     */
    public void setHasTimeZone(boolean hasTimeZone) {
        this.hasTimeZone = hasTimeZone;
    }

    /**
     * @param sigRstObj
     *            The sigRstObj to set.
     */
    public void setSigRstObj(RestoreObject sigRstObj) {
        this.sigRstObj = sigRstObj;
    }

    /**
     * @return Returns the enableAge.
     */
    public boolean isEnableAge() {
        return enableAge;
    }

    /**
     * @return Returns the age.
     */
    public long getAge() {
        return age;
    }

    /**
     * @return Returns the dateCompare.
     */
    public Integer getDateCompare() {
        return dateCompare;
    }

    /**
     * @return Returns the enableDate.
     */
    public boolean isEnableDate() {
        return enableDate;
    }

    /**
     * @return Returns the date.
     */
    public long getDate() {
        return date;
    }

    /**
     * @return Returns the time.
     */
    public long getTime() {
        return time;
    }

    /**
     * @return Returns the hasTimeZone.
     */
    public boolean getHasTimeZone() {
        return hasTimeZone;
    }

    /**
     * @return Returns the sigRstObj.
     */
    public RestoreObject getSigRstObj() {
        return sigRstObj;
    }

    /**
     * Overloads rather than overrides Object.equals, so it is only chosen when the argument's
     * static type is SignatureObject.
     */
    public boolean equals(SignatureObject other) {
        if (other == null) {
            return false;
        }
        // hasTimeZone is not compared here, so two objects that differ only in that flag count as
        // equal.
        if ((enableAge != other.isEnableAge()) || (enableDate != other.isEnableDate()) || (age != other.getAge()) || (date != other.getDate())
                || (time != other.getTime())) {
            return false;
        }
        // dateCompare is an Integer that may be null, so it goes through compareTwoObject instead
        // of !=.
        if (PolicyHandler.compareTwoObject(dateCompare, other.getDateCompare()) != 0) {
            return false;
        }
        // Throws NullPointerException when this object's sigRstObj is null; a null on the other
        // side only makes the result false.
        if (!sigRstObj.equals(other.getSigRstObj())) {
            return false;
        }
        return true;
    }

    /**
     * Plain identity comparison, paired with the identity hashCode below.
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
