/*
 * Parses agent state XML with SAX and hands payloads to a StateHandlerDispatcher. The first
 * element of a document may be a concatenation wrapper or an agent root; each agent root counts
 * one event and supplies the agent and computer IDs. Inside a root, TechID and CommandStatus
 * elements set the tech ID, and CommandStatus also sets the hardware key. Each Data element's text
 * is queued under those keys, while each legacy SSAInfo block is re-serialized and queued whole.
 * One instance can parse many files: parse resets per-file state, and when parsing a file fails it
 * re-parses a cleaned copy, skipping dispatches already made.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.statereader.StateHandlerDispatcher;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class StateHandler extends DefaultHandler {
	private XMLReader m_reader = null;
	private Locator m_locator = null;
	/**
	 * True once the document's first element has been seen; until then startElement only validates
	 * the root.
	 */
	private boolean m_bInit = false;
	/**
	 * Set when the current agent root lacks an agent ID; child elements are then ignored until the
	 * next root.
	 */
	private boolean m_bError = false;
	/**
	 * True while inside a legacy SSAInfo block, whose nested markup is copied into m_value as
	 * text.
	 */
	private boolean m_bLegacy = false;
	/**
	 * Collects the current payload; null means no text is being collected.
	 */
	private StringBuffer m_value = null;
	private String m_agentID = null;
	private String fileName = "";
	private String m_computerId = null;
	private String m_hardwareKey = null;
	private boolean m_bTest = false;

	// number of events processed per file
	private long m_FileEventCount = 0;

	// number of dispatches made for the current file, and how many of them a re-parse skips
	private long m_FileDispatchCount = 0;
	private long m_SkipDispatchCount = 0;

	private StateHandlerDispatcher m_StateHandlerDispatcher = new StateHandlerDispatcher();

	// total number of events processed
	private long m_TotalEventCount = 0;

	// current tech ID
	private String m_TechId;

	private static final String KEY_ROOT_LEGACY = "SSAInfo";
	private static final String KEY_ROOT = "SESAgentOpState";
	private static final String KEY_ROOT_CONCAT = "SESAgentOpStateConcat";
	private static final String ATTR_AGENTID = "AgentID";
	private static final String ATTR_COMPUTERID = "ComputerID";
	private static final String KEY_TECHID = "TechID";
	private static final String ATTR_NAME = "Name";
	private static final String KEY_COMMANDSTATUS = "CommandStatus";
	private static final String ATTR_HARDWAREKEY = "HardwareKey";
	private static final String KEY_DATA = "Data";

	public static final String COMMAND_TECH_ID = "COMMAND_TECH_ID";

	public StateHandler() {
		try {
			SAXParserFactory saxfactory = SAXParserFactory.newInstance();
			// External general entities and DOCTYPE declarations are refused. If any of this setup
			// fails, m_reader stays null and parse throws ParserConfigurationException.
			saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser saxparser = saxfactory.newSAXParser();
			m_reader = saxparser.getXMLReader();
			m_reader.setContentHandler(this);
			m_reader.setErrorHandler(this);
			m_reader.setFeature("http://xml.org/sax/features/validation", false);
			m_reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
			m_reader = null;
		}
	}

	public void awaitTermination() {
		try {
			m_StateHandlerDispatcher.awaitTermination();
		} catch (InterruptedException e) {
			ServerLogger.debugThread(e);
		}
	}

	public void awaitCompletion() {
		m_StateHandlerDispatcher.awaitCompletion();
	}

	// for unit testing only
	void setAsTest() {
		m_bTest = true;
	}

	public final void parse(InputStream input) throws SAXException, ParserConfigurationException, IOException {
		parse(input, null);
	}

	public final void parse(InputStream input, File file) throws SAXException, ParserConfigurationException, IOException {
		if (file != null) {
			fileName = file.getAbsolutePath();
		}
		resetFileState();
		if (m_reader != null) {
			try {
				// The input is always decoded as UTF-8.
				m_reader.parse(new InputSource(new BufferedReader(new InputStreamReader(input, "UTF-8"))));
			} catch (SAXParseException se) {
				// Without a file the error is rethrown; otherwise the file is parsed
				// again after stripping non-valid XML characters
				if (file == null) {
					throw se;
				} else {
					// The retry reads the file itself, not the stream. A parse error in the
					// cleaned content propagates to the caller. Data already dispatched before
					// the error is skipped, and the counts restart for the re-parse.
					long dispatched = m_FileDispatchCount;
					// The file's events are subtracted from the lifetime total so the re-parse
					// does not count them twice. The skip count must be set after resetFileState,
					// which zeroes it. For example, if three Data dispatches happened before the
					// error, the re-parse skips its first three and dispatches from the fourth on.
					m_TotalEventCount -= m_FileEventCount;
					resetFileState();
					m_SkipDispatchCount = dispatched;
					// resetFileState does not clear the payload buffer or hardware key, so stale
					// values from the failed pass are dropped here.
					m_value = null;
					m_hardwareKey = null;
					stripNonValidXMLCharacters(file);
				}
			}
		} else {
			// The reader is null only when constructor setup failed.
			throw new ParserConfigurationException("SAX parser could not be instantiated.");
		}
		String fileSizeString = "";
		if (file != null) {
			fileSizeString = " File Size: " + (file.length() / 1024) + " Kb";
		}
		ServerLogger.debugThreadFine("StateHandler: Number of events in file: " + m_FileEventCount + " (Lifetime: "
				+ m_TotalEventCount + ")" + fileSizeString);
	}

	private void stripNonValidXMLCharacters(File file) throws SAXException, IOException {
		FileInputStream is = new FileInputStream(file);
		BufferedReader reader = null;
		try {
			StringBuilder sbContent = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			// The whole file is held in memory, and every line terminator becomes "\n".
			while ((line = reader.readLine()) != null) {
				sbContent.append(AbstractSchema.stripNonValidXMLCharacters(line.toString()));
				sbContent.append("\n");
			}

			ByteArrayInputStream input = new ByteArrayInputStream(sbContent.toString().getBytes("UTF-8"));
			m_reader.parse(new InputSource(new BufferedReader(new InputStreamReader(input, "UTF-8"))));
		} finally {
			IOUtilities.closeReader(reader);
			IOUtilities.closeInputStream(is);
		}
	}

	public void setDocumentLocator(Locator locator) {
		m_locator = locator;
	}

	private void resetFileState() {
		m_locator = null;
		m_bInit = false;
		m_bLegacy = false;
		m_FileEventCount = 0;
		m_FileDispatchCount = 0;
		m_SkipDispatchCount = 0;
	}

	/**
	 * Counts every dispatch point reached in the current file, and returns true for the first
	 * m_SkipDispatchCount of them.
	 */
	private boolean skipDispatch() {
		m_FileDispatchCount += 1;
		return m_FileDispatchCount <= m_SkipDispatchCount;
	}

	public void startElement(String uri, String local, String qname, Attributes attrs) throws SAXException {
		// Inside a legacy block every nested start tag, with its attributes, is appended as text,
		// so the block can be dispatched as raw XML.
		if (m_bLegacy) {
			if (m_value != null) {
				m_value.append("<").append(qname);
				addAttrs(m_value, attrs);
				m_value.append(">");
			}
			return;
		}
		// Any other start tag ends collection, so text outside Data or a legacy block is never
		// gathered.
		m_value = null;
		if (!m_bInit) {
			m_bError = false;
			m_bLegacy = false;
			// A concatenation wrapper is accepted without counting an event; its children are
			// handled by the branches below.
			if (!KEY_ROOT_CONCAT.equalsIgnoreCase(qname)) {
				if (KEY_ROOT.equalsIgnoreCase(qname)) {
					m_FileEventCount += 1;
					m_TotalEventCount += 1;
					m_agentID = attrs.getValue(ATTR_AGENTID);
					if (m_agentID == null || m_agentID.length() == 0) {
						m_bError = true;
						// fatalError throws, so a missing agent ID on the first root aborts this
						// parse, and parse then retries a file once.
						fatalError(new SAXParseException("Agent ID is null or empty.", m_locator));
					}
					
					// the computer ID is optional
					m_computerId = attrs.getValue(ATTR_COMPUTERID);
					if (m_computerId == null || m_computerId.trim().length() == 0) {
						m_computerId = null;
						ServerLogger.debugThreadFine("StateHandler >> startElement >> Cannot find " + ATTR_COMPUTERID + " from " + KEY_ROOT + " at file " +  fileName);
					} else {
						m_computerId = m_computerId.trim();
					}
				} 
				else {
					fatalError(new SAXParseException("XML root tag is unrecognized.", m_locator));
				}
			}
			m_bInit = true;
			return;
		}

		// Legacy blocks carry no agent or computer ID, and they are dispatched under tech ID
		// "SEP".
		if (KEY_ROOT_LEGACY.equalsIgnoreCase(qname)) {
			m_bError = false;
			m_bLegacy = true;
			m_agentID = null;
			m_computerId = null;
			// start collecting the legacy root tag with its attributes
			m_value = new StringBuffer();
			m_value.append("<").append(KEY_ROOT_LEGACY);
			addAttrs(m_value, attrs);
			m_value.append(">");
			try {
				// for all legacy root tags, set the TechID = "SEP"
				m_TechId = "SEP";
			} catch (Exception e) {
				m_TechId = null;
				error(new SAXParseException(e.toString(), m_locator));
			}
			return;
		}

		if (KEY_ROOT.equalsIgnoreCase(qname)) {
			m_FileEventCount += 1;
			m_TotalEventCount += 1;
			m_bError = false;
			m_bLegacy = false;
			m_agentID = attrs.getValue(ATTR_AGENTID);
			if (m_agentID == null || m_agentID.length() == 0) {
				m_bError = true;
				// Unlike on the first root, a missing agent ID here is only logged, and m_bError
				// makes the handler ignore this root's children.
				error(new SAXParseException("Agent ID is null or empty.", m_locator));
			}
			// the computer ID is optional
			m_computerId = attrs.getValue(ATTR_COMPUTERID);
			if (m_computerId == null || m_computerId.trim().length() == 0) {
				m_computerId = null;
				ServerLogger.debugThreadFine("StateHandler >> startElement >> Cannot find " + ATTR_COMPUTERID + " from " + KEY_ROOT + " at file " +  fileName);
			} else {
				m_computerId = m_computerId.trim();
			}
		}

		if (!m_bError) {
			if (KEY_TECHID.equalsIgnoreCase(qname)) {
				String name = attrs.getValue(ATTR_NAME);
				try {
					m_TechId = name;
				} catch (Exception e) {
					m_TechId = null;
					error(new SAXParseException(e.toString(), m_locator));
				}
				return;
			}

			if (KEY_COMMANDSTATUS.equalsIgnoreCase(qname)) {
				ServerLogger.debugThreadInfo("Received command status");
				m_hardwareKey = attrs.getValue(ATTR_HARDWAREKEY);
				if (m_hardwareKey == null || m_hardwareKey.length() == 0) {
					error(new SAXParseException("Command status:  hardware key is null or empty.", m_locator));
				}

				// Data under CommandStatus is dispatched with this tech ID and keyed by the
				// hardware key instead of the agent ID.
				m_TechId = COMMAND_TECH_ID;
				return;
			}

			if (KEY_DATA.equalsIgnoreCase(qname)) {
				m_value = new StringBuffer();
				return;
			}
		}
	}

	public final void characters(char[] ch, int start, int length) throws SAXException {
		if (m_bInit) {
			if (m_value != null) {
				// Text is kept only once a tech ID is known, or in test mode. SAX can split text
				// into several calls, so each chunk is appended.
				if (m_TechId != null || m_bTest) {
					m_value.append(new String(ch, start, length));
				}
			}
		}
	}

	public final void endElement(String uri, String local, String qname) throws SAXException {
		if (m_bInit) {
			if (!m_bError) {
				if (m_bLegacy) {
					m_value.append("</").append(qname).append(">");
				}
				// the legacy root tag is dispatched as a whole
				if (KEY_ROOT_LEGACY.equalsIgnoreCase(qname)) {
					m_bLegacy = false;
					try {
						if (m_TechId != null) {
							if (m_value != null) {
								if (skipDispatch()) {
									return;
								}
								// Legacy data is queued with no agent or computer ID.
								m_StateHandlerDispatcher.add(m_TechId, null, null, m_value.toString().trim(), TimeUtil.getServerTime());
							} else {
								ServerLogger.log(Level.SEVERE, m_TechId + ":  Error=<Data= null >");
							}
						}
					} catch (Throwable t) {
						if (m_value != null) {
							ServerLogger.log(Level.SEVERE, m_TechId + ":  Error=" + t.toString() + "<Data="
									+ m_value.toString() + ">");
						}

					}
					return;
				}

				if (KEY_DATA.equalsIgnoreCase(qname)) {
					if (m_bTest) {
						if (!skipDispatch()) {
							// In test mode the payload goes to the test helper, and the dispatcher
							// is bypassed.
							StateHandlerTestHelper.process(m_agentID, m_value.toString().trim(), TimeUtil.getServerTime());
						}
					} else {
						if (m_TechId != null) {
							if (m_value != null) {
								if (skipDispatch()) {
									return;
								}
								ServerLogger.debugThread(Level.FINER, "DATA: " + m_value.toString().trim());
								try {
									// Inside a CommandStatus element the hardware key replaces the
									// agent ID as the dispatch key.
									if (m_hardwareKey != null) {
										m_StateHandlerDispatcher.add(m_TechId, m_hardwareKey, m_computerId, m_value
												.toString().trim(), TimeUtil.getServerTime());
									} else {
										m_StateHandlerDispatcher.add(m_TechId, m_agentID, m_computerId, m_value
												.toString().trim(), TimeUtil.getServerTime());
									}
								} catch (Throwable t) {
									// Dispatch failures are logged, and parsing continues with the
									// next element.
									ServerLogger.log(Level.SEVERE, m_TechId + ":  Error=" + t.toString() + "<Data=" + m_value.toString() + ">");
								}

							} else {
								ServerLogger.log(Level.SEVERE, m_TechId + ":  Error=<Data= null >");
							}
						}
					}
					return;
				}

				if (KEY_COMMANDSTATUS.equalsIgnoreCase(qname)) {
					// Clearing the key makes later Data elements in the same root fall back to the
					// agent ID.
					m_hardwareKey = null;
				}
			}
		}
	}

	public void addAttrs(StringBuffer value, Attributes attrs) {
		for (int i = 0, count = attrs.getLength(); i < count; i++) {
			m_value.append(" ").append(attrs.getQName(i)).append("=\"").append(attrs.getValue(i)).append("\"");
		}
	}

	public void warning(SAXParseException e) throws SAXException {
		// warning and error only log, so parsing continues. Both read the locator, which the
		// parser sets at the start of each document.
		ServerLogger.log(Level.WARNING, getClass().getName() + ": Line number=" + m_locator.getLineNumber() + "," + e.toString());
	}

	public void error(SAXParseException e) throws SAXException {
		ServerLogger.log(Level.SEVERE, getClass().getName() + ": Line number=" + m_locator.getLineNumber() + "," + e.toString());
	}

	public void fatalError(SAXParseException e) throws SAXException {
		// Rethrowing stops the parse; in parse, a file-backed input then gets one cleaned
		// re-parse.
		throw e;
	}

	public void deleteFile(File fileName) throws InterruptedException {
		m_StateHandlerDispatcher.deleteFile(fileName);
	}

}
