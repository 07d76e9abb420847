package com.ralrora.scm.server.task;

import com.ralrora.scm.server.report.logicalobject.HTMLObject;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Writes a Report to the file system.
 * It uses the BASE64 output stream as in the <code>mutipart/related</code> MIME 
 * type to write the attachments into the file. 
  */
public final class ReportWriter {
    // frequently used strings
    private static final String STYLESHEET = "com/ralrora/scm/server/task/resources/styles.css";
    private static final String BOUNDARY = "boundary-";
    private static final String EXT_PNG = ".png";
	private static final String EXT_JPG = ".jpg";
	private static final String EXT_GIF = ".gif";
	private static final String EXT_CSS = ".css";
	private static final String LIVE_LINK = "liveLink";
	private static final String SCHEDULED_LINK = "scheduledLink";
	private static final String LIVE_LINK_TEXT = "liveLinkText";
	private static final String SCHEDULED_LINK_TEXT = "scheduledLinkText";
	private static final String BUTTON_ALLOY = "alloybutton";
	/**
	 * Inserted right before a tag's closing '>' to hide alloy buttons in the saved report.
	 */
	private static final String STYLE_NONE = " style=\"display:none\"";

	private static final String LINE_TERM = System.getProperty("line.separator");

    private String m_boundary = null;
    
    private String m_boundary_start = null;
    
    private String m_boundary_end = null;
    
    private String m_stylesheet = null;
    
    private ScheduledReportingHelper m_srh = null;
    
    private String m_reportFileName = null;

    /**
     * Any value but "1" means partial temp files are deleted when writing fails.
     */
    private String m_cfg_troubleshoot = "0";

    private GUIDGenerator m_guidGen = new GUIDGenerator();
    
	private final SimpleDateFormat m_sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	private final SimpleDateFormat s_sdf = new SimpleDateFormat( "SSS" );
	private final DateFormat DATE_FORMAT = DateFormat.getDateInstance( DateFormat.FULL, Locale.getDefault() );
	private final DateFormat m_df = DateFormat.getDateTimeInstance(
	        DateFormat.MEDIUM,
	        DateFormat.MEDIUM );


    /**
     * Constructor - sets up initial fixed values
     */
    public ReportWriter() throws IOException
    {
        // A GUID-based boundary keeps the MIME separator from appearing inside report content; all
        // parts of one file share it.
        m_boundary = BOUNDARY + m_guidGen.getGUIDString();
        // Both markers start with a line break, so a boundary never runs on from the previous
        // part's last line.
        m_boundary_start = new StringBuffer( LINE_TERM ).append( "--" ).append( m_boundary ).append( LINE_TERM ).toString();
        m_boundary_end = new StringBuffer( LINE_TERM ).append( "--" ).append( m_boundary ).append( "--" ).append( LINE_TERM ).toString();
        m_cfg_troubleshoot = ScmProperties.get("scm.sr.troubleshoot", "0");

        // always output GMT
        m_sdf.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    }


	public HTMLObject generateHTMLReport( ScheduledReportingHelper srh, URL reportLink, Properties propsReport, String strReportFilePrefix )
	throws MalformedURLException, IllegalArgumentException, IOException {

		if( srh == null || reportLink == null )
		    throw new IllegalArgumentException( "ReportWriter:  session connection or report link is null" );

		// Kept in a field because getGeneratedImage later issues its downloads through this
		// helper.
		m_srh = srh;

		Date dtNow = new Date();

		// format the date for inclusion in the file name
		StringBuffer sb = new StringBuffer();
		if (strReportFilePrefix != null) {
			sb.append(strReportFilePrefix);
			sb.append( "_" );
		}
		sb.append( DATE_FORMAT.format( dtNow ) );
		sb.append( ".html" );
		// With a prefix the name is "prefix_<full date>.html"; commas and other listed characters
		// in the date become '_'.
		m_reportFileName = nameToFileName( sb.toString() );

		// make a connection to the reporting server
		InputStream is = m_srh.doRequest( reportLink, propsReport );


		// process the html file
		return writeHTMLReport( is );
	}
	

	
	/**
	 * Similar to writeReport(), except it does not write the entire thing to a
	 * single file.
	 * 
	 * Takes an InputStream (which was obtained from an http call) and writes it into 
	 * an HTML Report file, with the stylesheet and images written as separate files.
	 * 
	 * 
	 * @param is http input stream
	 * @return HTMLObject holding the html body and the attachment file paths
	 * @throws IOException
	 */
	HTMLObject writeHTMLReport( InputStream is ) throws IOException {

		HTMLObject htmlObject = new HTMLObject();
		StringBuffer htmlBody = new StringBuffer();
		Vector<String> htmlAttachmentsVector = new Vector<String>();

		BufferedWriter out = null;
		File reportFile = null;
		File cssFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "styles.css");
		// Opened before the try, so a failure creating it propagates without the cleanup below.
		BufferedWriter cssWriter = new BufferedWriter( new FileWriter(cssFile) );

		BufferedWriter imageWriter = null;

		try {

			reportFile = new File( System.getProperty( "java.io.tmpdir" ) + File.separator + m_reportFileName );
			ServerLogger.debugThreadFine("Report file HTML: " + reportFile.toString());

			FileOutputStream fos = new FileOutputStream( reportFile );
			out = new BufferedWriter( new OutputStreamWriter( fos, "UTF-8" ) );

			out.newLine();
			htmlBody.append(System.getProperty("line.separator"));


			HashSet<String> hsStaticImages = new HashSet<String>();
			HashSet<String> hsGeneratedImages = new HashSet<String>();

			BufferedReader in = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );
			String line = null;

			// following pattern works on first line of javascript loading block
			Pattern javaScriptLoadingBlockPattern = Pattern.compile("<(?i)script(.+)(?i)src(.+)>");
			// following pattern works on one line javascript block
			Pattern javaScriptInLineStart = Pattern.compile("<(?i)script(.*)>");
			Pattern javaScriptInLineEnd = Pattern.compile("</(?i)script>");
			// following pattern works on one line function calls in HTML
			Pattern javaScriptInHtml = Pattern.compile("<(?i)A(.+)(?i)onclick=\"(.+)()(.+)\"(.+)");
			// pattern for title
			Pattern htmlTitleTag = Pattern.compile("<(?i)title>(.+)</(?i)title>");
			// javascript link start
			Pattern javascriptHrefStart = Pattern.compile("<(?i)a(.+)(?i)href(.+)(?i)javascript:toggle(.+)(?i)url(.+)");
			// javascript link end
			Pattern javascriptHrefEnd = Pattern.compile("(.*)(?i)/A>(.*)");

			//flag to maintain the status of java script start tag "<script>"
			boolean isJavaScriptStartTagFound = false;
			boolean isJavaScriptEndTagFound = false;

			// flag for javascript links
			boolean isJavaScriptHref = false;

			// part of a javascript link before and after
			String part = "";
			//for each line of the file
			line = in.readLine();
			while( line != null ) {
				//trim all the space for ease
				line = line.trim();

				//find whether input line contains close script tag
				Matcher matcherLineEnd = javaScriptInLineEnd.matcher(line);
				// The closing-script check must come before the in-block check below, otherwise
				// the closing tag line would be treated as block content and the block would never
				// end.
				if(matcherLineEnd.find() ) {
					//set the flag since our javaScript code block is ended
					isJavaScriptEndTagFound = true;
					isJavaScriptStartTagFound = false;
					line = in.readLine();
					continue;
				}

				//if input line is in JavaScript block, then don't write to the final report file
				if(isJavaScriptStartTagFound && !isJavaScriptEndTagFound) {
					line = in.readLine();
					continue;
				}
				
				//find whether input line is start of javascript block "<script ...>"
				Matcher matcher = javaScriptLoadingBlockPattern.matcher(line);
				if( matcher.matches() ) {
					line = in.readLine();
					continue;
				}

				//find whether input line contains java script block start tag 
				Matcher matcherLineStart = javaScriptInLineStart.matcher(line);
				if(matcherLineStart.matches() ) {
					//we found a Javascript embedded with HTML
					isJavaScriptStartTagFound = true;
					//also set the flag to false as we haven't encountered end tag
					isJavaScriptEndTagFound = false;
					line = in.readLine();
					continue;
				}

				Matcher matcherJavaScriptHrefStart = javascriptHrefStart.matcher(line);
				if ( !isJavaScriptHref && matcherJavaScriptHrefStart.find() )
				{
					// get the position
					String lower = line.toLowerCase();
					int pos = lower.indexOf("<a ");
					
					// Text before the link is kept in part, so a link spanning several lines is
					// skipped until its closing "/a>" line and the leading text is restored there.
					part = part + line.substring(0, pos);
					
					isJavaScriptHref = true;
				}
				if ( isJavaScriptHref)
				{
					// check for end
					Matcher matcherJavaScriptHrefEnd = javascriptHrefEnd.matcher(line);
					if ( matcherJavaScriptHrefEnd.find() )
					{
						// get the position
						int pos = line.toLowerCase().indexOf("/a>");
						
						// The rebuilt line keeps the text before the link's "<a ", a non-breaking
						// space, and whatever follows "/a>", so the link is removed and its
						// surrounding text survives; "continue" without reading re-runs every
						// check on this rebuilt line.
						line = part + "&nbsp;" + line.substring(pos + 3);
						if ( StringUtilities.isEmpty(line) )
						{
							line = "&nbsp;";
						}
						
						part = "";
						
						isJavaScriptHref = false;
						// process the rebuilt line again
						continue;
					}
					else
					{
						line = in.readLine();
						continue;
					}
				}

				//find whether input line contains function calls in HTML
				Matcher matcherJavaScriptFunctionCall = javaScriptInHtml.matcher(line);
				if(matcherJavaScriptFunctionCall.matches() ) {
					line = in.readLine();
					continue;
				}

				Matcher matcherTitleTag = htmlTitleTag.matcher(line);
				if(matcherTitleTag.matches() ) {
					line = in.readLine();
					continue;
				}

				if( line.indexOf( BUTTON_ALLOY ) != -1 ) {
					line = hideButtons( line );
				}
				
				if (line.toLowerCase().indexOf( EXT_CSS ) != -1) {
					line = replaceRef(line, EXT_CSS, hsGeneratedImages, hsStaticImages);
				}	
					
				if( line.toLowerCase().indexOf( EXT_PNG ) != -1 ) {
					line = replaceRef(line, EXT_PNG, hsGeneratedImages, hsStaticImages);
				}	

				if( line.toLowerCase().indexOf( EXT_GIF ) != -1 ) {
					line = replaceRef(line, EXT_GIF, hsGeneratedImages, hsStaticImages);
				}	
				
				if( line.toLowerCase().indexOf( EXT_JPG ) != -1 ) {
					line = replaceRef(line, EXT_JPG, hsGeneratedImages, hsStaticImages);
				}	

				if( line.toLowerCase().indexOf("http://localhost:9090/symantec.html") != -1 )
				{
					// use the server name in place of localhost
					String serverName = getServerName();
					// replaceAll replaces every "localhost" on the line, not only the one in the
					// matched URL.
					line = line.replaceAll("localhost", serverName);					
				}
				
				//find a row with a tr tag and a style in it
				Pattern rowTagAndStyle = Pattern.compile("<(?i)tr(.+)(?i)style(.+)");
				Matcher matcherRowTagAndStyle = rowTagAndStyle.matcher(line);
				if( matcherRowTagAndStyle.find() )
				{					
					line = expandHtmlRows(line);
				}
				
				//write the final file with all replacement modifications
				out.write( line );
				htmlBody.append(line);
				out.newLine();
				htmlBody.append(System.getProperty("line.separator"));

				line = in.readLine();
			}

			// Whatever the report referenced, the stylesheet is always the bundled resource,
			// written to a fixed styles.css in the temp dir that every call overwrites.
			cssWriter.write(loadStyleSheet());
			htmlAttachmentsVector.add(cssFile.getCanonicalPath());
			ClassLoader cl = getClass().getClassLoader();

			Iterator<String> it = hsStaticImages.iterator();
			String strImageName = null;
			while( it.hasNext() ) {
				strImageName = it.next();
				File imageFile = new File(System.getProperty( "java.io.tmpdir" ) + File.separator + strImageName);
				imageWriter = new BufferedWriter( new FileWriter(imageFile) );
				BufferedImage bufferedImage = ImageIO.read(cl.
						getResourceAsStream( "com/ralrora/scm/server/task/resources/" + strImageName ));
				String delims = "\\.";
				// The type is the text between the first and second dot, so "chart.png" gives
				// "png" and "a.b.png" gives "b". A name without a dot throws.
				String[] tokens = strImageName.split(delims);
				String imageFileType = tokens[1];
				ImageIO.write(bufferedImage, imageFileType, imageFile);
				htmlAttachmentsVector.add(imageFile.getCanonicalPath());
				out.newLine();
				htmlBody.append(System.getProperty("line.separator"));
				out.newLine();
				htmlBody.append(System.getProperty("line.separator"));
			}

			it = hsGeneratedImages.iterator();
			while( it.hasNext() ) {
				strImageName = it.next();
				// The base64 text goes into the report file but not into htmlBody. The image is
				// requested a second time below to decode it, so each generated image is
				// downloaded twice.
				out.write( inputStreamToBase64String( getGeneratedImage( strImageName )) );
				out.newLine();
				File imageFile = new File(System.getProperty( "java.io.tmpdir" ) + File.separator + strImageName);
				imageWriter = new BufferedWriter( new FileWriter(imageFile) );
				BufferedImage bufferedImage = ImageIO.read(getGeneratedImage( strImageName ));
				String delims = "\\.";
				String[] tokens = strImageName.split(delims);
				String imageFileType = tokens[1];
				ImageIO.write(bufferedImage, imageFileType, imageFile);	
				htmlAttachmentsVector.add(imageFile.getCanonicalPath());
			}

			out.close();
			out = null;

			String htmlstring = htmlBody.toString();
			htmlObject.setHTMLbody(htmlstring);
			htmlObject.setHTMLAttachmentsVector(htmlAttachmentsVector);


		} catch( IOException ioe ) {

			// clean up on failure
			if( out != null ) {
				out.close();
				out = null;
			}
			if (cssWriter != null) {
				cssWriter.close();
				cssWriter = null;
			}
			if (imageWriter != null) {
				imageWriter.close();
				imageWriter = null;
			}
			// With scm.sr.troubleshoot set to "1", partial files are kept in the temp dir for
			// inspection. Any other value deletes them before rethrowing.
			if( reportFile != null ) {
				if( !"1".equals( m_cfg_troubleshoot ) ) {
					Utility.delete( reportFile );
				} else {
					ServerLogger.debugThreadFine("Reporting troubleshooting is on.  Temp file will not be deleted.");
				}
			}

			if( cssFile != null ) {
				if( !"1".equals( m_cfg_troubleshoot ) ) {
					Utility.delete( cssFile );
				} else {
					ServerLogger.debugThreadFine("Reporting troubleshooting is on.  Temp css file will not be deleted.");
				}
			}
			throw ioe;

		} finally {

			// The source stream is closed on every path. Writers already closed and set to null on
			// the success or failure path are skipped.
			try {
				is.close();
				if( out != null )
					out.close();
				if ( cssWriter != null)
					cssWriter.close();
				if (imageWriter != null)
					imageWriter.close();
			}
			catch( Exception ex ) {
				ServerLogger.log( this, ex );
			}
		}
		return htmlObject;
	}

	/**
	 * Determines the best server name to use for resource requests
	 * 
	 * @return The server name (if possible), or the configured default server name.
	 */
	private String getServerName() {
		String serverName = "";
		String defaultServerName = ScmProperties.get("scm.server.name", "localhost");

		// get local host IP
		try
		{
			InetAddress localHostAddr = InetAddress.getLocalHost();

			// try to use the FQDN first
			serverName = localHostAddr.getCanonicalHostName();

			// if FQDN is not found, try the host name instead
			if (StringUtilities.isEmpty(serverName))
			{
				serverName = localHostAddr.getHostName();
			}

			if (StringUtilities.isEmpty(serverName))
			{
				ServerLogger.debugThreadWarning("Server name got from local host is empty, use default value");
				serverName = defaultServerName;
			}
		}
		catch (UnknownHostException e)
		{
			ServerLogger.debugThreadWarning("Error while getting the local host IP, so using default server name, error:" + e.getMessage());
			serverName = defaultServerName;
		}
		return serverName;
	}
	
	public Vector<String> generateHistoryHTMLReport(ScheduledReportingHelper srh, URL reportLink, Properties propsReport, String historyIDX)  throws MalformedURLException, IllegalArgumentException, IOException {
		 if( srh == null || reportLink == null )
			 throw new IllegalArgumentException( "ReportWriter:  session connection or report link is null" );

	     m_srh = srh;
		 // historyIDX alone names the file, so the same index overwrites the earlier file in the
		 // temp dir.
		 m_reportFileName = nameToFileName(historyIDX+".html" );
		 ServerLogger.debugThreadFine("generateHistoryHTMLReport: html file name :"+m_reportFileName );
		 // make a connection to the reporting server
		 InputStream is = m_srh.doRequest( reportLink, propsReport );

		 // process the html file
		 return writeHistoryReport( is );
	}

	Vector<String> writeHistoryReport( InputStream is ) throws IOException {

		Vector<String> fileNamesVector = new Vector<String>();
		BufferedWriter out = null;
		File reportFile = null;

		BufferedWriter imageWriter = null;

		try {
			reportFile = new File( System.getProperty( "java.io.tmpdir" ) + File.separator + m_reportFileName );
			// The report path is always first in the returned list, followed by the generated
			// image paths.
			fileNamesVector.add(reportFile.getCanonicalPath());

			ServerLogger.debugThreadFine("Report file HTML: " + reportFile.toString());
			FileOutputStream fos = new FileOutputStream( reportFile );
			out = new BufferedWriter( new OutputStreamWriter( fos, "UTF-8" ) );

			out.newLine();

			HashSet<String> hsGeneratedImages = new HashSet<String>();
			BufferedReader in = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );
			String line = null;

			line = in.readLine();
			while( line != null ) {
				line = line.trim();

				// History output keeps the original references; only generated temp images are
				// collected so they can be saved beside the file.
				if( line.toLowerCase().indexOf( EXT_PNG ) != -1 ) {
					findGeneratedImages(line, EXT_PNG, hsGeneratedImages);
				}	

				if( line.toLowerCase().indexOf( EXT_GIF ) != -1 ) {
					findGeneratedImages(line, EXT_GIF, hsGeneratedImages);
				}

				if( line.toLowerCase().indexOf( EXT_JPG ) != -1 ) {
					findGeneratedImages(line, EXT_JPG, hsGeneratedImages);
				}	

				if( line.toLowerCase().indexOf("http://localhost:9090/symantec.html") != -1 )
				{
					// use the server name in place of localhost
					String serverName = "";


					// get local host name
					try
					{
						InetAddress localHostAddr = InetAddress.getLocalHost();
						serverName = localHostAddr.getHostName();
					}
					catch (UnknownHostException e)
					{
						ServerLogger.debugThreadFine("Error while getting the local host IP, so using server name..");
						serverName = ScmProperties.get("scm.server.name", "localhost");
					}



					
					line = line.replaceAll("localhost", serverName);
				}

				//write the final file with all replacement modifications
				out.write( line );
				out.newLine();

				line = in.readLine();
			}

			Iterator<String> it = hsGeneratedImages.iterator();
			String strImageName = null;

			while( it.hasNext() ) {
				strImageName = it.next();
				File imageFile = new File(System.getProperty( "java.io.tmpdir" ) + File.separator + strImageName);
				imageWriter = new BufferedWriter( new FileWriter(imageFile) );
				BufferedImage bufferedImage = ImageIO.read(getGeneratedImage( strImageName ));
				String delims = "\\.";
				String[] tokens = strImageName.split(delims);
				String imageFileType = tokens[1];
				ImageIO.write(bufferedImage, imageFileType, imageFile);	
				fileNamesVector.add(imageFile.getCanonicalPath());
			}

			out.close();
			out = null;
			return fileNamesVector;

		} catch( IOException ioe ) {

			// clean up on failure
			if( out != null ) {
				out.close();
				out = null;
			}
			if (imageWriter != null) {
				imageWriter.close();
				imageWriter = null;
			}
			throw ioe;

		} finally {

			try {
				is.close();
				if( out != null )
					out.close();
				if (imageWriter != null)
					imageWriter.close();
			}
			catch( Exception ex ) {
				ServerLogger.log( this, ex );
			}
		}
	}

	private void findGeneratedImages(String line, String ext, HashSet<String> hsGeneratedImages) {
		if (line != null) 
		{
			if ( line.toLowerCase().indexOf(ext) != -1)
			{
				String line_lower = line.toLowerCase();
				int nameEnd = line.length() - 1;
				String strAttribute = null;
				int attributeStart;
				for (; nameEnd != -1; nameEnd = attributeStart) 
				{
					// Scans from the end of the line backwards; nameEnd is moved past the extension
					// so the file name ends with it. Of the attributes src=, background=, href=
					// and background: url(, the one nearest before it wins.
					nameEnd = line_lower.lastIndexOf(ext, nameEnd);
					if (nameEnd == -1) 
					{
						// no more found
						break;
					}
					nameEnd = nameEnd + ext.length();
					strAttribute = "src=";
					attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);

					if (line_lower.lastIndexOf("background=", nameEnd) > attributeStart) {
						strAttribute = "background=";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (line_lower.lastIndexOf("href=", nameEnd) > attributeStart) {
						strAttribute = "href=";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (line_lower.lastIndexOf("background: url(", nameEnd) > attributeStart) {
						strAttribute = "background: url(";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (attributeStart == -1) {
						// nothing found, edge case, asset reference as substring of something bigger
						ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + line_lower);
						// break because we don't want to be in an infinite loop
						break;
					}
					// going to get the name of the image so find the index of the
					// slash
					// also check for windows separators and take whatever is rightmost
					int slashIndex = line_lower.lastIndexOf("/", nameEnd);
					if (slashIndex == -1 || slashIndex < attributeStart) {
						slashIndex = line_lower.lastIndexOf("\\", nameEnd);
					}
					if (slashIndex == -1 || slashIndex < attributeStart) {
						// nothing found, edge case, asset reference as substring of something bigger
						ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + line_lower);
						// break because we don't want to be in an infinite loop
						break;
					}
					// The file name is the text after the last slash or backslash. For
					// src="/x/temp/chart1.png" it is "chart1.png", and the "/temp/" in that value
					// marks it as generated.
					String filename = line.substring(slashIndex+1, nameEnd);

					if (nameEnd < line_lower.length() && line_lower.charAt(nameEnd) == '"'){
						// move index if it is quoted
						nameEnd++;
					}

					if (!EXT_CSS.equalsIgnoreCase(ext)) {
						// don't record css files as images

						// need to find out if this is a generated temp image or not
						// pull out image reference
						String image_tag = line_lower.substring(attributeStart, nameEnd);
						// Only references under a temp directory are recorded; static images are
						// not saved for history reports.
						if (image_tag.indexOf("\\temp\\") != -1 || image_tag.indexOf("/temp/") != -1) {
							hsGeneratedImages.add(filename);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes the style="DISPLAY:none" attribute from the tag by replacing none with BLOCK
	 * html row tag allows style="height:nnpx"  where nn is any number ...etc.
     *
	 * @param content - html tag
	 * @return the modified html tag, or the original html tag if it could not be modified.
	 */
	private String expandHtmlRows(String content)
	{
		if (StringUtilities.isEmpty(content))
		{
			return "";
		}
		
		// look for tr tags
		Pattern rowTag = Pattern.compile("<(?i)(tr\\s+)");		
		// look for style="DISPLAY:none"  but allow attributes before DISPLAY:none
		// attributes are name:value; with name and value containing alphanumeric values
		Pattern replaceDisplay = Pattern.compile("((?i)style\\s*=\\s*\")((\\s*\\w+\\s*:\\s*\\w+\\s*;)*)((?i)\\s*DISPLAY\\s*:\\s*none)");
		
		//test <tr style="DISPLAY:none">
		Matcher matcher = rowTag.matcher(content);
		if (matcher.find())
		{
			// test -- <tr style="DISPLAY:none">
			matcher = replaceDisplay.matcher(content);
			if (matcher.find())
			{
				// Any name:value; pairs before DISPLAY:none are kept through $1$2. For example,
				// style="height:20px; display:none" becomes style="height:20px;DISPLAY:BLOCK".
				// Values with characters outside \w, such as "20%", stop the match, and only the
				// first occurrence is changed.
				return matcher.replaceFirst("$1$2DISPLAY:BLOCK");
			}
		}
		
		// if not matched, return original string
		return content;
	}


	/**
	 * Requests the report from the reporting server and writes it into 
	 * a multi-part mime Report file.  It also generates a boundary.  
	 * 
	 * @param srh helper used to make the request
	 * @param reportLink link of the report
	 * @param propsReport request properties
	 * @param strReportFilePrefix prefix of the report file name, may be null
	 * @return File object of the written file
	 * @throws IOException
	 */
	public File generateReport( ScheduledReportingHelper srh, URL reportLink, Properties propsReport, String strReportFilePrefix )
	throws MalformedURLException, IllegalArgumentException, IOException {

		if( srh == null || reportLink == null )
			throw new IllegalArgumentException( "ReportWriter:  session connection or report link is null" );

		m_srh = srh;

		Date dtNow = new Date();

		// format the date for inclusion in the file name
		StringBuffer sb = new StringBuffer();
		if (strReportFilePrefix != null) {
			sb.append(strReportFilePrefix);
			sb.append( "_" );
		}
		String dtNowStr = m_df.format( dtNow );
		dtNowStr = StringUtilities.regularizeFileName( dtNowStr );
		sb.append( dtNowStr );
		sb.append( " " );
		// The millisecond suffix keeps names apart when two reports start within the same second,
		// e.g. "..._12 34 56 078.mht".
		sb.append( s_sdf.format( dtNow ) );
		sb.append( ".mht" );
		m_reportFileName = nameToFileName( sb.toString() );

		// make a connection to the reporting server
		InputStream is = m_srh.doRequest( reportLink, propsReport );

		// process the mht file
		return writeReport( is );
	}

	
	/**
	 * Requests the report from the reporting server and writes it into 
	 * a multi-part mime Report file.  It also generates a boundary.  
	 * 
	 * @param srh helper used to make the request
	 * @param reportLink link of the report
	 * @param propsReport request properties
	 * @param strReportFilePrefix prefix of the report file name, may be null
	 * @param strTZOffset time zone offset
	 * @param strTZName time zone name
	 * @return File object of the written file
	 * @throws IOException
	 */
	public File generateReport( ScheduledReportingHelper srh, URL reportLink, Properties propsReport, String strReportFilePrefix, 
        String strTZOffset, String strTZName) throws MalformedURLException, IllegalArgumentException, IOException {

		if( srh == null || reportLink == null )
			throw new IllegalArgumentException( "ReportWriter:  session connection or report link is null" );

		m_srh = srh;

		Date dtNow = new Date();

		// format the date for inclusion in the file name
		String dtNowStr = null;
		try {
			TimeZone tz = null; 
			if ((strTZName != null) && (strTZName.length() != 0)) {
				tz = TimeZone.getTimeZone( strTZName );
			} else {
				// use GMT and subtract the offset
				tz = TimeZone.getTimeZone("GMT");
				// The offset is taken as minutes and subtracted from GMT time; "300" moves the
				// time back 5 hours. A null or non-numeric offset throws NumberFormatException and
				// falls through to plain GMT.
				dtNow.setTime(dtNow.getTime() - Long.parseLong(strTZOffset)*60*1000);
			}
			// This changes the shared m_df, so later generateReport calls on this instance keep
			// this zone.
			m_df.setTimeZone( tz );
			dtNowStr = m_df.format( dtNow );
		} catch (NumberFormatException nfe) {
			m_df.setTimeZone( TimeZone.getTimeZone("GMT") );
			// On a bad offset the name carries an explicit " GMT" so the time is not mistaken for
			// local time.
			dtNowStr = m_df.format( dtNow ) + " GMT";
		}

		StringBuffer sb = new StringBuffer();
		if (strReportFilePrefix != null) {
			sb.append(strReportFilePrefix);
			sb.append( "_" );
		}
		dtNowStr = StringUtilities.regularizeFileName( dtNowStr );
		sb.append( dtNowStr );
		sb.append( ".mht" );
		m_reportFileName = nameToFileName( sb.toString() );

		// make a connection to the reporting server
		InputStream is = m_srh.doRequest( reportLink, propsReport );

		// process the mht file
		return writeReport( is );
	}

	/**
	 * Takes a String (which is a complete html report) and writes it into 
	 * a multi-part mime Report file.
	 * 
	 * @param html the html report
	 * @return File object of the written file
	 * @throws IOException
	 */
	public File generateReport( String html ) throws IllegalArgumentException, IOException {
		
		if( html == null )
			throw new IllegalArgumentException( "ReportWriter:  input html is null" );

		// Encoded as UTF-8 below to match the UTF-8 reader in writeReport.
		m_srh = new ScheduledReportingHelper( null );
		
		Date dtNow = new Date();

		// format the date for inclusion in the file name
		StringBuffer sb = new StringBuffer();
		String dtNowStr = m_df.format( dtNow );
		dtNowStr = StringUtilities.regularizeFileName( dtNowStr );
		sb.append( dtNowStr );
		sb.append( "_" ).append( m_guidGen.getGUIDString() );
		sb.append( ".mht" );
		m_reportFileName = nameToFileName( sb.toString() );

		// read the report from the given html
		InputStream is = new ByteArrayInputStream( html.getBytes( "UTF-8") );

		// process the mht file
		return writeReport( is );
	}
	
	
	private InputStream getGeneratedImage( String strImageName ) throws MalformedURLException, IOException {

		if( strImageName == null || strImageName.length() == 0 )
			throw new IOException( "Image name is null or blank" );

		ServerLogger.debugThreadFine("Downloading: " + strImageName );
		// Generated images are fetched from the temp folder of the configured reporting URL.
		URL url = new URL( ScmProperties.getReportingURL() + "/temp/" + strImageName );
		return m_srh.doGetRequest( url, null );
	}
	

	/**
	 * Utility method to actually write the report file
	 * 
	 * @param is http input stream
	 * @return File of the written file
	 * @throws IOException
	 */
	private File writeReport( InputStream is ) throws IOException {

		BufferedWriter out = null;
		File reportFile = null;

		try
		{
			reportFile = new File( System.getProperty( "java.io.tmpdir" ) + File.separator + m_reportFileName );

			ServerLogger.debugThreadFine("Report file: " + reportFile.toString());
			FileOutputStream fos = new FileOutputStream( reportFile );

			// write everything as UTF-8
			out = new BufferedWriter( new OutputStreamWriter( fos, "UTF-8" ) );

			// header should always be written, contains main section of report HTML
			out.write( getFileHeader() );
			out.newLine();

			HashSet<String> hsStaticImages = new HashSet<String>();
			HashSet<String> hsGeneratedImages = new HashSet<String>();

			BufferedReader in = new BufferedReader( new InputStreamReader( is, "UTF-8" ) );
			String line = null;

			// following pattern works on first line of javascript loading block
			Pattern javaScriptLoadingBlockPattern = Pattern.compile("<(?i)script(.+)(?i)src(.+)>");
			// following pattern works on one line javascript block
			Pattern javaScriptInLineStart = Pattern.compile("<(?i)script(.*)>");
			Pattern javaScriptInLineEnd = Pattern.compile("</(?i)script>");

			//flag to maintain the status of java script start tag "<script>"
			boolean isJavaScriptStartTagFound = false;
			boolean isJavaScriptEndTagFound = false;

			//for each line of the file
			while( (line = in.readLine()) != null ) {
				//trim all the space for ease
				line = line.trim();

				//find whether input line contains close script tag
				Matcher matcherLineEnd = javaScriptInLineEnd.matcher(line);
				boolean hasLineEnd = matcherLineEnd.find();
				if(hasLineEnd) {
					//set the flag since our javaScript code block is ended
					isJavaScriptEndTagFound = true;
					isJavaScriptStartTagFound = false;
				}

				//find whether input line is start of javascript block "<script ...>"
				Matcher matcher = javaScriptLoadingBlockPattern.matcher(line);
				// Script lines that load a src are dropped entirely; inline script lines are kept
				// but skip the reference rewriting below.
				if( matcher.matches() )
					continue;

				//find whether input line contains java script block start tag 
				Matcher matcherLineStart = javaScriptInLineStart.matcher(line);
				if(matcherLineStart.matches() && !hasLineEnd) {
					//we found a Javascript embedded with HTML
					isJavaScriptStartTagFound = true;
					//also set the flag to false as we haven't encountered end tag
					isJavaScriptEndTagFound = false;
				}

				// process lines containing button refs, find ref and hide button
				if( line.indexOf( BUTTON_ALLOY ) != -1 ) {
					line = hideButtons( line );
				}
				
				//if input line is in JavaScript block, then don't replace references
				if(!isJavaScriptStartTagFound || isJavaScriptEndTagFound) {

					if (line.toLowerCase().indexOf( EXT_CSS ) != -1) {
						line = replaceRef(line, EXT_CSS, hsGeneratedImages, hsStaticImages);
					}	

					if( line.toLowerCase().indexOf( EXT_PNG ) != -1 ) {
						line = replaceRef(line, EXT_PNG, hsGeneratedImages, hsStaticImages);
					}	

					if( line.toLowerCase().indexOf( EXT_GIF ) != -1 ) {
						line = replaceRef(line, EXT_GIF, hsGeneratedImages, hsStaticImages);
					}	
					
					if( line.toLowerCase().indexOf( EXT_JPG ) != -1 ) {
						line = replaceRef(line, EXT_JPG, hsGeneratedImages, hsStaticImages);
					}	
				}

				// replace live links on the page with scheduled report content
				// by replacing livelink string with scheduled report string
				if( line.indexOf( LIVE_LINK ) != -1 ) {
					// "liveLink" is replaced first, which already turns "liveLinkText" into
					// "scheduledLinkText"; the second replace then has nothing left to change.
					line = line.replaceAll( LIVE_LINK, SCHEDULED_LINK );
					line = line.replaceAll( LIVE_LINK_TEXT, SCHEDULED_LINK_TEXT );
				}

				if( line.toLowerCase().indexOf("http://localhost:" + ScmProperties.getServerHttpPort() + "/symantec.html") != -1 )
				{
					// use the local host IP address
					String serverIP;
					// try to get local host IP
					try
					{
						InetAddress localHostAddr = InetAddress.getLocalHost();
						// This path uses the IP address, whereas writeHTMLReport uses a host name
						// and writeHistoryReport uses getHostName.
						serverIP = localHostAddr.getHostAddress();
					} 
					catch (UnknownHostException e) 
					{
						ServerLogger.debugThreadFine("Error while getting the local host IP, so using server name..");
						serverIP = ScmProperties.get("scm.server.name", "localhost");
					}		
					// replace servername string
					line = line.replaceAll("localhost", serverIP);
				}

				//write the final file with all replacement modifications
				out.write( line );
				out.newLine();
			}

			// write the stylesheet 
			out.write( m_boundary_start );
			out.write( getStylesheetHeader() );
			out.newLine();
			out.write( loadStyleSheet() );
			out.newLine();

			ClassLoader cl = getClass().getClassLoader();

			Iterator<String> it = hsStaticImages.iterator();
			String strImageName = null;
			while( it.hasNext() ) {
				strImageName = it.next();
				out.write( m_boundary_start );
				out.write( getImageMimeHeader( strImageName ));
				out.newLine();
				out.write( inputStreamToBase64String( cl.
						getResourceAsStream( "com/ralrora/scm/server/task/resources/" + strImageName ) ));
				out.newLine();
			}

			it = hsGeneratedImages.iterator();
			while( it.hasNext() ) {
				strImageName = it.next();
				out.write( m_boundary_start );
				out.write( getImageMimeHeader( strImageName ));
				out.newLine();
				// Arguments are evaluated left to right, so getFileSize is read only after
				// getGeneratedImage has made its request. A byte count that does not match throws,
				// which deletes the whole report below.
				out.write( inputStreamToBase64String( getGeneratedImage( strImageName ), m_srh.getFileSize()) );
				out.newLine();
			}

			out.write( m_boundary_end );

			out.close();
			out = null;

			return reportFile;

		} catch( IOException ioe ) {

			// clean up on failure
			if( out != null ) {
				out.close();
				out = null;
			}
			if( reportFile != null ) {
				if( !"1".equals( m_cfg_troubleshoot ) ) {
					Utility.delete( reportFile );
				} else {
					ServerLogger.debugThreadFine("Reporting troubleshooting is on.  Temp file will not be deleted.");
				}
			}

			throw ioe;

		} finally {

			try {
				is.close();
				if( out != null ) {
					out.close();
				}
			}
			catch( Exception ex ) {
				ServerLogger.log( this, ex );
			}
		}
	}
	
	/**
	 * Reads an input stream and returns a base 64 encoded version of the stream
	 * @param is InputStream
	 * @return a base64 encoded version of the stream
	 * @throws IOException
	 */
    private String inputStreamToBase64String( InputStream is ) throws IOException {

    	try {
			// A null stream yields an empty part rather than an error. The stream is always
			// closed, even when read fails.
			if( is == null )
				return "";
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte [] bytes = null;
			int numBytes = 0;
			while( true ) {
				bytes = new byte[ 1024 ];
				numBytes = is.read( bytes );
				if( numBytes == -1 )
					break;
				bos.write( bytes, 0, numBytes );
			}

			// make a byte array from input stream
			bytes = bos.toByteArray();

			// return a base 64 string
			return Base64Util.encodeString( bytes );
    	} finally {    		
    		IOUtilities.closeInputStream(is);
    	}
	}

    /**
     * Reads an input stream and returns a base 64 encoded version of the stream
     * @param is InputStream
     * @param filesize expected number of bytes in the stream
     * @return a base64 encoded version of the stream
     * @throws IOException if the stream length differs from filesize
     */
    private String inputStreamToBase64String( InputStream is, int filesize ) throws IOException {

        try {
            if( is == null )
                return "";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte [] bytes = null;
            int numBytes = 0;
            while( true ) {
                bytes = new byte[ 1024 ];
                numBytes = is.read( bytes );
                if( numBytes == -1 )
                    break;
                bos.write( bytes, 0, numBytes );
            }

            // make a byte array from input stream
            bytes = bos.toByteArray();
            // A short or long download is treated as corrupt rather than embedded as a broken
            // image.
            if(bytes.length!=filesize)
                throw new IOException("Input File received is corrupt !");
            
            // return a base 64 string
            return Base64Util.encodeString( bytes );
        } finally {         
            IOUtilities.closeInputStream(is);
        }
    }
	
	/**
	 * Removes illegal filename characters
	 * 
	 * @param strIn file name
	 * @return the file name with illegal characters replaced by '_', or null if strIn is null
	 */
	private String nameToFileName( String strIn ) {

		if( strIn == null )
			return null;

		// Spaces and dots are kept. "Daily: a/b, c.mht" becomes "Daily_ a_b_ c.mht".
		String strFixed = strIn.replace('/','_').replace('\\','_').replace('?','_').replace('*','_').
			replace('"','_').replace(':','_').replace('<','_').replace('>','_').replace('|','_');
		
		// these characters shouldn't be in the name either
		strFixed = strFixed.replace( '#', '_' ).replace( '$', '_' ).replace( ',', '_' ).replace( ';', '_' ).
			replace( '+', '_' ).replace( '=', '_' ).replace( '[', '_' ).replace( ']', '_' );

		return strFixed;
	}

	private String getFileHeader() {

		StringBuffer sb = new StringBuffer();

		sb.append( "From: <Saved by Symantec Reporting>" );
		sb.append( LINE_TERM );
		sb.append( "Subject: Scheduled Report" );
		sb.append( LINE_TERM );

		Date d = new Date();
		sb.append( "Date: " );
		sb.append( m_sdf.format( d ) );
		sb.append( " GMT" );
		sb.append( LINE_TERM );

		sb.append( "Mime-Version: 1.0" );
		sb.append( LINE_TERM );

		sb.append( "Content-Type: multipart/related; boundary=\"" );
		sb.append( m_boundary );
		sb.append( "\"; type=\"text/html\"" );
		sb.append( LINE_TERM );

		// The header ends with the first part's headers. writeReport adds one more line break
		// after it, giving the blank line that separates these headers from the HTML body.
		sb.append( m_boundary_start );
		sb.append( "Content-Type: text/html; charset=\"utf-8\"" );
		sb.append( LINE_TERM );

		sb.append( "Content-Transfer-Encoding: 8bit" );
		sb.append( LINE_TERM );

		return sb.toString();
	}
	
	private String getImageMimeHeader( String strImageName ) {

		StringBuffer sb = new StringBuffer( "Content-ID: " );
		sb.append( strImageName );
		sb.append( LINE_TERM );

		sb.append( "Content-Type: " );
		String mime_type = "";
		// The match is case sensitive, so ".PNG" gets an empty Content-Type.
		if( strImageName.endsWith( EXT_PNG ) ) {			
			mime_type = "image/png";
		} else if( strImageName.endsWith( EXT_JPG ) ) {
			mime_type = "image/jpeg";
		} else if( strImageName.endsWith( EXT_GIF ) ) {
			mime_type = "image/gif";
		}	
		sb.append( mime_type );
		sb.append( LINE_TERM );

		sb.append( "Content-Transfer-Encoding: base64" );
		sb.append( LINE_TERM );

		return sb.toString();
	}
	
	private String getStylesheetHeader() {

		// The stylesheet part is always labeled styles.css; a rewritten "cid:" css reference
		// resolves only if the referenced file has that name.
		StringBuffer sb = new StringBuffer( "Content-ID: styles.css" );
		sb.append( LINE_TERM );

		sb.append( "Content-Type: text/css; charset=\"utf-8\"" );
		sb.append( LINE_TERM );

		sb.append( "Content-Transfer-Encoding: 8bit" );
		sb.append( LINE_TERM );

		return sb.toString();
	}
	
	 private String loadStyleSheet() {

		// The result is cached on first call, including "" after a failure, so a failed load is
		// not retried on this instance.
		if( m_stylesheet == null ) {	
			InputStream is = null;
			try {				
				is = getClass().getClassLoader().getResourceAsStream( STYLESHEET );
				if( is != null ) {
					// Get the size of the file
					byte[] buf = new byte[is.available()];
					is.read(buf);
					m_stylesheet = new String( buf, "UTF-8" );
					m_stylesheet = m_stylesheet.trim();
					
				} else {
					ServerLogger.debugLog( "Could not load stylesheet '" + STYLESHEET + "'" );
					m_stylesheet = "";
				}

			} catch( IOException ex ) {
				ServerLogger.log( ex );
				m_stylesheet = "";

			} finally {
				IOUtilities.closeInputStream( is );
			}
		}

		return m_stylesheet;
	}

	 private String hideButtons( String line ) {

		 if( line != null && (line.indexOf( BUTTON_ALLOY ) != -1) ) {

			 // alloy buttons, e.g. create new profile button)
			 StringBuffer sb = new StringBuffer( line );
			 int buttonIndex = line.length() - 1;
			 int idxInsert = -1;

			 // Buttons are handled right to left, so each style insert lands at or before the
			 // previous one and positions found in line still match sb.
			 for( ; buttonIndex != -1; buttonIndex-- ) {

				 // find the index of last alloybutton
				 buttonIndex = line.lastIndexOf( BUTTON_ALLOY, buttonIndex );
				 if( buttonIndex == -1)
					 break;

				 // find the closing tag
				 idxInsert = line.indexOf( ">", buttonIndex );

				 if( idxInsert != -1 ) {

					 // insert the style right before the closing tag
					 sb.insert( idxInsert, STYLE_NONE );
				 }
			 }

			 return sb.toString();
		 }

		 return line;
	 }
	 
	 private String replaceRef(String line, String ext, HashSet<String> hsGeneratedImages, HashSet<String> hsStaticImages) {
		if (line != null) 
		{
			if ( line.toLowerCase().indexOf(ext) != -1)
			{
				StringBuffer sb = new StringBuffer( line );
				String line_lower = line.toLowerCase();
				int nameEnd = line.length() - 1;
				String strAttribute = null;
				int attributeStart;
				// References are handled right to left and the next search restarts at the
				// attribute start, so each edit to sb only changes text to the right of positions
				// still to be read from line_lower. For example, <img src="/img/logo.gif"> becomes
				// <img src="cid:logo.gif">.
				for (; nameEnd != -1; nameEnd = attributeStart) 
				{
					nameEnd = line_lower.lastIndexOf(ext, nameEnd);
					if (nameEnd == -1) 
					{
						// no more found
						break;
					}
					nameEnd = nameEnd + ext.length();
					strAttribute = "src=";
					attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					
					if (line_lower.lastIndexOf("background=", nameEnd) > attributeStart) {
						strAttribute = "background=";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (line_lower.lastIndexOf("href=", nameEnd) > attributeStart) {
						strAttribute = "href=";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (line_lower.lastIndexOf("background: url(", nameEnd) > attributeStart) {
						strAttribute = "background: url(";
						attributeStart = line_lower.lastIndexOf(strAttribute, nameEnd);
					}
					if (attributeStart == -1) {
						// nothing found, edge case, asset reference as substring of something bigger
						ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + line_lower);
						// break because we don't want to be in an infinite loop
						break;
					}
					// going to get the name of the image so find the index of the
					// slash
					// also check for windows separators and take whatever is rightmost
					int slashIndex = line_lower.lastIndexOf("/", nameEnd);
					if (slashIndex == -1 || slashIndex < attributeStart) {
						slashIndex = line_lower.lastIndexOf("\\", nameEnd);
					}
					if (slashIndex == -1 || slashIndex < attributeStart) {
						// nothing found, edge case, asset reference as substring of something bigger
						ServerLogger.log(Level.WARNING, this.getClass().getName() + ": could not replace image reference in " + line_lower);
						// break because we don't want to be in an infinite loop
						break;
					}
					String filename = sb.substring(slashIndex+1, nameEnd);
	
					if (nameEnd < line_lower.length() && line_lower.charAt(nameEnd) == '"'){
						// move index if it is quoted
						nameEnd++;
					}
	
					// The rewritten "cid:" name must equal the Content-ID written by
					// getImageMimeHeader, or the image part will not resolve inside the mht file.
					if (strAttribute.equals("background: url(")) {
						// if CSS then we don't have quotes around it so just take the whole value
						sb.replace(attributeStart, nameEnd, strAttribute + "cid:" + filename);
					} else {
						// make sure to include quotes around the value
						sb.replace(attributeStart, nameEnd, strAttribute + "\"cid:" + filename + "\"");
					}
	
					if (!EXT_CSS.equalsIgnoreCase(ext)) {
						// don't record css files as images
	
						// need to find out if this is a generated temp image or not
						// pull out image reference
						String image_tag = line_lower.substring(attributeStart, nameEnd);
						// Only references whose attribute value contains a temp directory are
						// fetched from the reporting server; all others are loaded from the
						// classpath resources folder by bare file name.
						if (image_tag.indexOf("\\temp\\") == -1 && image_tag.indexOf("/temp/") == -1) {
							hsStaticImages.add(filename);
						} else {
							hsGeneratedImages.add(filename);
						}
							
					}
				}
				return sb.toString();
			}
			
		}
		return line;
	}

}
