package com.ralrora.scm.server.statereader.sva;

import com.ralrora.scm.server.logreader.av.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the operational state that a virtual appliance (SVA) reports: its version, reboot time,
 * heartbeat, features and the hardware and network description of its host. Each value is the
 * text of the element of that name (lists: every element of that name), null when absent. The
 * element names follow the values' names, as the other state readers name theirs (a guess: no
 * sample of the report is at hand). IP addresses are stored as numbers (A.B.C.D gives
 * A*2^24 + B*2^16 + C*2^8 + D), as the log readers store them.
 */
public class DataHandler
{
    /**
     * One builder serves every parse; a DocumentBuilder is not thread-safe, so a DataHandler must
     * be used by one thread at a time.
     */
    private final DocumentBuilder parser;

    /**
     * Null until the first successful parse; until then every getter returns null or an empty
     * list. A failed parse leaves the previous document in place.
     */
    private Document document;

    public DataHandler()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // incoming data must not pull in external entities or DTDs
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // With DOCTYPE declarations disallowed, any input that carries one fails in parse with
            // a SAXException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException("XML parser could not be instantiated", e);
        }
    }

    public void parse(String input) throws SAXException, IOException
    {
        document = parser.parse(new InputSource(new StringReader(input)));
    }

    public String getVersion() { return text("Version"); }

    public Long getLastRebootTime() { return toLong(text("LastRebootTime")); }

    public Integer getHeartBeatInterval() { return toInteger(text("HeartBeatInterval")); }

    public List<String> getFeatureIds() { return texts("FeatureId"); }

    public String getHardwareKey() { return text("HardwareKey"); }

    public List<Long> getGateway() { return addresses("Gateway"); }

    public List<Long> getSubNetMask() { return addresses("SubnetMask"); }

    public List<String> getMac() { return texts("MAC"); }

    public List<Long> getIp() { return addresses("IP"); }

    public List<Long> getWins() { return addresses("WINS"); }

    public List<Long> getDNSs() { return addresses("DNS"); }

    public Long getDHCPAddress() { return address(text("DHCPServer")); }

    public String getOSServicePack() { return text("OSServicePack"); }

    public String getOSDesc() { return text("OSDesc"); }

    public Integer getTmpDevice() { return toInteger(text("TPMDevice")); }

    public String getBiosVersion() { return text("BiosVersion"); }

    public String getBiosSerialNumber() { return text("BiosSerialNumber"); }

    public Long getMemorySize() { return toLong(text("MemorySize")); }

    public Integer getProcessorNumber() { return toInteger(text("ProcessorNumber")); }

    public Integer getProcessorClock() { return toInteger(text("ProcessorClock")); }

    public String getProcessorType() { return text("ProcessorType"); }

    public String getHostDesc() { return text("HostDesc"); }

    public String getHostName() { return text("HostName"); }

    public String getHostDomain() { return text("HostDomain"); }

    /**
     * Matches elements of that name anywhere in the document, case-sensitively, in document order.
     * Values are trimmed, and blank ones are skipped, so the list holds no empty strings.
     */
    private List<String> texts(String tag)
    {
        List<String> values = new ArrayList<String>();
        if (document == null)
        {
            return values;
        }
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++)
        {
            String value = nodes.item(i).getTextContent();
            if (value != null && value.trim().length() > 0)
            {
                values.add(value.trim());
            }
        }
        return values;
    }

    private String text(String tag)
    {
        List<String> values = texts(tag);
        // The first non-blank element wins; later elements of the same name are ignored.
        return values.isEmpty() ? null : values.get(0);
    }

    private List<Long> addresses(String tag)
    {
        List<Long> values = new ArrayList<Long>();
        for (String text : texts(tag))
        {
            // Never null here, because texts drops blank values.
            values.add(address(text));
        }
        return values;
    }

    /** A dotted address or a number; an unreadable one throws IllegalArgumentException. */
    private static Long address(String text)
    {
        if (text == null)
        {
            return null;
        }
        if (text.indexOf('.') < 0)
        {
            return Long.valueOf(text);
        }
        try
        {
            return Util.getIPAddressAsLong(text);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Invalid address: " + text);
        }
    }

    private static Long toLong(String text)
    {
        // Text such as "12s" throws NumberFormatException; toInteger also throws for values above
        // 2147483647.
        return text == null ? null : Long.valueOf(text);
    }

    private static Integer toInteger(String text)
    {
        return text == null ? null : Integer.valueOf(text);
    }
}
