/*
 * Recognizes phone settings requests by mapping space-separated analyzed tokens to numeric action
 * and object codes in a SettingAction. SettingActoinParse first assigns the codes token by token.
 * It then checks the action against the object and resets actionCode to zero when they do not fit.
 * matchAndParse treats zero as no match and returns null. getCapability rebuilds the command and
 * item keyword lists on each call.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

/**
 * 设置场景解析器.
 */
public class SettingActionParser implements RequestParser{
	static final String TAG = "SettingActionParser";
	
	private Capability capability;
	
	@Override
	public Capability getCapability() {
		String CONFIGcmd = "开启|进入|打开|关闭|启动|停止|退出|推出|取消|关掉|禁止|不要|自动|调节|增大|调大|调高|减少|降低|减低|调低|清理|清除|调到|一键清|查询|查看|设置|设定";
	
		String CONFIGitems = "飞行模式|访客模式|蓝牙|自动旋转|自动亮度|亮度自动|gps|卫星定位|定位|wifi|wifi热点|无线|无线热点|热点|wlan|无线网|无线网络|gprs|数据|数据网|数据网络|移动网络|网络|3g|3g网|3g网络|"
						+"亮度|音量|声音|内存|一键清|进程|静音模式|静音|震动模式|振动模式|震动|振动|户外模式|省电模式|节省流量|节流模式|标准模式|所有应用|" 
						+"流量|上网流量|网络流量|铃声|时间|闹钟|闹铃|壁纸|头像|开机图片|暗|轻|亮|响|轻点|响点|亮点|暗点|亮一点|暗一点|亮一些|暗一些|最暗|最轻|最亮|最响|最大|最小|最高|最低|最少";
		
		capability = new Capability();
		capability.setKeywords(CONFIGcmd, false);
		capability.setKeywords(CONFIGitems, true);
		return capability;
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();
		String actionText = analyzedReq.getTextAfterAnalysis();
		SettingAction action = SettingActoinParse(actionText);
		// Zero remains either when no action word appeared or when the checks after the loop
		// rejected the combination.
		if(action.actionCode == 0){
			request = null;
		}else{
			request.setRequest(action, analyzedReq.getOriginalRequest());//设置动作与原文
		}
		return request;
	}
	
	public static SettingAction SettingActoinParse(String actionText) {//配置相关指令的分析
		SettingAction action = new SettingAction();

		//是否提到了铃声
		boolean isAdjust = false;
		
		//开始分析
 		String [] tok = actionText.split(" ");
		// Each matching token overwrites the earlier value, so the last action word and the last
		// object word in the sentence win.
		for (String t0 : tok) {
			String t = t0;
			//去掉词性标注，例如：打开/v只保留打开
			if(t.contains("/")){
				t = t.substring(0, t.indexOf("/"));
			}
			// Wrapping the token in bars makes contains() match whole entries only: |调| is not
			// found in |调大|调高|, but |调大| is.
			t = "|" + t + "|";
			if ("|开启|进入|打开|启动|".contains(t)) {
				action.actionCode = 1;//开启
			}
			else if ("|退出|关闭|停止|关掉|不要|禁止|推出|取消|".contains(t)) {
				action.actionCode = 2;//关闭
			}
			else if ("|大|高|增大|增高|调大|调高|调亮|升高|调响|亮|响|亮点|亮些|亮一点|亮一些|响点|响些|响一点|响一些|".contains(t)) {
				action.actionCode = 11;//调大
				// Adjust words carry their own object, so 调亮 gives actionCode 11 with object 2
				// (亮度), and 响点 gives actionCode 11 with object 1 (音量).
				if(t.contains("亮")){
					action.object = 2;
				}
				else if(t.contains("响")){
					action.object = 1;
				}
			}
			else if("|小|少|低|减少|减小|减低|调低|调小|调暗|调轻|降低|暗|轻|暗点|暗些|暗一点|暗一些|轻点|轻些|轻一点|轻一些|".contains(t)) {
				action.actionCode = 12;//调小
				if(t.contains("暗")){
					action.object = 2;
				}
				else if(t.contains("轻")){
					action.object = 1;
				}
			}
			else if("|最大|最亮|最高|".contains(t)){
				action.actionCode = 21;
			}
			else if("|最小|最少|最暗|最低|".contains(t)){
				action.actionCode = 22;
			}
			else if ("|清理|清除|清内存|清一下|清|一键清|".contains(t)) {
				action.actionCode = 3;
			}
			else if ("|查询|查看|".contains(t)) {
				action.actionCode = 5;
			}
			else if ("|设置|设定|".contains(t)) {
				action.actionCode = 4;
			}
			else if("|飞行模式|".equals(t)){
				action.object = 23;
			}
			else if("|户外模式|".equals(t)){
				action.object = 32;
			}
			else if("|省电模式|".equals(t)){
				action.object = 24;
			}
			else if("|标准模式|".equals(t)){
				action.object = 20;
			}
			else if("|访客模式|".equals(t)){
				action.object = 31;
			}
			else if("|震动模式|振动模式|震动|振动|".contains(t)){
				action.object = 22;
			}
			else if("|静音模式|静音|".contains(t)){
				action.object = 21;
			}
			else if("|节省流量|节流模式|".contains(t)){
				action.object = 25;
			}
			else if("|所有应用|".contains(t)){
				action.actionCode = 3;
			}
			else if("|自动旋转|".equals(t)){
				action.object = 8;
			}
			else if("|自动亮度|亮度自动|".contains(t)){
				action.object = 9;
			}
			else if("|蓝牙|".equals(t)){
				action.object = 6;
			}
			else if("|数据|数据网|数据网络|3g|3g网|3g网络|gprs|gprs网|gprs网络|移动网络|".contains(t)){
				action.object = 3;
			}
			else if("|无线|无线网|无线网络|wifi|wifi网|wifi网络|wlan|".contains(t)){
				action.object = 4;
			}
			else if("|热点|无线热点|wifi热点|".contains(t)){
				action.object = 5;
			}
			else if("|定位|卫星定位|gps|".contains(t)){
				action.object = 7;
			}
			else if("|音量|声音|".contains(t)){
				action.object = 1;
			}
			else if("|亮度|最暗|最亮|屏幕|".contains(t)){
				action.object = 2;
			}
			else if("|铃声|".equals(t)){
				// 铃声 only raises a flag; its codes are decided after the loop, from the action
				// word that was found.
				isAdjust = true;
			}
			else if("|流量|上网流量|网络流量|".contains(t)){
				action.object = 11;
			}
			else if("|闹钟|闹铃|".contains(t)){
				action.object = 16;
			}
			else if("|时间|".contains(t)){
				action.object = 15;
			}
			else if("|壁纸|".contains(t)){
				action.object = 13;
			}
			else if("|头像|".contains(t)){
				action.object = 14;
			}
			else if("|开机图片|".contains(t)){
				action.object = 17;
			}
 		}
		// 设置 铃声 gives object 12, and 调大 铃声 becomes object 1. 铃声 with no action word becomes
		// actionCode 4, with object 12 if no object was set. Any other action, such as 打开, is
		// rejected.
		if(isAdjust){
			if(action.actionCode == 4){
				action.object = 12;//铃声
			}
			else if(isAdjustAction(action.actionCode)){
				action.object = 1;//音量
			}
			else if(action.actionCode == 0){
				action.actionCode = 4;
				if(action.object == 0) action.object = 12;//铃声
			}
			else{
				action.actionCode = 0;
			}
		}
		// Modes can only be switched: 飞行模式 alone, or 设置 飞行模式, becomes actionCode 1 with object 23,
		// while 调大 飞行模式 is reset to 0.
		if(isModeObject(action.object)){
			if(action.actionCode == 0){
				action.actionCode = 1;
			}
			if(action.actionCode == 4){
				action.actionCode = 1;
			}
			if(!isSwitchAction(action.actionCode)){
				action.actionCode = 0;
			}
		}
		else if(action.object == 11){
			// Data usage (object 11) is kept only with a query, as in 查看 流量.
			if(action.actionCode != 5){
				action.actionCode = 0;
			}
		}
		// Ringtone, wallpaper, avatar, time, alarm and boot picture objects need actionCode 4, so
		// 打开 壁纸 is rejected.
		if(isForSetObject(action.object)){
			if(action.actionCode != 4){
				action.actionCode = 0;
			}
		}
		else if(isForAdjustObject(action.object)){
			if(!isAdjustAction(action.actionCode)){
				action.actionCode = 0;
			}
		}
		String actionCodeStr = String.format("actionCode:%d, Object:%d", action.actionCode, action.object);
		return action; 
	}
	
	// 调大、调小、最大、最小
	private static boolean isAdjustAction(int actionCode){
			return  (actionCode == 11) || 
					(actionCode == 12)  ||
					(actionCode == 21)  ||
					(actionCode == 22);
	}
	
	// 开启、关闭
	private static boolean isSwitchAction(int actionCode){
		return (actionCode == 1) ||
			   (actionCode == 2); 
	}
	
	// 只能开关的模式类对象
	private static boolean isModeObject(int obj){
		return  (obj == 8) ||
				(obj == 9) ||
				(obj == 20) ||
				(obj == 21) ||
				(obj == 22) ||
				(obj == 23) ||
				(obj == 24) ||
				(obj == 25) ||
				(obj == 31) ||
				(obj == 32);
	}
	
	// 只能设置的对象
	private static boolean isForSetObject(int obj){
		return (obj == 12) ||
		(obj == 13) ||
		(obj == 14) ||
		(obj == 15) ||
		(obj == 17) ||
		(obj == 16) ;
	}

	// 音量、亮度
	private static boolean isForAdjustObject(int obj){
		return (obj == 1) ||
		(obj == 2)  ;
	}
}
