/*
 * Shows one chapter's wrong-question summary as a card: total count, chapter name, how many
 * questions wait for review, how many are mastered, and a list of units. The data bean and the
 * book, bank and order values come through the arguments bundle that newInstance sets. onCreate
 * reads them before onCreateView builds the views. Tapping the chapter name or the circle view
 * opens ErrorBookListActivity for that chapter, titled with the chapter name followed by 错题.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookAdapter;
import com.iflytek.studenthomework.errorbook.model.ErrorBookModel;

import java.util.List;

public class ErrorCardFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static String KEY_CARD_DATA = "key_card_data";
    private static String KEY_BOOK_CODE = "key_book_code";
    private static String KEY_BOOK_NAME = "key_book_name";
    private static String KEY_BANK_CODE = "key_bank_code";
    private static String KEY_BANK_ORDER = "key_bank_order";
    /**
     * Card data passed as a Serializable. It is null when the arguments are missing, which setView
     * and both click handlers check.
     */
    private ErrorBookModel.DataBean dataBean;

    private String mBookName;
    private String mBookCode;
    private String mBankCode;
    private int mOrder;
    private View mReircleArc;
    private TextView mTvErrorNum;
    private TextView mTvChapter;
    private TextView mTvErrorGraspNum;
    private ListView mErrorList;

    /**
     * Keeps every value in the arguments bundle so the card can be rebuilt from it.
     */
    public static ErrorCardFragment newInstance(ErrorBookModel.DataBean dataBean, String bookname,
                                                String bookcode, String bankcode, int order) {
        ErrorCardFragment fragment = new ErrorCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CARD_DATA, dataBean);
        bundle.putString(KEY_BOOK_NAME, bookname);
        bundle.putString(KEY_BOOK_CODE, bookcode);
        bundle.putString(KEY_BANK_CODE, bankcode);
        bundle.putInt(KEY_BANK_ORDER, order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataBean = (ErrorBookModel.DataBean) arguments.getSerializable(KEY_CARD_DATA);
            // Missing string arguments fall back to empty strings, and a missing order reads as 0.
            mBookName = arguments.getString(KEY_BOOK_NAME, "");
            mBookCode = arguments.getString(KEY_BOOK_CODE, "");
            mBankCode = arguments.getString(KEY_BANK_CODE, "");
            mOrder = arguments.getInt(KEY_BANK_ORDER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error_card, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mReircleArc = rootView.findViewById(R.id.re_circle_arc);
        mTvErrorNum = (TextView) rootView.findViewById(R.id.tv_error_num);
        mTvChapter = (TextView) rootView.findViewById(R.id.tv_chapter);
        mTvErrorGraspNum = (TextView) rootView.findViewById(R.id.tv_error_grasp_num);
        mErrorList = (ListView) rootView.findViewById(R.id.error_list);

        // Both click targets open the same chapter list; the checks skip the call when the
        // fragment is detached or has no data.
        mTvChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || dataBean == null) {
                    return;
                }
                ErrorBookListActivity.start(getActivity(), mBankCode, mBookCode, dataBean.getChaptercode(),
                        dataBean.getChaptername() + "错题");
            }
        });
        mReircleArc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || dataBean == null) {
                    return;
                }
                ErrorBookListActivity.start(getActivity(), mBankCode, mBookCode, dataBean.getChaptercode(),
                        dataBean.getChaptername() + "错题");
            }
        });

        // Runs inside onCreateView, so dataBean must already have been read in onCreate.
        setView();
    }

    private void setView() {
        // Without data a toast is shown and the views keep their layout defaults.
        if (dataBean == null) {
            if (getActivity() != null) {
                XrxToastUtil.showErrorToast(getActivity(), "数据错误");
            }
            return;
        }
        mTvErrorNum.setText(String.valueOf(dataBean.getTotalcount()));
        // An empty chapter name leaves the layout's text in place instead of showing a lone arrow.
        if (!TextUtils.isEmpty(dataBean.getChaptername())) {
            mTvChapter.setText(dataBean.getChaptername() + " >");
        }
        mTvErrorGraspNum.setText("待复习" + dataBean.getNeedReviewCount() + "题  已掌握"
                + dataBean.getAlreadyReviewCount() + "题");
        List<ErrorBookModel.DataBean.UnitBean> unitBeenDatas = dataBean.getUnit();
        ErrorBookAdapter adapter;
        // With a null or empty unit list no adapter is set, and the list stays empty.
        if (!CommonUtils.isEmpty(unitBeenDatas)) {
            adapter = new ErrorBookAdapter(getActivity(),
                    unitBeenDatas,
                    mBookName,
                    mBookCode,
                    dataBean.getChaptername(),
                    dataBean.getChaptercode(),
                    mBankCode,
                    mOrder);
            mErrorList.setAdapter(adapter);
        }
    }
}
