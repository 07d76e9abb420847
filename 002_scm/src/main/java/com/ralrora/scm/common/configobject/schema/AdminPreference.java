/*
 * Holds an AdminPreference configuration element: an optional ClientView string attribute and any
 * number of TablePreference children, kept in one child group registered by the constructor. A
 * SAX-style parser fills it through initByAttributes and then placeSonObject for each nested
 * object. importFromElement fills it from a DOM element instead. It is written back out as a DOM
 * element or as UTF-8 XML bytes, with obsolete items following the children in both forms.
 * Mutating methods that check isReadonly throw an Error after setReadonly, which also marks every
 * TablePreference child and obsolete item.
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

/**
 * <table border=1 cellspacing=0 cellpadding=2><tr><td align=center colspan=7>Attributes of AdminPreference</td></tr>
 * <tr bgcolor=CCFFFF><th>attribute name</th><th>Type</th><th>Default</th><th>Fixed</th><th>Required/Optional</th><th>Description</th></tr>
 * <tr><td>ClientView</td><td>String</td><td>DEFAULT</td><td>-</td><td>Optional</td><td></td></tr>
 * </table>
 */

/**
 * <table border=1 cellspacing=0 cellpadding=2><tr><td align=center colspan=7>Direct Subelements of AdminPreference</td></tr>
 * <tr bgcolor=CCFFFF><th>name</th><th>Element</th><th>Occurrence</th><th>Type</th><th>Default</th><th>Fixed</th><th>Description</th></tr>
 * <tr><td>TablePreference</td><td></td><td>min: 0, max: unbounded</td><td>TablePreference</td><td>TablePreference</td>
 * <td>-</td><td>Reserved</td></tr>
 * </table>
 */
public class AdminPreference extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set or read from input; a null value leaves ClientView out of both export paths,
	 * and getDefClientView supplies the value to use in that case.
	 */
	private String clientView;
	public AdminPreference()
	{
		this(true);
	}
	
	public AdminPreference(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if(needInit)
			init();
		// The group has a lower bound of 0 and Integer.MAX_VALUE as its upper bound, so the list
		// of TablePreference children has no practical size limit.
		children.put(106, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()
	{
		return "AdminPreference";
	}
	public String getDefClientView()
	{
		return "DEFAULT";
	}
	
	public String getOptClientView()
	{
		return clientView;
	}
	
	/**
	 * Direct attribute:optional
	 * @param value
	 */
	public void setOptClientView(String value)
	{
		// An Error rather than an Exception, so the catch blocks in placeSonObject let it pass
		// unwrapped.
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		clientView = value;
	}
	
	/**
	 * Inserts the given value to the children of current element.
	 * @param value that will be inserted as the TablePreference reserved.
	 */
	public void addTablePreference(TablePreference value)
	{
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Appends through addChild; this is the path used by both placeSonObject and
		// importFromElement, so parsed children keep document order.
		addChild(value);
	}
	
	/**
	 * Inserts the given value at the specified position in the children of current element.
	 * @param index position at which adding the specified value as the TablePreference reserved.
	 * @param value that will be inserted as the TablePreference reserved.
	 */
	public void addTablePreference(int index, TablePreference value)
	{
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	/**
	 * Gets all the "TablePreference" reserved of current element.
	 * @return all the "TablePreference" of current element. 
	 */
	public Vector<TablePreference> getTablePreference()
	{
		// Builds a new Vector each call, so adding to or removing from the result does not change
		// the children, though the elements are the same objects.
		Vector<TablePreference> v = new Vector<TablePreference>();
		for(Transportable child : children.get(106))
		{
			v.add((TablePreference)child);
		}
		return v; 
	};
	
	/**
	 * Gets the count of "TablePreference".
	 * @return the count of "TablePreference". 
	 */
	public int getTablePreferenceCount()
	{
		ChildGroup childGroup = children.get(106);
		return childGroup.size();
	};
	
	/**
	 * Gets the reserved "TablePreference" of specified position.
	 * @param index position of the specified "TablePreference" reserved.
	 * @return the "TablePreference" of current element. 
	 */
	public TablePreference getTablePreference(int index)
	{
		// Indexes into the same group the list getter and count read, so index i matches the i-th
		// element of getTablePreference().
		ChildGroup childGroup = children.get(106);
		return (TablePreference)childGroup.get(index);
	}
	
	/**
	 * Set Direct Subelements of AdminPreference.TablePreference.
	 * @param value.
	 */
	public void setTablePreference(int index, TablePreference value)
	{
		if(isReadonly() == true)
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value); 
	};
	
	public void removeTablePreference(TablePreference value)
	{
		removeChild(value);
	};
	
	public int getObjectType()
	{
		return 105;
	}

	public void validate() throws ValidationException
	{
	}
	/**
	 * Called during parsing once per nested object; ObsoleteItem is tested first, and an object of
	 * any other unlisted type leaves this element unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.TablePreference)
		{
			// Runtime failures from addTablePreference are wrapped in SAXException so the parser
			// sees a single checked type.
			try
			{
				addTablePreference((com.ralrora.scm.common.configobject.schema.TablePreference)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch(Exception e)
			{
				throw new SAXException(e);
			}
		}
			
	};
	
	public void	putTextContent(String tContent) throws SAXException{};

	/**
	 * The attribute text is stored as given, with no default applied, and an absent attribute
	 * leaves the field as it was. The field is assigned directly, so the read-only check and
	 * setDirty do not run here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value;
			value = attris.getValue("ClientView");
			if(value != null)
				clientView = value;
			readElement(attris); //load meta attributes
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	};
		
	/**
	 * The count is read once before the loop, then each TablePreference and every obsolete item is
	 * marked, so later setter calls anywhere in this subtree throw.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt = getTablePreferenceCount();
		for(int i=0; i<objCnt; i++)
		{
			getTablePreference(i).setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();			
		}		
	}
	
	public void checkIntegrity() throws SAXException
	{
		//do nothing now
		//only for usage:checkIntegrity item by item
	}
	
	public void importFromElement(Element element)
		throws ValidationException
	{
		// Rejects an element with any other name before anything is read, so a failed call leaves
		// this object untouched.
		if(!"AdminPreference".equals(element.getNodeName()))
			throw new ValidationException("AdminPreference: can't import element(" + element.getNodeName() + ")!");		
		String value = XMLHelper.getAttribute(element, "ClientView");
		if(value != null)
			clientView = value;
		// Every matching child is imported in document order; each gets its own TablePreference
		// and is appended, so importing into a non-empty object adds to the existing children.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TablePreference");
		for(int i=0; i<v.size(); i++)
		{
			TablePreference tablePreferenceObj = new TablePreference();
			tablePreferenceObj.importFromElement(v.get(i));
			addTablePreference(tablePreferenceObj);
		}
		// DeletedI is required on each ObsoleteItem; DeletedT is optional but must parse as a
		// long, so DeletedT="7" sets 7 and DeletedT="" raises a ValidationException with the parse
		// message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("AdminPreference/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("AdminPreference/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element); //load meta attributes
		setClean(false);
	}
	public Element exportToElement(Document doc)
		throws ValidationException
	{
		validate();
		Element element = doc.createElement("AdminPreference");
		// Written verbatim; the DOM serializer that later writes this element is responsible for
		// its escaping.
		if(clientView != null)
			element.setAttribute("ClientView", clientView);
		//children exports
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means none was set, so that attribute is left off.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	};
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try
		{
			validate();
			
			// Each attribute is appended with a trailing space and the buffer is trimmed before
			// writing, so the tag can then be closed by either '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<AdminPreference ");
			//attributes exports
			if(clientView != null)
				strAttrs.append("ClientView=\"").append(checkXMLContent(clientView)).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//children exports
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is finished with '>' only when child or obsolete content follows;
			// closed records this so the matching ending is written at the end.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata can be the only content, so the start tag may still need closing
					// here.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum());
					metaStr.append("\"");	//the end of metaCh checksum
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"");
						metaStr.append(metadata.getOwner());
						metaStr.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));					
				}
			}

			// Example: an object with no TablePreference children, no obsolete items and
			// appendMetadata false is written as one self-closing <AdminPreference .../> tag.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AdminPreference>".getBytes("UTF-8"));
		}
		catch(IOException e)
		{
			// Only the message text is passed on to the ValidationException.
			throw new ValidationException(e.getMessage()); 
		}
	};
}
