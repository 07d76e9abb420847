/*
 * Builds a telemetry XML report from a TelemetryDataDictionary. Each dictionary category becomes
 * an element whose children are filled by running the SQL query attached to each field,
 * multi-attribute field or group, and sometimes by reading a value out of an XML column with
 * XPath. buildTelemetrydataXML drives the walk, calling getSubNodeValue for single values,
 * buildMultiAttrNode for rows that carry attributes and buildGroupNode for nested groups, all
 * writing into one shared DOM Document. After the database-backed categories of a section,
 * getDataUsingJavaMethods uses reflection to append elements computed by the nested collector
 * class, such as hardware, OS and enforcer details. The finished document is serialized to
 * indented XML and returned as UTF-8 bytes, which compressTelemetryData can gzip as a separate
 * step.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AttrField;
import com.ralrora.scm.common.configobject.schema.CategoryField;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.EnvTelData;
import com.ralrora.scm.common.configobject.schema.Field;
import com.ralrora.scm.common.configobject.schema.GroupField;
import com.ralrora.scm.common.configobject.schema.LocalTelData;
import com.ralrora.scm.common.configobject.schema.MultiAttrField;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import com.ralrora.scm.common.configobject.schema.TelemetryState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.enforcermanager.EnforcerManager;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no fields, so every call works only on its arguments and on static server properties, and
 * results build up in the Document passed in or created by buildTelemetrydataXML.
 */
public class TelemetrydataCollector {

	/**
	 * Creates the XML document from the dictionary and data present in the
	 * system
	 *
	 * @param dbConn
	 * @param isAnonymousTransfer
	 * @param dataDictionary
	 * @return XML as UTF-8 bytes
	 */
	public byte[] buildTelemetrydataXML(
			Connection dbConn,
			boolean isAnonymousTransfer,
			TelemetryDataDictionary dataDictionary) throws Exception {
		Document xmlDoc = null;
		try {
			xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			String description = "REST Client Version 1.0, SEPM-ID="
					+ ScmProperties.getServerId();
			Element telemetryData = xmlDoc.createElement("TelemetryData");
			// The report id is the stored last id plus one; see getNextReportId for the fallback
			// to 1.
			telemetryData.setAttribute("ReportId", getNextReportId());
			telemetryData.setAttribute("SiteGUID", getSiteGUID());
			// CreationTime is the server time written as a plain decimal long, not a formatted
			// date.
			telemetryData.setAttribute("CreationTime",
					Long.valueOf(TimeUtil.getServerTime()).toString());
			telemetryData.setAttribute("Description", description);
			if (dataDictionary != null) {
				// Set only while the local section is walked, from CountOfReplicationPartners and
				// NumberOfServers, so the environment section below can appear only when local
				// data is present as well.
				boolean isReplicatingOrSharedDBEnv = false;
				if (dataDictionary.getOptLocalTelData() != null) {
					LocalTelData localData = dataDictionary.getOptLocalTelData();
					Element localTagElement = xmlDoc.createElement(
							"LocalTelData");
					for (int i = 0; i < localData.getCategoryFieldCount(); i++) {
						CategoryField category = localData.getCategoryField(i);
						String categoryName = category.getFieldName();
						Element categoryTagElement = xmlDoc.createElement(categoryName);
						// The SEPMInfra category gets a NumberOfGroups child before its
						// dictionary-driven fields, so that child is always first in that category
						// element.
						if (categoryName.
								equalsIgnoreCase("SEPMInfra")) {
							Element childElement = xmlDoc.createElement(
									"NumberOfGroups");
							TelemetryDataUtil.GroupInfo groupInfo = TelemetryDataUtil.getGroupInfo();
							childElement.appendChild(xmlDoc.createTextNode(""+groupInfo.getGroupsCount()));
							categoryTagElement.appendChild(childElement);
						}
						for (int j = 0; j < category.getFieldCount(); j++) {
							Field catSubTag = category.getField(j);
							// getSubNodeValue returns the field's query result, its default, or an
							// empty string when the field has no query at all.
							String tagValue = getSubNodeValue(dbConn, catSubTag);
							Element fieldTagElement = xmlDoc.createElement(catSubTag.getOptFieldName());
							// An element is created for every field even when no value came back,
							// so the report keeps the dictionary's shape and a missing value shows
							// up as an empty tag.
							if (((tagValue != null) && (!tagValue.isEmpty()))) {
								fieldTagElement.appendChild(xmlDoc.createTextNode(tagValue));
								if (catSubTag.getOptFieldName().equalsIgnoreCase(
										"CountOfReplicationPartners")) {
									// Either of these two fields can set the flag, and a later
									// field does not clear it, so their order in the dictionary
									// does not matter. A non-numeric value throws
									// NumberFormatException, which this method does not catch.
									isReplicatingOrSharedDBEnv |= Integer.parseInt(tagValue) > 0;
								} else if (catSubTag.getOptFieldName().equalsIgnoreCase(
										"NumberOfServers")) {
									// More than one server means a shared database: "2" sets the
									// flag, while "1" leaves it as it was.
									isReplicatingOrSharedDBEnv |= Integer.parseInt(tagValue) > 1;
								}

							}
							categoryTagElement.appendChild(fieldTagElement);
						}
						// Multi-attribute fields follow the plain fields and groups come last,
						// which fixes the child order inside each category element.
						for (int j = 0; j < category.getMultiAttrFieldCount(); j++) {
							MultiAttrField multiAttrNode = category.getMultiAttrField(j);
							buildMultiAttrNode(dbConn, multiAttrNode, categoryTagElement, xmlDoc);
						}
						for (int j = 0; j < category.getGroupFieldCount(); j++) {
							GroupField groupNode = category.getGroupField(j);
							buildGroupNode(dbConn, groupNode, categoryTagElement, xmlDoc);
						}
						localTagElement.appendChild(categoryTagElement);
					}
					/*
					 * Code to get additional local data which we cannot get using db queries eg CPU info etc.
					 *
					 * */
					getDataUsingJavaMethods(localTagElement, xmlDoc, ScmProperties.getServerId(), ScmProperties.getSiteId());
					// The Java-collected elements were appended just before this, with the real
					// server and site ids, so each collector method produces its element for the
					// local section.
					telemetryData.appendChild(localTagElement);
				}
				//environment data only for replicating or shared database setups
				if (isReplicatingOrSharedDBEnv && dataDictionary.getOptEnvTelData() != null) {
					// Environment categories are built like the local ones, but without the
					// SEPMInfra extra child or the replication checks.
					EnvTelData envData = dataDictionary.getOptEnvTelData();
					Element envTagElement = xmlDoc.createElement(
							"EnvTelData");
					for (int i = 0; i < envData.getCategoryFieldCount(); i++) {
						CategoryField category = envData.getCategoryField(i);
						String categoryName = category.getFieldName();
						Element categoryTagElement = xmlDoc.createElement(categoryName);
						for (int j = 0; j < category.getFieldCount(); j++) {
							Field catSubTag = category.getField(j);
							String tagValue = getSubNodeValue(dbConn, catSubTag);
							Element fieldTagElement = xmlDoc.createElement(catSubTag.getOptFieldName());
							if (((tagValue != null) && (!tagValue.isEmpty()))) {
								fieldTagElement.appendChild(xmlDoc.createTextNode(tagValue));
							}
							categoryTagElement.appendChild(fieldTagElement);
						}
						for (int j = 0; j < category.getMultiAttrFieldCount(); j++) {
							MultiAttrField multiAttrNode = category.getMultiAttrField(j);
							buildMultiAttrNode(dbConn, multiAttrNode, categoryTagElement, xmlDoc);
						}
						for (int j = 0; j < category.getGroupFieldCount(); j++) {
							GroupField groupNode = category.getGroupField(j);
							buildGroupNode(dbConn, groupNode, categoryTagElement, xmlDoc);
						}
						envTagElement.appendChild(categoryTagElement);
					}
					// Passing null ids makes each collector method return null, so this call
					// appends nothing to EnvTelData.
					getDataUsingJavaMethods(envTagElement, xmlDoc, null, null);
					telemetryData.appendChild(envTagElement);
				}
			}
			// The root is attached to the document only after all sections are built under it.
			xmlDoc.appendChild(telemetryData);

		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		// Serialization happens outside the try, so a TransformerException propagates to the
		// caller.
		String xmlString = convertDocToXML(xmlDoc);
		ServerLogger.debugThread(Level.FINEST, "Telemetry data xml success");
		if (ScmProperties.getTelemetryDataLog() > 0) {
			ServerLogger.debugThread(Level.FINEST, "Start telemetry data XML");
			ServerLogger.debugThread(Level.FINEST, xmlString);
			ServerLogger.debugThread(Level.FINEST, "End telemetry data XML");
		}
		// UTF-8 is a charset every Java platform must support, so the UnsupportedEncodingException
		// covered by the throws clause does not occur in practice.
		return xmlString.getBytes("UTF-8");

	}

	/**
	 * converts the xml DOM into the XML
	 *
	 * @param xmlDoc
	 * @return String
	 * @throws TransformerException
	 */
	public String convertDocToXML(Document xmlDoc)
	throws TransformerException {
		// A new transformer is made for each call. INDENT puts line breaks between elements, which
		// keeps the logged XML readable.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StreamResult result = new StreamResult(new StringWriter());
		DOMSource source = new DOMSource(xmlDoc);
		transformer.transform(source, result);
		// The StringWriter holds the whole serialized document, including the XML declaration the
		// transformer writes by default.
		return result.getWriter().toString();
	}

	/**
	 * gzip-compresses the given data
	 * @param data
	 * @return compressed bytes
	 * @throws IOException
	 */
	public byte[] compressTelemetryData(byte[] data)
	throws IOException {
		// 16 KB is the size of the deflater's internal buffer, not a limit on how much data can be
		// written.
		final int BUFFER_SIZE = 16 * 1024;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gzipStream = new GZIPOutputStream(baos, BUFFER_SIZE);
		gzipStream.write(data);
		// close finishes the deflate stream and writes the gzip trailer into baos, so reading baos
		// before this would give a truncated archive.
		gzipStream.close();
		return baos.toByteArray();
	}

	/**
	 * this function returns the value of the given sub node
	 *
	 * @param dbConn
	 * @param subNode
	 * @return String
	 */
	public String getSubNodeValue(Connection dbConn, Field subNode) {
		// An empty string is returned as-is when the field is null or has no query; the field's
		// default applies only once a query has run.
		String nodeValue = "";
		String sqlQueryString = "";
		if (subNode == null) {
			return nodeValue;
		}
		sqlQueryString = subNode.getOptSqlQuery();
		if (sqlQueryString != null && !sqlQueryString.isEmpty()) {
			String strXPath = subNode.getOptXPath();
			String dataType = subNode.getOptFieldDataType();
			String countOfRows = subNode.getOptCountOfRows();
			String defaultValue = subNode.getOptdefault();
			//sql query to be replaced with value specific to the origin
			sqlQueryString = replaceDynamicValuesinSqlString(sqlQueryString);
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = dbConn.createStatement();
				rs = stmt.executeQuery(sqlQueryString);
				int count = 0;
				try {
					// A null or non-numeric row count falls back to 1, since Integer.parseInt
					// throws NumberFormatException for both.
					count = Integer.parseInt(countOfRows);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					count = 1;
				}
				// rs.next() runs before the decrement, so at most count rows are read and each
				// overwrites nodeValue, leaving the last row read as the result. With "3" and five
				// rows, rows 1 to 3 are read and row 3 wins; with "0" the first next() advances,
				// the decrement gives -1, and no row is used.
				while (rs.next() && --count >= 0) {
					// XPath extraction applies only when the field has a path and its type is
					// BinaryStream; column 1 is then parsed as an XML document.
					if (strXPath != null && !strXPath.isEmpty()
							&& (dataType.equalsIgnoreCase("BinaryStream"))) {
						InputStream is = rs.getBinaryStream(1);
						Document doc = XMLHelper.parse(is);
						XPathFactory factory = XPathFactory.newInstance();
						XPath xpath = factory.newXPath();
						// A path containing "Count" is evaluated as a number and truncated to a
						// long. The check is case-sensitive.
						if (strXPath.contains("Count")) {
							try {
								XPathExpression expr = xpath.compile(strXPath);
								Object result = expr.evaluate(doc,
										XPathConstants.NUMBER);
								nodeValue = String.valueOf(((Number) result).longValue());
							} catch (XPathExpressionException ex) {
								// If compiling or evaluating the count expression throws, the text
								// between the first six characters and the first ')' is used as a
								// plain path and its matched nodes are counted: "Count(/a/b)"
								// becomes "/a/b", and three matching nodes give "3".
								strXPath = strXPath.substring(
										"count(".length(),
										strXPath.indexOf(')'));
								XPathExpression expr = xpath.compile(strXPath);
								Object result = expr.evaluate(doc,
										XPathConstants.NODESET);
								if (result != null) {
									nodeValue = String.valueOf(((NodeList) result).getLength());
								}

							}
						} else {
							XPathExpression expr = xpath.compile(strXPath);
							Object result = expr.evaluate(doc,
									XPathConstants.NODE);
							if (result != null) {
								Node node = (Node) result;
								// getNodeValue gives the text of an attribute or text node but
								// null for an element node, and in that case the default below
								// takes over.
								nodeValue = node.getNodeValue();
							}
						}

					} else if (dataType.equalsIgnoreCase("Long")) {
						// rs.getLong returns 0 for an SQL NULL, so a null column yields "0" rather
						// than the default. getInt and getBoolean behave the same way, giving 0
						// and false.
						nodeValue = String.valueOf(rs.getLong(1));
					} else if (dataType.equalsIgnoreCase("Int")) {
						nodeValue = String.valueOf(rs.getInt(1));
					} else if (dataType.equalsIgnoreCase("String")) {
						nodeValue = rs.getString(1);
					} else if (dataType.equalsIgnoreCase("boolean")) {
						nodeValue = String.valueOf(rs.getBoolean(1));
					}
				}
			} catch (SQLException e) {
				// Query failures are logged with the query text and swallowed, so the field falls
				// back to its default instead of aborting the whole report.
				ServerLogger.log(Level.SEVERE, sqlQueryString);
			} catch (Exception ex) {
				ServerLogger.log(Level.SEVERE, ex.getMessage());
			} finally {

				// Both are closed in finally on every path, including after a failed XML parse or
				// XPath error.
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(stmt);
			}
			// defaultValue may itself be null. Callers treat null and empty the same way and emit
			// an empty element.
			if (nodeValue == null || nodeValue.isEmpty()) {
				//in case where the query resulted in no records returned from database
				nodeValue = defaultValue;
			}
		}
		return nodeValue;
	}

	/**
	 * this function build the multi attr node
	 *
	 * @param dbConn
	 * @param multiAttrNode
	 * @param parentElement
	 * @param xmlDoc
	 */
	public void buildMultiAttrNode(Connection dbConn, MultiAttrField multiAttrNode,
			Element parentElement, Document xmlDoc) {
		String sqlQueryString = "";
		if (multiAttrNode == null) {
			return;
		}
		sqlQueryString = multiAttrNode.getOptSqlQuery();
		// A missing flag means false, and Boolean.parseBoolean treats anything other than "true",
		// in any letter case, as false.
		boolean isXML = multiAttrNode.getOptIsXML() == null
				? false : Boolean.parseBoolean(multiAttrNode.getOptIsXML());
		String dataType = multiAttrNode.getOptFieldDataType();
		// A missing field count means 0, which yields elements with no attributes. A non-numeric
		// count throws NumberFormatException here, outside the try below, so it reaches
		// buildTelemetrydataXML uncaught.
		int numberOfFields = multiAttrNode.getOptNumberOfFields() == null
				? 0 : Integer.parseInt(multiAttrNode.getOptNumberOfFields());
		int countOfRows = 0;
		// Null, "All" or an unparsable count all leave countOfRows at 0, which the row loop treats
		// as no limit.
		if (multiAttrNode.getOptCountOfRows() != null
				&& !multiAttrNode.getOptCountOfRows().equalsIgnoreCase("All")) {
			try {
				countOfRows = Integer.parseInt(multiAttrNode.getOptCountOfRows());
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				countOfRows = 0;
			}
		}

		//replace hardcoded values with dynamic values
		sqlQueryString = replaceDynamicValuesinSqlString(sqlQueryString);
		Statement stmt = null;
		ResultSet rs = null;
		int numAttr = multiAttrNode.getAttrFieldCount();
		// These are parallel arrays indexed by attribute position: slot i describes the i-th
		// AttrField and, in row mode, result column i+1.
		String[] attrValues = new String[numAttr];
		String[] attrTypes = new String[numAttr];
		String[] attrNames = new String[numAttr];
		String[] attrXPaths = new String[numAttr];
		String[] attrSQLQuery = new String[numAttr];
		String attrDefaultValue[] = new String[numAttr];
		for (int i = 0; i < numAttr; i++) {
			AttrField attrField = multiAttrNode.getAttrField(i);
			attrNames[i] = attrField.getOptFieldName();
			attrValues[i] = "";
			attrTypes[i] = attrField.getOptFieldDataType();
			attrXPaths[i] = attrField.getOptXPath();
			// A null attribute query passes through the substitution unchanged and is treated
			// later as having no query.
			attrSQLQuery[i] = replaceDynamicValuesinSqlString(attrField.getOptSqlQuery());
			attrDefaultValue[i] = attrField.getOptdefault();
		}
		try {
			InputStream is = null;
			Document doc = null;
			XPathFactory factory = null;
			XPath xpath = null;
			XPathExpression expr = null;
			int rowCnt = 0;
			// In row mode one query gives one element per result row, with attribute i read from
			// column i+1. The else branch handles nodes whose attributes each carry their own
			// query.
			if (sqlQueryString != null && !sqlQueryString.isEmpty()) {
				stmt = dbConn.createStatement();
				rs = stmt.executeQuery(sqlQueryString);
				while (rs.next()) {
					//Create a MultiAttr Node for every row that you get
					Element multiAttrElement = xmlDoc.createElement(multiAttrNode.getOptFieldName());
					int attrCnt = 0;
					// When the node is flagged as XML, column 1 is parsed once per row and every
					// XPath attribute is evaluated against that one document.
					if (isXML) {
						is = rs.getBinaryStream(1);
						doc = XMLHelper.parse(is);
						factory = XPathFactory.newInstance();
						xpath = factory.newXPath();
					}
					// Only the first numberOfFields attributes are written, capped by how many
					// AttrFields exist: with 5 defined and numberOfFields 3, attributes 0 to 2 are
					// set.
					for (; attrCnt < numberOfFields && attrCnt < numAttr; attrCnt++) {
						// The XPath branch is taken when the attribute has a path and either the
						// node or the attribute is typed BinaryStream.
						if (attrXPaths[attrCnt] != null && !attrXPaths[attrCnt].isEmpty()
								&& ("BinaryStream".equalsIgnoreCase(dataType)
								|| "BinaryStream".equalsIgnoreCase(attrTypes[attrCnt]))) {
							// Without the XML flag, each XPath attribute parses its own column,
							// column attrCnt+1.
							if (!isXML) {
								is = rs.getBinaryStream(1 + attrCnt);
								doc = XMLHelper.parse(is);
								factory = XPathFactory.newInstance();
								xpath = factory.newXPath();
							}
							if (attrXPaths[attrCnt].contains("Count")) {
								//First try as xpath:count(xpath/elementName)
								try {
									expr = xpath.compile(attrXPaths[attrCnt]);
									Object result = expr.evaluate(doc,
											XPathConstants.NUMBER);
									if (result != null) {
										attrValues[attrCnt] = String.valueOf(((Number) result).longValue());
									}
								} catch (XPathExpressionException ex) {
									//It failed now try as xpath:(xpath/elementName)
									attrXPaths[attrCnt] = attrXPaths[attrCnt].substring(
											"count(".length(),
											attrXPaths[attrCnt].indexOf(')'));
									// The shortened path has been written back into attrXPaths, so
									// it is the path that later rows of this node see.
									expr = xpath.compile(attrXPaths[attrCnt]);
									Object result = expr.evaluate(doc,
											XPathConstants.NODESET);
									if (result != null) {
										attrValues[attrCnt] = String.valueOf(
												((NodeList) result).getLength());
									}
								}
							} else {
								expr = xpath.compile(attrXPaths[attrCnt]);
								// evaluate without a return type gives the XPath string value,
								// which is the text of the first matched node or an empty string
								// when nothing matches.
								attrValues[attrCnt] = expr.evaluate(doc);
							}
						} else if (attrTypes[attrCnt].equalsIgnoreCase(
								"Long")) {
							attrValues[attrCnt] = Long.valueOf(rs.getLong(attrCnt + 1)).toString();
						} else if (attrTypes[attrCnt].equalsIgnoreCase(
								"Int")) {
							attrValues[attrCnt] = String.valueOf(rs.getInt(attrCnt + 1));
						} else if (attrTypes[attrCnt].equalsIgnoreCase(
								"String")) {
							attrValues[attrCnt] = rs.getString(attrCnt + 1);
						} else if (attrTypes[attrCnt].equalsIgnoreCase(
								"boolean")) {
							attrValues[attrCnt] = Boolean.valueOf(rs.getBoolean(attrCnt + 1)).toString();
						}
						// Only a null value triggers the default. getString can return null for an
						// SQL NULL, while the numeric and boolean branches always produce a
						// string.
						if (attrValues[attrCnt] == null) {
							attrValues[attrCnt] = attrDefaultValue[attrCnt];
						}
						multiAttrElement.setAttribute(attrNames[attrCnt], attrValues[attrCnt]);
					}
					parentElement.appendChild(multiAttrElement);
					// rowCnt counts the elements already appended for this node, and a countOfRows
					// of 0 disables the limit.
					rowCnt++;
					if (countOfRows != 0 && rowCnt > countOfRows) {
						break;
					}
				}
			} else {
				//sqlQueryString is empty .. this is for retrieving each field value using sqls defined at the attribute level
				Element multiAttrElement = xmlDoc.createElement(multiAttrNode.getOptFieldName());
				for (int attrCnt = 0; attrCnt < numberOfFields && attrCnt < numAttr; attrCnt++) {
					// Each attribute runs its own query and uses only the first row. An attribute
					// with no query gets its default.
					if (attrSQLQuery[attrCnt] != null && !attrSQLQuery[attrCnt].isEmpty()) {
						stmt = dbConn.createStatement();
						rs = stmt.executeQuery(attrSQLQuery[attrCnt]);
						if (rs.next()) {
							// With the XML flag, column 1 of this attribute's own result is
							// parsed, so each attribute can read a different document.
							if (isXML) {
								is = rs.getBinaryStream(1);
								doc = XMLHelper.parse(is);
								factory = XPathFactory.newInstance();
								xpath = factory.newXPath();
							}
							// Unlike row mode, only the attribute's own type decides the XPath
							// branch here.
							if (attrXPaths[attrCnt] != null && !attrXPaths[attrCnt].isEmpty()
									&& (attrTypes[attrCnt].equalsIgnoreCase("BinaryStream"))) {
								if (attrXPaths[attrCnt].contains("Count")) {
									//First try as xpath:count(xpath/elementName)
									try {
										expr = xpath.compile(attrXPaths[attrCnt]);
										Object result = expr.evaluate(doc,
												XPathConstants.NUMBER);
										if (result != null) {
											attrValues[attrCnt] = String.valueOf(((Number) result).longValue());
										}
									} catch (XPathExpressionException ex) {
										//It failed now try as xpath:(xpath/elementName)
										attrXPaths[attrCnt] = attrXPaths[attrCnt].substring(
												"count(".length(),
												attrXPaths[attrCnt].indexOf(')'));
										expr = xpath.compile(attrXPaths[attrCnt]);
										Object result = expr.evaluate(doc,
												XPathConstants.NODESET);
										if (result != null) {
											attrValues[attrCnt] = String.valueOf(((NodeList) result).getLength());
										}
									}
								} else {
									expr = xpath.compile(attrXPaths[attrCnt]);
									Object result = expr.evaluate(doc,
											XPathConstants.NODE);
									if (result != null) {
										Node node = (Node) result;
										attrValues[attrCnt] = node.getNodeValue();
									}
								}

							} else if (attrTypes[attrCnt].equalsIgnoreCase("Long")) {
								attrValues[attrCnt] = Long.valueOf(rs.getLong(1)).toString();
							} else if (attrTypes[attrCnt].equalsIgnoreCase("Int")) {
								attrValues[attrCnt] = String.valueOf(rs.getInt(1));
							} else if (attrTypes[attrCnt].equalsIgnoreCase("String")) {
								attrValues[attrCnt] = rs.getString(1);
							} else if (attrTypes[attrCnt].equalsIgnoreCase("boolean")) {
								attrValues[attrCnt] = Boolean.valueOf(rs.getBoolean(1)).toString();
							}
							if (attrValues[attrCnt] == null) {
								attrValues[attrCnt] = attrDefaultValue[attrCnt];
							}
						}
						// Each statement is closed before the next attribute opens another. The
						// finally block covers a statement left open when an exception jumps out
						// of the loop.
						DatabaseUtilities.closeResultSet(rs);
						DatabaseUtilities.closeStatement(stmt);
					} else {
						attrValues[attrCnt] = attrDefaultValue[attrCnt];
					}
					multiAttrElement.setAttribute(attrNames[attrCnt], attrValues[attrCnt]);
				}
				parentElement.appendChild(multiAttrElement);
			}
		} catch (SQLException e) {
			// Any failure stops the remaining rows or attributes. Elements already appended stay
			// in the parent, so a partly built node can appear in the report.
			ServerLogger.log(Level.SEVERE, sqlQueryString);
		} catch (Exception ex) {
			ex.printStackTrace();
			ServerLogger.log(Level.SEVERE, ex.getMessage());
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	/**
	 * Substitutes every occurrence of ?SEPMID and ?SITEID with the server and site ids wrapped in
	 * single quotes, and returns null unchanged; "where id = ?SEPMID" becomes a comparison against
	 * the quoted server id.
	 */
	private String replaceDynamicValuesinSqlString(String val){
		//Replace the ?SEPMID and ?SITEID placeholders with quoted server and site ids
		if(val != null && val.indexOf("?SEPMID")!=-1){
			val = val.replace("?SEPMID", "'"+ScmProperties.getServerId()+"'");
		}
		if(val != null && val.indexOf("?SITEID")!=-1){
			val = val.replace("?SITEID", "'"+ScmProperties.getSiteId()+"'");
		}
		return val;
	}

	/**
	 * this function build the group node
	 *
	 * @param dbConn
	 * @param groupNode
	 * @param parentElement
	 * @param xmlDoc
	 */
	public void buildGroupNode(
			Connection dbConn, GroupField groupNode, Element parentElement, Document xmlDoc) {
		MultiAttrField multiAttrNode = null;
		Field subField = null;
		// groupNode must be non-null here, unlike the field and multi-attribute builders, which
		// return early on null.
		Element groupElement = xmlDoc.createElement(groupNode.getOptFieldName());
		// Multi-attribute children are appended before plain fields, the reverse of the order used
		// for categories in buildTelemetrydataXML.
		for (int i = 0; i < groupNode.getMultiAttrFieldCount(); i++) {
			multiAttrNode = groupNode.getMultiAttrField(i);
			buildMultiAttrNode(dbConn, multiAttrNode, groupElement, xmlDoc);
		}
		for (int i = 0; i < groupNode.getFieldCount(); i++) {
			subField = groupNode.getField(i);
			String tagValue = getSubNodeValue(dbConn, subField);
			Element fieldTagElement = xmlDoc.createElement(subField.getOptFieldName());
			if (((tagValue != null) && (!tagValue.isEmpty()))) {
				fieldTagElement.appendChild(xmlDoc.createTextNode(tagValue));
			}
			groupElement.appendChild(fieldTagElement);
		}
		parentElement.appendChild(groupElement);
	}

	/**
	 * Returns the configured site id, which becomes the report's SiteGUID attribute.
	 */
	public String getSiteGUID() {
		return ScmProperties.getSiteId();
	}

	/**
	 * function returns the reportid which will be unique and subsequent to the
	 * last report id
	 *
	 * @return unique report id
	 */
	public static String getNextReportId() throws Exception {
		// Reads the last report id from this server's stored state. A missing TelemetryState
		// leaves it as an empty string.
		ConfigManager manager = ConfigManager.getConfigManager();
		SemServerState serverState =
				manager.getSemServerStateObject(new GUID(ScmProperties.getServerId()));
		String reportId = "";
		TelemetryState teleState = serverState.getOptTelemetryState();
		if (teleState != null) {
			reportId = teleState.getOptReportId();
		}
		try {
			// A stored "41" gives "42", while an empty, null or non-numeric id restarts at "1".
			// This method only computes the id and does not store it.
			reportId = Long.valueOf(Long.parseLong(reportId) + 1).toString();
		} catch (NumberFormatException exc) {
			reportId = "1";
		}
		return reportId;
	}

	/**
	 * Method for additional collections
	 * 
	 *
	 */
	static class TelemetryDataJavaCollector{
		/**
		 * Get the Group and client Heartbeat Ratio based on the data available in the Db
		 * @param doc
		 * @param sepmId
		 * @param siteId
		 * @return Nodes
		 */
		public Node getGroupHeartBeatRatio(Document doc, String sepmId, String siteId){
			// Every collector method in this class takes the document and the two ids, returns
			// null when either id is null, and otherwise returns an element that is not yet
			// attached, for getDataUsingJavaMethods to append.
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			Element childElement = null;
			fieldElement = doc.createElement("GroupHeartBeat");
			try {
				// Exceptions from the lookup are logged and the element is still returned, holding
				// whatever children were added before the failure.
				TelemetryDataUtil.GroupInfo groupInfo = TelemetryDataUtil.getGroupInfo();
				// A null GroupInfo gives an empty GroupHeartBeat element.
				if(groupInfo != null){
					childElement = doc.createElement("TotalClient");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientCount()));
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("ClientHeartbeatRatio");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientHeartBeatRatio()));
					fieldElement.appendChild(childElement);
				}

			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}
		/**
		 * Get the SNAC client counts based on the data available in the Db
		 * @param doc
		 * @param sepmId
		 * @param siteId
		 * @return Nodes
		 */
		public Node getSNACDetail(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			Element childElement = null;
			// Four client counts from GroupInfo, one child element each, in a fixed order.
			fieldElement = doc.createElement("SNACPolicyStats");
			try {
				TelemetryDataUtil.GroupInfo groupInfo = TelemetryDataUtil.getGroupInfo();
				if(groupInfo != null){
					childElement = doc.createElement("ClientCount802");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientCount802()));
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("ClientCount802asSupplicant");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientCount802asSupplicant()));
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("ClientCountTransparant");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientCountTransparant()));
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("ClientCountNAP");
					childElement.appendChild(doc.createTextNode(""+groupInfo.getClientCountNAP()));
					fieldElement.appendChild(childElement);
				}

			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}

		/**
		 * Builds one child per admin role, each carrying usage counters as attributes, with SSO
		 * always written as 0. If a role is missing from the map, get returns null and the getter
		 * call throws; the catch logs this and returns the children built so far.
		 */
		public Node getConsoleUsage(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			Element childElement = null;
			fieldElement = doc.createElement("SEPMConsoleUsageStats");
			try {
				Map<Integer, TelemetryDataUtil.SemAdminInfo> semAdminInfoMap = TelemetryDataUtil.getConsoleUsage();
				if(semAdminInfoMap != null){
					childElement = doc.createElement("SystemAdmin");
					childElement.setAttribute("Thick", ""+semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsageThick());
					childElement.setAttribute("Portal1", ""+semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsagePortal1() );
					childElement.setAttribute("Portal2", ""+semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsagePortal2());
					childElement.setAttribute("SSO", "0");
					childElement.setAttribute("Report", ""+semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getConsoleUsageReport());
					childElement.setAttribute("Count", ""+semAdminInfoMap.get(TelemetryDataUtil.SYSTEM_ADMIN).getCount());
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("DomainAdmin");
					childElement.setAttribute("Thick", ""+semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsageThick());
					childElement.setAttribute("Portal1", ""+semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsagePortal1());
					childElement.setAttribute("Portal2", ""+semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsagePortal2());
					childElement.setAttribute("SSO", "0");
					childElement.setAttribute("Report", ""+semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getConsoleUsageReport());
					childElement.setAttribute("Count", ""+semAdminInfoMap.get(TelemetryDataUtil.DOMAIN_ADMIN).getCount());
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("LimitedAdmin");
					childElement.setAttribute("Thick", ""+semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsageThick());
					childElement.setAttribute("Portal1", ""+semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsagePortal1());
					childElement.setAttribute("Portal2", ""+semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsagePortal2());
					childElement.setAttribute("SSO", "0");
					childElement.setAttribute("Report", ""+semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getConsoleUsageReport());
					childElement.setAttribute("Count", ""+semAdminInfoMap.get(TelemetryDataUtil.LIMITED_ADMIN).getCount());
					fieldElement.appendChild(childElement);
				}

			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}

		/**
		 * The attributes come straight from TelemetryDataUtil. If one call throws, the element
		 * keeps the attributes set before it.
		 */
		public Node getSEPMHardwareInfo(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			fieldElement = doc.createElement("SEPMHardwareInfo");
			try {
				fieldElement.setAttribute("NoOfProcessors",String.valueOf(TelemetryDataUtil.getNoOfProcessors()));
				fieldElement.setAttribute("CPUName", TelemetryDataUtil.getCPUName());
				fieldElement.setAttribute("CPUSpeed",TelemetryDataUtil.getCPUSpeed());
			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}
		/**
		 * OS name, version, architecture and service pack become attributes, and a failure keeps
		 * the ones already set.
		 */
		public Node getSEPMOSInfo(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			fieldElement = doc.createElement("SEPMOSInfo");
			try {
				fieldElement.setAttribute("OSName", TelemetryDataUtil.getOSName());
				fieldElement.setAttribute("OSVersion",TelemetryDataUtil.getOSVersion());
				fieldElement.setAttribute("OSArch",TelemetryDataUtil.getOSArch());
				fieldElement.setAttribute("OSServicePack", TelemetryDataUtil.getOSServicePack());
			} catch (Exception e) {	
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}
		
		
		/**
		 * Submission and reputation settings are reported as counts from GroupInfo, one attribute
		 * per setting, under two child elements.
		 */
		public Node getCommunicationSubmissions(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			Element childElement = null;
			fieldElement = doc.createElement("ExternalCommunicationSubmissions");
			try {
				TelemetryDataUtil.GroupInfo groupInfo = TelemetryDataUtil.getGroupInfo();
				if(groupInfo != null){
					childElement = doc.createElement("Submissions");
					childElement.setAttribute("Enable", ""+groupInfo.getCountEnableSubmissions()); 
					childElement.setAttribute("LockEnable", ""+groupInfo.getCountLockEnableSubmissions()); 
					childElement.setAttribute("MrClean", ""+groupInfo.getCountEnableMrCleanSubmissions());
					childElement.setAttribute("AVDetections",""+groupInfo.getCountEnableAVSubmissions());
					childElement.setAttribute("AVHeuristic", ""+groupInfo.getCountEnableAVSilentSubmissions());
					childElement.setAttribute("SONARDetections", ""+groupInfo.getCountEnableSONARBadSubmissions());
					childElement.setAttribute("SONARHeuristic", ""+groupInfo.getCountEnableSONARGoodSubmissions());
					
					fieldElement.appendChild(childElement);

					childElement = doc.createElement("Reputation");
					childElement.setAttribute("Enable", ""+groupInfo.getCountEnableReputation()); 
					childElement.setAttribute("LockEnable", ""+groupInfo.getCountLockEnableReputation());
					fieldElement.appendChild(childElement);
				}

			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}

		/**
		 * Product type SAV or ALL gives the text 1 and anything else gives 0. A failure, such as a
		 * null product type, leaves the element without text.
		 */
		public Node getSEPEnabled(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			fieldElement = doc.createElement("IsSEPEnabled");
			String productType = "";
			try {
				productType = ProductProperties.getProductType();
				if(productType.equalsIgnoreCase("SAV")  || productType.equalsIgnoreCase("ALL")){
					fieldElement.appendChild(doc.createTextNode("1")); 
				} else {
					fieldElement.appendChild(doc.createTextNode("0")); 
				}
			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}
		/**
		 * Product type SNAC or ALL gives the text 1 and anything else gives 0, mirroring
		 * getSEPEnabled.
		 */
		public Node getSNACEnabled(Document doc, String sepmId, String siteId){
			Element fieldElement = null ;
			if(sepmId == null || siteId == null){
				return fieldElement;
			}
			fieldElement = doc.createElement("IsSNACEnabled");
			String productType = "";
			try {
				productType = ProductProperties.getProductType();
				if(productType.equalsIgnoreCase("SNAC")  || productType.equalsIgnoreCase("ALL")){
					fieldElement.appendChild(doc.createTextNode("1")); 
				} else {
					fieldElement.appendChild(doc.createTextNode("0")); 
				}
			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			}
			return fieldElement;
		}
		/**
		 * Counts the enforcers under each direct child group of the enforcer tree root, reading
		 * the current site inside a config transaction.
		 */
		public Node getEnforcers(Document doc, String sepmId, String siteId){
			Element groupElement = null ;
			if(sepmId == null || siteId == null){
				return groupElement;
			}
			groupElement = doc.createElement("Enforcers");
			GUID transactionId = null;
			ConfigManager manager = ConfigManager.getConfigManager();
			try {
				// The transaction id is needed both to read the current site and to ask each group
				// for its running mode.
				transactionId = manager.startTransaction();
				SemSite site = EnforcerManager.getCurrentSite(transactionId);
				EnforcerGroupTree tree = site.getOptEnforcerGroupTree();
				if(tree != null){
					EnforcerGroup parentGroup  = tree.getEnforcerGroup();
					Vector<?> vGroups = parentGroup.getEnforcerGroup();
					if( vGroups != null ){
						for(int i=0; i<vGroups.size(); i++){
							Element multiAttrElement = doc.createElement("Enforcer");
							EnforcerGroup group = (EnforcerGroup)vGroups.get(i);
							if(group != null){
								// EnforcerType is the group's running mode. A group whose enforcer
								// list is null gets no element at all.
								int policyMode = EnforcerManager.getRunningModeFromGroup(group, transactionId);
								Vector<?> vEnforcers = group.getSemEnforcer();
								if(vEnforcers != null){
									multiAttrElement.setAttribute("EnforcerType", String.valueOf(policyMode));
									multiAttrElement.setAttribute("CountOfEnforcers", String.valueOf(vEnforcers.size()));     
									groupElement.appendChild(multiAttrElement);
								}		
							}
						}
					}
				}
				manager.commitTransaction(transactionId);
                // Clearing the id after a commit tells the finally block not to roll back. An
                // exception before this point leaves it set, so the transaction is rolled back.
                transactionId = null;
			} catch (Exception e) {
				ServerLogger.debugThread(e);
				e.printStackTrace();
			} finally {
				if (transactionId != null) {
					try {
						manager.rollbackTransaction(transactionId);
					} catch (ServerException e) {
						ServerLogger.debugThread(e);
					}
				}
	        }
			return groupElement;
		}
	}
	
	/**
	 * Invoke the methods which are not ready to query DB
	 * 
	 * @param parentElement
	 * @param xmlDoc
	 * @param sepmId
	 * @param siteId
	 */
	public void getDataUsingJavaMethods(Element parentElement,	Document xmlDoc, String sepmId, String siteId){
		// Invokes every method declared by TelemetryDataJavaCollector with the same three
		// arguments and appends each non-null result. Class.getDeclaredMethods returns methods in
		// no particular order, so the order of these children is not fixed.
		try{
			Class<?> javaClass=Class.forName(TelemetryDataJavaCollector.class.getName());
			Object instanceObj = javaClass.newInstance();
			Object[] methodArgs = {xmlDoc,sepmId, siteId}; //Formal parameters
			// Any method added to the nested class must accept (Document, String, String) and
			// return a Node; otherwise invoke or the cast throws, and the catch below skips the
			// methods not yet called.
			Method[] methods = javaClass.getDeclaredMethods();
			for(int i=0; i<methods.length; i++){
				Method m = methods[i];						//The function to invoke.
				Object retObj = m.invoke(instanceObj, methodArgs);
				if(retObj != null){
					parentElement.appendChild((Node)retObj);        		
				}
			}
		}catch (Exception e) {
			// A single failure ends the loop. Elements from methods already invoked stay appended,
			// and the later ones are missing.
			ServerLogger.debugThread(e);
			e.printStackTrace();
		}
	}
}
