/*
 * Holds one stroke: the Path, the Paint used to draw it and the PenMode that chose that paint.
 * CropView2 fills these fields directly through package access and replays them into its buffer,
 * and PathInfo.transfer supplies a list of them when stored strokes are reloaded.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 画笔元素，用于描述绘制信息
 * 包括：画笔模式、路径等
 */


public class PaintPath {

    /**
     * 画笔模式：普通、批注笔、橡皮
     */
    public enum PenMode {
        // 普通模式
        NONE,
        // 画笔模式
        PEN,
        // 橡皮模式
        ERASER,
    }

    // ------------------------------------------------------
    // 成员变量
    // ------------------------------------------------------
    /**
     * 画笔模式：普通/画笔/橡皮
     */
     PenMode mode;
    /**
     * 要绘制的路径
     */
     Path path;
    /**
     * 画笔
     */
     Paint paint;


    // ------------------------------------------------------
    // 构造函数
    // ------------------------------------------------------
    public PaintPath() {
    }

    public PaintPath(Path path, Paint paint,PenMode mode) {
        this.path = path;
        this.paint = paint;
        this.mode = mode;
    }
}
