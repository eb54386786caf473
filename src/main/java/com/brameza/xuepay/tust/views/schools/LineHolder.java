/*
 * Holds a divider row that needs no binding; both adapters use it for long and for short lines.
 */
package com.brameza.xuepay.tust.views.schools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LineHolder extends RecyclerView.ViewHolder {
    LineHolder(View itemView) {
        super(itemView);
    }
}
