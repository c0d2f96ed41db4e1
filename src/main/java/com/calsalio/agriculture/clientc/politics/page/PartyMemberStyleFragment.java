/*
 * Shows one page of news for a style as a swipeable card banner, with a title and synopsis panel
 * that follows the selected card. initData asks the presenter for page "1". The presenter answers
 * through showNewsList, error or loading, and these use views that setupStatusBar binds, so
 * binding must come first. newsList is shared by the banner, the page listener and handleClick,
 * and its indexes match the banner's pages. Each click is handed to ClickLimitAop as a
 * PartyMemberStyleFragmentClickClosure, which calls handleClick if the aspect proceeds.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.politics.contract.NewsListContract;
import com.calsalio.agriculture.clientc.politics.presenter.ListPresenter;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;
import com.stx.xhb.androidx.XBanner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class PartyMemberStyleFragment extends BaseMvpFragment<NewsListContract.NewsListView, ListPresenter> implements NewsListContract.NewsListView, View.OnClickListener {
    /**
     * Built once in the static block, then shared by every instance and every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Argument key that the style constructor writes and initData reads back.
     */
    public static String styleKey = "style";
    /**
     * Items of the last non-empty load; index i is the banner's page i, and the text panel and
     * buildNewsUrl look items up that way.
     */
    List<GovernmentNewsBean> newsList = new ArrayList<>();

    /**
     * Sent to the presenter as text, for example style 3 becomes "3"; it stays 0 when the no-arg
     * constructor runs and no argument is set.
     */
    int style = 0;

    static {
        initJoinPoints();
    }

    /**
     * The system recreates fragments through a public no-arg constructor, so style then comes only
     * from the arguments.
     */
    public PartyMemberStyleFragment() {
    }

    public PartyMemberStyleFragment(int style) {
        this.style = style;
        // Kept in the arguments too, so a fragment that the system recreates keeps its style.
        Bundle arguments = new Bundle();
        arguments.putInt(styleKey, style);
        setArguments(arguments);
    }

    // Static join point of onClick, handed to the click limiting aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("PartyMemberStyleFragment.java", PartyMemberStyleFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.PartyMemberStyleFragment",
                        "android.view.View", "v", "", "void"), 160);
    }

    /**
     * Needs at least one loaded item, since it reads newsList at the banner's current index. If
     * the host holds "api", every "api" in it becomes "cms". appType is 2 when the personal side
     * is selected, else 1.
     */
    private String buildNewsUrl() {
        // For example, with the personal side selected the URL carries "&appType=2".
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        // String.replace swaps every match, so "apihost" becomes "cmshost"; newsId comes from the
        // banner's current page, so banner page 2 of 3 uses newsList.get(2).
        String url =
                (AppGlobalHost.getHost().contains("api") ? AppGlobalHost.getHost().replace("api", "cms") : AppGlobalHost.getHost())
                        + "/platformAdmin/digitalVillage-h5/?appId=YOUR_APP_ID" + "&newsId=" + newsList.get(banner.getBannerCurrentItem()).getNewsId()
                        + "&appType=" + appType + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();

        return url;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // The stored argument wins; if the key is missing, the field keeps its constructor
            // value.
            style = getArguments().getInt(styleKey, style);
        }

        // Always page "1", because this screen has no paging.
        getPresenter().loadNewsList("" + style, "1");
    }

    /**
     * Set in setupStatusBar; showNewsList and error would fail on null if they ran before it.
     */
    LinearLayout noDataLayout, networkErrorLayout;

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        networkErrorLayout = rootView.findViewById(R.id.ll_net_work_error);

        noDataLayout.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);

        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        rootView.findViewById(R.id.ll_content).setOnClickListener(this);


        banner = rootView.findViewById(R.id.banner);
        // The listeners are attached once here, not on each load.
        setBannerListeners(banner);
    }

    private TextView titleView, contentView;

    @Override
    public void showNewsList(PagerListBean<GovernmentNewsBean> dataBean) {
        // INVISIBLE hides both layouts but keeps their space in the layout.
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.INVISIBLE);
        // An empty page leaves newsList, the banner and the text panel as the last load set them,
        // and only shows the no-data layout.
        if (dataBean.getList().size() > 0) {
            // Only the first page is ever asked for, so it replaces what an earlier load left.
            newsList.clear();
            newsList.addAll(dataBean.getList());
            // The text panel starts on the first item, the banner's first page.
            titleView.setText(dataBean.getList().get(0).getTitle());
            contentView.setText(dataBean.getList().get(0).getSynopsis());
            // With auto play off, pages change only by swiping, and each change moves the text
            // panel through onPageSelected.
            banner.setAutoPlayAble(false);
            // Clip-children mode is used only for three or more items: 3 items turn it on, 2 turn
            // it off.
            if (newsList.size() > 2) {

                banner.setIsClipChildrenMode(true);
            } else {
                banner.setIsClipChildrenMode(false);

            }
            // Rebinds the banner to the list.
            banner.setData(R.layout.cardviewpager_item, newsList, null);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the loading view shown by loading() goes away either way.
        hideLoadingView();

    }

    @Override
    public void error() {
        // newsList is left as it was, so after an error the content panel can still open an
        // earlier item.
        Logc.log("error..............");
        hideLoadingView();
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter();
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain every id that setupStatusBar looks up.
        return R.layout.fragment_party_menber_style_open;
    }

    @Override
    public void loading() {
        // A contract callback; showNewsList and error hide the loading view again.
        Logc.log("loading..............");
        showLoadingView();
    }

    private XBanner banner;

    private void setBannerListeners(XBanner banner) {
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {

            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {

                // model is an element of newsList, the list given to setData, so the cast holds.
                FullImageActivity.start(getActivity(), ((GovernmentNewsBean) model).getCoverUrl());

            }
        });
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The cast needs the page view of cardviewpager_item to be a SimpleDraweeView.
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                simpleDraweeView.setImageURI(Uri.parse(((GovernmentNewsBean) model).getCoverUrl()));
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes newsList directly; this holds because setData received that
                // same list.
                titleView.setText(newsList.get(position).getTitle());
                contentView.setText(newsList.get(position).getSynopsis());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both state layouts reload the first page. Once news has loaded, the content panel opens the
     * news at the banner's current page and records it as read first.
     */
    static final void handleClick(PartyMemberStyleFragment fragment, View view, JoinPoint joinPoint) {

        switch (view.getId()) {
            case R.id.ll_no_data:
            case R.id.ll_net_work_error:


                // Clears neither state layout here; showNewsList or error sets them when the reply
                // arrives.
                fragment.getPresenter().loadNewsList(fragment.style + "", "1");
                break;
            case R.id.ll_content:
                // Nothing has loaded yet, and buildNewsUrl would otherwise read past the end of
                // the list.
                if (fragment.newsList.isEmpty()) {
                    break;
                }
                String url = fragment.buildNewsUrl();
                // The access token is left out of the log.
                Logc.logTagged("url", "url=======" + url.substring(0, url.indexOf("&accessToken=")));
                // Uses the same banner index as the URL, so the item recorded as read is the item
                // that opens.
                fragment.getPresenter().recordRead(fragment.newsList.get(fragment.banner.getBannerCurrentItem()).getNewsId());
                // The IFarmService implementation is found through ARouter and opens the built
                // URL.
                ARouter.getInstance().navigation(IFarmService.class)
                        .openFarmDetail(fragment.getActivity(), url);
                break;
        }
    }

    // The click is run through the click limiting aspect.
    @Override
    public void onClick(View view) {
        try {
            // The fragment is both this and the target; the clicked view is the only argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The order here must match the casts in PartyMemberStyleFragmentClickClosure.run:
            // fragment, view, join point.
            Object[] state = {this, view, joinPoint};
            aop.aroundClick(new PartyMemberStyleFragmentClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes on whatever aroundClick throws, checked or not, without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * At the call site T is taken as RuntimeException, so the compiler needs no throws clause,
     * while the original Throwable is thrown as it is; the method never returns, and its return
     * type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
