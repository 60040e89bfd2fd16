/*
 * Prepares text for sentence- and word-level processing and compares words. formatText normalises
 * full-width punctuation and non-breaking spaces. parseSentences builds JSON by running
 * splitSentences, which cuts text at double quotes via setSenByDouQuo, then at sentence
 * punctuation, then merges punctuation-only fragments into the previous sentence with copyNewSen;
 * splitWords breaks each sentence on whitespace. The splitting methods are synchronized on the
 * class, so concurrent callers run them one at a time.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhraseUtils {

    /**
     * 判断两个词是否相同
     * 
     * @param src
     * @param dest
     * @return
     */
    public static boolean isSamePhrase(String src, String dest) {
        boolean isSame = false;
        // Any occurrence counts, so "cats" matches "cat", and an empty dest always matches.
        if (src.indexOf(dest) >= 0) {
            isSame = true;
        } else if (src.length() == 0) {
            isSame = false;
        } else {
            // Only the first character of src is checked against the spelled digit, so "3rd"
            // matches "three".
            char c = src.charAt(0);
            // 数字判断
            if ((c == '0' && dest.equals("zero")) || (c == '1' && dest.equals("one"))
                    || (c == '2' && dest.equals("two")) || (c == '3' && dest.equals("three"))
                    || (c == '4' && dest.equals("four")) || (c == '5' && dest.equals("five"))
                    || (c == '6' && dest.equals("six")) || (c == '7' && dest.equals("seven"))
                    || (c == '8' && dest.equals("eight")) || (c == '9' && dest.equals("nine"))) {
                isSame = true;
            } else if (c >= '1' && c <= '9' && src.length() > 1) // 阿拉伯数字
            {
                // Any src of two or more characters starting with 1 to 9 matches any dest, e.g.
                // "12" against "twelve" or against "apple".
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * 删除标点符号
     * 
     * @param src
     * @return
     */
    public static String deleteSymbol(String src) {
        // An empty input comes back as "".
        if (StringUtils.isEmpty(src)) {
            src = "";
        } else {
            // Trailing symbols are stripped first, then leading ones, so "“Hi!”" becomes "Hi";
            // inner punctuation such as in "don't" stays.
            while (src.length() > 0 && isSymbolOfChar(src.charAt(src.length() - 1))) {
                src = src.substring(0, src.length() - 1);
            }
            while (src.length() > 0 && isSymbolOfChar(src.charAt(0))) {
                src = src.substring(1, src.length());
            }
        }
        return src;
    }

    /**
     * 判断是否引号,/' " /
     * 
     * @param src
     * @return
     */
    public static boolean isTalkSymbol(String src) {
        if (src == null || src.length() == 0) {
            return false;
        }
        // Only the first character is tested, so "\"hi" counts as quoted but "hi\"" does not.
        char c = src.charAt(0);
        if (c == '\'' || c == '\"')
            return true;
        else
            return false;
    }

    /**
     * 判断字符是否符号
     * 
     * @param c
     * @return
     */
    public static boolean isSymbolOfChar(char c) {
        return c == ',' || c == '.' || c == '?' || c == '!' || c == ';' || c == ':' || c == '_' || c == '-' || c == '('
                || c == ')' || c == '\'' || c == '"' ||

                c == '。' || c == '，' || c == '！' || c == '？' || c == '：' || c == '’' || c == '‘' || c == '”'
                || c == '“' || c == '）' || c == '（' || c == '；';
    }

    /**
     * 判断小标点
     * 
     * @param c
     * @return
     */
    public static boolean isSmallSencSymbol(char c) {
        // A narrower set than isSymbolOfChar: no brackets, underscore, hyphen, straight quotes or
        // opening curly quotes, though the closing single curly quote is included.
        return c == ',' || c == '.' || c == '?' || c == '!' || c == ';' || c == ':' ||

                c == '。' || c == '，' || c == '！' || c == '？' || c == '：' || c == '’' || c == '；';
    }

    /**
     * 格式化文本内容
     * 
     * @param text
     * @return
     */
    public synchronized static String formatText(String text) {
        // Non-breaking spaces become plain spaces before trim, since trim leaves U+00A0 in place.
        String temp = replaceChar(text);
        temp = temp.trim();
        // These patterns hold no regex metacharacters, so replaceAll acts as a literal replace;
        // full-width commas are left as they are.
        temp = temp.replaceAll("。", ".");
        temp = temp.replaceAll("？", "?");
        temp = temp.replaceAll("！", "!");
        temp = temp.replaceAll("；", ";");
        temp = temp.replaceAll("：", ":");
        temp = temp.replaceAll("‘", "'");
        temp = temp.replaceAll("’", "'");
        temp = temp.replaceAll("“", "\"");
        temp = temp.replaceAll("”", "\"");
        temp = temp.replaceAll("…", ",");
        temp = temp.replaceAll("—", " ");
        temp = temp.replaceAll("-", " ");
        // Only the CR LF pair is removed; a lone newline survives.
        temp = temp.replaceAll("\r\n", "");
        return temp;
    }

    /**
     * 提交解析获取句子列表
     * 
     * @param text
     * @return
     */
    public synchronized static String parseSentences(String text) {
        // Output shape: {"Sentences":[{"Text":sentence,"Phrases":[{"PT":word},...]},...]}. Empty
        // text, no sentences or a JSON error gives "".
        String senJson = "";
        if (!StringUtils.isEmpty(text)) {
            String[] sens = splitSentences(text);
            JSONObject senObj;
            if (sens != null) {
                try {
                    senObj = new JSONObject();
                    JSONArray senArray = new JSONArray();

                    JSONObject sobj;
                    for (int i = 0; i < sens.length; i++) {
                        String sen = sens[i];
                        sobj = new JSONObject();
                        sobj.put("Text", sen);
                        sobj.put("Phrases", splitWords(sen.trim()));
                        senArray.put(sobj);
                    }
                    senObj.put("Sentences", senArray);
                    senJson = senObj.toString();
                } catch (Exception e) {
                }

            }

        }
        return senJson;
    }

    /**
     * 把一个句子分割成词,放入JSONArray
     * 
     * @param sentence
     * @return
     */
    private synchronized static JSONArray splitWords(String sentence) {
        JSONArray wordarray = null;
        // An empty sentence yields null instead of an array.
        if (!StringUtils.isEmpty(sentence)) {
            try {
                wordarray = new JSONArray();
                JSONObject wobj = null;
                // Splits on runs of whitespace, so punctuation stays on its word: "Hi, Tom." gives
                // "Hi," and "Tom.".
                String[] words = sentence.split("\\s+");
                for (String word : words) {
                    wobj = new JSONObject();
                    wobj.put("PT", word);
                    wordarray.put(wobj);
                    wobj = null;
                }
            } catch (Exception e) {
            }
        }
        return wordarray;
    }

    /**
     * 分割句子
     * 
     * @param text
     * @return
     */
    public synchronized static String[] splitSentences(String text) {
        String[] sens = null;
        if (!StringUtils.isEmpty(text)) {

            // Quoted stretches come through as pieces of their own; pieces that are empty or a
            // lone quote are skipped.
            String[] sousens = setSenByDouQuo(text);
            for (String sen : sousens) {

                if (StringUtils.isEmpty(sen) || "\"".equals(sen))
                    continue; // 排除空格句子和引号
                sen = sen.trim();
                if (!StringUtils.isEmpty(sen)) {
                    String tempsen = sen;
                    if (sen.contains("\"")) {
                        sen = sen.replaceAll("\"", "");
                    }
                    // A "|" marker goes after each full stop (including the full-width one),
                    // question mark, exclamation mark and, below, colon, and the piece is split
                    // there: "Hi. How are you?" gives "Hi." and " How are you?". Trailing empty
                    // strings are dropped by split.
                    sen = sen.trim().replaceAll("\\．", ".|").replaceAll("\\.", ".|")// 按.分隔
                            .replaceAll("\\?", "?|")// 按?分隔
                            .replaceAll("!", "!|");// 按!分隔

                    // Semicolons split only when the piece ends with one; then every semicolon in
                    // the piece splits.
                    if (sen.endsWith(";")) {
                        sen = sen.replaceAll(";", ";|");// 按;分隔
                    }
                    String[] temp1 = sen.replaceAll(":", ":|").split("\\|");
                    // A quoted piece loses its quotes while splitting and gets them back only
                    // around its first and last fragment, so "\"Hi. Bye.\"" yields "\"Hi." and "
                    // Bye.\"".
                    if (tempsen.contains("\"")) {
                        temp1[0] = "\"" + temp1[0];// 第一个句子加上双引号
                        temp1[temp1.length - 1] = temp1[temp1.length - 1] + "\""; // 最后一个加上双引号
                    }
                    // Each piece's fragments are appended by copying both arrays into a new,
                    // longer one.
                    if (sens == null) {
                        sens = new String[temp1.length];
                        System.arraycopy(temp1, 0, sens, 0, temp1.length);
                    } else {
                        String[] temp2 = sens;
                        sens = new String[temp2.length + temp1.length];
                        System.arraycopy(temp2, 0, sens, 0, temp2.length);
                        System.arraycopy(temp1, 0, sens, temp2.length, temp1.length);
                    }
                }
            }
            // 将除数字和字母外的数据贴到上一句后面
            if (sens != null) {
                sens = copyNewSen(sens);
            }

        }
        return sens;
    }

    /**
     * 将除数字和字母外的数据贴到上一句后面
     * 
     * @param res
     * @return
     */
    private synchronized static String[] copyNewSen(String[] res) {
        String[] des = null;
        List<String> temp = new ArrayList<String>();
        String txt = "";
        int index = 0;

        String prestr;
        String str;
        for (int i = 0; i < res.length; i++) {
            str = res[i];
            if (i == 0) {
                temp.add(str);
            } else {
                txt = str;
                // The first fragment is always kept. A later fragment that is empty once the
                // listed punctuation is removed is glued onto the last kept one, so "Wow!!" split
                // as "Wow!" and "!" becomes "Wow!!" again. Spaces are not in the pattern, so a
                // whitespace-only fragment stays separate; all results are trimmed below.
                txt = txt.replaceAll("[\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\+\\=\\|\\{\\}\\'\\:\\;\\'\\\"\\,\\[\\]\\.\\<\\>\\/\\?\\~\\！\\@\\#\\￥\\%\\…\\…\\&\\;\\*\\（\\）\\—\\—\\+\\|\\{\\}\\【\\】\\‘\\；\\：\\”\\“\\’\\。\\，\\、\\？\\|\\-]", "");
                if (txt.length() == 0) {
                    prestr = temp.get(index);
                    prestr = prestr.concat(str);
                    temp.set(index, prestr);
                } else {
                    index++;
                    temp.add(str);
                }
            }
        }

        des = new String[temp.size()];
        for (int i = 0; i < des.length; i++) {
            str = temp.get(i).trim();
            des[i] = str;
        }

        return des;
    }

    private synchronized static String[] setSenByDouQuo(String text) {
        String[] sens;
        // Splits text at straight double quotes into alternating unquoted and quoted pieces,
        // quotes kept on the quoted ones; the array has one slot more than there are quotes, and
        // unfilled slots stay null.
        List<Integer> count = getDoubleQuoCount(text);
        sens = new String[count.size() + 1];
        if (count.size() == 0) {
            sens[0] = text;
        } else {
            int index = 0;
            int size = 0;
            // When text does not start with a quote, a -1 sentinel makes even slots the unquoted
            // stretches. Example: "He said \"hi\" ok" has quotes at 8 and 11, giving "He said ",
            // "\"hi\"" and " ok".
            if (count.get(0) > 0) {
                count.add(0, -1);
                size = count.size();
                for (int i = 0; i < size; i++) {
                    index = count.get(i);
                    // The tail after the last quote is taken only when at least one character
                    // follows it.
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
                // Text starting with a quote flips the parity: even slots hold the quoted
                // stretches, both quotes included.
                size = count.size();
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
        }

        return sens;
    }

    /**
     * 替换&nbsp;为空格
     * 
     * @param text
     * @return
     */
    public synchronized static String replaceChar(String text) {
        // Swaps non-breaking spaces (U+00A0) for plain spaces, leaving every other character
        // untouched.
        char[] chs = text.toCharArray();
        for (int i = 0, count = chs.length; i < count; i++) {
            if (chs[i] == '\u00A0') {
                chs[i] = '\u0020';
            }
        }
        return String.valueOf(chs);
    }

    /**
     * 返回双引号所在的位置列表
     * 
     * @param text
     * @return
     */
    private synchronized static List<Integer> getDoubleQuoCount(String text) {
        // Collects the index of every straight double quote in order; curly quotes are not
        // counted.
        List<Integer> count = new ArrayList<Integer>();
        char[] chs = text.toCharArray();
        for (int i = 0, length = chs.length; i < length; i++) {
            if (chs[i] == '\"')
                count.add(i);
            if (chs[i] == '\u00A0') {
                chs[i] = '\u0020';
            }
        }
        return count;
    }

}
