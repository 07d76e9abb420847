package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.RouterRequestFilter;
import com.syveza.ajaxswing.core.ClientAgentRemote;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.HttpResponseData;
import com.syveza.ajaxswing.servlet.AppDesc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @see com.syveza.ajaxswing.RouterRequestFilter interface
 * 
 * When sending back the HTTP response it was one of the parameter which defining the name of a cookie, then we will add it to the HTTP response.
 * <p>
 * Only those parameters with the name value starting with "cookie." can be defined in the set cookie with the actual key/value,
 * For example:
 * <p>
 * When call "HttpResponseData.setUserParameter("cookie.userId", "username");" in the business code,
 * then we will add the "userId="username"; Expires=[date string + 6 months]; HttpOnly; Secure" to the HTTP response.
 *
 */
public class AjaxSwingCookieImpl implements RouterRequestFilter {

    /**
     * Only user parameters whose key begins with this prefix become cookies; the prefix is cut off
     * to form the cookie name, so "cookie.userId" sets a cookie named "userId".
     */
    public static final String COOKIE_STR = "cookie.";
    
    /** 
     * The cookie expired date time
     */
    private static final long MILLI_SECONDS_PER_HALF_YEAR = 1000L * 60 * 60 * 24 * 30 * 6;
    
    /**
     * No work is needed before or after routing, so both hooks return true and let processing
     * continue.
     */
    public boolean postProcessRequest(HttpServletRequest request,
            HttpServletResponse response, AppDesc appDesc,
            ClientAgentRemote agent, HttpRequestData requestData)
            throws Exception {
        return true;
    }

    public boolean preProcessRequest(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }

    public boolean processResponse(HttpServletRequest request, HttpServletResponse response, AppDesc appDesc, ClientAgentRemote agent, HttpRequestData requestData, HttpResponseData responseData) throws Exception {
        
        if(responseData != null) {
            // Check if need to set cookies in the response
            Map<String, String> params = responseData.getParams();
            // Every response parameter is scanned, and each one with the prefix adds its own
            // Set-Cookie header.
            Iterator<?> entrys = params.entrySet().iterator();
            while(entrys.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) entrys.next();
                String key = entry.getKey();
                if(key.startsWith(COOKIE_STR)) {
                    String value = entry.getValue();
                    
                    // The expiry is measured from the moment the response is written, so each
                    // response moves the cookie's expiry forward again.
                    long cookieExpirationTime = System.currentTimeMillis() + MILLI_SECONDS_PER_HALF_YEAR;
                    // A new SimpleDateFormat is made on each pass because the class is not
                    // thread-safe, and this filter may serve several requests at once.
                    DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
                    // Cookie Expires dates must be given in GMT. Without this line the server's
                    // local zone would be written instead.
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String expirationTime = df.format(new Date(cookieExpirationTime));
                    
                    // The value is always wrapped in double quotes and is not escaped. A quote in
                    // the value would end the cookie value early.
                    StringBuffer header = new StringBuffer(key.substring(COOKIE_STR.length()));
                    header.append("=\"");
                    header.append(value);
                    header.append("\"; Expires=");
                    header.append(expirationTime);
                    header.append("; HttpOnly");
                    header.append("; Secure");
                    // addHeader is used rather than setHeader, so several cookies set in one
                    // response do not replace each other.
                    response.addHeader("SET-COOKIE", header.toString().trim());
                }
            }
        }
        return true;
    }

}
