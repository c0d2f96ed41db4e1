/*
 * Lays out a radar scan view and up to 16 target items around it. addTargetViews creates the 16
 * TargetView children with slot indexes 0 to 15 and fills the free-slot list, and addDevice or
 * addInfo then binds an Info to a random free slot and requests a layout. onLayout places the
 * child with id id_scan_circle and derives centerX, centerY and radiusY from it. layoutTargets
 * then computes each slot's position with positionTarget, caches it and shows only slots that have
 * an Info. onMeasure registers this group as the radar's scanning listener and starts a scan once
 * any Info exists.
 */
package com.calsalio.newbind.ui.third.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.callback.IndexedCallback;
import com.calsalio.newbind.ui.third.bean.Info;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RadarViewGroup extends ViewGroup implements RadarView.ScanningListener
{

    //扫描圈的进度
    private SparseArray<Float> scanProgress = new SparseArray<>();

    // 所有item ，需要指定数量的子view
    private Map<Integer, Info> itemInfos = new HashMap<>();
    // 圆心点
    private int centerX;
    private int centerY;
    /**
     * Half of the radar view's height, set in onLayout; positionTarget treats it as the vertical
     * middle, so slots mirror across it.
     */
    private int radiusY;

    /**
     * Matches the sixteen slots handled in positionTarget and the number of targets addTargetViews
     * creates.
     */
    public static final int maxItemCount = 16;

    /**
     * Cached top-left corner of each slot. Later slots read earlier ones from here (4 before 5, 7
     * and 10; 10 before 13), which works because targets are added, and so visited, in ascending
     * slot order.
     */
    private Map<Integer, PointF> itemPositions = new HashMap<>();

    /**
     * 布局每一个目标
     * @param childCount
     */
    private void layoutTargets(final int childCount) {
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            // Skips the scan circle and any child that is not a TargetView, so only targets are
            // placed here.
            if (child.getId() == R.id.id_scan_circle || !(child instanceof TargetView))
                continue;

            if (child instanceof TargetView)
            {

                final TargetView targetView = (TargetView) child;
                int cWidth = targetView.getMeasuredWidth(),
                        cHeight = targetView.getMeasuredHeight();

                // Slots are computed while no Info is registered or the slot has no stored
                // position yet; later passes reuse the stored disX/disY, so a size change after
                // the first addInfo will not move the targets.
                if(itemInfos.isEmpty() || !itemPositions.containsKey(targetView.getIndex())) {
                    positionTarget(cWidth, cHeight, targetView.getIndex(), targetView);
                }

                /**
                 * Target相对view中心的位置
                 */
                float relativeX = targetView.getDisX() - (viewWidth / 2);
                float relativeY = targetView.getDisY() - (viewHeight  / 2);

                int left = (int) targetView.getDisX();
                int top = (int) targetView.getDisY();

                int right = (int) targetView.getDisX() + targetView.getMeasuredWidth();
                int bottom = (int) targetView.getDisY() + targetView.getMeasuredHeight();
                // disX and disY give the target's top-left corner inside this group; the child
                // keeps its measured size.
                targetView.layout(left, top, right, bottom);

                // position is the child's index among all children, including the scan circle, not
                // the slot index.
                final int position = i;

                Info info = itemInfos.get(targetView.getIndex());

                if(info != null){
                    targetView.setVisibility(VISIBLE);
                    // Shows the title plus the lower-cased hint, e.g. title "Lamp" with hint
                    // "AB12" shows "Lampab12".
                    targetView.setText(info.getTitle()+(info.getHint() == null ? "" : info.getHint().toLowerCase()));
                }else{
                    targetView.setVisibility(GONE);
                }

                targetView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Remembers the tapped target before notifying the callback.
                        selectedView = targetView;

                        if (clickListener != null)
                        {
                            // Passes the child position minus one and the Info captured at this
                            // layout pass; each layout replaces the listener, so it reports the
                            // Info current at that pass.
                            clickListener.onIndexedValue(position - 1, info);
                        }

                    }
                });
            }
        }
    }

    public static int dpToPx(Context context, float dp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 50dp at density 2.75
        // gives 137.5 + 0.5 = 138.
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * 设置所有target的位置，按照index
     * @param cWidth
     * @param cHeight
     * @param lindex
     * @param targetView
     */
    private void positionTarget(int cWidth, int cHeight, int lindex, TargetView targetView)
    {

        float relativeX = 0;
        float relativeY = 0;

        // Slots 0 to 3 sit at the top, left, bottom and right of the radar, and 4 to 6 fill the
        // upper-left quarter. Slots 7 to 9 mirror 4 to 6 vertically, 10 to 12 mirror them
        // horizontally, and 13 to 15 mirror 10 to 12 vertically. Any other index lands at (0, 0).
        switch (lindex) {
            case 0:
                relativeX = centerX - cWidth / 2;//左对
                relativeY = dpToPx(getContext(),50);// 距顶部50dp
                break;
            case 1:
                relativeX = 0;
                // 左侧中间
                relativeY = radiusY - cHeight / 2;
                break;
            case 2:
                relativeX = centerX - cWidth / 2;//左对
                relativeY = radiusY * 2 - cHeight;// 在圆的最下角
                break;

            case 3:

                relativeX = centerX * 2 - cWidth;// 在圆的最右角
                relativeY = radiusY - cHeight/2;
                break;

            case 4:
                relativeX = centerX - cWidth / 2 - cWidth;
                // Puts the slot on the circle of radius radiusY at a horizontal offset of cWidth /
                // 2 + cWidth; e.g. radiusY 300 and cWidth 100 give offset 150, sqrt(90000 - 22500)
                // ≈ 259.8 and y = 40. If the offset exceeds radiusY the root is NaN and the int
                // cast yields 0.
                relativeY = (int) (radiusY - Math.sqrt((radiusY) * radiusY - (cWidth/2+cWidth) * (cWidth/2+cWidth)));
                break;

            case 5:
                relativeX = centerX - cWidth / 2 - cWidth*2;//
                if(relativeX < 0){
                    relativeX = 0;
                }
                // One item height below slot 4, which must already be in itemPositions.
                relativeY = itemPositions.get(lindex - 1).y + cHeight;
                break;

            case 6:
               float  relativeX1 = centerX / 2 - cWidth / 2;
               float  relativeY1 = radiusY / 2 - cHeight / 2;

               // When the quarter-centered x would overlap slot 5, the slot is moved to slot 5's
               // right edge; e.g. relativeX1 100, slot 5 at x 50 and cWidth 100 give newX -50 and
               // x 150.
               float  newX = relativeX1 - itemPositions.get(lindex - 1).x - cWidth;
                if(newX < 0){
                    relativeX = relativeX1+Math.abs(newX);
                }else{
                    relativeX = relativeX1;
                }

                float  newY = relativeY1 - itemPositions.get(lindex - 2).y - cHeight;
                if(newX < 0){
                    relativeY = relativeY1+Math.abs(newY);
                }else{
                    relativeY = relativeY1;
                }
                break;

            case 7:
                PointF posPoint3 = itemPositions.get(4);
                relativeX = posPoint3.x;
                // Mirrors slot 4 across the horizontal middle: same x, and the bottom edge sits as
                // far above 2 * radiusY as slot 4's top sits below zero.
                relativeY = radiusY * 2 - posPoint3.y - cHeight;
                break;

            case 8:
                PointF posPoint7 = itemPositions.get(5);
                relativeX = posPoint7.x;
                relativeY = radiusY * 2 - posPoint7.y - cHeight;
                break;

            case 9:
                PointF posPoint6 = itemPositions.get(6);
                relativeX = posPoint6.x;
                relativeY = radiusY * 2 - posPoint6.y - cHeight;
                break;
            case 10:
                PointF posPoint10 = itemPositions.get(4);
                // Mirrors slot 4 across the vertical middle: the right edge sits as far from 2 *
                // centerX as slot 4's left edge sits from zero.
                relativeX = centerX*2 - posPoint10.x - cWidth;
                relativeY = posPoint10.y;
                break;
            case 11:
                PointF posPoint9 = itemPositions.get(5);
                relativeX = centerX*2 - posPoint9.x - cWidth;
                relativeY = posPoint9.y;
                break;
            case 12:

                PointF posPoint8 = itemPositions.get(6);
                relativeX = centerX*2 - posPoint8.x - cWidth;
                relativeY = posPoint8.y;
                break;

            case 13:
                PointF posPoint4 = itemPositions.get(10);
                relativeX = posPoint4.x;
                relativeY = radiusY*2 - posPoint4.y - cHeight;
                break;
            case 14:
                PointF posPoint8_1 = itemPositions.get(11);
                relativeX = posPoint8_1.x;
                relativeY = radiusY*2 - posPoint8_1.y - cHeight;
                break;
            case 15:

                PointF posPoint9_1 = itemPositions.get(12);
                relativeX = posPoint9_1.x;
                relativeY = radiusY*2 - posPoint9_1.y - cHeight;
                break;
            default:
                break;
        }

        targetView.setDisX(relativeX);
        targetView.setDisY(relativeY);

        // Cached so later slots and later layout passes can reuse this position.
        itemPositions.put(lindex, new PointF(relativeX, relativeY));

    }

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int measureDimension(int measureSpec) {
        // Same fallback as in the circle view: 300 pixels for UNSPECIFIED, at most 300 for
        // AT_MOST.
        int result = 300;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, size);
                break;
        }
        return result;
    }

    private int selectedIndex;//被选中的view的索引
    private int viewWidth;
    private int viewHeight;
    private View selectedView;
    private View scanView; // 扫描开始时设为选中的view

    @Override
    public void onScanProgress(int index, final float progress)
    {
        // A progress of zero is stored as 1 and any other value as is; requestLayout then reruns
        // onLayout.
        if(progress == 0){
            scanProgress.put(index,1F);
        }else{
            scanProgress.put(index,progress);
        }

        requestLayout();

    }

    @Override
    public void onScanStart()
    {
        // scanView is the target created for selectedIndex in addTargetViews, which is slot 0
        // while selectedIndex keeps its default of 0.
        selectedView = scanView;
    }

    public void addTargetViews()
    {
        // Always creates all 16 targets; each call adds another 16 children and appends indexes 0
        // to 15 to freeIndexes again.
        itemCount = maxItemCount;
        for (int i = 0; i < itemCount; i++)
        {

            final TargetView targetView = new TargetView(getContext());
            // Placeholder text; layoutTargets overwrites it for any slot that has an Info.
            targetView.setText(i + "-测试测试测试");
            targetView.setIndex(i);
            freeIndexes.add(i);
            if (selectedIndex == i)
            {
                scanView = targetView;
            }

            addView(targetView);
        }
    }

    public boolean addDevice(DeviceProductBean device){


        if(device == null){
            return false;
        }

        Info info = new Info<>();


        info.setTitle(device.getProductName());

        String ssid = device.getApSsid();
        // Keeps only the last four characters of a longer SSID as the hint, e.g. "Home_AB12" gives
        // "AB12"; an SSID of four or fewer characters sets no hint.
        if(ssid.length() > 4){
            info.setHint(ssid.substring(ssid.length()-4,ssid.length()));
        }

        info.setData(device);

        return addInfo(info);

    }


    // 可用的index
    private List<Integer> freeIndexes = new LinkedList<>();

    /**
     * @return 已经到达扫描最大数量，将不添加
     */
    public boolean addInfo(Info info){

        // freeIndexes is filled only by addTargetViews, so this returns false until that has run,
        // and again once every slot is taken.
        if(info == null || freeIndexes.size() == 0){
            return false;
        }

        if(itemInfos.size() >= maxItemCount){
            return false;
        }

        // 随即生成index，取出 index
        int nextIndex = pickRandomIndex(freeIndexes.size());

        // 随即选择index
        itemInfos.put(nextIndex,info);

        requestLayout();

        return true;
    }

    private int pickRandomIndex(int free){
        // Math.random() is below 1, so next ranges from 0 to free - 1, always a valid list
        // position.
        int next = (int) (Math.random()*free);
        return freeIndexes.remove(next);
    }

    private int itemCount;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();

        /**
         * 设置扫描圈
         */
        View centerView = this.findViewById(R.id.id_scan_circle);

        if (centerView != null)
        {
            if (centerView instanceof RadarView)
            {
                RadarView radarView = ((RadarView) centerView);
                // 左上角开始
                int mLeftWidth = radarView.getMeasuredWidth();
                int mTopRadius = radarView.getMeasuredHeight();
                int mRightWidth = radarView.getmHeight();

                // The radar is laid out from the top-left corner with its measured width and the
                // height reported by getmHeight, not its measured height.
                radarView.layout(0, 0, mLeftWidth, mRightWidth);
                radiusY = radarView.getmHeight()/2;
                // 为子view提供y为center的原点(返回量)，x为子view最大可绘制空间减去自身的一半
                this.centerY = radarView.getmHeight()/2;
                this.centerX = radarView.getMeasuredWidth()/2;

            }
            else
            {
                centerView.layout(0, 0, centerView.getMeasuredWidth(), centerView.getMeasuredHeight());
            }
        }

        // Runs after the center values are set, because positionTarget reads centerX and radiusY.
        layoutTargets(childCount);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // viewWidth and viewHeight become the shorter side, while the group keeps its full
        // measured size.
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);

        //子view的测量值
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++)
        {
            View childAt = getChildAt(i);
            if (childAt.getId() == R.id.id_scan_circle)
            {

                // Any child with id id_scan_circle is cast to RadarView; a child of another type
                // would throw here.
                RadarView radarView = ((RadarView) childAt);

                radarView.setScanningListener(this);

                if(itemInfos != null &&itemInfos.size() > 0){
                    // Runs on every measure pass while at least one Info exists, so startScan is
                    // called again on each pass with the current Info count.
                    radarView.setMaxScanItemCount(itemInfos.size());
                    radarView.startScan();
                }

            }

        }
    }

    private IndexedCallback clickListener;

    /**
     * The callback receives the clicked child's position minus one and its Info.
     */
    public void setiRadarClickListener(IndexedCallback iRadarClickListener)
    {
        this.clickListener = iRadarClickListener;
    }

}
