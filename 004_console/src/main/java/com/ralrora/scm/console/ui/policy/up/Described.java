package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 
 * A JPanel that displays a component with an associated description.
 */
class Described extends JPanel {
    private static final long serialVersionUID = 7959759616795219370L;

    /**
     * Create a new Described object.
     * 
     * @param component
     *            the JComponent to display
     * @param description
     *            the component's description
     */

    public Described(JComponent component, String description) {
        setLayout(new VerticalFlowLayout(0, 0));
        // Five pixels of empty space above and below separate stacked Described panels; there is
        // no side margin.
        setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        add(component);

        // The 20-pixel horizontal gap of the leading-aligned flow layout indents the description
        // under the component.
        JPanel jPanelIndented = new JPanel(new FlowLayout(FlowLayout.LEADING, 20,
                0));
        jPanelIndented.add(new DescriptionTextArea(description, 80));
        add(jPanelIndented);
    }
}
