/*
 * Shared base of the flash list screens. Subclasses implement load() and run requests through
 * call(), passing pages further back to older() and fresh items to newer(); both end in add(),
 * which skips rows whose id is already shown. When come4 is nonzero the screen drives TtsPlayS
 * only through package-local broadcasts and follows its state through the ACTION_TTS_UP receiver,
 * which sets reading and the highlighted id. show() turns reading and readingId into the button
 * label and highlight.
 */
package com.ralsafen.finance.m132.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m132.service.TtsPlayS;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;
import com.ralsafen.finance.m132.tools.NewsLiveUtil;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 快讯类列表屏的共用部分：列表滚到底时取更早的一页；come4 不为 0 的屏可朗读（TtsPlayS 的启动来源）：
 * 点一条从它往下读，朗读键等新到的快讯来读、再点停止，换声键换发音人，读着的那条标红。
 * 读着离开时朗读转到通知栏（tts.background），回来时收回（tts.foreground）。
 */
public abstract class FlashListA extends BaseACA {
    /**
     * Action prefix of the broadcasts TtsPlayS receives.
     */
    protected static final String TTS = "com.ralsafen.finance.m132.service.";
    protected static final String TOKEN = "YOUR_APP_TOKEN";

    /** 每行：id、时间、显示的文字、朗读的文字 */
    protected final List<String[]> rows = new ArrayList<>();
    protected FxApiService api;
    /**
     * True while TtsPlayS reports reading for this screen's come4; drives the button label, the
     * hand-over to the notification and tts.adddata.
     */
    protected boolean reading;
    /**
     * come4 identifies this screen to TtsPlayS, with 0 turning read-aloud off; title is the string
     * resource shown as the heading.
     */
    private final int come4, title;
    /**
     * background is set when this screen handed reading to the notification on stop, so onStart
     * asks for it back.
     */
    private boolean loading, end, background;
    /**
     * last is the id cursor for older pages; readingId is the row shown in the accent colour, null
     * for none.
     */
    private String last = "", readingId;
    private Button play;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.m132flash_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String[] row = rows.get(position);
            ((TextView) holder.itemView.findViewById(R.id.m132time)).setText(row[1]);
            TextView text = holder.itemView.findViewById(R.id.m132text);
            text.setText(row[2]);
            text.setTextColor(getResources().getColor(row[0].equals(readingId) ? R.color.primary2 : R.color.title_color));
            if (come4 != 0) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken at click time rather than bind time, since rows
                        // can be inserted above after binding.
                        play(2, holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    /** TtsPlayS 的状态：kind 0 为推送来的快讯，其余为朗读进度或停止 */
    private final BroadcastReceiver ttsUp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("tts_up_kind", -1) == 0) {
                onPush((NewsLive) intent.getSerializableExtra("tts_up_live"));
            } else {
                // Reading counts only when the state is 1 and the report is for this screen's
                // come4; a report for another screen clears the highlight here.
                reading = intent.getIntExtra("tts_up_state", -1) == 1 && intent.getIntExtra("tts_up_come4", -1) == come4;
                show(reading ? intent.getStringExtra("tts_up_newsid") : null);
            }
        }
    };

    protected FlashListA(int come4, int title) {
        this.come4 = come4;
        this.title = title;
    }

    /** 取 last 之前的一页（last 为 "" 时取最新的），回复交给 older */
    protected abstract void load(String last);

    protected void onPush(NewsLive live) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m132flash_list_a);
        ((TextView) findViewById(R.id.m132title)).setText(title);
        RecyclerView list = findViewById(R.id.m132list);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires once the last row is visible; loading stops repeat requests while
                // scrolling, and an empty list waits for the first page.
                if (!loading && !end && !rows.isEmpty() && layout.findLastVisibleItemPosition() == rows.size() - 1) {
                    request(last);
                }
            }
        });
        play = findViewById(R.id.m132play);
        View voice = findViewById(R.id.m132voice);
        if (come4 == 0) {
            play.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
        } else {
            // Starts the services only when the saved tts_server_start flag is false.
            if (!getSharedPreferences("tts_server_config", MODE_PRIVATE).getBoolean("tts_server_start", false)) {
                NewsLiveUtil.startAllService(this);
            }
            registerReceiver(ttsUp, new IntentFilter(BroadcastSendUtils.ACTION_TTS_UP));
            // 从通知栏回来时，朗读还是本屏的：回到前台
            background = TtsPlayS.getComeFrom() == come4;
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reading) {
                        // State 4 asks TtsPlayS to stop; the local state is cleared at once
                        // instead of waiting for its report.
                        send(new Intent(TTS + "tts.play").putExtra("tts_play_state", 4));
                        reading = false;
                        show(null);
                    } else {
                        play(1, 0);
                    }
                }
            });
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any stored voice other than xiaoyan switches to xiaoyan; tts.readvoice then
                    // has the service reapply it.
                    SettingsPrefs.setLiveReadVoice(FlashListA.this, "xiaoyan".equals(SettingsPrefs.getLiveReadVoice(FlashListA.this)) ? "xiaofeng" : "xiaoyan");
                    send(new Intent(TTS + "tts.readvoice"));
                }
            });
        }
        api = ServiceFactory.getInstance().create(FxApiService.class);
        request("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (background) {
            background = false;
            // Pairs with tts.background in onStop: reading moves back from the notification to
            // this screen.
            send(new Intent(TTS + "tts.foreground"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hands over only while reading for this screen, so otherwise onStart has nothing to
        // reclaim.
        if (reading) {
            background = true;
            send(new Intent(TTS + "tts.background"));
        }
    }

    @Override
    protected void onDestroy() {
        if (come4 != 0) {
            // The receiver is registered in onCreate only for read-aloud screens, so only those
            // unregister.
            unregisterReceiver(ttsUp);
        }
        super.onDestroy();
    }

    /** 换了页签：从最新的一页重来 */
    protected void reload() {
        // end is cleared so scrolling can page again, and request("") starts from the newest page.
        rows.clear();
        end = false;
        adapter.notifyDataSetChanged();
        request("");
    }

    private void request(String from) {
        // Set before load so scroll events during the request send no other; call()'s subscriber
        // clears it on reply or error.
        loading = true;
        load(from);
    }

    /** 发出请求，回复在主线程交给 reply；失败时提示 */
    protected <T> void call(Observable<T> call, Action1<T> reply) {
        RxRequests.request(call, new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                Toast.makeText(FlashListA.this, R.string.m132fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(T t) {
                loading = false;
                reply.call(t);
            }
        });
    }

    /** 更早的一页到了：加到底部；lastId 为这页最后一条的 id，null 为没有更早的了 */
    protected void older(List<String[]> page, String lastId) {
        // A null lastId keeps the old cursor and stops paging.
        end = lastId == null;
        last = end ? last : lastId;
        List<String[]> added = add(page, rows.size());
        // While reading, the newly added rows go to TtsPlayS so it can carry on into them.
        if (reading && !added.isEmpty()) {
            send(lists(new Intent(TTS + "tts.adddata"), added));
        }
        // If every row was already shown, nothing new appeared and no scroll may follow, so the
        // next page is asked for at once.
        if (added.isEmpty() && !end) {
            request(last);
        }
    }

    /** 新到的几条（新的在前）加到顶部，返回没有的那几条 */
    protected List<String[]> newer(List<String[]> page) {
        return add(page, 0);
    }

    /**
     * Duplicates are found by id (index 0) scanning all rows; added rows join rows at once, so
     * repeats inside page are caught too. Rows keep page order from at: e.g. at 0 with new A, B
     * gives A, B above the old first row.
     */
    private List<String[]> add(List<String[]> page, int at) {
        List<String[]> added = new ArrayList<>();
        for (String[] row : page) {
            boolean held = false;
            for (String[] r : rows) {
                held |= r[0].equals(row[0]);
            }
            if (!held) {
                rows.add(at + added.size(), row);
                added.add(row);
            }
        }
        adapter.notifyDataSetChanged();
        return added;
    }

    /** 从第 position 条往下读（type 2），或等新到的快讯来读（type 1） */
    private void play(int type, int position) {
        // The whole list goes with the request, ids and spoken texts in parallel arrays, so
        // TtsPlayS can start at position.
        send(lists(new Intent(TTS + "tts.play"), rows).putExtra("tts_play_state", 1).putExtra("tts_play_type", type)
                .putExtra("tts_play_come4", come4).putExtra("tts_play_position", position));
    }

    private static Intent lists(Intent intent, List<String[]> of) {
        ArrayList<String> ids = new ArrayList<>(), speaking = new ArrayList<>();
        for (String[] row : of) {
            ids.add(row[0]);
            speaking.add(row[3]);
        }
        return intent.putStringArrayListExtra("tts_play_array_speaking", speaking).putStringArrayListExtra("tts_play_array_newsid", ids);
    }

    private void show(String id) {
        readingId = id;
        play.setText(reading ? R.string.m132stop : R.string.m132play);
        adapter.notifyDataSetChanged();
    }

    protected void send(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    protected static <T> List<T> of(List<T> list) {
        // Lets subclasses loop over a reply's list without a null check.
        return list == null ? Collections.<T>emptyList() : list;
    }
}
