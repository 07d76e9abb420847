/*
 * Collects per-handler timing statistics for event processing and writes them to the debug log.
 * getInstance hands out one shared report per namespace, or a shared no-op report when logging is
 * coarser than FINE. Callers call start before events, add with each handler's duration, and
 * logPerformanceReport to log the figures. Only the short-term figures are then cleared, while the
 * lifetime figures and the cross-instance event total keep growing.
 */
package com.ralrora.scm.server.statereader;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * This class is used to create bench mark data around the statereader code.
 * 
 * This class is intended to be used as follows:
 * 
 * 1) Obtain an instance of this class (use getInstance)
 * 2) for each event in the event processing loop
 *    - Call start
 *      - add event
 *    - Call reset
 * 3) Call logPerformanceReport to print out the report
 */
public class PerformanceReport
{
	/**
	 * One report per namespace; a null namespace is stored under the empty string.
	 */
	private static ConcurrentHashMap<String, PerformanceReport> instanceMap =
			new ConcurrentHashMap<String, PerformanceReport>();

	/**
	 * Short-term sums per handler class name, cleared after each logged report; every key here is
	 * also in the long-term map because add writes both.
	 */
	private HashMap<String, PerformanceData> perfomanceDataArray =
		new HashMap<String, PerformanceData>();
	private HashMap<String, PerformanceData> longTermPerfomanceDataArray =
			new HashMap<String, PerformanceData>();
	private long startTime;
	/**
	 * Shared by all instances and updated under the class lock, so it counts events from every
	 * namespace.
	 */
	private static int totalEventCount;
	private int fileEventCount;
	private boolean m_Started = false;

	//Returns a no-op report unless the log level is FINE or lower
	public static synchronized PerformanceReport getInstance(String namespace)
	{
		if(ServerLogger.getLogLevel().intValue() > Level.FINE.intValue())
		{
			return DO_NOTHING;
		}

		if(namespace == null)
			namespace = "";
		
		if(instanceMap.get(namespace) == null)
		{
			instanceMap.putIfAbsent(namespace, new PerformanceReport());
		}

		return instanceMap.get(namespace);
	}

	private void incrementEventCount()
	{
		fileEventCount++;
		synchronized(PerformanceReport.class)
		{
			totalEventCount++;
		}
	}

	public void add(IStateHandler statehandler, long duration)
	{
		incrementEventCount();

		// Statistics are grouped by the handler's concrete class, so two handlers of the same
		// class share one row.
		String key = statehandler.getClass().getName();
		PerformanceData value = perfomanceDataArray.get(key);
		if(value != null)
		{
			value.add(duration);
		}
		else
		{
			perfomanceDataArray.put(key, new PerformanceData(duration));
		}

		value = longTermPerfomanceDataArray.get(key);
		if(value != null)
		{
			value.add(duration);
		}
		else
		{
			longTermPerfomanceDataArray.put(key, new PerformanceData(duration));
		}
	}

	private static class PerformanceData
	{
		private long count = 0;
		private long totalDuration = 0;

		public PerformanceData(long initDuration)
		{
			count = 1;
			totalDuration = initDuration;
		}

		public void add(long duration)
		{
			count++;
			totalDuration += duration;
		}

		public long getCount()
		{
			return count;
		}

		public long getTotalDuration()
		{
			return totalDuration;
		}
	}

	public void logPerformanceReport()
	{
		PerformanceData shortTermData = null;
		long count;
		long totalDuration;
		double average;
		for(Iterator<Map.Entry<String, PerformanceData>> iter = perfomanceDataArray.entrySet()
				.iterator(); iter.hasNext();)
		{
			Map.Entry<String, PerformanceData> entry = iter.next();

			shortTermData = entry.getValue();
			count = shortTermData.getCount();
			totalDuration = shortTermData.getTotalDuration();

			PerformanceData longTermData = longTermPerfomanceDataArray.get(entry.getKey());
			// Never null here, since add puts each key into both maps.
			long longTermCount = longTermData.getCount();
			long longTermTotalDuration = longTermData.getTotalDuration();

			average = -1;
			if(totalDuration != 0)
			{
				// Milliseconds become seconds: 3000 ms over 4 events gives 0.75 sec; a zero total
				// leaves the -1 marker in the log line.
				average = ((double)totalDuration) / count / 1000; //sec.
			}

			double lifeTimeAverage = -1;
			if(longTermTotalDuration != 0)
			{
				lifeTimeAverage = ((double)longTermTotalDuration) / longTermCount / 1000; //sec.
			}

			ServerLogger.debugThreadFine("StateHandler: " + "Event Type: "
					+ shortName(entry.getKey()) + " Count: " + count + " (Lifetime: "
					+ longTermCount + ") Average: " + average + " sec. (Lifetime:"
					+ lifeTimeAverage + " sec.) Total: " + (totalDuration / 1000.0) + " sec. ("
					+ (longTermTotalDuration / 1000.0) + "sec.)");
		}

		long duration = Duration.getDuration(startTime);
		double eventsPerSec = -1;
		if(duration != 0)
		{
			// For example 50 events over 2000 ms gives 25.0 events per second; a zero duration
			// keeps -1 so no division by zero happens.
			eventsPerSec = fileEventCount / (duration / 1000.0);
		}

		ServerLogger.debugThreadFine("StateHandler: " + "Number of events: " + fileEventCount
				+ " (" + totalEventCount + ") " + "Events Per Sec: " + eventsPerSec + " "
				+ "Duration: " + (duration / 1000.0) + " sec.");

		// Only the short-term map is cleared; long-term sums, both event counters and the start
		// time persist.
		perfomanceDataArray.clear();
	}

	public void reset()
	{
		m_Started = false;
	}

	private String shortName(String key)
	{
		if(key == null)
			return "";
		// Drops as many leading characters as the package prefix has, without checking the prefix;
		// a shorter name throws StringIndexOutOfBoundsException.
		return key.substring("com.ralrora.scm.server.statereader.".length());
	}

	public void start()
	{
		if(!m_Started)
		{
			startTime = System.currentTimeMillis();
			m_Started = true;
		}
	}

	/**
	 * Shared no-op report returned below FINE logging; its overrides skip counting, timing and
	 * logging, and it is never put into instanceMap.
	 */
	private static PerformanceReport DO_NOTHING = new PerformanceReport()
	{

		@Override
		public void logPerformanceReport()
		{
		}

		@Override
		public void add(IStateHandler statehandler, long duration)
		{
		}

		@Override
		public void reset()
		{
		}

		@Override
		public void start()
		{
		}
	};
}
