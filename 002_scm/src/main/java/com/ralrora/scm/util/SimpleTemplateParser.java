package com.ralrora.scm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * It can parse template into a document. It works like replacing all keys with
 * a value per mapping. And also it can load resource as a string from a File or
 * a Jar.
 *
 */
public class SimpleTemplateParser {

   protected String templateString = null;

   /**
    * Keys joined by "|" into one regex alternation, so each key is regex syntax rather than
    * literal text. An empty string means no key has been set.
    */
   String patterns = "";

   protected Properties props = new Properties();

   /**
    * Get loaded template string.
    *
    * @return template string
    */
   public String getTemplateString() {
      return templateString;
   }

   /**
    * Set template string.
    *
    * @param templateString template string.
    */
   public void setTemplateString(String templateString) {
      this.templateString = templateString;
   }

   /**
    * Load template from File.
    *
    * @param fileName template file name
    * @return true - if loading success
    */
   public boolean loadTemplateFromFile(String fileName) {
      templateString = readFile(fileName);
      return templateString != null;
   }

   /**
    * Load template from JAR.
    *
    * @param fileName template file name from JAR
    * @param className the className of asker.
    * @return true - if success
    */
   public boolean loadTemplateFromResource(String fileName, Class<?> className) {
      templateString = readFileFromResource(fileName, className);
      return templateString != null;
   }

   /**
    * @return "|" separated key patterns.
    */
   public String getPatterns() {
      return patterns;
   }

   /**
    * @param pattern
    * @param value
    */
   public void setProperty(String pattern, String value) {
      // Only a new key is appended to patterns. Setting an existing key again just replaces its
      // value, which keeps the alternation free of duplicates.
      boolean existing = props.containsKey(pattern);
      props.setProperty(pattern, value);
      if (existing) {
         return;
      }
      if (patterns != null && patterns.length() > 0) {
         patterns = patterns + "|";
      }
      patterns = patterns + pattern;
   }

   /**
    * Parse
    *
    * @return parsed template string.
    */
   public String parse() {
      // With no keys, the template comes back unchanged, including when it is null.
      if (patterns == null || patterns.length() < 1) {
         return templateString;
      }
      if (templateString == null) {
         return null;
      }
      TimeCounter counter = new TimeCounter();
      counter.start();
      // Alternatives are tried in insertion order, so an earlier key that is a prefix of a later
      // one wins. For example, with keys "AB" then "ABC", the text "ABC" matches "AB" and leaves
      // "C".
      Pattern p = Pattern.compile(patterns);
      Matcher m = p.matcher(templateString);
      StringBuffer sb = new StringBuffer();
      String value = null;
      while (m.find()) {
         // The lookup uses the matched text. If a regex key matches text that is not itself a key,
         // the value is null and the match stays as it was; the next appendReplacement or
         // appendTail copies it.
         value = (String) props.get(m.group());
         if (value != null) {
            // if value does not contain \\$, escape all $ and \ in it.
            if (value.indexOf("\\$") == -1) {
               value = Matcher.quoteReplacement(value);
            }
            // The value is treated as a replacement string, so "$" and "\" are special. A value
            // that already contains "\$" is taken as pre-escaped and passed through untouched. For
            // example, "$5" becomes "\$5" and is written as the literal "$5".
            m.appendReplacement(sb, value);
         }
      }
      m.appendTail(sb);
      counter.stop();
      System.out.println("parse template: elapsed time=" + counter.getDuration()
            + " (" + counter.getDuration() / 1000L + "s)");

      return sb.toString();
   }

   /**
    * Parse the template string from a Class in jar file. The 'key' in
    * Properties will be replaced by the 'value' in Properties.
    *
    * @param fileName
    *           - template file name
    * @param className
    *           - the class who ask to parse the template.
    * @param props
    * @return the parsed template
    */
   public static String parseTemplateFromResource(String fileName, Class<?> className,
         Properties props) {
      if (props == null) {
         return null;
      }
      String str = readFileFromResource(fileName, className);
      if (str == null) {
         return null;
      }
      // Each key is a regex and each value a replacement string for replaceAll. Keys are applied
      // in Properties enumeration order, which is unspecified, so a value containing another key
      // may or may not be replaced again.
      Enumeration<?> en = props.keys();
      while (en.hasMoreElements()) {
         String key = (String) en.nextElement();
         String value = (String) props.get(key);
         str = str.replaceAll(key, value);
      }
      return str;
   }

   /**
    * Read a file from JAR file.
    *
    * @param fileName
    *           - file name
    * @param className
    *           - the class's JAR file to read
    * @return a file as string
    */
   public static String readFileFromResource(String fileName, Class<?> className) {
      if (fileName ==null || fileName.length() < 1) {
         System.out
               .println("SimpleTemplateParser>> readFileFromResource: Error-> file name is invalid!");
         return null;
      }
      if (className == null) {
         System.out
               .println("SimpleTemplateParser>> readFileFromResource: Error-> className is invalid! file="
                     + fileName);
         return null;
      }
      String str = null;
      try {
         // The path resolves against the class's package unless it starts with "/". A missing
         // resource gives a null URL; the NullPointerException it causes is caught below, so the
         // method returns null.
         URL url = className.getResource(fileName);
         InputStream is = url.openStream();
         str = readCharStream(is);
         is.close();
      } catch (Exception ex) {
         System.out
               .println("SimpleTemplateParser>> readFileFromResource: Error-> failed to load file! file="
                     + fileName + ", class=" + className.getName());
         ex.printStackTrace();
      }
      return str;
   }

   /**
    * read a file as a string. if something wrong happens, it will return
    * null.
    *
    * @param fileName
    * @return
    */
   public static String readFile(String fileName) {
      if (fileName ==null || fileName.length() < 1) {
         System.out
               .println("SimpleTemplateParser>> readFile: Error-> file name is invalid!");
         return null;
      }

      File f = new File(fileName);
      if (!f.exists()) {
         System.out
               .println("SimpleTemplateParser>> readFile: Error-> File does NOT exist! file="
                     + f.getAbsolutePath());
         return null;
      }
      if (!f.canRead()) {
         System.out
               .println("SimpleTemplateParser>> readFile: Error-> File is NOT readable! file="
                     + f.getAbsolutePath());
         return null;
      }

      String str = null;

      InputStream is = null;
      try {
         is = new BufferedInputStream(new FileInputStream(f));
         str = readCharStream(is);
      } catch (Exception e) {
         System.out
               .println("SimpleTemplateParser>> readFile: Exception...");
         e.printStackTrace();
      } finally {
         // close input stream.
         IOUtilities.closeInputStream(is);
      }
      // str stays null if readCharStream failed or threw, and callers read null as failure.
      if (str == null) {
         System.out
         .println("SimpleTempleteParser>> readFile: Error-> Failed to read file: "
         + f.getAbsolutePath());
      }
      return str;
   }

   /**
    * Read a character stream into a string.
    *
    * @param inputStream
    *           - the character stream to be read
    * @return a string which contains the character string
    */
   public static String readCharStream(InputStream inputStream) {
      if (inputStream == null) {
         return null;
      }
      // The caller owns the stream; it is not closed here. Any failure part-way through returns
      // null rather than partial text.
      StringBuffer strBuffer = new StringBuffer();
      try {
         // Serialises concurrent reads that share the same stream object.
         synchronized (inputStream) {
            int bufferSize = 1024;
            // Always decoded as UTF-8, whatever the platform default.
            InputStreamReader reader = new InputStreamReader(inputStream,
                  "UTF-8");
            char[] c = new char[bufferSize];
            int len;
            // read until end of stream
            while ((len = reader.read(c)) != -1) {
               strBuffer.append(c, 0, len);
            }
         }
      } catch (Exception e) {
         System.out
               .println("SimpleTemplateParser>> readCharStream: Error-> Failed to read");
         e.printStackTrace();
         return null;
      }
      return strBuffer.toString();
   }
}
