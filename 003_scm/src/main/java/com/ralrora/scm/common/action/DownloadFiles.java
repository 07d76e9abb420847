/*
 * Relative directory and file-name pairs for downloadable files. Each *_PATH joins its parts with
 * File.separator, so it uses the separator of the platform running the JVM, giving "tomcat/bin" on
 * Unix and "tomcat\bin" on Windows.
 */
package com.ralrora.scm.common.action;

import java.io.File;

public class DownloadFiles {

  public static final String APP_REMOVER_PATH = "Tools" + File.separator + "AppRemover";
  public static final String APP_REMOVER_FILE = "AppRemover.ZIP";

  public static final String PACKAGE_CACHE_FULL_PATH =
      "Inetpub" + File.separator + "ClientPackages";
  public static final String PACKAGE_CACHE_FULL_FILE = "FULL.ZIP";

  public static final String SYLINK_DROP_EXE_MAC_PATH = "tomcat" + File.separator + "bin";
  public static final String SYLINK_DROP_EXE_MAC_FILE = "SylinkDrop";

  /**
   * These paths have no leading separator or base directory, so they must be resolved against a
   * root directory before use.
   */
  public static final String SYLINK_DROP_EXE_WIN_PATH = "Tools" + File.separator + "SylinkDrop";
  public static final String SYLINK_DROP_EXE_WIN_FILE = "SylinkDrop.exe";

  public static final String SERVER_XML_PATH = "tomcat" + File.separator + "conf";
  public static final String SERVER_XML_FILE = "server.xml";

  public static final String KEYSTORE_JKS_PATH = "tomcat" + File.separator + "etc";
  public static final String KEYSTORE_JKS_FILE = "keystore.jks";
}
