/*
 * Holds one SQL query record (id, description, content, type) for the console UI and tracks edits
 * with a flag. Each setter raises hasChanged when the new value differs from the stored one, reset
 * clears it, and the four-argument constructor starts clean. Getters report a null id as 0 and
 * null strings as "".
 */
package com.ralrora.scm.console.logicobject;

public class SqlQueryObject extends AbstractUIObject
{
	/**
	 * The two type codes, stored as strings in queryType.
	 */
	public static final String SYSTEM_QUERY = "1";
	public static final String USER_QUERY = "2";
	
	private Long queryId;
    private String description;
    private String content;
    private String queryType;
    
    /**
     * The flag only ever rises; once true it stays true until reset, even if a value is later set
     * back to its first value.
     */
    private boolean hasChanged;

    public SqlQueryObject ()
    {
    }
    
    public SqlQueryObject (Long queryId, String description, String content, String queryType)
    {
    	this.queryId = queryId;
    	this.description = description;
    	this.content = content;
    	this.queryType = queryType;
    	this.hasChanged = false;
    }
    
    public void reset()
    {
        hasChanged = false;
    }
    
    @Override
    public String toString()
    {
    	return this.description;
    }

	/**
	 * @return Returns the queryId.
	 */
	public Long getQueryId() 
	{
		// A null id is reported as 0, so callers cannot tell an unset id from an id of 0.
		return this.queryId == null ? Long.valueOf(0L) : this.queryId;
	}
	public void setQueryId(Long value) 
	{
        if (value == null)
        {
            hasChanged = hasChanged || this.queryId != null;
        }
        else
        {
            // Compares numeric values, so setting Long 5 over a stored Long 5 leaves the flag
            // alone even when the objects differ, while storing 5 over null raises it.
            hasChanged = hasChanged || this.queryId == null || this.queryId.longValue() != value.longValue();
        }
		this.queryId = value;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() 
	{
		return this.description==null? "" : this.description;
	}
	public void setDescription(String value) 
	{
        if (value == null)
        {
            hasChanged = hasChanged || this.description != null;
        }
        else
        {
            // Compared with the stored value, not the getter's result, so setting "" over a null
            // description raises the flag even though getDescription gave "" both times.
            hasChanged = hasChanged || ( !value.equals(this.description) );
        }
		this.description = value;
	}

	/**
	 * @return Returns the content.
	 */
	public String getContent() 
	{
		return this.content==null? "" : this.content;
	}
	public void setContent(String value) 
	{
        if (value == null)
        {
            hasChanged = hasChanged || this.content != null;
        }
        else
        {
            // Same comparison as the other string setters: equal content leaves the flag alone,
            // and null over null is no change.
            hasChanged = hasChanged || ( !value.equals(this.content) );
        }
		this.content = value;
	}
	
	/**
	 * @return Returns the queryType.
	 */
	public String getQueryType() 
	{
		return this.queryType==null? "" : this.queryType;
	}
	public void setQueryType(String value) 
	{
        if (value == null)
        {
            hasChanged = hasChanged || this.queryType != null;
        }
        else
        {
            hasChanged = hasChanged || ( !value.equals(this.queryType) );
        }
		this.queryType = value;
	}

	/**
	 * @return Returns the hasChanged.
	 */
	public boolean hasChanged() 
	{
		return this.hasChanged;
	}
}
