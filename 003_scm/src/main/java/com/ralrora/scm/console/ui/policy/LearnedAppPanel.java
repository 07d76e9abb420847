/*
 * Wraps a LearnedAppQueryPanel in a white BorderLayout panel, removing the query panel's border
 * and placing it in the center so it fills the whole area.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel that holds the learned applications query panel.
 *
 */
public class LearnedAppPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
    LearnedAppQueryPanel main;

    public LearnedAppPanel() {
        super();
        initialize();
    }
    
    private void initialize()
    {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
         
        main = new LearnedAppQueryPanel();
        main.setBorder(BorderFactory.createEmptyBorder());
        add(main, BorderLayout.CENTER);
        
    }
}
