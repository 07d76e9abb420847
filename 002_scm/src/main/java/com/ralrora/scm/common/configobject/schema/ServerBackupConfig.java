/*
 * Holds a ServerBackupConfig config object together with obsolete-item records, and converts it to
 * and from XML. Its one own attribute, the backup folder path, is mandatory. The path can come
 * from a SAX parse via initByAttributes, from a DOM element via importFromElement, or from the
 * setter. validate rejects a null path, and exportToElement and doSerialize call it before
 * producing output. Nested SAX objects other than ObsoleteItem are ignored, and setReadonly locks
 * the setter and pushes the flag to each obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The general object class - ServerBackupConfig
 */
public class ServerBackupConfig extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
	public ServerBackupConfig()
	{
		// Delegates with needInit true, so a default construction always runs init().
		this(true);
	}
    
	public ServerBackupConfig(boolean needInit) {
		super();
        nameSpace = "schema";
        if (needInit)
            init();
			
	}
    
    // ------------- general definitions --------------
	public String getObjectTypeName() {
		return "ServerBackupConfig";
	}

// ------------------------ original definitions -------------------------------
    // definition of attributes
    private String backupFolderPath;

    public String getBackupFolderPath() { return backupFolderPath; }

    public void setBackupFolderPath(String v)
    { 
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
        
        // The object is marked dirty before the field changes. A null value is accepted here and
        // only rejected later by validate.
        setDirty(); 
        backupFolderPath = v; 
    }
    
// --------------------------------------------------

	public int getObjectType() {
		return 60;
	}
    
	public void validate() throws ValidationException
	{
        
		// Messages are collected into one buffer so that several checks could be reported
		// together. With only the path checked, a null path yields exactly that one message.
		StringBuffer msg = new StringBuffer();
		// attribute
		if (this.backupFolderPath == null)
			msg.append("ServerBackupConfig/BackupFolderPath: attribute is required!");
		if (msg.length() > 0)
			throw new ValidationException(msg.toString());

	}    
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only obsolete items are accepted as nested objects; anything else is dropped without an
        // error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }
    
    public void putTextContent(String tContent) throws SAXException
    {
    }
    
    public void initByAttributes(Attributes attris) throws SAXException
    {
		try {
            
            String value = null;
            // field BackupFolderPath.
            value = attris.getValue("BackupFolderPath");
            // A missing BackupFolderPath raises ValidationException, which the Exception catch
            // below wraps into SAXException. In that case the field stays unchanged and the base
            // attributes are not read.
            if ( value == null)
                throw new ValidationException("ServerBackupConfig/BackupFolderPath: attribute is required!");

            // The value is assigned directly, bypassing the setter's readonly check and setDirty.
            backupFolderPath = value;
		
            readElement(attris);
 		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
    }
    
    public void setReadonly() {
    	// Marks this object first, then cascades the readonly flag to each obsolete item.
    	super.setReadonly();
        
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
		// An element with any other tag name is rejected before any field is changed.
		if (!"ServerBackupConfig".equals(element.getNodeName())) {
			throw new ValidationException("ServerBackupConfig: can't import element("+element.getNodeName()+")!");
		}
		
        String value = null;

        // field BackupFolderPath.
        value = XMLHelper.getAttribute(element,"BackupFolderPath");
        // A missing path aborts the import before obsolete items or base attributes are read.
        if (value == null)
            throw new ValidationException("ServerBackupConfig/BackupFolderPath: attribute is required!");

        backupFolderPath = value;

        // read obsolete item
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            org.w3c.dom.Element e = obsoleteItems.get(i);
        	String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            // null pointer check
            if (deletedI == null) {
                // Obsolete items added before one that lacks DeletedI stay added when the import
                // aborts.
                throw new ValidationException("ServerBackupConfig/ObsoleteItem/DeletedI: element is require!");
            }
            // creat item
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // init the rest of item
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    // A DeletedT such as "abc" fails Long.parseLong and is reported with the
                    // parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("ServerBackupConfig/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            // add to object
            addObsoleteItem(obItem);
    	}

        // read element
		readElement(element);
        // Base attributes are read last, then the object is flagged as not clean.
        setClean(false);
   }

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
        // This throws when the path is null, so the element is built only for an object that
        // passes validate.
        validate();
		org.w3c.dom.Element element = doc.createElement("ServerBackupConfig");
        
        
        // set attributes
        if (this.backupFolderPath != null)
            element.setAttribute("BackupFolderPath",this.backupFolderPath);
        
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
            // -1 means no deletion time, so the DeletedT attribute is omitted.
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
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating,false);
    }
    
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException 
	{
        try {
            // Validation runs before the first write, so a null path fails without emitting a
            // partial tag.
            validate();
            StringBuffer strAttrs = null;
            strAttrs = new StringBuffer("<ServerBackupConfig ");
            // The path passes through AbstractSchema.checkXMLContent before being placed in the
            // attribute, while NameSpace and the base attributes are written as they are.
            if (this.backupFolderPath != null)
                strAttrs.append("BackupFolderPath=\"").append(AbstractSchema.checkXMLContent(this.backupFolderPath)).append("\" ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() strips the trailing space, leaving the start tag open for the closing choice
            // below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            // append sub objects
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The long form is used only when there is nested content. For example, a set path
            // with no obsolete items, no children and no metadata gives <ServerBackupConfig
            // BackupFolderPath=".." NameSpace="schema" _i=".." .../>.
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
                    // Metadata alone also switches to an explicit end tag, so that the Metadata
                    // element can sit inside it.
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else { // sub objects
                os_for_xml_generating.write("</ServerBackupConfig>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IO errors become a ValidationException carrying only the message, and bytes already
            // written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
        }
}
