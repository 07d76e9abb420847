/*
 * Models an XML configuration object of type 300. It carries three optional attributes and six
 * unbounded lists of raw protocol children (Ethernet, IP, ICMP, ICMPv6, UDP, TCP), each held in
 * its own child group keyed 301 to 306. An instance is filled either by SAX callbacks or from a
 * DOM element by importFromElement. The SAX callbacks are initByAttributes for the attributes and
 * placeSonObject for each parsed child. It is written back either as a DOM element by
 * exportToElement or as UTF-8 text by doSerialize. The attribute setters and the add and set
 * methods for children refuse to run once setReadonly has been called, and setReadonly passes that
 * state down to every child and obsolete item.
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
 * <b>ConfigObject Definition
 * Transportable</b> <br>
 * <pre><b>Object Type</b>: 300</pre>
 * <br>
 * <pre>&lt;xs:complexType name=&quot;FwProtocolContainer&quot;>
 *  &lt;xs:sequence>
 *   &lt;xs:element name=&quot;RawEthernet&quot; type=&quot;RawEthernet&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *   &lt;xs:element name=&quot;RawIp&quot; type=&quot;RawIp&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *   &lt;xs:element name=&quot;RawIcmp&quot; type=&quot;RawIcmp&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *   &lt;xs:element name=&quot;RawIcmpv6&quot; type=&quot;RawIcmpv6&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *   &lt;xs:element name=&quot;RawUdp&quot; type=&quot;RawUdp&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *   &lt;xs:element name=&quot;RawTcp&quot; type=&quot;RawTcp&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;>
 *   &lt;/xs:element>
 *  &lt;/xs:sequence>
 *  &lt;xs:attribute name=&quot;Enable&quot; type=&quot;xs:boolean&quot; default=&quot;true&quot;>
 *  &lt;/xs:attribute>
 *  &lt;xs:attribute name=&quot;ContainerName&quot; type=&quot;xs:string&quot; use=&quot;optional&quot;>
 *  &lt;/xs:attribute>
 *  &lt;xs:attribute name=&quot;ContainerDescription&quot; type=&quot;xs:string&quot; use=&quot;optional&quot;>
 *  &lt;/xs:attribute>
 *  &lt;xs:attribute name=&quot;NameSpace&quot; type=&quot;xs:string&quot; fixed=&quot;schema&quot; use=&quot;optional&quot;>
 *  &lt;/xs:attribute>
 *  &lt;xs:attributeGroup ref=&quot;TransportableAttrs&quot;>
 *  &lt;/xs:attributeGroup>
 * &lt;/xs:complexType></pre><br>
 *
 */
public class FwProtocolContainer extends ConfigObject {
    private static final long serialVersionUID = 1L;

	/**
	 * Nullable: null means Enable was never set or was absent on input, and both export paths then
	 * leave the attribute out.
	 */
	private Boolean enable;

	private String containerName;

	private String containerDescription;


	/**
	 * Default Constructor.
     */
	public FwProtocolContainer() {
		this(true);
	}
	

	/**
	 * With needInit false the init() call is skipped, but the namespace and all six child groups
	 * are still set up, so the typed getters find a group for keys 301 to 306 either way.
	 */
	public FwProtocolContainer(boolean needInit) {
		nameSpace="schema";
		if (needInit) {
		    init();
		}
		// One group per child kind, keyed 301 to 306 in schema order; the 0 and Integer.MAX_VALUE
		// arguments mirror minOccurs=0 and maxOccurs=unbounded above. These keys must stay in step
		// with the ones used by the get, count and index methods below.
		children.put(301, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(302, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(303, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(304, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(305, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(306, new ChildGroup(0, Integer.MAX_VALUE));

	}
	
	
	public String getObjectTypeName() {
		return "FwProtocolContainer";
	}
	
    /**
     * Schema default for Enable, kept apart from the field, which stays null until it is set or
     * parsed.
     */
    public Boolean getDefEnable() {
		return true;
	}

	/**
	 * Returns null when Enable was never set or read, not the default from getDefEnable.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean v) {

    		// The readonly check comes before setDirty, so a rejected change leaves the dirty flag
    		// untouched. It throws Error rather than an Exception, so catch (Exception) blocks
    		// elsewhere in this class do not intercept it.
    		if (isReadonly()) {
    			throw new Error("The schema object is got by readonly, can't be changed!");
    		}
            setDirty();
            
    		enable = v;
	}



	public String getOptContainerName() {
		return containerName;
	}

	public void setOptContainerName(String v) {

    		if (isReadonly()) {
    			throw new Error("The schema object is got by readonly, can't be changed!");
    		}
            setDirty();
            
    		containerName = v;
	}



	public String getOptContainerDescription() {
		return containerDescription;
	}

	public void setOptContainerDescription(String v) {

    		if (isReadonly()) {
    			throw new Error("The schema object is got by readonly, can't be changed!");
    		}
            setDirty();
            
    		containerDescription = v;
	}


    /**
     * No group key is passed here; the typed readers below look only in group 301, so they see
     * this child only if addChild places a RawEthernet there.
     */
    public void addRawEthernet(RawEthernet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    /**
     * Inserts at the given position instead of appending; the index is handed to addChild
     * unchanged.
     */
    public void addRawEthernet(int index, RawEthernet value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call, so adding to or removing from the result does not change
	 * the container. Each element is cast, so any non-RawEthernet in group 301 would raise
	 * ClassCastException here.
	 */
	public Vector<RawEthernet> getRawEthernet() {
	    Vector<RawEthernet> v = new Vector<RawEthernet>();
		ChildGroup childGroup = children.get(301);
		for(Transportable t : childGroup) {
			v.add((RawEthernet)t);
		}
		return v;
	}

    /**
     * Reads the live group size; setReadonly uses it as the loop bound for the indexed getter.
     */
    public int getRawEthernetCount() {
	    ChildGroup childGroup = children.get(301);
	    return childGroup.size();
    }
	
	public RawEthernet getRawEthernet(int index) {
	    ChildGroup childGroup = children.get(301);
	    return (RawEthernet)childGroup.get(index);
	}

	/**
	 * Replaces rather than inserts, and is refused once the object is readonly, like the add
	 * methods.
	 */
	public void setRawEthernet(int index, RawEthernet value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawEthernet(RawEthernet value) {
		removeChild(value);
	}
	
    public void addRawIp(RawIp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addRawIp(int index, RawIp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Same copy-and-cast pattern as getRawEthernet, over group 302.
	 */
	public Vector<RawIp> getRawIp() {
	    Vector<RawIp> v = new Vector<RawIp>();
		ChildGroup childGroup = children.get(302);
		for(Transportable t : childGroup) {
			v.add((RawIp)t);
		}
		return v;
	}

    public int getRawIpCount() {
	    ChildGroup childGroup = children.get(302);
	    return childGroup.size();
    }
	
	public RawIp getRawIp(int index) {
	    ChildGroup childGroup = children.get(302);
	    return (RawIp)childGroup.get(index);
	}

	public void setRawIp(int index, RawIp value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawIp(RawIp value) {
		removeChild(value);
	}
	
    public void addRawIcmp(RawIcmp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addRawIcmp(int index, RawIcmp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Same copy-and-cast pattern, over group 303.
	 */
	public Vector<RawIcmp> getRawIcmp() {
	    Vector<RawIcmp> v = new Vector<RawIcmp>();
		ChildGroup childGroup = children.get(303);
		for(Transportable t : childGroup) {
			v.add((RawIcmp)t);
		}
		return v;
	}

    public int getRawIcmpCount() {
	    ChildGroup childGroup = children.get(303);
	    return childGroup.size();
    }
	
	public RawIcmp getRawIcmp(int index) {
	    ChildGroup childGroup = children.get(303);
	    return (RawIcmp)childGroup.get(index);
	}

	public void setRawIcmp(int index, RawIcmp value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawIcmp(RawIcmp value) {
		removeChild(value);
	}
	
    public void addRawIcmpv6(RawIcmpv6 value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addRawIcmpv6(int index, RawIcmpv6 value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Same copy-and-cast pattern, over group 304.
	 */
	public Vector<RawIcmpv6> getRawIcmpv6() {
	    Vector<RawIcmpv6> v = new Vector<RawIcmpv6>();
		ChildGroup childGroup = children.get(304);
		for(Transportable t : childGroup) {
			v.add((RawIcmpv6)t);
		}
		return v;
	}

    public int getRawIcmpv6Count() {
	    ChildGroup childGroup = children.get(304);
	    return childGroup.size();
    }
	
	public RawIcmpv6 getRawIcmpv6(int index) {
	    ChildGroup childGroup = children.get(304);
	    return (RawIcmpv6)childGroup.get(index);
	}

	public void setRawIcmpv6(int index, RawIcmpv6 value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawIcmpv6(RawIcmpv6 value) {
		removeChild(value);
	}
	
    public void addRawUdp(RawUdp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addRawUdp(int index, RawUdp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Same copy-and-cast pattern, over group 305.
	 */
	public Vector<RawUdp> getRawUdp() {
	    Vector<RawUdp> v = new Vector<RawUdp>();
		ChildGroup childGroup = children.get(305);
		for(Transportable t : childGroup) {
			v.add((RawUdp)t);
		}
		return v;
	}

    public int getRawUdpCount() {
	    ChildGroup childGroup = children.get(305);
	    return childGroup.size();
    }
	
	public RawUdp getRawUdp(int index) {
	    ChildGroup childGroup = children.get(305);
	    return (RawUdp)childGroup.get(index);
	}

	public void setRawUdp(int index, RawUdp value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawUdp(RawUdp value) {
		removeChild(value);
	}
	
    public void addRawTcp(RawTcp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addRawTcp(int index, RawTcp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	/**
	 * Same copy-and-cast pattern, over group 306.
	 */
	public Vector<RawTcp> getRawTcp() {
	    Vector<RawTcp> v = new Vector<RawTcp>();
		ChildGroup childGroup = children.get(306);
		for(Transportable t : childGroup) {
			v.add((RawTcp)t);
		}
		return v;
	}

    public int getRawTcpCount() {
	    ChildGroup childGroup = children.get(306);
	    return childGroup.size();
    }
	
	public RawTcp getRawTcp(int index) {
	    ChildGroup childGroup = children.get(306);
	    return (RawTcp)childGroup.get(index);
	}

	public void setRawTcp(int index, RawTcp value) {

		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
	
	public void removeRawTcp(RawTcp value) {
		removeChild(value);
	}
	

	/**
	 * Fixed type code 300, the Object Type given in the class documentation.
	 */
	public int getObjectType() {
		return 300;
	}

	/**
	 * Called first by exportToElement and by both doSerialize overloads, so a ValidationException
	 * thrown here would stop output before any element or byte is produced.
	 */
	public void validate() throws ValidationException {
		
    }

	
	/**
	 * Called once per parsed child during SAX loading. ObsoleteItem is tested first and added
	 * without a try block, and each raw kind is sent to its own add method by instanceof. An
	 * object of any other type fails every test and is ignored without error.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
		    setClean(false);
		    return;
		}
		if (sonObject instanceof RawEthernet) {
			// Checked and unchecked exceptions are both wrapped in SAXException, so the parser
			// sees a single failure type. An Error from the readonly check is not caught here and
			// propagates unchanged.
			try {
			    this.addRawEthernet((RawEthernet)sonObject);
			    // setClean(false) runs only after a successful add, so a rejected child leaves the
			    // clean flag as it was.
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RawIp) {
			try {
			    this.addRawIp((RawIp)sonObject);
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RawIcmp) {
			try {
			    this.addRawIcmp((RawIcmp)sonObject);
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RawIcmpv6) {
			try {
			    this.addRawIcmpv6((RawIcmpv6)sonObject);
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RawUdp) {
			try {
			    this.addRawUdp((RawUdp)sonObject);
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RawTcp) {
			try {
			    this.addRawTcp((RawTcp)sonObject);
			    setClean(false);
			} catch (RuntimeException e) {	
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}


	/**
	 * Parsed text for this element is discarded; only attributes and child objects carry data.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Only attributes that are present overwrite fields, so a second parse keeps the earlier
	 * values of any attributes it lacks.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives true, and any other present value such as "0"
				// gives false. This matches the "1"/"0" form that both writers emit.
				enable = "1".equals(value);
			}
			
			value = attris.getValue("ContainerName");
			if (value != null) {
		        containerName = value;
			}
			
			value = attris.getValue("ContainerDescription");
			if (value != null) {
		        containerDescription = value;
			}
			
			// readElement receives the same Attributes after the three own attributes are read,
			// and its failures are wrapped in SAXException like the rest.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}


	/**
	 * The container is marked first, then every child of each kind in schema order, then each
	 * obsolete item, so the whole subtree reached from here is marked before returning.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		
		int objCnt = this.getRawEthernetCount();
		for(int i=0; i<objCnt; i++) {
			getRawEthernet(i).setReadonly();
		}
		
		objCnt = this.getRawIpCount();
		for(int i=0; i<objCnt; i++) {
			getRawIp(i).setReadonly();
		}
		
		objCnt = this.getRawIcmpCount();
		for(int i=0; i<objCnt; i++) {
			getRawIcmp(i).setReadonly();
		}
		
		objCnt = this.getRawIcmpv6Count();
		for(int i=0; i<objCnt; i++) {
			getRawIcmpv6(i).setReadonly();
		}
		
		objCnt = this.getRawUdpCount();
		for(int i=0; i<objCnt; i++) {
			getRawUdp(i).setReadonly();
		}
		
		objCnt = this.getRawTcpCount();
		for(int i=0; i<objCnt; i++) {
			getRawTcp(i).setReadonly();
		}
    	

		// The count is re-read on each pass here, unlike the cached objCnt used for the child
		// kinds above.
		for(int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	/**
	 * No cross-field checks are made for this type, so any parsed state passes.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}


	/**
	 * Rejects any element not named FwProtocolContainer before touching state. Fields are
	 * overwritten only for attributes that are present, and children are appended to any already
	 * held rather than replacing them.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"FwProtocolContainer".equals(element.getNodeName())) {
			throw new ValidationException("FwProtocolContainer: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
		    enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "ContainerName");
		if (value != null) {
		    containerName = value;
		}
		value = XMLHelper.getAttribute(element, "ContainerDescription");
		if (value != null) {
		    containerDescription = value;
		}

		// Children are read kind by kind in schema order, keeping document order within each kind;
		// for example RawEthernet, RawIp, RawEthernet yields two entries for group 301 and one for
		// 302. Each child imports itself before it is added, so a bad child aborts the import
		// before it is attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RawEthernet");
		for(int i=0; i<v.size(); i++) {
			RawEthernet rawEthernetObj = new RawEthernet();
			rawEthernetObj.importFromElement(v.get(i));
			addRawEthernet(rawEthernetObj);
		}

		v = XMLHelper.getChildElementByName(element, "RawIp");
		for(int i=0; i<v.size(); i++) {
			RawIp rawIpObj = new RawIp();
			rawIpObj.importFromElement(v.get(i));
			addRawIp(rawIpObj);
		}

		v = XMLHelper.getChildElementByName(element, "RawIcmp");
		for(int i=0; i<v.size(); i++) {
			RawIcmp rawIcmpObj = new RawIcmp();
			rawIcmpObj.importFromElement(v.get(i));
			addRawIcmp(rawIcmpObj);
		}

		v = XMLHelper.getChildElementByName(element, "RawIcmpv6");
		for(int i=0; i<v.size(); i++) {
			RawIcmpv6 rawIcmpv6Obj = new RawIcmpv6();
			rawIcmpv6Obj.importFromElement(v.get(i));
			addRawIcmpv6(rawIcmpv6Obj);
		}

		v = XMLHelper.getChildElementByName(element, "RawUdp");
		for(int i=0; i<v.size(); i++) {
			RawUdp rawUdpObj = new RawUdp();
			rawUdpObj.importFromElement(v.get(i));
			addRawUdp(rawUdpObj);
		}

		v = XMLHelper.getChildElementByName(element, "RawTcp");
		for(int i=0; i<v.size(); i++) {
			RawTcp rawTcpObj = new RawTcp();
			rawTcpObj.importFromElement(v.get(i));
			addRawTcp(rawTcpObj);
		}
	

		// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long:
		// "1700" becomes 1700, while "abc" raises ValidationException with the parser's message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI==null) {
				throw new ValidationException("FwProtocolContainer/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem ob = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null) {
				try {
					ob.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FwProtocolContainer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(ob);
		}
		// readElement gets the element once the typed content is in place; setClean(false) follows
		// as the last step, as in placeSonObject after each successful add.
		readElement(element);
	    setClean(false);
	}


	/**
	 * Mirrors importFromElement: Enable is written as "1" or "0", and null fields are omitted.
	 * Children follow in the order getChildren returns them, then the obsolete items, and
	 * updateElement gets the finished element last.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		
		Element element = doc.createElement("FwProtocolContainer");
		
		if (enable != null) {
		    element.setAttribute("Enable", (enable.booleanValue()?"1":"0"));
		}


		if (containerName != null) {
		    element.setAttribute("ContainerName", containerName);
		}



		if (containerDescription != null) {
		    element.setAttribute("ContainerDescription", containerDescription);
		}



		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			    element.appendChild(t.exportToElement(doc));
		}


		for(int i=0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 is taken as no timestamp, so DeletedT is written only for other values.
			if (o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

	    updateElement(element);
		return element;
	}

	
	/**
	 * Writes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 text by hand instead of through a DOM. closed records whether
	 * the start tag has been ended with '>', which decides between a self-closing tag and an
	 * explicit end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
		    validate();
            
		    // Each attribute is appended with a trailing space. The trim() before writing drops
		    // the last one, so the tag can be followed directly by '>' or '/>'.
		    StringBuffer strAttrs = new StringBuffer("<FwProtocolContainer ");
		    
		    if (enable != null) {
		        strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
		    }
		    
		    

		    if (containerName != null) {
		        // Free-text values go through AbstractSchema.checkXMLContent before being quoted;
		        // Enable needs no such step because it is always "1" or "0".
		        strAttrs.append("ContainerName=\"").append(AbstractSchema.checkXMLContent(containerName)).append("\" ");
		    }
		    
		    

		    if (containerDescription != null) {
		        strAttrs.append("ContainerDescription=\"").append(AbstractSchema.checkXMLContent(containerDescription)).append("\" ");
		    }
		    
		    
		    // NameSpace is written only when non-blank, and the _i, _t, _d and _v attributes are
		    // always written after it.
		    if (nameSpace!=null && nameSpace.trim().length()>0){strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");}
		    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
		    strAttrs.append("_t=\"").append(this.getT()).append("\" ");
		    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
		    strAttrs.append("_v=\"").append(this.getV()).append("\" ");
		    

		    
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		    boolean closed = false;
		    

		    Vector<?> v = getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();
			
			// The start tag is closed only when there is content: children first, then obsolete
			// items. For example, two RawTcp children and no obsolete items give '>', both
			// serialized children, and then </FwProtocolContainer>.
			if (cNum>0 || oNum>0 ) {
			    os_for_xml_generating.write('>');
			    closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					
					t.doSerialize(os_for_xml_generating);
					
				}

				for(int i=0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			
			// Metadata can also force the start tag closed, so an object with no children but with
			// metadata still gets an explicit end tag. With appendMetadata false, or with no
			// metadata and no content, the output is a single self-closing tag.
			if (appendMetadata) {
    			MetadataAttributes metadata = getMetadataAttributes();
    			if (metadata!=null) {
    			    if (!closed) {
    			        os_for_xml_generating.write('>');
    			        closed = true;
    			    }
    			    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
    			    metaStr.append(metadata.getChecksum()).append("\"");
    			    // Owner is added only when non-null; the checksum attribute is always written.
    			    if (metadata.getOwner()!=null) {
    			        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    			    }
    			    metaStr.append("/>");
    			    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    			}
			}
			
			if ( ! closed) {
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			    os_for_xml_generating.write("</FwProtocolContainer>".getBytes("UTF-8"));
			}
			
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}



	
}
