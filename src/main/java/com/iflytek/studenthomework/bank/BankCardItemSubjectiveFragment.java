/*
 * Shows one subjective question as a page: a title line, HTML question text, an optional grid of
 * question pictures, and up to nine slots for the student's answer photos, each with a view button
 * and a delete button. The model and page position come from the fragment arguments.
 * onActivityCreated either draws the model at once or has the base class load its details, after
 * which onGetBankQuestionDetailInfo draws it. init rebuilds every part from the model's attachment
 * list, so each delete edits that list in place, asks the page listener to save, then calls init
 * again; adding photos is handed to the host activity.
 */
package com.iflytek.studenthomework.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.fragment.BankCardBaseFragment;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself, so a single onClick switch serves every button on the page
 * and tells them apart by view id.
 */
public class BankCardItemSubjectiveFragment extends BankCardBaseFragment implements View.OnClickListener{

    /**
     * Set through setPageChangeListener and used only by the delete cases to save after the
     * attachment list changes, so it must be set before any delete button is clicked.
     */
    private BankCardPageShell.PageChangeListener listener;

    /**
     * Read from the "model" argument in onCreateView; its attachment list is the single source for
     * the nine photo slots and is changed in place by the delete cases.
     */
    private BankQuestionModel data;

    /**
     * Page index from the "position" argument, passed unchanged to the host activity's addPic and
     * addPicByPizhu calls.
     */
    private int position;

    private TextView page_title;

    /**
     * Receives the question HTML through loadDataWithBaseURL; when content attachments exist, init
     * loads it twice and the second load replaces the first.
     */
    private WebView page_content;

    /**
     * Slot k shows attachment k-1, so img1 shows index 0; nine slots cap the shown photos at nine,
     * matching the limit checked in the add and pizhu cases.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;

    /**
     * Delete buttons; delN removes attachment N-1 from the model.
     */
    private ImageView del1;
    private ImageView del2;
    private ImageView del3;
    private ImageView del4;
    private ImageView del5;
    private ImageView del6;
    private ImageView del7;
    private ImageView del8;
    private ImageView del9;

    /**
     * One container per slot; init sets the containers past the end of the attachment list to
     * GONE, which hides the image and its delete button together.
     */
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;
    private RelativeLayout layout6;
    private RelativeLayout layout7;
    private RelativeLayout layout8;
    private RelativeLayout layout9;

    /**
     * Filled by a BankPicGridAdapter in init, and only made visible there when the model has
     * content attachments.
     */
    private GridView content_grid;

    /**
     * add and pizhu both start adding a photo through the host activity, each through its own
     * activity method.
     */
    private LinearLayout add;
    private LinearLayout pizhu;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why all input
     * arrives through getArguments rather than constructor parameters.
     */
    public BankCardItemSubjectiveFragment(){

    }

    public void setPageChangeListener(BankCardPageShell.PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The caller must supply an arguments bundle holding a parcelable "model" and an int
        // "position"; both are read before any view is built.
        data = getArguments().getParcelable("model");
        position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.bank_card_page_subjective, container, false);

        page_title = (TextView)view.findViewById(R.id.page_title);
        page_content = (WebView)view.findViewById(R.id.page_content);

        layout1 = (RelativeLayout)view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout)view.findViewById(R.id.layout2);
        layout3 = (RelativeLayout)view.findViewById(R.id.layout3);
        layout4 = (RelativeLayout)view.findViewById(R.id.layout4);
        layout5 = (RelativeLayout)view.findViewById(R.id.layout5);
        layout6 = (RelativeLayout)view.findViewById(R.id.layout6);
        layout7 = (RelativeLayout)view.findViewById(R.id.layout7);
        layout8 = (RelativeLayout)view.findViewById(R.id.layout8);
        layout9 = (RelativeLayout)view.findViewById(R.id.layout9);

        img1 = (ImageView)view.findViewById(R.id.img1);
        img2 = (ImageView)view.findViewById(R.id.img2);
        img3 = (ImageView)view.findViewById(R.id.img3);
        img4 = (ImageView)view.findViewById(R.id.img4);
        img5 = (ImageView)view.findViewById(R.id.img5);
        img6 = (ImageView)view.findViewById(R.id.img6);
        img7 = (ImageView)view.findViewById(R.id.img7);
        img8 = (ImageView)view.findViewById(R.id.img8);
        img9 = (ImageView)view.findViewById(R.id.img9);

        img1.setFocusable(false);
        img2.setFocusable(false);
        img3.setFocusable(false);
        img4.setFocusable(false);
        img5.setFocusable(false);
        img6.setFocusable(false);
        img7.setFocusable(false);
        img8.setFocusable(false);
        img9.setFocusable(false);

        del1 = (ImageView)view.findViewById(R.id.del1);
        del2 = (ImageView)view.findViewById(R.id.del2);
        del3 = (ImageView)view.findViewById(R.id.del3);
        del4 = (ImageView)view.findViewById(R.id.del4);
        del5 = (ImageView)view.findViewById(R.id.del5);
        del6 = (ImageView)view.findViewById(R.id.del6);
        del7 = (ImageView)view.findViewById(R.id.del7);
        del8 = (ImageView)view.findViewById(R.id.del8);
        del9 = (ImageView)view.findViewById(R.id.del9);

        add = (LinearLayout)view.findViewById(R.id.add);
        pizhu = (LinearLayout)view.findViewById(R.id.pizhu);

        // Every slot container, image and delete button, plus add and pizhu, report to this
        // fragment's onClick.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img7.setOnClickListener(this);
        img8.setOnClickListener(this);
        img9.setOnClickListener(this);

        del1.setOnClickListener(this);
        del2.setOnClickListener(this);
        del3.setOnClickListener(this);
        del4.setOnClickListener(this);
        del5.setOnClickListener(this);
        del6.setOnClickListener(this);
        del7.setOnClickListener(this);
        del8.setOnClickListener(this);
        del9.setOnClickListener(this);

        add.setOnClickListener(this);
        pizhu.setOnClickListener(this);

        content_grid = (GridView)view.findViewById(R.id.content_grid);

        // bankLoadingView is not declared in this class; it is a field inherited from
        // BankCardBaseFragment and is bound here from the layout.
        bankLoadingView = (BankLoadingView)view.findViewById(R.id.bankLoadingView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A model that already holds its details is drawn at once; otherwise
        // getBankDetailInfoForStudent starts the load, and init runs later from
        // onGetBankQuestionDetailInfo.
        if (data.isReady()) {
            init();
        } else {
            getBankDetailInfoForStudent(data);
        }
    }

    @Override
    protected void onGetBankQuestionDetailInfo(BankQuestionModel data) {
        init();
    }

    /**
     * Can run again after each change, because every slot is set either to VISIBLE with its image
     * or to GONE; slots left over from a longer list are therefore hidden.
     */
    private void init(){

        // Example: title "3", section name "Essay" and score 10 give "3.Essay（10分）"; the
        // full-width brackets and the suffix are fixed text.
        String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
        page_title.setText(title);

        // Both the base URL and the history URL are null, and CommonUtilsEx wraps getContent
        // before it is loaded.
        page_content.loadDataWithBaseURL(null, CommonUtilsEx.wrapHtmlContent(data.getContent()), "text/html","utf-8", null);


        if(data.getAttach().size() > 0){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(0),img1,StudentHomeworkApplication.getDisplayOption());
            layout1.setVisibility(View.VISIBLE);
        }
        else{
            layout1.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 1){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(1),img2,StudentHomeworkApplication.getDisplayOption());
            layout2.setVisibility(View.VISIBLE);
        }
        else{
            layout2.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 2){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(2),img3,StudentHomeworkApplication.getDisplayOption());
            layout3.setVisibility(View.VISIBLE);
        }
        else{
            layout3.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 3){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(3),img4,StudentHomeworkApplication.getDisplayOption());
            layout4.setVisibility(View.VISIBLE);
        }
        else{
            layout4.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 4){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(4),img5,StudentHomeworkApplication.getDisplayOption());
            layout5.setVisibility(View.VISIBLE);
        }
        else{
            layout5.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 5){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(5),img6,StudentHomeworkApplication.getDisplayOption());
            layout6.setVisibility(View.VISIBLE);
        }
        else{
            layout6.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 6){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(6),img7,StudentHomeworkApplication.getDisplayOption());
            layout7.setVisibility(View.VISIBLE);
        }
        else{
            layout7.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 7){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(7),img8,StudentHomeworkApplication.getDisplayOption());
            layout8.setVisibility(View.VISIBLE);
        }
        else{
            layout8.setVisibility(View.GONE);
        }

        if(data.getAttach().size() > 8){
            ImageLoader.getInstance().displayImage("file://"+data.getAttach().get(8),img9,StudentHomeworkApplication.getDisplayOption());
            layout9.setVisibility(View.VISIBLE);
        }
        else{
            layout9.setVisibility(View.GONE);
        }

        // With content attachments, the grid shows them and the WebView is reloaded with
        // getQuesContent in place of the wrapped getContent; if that text is empty, the WebView is
        // hidden. This method never sets the grid to GONE, so without attachments its visibility
        // is whatever the layout gives it.
        if(data.getContentAttachs().size() > 0) {

            content_grid.setVisibility(View.VISIBLE);
            BankPicGridAdapter mAdapter = new BankPicGridAdapter(getActivity());
            mAdapter.setData(data.getContentAttachs());
            content_grid.setAdapter(mAdapter);

            // getQuesContent is loaded as it is, without the wrapHtmlContent step applied to
            // getContent above.
            if (data.getQuesContent().length() > 0) {

                page_content.loadDataWithBaseURL(null, data.getQuesContent(), "text/html","utf-8", null);

            } else {
                page_content.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each imgN case opens PhotoItemShell at index N-1 over the whole attachment list; each delN
     * case removes index N-1, saves and redraws. Clicks on the slot containers match no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img1:
                Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                // Raw cast: the list from getAttach must be an ArrayList at runtime for this cast
                // to succeed, and the viewer receives every path, not only the tapped one.
                intent.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent.putExtra("index",0);
                // "IS" is set to 1 in every image case; no case sends another value.
                intent.putExtra("IS",1);
                getActivity().startActivity(intent);
                break;

            case R.id.del1:
                // Removal shifts the later entries down by one: with paths [a, b, c], del1 leaves
                // [b, c], and init then shows b in slot 1 and c in slot 2, and hides slot 3.
                data.getAttach().remove(0);
                // The save follows the removal, so it sees the shortened list; init then redraws
                // from that same list.
                listener.saveDataByStep();
                init();
                break;

            case R.id.img2:
                Intent intent1 = new Intent(getActivity(), PhotoItemShell.class);
                intent1.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent1.putExtra("index",1);
                intent1.putExtra("IS",1);
                getActivity().startActivity(intent1);
                break;

            case R.id.del2:
                data.getAttach().remove(1);
                listener.saveDataByStep();
                init();
                break;

            case R.id.img3:
                Intent intent2 = new Intent(getActivity(), PhotoItemShell.class);
                intent2.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent2.putExtra("index",2);
                intent2.putExtra("IS",1);
                getActivity().startActivity(intent2);
                break;

            case R.id.del3:
                data.getAttach().remove(2);
                listener.saveDataByStep();
                init();
                break;

            case R.id.img4:
                Intent intent3 = new Intent(getActivity(), PhotoItemShell.class);
                intent3.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent3.putExtra("index",3);
                intent3.putExtra("IS",1);
                getActivity().startActivity(intent3);
                break;

            case R.id.del4:
                data.getAttach().remove(3);
                listener.saveDataByStep();
                init();
                break;

            case R.id.img5:
                Intent intent4 = new Intent(getActivity(), PhotoItemShell.class);
                intent4.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent4.putExtra("index",4);
                intent4.putExtra("IS",1);
                getActivity().startActivity(intent4);
                break;

            case R.id.del5:
                data.getAttach().remove(4);
                listener.saveDataByStep();
                init();
                break;

            case R.id.img6:
                Intent intent5 = new Intent(getActivity(), PhotoItemShell.class);
                intent5.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent5.putExtra("index",5);
                intent5.putExtra("IS",1);
                getActivity().startActivity(intent5);
                break;

            case R.id.del6:
                data.getAttach().remove(5);
                listener.saveDataByStep();
                init();
                break;

            case R.id.img7:
                Intent intent6 = new Intent(getActivity(), PhotoItemShell.class);
                intent6.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent6.putExtra("index",6);
                intent6.putExtra("IS",1);
                getActivity().startActivity(intent6);
                break;

            case R.id.del7:
                data.getAttach().remove(6);
                listener.saveDataByStep();
                init();;
                break;

            case R.id.img8:
                Intent intent7 = new Intent(getActivity(), PhotoItemShell.class);
                intent7.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent7.putExtra("index",7);
                intent7.putExtra("IS",1);
                getActivity().startActivity(intent7);
                break;

            case R.id.del8:
                data.getAttach().remove(7);
                listener.saveDataByStep();
                init();;
                break;

            case R.id.img9:
                Intent intent8 = new Intent(getActivity(), PhotoItemShell.class);
                intent8.putStringArrayListExtra("urls", (ArrayList)(data.getAttach()));
                intent8.putExtra("index",8);
                intent8.putExtra("IS",1);
                getActivity().startActivity(intent8);
                break;

            case R.id.del9:
                data.getAttach().remove(8);
                listener.saveDataByStep();
                init();;
                break;

            case R.id.add:

                // At nine or more attachments a toast reports the limit and nothing is started.
                // Otherwise the host gets the current size, which is the index the new photo would
                // take, and this page's position. Both calls cast the activity, so the host must
                // be a BankCardPageShell.
                if(data.getAttach().size() >= 9){
                    ((BankCardPageShell)getActivity()).showToast("最多只能添加9张图片哦！");
                    break;
                }
                ((BankCardPageShell)getActivity()).addPic(data.getAttach().size(), position);
                break;

            case R.id.pizhu:
                // Applies the same nine-photo limit and passes the same arguments as the add case,
                // but calls addPicByPizhu.
                if(data.getAttach().size() >= 9){
                    ((BankCardPageShell)getActivity()).showToast("最多只能添加9张图片哦！");
                    break;
                }
                ((BankCardPageShell)getActivity()).addPicByPizhu(data.getAttach().size(), position);
                break;

            // Clicks on the slot containers end here and do nothing.
            default:
                break;
        }

    }
}
