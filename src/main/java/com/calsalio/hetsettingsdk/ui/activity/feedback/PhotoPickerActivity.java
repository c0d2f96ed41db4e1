/*
 * initView reads the mode, limit and preselected paths and sets up the grid and the folder list.
 * loadImages then queries the media store once and fills both adapters. The selected path list is
 * the single source of truth: image clicks add or remove paths, the adapter is told which paths to
 * mark, and the done label is rebuilt from the list's size. Single mode returns on the first tap;
 * multi mode returns through the top bar's done button. Picking a folder only swaps the grid's
 * images and re-applies the selection.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.ImageFolderAdapter;
import com.calsalio.hetsettingsdk.adapter.ImagePickerAdapter;
import com.calsalio.hetsettingsdk.bean.FeedbackImage;
import com.calsalio.hetsettingsdk.bean.FeedbackImageFolder;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picker of the feedback screens. Extras: "select_count_mode" (0 one picture, 1 several),
 * "max_select_count" and "default_result" (paths already chosen; the "add_picture" tile marker is
 * ignored). The chosen paths come back as "select_result" with RESULT_OK.
 */
public class PhotoPickerActivity extends HetSettingBaseActivity {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Entry the caller's list may hold for its add tile; it is skipped as a path.
     */
    private static final String ADD_PICTURE = "add_picture";

    /**
     * Chosen file paths in tap order. This list, not the adapter, is what is returned.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Every picture found, newest first. The all-pictures view shows a copy of it.
     */
    private final List<FeedbackImage> allImages = new ArrayList<>();
    private final List<FeedbackImageFolder> folders = new ArrayList<>();
    private ImagePickerAdapter imageAdapter;
    private ImageFolderAdapter folderAdapter;
    private ListView folderList;
    private TextView folderButton;
    private int mode;
    private int maxCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_setting_photo_album));
        setUpNavigateMode();
        // Multi-select is the default when no mode is given.
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // At least 1, default 3; e.g. a passed 0 becomes 1.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 3));
        ArrayList<String> defaults = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Defaults are taken without a count check. With more than maxCount preselected, new picks
        // are refused until some are removed.
        if (defaults != null) {
            for (String path : defaults) {
                if (!TextUtils.isEmpty(path) && !ADD_PICTURE.equals(path)) {
                    selected.add(path);
                }
            }
        }
        // Only multi mode gets a done button; single mode finishes on the first tap.
        if (mode == MODE_MULTI) {
            setRightText(doneText(), v -> finishWithResult());
        }

        GridView grid = (GridView) findViewById(R.id.gv_photo_picker);
        imageAdapter = new ImagePickerAdapter(this);
        imageAdapter.setShowCheckBox(mode == MODE_MULTI);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(this::onImageClick);

        folderList = (ListView) findViewById(R.id.lv_photo_folders);
        folderAdapter = new ImageFolderAdapter(this);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this::onFolderClick);
        folderButton = (TextView) findViewById(R.id.tv_photo_folder);
        folderButton.setOnClickListener(this);

        loadImages();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_photo_folder) {
            // The folder button toggles the folder list between shown and gone.
            folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    private String doneText() {
        // Example: two of three chosen gives the done text followed by "(2/3)".
        return getString(R.string.common_setting_done) + "(" + selected.size() + "/" + maxCount + ")";
    }

    /** Reads the device's pictures, newest first, and groups them by folder. */
    private void loadImages() {
        allImages.clear();
        folders.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending, so the newest picture comes first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path or whose file no longer exists are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                FeedbackImage image = new FeedbackImage(path, cursor.getString(1), cursor.getLong(2));
                allImages.add(image);
                File dir = new File(path).getParentFile();
                if (dir == null) {
                    continue;
                }
                FeedbackImageFolder folder = null;
                // Linear search over the folders for each image, keyed by the parent directory's
                // absolute path.
                for (FeedbackImageFolder f : folders) {
                    if (f.folderId.equals(dir.getAbsolutePath())) {
                        folder = f;
                        break;
                    }
                }
                if (folder == null) {
                    folder = new FeedbackImageFolder();
                    folder.folderId = dir.getAbsolutePath();
                    folder.folderName = dir.getName();
                    // Given the query order, the first image seen in a folder is its newest, which
                    // becomes the cover.
                    folder.cover = image;
                    folder.pictures = new ArrayList<>();
                    folders.add(folder);
                }
                folder.pictures.add(image);
            }
        } catch (RuntimeException e) {
            CommonToast.showToast(this, getString(R.string.common_setting_get_data_fail));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The adapter gets a copy, so its list does not change with allImages.
        imageAdapter.setImages(new ArrayList<>(allImages));
        imageAdapter.setSelectedPaths(selected);
        folderAdapter.setFolders(folders);
    }

    private void onFolderClick(AdapterView<?> parent, View view, int position, long id) {
        folderAdapter.setSelectedIndex(position);
        FeedbackImageFolder folder = folderAdapter.getItem(position);
        // When the adapter gives no folder for the position, the whole picture list is shown.
        if (folder == null) {
            imageAdapter.setImages(new ArrayList<>(allImages));
            folderButton.setText(R.string.common_setting_all_pictures);
        } else {
            imageAdapter.setImages(new ArrayList<>(folder.pictures));
            folderButton.setText(folder.folderName);
        }
        imageAdapter.setSelectedPaths(selected);
        folderList.setVisibility(View.GONE);
    }

    private void onImageClick(AdapterView<?> parent, View view, int position, long id) {
        FeedbackImage image = imageAdapter.getItem(position);
        // Single mode replaces any preselection with this one path and returns at once.
        if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(image.path);
            finishWithResult();
            return;
        }
        // Paths are matched exactly here, unlike FeedbackImage.equals, which ignores case.
        if (selected.contains(image.path)) {
            selected.remove(image.path);
        } else {
            // At the limit a new pick is refused with a toast and nothing else changes.
            if (selected.size() >= maxCount) {
                CommonToast.showToast(this, getString(R.string.common_setting_picture_max, maxCount));
                return;
            }
            selected.add(image.path);
        }
        // The grid mark and the done label are updated only after the list has changed.
        imageAdapter.toggleSelection(image);
        setRightText(doneText(), v -> finishWithResult());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The result gets a copy, so later changes to the selected list do not reach it.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }
}
