/*
 * Parses a JSON string of UI settings into public string fields that the getters return unchanged.
 * The settings cover the title logo and colour, the super-menu image and colour, the button
 * colour, icons and the banner list. Keys are hyphenated or run together and differ from the field
 * names, and any field whose key is absent stays "".
 */
package com.brameza.xuepay.tust.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面配置
 *
 */
public class ViewConfig {
    public String titleLogo = "";
    public String titleBackgroundColor = "";
    public String supermenuImg = "";
    public String supermenuBackgroundColor = "";
    public String authenticationCodeImg = "";
    public String buttonColor = "";
    public String allAppIcon = ""; // 图标-全部应用
    public String allMenuIcon = ""; // 图标-全部菜单
    public String bannerUrls = ""; // 首页轮播图地址，以";"分隔

    /**
     * A null string leaves all fields "". Malformed JSON makes the JSONObject constructor throw,
     * which is printed and leaves every field "". A failure on a later key keeps the values read
     * before it.
     */
    public ViewConfig(String viewConfig) {
        if (null != viewConfig) {
            try {
                JSONObject config = new JSONObject(viewConfig);
                if (config.has("titlelogo")) {
                    titleLogo = config.getString("titlelogo");
                }
                if (config.has("title-backgroundcolor")) {
                    titleBackgroundColor = config.getString("title-backgroundcolor");
                }
                if (config.has("supermenu-img")) {
                    supermenuImg = config.getString("supermenu-img");
                }
                if (config.has("supermenu-backgroundcolor")) {
                    supermenuBackgroundColor = config.getString("supermenu-backgroundcolor");
                }
                if (config.has("authenticationcode-img")) {
                    authenticationCodeImg = config.getString("authenticationcode-img");
                }
                if (config.has("button-color")) {
                    buttonColor = config.getString("button-color");
                }
                if (config.has("allapp-icon")) {
                    allAppIcon = config.getString("allapp-icon");
                }
                if (config.has("allmenuicon")) {
                    // The key is "allmenuicon" with no hyphen, while the all-apps key is
                    // "allapp-icon".
                    allMenuIcon = config.getString("allmenuicon");
                }
                // Stored as one string and not split here; "a.png;b.png" stays as that text.
                if (config.has("banner")) {
                    bannerUrls = config.getString("banner");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTitleLogo() {
        return titleLogo;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getSupermenuImg() {
        return supermenuImg;
    }

    public String getSupermenuBackgroundColor() {
        return supermenuBackgroundColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getAllMenuIcon() {
        return allMenuIcon;
    }

    public String getBannerUrls() {
        return bannerUrls;
    }

    @Override
    public String toString() {
        // Covers only the first six settings; allAppIcon, allMenuIcon and bannerUrls are not
        // printed.
        return "ViewConfig [titlelogo=" + titleLogo + ", title_backgroundcolor=" + titleBackgroundColor + ", supermenu_img=" + supermenuImg
                + ", supermenu_backgroundcolor=" + supermenuBackgroundColor + ", authenticationcode_img=" + authenticationCodeImg + ", button_color=" + buttonColor + "]";
    }
}
