/*
 * Shows one question-bank item: its HTML stem in a WebView plus either a column of tappable option
 * rows (exactly one accessory) or a ViewPager of child pages (more than one accessory). The model
 * comes from the "model" argument; if it is not ready, the base class request runs first and
 * onGetBankQuestionDetailInfo then builds the UI through init. Every answer is written back into
 * the model's stuAnswer string before listener.saveDataByStep is called. Child pages reach this
 * fragment only through EventBus tags "savedata" and "page_down", and each handler acts only when
 * the event id equals this question's id.
 */
package com.iflytek.studenthomework.bank;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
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
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the option rows and the drag button, and as page listener for the
 * bottom pager so the sub-question counter follows swipes.
 */
public class BankCardItemChooseFragment extends BankCardBaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private BankQuestionModel data;
    private TextView page_title;
    private WebView page_content;
    private LinearLayout layout_page;
    private BankCardPageShell.PageChangeListener listener;
    private LayoutInflater mInflater;
    /**
     * Zero-based index of the sub-question shown in the bottom pager; the counter text shows it
     * plus one.
     */
    private int curPosition = 0;
    /**
     * options, nums and texts are parallel lists: index i in each refers to the same option row,
     * and that row's tag is i.
     */
    private List<LinearLayout> options = new ArrayList<LinearLayout>();
    private List<TextView> nums = new ArrayList<TextView>();
    private List<HtmlTextView> texts = new ArrayList<HtmlTextView>();
    /**
     * Set in init and read on every tap; it chooses between toggling and exclusive selection and
     * is passed on to every child page.
     */
    private boolean isMultiple = false;

    private TextView bottom_text_title;
    private TextView bottom_text_count;
    private TextView bottom_text_total;
    private ViewPager bottom_view_pager;
    private BankCardItemClozeAdapter clozeAdapter;

    private ImageView drag_button;
    private LinearLayout drag_layout;

    public BankCardItemChooseFragment() {

    }

    /**
     * Must be set before any tap or child event arrives, because onClick, afterChoose, saveData
     * and onPageDown call the listener without a null check.
     */
    public void setPageChangeListener(BankCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy keep the subscriber methods live for
        // the fragment's whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The arguments must hold a Parcelable under "model"; it is read again each time the view
        // is created.
        data = getArguments().getParcelable("model");
        View root = inflater.inflate(R.layout.bank_card_page_choose, container, false);
        page_title = (TextView) root.findViewById(R.id.page_title);
        page_content = (WebView) root.findViewById(R.id.page_content);
        layout_page = (LinearLayout) root.findViewById(R.id.layout_page);

        drag_button = (ImageView) root.findViewById(R.id.drag_button);
        drag_layout = (LinearLayout) root.findViewById(R.id.drag_layout);

        bottom_text_title = (TextView) root.findViewById(R.id.bottom_text_title);
        bottom_text_count = (TextView) root.findViewById(R.id.bottom_text_count);
        bottom_text_total = (TextView) root.findViewById(R.id.bottom_text_total);
        bottom_view_pager = (ViewPager) root.findViewById(R.id.bottom_view_pager);
        // Fills the bankLoadingView field inherited from BankCardBaseFragment, which this class
        // does not declare.
        bankLoadingView = (BankLoadingView) root.findViewById(R.id.bankLoadingView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A ready model is drawn at once; otherwise the detail request runs and its callback calls
        // init later.
        if (data.isReady()) {
            init();
        } else {
            getBankDetailInfoForStudent(data);
        }
    }


    @Override
    protected void onGetBankQuestionDetailInfo(BankQuestionModel model) {
        init();
    }

    /**
     * Clears the parallel lists so indices restart at zero, then branches on accessory count: one
     * builds option rows, more than one builds the cloze pager, zero draws only the stem.
     */
    private void init() {
        nums.clear();
        options.clear();
        texts.clear();
        // getSectionCode must not be null here, since equals is called on it directly.
        if (data.getSectionCode().equals("01") || data.getSectionCode().equals("03")) {
            isMultiple = true;
        }
        if (data.getAccessorycount() == 1) {//单选或者多选
            BankQuestionAccessoryModel accessorymodel = data.getAccessoryModelList().get(0);
            // One row per option id; getOptionDescs is read at the same index, so it must be at
            // least as long as getOptionIds.
            for (int i = 0; i < accessorymodel.getOptionIds().size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout optionView = (LinearLayout) mInflater.inflate(R.layout.bank_card_page_choose_item, null);
                optionView.setLayoutParams(lp);
                // The index stored as tag is what onClick uses to find the row in options.
                optionView.setTag(i);
                optionView.setOnClickListener(this);
                options.add(optionView);
                TextView num = (TextView) optionView.findViewById(R.id.num);
                num.setText(accessorymodel.getOptionIds().get(i));
                if (isMultiple) {
                    num.setBackgroundResource(R.drawable.bank_card_multiple_bg);
                }
                nums.add(num);
                HtmlTextView text = (HtmlTextView) optionView.findViewById(R.id.text);
                text.setHtmlText(accessorymodel.getOptionDescs().get(i));
                texts.add(text);
                layout_page.addView(optionView);
            }
            //如果数据已经包含了学生选项，显示出来
            if (data.getStuAnswer().length() > 0 && data.getAccessorycount() > 0) {
                for (int i = 0; i < accessorymodel.getOptionIds().size(); i++) {
                    // Matching uses substring containment on the stored answer, so a stored "AC"
                    // selects the rows whose ids are A and C.
                    if (data.getStuAnswer().contains(nums.get(i).getText().toString())) {
                        options.get(i).setSelected(true);
                    }
                }
            }
            page_title.setVisibility(View.VISIBLE);
            // For title "3", section name S and score 5, this yields "3.S（5分）".
            String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
            page_title.setText(title);
        } else if (data.getAccessorycount() > 1) {//完形填空
            page_title.setVisibility(View.GONE);
            drag_button.setVisibility(View.VISIBLE);
            drag_layout.setVisibility(View.VISIBLE);
            drag_button.setOnClickListener(this);
            // The child fragment manager makes the sub-question pages belong to this fragment
            // rather than to the activity.
            clozeAdapter = new BankCardItemClozeAdapter(getChildFragmentManager());
            bottom_view_pager.addOnPageChangeListener(this);
            bottom_view_pager.setAdapter(clozeAdapter);
            // Resets to the first sub-question before the texts are set; with four accessories the
            // counter reads "1" beside "/4小题)".
            curPosition = 0;
            bottom_view_pager.setCurrentItem(0);
            bottom_text_title.setText(data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分，当前为");
            bottom_text_count.setText(String.valueOf(curPosition + 1));
            bottom_text_total.setText("/" + String.valueOf(data.getAccessoryModelList().size()) + "小题)");
        }
        // Runs for every accessory count, so the stem shows even when no options are built.
        page_content.loadDataWithBaseURL(null, CommonUtilsEx.wrapHtmlContent(data.getContent()), "text/html", "utf-8", null);
    }

    /**
     * Supplies one BankCardItemClozeChooseFragment per accessory, in the order of
     * getAccessoryModelList.
     */
    public class BankCardItemClozeAdapter extends FragmentPagerAdapter {
        public BankCardItemClozeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BankCardItemClozeChooseFragment f = new BankCardItemClozeChooseFragment();
            final Bundle bundle = new Bundle();
            bundle.putParcelable("data", (Parcelable) data.getAccessoryModelList().get(position));
            bundle.putInt("position", position);
            // The question id travels as "tag"; the child puts it into every ElectronicPageEvent
            // it posts, which is how saveData and onPageDown recognise their own pages.
            bundle.putString("tag", data.getId());
            bundle.putBoolean("isMultiple", isMultiple);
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
            // Returning POSITION_NONE makes the ViewPager drop and recreate every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * With one accessory, the selected option ids are concatenated in row order with no separator,
     * so A and C give "AC" and no selection gives "". With several, each accessory adds a
     * bracketed answer and a blank one adds "[-1]", so answers "B", "" and "A,C" give
     * "[B][-1][A,C]".
     */
    private void saveSelect() {
        if (data.getAccessorycount() == 1) {
            String stuAnswer = "";
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected()) {
                    stuAnswer += nums.get(i).getText();
                }
            }
            data.setStuAnswer(stuAnswer);
        } else if (data.getAccessorycount() > 1) {
            String stuAnswer = "";
            for (BankQuestionAccessoryModel bam : data.getAccessoryModelList()) {
                if (bam.getStuAnswer() != null && bam.getStuAnswer().length() != 0) {
                    stuAnswer += "[";
                    stuAnswer += bam.getStuAnswer();
                    stuAnswer += "]";
                } else {
                    stuAnswer += "[-1]";
                }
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
        // Routes by view id: the drag button folds the bottom panel, and the option id from
        // bank_card_page_choose_item marks an answer row.
        switch (v.getId()) {
            case R.id.drag_button:
                // A visible panel is hidden and shows the up icon; a hidden panel is shown and
                // shows the down icon.
                if (drag_layout.getVisibility() == View.VISIBLE) {
                    drag_layout.setVisibility(View.GONE);
                    drag_button.setBackgroundResource(R.drawable.bank_icon_up);
                } else {
                    drag_layout.setVisibility(View.VISIBLE);
                    drag_button.setBackgroundResource(R.drawable.bank_icon_down);
                }
                break;
            case R.id.option:
                int position;
                try {
                    // A tag that is not an Integer makes the click do nothing.
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    return;
                }
                // Multiple choice toggles the tapped row; single choice clears the others, and
                // tapping an already selected row keeps it selected but still saves and advances.
                if (isMultiple) {
                    options.get(position).setSelected(!options.get(position).isSelected());
                } else {
                    if (!options.get(position).isSelected()) {
                        resetOption();
                        options.get(position).setSelected(true);
                    }
                }
                // The model is updated first so saveDataByStep persists the new answer, and only
                // then may afterChoose move on.
                saveSelect();
                listener.saveDataByStep();
                afterChoose();
                break;
        }
    }

    public void resetOption() {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(false);
        }
    }

    /**
     * Only single choice advances on its own; with multiple choice the student moves on manually.
     */
    public void afterChoose() {
        if (!isMultiple) {
            listener.onNext();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps curPosition in step with swipes so a later page_down advances from the page
        // actually shown.
        curPosition = position;
        refreshTitle();
    }

    private void refreshTitle() {
        bottom_text_count.setText(String.valueOf(curPosition + 1));
    }

    /**
     * Posted by child pages after each choice. Only the question whose id the event carries
     * saves.
     */
    @Subscriber(tag = "savedata")
    private void saveData(ElectronicPageEvent event) {
        if (event.getId().equals(data.getId())) {
            saveSelect();
            listener.saveDataByStep();
        }
    }

    @Subscriber(tag = "page_down")
    private void onPageDown(ElectronicPageEvent event) {
        if (event.getId().equals(data.getId())) {
            // With four sub-questions, positions 0 to 2 move the pager forward by one, while
            // position 3 hands over to listener.onNext.
            if (curPosition < data.getAccessoryModelList().size() - 1) {
                bottom_view_pager.setCurrentItem(++curPosition);
            } else {
                listener.onNext();
            }
        }
    }
}
