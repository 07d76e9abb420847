/*
 * Holds an ordered list of SafeProcessName objects and no attributes of its own, in a child group
 * created in the constructor under key 809 with bounds 0 to Integer.MAX_VALUE. The list grows from
 * SAX through placeSonObject or from a DOM element through importFromElement. It is written out as
 * nested elements by exportToElement or doSerialize, followed by any ObsoleteItem entries. Adds
 * and sets throw Error once setReadonly has run, and setReadonly cascades to every held name and
 * obsolete item.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SafeProcessExclusionList extends ConfigObject {
	private static final long serialVersionUID = 1L;	
	
	public SafeProcessExclusionList(){
		this( true );		
	}
	
	/**
	 * The child group is registered on both constructor paths, so the accessors below find it even
	 * when init() is skipped.
	 */
	public SafeProcessExclusionList(boolean needInit){
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child group for SafeProcessName objects
		children.put(809, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SafeProcessExclusionList";
	}
	
	public void addSafeProcessName(SafeProcessName value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}		
		addChild(value);
	}

	/**
	 * The index is handed straight to addChild; its accepted range is decided there.
	 */
	public void addSafeProcessName(int index, SafeProcessName value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Returns a newly built Vector on each call, so adding to or removing from it does not change
	 * the held list.
	 */
	public Vector<SafeProcessName> getSafeProcessName() {
		Vector<SafeProcessName> v = new Vector<SafeProcessName>();
		ChildGroup childGroup = children.get(
				809 );
		Iterator<?> it = childGroup.iterator();
		while (it.hasNext()) {
			// Each entry is cast to SafeProcessName, so the group is expected to hold only that
			// type.
			Transportable child = (Transportable) it.next();			
			v.add( (SafeProcessName) child);
		}
		return v;
	}

	public int getSafeProcessNameCount() {
		ChildGroup childGroup = children.get(
				809 );		
		return childGroup.size();
	}

	/**
	 * Reads the same group as getSafeProcessName(), by position.
	 */
	public SafeProcessName getSafeProcessName(int index) {
		ChildGroup childGroup = children.get(
				809 );		
		return (SafeProcessName) childGroup.get(index);
	}

	public void setSafeProcessName(int index, SafeProcessName value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeSafeProcessName(SafeProcessName value) {
		removeChild(value);
	}
	
	
	@Override
	public int getObjectType() {
		return 808;
	}	
	
	/**
	 * No constraints apply, so the validate() calls in exportToElement and doSerialize never throw
	 * for this object.
	 */
	public void validate() throws ValidationException {
		
	}

	/**
	 * ObsoleteItem is handled first; other object types fall through both checks and are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);	
			setClean(false);
			return;
		}		
		if (sonObject instanceof SafeProcessName) {
			try {
				// The Error thrown by the readonly check is not an Exception, so it passes through
				// these catches unwrapped.
				addSafeProcessName((SafeProcessName)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// No attributes of its own are read; only the common handling in readElement runs.
			readElement( attris );
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		// The count is taken once before the loop, and each SafeProcessName is cast to
		// ConfigObject to reach its setReadonly.
		int objCnt = getSafeProcessNameCount();
		for (int i = 0; i < objCnt; i++) {
			((ConfigObject) getSafeProcessName(i)).setReadonly();
		}	
		for ( int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}	
	
	public void checkIntegrity() throws SAXException {		
	}

	public void importFromElement(Element element) throws ValidationException {
		if ( !"SafeProcessExclusionList".equals(element.getNodeName())) {
			throw new ValidationException( "SafeProcessExclusionList: can't import element(" + element.getNodeName() + ")!");
		}	
	    // Each child element is imported into a fresh SafeProcessName before being added. If one
	    // child is malformed, the import stops and the earlier children stay added.
	    ArrayList<Element> v = XMLHelper.getChildElementByName( element, "SafeProcessName" );			
		for (int i = 0; i < v.size(); i++) {
			SafeProcessName safeProcessNameObj = new SafeProcessName();
			((Transportable) safeProcessNameObj).importFromElement(v.get(i));
			addSafeProcessName( safeProcessNameObj );
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );			
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import with ValidationException, leaving items from
			// earlier passes in place.
			if (deletedI == null) {
				throw new ValidationException("SafeProcessExclusionList"
						+ "/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");				
			if (deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException( "SafeProcessExclusionList"
							+ "/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}			
			addObsoleteItem( obItem );
		}
		readElement( element );		
		setClean( false );
	}

	/**
	 * The element has no attributes here beyond whatever updateElement sets, only child and
	 * ObsoleteItem elements.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SafeProcessExclusionList");
		// body
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}		
		// add obsolete item
		for ( int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI());
			if ( o.getDeletedT() != -1 ){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}	
			element.appendChild(e);
		}
		updateElement( element );		
		return element;		
	}	

	public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag carries only the namespace and the four _i/_t/_d/_v values. With an empty
	 * list, no obsolete items and no metadata, it ends as a self-closing tag.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<SafeProcessExclusionList ");		
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}	
			strAttrs.append("_i=\"").append( getI() ).append("\" ");		
			strAttrs.append("_t=\"").append( getT() ).append("\" ");		
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			// body
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, two names and no obsolete items give cNum 2. That writes '>', both
			// names, and then </SafeProcessExclusionList>.
			if ( cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for ( int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for ( int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata on an otherwise empty list still opens the tag so the Metadata
					// element can sit inside it.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum() ).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SafeProcessExclusionList>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as ValidationException, keeping only the message.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
