/*
 * Quote page that shows one list of PriceData rows. onCreateView reads its arguments and starts
 * load, which fetches and parses the reply on a plain thread and swaps the rows in on the main
 * thread through handler. Between onResume and onPause the page is registered with
 * UDPThreadManage, and its onPriceUpdate calls replace matching rows with a merged quote. The
 * fetch, the push merge and PriceAdapter all share the rows list.
 */
package com.ralsafen.finance.m121.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.data.HQ_NET;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.m122.listener.PriceListener;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.quote.tools.NetClient;
import com.ralsafen.finance.quote.tools.PriceParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the quote tabs: the watchlist (controller "custom", selected = "EXCODE|CODE,...")
 * or one market (controller "list", ex = its key), fetched from the quote server off the main
 * thread and kept live by the quote push while the page is resumed. A tap on a row opens the
 * quote's detail screen with the extras the widget sends.
 */
public class PriceListFragment extends Fragment implements PriceListener {
    /**
     * Indexed by a row's colour flag: 0 is red_graph, 1 is green_graph and 2 is item_title_color2,
     * so a falling quote with flag 1 shows green.
     */
    private static final int[] COLORS = {R.color.red_graph, R.color.green_graph, R.color.item_title_color2};

    private final List<PriceData> rows = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaseAdapter adapter = new PriceAdapter();
    private String flag;
    private String selected;
    private String ex;
    private boolean custom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be set. flag, selected and ex may be absent, and any controller other
        // than "custom" means the market list.
        flag = getArguments().getString("flag");
        selected = getArguments().getString("selected");
        ex = getArguments().getString("ex");
        custom = "custom".equals(getArguments().getString("controller"));
        ListView list = (ListView) inflater.inflate(R.layout.m121price_list_f, container, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(rows.get(position));
            }
        });
        // The fetch thread gets the application context, so it does not hold the activity while
        // the request runs.
        load(getContext().getApplicationContext());
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so pushes reach this page only while it is
        // resumed.
        UDPThreadManage.getInstance().addListener(this);
        // the names' colour follows 行情夜间模式, which may have changed meanwhile
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        UDPThreadManage.getInstance().removeListener(this);
        super.onPause();
    }

    private void load(Context context) {
        String codes = custom ? selected : ex;
        // With no codes, no request is made and the list stays empty.
        if (TextUtils.isEmpty(codes)) return;
        String domain = HQ_NET.getDomain(flag);
        String time = SignHelper.getServerTime(context);
        // The key is signed over the raw codes followed by the time: codes "EX1|C1" and time T
        // sign "EX1|C1T", before any encoding.
        String key = HQ_NET.getKey(codes + time);
        String url = custom ? HQ_NET.getUrlMarketCustom(domain, codes, time, key)
                : HQ_NET.getUrlMarketList(domain, codes, time, key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // '|' is percent-encoded only now, after signing, so "EX1|C1" travels as
                // "EX1%7CC1" while the key covers the raw text.
                List<PriceData> list = parse(context, NetClient.request(url.replace("|", "%7C")));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is replaced on the main thread, where the adapter and
                        // onItemClick read rows.
                        rows.clear();
                        rows.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /** The reply's rows with their exchange code: the market's, or the watchlist's by position, as the widget pairs them. */
    private List<PriceData> parse(Context context, String json) {
        // The last argument is true only for the watchlist under "flag_yb".
        List<PriceData> list = PriceParser.parsePriceList(context, json, custom && "flag_yb".equals(flag));
        String[] codes = selected.split(",");
        for (int i = 0; i < list.size(); i++) {
            if (!custom) {
                list.get(i).setPrice_excode(ex);
            } else if (list.size() == codes.length) {
                // Takes the part before '|', so "EX1|C1" gives "EX1".
                list.get(i).setPrice_excode(codes[i].substring(0, codes[i].indexOf("|")));
            }
        }
        return list;
    }

    @Override
    public void onPriceUpdate(PriceData data) {
        for (int i = 0; i < rows.size(); i++) {
            PriceData row = rows.get(i);
            // A row matches only when both its code and its exchange code equal the push's. Every
            // matching row is replaced, and the list is refreshed after each one.
            if (row.getPrice_code().equals(data.getPrice_code()) && data.getPrice_excode().equals(row.getPrice_excode())) {
                rows.set(i, merge(row, data));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** The pushed prices with the row's name, decimals and draw settings, formatted as the list's rows are. */
    private PriceData merge(PriceData row, PriceData push) {
        Map<String, String> q = new HashMap<>();
        q.put("d", row.getPrice_code());
        q.put("name", row.getPrice_name());
        q.put("decimal", row.getPrice_Decimal());
        q.put("draw", row.getP_draw());
        q.put("start", row.getP_start());
        q.put("middle", row.getP_middle());
        q.put("end", row.getP_end());
        q.put("t", push.getPrice_quotetime());
        q.put("o", push.getPrice_open());
        q.put("h", push.getPrice_high());
        q.put("l", push.getPrice_low());
        q.put("c", push.getPrice_last());
        q.put("p", push.getPrice_lastclose());
        // The map becomes a one-row {"data":[...]} reply, so the parser applies the same
        // formatting and colour flags it uses for fetched rows. Its last argument is false here,
        // whatever the page.
        PriceData merged = PriceParser.parsePriceList(getContext(), "{\"data\":[" + new JSONObject(q) + "]}", false).get(0);
        // The exchange code is taken from the row so later pushes still match this row.
        merged.setPrice_excode(row.getPrice_excode());
        return merged;
    }

    private void openDetail(PriceData data) {
        Navigator.showQuote(getContext(), data, flag);
    }

    private static void show(View row, int id, String text, int colorFlag) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // colorFlag must be 0, 1 or 2 to index COLORS.
        view.setTextColor(ContextCompat.getColor(row.getContext(), COLORS[colorFlag]));
    }

    class PriceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is refilled, and every field is set on each call, so no stale
            // text remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.m121price_list_item, parent, false);
            PriceData data = rows.get(position);
            TextView name = (TextView) row.findViewById(R.id.price_name);
            name.setText(data.getPrice_name());
            // The list sits on the night background in dark mode (PriceListSlidingF).
            name.setTextColor(ContextCompat.getColor(parent.getContext(),
                    SettingsPrefs.getSettingsDarkMode(parent.getContext()) ? R.color.title_color_night : R.color.title_color));
            show(row, R.id.price_last, data.getPrice_last(), data.getLast_textcolor());
            show(row, R.id.price_updown, data.getPrice_updown(), data.getUpdown_textcolor());
            show(row, R.id.price_updownrate, data.getPrice_updownrate() + "%", data.getUpdownrate_textcolor());
            return row;
        }
    }
}
