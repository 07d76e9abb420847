/*
 * Sends one ping by opening a connection to a URL and reports the outcome through PingLogger. Only
 * HTTPS connections get timeouts, a status check in which 200 counts as success, and a body that
 * is read and discarded. Any other connection type is only logged as undetermined. A malformed URL
 * is logged and rethrown.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.server.statping.util.PingLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class StatPingCommunicator
{
    private static final int HTTPS_READ_TIMEOUT = 15000; //ms
    private static final int HTTPS_CONNECT_TIMEOUT = 30000; //ms

    public static void sendUrl( String strHttpsUrl ) throws IOException
    {
        InputStream is = null;
        byte[] buf = new byte[ 256 ];

        try
        {
            URL url = new URL( strHttpsUrl );
            URLConnection conn = url.openConnection();
            if ( conn instanceof HttpsURLConnection )
            {
                conn.setReadTimeout( HTTPS_READ_TIMEOUT );
                conn.setConnectTimeout( HTTPS_CONNECT_TIMEOUT );

                // getResponseCode opens the connection, so both timeouts must be set before it.
                int response = ((HttpsURLConnection)conn).getResponseCode();
                if ( 200 == response )
                {
                    PingLogger.logFineMessage( "Successful ping: " + strHttpsUrl );
                }
                else
                {
                    PingLogger.logWarnMessage( "Unsuccessful ping: " + strHttpsUrl +" (" +response+ ")" );
                }
                is = conn.getInputStream();
                // The body is read in 256-byte chunks and ignored until read returns -1 or 0.
                while ( is.read( buf ) > 0 )
                {
                }
                is.close();
            }
            else
            {
                PingLogger.logFineMessage( "Unable to determine if ping was successful: " + strHttpsUrl );
            }
        }
        catch ( MalformedURLException e )
        {
            PingLogger.logWarnMessage( "Invalid URL: " + strHttpsUrl );
            throw e;
        }
    }
}
