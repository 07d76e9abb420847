/*
 * Represents a text-only element whose body is the content string, with no attributes and no
 * nested objects of its own. During SAX parsing, putTextContent fills content. DOM import reads it
 * from the element's text node and fails when there is none. Both exportToElement and doSerialize
 * call validate first, so a null content throws rather than writing an empty element.
 */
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PatternMatchGroupLink extends AbstractSchema
{
    private static final long serialVersionUID = 1;
    /**
     * Required body text: validate and importFromElement both reject null.
     */
    private String content;    
    
    public PatternMatchGroupLink()
    {
        // doSerialize writes this as the NameSpace attribute; exportToElement omits it.
        this.nameSpace="agent";
    }
    
    @Override
    public  String getObjectTypeName()
    {
        return "PatternMatchGroupLink";
    }
    
    
    /**
     * 获取PatternMatchGroupLink的正文.
     * @return PatternMatchGroupLink的正文
     */
    public String getContent()
    {
        return content;
    }

    /**
     * 设置PatternMatchGroupLink的正文.
     */
    public void setContent(String value)
    {
        // The read-only guard throws Error, matching the other schema objects.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        content = value; 
    }
    
    
    /**
    * 获取对象的类型.
    * @return 对象的类型
    */
    @Override
    public int getObjectType()
    {
        return 328080;
    }
    
    
    
    /**
     * 校验对象的完整性
     * 如果验证失败,则返回错误退出.
     */
    @Override
    public void validate()throws ValidationException
    {
        // This is the only rule: any non-null string, including an empty one, passes.
        if(content==null)
            throw new ValidationException("PatternMatchGroupLink: content is required!");
    }
    
    
    
    /**
     * 把子对象放到自己的管理范围之内.
     * @param sonObject 将要被放置的子对象
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Nested objects are not accepted; anything handed in is ignored.
        ;
    }
    
    
    
    /**
     * 设置正文数据.
     * @param tContent 正文的内容
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
        // Each call replaces content, so if the text arrives in several pieces, only the last
        // piece remains.
        content=tContent;
    }

    
    
    /**
     * 通过属性列表attris对当前对象进行初始化.
     * @param attris 属性列表
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException
    {
        // Attributes are ignored, including any NameSpace in the input.
        ;
    }
    
    
    
    /**
     * 把自对象设置成只读对象. 
     * 上层对象调用该函数时,会把他所包含子对象统统设置成只读的.
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
    }
    
    
    
    /**
     * 完整性检查
     */
    @Override
    public void checkIntegrity() throws SAXException
    {
        ;
    }


    /**
     * 从xml元素element中导入自己的数据.
     * @param element xml元素
     */
    @Override
    public void importFromElement(Element element) throws ValidationException
    {
        if("PatternMatchGroupLink".equals(element.getNodeName())==false)
            throw new ValidationException("PatternMatchGroupLink: can't import element("+element.getNodeName()+")!");

        // Uses whatever text node XMLHelper.getTextNode returns; when it returns null, the import
        // fails with a ValidationException.
        Node childTextNode=XMLHelper.getTextNode(element);
        if(childTextNode==null)
            throw new ValidationException("PatternMatchGroupLink: content is require!");
        else
            this.content=childTextNode.getNodeValue();
    }
    
    
    /**
     * 序列化自己为xml元素.
     * @param doc xml文档
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException
    {
        //validation the object.
        this.validate();

        Element element=doc.createElement("PatternMatchGroupLink");

        //text node
        if(content!=null)
        {
            Node n=doc.createTextNode(content);
            element.appendChild(n);
        }
        
        // This class adds no children itself, so this loop only appends what the inherited list
        // already holds.
        Vector<?> v=this.getChildren();
        for(int i=0; i<v.size(); ++i)
        {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        return element;
    }
    
    
    /**
     * 序列化自己到结构流,用于传输.
     * @param os_for_xml_generating 结构流
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try 
        {
            //validation the object.
            this.validate();

            StringBuffer strAttrs=new StringBuffer("<PatternMatchGroupLink ");
            

            if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // After validate, content is non-null on this path. For content grp1 the output is
            // <PatternMatchGroupLink NameSpace="agent">grp1</PatternMatchGroupLink>, with the body
            // escaped by checkXMLContent.
            StringBuffer strSimple=new StringBuffer(">");
            if(content!=null)
            {
                strSimple.append(AbstractSchema.checkXMLContent(content));
                strSimple.append("</PatternMatchGroupLink>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            else
            {
                boolean closed=false;

                Vector<?> v=this.getChildren();
                int cNum=v.size();
                if(cNum>0 && closed==false)
                {
                    os_for_xml_generating.write('>');
                    closed=true;
                }
                for(int i=0; i<v.size(); ++i)
                {
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                if(closed==false)
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                else
                    os_for_xml_generating.write("</PatternMatchGroupLink>".getBytes("UTF-8"));
            }
            
        }
        catch(IOException ioe) 
        {
            // The IOException is reduced to its message inside a ValidationException.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
