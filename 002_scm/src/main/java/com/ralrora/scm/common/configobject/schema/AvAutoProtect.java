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
 * Declaration of AvAutoProtect operations
 */
public class AvAutoProtect extends ConfigObject 
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct an empty AvAutoProtect object
     */
     public AvAutoProtect()
     {
       this(true);
     }
     
     public AvAutoProtect(boolean needInit)
     {
       nameSpace = "schema";
       if(needInit)
         init();

       //<MaxOccurs=1, MinOccurs=0>
       children.put(587, new ChildGroup(0,1));
       //<MaxOccurs=1, MinOccurs=0>
       children.put(616, new ChildGroup(0,1));
       //<MaxOccurs=1, MinOccurs=0>
       children.put(629, new ChildGroup(0,1));
       //<MaxOccurs=1, MinOccurs=0>
       children.put(628, new ChildGroup(0,1));
     }

     //get the name of object[AvAutoProtect, @API]
     public String getObjectTypeName()
     {
       return "AvAutoProtect";
     }

     //get optional AvFileAp object of AvAutoProtect
     public AvFileAp getOptAvFileAp()
     {
       //get all AvFileAp objects from AvAutoProtect
       ChildGroup cGroup = children.get(587);
       if(cGroup.size()>0)
         return (AvFileAp) cGroup.get(0);
       else
         return null;
     }

     //set optional AvFileAp object of AvAutoProtect
     public void setOptAvFileAp(AvFileAp value)
     {
       //not allowed to modify schema object by readonly
       if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

       // A null value clears the slot by removing any current child. A non-null value goes to
       // setChild.
       if( value == null )
       {
         AvFileAp sourceObj = getOptAvFileAp();
         if( sourceObj != null )
         {
	  removeChild(sourceObj);
         }
       }
       else
         setChild(value);
     }

     //get optional WebMailAp object of AvAutoProtect
     public WebMailAp getOptWebMailAp()
     {
       //get all WebMailAp objects from AvAutoProtect
       ChildGroup cGroup = children.get(616);
       if(cGroup.size()>0)
         return (WebMailAp) cGroup.get(0);
       else
         return null;
     }

     //set optional WebMailAp object of AvAutoProtect
     public void setOptWebMailAp(WebMailAp value)
     {
       //not allowed to modify schema object by readonly
       if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

       if( value == null )
       {
         WebMailAp sourceObj = getOptWebMailAp();
         if( sourceObj != null )
         {
	  removeChild(sourceObj);
         }
       }
       else
         setChild(value);
     }

     //get optional LotusNotesAp object of AvAutoProtect
     public LotusNotesAp getOptLotusNotesAp()
     {
       //get all LotusNotesAp objects from AvAutoProtect
       ChildGroup cGroup = children.get(629);
       if(cGroup.size()>0)
         return (LotusNotesAp) cGroup.get(0);
       else
         return null;
     }

     //set optional LotusNotesAp object of AvAutoProtect
     public void setOptLotusNotesAp(LotusNotesAp value)
     {
       //not allowed to modify schema object by readonly
       if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

       if( value == null )
       {
         LotusNotesAp sourceObj = getOptLotusNotesAp();
         if( sourceObj != null )
         {
	  removeChild(sourceObj);
         }
       }
       else
         setChild(value);
     }

     //get optional MsftExchangeAp object of AvAutoProtect
     public MsftExchangeAp getOptMsftExchangeAp()
     {
       //get all MsftExchangeAp objects from AvAutoProtect
       ChildGroup cGroup = children.get(628);
       if(cGroup.size()>0)
         return (MsftExchangeAp) cGroup.get(0);
       else
         return null;
     }

     //set optional MsftExchangeAp object of AvAutoProtect
     public void setOptMsftExchangeAp(MsftExchangeAp value)
     {
       //not allowed to modify schema object by readonly
       if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

       if( value == null )
       {
         MsftExchangeAp sourceObj = getOptMsftExchangeAp();
         if( sourceObj != null )
         {
	  removeChild(sourceObj);
         }
       }
       else
         setChild(value);
     }

     //return the constant ID of this object class(AvAutoProtect, @ID)
     public int getObjectType()
     {
       return 584;
     }

     //validate all required attributes and elements; nothing to check here
     public void validate() throws ValidationException
     {
     }

     //place a son object to the AvAutoProtect during parsing XML
     public void placeSonObject(AbstractSchema sonObject) throws SAXException
     {
       // Obsolete items are checked first. A son object of any type not matched here is silently
       // ignored. Every accepted son marks the object as not clean.
       if( sonObject instanceof ObsoleteItem ) //ObsoleteItem object
       {
         addObsoleteItem((ObsoleteItem)sonObject);
         setClean(false);
         return;
       }

       if( sonObject instanceof AvFileAp ) //AvFileAp object
       {
	// Exceptions are wrapped in SAXException so they reach the SAX parser in the type its callback
	// contract allows.
	try
         {
          setOptAvFileAp((AvFileAp) sonObject);
          setClean(false);
          return;
         }
         catch(RuntimeException e)
         {
          throw new SAXException(e);
         }
         catch(Exception e)
         {
          throw new SAXException(e);
         }
       }

       if( sonObject instanceof WebMailAp ) //WebMailAp object
       {
	try
         {
          setOptWebMailAp((WebMailAp) sonObject);
          setClean(false);
          return;
         }
         catch(RuntimeException e)
         {
          throw new SAXException(e);
         }
         catch(Exception e)
         {
          throw new SAXException(e);
         }
       }

       if( sonObject instanceof LotusNotesAp ) //LotusNotesAp object
       {
	try
         {
          setOptLotusNotesAp((LotusNotesAp) sonObject);
          setClean(false);
          return;
         }
         catch(RuntimeException e)
         {
          throw new SAXException(e);
         }
         catch(Exception e)
         {
          throw new SAXException(e);
         }
       }

       if( sonObject instanceof MsftExchangeAp ) //MsftExchangeAp object
       {
	try
         {
          setOptMsftExchangeAp((MsftExchangeAp) sonObject);
          setClean(false);
          return;
         }
         catch(RuntimeException e)
         {
          throw new SAXException(e);
         }
         catch(Exception e)
         {
          throw new SAXException(e);
         }
       }
     }
     
     //set the text content of this element
     public void putTextContent(String tContent) throws SAXException
     {
       //no content here!
     }
     
     //initialize attributes of object
     public void initByAttributes(Attributes attris)
     throws SAXException
     {
     // Attribute-reading failures of any kind are wrapped in SAXException for the parser.
     try{
       readElement(attris);
       return;
     }
     catch(RuntimeException e)
     {
       throw new SAXException(e);
     }
     catch(Exception e)
     {
       throw new SAXException(e);
     }
     }

     //set object/attributes/elements to read only
     public void setReadonly(){
       // The object itself is made read-only first, then each present child and every obsolete
       // item, so the whole subtree ends up read-only.
       super.setReadonly();

	//AvFileAp object
        if(getOptAvFileAp()!=null)
         getOptAvFileAp().setReadonly();
	//WebMailAp object
        if(getOptWebMailAp()!=null)
         getOptWebMailAp().setReadonly();
	//LotusNotesAp object
        if(getOptLotusNotesAp()!=null)
         getOptLotusNotesAp().setReadonly();
	//MsftExchangeAp object
        if(getOptMsftExchangeAp()!=null)
         getOptMsftExchangeAp().setReadonly();


       //ObsoleteItems
       for(int i=0; i<getObsoleteItemCount(); i++)
       {
         ObsoleteItem o = getObsoleteItem(i);
         o.setReadonly();
       }
     }

     //check the integrity of the tree of AvAutoProtect objects
     public void checkIntegrity() throws SAXException
     {
     }

	//import self from standard Element
	public void importFromElement(Element element) throws ValidationException
	{

        // The element name must match exactly. Any other element is rejected before anything is
        // read.
        if(!("AvAutoProtect".equals(element.getNodeName())))
         throw new ValidationException("AvAutoProtect: can't import element("+element.getNodeName()+")!");

       //check AvFileAp object
       ArrayList<Element> v = XMLHelper.getChildElementByName(element,"AvFileAp");
       // Only the first matching child element is imported, and any further ones are ignored. If
       // the element is absent, the current child is kept, not cleared.
       if(v.size()>0)
       {
         AvFileAp avFileApObj = new AvFileAp();
	  avFileApObj.importFromElement(v.get(0));
         setOptAvFileAp(avFileApObj);
       }
       //check WebMailAp object
       v = XMLHelper.getChildElementByName(element,"WebMailAp");
       if(v.size()>0)
       {
         WebMailAp webMailApObj = new WebMailAp();
	  webMailApObj.importFromElement(v.get(0));
         setOptWebMailAp(webMailApObj);
       }
       //check LotusNotesAp object
       v = XMLHelper.getChildElementByName(element,"LotusNotesAp");
       if(v.size()>0)
       {
         LotusNotesAp lotusNotesApObj = new LotusNotesAp();
	  lotusNotesApObj.importFromElement(v.get(0));
         setOptLotusNotesAp(lotusNotesApObj);
       }
       //check MsftExchangeAp object
       v = XMLHelper.getChildElementByName(element,"MsftExchangeAp");
       if(v.size()>0)
       {
         MsftExchangeAp msftExchangeApObj = new MsftExchangeAp();
	  msftExchangeApObj.importFromElement(v.get(0));
         setOptMsftExchangeAp(msftExchangeApObj);
       }
       //initialize obsolete items
       ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
       for(int i=0; i<obsoleteItems.size(); i++)
       {
         Element e = obsoleteItems.get(i);
         String deletedI = XMLHelper.getAttribute(e,"DeletedI");
         // DeletedI is mandatory for each obsolete item. DeletedT is optional.
         if(deletedI==null)
          throw new ValidationException("AvAutoProtect/ObsoleteItem/DeletedI: element is require!");

         ObsoleteItem obItem = new ObsoleteItem(deletedI);

         String deletedT = XMLHelper.getAttribute(e,"DeletedT");
         if(deletedT!=null)
         {
          try{
            // DeletedT must parse as a long. For example, "12" is accepted, while "12.5" or "abc"
            // becomes a ValidationException.
            obItem.setDeletedT(Long.parseLong(deletedT));
          }catch(Exception ex)
          {
            throw new ValidationException("AvAutoProtect/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
          }
         }

         this.addObsoleteItem(obItem);
       }

       // Attributes are read after the children and obsolete items have been added, and the object
       // is then marked not clean.
       readElement(element);
       setClean(false);
	}
	
	//export self to standard Element
	public Element exportToElement(Document doc) throws ValidationException
	{
	// validate() runs before any DOM nodes are created, so an invalid object produces no partial
	// element.
	try{
	  //validate before doing export
	  this.validate();

        //root element of AvAutoProtect object
        Element element=null;
        element=doc.createElement("AvAutoProtect");

       Vector<?> v = getChildren();
       // Children are appended in the order getChildren returns them, followed by the obsolete
       // items.
       for(int i=0; i<v.size(); i++)
       {
         Transportable t=(Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
       }

       //add obsolete items
       for(int i=0; i<this.getObsoleteItemCount(); i++)
       {
         ObsoleteItem o = getObsoleteItem(i);
         Element e = doc.createElement("ObsoleteItem");
         e.setAttribute("DeletedI", o.getDeletedI());
         // A DeletedT of -1 is treated as unset and is not written, which matches import leaving
         // it unset when the attribute is absent.
         if(o.getDeletedT()!=-1)
          e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

         element.appendChild(e);
       }

       // Attributes are applied after the child elements have been appended.
       updateElement(element);
       return element;
	} catch(RuntimeException re)
	{
	  throw re;
	}
	}

     // Serialize to XML with no metadata information
     public void doSerialize(OutputStream os_for_xml_generating)
     throws ValidationException{
       // This overload never appends metadata.
       doSerialize(os_for_xml_generating, false);
     }

     // Serialize to XML with or without metadata information
     public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
     throws ValidationException{
     try{
       // validate before doing export
       validate();
       
       StringBuffer strAttrs = new StringBuffer("<AvAutoProtect ");
       //NameSpace
       if(nameSpace!=null && nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

       //Internal _i
       strAttrs.append("_i=\"").append(getI()).append("\" ");
       //Internal _t
       strAttrs.append("_t=\"").append(getT()).append("\" ");
       //Internal _d
       strAttrs.append("_d=\"").append(getD()).append("\" ");

       //Internal _v
       strAttrs.append("_v=\"").append(getV()).append("\" ");

       // output '<AvAutoProtect' + attributes
       os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

       boolean closed=false;
       Vector<?> v = getChildren();
       int cNum = v.size();
       int oNum = getObsoleteItemCount();
       
       // The start tag is left open (no '>' yet) so it can end as "/>" when nothing follows. With
       // no children, no obsolete items and no metadata, the output is a single self-closing
       // AvAutoProtect tag.
       if(cNum>0 || oNum>0)
       {
         //output '>'
         os_for_xml_generating.write('>');
         closed=true;

         //output objects
         for(int i=0; i<v.size(); i++)
         {
           // Each child writes its own complete element straight to the same stream.
           Transportable t=(Transportable)v.get(i);
           t.doSerialize(os_for_xml_generating);
         }

         //output obsolete items
         for(int i=0; i<this.getObsoleteItemCount(); i++)
         {
           ObsoleteItem o = getObsoleteItem(i);
           o.doSerialize(os_for_xml_generating);
         }
       }

       // metadata information
       if(appendMetadata){
         MetadataAttributes metadata = getMetadataAttributes();
	  if(metadata!=null){
	    // Metadata can be the only content, so the start tag may first be closed here rather than
	    // above.
	    if(!closed){
             // output '>'
             os_for_xml_generating.write('>');
             closed=true;
	    }
          
           // The attribute is spelled "ChechSum" on output, so anything reading this metadata must
           // match that exact name. The Owner attribute is only written when it is non-null.
           StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
           metaStr.append(metadata.getChecksum()).append("\"");
           if(metadata.getOwner()!=null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
           metaStr.append("/>");

           os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
       }

       if(!closed)
       {
         //output '/>'
         os_for_xml_generating.write("/>".getBytes("UTF-8"));
       }else
       {
         //output end tag
         String strEndTag="</AvAutoProtect>";
         os_for_xml_generating.write(strEndTag.getBytes("UTF-8"));
       }
       

	  return;
     }
     catch(IOException e)
     {
       // Only the message of the IOException is carried into the ValidationException.
       throw new ValidationException(e.getMessage());
     }
     }

	
}
