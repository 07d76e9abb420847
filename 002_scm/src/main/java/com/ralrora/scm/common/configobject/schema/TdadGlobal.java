/*
 * TdadGlobal is a schema config object that holds an id, a name, an optional description and
 * refId, an ordered group of AdDomainPolicy children and a list of obsolete items. The setters and
 * adders mark the object dirty and refuse changes once it is read-only, and setReadonly passes
 * that state down to every child. It is filled either by SAX callbacks (initByAttributes, then
 * placeSonObject for each nested object) or from a DOM element through importFromElement. It is
 * written out either as a DOM element or as UTF-8 XML bytes on a stream. Both output paths call
 * validate first, so a missing id or name stops output before anything is produced.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TdadGlobal extends ConfigObject implements NamedObject {
	private static final long serialVersionUID = 1L;
	private String id;
        private String name;
        private String description;
        private String refId;

        public TdadGlobal() {
            this(true);
        }

        /**
         * Passing false skips init(), but the namespace is still set and group 29 is still
         * registered, so the AdDomainPolicy accessors work either way.
         */
        public TdadGlobal(boolean needInit) {
            super();
            this.nameSpace = "schema";
            if (needInit)
            	init();
            // child group 29 holds the AdDomainPolicy children
            ChildGroup cg = new ChildGroup(0, Integer.MAX_VALUE);
            // The AdDomainPolicy getters below all look this group up by key 29, so that key must
            // match theirs or the lookups find no group.
            this.children.put(29, cg);
        }

        public String getObjectTypeName() {
            return "TdadGlobal";
        }

        public String getId() {
            return id;
        }

        public void setId(String value) {
            // The read-only guard throws java.lang.Error, not an Exception, so callers that catch
            // Exception (as placeSonObject does) will not stop it.
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            this.setDirty();
            this.id = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            this.setDirty();
            this.name = value;
        }

        public String getOptDescription() {
            return description;
        }

        public void setOptDescription(String value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            this.setDirty();
            this.description = value;
        }

        public String getOptRefId() {
            return refId;
        }

        public void setOptRefId(String value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            this.setDirty();
            this.refId = value;
        }

        public void addAdDomainPolicy(AdDomainPolicy value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            // addChild is inherited, and the getters below read the new child back from group 29.
            this.addChild(value);
        }

        public void addAdDomainPolicy(int index, AdDomainPolicy value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
            this.addChild(index, value);
        }

        /**
         * Builds a new Vector on each call, so adding to or removing from the result does not
         * change this object's children. A member of another type in group 29 would fail the cast
         * here.
         */
        public Vector<AdDomainPolicy> getAdDomainPolicy() {
            Vector<AdDomainPolicy> v = new Vector<AdDomainPolicy>();
            ChildGroup cg = children.get(29);
            Iterator it = cg.iterator();
            while (it != null && it.hasNext()) {
                Object o = it.next();
                v.add((AdDomainPolicy) o);
            }
            return v;
        }

        public int getAdDomainPolicyCount() {
            ChildGroup cg = children.get(29);
            return cg.size();
        }

        public AdDomainPolicy getAdDomainPolicy(int index) {
            ChildGroup cg = children.get(29);
            return (AdDomainPolicy) cg.get(index);
        }

        public void setAdDomainPolicy(int index, AdDomainPolicy value) {
            if (isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");

            this.setChild(index, value);
        }

        public void removeAdDomainPolicy(AdDomainPolicy value) {
            this.removeChild(value);
        }

        public int getObjectType() {
            return 28;
        }

        /**
         * Only checks for null, so an empty string passes as a valid Id or Name.
         */
        public void validate() throws ValidationException {
            if (this.id == null) {
                throw new ValidationException("TdadGlobal/Id: attribute is required!");
            }
            if (this.name == null) {
                throw new ValidationException("TdadGlobal/Name: attribute is required!");
            }
        }

        /**
         * The SAX parser calls this for each nested object. Obsolete items go to the inherited
         * obsolete list, AdDomainPolicy objects become children, and any other type is ignored
         * without error.
         */
        public void placeSonObject(AbstractSchema sonObject) throws
                SAXException {
            if (sonObject instanceof ObsoleteItem) {
                this.addObsoleteItem((ObsoleteItem) sonObject);
                setClean(false);
                return;
            }
            if (sonObject instanceof AdDomainPolicy) {
                try {
                    this.addAdDomainPolicy((AdDomainPolicy) sonObject);
                    setClean(false);
                } catch (RuntimeException e) {
                    // Wrapping in SAXException lets the parser abort with the cause attached. The
                    // read-only Error passes through neither catch.
                    throw new SAXException(e);
                } catch (Exception e) {
                    throw new SAXException(e);
                }
                return;
            }
        }

        /**
         * TdadGlobal has no text content, so characters inside the element are dropped.
         */
        public void putTextContent(String tContent) throws SAXException {
        }

        /**
         * Fields are assigned directly instead of through the setters, so no read-only check runs
         * and no dirty flag is set during parsing. A missing Id is reported before a missing Name,
         * and either error is wrapped as a SAXException.
         */
        public void initByAttributes(Attributes attris) throws SAXException {
            try {
                String value = attris.getValue("Id");
                if (value == null) {
                    throw new ValidationException("TdadGlobal/Id: attribute is required!");
                }
                this.id = value;

                value = attris.getValue("Name");
                if (value == null) {
                    throw new ValidationException("TdadGlobal/Name: attribute is required!");
                }
                this.name = value;

                // When an optional attribute is absent the field keeps whatever value it already
                // had.
                value = attris.getValue("Description");

                if (value != null) {
                    this.description = value;
                }

                value = attris.getValue("RefId");

                if (value != null) {
                    this.refId = value;
                }
				// Runs only after both required attributes have been accepted, so a failed Id or
				// Name check skips it.
				readElement(attris);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }

        /**
         * Called on the parent, this makes each AdDomainPolicy and each obsolete item read-only as
         * well, so the whole subtree is frozen together.
         */
        public void setReadonly() {
            super.setReadonly();
            for (int i = 0, objCnt = this.getAdDomainPolicyCount(); i < objCnt;
                 i++) {
                (getAdDomainPolicy(i)).setReadonly();
            }

			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.setReadonly();
            }
        }

        public void checkIntegrity() throws SAXException {
        }

		public void importFromElement(Element element) throws ValidationException {
			int i;
			// The element name must match exactly; for example, "tdadglobal" is rejected.
			if (!"TdadGlobal".equals(element.getNodeName())) {
				throw new ValidationException("TdadGlobal: can't import element(" + element.getNodeName() + ")!");
			}
			String value = XMLHelper.getAttribute(element, "Id");
			if (value == null) {
				throw new ValidationException("TdadGlobal/Id: attribute is required!");
			}
			this.id = value;

			value = XMLHelper.getAttribute(element, "Name");
			if (value == null) {
				throw new ValidationException("TdadGlobal/Name: attribute is required!");
			}
			this.name = value;

			value = XMLHelper.getAttribute(element, "Description");
			if (value != null) {
				this.description = value;
			}

			value = XMLHelper.getAttribute(element, "RefId");
			if (value != null) {
				this.refId = value;
			}
			// Each matching child element is built with the default constructor and imported on
			// its own. The results are appended to any children already present, and if one of
			// them fails, the fields set before it stay set.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AdDomainPolicy");
			for (i=0; i<v.size(); i++) {
				AdDomainPolicy adDomainPolicyObj = new AdDomainPolicy();
				adDomainPolicyObj.importFromElement(v.get(i));
				this.addAdDomainPolicy(adDomainPolicyObj);
			}

			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);

                // DeletedI is required, while DeletedT is optional but must parse as a long; a
                // value such as "12x" fails in Long.parseLong and is reported as a
                // ValidationException that carries the parser's message.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("TdadGlobal/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);

                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException("TdadGlobal/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }

                this.addObsoleteItem(obItem);
            }

			// The inherited element data is read last, and the object is then marked not clean so
			// the import counts as a change.
			readElement(element);
			setClean(false);
		}

		public Element exportToElement(Document doc) throws ValidationException {
			// Throws before any element is created when id or name is null, so the null checks on
			// those two fields below never skip them.
			this.validate();
			Element element = doc.createElement("TdadGlobal");
			if (this.id != null)
				element.setAttribute("Id", this.id);
			if (this.name != null)
				element.setAttribute("Name", this.name);
			if (this.description != null)
				element.setAttribute("Description", this.description);
			if (this.refId != null)
				element.setAttribute("RefId", this.refId);

			// Children are exported in getChildren order and appended before the obsolete items,
			// the same order doSerialize uses.
			Vector v = this.getChildren();
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				element.appendChild(t.exportToElement(doc));
			}

			for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                ObsoleteItem o = this.getObsoleteItem(i);

                Element e = doc.createElement("ObsoleteItem");

                e.setAttribute("DeletedI", o.getDeletedI());

                // A DeletedT of -1 leaves the attribute out, while any other value is written,
                // including 0.
                if (o.getDeletedT() != -1)
                    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

                element.appendChild(e);
            }

			updateElement(element);
			return element;
		}

		/**
		 * Same output as the two-argument form, without the Metadata element.
		 */
		public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
			doSerialize(os_for_xml_generating, false);
		}

		public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
			try {
				this.validate();
				// The start tag is built without its closing '>' so it can later end as either
				// "/>" or ">…</TdadGlobal>", depending on whether anything nested follows.
				StringBuffer strAttrs = new StringBuffer("<TdadGlobal ");
				if (this.id != null)
					strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
				if (this.name != null)
					strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
				if (this.description != null)
					strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
				if (this.refId != null)
					strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
				// The namespace is written only when it holds non-blank text and, unlike the four
				// attributes above, is not passed through checkXMLContent.
				if (nameSpace != null && nameSpace.trim().length() > 0) {
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
				strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");
				// trim drops the trailing space left by the last attribute, giving output like
				// `<TdadGlobal Id="a" Name="b" … _v="3"` with the tag still open.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				boolean closed = false;
				Vector v = this.getChildren();
				int cNum = v.size();
                int oNum = this.getObsoleteItemCount();
				// closed records whether '>' has been written yet, which decides between the
				// self-closing and the explicit end tag below.
				if (cNum > 0 ||
						oNum > 0) {
					// write(int) sends the single byte of '>', which is the same byte in UTF-8.
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}

			        for(int i = 0; i < this.getObsoleteItemCount(); i++) {
                        ObsoleteItem o = this.getObsoleteItem(i);
                        o.doSerialize(os_for_xml_generating);
                    }
				}
				
				// The Metadata element follows the children and obsolete items. If there were
				// none, the start tag is opened here first, so metadata alone still produces a
				// full TdadGlobal element with an end tag.
				if (appendMetadata) {
					MetadataAttributes metadata = this.getMetadataAttributes();
					if (metadata != null) {
						if (!closed)
							os_for_xml_generating.write('>');
						closed = true;
						StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
						// The checksum is appended as it stands, and Owner is added only when it
						// is non-null; neither value goes through checkXMLContent.
						metaStr.append(metadata.getChecksum()).append("\"");
						if (metadata.getOwner() != null)
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					}
				}				

				// With no children, no obsolete items and no metadata written, the element ends as
				// "<TdadGlobal … />".
				if (!closed)
					// close as "/>"
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else 
					// close as "</>"
					os_for_xml_generating.write("</TdadGlobal>".getBytes("UTF-8"));
				
			} catch (java.io.IOException e) {
				// Only stream failures land here and keep just their message; validation errors
				// from validate() pass out unchanged.
				throw new ValidationException(e.getMessage());
			}
		}
    }
