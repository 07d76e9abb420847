/*
 * Holds one AutoLocation configuration node: two optional scalar attributes, a required
 * LocationArray child, three optional single-instance children and a list of obsolete items, with
 * the children kept in the base class's child groups keyed by object type. Data enters either
 * through the SAX path or from a DOM element through importFromElement. On the SAX path,
 * initByAttributes reads the attributes, placeSonObject attaches each parsed child and
 * checkIntegrity confirms that the required child arrived. Data leaves through exportToElement to
 * DOM or through doSerialize as UTF-8 XML, and both call validate first. Setters mark the node
 * dirty, but refuse changes once setReadonly has frozen the node and its children.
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

public class AutoLocation extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Optional, and null means the attribute is omitted on export. The default of 30 from
	 * getDefLocationCheckFrequency is never stored here, so callers that need a number must fall
	 * back to it themselves.
	 */
	private Integer locationCheckFrequency;

	private String commandToRun;

	public AutoLocation() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the child groups are still registered, so the
	 * child getters work on both paths.
	 */
	public AutoLocation(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child groups keyed by object type: LocationArray, EnableAutoLocationSwitching,
		// RememberLastLocation, LocationChangeNotification
		children.put(224, new ChildGroup(1, 1));
		// Key 224 is built with (1, 1) and the other three with (0, 1), matching the [1] and [0-1]
		// child counts written in the export code. Each getter below reads slot 0 of its group.
		children.put(222, new ChildGroup(0, 1));
		children.put(223, new ChildGroup(0, 1));
		children.put(221, new ChildGroup(0, 1));

	}

	public String getObjectTypeName() {
		return "AutoLocation";
	}

	public Integer getDefLocationCheckFrequency() {
		return 30;
	}

	public Integer getOptLocationCheckFrequency() {
		return locationCheckFrequency;
	}

	/**
	 * The readonly check runs before the assignment, so a frozen object throws an Error and keeps
	 * its old value. Error is not an Exception, so catch (Exception) blocks such as those in
	 * placeSonObject do not wrap it.
	 */
	public void setOptLocationCheckFrequency(Integer value) {
		if ( !this.isReadonly() )
			this.setDirty();
		else
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		this.locationCheckFrequency = value;
	}

	public String getOptCommandToRun() {
		return commandToRun;
	}

	public void setOptCommandToRun(String value) {
		if ( !this.isReadonly() )
			this.setDirty();
		else
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		this.commandToRun = value;
	}

	public LocationArray getLocationArray() {
		// A group size of zero means the child was never set or was removed, and the getter then
		// returns null instead of reading slot 0.
		ChildGroup childGroup = (ChildGroup) children.get(224);

		if (childGroup.size() > 0) {
			return (LocationArray) childGroup.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Null removes the current child if there is one, and does nothing if the group is empty. A
	 * non-null value is handed to setChild.
	 */
	public void setLocationArray(LocationArray value) {
		if ( this.isReadonly() )
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		if (value == null) { // remove
			LocationArray obj = getLocationArray();

			if (obj != null)
				removeChild((Transportable) obj);
		} else {
			setChild((Transportable) value);
		}
	}

	public EnableAutoLocationSwitching getOptEnableAutoLocationSwitching() {
		ChildGroup childGroup = (ChildGroup) children.get(222);

		if (childGroup.size() > 0) {
			return (EnableAutoLocationSwitching) childGroup.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Follows the same null-means-remove rule as setLocationArray, here for group 222.
	 */
	public void setOptEnableAutoLocationSwitching(EnableAutoLocationSwitching value) {
		if ( this.isReadonly() )
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		if (value == null) { // remove
			EnableAutoLocationSwitching obj = getOptEnableAutoLocationSwitching();

			if (obj != null)
				removeChild((Transportable) obj);
		} else {
			setChild((Transportable) value);
		}
	}

	public RememberLastLocation getOptRememberLastLocation() {
		ChildGroup childGroup = (ChildGroup) children.get(223);

		if (childGroup.size() > 0) {
			return (RememberLastLocation) childGroup.get(0);
		} else {
			return null;
		}

	}

	public void setOptRememberLastLocation(RememberLastLocation value) {
		if ( this.isReadonly() )
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		if (value == null) { // remove
			RememberLastLocation obj = getOptRememberLastLocation();

			if (obj != null)
				removeChild((Transportable) obj);
		} else {
			setChild((Transportable) value);
		}
	}

	public LocationChangeNotification getOptLocationChangeNotification() {
		ChildGroup childGroup = (ChildGroup) children.get(221);

		if (childGroup.size() > 0) {
			return (LocationChangeNotification) childGroup.get(0);
		} else {
			return null;
		}

	}

	public void setOptLocationChangeNotification(LocationChangeNotification value) {
		if ( this.isReadonly() )
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		if (value == null) { // remove
			LocationChangeNotification obj = getOptLocationChangeNotification();

			if (obj != null)
				removeChild((Transportable) obj);
		} else {
			setChild((Transportable) value);
		}
	}

	public int getObjectType() {
		return 220;
	}

	/**
	 * Only the required child is checked, so the scalar attributes and the optional children can
	 * all be absent and still pass.
	 */
	public void validate() throws ValidationException {

		if (this.getLocationArray() == null)
			throw new ValidationException("AutoLocation/LocationArray: attribute is required!");

	}

	/**
	 * Dispatches by runtime type. Obsolete items go to the obsolete list, each known child type
	 * goes through its setter, and any other type is ignored without error. Each branch that
	 * succeeds calls setClean(false) and returns.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if ( sonObject instanceof ObsoleteItem )
		{
			this.addObsoleteItem( ( ObsoleteItem ) sonObject );

			this.setClean(false);

			return;
		}

		if (sonObject instanceof LocationArray) {
			try {
				this.setLocationArray((LocationArray) sonObject);

				this.setClean(false);

				return;
			} catch (Exception e) {
				// Exceptions from the setter are wrapped in SAXException for the parser, but the
				// readonly Error is not an Exception and escapes unwrapped.
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof EnableAutoLocationSwitching) {
			try {
				this.setOptEnableAutoLocationSwitching((EnableAutoLocationSwitching) sonObject);

				this.setClean(false);

				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof RememberLastLocation) {
			try {
				this.setOptRememberLastLocation((RememberLastLocation) sonObject);

				this.setClean(false);

				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof LocationChangeNotification) {
			try {
				this.setOptLocationChangeNotification((LocationChangeNotification) sonObject);

				this.setClean(false);

				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	/**
	 * Text content is discarded, because all data arrives as attributes or child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value;

			value = attris.getValue("LocationCheckFrequency");

			if (value != null) {
				try {
					// A non-numeric value such as "abc" makes the Integer constructor throw
					// NumberFormatException. That is reported as a ValidationException carrying
					// the raw value, which the outer catch then wraps in SAXException.
					locationCheckFrequency = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("AutoLocation/LocationCheckFrequency: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("CommandToRun");

			if (value != null) {
				commandToRun = value;
			}

			// Runs after the named attributes are read and receives the same Attributes object.
			readElement(attris);

		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	// Set object to read only (can't be changed)
	public void setReadonly() {
		// Base state is frozen first, then every child that is present, so later setter calls on
		// any of them throw. A LocationArray must be present here, because it is dereferenced
		// without a null check.
		super.setReadonly();

		getLocationArray().setReadonly();

		if (this.getOptEnableAutoLocationSwitching() != null)
			this.getOptEnableAutoLocationSwitching().setReadonly();

		if (this.getOptRememberLastLocation() != null)
			this.getOptRememberLastLocation().setReadonly();

		if (this.getOptLocationChangeNotification() != null)
			this.getOptLocationChangeNotification().setReadonly();

		// Obsolete items are frozen too, by index up to getObsoleteItemCount.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);

			o.setReadonly();
		}

	}

	/**
	 * Scan in finished elements tree and check that all or necessary data exist.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException
	{

		// The do/while(false) acts as a breakable block: a missing LocationArray breaks out to the
		// throw below, while a present one returns.
		do
		{
			int sonSize;

			/// LocationArray
			sonSize = ((ChildGroup) children.get(224)).size();

			if (sonSize < 1)
				break;

			return;
		} while ( false );

		throw new SAXException("AutoLocation: can't import element == LocationArray!");
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// The element name must match exactly, so a wrong tag is rejected before any field is
		// touched.
		if (!"AutoLocation".equals(element.getNodeName()))
			throw new ValidationException("AutoLocation: can't import element(" + element.getNodeName() + ")!");

		String value;

		value = XMLHelper.getAttribute(element, "LocationCheckFrequency");

		if (value != null) {
			try {
				locationCheckFrequency = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("AutoLocation/LocationCheckFrequency: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "CommandToRun");

		if (value != null) {
			commandToRun = value;
		}

		/// import son elements [LocationArray,EnableAutoLocationSwitching,RememberLastLocation,LocationChangeNotification]

		ArrayList<Element> v;

		/// LocationArray

		v = XMLHelper.getChildElementByName(element, "LocationArray");

		// Both zero and two LocationArray children fail here. The optional children below accept
		// any count but import only the first match.
		if (v.size() != 1) {
			throw new ValidationException("AutoLocation/LocationArray: element is require!");
		};

		LocationArray locationArrayObj;

		locationArrayObj = new LocationArray();

		// The child is fully imported before it is attached, so a ValidationException from its
		// contents leaves this node's LocationArray unchanged, although the scalar attributes
		// above are already assigned.
		locationArrayObj.importFromElement(v.get(0));

		this.setLocationArray(locationArrayObj);

		/// EnableAutoLocationSwitching
		v = XMLHelper.getChildElementByName(element, "EnableAutoLocationSwitching");

		// Only v.get(0) is used, and any later duplicates are skipped without error.
		if (v.size() > 0) {
			EnableAutoLocationSwitching enableAutoLocationSwitchingObj;

			enableAutoLocationSwitchingObj = new EnableAutoLocationSwitching();

			enableAutoLocationSwitchingObj.importFromElement(v.get(0));

			this.setOptEnableAutoLocationSwitching(enableAutoLocationSwitchingObj);
		};

		/// RememberLastLocation
		v = XMLHelper.getChildElementByName(element, "RememberLastLocation");

		if (v.size() > 0) {
			RememberLastLocation rememberLastLocationObj;

			rememberLastLocationObj = new RememberLastLocation();

			rememberLastLocationObj.importFromElement(v.get(0));

			this.setOptRememberLastLocation(rememberLastLocationObj);
		};

		/// LocationChangeNotification
		v = XMLHelper.getChildElementByName(element, "LocationChangeNotification");

		if (v.size() > 0) {
			LocationChangeNotification locationChangeNotificationObj;

			locationChangeNotificationObj = new LocationChangeNotification();

			locationChangeNotificationObj.importFromElement(v.get(0));

			this.setOptLocationChangeNotification(locationChangeNotificationObj);
		};

		/// any number of ObsoleteItem

		v = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		// Every ObsoleteItem child is appended to the list. DeletedI is required, and DeletedT,
		// when present, must parse as a long: "1700" becomes 1700L, while "x" raises a
		// ValidationException.
		for (int i = 0; i < v.size(); i++) {

			Element e = v.get(i);

			/* DeletedI is required, DeletedT is optional */

			value = XMLHelper.getAttribute(e, "DeletedI");

			if (value == null)
				throw new ValidationException("AutoLocation/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(value);

			value = XMLHelper.getAttribute(e, "DeletedT");

			if (value != null) {
				try {
					obItem.setDeletedT(Long.parseLong(value));
				} catch (Exception ex) {
					throw new ValidationException("AutoLocation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}

		// read metadata attributes from element
		readElement(element);

		// Marks the node as not clean after import, as placeSonObject does for each child it
		// attaches.
		this.setClean(false);

	}

	/**
	 * Save the object's data into W3C DOM Element
	 * 
	 * @param doc
	 * @return Element
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// For safety, we validate before we serialize.
		validate();

		// validate has already run, so a node without a LocationArray throws before any DOM node
		// is created.
		Element element = doc.createElement("AutoLocation");

		/// Simple attributes: [0-1]LocationCheckFrequency,[0-1]CommandToRun

		if (this.locationCheckFrequency != null)
			element.setAttribute("LocationCheckFrequency", this.locationCheckFrequency.toString());

		if (this.commandToRun != null)
			element.setAttribute("CommandToRun", this.commandToRun);

		/// Son elements: [1]LocationArray,[0-1]EnableAutoLocationSwitching,[0-1]RememberLastLocation,[0-1]LocationChangeNotification

		Vector v = this.getChildren();

		// Each child exports its own element, and the elements are appended in the order
		// getChildren returns them.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);

			element.appendChild(t.exportToElement(doc));
		}

		/// ObsoleteItem list

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e;

			e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());

			// A DeletedT of -1 means no timestamp, so the attribute is omitted, while DeletedI is
			// always written.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		/// Write Metadata attributes
		this.updateElement(element);

		return element;

	}

	/**
	 * Serialize the object into XML, then write into a stream.
	 * 
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Shorthand for the two-argument form without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			// For safety, we validate before we serialize.
			validate();

			// The opening tag is built without '>' so that the choice between '/>' and '>' can
			// wait until the children are counted. Each attribute ends with a space, which is
			// trimmed off before writing.
			StringBuffer strAttrs = new StringBuffer("<AutoLocation ");

			/// Simple attributes: [0-1]LocationCheckFrequency,[0-1]CommandToRun

			if (this.locationCheckFrequency != null)
				strAttrs.append("LocationCheckFrequency").append("=\"").append(this.locationCheckFrequency.toString()).append("\" ");
			// CommandToRun passes through checkXMLContent before it is quoted, while the frequency
			// is written as its Integer string.
			if (this.commandToRun != null)
				strAttrs.append("CommandToRun").append("=\"").append(AbstractSchema.checkXMLContent(this.commandToRun)).append("\" ");

			/// Put all common attributes of object
			// global_attributes
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\" ");

			// metadata_attributes
			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written, which later decides between a self-closing
			// '/>' and an </AutoLocation> end tag.
			boolean closed = false;
			/// Son elements: [1]LocationArray,[0-1]EnableAutoLocationSwitching,[0-1]RememberLastLocation,[0-1]LocationChangeNotification

			Vector<?> v = this.getChildren();
			
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			int i;

			// Children and obsolete items are written only after the opening '>', and each one
			// writes its own XML through its doSerialize.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);

					t.doSerialize(os_for_xml_generating);
				}

				/// ObsoleteItem list

				for (i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);

					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if( appendMetadata ) {
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null ) {
					// The Metadata element also needs an open tag, so '>' is written here if no
					// child has done so already.
					if( !closed ) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata");

					/// Write Checksum attribute
					metaStr.append(" ChechSum=\"" + metadata.getChecksum() + "\"");
					   
					/// Write Owner attribute
					if (metadata.getOwner() != null) {
					    metaStr.append(" Owner=\""
					            + metadata.getOwner() + "\"");
					}

					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, no obsolete items and appendMetadata false, the output is
			// <AutoLocation .../>. Any child or metadata gives <AutoLocation
			// ...>...</AutoLocation>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AutoLocation>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream is rethrown as a ValidationException carrying only
			// its message, so callers handle a single exception type.
			throw new ValidationException(e.getMessage());
		}
	}

}
