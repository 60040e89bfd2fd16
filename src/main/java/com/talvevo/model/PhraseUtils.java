/*
 * Text helpers for checking a recognised word against expected text and for turning a passage into
 * JSON sentences and words. parseSentences calls splitSentences. That first cuts the text around
 * double quotes (setSenByDouQuo with getDoubleQuoCount). It then breaks each piece after . ? ! ; :
 * and puts the quotes back on quoted pieces. splitWords then lists each sentence's
 * whitespace-separated words. The synchronized methods all lock the class, so they run one at a
 * time.
 */
package com.talvevo.model;

import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhraseUtils {
	
	/**
	 * 识别的音频与真实值比较
	 * 
	 * @return
	 */
	public static boolean isSamePhrase(String jsonEnTrans, String transResult) {

		// Substring match comes first, so an empty transResult always matches and a null argument
		// throws.
		if (jsonEnTrans.indexOf(transResult) >= 0) {
			return true;
		} else if(jsonEnTrans.length() == 0)
			return false;
		char first = jsonEnTrans.charAt(0);
		if (first == '0' && transResult.equals("zero")) {
			return true;
		} else if (first == '1' && transResult.equals("one")) {
			return true;
		} else if (first == '2' && transResult.equals("two")) {
			return true;
		} else if (first == '3' && transResult.equals("three")) {
			return true;
		} else if (first == '4' && transResult.equals("four")) {
			return true;
		} else if (first == '5' && transResult.equals("five")) {
			return true;
		} else if (first == '6' && transResult.equals("six")) {
			return true;
		} else if (first == '7' && transResult.equals("seven")) {
			return true;
		} else if (first == '8' && transResult.equals("eight")) {
			return true;
		} else if (first == '9' && transResult.equals("nine")) {
			return true;
		} else if (first >= '1' && first <= '9' && jsonEnTrans.length() > 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 去除首尾的符号
	 */
	public static String deleteSymbol(String source) {
		String result = "";
		if (StringUtils.isEmpty(source)) {
			return result;
		} else {
			result = source;
			// 过滤末尾符号
			while (result.length() > 0
					&& isSymbolOfChar(result.charAt(result.length() - 1))) {
				result = result.substring(0, result.length() - 1);
			}
			// 过滤开头符号
			while (result.length() > 0 && isSymbolOfChar(result.charAt(0))) {
				result = result.substring(1, result.length());
			}
			return result;
		}
	}
	
	public static boolean isTalkSymbol(String source) {
		if (source != null && source.length() != 0) {
			char first = source.charAt(0);
			// Only the first character is checked, and only for the straight quote marks.
			return first == '\'' || first == '"';
		} else {
			return false;
		}
	}
	
	/**
	 * 判断字符是否为符号
	 * 
	 * @return
	 */
	public static boolean isSymbolOfChar(char word) {
		// Includes the apostrophe and both quote styles, so deleteSymbol also strips them from
		// word ends, e.g. "'em" becomes "em".
		return (word == ',' || word == '.' || word == '?' || word == '!'
				|| word == ';' || word == ':' || word == '_' || word == '-'
				|| word == '(' || word == ')' || word == '\'' || word == '"'
				|| word == '。' || word == '，' || word == '！' || word == '？'
				|| word == '：' || word == '’' || word == '‘' || word == '”' || word == '“'|| word == '）'|| word == '（' || word == '；' );
	}
	
	
	public static boolean isSmallSencSymbol(char word) {
		// A smaller set than isSymbolOfChar: no brackets, underscore, hyphen or straight quotes,
		// and of the curly quotes only ’.
		return (word == ',' || word == '.' || word == '?' || word == '!'
				|| word == ';' || word == ':' 
				|| word == '。' || word == '，' || word == '！' || word == '？'
				|| word == '：' || word == '’' || word == '；' );
	}

	/**
	 * 格式化字符串,替换。 ？ ！等符号为英文格式
	 * @param text
	 * @return
	 */
	public  static synchronized String formatText(String text) {
		// Non-breaking spaces are turned into spaces before trimming, so they are trimmed too; the
		// full-width comma and brackets are not converted. The text must be non-null.
		String result = replaceChar(text).trim();
		return result.replaceAll("。", ".")
				.replaceAll("？", "?").replaceAll("！", "!")
				.replaceAll("；", ";").replaceAll("：", ":").replaceAll("‘", "'")
				.replaceAll("’", "'").replaceAll("“","\"").replaceAll("”", "\"");
	}
	
	/**
	 * 解析句子,封装为JSON
	 */
	public static synchronized String parseSentences(String text) {
		// Output looks like {"Sentences":[{"Text":..,"Phrases":[{"PT":word},..]}]}; any JSON error
		// is swallowed and "" is returned.
		String result = "";
		if(StringUtils.isEmpty(text)) {
			return result;
		}
		String[] sens = splitSentences(text);
		if(sens != null) {
			try {
				JSONObject senObj = new JSONObject();
				JSONObject sobj = null;
				JSONArray senArray = new JSONArray();
				for(int i = 0; i < sens.length; i++) {
					String sen = sens[i];
					sobj = new JSONObject();
					sobj.put("Text", sen);
					// Text keeps the untrimmed piece while words come from the trimmed one; if
					// splitWords returns null, org.json's put removes the Phrases key.
					sobj.put("Phrases",splitWords(sen.trim()));
					senArray.put(sobj);
				}
				senObj.put("Sentences", senArray);
				result = senObj.toString();
			} catch (Exception e) {
				
			}
		}
		return result;
	}
	
	/**
	 * 切分单词
	 * @param sentence
	 */
	private static synchronized JSONArray splitWords(String sentence) {
		if(StringUtils.isEmpty(sentence)) {
			return null;
		}
		JSONArray wordarray = null;
		JSONObject wordObj = null;
		try {
			wordarray = new JSONArray();
			// Splits on runs of whitespace; the caller trims first, so no empty leading token
			// appears.
			String[] words = sentence.split("\\s+");
			for(String word : words) {
				wordObj = new JSONObject();
				wordObj.put("PT", word);
				wordarray.put(wordObj);
			}
		} catch(Exception e) {
			
		}
		return wordarray;
	}
	
	/**
	 * 断句:以"."、"?"、"!"、";"、":"作为断句点,双引号内的内容单独断句
	 * 
	 */
	public static synchronized String[] splitSentences(String text) {
		// Example: He said "Hi. Bye" ok. gives ["He said", "\"Hi.", " Bye\"", "ok."]. The quoted
		// piece is split inside, then the opening quote goes on its first part and the closing
		// quote on its last.
		String[] sens = null;

		if (StringUtils.isEmpty(text))
			return sens;

		String[] sousens = setSenByDouQuo(text);

		for (String sen : sousens) {
			if (StringUtils.isEmpty(sen))
				continue;
			// A piece that is only a quote mark is skipped.
			if ("\"".equals(sen)) {
				continue;
			}
			sen = sen.trim();
			if (StringUtils.isEmpty(sen))
				continue;
			// 标记双引号
			String tempsen = sen;
			if (sen.contains("\"")) {
				sen = sen.replaceAll("\"", "");
			}
			// Each mark is followed by "|" and then split on it, so the mark stays with its
			// sentence; split drops the trailing empty part, so "ok." gives just ["ok."].
			String[] temp1 = sen.trim().replaceAll("\\.", ".|")
					.replaceAll("\\?", "?|").replaceAll("!", "!|")
					.replaceAll(";", ";|").replaceAll(":", ":|").split("\\|");

			// 在断句后首尾分别添加双引号
			if (tempsen.contains("\"")) {
				temp1[0] = "\"" + temp1[0];
				temp1[temp1.length - 1] = temp1[temp1.length - 1] + "\"";
			}
			if (sens == null) {
				sens = new String[temp1.length];
				System.arraycopy(temp1, 0, sens, 0, temp1.length);
			} else {
				// The array is rebuilt and copied for every piece, keeping the pieces in text
				// order.
				String[] temp2 = sens;
				sens = new String[temp2.length + temp1.length];
				System.arraycopy(temp2, 0, sens, 0, temp2.length);
				System.arraycopy(temp1, 0, sens, temp2.length, temp1.length);
			}
		}

		return sens;
	}
	
	/**
	 * 按双引号位置切分文本
	 * @param text
	 * @return
	 */
	private static synchronized String[] setSenByDouQuo(String text) {
		List<Integer> count = getDoubleQuoCount(text);
		// One more slot than there are quotes. If the last quote is the final character, the last
		// slot stays null.
		String[] sens = new String[count.size() + 1];
		if (count.size() == 0) {
			sens[0] = text;
		} else if (count.get(0) > 0) {
			// Quote positions [8,16] in He said "Hi. Bye" ok. become [-1,8,16], giving "He said ",
			// "\"Hi. Bye\"" and " ok.". Even slots are unquoted, and odd slots include both
			// quotes.
			count.add(0, -1);
			int size = count.size();
			int index;
			for (int i = 0; i < size; i++) {
				index = count.get(i);
				if (i == size - 1 && index < text.length() - 1) {
					sens[i] = text.substring(index + 1);
				} else if (i < size - 1) {
					if (i % 2 == 0) {
						sens[i] = text.substring(index + 1, count.get(i + 1));
					} else {
						sens[i] = text.substring(index, count.get(i + 1) + 1);
					}
				}
			}
		} else {
			// With a quote at index 0 the parity flips: even slots hold the quoted spans and odd
			// slots the text between them.
			int size = count.size();
			int index;
			for (int i = 0; i < size; i++) {
				index = count.get(i);
				if (i == size - 1 && index < text.length() - 1) {
					sens[i] = text.substring(index + 1);
				} else if (i < size - 1) {
					if (i % 2 == 0) {
						sens[i] = text.substring(index, count.get(i + 1) + 1);
					} else {
						sens[i] = text.substring(index + 1, count.get(i + 1));
					}
				}
			}
		}
		return sens;
	}

	/**
	 * 将不间断空格替换为普通空格
	 * 
	 * @param text
	 * @return
	 */
	public static synchronized String replaceChar(String text) {
		// Only U+00A0 is replaced, in a copy of the characters; a null text throws.
		char[] chs = text.toCharArray();
		for (int i = 0, c = chs.length; i < c; i++) {
			if (chs[i] == '\u00a0') {
				chs[i] = ' ';
			}
		}
		return String.valueOf(chs);
	}
	/***
	 * 获得双引号所在的位置
	 * @param text
	 * @return
	 */
	private static synchronized List<Integer> getDoubleQuoCount(String text) {
		// Index of every straight double quote, in ascending order.
		List<Integer> count = new ArrayList<Integer>();
		char[] chs = text.toCharArray();
		for (int i = 0, c = chs.length; i < c; i++) {
			if (chs[i] == '"') {
				count.add(i);
			}
			if (chs[i] == '\u00a0') {
				chs[i] = ' ';// 替换不间断空格
			}
		}
		return count;
	}
}
