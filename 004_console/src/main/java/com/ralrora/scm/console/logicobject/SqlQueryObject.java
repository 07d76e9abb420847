/*
 * Holds one SQL query's id, description, text and type, and records whether a setter has changed
 * any of them since construction or the last reset. Getters give 0 or an empty string in place of
 * null. Setters compare the old and new values, so setting an equal value leaves the flag as it
 * was.
 */
package com.ralrora.scm.console.logicobject;

public class SqlQueryObject extends AbstractUIObject{
	public static final String SYSTEM_QUERY = "1";
	public static final String USER_QUERY = "2";
	
	private Long queryId;
	private String description;
	private String content;
	private String queryType;		// "1" for predefined query; "2" for user defined query
	/**
	 * Only the setters set this to true, and only reset() clears it.
	 */
	private boolean hasChanged;
	
	public SqlQueryObject(){
		//do nothing
	}
	
	public SqlQueryObject(Long queryId, String description, String content, String queryType){
		this.queryId = queryId;
		this.description = description;
		this.content = content;
		this.queryType = queryType;
		hasChanged = false;
	}
	
	public Long getQueryId() {
		return queryId == null ? new Long(0) : queryId;
	}

	public void setQueryId(Long queryId) {
		// Example: with queryId 5, setting 5 keeps the flag, while setting 6 or null raises it;
		// longValue() compares the numbers rather than the object identity.
		if (queryId == null)
			hasChanged = hasChanged || this.queryId != null;
		else
			hasChanged = hasChanged || (this.queryId == null || this.queryId.longValue() != queryId.longValue()); 
			
		this.queryId = queryId;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public void setDescription(String description) {
		if (description == null)
			hasChanged = hasChanged || this.description != null;
		else
			hasChanged = hasChanged || !description.equals(this.description); 
			
		this.description = description;
	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		if (content == null)
			hasChanged = hasChanged || this.content != null;
		else
			hasChanged = hasChanged || !content.equals(this.content); 
			
		this.content = content;
	}

	public String getQueryType() {
		return queryType == null ? "" : queryType;
	}

	public void setQueryType(String queryType) {
		if (queryType == null)
			hasChanged = hasChanged || this.queryType != null;
		else
			hasChanged = hasChanged || !queryType.equals(this.queryType); 
			
		this.queryType = queryType;
	}

	public boolean hasChanged(){
		return hasChanged;
	}
	
	public void reset(){
		hasChanged = false;
	}
	
	/**
	 * Returns the raw field, so null when unset, unlike getDescription().
	 */
	public String toString(){
		return description;
	}

}
