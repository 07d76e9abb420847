/*
 * Builds a single-file MHTML (RFC 2557 multipart/related) report in the temp directory from an
 * HTML page, which is either fetched through a ScheduledReportingHelper or passed in as a string.
 * Both generateReport overloads set the helper and the file name in instance fields, then call
 * writeReport. writeReport streams the page line by line, hides button elements, and rewrites
 * image and stylesheet references to cid: links while collecting the referenced names in two sets.
 * After the HTML part it appends the cached stylesheet, then each collected image as a base64
 * part, read from the classpath or downloaded from the reporting server's temp folder. Calls on
 * one instance must not overlap, because they share those fields.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;

import sun.misc.BASE64Encoder;

/**
 * Utility class for handling report outputting to a file.
 */
public final class ReportWriter
{
    /**
     * Classpath location of the stylesheet; loadStyleSheet reads it once per instance, and every
     * report embeds that copy.
     */
    private static final String STYLESHEET = "com/ralrora/scm/server/task/resources/styles.css";

    /**
     * Only a prefix; the constructor appends a fresh GUID to make the per-instance boundary.
     */
    private static final String BOUNDARY = "boundary-";
    private static final String EXT_PNG = ".png";
    private static final String EXT_JPG = ".jpg";
    private static final String EXT_GIF = ".gif";
    private static final String EXT_CSS = ".css";
    private static final String BUTTON_ALLOY = "alloybutton";
    private static final String STYLE_NONE = " style=\"display:none\"";
    /**
     * Platform separator, used to end every MIME header line and to bracket boundaries, matching
     * what BufferedWriter.newLine writes.
     */
    private static final String LINE_TERM = System.getProperty("line.separator");

    /**
     * Fixed once in the constructor; every report written by this instance uses the same boundary
     * string.
     */
    private String m_boundary = null;
    /**
     * Opens each MIME part: line break, "--", boundary, line break.
     */
    private String m_boundary_start = null;
    /**
     * Closes the whole message; it differs from the start marker by the trailing "--".
     */
    private String m_boundary_end = null;
    private String m_stylesheet = null;
    /**
     * Replaced on each generateReport call and read later by getGeneratedImage, so image downloads
     * go through the same helper that produced the page.
     */
    private ScheduledReportingHelper m_srh = null;
    /**
     * Set by generateReport just before writeReport reads it.
     */
    private String m_reportFileName = null;

    /**
     * When the property is "1", a partly written file is kept after a failure instead of being
     * deleted.
     */
    private String m_cfg_troubleshoot = "0";

    private GUIDGenerator m_guidGen = new GUIDGenerator();

    /**
     * Switched to GMT in the constructor; getFileHeader appends a literal " GMT" to its output.
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReportWriter()
        throws IOException
    {
        // Runs first, so an IOException while reading the stylesheet makes construction fail.
        loadStyleSheet();
        m_boundary = BOUNDARY + m_guidGen.getGUIDString();
        m_boundary_start = new StringBuffer(LINE_TERM).append("--").append(m_boundary).append(LINE_TERM).toString();
        m_boundary_end = new StringBuffer(LINE_TERM).append("--").append(m_boundary).append("--").append(LINE_TERM).toString();
        m_cfg_troubleshoot = ScmProperties.get("scm.sr.troubleshoot", "0");

        m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Rejects a null helper or link. A null reportName only drops the name prefix and its
     * underscore. For example, reportName "Sales/Q1" gives "Sales/Q1_", then the Date.toString
     * stamp, "_", a GUID and ".mht". nameToFileName then turns the slash and the time's colons
     * into underscores. The page is fetched with srh.doRequest(link, form) and streamed to
     * writeReport, which returns the written temp file.
     */
    public File generateReport(ScheduledReportingHelper srh, URL link, Properties form, String reportName)
        throws MalformedURLException, IllegalArgumentException, IOException
    {
        if (srh == null || link == null)
        {
            throw new IllegalArgumentException("ReportWriter:  session connection or report link is null");
        }

        m_srh = srh;
        Date thisMoment = new Date();

        StringBuffer sb = new StringBuffer();
        if (reportName != null)
        {
            sb.append(reportName);
            sb.append("_");
        }
        sb.append(thisMoment.toString());
        sb.append("_").append(m_guidGen.getGUIDString());
        sb.append(".mht");
        m_reportFileName = nameToFileName(sb.toString());

        return writeReport(m_srh.doRequest(link, form));
    }

    /**
     * The HTML is encoded as UTF-8 to match the UTF-8 reader in writeReport. A helper with a null
     * connection is still created so getGeneratedImage has an m_srh to download through. The file
     * name has no report-name prefix.
     */
    public File generateReport(String pageSource)
        throws IllegalArgumentException, IOException
    {
        if (pageSource == null)
        {
            throw new IllegalArgumentException("ReportWriter:  input html is null");
        }

        m_srh = new ScheduledReportingHelper(null);
        Date thisMoment = new Date();

        StringBuffer sb = new StringBuffer();
        sb.append(thisMoment.toString());
        sb.append("_").append(m_guidGen.getGUIDString());
        sb.append(".mht");
        m_reportFileName = nameToFileName(sb.toString());

        return writeReport(new ByteArrayInputStream(pageSource.getBytes("UTF-8")));
    }

    /**
     * Rejects a null or empty name. Otherwise it fetches, for example, "chart1.png" from the
     * reporting URL plus "/temp/chart1.png" through m_srh, so a generateReport call must have set
     * m_srh first.
     */
    private InputStream getGeneratedImage(String imgName)
        throws MalformedURLException, IOException
    {
        if (imgName == null || imgName.length() == 0)
        {
            throw new IOException("Image name is null or blank");
        }
        ServerLogger.debugThreadFine("Downloading: " + imgName);
        String imgURL = ScmProperties.getReportingURL() + "/temp/" + imgName;
        URL imgSrc = new URL(imgURL);

        return m_srh.doGetRequest(imgSrc, null);
    }

    /**
     * Writes mht (RFC 2557) formatted when input resource is encountered, CIDs
     * are written out.
     * 
     * @param inStream
     * @return the written temp file
     * @throws IOException
     */
    private File writeReport(InputStream inStream)
        throws IOException
    {
        // Takes ownership of inStream: the finally block closes it whether writing succeeds or
        // fails.
        BufferedWriter bw = null;
        File targetFile = null;
        try
        {
            // The name combines a Date.toString() stamp with a GUID, so each report writes its own
            // file.
            targetFile = new File(System.getProperty("java.io.tmpdir") + File.separator + m_reportFileName);
            ServerLogger.debugThreadFine("Report file: " + targetFile.toString());

            // The writer is UTF-8, matching the charset that getFileHeader declares for the HTML
            // part.
            FileOutputStream fos = new FileOutputStream(targetFile);
            bw = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

            // Write mht header.
            bw.write(getFileHeader());
            // The header already ends with a line break, so this newLine adds the blank line that
            // separates the part headers from the HTML body.
            bw.newLine();

            // Cache to keep track of image references.
            HashSet genImgs = new HashSet();
            // generatedImgs is passed as replaceRef's genImgs parameter and collects temp-folder
            // downloads; genImgs is passed as resources and collects classpath names. Being sets,
            // they drop duplicates, so each image part is written once.
            HashSet generatedImgs = new HashSet();
            BufferedReader br = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));

            // Read input stream and write out line to temp file, replacing
            // img,location, etc tags.
            String line = null;
            while ((line = br.readLine()) != null)
            {
                // Trimming removes indentation only; the tag text itself is kept for the rewrites
                // below.
                line = line.trim();
                // check button
                if (line.indexOf(BUTTON_ALLOY) != -1)
                {
                    line = hideButtons(line);
                }
                // check css
                if (line.toLowerCase().indexOf(EXT_CSS) != -1)
                {
                    line = replaceRef(line, EXT_CSS, generatedImgs, genImgs);
                }
                // check png, gif, jpg
                if (line.toLowerCase().indexOf(EXT_PNG) != -1)
                {
                    line = replaceRef(line, EXT_PNG, generatedImgs, genImgs);
                }

                if (line.toLowerCase().indexOf(EXT_GIF) != -1)
                {
                    line = replaceRef(line, EXT_GIF, generatedImgs, genImgs);
                }

                if (line.toLowerCase().indexOf(EXT_JPG) != -1)
                {
                    line = replaceRef(line, EXT_JPG, generatedImgs, genImgs);
                }

                // write out line
                bw.write(line);
                bw.newLine();
            }
            // Add stylesheet
            bw.write(m_boundary_start);
            bw.write(getStylesheetHeader());
            bw.newLine();
            bw.write(m_stylesheet);
            bw.newLine();

            // write all the static images
            ClassLoader cl = this.getClass().getClassLoader();
            String imgName = null;
            Iterator it = genImgs.iterator();
            while (it.hasNext())
            {
                imgName = (String)it.next();
                bw.write(m_boundary_start);
                bw.write(getImageMimeHeader(imgName));
                bw.newLine();

                bw.write(inputStreamToBase64String(cl.getResourceAsStream("com/ralrora/scm/server/task/resources/" + imgName)));
                bw.newLine();
            }

            // write all the generated images
            it = generatedImgs.iterator();
            while (it.hasNext())
            {
                imgName = (String)it.next();
                bw.write(m_boundary_start);
                bw.write(getImageMimeHeader(imgName));
                bw.newLine();

                bw.write(inputStreamToBase64String(getGeneratedImage(imgName)));
                bw.newLine();
            }

            bw.write(m_boundary_end);
            // Nulling after close tells the finally block there is nothing left to close.
            bw.close();
            bw = null;
        }
        catch (IOException e)
        {
            // The writer is closed before the delete so the file is no longer held open. The
            // exception is rethrown, so the caller never receives a partial file.
            if (bw != null)
            {
                bw.close();
                bw = null;
            }
            if (targetFile != null)
            {
                if (!"1".equals(m_cfg_troubleshoot))
                {
                    targetFile.delete();
                }
                else
                {
                    ServerLogger.debugThreadFine("Reporting troubleshooting is on.  Temp file will not be deleted.");
                }
            }
            throw e;
        }
        finally
        {
            try
            {
                inStream.close();
                if (bw != null)
                {
                    bw.close();
                }
            }
            catch (Exception e)
            {
                // Close failures are only logged, so they cannot replace an exception already
                // being thrown or turn a successful write into a failure.
                ServerLogger.log(this, e);
            }
        }

        return targetFile;
    }

    /**
     * Encodes an inputstream in to base64 Strings and adds line termination
     * 
     * @param inStream
     * @return string Empty string if the input is null.
     */
    private String inputStreamToBase64String(InputStream inStream)
        throws IOException
    {
        // The whole stream is read into memory before encoding; a null stream gives an empty
        // string rather than an error.
        String encoded = "";

        if (inStream != null)
        {
            byte[] buffer = inStream.readAllBytes();

            // Encode using Sun's API.
            BASE64Encoder encoder = new BASE64Encoder();
            encoded = encoder.encode(buffer);
        }

        return encoded;
    }

    /**
     * Converts a reportName to a filename that is acceptable.
     * 
     * @param str
     * @return null if the input is null.
     */
    private String nameToFileName(String str)
    {
        // Each listed character becomes "_". For example, "a:b/c?.mht" becomes "a_b_c_.mht".
        if (str == null)
        {
            return null;
        }

        StringBuffer filename = new StringBuffer(str);
        int i = 0;
        int idx = str.length();
        while (i < idx)
        {
            if (str.charAt(i) == '/' || str.charAt(i) == '\\' || str.charAt(i) == '?' || str.charAt(i) == '*' || str.charAt(i) == '"' || str.charAt(i) == ':'
                            || str.charAt(i) == '<' || str.charAt(i) == '>' || str.charAt(i) == '|' || str.charAt(i) == '[' || str.charAt(i) == ']'
                            || str.charAt(i) == '$' || str.charAt(i) == '+' || str.charAt(i) == ';' || str.charAt(i) == '=' || str.charAt(i) == ',' || str.charAt(i) == '#')
            {
                // The replacement has the same length as the replaced character, so positions in
                // str and filename stay aligned throughout the loop.
                filename.replace(i, i + 1, "_");
            }
            i++;
        }
        return filename.toString();
    }

    /**
     * Get main MHT file header.
     * 
     * @return
     */
    private String getFileHeader()
    {
        // The boundary quoted in Content-Type must be the same m_boundary used by the start and
        // end markers, or readers cannot split the parts. After the top-level headers, the first
        // boundary and the HTML part's headers follow directly.
        StringBuffer sb = new StringBuffer();
        sb.append("From: <Saved by Acme Reporting>");
        sb.append(LINE_TERM);
        sb.append("Subject: Scheduled Report");
        sb.append(LINE_TERM);
        Date thisMoment = new Date();
        sb.append("Date: ");
        sb.append(m_sdf.format(thisMoment));
        sb.append(" GMT");
        sb.append(LINE_TERM);
        sb.append("Mime-Version: 1.0");
        sb.append(LINE_TERM);
        sb.append("Content-Type: multipart/related; boundary=\"");
        sb.append(m_boundary);
        sb.append("\"");
        sb.append("; type=\"text/html\"");
        sb.append(LINE_TERM);
        sb.append(m_boundary_start);
        sb.append("Content-Type: text/html; charset=\"utf-8\"");
        sb.append(LINE_TERM);
        sb.append("Content-Transfer-Encoding: 8bit");
        sb.append(LINE_TERM);

        return sb.toString();
    }

    /**
     * Generates the content headers (MIME)
     * 
     * @param imgName
     * @return
     */
    private String getImageMimeHeader(String imgName)
    {
        // The Content-ID is the bare file name, the same string replaceRef puts after "cid:",
        // which is how the rewritten references find their parts.
        StringBuffer sb = new StringBuffer("Content-ID: ");
        sb.append(imgName);
        sb.append(LINE_TERM);
        sb.append("Content-Type: ");

        String imgType = "";
        // Matching is case-sensitive; any other ending leaves the Content-Type value empty.
        if (imgName.endsWith(EXT_PNG))
        {
            imgType = "image/png";
        }
        else if (imgName.endsWith(EXT_JPG))
        {
            imgType = "image/jpeg";
        }
        else if (imgName.endsWith(EXT_GIF))
        {
            imgType = "image/gif";
        }

        sb.append(imgType);
        sb.append(LINE_TERM);
        sb.append("Content-Transfer-Encoding: base64");
        sb.append(LINE_TERM);

        return sb.toString();
    }

    /**
     * Generates the stylesheet tag. The stylesheet is referred to as
     * styles.css
     * 
     * @return
     */
    private String getStylesheetHeader()
    {
        // The Content-ID is fixed at styles.css, whatever name the page used for its stylesheet.
        StringBuffer sb = new StringBuffer("Content-ID: styles.css");
        sb.append(LINE_TERM);
        sb.append("Content-Type: text/css; charset=\"utf-8\"");
        sb.append(LINE_TERM);
        sb.append("Content-Transfer-Encoding: 8bit");
        sb.append(LINE_TERM);

        return sb.toString();
    }

    /**
     * Loads the stylesheet in to memory so it doesn't have to go out to
     * the file system every time a report is generated.
     * 
     * @throws IOException
     */
    private void loadStyleSheet()
        throws IOException
    {
        // The text is trimmed and kept in m_stylesheet, which writeReport writes verbatim into
        // every report.
        ClassLoader cl = this.getClass().getClassLoader();
        InputStream inStream = cl.getResourceAsStream(STYLESHEET);

        byte[] buffer = new byte[inStream.available()];
        inStream.read(buffer);

        inStream.close();
        m_stylesheet = new String(buffer, "UTF-8");
        m_stylesheet = m_stylesheet.trim();
    }

    /**
     * Hides the "Pin", 'unPin", etc buttons when reports are saved in HTML
     * format.
     * 
     * @param line
     * @return
     */
    private String hideButtons(String line)
    {
        // Scans from the end of the line backwards, and inserts the hidden style just before the
        // first ">" that follows each occurrence. For example, <a class="alloybutton"
        // href="#">Pin</a> becomes <a class="alloybutton" href="#" style="display:none">Pin</a>.
        // Working right to left means an insertion never shifts the positions of occurrences still
        // to be found, which are taken from the unmodified line.
        if (line != null && line.indexOf(BUTTON_ALLOY) != -1)
        {
            StringBuffer sb = new StringBuffer(line);
            int i = line.length() - 1;
            int idx = -1;
            while (i != -1)
            {
                i = line.lastIndexOf(BUTTON_ALLOY, i);
                if (i == -1)
                {
                    // We're done.
                    break;
                }

                idx = line.indexOf(">", i);
                // An occurrence whose tag does not close on the same line is left unchanged.
                if (idx != -1)
                {
                    sb.insert(idx, STYLE_NONE);
                }
                // rewind
                i--;
            }
            line = sb.toString();
        }
        return line;
    }

    /**
     * Replaces resource and image references in input.
     * 
     * @param line
     * @param ext
     *        magic string to search for
     * @param genImgs
     * @param resources
     * @return
     */
    private String replaceRef(String line, String ext, HashSet genImgs, HashSet resources)
    {
        // Walks the line right to left over each occurrence of ext, finds the nearest preceding
        // src=, background=, href= or "background: url(" and the last slash after it, and replaces
        // that attribute with a cid: reference to the file name. Example: <img
        // src="/rpt/temp/chart1.png"> becomes <img src="cid:chart1.png">, and chart1.png goes into
        // genImgs.
        if (line != null && line.toLowerCase().indexOf(ext) != -1)
        {
            StringBuffer sb = new StringBuffer(line);
            int srcIdx = -1;
            int extIdx = -1;
            int endSrc = -1;
            int slash = -1;
            String tag = null;
            String cid = null;
            // lowerLine is never modified. Its indices stay valid in sb because each edit lies
            // right of every position still to be searched.
            String lowerLine = line.toLowerCase();
            int endChar = lowerLine.length() - 1;
            extIdx = line.length() - 1;
            while (extIdx != -1)
            {
                // look for extension
                extIdx = lowerLine.lastIndexOf(ext, extIdx);

                if (extIdx == -1)
                {
                    // We're done.
                    break;
                }

                // look for first occurence of src backwards
                srcIdx = lowerLine.lastIndexOf(tag = "src=", endChar = extIdx + ext.length());
                // endChar is the index just past the extension. Of these attributes, the one
                // nearest before endChar wins.
                if (lowerLine.lastIndexOf("background=", endChar) > srcIdx)
                {
                    srcIdx = lowerLine.lastIndexOf(tag = "background=", endChar);
                }
                if (lowerLine.lastIndexOf("href=", endChar) > srcIdx)
                {
                    srcIdx = lowerLine.lastIndexOf(tag = "href=", endChar);
                }
                if (lowerLine.lastIndexOf("background: url(", endChar) > srcIdx)
                {
                    srcIdx = lowerLine.lastIndexOf(tag = "background: url(", endChar);
                }
                if (srcIdx == -1)
                {
                    // no src, log it
                    ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + lowerLine);
                    break;
                }

                // look for last occurence of directory chars backwards
                slash = lowerLine.lastIndexOf("/", endChar);
                if (slash == -1 || slash < srcIdx)
                {
                    slash = lowerLine.lastIndexOf("\\", endChar);
                }
                if (slash == -1 || slash < srcIdx)
                {
                    // no slash, log it
                    ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + lowerLine);
                    break;
                }

                // record file name
                cid = sb.substring(slash + 1, endChar);

                // Steps past a closing double quote so the quote is replaced together with the
                // path.
                endChar = (endChar < lowerLine.length() && lowerLine.charAt(endChar) == '"' ? ++endChar : endChar);

                // Replace file reference with cid.
                if (tag.equals("background: url("))
                {
                    // The url( form has no quotes, and its closing parenthesis stays in place
                    // after the replaced range.
                    sb.replace(srcIdx, endChar, tag + "cid:" + cid);
                }
                else
                {
                    sb.replace(srcIdx, endChar, tag + "\"cid:" + cid + "\"");
                }

                // get tag.
                if (!EXT_CSS.equalsIgnoreCase(ext))
                {
                    tag = lowerLine.substring(srcIdx, endChar);
                    // record cid.
                    if (tag.indexOf("\\temp\\") == -1 && tag.indexOf("/temp/") == -1)
                    {
                        // This is *not* a temp file, so it's a resource.
                        resources.add(cid);
                    }
                    else
                    {
                        // This is a regular DL file, so save it for later use.
                        genImgs.add(cid);
                    }
                }

                // Continues searching left of this attribute's start, so the reference just
                // replaced is never found again.
                extIdx = srcIdx;
            }
            line = sb.toString();
        }
        return line;
    }
}
