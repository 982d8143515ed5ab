/*
 * Shows one news item from its intent extras, together with the web page for its nid. For the same
 * nid and column it also shows quote lines for codes found in the title and a paged comment list.
 * Each request is signed with the server time and SignHelper's key for that time, and goes through
 * call, which shows a single failure toast for any error. lastComment is the paging cursor shared
 * by loadComments and send: loading appends rows and advances it, while a successful send resets
 * it.
 */
package com.ralsafen.finance.m131.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.core.network.HostSetting;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.core.network.RxRequests;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m131.data.CommentResponse;
import com.ralsafen.finance.m131.data.Const131;
import com.ralsafen.finance.m131.data.NewsShowPrice;
import com.ralsafen.finance.m131.data.sendCommentResponse;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * 新闻详情（Navigator.openNews）：标题、时间、图片与新闻页，标题中提到的品种代码的行情，
 * 评论（以最后一条的 id 翻页）、发表评论与点赞。登录后以用户身份，未登录时以游客身份（openid GUEST）评论与点赞。
 */
public class NewsDetailA extends BaseActivity {
    /**
     * Sent as the first argument of every API call here.
     */
    private static final String TOKEN = "YOUR_APP_TOKEN";
    /**
     * The openid used for comments and likes when no user is logged in.
     */
    private static final String GUEST = "0";
    /**
     * Runs of three or more capital ASCII letters: a title containing "USD and EURUSD" yields USD
     * and EURUSD, while "Fed" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("[A-Z]{3,}");
    private FxApiService api;
    /**
     * An empty lastComment asks for the first page; after each non-empty page it holds that page's
     * last id.
     */
    private String nid, nc, lastComment = "";
    private LinearLayout comments;
    private TextView more;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m131news_detail_a);
        Intent intent = getIntent();
        nid = intent.getStringExtra("nid");
        nc = intent.getStringExtra("nc");
        String title = intent.getStringExtra("title"), picture = intent.getStringExtra("picture");
        ((TextView) findViewById(R.id.m131title)).setText(title);
        ((TextView) findViewById(R.id.m131time)).setText(SignHelper.formatDate(intent.getStringExtra("publish"), "yyyy-MM-dd HH:mm"));
        ImageView image = findViewById(R.id.m131picture);
        // With no picture, the image view is hidden and nothing is loaded.
        image.setVisibility(TextUtils.isEmpty(picture) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader.load(this, picture, image, R.drawable.m000ht_default_img_big);
        }
        WebView page = findViewById(R.id.m131page);
        // 字体大小：设置的 0-4 依次为最小到最大
        page.getSettings().setTextSize(WebSettings.TextSize.values()[SettingsPrefs.getWebviewTextSize(this)]);
        page.loadUrl(HostSetting.getHost() + Const131.NEWS_PAGE + "?nid=" + nid);
        comments = findViewById(R.id.m131comments);
        more = findViewById(R.id.m131more_comments);
        input = findViewById(R.id.m131input);
        // Created before showPrices and loadComments below, since both use it.
        api = ServiceFactory.getInstance().create(FxApiService.class);
        // A null title becomes empty, since Pattern.matcher throws on null.
        showPrices(title == null ? "" : title);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
        findViewById(R.id.m131send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        loadComments();
    }

    /**
     * Runs a request through RxRequests: success goes to reply, and any error shows the same
     * failure toast without changing the screen.
     */
    private <T> void call(Observable<T> call, Action1<T> reply) {
        RxRequests.request(call, Subscribers.create(reply,
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Toast.makeText(NewsDetailA.this, R.string.m132fail, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /** 标题中的品种代码（大写字母）的行情，一行一个 */
    private void showPrices(String title) {
        List<String> codes = new ArrayList<>();
        for (Matcher m = CODE.matcher(title); m.find(); ) {
            codes.add(m.group());
        }
        // No code in the title means no request; the price view is left as the layout has it.
        if (codes.isEmpty()) {
            return;
        }
        String time = SignHelper.getServerTime(this);
        call(api.getCustomPrice(TOKEN, TextUtils.join(",", codes), time, SignHelper.getSignKey(time)), new Action1<RestModel.RestData<NewsShowPrice>>() {
            @Override
            public void call(RestModel.RestData<NewsShowPrice> reply) {
                StringBuilder text = new StringBuilder();
                // A null list counts as empty, which hides the price view.
                for (NewsShowPrice p : reply.data == null ? new ArrayList<NewsShowPrice>() : reply.data) {
                    // Each quote becomes one line built from m131price with its name, last price,
                    // change and change rate.
                    text.append(text.length() > 0 ? "\n" : "").append(getString(R.string.m131price, p.name, p.last, p.updown, p.updownrate));
                }
                TextView prices = findViewById(R.id.m131prices);
                prices.setText(text);
                prices.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void loadComments() {
        String time = SignHelper.getServerTime(this);
        call(api.getComment(TOKEN, nc, nid, lastComment, time, SignHelper.getSignKey(time)), new Action1<CommentResponse>() {
            @Override
            public void call(CommentResponse reply) {
                // An empty page changes only the button text; lastComment stays, so another tap
                // asks for the same page again.
                if (reply.data == null || reply.data.isEmpty()) {
                    more.setText(R.string.m131no_more_comments);
                    return;
                }
                // Rows are appended below those already shown.
                for (CommentResponse.Comment c : reply.data) {
                    addComment(c);
                }
                lastComment = reply.data.get(reply.data.size() - 1).id;
            }
        });
    }

    private void addComment(final CommentResponse.Comment c) {
        // Inflated against the comments layout for its layout parameters, but attached only by the
        // addView at the end.
        View row = getLayoutInflater().inflate(R.layout.m131comment_item, comments, false);
        ((TextView) row.findViewById(R.id.m131nickname)).setText(c.nickname + "  " + SignHelper.formatDate(c.time, "MM-dd HH:mm"));
        ((TextView) row.findViewById(R.id.m131comment)).setText(c.comment);
        // Final so the click handler can update this row's count from the reply.
        final TextView attitude = row.findViewById(R.id.m131attitude);
        attitude.setText(getString(R.string.m131attitude, c.attitude));
        attitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = SignHelper.getServerTime(NewsDetailA.this);
                // A logged-in user likes with their openid and nickname; otherwise GUEST and the
                // m131guest name are sent.
                boolean in = LoginPrefs.isLoggedIn(NewsDetailA.this);
                call(api.sendAttitude(TOKEN, nc, c.id, "1", in ? LoginPrefs.getOpenid(NewsDetailA.this) : GUEST,
                        in ? LoginPrefs.getNickname(NewsDetailA.this) : getString(R.string.m131guest), 1, time, SignHelper.getSignKey(time)),
                        new Action1<sendCommentResponse>() {
                            @Override
                            public void call(sendCommentResponse reply) {
                                // The count comes from the server reply, not from adding one
                                // locally.
                                attitude.setText(getString(R.string.m131attitude, reply.count));
                            }
                        });
            }
        });
        comments.addView(row);
    }

    /** 空的评论不发；发出后评论从头重新取，新评论在最前 */
    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.m131empty_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        String time = SignHelper.getServerTime(this);
        // Comments are sent with the user's openid when logged in, otherwise with GUEST.
        String openid = LoginPrefs.isLoggedIn(this) ? LoginPrefs.getOpenid(this) : GUEST;
        call(api.sendComment(TOKEN, nc, nid, openid, text, null, time, SignHelper.getSignKey(time)), new Action1<sendCommentResponse>() {
            @Override
            public void call(sendCommentResponse reply) {
                // The server's message is shown whatever the result; only code 0 counts as
                // success.
                Toast.makeText(NewsDetailA.this, reply.msg, Toast.LENGTH_SHORT).show();
                if (reply.code == 0) {
                    input.setText("");
                    // Rows and cursor are cleared before reloading, so loadComments starts from
                    // the first page instead of appending after the old last id.
                    comments.removeAllViews();
                    lastComment = "";
                    more.setText(R.string.m131more_comments);
                    loadComments();
                }
            }
        });
    }
}
