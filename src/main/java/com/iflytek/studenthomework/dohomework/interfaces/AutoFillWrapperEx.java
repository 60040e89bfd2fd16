/*
 * Renders each small question of one big question as an auto-fill answer row. When editing is
 * allowed and the small question is enabled, tapping the row opens CustomKeyBoardShell for a
 * result, with the current answer packed as JSON. blankIndex is instance state carried through the
 * loop: it resets on a small question marked first and otherwise increments, so the rows after a
 * first one are numbered as further blanks of that question. The constructor's bigIndex is put
 * into every launch intent as bIndex, and the row's list position goes in as sIndex. The result
 * arrives at the hosting Activity, not here.
 */
package com.iflytek.studenthomework.dohomework.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.question.layouts.ViewWrapper;
import com.iflytek.commonlibrary.viewmodel.FillAutoBlankCustomView;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.NewDoHomeworkActor;
import com.iflytek.studenthomework.model.AutoFillAnswerModel;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoFillWrapperEx extends ViewWrapper {
    /**
     * Used to build intents and cast to Activity for startActivityForResult, so it must be an
     * Activity whenever a row can be tapped.
     */
    private Context context;
    private int bigIndex = 0;
    /**
     * Kept as a field, not a local, so the count also carries over between setViewValues calls on
     * the same instance.
     */
    private int blankIndex = 0;


    /**
     * The keyboard screen is launched only when this is a NewDoHomeworkActor; for any other
     * holder, or null, a tap builds the intent and does nothing more.
     */
    private BaseViewWrapperEx actor;
    /**
     * LayoutInflater的实例对象
     */
    private LayoutInflater inflater;

    /**
     * @param context                上下文
     * @param isCanEdit              是否可编辑
     * @param bigIndex               标号
     * @param actor 持有该包装器的界面
     */
    public AutoFillWrapperEx(Context
                                     context, boolean isCanEdit, int bigIndex, BaseViewWrapperEx actor) {
        super(context, isCanEdit);
        this.bigIndex = bigIndex;
        this.context = context;
        this.actor = actor;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setViewValues(Object obj, LinearLayout container) {
        // obj must be a DoHomeWorkBingQuesInfo, otherwise the cast throws ClassCastException.
        DoHomeWorkBingQuesInfo bInfo = (DoHomeWorkBingQuesInfo) obj;

        int smallQuestionSize = bInfo.getSmallInfo().size();

        for (int index = 0; index < smallQuestionSize; index++) {
            // Rows are inflated with no parent and appended; the container is not cleared here, so
            // a second call adds a second set of rows.
            View view = View.inflate(container.getContext(), R.layout.wrapper_auto_fill_item_ex, null);
            container.addView(view);

            final DoHomeWorkSmallQuesInfo smallQuestionItem = bInfo.getSmallInfo().get(index);

            // A copy is needed because the anonymous listener cannot capture the changing loop
            // variable; it is the position in getSmallInfo() and is sent as sIndex.
            final int finalIndex = index;
            // Example: isFirst flags true, false, false, true give blankIndex 0, 1, 2, 0 and
            // labels 空1, 空2, 空3, 空1.
            if(smallQuestionItem.isFirst()) {
                blankIndex = 0;
            } else {
                blankIndex++;
            }
            // Snapshot for the listener, because the field keeps changing for later rows before
            // any tap happens.
            final int finalBlankIndex = blankIndex;

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.content_layout);
            TextView sorder = (TextView) view.findViewById(R.id.sorder);
            TextView tvBlankIndex = (TextView) view.findViewById(R.id.tv_blankindex);
            FillAutoBlankCustomView content = (FillAutoBlankCustomView) view.findViewById(R.id.content);
            TextView hint = (TextView) view.findViewById(R.id.hint);

            // Rows that are not editable get no click listener and no hint change, so the hint
            // keeps the visibility set in the layout.
            if (isCanEdit && smallQuestionItem.getIsable().equals("1")) {
                AutoFillAnswerModel answerModel =  smallQuestionItem.getAutoFillAnswer();

                // A stored answer text is drawn as a one-element detail list and hides the hint;
                // an empty or null text shows the hint.
                if (!TextUtils.isEmpty(answerModel.getStr())) {
                    content.createChildView(getDetailAnswerBeanList(answerModel), false);
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setVisibility(View.VISIBLE);
                }

                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CustomKeyBoardShell.class);
                        intent.putExtra("maxBlankCount", 7);
                        intent.putExtra("bIndex", bigIndex);
                        intent.putExtra("sIndex", finalIndex);
                        intent.putExtra("req", 256);
                        // Example: sortorder "3" and finalBlankIndex 1 give "第3小题第2空"; a sortorder
                        // such as "(2)" fails Integer.valueOf and falls back to "(2)第2空".
                        String title = smallQuestionItem.getSortorder();
                        try {
                            title = "第" + Integer.valueOf(title) + "小题第" + String.valueOf(finalBlankIndex + 1) + "空";
                        } catch (Exception e) {
                            title = title + "第" + String.valueOf(finalBlankIndex + 1) + "空";
                        }

                        intent.putExtra("title", title);
                        intent.putExtra("iscanadd", false);

                        // The array holds one object with the answer text and exactly one of
                        // serverpath or localpath.
                        JSONArray dataArray = new JSONArray();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("text", smallQuestionItem.getAutoFillAnswer().getStr());
                            // Paths starting with "http" or "aliba" are sent as serverpath.
                            // Anything else is sent as localpath.
                            if (smallQuestionItem.getAutoFillAnswer().getPath().startsWith("http") || smallQuestionItem.getAutoFillAnswer().getPath().startsWith("aliba")) {
                                object.put("serverpath", smallQuestionItem.getAutoFillAnswer().getPath());
                            } else {
                                object.put("localpath", smallQuestionItem.getAutoFillAnswer().getPath());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dataArray.put(object);
                        if (dataArray.length() == 0) {
                            intent.putExtra("data", "");
                        } else {
                            intent.putExtra("data", dataArray.toString());
                        }
                        // The request code 4230 is what the Activity's onActivityResult receives
                        // for this launch.
                        if (actor != null && actor instanceof NewDoHomeworkActor) {
                            intent.getBooleanExtra("iscanadd", true);
                            ((Activity) context).startActivityForResult(intent, 4230);
                        }
                    }
                });
            }
            // The order label shows only on a first row; INVISIBLE rather than GONE keeps its
            // space, so every row keeps the same layout.
            if(smallQuestionItem.isFirst()) {
                sorder.setVisibility(View.VISIBLE);
                sorder.setText(smallQuestionItem.getSortorder());
            } else {
                sorder.setVisibility(View.INVISIBLE);
            }
            // Reads the field, which still equals finalBlankIndex at this point in the loop.
            tvBlankIndex.setText("空"+(blankIndex+1));
        }
    }

    /**
     * Wraps one answer model in a one-element list, with path going to answerAddress and str to
     * blankAnswer; a null model returns null, not an empty list.
     */
    private List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> getDetailAnswerBeanList(AutoFillAnswerModel model) {
        List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> beanList = new ArrayList<>();
        if (model == null) {
            beanList = null;
        } else {
            FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean bean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
            bean.setAnswerAddress(model.getPath());
            bean.setBlankAnswer(model.getStr());
            beanList.add(bean);
        }
        return beanList;
    }
}
