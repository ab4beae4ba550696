/*
 * Handles a tap on a row of the connection list. It reads the tapped ConnFriendsBean from the
 * list's ImageListAdapter and logs it. For connection types 1 and 2 it clears MuenActivity.isHost
 * and records an analytics event, then it hands the item to the activity's startConnect.
 */
package com.android.miaochuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.android.miaochuan.ui.adapter.ImageListAdapter;
import com.android.miaochuan.listener.ConnFriendsBean;
import com.umeng.analytics.MobclickAgent;

/**
 * 列表点击监听类。
 */
class ConnectionFriendsItemClickListener implements
        AdapterView.OnItemClickListener {

    /**
     * Activity that receives both the log line and the connect request.
     */
    final ConnectionFriendsActivity activity;

    ConnectionFriendsItemClickListener(ConnectionFriendsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg1,
            int position, long arg3) {
        // 点击某一项，开始建立连接

        ImageListAdapter adapter = (ImageListAdapter) parent
                .getAdapter();
        // The cast requires the list to be backed by an ImageListAdapter holding ConnFriendsBean
        // items; anything else throws ClassCastException here.
        ConnFriendsBean item = (ConnFriendsBean) adapter.getItem(position);

        activity.logMessage(item.toString());

        // 判断连接类型调用不同的连接方式
        if (item.getConnType() == 1) {
            // 连接热点
            MuenActivity.isHost = false;
            MobclickAgent.onEvent(activity, "connect_ap_wifiap"); // 友盟统计：连接手机热点

        } else if (item.getConnType() == 2) {
            // 连接局域网
            MuenActivity.isHost = false;
            MobclickAgent.onEvent(activity, "connect_ap_lan"); // 友盟统计：连接局域网
        }

        // Reached for every connection type, including ones other than 1 and 2, which leave isHost
        // as it was.
        activity.startConnect(item);
    }

}
