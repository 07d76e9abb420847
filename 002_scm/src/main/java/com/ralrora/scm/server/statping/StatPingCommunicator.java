/*
 * Sends one stat ping as an HTTPS GET over the proxy-aware connection from
 * ProxyServerConfigManager, logs whether the server answered 200, and reads the response body to
 * its end. StatPingManager.sendUrlRequest delegates to this method.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.ProxyServerConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class StatPingCommunicator
{
    private static final int HTTPS_READ_TIMEOUT = 15000;
    private static final int HTTPS_CONNECT_TIMEOUT = 30000;

    public static void sendUrl(String strHttpsUrl) throws IOException
    {
        InputStream is = null;

        // buffer used to drain the response body
        byte[] buf = new byte[256];

        try
        {
            URLConnection conn = ProxyServerConfigManager.getConnectionWithProxy(strHttpsUrl);
            // Timeouts and the status check apply only to HTTPS connections. Any other connection
            // type is only logged and its response is never read.
            if (conn instanceof HttpsURLConnection)
            {
                conn.setReadTimeout(HTTPS_READ_TIMEOUT);
                conn.setConnectTimeout(HTTPS_CONNECT_TIMEOUT);
                // A non-200 code is only logged here. For an error status, the following
                // getInputStream call throws, which lands in the catch blocks below.
                int response = ((HttpsURLConnection) conn).getResponseCode();
                if (200 == response)
                {
                    PingLogger.logFineMessage("Successful ping: " + strHttpsUrl);
                }
                else
                {
                    PingLogger.logWarnMessage("Unsuccessful ping: " + strHttpsUrl + " (" + response + ")");
                }

                is = conn.getInputStream();
                while (is.read(buf) > 0);
                is.close();
            }
            else
            {
                PingLogger.logFineMessage("Unable to determine if ping was successful: " + strHttpsUrl);
            }
        }
        catch (MalformedURLException ex)
        {
            PingLogger.logWarnMessage("Invalid URL: " + strHttpsUrl);
            throw ex;
        }
        catch (Exception ex)
        {
            PingLogger.logWarnMessage("Exception: " + ex.getMessage());
            throw new IOException(ex.getCause());
        }

    }
}
