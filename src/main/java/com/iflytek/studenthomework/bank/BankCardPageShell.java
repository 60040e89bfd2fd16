/*
 * Shows one pager page per question across five sections and keeps the section header, the
 * in-section counter and the homework timer current as the page changes. A flat page number is
 * mapped to a section by subtracting the sizes of the earlier lists in turn; getItem,
 * refreshTitle, getCurModel and onImageReturn each repeat this mapping. Fragments call back
 * through PageChangeListener to move between pages or save. The camera and annotation processors
 * return image paths through AddImageListener. Each save writes the in-memory answers and
 * attachments into a cached homework JSON object and stores it through SubmitBankCardMethods.
 */
package com.iflytek.studenthomework.bank;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.bank.adapter.SubmitBankCardMethods;
import com.iflytek.studenthomework.dohomework.pizhuanswer.PizhuProcessor;
import com.iflytek.studenthomework.processor.BankCameraProcessor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Hosts one pager over the questions of the five sections, read from getList1() to getList5() in
 * that order, so every flat position maps to one section and an index within it.
 */
public class BankCardPageShell extends BankCardBaseShell implements
        ViewPager.OnPageChangeListener {

    private PageChangeListener listener;
    private AddImageListener addImageListener;

    private HomeworkTimeView homeworkTimeView;
    private LoadingView loading;
    private String title;
    private TextView left_button;
    private TextView right_button;
    private ViewPager view_pager;
    private RelativeLayout bottom_layout;
    private BankCardItemAdapter adapter;
    /**
     * Current flat page index; onPageSelected keeps it equal to the pager's selected page, and
     * refreshTitle and both button handlers read it.
     */
    private int position = 0;
    private BankCameraProcessor bankCameraProcessor = null;
    private PizhuProcessor pizhuProcessor = null;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    /**
     * Homework JSON parsed once on the first step save and then reused; onDestroy clears it, so a
     * later save parses it again.
     */
    private JSONObject oriJson = null;
    /**
     * Created on the first step save rather than in onCreateShell, and cleared in onDestroy.
     */
    private SubmitBankCardMethods submitBankCardMethods;
    private int executetime;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_card_page);
        title = getIntent().getStringExtra("title");
        // Starting page as a flat position across the five lists.
        position = getIntent().getIntExtra("position", 0);
        // Must be read before initUI, which starts the timer with it; title likewise must be set
        // before initUI writes it into the title view.
        executetime = getIntent().getIntExtra("executetime", 0);

        initUI();
        // refreshTitle runs after initUI because it writes into text1 to text3 and right_button,
        // which initUI looks up.
        refreshTitle();
        listener = new PageChangeListener() {

            @Override
            public void onPre() {
                // Forwarding to the buttons means a fragment's previous/next gets the same bounds
                // check, toast and finish-on-last behaviour as a tap.
                left_button.performClick();
            }

            @Override
            public void onNext() {
                right_button.performClick();
            }

            @Override
            public void saveDataByStep() {
                if (submitBankCardMethods == null) {
                    submitBankCardMethods = new SubmitBankCardMethods(getContext(), getShwId());
                }
                // If no stored homework JSON exists or it fails to parse, the method returns
                // without saving, and oriJson stays null so the next call tries again.
                if (oriJson == null) {
                    String json = submitBankCardMethods.getHomeworkJson(getShwId());
                    if (TextUtils.isEmpty(json))
                        return;
                    try {
                        oriJson = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Writes all five sections, not just the current page, because saveJson always
                // rebuilds every sub-question.
                saveJson(-1);
            }
        };

        addImageListener = new AddImageListener() {

            @Override
            public void onImageReturn(int posi, String src) {
                // Example with section sizes 3, 2 and 4: posi 6 is not below 3 or 5 but is below
                // 9, so the path goes to getList3() index 6 - 3 - 2 = 1.
                if (posi < getList1().size()) {
                    getList1().get(posi).getObj().getAttach().add(src);
                } else if (posi < getList1().size() + getList2().size()) {
                    getList2().get(posi - getList1().size()).getObj()
                            .getAttach().add(src);
                } else if (posi < getList1().size() + getList2().size() + getList3().size()) {
                    getList3().get(posi - getList1().size() - getList2().size())
                            .getObj().getAttach().add(src);
                } else if (posi < getList1().size() + getList2().size() + getList3().size() + getList4().size()) {
                    getList4()
                            .get(posi - getList1().size() - getList2().size() - getList3().size())
                            .getObj().getAttach().add(src);
                } else {
                    getList5().get(posi - getList1().size() - getList2().size() - getList3().size() - getList4().size())
                            .getObj().getAttach().add(src);
                }
                // The new path is saved at once, and the pager is then told to refresh so the page
                // shows the added attachment.
                listener.saveDataByStep();
                adapter.notifyDataSetChanged();
            }
        };
        bankCameraProcessor = new BankCameraProcessor(this, addImageListener);
        pizhuProcessor = new PizhuProcessor(this, addImageListener);
        // The adapter is built after both listeners because getItem hands listener to every
        // fragment it creates.
        adapter = new BankCardItemAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        view_pager.addOnPageChangeListener(this);
        // Selects the starting page from the intent after the adapter is attached; the header for
        // it was already drawn by refreshTitle above.
        view_pager.setCurrentItem(position);

    }

    private void initUI() {
        homeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
        homeworkTimeView.setVisibility(View.VISIBLE);
        homeworkTimeView.start(executetime, 1, null);

        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 加载loading
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.leftButtonText)).setText("答题卡");
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);
        left_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the pager is moved here; the position field itself is updated through
                // onPageSelected.
                if (position > 0) {
                    view_pager.setCurrentItem(position - 1);
                    refreshTitle();
                } else {
                    showToast("已经是第一题了");
                }
            }
        });
        right_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bound is the total question count minus one, so on the last page this button
                // closes the screen instead of advancing.
                if (position < getList1().size() + getList2().size() + getList3().size() + getList4().size() + getList5().size() - 1) {
                    view_pager.setCurrentItem(position + 1);
                    refreshTitle();
                } else {
                    finish();
                }
            }
        });
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
    }

    private void refreshTitle() {
        if (position < getList1().size()) {
            // The header shows the section's title and score; text2 is the 1-based index within
            // the section, e.g. flat position 0 shows 1 out of getList1().size().
            text1.setText(getBig1().getTitle() + "（总分：" + String.valueOf(getBig1().getScore()) + "分）");
            text2.setText(String.valueOf(position + 1));
            text3.setText("/" + String.valueOf(getList1().size()));
        } else if (position < getList1().size() + getList2().size()) {
            text1.setText(getBig2().getTitle() + "（总分：" + String.valueOf(getBig2().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() + 1));
            text3.setText("/" + String.valueOf(getList2().size()));
        } else if (position < getList1().size() + getList2().size() + getList3().size()) {
            text1.setText(getBig3().getTitle() + "（总分：" + String.valueOf(getBig3().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() - getList2().size() + 1));
            text3.setText("/" + String.valueOf(getList3().size()));
        } else if (position < getList1().size() + getList2().size() + getList3().size() + getList4().size()) {
            text1.setText(getBig4().getTitle() + "（总分：" + String.valueOf(getBig4().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() - getList2().size() - getList3().size() + 1));
            text3.setText("/" + String.valueOf(getList4().size()));
        } else {
            text1.setText(getBig5().getTitle() + "（总分：" + String.valueOf(getBig5().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() - getList2().size() - getList3().size() - getList4().size() + 1));
            text3.setText("/" + String.valueOf(getList5().size()));
        }
        // The last flat page gets a different button label, matching the right button's finish
        // behaviour.
        if (position ==  getList1().size() + getList2().size() + getList3().size() + getList4().size() + getList5().size() - 1) {
            right_button.setText("完成");
        } else {
            right_button.setText("下一题");
        }
    }


    /**
     * uploadType is passed unchanged to insertWork; the step save passes -1. oriJson must already
     * be loaded, as saveDataByStep ensures.
     */
    public void saveJson(int uploadType) {
        try {
            // The sections are written in order inside one try; if one throws, the later sections
            // are skipped but insertWork still stores whatever was written before.
            createJsonProcess(getList1(), 0);
            createJsonProcess(getList2(), 1);
            createJsonProcess(getList3(), 2);
            createJsonProcess(getList4(), 3);
            createJsonProcess(getList5(), 4);
        } catch (Exception e) {
        }
        submitBankCardMethods.insertWork(oriJson.toString(), uploadType);
    }

    /**
     * position here is the section index into the JSON "Questions" array, not the pager field it
     * shadows. Sub-question i in the JSON is assumed to match item i of the list.
     */
    private void createJsonProcess(List<BankCardGridModel> list, int position) throws JSONException {
        // For an empty list the "Questions" entry is never looked up, so a section with no
        // questions does not need a matching JSON entry.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                oriJson.getJSONArray("Questions").getJSONObject(position)
                        .getJSONArray("SubQuestions").getJSONObject(i)
                        .put("StuAnswer", (list.get(i).getObj().getStuAnswer()));

                // With more than one accessory, the plain answer written above is replaced by one
                // bracketed part per accessory. Example: answers "A" and empty give "[A][-1]".
                if (list.get(i).getObj().getAccessorycount() > 1) {
                    String stuAnswer = "";
                    for (BankQuestionAccessoryModel bam : list.get(i).getObj().getAccessoryModelList()) {
                        if (bam.getStuAnswer() != null
                                && bam.getStuAnswer().length() != 0) {
                            stuAnswer += "[" + bam.getStuAnswer() + "]";
                        } else {
                            stuAnswer += "[-1]";
                        }
                    }
                    oriJson.getJSONArray("Questions").getJSONObject(position)
                            .getJSONArray("SubQuestions").getJSONObject(i)
                            .put("StuAnswer", stuAnswer);
                }
                // A fresh array is built from the model's paths each time, so removed attachments
                // also disappear from the stored JSON.
                JSONArray attachArray = new JSONArray();
                for (String path : list.get(i).getObj().getAttach()) {
                    attachArray.put(path);
                }
                oriJson.getJSONArray("Questions").getJSONObject(position)
                        .getJSONArray("SubQuestions").getJSONObject(i).put(
                        "Attach", attachArray);
                // AccessoryCount is written for every sub-question, whatever its count.
                oriJson.getJSONArray("Questions").getJSONObject(position)
                        .getJSONArray("SubQuestions").getJSONObject(i).put("AccessoryCount", list.get(i).getObj().getAccessorycount());
            }
        }
    }

    /**
     * A position past the first four lists is looked up in getList5(), so one beyond the total
     * count throws.
     */
    public BankQuestionModel getCurModel(int position) {
        // Uses the same section mapping as refreshTitle; addPicByPizhu relies on it to find the
        // question id for a flat position.
        BankQuestionModel model;
        if (position < getList1().size()) {
            model = getList1().get(position).getObj();
        } else if (position < getList1().size() + getList2().size()) {
            model = getList2().get(position - getList1().size()).getObj();
        } else if (position < getList1().size() + getList2().size() + getList3().size()) {
            model = getList3().get(position - getList2().size() - getList1().size()).getObj();
        } else if (position < getList1().size() + getList2().size() + getList3().size() + getList4().size()) {
            model = getList4().get(position - getList3().size() - getList2().size() - getList1().size()).getObj();
        } else {
            model = getList5().get(position - getList4().size() - getList3().size() - getList2().size() - getList1().size()).getObj();
        }
        return model;
    }

    /**
     * Builds one fragment per flat index; getCount is the sum of all five list sizes, which is the
     * index range getItem decodes.
     */
    public class BankCardItemAdapter extends FragmentPagerAdapter {
        BankCardItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            BankQuestionModel model;
            if (index < getList1().size()) {
                model = getList1().get(index).getObj();
            } else if (index < getList1().size() + getList2().size()) {
                model = getList2().get(index - getList1().size()).getObj();
            } else if (index < getList1().size() + getList2().size() + getList3().size()) {
                model = getList3().get(index - getList2().size() - getList1().size()).getObj();
            } else if (index < getList1().size() + getList2().size() + getList3().size() + getList4().size()) {
                model = getList4().get(index - getList3().size() - getList2().size() - getList1().size()).getObj();
            } else {
                model = getList5().get(index - getList4().size() - getList3().size() - getList2().size() - getList1().size()).getObj();
            }
            Fragment f;
            // The fragment type is chosen from the section code string; three groups of codes map
            // to choice, judge and subjective fragments, and any other code also gets the
            // subjective fragment.
            switch (model.getSectionCode()) {
                case "1":
                case "00":
                case "01":
                case "03":
                    f = new BankCardItemChooseFragment();
                    ((BankCardItemChooseFragment) f)
                            .setPageChangeListener(listener);
                    break;
                case "2":
                case "05":
                    f = new BankCardItemJudgeFragment();
                    ((BankCardItemJudgeFragment) f)
                            .setPageChangeListener(listener);
                    break;
                case "3":
                case "6":
                case "02":
                case "04":
                    f = new BankCardItemSubjectiveFragment();
                    ((BankCardItemSubjectiveFragment) f)
                            .setPageChangeListener(listener);
                    break;
                default:
                    f = new BankCardItemSubjectiveFragment();
                    ((BankCardItemSubjectiveFragment) f)
                            .setPageChangeListener(listener);
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("model", model);
            // The flat index is passed on so the fragment works in the same numbering that
            // getCurModel and onImageReturn decode.
            bundle.putInt("position", index);
            f.setArguments(bundle);
            return f;

        }

        @Override
        public int getCount() {
            return getList1().size() + getList2().size() + getList3().size() + getList4().size() + getList5().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat every page as changed on
         * notifyDataSetChanged, so pages are re-instantiated after an image is added.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the position field in step with the pager whether the change came from a swipe, a
        // button or setCurrentItem.
        position = arg0;
        refreshTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the homework timer started in initUI. Clearing the cached JSON and helper below
        // means any later step save has to rebuild both.
        if (homeworkTimeView != null)
            homeworkTimeView.cancel();
        oriJson = null;
        submitBankCardMethods = null;
    }

    /**
     * Passed to every page fragment so it can move pages or trigger a full save without holding
     * the activity.
     */
    public interface PageChangeListener {
        void onPre();

        void onNext();

        void saveDataByStep();
    }

    /**
     * Given to both the camera and the annotation processor; posi is a flat index decoded across
     * the five lists.
     */
    public interface AddImageListener {
        void onImageReturn(int posi, String src);
    }

    // 添加图片
    public void addPic(int piccount, int position) {
        // The requested picture count is 9 minus the current count, e.g. 3 existing pictures ask
        // for up to 6 more.
        bankCameraProcessor.playCamera("getpicture", 9 - piccount, position);
    }

    //拍照批注
    public void addPicByPizhu(int piccount, int position) {
        // The flat position is resolved to its question model so the annotation processor receives
        // that question's id.
        BankQuestionModel model = getCurModel(position);
        String id = model.getId();
        pizhuProcessor.cropView(id, 9 - piccount, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to both processors, camera first and then annotation; this method
        // does not filter by requestCode itself.
        bankCameraProcessor.onFinish(requestCode, resultCode, data, 0);
        pizhuProcessor.onFinish(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
