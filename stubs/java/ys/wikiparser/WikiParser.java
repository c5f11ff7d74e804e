/*
 * Stand-in for the Creole wiki parser ys.wikiparser (not served by Maven Central): renders the
 * Creole markup this project writes to XHTML - headings (=), bullet (*) and numbered (#) lists,
 * horizontal rules (----), paragraphs, bold (**), italic (//), line breaks (\\), inline nowiki
 * ({{{ }}}) and links ([[url|text]]).
 */
package ys.wikiparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Renders a Creole subset line by line into XHTML. Lines holding Creole tables (|), images ({{
 * }}), multi-line {{{ }}} preformatted blocks or ~ escapes are passed through as escaped paragraph
 * text in this stub. The ys.wikiparser library, by contrast, turns them into tables, img tags, pre
 * blocks and literal characters.
 */
public final class WikiParser {

	private static final Pattern HEADING = Pattern.compile("^(={1,6})\\s*(.*?)\\s*=*\\s*$");
	private static final Pattern LIST_ITEM = Pattern.compile("^\\s*([*#]+)\\s+(.*)$");
	private static final Pattern INLINE = Pattern.compile(
			"\\{\\{\\{(.*?)\\}\\}\\}|\\[\\[([^|\\]]*)(?:\\|([^\\]]*))?\\]\\]|\\*\\*|//|\\\\\\\\");

	private final StringBuilder out = new StringBuilder();
	private final StringBuilder listTypes = new StringBuilder();
	private boolean inParagraph;

	private WikiParser() {
	}

	public static String renderXHTML(String creole) {
		WikiParser parser = new WikiParser();
		for (String line : (creole == null ? "" : creole).split("\r?\n")) {
			parser.line(line);
		}
		parser.closeBlocks();
		return parser.out.toString();
	}

	private void line(String line) {
		Matcher heading = HEADING.matcher(line);
		Matcher item = LIST_ITEM.matcher(line);
		if (line.trim().isEmpty()) {
			closeBlocks();
		} else if (line.trim().matches("-{4,}")) {
			closeBlocks();
			out.append("<hr/>");
		} else if (heading.matches()) {
			closeBlocks();
			int level = heading.group(1).length();
			out.append("<h").append(level).append('>').append(inline(heading.group(2))).append("</h").append(level).append('>');
		} else if (item.matches() && (listTypes.length() > 0 || !item.group(1).startsWith("**"))) {
			closeParagraph();
			openList(item.group(1));
			out.append("<li>").append(inline(item.group(2)));
		} else {
			closeLists(0);
			if (inParagraph) {
				out.append(' ');
			} else {
				out.append("<p>");
				inParagraph = true;
			}
			out.append(inline(line.trim()));
		}
	}

	private void openList(String marks) {
		int common = 0;
		while (common < marks.length() && common < listTypes.length() && marks.charAt(common) == listTypes.charAt(common)) {
			common++;
		}
		closeLists(common);
		if (listTypes.length() == marks.length()) {
			out.append("</li>");
		}
		for (int i = listTypes.length(); i < marks.length(); i++) {
			listTypes.append(marks.charAt(i));
			out.append(marks.charAt(i) == '*' ? "<ul>" : "<ol>");
		}
	}

	private void closeLists(int depth) {
		while (listTypes.length() > depth) {
			char type = listTypes.charAt(listTypes.length() - 1);
			listTypes.setLength(listTypes.length() - 1);
			out.append("</li>").append(type == '*' ? "</ul>" : "</ol>");
		}
	}

	private void closeParagraph() {
		if (inParagraph) {
			out.append("</p>");
			inParagraph = false;
		}
	}

	private void closeBlocks() {
		closeParagraph();
		closeLists(0);
	}

	private static String inline(String text) {
		StringBuilder html = new StringBuilder();
		boolean bold = false;
		boolean italic = false;
		Matcher m = INLINE.matcher(text);
		int last = 0;
		while (m.find()) {
			html.append(StringEscapeUtils.escapeHtml(text.substring(last, m.start())));
			last = m.end();
			String token = m.group();
			if (m.group(1) != null) {
				html.append("<tt>").append(StringEscapeUtils.escapeHtml(m.group(1))).append("</tt>");
			} else if (m.group(2) != null) {
				String label = m.group(3) == null ? m.group(2) : m.group(3);
				html.append("<a href=\"").append(StringEscapeUtils.escapeHtml(m.group(2).trim())).append("\">")
						.append(StringEscapeUtils.escapeHtml(label.trim())).append("</a>");
			} else if (token.equals("**")) {
				html.append(bold ? "</strong>" : "<strong>");
				bold = !bold;
			} else if (token.equals("//")) {
				html.append(italic ? "</em>" : "<em>");
				italic = !italic;
			} else {
				html.append("<br/>");
			}
		}
		html.append(StringEscapeUtils.escapeHtml(text.substring(last)));
		html.append(italic ? "</em>" : "").append(bold ? "</strong>" : "");
		return html.toString();
	}
}
