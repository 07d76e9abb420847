package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

import java.util.Vector;

/**
 * Tamper protection exception row: an application event filter with its name and date, the
 * application (with prefix variable) and target it applies to, whether each is included, and the
 * events it covers. The "any" flags mean the filter applies to every application, target or event.
 */
public class ApplicationEventFilterUIObject extends ExceptionUIObject implements TableRow
{
	private String filterName;
	private long filterDate;
	/**
	 * These flags are Boolean objects, so each can also be unset (null), and readers must allow
	 * for that.
	 */
	private Boolean anyApplication;
	private Boolean applicationInclude;
	private String applicationName;
	private String prefixApplication;
	private Boolean anyTarget;
	private Boolean targetInclude;
	private String targetName;
	private String prefixTarget;
	private Boolean anyEvent;
	/**
	 * Starts empty, not null. setEventList stores the given vector itself, so a null can still be
	 * set.
	 */
	private Vector<String> eventList = new Vector<String>();

	public ApplicationEventFilterUIObject()
	{
		super();
	}

	protected void setNoOfFields(){
		// setContent and setFieldName size their arrays by gehNoOfFields, so this must run before
		// them. The count of 0 gives empty arrays.
		gehNoOfFields = 0;
	}

	protected void setRiskType(){
		gehRiskType = ApplicationEventFilter;
	}

	protected void setContent(){
		// A zero-length array, not null, unlike the directory exclusion row, which sets these to
		// null.
		gehContent = new String[gehNoOfFields];
	}

	protected void setFieldName(){
		gehFieldName = new String[gehNoOfFields];
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public long getFilterDate() {
		return filterDate;
	}

	public void setFilterDate(long filterDate) {
		this.filterDate = filterDate;
	}

	public Boolean getAnyApplication() {
		return anyApplication;
	}

	public void setAnyApplication(Boolean anyApplication) {
		this.anyApplication = anyApplication;
	}

	public Boolean getApplicationInclude() {
		return applicationInclude;
	}

	public void setApplicationInclude(Boolean applicationInclude) {
		this.applicationInclude = applicationInclude;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getPrefixApplication() {
		return prefixApplication;
	}

	public void setPrefixApplication(String prefixApplication) {
		this.prefixApplication = prefixApplication;
	}

	public Boolean getAnyTarget() {
		return anyTarget;
	}

	public void setAnyTarget(Boolean anyTarget) {
		this.anyTarget = anyTarget;
	}

	public Boolean getTargetInclude() {
		return targetInclude;
	}

	public void setTargetInclude(Boolean targetInclude) {
		this.targetInclude = targetInclude;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getPrefixTarget() {
		return prefixTarget;
	}

	public void setPrefixTarget(String prefixTarget) {
		this.prefixTarget = prefixTarget;
	}

	public Boolean getAnyEvent() {
		return anyEvent;
	}

	public void setAnyEvent(Boolean anyEvent) {
		this.anyEvent = anyEvent;
	}

	public Vector<String> getEventList() {
		return eventList;
	}

	public void setEventList(Vector<String> eventList) {
		this.eventList = eventList;
	}

	@Override
	public void setValueAt(Object value, int col) {
	}

	@Override
	public Object getValueAt(int col) {
		// The columns carry no values: every read gives null, every write is dropped, and
		// getValueTypeAt also returns null.
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int col) {
		return null;
	}
}
