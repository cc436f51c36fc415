/*
 * Checks and requests Android runtime permissions for a fixed set: external storage write,
 * external storage read and phone state. InitStorage gathers the missing ones into a shared static
 * list and requests them with necessary_RequestCode. StorageRightsTip handles results that carry
 * that code: it logs the first permission still missing, or, once all three are granted, opens the
 * overlay settings page if overlay drawing is not allowed. Two maps pair each permission with a
 * denial message for the two dialog helpers.
 */
package com.sdk.hml;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 权限申请管理类
 */
public class PermissionUtil {

	//申请的请求码
	public static int necessary_RequestCode = 99990;
	/**
	 * The fixed set read by InitStorage, StorageRightsTip and getNecessaryPermissionsState.
	 */
	private static String[] necessary_Permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
	/**
	 * Scratch list shared across calls; InitStorage clears it first, so it only reflects the
	 * latest call.
	 */
	private static List<String> surplus_List = new ArrayList<>();


	/**
	 * @return 等于true：用户拒绝了权限申请
	 * @describe 判断是否拒绝了权限申请
	 */
	public static boolean ShouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
		if (activity == null) {
			return false;
		}
		// Below API 23 permissions are granted at install time, so the method falls through to
		// false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					//判断是否需要向用户解释为什么需要申请该权限
					if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
						// True on the first missing permission that needs no rationale, such as
						// one denied with don't-ask-again or one never asked for yet.
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * @return 等于true:用户拒绝了权限申请
	 * @describe 判断系统回调权限申请结果里是否有拒绝的
	 */
	public static boolean RequestFaild(int[] grantResults) {
		// True if any entry is not granted; an empty array, as with a cancelled request, gives
		// false.
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @param permissions 传入要判断的权限组
	 * @describe 判断权限是否申请成功(只判断用户是否点同意)
	 */
	public static boolean getPermissionsState(Activity activity, String[] permissions) {
		// Stops at the first permission not granted; an empty array gives true.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	/**
	 * @describe 判断必须权限符申请组是是否申请成功(只判断用户是否点同意)
	 */
	public static boolean getNecessaryPermissionsState(Activity activity) {
		return getPermissionsState(activity, necessary_Permissions);
	}



	/**
	 * @describe 初始化用户 存储权限
	 */
	public static boolean InitStorage(Activity activity) {
		surplus_List.clear();
		for (int i = 0; i < necessary_Permissions.length; i++) {
			String permission = necessary_Permissions[i];
			//如果没有权限
			if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				surplus_List.add(permission);
			}
		}
		// Requests only the missing subset; for example, if only phone state is missing, the
		// request carries that one permission. It returns false because the outcome arrives later
		// in the activity's permission result callback.
		if (surplus_List.size() > 0) {
			ActivityCompat.requestPermissions(activity, surplus_List.toArray(new String[surplus_List.size()]), necessary_RequestCode);
			return false;
		}
		return true;
	}

	/**
	 * @describe 处理用户勾选不在提示
	 */
	public static void StorageRightsTip(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Results with any other request code are ignored.
		if (requestCode == necessary_RequestCode) {
			// Grant state is read live for each permission, not from the grantResults or
			// permissions arguments.
			for (int i = 0; i < necessary_Permissions.length; i++) {
				String permission = necessary_Permissions[i];
				//先判断是否拒绝
				if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
					//判断是否需要向用户解释为什么需要申请该权限
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
						Log.i("unity", "拒绝了权限请求:" + permission);
					} else {
						Log.i("unity", "拒绝了权限请求，并设置了下次不提示:" + permission);
					}

					// Stops at the first missing permission, so the overlay step below runs only
					// once all three are granted.
					return;
				}
			}
			//判断悬浮窗权限
			// From API 23 the overlay is granted on its settings page, not by a runtime request.
			boolean state = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
			Log.i("unity", "悬浮窗权限状态:" + state);
			if (!state) {
				Log.i("unity", "申请悬浮窗权限:");
				// Request code 111 routes the return from the settings page to onActivityResult;
				// the overlay state is not rechecked here.
				activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.fromParts("package", activity.getPackageName(), null)), 111);
			}


		}
	}

	/**
	 * Raw map, so get returns Object and callers call toString; double-brace initialization
	 * creates an anonymous HashMap subclass.
	 */
	private static Map permissionDeniedTips = new HashMap() {{
		put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏部分功能无法正常运行");
		put(Manifest.permission.READ_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏部分功能无法正常运行");
		put(Manifest.permission.READ_PHONE_STATE, "无读取设备信息权限,游戏无法正常运行");
	}};

	//勾选不在提示
	private static Map permissionDeniedTipsWithSettings = new HashMap() {{
		put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏部分功能无法正常运行,是否前往设置?");
		put(Manifest.permission.READ_EXTERNAL_STORAGE, "无访问照片、媒体内容和文件权限,游戏部分功能无法正常运行,是否前往设置?");
		put(Manifest.permission.READ_PHONE_STATE, "无读取设备信息权限,游戏部分功能无法正常运行,是否前往设置?");
	}};

	/**
	 * The permission must be one of the three keys; otherwise get returns null and toString
	 * throws. Confirming asks again for just that permission with the given request code.
	 */
	private static void showMultiBtnDialog(final Activity activity, final int requestCode, final String permission) {

		String message = permissionDeniedTips.get(permission).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示").setMessage(message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(activity,
						new String[]{permission}, requestCode);
			}
		});
		builder.show();
	}

	/**
	 * Confirming only dismisses the dialog. The settings button opens this app's details page with
	 * requestCode, so the return comes back through onActivityResult.
	 */
	private static void showMultiBtnDialog2(final Activity activity, final int requestCode, final String permission) {

		String message = permissionDeniedTipsWithSettings.get(permission).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示").setMessage(message);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
				activity.startActivityForResult(intent, requestCode);
			}
		});
		builder.show();
	}

}
