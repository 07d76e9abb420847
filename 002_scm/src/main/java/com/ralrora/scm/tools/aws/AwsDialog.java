/*
 * Shows a borderless, non-modal welcome window centred on the screen, holding a banner, a message,
 * a tour link, an estimate label and a progress bar. Progress is not measured from real work: it
 * is wall-clock time since the dialog was created, set against a fixed 100-second target. A caller
 * refreshes it through updateProgress, which can block until the target is reached, and then calls
 * dismiss, which waits ten seconds before hiding and disposing the window. The whole layout is
 * built in initialize before the window is centred and shown.
 */
package com.ralrora.scm.tools.aws;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.ImageLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * AWS Welcome dialog
 *
 */
public class AwsDialog extends JDialog{

    private static final long serialVersionUID = 1L;

    /**
     * This initial text is replaced only once fewer than 60 seconds remain, so it stays for the
     * first 40 seconds.
     */
    private JLabel jLEstimate = new JLabel("Estimated time: <2 minutes");
    /**
     * The 0 to 100 range lets the computed percentage be set on the bar directly.
     */
    private JProgressBar jPBar = new JProgressBar(0,100);

    // finish time in 100 seconds
    private static final long FINISH_TIME_IN_SECOND = 100;

    private static final String WELCOME_MSG = "We are customizing your specific web service instance, which may take a couple of minutes. "
            + "While you wait, you can become more familiar with Symantec Endpoint Protection by " + "viewing the Product Tour. "
            + "After this process completes, Symantec Endpoint Protection Manager automatically launches.";
    private static final String BANNER_WELCOME = "Welcome\n";
    private static final String BANNER_TO_SEPM = "to Symantec Endpoint Protection";

    private static final String TOUR_TITLE = "Product Tour";
    private static final String TOUR_DESC = "Learn about Symantec Endpoint Protection feature in 5 minutes or less.";
    private static final String TOUR_LINK = "Start the tour";

    private static final String LAUNCH_CONSOLE = "Launching Symantec Endpoint Protection Manager";

    public AwsDialog(){
        // With no owner and modal set to false, the window has no owner and the constructor
        // returns right after showing it.
        super((Dialog) null, false);
        initialize();

        // This works only because initialize has already called pack; without pack getSize would
        // be zero and the window's corner would sit at the screen centre.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        setVisible(true);
    }

    /**
     * Field initializers run before the constructor body, so elapsed time counts from creation and
     * includes the time spent on layout.
     */
    private long startTime = System.currentTimeMillis();
    public void updateProgress(boolean waitForComplete) {
        long duration = 0;
        do {
            // Elapsed time is truncated to whole seconds and capped at 100, so remain never goes
            // below zero.
            duration = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
            duration = duration>FINISH_TIME_IN_SECOND ? FINISH_TIME_IN_SECOND : duration;
            long remain = FINISH_TIME_IN_SECOND - duration;
            if(remain < 60) {
                // For example, at 70 seconds elapsed remain is 30, which getEstimatedTime turns
                // into the under-30-seconds text.
                jLEstimate.setText(getEstimatedTime(remain));
            }
            double percentage = duration * 100.0 / FINISH_TIME_IN_SECOND;
            // Only a full 100 seconds gives more than 99; for example, 50 seconds gives exactly
            // 50.
            jPBar.setValue(percentage>99 ? 100 : (int)percentage);

            // While waiting, it sleeps five seconds between refreshes. Without waitForComplete
            // there is one refresh and the method returns at once. An interrupt is printed and the
            // loop goes on.
            if (waitForComplete && remain > 0){
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }while (waitForComplete && duration < FINISH_TIME_IN_SECOND); // waitForComplete indicates we should wait return only when duration has reached value of FINISH_TIME_IN_SECOND 

        //display message of "launching ..." after complete status
        if(waitForComplete) {
            // Shown only after the blocking wait has reached the target.
            jLEstimate.setText(LAUNCH_CONSOLE);
        }
    }

    public void dismiss() {
    	// dismiss welcome screen after display for sometime
        try {
            // Blocks the calling thread for ten seconds every time, before the window closes.
            Thread.sleep(10*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    	
        this.setVisible(false);
        // Disposing after hiding releases the window's native resources.
        this.dispose();
    }

    private void initialize(){
        // Has to happen here, before pack and setVisible make the window displayable, because
        // decoration can no longer be changed after that.
        setUndecorated(true);
        JPanel panel =new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND, 2));
        panel.add(getBannerPanel(), BorderLayout.NORTH);
        panel.add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(panel);
        pack();
    }

    private JPanel getCenterPanel(){
        //setProgress
        jPBar.setValue(0);

        // set up description, tour, progress bar
        JPanel panel = new JPanel(new GridBagLayout());
        // The counter goes up after each add, so the four components fill rows 1 to 4 of a single
        // column.
        int rol =1;
        panel.add(new DescriptionTextArea(WELCOME_MSG, 40), new GridBagConstraints
                (0, rol++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,30,0,30), 0, 0));
        panel.add(getTourPanel(), new GridBagConstraints
        		(0, rol++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30,20,0,20), 0, 0));
        panel.add(jLEstimate, new GridBagConstraints
                (0, rol++, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20,0,0,50), 0, 0));
        panel.add(jPBar,            new GridBagConstraints(
                0, rol++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,30,50,30), 0, 0));

        return panel;
    }

    private JPanel getBannerPanel(){
        // The image is loaded relative to ConsoleMain's class. Because loading may still be in
        // progress, drawImage passes the panel as observer so it repaints as the data arrives.
        final Image backgroundImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("welcomeBanner.png"));

        JPanel jbannerPanel = new JPanel()
        {
            private static final long serialVersionUID = 485728223968586312L;

            // Paints directly, without the usual clearing of the background first.
            public void update(Graphics g) {
               paint(g);
            }

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (backgroundImage != null) {
                    Dimension d = getSize();
                    // Stretches the image over the panel's current size, whatever the image's own
                    // size.
                    g.drawImage(backgroundImage, 0, 0, d.width, d.height, this);
                }
            }
        };

        jbannerPanel.setLayout(new GridBagLayout());
        jbannerPanel.setBorder(BorderFactory.createEmptyBorder(15,0,15,15));
        // The text and the logo share cell 0,0; their anchors put the text at the bottom left and
        // the logo at the top right.
        jbannerPanel.add(getTextPanelInBanner(), new GridBagConstraints
                (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        jbannerPanel.add(new JLabel(ConsoleMain.ralroraLogoIcon), new GridBagConstraints
                (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        return jbannerPanel;
    }
    private JTextPane getTextPanelInBanner(){
        JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        // Not opaque, so the banner image shows through behind the text.
        textPane.setOpaque(false);
        textPane.setBorder(BorderFactory.createEmptyBorder(0,15,10,0));

        StyledDocument doc = textPane.getStyledDocument();
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        // Both size styles inherit from "regular", which inherits the default style; they are
        // looked up again by name when text is inserted.
        Style regular = doc.addStyle("regular", def);
        Style fontStyle = doc.addStyle("fontSize1", regular);
        StyleConstants.setBold(fontStyle, true);
        StyleConstants.setFontSize(fontStyle, 32);
        fontStyle = doc.addStyle("fontSize2", regular);
        StyleConstants.setBold(fontStyle, true);
        StyleConstants.setFontSize(fontStyle, 16);
        try {
            // Each insert goes at the current end, giving a bold 32-point first line followed by a
            // bold 16-point second line.
            doc.insertString(doc.getLength(), BANNER_WELCOME, doc.getStyle("fontSize1"));
            doc.insertString(doc.getLength(), BANNER_TO_SEPM, doc.getStyle("fontSize2"));
        }catch(BadLocationException ble){
            ble.printStackTrace();
        }

        return textPane;
    }

    private JPanel getTourPanel(){
        Image tourImg = UiUtilities.loadImage(ConsoleMain.class, "productTourIcon.jpg");
        ImageIcon tourIcon = new ImageIcon(tourImg);
        ImageLabel imgLabel = new ImageLabel(tourIcon);
        DescriptionTextArea title = new DescriptionTextArea(TOUR_TITLE, true);
        DescriptionTextArea desc = new DescriptionTextArea(TOUR_DESC, 60);
        JLabel link = getToolBarButton(TOUR_LINK);

        // Sets a wait cursor on the dialog while the tour URL opens, then puts the previous cursor
        // back.
        link.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Cursor curCursor = getCursor();
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_tourEE);
                setCursor(curCursor);
            }
        });

        JPanel context = new JPanel(new GridBagLayout());
        context.add(title, new GridBagConstraints
                (0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        context.add(desc, new GridBagConstraints
                (0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        context.add(link, new GridBagConstraints
                (0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

        JPanel tourPanel = new JPanel(new GridBagLayout());
        
        /*****************************************************************
         * GridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, 
         *          double weightx, double weighty,
         *          int anchor, int fill, Insets insets, int ipadx, int ipady)
         *****************************************************************/
        tourPanel.add(imgLabel, new GridBagConstraints
        		(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
        // The text block spans three columns to the right of the icon and takes all the horizontal
        // weight.
        tourPanel.add(context, new GridBagConstraints
                (1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        return tourPanel;
    }

    private JLabel getToolBarButton(String text){

        JLabel link = new JLabel(text);
        link.setForeground(Color.BLUE);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.putClientProperty("mouseEventListener", "onClick");

        return link;
    }

    private String getEstimatedTime(long remain) {
        // Because this is called only when remain is under 60, the first branch covers 46 to 59
        // seconds; 5 or less, including zero, gives the last text.
        if (remain>45) {
            return "Estimated time: <1 minute";
        } else if(remain>30) {
            return "Estimated time: <45 seconds";
        } else if(remain>20) {
            return "Estimated time: <30 seconds";
        } else if(remain>10) {
            return "Estimated time: <20 seconds";
        } else if(remain>5) {
            return "Estimated time: <10 seconds";
        } else {
            return "Estimated time: <5 seconds";
        }
    }
}
