/*
 * Wraps an ExternalLogging configuration tree and exposes it to the console as flat values: a
 * polling interval kept as hours, minutes and seconds in a Schedule, syslog forwarding settings,
 * per-log-type dump size limits, and per-log-type content filters. Instance methods read or edit
 * the one wrapped tree; when it is null, setters return without effect and getters return fixed
 * defaults or null, so a wrapper built with the no-argument constructor is inert. Setters create
 * missing Schedule, SyslogServer, ExtLogFileDump and ExtLogContent nodes on demand, except the
 * line-separator setter, which needs an existing syslog node. Severity choices are stored as
 * IntegerSet text from toString(0x10, true) and decoded into boolean arrays by static getters that
 * work on an entity vector rather than on the wrapper.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ExtLogContent;
import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.configobject.schema.ExtLogFileDump;
import com.ralrora.scm.common.configobject.schema.ExtLogFileEntity;
import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SyslogServer;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.PrintStream;
import java.util.Vector;
import java.util.logging.Level;

public class ExternalLoggingObject {

	/**
	 * Bounds in seconds for the update interval; getUpdateFrequency falls back to the minimum, but
	 * no method in this class clamps a value to these bounds.
	 */
	public final static int UPDATE_FREQUENCY_MIN_IN_SECS = 30;
	public final static int UPDATE_FREQUENCY_MAX_IN_SECS = 3600;

	/**
	 * Default syslog ports per transport; only the UDP one is applied in this class, by
	 * newInstance and as the fallback of getSyslogServerPort.
	 */
	public final static int SYSLOGSERVER_DEFAULT_UDP_PORT = 514;
	public final static int SYSLOGSERVER_DEFAULT_TCP_PORT = 1468;
	public final static int SYSLOGSERVER_DEFAULT_TLS_PORT = 6514;
	/**
	 * Port range 0 to 65535, the full unsigned 16-bit span; setSyslog stores the port it is given
	 * without checking it against this range.
	 */
	public final static int SYSLOGSERVER_PORT_MIN = 0;
	public final static int SYSLOGSERVER_PORT_MAX = 65535;

	/**
	 * Display names that the protocol conversion methods map to and from SyslogServer codes,
	 * compared without regard to case.
	 */
	public final static String SYSLOGSERVER_PROTOCOL_UDP_STRING = "UDP";
	public final static String SYSLOGSERVER_PROTOCOL_TCP_STRING = "TCP";
	public final static String SYSLOGSERVER_PROTOCOL_TLS_STRING = "TLS";

	/**
	 * Display names for the SyslogServer line separator codes, compared without regard to case by
	 * getSyslogServerLineSeparatorFromDisplayString.
	 */
	public final static String SYSLOGSERVER_LINESEPARATOR_CR_STRING = "CR";
	public final static String SYSLOGSERVER_LINESEPARATOR_LF_STRING = "LF";
	public final static String SYSLOGSERVER_LINESEPARATOR_NULL_STRING = "NULL";

	/**
	 * Facility reported when the syslog node has no facility number; facilities run from 0 up to
	 * this maximum of 23.
	 */
	public final static int SYSLOGSERVER_DEFAULT_FACILITY_NUMBER = 6;
	public final static int SYSLOGSERVER_LOG_FACILITY_NUMBER_MAX = 23;

	/**
	 * Dump size returned by getExtLogFileEntityMaxLogSize when the entity or its size is absent;
	 * the min and max bounds are not applied by the setters here.
	 */
	public final static int EXTLOGFILEENTITY_DEFAULT_MAXLOGSIZE = 1000;
	public final static int EXTLOGFILEENTITY_MAXLOGSIZE_MIN = 10;
	public final static int EXTLOGFILEENTITY_MAXLOGSIZE_MAX = Integer.MAX_VALUE;

	/**
	 * Four severity bands written as hexadecimal ranges of four values each, together covering 0x0
	 * to 0xf; the setters union the chosen bands into one IntegerSet and the getters test each
	 * band with containsRange.
	 */
	public final static String EXTLOGCONTENTENTITY_SEVERITY_CRITICAL = "0x0-0x3";
	public final static String EXTLOGCONTENTENTITY_SEVERITY_MAJOR = "0x4-0x7";
	public final static String EXTLOGCONTENTENTITY_SEVERITY_MINOR = "0x8-0xb";
	public final static String EXTLOGCONTENTENTITY_SEVERITY_INFO = "0xc-0xf";

	/**
	 * Agent system log levels stored as plain set members, from info 0 up to fatal 3; for example
	 * choosing fatal and warning stores the set {3, 1}.
	 */
	public final static int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_FATAL = 3;
	public final static int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_ERROR = 2;
	public final static int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_WARNING = 1;
	public final static int EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_INFO = 0;

	/**
	 * Enforcer system log levels with the same 0 to 3 numbering, used only by the enforcer system
	 * log setter and getter.
	 */
	public final static int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_FATAL = 3;
	public final static int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_ERROR = 2;
	public final static int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_WARNING = 1;
	public final static int EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_INFO = 0;

	/**
	 * The wrapped tree; while null, every setter is a no-op and every getter returns its fallback.
	 */
	private ExternalLogging externalLogging = null;

	public ExternalLoggingObject() {
	}

	/**
	 * Keeps a reference to the given tree rather than a copy, so edits made through this object
	 * show up in the caller's tree.
	 */
	public ExternalLoggingObject(ExternalLogging externalLogging) {
		this.externalLogging = externalLogging;
	}

	/**
	 * Builds a fresh tree with a disabled syslog node on UDP port 514 using CR separators, an
	 * empty master server and an empty content node. No schedule, file dump or facility number is
	 * set, so the getters report 30 seconds, dump disabled and facility 6 until those are written.
	 */
	public static ExternalLogging newInstance() {
		ExternalLogging externalLogging = new ExternalLogging();

		externalLogging.setOptEnable(true);

		SyslogServer syslogServer = new SyslogServer();
		syslogServer.setOptEnable(false);
		syslogServer.setServerAddress("");
		syslogServer.setOptPort(SYSLOGSERVER_DEFAULT_UDP_PORT);
		syslogServer.setOptProtocol(SyslogServer.UDP);
		syslogServer.setOptLineSeparator(SyslogServer.CR);
		externalLogging.setOptSyslogServer(syslogServer);

		externalLogging.setExtLogMasterServer("");

		ExtLogContent extLogContent = new ExtLogContent();
		externalLogging.setExtLogContent(extLogContent);

		return externalLogging;
	}

	/**
	 * True only when a tree is wrapped; it does not inspect anything inside the tree.
	 */
	public boolean isValid() {
		return (this.externalLogging != null);
	}

	public ExternalLogging getExternalLogging() {
		return this.externalLogging;
	}

	/**
	 * Sums the schedule fields into seconds: the hour is stored as text and parsed, minute and
	 * second as integers, and any missing field counts as 0. A non-numeric hour is logged and
	 * counts as 0, so hour "x", minute 2, second 5 gives 125. Returns 30 when there is no tree or
	 * no schedule.
	 */
	public int getUpdateFrequency() {
		if (externalLogging == null) {
			return UPDATE_FREQUENCY_MIN_IN_SECS;
		}

		Schedule schedule = externalLogging.getOptSchedule();
		if (schedule == null) {
			return UPDATE_FREQUENCY_MIN_IN_SECS;
		}

		int hours = 0;
		if (schedule.getOptStartHour() != null) {
			try {
				hours = Integer.parseInt(schedule.getOptStartHour());
			} catch (Exception ex) {
				LoggerUtilities.logException(ex);
			}
		}

		int minutes = 0;
		if (schedule.getOptStartMinute() != null) {
			minutes = schedule.getOptStartMinute().intValue();
		}

		int seconds = 0;
		if (schedule.getOptStartSecond() != null) {
			seconds = schedule.getOptStartSecond().intValue();
		}

		return hours * 3600 + minutes * 60 + seconds;
	}

	/**
	 * Splits a second count into whole hours, minutes and seconds and writes them to the schedule,
	 * creating it if absent. Example: 3725 gives hours 1 leaving 125, then minutes 2 leaving 5, so
	 * "1", 2 and 5 are stored and getUpdateFrequency returns 3725 again. Integer division
	 * truncates toward zero, so -90 gives hours 0, minutes -1, seconds -30.
	 */
	public void setUpdateFrequency(int seconds) {
		if (externalLogging == null) {
			return;
		}

		Schedule schedule = externalLogging.getOptSchedule();
		if (schedule == null) {
			schedule = new Schedule();
			externalLogging.setOptSchedule(schedule);
		}

		int hours = seconds / 3600;
		seconds -= hours * 3600;
		int minutes = seconds / 60;
		seconds -= minutes * 60;

		schedule.setOptStartHour(String.valueOf(hours));
		schedule.setOptStartMinute(minutes);
		schedule.setOptStartSecond(seconds);
	}

	/**
	 * Returns "" when there is no tree; otherwise the stored value is passed through without a
	 * null check.
	 */
	public String getMasterLoggingServer() {
		if (externalLogging == null) {
			return "";
		}

		return externalLogging.getExtLogMasterServer();
	}

	public void setMasterLoggingServer(String server) {
		if (externalLogging == null) {
			return;
		}

		externalLogging.setExtLogMasterServer(server);
	}

	/**
	 * Null both when there is no tree and when there is no syslog node; the syslog getters below
	 * treat the two cases alike.
	 */
	public SyslogServer getSyslogServer() {
		if (externalLogging == null) {
			return null;
		}

		return externalLogging.getOptSyslogServer();
	}

	/**
	 * A missing node or an unset flag both read as disabled.
	 */
	public boolean isSyslogServerEnabled() {
		SyslogServer s = getSyslogServer();
		if (s == null) {
			return false;
		}
		if (s.getOptEnable() == null) {
			return false;
		}
		return s.getOptEnable();
	}

	/**
	 * Never returns null: a missing node or unset address gives "".
	 */
	public String getSyslogServerAddress() {
		SyslogServer s = getSyslogServer();
		if (s == null) {
			return "";
		}
		if (s.getServerAddress() == null) {
			return "";
		}
		return s.getServerAddress();
	}

	/**
	 * Falls back to the UDP default port regardless of the stored protocol, so an unset port on a
	 * TCP or TLS server still reads as 514.
	 */
	public int getSyslogServerPort() {
		SyslogServer s = getSyslogServer();
		if (s == null || s.getOptPort() == null) {
			return SYSLOGSERVER_DEFAULT_UDP_PORT;
		}
		return s.getOptPort().intValue();
	}

	/**
	 * Falls back to facility 6 when the node or its facility number is missing; newInstance sets
	 * no facility, so fresh trees read 6.
	 */
	public int getSyslogServerFacilityNumber() {
		SyslogServer s = getSyslogServer();
		if (s == null || s.getOptFacilityNumber() == null) {
			return SYSLOGSERVER_DEFAULT_FACILITY_NUMBER;
		}
		return s.getOptFacilityNumber().intValue();
	}

	/**
	 * Returns the stored SyslogServer protocol code, or the UDP code when the node or protocol is
	 * unset.
	 */
	public int getSyslogServerPotocol() {
		SyslogServer s = getSyslogServer();
		if (s == null || s.getOptProtocol() == null) {
			return SyslogServer.UDP.intValue();
		}
		return s.getOptProtocol().intValue();
	}

	/**
	 * An unset separator reads as the CR code, the same value newInstance stores.
	 */
	public int getSyslogServerLineSeparator() {
		SyslogServer s = getSyslogServer();
		if (s == null || s.getOptLineSeparator() == null) {
			return SyslogServer.CR.intValue();
		}
		return s.getOptLineSeparator().intValue();
	}

	/**
	 * Any code other than TCP or TLS, including codes this class does not know, is shown as UDP.
	 */
	public String getSyslogServerPotocolDisplayString() {
		int protocol = getSyslogServerPotocol();
		if (protocol == SyslogServer.TCP.intValue()) {
			return SYSLOGSERVER_PROTOCOL_TCP_STRING;
		}
		if (protocol == SyslogServer.TLS.intValue()) {
			return SYSLOGSERVER_PROTOCOL_TLS_STRING;
		}
		return SYSLOGSERVER_PROTOCOL_UDP_STRING;
	}

	/**
	 * Unrecognized codes are shown as CR, matching the fallback of the reverse conversion.
	 */
	public String getSyslogServerLineSeparatorlDisplayString() {
		int lineSeparator = getSyslogServerLineSeparator();
		if (lineSeparator == SyslogServer.CR.intValue()) {
			return SYSLOGSERVER_LINESEPARATOR_CR_STRING;
		}
		if (lineSeparator == SyslogServer.LF.intValue()) {
			return SYSLOGSERVER_LINESEPARATOR_LF_STRING;
		}
		if (lineSeparator == SyslogServer.NULL.intValue()) {
			return SYSLOGSERVER_LINESEPARATOR_NULL_STRING;
		}
		return SYSLOGSERVER_LINESEPARATOR_CR_STRING;
	}

	/**
	 * Null or unknown text maps to the UDP code, because equalsIgnoreCase returns false for null
	 * and the checks fall through.
	 */
	public int getSyslogServerPotocolFromDisplayString(String str) {
		if (SYSLOGSERVER_PROTOCOL_TCP_STRING.equalsIgnoreCase(str)) {
			return SyslogServer.TCP.intValue();
		}
		if (SYSLOGSERVER_PROTOCOL_TLS_STRING.equalsIgnoreCase(str)) {
			return SyslogServer.TLS.intValue();
		}
		return SyslogServer.UDP.intValue();
	}

	/**
	 * Null or unknown text maps to the CR code, the same default used for display and in
	 * newInstance.
	 */
	public int getSyslogServerLineSeparatorFromDisplayString(String str) {
		if (SYSLOGSERVER_LINESEPARATOR_CR_STRING.equalsIgnoreCase(str)) {
			return SyslogServer.CR.intValue();
		}
		if (SYSLOGSERVER_LINESEPARATOR_LF_STRING.equalsIgnoreCase(str)) {
			return SyslogServer.LF.intValue();
		}
		if (SYSLOGSERVER_LINESEPARATOR_NULL_STRING.equalsIgnoreCase(str)) {
			return SyslogServer.NULL.intValue();
		}
		return SyslogServer.CR.intValue();
	}

	/**
	 * Creates the syslog node if needed and always stores the enable flag; address, protocol, port
	 * and facility are written only when enabling, so disabling keeps the previous values for a
	 * later re-enable. The protocol arrives as display text and passes through
	 * getSyslogServerPotocolFromDisplayString, so an unknown name becomes UDP. The line separator
	 * is not touched here.
	 */
	public void setSyslog(boolean enabled, String serverAddress, String protocol, int port, int facilityNumber) {
		if (externalLogging == null) {
			return;
		}

		SyslogServer s = externalLogging.getOptSyslogServer();
		if (s == null) {
			s = new SyslogServer();
			externalLogging.setOptSyslogServer(s);
		}
		s.setOptEnable(enabled);
		if (enabled) {
			s.setServerAddress(serverAddress);
			s.setOptProtocol(getSyslogServerPotocolFromDisplayString(protocol));
			s.setOptPort(port);
			s.setOptFacilityNumber(facilityNumber);
		}
	}

	/**
	 * Unlike setSyslog this does not create the syslog node, so it has no effect until a node
	 * exists; call it after setSyslog or on a tree from newInstance. Unknown text is stored as CR.
	 */
	public void setSyslogServerLineSeparator(String lineSeparator) {
		if (externalLogging == null) {
			return;
		}

		SyslogServer s = externalLogging.getOptSyslogServer();
		if (s == null) {
			return;
		}

		s.setOptLineSeparator(getSyslogServerLineSeparatorFromDisplayString(lineSeparator));
	}

	public ExtLogFileDump getExtLogFileDump() {
		if (externalLogging == null) {
			return null;
		}
		return externalLogging.getOptExtLogFileDump();
	}

	/**
	 * A missing dump node or an unset flag both read as disabled.
	 */
	public boolean isExtLogFileDumpEnabled() {
		ExtLogFileDump e = getExtLogFileDump();
		if (e == null) {
			return false;
		}
		if (e.getOptEnable() == null) {
			return false;
		}
		return e.getOptEnable();
	}

	/**
	 * False when the dump node or its limit flag is absent.
	 */
	public boolean isLimitDumpFileRecords() {
		ExtLogFileDump e = getExtLogFileDump();
		if (e == null) {
			return false;
		}
		if (e.getOptLimitDumpFileRecords() == null) {
			return false;
		}
		return e.getOptLimitDumpFileRecords();
	}

	/**
	 * Creates the dump node on demand; the limit flag is written only when enabling, so while
	 * disabled it keeps whatever value it had.
	 */
	public void setExtLogFileDump(boolean enabled, boolean limitDumpFileRecords) {
		if (externalLogging == null) {
			return;
		}

		ExtLogFileDump e = externalLogging.getOptExtLogFileDump();
		if (e == null) {
			e = new ExtLogFileDump();
			externalLogging.setOptExtLogFileDump(e);
		}
		e.setOptEnable(enabled);
		if (enabled) {
			e.setOptLimitDumpFileRecords(limitDumpFileRecords);
		}
	}

	/**
	 * Returns a new empty vector instead of null when no dump node exists; adding to that vector
	 * does not change the tree.
	 */
	public Vector<ExtLogFileEntity> getExtLogFileEntities() {
		ExtLogFileDump e = getExtLogFileDump();
		if (e == null) {
			return new Vector<ExtLogFileEntity>();
		}
		return e.getExtLogFileEntity();
	}

	/**
	 * Linear search that returns the first entity whose type equals the given one; a null vector,
	 * a null type or no match all give null, and later duplicates are never reached.
	 */
	public static ExtLogFileEntity getExtLogFileEntity(Vector<ExtLogFileEntity> extLogFileEntiies, Integer type) {
		if (extLogFileEntiies == null) {
			return null;
		}
		for (ExtLogFileEntity e : extLogFileEntiies) {
			if (e.getLogType().equals(type)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns 1000 when the type has no entity or the entity has no size.
	 */
	public static int getExtLogFileEntityMaxLogSize(Vector<ExtLogFileEntity> extLogFileEntiies, Integer type) {
		ExtLogFileEntity e = getExtLogFileEntity(extLogFileEntiies, type);
		if (e != null && e.getOptMaxLogSize() != null) {
			return e.getOptMaxLogSize().intValue();
		}
		return EXTLOGFILEENTITY_DEFAULT_MAXLOGSIZE;
	}

	/**
	 * Boxes the arguments and delegates to the Integer overload.
	 */
	public void setExtLogFileEntity(int type, int maxLogSize) {
		setExtLogFileEntity(Integer.valueOf(type), Integer.valueOf(maxLogSize));
	}

	/**
	 * Upsert by log type: the first entity with the same type gets the new size and the method
	 * returns; otherwise a new entity is appended. The dump node is created when missing, so this
	 * works on a tree from newInstance, which has none.
	 */
	public void setExtLogFileEntity(Integer type, Integer maxLogSize) {
		if (externalLogging == null) {
			return;
		}

		ExtLogFileDump extLogFileDump = externalLogging.getOptExtLogFileDump();
		if (extLogFileDump == null) {
			extLogFileDump = new ExtLogFileDump();
			externalLogging.setOptExtLogFileDump(extLogFileDump);
		}

		ExtLogFileEntity e = null;
		int count = extLogFileDump.getExtLogFileEntityCount();
		for (int i = 0; i < count; i++) {
			e = extLogFileDump.getExtLogFileEntity(i);
			if (e.getLogType().equals(type)) {
				e.setOptMaxLogSize(maxLogSize);
				return;
			}
		}

		e = new ExtLogFileEntity();
		e.setLogType(type);
		e.setOptMaxLogSize(maxLogSize);
		extLogFileDump.addExtLogFileEntity(e);
	}

	public ExtLogContent getExtLogContent() {
		if (externalLogging == null) {
			return null;
		}
		return externalLogging.getExtLogContent();
	}

	/**
	 * Returns a new empty vector instead of null when there is no content node.
	 */
	public Vector<ExtLogContentEntity> getExtLogContentEntities() {
		ExtLogContent e = getExtLogContent();
		if (e == null) {
			return new Vector<ExtLogContentEntity>();
		}
		return e.getExtLogContentEntity();
	}

	/**
	 * Same first-match lookup as for file entities, over content entities.
	 */
	public static ExtLogContentEntity getExtLogContentEntity(Vector<ExtLogContentEntity> extLogContentEntiies, Integer type) {
		if (extLogContentEntiies == null) {
			return null;
		}
		for (ExtLogContentEntity e : extLogContentEntiies) {
			if (e.getLogType().equals(type)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns "" for both a missing entity and an unset severity, so callers cannot tell these
	 * apart.
	 */
	public static String getExtLogContentEntitySeverity(Vector<ExtLogContentEntity> extLogContentEntiies, Integer type) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, type);
		if (e != null && e.getOptSeverity() != null) {
			return e.getOptSeverity();
		}
		return "";
	}

	/**
	 * Upsert by log type: the enable flag is always written, the severity only when non-null, so
	 * the enable-only setters pass null to keep any stored severity. A new entity created with a
	 * null severity has none, and the getters then report only its enable flag. The content node
	 * is created when missing.
	 */
	public void setExtLogContentEntity(Integer type, boolean enabled, String severity) {
		if (externalLogging == null) {
			return;
		}

		ExtLogContent extLogContent = externalLogging.getExtLogContent();
		if (extLogContent == null) {
			extLogContent = new ExtLogContent();
			externalLogging.setExtLogContent(extLogContent);
		}

		ExtLogContentEntity e = null;
		int count = extLogContent.getExtLogContentEntityCount();
		for (int i = 0; i < count; i++) {
			e = extLogContent.getExtLogContentEntity(i);
			if (e.getLogType().equals(type)) {
				e.setOptEnable(enabled);
				if (severity != null) {
					e.setOptSeverity(severity);
				}
				return;
			}
		}

		e = new ExtLogContentEntity();
		e.setOptEnable(enabled);
		e.setLogType(type);
		if (severity != null) {
			e.setOptSeverity(severity);
		}
		extLogContent.addExtLogContentEntity(e);
	}

	/**
	 * Unions the chosen hexadecimal severity bands into one IntegerSet and stores its text through
	 * the String overload. A BadFormatException from one band is logged and the bands added before
	 * it are still stored. Example: critical and info together give the set of 0x0-0x3 and
	 * 0xc-0xf.
	 */
	public void setExtLogContentEntity(Integer type, boolean enabled, boolean critical, boolean major, boolean minor, boolean info) {
		IntegerSet is = new IntegerSet();
		try {
			if (critical) {
				is.addRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 0x10);
			}
			if (major) {
				is.addRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 0x10);
			}
			if (minor) {
				is.addRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 0x10);
			}
			if (info) {
				is.addRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 0x10);
			}
		} catch (BadFormatException e) {
			LoggerUtilities.logException(e);
		}

		// Same text form, 0x10 with the flag set, that the getters parse back with new
		// IntegerSet(text, 0x10).
		String severity = is.toString(0x10, true);
		setExtLogContentEntity(type, enabled, severity);
	}

	/**
	 * Parameters come in reverse order from the lookup overload so the two static methods have
	 * distinct signatures. Returns five flags: enabled, then critical, major, minor and info, each
	 * from containsRange of its band. Without a stored severity only the enabled flag can be true;
	 * on a parse failure the flags not yet set stay false.
	 */
	public static boolean[] getExtLogContentEntity(Integer type, Vector<ExtLogContentEntity> extLogContentEntiies) {
		boolean[] enables = new boolean[5];

		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, type);
		if (e == null || e.getOptSeverity() == null) {
			enables[0] = (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
			enables[1] = false;
			enables[2] = false;
			enables[3] = false;
			enables[4] = false;
		}
		else {
			enables[0] = (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue());

			String severity = e.getOptSeverity();
			try {
				IntegerSet s = new IntegerSet(severity, 0x10);
				enables[1] = s.containsRange(EXTLOGCONTENTENTITY_SEVERITY_CRITICAL, 0x10);
				enables[2] = s.containsRange(EXTLOGCONTENTENTITY_SEVERITY_MAJOR, 0x10);
				enables[3] = s.containsRange(EXTLOGCONTENTENTITY_SEVERITY_MINOR, 0x10);
				enables[4] = s.containsRange(EXTLOGCONTENTENTITY_SEVERITY_INFO, 0x10);
			} catch (BadFormatException ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return enables;
	}

	/**
	 * Stores java.util.logging level values (SEVERE 1000, WARNING 900, INFO 800) as the severity
	 * set of the server system log type, rather than the hexadecimal bands used by several agent
	 * logs.
	 */
	public void setExtLogContentEntityForServerSystemLog(boolean enabled, boolean severe, boolean warning, boolean info) {
		IntegerSet is = new IntegerSet();
		if (severe) {
			is.add(Level.SEVERE.intValue());
		}
		if (warning) {
			is.add(Level.WARNING.intValue());
		}
		if (info) {
			is.add(Level.INFO.intValue());
		}

		String severity = is.toString(0x10, true);
		setExtLogContentEntity(ExtLogFileEntity.LT_SCM_SYSTEM_LOG, enabled, severity);
	}

	/**
	 * Four flags: enabled, severe, warning and info, read back by testing membership of the same
	 * level values. A missing entity or severity leaves only the enabled flag possibly true.
	 */
	public static boolean[] getExtLogContentEntityForServerSystemLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		boolean[] enables = new boolean[4];

		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_SCM_SYSTEM_LOG);
		if (e == null || e.getOptSeverity() == null) {
			enables[0] = (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
			enables[1] = false;
			enables[2] = false;
			enables[3] = false;
		}
		else {
			enables[0] = (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue());

			String severity = e.getOptSeverity();
			try {
				IntegerSet s = new IntegerSet(severity, 0x10);
				enables[1] = s.contains(Level.SEVERE.intValue());
				enables[2] = s.contains(Level.WARNING.intValue());
				enables[3] = s.contains(Level.INFO.intValue());
			} catch (BadFormatException ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return enables;
	}

	/**
	 * Same level encoding as the server system log, stored under the admin log type.
	 */
	public void setExtLogContentEntityForServerAdminLog(boolean enabled, boolean severe, boolean warning, boolean info) {
		IntegerSet is = new IntegerSet();
		if (severe) {
			is.add(Level.SEVERE.intValue());
		}
		if (warning) {
			is.add(Level.WARNING.intValue());
		}
		if (info) {
			is.add(Level.INFO.intValue());
		}

		String severity = is.toString(0x10, true);
		setExtLogContentEntity(ExtLogFileEntity.LT_SCM_ADMIN_LOG, enabled, severity);
	}

	/**
	 * Reader for the admin log type, built like the system log reader; a parse failure is logged
	 * and leaves the flags not yet set false.
	 */
	public static boolean[] getExtLogContentEntityForServerAdminLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		boolean[] enables = new boolean[4];

		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_SCM_ADMIN_LOG);
		if (e == null || e.getOptSeverity() == null) {
			enables[0] = (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
			enables[1] = false;
			enables[2] = false;
			enables[3] = false;
		}
		else {
			enables[0] = (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue());

			String severity = e.getOptSeverity();
			try {
				IntegerSet s = new IntegerSet(severity, 0x10);
				enables[1] = s.contains(Level.SEVERE.intValue());
				enables[2] = s.contains(Level.WARNING.intValue());
				enables[3] = s.contains(Level.INFO.intValue());
			} catch (BadFormatException ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return enables;
	}

	/**
	 * The client activity log carries only an enable flag; a missing entity or flag reads as
	 * false.
	 */
	public static boolean getExtLogContentEntityForServerClientActivityLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	/**
	 * Passes a null severity so only the enable flag changes and any stored severity stays.
	 */
	public void setExtLogContentEntityForServerClientActivityLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG, enabled, null);
	}

	public static boolean getExtLogContentEntityForServerEnforcerActivityLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForServerEnforcerActivityLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG, enabled, null);
	}

	/**
	 * Enable-only log type; a missing entity or flag reads as false.
	 */
	public static boolean getExtLogContentEntityForServerPolicyLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_SCM_POLICY_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForServerPolicyLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_SCM_POLICY_LOG, enabled, null);
	}

	/**
	 * The agent security log uses the four hexadecimal severity bands.
	 */
	public void setExtLogContentEntityForAgentSecurityLog(boolean enabled, boolean critical, boolean major, boolean minor, boolean info) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_SECURITY_LOG, enabled, critical, major, minor, info);
	}

	/**
	 * Five flags in the order enabled, critical, major, minor, info.
	 */
	public static boolean[] getExtLogContentEntityForAgentSecurityLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		return getExtLogContentEntity(ExtLogFileEntity.LT_AGT_SECURITY_LOG, extLogContentEntiies);
	}

	public static boolean[] getExtLogContentEntityForAgentTrafficLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		return getExtLogContentEntity(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG, extLogContentEntiies);
	}

	public void setExtLogContentEntityForAgentTrafficLog(boolean enabled, boolean critical, boolean major, boolean minor, boolean info) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG, enabled, critical, major, minor, info);
	}

	/**
	 * Enable-only log type; a missing entity or flag reads as false.
	 */
	public static boolean getExtLogContentEntityForAgentPacketLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_AGT_PACKET_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForAgentPacketLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_PACKET_LOG, enabled, null);
	}

	public static boolean getExtLogContentEntityForAgentScanLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_AGT_SCAN_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForAgentScanLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_SCAN_LOG, enabled, null);
	}

	public static boolean getExtLogContentEntityForAgentRiskLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_AGT_RISK_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForAgentRiskLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_RISK_LOG, enabled, null);
	}

	public static boolean getExtLogContentEntityForAgentProActDetectLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForAgentProActDetectLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG, enabled, null);
	}

	/**
	 * The agent system log stores the numeric levels 3 to 0 as set members instead of bands; for
	 * example fatal and error give {3, 2}.
	 */
	public void setExtLogContentEntityForAgentSystemLog(boolean enabled, boolean fatal, boolean error, boolean warning, boolean info) {
		IntegerSet is = new IntegerSet();
		if (fatal) {
			is.add(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_FATAL);
		}
		if (error) {
			is.add(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_ERROR);
		}
		if (warning) {
			is.add(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_WARNING);
		}
		if (info) {
			is.add(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_INFO);
		}

		String severity = is.toString(0x10, true);
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_SYSTEM_LOG, enabled, severity);
	}

	/**
	 * Five flags: enabled, then fatal, error, warning and info by membership of levels 3, 2, 1 and
	 * 0. Without a stored severity only the enabled flag can be true.
	 */
	public static boolean[] getExtLogContentEntityForAgentSystemLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		boolean[] enables = new boolean[5];

		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_AGT_SYSTEM_LOG);
		if (e == null || e.getOptSeverity() == null) {
			enables[0] = (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
			enables[1] = false;
			enables[2] = false;
			enables[3] = false;
			enables[4] = false;
		}
		else {
			enables[0] = (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue());

			String severity = e.getOptSeverity();
			try {
				IntegerSet s = new IntegerSet(severity, 0x10);
				enables[1] = s.contains(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_FATAL);
				enables[2] = s.contains(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_ERROR);
				enables[3] = s.contains(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_WARNING);
				enables[4] = s.contains(EXTLOGCONTENTENTITY_AGENT_SYSTEM_LEVEL_INFO);
			} catch (BadFormatException ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return enables;
	}

	/**
	 * The agent behavior log uses the same hexadecimal bands and five-flag layout as the security
	 * log.
	 */
	public static boolean[] getExtLogContentEntityForAgentBehaviorLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		return getExtLogContentEntity(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG, extLogContentEntiies);
	}

	public void setExtLogContentEntityForAgentBehaviorLog(boolean enabled, boolean critical, boolean major, boolean minor, boolean info) {
		setExtLogContentEntity(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG, enabled, critical, major, minor, info);
	}

	/**
	 * Enable-only log type; a missing entity or flag reads as false.
	 */
	public static boolean getExtLogContentEntityForEnforcerTrafficLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_ENF_TRAFFIC_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForEnforcerTrafficLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG, enabled, null);
	}

	/**
	 * Same numeric level encoding as the agent system log, stored under the enforcer system log
	 * type.
	 */
	public void setExtLogContentEntityForEnforcerSystemLog(boolean enabled, boolean fatal, boolean error, boolean warning, boolean info) {
		IntegerSet is = new IntegerSet();
		if (fatal) {
			is.add(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_FATAL);
		}
		if (error) {
			is.add(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_ERROR);
		}
		if (warning) {
			is.add(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_WARNING);
		}
		if (info) {
			is.add(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_INFO);
		}

		String severity = is.toString(0x10, true);
		setExtLogContentEntity(ExtLogFileEntity.LT_ENF_SYSTEM_LOG, enabled, severity);
	}

	/**
	 * Five flags: enabled, then fatal, error, warning and info by membership of the enforcer
	 * levels 3 to 0; a parse failure is logged and leaves the flags not yet set false.
	 */
	public static boolean[] getExtLogContentEntityForEnforcerSystemLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		boolean[] enables = new boolean[5];

		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_ENF_SYSTEM_LOG);
		if (e == null || e.getOptSeverity() == null) {
			enables[0] = (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
			enables[1] = false;
			enables[2] = false;
			enables[3] = false;
			enables[4] = false;
		}
		else {
			enables[0] = (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue());

			String severity = e.getOptSeverity();
			try {
				IntegerSet s = new IntegerSet(severity, 0x10);
				enables[1] = s.contains(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_FATAL);
				enables[2] = s.contains(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_ERROR);
				enables[3] = s.contains(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_WARNING);
				enables[4] = s.contains(EXTLOGCONTENTENTITY_ENFORCER_SYSTEM_LEVEL_INFO);
			} catch (BadFormatException ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return enables;
	}

	/**
	 * Enable-only log type; a missing entity or flag reads as false.
	 */
	public static boolean getExtLogContentEntityForEnforcerClientActivityLog(Vector<ExtLogContentEntity> extLogContentEntiies) {
		ExtLogContentEntity e = getExtLogContentEntity(extLogContentEntiies, ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG);
		return (e == null ? false : (e.getOptEnable() == null ? false : e.getOptEnable().booleanValue()));
	}

	public void setExtLogContentEntityForEnforcerClientActivityLog(boolean enabled) {
		setExtLogContentEntity(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG, enabled, null);
	}

	/**
	 * Writes every readable setting to p by replacing System.out and restoring it after the last
	 * line; a null p prints to the current System.out. A null object prints a notice to the
	 * current System.out before any redirect and returns.
	 */
	public static void print(ExternalLoggingObject o, PrintStream p) {
		PrintStream oldOut = null;

		if (o == null) {
			System.out.println("==== ExternalLoggingObject is null!");
			return;
		}

		if (null != p) {
			oldOut = System.out;
			System.setOut(p);
		}

		System.out.println("================================================");
		System.out.println("==== ExternalLogging Properties: Begin");

		System.out.println("MasterLoggingServer=" + o.getMasterLoggingServer());
		System.out.println("UpdateFrequency=" + o.getUpdateFrequency());
		System.out.println("SyslogServer enabled=" + o.isSyslogServerEnabled());
		System.out.println("SyslogServer address=" + o.getSyslogServerAddress());
		System.out.println("SyslogServer protocol=" + o.getSyslogServerPotocol() + "(" + o.getSyslogServerPotocolDisplayString() + ")");
		System.out.println("SyslogServer port=" + o.getSyslogServerPort());
		System.out.println("SyslogServer facility number=" + o.getSyslogServerFacilityNumber());
		System.out.println("SyslogServer line separator=" + o.getSyslogServerLineSeparator());
		System.out.println("ExtLogFileDump enabled=" + o.isExtLogFileDumpEnabled());
		System.out.println("ExtLogFileDump LimitDumpFileRecords=" + o.isLimitDumpFileRecords());

		int i;

		// Each entity line shows its index, type code and size, with <unknown> for an unset size.
		Vector<ExtLogFileEntity> extLogFileEntities = o.getExtLogFileEntities();
		System.out.println("ExtLogFileDump ExtLogFileEntities=" + extLogFileEntities.size());
		ExtLogFileEntity e;
		for (i = 0; i < extLogFileEntities.size(); i++) {
			e = extLogFileEntities.get(i);
			System.out.println("\t" + i + ", type=" + e.getLogType().toString() + ", max log size=" + (e.getOptMaxLogSize() == null ? "<unknown>" : e.getOptMaxLogSize().toString()));
		}

		// Content entities are listed with type, enable flag and raw severity text, again with
		// <unknown> for unset values.
		Vector<ExtLogContentEntity> extLogContentEntities = o.getExtLogContentEntities();
		System.out.println("ExtLogContent entities=" + extLogContentEntities.size());
		ExtLogContentEntity c;
		for (i = 0; i < extLogContentEntities.size(); i++) {
			c = extLogContentEntities.get(i);
			System.out.println("\t" + i + ", type=" + c.getLogType().toString() + ", enabled=" + (c.getOptEnable() == null ? "<unknown>" : c.getOptEnable().toString()) + ", severity=" + (c.getOptSeverity() == null ? "<unknown>" : c.getOptSeverity().toString()));
		}

		System.out.println("==== ExternalLogging Properties: End");
		System.out.println("================================================");

		// Restores only when a redirect was made; oldOut stays null when p is null.
		if (null != oldOut) {
			System.setOut(oldOut);
		}
	}

}
