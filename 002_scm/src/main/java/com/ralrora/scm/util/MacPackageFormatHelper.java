package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Inspects a package zip once, at construction, and derives from its entry names the format and
 * the zip-relative paths of the config folder, definitions and plugins. Nothing is re-read later,
 * and an unrecognised archive leaves every path null.
 */
public class MacPackageFormatHelper 
{
	public static final String MAC_META_PACKAGE_FORMAT_REG				=	"^(.*\\.mpkg)[\\\\|/].*";
	public static final String MAC_FLAT_PACKAGE_FORMAT_REG				=	"^(.*\\Symantec Endpoint Protection).*";
	public static final String MAC_RESOURCES_FORMAT_FLAT				=	"^(.*[\\\\|/]Additional Resources[\\\\|/]).*";
	public static final String MAC_APP_PACKAGE_FORMAT_REG				=	"^(.*\\.app)[\\\\|/].*";
	public static final String MAC_EXPORT_XML_CFG_REG_META				=	"^(.*\\.mpkg[\\\\|/]Contents[\\\\|/]Resources[\\\\|/])";

	public static final int FLAT_PACKAGE_CONSTANT	=	1;
	public static final int META_PACKAGE_CONSTANT	=	2;
	public static final int APP_PACKAGE_CONSTANT	=	3;
	
	private static final String FLAT_PACKAGE_EXT	=	".pkg";
	private static final String META_PACKAGE_EXT	=	".mpkg";
	private static final String APP_PACKAGE_EXT		=	".app";
	
	// Meta package related paths
	private static final String MAC_INI_CONTENTS_PATH	=	"Contents";
	private static final String MAC_INI_PATH			=	MAC_INI_CONTENTS_PATH + File.separator + "Resources";
	private static final String MAC_INI_PATH_MAC_SEPARATOR	=	"Contents/Resources";
	private static final String MAC_VIRUSDEFS_PATH		=	MAC_INI_PATH + File.separator + "NAVDefs.pkg";
	private static final String MAC_PLUGINS				=	"plugins";
	private static final String MAC_PLUGINS_PATH		=	MAC_INI_CONTENTS_PATH + File.separator + MAC_PLUGINS;	
	
	// Flat package related paths
	private static final String JAGUAR_BASE_MAC_INI			= "Symantec Endpoint Protection";
	private static final String JAGUAR_MAC_INI_PATH			= JAGUAR_BASE_MAC_INI + File.separator + "Additional Resources";
	private static final String JAGUAR_MAC_VIRUSDEFS		= "SEPDEFS.zip";
	private static final String JAGUAR_BASE_MAC_INI_SEPARATOR = "Additional Resources";
	
	// APP package related paths
	private static final String TESLA_EXTRA_FOLDERS			= "Symantec Endpoint Protection Installer.app" + File.separator + "Contents";
	private static final String TESLA_BASE_MAC_INI			= "Symantec Endpoint Protection" + File.separator + TESLA_EXTRA_FOLDERS;
	private static final String TESLA_MAC_INI_PATH			= TESLA_BASE_MAC_INI + File.separator + "Additional Resources";
	private static final String TESLA_BASE_MAC_INI_SEPARATOR = TESLA_EXTRA_FOLDERS + File.separator + "Additional Resources";

	private static final String PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_APP 
	= "Symantec Endpoint Protection/Symantec Endpoint Protection Installer.app/Contents/MacOS/Symantec Endpoint Protection Installer";
	private static final String PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_PKG
	= "Symantec Endpoint Protection/Symantec Endpoint Protection.pkg";

	public static final String MAC_PACKAGE_ZIP_NAME = "Symantec Endpoint Protection";
	public static final String MAC_PACKAGE_ZIP_NAME_WITH_EXT = MAC_PACKAGE_ZIP_NAME + ".zip";
	
	private int pkgFormat;				// Package format
	private String pkgName = null;
	private String srcFilePath = null;	// Package path
	
	private String configDirPath = null;	// Resources folder in package
	private String configDirPathAlt = null;	// When Additional Resources path is changed in new package format, i.e. it does not contains .app in between then revert back old path
	private String relativeConfigDirPath = null; // Resources folder in package with contents/resource removed, i.e. top level path from pkg
	private String virusDefsBase = null;	// Defs files path in package
	private String virusDefsPath = null;	// Defs files path in package
	private String packageExtention=null;
	private String installArchiveName = null;
	private String configDirPathWithSeperator = null; 
	private boolean isInvalidPackage = false;
	private String pluginsBase = null;
	private String plugins = null;
	
	private boolean isAddResMovementRequired = false;
	
	/**
	 * Reads the given package zip and determines its format and resource paths.
	 * @param srcFile
	 */
	public MacPackageFormatHelper(String srcFile)
	{
		// A null path skips the scan. The format stays 0, isInvalidPackage stays false and every
		// path field stays null.
		if(srcFile == null)
			return;		
		
		srcFilePath = srcFile;		
		initialize();
	}
	
	/**
	 * Checks if the package is of any known mac package format
	 * @return
	 */
	public boolean isMacZipPackage()
	{
		if(getPackageFormat() == FLAT_PACKAGE_CONSTANT || getPackageFormat() == META_PACKAGE_CONSTANT || getPackageFormat() == APP_PACKAGE_CONSTANT) 
			return true;
		
		return false;
	}
	
	/**
	 * Checks if mac package is of flat format
	 * @return
	 */
	public boolean isMacZipFlatPackage()
	{
		return (getPackageFormat() == FLAT_PACKAGE_CONSTANT)? true: false;
	}
	
	/**
	 * Checks if is mac package is of APP format
	 * @return
	 */
	public boolean isMacZipAppPackage()
	{
		return (getPackageFormat() == APP_PACKAGE_CONSTANT)? true: false;
	}
	
	/**
	 * Initializes package format and resource paths
	 */
	private void initialize()
	{
		// Order matters here: setResourcesPaths switches on pkgFormat, which is only known after
		// the archive scan.
		initializePackageFormat();
		setResourcesPaths();
	}

	/**
	 * Initializes package format
	 */
	private void initializePackageFormat()
	{
		File zipFile = new File(srcFilePath);
		ZipInputStream zis = null;
		try
		{		
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry entry = null;
			String entryName;		
			Pattern pattern_meta = Pattern.compile(MAC_META_PACKAGE_FORMAT_REG, Pattern.CASE_INSENSITIVE);			
			Pattern pattern_flat = Pattern.compile(MAC_RESOURCES_FORMAT_FLAT, Pattern.CASE_INSENSITIVE);
			Pattern pattern_app = Pattern.compile(MAC_APP_PACKAGE_FORMAT_REG, Pattern.CASE_INSENSITIVE);
			Matcher match_flat = null;
			Matcher match_meta = null;
			Matcher match_app = null;
			
			boolean isAppFound = false;			
			boolean isAddResFound = false;
			boolean isMpkgFound = false;
			String addResEntry = null;
			
			// Each pattern is tested only until its first match. The scan stops early only once
			// both .app and Additional Resources are seen, so a .mpkg match alone reads the whole
			// archive.
			while((entry = zis.getNextEntry()) != null)
			{
				entryName = entry.getName();
				
				if (! isAppFound) 
				{
					match_app = pattern_app.matcher(entryName);
					if (match_app.matches()) {
						isAppFound = true;
					}
				}
				
				if(! isAddResFound) 
				{
					match_flat = pattern_flat.matcher(entryName);
			    	if(match_flat.matches())
			    	{
			    		isAddResFound = true;
			    		addResEntry = entryName;
			    	}
				}
				
				if (! isMpkgFound ) {
					match_meta = pattern_meta.matcher(entryName);
			        if(match_meta.matches())
			        {
			        	isMpkgFound = true;		        	
			        } 
				}
				
				if(isAppFound && isAddResFound) {	// if we can skip rest of zip.
					break;
				}
			}
			
			// Format precedence is APP, then meta, then flat, so an archive holding both a .app
			// entry and a .mpkg entry is treated as APP.
			if (isAppFound) 
			{
				// app format also contains Addtional Resources folder but as a child of .app
				if ( addResEntry == null) {
					// An APP archive without an Additional Resources entry gets no format, so
					// setResourcesPaths leaves every path null.
					setIsInvalidPackage (true);
				}
				else {
					setPackageFormat(APP_PACKAGE_CONSTANT);
					
					// The first Additional Resources entry found decides where the folder lives.
					// If its path has no ".app" (a case-sensitive test, unlike the pattern), the
					// folder is outside the bundle and the extract-time getters switch to
					// configDirPathAlt.
					if (! addResEntry.contains (APP_PACKAGE_EXT)) {
						isAddResMovementRequired= true;
					}
				}
			} 
			else if (isMpkgFound) 
			{
				setPackageFormat(META_PACKAGE_CONSTANT);
			}
			else if(isAddResFound)
			{
				setPackageFormat(FLAT_PACKAGE_CONSTANT);
			}
						
			if(getPackageFormat() != FLAT_PACKAGE_CONSTANT && getPackageFormat() != META_PACKAGE_CONSTANT && getPackageFormat() != APP_PACKAGE_CONSTANT)
				setIsInvalidPackage(true);	
		}
		catch(IOException e)
		{
			// A read failure leaves the format at 0 without setting the invalid flag, so callers
			// should also test isMacZipPackage.
			System.out.println("MacPackageFormatHelper.checkPackageFormat() :: Exception while reading the Additional Resources file path in " + srcFilePath);
			e.printStackTrace();
		}
		finally
		{
			IOUtilities.closeInputStream(zis);
		}
	}
	
	/**
	 * Set resources path
	 */
	private void setResourcesPaths() 
	{
		String fileType  = null;  
		try 
		{
			// An unknown format (0) falls to default and leaves every path null.
			switch (pkgFormat) 
			{
				case (FLAT_PACKAGE_CONSTANT) :
					fileType = FLAT_PACKAGE_EXT;
					pkgName = PackageUtil.getMpkgFolderName(srcFilePath, MAC_FLAT_PACKAGE_FORMAT_REG);
					configDirPath = JAGUAR_MAC_INI_PATH;
					configDirPathAlt = configDirPath;
					relativeConfigDirPath = JAGUAR_BASE_MAC_INI_SEPARATOR;
					configDirPathWithSeperator = JAGUAR_BASE_MAC_INI_SEPARATOR;
					// A non-null virusDefsBase makes getVirusDefsPath rebuild the path from
					// getConfigDirPath(isExtract), so it follows the extract-time switch.
					virusDefsBase = configDirPath;
					virusDefsPath = configDirPath + File.separator + JAGUAR_MAC_VIRUSDEFS;
					packageExtention = FLAT_PACKAGE_EXT;
					installArchiveName = pkgName;
					pluginsBase = configDirPath;
					plugins = configDirPath + File.separator + MAC_PLUGINS;
					break;
				case (META_PACKAGE_CONSTANT) :
					fileType = META_PACKAGE_EXT;
					pkgName = PackageUtil.getMpkgFolderName(srcFilePath, MAC_META_PACKAGE_FORMAT_REG);
					relativeConfigDirPath = MAC_INI_PATH;
					configDirPathWithSeperator = MAC_INI_PATH_MAC_SEPARATOR;
					configDirPath = pkgName + File.separator + MAC_INI_PATH;
					configDirPathAlt = configDirPath;
					virusDefsBase = null;
					// The meta case leaves virusDefsBase null, so this value, suffix included, is
					// returned as is whatever isExtract is passed.
					virusDefsPath = pkgName + File.separator + MAC_VIRUSDEFS_PATH + File.separator + "*:NOEXTRACT";
					packageExtention = META_PACKAGE_EXT;
					// This strips from the last ".mpkg" (case-sensitive), so "Foo.mpkg" gives
					// "Foo". If that text is absent or pkgName is null, the exception is caught
					// below and installArchiveName and plugins stay null.
					installArchiveName = pkgName.substring(0, pkgName.lastIndexOf(packageExtention));
					pluginsBase = null;
					plugins = pkgName + File.separator + MAC_PLUGINS_PATH + File.separator + "*:NOEXTRACT";
					break;
				case (APP_PACKAGE_CONSTANT) :
					fileType = APP_PACKAGE_EXT;
					pkgName = PackageUtil.getMpkgFolderName(srcFilePath, MAC_FLAT_PACKAGE_FORMAT_REG);
					// Here configDirPath is the folder inside the installer .app bundle and
					// configDirPathAlt the top-level one used by the flat format. getConfigDirPath
					// picks between them.
					configDirPath = TESLA_MAC_INI_PATH;
					configDirPathAlt = JAGUAR_MAC_INI_PATH;
					// The relative path follows where the scan actually found the folder.
					if (isAddResMovementRequired ) {
						relativeConfigDirPath = JAGUAR_BASE_MAC_INI_SEPARATOR;
						configDirPathWithSeperator = JAGUAR_BASE_MAC_INI_SEPARATOR;
					}
					else {
						relativeConfigDirPath = TESLA_BASE_MAC_INI_SEPARATOR;
						configDirPathWithSeperator = TESLA_BASE_MAC_INI_SEPARATOR;
					}
					virusDefsBase = configDirPath;
					virusDefsPath = configDirPath + File.separator + JAGUAR_MAC_VIRUSDEFS;
					packageExtention = APP_PACKAGE_EXT;
					installArchiveName = pkgName;
					pluginsBase = configDirPath;
					plugins = configDirPath + File.separator + MAC_PLUGINS;
					break;
				default :
					break;
			}
		} 
		catch (Exception e) 
		{
			System.out.println("MacPackageFormatHelper.setResourcesPaths() :: Exception while reading the " + fileType + " file path in " + srcFilePath);
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets mpkg/pkg folder name
	 * @return
	 */
	public String getPackageName()
	{
		return pkgName;
	}
	
	/**
	 * Gets Resources folder inside mpkg/pkg
	 * @return
	 */
	public String getConfigDirPath( boolean isExtract) 
	{
		// Only extraction of a package whose folder sits outside the bundle uses the top-level
		// path; every other call gets configDirPath.
		if ( isExtract && isAddResMovementRequired) {
			return configDirPathAlt;
		}
		return configDirPath;
	}
	
	/**
	 * Gets sylink.xml file inside mpkg/pkg
	 * @return
	 */
	public String getConfigFilePath( boolean isExtract) 
	{
		return getConfigDirPath(isExtract) + File.separator + "sylink.xml";
	}
	
	/**
	 * Gets serdef.dat file inside mpkg/pkg
	 * @return
	 */
	public String getProfileFilePath( boolean isExtract) 
	{
		return getConfigDirPath(isExtract) + File.separator + "serdef.dat";
	}

	/**
	 * Gets HIDefs.zip file inside mpkg/pkg
	 * @return
	 */
	public String getHiFile( boolean isExtract)
	{
		return getConfigDirPath(isExtract) + File.separator + "HIDefs.zip";
	}
	
	/**
	 * Gets setAid.ini file inside mpkg/pkg
	 * @return
	 */
	public String getSetAidIni( boolean isExtract)
	{
		return getConfigDirPath(isExtract) + File.separator + "setAid.ini";
	}
	
	/**
	 * Gets virus definitions path inside mpkg/pkg
	 * @return
	 */
	public String getVirusDefsPath( boolean isExtract)
	{
		if ( virusDefsBase == null ) {
			return virusDefsPath;
		}
		else {
			return getConfigDirPath(isExtract) + File.separator + JAGUAR_MAC_VIRUSDEFS;
		}
	}
	
	/**
	 * Gets plugins path inside mpkg/pkg
	 * @return
	 */
	public String getPlugins(boolean isExtract)
	{
		if ( pluginsBase == null ) {
			return plugins;
		}
		else {
			return getConfigDirPath(isExtract) + File.separator + MAC_PLUGINS;
		}
	}
	
	/**
	 * Gets package extension
	 * @return
	 */
	public String getPackageExtention() 
	{
		return packageExtention;
	}
	
	/**
	 * Gets the installation name
	 * @return installArchiveName
	 */
	public String getInstallationArchiveName()
	{
		return installArchiveName;
	}

	/**
	 * Gets the Config Dir Path With Seperator
	 * @return configDirPathWithSeperator
	 */
	public String getConfigDirPathWithSeperator()
	{
		return configDirPathWithSeperator;
	}

	/**
	 * Sets the mac package type
	 * @param type
	 */
	private void setPackageFormat(int type)
	{
		pkgFormat = type;
	}
	
	/**
	 * Gets the mac package type
	 * @return
	 */
	public int getPackageFormat()
	{
		return pkgFormat;
	}
	
	/**
	 * Checks if mac package is corrupt
	 * @return
	 */
	public boolean isInvalidPackage()
	{
		return isInvalidPackage;
	}

	/**
	 * Sets invalid package
	 * @param isInvalid
	 */
	private void setIsInvalidPackage(boolean isInvalid)
	{
		isInvalidPackage = isInvalid;
	}
	
	/**
	 * Gets the Resources folder path relative to the package top level
	 * @return
	 */
	public String getRelativeConfigDirPath()
	{
		return relativeConfigDirPath;
	}

	/**
	 * For APP packages the whole Resources folder is extracted; otherwise the given list is kept.
	 * @param filesToExtract
	 * @return
	 */
	public String[] getFilesToExtract(String[] filesToExtract ) 
	{
		if ( isMacZipAppPackage() ) 
		{	
			String[] arr = new String[1];
			arr[0] = this.getConfigDirPath(true) + File.separator + "*";
			return arr;			
		}
		
		return filesToExtract;
	}

	/**
	 * For APP packages returns the extracted Resources files to add back, leaving out
	 * extracted files that are not in filesToAdd; otherwise the given list is kept.
	 * @param filesToAdd
	 * @param filesToExtract
	 * @param exportPath
	 * @return
	 */
	public String[] getFilesToAdd(String[] filesToAdd,String[] filesToExtract,String exportPath) 
	{
		if ( isMacZipAppPackage() ) 
		{
			// The destination is always the top-level folder, so the returned entries are all
			// rooted at configDirPathAlt whatever the package layout.
			String destDirStr = exportPath + File.separator + this.configDirPathAlt;
			String zipFileFilterPath = this.configDirPathAlt;
			
			// Move 'Additional Resources' folder from inside the SEP installer .app bundle to the top-level path
			if (! isAddResMovementRequired) {
				// This is only needed when the folder was extracted from inside the bundle. With
				// the movement flag set, getConfigDirPath(true) already equals configDirPathAlt,
				// so source and destination would be the same.
				String srcDirStr = exportPath + File.separator + this.getConfigDirPath(true);
				Utility.moveDirectory (srcDirStr, destDirStr);
			}
			
			Set<String> finalFileSet = new HashSet<String>();
			// These are names asked to be extracted but not added back; matching extracted files
			// are left out of the result.
			Set<String>	setFilesToFilterOut = getLeftOutFiles(filesToAdd, filesToExtract);
			String[] files = null;
			
			File destDir = new File (destDirStr);
			
			if (destDir.exists() && destDir.isDirectory()) 
			{
				files = destDir.list();
				
				if (files != null) 
				{
					for (String file : files) 
					{
						// Filtering is a case-insensitive substring test. "sylink.xml" is dropped
						// when a left-out entry is "Contents/Resources/sylink.xml", and a short
						// name can be dropped by any entry that happens to contain it.
						if (! isFilePresentInFileSet(setFilesToFilterOut, file)) 
						{
							finalFileSet.add(zipFileFilterPath + File.separator + file);
						}
					}			
				}
				
				System.out.println("No of files to be moved inside Additional Resources folder: " + finalFileSet.size());
				
				Object[] objArr = finalFileSet.toArray();
				// An empty or fully filtered folder falls through and returns the caller's
				// filesToAdd unchanged, as does a missing folder.
				if (objArr.length > 0) {
					String[] arrFiles = new String[objArr.length];
					// The copy into a String[] works because every element added is a String.
					System.arraycopy(objArr, 0, arrFiles, 0, objArr.length);
					return arrFiles;
				}
			}
			else {
				System.out.println (" Warning: possible error in copying Additional Resources folder to inside SEP installer .app");
			}
		}
		
		return filesToAdd;
	}

	/**
	 * Gets the files to extract that are not among the files to add
	 * @param filesToAdd
	 * @param filesToExtract
	 * @return
	 */
	private Set<String> getLeftOutFiles(String[] filesToAdd,String[] filesToExtract) {
		
		Set<String> setFilesToAdd = new HashSet<String>();
		if(filesToAdd!=null && filesToAdd.length > 0) {
			Collections.addAll(setFilesToAdd, filesToAdd);
		}
		Set<String>	setFilesToFilterOut = new HashSet<String>();
		if(filesToExtract!=null && filesToExtract.length > 0) {
			Collections.addAll(setFilesToFilterOut, filesToExtract);
		}
		
		// Removal uses exact, case-sensitive equality, so extract {a, b} with add {b} leaves {a}.
		// A null or empty array contributes nothing.
		setFilesToFilterOut.removeAll(setFilesToAdd);
		
		return setFilesToFilterOut;
	}

	/**
	 * Checks, ignoring case, whether any entry of the set contains the file name
	 * @param fileSet
	 * @param file
	 * @return
	 */
	private boolean isFilePresentInFileSet(Set<String> fileSet,String file) {
		boolean result = false;
		
		if(fileSet!=null && fileSet.size() > 0) {
			for(Iterator<String> iterator = fileSet.iterator();iterator.hasNext();) {
				String fileName = iterator.next();
				if(fileName!=null && fileName.length() > 0) {
					if(fileName.toUpperCase().contains(file.toUpperCase())) {
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Gets the installer path inside the package used for remote push
	 * @param isDotAppFormat
	 * @return
	 */
	public static String getPackageStructureForRemotePush(boolean isDotAppFormat)
	{
		String pkgStructure = PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_APP;
		
		if(!isDotAppFormat)
		{
			pkgStructure = PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_PKG; 
		}
		return pkgStructure;
	}
	
	/**
	 * Gets the installer path inside this package used for remote push; "" for other formats
	 * @return
	 */
	public String getPackageStructureForRemotePush() {
		String pkgStructure = "";
		// Meta and unrecognised packages get "".
		if (getPackageFormat() == APP_PACKAGE_CONSTANT) {
			pkgStructure = PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_APP; 
		}
		else if (getPackageFormat() == FLAT_PACKAGE_CONSTANT) {
			pkgStructure = PACKAGE_STRUCTURE_FOR_REMOTE_PUSH_PKG;
		}
		
		return pkgStructure;
	}	
}
