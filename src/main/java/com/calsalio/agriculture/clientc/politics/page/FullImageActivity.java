/*
 * Shows a single image full screen from a URL passed in an intent extra, and closes when the root
 * layout is tapped. onCreate does none of the setup itself. It builds an AspectJ join point, gives
 * it to the logging aspect's before hook, and then passes FullImageCreateClosure, which holds the
 * activity, the bundle and the join point, to measureLifecycleTime. The real setup lives in
 * onCreateBody. Because that method is static, it reaches super.onCreate through
 * callSuperOnCreate.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 全屏图片
 */
public class FullImageActivity extends AppCompatActivity {

    public SimpleDraweeView imageView;
    /**
     * Intent extra key that start writes and onCreateBody reads back; the two must use the same
     * key for the URL to arrive.
     */
    public static String EXTRA_URL = "url";

    /**
     * Puts url under EXTRA_URL and starts the activity from the given context.
     */
    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, FullImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The join point records this activity as both this and target, with
            // savedInstanceState as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspect = ActivityAndFragmentLogAop.getInstance();
            // The order of the array (activity, bundle, join point) matches the parameters of
            // onCreateBody.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.measureLifecycleTime(new FullImageCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrowUnchecked lets any checked throwable from the advice leave onCreate, even
            // though onCreate declares none.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Built once in the static block below, when the class is loaded, so it is set before any
     * onCreate runs.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("FullImageActivity.java", FullImageActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calsalio.agriculture.clientc.politics.page.FullImageActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 35);
    }

    /**
     * A static method cannot use super, so onCreateBody calls the superclass onCreate through this
     * instance method.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Body of onCreate, called from FullImageCreateClosure once the around advice proceeds.
     */
    static final void onCreateBody(FullImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate runs before setContentView and the view lookups, the order
        // AppCompatActivity needs.
        activity.callSuperOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_full_image);
        activity.findViewById(R.id.ll_root).setOnClickListener(new FullImageClickListener(activity));
        activity.imageView = (SimpleDraweeView) activity.findViewById(R.id.simpleDraweeView);
        String url = activity.getIntent().getStringExtra(EXTRA_URL);
        activity.imageView.setImageURI(Uri.parse(url));

    }

    // passes any throwable from the around advice on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // rethrowUnchecked(...).
        throw (T) thrown;
    }
}
