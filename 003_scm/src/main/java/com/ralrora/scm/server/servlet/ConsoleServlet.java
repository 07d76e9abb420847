package com.ralrora.scm.server.servlet;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.RequestHandler;
import com.ralrora.scm.server.util.MultipartParser;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Entry point for console HTTP requests. Builds RequestData, hands the signature cookie to the
 * ConsoleSession, and writes the handler's result according to its response type.
 */
public class ConsoleServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Init the servlet.
	 * @param config ServletConfig object.
	 * @throws ServletException Init exception.
	 */
	public void init(ServletConfig config) throws ServletException 
	{
		super.init(config);
	}

	/**
	 * Process get http request.
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @throws ServletException Servlet exception.
	 * @throws IOException IO exception sending the response back. 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET is handled exactly like POST.
		doPost(request, response);
	}

	/**
	 * Process post http request.
	 * @param request HttpServletRequest object.
	 * @param response HttpSerlvetResponse object.
	 * @throws ServletException Servlet exception.
	 * @throws IOException IO exception sending the response back.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// This must run before any parameter is read. Otherwise the container may already have
		// decoded parameters with its default charset.
		request.setCharacterEncoding("UTF-8");
		RequestData requestData = null;
		
		//Save the old thread name so we can restore it.
		String oldThreadName = Thread.currentThread().getName();
		
		try 
		{
			String contentType = request.getContentType();
						
            // Multipart fields are parsed separately and then merged into the request data. Parsed
            // values may be byte arrays.
            if ((contentType != null) && (contentType.toLowerCase().startsWith("multipart/"))) 
            {
                MultipartParser mp = new MultipartParser();
	
                Hashtable<String, Object> ht = mp.parse(request);
                
                requestData = new RequestData(request, response);
                
                requestData.putAll(ht);
            } 
            else 
            {
                requestData = new RequestData(request, response);
            }
			
			// getCookies returns null when the request carries no cookies.
			Cookie cookies[] = request.getCookies();
			String requestSignature = null;
			String jSessionId = null;
			
			if(cookies !=null)
			{
				for (int i = 0; i < cookies.length; i++) 
				{
					if(cookies[i].getName().equals("REQUESTSIG"))
						requestSignature = cookies[i].getValue();

					if(cookies[i].getName().equals("JSESSIONID"))
						jSessionId = cookies[i].getValue();
				}
			}
			
			// The session id cookie becomes an ordinary request parameter from here on.
			if (jSessionId != null)
				requestData.put("JSESSIONID", jSessionId);
			
            String actionType = (String) requestData.get("ActionType");
            
            // Any rejection here ends in the bare 400 response in the catch block below. This
            // includes an exception thrown by the validity check itself.
            if (!ActionConstants.isValidActionType(actionType)|| (actionType == null))
            	throw new IllegalArgumentException("Invalid HTTP request was made.");

            // Naming the thread after the action type tags log lines with it. The finally block
            // restores the name because container threads are reused.
            Thread.currentThread().setName(actionType);
                       
			//create a ConsoleSession using the HttpSession
			ConsoleSession consoleSession = new ConsoleSession(request);
			
			if (requestSignature != null)
				consoleSession.setRequestSignature(requestSignature);
			
			
			//create the request handler
			RequestHandler handler = new RequestHandler(consoleSession, requestData);
		
			//based on the type of response, send it back to the console.
			switch(handler.getResponseType())
			{
				// Response types are 1 for XML, 2 for a file, 3 for a stream and 4 for errors
				// only. Any other value writes no body and keeps the default status.
				case 1: // xml document
				{
					Document doc = handler.getResponseDocument();
					ResponseObject obj = new ResponseObject(doc);
					// Responses with polling enabled go out as 202 Accepted instead of 200.
					if(null != obj && obj.isEnabledPolling())
					{
						response.setStatus(HttpServletResponse.SC_ACCEPTED);
					}
	
					sendResponse(request, response, doc);
					break;
				}
				
				case 2: // file
				{
					String fileName = handler.getFileName();
					if(fileName == null || fileName.length() == 0)
					{
						// Status 444 marks the body as an error document instead of the requested
						// content. Stream and error-only responses use the same code.
						response.setStatus(444);
						
						Document errorDoc = handler.getResponseDocument();
						sendResponse(request, response, errorDoc);
					}
					else
					{
						sendFileAsResponse(request, response, fileName);	
						// The file is deleted only after sending returns. Swallowed disconnect
						// errors still lead to deletion; any other IO error skips it.
						handler.deleteFile();	
					}
					break;
				}

				case 3: // stream
				{
					InputStream inputStream = null;
					try
					{
						inputStream = handler.getInputStream();
						if(handler.hasError())
						{
							response.setStatus(444);
							
							XMLHelper.serialize(handler.getResponseDocument(),response.getOutputStream());
						}
						else
						{
							sendStreamAsResponse(request, response, inputStream);
						}
					}
					finally
					{
						// The handler's stream is closed even when sending throws.
						handler.closeInputStream();
					}
					break;
				}

				case 4: // only errors are written here
				{
					if(handler.hasError())
					{
						response.setStatus(444);
						
						XMLHelper.serialize(handler.getResponseDocument(),response.getOutputStream());
					}
					break;
				}
				
				default:
					break;
					
			}//switch response
		} 
		catch (Throwable t) 
		{
			// A failure while logging must not prevent the 400 response below.
			try 
			{
				ServerLogger.log(this, t);
				
				printRequestDetails(request, " ConsoleServlet doPost(): Error message: " + t.getMessage());
			}
			catch(Exception ex)
			{
				t.printStackTrace();
			}
			
			// Every throwable becomes a bare 400. Details go only to the log.
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			
			return;
		}
	    finally
	    {
	    	//restore the thread name
	    	Thread.currentThread().setName(oldThreadName);
	    }
	}
	
	/**
	 * Logs request metadata and headers for diagnosis. Header values containing JSESSIONID, such
	 * as the Cookie header, are left out. Collection errors are appended to the text, and logging
	 * falls back to standard output.
	 */
	private void printRequestDetails(HttpServletRequest request, String message)
	{
		String newLine = System.getProperty("line.separator");
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(message + newLine);
		
		if(request != null)
		{
			try
			{
				buffer.append(" Exception while serving the http request. Details are: ");
				buffer.append(" Time of failure : " + (new Date()).toString());
				buffer.append(newLine + " ContentLength : " + request.getContentLength());
				buffer.append(" ContentType : " + request.getContentType());
				buffer.append(" LocalAddr : " + request.getLocalAddr());
				buffer.append(" LocalName : " + request.getLocalName());
				buffer.append(" LocalPort : " + request.getLocalPort());
				buffer.append(" Method : " + request.getMethod());
				buffer.append(" PathInfo : " + request.getPathInfo());
				buffer.append(newLine + " Protocol : " + request.getProtocol());
				buffer.append(" RemoteHost : " + request.getRemoteHost());
				buffer.append(" RemoteAddr : " + request.getRemoteAddr());
				buffer.append(" RemotePort : " + request.getRemotePort());
				buffer.append(" RemoteUser : " + request.getRemoteUser());
				buffer.append(" ServerName : " + request.getServerName());
				buffer.append(" ServerPort : " + request.getServerPort());
				buffer.append(newLine + " RequestURL : " + request.getRequestURL());
				buffer.append(newLine + " QueryString : " + request.getQueryString());
				
				Enumeration<String> headerNames = (Enumeration<String>)Cast.cast(request.getHeaderNames());
				
				buffer.append(newLine + " HttpServletRequest header name-values - ");
				if (headerNames != null)
				{
					while (headerNames.hasMoreElements())
					{
						String headerName = headerNames.nextElement();
						if (headerName != null)
						{
							Enumeration<String> headerValues = (Enumeration<String>)Cast.cast(request.getHeaders(headerName));
							if (headerValues != null)
							{ 
								while(headerValues.hasMoreElements())
								{
									String headerValue = headerValues.nextElement();
									if((headerValue != null) && !headerValue.contains("JSESSIONID"))
									{
										//exclude JSESSIONID from the request details
										buffer.append(newLine + " headerName : " + headerName + ", headerValue : " + headerValue);
									}
								}
							}
						}
						else
						{
							buffer.append(" headerNames are null.");
						}
					}
				}
			}
			catch(Exception ex)
			{
				buffer.append(newLine + " ConsoleServlet printRequestDetails(): Error while collecting request details, message: " + ex.getMessage());
			}
			finally
			{
				try
				{
					ServerLogger.debugThread(Level.INFO, buffer.toString());
				}
				catch(Exception ex)
				{
					System.out.println(buffer.toString());
				}
			}
		}
	}
	
	public String getServletInfo() 
	{
		return "Console Servlet";
	}

	/**
	 * Method which will send the xml response document back to the caller. 
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @param doc XML response document
	 * @throws IOException IO exception while sending the xml response document.
	 */
	private void sendResponse(HttpServletRequest request, HttpServletResponse response, Document doc) throws IOException 
	{
		try
		{

			//write the document back out to the servlet response
			response.setContentType("text/xml; charset=UTF-8");
			OutputStream os = response.getOutputStream();
        
			XMLHelper.serialize(doc, os);			
			os.flush();
			os.close();
		}
		catch(IOException ex)
		{
			handleIOException(request, ex, "sendResponse");			
		}
	}
	
	/**
	 * Swallows IOExceptions whose message or stack text shows the client dropped the connection or
	 * timed out; all others are rethrown. Matching relies on exact socket error wording, so any
	 * other wording is rethrown.
	 */
	private void handleIOException(HttpServletRequest request, IOException ex, String methodName) throws IOException
	{
		StackTraceElement stackTraceElements [] = ex.getStackTrace();
		
		if(stackTraceElements != null)
		{
			int totalElements = stackTraceElements.length;
			
			StringBuffer stackTrace = new StringBuffer();
			stackTrace.append(ex.getMessage());
	
			for(int i = 0; i < totalElements; i++)
			{
				stackTrace.append(" " + stackTraceElements[i]);
			}
			
			String stackTraceString = stackTrace.toString();
			
			if(stackTraceString.contains("java.net.SocketException")
					&& (stackTraceString.contains("Connection reset by peer: socket write error")
							|| stackTraceString.contains("Software caused connection abort: socket write error")))
			{
				//If the exception contains java.net.SocketException and is because the connection was reset by client
				//Just log this message and move on.
				//This might happen when the caller does a shutdown/close socket immediately after sending the request
				//without waiting for a response.
				//So, just ignore this exception and do not let it propagate higher up. 
				printRequestDetails(request, "WARNING: ConsoleServlet " + methodName + "(): Error while sending response."
						+ " This may not be an issue. The caller might have closed the socket before the server could send the response back."
						+ " Error message: " + ex.getMessage());
				return;
			}
			else if(stackTraceString.contains("java.net.ConnectException") && stackTraceString.contains("Connection timed out"))
			{
				//If there was connection timeout exception
				//Just log this message and move on.
				//So, just ignore this exception and do not let it propagate higher up. 
				printRequestDetails(request, "WARNING: ConsoleServlet " + methodName + "(): Connection timeout exception while downloading contents from LU server."
						+ " This may not be an issue."
						+ " Error message: " + ex.getMessage());
				return;
			}
			else
			{
				//If we get any other IOException, re-throw it. Let it propagate higher up.
				throw ex;
			}
		}
		else
		{
			//If we dont get any stack trace elements, re-throw the exception. Let it propagate higher up.
			throw ex;
		}
	}		
	
	/**
	 * Method that will send the file back to the caller. 
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @param fileName File name of the response.
	 * @throws IOException IO exception while sending the file.
	 */
	private void sendFileAsResponse(HttpServletRequest request, HttpServletResponse response, String fileName) throws IOException
	{
		BufferedInputStream bis = null;
		try
		{
			// Copies in 2048-byte chunks so the file is never held in memory whole.
			int BUFFER = 2048;
			byte data[] = new byte[BUFFER];
			int count;

			response.setContentType("application/binary");
			OutputStream os = response.getOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(os);

			FileInputStream fis = new FileInputStream(fileName);
			bis = new BufferedInputStream(fis);

			while ((count = bis.read(data, 0, BUFFER)) != -1)
			{
				bos.write(data, 0, count);
			}

			bos.flush();
			// Closing bos also closes the servlet output stream. bis is closed here and again in
			// finally, and the second close does nothing.
			bos.close();
			bis.close();
		}
		catch(IOException ex)
		{
			handleIOException(request, ex, "sendFileAsResponse");			
		}
		finally
		{
			if (bis != null)
			{
				try {
					bis.close();
				}
				catch (IOException e) {
					ServerLogger.log(Level.INFO, e);
				}
			}
		}
	}

	/**
	 * Method that will send the byte stream as a part of the response back to the caller.
	 * @param request HttpServletRequest object.
	 * @param response HttpServletResponse object.
	 * @param stream The input stream (as a byte array) which will be sent back as a part of the response.
	 * @throws IOException IO exception while sending the stream.
	 */
	private void sendStreamAsResponse(HttpServletRequest request, HttpServletResponse response, InputStream stream) throws IOException
	{
		BufferedOutputStream bos = null;
		try
		{
			int BUFFER = 2048;
			byte data[] = new byte[BUFFER];
			int count;

			response.setContentType("application/binary");
			OutputStream os = response.getOutputStream();
			bos = new BufferedOutputStream(os);

			while ((count = stream.read(data, 0, BUFFER)) != -1)
			{
				bos.write(data, 0, count);
			}

			bos.flush();
		}
		catch(IOException ex)
		{
			handleIOException(request, ex, "sendStreamAsResponse");
		}
		finally
		{
			// If getOutputStream failed, bos is still null here, and the resulting exception is
			// only logged.
			try {
				// Close the BufferedOutputStream object
				bos.close();
			} 
			catch (Exception ex) {
				ServerLogger.log(Level.INFO, ex);
			}
		}
	}
}
