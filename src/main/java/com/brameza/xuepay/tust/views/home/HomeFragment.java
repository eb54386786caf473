/*
 * Builds the Home tab from three adapters, each over a list the fragment owns. The app grid uses
 * AppDataManager's bean list. The panel grid uses the enabled AppItems. The news list uses the
 * notices, with an optional placeholder row. The fragment listens to AppDataManager for the
 * lifetime of its view and reloads notices from MessageRepository each time the tab is selected.
 * Taps resolve links through pageUrl or newsUrl and open WebBaseActivity via openPage. The
 * bracelet app goes to ThirdPartyAuthChecker instead.
 */
package com.brameza.xuepay.tust.views.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.brameza.synjonessportsbracelet.auth.ThirdPartyAuthChecker;
import com.brameza.xuepay.tust.R;
import com.brameza.xuepay.tust.api.ApiUrls;
import com.brameza.xuepay.tust.config.AccountManager;
import com.brameza.xuepay.tust.config.AppDataManager;
import com.brameza.xuepay.tust.config.MessageRepository;
import com.brameza.xuepay.tust.config.ResultCallback;
import com.brameza.xuepay.tust.model.AppBean;
import com.brameza.xuepay.tust.model.AppItem;
import com.brameza.xuepay.tust.model.NewsDetail;
import com.brameza.xuepay.tust.utils.StringUtils;
import com.brameza.xuepay.tust.views.BaseFragment;
import com.brameza.xuepay.tust.views.WebBaseActivity;
import com.brameza.xuepay.tust.views.adapter.AppAdapter;
import com.brameza.xuepay.tust.views.adapter.HomeContentAdapter;
import com.brameza.xuepay.tust.views.adapter.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: the tiles of the school's app list and app panels, refreshed by AppDataManager's
 * events, and the notices under the picture banner. A tile opens its page; the sports-bracelet
 * tile enters the bracelet module.
 */
public class HomeFragment extends BaseFragment implements ResultCallback {
    /** The app list's link of the sports-bracelet module. */
    static final String BRACELET_APP = "sportsbracelet";

    private AppAdapter appAdapter;
    /**
     * The panel adapter's backing list, refilled in place so the adapter keeps the same reference.
     */
    private final ArrayList<AppItem> appItems = new ArrayList<>();
    private IconListAdapter itemAdapter;
    /**
     * The last loaded messages; news is built from these plus the optional placeholder row.
     */
    private final ArrayList<NewsDetail> notices = new ArrayList<>();
    private final ArrayList<NewsDetail> news = new ArrayList<>();
    private HomeContentAdapter newsAdapter;
    /** Row 0 of the notices is the banner's. */
    private boolean bannerRow;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The adapter and the click listener share this list object. Type 0 events only call
        // notifyDataSetChanged, so new apps appear only through changes to this same list.
        final List<AppBean> apps = AppDataManager.getInstance().getAppBeans();
        GridView appGrid = (GridView) view.findViewById(R.id.gv_apps);
        appAdapter = new AppAdapter(getActivity(), apps);
        appGrid.setAdapter(appAdapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openApp(apps.get(position));
            }
        });
        GridView itemGrid = (GridView) view.findViewById(R.id.gv_app_items);
        itemAdapter = new IconListAdapter(getActivity(), appItems);
        itemGrid.setAdapter(itemAdapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Panel links go through pageUrl, the same as the app tiles.
                openPage(getActivity(), pageUrl(appItems.get(position).getLaunchUrl()));
            }
        });
        ListView newsList = (ListView) view.findViewById(R.id.lv_home_news);
        newsAdapter = new HomeContentAdapter(getActivity(), news);
        newsList.setAdapter(newsAdapter);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // When bannerRow is set, position 0 is the placeholder and taps on it are ignored.
                // Other positions index news directly, which already contains the placeholder, so
                // no offset is needed.
                if (!(bannerRow && position == 0)) {
                    openPage(getActivity(), newsUrl(news.get(position)));
                }
            }
        });
        // Registered after the adapters exist because onResult uses them, and removed again in
        // onDestroyView.
        AppDataManager.getInstance().addListener(this);
        showAppItems();
        loadNews();
        return view;
    }

    @Override
    public void onDestroyView() {
        AppDataManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSelected() {
        // Skips loading when the view is gone, because the results would feed destroyed adapters.
        if (getView() != null) {
            loadNews();
        }
    }

    /** AppDataManager's events: 0 the app list, 5 the app panels, 7 the school's view config. */
    @Override
    public void onResult(int type, int status, Object result) {
        // Events with a non-zero status leave the tab as it is.
        if (status != 0) {
            return;
        }
        if (type == 0) {
            appAdapter.notifyDataSetChanged();
        } else if (type == 5) {
            showAppItems();
        } else if (type == 7) {
            showNews();
        }
    }

    private void showAppItems() {
        appItems.clear();
        // Disabled items are dropped, so grid positions index only the enabled ones.
        for (AppItem item : AppDataManager.getInstance().getAppItems()) {
            if (item.isEnabled()) {
                appItems.add(item);
            }
        }
        itemAdapter.notifyDataSetChanged();
    }

    private void loadNews() {
        MessageRepository.getInstance().loadMessages(1, new ResultCallback() {
            @Override
            public void onResult(int type, int status, Object result) {
                // Here only status 1 counts as failure; any other status is taken as a list of
                // notices. The view check drops replies that arrive after the view is destroyed.
                if (status != 1 && getView() != null) {
                    notices.clear();
                    notices.addAll((List<NewsDetail>) result);
                    showNews();
                }
            }
        });
    }

    /** The notices, under a first row for the banner when the school's view config names pictures. */
    private void showNews() {
        String banner = AppDataManager.getInstance().schoolProfile.getViewConfig().getBannerUrls();
        // The placeholder row appears when the banner string contains "http". A null string, or
        // one without "http", gives no row.
        bannerRow = banner != null && banner.contains("http");
        news.clear();
        if (bannerRow) {
            // An empty NewsDetail holds position 0 for the banner.
            news.add(new NewsDetail());
        }
        news.addAll(notices);
        newsAdapter.notifyDataSetChanged();
    }

    private void openApp(AppBean app) {
        // Only an exact match with the bracelet link goes to the auth check; every other app opens
        // as a page.
        if (BRACELET_APP.equals(app.getConnUrl())) {
            ThirdPartyAuthChecker.startCheck(AccountManager.getInstance().getAccessType(),
                    getString(R.string.bracelet_server_url), ApiUrls.getApiUrl(30),
                    AppDataManager.getInstance().getSchoolId(), getActivity());
        } else {
            openPage(getActivity(), pageUrl(app.getConnUrl()));
        }
    }

    /** A link of the server's lists: absolute, or a path on the web base. */
    public static String pageUrl(String url) {
        return url.contains("http") ? url : ApiUrls.getBaseUrl() + url;
    }

    /** A notice's page: its outside link, or its detail page on the web base. */
    public static String newsUrl(NewsDetail item) {
        // A non-empty outside link wins; otherwise the detail page gets the item's own query
        // parameters.
        return !StringUtils.isEmpty(item.getOutUrl()) ? item.getOutUrl()
                : ApiUrls.getBaseUrl() + item.getPagePath() + "?" + item.buildDetailParams();
    }

    public static void openPage(Context context, String url) {
        // With isPost false and no extra_param, WebBaseActivity appends the app's parameters to
        // the query.
        context.startActivity(new Intent(context, WebBaseActivity.class).putExtra("url", url).putExtra("isPost", false));
    }
}
