package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent configuration element "ReverseDNS" with one optional flag and eight optional numeric
 * settings, all carried as XML attributes. A null field means the attribute is not assigned and is
 * left out on output.
 */
public class ReverseDNS extends AbstractSchema{

	private static final long serialVersionUID = 1;

	private Boolean enable;
	private Long cacheSize;
	private Long noNameCacheSize;
	private Long waitPacketNum;
	private Long retryCount;
	private Long nameTTL;
	private Long noNameTTL;
	private Long requestThreshold;
	private Long recoveryInternal;

	public ReverseDNS() {
		// Written out as the NameSpace attribute by doSerialize.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "ReverseDNS";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Get the value of "Enable".
	 * @return   - the value, null means not assigned.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Set the value of "Enable".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptEnable(Boolean value) {
		// Error is not an Exception, so it passes through callers that catch only Exception. Every
		// setter here follows the same rule.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	/**
	 * Get the value of "CacheSize".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptCacheSize() {
		return cacheSize;
	}

	/**
	 * Set the value of "CacheSize".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptCacheSize(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.cacheSize = value;
	}

	/**
	 * Get the value of "NoNameCacheSize".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptNoNameCacheSize() {
		return noNameCacheSize;
	}

	/**
	 * Set the value of "NoNameCacheSize".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptNoNameCacheSize(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.noNameCacheSize = value;
	}

	/**
	 * Get the value of "WaitPacketNum".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptWaitPacketNum() {
		return waitPacketNum;
	}

	/**
	 * Set the value of "WaitPacketNum".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptWaitPacketNum(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.waitPacketNum = value;
	}

	/**
	 * Get the value of "RetryCount".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptRetryCount() {
		return retryCount;
	}

	/**
	 * Set the value of "RetryCount".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptRetryCount(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.retryCount = value;
	}

	/**
	 * Get the value of "NameTTL".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptNameTTL() {
		return nameTTL;
	}

	/**
	 * Set the value of "NameTTL".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptNameTTL(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.nameTTL = value;
	}

	/**
	 * Get the value of "NoNameTTL".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptNoNameTTL() {
		return noNameTTL;
	}

	/**
	 * Set the value of "NoNameTTL".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptNoNameTTL(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.noNameTTL = value;
	}

	/**
	 * Get the value of "RequestThreshold".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptRequestThreshold() {
		return requestThreshold;
	}

	/**
	 * Set the value of "RequestThreshold".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptRequestThreshold(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.requestThreshold = value;
	}

	/**
	 * Get the value of "RecoveryInternal".
	 * @return   - the value, null means not assigned.
	 */
	public Long getOptRecoveryInternal() {
		return recoveryInternal;
	}

	/**
	 * Set the value of "RecoveryInternal".
	 * @param value   - the value to set, null means not assigned.
	 */
	public void setOptRecoveryInternal(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.recoveryInternal = value;
	}

	public int getObjectType() {
		return 328021;
	}

	/**
	 * Every attribute is optional and no range is enforced, so validation always passes, and
	 * negative values are accepted.
	 */
	public void validate() throws ValidationException {
		return;
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly rather than through the setters, so the readonly check does not
	 * apply here. An absent attribute leaves the current value unchanged. Every failure reaches
	 * the caller as a SAXException wrapping the cause.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" yields true. "0", "true", an empty string or any other
				// text all yield false, and no error is raised.
				this.enable = "1".equals(value) ? true
						: false;
			}
			value = attris.getValue("CacheSize");
			if (value != null) {
				try {
					// Long.valueOf rejects empty, non-numeric and out-of-range text (beyond
					// 9223372036854775807) with a NumberFormatException, which becomes a
					// ValidationException naming the attribute. Attributes are read in a fixed
					// order and the first bad one stops parsing, so fields read before it keep
					// their new values.
					cacheSize = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/CacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/CacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("NoNameCacheSize");
			if (value != null) {
				try {
					noNameCacheSize = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/NoNameCacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/NoNameCacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("WaitPacketNum");
			if (value != null) {
				try {
					waitPacketNum = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/WaitPacketNum: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/WaitPacketNum: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("RetryCount");
			if (value != null) {
				try {
					retryCount = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/RetryCount: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/RetryCount: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("NameTTL");
			if (value != null) {
				try {
					nameTTL = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/NameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/NameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("NoNameTTL");
			if (value != null) {
				try {
					noNameTTL = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/NoNameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/NoNameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("RequestThreshold");
			if (value != null) {
				try {
					requestThreshold = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/RequestThreshold: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/RequestThreshold: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("RecoveryInternal");
			if (value != null) {
				try {
					recoveryInternal = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ReverseDNS/RecoveryInternal: invalid attribute value:"+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ReverseDNS/RecoveryInternal: invalid attribute value:"+ value + "! " + e.getMessage());
				}
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	public void setReadonly() {
		// This type registers no child groups, so only the base state is frozen.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly "ReverseDNS". As in initByAttributes, a missing attribute
	 * keeps the field's current value instead of clearing it. An unparsable number throws
	 * ValidationException after earlier fields have already been set.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String value = null;
		if (!"ReverseDNS".equals(element.getNodeName())) {
			throw new ValidationException("ReverseDNS: can't import element("
					+ element.getNodeName() + ")!");
		}

		// Property: Enable
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			// Same rule as the SAX path: anything except "1" is stored as false.
			this.enable = "1".equals(value) ? true
					: false;
		}

		// Property: CacheSize
		value = XMLHelper.getAttribute(element, "CacheSize");
		if (value != null) {
			try {
				cacheSize = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/CacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: NoNameCacheSize
		value = XMLHelper.getAttribute(element, "NoNameCacheSize");
		if (value != null) {
			try {
				noNameCacheSize = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/NoNameCacheSize: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: WaitPacketNum
		value = XMLHelper.getAttribute(element, "WaitPacketNum");
		if (value != null) {
			try {
				waitPacketNum = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/WaitPacketNum: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: RetryCount
		value = XMLHelper.getAttribute(element, "RetryCount");
		if (value != null) {
			try {
				retryCount = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/RetryCount: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: NameTTL
		value = XMLHelper.getAttribute(element, "NameTTL");
		if (value != null) {
			try {
				nameTTL = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/NameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: NoNameTTL
		value = XMLHelper.getAttribute(element, "NoNameTTL");
		if (value != null) {
			try {
				noNameTTL = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/NoNameTTL: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: RequestThreshold
		value = XMLHelper.getAttribute(element, "RequestThreshold");
		if (value != null) {
			try {
				requestThreshold = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/RequestThreshold: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		// Property: RecoveryInternal
		value = XMLHelper.getAttribute(element, "RecoveryInternal");
		if (value != null) {
			try {
				recoveryInternal = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ReverseDNS/RecoveryInternal: invalid attribute value:"+ value + "! " + e.getMessage());
			}
		}

		return;
	}

	/**
	 * Writes the same attributes as doSerialize except NameSpace, which only the streamed form
	 * carries. Unassigned fields produce no attribute, so importing the result leaves them null on
	 * a fresh object.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("ReverseDNS");

		// Property: Enable
		if (enable != null) {
			// Written as "1" or "0" so that importFromElement reads it back unchanged.
			element.setAttribute("Enable", enable ? "1"
					: "0");
		}

		// Property: CacheSize
		if (cacheSize != null) {
			element.setAttribute("CacheSize", cacheSize.toString());
		}

		// Property: NoNameCacheSize
		if (noNameCacheSize != null) {
			element.setAttribute("NoNameCacheSize", noNameCacheSize.toString());
		}

		// Property: WaitPacketNum
		if (waitPacketNum != null) {
			element.setAttribute("WaitPacketNum", waitPacketNum.toString());
		}

		// Property: RetryCount
		if (retryCount != null) {
			element.setAttribute("RetryCount", retryCount.toString());
		}

		// Property: NameTTL
		if (nameTTL != null) {
			element.setAttribute("NameTTL", nameTTL.toString());
		}

		// Property: NoNameTTL
		if (noNameTTL != null) {
			element.setAttribute("NoNameTTL", noNameTTL.toString());
		}

		// Property: RequestThreshold
		if (requestThreshold != null) {
			element.setAttribute("RequestThreshold", requestThreshold.toString());
		}

		// Property: RecoveryInternal
		if (recoveryInternal != null) {
			element.setAttribute("RecoveryInternal", recoveryInternal.toString());
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ReverseDNS ");
			boolean closed = false; 

			// Property: Enable
			if (enable != null) {
				// The quotes are part of the literal here, unlike the numeric attributes below,
				// where they are appended around the value.
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}

			// Property: CacheSize
			if (cacheSize != null) {
				// Numeric values contain only digits and an optional minus sign, so they are
				// written without escaping.
				strAttrs.append("CacheSize=\"").append(cacheSize.toString()).append("\" ");
			}

			// Property: NoNameCacheSize
			if (noNameCacheSize != null) {
				strAttrs.append("NoNameCacheSize=\"").append(noNameCacheSize.toString()).append("\" ");
			}

			// Property: WaitPacketNum
			if (waitPacketNum != null) {
				strAttrs.append("WaitPacketNum=\"").append(waitPacketNum.toString()).append("\" ");
			}

			// Property: RetryCount
			if (retryCount != null) {
				strAttrs.append("RetryCount=\"").append(retryCount.toString()).append("\" ");
			}

			// Property: NameTTL
			if (nameTTL != null) {
				strAttrs.append("NameTTL=\"").append(nameTTL.toString()).append("\" ");
			}

			// Property: NoNameTTL
			if (noNameTTL != null) {
				strAttrs.append("NoNameTTL=\"").append(noNameTTL.toString()).append("\" ");
			}

			// Property: RequestThreshold
			if (requestThreshold != null) {
				strAttrs.append("RequestThreshold=\"").append(requestThreshold.toString()).append("\" ");
			}

			// Property: RecoveryInternal
			if (recoveryInternal != null) {
				strAttrs.append("RecoveryInternal=\"").append(recoveryInternal.toString()).append("\" ");
			}
			
			// A blank or whitespace-only nameSpace produces no attribute.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// trim drops the trailing space left by the last attribute, so the tag ends directly
			// in "/>" or ">". Example: enable=true, nameSpace "agent" and no children give
			// <ReverseDNS Enable="1" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is left open and closed by an end tag after them; otherwise
			// it is self-closing. The closed flag picks which ending is written.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ReverseDNS>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An I/O failure surfaces as ValidationException carrying only the message; bytes
			// already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
