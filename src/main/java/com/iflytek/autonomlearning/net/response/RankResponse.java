/*
 * Pairs a SelfBean summary with a list of RankModel entries. The summary holds a class name, word
 * and pass counts and a rank string; all are public fields with no logic.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.RankModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class RankResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public SelfBean self;
        public List<RankModel> list;

        public static class SelfBean {
            public String classname;
            /**
             * Kept separate from passcount; nothing here relates the two counts or checks their
             * range.
             */
            public int wordcount;
            public int passcount;
            public String rank;
        }
    }
}
