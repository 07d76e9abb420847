/*
 * Reads the Apache bandwidth config file into an ApacheBwTO. getApacheBwConfig opens the file and
 * hands it to readConfFile. That method loads every non-comment line and stops early unless the
 * mod_bw LoadModule line is present. It then uses readByStartAndEndTag to cut out three sections:
 * dax files and zip files under the content directory, and the client packages directory.
 * readSectionContent parses each section into its own SectionConfig. A missing file gives null,
 * while read errors or an absent module line give a TO holding whatever was filled before.
 */
package com.ralrora.scm.server.statping.dao;

import com.ralrora.scm.server.statping.beans.ApacheBwTO;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.ApacheServerConfig;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FileDataDAOImpl implements FileDataDAO
{
    public static final String APACHE_CONF_COMMENT = "#";

    public static final String BANDWIDTH_MODULE = "BandWidthModule";
    public static final String MAX_CONNECTION = "MaxConnection";
    public static final String BANDWIDTH = "BandWidth";
    public static final String ALL = "all";
    public static final String ON = "ON";

    @Override
    public ApacheBwTO getApacheBwConfig()
    {
        File fConf = new File(ApacheServerConfig.SERVER_BW_CONF);
        BufferedReader reader = null;
        // A missing file returns null, whereas a file that fails while reading still returns the
        // new TO. So null here means only that there is no file.
        if (!fConf.exists())
        {
            PingLogger.logWarnMessage("Apache BW config file not found: " + fConf.getAbsolutePath());
            return null;
        }

        ApacheBwTO bwTO = new ApacheBwTO();
        try
        {
            // UTF-8 is set explicitly, so parsing does not depend on the platform default charset.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fConf), StandardCharsets.UTF_8));
            readConfFile(reader, bwTO);
        }
        catch (FileNotFoundException e)
        {
            PingLogger.logException(e);
        }
        catch (IOException e)
        {
            PingLogger.logException(e);
        }
        finally
        {
            // Runs after either exception as well, so the reader is closed on every path past this
            // point.
            IOUtilities.closeReader(reader);
        }

        return bwTO;
    }

    private void readConfFile(BufferedReader reader, ApacheBwTO apacheTO) throws IOException
    {
        final String LOAD_BW_MODULE = "LoadModule bw_module modules/mod_bw.so";
        final String INETPUB_CONTENT_START = "<Directory \"../InetPub/content\">";
        final String FILES_DAX_START = "<Files \"*.dax\">";
        final String FILES_DAX_END = "</Files>";

        final String FILES_ZIP_START = "<Files \"*.zip\">";
        final String FILES_ZIP_END = "</Files>";

        final String INETPUB_CLIENT_PACKAGES_START = "<Directory \"../InetPub/ClientPackages\">";
        final String INETPUB_CLIENT_PACKAGES_END = "</Directory>";

        // Every line is kept in memory because each of the three section searches starts again
        // from the top of the file.
        ArrayList<String> lines = new ArrayList<>();
        String s = null;
        boolean isBwEnabled = false;
        while ((s = readNoneCommentLine(reader, APACHE_CONF_COMMENT)) != null)
        {
            lines.add(s);
            // The match covers the whole trimmed line and ignores case. Extra spaces inside the
            // line, or a trailing comment, prevent the match.
            if (LOAD_BW_MODULE.equalsIgnoreCase(s))
            {
                isBwEnabled = true;
            }
        }
        // Without the module line the TO keeps its default sections, and every bandwidth directive
        // in the file is ignored.
        if (!isBwEnabled)
        {
            return;
        }

        PingLogger.logFinestMessage("Searching for dax");
        ArrayList<String> contentDeltaStartTags = new ArrayList<>();
        contentDeltaStartTags.add(INETPUB_CONTENT_START);
        contentDeltaStartTags.add(FILES_DAX_START);
        // This is a nested search: find the content Directory line, then the first dax Files line
        // after it. Lines are then taken up to the next closing Files tag.
        ArrayList<String> content = readByStartAndEndTag(lines, contentDeltaStartTags, FILES_DAX_END);
        readSectionContent(content, apacheTO.getDeltaContent());

        PingLogger.logFinestMessage("Searching for zip");
        ArrayList<String> contentFullStartTags = new ArrayList<>();
        contentFullStartTags.add(INETPUB_CONTENT_START);
        contentFullStartTags.add(FILES_ZIP_START);
        content = readByStartAndEndTag(lines, contentFullStartTags, FILES_ZIP_END);
        // A missing section gives null content, which readSectionContent logs before leaving that
        // SectionConfig unchanged.
        readSectionContent(content, apacheTO.getFullContent());

        PingLogger.logFinestMessage("Searching for package");
        ArrayList<String> packagesStartTags = new ArrayList<>();
        packagesStartTags.add(INETPUB_CLIENT_PACKAGES_START);
        // With a single start tag, this section runs from the client packages Directory line to
        // the next closing Directory line.
        content = readByStartAndEndTag(lines, packagesStartTags, INETPUB_CLIENT_PACKAGES_END);
        readSectionContent(content, apacheTO.getClientPackage());
    }

    /**
     * Applies directive lines to sectionConfig, choosing the rule by token count after splitting
     * on single spaces. Two tokens match "BandWidthModule On"; three tokens match "MaxConnection
     * all N" or "BandWidth all N". Example: "BandWidth all 1024" sets maxBandwidth to 1024.
     */
    private void readSectionContent(ArrayList<String> lines, ApacheBwTO.SectionConfig sectionConfig)
    {
        if (null == lines)
        {
            PingLogger.logWarnMessage("No conent to parse");
            return;
        }
        for (String line : lines)
        {
            // Splitting on one space means a tab or a double space changes the token count, and
            // such a line matches no rule and is skipped.
            String[] nodes = line.split(" ");
            if (2 == nodes.length)
            {
                if (nodes[0].equalsIgnoreCase(BANDWIDTH_MODULE))
                {
                    // Only ON sets enabled. An Off line leaves enabled at whatever value it
                    // already had.
                    if (nodes[1].equalsIgnoreCase(ON))
                    {
                        sectionConfig.enabled = true;
                    }
                }
            }
            else if (3 == nodes.length)
            {
                if (nodes[0].equalsIgnoreCase(MAX_CONNECTION))
                {
                    // Only the "all" scope is read. A limit given for any other scope is ignored.
                    if (nodes[1].equalsIgnoreCase(ALL))
                    {
                        try
                        {
                            sectionConfig.maxConnection = Integer.parseInt(nodes[2]);
                        }
                        catch (NumberFormatException e)
                        {
                            PingLogger.logWarnMessage("Cannot parse max connection, value=" + nodes[2]);
                        }
                    }
                }
                else if (nodes[0].equalsIgnoreCase(BANDWIDTH))
                {
                    if (nodes[1].equalsIgnoreCase(ALL))
                    {
                        try
                        {
                            sectionConfig.maxBandwidth = Integer.parseInt(nodes[2]);
                        }
                        catch (NumberFormatException e)
                        {
                            PingLogger.logWarnMessage("Cannot parse max bandwidth, value=" + nodes[2]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the next trimmed line that is non-empty and does not begin with the comment mark, or
     * null at end of stream. A directive followed by a trailing comment is returned whole.
     */
    private String readNoneCommentLine(BufferedReader reader, String comment) throws IOException
    {
        String s;
        while ((s = reader.readLine()) != null)
        {
            s = s.trim();
            if (!s.startsWith(comment) && s.length() > 0)
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Walks one shared index through lines. Each start tag is searched from just after where the
     * previous tag matched, using a case-insensitive prefix test. Lines are then collected until
     * one begins with endTag, and that test is case-sensitive. Returns null for empty tags or when
     * nothing was collected.
     */
    private ArrayList<String> readByStartAndEndTag(ArrayList<String> lines, ArrayList<String> startTags, String endTag)
    {
        if ((null == startTags) || (0 == startTags.size()) || StringUtilities.isEmpty(endTag))
        {
            PingLogger.logWarnMessage("Empty tags detected, file will not be parsed");
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        int index = 0;
        for (String startTag : startTags)
        {
            String s = startTag.toUpperCase();
            while (index < lines.size())
            {
                // The index advances past the matching line, so the next search, or the
                // collection, starts on the line after the tag.
                String line = lines.get(index++);
                if (line.toUpperCase().startsWith(s))
                {
                    break;
                }
            }
            if (index == lines.size())
            {
                PingLogger.logWarnMessage("Error finding start tag: " + startTag);
            }
        }
        while (index < lines.size())
        {
            // The first line starting with endTag ends the section, even if it closes an inner
            // block. The end tag itself is not added to the result.
            String line = lines.get(index++);
            // TODO: should we use case sensitive match?
            if (line.startsWith(endTag))
            {
                break;
            }
            result.add(line);
        }

        if (0 == result.size())
        {
            PingLogger.logWarnMessage("No content found");
            return null;
        }

        return result;
    }
}
