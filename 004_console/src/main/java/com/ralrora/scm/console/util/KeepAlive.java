/*
 * Tracks user activity and logs the console user out after a period of inactivity, after too long
 * a gap between web keep-alive events, or when the smart card used to log in is removed or
 * inactive. A wrapped AWT event queue and, in the web console, a keep-alive handler stamp
 * lastInteraction and lastWebKeepAliveEvent with System.nanoTime. Timer tasks compare those stamps
 * with the nanosecond limits computed by setTimeoutInternal. start resets the stamps, computes the
 * limits and schedules the tasks; stop cancels them, and suspend and resume pause and restart the
 * checks without touching the timers. A KeepAliveTask run that reaches its end also pings
 * GUIManager and stores the returned server time.
 */
package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.core.AjaxSwingProperties;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.KeepAliveEvent;
import com.syveza.ajaxswing.core.KeepAliveEventHandler;
import com.ralrora.scm.common.communicate.SmartCardPkcsKeyStore;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.ClientAgentManager;
import com.ralrora.scm.common.util.BasicTimer;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.monitoring.MonitorPanel;
import com.ralrora.scm.console.ui.overview.OverviewPanel;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.swing.SwingUtilities;

public class KeepAlive {

    /**
     * Delay in milliseconds handed to the timer for KeepAliveTask, 30 seconds;
     * SMART_CARD_DETECT_INTERVAL is the same for the smart card check, 1 second.
     */
    private static final int INTERVAL = 30 * 1000;
    private static final int SMART_CARD_DETECT_INTERVAL = 1 * 1000;
    /**
     * Upper bound, in seconds, for the AjaxSwing keepAliveInterval property; the derived
     * keep-alive limit is three intervals, so at most 3600 seconds.
     */
    private static final int MAX_WEB_KEEPALIVE_INTERVAL = 1200;
    private static final int DEFAULT_WEB_TIMEOUT = 10; // in minutes
    private static final int MAX_WEB_TIMEOUT = 60; // in minutes
    private static final int DEFAULT_WEB_KEEPALIVE_TIMEOUT = 180000; // in ms
    private static final int MAX_WEB_KEEPALIVE_TIMEOUT = 3600000; // in ms
    static BasicTimer timer;
    static BasicTimer smartCardTimer;
    private static ClientAgent clientAgent = null;
    /**
     * Idle limit in nanoseconds, compared against differences of System.nanoTime values;
     * Long.MAX_VALUE means no idle logout, since no such difference can exceed it.
     */
    private static volatile long timeout = 0L;
    /**
     * Longest allowed gap in nanoseconds between web keep-alive events, checked only while
     * webKeepAliveEnabled is true.
     */
    private static volatile long webKeepAliveTimeout = 0L;
    /**
     * Written by the event dispatch thread or the web handler and read by timer tasks, which is
     * why these stamps are volatile.
     */
    private static volatile long lastInteraction = 0L;
    private static volatile long lastWebKeepAliveEvent = 0L;
    /**
     * While true, KeepAliveTask skips both logout checks but still pings the server.
     */
    static volatile boolean suspended;
    private static volatile boolean webKeepAliveEnabled = false;

    /**
     * true if the user authenticate with smart card or false otherwise.
     */
    static volatile boolean isSmartCardAuth = false;

    /**
     * The currently used card terminal, if smart card authentication is used.
     */
    static volatile CardTerminal cardTerminal = null;

    static {
        // Pushing a subclass onto the system queue makes it dispatch every later AWT event, so
        // monitor sees each event right after its normal handling; this runs once, when the class
        // is first loaded.
        EventQueue originalEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        EventQueue eventQueue = new EventQueue() {
			@Override
			protected void dispatchEvent(AWTEvent event) {
				super.dispatchEvent(event);
				monitor(event);
			}
		};
		originalEventQueue.push(eventQueue);
		// Only in the web console: every keep-alive request from the browser refreshes
		// lastWebKeepAliveEvent, but only requests flagged as user activity count as interaction.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
			clientAgent = ClientAgent.getCurrentInstance();
			clientAgent.addKeepAliveEventHandler(new KeepAliveEventHandler() {
				@Override
				public void handle(
						com.syveza.ajaxswing.core.ClientAgent clientAgent,
						HttpRequestData httpRequestData, KeepAliveEvent event) {
					lastWebKeepAliveEvent = System.nanoTime();
					if (event.isUserActivity()) {
						lastInteraction = System.nanoTime();
					}
				}
			});
		});
    }

    /**
     * Start the KeepAlive timers.
     *
     * @param timeout - idle time in ms before an automatic logout is performed.
     *      Outside the web console -1 indicates that there's no timeout; in
     *      the web console a value of 0 or less uses the configured web timeout.
     * @param smartCardAuth True if smart card is used in the authentication or
     *      false otherwise.
     * @param activeTerminal The active card termial, will only be reference if
     *      smartCardAuth is True.
     */
    public static synchronized void start(long timeout,
            boolean smartCardAuth, CardTerminal activeTerminal) {
        // Cancelling the timers of an earlier start keeps a second call from leaving old tasks
        // running beside the new ones.
        cancelTimer(timer);
        cancelTimer(smartCardTimer);
        KeepAlive.setTimeoutInternal(timeout);
        // The idle count restarts now, so a stamp left from before this login cannot trigger an
        // immediate logout.
        lastInteraction = System.nanoTime();
        lastWebKeepAliveEvent = lastInteraction;
        suspended = false;

        cardTerminal = activeTerminal;
        isSmartCardAuth = smartCardAuth;

        timer = new BasicTimer();
        timer.schedule(new KeepAliveTask(), INTERVAL);
        smartCardTimer=null;
        // isSmartCardAuth must be assigned before this check because shouldRunSmartCardDetectTimer
        // reads it; in the web console no detect timer is created even for smart card logins.
        if(shouldRunSmartCardDetectTimer()) {
            smartCardTimer = new BasicTimer();
            smartCardTimer.schedule(new SmartCardDetectTask(),
                    SMART_CARD_DETECT_INTERVAL);
        }
    }

    /**
     * Stop the KeepAlive timers.
     */

    public static synchronized void stop() {
        cancelTimer(timer);
        cancelTimer(smartCardTimer);
        timer = null;
        smartCardTimer=null;
        // With these cleared, a detect run that still happens sees shouldRunSmartCardDetectTimer
        // return false and only clears cardTerminal instead of logging out.
        cardTerminal = null;
        isSmartCardAuth = false;
        lastInteraction = System.nanoTime();
        ConsoleLogger.log(new Date() + ": KeepAlive> stop>> " +
                "Not Tracking User Interaction Any Longer");
    }

    static void cancelTimer(BasicTimer timer) {
        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * The timers stay scheduled; only the checks inside KeepAliveTask are skipped until resume.
     */
    public static synchronized void suspend() {
        suspended = true;
        ConsoleLogger.log(new Date() + ": KeepAlive> suspend>> " +
                "Suspending keepalive tracking");
    }

    public static synchronized void resume() {
        suspended = false;
        // Both stamps restart here so the time spent suspended counts neither as inactivity nor as
        // missed web keep-alive events.
        lastInteraction = System.nanoTime();
        lastWebKeepAliveEvent = lastInteraction;
        ConsoleLogger.log(new Date() + ": KeepAlive> resume>> " +
                "Resuming keepalive tracking");
    }

    /**
     * Runs on the event dispatch thread after each event; only the listed ids refresh
     * lastInteraction, so any other kind of event alone cannot keep the session alive.
     */
    private static void monitor(AWTEvent event) {
        // ids of key, mouse, scroll, list and action events
        switch (event.getID()) {
            case 401:
            case 402:
            case 403:
            case 404:
            case 501:
            case 502:
            case 506:
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 701:
            case 702:
            case 1001:
                lastInteraction = System.nanoTime();
        }
    }

    private static void setTimeoutInternal(long newTimeout) {
        // In the web console the limit comes from useWebTimeouts; otherwise the millisecond value
        // is converted to nanoseconds with -1 meaning no limit, for example 600000 ms becomes
        // 600000000000 ns and is logged as 600 seconds.
        AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
                () -> useWebTimeouts(newTimeout),
                () -> timeout = newTimeout == -1L ?
                            Long.MAX_VALUE: TimeUnit.MILLISECONDS.toNanos(
                                    newTimeout)
        );
        final String t = (timeout == Long.MAX_VALUE ? "infinite" :
            TimeUnit.NANOSECONDS.toSeconds(timeout) + " seconds");
        ConsoleLogger.log(new Date() + ": KeepAlive> setTimeoutInternal>> " +
                "Timeout set to " + t);
    }

    private static void useWebTimeouts(long newTimeout) {
        ConsoleLogger.log(new Date() + ": KeepAlive> useWebTimeouts>> " +
                "Using Web timeouts");
        // Env.WEB_TIMEOUT is in minutes: null, "0" or an unparsable value keeps the default of 10,
        // and larger values are capped at 60, so "90" gives 60.
        long webTimeout = DEFAULT_WEB_TIMEOUT;
        if (Env.WEB_TIMEOUT != null && !Env.WEB_TIMEOUT.equals("0")) {
            try {
                webTimeout = Integer.parseInt(Env.WEB_TIMEOUT);
                if (webTimeout > MAX_WEB_TIMEOUT) {
                    webTimeout = MAX_WEB_TIMEOUT;
                }
            } catch (NumberFormatException ex) {
                ConsoleLogger.log(new Date() + ": KeepAlive> " +
                        "useWebTimeouts(1)>> " +
                        "Invalid web timeout specified. Exception: " +
                        ex.getMessage());
            }
        }
        // A caller value of 0 or less uses the web timeout alone; a positive one can only shorten
        // it, for example WEB_TIMEOUT "30" and newTimeout 600000 give min(1800000, 600000) =
        // 600000 ms.
        if (newTimeout <= 0L) {
            webTimeout = TimeUnit.MINUTES.toMillis(webTimeout);
        } else {
            webTimeout = Math.min(TimeUnit.MINUTES.toMillis(webTimeout),
                    newTimeout);
        }
        // A negative WEB_TIMEOUT such as "-5" yields -300000 ms here, which becomes Long.MAX_VALUE
        // and switches idle logout off.
        timeout = webTimeout < 0L ?
                Long.MAX_VALUE: TimeUnit.MILLISECONDS.toNanos(webTimeout);
        // Set Web keepalive timeout
        AjaxSwingProperties props = clientAgent.getProps();
        String keepAliveProp = props.getProperty(
                "window.*.session.keepAlive");
        // The keep-alive check is enabled only when this AjaxSwing property equals "true" in any
        // letter case; otherwise the limit is Long.MAX_VALUE and the flag false.
        if (keepAliveProp != null
                && keepAliveProp.compareToIgnoreCase("true") == 0) {
            long keepAliveTimeout = DEFAULT_WEB_KEEPALIVE_TIMEOUT;
            // An explicit Env.WEB_KEEPALIVE_TIMEOUT, in minutes, takes precedence over the
            // interval property: "5" gives 300000 ms, "120" is capped at 3600000, and "0" or an
            // unparsable value keeps the default 180000.
            if (Env.WEB_KEEPALIVE_TIMEOUT != null) {
                if (!Env.WEB_KEEPALIVE_TIMEOUT.equals("0")) {
                    try {
                        keepAliveTimeout = TimeUnit.MINUTES.toMillis(
                                Integer.parseInt(Env.WEB_KEEPALIVE_TIMEOUT));
                        if (keepAliveTimeout > MAX_WEB_KEEPALIVE_TIMEOUT) {
                            keepAliveTimeout = MAX_WEB_KEEPALIVE_TIMEOUT;
                        }
                    } catch (NumberFormatException ex) {
                        ConsoleLogger.log(new Date() + ": KeepAlive> " +
                                "useWebTimeouts(2)>> " +
                                "Invalid web keepalive timeout specified." +
                                " Exception: " +
                                ex.getMessage());
                    }
                    // A negative minute count gives a negative millisecond value, replaced by
                    // Long.MAX_VALUE; TimeUnit conversion saturates, so the nanosecond limit then
                    // stays Long.MAX_VALUE.
                    if (keepAliveTimeout < 0L) {
                        keepAliveTimeout = Long.MAX_VALUE;
                    }
                }
            } else {
                // With no explicit timeout the limit is three keep-alive intervals: an interval of
                // 60 seconds gives 180000 ms, values above 1200 are capped, and a missing, zero,
                // negative or unparsable interval keeps the 180000 ms default.
                String intervalProp = props.getProperty(
                        "window.*.session.keepAliveInterval");
                if (intervalProp != null) {
                    int keepAliveInterval = 0;
                    try {
                        keepAliveInterval = Integer.parseInt(intervalProp);
                    } catch (NumberFormatException ex) {
                        ConsoleLogger.log(
                                new Date() + ": KeepAlive> useWebTimeouts(3)>> " +
                                "Invalid web keepalive interval. Exception: " +
                                ex.getMessage());
                    }
                    if (keepAliveInterval > MAX_WEB_KEEPALIVE_INTERVAL) {
                        keepAliveInterval = MAX_WEB_KEEPALIVE_INTERVAL;
                    }
                    if (keepAliveInterval > 0) {
                        keepAliveTimeout = TimeUnit.SECONDS.toMillis(
                                3L * keepAliveInterval);
                    }
                }
            }
            webKeepAliveTimeout = TimeUnit.MILLISECONDS.toNanos(keepAliveTimeout);
            webKeepAliveEnabled = true;
        } else {
            webKeepAliveTimeout = Long.MAX_VALUE;
            webKeepAliveEnabled = false;
        }
    }

    /**
     * Updates the client-side timeout and reports the resulting kickout
     * time to the GUIManager.
     *
     * @param newTimeout - timeout in ms.
     */
    public static void setTimeout(long newTimeout) {
        // Unlike start, this leaves the stamps and timers alone; the value reported is the
        // nanosecond field, Long.MAX_VALUE when there is no limit, and a reporting failure is only
        // logged.
        KeepAlive.setTimeoutInternal(newTimeout);
        try {
            GUIManagerReportingHelper.updateReportingKickoutTime(timeout);
        } catch (ConsoleException ce) {
            ConsoleLogger.log(ce);
        }
    }

    /**
     * Check if smart card is used in authentication.
     *
     * @return true if the user authenticate with smart card or false otherwise.
     */
    public static boolean isSmartCardAuth() {
        return isSmartCardAuth;
    }

    public static CardTerminal getCardTerminal() {
        return cardTerminal;
    }

    /**
     * One check per scheduled run: the idle check comes first, and either logout returns early so
     * the server is not pinged after the login panel is shown.
     */
    static class KeepAliveTask implements Runnable {

        @Override
        public synchronized void run() {
            try {
                // An interrupted timer thread ends the run at once, both here and again just
                // before the server call.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                long currentTime = System.nanoTime();
                if (!suspended) {
                    if (currentTime - lastInteraction > timeout) {
                        ConsoleLogger.log(new Date() + ": KeepAlive> run(timeout)>> " +
                                "Logging out due to inactivity");
                        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                            // Binds the client agent captured in the static block to this timer
                            // thread before the UI calls that follow.
                            ClientAgentManager.setMyAgent(Thread.currentThread(), clientAgent);
                        }
                        // Runs before showLoginPanel and waits for any tab switch to finish, so
                        // the switch is complete before the login panel is shown.
                        switchToSwingTabIfNeeded();
                        Manager.getFrame().showLoginPanel();
                        return;
                    }
                    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                        if (webKeepAliveEnabled) {
                            // Example: with the default 180000 ms limit, more than 3 minutes
                            // without any browser keep-alive request logs the user out, whatever
                            // the idle stamp says.
                            if (currentTime - lastWebKeepAliveEvent > webKeepAliveTimeout) {
                                ConsoleLogger.log(new Date() + ": KeepAlive> run>> " +
                                        "Logging out due to missed web keepalive events");
                                ClientAgentManager.setMyAgent(Thread.currentThread(), clientAgent);
                                Manager.getFrame().showLoginPanel();
                                return;
                            }
                        }
                    }
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // Reached only when no logout happened; the returned server time is stored through
                // TimeUtil.
                long serverTime = GUIManager.keepAlive();
                TimeUtil.setServerTime(serverTime);

            } catch (ConsoleException ex) {
                ExceptionHandler.handleConsoleException(ex, "com.ralrora.scm.console.util.consoleutil", "KeepAlive.msg.information");
            }
        }

        /**
         * Switches to the admin tab only when the current page is an overview or monitor panel and
         * the OS is in the Windows 8 family; in every other case nothing changes.
         */
        private void switchToSwingTabIfNeeded() {
        	PagePanel panel = MainPanel.getCurrentPanel();
            if(panel instanceof OverviewPanel || panel instanceof MonitorPanel) {
                boolean isWindows8Family = Utility.isOSFromWindows8Family();
                ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> Is Windows 8 famliy OS:" + isWindows8Family);
                if (isWindows8Family) {
                    try {
                        // invokeAndWait runs SwitchRunner on the event dispatch thread and blocks
                        // this timer thread until it finishes.
                        SwingUtilities.invokeAndWait(new SwitchRunner());
                    } catch (InvocationTargetException ex) {
                        ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> Error occured while switching to swing tab.");
                        LoggerUtilities.logException(ex);
                    } catch (InterruptedException ex) {
                        ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> Error occured while switching to swing tab.");
                        LoggerUtilities.logException(ex);
                        // Restores the interrupt flag so the interrupt is not lost after logging.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            else {
                ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> No need to switch to Swing tab.");
            }
        }
    }

    /**
     * This method will return true if the timer should be running.
     *
     * @return true if the Smart Card detect timer should run.
     */
    static boolean shouldRunSmartCardDetectTimer() {
        // True only for smart card logins outside AjaxSwing; start reads it to decide whether to
        // create the detect timer, and every detect run reads it again.
        return isSmartCardAuth && !AjaxSwingCommonUtil.isAjaxSwingRunning();
    }

    /**
     * Runnable to check if smart card is still in slot and still active - logs out if not the case.
     */
    static class SmartCardDetectTask implements Runnable {

        @Override
        public synchronized void run() {
            // Re-checked on each run because stop can clear isSmartCardAuth; in that case the task
            // clears cardTerminal instead of logging out.
            if (shouldRunSmartCardDetectTimer()) {
                if (shouldLogout()) {
                    ConsoleLogger.log(new Date() + ": KeepAlive>> "
                            + "SmartCardDetectTask>> "
                            + "Logging out!");
                    Manager.getFrame().showLoginPanel();                    
                }
            } else {
                cardTerminal = null;
            }
        }

        /**
         * This method should only be called by the SmartCardDetectTask.  It
         * checks whether the user should be logged out, i.e. the terminal is
         * not set, the card is missing or the card is no longer active.
         *
         * @return true if the user should be logged out.
         */
        static boolean shouldLogout() {
            boolean retVal;

            if (cardTerminal == null) {
                ConsoleLogger.log(new Date() + ": KeepAlive>> "
                        + "SmartCardDetectTask>> "
                        + "Logging out due to missing terminal "
                        + "(cardTerminal is null).");
                retVal = true;
            } else {
                try {
                    // A card reported absent and a CardException both lead to logout.
                    retVal = !cardTerminal.isCardPresent();
                } catch (CardException ce) {
                    retVal = true;
                    ConsoleLogger.log(new Date() + ": KeepAlive>> "
                            + "SmartCardDetectTask>> "
                            + "Logging out due to missing card in slot. "
                            + "CardException: " + ce.getMessage());
                }
                // Checked even when the card is present, so an inactive key store forces logout on
                // its own.
                if(!SmartCardPkcsKeyStore.isSmartCardActive()) {
                	retVal = true;
                    ConsoleLogger.log(new Date() + ": KeepAlive>> "
                            + "SmartCardDetectTask>> "
                            + "Logging out due to smart card is not active, possibly replaced.");
                }
            }

            return retVal;
        }
    }
    
    public static class SwitchRunner implements Runnable{
    
        public void run(){
            try {
                ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> Starting to switch to admin tab.");
                // Either kind of ConsoleException is only logged and not rethrown, so the waiting
                // caller carries on.
                Manager.getFrame().getMainPanel().setCurrentPanel("admin", 0);
                ConsoleLogger.log("KeepAlive> switchToSwingTabIfNeeded>> Switched to admin tab.");
            } catch (ConsoleException ce) {
                // A relogin is needed when the Console session is no longer valid.
                if (ce.needRelogin()) {
                    ConsoleLogger.log("KeepAlive> Console session is no longer valid (most likely has timed out).");
                } else {
                    ConsoleLogger.log(ce);
                }
            }
        }
    }
}
