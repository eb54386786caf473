/*
 * Plain data holder for one bottom-bar tab, read by BottomBarLayout: title text, icon resource ids
 * for the normal and selected states, whether to show the red dot, and a badge count.
 */
package com.brameza.synjonessportsbracelet.module.home;

public class TabItem {

    private String title;

    private int normalIcon;

    private int selectIcon;

    private boolean showRedPoint;

    /**
     * 0 hides the badge, and values over 99 display as "99+".
     */
    private int count;



    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }


    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

}
