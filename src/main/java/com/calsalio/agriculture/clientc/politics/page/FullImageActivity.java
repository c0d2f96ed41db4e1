package com.calsalio.agriculture.clientc.politics.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.clientc.R;

/**
 * 全屏图片
 */
public class FullImageActivity extends AppCompatActivity {

    /**
     * Full-screen image viewer; a tap anywhere on the root layout closes it.
     */
    public SimpleDraweeView imageView;
    public static String EXTRA_URL = "url";

    /**
     * The url extra must be present, since onCreate parses it without a null check.
     */
    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, FullImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // Tapping the root layout finishes the activity.
        findViewById(R.id.ll_root).setOnClickListener(new FullImageClickListener(this));
        imageView = (SimpleDraweeView) findViewById(R.id.simpleDraweeView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        imageView.setImageURI(Uri.parse(url));

    }

}
