package com.android.miaochuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.ui.adapter.PictureAdapter;
import com.android.miaochuan.ui.anim.AnimEventDispatcher;
import com.android.miaochuan.ui.anim.AnimListener;
import com.android.miaochuan.ui.anim.MCLayout;
import com.android.miaochuan.ui.hotspot.ImageLoadTask;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.MyLoading;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图片视图
 */
public class MainImageActivity extends MCBaseActivity implements AnimListener, View.OnClickListener, AbsListView.OnScrollListener {
    public static MCLayout animLayout = null;
    GridView gridView = null;
    MyLoading loading = null;
    TextView emptyText = null;
    PictureAdapter adapter = null;
    LayoutInflater inflater = null;
    DisplayMetrics metrics = null;
    private MediaScanReceiver scanReceiver = null;
    List<ImageBean> images = null;
    View emptyView = null;
    ImageHandler imageHandler = null;
    private AnimEventDispatcher animController = null;
    private ImageBean pendingItem = null;// 动画期间保存执行动画的对象

    /**
     * Captures the tapped item before the animation runs; onFinish sends it, so this must be set
     * before animLayout.show triggers any callback.
     */
    final void startItemAnimation(int index, View view,
                                  boolean isLeft) {
        pendingItem = (ImageBean) adapter.getItem(index);
        // Loads a small thumbnail for the flying image; the decode-failure fallback below
        // guarantees a non-null bitmap for scaleBitmap.
        Bitmap anim = BitmapCache.getInstance().loadSmallImage(this,
                pendingItem.getPath(), 10L, null);
        // 加载失败时使用默认图片
        anim = anim == null ? BitmapFactory.decodeResource(getResources(), R.drawable.log) : anim;
        Bitmap curScreen = BitmapUtil.scaleBitmap(anim,
                getResources().getDimensionPixelSize(R.dimen.sendanim_width),
                getResources().getDimensionPixelSize(R.dimen.sendanim_height));
        // The rectangle runs from the item's left-bottom corner to the shared target point in
        // MuenActivity, so the image flies toward the same spot on every tab.
        animLayout.show(
                curScreen,
                new RectF(view.getLeft(), view.getBottom(), MuenActivity.animTargetX,
                        MuenActivity.animTargetY),
                isLeft);
        // Set immediately so other screens see the animation as busy even before onAnimationStart
        // arrives.
        MuenActivity.isAnimating = true;
    }

    /**
     * Images always go to the "mmywifiap/image/" folder with type "image"; the item is attached so
     * the callback can refer back to it.
     */
    private void sendImage(final UdpVo client, final ImageBean item) {
        TransferTask task = new TransferTask(new File(item.getPath()),
                "mmywifiap/image/",
                "image");
        task.setImageBean(item);
        ConnectionManagerFactory.createManager(this).connect(client.getInetAddress(), task,
                new ImageSendCallback(this));
    }

    /**
     * 分享图片
     */
    final void shareImage(ImageBean item) {
        // The share stream is a raw file URI built from the path, so a path with spaces or
        // non-ASCII characters is passed through unescaped.
        String url = "file://" + item.getPath();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        //分享sdcard里面存在的一个图片
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        share.putExtra(Intent.EXTRA_TEXT, "我在使用妙传管理我的文件，好东东分享给大家~~");
        System.out.println(" 本地图片地址 " + url);
        startActivity(Intent.createChooser(share, "蚂蚁分享"));
    }

    final void confirmDelete(final ImageBean item, final int position) {
        TextView msg = (TextView) inflater.inflate(R.layout.custom_dialog, null);
        msg.setText("您确认要删除选定的" + item.getFileName() + "文件吗？删除后将不可恢复");
        CustomDialog _dialog = (CustomDialog) DialogFactory
                .createDialog(this, msg);
        _dialog.setTitle("删除图片文件");
        _dialog.setFirstButton("确认", new ImageDeleteOkListener(this, item,
                position, _dialog));

        _dialog.setSecondButton("取消", new ImageDeleteCancelListener(this,
                _dialog));
        _dialog.show();
    }

    /**
     * 发送图片文件
     */
    private void sendSelectedImage(ImageBean item) {
        // With no connected peer, nothing is sent and only a hint toast is shown.
        UdpVo client = MuenActivity.targetUser;
        if (client == null) {
            showToastRes(R.string.no_sever_tip);
            return;
        }
        sendImage(client, item);
        showToast("正在发送数据...");
    }

    /**
     * 打开查看
     */
    final void openViewer(int position) {
        // Cleared before launching the viewer so the shared state shows this screen is no longer
        // in front.
        MuenActivity.visible = false;
        Intent intent = new Intent(this, ShowImageActivity.class);
        // This cast requires images to be an ArrayList of Parcelable beans; another List type
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra("image_list", (ArrayList<? extends Parcelable>) this.images);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 文件属性
     */
    final void showProperties(final ImageBean item) {
        // 日期格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 构造表格数据
        MyTableLayout layout = new MyTableLayout(this);
        // The two arrays pair up by index, so labels and values must stay the same length and
        // order.
        layout.setData(new String[]{"文件名：", "类型：", "位置：", "体积：", "修改时间："}, new String[]{item.getFileName(), item.getType(), item.getPath(), PackageUtil.formatSize(item.getSize()), formatter.format(new Date(item.getUpdateTimes()))});
        final Dialog _dialog = DialogFactory.createDialog(this, layout);
        _dialog.setTitle("属性");
        layout.setButton("关闭", new PropertiesCloseListener(this, _dialog));
        _dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_image);
        initialize();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Always returns false, so key events are reported unhandled here.
        return false;
    }

    @Override
    public void onClick(View paramView) {
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1,
                         int paramInt2, int paramInt3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView,
                                     int paramInt) {
        logMessage("================== " + paramInt);
        // Every scroll state is forwarded to the adapter's load mode; only the idle state also
        // refreshes, so rows skipped during a fling get their images once scrolling stops.
        switch (paramInt) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.setLoadMode(paramInt);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.setLoadMode(paramInt);
                    adapter.notifyDataSetChanged();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.setLoadMode(paramInt);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views must exist before loadImages shows the spinner, and gridView must be
     * found before listeners and animation are attached to it.
     */
    private void initialize() {
        initMetrics();
        initViews();
        loadImages();
        initInflaterAndHandler();
        registerScanReceiver();
        setListeners();
        initAnimation();
    }

    /**
     * 初始化设备参数
     */
    private void initMetrics() {
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * 初始化布局加载器和处理器
     */
    private void initInflaterAndHandler() {
        inflater = LayoutInflater.from(this);
        this.imageHandler = new ImageHandler(this, getMainLooper());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty);
        TextView msg = (TextView) emptyView.findViewById(R.id.showhintMsgId);
        msg.setText("亲，你的手机太干净了，居然什么也没有 :)");
        gridView = (GridView) findViewById(R.id.grid_image);
        loading = (MyLoading) findViewById(R.id.loading_image);
        emptyText = (TextView) findViewById(R.id.empty_tip);
    }

    /**
     * 加载图片列表
     */
    final void loadImages() {
        // 先弹出等待框
        loading.setVisibility(View.VISIBLE);
        // 图片加载异步任务
        new ImageLoadTask(this, new ImageLoadCallback(this))
                .execute("");
    }

    private void initAnimation() {
        animController = new AnimEventDispatcher();
        animController.addListener(this);
        animLayout = new MCLayout(this, animController);
        gridView.setOnTouchListener(new ImageTouchListener(this));
        gridView.setOnItemLongClickListener(new ImageLongClickListener(this));
    }

    /**
     * 注册SDCard扫描接收事件
     */
    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media scanner broadcasts carry a file: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("file");
        scanReceiver = new MediaScanReceiver(this);
        // 注册接收器
        registerReceiver(scanReceiver, filter);
        // 首页刷新菜单的广播不带file数据，单独注册
        registerReceiver(scanReceiver, new IntentFilter("mmy_mc_home_refresh"));
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        gridView.setOnScrollListener(this);
        // 针对图片选择的列表事件
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
    }

    /**
     * 通知更新SDCard
     */
    final void notifyMediaMounted() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
    }

    @Override
    public void onAnimationStart() {
        logMessage("动画开始播放");
        MuenActivity.isAnimating = true;
    }

    @Override
    public void onTouchState(int direction) {
    }

    @Override
    public void onRelease() {
        logMessage("动画释放");
        MuenActivity.isAnimating = false;
    }

    /**
     * Sending happens only when the animation finishes, and pendingItem is cleared so a repeated
     * callback cannot send twice.
     */
    @Override
    public void onFinish() {
        logMessage("动画播放结束");
        if (pendingItem != null) {
            sendSelectedImage(pendingItem);
            pendingItem = null;
            MobclickAgent.onEvent(this, "image_share");
        }
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onFrame() {
        MuenActivity.isAnimating = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
