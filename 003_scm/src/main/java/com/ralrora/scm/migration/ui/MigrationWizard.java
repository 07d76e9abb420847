/*
 * Drives a Swing wizard that collects a source database connection and migration options, then
 * converts data from that database into the server's configuration and agent logs. The buttons
 * move an integer stage through a CardLayout of panels: validatePanel gates each step, prepareNext
 * sets state on entry, showPanel picks the card and updateButtons sets the buttons. From the
 * option stage, migration runs on a SwingWorker whose finished callback advances to the result
 * card, which is success or fail depending on a shared flag. Pressing Finish closes the source
 * connection, shows the report and exits the process.
 */
package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.Log.MigrationReport;
import com.ralrora.scm.migration.Main;
import com.ralrora.scm.migration.convertor.AdminConvertor;
import com.ralrora.scm.migration.convertor.AgentLogConvertor;
import com.ralrora.scm.migration.convertor.ClientConvertor;
import com.ralrora.scm.migration.convertor.EnforcerConvertor;
import com.ralrora.scm.migration.convertor.PolicyConvertor;
import com.ralrora.scm.migration.convertor.ServerConvertor;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class MigrationWizard extends JFrame {

	private static final long serialVersionUID = 1L;
	
	private static final String MIGRATING_TITLE = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.titleMigrationProcessPlsWait"); 
	private static final int STAGE_COUNT = 5;
	/**
	 * Values 0 to 4 are the steps currentStage walks through in order, and via String.valueOf they
	 * are also CardLayout keys. ORACLE_STAGE and FAIL_STAGE are only card keys: the Oracle card is
	 * shown at MS_SQL_STAGE when dbType selects it, and the fail card at SUCCESS_STAGE when
	 * migration failed.
	 */
	private static final int WELCOME_STAGE = 0;
	private static final int DATABASE_STAGE = 1;
	private static final int MS_SQL_STAGE = 2;
	private static final int OPTION_STAGE = 3;
	private static final int SUCCESS_STAGE = 4;
	private static final int ORACLE_STAGE = 5;
	private static final int FAIL_STAGE = 6;
	
	/**
	 * Captured in the constructor and passed to the SwingWorker that runs the migration.
	 */
	private final String mainThreadName;

	private JButton jBBack = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnBack"));
	private JButton jBNext = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnNext"));
	private JButton jBCancel = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnCancel"));
	private JPanel jWizardPanel = new JPanel(new CardLayout());
	
	private WelcomePanel welcomePanel; 
	private DatabasePanel databasePanel; 
	private MSSQLPanel sqlPanel; 
	private OraclePanel oraclePanel; 
	private OptionPanel optionPanel; 
	private SuccessPanel successPanel;
	private FailPanel failPanel;
	
	// the database type doubles as the card key of its connection panel
	private int dbType = MS_SQL_STAGE;
	/**
	 * Moves up by one on Next and down by one on Back; after a migration it rests at SUCCESS_STAGE
	 * even when the fail card is the one shown.
	 */
	private int currentStage = WELCOME_STAGE;
	private MigrationReport report;
	/**
	 * Starts true and is only cleared by the worker when migration throws; showPanel reads it to
	 * choose between the success and fail cards.
	 */
	private boolean migrationSuccessful = true ;
	public MigrationWizard() {
		// Recorded before anything else, so the worker later receives the name of the thread that
		// built the wizard.
		mainThreadName = Thread.currentThread().getName();
		// All panels must exist before initialize, which adds each one as a card.
		welcomePanel = new WelcomePanel();
		databasePanel = new DatabasePanel(); 
		sqlPanel = new MSSQLPanel();
		oraclePanel = new OraclePanel();
		optionPanel = new OptionPanel();
		successPanel = new SuccessPanel();
		failPanel = new FailPanel();
		initialize();
		report = new MigrationReport();
		this.setTitle(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.titleSymcMigrationTool")); 
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));
		this.setVisible(true);
	}
	
	private void initialize(){
		JLabel imageLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("side.jpg"))));
		
		jBBack.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				previousPage(e);
			}
		});
		
		jBNext.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				nextPage(e);
			}
		});
		
		jBCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only a Yes answer exits; any other answer leaves the wizard unchanged.
				if(JOptionPane.showConfirmDialog(MigrationWizard.this, MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.msgAreUSuretoQuit"), MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.msgExit"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION){
					System.exit(0);
				}
			}
		});
		
		// Each card is keyed by its stage number; the Oracle and fail panels use their own keys 5
		// and 6.
		jWizardPanel.add(welcomePanel, String.valueOf(WELCOME_STAGE));
		jWizardPanel.add(databasePanel, String.valueOf(DATABASE_STAGE));
		jWizardPanel.add(sqlPanel, String.valueOf(MS_SQL_STAGE));
		jWizardPanel.add(oraclePanel, String.valueOf(ORACLE_STAGE));
		jWizardPanel.add(optionPanel, String.valueOf(OPTION_STAGE));
		jWizardPanel.add(successPanel,String.valueOf(SUCCESS_STAGE));
		jWizardPanel.add(failPanel,String.valueOf(FAIL_STAGE));
		
		//fit the size
		fitJComponent(new JButton[]{jBBack, jBNext, jBCancel, new JButton(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnFinish"))});
				
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(jBBack);
		buttonPanel.add(jBNext);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(jBCancel);
		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(buttonPanel, BorderLayout.CENTER);
		
		getContentPane().add(jWizardPanel, BorderLayout.CENTER);
		getContentPane().add(imageLabel, BorderLayout.WEST);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		
		// At stage 0 this leaves Back disabled, Next labelled Next and Cancel enabled.
		updateButtons(currentStage);
		// Pressing Enter triggers Next on every page.
		getRootPane().setDefaultButton(jBNext);
		pack();
	}
	
	private void previousPage(ActionEvent e){
		// No prepareNext here: stepping back to the connection stage reuses the dbType chosen on
		// the way forward, so the same SQL or Oracle card reappears.
		currentStage--;
		showPreviousPanel(currentStage);
		updateButtons(currentStage);
	}
	
	private void nextPage(ActionEvent e){ 
		// The current page must validate before any transition; a failed check leaves the stage
		// and the buttons as they are.
		if(validatePanel(currentStage)){
			// At this stage the Next button is labelled Finish, so this branch ends the program.
			if(currentStage == SUCCESS_STAGE){
				try {
					getDBConnection().close();
					report.showMigrationReport();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}				
				System.exit(0);
			}else if(currentStage == OPTION_STAGE){
				jBNext.setEnabled(false);
				jBBack.setEnabled(false);
				migration();
			}else{
				++currentStage;
				prepareNext(currentStage);
				showNextPanel(currentStage);
				updateButtons(currentStage);
			}
		}
	}
	
	private void prepareNext(int stage){
		if(stage == MS_SQL_STAGE){
			// Resolved on every entry to stage 2, so changing the database choice and going
			// forward again switches between the SQL and Oracle cards.
			dbType = databasePanel.isSql() ? MS_SQL_STAGE : ORACLE_STAGE;
		}else if(stage == OPTION_STAGE){
			// Data migration is offered only while the config root lacks the state 2 marker that
			// doMigration writes.
			optionPanel.enableMigrateData(!hasMigrated());
		}
	}
	
	/**
	 * Only stages 0, 2 and 3 have checks; every other stage, such as the database choice or the
	 * result page, passes.
	 */
	private boolean validatePanel(int stage){
		if(stage == WELCOME_STAGE){
			return welcomePanel.isValidate();
		}else if(stage == MS_SQL_STAGE){
			// Stage 2 checks whichever connection panel dbType selected.
			if(dbType == MS_SQL_STAGE){
				return sqlPanel.isValidate();
			}else{
				return oraclePanel.isValidate();
			}
		}else if(stage == OPTION_STAGE){
			return optionPanel.isValidate();
		}
		
		return true;
	}

	private void showPreviousPanel(int stage){
		showPanel(stage);
	}
	
	private void showNextPanel(int stage){
		showPanel(stage);
	}
	
	/**
	 * Maps a stage to its card. Stage 2 shows the card named by dbType and moves focus into it,
	 * and any stage above OPTION_STAGE shows the success or fail card according to
	 * migrationSuccessful.
	 */
	private void showPanel(int stage){
		if(stage == WELCOME_STAGE){
			((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(WELCOME_STAGE));
		}else if(stage == DATABASE_STAGE){
			((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(DATABASE_STAGE));
		}else if(stage == MS_SQL_STAGE){
			((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(dbType));
			if(dbType == MS_SQL_STAGE){
				sqlPanel.setFocus();
			}else{
				oraclePanel.setFocus();
			}
		}else if(stage == OPTION_STAGE){
			((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(OPTION_STAGE));
		}else{
			if(migrationSuccessful){
				((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(SUCCESS_STAGE));
			}else{
				((CardLayout)jWizardPanel.getLayout()).show(jWizardPanel, String.valueOf(FAIL_STAGE));
			}
		}
	}
	
	/**
	 * Gives every component the largest preferred width and height found among them: buttons of
	 * 60x25, 70x25 and 85x25 all become 85x25. Setting the maximum size as well stops BoxLayout
	 * from stretching them. initialize passes an extra Finish button so that Next keeps the same
	 * size when its label later changes to Finish.
	 */
	private void fitJComponent(JComponent[] components){
		Dimension d;
		int width = 0;
		int height = 0;
		for(int i=0; i<components.length; i++){
			d = components[i].getPreferredSize();
			width = (int)Math.max(d.getWidth(), width);
			height = (int)Math.max(d.getHeight(), height);
		}
		for(int i=0; i<components.length; i++){
			components[i].setPreferredSize(new Dimension(width, height));
			components[i].setMaximumSize(new Dimension(width, height));
		}
	}
	
	private void updateButtons(int stage){
		// Back is enabled only on stages 1 to 3, so never on the first page or after migration.
		// Cancel is off on the result page, which leaves Finish as the way out.
		jBBack.setEnabled(stage > WELCOME_STAGE && stage < SUCCESS_STAGE);
		jBNext.setText(stage == SUCCESS_STAGE ? MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnFinish") : MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.btnNext"));
		jBCancel.setEnabled(stage != SUCCESS_STAGE);
	}
	
	private String getMainThreadName(){
		return mainThreadName;
	}
	
	private void migration(){
		// The progress dialog is created in the instance initializer, when this method constructs
		// the worker, so both construct and finished refer to the same dialog.
		SwingWorker worker = new SwingWorker(getMainThreadName()){
			private ProgressDlg dlg;
			
			{
				dlg = new ProgressDlg(MigrationWizard.this, MIGRATING_TITLE, false);
			}
			
			public Object construct(){
				// Showing the dialog is queued on the event dispatch thread rather than done
				// directly inside construct.
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						dlg.setVisible(true);
					}
				});

				try {
					doMigration(dlg);
					report.generateReport(0);
				} catch (Throwable ex) {     // Catch all exceptions here
					migrationSuccessful = false;
					ex.printStackTrace();
					MigrationLog.logSevere(ex);
					report.generateReport(1);
				}
				
				return null;
			}

			@Override
			public void finished(){
				dlg.dispose();
				// Only Next is re-enabled here; updateButtons below keeps Back off at the result
				// stage.
				jBNext.setEnabled(true);
				
				// currentStage goes from OPTION_STAGE to SUCCESS_STAGE, and showPanel then picks
				// the success or fail card from migrationSuccessful.
				++currentStage;
				prepareNext(currentStage);
				showNextPanel(currentStage);
				updateButtons(currentStage);
			}
		};
		
		worker.start();
	}
	
	/**
	 * Do migration
	 * 
	 * @throws Throwable
	 */
	private void doMigration(ProgressDlg dlg) throws Throwable {
		// One source connection is shared by every convertor in this run.
		Connection	source = getDBConnection();
		Map<String, String> groupsMap = null;
		
		// The log records the data-migration choice before any step runs.
		MigrationLog.setDataMigrated(optionPanel.isMigrateData());
		
		if(optionPanel.isMigrateData()){
			ConfigManager manager = ConfigManager.getConfigManager();
			SemConfigRoot root = manager.getSemConfigRootObject();
			// State 2 is the marker that hasMigrated tests. It is written before any conversion,
			// so it stays set even if a later step throws, and a later run will not offer data
			// migration again.
			root.setOptState(2);
			manager.updateSemConfigRootObject(root, null, "Overwrite");
			
			//recreate the legacy tables
			recreateLegacyTable();
			
			// convert server info
			dlg.updateStatus(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.statusServerInfoConverted")); 
			// Convertors run in a fixed order. ClientConvertor needs the admin id mapping from
			// AdminConvertor, and PolicyConvertor needs the root id, group tree and maps that the
			// client step produced.
			ServerConvertor sc = new ServerConvertor();
			sc.convert(source);
			
			// convert admin info
			dlg.updateStatus(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.statusAdminInfoConverted"));
			AdminConvertor ac = new AdminConvertor();
			ac.convert(source);
			
			// convert client info
			dlg.updateStatus(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.statusClientInfoConverted"));
			ClientConvertor cc = new ClientConvertor(ac.getIdMapping());
			cc.convert(source);
			//get group id map
			groupsMap = cc.getGroupIdMap();

			// convert enforcer info
			dlg.updateStatus(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.statusEnforcerInfoConverted"));
			new EnforcerConvertor().convert(source);
			
			// convert policy info
			dlg.updateStatus(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration", "MigrationWizard.statusPolicyInfoConverted")); 
			String scRootId = cc.getSourceRootId();
			Map<String, ArrayList<String>> scGroupTreeMap = cc.getSourceGroupTreeMap();
			Map<String, SemGroupPolicy> scIdClientGroupMap = cc.getIdClientGroupMap();
			SemClientGroupTree semClientGroupTree = cc.getSemClientGroupTree();
			Map<String, Hashtable<String, Object>> groupProfileInfo = cc.getGroupProfileInfo();
			PolicyConvertor pc = new PolicyConvertor(scRootId, scGroupTreeMap, scIdClientGroupMap, semClientGroupTree, groupProfileInfo);
			pc.convert(source, dlg);
		}
		
		// Convert agent logs
		if(groupsMap == null){
			//get group id map
			groupsMap = ClientConvertor.generateOldToNewGroupIdMapping(source);
		}
		
		// When data migration was skipped, the group map comes from the source database rather
		// than from the client convertor. Either way it is printed to standard output as
		// tab-separated key and value pairs.
		System.out.println("\nSMS - SPM Group Id Mapping:  "+groupsMap.size());
		Iterator<?> itr = groupsMap.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>)itr.next();
			System.out.println(entry.getKey().toString()+"\t"+entry.getValue().toString());
		}
		System.out.println("\n");
		
		// Agent logs are converted whether or not data migration ran, and each of the four log
		// kinds is controlled by its own option.
		AgentLogConvertor c = new AgentLogConvertor();
		c.convert(source, dlg, groupsMap,
				optionPanel.isMigrateAgentSecurityLog(),
				optionPanel.isMigrateAgentSystemLog(),
				optionPanel.isMigrateAgentTrafficLog(),
				optionPanel.isMigrateAgentPackageLog());
		
		System.out.println("Migration suceeded.");
	}
	
	private Connection getDBConnection(){
		// The panel is chosen from the database panel's current selection, not from dbType.
		if(databasePanel.isSql()){
			return sqlPanel.getDBConnection();
		}else{
			return oraclePanel.getDBConnection();
		}
	}
	
	private void recreateLegacyTable() throws SQLException{
		DbHelper helper = null;
		try{
			// If getInstance throws, helper stays null and nothing is closed; otherwise the helper
			// is closed even when upgrade fails.
			helper = DbHelper.getInstance();
			helper.upgrade("5.0.0", null);
		}finally{
			if(helper != null){
				helper.close();
			}
		}
	}
	
	private boolean hasMigrated(){
		try{
			ConfigManager manager = ConfigManager.getConfigManager();
			SemConfigRoot configRoot = manager.getSemConfigRootObject();
			// Integer.valueOf(2).equals returns false for null or for any other value, so only a
			// stored 2 counts as migrated.
			if(!Integer.valueOf(2).equals(configRoot.getOptState())){
				return false;
			}
			return true;
		}catch(ServerException e){
			// logAndAbort runs first; the false return is reached only if that call returns.
			MigrationLog.logAndAbort(e);
			return false;
		}
	}
}
