/*
 * Builds a column map with the same settings as another TableColumnMap, using that map's getters,
 * or from just a table name, a column name and a display name.
 */
package com.ralrora.scm.console.ui.util;

public class NonClientTableColumnMap extends TableColumnMap {

	public NonClientTableColumnMap(TableColumnMap wrapper){
		super(wrapper.getTableName(), wrapper.getColumnName(), wrapper.getDisplayName(), wrapper.getType(), wrapper.getOptValue(), wrapper.isTrimColumn(), wrapper.getDropdownItemLoader());
	}
	public NonClientTableColumnMap(String tableName, String colName, String displayName) {
		super(tableName, colName, displayName);
	}
}
