package com.brameza.xuepay.tust.model;

import org.json.JSONObject;

/** A tab of the main screen's bottom menu, from the menu list; isEnable 0 means shown. */
public class MenuItem {
    private final String title;
    private final String englishTitle;
    private final String iconUrl;
    private final String selectedIconUrl;
    private final String pageId;
    private final String menuKey;
    private final int enableFlag;

    public MenuItem(JSONObject obj) {
        title = obj.optString("title");
        englishTitle = obj.optString("englishTitle");
        iconUrl = obj.optString("icon");
        selectedIconUrl = obj.optString("selectedIcon");
        pageId = obj.optString("pageId");
        menuKey = obj.optString("menuKey");
        enableFlag = obj.optInt("isEnable");
    }

    public boolean isEnabled() {
        return enableFlag == 0;
    }

    public String getTitle() {
        return title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public String getMenuKey() {
        return menuKey;
    }
}
