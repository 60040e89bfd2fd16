/*
 * Holds a label-card summary with id, title, total and label type. The class has getters but no
 * setters or constructor arguments, so it offers no way of its own to fill or change these fields.
 */
package com.iflytek.studenthomework.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TeaWallHeadLables {
    private String id;
    private String title;
    private int total;
    private int labeltype;

    /**
     * Label type codes; TeaWallHeadLablesModel.getTypeLabels returns type 2 labels together with
     * type 1 labels when asked for type 1.
     */
    public static final int LABEL_TYPE_GOOD = 0;
    public static final int LABEL_TYPE_BAD = 1;
    public static final int LABEL_TYPE_BACK = 2;

    /**
     * Source-retention marker with no members and no set of allowed values, so it documents intent
     * only and does not stop any int being passed where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LABEL_TYPE {
    }
    public String getId() {
        return id;
    }


    public int getTotal() {
        return total;
    }


    public int getLabeltype() {
        return labeltype;
    }


    public String getTitle() {
        return title;
    }
}
