/*
 * Manages the authentication key and the HTTP requests that start and stop an external client
 * transport and its companion secreg endpoint. At class load the transport URL is probed, a
 * localhost URL first and then one URL per non-loopback address, and the secreg URL is derived
 * from whichever one is chosen. startClientTransport writes a fresh random key to a file under
 * catalina.home and can mark this server's agents offline in the database. It then sends its
 * requests with that key carried in the session table, while stopClientTransport repeats only the
 * first request and the secreg stop. Both lock on the class object, and initAuthFile must create
 * the shared authKey before getAuthId returns a usable value.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.PatternSyntaxException;

public class ClientTransportHelper {

  /**
   * If the catalina.home property is unset, string concatenation yields a path that begins with
   * the text null.
   */
  public static final String CLIENT_TRANSPORT_AUTH_FILEPATH =
    System.getProperty("catalina.home") + File.separator + "conf" +
    File.separator + "ClientTransportAuth.id";
    private static final String SECREG_STOP = "?stop";
    private static final String SECREG_START = "?start";

    /**
     * Holds the 32-character key written by initAuthFile and is replaced on each call to it; every
     * request reads it through getAuthId.
     */
    private static String authKey = null;

    /**
     * Computed during class initialization, before the communicator field below is assigned.
     * SECREG_URL must stay declared after this field because it reads it.
     */
    public static final String CLIENT_TRANSPORT_URL = ClientTransportHelper.getTransportUrl();
    public static final String SECREG_URL = ClientTransportHelper.getSecregUrl();

    /**
     * Assigned after the URL fields, so it replaces the instance that getCommunicator created for
     * the probe requests during class loading.
     */
    private static Communicator communicator = Communicator.createInstance ();

    /**
     * Builds one candidate URL for each non-loopback address of each interface, in enumeration
     * order. On any exception, the URLs gathered so far are still returned, and there may be none.
     */
    private static String[] getPredefinedURLForNonLoopback() {
        Vector<String> urls = new Vector<String>();
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                Enumeration<InetAddress> ips = ni.getInetAddresses();
                while(ips.hasMoreElements()) {
                    InetAddress ip = ips.nextElement();
                    if (ip!=null&&!ip.isLoopbackAddress())
                        urls.add(getPredefinedURL(ip.getHostAddress()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls.toArray(new String[0]);
    }

    private static String getPredefinedURL() {
        String webServerPort = ScmProperties.get("scm.webserver.http.port");
        String url = null;

        if(webServerPort != null && !"80".equals(webServerPort))
            url = "http://localhost:" + webServerPort + "/secars/secars.dll";
        else
            url = "http://localhost/secars/secars.dll";

        return url;
    }

    private static String getPredefinedURL(String ip) {
        String iisPort = ScmProperties.get("scm.iis.http.port");
        String url = null;

        if(iisPort != null && !"80".equals(iisPort))
            url = "http://" + ip + ":" + iisPort + "/secars/secars.dll";
        else
            url = "http://" + ip + "/secars/secars.dll";

        return url;
    }

    /**
     * Returns the localhost URL if its probe succeeds, otherwise the first per-address URL that
     * responds, otherwise still the localhost URL. Any throwable also falls back to the localhost
     * URL, so the result is never null.
     */
    private static String getTransportUrl()
    {
        String url = null;
        try {
            url = getPredefinedURL();

            if (!testIISConnection(url)) {
                String[] allAddress = getPredefinedURLForNonLoopback();

                for (int i = 0; i < allAddress.length; i++) {
                    if (testIISConnection(allAddress[i])) {
                        url = allAddress[i];
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            ServerLogger.log(th);
            url = getPredefinedURL(); //Ensure url is getting something
        }
        ServerLogger.log(Level.INFO, "Pre-defined transport url to use: " + url);
        return url;

    }

    private static String getSecregUrl() {
        return CLIENT_TRANSPORT_URL.replaceAll("secars/secars.dll","secreg/secreg.dll");
    }

    /**
     * An endpoint counts as reachable when its request stream opens, and the response is never
     * read. Only CommunicationException and IOException count as failure, so other exceptions
     * reach the catch in getTransportUrl.
     */
    private static boolean testIISConnection(String url) {
        InputStream is = null;
        try {
            Hashtable<String, String> session = new Hashtable<String, String>();
            // Appends a query string, so the URL passed in must not already carry one.
            url+="?action=36";
            is = ClientTransportHelper.getCommunicator().getRequestInputStream(session, url, 0);
            is.close();
        } catch (CommunicationException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtilities.closeInputStream(is);
        }
        return true;
    }

  /**
   * The null check is needed because this runs during static initialization, before the
   * communicator field has been assigned.
   */
  private static Communicator getCommunicator() {
        if (communicator == null)
            communicator = Communicator.
                    createInstance();
        return communicator;
    }

  /**
   * The whole sequence runs under the class lock it shares with stopClientTransport. SQL and
   * server errors are wrapped in ScmServerError, while communication and IO failures propagate.
   * The statement and connection are closed in finally even when a request fails.
   */
  public static void startClientTransport(boolean resetAgentToOfflineState) throws CommunicationException, IOException{
    InputStream is;
    Connection conn = null;
    Statement stmt = null;

    try {
        synchronized(ClientTransportHelper.class){
            ServerLogger.log(Level.SEVERE,"================== StartClientTransport ===================");
            // Must run first, because it creates the key that each getAuthId call below puts in
            // the session table.
            ClientTransportHelper.initAuthFile();
              String kcs = "";
              ConfigManager  manager = ConfigManager.getConfigManager();
            SemLocalSettings localSettings = manager.getSemLocalSettings();
                        String siteId = localSettings.getSiteId();

            SemConfigRoot confitRoot = manager.getSemConfigRootObject();
              PresharedSecret secret = confitRoot.getOptPresharedSecret();

              // Without a preshared secret, kcs stays empty and is still sent as an empty
              // parameter.
              if(secret != null){
            // XOR mask applied to the secret hash before sending it as kcs
            byte[] key = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
            byte[] tmp = Utility.toByteArray(secret.getSecretHash());
            // Only the first 16 bytes are masked, so the decoded hash must be at least 16 bytes
            // long or an ArrayIndexOutOfBoundsException is thrown; any later bytes are hex-encoded
            // untouched.
            for(int i = 0; i < 16; i++)
            {
                tmp[i] = (byte)(tmp[i] ^ key[i]);
            }
            kcs = Utility.toHexString(tmp);
              }

            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            String serverId = ScmProperties.getServerId();

            ServerLogger.log(Level.SEVERE, "ClientTransportHelper> startClientTransport>> resetAgentToOfflineState = " + resetAgentToOfflineState);
            // Sets status 1 rows to 0 for non-deleted agents and virtual agents last served by
            // this server id, before the transport requests are sent.
            if (resetAgentToOfflineState) {
                String sqlStr ="UPDATE SEM_AGENT SET STATUS = 0 WHERE DELETED = 0 AND STATUS = 1 AND LAST_SERVER_ID = '" + serverId +"'";
                stmt = conn.createStatement();
                ServerLogger.log(Level.SEVERE, "ClientTransportHelper> startClientTransport>> start set agents offline.");
                DatabaseUtilities.executeUpdateByChunk(stmt, sqlStr, "ClientTransportHelper");
                
                sqlStr = "UPDATE SEM_SVA SET STATUS = 0 WHERE DELETED = 0 AND STATUS = 1 AND LAST_SERVER_ID = '" + serverId + "'";
                stmt = conn.createStatement();
                ServerLogger.log(Level.SEVERE, "ClientTransportHelper> startClientTransport>> start set virtual agents offline.");
                DatabaseUtilities.executeUpdateByChunk(stmt, sqlStr, "ClientTransportHelper");
            }

            Hashtable<String, String> session = new Hashtable<String, String>();
            // Sends the same request that stopClientTransport sends, ahead of the request below
            // that carries the parameters.
            String url = CLIENT_TRANSPORT_URL+"?action=34";
            session.put(getAuthId(), "");
            is = ClientTransportHelper.getCommunicator().getRequestInputStream(session, url, 0);
            is.close();

            // Carries the masked secret, the server id and the site id as query parameters.
            url = CLIENT_TRANSPORT_URL+"?action=33"+
                "&kcs="+kcs+
                "&serverid="+serverId+
                "&siteid="+siteId;
            session.put(getAuthId(), "");
            is = ClientTransportHelper.getCommunicator().getRequestInputStream(session, url, 0);
            is.close();
            // Secreg is stopped and then started, each time with 600000 as the third argument
            // instead of the 0 used above.
            stopSecreg();
            startSecreg();
          }
      } catch (SQLException e) {
          throw new ScmServerError(e);
      } catch (ServerException e) {
          throw new ScmServerError(e);
      } finally {
          DatabaseUtilities.closeStatement(stmt);
          DatabaseUtilities.closeConnection(conn);
      }

  }

  private static void startSecreg() throws CommunicationException, IOException {
      Hashtable<String, String> session = new Hashtable<String, String>();
      String url = SECREG_URL + SECREG_START;
      session.put(getAuthId(), "");
      InputStream is = ClientTransportHelper.getCommunicator().getRequestInputStream(session, url, 10*60*1000);
      is.close();
  }

  private static void stopSecreg() throws CommunicationException, IOException {
    Hashtable<String, String> session = new Hashtable<String, String>();
    String url = SECREG_URL + SECREG_STOP;
    session.put(getAuthId(), "");
    InputStream is = ClientTransportHelper.getCommunicator().getRequestInputStream(session, url, 10*60*1000);
    is.close();
  }

  /**
   * Takes the same class lock as startClientTransport. It uses the communicator field directly,
   * which is assigned once class initialization has finished.
   */
  public static synchronized void stopClientTransport() throws CommunicationException, IOException {
    InputStream is;

    synchronized(ClientTransportHelper.class){


    Hashtable<String, String> session = new Hashtable<String, String>();
    String url = CLIENT_TRANSPORT_URL+"?action=34";
    session.put(getAuthId(), "");
    is = communicator.getRequestInputStream(session, url, 0);
    is.close();
    stopSecreg();
    }
  }

    /**
     * Initializing the client transport file
     * @throws IOException
     * @throws ServerException
     */
    protected static void initAuthFile() throws IOException, ServerException {

        // The thread id prefix tells apart log lines from concurrent initializations.
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("[").append(Thread.currentThread().getId()).append("] ");
        logMsg.append("Initializing Tomcat ClientTransport Key for Secars...");
        ServerLogger.log (Level.SEVERE, logMsg.toString());
        FileOutputStream fos = null;
        try{
            File clientTransportAuthFile = new File(CLIENT_TRANSPORT_AUTH_FILEPATH);
            if(!clientTransportAuthFile.exists()){
                boolean fileCreated = clientTransportAuthFile.createNewFile();
                ServerLogger.log(Level.WARNING, "ClientTransportHelper> initAuthFile>> Client Transport Authentication ID file does not exist, creating a new file... fileCreated ? "+fileCreated);
            }
            // Opening the file without append truncates it, so each call replaces the previous
            // key.
            fos = new FileOutputStream(clientTransportAuthFile);

            // A random UUID with its four hyphens removed leaves 32 hex characters.
            authKey = UUID.randomUUID().toString();
            authKey = authKey.replaceAll("\\-", "");

            ServerLogger.log (Level.FINE, "Tomcat ClientTransport Key generated.");
            // The key is all hex characters, so the default charset encodes it as one byte per
            // character.
            fos.write(authKey.getBytes(Charset.defaultCharset()));

            fos.flush();

        }catch (IOException ex){
            ex.printStackTrace();
            ServerLogger.log(Level.SEVERE, "ClientTransportHelper> initAuthFile>> Error while initializing Tomcat Client Transport Key for Secars...");
            throw new ServerException(ex.getCause());
        } catch(PatternSyntaxException ex){
            throw new ServerException(ex.getCause());
        }finally{
            IOUtilities.closeOutputStream(fos);
        }
    }

    /**
     * Returns the session key in the form key;<authKey>;, for example key;abc; when authKey is
     * abc. If initAuthFile has not set the key, it logs and uses an empty key, giving key;;, and
     * that empty value stays until initAuthFile runs.
     */
    public static String getAuthId(){

        if (authKey == null) {
            ServerLogger.log(Level.SEVERE, "ClientTransportHelper> cleanupAuthFile>> ClientTransport is not started or initialization failed.");
            authKey = "";
        }

        return "key;" + authKey + ";";
    }
}
