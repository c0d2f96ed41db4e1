/*
 * Renders the conversation thread of one feedback entry as a RecyclerView list, one row per reply.
 * The constructor takes the feedback, the logged-in user and the category names, and starts with
 * an empty reply list that setReplies later replaces. Each bind shows the signed-in user's own
 * replies under the feedback's category or product name with their avatar, and shows anyone else's
 * replies under that person's name with a fixed mipmap icon. Reply pictures go into a nested grid
 * whose clicks open PhotoPreviewActivity on the tapped picture.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackReplyBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.ui.activity.feedback.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackDetailAdapter extends RecyclerView.Adapter<FeedbackDetailAdapter.DetailViewHolder> {

    private Context context;
    private HetUserInfoBean userInfo;
    /**
     * Category labels, read with feedbackType - 1 as the index, so type 1 uses index 0 and type 3
     * uses index 2.
     */
    private String[] typeNames;
    private int feedbackType;
    private FeedbackBean feedback;
    private List<FeedbackReplyBean> replies;

    public FeedbackDetailAdapter(Context context, HetUserInfoBean userInfo, String[] typeNames, FeedbackBean feedback) {
        this.context = context;
        this.userInfo = userInfo;
        this.typeNames = typeNames;
        this.feedback = feedback;

        // Read once here, so every row shows the same category even if the bean changes later.
        feedbackType = feedback.getFeedbackType();
        // Starts empty, so getItemCount is 0 until setReplies is called.
        replies = new ArrayList<>();
    }

    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Positions map directly onto the replies list, with no header or footer rows.
        FeedbackReplyBean reply = replies.get(position);
        String userId = reply.getReplyUser().getUserId();

        // A reply without a user id is not bound at all, and the holder's views keep whatever they
        // already showed.
        if (null == userId) {
            return;
        }

        // A reply is treated as the user's own when its user id equals the logged-in user's id.
        // The name is then the category label, or for type 2 the product name, which falls back to
        // an empty string when there is no product.
        if (userId.equals(userInfo.getUserId())) {
            //当前用户
            holder.nameView.setText(feedbackType != 2 ? typeNames[feedbackType - 1]
                    : (feedback.getProduct() != null ? feedback.getProduct().getProductName() : ""));
            holder.contentView.setText(reply.getReplyContent().trim());
            holder.avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
        } else {
            //其它用户(客服)
            holder.nameView.setText(reply.getReplyUser().getUserName());
            holder.contentView.setText(reply.getReplyContent().trim());
            // Any other sender, such as customer service, gets a fixed bundled icon instead of a
            // loaded avatar.
            holder.avatarView.setImageResource(R.mipmap.xiaoc);
        }
        // The reply time is taken as epoch milliseconds, formatted to minute precision as
        // yyyy-MM-dd HH:mm, parsed back, passed through DateUtil.convertDate, and formatted again
        // with the same pattern.
        holder.timeView.setText(DateUtil.formatDate(DateUtil.convertDate(DateUtil.parseDate(DateUtil.formatDate(new Date(reply.getReplyTime()),"yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm"));


        final ArrayList<String> pictureUrls = reply.getFeedbackPicUrls();
        // The grid is hidden when there are no pictures, so a recycled row never shows the grid of
        // an earlier reply.
        if (pictureUrls != null && pictureUrls.size() > 0) {
            holder.picturesView.setVisibility(View.VISIBLE);

            // The picture adapter is built read-only, so it hides delete buttons and resolves each
            // path as a remote file.
            FeedbackPictureAdapter adapter = new FeedbackPictureAdapter(context, pictureUrls, true);
            adapter.setPictureClickListener(new FeedbackPictureAdapter.PictureClickListener() {
                @Override
                public void OnPictureClickListener(View view, String picPath, int position) {
                    // The whole URL list and the tapped index go to the preview screen, and the
                    // from-detail flag is set to true.
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("extra_photos", pictureUrls);
                    intent.putExtra("extra_current_item", position);
                    intent.putExtra("extra_from_detail", true);
                    context.startActivity(intent);
                }
            });
            holder.picturesView.setAdapter(adapter);
        } else {
            holder.picturesView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        if (replies != null) {
            return replies.size();
        } else {
            return 0;
        }
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list,
     * then redraws every row.
     */
    public void setReplies(List<FeedbackReplyBean> replies) {
        this.replies.clear();
        this.replies.addAll(replies);
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the avatar, name, time, content and picture-grid views once per inflated row.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        GridView picturesView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_desc);
            picturesView = (GridView) itemView.findViewById(R.id.gv_feedback_picture);
        }
    }

}
