package com.ralrora.scm.common.ui;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The main class of the Cert Dialog for testing
 */
public class CertMain extends JFrame {
    /**
     * Default Constructor
     */
    public CertMain() {
        try {
            // The frame itself is never shown; it only serves as the owner of the certificate
            // dialog.
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Initialize component
     */
    private void jbInit() throws Exception {
        //Below is to test CertificateDlg() to display Server's certificate.
        new CertificateDlg(this);
    }

    /**
     * main method
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         } catch(Exception e) {
            e.printStackTrace();
        }
        
        // Building the frame also opens the modal certificate dialog, so this call returns only
        // after that dialog has been closed.
        new CertMain();
    }
}
