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

/**
 * Schema object for the "IPAddressesHostNames" element. It has no attributes of its own. HostName,
 * IpAddress and Ipv6Address children each live in their own child group, keyed 718, 50 and 51,
 * plus obsolete items.
 */
public class IPAddressesHostNames extends ConfigObject {
	private static final long serialVersionUID = 1;

	public IPAddressesHostNames() {
		this(true);
	}
	public IPAddressesHostNames(boolean needInit) {
		super();
		nameSpace = "schema";
		// init() runs only when needInit is true. All three child groups are registered after it
		// either way, and each accessor depends on its key being present.
		if (needInit) init();
		// Add default children groups.
		children.put(718, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(51, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "IPAddressesHostNames";
	}


	public void addHostName(HostName value) {
		// Read-only objects throw an Error rather than a checked exception.
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	/**
	 * Add a schema object.
	 * @param index position for adding the object.
	 *                It means the object will be appended when index > the count of the added objects
	 * @param value the schema object that need to add.
	 */
	public void addHostName(int index, HostName value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	public Vector<HostName> getHostName() {
		// Builds a new Vector from group 718. Changes to the returned Vector do not reach the
		// children.
		Vector<HostName> v = new Vector<HostName>();

		for(Transportable child : children.get(718))
			v.add((HostName)child);

		return v;
	}
	/**
	 * Return the count of the added schema objects.
	 * @return the count of the added objects.
	 */
	public int getHostNameCount() {
		// The key used here must be the same one used by getHostName and the constructor.
		// Otherwise children.get returns a different group.
		ChildGroup childGroup = children.get(718);
		return childGroup.size();
	}
	/**
	 * Return the schema object that specified by the index.
	 * @param index specifies which object will be returned.
	 * @return the schema object that specified by the index
	 */
	public HostName getHostName(int index) {
		ChildGroup childGroup = children.get(718);
		return (HostName) childGroup.get(index);
	}

	public void setHostName(int index, HostName value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	public void removeHostName(HostName value) {
		removeChild(value);
	}



	public void addIpAddress(IpAddress value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	/**
	 * Add a schema object.
	 * @param index position for adding the object.
	 *                It means the object will be appended when index > the count of the added objects
	 * @param value the schema object that need to add.
	 */
	public void addIpAddress(int index, IpAddress value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	public Vector<IpAddress> getIpAddress() {
		// Copies group 50 into a new Vector on each call.
		Vector<IpAddress> v = new Vector<IpAddress>();

		for(Transportable child : children.get(50))
			v.add((IpAddress)child);

		return v;
	}
	/**
	 * Return the count of the added schema objects.
	 * @return the count of the added objects.
	 */
	public int getIpAddressCount() {
		ChildGroup childGroup = children.get(50);
		return childGroup.size();
	}
	/**
	 * Return the schema object that specified by the index.
	 * @param index specifies which object will be returned.
	 * @return the schema object that specified by the index
	 */
	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = children.get(50);
		return (IpAddress) childGroup.get(index);
	}

	public void setIpAddress(int index, IpAddress value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	public void removeIpAddress(IpAddress value) {
		removeChild(value);
	}



	public void addIpv6Address(Ipv6Address value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	/**
	 * Add a schema object.
	 * @param index position for adding the object.
	 *                It means the object will be appended when index > the count of the added objects
	 * @param value the schema object that need to add.
	 */
	public void addIpv6Address(int index, Ipv6Address value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	public Vector<Ipv6Address> getIpv6Address() {
		// Copies group 51 into a new Vector on each call.
		Vector<Ipv6Address> v = new Vector<Ipv6Address>();

		for(Transportable child : children.get(51))
			v.add((Ipv6Address)child);

		return v;
	}
	/**
	 * Return the count of the added schema objects.
	 * @return the count of the added objects.
	 */
	public int getIpv6AddressCount() {
		ChildGroup childGroup = children.get(51);
		return childGroup.size();
	}
	/**
	 * Return the schema object that specified by the index.
	 * @param index specifies which object will be returned.
	 * @return the schema object that specified by the index
	 */
	public Ipv6Address getIpv6Address(int index) {
		ChildGroup childGroup = children.get(51);
		return (Ipv6Address) childGroup.get(index);
	}

	public void setIpv6Address(int index, Ipv6Address value) {
		if (isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	public void removeIpv6Address(Ipv6Address value) {
		removeChild(value);
	}


	//type code of this schema object
	public int getObjectType() {
		return 717;
	}
	public void validate() throws ValidationException {
 

	}
	/**
	 * Only ObsoleteItem, HostName, IpAddress and Ipv6Address are placed; any other child type is
	 * silently ignored. Runtime and checked failures become SAXException, but the read-only Error
	 * passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {

		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.HostName) {
			try {
				addHostName((HostName)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}

			return;
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.IpAddress) {
			try {
				addIpAddress((IpAddress)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}

			return;
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.Ipv6Address) {
			try {
				addIpv6Address((Ipv6Address)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}

			return;
		}

	}
	//Put text content within element tag.
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
 

			// This element reads no attributes of its own; only the base-class attributes are
			// read.
			super.readElement (attris);
			return;
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	public void setReadonly() {
		// Each group's count is read once before its loop. Every HostName, IpAddress, Ipv6Address
		// and obsolete item is locked after this object.
		super.setReadonly();

		int objCnt = getHostNameCount();
		for(int i=0; i<objCnt; i++){
			HostName tmpObj = getHostName(i);
			tmpObj.setReadonly();
		}
		objCnt = getIpAddressCount();
		for(int i=0; i<objCnt; i++){
			IpAddress tmpObj = getIpAddress(i);
			tmpObj.setReadonly();
		}
		objCnt = getIpv6AddressCount();
		for(int i=0; i<objCnt; i++){
			Ipv6Address tmpObj = getIpv6Address(i);
			tmpObj.setReadonly();
		}

		for (int i = 0 ; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem (i);
			o.setReadonly ();

		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, case included.
		if (!"IPAddressesHostNames".equals(element.getNodeName()))
			throw new ValidationException("IPAddressesHostNames: can't import element(" + element.getNodeName() + ")!");
        ArrayList<Element> v = null;
        int i = 0;
		// Children are imported by type: all HostName elements first, then IpAddress, then
		// Ipv6Address. Within each type, document order is kept. Each one goes into its own group,
		// so interleaving between types in the source is not recorded.
		v = XMLHelper.getChildElementByName(element, "HostName");
		for( i=0; i<v.size(); i++){
			HostName hostNameObj = new HostName();
			hostNameObj.importFromElement(v.get(i));
			this.addHostName(hostNameObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpAddress");
		for( i=0; i<v.size(); i++){
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			this.addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Ipv6Address");
		for( i=0; i<v.size(); i++){
			Ipv6Address ipv6AddressObj = new Ipv6Address();
			ipv6AddressObj.importFromElement(v.get(i));
			this.addIpv6Address(ipv6AddressObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (i = 0 ; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional, but a value that does not parse as a
			// long fails the whole import.
			if (deletedI == null)
				throw new ValidationException("IPAddressesHostNames/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// optional attribute
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new ValidationException("IPAddressesHostNames/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// Base-class attributes are read after all children are added, then the object is marked
		// not clean.
		this.readElement(element);
		this.setClean (false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("IPAddressesHostNames");
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means unset and is left out of the output.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}
		super.updateElement (element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
 			validate();

			// Each attribute carries a trailing space and the whole string is trimmed. With no
			// children the output looks like <IPAddressesHostNames NameSpace="schema" _i=".."
			// _t=".." _d=".." _v=".."/>
			StringBuffer strAttrs = new StringBuffer("<IPAddressesHostNames ");


			// NameSpace is written only when it is non-blank.
			if (this.nameSpace != null && this.nameSpace.trim ().length() > 0)
				strAttrs.append("NameSpace=\"").append (this.nameSpace).append ("\" ");
			strAttrs.append("_i=\"").append (this.getI ()).append ("\" ");
			strAttrs.append("_t=\"").append (this.getT ()).append ("\" ");
			strAttrs.append("_d=\"").append (this.getD ()).append ("\" ");
			strAttrs.append("_v=\"").append (this.getV ()).append ("\" ");

			os_for_xml_generating.write(strAttrs.toString ().trim ().getBytes( "UTF-8" ));

			boolean closed = false;
 			Vector<?> v = getChildren();
 			//empty element tag should close using "/>"
 			int cNum = v.size ();
 			int oNum = getObsoleteItemCount ();
 			// The start tag gets '>' only when children or obsolete items exist. Otherwise it
 			// stays open so metadata or "/>" can follow.
 			if ( cNum > 0 || oNum > 0) {
		        os_for_xml_generating.write('>');
		        closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0 ; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem (i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also forces the full start and end tag form.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes( "UTF-8" ));
				}
			}

			// closed records whether '>' was written, and so decides between "/>" and the end tag.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes( "UTF-8" ));
			else
				os_for_xml_generating.write( "</IPAddressesHostNames>".getBytes( "UTF-8" ) );

		}catch(IOException e){
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage ());
		}
	}

}
