package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.channels.CompletionHandler;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * This class parses today's access and error log files of the Apache server.
 * 
 * Through this class, you can tell how much data is downloaded from the Apache server and how many Zip/Delta downloads occurred.
 */

public class LogFileParser {

    /**
     * AVAS moniker, 32-bit
     */
    public static final String AVAS_MONIKER_32BIT_v12_1 = "535CB6A4-441F-4e8a-A897-804CD859100E";

    /**
     * AVAS moniker, 64-bit
     */
    public static final String AVAS_MONIKER_64BIT_v12_1 = "07B590B3-9282-482f-BBAA-6D515D385869";

    public static final String FULL_ZIP = "Full.zip";
    public static final String SUCCESS_CODE = " 200 ";

    private long allDownloadsCount;
    private long allDownloadsSize;
    private long fullDownloadsCount;
    private long fullDownloadsSize;
    private long deltaDownloadsCount;
    private long deltaDownloadsSize;

    // Indicates if there are any log files found in the folder
    private boolean logFilesAvailable;
    // Can be set in case of any errors while parsing the logs
    private StringBuffer errorMessage = new StringBuffer();

    private boolean parseLogResult;

    public static void main(String[] args) {

        LogFileParser parser = new LogFileParser();

        // Exactly one argument is accepted; anything else exits with status 1.
        switch (args.length) {
        case 1:
            break;
        default:
            System.err.println("[" + args.length
                    + "] parameters received. Max 1 parameters are supported.");
            System.err.println("Supported parameters:");
            System.err
                    .println("1'st :Path to Apache log folder >> compulsory");
            System.exit(1);
        }

        // Parses repeatedly, with a 10 ms pause between runs, until one parse fails. It then
        // prints the accumulated error text.
        while (true) {

            if (!parser.parseLog(args[0])) {
                System.out.println(parser.getErrorMessage());
                break;
            }

            try {
                Thread.sleep(10l);
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * This method accept a list of values, each value contains paths to log folders, delimited by semicolum
     * 
     * All the values are parsed and the metrics are acquired accordingly for each log directories
     * 
     * @param allFolders
     * @return true, if all the folders are parsed successfully
     */
    public boolean parseLogsFromAllFolders(String allFolders) {
        // Only tabs, newlines, carriage returns, form feeds and semicolons separate folders.
        // Spaces are not separators, so paths with spaces survive, and empty entries are skipped.
        StringTokenizer tokens = new StringTokenizer(allFolders, "\t\n\r\f;");
        boolean isSuccess = true;

        while (tokens.hasMoreTokens()) {

            String folder = tokens.nextToken();

            SepmMonitor.log("Parsing Apache folder " + folder);

            // Counters are not reset between folders, so the totals add up across all of them.
            // Nothing here resets them before the first folder either, so totals also carry over
            // from earlier calls.
            if (!parseLog(folder, false)) {
                isSuccess = false;
            }

            SepmMonitor.log("Parsing of Apache folder " + folder + " is done.");
        }

        return isSuccess;

    }

    /**
     * @param logFolder
     * @return true,if the parse of the logs is successful
     */
    public boolean parseLog(String logFolder) {
        return parseLog(logFolder, true);
    }

    /**
     * This method shall be used to parse today's access and error logs of Apache in the given log folder.
     * 
     * @param logFolder
     *            - the Apache log folder
     * @param resetCounters
     *            - true, to reset the counters before parsing
     * @return true, if the method successfully parses the files and false otherwise
     */
    public boolean parseLog(String logFolder, boolean resetCounters) {
        // Cleared only on entry, then lowered by any failure, including a failed() callback.
        parseLogResult = true;
        try {
            if (resetCounters) {
                allDownloadsCount = 0;
                allDownloadsSize = 0;
                fullDownloadsCount = 0;
                fullDownloadsSize = 0;
                deltaDownloadsCount = 0;
                deltaDownloadsSize = 0;
                logFilesAvailable = false;
                // When counters are not reset, error messages also pile up across calls.
                errorMessage = new StringBuffer();
            }


            if (StringUtilities.isEmpty(logFolder)) {
                throw new IllegalArgumentException(
                        "The log folder cannot be null!");
            }

            if (!new File(logFolder).exists()) {
                throw new IllegalStateException(
                        "The log folder does not exist: " + logFolder);
            }

            // Get the zip/delta log files count, and their sizes
            logFolder = new File(logFolder).getCanonicalPath();
            
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The date is taken in GMT, so near midnight "today's" file name can differ from the
            // local date.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String today = sdf.format(new Date());
            String todaysAccessLog = "access-" + today + ".log";
            String todaysErrorLog = "error-" + today + ".log";

            // Get the file sizes and count of the downloads.
            File folder = new File(logFolder);
            Vector<String> fileList = new Vector<String>();

            if (folder.exists()) {
                // Names are matched ignoring case, which picks up, for example,
                // ACCESS-2024-01-01.LOG on a case-insensitive file system.
                for (String fileName : folder.list()) {
                    if (fileName.equalsIgnoreCase(todaysAccessLog)
                            || fileName.equalsIgnoreCase(todaysErrorLog)) {
                        fileList.add(fileName);
                    }
                }

                int filesCount = fileList.size();

                if (filesCount == 0) {
                    SepmMonitor.log("There are no " + todaysAccessLog + " / "
                            + todaysErrorLog + " files in the folder " + logFolder);
                }

                for (int index = 0; index < filesCount; index++) {
                    final String fileName = fileList.get(index);
                    final File file = new File(folder, fileName);

                    if (file.exists()) {

                        logFilesAvailable = true;
                        SepmMonitor.log("Parsing the file "
                                + file.getCanonicalPath());

                        AsynchronousFileChannel asynchFileChannel = null;
                        ByteBuffer byteBuffer = null;
                        try {

                            asynchFileChannel = AsynchronousFileChannel.open(
                                    file.toPath(), StandardOpenOption.READ);

                            // One buffer the size of the file is allocated per file.
                            byteBuffer = ByteBuffer.allocate((int) asynchFileChannel.size());
                            final CountDownLatch readDone = new CountDownLatch(1);
                            /*
                             * Call the read of the ByteBuffer which internally performs a read of the FileChannel object to copy the data into the
                             * ByteBuffer. As these operations of are running in a separate thread, we wait for them to
                             * complete the
                             * I/O operations asynchromously and when the operation completes or failed, call the handler's defined methods to let the main
                             * thread know
                             * the completion or failure of the same.
                             */

                            asynchFileChannel.read(byteBuffer, 0L,
                                    null, new CompletionHandler<Integer, Object>() {

                                        @Override
                                        public void completed(Integer result,
                                                Object attachment) {
                                            try {
                                                SepmMonitor.log("Parsing of file "
                                                        + file.getCanonicalPath()
                                                        + " is done.");

                                            }catch (IOException e) {
                                                errorMessage.append("\n"
                                                        + e.getMessage());
                                            }
                                            readDone.countDown();
                                        }

                                        @Override
                                        public void failed(Throwable e,
                                                Object attachment) {
                                            errorMessage.append("\n"
                                                    + e.getMessage());
                                            parseLogResult = false;
                                            readDone.countDown();
                                        }

                                    });
                            readDone.await();
                            while (byteBuffer.hasRemaining()
                                    && asynchFileChannel.read(byteBuffer, byteBuffer.position()).get() > 0) {
                            }

                        }catch (Exception ex) {
                            errorMessage.append("\n" + ex.getMessage());
                            parseLogResult = false;

                        }finally {
                            /*
                             * The read has completed here, we are ready to read new file through iteration
                             */
                            if (byteBuffer != null) {
                                // Only the bytes that were read are decoded.
                                BufferedReader br = new BufferedReader(
                                        new StringReader(new String(byteBuffer
                                                .array(), 0, byteBuffer.position(), Utility.UTF_8_CharSet)));

                                String line = br.readLine();

                                // Parsing stops at the first blank line or end of input, so lines
                                // after a blank one are skipped.
                                while (line != null && line.trim().length() != 0) {

                                    if (!parseLine(line)) {
                                        parseLogResult = false;
                                    }
                                  
                                    line = br.readLine();
                                }
                                
                                br.close();
                                
                                // The channel is closed only when a buffer was allocated. If
                                // allocation fails after open, the channel stays open.
                                if (asynchFileChannel != null) {
                                    try {
                                        asynchFileChannel.close();
                                    }catch (Exception ex) {
                                        SepmMonitor
                                        .logToFile("Unable to close the connection: "
                                                + ex.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                SepmMonitor.log("Folder " + logFolder + " does not exist");
                parseLogResult = false;
            }

        } catch (Exception ex) {
            errorMessage.append("\n" + ex.getMessage());
            parseLogResult = false;
        }

        return parseLogResult;
    }

    /**
     * Indicates if any log files have been found
     */
    public boolean areLogFilesAvailable() {
        return logFilesAvailable;
    }

    public String getErrorMessage() {
        return errorMessage.toString();
    }

    public long getAllDownloadsCount() {
        return allDownloadsCount;
    }

    public long getAllDownloadsSize() {
        return allDownloadsSize;
    }

    public long getDeltaDownloadsCount() {
        return deltaDownloadsCount;
    }

    public long getDeltaDownloadsSize() {
        return deltaDownloadsSize;
    }

    public long getFullDownloadsCount() {
        return fullDownloadsCount;
    }

    public long getFullDownloadsSize() {
        return fullDownloadsSize;
    }

    /**
     * This method shall be used to parse the log line passed
     * 
     * @param line
     * @return true, if the line is parsed successfully
     */
    private boolean parseLine(String line)  {
        boolean isSuccess = true;
         
        try {
            
            // Check if the line is from an AVAS download
            if ((line.indexOf(AVAS_MONIKER_32BIT_v12_1) >= 0 || line.indexOf(AVAS_MONIKER_64BIT_v12_1) >= 0) && (line.indexOf("TransmitFile done") >= 0 || line.indexOf(SUCCESS_CODE) >= 0)) {
                // update the statistics of all downloads
                int status200Index = line.indexOf(SUCCESS_CODE);

                String size = null;
                
                if (status200Index >= 0) {
                    // status200Index + 5 skips the five characters of " 200 ". The size is the
                    // text up to the next "\"-". For example `" 200 1234 "-"` gives "1234".
                    size = line.substring(status200Index + 5, line.indexOf("\"-", status200Index + 5)).trim();
                }
                else {
                    int bytesXferIndex = line.indexOf("xfer:");
                    
                    // Index 0 is rejected; "xfer:" has to appear after the start of the line. The
                    // size runs from the five characters of "xfer:" up to the next comma.
                    if (bytesXferIndex >= 1) {
                        
                        size = line.substring(bytesXferIndex + 5, line.indexOf(",", bytesXferIndex + 5)).trim();
                    }
                }
                
                if (size != null) {
                    
                    allDownloadsCount++;

                    // A size that is not numeric throws here after allDownloadsCount has already
                    // been incremented. The count then rises without the size, and the line is
                    // reported as failed.
                    long downloadSize = Long.parseLong(size);

                    allDownloadsSize += downloadSize;

                    // A line can match both Full.zip and .dax and be counted in both. Lines
                    // matching neither count only toward the overall totals.
                    if (line.indexOf(FULL_ZIP) >= 0) {
                        fullDownloadsCount++;
                        fullDownloadsSize += downloadSize;
                    }

                    if (line.indexOf(".dax") >= 0) {
                        deltaDownloadsCount++;
                        deltaDownloadsSize += downloadSize;
                    }
                }
            }

        } catch (Exception ex) {
            errorMessage.append("\n" + ex.getMessage());
            isSuccess = false;
        }

        return isSuccess;

    }

}
