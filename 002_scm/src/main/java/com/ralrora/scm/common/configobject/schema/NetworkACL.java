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
* IP address and subnet based network access control
*/

public class NetworkACL extends ConfigObject
{
    /**
     * Grant all unlisted IP addresses for the client.
     * @see #DENY_ALL
     */
    public static final Integer GRANT_ALL = 0;

    /**
     * Deny all unlisted IP addresses for the client.
     * @see #GRANT_ALL
     */
    public static final Integer DENY_ALL  = 1;

    private static final long serialVersionUID = 0x01L;

    /**
     * Represent the optional "Enable" specification in the XML document, its
     * type is Boolean and represent the peer is enabled or disabled
     */
    private Boolean   enable;
    /**
     * This attribute represent the default behavior of the guardian service
     * for the IP addresses unlisted.
     * @serial
     * @see #GRANT_ALL
     * @see #DENY_ALL
     */
    private Integer   defaultMode;


    /**
     * Default constructor, creates an empty object
     * Calls the constructor with parameter, default value is true.
     */
    public NetworkACL()
    {
        // The no-argument form always runs init().
        this(true);
    }

    /**
     * Constructor, creates an empty object
     *
     * @param needInit define whether you want to initialize the object
     */

    public NetworkACL(boolean needInit)
    {
        // Set before init() so initialization sees it; doSerialize writes it as the NameSpace
        // attribute when it is not blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups: 50 holds IpAddress, 52 holds SubNet
        children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Get word "ObjectType" of XML definition, this is same value as the XML
     * tag, used in the XML document.
     *
     * @return string of the XML tag
     * @see #init
     */
    public String getObjectTypeName()
    {
        // Must match the element name checked in importFromElement and written by exportToElement
        // and doSerialize.
        return "NetworkACL";
    }

    /**
     * Get the optional "Enable" attribute's value in the XML document, its
     * type is <code>Boolean</code>.
     *
     * @return represent the peer is enabled or disabled
     */
    public Boolean getOptEnable()
    {
        return this.enable;
    }

    /**
     * Set the optional "Enable" attribute's value in the XML document, its
     * type is <code>Boolean</code>.
     *
     * @param value use to set the "Enable" attribute's value
     * @throws Error - if the object is readonly, you can't change the object
     */
    public void setOptEnable(Boolean value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // The object is marked dirty before the new value is stored.
        setDirty();
        this.enable = value;
    }

    /**
     * Get the required "DefaultMode" attribute's number value in the XML
     * document, its type is <code>Integer</code>.
     * Valid value is GRANT_ALL and DENY_ALL.
     *
     * @return represent the default permission of IP address unspecified.
     * @see #getDefaultModeValue
     */
    public Integer getDefaultMode()
    {
        return this.defaultMode;
    }

    /**
     * Get the required "DefaultMode" attribute's string value in the XML
     * document, its type is <code>String</code>.
     * Valid strings are "GRANT_ALL" and "DENY_ALL".
     *
     * @return represent the default permission of IP address unspecified.
     * @throws ValidationException - for invalid attribute value
     * @see #getDefaultMode
     */
    public String getDefaultModeValue() throws ValidationException
    {
        // An unset mode gives null rather than an exception; validate() is what rejects a missing
        // DefaultMode.
        if (this.defaultMode == null) {
            return null;
        }

        String s = null;

        // setDefaultMode stores any Integer, so a bad value only fails here, during export or
        // serialization; e.g. setDefaultMode(2) succeeds, then exportToElement throws
        // "NetworkACL/DefaultMode: invalid attribute value:2!".
        switch (this.defaultMode.intValue()) {
            case 0:    s = "GRANT_ALL"; break;
            case 1:    s = "DENY_ALL" ; break;
            default:
                throw new ValidationException("NetworkACL/DefaultMode: invalid attribute value:"
                                              + this.defaultMode.intValue() + "!");
        }
        return s;
    }

    /**
     * Set the required "DefaultMode" attribute's number value in the XML
     * document, its type is <code>Integer</code>.
     * Valid value is GRANT_ALL and DENY_ALL.
     *
     * @param value use to set the "DefaultMode" attribute's value
     * @throws Error - if the object is readonly, you can't change the object
     * @see #setDefaultModeValue
     */
    public void setDefaultMode(Integer value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        this.defaultMode = value;
    }

    /**
     * Set the required "DefaultMode" attribute's string value in the XML
     * document, its type is <code>String</code>.
     * Valid strings are "GRANT_ALL" and "DENY_ALL".
     *
     * @param value use to set the "DefaultMode" attribute's value
     * @throws Error - if the object is readonly, you can't change the object
     * @throws ValidationException - for invalid attribute value
     * @see #setDefaultMode
     */
    public void setDefaultModeValue(String value) throws ValidationException
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Matching is exact and case sensitive: "grant_all" or null throws ValidationException and
        // leaves defaultMode unchanged.
        if ("GRANT_ALL".equals(value)) {
            setDirty();
            this.defaultMode = GRANT_ALL;
        } else if ("DENY_ALL".equals(value)) {
            setDirty();
            this.defaultMode = DENY_ALL;
        } else {
            throw new ValidationException("NetworkACL/DefaultMode: invalid attribute value:" + value + "!");
        }
    }

    /**
     * Method to do adding the "IpAddress" sub element instance
     *
     * @param value the value need to be added
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress
     * @see #setIpAddress(int,IpAddress)
     * @see #removeIpAddress
     */
    public void addIpAddress(IpAddress value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(value);
    }

    /**
     * Method to do adding the "IpAddress" sub element instance
     *
     * @param index the specified index of current container
     * @param value the instance need to be added
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addIpAddress
     * @see #getIpAddress
     * @see #setIpAddress(int,IpAddress)
     * @see #removeIpAddress
     */
    public void addIpAddress(int index, IpAddress value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(index, value);
    }

    /**
     * Method to get all valid instances of the "IpAddress" sub object
     *
     * @return valid vector of the IpAddress's instance
     * @see #addIpAddress
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress(int)
     * @see #getIpAddressCount
     * @see #setIpAddress(int,IpAddress)
     * @see #removeIpAddress
     */
    public Vector<IpAddress> getIpAddress()
    {
        Vector<IpAddress> v = new Vector<IpAddress>();
        // Builds a new Vector on each call in group order, so adding to or removing from the
        // result does not change this object's children.
        for (Transportable child : children.get(50)) {
            v.add((IpAddress)child);
        }
        return v;
    }

    /**
     * Get count of the valid "IpAddress" container
     * @return amount of valid IpAddress's instances
     * @see #addIpAddress
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress
     * @see #getIpAddress(int)
     * @see #setIpAddress(int,IpAddress)
     * @see #removeIpAddress
     */
    public int getIpAddressCount()
    {
        ChildGroup childGroup = children.get(50);
        return childGroup.size();
    }

    /**
     * Get the instance by the index of the "IpAddress" container array
     * @param index the specified index of the container
     * @return IpAddress instance
     * @see #addIpAddress
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress
     * @see #getIpAddressCount
     * @see #setIpAddress(int,IpAddress)
     * @see #removeIpAddress
     */
    public IpAddress getIpAddress(int index)
    {
        ChildGroup childGroup = children.get(50);
        return (IpAddress)childGroup.get(index);
    }

    /**
     * Set the instance of the specified index of the IpAddress container array
     * @param index the specified index of the container
     * @param value the instance need to be set
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addIpAddress
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress
     * @see #getIpAddress(int)
     * @see #removeIpAddress
     */
    public void setIpAddress(int index,IpAddress value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);
    }

    /**
     * Method to remove the instance of the IpAddress container array, the instance
     * must equal with the instance in the array.
     * @param value the instance need to be removed
     * @see #addIpAddress
     * @see #addIpAddress(int,IpAddress)
     * @see #getIpAddress
     * @see #getIpAddress(int)
     * @see #getIpAddressCount
     * @see #setIpAddress(int,IpAddress)
     */
    public void removeIpAddress(IpAddress value)
    {
        this.removeChild(value);
    }

    /**
     * Method to do adding the "SubNet" sub element instance
     *
     * @param value the value need to be added
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet
     * @see #setSubNet(int,SubNet)
     * @see #removeSubNet
     */
    public void addSubNet(SubNet value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(value);
    }

    /**
     * Method to do adding the "SubNet" sub element instance
     *
     * @param index the specified index of current container
     * @param value the instance need to be added
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addSubNet
     * @see #getSubNet
     * @see #setSubNet(int,SubNet)
     * @see #removeSubNet
     */
    public void addSubNet(int index, SubNet value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.addChild(index, value);
    }

    /**
     * Method to get all valid instances of the "SubNet" sub object
     *
     * @return valid vector of the SubNet's instance
     * @see #addSubNet
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet(int)
     * @see #getSubNetCount
     * @see #setSubNet(int,SubNet)
     * @see #removeSubNet
     */
    public Vector<SubNet> getSubNet()
    {
        Vector<SubNet> v = new Vector<SubNet>();
        // Builds a new Vector on each call in group order, so changes to the result do not reach
        // this object's children.
        for (Transportable child : children.get(52)) {
            v.add((SubNet)child);
        }
        return v;
    }

    /**
     * Get count of the valid "SubNet" container
     * @return amount of valid SubNet's instances
     * @see #addSubNet
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet
     * @see #getSubNet(int)
     * @see #setSubNet(int,SubNet)
     * @see #removeSubNet
     */
    public int getSubNetCount()
    {
        ChildGroup childGroup = children.get(52);
        return childGroup.size();
    }

    /**
     * Get the instance by the index of the "SubNet" container array
     * @param index the specified index of the container
     * @return SubNet instance
     * @see #addSubNet
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet
     * @see #getSubNetCount
     * @see #setSubNet(int,SubNet)
     * @see #removeSubNet
     */
    public SubNet getSubNet(int index)
    {
        ChildGroup childGroup = children.get(52);
        return (SubNet)childGroup.get(index);
    }

    /**
     * Set the instance of the specified index of the SubNet container array
     * @param index the specified index of the container
     * @param value the instance need to be set
     * @throws Error - if the object is readonly, you can't change the object
     * @see #addSubNet
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet
     * @see #getSubNet(int)
     * @see #removeSubNet
     */
    public void setSubNet(int index,SubNet value)
    {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setChild(index, value);
    }

    /**
     * Method to remove the instance of the SubNet container array, the instance
     * must equal with the instance in the array.
     * @param value the instance need to be removed
     * @see #addSubNet
     * @see #addSubNet(int,SubNet)
     * @see #getSubNet
     * @see #getSubNet(int)
     * @see #getSubNetCount
     * @see #setSubNet(int,SubNet)
     */
    public void removeSubNet(SubNet value)
    {
        this.removeChild(value);
    }

    /**
     * Get the constant value of this object type
     *
     * @return the constant value of this object type
     * @see #init
     */
    public int getObjectType()
    {
        return 49;
    }

    /**
     * Validate the current object, to assure the data could be transmitted
     *
     * @throws ValidationException if failure
     */
    public void validate() throws ValidationException
    {
        // Only DefaultMode is required here; Enable may stay null, and an out-of-range DefaultMode
        // passes this check but fails later in getDefaultModeValue.
        if (this.defaultMode == null) {
            throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");
        }
    }

    /**
     * Method is invoked when XML startElement() called for the specific object
     * element appear in the XML document, used to place the sub-object.
     *
     * @param sonObject - the sub-object's handler
     * @throws SAXException - wrapper of the real exception
     * @see #getObjectType
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Any type other than ObsoleteItem, IpAddress or SubNet falls through and is dropped
        // without an error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof IpAddress) {
            try {
                this.addIpAddress((IpAddress)sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof SubNet) {
            try {
                this.addSubNet((SubNet)sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                // As with IpAddress, a readonly Error from addSubNet is not caught here.
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Method is invoked when XML characters() called in the object section of
     * XML document; this object has no text content, so it is ignored.
     *
     * @param tContent - the text content
     * @throws SAXException - wrapper of the real exception
     * @see #getObjectType
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
     * Construct the object from XML attributes
     *
     * @param attris standard XML attributes
     * @throws SAXException - wrapper of the real exception
     * @see #getObjectType
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value;

            value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" gives true; any other present value, such as "0" or "true", gives
                // false, and an absent attribute leaves the field as it was.
                this.enable = "1".equals(value);
            }

            value = attris.getValue("DefaultMode");
            if (value != null) {
                // A missing or invalid DefaultMode aborts parsing here, so readElement is not
                // reached; the ValidationException reaches the caller wrapped in a SAXException.
                this.setDefaultModeValue(value);
            } else {
                throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");
            }

            readElement(attris);
            setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Set the configobject's readonly bit, if the configobject is set to be readonly, then
     * during the configobject's life cycle, it is protected by readonly, you can not change
     * all data in this configobject. Be attention, this method is a recursive semantic,
     * this means that, when setting current configobject's readonly bit, the readonly bit
     * of current configobject's filled data will be set too. Readonly is a one way semantic,
     * which means attempt to set the readonly bit of a configobject who has been set readonly
     * has no effect. You can also not set readonly to false.
     *
     * @see #getObjectType
     */
    public void setReadonly()
    {
        // The base object is locked first, then every IpAddress, SubNet and ObsoleteItem, so the
        // whole subtree becomes readonly.
        super.setReadonly();
        for (int i=0; i<this.getIpAddressCount(); ++i) {
            getIpAddress(i).setReadonly();
        }
        for (int i=0; i<this.getSubNetCount(); ++i) {
            getSubNet(i).setReadonly();
        }
        for (int i=0; i<this.getObsoleteItemCount(); ++i) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Integrity checking hook for a whole configobject document tree; nothing to check here.
     */
    public void checkIntegrity() throws SAXException{
    }
    
    /**
     * Construct the object from XML DOM Element
     *
     * @param element DOM element
     * @throws ValidationException if failure
     * @see #exportToElement
     * @see #getObjectType
     */
    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must be exactly "NetworkACL"; a prefixed or differently cased name is
        // rejected.
        if (!"NetworkACL".equals(element.getNodeName())) {
            throw new ValidationException("NetworkACL: can't import element("+element.getNodeName()+")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            // Same rule as initByAttributes: "1" gives true, any other present value gives false.
            this.enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "DefaultMode");
        if (value != null) {
            // If this throws, Enable has already been applied, and nothing added earlier is
            // undone.
            this.setDefaultModeValue(value);
        } else {
            throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");
        }

        ArrayList<Element> v;

        // All IpAddress elements are added before any SubNet, so a source ordered IpAddress,
        // SubNet, IpAddress is added as two IpAddress entries and then one SubNet.
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i=0; i<v.size(); ++i) {
            // Each child is fully imported before it is added; a failure part way leaves the
            // earlier children already attached to this object.
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            this.addIpAddress(ipAddressObj);
        }

        v = XMLHelper.getChildElementByName(element, "SubNet");
        for (int i=0; i<v.size(); ++i) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(i));
            this.addSubNet(subNetObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); ++i) {
            Element e = obsoleteItems.get(i);

            // DeletedI is required and DeletedT is optional; a DeletedT such as "abc" fails
            // Long.parseLong and is reported as a ValidationException carrying the parse message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI != null) {
                ObsoleteItem obItem = new ObsoleteItem(deletedI);

                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));    
                    } catch (Exception ex) {
                        throw new ValidationException("NetworkACL/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }                    
                }
                
                this.addObsoleteItem(obItem);
            } else {
                throw new ValidationException("NetworkACL/ObsoleteItem/DeletedI: element is require!");
            } 
        }

        readElement(element);

        // Marks the object as not clean, as placeSonObject does for each child.
        this.setClean(false);
    }

    /**
     * Translate the object to XML DOM Element
     *
     * @throws ValidationException if failure
     * @see #importFromElement
     * @see #getObjectType
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // Validate this object
        this.validate();

        // validate() has already run, so no element is created for an object without DefaultMode.
        Element element = doc.createElement("NetworkACL");

        if (this.enable != null) {
            // Written as "1" or "0" to match the import rule, so a true or false value
            // round-trips; a null Enable is omitted.
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        }

        if (this.defaultMode != null) {
            // After validate() this branch always runs, and it can still throw for a mode other
            // than 0 or 1.
            element.setAttribute("DefaultMode", this.getDefaultModeValue());
        }

        // Children are written in getChildren() order, and always before the ObsoleteItem
        // elements.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); ++i) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i=0; i<this.getObsoleteItemCount(); ++i) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");

            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means the value is not set, so it is not exported.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // Runs after all child elements have been appended.
        this.updateElement(element);

        return element;
    }

    /**
     * Output the XML string to the output stream
     * @param os_for_xml_generating - the output stream associated to the XML
     * @exception ValidationException - for IOException
     *
     * @see "Transportable.doSerialize(java.io.OutputStream)"
     * @see "ConfigObject.doSerialize(java.io.OutputStream,boolean)"
     */
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException
    {
        // The one-argument form never writes the Metadata element.
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Output the XML string to the output stream
     * @param os_for_xml_generating - the output stream associated to the XML
     * @param appendMetadata - whether outputing metadata or not
     * @exception ValidationException - for IOException & invalid data in configobject
     *
     * @see "Transportable.doSerialize(java.io.OutputStream)"
     * @see "ConfigObject.doSerialize(java.io.OutputStream)"
     */
    public void doSerialize(OutputStream os_for_xml_generating,
                          boolean appendMetadata)
        throws ValidationException
    {
        try {
            // Validate this object
            this.validate();

            // Each attribute is appended with a trailing space; the final one is removed by trim()
            // before writing.
            StringBuffer strAttrs = new StringBuffer("<NetworkACL ");

            if (this.enable != null) {
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }

            if (this.defaultMode != null) {
                strAttrs.append("DefaultMode=\"").append(this.getDefaultModeValue()).append("\" ");
            }


            // A blank or whitespace-only nameSpace is omitted, while a non-blank one is written
            // untrimmed.
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }

            // The four base attributes are always written, whatever their values.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            
            // The start tag is left open here; the code below completes it with '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = getChildren();

            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // The start tag is completed with '>' only when there is content; otherwise it stays
            // open so that metadata or the self-closing "/>" can finish it.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); ++i) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                // The loop re-reads the count; oNum only decides whether the start tag is
                // completed.
                for (int i=0; i<this.getObsoleteItemCount(); ++i) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();

                if (metadata != null) {
                    // Metadata needs the open form even when there are no children, e.g.
                    // `<NetworkACL ...><Metadata .../></NetworkACL>` rather than `<NetworkACL
                    // .../>`.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }

                    // The attribute name is spelled ChechSum; anything reading this output has to
                    // use that exact name.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // Owner is omitted when null; the checksum attribute is always written.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // `closed` is true exactly when '>' was written above, so the start and end forms
            // always match.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NetworkACL>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message is kept, not the IOException itself, and bytes already written to
            // the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }

}
