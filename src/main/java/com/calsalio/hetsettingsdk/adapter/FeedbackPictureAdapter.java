/*
 * Backs a GridView of feedback pictures in either editable or read-only mode. In editable mode the
 * entries are local file paths, loaded as squares of the feedback_picture_width dimension. Each
 * one has a delete button that opens a confirmation dialog, and the dialog edits the shared list
 * in place. The literal entry "add_picture" is drawn as an add tile from a bundled resource, with
 * no delete button. In read-only mode each path is resolved to a URL through TencentManager before
 * it is shown. Picture taps go to the PictureClickListener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;
import com.calsalio.tencentsdk.TencentManager;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.Subscriber;

public class FeedbackPictureAdapter extends BaseAdapter {

    private Context context;

    /**
     * This is the caller's list itself, so deletions and the re-added add tile are visible to the
     * caller.
     */
    private List<String> pictures;

    /**
     * Width and height in pixels used when decoding local files.
     */
    private final int pictureWidth;
    /**
     * When true, paths are treated as remote and the delete button is hidden.
     */
    private boolean readOnly = false;
    private PictureClickListener pictureClickListener;

    public FeedbackPictureAdapter(Context context) {
        this.context = context;
        this.pictureWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
    }

    public FeedbackPictureAdapter(Context context, List<String> pictures, boolean readOnly) {
        this.context = context;
        this.pictureWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_picture_width);
        this.pictures = pictures;
        this.readOnly = readOnly;
    }

    /**
     * 弹出确认删除的提示框
     *
     * @param position 被删除图片的位置
     */
    private void showDeleteDialog(final int position) {

        // Runs on confirmation: removes the entry at the position captured when the row was bound,
        // then redraws.
        CommonDialog craftDialog = new CommonDialog(context);
        craftDialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        craftDialog.setCancelText(context.getString(R.string.common_setting_cancel));
        craftDialog.setConfirmText(context.getString(R.string.common_setting_sure));
        craftDialog.setMessage(context.getString(R.string.common_confirm_to_delete));
        craftDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        craftDialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onConfirmClick(String... value) {
                pictures.remove(position);
                // Keeps the add tile available while the list holds fewer than three entries. For
                // example, deleting one of three photos leaves 2, so "add_picture" is appended and
                // the count is 3 again. The contains check keeps a second tile from being added.
                if (pictures.size() < 3) {
                    if (!pictures.contains("add_picture")) {
                        pictures.add("add_picture");
                    }
                }
                FeedbackPictureAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onCancelClick() {
            }
        });
        craftDialog.show();
    }

    /**
     * Stores the reference without copying it and redraws. Passing null makes getCount return 0.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
        this.notifyDataSetChanged();
    }

    public void setPictureClickListener(PictureClickListener listener) {
        this.pictureClickListener = listener;
    }

    public interface PictureClickListener {
        public void OnPictureClickListener(View view, String picPath, int position);
    }

    @Override
    public int getCount() {
        if (pictures != null) {
            return pictures.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (pictures != null) {
            return pictures.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Reuses the row's holder from its tag when the GridView recycles a view.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_feedback_picture, null);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.pictureView = (SimpleDraweeView) view.findViewById(R.id.feedback_picture);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final String picPath = pictures.get(position);
        if ("add_picture".equals(picPath)) {
            viewHolder.deleteView.setVisibility(View.GONE);
            // Builds a res: URI whose path is the drawable's id, so Fresco loads the bundled
            // image.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.ic_add_feedback_picture)).build();
            viewHolder.pictureView.setImageURI(uri);
        } else {
            if (readOnly) {
                viewHolder.deleteView.setVisibility(View.GONE);
                // The image is set only when resolveUrl delivers a URL in onNext. On error or
                // completion without a value, the view keeps its previous image.
                TencentManager.getInstance(context).resolveUrl(context, picPath, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String url) {
                        viewHolder.pictureView.setImageURI(Uri.parse(url));
                    }
                });
            } else {
                viewHolder.deleteView.setVisibility(View.VISIBLE);
                // Editable mode loads local files, downsampled to a pictureWidth square.
                FrescoUtils.loadLocalFile(viewHolder.pictureView, picPath, pictureWidth, pictureWidth);
            }
        }


        // The listener is attached on every row. It can only be tapped where the delete view is
        // visible, which happens only in editable mode.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(position);
            }
        });

        // Reports the path and position of the tapped picture, including the add tile, so the
        // listener can tell the two apart.
        viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pictureClickListener != null) {
                    pictureClickListener.OnPictureClickListener(view, picPath, position);
                }
            }
        });

        return view;
    }

    private static class ViewHolder {
        SimpleDraweeView pictureView;
        ImageView deleteView;
    }
}
