/*
 * Read-only editor pane that shows text of a given content type, with the caret placed at the
 * start.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;

import java.awt.Dimension;

public class HiTemplateHTMLPane extends JEditorPane{

    private static final long serialVersionUID = -1790151245538190038L;

    public HiTemplateHTMLPane(String type, String text) {
        super(type, text);
        setEditable(false);       
        setCaretPosition(0);
    }
    
    /**
     * Width is reported as 1 so the pane never pushes its container wider; the layout sets the
     * width while the height stays what the content needs.
     */
    @Override
    public Dimension getPreferredSize(){
        Dimension d = super.getPreferredSize();
        return new Dimension(1, d.height);
    }
    
    @Override
    public Dimension getMinimumSize(){
        Dimension d = super.getMinimumSize();
        return new Dimension(1, d.height);
    }
}
