/*
 * Holds one configuration object in the "hi" namespace: four on/off flags, a download URL, an
 * update command string, and at most one AvSignatureAgeCriteria child and one
 * AvSignatureDateCriteria child. Values come in through SAX parsing (initByAttributes, then
 * placeSonObject for each nested object), through DOM import, or through the setters. Values go
 * out through DOM export or by writing XML straight to a stream. Boolean attributes are encoded as
 * "1"/"0". A null field means the attribute is absent, so it is neither written on output nor
 * overwritten on input. Once setReadonly has run, every setter throws an Error, and the read-only
 * state is pushed down to the children and obsolete items.
 */
package com.ralrora.scm.hi.library;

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

public class EnforceAvSignature extends ConfigObject {
    private static final long serialVersionUID = 1L;
    
    /**
     * Each field backs the XML attribute whose name matches it with a capital first letter, and
     * null means unset. Input parsing assigns these fields directly, so it skips the read-only
     * check and setDirty that the setters apply.
     */
    private Boolean enable;
    private Boolean updateSignatureOnDemand;
    private Boolean enableDownloadUrl;
    private String downloadUrl;
    private Boolean enableUpdateAvSignatureCmd;
    private String updateAvSignatureCmd;

    public EnforceAvSignature() {
        this(true);
    }
    /**
     * The two child groups are registered after init() whether needInit is true or false, so the
     * child getters can always find their group; nameSpace is set before init runs.
     */
    public EnforceAvSignature(boolean needInit) {
        nameSpace = "hi";
        if(needInit) init();
    
        // child group keys: AvSignatureAgeCriteria and AvSignatureDateCriteria object types
        children.put(65564, new ChildGroup(0,1));
        children.put(65565, new ChildGroup(0,1));
    }

    public String getObjectTypeName() {
        return "EnforceAvSignature";
    }

    /**
     * Returns the raw field, which is null when the attribute was never given; there is no getDef
     * method for Enable or DownloadUrl.
     */
    public Boolean getOptEnable() {
        return enable;
    }
    /**
     * Each scalar setter throws an Error, not an exception, on a read-only object, and marks the
     * object dirty before assigning; passing null removes the attribute from later output.
     */
    public void setOptEnable(Boolean value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        enable = value;
    }
    /**
     * The default is not applied to the field: with the attribute unset,
     * getOptUpdateSignatureOnDemand returns null while this returns TRUE.
     */
    public Boolean getDefUpdateSignatureOnDemand() {
        return Boolean.TRUE;
    }
    public Boolean getOptUpdateSignatureOnDemand() {
        return updateSignatureOnDemand;
    }
    public void setOptUpdateSignatureOnDemand(Boolean value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        updateSignatureOnDemand = value;
    }
    public Boolean getDefEnableDownloadUrl() {
        return Boolean.FALSE;
    }
    public Boolean getOptEnableDownloadUrl() {
        return enableDownloadUrl;
    }
    public void setOptEnableDownloadUrl(Boolean value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        enableDownloadUrl = value;
    }
    public String getOptDownloadUrl() {
        return downloadUrl;
    }
    public void setOptDownloadUrl(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        downloadUrl = value;
    }
    public Boolean getDefEnableUpdateAvSignatureCmd() {
        return Boolean.FALSE;
    }
    public Boolean getOptEnableUpdateAvSignatureCmd() {
        return enableUpdateAvSignatureCmd;
    }
    public void setOptEnableUpdateAvSignatureCmd(Boolean value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        enableUpdateAvSignatureCmd = value;
    }
    public String getOptUpdateAvSignatureCmd() {
        return updateAvSignatureCmd;
    }
    public void setOptUpdateAvSignatureCmd(String value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        setDirty();
        updateAvSignatureCmd = value;
    }

    /**
     * Returns the first entry of the group or null when it is empty; the cast relies on this group
     * holding only AvSignatureAgeCriteria objects.
     */
    public AvSignatureAgeCriteria getOptAvSignatureAgeCriteria() {
        ChildGroup childGroup = children.get(65564);
        if(childGroup.size() > 0) {
            return (AvSignatureAgeCriteria)childGroup.get(0);
        }
        return null;
    }
    /**
     * Null removes the current child if there is one, and does nothing if the group is already
     * empty; a non-null value is handed to setChild. Unlike the scalar setters, this method does
     * not call setDirty itself.
     */
    public void setOptAvSignatureAgeCriteria(AvSignatureAgeCriteria value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        if(value == null) {
            AvSignatureAgeCriteria obj = getOptAvSignatureAgeCriteria();
            if(obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    /**
     * Same lookup as the age criteria getter, but reads the second registered group.
     */
    public AvSignatureDateCriteria getOptAvSignatureDateCriteria() {
        ChildGroup childGroup = children.get(65565);
        if(childGroup.size() > 0) {
            return (AvSignatureDateCriteria)childGroup.get(0);
        }
        return null;
    }
    /**
     * Same null-removes, non-null-sets rule as setOptAvSignatureAgeCriteria, applied to the date
     * criteria child.
     */
    public void setOptAvSignatureDateCriteria(AvSignatureDateCriteria value) {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        
        if(value == null) {
            AvSignatureDateCriteria obj = getOptAvSignatureDateCriteria();
            if(obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    /**
     * Type code of this object itself, distinct from the two child group keys registered in the
     * constructor.
     */
    public int getObjectType() {
        return 65569;
    }
    /**
     * Has no checks, so the validate() calls in both export paths never reject an object of this
     * class.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Called during SAX parsing for each nested object that has been built. Obsolete items and the
     * two criteria types are stored, and any other type is ignored without error. setClean(false)
     * marks the parsed content as not clean. An Error thrown by a read-only setter is neither
     * RuntimeException nor Exception, so it passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        if(sonObject instanceof AvSignatureAgeCriteria) {
            try {
                setOptAvSignatureAgeCriteria((AvSignatureAgeCriteria)sonObject);
                setClean(false);
                return;
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof AvSignatureDateCriteria) {
            try {
                setOptAvSignatureDateCriteria((AvSignatureDateCriteria)sonObject);
                setClean(false);
                return;
            } catch(RuntimeException e) {
                throw new SAXException(e);
            } catch(Exception e) {
                throw new SAXException(e);
            }
        }
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Any present value other than exactly "1" becomes false: for example Enable="true" or
     * Enable="yes" both give false. An absent attribute leaves the field as it was. readElement
     * runs last to read the attributes handled by the base class.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
        	String value;
        	value = attris.getValue("Enable");
        	if(value != null) {
        		enable = "1".equals(value) ? true : false;		
        	}
        	value = attris.getValue("UpdateSignatureOnDemand");
        	if(value != null) {
        		updateSignatureOnDemand = "1".equals(value) ? true : false;		
        	}
        	value = attris.getValue("EnableDownloadUrl");
        	if(value != null) {
        		enableDownloadUrl = "1".equals(value) ? true : false;		
        	}
        	value = attris.getValue("DownloadUrl");
        	if(value != null) {
        		downloadUrl = value;	
        	}
        	value = attris.getValue("EnableUpdateAvSignatureCmd");
        	if(value != null) {
        		enableUpdateAvSignatureCmd = "1".equals(value) ? true : false;
        	}
        	value = attris.getValue("UpdateAvSignatureCmd");
        	if(value != null) {
        		updateAvSignatureCmd = value;	
        	}
        	readElement(attris);
        } catch(RuntimeException e) {
            throw new SAXException(e);
        } catch(Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * The children and obsolete items are made read-only too, so their own setters also refuse
     * changes.
     */
    public void setReadonly() {
        super.setReadonly();
        if(getOptAvSignatureAgeCriteria() != null) getOptAvSignatureAgeCriteria().setReadonly();
        if(getOptAvSignatureDateCriteria() != null) getOptAvSignatureDateCriteria().setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Requires the element to be named exactly EnforceAvSignature and throws ValidationException
     * for any other node name. The attributes follow the same "1"-is-true rule as
     * initByAttributes.
     */
    public void importFromElement(Element element) throws ValidationException {
        if(!"EnforceAvSignature".equals(element.getNodeName())) {
            throw new ValidationException("EnforceAvSignature: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "UpdateSignatureOnDemand");
		if(value != null) {
			updateSignatureOnDemand = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "EnableDownloadUrl");
		if(value != null) {
			enableDownloadUrl = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "DownloadUrl");
		if(value != null) {
			downloadUrl = value;
		}
		value = XMLHelper.getAttribute(element, "EnableUpdateAvSignatureCmd");
		if(value != null) {
			enableUpdateAvSignatureCmd = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "UpdateAvSignatureCmd");
		if(value != null) {
			updateAvSignatureCmd = value;
		}
        // Only the first matching child element is imported and any extra ones are ignored.
        // Setting the child goes through the setter, which throws an Error if this object is
        // read-only.
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element, "AvSignatureAgeCriteria");
        if(v.size() > 0) {
            AvSignatureAgeCriteria avSignatureAgeCriteriaObj = new AvSignatureAgeCriteria();
            avSignatureAgeCriteriaObj.importFromElement(v.get(0));
            setOptAvSignatureAgeCriteria(avSignatureAgeCriteriaObj);
        }
        v = XMLHelper.getChildElementByName(element, "AvSignatureDateCriteria");
        if(v.size() > 0) {
            AvSignatureDateCriteria avSignatureDateCriteriaObj = new AvSignatureDateCriteria();
            avSignatureDateCriteriaObj.importFromElement(v.get(0));
            setOptAvSignatureDateCriteria(avSignatureDateCriteriaObj);
        }
            
        // Each ObsoleteItem must carry DeletedI, or the whole import fails. DeletedT is optional
        // and must parse as a long: for example DeletedT="12x" raises a ValidationException that
        // includes the parse message. Items found before a failing one have already been added.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        Element e;        
        for(int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null) {
                throw new ValidationException("EnforceAvSignature/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch(Exception ex) {
                    throw new ValidationException("EnforceAvSignature/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // The base attributes are read after all children, and the object is then marked not
        // clean.
        readElement(element);
        setClean(false);
    }
    /**
     * An attribute is written only for a non-null field, so enable=false gives Enable="0" and
     * enable=null gives no Enable attribute. Children are appended in the order getChildren
     * returns them, followed by the obsolete items.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("EnforceAvSignature");
        if(enable != null) {
    		element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    	}
    	if(updateSignatureOnDemand != null) {
    		element.setAttribute("UpdateSignatureOnDemand", updateSignatureOnDemand.booleanValue() ? "1" : "0");
    	}
    	if(enableDownloadUrl != null) {
    		element.setAttribute("EnableDownloadUrl", enableDownloadUrl.booleanValue() ? "1" : "0");
    	}
    	if(downloadUrl != null) {
    		element.setAttribute("DownloadUrl", downloadUrl);
    	}
    	if(enableUpdateAvSignatureCmd != null) {
    		element.setAttribute("EnableUpdateAvSignatureCmd", enableUpdateAvSignatureCmd.booleanValue() ? "1" : "0");
    	}
    	if(updateAvSignatureCmd != null) {
    		element.setAttribute("UpdateAvSignatureCmd", updateAvSignatureCmd);
    	}
        Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and left off, matching an import where DeletedT
            // was absent.
            if(o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // updateElement runs last so the base class can add its own data to the finished element.
        updateElement(element);
        return element;
    }
    /**
     * Streams the object without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * Writes the XML by hand instead of through DOM. String attributes pass through
     * checkXMLContent, while the boolean attributes need no escaping because they are only ever
     * "1" or "0". The closed flag records whether the start tag has been ended with '>'. If there
     * are no children, no obsolete items and no metadata, the element is self-closed. For example,
     * with only enable=true it writes <EnforceAvSignature Enable="1" NameSpace="hi" _i=".."
     * _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<EnforceAvSignature ");
            if(enable != null) {
    			strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(updateSignatureOnDemand != null) {
    			strAttrs.append("UpdateSignatureOnDemand=").append(updateSignatureOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(enableDownloadUrl != null) {
    			strAttrs.append("EnableDownloadUrl=").append(enableDownloadUrl.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(downloadUrl != null) {
    			strAttrs.append("DownloadUrl=\"").append(AbstractSchema.checkXMLContent(downloadUrl)).append("\" ");
            }
            if(enableUpdateAvSignatureCmd != null) {
    			strAttrs.append("EnableUpdateAvSignatureCmd=").append(enableUpdateAvSignatureCmd.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if(updateAvSignatureCmd != null) {
    			strAttrs.append("UpdateAvSignatureCmd=\"").append(AbstractSchema.checkXMLContent(updateAvSignatureCmd)).append("\" ");
            }
            // nameSpace is "hi" from the constructor, so it is written unless something has
            // changed it to null or blank.
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Every attribute fragment ends with a space, and trim drops the last one so the start
            // tag ends cleanly before '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is ended here only if there is nested content; otherwise the decision
            // waits for the metadata check.
            if(cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when it is requested and present, and it can be the only
            // content of the element. The Owner value is appended as it is, without
            // checkXMLContent.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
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
            // The closing form must match whether '>' was written, or the output would not be
            // well-formed.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</EnforceAvSignature>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
