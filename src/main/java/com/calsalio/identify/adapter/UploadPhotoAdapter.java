/*
 * Turns each UploadPhotoRecord into text: the order number as given and the creation time as local
 * date and minute. The category comes from imageType, and the review label with its matching
 * colour from imageReview. Nothing is computed across rows, so each row depends only on its own
 * record.
 */
package com.calsalio.identify.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calsalio.identify.R;
import com.calsalio.identify.bean.UploadPhotoRecord;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * My uploaded photos: the running number the presenter gives each record, the upload time, what
 * the photo shows and how its review stands.
 */
public class UploadPhotoAdapter extends BaseRecyclerAdapter<UploadPhotoRecord> {

    /**
     * imageReview values as the collection service reports them.
     */
    public static final int REVIEW_UNDER_REVIEW = 0;
    /**
     * Shown in the title green.
     */
    public static final int REVIEW_EFFECTIVE = 1;
    /**
     * Shown in the failed colour.
     */
    public static final int REVIEW_INVALID = 2;

    /**
     * imageType 1 is a pest photo, anything else a crop photo, as in the upload request.
     */
    public static final int TYPE_INSECT_PESTS = 1;

    public UploadPhotoAdapter(Context context) {
        super(context, R.layout.item_identify_upload_photo_record);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, UploadPhotoRecord item) {
        viewHolder.setText(R.id.tv_item_upload_photo_record_order, item.getRecordOrderId());
        // createTime is taken as epoch milliseconds and formatted in the device's time zone down
        // to the minute, so seconds are dropped.
        viewHolder.setText(R.id.tv_item_upload_photo_record_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getCreateTime())));
        // Any imageType other than 1, including 0 and unknown values, is labelled as crops.
        viewHolder.setText(R.id.tv_item_upload_photo_record_type, mContext.getString(
                item.getImageType() == TYPE_INSECT_PESTS ? R.string.identify_photo_category_insect_pests
                        : R.string.identify_photo_category_crops));
        TextView reviewView = (TextView) viewHolder.getView(R.id.tv_item_upload_photo_record_review);
        int textRes;
        int colorRes;
        // Values other than 1 and 2 fall to default, so 0 and any unknown code both read as under
        // review, in gray.
        switch (item.getImageReview()) {
            case REVIEW_EFFECTIVE:
                textRes = R.string.identify_upload_review_effective;
                colorRes = R.color.identify_color_title_green;
                break;
            case REVIEW_INVALID:
                textRes = R.string.identify_upload_review_invalid;
                colorRes = R.color.identify_color_failed;
                break;
            default:
                textRes = R.string.identify_upload_review_under_review;
                colorRes = R.color.identify_color_text_gray;
                break;
        }
        reviewView.setText(textRes);
        reviewView.setTextColor(mContext.getResources().getColor(colorRes));
    }
}
