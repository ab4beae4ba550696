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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.ui.adapter.VoiceAdapter;
import com.android.miaochuan.ui.anim.AnimEventDispatcher;
import com.android.miaochuan.ui.anim.AnimListener;
import com.android.miaochuan.ui.anim.MCLayout;
import com.android.miaochuan.ui.hotspot.MovieLoadTask;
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
import java.util.Date;

/**
 * 视频显示
 */
public class MainMovieActivity extends MCBaseActivity implements AnimListener, View.OnClickListener, AbsListView.OnScrollListener {
    public static MCLayout animLayout = null;
    GridView gridView = null;
    MyLoading loading = null;
    TextView emptyText = null;
    VoiceAdapter adapter = null;
    LayoutInflater inflater = null;
    DisplayMetrics metrics = null;
    private MovieScanReceiver scanReceiver = null;
    View emptyView = null;
    MovieHandler movieHandler = null;
    private AnimEventDispatcher animController = null;
    private MovieBean pendingItem = null;// 动画期间保存执行动画的对象

    /**
     * Captures the item before the animation; onFinish sends it, so it must be set before
     * animLayout.show.
     */
    final void startItemAnimation(int index, View view,
                                    boolean isLeft) {
        pendingItem = (MovieBean) adapter.getItem(index);
        Bitmap anim = null;

        // Type 1 means video and uses a frame thumbnail with a fallback drawable; anything else is
        // treated as audio with a fixed icon.
        if (pendingItem.getMovieType() == 1) { //视频
            anim = BitmapCache.getInstance().getVideoThumbnail(this,
                    pendingItem.getPath());
            anim = anim == null ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty_movie) : anim;
        } else {//audio
            anim = BitmapFactory.decodeResource(getResources(), R.drawable.music);
        }
        // Scaled to a square because both sides use the same movieanim dimension.
        Bitmap curScreen = BitmapUtil.scaleBitmap(anim,
                getResources().getDimensionPixelSize(R.dimen.movieanim),
                getResources().getDimensionPixelSize(R.dimen.movieanim));
        // Flies from the item's left-bottom corner to the shared target point defined in
        // MuenActivity.
        animLayout.show(
                curScreen,
                new RectF(view.getLeft(), view.getBottom(), MuenActivity.animTargetX,
                        MuenActivity.animTargetY),
                isLeft);
        MuenActivity.isAnimating = true;
    }

    /**
     * The destination folder depends on the type, video or music, while the type string sent with
     * the task comes from getMold.
     */
    private void sendMovie(final UdpVo client, MovieBean item, String path) {
        TransferTask task = null;
        if (item.getMovieType() == 1) { //视频
            task = new TransferTask(new File(path), "mmywifiap/video/",
                    item.getMold());
        } else { // 音频
            task = new TransferTask(new File(path), "mmywifiap/music/",
                    item.getMold());
        }
        task.setMovieBean(item);
        ConnectionManagerFactory.createManager(this).connect(client.getInetAddress(), task,
                new MovieSendCallback(this));
    }

    /**
     * 发送文件
     */
    private void sendSelectedMovie(MovieBean item) {
        final String path = item.getPath();
        UdpVo client = MuenActivity.targetUser;
        // With no connected peer, nothing is sent and only a hint toast is shown.
        if (client == null) {
            showToastRes(R.string.no_sever_tip);
            return;
        }
        sendMovie(client, item, path);
        showToast("正在发送数据...");
    }

    /**
     * 删除提示框
     */
    final void confirmDelete(final MovieBean item, final int position) {
        TextView msg = (TextView) inflater.inflate(R.layout.custom_dialog, null);
        msg.setText("您确认要删除选定的" + item.getFileName() + "文件吗？删除后将不可恢复");
        CustomDialog _dialog = (CustomDialog) DialogFactory
                .createDialog(this, msg);
        _dialog.setTitle("删除文件");
        _dialog.setFirstButton("确认", new MovieDeleteOkListener(this, _dialog, item, position));

        _dialog.setSecondButton("取消", new MovieDeleteCancelListener(this,
                _dialog));
        _dialog.show();
    }

    /**
     * 打开视频
     */
    final void openMovie(MovieBean item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The viewer is chosen by the stored MIME type; startActivity throws if no app handles
        // that type.
        intent.setDataAndType(Uri.fromFile(new File(item.getPath())), item.getMimeType());
        startActivity(intent);
    }

    /**
     * 文件属性
     */
    final void showProperties(final MovieBean item) {

        // 日期格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Duration is in milliseconds. Example: 125000 ms gives minute 2 and second 5, shown as
        // 2'5"; under a minute only seconds are shown, such as 45".
        long times = item.getDuration();
        int minute = (int) (times / (1000 * 60));
        int second = (int) ((times - minute * 1000 * 60) / 1000);
        String timeText = minute > 0 ? minute + "'" + second + "\"" : second + "\"";

        // 构造表格数据
        MyTableLayout layout = new MyTableLayout(this);
        // Label and value arrays pair up by index; this table has six rows, one more than the
        // image version because of the duration.
        layout.setData(new String[]{"文件名：", "类型：", "位置：", "时长："
                , "体积：", "修改时间："}, new String[]{item.getFileName(), item
                .getMimeType(), item.getPath(),
                timeText, PackageUtil.formatSize(item.getSize()),
                formatter.format(new Date(item.getUpdateTimes()))});
        final Dialog _dialog = DialogFactory.createDialog(this, layout);
        _dialog.setTitle("属性");

        layout.setButton("关闭", new MoviePropertiesCloseListener(this, _dialog));
        _dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_movie);
        initialize();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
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
        // Each scroll state sets the adapter's load mode; only idle also refreshes, so rows
        // skipped during a fling load once scrolling stops.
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
     * Order matters: views are looked up before loadMovies shows the spinner and before listeners
     * and the animation are attached to gridView.
     */
    private void initialize() {
        initMetrics();
        initViews();
        loadMovies();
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
        this.movieHandler = new MovieHandler(this, getMainLooper());
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        emptyView = findViewById(R.id.empty);
        TextView msg = (TextView) emptyView.findViewById(R.id.showhintMsgId);
        msg.setText("亲，你的手机太干净了，居然什么也没有 :)");
        gridView = (GridView) findViewById(R.id.grid_view);
        loading = (MyLoading) findViewById(R.id.loading);
        emptyText = (TextView) findViewById(R.id.empty_text);
    }

    /**
     * 加载视频列表
     */
    final void loadMovies() {
        // 先弹出等待框
        loading.setVisibility(View.VISIBLE);
        // 视频加载异步任务
        new MovieLoadTask(this, new MovieLoadCallback(this))
                .execute("");
    }

    private void initAnimation() {
        animController = new AnimEventDispatcher();
        animController.addListener(this);
        animLayout = new MCLayout(this, animController);
        gridView.setOnTouchListener(new MovieTouchListener(this));
        gridView.setOnItemLongClickListener(new MovieLongClickListener(this));
    }

    /**
     * 注册SDCard扫描接收事件
     */
    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media scanner broadcasts carry a file: URI; without this scheme the filter matches
        // nothing.
        filter.addDataScheme("file");
        scanReceiver = new MovieScanReceiver(this);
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
        // 列表项点击事件
        gridView.setOnItemClickListener(new MovieItemClickListener(this));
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
     * Sends only once the animation ends, then clears pendingItem so a repeated callback cannot
     * resend.
     */
    @Override
    public void onFinish() {
        logMessage("动画播放结束");
        if (pendingItem != null) {
            sendSelectedMovie(pendingItem);
            pendingItem = null;
            MobclickAgent.onEvent(this, "movie_share");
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
