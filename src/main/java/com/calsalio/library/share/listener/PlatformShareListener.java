/*
 * Receives each stage of a share (start, request, result and error), each tagged with the
 * SharePlatform involved; results and errors arrive as plain strings.
 */
package com.calsalio.library.share.listener;

import com.calsalio.library.share.ShareAction;
import com.calsalio.library.share.util.SharePlatform;

public interface PlatformShareListener{
    void onShareStart(SharePlatform platform, String shareId);
    void onShareRequest(SharePlatform platform, ShareAction action);
    void onShareResult(SharePlatform platform, String results);
    void onShareError(SharePlatform platform, String errorInfo);
}
