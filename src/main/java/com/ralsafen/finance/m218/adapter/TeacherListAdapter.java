/*
 * Binds a list of TeacherListResponse_1706 records into RecyclerView rows, inflating the same item
 * layout for every row whatever the viewType. The caller supplies the Context and list, then
 * registers up to five click callbacks through the setters. For each row, onBindViewHolder reads
 * the record at that position and sets the avatar, badges, texts, counters and toggle icons from
 * the record's string flags. It then wires each tappable view to report the row's position to its
 * callback. The adapter keeps the caller's list rather than a copy, so row count and content
 * follow that list whenever RecyclerView next measures or rebinds.
 */
package com.ralsafen.finance.m218.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m131.image.AvatarTransformation;
import com.ralsafen.finance.m218.data_1706.TeacherListResponse_1706;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller; its size gives getItemCount and its order maps each adapter position
     * to one record.
     */
    private List<TeacherListResponse_1706.DataBean> teachers;
    /**
     * The five callbacks are not set by the constructor, so each stays null until its setter is
     * called.
     */
    private OnItemClickListener itemClickListener;
    private OnUpvoteClickListener upvoteListener;
    private OnCollectClickListener collectListener;
    private OnAskClickListener askListener;
    private OnBuyClickListener buyListener;

    public TeacherListAdapter(Context context, List<TeacherListResponse_1706.DataBean> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUpvoteListener(OnUpvoteClickListener upvoteListener) {
        this.upvoteListener = upvoteListener;
    }

    public void setCollectListener(OnCollectClickListener collectListener) {
        this.collectListener = collectListener;
    }

    public void setAskListener(OnAskClickListener askListener) {
        this.askListener = askListener;
    }

    public void setBuyListener(OnBuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout params in the item layout are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.m218analyst_teacher_item_f_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Only the last row hides its divider, so no line trails the list; with 5 teachers,
        // position 4 gets GONE and positions 0 to 3 get VISIBLE. Both branches set visibility
        // because a recycled holder keeps the previous row's state.
        if (position == teachers.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        // Glide loads the image URL asynchronously, shows the default user drawable until it
        // arrives, and passes the bitmap through AvatarTransformation.
        Glide.with(context).load(teachers.get(position).getImage())
                .transform(new BitmapTransformation[]{new AvatarTransformation(context)})
                .placeholder(R.drawable.m151user_default_img).into(holder.analystImage);
        // A recommend value of "1" shows the recommendation overlay; any other value hides it.
        if (teachers.get(position).getRecommend().equals("1")) {
            holder.recommendCover.setVisibility(View.VISIBLE);
        } else {
            holder.recommendCover.setVisibility(View.GONE);
        }

        // Rank "1", "2" and "3" set the gold, silver and bronze answerer label with its medal.
        // Any other rank clears the label and hides the medal.
        if (teachers.get(position).getRank().equals("1")) {
            holder.typeName.setText("金牌答疑师");
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.m218_medal_gold);
        } else if (teachers.get(position).getRank().equals("2")) {
            holder.typeName.setText("银牌答疑师");
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.m218_medal_silver);
        } else if (teachers.get(position).getRank().equals("3")) {
            holder.typeName.setText("铜牌答疑师");
            holder.typeImage.setVisibility(View.VISIBLE);
            holder.typeImage.setImageResource(R.drawable.m218_medal_copper);
        } else {
            holder.typeName.setText("");
            holder.typeImage.setVisibility(View.GONE);
        }

        // An anal_type of "2" hides the buy button; every other value shows it.
        if (teachers.get(position).getAnal_type().equals("2")) {
            holder.buyText.setVisibility(View.GONE);
        } else {
            holder.buyText.setVisibility(View.VISIBLE);
        }

        // When online is "1", the ask button gets the active background, the activity_bg text
        // colour and the text "ask him a question", and the online label turns dark. Otherwise the
        // button gets the offline background and the text "leave him a message", and both texts
        // take the upvote_off colour. The same flag picks the online or offline label below.
        if (teachers.get(position).getOnline().equals("1")) {
            holder.askText.setBackgroundResource(R.drawable.m218btn_ask);
            holder.askText.setTextColor(context.getResources().getColor(R.color.activity_bg));
            holder.onlineText.setTextColor(context.getResources().getColor(R.color.text_color_dark));
            holder.askText.setText("向他提问");
        } else {
            holder.askText.setBackgroundResource(R.drawable.m218btn_ask_offline);
            holder.askText.setTextColor(context.getResources().getColor(R.color.m218upvote_off));
            holder.onlineText.setTextColor(context.getResources().getColor(R.color.m218upvote_off));
            holder.askText.setText("给他留言");
        }

        holder.nameText.setText(teachers.get(position).getReal_name());
        // The username is wrapped in parentheses only when it is non-empty, so "abc" becomes
        // "(abc)" and "" stays "" instead of showing "()".
        holder.usernameText.setText(teachers.get(position).getUsername().equals("") ? "" : "(" + teachers.get(position).getUsername() + ")");
        holder.onlineText.setText(teachers.get(position).getOnline().equals("1") ? "在线" : "离线");
        // Commas in the specialty list become spaces, so "a,b,c" is shown as "a b c".
        holder.goodAtText.setText(teachers.get(position).getTypelist().replace(",", " "));
        // The four counters fill num_1 to num_4 in this order.
        holder.statCountOne.setText(teachers.get(position).getMcount());
        holder.statCountTwo.setText(teachers.get(position).getNoticecount());
        holder.statCountThree.setText(teachers.get(position).getHot());
        holder.statCountFour.setText(teachers.get(position).getTdaction());

        // Only the stars values "5", "4" and "3" show a star image. Any other value hides it,
        // including null, because the literal is the receiver of equals.
        if ("5".equals(teachers.get(position).getStars())) {
            holder.starImage.setVisibility(View.VISIBLE);
            holder.starImage.setImageResource(R.drawable.m218_star_5);
        } else if ("4".equals(teachers.get(position).getStars())) {
            holder.starImage.setVisibility(View.VISIBLE);
            holder.starImage.setImageResource(R.drawable.m218_star_4);
        } else if ("3".equals(teachers.get(position).getStars())) {
            holder.starImage.setVisibility(View.VISIBLE);
            holder.starImage.setImageResource(R.drawable.m218_star_3);
        } else {
            holder.starImage.setVisibility(View.GONE);
        }

        // A click value of "1" selects the checked icon and the upvote_on colour; any other value
        // selects the normal icon and the upvote_off colour.
        holder.upvoteText.setText(teachers.get(position).getFavour());
        Drawable upvote;
        if (teachers.get(position).getClick().equals("1")) {
            upvote = context.getResources().getDrawable(R.drawable.m218ic_click_checked);
            holder.upvoteText.setTextColor(context.getResources().getColor(R.color.m218upvote_on));
        } else {
            upvote = context.getResources().getDrawable(R.drawable.m218ic_click_normal);
            holder.upvoteText.setTextColor(context.getResources().getColor(R.color.m218upvote_off));
        }
        // setCompoundDrawables draws with the drawable's own bounds, unlike
        // setCompoundDrawablesWithIntrinsicBounds, so the icon is given a 20dp square converted to
        // pixels. Without setBounds it would have zero size.
        upvote.setBounds(0, 0, DensityUtil.dip2px(context, 20.0F), DensityUtil.dip2px(context, 20.0F));
        holder.upvoteText.setCompoundDrawables(upvote, null, null, null);

        // A collect_strategy value of "1" shows the checked collect icon; any other value shows
        // the normal one.
        if (teachers.get(position).getCollect_strategy().equals("1")) {
            holder.collectImage.setImageResource(R.drawable.m218ic_collect_checked);
        } else {
            holder.collectImage.setImageResource(R.drawable.m218ic_collect_normal);
        }

        // Every bind sets new listeners, replacing those from the row's previous data. Each
        // listener captures this bind's final position and passes it to the registered callback.
        holder.upvoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upvoteListener.onUpvoteClick(position);
            }
        });
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectListener.onCollectClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyListener.onBuyClick(position);
            }
        });
        holder.askText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askListener.onAskClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list size each time it is called, so changes to the shared list are seen on
        // the next layout pass.
        return teachers.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so each bind reuses those
     * references. collectImage, upvoteText and recommendCover are public, so code outside the
     * adapter can reach them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView analystImage;
        ImageView starImage;
        ImageView typeImage;
        public ImageView collectImage;
        TextView typeName;
        TextView onlineText;
        TextView nameText;
        TextView usernameText;
        TextView goodAtText;
        TextView statCountOne;
        TextView statCountTwo;
        TextView statCountThree;
        TextView statCountFour;
        TextView askText;
        TextView buyText;
        public TextView upvoteText;
        LinearLayout upvoteLayout;
        LinearLayout collectLayout;
        View dividerLine;
        public ImageView recommendCover;

        public ViewHolder(View view) {
            super(view);
            analystImage = view.findViewById(R.id.analystImage);
            starImage = view.findViewById(R.id.star);
            typeImage = view.findViewById(R.id.type);
            collectImage = view.findViewById(R.id.collect);
            typeName = view.findViewById(R.id.type_name);
            onlineText = view.findViewById(R.id.online);
            nameText = view.findViewById(R.id.tv_name);
            usernameText = view.findViewById(R.id.tv_username);
            goodAtText = view.findViewById(R.id.goodAt);
            statCountOne = view.findViewById(R.id.num_1);
            statCountTwo = view.findViewById(R.id.num_2);
            statCountThree = view.findViewById(R.id.num_3);
            statCountFour = view.findViewById(R.id.num_4);
            askText = view.findViewById(R.id.ask);
            buyText = view.findViewById(R.id.buy);
            upvoteText = view.findViewById(R.id.upvote);
            upvoteLayout = view.findViewById(R.id.upvoteLayout);
            collectLayout = view.findViewById(R.id.collectLayout);
            dividerLine = view.findViewById(R.id.divider_line);
            recommendCover = view.findViewById(R.id.recommend_cover);
        }
    }

    /**
     * Each of the five callbacks receives the adapter position captured when the row was bound.
     */
    public interface OnBuyClickListener {
        void onBuyClick(int position);
    }

    public interface OnAskClickListener {
        void onAskClick(int position);
    }

    public interface OnCollectClickListener {
        void onCollectClick(int position);
    }

    public interface OnUpvoteClickListener {
        void onUpvoteClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
