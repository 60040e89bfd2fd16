/*
 * Pages through every small question held in the ElectronicData singleton, one fragment per
 * question, and keeps a shared header, a big-question picture strip, the navigation buttons and a
 * timer in step with the current page. The field position is the single cursor: the buttons and
 * PageChangeListener move the pager, onPageSelected copies the new index into position, and
 * refreshTitle redraws the header, strip and button text from it. Picture requests go out through
 * two processors and come back to AddImageListener, which appends the path to a model and calls
 * saveDataByStep. Saving loads the stored homework JSON once into oriJson, copies answers and
 * pictures from the models into it and writes it back through SubmitBankCardMethods.
 */
package com.iflytek.studenthomework.electronic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.adapter.ElectronicHorizontalPicAdapter;
import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.commonlibrary.views.HorizontalListViewNew;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.bank.adapter.SubmitBankCardMethods;
import com.iflytek.studenthomework.dohomework.pizhuanswer.PizhuProcessor;
import com.iflytek.studenthomework.electronic.fragment.ElectronicCardItemAutoFillFragment;
import com.iflytek.studenthomework.electronic.fragment.ElectronicCardItemChooseFragment;
import com.iflytek.studenthomework.electronic.fragment.ElectronicCardItemClozeFragment;
import com.iflytek.studenthomework.electronic.fragment.ElectronicCardItemJudgeFragment;
import com.iflytek.studenthomework.electronic.fragment.ElectronicCardItemSubjectiveFragment;
import com.iflytek.studenthomework.processor.BankCameraProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ElectronicCardPageShell extends ElectronicCardBaseShell implements ViewPager.OnPageChangeListener{
    private TextView head_total_count, head_count, head_title;
    private TextView left_button, right_button;
    private ViewPager view_pager;
    private ElectronicCardItemAdapter adapter;
    private String title;
    /**
     * Index of the current small question counted across all big questions; ElectronicData maps it
     * to a model, a big-question index and an index inside that big question.
     */
    private int position = 0;
    private PageChangeListener listener;
    private AddImageListener addImageListener;
    private AutoFillAnswerChangeListener autoFillChangeListener;
    private LinearLayout head_layout;
    private View head_divider;
    private LinearLayout big_photo_layout, big_add;
    private HorizontalListViewNew big_listview;
    private ElectronicHorizontalPicAdapter bigAdapter;
    /**
     * Both processors are built in onCreateShell with addImageListener, and their results arrive
     * through onActivityResult.
     */
    private BankCameraProcessor bankCameraProcessor = null;
    private PizhuProcessor pizhuProcessor = null;
    private LoadingView loading;

    /**
     * Homework JSON loaded lazily by saveDataByStep and edited in place by saveJsonProcess;
     * onDestroy sets it back to null.
     */
    private JSONObject oriJson = null;
    private int executetime;
    private HomeworkTimeView homeworkTimeView;
    private SubmitBankCardMethods submitBankCardMethods;
    /**
     * The bigId whose pictures bigAdapter currently shows; the strip's adapter is rebuilt only
     * when the current question's non-empty bigId differs from this value.
     */
    private String tempBigId = "";

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.electronic_card_page);
        // Read before initUI, which needs title for the title view and executetime for the timer.
        title = getIntent().getStringExtra("title");
        position = getIntent().getIntExtra("position", 0);
        executetime = getIntent().getIntExtra("executetime", 0);
        // Must run first, since the listeners, the pager setup and setBigAdapter below all use
        // views that initUI looks up.
        initUI();

        // onPre and onNext click the on-screen buttons, so fragments get the same bounds handling:
        // a toast at the first question and finishing after the last.
        listener = new PageChangeListener() {
            @Override
            public void onPre() {
                left_button.performClick();
            }

            @Override
            public void onNext() {
                right_button.performClick();
            }

            @Override
            public void saveDataByStep() {
                // Builds the helper and the JSON cache on first use; if the stored JSON is empty
                // or does not parse it returns without saving, and the next call tries again.
                if(submitBankCardMethods == null){
                    submitBankCardMethods = new SubmitBankCardMethods(getContext(),getShwId());
                }

                if(oriJson == null){
                    String json = submitBankCardMethods.getHomeworkJson(getShwId());
                    if (TextUtils.isEmpty(json)){
                        return;
                    }
                    try {
                        oriJson = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Step-by-step saves pass -1 as the uploadType.
                saveJson(-1);
            }
        };

        addImageListener = new AddImageListener() {
            @Override
            public void onImageReturn(int posi, String src) {
                // -99 marks a picture for the whole big question; any other value is used as the
                // position of the small question whose attachments receive the picture.
                if (posi == -99) {// 新样式图片
                    // getBigPics is keyed by bigId, so every small question of one big question
                    // shares this list.
                    getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).add(src);
                    // 大图片刷新
                    if (!StringUtil.isEmpty(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()) && !(ElectronicData.INSTANCE.getModelByPosition(position).getBigId().equals(tempBigId))) {
                        // The adapter is rebuilt only when the bigId changes; when it is the same,
                        // the existing adapter already holds this list and just needs a redraw.
                        ElectronicQuestionModel model = ElectronicData.INSTANCE.getModelByPosition(position);
                        setBigAdapter(model);
                        tempBigId = ElectronicData.INSTANCE.getModelByPosition(position).getBigId();
                    } else {
                        if(bigAdapter != null){
                            bigAdapter.notifyDataSetChanged();
                        }
                    }
                    // Persists at once, so the added path is written into the stored JSON.
                    listener.saveDataByStep();
                    // 刷新界面
                    if (getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size() > 0) {
                        // The strip is shown only while the big question has at least one picture.
                        big_listview.setVisibility(View.VISIBLE);
                    } else {
                        big_listview.setVisibility(View.GONE);
                    }
                } else {// 旧样式图片
                    ElectronicData.INSTANCE.getModelByPosition(posi).getStuAttachs().add(src);
                    listener.saveDataByStep();
                    // getItemPosition returns POSITION_NONE, so this recreates the page views and
                    // the small-question fragment redraws with the new attachment.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void addPic(int piccount, int pos) {
                // At most 9 pictures per question: with 4 already added the camera is asked for 9
                // - 4 = 5 more; at 9 or above only a toast is shown.
                if (piccount >= 9) {
                    showToast("最多只能添加9张图片哦！");
                } else {
                    // The current page position is passed, not pos, so the picture goes to the
                    // small question on screen.
                    bankCameraProcessor.playCamera("getpicture", 9 - piccount, position);
                }
            }


            @Override
            public void addPicByPizhu(int piccount, int posi) {
                if (piccount >= 9) {
                    showToast("最多只能添加9张图片哦！");
                } else {
                    String bigId = ElectronicData.INSTANCE.getModelByPosition(position).getBigId();
                    String smallId = ElectronicData.INSTANCE.getModelByPosition(position).getId();
                    // The key joins the big and small ids, so each small question has its own key,
                    // unlike the big-question button in initUI, which passes bigId alone.
                    pizhuProcessor.cropView(bigId + smallId, 9 - piccount, position);
                }
            }
        };



        // The processors need addImageListener, so they are created after it and before the
        // adapter whose fragments can ask for pictures.
        bankCameraProcessor = new BankCameraProcessor(this, addImageListener);
        pizhuProcessor = new PizhuProcessor(this, addImageListener);
        adapter = new ElectronicCardItemAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        view_pager.addOnPageChangeListener(this);
        // Starts on the question chosen by the caller.
        view_pager.setCurrentItem(position);

        // 图片初始化状态
        ElectronicQuestionModel model = ElectronicData.INSTANCE.getModelByPosition(position);
        // Builds the strip for the starting question while tempBigId is still empty, so the first
        // refreshTitle for a type "3" big question with pictures may rebuild it once more and
        // record the bigId.
        setBigAdapter(model);



        if (model != null) {
            if (getBigPics(model.getBigId()).size() > 0) {
                big_listview.setVisibility(View.VISIBLE);
            } else {
                big_listview.setVisibility(View.GONE);
            }
        } else {
            big_listview.setVisibility(View.GONE);
        }

        // Called directly because the pager reports onPageSelected only when the item actually
        // changes, so no callback comes when the starting position is already current, such as 0.
        refreshTitle();//需要初始化状态
    }

    private void initUI() {
        // leftButton is the title bar's back control and only closes the screen; it is a different
        // view from left_button below.
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.leftButton).setVisibility(View.VISIBLE);
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
        // The timer starts from executetime (0 when the extra is absent) and is cancelled in
        // onDestroy.
        homeworkTimeView.start(executetime, 1, null);
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));
        ((TextView) findViewById(R.id.title)).setText(title);

        ((TextView) findViewById(R.id.leftButtonText)).setText("返回");
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the pager triggers onPageSelected, which updates position; the buttons
                // never change position themselves.
                if (position > 0){
                    view_pager.setCurrentItem(position - 1);
                }else{
                    showToast("已经是第一题了");
                }
            }
        });

        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last question this button closes the screen instead of moving, matching
                // the finish text refreshTitle gives it there.
                if (position < ElectronicData.INSTANCE.getTotalSmallSize() - 1) {
                    view_pager.setCurrentItem(position + 1);
                } else {
                    finish();
                }
            }
        });

        head_title = (TextView) findViewById(R.id.head_title);
        head_count = (TextView) findViewById(R.id.head_count);
        head_total_count = (TextView) findViewById(R.id.head_total_count);
        head_layout = (LinearLayout) findViewById(R.id.head_layout);
        head_divider = findViewById(R.id.head_divider);
        // 大图片位置
        big_photo_layout = (LinearLayout) findViewById(R.id.big_photo_layout);
        big_listview = (HorizontalListViewNew) findViewById(R.id.big_listview);
        big_add = (LinearLayout) findViewById(R.id.big_add);

        big_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 9-picture limit as addPic; -99 tells onImageReturn to add the result to the
                // big question's shared list.
                if (getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size() >= 9) {
                    showToast("最多只能添加9张图片哦！");
                } else {
                    bankCameraProcessor.playCamera("getpicture", 9 - getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size(), -99);
                }
            }
        });

        findViewById(R.id.pizhu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size() >= 9) {
                    showToast("最多只能添加9张图片哦！");
                } else {
                    String bigId = ElectronicData.INSTANCE.getModelByPosition(position).getBigId();
                    String smallId = ElectronicData.INSTANCE.getModelByPosition(position).getId();
                    // Crops against bigId alone with -99, so the result lands in the big
                    // question's shared picture list.
                    pizhuProcessor.cropView(bigId, 9 - getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size(), -99);
                }
            }
        });
    }

    /**
     * Redraws everything that depends on position; runs at creation and on every page change.
     */
    private void refreshTitle() {
        // 两种情况title不一样
        if (ElectronicData.INSTANCE.getModelByPosition(position) instanceof ElectronicQuestionClozeModel) {
            // The shared header is hidden for cloze models; otherwise it is filled from the big
            // question that holds this position.
            head_layout.setVisibility(View.GONE);
            head_divider.setVisibility(View.GONE);
        } else {
            head_layout.setVisibility(View.VISIBLE);
            head_divider.setVisibility(View.VISIBLE);
            int bigPosition = ElectronicData.INSTANCE.getBigPosition(position);
            try {
                // Example: the third small question of the second big question gives bigPosition
                // 1, a heading from getBigSortStr(2) plus that entry's title and content, the
                // count 3 and a total of "/" plus its containsNum. Errors while building the text
                // are only logged, and the previous text stays.
                head_title.setText(ElectronicData.getBigSortStr(bigPosition + 1)
                        + ElectronicData.INSTANCE.getCardList().get(bigPosition).getBigTitle()
                        + ElectronicData.INSTANCE.getCardList().get(bigPosition).getBigContent());
                head_count.setText(String.valueOf(ElectronicData.INSTANCE
                        .getSmallPosition(position) + 1));
                head_total_count.setText("/"
                        + String.valueOf(ElectronicData.INSTANCE.getCardList().get(bigPosition)
                        .getContainsNum()));
            } catch (Exception e) {
                Log.d("ElectronicCardPageShell", "refreshTitle: 出错了");
            }
        }

        // 大图片刷新
        try {
            // The strip applies only to type "3" questions whose getIsPhoto() is 0; any exception
            // in this block is swallowed and leaves the strip as it was.
            if (ElectronicData.INSTANCE.getModelByPosition(position).getType().equals("3")
                    && ElectronicData.INSTANCE.getModelByPosition(position).getIsPhoto() == 0) {
                big_photo_layout.setVisibility(View.VISIBLE);
                if (getBigPics(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()).size() > 0) {
                    // 刷新图片列表
                    big_listview.setVisibility(View.VISIBLE);
                    // 如果bigId与当前缓存bigId相等，则不刷新缓存，否则做缓存
                    if (!StringUtil.isEmpty(ElectronicData.INSTANCE.getModelByPosition(position).getBigId()) && !(ElectronicData.INSTANCE.getModelByPosition(position).getBigId().equals(tempBigId))) {
                        ElectronicQuestionModel model = ElectronicData.INSTANCE.getModelByPosition(position);
                        setBigAdapter(model);
                        tempBigId = ElectronicData.INSTANCE.getModelByPosition(position).getBigId();
                    }
                } else {
                    big_listview.setVisibility(View.GONE);
                    // 隐藏图片列表
                }
            } else {
                // 隐藏布局
                big_photo_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // On the last of getTotalSmallSize() questions the right button gets the finish text,
        // matching its click handler, which finishes there.
        if (position == ElectronicData.INSTANCE.getTotalSmallSize() - 1) {
            right_button.setText("完成");
        } else {
            right_button.setText("下一题");
        }

    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment is stored for a page, so the
     * listeners are attached when a page's fragment is first created.
     */
    public class ElectronicCardItemAdapter extends FragmentPagerAdapter {

        public ElectronicCardItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Chooses the fragment from the model: a cloze model first, then type "1" choice, "2"
            // judge, "3" or "6" subjective, "7" auto-fill, and a blank Fragment for any other
            // type. Each one gets its index under "position".
            ElectronicQuestionModel model = ElectronicData.INSTANCE.getModelByPosition(index);
            Fragment f;
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);


            if (model instanceof ElectronicQuestionClozeModel) {
                // 完形填空
                f = new ElectronicCardItemClozeFragment();
                ((ElectronicCardItemClozeFragment)f).setListener(listener,addImageListener);
            } else {

                if (model.getType().equals("1")) {
                    // 选择题
                    f = new ElectronicCardItemChooseFragment();
                    ((ElectronicCardItemChooseFragment) f).setListener(listener);
                } else if (model.getType().equals("2")) {
                    // 判断题
                    f = new ElectronicCardItemJudgeFragment();
                    ((ElectronicCardItemJudgeFragment) f).setListener(listener);
                } else if (model.getType().equals("3") || model.getType().equals("6")) {
                    // 解答题
                    f = new ElectronicCardItemSubjectiveFragment();
                    ((ElectronicCardItemSubjectiveFragment)f).setListener(listener,addImageListener);
                } else if (model.getType().equals("7")) {
                    // 填空题
                    f = new ElectronicCardItemAutoFillFragment();
                    ((ElectronicCardItemAutoFillFragment) f).setListener(listener);
                } else {
                    f = new Fragment();
                }
            }
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            // One page per small question across all big questions.
            return ElectronicData.INSTANCE.getTotalSmallSize();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged re-instantiate each page,
            // which FragmentPagerAdapter does by detaching and reattaching its fragment, so the
            // view is rebuilt.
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
    public void onPageSelected(int selected) {
        // position changes only here; refreshTitle then redraws the header, strip and button text
        // for it.
        position = selected;
        refreshTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(homeworkTimeView != null){
            homeworkTimeView.cancel();
        }
        // Clearing the cache makes a later save reread the stored JSON.
        oriJson = null;
        submitBankCardMethods = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Its extras carry the big and small indexes (-1 when missing) and a JSON array whose
        // first object holds the answer.
        if (requestCode == 4230) {
            // Backing out of the keyboard returns no data.
            if (data == null) {
                return;
            }
            int sIndex = data.getIntExtra("sIndex", -1);
            int bIndex = data.getIntExtra("bIndex", -1);
            String dataStr = data.getStringExtra("data");
            try {
                JSONObject obj = new JSONArray(dataStr).optJSONObject(0);
                ElectronicAutoFillAnswerModel model = new ElectronicAutoFillAnswerModel();
                model.setStr(obj.optString("text"));
                // The server path is preferred: {"text":"a","serverpath":"","localpath":"/x.png"}
                // yields str "a" and path "/x.png". Parse errors are dropped, and then no listener
                // is called.
                if(obj.optString("serverpath").length() > 0){
                    model.setPath(obj.optString("serverpath"));
                }else{
                    model.setPath(obj.optString("localpath"));
                }
                // Only one auto-fill listener is held; the latest setAutoFillChangeListener call
                // replaces any earlier one.
                if(autoFillChangeListener != null){
                    autoFillChangeListener.onAdd(bIndex, sIndex, model);
                }
            } catch (Exception e) {
            }
        } else {
            // Every other result goes to both processors, and the camera processor gets 0 as its
            // last argument.
            bankCameraProcessor.onFinish(requestCode, resultCode, data, 0);
            pizhuProcessor.onFinish(requestCode, resultCode, data);
        }

    }

    public void setAutoFillChangeListener(AutoFillAnswerChangeListener autoFillChangeListener) {
        this.autoFillChangeListener = autoFillChangeListener;
    }

    /**
     * Handed to the question fragments so they can move between pages and save after an answer.
     */
    public interface PageChangeListener {
        public void onPre();

        public void onNext();

        public void saveDataByStep();
    }

    public interface AutoFillAnswerChangeListener{
        public void onAdd(int bigIndex, int smallIndex, ElectronicAutoFillAnswerModel m);
    }

    /**
     * In onImageReturn, posi -99 stands for the big question rather than a small-question
     * position.
     */
    public interface AddImageListener {
        public void onImageReturn(int posi, String src);

        public void addPic(int piccount, int posi);

        public void addPicByPizhu(int piccount, int posi);
    }

    /**
     * Needs oriJson and submitBankCardMethods already set, as saveDataByStep ensures. Errors while
     * copying the models are ignored, and the JSON, possibly only partly updated, is written
     * anyway with the given uploadType.
     */
    public void saveJson(final int uploadType) {
        try {
            saveJsonProcess();
        } catch (Exception e) {
        }
        submitBankCardMethods.insertElectronicWork(oriJson.toString(), uploadType);
    }

    /**
     * Walks queslist in order and pairs each entry with ElectronicData's card list through two
     * counters: index advances only for non-cloze entries, clozeIndex only for cloze ones
     * (non-empty marjoyid). Cloze entries all read the card entry at index and take its small
     * items in turn. With entries [normal, cloze, cloze], the normal one uses card 0, and the two
     * cloze ones use small items 0 and 1 of card 1.
     */
    private void saveJsonProcess() throws JSONException {
        int index = 0;
        int clozeIndex = 0;
        JSONArray queslist = oriJson.optJSONArray("queslist");
        for (int i = 0; i < queslist.length(); i++) {
            JSONObject bigObj = queslist.optJSONObject(i);
            // 首先判断是否是完形填空类型
            String marjoyId = bigObj.optString("marjoyid");
            //新样式大题
            if (bigObj.optString("typeid").equals("3") && bigObj.optInt("isphoto") == 1) {
                // Type "3" entries with isphoto 1 get their "imgs" from the big-question picture
                // list keyed by mainid.
                JSONArray bigImgsArray = new JSONArray();
                for (String s : getBigPics(bigObj.optString("mainid"))) {
                    bigImgsArray.put(s);
                }
                bigObj.put("imgs", bigImgsArray);
            }
            if (marjoyId != null && marjoyId.length() > 0) {
                //处理完形填空类型
                ElectronicCardListModel clozeBigModel = ElectronicData.INSTANCE.getCardList().get(index);
                // Each cloze small item is itself a cloze model that holds the sub-questions and
                // its own attachments.
                ElectronicQuestionClozeModel clozeModel = (ElectronicQuestionClozeModel) clozeBigModel.getSmallList().get(clozeIndex);
                List<ElectronicQuestionModel> smallList = clozeModel.getList();
                JSONArray bigImgArray = new JSONArray();
                for (String s : clozeModel.getStuAttachs()) {
                    bigImgArray.put(s);
                }
                bigObj.put("imgs", bigImgArray);
                JSONArray smallArray = bigObj.optJSONArray("ques");
                // 处理小题
                for (int j = 0; j < smallArray.length(); j++) {
                    // JSON items and model items are matched by position j, so both must list
                    // sub-questions in the same order, and the model list must be at least as
                    // long.
                    ElectronicQuestionModel smallModel = smallList.get(j);
                    JSONObject smallObj = smallArray.optJSONObject(j);
                    // 处理答案
                    if (smallModel.getType().equals("7")) {
                        // Type "7" answers go under blankAnswer, and all others under the key
                        // stuanwser.
                        smallObj.put("blankAnswer", smallModel.getStuAnswer());
                    } else {
                        smallObj.put("stuanwser", smallModel.getStuAnswer());
                    }
                    // 处理图片
                    JSONArray imgArray = new JSONArray();
                    for (String s : smallModel.getStuAttachs()) {
                        imgArray.put(s);
                    }
                    // imglist is replaced with the model's attachments, so removed pictures are
                    // saved as well.
                    smallObj.put("imglist", imgArray);
                }
                clozeIndex++;
            } else {
                //处理非完形填空类型
                ElectronicCardListModel bigModel = ElectronicData.INSTANCE.getCardList().get(index);
                ArrayList<ElectronicQuestionModel> smallList = bigModel.getSmallList();
                JSONArray smallArray = bigObj.optJSONArray("ques");
                // 处理小题
                for (int j = 0; j < smallArray.length(); j++) {
                    // Same per-item copying as the cloze branch, matched by position.
                    JSONObject smallObj = smallArray.optJSONObject(j);
                    ElectronicQuestionModel smallModel = smallList.get(j);
                    // 处理答案
                    if (smallModel.getType().equals("7")) {
                        smallObj.put("blankAnswer", smallModel.getStuAnswer());
                    } else {
                        smallObj.put("stuanwser", smallModel.getStuAnswer());
                    }
                    // 处理图片
                    JSONArray imgArray = new JSONArray();
                    for (String s : smallModel.getStuAttachs()) {
                        imgArray.put(s);
                    }
                    smallObj.put("imglist", imgArray);
                }
                // Only non-cloze entries advance the card index.
                index++;
            }
        }
    }


    /** Shows the big question's pictures. Deleting a picture from the big view must also rewrite the saved JSON. */
    private void setBigAdapter(ElectronicQuestionModel model) {
        if (model != null) {
            bigAdapter = new ElectronicHorizontalPicAdapter(this, getBigPics(model.getBigId()));
        } else {
            // Without a model the strip shows an empty list that is not tied to any bigId.
            bigAdapter = new ElectronicHorizontalPicAdapter(this, new ArrayList<String>());
        }
        bigAdapter.setSaveDataByStepListener(new ElectronicHorizontalPicAdapter.SaveDataByStepListener() {//看大图删除了图片，需要保存json
            @Override
            public void saveData() {
                listener.saveDataByStep();
            }
        });
        // Callers set tempBigId themselves when they want to record which bigId the new adapter
        // shows.
        big_listview.setAdapter(bigAdapter);
    }
}
