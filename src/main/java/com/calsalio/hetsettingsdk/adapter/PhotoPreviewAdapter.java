/*
 * Supplies ViewPager pages that each show one full-size photo from a list of paths. Paths starting
 * with "http" are resolved through TencentManager before they load, and all other paths are loaded
 * as local files. Tapping a photo notifies the PhotoTapListener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.tencentsdk.TencentManager;

import java.io.File;
import java.util.List;

import rx.Subscriber;

public class PhotoPreviewAdapter extends PagerAdapter {

    private Context context;

    private List<String> photos;

    /**
     * May be null, and taps are ignored while it is.
     */
    public PhotoTapListener tapListener;

    public interface PhotoTapListener {
        public void OnPhotoTapListener(View view);
    }

    public PhotoPreviewAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setTapListener(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View parent = View.inflate(context, R.layout.item_photo_preview, null);
        final SimpleDraweeView imageView = (SimpleDraweeView) parent.findViewById(R.id.iv_preview_page);
        String path = photos.get(position);
        // Any path with an http prefix, https included, goes through resolveUrl. The image appears
        // only when a URL arrives in onNext.
        if (path.startsWith("http")) {
            TencentManager.getInstance(context).resolveUrl(context, path, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String url) {
                    imageView.setImageURI(Uri.parse(url));
                }
            });
        } else {
            // Anything else is treated as a file system path.
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != tapListener) {
                    tapListener.OnPhotoTapListener(view);
                }
            }
        });
        // The page view is added to the container and also returned as the page key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(parent);
        return parent;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes ViewPager rebuild all pages after
        // notifyDataSetChanged, for example after the list shrinks.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by identity because instantiateItem returns the page view itself.
        return view == object;
    }

}
