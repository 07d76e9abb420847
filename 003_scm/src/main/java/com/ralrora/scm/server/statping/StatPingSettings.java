/*
 * Parses the converted settings file into a StatReporter bean graph and tags it with the LU
 * sequence number it came from. newInstance reads the file through munge, which turns each line of
 * comma-separated numbers back into characters. digestMungedXml then feeds that text to a Digester
 * whose rules build ErrorCount, Defaults, Server and Rule beans under one StatReporter root, and
 * the constructor takes those four parts into the new instance. A parsing failure yields null
 * rather than an exception, and loadSetting then keeps its previous settings.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.server.statping.beans.Defaults;
import com.ralrora.scm.server.statping.beans.ErrorCount;
import com.ralrora.scm.server.statping.beans.Rule;
import com.ralrora.scm.server.statping.beans.Server;
import com.ralrora.scm.server.statping.beans.StatReporter;
import com.ralrora.scm.server.statping.util.PingLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.tomcat.util.digester.Digester;
import org.xml.sax.SAXException;

public class StatPingSettings extends StatReporter
{
    @SuppressWarnings("unused")
    private static final long lDefaultProbability = 1;

    /**
     * Set by newInstance from the LU sequence, or 0 for bootstrap settings; loadSetting compares
     * it to decide whether content is new.
     */
    private long lSequenceNumber = 0;

    /**
     * Takes the four parts through the parsed reporter's getters; the parsed reporter itself is
     * not kept.
     */
    private StatPingSettings(StatReporter reporter) {
        super();
        setServers(reporter.getServers());
        setRules(reporter.getRules());
        setErrorCount(reporter.getErrorCount());
        setDefaults(reporter.getDefaults());
    }
        
    /**
     * Any exception from reading, decoding or parsing is logged with its message and turned into a
     * null return, so callers must check for null.
     */
    public static StatPingSettings newInstance(File fSettings, long seqNumber)
    {
        try
        {
            StatPingSettings instance = new StatPingSettings(digestMungedXml(fSettings));
            instance.setSequenceNumber(seqNumber);
            return instance;
        }
        catch (Exception e)
        {
            PingLogger.logWarnMessage("Error digesting input xml: " + e.getMessage());              
        }

        return null;
    }

    // The contents of the Submission.dat file is munged via XOR'ing each byte with
    // iMungeIt -- the sequence of values from 0x46494745 >>1 downto 0x00000046

    private static String munge (File fInput) throws IOException
    {
        // Restored as the key whenever the shifted value drops below 0x46.
        int iMungeSeed = 0x46494745;
        FileInputStream fis = new FileInputStream(fInput);
        // Reads the file as UTF-16 text, in which each line holds decimal numbers separated by a
        // comma and a space, one number per output character.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-16"));

        StringWriter  writer  = new StringWriter ();
        String line = reader.readLine();
        while (line != null) 
        {
            // reset the mungeiiness for each line
            int iMungeIt = 0x46494745;
            String[] sArray = line.split(", ");
            char[] cArray = new char[sArray.length];
        
            for (int i = 0; i < sArray.length; i++) 
            {
                String s = sArray[i];
    
                if (null != s)
                {
                    // Each number is cut to its low 8 bits, and only the low byte of the key is
                    // XORed in. For the first number on a line that byte is 0x45, and for the
                    // second it is 0xA2, from 0x2324A3A2.
                    byte c = (byte)Integer.parseInt(s.trim());
    
                    c = (byte)(c ^ (byte)iMungeIt);
    
                    cArray[i] = (char)c;
    
                    // The key survives 24 shifts, ending at 0x46, and drops to 0x23 after the
                    // 25th, so the key bytes repeat every 25 characters within a line.
                    iMungeIt = (iMungeIt >> 1);
                        
                    // if we carried through all the bits - start over
                    if (iMungeIt < 0x46)
                    {
                        iMungeIt = iMungeSeed ;
                    }
                }
            }

            // Lines are rejoined with a newline whatever line ending the file used.
            writer.write(String.valueOf(cArray));
            writer.write('\n');

            line = reader.readLine();
        }

        reader.close();
      
        return writer.toString();
    }
    
    /**
     * Registers the bean rules, decodes the file and returns the StatReporter root built from the
     * decoded XML.
     */
    protected static StatReporter digestMungedXml(File fSettings) throws IOException, SAXException 
    {
        // load rules
        Digester digester = new Digester();
        
        // With validation off, the XML is not checked against a DTD or schema.
        digester.setValidating(false);
        digester.setUseContextClassLoader(true);

        // no external entities in the settings xml
        try
        {
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
            // A parser that rejects these features ends up as a SAXException, which newInstance
            // turns into null.
            throw new SAXException(e);
        }
        
        digester.addObjectCreate("StatReporter",StatReporter.class);
        
        // addObjectCreate pushes a new bean when the element opens. addSetProperties copies the
        // element's attributes onto bean properties of the same name. addSetNext passes the
        // finished bean to the parent's named method, here setErrorCount on the StatReporter.
        digester.addObjectCreate("StatReporter/ErrorCount",ErrorCount.class);
        digester.addSetProperties("StatReporter/ErrorCount");
        digester.addSetNext("StatReporter/ErrorCount","setErrorCount",ErrorCount.class.getCanonicalName());
        
        
        digester.addObjectCreate("StatReporter/Defaults",Defaults.class);
        digester.addSetProperties("StatReporter/Defaults");
        digester.addSetNext("StatReporter/Defaults","setDefaults",Defaults.class.getCanonicalName());

        
        // Server and Rule elements may repeat; each one is added through addServer or addRule
        // rather than replacing a single value.
        digester.addObjectCreate("StatReporter/Servers/Server",Server.class);
        digester.addSetProperties("StatReporter/Servers/Server");
        digester.addSetNext("StatReporter/Servers/Server","addServer",Server.class.getCanonicalName());
        
        digester.addObjectCreate("StatReporter/Rules/Rule",Rule.class);
        digester.addSetProperties("StatReporter/Rules/Rule");
        digester.addSetNext("StatReporter/Rules/Rule","addRule",Rule.class.getCanonicalName());
        
        String sDecodedXml = munge(fSettings);

        // The whole decoded settings text is logged only in debug mode.
        if (StatPingManager.isDebugOn())
        {
            PingLogger.logFineMessage(sDecodedXml);        
        }

        // The decoded text is re-encoded as UTF-8 for the parser, and parse returns the root
        // object created by the first rule.
        return ((StatReporter)digester.parse(new ByteArrayInputStream(sDecodedXml.getBytes(StandardCharsets.UTF_8))));        
    }

    // Servers keyed "0", "1", ... in order, up to the first missing key
    public final LinkedList<Server> getOrderedServers()
    {
        // For keys 0, 1 and 3 the list holds servers 0 and 1 only; an empty map or a missing key 0
        // gives an empty list.
        LinkedList<Server> list = new LinkedList<Server>();
        HashMap<String, Server> servers = getServers();
        for(int i=0; servers.containsKey("" + i); i++)
        {
            list.add(servers.get(""+i));
        }
        return list;
    }

    public long getSequenceNumber() {
        return lSequenceNumber;
    }

    public void setSequenceNumber(long lSequenceNumber) {
        this.lSequenceNumber = lSequenceNumber;
    }

    public long getlDefaultProbability() {
        return 1;
    }
    
}
