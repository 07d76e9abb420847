/*
 * Models a configuration object that holds an optional enable flag, a name and a description, plus
 * six ordered lists of raw protocol children, each kept in the inherited children map under its
 * own integer key. An instance is filled in one of two ways: from SAX callbacks (initByAttributes
 * for attributes, placeSonObject for each parsed child), or from a DOM element through
 * importFromElement. It is written back either as a DOM element or as UTF-8 XML bytes on a stream.
 * The setters and add methods throw an Error once setReadonly has run, and setReadonly pushes that
 * state down to every child and obsolete item. Parsing paths call setClean(false), while setters
 * call setDirty.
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

public class FwProtocolContainer extends ConfigObject {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null means Enable was never read or set, so both exporters omit the attribute; getDefEnable
	 * reports TRUE, but nothing in this class copies that into the field.
	 */
	private Boolean enable;
	/**
	 * Like enable, a null name or description is left out of both the DOM export and the stream
	 * output.
	 */
	private String containerName;
	private String containerDescription;
	
	/*
	 * Constructor
	 */
	
	public FwProtocolContainer() {
		// Passes needInit true, so a plain construction runs init() before the child groups are
		// registered.
		this(true);
	}
	
	public FwProtocolContainer(boolean needInit) {
		nameSpace = "schema";
		
		// The six groups are registered after init() on both paths, so keys 283 to 288 always
		// exist in children whatever needInit is; the count and index accessors rely on that and
		// never meet a null group.
		if(needInit) 
			init();
		// child groups keyed by object type: RawEthernet, RawIp, RawIcmp, RawIcmpv6, RawUdp, RawTcp
		children.put(283, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(284, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(285, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(286, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(287, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(288, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "FwProtocolContainer";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable()
	{
		return enable;
	}
	
	public void setOptEnable(Boolean value)
	{
		// The readonly check comes before setDirty, so a rejected change leaves the dirty state
		// alone; it throws Error, which the catch (Exception) blocks in placeSonObject do not
		// catch.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	public String getOptContainerName()
	{
		return containerName;
	}
	
	public void setOptContainerName(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		containerName = value;
	}
	public String getOptContainerDescription()
	{
		return containerDescription;
	}
	
	public void setOptContainerDescription(String value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		containerDescription = value;
	}
	
	public void addRawEthernet(RawEthernet value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawEthernet(int index, RawEthernet value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawEthernet> getRawEthernet()
	{
	    // Builds a fresh Vector on every call, so changing the result does not change the stored
	    // children; each element is cast, so a non-RawEthernet entry in group 283 would raise
	    // ClassCastException here.
	    Vector<RawEthernet> v = new Vector<RawEthernet>();
	    for (Transportable child : children.get(283))
	      v.add((RawEthernet) child);
	    return v;
	}
	
	public int getRawEthernetCount() {
	    ChildGroup childGroup = children.get(283);
	    // Never null, because the constructor always registers group 283; an empty group gives 0.
	    return childGroup.size();
	}
	
	public RawEthernet getRawEthernet(int index)
	{
		ChildGroup childGroup = children.get(283);
		// Same cast as the Vector getter; what happens with an out-of-range index is left to
		// ChildGroup.get.
		return (RawEthernet)childGroup.get(index);
	}
	
	public void setRawEthernet(int index, RawEthernet value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawEthernet(RawEthernet value)
	{
		removeChild(value);
	}
	
	public void addRawIp(RawIp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawIp(int index, RawIp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawIp> getRawIp()
	{
	    // Same pattern as the RawEthernet accessors over group 284; the Icmp, Icmpv6, Udp and Tcp
	    // families below repeat it with keys 285, 286, 287 and 288.
	    Vector<RawIp> v = new Vector<RawIp>();
	    for (Transportable child : children.get(284))
	      v.add((RawIp) child);
	    return v;
	}
	
	public int getRawIpCount() {
	    ChildGroup childGroup = children.get(284);
	    return childGroup.size();
	}
	
	public RawIp getRawIp(int index)
	{
		ChildGroup childGroup = children.get(284);
		return (RawIp)childGroup.get(index);
	}
	
	public void setRawIp(int index, RawIp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawIp(RawIp value)
	{
		removeChild(value);
	}
	
	public void addRawIcmp(RawIcmp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawIcmp(int index, RawIcmp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawIcmp> getRawIcmp()
	{
	    Vector<RawIcmp> v = new Vector<RawIcmp>();
	    for (Transportable child : children.get(285))
	      v.add((RawIcmp) child);
	    return v;
	}
	
	public int getRawIcmpCount() {
	    ChildGroup childGroup = children.get(285);
	    return childGroup.size();
	}
	
	public RawIcmp getRawIcmp(int index)
	{
		ChildGroup childGroup = children.get(285);
		return (RawIcmp)childGroup.get(index);
	}
	
	public void setRawIcmp(int index, RawIcmp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawIcmp(RawIcmp value)
	{
		removeChild(value);
	}
	
	public void addRawIcmpv6(RawIcmpv6 value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawIcmpv6(int index, RawIcmpv6 value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawIcmpv6> getRawIcmpv6()
	{
	    Vector<RawIcmpv6> v = new Vector<RawIcmpv6>();
	    for (Transportable child : children.get(286))
	      v.add((RawIcmpv6) child);
	    return v;
	}
	
	public int getRawIcmpv6Count() {
	    ChildGroup childGroup = children.get(286);
	    return childGroup.size();
	}
	
	public RawIcmpv6 getRawIcmpv6(int index)
	{
		ChildGroup childGroup = children.get(286);
		return (RawIcmpv6)childGroup.get(index);
	}
	
	public void setRawIcmpv6(int index, RawIcmpv6 value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawIcmpv6(RawIcmpv6 value)
	{
		removeChild(value);
	}
	
	public void addRawUdp(RawUdp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawUdp(int index, RawUdp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawUdp> getRawUdp()
	{
	    Vector<RawUdp> v = new Vector<RawUdp>();
	    for (Transportable child : children.get(287))
	      v.add((RawUdp) child);
	    return v;
	}
	
	public int getRawUdpCount() {
	    ChildGroup childGroup = children.get(287);
	    return childGroup.size();
	}
	
	public RawUdp getRawUdp(int index)
	{
		ChildGroup childGroup = children.get(287);
		return (RawUdp)childGroup.get(index);
	}
	
	public void setRawUdp(int index, RawUdp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawUdp(RawUdp value)
	{
		removeChild(value);
	}
	
	public void addRawTcp(RawTcp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addRawTcp(int index, RawTcp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	@SuppressWarnings("unchecked")
	public Vector<RawTcp> getRawTcp()
	{
	    Vector<RawTcp> v = new Vector<RawTcp>();
	    for (Transportable child : children.get(288))
	      v.add((RawTcp) child);
	    return v;
	}
	
	public int getRawTcpCount() {
	    ChildGroup childGroup = children.get(288);
	    return childGroup.size();
	}
	
	public RawTcp getRawTcp(int index)
	{
		ChildGroup childGroup = children.get(288);
		return (RawTcp)childGroup.get(index);
	}
	
	public void setRawTcp(int index, RawTcp value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeRawTcp(RawTcp value)
	{
		removeChild(value);
	}
	
	@Override
	public int getObjectType() {
		// Fixed type number for this class; its child kinds use the next six numbers, as
		// registered in the constructor.
		return 282;
	}

	/**
	 * Accepts every state, so the validate() calls at the start of exportToElement and doSerialize
	 * never stop an export of this object.
	 */
	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete markers are checked first and go to a separate list, not to the child groups,
		// so no getXxxCount method counts them.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		// Each branch appends the parsed child and marks the object unclean; an Exception from the
		// add is wrapped as SAXException to abort the parse, but the Error thrown on a readonly
		// container is not an Exception and passes through unwrapped. A son object of any other
		// type falls past every branch and is dropped without notice.
		if (sonObject instanceof RawEthernet) {
			try {
				this.addRawEthernet((RawEthernet)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RawIp) {
			try {
				this.addRawIp((RawIp)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RawIcmp) {
			try {
				this.addRawIcmp((RawIcmp)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RawIcmpv6) {
			try {
				this.addRawIcmpv6((RawIcmpv6)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RawUdp) {
			try {
				this.addRawUdp((RawUdp)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RawTcp) {
			try {
				this.addRawTcp((RawTcp)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
			
			String value = null;
			// An absent attribute leaves the field as it was; a present Enable is true only for
			// the exact string "1", so Enable="true" or Enable="yes" yields false.
			value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);
			value = attris.getValue("ContainerName");
			if (value != null)
				containerName = value;
			value = attris.getValue("ContainerDescription");
			if (value != null)
				containerDescription = value;
			// readElement gets the full attribute set after the three named fields are copied;
			// anything it throws is wrapped as SAXException like the rest.
			readElement(attris);

		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// The container is marked readonly first, then each child of every kind and each obsolete
		// item, so the whole subtree rejects changes afterwards.
		super.setReadonly();
		int objCnt = 0;
		objCnt = getRawEthernetCount();
		for(int i = 0; i < objCnt; i++)
		{
			getRawEthernet(i).setReadonly();
		}
		objCnt = getRawIpCount();
		for(int i = 0; i < objCnt; i++)
		{
			getRawIp(i).setReadonly();
		}
		objCnt = getRawIcmpCount();
		for(int i = 0; i < objCnt; i++)
		{
			getRawIcmp(i).setReadonly();
		}
		objCnt = getRawIcmpv6Count();
		for(int i = 0; i < objCnt; i++)
		{
			getRawIcmpv6(i).setReadonly();
		}
		objCnt = getRawUdpCount();
		for(int i = 0; i < objCnt; i++)
		{
			getRawUdp(i).setReadonly();
		}
		objCnt = getRawTcpCount();
		for(int i = 0; i < objCnt; i++)
		{
			getRawTcp(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// An element with any other tag name is rejected before any field is touched, so a
		// mismatch leaves the object unchanged.
		if (!"FwProtocolContainer".equals(element.getNodeName())) {
			throw new ValidationException("FwProtocolContainer: can't import element("
					+ element.getNodeName() + ")!");
		}
		
		// Same attribute rules as initByAttributes: a missing attribute keeps the current value,
		// and Enable becomes true only for "1".
		String value = XMLHelper.getAttribute(element, "Enable");

		if (value != null)
			enable = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ContainerName");

		if (value != null)
			containerName = value;
		value = XMLHelper.getAttribute(element, "ContainerDescription");

		if (value != null)
			containerDescription = value;

		// Children are imported kind by kind in a fixed order; within a kind the loop keeps the
		// order in which getChildElementByName returns them. Each child is built with its
		// no-argument constructor and imported before it is added, and the add throws Error if
		// this container is readonly.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RawEthernet");
		for(int i = 0; i < v.size(); i++)
		{
	        RawEthernet rawEthernetObj = new RawEthernet();
	        rawEthernetObj.importFromElement(v.get(i));
	        addRawEthernet(rawEthernetObj);
		}
		v = XMLHelper.getChildElementByName(element, "RawIp");
		for(int i = 0; i < v.size(); i++)
		{
	        RawIp rawIpObj = new RawIp();
	        rawIpObj.importFromElement(v.get(i));
	        addRawIp(rawIpObj);
		}
		v = XMLHelper.getChildElementByName(element, "RawIcmp");
		for(int i = 0; i < v.size(); i++)
		{
	        RawIcmp rawIcmpObj = new RawIcmp();
	        rawIcmpObj.importFromElement(v.get(i));
	        addRawIcmp(rawIcmpObj);
		}
		v = XMLHelper.getChildElementByName(element, "RawIcmpv6");
		for(int i = 0; i < v.size(); i++)
		{
	        RawIcmpv6 rawIcmpv6Obj = new RawIcmpv6();
	        rawIcmpv6Obj.importFromElement(v.get(i));
	        addRawIcmpv6(rawIcmpv6Obj);
		}
		v = XMLHelper.getChildElementByName(element, "RawUdp");
		for(int i = 0; i < v.size(); i++)
		{
	        RawUdp rawUdpObj = new RawUdp();
	        rawUdpObj.importFromElement(v.get(i));
	        addRawUdp(rawUdpObj);
		}
		v = XMLHelper.getChildElementByName(element, "RawTcp");
		for(int i = 0; i < v.size(); i++)
		{
	        RawTcp rawTcpObj = new RawTcp();
	        rawTcpObj.importFromElement(v.get(i));
	        addRawTcp(rawTcpObj);
		}

		// DeletedI is required and DeletedT is optional; a DeletedT that Long.parseLong rejects,
		// such as "12a", fails the whole import with a ValidationException carrying the parser's
		// message.
		ArrayList<Element> obsoleteItems =  XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i < obsoleteItems.size(); i++){
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if(deletedI==null){
				throw new ValidationException("FwProtocolContainer/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("FwProtocolContainer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// readElement runs only after all children and obsolete items are added, and the object is
		// then marked unclean, as the SAX path does.
		this.readElement(element);
		setClean(false);
		return;
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("FwProtocolContainer");
        // Only non-null fields become attributes; true is written "1" and false "0", which the
        // import side reads back to the same value.
        if (enable != null)
            element.setAttribute("Enable", enable ? "1" : "0");
        if (containerName != null)
            element.setAttribute("ContainerName", containerName);
        if (containerDescription != null)
            element.setAttribute("ContainerDescription", containerDescription);
		// Children are exported in the order getChildren returns them, and obsolete items follow
		// after all children.
		Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());

			// -1 is treated as no deletion time, so DeletedT is left out; the import side accepts
			// a missing DeletedT.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement receives the finished element last, after every attribute and child node
		// is in place.
		this.updateElement(element);
        return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Stream output without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Every attribute ends with a space, and trim() before writing drops the last one, so
			// the next bytes, '>' or "/>", follow the final quote directly. The name and
			// description pass through checkXMLContent, and the four underscore attributes are
			// always written.
			StringBuffer strAttrs = new StringBuffer("<FwProtocolContainer ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			if (containerName != null)
				strAttrs.append("ContainerName=").append("\"").append(AbstractSchema.checkXMLContent(containerName)).append("\" ");
			if (containerDescription != null)
				strAttrs.append("ContainerDescription=").append("\"").append(AbstractSchema.checkXMLContent(containerDescription)).append("\" ");

			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			//write the content buffer.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag is closed with '>' only when there are children or obsolete items, and
			// closed records this so the end can choose "/>" or a full closing tag. Children are
			// written with the one-argument doSerialize, so appendMetadata is not passed down to
			// them.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata follows the children and obsolete items and can itself be the reason the
			// start tag is closed. Example: no children, no obsolete items and metadata present
			// gives <FwProtocolContainer ...><Metadata .../></FwProtocolContainer>, while with no
			// metadata the result is <FwProtocolContainer .../>.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
						.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
				os_for_xml_generating.write("</FwProtocolContainer>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException's message is kept, and any bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	
	}
}
