package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A class to construct custom slider with some pre-specified orientation and
 * range; and event handling.
 *
 */
public class CustomSlider extends JDialog implements WindowListener {
	
	private static final long serialVersionUID = 6567900824726802706L;
	
	/**
	 * The slider orientation
	 */
	public static final int SLIDER_ORIENTATION_NORMAL = JSlider.HORIZONTAL;
	public static final int SLIDER_ORIENTATION_VERTICAL = JSlider.VERTICAL;

	private DescriptionTextArea titleText;
	private String unitName = "";
	private String titleStr = "";
	private JSlider slider;
	private JPanel sliderPanel;
	private JPanel buttonPanel;
	private int orientation = SLIDER_ORIENTATION_NORMAL;
	private boolean isOK = false;
	private boolean isDefault = true;
	private int majorStep =10;
	private int minorStep =5;
	private int minValue =0;
	private int maxValue =100;
	private Hashtable<Object, Object> labelTable = new Hashtable<Object, Object>();
	private JButton jBOK 		= new JButton(UIText.get(3584));
	private JButton jBCancel 	= new JButton(UIText.get(512));	

    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.util.uiutil");

	/**
	 * The default constructor.
	 *
	 */
	public CustomSlider() {

		// Pass a default frame and title to dialog.
		super( Manager.getFrame(), "", true );

		// Set as default
		isDefault = true;

		orientation = SLIDER_ORIENTATION_NORMAL;
		initialize();
	}

	/**
	 * The Constructor for the Slider with a parent frame.
	 *
	 * @param parent The parent frame.
	 * @param title The dialog title.
	 * @param modal Whether this Slider should be modal.
	 */
	public CustomSlider(JFrame parent, String title, boolean modal) {

		super( parent, title, modal );
		
		// Set as default
		isDefault = true;

		orientation = SLIDER_ORIENTATION_NORMAL;
		initialize();
	}

	/**
	 * Builds an undecorated dialog with its own range and tick steps. Every field must be assigned
	 * before initialize, which reads them only once, so later setter calls do not reach the
	 * slider. major must be positive, because the standard labels are built with it as their
	 * increment.
	 */
	public CustomSlider(String title, String unit, boolean modal, int min, int max, int major, int minor) {

		// Pass a default frame and its title to dialog.
		super( Manager.getFrame(), title, modal );
		
		// Set as NOT default
		isDefault = false;
		
		// Do not show the default title
		setUndecorated(true);

		// Horizontal orientation
		orientation = SLIDER_ORIENTATION_NORMAL;
		unitName = unit;
		setMinValue(min);
		setMaxValue(max);
		majorStep = major;
		minorStep = minor;
		titleStr = title;
		initialize();
	}

	/**
	 * Method to initialize the slider.
	 */
	private void initialize()
	{
		Container contentPane = getContentPane();

         // Slider initialization.
		slider =  new JSlider(orientation);
		
		// Only the full constructor applies min and max. The other constructors keep JSlider's
		// default range of 0 to 100, even after setMinValue or setMaxValue.
		if (!isDefault)
		{
			slider.setMinimum(getMinValue());
			slider.setMaximum(getMaxValue());
		}
		// Create the labels needs to be in the slider.
		labelTable = getLabelTable();
		slider.setLabelTable(labelTable);

         //Turn on labels at major tick marks.
		slider.setMinorTickSpacing(minorStep);
		slider.setMajorTickSpacing(majorStep);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		// Dragged values settle on tick marks. With min 0 and minor step 5, the reading after a
		// drag is a multiple of 5.
		slider.setSnapToTicks(true);
		
	    // titleStr is still empty for both default constructors, so getTitleText replaces this
	    // area with the resource title.
	    titleText =   new DescriptionTextArea(titleStr,
	    									  false,
	    									  false);

		sliderPanel = getSliderPanel();

		// Handle mouse events on Slider
		slider.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				try 
				{
					// This holds the event dispatch thread for half a second after each mouse
					// release. An interruption is only logged.
					Thread.sleep(500);
				} 
				catch (InterruptedException exception) 
				{
					LoggerUtilities.logException(exception);
				}
			}
		});
		
		// Slider changed
		slider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event) {
				slider.setToolTipText("" + slider.getValue());
			}
		});
		
		// The change listener reacts only to later changes, so the tooltip is seeded with the
		// starting value here.
		slider.setToolTipText("" + slider.getValue());
		
		// Add the slider panel.
        contentPane.add(sliderPanel, BorderLayout.CENTER);

		// pack comes first so that centering uses the final dialog size.
		pack();
		UiUtilities.centerComponent(this);
	}

	/**
	 * Method to set the title-text
	 */
	public void setTitleText(DescriptionTextArea titleText) {
		this.titleText = titleText;
	}

	/**
	 * Method to get the title-text
	 */
	private DescriptionTextArea getTitleText() {

		// An area with empty text counts as missing and is replaced by the localized default
		// title.
		if (titleText == null || "".equals(titleText.getText()) ) {
        	titleText = new DescriptionTextArea( MSGRES.getString("CustomSlider.title"), 
        										false,	/* editability */   
        										false);	/* underline */    
        }
		
		return titleText;
	}

	/**
	 * The method to construct the slider panel.
	 */
	private JPanel getSliderPanel()
	{
		// The panel is built on the first call; later calls return the same panel.
		if (sliderPanel == null)
		{
			sliderPanel = new JPanel( new GridBagLayout() );
			titleText = getTitleText();
			JPanel slidePane = new JPanel (new BorderLayout());
			slidePane.setOpaque(false);
			slidePane.setBackground(slider.getBackground());
			slidePane.add(slider, BorderLayout.NORTH);
			slidePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),getUnitName()));

         	sliderPanel.setPreferredSize(new Dimension(368,175));
         	sliderPanel.setOpaque(false);
         	sliderPanel.setBackground(slider.getBackground().brighter());
         	sliderPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND, 2),
                BorderFactory.createEmptyBorder(2, 12, 2, 2)));

			sliderPanel.add( titleText,
							 new GridBagConstraints( 0, 			/* gridx */
											         0, 			/* gridy */
							                         1, 			/* gridwidth */
											         1, 			/* gridheight */
							                         1.0, 			/* weightx */
							                         0.0, 			/* weighty */
							                         GridBagConstraints.WEST, 	/* anchor */
							                         GridBagConstraints.HORIZONTAL, 	/* fill */
							                         new Insets(10, 0, 0, 30), 		/* insets */
							                         0, 			/* ipadx */
							                         0 ));		/* ipady */

         sliderPanel.add( slidePane,
							 new GridBagConstraints( 0, 			/* gridx */
											         1, 			/* gridy */
							                         1, 			/* gridwidth */
											         1, 			/* gridheight */
							                         1.0, 			/* weightx */
							                         0.0, 			/* weighty */
							                         GridBagConstraints.WEST, 	/* anchor */
							                         GridBagConstraints.HORIZONTAL, 	/* fill */
							                         new Insets(10,0,0,0),			/* insets */
							                         0, 			/* ipadx */
							                         0 ));			/* ipady */							                         

			// Get the button panel.
			buttonPanel = getButtonPanel();

			sliderPanel.add( buttonPanel,
							 new GridBagConstraints( 0, 					/* gridx */
													 2, 					/* gridy */
							                         1, 					/* gridwidth */
													 1, 					/* gridheight */
							                         1.0, 					/* weightx */
							                         0.0, 					/* weighty */
							                         GridBagConstraints.EAST, 		/* anchor */
							                         GridBagConstraints.HORIZONTAL, 	/* fill */
							                         new Insets(0, 0, 0, 2), 		/* insets */
							                         0, 					/* ipadx */
							                         0 ));				/* ipady */
		}
		return sliderPanel;
	}
	
	/**
	 * Method to create and populate the button panel for this slider.
	 */
	public JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel();

			jBOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The flag is set before disposing, so a caller returning from a modal
					// setVisible sees the choice. Closing the dialog any other way leaves the flag
					// false.
					isOK = true;
					closeDialog();  // dismissed the dialog.
				}
			});

			jBCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					isOK = false;
					closeDialog(); // dismissed the dialog.
				}
			});

			UIUtilities.layoutButtonPanel(buttonPanel,
								          new JButton[] { jBOK, jBCancel },
								          0,
								          4,
								          true,
								          false,
								          10 );
		}
		return buttonPanel;
	}

	/**
	 * Method to set the Label table for this slider.
	 * The labels will be used in 2 ways. The first one will be to show the range
	 * of the slider and the second one will be to show what is the current value 
	 * of the label.
	 * 
	 * @param labelTable The labels that needed to be shown in the slider.
	 */
	public void setLabelTable (Hashtable<Object, Object> labelTable)
	{
		// This stores a copy. The slider received its table in initialize, so a table set
		// afterwards is not shown.
		this.labelTable = (Hashtable<Object, Object> ) ((labelTable == null) ? null : labelTable.clone());
	}
	
	/**
	 * Method to get the labeltable.
	 */
	public Hashtable<Object, Object> getLabelTable ()
	{
		if (labelTable.size() < 1)
		{
			// An empty table is replaced by labels at every majorStep from the slider minimum.
			// Callers get a copy, so editing the result leaves the stored table unchanged.
			labelTable = (Hashtable<Object, Object>) Cast.cast(slider.createStandardLabels(majorStep));
		}
		
		return (Hashtable<Object, Object> ) ((labelTable == null) ? null : labelTable.clone());
	}
	
	/**
	 * The method to set the unit 
	 */
	public void setUnitName (String unitName)
	{
		this.unitName = unitName;
	}
	
	/**
	 * The method to get the unit name
	 */
	private String getUnitName ()
	{
		return unitName;
	}
	
	/**
	 * Method to set the maximum value.
	 */
	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
	}
	
	/**
	 * Method to get the maximum value
	 */
	public int getMaxValue()
	{
		return maxValue;
	}
	
	/**
	 * Method to set the minimum value of the slider.
	 */
	public void setMinValue(int minValue)
	{
		this.minValue = minValue;
	}
	
	/**
	 * Method to get the minimum value of the slider.
	 */
	public int getMinValue()
	{
		return minValue;
	}
	
	/**
	 * Method to get the current slider value and dismiss the slider.
	 */
	public int getReadingThenClose()
	{
		int value = getReading();
		// The value is read before dispose. isOK is not touched, so this path does not count as a
		// confirmation.
		closeDialog(); 	/* dismissed the dialog. */
		return value;
	}
	
	public int getReading()
	{
		return (slider.getValue());
	}

	/**
	 * Method to set the initial value of the slider.
	 */
	public void setInitialValue(int value)
	{
		slider.setValue(value);
	}

	/**
	 * Method to dismiss the slider.
	 */
	public void closeDialog()
	{
		this.dispose();
	}
	
	/**
	 * Method that determines whether the value is selected.
	 */
	public boolean isOK()
	{
		return isOK;
	}

	public void windowActivated(WindowEvent e) {
	}
	
	/**
	 * Both closed and closing end up only hiding the dialog.
	 */
	public void windowClosed(WindowEvent e) {
		windowClosing(e);
	}
	
	public void windowClosing(WindowEvent e) {
		setVisible( false );
	}
	
	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}
	
	public void windowIconified(WindowEvent e) {
	}
	
	public void windowOpened(WindowEvent e) {
	}
	
}
