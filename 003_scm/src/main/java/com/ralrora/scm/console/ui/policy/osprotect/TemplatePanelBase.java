package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel which displays a title at the top of the panel and uses the subclass's
 * implementation of <code>getTemplatePanel</code> to provide the customized content.
 */
public abstract class TemplatePanelBase extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * A fixed dark blue title bar, which the white bold title text is drawn on.
     */
    private static final Color TITLE_BACKGROUND_COLOR = new Color(55,65,165);
    
    /**
     * Sets the layout and borders of this panel. The title (specified as <code>title</code>),
     * appears in bold-faced white text over the subclass's template panel. The details of the
     * template panel are provided via the <code>getTemplatePanel</code> method.
     * @param title
     * @param templateObj
     */
    protected void initialize(String title, AppProtTemplateLibraryObject templateObj) {
        // Subclass constructors call this method. getTemplatePanel therefore runs during the
        // subclass constructor, after the subclass's field initializers but before any constructor
        // statements that come after this call.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        add(getTitlePanel(title), BorderLayout.NORTH);
        add(getTemplatePanel(templateObj), BorderLayout.CENTER);
    }
    
    /**
     * Returns a JComponent that displays the detailed information for the template dialog.
     * @param templateObj - template to display
     * @return templateObj's information to be shown in the main panel
     */
    protected abstract JComponent getTemplatePanel(AppProtTemplateLibraryObject templateObj);
    
    private JPanel getTitlePanel(String title) {
        JLabel titleLabel = new JLabel(title);
        Font titleFont = titleLabel.getFont();
        // The title font is 13 points larger than the label's default and bold.
        titleLabel.setFont(titleFont.deriveFont(Font.BOLD, titleFont.getSize() + 13.0f));
        titleLabel.setForeground(Color.white);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(TITLE_BACKGROUND_COLOR);
        panel.add(titleLabel, BorderLayout.WEST);
        return panel;
    }

}
