/*
 * Holds a replication partnership: an enable flag, a partner site name, an optional source site
 * description and a password, plus four single-slot child objects. It moves this data between Java
 * fields, SAX parse callbacks, DOM elements and raw XML bytes. During SAX parsing,
 * initByAttributes reads the attributes and placeSonObject slots each parsed child;
 * importFromElement does both from a DOM element in one call. exportToElement and doSerialize both
 * call validate first, so the required attributes and the SiteContactArray and PartnerState
 * children must be present before anything is written. Every setter refuses changes once the
 * object is read-only.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Children live in the inherited children map under numeric keys, and each typed getter and setter
 * reaches exactly one key, so a key change must be made in the constructor and in the matching
 * accessor together.
 */
public class ReplicationPartnership extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Null means unset; in that case exportToElement and doSerialize write no Enable attribute,
     * and getDefEnable's value is not substituted.
     */
    private Boolean enable;
    private String partnerSiteName;
    private String sourceSiteDescription;
    /**
     * Holds the output of Utility.encrypt when set through setPassword, but the attribute text as
     * read when filled by initByAttributes or importFromElement; getPassword runs whatever is
     * stored through Utility.decrypt.
     */
    private String password;

    public ReplicationPartnership() {
        // Passes true so init() runs before the child groups are registered.
        this(true);
    }

    /**
     * With needInit false only init() is skipped; the four child groups are still registered, so
     * the child getters always find a group under their key.
     */
    public ReplicationPartnership(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
            // child groups keyed by tag id: SiteContactArray, Schedule, ReplicationContent, PartnerState
            children.put(74, new ChildGroup(1, 1));
            // Keys 74 and 63 get ChildGroup(1, 1) and back the two children validate requires,
            // while 76 and 83 get ChildGroup(0, 1) and back the getters named Opt.
            children.put(76, new ChildGroup(0, 1));
            children.put(83, new ChildGroup(0, 1));
            children.put(63, new ChildGroup(1, 1));
    }
    /**
	 * get object's  name of the object type.
	 * @return String: object type name.
	 */
    @Override
    public String getObjectTypeName() {
        // The same text is the element tag that importFromElement requires and that both export
        // paths write.
        return "ReplicationPartnership";
    }
    /**
	 * get the default value of attribute "Enable".
	 * @return Boolean.
	 */
    public Boolean getDefEnable() {
        // Constant default; nothing in this class applies it when enable is null.
        return Boolean.TRUE;
    }
    /**
	 * get the optional value of attribute "Enable".
	 * @return Boolean: null -- unset, Not null -- the value you set
	 */
    public Boolean getOptEnable() {
        return enable;
    }
    /**
	 * set the value of attribute"Enable".
	 * @param value: Boolean, null -- unset, Not null -- the value you will set
	 */
    public void setOptEnable(Boolean value) {
        // Throws Error rather than an exception, so callers that catch Exception, such as
        // placeSonObject, do not intercept it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the field changes, even when the new value equals the
        // old one.
        setDirty();
        this.enable = value;
    }
    /**
	 * get attribute "PartnerSiteName" value
	 * PartnerSiteName - user-defined partner site name
	 * @return String 
	 */
    public String getPartnerSiteName() {
        return this.partnerSiteName;
    }
    /**
	 * set attribute "PartnerSiteName" value
	 * PartnerSiteName - user-defined partner site name.
	 * @param value: String.
	 */
    public void setPartnerSiteName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.partnerSiteName = value;
    }
    /**
	 * get the optional value of attribute "SourceSiteDescription".
	 * @return String: null -- unset, Not null -- the value you set
	 * SourceSiteDescription - optional user-defined descriptions site
	 */
    public String getOptSourceSiteDescription() {
        return this.sourceSiteDescription;
    }
    /**
	 * set the value of attribute"SourceSiteDescription".
	 * @param value: String, null -- unset, Not null -- the value you will set
	 * SourceSiteDescription - optional user-defined descriptions site.
	 */
    public void setOptSourceSiteDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.sourceSiteDescription = value;
    }
    /**
	 * get attribute "Password" value, decrypted.
	 * @return String, or null if decryption fails
	 */
    public String getPassword() {
        try {
            // Both security and I/O failures collapse to null, so a null result gives no cause for
            // the failure.
            return Utility.decrypt(this.password);
        } catch (GeneralSecurityException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
    /**
	 * set attribute "password" value; it is stored encrypted.
	 * @param value: String.
	 */
    public void setPassword(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        try {
            // If encrypt throws, only the stack trace is printed and the field keeps its previous
            // value, although setDirty has already run above.
            this.password = Utility.encrypt(value);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
    * get sonobject SiteContactArray.
        * @return SiteContactArray
    */
    public SiteContactArray getSiteContactArray() {
        // The group under key 74 always exists because the constructor registers it; an empty
        // group yields null rather than an exception.
        ChildGroup childGroup = (ChildGroup) children.get(74);
        if (childGroup.size() > 0) {
            return (SiteContactArray)(childGroup.get(0));
        } else {
            return null;
        }
    }
    /**
    * set sonobject SiteContactArray.
        * @param value: SiteContactArray
    */
    public void setSiteContactArray(SiteContactArray value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // A null value removes the current child if one is present, so calling this with null on
        // an empty slot does nothing.
        if (value == null) {
            SiteContactArray obj = getSiteContactArray();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    /**
    * get sonobject Schedule.
        * @return Schedule
    */
    public Schedule getOptSchedule() {
        ChildGroup childGroup = (ChildGroup) children.get(76);
        if (childGroup.size() > 0) {
            return (Schedule)(childGroup.get(0));
        } else {
            return null;
        }
    }
    /**
    * set sonobject Schedule.
        * @param value: Schedule
    */
    public void setOptSchedule(Schedule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            Schedule obj = getOptSchedule();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    /**
    * get sonobject ReplicationContent.
        * @return ReplicationContent
    */
    public ReplicationContent getOptReplicationContent() {
        ChildGroup childGroup = (ChildGroup) children.get(83);
        if (childGroup.size() > 0) {
            return (ReplicationContent)(childGroup.get(0));
        } else {
            return null;
        }
    }
    /**
    * set sonobject ReplicationContent.
        * @param value: ReplicationContent
    */
    public void setOptReplicationContent(ReplicationContent value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ReplicationContent obj = getOptReplicationContent();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }
    /**
    * get sonobject PartnerState.
        * @return PartnerState
    */
    public PartnerState getPartnerState() {
        ChildGroup childGroup = (ChildGroup) children.get(63);
        if (childGroup.size() > 0) {
            return (PartnerState)(childGroup.get(0));
        } else {
            return null;
        }
    }
    /**
    * set sonobject PartnerState.
        * @param value: PartnerState
    */
    public void setPartnerState(PartnerState value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            PartnerState obj = getPartnerState();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    @Override
    public int getObjectType(){
        // Fixed numeric type code for this class, returned unchanged for every instance.
        return 62;
    }


    /**
    * check whether the object complete
    * for each Object Class is not the same, this function not allowed user to call directly.
    */
    @Override
    public void validate() throws ValidationException {
        // Checks the raw fields, so a password is accepted here in whatever form it was stored;
        // Enable, SourceSiteDescription, Schedule and ReplicationContent are optional and not
        // checked.
        if (this.partnerSiteName == null) {
            throw new ValidationException("ReplicationPartnership/PartnerSiteName: attribute is required!");
        }
        if (this.password == null) {
            throw new ValidationException("ReplicationPartnership/Password: attribute is required!");
        }
        if (getSiteContactArray() == null) {
            throw new ValidationException("ReplicationPartnership/SiteContactArray: attribute is required!");
        }
        if (getPartnerState() == null) {
            throw new ValidationException("ReplicationPartnership/PartnerState: attribute is required!");
        }        
    }
    /**
    * callback by abstract's CDF class.
    * for each Object Class is not the same, this function not allowed user to call directly.
    */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Dispatches on the runtime type of the parsed child; a type matching none of the five
        // branches is ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            // Each placement clears the clean flag so the object counts as changed after parsing.
            setClean(false);
        } else if (sonObject instanceof SiteContactArray) {
            try {
                /**
                * need to handle validation exception
                */
                setSiteContactArray((SiteContactArray)sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof Schedule) {
            try {
                /**
                * need to handle validation exception
                */
                setOptSchedule((Schedule)sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof ReplicationContent) {
            try {
                /**
                * need to handle validation exception
                */
                setOptReplicationContent((ReplicationContent)sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof PartnerState) {
            try {
                /**
                * need to handle validation exception
                */
                setPartnerState((PartnerState)sonObject);
                setClean(false);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    /**
    * callback by the abstract's CDF class.
    * for each Object Class is not the same, this function not allowed user to call directly.
    */
    @Override
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
    * callback by the abstract's CDF class.
    * for each Object Class is not the same, this function not allowed user to call directly.
    */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // Only "1" maps to TRUE; any other present value, such as "true" or "0", maps to
            // FALSE, and an absent attribute leaves enable untouched.
            String value = attris.getValue("Enable");
            if (value != null) {
                enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("PartnerSiteName");
            if (value == null) {
                // Enable may already be assigned when this throws, so a failed call can leave the
                // object partly filled.
                throw new ValidationException("ReplicationPartnership/PartnerSiteName: attribute is required!");
            }
            this.partnerSiteName = value;
            value = attris.getValue("SourceSiteDescription");
            if (value != null) {
                this.sourceSiteDescription = value;
            }
            value = attris.getValue("Password");
            if (value == null) {
                throw new ValidationException("ReplicationPartnership/Password: attribute is required!");
            }
            // Stored as read, without passing through setPassword, so no encryption is applied and
            // no dirty marking happens.
            this.password = value;
            // Runs only after both required attributes were found, handing the same attribute set
            // to the inherited readElement.
            readElement(attris);
        } catch (Exception e) {
            // Every failure, including the ValidationException thrown above, reaches the parser
            // wrapped in a SAXException.
            throw new SAXException(e);
        }
    }

            @Override
            public void setReadonly() {
                // Marks this object first, then pushes read-only state down to each child and
                // obsolete item so the whole subtree rejects changes.
                super.setReadonly();
                     
                    // The two required children are called directly, while the two optional ones
                    // are null-checked before use.
                    getSiteContactArray().setReadonly();
                     
                    if(getOptSchedule() != null) {
                        
                        getOptSchedule().setReadonly();
                    }
                     
                    if(getOptReplicationContent() != null) {
                        
                        getOptReplicationContent().setReadonly();
                    }
                     
                    getPartnerState().setReadonly();
                     
                    for(int i=0; i< getObsoleteItemCount(); i++){
                        ObsoleteItem o = getObsoleteItem(i);
                        o.setReadonly();
                    }
            }
        @Override
        public void checkIntegrity() throws SAXException {
            

            // Reads the sizes of the two required child groups, keys 74 and 63, and raises
            // SAXException naming the element when the check fails.
            int sonSize = children.get(74).size();
            if(sonSize < 0){
                throw new SAXException("ReplicationPartnership: can't import element == SiteContactArray!");
            }
            
            sonSize = children.get(63).size();
            if(sonSize < 0){
                throw new SAXException("ReplicationPartnership: can't import element == PartnerState!");
            }
        }



    @Override
    public void importFromElement(Element element) throws ValidationException
	{
		
		// The node name must match exactly, so a prefixed or differently cased tag is rejected
		// before any field is touched.
		if( ! "ReplicationPartnership".equals(element.getNodeName()) )
		{
			throw new ValidationException("ReplicationPartnership: can't import element("
                                          +element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
    		if (value != null) {
			// Same mapping as initByAttributes: "1" gives TRUE, any other present text gives
			// FALSE.
			enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "PartnerSiteName");
    		if (value == null) {
			throw new ValidationException("ReplicationPartnership/PartnerSiteName: attribute is required!");
		} else {
			this.partnerSiteName =value;
		}
		value = XMLHelper.getAttribute(element, "SourceSiteDescription");
    		if (value != null) {
			this.sourceSiteDescription =value;
		}
		value = XMLHelper.getAttribute(element, "Password");
    		if (value == null) {
			throw new ValidationException("ReplicationPartnership/Password: attribute is required!");
		} else {
			this.password =value;
		}
		
        // Exactly one SiteContactArray child is required, so zero or two both fail; the optional
        // Schedule and ReplicationContent below take the first match and ignore extra copies.
        ArrayList<Element> v=XMLHelper.getChildElementByName(element, "SiteContactArray");
        if (v.size() != 1) {
            throw new ValidationException("ReplicationPartnership/SiteContactArray: element is require!");
        } else {
            SiteContactArray siteContactArrayObj=new SiteContactArray();
            siteContactArrayObj.importFromElement((Element)(v.get(0)));
            // Children are attached through the public setters, so importing into a read-only
            // object throws Error.
            setSiteContactArray(siteContactArrayObj);
        }
       
        v=XMLHelper.getChildElementByName(element, "Schedule");
        if (v.size() > 0) {
            Schedule scheduleObj=new Schedule();
            scheduleObj.importFromElement((Element)(v.get(0)));
            setOptSchedule(scheduleObj);
        }
       
        v=XMLHelper.getChildElementByName(element, "ReplicationContent");
        if (v.size() > 0) {
            ReplicationContent replicationContentObj=new ReplicationContent();
            replicationContentObj.importFromElement((Element)(v.get(0)));
            setOptReplicationContent(replicationContentObj);
        }
       
        // PartnerState follows the same exactly-one rule as SiteContactArray.
        v=XMLHelper.getChildElementByName(element, "PartnerState");
        if (v.size() != 1) {
            throw new ValidationException("ReplicationPartnership/PartnerState: element is require!");
        } else {
            PartnerState partnerStateObj=new PartnerState();
            partnerStateObj.importFromElement((Element)(v.get(0)));
            setPartnerState(partnerStateObj);
        }
        
		// Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, so a
		// value such as "abc" becomes a ValidationException carrying the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
   			if (deletedI == null) {
				throw new ValidationException("ReplicationPartnership/ObsoleteItem/DeletedI: element is require!");
	   		}
   
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
   
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
   			if (deletedT != null) {
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ReplicationPartnership/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
	   		} 
			addObsoleteItem(obItem); 
		}
		// readElement runs after all attributes and children are imported, receiving the whole
		// element.
		readElement(element);
        // Import leaves the object marked as not clean, as placeSonObject does after SAX parsing.
        setClean(false);	
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Do validation check to assure the legality of out going message.
        validate();
        // The element is created only after validate passes, so an incomplete object produces no
        // partial output.
        Element element = doc.createElement("ReplicationPartnership");
		if(enable != null)
		element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if(partnerSiteName != null)
		element.setAttribute("PartnerSiteName", partnerSiteName);
		if(sourceSiteDescription != null)
		element.setAttribute("SourceSiteDescription", sourceSiteDescription);
		if(password != null)
		element.setAttribute("Password", password);

        // Children are exported in the order getChildren returns them, and each must be
        // Transportable for the cast to succeed.
        Vector<?> v= getChildren();
        for(int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // Each obsolete item becomes an element with DeletedI and, unless its DeletedT is -1, a
        // DeletedT attribute, matching what importFromElement reads back.
        for(int i=0; i< getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
			 Element e = doc.createElement("ObsoleteItem");
			 e.setAttribute("DeletedI", o.getDeletedI());
			 if(o.getDeletedT() != -1){
				 e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			 }
			 element.appendChild(e);
        }
        
        // updateElement gets the finished element, after all attributes and child elements are in
        // place.
        updateElement(element);
        return element;
    }

	 @Override
	 public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
	{
		// Delegates to the two-argument form with metadata turned off.
		doSerialize(os_for_xml_generating, false);    
	}

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
    {
        try
        {
            // Do validation check to assure the legality of out going message.
            validate();

			// Each present attribute is appended with a trailing space; the trim before writing
			// removes the final one, for example leaving `<ReplicationPartnership
			// PartnerSiteName="A" ... _v="3"`.
			StringBuffer strAttrs = new StringBuffer("<ReplicationPartnership ");
			if(enable != null){
			 strAttrs.append("Enable=")
			 		.append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if(partnerSiteName != null){
			 // The string attributes pass through checkXMLContent before they are written; the
			 // Enable value is one of two fixed strings.
			 strAttrs.append("PartnerSiteName=\"")
			 		.append(AbstractSchema.checkXMLContent(partnerSiteName)).append("\" ");
			}
			if(sourceSiteDescription != null){
		                strAttrs.append("SourceSiteDescription=\"")
			 		.append(AbstractSchema.checkXMLContent(sourceSiteDescription)).append("\" ");
			}
			if(password != null){
			 strAttrs.append("Password=\"")
			 		.append(AbstractSchema.checkXMLContent(password)).append("\" ");
			}
			 // NameSpace is written only when non-blank; the constructor sets it to "schema", so
			 // it normally appears.
			 if (nameSpace != null && nameSpace.trim().length() > 0) {
			   strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			 }
			
                         // The four bookkeeping attributes from the inherited getters are written
                         // on every call, whether or not they were set.
                         strAttrs.append("_i=\"").append(getI()).append("\" ");		
			 strAttrs.append("_t=\"").append(getT()).append("\" ");
			 strAttrs.append("_d=\"").append(getD()).append("\" ");		
			 strAttrs.append("_v=\"").append(getV()).append("\" ");		

            // The tag is written without '>' so it can still be closed as an empty element if
            // nothing follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether '>' has been written, which decides between the "/>" and
            // "</ReplicationPartnership>" endings.
            boolean closed=false;
            Vector<?> v=getChildren();
            int cNum=v.size();
            int oNum = getObsoleteItemCount();
            if (cNum >0 || oNum > 0) // Put the sons
            {
                os_for_xml_generating.write(0x3e); // = >
                closed = true;

                for(int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    // Children are serialized through their one-argument doSerialize, so metadata
                    // is not passed down to them.
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i< getObsoleteItemCount(); i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
            }
          }  
	      // Metadata follows the children; when there were none, the opening tag is closed here so
	      // the Metadata element sits inside it.
	      if(appendMetadata) {
	        	MetadataAttributes metadata = getMetadataAttributes();
	        	if(metadata != null)  {
	        		 if (!closed) {
	        		     os_for_xml_generating.write(0x3e); // = >
	        		     closed = true;
	        		 }
	        		 StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\""); 
		        	 metaStr.append(metadata.getChecksum()).append("\"");
		        	 if(metadata.getOwner() != null)  {
		        	      metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");         
		        	 }
		        	 
		        	 metaStr.append("/>");
		        	 os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
	        }    
            // With no children, no obsolete items and no metadata the output is a self-closing
            // tag; otherwise the explicit end tag is written.
            if (!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
                os_for_xml_generating.write("</ReplicationPartnership>".getBytes("UTF-8"));
			}
        }
        catch(java.io.IOException e)
        {
            // An I/O failure is converted to ValidationException carrying only its message, and
            // bytes already written to the stream stay written.
            throw new ValidationException(e.getMessage());
        }
    }
}
