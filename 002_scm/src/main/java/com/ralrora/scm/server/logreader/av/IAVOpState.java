package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.ValueNotFoundException;

import java.util.Iterator;

/**
 * Operational state of the AV product. Every getter declares ValueNotFoundException for a value
 * absent from the record.
 */
public interface IAVOpState
{
    /**
     * License status codes. The values run 0, 5, then 10 to 50 in steps of 10, so ordering
     * comparisons on them depend on these numbers.
     */
    public static final int LICENSE_STATUS_NONE     = 0;
    public static final int LICENSE_STATUS_FUTURE   = 5;
    public static final int LICENSE_STATUS_OK       = 10;
    public static final int LICENSE_STATUS_WARN     = 20;
    public static final int LICENSE_STATUS_GRACE    = 30;
    public static final int LICENSE_STATUS_EXPIRED  = 40;
    public static final int LICENSE_STATUS_NOLICENSE= 50;
    /**
     * Negative, so it sorts below every other status.
     */
    public static final int LICENSE_STATUS_UNKNOWN  = -1;

    /**
     * Get the AV pattern date and time as a string.
     *
     * @return  The pattern date and time
     * @throws ValueNotFoundException
     */
    public String getPatternString() throws ValueNotFoundException;

    /**
     * Get the AV pattern sequence.
     *
     * @return  The AV pattern sequence
     * @throws ValueNotFoundException
     */
    public int getPatternSequence() throws ValueNotFoundException;

    /**
     * Get the AV pattern date as a string.
     *
     * @return  The pattern date
     * @throws ValueNotFoundException
     */
    public String getPatternDate() throws ValueNotFoundException;

    /**
     * Get the AV pattern revision.
     *
     * @return  The AV pattern revision
     * @throws ValueNotFoundException
     */
    public int getPatternRevision() throws ValueNotFoundException;

    /**
     * Get the AP state where 0 => off, > 0 => on.
     *
     * @return  A byte representation of the state
     * @throws ValueNotFoundException
     */
    public byte getAPOnOff() throws ValueNotFoundException;

    /**
     * Get the AV engine on/off state.
     *
     * @return The state where 0 => off, > 0 => on.
     * @throws ValueNotFoundException
     */
    public byte getAVEngineOnOff() throws ValueNotFoundException;

    /**
     * Get the tamperproof state.
     *
     * @return  Tamper state where 0 => off, > 0 => on.
     * @throws ValueNotFoundException
     */
    public byte getTamperOnOff() throws ValueNotFoundException;

    /**
     * Get the status of the license.
     *
     * @throws ValueNotFoundException
     */
    public int getLicenseStatus() throws ValueNotFoundException;

    /**
     * Get the epoch time at which the license will expire.
     *
     * @return  The epoch time
     * @throws ValueNotFoundException
     */
    public long getLicenseExpiry() throws ValueNotFoundException;

    /**
     * Get whether the console accepts "content updates".  Server management content
     * vs. anti-virus content.
     */
    public byte getAcceptsContent() throws ValueNotFoundException;

    /**
     * Get a list of supported Moniker objects.
     *
     * @return An iterator of supported Moniker objects
     * @throws ValueNotFoundException
     */
    public Iterator<MonikerOpState> getMonikers() throws ValueNotFoundException;
}
