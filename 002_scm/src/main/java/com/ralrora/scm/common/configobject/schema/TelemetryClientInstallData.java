/*
 * Holds one optional on/off setting plus a list of obsolete-item records, and moves them between
 * three forms: SAX parsing (initByAttributes for attributes, placeSonObject for nested items), DOM
 * import and export, and hand-built UTF-8 XML written straight to a stream by doSerialize.
 * Booleans are stored in XML as "1" or "0", and on read any text other than exactly "1" becomes
 * false. A null field stands for an absent attribute and is left out on output. Once setReadonly
 * has run, the setter throws, and the readonly call is passed on to each held obsolete item.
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

public class TelemetryClientInstallData extends ConfigObject {
	private static final long serialVersionUID = 1;
	/**
	 * Null when the Enabled attribute was never supplied; getOptEnabled returns that null as is
	 * and does not fall back to getDefEnabled.
	 */
	private Boolean enabled;
	public TelemetryClientInstallData() {this(true);}
	public TelemetryClientInstallData(boolean needInit) {
		nameSpace = "schema"; if(needInit) init();
	}
	public String getObjectTypeName() {return "TelemetryClientInstallData";}
	public Boolean getDefEnabled() {return Boolean.TRUE;}
	public Boolean getOptEnabled() {return enabled;}
	public void setOptEnabled(Boolean value) {
		// An Error rather than an Exception, so callers' catch (Exception) blocks will not swallow
		// an attempt to edit a readonly object.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); enabled = value;
	}
	public int getObjectType() {return 27;}
	/**
	 * Nothing is required here, so the validate() calls at the start of exportToElement and
	 * doSerialize never stop them.
	 */
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept; any other son object is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject); setClean(false); return;
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enabled");
			if (value != null) {
				// Exact match only: "1" gives true, while "0", "true" or "" all give false.
				enabled = "1".equals(value);
			}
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
		// The tag name is checked before any field is touched, so a wrong element leaves the
		// object unchanged.
		if (!"TelemetryClientInstallData".equals(element.getNodeName())) {throw new ValidationException("TelemetryClientInstallData: can't import element(" + element.getNodeName() + ")!");}
		String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null) { enabled = "1".equals(value); }
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI stops the import partway, after Enabled and any earlier obsolete
			// items have already been applied.
			if (deletedI == null) throw new ValidationException("TelemetryClientInstallData/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT is optional; a value such as "12a" fails Long.parseLong and is
					// reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("TelemetryClientInstallData/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element); setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TelemetryClientInstallData");
		// Omitted when null, so a round trip keeps "absent" apart from false.
		if (enabled != null) {element.setAttribute("Enabled", enabled.booleanValue()? "1":"0");}
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as "no timestamp" and the attribute is left off.
			if (o.getDeletedT() != -1) { e.setAttribute("DeletedT", String.valueOf(o.getDeletedT())); }
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TelemetryClientInstallData ");
			// Each attribute ends with a space; the trim() before writing removes the last one.
			if (enabled != null) strAttrs.append("Enabled=").append(enabled.booleanValue()? "\"1\" ":"\"0\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append( getI() ).append("\" ");
			strAttrs.append("_t=\"").append( getT() ).append("\" ");
			strAttrs.append("_d=\"").append( getD() ).append("\" ");
			strAttrs.append("_v=\"").append( getV() ).append("\" ");
	
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			
			// Records whether '>' has been written, which later decides between a self-closing
			// "/>" and a full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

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
					// Metadata alone can open the element: with no children or obsolete items but
					// metadata present, the output is <TelemetryClientInstallData ...><Metadata
					// .../></TelemetryClientInstallData>.
					if (!closed) {os_for_xml_generating.write('>'); closed = true;}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\""); metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}
			
			// With no children, no obsolete items and no metadata written, the element is
			// self-closing.
			if (!closed) os_for_xml_generating.write( ("/>").getBytes("UTF-8") );
			else os_for_xml_generating.write( "</TelemetryClientInstallData>".getBytes("UTF-8") );
		} catch(IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
