/*
 * Holds the firewall policy statistics of one ping event, checked once in the constructor. The
 * shared-policy total must be at least the ask-user count and at least the driver count, so the
 * derived "without" and "not using" getters cannot go negative for accepted values. Only the
 * ask-user count is mutable, because resetFieldsForSBE sets it to zero.
 */
package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.server.statping.PingDataValidationException;

/**
 * Transfer object for FW Policy related Ping event data.
 *
 */
public class FWPolicyTO extends PingTO {

    private static final long serialVersionUID = 6881347694548561058L;

    private final int numberOfSharedPolicies;
    private int numberOfPoliciesWithAskUserAction;
    private final int numberOfPoliciesUsingDrivers;
    private final int maxFirewallRulesInPolicies;
    private final int numberOfPoliciesUsingIpv6;

    public FWPolicyTO( final int numberOfSharedPolicies, final int numberOfPoliciesWithAskUserAction, final int numberOfPoliciesUsingDrivers,
                       final int maxFirewallRulesInPolicies, final int numberOfPoliciesUsingIpv6 ) {
        // Negative counts throw IllegalArgumentException before the part-versus-total check runs,
        // so callers can tell the two failures apart by exception type.
        if ( numberOfSharedPolicies < 0 || numberOfPoliciesWithAskUserAction < 0 || numberOfPoliciesUsingDrivers < 0 ||
                maxFirewallRulesInPolicies < 0 || numberOfPoliciesUsingIpv6 < 0 ) {
            throw new IllegalArgumentException( "The arguments cannot be less than zero!" );
        }
        // Only the ask-user and driver counts are compared with the total; the IPv6 count and the
        // rule maximum are not.
        if ( numberOfSharedPolicies < numberOfPoliciesWithAskUserAction || numberOfSharedPolicies < numberOfPoliciesUsingDrivers ) {
            throw new PingDataValidationException( "The total number is less than the parts! Please check the data. "
                    + numberOfSharedPolicies + " " + numberOfPoliciesWithAskUserAction + " " + numberOfPoliciesUsingDrivers );
        }

        this.numberOfSharedPolicies = numberOfSharedPolicies;
        this.numberOfPoliciesWithAskUserAction = numberOfPoliciesWithAskUserAction;
        this.numberOfPoliciesUsingDrivers = numberOfPoliciesUsingDrivers;
        this.maxFirewallRulesInPolicies = maxFirewallRulesInPolicies;
        this.numberOfPoliciesUsingIpv6 = numberOfPoliciesUsingIpv6;
    }

    public int getNumberOfSharedPolicies() {
        return numberOfSharedPolicies;
    }

    public int getNumberOfPoliciesWithAskUserAction() {
        return numberOfPoliciesWithAskUserAction;
    }

    /**
     * Derived rather than stored: with 10 shared policies and 3 asking the user this returns 7,
     * and it returns 10 after resetFieldsForSBE.
     */
    public int getNumberOfPoliciesWithoutAskUserAction() {
        return numberOfSharedPolicies - numberOfPoliciesWithAskUserAction;
    }

    public int getNumberOfPoliciesUsingDrivers() {
        return numberOfPoliciesUsingDrivers;
    }

    /**
     * With 10 shared policies and 4 using drivers this returns 6; the constructor check keeps the
     * result at zero or above.
     */
    public int getNumberOfPoliciesNotUsingDrivers() {
        return numberOfSharedPolicies - numberOfPoliciesUsingDrivers;
    }

    public int getMaxFirewallRulesInPolicies() {
        return maxFirewallRulesInPolicies;
    }

    public int getNumberOfPoliciesUsingIpv6() {
        return numberOfPoliciesUsingIpv6;
    }

    @Override
    public void resetFieldsForSBE() {
        // Only this field changes; the driver, IPv6 and rule counts are final and keep their
        // constructor values.
        this.numberOfPoliciesWithAskUserAction = 0;
    }
}
