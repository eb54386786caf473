/*
 * Groups small value types for the school list: an empty marker, a wrapper around one School, and
 * the event that SearchHolder posts with the clicked search view.
 */
package com.brameza.xuepay.tust.views.schools;

import android.view.View;

abstract class SchoolListItems {

    /**
     * 空item
     */
    static class EmptyItem {
    }

    /**
     * 学校item
     */
    static class SchoolItem {
        final School school;

        SchoolItem(School school) {
            this.school = school;
        }
    }

    /**
     * 搜索item点击事件
     */
    static class SearchClickEvent {
        final View view;

        SearchClickEvent(View view) {
            this.view = view;
        }
    }
}
