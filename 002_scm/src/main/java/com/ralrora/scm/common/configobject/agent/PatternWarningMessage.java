/*
 * Represents an element with an optional text body and no attributes or nested objects. During SAX
 * parsing, content arrives through putTextContent. importFromElement takes it from the element's
 * text node when one exists. validate accepts any state, so a null content is exported as an
 * element with no text rather than rejected.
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

public class PatternWarningMessage extends AbstractSchema
{
    private static final long serialVersionUID = 1;
    /**
     * Optional; null means the body is absent, and exports then omit the text.
     */
    private String content;    
    
    public PatternWarningMessage()
    {
        this.nameSpace="agent";
    }
    
    @Override
    public  String getObjectTypeName()
    {
        return "PatternWarningMessage";
    }
    
    
    /**
     * 获取PatternWarningMessage的正文的数据.
     * @return PatternWarningMessage的正文的数据(可以为空值，为空值是表示不存在该属性)
     */
    public String getOptContent()
    {
        return content;
    }

    /**
     * 设置PatternWarningMessage的正文的数据.
     */
    public void setOptContent(String value)
    {
        // The read-only guard throws Error, not an exception.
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
        return 327820;
    }
    
    
    
    /**
     * 校验对象的完整性
     * 如果验证失败,则返回错误退出.
     */
    @Override
    public void validate()throws ValidationException
    {
        // There are no checks, so null content is valid; this differs from PatternMatchGroupLink,
        // which requires it.
        ;
    }
    
    
    
    /**
     * 把子对象放到自己的管理范围之内.
     * @param sonObject 将要被放置的子对象
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        ;
    }
    
    
    
    /**
     * 设置正文数据.
     * @param tContent 正文的内容
     */
    @Override
    public void putTextContent(String tContent) throws SAXException
    {
        // Each call replaces content, so only the last text piece handed in is kept.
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
        if("PatternWarningMessage".equals(element.getNodeName())==false)
            throw new ValidationException("PatternWarningMessage: can't import element("+element.getNodeName()+")!");


        // With no text node the import still succeeds, and content keeps its current value, null
        // on a new object.
        Node childTextNode=XMLHelper.getTextNode(element);
        if(childTextNode!=null)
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

        Element element=doc.createElement("PatternWarningMessage");

        //text node
        if(content!=null)
        {
            // The text node is only created when content is set, so a null body gives a childless
            // element.
            Node n=doc.createTextNode(content);
            element.appendChild(n);
        }
        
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

            StringBuffer strAttrs=new StringBuffer("<PatternWarningMessage ");
            
            if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // For content Disk low, the output is <PatternWarningMessage NameSpace="agent">Disk
            // low</PatternWarningMessage>, with the body escaped by checkXMLContent.
            StringBuffer strSimple=new StringBuffer(">");
            if(content!=null)
            {
                strSimple.append(AbstractSchema.checkXMLContent(content));
                strSimple.append("</PatternWarningMessage>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            else
            {
                // This path runs when content is null. This class adds no children itself, so with
                // an empty inherited list it writes <PatternWarningMessage NameSpace="agent"/>.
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
                    os_for_xml_generating.write("</PatternWarningMessage>".getBytes("UTF-8"));
            }
            
        }
        catch(IOException ioe) 
        {
            // The IOException is turned into a ValidationException that carries only its message.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
