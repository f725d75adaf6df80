/*
 * Short-lived start screen shown over the main screen. It asks for storage permissions and copies
 * the bundled HISTORY.db asset into the app's databases folder if no copy exists yet. After a 700
 * ms delay it either closes itself or, when the server version in the Ad extra is newer than the
 * installed version code, blocks with an update dialog. The version fields are set in onCreate
 * after the delayed message is queued. This works because the handler runs on the same main
 * thread, only after onCreate returns.
 */
package com.MelraTro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.util.Ad;
import com.util.IConstants;
import com.util.MyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Splash extends Activity {

	/**
	 * Installed and server version codes. 0 means unknown, and either one being 0 skips the update
	 * prompt.
	 */
	private int mVERSION = 0;
	private int sVERSION = 0;

	public String PACKAGE_DIR = "/data/data/"+IConstants.PACKAGE_NAME+"/";
	public String DATABASE_NAME = "HISTORY.db";
	public String COPY2DATABASE_NAME = "HISTORY.db";


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPermission();

		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// For example, installed 12 with server 15 shows the update dialog, while a server
				// value of 12, 10 or an unparsable 0 closes the splash with a fade.
				if(mVERSION < sVERSION && sVERSION != 0 && mVERSION != 0) {
					updateBtn();
				}
				else {
					finish();	
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		};

		mHandler.sendEmptyMessageDelayed(0, 700);

		// The database copy runs on the main thread within the 700 ms before the handler fires.
		dbFileInit(getApplicationContext());

		mVERSION = getMVersion(getApplicationContext());
		sVERSION = getSVersion(getApplicationContext());
	}

	public void dbFileInit(Context context) {

		File f = new File(PACKAGE_DIR+"databases");
		f.mkdirs();

		File file = new File(PACKAGE_DIR+"databases/"+COPY2DATABASE_NAME);
		// An existing file is never overwritten, so a changed asset database reaches only fresh
		// installs or devices where the file was removed.
		if(file.exists()) {
			// 파일이 존재할 때는 실행되지 않습니다. 
		} else {
			AssetManager assetManager = context.getResources().getAssets();

			try {
				InputStream is = assetManager.open(DATABASE_NAME, AssetManager.ACCESS_BUFFER);
				// The whole asset is read into one buffer sized by available() and written out in
				// a single write.
				long size = is.available();
				byte[] buffer = new byte[(int)size];
				is.read(buffer);
				is.close();

				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(buffer);
				fos.close();
			} catch (IOException exception) {
				exception.printStackTrace();
				// A partial copy is removed so that the next start copies the database again.
				file.delete();
			}
		}
	}
	
	public int getMVersion(Context cont) {
		int ver = 0;
		try {
			// Any lookup failure leaves 0, which turns off the update prompt.
			ver = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {}

		return ver;
	}

	public int getSVersion(Context cont) {
		int ver = 0;

		Ad ad = (Ad) getIntent().getSerializableExtra("Ad");
		if(ad != null) {
			String version =  ad.getVersion();
			// Only a version string that MyUtil.isNumber accepts is parsed; otherwise 0 is kept.
			if(MyUtil.isNumber(version)) {
				ver = Integer.parseInt(version);
			}
		}
		return ver;
	}

	public void updateBtn() {
		ContextThemeWrapper alertTheme = MyUtil.getAlertTheme(Splash.this);
		new AlertDialog.Builder(alertTheme)
				.setMessage("업데이트 버전이 있습니다. \n최신 버전을 설치하세요.")
				.setCancelable(false)

				.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The splash goes to the back and finishes before the store intent starts,
						// and the process is killed afterward.
						moveTaskToBack(true);
						finish();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="+IConstants.PACKAGE_NAME));
						startActivity(intent);

						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton("앱 종료", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyUtil.EXIT_APP();
					}
				})

				.setCancelable(false)
				.create()
				.show();

	}

	public void initPermission(){

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {

				Toast.makeText(getApplicationContext(), "권한이 승인되지 않은 경우, 예기치 않은 오류가 발생할 수 있습니다.", Toast.LENGTH_LONG).show();
			}

		};

		// Permission results do not gate anything: a grant does nothing, and a denial only shows a
		// long toast.
		TedPermission.with(this)
				.setPermissionListener(permissionlistener)
				.setDeniedMessage("권한이 거부되었습니다. 사용을 원하시면 설정에서 해당 권한을 직접 허용해주세요.")
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
				.check();

	}

}
