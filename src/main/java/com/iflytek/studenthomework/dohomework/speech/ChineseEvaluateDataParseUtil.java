/*
 * Turns a speech-evaluation Result for read-aloud Chinese into a JSON report string. compinejson
 * first calls parseData. parseData resets the static state and builds 19 pronunciation categories
 * through createListData. It then walks sentences, words, syllables and phones to count right and
 * wrong phones per category and to score each sentence, and finishes with calculateScore, which
 * rounds the overall scores and derives a total. compinejson then reads those static fields and
 * writes three sections of category percentages (initials, finals, tones), plus one entry per
 * sentence with a per-word status string built by getWordStatus and getSyllStatus. Every result
 * passes through static fields, so each call replaces the data of the one before.
 */
package com.iflytek.studenthomework.dohomework.speech;

import com.iflytek.studenthomework.dohomework.bean.ChineseDataVo;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Phone;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Syll;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Word;
import com.iflytek.studenthomework.report.ReportVo.ReportBean;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功      能：语文评测数据解析类
 * 目      的：对语文的评测报告数据进行解析
 */


public class ChineseEvaluateDataParseUtil {

    /**
     * The 19 categories, in the fixed order set by createListData. parseData reaches them by
     * position (0 to 6 initials, 7 to 14 finals, 15 to 18 tones), and compinejson uses the same
     * positions to split the sections. The list is replaced on every parseData call.
     */
    private static ArrayList<ChineseDataVo> datas = null;//评测结果数据
    /**
     * One entry per input sentence, in input order. Each holds the sentence text, its score
     * string, the syllables with failing phones and the Sentence itself. Rebuilt by parseData.
     */
    private static ArrayList<ReportEnVo> cnDatas = null;//评测视句子报告结果集合
    /**
     * Holds the four raw score strings copied from the Result at the start of parseData.
     * calculateScore reads them, so it can only run after parseData has set this field.
     */
    private static ReportBean reportBean = null;
    /**
     * Set by calculateScore by rounding the matching raw string; it is 0 when that string is
     * empty.
     */
    private static int integrity_score = 0;//总完整度分数
    /**
     * Written twice in calculateScore: first with the rounded raw fluency, then with a value
     * derived from the total and the other three scores, floored at 0. The second value is the one
     * reported.
     */
    private static int fluency_score = 0;//总流利度分数
    private static int phone_score = 0;//总准确度分数
    private static int tone_score = 0;//总声调分数
    /**
     * Weighted total from calculateScore, truncated to an int and written to the JSON as cerScore.
     */
    private static int mEvalScore = 0;//总成绩

    //返回评测结果字符串
    public static String compinejson(Result result) {
        // Must come first, because it fills datas, cnDatas and every score field read below and
        // replaces anything left from an earlier call.
        parseData(result);
        List<Float> percents = new ArrayList<>();
        percents.clear();
        String resmp = null;
        // parseData leaves datas holding the 19 categories from createListData, so this check
        // passes after it returns.
        if (datas != null && datas.size() != 0) {
            for (int x = 0; x < datas.size(); ++x) {
                ChineseDataVo category = datas.get(x);
                float percent = 0.0F;
                // A category that saw no phones gets 1000 instead of a ratio, which avoids
                // dividing by zero. Multiplied by 100 below, it is reported as 100000.
                if (category.count == 0) {
                    percent = 1000.0F;
                } else {
                    // Share of correct phones in the category. Example: right 3 and count 4 give
                    // 0.75.
                    percent = (float) ((double) ((float) category.right) * 1.0D / (double) ((float) category.count));
                }
                percents.add(Float.valueOf(percent));
            }
            // Top-level report object; the scores come from the static fields set by
            // calculateScore in this same call.
            JSONObject json = new JSONObject();

            try {
                //json组装数据
                json.put("integrity_score", integrity_score);//整体完整度分数
                json.put("phone_score", phone_score);//准确度
                json.put("tone_score", tone_score);//声调
                json.put("fluency_score", fluency_score);//流利度得分
                json.put("cerScore", mEvalScore);//总成绩
                // These three scores and homeworktype are fixed strings, while the four scores
                // above are written as ints.
                json.put("accuracy_score", "0");//准确度得分
                json.put("standard_score", "0");//标准度得分
                json.put("speed_score", "0");//速度得分
                json.put("homeworktype", "1");//作业类型
                JSONArray cerSectionListArray = new JSONArray();
                JSONObject shengmuObj = new JSONObject();//声母对象
                JSONObject yunmuObj = new JSONObject();//韵母对象
                JSONObject shengdiaoObj = new JSONObject();//声调对象
                JSONArray shengmuArray = new JSONArray();//声母数组
                JSONArray yunmuArray = new JSONArray();//韵母数组
                JSONArray shengdiaoArray = new JSONArray();//声调数组
                // A header cell with word 例字 and result 0 is placed first in each of the three
                // section arrays. The same JSONObject instance is shared by all three arrays.
                JSONObject tempobj = new JSONObject();
                tempobj.put("cerCellWord", "例字");
                tempobj.put("cerCellResultNum", 0);
                shengmuArray.put(tempobj);
                yunmuArray.put(tempobj);
                shengdiaoArray.put(tempobj);

                // percents was filled in the same index order, so percents.get(x) belongs to
                // datas.get(x).
                for (int x = 0; x < datas.size(); ++x) {
                    ChineseDataVo category = datas.get(x);
                    JSONObject cell = new JSONObject();
                    cell.put("cerCellWord", category.content);
                    // Converts the ratio to a percentage, e.g. 0.75 becomes 75.0; an empty
                    // category becomes 100000.
                    cell.put("cerCellResultNum", percents.get(x) * 100);
                    //根据条件分配放在哪个数组
                    if (x <= 6) {
                        shengmuArray.put(cell);
                    } else if (x >= 15) {
                        shengdiaoArray.put(cell);
                    } else {
                        yunmuArray.put(cell);
                    }

                }

                //视句子评测
                JSONArray senArray = new JSONArray();
                JSONObject senListObj = new JSONObject();
                JSONArray senListArray = new JSONArray();
                // cnDatas holds one entry per sentence of the Result, in input order, as built by
                // parseData.
                for (int x = 0; x < cnDatas.size(); ++x) {
                    ReportEnVo sentence = cnDatas.get(x);
                    JSONObject senobj = new JSONObject();
                    senobj.put("cerCellWord", sentence.getSentence());
                    // The score string built in parseData from count*100/size, a whole number from
                    // 0 to 100.
                    senobj.put("cerCellResultNum", sentence.getScore());
                    // One '0' or '1' per non-filler word of this sentence, in word order.
                    senobj.put("cerCellWordStatus", getWordStatus(sentence.getSen().words));
                    senListArray.put(senobj);
                }
                senListObj.put("cerCellList", senListArray);
                senArray.put(senListObj);

                // The 01, 02, 03 prefixes match the order in which the three objects are added to
                // cerSectionListArray below.
                shengmuObj.put("cerSectionName", "01声母发音报告");
                shengmuObj.put("cerCellList", shengmuArray);
                yunmuObj.put("cerSectionName", "02韵母发音报告");
                yunmuObj.put("cerCellList", yunmuArray);

                shengdiaoObj.put("cerSectionName", "03声调发音报告");
                shengdiaoObj.put("cerCellList", shengdiaoArray);

                cerSectionListArray.put(shengmuObj);
                cerSectionListArray.put(yunmuObj);
                cerSectionListArray.put(shengdiaoObj);

                json.put("cerSectionList", cerSectionListArray);
                json.put("cerSentenceList", senArray);

            } catch (JSONException e) {
                // After a JSONException, json is still serialized below with whatever was put
                // before the failure.
                e.printStackTrace();
            }
            // Only built inside the guarded block; otherwise resmp stays null.
            resmp = json.toString();
        }
        return resmp;
    }

    /**
     * 获取视句子报告每个汉字的状态
     *
     * @param words
     */
    public static String getWordStatus(List<Word> words) {
        String wordStatus = "";
        for (int x = 0; x < words.size(); ++x) {
            Word shiju = words.get(x);
            //循环去除silv fil sil标点符号
            if (!(shiju.content.contains("silv") || shiju.content.contains("fil") || shiju.content.contains("sil"))) {
                // Both checks must pass for '0': the word-level flag and every syllable and phone
                // under it.
                if (shiju.dp_message == 0 && getSyllStatus(shiju.sylls) == 0) {
                    wordStatus = wordStatus.concat("0");
                } else {
                    wordStatus = wordStatus.concat("1");
                }
            }
        }
        return wordStatus;
    }

    /**
     * 得到汉字视句子的状态
     *
     * @param sylls
     */
    public static int getSyllStatus(List<Syll> sylls) {
        int status = 0;
        for (int x = 0; x < sylls.size(); ++x) {
            Syll syll = sylls.get(x);
            // Only the value 1 ends the loop early; a syllable with any other nonzero dp_message
            // still has its phones checked.
            if (syll.dp_message == 1) {
                status = 1;
                break;
            }
            ArrayList<Phone> phones = syll.phones;
            // This inner loop has no break, so later phones are still visited, but status only
            // ever moves from 0 to 1.
            for (int y = 0; y < phones.size(); ++y) {
                Phone phone = phones.get(y);
                if (phone.dp_message == 0) {
                    if (phone.perr_msg != 0) {
                        status = 1;
                    }
                } else {
                    status = 1;
                }
            }
        }
        return status;
    }

    /**
     * 解析评测结果
     *
     * @param result
     */
    public static void parseData(Result result) {
        // A fresh list each call, so sentences from an earlier Result do not carry over.
        cnDatas = new ArrayList<ReportEnVo>();
        cnDatas.clear();
        // The raw score strings are copied here and become ints only in calculateScore at the end
        // of this method.
        reportBean = new ReportBean();
        reportBean.fluency_score = result.fluency_score;
        reportBean.integrity_score = result.integrity_score;
        reportBean.phone_score = result.phone_score;
        reportBean.tone_score = result.tone_score;
        // New category objects each call, so counts from an earlier call are not added to.
        datas = createListData();
        //获取句子集合
        ArrayList<Sentence> sentences = result.sentences;

        /*遍历句子Sentence集合数据*/
        for (int i = 0; i < sentences.size(); i++) {

            Sentence mSentence = sentences.get(i);
            // count gathers the points earned in this sentence; size is the maximum, at 3 points
            // per word.
            int count = 0, size = 0;
            // Example: a sentence of 4 words has size 12.
            size = 3 * mSentence.words.size();

            // Holds the syllable text for each failing phone in this sentence. A syllable is added
            // once per failing phone, so it can appear more than once.
            ArrayList<String> cnWords = new ArrayList<>();
            /*获取每个汉字集合数据*/
            ArrayList<Word> words = mSentence.words;
            for (int j = 0; j < words.size(); j++) {
                Word word = words.get(j);
                ArrayList<Syll> sylls = word.sylls;
                /*获取每个字的拼音*/
                for (int k = 0; k < sylls.size(); k++) {
                    //拼音
                    Syll syll = sylls.get(k);
                    //拼音状态
                    int sysll_content = syll.dp_message;
                    //拼音内容
                    String content = syll.content;
                    //拼音标调内容
                    String contentWithTone = syll.symbol;
                    //声韵母集合
                    ArrayList<Phone> phones = syll.phones;
                    // rec_node_type only decides whether the syllable earns sentence points. The
                    // category counting below runs for every syllable.
                    String singtype = syll.rec_node_type;

                    // Only syllables of this type whose own dp_message is 0 earn points.
                    if (singtype.equals("paper")) {
                        if (syll.dp_message == 0) {
                            for (int x = 0; x < phones.size(); ++x) {
                                Phone phone = phones.get(x);
                                String isYun = phone.is_yun;
                                int perr_msg = phone.perr_msg;
                                // Points per phone with dp_message 0. With perr_msg 0, a final
                                // (is_yun "1") earns 2 and anything else earns 1. With perr_msg 1
                                // or 2, a final earns 1 and anything else earns 0. Other perr_msg
                                // values earn nothing. A syllable with a correct initial and final
                                // earns 3. Example: two one-syllable words, one fully correct (3)
                                // and one with a correct initial and a final with perr_msg 1
                                // (1+1), give count 5 of size 6.
                                if (phone.dp_message == 0) {
                                    if (perr_msg == 0) {
                                        if (isYun.equals("1")) {
                                            count = count + 2;
                                        } else {
                                            count += 1;
                                        }
                                    } else if (perr_msg == 1) {
                                        if (isYun.equals("1")) {
                                            count += 1;
                                        } else {
                                            count += 0;
                                        }
                                    } else if (perr_msg == 2) {
                                        if (isYun.equals("1")) {
                                            count += 1;
                                        } else {
                                            count += 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    /*获取每个声韵母集合数据*/
                    for (int a = 0; a < phones.size(); a++) {
                        // Each phone is checked against the phoneme groups and, separately,
                        // against its tone. The groups share no members, so at most one group
                        // matches, but a tone match can count the same phone a second time.
                        Phone phone = phones.get(a);
                        //每个声母
                        String phone_content = phone.content;
                        //每个声母评测状态(是否读错)
                        int dp_message = phone.dp_message;
                        //每个声母评测结果
                        int perr_msg = phone.perr_msg;

                        //声调
                        String mono_tone = phone.mono_tone;

                        ChineseDataVo listViewData;

                        /*一、双唇音b,p,m*/
                        if ((phone_content.equals("b")) || (phone_content.equals("p")) || (phone_content.equals("m"))) {
                            // The same pattern repeats for every group. count always goes up by
                            // one. right goes up only when the syllable dp_message, the phone
                            // dp_message and perr_msg are all 0; in every other case error goes up
                            // and the syllable content goes into cnWords. So each visit adds one
                            // to either right or error.
                            listViewData = datas.get(0);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "双唇音b,p,m";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            //限制例子的长度
                            if (listViewData.content.length() < 15) {
                                // Appends the syllable content, then in parentheses the symbol
                                // minus its last character. For a symbol of n characters, only the
                                // first n-1 are kept.
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        // A plain if rather than else-if. Because the groups share no members, the
                        // result is the same as a chain.
                        if ((phone_content.equals("f"))) {
                            listViewData = datas.get(1);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "唇牙音f";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        if ((phone_content.equals("z")) || (phone_content.equals("c")) || (phone_content.equals("s"))) {
                            // Index 2 is the third entry added in createListData; every group's
                            // index here must match that order.
                            listViewData = datas.get(2);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌尖前音z,c,s";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        if ((phone_content.equals("d")) || (phone_content.equals("t")) || (phone_content.equals("n")) || (phone_content.equals("l"))) {
                            // Index 3; the four-member group, checked with exact equals on the
                            // phone content.
                            listViewData = datas.get(3);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌尖中音d,t,n,l";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        if ((phone_content.equals("zh")) || (phone_content.equals("ch")) || (phone_content.equals("sh")) || (phone_content.equals("r"))) {
                            // Index 4, the last-but-two initial group. Two-letter contents like zh
                            // only match here, never the z group, because equals compares the
                            // whole string.
                            listViewData = datas.get(4);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌尖后音zh,ch,sh,r";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        if ((phone_content.equals("j")) || (phone_content.equals("q")) || (phone_content.equals("x"))) {
                            // Index 5, within the 0 to 6 range that compinejson puts in the
                            // initials section.
                            listViewData = datas.get(5);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌面音j,q,x";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /*舌根音g,k,h*/
                        if ((phone_content.equals("g")) || (phone_content.equals("k")) || (phone_content.equals("h"))) {
                            // Index 6, the last index placed in the initials section by the x <= 6
                            // test in compinejson.
                            listViewData = datas.get(6);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌根音g,k,h";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /*单韵母*/

                        if ((phone_content.equals("a")) || (phone_content.equals("o")) || (phone_content.equals("e")) || (phone_content.equals("i")) || (phone_content.equals("u")) || (phone_content.equals("ü"))) {
                            // Index 7, the first category placed in the finals section.
                            listViewData = datas.get(7);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌面元音单韵母a,o,e,i,u,ü";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        if (phone_content.equals("iii") || (phone_content.equals("ii"))) {
                            // Index 8; only the exact contents iii and ii match.
                            listViewData = datas.get(8);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }
                        if (phone_content.equals("er")) {
                            // Index 9; a single exact content.
                            listViewData = datas.get(9);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "卷舌单韵母er";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /*二、复合元音*/

                        /*1、前响复韵母*/

                        if ((phone_content.equals("ai")) || (phone_content.equals("ei")) || (phone_content.equals("ao")) || (phone_content.equals("ou"))) {
                            // Index 10. Multi-letter finals like ai match here and not in the
                            // single-vowel group, because equals compares whole strings.
                            listViewData = datas.get(10);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "前响复韵母ai,ei,ao,ou";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /*2、中响复韵母*/

                        if ((phone_content.equals("iu")) || (phone_content.equals("iao")) || (phone_content.equals("ui")) || (phone_content.equals("uai"))) {
                            // Index 11 among the finals.
                            listViewData = datas.get(11);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "中响复韵母iu,iao,ui,uai";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /***************************后响复韵母***********************/

                        if ((phone_content.equals("ia")) || (phone_content.equals("ie")) || (phone_content.equals("uo")) || (phone_content.equals("ua")) || (phone_content.equals("üe"))) {
                            // Index 12 among the finals.
                            listViewData = datas.get(12);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "后响复韵母ia,ie,uo,ua,üe";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /**********************************前鼻音韵母*******************************************/

                        if ((phone_content.equals("an")) || (phone_content.equals("en")) || (phone_content.equals("ian")) || (phone_content.equals("uan")) || (phone_content.equals("üan")) || (phone_content.equals("in")) || (phone_content.equals("un")) || (phone_content.equals("ün"))) {
                            // Index 13; eight exact contents.
                            listViewData = datas.get(13);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }

                        /*******************************************后鼻音****************************************/

                        if ((phone_content.equals("ang")) || (phone_content.equals("eng")) || (phone_content.equals("uang")) || (phone_content.equals("ing")) || (phone_content.equals("ueng")) || (phone_content.equals("ong")) || (phone_content.equals("iong"))) {
                            // Index 14, the last category in the finals section; index 15 starts
                            // the tones.
                            listViewData = datas.get(14);
                            listViewData.count = listViewData.count + 1;
                            listViewData.sign = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
                            if (sysll_content == 0) {
                                if (dp_message == 0) {
                                    if (perr_msg == 0) {
                                        listViewData.right = listViewData.right + 1;
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }
                                } else {
                                    listViewData.error = listViewData.error + 1;
                                    cnWords.add(syll.content);
                                }
                            } else {
                                listViewData.error = listViewData.error + 1;
                                cnWords.add(syll.content);
                            }

                            if (listViewData.content.length() < 15) {
                                listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                            }
                        }


                        /**********************************声调********************************************************/
                        if (mono_tone != null) {
                            // TONE1 to TONE4 map to indices 15 to 18, the tone section. Any other
                            // value goes to default and is not counted.
                            switch (mono_tone) {
                                case "TONE1":
                                    // Index 15, the first category in the tone section (x >= 15 in
                                    // compinejson).
                                    listViewData = datas.get(15);
                                    listViewData.count = listViewData.count + 1;
                                    listViewData.sign = "阳平第1声";
                                    if (sysll_content == 0) {
                                        if (dp_message == 0) {
                                            if (perr_msg == 0) {
                                                listViewData.right = listViewData.right + 1;
                                            } else {
                                                listViewData.error = listViewData.error + 1;
                                                cnWords.add(syll.content);
                                            }
                                        } else {
                                            listViewData.error = listViewData.error + 1;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }

                                    if (listViewData.content.length() < 15) {
                                        listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                                    }
                                    // Each case ends with break, so a phone adds to at most one
                                    // tone category.
                                    break;

                                case "TONE2":
                                    // Index 16; same counting pattern as the phoneme groups.
                                    listViewData = datas.get(16);
                                    listViewData.count = listViewData.count + 1;
                                    listViewData.sign = "阳平第2声";
                                    if (sysll_content == 0) {
                                        if (dp_message == 0) {
                                            if (perr_msg == 0) {
                                                listViewData.right = listViewData.right + 1;
                                            } else {
                                                listViewData.error = listViewData.error + 1;
                                                cnWords.add(syll.content);
                                            }
                                        } else {
                                            listViewData.error = listViewData.error + 1;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }

                                    if (listViewData.content.length() < 15) {
                                        listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                                    }
                                    break;

                                case "TONE3":
                                    // Index 17.
                                    listViewData = datas.get(17);
                                    listViewData.count = listViewData.count + 1;
                                    listViewData.sign = "上声第3声";

                                    if (sysll_content == 0) {
                                        if (dp_message == 0) {
                                            if (perr_msg == 0) {
                                                listViewData.right = listViewData.right + 1;
                                            } else {
                                                listViewData.error = listViewData.error + 1;
                                                cnWords.add(syll.content);
                                            }
                                        } else {
                                            listViewData.error = listViewData.error + 1;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }

                                    if (listViewData.content.length() < 15) {
                                        listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                                    }
                                    break;

                                case "TONE4":
                                    // Index 18, the last entry in createListData.
                                    listViewData = datas.get(18);
                                    listViewData.count = listViewData.count + 1;
                                    listViewData.sign = "上声第4声";
                                    if (sysll_content == 0) {
                                        if (dp_message == 0) {
                                            if (perr_msg == 0) {
                                                listViewData.right = listViewData.right + 1;
                                            } else {
                                                listViewData.error = listViewData.error + 1;
                                                cnWords.add(syll.content);
                                            }
                                        } else {
                                            listViewData.error = listViewData.error + 1;
                                            cnWords.add(syll.content);
                                        }
                                    } else {
                                        listViewData.error = listViewData.error + 1;
                                        cnWords.add(syll.content);
                                    }

                                    if (listViewData.content.length() < 15) {
                                        listViewData.content = listViewData.content + content + "(" + contentWithTone.substring(0, contentWithTone.length() - 1) + ")";
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }

                    }
                }
            }
            // Integer division truncates the sentence score. Example: 5 points of 6 give 500/6 =
            // 83, stored as the string "83".
            ReportEnVo enVo = new ReportEnVo(mSentence.content, String.valueOf(count * 100 / size), cnWords, mSentence);
            cnDatas.add(enVo);
        }
        //计算评测的总分
        calculateScore();

    }


    /**
     * Rounds the four raw score strings to ints, with an empty string becoming 0. The total is 10%
     * fluency plus 30% each of integrity, phone and tone, truncated to an int. Fluency is then
     * replaced by four times the total minus the other three, floored at 0. Example: fluency 80,
     * integrity 90, phone 85, tone 70 give 8 + 27 + 25.5 + 21 = 81.5, a total of 81, and a new
     * fluency of 324 - 245 = 79.
     */
    public static void calculateScore() {
        // Only an empty string counts as missing. The string is read directly, so it must not be
        // null.
        if (reportBean.integrity_score.isEmpty()) {
            integrity_score = 0;
        } else {
            integrity_score = getBaiFen(reportBean.integrity_score);
        }

        if (reportBean.fluency_score.isEmpty()) {
            fluency_score = 0;
        } else {
            fluency_score = getBaiFen(reportBean.fluency_score);
        }

        if (reportBean.phone_score.isEmpty()) {
            phone_score = 0;
        } else {
            phone_score = getBaiFen(reportBean.phone_score);
        }

        if (reportBean.tone_score.isEmpty()) {
            tone_score = 0;
        } else {
            tone_score = getBaiFen(reportBean.tone_score);
        }

        //获取总成绩
        mEvalScore = (int) (fluency_score * 0.1 + integrity_score * 0.3 + phone_score * 0.3 + tone_score * 0.3);
        // Uses the total computed on the line above from the rounded raw fluency. The total must
        // be computed before fluency is overwritten, or it would be based on the derived value.
        fluency_score = (4 * (mEvalScore) - (integrity_score + phone_score + tone_score));
        // The value goes negative when the other three outweigh four times the total, e.g. a total
        // of 0 with any of them above 0; such values become 0.
        fluency_score = fluency_score >= 0 ? fluency_score : 0;
    }


    /**
     * Parses a decimal string and rounds it half-up to a whole number: "85.5" gives 86, "85.49"
     * gives 85 and "-2.5" gives -3. A string that is not a valid decimal makes the BigDecimal
     * constructor throw NumberFormatException. intValue keeps only the low 32 bits of a larger
     * result.
     */
    public static int getBaiFen(String score) {
        BigDecimal bigDecimal = new BigDecimal(score);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }


    /**
     * 初始化 ListView的数据
     *
     * @return
     */
    public static ArrayList<ChineseDataVo> createListData() {
        ArrayList<ChineseDataVo> datas = new ArrayList<>();
        datas.clear();
        ChineseDataVo listViewData = new ChineseDataVo();
        listViewData.sign = "双唇音b,p,m";
        listViewData.content = "";


        ChineseDataVo listViewData2 = new ChineseDataVo();
        listViewData2.sign = "唇牙音f";
        listViewData2.content = "";

        ChineseDataVo listViewData3 = new ChineseDataVo();
        listViewData3.sign = "舌尖前音z,c,s";
        listViewData3.content = "";

        ChineseDataVo listViewData4 = new ChineseDataVo();
        listViewData4.sign = "舌尖中音d,t,n,l";
        listViewData4.content = "";

        ChineseDataVo listViewData5 = new ChineseDataVo();
        listViewData5.sign = "舌尖后音zh,ch,sh,r";
        listViewData5.content = "";

        ChineseDataVo listViewData6 = new ChineseDataVo();
        listViewData6.sign = "舌面音j,q,x";
        listViewData6.content = "";

        ChineseDataVo listViewData7 = new ChineseDataVo();
        listViewData7.sign = "舌根音g,k,h";
        listViewData7.content = "";

        ChineseDataVo listViewData8 = new ChineseDataVo();
        listViewData8.sign = "舌面元音单韵母a,o,e,i,u,ü";
        listViewData8.content = "";

        ChineseDataVo listViewData9 = new ChineseDataVo();
        listViewData9.sign = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
        listViewData9.content = "";

        ChineseDataVo listViewData10 = new ChineseDataVo();
        listViewData10.sign = "卷舌单韵母er";
        listViewData10.content = "";

        ChineseDataVo listViewData11 = new ChineseDataVo();
        listViewData11.sign = "前响复韵母ai,ei,ao,ou";
        listViewData11.content = "";

        ChineseDataVo listViewData12 = new ChineseDataVo();
        listViewData12.sign = "中响复韵母iu,iao,ui,uai";
        listViewData12.content = "";

        ChineseDataVo listViewData13 = new ChineseDataVo();
        listViewData13.sign = "后响复韵母ia,ie,uo,ua,üe";
        listViewData13.content = "";

        ChineseDataVo listViewData14 = new ChineseDataVo();
        listViewData14.sign = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
        listViewData14.content = "";

        ChineseDataVo listViewData15 = new ChineseDataVo();
        listViewData15.sign = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
        listViewData15.content = "";

        ChineseDataVo listViewData16 = new ChineseDataVo();
        listViewData16.sign = "阳平第1声";
        listViewData16.content = "";

        ChineseDataVo listViewData17 = new ChineseDataVo();
        listViewData17.sign = "阳平第2声";
        listViewData17.content = "";

        ChineseDataVo listViewData18 = new ChineseDataVo();
        listViewData18.sign = "上声第3声";
        listViewData18.content = "";

        ChineseDataVo listViewData19 = new ChineseDataVo();
        listViewData19.sign = "上声第4声";
        listViewData19.content = "";

        // Insertion order sets the indices: the first seven add the initials, the next eight the
        // finals and the last four the tones.
        datas.add(listViewData);
        datas.add(listViewData2);
        datas.add(listViewData3);
        datas.add(listViewData4);
        datas.add(listViewData5);
        datas.add(listViewData6);
        datas.add(listViewData7);
        datas.add(listViewData8);
        datas.add(listViewData9);
        datas.add(listViewData10);
        datas.add(listViewData11);
        datas.add(listViewData12);
        datas.add(listViewData13);
        datas.add(listViewData14);
        datas.add(listViewData15);
        datas.add(listViewData16);
        datas.add(listViewData17);
        datas.add(listViewData18);
        datas.add(listViewData19);
        return datas;
    }


}
