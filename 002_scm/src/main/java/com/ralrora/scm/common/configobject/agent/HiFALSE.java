/*
 * Models a HiFALSE XML element in the "agent" namespace that registers no child groups and reads
 * no attributes or text. importFromElement only checks the element name. exportToElement and
 * doSerialize write the tag plus whatever getChildren returns.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiFALSE extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public HiFALSE() {
		this.nameSpace = "agent";
	}
	@Override
	public String getObjectTypeName() {
		return "HiFALSE";
	}
	@Override
	public int getObjectType() {
		return 328230;
	}

	@Override
	public void validate() throws ValidationException {

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {

	}

	@Override
	public void setReadonly() {
		super.setReadonly();
	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// A node with any other name is rejected; for a matching node, its attributes and child
		// elements are ignored.
		if (!"HiFALSE".equals(element.getNodeName())) {
			throw new ValidationException(this.getObjectTypeName()
					+ ": can't import element(" + element.getNodeName() + ")!");
		}

	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate has no checks here, so this call never stops the export.
		this.validate();

		Element element = doc.createElement("HiFALSE");
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		byte[] strBuff = null;
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<HiFALSE ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// With the constructor's namespace this writes <HiFALSE NameSpace="agent", with the
			// trailing space trimmed and the tag left open.
			strBuff = strAttrs.toString().trim().getBytes("UTF-8");
			os_for_xml_generating.write(strBuff);
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the output completes as <HiFALSE NameSpace="agent"/>; otherwise the
			// children are written between '>' and </HiFALSE>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				strBuff = "/>".getBytes("UTF-8");
			} else {
				strBuff = "</HiFALSE>".getBytes("UTF-8");
			}

			os_for_xml_generating.write(strBuff);
		} catch (IOException e) {
			// Stream failures become a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

}
