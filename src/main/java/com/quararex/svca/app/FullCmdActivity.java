/*
 * Shows the static cmd_full_layout screen; it only inflates that layout when created.
 */
package com.quararex.svca.app;

import android.app.Activity;
import android.os.Bundle;

import com.quararex.svca.R;

public class FullCmdActivity extends Activity {
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.cmd_full_layout);                

    }	
	
}
