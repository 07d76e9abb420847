/*
 * Holds three required numeric settings (MaxRecordperSet, MaxResultSets, Timeout) plus a list of
 * obsolete items, and moves them in and out of XML. Data comes in through initByAttributes for SAX
 * parsing or importFromElement for DOM, and both parse the three attributes with the same checks
 * and messages. It goes out through exportToElement, which builds a DOM element, or doSerialize,
 * which writes bytes straight to a stream. Both output paths call validate first, so an object
 * with any of the three values still null cannot be written. Setters refuse changes once
 * setReadonly has run, and setReadonly also applies to each obsolete item.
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

public class ResultCacheConfig extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until a setter or one of the import paths assigns it; validate rejects null, so it must
	 * be filled before any export.
	 */
	private Integer maxRecordperSet;

	private Integer maxResultSets;

	/**
	 * Parsed with Long.valueOf, unlike the two Integer settings, so values beyond the int range
	 * are accepted; the default from getDefTimeout is 300.
	 */
	private Long timeout;

	/**
	 * Same as passing true, so init always runs for the no-argument form.
	 */
	public ResultCacheConfig() {
		this(true);
	}

	/**
	 * nameSpace is set whether or not init runs; doSerialize later writes it as the NameSpace
	 * attribute when it is not blank.
	 */
	public ResultCacheConfig(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	/* implement the method of abstract father class. */
	public String getObjectTypeName() {
		return "ResultCacheConfig";
	}

	/* default setting of this schema. */
	public Integer getDefMaxRecordperSet() {
		// Defaults are only returned here; getMaxRecordperSet does not fall back to this value and
		// returns null when nothing was set.
		return Integer.valueOf(10000);
	}

	/* get the value of attribute MaxRecordperSet. */
	public Integer getMaxRecordperSet() {
		return this.maxRecordperSet;
	}

	public void setMaxRecordperSet(Integer value) {
		// The read-only check comes before setDirty, so a rejected write leaves both the value and
		// the dirty state untouched; it throws Error, which a catch of Exception does not
		// intercept.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.maxRecordperSet = value;
	}

	/* default setting of this schema. */
	public Integer getDefMaxResultSets() {
		return Integer.valueOf(10);
	}

	/* get the value of attribute MaxResultSets. */
	public Integer getMaxResultSets() {
		return this.maxResultSets;
	}

	public void setMaxResultSets(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.maxResultSets = value;
	}

	/* default setting of this schema. */
	public Long getDefTimeout() {
		return Long.valueOf(300L);
	}

	/* get the value of attribute Timeout. */
	public Long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(Long value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.timeout = value;
	}

	public int getObjectType() {
		return 786;
	}

	/* To validate the data of schema for valid. */
	public void validate() throws ValidationException {
		// Only nullness is checked, so zero or negative values pass; with several values missing,
		// the message names the first in this order.
		if (maxRecordperSet == null) {
			throw new ValidationException(
					"ResultCacheConfig/MaxRecordperSet: attribute is required!");
		}
		if (maxResultSets == null) {
			throw new ValidationException(
					"ResultCacheConfig/MaxResultSets: attribute is required!");
		}
		if (timeout == null) {
			throw new ValidationException(
					"ResultCacheConfig/Timeout: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are kept, and setClean(false) follows each add; any other son
	 * object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	/**
	 * The element carries no text content, so any text the parser hands over is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			/*read and set value of maxRecordperSet*/
			value = attris.getValue("MaxRecordperSet");
			if (value == null) {
				throw new ValidationException(
						"ResultCacheConfig/MaxRecordperSet: attribute is required!");
			}
			try {
			this.maxRecordperSet = Integer.valueOf(value);
			} catch(RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/MaxRecordperSet: invalid attribute value:"+value+"! "+rthe.getMessage());
				} catch(Exception ex) {
			throw new ValidationException("ResultCacheConfig/MaxRecordperSet: invalid attribute value:"+value+"! "+ex.getMessage());
			}
			/*read and set value of maxResultSets*/
			value = attris.getValue("MaxResultSets");
			if (value == null) {
				throw new ValidationException(
						"ResultCacheConfig/MaxResultSets: attribute is required!");
			}
			try {
			this.maxResultSets = Integer.valueOf(value);
			} catch(RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/MaxResultSets: invalid attribute value:"+value+"! "+rthe.getMessage());
				} catch(Exception ex) {
			throw new ValidationException("ResultCacheConfig/MaxResultSets: invalid attribute value:"+value+"! "+ex.getMessage());
			}
			/*read and set value of timeout*/
			value = attris.getValue("Timeout");
			if (value == null) {
				throw new ValidationException(
						"ResultCacheConfig/Timeout: attribute is required!");
			}
			try {
			this.timeout = Long.valueOf(value);
			} catch(RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/Timeout: invalid attribute value:"+value+"! "+rthe.getMessage());
				} catch(Exception ex) {
			throw new ValidationException("ResultCacheConfig/Timeout: invalid attribute value:"+value+"! "+ex.getMessage());
			}
			// Runs only after all three values parse; fields assigned before a failing attribute
			// keep their new values.
			this.readElement(attris);
		} catch (RuntimeException rthe) {
			throw new SAXException(rthe);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}

	}
	
	
	/**
	 * The parent state changes first, then each obsolete item in turn.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem  o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException {
		return;
	}

	public void importFromElement(Element element) throws ValidationException {
		String value = null;

		// The node name must match exactly, case included, before any attribute is read.
		if (!"ResultCacheConfig".equals(element.getNodeName()))
			throw new ValidationException("ResultCacheConfig: can't import element("+element.getNodeName()+")!");
	  	value = XMLHelper.getAttribute(element,"MaxRecordperSet");
		if (value == null) {
			throw new ValidationException(
					"ResultCacheConfig/MaxRecordperSet: attribute is required!");
		}
		try {
			this.maxRecordperSet = Integer.valueOf(value);
		} catch (RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/MaxRecordperSet: invalid attribute value:"
					+ value + "! " + rthe.getMessage());
		} catch (Exception ex) {
			throw new ValidationException("ResultCacheConfig/MaxRecordperSet: invalid attribute value:"
					+ value + "! " + ex.getMessage());
		}

	  	value = XMLHelper.getAttribute(element,"MaxResultSets");
		if (value == null) {
			throw new ValidationException(
					"ResultCacheConfig/MaxResultSets: attribute is required!");
		}
		try {
			this.maxResultSets = Integer.valueOf(value);
		} catch (RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/MaxResultSets: invalid attribute value:"
					+ value + "! " + rthe.getMessage());
		} catch (Exception ex) {
			throw new ValidationException("ResultCacheConfig/MaxResultSets: invalid attribute value:"
					+ value + "! " + ex.getMessage());
		}

	  	value = XMLHelper.getAttribute(element,"Timeout");
		if (value == null) {
			throw new ValidationException(
					"ResultCacheConfig/Timeout: attribute is required!");
		}
		try {
			this.timeout = Long.valueOf(value);
		} catch (RuntimeException rthe) {
			throw new ValidationException("ResultCacheConfig/Timeout: invalid attribute value:"
					+ value + "! " + rthe.getMessage());
		} catch (Exception ex) {
			throw new ValidationException("ResultCacheConfig/Timeout: invalid attribute value:"
					+ value + "! " + ex.getMessage());
		}

		// Each ObsoleteItem child needs DeletedI, while DeletedT is optional and must parse as a
		// long; new items are added to the existing list, which this method does not clear.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("ResultCacheConfig/ObsoleteItem/DeletedI: element is require!");
			} else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try{
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("ResultCacheConfig/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}
		// Runs after every attribute and obsolete item has been read; setClean(false) is then
		// called, as placeSonObject does after adding an item.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		// Validation runs before the element is created, so a missing value fails without touching
		// doc.
		this.validate();
		Element element = doc.createElement("ResultCacheConfig");

		if (this.maxRecordperSet != null) {
			element.setAttribute("MaxRecordperSet", this.maxRecordperSet
					.toString());
		}
		if (this.maxResultSets != null) {
			element.setAttribute("MaxResultSets", this.maxResultSets
					.toString());
		}
		if (this.timeout != null) {
			element.setAttribute("Timeout", this.timeout.toString());
		}
		// Each child must implement Transportable, or the cast throws ClassCastException.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0; i< this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the output, so importFromElement then skips
			// setDeletedT for that item.
			if (o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }
    /**
     * 
     * @param os_for_xml_generating: OutputStream, reference to stream for dump content as xml;
     * @param appendMetadata: boolean, whether meta-info shown on metadata element of xml;
     * */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException {
        try {
            this.validate();
            // Each attribute is appended with a trailing space; the final trim removes the last
            // one so the open tag ends right after its last quote.
            StringBuffer strAttrs = new StringBuffer("<ResultCacheConfig ");
            if (this.maxRecordperSet != null) {
													strAttrs.append("MaxRecordperSet=\"").append(this.maxRecordperSet.toString()).append("\" ");
    						}
    			    			if (this.maxResultSets != null) {
													strAttrs.append("MaxResultSets=\"").append(this.maxResultSets.toString()).append("\" ");
    						}
    			    			if (this.timeout != null) {
													strAttrs.append("Timeout=\"").append(this.timeout.toString()).append("\" ");
    						}
    			            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // These four attributes are written every time, whatever the three settings hold.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            /* Write out first part */
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));						
			// Tracks whether '>' has been written; it decides between a self-closing "/>" and a
			// full end tag at the close.
			boolean closed = false;
            /* Write out the children */
            Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// E.g. with no children, no obsolete items and appendMetadata false, nothing is
			// written here and the output ends as `<ResultCacheConfig ... _v="..."/>`.
			if (cNum >0 || oNum >0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i< this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			/* write metadata if needed */
			if (appendMetadata) {
				// Metadata is written only when requested and present; it can still open the tag
				// with '>' if no child did.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is written exactly as spelled here; Owner is added only
					// when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, obsolete items or metadata the element self-closes; otherwise it
			// closes with the matching end tag.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ResultCacheConfig>".getBytes("UTF-8"));
			}
        } catch(IOException e) {throw new ValidationException(e.getMessage());}
    }
}
