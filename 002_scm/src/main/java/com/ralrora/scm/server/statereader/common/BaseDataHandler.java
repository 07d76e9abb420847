package com.ralrora.scm.server.statereader.common;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.util.ServerLogger;

/**
 * Base of the SAX handlers that read the operational state data of one technology that an agent
 * reports. It parses the data (with external entities and doctypes refused), keeps the text of
 * the current element, the values read ("opstate") and the content monikers met on the way
 * (&lt;Moniker Id Version Seq Owner/&gt; elements).
 */
public abstract class BaseDataHandler extends DefaultHandler
{
    private static final String KEY_MONIKER = "Moniker";
    private static final String ATTR_MONIKER_ID = "Id";
    private static final String ATTR_MONIKER_VERSION = "Version";
    private static final String ATTR_MONIKER_SEQ = "Seq";
    private static final String ATTR_MONIKER_OWNER = "Owner";

    /** Where the parser is, for messages. */
    protected Locator locator;

    /** Whether the root element has been accepted. */
    protected boolean isInitSuccess;

    /** Text of the current element, or null. */
    protected StringBuilder stringValue;

    /** The values read, by tag name. */
    protected final Map<String, Object> opstate = new HashMap<String, Object>();

    private final List<MonikerOpState> monikerList = new ArrayList<MonikerOpState>();

    /** The SAX reader set up for this handler, or null when none could be made (logged). */
    protected XMLReader reader;

    /** The agent whose state is being read, for messages. */
    protected String agentId;

    /**
     * A reader that can't be made is only logged here; parse tries again and then throws.
     */
    protected BaseDataHandler()
    {
        try
        {
            reader = newReader();
        }
        catch (Exception e)
        {
            ServerLogger.log(Level.SEVERE, getClass().getName() + ": SAX parser could not be instantiated, " + e);
        }
    }

    private XMLReader newReader() throws SAXException, ParserConfigurationException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // External general entities are refused and any DOCTYPE is rejected. A parser that does
        // not know a feature makes setFeature throw, and then no reader is made.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        // The handler itself takes the content and error events, and its fields hold the state of
        // the running parse. One instance must not parse on two threads at once.
        xmlReader.setContentHandler(this);
        xmlReader.setErrorHandler(this);
        xmlReader.setFeature("http://xml.org/sax/features/validation", false);
        return xmlReader;
    }

    public void setAgentId(String agentId)
    {
        this.agentId = agentId;
    }

    /**
     * Parses state data; what an earlier parse read is dropped first.
     *
     * @param input the XML text.
     */
    public void parse(String input) throws SAXException, ParserConfigurationException, IOException
    {
        // All state of an earlier parse is reset first. The subclass hook runs last, after the
        // base state.
        locator = null;
        isInitSuccess = false;
        stringValue = null;
        monikerList.clear();
        clear();

        // Here a failure to make the reader reaches the caller instead of being logged.
        if (reader == null)
        {
            reader = newReader();
        }
        reader.parse(new InputSource(new StringReader(input)));
    }

    /**
     * Drops the values a subclass keeps of its own; called before each parse.
     */
    protected void clear()
    {
    }

    /**
     * @return the content monikers of the last parse.
     */
    public List<MonikerOpState> getMonikerList()
    {
        // This is the live list, and the next parse clears it; a caller that keeps it past that
        // must copy it.
        return monikerList;
    }

    /**
     * Records a content moniker.
     */
    protected void addMoniker(String id, String version, int sequence, String owner)
    {
        monikerList.add(new MonikerOpState(id, version, sequence, owner));
    }

    /**
     * Records the moniker if the element is one.
     */
    protected void parseMoniker(String uri, String qName, Attributes attributes)
    {
        // The element name is matched on qName, ignoring case; the namespace is not looked at.
        if (!KEY_MONIKER.equalsIgnoreCase(qName) || attributes == null)
            return;
        int sequence = 0;
        String seq = attributes.getValue(ATTR_MONIKER_SEQ);
        // A missing, blank or unparsable Seq gives 0; " 7 " gives 7.
        if (seq != null && seq.trim().length() > 0)
        {
            try
            {
                sequence = Integer.parseInt(seq.trim());
            }
            catch (NumberFormatException e)
            {
                ServerLogger.debugThreadWarning(getClass().getName() + ": invalid moniker sequence \"" + seq + "\", 0 is used.");
            }
        }
        // A missing Id, Version or Owner is passed on as null.
        addMoniker(attributes.getValue(ATTR_MONIKER_ID), attributes.getValue(ATTR_MONIKER_VERSION), sequence,
            attributes.getValue(ATTR_MONIKER_OWNER));
    }

    /**
     * @return the number, or 0 (logged) if the text is none.
     */
    protected long parseLongAndLogException(String value)
    {
        try
        {
            // " 42 " gives 42; "4.2" or "abc" gives 0 with a warning.
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            ServerLogger.debugThreadWarning(getClass().getName() + ": invalid number \"" + value + "\", 0 is used.");
            return 0L;
        }
    }

    @Override
    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Text is dropped until the root is accepted and while no element has started a buffer.
        // The parser may deliver one element's text in several chunks, hence the append.
        if (!isInitSuccess || stringValue == null)
            return;
        stringValue.append(ch, start, length);
    }

    private String lineInfo()
    {
        // The locator is null before a parse begins or if the parser gives none.
        return locator == null ? "" : ": Line number=" + locator.getLineNumber();
    }

    @Override
    public void warning(SAXParseException e) throws SAXException
    {
        ServerLogger.log(Level.WARNING, getClass().getName() + lineInfo() + "," + e.toString());
    }

    @Override
    public void error(SAXParseException e) throws SAXException
    {
        // Recoverable errors are only logged, and the parse goes on.
        ServerLogger.log(Level.SEVERE, getClass().getName() + lineInfo() + "," + e.toString());
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
        ServerLogger.log(Level.SEVERE, getClass().getName() + lineInfo() + "," + e.toString());
        // Rethrowing stops the parse and hands the exception to the caller of parse.
        throw e;
    }
}
