/*
 * Handles password-reset link requests. It reads a "mailid" value from multipart form data or from
 * ordinary request data and checks that it is exactly 32 uppercase letters or digits. A valid id
 * goes, with the client's address and the server's local IPs, to
 * ResetPasswordHandler.activateLink. The resulting status, or the message id of a ServerException,
 * is turned into an HTML message that sendResponse writes before closing the stream.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.server.consolemanager.requesthandler.ResetPasswordHandler;
import com.ralrora.scm.server.util.MultipartParser;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PasswordResetServlet extends NamedHttpServlet
{

	private static final long serialVersionUID = -8826497395146542293L;

	static final String MAIL_ID = "mailid";
	static final int MAIL_ID_LENGTH = 32;
	
	protected void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
        // The encoding is set before any parameter is read, so UTF-8 values decode correctly.
        request.setCharacterEncoding("UTF-8");

		RequestData requestData = null;

        // Check whether this is a multipart request
        String contentType = request.getContentType();
        // A multipart body is parsed by MultipartParser and its fields are merged into
        // RequestData. Any other body leaves RequestData wrapping the request alone.
        if ((contentType != null) && contentType.toLowerCase().startsWith("multipart/"))
        {
            MultipartParser mp = new MultipartParser();
            Hashtable<String, Object> ht = mp.parse(request);
            requestData = new RequestData(request, response);
            requestData.putAll(ht);
        }
        else
            requestData = new RequestData(request, response);
        
		String transactionID = (String) requestData.get(MAIL_ID);
        String serverAddress = "";
		try
		{
			// An empty or malformed id is answered with message 187, and the handler is never
			// called.
			if (StringUtilities.isEmpty(transactionID) || !checkSpecialCharacter(transactionID))
				sendResponse(response, ErrorMsg.getMessage(187));
	        else
	        {
	        	ResetPasswordHandler handler = new ResetPasswordHandler();
	        	// If the handler throws before this assignment, serverAddress stays "" and the
	        	// catch builds its message with that.
	        	serverAddress = Utility.getAllLocalHostIPs();
	        	int status = handler.activateLink(transactionID, request.getRemoteAddr(), serverAddress);
	        	sendResponse(response, ResetPasswordHandler.getResponseMessage(status, serverAddress));
	        }
		}
		catch (ServerException e)
		{
			sendResponse(response, ResetPasswordHandler.getResponseMessage(e.getMessageId(), serverAddress));
		}
	}

	private boolean checkSpecialCharacter(String mailId)
	{
		// matches() needs the whole string to fit. A 32-character run of digits and uppercase
		// letters passes, while any lowercase letter, or a length of 31 or 33, fails.
		String patternofMailId = "[A-Z0-9]{" + MAIL_ID_LENGTH + "}";
		Pattern pattern = Pattern.compile(patternofMailId);
		Matcher m = pattern.matcher( mailId );
		if (m.matches())
			return true;
		else
			return false;
	}
	
    private String getServerIP(HttpServletRequest request) throws ServerException
    {
        String ipAddress = request.getServerName();

        try
        {
            // if IP is local
            if (ipAddress != null &&
                (ipAddress.equalsIgnoreCase("localhost") || 
                    ipAddress.equalsIgnoreCase("127.0.0.1")))
                // resolve the true IP address
                ipAddress = InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException ex)
        {
            throw new ServerException(-2130182144, 190);
        }

        return ipAddress;
    }

    public String getServerAddress(HttpServletRequest request) throws ServerException
    {
        return "https://" + getServerIP(request) + ":" + request.getServerPort() + "/";
    }
    
    public String getServletInfo()
    {
        return "Password Servlet";
    }
    
    private void sendResponse(HttpServletResponse response, String content) throws IOException
    {
        response.setContentType("text/html; charset=UTF-8");
        
        OutputStream os = response.getOutputStream();
        
        // Blank content leaves the body empty. The stream is flushed and closed either way, so
        // nothing more can be written to this response.
        if (content != null && content.trim().length() > 0)
           os.write(content.getBytes("UTF-8"));

        os.flush();
        os.close();
    }
}
