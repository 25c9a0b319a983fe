/*
 * Part of the stand-in for Word behind JACOB's COM bridge (the real bridge needs Windows, its
 * native library and Word itself): Word's objects as far as the project drives them. The
 * Application holds Documents; a Document opened from a WordML (Word 2003 XML) or plain text file
 * has a Content range whose Find replaces all matches; it saves as it was opened, or as WordML
 * with format 11. In WordML the text is that of the w:t runs, so a match may span runs.
 */
package com.jacob.activeX;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jacob.com.Dispatch;

class Word {
	/** WdSaveFormat wdFormatXML: WordML. */
	static final int FORMAT_XML = 11;
	private static final Pattern RUN_TEXT = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>");
	private static final Pattern CHAR_REF = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

	static Object arg(Object[] args, int i) {
		return args != null && i < args.length ? args[i] : null;
	}

	static boolean bool(Object value, boolean dflt) {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		if (value != null)
			return Boolean.parseBoolean(value.toString().trim()) || "-1".equals(value.toString().trim());
		return dflt;
	}

	static int num(Object value, int dflt) {
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value == null ? dflt : Integer.parseInt(value.toString().trim());
	}

	static Object unknown(String name) {
		throw new IllegalArgumentException("Word has no member " + name + " here");
	}

	static class Application extends Dispatch {
		private final List<Document> m_documents = new ArrayList<Document>();
		private final Documents m_documentsObject = new Documents();
		/**
		 * A new Application starts visible in this stub, whereas Word started through automation
		 * stays hidden until Visible is set to true.
		 */
		private boolean m_visible = true;

		protected Object member(String name, int flags, Object[] args) {
			boolean put = (flags & Put) != 0;
			if (name.equals("visible")) {
				if (put)
					m_visible = bool(arg(args, 0), true);
				return m_visible;
			}
			if (name.equals("documents"))
				return m_documentsObject;
			if (name.equals("quit")) {
				m_documents.clear();
				return null;
			}
			return unknown(name);
		}

		class Documents extends Dispatch {
			protected Object member(String name, int flags, Object[] args) {
				if (name.equals("open")) {
					Document d = new Document(Application.this, String.valueOf(arg(args, 0)), bool(arg(args, 2),
							false));
					m_documents.add(d);
					return d;
				}
				return unknown(name);
			}
		}
	}

	static class Document extends Dispatch {
		private final Application m_app;
		private final String m_path;
		private final boolean m_readOnly;
		private final boolean m_xml;
		private final String m_source;
		/** Where each run's text lies in m_source; empty for a text document. */
		private final List<int[]> m_spans = new ArrayList<int[]>();
		private final List<StringBuilder> m_pieces = new ArrayList<StringBuilder>();

		Document(Application app, String path, boolean readOnly) {
			m_app = app;
			m_path = path;
			m_readOnly = readOnly;
			byte[] bytes;
			try {
				bytes = Files.readAllBytes(new File(path).toPath());
			} catch (IOException ex) {
				throw new UncheckedIOException("cannot open " + path, ex);
			}
			// This stub refuses binary Word documents, which Word itself opens; only WordML and
			// plain text are read here.
			if (bytes.length >= 4 && (bytes[0] & 0xff) == 0xd0 && (bytes[1] & 0xff) == 0xcf)
				throw new IllegalArgumentException("binary Word documents are not read here: " + path);
			String s = new String(bytes, StandardCharsets.UTF_8);
			if (s.startsWith("\uFEFF"))
				s = s.substring(1);
			m_source = s;
			m_xml = s.trim().startsWith("<");
			if (m_xml) {
				Matcher m = RUN_TEXT.matcher(s);
				while (m.find()) {
					m_spans.add(new int[] { m.start(1), m.end(1) });
					m_pieces.add(new StringBuilder(unescape(m.group(1))));
				}
			} else {
				m_pieces.add(new StringBuilder(s));
			}
		}

		String text() {
			StringBuilder b = new StringBuilder();
			for (StringBuilder p : m_pieces)
				b.append(p);
			return b.toString();
		}

		/** Puts value in place of the text from start to end; it joins the run where start lies. */
		void replace(int start, int end, String value) {
			int pos = 0;
			boolean done = false;
			for (StringBuilder p : m_pieces) {
				int pStart = pos, pEnd = pos + p.length();
				pos = pEnd;
				if (!done && start <= pEnd) {
					p.replace(start - pStart, Math.min(end, pEnd) - pStart, value);
					done = true;
				} else if (done && end > pStart) {
					p.delete(0, Math.min(end, pEnd) - pStart);
				}
			}
		}

		/** The document as opened, with its text as it is now. */
		private String content() {
			if (!m_xml)
				return text();
			StringBuilder b = new StringBuilder();
			int last = 0;
			for (int i = 0; i < m_spans.size(); i++) {
				b.append(m_source, last, m_spans.get(i)[0]).append(escape(m_pieces.get(i).toString()));
				last = m_spans.get(i)[1];
			}
			return b.append(m_source.substring(last)).toString();
		}

		/** A text document as WordML, one paragraph per line. */
		private String wordML() {
			StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
					+ "<?mso-application progid=\"Word.Document\"?>\n"
					+ "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\">"
					+ "<w:body>\n");
			for (String line : text().split("\r?\n"))
				b.append("<w:p><w:r><w:t>").append(escape(line)).append("</w:t></w:r></w:p>\n");
			return b.append("</w:body></w:wordDocument>\n").toString();
		}

		private void save(String path, int format) {
			// Here only format 11 changes the output, and only for a text document; any other
			// value, or 11 on a WordML document, writes the file in the form it was opened in,
			// whereas Word writes whatever FileFormat it is given.
			String out = format == FORMAT_XML && !m_xml ? wordML() : content();
			try {
				Files.write(new File(path).toPath(), out.getBytes(StandardCharsets.UTF_8));
			} catch (IOException ex) {
				throw new UncheckedIOException("cannot save " + path, ex);
			}
		}

		protected Object member(String name, int flags, Object[] args) {
			if (name.equals("content"))
				return new Range(this, 0, text().length());
			if (name.equals("save")) {
				if (m_readOnly)
					throw new IllegalStateException("document is read-only: " + m_path);
				save(m_path, -1);
				return null;
			}
			if (name.equals("saveas")) {
				save(String.valueOf(arg(args, 0)), num(arg(args, 1), -1));
				return null;
			}
			if (name.equals("close")) {
				// Here any nonzero SaveChanges saves, so wdPromptToSaveChanges (-2) saves without
				// asking, and a missing argument does not save; Word by default prompts when the
				// document has unsaved changes.
				if (bool(arg(args, 0), false))
					member("save", Method, new Object[0]);
				m_app.m_documents.remove(this);
				return null;
			}
			return unknown(name);
		}
	}

	/** A stretch of a document's text. */
	static class Range extends Dispatch {
		final Document m_doc;
		int m_start;
		int m_end;

		Range(Document doc, int start, int end) {
			m_doc = doc;
			m_start = start;
			m_end = end;
		}

		protected Object member(String name, int flags, Object[] args) {
			if (name.equals("find"))
				return new Find(this);
			return unknown(name);
		}
	}

	/**
	 * Finds text forward in a range: Execute's Replace 2 (wdReplaceAll) puts ReplaceWith in place
	 * of every match and redefines the range. Other Replace values, wildcards, formats and
	 * backward searches are not offered.
	 */
	static class Find extends Dispatch {
		private final Range m_range;
		private String m_text = "";
		private String m_with = "";
		private boolean m_matchCase;
		private boolean m_wholeWord;

		Find(Range range) {
			m_range = range;
		}

		protected Object member(String name, int flags, Object[] args) {
			if (name.equals("execute"))
				return execute(args);
			return unknown(name);
		}

		private boolean execute(Object[] a) {
			if (arg(a, 0) != null)
				m_text = String.valueOf(arg(a, 0));
			m_matchCase = bool(arg(a, 1), m_matchCase);
			m_wholeWord = bool(arg(a, 2), m_wholeWord);
			if (arg(a, 9) != null)
				m_with = String.valueOf(arg(a, 9));
			if (num(arg(a, 10), 0) != 2)
				throw new IllegalArgumentException("Find.Execute here only replaces all (Replace 2)");
			if (m_text.length() == 0)
				return false;
			return replaceAll(m_range.m_start, m_range.m_end) > 0;
		}

		private Document doc() {
			return m_range.m_doc;
		}

		private int replaceAll(int from, int to) {
			int count = 0;
			String with = m_with;
			for (int at; (at = find(doc().text(), from, to)) >= 0; count++) {
				doc().replace(at, at + m_text.length(), with);
				to += with.length() - m_text.length();
				from = at + with.length();
			}
			m_range.m_end = to;
			return count;
		}

		private int find(String text, int from, int to) {
			for (int i = from; i + m_text.length() <= to; i++)
				if (text.regionMatches(!m_matchCase, i, m_text, 0, m_text.length())
						&& (!m_wholeWord || (!word(text, i - 1) && !word(text, i + m_text.length()))))
					return i;
			return -1;
		}

		private static boolean word(String text, int i) {
			return i >= 0 && i < text.length() && Character.isLetterOrDigit(text.charAt(i));
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unescape(String s) {
		Matcher m = CHAR_REF.matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
			m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(
					m.group(2), m.group(1).isEmpty() ? 10 : 16)))));
		m.appendTail(b);
		return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
