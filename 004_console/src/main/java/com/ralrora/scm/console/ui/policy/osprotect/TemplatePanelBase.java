package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The base class for any panels that render information about a definition.
 *
 */
public abstract class TemplatePanelBase
    extends JPanel
{
    //The background color of the title panel.
    private static final Color TITLE_BACKGROUND_COLOR = new Color(55, 65, 165);

    /**
     * Initializes this panel.
     *
     * @param title The title.
     * @param defObject The definition that is represented in the panel.
     */
    protected void initialize(String title, AppProtTemplateLibraryObject defObject )
    {
        // Subclasses are built in this order: title on top, then the subclass's getTemplatePanel
        // in the center. getTemplatePanel runs during the subclass constructor, before that
        // subclass's own constructor body has finished.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());

        add(getTitlePanel(title), BorderLayout.NORTH);

        add(getTemplatePanel(defObject), BorderLayout.CENTER);
    }

    /**
     * Gets and initializes the definition panel.
     *
     * @param defObject The definition that is represented in the panel.
     * @return The initialized definition panel.
     */
    protected abstract JComponent getTemplatePanel(AppProtTemplateLibraryObject defObject);

    /**
     * Gets and initializes the title panel.
     *
     * @param title The panel's title.
     * @return The title panel.
     */
    private JPanel getTitlePanel(String title)
    {
        JLabel jLTitle = new JLabel(title);

        String font =
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "TemplatePanelBase.TemplatePanelFont");   //$NON-NLS-1$

        // The font size comes from the resource bundle. A value that is not an integer throws
        // NumberFormatException and aborts building the panel.
        int size   =
            Integer.parseInt(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "TemplatePanelBase.TemplatePanelFontSize"));  //$NON-NLS-1$

        jLTitle.setFont(new Font(font, Font.BOLD, size));

        jLTitle.setForeground(Color.white);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(TITLE_BACKGROUND_COLOR);
        panel.add(jLTitle, BorderLayout.WEST);

        return panel;
    }
}
