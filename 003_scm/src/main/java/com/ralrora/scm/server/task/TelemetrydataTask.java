package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.util.Random;
import java.util.logging.Level;

/**
 * The periodic telemetry post of the server: when the site's telemetry settings (SemConfigRoot's
 * TelemetryMetadata) opt in and their collection interval (days) has passed since the last
 * successful post (the server's TelemetryState), the data of the telemetry dictionary is collected,
 * gzip-compressed and posted to the settings' server web interface URL; a 2xx answer records the
 * post. The interval also sets the window of the content download statistics.
 */
public class TelemetrydataTask extends MonitoredTimerTask {
	/**
	 * Used by getInterval when scm.server.telemetrydatainterval.log is unset or not positive.
	 */
	private static final int TASK_INTERVAL_MINUTES = 60;

	private static final int STARTUP_DELAY_MIN_HOURS = 1;

	public TelemetrydataTask() {
		super("TelemetrydataTask");
	}

	public void execute() {
		Connection conn = null;
		try {
			ConfigManager manager = ConfigManager.getConfigManager();
			SemConfigRoot root = manager.getSemConfigRootObject();
			TelemetryDataConfigSettings settings = root.getOptTelemetryMetadata() == null ? null
				: root.getOptTelemetryMetadata().getOptTelemetryDataConfigSettings();
			// A null opt-in value counts as opted in; only missing settings or an explicit false
			// stop the post.
			if (settings == null || Boolean.FALSE.equals(settings.getOptInValue())) {
				ServerLogger.debugThread(Level.FINEST, "TelemetrydataTask: telemetry is not opted in, nothing is sent.");
				return;
			}
			Long last = getLastSuccessfulPostTime();
			Integer days = settings.getDefaultDataCollectionInterval() == null ? settings.getDefDefaultDataCollectionInterval()
				: settings.getDefaultDataCollectionInterval();
			// Days become milliseconds in long arithmetic: 7 days gives 604800000. With no
			// recorded post the data is sent now; a null interval throws and is logged.
			if (last != null && TimeUtil.getServerTime() - last.longValue() < days.longValue() * 24 * 60 * 60 * 1000l) {
				return;
			}

			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			TelemetrydataCollector collector = new TelemetrydataCollector();
			// The transfer is anonymous unless the setting is explicitly false.
			boolean anonymous = !Boolean.FALSE.equals(settings.getEnableAnonymousTransfer());
			byte[] data = collector.compressTelemetryData(collector.buildTelemetrydataXML(conn, anonymous,
				manager.getTelemetryDataDictionaryObject()));
			String url = settings.getServerWebInterfaceUrl() == null ? settings.getDefServerWebInterfaceUrl()
				: settings.getServerWebInterfaceUrl();

			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			// The headers must be set before getOutputStream connects; HttpURLConnection rejects
			// changes after that.
			http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			http.setRequestProperty("Content-Encoding", "gzip");
			int code;
			try {
				try (OutputStream out = http.getOutputStream()) {
					out.write(data);
				}
				code = http.getResponseCode();
			} finally {
				http.disconnect();
			}
			// Only 2xx counts, so 204 passes and 301 fails. A failure records nothing, and the
			// next run tries again.
			if (code / 100 != 2) {
				ServerLogger.debugThreadWarning("TelemetrydataTask: " + url + " answered HTTP " + code);
				return;
			}

			GUID serverId = new GUID(ScmProperties.getServerId());
			SemServerState state = manager.getSemServerStateObject(serverId);
			// The post time is stored only after a 2xx answer. A missing server state throws here
			// and is logged.
			TelemetryState telemetryState = state.getOptTelemetryState() == null ? new TelemetryState() : state.getOptTelemetryState();
			telemetryState.setOptLastSuccessfulPostTime(Long.valueOf(TimeUtil.getServerTime()));
			state.setOptTelemetryState(telemetryState);
			manager.updateStateObject(serverId, state, null);
		} catch (Exception e) {
			ServerLogger.debugThreadWarning("TelemetrydataTask: telemetry post failed: " + e);
		} finally {
			// Runs on every path, including the early returns while conn is still null.
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * The time of the server's last successful post, null when there was none or it can't be read.
	 */
	private static Long getLastSuccessfulPostTime() {
		try {
			SemServerState state = ConfigManager.getReadonlyConfigManager().getSemServerStateObject(new GUID(ScmProperties.getServerId()));
			return state == null || state.getOptTelemetryState() == null ? null : state.getOptTelemetryState().getOptLastSuccessfulPostTime();
		} catch (Exception e) {
			ServerLogger.debugThreadWarning("TelemetrydataTask: cannot read the telemetry state: " + e);
			return null;
		}
	}

	/**
	 * The scm.server.telemetrydatainterval.log setting in minutes, 60 when it is unset or 0.
	 */
	public static long getInterval() {
		int interval = ScmProperties.getTelemetryDataLogInterval();
		if (interval <= 0) {
			interval = TASK_INTERVAL_MINUTES;
		}
		// The cast comes before the multiply so large settings do not overflow int: 60 minutes
		// gives 3600000.
		return (long) interval * 60 * 1000l;
	}

	/**
	 * The delay until one interval after the last successful post; 0 (the scheduler then uses
	 * getRandDelay) when there was none or that time has passed.
	 */
	public static long getDelayFromLastSuccessPost() {
		Long last = getLastSuccessfulPostTime();
		// The delay uses getInterval, the task period in minutes, not the collection interval in
		// days: a post at T gives T + 3600000 - now.
		long delay = last == null ? 0 : last.longValue() + getInterval() - TimeUtil.getServerTime();
		return delay > 0 ? delay : 0;
	}

	/**
	 * 60 to 119 minutes, or the scm.telemetry.delay setting in minutes.
	 */
	public static long getRandDelay() {
		Random rand = new Random(TimeUtil.getServerTime());
		// nextInt(60) gives 0 to 59, so the delay falls between 60 and 119 minutes.
		int delayInMinutes = rand.nextInt(60) + (STARTUP_DELAY_MIN_HOURS * 60);
		// When set, this setting replaces the random value entirely.
		delayInMinutes = ScmProperties.getInt("scm.telemetry.delay", delayInMinutes);
		ServerLogger.debugThread(Level.FINEST, "TelemetrydataTask random delay: " + delayInMinutes + " minutes");
		return ((long) delayInMinutes) * 60 * 1000l;
	}
}
