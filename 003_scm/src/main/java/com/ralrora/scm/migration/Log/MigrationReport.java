/*
 * Builds a migration summary as a DOM document from the counters, flags and sub-report map held
 * statically by MigrationLog, saves it as XML and renders it to HTML with XSL stylesheets loaded
 * as class resources. generateReport drives the flow: it ensures the output directory exists, then
 * calls createReportXml, which fills the reportDoc field and prunes empty sub-reports from
 * MigrationLog's shared map. A failure report next gets error lines appended, while a success
 * report gets one HTML page per remaining sub-report; either way the main document is then
 * transformed with parameters from getReportParams. reportDoc has to be built by createReportXml
 * before the other instance methods that read it run. Each step prints and swallows its own
 * exceptions, so a failed step does not stop the later ones.
 */
package com.ralrora.scm.migration.Log;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class MigrationReport {
    /**
     * Name of the attribute that holds every scalar value written into the report XML: counts,
     * flags, row cells and error lines alike.
     */
    private static final String VALUE_ATTR = "value";

    /**
     * Output directory resolved against the server home, as its parent's data/migration folder;
     * generateReport creates only the last level of this path.
     */
    private static final String REPORT_PATH = Main.getServerHome()
            + File.separator + ".." + File.separator + "data"
            + File.separator + "migration";

    /**
     * Serialized copy of reportDoc, written by createReportXml and written again by
     * addErrorReportElements once the error elements are appended.
     */
    private static final String REPORT_DATA_PATH = REPORT_PATH
            + File.separator + "ReportData.xml";

    /**
     * Main HTML result of generateReport; showMigrationReport opens this same path.
     */
    private static final String REPORT_HTML_PATH = REPORT_PATH
            + File.separator + "MigrationReport.htm";

    /**
     * Appended to a sub-report key to name the XSL parameter that carries that sub-report's file
     * name, e.g. key SERVER gives parameter SERVER_SubReportPath.
     */
    private static final String SUB_REPORT_PATH_PARAM_POSTFIX = "_SubReportPath";

    /**
     * Stylesheet names are resolved through Main.class.getResource, so they are looked up relative
     * to Main's package because they do not start with a slash.
     */
    private static final String REPORT_XSL_PATH = "migrationReport.xsl";

    private static final String SUB_REPORT_XSL_PATH = "SubReport.xsl";

    private static final String ERROR_REPORT_XSL_PATH = "MigrationErrorReport.xsl";

    private static final String LOG_PATH_PARAM = "logPath";

    /**
     * Report type selectors for generateReport; any value other than FAILURE_REPORT follows the
     * success path.
     */
    public static final int SUCCESS_REPORT = 0;

    public static final int FAILURE_REPORT = 1;

    /**
     * Null until createReportXml builds it, and replaced on every call; the sub-report, error and
     * transformation steps all read or append to this one document.
     */
    private Document reportDoc = null;

    public MigrationReport() {
    }

    public void generateReport(int reportType) {
        try {

            // Generate the report directory if it does not exist
            File reportDir = new File(REPORT_PATH);
            if (!reportDir.exists()) {
                // mkdir creates a single level only; on failure the method just prints and carries
                // on, and later writes into the missing directory fail inside their own handlers.
                if (!reportDir.mkdir()) {
                    System.out
                            .println("Failed to create the report diectory");
                }
            }

            // Generate report xml
            createReportXml();

            // Generate sub reports
            String xslPath = REPORT_XSL_PATH;
            // The failure branch appends error lines to the document that is already built and
            // switches stylesheet; no per-sub-report pages are written in this case.
            if (reportType == FAILURE_REPORT) {
                addErrorReportElements();
                xslPath = ERROR_REPORT_XSL_PATH;
            } else {
                // Only success reports produce separate sub-report HTML files, with one
                // full-document transformation per map entry.
                convertSubReportsToHtml();
            }

            // Transform to html
            doXslTransformation(reportDoc, xslPath, REPORT_HTML_PATH,
                    getReportParams(reportType));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens whatever file is at the main HTML path; nothing checks that generateReport has
     * produced it.
     */
    public void showMigrationReport() {
        try {
            showURL(REPORT_HTML_PATH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void createReportXml() {
        // Obtains the migration log values
        long warningCount = MigrationLog.getWarningCount();
        long agentCount = MigrationLog.getAgentCount();
        long groupCount = MigrationLog.getGroupCount();
        // logType is a bit mask read one bit at a time below, with bit 0 for system logs up to bit
        // 4 for behavior logs.
        int logType = MigrationLog.getLogType();
        long systemLogCount = MigrationLog.getSystemLogCount();
        long securityLogCount = MigrationLog.getSecurityLogCount();
        long trafficLogCount = MigrationLog.getTrafficLogCount();
        long packetLogCount = MigrationLog.getPacketLogCount();
        long behaviorLogCount = MigrationLog.getBehaviorLogCount();
        // The boolean becomes 0 or 1 so it can be written as a number and tested in the
        // migrationPerformed expression.
        int dataMigrated = MigrationLog.getDataMigrated() ? 1 : 0;

        // log type bit flags: system, security, traffic, packet, behavior
        int migratedSystemLog = logType & 1;
        // Each flag is normalised to 0 or 1 so the flags can be summed; e.g. logType 0x0B (binary
        // 01011) gives system 1, security 1, traffic 0, packet 1, behavior 0 and logTypeCount 3.
        int migratedSecurityLog = (logType & 2) == 0 ? 0
                : 1;
        int migratedTrafficLog = (logType & 4) == 0 ? 0
                : 1;
        int migratedPacketLog = (logType & 8) == 0 ? 0
                : 1;
        int migratedBehaviorLog = (logType & 0x10) == 0 ? 0
                : 1;
        int logTypeCount = migratedSystemLog + migratedSecurityLog
                + migratedTrafficLog + migratedPacketLog + migratedBehaviorLog;

        // Migration counts as performed if data moved or any log-type bit is set; e.g. no data but
        // logType 4 still gives 1, and only both being zero gives 0.
        int migrationPerformed = (dataMigrated != 0 || logTypeCount != 0) ? 1
                : 0;

        // Migration flag
        long policyFlag = MigrationLog.getPolicyFlag();
        long enforcerFlag = MigrationLog.getEnforcerFlag();

        // The root's children come out in the order appended below: all scalar elements first,
        // then the subReports element added by generateSubReportXml; a failure report later adds
        // errorReport after it.
        try {
            //Create a new XML document object
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A fresh document is created on each call, so any document built by an earlier call
            // is discarded.
            reportDoc = builder.newDocument();

            // migration report root
            Element reportElem = reportDoc
                    .createElement("migrationReport");
            reportDoc.appendChild(reportElem);

            // warning count
            Element warningCountElem = reportDoc
                    .createElement("warningCount");
            warningCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(warningCount));
            reportElem.appendChild(warningCountElem);

            // agent count
            Element agentCountElem = reportDoc
                    .createElement("agentCount");
            agentCountElem
                    .setAttribute(VALUE_ATTR, String.valueOf(agentCount));
            reportElem.appendChild(agentCountElem);

            // group count
            Element groupCountElem = reportDoc
                    .createElement("groupCount");
            groupCountElem
                    .setAttribute(VALUE_ATTR, String.valueOf(groupCount));
            reportElem.appendChild(groupCountElem);

            // migration performed
            Element migrationPerformedElem = reportDoc
                    .createElement("migrationPerformed");
            migrationPerformedElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migrationPerformed));
            reportElem.appendChild(migrationPerformedElem);

            // data migrated
            Element dataMigratedElem = reportDoc
                    .createElement("dataMigrated");
            dataMigratedElem.setAttribute(VALUE_ATTR, String
                    .valueOf(dataMigrated));
            reportElem.appendChild(dataMigratedElem);

            // log type count
            Element logTypeElem = reportDoc
                    .createElement("logTypeCount");
            logTypeElem.setAttribute(VALUE_ATTR, String.valueOf(logTypeCount));
            reportElem.appendChild(logTypeElem);

            // migrated system log
            Element migratedSystemLogElem = reportDoc
                    .createElement("migratedSystemLog");
            migratedSystemLogElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migratedSystemLog));
            reportElem.appendChild(migratedSystemLogElem);

            // migrated security log
            Element migratedSecurityLogElem = reportDoc
                    .createElement("migratedSecurityLog");
            migratedSecurityLogElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migratedSecurityLog));
            reportElem.appendChild(migratedSecurityLogElem);

            // migrated traffic log
            Element migratedTrafficLogElem = reportDoc
                    .createElement("migratedTrafficLog");
            migratedTrafficLogElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migratedTrafficLog));
            reportElem.appendChild(migratedTrafficLogElem);

            // migrated packet log
            Element migratedPacketLogElem = reportDoc
                    .createElement("migratedPacketLog");
            migratedPacketLogElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migratedPacketLog));
            reportElem.appendChild(migratedPacketLogElem);

            // migrated behavior log
            Element migratedBehaviorLogElem = reportDoc
                    .createElement("migratedBehaviorLog");
            migratedBehaviorLogElem.setAttribute(VALUE_ATTR, String
                    .valueOf(migratedBehaviorLog));
            reportElem.appendChild(migratedBehaviorLogElem);

            // system log count
            Element systemLogCountElem = reportDoc
                    .createElement("systemLogCount");
            systemLogCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(systemLogCount));
            reportElem.appendChild(systemLogCountElem);

            // security log count
            Element securityLogCountElem = reportDoc
                    .createElement("securityLogCount");
            securityLogCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(securityLogCount));
            reportElem.appendChild(securityLogCountElem);

            // traffic log count
            Element trafficLogCountElem = reportDoc
                    .createElement("trafficLogCount");
            trafficLogCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(trafficLogCount));
            reportElem.appendChild(trafficLogCountElem);

            // packet log count
            Element packetLogCountElem = reportDoc
                    .createElement("packetLogCount");
            packetLogCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(packetLogCount));
            reportElem.appendChild(packetLogCountElem);

            // behavior log count
            Element behaviorLogCountElem = reportDoc
                    .createElement("behaviorLogCount");
            behaviorLogCountElem.setAttribute(VALUE_ATTR, String
                    .valueOf(behaviorLogCount));
            reportElem.appendChild(behaviorLogCountElem);

            // enforcer flag
            Element enforcerFlagElem = reportDoc
                    .createElement("enforcerFlag");
            enforcerFlagElem.setAttribute(VALUE_ATTR, String
                    .valueOf(enforcerFlag));
            reportElem.appendChild(enforcerFlagElem);

            // policy flag
            Element policyFlagElem = reportDoc
                    .createElement("policyFlag");
            policyFlagElem.setAttribute(VALUE_ATTR, String
                    .valueOf(policyFlag));
            reportElem.appendChild(policyFlagElem);

            // sub reports
            generateSubReportXml(reportDoc, reportElem);

            // write the generated xml document into a xml file
            writeXmlFile(reportDoc, REPORT_DATA_PATH);

        } catch (Exception ex) {
            // Failures are only printed; reportDoc may then be null or partly built, and
            // generateReport continues with it regardless.
            ex.printStackTrace();
        }

    }

    /**
     * Appends a subReports element holding one subReport per non-empty map entry, each with
     * chapters made of a description, column names and rows of rowValue cells. Empty entries are
     * removed from MigrationLog's map itself, so the HTML pages and report parameters built later
     * skip them as well.
     */
    void generateSubReportXml(Document reportDoc, Element reportElem) {
        Map<String, SubReport> subReportMap = MigrationLog.getSubReportMap();
        // Keys are collected here and removed after the loop, because removing from the map
        // directly while its entry-set iterator is live can make that iterator fail.
        ArrayList<String> emptySubReportKeys = new ArrayList<String>();

        // sub reports element
        Element subReportsElem = this.reportDoc
                .createElement("subReports");
        reportElem.appendChild(subReportsElem);

        Set<Map.Entry<String, SubReport>> entrySet = subReportMap.entrySet();
        Iterator<Map.Entry<String, SubReport>> itr = entrySet.iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, SubReport> entry = itr.next();
            String subReportKey = entry.getKey();
            SubReport subReport = entry.getValue();

            // Erase empty subreport
            subReport = checkEmptySubReport(subReport);
            // Null means the sub-report had no chapters or no chapter had rows; a non-null result
            // has already had its row-less chapters removed in place.
            if (subReport == null) {
                emptySubReportKeys.add(subReportKey);
                continue;
            }

            // sub report element
            Element subReportElem = this.reportDoc
                    .createElement("subReport");
            subReportElem.setAttribute("key", subReportKey);
            subReportElem.setAttribute("title", subReport.getTitle());
            subReportElem.setAttribute("filename", subReport
                    .getFileName());
            subReportsElem.appendChild(subReportElem);

            // chapter
            List<?> chapters = subReport.getChapters();
            Iterator<?> chapterItr = chapters.iterator();
            for (; chapterItr.hasNext();) {
                // The chapter list is untyped, so each element is cast to SubReport.Chapter here.
                SubReport.Chapter chapter = (SubReport.Chapter) chapterItr.next();
                Element chapterElem = this.reportDoc
                        .createElement("chapter");
                chapterElem.setAttribute("subTitle", chapter
                        .getSubTitle());
                subReportElem.appendChild(chapterElem);

                // description
                Element descElem = this.reportDoc
                        .createElement("description");
                Text descText = this.reportDoc.createTextNode(chapter
                        .getDescription());
                descElem.appendChild(descText);
                chapterElem.appendChild(descElem);

                // column names
                Element columnNamesElem = this.reportDoc
                        .createElement("columnNames");
                chapterElem.appendChild(columnNamesElem);

                // Each title becomes one column element with a name attribute; nothing checks this
                // count against the number of cells in a row.
                String[] colTitles = chapter.getColTitle();
                for (int i = 0; i < colTitles.length; i++) {
                    Element columnElem = this.reportDoc
                            .createElement("column");
                    columnElem.setAttribute("name", colTitles[i]);
                    columnNamesElem.appendChild(columnElem);
                }

                // rows
                Element rowsElem = this.reportDoc.createElement("rows");
                chapterElem.appendChild(rowsElem);

                List<?> rows = chapter.getContents();
                Iterator<?> rowItr = rows.iterator();
                for (; rowItr.hasNext();) {
                    Element rowElem = this.reportDoc.createElement("row");
                    rowsElem.appendChild(rowElem);
                    // Each row is an Object array whose cells are written via toString, with line
                    // breaks turned into markers, e.g. "a\r\nb" is stored as "a<BR/>b".
                    Object[] content = (Object[]) rowItr.next();
                    for (int j = 0; j < content.length; j++) {
                        Element rowValueElem = this.reportDoc
                                .createElement("rowValue");
                        rowValueElem.setAttribute(VALUE_ATTR, convertNewlines(content[j].toString()));
                        rowElem.appendChild(rowValueElem);
                    }
                }
            }
        }

        // Erase empty subreports
        for (Iterator<String> keyItr = emptySubReportKeys.iterator(); keyItr
                .hasNext();) {
            String subReportKey = keyItr.next();
            // Removing these keys mutates MigrationLog's shared map, which convertSubReportsToHtml
            // and getReportParams read afterwards.
            subReportMap.remove(subReportKey);

        }
    }

    /**
     * Returns null if the sub-report has no chapters or none of them has rows, and also if an
     * exception occurs. Otherwise it removes the row-less chapters from the sub-report's own list
     * and returns the same object; e.g. chapters with 2, 0 and 3 rows have index 1 recorded and
     * removed, leaving two chapters.
     */
    @SuppressWarnings("unchecked")
    SubReport checkEmptySubReport(SubReport subReport) {
        try {

            List<?> chapters = subReport.getChapters();
            int chapterNum = chapters.size();
            if (chapterNum == 0) {
                return null;
            }

            boolean subReportEmpty = true;
            // Indexes of row-less chapters are recorded in ascending order; -1 marks slots not yet
            // used.
            int[] emptyChapter = new int[] { -1, -1, -1, -1, -1 };
            int emptyIdx = 0;

            for (int i = 0; i < chapterNum; i++) {
                SubReport.Chapter chapter = (SubReport.Chapter) chapters.get(i);
                // A single chapter with at least one row is enough to keep the whole sub-report.
                List rows = chapter.getContents();
                if (rows.size() > 0) {
                    subReportEmpty = false;
                } else {
                    emptyChapter[emptyIdx++] = i;
                }
            }

            if (subReportEmpty) {
                return null;
            }

            // Remove empty chapters from the end so earlier indexes stay valid
            if (emptyIdx > 0) {
                // remove is given an int, so List.remove(int) deletes by position rather than
                // looking for an equal Integer object.
                for (int j = emptyIdx - 1; j >= 0; j--) {
                    chapters.remove(emptyChapter[j]);
                }
            }

            return subReport;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only after an exception, which makes the caller treat the sub-report as empty
        // and drop its key.
        return null;
    }

    /**
     * Writes one HTML file per entry left in the map, into the report directory under the
     * sub-report's own file name. Each run transforms the whole reportDoc and passes subReportKey
     * to pick the entry to render, so it must follow createReportXml, which builds the document
     * and prunes the map.
     */
    void convertSubReportsToHtml() {
        // Obtains the sub report map
        Map<String, SubReport> subReportMap = MigrationLog.getSubReportMap();

        Set<Map.Entry<String, SubReport>> entrSet = subReportMap.entrySet();
        Iterator<Map.Entry<String, SubReport>> itr = entrSet.iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, SubReport> entry = itr.next();
            String subReportKey = entry.getKey();
            SubReport subReport = entry.getValue();

            String subReportFilePath = REPORT_PATH + File.separator
                    + subReport.getFileName();

            // The handler is per entry, so an exception for one page does not stop the remaining
            // pages.
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("subReportKey", subReportKey);
                doXslTransformation(reportDoc, SUB_REPORT_XSL_PATH,
                        subReportFilePath, params);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Serializes the document through XMLHelper, overwriting any existing file; the stream is
     * closed in finally whether or not serialization succeeds.
     */
    public static void writeXmlFile(Document doc, String filename) {
        OutputStream fStream = null;
        try {
            File file = new File(filename);
            fStream = new BufferedOutputStream(new FileOutputStream(file));
            XMLHelper.serialize(doc, fStream);
            // Flushing pushes buffered bytes to the file before closeOutputStream runs in finally.
            fStream.flush();

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            IOUtilities.closeOutputStream(fStream);
        }
    }

    /**
     * Loads the stylesheet as a resource next to Main, compiles a new Transformer on every call,
     * applies every parameter and writes the result to resultPath. If the resource is not found,
     * getResource returns null and the resulting exception is printed, so no output file is
     * produced.
     */
    public static void doXslTransformation(Document srcDoc, String xslPath,
            String resultPath, Map<String, String> params) {
        try {
            URL url = Main.class.getResource(xslPath);
            StreamSource xslSource = new StreamSource(url.openStream());

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(xslSource);

            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            Iterator<Map.Entry<String, String>> itr = entrySet.iterator();
            for (; itr.hasNext();) {
                Map.Entry<String, String> entry = itr.next();
                // Parameters must be set before transform runs; every value passed in this class
                // is a String.
                transformer.setParameter(entry.getKey(), entry.getValue());
            }

            DOMSource source = new DOMSource(srcDoc);
            StreamResult result = new StreamResult(new File(resultPath));

            transformer.transform(source, result);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the main stylesheet's parameters; e.g. a success run with one entry SERVER pointing
     * at ServerReport.htm gives logPath plus SERVER_SubReportPath=ServerReport.htm, while a
     * failure run gives logPath plus subReportKey=ERROR.
     */
    Map<String, String> getReportParams(int reportType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(LOG_PATH_PARAM, "file:///" + MigrationLog.LOG_PATH);

        if (reportType == FAILURE_REPORT) {
            params.put("subReportKey", "ERROR");
        } else {

            // The map is read after createReportXml has pruned it, so parameters are made only for
            // sub-reports that kept at least one row.
            Map<String, SubReport> subReportMap = MigrationLog
                    .getSubReportMap();
            Set<Map.Entry<String, SubReport>> entrySet = subReportMap
                    .entrySet();
            Iterator<Map.Entry<String, SubReport>> itr = entrySet.iterator();
            for (; itr.hasNext();) {
                Map.Entry<String, SubReport> entry = itr.next();
                String subReportKey = entry.getKey();
                SubReport subReport = entry.getValue();

                params.put(subReportKey + SUB_REPORT_PATH_PARAM_POSTFIX,
                        subReport.getFileName());
            }
        }

        return params;
    }

    // For Test purpose
    void addTestSubReport() {
        // Registers sample sub-reports in MigrationLog under the keys SERVER, ENFORCER, FIREWALL,
        // AUTOLOCATION and ERROR, each holding chapters with two rows.
        SubReport subReport = new SubReport("Server Setting Review List",
                "ServerReport.htm");
        String[] colTitles = { "Site Name", "Server Name", "Import File Name" };
        SubReport.Chapter chap = new SubReport.Chapter("Server settings are not migrated", "All the server settings are not migrated.  The server settings of your previous Examplesoft ..", colTitles);

        String[] rowValue1 = { "Europe", "Server 1",
                "c:\\Program Files\\Examplesoft\\tomcat\\logs\\gateway1.dat" };
        chap.addRow(rowValue1);
        String[] rowValue2 = { "Tokyo", "Server 2",
                "c:\\Program Files\\Examplesoft\\tomcat\\logs\\gateway2.dat" };
        chap.addRow(rowValue2);
        subReport.addChapter(chap);

        SubReport.Chapter chap2 = new SubReport.Chapter("Chapter 2", "All the server settings are not migrated.  The server settings of your previous Examplesoft ..", colTitles);
        // The later chapters reuse the same row arrays as the first chapter rather than copies of
        // them.
        chap2.addRow(rowValue1);
        chap2.addRow(rowValue2);
        subReport.addChapter(chap2);

        SubReport.Chapter chap3 = new SubReport.Chapter("Chapter 3", "All the server settings are not migrated.  The server settings of your previous Examplesoft ..", colTitles);
        chap3.addRow(rowValue1);
        chap3.addRow(rowValue2);
        subReport.addChapter(chap3);

        MigrationLog.addSubReport("SERVER", subReport);

        subReport = new SubReport("Enforcer Setting Review List",
        "EnforcerReport.htm");
        String[] colTitles2 = { "Site Name", "Server Name", "Import File Name" };
        chap = new SubReport.Chapter("Server settings belong to sub-site are not migrated", "Only the Enforcer settings belonged to main site are migrated.  The settings belong to sub ..", colTitles2);

        String[] enforcerRowValue1 = { "China", "Enforcer 1",
        "c:\\Program Files\\Examplesoft\\tomcat\\logs\\gateway1.dat" };
        chap.addRow(enforcerRowValue1);
        String[] enforcerRowValue2 = { "Tokyo", "Enforcer 2",
        "c:\\Program Files\\Examplesoft\\tomcat\\logs\\gateway2.dat" };
        chap.addRow(enforcerRowValue2);
        subReport.addChapter(chap);
        MigrationLog.addSubReport("ENFORCER", subReport);

        subReport = new SubReport("Firewall Rules Review List",
        "FirewallReport.htm");
        String[] colTitles3 = { "Rule Name", "Adapter Name", "Location",
        "Group" };
        chap = new SubReport.Chapter("Server settings belong to sub-site are not migrated", "Only the Enforcer settings belonged to main site are migrated.  The settings belong to sub ..", colTitles3);

        String[] firewallRowValue1 = { "Test Application", "All Adapters",
        "Test", "Global\\Computer\\Engineering\\QA" };
        chap.addRow(firewallRowValue1);
        String[] firewallRowValue2 = { "Test Services", "VPN Adapters", "Test",
        "Local\\Computer\\Engineering\\QA" };
        chap.addRow(firewallRowValue2);
        subReport.addChapter(chap);
        MigrationLog.addSubReport("FIREWALL", subReport);

        subReport = new SubReport("AutoLocation Setting Review List",
        "AutoLocationReport.htm");
        String[] colTitles4 = { "Group Path", "Location Name" };
        chap = new SubReport.Chapter("Unselected AutoLocation Condition List", "There are some unselected conditions ...", colTitles4);

        String[] errorRowValue1 = { "Global\\Computer\\Engineering\\QA",
                "Office" };
        chap.addRow(errorRowValue1);
        String[] errorRowValue2 = { "Local\\Computer\\Engineering\\QA", "Home" };
        chap.addRow(errorRowValue2);
        subReport.addChapter(chap);
        MigrationLog.addSubReport("AUTOLOCATION", subReport);

        subReport = new SubReport("AutoLocation Setting Review List",
                "AutoLocationReport.htm");
        chap = new SubReport.Chapter("Unselected AutoLocation Condition List", "There are some unselected conditions ...", colTitles4);

        String[] rowValue3 = { "Global\\Computer\\Engineering\\QA", "Office" };
        chap.addRow(rowValue3);
        String[] rowValue4 = { "Local\\Computer\\Engineering\\QA", "Home" };
        chap.addRow(rowValue4);
        subReport.addChapter(chap);
        // The ERROR key matches the subReportKey that getReportParams hands to the failure
        // stylesheet.
        MigrationLog.addSubReport("ERROR", subReport);
    }

    /**
     * StringTokenizer treats each run of CR and LF characters as one separator and drops leading
     * and trailing ones, e.g. "a\r\n\r\nb\n" becomes "a<BR/>b" and an empty string gives "".
     */
    public static String convertNewlines(String str) {
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(str, "\r\n");
        for (; st.hasMoreTokens();) {
            buf.append(st.nextToken());
            if (st.hasMoreTokens()) {
                buf.append("<BR/>");
            }
        }

        return buf.toString();
    }

    /**
     * On Windows the path is passed to cmd /c, so the shell opens it with the program associated
     * with its file type; on other systems a fixed browser command is run with the path appended.
     * The launched process is not waited for.
     */
    public static void showURL(String url) {
        try {
            String os = System.getProperty("os.name");

            // indexOf equal to 0 means the os.name value starts with "Window".
            if (os.indexOf("Window") == 0) {
                String[] cmd = new String[3];
                cmd[0] = "cmd";
                cmd[1] = "/c";
                cmd[2] = url;
                Runtime.getRuntime().exec(cmd);
            } else {
                Runtime.getRuntime().exec("netscape " + url);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds an errorReport element under the root, after the subReports element, with one
     * errorContent per non-blank line of MigrationLog's failure text, then writes the XML file
     * again so it includes these lines.
     */
    private void addErrorReportElements() {
        try {
            Object[] errorLines = getLinesFromString(MigrationLog
                    .getFailureReport());

            // error report root
            Element reportElem = reportDoc.createElement("errorReport");

            // migration report root
            Element rootElem = reportDoc.getDocumentElement();

            rootElem.appendChild(reportElem);

            // error contents
            Element errorContentsElem = reportDoc.createElement("errorContents");
            reportElem.appendChild(errorContentsElem);

            for (int i = 0; i < errorLines.length; i++) {
                Element errorContentElem = reportDoc
                        .createElement("errorContent");
                // The cast holds because getLinesFromString fills its list only with String
                // tokens.
                errorContentElem.setAttribute(VALUE_ATTR, (String) errorLines[i]);
                errorContentsElem.appendChild(errorContentElem);
            }

            writeXmlFile(reportDoc, REPORT_DATA_PATH);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits on CR and LF, dropping blank lines, e.g. "x\r\n\r\ny" gives ["x", "y"]; the result is
     * an Object array whose elements are all Strings.
     */
    public static Object[] getLinesFromString(String str) {
        ArrayList<String> strArray = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(str, "\r\n");
        for (; st.hasMoreTokens();) {
            strArray.add(st.nextToken());
        }

        return strArray.toArray();
    }
}
