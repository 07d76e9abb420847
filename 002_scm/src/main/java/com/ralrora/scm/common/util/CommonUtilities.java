/*
 * Builds and shows shared Swing pieces: BoxLayout button rows, screen-centred windows, plain text
 * message boxes, HTML link panes, and a warning dialog whose HTML text embeds a formatted article
 * link. The public layoutButtonPanel delegates to a private overload, which can give all buttons
 * the size of the largest one before adding them to the panel. The warning path reads the title,
 * heading, message and button labels from a MessageResourcesFile. It builds the link from a
 * pattern in the ui resource bundle and returns the JOptionPane choice. Every method is static and
 * no state is kept between calls.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HTMLEditorPane;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class CommonUtilities {
    /**
     * @param jButtonPanel the panel the buttons are laid out in
     * @param jButtons (array of JButtons to be layed out)
     * @param orientation -- BoxLayout.X_AXIS (0) or BoxLayout.Y_AXIS(1)
     * @param alignment -- SwingConstant
     *                        BOTTOM
                 Alignment constant for positioning a component at the bottom of the container.
                  LEFT
                 Alignment constant for positioning a component on the left side of the container.
                  RIGHT
                 Alignment constant for positioning a component on the right side of the container.
                CENTER
             Alignment constant for positioning a component at the center of the container.
              LEADING
             Alignment constant for positioning a component at the start of a line of text. The exact interpretation is dependent upon the ComponentOrientation.
              TOP
             Alignment constant for positioning a component at the top of the container.
              TRAILING
             Alignment constant for positioning a component at the end of a line of text. The exact interpretation is dependent upon the ComponentOrientation.

     * @param fitButtons
     *             boolean value specifies if JButtons are going to be grouped
     *                            into a box and expanded together
     */
    public static void layoutButtonPanel( final JPanel jButtonPanel,
                                          final JButton[] jButtons,
                                          final int orientation,
                                          final int alignment,
                                          final boolean fitButtons ) {
        // Delegates with hasBorder true and a strut of 3 pixels, so callers of this overload
        // always get the 5,10,5,5 padding and fixed button spacing.
        layoutButtonPanel( jButtonPanel, jButtons, orientation, alignment,
                           fitButtons, true, 3 );
    }


    /**
     * Uses the window's current size, so it should run after pack or setSize. Component.getSize
     * returns a new Dimension, so clamping a window larger than the screen only affects the
     * calculation and gives location 0 on that axis. Example: a 600x400 dialog on a 1920x1080
     * screen is placed at (660, 340).
     */
    public static void centerDlg( final Window dlg ) {
        final Dimension screenSize = Toolkit.getDefaultToolkit()
                                            .getScreenSize();
        final Dimension dlgSize = dlg.getSize();

        if ( dlgSize.height > screenSize.height ) {
            dlgSize.height = screenSize.height;
        }

        if ( dlgSize.width > screenSize.width ) {
            dlgSize.width = screenSize.width;
        }

        dlg.setLocation( ( screenSize.width - dlgSize.width ) / 2,
                         ( screenSize.height - dlgSize.height ) / 2 );
    }


    /**
     * Shows a modal error box whose text is wrapped in a JTextArea by the private showMessage
     * overload.
     */
    public static void showErrorMessage( final Component parent, final String title,
                                         final String message ) {
        showMessage( parent, title, message, JOptionPane.ERROR_MESSAGE );
    }


    /**
     * Same wrapped text area as showErrorMessage, shown with the information icon.
     */
    public static void showInformationMessage( final Component parent,
                                               final String title,
                                               final String message ) {
        showMessage( parent, title, message, JOptionPane.INFORMATION_MESSAGE );
    }


    /**
     * Shows the warning message along with the KB link.
     *
     * @param parent
     * @param msgResFileName
     * @param kbArticleHeadingKey
     * @param titleKey
     * @param messageKey
     * @param buttonKeys
     * @return selectedOption -- the option value that was chosen, or
     * CLOSED_OPTION if the user
     * closed the dialog.
     */
    public static int showWarningMessageWithKBLink( final Component parent,
                                                    final String msgResFileName,
                                                    final String kbArticleHeadingKey,
                                                    final String titleKey,
                                                    final String messageKey,
                                                    final String[] buttonKeys,
                                                    final ImageIcon imageIcon,
                                                    final boolean getKBArticleForSpecificErrorCode,
                                                    final String errorCode,
                                                    final int defaultOption ) {
        // Forwards with WARNING_MESSAGE as the message type; defaultOption travels on as the
        // option-type argument of JOptionPane.showOptionDialog.
        return showMessage( parent, msgResFileName, kbArticleHeadingKey,
                            titleKey, messageKey, buttonKeys, imageIcon,
                            getKBArticleForSpecificErrorCode, errorCode,
                            defaultOption, JOptionPane.WARNING_MESSAGE );
    }


    /**
     * Produces a read-only, transparent, non-focusable HTML pane with the heading as a single
     * anchor to the given link. Both arguments are required, and null throws
     * IllegalArgumentException before anything is built. The values are concatenated into the HTML
     * as they are, so any markup they hold is rendered.
     */
    public static JEditorPane getKBLinkPane( final String kbArticleHeading,
                                             final String commonKBArticleLink ) {
        if ( ( kbArticleHeading == null )
             || ( commonKBArticleLink == null ) ) {
            throw new IllegalArgumentException();
        }

        final String text = "<html>" + UIFontUtilities.HTML_CSS + "  <a href='"
            + commonKBArticleLink + "' style='cursor:hand'>"
            + kbArticleHeading
            + "</a></html>";

        final JEditorPane pane = new JEditorPane();
        pane.setFocusable( false );
        pane.setOpaque( false );
        pane.setContentType( "text/html" );

        pane.setText( text );
        pane.setEditable( false );

        // Only ACTIVATED events, that is clicks, open the link through URLUtility.browseURI; hover
        // enter and exit events are ignored.
        pane.addHyperlinkListener( new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate( final HyperlinkEvent e ) {
                if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
                    final String strURL = e.getURL().toString();
                    URLUtility.browseURI( strURL );
                }
            }
        } );

        return pane;
    }


    /**
     * Same HTML layout as getKBLinkPane, but the anchor text is the link itself, and no hyperlink
     * listener is attached here, so any click handling is left to the caller.
     */
    public static JEditorPane getMoreDetailsPane( final String sepmKBLink ) {
        if ( sepmKBLink == null ) {
            throw new IllegalArgumentException();
        }

        final String text = "<html>" + UIFontUtilities.HTML_CSS + "  <a href='"
            + sepmKBLink + "' style='cursor:hand'>" + sepmKBLink
            + "</a></html>";

        final JEditorPane pane = new JEditorPane();
        pane.setFocusable( false );
        pane.setOpaque( false );
        pane.setContentType( "text/html" );

        pane.setText( text );
        pane.setEditable( false );

        return pane;
    }


    /**
     * Adds children in this order: optional leading glue, the buttons separated by struts, then
     * optional trailing glue. Glue on both sides centres the buttons, glue only after them packs
     * them to the start (LEFT or TOP), and glue only before them packs them to the end (RIGHT or
     * BOTTOM). Example: X_AXIS with RIGHT gives glue, button, 3px strut, button. The panel's
     * layout is replaced, but children it already holds are not removed.
     */
    private static void layoutButtonPanel( final JPanel jButtonPanel,
                                           final JButton[] jButtons,
                                           final int orientation,
                                           final int alignment,
                                           final boolean fitButtons,
                                           final boolean hasBorder,
                                           final int strutSize ) {
        if ( fitButtons ) {
            fitJComponent( jButtons );
        }

        jButtonPanel.setOpaque( false );
        jButtonPanel.setLayout( new BoxLayout( jButtonPanel, orientation ) );

        if ( hasBorder ) {
            jButtonPanel.setBorder( BorderFactory.createEmptyBorder( 5,
                                                                     10, 5, 5 ) );
        }

        // Leading glue is skipped only when buttons should hug the start edge; every other
        // alignment constant, CENTER included, gets it.
        if ( ( ( orientation == BoxLayout.X_AXIS )
               && ( alignment != SwingConstants.LEFT ) ) || ( ( orientation == BoxLayout.Y_AXIS ) && ( alignment != SwingConstants.TOP ) ) ) {
            jButtonPanel.add( Box.createGlue() );
        }

        // Struts go only between buttons, so n buttons get n-1 gaps; an empty array adds just the
        // glue.
        for ( int i = 0; i < jButtons.length; i++ ) {
            if ( i != 0 ) {
                final Component strut = ( orientation == BoxLayout.X_AXIS ) ? Box.createHorizontalStrut( strutSize )
                                                                           : Box.createVerticalStrut( strutSize );

                jButtonPanel.add( strut );
            }

            // Bottom alignment lines up buttons of different heights along a horizontal row.
            jButtons[i].setAlignmentY( Component.BOTTOM_ALIGNMENT );
            jButtonPanel.add( jButtons[i] );
        }

        if ( ( ( orientation == BoxLayout.X_AXIS )
               && ( alignment != SwingConstants.RIGHT ) ) || ( ( orientation == BoxLayout.Y_AXIS ) && ( alignment != SwingConstants.BOTTOM ) ) ) {
            jButtonPanel.add( Box.createGlue() );
        }
    }


    /**
     * Works in two passes: it first finds the largest preferred width and height, then sets that
     * size as both preferred and maximum on every component, so BoxLayout cannot stretch any of
     * them further. Example: buttons of 80x25 and 110x23 both become 110x25.
     */
    private static void fitJComponent( final JComponent[] comps ) {
        int width = 0;
        int height = 0;

        for ( int i = 0; i < comps.length; i++ ) {
            final Dimension d = comps[i].getPreferredSize();
            width = ( int ) Math.max( d.getWidth(), width );
            height = ( int ) Math.max( d.getHeight(), height );
        }

        for ( int i = 0; i < comps.length; i++ ) {
            comps[i].setPreferredSize( new Dimension( width, height ) );
            comps[i].setMaximumSize( new Dimension( width, height ) );
        }
    }


    /**
     * Returns the index of the chosen option, or JOptionPane.CLOSED_OPTION when the dialog is
     * closed. When no button labels are given, options is null and JOptionPane supplies its own
     * buttons for the option type.
     */
    private static int showMessage( final Component parent,
                                    final String msgResFileName,
                                    final String kbArticleHeadingKey,
                                    final String titleKey,
                                    final String messageKey,
                                    final String[] buttonKeys,
                                    final ImageIcon imageIcon,
                                    final boolean getKBArticleForSpecificErrorCode,
                                    final String errorCode,
                                    final int buttonsMode,
                                    final int messageType ) {
        final MessageResourcesFile res = new MessageResourcesFile(
                                                                  msgResFileName );
        // MessageFormat fills placeholders 0, 1 and 2 of the chosen pattern with the current
        // server version, the UI language and the error code; the pattern decides which of them
        // appear.
        final String knowledgeBaseURLLink = MessageFormat.format( getSEPMKBLinkURL( getKBArticleForSpecificErrorCode ),
                                                                  ServerVersion.CURRENT_CED_VERSION,
                                                                  Utility.getLanguage(),
                                                                  errorCode );
        final String knowledgeBaseURLHeading = res.getString(
                                                             kbArticleHeadingKey );
        // The message entry is formatted with the link as its first argument and the heading as
        // its second, and the result is shown as HTML in an HTMLEditorPane.
        final String setServicePrivilegeFailedWarningMessage = res.getString( messageKey,
                                                                              knowledgeBaseURLLink,
                                                                              knowledgeBaseURLHeading );
        final String title = res.getString( titleKey );
        final HTMLEditorPane htmlEditorPane = new HTMLEditorPane( parent );
        htmlEditorPane.setText( setServicePrivilegeFailedWarningMessage );
        final ArrayList<String> userOptions = new ArrayList<String>();

        if ( buttonKeys != null && buttonKeys.length > 0 ) {
            for ( final String userChoiceLabel : buttonKeys ) {
                userOptions.add( res.getString( userChoiceLabel ) );
            }
        }

        // An empty label list becomes null rather than an empty array, so JOptionPane uses its
        // default buttons; otherwise the first label is the initially selected one.
        final Object[] options = userOptions.size() == 0 ? null
                                                         : userOptions.toArray();
        Object userOption = null;

        if ( options != null ) {
            userOption = options[0];
        }

        return JOptionPane.showOptionDialog( parent, htmlEditorPane, title,
                                             buttonsMode, messageType,
                                             imageIcon, options, userOption );
    }


    /**
     * Picks one of two fixed keys in the com.ralrora.scm.common.ui.ui bundle: the error-code
     * variant when the flag is true, the general one otherwise. A key missing from the bundle
     * makes ResourceBundle.getString throw MissingResourceException.
     */
    private static String getSEPMKBLinkURL( final boolean getKBArticleForSpecificErrorCode ) {
        final ResourceBundle resourceBundle = MessageResources.getResourceBundle(
                                                                                 "com.ralrora.scm.common.ui.ui" );
        String kbURLLinkKey = "";
        kbURLLinkKey = "Symantec.endpoint.protection.management.doc.knowledgeBase.url";

        if ( getKBArticleForSpecificErrorCode ) {
            kbURLLinkKey = "Symantec.endpoint.protection.management.doc.knowledgeBase.urlForSpecificErrorCode";
        }

        return resourceBundle.getString( kbURLLinkKey );
    }


    /**
     * Messages longer than 120 characters get a 60-column area instead of 40, so long text wraps
     * into fewer lines; a null message counts as length 0.
     */
    private static void showMessage( final Component parent,
                                     final String title, final String message,
                                     final int messageType ) {
        int msgLength = 0;
        int columnSize = 40;

        if ( message != null ) {
            msgLength = message.length();
        }

        if ( msgLength > 120 ) {
            columnSize = 60;
        }

        final JTextArea textArea = new JTextArea();
        textArea.setColumns( columnSize );
        textArea.setOpaque( false );
        textArea.setEditable( false );
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        textArea.setAlignmentX( JTextArea.LEFT_ALIGNMENT );
        textArea.setSize( textArea.getPreferredSize() );
        textArea.setText( message );

        JOptionPane.showMessageDialog( parent, textArea, title, messageType );
    }
}
