package com.evrivo.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;

/**
 * Writes a dictionary PRC file (the layout sldDecoder reads) from a plain UTF-8 text source.
 * Usage: SampleDataWriter <source.txt> <out.prc>  (media files are found beside the source).
 *
 * Source lines ("#" starts a comment, empty lines are skipped):
 *   @id 03FA                              dictionary id, four characters packed big-endian
 *   @lang germ engl                       language and pair language, four-letter codes
 *   @version 1.0                          file version
 *   @text <ui-lang> <code> <text>         dictionary text for LANG (0 title, 2 name, 3 short name,
 *                                         5 direction, 7 language name, 9 copyright, 10 URL)
 *   @style <name> <rrggbb> <b|i|u|-> <size 0/1/2> <level 0/1/2> <link type> <role>
 *                                         role 2 = phonetics, 3 = metadata tags
 *   @media <TYPE> <hex id> <file>         a picture, shown by <img id="TYPE000N">
 *   == <headword>                         starts an article ("\t" in a headword: second column)
 *   == @info <name>                       starts an info article
 *   article lines: runs "{style}text{style}text..."; every line after the first is preceded by a
 *   run "\n" in the style named "text".
 */
public class SampleDataWriter {
	static final class Style {
		int color, flags, size, level, linkType, role;
	}

	static final class Entry {
		String word;
		List<Object[]> runs = new ArrayList<Object[]>(); // {Integer style, String text}
	}

	private int dictId;
	private int language, pairLanguage;
	private int fileVersion;
	private final Map<Integer, Map<Integer, String>> texts = new LinkedHashMap<Integer, Map<Integer, String>>();
	private final Map<String, Integer> styleIds = new LinkedHashMap<String, Integer>();
	private final List<Style> styles = new ArrayList<Style>();
	private final List<Object[]> media = new ArrayList<Object[]>(); // {type, id, bytes}
	private final List<Entry> words = new ArrayList<Entry>();
	private final List<Entry> infos = new ArrayList<Entry>();

	public static String text(int code) {
		return new String(new char[] { (char) (code >>> 24), (char) (code >> 16 & 0xff), (char) (code >> 8 & 0xff), (char) (code & 0xff) });
	}

	public static int code(String four) {
		return sldConst.getLanguageCode(four.charAt(0), four.charAt(1), four.charAt(2), four.charAt(3));
	}

	void read(File source) throws IOException {
		Entry current = null;
		for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@")) {
				String[] f = line.split(" ", 4);
				if (f[0].equals("@id")) {
					dictId = code(f[1]);
				} else if (f[0].equals("@lang")) {
					language = code(f[1]);
					pairLanguage = code(f[2]);
				} else if (f[0].equals("@version")) {
					String[] v = f[1].split("\\.");
					fileVersion = Integer.parseInt(v[0]) << 16 | Integer.parseInt(v[1]);
				} else if (f[0].equals("@text")) {
					Map<Integer, String> t = texts.get(code(f[1]));
					if (t == null) {
						texts.put(code(f[1]), t = new TreeMap<Integer, String>());
					}
					t.put(Integer.parseInt(f[2]), f[3]);
				} else if (f[0].equals("@style")) {
					String[] s = line.split(" ");
					Style style = new Style();
					style.color = Integer.parseInt(s[2], 16);
					style.flags = (s[3].contains("b") ? 1 : 0) | (s[3].contains("i") ? 2 : 0) | (s[3].contains("u") ? 4 : 0);
					style.size = Integer.parseInt(s[4]);
					style.level = Integer.parseInt(s[5]);
					style.linkType = Integer.parseInt(s[6]);
					style.role = Integer.parseInt(s[7]);
					styleIds.put(s[1], styles.size());
					styles.add(style);
				} else if (f[0].equals("@media")) {
					byte[] data = Files.readAllBytes(new File(source.getParentFile(), f[3]).toPath());
					media.add(new Object[] { f[1], Integer.parseInt(f[2], 16), data });
				} else {
					throw new IOException("unknown line: " + line);
				}
			} else if (line.startsWith("== ")) {
				current = new Entry();
				String word = line.substring(3);
				if (word.startsWith("@info ")) {
					current.word = word.substring(6);
					infos.add(current);
				} else {
					current.word = word.replace("\\t", "\t");
					words.add(current);
				}
			} else {
				addRuns(current, line, current.runs.size() > 0);
			}
		}
	}

	private void addRuns(Entry entry, String line, boolean newLine) throws IOException {
		int p = 0;
		while (p < line.length()) {
			if (line.charAt(p) != '{') {
				throw new IOException("run without style: " + line);
			}
			int close = line.indexOf('}', p);
			Integer style = styleIds.get(line.substring(p + 1, close));
			if (style == null) {
				throw new IOException("unknown style: " + line);
			}
			int next = line.indexOf('{', close);
			if (next == -1) {
				next = line.length();
			}
			String text = line.substring(close + 1, next);
			if (newLine) {
				// the line break is a text run of its own, so that tag runs hold tags only
				Integer textStyle = styleIds.get("text");
				entry.runs.add(new Object[] { textStyle != null ? textStyle : Integer.valueOf(0), "\n" });
				newLine = false;
			}
			entry.runs.add(new Object[] { style, text });
			p = next;
		}
	}

	// COMP: every character of the headwords (in both cases) and info names. Letters weigh by their base letter
	// (case and accents ignored, so "Bär" sorts with "Bar"), digits before letters, the rest is ignored.
	private byte[] comparisonTable() {
		TreeSet<Character> chars = new TreeSet<Character>();
		for (Entry e : words) {
			for (char c : e.word.toCharArray()) {
				chars.add(c);
				chars.add(Character.toUpperCase(c)); // a search may type it in the other case
				chars.add(Character.toLowerCase(c));
			}
		}
		for (Entry e : infos) {
			for (char c : e.word.toCharArray()) {
				chars.add(c);
			}
		}
		for (char c = '0'; c <= '9'; c++) {
			chars.add(c);
		}
		for (char c = 'a'; c <= 'z'; c++) {
			chars.add(c);
			chars.add(Character.toUpperCase(c));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le32(out, 16);
		le32(out, 1);
		le32(out, 0);
		le16(out, chars.size());
		le16(out, 0);
		for (char c : chars) {
			le16(out, c);
			le16(out, mass(c));
		}
		return out.toByteArray();
	}

	private static int mass(char c) {
		if (c >= '0' && c <= '9') {
			return 0x10 + (c - '0');
		}
		if (c == '\u00df') {
			return 0x100 + ('s' - 'a') * 4 + 1;
		}
		if (Character.isLetter(c)) {
			char base = Character.toLowerCase(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0));
			if (base >= 'a' && base <= 'z') {
				return 0x100 + (base - 'a') * 4;
			}
			return 0x200 + Character.toLowerCase(c);
		}
		return 0;
	}

	private byte[] symbolTable() {
		byte[] bits = new byte[8192];
		for (Entry e : words) {
			for (char c : e.word.toCharArray()) {
				if (Character.isLetter(c)) { // a letter of the language in either case
					for (char l : new char[] { c, Character.toLowerCase(c), Character.toUpperCase(c) }) {
						bits[l >> 3] |= 1 << (l & 7);
					}
				}
			}
		}
		return bits;
	}

	private byte[] lang(int ui, Map<Integer, String> t) {
		byte[] data = new byte[4 + 16 * 128];
		data[0] = (byte) (ui >>> 24);
		data[1] = (byte) (ui >>> 16);
		data[2] = (byte) (ui >>> 8);
		data[3] = (byte) ui;
		for (Map.Entry<Integer, String> e : t.entrySet()) {
			String s = e.getValue();
			if (s.length() > 63) {
				s = s.substring(0, 63);
			}
			int p = 4 + e.getKey() * 128;
			for (int i = 0; i < s.length(); i++) {
				data[p + i * 2] = (byte) s.charAt(i);
				data[p + i * 2 + 1] = (byte) (s.charAt(i) >> 8);
			}
		}
		return data;
	}

	private static byte[] list(List<Entry> entries) {
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		int base = 4 + entries.size() * 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		le32(out, entries.size());
		for (Entry e : entries) {
			le32(out, base + strings.size());
			for (char c : e.word.toCharArray()) {
				le16(strings, c);
			}
			le16(strings, 0);
		}
		byte[] s = strings.toByteArray();
		out.write(s, 0, s.length);
		return out.toByteArray();
	}

	private static byte[] article(Entry e) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] run : e.runs) {
			String text = (String) run[1];
			le16(out, ((Integer) run[0]).intValue());
			le16(out, text.length());
			for (char c : text.toCharArray()) {
				le16(out, c);
			}
		}
		return out.toByteArray();
	}

	private byte[] styleTable() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Style s : styles) {
			le32(out, s.color);
			out.write(s.flags);
			out.write(s.size);
			out.write(s.level);
			out.write(s.linkType);
			out.write(s.role);
			out.write(0);
			out.write(0);
			out.write(0);
		}
		return out.toByteArray();
	}

	void write(File target) throws IOException, sldException {
		final byte[] comp = comparisonTable();
		// sort the headwords with the engine's own collation of this COMP table; equal ones binary
		final sldStr str = new sldStr(new sldPRC() {
			public void open(String dir, String name) {
			}

			public void close() {
			}

			public void getResource(sldResource res, String type, int id) throws sldExceptionResource {
				if (!type.equals("COMP")) {
					throw new sldExceptionResource(516);
				}
				res.data = comp;
				res.size = comp.length;
			}
		});
		Collections.sort(words, new Comparator<Entry>() {
			public int compare(Entry a, Entry b) {
				char[] x = (a.word + "\0").toCharArray();
				char[] y = (b.word + "\0").toCharArray();
				int r = str.strWCMP(x, y);
				return r != 0 ? r : sldStr.strWCmp(x, y);
			}
		});
		byte[] wordList = list(words);
		CRC32 crc = new CRC32();
		crc.update(wordList);

		ByteArrayOutputStream head = new ByteArrayOutputStream();
		le32(head, sldHeader.HEADER_SIZE);
		le32(head, sldHeader.FORMAT_VERSION);
		le32(head, dictId);
		le32(head, language);
		le32(head, pairLanguage);
		le32(head, words.size());
		le32(head, styles.size());
		le32(head, infos.size());
		le32(head, 0);
		le32(head, fileVersion);
		le32(head, (int) crc.getValue());

		List<Object[]> resources = new ArrayList<Object[]>(); // {type, id, bytes}
		resources.add(new Object[] { "HEAD", 0, head.toByteArray() });
		int n = 0;
		for (Map.Entry<Integer, Map<Integer, String>> t : texts.entrySet()) {
			resources.add(new Object[] { "LANG", n++, lang(t.getKey(), t.getValue()) });
		}
		resources.add(new Object[] { "COMP", 0, comp });
		resources.add(new Object[] { "SYMB", 0, symbolTable() });
		resources.add(new Object[] { "WORD", 0, wordList });
		resources.add(new Object[] { "STYL", 0, styleTable() });
		for (int i = 0; i < words.size(); i++) {
			resources.add(new Object[] { "ARTI", i, article(words.get(i)) });
		}
		if (infos.size() > 0) {
			resources.add(new Object[] { "INFN", 0, list(infos) });
		}
		for (int i = 0; i < infos.size(); i++) {
			resources.add(new Object[] { "INFO", i, article(infos.get(i)) });
		}
		resources.addAll(media);
		writePrc(target, text(dictId), resources);
	}

	// PRC container: 32-byte name, zeros up to byte 76, u16 count, 10-byte entries (type, u16 id,
	// u32 offset; big-endian), 2 bytes gap, then the resources in entry order.
	public static void writePrc(File target, String name, List<Object[]> resources) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] header = new byte[78];
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(n, 0, header, 0, Math.min(n.length, 31));
		header[76] = (byte) (resources.size() >> 8);
		header[77] = (byte) resources.size();
		out.write(header, 0, header.length);
		int offset = 78 + resources.size() * 10 + 2;
		for (Object[] r : resources) {
			String type = (String) r[0];
			int id = ((Integer) r[1]).intValue();
			out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
			out.write(id >> 8);
			out.write(id);
			out.write(offset >>> 24);
			out.write(offset >>> 16);
			out.write(offset >>> 8);
			out.write(offset);
			offset += ((byte[]) r[2]).length;
		}
		out.write(0);
		out.write(0);
		for (Object[] r : resources) {
			byte[] data = (byte[]) r[2];
			out.write(data, 0, data.length);
		}
		FileOutputStream file = new FileOutputStream(target);
		try {
			out.writeTo(file);
		} finally {
			file.close();
		}
	}

	static void le16(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
	}

	static void le32(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	public static void main(String[] args) throws Exception {
		SampleDataWriter writer = new SampleDataWriter();
		writer.read(new File(args[0]));
		writer.write(new File(args[1]));
	}
}
