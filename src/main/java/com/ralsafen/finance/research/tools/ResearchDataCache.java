/*
 * Keeps one shared, in-memory store of research data (strategy types and star levels, strategy,
 * analyst, teacher and answer lists, collected items and local upvotes) and fills it from a remote
 * API obtained through ServiceFactory. Each network method reads the device id, signs a
 * concatenation of most request values followed by that id with SignHelper, runs the call on the
 * RxJava io scheduler and delivers the result on the Android main thread. On a zero response code,
 * a list method clears its cached list in place, refills it from the response and hands that same
 * list object to the caller's callback, so every holder of the list also sees the next response.
 * The collect and click methods cache nothing; they report a resulting "1" or "0" state through a
 * StringSelectListener. Strategy types and star levels fall back to built-in defaults until
 * loadStrategyTypes has filled them, and provideStrategyTypes later copies the server values over
 * those defaults.
 */
package com.ralsafen.finance.research.tools;

import android.content.Context;

import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m218.listener.ListLoadCallback;
import com.ralsafen.finance.m218.listener.PagedListCallback;
import com.ralsafen.finance.m218.listener.AnalystInfoCallback;
import com.ralsafen.finance.m218.listener.StringSelectListener;
import com.ralsafen.finance.m218.listener.StrategyTypeCallback;
import com.ralsafen.finance.m218.data_1706.AnalystHomepageSayResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnalystInfoListResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnalystInfoResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerDetailResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerListResponse_1706;
import com.ralsafen.finance.m218.data_1706.AnswerRecomendResponse_1706;
import com.ralsafen.finance.m218.data_1706.CollectStrategyResponse_1706;
import com.ralsafen.finance.m218.data_1706.LocalUpvote;
import com.ralsafen.finance.m218.data_1706.StrategyListResponse_1706;
import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;
import com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706;
import com.ralsafen.finance.m218.data_1706.UpdateCollectResponse_1706;
import com.ralsafen.finance.m229.net.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * getInstance hands out one shared instance, but the constructor is public, so a separately built
 * instance has its own lists and defaults and does not see data loaded into the shared one. All
 * state lives in fields, so it lasts only as long as the instance and is lost with the process.
 */
public class ResearchDataCache {
    /**
     * Created on the first call to getInstance and never reset by this class.
     */
    private static ResearchDataCache instance;
    /**
     * Stored and returned only; no method here reads it.
     */
    private int selectedIndex;
    /**
     * One value under both pages' names: the strategy page sets 1 and acts on 2, the teacher page
     * sets 2 and acts on 1.
     */
    private int syncState;
    /**
     * Guards the one-time copy of the server lists into the defaults in provideStrategyTypes. The
     * background thread clears it after copying, and clearCache sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Server strategy types, filled in place by loadStrategyTypes and emptied by clearCache. An
     * empty list counts as not loaded in loadIfEmpty, isLoaded and provideStrategyTypes.
     */
    private List<StrategyTypeResponse_1706.StrategyBean> strategyTypes = new ArrayList();
    /**
     * Server star levels, kept in step with strategyTypes: both are refilled from the same
     * response and emptied together, and every check treats the pair as not loaded if either one
     * is empty.
     */
    private List<StrategyTypeResponse_1706.StarsBean> starLevels = new ArrayList();
    /**
     * Built by initDefaults and later overwritten in place by syncDefaultsFromCache.
     * provideStrategyTypes hands this list out while strategyTypes or starLevels is empty.
     */
    private List<StrategyTypeResponse_1706.StrategyBean> defaultStrategyTypes;
    private List<StrategyTypeResponse_1706.StarsBean> defaultStarLevels;
    /**
     * Each list field from here on holds one list object per endpoint. A successful response
     * clears and refills it in place, and that same object is what the callback receives.
     */
    private List<StrategyListResponse_1706.DataBean> strategyList = new ArrayList();
    private List<AnalystInfoListResponse_1706.DataBean> analystInfoList = new ArrayList();
    private List<AnalystHomepageSayResponse_1706.DataBean> analystSayList = new ArrayList();
    private List<TeacherListResponse_1706.DataBean> teacherList = new ArrayList();
    private List<AnswerListResponse_1706.DataBean> answerList = new ArrayList();
    private List<AnswerRecomendResponse_1706.DataBean> answerRecommendList = new ArrayList();
    private List<AnswerDetailResponse_1706.DataBean> answerDetailList = new ArrayList();
    private List<CollectStrategyResponse_1706.DataBean> collectStrategies = new ArrayList();
    private List<CollectStrategyResponse_1706.DataBean> collectedAnswers = new ArrayList();
    /**
     * Upvotes recorded on the device through addLocalUpvote and changed by updateLocalUpvote; no
     * request in this class reads or sends them.
     */
    private List<LocalUpvote> localUpvotes = new ArrayList();

    /**
     * Every instance starts with the built-in defaults, so provideStrategyTypes has something to
     * hand out before any load.
     */
    public ResearchDataCache() {
        initDefaults();
    }

    /**
     * Builds seven strategy types and four star levels, each list led by an entry with id "0". The
     * star ids after it run 5, 4, 3 in descending order, and each entry is built from an id string
     * and a text.
     */
    private void initDefaults() {
        this.defaultStrategyTypes = new ArrayList();
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("0", "全部"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("5", "黄金"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("6", "外汇"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("7", "原油"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("8", "白银"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("9", "铜"));
        this.defaultStrategyTypes.add(new StrategyTypeResponse_1706.StrategyBean("20", "天然气"));
        this.defaultStarLevels = new ArrayList();
        this.defaultStarLevels.add(new StrategyTypeResponse_1706.StarsBean("0", "全部"));
        this.defaultStarLevels.add(new StrategyTypeResponse_1706.StarsBean("5", "五星"));
        this.defaultStarLevels.add(new StrategyTypeResponse_1706.StarsBean("4", "四星"));
        this.defaultStarLevels.add(new StrategyTypeResponse_1706.StarsBean("3", "三星"));
    }

    /**
     * Returns the value last given to setSelectedIndex, or 0 before any call.
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Starts at 0 and changes only through setSyncState or setUpvoteSyncFlag.
     */
    public int getSyncState() {
        return this.syncState;
    }

    public void setSyncState(int state) {
        this.syncState = state;
    }

    /**
     * The upvote flag is not a separate field: it reads syncState, so a write through setSyncState
     * shows up here, and the other way round.
     */
    public int getUpvoteSyncFlag() {
        return getSyncState();
    }

    /**
     * Writes syncState, overwriting whatever setSyncState stored.
     */
    public void setUpvoteSyncFlag(int flag) {
        setSyncState(flag);
    }

    /**
     * Returns the cache's own list, not a copy, so additions or removals by the caller change what
     * later callers see.
     */
    public List<LocalUpvote> getLocalUpvotes() {
        return this.localUpvotes;
    }

    /**
     * Appends without checking ids, so the same id can be stored twice; updateLocalUpvote then
     * changes only the first of them.
     */
    public void addLocalUpvote(LocalUpvote localUpvote) {
        this.localUpvotes.add(localUpvote);
    }

    /**
     * Scans linearly for the first stored entry whose id equals the given one, copies status and
     * num onto it, and stops. If no id matches, nothing is added, so an entry must first go in
     * through addLocalUpvote. equals is called on each stored id, so stored ids must not be null.
     */
    public void updateLocalUpvote(LocalUpvote upvote) {
        for (int i = 0; i < this.localUpvotes.size(); i++) {
            if (this.localUpvotes.get(i).getId().equals(upvote.getId())) {
                this.localUpvotes.get(i).setStatus(upvote.getStatus());
                this.localUpvotes.get(i).setNum(upvote.getNum());
                return;
            }
        }
    }

    /**
     * Creates the instance lazily. The lock is taken only while instance is still null, and the
     * second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static ResearchDataCache getInstance() {
        if (instance == null) {
            synchronized (ResearchDataCache.class) {
                if (instance == null) {
                    instance = new ResearchDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a load with no callback when either server list is empty, so the result only lands in
     * the cache. A null context does nothing. Nothing records a pending request, so calling this
     * again before the response arrives starts another request.
     */
    public void loadIfEmpty(Context context) {
        if (context != null && (this.strategyTypes == null || this.strategyTypes.size() <= 0 || this.starLevels == null || this.starLevels.size() <= 0)) {
            loadStrategyTypes(context, null);
        }
    }

    /** True once the server's strategy types and star levels are in the cache. */
    public boolean isLoaded() {
        // Exactly the opposite of the emptiness test in loadIfEmpty, so this stays false while a
        // load started there is still pending.
        return strategyTypes != null && strategyTypes.size() > 0 && starLevels != null && starLevels.size() > 0;
    }

    /**
     * The synchronized lock covers only building and subscribing the request; the response is
     * handled later on the main thread, after the lock has been released. The callback may be
     * null, as loadIfEmpty passes it.
     */
    public synchronized void loadStrategyTypes(Context context, StrategyTypeCallback callback) {
        if (context != null) {
            // Read once per call and used both as a query value and as the whole signed payload,
            // since no other query value is sent here.
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getStrategyTypes("YOUR_API_KEY", deviceId, SignHelper.sign(deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                // A failed call is dropped: both lists keep their earlier contents and the
                // callback is not invoked, so a caller waiting on it hears nothing.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    // The raw Subscriber receives Object, so this cast binds the subscriber to the
                    // response type that getStrategyTypes emits.
                    handleResponse((StrategyTypeResponse_1706) o);
                }

                public void handleResponse(StrategyTypeResponse_1706 response) {
                    // A code of 0 means success. Any other code, or a null response, leaves both
                    // lists untouched and skips the callback.
                    if (response != null && response.getCode() == 0) {
                        if (ResearchDataCache.this.strategyTypes == null) {
                            ResearchDataCache.this.strategyTypes = new ArrayList();
                        }
                        // Cleared in place rather than replaced, so a list handed to a caller
                        // earlier through provideStrategyTypes or a callback shows the new
                        // entries.
                        if (ResearchDataCache.this.strategyTypes.size() > 0) {
                            ResearchDataCache.this.strategyTypes.clear();
                        }
                        ResearchDataCache.this.strategyTypes.addAll(response.getData());
                        if (ResearchDataCache.this.starLevels == null) {
                            ResearchDataCache.this.starLevels = new ArrayList();
                        }
                        if (ResearchDataCache.this.starLevels.size() > 0) {
                            ResearchDataCache.this.starLevels.clear();
                        }
                        // Star levels come from the same response as the types, so on success both
                        // lists change together.
                        ResearchDataCache.this.starLevels.addAll(response.getStars());
                        if (callback != null) {
                            // The callback gets the cache's own lists, so changing them changes
                            // the cache.
                            callback.onTypesLoaded(ResearchDataCache.this.strategyTypes, ResearchDataCache.this.starLevels);
                        }
                    }
                }
            });
        }
    }

    /**
     * Answers synchronously: the callback runs before this method returns, and no request is made.
     * A null context does nothing. The callback is invoked without a null check, so it must be
     * non-null.
     */
    public void provideStrategyTypes(Context context, StrategyTypeCallback callback) {
        if (context != null) {
            // Null lists become empty ones so the size checks below can run.
            if (this.strategyTypes == null) {
                this.strategyTypes = new ArrayList();
            }
            if (this.starLevels == null) {
                this.starLevels = new ArrayList();
            }
            // Until the server lists are loaded, the built-in defaults are handed out
            if (this.strategyTypes.size() <= 0 || this.starLevels.size() <= 0) {
                callback.onTypesLoaded(this.defaultStrategyTypes, this.defaultStarLevels);
                return;
            }
            // The server lists go out once both hold entries.
            callback.onTypesLoaded(this.strategyTypes, this.starLevels);
            // The first time the server lists are handed out, a background thread copies them into
            // the defaults. From then on, after clearCache empties the server lists, the defaults
            // handed out above hold the copied server entries instead of the built-in seven types
            // and four stars.
            if (this.firstLoad) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ResearchDataCache.this.syncDefaultsFromCache();
                        // Cleared only after the copy, so a call arriving while the thread still
                        // runs sees true and starts a second copy.
                        ResearchDataCache.this.firstLoad = false;
                    }
                }).start();
            }
        }
    }

    /**
     * Empties both server lists in place and re-arms the one-time copy, while the defaults keep
     * whatever syncDefaultsFromCache last put there. Nothing in this class assigns null to these
     * two fields, so clear() always has a list to act on.
     */
    public void clearCache() {
        this.strategyTypes.clear();
        this.starLevels.clear();
        this.firstLoad = true;
    }

    /**
     * Same effect as clearCache, under another name.
     */
    public void clear() {
        clearCache();
    }

    /**
     * Copies entries, not lists: the defaults stay separate lists holding the same element
     * objects, so a later clearCache does not empty them. If the server lists are empty when this
     * runs, the defaults end up empty too, and provideStrategyTypes then hands out those empty
     * defaults.
     */
    public void syncDefaultsFromCache() {
        if (this.defaultStrategyTypes == null) {
            this.defaultStrategyTypes = new ArrayList();
        }
        if (this.defaultStrategyTypes.size() > 0) {
            this.defaultStrategyTypes.clear();
        }
        this.defaultStrategyTypes.addAll(this.strategyTypes);
        if (this.defaultStarLevels == null) {
            this.defaultStarLevels = new ArrayList();
        }
        if (this.defaultStarLevels.size() > 0) {
            this.defaultStarLevels.clear();
        }
        this.defaultStarLevels.addAll(this.starLevels);
    }

    /**
     * Returns nothing directly; the result comes through the callback on the main thread. Each
     * response replaces the whole strategyList, whatever filter was used, and the second callback
     * argument is always 0 rather than a value from the response.
     */
    public void loadStrategyList(Context context, String openid, String typeId, String starId, final PagedListCallback<StrategyListResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // The signature covers the query values and the device id concatenated in parameter
            // order with no separators. For example, openid "7", typeId "5", starId "0",
            // deviceId "abc" sign "750abc". Changing the order or adding a parameter changes what
            // is signed.
            ServiceFactory.getInstance().create(AnalystApi.class).filterStrategies("YOUR_API_KEY", openid, typeId, starId, deviceId, SignHelper.sign(openid + typeId + starId + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed call reaches the same onError method as a refused response code, so
                    // the callback cannot tell the two apart by which method is called.
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((StrategyListResponse_1706) o);
                }

                public void handleResponse(StrategyListResponse_1706 response) {
                    // A null response or a non-zero code becomes a Throwable with fixed text, so
                    // the callback sees a single onError for both cases.
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.strategyList == null) {
                        ResearchDataCache.this.strategyList = new ArrayList();
                        ResearchDataCache.this.strategyList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.strategyList, 0);
                        }
                    } else {
                        // Example: a call with typeId "5" that returns 4 items, followed by one
                        // with typeId "6" that returns 3, leaves 3 items, not 7, and the list the
                        // first callback received now holds those 3.
                        if (ResearchDataCache.this.strategyList.size() > 0) {
                            ResearchDataCache.this.strategyList.clear();
                        }
                        ResearchDataCache.this.strategyList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.strategyList, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Nothing is cached here; the response's data goes straight to the callback. The signature
     * covers openid, analId and the device id, in that order.
     */
    public void loadAnalystInfo(Context context, String openid, String analId, final AnalystInfoCallback callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getStrategyInfo("YOUR_API_KEY", openid, analId, deviceId, SignHelper.sign(openid + analId + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnalystInfoResponse_1706) o);
                }

                public void handleResponse(AnalystInfoResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (callback != null) {
                        callback.onSuccess(response.getData());
                    }
                }
            });
        }
    }

    /**
     * The signed order is openid, page, typeId, starId, deviceId; for example, "7", "1", "5", "0"
     * and "abc" sign "7150abc". Each page replaces the cached list rather than adding to it.
     */
    public void loadAnalystInfoList(Context context, String openid, String page, String typeId, String starId, final ListLoadCallback<com.ralsafen.finance.m218.data_1706.AnalystInfoListResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getStrategyNotices("YOUR_API_KEY", openid, page, typeId, starId, deviceId, SignHelper.sign(openid + page + typeId + starId + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnalystInfoListResponse_1706) o);
                }

                public void handleResponse(AnalystInfoListResponse_1706 response) {
                    // Both early returns leave analystInfoList holding the previous page.
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                            return;
                        }
                        return;
                    }
                    if (ResearchDataCache.this.analystInfoList == null) {
                        ResearchDataCache.this.analystInfoList = new ArrayList();
                    }
                    if (ResearchDataCache.this.analystInfoList.size() > 0) {
                        ResearchDataCache.this.analystInfoList.clear();
                    }
                    ResearchDataCache.this.analystInfoList.addAll(response.getData());
                    if (callback != null) {
                        // Besides the list, the callback receives the response's more and buy
                        // values, passed through unchanged.
                        callback.onSuccess(ResearchDataCache.this.analystInfoList, response.getMore(), response.getBuy());
                    }
                }
            });
        }
    }

    /**
     * openid is neither sent nor signed here. The signature is analId, page and deviceId joined;
     * for example, "12", "2" and "abc" give "122abc".
     */
    public void loadAnalystSays(Context context, String analId, String page, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnalystHomepageSayResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getAnalystNotes("YOUR_API_KEY", analId, page, deviceId, SignHelper.sign(analId + page + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnalystHomepageSayResponse_1706) o);
                }

                public void handleResponse(AnalystHomepageSayResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.analystSayList == null) {
                        ResearchDataCache.this.analystSayList = new ArrayList();
                        ResearchDataCache.this.analystSayList.addAll(response.getData());
                        if (callback != null) {
                            // The second argument is the response's more value, unlike
                            // loadStrategyList, which passes 0.
                            callback.onSuccess(ResearchDataCache.this.analystSayList, response.getMore());
                        }
                    } else {
                        if (ResearchDataCache.this.analystSayList.size() > 0) {
                            ResearchDataCache.this.analystSayList.clear();
                        }
                        // Same in-place refill: loading another page drops the previous one from
                        // analystSayList.
                        ResearchDataCache.this.analystSayList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.analystSayList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * Type and star are sent and signed after page, in that order.
     */
    public void loadTeachers(Context context, String openid, String page, String typeId, String star, final PagedListCallback<com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // Example: openid "7", page "2", typeId "5", star "4" and deviceId "abc" sign
            // "7254abc".
            ServiceFactory.getInstance().create(AnalystApi.class).filterTeachers("YOUR_API_KEY", openid, page, typeId, star, deviceId, SignHelper.sign(openid + page + typeId + star + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((TeacherListResponse_1706) o);
                }

                public void handleResponse(TeacherListResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.teacherList == null) {
                        ResearchDataCache.this.teacherList = new ArrayList();
                        ResearchDataCache.this.teacherList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.teacherList, response.getMore());
                        }
                    } else {
                        // The list holds only the latest page: page 1 with 10 teachers followed by
                        // page 2 with 8 leaves 8, and any holder of this list sees page 1
                        // disappear.
                        if (ResearchDataCache.this.teacherList.size() > 0) {
                            ResearchDataCache.this.teacherList.clear();
                        }
                        ResearchDataCache.this.teacherList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.teacherList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * Page and size are both signed, between openid and deviceId.
     */
    public void loadAnswers(Context context, String openid, String page, String size, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnswerListResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // Example: openid "7", page "1", size "20" and deviceId "abc" sign "7120abc".
            ServiceFactory.getInstance().create(AnalystApi.class).getAnswerList("YOUR_API_KEY", openid, page, size, deviceId, SignHelper.sign(openid + page + size + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnswerListResponse_1706) o);
                }

                public void handleResponse(AnswerListResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.answerList == null) {
                        ResearchDataCache.this.answerList = new ArrayList();
                        ResearchDataCache.this.answerList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerList, response.getMore());
                        }
                    } else {
                        // Same replace-in-place rule: loading page 2 drops page 1 from answerList.
                        if (ResearchDataCache.this.answerList.size() > 0) {
                            ResearchDataCache.this.answerList.clear();
                        }
                        ResearchDataCache.this.answerList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * No page is sent, and the signature is openid and deviceId only. The callback's second
     * argument is fixed at 0.
     */
    public void loadRecommendedAnswers(Context context, String openid, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnswerRecomendResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getAnswerRecommend("YOUR_API_KEY", openid, deviceId, SignHelper.sign(openid + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnswerRecomendResponse_1706) o);
                }

                public void handleResponse(AnswerRecomendResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.answerRecommendList == null) {
                        ResearchDataCache.this.answerRecommendList = new ArrayList();
                        ResearchDataCache.this.answerRecommendList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerRecommendList, 0);
                        }
                    } else {
                        if (ResearchDataCache.this.answerRecommendList.size() > 0) {
                            ResearchDataCache.this.answerRecommendList.clear();
                        }
                        // Recommended answers are replaced in place like the other lists, so
                        // earlier holders see only the latest response.
                        ResearchDataCache.this.answerRecommendList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerRecommendList, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * answerDetailList is shared with loadMyAnswers and loadCollectedQuestions. Whichever
     * of the three responds last decides its contents, including a list already passed to another
     * caller.
     */
    public void loadAnswerDetails(Context context, String openid, String analId, String page, String size, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnswerDetailResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // Example: openid "7", analId "12", page "1", size "20" and deviceId "abc" sign
            // "712120abc".
            ServiceFactory.getInstance().create(AnalystApi.class).getAnalystAnswers("YOUR_API_KEY", openid, analId, page, size, deviceId, SignHelper.sign(openid + analId + page + size + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnswerDetailResponse_1706) o);
                }

                public void handleResponse(AnswerDetailResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.answerDetailList == null) {
                        ResearchDataCache.this.answerDetailList = new ArrayList();
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    } else {
                        // Clearing this shared list also empties what a loadMyAnswers or
                        // loadCollectedQuestions callback was handed before.
                        if (ResearchDataCache.this.answerDetailList.size() > 0) {
                            ResearchDataCache.this.answerDetailList.clear();
                        }
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes into the same answerDetailList as loadAnswerDetails and loadCollectedQuestions.
     */
    public void loadMyAnswers(Context context, String openid, String page, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnswerDetailResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // The signed order is openid, page, deviceId; for example, "7", "3" and "abc" sign
            // "73abc".
            ServiceFactory.getInstance().create(AnalystApi.class).getMyAnswers("YOUR_API_KEY", openid, page, deviceId, SignHelper.sign(openid + page + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnswerDetailResponse_1706) o);
                }

                public void handleResponse(AnswerDetailResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.answerDetailList == null) {
                        ResearchDataCache.this.answerDetailList = new ArrayList();
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    } else {
                        // Same in-place refill as loadAnswerDetails, on the one shared list.
                        if (ResearchDataCache.this.answerDetailList.size() > 0) {
                            ResearchDataCache.this.answerDetailList.clear();
                        }
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes into the same answerDetailList as loadAnswerDetails and loadMyAnswers.
     */
    public void loadCollectedQuestions(Context context, String openid, String page, final PagedListCallback<com.ralsafen.finance.m218.data_1706.AnswerDetailResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // Same signed order as loadMyAnswers against a different endpoint, with the result
            // going into the shared answer-detail list.
            ServiceFactory.getInstance().create(AnalystApi.class).getCollectedQuestions("YOUR_API_KEY", openid, page, deviceId, SignHelper.sign(openid + page + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((AnswerDetailResponse_1706) o);
                }

                public void handleResponse(AnswerDetailResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.answerDetailList == null) {
                        ResearchDataCache.this.answerDetailList = new ArrayList();
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    } else {
                        if (ResearchDataCache.this.answerDetailList.size() > 0) {
                            ResearchDataCache.this.answerDetailList.clear();
                        }
                        ResearchDataCache.this.answerDetailList.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.answerDetailList, response.getMore());
                        }
                    }
                }
            });
        }
    }

    /**
     * No openid is sent; the signature is page then deviceId, so for example "1" and "abc" give
     * "1abc". The callback's second argument is fixed at 0.
     */
    public void loadCollectedStrategies(Context context, String page, final PagedListCallback<com.ralsafen.finance.m218.data_1706.CollectStrategyResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).getCollectedStrategies("YOUR_API_KEY", page, deviceId, SignHelper.sign(page + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((CollectStrategyResponse_1706) o);
                }

                public void handleResponse(CollectStrategyResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.collectStrategies == null) {
                        ResearchDataCache.this.collectStrategies = new ArrayList();
                        ResearchDataCache.this.collectStrategies.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.collectStrategies, 0);
                        }
                    } else {
                        // Page replacement: fetching page 2 drops page 1 from collectStrategies.
                        if (ResearchDataCache.this.collectStrategies.size() > 0) {
                            ResearchDataCache.this.collectStrategies.clear();
                        }
                        ResearchDataCache.this.collectStrategies.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.collectStrategies, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Kept in collectedAnswers, separate from collectStrategies even though both use the same
     * response type.
     */
    public void loadCollectedAnswers(Context context, String page, final PagedListCallback<com.ralsafen.finance.m218.data_1706.CollectStrategyResponse_1706.DataBean> callback) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // Signed as page then deviceId, like loadCollectedStrategies.
            ServiceFactory.getInstance().create(AnalystApi.class).getCollectedAnswers("YOUR_API_KEY", page, deviceId, SignHelper.sign(page + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((CollectStrategyResponse_1706) o);
                }

                public void handleResponse(CollectStrategyResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (callback != null) {
                            callback.onError(new Throwable("response == null or response.getCode() == 0"));
                        }
                    } else if (ResearchDataCache.this.collectedAnswers == null) {
                        ResearchDataCache.this.collectedAnswers = new ArrayList();
                        ResearchDataCache.this.collectedAnswers.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.collectedAnswers, 0);
                        }
                    } else {
                        if (ResearchDataCache.this.collectedAnswers.size() > 0) {
                            // Only collectedAnswers is cleared here; collectStrategies keeps its
                            // contents.
                            ResearchDataCache.this.collectedAnswers.clear();
                        }
                        ResearchDataCache.this.collectedAnswers.addAll(response.getData());
                        if (callback != null) {
                            callback.onSuccess(ResearchDataCache.this.collectedAnswers, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Toggle contract: status "1" counts as on, and any other value counts as "0". On a zero code,
     * the listener receives the requested state; on a non-zero code, a null response or a failed
     * call, it receives the opposite. Example: status "0" with a failed call reports "1". status
     * must be non-null, since equals is called on it.
     */
    public void updateCollectStatus(Context context, String analId, String userId, String status, final StringSelectListener listener) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).updateQuestionCollect("YOUR_API_KEY", analId, userId, status, deviceId, SignHelper.sign(analId + userId + status + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        // A failed call reports the state opposite to the requested one, so the
                        // listener sees the request as not applied.
                        listener.onSelected(status.equals("1") ? "0" : "1");
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((UpdateCollectResponse_1706) o);
                }

                public void handleResponse(UpdateCollectResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (listener != null) {
                            listener.onSelected(status.equals("1") ? "0" : "1");
                        }
                    } else if (listener != null) {
                        // Any status other than "1", for example "2", is reported as "0" on
                        // success, even though "2" was sent.
                        listener.onSelected(status.equals("1") ? "1" : "0");
                    }
                }
            });
        }
    }

    /**
     * Same toggle contract as updateCollectStatus, against the strategy collect endpoint. The
     * signature is analId, userId, status, deviceId; for example, "12", "7", "1" and "abc" sign
     * "1271abc".
     */
    public void updateStrategyCollect(Context context, String analId, String userId, String status, final StringSelectListener listener) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).updateStrategyCollect("YOUR_API_KEY", analId, userId, status, deviceId, SignHelper.sign(analId + userId + status + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        listener.onSelected(status.equals("1") ? "0" : "1");
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((UpdateCollectResponse_1706) o);
                }

                public void handleResponse(UpdateCollectResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (listener != null) {
                            // On a refused code, the listener gets the opposite of the requested
                            // state, as in onError.
                            listener.onSelected(status.equals("1") ? "0" : "1");
                        }
                    } else if (listener != null) {
                        listener.onSelected(status.equals("1") ? "1" : "0");
                    }
                }
            });
        }
    }

    /**
     * Same toggle contract as updateCollectStatus against a different endpoint, with the same
     * signed order: analId, userId, status, deviceId.
     */
    public void updateStrategyCollectState(Context context, String analId, String userId, String status, final StringSelectListener listener) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).updateStrategyCollectState("YOUR_API_KEY", analId, userId, status, deviceId, SignHelper.sign(analId + userId + status + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed call reports the opposite state, exactly as a refused code does.
                    if (listener != null) {
                        listener.onSelected(status.equals("1") ? "0" : "1");
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((UpdateCollectResponse_1706) o);
                }

                public void handleResponse(UpdateCollectResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (listener != null) {
                            listener.onSelected(status.equals("1") ? "0" : "1");
                        }
                    } else if (listener != null) {
                        listener.onSelected(status.equals("1") ? "1" : "0");
                    }
                }
            });
        }
    }

    /**
     * Same toggle contract against the click endpoint; requestUpvote and the five-argument
     * submitUpvote both end up here.
     */
    public void updateClickStatus(Context context, String analId, String userId, String status, final StringSelectListener listener) {
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            ServiceFactory.getInstance().create(AnalystApi.class).updateStrategyClick("YOUR_API_KEY", analId, userId, status, deviceId, SignHelper.sign(analId + userId + status + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        listener.onSelected(status.equals("1") ? "0" : "1");
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((UpdateCollectResponse_1706) o);
                }

                public void handleResponse(UpdateCollectResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (listener != null) {
                            listener.onSelected(status.equals("1") ? "0" : "1");
                        }
                    } else if (listener != null) {
                        // Success echoes the requested state: "1" for "1", and "0" for anything
                        // else.
                        listener.onSelected(status.equals("1") ? "1" : "0");
                    }
                }
            });
        }
    }

    /**
     * The teacher list with the page last, as its page passes it.
     */
    public void requestTeacherList(Context context, String openid, String typeId, String star, String page, PagedListCallback<TeacherListResponse_1706.DataBean> callback) {
        // Moves page from last place to second, where loadTeachers sends and signs it; typeId and
        // star keep their order.
        loadTeachers(context, openid, page, typeId, star, callback);
    }

    /**
     * The analyst upvote, under both pages' names: the same toggle contract as updateCollectStatus.
     */
    public void requestUpvote(Context context, String openid, String analId, String status, StringSelectListener listener) {
        // openid goes in as userId, after analId, so the signature is analId, openid, status,
        // deviceId.
        updateClickStatus(context, analId, openid, status, listener);
    }

    /**
     * Five arguments select this overload; the six-argument submitUpvote has a different listener
     * contract.
     */
    public void submitUpvote(Context context, String openid, String analId, String status, StringSelectListener listener) {
        requestUpvote(context, openid, analId, status, listener);
    }

    public void collectAnalyst(Context context, String openid, String analId, String status, StringSelectListener listener) {
        // openid goes in as userId. The result follows the toggle contract of updateCollectStatus
        // through the strategy collect endpoint.
        updateStrategyCollect(context, analId, openid, status, listener);
    }

    /**
     * Collects an analyst of type "2" (answers only).
     */
    public void collectTypeTwoAnalyst(Context context, String openid, String analId, String status, StringSelectListener listener) {
        // openid goes in as userId, after analId, so it is signed second.
        updateCollectStatus(context, analId, openid, status, listener);
    }

    /**
     * The listener receives "1" on success, or the server's message on a non-zero code and the
     * error's message on a failed call. Unlike the collect toggles, it does not echo the requested
     * status.
     */
    public void submitUpvote(Context context, String questionId, String answerId, String status, String userId, final StringSelectListener listener) {
        // Example: questionId "3", answerId "8", status "1" and deviceId "abc" sign "381abc".
        if (context != null) {
            String deviceId = SignHelper.getDeviceId(context);
            // userId is sent but not part of the signed payload
            ServiceFactory.getInstance().create(AnalystApi.class).postAnswer("YOUR_API_KEY", questionId, answerId, status, userId, deviceId, SignHelper.sign(questionId + answerId + status + deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                // A transport failure reaches the listener as its message, like a refused code.
                @Override
                public void onError(Throwable e) {
                    if (listener != null) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null to the listener.
                        listener.onSelected(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleResponse((UpdateCollectResponse_1706) o);
                }

                public void handleResponse(UpdateCollectResponse_1706 response) {
                    if (response == null || response.getCode() != 0) {
                        if (listener != null) {
                            // The listener gets the server's message text, not a status value, so
                            // it must tell this apart from "1". A null response gives "".
                            listener.onSelected(response == null ? "" : response.getMsg());
                        }
                    } else if (listener != null) {
                        // "1" is sent on success whatever status was requested, so a status of "0"
                        // that succeeds is still reported as "1".
                        listener.onSelected("1");
                    }
                }
            });
        }
    }
}
