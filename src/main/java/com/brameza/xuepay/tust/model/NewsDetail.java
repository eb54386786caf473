/*
 * Holds one news article parsed from a JSON object with upper-case keys and builds the path and
 * query that open its detail page. The JSON constructor fills fields key by key, while the
 * no-argument constructor leaves them all null. getPagePath returns a fixed path, and
 * buildDetailParams joins id, title, newsDetailsName and pageName into the query, so those four
 * fields decide what the detail page receives.
 */
package com.brameza.xuepay.tust.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NewsDetail {
    /**
     * Leaves every field null. getters then return null, and buildDetailParams yields
     * "id=null&title=&newsdetailsname=null&pagename=null".
     */
    public NewsDetail() {

    }

    /**
     * A null object leaves all fields null. Any exception during parsing is swallowed with no log:
     * keys before the failing one stay set and the rest stay null.
     */
    public NewsDetail(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                //设置实体项
                if (jsonObject.has("RO")) {
                    ro = jsonObject.getString("RO");
                }
                if (jsonObject.has("TITLE")) {
                    title = jsonObject.getString("TITLE");
                }
                if (jsonObject.has("ETITLE")) {
                    englishTitle = jsonObject.getString("ETITLE");
                }
                if (jsonObject.has("ID")) {
                    id = jsonObject.getString("ID");
                }
                if (jsonObject.has("NEWSDETAILSNAME")) {
                    newsDetailsName = jsonObject.getString("NEWSDETAILSNAME");
                }
                if (jsonObject.has("PAGENAME")) {
                    pageName = jsonObject.getString("PAGENAME");
                }
                if (jsonObject.has("MENUID")) {
                    menuId = jsonObject.getString("MENUID");
                }
                // 发布时间
                if (jsonObject.has("FBTIME")) {
                    publishTime = jsonObject.getString("FBTIME");
                }
                if (jsonObject.has("NAME")) {
                    name = jsonObject.getString("NAME");
                }
                if (jsonObject.has("ENAME")) {
                    englishName = jsonObject.getString("ENAME");
                }
                if (jsonObject.has("CONNAME")) {
                    conName = jsonObject.getString("CONNAME");
                }
                if (jsonObject.has("PID")) {
                    pid = jsonObject.getString("PID");
                }
                if (jsonObject.has("AUTHOR")) {
                    author = jsonObject.getString("AUTHOR");
                }
                if (jsonObject.has("PICURL")) {
                    picUrl = jsonObject.getString("PICURL");
                }
                if (jsonObject.has("CONNAME2")) {
                    conName2 = jsonObject.getString("CONNAME2");
                }
                //外部URL地址
                if (jsonObject.has("OUTURL")) {
                    outUrl = jsonObject.getString("OUTURL");
                }

            } catch (Exception ex) {
            }
        }
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getPicUrl() {
        return picUrl;
    }

    //获取页面路径
    public String getPagePath() {
        // The same for every article; only the query from buildDetailParams varies.
        return "/Category/pPageDetails";
    }

    /**
     * Only title is URL-encoded. id, newsDetailsName and pageName go in unchanged, so "&" or "="
     * in them would split the query. A null title goes in as "". Example: id "7", title "A B",
     * names "n" and "p" give "id=7&title=A+B&newsdetailsname=n&pagename=p".
     */
    public String buildDetailParams() {
        // Stays "" if encoding throws, so the caller gets an empty query in that case. Java
        // requires UTF-8 support, so that is not expected.
        String result = "";
        try {
            // A null id, newsDetailsName or pageName is joined as the text "null", e.g.
            // "id=null&title=A+B&...".
            result = "id=" + id + "&title=" + URLEncoder.encode(title == null ? "" : title, "UTF-8") + "&newsdetailsname=" + newsDetailsName + "&pagename=" + pageName;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String ro;
    private String title;
    private String englishTitle;
    private String id;
    private String newsDetailsName;
    private String pageName;
    private String menuId;
    private String publishTime;
    private String name;
    private String englishName;
    private String conName;
    private String pid;
    private String author;
    private String picUrl;
    private String conName2;
    private String outUrl;
}
