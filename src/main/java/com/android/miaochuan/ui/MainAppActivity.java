/*
 * Shows installed apps in a grid and sends a chosen one to the peer held in the static
 * MuenActivity.targetUser once a fly-out animation ends. onCreate runs initAll, which wires views,
 * services, a package-change receiver, the background app load, display metrics, item clicks and
 * the animation layer in that order. startItemAnimation records shareItem and starts the static
 * animLayout, whose AnimEventDispatcher calls back into this class's AnimListener methods.
 * onFinish then sends shareItem through ConnectionManagerFactory's manager. The static
 * MuenActivity.isAnimating is raised while an animation runs and cleared by onFinish or onRelease.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.ImageItemAdapter;
import com.android.miaochuan.ui.anim.AnimEventDispatcher;
import com.android.miaochuan.ui.anim.AnimListener;
import com.android.miaochuan.ui.anim.MCLayout;
import com.android.miaochuan.ui.hotspot.AppLoadTask;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.listener.AppBean;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.MyLoading;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.AudioPlayer;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.PackageUtil;
import com.android.miaochuan.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainAppActivity extends MCBaseActivity implements AnimListener {
    /**
     * Static, and replaced on every initAnimation, so it refers to the overlay of the most
     * recently created instance of this activity.
     */
    public static MCLayout animLayout = null;
    GridView gridView = null;
    ImageItemAdapter adapter = null;
    MyLoading loadingActionView = null;
    LayoutInflater inflater = null;
    DisplayMetrics displayMetrics = null;
    MainAppHandler scanHandler = null;
    TextView titleView = null;
    // 广播接受器
    private MainAppPackageReceiver mainAppPackageReceiver = null;
    private SharedPreferences prefs = null;
    private AudioPlayer player = null;
    private AnimEventDispatcher dispatcher = null;
    /**
     * App picked for the running animation: startItemAnimation sets it, and onFinish sends it and
     * then clears it.
     */
    AppBean shareItem = null;


    /**
     * Built at field initialization with this activity as its context, but only attached to the
     * grid in bindItemClick.
     */
    AdapterView.OnItemClickListener listener = new AppItemClickListener(this);

    // 开始动画
    final void startItemAnimation(int i, View view, boolean outFlag) {
        // Position i indexes the adapter; the icon is fetched from the adapter's image cache keyed
        // by package name, so the bitmap depends on what that cache holds.
        AppBean appBean = (AppBean) adapter.getItem(i);
        shareItem = appBean;
        String packageName = appBean.getPackageName();
        Drawable drawable = (Drawable) adapter.getImageCache().get(packageName);
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        Resources resources = getResources();
        int shareAnimPx = resources.getDimensionPixelSize(R.dimen.share_anim_px);

        // Scales to a square share_anim_px on each side; for example a value of 96 gives a 96x96
        // bitmap whatever the icon's shape.
        bitmap = BitmapUtil.scaleBitmap(bitmap, shareAnimPx, shareAnimPx);

        // The rect packs a start point (the item view's left edge and bottom edge) and an end
        // point (MuenActivity.animTargetX/Y) into its four fields.
        float x = view.getLeft();
        float y = view.getBottom();
        float endX = MuenActivity.animTargetX;
        float endY = MuenActivity.animTargetY;
        animLayout.show(bitmap, new RectF(x, y, endX, endY), outFlag);
        // Set here as well as in onAnimationStart so the flag is already raised before the first
        // animation callback arrives.
        MuenActivity.isAnimating = true;
    }

    long lastReloadTime = 0L;

    /**
     * Wraps the APK at appBean.getPath() in a TransferTask for the mmywifiap/app/ folder with
     * category apk, attaches the bean, and connects to the peer's address, with
     * MainAppWifiCallback receiving the outcome.
     */
    private void shareApp(UdpVo udpVo, AppBean appBean) {
        File file = new File(appBean.getPath());
        TransferTask task = new TransferTask(file, "mmywifiap/app/", "apk");


        // The grid icon is re-encoded to bytes and stored in the bean through setLogoData before
        // setAppBean, so the task carries the logo along with the bean.
        Drawable drawable = (Drawable) adapter.getImageCache().get(appBean.getPackageName());
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        byte[] bytes = BitmapUtil.bitmapToBytes(bitmap);

        appBean.setLogoData(bytes);
        task.setAppBean(appBean);
        ConnectionManagerFactory.createManager(this).connect(udpVo.getInetAddress(), task, new MainAppWifiCallback(this));
    }

    @Override
    public void onFinish() {
        logMessage("动画播放结束");
        // Clearing shareItem after sending means a second onFinish without a new
        // startItemAnimation sends nothing.
        if (shareItem != null) {
            shareSelected(shareItem);
            shareItem = null;
            MobclickAgent.onEvent(this, "app_share");
        }
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onRelease() {
        logMessage("动画释放");
        // Clears the busy flag without sending; shareItem keeps its value until the next
        // startItemAnimation overwrites it.
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onTouchState(int i) {
    }

    @Override
    public void onFrame() {
        // Each frame keeps the busy flag raised until onFinish or onRelease clears it.
        MuenActivity.isAnimating = true;
    }

    @Override
    public void onAnimationStart() {
        logMessage("动画开始播放");
        MuenActivity.isAnimating = true;
        // The preference defaults to false, so the share sound plays only when open_voice has been
        // stored as true.
        boolean openVoice = prefs.getBoolean("open_voice", false);
        if (openVoice) {
            player.loadMusic("share.wav");
            player.play();
        }
    }


    /**
     * Builds a read-only table from eight titles and eight values matched by index, shows it in a
     * dialog, and wires the close button to dismiss that dialog.
     */
    final void showAppProperties(AppBean appBean) {

        // getUpdateTimes is passed to Date as epoch milliseconds and rendered with this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        MyTableLayout view = new MyTableLayout(this);
        String[] titles = {"软件名：", "类型：", "版本名：", "版本号：", "包名：", "位置：", "体积：", "修改时间："};
        // The empty-string concatenation turns the numeric version code into text; the order here
        // must follow the titles array.
        String[] contents = {appBean.getAppName(), appBean.getType(), appBean.getVersionName(), appBean.getVersionCode() + "",
                appBean.getPackageName(), appBean.getPath(), PackageUtil.formatSize(appBean.getSize()), format.format(new Date(appBean.getUpdateTimes()))};
        view.setData(titles, contents);
        Dialog createDialog = DialogFactory.createDialog(this, view);

        createDialog.setTitle("属性");
        view.setButton("关闭", new AppPropertiesDismissListener(this, createDialog));
        createDialog.show();
    }

    /**
     * Inflates the four-button plugin menu into a CustomDialog for one app; the cast holds only if
     * DialogFactory.createDialog returns a CustomDialog.
     */
    final void showMoreMenu(AppBean appBean) {


        LayoutInflater inflater = LayoutInflater.from(this);
        View plugin = inflater.inflate(R.layout.plugin_layout, null);
        View sendAppView = plugin.findViewById(R.id.btn_send_app);
        View uinstallAppView = plugin.findViewById(R.id.btn_uinstall_app);
        View manageAppView = plugin.findViewById(R.id.btn_manage_app);
        View appPropertyView = plugin.findViewById(R.id.btn_app_property);


        CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, plugin);

        dialog.setTitle("更多");
        dialog.setSecondButton("关闭", new PopupDismissListener(this, dialog));
        // A single listener serves all four buttons; it receives each button view, so it can tell
        // them apart, plus the app and the dialog.
        PluginMenuClickListener menuClickListener = new PluginMenuClickListener(this, sendAppView, uinstallAppView, manageAppView, appPropertyView, appBean, dialog);
        sendAppView.setOnClickListener(menuClickListener);
        uinstallAppView.setOnClickListener(menuClickListener);
        manageAppView.setOnClickListener(menuClickListener);
        appPropertyView.setOnClickListener(menuClickListener);

        dialog.show();
    }

    private void shareSelected(AppBean appBean) {
        // With no target in MuenActivity.targetUser, the user sees the bang_err message and
        // nothing is sent.
        UdpVo udpVo = MuenActivity.targetUser;
        if (udpVo == null) {
            showToastRes(R.string.bang_err);
        } else {
            shareApp(udpVo, appBean);
            // This toast follows the connect call directly and does not wait for
            // MainAppWifiCallback.
            showToast("正在发送数据...");
        }
    }

    private void initAll() {
        // findViews must run first because loadApps, bindItemClick and initAnimation use the views
        // it fills.
        findViews();
        initServices();
        registerPackageReceiver();
        loadApps();
        initMetrics();
        bindItemClick();
        initAnimation();
    }

    private void registerPackageReceiver() {
        mainAppPackageReceiver = new MainAppPackageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter with actions but no
        // data scheme would not match them.
        filter.addDataScheme("package");
        registerReceiver(mainAppPackageReceiver, filter);
    }

    private void initAnimation() {
        // The dispatcher is given this activity as listener and handed to MCLayout, which sends
        // its animation events to it.
        dispatcher = new AnimEventDispatcher();
        dispatcher.addListener(this);
        animLayout = new MCLayout(this, dispatcher);
        // Touch and long-press handling for the grid is set here, after animLayout exists.
        gridView.setOnTouchListener(new ActivityTouchListener(this));
        gridView.setOnItemLongClickListener(new AppItemLongClickListener(this));
    }

    private void initMetrics() {
        // Fills displayMetrics with the default display's size and density.
        displayMetrics = new DisplayMetrics();
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    private void initServices() {
        inflater = LayoutInflater.from(this);
        // Bound to the main looper, so its messages are handled on the UI thread.
        scanHandler = new MainAppHandler(this, getMainLooper());
        prefs = UserPrefs.getPreferences(this);
        player = AudioPlayer.getInstance(this, 1);
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        titleView = (TextView) findViewById(R.id.title_view);
        loadingActionView = (MyLoading) findViewById(R.id.ac_loading);
    }

    /**
     * Shows the loading indicator and starts AppLoadTask; results come back through
     * AppListLoadCallback, and calling it again starts a fresh load.
     */
    final void loadApps() {
        loadingActionView.setVisibility(View.VISIBLE);
        logMessage("**** 烧苗开始  ******");
        // 启动线程加载数据
        AppLoadTask task = new AppLoadTask(this, new AppListLoadCallback(this));
        task.execute("");
    }

    private void bindItemClick() {

        gridView.setOnItemClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_app);
        initAll();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in registerPackageReceiver; unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        unregisterReceiver(mainAppPackageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key and never calls super, so none of Activity's default
        // onKeyDown handling runs, and the event is reported as not handled.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session calls are paired across onPause and onResume so time on this
        // screen is counted.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
