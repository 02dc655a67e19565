/*
 * Searches a business listing service for a keyword, then lists the matches. A business can be
 * opened in PoiDetailActivity. The launching Intent picks one of two paths. With location
 * "CURRENT_LOC", a location callback supplies latitude and longitude for a request made on a plain
 * thread. Otherwise an AsyncTask searches by city, with any other location text put in front of
 * the keyword. Both paths sign their parameters with getSign, fetch JSON that may be gzipped, and
 * keep the "businesses" array in the static mBusinessesList. The item-click handler and the
 * adapter's rows both read that array.
 */
package com.quararex.svca.action.poi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKSearch;
import com.quararex.svca.R;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.location.SvcaLocationListener;
import com.quararex.svca.location.SvcaLocationManager;
import com.quararex.svca.utils.AsyncImageUtils;
import com.quararex.svca.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianpingSearchActivity extends Activity {

	private static final int SEARCH_RADIUS = 3000;

	/**
	 * The placeholders are filled in order: latitude, longitude, keyword, sort, appkey, sign. Each
	 * value is URL-encoded before formatting, while the signature is computed over the raw values.
	 */
	public static final String SEARCH_URL = Constants.SERVICE_ADDRESS + "dianping/v1/business/find_businesses?latitude=%s&longitude=%s&keyword=%s&sort=%s&appkey=%s&sign=%s";
	public static final String SEARCH_URL1 = Constants.SERVICE_ADDRESS + "dianping/v1/business/find_businesses?city=%s&keyword=%s&sort=%s&appkey=%s&sign=%s";
	
	public static final String appkey= "YOUR_DIANPING_APP_KEY";
	public static final String secret= "YOUR_DIANPING_SECRET";	
	
	private String mLocation;
	private String mCity;
	private String mQuery;
	
	private ListView mListView;
	
    static public String[] mStrSuggestions = new String[0];	
    
    /**
     * The latest search result. Because it is static, it outlives this instance, and each new
     * search overwrites it.
     */
    private static JSONArray mBusinessesList = null;
    
    MKSearch mSearch = null; 
    
    private ProgressDialog dialog;
	
    private Handler mHandler = new Handler();
    DianpingSearchActivity mContext = null;
    View popView = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianping_search);
		
		mContext = this;
		
		Intent i = getIntent();
		mLocation = i.getStringExtra("location");
		mQuery = i.getStringExtra("query");
		mCity = i.getStringExtra("city");
		
		// 去除城市名称中“市”及其后的部分
		if(mCity != null){
			// Keeps only the text before the first "市", e.g. "上海市浦东新区" becomes "上海". A name
			// without "市" is left unchanged.
			int index = mCity.indexOf("市");
			if(index != -1){
				mCity = mCity.substring(0, index);
			}
		}
		
		// 初始化气泡显示
		popView = this.getLayoutInflater().inflate(R.layout.current_location_popview, null);         
		
		// 初始化百度地图管理器
		SvcaApp app = (SvcaApp)this.getApplication();
	    // The map manager is created and initialised only once and kept on the application object.
	    // Every new screen calls start on it, and onPause/onResume stop and restart it.
	    if (app.mBMapMan == null) {
	        app.mBMapMan = new BMapManager(this);
	        app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new SvcaApp.MyGeneralListener());
	    }
	    app.mBMapMan.start();		
		
		mListView = (ListView) findViewById(R.id.dianping_list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				try {
					// 选中的点评
					JSONObject oj = mBusinessesList.getJSONObject(position);
	
					// 界面跳转
					Intent intent = new Intent(mContext, PoiDetailActivity.class);
					
					// 设定当前城市，查询词语，POI名字
					if(mCity == null){
						// The default city fallback is written back into mCity, so later uses see
						// it too.
						mCity = SvcaApp.getInstance().getDefaultCity();
					}
					
					intent.putExtra("city", mCity);
					
					// POI地址作为查询
					intent.putExtra("query", oj.getString("address"));
	
					// 为当前POI的名字
					intent.putExtra("name", oj.getString("name"));
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// The dialog is shown before either search path starts, and each path dismisses it on
		// success, failure or timeout.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询...");
		dialog.show(); 
		
		// 如果采用的是当前位置进行查找
		if(mLocation != null && mLocation.equals("CURRENT_LOC")){
			
			// 获取位置的回调函数
			SvcaLocationListener listener = new SvcaLocationListener() {
				
				@Override
				public void onTimeOut() {
					// On timeout, only a toast appears and the dialog closes. The activity stays
					// open with an empty list.
					Toast.makeText(getBaseContext(), "未能获取到您的位置,请稍后再试", Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
				
				@Override
				public void onReceiveAddress(BDLocation location, boolean isSucc) {
					
					// Coordinates are read before isSucc is checked, but they are used only when
					// it is true.
					String latitude = Double.toString(location.getLatitude());
					String longtitude = Double.toString(location.getLongitude());
					
					if(isSucc){
						// 添加到参数默认集合
				    	HashMap<String, String> paraDefautMap = new HashMap<String, String>();
				    	
				    	paraDefautMap.put("latitude", latitude);
				    	paraDefautMap.put("longitude", longtitude);
				    	paraDefautMap.put("keyword", mQuery);
				    	// The signed map holds exactly the query parameters except appkey and
				    	// sign. The same "2" goes into the URL below, so the signature matches the
				    	// request.
				    	paraDefautMap.put("sort", "2");
				    	
				    	String sign = getSign(paraDefautMap);
	
						// The request runs off the UI thread; what it shows is posted back to it.
						new Thread() {
							public void run() {
						String url;
						DefaultHttpClient client = new DefaultHttpClient();
						try {
							url = String.format(SEARCH_URL, URLEncoder.encode(latitude), URLEncoder.encode(longtitude), 
									 URLEncoder.encode(mQuery), URLEncoder.encode("2"), URLEncoder.encode(appkey), URLEncoder.encode(sign));
							
							// 创建请求客户端并设置超时
							HttpParams hp = client.getParams();  
							// The connection timeout and socket read timeout are both 5000 ms.
							hp.setParameter("http.connection.timeout", 5000);//设置连接超时时间5秒   
							hp.setParameter("http.socket.timeout", 5000);//设置请求超时时间  
							HttpResponse response = client.execute(new HttpGet(url));							
							
							// 判断网络故障
							int result = response.getStatusLine().getStatusCode();
							
							// Any status other than 200 shows nothing: the dialog closes and the
							// list stays empty, with no toast.
							if(result == 200) {					         	
						        
						        InputStream ungzippedContent = getUngzippedContent(response.getEntity());
						        BufferedReader reader = new BufferedReader(new InputStreamReader(ungzippedContent));
						        String sResponse;
						        StringBuilder s = new StringBuilder();
		
						        // Lines are joined without separators, which does not affect JSON
						        // parsing.
						        sResponse = reader.readLine();
						        while ((sResponse) != null) {
						            s = s.append(sResponse);
						            sResponse = reader.readLine();
						        }
						        ungzippedContent.close();							
	
						        String jsonTxt = s.toString();
						        
						        // 获取推荐列表
						        JSONObject jsononbj = new JSONObject(jsonTxt);		
						               
								// 结果集合
								mBusinessesList =  jsononbj.getJSONArray("businesses");	
								// The list view may only be touched on the UI thread, so the
								// result is posted back to it.
								runOnUiThread(new Runnable() { public void run() {
								
								// 数据显示
								if(mBusinessesList.length() == 0){
									Toast.makeText(getBaseContext(), "搜索结果为0条", Toast.LENGTH_LONG).show();
								} else {				
								
									// 通过适配器显示数据
									DianpingAdapter adapter = new DianpingAdapter(DianpingSearchActivity.this, mBusinessesList);
									mListView.setAdapter(adapter);		
								}
								}});
						
		
							}
						} catch (Exception e1) {
							runOnUiThread(new Runnable() { public void run() {
							Toast.makeText(getBaseContext(), "网络异常，请重试", Toast.LENGTH_LONG).show();
							mContext.finish();
							}});
							e1.printStackTrace();
						} finally {
							// Runs on every outcome and releases the client's connections.
							client.getConnectionManager().shutdown();
						}					
						// Reached after success or any caught failure alike.
						dialog.dismiss();
							}
						}.start();
								        
					}else{
						Toast.makeText(getBaseContext(), "未能获取到您的位置,将使用您设置的城市" , Toast.LENGTH_LONG).show();
						// this screen again, searching the city instead of the position
						startActivity(getIntent().putExtra("location", (String) null));
						// Closing the failed instance keeps it off the back stack, so only the
						// city search instance remains.
						mContext.finish();
						dialog.dismiss();
					}
				}
			};
			
			// 使用provider提供的服务
			SvcaLocationManager.getCurrentLocation(SvcaApp.getInstance(), listener);
			
		}else{
		
			// The request runs in doInBackground off the UI thread. onPostExecute runs on the UI
			// thread with its return value.
			new AsyncTask<String, String, JSONArray>(){
	
				
				@Override
				protected JSONArray doInBackground(String... arg0) {
					
			    	// 添加到参数默认集合
			    	HashMap<String, String> paraDefautMap = new HashMap<String, String>();
			    	
			    	if(mCity == null){
			    		mCity = SvcaApp.getInstance().getDefaultCity();
			    	}
			    	
			    	paraDefautMap.put("city", mCity);
			    	
			    	// Any non-null location here is not "CURRENT_LOC", so it is treated as text.
			    	// For example, location "西单" and query "餐厅" give the keyword "西单 餐厅".
			    	if(mLocation != null){
			    		mQuery = mLocation + " " + mQuery;
			    	} 
			    	
			    	paraDefautMap.put("keyword", mQuery);
			    	paraDefautMap.put("sort", "2");
			    	
			    	String sign = getSign(paraDefautMap);
	
					// Encodes the same city, keyword and sort values that were signed above.
					String url = String.format(SEARCH_URL1, URLEncoder.encode(mCity), URLEncoder.encode(mQuery), 
								URLEncoder.encode("2"), URLEncoder.encode(appkey), URLEncoder.encode(sign));
					
					DefaultHttpClient client = new DefaultHttpClient();
					JSONArray found = null;
					try {
						
						// 创建请求客户端并设置超时
						HttpParams hp = client.getParams();  
						hp.setParameter("http.connection.timeout", 5000);//设置连接超时时间5秒   
						hp.setParameter("http.socket.timeout", 5000);//设置请求超时时间  
						HttpResponse response = client.execute(new HttpGet(url));							
						
						// 判断网络故障
						int result = response.getStatusLine().getStatusCode();
						
						if(result == 200) {					         	
					        
					        InputStream ungzippedContent = getUngzippedContent(response.getEntity());
					        BufferedReader reader = new BufferedReader(new InputStreamReader(ungzippedContent));
					        String sResponse;
					        StringBuilder s = new StringBuilder();
	
					        sResponse = reader.readLine();
					        while ((sResponse) != null) {
					            s = s.append(sResponse);
					            sResponse = reader.readLine();
					        }
					        ungzippedContent.close();							

					        String jsonTxt = s.toString();
					        
					        // 获取推荐列表
					        JSONObject jsononbj = new JSONObject(jsonTxt);		
					               
							// 结果集合
							found = mBusinessesList =  jsononbj.getJSONArray("businesses");	
	
						}
					}catch(Exception e){
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}
					
					// Null unless this request got a list, which onPostExecute treats as a network
					// error.
					return found;
				}

				@Override
				protected final void onPostExecute(JSONArray result) {
					
					// Dismissed before the result is checked, so the dialog closes on every
					// outcome.
					dialog.dismiss();
					
					// A null result covers both an exception and a non-200 status. Both show the
					// network error toast and close the screen.
					if(result != null){
						
						// 数据显示
						if(result.length() == 0){
							Toast.makeText(getBaseContext(), "搜索结果为0条", Toast.LENGTH_LONG).show();
						} else {				
						
							// 通过适配器显示数据
							DianpingAdapter adapter = new DianpingAdapter(DianpingSearchActivity.this, result);
							mListView.setAdapter(adapter);		
						}
					}else{
						Toast.makeText(getBaseContext(), "网络异常请重试", Toast.LENGTH_LONG).show();
						mContext.finish();
					}
				}
			}.execute();	
		}
	}
	
	/**
	 * Builds one row per business: name, bracketed branch name, address, telephone and rating
	 * image. Row count comes from mList, while row contents are read from the static
	 * mBusinessesList. Both search paths give the adapter that same array.
	 */
	public static class DianpingAdapter extends BaseAdapter {
		
		private Context mContext;
		private JSONArray mList;
		private LayoutInflater mInflater;
		
		public DianpingAdapter(Context context, JSONArray list){
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return (mList == null) ? 0 : mList.length();
		}

		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				// An out-of-range position is caught, and null is returned.
				jsonObject = mList.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
				
			ViewHolder viewHolder;		
			
			try {
				// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip
				// findViewById.
				if( convertView == null ) {	
					convertView = mInflater.inflate(R.layout.dianping_list_item, null);	
					viewHolder = new ViewHolder();
					
					viewHolder.addressTv = (TextView) convertView.findViewById(R.id.dianping_address);
					viewHolder.nameTv = (TextView) convertView.findViewById(R.id.dianping_name);
					viewHolder.ratingImg = (ImageView) convertView.findViewById(R.id.dianping_rating);
					viewHolder.branchNameTv = (TextView) convertView.findViewById(R.id.dianping_branch_name);
					viewHolder.telephoneTv = (TextView) convertView.findViewById(R.id.dianping_telephone);
				 					
					convertView.setTag(viewHolder);		
					
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				// 获取当前对象
				JSONObject oj = mBusinessesList.getJSONObject(position);
				
				// 地址
				viewHolder.addressTv.setText(oj.getString("address"));
				
				// 电话信息
				viewHolder.telephoneTv.setText("电话：" + oj.getString("telephone"));
				
				// 名称
				viewHolder.nameTv.setText(oj.getString("name"));
				
				// 分店名称
				String branch_name = oj.getString("branch_name");
				// A non-empty branch is wrapped, e.g. "中关村店" shows as "(中关村店)". An empty one is
				// set to "" explicitly so a recycled row does not keep the previous row's branch.
				if(branch_name != null && !branch_name.equals("")){
					viewHolder.branchNameTv.setText("(" + branch_name + ")");
				}else{
					viewHolder.branchNameTv.setText("");
				}
				
				// 评分图标
				AsyncImageUtils task = new AsyncImageUtils();
				task.setImageView(viewHolder.ratingImg);
				task.execute(new String[]{oj.getString("rating_img_url")});
				
			} catch (Exception e) {
			}
			
			// If any field lookup threw, the row is returned partly filled, since the exception is
			// swallowed.
			return convertView;
		}
			
		static class ViewHolder {
			TextView addressTv;
			TextView telephoneTv;
			ImageView ratingImg;
			TextView branchNameTv;
			TextView nameTv;
		}
	}

	@Override
	protected void onPause() {
		// Pairs with onResume and the start in onCreate, so the shared map manager runs only while
		// this screen is in front.
		SvcaApp app = (SvcaApp) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		SvcaApp app = (SvcaApp) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}		
		super.onResume();
	}
	
    /**
     * 获取签名：appkey + 按key排序后的参数 + secret，取SHA1并转大写
     */
    private String getSign(HashMap<String, String> paraMap) {
    	
    	// 获取key并按名字排序
    	String[] key = paraMap.keySet().toArray(new String[0]);
    	// Sorting makes the signature independent of HashMap iteration order. For example, keys
    	// city, keyword and sort give appkey + "city"+city + "keyword"+keyword + "sort2" + secret.
    	Arrays.sort(key);
    	
    	// 生成校验位
    	StringBuilder sbf = new StringBuilder();
    	sbf.append(appkey);
    	
    	// 拼接字符串
    	for(String elem : key){
    		// Keys and values are joined with no separator, using the raw values before URL
    		// encoding.
    		sbf.append(elem).append(paraMap.get(elem));
    	}
    	
    	sbf.append(secret);
    	String codes = sbf.toString();
    	
    	// 通过SHA1算出校验摘要
		String sign = SHA1(codes).toUpperCase();
		
		// The lowercase hex from toHexString is uppercased, e.g. "a3f0…" becomes "A3F0…".
		return sign;
    }
    
    
    /**
     * Hashes the bytes of the platform default charset. If SHA-1 is unavailable, it returns an
     * empty string.
     */
    public static String SHA1(String decript) {
    	
    	String s = "";
    	
    	try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			s = toHexString(messageDigest);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return s;
    }
    
    public static String toHexString(byte[] keyData) {
        if (keyData == null) {
            return null;
        }
     
        // Two hex characters per byte, so a 20-byte SHA-1 digest gives 40 characters.
        int expectedStringLen = keyData.length * 2;
        StringBuilder sb = new StringBuilder(expectedStringLen);
        for (int i = 0; i < keyData.length; i++) {
            // The mask turns a signed byte into 0 to 255, e.g. byte -1 becomes 255, which is "ff".
            // A single digit is zero-padded, e.g. 10 becomes "a", then "0a".
            String hexStr = Integer.toString(keyData[i] & 0x00FF, 16);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }  
    
    /** 
     * 按需组装gzip解压输入流
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        // A null stream, a missing Content-Encoding header or a header with no value are all
        // returned unwrapped.
        InputStream responseStream = entity.getContent();
        if (responseStream == null) {
            return responseStream;
        }
        Header header = entity.getContentEncoding();
        if (header == null) {
            return responseStream;
        }
         
        String contentEncoding = header.getValue();
        if (contentEncoding == null) {
            return responseStream;
        }
        // Any encoding value containing "gzip" gets a GZIPInputStream wrapper. Other encodings are
        // passed through unchanged.
        if (contentEncoding.contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
         
        return responseStream;
    }    
 
}
