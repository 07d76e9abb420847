/*
 * Classifies IPS signature ids by numeric range and checks whether an exception event on a
 * browser-protection signature has an action other than pass without logging. The id table is the
 * only data the range checks read. The string overload parses its input and delegates to the int
 * overload, and the other checks build on it.
 */
package com.ralrora.scm.console.ui.policy.ids.handler;

import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.console.util.ConsoleLogger;

public class IdsCategoryHelper
{
    /**
     * Named copies of the range bounds. The checks below read only IPS_BROWSER_PROTECTION_IDS, and
     * GEM's 61000 to 61999 is absent from that table, so GEM ids count as not browser protection.
     */
    private static final int CANARY_MIN = 50000;
    private static final int CANARY_MAX = 54999;
    private static final int WEB_ATTACK_MIN_1 = 55000;
    private static final int WEB_ATTACK_MAX_1 = 55001;
    private static final int UADLP_MIN = 59000;
    private static final int UADLP_MAX = 59999;
    public static final int GEM_MIN = 61000;
    public static final int GEM_MAX = 61999;
    private static final int NOP_MIN = 62000;
    private static final int NOP_MAX = 64999;
    private static final int ROP_MIN = 65000;
    private static final int ROP_MAX = 67999;
    private static final int WEB_ATTACK_MIN_2 = 70000;
    private static final int WEB_ATTACK_MAX_2 = 79999;

    // IPS signature ID ranges treated as browser protection signatures
    private static final int[][] IPS_BROWSER_PROTECTION_IDS = { // do not change value
            { 50000, 54999 }, // canary
            { 55000, 55001 }, // web attack
            { 59000, 59999 }, // UAdlp
            { 62000, 64999 }, // NOP
            { 65000, 67999 }, // ROP (Return oriented programming)
            { 70000, 79999 }, // web attack
    };

    /**
     * A string that does not parse as an int is logged and yields false rather than an exception.
     */
    public static boolean isBrowserProtectionSignature(String eventId) {
        boolean isBPSig = false;
        try {
            Integer iObj = Integer.valueOf(eventId);
            isBPSig = isBrowserProtectionSignature(iObj.intValue());
        } catch (NumberFormatException e) {
            ConsoleLogger.log("Invalid string received for IPS Exception event id. " + eventId); //$NON-NLS-1$
            ConsoleLogger.log(e);
        }
        return isBPSig;
    }

    /**
     * Ids outside browser protection, and events without an action, give false. Otherwise the
     * result is true when the packet process is anything but PASS. It is also true when the
     * effective log setting is not FALSE; that setting is the optional value if present, else the
     * default, and a null effective value counts too. Example: packet PASS, no optional log value,
     * default TRUE gives true.
     */
    public static boolean isBrowserProtectionSigInvalidAction(ExceptionEvent event) {
        boolean isActionLogInvalid = false;
        if (isBrowserProtectionSignature(event.getEventId())) {
            if (event.getAction() != null && event.getAction().getOptPacketProcess() != null) {
                PacketProcess pp = event.getAction().getOptPacketProcess();
                if (!PacketProcess.PASS.equals(pp.getPacketProcess())) {
                    isActionLogInvalid = true;
                }
            }
            if (!isActionLogInvalid && event.getAction() != null && event.getAction().getOptLogProcess() != null) {
                LogProcess lp = event.getAction().getOptLogProcess();
                if (!Boolean.FALSE.equals((lp.getOptLogEvent() != null ? lp.getOptLogEvent() : lp.getDefLogEvent()))) {
                    isActionLogInvalid = true;
                }
            }
        }
        return isActionLogInvalid;
    }

    /**
     * Bounds are inclusive on both ends: 54999 and 55001 match, while 55002 and 61500 do not.
     */
    public static boolean isBrowserProtectionSignature(int eventId) {
        for (int i = 0; i < IPS_BROWSER_PROTECTION_IDS.length; i++) {
            if (eventId >= Integer.valueOf(IPS_BROWSER_PROTECTION_IDS[i][0]).intValue()
                    && eventId <= Integer.valueOf(IPS_BROWSER_PROTECTION_IDS[i][1]).intValue()) {
                return true;
            }
        }
        return false;
    }

    // opposite of isBrowserProtectionSignature()
    public static boolean isIntrusionPreventionSignature(int eventId) {
        // Unlike the category filter of the same name, this check ignores the server-signature
        // flag.
        return !isBrowserProtectionSignature(eventId);
    }
}
