/*
 * Fetches a zipped update-status archive over HTTP and reads the current version out of it. Each
 * public getter names one archive; getLatestVersion downloads it to a temp file, opens the zip
 * entry "liveupdt.tri", finds the first "ItemSeqData=" line, and passes its value to
 * formatSequenceNumber. That method turns the value into "date rev. NNN". No error is thrown to
 * callers: any failure gives an empty string.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.util.DownloadUtil;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The aim of this class is to get the latest version of a file:
 * <pre>
 * String latestVersion = null;
 * SymcLatestVersionsParser parser = new SymcLatestVersionsParser();
 * latestVersion = parser.getAmlStatic32BitVersion();
 * </pre>
 */
public class SymcLatestVersionsParser {

	/**
	 * Constructor.
	 */
	public SymcLatestVersionsParser () {

	}

	/**
	 * Each getter passes one fixed archive name and returns getLatestVersion's result unchanged,
	 * so an empty string means the download, entry or sequence line was unusable.
	 */
	public String getVirusSpyware32BitVersion() {
		return getLatestVersion( "sepm$20virus$20r$20definitions$20sds$20win32$2014.2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	public String getVirusSpyware64BitVersion() {
		return getLatestVersion( "sepm$20virus$20r$20definitions$20sds$20win64$20$28x64$29$2014.2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	public String getAmlStatic32BitVersion() {
		return getLatestVersion( "sepm$20advml$20$28static$29$20win32$2014.2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	public String getAmlStatic64BitVersion() {
		return getLatestVersion( "sepm$20advml$20$28static$29$20win64$2014.2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	public String getIpsVersion() {
		return getLatestVersion( "sepm$20cids$20signatures$2014.2$20ru2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	public String getSonarVersion() {
		return getLatestVersion( "sepm$20behavior$20and$20security$20heuristics$2014.2_microdefsb.curdefs_symalllanguages_livetri.zip" );
	}

	/**
	 * Every call reuses the same temp path in java.io.tmpdir, so two calls running at once would
	 * share one file.
	 */
	private String getLatestVersion( String file ) {

		String version      = "";
		ZipFile  zipFile    = null;
		BufferedReader reader = null;
		File localLiveTriFile = null;

		try {

			String url = "http://liveupdate.lanretro.com/" + file ;
			String tempFile    = "sepm_monitor_tmp.zip";
			String tempDir     = System.getProperty( "java.io.tmpdir" );
			String localLiveTriFilePath = tempDir + File.separator + tempFile;
			localLiveTriFile = new File( localLiveTriFilePath );
			// Deleting first makes the exists() check below reflect this download rather than a
			// file left by an earlier call.
			IOUtilities.deleteFile( localLiveTriFile );

			SepmMonitor.logToFile( "Downloading the file " + url + " to " + localLiveTriFile  );
			DownloadUtil.download( url, localLiveTriFilePath );

			// If the download left no file, version stays "" and only the completion message is
			// logged.
			if ( localLiveTriFile.exists() ) {

				zipFile = new ZipFile( localLiveTriFile );
				ZipEntry entry = zipFile.getEntry( "liveupdt.tri" );

				if ( entry != null ) {

					reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream( entry ), Charset.defaultCharset() ) );

					for ( String line = reader.readLine(); line != null ; line = reader.readLine() ) {

						if ( line.startsWith( "ItemSeqData=" ) ) {

							// 12 is the length of "ItemSeqData=", so
							// "ItemSeqData=1412482021,001,00830b3c" yields
							// "1412482021,001,00830b3c".
							String numericalSeqData = line.substring( 12 );

							// Sample format:  ItemSeqData=1412482021,001,00830b3c
							version = formatSequenceNumber( numericalSeqData );

							// Only the first matching line is used; later ones are ignored.
							break;
						}
					}
				}
			}

			SepmMonitor.logToFile( "Downloading of file " + url + " and parsing is done." );

		} catch ( Exception ex ) {
			// Errors are logged and swallowed; version keeps "" unless formatting already
			// finished.
			SepmMonitor.log( ex );

		} finally {

			IOUtilities.closeReader( reader );

			if ( zipFile != null ) {
				try {
					zipFile.close();
				} catch ( Exception ex ) {
					// ignore
				}
			}
			// Runs on every path, so the temp file never outlives the call.
			IOUtilities.deleteFile( localLiveTriFile );
		}

		return version;
	}

	private String formatSequenceNumber ( final String sequenceNum ) {

		String formattedSequenceNumber = "";

		StringBuffer sb = new StringBuffer();

		// Converts the sequence number into its date (written to sb) and revision
        int nRev = Validate.convertSequence( sequenceNum, sb );

        // Create a new string
        String strDate = sb.toString();

        // If the date is at the start of the epoch, it is not a valid date
        if ( "1970-01-01".equals( strDate ) ) {

			// An epoch date means the sequence could not be read, so the empty string is returned.
			SepmMonitor.log( "Unknown format sequence: " + sequenceNum );
			return formattedSequenceNumber;
		}

        // The revision is zero-padded to three digits: a revision of 1 gives "<date> rev. 001".
        formattedSequenceNumber = new StringBuffer( strDate ).append( " rev. " ).append( String.format( "%03d", nRev ) ).toString();

		return formattedSequenceNumber;
	}
}
