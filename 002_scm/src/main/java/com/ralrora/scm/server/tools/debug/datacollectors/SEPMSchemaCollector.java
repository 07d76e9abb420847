/*
 * Writes configuration schema objects into a zip file in the collector output directory, and reads
 * which types to dump from a debug properties file in the watch path. collect runs dump, which
 * opens the shared zip stream, passes it to the type-dumping helpers and closes it; the helpers
 * rely on the stream already being open. The zip path is recorded in result only when the stream
 * closes successfully.
 */
package com.ralrora.scm.server.tools.debug.datacollectors;

import com.ralrora.scm.server.tools.debug.datacollectservice.DataCollectorService;
import com.ralrora.scm.server.tools.debug.util.DataCollectorLogger;
import com.ralrora.scm.server.tools.debug.util.FileUtilities;
import com.ralrora.scm.server.tools.debug.util.PropertiesFileManager;
import com.ralrora.scm.server.tools.debug.util.SchemaTypeUtilies;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

public class SEPMSchemaCollector extends DataCollector {
    
    private static String COLLECTOR_NAME = "scm.server.debug.data.collector.sepmschema";
    
    public static final String KEY_NAME = COLLECTOR_NAME + ".enable";
    private static final String KEY = "scm.server.debug.schema.type";
    /** dump all schema objects */
    private static final String ALL_TYPE = "All";
    
    /**
     * Used when the property is missing or empty; splitting on semicolons gives three types.
     */
    private static final String DEFAULT_TYPE_LIST = "SemDomain;SemSite;SemServerState";
    
    private final Logger log = DataCollectorLogger.getLogger();

    private String fileName = "";
    
	/**
	 * Opened and closed within each dump call and shared with the two dump helpers.
	 */
	private ZipOutputStream zos = null;
    
    public SEPMSchemaCollector(String outputPath) {
        this.outputPath = outputPath;
    }
    
	@Override
	public void collect() {
		dump();
		updateResult();
	}

	private void dump() {
		String type = retrieveSchemaType("scm_server_debug.properties", KEY);
		String filePath = DataCollectorService.getInstance().getOutPutPath();
		fileName = filePath + File.separator + 
				getOutputFileNamePrefix() + "_Schema.zip";
		//open the stream 
		zos = FileUtilities.openZipOutputStream(fileName);
		// If the zip cannot be opened nothing is written and result is left unchanged.
		if (zos == null) {
			log.info("SEPMSchemaCollector> Error: Can not open the ZipOutputStream, cannot continue to collect...");
			return;
		}

		// The value "All" in any letter case dumps every known schema type; any other value is
		// taken as a semicolon-separated list.
		if (!StringUtilities.isEmpty(type)) {
			if (type.equalsIgnoreCase(ALL_TYPE)) {
				log.info("SEPMSchemaCollector> Dump All Schema Types...");
				dumpAllSEPMSchemaObjects();
			} else {
				log.info("SEPMSchemaCollector> Dump Schema Types: " + type);
				dumpSEPMSchemaObjects(type);
			}
		} else {
			log.info("SEPMSchemaCollector> Dump the default Schema Types: " + DEFAULT_TYPE_LIST);
			dumpSEPMSchemaObjects(DEFAULT_TYPE_LIST);
		}
		
		boolean successful = FileUtilities.closeZipOutputStream(zos);
		if (successful) {
			log.info("SEPMSchemaCollector> dump>> Generates ZIP file: " + fileName);
			result = fileName;
		}
		else {
			log.warning("SEPMSchemaCollector> dump>> Could not dump the schema content as zip file.");
		}
	}
	
	private String retrieveSchemaType(String fileName, String key) {
		PropertiesFileManager fileManager = new PropertiesFileManager();
		
		String result = null;		
		if (fileManager.load(DataCollectorService.getInstance().getWatchPath() + File.separator + fileName)) {
			result = fileManager.get(key);
		}
		
		return result;
	}
	
	private void dumpSEPMSchemaObjects(String types) {		
		
		// "SemDomain;SemSite" yields two types; String.split drops trailing empty entries, so
		// "SemDomain;" yields one, but "A;;B" passes an empty type name.
		String[] typeList = types.split(";");
		for (String typeName : typeList) {
			SchemaTypeUtilies.putObjectToZipFile(typeName, zos);
		}
		typeList = null;
	}
	
	private void dumpAllSEPMSchemaObjects() {
        List<String> types = SchemaTypeUtilies.getAllSchemaTypes();
        for (String type : types) {
        	SchemaTypeUtilies.putObjectToZipFile(type, zos);
        }
        types.clear();
        types = null;
	}

	@Override
	public String getDesription() {
		return "SEPM Schema Collector";
	}

	@Override
	public String getName() {
		// Equals KEY_NAME without its ".enable" suffix.
		return COLLECTOR_NAME;
	}

}
