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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for one NIC. It holds optional NicDescription and MacAddress attributes and any
 * number of IpAddress children, and also carries obsolete items and the reserved _i/_t/_d/_v
 * attributes handled through ConfigObject.
 */
public class InternalNicInfo extends ConfigObject {

    private static final long serialVersionUID = 1L;
	// property
    private String nicDescription;
    private String macAddress;

    public InternalNicInfo() {this(true);}

    /**
     * The IpAddress group is registered whether or not init() runs, so the IpAddress accessors
     * find it in both cases. Its key 50 must stay equal to IpAddress.getObjectType(), because
     * every IpAddress accessor here reads group 50.
     */
    public InternalNicInfo(boolean needInit){
        nameSpace = "schema";
        // init objects
        if (needInit) init();
        // child group of IpAddress objects (keyed by the IpAddress object type)
        children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName(){return "InternalNicInfo";}
    // property definition functions
    /*
    <xs:attribute name="NicDescription" type="xs:string" use="optional" />
    */
    public String getOptNicDescription() {return this.nicDescription;}

    /**
     * A readonly object throws java.lang.Error, which handlers catching Exception do not catch.
     * setDirty runs before the field changes.
     */
    public void setOptNicDescription(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        nicDescription = value;
    }

    /*
    <xs:attribute name="MacAddress" type="xs:string" use="optional" />
    */
    public String getOptMacAddress() {return this.macAddress;}

    public void setOptMacAddress(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        macAddress = value;
    }

    /*
    <xs:sequence maxOccurs="unbounded" minOccurs="0">
           <xs:element ref="IpAddress" minOccurs="0" maxOccurs="1"/>
       </xs:sequence>
    */
    public void addIpAddress(IpAddress value) {
    	if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addIpAddress(int index, IpAddress value) {
    	if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Builds a new Vector from group 50 on each call, so adding to or removing from it leaves the
     * children unchanged. Any non-IpAddress in the group fails the cast.
     */
    public java.util.Vector<IpAddress> getIpAddress() {
        Vector<IpAddress> v = new Vector<IpAddress>();
        for (Transportable child: children.get(50)) {
            v.add((IpAddress)child);
        }
        return v;
    }

    /**
     * Gives 0 when there are no addresses, since the group always exists after construction.
     */
    public int getIpAddressCount() {
        ChildGroup childGroup = children.get(50);
        return childGroup.size();
    }

    public IpAddress getIpAddress(int index) {
        ChildGroup childGroup = children.get(50);
        return (IpAddress)(childGroup.get(index));
    }

    public void setIpAddress(int index, IpAddress value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    public void removeIpAddress(IpAddress value) {
        removeChild(value);
    }

    /**
     * return the object type defined in Transportable interface.
     *
     * @return the object type
     */
    public int getObjectType() {
        return 567;
    }

    /**
     * validate a configuration schema object, if the object is not a valid one, a ValidationException will be thrown.
     *
     * @throws com.ralrora.scm.common.configobject.ValidationException
     *          if object is invalid
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called once for each parsed son. ObsoleteItem and IpAddress sons are attached and mark the
     * object not clean; other types are ignored. Runtime and checked failures are wrapped in
     * SAXException. A java.lang.Error from a readonly object passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // deal with ObsoleteItem
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
        // deal with IpAddress
        if (sonObject instanceof IpAddress) {
            try {
                addIpAddress((IpAddress)sonObject);
                setClean(false);
                return;
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
    }

    /**
     * put the text content of xml element to this configuration object.
     *
     * @param str
     *            the string of the text content
     * @throws SAXException
     */
    public void putTextContent(String str) throws SAXException {

    }

    /**
     * initialize the configuration schema object by the attributes of the xml element.
     *
     * @param attris the attribute of the xml element.
     */
    public void initByAttributes(final Attributes attris) throws SAXException {
    	// Assigns the fields directly, skipping the readonly check and setDirty. An absent
    	// attribute keeps the current value. Any failure, including one from readElement, becomes
    	// a SAXException.
    	try{
	    	String value = null;
	        // parse NicDescription
	        value = attris.getValue("NicDescription");
	        if (value != null){
	            nicDescription = value;
	        }

	        // parse MacAddress
	        value = attris.getValue("MacAddress");
	        if (value != null){
	            macAddress = value;
	        }

	        // deal with reserved attributes
	        readElement(attris);
    	}catch(RuntimeException e){
    		throw new SAXException(e);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
    }

    /**
     * Set this object and it's sons(child objects) readonly.
     */
    public void setReadonly(){
        // Marks this object first, then each IpAddress child and each obsolete item.
        super.setReadonly();
        // do sons' set readonly
        int objCnt = getIpAddressCount();
        for (int i = 0; i < objCnt; i++) getIpAddress(i).setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * import the instance from a specific xml element.
     *
     * @param element
     *            the xml DOM element which contains the object data.
     * @throws com.ralrora.scm.common.configobject.ValidationException
     *          if can't get valid value from the xml element.
     */
    public void importFromElement(Element element) throws ValidationException {
        // verify the element name
        if (!"InternalNicInfo".equals(element.getNodeName())) {
            // The node name must match exactly; a different case or a prefixed name is rejected.
            throw new ValidationException("InternalNicInfo: can't import element(" + element.getNodeName() + ")!");
        }
        // parse attribute NicDescription
        String value = null;
        // An absent attribute keeps the earlier value, so importing into an object already in use
        // merges rather than replaces.
        value = XMLHelper.getAttribute(element, "NicDescription");
        if (value != null) {
            this.nicDescription = value;
        }

        // parse attribute MacAddress
        value = null;
        value = XMLHelper.getAttribute(element, "MacAddress");
        if (value != null) {
            this.macAddress = value;
        }

        // parse children objects
        java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
        // Each child is fully imported before it is added. If a later child fails, the
        // ValidationException leaves the earlier children attached.
        for (int i = 0; i < v.size(); i ++){
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            this.addIpAddress(ipAddressObj);
        }

        // deal with ObsoleteItem
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i ++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required and DeletedT is optional.
            if (deletedI == null){
                throw new ValidationException("InternalNicInfo/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    // DeletedT must parse as a long. For example "1200" is accepted, while "12.5"
                    // or "abc" raises a ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("InternalNicInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // deal with reserved attribute
        readElement(element);
        setClean(false);
    }

    /**
     * validate() is empty here, but each child IpAddress validates itself during export, so a
     * child without content aborts the whole export.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validation first
        validate();

        // create element
        Element element = doc.createElement("InternalNicInfo");
        // add attribute NicDescription
        if (nicDescription != null) {
            element.setAttribute("NicDescription", nicDescription);
        }
        // add attribute MacAddress
        if (macAddress != null) {
            element.setAttribute("MacAddress", macAddress);
        }
        // add child objects
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i ++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // deal with obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 means no DeletedT and the attribute is left out; 0 and any other value are
            // written.
            if (o.getDeletedT() != -1L) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // deal with reserved attribute
        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Every attribute is appended with a trailing space, and the final trim drops the last one.
     * The start tag is written still open, for example <InternalNicInfo MacAddress="..."
     * NameSpace="schema" _i="..." _t="..." _d="..." _v="...", with no '>' yet.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try{
            // validation first
            validate();

            // make xml string .... (let attributes to be a line and children to be a line.)
            // element begin...
            StringBuffer strAttrs = new StringBuffer("<InternalNicInfo ");
            // NicDescription
            if (nicDescription != null) {
                // Description and MAC go through checkXMLContent; NameSpace below is appended as
                // is.
                strAttrs.append("NicDescription=\"").append(checkXMLContent(nicDescription)).append("\" ");
            }
            // MacAddress
            if (macAddress != null) {
                strAttrs.append("MacAddress=\"").append(checkXMLContent(macAddress)).append("\" ");
            }
            // name space
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // reserved attribute
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // The reserved attributes are always written, after NameSpace, whatever their values.
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // write out...
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // child objects
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // '>' is written at most once. The closed flag records this so later steps neither
            // repeat it nor self-close a tag that already has content.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i ++){
                    Transportable t = (Transportable)v.get(i);
                    // Children use the one-argument overload, so metadata is only ever written for
                    // the top-level object.
                    t.doSerialize(os_for_xml_generating);
                }
                // deal with obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i ++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append meta data if required
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata can be the only content, in which case the start tag is closed
                    // here.
                    if (!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // element end...
            if (!closed) {
                // With no children, no obsolete items and no metadata, the tag self-closes, for
                // example <InternalNicInfo ... _v="..."/>.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</InternalNicInfo>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            // Only the message is kept. Bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
    
}
