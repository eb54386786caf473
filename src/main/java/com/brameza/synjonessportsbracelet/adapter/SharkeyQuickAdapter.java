/*
 * BaseQuickAdapter that binds each SDK Sharkey to an item_sharkey_rlv row showing its name.
 * Tapping the row's info icon copies the device's pair type, type, type name, serial number, MAC,
 * name and version into a SharkeyBean. It then marks the bean as not connected, with a red
 * "connect" action, and opens DeviceInfoActivity with it. The extra key is the same one
 * SharkeyListAdapter uses, so the detail page receives the same bean type from either list.
 */
package com.brameza.synjonessportsbracelet.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brameza.synjonessportsbracelet.R;
import com.brameza.synjonessportsbracelet.module.bean.SharkeyBean;
import com.brameza.synjonessportsbracelet.module.login.DeviceInfoActivity;
import com.watchdata.sharkey.sdk.Sharkey;

import java.util.List;

public class SharkeyQuickAdapter extends BaseQuickAdapter<Sharkey, BaseViewHolder> {

    /**
     * One bean shared by clicks on every row. It is created on the first click and overwritten
     * field by field on each later click.
     */
    private SharkeyBean selectedBean;

    public SharkeyQuickAdapter(List<Sharkey> data) {
        super(R.layout.item_sharkey_rlv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Sharkey item) {

        helper.setText(R.id.tv_name, item.getName())
                .setOnClickListener(R.id.iv_icon_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 复用同一个bean，携带所选手环信息进入详情页
                        if (selectedBean == null) {
                            selectedBean = new SharkeyBean();
                        }
                        // Every device field is set on each click, so no value from a previously
                        // tapped device remains in the reused bean.
                        selectedBean.setPairType(item.getPairType());
                        selectedBean.setType(item.getType());
                        selectedBean.setTypeName(item.getTypeName());
                        selectedBean.setSerNum(item.getSerNum());
                        selectedBean.setMac(item.getMac());
                        selectedBean.setName(item.getName());
                        selectedBean.setVersion(item.getVersion());

                        // Defaults for a device not yet connected: state text, action label, and a
                        // background color in the "#RRGGBB" form that Color.parseColor accepts.
                        selectedBean.setConnectState("未连接");
                        selectedBean.setStrDelete("连接");
                        selectedBean.setBgColor("#FF0000");

                        Intent intent = new Intent(v.getContext(), DeviceInfoActivity.class);
                        intent.putExtra("deviceinfoactivity_sharkey", selectedBean);
                        v.getContext().startActivity(intent);
                    }
                });
    }
}
