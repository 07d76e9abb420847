/*
 * Holds localized header strings for agent information columns as public constants. Each one is
 * read from DataqueryMessages a single time, when the class is initialized, and kept from then on.
 * AgentInfoQueryPanel builds its headers from its own message keys, so editing these constants
 * does not change that panel's column titles.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

/**
 * AgentInfoTableColumnName
 * 
 */
public class AgentInfoTableColumnName {

    public final static String AGENT_NAME = DataqueryMessages.getString("AgentInfoTableColumnName.AgentName"); //$NON-NLS-1$

    public final static String AGENT_TYPE = DataqueryMessages.getString("AgentInfoTableColumnName.AgentType"); //$NON-NLS-1$

    public final static String AGENT_VERSION = DataqueryMessages.getString("AgentInfoTableColumnName.AgentVersion"); //$NON-NLS-1$

    public final static String AGENT_STATUS = DataqueryMessages.getString("AgentInfoTableColumnName.AgentStatus"); //$NON-NLS-1$

    public final static String DOMAIN_NAME = DataqueryMessages.getString("AgentInfoTableColumnName.DomainName"); //$NON-NLS-1$

    public final static String PROFILE_SERIAL_NUMBER = DataqueryMessages.getString("AgentInfoTableColumnName.ProfileSerialNumber"); //$NON-NLS-1$

    /**
     * The constant is named IDS while its message key says Ips; the key determines the text shown.
     */
    public final static String IDS_SERIAL_NUMBER = DataqueryMessages.getString("AgentInfoTableColumnName.IpsSerialNumber"); //$NON-NLS-1$

    public final static String HI_STATUS = DataqueryMessages.getString("AgentInfoTableColumnName.HiStatus"); //$NON-NLS-1$

    public final static String NAME = DataqueryMessages.getString("AgentInfoTableColumnName.Name"); //$NON-NLS-1$

    public final static String SITE = DataqueryMessages.getString("AgentInfoTableColumnName.Site"); //$NON-NLS-1$

    public final static String LAST_MODIFIED_TIME = DataqueryMessages.getString("AgentInfoTableColumnName.LastModifiedTime"); //$NON-NLS-1$

    public final static String PATH = DataqueryMessages.getString("AgentInfoTableColumnName.Path"); //$NON-NLS-1$

}
