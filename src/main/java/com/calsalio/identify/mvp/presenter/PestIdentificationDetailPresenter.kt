/*
 * Fills the pest identification detail screen from a PestRecordBean passed in the arguments,
 * without making any network request. initData converts the record's creation time from UTC to
 * local time, shows the record's image, and lists the record itself followed by its expanded
 * results. When the arguments or the bean are missing, nothing is shown.
 */
package com.calsalio.identify.mvp.presenter

import android.os.Bundle
import com.tortanex.core.utils.DateUtil
import com.calsalio.identify.bean.PestRecordBean
import com.calsalio.identify.bean.PestResultBean
import com.calsalio.identify.mvp.contract.PestIdentificationDetailContract
import java.util.ArrayList

class PestIdentificationDetailPresenter : PestIdentificationDetailContract.Presenter() {

    override fun init() {

    }

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        val pestDetailView = view
        if (arguments != null) {
            val pestRecordBean =
                arguments.getSerializable("key_pest_record_bean") as PestRecordBean?
            if (pestRecordBean != null) {
                // For example, a UTC createTime is converted to local time and formatted as
                // "yyyy-MM-dd HH:mm"; the result is shown through showPestName.
                val time: String =
                    DateUtil.utc2Local(pestRecordBean.createTime, "yyyy-MM-dd HH:mm")
                pestDetailView.showPestName(time)
                pestDetailView.showPestImage(pestRecordBean.imgUrl)
                val list: MutableList<PestResultBean> = ArrayList()
                // The record itself is the first entry, which works because a PestRecordBean can
                // be used as a PestResultBean; its expanded results follow in their stored order.
                list.add(pestRecordBean)
                if (!pestRecordBean.resultExpands.isEmpty()) {
                    list.addAll(pestRecordBean.resultExpands)
                }
                pestDetailView.showPestResults(list)
            }
        }
    }

    override fun destroy() = Unit
}
