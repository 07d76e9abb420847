/*
 * Represents a schema-namespace configuration node carrying an unbounded, ordered list of
 * OpModuleMatchEntity children together with ObsoleteItem records, and converts it between parser
 * callbacks, DOM elements and raw XML text. During SAX-style parsing, initByAttributes reads its
 * own attributes and placeSonObject receives each finished child; importFromElement and
 * exportToElement work on DOM trees, and doSerialize streams UTF-8 markup. Each entity accessor
 * looks up the child group under key 457, created in the constructor before any accessor can run.
 * After setReadonly, every add or set here throws an Error, and the flag reaches every held child.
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

/**
 * schema/TargetModuleNoMatch
 */

public class TargetModuleNoMatch extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	public TargetModuleNoMatch()
	{
		this(true);
	}
	
	/**
	 * With false, init() is skipped; the namespace and the entity group are still set, so the
	 * accessors are usable on either path.
	 */
	public TargetModuleNoMatch(boolean needInit)
	{
		nameSpace = "schema";
		if ( needInit )
			init();
		this.children.put(new Integer(457), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "TargetModuleNoMatch";
	}

	
	////////////////////////////////////////////////////////////////////////////////
	// Group children opModuleMatchEntity: [0:Infinite]OpModuleMatchEntity
	
	public void addOpModuleMatchEntity(OpModuleMatchEntity value)
	{
		// The readonly guard raises java.lang.Error, not an exception, so handlers catching
		// Exception, such as those in placeSonObject, let it through.
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}
	
	public void addOpModuleMatchEntity(int index, OpModuleMatchEntity value)
	{
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}
	
	/**
	 * Returns a new Vector per call filled with the held entity objects in group order; changing
	 * the Vector itself does not touch the group, but changing an entity in it does.
	 */
	public Vector<OpModuleMatchEntity> getOpModuleMatchEntity()
	{
        final ChildGroup children = this.children.get(new Integer(457));
        final Vector<OpModuleMatchEntity> v = new Vector<OpModuleMatchEntity>();

        for (Transportable child : children) {
            v.add((OpModuleMatchEntity)child);
        }

		return v;
	}
	
	public int getOpModuleMatchEntityCount()
	{
		final ChildGroup childGroup = this.children.get(new Integer(457));
	    return childGroup.size();
	}
	
	public OpModuleMatchEntity getOpModuleMatchEntity(int index)
	{
		final ChildGroup childGroup = this.children.get(new Integer(457));
	
		return (OpModuleMatchEntity)childGroup.get(index);
	}
	
	public void setOpModuleMatchEntity(int index, OpModuleMatchEntity value)
	{
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}
	
	public void removeOpModuleMatchEntity(OpModuleMatchEntity value)
	{
		removeChild(value);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////
	// ConfigObject Interface
	////////////////////////////////////////////////////////////////////////////////
	
	public int getObjectType()
	{
		 return 458;
	}

	public void validate() throws ValidationException
	{
		// nothing
	}

	/**
	 * Obsolete items and entities handed over by the parser are stored and the object marked
	 * dirty; a child of any other type is ignored.
	 */
	public void placeSonObject(AbstractSchema so) throws SAXException
	{
		if ( so instanceof ObsoleteItem )
		{
			addObsoleteItem((ObsoleteItem)so);
			
			setClean(false);
			return;
		}
		
		if ( so instanceof OpModuleMatchEntity )
		{
			try
			{
				this.addOpModuleMatchEntity((OpModuleMatchEntity)so);
				setClean(false);
				return;
			}
			catch(RuntimeException t)
			{
				throw new SAXException(t);
			}
			catch(Exception t)
			{
				throw new SAXException(t);
			}			
		}

	}

	public void putTextContent(String tContent) throws SAXException
	{
		// nothing
	}

	/**
	 * Reads this object's own attributes via readElement and rewraps any exception as a
	 * SAXException with the original as its cause.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			readElement(attris);
		}
		catch(RuntimeException t)
		{
			throw new SAXException(t);
		}
		catch(Exception t)
		{
			throw new SAXException(t);
		}
	}

	public void setReadonly()
	{
		// The flag on this object is set first, so its add and set methods already throw while the
		// children are being locked.
		super.setReadonly();
		int objCnt = 0;
		{
			// Entities and then obsolete items are each made readonly, so a single call on the
			// root locks the whole subtree.
			objCnt = this.getOpModuleMatchEntityCount();
			for(int i=0;i<objCnt;i++)
			{
				AbstractSchema so1 = (AbstractSchema)this.getOpModuleMatchEntity(i);
				so1.setReadonly();
			}
		}
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
		// nothing now
	}

	
	///////////////////////////////////////////////////////////////////////////
	// XML Interface
	///////////////////////////////////////////////////////////////////////////
	
	  public void importFromElement(Element element) throws ValidationException
	  {
		  // Rejects any element not named exactly TargetModuleNoMatch with a ValidationException
		  // naming it, before anything is read.
		  if ( !"TargetModuleNoMatch".equals(element.getNodeName()) )
		  {
			  throw new ValidationException("TargetModuleNoMatch: can't import element("+element.getNodeName()+")!");
		  }

		  
		{
		  	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpModuleMatchEntity");
		  	for(int i=0;i<v.size();i++)
		  	{
		  		OpModuleMatchEntity opModuleMatchEntityObj = new OpModuleMatchEntity();
		  		// A child is added only after its own import succeeds, so a failing child ends the
		  		// import with earlier siblings kept and itself missing.
		  		opModuleMatchEntityObj.importFromElement(v.get(i));
		  		
		  		this.addOpModuleMatchEntity(opModuleMatchEntityObj);
		  	}
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI must be present; DeletedT may be absent but, when given, must parse as a
			// long, so "300" is stored as 300 and "3x" fails with the parse message.
			if ( deletedI == null )
				throw new ValidationException("TargetModuleNoMatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null )
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("TargetModuleNoMatch/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
				
		// Attributes of this element are read last, after all children, and the object is marked
		// not clean since its content came from the element.
		readElement(element);	
		
		setClean(false);
	  }
	  
	  /**
	   * Creates a DOM element holding every child from getChildren in order, then one ObsoleteItem
	   * element per record, then this object's attributes via updateElement.
	   */
	  public Element exportToElement(Document doc) throws ValidationException
	  {
			validate();

			Element element = doc.createElement("TargetModuleNoMatch");
	

		  final Vector<?> v = getChildren();
		  for(int i=0;i<v.size();i++)
		  {
		    final 
			Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		  }

		  for(int i=0;i<this.getObsoleteItemCount();i++)
		  {
			  final ObsoleteItem o = this.getObsoleteItem(i);
			  final Element e = doc.createElement("ObsoleteItem");
			  e.setAttribute("DeletedI", o.getDeletedI());
			  // The value -1 suppresses DeletedT, so DeletedT -1 exports only DeletedI, while
			  // DeletedT 42 exports both.
			  if ( o.getDeletedT() != -1L )
				  e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			  element.appendChild(e);
		  }
		  
		  updateElement(element);
		  
		  return element;
	  }	  

	  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	  {
		  doSerialize(os_for_xml_generating, false);		  
	  }
	  
	  /**
	   * Streams the element as UTF-8: opening tag with NameSpace when non-blank plus _i, _t, _d
	   * and _v, then children and obsolete items, then, on request, a Metadata tag.
	   */
	  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	  {
		  boolean closed = false;
		  try
		  {
			  validate();

			  StringBuffer strAttrs = new StringBuffer("<TargetModuleNoMatch ");

			  if ( this.nameSpace != null && this.nameSpace.trim().length()>0 )
				  strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			  strAttrs.append("_i=\"").append(getI()).append("\" ");
			  strAttrs.append("_t=\"").append(getT()).append("\" ");
			  strAttrs.append("_d=\"").append(getD()).append("\" ");
			  strAttrs.append("_v=\"").append(getV()).append("\" ");

			  // Trimming removes the space left after the last attribute so the tag can be ended
			  // directly by '>' or "/>".
			  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			  {
				  	final Vector<?> v = getChildren();
				  	final int cNum = v.size();
				  	final int oNum = this.getObsoleteItemCount();
		  			// closed tracks whether '>' was written; with no children and no obsolete
		  			// items the tag stays open and may still end as "/>".
		  			if ( cNum > 0 || oNum > 0 )
		  			{
		  				os_for_xml_generating.write('>');
		  				closed = true;
	
		  				for(int i=0;i<v.size();i++)
		  				{
		  					final Transportable t = (Transportable)v.get(i);
		  					t.doSerialize(os_for_xml_generating);
		  				}
			  
		  				for(int i=0;i<this.getObsoleteItemCount();i++)
		  				{
		  					final ObsoleteItem o = this.getObsoleteItem(i);
		  					o.doSerialize(os_for_xml_generating);
		  				}
		  			}
		 	
			  }
			  if ( appendMetadata )
			  {
				  final MetadataAttributes metadata = getMetadataAttributes();
				  if ( metadata != null )
				  {
					  // A Metadata tag needs a body, so an otherwise empty element is opened here
					  // first.
					  if ( !closed )
					  {
						  os_for_xml_generating.write('>');
						  closed = true;
					  }
					  StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					  metaStr.append(metadata.getChecksum()).append("\"");
					  if ( metadata.getOwner() != null )
						  metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					  metaStr.append("/>");
					  
					  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				  }
			  }
			  // No children, no obsolete items and no metadata written give a single self-closing
			  // tag; any body ends with a full closing tag instead.
			  if ( !closed )
				  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			  else
				  os_for_xml_generating.write("</TargetModuleNoMatch>".getBytes("UTF-8"));
		  }
		  catch(IOException e)
		  {
			  // The rethrown ValidationException keeps only the IOException's message, not the
			  // exception itself.
			  throw new ValidationException(e.getMessage());
		  }
	  }

}
