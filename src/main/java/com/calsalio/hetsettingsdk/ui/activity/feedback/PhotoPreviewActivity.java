/*
 * Shows a filtered copy of the incoming photo list in a ViewPager whose adapter is given the same
 * list object, so removing an entry here changes what the pager pages through. The page listener
 * and the delete action both refresh the "position/count" title from the pager's current item. The
 * result is set only in finish(), which both the last-photo delete and any other finish call pass
 * through, so the edited list reaches the caller unless the screen is view only.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.PhotoPreviewAdapter;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;

import java.util.ArrayList;

/**
 * Pages through feedback photos. Extras: "extra_photos" (paths or URLs; the "add_picture" tile
 * marker is skipped), "extra_current_item" (index in that list) and "extra_from_detail" (opened
 * from a sent feedback: view only). When editing, the top bar's delete removes the shown photo and
 * the remaining paths go back as "preview_result" with RESULT_OK.
 */
public class PhotoPreviewActivity extends HetSettingBaseActivity {

    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_FROM_DETAIL = "extra_from_detail";
    public static final String EXTRA_RESULT = "preview_result";
    private static final String ADD_PICTURE = "add_picture";

    /**
     * Holds only non-empty, non-marker entries. The adapter gets this same instance, so every edit
     * must be followed by notifyDataSetChanged.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private PhotoPreviewAdapter adapter;
    private ViewPager pager;
    private boolean viewOnly;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public void initView() {
        super.initView();
        setUpNavigateMode();
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        int current = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        viewOnly = getIntent().getBooleanExtra(EXTRA_FROM_DETAIL, false);
        if (given != null) {
            for (String p : given) {
                if (!TextUtils.isEmpty(p) && !ADD_PICTURE.equals(p)) {
                    photos.add(p);
                }
            }
        }
        pager = (ViewPager) findViewById(R.id.vp_photo_preview);
        adapter = new PhotoPreviewAdapter(this, photos);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The index is checked against the filtered list. When it is out of range, the pager stays
        // on the first page.
        if (current >= 0 && current < photos.size()) {
            pager.setCurrentItem(current, false);
        }
        // View-only screens get no delete button, and finish() then sets no result.
        if (!viewOnly) {
            setRightText(getString(R.string.common_setting_delete), v -> deleteCurrent());
        }
        updateTitle();
    }

    private void updateTitle() {
        if (photos.isEmpty()) {
            setTopTitle("");
        } else {
            // Pager positions are zero-based, so the third of five photos shows "3/5".
            setTopTitle((pager.getCurrentItem() + 1) + "/" + photos.size());
        }
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        // Removing at the pager's position keeps the list and the shown page in step. Deleting the
        // last remaining photo closes the screen instead of leaving an empty pager.
        photos.remove(pager.getCurrentItem());
        adapter.notifyDataSetChanged();
        if (photos.isEmpty()) {
            finish();
        } else {
            updateTitle();
        }
    }

    @Override
    public void finish() {
        if (!viewOnly) {
            Intent data = new Intent();
            // A copy is sent, so later edits to this list do not change the result.
            data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(photos));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
