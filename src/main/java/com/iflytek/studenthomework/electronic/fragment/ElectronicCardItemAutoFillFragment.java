/*
 * Shows a fill-in question's picture and a list of its blanks, and lets the student edit each
 * blank on a keyboard screen. onCreateView parses the saved answer, a JSON array of
 * blankAnswer/answerAddress objects, into list, and builds a callback for edited text and path;
 * init then sets the title and the adapter. Tapping a blank registers that callback on the hosting
 * ElectronicCardPageShell and starts CustomKeyBoardShell with the blank's current text and path.
 * When the callback runs, it updates that blank, saveSelect writes the whole list back as JSON,
 * the page listener saves step data, and the list is redrawn.
 */
package com.iflytek.studenthomework.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.iflytek.studenthomework.electronic.adapter.ElectronicCardItemAutoFillListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicCardItemAutoFillFragment extends Fragment implements View.OnClickListener {
    private TextView page_title;
    private ImageView img;
    private ArrayList<String> imgList;
    private AllSizeListView listview;
    private ElectronicCardItemAutoFillListAdapter adapter;
    private List<ElectronicAutoFillAnswerModel> list = new ArrayList<>();
    private ElectronicQuestionModel data; // 总的数据结构体
    private ElectronicCardPageShell.PageChangeListener listener;// 回调处理工具
    private ElectronicCardPageShell.AutoFillAnswerChangeListener autoFillChangeListener;
    private int bigPosition = 0; // 当前全局题目id
    private String studentAnswer = "";

    public void setListener(ElectronicCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bigPosition = getArguments().getInt("position");
        // data must be non-null here, because its stuAnswer seeds the blank list before any view
        // exists.
        data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);
        convertAutoFillList(data.getStuAnswer());
        View root = inflater.inflate(R.layout.electronic_card_page_autofill, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        img = (ImageView) root.findViewById(R.id.img);
        img.setOnClickListener(this);
        listview = (AllSizeListView) root.findViewById(R.id.listview);
        // sIndex picks the blank in list, and bIndex is not read. setListener must have been
        // called before this runs, since listener is used without a check.
        autoFillChangeListener = (bIndex, sIndex, model) -> {
            list.get(sIndex).setPath(model.getPath());
            list.get(sIndex).setStr(model.getStr());
            saveSelect();
            listener.saveDataByStep();
            adapter.notifyDataSetChanged();
        };
        init();
        return root;
    }

    private void init() {
        // Joins the sort number, the type name and the score; for example, sort 3, type name T and
        // score 5 give "3.T（5分）".
        String title = data.getQueSort() + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        page_title.setText(title);
        ElectronicLoadImageUtil.loadImage(getContext(), data.getPicUrl(), img);
        adapter = new ElectronicCardItemAutoFillListAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        adapter.setElectronicAutoFillItemClickListener(position -> {
            ((ElectronicCardPageShell) getActivity()).setAutoFillChangeListener(autoFillChangeListener);
            Intent intent = new Intent(getActivity(), CustomKeyBoardShell.class);
            intent.putExtra("maxBlankCount", 7);
            intent.putExtra("bIndex", bigPosition);
            intent.putExtra("sIndex", position);
            // The title numbers are 1-based. For example, queSort 2 and position 0 give "第2题第1空".
            String title1 = "第" + data.getQueSort() + "题第" + (position + 1) + "空";
            intent.putExtra("title", title1);
            intent.putExtra("iscanadd", false);
            JSONArray dataArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                // The path read here comes from convertAutoFillList or the callback, and must be
                // non-null for the startsWith checks.
                object.put("text", list.get(position).getStr());
                // Paths starting with "http" or "aliba" are sent as serverpath, and any other path
                // is sent as localpath.
                if (list.get(position).getPath().startsWith("http") || list.get(position).getPath().startsWith("aliba"))
                    object.put("serverpath", list.get(position).getPath());
                else
                    object.put("localpath", list.get(position).getPath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dataArray.put(object);
            if (dataArray.length() == 0) {
                intent.putExtra("data", "");
            } else {
                intent.putExtra("data", dataArray.toString());
            }

            // The request is started from the activity, so the activity's onActivityResult
            // receives request code 4230, not this fragment's.
            getActivity().startActivityForResult(intent, 4230);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the answer from the whole list in order, with one {blankAnswer, answerAddress}
     * object per blank. If anything throws, the previous stuAnswer is kept.
     */
    private void saveSelect() {
        try {
            JSONArray array = new JSONArray();
            for (ElectronicAutoFillAnswerModel model : list) {
                JSONObject obj = new JSONObject();
                obj.put("blankAnswer", model.getStr());
                obj.put("answerAddress", model.getPath());
                array.put(obj);
            }
            data.setStuAnswer(array.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reverses saveSelect, and optString turns missing keys into empty strings. If the text is not
     * a JSON array, the exception is swallowed before list is cleared, so list keeps its earlier
     * contents, which are empty on first creation.
     */
    private void convertAutoFillList(String stuAnswerStr) {
        try {
            JSONArray array = new JSONArray(stuAnswerStr);
            list.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
                model.setStr(obj.optString("blankAnswer"));
                model.setPath(obj.optString("answerAddress"));
                list.add(model);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the full-screen viewer with the question picture as its only URL, starting at
            // index 0.
            case R.id.img:
                imgList = new ArrayList<String>();
                imgList.add(data.getPicUrl());
                Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", imgList);
                intent.putExtra("index", 0);
                getActivity().startActivity(intent);
                break;
        }
    }
}
