/*
 * Loads data collector classes from jar files and runs them, in steps called in order:
 * registerJarFile hands a jar's collector class name and open JarFile to DataCollectorService,
 * loadCollectorFromJarFile fetches that jar back and loads its classes, and launchDataCollector
 * instantiates the class and calls collect. Failures are logged and reported as false or null
 * rather than thrown.
 */
package com.ralrora.scm.server.tools.debug.util;

import com.ralrora.scm.server.tools.debug.datacollectors.IDataCollector;
import com.ralrora.scm.server.tools.debug.datacollectservice.DataCollectorService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

/**
 * The utilities class. provide methods to handler the Jar file package.
 *
 */
public class ClassLoadUtilities {

	private static final Logger log = DataCollectorLogger.getLogger();

	/**
	 * Register the Jar file
	 *
	 * @param jarFilePath
	 * @return
	 */
	public static boolean registerJarFile(String jarFilePath) {

		boolean result = true;

		// When the URL array is null the jar is not opened, nothing is registered and the result
		// still stays true.
		URL[] urls = FileUtilities.generatesJarURL(jarFilePath);

		if (null != urls) {
			JarFile jarFile = null;

			try {
				jarFile = new JarFile(jarFilePath);

				Enumeration<JarEntry> list = jarFile.entries();

				JarEntry entry = null;
				String name = null;
				while (list.hasMoreElements()) {
					entry = list.nextElement();
					name = entry.getName();
					// Only the first entry ending in Collector.class is registered, because of the
					// break below; com/x/FooCollector.class becomes the key com.x.FooCollector.
					if (name.endsWith("Collector.class")) {
						name = name.replaceAll("/", ".");
						name = name.replaceAll(".class", "");
						log.info("Detecting a Collector class, and register it for dynamically class loading");
						DataCollectorService.getInstance().registerJarFile(name, jarFile);
						break;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
				log.severe("ClassLoadUtilities >> Unable to register Jar file, Error: " + e.getMessage());
			}

		}

		return result;
	}

	/**
	 * Load the data collector from a Jar file.
	 *
	 * @param jarFileName
	 * @return
	 */
	public static Class<IDataCollector> loadCollectorFromJarFile(String jarFileName) {

		// Returns null when no jar was registered under this name.
		JarFile jarFile = DataCollectorService.getInstance().getJarFile(jarFileName);
		Class<IDataCollector> collector= null;
		URLClassLoader cl = null;
		if (null != jarFile) {

			try {
				String fileName = jarFile.getName();

				URL[] urls = FileUtilities.generatesJarURL(fileName);
				if (urls != null) {
					// The loader's parent is this class's loader, so loaded collectors resolve
					// IDataCollector from the same loader as this code.
					cl = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
						@Override
						public URLClassLoader run() {
							return new URLClassLoader(urls, ClassLoadUtilities.class.getClassLoader());
						}
					});

					Enumeration<JarEntry> list = jarFile.entries();
					JarEntry entry = null;
					String name = null;
					Class<?> loadedClass= null;
					while (list.hasMoreElements()) {
						entry = list.nextElement();
						name = entry.getName();
						// Every class in the jar is loaded; when several names end in Collector,
						// the last in entry order is returned.
						if (name.endsWith(".class")) {
							name = name.replaceAll("/", ".");
							name = name.replaceAll(".class", "");

							loadedClass = cl.loadClass(name);

							if (name.endsWith("Collector")) {
								collector = (Class<IDataCollector>) loadedClass ;
							}

						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				log.severe("ClassLoadUtilities >> Unable to load collector from Jar file, Error: " + e.getMessage());
			}finally{
				try {
					if(cl !=null ){
						cl.close();
					}
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return collector;
	}

	/**
	 * Launch a data collector
	 *
	 * @param collectorClass
	 * @return
	 */
	public static boolean launchDataCollector(Class<IDataCollector> collectorClass) {

		boolean result = true;

		if (collectorClass == null) {
			return false;
		}

		try {

			// Needs a public no-argument constructor; collect runs on the calling thread, and an
			// exception from construction or from collect yields false.
			Constructor<IDataCollector> constructor = collectorClass.getConstructor();
			Object newCollector = constructor.newInstance();
			IDataCollector dataCollector = (IDataCollector) newCollector;

			dataCollector.collect();

		} catch (Exception e) {

			e.printStackTrace();
			result = false;
			log.severe("ClassLoadUtilities >> Unable to launch collector by class name[" + collectorClass.getName() + "], Error: "
					+ e.getMessage());
		}

		return result;
	}


}
