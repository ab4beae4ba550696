/*
 * Full-screen image viewer, started with an "image_list" of ImageBean items and a start
 * "position". onCreate records the screen size, then runs init, which sets up the looping gallery,
 * binds the bottom bar's share, properties, delete and close buttons, and registers a receiver.
 * Share sends the selected file to MuenActivity.targetUser through a connection manager;
 * properties and delete open dialogs. On stop it broadcasts "mmy_mc_goto_home" unless close or
 * back set exitRequested. On destroy it recycles the cached large bitmaps and unregisters the
 * receiver.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.GalleryAdapter;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.imageloader.ActivityStack;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.MyGallery;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示图片
 */
public class ShowImageActivity extends MCBaseActivity implements
        View.OnClickListener {
    private MyGallery gallery = null;
    private LinearLayout bottomBar = null;

    private LinearLayout shareLayout = null;
    private LinearLayout propertiesLayout = null;
    private LinearLayout deleteLayout = null;
    private LinearLayout closeLayout = null;

    /**
     * ImageBean items from the intent; onDestroy reads them again to build the bitmap keys to
     * recycle.
     */
    List imageList = null;
    /**
     * Built in setupGallery over imageList.
     */
    GalleryAdapter adapter = null;
    /**
     * Created in onCreate without a Looper argument, so it posts to the thread that ran onCreate.
     */
    Handler handler = null;
    private GestureDetector gestureDetector = null;

    /** 保存当前屏幕宽度。 */
    public static int screenWidth = 0;

    /** 保存当前屏幕高度。 */
    public static int screenHeight = 0;

    /** 标识底部操作条是否已隐藏。 */
    boolean barHidden = true;

    /**
     * Registered in init and unregistered in onDestroy; the two calls must stay paired.
     */
    private ConnFriendsExitReceiver openConnReceiver = null;

    /**
     * 标记是否要退出返回到主程序。
     */
    private boolean exitRequested = false;

    /**
     * 初始化方法。
     */
    private void init() {
        // setupGallery and findViews fill the fields that setListeners uses, so this order
        // matters. It also relies on setContentView having already run.
        setupGallery();
        findViews();
        setListeners();

        registerOpenConnReceiver();
    }

    /**
     * 发送图片给对方。
     * 
     * @param dest
     * @param fileName
     */
    private void sendImage(final UdpVo dest, final String fileName) {

        // 发送
        ConnectionManagerFactory.createManager(this).connect(dest.getInetAddress(),
                new TransferTask(new File(fileName), "mmywifiap/image/",
                        "image"), new ShowImageCallback(this));
    }

    /**
     * 提示用户确认删除图片。
     * 
     * @param image
     */
    private void confirmDelete(final ImageBean image) {

        View v = LayoutInflater.from(this)
                .inflate(R.layout.custom_dialog, null);
        // The root of the custom_dialog layout must be a TextView, or this cast throws.
        TextView tv = (TextView) v;
        tv.setText("您确认要删除选定的" + image.getFileName() + "文件吗？删除后将不可恢复");

        // The cast requires DialogFactory to return a CustomDialog here, since setFirstButton and
        // setSecondButton come from that type.
        final CustomDialog dialog = (CustomDialog) DialogFactory
                .createDialog(this, v);

        dialog.setTitle("删除图片文件");
        // Confirm passes the image and the dialog to DeleteImageClickListener; cancel passes only
        // the dialog to ShowImageDeleteCancelListener.
        dialog.setFirstButton("确认", new DeleteImageClickListener(this,
                image, dialog));
        dialog.setSecondButton("取消",
                new ShowImageDeleteCancelListener(this, dialog));

        dialog.show();

    }

    /**
     * 获取组件引用。
     */
    private void findViews() {
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);

        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        propertiesLayout = (LinearLayout) findViewById(R.id.properties_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
    }

    /**
     * 显示本地文件信息。
     * 
     * @param image
     */
    private void showProperties(ImageBean image) {

        // Formats the modification time as year-month-day with a 24-hour clock, in the device's
        // default time zone.
        final SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        // keys and values pair by index, so both arrays must keep the same five-entry order;
        // getUpdateTimes is read as epoch milliseconds by new Date.
        String[] keys = { "文件名：", "类型：", "位置：", "体积：", "修改时间：" };
        String[] values = { image.getFileName(), image.getType(), image.getPath(),
                PackageUtil.formatSize(image.getSize()),
                format.format(new Date(image.getUpdateTimes())) };
        MyTableLayout table = new MyTableLayout(this);
        table.setData(keys, values);

        final Dialog dialog = DialogFactory.createDialog(this, table);
        dialog.setTitle("属性");
        // The button is set after the dialog exists, because its listener takes that dialog.
        table.setButton("关闭", new ShowImagePropertiesCloseListener(this, dialog));
        dialog.show();
    }

    /**
     * 设置相册浏览器。
     */
    private void setupGallery() {

        // 获取传来的值
        Intent i = getIntent();
        gallery = (MyGallery) this.findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);

        // Both extras come from the starting intent; a missing image_list leaves temp null, and
        // the size call below then throws.
        List temp = i.getParcelableArrayListExtra("image_list");
        int position = i.getIntExtra("position", 0);
        logMessage("传过来的数据列表大小：" + temp.size());
        imageList = temp;

        adapter = new GalleryAdapter(this, imageList);
        // 从适配器中段开始，使图片可以向两边循环滑动
        int index = adapter.getCount() / imageList.size() / 2
                * imageList.size();
        // The integer division above gives a whole multiple of the list size near the adapter's
        // middle. With getCount 1000 and 3 images it is 1000/3/2*3 = 498, so adding position keeps
        // the same offset within the list. An empty image list makes that division throw
        // ArithmeticException.
        gallery.setAdapter(adapter);
        gallery.setSelection(index + position);

    }

    /**
     * 发送图片。
     * 
     * @param fileName
     */
    private void shareImage(String fileName) {
        // The target comes from the static MuenActivity.targetUser; null means no friend is
        // connected, so only a toast is shown.
        UdpVo dest = MuenActivity.targetUser;
        if (dest == null) {
            showToastRes(R.string.toast_friends_are_not_connected);
        } else {
            // 发送文件
            sendImage(dest, fileName);
            // The toast follows the connect call directly and does not wait on ShowImageCallback.
            showToast("正在发送数据...");
        }
    }

    /**
     * 注册连接设备的广播接收器。
     */
    private void registerOpenConnReceiver() {
        // ConnFriendsExitReceiver handles the "mmy_mc_open_conn_friends" action while this
        // activity lives.
        openConnReceiver = new ConnFriendsExitReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_mc_open_conn_friends");

        registerReceiver(openConnReceiver, filter);
    }

    /**
     * 显示底部操作条。
     */
    final void showBottomBar() {
        // The animation starts before the bar is shown, and barHidden is kept in step with the
        // bar's visibility.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.popup_show);
        bottomBar.startAnimation(animation);
        barHidden = false;
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部操作条。
     */
    final void hideBottomBar() {
        // The bar goes GONE right after the hide animation starts, and barHidden is set to match.
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.popup_hide);
        bottomBar.startAnimation(animation);
        barHidden = true;
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 设置组件监听器。
     */
    private void setListeners() {

        // Gallery gestures go to ImageGestureListener. The four bar layouts share this activity's
        // onClick, which tells them apart by identity.
        gallery.setCallBack(new ImageGestureListener(this));
        shareLayout.setOnClickListener(this);
        propertiesLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * 通知返回主程序的广播接收器。
     */
    private void sendGotoHomeBroadcast() {
        // Skipped when close or back set exitRequested; any other stop of the activity sends the
        // go-home broadcast.
        if (!exitRequested) {
            Intent intent = new Intent("mmy_mc_goto_home");
            sendBroadcast(intent);
        }
    }

    /**
     * 取消应用的通知。
     */
    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id must match the one used when that notification was posted; it is cancelled on
        // every resume.
        nm.cancel(2012719);
    }

    @Override
    public void onClick(View v) {

        // Each branch acts on gallery.getSelectedItem() cast to ImageBean, so the adapter must
        // return ImageBean items.
        if (shareLayout == v) {
            shareImage(((ImageBean) gallery.getSelectedItem())
                    .getPath());

            // 发送统计信息
            MobclickAgent.onEvent(this, "image_show_share");
        } else if (propertiesLayout == v) {
            showProperties((ImageBean) gallery.getSelectedItem());
        } else if (deleteLayout == v) {
            confirmDelete((ImageBean) gallery.getSelectedItem());
        } else if (closeLayout == v) {
            // Set before finish so that onStop skips the go-home broadcast.
            exitRequested = true;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pushed on ActivityStack here and removed in onDestroy.
        ActivityStack.getInstance().push(this);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature and the fullscreen flags, as the
        // platform requires for window features.
        setContentView(R.layout.image);
        // Stored in static fields, so they hold the sizes from the most recently created instance.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay()
                .getHeight();
        handler = new Handler();
        // init runs last because it looks up views by id in the layout set above.
        init();

    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);

        // 回收对应的大图
        List tempList = new ArrayList();
        // Each image's large-bitmap key is its path plus "_big"; these keys are passed to
        // BitmapCache to recycle.
        for (ImageBean bean : (List<ImageBean>) imageList) {
            tempList.add(bean.getPath() + "_big");
        }
        BitmapCache.getInstance().recycleBitmaps(tempList);

        // Pairs with the registration in init; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(openConnReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the back key reaches the base handler; every other key returns false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marked so that the onStop that follows skips the go-home broadcast.
            exitRequested = true;
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this); // 友盟统计
    }

    @Override
    protected void onResume() {
        // Cancelled before super.onResume, each time the activity returns to the foreground.
        cancelNotification();
        super.onResume();

        MobclickAgent.onResume(this); // 友盟统计
    }

    @Override
    protected void onStop() {
        // The broadcast is sent before super.onStop runs.
        sendGotoHomeBroadcast();
        super.onStop();
    }

}
