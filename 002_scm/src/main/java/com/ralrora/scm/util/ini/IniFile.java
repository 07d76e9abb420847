/*
 * Loads line-based ini text into a tree of nodes built by an IniDocument and writes that tree back
 * out. Each read overload turns every line into a node through parseLine, which sorts it as
 * comment, blank separator, section or name-value property using the signs in the document's
 * IniSetting. Lines that fit none of these give null and are dropped. Sections hang directly under
 * the root and become the parent of the nodes that follow, so the tree is at most root, section,
 * leaf. save walks the same tree depth first and writes one line per node, while getProperty,
 * addComment and addProperties query or extend it through the root.
 */
package com.ralrora.scm.util.ini;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds one document and its root for its whole life; every read appends to this same root rather
 * than replacing it, so reading twice gives the nodes of both inputs.
 */
public class IniFile
{
	 /**
	  * The root is made once here, and the reads, save and the query methods all work from it.
	  */
	 public IniFile()
	 {
		 m_document = new IniDocument();
		 m_root = m_document.createRoot();
	 }
	 
	 public IniDocument getDocument()
	 {
	  return m_document;
	 }
	 
	 public IniRoot getRoot()
	 {
		  return m_root;
	 }
	
	 /**
	  * Decodes the file with charsetName, or with UTF-8 when that is null or empty. Any exception,
	  * such as a missing file or an unknown charset name, is printed and gives false, and nodes
	  * added before the failure stay in the tree.
	  */
	 public boolean read(String fileName,String charsetName)
	 {
		  boolean result = true;
		  BufferedReader f = null;
		  try
		  {
			   if(charsetName == null || charsetName.length() <= 0)
			   {
			    charsetName = "UTF-8"; //default
			   }
			   InputStream is = new FileInputStream(fileName);
			   f = new BufferedReader(new InputStreamReader(is, charsetName));
			   
			   String line;
			   // parent receives the non-section lines: it is the root until the first section,
			   // then the latest section.
			   IniElement parent = m_root;
			   while( (line=f.readLine()) != null)
			   {
			    IniNode node = parseLine(line);
			    if(node == null)
			     continue;
			    if(node instanceof IniElement)
			    {
			     // Sections never nest: if the current parent has a parent of its own, it is a
			     // section, so step back to the root first. For example "[a]" then "[b]" gives a
			     // root with children a and b, not b inside a.
			     if(parent.getParent() != null)
			      parent = parent.getParent();
			     parent.addChild(node);
			     parent = (IniElement) node;
			    }else
			    {
			     // Comments, separators and properties go under the current parent, so lines
			     // before the first section land on the root.
			     parent.addChild(node);
			    }
			   }
		  }
		  catch (Exception ex)
		  {
		   ex.printStackTrace();
		   result = false;
		   
		  }finally
		  {
		   // A failure while closing is ignored so it cannot change the result.
		   try{
		    if(f != null)
		     f.close();
		   }catch(Exception ex)
		   {
		    //EMPTY
		   }
		  }
		  return result;
	 }
	 
	 /**
	  * Reads the ini file stored as the entry entryName of the zip file zipFileName, with the
	  * given charset or "UTF-8". A missing entry or any read failure gives false.
	  */
	 public boolean read(String zipFileName, String entryName, String charsetName)
	 {
		  if(charsetName == null || charsetName.length() <= 0)
		  {
		   charsetName = "UTF-8"; //default
		  }
		  // The try-with-resources closes the zip file, and closing a ZipFile also closes the
		  // entry stream opened from it.
		  try (java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipFileName))
		  {
			   java.util.zip.ZipEntry entry = zipFile.getEntry(entryName);
			   if(entry == null)
			    return false;
			   BufferedReader f = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry), charsetName));
			   String line;
			   IniElement parent = m_root;
			   while( (line=f.readLine()) != null)
			   {
			    IniNode node = parseLine(line);
			    if(node == null)
			     continue;
			    if(node instanceof IniElement)
			    {
			     // Same rule as the plain-file read: a section always attaches to the root and
			     // becomes the new parent.
			     if(parent.getParent() != null)
			      parent = parent.getParent();
			     parent.addChild(node);
			     parent = (IniElement) node;
			    }else
			    {
			     parent.addChild(node);
			    }
			   }
			   return true;
		  }
		  catch (Exception ex)
		  {
		   ex.printStackTrace();
		   return false;
		  }
	 }

	 /**
	  * RandomAccessFile.readLine maps each byte to one char and applies no charset; the overloads
	  * that take a charset name decode multi-byte text.
	  */
	 public boolean read(String fileName)
	 {
		  boolean result = true;
		  RandomAccessFile f = null;
		  try
		  {
			   f = new RandomAccessFile(fileName,"r");
			   String line;
			   IniElement parent = m_root;
			   while( (line=f.readLine()) != null)
			   {
			    IniNode node = parseLine(line);
			    if(node == null)
			     continue;
			    if(node instanceof IniElement)
			    {
			     if(parent.getParent() != null)
			      parent = parent.getParent();
			     parent.addChild(node);
			     parent = (IniElement) node;
			    }else
			    {
			     parent.addChild(node);
			    }
			   }
		  }
		  catch (Exception ex)
		  {
		   ex.printStackTrace();
		   result = false;
		   
		  }finally
		  {
		   try{
		    if(f != null)
		     f.close();
		   }catch(Exception ex)
		   {
		    //EMPTY
		   }
		  }
		  return result;
	 }
	 
	 /**
	  * The order of checks matters: comment first (so ";[x]" is a comment), then blank, then
	  * section, then property. A line with none of these, such as a bare word with no name-value
	  * separator, gives null.
	  */
	 private IniNode parseLine(String line)
	 {
		  IniNode newNode = null;
		  String l = line.trim();

		  if(isComment(l)) //1. comment line
		  {
		   String str = getCommentString(l);
		   return m_document.createComment(str);
		  }

		  if(l.length() < 1) //2. empty line
		  {
			   return m_document.createSeparator(); //return separator
		  }

		  if(isSection(l)) //3. section line
		  {
			   // The name is the text between the first begin sign and the first end sign, so
			   // "[db]" gives "db".
			   int startPos = line.indexOf(m_document.getSetting().getSectionBeginningSign());  //position of '['
			   int endPos = line.indexOf(m_document.getSetting().getSectionEndingSign());  //position of ']'
			   String str = line.substring(startPos+1, endPos);

			   //text after the section end sign can only be a comment
			   IniComment commentNode = null;
			   // isSection already allows only blanks or a comment after the end sign, so
			   // commentNode stays null when nothing or only blanks follow.
			   if( (endPos + 1) < l.length() )
			   {
			    String possibleComments = l.substring(endPos + 1).trim();
				   if(isComment(possibleComments))
				   {
				    possibleComments = getCommentString(possibleComments);
					   commentNode = m_document.createComment( possibleComments );
				   }
			   }

			   return m_document.createSection(str, commentNode);
		  }
		  else //4. property line
		  {
			   // Splits at the first separator, so "a=b=c" gives name "a" and value "b=c".
			   int index = l.indexOf(m_document.getSetting().getNameValueSeparator());
			   if(index > -1)
			   {
			    String name = l.substring(0,index).trim();
			    int endPos = -1;
			    List<String> commentSigns = m_document.getSetting().getCommentSign();
			    Iterator<String> it = commentSigns.iterator();
			    // Signs are tried in list order and the first one present wins, not the one at the
			    // earliest position. With ";" listed before "#", "a=1#x;y" is cut at ';' and the
			    // value is "1#x".
			    while(it.hasNext()) //position of the first comment sign (in list order) found in the line
			    {
			     String sign = it.next();
			     endPos = l.indexOf(sign);
			     if(endPos != -1)
			      break;
			    }
			    
			    String value; //the value may be followed by a comment
			    IniComment commentNode = null;
			    if(endPos != -1)
			    {
			     // Example: "port = 80 ; web" has '=' at 5 and ';' at 10, so the name is "port",
			     // the value is " 80 " trimmed to "80", and the comment is "web".
			     value = l.substring(index+1,endPos).trim(); //"index + 1" excludes "=" char.
				    // A sign at the very end creates no comment node, so "a=1;" keeps only the
				    // value "1".
				    if( (endPos+1) < l.length() )
				    {
					     String possibleComments = l.substring(endPos+1).trim();
					     // The sign at endPos is already skipped here, so getCommentString strips
					     // a second sign only if the remaining text starts with one.
					     possibleComments = getCommentString(possibleComments);
					     commentNode = m_document.createComment(possibleComments);
				    }
			    }else
			    {
			     value = l.substring(index+1,l.length()).trim();
			    }

			    return m_document.createProperty(name, value, commentNode);
			   }
		  }
		  
		  return newNode;
	 }
	 
	 /**
	  * Strips at most one leading sign, the first match in list order, and does not trim
	  * afterwards. ";;x" becomes ";x" and "; x" becomes " x".
	  */
	 private String getCommentString(String line)
	 {
	  String result = line;
	  result = result.trim();
	  List<String> commentSigns = m_document.getSetting().getCommentSign();
	  Iterator<String> it = commentSigns.iterator();
  
	  while(it.hasNext())
	  {          
	   String sign = it.next();
	   if(result.startsWith(sign))
	   {
	    result = result.substring(sign.length());
	    break;
	   }
	  }
  
	  return result;
	 }

	 /**
	  * True when the trimmed text starts with any configured comment sign.
	  */
	 private boolean isComment(String line)
	 {
	  boolean result = false;
	  line = line.trim();
	  List<String> commentSigns = m_document.getSetting().getCommentSign();
	  Iterator<String> it = commentSigns.iterator();

	  while(it.hasNext())
	  {
	   String sign = it.next();
	   if(line.startsWith(sign))
	   {
	    result = true;
	    break;
	   }
	  }

	  return result;
	 }

	 /**
	  * A section line starts with the begin sign, contains the end sign, and has only blanks or a
	  * comment after it. "[db] ; main" passes, while "[db] x" and "[db" do not.
	  */
	 private boolean isSection(String line)
	 {
	  boolean hasStart = line.startsWith(m_document.getSetting().getSectionBeginningSign()); //一般为 "["
	  
	  if(!hasStart)
	   return false;

	  boolean hasEnd = true;
	  int pos = line.indexOf(m_document.getSetting().getSectionEndingSign()); //一般为 "]"
	  if(pos != -1) //when "]" found
	  {
	   if( (pos + 1) < line.length()) //后面只能为空或注释
	   {
		    String restString = line.substring(pos+1).trim();
		    hasEnd = (restString.length()==0) ? true : isComment(restString);
	   }
	  }
	  else
	  {
	   hasEnd = false;
	  }

	  return hasEnd;
	 }
	 
	 /**
	  * Overwrites fileName with the whole tree. It returns false when there is no root or on any
	  * write error, and close failures are ignored.
	  */
	 public boolean save(String fileName)
	 {
		  boolean result;
		  if(m_root == null)
		  {
			   return false;
		  }

		  OutputStream fos = null;
		  try
		  {
			   fos = new BufferedOutputStream(new FileOutputStream(fileName));
			   saveNode(m_root, fos);
			   fos.flush();
			   result = true;
		  }catch(Exception ex)
		  {
		   ex.printStackTrace();
		   result = false;

		  }finally
		  {
		   try{
		    if(fos != null)
		     fos.close();
		   }catch(Exception ex)
		   {
		    //EMPTY
		   }
		  }
		  return result;
	 }
	 
	 /**
	  * Depth first: a node's own line is written before its children, so each section line comes
	  * before its properties.
	  */
	 private boolean saveNode(IniNode node, OutputStream fos) throws Exception
	 {
		  boolean result = true;
		  if(node == null || fos == null)
		   return false;

		  String line = null;
		  if(!node.isRoot()) //root itself is not written
		  {
		   // With sections disabled, the section line is dropped but its children are still
		   // written, and IniProperty then prints its full path as the name.
		   if( (node instanceof IniSection) && !m_document.getSetting().isSectionEnabled())
		   {
		    //设置忽略Section
		   }
		   else
		   {
		    // Output uses the platform line separator and the default charset, whatever charset
		    // the file was read with.
		    line = node.toString() + System.getProperty("line.separator");
		    fos.write(line.getBytes(Charset.defaultCharset()));
		   }       
		  }

		  if(node instanceof IniElement) //for saving children
		  {
			   IniElement e = (IniElement) node;
			   int count = e.getChildrenCount();
			   
			   for(int i=0; i<count; i++)
			   {
			    IniNode child = e.getChild(i);
			    saveNode(child, fos);
			   }
		  }

		  return result;
	 }

	 /**
	  * Returns null when the root, the section or the property is missing.
	  */
	 public String getProperty( String sectionName, String propertyName )
	 {
		  String proertyValue = null;
		  if(m_root != null)
		  {
			   IniSection section = m_root.getSectionByName(sectionName);
			   if(section != null)
			   {
				    IniProperty prop = section.getPropertyByName(propertyName);
				    if(prop != null)
				    {
				     proertyValue = prop.getValue();
				    }
			   }
		  }
		  return proertyValue;
	 }
 
 /**
  * Puts the comment between two blank separators at root level; nothing happens without a root.
  */
 public void addComment(String comment)
 {
  if(m_root != null)
  {
   m_root.addSeparator();
   m_root.addComment(comment);
   m_root.addSeparator();
  }
 }
 
 /**
  * Copies every entry of properties into an existing section, and each key and value must be a
  * String or the casts throw. A missing section adds nothing but still returns true; false comes
  * only when there is no root.
  */
 public boolean addProperties( String sectionName, Properties properties )
 {
	  if(m_root == null)
		   return false;
	  IniSection section = m_root.getSectionByName(sectionName);
	  if(section != null)
	  {
		   Enumeration<?> e = properties.keys();
		   while(e.hasMoreElements())
		   {
		    String key = (String)e.nextElement();
		    String val = (String)properties.get(key);
		    section.addProperty(key, val, true);
		   }
	  }
	  return true;
 }
	 
	 /**
	  * Both are set in the constructor; save and the query methods still check m_root for null.
	  */
	 IniDocument m_document = null;
	 IniRoot m_root = null;
}
