/*
 * Pairs a localized label with an integer code for each of six action choices: ignore, block,
 * quarantine, log only, remove and prompt. The labels load from the override bundle when the class
 * is first initialized, so they keep the locale in effect at that moment.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;

public class PolicyOverrideConstants {

    /**
     * Each label goes with the _INT code declared right after it; the codes run 0 to 5 in the
     * order listed above, and changing one alters what that code maps to.
     */
    public static final String GEH_IGNORE =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.Ignore");

    public static final int GEH_IGNORE_INT = 0;

    public static final String GEH_BLOCK =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.Block");

    public static final int GEH_BLOCK_INT = 1;

    public static final String GEH_QUARANTINE =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.Quarantine");

    public static final int GEH_QUARANTINE_INT = 2;

    public static final String GEH_LOGONLY =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.LogOnly");

    public static final int GEH_LOGONLY_INT = 3;

    public static final String GEH_REMOVE =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.Remove");

    public static final int GEH_REMOVE_INT = 4;

    public static final String GEH_PROMPT =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.override.override",
                            "PolicyOverrideConstants.Prompt");

    public static final int GEH_PROMPT_INT = 5;

}
