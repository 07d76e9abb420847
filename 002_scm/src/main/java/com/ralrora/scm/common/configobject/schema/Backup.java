/*
 * Holds one backup configuration record: an enable flag, a comment, a master server name and a
 * history limit, plus a BackupContent child, a Schedule child and obsolete-item markers. A record
 * is built either through SAX-style callbacks (initByAttributes, placeSonObject, checkIntegrity)
 * or from a DOM element through importFromElement. It is written out either as a DOM element or as
 * UTF-8 XML text through doSerialize. Every setter refuses changes once setReadonly has run, and
 * marks the object dirty otherwise. Both export paths call validate first, so a record without its
 * master server, content or schedule is never written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Backup extends ConfigObject
{
	
	private static final long serialVersionUID = 1L;

	// Attribute(s)
	private Boolean enable;
	/**
	 * Attributes are nullable wrappers. Null means the attribute is absent, and both export forms
	 * then leave it out. Only backupMasterServer is required by validate and by both import paths.
	 */
	private String comment;
	private String backupMasterServer;
	/**
	 * Parsed with Integer.valueOf, so "12" is stored as 12 and non-integer text is rejected on
	 * import. No range check is applied.
	 */
	private Integer maxBackupHistory;
	
	public Backup()
	{
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but both child groups are still registered. They are
	 * keyed 84 (the number BackupContent reports from getObjectType) and 81, the keys that the
	 * child getters and checkIntegrity look up.
	 */
	public Backup(boolean needInit)
	{
		nameSpace = "schema";
		//attribute init
		if (needInit)
			init();

		//child group init
		children.put(84, new ChildGroup(1, 1));
		children.put(81, new ChildGroup(1, 1));
	}

	// Access method
	public String getObjectTypeName()
	{
		return "Backup";
	}

	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}

	public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		// Readonly is enforced with an Error, not an exception, so callers that catch Exception do
		// not intercept it.
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public String getOptComment()
	{
		return comment;
	}

	public void setOptComment(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		comment = value;
	}

	public String getBackupMasterServer()
	{
		return backupMasterServer;
	}

	public void setBackupMasterServer(String value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		backupMasterServer = value;
	}

	public Integer getOptMaxBackupHistory()
	{
		return maxBackupHistory;
	}

	public void setOptMaxBackupHistory(Integer value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		maxBackupHistory = value;
	}

	// Child access method
	public BackupContent getBackupContent()
	{
		// Only element 0 of the group is read. An empty group yields null, which validate reports
		// as missing content.
		ChildGroup childGroup = children.get(84);
		if (childGroup.size() > 0)
			return (BackupContent) childGroup.get(0);
		return null;
	}

	public void setBackupContent(BackupContent value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null clears the child: the current one, if any, is removed and nothing new is stored.
		// Passing null when there is no child does nothing beyond the readonly check.
		if (value == null)
		{
			BackupContent obj = getBackupContent();
			if (obj != null)
			{
				removeChild(obj);
			}
			return;
		}
		setChild(value);
	}

	public Schedule getSchedule()
	{
		ChildGroup childGroup = children.get(81);
		if (childGroup.size() > 0)
			return (Schedule) childGroup.get(0);
		return null;
	}

	public void setSchedule(Schedule value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null)
		{
			Schedule obj = getSchedule();
			if (obj != null)
			{
				removeChild(obj);
			}
			return;
		}
		setChild(value);
	}

	// Hook method
	public int getObjectType()
	{
		return 83;
	}

	public void validate() throws ValidationException
	{
		{
			// Checks run in a fixed order and stop at the first gap. A record missing both the
			// server and the schedule reports only BackupMasterServer.
			if (backupMasterServer == null)
			{
				throw new ValidationException("Backup" + "/" + "BackupMasterServer" + ": attribute is required!");
			}
		}
		{
			if (getBackupContent() == null)
			{
				throw new ValidationException("Backup" + "/" + "BackupContent" + ": attribute is required!");
			}
		}
		{
			if (getSchedule() == null)
			{
				throw new ValidationException("Backup" + "/" + "Schedule" + ": attribute is required!");
			}
		}
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Parsed children are routed by runtime type. Anything other than an obsolete item,
		// BackupContent or Schedule is ignored without error, and each accepted child clears the
		// clean flag.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;	
		}
		if ( sonObject instanceof BackupContent )
		{
			try
			{
				setBackupContent((BackupContent) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if ( sonObject instanceof Schedule )
		{
			try
			{
				setSchedule((Schedule) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text between the Backup tags is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException
	{ }

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
			String value = null;

			value = attris.getValue("Enable");
			if (value != null)
			{
				// Only the exact string "1" means true; "0", "true" or any other text gives false.
				// This matches the "1" and "0" that both export methods write.
				enable = Boolean.valueOf("1".equals(value));
			}

			value = attris.getValue("Comment");
			if (value != null)
			{
				comment = value;
			}

			value = attris.getValue("BackupMasterServer");
			if (value != null)
			{
				backupMasterServer = value;
			} else {
				// A missing BackupMasterServer aborts attribute parsing. The outer handlers turn
				// this ValidationException into a SAXException.
				throw new ValidationException("Backup" + "/" + "BackupMasterServer" + ": attribute is required!");
			}

			value = attris.getValue("MaxBackupHistory");
			if (value != null)
			{
				try
				{
					// Non-numeric or out-of-range text such as "abc" or "3000000000" is reported
					// with the offending value and then wrapped as a SAXException by the outer
					// handlers.
					maxBackupHistory = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("Backup" + "/" + "MaxBackupHistory" + ": invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("Backup" + "/" + "MaxBackupHistory" + ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			
			// Runs only after all named attributes are stored. A failure here is wrapped like the
			// others.
			readElement(attris);			
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly()
	{
		// Locks this object first, then both children when present, then every obsolete item.
		super.setReadonly();

		//set readonly for the under objects
		if (getBackupContent() != null)
		{
			getBackupContent().setReadonly();
		}
		if (getSchedule() != null)
		{
			getSchedule().setReadonly();
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// Looking up and sizing each group proves it was registered. Any Throwable, such as one
		// from a null group, becomes a SAXException naming the element.
		try{ children.get(84).size();} catch(Throwable t) { throw new SAXException("Backup: can't import element == BackupContent!");}
		try{ children.get(81).size();} catch(Throwable t) { throw new SAXException("Backup: can't import element == Schedule!");}
		
	}
	
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must be exactly Backup. The attribute rules mirror initByAttributes, but
		// errors surface as ValidationException instead of SAXException.
		if (!"Backup".equals(element.getNodeName()))
		{
			throw new ValidationException("Backup: can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
		{
			enable =  Boolean.valueOf("1".equals(value));
		}
		value = XMLHelper.getAttribute(element, "Comment");
		if (value != null)
		{
			comment =  value;
		}
		value = XMLHelper.getAttribute(element, "BackupMasterServer");
		if (value != null)
		{
			backupMasterServer =  value;
		} else {
			throw new ValidationException("Backup" + "/" + "BackupMasterServer" + ": attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "MaxBackupHistory");
		if (value != null)
		{
			try
			{
				maxBackupHistory =  Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("Backup" + "/" + "MaxBackupHistory" + ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "BackupContent");

		// Exactly one BackupContent child element is accepted; zero or two both throw. The child
		// is imported fully before it is attached, so a failure inside it stops before
		// setBackupContent is reached.
		if (v.size() == 1)
		{
			BackupContent obj = new BackupContent();
			obj.importFromElement(v.get(0));
			setBackupContent(obj);
		} else {
			throw new ValidationException("Backup" + "/" + "BackupContent" + ": element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "Schedule");

		if (v.size() == 1)
		{
			Schedule obj = new Schedule();
			obj.importFromElement(v.get(0));
			setSchedule(obj);
		} else {
			throw new ValidationException("Backup" + "/" + "Schedule" + ": element is require!");
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Document order is kept. Each ObsoleteItem element needs DeletedI, while DeletedT is
		// optional and must parse as a long, so "42" becomes 42 and "4x" aborts the whole import.
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
			{
				throw new ValidationException("Backup" + "/ObsoleteItem/" + "DeletedI: element is require!");
			}	
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex)
				{
					throw new ValidationException("Backup" + "/ObsoleteItem/" + "DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}			
			
			addObsoleteItem(obItem);
		}
		
		readElement(element);	// read user defined attributes
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation comes first, so an incomplete record never yields an element. Children are
		// appended in getChildren order, followed by the obsolete items.
		validate();

		Element element = doc.createElement("Backup");
		if (enable != null)
		{
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (comment != null)
		{
			element.setAttribute("Comment", comment.toString());
		}
		if (backupMasterServer != null)
		{
			element.setAttribute("BackupMasterServer", backupMasterServer.toString());
		}
		if (maxBackupHistory != null)
		{
			element.setAttribute("MaxBackupHistory", maxBackupHistory.toString());
		}
		
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// A DeletedT of -1 is not written, so the exported item carries only DeletedI.
			if(o.getDeletedT() != -1 )
			{			
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}	
		
		updateElement(element);		// update the user defined attributes
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();

			// Every attribute is appended with a trailing space and the finished tag is trimmed,
			// which drops the last space before '>' or '/>'. Comment and BackupMasterServer are
			// escaped with checkXMLContent; Enable and MaxBackupHistory are written as they are.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("Backup ");

			if (enable != null)
				strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));
			if (comment != null)
				strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(this.comment.toString())).append("\" ");
			if (backupMasterServer != null)
				strAttrs.append("BackupMasterServer=\"").append(AbstractSchema.checkXMLContent(this.backupMasterServer.toString())).append("\" ");
			if (maxBackupHistory != null)
				strAttrs.append("MaxBackupHistory=\"").append(maxBackupHistory.toString()).append("\" ");

			// The constructor sets this to "schema", so it is written unless it has since been set
			// to null or blank.
			if(nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean  closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened only when something will be nested inside it, either here or by
			// the metadata below. With nothing to nest, the output is one self-closed tag, such as
			// <Backup BackupMasterServer="a" NameSpace="schema" _i="..." ... />.
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>'); 
				closed = true;
				
				for (int i = 0 ; i < v.size() ; i++)
				{
					Transportable t = (Transportable) v.get(i);
					// Children go through the one-argument overload, which in these classes passes
					// false, so metadata is added only at this level.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0 ; i < getObsoleteItemCount() ; i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			//Append Metadata Attributes
			if (appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
					// Metadata alone can force the tag open even when there are no children or
					// obsolete items, turning a self-closed tag into an open one closed by
					// </Backup>.
					if (!closed) 
					{
						os_for_xml_generating.write('>');
						closed = true;
					}	
					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
						
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}	
			
			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8")); // self closed
			} else {
				os_for_xml_generating.write("</Backup>".getBytes("UTF-8")); // full closed
			}		
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}			

}
