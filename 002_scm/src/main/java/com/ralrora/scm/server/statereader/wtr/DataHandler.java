/*
 * Parses a WTR state XML document with SAX, taking three values from attributes of the root
 * element NTR rather than from element text. parse empties the inherited opstate map first.
 * startElement stores the NTRStatus, LPSStatus and NTRMessage attributes from the first element
 * and passes every later element to parseMoniker. After parsing, the getters read the stored
 * strings.
 */
package com.ralrora.scm.server.statereader.wtr;

import com.ralrora.scm.server.statereader.common.BaseDataHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DataHandler for WTR data received from the agent.
 */
public final class DataHandler extends BaseDataHandler {

    private static final String KEY_ROOT = "NTR";
    /**
     * These attribute names are used both to read the root tag and as opstate keys.
     */
    private static final String ATTR_NTR_STATUS = "NTRStatus";
    private static final String ATTR_LPS_STATUS = "LPSStatus";
    private static final String ATTR_NTR_MESSAGE = "NTRMessage";

    @Override
    public void parse(final String input) throws SAXException, ParserConfigurationException, IOException {
        // Clearing first drops values left from an earlier document when the same handler parses
        // again.
        opstate.clear();
        super.parse(input);
    }

    @Override
    public void startElement(final String uri, final String local, final String qname,
                             final Attributes attrs) throws SAXException {
        // Any first element other than NTR, compared case-insensitively, is reported through
        // fatalError.
        if (!isInitSuccess) {
            if (KEY_ROOT.equalsIgnoreCase(qname)) {
                // Attributes.getValue gives null for a missing attribute, so an absent attribute
                // is stored as null and its getter returns null.
                setWtrStatus(attrs.getValue(ATTR_NTR_STATUS));
                setLpsStatus(attrs.getValue(ATTR_LPS_STATUS));
                setNtrMessage(attrs.getValue(ATTR_NTR_MESSAGE));
                isInitSuccess = true;
                return;
            }
            else
                fatalError(new SAXParseException("XML root tag is unrecognized.", locator));
        }

        parseMoniker(uri, qname, attrs);
    }

    @Override
    public void warning(final SAXParseException ex) throws SAXException {
        ServerLogger.log(Level.WARNING, getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + ex.toString());
    }

    @Override
    public void error(final SAXParseException ex) throws SAXException {
        ServerLogger.log(Level.SEVERE, getClass().getName() + ": Line number=" + locator.getLineNumber() + "," + ex.toString());
    }

    public String getWtrStatus() {
        return (String) opstate.get(ATTR_NTR_STATUS);
    }

    public void setWtrStatus(final String value) {
        opstate.put(ATTR_NTR_STATUS, value);
    }

    public String getLpsStatus() {
        return (String) opstate.get(ATTR_LPS_STATUS);
    }

    public void setLpsStatus(final String value) {
        opstate.put(ATTR_LPS_STATUS, value);
    }

    public void setNtrMessage(final String value) {
        opstate.put(ATTR_NTR_MESSAGE, value);
    }

    public String getNtrMessage() {
        return (String) opstate.get(ATTR_NTR_MESSAGE);
    }
}
