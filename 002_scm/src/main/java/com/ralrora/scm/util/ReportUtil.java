/*
 * Turns an HTML report page into one self-contained document. reportize fetches the page when only
 * its URL is given and strips scripts, titles and marked sections through descript. It then
 * inlines shared JavaScript files and the page's CSS into the head, rewrites png, gif and jpg src
 * attributes into base64 data URIs or cid references, and unwraps createWindowFromURL anchors.
 * Every fetched resource is resolved against the directory of the page URL, and extractURLAsBytes
 * reads the bytes for pages, images and stylesheets. The static unit-test flag is shared by all
 * calls and, once set, limits the inlined scripts to the main utility file.
 */
package com.ralrora.scm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportUtil {

    // A flag used to indicate that we are in unit test mode. Unit tests call
    // setUnitTestMode()
    // to switch this mode on. In unit test mode only the main utility script
    // is inlined into the report head.
    private static boolean isUnitTest = false;
    /**
     * Size in bytes of the read buffer and of each chunk kept by extractURLAsBytes, 1024 × 1024.
     */
    private static final int OneMB = 1048576;

    /**
     * Sets the flag for the whole JVM, and nothing in this class clears it, so every later
     * reportize call also inlines only the main script.
     */
    public static void setUnitTestMode() {
        isUnitTest = true;
    }

    /**
     * Reads the whole resource as UTF-8 text line by line and appends a newline after every line,
     * so line endings come out as \n and a non-empty resource always ends with one.
     */
    public static String getJsFileAsString(URL jsURL) throws IOException {
        URLConnection connection = jsURL.openConnection();

        BufferedReader in = null;

        StringBuilder jsResponse = new StringBuilder();

        try {
            in = new BufferedReader(
            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));

            String jsStr = null;

            while ((jsStr = in.readLine()) != null) {
                jsResponse.append(jsStr + '\n');
            }

        } finally {
            if (in != null) {
                in.close();
            }

            if (connection.getInputStream() != null) {
                connection.getInputStream().close();
            }
        }

        return jsResponse.toString();
    }

    /**
     * Each step feeds the next: descript, script inlining, handleCSS, image src rewriting, then
     * anchor unwrapping. When imageURLSet is null, images become data URIs; otherwise they become
     * cid: references and their absolute URLs are added to the set for the caller.
     */
    public static String reportize(String curURL, String html, HashSet<String> imageURLSet) throws IOException {

        html = descript(html);

        String srcStr = "src=";
        String baseURL = curURL.substring(0, curURL.lastIndexOf("/") + 1);
        String javaScriptSrcStr = "../Util/util_javascripts.js";
        URL jsURL = new URL(baseURL + javaScriptSrcStr);
        String jsMain = getJsFileAsString(jsURL);
        String d3Js = getJsFileAsString(new URL(baseURL + "../Resources/d3.min.js"));
        String d3PieJs = getJsFileAsString(new URL(baseURL + "../Resources/d3pie.min.js"));
        String d3SepmJs = getJsFileAsString(new URL(baseURL + "../Resources/d3sepm.js"));
        String billboardJs = getJsFileAsString(new URL(baseURL + "../Resources/billboard.min.js"));

        if (isUnitTest) {
            // quoteReplacement keeps $ and backslashes in the script text from being read as group
            // references; only the first head tag, matched case-insensitively, receives the
            // scripts.
            html = html.replaceFirst("<(?i)HEAD>", "<HEAD><script type=\"text/javascript\">" +
                    Matcher.quoteReplacement(jsMain) + "</script>");
        } else {
            html = html.replaceFirst("<(?i)HEAD>", "<HEAD><script type=\"text/javascript\">" +
            Matcher.quoteReplacement(jsMain) +
                        Matcher.quoteReplacement(d3Js) +
                        Matcher.quoteReplacement(d3PieJs) +
                        Matcher.quoteReplacement(d3SepmJs) +
                        Matcher.quoteReplacement(billboardJs) +
                        "</script>");
        }

        StringBuilder finalHtml = new StringBuilder();
        int segmentStart = 0;

        // Runs after script inlining, so the head tag it finds first is the one written above, and
        // the style block lands ahead of the script block.
        html = handleCSS(html, baseURL);

        //
        // If the src="xxx.png?bleh" remove the part with the "?" since it
        // will trip on the URL locator
        //
        Pattern regexRemoveQueryStr = Pattern.compile("^([^?]+).*");

        // Scans for each src= and copies the text between attributes verbatim; segmentStart marks
        // the first character not yet copied.
        for (int srcIndex = html.indexOf(srcStr); 0 < srcIndex; srcIndex = html.indexOf(srcStr, segmentStart)) {
            finalHtml.append(html.substring(segmentStart, srcIndex));
            int beginQuoteIndex = srcIndex + srcStr.length();
            // Whatever character follows src= is taken as the quote, and the value runs to the
            // next occurrence of that character.
            int quoteChar = html.charAt(beginQuoteIndex);

            int endQuoteIndex = html.indexOf(quoteChar, beginQuoteIndex + 1);
            // indexOf gives -1 when no closing quote exists; the loop then stops, and the final
            // append copies everything from this src= on unchanged.
            if (endQuoteIndex <= srcIndex) {
                segmentStart = srcIndex;
                break;
            }

            String imgSrcStr = html.substring(beginQuoteIndex + 1, endQuoteIndex);

            //
            // If there is a '?' ignore it and everything after
            //
            imgSrcStr = imgSrcStr.split("\\?")[0];

            //
            // Make sure we got an image
            //
            if (imgSrcStr.toLowerCase().endsWith(".png") ||
                imgSrcStr.toLowerCase().endsWith(".gif") ||
                imgSrcStr.toLowerCase().endsWith(".jpg")) {

                Matcher regexMatcher = regexRemoveQueryStr.matcher(imgSrcStr);
                if (regexMatcher.matches()) {
                    imgSrcStr = regexMatcher.group(1);
                }

                URL imgURL = new URL(baseURL + imgSrcStr);
                byte[] imgBytes = extractURLAsBytes(imgURL);
                String b64file = Base64.getEncoder().encodeToString(imgBytes);
                String dataURIPreamble = "src=\"data:text/HTML;base64,";

                // Paths containing .js or .css keep the text/HTML preamble and always get their
                // bytes inlined, even when cid references are wanted.
                if (!imgSrcStr.contains(".js") && !imgSrcStr.contains(".css")) {

                    if (imageURLSet == null) {
                        // The MIME subtype is the extension as written, so logo.PNG yields
                        // data:image/PNG.
                        dataURIPreamble = "src=\"data:image/" + imgSrcStr.substring(imgSrcStr.lastIndexOf(".") + 1) + ";base64,";
                    }
                    else {
                        String imageName = imgSrcStr.substring(imgSrcStr.lastIndexOf("/") + 1, imgSrcStr.length());
                        // The cid name is the part after the last slash, e.g. img/logo.png gives
                        // cid:logo.png, and no bytes follow it.
                        dataURIPreamble = "src=\"cid:" + imageName;
                        imageURLSet.add(imgURL.toString());
                    }
                }
                finalHtml.append(dataURIPreamble);

                if (imageURLSet == null || imgSrcStr.contains(".js") || imgSrcStr.contains(".css")) {
                    if (b64file.length() > 0) {
                        finalHtml.append(b64file);
                    } else {
                        // extractURLAsBytes returns an empty array when the fetch fails with a
                        // checked exception, so this marker takes the place of the data.
                        finalHtml.append("missing, from:" + imgSrcStr);
                    }
                }
                finalHtml.append("\"");
            }

            // Values that are not png, gif or jpg were never appended above, so their whole src
            // attribute is left out of the output.
            segmentStart = endQuoteIndex + 1;
        }

        finalHtml.append(html.substring(segmentStart));
        html = finalHtml.toString();

        Pattern javaScriptPattern = Pattern.compile("<a[^>]*javascript:createWindowFromURL\\(.*?\\);\">.*?" +
                "</a>", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = javaScriptPattern.matcher(html);

        // Each match is a whole anchor up to its first closing tag; dropping that tag changes the
        // string, so the matcher is rebuilt and searching starts again from the beginning.
        while (matcher.find()) {
            String subStr = matcher.group().replaceAll("</a>", "");
            String strPart1 = html.substring(0, matcher.start());
            String strPart2 = html.substring(matcher.end());

            html = strPart1 + subStr + strPart2;
            matcher = javaScriptPattern.matcher(html);
        }

        // With the closing tags gone, this removes the opening createWindowFromURL anchor tags and
        // leaves their link text in place.
        javaScriptPattern = Pattern.compile("<a[^>]*javascript:createWindowFromURL\\(.*?\\);\">", Pattern.DOTALL |
                Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        matcher = javaScriptPattern.matcher(html);
        html = matcher.replaceAll("");

        return html;

    }

    public static String reportize(String curURL) throws IOException {
        // Decodes the fetched page as UTF-8 and passes no image set, so images become data URIs.
        byte[] asBytes = extractURLAsBytes(new URL(curURL));
        String html = new String(asBytes, StandardCharsets.UTF_8);
        return reportize(curURL, html, null);
    }

    /**
     * Reads into a 1 MB buffer, and each time the buffer fills its contents move to a new chunk in
     * the list before it is cleared. The result size is the chunk count × 1 MB plus the leftover,
     * e.g. a 2.5 MB resource gives two chunks and 524288 leftover bytes.
     */
    private static byte[] extractURLAsBytes(URL url) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(OneMB);

        try {
            ReadableByteChannel rbc = Channels.newChannel(url.openStream());
            List<byte[]> byteBlobList = new LinkedList<byte[]>();

            while (rbc.read(bytes) > -1) {
                if (bytes.remaining() == 0) {
                    byte[] fullBlob = new byte[OneMB];
                    bytes.flip();
                    bytes.get(fullBlob);
                    bytes.clear();
                    byteBlobList.add(fullBlob);
                }
            }

            bytes.flip();

            int finalSize = byteBlobList.size() * OneMB + bytes.limit();
            byte[] rv = new byte[finalSize];

            int pos = 0;

            for (byte[] blob : byteBlobList) {
                System.arraycopy(blob, 0, rv, pos, OneMB);
                pos += OneMB;
            }

            System.arraycopy(bytes.array(), 0, rv, pos, bytes.limit());

            return rv;

        } catch (RuntimeException ex) {
            // Runtime exceptions propagate, while checked ones such as IOException yield an empty
            // array that callers receive as empty content.
            throw ex;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Removes content that must not appear in the saved report. Self-closing script tags go first
     * so the paired pattern cannot span from one of them to a later closing tag; then script
     * blocks, title elements and DIVs carrying removeBeforeSave are removed.
     */
    private static String descript(String html) {

        String newHtml = html;

        //
        // Remove any self-closing <script .../> tags
        //
        newHtml = html.replaceAll("<(?i)script[^>]*?/>\\R?", "");

        //
        // remove everything in between paired script tags including them
        //
        newHtml = newHtml.replaceAll("<(?is)script.*?</script>\\R?", "");

        //
        // remove any <title>...</title> pairs
        //
        newHtml = newHtml.replaceAll("<(?is)title>.*?</(?i)title>\\R?", "");


        //
        // remove any <div [attributes] removeBeforeSave [attributes]>
        // ...</div> sections
        //
        newHtml = newHtml.replaceAll("<(?is)DIV[^>]*?removeBeforeSave.*?</DIV>", "");

        //
        // Remove the anchors with these fixed ids
        //
        newHtml = newHtml.replaceFirst("<a id=\"E3A92EFD8DB236A3AA01551C1B638A71\".*</a>", "");

        // Like the one above, this pattern has no DOTALL and uses a greedy .*, so it removes only
        // the first such anchor, from the anchor to the last </a> on the same line.
        newHtml = newHtml.replaceFirst("<a id=\"2809CE509FA9FE0C0612EA6F129F0A57\".*</a>", "");

        newHtml = newHtml.replaceFirst("<a id=\"10BC86836C0F890A53514BC6E0FAEF18\".*</a>", "");

        newHtml = newHtml.trim();

        return newHtml;
    }

    /**
     * Collects quoted names ending in .css, lowercased, deduplicated and sorted by the TreeSet.
     * Each file is fetched relative to baseURL, and all of them are joined into one style block
     * placed right after the first head tag. When no such name is found, the html comes back
     * unchanged.
     */
    private static String handleCSS(String html, String baseURL) throws IOException {

        Set<String> cssFiles = new TreeSet<>();

        //grab every filename with ".css" in it; note we saved the "", too!
        Pattern cssName = Pattern.compile("(?i)\"[\\w-~/\\.\\\\]+\\.css\"");
        Matcher cssMatch = cssName.matcher(html);

        //found any matches?
        while (cssMatch.find()) {

            //remove leading & trailing ""s
            String tmp = cssMatch.group();
            cssFiles.add(tmp.replaceAll("\"", "").toLowerCase());
        }

        if (cssFiles.isEmpty()) {
            return html;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<head><style>");

        for (String cssFile : cssFiles) {

            byte[] cssBytes = extractURLAsBytes(new URL(baseURL + cssFile));
            String cssStr = new String(cssBytes, StandardCharsets.UTF_8);
            sb.append(cssStr);
            sb.append(System.lineSeparator());
        }

        sb.append("</style>");

        //inline the collected styles right after the first <head> tag
        Pattern headP = Pattern.compile("(?i)<head>");
        Matcher headM = headP.matcher(html);
        if (headM.find()) {
            // quoteReplacement stops $ or backslashes in the CSS text from being read as group
            // references.
            html = headM.replaceFirst(Matcher.quoteReplacement(sb.toString()));
        }


        //remove CSS <link>s
        Pattern linkP = Pattern.compile("(?i)<link.*?>\\R?");
        Matcher linkM = linkP.matcher(html);
        // Every link tag is removed, not only stylesheet links, but this runs only when at least
        // one .css name was found.
        html = linkM.replaceAll("");

        return html;

    }
}
