/*
 * Binds live comments to RecyclerView rows. onCreateViewHolder inflates m229_comment_item into a
 * Holder that caches its three text views, and onBindViewHolder fills them from the comment at
 * that position, formatting its time with SignHelper.
 */
package com.ralsafen.finance.m229.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m229.data.LiveDetailCommentItem;

import java.util.List;

/**
 * 直播评论列表：昵称、时间与内容
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private final Context context;
    private final List<LiveDetailCommentItem> comments;

    public CommentAdapter(Context context, List<LiveDetailCommentItem> comments) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show only after it notifies
        // this adapter.
        this.comments = comments;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.m229_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LiveDetailCommentItem item = comments.get(position);
        holder.name.setText(item.getNickname());
        // The time goes through SignHelper.formatDate with the pattern MM-dd HH:mm, so the year is
        // left out of the row.
        holder.time.setText(SignHelper.formatDate(item.getTime(), "MM-dd HH:mm"));
        holder.content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding only has to set text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView content;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.comment_name);
            time = view.findViewById(R.id.comment_time);
            content = view.findViewById(R.id.comment_content);
        }
    }
}
