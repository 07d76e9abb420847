/*
 * Holds the single required Database child of a schema configuration object and converts it
 * between SAX parsing, DOM elements and streamed XML text. The SAX parser calls initByAttributes,
 * then placeSonObject for each nested object, then checkIntegrity. importFromElement rebuilds the
 * same state from a DOM element. Both routes store the Database in the child group that the
 * constructor registers under key 64, and they keep ObsoleteItem entries beside it.
 * exportToElement and doSerialize both run validate first, so a missing Database stops output
 * before anything is built or written.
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

public class  DatabaseArray extends ConfigObject {


	private static final long serialVersionUID = 1L;

	public DatabaseArray () { 
        this(true);
    }
		
/**
 * The key 64 group must be registered here because getDatabase and checkIntegrity read it
 * directly. init runs only when needInit is true.
 */
public DatabaseArray (boolean needInit) { 
		super ();
		nameSpace = "schema";
		if(needInit) {
            init();
        }
		children.put (Integer.valueOf(64), new ChildGroup (
					1, 1));
	}
		
	public String getObjectTypeName () { 
		return "DatabaseArray";
	}
		

	/**
	 * Returns the first entry of the key 64 group, or null when that group is empty.
	 */
	public Database getDatabase () {
		ChildGroup cg = children.get (Integer.valueOf(64));
		if (cg.size () > 0)
			return (Database) cg.get (0);

		return null;
	}

	/**
	 * A read-only object throws Error before anything changes. Passing null removes the current
	 * Database, if there is one, instead of storing a value.
	 */
	public void setDatabase (Database value) {
        if( this.isReadonly() ) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (value == null) {
            Database obj = getDatabase ();
            if( obj != null ) this.removeChild(obj);
            return;
        }
		setChild (value);
	}

		

	public int getObjectType () {
		return 63;
	}

	/**
	 * The only rule checked is that a Database is present, and export and streaming both depend on
	 * it.
	 */
	public void validate () throws ValidationException {
		if ((getDatabase ()) == null) {
			throw new ValidationException (
					"DatabaseArray/Database: attribute is required!");
		}
	}

	/**
	 * ObsoleteItem and Database objects are stored and mark this object dirty, while any other
	 * type is ignored without error. Runtime and checked exceptions from setDatabase are wrapped
	 * in SAXException, so the parser sees a single error type.
	 */
	public void placeSonObject (AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		
		if (sonObject instanceof Database) {
			try {
				this.setDatabase ((Database) sonObject);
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
	 * Attributes are read by readElement, and any Exception it throws is rethrown wrapped in
	 * SAXException.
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
	 * Read-only status is pushed down to the Database child and to every obsolete item, not just
	 * set on this object.
	 */
	public void setReadonly() {
        super.setReadonly();
	    if( getDatabase () != null ) {
	        getDatabase ().setReadonly();
        }
      	for( int i=0; i<this.getObsoleteItemCount(); i++ ) {
            ObsoleteItem o = this.getObsoleteItem (i);
            o.setReadonly();
        }
	}
	
	/**
	 * Only asks the key 64 group for its size. Any Throwable, such as the group being absent, is
	 * reported as a failure to import Database.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			ChildGroup childGroup = children
					.get (Integer.valueOf(64));
			childGroup.size();
		} catch (Throwable t) {
			throw new SAXException (
					"DatabaseArray: can't import element == Database!");
		}
	}

	@Override
    public void importFromElement(Element element) throws ValidationException {
		if (!"DatabaseArray".equals(element.getNodeName())) {
			throw new ValidationException(
					"DatabaseArray: can't import element("
							+ element.getNodeName() + ")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"Database");
		// Exactly one Database child is accepted. Zero children, or two or more, raise
		// ValidationException before any obsolete item is read.
		if (v.size() == 1) {
			Database databaseObj = new Database ();
			databaseObj.importFromElement(v.get (0));
			this.setDatabase(databaseObj);
		} else {
			throw new ValidationException(
					"DatabaseArray/Database: element is require!");
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// Each obsolete item needs DeletedI. DeletedT is optional but must parse as a long, so
			// a value such as "abc" makes parseLong throw, which is rethrown as
			// ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("DatabaseArray/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
		
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("DatabaseArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// This object's own attributes are read last, after the children, and the object is then
		// marked dirty.
		readElement(element);
		this.setClean(false);
	}

	@Override
    public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DatabaseArray");

		// Children are appended first, then obsolete items, and updateElement is applied last.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for( int i=0; i<this.getObsoleteItemCount(); i++ ) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, so the attribute is left out of the element.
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
			// NameSpace is written only when it is non-blank, while the four underscore attributes
			// are always written.
			StringBuffer strAttrs = new StringBuffer("<DatabaseArray ");
			
			if( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			
            //Remove the extra trailing space.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has already been written, which decides between a
			// self-closing '/>' and a full closing tag.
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
			// Metadata is written after the children and obsolete items. If nothing else has
			// opened the element, '>' is written first, and Owner is added only when it is not
			// null.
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
				os_for_xml_generating.write("</DatabaseArray>".getBytes("UTF-8"));
			}
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	 
	}
	
}
