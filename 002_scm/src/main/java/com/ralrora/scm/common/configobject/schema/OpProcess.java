/*
 * Holds one OpProcess schema object: an optional ApplyToChildProcess flag, at most one
 * ProcessImageMatch child, at most one ProcessImageNoMatch child, and a list of obsolete items. It
 * is filled either by a SAX parser, which calls initByAttributes for the tag and then
 * placeSonObject once per parsed child, or from a DOM element through importFromElement. It is
 * written back out either as a DOM element by exportToElement or as raw UTF-8 XML by doSerialize.
 * The setters refuse changes once setReadonly has run, and setReadonly passes the read-only state
 * on to every child present.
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

public class OpProcess extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was never given. In that case the getter returns null rather than
     * the false from getDefApplyToChildProcess, and neither export writes the attribute.
     */
    private Boolean applyToChildProcess;

    public OpProcess() {
        this(true);
    }

    /**
     * The two child groups are registered whether or not init runs. The getters look up the same
     * keys and call size() on the result, so they depend on these puts having happened.
     */
    public OpProcess(boolean needInit) {
        nameSpace = "schema";
        if(needInit)
            init();

        // init children groups
        children.put(423, new ChildGroup(0, 1));
        children.put(429, new ChildGroup(0, 1));
    }

    @Override
    public String getObjectTypeName() {
    	return "OpProcess";
    }

    public Boolean getDefApplyToChildProcess() {
        return Boolean.FALSE;
    }

    public Boolean getOptApplyToChildProcess() {
        return applyToChildProcess;
    }

    public void setOptApplyToChildProcess(Boolean value) {
        // This throws an Error, not an Exception, so the catch blocks in placeSonObject let it
        // pass through unwrapped.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        applyToChildProcess = value;
    }

    public ProcessImageMatch getOptProcessImageMatch() {
        // Returns the first member of the group, or null when the group is empty.
        ChildGroup childGroup = children.get(423);
        if (childGroup.size() > 0)
            return (ProcessImageMatch) childGroup.get(0);
        else
            return null;
    }

    public void setOptProcessImageMatch(ProcessImageMatch value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        // A null argument removes the current child, if there is one. A non-null argument goes to
        // setChild.
        if (value == null) {
            ProcessImageMatch obj = getOptProcessImageMatch();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    public ProcessImageNoMatch getOptProcessImageNoMatch() {
        ChildGroup childGroup = children.get(429);
        if (childGroup.size() > 0)
            return (ProcessImageNoMatch) childGroup.get(0);
        else
            return null;
    }

    public void setOptProcessImageNoMatch(ProcessImageNoMatch value) {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            ProcessImageNoMatch obj = getOptProcessImageNoMatch();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }
    @Override
    public int getObjectType() {
        return 422;
    }
    @Override
    public void validate() throws ValidationException {

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Called once for each parsed child element. Any type other than the three checked here is
        // silently dropped, and every accepted child marks the object as not clean.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
        } else if (sonObject instanceof ProcessImageMatch) {
            try {
                setOptProcessImageMatch((ProcessImageMatch) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof ProcessImageNoMatch) {
            try {
                setOptProcessImageNoMatch((ProcessImageNoMatch) sonObject);
                setClean(false);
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
            String value;
            value = attris.getValue("ApplyToChildProcess");
            if (value != null) {
                // Only the exact string "1" gives true. "true", "0" or any other value gives
                // false.
                applyToChildProcess = "1".equals(value) ? true : false;
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        super.setReadonly();

        // The super call marks only this object, so each existing child and each obsolete item is
        // marked separately here.
        if (getOptProcessImageMatch() != null)
            getOptProcessImageMatch().setReadonly();
        if (getOptProcessImageNoMatch() != null)
            getOptProcessImageNoMatch().setReadonly();

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {

    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
		// An element with any other tag name is rejected before any field is changed.
		if(!"OpProcess".equals(element.getNodeName())) {
			throw new ValidationException("OpProcess: can't import element("+element.getNodeName()+")!");
		}

		String value = XMLHelper.getAttribute(element, "ApplyToChildProcess");
		if(value!=null) {
			applyToChildProcess = "1".equals(value) ? true : false;
		}

		// Only the first matching child element is imported; any further ones are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ProcessImageMatch");
		if(v.size()>0) {
			ProcessImageMatch processImageMatchObj = new ProcessImageMatch();
			processImageMatchObj.importFromElement(v.get(0));
			setOptProcessImageMatch(processImageMatchObj);
		}

		v = XMLHelper.getChildElementByName(element, "ProcessImageNoMatch");
		if(v.size()>0) {
			ProcessImageNoMatch processImageNoMatchObj = new ProcessImageNoMatch();
			processImageNoMatchObj.importFromElement(v.get(0));
			setOptProcessImageNoMatch(processImageNoMatchObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. DeletedT is optional, but when present it must parse as a
			// long, so a value such as "abc" is reported as a ValidationException.
			if(deletedI == null)
				throw new ValidationException("OpProcess/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("OpProcess/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// Marks the imported object as not clean, as placeSonObject does during SAX parsing.
		setClean(false);
	}

    @Override
	public Element exportToElement(Document doc) throws ValidationException{
		// validate has an empty body in this class, so this call never throws here.
		validate();

		Element element = doc.createElement("OpProcess");

		// A true value is written as "1" and false as "0", matching what the import and parse
		// paths read back.
		if(applyToChildProcess != null) {
			element.setAttribute("ApplyToChildProcess", applyToChildProcess?"1":"0");
		}

		// Children are appended in getChildren order, and obsolete items follow them as
		// ObsoleteItem elements.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset, so the attribute is left out.
			if(o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {

            validate();
            // Each attribute is added with a trailing space. The trim before writing removes only
            // the last one, leaving the tag open for either ">" or "/>".
            StringBuffer strAttrs = new StringBuffer("<OpProcess ");

            // ApplyToChildProcess @Type:Boolean @Optional @Default:false
            if (applyToChildProcess != null)
                strAttrs.append("ApplyToChildProcess=").append(applyToChildProcess ? "\"1\" " : "\"0\" ");

            // The constructor sets nameSpace to "schema", so this attribute is written unless
            // nameSpace is changed later to blank or null.
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether ">" has been written, which decides between a self-closing "/>" and
            // a full closing tag. For example, with no children, no obsolete items and no
            // metadata, the output is a single self-closing OpProcess tag carrying only its
            // attributes.
            boolean closed = false;

            int cNum,oNum;
            Vector<?> v = getChildren();

            cNum = v.size();
            oNum = getObsoleteItemCount();

            // Children are serialized before obsolete items, and the opening tag is closed with
            // ">" only when at least one of them exists.
            if(cNum>0||oNum>0) {
                closed= true;

                os_for_xml_generating.write('>');



                for(int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after all children. If no child opened the element body, ">" is
            // written first so the Metadata tag ends up inside OpProcess.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                	if(!closed) {
                		os_for_xml_generating.write('>');
                        closed= true;
                	}

                    // The attribute name is written exactly as spelled here, and readers must
                    // match it.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // This is the only place the element is closed, so every path ends with exactly one
            // "/>" or one closing tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</OpProcess>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
