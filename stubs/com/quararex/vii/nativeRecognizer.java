/*
 * Stand-in for the native offline speech recogniser (librecog.so), which can't be had. It builds
 * its net from a grammar file and the grammar contents the app adds, and hears the text carried in
 * the audio (SpokenText); a result is the part of that text that a grammar rule matches, with the
 * share of the text it explains as its confidence (cm, 0 to 1) and a likelihood (vl) of -40 for a
 * whole match, falling by 40 with the share left unexplained.
 *
 * Grammar file: one rule per line, text in which <name> stands for any value of the slot name;
 * "<name> = a|b|c" gives a slot values, and addGrammarContent adds more; blank lines and lines
 * starting with # are skipped. A saved net file holds the built rules, one regular expression a
 * line. The engine's configuration file (create) only has to exist.
 */
package com.quararex.vii;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class nativeRecognizer {

	private static long nextHandle = 1;

	private boolean created = false;
	private final HashMap<Long, List<String>> nets = new HashMap<>();
	private final HashMap<Long, List<String>> grammarRules = new HashMap<>();
	private final HashMap<Long, HashMap<String, LinkedHashSet<String>>> grammarSlots = new HashMap<>();

	private List<String> rules = null;
	private SpokenText heard = null;
	private final List<String> texts = new ArrayList<>();
	private final List<Float> scores = new ArrayList<>();

	private static synchronized long nextHandle() {
		return nextHandle++;
	}

	public synchronized int create(String configFile) {
		created = new File(configFile).isFile();
		return created ? 0 : -1;
	}

	/** An empty net to build into when path is "", else the net saved at path; 0 on failure. */
	public synchronized long createNet(String path) {
		if (!created) {
			return 0;
		}
		List<String> net = new ArrayList<>();
		if (!path.isEmpty()) {
			try {
				net.addAll(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				return 0;
			}
		}
		long handle = nextHandle();
		nets.put(handle, net);
		return handle;
	}

	public synchronized int initNetBuild() {
		return created ? 0 : -1;
	}

	/** The grammar read from the file, or 0 when it can't be read. */
	public synchronized long createGrammar(String path) {
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return 0;
		}
		long handle = nextHandle();
		grammarRules.put(handle, new ArrayList<String>());
		grammarSlots.put(handle, new HashMap<String, LinkedHashSet<String>>());
		Pattern slotLine = Pattern.compile("<(\\w+)>\\s*=(.*)");
		for (String line : lines) {
			line = line.trim();
			Matcher slot = slotLine.matcher(line);
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			} else if (slot.matches()) {
				for (String value : slot.group(2).split("\\|")) {
					addGrammarContent(handle, slot.group(1), value.trim());
				}
			} else {
				grammarRules.get(handle).add(line);
			}
		}
		return handle;
	}

	public synchronized void addGrammarContent(long grammar, String key, String value) {
		HashMap<String, LinkedHashSet<String>> slots = grammarSlots.get(grammar);
		if (slots != null && !value.isEmpty()) {
			slots.computeIfAbsent(key, k -> new LinkedHashSet<String>()).add(value);
		}
	}

	/** Turns each rule into a regular expression; a rule with an empty slot can match nothing and is left out. */
	public synchronized int buildNetFromGrammar(long net, long grammar) {
		List<String> built = nets.get(net);
		if (built == null || !grammarRules.containsKey(grammar)) {
			return -1;
		}
		Matcher slot = Pattern.compile("<(\\w+)>").matcher("");
		for (String rule : grammarRules.get(grammar)) {
			StringBuilder regex = new StringBuilder();
			int end = 0;
			boolean empty = false;
			slot.reset(rule);
			while (slot.find()) {
				regex.append(Pattern.quote(rule.substring(end, slot.start())));
				LinkedHashSet<String> values = grammarSlots.get(grammar).get(slot.group(1));
				empty |= values == null;
				if (values != null) {
					StringBuilder any = new StringBuilder();
					for (String value : values) {
						any.append(any.length() == 0 ? "" : "|").append(Pattern.quote(value));
					}
					regex.append("(?:").append(any).append(")");
				}
				end = slot.end();
			}
			regex.append(Pattern.quote(rule.substring(end)));
			if (!empty) {
				built.add(regex.toString());
			}
		}
		return 0;
	}

	public synchronized void destroyGrammar(long grammar) {
		grammarRules.remove(grammar);
		grammarSlots.remove(grammar);
	}

	public synchronized int saveNet2BinFile(long net, String path) {
		try {
			Files.write(new File(path).toPath(), nets.get(net), StandardCharsets.UTF_8);
			return 0;
		} catch (IOException | NullPointerException e) {
			return -1;
		}
	}

	public synchronized void releaseNetBuild() {
	}

	public synchronized void destroyNet(long net) {
		nets.remove(net);
	}

	public synchronized void destory() {
		created = false;
		nets.clear();
	}

	/** Opens a recognition on the net: 0, or -1 for an unknown net. */
	public synchronized int start(long net) {
		rules = nets.get(net);
		heard = new SpokenText();
		texts.clear();
		scores.clear();
		return rules == null ? -1 : 0;
	}

	public synchronized int recognize(byte[] buffer, int len) {
		if (heard != null) {
			heard.hear(buffer, len);
		}
		return 0;
	}

	/** Ends the recognition: the number of results, best first; 0 when no rule matches. */
	public synchronized int stop() {
		if (heard == null) {
			return 0;
		}
		heard.end();
		String text = SpokenText.join(heard.sentences());
		heard = null;
		for (String rule : rules) {
			Matcher match = Pattern.compile(rule).matcher(text);
			if (match.find() && match.end() > match.start()) {
				float share = (match.end() - match.start()) / (float) text.length();
				int at = 0;
				while (at < scores.size() && scores.get(at) >= share) {
					at++;
				}
				texts.add(at, match.group());
				scores.add(at, share);
			}
		}
		return texts.size();
	}

	public synchronized String getResult(int index) {
		return texts.get(index);
	}

	public synchronized float getCMScore(int index) {
		return scores.get(index);
	}

	public synchronized float getVLScore(int index) {
		return -40 - 40 * (1 - scores.get(index));
	}

	/** Drops the recognition under way. */
	public synchronized void cancel() {
		heard = null;
	}
}
