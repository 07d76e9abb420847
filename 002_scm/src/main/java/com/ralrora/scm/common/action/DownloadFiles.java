/*
 * Relative directory and file names for downloadable tools and server files, with each directory
 * built from two parts joined by the platform's File.separator.
 */
package com.ralrora.scm.common.action;

import java.io.File;

public class DownloadFiles {

   /**
    * File.separator is read at run time, so these paths are set when the class initializes rather
    * than inlined at compile time. On Windows this one is Tools\TPAR, and on Unix-like systems it
    * is Tools/TPAR.
    */
   public static final String APP_REMOVER_PATH = "Tools" 
      + File.separator + "TPAR";
   public static final String APP_REMOVER_FILE = "TPAR.ZIP";
   
   public static final String CLEANWIPE_PATH = "Tools" 
      + File.separator + "CleanWipe";
   public static final String CLEANWIPE_FILE = "CleanWipe.ZIP";

   public static final String PACKAGE_CACHE_FULL_PATH = "Inetpub" 
      + File.separator + "ClientPackages";
   public static final String PACKAGE_CACHE_FULL_FILE = "FULL.ZIP";
   
   public static final String SYLINK_DROP_EXE_MAC_PATH = "tomcat" 
      + File.separator + "bin";
   public static final String SYLINK_DROP_EXE_MAC_FILE = "SylinkDrop";

   public static final String SYLINK_DROP_EXE_WIN_PATH = "Tools" 
      + File.separator + "SylinkDrop";
   public static final String SYLINK_DROP_EXE_WIN_FILE = "SylinkDrop.exe";

   public static final String SERVER_XML_PATH = "tomcat" 
      + File.separator + "conf";
   public static final String SERVER_XML_FILE = "server.xml";

   public static final String KEYSTORE_JKS_PATH = "tomcat" 
      + File.separator + "etc";
   public static final String KEYSTORE_JKS_FILE = "keystore.jks";
}
