/*
 * Shows one cloze-style question of an electronic answer card. The question model is read from
 * ElectronicData by the "position" argument, and a header shows its sort number, type name, score
 * and a sub-question counter. A ViewPager pages through the sub-questions, choosing each child
 * fragment by sub-question type, and a recycler lists the question's special pictures. For
 * question types other than "1" and "2", up to nine student attachments get view and delete
 * buttons, plus add and annotate entries handed to AddImageListener. curPosition is shared by the
 * pager callback, the header counter and the "page_down" handler, and moving past the last
 * sub-question calls the PageChangeListener's onNext.
 */
package com.iflytek.studenthomework.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.iflytek.studenthomework.electronic.ElectronicPageEvent;
import com.iflytek.studenthomework.electronic.adapter.CardItemClozeAdapter;
import com.iflytek.studenthomework.electronic.models.CardItemClozeModel;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ElectronicCardItemClozeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private LinearLayout cloze_layout;
    private TextView cloze_head_title, cloze_count, cloze_total_count;
    private ElectronicQuestionClozeModel data;
    private ViewPager view_pager;
    private ElectronicCardItemClozeAdapter adapter;
    private ElectronicCardPageShell.PageChangeListener listener;
    /**
     * Index of this question in ElectronicData, taken from the "position" argument; it is handed
     * to every child page and to AddImageListener so they address the same model.
     */
    private int bigPosition = 0;
    private String studentAnswer = "";
    /**
     * Zero-based index of the shown sub-question; the header prints it plus one, and init()
     * restores the pager to it after each rebuild.
     */
    private int curPosition = 0;
    /**
     * Recreated on every init(); its onNext uses the same advance-or-leave rule as onPageDown, and
     * its onPre does nothing.
     */
    private ClozePageChangeListener clozeListener;
    //添加图片列表
    private LinearLayout ll_answer, img_layout1, img_layout2, img_layout3;
    /**
     * Nine attachment slots; slot N shows attachment N-1 and is hidden when the list has N-1 or
     * fewer items.
     */
    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9;
    private ImageView img1, del1, img2, del2, img3, del3, img4, del4, img5, del5,
            img6, del6, img7, del7, img8, del8, img9, del9;
    private LinearLayout add, pizhu;
    private ElectronicCardPageShell.AddImageListener addImageListener;
    /**
     * Lists the question's special picture urls; built in initData and needed by initEvent.
     */
    CardItemClozeAdapter mCardItemClozeAdapter;

    EasyRecyclerView recycler_view;

    /**
     * listener is used with no null check by deletions, the "savedata" and "page_down" handlers
     * and the last-page advance, so this must be called before any of those can happen.
     */
    public void setListener(ElectronicCardPageShell.PageChangeListener listener, ElectronicCardPageShell.AddImageListener addImageListener) {
        this.listener = listener;
        this.addImageListener = addImageListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscriber methods below receive "savedata" and "page_down"
        // events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is absent, so a missing argument silently selects
        // the first question.
        bigPosition = getArguments().getInt("position");
        // The model at this position must be an ElectronicQuestionClozeModel, or the cast throws a
        // ClassCastException.
        data = (ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition);
        View v = inflater.inflate(R.layout.electronic_card_page_cloze, container, false);
        view_pager = (ViewPager) v.findViewById(R.id.view_pager);
        cloze_layout = (LinearLayout) v.findViewById(R.id.cloze_layout);
        cloze_head_title = (TextView) v.findViewById(R.id.cloze_head_title);
        cloze_count = (TextView) v.findViewById(R.id.cloze_count);
        cloze_total_count = (TextView) v.findViewById(R.id.cloze_total_count);
        recycler_view = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        // With no model, the inflated layout is returned bare: no header text, no pager adapter,
        // no recycler content and no click handling.
        if (data != null) {
            // Question types "1" and "2" skip the image answer section entirely, so every view
            // below stays null for them; init() checks the same condition before touching those
            // views.
            if (!data.getType().equals("1") && !data.getType().equals("2")) {
                ll_answer = (LinearLayout) v.findViewById(R.id.ll_answer);
                ll_answer.setVisibility(View.VISIBLE);
                img_layout1 = (LinearLayout) v.findViewById(R.id.img_layout1);
                img_layout2 = (LinearLayout) v.findViewById(R.id.img_layout2);
                img_layout3 = (LinearLayout) v.findViewById(R.id.img_layout3);
                layout1 = (RelativeLayout) v.findViewById(R.id.layout1);
                layout2 = (RelativeLayout) v.findViewById(R.id.layout2);
                layout3 = (RelativeLayout) v.findViewById(R.id.layout3);
                layout4 = (RelativeLayout) v.findViewById(R.id.layout4);
                layout5 = (RelativeLayout) v.findViewById(R.id.layout5);
                layout6 = (RelativeLayout) v.findViewById(R.id.layout6);
                layout7 = (RelativeLayout) v.findViewById(R.id.layout7);
                layout8 = (RelativeLayout) v.findViewById(R.id.layout8);
                layout9 = (RelativeLayout) v.findViewById(R.id.layout9);
                img1 = (ImageView) v.findViewById(R.id.img1);
                img2 = (ImageView) v.findViewById(R.id.img2);
                img3 = (ImageView) v.findViewById(R.id.img3);
                img4 = (ImageView) v.findViewById(R.id.img4);
                img5 = (ImageView) v.findViewById(R.id.img5);
                img6 = (ImageView) v.findViewById(R.id.img6);
                img7 = (ImageView) v.findViewById(R.id.img7);
                img8 = (ImageView) v.findViewById(R.id.img8);
                img9 = (ImageView) v.findViewById(R.id.img9);
                // Non-focusable images keep focus from moving onto the thumbnails, so taps go
                // straight to the click handling.
                img1.setFocusable(false);
                img2.setFocusable(false);
                img3.setFocusable(false);
                img4.setFocusable(false);
                img5.setFocusable(false);
                img6.setFocusable(false);
                img7.setFocusable(false);
                img8.setFocusable(false);
                img9.setFocusable(false);
                del1 = (ImageView) v.findViewById(R.id.del1);
                del2 = (ImageView) v.findViewById(R.id.del2);
                del3 = (ImageView) v.findViewById(R.id.del3);
                del4 = (ImageView) v.findViewById(R.id.del4);
                del5 = (ImageView) v.findViewById(R.id.del5);
                del6 = (ImageView) v.findViewById(R.id.del6);
                del7 = (ImageView) v.findViewById(R.id.del7);
                del8 = (ImageView) v.findViewById(R.id.del8);
                del9 = (ImageView) v.findViewById(R.id.del9);
                add = (LinearLayout) v.findViewById(R.id.add);
                pizhu = (LinearLayout) v.findViewById(R.id.pizhu);
                // Slots, thumbnails, delete buttons, add and pizhu all share onClick, which tells
                // them apart by view id.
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
            }
            // Order matters: initEvent attaches a listener to mCardItemClozeAdapter, which exists
            // only after initData has run.
            init();
            initData();
            initEvent();
        }
        return v;
    }

    private void initEvent() {
        mCardItemClozeAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                // Opens the picture viewer on the full special-picture list at the tapped index,
                // with "IS" set to 1.
                Intent intent = new Intent(getActivity(), PhotoItemShell.class);
                // The cast requires getSpecialPicUrls to return an ArrayList at runtime; any other
                // List type throws here.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) data.getSpecialPicUrls());
                intent.putExtra("index", itemPosition);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Builds one CardItemClozeModel per special picture url, keeping their order; an empty url
     * list just leaves the recycler empty.
     */
    private void initData() {
        mCardItemClozeAdapter = new CardItemClozeAdapter(getActivity());
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        ArrayList<CardItemClozeModel> cs=new ArrayList<>();
        for (String s:data.getSpecialPicUrls()) {
            CardItemClozeModel m=new CardItemClozeModel(s);
            cs.add(m);
        }
        mCardItemClozeAdapter.addAll(cs);
        recycler_view.setAdapter(mCardItemClozeAdapter);
    }

    private void init() {
        // Example: queSort 3, type name T and score 10 give "3.T（10分）", with full-width brackets
        // around the score.
        String headTitle = String.valueOf(data.getQueSort()) + "." + data.getTypeName() + "（" + data.getScore() + "分）";
        cloze_head_title.setText(headTitle);
        // Example: curPosition 0 and five sub-questions show "1" and "/5"; only the first number
        // changes later, via refreshTitle.
        cloze_count.setText(String.valueOf(curPosition + 1));
        cloze_total_count.setText("/" + data.getList().size());
        // init() runs again after every deletion, so everything from here on is rebuilt from the
        // current model, including a new pager adapter kept on the current sub-question.
        adapter = new ElectronicCardItemClozeAdapter(getChildFragmentManager());
        // Removing before adding keeps repeated init() calls from registering this fragment as a
        // page listener more than once, which would run onPageSelected twice per change.
        view_pager.removeOnPageChangeListener(this);
        view_pager.addOnPageChangeListener(this);
        view_pager.setAdapter(adapter);
        view_pager.setCurrentItem(curPosition);
        clozeListener = new ClozePageChangeListener() {
            @Override
            public void onPre() {

            }

            @Override
            public void onNext() {
                // Example with four sub-questions: curPosition 0, 1 and 2 advance the pager, and
                // at 3 the call goes to the outer listener to leave this question.
                if (curPosition < data.getList().size() - 1) {
                    view_pager.setCurrentItem(++curPosition);
                } else {
                    listener.onNext();
                }
            }
        };

        if (!data.getType().equals("1") && !data.getType().equals("2")) {
            // Each slot is shown only when the list is long enough to reach its index. Example:
            // three attachments show layout1 to layout3 with items 0 to 2 and hide layout4 to
            // layout9. Attachments past the ninth get no slot.
            if (data.getStuAttachs().size() > 0) {
                loadImage(data.getStuAttachs().get(0), img1);
                layout1.setVisibility(View.VISIBLE);
            } else {
                layout1.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 1) {
                loadImage(data.getStuAttachs().get(1), img2);
                layout2.setVisibility(View.VISIBLE);
            } else {
                layout2.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 2) {
                loadImage(data.getStuAttachs().get(2), img3);
                layout3.setVisibility(View.VISIBLE);
            } else {
                layout3.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 3) {
                loadImage(data.getStuAttachs().get(3), img4);
                layout4.setVisibility(View.VISIBLE);
            } else {
                layout4.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 4) {
                loadImage(data.getStuAttachs().get(4), img5);
                layout5.setVisibility(View.VISIBLE);
            } else {
                layout5.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 5) {
                loadImage(data.getStuAttachs().get(5), img6);
                layout6.setVisibility(View.VISIBLE);
            } else {
                layout6.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 6) {
                loadImage(data.getStuAttachs().get(6), img7);
                layout7.setVisibility(View.VISIBLE);
            } else {
                layout7.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 7) {
                loadImage(data.getStuAttachs().get(7), img8);
                layout8.setVisibility(View.VISIBLE);
            } else {
                layout8.setVisibility(View.GONE);
            }
            if (data.getStuAttachs().size() > 8) {
                loadImage(data.getStuAttachs().get(8), img9);
                layout9.setVisibility(View.VISIBLE);
            } else {
                layout9.setVisibility(View.GONE);
            }
            // Type "3" with isPhoto 0 hides the three image rows and the whole answer area,
            // including the add and annotate entries. Every other non-choice type shows them, and
            // individual slots stay as set above.
            if (data.getType().equals("3") && data.getIsPhoto() == 0) {
                img_layout1.setVisibility(View.GONE);
                img_layout2.setVisibility(View.GONE);
                img_layout3.setVisibility(View.GONE);
                ll_answer.setVisibility(View.GONE);
            } else {
                img_layout1.setVisibility(View.VISIBLE);
                img_layout2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                ll_answer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed fragment no longer gets events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Updates only the current number; the "/total" text is written in init().
     */
    private void refreshTitle() {
        cloze_count.setText(String.valueOf(curPosition + 1));
    }

    private void loadImage(String url, ImageView image) {
        if (url.startsWith("http")||url.startsWith("aliba")) {
            ImageLoader.getInstance().displayImage(url, image, CommonLibraryApplication.getDisplayElectronicOption());
        } else {
            ImageLoader.getInstance().displayImage("file://" + url, image, CommonLibraryApplication.getDisplayElectronicOption());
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
        // Both user swipes and setCurrentItem calls from onPageDown or clozeListener arrive here,
        // keeping curPosition and the header counter in step with the pager.
        this.curPosition = position;
        refreshTitle();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Passes the current attachment count and the question index, so the receiver knows
            // which question gets the picture and how many it already has.
            case R.id.add://添加图片入口
                if (addImageListener != null) {
                    addImageListener.addPic(data.getStuAttachs().size(), bigPosition);
                }
                break;
            // Each imgN case opens the viewer on the whole attachment list, starting at index N-1.
            case R.id.img1:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 0);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            // Each delN case removes item N-1, which shifts later attachments down. It then saves
            // through the outer listener and reruns init() to redraw the slots. Example: with
            // three images, del1 leaves two, slots 1 and 2 show the former second and third, and
            // slot 3 is hidden.
            case R.id.del1:
                data.getStuAttachs().remove(0);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img2:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 1);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del2:
                data.getStuAttachs().remove(1);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img3:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 2);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del3:
                data.getStuAttachs().remove(2);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img4:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 3);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del4:
                data.getStuAttachs().remove(3);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img5:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 4);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del5:
                data.getStuAttachs().remove(4);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img6:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 5);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del6:
                data.getStuAttachs().remove(5);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img7:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 6);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del7:
                data.getStuAttachs().remove(6);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img8:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 7);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del8:
                data.getStuAttachs().remove(7);
                listener.saveDataByStep();
                init();
                break;
            case R.id.img9:
                intent = new Intent(getActivity(), PhotoItemShell.class);
                intent.putStringArrayListExtra("urls", data.getStuAttachs());
                intent.putExtra("index", 8);
                intent.putExtra("IS", 1);
                getActivity().startActivity(intent);
                break;
            case R.id.del9:
                data.getStuAttachs().remove(8);
                listener.saveDataByStep();
                init();
                break;
            // Same arguments as the add entry, but routed to addPicByPizhu instead of addPic.
            case R.id.pizhu://拍照批注
                if (addImageListener != null) {
                    addImageListener.addPicByPizhu(data.getStuAttachs().size(), bigPosition);
                }
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = "savedata")
    private void saveData(ElectronicPageEvent event) {
        listener.saveDataByStep();
    }

    @Subscriber(tag = "page_down")
    private void onPageDown(ElectronicPageEvent event) {
        // Only the fragment whose question id matches the event acts. It advances within its
        // sub-questions, or hands off to the outer listener on the last one.
        if (event.getId().equals(data.getId())) {
            if (curPosition < data.getList().size() - 1) {
                view_pager.setCurrentItem(++curPosition);
            } else {
                listener.onNext();
            }
        }
    }

    /**
     * Creates one child page per sub-question of this question; a new instance is built on every
     * init().
     */
    public class ElectronicCardItemClozeAdapter extends FragmentPagerAdapter {

        public ElectronicCardItemClozeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The placeholder is always replaced below. The sub-question type, read fresh from
            // ElectronicData, picks the page: "1" choose, "2" judge, anything else subjective.
            Fragment fragment = new Fragment();
            if (((ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition)).getList().get(position).getType().equals("1")) {
                fragment = new ElectronicCardClozeItemChooseFragment();
            } else if (((ElectronicQuestionClozeModel) ElectronicData.INSTANCE.getModelByPosition(bigPosition)).getList().get(position).getType().equals("2")) {
                fragment = new ElectronicCardClozeItemJudgeFragment();
            } else {
                fragment = new ElectronicCardClozeItemSubjectiveFragment();
            }
            // Each page gets the question index, its own sub-question index and the question id
            // under "tag".
            Bundle bundle = new Bundle();
            bundle.putInt("position", bigPosition);
            bundle.putInt("smallPosition", position);
            bundle.putString("tag", data.getId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows the model's current sub-question list, read each time the pager
            // asks.
            return data.getList().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager to treat every existing page as removed when the
            // data set changes, so pages are instantiated again instead of kept at their old
            // positions.
            return POSITION_NONE;
        }
    }

    /**
     * Callbacks for moving between sub-questions; the only implementation shown is the one built
     * in init().
     */
    public interface ClozePageChangeListener {

        void onPre();

        void onNext();
    }

}
