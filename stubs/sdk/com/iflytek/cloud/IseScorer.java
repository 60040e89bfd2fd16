// Part of the stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, not available here): scores a reading
// (16-bit mono PCM) against the text it should be, and writes the result in the ISE XML form. The audio is cut into
// 20 ms frames; a frame is voiced when its loudness (RMS) reaches VOICE_RMS. Each word (English) or character
// (Chinese) needs an expected speaking time; the voiced time against the expected time gives how much of the text was
// read (integrity; words past it are omitted, dp_message 16) and the pace (fluency, also lowered by long pauses);
// each read word gets the loudness of its share of the voiced frames (accuracy). No voiced frame at all is a rejected
// reading (is_rejected). English scores run 0-5, Chinese 0-100; Chinese syllables carry their pinyin (initial and
// final phones, tone) from the platform's Han-Latin transliteration. free_reading has no text: ten seconds of speech
// count as complete.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class IseScorer {
	private static final int VOICE_RMS = 400;
	private static final int LOUD_RMS = 2500;
	private static final int PAUSE_FRAMES = 30;
	private static final String[] INITIALS = {"zh", "ch", "sh", "b", "p", "m", "f", "d", "t", "n", "l", "g", "k",
			"h", "j", "q", "x", "r", "z", "c", "s"};

	private static class Unit {
		String content;
		String symbol;
		int sentence;
		double score;
		double loudness;
		boolean read;
		int beg;
		int end;
	}

	/** Whether any 20 ms frame of the audio is voiced. */
	static boolean hasVoice(byte[] pcm, int rate) {
		int frameBytes = Math.max(2, rate / 50 * 2);
		for (int at = 0; at + frameBytes <= pcm.length; at += frameBytes) {
			if (rms(pcm, at, frameBytes) >= VOICE_RMS) {
				return true;
			}
		}
		return false;
	}

	static int volume(byte[] data, int offset, int length) {
		double rms = rms(data, offset, length);
		return (int) Math.min(30, rms * 30 / 8000);
	}

	static String score(String text, String category, String language, byte[] pcm, int rate) {
		boolean chinese = language != null && language.startsWith("zh");
		boolean free = "free_reading".equals(category);
		List<String> sentences = new ArrayList<String>();
		List<Unit> units = free ? new ArrayList<Unit>() : split(text, chinese, sentences);

		int frameBytes = Math.max(2, rate / 50 * 2);
		int frameCount = pcm.length / frameBytes;
		List<Integer> voiced = new ArrayList<Integer>();
		double[] frameRms = new double[frameCount];
		for (int i = 0; i < frameCount; i++) {
			frameRms[i] = rms(pcm, i * frameBytes, frameBytes);
			if (frameRms[i] >= VOICE_RMS) {
				voiced.add(i);
			}
		}
		int pauses = 0;
		int bursts = voiced.isEmpty() ? 0 : 1;
		for (int i = 1; i < voiced.size(); i++) {
			int gap = voiced.get(i) - voiced.get(i - 1);
			if (gap >= PAUSE_FRAMES) {
				pauses++;
			}
			if (gap > 5) {
				bursts++;
			}
		}
		boolean rejected = voiced.isEmpty();
		double expected = free ? 500 : Math.max(25, units.size() * (chinese ? 14 : 20));
		double ratio = voiced.size() / expected;
		double integrity = Math.min(1, ratio);
		double fluency = 0;
		double accuracy = 0;
		double tone = 0;
		if (!rejected) {
			fluency = free ? 1 : 1 - Math.min(1, Math.abs(Math.log(ratio)) / Math.log(3));
			fluency = Math.max(0, fluency - 0.1 * pauses);
			if (free) {
				accuracy = loudness(frameRms, voiced, 0, voiced.size());
				tone = accuracy;
			} else {
				// Assumes the text was read in order from its start, giving the leading words
				// equal runs of voiced frames and marking the rest omitted; the service aligns the
				// audio to the text, so it can report skipped, added, repeated or replaced words
				// anywhere.
				int read = Math.max(1, (int) Math.round(units.size() * integrity));
				for (int i = 0; i < units.size(); i++) {
					Unit unit = units.get(i);
					if (i < read) {
						int from = i * voiced.size() / read;
						int to = Math.max(from + 1, (i + 1) * voiced.size() / read);
						unit.read = true;
						unit.loudness = loudness(frameRms, voiced, from, Math.min(to, voiced.size()));
						// A word's score rests on loudness alone, so a loud misreading still
						// scores well here, where the service scores how each phone was
						// pronounced.
						unit.score = 0.55 + 0.45 * unit.loudness;
						unit.beg = voiced.get(Math.min(from, voiced.size() - 1)) * 2;
						unit.end = (voiced.get(Math.min(to, voiced.size()) - 1) + 1) * 2;
						accuracy += unit.score;
						// Tone follows loudness too, where the service checks each syllable's
						// pitch against its expected tone.
						tone += unit.loudness >= 0.35 ? 1 : 0.6;
					}
				}
				accuracy /= Math.max(1, units.size());
				tone /= Math.max(1, units.size());
			}
		}
		double standard = (accuracy + fluency) / 2;
		double total = chinese ? 0.3 * accuracy + 0.3 * tone + 0.3 * integrity + 0.1 * fluency
				: 0.3 * accuracy + 0.3 * integrity + 0.3 * fluency + 0.1 * standard;
		if (rejected) {
			integrity = 0;
			total = 0;
		}
		double scale = chinese ? 100 : 5;
		int timeLen = frameCount * 2;
		double minutes = Math.max(1.0 / 60, pcm.length / 2.0 / rate / 60);

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<xml_result>\n");
		xml.append("<").append(category).append(" lan=\"").append(chinese ? "cn" : "en")
				.append("\" type=\"study\" version=\"stand-in\">\n");
		xml.append("<rec_paper").append(attr("accuracy_score", fmt(accuracy * scale, chinese)))
				.append(attr("fluency_score", fmt(fluency * scale, chinese)))
				.append(attr("speeking_speed", String.valueOf((int) Math.round(bursts / minutes))))
				.append(attr("total_score", fmt(total * scale, chinese)))
				.append(attr("is_rejected", String.valueOf(rejected))).append(">\n");
		xml.append("<").append(category).append(attr("lan", chinese ? "cn" : "en"))
				.append(attr("content", free ? "" : text.trim()))
				.append(attr("beg_pos", "0")).append(attr("end_pos", String.valueOf(timeLen)))
				.append(attr("time_len", String.valueOf(timeLen)))
				.append(attr("accuracy_score", fmt(accuracy * scale, chinese)))
				.append(attr("fluency_score", fmt(fluency * scale, chinese)))
				.append(attr("integrity_score", fmt(integrity * scale, chinese)))
				.append(attr("standard_score", fmt(standard * scale, chinese)))
				.append(attr("phone_score", fmt(accuracy * scale, chinese)))
				.append(attr("tone_score", fmt(tone * scale, chinese)))
				.append(attr("total_score", fmt(total * scale, chinese)))
				.append(attr("is_rejected", String.valueOf(rejected)))
				.append(attr("except_info", rejected ? "28673" : "0"))
				.append(attr("word_count", String.valueOf(units.size()))).append(">\n");
		for (int s = 0; s < sentences.size(); s++) {
			double sum = 0;
			int count = 0;
			StringBuilder words = new StringBuilder();
			for (Unit unit : units) {
				if (unit.sentence != s) {
					continue;
				}
				sum += unit.score;
				count++;
				appendUnit(words, unit, chinese, scale);
			}
			xml.append("<sentence").append(attr("content", sentences.get(s)))
					.append(attr("total_score", fmt(count == 0 ? 0 : sum / count * scale, chinese))).append(">\n")
					.append(words).append("</sentence>\n");
		}
		xml.append("</").append(category).append(">\n</rec_paper>\n</").append(category).append(">\n</xml_result>\n");
		return xml.toString();
	}

	private static void appendUnit(StringBuilder xml, Unit unit, boolean chinese, double scale) {
		String dp = unit.read ? "0" : "16";
		boolean wrong = unit.read && unit.score < 0.75;
		String pos = attr("beg_pos", String.valueOf(unit.beg)) + attr("end_pos", String.valueOf(unit.end));
		xml.append("<word").append(attr("content", unit.content)).append(pos).append(attr("dp_message", dp))
				.append(attr("total_score", fmt(unit.score * scale, chinese))).append(">\n");
		xml.append("<syll").append(attr("content", unit.content)).append(attr("symbol", unit.symbol)).append(pos)
				.append(attr("dp_message", dp)).append(attr("rec_node_type", "paper"))
				.append(attr("serr_msg", wrong ? "1" : "0")).append(">\n");
		if (chinese) {
			String[] phones = phones(unit.symbol);
			for (int i = 0; i < phones.length; i++) {
				boolean yun = i == phones.length - 1;
				boolean toneWrong = yun && unit.read && unit.loudness < 0.35;
				xml.append("<phone").append(attr("content", phones[i])).append(pos).append(attr("dp_message", dp))
						.append(attr("perr_msg", wrong && yun ? (toneWrong ? "2" : "1") : "0"))
						.append(attr("is_yun", yun ? "1" : "0"));
				if (yun) {
					xml.append(attr("mono_tone", "TONE" + unit.symbol.charAt(unit.symbol.length() - 1)));
				}
				xml.append("/>\n");
			}
		} else {
			xml.append("<phone").append(attr("content", unit.content)).append(pos).append(attr("dp_message", dp))
					.append(attr("perr_msg", wrong ? "1" : "0")).append("/>\n");
		}
		xml.append("</syll>\n</word>\n");
	}

	/** Splits the text into sentences and those into words (English) or characters (Chinese). */
	private static List<Unit> split(String text, boolean chinese, List<String> sentences) {
		List<Unit> units = new ArrayList<Unit>();
		StringBuilder body = new StringBuilder();
		for (String line : (text == null ? "" : text).split("\n")) {
			if (!line.trim().matches("\\[\\w+\\]")) {
				body.append(line).append('\n');
			}
		}
		android.icu.text.Transliterator pinyin = chinese
				? android.icu.text.Transliterator.getInstance("Han-Latin; Latin-NumericPinyin") : null;
		for (String sentence : body.toString().split(chinese ? "[。！？；，、,.!?;\\n]+" : "(?<=[.!?;])\\s+|\\n+")) {
			List<Unit> found = new ArrayList<Unit>();
			if (chinese) {
				for (int i = 0; i < sentence.length(); i++) {
					char c = sentence.charAt(i);
					if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
						Unit unit = new Unit();
						unit.content = String.valueOf(c);
						String symbol = pinyin.transliterate(unit.content).trim().toLowerCase(Locale.ROOT);
						unit.symbol = symbol.matches(".*[1-4]") ? symbol : symbol + "5";
						found.add(unit);
					}
				}
			} else {
				for (String token : sentence.split("\\s+")) {
					String word = token.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
					if (word.length() > 0) {
						Unit unit = new Unit();
						unit.content = word;
						unit.symbol = word.toLowerCase(Locale.ROOT);
						found.add(unit);
					}
				}
			}
			if (!found.isEmpty()) {
				for (Unit unit : found) {
					unit.sentence = sentences.size();
				}
				sentences.add(sentence.trim());
				units.addAll(found);
			}
		}
		return units;
	}

	/** The initial (if any) and the final of a numbered pinyin syllable, e.g. "zhong1" gives zh, ong. */
	static String[] phones(String symbol) {
		String syllable = symbol.substring(0, symbol.length() - 1);
		if (syllable.startsWith("y")) {
			String rest = syllable.substring(1);
			if (rest.startsWith("u")) {
				return new String[]{"ü" + rest.substring(1)};
			}
			if (rest.equals("ou")) {
				return new String[]{"iu"};
			}
			return new String[]{rest.startsWith("i") ? rest : "i" + rest};
		}
		if (syllable.startsWith("w")) {
			String rest = syllable.substring(1);
			if (rest.equals("ei")) {
				return new String[]{"ui"};
			}
			if (rest.equals("en")) {
				return new String[]{"un"};
			}
			return new String[]{rest.startsWith("u") ? rest : "u" + rest};
		}
		for (String initial : INITIALS) {
			if (syllable.startsWith(initial) && syllable.length() > initial.length()) {
				String rest = syllable.substring(initial.length());
				if (rest.equals("i") && (initial.equals("zh") || initial.equals("ch") || initial.equals("sh") || initial.equals("r"))) {
					rest = "iii";
				} else if (rest.equals("i") && (initial.equals("z") || initial.equals("c") || initial.equals("s"))) {
					rest = "ii";
				} else if (rest.startsWith("u") && (initial.equals("j") || initial.equals("q") || initial.equals("x"))) {
					rest = "ü" + rest.substring(1);
				}
				return new String[]{initial, rest};
			}
		}
		return new String[]{syllable};
	}

	private static double loudness(double[] frameRms, List<Integer> voiced, int from, int to) {
		if (to <= from) {
			return 0;
		}
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += frameRms[voiced.get(i)];
		}
		return Math.min(1, sum / (to - from) / LOUD_RMS);
	}

	private static double rms(byte[] data, int offset, int length) {
		int samples = length / 2;
		if (samples == 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			int lo = data[offset + 2 * i] & 0xff;
			int hi = data[offset + 2 * i + 1];
			int value = (hi << 8) | lo;
			sum += (double) value * value;
		}
		return Math.sqrt(sum / samples);
	}

	private static String fmt(double value, boolean chinese) {
		return String.format(Locale.US, chinese ? "%.2f" : "%.3f", value);
	}

	private static String attr(String name, String value) {
		String escaped = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		return " " + name + "=\"" + escaped + "\"";
	}

	/** The 44-byte header of a 16-bit mono PCM WAV file with this much audio. */
	static byte[] wavHeader(int dataLength, int rate) {
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		putInt(h, 4, 36 + dataLength);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		h[20] = 1;
		h[22] = 1;
		putInt(h, 24, rate);
		putInt(h, 28, rate * 2);
		h[32] = 2;
		h[34] = 16;
		put(h, 36, "data");
		putInt(h, 40, dataLength);
		return h;
	}

	private static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
