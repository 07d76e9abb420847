/*
 * Holds the short string keys that name policy-page events: a policy added, deleted, applied,
 * edited, exported or replaced, a node to select, or a refresh.
 */
package com.ralrora.scm.console.ui.policy;

public interface PolicyMessageConstants {

    public static final String POLICY_ADDED = "added";

    public static final String POLICY_DELETED = "deleted";

    public static final String POLICY_APPLIED = "applied";

    public static final String SERVER_LIST_APPLIED = "srvrlstapplied";

    public static final String IDS_LIBRARY_APPLIED = "idsapplied";

    public static final String SELECT_NODE = "selectnode";

    public static final String EDITED = "edited";

    public static final String REFRESH = "refresh";

    public static final String POLICY_EXPORTED = "exported";

    public static final String POLICY_REPLACED = "replaced";

}
