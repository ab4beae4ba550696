/*
 * Shows the transfer history in three swipeable lists: received (tab 0), all (tab 1) and sent (tab
 * 2). Each list is backed by a HistoryAdapter that a LoadTask builds only when needed with a first
 * page of 10, and the load-all buttons can later extend it. handleReceiverIntent and
 * handleSenderIntent apply change intents. They insert new records, run TransferProgressTask
 * threads kept in receiverMap, and on completion stop those threads and update or drop the
 * matching rows in both the per-direction list and the all list. Tapping a row whose file exists
 * plays a fly-out animation and stores the row in pendingItem; onFinish then sends it to
 * MuenActivity.targetUser. currentTab picks the adapter that clicks, clears and deletes act on.
 */
package com.android.miaochuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.bussiness.factory.TransferStoreFactory;
import com.android.miaochuan.bussiness.factory.ConnectionManagerFactory;
import com.android.miaochuan.bussiness.store.TransferDao;
import com.android.miaochuan.db.model.FileRecord;
import com.android.miaochuan.transfer.TransferTask;
import com.android.miaochuan.transfer.UdpVo;
import com.android.miaochuan.ui.adapter.HistoryAdapter;
import com.android.miaochuan.ui.adapter.ImagePagerAdapter;
import com.android.miaochuan.ui.anim.AnimEventDispatcher;
import com.android.miaochuan.ui.anim.AnimListener;
import com.android.miaochuan.ui.anim.MCLayout;
import com.android.miaochuan.ui.hotspot.ListResultCallback;
import com.android.miaochuan.ui.hotspot.LoadTask;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.DialogFactory;
import com.android.miaochuan.ui.imageloader.FileTypes;
import com.android.miaochuan.listener.HistoryBean;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.view.CustomDialog;
import com.android.miaochuan.ui.view.MyLoading;
import com.android.miaochuan.ui.view.MyTableLayout;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.BitmapUtil;
import com.android.miaochuan.util.PackageUtil;
import com.pelvodex.dwon.model.DownloadBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the three tabs, the clear button and the three load-all
 * buttons. It also serves as the AnimListener whose callbacks keep MuenActivity.isAnimating in
 * step with the fly-out animation.
 */
public class MainHistoryActivity extends MCBaseActivity implements View.OnClickListener,
    AnimListener {
    Button receiverTab = null;
    Button allTab = null;
    Button senderTab = null;
    ViewPager pager = null;
    /**
     * Filled in the order receiverList, allList, senderList, so a pager page index equals the
     * currentTab value for that list.
     */
    private List pageViews = null;
    MyLoading loading = null;
    /**
     * Registered in registerChangeReceiver and unregistered in onDestroy.
     */
    private HistoryBroadcastReceiver changeReceiver = null;
    HistoryHandler uiHandler = null;
    /**
     * Holds the TransferProgressTask of every running transfer in both directions. The keys are
     * the record id plus "_receiver", "_receiver_all", "_sender" or "_sender_all", so each
     * transfer has one entry per list it is shown in.
     */
    private Map receiverMap = null;
    /**
     * 0 is the receive list, 1 the all list and 2 the send list. setupPager starts it at 1 to
     * match the first page shown.
     */
    int currentTab = 0;
    private ImageView deleteButton = null;
    LayoutInflater inflater = null;
    ListView receiverList = null;
    HistoryAdapter receiverAdapter = null;
    /**
     * Set while a first-page LoadTask for the receive list is running, so loadReceiverData starts
     * no second one. The change handlers reset it to false before forcing a reload.
     */
    boolean receiverLoading = false;
    /**
     * Also used to save records found through the all list, not only those in the receive list.
     */
    TransferDao receiverStore = null;
    Button loadReceiverButton = null;
    ListView allList = null;
    HistoryAdapter allAdapter = null;
    Button loadAllButton = null;
    boolean allLoading = false;
    ListView senderList = null;
    HistoryAdapter senderAdapter = null;
    boolean senderLoading = false;
    TransferDao senderStore = null;
    Button loadSenderButton = null;
    private AnimEventDispatcher animController = null;
    /**
     * Set on each row tap and cleared by onFinish once the row has been handed to shareItem.
     */
    private HistoryBean pendingItem = null;
    /**
     * Used by the first-page loads, which pass a limit of 10.
     */
    ListResultCallback loadCallback = new HistoryListCallback(this);
    /**
     * Used by the load-all buttons, which pass -1 instead of a page size.
     */
    ListResultCallback appendCallback = new HistoryListAppendCallback(this);
    /**
     * Null whenever no lock is held; acquireWakeLock and releaseWakeLock rely on this.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Static, so the last activity instance to run setupTouchListeners owns it. handleItemClick
     * reaches it through this.
     */
    public static MCLayout animLayout = null;

    /**
     * Copies the fields ShowImageActivity needs from a stored record. The insert time becomes the
     * bean's update time.
     */
    private ImageBean toShareInfo(FileRecord record) {
        ImageBean bean = new ImageBean();
        bean.setFileName(record.getFileName());
        bean.setMold(record.getFileMold());
        bean.setPath(record.getPath());
        bean.setSize(record.getSize());
        bean.setType(record.getFileType());
        bean.setUpdateTimes(record.getInsertTime());
        return bean;
    }

    /**
     * Picks the adapter from currentTab and then takes one of three paths. If the file is still on
     * disk, the row flies out. If the file is gone, a dialog offers to remove the record. If the
     * record is a preinstall entry, either a plugin request is broadcast or the record is
     * refreshed from the installed package.
     */
    void handleItemClick(int position, View view, boolean animate) {
        HistoryAdapter adapter = null;

        HistoryBean item;
        if (this.currentTab == 0) {
            item = (HistoryBean) this.receiverAdapter.getItem(position);
            adapter = this.receiverAdapter;
        } else if (this.currentTab == 2) {
            item = (HistoryBean) this.senderAdapter.getItem(position);
            adapter = this.senderAdapter;
        } else if (this.currentTab == 1) {
            item = (HistoryBean) this.allAdapter.getItem(position);
            adapter = this.allAdapter;
        } else {
            item = null;
        }

        // Stored before any check, so the animation's onFinish callback knows which row to send.
        this.pendingItem = item;
        FileRecord record = item.getDbVo();
        // 0 marks a record that points at a real file. Any other value is treated as a preinstall
        // entry that only names an app package.
        if (record.getPreinstallRecord() == 0) {
            File file = new File(record.getPath());
            if (file.exists() && file.isFile()) {
                Bitmap icon = null;
                // The type code picks a fallback icon: codes 2 to 14 have their own drawables, and
                // any other code gets the default logo.
                switch (FileTypes.getTypeCode(record.getFileType())) {
                    case 2:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_void);
                        break;
                    case 3:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_audio);
                        break;
                    case 4:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_rar);
                        break;
                    case 5:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_doc);
                        break;
                    case 6:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_excel);
                        break;
                    case 7:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_iso);
                        break;
                    case 8:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_pdf);
                        break;
                    case 9:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_ppt);
                        break;
                    case 10:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_txt);
                        break;
                    case 11:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_wps);
                        break;
                    case 12:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_xml);
                        break;
                    case 13:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_html);
                        break;
                    case 14:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_file_unkown);
                        break;
                    default:
                        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.mc_default_logo);
                        break;
                }

                // The key joins record id, the row's direction index and the current tab, so one
                // record shown in two lists gets separate cache entries. For example, id 42 with
                // index 0 on tab 1 gives "42_0_1history".
                Bitmap thumbnail = BitmapCache.getInstance().decodeAndCache(record.getId() + "_" + item.getIndex() + "_" + this.currentTab + "history", record.getImageData());
                // Without a thumbnail the type icon flies instead.
                if (thumbnail == null) {
                    thumbnail = icon;
                }
                // The same pixel size is used for width and height, so the flying bitmap is always
                // square.
                int size = this.getResources().getDimensionPixelSize(2131099660);
                Bitmap scaled = BitmapUtil.scaleBitmap(thumbnail, size, size);
                // The RectF holds the start point (row's left edge and bottom) in its left and top
                // fields. Its right and bottom fields hold MuenActivity's target point.
                this.animLayout.show(scaled, new RectF(
                        (float) view.getLeft(),
                        (float) view.getBottom(),
                        MuenActivity.animTargetX,
                        MuenActivity.animTargetY),
                    animate);
                // Raised as soon as the animation is requested, before onAnimationStart fires.
                MuenActivity.isAnimating = true;
            } else {
                this.showMissingFileDialog(adapter, item);
            }
        } else {
            // Preinstall path: the record names an app package rather than a file.
            String packageName = record.getAppPackageName();
            ApplicationInfo appInfo = PackageUtil.getInstance(this).getAppInfo(packageName);
            if (appInfo == null) {
                // Stays -1 when the package matches none of the three configured ones, and the
                // broadcast is sent with that value.
                int pluginType = -1;
                if (packageName.equals(AppConfig.marketPackage)) {
                    pluginType = 1;
                } else if (packageName.equals(AppConfig.zxingPackage)) {
                    pluginType = 0;
                } else if (packageName.equals(AppConfig.taskManagerActivity)) {
                    pluginType = 5;
                }

                // Sent when the package is not installed; whatever receives this action handles
                // the plugin by its type extra.
                Intent pluginIntent = new Intent("mmy_mc_use_plugin");
                pluginIntent.putExtra("type", pluginType);
                this.sendBroadcast(pluginIntent);
            } else {
                if (appInfo != null) {
                    try {
                        String sourceDir = appInfo.publicSourceDir;
                        PackageManager packageManager = this.getPackageManager();
                        // Version name and code come from two separate getPackageInfo calls on the
                        // same package.
                        String versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                        int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
                        record.setAppPackageName(packageName);
                        record.setAppVersionCode(String.valueOf(versionCode));
                        record.setAppVersionName(versionName);
                        // The record is pointed at the installed APK and its size is read from
                        // that file.
                        record.setPath(sourceDir);
                        record.setSize((new File(sourceDir)).length());
                        // Flipping to 0 makes later taps on this row take the file path above. The
                        // record is saved through receiverStore whichever tab was tapped.
                        record.setPreinstallRecord(0);
                        this.receiverStore.update(record);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        logError(e);
                    }
                }
            }
        }

    }

    /**
     * Opens the image viewer on a one-element list; position is passed through unchanged.
     */
    void openImageViewer(FileRecord dbbean, int position) {
        Intent intent = new Intent(this, ShowImageActivity.class);
        List<ImageBean> list = new ArrayList<ImageBean>();
        ImageBean shareBean = toShareInfo(dbbean);
        list.add(shareBean);
        // The extra needs an ArrayList of Parcelable elements. The cast through the raw ArrayList
        // gets a List<ImageBean> past the generic type check.
        intent.putParcelableArrayListExtra("image_list", (ArrayList<? extends android.os.Parcelable>) (ArrayList) list);
        intent.putExtra("position", position);
        this.startActivity(intent);
    }

    /**
     * Chooses the remote folder and category from the file type, testing apk, image, video and
     * music in that order and using "other" for the rest. It then connects to the peer's address
     * with a task that carries the history row.
     */
    private void sendRecord(UdpVo peer, FileRecord dbbean, HistoryBean hbean) {
        String fileType = dbbean.getFileType();
        TransferTask task = null;
        if (FileTypes.isApkType(fileType)) {
            task = new TransferTask(new File(dbbean.getPath()), "mmywifiap/app/", "apk");
        } else if (FileTypes.isImageType(fileType)) {
            task = new TransferTask(new File(dbbean.getPath()), "mmywifiap/image/", "image");
        } else if (FileTypes.isVideoType(fileType)) {
            task = new TransferTask(new File(dbbean.getPath()), "mmywifiap/video/", "video");
        } else if (FileTypes.isMusicType(fileType)) {
            task = new TransferTask(new File(dbbean.getPath()), "mmywifiap/music/", "music");
        } else {
            task = new TransferTask(new File(dbbean.getPath()), "mmywifiap/other/", "other");
        }

        task.setHistoryBean(hbean);
        ConnectionManagerFactory.createManager(this).connect(peer.getInetAddress(), task, new TransferStateListener(this));
    }

    /**
     * Deletes from disk every file whose record has transfer state 1; the records themselves stay
     * in the adapter. A failure on one item is logged and the loop goes on with the next.
     */
    void deleteFinishedFiles(HistoryAdapter adapter) {
        int count = adapter.getCount();
        if (adapter != null && count > 0) {
            for (int index = 0; index < count; ++index) {
                try {
                    HistoryBean item = (HistoryBean) adapter.getItem(index);
                    if (item.getDbVo().getTransferState() == 1) {
                        String path = item.getDbVo().getPath();
                        File file = new File(path);
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    logError(e);
                }
            }
        }
    }

    /**
     * Asks whether to clear a record whose file no longer exists. On confirm,
     * HistoryDeleteConfirmListener gets the dialog, the row and its adapter.
     */
    void showMissingFileDialog(HistoryAdapter adapter, HistoryBean item) {
        TextView messageView = (TextView) this.inflater.inflate(R.layout.mc_dialog_mess_text, null);
        messageView.setText("选取的文件已不存在,是否清除该记录？");
        CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, messageView);
        dialog.setTitle("无文件");
        dialog.setFirstButton("确认", new HistoryDeleteConfirmListener(this, dialog, item, adapter));
        dialog.setSecondButton("取消", new DialogCancelClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Asks before deleting the named file for good. On confirm, HistoryDeleteFileListener gets the
     * row, its adapter and the dialog.
     */
    void showDeleteConfirm(HistoryAdapter adapter, HistoryBean item, int position) {
        TextView messageView = (TextView) this.inflater.inflate(R.layout.mc_dialog_mess_text, null);
        messageView.setText("您确认要删除选定的" + item.getDbVo().getFileName() + "文件吗？删除后将不可恢复");
        CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, messageView);
        dialog.setTitle("删除文件");
        dialog.setFirstButton("确认", new HistoryDeleteFileListener(this, item, adapter, dialog));
        dialog.setSecondButton("取消", new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Sends the row to MuenActivity.targetUser. With no target a toast from a string resource is
     * shown instead and nothing is sent.
     */
    private void shareItem(HistoryBean hbean) {
        FileRecord frb = hbean.getDbVo();
        UdpVo peer = MuenActivity.targetUser;
        if (peer == null) {
            this.showToastRes(2131165188);
        } else {
            this.sendRecord(peer, frb, hbean);
            this.showToast("正在发送数据...");
        }
    }

    /**
     * Keeps the all list and the direction lists in sync after a row is removed. listType names
     * the list the row was removed from. Rows are matched by record id, and in the all list also
     * by direction index, because the two stores can use the same id. Only the first match is
     * removed.
     */
    void removeFromLists(HistoryBean target, int listType) {
        int index;
        if (this.allAdapter != null) {
            int count = this.allAdapter.getCount();
            switch (listType) {
                // A row left the receive list: drop its all-list copy that has index 0.
                case 0:
                    for (index = 0; index < count; ++index) {
                        HistoryBean item = (HistoryBean) this.allAdapter.getItem(index);
                        if (item.getIndex() == 0 && target.getDbVo().getId() == item.getDbVo().getId()) {
                            this.allAdapter.remove(item);
                            this.allAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                // A row left the all list: its index says whether the copy is in the receive list
                // (0) or the send list (1).
                case 1:
                    int targetIndex = target.getIndex();
                    if (targetIndex == 0) {
                        if (this.receiverAdapter != null) {
                            int receiverCount = this.receiverAdapter.getCount();

                            for (index = 0; index < receiverCount; ++index) {
                                HistoryBean item = (HistoryBean) this.receiverAdapter.getItem(index);
                                if (target.getDbVo().getId() == item.getDbVo().getId()) {
                                    this.receiverAdapter.remove(item);
                                    this.receiverAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else if (targetIndex == 1 && this.senderAdapter != null) {
                        index = this.senderAdapter.getCount();

                        for (int senderIndex = 0; senderIndex < index; ++senderIndex) {
                            HistoryBean item = (HistoryBean) this.senderAdapter.getItem(senderIndex);
                            if (target.getDbVo().getId() == item.getDbVo().getId()) {
                                this.senderAdapter.remove(item);
                                this.senderAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                // A row left the send list: drop its all-list copy that has index 1.
                case 2:
                    for (index = 0; index < count; ++index) {
                        HistoryBean item = (HistoryBean) this.allAdapter.getItem(index);
                        if (item.getIndex() == 1 && target.getDbVo().getId() == item.getDbVo().getId()) {
                            this.allAdapter.remove(item);
                            this.allAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Applies a receive-side change intent. The "type" extra selects the case: 1 starts a
     * transfer, 2 finishes one and 3 reloads the all list. The "id" extra is the record id and
     * defaults to -1.
     */
    void handleReceiverIntent(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        long id = intent.getLongExtra("id", -1L);
        switch (type) {
            case 1:
                FileRecord record;
                // With no adapter yet, the record is not inserted; the loading flag is reset and a
                // fresh load from the store is started instead.
                if (this.receiverAdapter == null) {
                    this.receiverLoading = false;
                    this.loadReceiverData();
                } else {
                    record = (FileRecord) intent.getSerializableExtra("bean");
                    if (record != null) {
                        HistoryBean receiverBean = new HistoryBean();
                        receiverBean.setDbVo(record);
                        // New rows go to the top, matching the newest-first position of a fresh
                        // transfer.
                        this.receiverAdapter.insert(receiverBean, 0);
                    }

                    this.receiverAdapter.notifyDataSetChanged();
                }

                if (this.allAdapter == null) {
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    record = (FileRecord) intent.getSerializableExtra("bean");
                    if (record != null) {
                        HistoryBean allBean = new HistoryBean();
                        // Index 0 marks the row as a received record inside the mixed all list.
                        allBean.setIndex(0);
                        allBean.setDbVo(record);
                        this.allAdapter.insert(allBean, 0);
                    }

                    this.allAdapter.notifyDataSetChanged();
                }

                // One progress thread per list, each kept in receiverMap so case 2 or onDestroy
                // can stop it through setRunning(false).
                TransferProgressTask receiverTask = new TransferProgressTask(this, this.receiverList, id, 0, 0);
                this.receiverMap.put(id + "_receiver", receiverTask);
                (new Thread(receiverTask)).start();
                TransferProgressTask allTask = new TransferProgressTask(this, this.allList, id, 1, 0);
                this.receiverMap.put(id + "_receiver_all", allTask);
                (new Thread(allTask)).start();
                break;
            case 2:
                // The receive-list thread is stopped first, before the row it updates is replaced
                // or removed.
                TransferProgressTask receiverProgress = (TransferProgressTask) this.receiverMap.get(id + "_receiver");
                if (receiverProgress != null) {
                    receiverProgress.setRunning(false);
                    this.logMessage("传输完成，更新进度线程停止");
                }

                if (this.receiverAdapter != null) {
                    FileRecord finished;
                    try {
                        // The "bean" extra can be a DownloadBean. Casting that to FileRecord
                        // throws, which is caught here so that finished becomes null and the
                        // download branch below runs.
                        finished = (FileRecord) intent.getSerializableExtra("bean");
                    } catch (Exception e) {
                        finished = null;
                        this.logError(e);
                    }

                    if (finished != null) {
                        int count = this.receiverAdapter.getCount();

                        for (int index = 0; index < count; ++index) {
                            HistoryBean item = (HistoryBean) this.receiverAdapter.getItem(index);
                            if (item.getDbVo().getId() == id) {
                                // Transfer states 1 and 4 keep the row and swap in the final
                                // record; any other state removes the row.
                                if (finished.getTransferState() == 1 || finished.getTransferState() == 4) {
                                    item.setDbVo(finished);
                                    break;
                                }

                                this.receiverAdapter.remove(item);
                                break;
                            }
                        }

                        this.receiverAdapter.notifyDataSetChanged();
                    } else {
                        // Download branch: finds the first preinstall row whose package matches
                        // and turns it into a file record with the downloaded size and path. For
                        // example, save path "/sdcard/dl/" with title "App" gives
                        // "/sdcard/dl/App.apk", so the save path must end with a separator.
                        DownloadBean download = (DownloadBean) intent.getSerializableExtra("bean");
                        int count = this.receiverAdapter.getCount();

                        for (int index = 0; index < count; ++index) {
                            HistoryBean item = (HistoryBean) this.receiverAdapter.getItem(index);
                            FileRecord itemRecord = item.getDbVo();
                            if (itemRecord.getPreinstallRecord() == 1 && itemRecord.getAppPackageName().equals(download.getPackageName())) {
                                itemRecord.setSize(download.getSize());
                                itemRecord.setPath(download.getSavePath() + download.getTitle() + ".apk");
                                itemRecord.setPreinstallRecord(0);
                                this.receiverStore.update(itemRecord);
                                item.setDbVo(itemRecord);
                                break;
                            }
                        }

                        this.receiverAdapter.notifyDataSetChanged();
                    }
                } else {
                    this.receiverLoading = false;
                    this.loadReceiverData();
                }

                // The all-list thread is stopped in the same way as the receive-list thread.
                TransferProgressTask allProgress = (TransferProgressTask) this.receiverMap.get(id + "_receiver_all");
                if (allProgress != null) {
                    allProgress.setRunning(false);
                    this.logMessage("传输完成，更新进度线程停止");
                }

                if (this.allAdapter == null) {
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    FileRecord allRecord;
                    try {
                        allRecord = (FileRecord) intent.getSerializableExtra("bean");
                    } catch (Exception e) {
                        allRecord = null;
                        this.logError(e);
                    }

                    if (allRecord != null) {
                        int count = this.allAdapter.getCount();

                        for (int index = 0; index < count; ++index) {
                            HistoryBean item = (HistoryBean) this.allAdapter.getItem(index);
                            // Only rows with index 0 are matched, so a sent record with the same
                            // id is left alone.
                            if (item.getIndex() == 0 && item.getDbVo().getId() == id) {
                                if (allRecord.getTransferState() == 1 || allRecord.getTransferState() == 4) {
                                    item.setIndex(0);
                                    item.setDbVo(allRecord);
                                    break;
                                }

                                this.allAdapter.remove(item);
                                break;
                            }
                        }

                        this.allAdapter.notifyDataSetChanged();
                    } else {

                        DownloadBean download = (DownloadBean) intent.getSerializableExtra("bean");
                        int count = this.allAdapter.getCount();
                        for (int i = 0; i < count; ++i) {
                            HistoryBean hbean = (HistoryBean) this.allAdapter.getItem(i);
                            FileRecord dbbean = hbean.getDbVo();
                            if (dbbean.getPreinstallRecord() == 1
                                && dbbean.getAppPackageName().equals(download.getPackageName())) {
                                dbbean.setSize(download.getSize());
                                dbbean.setPath(download.getSavePath()
                                    + download.getTitle() + ".apk");
                                dbbean.setPreinstallRecord(0);
                                this.receiverStore.update(dbbean);
                                hbean.setDbVo(dbbean);
                                break;
                            }
                        }
                        this.allAdapter.notifyDataSetChanged();

                        this.receiverLoading = false;
                        this.loadReceiverData();
                    }
                }
                break;
            // Drops the all adapter and rebuilds it from the stores. Clearing before nulling
            // empties the list still attached to the view while the load runs.
            case 3:
                if (this.allAdapter != null) {
                    this.allAdapter.clear();
                    this.allAdapter = null;
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    this.allLoading = false;
                    this.loadAllData();
                }
            default:
        }

    }

    /**
     * Builds a two-column property table. The rows differ by type: apps show version and package
     * fields, video and music add a duration, and every other type shows name, type, path, size
     * and time.
     */
    void showProperties(FileRecord record) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String type = record.getFileType();
        String[] labels;
        String[] values;
        if (FileTypes.isApkType(type)) {
            labels = new String[]{"软件名：", "类型：", "版本名：", "版本号：", "包名：", "位置：", "体积：", "修改时间："};
            values = new String[]{
                record.getAppName(),
                record.getFileType(),
                record.getAppVersionName(),
                record.getAppVersionCode(),
                record.getAppPackageName(),
                record.getPath(),
                PackageUtil.formatSize(record.getSize()),
                dateFormat.format(new Date(record.getInsertTime()))};
        } else if (FileTypes.isImageType(type)) {
            labels = new String[]{"文件名：", "类型：", "位置：", "体积：", "修改时间："};
            values = new String[]{
                record.getFileName(),
                record.getFileType(),
                record.getPath(),
                PackageUtil.formatSize(record.getSize()),
                dateFormat.format(new Date(record.getInsertTime()))};
        } else if (!FileTypes.isVideoType(type) && !FileTypes.isMusicType(type)) {
            labels = new String[]{"文件名：", "类型：", "位置：", "体积：", "修改时间："};
            values = new String[]{
                record.getFileName(),
                record.getFileType(),
                record.getPath(),
                PackageUtil.formatSize(record.getSize()),
                dateFormat.format(new Date(record.getInsertTime()))};
        } else {
            long duration = record.getMovieDuration();
            // The duration is in milliseconds. For example, 125000 gives 2 minutes and (125000 -
            // 120000) / 1000 = 5 seconds, shown as 2'5". 45000 gives 0 minutes, so only 45" is
            // shown.
            int minutes = (int) (duration / 1000L / 60L);
            int seconds = (int) ((duration - (long) (minutes * 1000 * 60)) / 1000L);
            String durationText = null;
            if (minutes > 0) {
                durationText = minutes + "'" + seconds + "\"";
            } else {
                durationText = seconds + "\"";
            }

            labels = new String[]{"文件名：", "类型：", "位置：", "时长：", "体积：", "修改时间："};
            values = new String[]{
                record.getFileName(),
                record.getFileType(),
                record.getPath(),
                durationText,
                PackageUtil.formatSize(record.getSize()),
                dateFormat.format(new Date(record.getInsertTime()))};
        }

        // The table carries its own close button, which dismisses the dialog.
        MyTableLayout table = new MyTableLayout(this);
        table.setData(labels, values);
        Dialog dialog = DialogFactory.createDialog(this, table);
        dialog.setTitle("属性");
        table.setButton("关闭", new DialogDismissListener(this, dialog));
        dialog.show();
    }

    final void installApk(String path) {
        PackageUtil.getInstance(this).installApk(this, path);
    }

    /**
     * Opens the file in another app with a VIEW intent and the MIME type FileTypes derives from
     * the path. Any failure, such as no app to handle it, is logged.
     */
    final void openFile(String path) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            String mimeType = FileTypes.getMimeType(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
            this.startActivity(intent);
        } catch (Exception e) {
            this.logError(e);
        }

    }

    /**
     * initData runs first so the handler, map and stores exist before setupPager starts the first
     * load. bindClickListeners needs the views that bindViews finds.
     */
    private void initialize() {
        this.initData();
        this.bindViews();
        this.bindClickListeners();
    }

    /**
     * Both stores come from the same factory and differ only in the "sender" or "receiver" name.
     */
    private void initData() {
        this.uiHandler = new HistoryHandler(this, this.getMainLooper());
        this.receiverMap = new HashMap();
        this.senderStore = TransferStoreFactory.createStore(this, "sender");
        this.receiverStore = TransferStoreFactory.createStore(this, "receiver");
        this.inflater = LayoutInflater.from(this);
        this.registerChangeReceiver();
    }

    /**
     * Listens for the receive, send, tag-change and all-list change actions. The registration
     * stays active until onDestroy.
     */
    private void registerChangeReceiver() {
        this.changeReceiver = new HistoryBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_mc_receiver_change");
        filter.addAction("mmy_mc_sender_change");
        filter.addAction("mmy_history_tag_need_change");
        filter.addAction("mmy_mc_all_list_change");
        this.registerReceiver(this.changeReceiver, filter);
    }

    private void bindViews() {
        this.loading = (MyLoading) this.findViewById(2131361888);
        this.receiverTab = (Button) this.findViewById(2131361883);
        this.allTab = (Button) this.findViewById(2131361884);
        this.senderTab = (Button) this.findViewById(2131361885);
        this.deleteButton = (ImageView) this.findViewById(2131361886);
        // The three load-all buttons are built in code rather than found in the layout. Each one
        // hides itself when clicked.
        this.loadReceiverButton = new Button(this);
        this.loadReceiverButton.setBackgroundResource(2130837550);
        this.loadReceiverButton.setText("加载全部数据");
        this.loadSenderButton = new Button(this);
        this.loadSenderButton.setBackgroundResource(2130837550);
        this.loadSenderButton.setText("加载全部数据");
        this.loadAllButton = new Button(this);
        this.loadAllButton.setBackgroundResource(2130837550);
        this.loadAllButton.setText("加载全部数据");
        this.setupPager();
        this.setupTouchListeners();
    }

    /**
     * Inflates the same list layout three times and gives each list the same background and bottom
     * padding. It then shows page 1 and loads only the all list; the other two lists load later
     * through their loadXData methods.
     */
    private void setupPager() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        this.pageViews = new ArrayList();
        this.receiverList = (ListView) layoutInflater.inflate(2130903076, null);
        this.receiverList.setBackgroundColor(this.getResources().getColor(2131034119));
        this.senderList = (ListView) layoutInflater.inflate(2130903076, null);
        this.senderList.setBackgroundColor(this.getResources().getColor(2131034119));
        this.allList = (ListView) layoutInflater.inflate(2130903076, null);
        this.allList.setBackgroundColor(this.getResources().getColor(2131034119));
        int bottomPadding = this.getResources().getDimensionPixelSize(2131099657);
        this.receiverList.setPadding(0, 0, 0, bottomPadding);
        this.allList.setPadding(0, 0, 0, bottomPadding);
        this.senderList.setPadding(0, 0, 0, bottomPadding);
        this.pageViews.add(this.receiverList);
        this.pageViews.add(this.allList);
        this.pageViews.add(this.senderList);
        this.pager = (ViewPager) this.findViewById(2131361887);
        this.pager.setAdapter(new ImagePagerAdapter(this.pageViews));
        // The page and currentTab are set together so clicks on the first page act on allAdapter.
        this.pager.setCurrentItem(1);
        this.currentTab = 1;
        this.loadAllData();
        // Registered after the initial setCurrentItem(1), so that first page move is not reported
        // to it.
        this.pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Builds the animation layer that reports to this activity. It gives each list its own touch
     * and long-click listener class.
     */
    private void setupTouchListeners() {
        this.animController = new AnimEventDispatcher();
        this.animController.addListener(this);
        this.animLayout = new MCLayout(this, this.animController);
        this.allList.setOnTouchListener(new HistoryTouchListener(this));
        this.allList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
        this.receiverList.setOnTouchListener(new HistoryPagerTouchListener(this));
        this.receiverList.setOnItemLongClickListener(new HistoryListLongClickListener(this));
        this.senderList.setOnTouchListener(new HistoryListTouchListener(this));
        this.senderList.setOnItemLongClickListener(new HistoryGridLongClickListener(this));
    }

    private void bindClickListeners() {
        this.receiverTab.setOnClickListener(this);
        this.allTab.setOnClickListener(this);
        this.senderTab.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.loadReceiverButton.setOnClickListener(this);
        this.loadSenderButton.setOnClickListener(this);
        this.loadAllButton.setOnClickListener(this);
        // All three lists share one item-click listener class, each with its own instance.
        this.receiverList.setOnItemClickListener(new ItemClickListener(this));
        this.senderList.setOnItemClickListener(new ItemClickListener(this));
        this.allList.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Starts a first-page load of 10 records only when the receive list has no adapter and no load
     * is running. Repeated calls are otherwise ignored.
     */
    final void loadReceiverData() {
        if (this.receiverAdapter == null && !this.receiverLoading) {
            this.receiverLoading = true;
            this.loading.setVisibility(View.VISIBLE);
            (new LoadTask(this, 0, this.loadCallback)).execute(new Integer[]{10});
        }

    }

    /**
     * Same rule as loadReceiverData, for the send list (LoadTask kind 1).
     */
    final void loadSenderData() {
        if (this.senderAdapter == null && !this.senderLoading) {
            this.senderLoading = true;
            this.loading.setVisibility(View.VISIBLE);
            (new LoadTask(this, 1, this.loadCallback)).execute(new Integer[]{10});
        }

    }

    /**
     * Same rule as loadReceiverData, for the all list (LoadTask kind 2).
     */
    final void loadAllData() {
        if (this.allAdapter == null && !this.allLoading) {
            this.allLoading = true;
            this.loading.setVisibility(View.VISIBLE);
            (new LoadTask(this, 2, this.loadCallback)).execute(new Integer[]{10});
        }

    }

    /**
     * Resets all three tabs to the enabled background and black text.
     */
    final void updateTabColors() {
        this.receiverTab.setBackgroundResource(R.drawable.mc_tab_button_left_enabled);
        this.allTab.setBackgroundResource(R.drawable.mc_tab_button_centre_enabled);
        this.senderTab.setBackgroundResource(R.drawable.mc_tab_button_rigth_enabled);
        Resources resources = this.getResources();
        this.receiverTab.setTextColor(resources.getColor(R.color.black));
        this.allTab.setTextColor(resources.getColor(R.color.black));
        this.senderTab.setTextColor(resources.getColor(R.color.black));
    }

    /**
     * The message depends on currentTab; any other value leaves it null. On confirm,
     * HistoryClearConfirmListener gets the dialog.
     */
    private void showClearDialog() {
        TextView messageView = (TextView) this.inflater.inflate(R.layout.mc_dialog_mess_text, null);
        String message = null;
        if (this.currentTab == 0) {
            message = "是否删除 \"接收 \"列表中的所有记录";
        } else if (this.currentTab == 2) {
            message = "是否删除 \"分享 \"列表中的所有记录";
        } else if (this.currentTab == 1) {
            message = "是否删除所有记录";
        }

        messageView.setText(message);
        CustomDialog dialog = (CustomDialog) DialogFactory.createDialog(this, messageView);
        dialog.setTitle("删除文件");
        dialog.setFirstButton("确认", new HistoryClearConfirmListener(this, dialog));
        dialog.setSecondButton("取消", new DialogCloseClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Does nothing while a lock is already held, so repeated calls take only one lock.
     * SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed, and the tag is the class name.
     */
    final void acquireWakeLock() {
        try {
            if (this.wakeLock == null) {
                this.logMessage("Acquiring wake lock");
                PowerManager powerManager = (PowerManager) this.getSystemService("power");
                this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
                this.wakeLock.acquire();
            }
        } catch (Exception e) {
            this.logError(e);
        }

    }

    /**
     * Nulls the field after release so the next acquireWakeLock creates a new lock.
     */
    final void releaseWakeLock() {
        try {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
                this.wakeLock = null;
            }
        } catch (Exception e) {
            this.logError(e);
        }

    }

    /**
     * Runs once the fly-out animation ends. It sends the tapped row, clears it so a later
     * animation cannot send it twice, and logs a share event.
     */
    @Override
    public void onFinish() {
        this.logMessage("动画播放结束");
        if (this.pendingItem != null) {
            this.shareItem(this.pendingItem);
            this.pendingItem = null;
            MobclickAgent.onEvent(this, "history_share");
        }

        MuenActivity.isAnimating = false;
    }

    /**
     * Mirrors handleReceiverIntent for the send side, using the same type and id extras. All-list
     * rows made here get index 1.
     */
    public void handleSenderIntent(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        long id = intent.getLongExtra("id", -1L);
        switch (type) {
            case 1:
                FileRecord record;
                if (this.senderAdapter == null) {
                    this.senderLoading = false;
                    this.loadSenderData();
                } else {
                    record = (FileRecord) intent.getSerializableExtra("bean");
                    if (record != null) {
                        HistoryBean senderBean = new HistoryBean();
                        senderBean.setDbVo(record);
                        this.senderAdapter.insert(senderBean, 0);
                    }

                    this.senderAdapter.notifyDataSetChanged();
                }

                if (this.allAdapter == null) {
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    record = (FileRecord) intent.getSerializableExtra("bean");
                    if (record != null) {
                        HistoryBean allBean = new HistoryBean();
                        // Index 1 marks the row as a sent record inside the mixed all list.
                        allBean.setIndex(1);
                        allBean.setDbVo(record);
                        this.allAdapter.insert(allBean, 0);
                    }

                    this.allAdapter.notifyDataSetChanged();
                }

                // Kept under "_sender_all" and "_sender" so case 2 and onDestroy can find and stop
                // them.
                TransferProgressTask allTask = new TransferProgressTask(this, this.allList, id, 1, 1);
                this.receiverMap.put(id + "_sender_all", allTask);
                (new Thread(allTask)).start();
                TransferProgressTask senderTask = new TransferProgressTask(this, this.senderList, id, 2, 1);
                this.receiverMap.put(id + "_sender", senderTask);
                (new Thread(senderTask)).start();
                break;
            case 2:
                TransferProgressTask senderProgress = (TransferProgressTask) this.receiverMap.get(id + "_sender");
                if (senderProgress != null) {
                    senderProgress.setRunning(false);
                    this.logMessage("传输完成，更新进度线程停止");
                }

                if (this.senderAdapter == null) {
                    this.senderLoading = false;
                    this.loadSenderData();
                } else {
                    // Unlike the receive side, the extra is cast without a try and there is no
                    // download branch.
                    FileRecord finished = (FileRecord) intent.getSerializableExtra("bean");
                    if (finished != null) {
                        int count = this.senderAdapter.getCount();

                        for (int index = 0; index < count; ++index) {
                            HistoryBean item = (HistoryBean) this.senderAdapter.getItem(index);
                            if (item.getDbVo().getId() == id) {
                                // Transfer states 1 and 4 keep the row with its final record; any
                                // other state removes it.
                                if (finished.getTransferState() == 1 || finished.getTransferState() == 4) {
                                    item.setDbVo(finished);
                                    break;
                                }

                                this.senderAdapter.remove(item);
                                break;
                            }
                        }

                        this.senderAdapter.notifyDataSetChanged();
                    }
                }

                TransferProgressTask allProgress = (TransferProgressTask) this.receiverMap.get(id + "_sender_all");
                if (allProgress != null) {
                    allProgress.setRunning(false);
                    this.logMessage("传输完成，更新进度线程停止");
                }

                if (this.allAdapter == null) {
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    FileRecord allRecord = (FileRecord) intent.getSerializableExtra("bean");
                    int count = this.allAdapter.getCount();

                    for (int index = 0; index < count; ++index) {
                        HistoryBean item = (HistoryBean) this.allAdapter.getItem(index);
                        // Only rows with index 1 are matched, so a received record with the same
                        // id is left alone.
                        if (item.getIndex() == 1 && item.getDbVo().getId() == id) {
                            if (allRecord.getTransferState() == 1 || allRecord.getTransferState() == 4) {
                                item.setIndex(1);
                                item.setDbVo(allRecord);
                                break;
                            }

                            this.allAdapter.remove(item);
                            break;
                        }
                    }

                    this.allAdapter.notifyDataSetChanged();
                }
                break;
            // Same full rebuild of the all list as on the receive side.
            case 3:
                if (this.allAdapter != null) {
                    this.allAdapter.clear();
                    this.allAdapter = null;
                    this.allLoading = false;
                    this.loadAllData();
                } else {
                    this.allLoading = false;
                    this.loadAllData();
                }
                break;
            default:
        }

    }

    /**
     * Clears the animating flag when the animation is released, without sending pendingItem.
     */
    @Override
    public void onRelease() {
        this.logMessage("动画释放");
        MuenActivity.isAnimating = false;
    }

    @Override
    public void onTouchState(int state) {
    }

    /**
     * Sets the flag on every frame so it stays raised for the whole animation.
     */
    @Override
    public void onFrame() {
        MuenActivity.isAnimating = true;
    }

    @Override
    public void onAnimationStart() {
        this.logMessage("动画开始播放");
        MuenActivity.isAnimating = true;
    }

    /**
     * Each tab button moves the pager, updates currentTab and logs a tab event. Each load-all
     * button hides itself and loads every record (-1) through appendCallback, with no check of the
     * loading flags.
     */
    @Override
    public void onClick(View view) {
        if (this.receiverTab == view) {
            this.pager.setCurrentItem(0);
            this.currentTab = 0;
            MobclickAgent.onEvent(this, "history_receiver");
        } else if (this.senderTab == view) {
            this.pager.setCurrentItem(2);
            this.currentTab = 2;
            MobclickAgent.onEvent(this, "history_sender");
        } else if (this.allTab == view) {
            this.pager.setCurrentItem(1);
            this.currentTab = 1;
            MobclickAgent.onEvent(this, "history_all");
        } else if (this.deleteButton == view) {
            this.showClearDialog();
        } else if (this.loadReceiverButton == view) {
            this.loadReceiverButton.setVisibility(View.GONE);
            (new LoadTask(this, 0, this.appendCallback)).execute(new Integer[]{-1});
        } else if (this.loadSenderButton == view) {
            this.loadSenderButton.setVisibility(View.GONE);
            (new LoadTask(this, 1, this.appendCallback)).execute(new Integer[]{-1});
        } else if (this.loadAllButton == view) {
            this.loadAllButton.setVisibility(View.GONE);
            (new LoadTask(this, 2, this.appendCallback)).execute(new Integer[]{-1});
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mc_history_main);
        this.initialize();
    }

    /**
     * Unregisters the change receiver and stops every progress thread still in receiverMap before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
        this.unregisterReceiver(this.changeReceiver);
        Iterator iterator = this.receiverMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TransferProgressTask task = (TransferProgressTask) entry.getValue();
            if (task != null) {
                task.setRunning(false);
                this.logMessage("界面销毁，更新线程停止");
            }
        }

        super.onDestroy();
    }

    /**
     * Returns false without calling super. The Activity's default key handling, including Back,
     * never runs from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Pairs with MobclickAgent.onResume in onResume to mark the end of an analytics session.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
