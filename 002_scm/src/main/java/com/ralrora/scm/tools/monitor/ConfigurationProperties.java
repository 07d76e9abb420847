/*
 * Holds the monitor's settings: refresh behaviour, content thresholds, disk and memory limits,
 * client view options and log paths. Defaults come from the field initializers. loadData
 * overwrites each field whose key is present in sepm_monitor.properties under the server home, and
 * saveData writes every setting back to that file. The disk and memory limits are kept in
 * megabytes, and a byte copy of each is recomputed wherever the megabyte value changes. equals and
 * clone let two instances be compared or duplicated, and errors from file access are logged rather
 * than thrown.
 */
package com.ralrora.scm.tools.monitor;

import com.ralrora.scm.util.IOUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * This class holds the configuration properties for the application
 *
 */
public class ConfigurationProperties implements Cloneable
{
	/**
	 * These are the key names in the properties file. loadData and saveData both use these
	 * constants, so renaming one changes the file format for both reading and writing.
	 */
	private static final String AUTO_REFRESH = "AutoRefresh";
	private static final String REFRESH_INTERVAL = "RefreshInterval";
	private static final String GUP_AVAS_CONTENT_THRESHOLD = "GupAvAsContentThreshold";
	private static final String GUP_IPS_CONTENT_THRESHOLD = "GupIpsContentThreshold";
	private static final String CLIENTS_AVAS_CONTENT_THRESHOLD = "ClientsVirusSpywareContentThreshold";
	private static final String CLIENTS_IPS_CONTENT_THRESHOLD = "ClientsIpsContentThreshold";
	private static final String LOW_DISK_SPACE_LIMIT = "LowDiskSpaceLimit";
	private static final String LOW_MEMORY_LIMIT = "LowMemoryLimit";
	private static final String SHOW_OUT_OF_DATE_AVAS_CLIENTVIEW_BY_NETWORK = "ShowOutOfDateVirusSpywareClientViewByNetwork";
	private static final String SHOW_OUT_OF_DATE_IPS_CLIENTVIEW_BY_NETWORK = "ShowOutOfDateIpsClientViewByNetwork";
	private static final String MAX_CLIENT_VIEW_RECORDS = "MaxClientViewRecords";
	private static final String SHOW_ALL_GUPS = "ShowAllGups";
	private static final String APACHE_LOG_PATHS = "ApacheLogPaths";
	
	private String propertiesFile = null;

	private boolean autoRefresh;
	private int refreshInterval = 10; 
	private int gupsAvAsContentThreshold = 100;
	private int gupsIpsContentThreshold = 100;
	private int clientsAvAsContentThreshold = 100;
	private int clientsIpsContentThreshold = 100;
	private int lowDiskSpaceLimit = 600;
	/**
	 * The field initializers run in order, so lowDiskSpaceLimit is already 600 here: 600 * 1024 *
	 * 1024L = 629,145,600 bytes. The first product is computed as an int and is widened to long
	 * only at the final 1024L factor.
	 */
	private long lowDiskSpaceLimitInBytes = lowDiskSpaceLimit * 1024 * 1024L;
	private int lowMemoryLimit = 50;
	/**
	 * With the default of 50, this gives 50 * 1024 * 1024L = 52,428,800 bytes.
	 */
	private long lowMemoryLimitInBytes = lowMemoryLimit * 1024 * 1024L;
	
	private boolean showOutOfDateAvAsClientViewByNetwork = true;
	private boolean showOutOfDateIpsClientViewByNetwork = false;
	private int maxClientViewRecords = 10; 
	
	private boolean showAllGups = true;
	
	/**
	 * An empty string means the path is not set, and getApacheLogPaths tests for exactly that
	 * value.
	 */
	private String apacheLogPaths = "";
	
	public ConfigurationProperties()
	{
		// The path is built with backslash separators and points to the Tools folder beside the
		// server home directory. Both loading and saving use only this path.
		this.propertiesFile = SepmMonitor.serverHome + "\\..\\Tools\\sepm_monitor.properties";
	}

	public boolean isAutoRefresh()
	{
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh)
	{
		this.autoRefresh = autoRefresh;
	}

	public int getRefreshInterval()
	{
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval)
	{
		this.refreshInterval = refreshInterval;
	}

	public int getClientsAvAsContentThreshold()
	{
		return clientsAvAsContentThreshold;
	}

	public void setClientsAvAsContentThreshold(int clientsAvAsContentThreshold)
	{
		this.clientsAvAsContentThreshold = clientsAvAsContentThreshold;
	}
	
	public int getClientsIpsContentThreshold()
	{
		return clientsIpsContentThreshold;
	}

	public void setClientsIpsContentThreshold(int clientsIpsContentThreshold)
	{
		this.clientsIpsContentThreshold = clientsIpsContentThreshold;
	}
	
	public int getGupsAvAsContentThreshold()
	{
		return gupsAvAsContentThreshold;
	}

	public void setGupsAvAsContentThreshold(int gupsAvAsContentThreshold)
	{
		this.gupsAvAsContentThreshold = gupsAvAsContentThreshold;
	}
	
	public int getGupsIpsContentThreshold()
	{
		return gupsIpsContentThreshold;
	}

	public void setGupsIpsContentThreshold(int gupsIpsContentThreshold)
	{
		this.gupsIpsContentThreshold = gupsIpsContentThreshold;
	}
	
	public int getLowDiskSpaceLimit()
	{
		return lowDiskSpaceLimit;
	}

	public long getLowDiskSpaceLimitInBytes()
	{
		return this.lowDiskSpaceLimitInBytes;
	}

	/**
	 * The byte value is recomputed together with the megabyte value, so
	 * getLowDiskSpaceLimitInBytes stays consistent. For example, setting 1000 gives 1,048,576,000
	 * bytes.
	 */
	public void setLowDiskSpaceLimit(int lowDiskSpaceLimit)
	{		
		this.lowDiskSpaceLimit = lowDiskSpaceLimit;
		this.lowDiskSpaceLimitInBytes = lowDiskSpaceLimit * 1024 * 1024L;
	}

	public int getLowMemoryLimit()
	{
		return lowMemoryLimit;
	}

	public long getLowMemoryLimitInBytes()
	{
		return this.lowMemoryLimitInBytes;
	}
	
	public void setLowMemoryLimit(int lowMemoryLimit)
	{
		this.lowMemoryLimit = lowMemoryLimit;
		this.lowMemoryLimitInBytes = lowMemoryLimit * 1024 * 1024L;
	}
	
	public boolean isShowAllGups() 
	{
		return showAllGups;
	}

	public void setShowAllGups(boolean showAllGups) 
	{
		this.showAllGups = showAllGups;
	}

	public boolean isShowOutOfDateAvAsClientViewByNetwork()
	{
		return showOutOfDateAvAsClientViewByNetwork;
	}

	public void setShowOutOfDateAvAsClientViewByNetwork(boolean showOutOfDateAvAsClientViewByNetwork)
	{
		this.showOutOfDateAvAsClientViewByNetwork = showOutOfDateAvAsClientViewByNetwork;
	}

	public boolean isShowOutOfDateIpsClientViewByNetwork()
	{
		return showOutOfDateIpsClientViewByNetwork;
	}

	public void setShowOutOfDateIpsClientViewByNetwork(boolean showOutOfDateIpsClientViewByNetwork)
	{
		this.showOutOfDateIpsClientViewByNetwork = showOutOfDateIpsClientViewByNetwork;
	}

	/**
	 * A default is filled in only when no path is set and the properties file does not exist. The
	 * default is then stored in the field, so later calls return it directly. If the file exists
	 * but has no path entry, the method returns the empty string.
	 */
	public String getApacheLogPaths() 
	{
		if(apacheLogPaths.equalsIgnoreCase(""))
		{
			File propFile = new File(propertiesFile);
			if(!propFile.exists())
			{
				this.apacheLogPaths = SepmMonitor.serverHome + File.separator +
						".." + File.separator +
						"apache" + File.separator +
						"logs";  
			}			
		}
		return apacheLogPaths;
	}

	public void setApacheLogPaths(String apacheLogPaths) 
	{
		this.apacheLogPaths = apacheLogPaths;
	}

	public int getMaxClientViewRecords() 
	{
		return maxClientViewRecords;
	}

	public void setMaxClientViewRecords(int maxClientViewRecords) 
	{
		this.maxClientViewRecords = maxClientViewRecords;
	}

	@Override
	public boolean equals(Object object)
	{
		if(object != null && object instanceof ConfigurationProperties)
		{
			ConfigurationProperties otherObject = (ConfigurationProperties) object;
			// Only the megabyte limits are compared; the byte fields are derived from them. The
			// log paths are compared ignoring case. Calling getApacheLogPaths on the other object
			// can fill in its default path first. The file location is not compared.
			if(this.autoRefresh == otherObject.isAutoRefresh() &&
					this.refreshInterval == otherObject.getRefreshInterval() &&
					this.gupsAvAsContentThreshold == otherObject.getGupsAvAsContentThreshold() &&
					this.gupsIpsContentThreshold == otherObject.getGupsIpsContentThreshold() &&
					this.clientsAvAsContentThreshold == otherObject.getClientsAvAsContentThreshold() &&
					this.clientsIpsContentThreshold == otherObject.getClientsIpsContentThreshold() &&
					this.lowDiskSpaceLimit == otherObject.getLowDiskSpaceLimit() &&
					this.lowMemoryLimit == otherObject.getLowMemoryLimit() &&
					this.showOutOfDateAvAsClientViewByNetwork == otherObject.isShowOutOfDateAvAsClientViewByNetwork() &&
					this.showOutOfDateIpsClientViewByNetwork == otherObject.isShowOutOfDateIpsClientViewByNetwork() &&
					this.maxClientViewRecords == otherObject.getMaxClientViewRecords() &&
					this.showAllGups == otherObject.isShowAllGups() && 
					this.apacheLogPaths.equalsIgnoreCase(otherObject.getApacheLogPaths())
				)
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		// This produces the multi-line summary that loadData and saveData write to the log file.
		return new StringBuffer(" AutoRefresh:")
		.append(autoRefresh)
		.append(" \nRefreshInterval:")
		.append(refreshInterval)
		.append(" \nGupsVirusSpywareContentThreshold:")
		.append(gupsAvAsContentThreshold)
		.append(" \nGupsIpsContentThreshold:")
		.append(gupsIpsContentThreshold)
		.append(" \nClientsVirusSpywareContentThreshold:")
		.append(clientsAvAsContentThreshold)
		.append(" \nClientsIpsContentThreshold:")
		.append(clientsIpsContentThreshold)
		.append(" \nLowDiskSpaceLimit:")
		.append(lowDiskSpaceLimit)
		.append(" \nLowMemoryLimit:")
		.append(lowMemoryLimit)
		.append(" \nShowOutOfDateVirusSpywareClientViewByNetwork:")
		.append(showOutOfDateAvAsClientViewByNetwork)
		.append(" \nShowOutOfDateIpsClientViewByNetwork:")
		.append(showOutOfDateIpsClientViewByNetwork)
		.append(" \nmaxClientViewRecords:")
		.append(maxClientViewRecords)
		.append(" \nShowAllGups:")
		.append(showAllGups)
		.append(" \nApache Log paths:")
		.append(apacheLogPaths)
		.toString();
	}

	/**
	 * If the file is missing, every field keeps its current value. Each key is optional. A value
	 * that fails to parse, such as RefreshInterval=abc, throws into the catch block. Keys read
	 * before it keep their new values, and keys after it are left unchanged.
	 */
	public void loadData()
	{
		FileInputStream inputStream = null;
		try 
		{
			File propFile = new File(propertiesFile);
			if(propFile.exists())
			{
				SepmMonitor.log("Reading the configuration data from " + propertiesFile);
				inputStream = new FileInputStream(propFile);
				Properties properties = new Properties();
				properties.load(inputStream);

				// Properties.get returns an Object, so it is cast to String. A missing key gives
				// null, and that field is skipped.
				String data = (String)properties.get(AUTO_REFRESH);
				if(data != null)
				{
					autoRefresh = Boolean.parseBoolean(data);
				}

				data = (String)properties.get(REFRESH_INTERVAL);
				if(data != null)
				{
					refreshInterval = Integer.parseInt(data);
				}

				data = (String)properties.get(GUP_AVAS_CONTENT_THRESHOLD);
				if(data != null)
				{
					gupsAvAsContentThreshold = Integer.parseInt(data);
				}

				data = (String)properties.get(GUP_IPS_CONTENT_THRESHOLD);
				if(data != null)
				{
					gupsIpsContentThreshold = Integer.parseInt(data);
				}
				
				data = (String)properties.get(CLIENTS_AVAS_CONTENT_THRESHOLD);
				if(data != null)
				{
					clientsAvAsContentThreshold = Integer.parseInt(data);
				}

				data = (String)properties.get(CLIENTS_IPS_CONTENT_THRESHOLD);
				if(data != null)
				{
					clientsIpsContentThreshold = Integer.parseInt(data);
				}
				
				data = (String)properties.get(LOW_DISK_SPACE_LIMIT);
				if(data != null)
				{
					lowDiskSpaceLimit = Integer.parseInt(data);
					// The byte limit is recomputed here because loading bypasses
					// setLowDiskSpaceLimit.
					lowDiskSpaceLimitInBytes = lowDiskSpaceLimit * 1024 * 1024L;
				}

				data = (String)properties.get(LOW_MEMORY_LIMIT);
				if(data != null)
				{
					lowMemoryLimit = Integer.parseInt(data);
					lowMemoryLimitInBytes = lowMemoryLimit * 1024 * 1024L;
				}

				data = (String)properties.get(SHOW_OUT_OF_DATE_AVAS_CLIENTVIEW_BY_NETWORK);
				if(data != null)
				{
					showOutOfDateAvAsClientViewByNetwork = Boolean.parseBoolean(data);
				}

				data = (String)properties.get(SHOW_OUT_OF_DATE_IPS_CLIENTVIEW_BY_NETWORK);
				if(data != null)
				{
					showOutOfDateIpsClientViewByNetwork = Boolean.parseBoolean(data);
				}

				data = (String)properties.get(MAX_CLIENT_VIEW_RECORDS);
				if(data != null)
				{
					maxClientViewRecords = Integer.parseInt(data);
					// Values below 1 are raised to 1. For example, a stored 0 or -5 is loaded as
					// 1.
					maxClientViewRecords = maxClientViewRecords < 1 ? 1 : maxClientViewRecords; 
				}
				
				data = (String)properties.get(SHOW_ALL_GUPS);
				if(data != null)
				{
					showAllGups = Boolean.parseBoolean(data);
				}	
				
				data = (String)properties.get(APACHE_LOG_PATHS);
				if(data != null)
				{
					apacheLogPaths = data;
				}	
				
				SepmMonitor.logToFile("Current configuration data " + this.toString());
			}
		} 
		catch (Exception ex) 
		{
			SepmMonitor.log(ex);
		}
		finally
		{
			// Closing in finally releases the file whether the read succeeded or failed.
			IOUtilities.closeInputStream(inputStream);
		}
	}
	
	/**
	 * This overwrites the file with every setting, including ones that were never loaded. The byte
	 * limits are not written; loadData derives them again from the megabyte values. Any failure is
	 * logged and the in-memory values stay as they are.
	 */
	public void saveData()
	{
		FileOutputStream outputStream = null;
		try 
		{ 
			// Opening the stream truncates any existing file before the properties are written.
			outputStream = new FileOutputStream(propertiesFile);
			SepmMonitor.log("Saving the configuration data to " + propertiesFile);
			Properties properties = new Properties();
			properties.put(AUTO_REFRESH, String.valueOf(autoRefresh));
			properties.put(REFRESH_INTERVAL, String.valueOf(refreshInterval));
			properties.put(GUP_AVAS_CONTENT_THRESHOLD, String.valueOf(gupsAvAsContentThreshold));
			properties.put(GUP_IPS_CONTENT_THRESHOLD, String.valueOf(gupsIpsContentThreshold));
			properties.put(CLIENTS_AVAS_CONTENT_THRESHOLD, String.valueOf(clientsAvAsContentThreshold));
			properties.put(CLIENTS_IPS_CONTENT_THRESHOLD, String.valueOf(clientsIpsContentThreshold));
			properties.put(LOW_DISK_SPACE_LIMIT, String.valueOf(lowDiskSpaceLimit));
			properties.put(LOW_MEMORY_LIMIT, String.valueOf(lowMemoryLimit));			
			properties.put(SHOW_OUT_OF_DATE_AVAS_CLIENTVIEW_BY_NETWORK, String.valueOf(showOutOfDateAvAsClientViewByNetwork));
			properties.put(SHOW_OUT_OF_DATE_IPS_CLIENTVIEW_BY_NETWORK, String.valueOf(showOutOfDateIpsClientViewByNetwork));
			properties.put(MAX_CLIENT_VIEW_RECORDS, String.valueOf(maxClientViewRecords));
			properties.put(SHOW_ALL_GUPS, String.valueOf(showAllGups));
			// An unset path is saved as an empty value. On the next load the field stays empty,
			// and because the file now exists, getApacheLogPaths no longer falls back to its
			// default.
			properties.put(APACHE_LOG_PATHS, apacheLogPaths);
			properties.store(outputStream,"Configuration settings for SEPM Monitor");
			SepmMonitor.logToFile("Saved configuration data " + this.toString());

		} 
		catch (Exception ex) 
		{
			SepmMonitor.log(ex);
		}
		finally
		{
			IOUtilities.closeOutputStream(outputStream);
		}
	}

	/**
	 * Object.clone makes a field-by-field copy. All fields are primitives or immutable Strings, so
	 * setters called on the copy leave the original untouched.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
