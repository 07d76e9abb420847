/*
 * Edits a saved-time-period parameter made of a name and a duration, with the duration entered in
 * one of four units picked by radio buttons. Parallel arrays indexed 0 to 3 (minutes, hours, days,
 * weeks) tie each radio button to its own text field, its millisecond factor in UNIT and its upper
 * bound in TIME_LIMIT. A shared change listener on the buttons calls timeUnitChanged, which
 * enables only the selected unit's field and gives it a number-limited document. setObject loads
 * the parameter, selects a unit and shows the duration in that unit. validateInput converts the
 * entry back to milliseconds and stores it on the call object, so setObject must come first.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_SavedTimePeriodObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Display the Check Timestamp parameter
 */

public class CheckTimestampPanel extends JPanel 
    implements HiParamPanelInt{

    private static final long serialVersionUID = 4844978582617127576L;

    private static String[] STR_RADIO= 
    {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.CheckTimestampMinutes"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.CheckTimestampHours"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.CheckTimestampDays"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.CheckTimestampWeeks")
    };


    /**
     * Milliseconds per minute, hour, day and week: 60,000, 3,600,000, 86,400,000 and 604,800,000.
     * The products are computed in int arithmetic, and the largest still fits below the int limit
     * of about 2.1 billion.
     */
    private static long[] UNIT= {
        1000 * 60,									// MINUTE
        1000 * 60 * 60,								// HOUR
        1000 * 60 * 60 * 24,							// DAY
        1000 * 60 * 60 * 24 * 7						// WEEK
    };

    /**
     * The largest count accepted in each unit's field, in the same order as UNIT; timeUnitChanged
     * passes the selected entry to NumberPlainDocument and clamps existing text to it.
     */
    private static final long[] TIME_LIMIT =
    {
        Utility.getMaxMinute( false ),
        Utility.getMaxHour( false ),
        Utility.getMaxDay( false ),
        Utility.getMaxWeek( false )
    };
    private JTextField jTFName = new JTextField( 10 );
    /**
     * One field per unit; after timeUnitChanged runs, only the field of the selected radio button
     * is enabled.
     */
    private JTextField[] jTFTime = 
        {
            new JTextField(15), new JTextField(15), new JTextField(15), new JTextField(15)
        };

    private JRadioButton[] jrbLable ={
        new JRadioButton( STR_RADIO[ 0 ] ),
        new JRadioButton( STR_RADIO[ 1 ] ),
        new JRadioButton( STR_RADIO[ 2 ] ),
        new JRadioButton( STR_RADIO[ 3 ] )
    };

    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * A single listener shared by all four buttons. It does not check which button changed,
     * because timeUnitChanged always works from the currently selected one.
     */
    private CJRBListener jrbListener = new CJRBListener();
    
    private HiCALLObject callObj;
    private HiParam_SavedTimePeriodObject proObj;

    /**
     * timeUnitChanged runs once here while no button is selected. Because getSelectedIndex then
     * falls back to 0, the minutes field starts enabled with its limit and the other fields start
     * disabled.
     */
    public CheckTimestampPanel() {
        initialize();
        timeUnitChanged();
    }
    
    /**
     * Display a Check Timestamp parameter
     * 
     * @param callObj - HiCALLObject parameter used by this panel
     */
    public void setObject(HiCALLObject callObj) {
        try {
            this.callObj = callObj;
            proObj = new HiParam_SavedTimePeriodObject(callObj.getParameter());
            updatePanel();
        } catch( ConsoleException e ) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog( Manager.getFrame(),  
                                           e.getMessage(),
                                           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.title.ConsoleError"),
                                           JOptionPane.ERROR_MESSAGE); 
            Manager.getFrame().showLoginPanel();
        }
    }
    
    /**
     * Validate the Check Timestamp parameter
     * 
     * @return true means parameter is valid
     */
    public boolean validateInput() throws GUICheckException {
        // The checks run in order, the name first and then the selected unit's field; the first
        // blank one is reported with that field attached to the exception.
        if( jTFName.getText().trim().length() == 0 )
        {
            throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.error.NameEmpty"), jTFName);
        }

        if( jTFTime[ getSelectedIndex() ].getText().trim().length() == 0 )
        {
            throw new GUICheckException( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.error.TimeEmpty"), jTFTime[ getSelectedIndex() ] );
        }
        try {
            proObj.setName( jTFName.getText().trim());
            String strTime = jTFTime[ getSelectedIndex() ].getText().trim();
            // The count is scaled to milliseconds by the selected unit's factor, e.g. 3 in the
            // hours field is stored as 3 times 3,600,000 = 10,800,000.
            long time = Long.parseLong( strTime );
            int index = getSelectedIndex();
            proObj.setTime(time * UNIT[ index ]);
            // The schema object is written to the call only after both the name and the time have
            // been set on proObj.
            callObj.setParameter(proObj.getSchemaObject());
        } catch( ConsoleException e ) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog( Manager.getFrame(),  
                                           e.getMessage(),
                                           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.title.ConsoleError"),
                                           JOptionPane.ERROR_MESSAGE); 
            Manager.getFrame().showLoginPanel();
       }
        return true;
    }
    
    private void initialize() {
        jTFName.setDocument(new RestrictedPlainDocument(255, "^=\t", false ) );

        // Every state change of every button, including arming and pressing as well as selection,
        // reaches timeUnitChanged through the shared listener; the group keeps the four units
        // exclusive.
        for (int i = 0; i < 4; i++) {
            jTFTime[ i ].setHorizontalAlignment( JTextField.RIGHT );
            jrbLable[ i ].addChangeListener( jrbListener);
            buttonGroup.add( jrbLable[ i ] );
        }

        setLayout(new BorderLayout());
        add( getInnerPanel(), BorderLayout.NORTH);
    }
    
    private JPanel getInnerPanel()
    {
        DescriptionTextArea desc1 = new DescriptionTextArea( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.CompareTimestamp") );
        DescriptionTextArea desc2 = new DescriptionTextArea( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.PerformActionInfo"));
        // desc1 is given desc2's preferred size, so both description areas take the same space.
        Dimension size = desc2.getPreferredSize();
        desc1.setPreferredSize( size );
        desc2.setPreferredSize( size );
        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.TimestampEmpty"));
        JPanel bodyPanel = new JPanel(new GridBagLayout());
        // Rows 0 to 4 hold the two descriptions, the name row, the unit-and-time grid and a
        // closing note; every row except the note stretches across the width.
        bodyPanel.add(desc1, 
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0),
                                             0, 0));
        bodyPanel.add(desc2, 
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 0, 0),
                                             0, 0));
        bodyPanel.add( getNamePanel(),
                       new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(10, 0, 0, 0),
                                              0, 0));
        bodyPanel.add(getTimePanel(), 
                                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(5, 0, 0, 0),
                                                           0, 0));
       bodyPanel.add( label,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                              new Insets( 20, 0, 0, 0),
                                           0, 0)); 
                
        return bodyPanel;
    }
    private JPanel getNamePanel()
    {
        JPanel jpane = new JPanel(new GridBagLayout());
        jpane.add( new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CheckTimestampPanel.label.TimestampName" ) ), 
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0),
                                          0, 0));
        jpane.add(jTFName, 
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0),
                                          0, 0));
        return jpane;
    }
    
    /**
     * Builds a four-row grid with each unit's radio button in column 0 and its field in column 1.
     * The grid is wrapped in a FlowLayout panel, so it keeps its preferred size instead of being
     * stretched.
     */
    private JPanel getTimePanel() {
        JPanel bPane = new JPanel(new GridBagLayout());
        JPanel jpane = new JPanel( new FlowLayout(7) );
        bPane.add( jrbLable[ 0 ], new GridBagConstraints( 0, 0,1,1,0.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jTFTime[ 0 ],  new GridBagConstraints( 1, 0,1,1,1.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jrbLable[ 1 ], new GridBagConstraints( 0, 1,1,1,0.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jTFTime[ 1 ],  new GridBagConstraints( 1, 1,1,1,1.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jrbLable[ 2 ], new GridBagConstraints( 0, 2,1,1,0.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jTFTime[ 2 ],  new GridBagConstraints( 1, 2,1,1,1.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        bPane.add( jrbLable[ 3 ], new GridBagConstraints( 0, 3,1,1,0.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0 ), 0,0) );
        bPane.add( jTFTime[ 3 ],  new GridBagConstraints( 1, 3,1,1,1.0,0.0,
                                                          GridBagConstraints.WEST,GridBagConstraints.NONE,
                                                          new Insets( 0,0,0,0), 0,0) );
        jpane.add(bPane);
        return jpane;
    }

    /**
     * Can run several times for one click, because it fires on every button state change. Each run
     * reinstalls the selected field's document and writes back the same text or the clamped text.
     */
    private void timeUnitChanged() {
        // setDocument below replaces the field's model, so the text entered so far is read first
        // and written back at the end.
        String timeStr = jTFTime[ getSelectedIndex() ].getText().trim();
        long timeLimit = TIME_LIMIT[ getSelectedIndex() ];
        jTFTime[ getSelectedIndex() ].setDocument(new NumberPlainDocument( timeLimit, true ));
        for( int i = 0; i < 4; i++ ) {
            // Disabling the other fields leaves their text and documents in place; validateInput
            // reads only the selected field.
            jTFTime[ i ].setEnabled( i == getSelectedIndex() );
        }
        // An empty field counts as 0 and is written back as empty text. A value above the unit's
        // limit is replaced by the limit, e.g. 60 in a field limited to 52 becomes 52.
        long time = (timeStr.length() == 0) ? 0 : Long.parseLong( timeStr );
        jTFTime[ getSelectedIndex() ].setText( (time <= timeLimit) ? timeStr : String.valueOf( timeLimit ) );
    }
    
    private void updatePanel() {
        jTFName.setText( proObj.getName() );          
        long time = proObj.getTime();
        // PolicyHandler picks the unit index from the stored milliseconds and UNIT. The count
        // shown is the integer quotient, e.g. 7,200,000 at index 1 shows 2.
        int index = PolicyHandler.getIndexOfValueFromList(time, UNIT);
        // When this changes the selection, the change listener runs timeUnitChanged, so the field
        // already has its document and is enabled before its text is set on the next line.
        jrbLable[index].setSelected(true);
        jTFTime[getSelectedIndex()].setText(String.valueOf( time / UNIT[ index ]));
    }
    
    /**
     * Returns the index of the first selected button, or 0 when none is selected, as at
     * construction.
     */
    protected int getSelectedIndex() {
        for ( int i = 0; i < 4; i++ ) {
          if (jrbLable[ i ].isSelected()) return i;
        }
        return 0;
    }

    /**
     * Forwards change events from every radio button to timeUnitChanged; as an inner class it
     * calls the enclosing panel's method directly.
     */
    class CJRBListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            timeUnitChanged();
        }
    }
}
