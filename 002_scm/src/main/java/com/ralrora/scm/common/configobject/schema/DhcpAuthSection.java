/*
 * A config schema node that requires one DhcpAuthParameter child and allows at most one each of
 * five optional children, each held in a ChildGroup of the inherited children map under an integer
 * type key. Children arrive through the typed setters, through placeSonObject during SAX parsing,
 * or through importFromElement from a DOM Element. They leave through exportToElement as a DOM
 * tree or through doSerialize as UTF-8 XML bytes. Both output paths call validate first, so a
 * section without DhcpAuthParameter cannot be written. Once setReadonly has run, every setter
 * throws Error, and the lock is passed down to each present child and obsolete item.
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

public class DhcpAuthSection extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	public DhcpAuthSection() {
		this(true);
    }
    
	/**
	 * Passing false skips init() but still registers all six child groups, because every getter
	 * and setter assumes its group exists. The "schema" namespace set here is what doSerialize
	 * later writes as the NameSpace attribute.
	 */
	public DhcpAuthSection(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if(needInit)
			init();
		// child groups keyed by child object type: DhcpAuthParameter is required, the rest optional
		children.put(546, new ChildGroup(1,1));
		// Each key here is read again by the matching getter, setter and checkIntegrity, so
		// changing a key means changing it in every one of those places.
		children.put(516, new ChildGroup(0,1));
		children.put(517, new ChildGroup(0,1));
		children.put(518, new ChildGroup(0,1));
		children.put(547, new ChildGroup(0,1));
		children.put(548, new ChildGroup(0,1));
    }
    
    public String getObjectTypeName() {
        return "DhcpAuthSection";
    }

	/**
	 * Returns the first element of the group, or null when the group is empty. It throws only if
	 * the group was never registered, which the constructor prevents.
	 */
	public DhcpAuthParameter getDhcpAuthParameter() {
		ChildGroup childGroup = children.get(546);
		if(childGroup.size()>0)
			return (DhcpAuthParameter)childGroup.get(0);
		else
			return null;
	}

	/**
	 * A null value removes the current child if there is one, and does nothing when none is set. A
	 * non-null value goes to the inherited setChild. The readonly check throws Error, not an
	 * Exception, so it passes unwrapped through the catch clauses in placeSonObject.
	 */
	public void setDhcpAuthParameter(DhcpAuthParameter value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			DhcpAuthParameter obj = getDhcpAuthParameter();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

	/**
	 * Each optional getter and setter below follows the same pattern as the DhcpAuthParameter
	 * pair, differing only in its group key and cast type.
	 */
	public AllowNonWindows getOptAllowNonWindows() {
		ChildGroup childGroup = children.get(516);
		if(childGroup.size()>0)
			return (AllowNonWindows)childGroup.get(0);
		else
			return null;
	}

	public void setOptAllowNonWindows(AllowNonWindows value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			AllowNonWindows obj = getOptAllowNonWindows();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

	public CheckProfileSn getOptCheckProfileSn() {
		ChildGroup childGroup = children.get(517);
		if(childGroup.size()>0)
			return (CheckProfileSn)childGroup.get(0);
		else
			return null;
	}

	public void setOptCheckProfileSn(CheckProfileSn value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			CheckProfileSn obj = getOptCheckProfileSn();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

	public EnforcerClientNotification getOptEnforcerClientNotification() {
		ChildGroup childGroup = children.get(518);
		if(childGroup.size()>0)
			return (EnforcerClientNotification)childGroup.get(0);
		else
			return null;
	}

	public void setOptEnforcerClientNotification(EnforcerClientNotification value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			EnforcerClientNotification obj = getOptEnforcerClientNotification();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

	public DhcpTrustedHostLearning getOptDhcpTrustedHostLearning() {
		ChildGroup childGroup = children.get(547);
		if(childGroup.size()>0)
			return (DhcpTrustedHostLearning)childGroup.get(0);
		else
			return null;
	}

	public void setOptDhcpTrustedHostLearning(DhcpTrustedHostLearning value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			DhcpTrustedHostLearning obj = getOptDhcpTrustedHostLearning();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

	public DhcpTrustedHostArray getOptDhcpTrustedHostArray() {
		ChildGroup childGroup = children.get(548);
		if(childGroup.size()>0)
			return (DhcpTrustedHostArray)childGroup.get(0);
		else
			return null;
	}

	public void setOptDhcpTrustedHostArray(DhcpTrustedHostArray value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			DhcpTrustedHostArray obj = getOptDhcpTrustedHostArray();
			if(obj != null)
				this.removeChild(obj);
		} else
			this.setChild(value);
	}

		
    /**
     * The type code 545 for this section is distinct from the six child keys registered in the
     * constructor.
     */
    public int getObjectType() {
        return 545;
    }

    /**
     * Only the required child is checked here; optional children are not validated by this method.
     */
    public void validate() throws ValidationException {
        if(getDhcpAuthParameter() == null)
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: attribute is required!");
	}
	
    /**
     * Dispatches on the runtime type of the parsed child and stores it through the matching
     * setter, so a second child of the same type goes through setChild again. Obsolete items are
     * appended rather than replaced. A type that matches no branch is ignored without error. Each
     * accepted child marks the object dirty.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
		
		// Exceptions from the setter are wrapped as SAXException so the parser reports them; an
		// Error from a readonly object is not caught here.
		if(sonObject instanceof DhcpAuthParameter) {
			try{
				this.setDhcpAuthParameter((DhcpAuthParameter)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof AllowNonWindows) {
			try{
				this.setOptAllowNonWindows((AllowNonWindows)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof CheckProfileSn) {
			try{
				this.setOptCheckProfileSn((CheckProfileSn)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof EnforcerClientNotification) {
			try{
				this.setOptEnforcerClientNotification((EnforcerClientNotification)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof DhcpTrustedHostLearning) {
			try{
				this.setOptDhcpTrustedHostLearning((DhcpTrustedHostLearning)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof DhcpTrustedHostArray) {
			try{
				this.setOptDhcpTrustedHostArray((DhcpTrustedHostArray)sonObject);
				this.setClean(false);
			}catch(RuntimeException e){
				 throw new SAXException(e);
			}catch(Exception e){
				 throw new SAXException(e);
			}
			return;
		}

	}
		
    /**
     * This element carries no text content, so any text from the parser is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
	}
		
    /**
     * Attribute reading is left to the inherited readElement; any Exception it throws is rethrown
     * as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            readElement(attris);
        } catch(RuntimeException e) {
			 throw new SAXException(e);
		}catch(Exception e){
			 throw new SAXException(e);
		}
	}
	
    /**
     * The parent is locked before its children, and each optional child is locked only when
     * present, because the getters return null for empty groups.
     */
    public void setReadonly(){
        super.setReadonly();
        if(getDhcpAuthParameter() != null)
			getDhcpAuthParameter().setReadonly();
		if(getOptAllowNonWindows() != null)
			getOptAllowNonWindows().setReadonly();
		if(getOptCheckProfileSn() != null)
			getOptCheckProfileSn().setReadonly();
		if(getOptEnforcerClientNotification() != null)
			getOptEnforcerClientNotification().setReadonly();
		if(getOptDhcpTrustedHostLearning() != null)
			getOptDhcpTrustedHostLearning().setReadonly();
		if(getOptDhcpTrustedHostArray() != null)
			getOptDhcpTrustedHostArray().setReadonly();
		for(int i  = 0; i < getObsoleteItemCount(); i++){
		    ObsoleteItem o = getObsoleteItem(i);
		    o.setReadonly();
        }
	}
		
    /**
     * The call succeeds whenever the group under key 546 exists, whatever its size. The catch
     * fires only when that lookup fails, and any Throwable is reported as the same SAXException
     * message.
     */
    public void checkIntegrity() throws SAXException {
		try{
			children.get(546).size();
		} catch(Throwable t) {
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAuthParameter!");
		}
		
    }
    
    /**
     * import this node from an Element object
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"DhcpAuthSection".equals(element.getNodeName()))
			throw new ValidationException("DhcpAuthSection: can't import element(" + element.getNodeName() + ")!");
        // Exactly one DhcpAuthParameter element is accepted: both zero and two matches raise
        // ValidationException.
        ArrayList v = XMLHelper.getChildElementByName(element, "DhcpAuthParameter");
        if(v.size() !=1)
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: element is require!");
		DhcpAuthParameter dhcpAuthParameterObj = new DhcpAuthParameter();
		dhcpAuthParameterObj.importFromElement((Element)v.get(0));
		this.setDhcpAuthParameter(dhcpAuthParameterObj);
        v = XMLHelper.getChildElementByName(element, "AllowNonWindows");
        // For each optional child, only the first matching element is imported and any later
        // matches are ignored.
        if(v.size()>0) {
			AllowNonWindows allowNonWindowsObj = new AllowNonWindows();
			allowNonWindowsObj.importFromElement((Element)v.get(0));
			this.setOptAllowNonWindows(allowNonWindowsObj);
        }
        v = XMLHelper.getChildElementByName(element, "CheckProfileSn");
        if(v.size()>0) {
			CheckProfileSn checkProfileSnObj = new CheckProfileSn();
			checkProfileSnObj.importFromElement((Element)v.get(0));
			this.setOptCheckProfileSn(checkProfileSnObj);
        }
        v = XMLHelper.getChildElementByName(element, "EnforcerClientNotification");
        if(v.size()>0) {
			EnforcerClientNotification enforcerClientNotificationObj = new EnforcerClientNotification();
			enforcerClientNotificationObj.importFromElement((Element)v.get(0));
			this.setOptEnforcerClientNotification(enforcerClientNotificationObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpTrustedHostLearning");
        if(v.size()>0) {
			DhcpTrustedHostLearning dhcpTrustedHostLearningObj = new DhcpTrustedHostLearning();
			dhcpTrustedHostLearningObj.importFromElement((Element)v.get(0));
			this.setOptDhcpTrustedHostLearning(dhcpTrustedHostLearningObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpTrustedHostArray");
        if(v.size()>0) {
			DhcpTrustedHostArray dhcpTrustedHostArrayObj = new DhcpTrustedHostArray();
			dhcpTrustedHostArrayObj.importFromElement((Element)v.get(0));
			this.setOptDhcpTrustedHostArray(dhcpTrustedHostArrayObj);
        }
		// Every ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse as a
		// long: a value such as "12x" fails with the parser's message appended.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("DhcpAuthSection/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("DhcpAuthSection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// Element attributes are read after all children are attached, and the object is then
		// marked dirty so the import counts as a change.
		this.readElement(element);
		this.setClean(false);
	}
    
    
    /**
     * export as Xml Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validating first stops an export without the required child before any DOM node is
        // created.
        this.validate();
        Element element = doc.createElement("DhcpAuthSection");
        // Children are appended in the order getChildren returns them, followed by obsolete items.
        Vector v = this.getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i  = 0; i < getObsoleteItemCount(); i++){
		    ObsoleteItem o = getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // A DeletedT of -1 leaves the attribute out, which matches importFromElement treating
		    // a missing DeletedT as unset.
		    if(o.getDeletedT() != -1L)
		    	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
        }
        // The inherited updateElement is applied last, after all child elements are in place.
        updateElement(element);
		return element;
	}
    

    /**
     * write the xml content of the object to the given stream
     * without building a tree of child elements.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			// Every attribute is followed by a space, and the trim at the write removes the last
			// one, so the open tag ends right after the _v value with no '>' yet.
			StringBuffer strAttrs = new StringBuffer("<DhcpAuthSection ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written, and so decides between "/>" and a full
			// closing tag at the end.
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// The start tag is finished with '>' only when there is at least one child or obsolete
			// item; otherwise it stays open so metadata can still follow or it can self-close.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i  = 0; i < getObsoleteItemCount(); i++){
				    ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written as the last child element. If nothing closed the start tag
			// earlier, '>' is written first. Owner is omitted when null.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// With no children, obsolete items or metadata written, the output is a self-closing
			// tag; otherwise a matching end tag is written.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			    os_for_xml_generating.write("</DhcpAuthSection>".getBytes("UTF-8"));
		}catch(IOException e){
			// A stream write failure is rethrown as ValidationException carrying only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}
		
    }

}
