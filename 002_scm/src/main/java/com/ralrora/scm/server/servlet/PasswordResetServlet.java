/*
 * Handles the link from a password reset mail. It reads the mailid value from a multipart or
 * ordinary request and checks that it is 32 upper-case letters or digits. It then asks
 * ResetPasswordHandler to activate the id, passing the caller's IP and this server's IPs. Each
 * outcome, including a rejected id or a ServerException, becomes a message that sendResponse
 * writes as the HTML response body.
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

public class PasswordResetServlet extends NamedHttpServlet {

    /**
     * Request field holding the reset transaction id; MAIL_ID_LENGTH matches the 32 in the id
     * pattern.
     */
    static final String MAIL_ID = "mailid";
    static final int MAIL_ID_LENGTH = 32;
    private static final long serialVersionUID = -8826497395146542293L;

    @Override
    protected void handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

        // Set before any parameter is read, so form values decode as UTF-8.
        request.setCharacterEncoding("UTF-8");
        final String contentType = request.getContentType();
        RequestData requestData = null;
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            MultipartParser mp = new MultipartParser();
            // Multipart fields are parsed separately and added to the RequestData, so mailid is
            // found in either kind of request.
            Hashtable<String, Object> ht = mp.parse(request);
            requestData = new RequestData(request, response);
            requestData.putAll(ht);
        } else {
            requestData = new RequestData(request, response);
        }

        final String transactionID = (String) requestData.get(MAIL_ID);
        String serverAddress = "";

        try {
            // A missing or malformed id never reaches the handler; the caller gets ErrorMsg
            // message 187 instead.
            if (!StringUtilities.isEmpty(transactionID) && checkSpecialCharacter(transactionID)) {
                // Handle activate reset password link request

                ResetPasswordHandler handler = new ResetPasswordHandler();
                // serverAddress is set before activateLink so the catch block can include it; if
                // getAllLocalHostIPs throws, it is still empty there.
                serverAddress = Utility.getAllLocalHostIPs();
                int status = handler.activateLink(transactionID, request.getRemoteAddr(), serverAddress);
                sendResponse(response, ResetPasswordHandler.getResponseMessage(status, serverAddress));
            } else {
                sendResponse(response, ErrorMsg.getMessage(187));
            }

        } catch (ServerException e) {
            e.printStackTrace();
            // The exception's message id selects the text shown, through the same lookup used for
            // a normal status.
            sendResponse(response, ResetPasswordHandler.getResponseMessage(e.getMessageId(), serverAddress));

        }

    }

    /**
     * Checks that the given mail id consists of exactly 32 upper-case letters or digits.
     * 
     * @param mailid the mail id to check
     * @return true if the mail id is well formed, else false.
     */
    private boolean checkSpecialCharacter(String mailid) {
        // Example: 32 characters from A-Z and 0-9 match, while lower-case letters, 31 or 33
        // characters, or any symbol fail, because matches requires the whole string to fit.
        String patternofMailId = "[A-Z0-9]{32}";
        Pattern pattern = Pattern.compile(patternofMailId);

        Matcher m = pattern.matcher(mailid);
        if (m.matches()) {
            return true;
        } else
            return false;
    }

    private String getServerIP(HttpServletRequest request) throws ServerException {
        String ipAddress = request.getServerName();

        try {
            // Treat localhost and 127.0.0.1 as the local server.
            if (ipAddress != null && (ipAddress.equalsIgnoreCase("localhost") || ipAddress.equalsIgnoreCase("127.0.0.1"))) {
                ipAddress = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (UnknownHostException ex) {
            // An UnknownHostException from the lookup becomes a ServerException.
            throw new ServerException(-2130182144, 190);
        }

        return ipAddress;
    }

    public String getServerAddress(final HttpServletRequest request) throws ServerException {
        final StringBuilder builder = new StringBuilder();
        // The scheme is always https, whatever scheme the request used; for example, port 8443
        // ends the result with :8443/.
        builder.append("https://").append(getServerIP(request)).append(":").append(request.getServerPort()).append("/");
        return builder.toString();

    }

    public String getServletInfo() {
        return "Password Servlet";
    }

    private void sendResponse(HttpServletResponse response, String content) throws IOException {
        response.setContentType("text/html; charset=UTF-8");
        OutputStream os = response.getOutputStream();
        // Null or whitespace-only content sends an empty body; the stream is then closed, so each
        // request makes only one call.
        if (content != null && content.trim().length() > 0) {
            os.write(content.getBytes("UTF-8"));
        }
        os.flush();
        os.close();
    }

}
