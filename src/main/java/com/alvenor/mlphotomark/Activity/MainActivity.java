/*
 * Runs the home screen: a grid of mark tools that each start an annotation flow, a grid of saved
 * results, and a side drawer with account, membership and app links. A tool tap checks the
 * free-tier limit, asks for a permission, gets a source (camera photo, gallery picture, blank
 * canvas or imported file), passes images to the marking SDK, and saveBitmap stores each result as
 * a file plus a history row. The history grid is rebuilt from the database on every resume and on
 * every ChangDataBean event posted while the activity is registered. The drawer's account area is
 * redrawn by freshView from locally stored session and membership data, after an online refresh
 * when a network and session exist.
 */
package com.alvenor.mlphotomark.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.alvenor.mlphotomark.AD.ADSDK;
import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.AD.OnBasicListener;
import com.alvenor.mlphotomark.Bean.ChangDataBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.MarkEnum;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Util.ActivityUtil;
import com.alvenor.mlphotomark.Util.DataUtil;
import com.alvenor.mlphotomark.Util.DebugUtli;
import com.alvenor.mlphotomark.Util.ImgUtil;
import com.alvenor.mlphotomark.Util.LayoutDialogUtil;
import com.alvenor.mlphotomark.Util.RandomUtil;
import com.alvenor.mlphotomark.Util.TimeUtils;
import com.alvenor.mlphotomark.Util.Zip4JUtils;
import com.alvenor.mlphotomark.wxapi.AboutUsActivity;
import com.alvenor.mlphotomark.wxapi.DelUserActivity;
import com.alvenor.mlphotomark.wxapi.HttpUtilXYPro;
import com.alvenor.mlphotomark.wxapi.LoginActivity;
import com.alvenor.mlphotomark.wxapi.PayVIPActivity;
import com.alvenor.mlphotomark.wxapi.PhoneUtil;
import com.alvenor.mlphotomark.wxapi.YYPaySDK;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private TitleBarView mIdTitleBar;
    private DrawerLayout mIdDrawlayout;
    private GridView mIdGridview;
    private LinearLayout mIdEmpty;
    private LinearLayout mIdGdtLayout;
    private RoundedImageView mImgUserLogo;
    private TextView mIdUserName;
    private TextView mIdUserId;
    private ImageView mIdUserIdCopy;
    private LinearLayout mIdUserIdLayout;
    private TextView mIdOfftime;
    private ImageView mIdVipYes;
    private LinearLayout mIdLoginLayout;
    private RelativeLayout mIdVipLayout;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdServer;
    private View mIdServerLine;
    private MyNameDetailView mIdPrivate;
    private MyNameDetailView mIdAboutUs;
    private MyNameDetailView mIdDelUser;
    private MyNameDetailView mIdLoginOut;
    private TextView mIdBtExit;
    private ScrollView mIdScrollvewi;
    private LinearLayout mIdLeft;
    private GridView mIdToolGridview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, and initView must run before setMenu and
        // initSetting, because both attach adapters and listeners to the views it looks up.
        setContentView(R.layout.activity_main);


        initView();
        setMenu();
        initSetting();


        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // The array order must match the switch below: index 0 opens the settings screen,
                // 1 asks before deleting all history rows, 2 exits the app.
                String[] item = new String[]{"参数设置", "清空数据", "退出系统"};
                YYSDK.getInstance().showPopup(MainActivity.this, item, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String data) {
                        switch (position) {
                            case 0:
                                ActivityUtil.skipActivity(MainActivity.this, FloatCutSettingActivity.class);
                                break;
                            case 1:
                                // Deleting here does not itself rebuild the history grid; this
                                // method only refreshes it in showListView, which runs on resume
                                // or on a ChangDataBean event.
                                LayoutDialogUtil.showSureDialog(MainActivity.this, false, "温馨提示", "您确定要清空所有数据么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean result) {
                                        if (result) {
                                            HistoryBeanSqlUtil.getInstance().delAll();
                                        }
                                    }
                                });
                                break;
                            case 2:
                                MyApp.getInstance().exit();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onBackClick(View view) {
                // The title bar's back button is used to open the side drawer from the start edge
                // instead of leaving the screen.
                mIdDrawlayout.openDrawer(GravityCompat.START);
            }
        });

        // Release builds exit at once when the signing check fails; debug builds skip the check.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {//签名校验
            if (!YYSDK.getInstance().isRightSign(SignEnum.alvenor)) {
                MyApp.getInstance().exit();
            }
        }

        initFirstData();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {//加入EventBus监听
            EventBus.getDefault().register(this);
        }


        // The floating view is shown only when the overlay check passes and the stored preference
        // asks for it.
        if (YYPerUtils.hasOp()) {
            if (DataUtil.getShowBall(MyApp.getContext())) {
                MyApp.getInstance().showFloatView();
                YYFloatViewSDK.getInstance().show("locationMove");
            }
        }


        // Only debug builds get this long-press entry to the separate mark screen on the update
        // row.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            mIdBtUpdate.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainActivity.this, com.alvenor.mlphotomark.Mark.MainActivityMark.class);
                    return true;
                }
            });
        }


    }

    private void setMenu() {
        // mMarkEnums must be filled before the adapter is set, since MenuAdapter reads its length
        // and entries directly.
        mMarkEnums = MarkEnum.values();
        mIdToolGridview.setAdapter(new MenuAdapter());
    }

    /**
     * Reused by the service-agreement and privacy rows; each click builds a new Intent before
     * starting it.
     */
    private Intent mIntent;


    /**
     * One tool tile per MarkEnum constant, in declaration order.
     */
    private MarkEnum[] mMarkEnums;

    @Override
    public void onClick(View v) {
        // Handles only the two share rows registered in initView; any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;

        }
    }

    private void fileProject() {
        // Once storage permission is granted, exactly one file with the given extension is picked
        // and handed to Zip4JUtils for import; a denied permission or a cancelled pick shows
        // nothing.
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean result, String permission) {
                if (result) {
                    YYPickSDK.getInstance(MainActivity.this).choseFile(
                            ".mrss", 1, true, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean result, String msg, List<String> filePaths) {
                                    if (result) {
                                        // Only the first path is used because the picker was asked
                                        // for one file.
                                        String filepath = filePaths.get(0);
                                        Zip4JUtils.getInstance().importFile(filepath, new OnBasicListener() {
                                            @Override
                                            public void result(boolean result, String msg) {
                                                if (result) {
                                                    ToastUtil.success("导入成功");
                                                } else {
                                                    ToastUtil.err("导入失败");
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    private void cameraProject() {
        // On denial a toast reports the missing permission; on grant the camera opens and the
        // captured photo goes through resize, overwrite and marking.
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean result, String permission) {
                if (result) {
                    YYChoseSDK.getInstance(MainActivity.this).camera(new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean bbb) {
                            // The captured file is decoded, scaled against MyApp.mWidth and
                            // written back over the same path before markPhoto runs, so the marker
                            // loads the resized image rather than the raw capture.
                            String path = photos.get(0).path;
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            bitmap = ImgUtil.zoomImageDouble(bitmap, MyApp.mWidth);
                            ImgUtil.saveBitmpToFile(bitmap, new File(path));
                            markPhoto(path, MarkEnum.camera);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    ToastUtil.success("缺少必要权限！");
                }
            }
        });
    }

    private void imgProject() {
        // The picker is opened for one picture, and the first result is sent to the marker tagged
        // MarkEnum.Img; a denied permission ends silently.
        YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean result, String permission) {
                if (result) {
                    YYChoseSDK.getInstance(MainActivity.this).chosePic(false, 1,
                            new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean bbb) {
                                    String path = photos.get(0).path;
                                    markPhoto(path, MarkEnum.Img);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
                }
            }
        });
    }

    private void emptyProject() {
        // A blank canvas sized to the stored screen width and height is opened; on success the
        // drawing is saved with an empty source path, because there is no input image.
        YYMarkViewSDK.getInstance().startMarkByEmpty(this, MyApp.mWidth, MyApp.mHeight, null, new YYMarkViewSDK.OnMarkListener() {
            @Override
            public void result(boolean result, String msg, Bitmap markBitmap, List<DrawDataBean> undoRedoBeans) {
                if (result) {
                    saveBitmap("", markBitmap, undoRedoBeans, MarkEnum.empty);
                }
            }
        });
    }

    /**
     * Builds one tile per MarkEnum; getItem and getItemId return placeholders, since each tile
     * wires its own click handler.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMarkEnums.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each tile gets
            // fresh views and a fresh listener.
            View view = View.inflate(MainActivity.this, R.layout.item_menu, null);
            ImageView img = view.findViewById(R.id.id_img);
            TextView name = view.findViewById(R.id.id_name);
            final MarkEnum markEnum = mMarkEnums[position];
            img.setImageResource(markEnum.getImg());
            name.setText(markEnum.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Free-tier gate: a non-member with 5 or more history rows gets the membership
                    // prompt and no tool starts. With 4 rows the tap goes through and the next
                    // save makes 5, which blocks the following tap.
                    if (!YYPaySDK.getVip(MyApp.getContext())) {
                        int localListData = HistoryBeanSqlUtil.getInstance().searchAll().size();
                        if (localListData >= 5) {
                            YYPaySDK.checkVIP(MainActivity.this, "非会员目前只支持最多5张照片标注哦！");
                            return;
                        }
                    }
                    switch (markEnum) {
                        case empty:
                            emptyProject();
                            break;
                        case camera:
                            cameraProject();
                            break;
                        case Img:
                            imgProject();
                            break;
                        case file:
                            // Importing a file needs membership regardless of the history count;
                            // non-members get a prompt and return before fileProject.
                            if (!YYPaySDK.getVip(MyApp.getContext())) {
                                YYPaySDK.checkVIP(MainActivity.this, "此功能需要会员才可以支持哦！");
                                return;
                            }
                            fileProject();
                            break;
                    }
                }
            });
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When mIsGDT is set, the login entry, logout and account-deletion rows are hidden and no
        // user data is fetched; otherwise they are shown and getUserData refreshes the account
        // area.
        if (ADSDK.mIsGDT) {
            mIdGdtLayout.setVisibility(View.VISIBLE);
            mIdLoginLayout.setVisibility(View.GONE);
            mIdLoginOut.setVisibility(View.GONE);
            mIdDelUser.setVisibility(View.GONE);
        } else {
            mIdGdtLayout.setVisibility(View.GONE);
            mIdLoginLayout.setVisibility(View.VISIBLE);
            mIdLoginOut.setVisibility(View.VISIBLE);
            mIdDelUser.setVisibility(View.VISIBLE);
            getUserData();
        }
        // The history grid is reloaded on every resume, so rows added or removed by other screens
        // appear when the user comes back.
        showListView();
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdDrawlayout = (DrawerLayout) findViewById(R.id.id_drawlayout);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
        mIdEmpty = (LinearLayout) findViewById(R.id.id_empty);
        mIdGdtLayout = (LinearLayout) findViewById(R.id.id_gdt_layout);
        mImgUserLogo = (RoundedImageView) findViewById(R.id.img_user_logo);
        mIdUserName = (TextView) findViewById(R.id.id_user_name);
        mIdUserId = (TextView) findViewById(R.id.id_user_id);
        mIdUserIdCopy = (ImageView) findViewById(R.id.id_user_id_copy);
        mIdUserIdLayout = (LinearLayout) findViewById(R.id.id_user_id_layout);
        mIdOfftime = (TextView) findViewById(R.id.id_offtime);
        mIdVipYes = (ImageView) findViewById(R.id.id_vip_yes);
        mIdLoginLayout = (LinearLayout) findViewById(R.id.id_login_layout);
        mIdVipLayout = (RelativeLayout) findViewById(R.id.id_vip_layout);
        mIdBtQuetion = (MyNameDetailView) findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = (MyNameDetailView) findViewById(R.id.id_bt_update);
        mIdBtShare = (MyNameDetailView) findViewById(R.id.id_bt_share);
        mIdServer = (MyNameDetailView) findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = (MyNameDetailView) findViewById(R.id.id_private);
        mIdAboutUs = (MyNameDetailView) findViewById(R.id.id_about_us);
        mIdDelUser = (MyNameDetailView) findViewById(R.id.id_del_user);
        mIdLoginOut = (MyNameDetailView) findViewById(R.id.id_login_out);
        mIdBtExit = (TextView) findViewById(R.id.id_bt_exit);
        mIdScrollvewi = (ScrollView) findViewById(R.id.id_scrollvewi);
        mIdLeft = (LinearLayout) findViewById(R.id.id_left);
        mIdToolGridview = (GridView) findViewById(R.id.id_tool_gridview);

        // The two share rows are routed through the activity's onClick instead of their own
        // anonymous listeners.
        mBtShareSdk = (MyNameDetailView) findViewById(R.id.bt_share_sdk);
        mBtShareList = (MyNameDetailView) findViewById(R.id.bt_share_list);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
    }

    private MyNameDetailView mBtShareSdk;
    private MyNameDetailView mBtShareList;


    /**
     * 打开标注界面编辑图片
     *
     * @param path
     * @param markEnum
     */
    private void markPhoto(String path, final MarkEnum markEnum) {
        // The marker is started with the application context and the image path; the listener's
        // msg, not the path argument, becomes the history source path in saveBitmap.
        YYMarkViewSDK.getInstance().startMarkByBitmap(MyApp.getContext(), path, null, new YYMarkViewSDK.OnMarkListener() {
            @Override
            public void result(boolean result, String msg, Bitmap markBitmap, List<DrawDataBean> undoRedoBeans) {
                if (result) {
                    saveBitmap(msg, markBitmap, undoRedoBeans, markEnum);
                }
            }
        });
    }

    /**
     * 保存图片
     *
     * @param path
     * @param markBitmap
     * @param undoRedoBeans
     * @param markEnum
     */
    private void saveBitmap(String path, Bitmap markBitmap, List<DrawDataBean> undoRedoBeans, MarkEnum markEnum) {
        // The rendered bitmap is written into app storage under a new time-based ID; an empty
        // returned path means the write failed, so nothing is recorded.
        String resultPath = ImgUtil.saveBitmpToAPPFile(markBitmap, TimeUtils.createID());
        if (TextUtils.isEmpty(resultPath)) {
            ToastUtil.err("保存失败！");
            return;
        }
        // The saved file is announced to the system before the history row is written.
        ImgUtil.noticSystem(resultPath);
        // The sort value is the number of rows that exist before this one is added, so with 3
        // saved results the new row gets 3.
        HistoryBean historyBean = new HistoryBean(
                null,
                TimeUtils.createID(),
                markEnum.toString(),
                path,
                resultPath,
                TimeUtils.getCurrentTime(),
                HistoryBeanSqlUtil.getInstance().searchAll().size(),
                undoRedoBeans
        );
        HistoryBeanSqlUtil.getInstance().add(historyBean);
        // Members and mIsGDT builds never see this ad. Other users get one only when
        // RandomUtil.getRandomNum(1, 3) returns 2, and the ad's result is ignored.
        if (!YYPaySDK.getVip(MyApp.getContext()) && !ADSDK.mIsGDT) {
            int num = RandomUtil.getRandomNum(1, 3);
            if (num == 2) {
                ADSDK.getInstance().showAD(this, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean result) {
                    }
                });
            }
        }
    }


    /**
     * 初始默认数据
     */
    private void initFirstData() {
        // These defaults are written only while the first-run flag is set, then the flag is
        // cleared so later launches keep the user's own values.
        boolean isFirst = DataUtil.getFirstData(MyApp.getContext());
        if (isFirst) {
            DataUtil.setlocation(this, 300, "X");
            DataUtil.setlocation(this, 300, "Y");
            DataUtil.setSize(this, 150);
            DataUtil.setAlpha(this, 1000);
            DataUtil.setFirstData(MyApp.getContext(), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate, so no events reach a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {//移除EventBus监听
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens the app's page in whatever app handles market URIs; if none can, the exception is
     * caught and only logged, so the tap does nothing visible.
     */
    public void openByMarket(Context mContext, String packagename) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Delivered on the main thread, because showListView sets an adapter and toggles view
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangDataBean bean) {
        showListView();
    }

    /**
     * The list is read from the database each time and a new adapter is built over it, also when
     * it is empty; an empty result shows the placeholder as well.
     */
    private void showListView() {
        List<HistoryBean> historyBeanList = HistoryBeanSqlUtil.getInstance().searchAll();
        mIdGridview.setAdapter(new MyAdapter(historyBeanList));
        if (historyBeanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Shows each saved result by its output file; the position passed on a click is the grid
     * index, not the record itself.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HistoryBean> mList;

        public MyAdapter(List<HistoryBean> historyBeanList) {
            this.mList = historyBeanList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MainActivity.this, R.layout.item_history, null);
            RoundedImageView img = view.findViewById(R.id.id_img);
            HistoryBean historyBean = mList.get(position);
            String ItemPath = historyBean.getImgResultPath();
            // Memory and disk caching are both turned off, so every bind reads the image file from
            // storage afresh.
            Glide.with(MyApp.getContext())
                    .load(ItemPath)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter())
                    .into(img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, HistoryImgActivity.class);
                    // Only the index is sent to HistoryImgActivity, which must resolve it against
                    // its own read of the history list.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return view;
        }
    }


    /**
     * Puts msg on the clipboard as plain text; any failure is caught and only logged.
     */
    public void setCopyText(Context context, String msg) {
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSetting() {
        mIdVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkLogin returns true the purchase screen is not opened; only a false
                // result lets the tap continue to PayVIPActivity.
                if (YYPaySDK.getInstance().checkLogin(MainActivity.this)) {
                    return;
                }
                ActivityUtil.skipActivity(MainActivity.this, PayVIPActivity.class);
            }
        });
        mIdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYPaySDK.getInstance().checkLogin(MainActivity.this);
            }
        });
        // The update row shows the installed version name as its detail text.
        mIdBtUpdate.setDetail("当前版本" + PhoneUtil.getAPPVersionName());
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            MyApp.getInstance().exit();
                        }
                    }
                });
            }
        });

        mIdUserIdCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied value is the same PhoneUtil.getIMEI value that freshView shows as the
                // user ID.
                setCopyText(MyApp.getContext(), PhoneUtil.getIMEI(MyApp.getContext()));
                ToastUtil.success("ID复制成功！");
            }
        });

        mIdDelUser.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, DelUserActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        mIdAboutUs.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ActivityUtil.skipActivity(MainActivity.this, AboutUsActivity.class);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdLoginOut.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出登录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            // After logging out, freshView redraws the account area in its
                            // logged-out state right away, without waiting for the next resume.
                            YYPaySDK.getInstance().loginOut();
                            freshView();
                        }
                    }
                });
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The agreement and privacy pages share one web screen; they differ only in title
                // and in the path appended to ADSDK.HOST.
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                openByMarket(MainActivity.this, getPackageName());
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

    }

    private void getUserData() {
        Log.d("SettingFragment", "getUserData001");
        // With no network or no stored session, only the locally stored state is drawn; the online
        // refresh needs both.
        if (!isNetworkConnected(MyApp.getContext())
                || TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
            Log.d("SettingFragment", "getUserData002");
            freshView();
            return;
        }
        //联网用户信息
        findUserBean();
    }

    /**
     * Returns false for a null context or when no active network exists; otherwise it reports
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    void findUserBean() {
        // freshView runs first so cached account data shows at once, then again when the request
        // finishes, whether or not it succeeded.
        freshView();
        HttpUtilXYPro.getInstance().findUserBean(new OnBasicListener() {
            @Override
            public void result(boolean result, String msg) {
                Log.d("SettingFragment", "getUserData003");
                freshView();
            }
        }, new HttpUtilXYPro.OnOffLine() {
            @Override
            public void result(boolean result) {
                // A true offline result means the session is no longer accepted: the view is
                // redrawn and the user must choose between signing in again and quitting.
                if (result) {
                    freshView();

                    LayoutDialogUtil.showSureDialog(MainActivity.this, true,
                            "温馨提示", "您的登录信息已过期，请重新登录！",
                            true, true, "退出系统", "重新登录",
                            new LayoutDialogUtil.OnResultClickListener() {
                                @Override
                                public void result(boolean isclick) {
                                    // A true result opens LoginActivity and a false one exits.
                                    // NEW_TASK is set because the activity is started from the
                                    // application context, not from this activity.
                                    if (isclick) {
                                        Intent intent = new Intent(MyApp.getContext(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyApp.getContext().startActivity(intent);
                                    } else {
                                        MyApp.getInstance().exit();
                                    }
                                }
                            });
                }

            }
        });
    }

    private void freshView() {
        try {
            // A non-empty session ID counts as logged in; account login decides the name and
            // avatar shown, otherwise the device brand and model with the app icon are used.
            if (!TextUtils.isEmpty(YYPaySDK.getSessionID(MyApp.getContext()))) {
                mIdUserIdLayout.setVisibility(View.VISIBLE);
                mIdUserId.setText(PhoneUtil.getIMEI(MyApp.getContext()));
                if (YYPaySDK.getLoginByWx(MyApp.getContext())) {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(YYPaySDK.getWxNickName(MyApp.getContext()));
                    Glide.with(this).load(YYPaySDK.getWxImg(MyApp.getContext())).into(mImgUserLogo);
                } else {
                    mIdLoginOut.setVisibility(View.VISIBLE);
                    mIdDelUser.setVisibility(View.VISIBLE);
                    mIdUserName.setText(PhoneUtil.getBrand() + "\r" + PhoneUtil.getModel());
                    Glide.with(this).load(R.drawable.icon).into(mImgUserLogo);
                }
                // For members the expiry line is hidden when mIsGDT is set. A stored expiry
                // starting with "21" is shown as a permanent membership instead of as a date, the
                // member badge is shown and the purchase entry is hidden.
                if (YYPaySDK.getVip(MyApp.getContext())) {//是会员
                    mIdOfftime.setVisibility(View.VISIBLE);
                    if (ADSDK.mIsGDT) {
                        mIdOfftime.setVisibility(View.GONE);
                    } else {
                        mIdOfftime.setVisibility(View.VISIBLE);
                    }
                    String offTime = YYPaySDK.getOffTime(MyApp.getContext());
                    if (offTime.startsWith("21")) {
                        mIdOfftime.setText("到期时间：" + "永久会员");
                    } else {
                        mIdOfftime.setText("到期时间：" + offTime);
                    }
                    mIdVipYes.setVisibility(View.VISIBLE);
                    mIdVipLayout.setVisibility(View.GONE);
                } else {
                    // Non-members see the plain-user label and the purchase entry, and no member
                    // badge.
                    mIdOfftime.setVisibility(View.VISIBLE);
                    mIdOfftime.setText("普通用户");
                    mIdVipYes.setVisibility(View.GONE);
                    mIdVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: the ID row, member badge, purchase entry, logout and
                // account-deletion rows are hidden, and the name and avatar become a sign-in
                // prompt.
                mIdUserIdLayout.setVisibility(View.GONE);
                mIdOfftime.setVisibility(View.VISIBLE);
                mIdUserName.setText("登录账号");
                Glide.with(this).load(R.drawable.http_login_bg).into(mImgUserLogo);
                mIdOfftime.setText("登录账号，畅享专属权益");
                mIdVipYes.setVisibility(View.GONE);
                mIdVipLayout.setVisibility(View.GONE);

                mIdLoginOut.setVisibility(View.GONE);
                mIdDelUser.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while redrawing is only logged, so the account area can be left partly
            // updated.
            e.printStackTrace();
        }

    }


    private void sendMail() {
        try {
            // Builds a mailto intent whose subject carries the app version and whose body lists
            // brand, model, Android version and device ID, then the question prompt; without a
            // mail app, startActivity throws and a warning toast is shown.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            String body = getString(R.string.feedback_brand) + PhoneUtil.getBrand() + "\n"
                    + getString(R.string.feedback_model) + PhoneUtil.getModel()
                    + "\n" + "【手机版本】: Android" + PhoneUtil.getSystemVersion()
                    + "\n" + "【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext())
                    + "\n" + getString(R.string.feedback_question);
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject) + PhoneUtil.getAPPVersionName());
            data.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(data);

        } catch (Exception e) {
            ToastUtil.warning("当前手机不支持发送邮件！");
            e.printStackTrace();
        }
    }

    /**
     * 分享应用
     */
    private void ShareApk() {
        // Shares a plain-text store link built from the package name through the system chooser,
        // so the user always picks the target app.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String shareText = "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

}
