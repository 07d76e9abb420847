/*
 * Carries one domain's location-configuration settings as nullable fields on a PingTO, where null
 * means the value was never supplied. A master submissions flag gates five submitter flags.
 * Setting the master to FALSE overwrites those five with FALSE. While the master is FALSE, their
 * setters drop new values and their getters answer FALSE. The client-data, intrusion-prevention
 * and advanced good-file submission flags are stored without reference to the master flag.
 * Signatures accumulate through an add method and are read back as a read-only view, and the SBE
 * reset clears only the hi flag.
 */
package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.configobject.schema.AlSignature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used for ping information for Location Configuration.
 */
public class LocationConfigTO extends PingTO {

    /**
     * Serialization stream identifier; changing it stops instances serialized under the current
     * value from being read back.
     */
    private static final long serialVersionUID = -5987393322423223147L;

    /**
     * Modes, intervals and ranges are raw integers stored without any range check, and null means
     * not supplied.
     */
    private Integer controlMode;
    private Boolean downloadProfileEnabled;
    private Integer downloadMode;
    private Boolean appUploadEnabled;
    private Integer heartbeatInterval;
    private Boolean fastPathingEnabled;
    private Boolean randomizationEnabled;
    private Integer randomizationRange;
    private Boolean rememberCurrentGroup;
    private Boolean rememberCurrentPolicyMode;

    /**
     * Master switch for the five gated submitter flags below. Null counts as not disabled, so the
     * gated setters and getters then act as plain accessors.
     */
    private Boolean submissionsEnabled;
    /**
     * This field and the four flags after it, through SONARGoodSubmissionsEnabled, are gated by
     * submissionsEnabled. Read them through their getters, which mask them with the master flag.
     */
    private Boolean avSubmissionsEnabled;
    private Boolean avSlientSubmissionsEnabled;
    private Boolean mrCleanSubmissionsEnabled;

    private Boolean SONARBadSubmissionsEnabled;
    private Boolean SONARGoodSubmissionsEnabled;

    /**
     * Not gated: setting the master to FALSE leaves this flag, clientDataSubmissionsEnabled and
     * SONARAdvGoodSubmissionsEnabled unchanged.
     */
    private Boolean intrusionPrevSubmissionsEnabled;
    private Boolean clientDataSubmissionsEnabled;
    private Boolean reputationEnabled;
    /**
     * Final and created once, so it is never null. It only grows through addAlSignatures, and this
     * class has no method that removes or clears entries.
     */
    private final List<AlSignature> alSignatures = new ArrayList<AlSignature>();
    /**
     * The only field that resetFieldsForSBE clears.
     */
    private Boolean hiEnabled;
    private Boolean SONARAdvGoodSubmissionsEnabled;

    /**
     * @return the heartbeat interval
     */
    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(Integer heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public Integer getControlMode() {
        return this.controlMode;
    }

    public void setControlMode(Integer controlMode) {
        this.controlMode = controlMode;
    }

    public Integer getDownloadMode() {
        return this.downloadMode;
    }

    public void setDownloadMode(Integer mode) {
        this.downloadMode = mode;
    }

    /**
     * Returns the wrapper exactly as stored. A null result means unset, and unboxing it in a
     * boolean test throws NullPointerException; the same holds for every Boolean getter here.
     */
    public Boolean isAppUploadEnabled() {
        return this.appUploadEnabled;
    }

    public void setAppUploadEnabled(Boolean appUploadEnabled) {
        this.appUploadEnabled = appUploadEnabled;
    }

    public Integer getRandomizationRange() {
        return randomizationRange;
    }

    public void setRandomizationRange(Integer randomizationRange) {
        this.randomizationRange = randomizationRange;
    }

    /**
     * @return true if submissions is enabled in this LocationConfigTO
     */
    public Boolean isSubmissionsEnabled() {
        return submissionsEnabled;
    }

    /**
     * Example: with avSubmissionsEnabled TRUE, passing FALSE stores FALSE in all five gated
     * fields. Passing TRUE later leaves them FALSE, so each submitter must be switched on again
     * after the master. Null or TRUE changes only the master field.
     */
    public void setSubmissionsEnabled(Boolean submissionsEnabled) {
        this.submissionsEnabled = submissionsEnabled;
        // Boolean.FALSE.equals avoids unboxing a null argument, so null is treated as not
        // disabled.
        if (Boolean.FALSE.equals(submissionsEnabled)) {
            //when submissions is disabled, every other submitters is disabled
            this.avSubmissionsEnabled = Boolean.FALSE;
            this.avSlientSubmissionsEnabled = Boolean.FALSE;
            this.mrCleanSubmissionsEnabled = Boolean.FALSE;
            this.SONARBadSubmissionsEnabled = Boolean.FALSE;
            this.SONARGoodSubmissionsEnabled = Boolean.FALSE;
        }
    }

    public Boolean isAvSubmissionsEnabled() {
        // Masks the stored value with the master flag. When the master is TRUE or null, the stored
        // value, which may be null, is returned.
        if (Boolean.FALSE.equals(isSubmissionsEnabled())) {
            return Boolean.FALSE;
        }
        return this.avSubmissionsEnabled;
    }

    public void setAvSubmissionsEnabled(Boolean avSubmissionsEnabled) {
        // The new value is silently dropped while the master is FALSE, so set the master before
        // its submitters. For example, setSubmissionsEnabled(FALSE) followed by
        // setAvSubmissionsEnabled(TRUE) leaves the getter returning FALSE.
        if (!Boolean.FALSE.equals(isSubmissionsEnabled())) {
            //if submissions is disabled, every other submitters is disabled
            this.avSubmissionsEnabled = avSubmissionsEnabled;
        }
    }

    public Boolean isAvSlientSubmissionsEnabled() {
        // Same masking as isAvSubmissionsEnabled.
        if (Boolean.FALSE.equals(isSubmissionsEnabled())) {
            return Boolean.FALSE;
        }
        return this.avSlientSubmissionsEnabled;
    }

    public void setAvSlientSubmissionsEnabled(Boolean avSlientSubmissionsEnabled) {
        // Same gating as setAvSubmissionsEnabled: the value is kept only when the master is TRUE
        // or null.
        if (!Boolean.FALSE.equals(isSubmissionsEnabled())) {
            //if submissions is disabled, every other submitters is disabled
            this.avSlientSubmissionsEnabled = avSlientSubmissionsEnabled;
        }
    }

    public Boolean isMrCleanSubmissionsEnabled() {
        // Same masking as the other gated getters.
        if (Boolean.FALSE.equals(isSubmissionsEnabled())) {
            return Boolean.FALSE;
        }
        return this.mrCleanSubmissionsEnabled;
    }

    public void setMrCleanSubmissionsEnabled(Boolean mrCleanSubmissionsEnabled) {
        // Dropped while the master is FALSE, like the other gated setters.
        if (!Boolean.FALSE.equals(isSubmissionsEnabled())) {
            //if submissions is disabled, every other submitters is disabled
            this.mrCleanSubmissionsEnabled = mrCleanSubmissionsEnabled;
        }
    }

    public Boolean isSONARBadSubmissionsEnabled() {
        // Same masking as the other gated getters.
        if (Boolean.FALSE.equals(isSubmissionsEnabled())) {
            return Boolean.FALSE;
        }
        return this.SONARBadSubmissionsEnabled;
    }

    public void setSONARBadSubmissionsEnabled(Boolean sONARBadSubmissionsEnabled) {
        // Dropped while the master is FALSE; the field is assigned without this., with the same
        // effect.
        if (!Boolean.FALSE.equals(isSubmissionsEnabled())) {
            //if submissions is disabled, every other submitters is disabled
            SONARBadSubmissionsEnabled = sONARBadSubmissionsEnabled;
        }
    }

    /**
     * @return true if good file submission enabled
     */
    public Boolean isSONARGoodSubmissionsEnabled() {
        // Masked by the master flag like the other four gated flags.
        if (Boolean.FALSE.equals(isSubmissionsEnabled())) {
            return Boolean.FALSE;
        }
        return this.SONARGoodSubmissionsEnabled;
    }

    public void setSONARGoodSubmissionsEnabled(Boolean sONARGoodSubmissionsEnabled) {
        // Dropped while the master is FALSE, so this flag cannot be turned on before the master.
        if (!Boolean.FALSE.equals(isSubmissionsEnabled())) {
            //if submissions is disabled, every other submitters is disabled
            SONARGoodSubmissionsEnabled = sONARGoodSubmissionsEnabled;
        }
    }

    /**
     * @return true if reputation enabled
     */
    public Boolean isReputationEnabled() {
        return reputationEnabled;
    }

    public void setReputationEnabled(Boolean reputationEnabled) {
        this.reputationEnabled = reputationEnabled;
    }

    public Boolean isFastPathingEnabled() {
        return fastPathingEnabled;
    }

    public void setFastPathingEnabled(Boolean fastPathingEnabled) {
        this.fastPathingEnabled = fastPathingEnabled;
    }

    public Boolean isRandomizationEnabled() {
        return randomizationEnabled;
    }

    public void setRandomizationEnabled(Boolean randomizationEnabled) {
        this.randomizationEnabled = randomizationEnabled;
    }

    public Boolean isRememberCurrentGroup() {
        return rememberCurrentGroup;
    }

    public void setRememberCurrentGroup(Boolean rememberCurrentGroup) {
        this.rememberCurrentGroup = rememberCurrentGroup;
    }

    public Boolean isRememberCurrentPolicyMode() {
        return rememberCurrentPolicyMode;
    }

    public void setRememberCurrentPolicyMode(Boolean rememberCurrentPolicyMode) {
        this.rememberCurrentPolicyMode = rememberCurrentPolicyMode;
    }

    public Boolean isDownloadProfileEnabled() {
        return this.downloadProfileEnabled;
    }

    public void setDownloadProfileEnabled(Boolean downloadProfileEnabled) {
        this.downloadProfileEnabled = downloadProfileEnabled;
    }

    /**
     * @return List of AlSignature info
     */
    public List<AlSignature> getAlSignatures() {
        // unmodifiable.because we have addAlSignatures method to modify the List
        return Collections.unmodifiableList(this.alSignatures);
    }

    /**
     * Add AlSignature info
     *
     * @param als AlSignature that is added to the List.
     */
    public void addAlSignatures(AlSignature als) {
        // Null is ignored rather than stored, so the list never holds null. Duplicates are kept,
        // in insertion order.
        if (als != null) {
            this.alSignatures.add(als);
        }
    }


    public Boolean getHiEnabled() {
        return hiEnabled;
    }

    /**
     * Replaces the base no-op reset. Every other field, including all submission flags, survives
     * this reset.
     */
    @Override
    public void resetFieldsForSBE() {
        hiEnabled = null;
    }

    public void setHiEnabled(Boolean hiEnabled) {
        this.hiEnabled = hiEnabled;
    }

    public Boolean getClientDataSubmissionsEnabled() {
        return clientDataSubmissionsEnabled;
    }

    public void setClientDataSubmissionsEnabled(
            Boolean clientDataSubmissionsEnabled) {
        this.clientDataSubmissionsEnabled = clientDataSubmissionsEnabled;
    }

    public Boolean getIntrusionPrevSubmissionsEnabled() {
        return intrusionPrevSubmissionsEnabled;
    }

    public void setIntrusionPrevSubmissionsEnabled(
            Boolean intrusionPrevSubmissionsEnabled) {
        this.intrusionPrevSubmissionsEnabled = intrusionPrevSubmissionsEnabled;
    }

    /**
     * @return true if advanced good files submission enabled
     */
    public Boolean getSONARAdvGoodSubmissionsEnabled() {
        return SONARAdvGoodSubmissionsEnabled;
    }

    /**
     * Stored directly, with no check against the master submissions flag.
     */
    public void setSONARAdvGoodSubmissionsEnabled(Boolean sONARAdvGoodSubmissionsEnabled) {
        SONARAdvGoodSubmissionsEnabled = sONARAdvGoodSubmissionsEnabled;
    }
}
