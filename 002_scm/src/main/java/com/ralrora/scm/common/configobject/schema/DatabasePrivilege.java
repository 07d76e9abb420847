/*
 * Holds an optional PrivilegeValue child of a schema configuration object and converts it between
 * SAX parsing, DOM elements and streamed XML text. SAX parsing calls initByAttributes and then
 * placeSonObject for each nested object, while importFromElement rebuilds the same state from a
 * DOM element. The PrivilegeValue is kept in the child group registered under key 123 in the
 * constructor, with ObsoleteItem entries beside it. validate and checkIntegrity both accept every
 * state, so an instance with no child still exports and streams.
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

public class  DatabasePrivilege extends ConfigObject {


	private static final long serialVersionUID = 1L;

	public DatabasePrivilege () { 
        this(true);
    }
		
/**
 * The key 123 group must be registered here, since getOptPrivilegeValue reads it without a null
 * check. init runs only when needInit is true.
 */
public DatabasePrivilege (boolean needInit) { 
		super ();
		nameSpace = "schema";
		if(needInit) {
            init();
        }
		children
				.put (
						Integer.valueOf(123),
						new ChildGroup (0, 1));
	}
		
	public String getObjectTypeName () { 
		return "DatabasePrivilege";
	}
		

	/**
	 * Returns the first entry of the key 123 group, or null when no PrivilegeValue has been set.
	 */
	public PrivilegeValue getOptPrivilegeValue () {
		ChildGroup cg = children
				.get (Integer.valueOf(123));
		if (cg.size () > 0)
			return (PrivilegeValue) cg.get (0);

		return null;
	}

	/**
	 * A read-only object throws Error before anything changes. Passing null removes the existing
	 * PrivilegeValue, which is how the optional value is cleared.
	 */
	public void setOptPrivilegeValue (PrivilegeValue value) {
        if( this.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (value == null) {
            PrivilegeValue obj = getOptPrivilegeValue ();
            if( obj != null ) this.removeChild(obj);
            return;
        }
		setChild (value);
	}

		

	public int getObjectType () {
		return 126;
	}

	/**
	 * No rule is checked, so the validate calls made before export and streaming always pass.
	 */
	public void validate () throws ValidationException {
	}

	/**
	 * ObsoleteItem and PrivilegeValue objects are stored and mark this object dirty, while any
	 * other type is ignored without error. Exceptions from the setter are wrapped in SAXException.
	 */
	public void placeSonObject (AbstractSchema sonObject)
			throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		
		if (sonObject instanceof PrivilegeValue) {
			try {
				this.setOptPrivilegeValue ((PrivilegeValue) sonObject);
				this.setClean(false);
				return;
			}catch (RuntimeException re)
        	{
				throw new SAXException (re);
            } catch (Exception e) {
                throw new SAXException (e);
            }
		}
		
	}

	public void putTextContent (String tContent) throws SAXException {
	}

    /**
     * Exceptions from readElement reach the parser as SAXException.
     */
    public void initByAttributes(Attributes attris)  throws SAXException {
        try { 
            readElement(attris);
        }catch (RuntimeException re)
        {
            throw new SAXException (re);
        } catch (Exception e) {
            throw new SAXException (e);
        }
    }

	/**
	 * Read-only status is pushed down to the PrivilegeValue, when present, and to every obsolete
	 * item.
	 */
	public void setReadonly() {
        super.setReadonly();
        if( getOptPrivilegeValue () != null ) {
            getOptPrivilegeValue ().setReadonly();
        }
      	for( int i=0; i<this.getObsoleteItemCount(); i++ ) {
            ObsoleteItem o = this.getObsoleteItem (i);
            o.setReadonly();
        }
	}
	
	/**
	 * No integrity rule applies, since the PrivilegeValue child is optional.
	 */
	public void checkIntegrity() throws SAXException {
	}

	@Override
    public void importFromElement(Element element) throws ValidationException {
		if (!"DatabasePrivilege".equals(element.getNodeName())) {
			throw new ValidationException(
					"DatabasePrivilege: can't import element("
							+ element.getNodeName() + ")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"PrivilegeValue");
		// Only the first PrivilegeValue child is imported and any further ones are ignored. With
		// none, the current value is left unchanged.
		if (v.size() > 0) {
			PrivilegeValue privilegeValueObj = new PrivilegeValue ();
			privilegeValueObj.importFromElement(v.get (0));
			this.setOptPrivilegeValue(privilegeValueObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required, and an optional DeletedT must parse as a long, otherwise
			// ValidationException is thrown.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("DatabasePrivilege/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
		
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("DatabasePrivilege/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Own attributes are read after the children, and the object is then marked dirty.
		readElement(element);
		this.setClean(false);
	}

	@Override
    public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DatabasePrivilege");

		// Children are exported first, then obsolete items, then updateElement is applied.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for( int i=0; i<this.getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and is not written.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	@Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DatabasePrivilege ");
			
			// NameSpace is omitted when it is blank, while the four underscore attributes are
			// always present.
			if( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
            //Remove the extra trailing space.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// With no child, no obsolete item and no metadata written, closed stays false and the
			// element ends with '/>'. For example, an empty instance streamed with appendMetadata
			// false produces one self-closing tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write ('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for( int i=0; i<this.getObsoleteItemCount(); i++ ) {
					ObsoleteItem o = this.getObsoleteItem (i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata follows the children. It writes '>' first if the element is still open and
			// adds Owner only when it is not null.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write ('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					
				}
				
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</DatabasePrivilege>".getBytes("UTF-8"));
			}
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	 
	}
	
}
