/*
 * Fills the inherited enforcerSystemMap with US English text for enforcer system event codes. Keys
 * come in blocks of 256, and each block starts at a multiple of 256 plus 1: 257 is 256 + 1, 513 is
 * 2 × 256 + 1 and 1793 is 7 × 256 + 1. Most texts are read from the com.ralrora.scm.common.log.log
 * bundle while the constructor runs, some are fixed English literals, and a few are empty.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.EnforcerSystemEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * US English translatoin for EnforcerEvent.
 */
public class EnforcerSystemEventDescription_en_US extends LogEventDescription
        implements EnforcerSystemEventConstants {

    /**
     * Keys are Integer objects, so a lookup must pass an Integer; a Long or String with the same
     * value does not match under Integer.equals.
     */
    public EnforcerSystemEventDescription_en_US() {
        // First block: 257 to 264 run without gaps. From 259 on they come in pairs, where the odd
        // key reads applied and the even key reads failed to apply.
        this.enforcerSystemMap.put(new Integer(257),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.ConnectedtoPolicyManager"));
        this.enforcerSystemMap.put(new Integer(258),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.LostconnectiontoPolicyManager"));
        this.enforcerSystemMap.put(new Integer(259),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedprofiledownloadedfromPolicyManager"));
        this.enforcerSystemMap.put(new Integer(260),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoapplyprofiledownloadedfromPolicyManager"));
        this.enforcerSystemMap.put(new Integer(261),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedSylink"));
        this.enforcerSystemMap.put(new Integer(262),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoapplySylink"));
        this.enforcerSystemMap.put(new Integer(263),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedPolicyManagerconfiguration"));
        this.enforcerSystemMap.put(new Integer(264),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoapplyPolicyManagerconfiguration"));
        // The NAP entries sit at 272 to 274 in the same block, which leaves 265 to 271 with no
        // entry.
        this.enforcerSystemMap.put(new Integer(272),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPRegistered"));
        this.enforcerSystemMap.put(new Integer(273),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPUnregistered"));
        this.enforcerSystemMap.put(new Integer(274),
            MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPFailedToRegister"));

        // Second block, 513 to 517: texts for enforcer start, stop, pause, resume and disconnect.
        this.enforcerSystemMap.put(new Integer(513), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstarted"));
        this.enforcerSystemMap.put(new Integer(514), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstopped"));
        this.enforcerSystemMap.put(new Integer(515), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerpaused"));
        this.enforcerSystemMap.put(new Integer(516), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerresumed"));
        this.enforcerSystemMap.put(new Integer(517), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerdisconnectedfromserver"));

        // 769 and 770 are English literals rather than bundle lookups, so they stay in English
        // whatever the bundle holds.
        this.enforcerSystemMap.put(new Integer(769), "Failover enabled");
        this.enforcerSystemMap.put(new Integer(770), "Failover disabled");
        this.enforcerSystemMap.put(new Integer(771), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinstandbymode"));
        this.enforcerSystemMap.put(new Integer(772), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinprimarymode"));
        // 773 and 774 are present in the map but carry empty text, unlike a code such as 775 that
        // has no entry at all.
        this.enforcerSystemMap.put(new Integer(773), "");
        this.enforcerSystemMap.put(new Integer(774), "");

        // Fourth block: 1025 to 1030 are fixed English literals rather than bundle lookups, while
        // 1031 and 1032 in the same block go back to the bundle.
        this.enforcerSystemMap.put(new Integer(1025), "Forward engine paused");
        this.enforcerSystemMap.put(new Integer(1026), "Forward engine started");
        this.enforcerSystemMap.put(new Integer(1027), "Bypass DNS enabled");
        this.enforcerSystemMap.put(new Integer(1028), "Bypass DNS disabled");
        this.enforcerSystemMap.put(new Integer(1029), "Bypass DHCP enabled");
        this.enforcerSystemMap.put(new Integer(1030), "Bypass DHCP disabled");

        this.enforcerSystemMap.put(new Integer(1031), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowallenabled"));
        this.enforcerSystemMap.put(new Integer(1032), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowalldisabled"));
        // 1281 is the only key of the fifth block, and it maps to empty text.
        this.enforcerSystemMap.put(new Integer(1281), "");

        // Sixth block, 1537 to 1539: failure texts for the profile parser and for importing and
        // exporting the downloaded profile.
        this.enforcerSystemMap.put(new Integer(1537), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Failedtocreateprofileparser"));
        this.enforcerSystemMap.put(new Integer(1538), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoimportprofiledownloadedfromPolicyManager"));
        this.enforcerSystemMap.put(new Integer(1539), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoexportprofiledownloadedfromPolicyManager"));

        // 1793 is the only key of the seventh block.
        this.enforcerSystemMap.put(new Integer(1793), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Incorrectcustomizedattribute"));
    } /*-- EnforcerSystemEventDescription_en_US() --*/

} /*== class EnforcerSystemEventDescription_en_US ==*/
