/*
 * Loads and shows one ranking list. For outType 0 it requests the pass ranking into a RankAdapter,
 * and for outType 1 the challenge ranking into a ChallengeAdapter; type goes to both the request
 * and the adapter. onCreate runs initData, which builds the adapter and starts the request, and
 * onActivityCreated runs initView, which attaches that adapter to the list, so the adapter must be
 * built first. For any other outType neither an adapter nor a request is created. For type 0 the
 * user's own totals are also posted on the event bus.
 */
package com.iflytek.autonomlearning.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.adapter.ChallengeAdapter;
import com.iflytek.autonomlearning.adapter.RankAdapter;
import com.iflytek.autonomlearning.event.ChallengeLoadDataEvent;
import com.iflytek.autonomlearning.event.RankLoadDataEvent;
import com.iflytek.autonomlearning.model.ChallengeModel;
import com.iflytek.autonomlearning.model.RankModel;
import com.iflytek.autonomlearning.net.ChallengeRankHttp;
import com.iflytek.autonomlearning.net.PassRankHttp;
import com.iflytek.autonomlearning.net.response.ChallengeResponse;
import com.iflytek.autonomlearning.net.response.RankResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.DividerDecoration;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.xrx.xeventbus.EventBus;

public class ConcretRankFragment extends Fragment{
    private EasyRecyclerView mEasyRecyclerView;
    /**
     * Kept from onCreateView so initView can look up the list later.
     */
    private View mRootView;

    /**
     * type is sent with the request and given to the adapter; the values 0 and 2 change how the
     * response is handled below.
     */
    private int type;
    private int outType;

    private ChallengeRankHttp mChallengeRankHttp;
    private PassRankHttp mPassRankHttp;
    private ChallengeAdapter mChallengeAdapter;
    private RankAdapter mRankAdapter;

    /**
     * Both values travel in the arguments Bundle and are read back in initData.
     */
    public static ConcretRankFragment newInstance(int outType, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("outType", outType);
        ConcretRankFragment fragment = new ConcretRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_self_class, container, false);
        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mEasyRecyclerView = (EasyRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider height is 1 dp converted to pixels, for example 3 px at density 3.
        mEasyRecyclerView.addItemDecoration(new DividerDecoration((int) (1 * getResources().getDisplayMetrics().density), getActivity()));
        // This empty layout appears through showEmpty when a response leaves the adapter with no
        // rows.
        mEasyRecyclerView.setEmptyView(R.layout.view_empty);

        // outType 0: pass ranking, 1: challenge ranking
        if(outType == 0) {
            mEasyRecyclerView.setAdapterWithProgress(mRankAdapter);
        }else if(outType == 1) {
            mEasyRecyclerView.setAdapterWithProgress(mChallengeAdapter);
        }
    }

    private void initData() {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        type = getArguments().getInt("type");
        outType = getArguments().getInt("outType");

        if(outType == 0){
            mPassRankHttp = new PassRankHttp();
            mRankAdapter = new RankAdapter(getActivity(),type);
            mPassRankHttp.passRank(GlobalInfo.USERID, type, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {

                }

                @Override
                public void onHttpRequestFinished(BaseModel baseModel) {
                    // Responses that arrive after the fragment has detached are ignored.
                    if (!CommonUtils.isFragmentDetached(ConcretRankFragment.this)) {
                        // Code 1 counts as success; any other code shows a failure toast and adds
                        // no rows.
                        if (baseModel.getCode() == 1) {
                            RankResponse mRankResponse = (RankResponse) baseModel;
                            // Only for type 0 are the user's own pass and word counts posted as a
                            // RankLoadDataEvent.
                            if(type == 0) {
                                EventBus.getDefault().post(new RankLoadDataEvent(mRankResponse.data.self.passcount,mRankResponse.data.self.wordcount));
                            }
                            // For every type except 2, a row labelled "我" (me) is built from the
                            // self record and added before the server list. It uses the signed-in
                            // user's photo and takes the self rank as its id.
                            if(type != 2){
                                RankModel rankModel = new RankModel();
                                rankModel.displayname = "我";
                                rankModel.passcount = mRankResponse.data.self.passcount;
                                rankModel.photo = GlobalInfo.getUserInfoModel().getData().getPhoto();
                                rankModel.wordcount = mRankResponse.data.self.wordcount;
                                rankModel.classname = mRankResponse.data.self.classname;
                                rankModel.id = mRankResponse.data.self.rank;
                                mRankAdapter.add(rankModel);
                            }

                            mRankAdapter.addAll(mRankResponse.data.list);
                        } else {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after both success and failure, so a failed request, or type 2 with
                        // an empty server list, shows the empty view.
                        if (mRankAdapter.getCount() == 0) {
                            mEasyRecyclerView.showEmpty();
                        }
                    }
                }
            });
        }else if(outType == 1){
            mChallengeRankHttp = new ChallengeRankHttp();
            mChallengeAdapter = new ChallengeAdapter(getActivity(),type);
            mChallengeRankHttp.challengeRank(GlobalInfo.USERID, type, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {

                }

                @Override
                public void onHttpRequestFinished(BaseModel baseModel) {
                    if (!CommonUtils.isFragmentDetached(ConcretRankFragment.this)) {
                        if (baseModel.getCode() == 1) {
                            ChallengeResponse mChallengeResponse = (ChallengeResponse) baseModel;
                            // Same flow as the pass ranking: type 0 posts the user's wins and
                            // losses as a ChallengeLoadDataEvent, and every type except 2 gets a
                            // leading self row.
                            if(type == 0) {
                                EventBus.getDefault().post(new ChallengeLoadDataEvent(mChallengeResponse.data.self.wingames,mChallengeResponse.data.self.losegames));
                            }
                            if(type != 2){
                                ChallengeModel challengeModel = new ChallengeModel();
                                challengeModel.displayname = "我";
                                challengeModel.losegames = mChallengeResponse.data.self.losegames;
                                challengeModel.photo = GlobalInfo.getUserInfoModel().getData().getPhoto();
                                challengeModel.wingames = mChallengeResponse.data.self.wingames;
                                challengeModel.classname = mChallengeResponse.data.self.classname;
                                challengeModel.id = mChallengeResponse.data.self.rank;
                                mChallengeAdapter.add(challengeModel);
                            }

                            mChallengeAdapter.addAll(mChallengeResponse.data.list);
                        } else {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        // As above, an adapter that is still empty after the response shows the
                        // empty view.
                        if (mChallengeAdapter.getCount() == 0) {
                            mEasyRecyclerView.showEmpty();
                        }
                    }
                }
            });
        }
    }
}
