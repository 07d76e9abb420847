package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gives a replication partner (or a server being installed into the site) the data changed since
 * a USN. The first request (StartingUSN, and for an install ReplicationUsage=Install,
 * ReplicateLogs and REPLICATE_CLIENT_PACKAGES) starts collecting the data in the background and
 * answers at once; the partner then asks again with subaction=Query until the data is ready, and
 * gets it as one zip file. A request with KeepReplicationAliveEmptyRequest=1 only keeps the
 * session alive.
 */
public class GetChangedMetadataHandler implements Handler {
    /** The collection under way or finished, per partner. */
    private static final Map<String, Job> JOBS = new ConcurrentHashMap<String, Job>();

    /** Seconds the partner is told to wait between queries. */
    private static final int RETRY_INTERVAL_SECONDS = 30;

    private boolean fileAvailable = false;

    private String filePath = null;

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);
        // Checked before the credential is read, so a keep-alive request touches no job state.
        if ("1".equals(requestData.get("KeepReplicationAliveEmptyRequest"))) {
            root.setAttribute("ResponseCode", "0");
            return;
        }
        AdminCredential credential = session.getAdminCredential();
        // The partner id is preferred; otherwise the site id's string form is used. This value
        // keys JOBS and names the temp folder and the zip.
        String partnerSiteId = credential.getPartnerId() != null ? credential.getPartnerId()
                                                                  : String.valueOf(credential.getSiteID());
        try {
            if ("Query".equalsIgnoreCase((String) requestData.get("subaction"))) {
                query(partnerSiteId, root);
            } else {
                start(requestData, credential, partnerSiteId, root);
            }
        } catch (Exception e) {
            ServerLogger.log(this, e);
            // A missing or non-numeric StartingUSN also ends here, answered with
            // FAIL_TO_PREPARE_DATA.
            root.setAttribute("ResponseCode", Integer.toString(ErrorCode.FAIL_TO_PREPARE_DATA));
        }
    }

    private void start(RequestData requestData, AdminCredential credential, String partnerSiteId, Element root) {
        Job running = JOBS.get(partnerSiteId);
        // A job still running is not restarted. A finished job that has not been fetched yet is
        // replaced by the new start.
        if (running != null && !running.done) {
            // the partner asked again while its data is still being collected: let it wait
            root.setAttribute("ResponseCode", "0");
            root.setAttribute("RetryIntervalSeconds", Integer.toString(RETRY_INTERVAL_SECONDS));
            return;
        }
        String outbox = ScmProperties.getDataRoot() + File.separator + "replication" + File.separator + "outbox";
        String tempFolder = outbox + File.separator + partnerSiteId;
        // Emptying the folder first keeps files from an earlier collection for this partner out of
        // the new zip.
        Utility.deleteDir(tempFolder);
        new File(tempFolder).mkdirs();

        boolean forInstall = "Install".equalsIgnoreCase((String) requestData.get("ReplicationUsage"));
        ParameterBean bean = new ParameterBean();
        bean.setTempFolder(tempFolder);
        bean.setStartUSN(Long.parseLong(((String) requestData.get("StartingUSN")).trim()));
        bean.setForInstall(forInstall);
        // Logs are only sent for an install. The client package flag switches on both packages and
        // LiveUpdate contents.
        bean.setIncludeLogs(forInstall && "1".equals(requestData.get("ReplicateLogs")));
        boolean packages = forInstall && "1".equals(requestData.get("REPLICATE_CLIENT_PACKAGES"));
        bean.setIncludePackages(packages);
        bean.setIncludeLuContents(packages);
        bean.setExcludedIDs(new Vector<String>());
        bean.setPartnerName(credential.getPartnerName());
        bean.setPartnerSiteId(partnerSiteId);
        bean.setRemoteClientIp(requestData.getRemoteIP());

        // The zip goes beside the temp folder, e.g. partner id abc gives outbox/abc and
        // outbox/abc.zip.
        Job job = new Job(new ReplicationDataAggregator(bean), tempFolder, outbox + File.separator + partnerSiteId + ".zip");
        // Stored before the thread starts, so a query that arrives at once already finds the job.
        JOBS.put(partnerSiteId, job);
        Thread thread = new Thread(job, "GetChangedMetadataHandler-" + partnerSiteId);
        // A daemon thread does not keep the server process alive at shutdown.
        thread.setDaemon(true);
        thread.start();

        root.setAttribute("ResponseCode", "0");
        root.setAttribute("RetryIntervalSeconds", Integer.toString(RETRY_INTERVAL_SECONDS));
    }

    private void query(String partnerSiteId, Element root) {
        Job job = JOBS.get(partnerSiteId);
        // No job means none was started or its result was already delivered; both are answered as
        // a failure.
        if (job == null) {
            root.setAttribute("ResponseCode", Integer.toString(ErrorCode.FAIL_TO_PREPARE_DATA));
            return;
        }
        if (!job.done) {
            root.setAttribute("ResponseCode", "0");
            root.setAttribute("RetryIntervalSeconds", Integer.toString(RETRY_INTERVAL_SECONDS));
            return;
        }
        // Removed once done, so the result is handed out only once. A further query without a new
        // start finds no job.
        JOBS.remove(partnerSiteId);
        if (job.errorCode != 0) {
            if (job.errorMessage != null) {
                root.setAttribute("ERROR", job.errorMessage);
            }
            root.setAttribute("ResponseCode", Integer.toString(job.errorCode));
            return;
        }
        // The zip is not sent from here; the caller reads isFileAvailable and getFilePath after
        // handleRequest, and the file is not deleted here.
        fileAvailable = true;
        filePath = job.zipFile;
        root.setAttribute("ResponseCode", "0");
    }

    /**
     * Whether the last request was a query answered with the collected data (see getFilePath).
     */
    public boolean isFileAvailable() {
        return fileAvailable;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Collects the data into the temporary folder, then zips the folder.
     */
    private static final class Job implements Runnable {
        private final ReplicationDataAggregator aggregator;
        private final String tempFolder;
        private final String zipFile;
        /**
         * volatile because the query runs on a request thread while run() writes on the job
         * thread. done is written last, so once it reads true the error fields are visible too.
         */
        private volatile boolean done = false;
        private volatile int errorCode = 0;
        private volatile String errorMessage = null;

        Job(ReplicationDataAggregator aggregator, String tempFolder, String zipFile) {
            this.aggregator = aggregator;
            this.tempFolder = tempFolder;
            this.zipFile = zipFile;
        }

        public void run() {
            try {
                // A false result carries the aggregator's own code and text. The catch takes
                // Throwable so every outcome ends with done set rather than a job that looks
                // running forever.
                if (aggregator.aggregateData()) {
                    zipFolder(new File(tempFolder), new File(zipFile));
                } else {
                    errorCode = aggregator.getErrorCode();
                    errorMessage = aggregator.getErrorMsg();
                }
            } catch (Throwable t) {
                ServerLogger.log(t);
                errorCode = ErrorCode.FAIL_TO_PREPARE_DATA;
                errorMessage = t.getMessage();
            } finally {
                // The temp folder is removed in every case; only the zip stays in the outbox.
                Utility.deleteDir(tempFolder);
                done = true;
            }
        }

        private static void zipFolder(File folder, File zip) throws IOException {
            // If an old zip cannot be deleted, the IOException fails the job with
            // FAIL_TO_PREPARE_DATA.
            if (zip.exists() && !zip.delete()) {
                throw new IOException("Cannot replace " + zip);
            }
            // try-with-resources closes the stream, which writes the zip's central directory
            // before run() deletes the temp folder.
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)))) {
                addToZip(out, folder, "");
            }
        }

        private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
            File[] files = dir.listFiles();
            // listFiles gives null for a path that is not a readable directory; that directory
            // then adds nothing.
            if (files == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Names are relative to the temp folder and use "/" on every platform, e.g.
                // logs/a.xml. An empty directory adds no entry.
                String name = prefix + file.getName();
                if (file.isDirectory()) {
                    addToZip(out, file, name + "/");
                    continue;
                }
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
