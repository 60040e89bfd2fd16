/*
 * Wraps a BaseModel response that holds a list of label summaries. getTypeLabels filters that list
 * by label type and sorts the result. The model itself serves as the Comparator, ordering labels
 * by total, largest first.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeaWallHeadLablesModel extends BaseModel implements Comparator<TeaWallHeadLables>{

    private List<TeaWallHeadLables>data;

    public void setData(List<TeaWallHeadLables> data) {
        this.data = data;
    }

    public List<TeaWallHeadLables> getData() {
        return data;
    }

    /**
     * Returns null when data is null, otherwise a new list. For LABEL_TYPE_BAD it appends every
     * LABEL_TYPE_BACK label after the bad ones, then sorts. Totals bad 3, back 7, bad 5 come out
     * as 7, 5, 3. Collections.sort is stable, so labels with equal totals keep their insertion
     * order: matching labels first, then the appended back ones.
     */
    public List<TeaWallHeadLables> getTypeLabels(@TeaWallHeadLables.LABEL_TYPE int type){
        List<TeaWallHeadLables> listLabels = null;
        if (data == null){
            return listLabels;
        }

        listLabels = new ArrayList<>();

        // The loop variable shadows the field, but the expression after the colon is evaluated
        // before that variable is in scope, so it iterates over the field list.
        for (TeaWallHeadLables data:data){
            if (type == data.getLabeltype()){
                listLabels.add(data);
            }
        }
        if (type == TeaWallHeadLables.LABEL_TYPE_BAD){
            for (TeaWallHeadLables data:data){
                if (TeaWallHeadLables.LABEL_TYPE_BACK == data.getLabeltype()){
                    listLabels.add(data);
                }
            }
        }

        Collections.sort(listLabels, this);
        return listLabels;
    }

    @Override
    public int compare(TeaWallHeadLables o1, TeaWallHeadLables o2) {
        // Returns 1 when o1 has the smaller total, so larger totals sort first; the comparison
        // avoids subtraction and cannot overflow.
        return o1.getTotal() < o2.getTotal()?1:(o1.getTotal() > o2.getTotal()?-1:0);
    }
}
