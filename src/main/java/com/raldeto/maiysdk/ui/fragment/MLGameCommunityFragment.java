/*
 * Shows the game circle for one CommunityBean.ItemsBean: a header with the game's icon and name, a
 * horizontal bar of four tabs, and a frame holding one MLGameCommunityChildFragment per tab. A tab
 * click reports its index to setTabSelection. That method hides every child already added, then
 * adds the chosen child on first use or shows it again, so each tab keeps its loaded list while
 * others are open. Children are created lazily with types -1, 1, 2 and 3 and are kept both in
 * their own fields and in mListFragment, which hideFragments walks. Back, game details and publish
 * all go through one onClick.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.CommunityBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.CommunityTabAdapter;
import com.raldeto.maiysdk.ui.dialog.JumpGameBoxPublishDialog;
import de.hdodenhof.circleimageview.CircleImageView;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.JumpGameBoxUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.SetThemeColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏圈
 */
public class MLGameCommunityFragment extends BasesFragment implements View.OnClickListener {

    private View rootView;

    ImageView img_back;
    CircleImageView img_gameIcon;
    TextView tv_gameName;
    TextView tv_gameDetails;
    RecyclerView rv_tab;
    RelativeLayout rl_community_publish;


    CommunityTabAdapter adapterTab;


    /**
     * Holds the most recent child transaction; hideFragments and setTabSelection both replace it.
     */
    FragmentTransaction transaction;
    /**
     * Contains only children already added, in the order their tabs were first opened.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    MLGameCommunityChildFragment allFragment;
    MLGameCommunityChildFragment commentFragment;
    MLGameCommunityChildFragment strategyFragment;
    MLGameCommunityChildFragment answersFragment;


    /**
     * The circle handed over from the community list; it fills the header and is passed to every
     * child and to the publish dialog.
     */
    CommunityBean.ItemsBean bean;

    public MLGameCommunityFragment(CommunityBean.ItemsBean bean) {
        this.bean = bean;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_game_community"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvnet();

        initTab();
        // The all tab opens first, which creates and adds the first child.
        setTabSelection(0);
    }

    private void initViews() {
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        img_gameIcon = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_gameIcon"));

        tv_gameName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gameName"));
        tv_gameDetails = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gameDetails"));

        SetThemeColorUtil.setTextThemeColor(mContext,tv_gameDetails);
        SetThemeColorUtil.setHollowCircle(mContext,tv_gameDetails);
        rv_tab = rootView.findViewById(ResourceUtil.getId(getActivity(), "rv_tab"));

        rl_community_publish = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_community_publish"));

        // The game image's thumbnail is loaded with a local placeholder resource.
        ImageLoaderUtils.displayCorners(mContext, img_gameIcon
                , bean.getGame_image().getThumb(), ResourceUtil.getMipapId(mContext, "ml_ic_zhan"));
        tv_gameName.setText(bean.getGame_name());
    }

    private void initEvnet() {
        img_back.setOnClickListener(this);
        tv_gameDetails.setOnClickListener(this);
        rl_community_publish.setOnClickListener(this);
    }

    private void initTab() {
        // Label positions must match the indexes in setTabSelection: 0 all, 1 comments, 2
        // strategies, 3 Q&A.
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("评论");
        list.add("攻略");
        list.add("问答");
        rv_tab.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapterTab = new CommunityTabAdapter(mContext, list, new OnCallBackListener() {
            @Override
            public void callBack(Object t) {
                // The tab adapter is expected to pass the clicked position as an Integer.
                int index = (int) t;
                setTabSelection(index);

            }
        });
        rv_tab.setAdapter(adapterTab);
    }

    public void setTabSelection(int index) {
        // 隐藏所有的fragment
        hideFragments();
        //获取到Fragment的事物管理者
        transaction = getChildFragmentManager().beginTransaction();
        // An index outside 0 to 3 matches no case, so all children stay hidden and an empty
        // transaction is committed.
        switch (index) {
            case 0:
                if (allFragment == null) {
                    // The all tab gets type -1, which the child handles through its default cases.
                    allFragment = new MLGameCommunityChildFragment(bean, -1);
                    // Every child goes into the same container, looked up by name, and is
                    // afterwards switched by hide and show rather than replaced.
                    transaction.add(ResourceUtil.getId(mContext, "fl"), allFragment);
                    mListFragment.add(allFragment);
                } else {
                    transaction.show(allFragment);
                }
                break;
            case 1:
                if (commentFragment == null) {
                    commentFragment = new MLGameCommunityChildFragment(bean, 1);
                    transaction.add(ResourceUtil.getId(mContext, "fl"), commentFragment);
                    mListFragment.add(commentFragment);
                } else {
                    transaction.show(commentFragment);
                }
                break;
            case 2:
                if (strategyFragment == null) {

                    strategyFragment = new MLGameCommunityChildFragment(bean, 2);
                    transaction.add(ResourceUtil.getId(mContext, "fl"), strategyFragment);
                    mListFragment.add(strategyFragment);
                } else {
                    transaction.show(strategyFragment);
                }
                break;
            case 3:
                if (answersFragment == null) {
                    answersFragment = new MLGameCommunityChildFragment(bean, 3);
                    transaction.add(ResourceUtil.getId(mContext, "fl"), answersFragment);
                    mListFragment.add(answersFragment);
                } else {
                    transaction.show(answersFragment);
                }
                break;
        }
        // Committed transactions run in the order they were committed, so the hides from
        // hideFragments take effect before this add or show.
        transaction.commit();
    }

    private void hideFragments() {
        // Each child is hidden in its own transaction from getChildFragmentManager(), which the
        // children were added through. The transaction field is
        // overwritten here, so it has to run before the new transaction is begun.
        for (Fragment oneFragment : mListFragment) {
            transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(oneFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // Back removes the last fragment from the SDK drawer's stack, which returns to the
            // previous screen.
            MaiySDKManager.getInstance(getActivity()).drawerPopupView.removeLastFragment();
        } else if (tv_gameDetails.getId() == v.getId()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("gameId", bean.getGame_id());
            // The details jump sends the game id with an empty game name.
            map.put("gameName", "");
            JumpGameBoxUtil.jumpGameBox(mContext, "game_details",
                    "com.gznb.game.ui.manager.activity.GameDetailActivity", map);
        } else if (rl_community_publish.getId() == v.getId()) {
            // The publish dialog receives the whole circle bean.
            new JumpGameBoxPublishDialog(mContext,bean).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        rootView = null;

        rv_tab = null;

        adapterTab = null;

        transaction = null;
        // Only references are dropped here; the child fragments themselves belong to the child
        // fragment manager.
        mListFragment = null;
        allFragment = null;
        commentFragment = null;
        strategyFragment = null;
        answersFragment = null;

        bean = null;

    }


}
