/*
 * Shows one true/false question from a parcelable model passed under "model", in one of two
 * layouts. With exactly one accessory it shows two tappable option rows and stores the pick as "A"
 * or "B"; with more it hides them and shows a collapsible bottom pager holding one child fragment
 * per accessory. If the model is not ready, rendering waits for the base class's detail fetch,
 * which ends in onGetBankQuestionDetailInfo. Answers are written into the model by saveSelect and
 * then persisted through the host listener, either on a tap or on a "savedata" bus event matching
 * this question's id. The fragment registers with the event bus in onCreate and unregisters in
 * onDestroy.
 */
package com.iflytek.studenthomework.bank;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.fragment.BankCardBaseFragment;
import com.iflytek.commonlibrary.bank.model.BankQuestionAccessoryModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

/**
 * 判断题 （有两种：一种是单填空，另一种是多填空）
 */
public class BankCardItemJudgeFragment extends BankCardBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView page_title;
    private WebView page_content;

    private LinearLayout option1;
    private LinearLayout option2;

    private TextView num1;
    private TextView num2;

    private BankQuestionModel data;

    private ImageView drag_button;
    private LinearLayout drag_layout;
    private TextView bottom_text_title;
    private TextView bottom_text_count;
    private TextView bottom_text_total;
    private ViewPager bottom_view_pager;

    /**
     * Host callbacks used for saving and advancing; clicks and bus events call it without a null
     * check, so setPageChangeListener must run before either can happen.
     */
    private BankCardPageShell.PageChangeListener listener;
    private BankCardItemClozeAdapter clozeAdapter;
    /**
     * Zero-based index of the sub-question visible in the bottom pager; the counter text shows it
     * plus one.
     */
    private int curPosition = 0;

    public void setPageChangeListener(BankCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the two @Subscriber methods receive events only
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must put the model under "model"; every later method reads this field.
        data = getArguments().getParcelable("model");

        View root = inflater.inflate(R.layout.bank_card_page_judge, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        page_content = (WebView) root.findViewById(R.id.page_content);
        option1 = (LinearLayout) root.findViewById(R.id.option1);
        option2 = (LinearLayout) root.findViewById(R.id.option2);

        num1 = (TextView) root.findViewById(R.id.num1);
        num2 = (TextView) root.findViewById(R.id.num2);

        drag_button = (ImageView) root.findViewById(R.id.drag_button);
        drag_layout = (LinearLayout) root.findViewById(R.id.drag_layout);
        bottom_text_title = (TextView) root.findViewById(R.id.bottom_text_title);
        bottom_text_count = (TextView) root.findViewById(R.id.bottom_text_count);
        bottom_text_total = (TextView) root.findViewById(R.id.bottom_text_total);
        bottom_view_pager = (ViewPager) root.findViewById(R.id.bottom_view_pager);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);

        // Assigns the loading view field inherited from the base fragment, which it uses during
        // detail fetches.
        bankLoadingView = (BankLoadingView) root.findViewById(R.id.bankLoadingView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取题目内容信息
        if (data.isReady())
            init();
        else
            getBankDetailInfoForStudent(data);
    }

    @Override
    protected void onGetBankQuestionDetailInfo(BankQuestionModel data) {
        //设置布局内容
        init();
    }

    private void init() {
        // Exactly one accessory means a single blank and more than one means several blanks; for
        // zero only the content below is loaded.
        if (data.getAccessorycount() == 1) {
            option1.setVisibility(View.VISIBLE);
            option2.setVisibility(View.VISIBLE);
            page_title.setVisibility(View.VISIBLE);

            //题序+知识点+分数
            String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分" + "）";
            page_title.setText(title);

            // Only the exact answers "A" and "B" restore a selection; null, empty or other values
            // leave both rows unselected.
            if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0 && data.getStuAnswer().equals("A")) {
                option1.setSelected(true);
                option2.setSelected(false);
            } else if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0 && data.getStuAnswer().equals("B")) {
                option1.setSelected(false);
                option2.setSelected(true);
            }
        } else if (data.getAccessorycount() > 1) {
            option1.setVisibility(View.GONE);
            option2.setVisibility(View.GONE);
            page_title.setVisibility(View.GONE);
            drag_button.setVisibility(View.VISIBLE);
            drag_layout.setVisibility(View.VISIBLE);
            //设置分屏布局
            drag_button.setOnClickListener(this);

            // Built on the child fragment manager so the sub-question pages belong to this
            // fragment.
            clozeAdapter = new BankCardItemClozeAdapter(getChildFragmentManager());
            bottom_view_pager.addOnPageChangeListener(this);
            bottom_view_pager.setAdapter(clozeAdapter);
            bottom_view_pager.setCurrentItem(0);

            // With four accessories at position 0 the three views read "...分，当前为", "1" and
            // "/4小题)".
            bottom_text_title.setText(data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分，当前为");
            bottom_text_count.setText(String.valueOf(curPosition + 1));
            bottom_text_total.setText("/" + String.valueOf(data.getAccessoryModelList().size()) + "小题)");
        }

        //设置题目内容
        page_content.loadDataWithBaseURL(null, CommonUtilsEx.wrapHtmlContent(data.getContent()), "text/html", "utf-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Converts the on-screen state into the model's answer string; both the click path and the
     * "savedata" event call it before the host persists.
     */
    private void saveSelect() {
        if (data.getAccessorycount() == 1) {
            String stuAnswer = "";
            // If neither row is selected the answer stays empty; option2 is checked last, so it
            // would win if both were selected.
            if (option1.isSelected())
                stuAnswer = "A";
            if (option2.isSelected())
                stuAnswer = "B";

            data.setStuAnswer(stuAnswer);
        } else if (data.getAccessorycount() > 1) {
            String stuAnswer = "";

            // Sub-answers are joined in list order, with [-1] marking a blank one; answers "A", ""
            // and "B" give "[A][-1][B]".
            for (BankQuestionAccessoryModel bam : data.getAccessoryModelList()) {
                if (bam.getStuAnswer() == null || bam.getStuAnswer().length() == 0)
                    stuAnswer += "[-1]";
                else
                    stuAnswer += "[" + bam.getStuAnswer() + "]";
            }

            data.setStuAnswer(stuAnswer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drag_button:
                // Collapses or expands the pager area and swaps the arrow icon to match.
                if (drag_layout.getVisibility() == View.VISIBLE) {
                    drag_layout.setVisibility(View.GONE);
                    drag_button.setBackgroundResource(R.drawable.bank_icon_up);
                } else {
                    drag_layout.setVisibility(View.VISIBLE);
                    drag_button.setBackgroundResource(R.drawable.bank_icon_down);
                }
                break;
            case R.id.option1:
                // Tapping an already selected option keeps it selected but still saves and
                // advances.
                if (!option1.isSelected()) {
                    option1.setSelected(true);
                    option2.setSelected(false);
                }
                // The model is updated before the host is asked to save, so the host sees the new
                // answer; only then does the page advance.
                saveSelect();
                listener.saveDataByStep();
                afterChoose();
                break;
            case R.id.option2:
                if (!option2.isSelected()) {
                    option2.setSelected(true);
                    option1.setSelected(false);
                }
                saveSelect();
                listener.saveDataByStep();
                afterChoose();
                break;
        }
    }

    public void afterChoose() {
        listener.onNext();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps curPosition in step with swipes, so a later "page_down" continues from the visible
        // sub-question.
        curPosition = position;
        refreshTitle();
    }

    private void refreshTitle() {
        bottom_text_count.setText(String.valueOf(curPosition + 1));
    }

    @Subscriber(tag = "savedata")
    private void saveData(ElectronicPageEvent event) {
        // Bus events reach every registered question fragment; the id check limits the work to the
        // addressed question.
        if (event.getId().equals(data.getId())) {
            saveSelect();
            listener.saveDataByStep();
        }
    }

    @Subscriber(tag = "page_down")
    private void onPageDown(ElectronicPageEvent event) {
        if (event.getId().equals(data.getId())) {
            // With three sub-questions, position 1 moves to 2 and position 2 hands off to the
            // host; the pre-increment updates curPosition before the pager moves.
            if (curPosition < data.getAccessoryModelList().size() - 1)
                bottom_view_pager.setCurrentItem(++curPosition);
            else {
                listener.onNext();
            }
        }
    }

    /**
     * Supplies one child fragment per accessory of the current model; getCount reads the list size
     * on each call.
     */
    public class BankCardItemClozeAdapter extends FragmentPagerAdapter {
        public BankCardItemClozeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its accessory, its index and the parent question id under "tag".
            BankCardItemClozeJudgeFragment f = new BankCardItemClozeJudgeFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", (Parcelable) data.getAccessoryModelList().get(position));
            bundle.putInt("position", position);
            bundle.putString("tag", data.getId());
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            return data.getAccessoryModelList().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so a notifyDataSetChanged makes the pager drop and
            // re-instantiate all its pages.
            return POSITION_NONE;
        }
    }
}
