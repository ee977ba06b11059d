/*
 * Shows every saved history record as a swipeable full-screen page and acts on the page in view.
 * showViewPager reloads all records from the database and builds one HistoryImgFragment per
 * record. A page listener keeps mPosition, mHistoryBean and mHistoryImgFragment matched to the
 * selected page. The buttons share, re-edit, rotate, delete or export that current record. Rotate
 * and delete call showViewPager again so the pages are rebuilt from fresh data. Fragments call
 * showBottom when their image is tapped, and editing writes the result back and then closes the
 * activity.
 */
package com.alvenor.mlphotomark.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.AD.OnBasicListener;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.MarkEnum;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Util.EditDialogUtil;
import com.alvenor.mlphotomark.Util.ImgUtil;
import com.alvenor.mlphotomark.Util.StateBarUtil;
import com.alvenor.mlphotomark.Util.TimeUtils;
import com.alvenor.mlphotomark.Util.Zip4JUtils;
import com.alvenor.mlphotomark.wxapi.YYPaySDK;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryImgActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout mIdRemain;
    ImageView mIdBack;
    TextView mIdPath;
    TextView mIdPositonNow;
    LinearLayout mIdTopLayout;
    ViewPagerFixed mIdViewPager;
    ImageView mIdShare;
    ImageView mIdEdit;
    ImageView mIdRotate;
    ImageView mIdDel;
    LinearLayout mIdBottomLayout;
    /**
     * Index shared by mHistoryBeanList and mFragmentArrayList; both are built in the same order
     * from one query, so one index addresses the record and its page.
     */
    private int mPosition; //现在在哪一个界面
    private List<HistoryBean> mHistoryBeanList; //数据源
    private ArrayList<Fragment> mFragmentArrayList; //FragmentList数组
    private ImageView mIdExport;
    private HistoryImgFragment mHistoryImgFragment;
    /**
     * Record of the page in view; every onClick action reads this field instead of querying again.
     */
    private HistoryBean mHistoryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_img_pre);
        initView();
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdRemain);
        // Used as an index into the list that showViewPager loads, so the caller's position must
        // follow the order that searchAll returns; it defaults to 0 when the extra is absent.
        mPosition = getIntent().getIntExtra("position", 0); //获取当前点击的位置
        showViewPager();
    }


    /**
     * Rebuilds the whole pager from the database; it runs on start and again after rotate and
     * delete, and the later runs replace the adapter and fragments.
     */
    private void showViewPager() {
        //确定数据源
        mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAll();
        // Checked before any get(mPosition), which would throw on an empty list.
        if (mHistoryBeanList.size() == 0) {
            //当全部都没的时候，间接干掉自己
            finish();
            return;
        }
        mFragmentArrayList = new ArrayList<>();
        mIdPath.setText(mHistoryBeanList.get(mPosition).getImgResultPath());
        mIdPositonNow.setText("("+(mPosition+1)+"/"+mHistoryBeanList.size()+")");
        mHistoryBean = mHistoryBeanList.get(mPosition);
        // One fragment per record, in list order, so page n shows record n.
        for (HistoryBean bean : mHistoryBeanList) {
            mFragmentArrayList.add(new HistoryImgFragment(this,bean));
        }
        MyPagerAdpater adapter = new MyPagerAdpater(getSupportFragmentManager(), mFragmentArrayList);
        mIdViewPager.setAdapter(adapter);

        // showViewPager can run several times, so old listeners are removed first; otherwise each
        // page change would run the update once for every earlier call.
        mIdViewPager.clearOnPageChangeListeners();
        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置当前的位置
                mPosition = position;
                mHistoryImgFragment = (HistoryImgFragment) mFragmentArrayList.get(position);
                mHistoryBean = mHistoryBeanList.get(position);
                mIdPath.setText(mHistoryBean.getImgResultPath());
                mIdPositonNow.setText("("+(mPosition+1)+"/"+mHistoryBeanList.size()+")");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to mPosition without animation; mHistoryImgFragment is set directly on the next
        // line instead of through the listener.
        mIdViewPager.setCurrentItem(mPosition, false);
        mHistoryImgFragment = (HistoryImgFragment) mFragmentArrayList.get(mPosition);
    }

    /**
     * 显示和隐藏上下俩layout
     */
    public void showBottom(){
        // The top bar's visibility decides both bars, so the two are always shown or hidden
        // together.
        if (mIdTopLayout.getVisibility() == View.VISIBLE){
            mIdTopLayout.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
        }else{
            mIdTopLayout.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run before showViewPager, which writes into mIdPath, mIdPositonNow and mIdViewPager.
     */
    private void initView() {
        mIdRemain = (LinearLayout) findViewById(R.id.id_remain);
        mIdBack = (ImageView) findViewById(R.id.id_back);
        mIdPath = (TextView) findViewById(R.id.id_path);
        mIdPositonNow = (TextView) findViewById(R.id.id_positon_now);
        mIdTopLayout = (LinearLayout) findViewById(R.id.id_top_layout);
        mIdViewPager = (ViewPagerFixed) findViewById(R.id.id_view_pager);
        mIdShare = (ImageView) findViewById(R.id.id_share);
        mIdEdit = (ImageView) findViewById(R.id.id_edit);
        mIdRotate = (ImageView) findViewById(R.id.id_rotate);
        mIdDel = (ImageView) findViewById(R.id.id_del);
        mIdBottomLayout = (LinearLayout) findViewById(R.id.id_bottom_layout);

        mIdBack.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        mIdEdit.setOnClickListener(this);
        mIdRotate.setOnClickListener(this);
        mIdDel.setOnClickListener(this);

        mIdExport = (ImageView) findViewById(R.id.id_export);
        mIdExport.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_back:
                finish();
                break;
            case R.id.id_share:
                share(mHistoryBean.getImgResultPath());
                break;
            case R.id.id_edit:
                markPhoto(mHistoryBean);
                break;
            case R.id.id_rotate:
                //旋转照片
                Bitmap bitmap = BitmapFactory.decodeFile(mHistoryBean.getImgResultPath());
                Bitmap newBitmap = ImgUtil.rotateBitMap(bitmap, 90);
                ImgUtil.saveBitmpToFile(newBitmap, new File(mHistoryBean.getImgResultPath()));
                showViewPager();
                break;
            case R.id.id_del:
                try {
                    //删除当前item
                    String historyID = mHistoryBeanList.get(mPosition).getHistoryID();
                    HistoryBeanSqlUtil.getInstance().delByID(historyID);
                    mPosition--;
                    if (mPosition <= 0) {
                        mPosition = 0;
                    }
                    // The list is reloaded after the delete so the empty check and the rebuild see
                    // the remaining records.
                    mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAll();
                    if (mHistoryBeanList.size() == 0) {
                        //当全部都没的时候，间接干掉自己
                        finish();
                        return;
                    }
                    //未删除全部，那么刷新
                    showViewPager();
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }
                break;
            case R.id.id_export:
                //保存
                if (!YYPaySDK.getVip(MyApp.getContext())) {
                    YYPaySDK.checkVIP(this, "此功能需要会员才可以支持哦！");
                    return;
                }
                // Export runs as a chain: storage permission, then a file name dialog, then a
                // folder picker, then the archive export of the current record. Each step
                // continues only when its result flag is true. mHistoryBean is read when the
                // folder is chosen, not when the button is tapped.
                YYPerUtils.sdThree(this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean b, String error) {
                        if (b){
                            EditDialogUtil.getInstance().edit(HistoryImgActivity.this, 1, "请输入要保存的文件名", "", "请输入文件名称", "" ,
                                    new EditDialogUtil.EditMethod() {
                                        @Override
                                        public void edit(final String data) {
                                            //需要获取输出路径
                                            YYPickSDK.getInstance(HistoryImgActivity.this)
                                                    .choseFolder(new YYPickSDK.OnFolderListener() {
                                                        @Override
                                                        public void result(boolean b, String s, final String path) {
                                                            if (b){
                                                                Zip4JUtils.getInstance().exportFile(path, data,
                                                                        mHistoryBean, new OnBasicListener() {
                                                                            @Override
                                                                            public void result(boolean b, String s) {
                                                                                if (b){
                                                                                    ToastUtil.success("保存成功！");
                                                                                }else{
                                                                                    ToastUtil.err(s);
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    });
                                        }
                                    }, false);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Empty-type records reopen the editor on a blank canvas of MyApp.mWidth by MyApp.mHeight, and
     * other records reopen it on their source image. Both branches pass the saved drawing list so
     * earlier marks can be edited again. On success the new bitmap overwrites the result file, the
     * system is notified, the record is stored again and the activity closes.
     */
    private void markPhoto(final HistoryBean historyBean) {
        if (historyBean.getType().equals(MarkEnum.empty.toString())){
            YYMarkViewSDK.getInstance().startMarkByEmpty(this,
                    MyApp.mWidth, MyApp.mHeight,
                    historyBean.getMDataBeanList(), new YYMarkViewSDK.OnMarkListener() {
                        @Override
                        public void result(boolean b, String s, Bitmap bitmap, List<DrawDataBean> list) {
                            if (b){
                                // An empty returned path means the save failed; nothing is stored
                                // and the activity stays open.
                                String ImgFilePath = ImgUtil.saveBitmpToFile(bitmap, new File(historyBean.getImgResultPath()));
                                if (TextUtils.isEmpty(ImgFilePath)) {
                                    ToastUtil.err("保存失败！");
                                    return;
                                }
                                ImgUtil.noticSystem(ImgFilePath);
                                //保存成功，那么我们需要存入到历史中去
                                Long ID = null;
                                String historyID = historyBean.getHistoryID();
                                String modelType = historyBean.getType();
                                String imgSrcPath = historyBean.getImgSrcPath();
                                String imgResultPath = ImgFilePath;
                                String createTime = TimeUtils.getCurrentTime();
                                // orderItem is the current record count; with 4 saved records it
                                // is 4.
                                int orderItem = HistoryBeanSqlUtil.getInstance().searchAll().size();
                                // The record is stored again under its historyID, replacing the
                                // old row, with the same type and source path, the new drawing
                                // list and the current time.
                                HistoryBean mHistoryBean = new HistoryBean(ID, historyID, modelType, imgSrcPath, imgResultPath, createTime, orderItem, list);
                                HistoryBeanSqlUtil.getInstance().add(mHistoryBean);
                                // The activity closes instead of rebuilding the pager, so the
                                // edited image is seen when the history is opened again.
                                finish();
                            }
                        }
                    });
        }else{
            YYMarkViewSDK.getInstance().startMarkByBitmap(MyApp.getContext(),
                    historyBean.getImgSrcPath(),
                    historyBean.getMDataBeanList(), new YYMarkViewSDK.OnMarkListener() {
                        @Override
                        public void result(boolean b, String s, Bitmap bitmap, List<DrawDataBean> list) {
                            if (b){
                                // Only the result path is overwritten; imgSrcPath keeps the
                                // unmarked image, so later edits start again from the original
                                // with the saved drawing list.
                                String ImgFilePath = ImgUtil.saveBitmpToFile(bitmap, new File(historyBean.getImgResultPath()));
                                if (TextUtils.isEmpty(ImgFilePath)) {
                                    ToastUtil.err("保存失败！");
                                    return;
                                }
                                ImgUtil.noticSystem(ImgFilePath);
                                //保存成功，那么我们需要存入到历史中去
                                Long ID = null;
                                String historyID = historyBean.getHistoryID();
                                String modelType = historyBean.getType();
                                String imgSrcPath = historyBean.getImgSrcPath();
                                String imgResultPath = ImgFilePath;
                                String createTime = TimeUtils.getCurrentTime();
                                int orderItem = HistoryBeanSqlUtil.getInstance().searchAll().size();
                                HistoryBean mHistoryBean = new HistoryBean(ID, historyID, modelType, imgSrcPath, imgResultPath, createTime, orderItem, list);
                                HistoryBeanSqlUtil.getInstance().add(mHistoryBean);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 分享照片
     */
    private void share(String imgPath) {
        // An empty path shows an error and starts no share.
        if (TextUtils.isEmpty(imgPath)){
            ToastUtil.err("分享失败！");
            return;
        }
        File file = new File(imgPath);
        Uri photoUri  = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //适配安卓7.0
            photoUri  =  FileProvider.getUriForFile( MyApp.getContext(),
                    MyApp.getContext().getPackageName() + ".fileprovider",  file);
        }
        Intent imageIntent  =  new  Intent();
        imageIntent.setAction(Intent.ACTION_SEND);
        imageIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        imageIntent.setType( "image/*" );
        imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(imageIntent, "分享到");
        // The chooser is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required to start it.
        chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(chooser);
    }


    /**
     * Serves pages from a fixed list of fragments built by showViewPager; a new adapter is made on
     * every rebuild.
     */
    class MyPagerAdpater extends FragmentStatePagerAdapter {
        ArrayList<Fragment> mFragmentList;

        public MyPagerAdpater(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
            super(fm);
            this.mFragmentList = mFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so the pager drops and recreates pages
            // instead of keeping old ones after a data change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


}
