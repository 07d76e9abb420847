/*
 * Resolves "$$" placeholder keys in a content catalog's localized strings against per-language
 * properties files. Callers pass either a catalog file path, XML text plus a resource directory,
 * or XML text plus a language-to-file map; every path ends in the map-based overload. That
 * overload loads each file into Properties, parses the XML, and walks groups, categories and
 * registrations. Each node's single LocalizedStrings is resolved in place for "en" and copied for
 * every other language, and each copy is added as an extra child of that node.
 */
package com.ralrora.scm.common.i18n;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GenerateLocalLUCC {

	/**
	 * Shared by the directory filter, the language-code extraction and the default English file
	 * name, so all three must agree on it.
	 */
	private static String NAME_PREFIX = "LuSesmContentCatalog";

	public static void main(String[] args) throws Exception {
	}

	/**
	 * Reads the catalog file through TemplateManager to get its XML text, then resolves it with an
	 * explicit language-to-file map.
	 */
	public static LuSesmContentCatalog resolveI18nTags(String luCatalogPath, Map<String, String> resourceMap)
			throws SAXException, IOException, ValidationException, ParserConfigurationException {
		String xmlFile = TemplateManager.getTemplate(new File(luCatalogPath)).getXML();
		return resolveI18nTagsFromXml(xmlFile, resourceMap);
	}

	public static LuSesmContentCatalog resolveI18nTagsFromXml(String xmlContent, String resourceDir)
			throws SAXException, IOException, ValidationException, ParserConfigurationException {

		HashMap<String, String> resMap = new HashMap<String, String>();

		// listFiles returns null when resourceDir is not a readable directory, which the null
		// check below treats as finding no files.
		File[] resFiles = (new File(resourceDir)).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.startsWith(NAME_PREFIX + "_") && name.endsWith(".properties")) {
					return true;
				}
				return false;
			}
		});

		boolean enFound = false;

		if (resFiles != null) {
			for (int i = 0; i < resFiles.length; i++) {
				String filename = resFiles[i].getName();
				// Takes the text between the prefix plus underscore and the extension, for example
				// "LuSesmContentCatalog_fr.properties" gives "fr".
				String lan = filename.substring(NAME_PREFIX.length() + 1, filename.indexOf(".properties"));
				if ("en".equals(lan)) {
					enFound = true;
				}
				// A file named "LuSesmContentCatalog_.properties" yields an empty code and is
				// skipped.
				if (!"".equals(lan)) {
					resMap.put(lan, resFiles[i].getAbsolutePath());
				}
			}
		}

		// without an explicit English file, fall back to the default resource file
		if (!enFound) {
			File file = new File(resourceDir + File.separator + NAME_PREFIX + ".properties");
			if (file.exists()) {
				resMap.put("en", file.getAbsolutePath());
			}
		}

		// An empty map is allowed here; no placeholder is then resolved, and the catalog is
		// returned as parsed.
		return resolveI18nTagsFromXml(xmlContent, resMap);
	}

	public static LuSesmContentCatalog resolveI18nTagsFromXml(String xmlContent, Map<String, String> resourceMap)
			throws SAXException, IOException, ValidationException, ParserConfigurationException {

		// Files are loaded before parsing, so a missing or unreadable file fails with IOException
		// before any XML work.
		Map<String, Properties> resKeypairMap = loadKeypairs(resourceMap);

		LuSesmContentCatalog luCatGroupList = (LuSesmContentCatalog) AbstractSchema
				.readXML(xmlContent);

		for (LuContentCategoryGroup catGroup : luCatGroupList.getLuContentCategoryGroup()) {
			Vector<LocalizedStrings> catGroupLSs = catGroup.getLocalizedStrings();
			// Each node must carry exactly one LocalizedStrings, which acts as the source for
			// every language; zero or several fail the whole call.
			if (catGroupLSs.size() != 1) {
				throw new ValidationException("LocalizedString node must have and only has one!");
			}

			LocalizedStrings catGroupLS = catGroupLSs.get(0);

			addAllLocalizedStrings(catGroup, catGroupLS, resKeypairMap);

			for (LuContentCategory category : catGroup.getLuContentCategory()) {
				Vector<LocalizedStrings> catLSs = category.getLocalizedStrings();
				if (catLSs.size() != 1) {
					throw new ValidationException("LocalizedString node must have and only has one!");
				}

				LocalizedStrings catLS = catLSs.get(0);
				addAllLocalizedStrings(category, catLS, resKeypairMap);

				for (LuRegistration reg : category.getLuRegistration()) {
					Vector<LocalizedStrings> regtLSs = reg.getLocalizedStrings();
					if (regtLSs.size() != 1) {
						throw new ValidationException("LocalizedString node must have and only has one!");
					}

					LocalizedStrings regLS = regtLSs.get(0);
					addAllLocalizedStrings(reg, regLS, resKeypairMap);
				}
			}
		}

		return luCatGroupList;
	}

	/**
	 * Builds one Properties per language code; an I/O failure on any file propagates and aborts
	 * the whole load.
	 */
	private static Map<String, Properties> loadKeypairs(Map<String, String> resourceMap) throws IOException {
		HashMap<String, Properties> retMap = new HashMap<String, Properties>();
		for (Iterator<Map.Entry<String, String>> i = resourceMap.entrySet().iterator(); i
				.hasNext();) {
			Map.Entry<String, String> entry = i.next();
			BufferedInputStream bis = null;
			InputStream tmpIS = null;
			Properties prop = null;
			try {
				tmpIS = new FileInputStream(entry.getValue());
				bis = new BufferedInputStream(tmpIS);
				prop = new Properties();
				prop.load(bis);
			} finally {
				// Both streams are closed even when load throws.
				IOUtilities.closeInputStream(bis);
				IOUtilities.closeInputStream(tmpIS);
			}
			if (prop != null) {
				retMap.put(entry.getKey(), prop);
			}
		}

		return retMap;
	}

	private static void addAllLocalizedStrings(ConfigObject configObject,
			LocalizedStrings enLocalizedStrings, Map<String, Properties> resKeypairMap)
			throws ValidationException, ParserConfigurationException {

		LocalizedStrings ls = null;

		// The keys are read once before the loop, so lookups for later languages still use the
		// "$$" keys after the "en" entry has been overwritten in place.
		String keyName = enLocalizedStrings.getOptDisplayName();
		String keyDesc = enLocalizedStrings.getOptDescription();
		String keyAlias = enLocalizedStrings.getOptAlias();

		// Nothing happens unless at least one field starts with "$$"; then all three non-null
		// fields are looked up, and a field whose key is absent keeps its current value.
		if ((keyName != null && keyName.startsWith("$$")) ||
				(keyDesc != null && keyDesc.startsWith("$$")) ||
				(keyAlias != null && keyAlias.startsWith("$$"))
				) {
			for (Iterator<Map.Entry<String, Properties>> i = resKeypairMap.entrySet().iterator(); i
					.hasNext();) {
				Map.Entry<String, Properties> resKey = i.next();

				String language = resKey.getKey();
				Properties prop = resKey.getValue();

				// The "en" entry edits the node's existing child, while other languages start from
				// a copy of the source as it stands at that point in the map's iteration.
				if (language.equals("en")) {
					ls = enLocalizedStrings;
				} else {
					ls = cloneLocalizedStrings(enLocalizedStrings);
				}

				ls.setLocale(language);

				if (keyName != null) {
					String name = prop.getProperty(keyName);
					if (name != null) {
						ls.setOptDisplayName(name);
					}
				}

				if (keyDesc != null) {
					String desc = prop.getProperty(keyDesc);
					if (desc != null) {
						ls.setOptDescription(desc);
					}
				}

				if (keyAlias != null) {
					String alias = prop.getProperty(keyAlias);
					if (alias != null) {
						ls.setOptAlias(alias);
					}
				}

				// Only copies are attached, because the "en" object is already the node's child.
				if (!language.equals("en")) {
					configObject.addChild(ls);
				}
			}
		}
	}


	/**
	 * Makes an independent copy by exporting to a throwaway DOM element and importing it into a
	 * new instance, so later setters do not touch the source.
	 */
	private static LocalizedStrings cloneLocalizedStrings(LocalizedStrings ls)
			throws ValidationException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;

		builder = factory.newDocumentBuilder();

		Document doc = builder.newDocument();

		Element element = ls.exportToElement(doc);

		LocalizedStrings localizedStrings = new LocalizedStrings(false);

		localizedStrings.importFromElement(element);

		return localizedStrings;
	}

}
