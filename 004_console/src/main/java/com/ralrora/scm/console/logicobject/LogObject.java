package com.ralrora.scm.console.logicobject;

import java.util.Vector;

/**
 * LogObject holds a page of logs together with the total row count and the current page number.
 */
public class LogObject extends AbstractUIObject {
	private int totalRows;
	private int currentPage;
	private Vector logs;

	public LogObject(int totalRows, int currentPage, Vector logs) {
		this.totalRows = totalRows;
		this.currentPage = currentPage;
		this.logs = logs;
	}

	/**
	 * @return Returns the totalRows.
	 */
	public int getTotalRows() {
		return totalRows;
	}

	/**
	 * @return Returns the currentPage.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return Returns the logs.
	 */
	public Vector getLogs() {
		return logs;
	}
}
