package com.calsalio.agriculture.clientc.government.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.listener.MessageClickListener;
import com.calsalio.agriculture.utils.NoticeCivilizationUtil;
import com.calsalio.agriculture.utils.TimeUtils;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class GovernmentNewsAdapter extends BaseRecyclerAdapter<GovernmentNewsBean> {
    /**
     * The order of this array must match the indexes returned by checkLayout.
     */
    private static final int[] layoutIds = new int[]{R.layout.item_government_all_text, R.layout.item_government_left_image_text
            , R.layout.item_government_text_image_text};
    private MessageClickListener chatItemClickListener;

    public GovernmentNewsAdapter(Context context) {
        super(context,layoutIds);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, GovernmentNewsBean bean) {
        helper.setText(R.id.tv_item_title, bean.getTitle());
        int type = bean.getShowId();
        switch (type) {
            // default is placed before case 1 and falls through to it, so unknown ids bind the
            // views of the text-only layout.
            default:
            case 1:
                helper.setText(R.id.tv_item_village, NoticeCivilizationUtil.getRegionName(bean));
                helper.setText(R.id.tv_time, TimeUtils.formatTime(bean.getPublishTime()));
                helper.setText(R.id.tv_read_num, Utils.formatCount(bean.getVisitTotal()) + "阅读");
                helper.setText(R.id.tv_item_content, bean.getSynopsis());
                break;
            case 2:
                helper.setText(R.id.tv_item_village, NoticeCivilizationUtil.getRegionName(bean));
                helper.setText(R.id.tv_time, TimeUtils.formatTime(bean.getPublishTime()));
                helper.setText(R.id.tv_read_num, Utils.formatCount(bean.getVisitTotal()) + "阅读");
                SimpleDraweeView imageView = helper.getView(R.id.iv_image);
                String url = bean.getCoverUrl();
                // With an empty cover URL no image is set, and the view keeps what it had.
                if (!TextUtils.isEmpty(url)) {
                    imageView.setImageURI(Uri.parse(url));
                }
                break;
            case 3:
                helper.setText(R.id.tv_item_village, NoticeCivilizationUtil.getRegionName(bean));
                helper.setText(R.id.tv_time, TimeUtils.formatTime(bean.getPublishTime()));
                helper.setText(R.id.tv_read_num, Utils.formatCount(bean.getVisitTotal()) + "阅读");
                SimpleDraweeView imgImage1 = helper.getView(R.id.iv_image1);
                SimpleDraweeView imgImage2 = helper.getView(R.id.iv_image2);
                SimpleDraweeView imgImage3 = helper.getView(R.id.iv_image3);
                // A null cover URL is handled like an empty one; for a single URL without commas
                // only the first image is used and the other two are hidden.
                if (bean.getCoverUrl() == null || !bean.getCoverUrl().contains(",")) {
                    if (!TextUtils.isEmpty(bean.getCoverUrl())) {
                        imgImage1.setImageURI(Uri.parse(bean.getCoverUrl()));
                    }
                    imgImage2.setVisibility(View.INVISIBLE);
                    imgImage3.setVisibility(View.INVISIBLE);
                } else {
                    // Worked examples: "a,b,c" shows three images. "a,,c" hides the second image
                    // and shows the third. "a,b," splits to length 2, so the third is hidden. "a,"
                    // splits to ["a"], hiding both the second and the third. Entries after the
                    // third are ignored.
                    String[] urlTab = bean.getCoverUrl().split(",");
                    if (!TextUtils.isEmpty(urlTab[0])) {
                        imgImage1.setImageURI(Uri.parse(urlTab[0]));
                    }
                    // split drops trailing empty parts, so the second entry may be missing
                    if (urlTab.length < 2 || TextUtils.isEmpty(urlTab[1])) {
                        imgImage2.setVisibility(View.INVISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(urlTab[1]))
                            imgImage2.setImageURI(Uri.parse(urlTab[1]));
                        // Visibility is set back to VISIBLE because a recycled view may have been
                        // hidden while it showed an earlier item.
                        imgImage2.setVisibility(View.VISIBLE);
                    }
                    if (urlTab.length <= 2) {
                        imgImage3.setVisibility(View.INVISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(urlTab[2])) imgImage3.setImageURI(Uri.parse(urlTab[2]));
                        // Visibility is restored here for the same recycling reason as the second
                        // image.
                        imgImage3.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public int checkLayout(GovernmentNewsBean item, int position) {
        // Converts showId into an index into layoutIds. For example, showId 2 gives index 1, the
        // left-image layout.
        int type = item.getShowId();
        switch (type) {
            case 1:
                type= 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    public void setChatItemClickListener(MessageClickListener chatItemClickListener) {
        this.chatItemClickListener = chatItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
