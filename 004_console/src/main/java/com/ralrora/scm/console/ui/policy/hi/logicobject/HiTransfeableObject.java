/*
 * Wraps a copyable node for drag-and-drop or clipboard transfer within this JVM, offering a single
 * data flavor. getTransferData returns the very object given to the constructor, so the receiver
 * shares it rather than getting a copy.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JOptionPane;

public class HiTransfeableObject
    implements Transferable
{

    HiCopitableInt data;
    static DataFlavor localHiTreeNodeFlavor;
    /**
     * The JVM-local object reference MIME type, with HiCopitableInt named as the representation
     * class.
     */
    static String localHiTreeNodeType = "application/x-java-jvm-local-objectref;class=com.ralrora.scm.console.ui.policy.hi.logicobject.HiCopitableInt";

    public HiTransfeableObject(HiCopitableInt intdata)
    {
        data = intdata;
    }

    public boolean isDataFlavorSupported(DataFlavor dataflavor)
    {
        if(localHiTreeNodeFlavor.equals(dataflavor))
            return true;
        else
            return false;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor flavors[] = {
            localHiTreeNodeFlavor
        };
        return flavors;
    }

    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException, IOException
    {
        if(isDataFlavorSupported(dataflavor))
            return data;
        else
            throw new UnsupportedFlavorException(dataflavor);
    }

    /**
     * Builds the flavor once when the class loads; if the named class cannot be loaded, the error
     * is shown in a dialog and the console returns to the login panel.
     */
    static 
    {
        try
        {
            localHiTreeNodeFlavor = new DataFlavor(localHiTreeNodeType);
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(Manager.frame, e.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HiTransfeableObject.title.Error"), javax.swing.JOptionPane.ERROR_MESSAGE);
            Manager.frame.showLoginPanel();
        }
    }
}
