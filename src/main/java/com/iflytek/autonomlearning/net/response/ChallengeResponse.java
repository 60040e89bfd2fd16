/*
 * Pairs a SelfBean summary of class name, win and loss counts and a rank with a list of
 * ChallengeModel entries. All of these are public fields with no logic, and rank is kept as a
 * String rather than a number.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.model.ChallengeModel;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class ChallengeResponse extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public SelfBean self;
        public List<ChallengeModel> list;

        public static class SelfBean {
            public String classname;
            public int wingames;
            public int losegames;
            public String rank;
        }
    }
}
