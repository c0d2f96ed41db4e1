/*
 * Binds message beans into item_message rows: title, content, a relative timestamp, and a tip
 * marker shown when the bean asks for it. Each empty or missing text field is written as ""
 * instead of being skipped. Recycled holders would otherwise keep the previous row's text.
 * formatTime builds the time label from a "yyyy-MM-dd HH:mm:ss" string and falls from the most
 * recent case to the oldest.
 */
package com.calsalio.agriculture.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortanex.core.utils.DateUtil;
import com.calsalio.agriculture.message.R;
import com.calsalio.agriculture.message.bean.MessageBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.Date;

public class MessageCenterAdapter extends BaseRecyclerAdapter<MessageBean> {
    private static final String LOG_TAG = "MessageCenterAdapter";

    public MessageCenterAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, MessageBean item) {
        // The else branch clears text left over from the row this holder displayed before.
        if (!TextUtils.isEmpty(item.getTitle())) {
            viewHolder.setText(R.id.service_title, item.getTitle());
        } else {
            viewHolder.setText(R.id.service_title, "");
        }

        if (!TextUtils.isEmpty(item.getContent())) {
            viewHolder.setText(R.id.service_content, item.getContent());
        } else {
            viewHolder.setText(R.id.service_content, "");
        }

        if (!TextUtils.isEmpty(item.getTime())) {
            String text = formatTime(item.getTime());
            viewHolder.setText(R.id.time, text);
        } else {
            viewHolder.setText(R.id.time, "");
        }

        View imgTip = viewHolder.getView(R.id.service_tips);
        // Both visibilities are set explicitly so a recycled holder never keeps the marker from an
        // earlier row.
        if (item.isShowTips()) {
            imgTip.setVisibility(View.VISIBLE);
        } else {
            imgTip.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the message age in order: under 60 seconds gives "刚刚", a time from today gives
     * "HH:mm", and yesterday gives "昨天 HH:mm". Otherwise it gives "MM-dd" within the current year
     * and "yyyy-MM-dd" for older messages. For example, 30 seconds ago shows "刚刚", while 08:05
     * yesterday shows "昨天 08:05".
     */
    private String formatTime(String time) {
        String text = null;
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        Date curDate = DateUtil.parseDate(time, "yyyy-MM-dd HH:mm:ss");
        // The same string is parsed twice: the Date is used for formatting and for the seconds
        // difference, and the millis for the day and year checks.
        long curMillis = DateUtil.parseMillis(time, "yyyy-MM-dd HH:mm:ss");
        long seconds = DateUtil.secondsBetween(nowDate, curDate);
        Logc.trace(LOG_TAG, "seconds:" + seconds);
        if (seconds < 60) {
            text = "刚刚";
        } else {
            boolean today = DateUtil.isToday(curMillis);
            Logc.trace(LOG_TAG, "isToday:" + today);
            if (today) {
                text = DateUtil.format(curDate, "HH:mm");
            } else {
                boolean yesterday = DateUtil.isYesterday(curMillis);
                Logc.trace(LOG_TAG, "isYesterday:" + yesterday);
                if (yesterday) {
                    text = "昨天 " + DateUtil.format(curDate, "HH:mm");
                } else {
                    boolean isThisYear = DateUtil.isThisYear(curMillis);
                    if (isThisYear) {
                        text = DateUtil.format(curDate, "MM-dd");
                    } else {
                        text = DateUtil.format(curDate, "yyyy-MM-dd");
                    }
                }
            }
        }
        return text;
    }
}
