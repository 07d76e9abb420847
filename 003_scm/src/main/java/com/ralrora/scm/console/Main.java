/*
 * Shows one error dialog telling the user to reinstall the remote console, with its wording taken
 * from the server when possible. It installs the Alloy look and feel, builds a URL to a resource
 * jar on the server named by system properties, and reads the message and title from two
 * properties bundles through a class loader over that jar. Any failure falls back to built-in
 * English text, and the server address and port are then filled into the message.
 */
package com.ralrora.scm.console;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {
  public static void main(String[] args) {
    // The license property is set before the look and feel is created; if installing it fails, the
    // stack trace is printed and Swing keeps its default look.
    AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
    LookAndFeel myLookAndFeel = new AlloyLookAndFeel();
    try {
      UIManager.setLookAndFeel(myLookAndFeel);
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }

    String serverAddress = System.getProperty("scm.server.name", "localhost");
    String serverPort = System.getProperty("scm.http.port", "9090");
    String message = null, title = null;
    try {
      URL urls[] = { new URL("http://" + serverAddress + ":" + serverPort + "/clientpkg/scm-ui-res.jar") };
      ClassLoader classLoader = new URLClassLoader(urls);
      Locale locale = Locale.getDefault();
      // FORMAT_PROPERTIES restricts the lookup to .properties files, searched by the default
      // locale's candidate list through the jar loader.
      ResourceBundle.Control control = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES);
      ResourceBundle resources = ResourceBundle.getBundle("com.ralrora.scm.console.console", locale, classLoader, control);
      message = resources.getString("DummyMain.errorMessage");
      // If the first bundle loads but this one fails, the catch replaces both message and title
      // with the defaults.
      resources = ResourceBundle.getBundle("com.ralrora.scm.console.ui.ui", locale, classLoader, control);
      title = resources.getString("MainFrame.title");
    } catch (Exception e) {
      // Problem loading the resource jar from server. Use default value.
      message = "The remote console should be re-installed after the server is upgraded. \r\n"+
                "Please go to the remote console Web address (http://{0}:{1}) again and \r\n"+
                "download the latest remote console.";
      title = "Acme Endpoint Protection Manager Console";
    }
    // The port is passed as a String, so {1} becomes 9090 rather than the grouped 9,090 that
    // MessageFormat would produce for an integer.
    message = MessageFormat.format(message, serverAddress, serverPort);
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
