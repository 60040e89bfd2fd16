package com.iflytek.autonomlearning.utils;

/**
 * 关卡类型
 */
public class GameType {

    /**
     * 星球闯关
     */
    public final static int RIVER = 1;

    /**
     * 森林探宝
     */
    public final static int FOREST = 2;

    /**
     * 沙漠巡回
     */
    public final static int DESERT = 3;

    /**
     * 太空远征
     */
    public final static int SPACE = 4;


}
