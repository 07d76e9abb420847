package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.tools.installer.InfoFromDBToInstaller;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recovery zip written by the installer helper and read back by the configuration wizard. */
class RecoveryDataTest {

	@TempDir
	Path dir;

	/** The zip the way InfoFromDBToInstaller writes it (settings.properties + keystore.jks). */
	private File writeZip(String name, Properties prop, byte[] keystore) throws Exception {
		File f = dir.resolve(name).toFile();
		// write is private, so it is called by reflection to get exactly the zip the installer
		// produces.
		Method write = InfoFromDBToInstaller.class.getDeclaredMethod("write", File.class, Properties.class, byte[].class);
		write.setAccessible(true);
		write.invoke(new InfoFromDBToInstaller(), f, prop, keystore);
		return f;
	}

	private static Properties settings() {
		Properties p = new Properties();
		p.put("server.id", "0A1B2C3D4E5F60718293A4B5C6D7E8F9");
		// Each key here is read back by RecoveryData. The validation tests below remove or spoil
		// one at a time.
		p.put("encryption.password", "hash");
		p.put("keystore.password", "storepass");
		p.put("database.type", "Embedded");
		p.put("database.port", "2638");
		p.put("server.port", "8443");
		p.put("shutdown.port", "8765");
		p.put("remote.port", "9090");
		p.put("webserver.port", "8014");
		p.put("company.size", "2");
		return p;
	}

	@Test
	void installerWrittenZipIsReadByTheWizard() throws Exception {
		// The name follows the recovery_<timestamp>.zip pattern the filename filter accepts.
		File f = writeZip("recovery_2026-01-02-03-04-05.zip", settings(), new byte[] { 1, 2, 3 });
		// what MainFrame.loadRecoveryFile does (its class needs the wizard's resource bundle)
		RecoveryData data = RecoveryData.load(f);
		assertTrue(data.isImported());
		assertTrue(data.isEmbedded());
		assertEquals("0A1B2C3D4E5F60718293A4B5C6D7E8F9", data.getServerId());
		assertEquals("2", data.getCompanySize());
		// 0 means every setting passed validation.
		assertEquals(0, data.validateRecoveryData());
		// the wizard's port page takes its ports from it
		Hashtable<String, Integer> ports = InstallationUtilities.getPortList(data, new Hashtable<String, Integer>());
		assertEquals(8443, ports.get("scm.server.port"));
		assertEquals(8765, ports.get("scm.shutdown.port"));
		assertEquals(9090, ports.get("scm.http.port"));
		assertEquals(443, ports.get("scm.webserver.https.port")); // not in the file: default
		// The database port is keyed by the server type rather than by a port name.
		assertEquals(2638, ports.get(InstallationUtilities.EMBEDDED_SERVER_TYPE));
		try (ZipFile zip = new ZipFile(f)) {
			// The three keystore bytes are stored as given.
			assertEquals(3, zip.getEntry(RecoveryData.KEYSTORE_FILE).getSize());
		}
	}

	@Test
	void validationBranches() throws Exception {
		Properties p = settings();
		p.remove("webserver.port");
		// A null keystore is accepted when writing. A missing webserver port gives 2, while a bad
		// port or a missing password gives 1.
		assertEquals(2, RecoveryData.load(writeZip("recovery_a.zip", p, null)).validateRecoveryData());
		p = settings();
		// 70000 is above the largest TCP port, 65535.
		p.put("server.port", "70000");
		assertEquals(1, RecoveryData.load(writeZip("recovery_b.zip", p, null)).validateRecoveryData());
		p = settings();
		p.put("database.port", "abc");
		assertEquals(1, RecoveryData.load(writeZip("recovery_c.zip", p, null)).validateRecoveryData());
		p = settings();
		p.remove("encryption.password");
		assertEquals(1, RecoveryData.load(writeZip("recovery_d.zip", p, null)).validateRecoveryData());
	}

	@Test
	void unreadableFilesAreRefused() throws Exception {
		File notZip = dir.resolve("recovery_bad.zip").toFile();
		Files.writeString(notZip.toPath(), "not a zip");
		// A file that is not a zip, and a zip without the settings entry, both fail with
		// IOException rather than giving empty data.
		assertThrows(IOException.class, () -> RecoveryData.load(notZip));
		File noSettings = dir.resolve("recovery_empty.zip").toFile();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(noSettings.toPath()))) {
			out.putNextEntry(new java.util.zip.ZipEntry(RecoveryData.KEYSTORE_FILE));
			out.write(1);
		}
		assertThrows(IOException.class, () -> RecoveryData.load(noSettings));
	}

	@Test
	void newestRecoveryFileAndLegacyCleanup() throws Exception {
		Path home = Files.createDirectories(dir.resolve("home"));
		// The backup folder is a sibling of the home folder. cleanLegacyBackupFiles is given only
		// the home path and must find it from there.
		Path backup = Files.createDirectories(dir.resolve("Server Private Key Backup"));
		for (String n : new String[] { "recovery_2025-12-31-23-59-59.zip", "recovery_2026-01-01-00-00-00.zip",
				"temp_recovery_from_msi.zip", "server_2020.xml", "keystore_2020.jks" }) {
			Files.writeString(backup.resolve(n), "x");
		}
		String[] names = backup.toFile().list(RecoveryData.getRecoveryFilenameFilter());
		Arrays.sort(names);
		// The msi temporary zip and the legacy files do not match the filter; only timestamped
		// recovery zips do.
		assertArrayEquals(new String[] { "recovery_2025-12-31-23-59-59.zip", "recovery_2026-01-01-00-00-00.zip" }, names);
		RecoveryData.cleanLegacyBackupFiles(home.toString());
		assertFalse(Files.exists(backup.resolve("server_2020.xml")));
		assertFalse(Files.exists(backup.resolve("keystore_2020.jks")));
		// Only the legacy .xml and .jks files are deleted; the three zips stay.
		assertEquals(3, backup.toFile().list().length);
	}
}
