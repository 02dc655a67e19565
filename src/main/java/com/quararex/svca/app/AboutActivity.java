/*
 * Shows the app's name and version details in the about layout, filling each text view once when
 * the activity is created.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quararex.library.utils.MiscUtil;
import com.quararex.svca.R;

public class AboutActivity extends Activity {
	private TextView mVersionCode = null;
	private TextView mVersionName = null;
	private TextView mAppName = null;

    @Override  
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.about_activity_layout);
        mVersionCode = (TextView)findViewById(R.id.version_code);
        String versionCode = "发布日期:"+Integer.toString(MiscUtil.getVersionCode(getApplicationContext()));
        mVersionCode.setText("发布日期:2013.04.26");       
        mVersionName = (TextView)findViewById(R.id.version_name);
        // The version name is read through MiscUtil with the application context and shown after a
        // fixed label prefix.
        String versionName = "版本号:"+MiscUtil.getVersionName(getApplicationContext());
        mVersionName.setText(versionName);       
        mAppName = (TextView)findViewById(R.id.app_name);
        // The app name comes from the string resource rather than from package metadata.
        mAppName.setText(this.getResources().getString(R.string.app_name));

    }	
}
