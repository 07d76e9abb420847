/*
 * Holds one site's configuration as a tree node: seven scalar attributes plus fourteen single-slot
 * child objects kept in the inherited children map under fixed integer keys. Data enters by one of
 * two parse paths. On the SAX path, initByAttributes reads the attributes, placeSonObject attaches
 * each child as it arrives, and checkIntegrity reports any required group still left empty. On the
 * DOM path, importFromElement does all of this in one call. Data leaves through exportToElement,
 * which builds a DOM Element, and doSerialize, which writes UTF-8 bytes; both run validate before
 * producing anything. Every public setter refuses changes once the object is readonly, and
 * setReadonly pushes that state down to the present children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The type name "SemSite" returned by getObjectTypeName is also the XML element name that
 * importFromElement insists on and both export paths write.
 */
public class SemSite extends com.ralrora.scm.common.configobject.TopLevelObject implements com.ralrora.scm.common.configobject.NamedObject {
  
	private static final long serialVersionUID = 1L;
    ///////////////////////////////////////////////////////////////////////
    // Fields
    
    private java.lang.String id;
    /**
     * Name, like Id above, is required: validate, initByAttributes and importFromElement all
     * reject it when null or absent.
     */
    private java.lang.String name;
    /**
     * Optional free text; null means absent, and both export paths then leave the Description
     * attribute out.
     */
    private java.lang.String description;
    /**
     * Optional reference string with the same null-means-absent handling as description.
     */
    private java.lang.String refId;
    /**
     * Required; both parse paths build it with new Long(value), so the attribute must be a decimal
     * integer: "12345" becomes 12345L, while "12.5" or "abc" fails with a CreationTime error.
     */
    private java.lang.Long creationTime;
    /**
     * Tri-state: null means unset, in which case no Suspended attribute is exported and callers
     * can fall back to getDefSuspended.
     */
    private java.lang.Boolean suspended;
    /**
     * Tri-state like suspended, but its fallback from getDefEnableClientMaintenance is TRUE rather
     * than FALSE.
     */
    private java.lang.Boolean enableClientMaintenance;
    

    
	  ///////////////////////////////////////////////////////////////////////
    // Constructors
		public SemSite()
		{
			// Default construction always runs init(); use SemSite(false) to skip it.
			this(true);
		}
		
		public SemSite(boolean needInit)
		{
			// Set before anything else; doSerialize writes it as the NameSpace attribute whenever
			// it is non-blank.
			nameSpace = "schema";
			if(needInit)
			{
				init();
			}//end if
	    // The child groups are registered on every construction, whatever needInit is. Each child
	    // getter calls size() on children.get(key) with no null check, so every key used by a
	    // getter, setter or checkIntegrity must be put here.
	    children.put(79, new ChildGroup(1, 1));
	    // Groups built with (1, 1) are exactly the six slots that validate and checkIntegrity
	    // treat as required (79, 81, 58, 39, 60, 77); optional slots such as this one use (0, 1).
	    children.put(80, new ChildGroup(0, 1));
	    children.put(81, new ChildGroup(1, 1));
	    children.put(58, new ChildGroup(1, 1));
	    children.put(39, new ChildGroup(1, 1));
	    children.put(60, new ChildGroup(1, 1));
	    children.put(77, new ChildGroup(1, 1));
	    children.put(68, new ChildGroup(0, 1));
	    children.put(459, new ChildGroup(0, 1));
	    children.put(462, new ChildGroup(0, 1));
	    children.put(464, new ChildGroup(0, 1));
	    children.put(694, new ChildGroup(0, 1));
	    children.put(691, new ChildGroup(0, 1));
       // Key 761 is the last of the fourteen slots and backs the PrivateInsightServer getter and
       // setter.
       children.put(761, new ChildGroup(0, 1));

		 }//end public
	 
     ///////////////////////////////////////////////////////////////////////
     // Methods
  
		///////////////////////////////////////////////////////////////////////
		// Attribute Methods

		public java.lang.String getObjectTypeName()
		{
		  // The same literal is used as the element name in importFromElement, exportToElement and
		  // doSerialize, so changing it here alone would not rename the XML element.
		  return "SemSite";
		}
		public java.lang.String getId()
		{
		  return id;
		}
		
		public void setId(java.lang.String value)
		{
            // The readonly check runs before setDirty, so a rejected change leaves the dirty state
            // untouched. It throws java.lang.Error, not an Exception, so callers that catch
            // Exception will not intercept it.
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      // Marks the object dirty even when the new value equals the current one. A null is accepted
      // here and is only rejected later by validate.
      this.setDirty();
				
      this.id = value;
		}
    
		public java.lang.String getName()
		{
		  return name;
		}
		
		/**
		 * Same readonly guard and dirty marking as setId. A null Name passes here but makes
		 * validate, and therefore both exports, fail.
		 */
		public void setName(java.lang.String value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.name = value;
		}
    
		public java.lang.String getOptDescription()
		{
		  return description;
		}
		
		/**
		 * Passing null clears the description, so neither export writes the attribute afterwards.
		 */
		public void setOptDescription(java.lang.String value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.description = value;
		}
    
		public java.lang.String getOptRefId()
		{
		  return refId;
		}
		
		/**
		 * Optional like the description; null clears it without any validation error.
		 */
		public void setOptRefId(java.lang.String value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.refId = value;
		}
    
		public java.lang.Long getCreationTime()
		{
		  return creationTime;
		}
		
		/**
		 * A null value passes here but makes validate, and so exportToElement and doSerialize,
		 * fail with the CreationTime message.
		 */
		public void setCreationTime(java.lang.Long value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.creationTime = value;
		}

		/**
		 * Fallback for an unset Suspended flag; getOptSuspended still returns null in that case
		 * rather than this value.
		 */
		public java.lang.Boolean getDefSuspended()
		{
		  return Boolean.FALSE;
		}

		public java.lang.Boolean getOptSuspended()
		{
		  return suspended;
		}

		/**
		 * null returns the flag to unset, so the exports omit the attribute entirely rather than
		 * writing "0".
		 */
		public void setOptSuspended(java.lang.Boolean value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.suspended = value;
		}

		/**
		 * Default for an unset EnableClientMaintenance flag: TRUE, the opposite of the Suspended
		 * default.
		 */
		public java.lang.Boolean getDefEnableClientMaintenance()
		{
		  return Boolean.TRUE;
		}

		public java.lang.Boolean getOptEnableClientMaintenance()
		{
		  return enableClientMaintenance;
		}

		/**
		 * Same readonly and dirty handling as the other attribute setters; null resets the flag to
		 * unset.
		 */
		public void setOptEnableClientMaintenance(java.lang.Boolean value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      this.setDirty();
				
      this.enableClientMaintenance = value;
		}

    ////////////////////////////////////////////////////////////////
    // Child Objects Operations Methods

		public com.ralrora.scm.common.configobject.schema.SiteConsoleLogin getSiteConsoleLogin()
		{
		   // Only the first entry of the group is returned, and null means the slot is empty. The
		   // constructor guarantees that key 79 exists.
		   ChildGroup childGroup = (ChildGroup)children.get(79);
			if (childGroup.size() > 0)
			{
				return (SiteConsoleLogin)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setSiteConsoleLogin(com.ralrora.scm.common.configobject.schema.SiteConsoleLogin value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      // A null value means removal: the current child, if any, is looked up through the getter and
      // handed to removeChild, and a null on an already empty slot does nothing.
      if(value == null)
      {
       SiteConsoleLogin obj = getSiteConsoleLogin();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 // A non-null value goes to the inherited setChild, which is given only the object and
			 // no slot key.
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.AppLearning getOptAppLearning()
		{
		   // Slot 80 is optional, so a null result is normal here, and validate does not check it.
		   ChildGroup childGroup = (ChildGroup)children.get(80);
			if (childGroup.size() > 0)
			{
				return (AppLearning)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setOptAppLearning(com.ralrora.scm.common.configobject.schema.AppLearning value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       AppLearning obj = getOptAppLearning();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.LogStorage getLogStorage()
		{
		   // Slot 81 is required; null here means validate, checkIntegrity and setReadonly will
		   // all fail on this object.
		   ChildGroup childGroup = (ChildGroup)children.get(81);
			if (childGroup.size() > 0)
			{
				return (LogStorage)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setLogStorage(com.ralrora.scm.common.configobject.schema.LogStorage value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       LogStorage obj = getLogStorage();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.DatabaseArray getDatabaseArray()
		{
		   // Required slot 58; it is read by validate and, through the getter, by setReadonly
		   // without a null test.
		   ChildGroup childGroup = (ChildGroup)children.get(58);
			if (childGroup.size() > 0)
			{
				return (DatabaseArray)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setDatabaseArray(com.ralrora.scm.common.configobject.schema.DatabaseArray value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       DatabaseArray obj = getDatabaseArray();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.ServerArray getServerArray()
		{
		   // Required slot 39, checked in the same position by validate and checkIntegrity.
		   ChildGroup childGroup = (ChildGroup)children.get(39);
			if (childGroup.size() > 0)
			{
				return (ServerArray)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setServerArray(com.ralrora.scm.common.configobject.schema.ServerArray value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       ServerArray obj = getServerArray();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.Replication getReplication()
		{
		   // Required slot 60; the setter below follows the same remove-on-null rule as every
		   // other child setter.
		   ChildGroup childGroup = (ChildGroup)children.get(60);
			if (childGroup.size() > 0)
			{
				return (Replication)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setReplication(com.ralrora.scm.common.configobject.schema.Replication value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       Replication obj = getReplication();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.Backup getBackup()
		{
		   // Required slot 77, the last of the six required children checked by validate.
		   ChildGroup childGroup = (ChildGroup)children.get(77);
			if (childGroup.size() > 0)
			{
				return (Backup)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setBackup(com.ralrora.scm.common.configobject.schema.Backup value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       Backup obj = getBackup();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.ExternalLogging getOptExternalLogging()
		{
		   // Optional slot 68; setReadonly tests it for null before locking it.
		   ChildGroup childGroup = (ChildGroup)children.get(68);
			if (childGroup.size() > 0)
			{
				return (ExternalLogging)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setOptExternalLogging(com.ralrora.scm.common.configobject.schema.ExternalLogging value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       ExternalLogging obj = getOptExternalLogging();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.EnforcerGroupTree getOptEnforcerGroupTree()
		{
		   // Optional slot 459, handled exactly like the other optional children in both import
		   // paths.
		   ChildGroup childGroup = (ChildGroup)children.get(459);
			if (childGroup.size() > 0)
			{
				return (EnforcerGroupTree)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setOptEnforcerGroupTree(com.ralrora.scm.common.configobject.schema.EnforcerGroupTree value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       EnforcerGroupTree obj = getOptEnforcerGroupTree();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

		public com.ralrora.scm.common.configobject.schema.SiteObjectPool getOptSiteObjectPool()
		{
		   // Optional slot 462; importFromElement attaches at most the first matching element.
		   ChildGroup childGroup = (ChildGroup)children.get(462);
			if (childGroup.size() > 0)
			{
				return (SiteObjectPool)childGroup.get(0);
			}
			else
			{
				return null;
			}
		}
		
		public void setOptSiteObjectPool(com.ralrora.scm.common.configobject.schema.SiteObjectPool value)
		{
            if(isReadonly())
            {
                throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            
      if(value == null)
      {
       SiteObjectPool obj = getOptSiteObjectPool();
       if(obj != null)
       {
        removeChild(obj);
       }
      }
      else
      {
			 setChild(value);
      }
		}

	public com.ralrora.scm.common.configobject.schema.Reporting getOptReporting()
	{
	   // Optional slot 464, read through the same first-entry-or-null pattern.
	   ChildGroup childGroup = (ChildGroup)children.get(464);
		if (childGroup.size() > 0)
		{
			return (Reporting)childGroup.get(0);
		}
		else
		{
			return null;
		}
	}
	
	public void setOptReporting(com.ralrora.scm.common.configobject.schema.Reporting value)
	{
        if(isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
  if(value == null)
  {
   	Reporting obj = getOptReporting();
   	if(obj != null)
   		{
		        removeChild(obj);
   		}
  }
  else
  {
		 setChild(value);
  }
	}

	public com.ralrora.scm.common.configobject.schema.LuConfig getOptLuConfig()
	{
	   // Optional slot 694.
	   ChildGroup childGroup = (ChildGroup)children.get(694);
		if (childGroup.size() > 0)
		{
			return (LuConfig)childGroup.get(0);
		}
		else
		{
			return null;
		}
	}
	
	public void setOptLuConfig(com.ralrora.scm.common.configobject.schema.LuConfig value)
	{
        if(isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
  if(value == null)
  {
   	LuConfig obj = getOptLuConfig();
   	if(obj != null)
   		{
		        removeChild(obj);
   		}
  }
  else
  {
		 setChild(value);
  }
	}

    public com.ralrora.scm.common.configobject.schema.SiteDBMaintenance getOptSiteDBMaintenance()
    {
       // Optional slot 691.
       ChildGroup childGroup = (ChildGroup)children.get(691);
        if (childGroup.size() > 0)
        {
            return (SiteDBMaintenance)childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    
    public void setOptSiteDBMaintenance(com.ralrora.scm.common.configobject.schema.SiteDBMaintenance value)
    {
        if(isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
        if(value == null)
        {
	        SiteDBMaintenance obj = getOptSiteDBMaintenance();
	        if(obj != null)
	        {
		        removeChild(obj);
	        }
        }
        else
        {
        	setChild(value);
        }
    }

    public com.ralrora.scm.common.configobject.schema.PrivateInsightServer getOptPrivateInsightServer()
    {
       // Optional slot 761, the last child registered in the constructor.
       ChildGroup childGroup = (ChildGroup)children.get(761);
        if (childGroup.size() > 0)
        {
            return (PrivateInsightServer)childGroup.get(0);
        }
        else
        {
            return null;
        }
    }
    
    public void setOptPrivateInsightServer(com.ralrora.scm.common.configobject.schema.PrivateInsightServer value)
    {
        if(isReadonly())
        {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        
    if(value == null)
    {
        PrivateInsightServer obj = getOptPrivateInsightServer();
        if(obj != null)
        {
        		removeChild(obj);
        }
    }
    else
    {
    		setChild(value);
    }
    }

		public int getObjectType()
		{
		  // Constant type code returned for every instance.
		  return 30;
		}
	 
		public void validate() throws com.ralrora.scm.common.configobject.ValidationException
			{
        // The checks run in a fixed order and stop at the first failure, so an object missing both
        // Id and Backup reports only the Id error.
        if(id == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Id: attribute is required!");
				}
        if(name == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Name: attribute is required!");
				}
        if(creationTime == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/CreationTime: attribute is required!");
				}
        
				// Children are checked through their getters, so a slot counts as present when its
				// group holds at least one entry. Optional slots, and the Description, RefId,
				// Suspended and EnableClientMaintenance attributes, are never checked.
				if (getSiteConsoleLogin() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/SiteConsoleLogin: attribute is required!");
				}
        
        
				if (getLogStorage() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/LogStorage: attribute is required!");
				}
        
        
				if (getDatabaseArray() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/DatabaseArray: attribute is required!");
				}
        
        
				if (getServerArray() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/ServerArray: attribute is required!");
				}
        
        
				if (getReplication() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Replication: attribute is required!");
				}
        
        
				if (getBackup() == null)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Backup: attribute is required!");
				}
        
        
			}
		
		public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
		{
			// Dispatch is by runtime type, tested in this order. ObsoleteItem comes first, and the
			// chain has no final else, so an object of any other type is dropped without error.
			if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		   {
		   		addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
		   		// Every branch calls setClean(false) only after the placement call has returned
		   		// normally.
		   		setClean(false);
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SiteConsoleLogin)
		   {
		   		// On a readonly object the setters throw java.lang.Error. catch (Exception) does
		   		// not catch Error, so that case escapes unwrapped, while an Exception from
		   		// setChild or removeChild is rethrown as a SAXException.
		   		try {
		   			setSiteConsoleLogin((com.ralrora.scm.common.configobject.schema.SiteConsoleLogin)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.AppLearning)
		   {
		   		try {
		   			setOptAppLearning((com.ralrora.scm.common.configobject.schema.AppLearning)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.LogStorage)
		   {
		   		try {
		   			setLogStorage((com.ralrora.scm.common.configobject.schema.LogStorage)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.DatabaseArray)
		   {
		   		try {
		   			setDatabaseArray((com.ralrora.scm.common.configobject.schema.DatabaseArray)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ServerArray)
		   {
		   		try {
		   			setServerArray((com.ralrora.scm.common.configobject.schema.ServerArray)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.Replication)
		   {
		   		try {
		   			setReplication((com.ralrora.scm.common.configobject.schema.Replication)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.Backup)
		   {
		   		try {
		   			setBackup((com.ralrora.scm.common.configobject.schema.Backup)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ExternalLogging)
		   {
		   		try {
		   			setOptExternalLogging((com.ralrora.scm.common.configobject.schema.ExternalLogging)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.EnforcerGroupTree)
		   {
		   		try {
		   			setOptEnforcerGroupTree((com.ralrora.scm.common.configobject.schema.EnforcerGroupTree)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SiteObjectPool)
		   {
		   		try {
		   			setOptSiteObjectPool((com.ralrora.scm.common.configobject.schema.SiteObjectPool)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.Reporting)
		   {
		   		try {
		   			setOptReporting((com.ralrora.scm.common.configobject.schema.Reporting)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else 
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.LuConfig)
		   {
		   		try {
		   			setOptLuConfig((com.ralrora.scm.common.configobject.schema.LuConfig)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		}
		   }
		   else
		   if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SiteDBMaintenance)
		   {
		   		try {
		   			setOptSiteDBMaintenance((com.ralrora.scm.common.configobject.schema.SiteDBMaintenance)sonObject);
		   			setClean(false);
		   		} catch (Exception e) {
		   			throw new org.xml.sax.SAXException(e);
		   		} 
		   }
	   else
       if (sonObject instanceof com.ralrora.scm.common.configobject.schema.PrivateInsightServer)
       {
            try {
                setOptPrivateInsightServer((com.ralrora.scm.common.configobject.schema.PrivateInsightServer)sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new org.xml.sax.SAXException(e);
            } 
       }
		}
		/**
		 * Character data directly inside the SemSite element is discarded; the object has no text
		 * value.
		 */
		public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException
		{
		  
		}
		public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
		{
			// Every ValidationException thrown in this block is caught at the end and rethrown
			// wrapped in a SAXException, so SAX callers see only SAXException.
			try
			{
				// Attributes are assigned straight to the fields, bypassing the setters, so
				// neither the readonly guard nor setDirty applies during parsing.
				java.lang.String value = attris.getValue("Id");
				if(value == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Id: attribute is required!");
				}
				
        this.id = value;
				
				value = attris.getValue("Name");
				if(value == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Name: attribute is required!");
				}
				
        this.name = value;
				
				value = attris.getValue("Description");
        if(value != null)
        {
          this.description = value;
        }
				value = attris.getValue("RefId");
        if(value != null)
        {
          this.refId = value;
        }
				value = attris.getValue("CreationTime");
				if(value == null)
				{
				  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/CreationTime: attribute is required!");
				}
                try
                {
                    // new Long(value) throws NumberFormatException for input such as "abc" or ""
                    // (null was already ruled out above). The message is folded into a
                    // ValidationException that quotes the raw value.
                    this.creationTime = new java.lang.Long(value);
                }
                catch(java.lang.Exception e)
                {
                    throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
                }
                
				
				
				value = attris.getValue("Suspended");
        if(value != null)
        {
          // Only the exact string "1" yields TRUE; "0", "true" and "yes" all give FALSE. An absent
          // attribute leaves the field as it was rather than resetting it to null.
          this.suspended = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
        }
	
				value = attris.getValue("EnableClientMaintenance");
        if(value != null)
        {
          this.enableClientMaintenance = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
        }
	
				
				// Runs after the named attributes and receives the full attribute set again,
				// including the ones already consumed above.
				this.readElement(attris);
				
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
 
		public void setReadonly()
		{
			// The parent state is set first, then the children. The six required children are
			// dereferenced without a null test, so they must all be present before this is called,
			// or a NullPointerException stops the loop before the optional children and obsolete
			// items are reached.
			super.setReadonly();		  
			this.getSiteConsoleLogin().setReadonly();
			// Optional children are locked only when present.
			if (this.getOptAppLearning() != null) this.getOptAppLearning().setReadonly();
			this.getLogStorage().setReadonly();
			this.getDatabaseArray().setReadonly();
			this.getServerArray().setReadonly();
			this.getReplication().setReadonly();
			this.getBackup().setReadonly();
			if (this.getOptExternalLogging() != null) this.getOptExternalLogging().setReadonly();
			if (this.getOptEnforcerGroupTree() != null) this.getOptEnforcerGroupTree().setReadonly();
			if (this.getOptSiteObjectPool() != null) this.getOptSiteObjectPool().setReadonly();
			if (this.getOptReporting() != null) this.getOptReporting().setReadonly();
			if (this.getOptLuConfig() != null) this.getOptLuConfig().setReadonly();
			if (this.getOptSiteDBMaintenance() != null) this.getOptSiteDBMaintenance().setReadonly();
			if (this.getOptPrivateInsightServer() != null) this.getOptPrivateInsightServer().setReadonly();
			
            // Obsolete items are locked last, by index, up to the count at the time of each loop
            // test.
            for(int i=0; i<this.getObsoleteItemCount(); i++)
            {
              ObsoleteItem o = this.getObsoleteItem(i);
              o.setReadonly();
            }

		}
	
		public void checkIntegrity() throws org.xml.sax.SAXException
		{
        // Reads group sizes directly instead of calling the getters, and checks the same six slots
        // in the same order as validate. Only a lower bound is tested, and the first empty group
        // ends the check with a SAXException.
        int sonSize = ((ChildGroup)children.get(79)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == SiteConsoleLogin!");
        }
        
        sonSize = ((ChildGroup)children.get(81)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == LogStorage!");
        }
        
        sonSize = ((ChildGroup)children.get(58)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == DatabaseArray!");
        }
        
        sonSize = ((ChildGroup)children.get(39)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == ServerArray!");
        }
        
        sonSize = ((ChildGroup)children.get(60)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == Replication!");
        }
        
        sonSize = ((ChildGroup)children.get(77)).size();
        if(sonSize < 1)
        {
          throw new org.xml.sax.SAXException("SemSite: can't import element == Backup!");
        }
        
		}
		
		public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
		{
			// getNodeName returns the qualified name, so a prefixed element such as "x:SemSite",
			// or "semsite" in a different case, is rejected.
			if (!"SemSite".equals(element.getNodeName()))
			{
			  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite: can't import element("+element.getNodeName()+")!");
			}
      java.lang.String value = null;
			// A null from XMLHelper.getAttribute counts as missing. Required Id, Name and
			// CreationTime then fail, and optional attributes leave their fields as they were.
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Id");
      if(value == null)
			{
			  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Id: attribute is required!");
			}
			
			this.id = value;
			
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Name");
      if(value == null)
			{
			  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Name: attribute is required!");
			}
			
			this.name = value;
			
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Description");
      if(value != null)
      {
        this.description = value;
      }
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"RefId");
      if(value != null)
      {
        this.refId = value;
      }
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"CreationTime");
      if(value == null)
			{
			  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/CreationTime: attribute is required!");
			}
			try
			{
          // Same Long parsing as initByAttributes: "42" gives 42L, and "4.2" fails with the
          // invalid-value message.
          this.creationTime = new java.lang.Long(value);
      }
		    catch(java.lang.Exception e)
			{
          throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
      }
      
			
			
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Suspended");
      if(value != null)
      {
        // The same "1"-only rule as the SAX path, so the "1"/"0" values written by both exports
        // read back unchanged.
        this.suspended = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
      }
	
			value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"EnableClientMaintenance");
      if(value != null)
      {
        this.enableClientMaintenance = "1".equals(value)? Boolean.TRUE: Boolean.FALSE;
      }
	
			java.util.ArrayList<Element> v = null;
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "SiteConsoleLogin");
			// Each required child needs exactly one matching element: zero matches and two matches
			// both fail with the "element is require" message.
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/SiteConsoleLogin: element is require!");
			}
			// Each child is built fresh and filled from its element before it is attached, so a
			// failing child import leaves its own slot untouched. Attribute fields and children
			// attached earlier in this method stay changed.
			com.ralrora.scm.common.configobject.schema.SiteConsoleLogin siteConsoleLoginObj = new com.ralrora.scm.common.configobject.schema.SiteConsoleLogin();
			siteConsoleLoginObj.importFromElement(v.get(0));
			// Attached through the public setter, so importing into a readonly SemSite throws
			// java.lang.Error here, after the attribute fields have already been overwritten.
			setSiteConsoleLogin(siteConsoleLoginObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "AppLearning");
			// Optional children accept any number of matches, but only the first is imported;
			// extra elements are ignored without error.
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.AppLearning appLearningObj = new com.ralrora.scm.common.configobject.schema.AppLearning();
				appLearningObj.importFromElement(v.get(0));
				setOptAppLearning(appLearningObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "LogStorage");
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/LogStorage: element is require!");
			}
			com.ralrora.scm.common.configobject.schema.LogStorage logStorageObj = new com.ralrora.scm.common.configobject.schema.LogStorage();
			logStorageObj.importFromElement(v.get(0));
			setLogStorage(logStorageObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "DatabaseArray");
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/DatabaseArray: element is require!");
			}
			com.ralrora.scm.common.configobject.schema.DatabaseArray databaseArrayObj = new com.ralrora.scm.common.configobject.schema.DatabaseArray();
			databaseArrayObj.importFromElement(v.get(0));
			setDatabaseArray(databaseArrayObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ServerArray");
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/ServerArray: element is require!");
			}
			com.ralrora.scm.common.configobject.schema.ServerArray serverArrayObj = new com.ralrora.scm.common.configobject.schema.ServerArray();
			serverArrayObj.importFromElement(v.get(0));
			setServerArray(serverArrayObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "Replication");
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Replication: element is require!");
			}
			com.ralrora.scm.common.configobject.schema.Replication replicationObj = new com.ralrora.scm.common.configobject.schema.Replication();
			replicationObj.importFromElement(v.get(0));
			setReplication(replicationObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "Backup");
			if (v.size() != 1)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/Backup: element is require!");
			}
			com.ralrora.scm.common.configobject.schema.Backup backupObj = new com.ralrora.scm.common.configobject.schema.Backup();
			backupObj.importFromElement(v.get(0));
			setBackup(backupObj);
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ExternalLogging");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.ExternalLogging externalLoggingObj = new com.ralrora.scm.common.configobject.schema.ExternalLogging();
				externalLoggingObj.importFromElement(v.get(0));
				setOptExternalLogging(externalLoggingObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "EnforcerGroupTree");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.EnforcerGroupTree enforcerGroupTreeObj = new com.ralrora.scm.common.configobject.schema.EnforcerGroupTree();
				enforcerGroupTreeObj.importFromElement(v.get(0));
				setOptEnforcerGroupTree(enforcerGroupTreeObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "SiteObjectPool");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.SiteObjectPool siteObjectPoolObj = new com.ralrora.scm.common.configobject.schema.SiteObjectPool();
				siteObjectPoolObj.importFromElement(v.get(0));
				setOptSiteObjectPool(siteObjectPoolObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "Reporting");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.Reporting reportingObj = new com.ralrora.scm.common.configobject.schema.Reporting();
				reportingObj.importFromElement(v.get(0));
				setOptReporting(reportingObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "LuConfig");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.LuConfig luConfigObj = new com.ralrora.scm.common.configobject.schema.LuConfig();
				luConfigObj.importFromElement(v.get(0));
				setOptLuConfig(luConfigObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "SiteDBMaintenance");
			if (v.size() > 0)
			{
				com.ralrora.scm.common.configobject.schema.SiteDBMaintenance siteDBMaintenanceObj = new com.ralrora.scm.common.configobject.schema.SiteDBMaintenance();
				siteDBMaintenanceObj.importFromElement(v.get(0));
				setOptSiteDBMaintenance(siteDBMaintenanceObj);
			}
			v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "PrivateInsightServer");
            if (v.size() > 0)
            {
                com.ralrora.scm.common.configobject.schema.PrivateInsightServer privateInsightServerObj = new com.ralrora.scm.common.configobject.schema.PrivateInsightServer();
                privateInsightServerObj.importFromElement(v.get(0));
                setOptPrivateInsightServer(privateInsightServerObj);
            }

            // Every ObsoleteItem child element becomes an ObsoleteItem appended through
            // addObsoleteItem, in document order.
            java.util.ArrayList<Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for(int i=0; i<obsoleteItems.size(); i++)
            {
              Element e = obsoleteItems.get(i);
              java.lang.String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
              // DeletedI is mandatory for each obsolete item; the first item without it aborts the
              // import after earlier items were already added.
              if(deletedI == null)
              {
                throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/ObsoleteItem/DeletedI: element is require!");
              }
              
              ObsoleteItem obItem = new ObsoleteItem(deletedI);
              java.lang.String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
              // DeletedT is optional and is parsed with Long.parseLong, so "12" works while "1e3"
              // or "" fails with a ValidationException.
              if(deletedT != null)
              {
                try
                {
                  obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                  throw new com.ralrora.scm.common.configobject.ValidationException("SemSite/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
              }
              
              addObsoleteItem(obItem);
            }
            // readElement receives the whole element only after every named attribute, child and
            // obsolete item has been applied.
            this.readElement(element);
            
            // Marks the imported object as not clean, matching what placeSonObject does on the SAX
            // path.
            this.setClean(false);
		}
		
		public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException
		{
			// Validation comes first, so by the time attributes are written Id, Name and
			// CreationTime are non-null and the six required children exist. The null checks below
			// matter only for the optional fields.
			this.validate();
			Element element = doc.createElement("SemSite");
			if(this.id != null)
			{
			  element.setAttribute("Id", this.id);
			}
			if(this.name != null)
			{
			  element.setAttribute("Name", this.name);
			}
			if(this.description != null)
			{
			  element.setAttribute("Description", this.description);
			}
			if(this.refId != null)
			{
			  element.setAttribute("RefId", this.refId);
			}
			if(this.creationTime != null)
			{
			  element.setAttribute("CreationTime", this.creationTime.toString());
			}
			
			if(this.suspended != null)
			{
			  // Booleans are encoded as "1"/"0", the form both import paths read back: TRUE
			  // becomes "1" and returns as TRUE.
			  element.setAttribute("Suspended", this.suspended.booleanValue()? "1": "0");
			}
			if(this.enableClientMaintenance != null)
			{
			  element.setAttribute("EnableClientMaintenance", this.enableClientMaintenance.booleanValue()? "1": "0");
			}
			
			
			// Children are exported in the order getChildren returns them, each converting itself
			// through its own exportToElement.
			java.util.Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
			for(int i=0; i<this.getObsoleteItemCount(); i++)
            {
              ObsoleteItem o = this.getObsoleteItem(i);
              Element e = doc.createElement("ObsoleteItem");
              e.setAttribute("DeletedI", o.getDeletedI());
              // A DeletedT of -1 is left out of the element; any other value, including 0, is
              // written as decimal text.
              if(o.getDeletedT() != -1)
              {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
              }
              element.appendChild(e);
            }
            // updateElement runs last, on the finished element with all attributes, children and
            // obsolete items in place.
            this.updateElement(element);
			return element;
		}
		
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
		{
			// This overload never writes the Metadata element.
			doSerialize(os_for_xml_generating, false);
		}
		
		public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
		{
			try
			{
				// Validation runs before any byte is written, so an invalid object leaves the
				// stream untouched.
				this.validate();
				
        // The start tag is assembled in memory and written once. Each attribute ends with a space,
        // and trim() removes the final one before writing.
        StringBuffer strAttrs = new StringBuffer("<SemSite ");
			  if(this.id != null)
			  {
			    // String attributes pass through AbstractSchema.checkXMLContent. CreationTime and
			    // the boolean flags are generated digits and are written without it.
			    strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
			  }
			  if(this.name != null)
			  {
			    strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			  }
			  if(this.description != null)
			  {
			    strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			  }
			  if(this.refId != null)
			  {
			    strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
			  }
			  if(this.creationTime != null)
			  {
			    strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
			  }
			  
			  if(this.suspended != null)
			  {
			    strAttrs.append("Suspended=").append(this.suspended.booleanValue()? "\"1\" ": "\"0\" ");
			  }
			  if(this.enableClientMaintenance != null)
			  {
			    strAttrs.append("EnableClientMaintenance=").append(this.enableClientMaintenance.booleanValue()? "\"1\" ": "\"0\" ");
			  }
			  
			  
			  // Written only when non-blank. The constructor sets "schema", so it appears unless
			  // nameSpace has been changed since.
			  if(this.nameSpace != null && this.nameSpace.trim().length()>0)
			  {
			    strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			  }
			  
			  // The four underscore attributes are always written on this path, while
			  // exportToElement never writes them.
			  strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			  strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			  strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			  strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	
			  // The bytes are encoded as UTF-8, while the ">" markers below use the default
			  // charset, which encodes them as a single byte each.
			  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			  
			  boolean closed = false;
			  java.util.Vector<?> v = this.getChildren();
			  int cNum = v.size();
			  int oNum = this.getObsoleteItemCount();
			  // The start tag is closed with ">" as soon as there is any child or obsolete item;
			  // closed records whether an end tag is needed.
			  if((cNum > 0) || (oNum > 0))
			  {
                os_for_xml_generating.write(">".getBytes(), 0, 1);
                closed = true;
                
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++)
                {
                  ObsoleteItem o = this.getObsoleteItem(i);
                  o.doSerialize(os_for_xml_generating);
                }
			  }
			  
			  // Metadata comes after the children and obsolete items. It can also be the only
			  // content, in which case the start tag is closed here instead.
			  if(appendMetadata)
			  {
				  MetadataAttributes metadata = this.getMetadataAttributes();
				  if(metadata != null)
				  {
					  if(!closed)
					  {
						  os_for_xml_generating.write(">".getBytes(), 0, 1);
						  closed = true;
					  }
					  // The attribute name is written as ChechSum, and anything reading it must
					  // match that exact spelling.
					  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					  metaStr.append(metadata.getChecksum()).append("\"");
					  // Owner is written only when non-null, and it is appended without passing
					  // through checkXMLContent.
					  if(metadata.getOwner() != null)
					  {
						  metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					  }
					  metaStr.append("/>");
					  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				  }
			  }
			  // For example, with no children, no obsolete items and appendMetadata false, the
			  // output is one self-closed tag such as <SemSite Id="a" ... _v="..."/>. Any content
			  // gives a closing </SemSite> instead.
			  if(!closed)
			  {
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			  }
			  else
			  {
			    os_for_xml_generating.write("</SemSite>".getBytes("UTF-8"));
			  }
			}
			catch(java.io.IOException e)
			{
				// Only the IOException message survives; its type and stack trace are not kept in
				// the ValidationException.
				throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
			}
		}
}
