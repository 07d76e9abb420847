/*
 * Polls the server system log on a fixed period and shows the newest rows in a Swing text area,
 * including under AjaxSwing. start runs two single-thread schedulers at the same period. One
 * fetches up to getMaximumLine rows and formats them into a synchronized text field; the other
 * copies that text into the area when its first line has changed. setMonitoring turns both tasks
 * on or off and sets the target area, and stop shuts the schedulers down. Static getters hand out
 * one lazily created instance per monitor kind, and only the server-panel instance refreshes
 * continuously.
 */
package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.ClientAgentManager;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

public class ServerSystemLogMonitor
{
    //maximum number of log rows fetched and displayed
    private final static int MAX_ROW_COUNT = 10;
    /**
     * Runs RefreshTask, which moves the fetched text into the area.
     */
    private ScheduledExecutorService timer;
    /**
     * Runs ServerSystemLogTask, which fetches the log rows and formats them into dataText.
     */
    private ScheduledExecutorService textGetter;
    /**
     * Checked at the start of both tasks; while it is false the schedulers keep firing but do
     * nothing.
     */
    private boolean monitoring;
    private JTextArea area;
    /**
     * Set only on the instance built by getServerMonitor; when true, the fetched text is rebuilt
     * only if the rows differ from what the area already shows.
     */
    private boolean continousRefresh =false; // continously display the log
    /**
     * Hand-off between the two scheduler threads, read and written only through the synchronized
     * accessors; null means there is nothing new to show.
     */
    private String dataText = null;

    /**
     * Volatile so the double-checked locking in the static getter sees a fully built instance.
     */
    private static volatile ServerSystemLogMonitor serverPanelMonitor = null;
    private final static Object lockSysMonitorObj = new Object();

    private static volatile LuLogMonitor luStatusMonitor = null;
    private final static Object lockStatusMonitorObj = new Object();

    private static volatile ReIndexLogMonitor reIndexStatusMonitor = null;
    private final static Object lockIndexMonitorObj = new Object();

    private static volatile TxnLogMonitor txnLogStatusMonitor = null;
    private final static Object lockTxnMonitorObj = new Object();

    private static MessageResourcesFile res= new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil");

    public ServerSystemLogMonitor()
    {
    }

    public void start()
    {
        // Shuts down any schedulers left from an earlier start first, so a restart never leaves
        // two pairs running.
        destroyTask();
        if(AjaxSwingManager.isAjaxSwingRunning())
        {
            // Captured on the calling thread, since the tasks run on pool threads; RefreshTask
            // registers it for its own thread before refreshing.
            storedClientAgent = ClientAgent.getCurrentInstance();
        }
        refreshCnt=0;
        int systemServerLogRefreshFreq=5;
        // A missing, non-numeric or not yet loaded setting falls back to 5 seconds.
        try{
            systemServerLogRefreshFreq = ScmProperties.getSystemServerLogRefreshFreq(5);
        } catch(Exception e){
            e.printStackTrace();
        }
        System.out.println("Refresh system server log every "+systemServerLogRefreshFreq+" seconds.");
        timer = Executors.newScheduledThreadPool(1);
        // No order between the two tasks is enforced, so newly fetched text may appear only on the
        // next RefreshTask run.
        timer.scheduleAtFixedRate(new RefreshTask(), 0, systemServerLogRefreshFreq, TimeUnit.SECONDS);

        textGetter = Executors.newScheduledThreadPool(1);
        textGetter.scheduleAtFixedRate(new ServerSystemLogTask(), 0, systemServerLogRefreshFreq, TimeUnit.SECONDS);
    }
    public void stop()
    {
        destroyTask();
        // Cleared after the schedulers are gone; area keeps its last reference until setMonitoring
        // is called.
        monitoring = false;
        System.out.println(new Date()+": Not Monitoring Server System Log Any More");
    }

    private void destroyTask() {
        if (timer != null) {
            timer.shutdown();
            try {
                // Waits with no practical time limit until a running task finishes, so stop and
                // start block while a fetch is in progress.
                timer.awaitTermination(Long.MAX_VALUE , TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                ConsoleLogger.log(ex);
            }
            timer = null;
        }
        if (textGetter != null) {
            textGetter.shutdown();
            try {
                textGetter.awaitTermination(Long.MAX_VALUE , TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                ConsoleLogger.log(ex);
            }
            textGetter = null;
        }
    }

    private void refresh()
    {
        String result=getDataText();
        // Skips the update when nothing was fetched, when no area is attached, or when the first
        // line matches what is shown. For example, two fetches that both start with the same
        // newest entry leave the area and the caret untouched.
        if (result!=null&&area!=null&&!getFirstLine(result).equals(getFirstLine(area.getText())))
        {
            area.setText(result);
            area.setCaretPosition(0);
            if (AjaxSwingManager.isAjaxSwingRunning())
            {
                // Under AjaxSwing the changed area is marked dirty and the browser is told to
                // update, so the new text reaches the web client.
                ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(area, true);
                ClientAgent.getCurrentInstance().setUpdateBrowser(true);
            }
        }
        // Counts every refresh pass made while monitoring, whether or not the text changed.
        refreshCnt++;
    }
    
    /**
     * Returns the text up to the first newline, or the whole text when there is none; an empty
     * area gives an empty string.
     */
    private String getFirstLine(String text){
        String firstLine;
        int pos = text.indexOf("\n");
        if(pos != -1){
            firstLine= text.substring(0, pos);
        } else {
           firstLine = text;
        } 
        return firstLine;
    }
    
    private long refreshCnt=0;
    private ClientAgent storedClientAgent=null;
    class RefreshTask extends TimerTask 
    {     
        public void run()
        {
        	// Registers the captured agent for this pool thread before refresh, which looks up the
        	// current ClientAgent.
        	if (storedClientAgent!=null)
        	{
                ClientAgentManager.setMyAgent(Thread.currentThread(), storedClientAgent);
        	}
            if (!monitoring) return;
            refresh();
        }
    }

    class ServerSystemLogTask extends TimerTask
    {
        /**
         * Reused across runs and cleared at the start of each fetch, so it holds only the latest
         * rows.
         */
        private Vector<String> data;

        public void run()
        {
            if (!monitoring) return;

            // Overwrites dataText on every run, with null when nothing changed or the fetch
            // failed, so that RefreshTask then leaves the area alone.
            setDataText(getLogData());
        }

        private String getLogData() {
            if (data == null) {
                data = new Vector<String>();
            }
            data.removeAllElements();

            LogAdapter adapter = null;
            RpcData rpc = new RpcData();
            setFilterCondition(rpc);
            try {
                adapter = buildLogAdapter(rpc);
            } catch (ConsoleException ex) {
                String title = MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "Msg.Title.information");
                // Errors with code -2147352576 are only logged; any other code goes to the
                // exception handler under the information title.
                if (ex.getErrorCode() != -2147352576) {
                    ExceptionHandler.handleConsoleException(ex, title);
                } else {
                    ConsoleLogger.log(ex);
                }
                // A relogin request ends the fetch at once; otherwise adapter stays null and the
                // method falls through to return null.
                if (ex.needRelogin()) {
                    return null;
                }
            }

            if (adapter != null) {
                int rowCount = adapter.getRowCount();
                // Caps the rows at getMaximumLine, which is 10 by default, even when the adapter
                // holds more.
                rowCount = Math.min(getMaximumLine(), rowCount);
                String eventDescription = null;
                for (int i = 0; i < rowCount; i++) {
                    // Column 5 holds the event description; when it is null or blank, the value in
                    // column 1 is shown instead.
                    eventDescription = (String) adapter.getValueAt(i, 5);
                    // The SB pattern takes three arguments: column 0, the description and column
                    // 3. The other pattern takes four, adding column 2 before column 3.
                    if ( LicenseObject.getInstance().isSBProduct() ) {
                        String pattern = res.getString("ServerSystemLogMonitor.msgformat.sepsb");
                        data.add(MessageFormat.format(pattern,
                                                   adapter.getValueAt(i, 0),
                                                   ((eventDescription == null)
                                                    || (eventDescription.trim().length() <= 0)) ? adapter.getValueAt(i,
                                                       1) : eventDescription,
                                                   adapter.getValueAt(i, 3)));
                    } else {
                        String pattern = res.getString("ServerSystemLogMonitor.msgformat");            
                        data.add(MessageFormat.format(pattern,
                                                   adapter.getValueAt(i, 0),
                                                   ((eventDescription == null)
                                                    || (eventDescription.trim().length() <= 0)) ? adapter.getValueAt(i,
                                                       1) : eventDescription,
                                                   adapter.getValueAt(i, 2),
                                                   adapter.getValueAt(i, 3)));
                    }
                }

                if (area != null) {
                    String existingText = area.getText();
                    // Without continuous refresh the text is always rebuilt; with it, only when
                    // the area's line count differs from the row count or its text no longer
                    // starts with the newest formatted row.
                    boolean refreshMessages = !continousRefresh;
                    if (continousRefresh) {
                        //in continously displaing page, refresh if some elements get out by adding new elements or result elements change
                        if ((StringUtilities.getLineCnt(existingText) != rowCount)
                                || (!existingText.startsWith(data.get(0)))) {
                            refreshMessages = true;
                        }
                    }
                    if (refreshMessages) {
                        StringBuffer buffer = new StringBuffer();
                        // Joins the formatted rows with newlines and adds no trailing newline, so
                        // getFirstLine in refresh compares against the first row.
                        int size = Math.min(data.size(), getMaximumLine());
                        for (int i = 0; i < size; i++) {
                            if (i > 0) {
                                buffer.append("\n");
                            }
                            buffer.append(data.get(i));
                        }
                        return buffer.toString();
                    }
                }
            }
            // Also reached when no area is attached or the continuous check finds no change.
            return null;
        }
    }

    /**
     * Asks the server log handler for rows starting at 0, at most getMaximumLine of them; it is
     * protected, so a subclass can replace the query.
     */
    protected LogAdapter buildLogAdapter(RpcData rpc) throws ConsoleException {
        return ServerLogHandler.getServerSystemLogAdapter(rpc, 0, getMaximumLine());
    }

    public void setMonitoring(boolean shouldMonitor, JTextArea textArea)
    {
        // Both tasks read this flag. Setting it true attaches textArea as the display target;
        // setting it false detaches the area so refresh and getLogData stop touching it.
        this.monitoring = shouldMonitor;
        if (monitoring)
        {
            area = textArea;
            System.out.println(new Date()+": Monitoring Server System Log Started");
        }
        else
        {
            area = null;
            System.out.println(new Date()+": Not Monitoring Server System Log Any More");
        }
    }

    /**
     * Number of refresh passes since the last start, which resets the count to zero.
     */
    public long getRefreshCnt()
    {
        return refreshCnt;
    }

    protected int getMaximumLine()
    {
        return MAX_ROW_COUNT;
    }
    protected void setFilterCondition(RpcData rpc)
    {
        // Filter parameters sent with every fetch; a subclass can override this method to send
        // others.
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "0");
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "false");
    }

    public static ServerSystemLogMonitor getServerMonitor()
    {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads from both creating one.
        if (serverPanelMonitor == null)
        {
            synchronized(lockSysMonitorObj)
            {
                if ( serverPanelMonitor == null )
                {
                    serverPanelMonitor = new ServerSystemLogMonitor();
                    // Only this shared server-panel instance uses continuous refresh.
                    serverPanelMonitor.continousRefresh = true;
                }
            }
        }
        return serverPanelMonitor;
    }

    /**
     * Same lazy single-instance pattern; each monitor kind has its own lock object, so creating
     * one never waits on another.
     */
    public static LuLogMonitor getLuStatusMonitor()
    {
        if (luStatusMonitor == null)
        {
            synchronized(lockStatusMonitorObj)
            {
                if ( luStatusMonitor == null )
                {
                    luStatusMonitor = new LuLogMonitor();
                }
            }
        }
        return luStatusMonitor;
    }

    public static ReIndexLogMonitor getReIndexStatusMonitor()
    {
        if (reIndexStatusMonitor == null)
        {
            synchronized(lockIndexMonitorObj)
            {
                if ( reIndexStatusMonitor == null )
                {
                    reIndexStatusMonitor = new ReIndexLogMonitor();
                }
            }
        }
        return reIndexStatusMonitor;
    }

    public static TxnLogMonitor getTxnLogStatusMonitor()
    {
        if (txnLogStatusMonitor == null)
        {
            synchronized(lockTxnMonitorObj)
            {
                if ( txnLogStatusMonitor == null )
                {
                    txnLogStatusMonitor = new TxnLogMonitor();
                }
            }
        }
        return txnLogStatusMonitor;
    }

    /**
     * Synchronized on this instance so the value written by the fetch thread is seen by the
     * refresh thread.
     */
    synchronized private String getDataText() {
        return dataText;
    }

    synchronized private void setDataText(String dataText) {
        this.dataText = dataText;
    }
}
