/*
 * Shows one strategy type's analyst list inside a pager tab. Once the tab is both visible and has
 * a view, it builds a radio row from StrategyStars.stars, and checking a star clears the list and
 * requests that type and star from ResearchDataCache. An upvote tap sends a toggled flag, and the
 * reply is drawn on the row and written to the cache's local upvote list. Each loaded page also
 * passes through that list in syncUpvotes. A MessageEvent for page "1" that arrives while the
 * cache's sync state is 2 redraws the visible rows from that list.
 */
package com.ralsafen.finance.m218.fragment.strategy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.ui.BaseFragment;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m151.ui.UserLoginA;
import com.ralsafen.finance.m218.adapter.StrategyAnalystAdapter;
import com.ralsafen.finance.m218.listener.PagedListCallback;
import com.ralsafen.finance.m218.listener.StringSelectListener;
import com.ralsafen.finance.m218.data_1706.LocalUpvote;
import com.ralsafen.finance.m218.data_1706.MessageEvent;
import com.ralsafen.finance.m218.data_1706.StrategyListResponse_1706;
import com.ralsafen.finance.m218.ui.AnalystDetailA;
import com.ralsafen.finance.research.tools.CollectFlagMapper;
import com.ralsafen.finance.research.tools.ResearchDataCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Arguments must hold ANALYST_STRATEGY_POSITION, ANALYST_STRATEGY_TITLE and ANALYST_STRATEGY_TYPE,
 * the keys TeacherAnalystF's pager adapter writes.
 */
public class StrategyAnalystItemF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private StrategyAnalystAdapter adapter;
    /**
     * Rows behind the adapter. Each setupViews call replaces the list, star changes and refresh
     * clear it, and each list reply appends to it.
     */
    private List<StrategyListResponse_1706.DataBean> strategyItems;

    /**
     * Set in onCreateView and cleared in onDestroyView; loadDataIfReady acts only when it and
     * visible are both true.
     */
    private boolean created;
    private boolean visible;
    /**
     * Type id taken from the arguments and sent with starId on every list request.
     */
    private String strategyType;

    private int position;
    private String title;

    /**
     * Star of the checked radio button, kept so that onRefresh reloads the same star.
     */
    private String starId;

    View rootView;
    Unbinder binder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.tv_no_data)
    TextView tv_nodata;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    /**
     * Read again from LoginPrefs before each request, so a login made in between is used.
     */
    private String userId;
    // Counts the list requests; only the latest one's reply is shown, and none once the view is gone.
    private int listRequest;

    /**
     * Given to BitmapDrawable as each radio button's button drawable; with no bitmap it draws
     * nothing, so the text alone serves as the button.
     */
    final Bitmap emptyBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m218analyst_strategy_item_f, container, false);
        binder = ButterKnife.bind(this, rootView);
        // created is set only after binding, because loadDataIfReady touches the bound views.
        created = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        position = bundle.getInt("ANALYST_STRATEGY_POSITION");
        title = bundle.getString("ANALYST_STRATEGY_TITLE");
        strategyType = bundle.getString("ANALYST_STRATEGY_TYPE");

        // Covers a tab made visible before its view existed: setUserVisibleHint found created
        // false then and did nothing.
        loadDataIfReady();
    }

    //点赞回调
    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Reacts only to the strategy page's event "1", and only when rows are loaded. Resetting
        // the state to 0 makes later events skip the redraw until something sets it to 2 again.
        if (event.getPage().equals("1") && strategyItems != null && strategyItems.size() > 0) {
            if (ResearchDataCache.getInstance().getSyncState() == 2) {
                refreshVisibleUpvotes();
                ResearchDataCache.getInstance().setSyncState(0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager tab can get this call before its view exists; loadDataIfReady then waits until
        // onViewCreated calls it again.
        if (isVisibleToUser) {
            visible = true;
        } else {
            visible = false;
        }
        loadDataIfReady();
    }

    private void loadDataIfReady() {
        if (visible && created) {
            //防止重复加载: a view made anew has no adapter yet, so it is set up again
            if (strategyItems != null && strategyItems.size() > 0 && recyclerView.getAdapter() != null) {
                return;
            }
            setupViews();
        }
    }

    /**
     * Rebuilds the list, the adapter and the star radio row for the current view. It makes no
     * request itself: the first request comes from checking the first radio button below.
     */
    private void setupViews() {
        // A fresh list each time, so rows from an earlier view are dropped.
        strategyItems = new ArrayList<>();
        tv_nodata.setText(getHostContext().getResources().getString(R.string.no_data_analyst));

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getHostContext().getResources().getColor(R.color.primary2));

        // The adapter gets this list; every later add or clear is followed by a notify call.
        adapter = new StrategyAnalystAdapter(getHostContext(), strategyItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new StrategyAnalystAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle mBundle = new Bundle();
                // position is the tapped row's index, read from strategyItems at tap time.
                mBundle.putString("anal_id", strategyItems.get(position).getAnal_id());
                mBundle.putString("type", "strategy");
                mBundle.putInt("select", strategyItems.get(position).getCheckedIndex());
                mBundle.putString("selectType", "");
                Navigator.openWithExtras(getActivity(), mBundle, AnalystDetailA.class);
            }
        });

        adapter.setOnUpvoteClickListener(new StrategyAnalystAdapter.UpvoteClickListener() {
            @Override
            public void onUpvoteClick(int position) {
                // When logged in and the row is still in range, sends the opposite of the current
                // status. That status comes from getUpvoteStatus, so a local change wins over the
                // server's click. When logged in with an out-of-range position, nothing happens.
                if (LoginPrefs.isLoggedIn(getActivity()) && strategyItems != null && strategyItems.size() > position) {
                    requestUpvote(position, CollectFlagMapper.toggledFlag(getUpvoteStatus(position)));
                } else if (!LoginPrefs.isLoggedIn(getActivity())) {
                    // When not logged in, opens the login screen instead, and no upvote is sent.
                    Navigator.toActivity(getActivity(), UserLoginA.class);
                }
            }
        });

        /**
         * 创建RadioGroup
         */
        final RadioButton[] rb = new RadioButton[StrategyStars.stars.size()];
        if (StrategyStars.stars.size() >= 0) {
            // Old buttons go first, because setupViews runs again for each new view.
            radioGroup.removeAllViews();
            for (int i = 0; i < StrategyStars.stars.size(); i++) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rb[i] = new RadioButton(getHostContext());
                rb[i].setLayoutParams(params);
                // Each id equals the button's index, which the listener below uses to find the
                // checked star.
                rb[i].setId(i);
                rb[i].setButtonDrawable(new BitmapDrawable(emptyBitmap));
                rb[i].setText(StrategyStars.stars.get(i).getName());
                rb[i].setTextSize(14);
                rb[i].setTextColor(getHostContext().getResources().getColor(R.color.m218answer_strategy_list_recommend_font));
                rb[i].setPadding(10, 0, 10, 0);
                rb[i].setGravity(Gravity.CENTER);
                radioGroup.addView(rb[i], i);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Walks all buttons: the checked one gets the highlight color and its star,
                    // the rest get the off color. A star change empties the list and notifies
                    // before requesting, so old rows vanish at once.
                    for (int i = 0; i < StrategyStars.stars.size(); i++) {
                        if (rb[i].getId() == checkedId) {
                            rb[i].setTextColor(getHostContext().getResources().getColor(R.color.m000btn_bg));
                            starId = StrategyStars.stars.get(i).getStar();
                            if (strategyItems == null) {
                                strategyItems = new ArrayList<>();
                            }
                            if (strategyItems.size() > 0) {
                                strategyItems.clear();
                            }
                            // Hidden while the request runs; the reply shows it again if no rows
                            // came back.
                            tv_nodata.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            requestStrategyList(strategyType, starId);
                        } else {
                            rb[i].setTextColor(getHostContext().getResources().getColor(R.color.m218upvote_off));
                        }
                    }
                }
            });
            if (StrategyStars.stars.size() > 0) {
                // Checking the first button fires the listener above, which makes the first list
                // request. With no stars, no request is made and the list stays empty.
                rb[0].setChecked(true);
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestStrategyList(String type_id, String starId) {
        userId = LoginPrefs.getOpenid(getActivity());
        // Both callbacks drop a reply unless its number is still the latest. Example: switching
        // star from A to B sends requests 1 and 2, and a late reply for 1 is ignored.
        final int request = ++listRequest;
        ResearchDataCache.getInstance().loadStrategyList(getHostContext(), userId, type_id, starId, new PagedListCallback<StrategyListResponse_1706.DataBean>() {
            @Override
            public void onSuccess(List<StrategyListResponse_1706.DataBean> items, int more) {
                if (request != listRequest) return;
                if (items != null) {
                    // Local entries for these rows first take the server's click and favour.
                    syncUpvotes(items);
                    strategyItems.addAll(items);
                    // Sets the cache's sync state to 1, the same value saveUpvoteLocal sets.
                    ResearchDataCache.getInstance().setSyncState(1);
                    // Items are appended, not replaced, so callers clear the list before
                    // requesting.
                    if (strategyItems.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The empty label depends only on the list size after the reply, so a null or
                // empty page on an empty list shows it.
                if (strategyItems == null || strategyItems.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (request != listRequest) return;
                // A failed request leaves the rows as they are and shows the label only when there
                // are none.
                if (strategyItems == null || strategyItems.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
            }
        });
    }

    private void requestUpvote(final int position, final String flag) {
        userId = LoginPrefs.getOpenid(getActivity());
        // position and flag are captured and handed back with the reply, where the row is looked
        // up again by position.
        ResearchDataCache.getInstance().submitUpvote(getActivity(), userId, strategyItems.get(position).getAnal_id(), flag, new StringSelectListener() {
            @Override
            public void onSelected(String result) {
                onUpvoteResult(position, flag, result);
            }
        });
    }

    //获取点赞状态
    private String getUpvoteStatus(int position) {
        String status = "";
        for (int i = 0; i < ResearchDataCache.getInstance().getLocalUpvotes().size(); i++) {
            if (strategyItems.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId())) {
                status = ResearchDataCache.getInstance().getLocalUpvotes().get(i).getStatus();
                break;
            }
        }
        if (status.equals("")) {
            status = strategyItems.get(position).getClick();
        }
        return status;
    }

    //刷新可见点赞
    private void refreshVisibleUpvotes() {
        if (strategyItems != null && strategyItems.size() > 0) {
            // The cast relies on the LinearLayoutManager set in setupViews.
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = 0; i < strategyItems.size(); i++) {
                for (int j = 0; j < ResearchDataCache.getInstance().getLocalUpvotes().size(); j++) {
                    if (strategyItems.get(i).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())) {
                        //点赞状态不同，更新并显示
                        if (!strategyItems.get(i).getClick().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getStatus())
                                || !strategyItems.get(i).getFavour().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getNum())) {
                            strategyItems.get(i).setFavour(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getNum());
                            strategyItems.get(i).setClick(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getStatus());
                            if (i >= firstVisibleItemPosition && i <= lastVisibleItemPosition) {
                                StrategyAnalystAdapter.ViewHolder viewHolder = (StrategyAnalystAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                                Drawable drawable;
                                // Status "1" draws the checked icon and the on color; any other
                                // status draws the normal icon and the off color.
                                if (strategyItems.get(i).getClick().equals("1")) {
                                    drawable = getResources().getDrawable(R.drawable.m218ic_click_checked);
                                    viewHolder.favourView.setTextColor(getResources().getColor(R.color.m218upvote_on));
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.m218ic_click_normal);
                                    viewHolder.favourView.setTextColor(getResources().getColor(R.color.m218upvote_off));
                                }
                                viewHolder.favourView.setText(strategyItems.get(i).getFavour());
                                // setCompoundDrawables uses the drawable's own bounds, so they are
                                // set first: 20dp square, converted to pixels.
                                drawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
                                viewHolder.favourView.setCompoundDrawables(drawable, null, null, null);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /*
    * 点赞事件返回
    * */
    public void onUpvoteResult(int position, String flag, String result) {
        // recyclerView is null after onDestroyView unbinds it, which sends the reply down the
        // no-holder path.
        StrategyAnalystAdapter.ViewHolder viewHolder = recyclerView == null ? null : (StrategyAnalystAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // A row out of view has no holder: its item, if the list still has it, takes the new state
        // and count from its own favour, and the adapter draws it again.
        if (viewHolder == null) {
            if (position < strategyItems.size() && ((result.equals("1") && flag.equals("1")) || (result.equals("0") && flag.equals("2")))) {
                strategyItems.get(position).setClick(result);
                saveUpvoteLocal(position, formatUpvoteCount(strategyItems.get(position).getFavour(), result.equals("1")), result);
                adapter.notifyItemChanged(position);
            }
            return;
        }
        if (result.equals("1") && flag.equals("1")) {
            Drawable drawable = getResources().getDrawable(R.drawable.m218ic_click_checked);
            viewHolder.favourView.setTextColor(getResources().getColor(R.color.m218upvote_on));
            // The new count comes from the text the row shows, so "12" becomes "13".
            // formatUpvoteCount throws NumberFormatException if that text is not a number.
            viewHolder.favourView.setText(formatUpvoteCount(viewHolder.favourView.getText().toString(), true));//pnum+1
            drawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
            viewHolder.favourView.setCompoundDrawables(drawable, null, null, null);
            strategyItems.get(position).setClick("1");//status

            /****
             * 保存数据
             * ***/
            saveUpvoteLocal(position, viewHolder.favourView.getText().toString(), "1");//num,status
        } else if (result.equals("0") && flag.equals("2")) {
            Drawable drawable = getResources().getDrawable(R.drawable.m218ic_click_normal);
            viewHolder.favourView.setTextColor(getResources().getColor(R.color.m218upvote_off));
            // The decrement stops at zero: "0" stays "0".
            viewHolder.favourView.setText(formatUpvoteCount(viewHolder.favourView.getText().toString(), false));
            drawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
            viewHolder.favourView.setCompoundDrawables(drawable, null, null, null);
            strategyItems.get(position).setClick("0");

            /****
             * 保存数据
             * ***/
            saveUpvoteLocal(position, viewHolder.favourView.getText().toString(), "0");
        }
    }

    /*
    *存本地
    * */
    public void saveUpvoteLocal(int position, String pnum, String status) {
        ResearchDataCache.getInstance().setSyncState(1);
        // The row keeps the new count, so a rebind shows it.
        strategyItems.get(position).setFavour(pnum);
        for (int j = 0; j < ResearchDataCache.getInstance().getLocalUpvotes().size(); j++) {
            if (strategyItems.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())) {
                ResearchDataCache.getInstance().updateLocalUpvote(new LocalUpvote(strategyItems.get(position).getAnal_id(), status, pnum));
                break;
            } else if (j == ResearchDataCache.getInstance().getLocalUpvotes().size() - 1 && !strategyItems.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())) {
                ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(strategyItems.get(position).getAnal_id(), status, pnum));
            }
        }
    }

    /*
    *返回最新的点赞结果
    * */
    public String formatUpvoteCount(String countStr, boolean countStatus) {
        return countStatus ? Integer.parseInt(countStr) + 1 + "" : (Integer.parseInt(countStr) > 0 ? Integer.parseInt(countStr) - 1 : 0) + "";
    }

    /*
   * 点赞集合和缓存数据同步
   * */
    public void syncUpvotes(List<StrategyListResponse_1706.DataBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The size is read again for each row, so entries added for earlier rows are
                // searched too.
                if (ResearchDataCache.getInstance().getLocalUpvotes().size() != 0) {
                    for (int j = 0; j < ResearchDataCache.getInstance().getLocalUpvotes().size(); j++) {
                        if (list.get(i).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())) {
                            ResearchDataCache.getInstance().updateLocalUpvote(new LocalUpvote(list.get(i).getAnal_id(), list.get(i).getClick(), list.get(i).getFavour()));
                            break;
                        } else if (j == ResearchDataCache.getInstance().getLocalUpvotes().size() - 1 && !list.get(i).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())) {
                            ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(list.get(i).getAnal_id(), list.get(i).getClick(), list.get(i).getFavour()));
                        }
                    }
                } else {
                    ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(list.get(i).getAnal_id(), list.get(i).getClick(), list.get(i).getFavour()));
                }
            }
        }
    }

    //注销点赞回调
    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart; events posted while the fragment is stopped do not
        // reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        tv_nodata.setVisibility(View.GONE);
        if (strategyItems == null) {
            strategyItems = new ArrayList<>();
        }
        if (strategyItems.size() > 0) {
            strategyItems.clear();
        }
        adapter.notifyDataSetChanged();
        requestStrategyList(strategyType, starId);
        // The spinner stops right after the request starts, not when its reply arrives.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind throws IllegalStateException. A list reply still
        // on its way is dropped, and the next view is set up afresh.
        binder.unbind();
        listRequest++;
        created = false;
    }
}
