/*
 * Parses a TDAD state XML document with SAX and stores up to three values from it in the inherited
 * opstate map, keyed by their element names. parse empties the map and passes the input to the
 * base parser. startElement checks that the first element is TDADSTATE and starts a fresh text
 * buffer for each later element. endElement turns that buffer into the AD protection status,
 * status ID or message. Once parse returns, the getters read the results, and a value stays null
 * when its element was absent.
 */
package com.ralrora.scm.server.statereader.tdad;

import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DataHandler for TDAD state data received from the agent.
 */
public final class DataHandler extends BaseDataHandler {

    /**
     * Element names are matched case-insensitively, and the three value names also serve as the
     * opstate map keys.
     */
    private static final String KEY_ROOT = "TDADSTATE";
    private static final String KEY_TDAD_ADPROTECT_STATUS = "ADProtectOnOff";
    private static final String KEY_TDAD_ADPROTECT_STATUS_ID = "ADProtectStatusId";
    private static final String KEY_TDAD_ADPROTECT_STATUS_MSG = "ADProtectStatusMessage";


    @Override
    public void parse(final String input) throws SAXException, ParserConfigurationException, IOException {
        // Clearing first keeps values from an earlier document out of this result when the same
        // handler parses again.
        opstate.clear();
        super.parse(input);
    }

    @Override
    public void startElement(final String uri, final String local, final String qname,
                             final Attributes attrs) throws SAXException {
        stringValue = null;

        // Only the first element is checked against the root name; after a match, every later
        // element gets a new buffer and is passed to parseMoniker.
        if (!isInitSuccess) {
            if (KEY_ROOT.equalsIgnoreCase(qname)) {
                isInitSuccess = true;
                return;
            } else {
                fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
            }
        }

        stringValue = new StringBuilder();

        parseMoniker(uri, qname, attrs);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (!isInitSuccess) {
            return;
        }
        // Each branch reads the text buffered for one element. The two status elements must hold
        // an integer, because Integer.valueOf throws NumberFormatException otherwise: "1" becomes
        // 1, while "on" fails.
        if (KEY_TDAD_ADPROTECT_STATUS.equalsIgnoreCase(qName)) {
            final Integer status = Integer.valueOf(stringValue.toString());
            setADProtectStatus(status);
            return;
        }
        if (KEY_TDAD_ADPROTECT_STATUS_ID.equalsIgnoreCase(qName)) {
            final Integer statusId = Integer.valueOf(stringValue.toString());
            setADProtectStatusId(statusId);
            return;
        }
        if (KEY_TDAD_ADPROTECT_STATUS_MSG.equalsIgnoreCase(qName)) {
            setADProtectStatusMessage(stringValue.toString());
        }

    }

    @Override
    public void warning(final SAXParseException ex) throws SAXException {
        ServerLogger.log(Level.WARNING, getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + ex.toString());
    }

    @Override
    public void error(final SAXParseException ex) throws SAXException {
        ServerLogger.log(Level.SEVERE, getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + ex.toString());
    }

    public Integer getADProtectStatus() {
        return (Integer) opstate.get(KEY_TDAD_ADPROTECT_STATUS);
    }

    public void setADProtectStatus(final Integer value) {
        opstate.put(KEY_TDAD_ADPROTECT_STATUS, value);
    }

    public Integer getADProtectStatusId() {
        return (Integer) opstate.get(KEY_TDAD_ADPROTECT_STATUS_ID);
    }

    public void setADProtectStatusId(final Integer value) {
        opstate.put(KEY_TDAD_ADPROTECT_STATUS_ID, value);
    }

    public String getADProtectStatusMessage() {
        return (String) opstate.get(KEY_TDAD_ADPROTECT_STATUS_MSG);
    }

    public void setADProtectStatusMessage(final String value) {
        opstate.put(KEY_TDAD_ADPROTECT_STATUS_MSG, value);
    }
}
