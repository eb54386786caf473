/*
 * A serializable holder for one icon's id, title, second title and Drawable, with plain getters
 * and setters over public fields.
 */
package com.brameza.xuepay.tust.model;

import android.graphics.drawable.Drawable;

@SuppressWarnings("serial")
public class IconInfo extends BaseModel {
    public String id;
    public String Icon_title;
    public String etitle;
    public Drawable Icon;
    /**
     * Fixed explicitly, so Java serialization uses this value rather than computing one from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    public String getEtitle() {
        return etitle;
    }

    public void setEtitle(String etitle) {

        this.etitle = etitle;
    }

    public Drawable getIcon() {
        return Icon;
    }

    public void setIcon(Drawable icon) {

        Icon = icon;
    }

    public String getIcon_title() {
        return Icon_title;
    }

    public void setIcon_title(String icon_title) {

        Icon_title = icon_title;
    }

    /**
     * @return the id
     */
    public String getId() {

        return id;
    }

    /**
     * @param id
     *         the id to set
     */
    public void setId(String id) {

        this.id = id;
    }

}
