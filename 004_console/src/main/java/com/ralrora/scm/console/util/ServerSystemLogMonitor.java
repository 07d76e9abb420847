/*
 * Polls the server system log on two single-thread scheduled executors and shows the latest
 * entries in a Swing text area. One task fetches at most ten rows through a log adapter, formats
 * each row with a message pattern and stores the joined text in a synchronized field. The other
 * task reads that field and writes it into the area when its first line differs from what is
 * shown. Both tasks do nothing until setMonitoring turns monitoring on with an area, and start
 * must be called to schedule them. Static accessors lazily create one shared instance of each
 * monitor kind.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.ClientAgentManager;
import com.ralrora.scm.console.handler.ServerLogHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

/**
 * buildLogAdapter, getMaximumLine and setFilterCondition are protected hooks that set the data
 * source, row limit and query filter used by the fetch task.
 */
public class ServerSystemLogMonitor {

	//Maximum number of log lines shown
    private static final int MAX_ROW_COUNT = 10;

    /**
     * timer runs RefreshTask, which updates the UI, and textGetter runs ServerSystemLogTask, which
     * fetches the log; the futures are kept so destroyTask can cancel them before shutting the
     * executors down.
     */
    private ScheduledExecutorService timer;
    private ScheduledExecutorService textGetter;
    private ScheduledFuture<?> refereshTaskFuture;
    private ScheduledFuture<?> serverSystemLogTaskFuture;

    /**
     * Read by both tasks on their executor threads; while false, each run returns at once.
     */
    private boolean monitoring;
    /**
     * Null while not monitoring, which makes both refresh and getLogData skip their UI work.
     */
    private JTextArea area;
    /**
     * When true, fetched text is published only if the area's line count differs from the fetched
     * row count or the area does not start with the first formatted row; when false, every fetch
     * is published. Only the instance from getServerMonitor sets it.
     */
    private boolean continousRefresh = false;

    /**
     * Hand-off from the fetch task to the refresh task, accessed only through the synchronized
     * getter and setter; null means there is nothing to show.
     */
    private String dataText = null;
    
    /**
     * Volatile so that the double-checked locking in getServerMonitor publishes a fully configured
     * object.
     */
    private static volatile ServerSystemLogMonitor serverPanelMonitor = null;
    private static final Object lockSysMonitorObj = new Object();
    
    private static volatile LuLogMonitor luStatusMonitor = null;
    private static final Object lockStatusMonitorObj = new Object();
    
    private static volatile ReIndexLogMonitor reIndexStatusMonitor = null;
    private static final Object lockIndexMonitorObj = new Object();
    
    private static volatile TxnLogMonitor txnLogStatusMonitor = null;
    private static final Object lockTxnMonitorObj = new Object();
    
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.console.util.consoleutil");
    
	/**
	 * Existing executors are torn down first, so a repeated call replaces the tasks rather than
	 * duplicating them. The frequency stays at 5 seconds if reading the property throws, and both
	 * tasks start with no delay at that same rate.
	 */
	public void start() {
		destroyTask();

    	// The client agent is captured on the calling thread so that RefreshTask can bind it to
    	// its worker thread later.
    	AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(
    			() -> storedClientAgent = ClientAgent.getCurrentInstance());

        refreshCnt = 0;
        int systemServerLogRefreshFreq = 5; //default to 5 seconds
        try
        {
        	systemServerLogRefreshFreq = ScmProperties.getSystemServerLogRefreshFreq(systemServerLogRefreshFreq);
        }
        catch (Exception ex)
        {
        	LoggerUtilities.logException(ex);
        }
        System.out.println("Refresh system server log every " + systemServerLogRefreshFreq + " seconds.");
        // Separate single-thread executors keep a slow log fetch from delaying the UI task, and no
        // run of either task overlaps its own previous run.
        timer = Executors.newScheduledThreadPool(1);
        refereshTaskFuture = timer.scheduleAtFixedRate(new RefreshTask(), 0, systemServerLogRefreshFreq, TimeUnit.SECONDS);
        
        textGetter = Executors.newScheduledThreadPool(1);
        serverSystemLogTaskFuture = textGetter.scheduleAtFixedRate(new ServerSystemLogTask(), 0, systemServerLogRefreshFreq, TimeUnit.SECONDS);
    }

    /**
     * Only stops the executors and clears the flag; setMonitoring(false) is what releases the area
     * reference.
     */
    public void stop() {
        destroyTask();

        monitoring = false;
        System.out.println(new Date() + ": Not Monitoring Server System Log Any More");
    }

    /**
     * Number of refresh runs since the last start.
     */
    private long refreshCnt = 0;
    
    /**
     * Each future is cancelled without interrupting a run in progress, then the executor is shut
     * down and awaited, so a running fetch or refresh finishes before the field is nulled. If the
     * waiting thread is interrupted, shutdownNow is used instead.
     */
    private void destroyTask() {
        if(timer != null){
        	if (refereshTaskFuture != null)
        		refereshTaskFuture.cancel(false);
        	
            timer.shutdown();
            try {
				timer.awaitTermination(Long.MAX_VALUE, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				System.err.println("Interrupted Exception: " + e.getMessage());
				System.err.println("ServerSystemLogMonitor timer task did not get terminated");
				if (!timer.isTerminated()) {
				    System.err.println("cancel non-finished ServerSystemLogMonitor timer tasks");
				}
				timer.shutdownNow();
				System.err.println("ServerSystemLogMonitor timer shutdown finished");
			}
            timer = null;
        }

        if(textGetter != null){
        	if (serverSystemLogTaskFuture != null)
        		serverSystemLogTaskFuture.cancel(false);
			textGetter.shutdown();
			try {
				textGetter.awaitTermination(Long.MAX_VALUE, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				System.err.println("Interrupted Exception: " + e.getMessage());
				System.err.println("ServerSystemLogMonitor textGetter task did not get terminated");
				if (!textGetter.isTerminated()) {
				    System.err.println("cancel non-finished ServerSystemLogMonitor textGetter tasks");
				}
				textGetter.shutdownNow();
				System.err.println("ServerSystemLogMonitor textGetter shutdown finished");
			}
			textGetter = null;
        }
    }

    /**
     * The area is replaced only when the first lines differ, so an unchanged top entry causes no
     * redraw. For example, area "A\nB" and result "C\nA" give first lines "C" and "A", so the area
     * becomes "C\nA". Under the web console the area is marked dirty so the browser page updates.
     * The counter grows on every call, changed or not.
     */
    private void refresh() {
        String result = getDataText();

        if (result != null && area != null) {
        	if (!getFirstLine(result).equals(getFirstLine(area.getText())))
        	{
        		area.setText(result);
                area.setCaretPosition(0);
                AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(
                		() -> {
                			ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(area, true);
                			ClientAgent.getCurrentInstance().setUpdateBrowser(true);
                		});
        	}
        }

        refreshCnt++;
    }

    /**
     * "x\ny" gives "x"; text without a newline, including "", is returned whole.
     */
    private String getFirstLine(String text)
    {
		String firstLine;
		int pos = text.indexOf("\n");
		if (pos != -1)
		{
			firstLine = text.substring(0, pos);
		}
		else
		{
			firstLine = text;
		}
		return firstLine;
    }

    class RefreshTask extends TimerTask {

        /**
         * The agent is bound on every run and before the monitoring check, because this executor
         * thread is not the thread that called start.
         */
        public void run() {
        	// bind the stored client agent to this worker thread
        	if (storedClientAgent != null)
        		ClientAgentManager.setMyAgent(Thread.currentThread(), storedClientAgent);

        	if (!monitoring) {
                return;
            }

            refresh();
        }
    }

    /**
     * Each run publishes getLogData's result even when it is null, which leaves refresh with
     * nothing to copy.
     */
    class ServerSystemLogTask extends TimerTask {

        /**
         * Reused across runs and emptied at the start of each fetch.
         */
        private Vector<String> data;

        @Override
		public void run() {
            if (!monitoring) {
                return;
            }

            setDataText(getLogData());
        }

        /**
         * Returns the joined rows only when an adapter was built, an area is attached and the
         * continuous-refresh check asks for new text; every other path returns null.
         */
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
            } catch (ConsoleException e) {
                // The error code decides whether the user sees a dialog or the exception is only
                // logged. The method returns null when relogin is needed; otherwise it continues
                // with a null adapter, which also ends in null.
                String title = MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "Msg.Title.information");
                if (e.getErrorCode() != -2147352576) {
                    ExceptionHandler.handleConsoleException(e, title);
                } else {
                    ConsoleLogger.log(e);
                }

                if (e.needRelogin()) {
                    return null;
                }
            }

            if (adapter != null) {
                int rowCount = adapter.getRowCount();
                // Caps the rows even if the adapter returns more; for example, 25 rows become 10.
                rowCount = Math.min(getMaximumLine(), rowCount);

                String eventDescription = null;
                for (int i = 0; i < rowCount; i++) {
                    // Column 5 is preferred, and column 1 is shown when it is null or blank.
                    eventDescription = (String)adapter.getValueAt(i, 5);

                    // The licensed product variant uses a pattern fed columns 0 and 3 plus the
                    // description; the other pattern also gets column 2.
                    if (LicenseObject.getInstance().isSBProduct()) {
	                    String pattern = res.getString("ServerSystemLogMonitor.msgformat.sepsb");
	                    data.add(MessageFormat.format(pattern, adapter.getValueAt(i, 0),
	                    		eventDescription != null && eventDescription.trim().length() > 0 ? eventDescription : adapter.getValueAt(i, 1),
	                    		adapter.getValueAt(i, 3)));
                    } else {
	                    String pattern = res.getString("ServerSystemLogMonitor.msgformat");
	                    data.add(MessageFormat.format(pattern, adapter.getValueAt(i, 0),
	                    		eventDescription != null && eventDescription.trim().length() > 0 ? eventDescription : adapter.getValueAt(i, 1),
                                adapter.getValueAt(i, 2),
	                            adapter.getValueAt(i, 3)));
                    }
                }
                if (area != null) {
                    String existingText = area.getText();
                    boolean refreshMessages = !continousRefresh;
                    // Example: the area shows 10 lines starting with data's first entry and 10
                    // rows were fetched, so nothing is rebuilt and null is returned. If either the
                    // count or the first entry differs, the text is rebuilt.
                    if(continousRefresh && (StringUtilities.getLineCnt(existingText) != rowCount || !existingText.startsWith(data.get(0))))
                    {
                        refreshMessages = true;
                    }

                    if(refreshMessages) {
                        StringBuffer buffer = new StringBuffer();

                        // Rows are joined with newlines and no trailing one, so getFirstLine and
                        // the line-count check see exactly the formatted rows.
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

            return null;
        }
    }

    /**
     * Passes 0 and getMaximumLine as the row range, so the server returns no more rows than are
     * displayed.
     */
    protected LogAdapter buildLogAdapter(RpcData rpc) throws ConsoleException {
        return ServerLogHandler.getServerSystemLogAdapter(rpc, 0, getMaximumLine());
    }

    /**
     * Must be called with true and an area before the tasks fetch or show anything; false also
     * drops the area reference.
     */
    public void setMonitoring(boolean _monitoring, JTextArea tArea) {
        monitoring = _monitoring;

        if (monitoring) {
            area = tArea;
            System.out.println(new java.util.Date() + ": Monitoring Server System Log Started");
        } else {
            area = null;
            System.out.println(new Date() + ": Not Monitoring Server System Log Any More");
        }
    }

    public long getRefreshCnt()
    {
        return refreshCnt;
    }

    protected int getMaximumLine() {
        return MAX_ROW_COUNT;
    }

    /**
     * These two SQL parameters are added to every fetch; a subclass can override this to filter
     * differently.
     */
    protected void setFilterCondition(RpcData rpc)
    {
        Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", "0");
        Utility.addSqlParameterToRpcData(rpc, "ORDER_BY", "false");
    }
    
    /**
     * The instance is built and given continousRefresh in a local before it is assigned to the
     * volatile field, so no thread sees it half configured.
     */
    public static ServerSystemLogMonitor getServerMonitor() {
    	if (serverPanelMonitor == null) {
    		synchronized (lockSysMonitorObj) {
    			if (serverPanelMonitor == null) {
    				ServerSystemLogMonitor temp = new ServerSystemLogMonitor();
    				temp.continousRefresh = true;
    				serverPanelMonitor = temp;
    			}
    		}
    	}
    	return serverPanelMonitor;
    }
    
    /**
     * Uses the same lazy pattern with its own lock object, so creating one monitor kind never
     * waits on another kind's lock.
     */
    public static LuLogMonitor getLuStatusMonitor() {
    	if (luStatusMonitor == null) {
    		synchronized (lockStatusMonitorObj) {
    			if (luStatusMonitor == null) {
    				luStatusMonitor = new LuLogMonitor();
    			}
    		}
    	}
    	
    	return luStatusMonitor;
    }
    
    public static ReIndexLogMonitor getReIndexStatusMonitor() {
    	if (reIndexStatusMonitor == null) {
    		synchronized (lockIndexMonitorObj) {
    			if (reIndexStatusMonitor == null) {
    				reIndexStatusMonitor = new ReIndexLogMonitor();
    			}
    		}
    	}
    	
    	return reIndexStatusMonitor;
    }
    
    public static TxnLogMonitor getTxnLogStatusMonitor() {
    	if (txnLogStatusMonitor == null) {
    		synchronized (lockTxnMonitorObj) {
    			if (txnLogStatusMonitor == null) {
    				txnLogStatusMonitor = new TxnLogMonitor();
    			}
    		}
    	}
    	
    	return txnLogStatusMonitor;
    }

    /**
     * The synchronized getter and setter give the fetch thread and the refresh thread a consistent
     * view of dataText.
     */
    private synchronized String getDataText()
    {
    	return dataText;
    }
    private synchronized void setDataText(String dataText)
    {
    	this.dataText = dataText;
    }
    
    /**
     * Set only by start under the web console; otherwise it stays null and RefreshTask binds
     * nothing.
     */
    private ClientAgent storedClientAgent = null;
}
