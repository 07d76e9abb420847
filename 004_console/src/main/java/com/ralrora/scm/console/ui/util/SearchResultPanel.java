/*
 * Shows search results in a ResultTablePanel and adds Export and Clear buttons, which stay
 * disabled until the table model reports at least one page. setWestSide wires the buttons to the
 * inherited export and clear actions and lays them out, and setControls refreshes their enabled
 * state alongside the inherited controls.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.util.UIText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SearchResultPanel extends ResultTablePanel {
    private static final long serialVersionUID = 1L;
    protected JButton jBExport = new JButton( UIText.get(1031));
    protected JButton jBClear = new JButton( UIText.get(517));
    
    public SearchResultPanel(){
        this ( new ResultTableModel());
    }
    
    public SearchResultPanel( ResultTableModel model ){
        super(model, false);
        
        initialize();
        
        // Start disabled because a new panel holds no results yet; setControls enables them once
        // there are pages.
        jBClear.setEnabled( false );
        jBExport.setEnabled( false );
    }

    public JPanel getSouthButtonPanel() {
        return southButtonPanel;
    }
    
    /**
     * For example, a model reporting 0 total pages disables both buttons, and any positive count
     * enables them.
     */
    protected void setControls() {
        super.setControls();
        int pageCount = getTableModel().getTotalPages();
        jBClear.setEnabled( pageCount > 0 );
        jBExport.setEnabled( pageCount > 0 );
    }

    protected void setWestSide( JPanel panel ) {
        // Listeners are attached here rather than in the constructor, so they are in place as soon
        // as the buttons are added to the given panel.
        jBExport.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                SearchResultPanel.this.export();
            }
        });
        
        jBClear.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                SearchResultPanel.this.clear();
            }
        });
        
        panel.add( jBExport );
        // A 5-pixel fixed spacer keeps the two buttons from touching.
        panel.add( Box.createHorizontalStrut( 5 ));
        panel.add( jBClear );
    }
}
