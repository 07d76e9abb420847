package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * The wizard super class.
 */
public abstract class WizardBase extends DialogBase {

	private static final long serialVersionUID = 1L;

	/** the welcome page id */
	protected static final int WELCOME_PAGE  = 0;

	/** the complete page id */
	protected static final int COMPLETE_PAGE = 1;

	/** the wizard panel */
	private JPanel jWizardPanel = new JPanel( new CardLayout() );
	/** the back button */
	protected JButton jBBack = new JButton( UIText.get( 256 ) );
	/** the next button */
	protected JButton jBNext = new JButton( UIText.get( 3328 ) );

	/** the current stage */
	private int stage = 0;

	protected static enum HelpButtonState {ON, OFF};
	private HelpButtonState helpOption = HelpButtonState.ON;
	
	/**
	 * Constructor.
	 * @param title - the title of the wizard.
	 * @param isModel - <b>true</b> if modal; <b>false</b>,otherwise.
	 */
	public WizardBase( String title, boolean isModel ) {
		this(title, isModel, HelpButtonState.ON);
	}

	/**
	 * Constructor.
	 * @param title - the title of the wizard.
	 * @param isModel - <b>true</b> if modal; <b>false</b>,otherwise.
	 * @param helpOption - ON or OFF
	 */
	public WizardBase( String title, boolean isModel, HelpButtonState helpOption ) {
		super( Manager.getFrame(), title, isModel, (HelpButtonState.ON == helpOption) );
		this.helpOption = helpOption;
		// Closing the window does nothing by itself, so every close goes through cancel() and its
		// Yes/No confirmation.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		// initialize calls updateButtons, which calls getStageCount and the disable hooks while
		// subclass constructors have not yet run. Overrides must not depend on subclass fields.
		initialize();
	}

	/**
	 * Cancel the wizard.
	 */
	protected void cancel()
	{
		// The dialog is closed only on Yes. No, or dismissing the confirm box, leaves the wizard
		// open on its current stage.
		if( JOptionPane.showConfirmDialog(
			Manager.getFrame(),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "WizardBase.msg.exitWizard"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "WizardBase.title.exitWizard"),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE
			) == JOptionPane.YES_OPTION )
		{
			super.cancel();
		}
	}

	/**
	 * Do something for the current stage before it is changed to other
	 * stage which is less than the current stage.
	 * @param currentStage - the current stage.
	 */
	protected void preparePrevious( int currentStage ) {
		// do nothing
	}

	/**
	 * Do something for the current stage before it is changed to other
	 * stage which is greater than the current stage.
	 * @param currentStage - the current stage.
	 */
	protected void prepareNext( int currentStage ) {
		// do nothing
	}

	/**
	 * Validate the stage panel when the stage is changed.
	 * @param currentStage - the stage.
	 * @return <b>true</b> if the stage panel is valid; <b>false</b>,otherwise.
	 */
	protected boolean validatePanel( int currentStage ) {
		return true;
	}

	/**
	 * Show the help  at the stage.
	 * @param currentStage - the stage.
	 */
	protected void showHelpLink( int currentStage ) {
		// do nothing
	}

	/**
	 * Disable back button for the completion page.
	 * @return <b>true</b> if the back button is disabled for the completion
	 * page; <b>false</b>, otherwise.
	 */
	protected boolean disableBackButtonAtCompletePanel() {
		return false;
	}

	/**
	 * Disable cancel button for the completion page.
	 * @return <b>true</b> if the cancel button is disabled for the completion
	 * page; <b>false</b>, otherwise.
	 */
	protected boolean disableCancelButtonAtCompletePanel() {
		return false;
	}

	/**
	 * Show the previous panel.
	 * @param currentStage - the stage.
	 */
	protected void showPreviousPanel( int currentStage ) {
		showStage( currentStage );
	}

	/**
	 * Show the next panel.
	 * @param currentStage - the stage.
	 */
	protected void showNextPanel( int currentStage ) {
		showStage( currentStage );
	}

	/**
	 * Show the stage panel.
	 * @param currentStage - the stage id.
	 */
	protected void showStage( int currentStage ) {
		( ( CardLayout )jWizardPanel.getLayout() ).show( jWizardPanel, String.valueOf( currentStage ) );
	}

	/**
	 * Get the wizard stage count.
	 * @return the stage count.
	 */
	protected abstract int getStageCount();

	protected void skipPrevious( int currentStage ) {
		// do nothing
	}

	protected void skipNext( int currentStage ) {
		// do nothing
	}

	/**
	 * Skip the welcome page by moving to the stage after it.
	 */
	protected void skipFirstPanel() {
		// This sets the field only: no panel is shown and no buttons are updated. COMPLETE_PAGE is
		// 1, the stage right after the welcome page.
		stage = COMPLETE_PAGE;
	}

	/**
	 * Skip forward.
	 * @param count - the page count.
	 */
	protected void skipForward( int count ) {
		// This moves the field only. The caller keeps the result within 0..getStageCount() - 1 and
		// shows the panel.
		for( int i = 0; i < count; i++ ) {
			stage++;
		}
	}

	/**
	 * Skip backward.
	 * @param count - the page count.
	 */
	protected void skipBackward( int count ) {
		for( int i = 0; i < count; i++ ) {
			stage--;
		}
	}

	/**
	 * Get the previous stage.
	 * @param currentStage - the current stage.
	 * @return the previous stage.
	 */
	protected int getPreviousStage( int currentStage ) {
		// Overrides may return a stage other than the adjacent one to jump over pages.
		currentStage--;		
		return currentStage;
	}

	/**
	 * Get the next stage.
	 * @param currentStage - the current stage.
	 * @return the next stage.
	 */
	protected int getNextStage( int currentStage ) {
		currentStage++;		
		return currentStage;
	}

	/**
	 * Map for the stage panels.
	 */
	private Map<String, Component> listStageComponents = new HashMap<String, Component>();

	/**
	 * Add a stage
	 * @param comp - the panel for the stage.
	 * @param index - the stage id.
	 */
	protected void addStage( Component comp, int index ) {
		// The same string key names the CardLayout card and the map entry, so showStage and
		// getCurrentStageComponent find the same panel. Adding a panel under an index already used
		// replaces its map entry.
		String indexStr = String.valueOf( index );
		jWizardPanel.add( comp, indexStr );
		listStageComponents.put(indexStr, comp);
	}

	/**
	 * Get the current panel.
	 * @return the panel.
	 */
	protected Object getCurrentStageComponent() {
		// Returns null when no panel was added for the current index.
		return listStageComponents.get(String.valueOf(stage));
	}

	/**
	 * Get the current stage id.
	 * @return the stage id.
	 */
	protected int getCurrentStageIndex() {
		return stage;
	}

	/**
	 * Set the current stage id.
	 */
	protected void setCurrentStageIndex( int index ) {
		stage = index;
	}

	/**
	 * Initialize the instance.
	 */
	private void initialize() {
		
		jBBack.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					jBBack_actionPerformed();
				}
			}
		);
		jBNext.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					jBNext_actionPerformed();
				}
			}
		);
		jBCancel.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					System.err.println("Wizard:  "+ WizardBase.this.getClass().getName());
					cancel();
				}
			}
		);
		
		// The extra button carries the label Next switches to on the last stage, so the buttons
		// are sized to fit either label.
		if( HelpButtonState.ON == helpOption )
			UIUtilities.fitJComponent( new JButton[] { jBBack, jBNext, jBCancel, jBHelp, new JButton( UIText.get( 1281 ) ) } );
		else
			UIUtilities.fitJComponent( new JButton[] { jBBack, jBNext, jBCancel, new JButton( UIText.get( 1281 ) ) } );

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 5 ) );
		buttonPanel.add( Box.createHorizontalGlue() );
		buttonPanel.add( jBBack );
		buttonPanel.add( Box.createHorizontalStrut( 10 ) );
		buttonPanel.add( jBNext );
		buttonPanel.add( Box.createHorizontalStrut( 10 ) );
		buttonPanel.add( jBCancel );
		if( HelpButtonState.ON == helpOption ) {
			buttonPanel.add( Box.createHorizontalStrut( 10 ) );
			buttonPanel.add( initHelpButton() );
		}
		
		JPanel bottomPanel = new JPanel( new BorderLayout() );
		bottomPanel.add( new JSeparator(), BorderLayout.NORTH );
		bottomPanel.add( buttonPanel, BorderLayout.CENTER );

		getContentPane().add( jWizardPanel, BorderLayout.CENTER );
		getContentPane().add( bottomPanel, BorderLayout.SOUTH );
		// Next is the default button, so Enter moves forward or finishes.
		UiUtilities.setDefaultButton( this, jBNext );

		updateButtons( stage );
	}

	/**
	 * Performs some special jobs for the back button pressing.
	 */
	protected void jBBack_actionPerformed() {	
		// skipPrevious runs before the step back, so a skip it makes adds to the single step taken
		// by getPreviousStage. Back is disabled on WELCOME_PAGE by updateButtons, which stops this
		// handler from being reached at stage 0.
		skipPrevious( stage );
		stage = getPreviousStage( stage );
		updateButtons( stage );
		// preparePrevious and showPreviousPanel get the stage after it has moved back, and the
		// buttons are already updated for it.
		preparePrevious( stage );
		showPreviousPanel( stage );
	}

	/**
	 * Performs some special jobs for the next button pressing.
	 */
	protected void jBNext_actionPerformed() {
		// When validation fails nothing changes: no skip, no step and no button update.
		if( validatePanel( stage ) ) {
			skipNext( stage );
			// On the last stage Next calls ok() instead of advancing, so Next by itself never
			// moves stage past getStageCount() - 1. skipNext runs before this check, so an
			// override that moves stage through skipForward changes both this test and the next
			// stage.
			if( stage == getStageCount() - 1 ) {	
				ok();
			} else {
				stage = getNextStage( stage );
				// prepareNext gets the new stage and runs before the buttons and the card change.
				prepareNext( stage );
				updateButtons( stage );
				showNextPanel( stage );		
			}
		}
	}

	/**
	 * Enable or disable back/cancel button and set the next button label.
	 * @param stage - the stage.
	 */
	protected void updateButtons( int stage ) {			
		if( disableBackButtonAtCompletePanel() ) {
			// When the hook returns true, Back is disabled on both the first and the last stage.
			jBBack.setEnabled( ( stage != WELCOME_PAGE ) && ( stage != getStageCount() - 1 ) );
		} else {
			jBBack.setEnabled( stage != WELCOME_PAGE );
		}
		jBNext.setText( stage == getStageCount() - 1 ? UIText.get( 1281 ) : UIText.get( 3328 ) );
		// The Cancel button is changed only when the hook returns true; otherwise its state is
		// left as it is.
		if( disableCancelButtonAtCompletePanel() ) {
			jBCancel.setEnabled( stage != getStageCount() - 1 );
		}
	}
	
	protected void handleException( Exception ex ) {
		// do nothing
	}
		
	public class WelcomeAndFinishPanel extends JPanel {
		
		private static final long serialVersionUID = 1L;
		private int type = WELCOME_PAGE;
		
		private JEditorPane messagePane;
		private ImagePanel imageLogo = new ImagePanel();
		private JPanel containerPanel = null;
		private JPanel middlePanel = null;
	
		/**
		 * Constructor.
		 */
		public WelcomeAndFinishPanel( int pageType, String heading, String instruction ) {
			initialize( pageType, heading, instruction );
		}
	
		/**
		 * Update the heading and the instruction.
		 * @param heading - the heading.
		 * @param instruction - the instruction. 
		 */
		public void update( String heading, String instruction ) {
			// Does nothing without a heading. messagePane is null until initialize creates it.
			if( ( heading == null ) || ( messagePane == null ) ) {
				return;
			}
			// On the welcome page the instruction is placed inside a ul list after the intro text,
			// so it should hold list items.
			instruction = ( type == WELCOME_PAGE ) ?
						MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "WizardBase.html.thisWizardHelpsYou" )
						+ "<ul>" + instruction + "</ul>" :
						instruction;
						
			// Each style constant is followed by a closing quote and '>', so it must end inside an
			// open quoted attribute value.
			StringBuffer buff = new StringBuffer( "<HTML>" )
										.append( "<BODY>" )
											.append( "<DIV " ).append( HTMLUtilities.HTML_TITLE_FONT_STYLE ).append( "\">" ).append( heading ).append( "</DIV><br/>" )
											.append( "<DIV " ).append( HTMLUtilities.HTML_FONT_STYLE ).append( "\">" ).append( instruction ).append( "</DIV>" )
										.append( "</BODY>" )
									.append( "</BODY></HTML>" );
				
			messagePane.setText( buff.toString() );
		}
	
		/**
		 * Get the panel to be added onto the middle area. 
		 * The subclass can override the method. 
		 */
		protected JPanel getMiddlePanel() {
			return null;
		}
	
		/**
		 * Initialize the instance.
		 */ 
		private void initialize( int pageType, String heading, String instruction ) {
			type = pageType;
			// The pane must exist before update is called, since update returns early while it is
			// null.
			messagePane = new HTMLEditorPane();
			messagePane.setEditable( false );
			update( heading, instruction );
			JLabel continuePane = new JLabel( ( pageType == WELCOME_PAGE ) ? getWelcomeContinueMessage() : getFinishContinueMessage() );
			// getMiddlePanel is called during construction, before any subclass fields are set.
			middlePanel = getMiddlePanel();
	
			containerPanel = new JPanel( new BorderLayout() );
			containerPanel.add( messagePane, BorderLayout.NORTH );
			containerPanel.add( continuePane, BorderLayout.SOUTH );
			if( middlePanel != null ) {
				containerPanel.add( middlePanel, BorderLayout.CENTER );
			}
			
			imageLogo.init(ConsoleMain.class, "side.jpg", true); //$NON-NLS-1$
			setLayout( new BorderLayout() );
			add( imageLogo, BorderLayout.WEST );
			add( containerPanel, BorderLayout.CENTER );
		}
		
		public void setLogoVisible( boolean tf ) {
			imageLogo.setVisible( tf );
		}
	
		/**
		 * Get the message for continue to do.
		 * @return the message.
		 */ 
		protected String getWelcomeContinueMessage() {
			return MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "WizardBase.toContinueClickNext" );
		}
	
		/**
		 * Get the message for continue to do.
		 * @return the message.
		 */ 
		protected String getFinishContinueMessage() {
			String str;
			// The finish text depends on the same hooks that lock Back or Cancel on the completion
			// page.
			boolean complete = WizardBase.this.disableBackButtonAtCompletePanel() || WizardBase.this.disableCancelButtonAtCompletePanel();
			if( complete )
				str = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "WizardBase.toCloseThisWizardClickFinish" );
			else
				str = MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.util.uiutil", "WizardBase.toCompleteThisWizardClickFinish" );
			return str;
		}
	
		/**
		 * Set middle panel.
		 * @param mPanel - the panel.
		 */
		protected void setMiddlePanel( JPanel mPanel ) {
			// A BorderLayout CENTER slot holds one component, so the old panel is removed first.
			if( middlePanel != null ) {
				containerPanel.remove( middlePanel );
			}
			middlePanel = mPanel;
			containerPanel.add( middlePanel, BorderLayout.CENTER );
		}
	
		/**
		 * Set container panel.
		 * @param cPanel - the panel.
		 */
		protected void setContainerPanel( JPanel cPanel ) {
			if( containerPanel != null ) {
				remove( containerPanel );
			}
			containerPanel = cPanel;
			add( containerPanel, BorderLayout.CENTER );
		}
	
		/**
		 * Set container panel border.
		 * @param border - the border.
		 */
		protected void setContainerPanelBorder( Border border ) {
			if( containerPanel != null ) {
				containerPanel.setBorder( border );
			}
		}	
	}

	/** Implemented by the Component that will be handling the window. **/
	public interface IHelpHandler {
		public String getContentSensitiveHelpToken();
	}

	/* overriding */
	public String getContentSensitiveHelpToken() {
		// The current stage's panel supplies the help token when it implements IHelpHandler;
		// otherwise the wizard default is used.
		Object comp = getCurrentStageComponent();
		if( comp != null && comp instanceof IHelpHandler ) {
			return ((IHelpHandler)comp).getContentSensitiveHelpToken();
		} else {
			return getDefaultContentSensitiveHelpToken();
		}
	}

	/**
	 * Logs the wizard class and returns null; wizards that need a fallback token override this.
	 */
	protected String getDefaultContentSensitiveHelpToken() {
		System.err.println("Wizard doesn't have default help token:  "+ getClass().getName());
		return null;
	}
}
