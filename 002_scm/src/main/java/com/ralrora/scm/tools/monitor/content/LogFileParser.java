package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;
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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The aim of this class is to parse the Apache access and error log files and get the details of SEP clients downloading the content like 32bit, 64bit and full.zip from CMS/MGS.
 */
public class LogFileParser {

    // Moniker constants
    public static final String MONIKER_AV_STANDARD_32BIT_v12_1               = "535CB6A4-441F-4e8a-A897-804CD859100E";
    public static final String MONIKER_AV_STANDARD_64BIT_v12_1               = "07B590B3-9282-482f-BBAA-6D515D385869";
    public static final String MONIKER_AV_REDUCED_32BIT_v12_1                = "4F6D9685-BCD6-43C4-A109-7399795F5D97";
    public static final String MONIKER_AV_REDUCED_64BIT_v12_1                = "38B770CC-A70B-43D0-92AF-24F6CB39114B";
    public static final String MONIKER_AV_FULLDEFS_WIN32_SDS3_LAMBORGHINI    = "7C177419-4112-42B6-8CEF-094385474554";
    public static final String MONIKER_AV_FULLDEFS_WIN32_SDS15_LAMBORGHINI   = "1A79EE79-891B-4CB6-9A00-8D07FC6BF1FF";
    public static final String MONIKER_AV_FULLDEFS_WIN64_SDS3_LAMBORGHINI    = "67F66706-F04B-4432-9947-F8354949D2A6";
    public static final String MONIKER_AV_FULLDEFS_WIN64_SDS15_LAMBORGHINI   = "151387BE-8D1C-467D-8B7A-AC215B16A144";

    // Full.zip file name parameter
    public static final String FULL_ZIP                                      = "Full.zip";

    /**
     * The surrounding spaces make this match the status field of an access-log line rather than a
     * 200 inside a size or path. Its length of 5 is what parseLine skips to reach the size.
     */
    public static final String SUCCESS_CODE                                  = " 200 ";

    /**
     * Byte totals summed over every counted line, not per unique key. A repeated download adds to
     * the size even when the count set ignores it.
     */
    private long fullDownloadsSize;
    private long deltaDownloadsSize;
    private boolean logFilesAvailable;
    private StringBuffer errorMessage;
    private boolean parseLogResult;

    /**
     * A set, so a client fetching the same moniker's Full.zip several times on one day counts
     * once.
     */
    private Set< String > defsCountFull = new HashSet<>();  // This will be of the format:  "GUPIP:MONIKER:DATE"
    /**
     * The delta file name is part of the key, so different delta files from the same address and
     * moniker on one day each count once.
     */
    private Set<String> defsCountDelta = new HashSet<>();   // This will be of the format:  "GUPIP:MONIKER:DATE:135.xdelta"

    /**
     * Only log lines whose date equals this value are counted, so each pass reports today's
     * downloads only.
     */
    private String currDate = null; // Will be set in the format: dd/MMM/yyyy i.e., 05/Mar/2015

    // stream buffer size of 10mb.
    public static final int BUFFER_SIZE = 10*1024*1024;

    /**
     * Constructor.
     */
    public LogFileParser () {
        // Needed even before any parse, because getErrorMessage reads this buffer unconditionally.
        errorMessage = new StringBuffer();
    }

    /**
     * Main method for this class
     *
     * @param args @see usage
     */
    public static void main ( String[] args ) {

        // One instance is reused across every pass of the loop below. The one-argument parseLog
        // resets its state each time.
        LogFileParser parser = new LogFileParser();

        // 1'st argument is not set ot maximum number of supported arguments count
        switch ( args.length ) {

            // Exactly one argument, the log folder, is accepted. Any other count exits with status
            // 1.
            case 1:
                break;

            default:
                System.err.println ( "[" + args.length + "] parameters received. Max 1 parameters are supported." );
                System.err.println ( "Supported parameters:" );
                System.err.println ( "1'st :Path to Apache log folder >> compulsory" );
                System.exit ( 1 );
        }

        // Re-parses today's logs every 10 ms until a parse fails. It then prints the collected
        // errors and returns.
        while ( true ) {

            if ( !parser.parseLog ( args[ 0 ]) ) {

                System.out.println ( parser.getErrorMessage() );
                return;
            }

            try {
                Thread.sleep( 10 );
            } catch ( Exception ex ) {
                //Nothing to do
            }
        }
    }

    /**
     * This method will parse the logs from all the apache folders.
     */
    public boolean parseLogsFromAllFolders ( String allFolders ) {

        // Folders are separated by tabs, line breaks, form feeds or semicolons. Spaces are not
        // separators, so folder paths may contain spaces.
        StringTokenizer tokens = new StringTokenizer( allFolders, "\t\n\r\f;" );
        boolean isSuccess      = true;

        while ( tokens.hasMoreTokens() ) {

            String folder = tokens.nextToken();
            SepmMonitor.log( "Parsing Apache folder " + folder );

            // Counters are not reset here, so totals and sets accumulate across all folders. They
            // also carry over into later calls until the one-argument parseLog resets them.
            if ( !parseLog ( folder, false ) ) {
                isSuccess = false;
            }

            SepmMonitor.log( "Parsing of Apache folder " + folder + " is done." );
        }

        return isSuccess;
    }

    /**
     * Parse the Apache log files and configure the following attributes.
     *
     * @param logFolder      path to folder containing Apache access.log and error.log
     * @return               {@code true} on success
     *                       {@code false} on failure
     */
    public boolean parseLog( String logFolder ) {
       // Always resets counters, sizes, error text and availability before parsing.
       return parseLog ( logFolder, true );
    }

    /**
     * Parse the Apache log files and configure the following attributes.
     *
     * @param logFolder            path to folder containing Apache access.log and error.log
     * @param resetCounters        {@code true} to reset the counters and collected data before parsing.
     * @return                     {@code true} on success
     *                             {@code false} on failure
     */
    public boolean parseLog( String logFolder, boolean resetCounters ) {

        // Each file read overwrites this result below. When both logs exist, the returned value
        // reflects the file read last.
        parseLogResult = true;

        try {

            SimpleDateFormat currDateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
            // GMT here must match the GMT file-name date below. Log lines are compared against
            // this day only.
            currDateFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
            currDate = currDateFormat.format( new Date()  );

            // Reset all the counters and defsCountFull
            if ( resetCounters ) {

                fullDownloadsSize  = 0;
                deltaDownloadsSize = 0;
                logFilesAvailable  = false;

                // Replaced rather than appended to, so earlier errors vanish only when counters
                // are reset.
                errorMessage       = new StringBuffer();
                defsCountFull.clear();
                defsCountDelta.clear();
            }

            // An empty or null folder lands in the RuntimeException catch. It returns false with
            // this message appended.
            if ( StringUtilities.isEmpty( logFolder )) {
                throw new IllegalArgumentException( "The log folder cannot be null!" );
            }

            if (!new File( logFolder ).exists()) {
                throw new IllegalStateException( "The log folder does not exist: " + logFolder );
            }

            // Canonical form only affects the paths written to the log messages.
            logFolder = new File( logFolder ).getCanonicalPath();

            // Compute the access.log and error.log name suffixed with todays date
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
            // File names use the GMT date. A server in another zone near midnight may still be
            // writing the file for its own local date.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String today = sdf.format ( new Date() );
            String todaysAccessLog = "access-" + today + ".log";
            String todaysErrorLog  = "error-" + today + ".log";

            File folder = new File ( logFolder ) ;
            Vector< String > fileList = new Vector<>();

            if ( folder.exists() ) {

                String[] folderList = folder.list();

                // Description from Sun for File.list
                //  Returns an array of strings naming the files and directories in the directory denoted by this abstract pathname.
                //  If this abstract pathname does not denote a directory, then this method returns null.
                //  Otherwise an array of strings is returned, one for each file or directory in the directory.
                //  Names denoting the directory itself and the directory's parent directory are not included in the result.
                //  Each string is a file name rather than a complete path. There is no guarantee that the name strings in the resulting array will appear in any specific order;
                //  they are not, in particular, guaranteed to appear in alphabetical order.

                if ( folderList != null ) {
                    for ( String fileName: folderList ) {

                        // Add only access-date-stamp-log.log and error-date-stamp-log.log files.
                        // Adding date-stamp-log to avoid parsing non-contentMGS logs
                        if ( fileName.equalsIgnoreCase( todaysAccessLog ) || fileName.equalsIgnoreCase( todaysErrorLog ) ) {
                            fileList.add( fileName );
                        }
                    }
                }

                int filesCount = fileList.size() ;
                if ( filesCount == 0 ) {
                    SepmMonitor.log( "There are no " + todaysAccessLog + " / " + todaysErrorLog + " files in the folder " + logFolder );
                }

                for ( int index = 0; index < filesCount; index++ ) {

                    String fileName = fileList.get( index );
                    File file      = new File( folder, fileName );

                    if ( file.exists() ) {

                        // Set as soon as either of today's files exists, even if reading it then
                        // fails.
                        logFilesAvailable = true;

                        SepmMonitor.log( "Parsing the file " + file.getCanonicalPath() );
                        AsyncFileReader afr = new AsyncFileReader();
                        // Blocks until the whole file has been read through the completion
                        // handler.
                        parseLogResult = afr.readFile( file );
                        SepmMonitor.log( "Parsing of file " + file.getCanonicalPath() + " is done." );
                    }
                }
            } else {
                SepmMonitor.log( "Folder " +  logFolder + " does not exist");
                // Unreachable in practice, since a missing folder already throws above. It is kept
                // as the no-folder result.
                parseLogResult = false;
            }

        } catch ( RuntimeException ex ) {
            // Errors are appended, never thrown, so callers must read getErrorMessage after a
            // false return.
            errorMessage.append( "\n" + ex.getMessage() );
            parseLogResult = false;
        } catch ( Exception ex ) {
            errorMessage.append( "\n" + ex.getMessage() );
            parseLogResult = false;
        }

        return parseLogResult;
    }

    /**
     * Get the access.log and errror.log availability status.
     *
     * @return               {@code true} if access.log and errror.log are available
     *                       {@code false} if access.log and errror.log are not available
     */
    public boolean areLogFilesAvailable() {
        return logFilesAvailable;
    }

    /**
     * This method returns the error message encountered while parsing the logs.
     *
     * @return               Error message
     */
    public String getErrorMessage() {
        return errorMessage.toString();
    }

    /**
     * This method returns the count of all the downloads Full.zip + Deltadefs.
     *
     * @return               count of all the downloads Full.zip + Deltadefs
     */
    public long getAllDownloadsCount ( ) {
        return ( defsCountDelta.size() + defsCountFull.size() );
    }

    /**
     * This method returns the combined size of all the downloads Full.zip + Deltadefs.
     *
     * @return               combined size of all the downloads Full.zip + Deltadefs
     */
    public long getAllDownloadsSize() {
        return ( fullDownloadsSize + deltaDownloadsSize );
    }

    /**
     * This method returns the count of deltadefs.
     *
     * @return               deltadefs count
     */
    public long getDeltaDownloadsCount() {
        return defsCountDelta.size();
    }

    /**
     * This method returns the deltadefs size.
     *
     * @return               deltadefs size
     */
    public long getDeltaDownloadsSize() {
        return deltaDownloadsSize;
    }

    /**
     * This method returns the full.zip count.
     *
     * @return               full.zip count
     */
    public long getFullDownloadsCount() {
        return defsCountFull.size();
    }

    /**
     * This method returns the full.zip size.
     *
     * @return               full.zip size
     */
    public long getFullDownloadsSize() {
        return fullDownloadsSize;
    }

    /**
     * This method will parse the specified line and identifies whether it contains the download data of defs and collect its details.
     *
     * @param line            line extracted from any access logs
     * @return                boolean status
     */
    private boolean parseLine( String line ) {

        boolean isSuccess = true;

        try {

            // A line counts only if it names one of the known monikers and also shows either a
            // completed transfer or a 200 status.
            if ( ( line.indexOf( MONIKER_AV_FULLDEFS_WIN32_SDS3_LAMBORGHINI ) >= 0  ||
                   line.indexOf( MONIKER_AV_FULLDEFS_WIN32_SDS15_LAMBORGHINI ) >= 0 ||
                   line.indexOf( MONIKER_AV_FULLDEFS_WIN64_SDS3_LAMBORGHINI )  >= 0 ||
                   line.indexOf( MONIKER_AV_FULLDEFS_WIN64_SDS15_LAMBORGHINI ) >= 0 ||
                   line.indexOf( MONIKER_AV_STANDARD_32BIT_v12_1 )             >= 0 ||
                   line.indexOf( MONIKER_AV_STANDARD_64BIT_v12_1 )             >= 0 ||
                   line.indexOf( MONIKER_AV_REDUCED_32BIT_v12_1 )              >= 0 ||
                   line.indexOf( MONIKER_AV_REDUCED_64BIT_v12_1 )              >= 0   ) &&
                 ( ( line.indexOf("TransmitFile done" ) >= 0 ) || ( line.indexOf( SUCCESS_CODE ) >= 0 ) ) ) {

                // Presence of " 200 " decides between the access-log format and the error-log
                // format.
                int downloadIndex = line.indexOf( SUCCESS_CODE );

                // date, sepip, moniker, defstype are used as the part of the key called keyDeltaFile with values like:  GUPIP:MONIKER:20/Mar/2014:xdelta22345
                String size = null, sepip = null, moniker = null, date = null, xdeltaFileName = "";
                boolean parsingSuccess = false;
                boolean accessLogParsed = false, errorLogParsed = false;
                long downloadSize = 0;

                //Parse the line
                if ( downloadIndex >= 0 ) {

                    try {
                        date = getDateFromAccessLog( line );
                        if ( currDate.equalsIgnoreCase(date) ) {
                            sepip = getSEPIPFromAccessLog( line );
                            moniker = getMonikerFromAccessLog( line );
                            // Size is the text after " 200 " up to the next "-. For example, from
                            // ...HTTP/1.1" 200 323 "-" this gives 323.
                            size = line.substring(downloadIndex + 5, line.indexOf("\"-", downloadIndex + 5)).trim();
                            // A non-numeric size throws. The catch below records the line and
                            // skips it without failing the file.
                            downloadSize = Long.parseLong(size);
                            accessLogParsed = true;
                            parsingSuccess = true;
                        }
                    } catch ( Exception e ) {
                        // catching exceptions to avoid the folliwing scenario of Content mgs on X platform: ~~XX.XX.XXX.XXX 0 [] -  404 "-" 0 "-" "" ""~~
                        // usually on client machine the error at this point of run is:  "15/Feb/2016:14:05:34 +0000] - -  206 ""-""  437291267]- - [Mozilla ]
                        errorMessage.append( "\n" + e.getMessage() + " probable parsing error for line: " + line );
                    }

                } else {

                    // Error-log lines carry the byte count after "xfer:".
                    int xferIndex = line.indexOf("xfer:");

                    // Requires "xfer:" to appear after the first character. Lines without it are
                    // ignored silently.
                    if ( xferIndex >= 1 ) {

                        try {
                            date = getDateFromErrorLog( line );
                            if ( currDate.equalsIgnoreCase(date) ) {
                                sepip = getSEPIPFromErrorLog( line );
                                moniker = getMonikerFromErrorLog( line );
                                // The text between "xfer:" and the next comma must parse as a
                                // number. Otherwise the catch below records the line and it is not
                                // counted.
                                size = line.substring(xferIndex + 5, line.indexOf(",", xferIndex + 5)).trim();
                                downloadSize = Long.parseLong(size);
                                errorLogParsed = true;
                                parsingSuccess = true;
                            }
                        } catch ( Exception e ) {
                            // catching exceptions to avoid the folliwing scenario of Content mgs on Linux ubuntu9: ~~03/Mar/2015:08:21:02 [error] 26588#0: *7150 lingering close from <IP> (SOCK: in 0000000007), reusing
                            errorMessage.append( "\n" + e.getMessage() + " probable parsing error for line: " + line );
                        }
                    }
                }

                // Lines dated other than today, or that failed to parse, reach here with
                // parsingSuccess false and are not counted.
                if ( parsingSuccess ) {

                    // Check for full.zip and increment count and size
                    if ( line.indexOf( FULL_ZIP ) >= 0 ) {

                       //  To support a possibility that two or more clients are behind NAT and they download same moniker on the same date, then their download is unique.
                       //  But from access log perspective its ':GUPIP:MONIKER:date:' is same, so we are reporting just one download

                       StringBuilder keyFullZipFile = new StringBuilder("").append(sepip).append(":").append(moniker).append(":").append(date);

                        defsCountFull.add( keyFullZipFile.toString() );

                        fullDownloadsSize += downloadSize;

                        // Check for deltadefs and increment count and size
                    } else if ( line.indexOf(".dax") >= 0 ) {

                        // For a .dax line, the delta name is the text from "xdelta" up to ".dax".
                        // For example, xdelta20018.dax gives xdelta20018.
                        if ( accessLogParsed ) {
                            xdeltaFileName = getXDeltaFileNameFromAccessLog( line );
                        } else if ( errorLogParsed ) {
                            xdeltaFileName = getXDeltaFileNameFromErrorLog( line );
                        }

                        // To support a possibility that two or more clients are behind NAT and they download same moniker on the same date, then their download is unique.
                        // But from access log perspective its ':GUPIP:MONIKER:date:' is same, so we are reporting just one download
                        // To fix that issue adding xdeltaFileName too.

                        StringBuilder keyDeltaFile = new StringBuilder("").append(sepip).append(":").append(moniker).append(":").append(date).append(":").append(xdeltaFileName);

                        defsCountDelta.add( keyDeltaFile.toString() );
                        deltaDownloadsSize += downloadSize;
                    }
                }
            }

        } catch ( Exception ex ) {
            errorMessage.append( "\n" + ex.getMessage() );
            isSuccess = false;
        }

        return isSuccess;
    }

    // SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 26/Apr/2014
    // null - - [28/Apr/2014:02:46:50 -0400] "GET /content/%7B4F6D9685-BCD6-43C4-A109-7399795F5D97%7D/INTERNAL.135.1.dax HTTP/1.1" 206 323  46321422]- - [Mozilla ]
    private String getSEPIPFromAccessLog ( final String line ) {

        // "- -" is the index for the starting of delimiter pattern "- - [28/Apr/2014:02:46:50 -0400] ..."
        int indexOfHyphen = line.indexOf( "- -" );
        // With no "- -" in the line, the address is whatever precedes the first "[".
        if ( indexOfHyphen == -1 ) {
            // Using search string "[" in case if it is null access request without "- -"
            indexOfHyphen = line.indexOf( "[" );
        }
        // The result is everything before the marker, trimmed. For a line starting "null - - [",
        // that is "null".
        return line.substring( 0, indexOfHyphen ).trim();
    }

    // SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 26/Apr/2014
    // null - - [28/Apr/2014:02:46:50 -0400] "GET /content/%7B4F6D9685-BCD6-43C4-A109-7399795F5D97%7D/INTERNAL.135.1.dax HTTP/1.1" 206 323  46321422]- - [Mozilla ]
    private String getMonikerFromAccessLog ( final String line ) {

        String firstFilter  = "GET /content/%7B";
        int firstIndex  =  line.indexOf(  firstFilter  );

        // In case if the string 'firstFilter' is not found, then it should be  "GET /content/{"
        if ( firstIndex == -1 ) {

            firstFilter = "GET /content/{";
            firstIndex  =  line.indexOf(  firstFilter  );
        }

        // In case if the string "%7D" is not found, then it should be "}"
        int secondIndex = line.indexOf(  "%7D"  );
        if ( secondIndex == -1 ) {
            secondIndex  =  line.indexOf(  "}"   );
        }

        // The moniker is the text between the opening brace and the first closing brace, either
        // URL-encoded or literal.
        return line.substring( firstIndex + firstFilter.length(), secondIndex );
    }

    // SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 26/Apr/2014
    // null - - [28/Apr/2014:02:46:50 -0400] "GET /content/%7B4F6D9685-BCD6-43C4-A109-7399795F5D97%7D/INTERNAL.135.1.dax HTTP/1.1" 206 323  46321422]- - [Mozilla ]
    private String getDateFromAccessLog ( final String line ) {
        int firstIndex         =  line.indexOf(  "["  );
        int secondIndex        =  line.indexOf(  ":"   );
        // Text from the first "[" to the first ":" in the line. For example, [28/Apr/2014:02:46:50
        // gives 28/Apr/2014, in the same dd/MMM/yyyy form as currDate.
        return line.substring( firstIndex + 1 , secondIndex );
    }

    // SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E
    // null - - [28/Apr/2014:02:46:50 -0400] "GET /content/%7B4F6D9685-BCD6-43C4-A109-7399795F5D97%7D/INTERNAL.135.1.dax HTTP/1.1" 206 323  46321422]- - [Mozilla ]
    private String getXDeltaFileNameFromAccessLog ( final String line ) {

        String xdeltaFileName = "";

        int firstIndex  =  line.indexOf(  "xdelta"  );
        int secondIndex = line.indexOf(  ".dax"   );
        // Throws if either marker is missing. parseLine catches this and the line is not counted.
        xdeltaFileName = line.substring(  firstIndex, secondIndex  );
        return xdeltaFileName;
    }

    // error.log: SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 28/Mar/2014
    // 23:33:19) [info] [client <IP>] TransmitFile done [32 kb/s (33090.2 us/call), read xfer: 10PBN3ENYDLB/xdelta20018.dax,892, size 892, after read 108877731]
    private String getSEPIPFromErrorLog ( final String line ) {

        String firstFilter = "[client";
        int indexOfClientStr  =  line.indexOf(  firstFilter  );

        int indexOfColon = line.indexOf( ":", indexOfClientStr );
        // The address is the text after "[client" up to the next colon.
        return line.substring( indexOfClientStr + firstFilter.length(), indexOfColon ).trim();
    }

    // error.log: SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 28/Mar/2014
    // 23:33:19) [info] [client <IP>] TransmitFile done [32 kb/s (33090.2 us/call), read xfer: 10PBN3ENYDLB/xdelta20018.dax,892, size 892, after read 108877731]
    private String getMonikerFromErrorLog ( final String line ) {

        String firstFilter  = "GET /content/%";
        int firstIndex  =  line.indexOf(  firstFilter  );

        int secondIndex =  line.indexOf(  "%7D"   );
        return line.substring( firstIndex + firstFilter.length(), secondIndex );
    }

    // error.log: SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E date: 28/Mar/2014
    // 23:33:19) [info] [client <IP>] TransmitFile done [32 kb/s (33090.2 us/call), read xfer: 10PBN3ENYDLB/xdelta20018.dax,892, size 892, after read 108877731]
    private String getDateFromErrorLog ( final String line ) {

        int firstIndex          =  line.indexOf(   "["  );
        int secondIndex         =  line.indexOf(   "]"  );
        String tempStr          =  line.substring( firstIndex + 1 , secondIndex );
        String[] tempStrArr     =  tempStr.split(" ");
        // The bracket text is split on single spaces and fields 2, 1 and 4 are used. For example,
        // [Fri Mar 28 23:33:19 2014] gives 28/Mar/2014, matching the access-log date form.
        return tempStrArr[2] + '/' + tempStrArr[1] + '/' + tempStrArr[4];
    }

    // error.log: SEP IP: <IP> moniker: 535CB6A4-441F-4E8A-A897-804CD859100E
    // 23:33:19) [info] [client <IP>] TransmitFile done [32 kb/s (33090.2 us/call), read xfer: 10PBN3ENYDLB/xdelta20018.dax,892, size 892, after read 108877731]
    private String getXDeltaFileNameFromErrorLog ( final String line ) {

        String xdeltaFileName = "";

        int firstIndex  =  line.indexOf(  "xdelta"  );
        int secondIndex = line.indexOf(  ".dax"   );
        xdeltaFileName = line.substring(  firstIndex, secondIndex  );
        return xdeltaFileName;
    }

    /**
     *  Asynchronous file reading logic.
     *
     * @see AsynchronousFileChannel
     * @see CompletionHandler
     * @see ByteBuffer
     */
    public class AsyncFileReader implements CompletionHandler< Integer, AsynchronousFileChannel > {

        /**
         * One reader per file. Position and success state are not reused across files.
         */
        AsynchronousFileChannel channel = null;
        ByteBuffer buffer               = null;
        BufferedReader br               = null;
        Thread current;
        boolean isSuccess = true;
        long pos          = 0;

        @Override
        public void completed(Integer result, AsynchronousFileChannel attachment) {

            try {

                // End of file. Interrupting the waiting thread releases the join in readFile.
                if ( result == -1 )  {
                    current.interrupt();

                } else {

                    // The whole buffer array is decoded, not only the bytes just read. It is
                    // zero-filled before each read so earlier content does not reappear.
                    br = new BufferedReader( new StringReader( new String( buffer.array(), Utility.UTF_8_CharSet ) ));
                    // Lines are read up to the first blank line in the chunk. A line that crosses
                    // a 10 MB chunk boundary arrives as two separate fragments.
                    for ( String line = br.readLine() ; line != null && line.trim().length() != 0 ; line = br.readLine() ) {
                        if ( !parseLine( line ) ) {
                            isSuccess = false;
                        }
                    }

                    // The next read starts where this one ended.
                    pos += result;
                    buffer.clear();
                    // Zero-fills the whole buffer, then clear resets the position so the next read
                    // fills it from the start.
                    buffer.put( new byte[ BUFFER_SIZE ] ); // clearning the buffer
                    buffer.clear();
                    // Chains the next read from inside the handler. Reading continues until a read
                    // returns -1 or fails.
                    attachment.read( buffer, pos, attachment, this );

                }
            } catch ( IOException e ) {
                errorMessage.append( "\n" + e.getMessage()  );
                isSuccess = false;
                // Wakes readFile on an I/O error, since no further read is issued.
                current.interrupt();
            } finally {
                IOUtilities.closeReader( br );
            }
        }

        @Override
        public void failed(Throwable e, AsynchronousFileChannel attachment) {
            errorMessage.append( "\n" + e.getMessage()  );
            isSuccess = false;
            // Every failure path must interrupt the thread, otherwise readFile stays in join
            // indefinitely.
            current.interrupt();
        }

        public boolean readFile ( final File file ) {

            try  {

                channel = AsynchronousFileChannel.open( file.toPath(), StandardOpenOption.READ );

            	// Saved so the handler thread can interrupt this caller.
            	current = Thread.currentThread();
                buffer = ByteBuffer.allocate( BUFFER_SIZE );
                // Starts the first read at position 0. Later reads are issued by completed.
                channel.read(buffer, pos, channel, this);
                try {
                    // blocks until the completion handler interrupts this thread
                    current.join();
                } catch ( InterruptedException exe ) {
                    // Ignore
                }

            } catch ( Exception ex ) {
                errorMessage.append( "\n" + ex.getMessage() );
                isSuccess = false;
            } finally {
                if ( channel != null ) {

                    try {

                        // Closed only after the join returns, so the handler never reads from a
                        // closed channel.
                        channel.close();

                    } catch ( Exception ex ) {
                        SepmMonitor.logToFile( "Unable to close the connection: " + ex.getMessage() );
                    }
                }
            }

            // False if any line or read failed, even when other lines were counted.
            return isSuccess;
        }
    }

}
