/*
 * Holds a ServerArray config object: an ordered list of SemServer children plus obsolete-item
 * records, which it moves between memory and XML. The children live in the child group stored
 * under key 45 in the inherited children map; the constructor creates that group and every
 * SemServer accessor reads it. Data arrives from a SAX parse, where initByAttributes reads the
 * base attributes and placeSonObject receives each nested object, or from a DOM element through
 * importFromElement. It leaves through exportToElement or doSerialize. After setReadonly the add
 * and set methods throw an Error, and the flag is pushed down to each child and obsolete item.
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
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The general object class - ServerArray
 */
public class ServerArray extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
	public ServerArray()
	{
		// Delegates with needInit true, so a plain construction always runs init().
		this(true);
	}
    
	public ServerArray(boolean needInit) {
		super();
        // The namespace is set before init() and is later written as the NameSpace attribute by
        // doSerialize.
        nameSpace = "schema";
        if (needInit)
            init();
			
	    // The group is registered after init() has run or been skipped, and it is passed 0 and
	    // Integer.MAX_VALUE. Every SemServer accessor fetches this same group by key 45, so the
	    // key here must stay in step with them.
	    children.put(45, new ChildGroup(0, Integer.MAX_VALUE));			
	}
    
    // ------------- general definitions --------------
	public String getObjectTypeName() {
		return "ServerArray";
	}

// ------------------------ original definitions -------------------------------
	
    public void addSemServer(SemServer value)
    {
		// The readonly guard throws Error, not an Exception, so callers that catch Exception, such
		// as placeSonObject, do not intercept it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

        addChild(value);
    }

    public void addSemServer(int index, SemServer value)
    {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

        addChild(index,value);
    }

    public Vector<SemServer> getSemServer() {
        // Builds a new Vector on each call by copying the group in iteration order and casting
        // each element to SemServer. Adding to or removing from the returned Vector does not
        // change the children.
        Vector<SemServer> rt = new Vector<SemServer>();
        ChildGroup cGrp = children.get(45);
        Iterator<Transportable> ite = cGrp.iterator();
        while (ite.hasNext()) {
            Transportable o = ite.next();
            rt.add((SemServer)o);
        }
        return rt;
    }

    public int getSemServerCount() {
        ChildGroup cGrp = children.get(45);
        return cGrp.size();
    }

    public SemServer getSemServer(int index) {
        ChildGroup cGrp = children.get(45);
        return (SemServer)cGrp.get(index);
    }

    public void setSemServer(int index, SemServer value) 
	{
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Replaces the child at position index through the inherited setChild, and only after the
		// readonly check has passed.
		setChild(index,value);
    }

    public void removeSemServer(SemServer value) { 
        removeChild(value);
    }
    
// --------------------------------------------------

	public int getObjectType() {
		return 44;
	}
    
	/**
	 * There are no rules to check, so this never throws, although exportToElement and doSerialize
	 * still call it first.
	 */
	public void validate() throws ValidationException
	{
	}    
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Obsolete items are checked first and stored apart from the SemServer group, and
        // setClean(false) records the change.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        // A son object of any other type falls through and is dropped without an error.
        if (sonObject instanceof SemServer) {
            // Both catch branches wrap the failure into SAXException for the parser. The readonly
            // Error from addSemServer is neither kind of Exception, so it passes through
            // unwrapped.
            try {
                addSemServer((SemServer)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
		try {
            // ServerArray has no attributes of its own, so only the inherited base attributes are
            // read.
            readElement(attris);
 		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
    }
    
    public void setReadonly() {
    	// Marks this object first, then walks the SemServer group and the obsolete items so that
    	// the whole subtree becomes readonly.
    	super.setReadonly();
    	int objCnt = getSemServerCount();
    	for (int i = 0;i < objCnt; i ++) {
    		SemServer o = getSemServer(i);
    		o.setReadonly();
    	}
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
   }
    
    public void checkIntegrity() throws SAXException
    {
       
    }

// ------------------- Serialization ---------------------

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		if (!"ServerArray".equals(element.getNodeName())) {
			throw new ValidationException("ServerArray: can't import element("+element.getNodeName()+")!");
		}
        
        // SemServer children are imported in document order, each through a fresh SemServer that
        // parses its own element. addSemServer throws Error if this object is already readonly.
        java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"SemServer");
        // import sub object
        for (int i = 0; i < v.size(); i++) {
            SemServer semServerObj = new SemServer();
			semServerObj.importFromElement(v.get(i));
            addSemServer(semServerObj);
        }
        // read obsolete item
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            // null pointer check
            if (deletedI == null) {
                // DeletedI is mandatory. The first obsolete item missing it aborts the import, and
                // children and items added before it stay in place.
                throw new ValidationException("ServerArray/ObsoleteItem/DeletedI: element is require!");
            }
            // creat item
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // init the rest of item
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT is optional. A value such as "12x" makes Long.parseLong throw, and
                    // that is reported as a ValidationException carrying the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ServerArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            // add to object
            addObsoleteItem(obItem);
    	}

        // read element
		readElement(element);
        // Base attributes are read after the children, then the object is flagged as changed.
        setClean(false);
   }

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
        validate();
		org.w3c.dom.Element element = doc.createElement("ServerArray");
        
        
        // export sub object
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // add obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // -1 is treated as no deletion time, so DeletedT is written only for other values.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        
        // set basic attributes
        updateElement(element);
        
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        // Defaults to serializing without the Metadata element.
        doSerialize(os_for_xml_generating,false);
    }
    
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException 
	{
        try {
            validate();
            StringBuffer strAttrs = null;
            strAttrs = new StringBuffer("<ServerArray ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() drops the trailing space left by the last attribute. The start tag is still
            // open at this point, and the branches below decide how it is closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            // append sub objects
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // If there are children or obsolete items, the tag is closed with '>' and the nested
            // content follows. Otherwise it stays open so it can still become self-closing.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                // add sub object
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // add obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone also forces the long form: with no children but metadata
                    // present, the output is <ServerArray ...><Metadata .../></ServerArray>.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr =  new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // Example: with no children, no obsolete items and no metadata, the output is a single
            // tag such as <ServerArray NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else { // sub objects
                os_for_xml_generating.write("</ServerArray>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IO failures are reported as ValidationException carrying only the message, and any
            // bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
        }
}
