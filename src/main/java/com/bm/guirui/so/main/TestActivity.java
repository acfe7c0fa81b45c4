/*
 * Checks for an app update when the button is pressed. It posts fixed app_type, user_end and
 * platform values with code 1. done() then compares the server's versionCode with the installed
 * one and toasts either the new version's name and content or an up-to-date message.
 */
package com.bm.guirui.so.main;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bm.guirui.so.R;
import com.bm.guirui.so.base.BaseActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.utils.JsonUtil;
import com.bm.guirui.so.utils.NeteworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新客户端
 */
public class TestActivity extends BaseActivity {
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleName("测试");
    contentView(R.layout.activity_test);
    
    Button btn = findButtonById(R.id.btn_test);
    btn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        checkUpdates();
      }
    })
    ;
  }
  
  
  /**
   * 检查客户端是否需要更新
   */
  private void checkUpdates() {
    // The offline branch hides this dialog again before its toast.
    showProgressDialog();
    if (NeteworkUtils.isNetworkAvailable(this) 
        && NeteworkUtils.checkNetState(this)) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("app_type", "orgType_pm");
      map.put("user_end", "userEnd");
      map.put("platform", "Android");
      HttpService.getInstance().postMap(Urls.API_CHECK, this, map, 1);

    } else {
      hideProgressDialog();
      toast("无网络连接或连接不稳定。");
    }
  }
  
  @Override
  public void done(String msg, int what, String jsonData)
  {
    super.done(msg, what, jsonData);
    try {
      // versionCode of this app's own installed package.
      int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      // A strictly greater server code counts as new; for example, a server value of 12 against an
      // installed 11 shows the update toast, while an equal value reports up to date.
      if (Integer.parseInt(JsonUtil.getString(jsonData, "versionCode")) > installed) {
        toast("发现新版本" + JsonUtil.getString(jsonData, "versionName") + "：" + JsonUtil.getString(jsonData, "content"));
      } else {
        toast("已是最新版本");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void error(String errorMsg)
  {
    // Errors are left entirely to the base class handling.
    super.error(errorMsg);
  }

}
