/*
 * Models one configuration node that holds four optional on/off flags and an optional
 * NotificationMessage child, plus any obsolete-item records. It can be filled from SAX parsing
 * (initByAttributes, then placeSonObject for each child), from a DOM element (importFromElement),
 * and written back out as a DOM element (exportToElement) or streamed as UTF-8 XML (doSerialize).
 * Every flag is stored as a nullable Boolean where null means the attribute was absent, and the
 * getDef methods give the value to assume then. Flags are written as "1" or "0" and read back as
 * true only for "1". After setReadonly, every Opt setter throws an Error.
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

public class ApFileNotifications extends ConfigObject{

    private static final long serialVersionUID = 1L;

	private Boolean displayNotification;
    private Boolean displayApResults;
    private Boolean lockDisplayNotification;
    private Boolean lockDisplayApResults;
    
    public ApFileNotifications()
    {
        // Passes needInit as true, so a default-constructed object always runs init.
        this(true);
    }
    public ApFileNotifications(boolean needInit)
    {
        // doSerialize writes this value as the NameSpace attribute when it is not blank.
        nameSpace = "schema"; // default namespace
        if(needInit){
            this.init();
        }
        // Registers the child slot under key 612, which getOptNotificationMessage reads. It is
        // added after the init branch, so it exists whether or not init ran.
        children.put(612,new ChildGroup(0,1));
    }
    
    public String getObjectTypeName()
    {
        return "ApFileNotifications";
    }
    
    /**
     * Default getters never read the field; they return the value to assume when
     * getOptDisplayNotification returns null.
     */
    public Boolean getDefDisplayNotification()
    {
        return Boolean.TRUE;
    }
    
    /**
     * Returns null when the attribute was never set or was cleared, so callers must be ready to
     * fall back to the default getter.
     */
    public Boolean getOptDisplayNotification() 
    {
        return this.displayNotification;
    }

    public void setOptDisplayNotification(Boolean value) 
    {
        // Once setReadonly has run, this throws an Error, which is not an Exception, so catch
        // blocks for Exception let it through. setDirty runs before the assignment, so any call
        // that passes the guard marks the object changed, even if the value is the same.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        displayNotification = value;
    }
    
    public Boolean getDefDisplayApResults()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptDisplayApResults() 
    {
        return this.displayApResults;
    }

    public void setOptDisplayApResults(Boolean value) 
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        displayApResults = value;
    }
    
    public Boolean getDefLockDisplayNotification()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockDisplayNotification() 
    {
        return this.lockDisplayNotification;
    }

    public void setOptLockDisplayNotification(Boolean value) 
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        lockDisplayNotification = value;
    }
    
    public Boolean getDefLockDisplayApResults()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockDisplayApResults() 
    {
        return this.lockDisplayApResults;
    }

    public void setOptLockDisplayApResults(Boolean value) 
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        lockDisplayApResults = value;
    }
    
    public NotificationMessage getOptNotificationMessage()
    {
        // Relies on the group put under 612 in the constructor; with any other key, childGroup
        // would be null and size() would throw a NullPointerException.
        ChildGroup childGroup = children.get(612);
        if(childGroup.size()>0){
            // Returns only the first entry, cast to NotificationMessage.
            return (NotificationMessage)childGroup.get(0);
        }else{
            return null;
        }
    }

    /**
    * @param value NotificationMessage child to set, or null to remove the current one
    */
    public void setOptNotificationMessage(NotificationMessage value) 
    {
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null argument removes the current child if there is one and otherwise does nothing; a
        // non-null argument is handed to setChild.
        if(value==null){
            NotificationMessage obj = getOptNotificationMessage();
            if(obj!=null){
                removeChild(obj);
            }
        }else{
            setChild(value);
        }
    }

    public int getObjectType()
    {
        return 611;
    }

    /**
     * Is empty, so the validate() calls at the start of exportToElement and doSerialize never fail
     * here.
     */
    public void validate() throws ValidationException 
    {

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Obsolete items are kept in their own list, apart from the children. Each placed son
        // calls setClean(false).
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        // The two catch blocks wrap any exception in a SAXException. The read-only Error from the
        // setter still escapes unwrapped. Sons that are neither type are ignored.
        if(sonObject instanceof NotificationMessage) {
            try {
                setOptNotificationMessage((NotificationMessage)sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * Has no text content, so any text met during parsing is dropped.
     */
    public void putTextContent(String tContent) throws SAXException
    {
        //do nothing
    }

    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value = null;
            // Only "1" gives true; any other present value gives false, for example "true". An
            // absent attribute leaves the field as it was.
            value = attris.getValue("DisplayNotification");
            if(value!=null)
                displayNotification=("1".equals(value)?true:false);
            value = attris.getValue("DisplayApResults");
            if(value!=null)
                displayApResults=("1".equals(value)?true:false);
            value = attris.getValue("LockDisplayNotification");
            if(value!=null)
                lockDisplayNotification=("1".equals(value)?true:false);
            value = attris.getValue("LockDisplayApResults");
            if(value!=null)
                lockDisplayApResults=("1".equals(value)?true:false);
            // Reads the shared attributes after the four flags. Any failure is rethrown as a
            // SAXException.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly()
    {
        // Marks this object first, then the child and each obsolete item, so setters on the whole
        // subtree refuse changes.
        super.setReadonly();
        if(this.getOptNotificationMessage()!=null){
            this.getOptNotificationMessage().setReadonly();
        }
        for(int i=0;i<this.getObsoleteItemCount();i++){
            this.getObsoleteItem(i).setReadonly();
        } 
    }
    
    public void checkIntegrity() throws SAXException
    {
    }

    /************************************* for export/import **********************************************/
    
    public void importFromElement(Element element) throws ValidationException
    {
        // Checks the element name before touching any field, so a wrong element leaves the object
        // unchanged.
        if(!"ApFileNotifications".equals(element.getNodeName())){
            throw new ValidationException("ApFileNotifications: can't import element("+element.getNodeName()+")!");
        }
        String value = null;
        value=XMLHelper.getAttribute(element,"DisplayNotification");
        if(value!=null)
            displayNotification=("1".equals(value)?true:false);
        value = XMLHelper.getAttribute(element,"DisplayApResults");
        if(value!=null)
            displayApResults=("1".equals(value)?true:false);
        value = XMLHelper.getAttribute(element,"LockDisplayNotification");
        if(value!=null)
            lockDisplayNotification=("1".equals(value)?true:false);
        value = XMLHelper.getAttribute(element,"LockDisplayApResults");
        if(value!=null)
            lockDisplayApResults=("1".equals(value)?true:false);
        // Imports only the first NotificationMessage element and ignores any others. The new
        // object is filled before it is attached through the setter.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"NotificationMessage");
        if(v.size()>0){
            NotificationMessage notificationMessageObj = new NotificationMessage();
            notificationMessageObj.importFromElement(v.get(0));
            setOptNotificationMessage(notificationMessageObj);
        }
        // obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            // DeletedI is required and DeletedT is optional; a non-numeric DeletedT such as "abc"
            // fails Long.parseLong and becomes a ValidationException. Items added before a failing
            // one stay in the list.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI==null){
        	    throw new ValidationException("ApFileNotifications/ObsoleteItem/DeletedI: element is require!");
        	}
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if(deletedT!=null){
        		try{
        			obItem.setDeletedT(Long.parseLong(deletedT));
        		}catch(Exception ex){
        		    throw new ValidationException("ApFileNotifications/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        		}
        	}
        	addObsoleteItem(obItem);
        }
        //_i ,_t ,_d,_v ,NameSpace
        this.readElement(element);
        this.setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element = doc.createElement("ApFileNotifications");
        // Null flags are skipped, so an absent attribute stays absent on re-import; true is
        // written as "1" and false as "0".
        if(this.displayNotification!=null){
            element.setAttribute("DisplayNotification",displayNotification.booleanValue()?"1":"0");
        }
        if(this.displayApResults!=null){
            element.setAttribute("DisplayApResults",displayApResults.booleanValue()?"1":"0");
        }
        
        if(this.lockDisplayNotification!=null){
            element.setAttribute("LockDisplayNotification",lockDisplayNotification.booleanValue()?"1":"0");
        }
        if(this.lockDisplayApResults!=null){
            element.setAttribute("LockDisplayApResults",lockDisplayApResults.booleanValue()?"1":"0");
        }
        // Exports the children in list order through Transportable, then each obsolete item.
        // DeletedT is left out when it equals -1.
        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        for (int i=0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o= getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            if(o.getDeletedT()!=-1){
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        // Writes the shared attributes onto the element last.
        this.updateElement(element);
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Streams without the Metadata element.
        doSerialize(os_for_xml_generating,false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
    {
        try{
            validate();
            // Each attribute is appended with a trailing space; the trim below removes the last
            // one. For example, with only displayNotification set to true, the tag begins as
            // <ApFileNotifications DisplayNotification="1" followed by the NameSpace and
            // _i/_t/_d/_v attributes.
            StringBuffer strAttrs = new StringBuffer("<ApFileNotifications ");
            if(this.displayNotification!=null){
                strAttrs.append("DisplayNotification=").append(this.displayNotification.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if(this.displayApResults!=null){
                strAttrs.append("DisplayApResults=").append(this.displayApResults.booleanValue()?"\"1\" ":"\"0\" ");
            }
            
            if(this.lockDisplayNotification!=null){
                strAttrs.append("LockDisplayNotification=").append(this.lockDisplayNotification.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if(this.lockDisplayApResults!=null){
                strAttrs.append("LockDisplayApResults=").append(this.lockDisplayApResults.booleanValue()?"\"1\" ":"\"0\" ");
            }
            
            if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Writes the start tag without its '>', so the code below can still choose a
            // self-closing tag or a body.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // closed records whether '>' has been written. It decides between "/>" and a closing
            // tag at the end.
            boolean closed=false;
            Vector<?> v = getChildren();
            int cNum=v.size();
            int oNum=getObsoleteItemCount();
            // With no children and no obsolete items, no body is opened here. If no metadata
            // follows either, the output is a single self-closing tag.
            if(cNum>0||oNum>0){
                os_for_xml_generating.write('>');
                closed=true;
                for(int i=0;i<v.size();i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0;i<this.getObsoleteItemCount();i++){
                    ObsoleteItem o= getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata comes after the children and obsolete items, and it opens the body itself
            // if nothing did before. The Owner attribute is left out when the owner is null.
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed=true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</ApFileNotifications>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An I/O failure surfaces as a ValidationException that carries only the original
            // message.
            throw new ValidationException(e.getMessage());
        }
    }
}
