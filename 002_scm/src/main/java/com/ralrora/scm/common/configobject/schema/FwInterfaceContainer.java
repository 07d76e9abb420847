/*
 * Models a schema config node with two optional text attributes, an ordered list of
 * FwNetworkInterface children, and ObsoleteItem records. A SAX parser fills it through
 * initByAttributes, then calls placeSonObject once for each parsed child. It can also be filled
 * from a DOM element through importFromElement. It is written back either as a DOM element or as
 * streamed UTF-8 XML by doSerialize. The setters and the add/set methods throw an Error once the
 * node is read-only, and setReadonly pushes that state down to every child and obsolete item.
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

public class FwInterfaceContainer extends ConfigObject {

    private static final long serialVersionUID = 1L;

    public FwInterfaceContainer() {
        this(true);
    }

    /**
     * With needInit false, init() is skipped, but the child group under key 313 is registered
     * either way, so the accessors below that read children.get(313) find the group created here.
     */
    public FwInterfaceContainer(boolean needInit) {
        this.nameSpace = "schema";
		if (needInit)
			this.init();
        // child group for FwNetworkInterface objects (type 313)
        children.put(313,
                new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    @Override
	public String getObjectTypeName()
	{
		return "FwInterfaceContainer";
	}

    /**
     * Both fields stay null until set; a null value means the attribute is left out of both
     * exportToElement and doSerialize output.
     */
    private String containerName;
    private String containerDescription;

    public String getOptContainerName() {
        return containerName;
    }

    /**
     * Throws an Error, not a checked exception, on a read-only object; otherwise it marks the
     * object dirty and then stores the value. Null is accepted and drops the attribute from
     * output.
     */
    public void setOptContainerName(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.containerName = value;
    }

    public String getOptContainerDescription() {
        return containerDescription;
    }

    public void setOptContainerDescription(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setDirty();
        this.containerDescription = value;
    }

    /**
     * The read-only check runs first, so a read-only container throws Error before the inherited
     * addChild is reached.
     */
    public void addFwNetworkInterface(FwNetworkInterface value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.addChild(value);
    }

    public void addFwNetworkInterface(int index, FwNetworkInterface value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.addChild(index, value);
    }

    /**
     * Copies group 313 into a new Vector, so adding to or removing from the returned Vector does
     * not change this container; the element objects themselves are shared. Each entry is cast, so
     * anything other than a FwNetworkInterface in the group would throw ClassCastException.
     */
    public Vector<FwNetworkInterface> getFwNetworkInterface() {
        Vector<FwNetworkInterface> v = new Vector<FwNetworkInterface>();
        for (Transportable child : this.children.get(313))
            v.add((FwNetworkInterface) child);
        return v;
    }

    public int getFwNetworkInterfaceCount() {
        ChildGroup childGroup = this.children
                .get(313);
        return childGroup.size();
    }

    /**
     * No range check here; an out-of-range index is left to ChildGroup.get.
     */
    public FwNetworkInterface getFwNetworkInterface(int index) {
        ChildGroup childGroup = this.children
                .get(313);
        return (FwNetworkInterface) childGroup.get(index);
    }

    public void setFwNetworkInterface(int index, FwNetworkInterface value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.setChild(index, value);
    }

    public void removeFwNetworkInterface(FwNetworkInterface value) {
        this.removeChild(value);
    }

    @Override
	public int getObjectType() {
        // Type number of this node; its FwNetworkInterface children are grouped under 313.
        return 312;
    }

    @Override
    public void validate() throws ValidationException {
        // no validation rules for this node
    }

    @Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called during SAX parsing with each finished child object. ObsoleteItem and
        // FwNetworkInterface are kept; any other type falls through and is silently dropped.
        // setClean(false) records that content changed after parsing.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
        if (sonObject instanceof FwNetworkInterface) {
            // Runtime and checked exceptions from adding become SAXException so the parser aborts;
            // an Error, such as the read-only one, is not an Exception and passes through
            // unwrapped.
            try {
                this
                        .addFwNetworkInterface((FwNetworkInterface) sonObject);
                this.setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

    }

    @Override
	public void putTextContent(String tContent) throws SAXException {
        //this node contain no text content;
    }

    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
        //init attributes of this node;
        try {

            // A missing attribute leaves the current field value in place. The fields are assigned
            // directly, bypassing the read-only check and the setDirty call used by the setters.
            String value = attris.getValue("ContainerName");
            if (value != null) {
                this.containerName = value;
            }

            value = attris.getValue("ContainerDescription");
            if (value != null) {
                this.containerDescription = value;
            }

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
	public void setReadonly() {
        // Marks this object first, then every FwNetworkInterface and ObsoleteItem beneath it, so
        // the whole subtree rejects edits made through the setters.
        super.setReadonly();
        int objCnt = this.getFwNetworkInterfaceCount();
        for (int i = 0; i < objCnt; i++) {
            FwNetworkInterface obj = this.getFwNetworkInterface(i);
            obj.setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
	public void checkIntegrity() throws SAXException {
        // nothing to check for this node
    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
        // Rejects an element with any other tag name before touching state, so a wrong element
        // leaves this object unchanged.
        if (!"FwInterfaceContainer".equals(element.getNodeName())) {
            throw new ValidationException(
                    "FwInterfaceContainer: can't import element("
                            + element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "ContainerName");
        if (value != null) {
            this.containerName = value;
        }
        value = XMLHelper.getAttribute(element, "ContainerDescription");
        if (value != null) {
            this.containerDescription = value;
        }

        //import children;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "FwNetworkInterface");
        // Each matching child element becomes a new, initialised FwNetworkInterface that imports
        // itself recursively and is then added; a read-only container throws Error here.
        for (int i = 0; i < v.size(); i++) {
            FwNetworkInterface fwNetworkInterfaceObj = new FwNetworkInterface();
            fwNetworkInterfaceObj.importFromElement(v.get(i));
            this.addFwNetworkInterface(fwNetworkInterfaceObj);
        }
        
        //import obsoleteItems;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory; an ObsoleteItem element without it fails the whole import,
			// even though the attributes and FwNetworkInterface children have already been applied
			// by then.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("FwInterfaceContainer/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					// DeletedT must parse as a long: "1700" gives 1700L, while "abc" or "1.5"
					// raises NumberFormatException, which is reported as a ValidationException
					// with its message. When the attribute is absent, setDeletedT is not called.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("FwInterfaceContainer/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
        
        this.readElement(element);
		// Imported state counts as an unsaved change, the same as in placeSonObject.
		this.setClean(false);
    }

    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        // validate() accepts everything for this node; any exception it threw would stop export
        // before an element is created.
        validate();
        Element element = doc.createElement("FwInterfaceContainer");

        if (this.containerName != null) {
            element.setAttribute("ContainerName", this.containerName);
        }
        if (this.containerDescription != null) {
            element.setAttribute("ContainerDescription",
                    this.containerDescription);
        }
        // Every child from getChildren() is exported in order, then the obsolete items follow,
        // giving the same element order as doSerialize.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        //export all needed obsolete items;
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks DeletedT as unset, so the attribute is left out, and importFromElement then
            // reads the item back without DeletedT.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        // updateElement is applied last, after all own attributes and child elements are in place.
        updateElement(element);
        return element;
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) 
    		throws ValidationException 
    {
        try {
            validate();

            // Each attribute is appended with a trailing space; trim() before writing drops the
            // last one, so the tag text ends right after the _v value.
            StringBuffer strAttrs = new StringBuffer("<FwInterfaceContainer ");

            if (this.containerName != null) {
                // checkXMLContent is applied to the free-text attribute values; the nameSpace
                // value below is appended as is.
                strAttrs.append("ContainerName=\"").append(
                						AbstractSchema.checkXMLContent(this.containerName))
                        .append("\" ");
            }
            if (this.containerDescription != null) {
                strAttrs.append("ContainerDescription=\"").append(
                						AbstractSchema.checkXMLContent(this.containerDescription))
                        .append("\" ");
            }
            
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // The four inherited values are always written, even when both own attributes are
            // null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");		
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // The start tag is left open so that '>' is written only once content is known. For
            // example, with no children, no obsolete items and no metadata, the output is a single
            // self-closing <FwInterfaceContainer .../> element.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            //close the start tag if has child elements;
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children use the one-argument doSerialize, so metadata is appended only for
                    // the object that serialization was started on.
                    t.doSerialize(os_for_xml_generating);
                }
				
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }
            
            // Metadata is written after the children and obsolete items, and it opens the tag
            // itself if nothing else did. For example, a childless node with metadata yields
            // <FwInterfaceContainer ...><Metadata .../></FwInterfaceContainer>.
            if (appendMetadata) {
	            MetadataAttributes metadata = getMetadataAttributes();
	            if (metadata != null) 
	            {
	            	if (!closed) 
	            	{
	            		os_for_xml_generating.write('>');
	            		closed = true;
	            	}
	            	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	            	metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
	            	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	            }
            }
            
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating
                        .write("</FwInterfaceContainer>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept; the stream may already hold a partial tag when
            // this is thrown.
            throw new ValidationException(e.getMessage());
        }
    }

}
