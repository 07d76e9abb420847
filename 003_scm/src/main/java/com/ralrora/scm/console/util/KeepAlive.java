/*
 * Tracks how long the console user has been idle. A timer task logs the user out by showing the
 * login panel once that idle time passes a timeout; otherwise it pings the server and records the
 * server time it returns. The static initializer pushes a wrapping EventQueue so that each
 * dispatched AWT event passes through monitor. When AjaxSwingManager reports it is running, the
 * initializer also registers a handler that stamps web keepalive events. All stamps are
 * System.nanoTime values in volatile statics, shared by the event thread, the web handler and the
 * timer task. start must run before tracking begins, and suspend or resume pause only the logout
 * checks, not the server ping.
 */
package com.ralrora.scm.console.util;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.AjaxSwingProperties;
import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.ClientAgentManager;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.KeepAliveEvent;
import com.syveza.ajaxswing.core.KeepAliveEventHandler;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.util.BasicTimer;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.monitoring.MonitorPanel;
import com.ralrora.scm.console.ui.overview.OverviewPanel;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.util.Utility;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

public class KeepAlive
{
    private static final int INTERVAL = 30000;    // How frequently to query server
    /**
     * Upper bound, in seconds, on the session keepAliveInterval property; 1200 seconds times 3
     * gives a keepalive timeout of at most 60 minutes.
     */
    private static final int MAX_WEB_KEEPALIVE_INTERVAL = 1200;
    private static final int DEFAULT_WEB_TIMEOUT = 10;   // In minutes
    private static final int MAX_WEB_TIMEOUT = 60;       // In minutes
    private static final int DEFAULT_WEB_KEEPALIVE_TIMEOUT = 180000;  // In milliseconds = 3 minutes
    private static final int MAX_WEB_KEEPALIVE_TIMEOUT = 3600000; // In milliseconds = 60 minutes

    /**
     * Replaced in start and cleared in stop; both are synchronized, so a new timer is created only
     * after the old one is cancelled.
     */
    private static BasicTimer timer;

    /**
     * Set only in web mode by the static initializer; useWebTimeouts dereferences it and is
     * reached only under the same condition.
     */
    private static ClientAgent clientAgent = null;

    /**
     * Idle limit in nanoseconds; Long.MAX_VALUE means the idle check can never fire.
     */
    private static volatile long timeout;
    /**
     * In nanoseconds, and consulted only while webKeepAliveEnabled is true.
     */
    private static volatile long webKeepAliveTimeout;
    private static volatile long lastInteraction;
    private static volatile long lastWebKeepAliveEvent;

    /**
     * While true, KeepAliveTask skips both logout checks but still pings the server.
     */
    private static volatile boolean suspended;
    private static volatile boolean webKeepAliveEnabled;

    static
    {
        // Put ourselves in the AWT event queue
        EventQueue systemQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        EventQueue monitoredQueue = new EventQueue() {
            @Override
            protected void dispatchEvent(AWTEvent theEvent)
            {
                // The event is dispatched first, so monitor only records time and never delays or
                // alters normal handling.
                super.dispatchEvent(theEvent);
                KeepAlive.monitor(theEvent);
            }
        };
        // From here on, every event posted to the system queue is dispatched by monitoredQueue.
        systemQueue.push(monitoredQueue);

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            clientAgent = ClientAgent.getCurrentInstance();
            // Every keepalive event refreshes lastWebKeepAliveEvent, but only events flagged as
            // user activity refresh lastInteraction, so background pings do not keep an idle
            // session alive.
            clientAgent.addKeepAliveEventHandler(new KeepAliveEventHandler() {
                public void handle(ClientAgent agent, HttpRequestData requestData, KeepAliveEvent event)
                {
                    lastWebKeepAliveEvent = System.nanoTime();
                    if (event.isUserActivity()) {
                        lastInteraction = System.nanoTime();
                    }
                }
            });
        }
    }

    public static synchronized void start(long timeout)
    {
        // Cancelling any earlier timer keeps a single KeepAliveTask schedule alive across repeated
        // start calls.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setTimeoutInternal(timeout);
        // Both stamps are reset after the timeout is set, so the first check measures from this
        // call rather than from older input.
        lastInteraction = System.nanoTime();
        lastWebKeepAliveEvent = lastInteraction;
        suspended = false;
        timer = new BasicTimer();
        // The task is scheduled to run after INTERVAL milliseconds, which is 30 seconds.
        timer.schedule(new KeepAliveTask(), KeepAlive.INTERVAL);
    }

    public static synchronized void stop()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        lastInteraction = System.nanoTime();
        ConsoleLogger.log(new Date() + ": KeepAlive: Not Tracking User Interaction Any Longer");
    }

    public static synchronized void suspend()
    {
        suspended = true;
        ConsoleLogger.log(new Date() + ": KeepAlive: Suspending keepalive tracking");
    }

    public static synchronized void resume()
    {
        suspended = false;
        // Resetting both stamps means time spent suspended counts toward neither the idle nor the
        // web keepalive timeout.
        lastInteraction = System.nanoTime();
        lastWebKeepAliveEvent = lastInteraction;
        ConsoleLogger.log(new Date() + ": KeepAlive: Resuming keepalive tracking");
    }

    /**
     * Runs on the event dispatch thread after each event. The listed event ids count as user input
     * and refresh lastInteraction; any other id is ignored.
     */
    private static void monitor(AWTEvent theEvent)
    {
        int iID = theEvent.getID();
        switch (iID)
        {
            // User input
            case 401: // KEY_PRESSED
            case 402: // KEY_RELEASED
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
                break;

            default:
                break;
        }
    }

    /**
     * Off the web, a timeout of -1 ms becomes Long.MAX_VALUE and is logged as infinite. Any other
     * value is converted from ms to ns, so 600000 ms becomes 600000000000 ns and is logged as 600
     * seconds.
     */
    private static void setTimeoutInternal(long newTimeout)
    {
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            useWebTimeouts(newTimeout);
        } else {
            timeout = (newTimeout == -1) ? Long.MAX_VALUE : TimeUnit.MILLISECONDS.toNanos(newTimeout);
        }
        final String duration = (timeout == Long.MAX_VALUE) ? "infinite" : TimeUnit.NANOSECONDS.toSeconds(timeout) + " seconds";
        ConsoleLogger.log(new Date() + ": KeepAlive: timeout set to " + duration);
    }

    /**
     * Derives both web timeouts. The idle limit is Env.WEB_TIMEOUT minutes, with a default of 10
     * and a cap of 60. A value of "0" or an unparsable value keeps the default.
     */
    private static void useWebTimeouts(long newTimeout)
    {
        ConsoleLogger.log(new Date() + ": KeepAlive: Using Web timeouts");
        long webTimeout = DEFAULT_WEB_TIMEOUT;
        if (null != Env.WEB_TIMEOUT && !Env.WEB_TIMEOUT.equals("0")) {
            try {
                webTimeout = Integer.parseInt(Env.WEB_TIMEOUT);
                if (webTimeout > MAX_WEB_TIMEOUT) {
                    webTimeout = MAX_WEB_TIMEOUT;
                }
            } catch (NumberFormatException nfe) {
                ConsoleLogger.log(new Date() + ": KeepAlive: Invalid web timeout specified");
            }
        }

        // If newTimeout is set then use it but use web setting if it is shorter
        if (newTimeout <= 0) {
            // Example: WEB_TIMEOUT "90" is capped to 60 minutes, or 3600000 ms; a newTimeout of
            // 900000 then gives min(3600000, 900000) = 900000 ms.
            webTimeout = TimeUnit.MINUTES.toMillis(webTimeout);
        } else {
            webTimeout = Math.min(TimeUnit.MINUTES.toMillis(webTimeout), newTimeout);
        }
        // A negative WEB_TIMEOUT yields a negative millisecond value here, which turns into an
        // infinite idle timeout.
        timeout = (webTimeout < 0) ? Long.MAX_VALUE : TimeUnit.MILLISECONDS.toNanos(webTimeout);

        // Check if the keepalive property is set and if so
        // use it for the base of the web keepalive timeout
        // which is 3 times the keepalive interval
        AjaxSwingProperties properties = clientAgent.getProps();
        String keepAlive = properties.getProperty("window.*.session.keepAlive");
        // The web keepalive check is enabled only when this property equals "true", ignoring case.
        if (null != keepAlive && keepAlive.compareToIgnoreCase("true") == 0) {
            long keepAliveTimeout = DEFAULT_WEB_KEEPALIVE_TIMEOUT;

            // If env variable for WEB_KEEPALIVE_TIMEOUT is set then
            // it takes precedence over the AjaxSwing one
            if (null != Env.WEB_KEEPALIVE_TIMEOUT) {
                if (!Env.WEB_KEEPALIVE_TIMEOUT.equals("0")) {
                    try {
                        keepAliveTimeout = TimeUnit.MINUTES.toMillis(Integer.parseInt(Env.WEB_KEEPALIVE_TIMEOUT));
                        if (keepAliveTimeout > MAX_WEB_KEEPALIVE_TIMEOUT) {
                            keepAliveTimeout = MAX_WEB_KEEPALIVE_TIMEOUT;
                        }
                    } catch (NumberFormatException nfe) {
                        ConsoleLogger.log(new Date() + ": KeepAlive: Invalid web keepalive timeout specified");
                    }
                    if (keepAliveTimeout < 0) {
                        keepAliveTimeout = Long.MAX_VALUE;
                    }
                }
            } else {
                // Use the keep alive interval from the session to determine the keepalive timeout
                String keepAliveInterval = properties.getProperty("window.*.session.keepAliveInterval");
                if (null != keepAliveInterval) {
                    int interval = 0;
                    try {
                        interval = Integer.parseInt(keepAliveInterval);
                    } catch (NumberFormatException nfe) {
                        ConsoleLogger.log(new Date() + ": KeepAlive: Invalid web keepalive interval");
                    }
                    if (interval > MAX_WEB_KEEPALIVE_INTERVAL) {
                        interval = MAX_WEB_KEEPALIVE_INTERVAL;
                    }
                    if (interval > 0) {
                        keepAliveTimeout = TimeUnit.SECONDS.toMillis(interval) * 3;
                    }
                }
            }
            // TimeUnit.toNanos saturates, so a Long.MAX_VALUE millisecond value stays
            // Long.MAX_VALUE here.
            webKeepAliveTimeout = TimeUnit.MILLISECONDS.toNanos(keepAliveTimeout);
            webKeepAliveEnabled = true;
        } else {
            webKeepAliveTimeout = Long.MAX_VALUE;
            webKeepAliveEnabled = false;
        }
    }

    /**
     * Unlike start, this public form also passes the resulting nanosecond timeout to
     * GUIManager.updateReportingKickoutTime. A failure there is only logged, and the new local
     * timeout stays in force.
     */
    public static void setTimeout(long theTimeout) {
        setTimeoutInternal(theTimeout);
        try {
            GUIManager.updateReportingKickoutTime(timeout);
        } catch (ConsoleException ce) {
            ConsoleLogger.log(ce);
        }
    }

    /**
     * Each run first checks idle time and then missed web keepalives, unless suspended. A logout
     * through either check returns before the server ping; otherwise GUIManager.keepAlive is
     * called and its result is stored with TimeUtil.setServerTime.
     */
    static class KeepAliveTask implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                // Checking for interrupts before the checks and again before the server call lets
                // a cancelled timer thread exit without touching the UI or the server.
                if (Thread.currentThread().isInterrupted()) return;

                final long currentTime = System.nanoTime();
                if (!suspended)
                {
                    // Differences of nanoTime values are compared rather than the raw values.
                    // Example: with a 600 s timeout and the last input 601 s ago, the user is
                    // logged out.
                    if (currentTime - lastInteraction > timeout)
                    {
                        ConsoleLogger.log(new Date() + ": KeepAlive: Logging out due to inactivity");
                        if (AjaxSwingManager.isAjaxSwingRunning()) {
                            // Binds the client agent to this timer thread so that the UI calls
                            // that follow act on this web session.
                            ClientAgentManager.setMyAgent(Thread.currentThread(), clientAgent);
                        }
                        switchToSwingTabIfNeeded();
                        Manager.getFrame().showLoginPanel();
                        return;
                    }

                    // This path skips the tab switch and only logs out.
                    if(AjaxSwingManager.isAjaxSwingRunning() && webKeepAliveEnabled) {
                        if (currentTime - lastWebKeepAliveEvent > webKeepAliveTimeout) {
                            ConsoleLogger.log(new Date() + ": KeepAlive: Logging out due to missed web keepalive events");
                            ClientAgentManager.setMyAgent(Thread.currentThread(), clientAgent);
                            Manager.getFrame().showLoginPanel();
                            return;
                        }
                    }
                }
                if (Thread.currentThread().isInterrupted()) return;
                long serverTime = GUIManager.keepAlive();

                TimeUtil.setServerTime(serverTime);
            }
            catch (ConsoleException ce)
            {
                ExceptionHandler.handleConsoleException(ce, "com.ralrora.scm.console.util.consoleutil", "KeepAlive.msg.information");
            }
        }

		/**
		 * Acts only when the current page is an OverviewPanel or MonitorPanel and the OS is in the
		 * Windows 8 family. It then selects the "admin" panel at index 0 on the event thread,
		 * blocking the timer thread until that finishes. Errors are logged and printed, and the
		 * logout still proceeds.
		 */
		private void switchToSwingTabIfNeeded() {
			PagePanel panel = MainPanel.getCurrentPanel();
			if (panel instanceof OverviewPanel || panel instanceof MonitorPanel) {
				boolean isWindows8Family = Utility.isOSFromWindows8Family();
				ConsoleLogger.log("Is Windows 8 famliy OS:" + isWindows8Family);
				if (isWindows8Family) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								ConsoleLogger.log("Starting to switch to admin tab.");
								Manager.getFrame().getMainPanel()
										.setCurrentPanel("admin",
												0);
								ConsoleLogger.log("Switched to admin tab.");
							}

						});
					} catch (InvocationTargetException e) {
						ConsoleLogger
								.log("Error occured while switching to swing tab.");
						e.printStackTrace();
					} catch (InterruptedException e) {
						ConsoleLogger
								.log("Error occured while switching to swing tab.");
						e.printStackTrace();
					}
				}
			} else {
				ConsoleLogger.log("No need to switch to Swing tab.");
			}
			
		}
    }

}
