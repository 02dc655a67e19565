/*
 * Shows one business passed in through the launching Intent's extras: the name, branch name,
 * address, telephone, photo and rating image. Text fields are set straight from the extras. The
 * two images load in the background through separate AsyncImageUtils tasks. Tapping the telephone
 * button hands a tel: URI to the system. Tapping the address button opens route planning to that
 * address.
 */
package com.quararex.svca.action.poi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.svca.R;
import com.quararex.svca.action.route.RoutePlanActivity;
import com.quararex.svca.utils.AsyncImageUtils;

public class DianpingDetailActivity extends Activity {

	private static final int SEARCH_RADIUS = 3000;
	
	public static final String appkey= "YOUR_DIANPING_APP_KEY";
	public static final String secret= "YOUR_DIANPING_SECRET";
	
	private TextView mNameTv = null;
	private String mName = null;
	
	private TextView mBranchNameTv = null;
	private String mBranchName = null;
	
	private Button mAddressBn = null;
	private String mAddress = null;

	private ImageView mPhotoIv = null;
	private String mPhotoUrl = null;
	
	private ImageView mRatingIv = null;
	private String mRatingUrl = null;

	private Button mTelephoneBn = null;
	private String mTelephone = null;
	
    private Handler mHandler = new Handler();
    DianpingDetailActivity mContext = null;
    View popView = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dianping_view);
		mContext = this;
		
		// Every extra is read once here and cached in a field before initView runs, because the
		// click listeners read these fields later.
		Intent i = getIntent();
		mName = i.getStringExtra("name");
		mBranchName = i.getStringExtra("branch_name");
		mAddress = i.getStringExtra("address");
		mPhotoUrl = i.getStringExtra("photo_url");
		mTelephone = i.getStringExtra("telephone");
		mRatingUrl = i.getStringExtra("rating_img_url");
		initView();
	}
	
    /**
     * 初始化界面
     */
    private void initView() {
    	
    	// 设置名称
    	mNameTv = (TextView)findViewById(R.id.dianping_view_name);
    	mNameTv.setText(mName);
    	
    	// 设置分店名称
    	mBranchNameTv = (TextView)findViewById(R.id.dianping_view_branchname);
    	mBranchNameTv.setText(mBranchName);
    	
    	// 设置电话
    	mTelephoneBn = (Button)findViewById(R.id.dianping_view_telephone);   	  
    	mTelephoneBn.setText(mTelephone);
    	
    	mTelephoneBn.setOnClickListener(new View.OnClickListener() {
			
    		public void onClick(View v) {
    			// The number is used as given, with no trimming or validation. ACTION_VIEW passes
    			// the URI to whichever activity handles tel: links, rather than placing the call
    			// itself.
    			String telStr = "tel:"+mTelephone;
				Intent telIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(telStr));
				mContext.startActivity(telIntent);
			}
		});
    	
    	// 设置地址
    	mAddressBn = (Button)findViewById(R.id.dianping_view_address);   	  
    	mAddressBn.setText(mAddress);
    	
    	mAddressBn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// 跳转至路线规划页面
				Intent intent = new Intent(mContext, RoutePlanActivity.class);
				// "here" is passed as a literal start point and the shown address text as the
				// destination, so RoutePlanActivity gets text to resolve, not coordinates.
				intent.putExtra("startPoi", "here");
				intent.putExtra("endPoi", mAddress);
				
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
                // 启动界面
				mContext.startActivity(intent);
			}
		});
    	
    	// 设置图片
    	mPhotoIv = (ImageView) findViewById(R.id.dianping_view_photo);
    	
    	// Each image needs its own task. The target view is bound before execute, and the URL
    	// array holds exactly one entry.
    	AsyncImageUtils phontoTask = new AsyncImageUtils();
    	phontoTask.setImageView(mPhotoIv);
    	phontoTask.execute(new String[]{mPhotoUrl});

    	// 设置评分图片
    	mRatingIv = (ImageView) findViewById(R.id.dianping_view_rating);
    	
    	AsyncImageUtils ratingTask = new AsyncImageUtils();
    	ratingTask.setImageView(mRatingIv);
    	ratingTask.execute(new String[]{mRatingUrl});
    	
    }    
	/**
	 * Both lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
