/*
 * Holds local host settings: four required attributes (id, site, physical database instance, base
 * USN), three optional ones, a list of DatabaseUpdateHistory children and an optional
 * ReplicationUser child, kept in inherited child groups. A SAX parse fills it with
 * initByAttributes and then placeSonObject once per parsed child. A DOM import goes through
 * importFromElement. Output goes through exportToElement or doSerialize, and both call validate
 * first. The public setters and adders check isReadonly and throw an Error, and setReadonly passes
 * that state down to the children.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 本地主机参数
 */
public class SemLocalSettings extends TopLevelObject
{
	private static final long serialVersionUID = 1L;
	//SymClient内部用ID
	private java.lang.String		id;

	//站点ID，唯一标识组织机构
	private java.lang.String		siteId;

	//整个企业唯一的数据库实例标识
	private java.lang.String		physicalDatabaseInstanceId;

	//本地表中的对象i参照的全局usn的下界（大于不小于）
	private java.lang.Long		baseUSN;

	//数据库schema 版本号
	private java.lang.String		databaseSchemaVersion;

	//是否是release版本
	private java.lang.Boolean		releaseVersion;

	//版本号
	private java.lang.String		serverVersion;

	/**
	 * 构造一个默认的SemLocalSettings对象，并调用init()初始化
	 */
	public SemLocalSettings()
	{
		// Passes true, so default construction always runs init().
		this(true);
	}

	/**
	 * 构造一个SemLocalSettings对象.
	 * 如果bSandbox为true，调用init()初始化
	 *
	 * @param bSandbox 是否调用init()初始化.
	 */
	public SemLocalSettings(boolean bSandbox)
	{
		super();

		// doSerialize writes this as the NameSpace attribute whenever it is not blank.
		nameSpace="schema";

		// Passing false skips init(), but the child groups below are still registered either way.
		if(bSandbox)
			init();

		// Group key 293 holds the DatabaseUpdateHistory children. Every history accessor below
		// looks up this same key, so the key must match here and there.
		children.put(Integer.valueOf(293),new ChildGroup(0, Integer.MAX_VALUE));
		// Group key 292 is created with 0 and 1, where the history group gets 0 and
		// Integer.MAX_VALUE. The ReplicationUser accessors only read its first entry.
		children.put(Integer.valueOf(292), new ChildGroup(0, 1));

		return;
	}

	public String getObjectTypeName()
	{
		return "SemLocalSettings";
	}	

	/**
	 * SymClient内部用ID
	 */
	public java.lang.String getId()
	{
		return id;
	}

	/**
	 * SymClient内部用ID
	 */
	public void setId(java.lang.String value)
	{
		// The read-only check comes before setDirty, so a rejected write leaves both the dirty
		// flag and the field untouched. The other setters follow the same order.
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.id = value;
	}

	/**
	 * 站点ID，唯一标识组织机构
	 */
	public java.lang.String getSiteId()
	{
		return siteId;
	}

	/**
	 * 站点ID，唯一标识组织机构
	 */
	public void setSiteId(java.lang.String value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.siteId = value;
	}

	/**
	 * 整个企业唯一的数据库实例标识
	 */
	public java.lang.String getPhysicalDatabaseInstanceId()
	{
		return physicalDatabaseInstanceId;
	}

	/**
	 * 整个企业唯一的数据库实例标识
	 */
	public void setPhysicalDatabaseInstanceId(java.lang.String value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.physicalDatabaseInstanceId = value;
	}

	/**
	 * 本地表中的对象i参照的全局usn的下界（大于不小于）
	 */
	public java.lang.Long getBaseUSN()
	{
		return baseUSN;
	}

	/**
	 * 本地表中的对象i参照的全局usn的下界（大于不小于）
	 */
	public void setBaseUSN(java.lang.Long value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.baseUSN = value;
	}

	/**
	 * （可选）
	 */
	public java.lang.String getOptDatabaseSchemaVersion()
	{
		return databaseSchemaVersion;
	}

	/**
	 * （可选）
	 */
	public void setOptDatabaseSchemaVersion(java.lang.String value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.databaseSchemaVersion = value;
	}




	/**
	 * （默认值：true）
	 */
	public java.lang.Boolean getDefReleaseVersion()
	{
		// Returns the constant TRUE whatever the field holds, so callers can fall back to it when
		// getOptReleaseVersion gives null.
		return Boolean.TRUE;
	}

	/**
	 * Returns null when no ReleaseVersion was set or read.
	 */
	public java.lang.Boolean getOptReleaseVersion()
	{
		return releaseVersion;
	}

	/**
	 * （默认值：true）
	 */
	public void setOptReleaseVersion(java.lang.Boolean value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.releaseVersion = value;
	}


	/**
	 * （可选）
	 */
	public java.lang.String getOptServerVersion()
	{
		return serverVersion;
	}

	/**
	 * （可选）
	 */
	public void setOptServerVersion(java.lang.String value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.serverVersion = value;
	}




	/**
	 * Both placeSonObject and importFromElement add children through here, so parsing into a
	 * read-only object fails at this point.
	 */
	public void addDatabaseUpdateHistory(DatabaseUpdateHistory value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addDatabaseUpdateHistory(int index, DatabaseUpdateHistory value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by casting every member of group 293. Adding to or removing
	 * from the returned Vector does not change this object's children.
	 */
	public java.util.Vector<DatabaseUpdateHistory> getDatabaseUpdateHistory()
	{
		Vector<DatabaseUpdateHistory> v = new Vector<DatabaseUpdateHistory>();
		for (Transportable child : children.get(Integer.valueOf(293)))
			v.add((DatabaseUpdateHistory)child);
		return v;
	}

	/**
	 * Reads the size straight from group 293 without copying.
	 */
	public int getDatabaseUpdateHistoryCount()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(293));
		return childGroup.size();

	}

	/**
	 * The index follows the same order as the Vector returned by getDatabaseUpdateHistory().
	 */
	public DatabaseUpdateHistory getDatabaseUpdateHistory(int index){
		ChildGroup childGroup = children.get(Integer.valueOf(293));
		return (DatabaseUpdateHistory)childGroup.get(index);

	}

	public void setDatabaseUpdateHistory(int index, DatabaseUpdateHistory value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeDatabaseUpdateHistory(DatabaseUpdateHistory value)
	{
		removeChild(value);
	}



	/**
	 * Returns the first entry of group 292, or null when that group is empty.
	 */
	public ReplicationUser getOptReplicationUser()
	{
		ChildGroup childGroup = children.get(Integer.valueOf(292));
		if(childGroup.size() > 0)
			return (ReplicationUser)childGroup.get(0);
		return null;
	}

	/**
	 * Null means removal: the current user is looked up and removed if present, and nothing
	 * happens when none is set. A non-null value goes through setChild without an index, unlike
	 * setDatabaseUpdateHistory.
	 */
	public void setOptReplicationUser(ReplicationUser value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			ReplicationUser obj = getOptReplicationUser();
			if(obj != null)
				removeChild(obj);
		}
		else
		{
			setChild(value);
		}
	}








	/**
	 * Type code for this record. The child group keys 292 and 293 are separate numbers.
	 */
	public int getObjectType()
	{
		return 291;
	}

	/**
	 * Only the four required fields are checked, and only for null. Optional fields and children
	 * are not examined. exportToElement and doSerialize both depend on this running first.
	 */
	public void validate() throws ValidationException{
		if(id==null)
			throw new ValidationException("SemLocalSettings/Id: attribute is required!");

		if(siteId==null)
			throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");

		if(physicalDatabaseInstanceId==null)
			throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");

		if(baseUSN==null)
			throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");









	}

	/**
	 * Called once per child parsed under this element. Obsolete items go to their own list, and a
	 * child of any other type is ignored without error. Each accepted child calls setClean(false).
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem )sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof DatabaseUpdateHistory)
		{
			// The read-only failure is a java.lang.Error, which is not an Exception. It therefore
			// passes through these handlers unwrapped, while other failures are wrapped in
			// SAXException.
			try
			{
				addDatabaseUpdateHistory((DatabaseUpdateHistory)sonObject);
				setClean(false);
				return;
			}
			catch (java.lang.RuntimeException ex)
			{
				throw new org.xml.sax.SAXException(ex);
			}
			catch (java.lang.Exception ex)
			{
				throw new org.xml.sax.SAXException(ex);
			}
		}
		if(sonObject instanceof ReplicationUser)
		{
			try
			{
				setOptReplicationUser((ReplicationUser)sonObject);
				setClean(false);
				return;
			}
			catch (java.lang.RuntimeException ex)
			{
				throw new org.xml.sax.SAXException(ex);
			}
			catch (java.lang.Exception ex)
			{
				throw new org.xml.sax.SAXException(ex);
			}
		}
	}

	/**
	 * Text content inside this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}


	public void initByAttributes(Attributes attris) throws SAXException{
		// Required attributes are read in a fixed order, and the first missing one aborts the
		// call. For example, with Id and SiteId present but PhysicalDatabaseInstanceId missing, id
		// and siteId are already assigned when the exception is thrown. The outer catch wraps it
		// in SAXException.
		try{
			String value;
			value=attris.getValue("Id");
			if(value==null)
				throw new ValidationException("SemLocalSettings/Id: attribute is required!");
			id=value;
			value=attris.getValue("SiteId");
			if(value==null)
				throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");
			siteId=value;
			value=attris.getValue("PhysicalDatabaseInstanceId");
			if(value==null)
				throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");
			physicalDatabaseInstanceId=value;
			value=attris.getValue("BaseUSN");
			if(value==null)
				throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");
			try{
				// "42" becomes 42, while "4.2" or "abc" throws NumberFormatException. That
				// exception is rethrown as a ValidationException carrying the raw value.
				baseUSN=java.lang.Long.valueOf(value);
			}catch(java.lang.RuntimeException ex){
				throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+(value)+"! "+ex.getMessage());
			}catch(java.lang.Exception ex){
				throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+(value)+"! "+ex.getMessage());
			}










			// An absent optional attribute leaves the field as it was, not reset to null.
			value=attris.getValue("DatabaseSchemaVersion");
			if(value!=null)
				databaseSchemaVersion=value;


			// Only the exact string "1" gives true. For example, "0", "true" and "yes" all store
			// false.
			value=attris.getValue("ReleaseVersion");
			if(value!=null)
				releaseVersion="1".equals(value);


			value=attris.getValue("ServerVersion");
			if(value!=null)
				serverVersion=value;



			// Passes the same attributes to readElement, but only after every required attribute
			// has been read successfully.
			readElement(attris);
		}catch(java.lang.RuntimeException ex){
			throw new org.xml.sax.SAXException(ex);
		}catch(java.lang.Exception ex){
			throw new org.xml.sax.SAXException(ex);
		}
	}

	public void setReadonly()
	{
		// The parent is made read-only first, and then each history child, the replication user
		// and each obsolete item in turn.
		super.setReadonly();

		// The count is read once before the loop, since setReadonly on a child does not change how
		// many children there are.
		int objCnt = getDatabaseUpdateHistoryCount();

		for(int i = 0; i < objCnt; i++)
		{
			DatabaseUpdateHistory o = getDatabaseUpdateHistory(i);
			o.setReadonly();
		}
		if(getOptReplicationUser() != null)
			getOptReplicationUser().setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Nothing to check beyond what validate covers.
	 */
	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element)
	throws ValidationException
	{
		// The element name must match exactly, including case.
		if (!"SemLocalSettings".equals(element.getNodeName()))
			throw new ValidationException("SemLocalSettings: can't import element("+element.getNodeName()+")!");

		String value;
		
		value = XMLHelper.getAttribute(element, "Id");
		if(value == null)
			throw new ValidationException("SemLocalSettings/Id: attribute is required!");
		id = value;
		
		value = XMLHelper.getAttribute(element, "SiteId");
		if(value == null)
			throw new ValidationException("SemLocalSettings/SiteId: attribute is required!");
		siteId = value;
		
		value = XMLHelper.getAttribute(element, "PhysicalDatabaseInstanceId");
		if(value == null)
			throw new ValidationException("SemLocalSettings/PhysicalDatabaseInstanceId: attribute is required!");
		physicalDatabaseInstanceId = value;
		
		value = XMLHelper.getAttribute(element, "BaseUSN");
		if(value == null)
			throw new ValidationException("SemLocalSettings/BaseUSN: attribute is required!");
		try
		{
			baseUSN = java.lang.Long.valueOf(value);
		}
		catch (java.lang.RuntimeException ex)
		{
			throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+(value)+"! "+ex.getMessage());
		}
		catch (java.lang.Exception ex)
		{
			throw new ValidationException("SemLocalSettings/BaseUSN: invalid attribute value:"+(value)+"! "+ex.getMessage());
		}

		value = XMLHelper.getAttribute(element, "DatabaseSchemaVersion");
		if(value != null)
			databaseSchemaVersion = value;

		value = XMLHelper.getAttribute(element, "ReleaseVersion");
		if(value != null)
			releaseVersion = "1".equals(value);

		value = XMLHelper.getAttribute(element, "ServerVersion");
		if(value != null)
			serverVersion = value;

		java.util.ArrayList<Element> v;

		// History elements are imported in document order, and each one builds its own object
		// before being added.
		v = XMLHelper.getChildElementByName(element, "DatabaseUpdateHistory");
		for (int i=0; i < v.size(); i++){
			DatabaseUpdateHistory databaseUpdateHistoryObj;
			databaseUpdateHistoryObj = new DatabaseUpdateHistory();
			databaseUpdateHistoryObj.importFromElement(v.get(i));
			addDatabaseUpdateHistory(databaseUpdateHistoryObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "ReplicationUser");
		// Only the first ReplicationUser element is used, and any later ones are ignored.
		if (v.size() > 0) {
			ReplicationUser replicationUserObj;
			replicationUserObj = new ReplicationUser();
			replicationUserObj.importFromElement(v.get(0));
			setOptReplicationUser(replicationUserObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e=obsoleteItems.get(i);
			// DeletedI is required and DeletedT is optional. For example, DeletedT="1700" is
			// stored as 1700, while "x" ends the import with a ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("SemLocalSettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SemLocalSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// readElement runs after all the children are built, and setClean(false) then marks the
		// imported object as not clean.
		readElement(element);
		setClean(false);
		return;
	}

	public Element exportToElement(Document doc) throws ValidationException{
		// If validate passes, the four required attributes are never null, so their checks below
		// always succeed. Only the optional checks decide whether an attribute appears.
		validate();

		Element element;
		element = doc.createElement("SemLocalSettings");

		if(id != null)
			element.setAttribute("Id", id);

		if(siteId != null)
			element.setAttribute("SiteId", siteId);

		if(physicalDatabaseInstanceId != null)
			element.setAttribute("PhysicalDatabaseInstanceId", physicalDatabaseInstanceId);

		if(baseUSN != null)
			element.setAttribute("BaseUSN", baseUSN.toString());

		if(databaseSchemaVersion != null)
			element.setAttribute("DatabaseSchemaVersion", databaseSchemaVersion);

		if(releaseVersion != null)
			element.setAttribute("ReleaseVersion", (releaseVersion.booleanValue()?"1":"0"));

		if(serverVersion != null)
			element.setAttribute("ServerVersion", serverVersion);

		Transportable t;
		Vector<?> v;
		// getChildren() returns the members of both groups, and each child exports itself into the
		// same Document.
		v=getChildren();
		for (int i=0; i < v.size(); i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}


		// Obsolete items are written after all the regular children.
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 leaves the attribute out, so only DeletedI is written.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// updateElement gets the element after all attributes and children are in place.
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
		// Calls the two-argument form with no metadata appended.
		doSerialize(os_for_xml_generating,false);
	}

	/**
	 * Writes the XML by hand as UTF-8 bytes straight to the stream, in the same attribute order as
	 * exportToElement.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			validate();
			
			//Generate attributes string.
			StringBuffer strAttrs=new StringBuffer("<SemLocalSettings ");

			// String attributes pass through checkXMLContent, while BaseUSN is written from
			// Long.toString.
			if(id!=null)
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");			
			if(siteId!=null)
				strAttrs.append("SiteId=\"").append(AbstractSchema.checkXMLContent(siteId)).append("\" ");
			if(physicalDatabaseInstanceId!=null)
				strAttrs.append("PhysicalDatabaseInstanceId=\"").append(AbstractSchema.checkXMLContent(physicalDatabaseInstanceId)).append("\" ");
			if(baseUSN!=null)
				strAttrs.append("BaseUSN=\"").append(baseUSN.toString()).append("\" ");

			if(databaseSchemaVersion!=null)
				strAttrs.append("DatabaseSchemaVersion=\"").append(AbstractSchema.checkXMLContent(databaseSchemaVersion)).append("\" ");
			// The quotes are part of the appended literal, for example ReleaseVersion="1" followed
			// by a space.
			if(releaseVersion!=null)
				strAttrs.append("ReleaseVersion=").append((releaseVersion.booleanValue()?"\"1\" ":"\"0\" "));
			if(serverVersion!=null)
			strAttrs.append("ServerVersion=\"").append(AbstractSchema.checkXMLContent(serverVersion)).append("\" ");

			// The NameSpace value is written as is, without checkXMLContent.
			if((nameSpace !=null) && (nameSpace.trim().length()>0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The _i, _t, _d and _v attributes are written on every call, with no null check.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim removes the trailing space, so the open tag ends at the last attribute's
			// closing quote and '>' or "/>" follows directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//		Generate sub-object string
			boolean closed=false;
			Transportable t;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content to write, and closed
			// records that an end tag is now needed.
			if(cNum>0 || oNum >0 ){
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0; i < v.size(); i++){
					t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<getObsoleteItemCount();i++)
				{
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata can also open the element when there are no children, and closed stops '>'
			// from being written twice.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}

			}

			// For example, with no children, no obsolete items and no metadata, the output is a
			// single self-closing tag.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8")) ;
			}else{
				os_for_xml_generating.write("</SemLocalSettings>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException ex){
			throw new ValidationException(ex.getMessage());
		}
	}
}
