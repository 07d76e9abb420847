package com.ralrora.scm.server.db.util;

/*
 * All the database metadata about DB-specific table information needed by
 * DatabaseUtilities methods is encapsulated in this one class.
 * 
 */
public class DBTableMetadata {

	private String schema = null;
	private String catalog = null;


	/**
	 * Values are stored as given; either may be null and neither is checked.
	 */
	public DBTableMetadata(String appSchema, String appCatalog) {
		this.schema = appSchema;
		this.catalog = appCatalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getCatalog() {
		return catalog;
	}
}
