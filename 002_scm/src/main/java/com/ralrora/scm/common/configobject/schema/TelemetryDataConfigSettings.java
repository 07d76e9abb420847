/*
 * Holds the telemetry data settings (an opt-in flag, a server URL, a collection interval and two
 * transfer flags) plus obsolete-item records, and converts them between SAX attributes, DOM
 * elements and hand-written UTF-8 XML on a stream. Four of the five settings are required:
 * validate, initByAttributes and importFromElement each reject a missing OptInValue,
 * ServerWebInterfaceUrl, DefaultDataCollectionInterval or EnableAnonymousTransfer, while
 * EnableInitialRandomDelay may be absent. Booleans travel as "1"/"0", and any other text reads as
 * false. The getDef methods only return suggested values; nothing in this class copies them into
 * the fields. Setters throw once the object is readonly, and setReadonly passes the readonly call
 * on to every obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class TelemetryDataConfigSettings extends ConfigObject {
	private static final long serialVersionUID = 1;
	private Boolean optInValue;
	private String serverWebInterfaceUrl;
	/**
	 * Parsed with Integer.valueOf and never range-checked, so 0 or a negative count is accepted;
	 * "7.5" or " 7" fails to parse.
	 */
	private Integer defaultDataCollectionInterval;
	private Boolean enableAnonymousTransfer;
	/**
	 * The only optional setting; validate does not check it.
	 */
	private Boolean enableInitialRandomDelay;
	public TelemetryDataConfigSettings() {this(true);}
	public TelemetryDataConfigSettings(boolean needInit) {
		nameSpace = "schema"; if(needInit) init();
	}
	public String getObjectTypeName() {return "TelemetryDataConfigSettings";}
	public Boolean getDefOptInValue() {return Boolean.TRUE;}
	public Boolean getOptInValue() {return optInValue;}
	public void setOptInValue(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); optInValue = value;
	}
	/**
	 * Only a suggested value; no method here assigns it to serverWebInterfaceUrl.
	 */
	public String getDefServerWebInterfaceUrl() {return "https://server.example:443/SEPM/";}
	public String getServerWebInterfaceUrl() {return serverWebInterfaceUrl;}
	public void setServerWebInterfaceUrl(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); serverWebInterfaceUrl = value;
	}
	/**
	 * The int literal 7 is autoboxed to an Integer.
	 */
	public Integer getDefDefaultDataCollectionInterval() {return 7;}
	public Integer getDefaultDataCollectionInterval() {return defaultDataCollectionInterval;}
	public void setDefaultDataCollectionInterval(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); defaultDataCollectionInterval = value;
	}
	public Boolean getDefEnableAnonymousTransfer() {return Boolean.TRUE;}
	public Boolean getEnableAnonymousTransfer() {return enableAnonymousTransfer;}
	public void setEnableAnonymousTransfer(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); enableAnonymousTransfer = value;
	}
	public Boolean getDefEnableInitialRandomDelay() {return Boolean.TRUE;}
	public Boolean getOptEnableInitialRandomDelay() {return enableInitialRandomDelay;}
	public void setOptEnableInitialRandomDelay(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); enableInitialRandomDelay = value;
	}
	public int getObjectType() {return 26;}
	public void validate() throws ValidationException {
		// Checks run in a fixed order and the first missing field wins: with both OptInValue and
		// ServerWebInterfaceUrl unset, only OptInValue is reported.
		if (optInValue == null) throw new ValidationException("TelemetryDataConfigSettings/OptInValue: attribute is required!");
		if (serverWebInterfaceUrl == null) throw new ValidationException("TelemetryDataConfigSettings/ServerWebInterfaceUrl: attribute is required!");
		if (defaultDataCollectionInterval == null) throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: attribute is required!");
		if (enableAnonymousTransfer == null) throw new ValidationException("TelemetryDataConfigSettings/EnableAnonymousTransfer: attribute is required!");
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject); setClean(false); return;
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("OptInValue");
			// The ValidationException is raised inside the outer try, so the catch blocks at the
			// end rethrow it wrapped in a SAXException.
			if (value == null) throw new ValidationException("TelemetryDataConfigSettings/OptInValue: attribute is required!");
			optInValue = "1".equals(value);
			value = attris.getValue("ServerWebInterfaceUrl");
			if (value == null) throw new ValidationException("TelemetryDataConfigSettings/ServerWebInterfaceUrl: attribute is required!");
			serverWebInterfaceUrl = value;
			value = attris.getValue("DefaultDataCollectionInterval");
			if (value == null) throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: attribute is required!");
			try {
				// A value such as "7d" throws NumberFormatException, which is reported with the
				// offending text; the outer catch then wraps that report in a SAXException.
				defaultDataCollectionInterval = Integer.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("EnableAnonymousTransfer");
			if (value == null) throw new ValidationException("TelemetryDataConfigSettings/EnableAnonymousTransfer: attribute is required!");
			enableAnonymousTransfer = "1".equals(value);
			value = attris.getValue("EnableInitialRandomDelay");
			// When the attribute is absent the field keeps whatever value it already had instead
			// of being reset to null.
			if (value != null) {
				enableInitialRandomDelay = "1".equals(value);
			}
			// Runs only after every required attribute has been read, so a parse failure skips it.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		super.setReadonly();
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element) throws ValidationException {
		// The tag name is checked before any field is changed, so a mismatched element leaves this
		// object as it was.
		if (!"TelemetryDataConfigSettings".equals(element.getNodeName())) {throw new ValidationException("TelemetryDataConfigSettings: can't import element(" + element.getNodeName() + ")!");}
		String value = XMLHelper.getAttribute(element, "OptInValue");
		if (value == null) throw new ValidationException("TelemetryDataConfigSettings/OptInValue: attribute is required!");
		// Fields are overwritten one by one, so a later failure leaves a partial update: if
		// EnableAnonymousTransfer is missing, the opt-in flag, URL and interval have already been
		// replaced.
		optInValue = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ServerWebInterfaceUrl");
		if (value == null) throw new ValidationException("TelemetryDataConfigSettings/ServerWebInterfaceUrl: attribute is required!");
		serverWebInterfaceUrl = value;
		value = XMLHelper.getAttribute(element, "DefaultDataCollectionInterval");
		if (value == null) throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: attribute is required!");
		try {
			defaultDataCollectionInterval = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("TelemetryDataConfigSettings/DefaultDataCollectionInterval: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "EnableAnonymousTransfer");
		if (value == null) throw new ValidationException("TelemetryDataConfigSettings/EnableAnonymousTransfer: attribute is required!");
		enableAnonymousTransfer = "1".equals(value);
		value = XMLHelper.getAttribute(element, "EnableInitialRandomDelay");
		// An absent attribute leaves the previous value in place.
		if (value != null) { enableInitialRandomDelay = "1".equals(value); }
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem must carry DeletedI; an earlier item in the same loop is already
			// added when a later one fails.
			if (deletedI == null) throw new ValidationException("TelemetryDataConfigSettings/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT is optional, and a non-numeric value becomes a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("TelemetryDataConfigSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element); setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs first, so an export fails before any element is created whenever a required field
		// is null.
		validate();
		Element element = doc.createElement("TelemetryDataConfigSettings");
		if (optInValue != null) {element.setAttribute("OptInValue", optInValue.booleanValue()? "1":"0");}
		if (serverWebInterfaceUrl != null) {element.setAttribute("ServerWebInterfaceUrl", serverWebInterfaceUrl);}
		// Written in decimal, for example 7 becomes "7".
		if (defaultDataCollectionInterval != null) {element.setAttribute("DefaultDataCollectionInterval", defaultDataCollectionInterval.toString());}
		if (enableAnonymousTransfer != null) {element.setAttribute("EnableAnonymousTransfer", enableAnonymousTransfer.booleanValue()? "1":"0");}
		if (enableInitialRandomDelay != null) {element.setAttribute("EnableInitialRandomDelay", enableInitialRandomDelay.booleanValue()? "1":"0");}
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is omitted for that item.
			if (o.getDeletedT() != -1) { e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); }
			element.appendChild(e);
		}
		// Called after all attributes and child elements are in place on the element.
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TelemetryDataConfigSettings ");
			if (optInValue != null) strAttrs.append("OptInValue=").append(optInValue.booleanValue()? "\"1\" ":"\"0\" ");
			// The URL is the only string setting run through checkXMLContent; the other settings
			// produce only digits or a fixed "1"/"0".
			if (serverWebInterfaceUrl != null) strAttrs.append("ServerWebInterfaceUrl=\"").append( AbstractSchema.checkXMLContent(serverWebInterfaceUrl) ).append("\" ");
			if (defaultDataCollectionInterval != null) strAttrs.append("DefaultDataCollectionInterval=\"").append(defaultDataCollectionInterval.toString()).append("\" ");
			if (enableAnonymousTransfer != null) strAttrs.append("EnableAnonymousTransfer=").append(enableAnonymousTransfer.booleanValue()? "\"1\" ":"\"0\" ");
			if (enableInitialRandomDelay != null) strAttrs.append("EnableInitialRandomDelay=").append(enableInitialRandomDelay.booleanValue()? "\"1\" ":"\"0\" ");

			// Written only when non-blank; the constructor sets it to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The _i, _t, _d and _v attributes are written every time, whichever settings are set.
			strAttrs.append("_i=\"").append( getI() ).append("\" ");
			strAttrs.append("_t=\"").append( getT() ).append("\" ");
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");
	
			// trim() drops the trailing space left by the last attribute before the bytes are
			// written.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			
			// Tracks whether '>' has been written, which decides how the element is closed at the
			// end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// Child objects are written before obsolete items, and '>' is written just once,
			// before either group.
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>'); closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata) {
				MetadataAttributes metadata =getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone can open the element when there are no children or obsolete
					// items.
					if (!closed) {os_for_xml_generating.write('>'); closed = true;}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\""); metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}
			
			// With nothing nested the result is self-closing, for example
			// <TelemetryDataConfigSettings OptInValue="1" ... _v="..."/>.
			if (!closed) os_for_xml_generating.write( ("/>").getBytes("UTF-8") );
			else os_for_xml_generating.write( "</TelemetryDataConfigSettings>".getBytes("UTF-8") );
		} catch(IOException e) {
			// Only the IOException message survives in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
