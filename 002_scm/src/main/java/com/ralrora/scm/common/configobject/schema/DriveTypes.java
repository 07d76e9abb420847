/*
 * Holds one drive-type policy node of a configuration tree: seven optional Boolean flags, at most
 * one FloppySettings child and one NetworkSettings child, and a list of ObsoleteItem records.
 * Values arrive either from a SAX parse or from a DOM element. In a SAX parse, initByAttributes
 * fills the flags and placeSonObject attaches each parsed child; a DOM element goes through
 * importFromElement. They leave as a DOM element through exportToElement or as UTF-8 XML bytes
 * through doSerialize; both write flags as "1" or "0" and omit unset ones. Setters refuse changes
 * once setReadonly has run, and setReadonly passes that state on to present children and obsolete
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

/**
 * 
<pre>
type DriveTypes 
{
  EnableCDRom: Boolean default true;
  EnableFloppyDrive: Boolean default true;
  EnableNetworkDrive: Boolean default true;
  OnlyWhenFilesExecuted: Boolean default true;
  LockEnableCDRom: Boolean default false;
  LockEnableFloppyDrive: Boolean default false;
  LockEnableNetworkDrive: Boolean default false;
  FloppySettings;
  NetworkSettings;
};
</pre>
 */
public class DriveTypes extends ConfigObject
{
    
    private static final long serialVersionUID = 1L;

   
    
    /**
     * A null flag means unset: the getOpt getters return null rather than the getDef value, and
     * both export paths skip the attribute, so nothing in this class substitutes the getDef
     * constants.
     */
    private Boolean enableCDRom;
    private Boolean enableFloppyDrive;
    private Boolean enableNetworkDrive;
    private Boolean onlyWhenFilesExecuted;
    private Boolean lockEnableCDRom;
    private Boolean lockEnableFloppyDrive;
    private Boolean lockEnableNetworkDrive;
    
    
    
    /**
     * Constructor; init object instance.<br>
     *
     */
    public DriveTypes()
    {
        // Delegates with needInit true, so a plain new DriveTypes() always runs init().
        this(true);
    }
    
    public DriveTypes(boolean needInit)
    {
        super();
        
        nameSpace = "schema";
        
        // Passing false skips init() only; the child groups are registered below in both cases, so
        // the child getters always find a group to read.
        if(needInit)
        {
            init();
        }
        
        // child groups: FloppySettings (605) and NetworkSettings (606), each optional and single
        children.put(605, new ChildGroup(0, 1));
        // These keys must stay equal to the ones read in getOptFloppySettings and
        // getOptNetworkSettings; with a mismatch those getters would find no group under their
        // key.
        children.put(606, new ChildGroup(0, 1));
        
        
    }
    
    public String getObjectTypeName()
    {
        return "DriveTypes";
    }
    
    
    /**
     * Each getDef method returns the schema default from the class comment as a constant and never
     * reads the field.
     */
    public Boolean getDefEnableCDRom()
    {
        return Boolean.TRUE;
    }
    
    /**
     * Returns the stored flag, which stays null until a setter or one of the two import paths
     * assigns it.
     */
    public Boolean getOptEnableCDRom()
    {
        return enableCDRom;
    }

    /**
     * Each flag setter follows the same order: throw an Error when read-only, mark the object
     * dirty, then store the value; passing null clears the flag so it is left out on export.
     */
    public void setOptEnableCDRom(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enableCDRom = value;
    }
    
    
    public Boolean getDefEnableFloppyDrive()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnableFloppyDrive()
    {
        return enableFloppyDrive;
    }

    public void setOptEnableFloppyDrive(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enableFloppyDrive = value;
    }
    
    
    public Boolean getDefEnableNetworkDrive()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnableNetworkDrive()
    {
        return enableNetworkDrive;
    }

    public void setOptEnableNetworkDrive(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enableNetworkDrive = value;
    }
    
    
    public Boolean getDefOnlyWhenFilesExecuted()
    {
        return Boolean.TRUE;
    }
    
    public Boolean getOptOnlyWhenFilesExecuted()
    {
        return onlyWhenFilesExecuted;
    }

    public void setOptOnlyWhenFilesExecuted(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.onlyWhenFilesExecuted = value;
    }
    
    
    public Boolean getDefLockEnableCDRom()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockEnableCDRom()
    {
        return lockEnableCDRom;
    }

    public void setOptLockEnableCDRom(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lockEnableCDRom = value;
    }
    
    
    public Boolean getDefLockEnableFloppyDrive()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockEnableFloppyDrive()
    {
        return lockEnableFloppyDrive;
    }

    public void setOptLockEnableFloppyDrive(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lockEnableFloppyDrive = value;
    }
    
    
    public Boolean getDefLockEnableNetworkDrive()
    {
        return Boolean.FALSE;
    }
    
    public Boolean getOptLockEnableNetworkDrive()
    {
        return lockEnableNetworkDrive;
    }

    public void setOptLockEnableNetworkDrive(Boolean value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lockEnableNetworkDrive = value;
    }
    
    
    public FloppySettings getOptFloppySettings()
    {
        // An empty group 605 yields null; otherwise the first entry is cast to FloppySettings and
        // returned.
        ChildGroup childGroup = children.get(605);
        if (childGroup.size() > 0)
            return (FloppySettings)childGroup.get(0);
        return null;
    }
    
    public void setOptFloppySettings(FloppySettings value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null means remove: the current child, if any, is looked up and detached, and with no
        // child present the call changes nothing. A non-null value goes to setChild; this method
        // does not call setDirty itself.
        if (value == null)
        {
            FloppySettings obj = getOptFloppySettings();
            if (obj != null) 
            {
                this.removeChild(obj);
            }
        } 
        else
        {
            this.setChild(value);
        }
    }
    
    
    public NetworkSettings getOptNetworkSettings()
    {
        // Same lookup as getOptFloppySettings, but on group 606.
        ChildGroup childGroup = children.get(606);
        if (childGroup.size() > 0)
            return (NetworkSettings)childGroup.get(0);
        return null;
    }
    
    public void setOptNetworkSettings(NetworkSettings value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null detaches the current NetworkSettings child if there is one; otherwise the value is
        // passed to setChild.
        if (value == null)
        {
            NetworkSettings obj = getOptNetworkSettings();
            if (obj != null) 
            {
                this.removeChild(obj);
            }
        } 
        else
        {
            this.setChild(value);
        }
    }
    

    
    
    public int getObjectType()
    {
        // Fixed type number for this class; the child groups in the constructor use 605 and 606.
        return 604;
    }
    
    /**
     * Empty, so the validate() calls at the start of exportToElement and doSerialize never reject
     * a DriveTypes.
     */
    public void validate() throws ValidationException
    {
        
    }
    
    
	/**
	 * Receives each object built from a nested element during SAX parsing. ObsoleteItem records
	 * are appended, and FloppySettings and NetworkSettings replace the current child through their
	 * setters. Any other type is ignored without error. Exceptions from the setters are wrapped in
	 * SAXException, but the Error thrown for a read-only object is not an Exception and passes
	 * through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {

        
        if (sonObject instanceof ObsoleteItem)
        {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);    //for additional ObsoleteItem object add
            return;
        }

        if (sonObject instanceof FloppySettings)
        {
            try {
                setOptFloppySettings((FloppySettings)sonObject);
                setClean(false);    //for sub child object add
            } catch (RuntimeException er) {
                throw new SAXException(er);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        
        if (sonObject instanceof NetworkSettings)
        {
            try {
                setOptNetworkSettings((NetworkSettings)sonObject);
                setClean(false);    //for sub child object add
            } catch (RuntimeException er) {
                throw new SAXException(er);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }
    
    
    /**
     * Text inside the element is discarded.
     */
    public void putTextContent(String tContent) throws SAXException
    {

    }

    /**
     * Fills the flags from the start tag's attributes. Only the exact string "1" gives true; "0",
     * "true" or an empty value all give false, and an absent attribute leaves the field as it was.
     * Fields are assigned directly, so neither the read-only check nor setDirty runs. Any
     * exception, including one from readElement, is rethrown as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
    	String value;
    	try{
    	    value = attris.getValue("EnableCDRom");
	        if (value != null)
	            this.enableCDRom = "1".equals(value) ? true : false;
    	    value = attris.getValue("EnableFloppyDrive");
	        if (value != null)
	            this.enableFloppyDrive = "1".equals(value) ? true : false;
    	    value = attris.getValue("EnableNetworkDrive");
	        if (value != null)
	            this.enableNetworkDrive = "1".equals(value) ? true : false;
    	    value = attris.getValue("OnlyWhenFilesExecuted");
	        if (value != null)
	            this.onlyWhenFilesExecuted = "1".equals(value) ? true : false;
    	    value = attris.getValue("LockEnableCDRom");
	        if (value != null)
	            this.lockEnableCDRom = "1".equals(value) ? true : false;
    	    value = attris.getValue("LockEnableFloppyDrive");
	        if (value != null)
	            this.lockEnableFloppyDrive = "1".equals(value) ? true : false;
    	    value = attris.getValue("LockEnableNetworkDrive");
	        if (value != null)
	            this.lockEnableNetworkDrive = "1".equals(value) ? true : false;


	        readElement(attris);
	        
    	}catch(RuntimeException er){
    		throw new SAXException(er);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
    }
    
    /**
     * Marks this object read-only, then each present child and every obsolete item; absent
     * children are skipped. The setters of this class throw afterwards.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (this.getOptFloppySettings() != null)
            this.getOptFloppySettings().setReadonly();
        if (this.getOptNetworkSettings() != null)
            this.getOptNetworkSettings().setReadonly();
        for(int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Performs no check and never throws.
     */
    public void checkIntegrity() throws SAXException
    {

    }
    
    /**
     * Accepts only an element named exactly DriveTypes and throws ValidationException for any
     * other name. Flags parse as in initByAttributes, assigned directly without setDirty. For each
     * child type only the first matching element is used and extras are ignored. When none is
     * present, the existing child is kept rather than removed.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"DriveTypes".equals(element.getNodeName()))
            throw new ValidationException("DriveTypes: can't import element(" + element.getNodeName() + ")!");
        
        String value;

        value = XMLHelper.getAttribute(element, "EnableCDRom");
        if (value != null)
            this.enableCDRom = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "EnableFloppyDrive");
        if (value != null)
            this.enableFloppyDrive = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "EnableNetworkDrive");
        if (value != null)
            this.enableNetworkDrive = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "OnlyWhenFilesExecuted");
        if (value != null)
            this.onlyWhenFilesExecuted = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "LockEnableCDRom");
        if (value != null)
            this.lockEnableCDRom = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "LockEnableFloppyDrive");
        if (value != null)
            this.lockEnableFloppyDrive = "1".equals(value) ? true : false;
        value = XMLHelper.getAttribute(element, "LockEnableNetworkDrive");
        if (value != null)
            this.lockEnableNetworkDrive = "1".equals(value) ? true : false;

        
        ArrayList<Element> v;

        v = XMLHelper.getChildElementByName(element, "FloppySettings");
        if (v.size() > 0)
        {
            // The child imports its own subtree before it is attached, so a failure there leaves
            // this object's current child unchanged, though the flags above are already set.
            FloppySettings floppySettingsObj = new FloppySettings();
            floppySettingsObj.importFromElement(v.get(0));
            this.setOptFloppySettings(floppySettingsObj);
        }

        v = XMLHelper.getChildElementByName(element, "NetworkSettings");
        if (v.size() > 0)
        {
            NetworkSettings networkSettingsObj = new NetworkSettings();
            networkSettingsObj.importFromElement(v.get(0));
            this.setOptNetworkSettings(networkSettingsObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            // DeletedI is required; a missing one aborts the import even though earlier obsolete
            // items were already added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException("DriveTypes/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional but must parse as a long; for example "12a" raises
            // ValidationException carrying the NumberFormatException message.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("DriveTypes/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        
        readElement(element);

        // Marks the object not clean once everything is imported, even when only flags changed.
        setClean(false);
    }
    
    /**
     * Builds a DriveTypes element in doc that is not yet attached; the caller must append it. Set
     * flags become "1" or "0" and unset ones are left out, so a round trip through
     * importFromElement keeps each flag's value.
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        Element element = doc.createElement("DriveTypes");
        if (enableCDRom != null)
            element.setAttribute("EnableCDRom", enableCDRom.booleanValue() ? "1" : "0");
        if (enableFloppyDrive != null)
            element.setAttribute("EnableFloppyDrive", enableFloppyDrive.booleanValue() ? "1" : "0");
        if (enableNetworkDrive != null)
            element.setAttribute("EnableNetworkDrive", enableNetworkDrive.booleanValue() ? "1" : "0");
        if (onlyWhenFilesExecuted != null)
            element.setAttribute("OnlyWhenFilesExecuted", onlyWhenFilesExecuted.booleanValue() ? "1" : "0");
        if (lockEnableCDRom != null)
            element.setAttribute("LockEnableCDRom", lockEnableCDRom.booleanValue() ? "1" : "0");
        if (lockEnableFloppyDrive != null)
            element.setAttribute("LockEnableFloppyDrive", lockEnableFloppyDrive.booleanValue() ? "1" : "0");
        if (lockEnableNetworkDrive != null)
            element.setAttribute("LockEnableNetworkDrive", lockEnableNetworkDrive.booleanValue() ? "1" : "0");
        

        // Children are exported in the order getChildren returns them, each through its own
        // exportToElement; the cast requires every child to be Transportable.
        Vector v = this.getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        for(int i = 0; i < this.getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute is absent on the next import and
            // the item reads back with no DeletedT.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

        
        // Runs last, after all attributes and child elements are in place.
        updateElement(element);

        return element;
    }


    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Writes the element as UTF-8 text without building a DOM. Example: with only enableCDRom set
     * to false, the constructor's nameSpace, no children and no metadata, the output is
     * <DriveTypes EnableCDRom="0" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>. The start tag
     * stays open until the content decides between '>' and '/>'.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try
        {
            this.validate();
            
            StringBuffer strAttrs = new StringBuffer("<DriveTypes ");
            if(enableCDRom != null)
            	strAttrs.append("EnableCDRom=").append(enableCDRom.booleanValue()?"\"1\" ":"\"0\" ");
            if(enableFloppyDrive != null)
            	strAttrs.append("EnableFloppyDrive=").append(enableFloppyDrive.booleanValue()?"\"1\" ":"\"0\" ");
            if(enableNetworkDrive != null)
            	strAttrs.append("EnableNetworkDrive=").append(enableNetworkDrive.booleanValue()?"\"1\" ":"\"0\" ");
            if(onlyWhenFilesExecuted != null)
            	strAttrs.append("OnlyWhenFilesExecuted=").append(onlyWhenFilesExecuted.booleanValue()?"\"1\" ":"\"0\" ");
            if(lockEnableCDRom != null)
            	strAttrs.append("LockEnableCDRom=").append(lockEnableCDRom.booleanValue()?"\"1\" ":"\"0\" ");
            if(lockEnableFloppyDrive != null)
            	strAttrs.append("LockEnableFloppyDrive=").append(lockEnableFloppyDrive.booleanValue()?"\"1\" ":"\"0\" ");
            if(lockEnableNetworkDrive != null)
            	strAttrs.append("LockEnableNetworkDrive=").append(lockEnableNetworkDrive.booleanValue()?"\"1\" ":"\"0\" ");
            
            // NameSpace is written only when it is non-blank after trimming.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // The _i, _t, _d and _v attributes are always written, even when every flag is unset.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            // trim drops the trailing space that each append leaves, so the tag ends directly
            // before '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' has been written; it decides at the end between a self-closing
            // tag and a separate end tag.
            boolean closed = false;
            
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum= this.getObsoleteItemCount();
            // Content is written only when there is at least one child or obsolete item; children
            // come first, then obsolete items.
            if (cNum > 0 || oNum > 0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                
                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i = 0; i < this.getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = this.getObsoleteItem(i);     
                    o.doSerialize(os_for_xml_generating);
                }
                
            }
            
            // Metadata goes inside the element after all other content and opens the tag if
            // nothing did; Owner is added only when non-null.
            if(appendMetadata)
            {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata != null)
                {
	                if(!closed)
	                {
	                    os_for_xml_generating.write('>');
		                closed = true;
	                }
	                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	                metaStr.append(metadata.getChecksum()).append("\"");
	                if(metadata.getOwner() != null )
	                {
	                    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	                }
	                metaStr.append("/>");
	                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
                        
            // With no children, no obsolete items and no metadata, the tag self-closes; otherwise
            // a matching end tag is written.
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</DriveTypes>".getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            // An IOException becomes a ValidationException carrying only its message; bytes
            // already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
