/*
 * Shows one history record's result image in a zoomable PhotoView page inside HistoryImgActivity's
 * pager. The record is read from the fragment arguments when the view is created. A tap on the
 * image calls the host activity's showBottom to toggle its bars.
 */
package com.alvenor.mlphotomark.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvenor.mlphotomark.AD.MyApp;
import com.alvenor.mlphotomark.Bean.SQL.HistoryBean;
import com.alvenor.mlphotomark.R;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;

import java.io.File;

public class HistoryImgFragment extends Fragment {
    private static final String TAG = "HistoryImgFragment";
    private Context mContext;
    private Activity mActivity;
    private Intent mIntent;

    PhotoView mIdYyPhotoview;
    /**
     * 外加的Bean 那么也就是显示的实体
     */
    private HistoryBean mHistoryBean;

    public HistoryImgFragment() {
    }

    public HistoryImgFragment(Context context) {
        mContext = context;
    }


    /**
     * The record is also kept in the arguments, which onCreateView reads, so a page that the
     * system recreates with the no-argument constructor still has it.
     */
    public HistoryImgFragment(Context context, HistoryBean historyBean) {
        mContext = context;
        this.mHistoryBean = historyBean;
        Bundle args = new Bundle();
        args.putSerializable("historyBean", historyBean);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Returns the activity saved in onAttach; it is null before the fragment is attached.
     */
    public Activity getMyActivity(){
        return this.mActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_pre_img, null);
        mIdYyPhotoview = (PhotoView) view.findViewById(R.id.id_yy_photoview);
        // The record is read from the arguments, not the field, so it is also found after the
        // system recreates the fragment.
        mHistoryBean = (HistoryBean) getArguments().getSerializable("historyBean");
        //保存路径
        String imgResultPath = mHistoryBean.getImgResultPath();
        //解析完毕后的图片保存路径,使用PhotoView容器，加载大图片
        Uri uri = Uri.fromFile(new File(imgResultPath));
        // A file URI is used below Android 7.0 or when the path is empty; otherwise a content URI
        // from the app's FileProvider is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(imgResultPath)) {
            //适配安卓7.0
            uri =  FileProvider.getUriForFile( MyApp.getContext(),
                    MyApp.getContext().getPackageName() + ".fileprovider",  new File(imgResultPath));
        }
        mIdYyPhotoview.setImageURI(uri);
        mIdYyPhotoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HistoryImgActivity) HistoryImgFragment.this.getActivity()).showBottom();
            }
        });
        return  view;
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
