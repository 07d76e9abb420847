package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.util.SchemaVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The restore's check of a backup file against the program's schema version. */
class RestoreHelperTest {

	@TempDir
	Path dir;

	/** A database that answers every query with no rows (no schema version, no licence type). */
	private static Connection emptyDatabase() {
		// next() is always false, so every query finds no rows. All other calls return null.
		ResultSet rs = (ResultSet) Proxy.newProxyInstance(RestoreHelperTest.class.getClassLoader(), new Class<?>[] {ResultSet.class},
				(p, m, a) -> m.getName().equals("next") ? Boolean.FALSE : null);
		Statement stmt = (Statement) Proxy.newProxyInstance(RestoreHelperTest.class.getClassLoader(), new Class<?>[] {Statement.class},
				(p, m, a) -> m.getName().equals("executeQuery") ? rs : null);
		DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(RestoreHelperTest.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
				(p, m, a) -> m.getName().equals("getDatabaseProductName") ? DbHelper.PRODUCT_HSQL : null);
		return (Connection) Proxy.newProxyInstance(RestoreHelperTest.class.getClassLoader(), new Class<?>[] {Connection.class},
				(p, m, a) -> m.getName().equals("createStatement") ? stmt : m.getName().equals("getMetaData") ? md : null);
	}

	/** DbHelper keeps the first product name it sees; the other tests expect none. */
	@AfterEach
	void forgetProductName() throws Exception {
		// The field is static, so without this reset the HSQL name would carry over into later
		// tests in the same JVM.
		Field f = DbHelper.class.getDeclaredField("s_databaseProductName");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	void backupOfTheProgramsOwnSchemaIsNotRefusedAsNewer() throws Exception {
		SemLocalSettings settings = new SemLocalSettings();
		settings.setId("5C407C0E0A32080101A5AF9FFD77D613");
		settings.setSiteId("0123456789ABCDEF0123456789ABCDEF");
		settings.setPhysicalDatabaseInstanceId("00000000000000000000000000000001");
		settings.setBaseUSN(0L);
		// The backup claims exactly the program's current schema. Equal is not newer and must not
		// be refused.
		settings.setOptDatabaseSchemaVersion(SchemaVersion.CURRENT_SCHEMA);
		File zip = dir.resolve("backup.zip").toFile();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry name is built with File.separator, so its separators depend on the
			// platform running the test.
			zos.putNextEntry(new ZipEntry("metadata" + File.separator + "LOCAL_METADATA" + File.separator + "SemLocalSettings.xml"));
			zos.write(settings.getBytes());
			zos.closeEntry();
		}
		RestoreHelper helper = new RestoreHelper(zip, emptyDatabase());
		assertDoesNotThrow(() -> helper.checkRestoreFeasibility(true));
		// With no schema version in the database the check ends as UNCHECKED instead of throwing.
		assertEquals(RestoreHelper.RestoreCheckResult.UNCHECKED, helper.getCheckResult());
	}
}
