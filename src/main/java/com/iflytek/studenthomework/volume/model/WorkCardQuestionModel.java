/*
 * Holds a homework paper as a tree: the paper owns a list of big questions, and each big question
 * owns a list of small questions. A small question may itself be a ComprehensiveQuestion that
 * carries its own title, main id, start sort and child questions, so it can sit in a big
 * question's list beside ordinary small questions. The card adapters read option ids, main ids and
 * sort numbers from these objects to match entries in the answer map and to label cells.
 * BigQuestion and SmallQuestion are Serializable. SmallQuestion writes its transient JSONArray of
 * options as a string so it survives serialization.
 */
package com.iflytek.studenthomework.volume.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**! 获取试卷作业题目
 */

public class WorkCardQuestionModel extends BaseModel {
    /**
     * Values matched against typeid: 1 choice, 2 judge, 3 fill, 6 subjective, 7 professional fill.
     */
    public static final int TYPE_CHOICE = 1;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL = 3;
    /**题型，值为 TYPE_SUBJECTIVE 的为主观题*/
    public static final int TYPE_SUBJECTIVE = 6;
    /**题型，值为 TYPE_FILL_AUTO 的为专业填空*/
    public static final int TYPE_FILL_AUTO=7;

    /**
     * The big questions of the paper, in display order; VolumeCardListAdapter shows one row per
     * entry.
     */
    private List<BigQuestion> queslist;//大题

    /**
     * Homework metadata such as title, teacher name, avatar and timestamps.
     */
    private Homework homework;

    /**！< 作业实际用时*/
    private int excutetime;

    public List<BigQuestion> getQueslist() {
        return queslist;
    }

    public void setQueslist(List<BigQuestion> queslist) {
        this.queslist = queslist;
    }

    public Homework getHomework() {
        return homework;
    }

    public void setHomework(Homework homework) {
        this.homework = homework;
    }

    public int getExcutetime() {
        return excutetime;
    }

    public void setExcutetime(int excutetime) {
        this.excutetime = excutetime;
    }

    /**! 大题
     */
    public static class BigQuestion implements Serializable{
        /**
         * Compared with isphoto; a value equal to this means the whole big question is answered
         * with photos.
         */
        public static final int IS_BIG_PHOTO = 1;
        /**
         * May be URL-encoded; getMainTitleIfEncode returns the decoded form.
         */
        private String maintitle;//大题标题
        /**
         * Used by the grid adapter as the answer-map key for an answer that covers the whole big
         * question.
         */
        private String mainid;
        private int startsort;//大题开始显示的序号
        /**
         * Small questions of this big question; entries may be ComprehensiveQuestion instances.
         */
        private List<SmallQuestion> ques;//小题
        private int typeid;
        /**
         * The list adapter uses this to choose the title: when empty, the title is URL-decoded; a
         * fixed marker value swaps in the comprehensive-question label.
         */
        private String marjoyid;
        private int isphoto;//值为 IS_BIG_PHOTO 的话，是图片作答
        private List<BigAnswerImg> imgs;//大题作答的图片列表
        /**
         * Stored and returned without processing.
         */
        private List<String> cuthtmls;

        public String getMaintitle() {
            return maintitle;
        }

        /**
         * Decodes as UTF-8, where "a%20b" and "a+b" both become "a b". Only
         * UnsupportedEncodingException is caught and leaves the title unchanged. A null title or a
         * malformed escape such as a trailing "%" throws to the caller.
         */
        public String getMainTitleIfEncode(){
            String title = maintitle;
            try {
                title = URLDecoder.decode(title, "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            return title;
        }

        public void setMaintitle(String maintitle) {
            this.maintitle = maintitle;
        }

        public String getMainid() {
            return mainid;
        }

        public void setMainid(String mainid) {
            this.mainid = mainid;
        }

        public int getStartsort() {
            return startsort;
        }

        public void setStartsort(int startsort) {
            this.startsort = startsort;
        }

        public List<SmallQuestion> getQues() {
            return ques;
        }

        public void setQues(List<SmallQuestion> ques) {
            this.ques = ques;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public String getMarjoyid() {
            return marjoyid;
        }

        public void setMarjoyid(String marjoyid) {
            this.marjoyid = marjoyid;
        }

        public int getIsphoto() {
            return isphoto;
        }

        public void setIsphoto(int isphoto) {
            this.isphoto = isphoto;
        }

        public List<BigAnswerImg> getImgs() {
            return imgs;
        }

        public void setImgs(List<BigAnswerImg> imgs) {
            this.imgs = imgs;
        }

        public List<String> getCuthtmls() {
            return cuthtmls;
        }

        public void setCuthtmls(List<String> cuthtmls) {
            this.cuthtmls = cuthtmls;
        }

        /**！大题作答内容为图片的图片信息
         */
        public static class BigAnswerImg implements Serializable {
            /**
             * Identifier of the big question the image belongs to.
             */
            private String wrsId;//大题wrsId;
            private String path;//图片路径
            /**
             * Stored and returned as is.
             */
            private int plat;//图片使用地址
            private String tempid;
            /**
             * Stored and returned as is, with no conversion.
             */
            private int isserver;
            /**! 图片所属的小题或大题的mainid*/
            private String mainid;

            public String getWrsId() {
                return wrsId;
            }

            public void setWrsId(String wrsId) {
                this.wrsId = wrsId;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getPlat() {
                return plat;
            }

            public void setPlat(int plat) {
                this.plat = plat;
            }

            public String getTempid() {
                return tempid;
            }

            public void setTempid(String tempid) {
                this.tempid = tempid;
            }

            public int getIsserver() {
                return isserver;
            }

            public void setIsserver(int isserver) {
                this.isserver = isserver;
            }

            public String getMainid() {
                return mainid;
            }

            public void setMainid(String mainid) {
                this.mainid = mainid;
            }
        }
    }

    /**! 小题
     */
    public static class SmallQuestion implements Serializable{
        /**
         * Compared with isphoto; a value equal to this means the small question is answered with a
         * photo.
         */
        public static final int IS_SMALL_PHOTO = 1;//值为 IS_SMALL_PHOTO  的话，是图片作答
        /**
         * Key for this question's entry in the answer map that the grid adapter consults.
         */
        private String optionid;//问题ID
        private int typeid;//题型 1：选择 2：判断 3：填空 6:主观填空 7专业填空
        private String typename;//题型名称
        private int isphoto;  //图片作答标记
        /**
         * The correct answer, kept apart from the student's answer in stuanwser.
         */
        private String anwser;//正确答案
        private String stuanwser;//学生答案
        /**
         * Points the student scored, separate from score, the full value of the question.
         */
        private float stuscore;//学生得分
        /**
         * Summed over a big question's small questions to give the total shown in its list title.
         */
        private float score;
        /**
         * Transient, so default serialization skips it; writeObject and readObject carry it as a
         * JSON string instead.
         */
        private transient JSONArray oplist;//选择类的选项列表
        /**
         * Number of selectable boxes for a choice-type question.
         */
        private int optioncount;//选择框数
        private List<String> imglist;
        private String img;   //服务器的图片路径
        private String cuthtml;//作答题的html文本
        /**
         * Starts at 0 until set.
         */
        private int queSort=0;//小题对应的序号
        /**
         * Number shown on a plain question's grid cell; a comprehensive question shows its
         * startsort instead.
         */
        private int sortorder;

        public String getOptionid() {
            return optionid;
        }

        public void setOptionid(String optionid) {
            this.optionid = optionid;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getIsphoto() {
            return isphoto;
        }

        public void setIsphoto(int isphoto) {
            this.isphoto = isphoto;
        }

        public String getAnwser() {
            return anwser;
        }

        public void setAnwser(String anwser) {
            this.anwser = anwser;
        }

        public String getStuanwser() {
            return stuanwser;
        }

        public void setStuanwser(String stuanwser) {
            this.stuanwser = stuanwser;
        }

        public JSONArray getOplist() {
            return oplist;
        }

        public void setOplist(JSONArray oplist) {
            this.oplist = oplist;
        }

        public int getOptioncount() {
            return optioncount;
        }

        public void setOptioncount(int optioncount) {
            this.optioncount = optioncount;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getStuscore() {
            return stuscore;
        }

        public void setStuscore(float stuscore) {
            this.stuscore = stuscore;
        }

        public List<String> getImglist() {
            return imglist;
        }

        public void setImglist(List<String> imglist) {
            this.imglist = imglist;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getCuthtml() {
            return cuthtml;
        }

        public void setCuthtml(String cuthtml) {
            this.cuthtml = cuthtml;
        }

        public int getQueSort() {
            return queSort;
        }

        public void setQueSort(int queSort) {
            this.queSort = queSort;
        }

        public int getSortorder() {
            return sortorder;
        }

        public void setSortorder(int sortorder) {
            this.sortorder = sortorder;
        }

        /**
         * Writes the default fields first, then the options as a JSON string, or null when absent.
         * readObject must read them back in this same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(oplist == null ? null : oplist.toString());
        }

        /**
         * Reads the default fields, then the trailing string written by writeObject. A null string
         * leaves oplist null.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            String ops = (String) in.readObject();
            if (ops != null) {
                try {
                    oplist = new JSONArray(ops);
                } catch (JSONException e) {
                    // A malformed options string fails deserialization as an IOException carrying
                    // the JSON error text.
                    throw new IOException(e.toString());
                }
            }
        }
    }


    /**! 综合大题
     * @desc 相比于普通小题，它多了小题列表字段
     */
    public static class ComprehensiveQuestion extends SmallQuestion{
        /**
         * Lets a comprehensive question inside a big question's list carry its own title, which
         * may be URL-encoded.
         */
        private String maintitle;//大题标题
        /**
         * Checked by the grid adapter as a fallback answer key when none of the child questions is
         * answered.
         */
        private String mainid;
        /**
         * The number shown on this question's grid cell in place of the inherited sortorder.
         */
        private int startsort;//大题开始显示的序号
        /**
         * Child questions; any answered child marks the comprehensive cell as answered on the
         * card.
         */
        private List<SmallQuestion> ques;//小题列表---综合大题独有的
        private List<String> qimgs;
        private List<String> cuthtmls;

        public String getMainid() {
            return mainid;
        }

        public void setMainid(String mainid) {
            this.mainid = mainid;
        }

        public String getMaintitle() {
            return maintitle;
        }

        /**
         * Decodes like BigQuestion's version: only UnsupportedEncodingException is caught, so a
         * null title or a malformed escape throws to the caller.
         */
        public String getMainTitleIfEncode(){
            String title = maintitle;
            try {
                title = URLDecoder.decode(title, "utf-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            return title;
        }

        public void setMaintitle(String maintitle) {
            this.maintitle = maintitle;
        }

        public int getStartsort() {
            return startsort;
        }

        public void setStartsort(int startsort) {
            this.startsort = startsort;
        }

        public List<String> getQimgs() {
            return qimgs;
        }

        public void setQimgs(List<String> qimgs) {
            this.qimgs = qimgs;
        }

        public List<SmallQuestion> getQues() {
            return ques;
        }

        public void setQues(List<SmallQuestion> ques) {
            this.ques = ques;
        }

        public List<String> getCuthtmls() {
            return cuthtmls;
        }

        public void setCuthtmls(List<String> cuthtmls) {
            this.cuthtmls = cuthtmls;
        }
    }

    /**！作业信息
     */
    public static class Homework{
        /**
         * Plain holder of the homework's title, teacher display name and avatar, times and tip
         * text.
         */
        private long anwserTime;//作答时间
        private String title;//作业名称
        private String DisplayName;//名称
        private String avatorurl;//老师头像
        private long WorkDate;//布置时间
        private String TipInfos;//作业Tip

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String displayName) {
            DisplayName = displayName;
        }

        public String getAvatorurl() {
            return avatorurl;
        }

        public void setAvatorurl(String avatorurl) {
            this.avatorurl = avatorurl;
        }

        public long getAnwserTime() {
            return anwserTime;
        }

        public void setAnwserTime(long anwserTime) {
            this.anwserTime = anwserTime;
        }

        public long getWorkDate() {
            return WorkDate;
        }

        public void setWorkDate(long workDate) {
            WorkDate = workDate;
        }

        public String getTipInfos() {
            return TipInfos;
        }

        public void setTipInfos(String tipInfos) {
            TipInfos = tipInfos;
        }
    }
}
