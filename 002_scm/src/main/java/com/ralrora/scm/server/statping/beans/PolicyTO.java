/*
 * Accumulates shared-policy counts across the domains of a hierarchy and turns them into
 * single-letter URL parameters. Most counts are nullable and grow through add methods built on the
 * private add helper, so a count stays null until a non-zero amount arrives. Null counts are left
 * out of toUrlParameters. The LU count and the domain count are primitives and are always emitted.
 * The three reset methods null selected counts, which removes those keys from the parameter map.
 */
package com.ralrora.scm.server.statping.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used for ping information for Policy. The related policy data
 * is aggregated from all the domains on a given domain hierarchy.
 */
public class PolicyTO extends PingTO {

    private static final long serialVersionUID = 7202152981166512647L;

    /**
     * Set rather than accumulated; a later setNumberOfDomains replaces the earlier value.
     */
    private int numberOfDomains = 0;
    private Integer numberOfAVSharedPolicies;
    private Integer numberOfFWSharedPolicies;
    private Integer numberOfIPSSharedPolicies;
    private Integer numberOfADCSharedPolicies;
    /**
     * Primitive, so it starts at 0, no reset touches it, and it is always written under key F even
     * when nothing was added.
     */
    private int numberOfLUSharedPolicies;
    private Integer numberOfHISharedPolicies;
    private Integer numberOfCustomIPSSharedPolicies;

    public Integer getNumberOfAVSharedPolicies() {
        return numberOfAVSharedPolicies;
    }

    public void addNumberOfAVSharedPolicies(int numberOfAVSharedPolicies) {
        // Example: starting from null, adding 0 keeps null, adding 3 gives 3, and adding 2 more
        // gives 5. Negative amounts are added too.
        this.numberOfAVSharedPolicies = add(this.numberOfAVSharedPolicies,
                numberOfAVSharedPolicies);
    }


    public Integer getNumberOfFWSharedPolicies() {
        return numberOfFWSharedPolicies;
    }

    public void addNumberOfFWSharedPolicies(int numberOfFWSharedPolicies) {
        this.numberOfFWSharedPolicies = add(this.numberOfFWSharedPolicies,
                numberOfFWSharedPolicies);
    }

    public Integer getNumberOfIPSSharedPolicies() {
        return numberOfIPSSharedPolicies;
    }

    public void addNumberOfIPSSharedPolicies(int numberOfIPSSharedPolicies) {
        this.numberOfIPSSharedPolicies = add(this.numberOfIPSSharedPolicies,
                numberOfIPSSharedPolicies);
    }

    public Integer getNumberOfCustomIPSSharedPolicies() {
        return numberOfCustomIPSSharedPolicies;
    }

    public void addNumberOfCustomIPSSharedPolicies(int numberOfCustomIPSSharedPolicies) {
        this.numberOfCustomIPSSharedPolicies = add(this.numberOfCustomIPSSharedPolicies,
                numberOfCustomIPSSharedPolicies);
    }

    public int getNumberOfLUSharedPolicies() {
        return numberOfLUSharedPolicies;
    }

    public void addNumberOfLUSharedPolicies(int numberOfLUSharedPolicies) {
        // Plain addition, so adding only zeros leaves the count at 0 rather than null.
        this.numberOfLUSharedPolicies += numberOfLUSharedPolicies;
    }

    public Integer getNumberOfHISharedPolicies() {
        return this.numberOfHISharedPolicies;
    }

    public void addNumberOfHISharedPolicies(int numberOfHISharedPolicies) {
        this.numberOfHISharedPolicies = add(this.numberOfHISharedPolicies,
                numberOfHISharedPolicies);
    }

    /**
     * @return the numberOfADCSharedPolicies
     */
    public Integer getNumberOfADCSharedPolicies() {
        return numberOfADCSharedPolicies;
    }

    /**
     * @param numberOfADCSharedPolicies the numberOfADCSharedPolicies to set
     */
    public void addNumberOfADCSharedPolicies(int numberOfADCSharedPolicies) {
        this.numberOfADCSharedPolicies = add(this.numberOfADCSharedPolicies,
                numberOfADCSharedPolicies);
    }

    /**
     * @return the numberOfDomains
     */
    public int getNumberOfDomains() {
        return numberOfDomains;
    }

    /**
     * 
     * @param numberOfDomains
     *            the numberOfDomains to set
     */
    public void setNumberOfDomains(int numberOfDomains) {
        this.numberOfDomains = numberOfDomains;
    }

    @Override
    public void resetFieldsForSBE() {
        // After a reset, the next non-zero add starts the count again from the added amount, not
        // from the old total.
        numberOfADCSharedPolicies = null;
        numberOfCustomIPSSharedPolicies = null;
        numberOfHISharedPolicies = null;
    }
    
    @Override
    public void resetFieldsForSNACOnly() {
        // The custom IPS and ADC counts are cleared by both this reset and the SBE reset.
        numberOfAVSharedPolicies = null;
        numberOfFWSharedPolicies = null;
        numberOfIPSSharedPolicies = null;
        numberOfCustomIPSSharedPolicies = null;
        numberOfADCSharedPolicies = null;
    }

    @Override
    public void resetFieldsForSEPOnly() {
        numberOfHISharedPolicies = null;
    }

    @Override
    public Map<String, Object> toUrlParameters() {
        Map<String, Object> result = new HashMap<String, Object>();
        // Each single-letter key names one count: A domains, B AV, C FW, D IPS, E ADC, F LU, G HI,
        // H custom IPS.
        result.put("A", getNumberOfDomains());
        // Null means either no non-zero amount was added or the count was reset. The key is then
        // omitted rather than sent as 0.
        if (numberOfAVSharedPolicies != null) {
            result.put("B", numberOfAVSharedPolicies);
        }
        if (numberOfFWSharedPolicies != null) {
            result.put("C", numberOfFWSharedPolicies);
        }
        if (numberOfIPSSharedPolicies != null) {
            result.put("D", numberOfIPSSharedPolicies);
        }
        if (numberOfADCSharedPolicies != null) {
            result.put("E", numberOfADCSharedPolicies);
        }
        result.put("F", getNumberOfLUSharedPolicies());
        if (numberOfHISharedPolicies != null) {
            result.put("G", numberOfHISharedPolicies);
        }
        if (numberOfCustomIPSSharedPolicies != null) {
            result.put("H", numberOfCustomIPSSharedPolicies);
        }
        return result;
    }

    /**
     * Adds a value to an Integer only if the value is non-zero; a null target
     * becomes the value itself.
     */
    private static Integer add(Integer target, int value) {
        // Zero returns the target unchanged, which keeps a never-counted field null instead of
        // turning it into 0.
        if (value == 0) {
            return target;
        }
        if (target == null) {
            return value;
        }
        return target + value;
    }
}
