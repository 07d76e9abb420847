/*
 * Parses a Bash operational-state XML document as a SAX handler and keeps the checked values in
 * the inherited opstate map for later reading. The first element must be the BashOpState root.
 * Each later startElement opens a fresh text buffer and hands the element to parseMoniker, and
 * characters fills that buffer. endElement then converts the text by element name
 * (case-insensitive) and stores it through a range-checking setter. Bad values are reported
 * through error, which only logs, so parsing goes on and that key simply stays absent; the public
 * getters read the map and throw ValueNotFoundException for any key never stored.
 */
package com.ralrora.scm.server.statereader.bash;

import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.logreader.av.Util;
import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

final public class DataHandler extends BaseDataHandler {

    // this only needs to be initialized once and then the object reused
    // internally for all parses
    private final SimpleDateFormat simpleDtFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the text of the element currently open; null until a non-root element starts, and
     * replaced on every startElement so text from one element never carries into the next.
     */
    private StringBuffer textBuffer = null;

    private final static String KEY_ROOT = "BashOpState";
    private final static String KEY_ONOFF = "OnOff";
    private final static String KEY_PTP_ONOFF = "BashOnOff";
    private final static String KEY_TIME_LAST_HEUR_THREAT = "TimeOfLastHeuristicThreat";
    private final static String KEY_BASH_ERR_STATUS = "BashStatus";
    private final static String KEY_TAMPER_ONOFF = "SymProtectOnOff";
    // named like the AV op-state's HIDPolicyIdVersionTimestamp
    private final static String KEY_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP = "ExceptionWhitelistPolicyIdVersionTimestamp";
    private final static String KEY_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP = "ExceptionBlacklistPolicyIdVersionTimestamp";

    /**
     * Stored in place of a 0–4 state to mean the state is unknown; the three on/off setters accept
     * it alongside that range.
     */
    final private static Byte VALUE_TINYINT_UNKNOWN = new Byte ( (byte) 127);

    public DataHandler() {
        super();
        // Time zone needs to be set to GMT for parsing here to correctly convert UTC time format to server time in long
        simpleDtFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    //===== specific =====

    public byte getAPOnOff() throws ValueNotFoundException {
        return getByte(KEY_ONOFF);
    }

    private void setAPOnOff(final Byte value) throws IllegalArgumentException {
        // Accepts 0 through 4 or 127: text "3" is stored, "127" is stored as unknown, "5" throws
        // here, and "128" never arrives because Byte.valueOf already rejects it with
        // NumberFormatException.
        if (((value >= 0 && value <= 4) || VALUE_TINYINT_UNKNOWN.equals(value))) {
            opstate.put(KEY_ONOFF, value);
        } else {
            throw new IllegalArgumentException("OnOff invalid strBuffValue: " + value);
        }
    }

    public byte getPTPOnOff() throws ValueNotFoundException {
        return getByte(KEY_PTP_ONOFF);
    }

    private void setPTPOnOff(final Byte value) throws IllegalArgumentException {
        if ((value >= 0 && value <= 4) || VALUE_TINYINT_UNKNOWN.equals(value)) {
            opstate.put(KEY_PTP_ONOFF, value);
        } else {
            throw new IllegalArgumentException(KEY_PTP_ONOFF + " invalid strBuffValue: " + value);
        }
    }

    public byte getBashStatus() throws ValueNotFoundException {
        return getByte(KEY_BASH_ERR_STATUS);
    }

    private void setBashStatus(Byte value) throws IllegalArgumentException {
         if (value != null) { // don't care what the value is, just hashmap it
             opstate.put(KEY_BASH_ERR_STATUS, value);
         } else {
             throw new IllegalArgumentException(KEY_BASH_ERR_STATUS + " invalid strBuffValue:null");
         }
    }

    public long getTimeLastHeurThreat() throws ValueNotFoundException {
        return getLong(KEY_TIME_LAST_HEUR_THREAT);
    }

    private void setTimeLastHeurThreat(final Long value) throws IllegalArgumentException {
        // Negative times are rejected here; savceTimetoLong already refuses anything before
        // 1970-01-01 00:00:00 GMT, which is 0.
        if (value >= 0) {
            opstate.put(KEY_TIME_LAST_HEUR_THREAT, value);
        } else {
            throw new IllegalArgumentException(KEY_TIME_LAST_HEUR_THREAT + " invalid strBuffValue: " + value);
        }
    }

    public byte getTamperOnOff() throws ValueNotFoundException {
        return getByte(KEY_TAMPER_ONOFF);
    }

    private void setTamperOnOff(final Byte value) throws IllegalArgumentException {
        if (((value >= 0 && value <= 4) || VALUE_TINYINT_UNKNOWN.equals(value))) {
            opstate.put(KEY_TAMPER_ONOFF, value);
        } else {
            throw new IllegalArgumentException("Tamper OnOff invalid strBuffValue: " + value);
        }
    }

    /**
     * The text the agent sent, or null when it sent none.
     */
    public String getSaepExceptionWhitelistPolicyIdVersionTimestamp() {
        return (String) opstate.get(KEY_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP);
    }

    public String getSaepExceptionBlacklistPolicyIdVersionTimestamp() {
        return (String) opstate.get(KEY_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP);
    }

    //===== parsing =====

    @Override
    public void startElement(final String uri, final String local, final String qname, final Attributes attrs)
                      throws SAXException {
        // Cleared first so that, for the root element, characters has no buffer to append to.
        textBuffer = null;

        // The first element seen must be the BashOpState root (case-insensitive); anything else
        // goes to fatalError. The root carries no value of its own, so it gets no buffer and is
        // not handed to parseMoniker.
        if (!isInitSuccess) {
            if (!KEY_ROOT.equalsIgnoreCase(qname)) {
                fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
            }

            isInitSuccess = true;
            return;
        }

        textBuffer = new StringBuffer();

        parseMoniker(uri, qname, attrs);
    }

    @Override
    public final void characters(final char ch[], final int start, final int length) throws SAXException {
        // SAX may split one element's text over several calls, so the pieces are appended rather
        // than replacing each other.
        if (isInitSuccess && textBuffer != null) {
            textBuffer.append(new String(ch, start, length));
        } else {
            // ignore
            return;
        }
    }

    @Override
    public final void endElement(final String uri, final String local, final String qname) throws SAXException {
        // Nothing is stored before the root has been accepted.
        if (!isInitSuccess) {
            return;
        }

        // Element names not listed here, including the root's own end tag, fall through with no
        // effect.
        try {
            if (KEY_TAMPER_ONOFF.equalsIgnoreCase(qname)) {
                setTamperOnOff(Byte.valueOf(textBuffer.toString()));
            } else if (KEY_ONOFF.equalsIgnoreCase(qname)) {
                setAPOnOff(Byte.valueOf(textBuffer.toString()));
            } else if (KEY_PTP_ONOFF.equalsIgnoreCase(qname)) {
                setPTPOnOff(Byte.valueOf(textBuffer.toString()));
            } else if (KEY_BASH_ERR_STATUS.equalsIgnoreCase(qname)) {
                 setBashStatus(Byte.valueOf(textBuffer.toString()));
            } else if (KEY_TIME_LAST_HEUR_THREAT.equalsIgnoreCase(qname)) {
                setTimeLastHeurThreat(savceTimetoLong(textBuffer.toString()));
            } else if (KEY_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP.equalsIgnoreCase(qname)) {
                // The two policy timestamp strings are stored as received, with no format check.
                opstate.put(KEY_SAEP_EXCEPTION_WHITELIST_POLICY_ID_VERSION_TIMESTAMP, textBuffer.toString());
            } else if (KEY_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP.equalsIgnoreCase(qname)) {
                opstate.put(KEY_SAEP_EXCEPTION_BLACKLIST_POLICY_ID_VERSION_TIMESTAMP, textBuffer.toString());
            }

        } catch (NumberFormatException nfe) {
        	// NumberFormatException extends IllegalArgumentException, so this catch must stay
        	// ahead of the next one; it takes text that is not a byte, such as "abc", " 1" or
        	// "300".
        	System.out.println("Invalid numerical strBuffValue: <Parameter="+qname+",Value="
                               + textBuffer.toString()+">");
            error(new SAXParseException("Invalid numerical strBuffValue: <Parameter="+qname+",Value="
                                        + textBuffer.toString()+">", locator));
        } catch (IllegalArgumentException iae) {
        	// Catches range failures thrown by the setters and by savceTimetoLong; the value is
        	// dropped and parsing continues because error only logs.
        	System.out.println(iae.toString());
        	error(new SAXParseException(iae.toString(), locator));
        }
    }

    @Override
    public void warning(final SAXParseException e) throws SAXException {
        ServerLogger.log(Level.WARNING, this.getClass().getName() + ": Line number=" +
                         locator.getLineNumber()+","+e.toString());
    }

    @Override
    public void error(final SAXParseException e) throws SAXException {
        // Logs and returns without throwing, so a bad field does not stop the parse.
        ServerLogger.log(Level.SEVERE, this.getClass().getName() + ": Line number=" +
                         locator.getLineNumber()+","+e.toString());
    }

    //===== Supporting methods =====

    private long savceTimetoLong (String savcetime) throws IllegalArgumentException {
    	String sDatetime;
    	long lDateTime = 0;
        // The agent's time text is first converted by Util.savce_time and its length checked, then
        // parsed as yyyy-MM-dd HH:mm:ss in GMT into epoch milliseconds.
        sDatetime = Util.savce_time(savcetime);
        if (!Validate.validateDateTimeLength(sDatetime)) {
        	throw new IllegalArgumentException("Invalid date format: " + savcetime);
        }
        
        try {
        	// Because the format is fixed to GMT in the constructor, "1970-01-02 00:00:00" gives
        	// 86400000 regardless of the server's own zone.
        	lDateTime = simpleDtFmt.parse(sDatetime).getTime();
        } catch (ParseException pe) {
        	throw new IllegalArgumentException("Invalid date format: " + savcetime);
        }
        // Dates before the epoch give a negative result and are refused the same way as unparsable
        // ones.
        if (lDateTime<0) {
        	throw new IllegalArgumentException("Invalid date format: " + savcetime);        	
        }
        return lDateTime;
    }

    
    private byte getByte(final String key) throws ValueNotFoundException {
        byte retValue = 0;

        // The cast relies on the setters storing a Byte under every byte key; a missing key
        // becomes ValueNotFoundException instead of a default 0.
        Byte returnedValue = (Byte) opstate.get(key);
        if (returnedValue == null) {
        	throw new ValueNotFoundException();
        } else {
            retValue = returnedValue.byteValue();
        }

        return retValue;
    }

    private long getLong(final String key) throws ValueNotFoundException {
        long retValue = 0;

        // Same lookup as getByte, for the Long stored by setTimeLastHeurThreat.
        Long returnedValue = (Long) opstate.get(key);
        if (returnedValue == null) {
        	throw new ValueNotFoundException();
        } else {
            retValue = returnedValue.longValue();
        }

        return retValue;
    }
}
