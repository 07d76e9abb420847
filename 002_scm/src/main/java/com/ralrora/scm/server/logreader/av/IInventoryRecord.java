package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;

/**
 * Inventory record that also carries IAVOpState's pattern and license data. Unset values follow
 * fixed conventions: strings are null, the IP as a long is 0, the timezone is Integer.MAX_VALUE,
 * and major and minor versions are 0. A real version 0 therefore reads the same as an unset one,
 * and timezone checks must test for Integer.MAX_VALUE rather than 0.
 */
public interface IInventoryRecord extends IAVOpState {
    /**
     * Initialize the inventory record with the data in the log record.
     *
     * @param str   the log record to parse
     * @exception com.ralrora.scm.server.logreader.ParseException
     *              thrown when the string terminates in an escape
     *              sequence prematurely
     */
    public void parseInventoryRecord(String str)
        throws ParseException;

    /**
     * Get the Computer Name from the record.
     *
     * @return  the Computer Name or null if it hasn't been set
     */
    public String getComputerName();

    /**
     * Get the Server Group Name for the record.
     *
     * @return  the Server Group Name or null if it hasn't been set
     */
    public String getServerGroupName();

    /**
     * Get the Client Group Name from the record.
     *
     * @return  the Client Group Name or null if it hasn't been set
     */
    public String getClientGroupName();

    /**
     * Get the Parent Server from the record.
     *
     * @return  the Parent Server or null if it hasn't been set
     */
    public String getParentServer();

    /**
     * Get the IP from the record.
     *
     * @return  the IP or null if it hasn't been set
     */
    public String getIP();

    /**
     * Get the IP (as a long) from the record
     *
     * @return  the IP (as a long) or 0 if it hasn't been set
     */
    public long getIPAsLong();

    /**
     * Get the User from the record.
     *
     * @return  the User or null if it hasn't been set
     */
    public String getUser();

    /**
     * Get the Online flag from the record.
     *
     * @return  the Online flag
     */
    public byte getOnline();

    /**
     * Get the SCF Version.
     *
     * @return  the SCF version or null if it hasn't been set
     */
    public String getSCFVersion();

    /**
     * Get the SCF Policy Version.
     *
     * @return  the SCF Policy vesrion or null if it hasn't been set
     */
    public String getSCFPolicy();

    /**
     * Get the timezone.
     *
     * @return the timezone or Integer.MAX_VALUE if it hasn't been set
     */
    public int getTimezone();

    /**
     * Get the IPS signature date.
     *
     * @return the IPS signature date or null if it hasn't been set
     */
    public String getIPSSigDate();

    /**
     * Get the IPS signature revision.
     *
     * @return the IPS signature revision or null if it hasn't been set
     */
    public String getIPSSigRev();

    /**
     * Get the version major qualifier.
     *
     * @return  the major version or 0 if it hasn't been set
     */
    public int getMajorVersion();

    /**
     * Get the version minor qualifier.
     *
     * @return  the minor version or 0 if it hasn't been set
     */
    public int getMinorVersion();

    /**
     * Get the Scan Engine Version info.
     *
     * @return the Scan Engine Version info or null if it hasn't been set
     */
    public String getProductVersion();

    /**
     * When the last log file timestamp was noted
     */
    public long getLastCheckinTime();

    /**
     * Get the last modified timestamp of the log file.
     */
    public long getLogFileLastModified();

    /**
     * Set the last modified timestamp of the log file.
     */
    public void setLogFileLastModified(long timestamp);
}
