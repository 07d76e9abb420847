package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ReportWriter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the "Save" report request from the console.
 */
public class ReportSaveHandler implements Handler
{

	private static final String SAVETYPE_MHT = "mht";
	
	/**
	 * Set only when an mht report is generated. Otherwise it keeps the value from an earlier
	 * request on this instance.
	 */
	private String m_filePath;
	
	
	/**
	 * Get the path to report file to be sent as the response to console.
	 * @return the path to the report file.
	 */
	public String getFilePath()
	{
		return m_filePath;
	}
	
	/**
	 * Determines if to delete the report after storing into .mht.
	 * @return true if file should be deleted.
	 */
	public boolean getWantDeleteFile()
	{
		//If server.prop has to troubleshoot property then do not delete the report
		return !ScmProperties.get("scm.sr.troubleshoot", "0").equals("1"); //NOI18N
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		try
		{
			byte[] saveTypeBytes = (byte[]) requestData.get("SaveType");
			// A missing SaveType becomes an empty string, which is rejected as an unknown report
			// type.
			final String saveType = saveTypeBytes == null ? "" : new String(saveTypeBytes, "UTF-8");
			if (SAVETYPE_MHT.equals(saveType))
			{
				byte[] reportContentBytes = (byte[]) requestData.get("ReportContent");
				// Missing report content is passed on to the writer as null.
				final String html = reportContentBytes == null ? null : new String(reportContentBytes, "UTF-8");
				ReportWriter reportWriter = new ReportWriter();
				File reportFile = reportWriter.generateReport(html);
				// On success, no ResponseCode is set by this handler.
				m_filePath = reportFile.getCanonicalPath(); // save the file path that should be sent to the console.
			}else{
				root.setAttribute("ResponseCode", "-535494512"); // report type unknown
			}
		}
		catch(IllegalArgumentException iae){
			// Mapped to the same unknown-report-type code as an unrecognised SaveType.
			root.setAttribute("ResponseCode", String.valueOf(-535494512)); // report type unknown
		}
		catch(IOException ioe)
		{
			ServerLogger.log(this, ioe);
			root.setAttribute("ResponseCode", String.valueOf(-535691129)); //Report saving failed			
		}
		catch (Exception e)
		{
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(268500993));
		}
	}
}
