/*
 * Lets a repair worker edit an existing repair order and resubmit it with new types, a cost
 * coefficient, a description and up to three new photos. initView fills the read-only fields from
 * a string list passed in the intent, shows the order's existing images, and sets up a grid of new
 * photos that ends with an add icon. Type and coefficient pickers report back through
 * onActivityResult, which recalculates the fee shown as base price times coefficient. Camera or
 * gallery results go through setImage, which appends to fileList and listImg together so a grid
 * position also indexes its file. done() posts the fields and files, and the callback with what 0
 * closes the screen with RESULT_OK.
 */
package com.bm.guirui.so.property.work;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.R;
import com.bm.guirui.so.adapter.AddImageGridAdapter;
import com.bm.guirui.so.adapter.SquareGridUrlAdapter;
import com.bm.guirui.so.chat.ImgShowActivity;
import com.bm.guirui.so.http.HttpService;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.myview.DialogPopupWindow;
import com.bm.guirui.so.myview.MenuPopupWindow;
import com.bm.guirui.so.utils.NeteworkUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修工 编辑维修单
 */
public class RepairEditCodeActivity extends BasePutExtraActivity {
	private TextView code,name,phone,time,address,type,content,typeNew,shouFei,button,xiShu;
	private GridView gvOld,gvNew;
	private TextView nameTiele;
	/**
	 * zPrice is the base price before the coefficient, shijiPrice is base times coefficient, and
	 * zXishu is the coefficient, which starts at 1.0 and is then read from the layout text.
	 */
	private double zPrice=0,shijiPrice,zXishu=1.0;			//总价格
	private RelativeLayout toType,toXishu;
	private List<String> contentIntent;
	private MenuPopupWindow menu;						//图片选择的下弹窗
	private static final int REQUESTCODE_PICK = 10;    // 相册选图标记
	private static final int REQUESTCODE_TAKE = 11;    // 相机拍照标记
	/**
	 * Bitmaps for the new-photo grid; the last entry is always the add icon, so entry i for i <
	 * size-1 matches fileList entry i.
	 */
	private ArrayList<Bitmap> listImg;
	private AddImageGridAdapter adapter;
	private String id="";					//要修改的维修单id
	private EditText editText;
	/**
	 * 请求服务器发布报修单时上传信息
	 */
	String repairTypes,elsesInfo="";		//类型
	List<File> fileList;				//报修图片文件

	@Override
	protected void initView() {
		super.initView();
		setTitleName("编辑维修单");
		contentView(R.layout.activity_repair_editcode);
		gvOld=(GridView) findViewById(R.id.gv_repair_content_edit_old);
		gvNew=(GridView) findViewById(R.id.gv_repair_content_edit_new);
		nameTiele=findTextViewById(R.id.tv_repair_edit_ren_title);
		toType=findRelativeLayoutById(R.id.rl_selete_repairtype);
		toXishu=findRelativeLayoutById(R.id.rl_selete_repairxishu);
		toType.setOnClickListener(this);
		toXishu.setOnClickListener(this);
		xiShu=findTextViewById(R.id.tv_repair_edit_xishu);
		typeNew=findTextViewById(R.id.tv_repair_edit_newtype);
		shouFei=findTextViewById(R.id.tv_repair_edit_shoufei);
		button=findTextViewById(R.id.tv_repair_edit_button);
		button.setOnClickListener(this);
		editText=findEditTextById(R.id.et_edit_content);
		// The coefficient view's initial text must parse as a double, otherwise Double.valueOf
		// throws here during setup.
		zXishu=Double.valueOf(xiShu.getText().toString());
		
		code=findTextViewById(R.id.tv_repair_edit_code);
		name=findTextViewById(R.id.tv_repair_edit_ren);
		phone=findTextViewById(R.id.tv_repair_edit_phone);
		time=findTextViewById(R.id.tv_repair_edit_time);
		address=findTextViewById(R.id.tv_repair_edit_address);
		type=findTextViewById(R.id.tv_repair_edit_type);
		content=findTextViewById(R.id.tv_repair_edit_content);
		
		
		Intent intent=getIntent();
		if(intent!=null){
			contentIntent=intent.getStringArrayListExtra("content");
		}
		// The extra holds at least twelve strings by position: 0 is the order id sent as
		// repairBillId, 1 to 8 fill the text views, 9 to 11 are relative image paths.
		id=contentIntent.get(0);
		code.setText(contentIntent.get(1));				//订单编号
		nameTiele.setText(contentIntent.get(2));
		name.setText(contentIntent.get(3));				//联系人姓名
		phone.setText(contentIntent.get(4));			//联系人电话
		time.setText(contentIntent.get(5));				//订单日期
		address.setText(contentIntent.get(6));			//联系地址
		type.setText(contentIntent.get(7));				//类型
		content.setText(contentIntent.get(8));	
		
		//已有照片
		ArrayList<String> list=new ArrayList<String>();
		// Each non-empty image path gets Urls.BASE_IMAGE_URL prepended; null or empty slots are
		// skipped, so the old grid shows zero to three images.
		if(contentIntent.get(9)!=null && !contentIntent.get(9).equals("")){
			list.add(Urls.BASE_IMAGE_URL+contentIntent.get(9));
		}
		if(contentIntent.get(10)!=null && !contentIntent.get(10).equals("")){
			list.add(Urls.BASE_IMAGE_URL+contentIntent.get(10));
		}
		if(contentIntent.get(11)!=null && !contentIntent.get(11).equals("")){
			list.add(Urls.BASE_IMAGE_URL+contentIntent.get(11));
		}
		gvOld.setAdapter(new SquareGridUrlAdapter(this, list));
		//新图片列表，末尾为添加按钮
		listImg = new ArrayList<Bitmap>();
		listImg.add(BitmapFactory.decodeResource(getResources(), R.drawable.add_img));
		//新图片对应的文件
		fileList = new ArrayList<File>();
		adapter = new AddImageGridAdapter(this, listImg, 3);
		gvNew.setAdapter(adapter);				//新图片的gridview
		//新添加图片的点击事件
		gvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The last grid position is the add icon and opens the camera/gallery menu; any
				// other position views the matching file by path.
				if (listImg.size() - 1 == position) {
					showMenu();
				} else {
					// 进入查看照片
					String path = fileList.get(position).getPath();
					Intent intent = new Intent(RepairEditCodeActivity.this,ImgShowActivity.class);
					intent.putExtra("isLoad", false);
					intent.putExtra("path", path);
					startActivity(intent);
				}

			}
		});
		//新添加图片的长按事件
		gvNew.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// 长按显示删除
				deleteImage(position);
				return true;
			}
		});
		
		editText.setOnTouchListener(new View.OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the scrolling parent from taking touches so the multi-line EditText can
				// scroll; returning false keeps normal EditText handling.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}  
        });  
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_selete_repairtype:							//选择类型
			// The type picker answers under request code 1 and the coefficient list under request
			// code 0, matching the cases in onActivityResult.
			openActivityForResult(RepairListTypeActivity.class, null, 1);
			break;
		case R.id.rl_selete_repairxishu:
			openActivityForResultList("维修系数", 1, 0);
			break;
		case R.id.tv_repair_edit_button:							//提交到服务器
			done();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		String result;
		switch (requestCode) {
		case 0:
			result=null;
			if(data!=null){
				result=data.getStringExtra("result");
			}
			//更改的是系数，结果重新计算
			if(result!=null && !result.trim().equals("")){
				zXishu=Double.valueOf(result);
				xiShu.setText(result);
				shouFei.setText(zPrice*zXishu+"元");
			}
			break;
		case 1:
			List<String> name=new ArrayList<String>();
			List<Integer> count=new ArrayList<Integer>();
			List<String> elses=new ArrayList<String>();
			List<String> price=new ArrayList<String>();
			List<String> ids=new ArrayList<String>();
			
			if(data!=null){
				 name=data.getStringArrayListExtra("name");
				 count=data.getIntegerArrayListExtra("count");
				 price=data.getStringArrayListExtra("price");
				 ids=data.getStringArrayListExtra("id");
				 elses=data.getStringArrayListExtra("else");
				
				Gson gson=new Gson();
				List<repairTypes> obj=new ArrayList<repairTypes>();
				// ids and count are parallel lists; each id is paired with the count at the same
				// index, and Gson turns the pairs into the JSON string sent as repairTypes.
				for (int i = 0; i < ids.size(); i++) {
					obj.add(new repairTypes(ids.get(i), count.get(i)));
				}
				repairTypes=gson.toJson(obj);						//类型：Id 个数
				
				if(elses!=null){
					// elses holds the free-text type at index 0 and, when no listed type is
					// chosen, its price at index 1.
					elsesInfo=elses.get(0);
				}
			}else{
				toast("请选择报修类型!");
				break;
			}
			
			//当为空的时候，显示elses,elses为另外填写的 就是其他结果
			if(name.size()==0 || price.size()==0){
				typeNew.setText(elsesInfo);										//另外部分
				shouFei.setText(elses.get(1)+"元");						
				shijiPrice=Double.parseDouble(elses.get(1));
				zPrice=shijiPrice;
				break;
			}else{																	//原名称
				String n="";
				double p=0.0;
				for (int i = 0; i < name.size(); i++) {
					//价格显示不含有维修系数的底价,界面显示价格*系数 为实际金额
					if(Double.valueOf(price.get(i))!=0){
						n+=name.get(i)+"*"+count.get(i)+" ";
					}else{
						n+=name.get(i)+" ";
					}
					p+=Double.valueOf(price.get(i))*count.get(i);
				}
				zPrice=p;
				typeNew.setText(n);
			}
			//实际费用 = 底价 * 系数
			shijiPrice=zPrice*zXishu;
			shouFei.setText(shijiPrice+"元");
			break;
			// 图库选图回调
		case REQUESTCODE_PICK: 
			try {
				// A null data throws NullPointerException here, which is caught; the toast appears
				// only when data existed but its Uri lookup failed.
				setImage(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
				if (data != null) {
					toast("找不到图片");
				}
			}
			break;

			// 拍摄图片回调
		case REQUESTCODE_TAKE:
			String sdStatus = Environment.getExternalStorageState();
			// When external storage is not mounted, the method returns without adding a photo.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile","SD card is not avaiable/writeable right now.");
				return;
			}

			if (data != null) {
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				// 获取uri
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
				setImage(uri);
			}
			break;
		}
	}
	
	/**
	 * 长按图片 需要删除
	 */
	public void deleteImage(final int position) {
		final DialogPopupWindow tips = new DialogPopupWindow(this, "提示","是否删除此图片", "取消", "删除", 0, true);
		tips.showAtLocation(findViewById(R.id.ll_s), Gravity.CENTER, 0, 0);
		tips.setElseClickListener(new DialogPopupWindow.ElseClickListener() {

			@Override
			public void clickElse() {
				tips.close();
				// With four entries the tapped position is removed from both lists; with fewer,
				// the position of the trailing add icon is ignored. Both lists are changed
				// together to keep their indexes aligned.
				if (listImg.size() == 4) {
					listImg.remove(position);
					adapter.notifyDataSetChanged();
					fileList.remove(position);
				} else if (listImg.size() - 1 != position) {
					listImg.remove(position);
					adapter.notifyDataSetChanged();
					fileList.remove(position);
				}
			}
		});
	}
	
	
	/**
	 * 当提交给服务器
	 */
	private void done(){
		if(repairTypes==null){									//没有选择报修类型
			toast("请选择类型");
		}else if (NeteworkUtils.isNetworkAvailable(this)&& NeteworkUtils.checkNetState(this)) {
			showProgressDialog();
			Map<String, String> map=new HashMap<String, String>();
			map.put("repairBillId", id);
			map.put("repairTypes", repairTypes);
			map.put("otherProblem", editText.getText().toString());	//描述
			// totalFee is the fee text with the "元" suffix stripped, so it matches whatever
			// onActivityResult last displayed.
			map.put("totalFee", shouFei.getText().toString().replace("元", ""));		//维修预计费用
			map.put("otherDesc", elsesInfo);							//elses的数据
			
			Map<String, File> files=new HashMap<String, File>();
			// The first three files map to pictureUrl1 to pictureUrl3 in order; extra files are
			// not sent.
			if(fileList.size()>0){
				files.put("pictureUrl1", fileList.get(0));
			}
			if(fileList.size()>1){
				files.put("pictureUrl2", fileList.get(1));
			}
			if(fileList.size()>2){
				files.put("pictureUrl3", fileList.get(2));
			}
			// The trailing 0 is the request tag returned as what in done(msg, what, jsonData).
			HttpService.getInstance().postMapFiles(Urls.API_EDIT_REPAIRCODE, this,files, map, 0);
		}else{
			toast("无网络连接或连接不稳定。");
		}
	}
	@Override
	public void done(String msg, int what, String jsonData) {
		hideProgressDialog();
		super.done(msg, what, jsonData);
		switch (what) {
		// Tag 0 is the edit request: on success the caller gets RESULT_OK and this screen closes.
		case 0:
			toast(msg);
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void error(String errorMsg) {
		hideProgressDialog();
		// A null or blank error message is replaced by a generic server-connection message.
		toast(errorMsg==null || errorMsg.trim().equals("")?"连接服务器出错":errorMsg);
	}
	/**
	 * 照片上传，选照片还是拍照
	 * 
	 */
	public void showMenu(){
		//加载集合
		List<String> items=new ArrayList<String>();
		items.add("拍照");
		items.add("选择相册");
		//监听
		AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Item 0 launches the camera and item 1 the gallery picker; the menu field is kept
				// so either branch can dismiss it.
				switch (position) {
				case 0:		//拍摄
					Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(takeIntent, REQUESTCODE_TAKE);
					menu.dismiss();
					break;
				case 1:		//选择后的回应
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
					startActivityForResult(pickIntent, REQUESTCODE_PICK);
					menu.dismiss();
					break;
				}
			}
		};
		//创建弹窗
		menu=new MenuPopupWindow(this, itemClickListener,items, true);
		menu.showAtLocation(findViewById(R.id.ll_s), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 返回的处理
	 */
	private void addImage(Bitmap bitmap) {
		// Inserting at size-1 keeps the add icon last; the adapter is then rebuilt and set again.
		listImg.add(listImg.size() - 1, bitmap);
		adapter = new AddImageGridAdapter(this, listImg, 3);
		gvNew.setAdapter(adapter);
	}
	
	private void addFile(Uri uri) {
		fileList.add(uriToFile(uri));
	}
	public void setImage(Uri uri) {
		
		Bitmap pic = null;
		String selectedImagePath;
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 图片路径列的索引
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		selectedImagePath = cursor.getString(column_index);
		if (selectedImagePath == null || selectedImagePath.equals("null")) {
			toast("找不到图片");
			return;
		}


		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImagePath, options);
		options.inJustDecodeBounds = false;
		// The sample size scales the decoded height to about 320 pixels, e.g. a 1280-high image
		// gives 4; images under 320 high give 0, which is raised to 1.
		int be = (int) (options.outHeight / (float) 320);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		pic = BitmapFactory.decodeFile(selectedImagePath, options);

		//更改上传到服务器的图片
		addFile(uri);
		addImage(pic);
	}
	
	/**
	 * Resolves a Uri to a file through the MediaStore DATA column, falling back to the Uri's own
	 * path when the query returns no cursor; it returns null with a toast when neither yields a
	 * usable file, and addFile still appends that null.
	 */
	protected File uriToFile(Uri selectedImage) {
		File file = null;
		// 查询相册中存放图片的表...
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			// 移动到第一条信息
			cursor.moveToFirst();
			// 查询出的结果信息
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// 图片的路径
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// 如果没有图片路径
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// 通过路径生成图片文件
				file =new File(picturePath);
			}
		} else {
			File file2 = new File(selectedImage.getPath());
			if (!file2.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				file = file2;
			}
		}
		return file;
	}
	
}
