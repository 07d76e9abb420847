package com.ralrora.scm.console.ui.policy.explorer.common;

/**
 * Marks the policy explorer panels (policy pools and the appliable and non-appliable policy
 * panels) as one family.
 */
public interface ExplorerConstants {
}
