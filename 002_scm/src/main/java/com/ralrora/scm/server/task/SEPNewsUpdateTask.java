/*
 * Periodically reads a remote tracking page for a "timestamp:" number and, when it is newer than
 * the value stored on the config root object, stores the new value and sets every administrator's
 * news-notification state to NOT_READ inside one config transaction. run fetches the remote value
 * through lastModifiedTimeFromURL, which reads the page line by line over a proxy-aware
 * connection. It then compares that value with lastModifiedTimeFromDb and only calls the update
 * method when the remote value is strictly larger. Read failures fall back to 0 for the URL and -1
 * for the database, so a stored value that was never set counts as older than any positive
 * timestamp found.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SEPNewsUpdateTask extends TimerTask {

    /**
     * Optional override read from server properties once per task instance; when it is empty the
     * localized resource value is used instead by the next field.
     */
    private String updatedSEPNewsTrackingUrl = ScmProperties.get("scm.sepnews.updated.url");
    /**
     * Resolved at construction, so a property change only takes effect for a newly created task
     * instance.
     */
    private String sepNewsTrackingUrl = StringUtilities.isEmpty(updatedSEPNewsTrackingUrl) ?
    								    MessageResources.getInstance().getString("com.ralrora.scm.util.util",
                                    "SepNews.TrackingURL") : updatedSEPNewsTrackingUrl;
    /**
     * Used with matches(), so the whole line must match; the lookbehind anchors on "timestamp:" in
     * any case, and group 2 holds the digit run after optional whitespace, e.g. "Timestamp:
     * 1700000000 UTC" gives "1700000000".
     */
    private final static Pattern LAST_MODIFIED_TIME_PATTERN = Pattern.compile(".*?(?<=timestamp:)(\\s*?([\\d]+)).*?", Pattern.CASE_INSENSITIVE);

    /**
     * Both log lines use SEVERE; the first appears only when the override property is set, and the
     * second formats the support URL resource with the current version and language.
     */
    public SEPNewsUpdateTask(){
        if(updatedSEPNewsTrackingUrl!=null)
            ServerLogger.log(Level.SEVERE, "Sep News Change Tracking url Updated = "+updatedSEPNewsTrackingUrl);
        ServerLogger.log(Level.SEVERE, "Localized SEP news link for display = "
                                 + MessageFormat.format(MessageResources.getInstance()
                                 .getString("com.ralrora.scm.util.util", "SepNews.SupportURL"),
                                    ServerVersion.CURRENT_CED_VERSION, (Utility.getLanguage())));
                                      
    }
    
    /**
     * Renames the thread so log lines are attributed to this task, and restores the old name in
     * finally because timer threads are shared.
     */
    public void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("SEPNewsUpdateTask");
        TaskMonitor.start("SEPNewsUpdateTask");

        try {
            long lastModifiedTimeFromUrl = lastModifiedTimeFromURL(sepNewsTrackingUrl);

            // Strict comparison means an unchanged timestamp resets nothing, so repeated runs
            // against the same page are no-ops; e.g. URL 500 and DB 500 skips the update.
            if(lastModifiedTimeFromUrl>lastModifiedTimeFromDb()){
                updateLastModifiedTimeAndResetAllAdminStatus(lastModifiedTimeFromUrl);
            }
        } catch (Throwable ex) {
            ServerLogger.log(this, ex);
            TaskMonitor.setError("SEPNewsUpdateTask", ex);
        } finally {
            TaskMonitor.stop("SEPNewsUpdateTask");
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * This method gets all the admin IDs and updates:
     *  - last modified time in the database root object field.
     *  - Reset their status to NOT_READ
     *
     * @param lastModifiedTimeFromUrl last modified value retrieved from URL.
     */
    private void updateLastModifiedTimeAndResetAllAdminStatus(long lastModifiedTimeFromUrl){
        long startTime = System.currentTimeMillis();
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            // A set merges system and domain admin IDs, so an ID returned by both lookups is reset
            // only once.
            Set<String> adminIds = new HashSet<String>();
            Set<String> sysAdminIDs = AdminUtil.getSysAdminIDs(null);

            if (sysAdminIDs != null) {
                adminIds.addAll(sysAdminIDs);
            }

            Set<String> limitedAndDomainAdminIDs = AdminUtil.getDomainAdminIDs(null, null);
            if (limitedAndDomainAdminIDs != null) {
                adminIds.addAll(limitedAndDomainAdminIDs);
            }
            // The admin ID lookups above happen before the transaction starts; only the root
            // update and state writes are inside it.
            transactionId = configManager.startTransaction();

            // update config root object's last modified time field
            SemConfigRoot semConfigRoot = configManager.getSemConfigRootObject();
            semConfigRoot.setOptLatestSepNewsLastModifiedTime(lastModifiedTimeFromUrl);
            configManager.updateSemConfigRootObject(semConfigRoot, transactionId, "Overwrite");
            ServerLogger.debugThreadFine("SEPNewsUpdateTask> updateLastModifiedTimeAndResetAllAdminStatus>> Updated ConfigRoot with lastModifiedTimeFromURL: "+lastModifiedTimeFromUrl);

            // The loop reuses the same transaction for reads and writes, so the root timestamp and
            // all state changes commit together.
            for (String adminIDString : adminIds) {
                GUID adminId = new GUID(adminIDString);
                AdministratorState administratorState = configManager
                        .getAdministratorStateObject(adminId, transactionId);
                if(administratorState!=null){
                Integer adminSepNewsState = administratorState.getOptNotifyLatestSepNews();
                // Admins with no state object or a null notify value are left as they are; those
                // already NOT_READ are skipped to avoid needless writes.
                if(adminSepNewsState!=null && adminSepNewsState.intValue()!=AdministratorState.NOT_READ.intValue()){
                    administratorState.setOptNotifyLatestSepNews(AdministratorState.NOT_READ);
                    configManager.updateStateObject(adminId, administratorState, transactionId);
                    ServerLogger.debugThreadFine("SEPNewsUpdateTask> updateLastModifiedTimeAndResetAllAdminStatus>> Updating AdministratorState with admin id: "+adminId);
                    }
                }            
            }
            // If anything above throws, the rollback also undoes the stored timestamp, so the next
            // run sees the old value and tries the whole reset again.
            configManager.commitTransaction(transactionId);

        } catch (Throwable t) {
            ServerLogger.debugThreadWarning("SEPNewsUpdateTask> updateLastModifiedTimeAndResetAllAdminStatus>> Error while trying to update all admin status in database. Exception message: "+t.getMessage());
            // transactionId is still null when the failure happened while collecting IDs, in which
            // case there is nothing to roll back.
            if (transactionId != null) {
                try {
                    configManager.rollbackTransaction(transactionId);
                } catch (ServerException se) {
                   ServerLogger.debugThreadWarning("SEPNewsUpdateTask> updateLastModifiedTimeAndResetAllAdminStatus>> Error while rolling back transaction. Exception message: "+se.getMessage());
                }
            }
        }
        finally{
            ServerLogger.debugThreadFinest("SEPNewsUpdateTask> updateLastModifiedTimeAndResetAllAdminStatus>> Time taken to update all admin status: "+(System.currentTimeMillis() - startTime) + " milli seconds");
        }
    }
    /**
     * Tries to fetch the last modified time from config root object in database. If the field is not set then returns -1.
     * If there is any error while trying to read from db then returns -1.
     * @return -1 if unable to read the last modified time in database
     */
    private long lastModifiedTimeFromDb(){
        long startTime = System.currentTimeMillis();
        long lastUpdateTime = -1;
        try{
           ConfigManager manager = ConfigManager.getConfigManager();
           Long latestSepNewsLastModifiedTime = (manager.getSemConfigRootObject()).getOptLatestSepNewsLastModifiedTime();
           if(latestSepNewsLastModifiedTime!=null)
               lastUpdateTime = latestSepNewsLastModifiedTime.longValue();
        } catch(Throwable t){
            ServerLogger.debugThreadWarning("SEPNewsUpdateTask> lastModifiedTimeFromDB>> Error while trying to retrieve last modified time from database. Exception message: "+t.getMessage());
            // The finally block still logs before this return takes effect.
            return lastUpdateTime;
        } finally{
            ServerLogger.debugThreadFinest("SEPNewsUpdateTask> lastModifiedTimeFromDB>> Time taken to get value from DB: "+(System.currentTimeMillis() - startTime) + " milli seconds."+" Returning lastUpdateTime: "+ lastUpdateTime);
        }
        return lastUpdateTime;
    }

    /**
     *  Gets the last modified value from the "timestamp:" entry in the content of the passed url. If the
     *  value is not available or the url is empty then returns 0. Also returns 0 when there is an error.
     *  @param url URL from which the value is to be retrieved
     *  @return 0 if unable to retrieve the value from the URL.
     */
    public long lastModifiedTimeFromURL(String url){
        long startTime = System.currentTimeMillis();
        long lastUpdateTime = 0;
        try{
            if(StringUtilities.isEmpty(url)){
                ServerLogger.debugThreadWarning("SEPNewsUpdateTask> lastModifiedTimeFromURL>> Given url is null or empty.");
            }
            else{
                  // The helper catches its own Exceptions and returns 0, so this outer catch
                  // mainly sees Errors.
                  lastUpdateTime = getLastModifiedTimeFromUrl(url);
            }
        } catch(Throwable ex){
              ServerLogger.debugThreadWarning("SEPNewsUpdateTask> lastModifiedTimeFromURL>> Error while trying to retrieve last modified time from URL: "+url +", Exception message: "+ex.getMessage());
              return lastUpdateTime;
        } finally{
            ServerLogger.debugThreadFinest("SEPNewsUpdateTask> lastModifiedTimeFromURL>> Time taken for download: "+(System.currentTimeMillis() - startTime) + " milli seconds."+ " Returning lastUpdateTime: "+ lastUpdateTime);
        }
        return lastUpdateTime;
    }
    private long getLastModifiedTimeFromUrl(String url){
        ServerLogger.debugThreadFinest("Retrieving last updated time using  "+url);
        long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        long lastUpdatedTime = 0;
        try{
        conn = ProxyServerConfigManager.getConnectionWithProxy(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("GET");

        // getResponseCode sends the request; the body is then read from the same connection.
        ServerLogger.debugThreadFinest("Response code for redirect url = "+conn.getResponseCode());
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

        String input = null;
        // Reading stops at the first matching line, so a later "timestamp:" line is ignored; if no
        // line matches, the result stays 0.
        while ((input = br.readLine()) != null) {
            Matcher m = LAST_MODIFIED_TIME_PATTERN.matcher(input);
            if(m.matches()){
                String lastModified = m.group(2);
                ServerLogger.debugThreadFinest("Last Modified value from url= "+lastModified);
                // A digit run too long for a long throws NumberFormatException here, caught below,
                // leaving the result at 0.
                lastUpdatedTime=Long.parseLong(lastModified);
                break;
            }
        }
        br.close();

    }catch(Exception ex){
       ex.printStackTrace();
    }
    long endTime = System.currentTimeMillis();
    ServerLogger.debugThreadFinest("Last modified time retrieved in  = "+(endTime - startTime) + " ms");
    return lastUpdatedTime;
    }
}
