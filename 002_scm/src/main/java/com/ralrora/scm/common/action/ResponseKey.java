/*
 * Shared string constants used as map or element keys for action requests and responses. They
 * cover the response, request and code entries, admin, site, group, log and query lists, paging
 * values, and the column, row, value and type parts of a query result. STRING and DATE are type
 * labels rather than keys.
 */
package com.ralrora.scm.common.action;

public interface ResponseKey {
	public static final String RESPONSE = "response";
	public static final String REQUEST = "request";
	public static final String CODE = "code";
	public static final String ADM_LIST = "adminList";
	public static final String NEW_ADM = "newAdmin";
	public static final String SITE_TREE = "siteTree";
	public static final String REPLICATION_LIST = "siteList";
	public static final String ROOT_GROUP = "rootGrp";
	public static final String GROUP_ITEM = "grpItem";
	public static final String NEW_GROUP = "newGrp";
	public static final String ADMIN_LOGS = "admLogs";
	public static final String TOTAL_ROWS = "totalRows";
	public static final String CURRENT_PAGE = "curPage";
	public static final String NEW_REPLICATION_SITE = "newSite";
	public static final String QUERY_LIST = "queryList";
	public static final String NEW_QUERY = "newQuery";
	public static final String MORE_DATA = "moreData";
	public static final String QUERY_RESULT = "queryResult";
	public static final String COLUMN = "column";
	public static final String ROW = "row";
	public static final String VALUE = "value";
	public static final String TYPE = "type";
	public static final String STRING = "String";
	public static final String DATE = "Date";
}
