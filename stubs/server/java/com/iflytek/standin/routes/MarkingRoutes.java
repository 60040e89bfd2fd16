// Stand-in server routes of the part "games-marking" (stands in for the app's server).
// Smart marking: getImgText reads the uploaded photo with Debian's tesseract (tesseract-ocr, tesseract-ocr-eng); the
// marking routes mark the text they are sent (words, sentences, words Debian's wamerican word list lacks, ...) and
// keep the history in the table "smart_corrections".
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkingRoutes {
	private static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?");
	private static final Pattern SENTENCE = Pattern.compile("[^.!?]+[.!?]*");
	/** Words of eight letters or more that the dictionary knows count as rich vocabulary. */
	private static final int RICH_WORD = 8;
	private static final int LONG_SENTENCE = 25;
	private static final ProcessBuilder.Redirect NULL = ProcessBuilder.Redirect.to(new File("/dev/null"));

	private MarkingRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("smartmark/correct-getImgText", req -> imgText(s, req));
		r.any("smartmark/correct-getTextCorrectInfo", req -> correct(s, req));
		r.any("smartmark/correct-getCorrectInfoById", req -> {
			JSONObject row = s.find("smart_corrections", "id", req.param("correctid", ""));
			if (row == null) {
				return Reply.fail(-1, "批改记录不存在");
			}
			JSONObject out = report(row);
			out.put("imgurl", row.optString("imgurl"));
			out.put("imgtext", row.optString("imgtext"));
			return Reply.ok(out);
		});
		r.any("smartmark/correct-getCorrectInfoList", req -> {
			List<JSONObject> rows = new ArrayList<>(s.where("smart_corrections", "userid", req.param("userid", "")));
			rows.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
			int page = Math.max(1, req.intParam("page", 1));
			int size = Math.max(1, req.intParam("pagesize", 10));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
				JSONObject row = rows.get(i);
				out.put(new JSONObject().put("id", row.optString("id")).put("imgtext", row.optString("imgtext"))
						.put("createtime", row.optLong("createtime")).put("score", row.optInt("score"))
						.put("submitcount", row.optInt("submitcount")));
			}
			return Reply.ok(out);
		});
	}

	/** The text on the uploaded photo, found by its object key: imgurl's path ("//" as "/") without a leading "oss/". */
	private static Reply imgText(State s, Request req) throws IOException, InterruptedException {
		String path = req.param("imgurl", "").replaceFirst("^[a-z]+://[^/]*/", "").replaceAll("/{2,}", "/");
		byte[] image = s.files().get(path.startsWith("oss/") ? path.substring(4) : path);
		if (image == null) {
			return Reply.fail(-1, "没有找到上传的图片");
		}
		File in = File.createTempFile("smartmark", ".jpg");
		try {
			Files.write(in.toPath(), image);
			Process p = new ProcessBuilder("tesseract", in.getPath(), "-", "-l", "eng").redirectError(NULL).start();
			byte[] text = readAll(p);
			if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
				return Reply.fail(-1, "文字识别失败");
			}
			// tesseract ends pages with a form feed; blank lines between paragraphs are kept
			return Reply.ok(new String(text, StandardCharsets.UTF_8).replace("\f", "").trim());
		} finally {
			in.delete();
		}
	}

	private static Reply correct(State s, Request req) throws JSONException, IOException {
		String text = req.param("text", "");
		if (text.trim().isEmpty()) {
			return Reply.fail(-1, "作文内容为空");
		}
		String uid = req.param("userid", "");
		JSONObject row = s.find("smart_corrections", "id", req.param("correctid", ""));
		if (row == null || !uid.equals(row.optString("userid"))) {
			row = s.insert("smart_corrections", new JSONObject().put("id", s.newId()).put("userid", uid).put("submitcount", 0));
		}
		JSONObject marked = mark(text);
		row.put("imgurl", req.param("imgurl", "")).put("imgtext", text).put("createtime", System.currentTimeMillis())
				.put("submitcount", row.optInt("submitcount") + 1).put("score", marked.getInt("score"))
				.put("correctjson", marked.getJSONObject("correctjson").toString());
		return Reply.ok(report(row));
	}

	private static JSONObject report(JSONObject row) throws JSONException {
		return new JSONObject().put("score", row.optInt("score")).put("correctjson", row.optString("correctjson"));
	}

	/**
	 * Marks an essay: per line, the words the dictionary lacks (Error), a repeated word (Error), a sentence that
	 * starts in lower case or runs long (Warn) and long known words (Good); four sub-scores of 15 and a total of 100.
	 */
	static JSONObject mark(String text) throws JSONException, IOException {
		Set<String> dict = Dictionary.words();
		List<String> words = new ArrayList<>();
		Set<String> distinct = new HashSet<>();
		int unknown = 0;
		int rich = 0;
		int sentences = 0;
		int lowerStarts = 0;
		int longSentences = 0;
		JSONArray display = new JSONArray();
		int lineStart = 0;
		for (String line : text.split("(?<=\n)")) {
			JSONArray results = new JSONArray();
			Matcher m = WORD.matcher(line);
			String previous = null;
			while (m.find()) {
				String w = m.group();
				String lw = w.toLowerCase(Locale.ROOT);
				words.add(lw);
				distinct.add(lw);
				if (!dict.contains(lw)) {
					unknown++;
					results.put(remark("[" + w + "] 可能拼写错误，词典里没有这个词", "Error", "spell", lineStart + m.start(), lineStart + m.end()));
				} else if (lw.equals(previous)) {
					results.put(remark("[" + w + "] 重复了，请删去一个", "Error", "repeat", lineStart + m.start(), lineStart + m.end()));
				} else if (lw.length() >= RICH_WORD) {
					rich++;
					results.put(remark("[" + w + "] 用词丰富，继续保持", "Good", "word", lineStart + m.start(), lineStart + m.end()));
				}
				previous = lw;
			}
			Matcher sm = SENTENCE.matcher(line);
			while (sm.find()) {
				String sentence = sm.group();
				Matcher first = WORD.matcher(sentence);
				if (!first.find()) {
					continue;
				}
				sentences++;
				int count = 1;
				while (first.find()) {
					count++;
				}
				int start = lineStart + sm.start() + sentence.indexOf(sentence.trim());
				Matcher w0 = WORD.matcher(sentence);
				w0.find();
				if (Character.isLowerCase(sentence.charAt(w0.start()))) {
					lowerStarts++;
					results.put(remark("句首字母应大写：[" + w0.group() + "]", "Warn", "capital", lineStart + sm.start() + w0.start(), lineStart + sm.start() + w0.end()));
				}
				if (count > LONG_SENTENCE) {
					longSentences++;
					results.put(remark("[句子过长] 共" + count + "个词，建议拆成两句", "Warn", "sentence", start, start + sentence.trim().length()));
				}
			}
			display.put(new JSONObject().put("startCharPos", lineStart).put("lineStr", line).put("lineResult", results));
			lineStart += line.length();
		}
		int n = Math.max(1, words.size());
		double wordFea = 15.0 * (n - unknown) / n * Math.min(1.0, 0.5 + 0.5 * distinct.size() / n + (double) rich / n);
		double sentFea = sentences == 0 ? 0 : 15.0 * (sentences - lowerStarts - longSentences) / sentences;
		double paperFea = Math.min(15.0, words.size() / 8.0);
		double contentFea = Math.min(15.0, distinct.size() / 5.0);
		int score = (int) Math.round((wordFea + sentFea + paperFea + contentFea) * 100 / 60);
		JSONArray remarks = new JSONArray()
				.put(fea("wordFea", wordFea, unknown == 0 ? "拼写全部正确" : "有" + unknown + "个词可能拼错了"))
				.put(fea("sentFea", sentFea, lowerStarts + longSentences == 0 ? "句子书写规范" : lowerStarts + longSentences + "个句子需要修改"))
				.put(fea("paperFea", paperFea, words.size() >= 120 ? "篇幅充实" : "篇幅偏短，可以再多写一些"))
				.put(fea("contentFea", contentFea, distinct.size() >= 75 ? "内容丰富" : "可以使用更多不同的词语"));
		String comments = "全文共" + words.size() + "个词、" + sentences + "个句子，用到" + distinct.size() + "个不同的词。"
				+ (unknown == 0 ? "没有发现拼写错误，" : "发现" + unknown + "处可能的拼写错误，")
				+ (score >= 80 ? "写得很好，继续加油！" : score >= 60 ? "整体不错，改正标出的问题会更好。" : "请根据批注认真修改。");
		JSONObject correct = new JSONObject().put("personalizedComments", comments).put("remarkResultList", remarks)
				.put("displayResultList", display);
		return new JSONObject().put("score", score).put("correctjson", correct);
	}

	private static JSONObject remark(String comment, String level, String type, int start, int end) throws JSONException {
		return new JSONObject().put("comment", comment).put("level", level).put("type", type)
				.put("position", new JSONArray().put(new JSONObject().put("startPos", start).put("endPos", end)));
	}

	private static JSONObject fea(String type, double value, String comment) throws JSONException {
		return new JSONObject().put("type", type).put("value", String.format(Locale.ROOT, "%.1f", value)).put("comment", comment);
	}

	private static byte[] readAll(Process p) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = p.getInputStream().read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The English word list of Debian's wamerican package (/usr/share/dict/words), read once. */
	static final class Dictionary {
		private static final File WORDS = new File("/usr/share/dict/words");
		private static Set<String> words;

		static synchronized Set<String> words() throws IOException {
			if (words == null) {
				Set<String> out = new HashSet<>();
				for (String w : Files.readAllLines(WORDS.toPath(), StandardCharsets.UTF_8)) {
					out.add(w.trim().toLowerCase(Locale.ROOT));
				}
				words = out;
			}
			return words;
		}
	}
}
