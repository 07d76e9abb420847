package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.ui.SmartCardPinHandler;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyStoreBuilderParameters;

import org.apache.commons.io.FileUtils;

/**
 * Extracts the bundled OpenSC library into a temp directory and writes it through a locked
 * channel. It records the SHA-256 hash of the written content and checks that hash again before
 * and after the SunPKCS11 provider loads the library. All state is static and shared by every
 * caller.
 */
public class SmartCardPkcsKeyStore 
{
	private static String SLOT = "0";
	private static final String WINDOWS = "win";
	private static final String OS_X = "mac";
	private static final String LINUX = "lin";
	private static final String OPENSC_PKCS11_DLL = "opensc-pkcs11.dll";
	private static final String PROVIDER_SUNPKCS11 = "SunPKCS11";
	private static final Map<String, String> CONFIG_LIB;
	private static final String OS_NAME = "os.name";
	
	/**
	 * Name of the OpenSC Smart card PKCS 11 provider.
	 * PKCS 11 is a cryptography standard used for managing smart cards
	 * (a kind of tamperproof token used for various purposes 
	 * like public key or way encoding) and for performing cryptography 
	 * using these smart cards.
	 */
	public static final String OPENSC_DEFAULT_PROVIDER_NAME = "PKCS#11";
	
	private static Provider pkcs11Provider;
	private static String pkcs11Library;
	private static Logger logger = Logger.getLogger(SmartCardPkcsKeyStore.class.getName());
	private static String openscLibFileName = null;
	private static RandomAccessFile openScLibFile = null;
	private static FileLock openscLibFileLock = null;
	private static FileChannel openscFileChannel = null;
	/**
	 * Flag used to indicate whether the pkcs11 library is loaded once or not.
	 */
	private static boolean openscLibLoaded = false;
	private static String openscHash = null;
	
	static
	{
		CONFIG_LIB = new HashMap<String, String>();
		CONFIG_LIB.put(WINDOWS, OPENSC_PKCS11_DLL);
		CONFIG_LIB.put(OS_X, "/usr/local/lib/opensc-pkcs11.so");
		CONFIG_LIB.put(LINUX, "/usr/lib/opensc-pkcs11.so");
		
		// Any RuntimeException thrown here fails class initialization, so no member of this class
		// can be used afterwards.
		initialize();
	}
	
	//Extracts the OpenSC library and resolves the PKCS 11 library path
	private static void initialize()
	{
		logger.log(Level.INFO, "initialize>> Initializing PKCS 11 libraries...");
		
		String openScFilePath ="";
		try
		{
			// openscLibFileName is set as a side effect of this call, so it must be read only
			// after the call returns. The returned directory has no trailing separator.
			openScFilePath = buildResourceInTargetDirectoryOrTempDirectory("com.ralrora.scm.console.ConsoleMain", 
					OPENSC_PKCS11_DLL, Utility.getTempDir(), false);
			
			//Append opensc library file name
			openScFilePath = openScFilePath + File.separator + openscLibFileName;
		}
		catch(IOException ioe)
		{
			logger.log(Level.SEVERE, "initialize>> OpenSC PKCS 11 library is not found in scm-common.jar. Exception: " + ioe.getMessage());
			ioe.printStackTrace();
			openScFilePath = "";
			
			throw new RuntimeException("OpenSC PKCS 11 library (" +
					OPENSC_PKCS11_DLL + ") is not found in classpath");							
		}
		
		// On Linux and Mac the extracted copy is ignored and a fixed system path is used instead.
		String pkcs11LibName = getOpenScLibraryLocation(openScFilePath);
		pkcs11Library = pkcs11LibName;
		logger.log(Level.FINEST, "initialize>> Loaded PKCS 11 library name: " + pkcs11LibName);		
	}
	
	/**
	 * Hashes the bytes of the whole file. Returns null for empty content or on any exception.
	 * When a channel is given, the file is read through it, so a caller holding the lock reads
	 * what it wrote.
	 */
	private static synchronized String calcFileChecksum(FileChannel fileChannel, File file)
	{
		try
		{
			byte[] content = null;
			
			if (fileChannel != null)
			{
				// The channel position is at the end after writing, so it must be rewound before
				// reading.
				fileChannel.position(0);
				
				ByteBuffer byteBuffer = ByteBuffer.allocate((int)file.length());
				
				fileChannel.read(byteBuffer);
				byteBuffer.flip();
				
				content = byteBuffer.array();
			}
			else
			{
				content = FileUtils.readFileToByteArray(file);
			}
			
			if (content.length == 0)
			{
				return null;
			}
			
			//Calculate the SHA256 hash
			return Utility.toHexString(SymantecMessageDigest.getInstance("SHA-256").digest(content));
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The file and lock are kept in static fields so unlockOpenScLib can release them later.
	 * Because those fields are shared, only one file can be held at a time.
	 */
	private static synchronized FileChannel lockOpenScLib(String fileName, String targetDir, String mode)
	{
		FileChannel fileChannel;
		
		try
		{
			openScLibFile = new RandomAccessFile(new File(targetDir, fileName), 
					mode);
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "lockOpenScLib>> Exception occured while accessing the file: " + 
					ex.getMessage());
			
			ex.printStackTrace();
			return null;
		}
		
		fileChannel = null;
		
		try
		{
			fileChannel = openScLibFile.getChannel();
			fileChannel.position(0);
			
			// tryLock does not block. It returns null when another process holds the lock. When
			// this JVM already holds an overlapping lock, it throws instead, and the catch below
			// handles that.
			openscLibFileLock = fileChannel.tryLock();
			
			if (openscLibFileLock == null)
			{
				logger.log(Level.SEVERE, "lockOpenScLib>> Failed to lock the file: " + fileName);
				
				unlockOpenScLib();
				fileChannel = null;
			}
		}
		catch(Exception ex)
		{
			logger.log(Level.SEVERE, "lockOpenScLib>> Exception while locking the file: " + ex.getMessage());
			fileChannel = null;
			try
			{
				openScLibFile.close();
			}
			catch(IOException ignore)
			{
				ignore.printStackTrace();
			}
			
			ex.printStackTrace();
		}
		
		return fileChannel;
	}
	
	/**
	 * The lock must be released while its channel is still open, so the release comes before the
	 * channel and file are closed.
	 */
	private static synchronized void unlockOpenScLib()
	{
		try
		{
			if (openscLibFileLock != null)
			{
				openscLibFileLock.release();
				openscLibFileLock = null;
			}
			
			if (openscFileChannel != null)
			{
				openscFileChannel.close();
				openscFileChannel = null;
			}
			
			if (openScLibFile != null)
			{
				openScLibFile.close();
				openScLibFile = null;
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes leftover suffixed copies, then chooses a writable file name, creates the file and
	 * locks it. On success openscLibFileName and openscFileChannel are set. If neither name can be
	 * opened, both are left as they were.
	 */
	private static synchronized void setExtractedFileName(final String defaultFileName, String targetDir) throws RuntimeException
	{
		String extractedFileName;
		
		String targetFileName = targetDir + File.separator + defaultFileName;
		extractedFileName = defaultFileName;
		
		//Purge older files
		File[] openscLibFiles = new File(targetDir).listFiles(new FilenameFilter() 
		{
			public boolean accept(File dir, String name) 
			{ 
				// Matches only suffixed copies such as "opensc-pkcs11.dll.4821", never the default
				// name itself. A copy that cannot be deleted is logged and left in place.
				if (name.startsWith(defaultFileName + ".")) 
				{ 
					return true; 
				}
				else 
				{
					return false; 
				}
			}
		});
		
		String fileName;
		
		for (File file : openscLibFiles)
		{
			fileName = null;
			
			try
			{
				fileName = file.getCanonicalPath();
				if (!file.delete())
				{
					logger.log(Level.FINEST, "setExtractedFileName>> Cannot purge file: " + fileName);
				}
									
			}
			catch(Exception ex)
			{
				logger.log(Level.INFO, "setExtractedFileName>> Leave locked file: " + fileName);
			}
		}
		
		OutputStream out = null;
		
		try
		{
			out = new BufferedOutputStream(new FileOutputStream(targetFileName));
		}
		catch (Exception ex)
		{
			Random rand = new Random();
			// Suffix range is 0..65535 (0x10000 = 65536).
			int nextInt = rand.nextInt(0x10000);
			
			extractedFileName = defaultFileName + "." + nextInt;
			targetFileName = targetDir + File.separator + extractedFileName;
			
			try
			{
				out = new BufferedOutputStream(new FileOutputStream(targetFileName));
			}
			catch(IOException ex1)
			{
				extractedFileName = null;
			}			
		}
		finally
		{
			// This stream only proves the name is writable and is closed at once. The content is
			// written later through the locked channel.
			closeStreams(null, out);
			
			if (extractedFileName != null)
			{
				logger.log(Level.INFO, "setExtractedFileName>> Extract to file: " + targetFileName);
				
				try
				{
					File extractedFile = new File(targetFileName);
					// Returns false when the file already exists, which is expected after the
					// probe above created it, so this only warns.
					if (!extractedFile.createNewFile())
					{
						logger.log(Level.WARNING, "setExtractedFileName>> Cannot create empty file: " + targetFileName);
					}
						
					openscFileChannel = lockOpenScLib(extractedFileName, targetDir, "rw");
					openscLibFileName = extractedFileName;
				}
				catch(IOException ex)
				{
					logger.log(Level.WARNING, "setExtractedFileName>> Exception getting extraction file name: " + ex.getMessage());
					ex.printStackTrace();
				}				
			}			
		}
	}
	
	/**
	 * Helper method that extracts a resource file, looked up relative to the given
	 * class, into the target directory, writes it through a locked channel and
	 * records its hash.
	 * 
	 * @param className Name of the class used to look up the resource, or null for this class.
	 * @param fileName Name of the resource file to extract.
	 * @param targetDir Directory where the file should be extracted.
	 * @param isUnitTest Whether to fall back to the Catalina bin directory when the resource is missing.
	 * 
	 * @return The target directory without a trailing slash.
	 * 
	 * @throws IOException In case of some file IO errors.
	 */
	private static String buildResourceInTargetDirectoryOrTempDirectory(String className, String fileName, String targetDir, boolean isUnitTest) throws FileNotFoundException, IOException
	{		
		InputStream in = null;				
		Class<?> resourceClass = SmartCardPkcsKeyStore.class;
		if (null == className)
		{
			logger.log(Level.INFO, "buildResourceInTargetDirectoryOrTempDirectory>> resourceClass is null, defaulting to current class path.");
			in = resourceClass.getResourceAsStream(fileName);
		}
		else
		{
			try 
			{
				resourceClass = Class.forName(className);
			} 
			catch (ClassNotFoundException cnfe) 
			{
				logger.log(Level.INFO, "buildResourceInTargetDirectoryOrTempDirectory>> Requested class (" + className + ") cannot be instantiated. Defaulting to (" + resourceClass + ") class.");
				cnfe.printStackTrace();
			}
			
			logger.log(Level.INFO, "buildResourceInTargetDirectoryOrTempDirectory>> resourceClass is: " + resourceClass);
			in = resourceClass.getResourceAsStream(fileName);
			logger.log(Level.INFO, "buildResourceInTargetDirectoryOrTempDirectory>> InputStream is created.");
		}

		// The BufferedInputStream constructor accepts null, so the null check below is still
		// reached.
		BufferedInputStream bis = new BufferedInputStream(in);
		
		if (null == in)
		{
			//During unit testing class.getResourceAsStream returns null, therefore the fallback is gated by isUnitTest
			if(!isUnitTest)
			{
				throw new IOException("Failed to extract " + fileName + " from " + (className == null ? resourceClass.getProtectionDomain().getCodeSource().getLocation().toString() : className) + " to " + targetDir);
			}
			else
			{
				in = new FileInputStream(new File(Utility.getCatalinaHomeBinDir() + File.separator+ fileName));
				bis = new BufferedInputStream(in);
			}
		}
		
		if(targetDir == null || targetDir.length() < 1)
		{
			targetDir = System.getProperty("java.io.tmpdir");
		}
		
		//Remove an ending trailing slash
		if(targetDir.endsWith("\\") || targetDir.endsWith("/"))
		{
			// Strips one trailing separator so later joins produce a single separator, for example
			// "C:\Temp\" becomes "C:\Temp".
			targetDir = targetDir.substring(0, targetDir.length() - 1);
		}
		
		setExtractedFileName(fileName, targetDir);
		// A null channel means no name could be opened or the file could not be locked.
		if (openscFileChannel == null)
		{
			throw new RuntimeException("Corrupted PKCS DLL");
		}
		
		logger.log(Level.INFO, "buildResourceInTargetDirectoryOrTempDirectory>> extractedFileName: " + openscLibFileName);
		String targetFileName = targetDir + File.separator + openscLibFileName;

		// Opening this stream truncates the file to zero length, so bytes from an earlier, longer
		// copy do not remain. The RandomAccessFile in "rw" mode would not truncate.
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(targetFileName)))
		{
			File extractedFile = new File(targetFileName);
					
			//Copy the file to the target location through the locked channel
			try
			{
			
				byte[] bytes = new byte[1024];

				ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
				
				// remaining() is 1024 here, so a single read never exceeds the buffer capacity.
				bytes = new byte[byteBuffer.remaining()];
				
				int cnt = bis.read(bytes);
				while (cnt > 0)
				{
					byteBuffer.put(bytes, 0, cnt);
					byteBuffer.flip();
					
					// A channel write may be partial, so writing loops until the buffer is
					// drained.
					while (byteBuffer.hasRemaining())
					{
						openscFileChannel.write(byteBuffer);
					}
					byteBuffer.clear();
					cnt = bis.read(bytes);
				}
				
				out.flush();
				
				logger.log(Level.FINEST, "buildResourceInTargetDirectoryOrTempDirectory>> Resource file(" + 
								fileName + ") is copied to: " + targetFileName);
				
				// The hash is computed through the same locked channel before the lock is
				// released, and it becomes the reference for isOpenScLibCompromised.
				openscHash = calcFileChecksum(openscFileChannel, extractedFile);
				if (openscHash == null)
				{
					throw new RuntimeException("Corrupted PKCS DLL");					
				}				
			}
			catch(IOException ioe)
			{
				logger.log(Level.SEVERE, "buildResourceInTargetDirectoryOrTempDirectory>> Could not write to target file: " + 
						targetFileName + " Exception: " + ioe.getMessage());
				
				ioe.printStackTrace();
			}
			finally
			{
				//close the streams
				closeStreams(in, null);
				closeStreams(bis, null);
			}
		}
		finally
		{
			// The lock is released whether or not the copy succeeded.
			unlockOpenScLib();
		}		
		return targetDir;
	}
	
	private static void closeStreams(InputStream istream, OutputStream ostream)
	{		
		try
		{
			if (null != istream)
			{
				istream.close();
			}
		}catch(Exception ignore)
		{
			ignore.printStackTrace();
		}
		
		try
		{
			if (ostream != null)
			{
				ostream.flush();
				ostream.close();
			}
		}
		catch(Exception ignore)
		{
			ignore.printStackTrace();
		}
	}
	
	/**
	 * Windows uses the extracted path unless it is blank. Any OS name other than win, lin or mac
	 * returns "".
	 */
	private static String getOpenScLibraryLocation(String openScFilePath)
	{
		//Based on the OS
		String pkcs11LibName = "";
		String osName = System.getProperty(OS_NAME).toLowerCase(); 
		
		if(osName.startsWith(WINDOWS))
		{
			if(openScFilePath != null && openScFilePath.trim().length() != 0)
			{
				pkcs11LibName = openScFilePath;
			}
			else
			{
				pkcs11LibName = CONFIG_LIB.get(WINDOWS);
			}
		}
		else if(osName.startsWith(LINUX))
		{
			pkcs11LibName = CONFIG_LIB.get(LINUX);
		}
		else if(osName.startsWith(OS_X))
		{
			pkcs11LibName = CONFIG_LIB.get(OS_X);
		}
		
		return pkcs11LibName;
	}
	
	/**
	 * Compares the current file hash with the hash recorded at extraction. With lockFile set, the
	 * file is locked first and a failed lock is treated as corruption. Without it, the file is
	 * read unlocked.
	 */
	private static boolean isOpenScLibCompromised(boolean lockFile)
	{
		boolean compromised = false;
		File file = new File(pkcs11Library);
		// Only the extracted copy has a recorded hash to compare against.
		if (!file.getName().equals(openscLibFileName))
		{
			return false;
		}
		FileChannel fileChannel = lockFile ? lockOpenScLib(file.getName(), file.getParent(), "rw") : null;
		
		if (lockFile && null == fileChannel)
		{
			throw new RuntimeException("Corrupted PKCS DLL");
		}
		
		String hash = calcFileChecksum(fileChannel, file);
		
		if (0 != hash.compareTo(openscHash))
		{
			logger.log(Level.SEVERE, "opensc-pkcs11 library file is compromised!");
			compromised = true;
		}
		
		if (lockFile)
		{
			unlockOpenScLib();
		}
		
		return compromised;
	}
	
	/**
	 * Configure the OpenSC pkcs 11 provider and build its key store.
	 * 
	 * @return A map from the initialized key manager factory to the loaded KeyStore.
	 * 
	 * @throws InvalidAlgorithmParameterException -- Invalid algorithm.
	 * @throws NoSuchAlgorithmException -- No such algorithm
	 * @throws KeyStoreException -- Could not access the key store
	 */
	public static HashMap<KeyManagerFactory, KeyStore> getPkcs11KeyStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, KeyStoreException 
	{
		// The key store the smart card login has loaded is used for its connections.
		if (loadedKeyStore != null)
		{
			return loadedKeyStore;
		}
		KeyStore keyStore = null;
		// SunPKCS11 syntax: sets CKA_TOKEN and CKA_LOCAL to true for every object class, key type
		// and algorithm (*,*,*).
		String ext = "attributes(*,*,*)=\n{\nCKA_TOKEN=true\nCKA_LOCAL=true\n}";
		// The leading "--" makes Provider.configure treat the string as inline configuration
		// rather than as a file path.
		String configString = "--name = "+ OPENSC_DEFAULT_PROVIDER_NAME.replace(' ', '_') + "\n" + 	
				               "library = " + pkcs11Library + 
				               "\n slot = " + SLOT + " \n attributes = compatibility \n" +
				                ext;
		
		logger.log(Level.FINEST, "getPkcs11KeyStore>> Loaded PKCS 11 configString: " + configString);
		
		//Before the first load, make sure the library wasn't compromised
		if (!openscLibLoaded)
		{
			if (isOpenScLibCompromised(true))
			{
				throw new RuntimeException("Corrupted PKCS DLL");
			}
		}
		
		logger.log(Level.FINEST, "getPkcs11KeyStore>> Getting SunPKCS11 provider...");
		pkcs11Provider = Security.getProvider(PROVIDER_SUNPKCS11);
		if (null == pkcs11Provider)
		{
			throw new RuntimeException("PKCS11 provider not found");
		}

		// configure returns a new provider instance. The one registered in Security stays
		// unconfigured.
		pkcs11Provider = pkcs11Provider.configure(configString);
		
		// configure has loaded the library by now, so the file is checked again, this time without
		// taking the lock.
		if (isOpenScLibCompromised(false))
		{
			throw new RuntimeException("Corrupted PKCS DLL");
		}
		
		// The key store is built with a KeyStore.Builder so that the PIN is requested through
		// a CallbackHandlerProtection backed by SmartCardPinHandler instead of a char[] password.
		KeyStore.ProtectionParameter protection = new KeyStore.CallbackHandlerProtection(new SmartCardPinHandler());
		// The PIN is requested through SmartCardPinHandler when getKeyStore runs, not here.
		KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS11", pkcs11Provider, protection);
        KeyManagerFactory factory = KeyManagerFactory.getInstance("NewSunX509");
        factory.init(new KeyStoreBuilderParameters(builder));
        logger.log(Level.FINEST, "NewSunX509 key manager factory initialized.");
		
		try
		{
			logger.log(Level.FINEST, "getPkcs11KeyStore>> Loading SunPKCS11 provider...");
			Security.addProvider(pkcs11Provider);
			
			logger.log(Level.FINEST, "getPkcs11KeyStore>> Building SunPKCS11 keystore...");
			keyStore = builder.getKeyStore();			
			openscLibLoaded = true;
		}
		catch (KeyStoreException ke)
		{
			//Check if the root cause was the user canceling the PIN entry (-99)
			Throwable cause = ke.getCause();
			boolean continueLoop = true;
			do
			{
				if (cause != null)
				{
					if (cause.getMessage() != null)
					{
						if (cause.getMessage().trim().length() > 0)
						{		
							if (cause.getMessage().trim().equalsIgnoreCase("-99"))
							{
								continueLoop = false;
								throw new CancellationException("Enter smart card PIN operation was canceled by user");
							}

							//We continue until we find the real underlying error
							continueLoop = true;
							cause = cause.getCause();
						}
						else
						{
							continueLoop = false;
						}
					}
					else
					{
						continueLoop = false;
					}
				}
				else
				{
					continueLoop = false;
				}
			}
			while (continueLoop);
			
			throw ke;
		}
		catch (RuntimeException ex)
		{
			logger.log(Level.SEVERE, "getPkcs11KeyStore>> invalid OpenSC dll!");
			throw ex;
		}
		finally
		{
			 // Runs after both success and failure. Calling it again is harmless because every
			 // field is null-checked.
			 unlockOpenScLib();
		}
		
		// The map always holds exactly one entry.
		HashMap<KeyManagerFactory, KeyStore> store = new HashMap<KeyManagerFactory, KeyStore>();
		store.put(factory, keyStore);
		
		return store;
	}
	
	/**
	 * Logout happens only when the provider is an AuthProvider. In every case the provider is
	 * removed from Security by name afterwards. Returns true only if logout itself succeeded.
	 */
	public static boolean logOutFromSmartCard()
	{
		boolean successfullyLoggedOff = false;
		// The key store a smart card login loaded ends with the card session.
		resetClientAuthCertCached();
		try
		{
			if (pkcs11Provider != null && pkcs11Provider instanceof AuthProvider)
			{
				AuthProvider authProvider = (AuthProvider)pkcs11Provider;
				
				authProvider.logout();
				successfullyLoggedOff = true;
			}
			else
			{
				logger.log(Level.SEVERE, "logOutFromSmartCard>> Constructed provider is not an instance of pkcs11Provider. " +
						"Current provider class: " + pkcs11Provider);
			}
		}
		catch(Throwable th)
		{
			logger.log(Level.SEVERE, "logOutFromSmartCard>> Could not log out from Smart card. Exception: " + th.getMessage());
			th.printStackTrace();
		}
		finally
		{
			if (pkcs11Provider != null && pkcs11Provider.getName() != null)
			{
				try
				{
					Security.removeProvider(pkcs11Provider.getName());
				}
				catch(SecurityException se)
				{
					logger.log(Level.WARNING, "logOutFromSmartCard>> Could not remove the PKCS 11 provider. Exception: " + se.getMessage());					
				}
			}
		}
		
		return successfullyLoggedOff;
	}
	
	/**
	 * The PKCS 11 libraries a smart card login can try, in this order.
	 */
	public enum PKCS11_DRIVERS
	{
		/** The OpenSC library resolved at class load. */
		OPENSC
	}

	/**
	 * The card key store loaded by loadPkcs11KeyStore for the client authentication of the login;
	 * getPkcs11KeyStore hands it out instead of asking for the PIN again.
	 */
	private static HashMap<KeyManagerFactory, KeyStore> loadedKeyStore = null;
	private static boolean afterSmartCardLogin = false;

	/**
	 * Configures the provider of the given driver and loads the card's key store, asking for the
	 * PIN through pinHandler.
	 */
	public static synchronized void loadPkcs11KeyStore(PKCS11_DRIVERS driver, SmartCardPinHandler pinHandler)
			throws GeneralSecurityException, IOException
	{
		String configString = "--name = "+ OPENSC_DEFAULT_PROVIDER_NAME.replace(' ', '_') + "\n" +
				               "library = " + pkcs11Library +
				               "\n slot = " + SLOT + " \n attributes = compatibility \n" +
				               "attributes(*,*,*)=\n{\nCKA_TOKEN=true\nCKA_LOCAL=true\n}";
		logger.log(Level.FINEST, "loadPkcs11KeyStore>> driver " + driver + ", configString: " + configString);

		if (!openscLibLoaded && isOpenScLibCompromised(true))
		{
			throw new RuntimeException("Corrupted PKCS DLL");
		}
		try
		{
			Provider provider = Security.getProvider(PROVIDER_SUNPKCS11);
			if (null == provider)
			{
				throw new KeyStoreException("PKCS11 provider not found");
			}
			pkcs11Provider = provider.configure(configString);
			if (isOpenScLibCompromised(false))
			{
				throw new RuntimeException("Corrupted PKCS DLL");
			}
			KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS11", pkcs11Provider,
					new KeyStore.CallbackHandlerProtection(pinHandler));
			KeyManagerFactory factory = KeyManagerFactory.getInstance("NewSunX509");
			factory.init(new KeyStoreBuilderParameters(builder));
			Security.addProvider(pkcs11Provider);
			KeyStore keyStore = builder.getKeyStore();
			openscLibLoaded = true;

			HashMap<KeyManagerFactory, KeyStore> store = new HashMap<KeyManagerFactory, KeyStore>();
			store.put(factory, keyStore);
			loadedKeyStore = store;
		}
		finally
		{
			unlockOpenScLib();
		}
	}

	/**
	 * The certificates of the keys on the card loaded by loadPkcs11KeyStore.
	 */
	public static synchronized List<X509Certificate> getCardCertificate() throws KeyStoreException
	{
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		if (loadedKeyStore == null)
		{
			return certs;
		}
		KeyStore keyStore = loadedKeyStore.values().iterator().next();
		for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();)
		{
			String alias = aliases.nextElement();
			Certificate cert = keyStore.getCertificate(alias);
			if (keyStore.isKeyEntry(alias) && cert instanceof X509Certificate)
			{
				certs.add((X509Certificate) cert);
			}
		}
		return certs;
	}

	/**
	 * Forgets the card key store of an earlier login, so that the next one loads the card anew.
	 */
	public static synchronized void resetClientAuthCertCached()
	{
		loadedKeyStore = null;
		afterSmartCardLogin = false;
	}

	public static synchronized void setAfterSmartCardLogin(boolean value)
	{
		afterSmartCardLogin = value;
	}

	/**
	 * Whether the smart card session of the login is still open: the login has completed and its
	 * PKCS 11 provider has not been logged out (logOutFromSmartCard removes it).
	 */
	public static synchronized boolean isSmartCardActive()
	{
		return afterSmartCardLogin && pkcs11Provider != null
				&& Security.getProvider(pkcs11Provider.getName()) != null;
	}

	/**
	 * Runs only for instances, while every other member is static.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		Security.removeProvider(pkcs11Provider.getName());
		super.finalize();	
	}
}
