/*
 * Backs a four-column image grid in which each cell is a square sized from the screen width. It
 * also keeps the set of selected images that drives the check icons and the mask. The images come
 * from setImages, which also clears the selection. setSelectedPaths maps paths back to those
 * images, and toggleSelection adds or removes a single image. Both then redraw the grid.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackImage;
import com.calsalio.hetsettingsdk.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {

    private Context context;

    /**
     * 图片列表
     */
    private List<FeedbackImage> images = new ArrayList<>();

    private final FrameLayout.LayoutParams itemLayoutParams;
    private final int itemSize;

    /**
     * 是否显示选择的checkBox
     */
    private boolean showCheckBox = true;

    /**
     * 已选中的图片列表
     */
    private List<FeedbackImage> selectedImages = new ArrayList<>();

    public ImagePickerAdapter(Context context) {
        this.context = context;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Four columns share the screen width minus 6dp. For example, on a 1080 px screen where
        // 6dp is 18 px, (1080 - 18) / 4 is 265 after integer division.
        this.itemSize = (screenWidth - DensityUtils.dp2px(context, 6.0F)) / 4;
        this.itemLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
    }

    /**
     * 从图片列表中查找指定图片
     *
     * @param imagePath 图片路径
     * @return 如果存在，直接返回图片对象
     */
    private FeedbackImage findImageByPath(String imagePath) {
        // Paths are compared ignoring case, and the first match is returned. Returns null when
        // nothing matches or the list is empty.
        if (images != null && images.size() > 0) {
            for (FeedbackImage image : images) {
                if (image.path.equalsIgnoreCase(imagePath)) {
                    return image;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public FeedbackImage getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_select_image, null);
            holder = new ImageViewHolder(view);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

        holder.bind(getItem(i));
        return view;
    }

    /**
     * 选中/未选中图片切换
     *
     * @param image 被选中的图片
     */
    public void toggleSelection(FeedbackImage image) {
        //选中图片已被选中，从已经选中的图片列表中移除
        if (selectedImages.contains(image)) {
            // Membership uses List.contains and List.remove, so FeedbackImage equality decides
            // what counts as the same image.
            selectedImages.remove(image);
        } else {
            //当前已选中的图片列表中不存在，添加进去
            selectedImages.add(image);
        }
        notifyDataSetChanged();
    }


    public void setImages(List<FeedbackImage> images) {
        // The selection is cleared before the images are replaced, so no selected image refers to
        // an earlier list. As in the folder adapter, an empty or null argument clears the current
        // list.
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * 设置已选中图片路径
     *
     * @param paths 图片路径列表
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        selectedImages.clear();
        for (String path : paths) {
            //循环路径列表
            FeedbackImage image = findImageByPath(path);
            // Paths that match no loaded image are dropped. This is why setImages must run before
            // this call. A path given twice adds the matching image twice.
            if (image != null) {
                //图片列表中存在该图片，添加到已被选中图片列表
                selectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw, so the change appears on the next bind.
     */
    public void setShowCheckBox(boolean needShow) {
        this.showCheckBox = needShow;
    }


    /**
     * A non-static inner class so that bind can read the adapter's selection, check-box flag and
     * cell size.
     */
    private class ImageViewHolder {
        SimpleDraweeView imageView;
        ImageView checkView;
        View maskView;

        ImageViewHolder(View itemView) {
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_picture);
            // Every cell uses the same LayoutParams instance, so all cells are itemSize squares.
            imageView.setLayoutParams(itemLayoutParams);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            maskView = itemView.findViewById(R.id.mask);
            itemView.setTag(this);
        }

        void bind(final FeedbackImage image) {

            if (image == null) {
                return;
            }

            // The mask shows only on selected images, and only when check boxes are shown.
            if (showCheckBox) {
                //显示勾选按钮
                checkView.setVisibility(View.VISIBLE);
                if (selectedImages.contains(image)) {
                    checkView.setImageResource(R.mipmap.btn_selected);
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setImageResource(R.mipmap.btn_unselected);
                    maskView.setVisibility(View.GONE);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }

            // Decodes the local file at the cell size to keep bitmaps small.
            FrescoUtils.loadLocalFile(imageView, image.path, itemSize, itemSize);

        }
    }
}
