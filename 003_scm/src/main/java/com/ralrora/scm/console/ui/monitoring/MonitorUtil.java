/*
 * Builds monitoring report URLs for the console, fetches report pages over HTTP, and exports them
 * to local HTML files. buildURL takes a query that resetQuery may have cleared, adds the session
 * id, and, for some report kinds, asks the user for target values through modal selection dialogs
 * routed by getTargetValues. htmlExport asks the user for a destination file, then saveHtml
 * downloads the exported page and calls getImage to copy the images it refers to into folders next
 * to it. getUrlContent returns a report body as text and turns HTTP and I/O failures into
 * ConsoleException codes. A static Swing timer and a refreshing flag are shared class state, and
 * stopRefreshTimer clears both together.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.action.ReportQueryString;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dialog.LogFileFilter;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectAttackTypesDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectGroupsFromTreeDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectIPDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectOSDlg;
import com.ralrora.scm.console.ui.monitoring.dialog.SelectUserDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.IOUtilities;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class MonitorUtil
{

    /**
     * Shared refresh timer; stopOldTimer stops it, detaches all of its listeners and sets it back
     * to null.
     */
    static javax.swing.Timer refreshTimer;
    public final static int REFRESH_INTERVAL = 60000;

    /**
     * Puts every filter field back to null or 0 and keeps only the new report type, so a reused
     * query carries no time range, scale, sub type or target over from the previous report; a null
     * query is ignored.
     */
    public static void resetQuery(ReportQueryString queryString, String reportType)
    {
        if(queryString != null)
        {
            queryString.setDataType(null);
            queryString.setReportTime(0L);
            queryString.setReportType(reportType);
            queryString.setScale(0);
            queryString.setStartTime(0L);
            queryString.setSubType(null);
            queryString.setTargetType(null);
            queryString.setTargetValues(null);
        }
    }

    //return report url + ; + session id + ? + queryString + random
    public static String buildURL(ReportQueryString queryString)
    {
        // Finds the first session key whose lower-case form starts with "jsessionid" and rebuilds
        // it with a lower-case prefix: the key "JSESSIONID=ABC1" has "=ABC1" after its first ten
        // characters, which gives "jsessionid=ABC1".
        Hashtable<String, String> sessionTable = GUIManager.getSession();
        Enumeration<String> sessionEnmu = sessionTable.keys();
        String jsessionId = null;
        while(sessionEnmu.hasMoreElements())
        {
            String key = (String) sessionEnmu.nextElement();
            if(key.toLowerCase().startsWith("jsessionid"))
            {
                jsessionId = "jsessionid" + key.substring(10);
                break;
            }
        }

        // Only TimeSeries and DataList reports with a concrete target type (not null and not
        // "ALL") need values picked by the user; if the user picks nothing, the method returns
        // null, which htmlExport reports as having no data to export.
        if(("TimeSeries".equals(queryString.getSubType())
            || "DataList".equals(queryString.getSubType())) && queryString.getTargetType() != null
            && !"ALL".equals(queryString.getTargetType()))
        {
            ArrayList<String> targetValues = getTargetValues(queryString.getTargetType());
            if(targetValues == null || targetValues.size() == 0) return null;
            queryString.setTargetValues(targetValues);
        }

        // The random Random parameter makes each URL different, so a response cached for an
        // identical earlier URL is not reused.
        String url = Env.getREPORT_URL() + ";" + jsessionId + "?" + queryString.getQueryString()
            + "&Random=" + Math.random();
        return url;
    }

    /**
     * Maps a target type to its selection dialog, and each dialog's result is read once
     * setVisible(true) returns; an unknown type, or a dialog that returns nothing, gives null.
     */
    public static ArrayList<String> getTargetValues(String targetType)
    {
        ArrayList<String> value = null;

        if("GROUP".equals(targetType))
        {
            value = getSelectedGroup();
        }
        else if("OS".equals(targetType))
        {
            value = getSelectedOS();
        }
        else if("USER".equals(targetType))
        {
            value = getSelectedUser();
        }
        else if("IP".equals(targetType))
        {
            value = getSelectedIP();
        }
        else if("ATTACK".equals(targetType))
        {
            value = getSelectedAttackTypeID();
        }

        return value;
    }


    private static ArrayList<String> getSelectedGroup()
    {
        SelectGroupsFromTreeDlg groupSelectionDlg = new SelectGroupsFromTreeDlg(Manager.getFrame());
        groupSelectionDlg.setVisible(true);
        return groupSelectionDlg.getSelectedItems();
    }

    /**
     * Wraps the single IP address in a one-element list, or returns null when the dialog gave no
     * address.
     */
    private static ArrayList<String> getSelectedIP()
    {
        ArrayList<String> value = null;
        SelectIPDlg selectIPDlg = new SelectIPDlg(Manager.getFrame());
        selectIPDlg.setVisible(true);
        String ip = selectIPDlg.getipAddress();
        if(ip != null)
        {
            value = new ArrayList<String>(1);
            value.add(ip);
        }
        return value;
    }

    private static ArrayList<String> getSelectedOS()
    {
        SelectOSDlg selectOSDlg = new SelectOSDlg(Manager.getFrame());
        selectOSDlg.setVisible(true);
        return selectOSDlg.getSystemList();
    }

    /**
     * Same single-value wrapping as getSelectedIP, applied to the chosen user name.
     */
    private static ArrayList<String> getSelectedUser()
    {
        ArrayList<String> value = null;
        SelectUserDlg selectUserDlg = new SelectUserDlg(Manager.getFrame());
        selectUserDlg.setVisible(true);
        String user = selectUserDlg.getUserName();
        if(user != null)
        {
            value = new ArrayList<String>(1);
            value.add(user);
        }
        return value;
    }

    /**
     * A returned id of -1 means no attack type was chosen; any other id is turned into text, so 42
     * becomes the list ["42"].
     */
    private static ArrayList<String> getSelectedAttackTypeID()
    {
        ArrayList<String> value = null;
        SelectAttackTypesDlg selectAttackTypesDlg = new SelectAttackTypesDlg(Manager.getFrame());
        selectAttackTypesDlg.setVisible(true);
        int id = selectAttackTypesDlg.getSelectedTypeID();
        if(id != -1)
        {
            value = new ArrayList<String>(1);
            value.add(id + "");
        }
        return value;
    }

    /**
     * A null URL, which buildURL returns when no target was chosen, shows an error dialog instead
     * of the file chooser.
     */
    public static void htmlExport(String url)
    {
        if(url == null)
        {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                                            "MonitorUtil.noDataToReportMsg"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.monitoring.monitoring",
                                    "MonitorUtil.errorMsg"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser
                .setDialogTitle(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.monitoring.monitoring",
                                "MonitorUtil.chooseTheExportedReportNameTitle"));
        // Marked as an open dialog, but showDialog below supplies its own approve button text, so
        // the chooser is still used to choose a save path.
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String chooserDesc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.FileType.html");
        LogFileFilter logFileFilter = new LogFileFilter("html", chooserDesc);
        FileFilter fileFilter = chooser.getFileFilter();
        // Replace the default filter with the html filter.
        if(null != fileFilter)
        {
            chooser.removeChoosableFileFilter(fileFilter);
        }
        chooser.setFileFilter(logFileFilter);

        int returnVal = chooser.showDialog(Manager.getFrame(), UIText.get(3584));
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            String path = chooser.getSelectedFile().getPath();
            // Adds the extension when it is missing, so "weekly" is saved as "weekly.html"; the
            // check is case-sensitive.
            if(!path.endsWith(".html"))
            {
                path += ".html";
            }

            File file = new File(path);
            // An existing file is written over only after the user confirms, and declining ends
            // the export with nothing written.
            if(file.exists() && !overwriteFile(file))
            {
                return;
            }

            try
            {
                // Adds export=1 with "&" because the URL from buildURL already holds a query
                // string.
                saveHtml(url + "&" + "export" + "=1", path);
            }
            catch(ConsoleException e)
            {
                // The failure is logged first, and then the user sees a generic export error
                // dialog.
                ConsoleLogger.log(e);
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.monitoring.monitoring",
                                                "MonitorUtil.errorInExportReportMsg"),
                                MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.monitoring.monitoring",
                                        "MonitorUtil.errorMsg"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns true only for Yes; choosing No or closing the dialog gives false, and the file is
     * then kept.
     */
    private static boolean overwriteFile(File file)
    {
        int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring",
                        "MonitorUtil.wouldYouLiketoOverwriteMsg"), MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.monitoring.monitoring",
                        "MonitorUtil.overwriteFileMsg"), JOptionPane.YES_NO_OPTION);
        return (retCode == JOptionPane.YES_OPTION);
    }    

    public static String getUrlContent(String url) throws ConsoleException        
    {        
        HttpURLConnection conn = null;        
        InputStream is = null;        
        BufferedInputStream bis = null;        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();        

        // A null or empty URL returns null without opening a connection.
        if(url == null || url.length() == 0) return null;        

        try        
        {        
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();    
            // Sends the default locale's language code, for example "fr", so the report can be
            // produced in the console's language.
            conn.setRequestProperty("Accept-Language",java.util.Locale.getDefault().getLanguage());
            int reponseCode = conn.getResponseCode();        
            // Any status other than 200 throws a ConsoleException marked as needing re-login.
            if(reponseCode != HttpURLConnection.HTTP_OK)        
            {        
                ConsoleException ex = new ConsoleException(268500992, 1);        
                ex.setNeedRelogin(true);        
                throw ex;        
            }        

            is = conn.getInputStream();        
            bis = new BufferedInputStream(is);        
            int read = 0;        

            byte[] buf = new byte[4096];        
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            while((read = bis.read(buf)) > 0)        
            {        
                bos.write(buf, 0, read);        
            }        

            is.close();        
            bos.close();        
            // The body is always decoded as UTF-8, whatever charset the response declares.
            String content = new String(bos.toByteArray(),"UTF-8");  
            // non-English locales use the look and feel's standard font instead of tahoma
            if(!("English".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage(Locale.US))))  
            {  
                // replaceAll takes "tahoma" as a case-sensitive pattern, so only the lower-case
                // spelling is replaced.
                content = content.replaceAll("tahoma", CustomLookAndFeel.getStandFontName());  
            }  
            return content;        
        }        
        catch (ConsoleException ce) 
        {
            // Rethrown as it is, so the re-login flag set above is not lost to the general catch
            // blocks below.
            throw ce;
        }
        catch(SocketTimeoutException se)
        {
            // SocketTimeoutException is a subclass of IOException, so it has to be caught first to
            // get its own timeout code.
            throw new ConsoleException(-805240832, 130);
        }
        catch(IOException ioe)        
        {      
            throw new ConsoleException(-2147352576, 3);      
        }        
        catch(Exception e)        
        {        
            throw new ConsoleException(-2147418112, 2);   
        }
        finally        
        {        
            // Runs on success and on failure, so the streams are closed and the connection
            // released on every path.
            IOUtilities.closeInputStream(is);        
            IOUtilities.closeInputStream(bis);        
            if(conn != null)        
                conn.disconnect();        
        }        
    }

    private static void saveHtml(String url, String path) throws ConsoleException
    {
        HttpURLConnection conn = null;        
        InputStream is = null;        
        BufferedInputStream bis = null;        
        OutputStream bos = null;     

        ArrayList<String> images = new ArrayList<String>();
        boolean saved = true;

        try        
        {             
            String value = null;        
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();        
            int index = 0;        
            // Walks the response headers by position until getHeaderField returns null; each
            // header whose key is "image" adds its value as a file name, so two such headers give
            // two images to fetch.
            while((value = (String)conn.getHeaderField(index)) != null)        
            {
                if("image".equals(conn.getHeaderFieldKey(index)))
                    images.add(value);        
                index++;
            }            

            is = conn.getInputStream();        
            bis = new BufferedInputStream(is);        
            byte[] buf = new byte[1024];        
            int read = 0;        
            // The output file is opened only after getInputStream has succeeded, so a failed
            // connection creates no file.
            bos = new BufferedOutputStream(new FileOutputStream(path));        

            while((read = bis.read(buf)) > 0)        
            {        
                bos.write(buf, 0, read);        
            }        

            bos.flush();        
            bos.close();        
            is.close();        
        }
        catch(Exception e)        
        {   
            saved = false;
            throw new ConsoleException(e);
        }
        finally {        
            IOUtilities.closeInputStream(is);        
            IOUtilities.closeInputStream(bis);        
            IOUtilities.closeOutputStream(bos);        
            if(conn != null)        
                conn.disconnect();        
        }
        
        // Images are stored relative to the saved page, in "tempimages" for the per-report images
        // and in "images" for the fixed ones, next to the HTML file.
        String parentPath = new File(path).getParent();
        
        for(int i = 0; i < images.size(); i++)
            getImage(Env.getJSP_TEMP_IMAGE_URL(), parentPath + File.separator + "tempimages", images.get(i));
        
        String fixedImagePath = parentPath + File.separator + "images";
            
        // These six fixed image files are copied on every export, whatever the page actually
        // refers to.
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "next.gif");
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "next_day.gif");
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "prev_day.gif");
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "previous.gif");
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "public_error_500x300.png");
        getImage(Env.getJSP_IMAGE_URL(), fixedImagePath, "public_nodata_500x300.png");
        
        // getImage prints its errors and does not rethrow them, so this success message appears
        // even if some images could not be copied.
        if(saved)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.reportIsSavedInMsg")
                    + path, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.monitoring.monitoring", "MonitorUtil.reportSavedIn"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Read through isTimerRunning and set back to false by stopRefreshTimer.
     */
    static boolean refreshing = false;
    public static boolean isTimerRunning()
    {
        return refreshing;
    }
    
    /**
     * Removing the listeners and clearing the field leaves no stopped timer holding listener
     * references; this method is synchronized on the class, like stopRefreshTimer.
     */
    private synchronized static void stopOldTimer()
    {
        if(refreshTimer != null)
        {
            refreshTimer.stop();
            ActionListener[] listeners = refreshTimer.getActionListeners();
            for(int i = 0; i < listeners.length; i++)
            {
                refreshTimer.removeActionListener(listeners[i]);
            }
            refreshTimer = null;
        }
    }
  
    /**
     * Stops the timer and clears the flag inside one class-level lock, so isTimerRunning does not
     * report a timer that has already been discarded.
     */
    public synchronized static void stopRefreshTimer()
    {
        stopOldTimer();
        refreshing = false;
    }
    
    private static void getImage(String imageUrl, String path, String imageName)
    {
        OutputStream os = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        
        try
        {
            File imageFilePath = new File(path);
            // mkdirs also returns false when the folder already exists, so the message is printed
            // on repeat exports as well as on real failures.
            if(!imageFilePath.mkdirs())
            {
                System.out.println("fail to create image path!" );
            }
            
            File imageFile = new File(imageFilePath, imageName);
            String basePath = imageFilePath.getCanonicalPath() + File.separator;
            // A name that resolves outside the target folder, such as "../x.gif", fails the
            // canonical-prefix test; the IOException is caught below, so only that image is
            // skipped.
            if(!imageFile.getCanonicalPath().startsWith(basePath))
            {
                throw new IOException("Invalid image name: " + imageName);
            }
            
            // The URL is the image base URL plus "/" plus the name, so "next.gif" is read from
            // "<base>/next.gif" into the file of the same name.
            os = new BufferedOutputStream(new FileOutputStream(imageFile));
            is = new URL(imageUrl + "/" + imageName).openStream();       
            bis = new BufferedInputStream(is);        
            byte[] buf = new byte[1024];        
            int read = 0;   
            
            while((read = bis.read(buf)) > 0)        
            {        
                os.write(buf, 0, read);        
            }        

            os.flush();        
            os.close();
        }
        catch(Exception e)
        {
            // Errors are printed and not rethrown, so one image that fails does not stop saveHtml
            // from fetching the rest.
            e.printStackTrace();
        }
        finally
        {
            IOUtilities.closeInputStream(is);        
            IOUtilities.closeInputStream(bis);        
            IOUtilities.closeOutputStream(os);        
        }
    }    
}
