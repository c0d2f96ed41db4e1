/*
 * Names the RxManage channel on which download events are published.
 */
package com.calsalio.version.lib.event;

public class HetVersionEvent {
    //更新事件
    public static final String DOWNLOAD_EVENT = "het_event_update_download";
}
