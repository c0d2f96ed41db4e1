/*
 * Implements FileTransfer by handing uploads and URL lookups to the shared TencentManager obtained
 * for the given context. The upload entry points chain into one another: checkFile passes no
 * progress action to uploadFileAsync, which calls uploadFile with isOpenSingle true, which calls
 * downloadFileWithRetry, and only there does uploadFileWithProgress run. Downloads are refused
 * with an error, and uploadFileWithTag passes its string on as an extension.
 */
package com.calsalio.tencentsdk;

import android.content.Context;

import com.calsalio.library.k.FileTransfer;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

public class TencentSDK implements FileTransfer {
    @Override
    public void uploadFile(Context context,File file, Action1<Integer> action1, Subscriber retrofitE, boolean isOpenSingle) {
        // Goes through downloadFileWithRetry, whose body uploads; isOpenSingle and the retry flag
        // true are not used on the way.
        downloadFileWithRetry(context,file,action1,retrofitE,isOpenSingle,true);
    }

    @Override
    public void fetchUrl(Context context, String fileID, Subscriber<String> subscriber) {
        // Uses resolveUrl, while fetchRemote uses resolvePresignedUrl; both answer on the
        // subscriber.
        TencentManager.getInstance(context).resolveUrl(context, fileID, subscriber);
    }

    @Override
    public void checkFile(Context context, File file, Subscriber subscriber) {
        uploadFileAsync(context, file, null, subscriber);
    }

    @Override
    public void setEnabled(Context context,boolean enabled) {

    }

    @Override
    public void downloadFileWithRetry(Context context, File file, Action1<Integer> action1, Subscriber retrofitE, boolean isOpenSingle,boolean isRetry) {
        // Performs the upload with a progress action; the isOpenSingle and isRetry flags are not
        // forwarded.
        TencentManager.getInstance(context).uploadFileWithProgress(file, action1, retrofitE);
    }

    @Override
    public void fetchRemote(Context context, String fileID, Subscriber<String> subscriber) {
        TencentManager.getInstance(context).resolvePresignedUrl(context, fileID, subscriber);
    }

    /**
     * COS is used here for uploads only: a download request ends at once with an error.
     */
    @Override
    public void downloadFile(Context context, File file, Action1<Integer> action1, Subscriber retrofitE) {
        if (retrofitE != null) {
            retrofitE.onError(new UnsupportedOperationException("COS transfer does not download " + file));
        }
    }

    @Override
    public void uploadFileAsync(Context context, File file, Action1<Integer> action1, Subscriber retrofitE) {
        uploadFile(context,file,action1,retrofitE,true);
    }

    public void uploadFileWithTag(Context context,File file, Action1<Integer> action1, Subscriber retrofitE, String isOpenSingle)  {
        TencentManager.getInstance(context).uploadFileWithExtension(file, action1, retrofitE, isOpenSingle);
    }
}
