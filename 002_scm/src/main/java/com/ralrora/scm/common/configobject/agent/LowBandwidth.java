/*
 * Holds the agent's low-bandwidth settings: three optional on/off flags, an optional weekly limit
 * in kilobytes, and any number of ContentThreshold children kept in the child group keyed 328176.
 * A SAX parser fills it by calling initByAttributes and then placeSonObject for each nested child,
 * and importFromElement fills it from a DOM element. It is written back either as a DOM element by
 * exportToElement or as UTF-8 text by doSerialize, and both leave out any field that is still
 * null. Once setReadonly has run, the setters and adders throw an Error, and the lock is passed
 * down to each ContentThreshold.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class LowBandwidth extends AbstractSchema {

	// attributes
	private static final long serialVersionUID = 1L;
	/**
	 * A null flag means the attribute was never given; the exports then leave it out rather than
	 * writing the getDef value.
	 */
	private Boolean enableLowBandwidth;
	private Boolean enableLowConnectivity;
	private Boolean enableLowConnectivityClient;
	/**
	 * Parsed with Integer.valueOf, so it must fit in an int; text such as "abc" or "3000000000"
	 * fails the import.
	 */
	private Integer networkWeeklyBandwidthLimitKb;
	

	public LowBandwidth() {
		super();
		this.nameSpace = "agent";
		// Creates the only child group this type uses; every ContentThreshold accessor below looks
		// it up by the same key, so it must exist before any add or get.
		children.put(328176, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "LowBandwidth";
	}

	/**
	 * Defaults are returned as constants and never stored in the field, so getOpt still returns
	 * null until a value is set or parsed.
	 */
	public Boolean getDefEnableLowBandwidth() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableLowBandwidth() {
		return enableLowBandwidth;
	}

	public void setOptEnableLowBandwidth(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.enableLowBandwidth = value;
	}

	public Boolean getDefEnableLowConnectivity() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableLowConnectivity() {
		return enableLowConnectivity;
	}

	public void setOptEnableLowConnectivity(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.enableLowConnectivity = value;
	}

	public Boolean getDefEnableLowConnectivityClient() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableLowConnectivityClient() {
		return enableLowConnectivityClient;
	}

	public void setOptEnableLowConnectivityClient(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.enableLowConnectivityClient = value;
	}

	public Integer getDefNetworkWeeklyBandwidthLimitKb() {
		return 0;
	}

	public Integer getOptNetworkWeeklyBandwidthLimitKb() {
		return networkWeeklyBandwidthLimitKb;
	}

	public void setOptNetworkWeeklyBandwidthLimitKb(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.networkWeeklyBandwidthLimitKb = value;
	}

	public void addContentThreshold(ContentThreshold value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addContentThreshold(int index, ContentThreshold value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	@SuppressWarnings("unchecked")
	public Vector<ContentThreshold> getContentThreshold() {
		// Copies into a fresh Vector on each call, so adding to or removing from the returned
		// vector does not change this object's children.
		Vector<ContentThreshold> v = new Vector<ContentThreshold>();
		for (Transportable child : children
				.get(328176)) {
			v.add((ContentThreshold) child);
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	public int getContentThresholdCount() {
		ChildGroup childGroup = children.get(328176);
		return childGroup.size();
	}

	@SuppressWarnings("unchecked")
	public ContentThreshold getContentThreshold(int index) {
		ChildGroup childGroup = children.get(328176);
		return (ContentThreshold) childGroup.get(index);
	}

	public void setContentThreshold(int index, ContentThreshold value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeContentThreshold(ContentThreshold value) {
		removeChild(value);
	}

	@Override
	public int getObjectType() {
		return 328177;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ContentThreshold children are taken and any other nested object is ignored; runtime
		// and checked exceptions from the add are wrapped in SAXException for the parser, while
		// the read-only Error is not caught here.
		if (sonObject instanceof ContentThreshold) {
			try {
				this.addContentThreshold((ContentThreshold) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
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
			// A flag becomes true only for the exact text "1"; "0", "true" or any other present
			// value gives false, and an absent attribute leaves the field as it was.
			String value = attris.getValue("EnableLowBandwidth");
			if (value != null) {
				this.enableLowBandwidth = "1".equals(value);
			}
			value = attris.getValue("EnableLowConnectivity");
			if (value != null) {
				this.enableLowConnectivity = "1".equals(value);
			}
			value = attris.getValue("EnableLowConnectivityClient");
			if (value != null) {
				this.enableLowConnectivityClient = "1".equals(value);
			}
			value = attris.getValue("NetworkWeeklyBandwidthLimitKb");
			if (value != null) {
				try {
					this.networkWeeklyBandwidthLimitKb = Integer.valueOf(value);
				} catch (RuntimeException e) {
					// This ValidationException is thrown inside the outer try, so it reaches the
					// caller wrapped in a SAXException; for the value "12kb" the message names the
					// attribute and "12kb".
					throw new ValidationException(
							"LowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"LowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// The parent is locked first, then each ContentThreshold is told to lock as well.
		super.setReadonly();

		int objCnt = this.getContentThresholdCount();
		for (int i = 0; i < objCnt; i++) {
			getContentThreshold(i).setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void importFromElement(Element element) throws ValidationException {

		// The element name is checked before any field is touched, so a wrong element leaves this
		// object unchanged.
		if (!"LowBandwidth".equals(element.getNodeName())) {
			throw new ValidationException("LowBandwidth: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "EnableLowBandwidth");
		if (value != null) {
			this.enableLowBandwidth = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "EnableLowConnectivity");
		if (value != null) {
			this.enableLowConnectivity = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "EnableLowConnectivityClient");
		if (value != null) {
			this.enableLowConnectivityClient = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "NetworkWeeklyBandwidthLimitKb");
		if (value != null) {
			try {
				// Unlike the SAX path, a bad number here is thrown as a plain ValidationException
				// without a SAXException wrapper.
				this.networkWeeklyBandwidthLimitKb = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"LowBandwidth/NetworkWeeklyBandwidthLimitKb: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		ArrayList<Element> v;

		// Each matching child element becomes a new ContentThreshold that imports itself and is
		// then added, in the order the elements are returned.
		v = XMLHelper.getChildElementByName(element, "ContentThreshold");
		for (int i = 0; i < v.size(); i++) {
			ContentThreshold contentThresholdObj = new ContentThreshold();
			contentThresholdObj.importFromElement(v.get(i));
			this.addContentThreshold(contentThresholdObj);
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any output is built, so an object that fails it produces no
		// element.
		validate();

		Element element = doc.createElement("LowBandwidth");

		// Booleans are written as "1" or "0", the same form both import paths read back, so true
		// and false survive an export followed by an import.
		if (enableLowBandwidth != null) {
			element.setAttribute("EnableLowBandwidth",
					enableLowBandwidth.booleanValue() ? "1" : "0");
		}
		if (enableLowConnectivity != null) {
			element.setAttribute("EnableLowConnectivity",
					enableLowConnectivity.booleanValue() ? "1" : "0");
		}
		if (enableLowConnectivityClient != null) {
			element.setAttribute("EnableLowConnectivityClient",
					enableLowConnectivityClient.booleanValue() ? "1" : "0");
		}
		if (networkWeeklyBandwidthLimitKb != null) {
			element.setAttribute("NetworkWeeklyBandwidthLimitKb",
					networkWeeklyBandwidthLimitKb.toString());
		}

		// Unlike doSerialize, no NameSpace attribute is added here.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			// Each attribute is appended with a trailing space, and trim removes the last one
			// before writing; with enableLowBandwidth true, a limit of 512, the constructor's name
			// space and no children the output is <LowBandwidth EnableLowBandwidth="1"
			// NetworkWeeklyBandwidthLimitKb="512" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<LowBandwidth ");
			if (this.enableLowBandwidth != null) {
				strAttrs.append("EnableLowBandwidth=").append(
						this.enableLowBandwidth.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			if (this.enableLowConnectivity != null) {
				strAttrs.append("EnableLowConnectivity=").append(
						this.enableLowConnectivity.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			if (this.enableLowConnectivityClient != null) {
				strAttrs.append("EnableLowConnectivityClient=").append(
						this.enableLowConnectivityClient.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			if (this.networkWeeklyBandwidthLimitKb != null) {
				strAttrs.append("NetworkWeeklyBandwidthLimitKb=\"")
						.append(this.networkWeeklyBandwidthLimitKb.toString())
						.append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With at least one child, the byte 62 ('>') ends the start tag and each child writes
			// itself into the same stream before the end tag; with none, "/>" closes the tag as
			// empty.
			if (cNum > 0) {
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LowBandwidth>"
						.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures surface as ValidationException carrying only the message text.
			throw new ValidationException(e.getMessage());
		}

	}
}
