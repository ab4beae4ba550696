/*
 * Browses the file system from /mnt in a list, opening, deleting or inspecting files and sending
 * one to the peer in the static MuenActivity.targetUser after a fly-out animation. The text of
 * pathView serves as the current directory. The back button, the back key and the path dialog read
 * it and pass a parent path to loadDirectory, which runs FileLoadTask and reports to
 * MainFileFolderCallback. startItemAnimation records shareItem and starts the static animLayout.
 * When the dispatcher reports onFinish, shareSelected builds a TransferTask whose remote folder
 * depends on the file type. MuenActivity.isAnimating is the same static busy flag that
 * MainAppActivity raises and clears.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.FileListAdapter;
import com.android.miaochuan.ui.adapter.TitleListAdapter;
import com.android.miaochuan.ui.anim.AnimEventDispatcher;
import com.android.miaochuan.ui.anim.AnimListener;
import com.android.miaochuan.ui.anim.MCLayout;
import com.android.miaochuan.ui.hotspot.FileLoadTask;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.imageloader.FileTypes;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.MyLoading;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.PackageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainFileActivity extends MCBaseActivity implements OnClickListener, OnScrollListener, AnimListener {
    /**
     * Static and replaced on each initAnimation, so it refers to the overlay of the most recently
     * created instance.
     */
    public static MCLayout animLayout = null;
    /**
     * Its text is read as the current directory by onClick, onKeyDown and showPathDialog, starting
     * at "/mnt" from initList.
     */
    TextView pathView = null;
    MyLoading loadingActionView;
    private Button backButton = null;
    ListView listView = null;
    FileListAdapter adapter = null;
    LayoutInflater inflater = null;
    FileHandler fileHandler = null;
    /**
     * Registered for the custom action mmy_mc_file_back in registerFileReceiver and unregistered
     * in onDestroy.
     */
    private FileBackReceiver fileBackReceiver = null;
    private AnimEventDispatcher dispatcher = null;
    /**
     * File picked for the running animation; onFinish sends it and then sets it back to null.
     */
    private FileBean shareItem = null;

    final void startItemAnimation(int i, View view, boolean outFlag) {

        // shareItem is recorded for every position, but the icon and animation only run when
        // getDifference() returns 1.
        FileBean fileBean = (FileBean) adapter.getItem(i);
        shareItem = fileBean;
        if (fileBean.getDifference() == 1) {
            Bitmap bitmap = null;
            String type = fileBean.getType();
            String path = fileBean.getPath();

            // 应用程序
            if (type.trim().toLowerCase().equals("apk")) {
                Drawable drawable = (Drawable) adapter.getIconCache().get(path);
                if (drawable != null) {
                    bitmap = BitmapUtil.drawableToBitmap(drawable);
                } else {
                    Resources resources = getResources();
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_apk);
                }
            } else if (FileTypes.isImage(type)) {
                // Uses a small image from BitmapCache for the file itself and falls back to
                // my_def_img when the load gives null.
                bitmap = BitmapCache.getInstance().loadSmallImage(this, fileBean.getPath(), 10L, null);
                if (bitmap == null) {
                    Resources resources = getResources();
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.my_def_img);
                }

            } else {
                Resources resources = getResources();
                // 按文件类型码选择图标
                int typeCode = FileTypes.getTypeCode(type);
                switch (typeCode) {
                    case 2:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_void);
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_audio);
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_rar);
                        break;
                    case 5:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_doc);
                        break;
                    case 6:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_excel);
                        break;
                    case 7:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_iso);
                        break;
                    case 8:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_pdf);
                        break;
                    case 9:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_ppt);
                        break;
                    case 10:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_txt);
                        break;
                    case 11:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_wps);
                        break;
                    case 12:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_xml);
                        break;
                    case 13:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_html);
                        break;
                    case 14:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.mc_file_unkown);
                        break;
                    default:
                        bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_apk);
                        break;
                }

            }

            Resources resources = getResources();
            // Uses share_anim_px_2 rather than the app grid's share_anim_px, then scales to that
            // square size.
            int shareAnimPx = resources.getDimensionPixelSize(R.dimen.share_anim_px_2);
            bitmap = BitmapUtil.scaleBitmap(bitmap, shareAnimPx, shareAnimPx);

            // As on the app screen, the rect packs the start point (the row's left edge and bottom
            // edge) and the end point (MuenActivity.animTargetX/Y).
            float x = view.getLeft();
            float y = view.getBottom();
            float endX = MuenActivity.animTargetX;
            float endY = MuenActivity.animTargetY;
            animLayout.show(bitmap, new RectF(x, y, endX, endY), outFlag);


            MuenActivity.isAnimating = true;
        }
    }


    /**
     * Checks run in the order apk, image, video, audio, and the first match picks the remote
     * folder and category; for example a type accepted by FileTypes.isAudio goes to
     * mmywifiap/music/ as music, and a type matching none of them goes to mmywifiap/other/ as
     * other.
     */
    private void shareFile(UdpVo udpVo, FileBean fileBean) {
        String type = fileBean.getType();
        TransferTask task = null;
        if (FileTypes.isApk(type)) {
            task = new TransferTask(new File(fileBean.getPath()), "mmywifiap/app/", "apk");

        } else if (FileTypes.isImage(type)) {
            task = new TransferTask(new File(fileBean.getPath()), "mmywifiap/image/", "image");
        } else if (FileTypes.isVideo(type)) {
            task = new TransferTask(new File(fileBean.getPath()), "mmywifiap/video/", "video");
        } else if (FileTypes.isAudio(type)) {
            task = new TransferTask(new File(fileBean.getPath()), "mmywifiap/music/", "music");
        } else {
            task = new TransferTask(new File(fileBean.getPath()), "mmywifiap/other/", "other");
        }
        // The bean rides along with the task; MainFileWifiCallback receives the connect outcome.
        task.setFileBean(fileBean);
        ConnectionManagerFactory.createManager(this).connect(udpVo.getInetAddress(), task, new MainFileWifiCallback(this));
    }

    @Override
    public void onClick(View view) {
        if (backButton == view) {
            String path = pathView.getText().toString();
            // "/mnt" is treated as the root, so going up stops there with a toast.
            if (path.equals("/mnt")) {
                showToast("已经是根目录啦~");
            } else {
                // Drops the last path segment; for example /mnt/sdcard/DCIM becomes /mnt/sdcard,
                // and /mnt/sdcard becomes /mnt.
                loadDirectory(path.substring(0,
                        path.lastIndexOf("/")));
            }
        } else if (pathView == view) {
            String path = pathView.getText().toString();
            // The guard matters: showPathDialog strips "/mnt/" with substring(5), which would
            // throw on the four-character "/mnt".
            if (path.equals("/mnt")) {
                showToast("已经是根目录啦~");
            } else {
                showPathDialog();
            }
        }
    }

    /**
     * Starts ShowImageActivity with a one-item list built by toShareInfo under extra image_list
     * and the caller's position under extra position.
     */
    final void openImageViewer(FileBean fileBean, int position) {

        Intent intent = new Intent(this, ShowImageActivity.class);
        List<ImageBean> shareList = new ArrayList<ImageBean>();
        ImageBean shareInfo = toShareInfo(fileBean);
        shareList.add(shareInfo);
        intent.putParcelableArrayListExtra("image_list", (ArrayList<? extends Parcelable>) shareList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onFinish() {
        logMessage("动画播放结束");
        // Clearing shareItem after sending means a repeated onFinish without a new
        // startItemAnimation sends nothing.
        if (shareItem != null) {
            shareSelected(shareItem);
            shareItem = null;
            MobclickAgent.onEvent(this, "file_share");
        }
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onRelease() {
        // Clears the busy flag without sending; shareItem stays set until the next
        // startItemAnimation overwrites it.
        logMessage("动画释放");
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onTouchState(int i) {
    }

    @Override
    public void onFrame() {
        MuenActivity.isAnimating = true;
    }

    @Override
    public void onAnimationStart() {
        logMessage("动画开始播放");
        MuenActivity.isAnimating = true;
    }


    private void shareSelected(FileBean fileBean) {
        UdpVo udpVo = MuenActivity.targetUser;
        // With no target in MuenActivity.targetUser, the user sees the bang_err message and no
        // transfer starts.
        if (udpVo == null) {
            showToastRes(R.string.bang_err);
        } else {
            shareFile(udpVo, fileBean);
            showToast("正在发送数据...");
        }
    }


    /**
     * Hands the file path to PackageUtil.installApk.
     */
    final void openFile(FileBean fileBean) {
        PackageUtil util = PackageUtil.getInstance(this);
        util.installApk(this, fileBean.getPath());
    }


    /**
     * Asks for confirmation in a CustomDialog; confirming runs MainFileDeleteListener with the
     * bean, and cancelling runs MainFileCancelListener with the dialog.
     */
    final void confirmDelete(FileBean fileBean, int i) {
        // Inflates custom_dialog with no parent; the cast requires that layout's root to be a
        // TextView.
        TextView textView = (TextView) inflater.inflate(
                R.layout.custom_dialog, null);
        textView.setText("您确认要删除选定的" + fileBean.getFileName() + "文件吗？删除后将不可恢复");
        CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, textView);
        dialog.setTitle("删除文件");
        dialog.setFirstButton("确认",
                new MainFileDeleteListener(this, dialog, fileBean));
        dialog.setSecondButton("取消", new MainFileCancelListener(this,
                dialog));
        dialog.show();

    }


    /**
     * 用于分享图片，图为当前文件对象
     */
    private ImageBean toShareInfo(FileBean fileBean) {
        ImageBean info = new ImageBean();
        info.setFileName(fileBean.getFileName());
        info.setMold(fileBean.getMold());
        info.setPath(fileBean.getPath());
        info.setSize(fileBean.getSize());
        // Builds a MIME-like string from the bare type, for example "jpg" becomes "image/jpg".
        info.setType("image/" + fileBean.getType());
        info.setUpdateTimes(fileBean.getUpdateTime());
        return info;
    }

    final void openWithSystem(String path) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task rather than on top of this
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String mimeType = FileTypes.getMimeType(path);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, mimeType);
            startActivity(intent);
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * 显示文件属性
     */
    final void showFileProperties(FileBean fb) {

        // Five titles and five values matched by index; getUpdateTime is read as epoch
        // milliseconds and shown with this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        MyTableLayout view = new MyTableLayout(this);
        String[] titles = {"文件名：", "类型：", "位置：", "体积：", "修改时间："};
        String[] contents = {fb.getFileName(), fb.getType(), fb.getPath(), PackageUtil.formatSize(fb.getSize()), format.format(new Date(fb.getUpdateTime()))};
        view.setData(titles, contents);
        Dialog createDialog = DialogFactory.createDialog(this, view);

        createDialog.setTitle("属性");
        view.setButton("关闭", new MainFileDismissDialogListener(this, createDialog));
        createDialog.show();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 空闲状态
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Every branch skips a null or empty adapter, so an empty list never has its mode
                // changed.
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        // Only the idle state also calls notifyDataSetChanged, so visible rows are
                        // rebuilt under the idle mode once scrolling stops; touch scroll and fling
                        // only switch the mode.
                        adapter.setMode(scrollState);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // 滚动状态
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        adapter.setMode(scrollState);
                    }
                }
                break;
            // 惯性滑动
            case OnScrollListener.SCROLL_STATE_FLING:
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        adapter.setMode(scrollState);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator and loads loadingPath in the background; loadingPath goes both
     * to the task and to MainFileFolderCallback.
     */
    final void loadDirectory(String loadingPath) {
        loadingActionView.setVisibility(View.VISIBLE);
        FileLoadTask task = new FileLoadTask(this, new MainFileFolderCallback(this, loadingPath));
        task.execute(loadingPath);
    }


    private void initAll() {
        // findViews must come first because initList writes pathView, and bindListeners needs the
        // listView that initList looks up.
        findViews();
        initList();
        bindListeners();
        // The inflater set here is used later by confirmDelete, so deletion prompts depend on
        // initAll having run.
        initHandler();
        registerFileReceiver();
        initAnimation();
    }

    private void findViews() {
        pathView = (TextView) findViewById(R.id.path_view);
        loadingActionView = (MyLoading) findViewById(R.id.my_loading_file);
        backButton = (Button) findViewById(R.id.back_btn);
    }


    private void initList() {
        listView = (ListView) findViewById(R.id.file_list_view);
        // The first load uses MainFileListCallback rather than the folder callback, and pathView
        // is set to /mnt directly here instead of by a callback.
        new FileLoadTask(this, new MainFileListCallback(this)).execute("/mnt");
        pathView.setText("/mnt");
    }

    private void initHandler() {
        inflater = LayoutInflater.from(this);
        fileHandler = new FileHandler(this, getMainLooper());
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new FileItemClickListener(this));
        backButton.setOnClickListener(this);
        pathView.setOnClickListener(this);
    }

    private void initAnimation() {
        dispatcher = new AnimEventDispatcher();
        dispatcher.addListener(this);
        // The dispatcher sends animation events back to this activity through the AnimListener
        // methods.
        animLayout = new MCLayout(this, dispatcher);
        listView.setOnTouchListener(new MainFileTouchListener(this));
        listView.setOnItemLongClickListener(new MainFileItemLongClickListener(this));
    }


    private void registerFileReceiver() {
        fileBackReceiver = new FileBackReceiver(this);
        // 过滤条件(Action)
        IntentFilter filter = new IntentFilter();
        // A custom action string; only broadcasts sent with exactly this action reach
        // fileBackReceiver.
        filter.addAction("mmy_mc_file_back");
        registerReceiver(fileBackReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main_file);
        initAll();
    }

    /**
     * Lists the root and each ancestor of the current directory, leaving out the current directory
     * itself, so the user can jump up several levels at once.
     */
    private void showPathDialog() {

        View viewRoot = LayoutInflater.from(this).inflate(R.layout.path_dialog, null);
        ListView listView = (ListView) viewRoot.findViewById(R.id.path_list);
        Button button = (Button) viewRoot.findViewById(R.id.btn_path);
        button.setBackgroundResource(R.drawable.bg_def_btn);

        List<Object> pathList = new ArrayList<Object>();
        String currentPath = pathView.getText().toString();
        String rootPath = "/mnt";
        int length = rootPath.length();
        // Assumes the current path starts with "/mnt/"; for /mnt/sdcard/DCIM/Camera this gives
        // sdcard/DCIM/Camera, split into three folders.
        String subPath = currentPath.substring(length + 1);
        String[] folders = subPath.split("/");
        // Entry i joins the root with the first i folders; for those three folders this yields
        // /mnt, /mnt/sdcard and /mnt/sdcard/DCIM.
        for (int i = 0; i < folders.length; i++) {
            StringBuffer sb = new StringBuffer();
            sb.append(rootPath);
            for (int j = 0; j < i; j++) {
                String s = folders[j];
                sb.append("/" + s);
            }
            pathList.add(sb.toString());
        }


        Resources resources = getResources();
        int dialog_height = resources.getDimensionPixelSize(R.dimen.dialog_height);

        listView.setAdapter(new TitleListAdapter(this, 0, pathList));
        Dialog createDialog = null;
        // Past six entries the dialog is sized to 80% of AppConfig.screenWidth and six row
        // heights; for example 720 px and a dialog_height of 50 px give 576 by 300.
        if (pathList.size() > 6) {
            int x = (int) (AppConfig.screenWidth * 0.8);
            int y = dialog_height * 6;
            createDialog = DialogFactory.createSizedDialog(this, viewRoot, x, y);
        } else {
            createDialog = DialogFactory.createDialog(this, viewRoot);
        }

        createDialog.setTitle("路径选择");
        createDialog.show();

        // Listeners are attached after show; clicks are delivered later on the UI thread, so they
        // still reach them.
        button.setOnClickListener(new MainFileCloseDialogListener(this, createDialog));
        // The item listener gets the same pathList used by the adapter, so a tapped position maps
        // to the matching path string.
        listView.setOnItemClickListener(new MainFileItemClickListener(this, pathList, createDialog));

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in registerFileReceiver; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(fileBackReceiver);
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Below the root, back goes up one directory and returns true so the key is consumed; at
        // "/mnt" it returns false without calling super; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按返回键
            String path = pathView.getText().toString();
            logMessage("路径: " + path);
            if ((path.equals("/mnt"))) {
                // 拦截按键
            } else {
                loadDirectory(path.substring(0,
                        path.lastIndexOf("/")));
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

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
