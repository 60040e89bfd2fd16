package com.iflytek.autonomlearning.utils;

/**
 * 排行榜类型
 */
public class RankType {

    /**
     * 班级排行榜
     */
    public final static int TYPE_CLASS = 0;

    /**
     * 学校排行榜
     */
    public final static int TYPE_SCHOOL = 1;

    /**
     * 全国排行
     */
    public final static int TYPE_NATION = 2;

}
