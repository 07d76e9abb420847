/*
 * Holds a schema-namespace configuration node with an optional Enable flag, at most one file-name
 * match child and at most one checksum match child, and converts it between XML and objects. The
 * SAX path fills it: initByAttributes reads the attributes and placeSonObject receives each parsed
 * child. The DOM path fills it through importFromElement. Output is either a DOM element from
 * exportToElement or UTF-8 markup that doSerialize writes straight to a stream. Once setReadonly
 * has run, the setters throw, and setReadonly also locks the match children and the obsolete
 * items.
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

public class OpModuleMatchEntity extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute was never set. The getter then returns null rather than
	 * getDefEnable, and both exporters leave Enable out.
	 */
	private Boolean enable;
	
	public OpModuleMatchEntity(){
		this(true);
	}

	/**
	 * With needInit false, init is skipped, but the two child groups are still registered, so the
	 * child getters work either way.
	 */
	public OpModuleMatchEntity(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if( needInit ){
			init();
		}

		// getOptOpFileNameMatchEntity reads element 0 of group 425 and
		// getOptOpFileChecksumMatchEntity reads element 0 of group 426, so each getter exposes one
		// child at most.
		this.children.put(425, new ChildGroup(0, 1));
		this.children.put(426, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "OpModuleMatchEntity";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A readonly object throws an Error, which is neither an Exception nor a RuntimeException. It
	 * therefore passes through the catch blocks in placeSonObject without being wrapped. setDirty
	 * runs before the field is assigned.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	
	/**
	 * Returns null when group 425 is empty. Otherwise it returns only the first entry.
	 */
	public OpFileNameMatchEntity getOptOpFileNameMatchEntity() {
		ChildGroup childGroup = this.children.get(425);
		if (childGroup.size() > 0)
			return (OpFileNameMatchEntity) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Null removes the current child, or does nothing when there is none. Any other value is
	 * handed to setChild.
	 */
	public void setOptOpFileNameMatchEntity(OpFileNameMatchEntity value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) 
		{
			OpFileNameMatchEntity obj   =getOptOpFileNameMatchEntity();
			if (obj != null) {
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
		return ;
	
	}

	public OpFileChecksumMatchEntity getOptOpFileChecksumMatchEntity() {
		ChildGroup childGroup = this.children.get(426);
		if (childGroup.size() > 0)
			return (OpFileChecksumMatchEntity) childGroup.get(0);
		else
			return null;
	}

	/**
	 * Same null-removes, otherwise-setChild rule as the file-name setter, applied to the checksum
	 * child.
	 */
	public void setOptOpFileChecksumMatchEntity(OpFileChecksumMatchEntity value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) 
		{
			OpFileChecksumMatchEntity obj   =getOptOpFileChecksumMatchEntity();
			if (obj != null) {
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
		return ;
	
	}


	@Override
	public int getObjectType() {
		return 457;
	}
	
	public void validate() throws ValidationException {
		
	}
	
	/**
	 * Called once for each child the SAX path builds. Obsolete items are appended, and the two
	 * match types go through their setters. Any other type is ignored without error. Failures
	 * other than Error are rewrapped as SAXException, and each accepted child marks the object as
	 * not clean.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}else if (sonObject instanceof OpFileNameMatchEntity) {
			try {
				setOptOpFileNameMatchEntity((OpFileNameMatchEntity)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re ) {
				throw new SAXException(re);
			} catch (Exception ne ) {
				throw new SAXException(ne);
			}
		}else if (sonObject instanceof OpFileChecksumMatchEntity) {
			try {
				setOptOpFileChecksumMatchEntity((OpFileChecksumMatchEntity)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException re ) {
				throw new SAXException(re);
			} catch (Exception ne ) {
				throw new SAXException(ne);
			}
		}
		

	}

	@Override
	public void	putTextContent(String tContent) throws SAXException
	{

	}

	/**
	 * Only the literal "1" gives true, so "0", "true" or "yes" all store false. A missing
	 * attribute leaves the field unchanged. readElement then receives the same attributes.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enable");
			if( value != null )
				this.enable = "1".equals(value);
			readElement(attris);
		} catch (RuntimeException re ) {
			throw new SAXException(re);
		} catch (Exception ne ) {
			throw new SAXException(ne);
		}
	}

	/**
	 * The object is locked first, then each existing match child and each obsolete item. After
	 * this, setters anywhere in the subtree throw.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptOpFileNameMatchEntity() != null) {
			getOptOpFileNameMatchEntity().setReadonly();
		}
		if (getOptOpFileChecksumMatchEntity() != null) {
			getOptOpFileChecksumMatchEntity().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Only the first OpFileNameMatchEntity and the first OpFileChecksumMatchEntity child elements
	 * are imported, and any further ones are ignored.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"OpModuleMatchEntity".equals(element.getNodeName()))
			throw new ValidationException("OpModuleMatchEntity: can't import element("
					+ element.getNodeName() + ")!");

		String value = null;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) 
			this.enable = "1".equals(value);
		
		ArrayList<Element> v = null;

		v= XMLHelper.getChildElementByName(element, "OpFileNameMatchEntity");
		if (v.size() > 0) {
			OpFileNameMatchEntity opFileNameMatchEntityObj = new OpFileNameMatchEntity();
			opFileNameMatchEntityObj.importFromElement(v.get(0));
			setOptOpFileNameMatchEntity(opFileNameMatchEntityObj);
		}
		
		v= XMLHelper.getChildElementByName(element, "OpFileChecksumMatchEntity");
		if (v.size() > 0) {
			OpFileChecksumMatchEntity opFileChecksumMatchEntityObj = new OpFileChecksumMatchEntity();
			opFileChecksumMatchEntityObj.importFromElement(v.get(0));
			setOptOpFileChecksumMatchEntity(opFileChecksumMatchEntityObj);
		}
		

		// Every ObsoleteItem must carry DeletedI or the import fails. DeletedT is optional but
		// must parse as a long: "12a" throws a ValidationException with the parse message
		// appended. Values imported before a failure remain on the object.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"OpModuleMatchEntity/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"OpModuleMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	 * Children from getChildren are written in stored order, then the obsolete items. DeletedT is
	 * written only when it is not -1, so an item holding -1 comes back on import with no DeletedT
	 * set.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("OpModuleMatchEntity");

		if( enable != null )
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		Vector<?> v = getChildren();
		int num = v.size();
		for (int i = 0; i < num; i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Builds the markup by hand instead of through DOM. With enable false, no children, no
	 * obsolete items and no metadata, the output is a single self-closing tag:
	 * <OpModuleMatchEntity Enable="0" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try 
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpModuleMatchEntity ");

			if (enable != null)
			{
				strAttrs.append("Enable=").append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}


			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the space left after the last attribute, so the bytes that follow are
			// either '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written. That decides whether the tag ends with "/>" or
			// with a full closing tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int num = v.size();
			int oNum = getObsoleteItemCount();
			if (num > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata alone is enough to open the tag, so an element with no children but with
			// metadata still ends with a closing tag. Children get the one-argument overload, so
			// they never carry metadata.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpModuleMatchEntity>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
