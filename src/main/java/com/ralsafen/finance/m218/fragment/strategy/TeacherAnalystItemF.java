/*
 * Shows one tab's list of analysts, loaded page by page for a strategy type and a star filter,
 * with upvote and collect toggles on each row. Loading waits until the tab is visible and its view
 * exists. setupList then builds the adapter and the star radio buttons, and checking the first
 * button sends the first requestList. Each reply is appended to dataList, which the adapter
 * shares, and scrolling to the end asks for the next page. Upvote state is copied into the
 * LocalUpvote list held by ResearchDataCache and synced back through an EventBus message and a
 * sync flag kept in that cache.
 */
package com.ralsafen.finance.m218.fragment.strategy;

import android.content.Intent;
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
import com.ralsafen.finance.m000.ui.BaseFragment;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.NetworkUtil;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m151.ui.UserLoginA;
import com.ralsafen.finance.m218.adapter.TeacherListAdapter;
import com.ralsafen.finance.m218.listener.PagedListCallback;
import com.ralsafen.finance.m218.listener.StringSelectListener;
import com.ralsafen.finance.m218.data_1706.LocalUpvote;
import com.ralsafen.finance.m218.data_1706.MessageEvent;
import com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706;
import com.ralsafen.finance.research.tools.CollectFlagMapper;
import com.ralsafen.finance.research.tools.ResearchDataCache;
import com.ralsafen.finance.m218.ui.AnalystDetailA;
import com.ralsafen.finance.m218.ui.AnalystHomepageA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own swipe-to-refresh, so onRefresh reloads from the first page with the current
 * star filter.
 */
public class TeacherAnalystItemF extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener{
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound views below
     * are usable only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_data)
    TextView tv_nodata;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.tag)
    TextView tag;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    /**
     * Read from the arguments in onViewCreated and sent with every list request, together with
     * starFilter.
     */
    private String strategyType;
    private String title;//分析名称
    /**
     * All rows loaded so far, in page order. The adapter is built over this same list object, so
     * adding to it or clearing it needs a notify call to redraw. setupList replaces it with a new
     * list each time it runs.
     */
    private List<TeacherListResponse_1706.DataBean> dataList;
    /**
     * Holds only the most recent page's rows; the scroll listener compares its size with more to
     * decide whether another page may follow.
     */
    private List<TeacherListResponse_1706.DataBean> pageItems;

    private boolean visibleToUser;
    View rootView;
    private String userId;
    private int position;
    /**
     * Page id of the last list request: "0" for the first page, then the page value of the last
     * loaded row.
     */
    private String lastPageId;
    private TeacherListAdapter adapter;
    /**
     * True from onCreateView until onDestroyView; together with visibleToUser it gates
     * loadIfVisible.
     */
    private boolean viewCreated;
    /**
     * Star value of the checked radio button; null until the first button is checked.
     */
    private String starFilter;
    /**
     * The more value from the latest successful reply; while it is 0 the scroll listener asks for
     * no further page.
     */
    private int more;
    /**
     * Set when a page comes back empty, which stops paging until a refresh or a new filter clears
     * it.
     */
    private boolean noMoreData;
    // Counts the list requests; only the latest one's reply is shown, and none once the view is gone.
    private int listRequest;
    /**
     * Stays null; the radio buttons' drawable is built from it.
     */
    final Bitmap bm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m218analyst_strategy_item_f, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Marks the view as ready; the load itself waits for onViewCreated or for a visibility
        // change.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        // The arguments must carry these keys; strategyType goes into every list request.
        Bundle mBundle = this.getArguments();
        position = mBundle.getInt("ANALYST_STRATEGY_POSITION");
        title = mBundle.getString("ANALYST_STRATEGY_TITLE");
        strategyType=mBundle.getString("ANALYST_STRATEGY_TYPE");
        // Covers a tab that was made visible before its view existed.
        loadIfVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so handleMessage receives events only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    //接收通知刷新点赞状态UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Only events for page "2" are handled, and only when rows exist and the cache's sync flag
        // is 1. Resetting the flag to 0 after refreshUpvoteState keeps the same change from being
        // applied twice. This fragment itself sets the flag to 2 after loads and upvotes.
        if (event.getPage().equals("2")) {
            if (dataList != null && dataList.size() > 0 && ResearchDataCache.getInstance().getUpvoteSyncFlag() == 1) {
                refreshUpvoteState();
                ResearchDataCache.getInstance().setUpvoteSyncFlag(0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called by the host as the tab is shown or hidden, possibly before onCreateView. Hiding
        // only clears the flag, and loadIfVisible then does nothing.
        if (isVisibleToUser) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
        loadIfVisible();
    }

    private void loadIfVisible() {
        // Both flags are needed because setUserVisibleHint can run before the view exists. The
        // list is loaded only when it is empty, so switching back to a tab that already has data
        // does not reload it; a view made anew has no adapter yet, so it is set up again.
        if (visibleToUser && viewCreated && (dataList == null || dataList.size() <= 0 || recyclerView.getAdapter() == null)) {
            // A fresh list starts from page "0".
            lastPageId = "0";
            setupList();
        }
    }

    /**
     * Builds a new list and adapter, wires the row listeners and paging, then builds the star
     * filter buttons. No request is sent here directly: the first load happens when buttons[0] is
     * checked at the end, so with an empty star list nothing is loaded.
     */
    private void setupList() {
        dataList = new ArrayList<>();
        pageItems = new ArrayList<>();
        tv_nodata.setText(getHostContext().getResources().getString(R.string.no_data_analyst));
        tag.setVisibility(View.VISIBLE);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getHostContext().getResources().getColor(R.color.primary2));
        //设置列表适配器
        adapter = new TeacherListAdapter(getHostContext(), dataList);
        adapter.setItemClickListener(new TeacherListAdapter.OnItemClickListener() {
            //进入分析师主页
            @Override
            public void onItemClick(int position) {
                // Opens the analyst's homepage with the row's id and its typelist, passed on as
                // goodAt.
                Intent intent = new Intent(getActivity(), AnalystHomepageA.class);
                Bundle bundle = new Bundle();
                bundle.putString("anal_id", dataList.get(position).getAnal_id());
                bundle.putString("goodAt", dataList.get(position).getTypelist());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setCollectListener(new TeacherListAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int position) {
                //收藏
                if (LoginPrefs.isLoggedIn(getActivity()) && dataList != null && dataList.size() > position) {
                    sendFavour(position, CollectFlagMapper.toggledFlag(dataList.get(position).getCollect_strategy()));
                } else {
                    if (!LoginPrefs.isLoggedIn(getActivity())) {
                        Navigator.toActivity(getActivity(), UserLoginA.class);
                    }

                }
            }
        });
        adapter.setUpvoteListener(new TeacherListAdapter.OnUpvoteClickListener() {
            @Override
            public void onUpvoteClick(int position) {
                //点赞
                if (LoginPrefs.isLoggedIn(getActivity())) {
                    // Unlike collecting, the current state comes from getUpvoteStatus, which
                    // prefers the shared cache over the row.
                    sendClickStatus(position, CollectFlagMapper.toggledFlag(getUpvoteStatus(position)));
                } else {
                    if (!LoginPrefs.isLoggedIn(getActivity())) {
                        Navigator.toActivity(getActivity(), UserLoginA.class);
                    }
                }
            }
        });
        adapter.setAskListener(new TeacherListAdapter.OnAskClickListener() {
            @Override
            public void onAskClick(int position) {
                // Ask and buy both open the analyst detail screen for this row; they differ only
                // in type, "answer" here and "strategy" below.
                Bundle bundle=new Bundle();
                bundle.putString("anal_id",dataList.get(position).getAnal_id());
                bundle.putString("type","answer");
                bundle.putString("selectType","");
                bundle.putInt("select",0);
                Navigator.openWithExtras(getActivity(),bundle,AnalystDetailA.class);
            }
        });
        adapter.setBuyListener(new TeacherListAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(int position) {
                Bundle bundle=new Bundle();
                bundle.putString("anal_id",dataList.get(position).getAnal_id());
                bundle.putString("type","strategy");
                bundle.putString("selectType","");
                bundle.putInt("select",0);
                Navigator.openWithExtras(getActivity(),bundle,AnalystDetailA.class);
            }

        });
        // The scroll listener below casts the layout manager to LinearLayoutManager, so it must
        // stay one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //计算滚动到底
                if (more > 0) {
                    // pageItems holds only the latest page, so this asks for more only when that
                    // page came back with at least as many items as the reply's more value and the
                    // last row is on screen.
                    if (pageItems.size() >= more && lastVisibleItem == dataList.size() - 1) {
                        // Three more checks: a network is available, paging was not stopped by an
                        // empty page, and the last row's page differs from lastPageId. Example:
                        // the last row has page "3" and lastPageId is "0", so lastPageId becomes
                        // "3" and page "3" is requested. Further scroll events while that request
                        // runs see "3" again and send nothing.
                        if (NetworkUtil.isNetworkAvailable(getActivity()) && !noMoreData && dataList.size() > 0 && !dataList.get(dataList.size() - 1).getPage().equals(lastPageId)) {
                            lastPageId = dataList.get(dataList.size() - 1).getPage();
                            requestList(strategyType, starFilter, lastPageId);
                        }
                    }
                }
            }
        });

        if (TeacherAnalystF.starList.size() >= 0) {
            // Each button's id is its index, 0 to n-1, which the change listener matches against
            // checkId.
            final RadioButton[] buttons = new RadioButton[TeacherAnalystF.starList.size()];
            radioGroup.removeAllViews();
            for (int i = 0; i < TeacherAnalystF.starList.size(); i++) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                buttons[i] = new RadioButton(getHostContext());
                buttons[i].setLayoutParams(params);
                buttons[i].setId(i);
                // bm is null, so this drawable holds no bitmap and the buttons show only their
                // text.
                buttons[i].setButtonDrawable(new BitmapDrawable(bm));
                buttons[i].setText(TeacherAnalystF.starList.get(i).getName());
                buttons[i].setTextSize(14);
                buttons[i].setTextColor(getHostContext().getResources().getColor(R.color.m218upvote_off));
                buttons[i].setPadding(10, 0, 10, 0);
                buttons[i].setGravity(Gravity.CENTER);
                radioGroup.addView(buttons[i], i);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
                    // Colors the checked button and resets the others. For the checked one it
                    // stores its star value, empties the list on screen and reloads from the first
                    // page.
                    for (int i = 0; i < TeacherAnalystF.starList.size(); i++) {
                        if (buttons[i].getId() == checkId) {
                            buttons[i].setTextColor(getHostContext().getResources().getColor(R.color.m000btn_bg));
                            starFilter=TeacherAnalystF.starList.get(i).getStar();
                            if (dataList == null) {
                                dataList = new ArrayList<>();
                            }
                            if (dataList.size() > 0) {
                                dataList.clear();
                            }
                            tv_nodata.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                            // A new filter starts from the first page, with paging open again.
                            lastPageId = "0";
                            noMoreData = false;
                            requestList(strategyType, starFilter, lastPageId);
                        } else {
                            buttons[i].setTextColor(getHostContext().getResources().getColor(R.color.m218upvote_off));
                        }
                    }
                }
            });
            if (TeacherAnalystF.starList.size() > 0) {
                // Checking the first button runs the listener above, which sends the first list
                // request for this setupList.
                buttons[0].setChecked(true);
            }
        }
    }

    /**
     * Sends one page request through the shared cache with the current user's id. Each call takes
     * a new number from listRequest, and a reply is used only if no newer request and no view
     * teardown came after it.
     */
    private void requestList(String strategyType, String starFilter,String page) {
        userId = LoginPrefs.getOpenid(getActivity());//用户id
        final int request = ++listRequest;
        ResearchDataCache.getInstance().requestTeacherList(getHostContext(),  userId, strategyType, starFilter,page, new PagedListCallback<TeacherListResponse_1706.DataBean>() {
            @Override
            public void onSuccess(List<TeacherListResponse_1706.DataBean> data,int more) {
                if (request != listRequest) return;
                if (data != null) {
                    TeacherAnalystItemF.this.more=more;
                    // An empty page stops paging; a non-empty one opens it again.
                    if (data.size() == 0) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    //点赞状态每页记录存在本地内存中
                    saveLocalUpvotes(data);
                    // pageItems is replaced, not appended, so it holds only this page; dataList
                    // then gets this page added at its end.
                    if (pageItems.size() > 0)
                        pageItems.clear();
                    pageItems.addAll(data);
                    dataList.addAll(pageItems);
                    // After each load the cache's sync flag becomes 2, the same value
                    // saveUpvoteState sets.
                    ResearchDataCache.getInstance().setUpvoteSyncFlag(2);
                    if (dataList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs even for a null reply, so the no-data text matches whatever the list holds.
                if (dataList == null || dataList.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (request != listRequest) return;
                // lastPageId no longer matches the last row's page, so the next scroll to the end
                // asks for the failed page again.
                lastPageId = "0";
                if (dataList == null || dataList.size() == 0) {
                    tv_nodata.setVisibility(View.VISIBLE);
                } else {
                    tv_nodata.setVisibility(View.GONE);
                }
            }
        });
    }

    //点赞请求
    private void sendClickStatus(final int position, final String status) {
        userId = LoginPrefs.getOpenid(getActivity());
        // Sends the new upvote status for the row's analyst; the reply's checked value goes to
        // updateUpvoteView together with the status that was asked for.
        ResearchDataCache.getInstance().requestUpvote(getActivity(), userId, dataList.get(position).getAnal_id(), status, new StringSelectListener() {
            @Override
            public void onSelected(String checked) {
                updateUpvoteView(position, status, checked);
            }
        });
    }

    //收藏请求
    private void sendFavour(final int position, final String status) {
        userId = LoginPrefs.getOpenid(getActivity());
        // Analysts whose anal_type is "2" are collected through collectTypeTwoAnalyst, all others
        // through collectAnalyst; both replies go to updateCollectView.
        if (dataList.get(position).getAnal_type().equals("2"))//根据分析师类型收藏
        {
            ResearchDataCache.getInstance().collectTypeTwoAnalyst(getActivity(), userId, dataList.get(position).getAnal_id(), status, new StringSelectListener() {
                @Override
                public void onSelected(String checked) {
                    updateCollectView(position, status, checked);
                }
            });
        } else {
            ResearchDataCache.getInstance().collectAnalyst(getActivity(), userId, dataList.get(position).getAnal_id(), status, new StringSelectListener() {
                @Override
                public void onSelected(String checked) {
                    updateCollectView(position, status, checked);
                }
            });
        }
    }

    //点赞状态UI
    private void updateUpvoteView(final int position, final String status, final String checked) {//状态1:点赞，2取消点赞
        // A holder exists only while the row is laid out. recyclerView is checked for null because
        // the reply can arrive after unbinding, which clears the bound fields.
        TeacherListAdapter.ViewHolder holder = recyclerView == null ? null : (TeacherListAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // Then the item, if the list still has it, takes the new state and count from its own
        // favour, and the adapter draws it again.
        if (holder == null) {
            // Only two replies count: checked "1" for status "1", and checked "0" for status "2".
            // Any other pair leaves the row as it is. For an off-screen row the new count comes
            // from the row's stored favour.
            if (position < dataList.size() && ((checked.equals("1") && status.equals("1")) || (checked.equals("0") && status.equals("2")))) {
                dataList.get(position).setClick(checked);
                saveUpvoteState(position, formatCount(dataList.get(position).getFavour(), checked.equals("1")), checked);
                adapter.notifyItemChanged(position);
            }
            return;
        }
        // A visible row counts from its on-screen text. Example: the text reads "12" and status
        // and checked are both "1", so it becomes "13" with the checked icon, and "13" is saved to
        // the row and to the cache.
        if (checked.equals("1") && status.equals("1")) {
            Drawable checkedD = getResources().getDrawable(R.drawable.m218ic_click_checked);
            holder.upvoteText.setTextColor(getResources().getColor(R.color.m218upvote_on));
            holder.upvoteText.setText(formatCount(holder.upvoteText.getText().toString(), true));
            // setCompoundDrawables uses the drawable's bounds, so they are set here to 20dp
            // square, converted to pixels.
            checkedD.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
            holder.upvoteText.setCompoundDrawables(checkedD, null, null, null);
            dataList.get(position).setClick("1");
            saveUpvoteState(position, holder.upvoteText.getText().toString(), "1");
        } else if (checked.equals("0") && status.equals("2")) {
            Drawable normalD = getResources().getDrawable(R.drawable.m218ic_click_normal);
            holder.upvoteText.setTextColor(getResources().getColor(R.color.m218upvote_off));
            holder.upvoteText.setText(formatCount(holder.upvoteText.getText().toString(), false));
            normalD.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
            holder.upvoteText.setCompoundDrawables(normalD, null, null, null);
            dataList.get(position).setClick("0");
            saveUpvoteState(position, holder.upvoteText.getText().toString(), "0");
        }
    }

    /**
     * Stores a row's new count and state. The row gets the count, and in the cache's LocalUpvote
     * list the entry with the same analyst id is replaced, or a new entry is added when the scan
     * reaches the last entry without a match.
     */
    public void saveUpvoteState(int position, String favour, String status) {
        ResearchDataCache.getInstance().setUpvoteSyncFlag(2);
        // The row keeps the new count, so a rebind shows it.
        dataList.get(position).setFavour(favour);
        for (int i = 0; i < ResearchDataCache.getInstance().getLocalUpvotes().size(); i++) {
            if (dataList.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId())) {
                ResearchDataCache.getInstance().updateLocalUpvote(new LocalUpvote(dataList.get(position).getAnal_id(), status, favour));
                break;
            } else {
                if (i == ResearchDataCache.getInstance().getLocalUpvotes().size() - 1) {
                    if (!dataList.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId()))
                        ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(dataList.get(position).getAnal_id(), status, favour));
                }
            }
        }
    }

    //收藏状态UI
    private void updateCollectView(final int position, final String status, final String checked) {//状态1收藏，2取消收藏
        TeacherListAdapter.ViewHolder holder = recyclerView == null ? null : (TeacherListAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // A row out of view has no holder: its item, if the list still has it, takes the new state
        // and the adapter draws it again.
        if (holder == null) {
            if (position < dataList.size() && ((checked.equals("1") && status.equals("1")) || (checked.equals("0") && status.equals("2")))) {
                dataList.get(position).setCollect_strategy(checked);
                adapter.notifyItemChanged(position);
            }
            return;
        }

        // A visible row only swaps its image and sets the row's flag; the same two reply pairs
        // apply as for upvotes.
        if (checked.equals("1") && status.equals("1")) {
            holder.collectImage.setImageResource(R.drawable.m218ic_collect_checked);
            dataList.get(position).setCollect_strategy("1");
        } else if (checked.equals("0") && status.equals("2")) {
            holder.collectImage.setImageResource(R.drawable.m218ic_collect_normal);
            dataList.get(position).setCollect_strategy("0");
        }
    }

    //点赞状态存在本地内存中
    public void saveLocalUpvotes(List<TeacherListResponse_1706.DataBean> mList) {
        // For each row of a page, the cache entry with the same analyst id takes the row's click
        // state and count. If no entry matches, one is added once the last entry has been checked,
        // and an empty cache gets one at once. Example: with entries for ids A and B, a row for B
        // updates B, and a row for C is added as a third entry.
        if (mList != null) {
            for (int j = 0; j < mList.size(); j++) {
                if (ResearchDataCache.getInstance().getLocalUpvotes().size() != 0) {
                    for (int i = 0; i < ResearchDataCache.getInstance().getLocalUpvotes().size(); i++) {
                        if (mList.get(j).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId())) {
                            ResearchDataCache.getInstance().updateLocalUpvote(new LocalUpvote(mList.get(j).getAnal_id(), mList.get(j).getClick(), mList.get(j).getFavour()));
                            break;
                        } else {
                            if (i == ResearchDataCache.getInstance().getLocalUpvotes().size() - 1) {
                                if (!mList.get(j).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId())) {
                                    ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(mList.get(j).getAnal_id(), mList.get(j).getClick(), mList.get(j).getFavour()));
                                }
                            }
                        }
                    }
                } else {
                    ResearchDataCache.getInstance().addLocalUpvote(new LocalUpvote(mList.get(j).getAnal_id(), mList.get(j).getClick(), mList.get(j).getFavour()));
                }
            }
        }

    }

    /**
     * The cache's status for this analyst wins over the row's click value; the row's value is used
     * only when no entry matches.
     */
    private String getUpvoteStatus(int position) {
        String status = "";
        for (int i = 0; i < ResearchDataCache.getInstance().getLocalUpvotes().size(); i++) {
            if (dataList.get(position).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(i).getId())) {
                status = ResearchDataCache.getInstance().getLocalUpvotes().get(i).getStatus();
                break;
            }
        }
        if (status.equals("")) {
            status = dataList.get(position).getClick();//getLocalUpvotes集合中没有相应点赞状态时，取默认状态
        }
        return status;
    }

    private void refreshUpvoteState() {
        if (dataList != null && dataList.size() > 0) {
            // Only rows between these positions have a laid-out holder; the others get only their
            // data updated and show it when bound again.
            int firstVisibleProPostion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastVisibleProPostion = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            for (int i = 0; i < dataList.size(); i++) {
                for (int j = 0; j < ResearchDataCache.getInstance().getLocalUpvotes().size(); j++) {
                    // A row changes only when the cache holds its analyst id with a different
                    // state or count. The row then takes both values, and a visible row is redrawn
                    // in place.
                    if (dataList.get(i).getAnal_id().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getId())
                            && (!dataList.get(i).getClick().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getStatus())
                            || !dataList.get(i).getFavour().equals(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getNum()))) {
                        dataList.get(i).setFavour(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getNum());
                        dataList.get(i).setClick(ResearchDataCache.getInstance().getLocalUpvotes().get(j).getStatus());
                        if (i >= firstVisibleProPostion && i <= lastVisibleProPostion) {
                            Drawable upvoteDrawable;
                            TeacherListAdapter.ViewHolder holder = (TeacherListAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                            if (dataList.get(i).getClick().equals("1")) {
                                upvoteDrawable = getResources().getDrawable(R.drawable.m218ic_click_checked);
                                holder.upvoteText.setTextColor(getResources().getColor(R.color.m218upvote_on));

                            } else {
                                upvoteDrawable = getResources().getDrawable(R.drawable.m218ic_click_normal);
                                holder.upvoteText.setTextColor(getResources().getColor(R.color.m218upvote_off));
                            }
                            holder.upvoteText.setText(dataList.get(i).getFavour());

                            upvoteDrawable.setBounds(0, 0, DensityUtil.dip2px(getActivity(), 20), DensityUtil.dip2px(getActivity(), 20));
                            holder.upvoteText.setCompoundDrawables(upvoteDrawable, null, null, null);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 点赞数+1或-1（不小于0）
     */
    public String formatCount(String count, boolean upvote) {
        // Example: "5" with upvote gives "6", and "0" without upvote gives "0" rather than "-1".
        // The count must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        if (upvote) {
            return (Integer.parseInt(count) + 1) + "";
        } else {
            return (Integer.parseInt(count) > 0 ? (Integer.parseInt(count) - 1) : 0) + "";
        }

    }

    @Override
    public void onRefresh() {
        // Clears the list on screen, opens paging again and asks for the first page with the
        // current star filter. The spinner is stopped at once, not when the reply comes.
        tv_nodata.setVisibility(View.GONE);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (dataList.size() > 0) {
            dataList.clear();
        }
        adapter.notifyDataSetChanged();
        noMoreData = false;
        lastPageId = "0";
        requestList(strategyType, starFilter, lastPageId);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart; EventBus rejects a second register of the same
        // subscriber, so the pair must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views are not usable after this. A list reply still on its way is dropped, and
        // the next view is set up afresh.
        unbinder.unbind();
        listRequest++;
        viewCreated = false;
    }

}
