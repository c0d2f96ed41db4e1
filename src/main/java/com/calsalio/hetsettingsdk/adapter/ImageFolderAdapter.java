/*
 * Backs the folder chooser of the image picker. Adapter position 0 is a synthetic "all images"
 * row, and positions from 1 up map to folders.get(position - 1). The all-images row shows the sum
 * of all folders' picture counts and borrows the first folder's cover. selectedIndex uses the same
 * adapter positions and controls which row shows the selection indicator.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    private Context context;

    private List<FeedbackImageFolder> folders = new ArrayList<>();

    /**
     * An adapter position, so 0 means the all-images row.
     */
    private int selectedIndex = 0;

    private final int coverSize;

    public ImageFolderAdapter(Context context) {
        this.context = context;
        this.coverSize = context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    /**
     * 获取所有目录下图片总数
     *
     * @return 图片总数
     */
    private int countAllImages() {
        // Sums the picture lists of every folder. For example, folders holding 5 and 3 pictures
        // give 8.
        int count = 0;
        if (folders != null && folders.size() > 0) {
            for (FeedbackImageFolder folder : folders) {
                count += folder.pictures.size();
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        // One extra row for the all-images entry, so an empty folder list still yields one row.
        return folders.size() + 1;
    }

    @Override
    public FeedbackImageFolder getItem(int i) {
        int position = i;
        // There is no folder behind position 0, so this returns null there.
        if (position == 0) {
            return null;
        } else {
            return folders.get(i - 1);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_picture_folder, null);
            viewHolder = new FolderViewHolder(view);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }
        int position = i;
        if (viewHolder != null) {
            if (position == 0) {
                //第一个item为所有图片
                viewHolder.nameView.setText(context.getResources().getString(R.string.all_image));
                viewHolder.sizeView.setText(countAllImages() + "张");
                // With no folders the all-images row shows 0 and no cover is loaded.
                if (folders.size() > 0) {
                    FeedbackImageFolder folder = folders.get(0);
                    FrescoUtils.loadLocalFile(viewHolder.coverView, folder.cover.path, coverSize, coverSize);
                }
            } else {
                FeedbackImageFolder folder = getItem(position);
                viewHolder.nameView.setText(folder.folderName);
                // The count is followed by the unit string resource. The all-images row above
                // instead appends a literal character.
                viewHolder.sizeView.setText(folder.pictures.size() + context.getString(R.string.common_picture_unit));
                FrescoUtils.loadLocalFile(viewHolder.coverView, folder.cover.path, coverSize, coverSize);
            }

            // INVISIBLE rather than GONE keeps the indicator's space, so rows stay aligned.
            if (selectedIndex == position) {
                viewHolder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.indicatorView.setVisibility(View.INVISIBLE);
            }

        }
        return view;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setFolders(List<FeedbackImageFolder> folders) {
        // A non-empty list is stored by reference. Null or an empty list clears the currently held
        // list instead.
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        this.notifyDataSetChanged();
    }

    public void setSelectedIndex(int i) {
        // Does not redraw when the index has not changed.
        if (selectedIndex == i) {
            return;
        }
        this.selectedIndex = i;
        notifyDataSetChanged();
    }

    private static class FolderViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        TextView sizeView;
        ImageView indicatorView;

        FolderViewHolder(View convertView) {
            coverView = (SimpleDraweeView) convertView.findViewById(R.id.iv_folder_cover);
            nameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
            sizeView = (TextView) convertView.findViewById(R.id.tv_folder_size);
            indicatorView = (ImageView) convertView.findViewById(R.id.iv_select_indicator);
            convertView.setTag(this);
        }
    }
}
