package com.ralrora.scm.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A utility class for getting disk size(s) of a partition(s).
 */
public class DiskSizeUtil {

	//One MB, and a compare delta of 50MB
	public static final long DISK_SIZE_MB =1024 * 1024;
	/**
	 * This is 52,428,800 bytes; the int product fits because it is below 2^31.
	 */
	public static final long DISK_SIZE_COMPARE_DELTA = 1024 * 1024 * 50 ;
	
	/**
	 * Gets the size of disk partition in byte by the given partition path
	 * 
	 * @param path
	 * @return
	 */
	public static long getTotalDiskSize(String path)
			throws FileNotFoundException {
		// An empty path is rejected before the file system is touched.
		if (StringUtilities.isEmpty(path)) {
			throw new IllegalArgumentException();
		}

		File file = new File(path);
		return getTotalDiskSize(file);
	}

	/**
	 * Gets the size of disk partition in byte by the given partition path
	 * 
	 * @param file
	 * @return
	 */
	public static long getTotalDiskSize(File file)
			throws FileNotFoundException {
		if (file == null) {
			throw new IllegalArgumentException();
		}

		// File.getTotalSpace returns 0 for a missing path, so this check turns that case into
		// FileNotFoundException.
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		return file.getTotalSpace();
	}

	/**
	 * Gets the available or fragmented disk size in bytes by the given path.
	 * i.e. free disk size
	 * 
	 * @param path
	 * @return
	 */
	public static long getUsableDiskSize(String path)
			throws FileNotFoundException {
		if (StringUtilities.isEmpty(path)) {
			throw new IllegalArgumentException();
		}

		File file = new File(path);
		return getUsableDiskSize(file);
	}

	/**
	 * Gets the available or fragmented disk size by the given path. i.e. free
	 * disk size.
	 * 
	 * @param file
	 * @return
	 */
	public static long getUsableDiskSize(File file)
			throws FileNotFoundException {
		if (file == null) {
			throw new IllegalArgumentException();
		}

		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		// The bytes this JVM may use, which can be less than the free space and can change between
		// calls.
		return file.getUsableSpace();
	}

	
}
