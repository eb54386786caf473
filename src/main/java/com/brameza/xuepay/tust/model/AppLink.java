/*
 * Holds one link's ID, name, English name and URL, read from the keys "ID", "Name", "EName" and
 * "Url"; a missing key leaves its field null.
 */
package com.brameza.xuepay.tust.model;

import org.json.JSONObject;

public class AppLink {
    private String id; // 链接ID
    public String name; // 链接名称
    public String englishName; // 链接英文名称
    public String url; // 链接地址

    /**
     * Any exception stops parsing without a log, so fields after the failing key stay null.
     */
    public AppLink(JSONObject item) {
        if (null != item) {
            try {
                if (item.has("ID")) {
                    id = item.getString("ID");
                }
                if (item.has("Name")) {
                    name = item.getString("Name");
                }
                if (item.has("EName")) {
                    englishName = item.getString("EName");
                }
                if (item.has("Url")) {
                    url = item.getString("Url");
                }
            } catch (Exception e) {
            }
        }
    }
}
