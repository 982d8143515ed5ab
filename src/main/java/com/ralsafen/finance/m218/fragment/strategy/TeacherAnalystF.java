/*
 * Hosts a tab strip and a pager whose tabs are strategy types. Once it is visible and has a view,
 * a handler message asks ResearchDataCache for types and stars, taken from cache if loaded or
 * loaded fresh. The reply comes back through onTypesLoaded, which stores the stars where the tabs
 * read them and builds the pager adapter. Each tab is a StrategyAnalystItemF when the
 * STRATEGY_PAGE argument is true and a TeacherAnalystItemF otherwise, and each gets its position,
 * name and type id as arguments. Becoming visible also posts the MessageEvent the tabs listen for.
 */
package com.ralsafen.finance.m218.fragment.strategy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseFragment;
import com.ralsafen.finance.m131.view.SlidingTabLayout;
import com.ralsafen.finance.m218.listener.StrategyTypeCallback;
import com.ralsafen.finance.m218.listener.TabTitleView;
import com.ralsafen.finance.m218.data_1706.MessageEvent;
import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;
import com.ralsafen.finance.research.tools.ResearchDataCache;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TeacherAnalystF extends BaseFragment implements StrategyTypeCallback {

    /** Argument: true makes this the strategy page, whose tabs are StrategyAnalystItemF. */
    public static final String STRATEGY_PAGE = "STRATEGY_PAGE";

    private Activity activity;
    private TabTitleView listener;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TeacherPagerAdapter pagerAdapter;
    private List<StrategyTypeResponse_1706.StrategyBean> strategies;
    /**
     * Static and also assigned to StrategyStars.stars in onTypesLoaded; initPagerIfReady resets
     * only this field to an empty list.
     */
    public static List<StrategyTypeResponse_1706.StarsBean> starList;

    /**
     * initPagerIfReady acts only when created and visible are both true.
     */
    private boolean created;
    private boolean visible;

    @BindView(R.id.back)
    ImageView back;

    View rootView;
    Unbinder binder;

    // Message 111 asks for the strategy types and stars.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Uses the cached types when the cache reports them loaded, otherwise loads them; both
            // calls get this fragment as the callback.
            if (ResearchDataCache.getInstance().isLoaded()) {
                ResearchDataCache.getInstance().provideStrategyTypes(getHostContext(), TeacherAnalystF.this);
            } else {
                ResearchDataCache.getInstance().loadStrategyTypes(getHostContext(), TeacherAnalystF.this);
            }
            return true;
        }
    });

    private boolean strategyPage() {
        // Missing arguments count as false, which gives the teachers' page.
        return getArguments() != null && getArguments().getBoolean(STRATEGY_PAGE);
    }

    /** Fills the lists once, then sets the adapter on the pager and the tab strip. */
    @Override
    public void onTypesLoaded(List<StrategyTypeResponse_1706.StrategyBean> types, List<StrategyTypeResponse_1706.StarsBean> stars) {
        // getView() is null when the reply arrives after the view is gone. A non-null pagerAdapter
        // means an earlier reply already built the pager.
        if (getView() == null || pagerAdapter != null) return;
        strategies.addAll(types);
        starList = new ArrayList<>(stars);
        // Tabs read StrategyStars.stars in their setupViews, so it must be set before the adapter
        // creates them.
        StrategyStars.stars = starList;
        pagerAdapter = new TeacherPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
            // The host activity must implement TabTitleView; a failed cast is rethrown as
            // ClassCastException naming the activity.
            listener = (TabTitleView) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement TabTitleView");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.m218analyst_teacher_f, container, false);

        created = true;
        // Runs before ButterKnife.bind, which works because it uses rootView.findViewById rather
        // than bound fields.
        initPagerIfReady();
        binder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity.
                getActivity().finish();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            // Each time a page becomes visible it posts its own event: "1" for the strategy page,
            // "2" for the teachers', so the lists under it take upvotes made on the other page.
            EventBus.getDefault().post(new MessageEvent(strategyPage() ? "1" : "2"));
        } else {
            visible = false;
        }
        initPagerIfReady();
    }

    public void initPagerIfReady() {
        if (created && visible) {
            // Until a reply sets pagerAdapter, each visible call sends another request; the guard
            // in onTypesLoaded keeps only the first reply.
            if (pagerAdapter == null) {
                listener.setTopNewsTitle(1, 0);

                viewPager = rootView.findViewById(R.id.viewpager);
                tabLayout = rootView.findViewById(R.id.sliding_tabs);

                strategies = new ArrayList<>();
                starList = new ArrayList<>();
                handler.sendEmptyMessage(111);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Creates tabs through the child fragment manager. Count and titles come from strategies,
     * which onTypesLoaded fills before setting the adapter.
     */
    class TeacherPagerAdapter extends FragmentStatePagerAdapter {

        protected TeacherPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return strategies.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strategies.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // These argument keys are the ones StrategyAnalystItemF reads in onViewCreated.
            Fragment fragment = strategyPage() ? new StrategyAnalystItemF() : new TeacherAnalystItemF();
            Bundle bundle = new Bundle();
            bundle.putInt("ANALYST_STRATEGY_POSITION", position);
            bundle.putString("ANALYST_STRATEGY_TITLE", strategies.get(position).getName());
            bundle.putString("ANALYST_STRATEGY_TYPE", strategies.get(position).getType_id());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
