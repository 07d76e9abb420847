package com.ralrora.scm.server.tools.debug.datacollectservice;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import com.ralrora.scm.server.tools.debug.datacollectors.IDataCollector;
import com.ralrora.scm.server.tools.debug.datacollectors.SEPMGroupHeartbeatCollector;
import com.ralrora.scm.server.tools.debug.datacollectors.SEPMSchemaCollector;
import com.ralrora.scm.server.tools.debug.util.ClassLoadUtilities;
import com.ralrora.scm.server.tools.debug.util.DataCollectorLogger;
import com.ralrora.scm.server.tools.debug.util.FileUtilities;
import com.ralrora.scm.server.tools.debug.util.PropertiesFileManager;

/**
 * Collects debug data of the server on demand. It watches a folder: a collector whose enable
 * key is "1" in the debug properties file there runs once (the key is then set back to "0"),
 * and a collector jar put there is loaded and run once. Output goes to the same folder.
 */
public class DataCollectorService
{
    /** How often the watched folder is looked at (ms). */
    private static final long POLL_INTERVAL = 60000L;

    private static final DataCollectorService INSTANCE = new DataCollectorService();

    private final Logger log = DataCollectorLogger.getLogger();

    private final Map<String, java.util.jar.JarFile> jarFiles = new HashMap<String, java.util.jar.JarFile>();

    private final Set<String> seenJars = new HashSet<String>();

    private String serverHome;

    private String watchPath;

    private Thread thread;

    private DataCollectorService()
    {
    }

    public static DataCollectorService getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param serverHome the server home.
     * @param collectorHome the folder to watch; a relative one is taken under the server home.
     */
    public synchronized void setServerHomeAndServerDebugDataCollectorHome(String serverHome, String collectorHome)
    {
        this.serverHome = serverHome;
        File dir = new File(collectorHome == null ? "debug" : collectorHome);
        if (!dir.isAbsolute() && serverHome != null)
            dir = new File(serverHome, dir.getPath());
        dir.mkdirs();
        this.watchPath = dir.getAbsolutePath();
    }

    public String getServerHome()
    {
        return serverHome;
    }

    public String getWatchPath()
    {
        return watchPath;
    }

    public String getOutPutPath()
    {
        return watchPath;
    }

    public synchronized void registerJarFile(String collectorName, java.util.jar.JarFile jarFile)
    {
        jarFiles.put(collectorName, jarFile);
    }

    public synchronized java.util.jar.JarFile getJarFile(String collectorName)
    {
        return jarFiles.get(collectorName);
    }

    /**
     * Starts watching the folder.
     */
    public synchronized void start()
    {
        if (thread != null || watchPath == null)
            return;
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                while (!Thread.currentThread().isInterrupted())
                {
                    try
                    {
                        poll();
                        Thread.sleep(POLL_INTERVAL);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    catch (Throwable t)
                    {
                        log.warning("DataCollectorService> " + t);
                    }
                }
            }
        }, "DataCollectorService");
        thread.setDaemon(true);
        thread.start();
        log.info("DataCollectorService> watching " + watchPath);
    }

    /**
     * Runs the enabled collectors and the new collector jars once.
     */
    void poll()
    {
        String propertiesFile = watchPath + File.separator + FileUtilities.PROPERTIES_FILE;
        PropertiesFileManager manager = new PropertiesFileManager();
        if (new File(propertiesFile).exists() && manager.load(propertiesFile))
        {
            runIfEnabled(manager, propertiesFile, SEPMSchemaCollector.KEY_NAME, new SEPMSchemaCollector(getOutPutPath()));
            runIfEnabled(manager, propertiesFile, SEPMGroupHeartbeatCollector.KEY_NAME,
                new SEPMGroupHeartbeatCollector(getOutPutPath()));
        }
        File[] jars = new File(watchPath).listFiles();
        if (jars == null)
            return;
        for (File jar : jars)
        {
            if (!jar.getName().toLowerCase().endsWith(".jar") || !seenJars.add(jar.getAbsolutePath()))
                continue;
            Set<String> before = new HashSet<String>(jarFiles.keySet());
            ClassLoadUtilities.registerJarFile(jar.getAbsolutePath());
            for (String name : new HashSet<String>(jarFiles.keySet()))
            {
                if (!before.contains(name))
                {
                    log.info("DataCollectorService> running collector " + name + " of " + jar.getName());
                    ClassLoadUtilities.launchDataCollector(ClassLoadUtilities.loadCollectorFromJarFile(name));
                }
            }
        }
    }

    private void runIfEnabled(PropertiesFileManager manager, String propertiesFile, String key, IDataCollector collector)
    {
        if (!"1".equals(manager.get(key)))
            return;
        log.info("DataCollectorService> running " + collector.getDesription());
        try
        {
            collector.collect();
        }
        finally
        {
            manager.disable(key);
            manager.save(propertiesFile);
        }
    }
}
