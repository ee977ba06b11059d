package com.alvenor.mlphotomark.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvenor.mlphotomark.AD.MyApp;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers every subclass instance with the app-wide activity list until it is destroyed.
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }
}
