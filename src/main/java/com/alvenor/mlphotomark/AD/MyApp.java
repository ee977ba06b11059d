/*
 * Application subclass that keeps a static handle to itself and to its application context,
 * records the screen size at startup, and exposes setup steps that callers run later: startInit
 * for the core SDKs, database, network and payment, and initAD for ads. It also tracks activities
 * so exit can finish them all. It manages a floating button whose position, size, alpha and
 * behavior are read from DataUtil and written back to it. Tapping the button captures the full
 * screen and opens the capture in a mark editor. The marked result is then saved as a file and as
 * a history record.
 */
package com.alvenor.mlphotomark.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBeanSqlUtil;
import com.alvenor.mlphotomark.Mark.MarkEnum;
import com.alvenor.mlphotomark.R;
import com.alvenor.mlphotomark.Util.DataUtil;
import com.alvenor.mlphotomark.Util.ImgUtil;
import com.alvenor.mlphotomark.Util.TimeUtils;
import com.alvenor.mlphotomark.wxapi.PhoneUtil;
import com.alvenor.mlphotomark.wxapi.YYPaySDK;
import com.youyi.yyhttplibrary.Core.YYHttpSDK;
import com.youyi.yymarkviewlibrary.Core.Bean.DrawDataBean;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyscreencutlibrary.SDK.YYScreenCutSDK;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {

    /**
     * instance and mContext are both set in onCreate, so getInstance and getContext return null
     * until the application has been created.
     */
    private static MyApp instance;
    private static Context mContext;
    /**
     * Becomes true on the first startInit call and is never reset.
     */
    private boolean mHasSet;

    /**
     * Activities registered through addActivity; exit finishes each one still in this list.
     */
    private List<Activity> activityList = new LinkedList<>();
    private static final String TAG = "MyApp";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this.getApplicationContext();
        // Runs during application creation, so mWidth and mHeight are filled from the default
        // display before any activity starts.
        setWidthAndHeight();
    }


    public void startInit(){
        // Only the YYSDK and YYPerUtils setup is guarded; the try block below is not, and it runs
        // again on every startInit call.
        if (!mHasSet){
            mHasSet = true;
            YYSDK.getInstance().init(this);
            YYPerUtils.initContext(this);
        }


        // The steps run in order inside one try, so an exception in any step skips all later ones.
        // For example, a database failure leaves the network and payment SDKs uninitialized, and
        // the exception is only printed.
        try {
            //解决7.0兼容问题
            resolveProvideFile();
            //初始化数据库
            HistoryBeanSqlUtil.getInstance().initDbHelp(this);

            //初始化网络SDK
            YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));

            //初始化支付SDK
            YYPaySDK.getInstance().init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAD(){
        try {
            //初始化广告
            ADSDK.getInstance().init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    private void resolveProvideFile(){
        // Installs a VM policy built from a fresh builder, which replaces the current StrictMode
        // VM policy with one that has no detections set at build time.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }



    //获取当前应用的上下文
    public static Context getContext() {
        return mContext;
    }



    //应用程序的屏幕的宽和高，
    public static int mHeight, mWidth;

    private void setWidthAndHeight() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        mHeight = display.getHeight();
        mWidth = display.getWidth();
    }











    //获取应用实例
    public static MyApp getInstance() {
        return instance;
    }
    // 添加Activity到容器中
    public void addActivity(Activity activity){
        activityList.add(activity);
    }
    // 从容器中移除已销毁的Activity
    public void removeActivity(Activity activity){
        activityList.remove(activity);
    }
    //遍历所有Activity并finish
    public void exit(){
        // Each tracked activity is finished first, then the process ends with status 0; an
        // exception inside the loop is printed and System.exit is skipped.
        try {
            for (Activity activity:activityList){
                activity.finish();
            }
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFloatView() {
        try {
            // Removes any float view already shown under the same tag, so repeated calls do not
            // stack buttons; the finally block builds the new one even if this destroy throws.
            YYFloatViewSDK.getInstance().destroy("locationMove");
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            int fx = DataUtil.getlocation(MyApp.getContext(), "X");
            int fy = DataUtil.getlocation(MyApp.getContext(), "Y");
            int fsize = DataUtil.getSize(MyApp.getContext());
            int falpha = DataUtil.getAlpha(MyApp.getContext());
            ImageView imageView = new ImageView(MyApp.getContext());
            imageView.setImageResource(R.drawable.cutfloat);
            // Alpha is stored as an integer in thousandths, so a stored 500 gives 0.5f.
            imageView.setAlpha(falpha / 1000f);
            YYFloatView.FloatType floatType = YYFloatView.FloatType.Move;
            // Stored ball types 0, 1 and 2 pick Move, Stop and Slid; any other value keeps the
            // Move default.
            switch (DataUtil.getBallType(getContext())) {
                case 0:
                    floatType = YYFloatView.FloatType.Move;
                    break;
                case 1:
                    floatType = YYFloatView.FloatType.Stop;
                    break;
                case 2:
                    floatType = YYFloatView.FloatType.Slid;
                    break;
            }
            // When getFirstData is true, the type is forced to Stop whatever ball type was stored.
            if (DataUtil.getFirstData(MyApp.getContext())) {
                floatType = YYFloatView.FloatType.Stop;
            }
            // The same stored size is used for width and height, so the button is square.
            YYFloatViewSDK.getInstance().getBulider(MyApp.getContext())
                    .setTag("locationMove")
                    .setStartX(fx)
                    .setStartY(fy)
                    .setWidth(fsize)
                    .setHeight(fsize)
                    .setFloatType(floatType)
                    .setView(imageView)
                    .setShowDuration(-1)
                    .setOnMoveListener(new YYFloatView.OnMoveListener() {
                        @Override
                        public void onMove(int x, int y) {
                            // Saving each move lets the next showFloatView call restore the button
                            // at its last position.
                            DataUtil.setlocation(MyApp.getContext(), x, "X");
                            DataUtil.setlocation(MyApp.getContext(), y, "Y");
                        }


                    })
                    .setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                        @Override
                        public void onClick(String mTag, View view) {
                            cutFullMethod();

                        }
                    })
                    .build();

        }
    }

    private void cutFullMethod(){
        // The ball flag is cleared before the capture and set back in the result callback, whether
        // or not the capture succeeded.
        DataUtil.setShowBall(MyApp.getContext(),false);
        YYScreenCutSDK.getInstance().cutFull(MyApp.getContext(), new YYScreenCutSDK.OnCutListener() {
            @Override
            public void result(boolean success, Bitmap bitmap) {
                DataUtil.setShowBall(MyApp.getContext(),true);

                if (success){
                    // The capture is written to an app file under a fresh ID, and that path, not
                    // the bitmap, is handed to the mark editor.
                    String imgPath = ImgUtil.saveBitmpToAPPFile(bitmap, TimeUtils.createID());

                    YYMarkViewSDK.getInstance().startMarkByBitmap(
                            MyApp.getContext(),
                            imgPath,
                            null,
                            new YYMarkViewSDK.OnMarkListener() {
                                @Override
                                public void result(boolean success, String path, Bitmap bitmap, List<DrawDataBean> dataList) {
                                    if (success ) {
                                        // The edited bitmap is saved as a second file under
                                        // another new ID. An empty path means saving failed, so an
                                        // error toast is shown and no history record is made.
                                        String imgPath = ImgUtil.saveBitmpToAPPFile(bitmap, TimeUtils.createID());
                                        if (TextUtils.isEmpty(imgPath)) {
                                            ToastUtil.err("保存失败！");
                                            return;
                                        }
                                        ImgUtil.noticSystem(imgPath);
                                        // The record stores the editor's source path, the saved
                                        // result path, the current time and the drawing data. The
                                        // count of all existing records is passed as well, so with
                                        // three records already stored the new one gets 3.
                                        HistoryBean historyBean = new HistoryBean(
                                                null,
                                                TimeUtils.createID(),
                                                MarkEnum.Img.toString(),
                                                path,
                                                imgPath,
                                                TimeUtils.getCurrentTime(),
                                                HistoryBeanSqlUtil.getInstance().searchAll().size(),
                                                dataList
                                        );
                                        HistoryBeanSqlUtil.getInstance().add(historyBean);
                                    }
                                }
                            }
                    );
                }


            }
        });
    }




}
