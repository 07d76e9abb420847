package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.ui.util.TabbedPageModel;

/**
 * Interface to be applied by every class which fufills the tabbed page model
 * in Client Manager
 *
 */
public interface ClientTabbedPageModel extends TabbedPageModel {

    /**
     * Ids for the tabbed pages of the Client Manager.
     */
    int DOMAIN_USERS_PANEL = 1;
    int LDAP_USERS_PANEL = 2;
    int COMPUTERS_PANEL = 3;
    int GROUPS_PANEL = 4;
    int UPDATES_PANEL = 5;
}
