/*
 * Decides at launch whether to open the main screen or the privacy-and-terms screen, after making
 * sure four runtime permissions are granted on Android 6.0 (API 23) and above. onCreate saves the
 * app version and a compatibility marker to shared preferences, reads the saved agreement flag and
 * calls goHomeScreen. When a permission is missing, checkPermission requests it and goHomeScreen
 * shows an info message instead of moving on. The permission result only shows a toast on denial,
 * so the user taps the check button to run goHomeScreen again, which then asks for the next
 * missing permission.
 */
package com.welmeto.upsrmdsm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MainLauncherActivity extends AppCompatActivity {

	public static final String PREFS_NAME="UnoPointGeoPosition";
	// for Runtime Permission

	private static final int REQUEST_PERMISSION = 225;
	private Context context;
	private Activity activity;
	boolean blnpermissionflag=false;
	String l_strflagAgree="",l_strflagDisagree="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_launcher);
		// for Runtime Permission
		context = getApplicationContext();
		activity = this;


		// commit writes synchronously, so screens opened next, such as MainMenuActivity, read
		// these values from the same preference file.
		SharedPreferences preferences=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("Appver",getString(R.string.app_version));
		editor.putString("compatibilityflag","Yes");
		editor.commit();

		// Only the exact string "Yes" skips the privacy screen; any other stored value, or none,
		// leads to it.
		l_strflagAgree=preferences.getString("Agree","");

		TextView lblinfomsg=(TextView) findViewById(R.id.lblinfomsg);
		lblinfomsg.setVisibility(View.GONE);
		goHomeScreen();
	}

	private void goHomeScreen() {
		// Runtime permission checks apply only from API 23 up; below that the flow goes straight
		// to the agreement check.
		if (Build.VERSION.SDK_INT >= 23) {

		if (checkPermission()) {
		if (l_strflagAgree.equals("Yes")) {
				startActivity(new Intent(getBaseContext(), MainNewActivity.class));
				finish();
			} else {
				startActivity(new Intent(getApplicationContext(), PrivacyPolicyAndTermsActivity.class));
				finish();
			}
		} else {
			TextView lblinfomsg=(TextView) findViewById(R.id.lblinfomsg);
			lblinfomsg.setVisibility(View.VISIBLE);
			}
		} else {
			if (l_strflagAgree.equals("Yes")) {
				startActivity(new Intent(getBaseContext(), MainNewActivity.class));
				finish();
			} else {
				startActivity(new Intent(getApplicationContext(), PrivacyPolicyAndTermsActivity.class));
				finish();
			}
		}
	}
	public void onClickCheckPermission2(View v){


	}

	public void onClickCheckPermission(View v){

	// Each tap repeats the whole check; once all four permissions are granted it navigates and
	// finishes this activity.
	goHomeScreen();
	}
	public void onClickGoSettings(View v){
		// Opens the system details page for this package, so permissions that can no longer be
		// requested from the dialog can be granted by hand.
		Intent intent = new Intent( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent,1011);
	}
	// Checks the permissions in order and asks for the first one not yet granted
	private boolean checkPermission() {
		// Manifest here resolves to android.Manifest, because the explicit import takes precedence
		// over this package's own Manifest class.
		String[] permission ={ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
	for (int i = 0; i < permission.length; i++) {

		System.out.println("");
		int result = ContextCompat.checkSelfPermission(context, permission[i]);
		if (result == PackageManager.PERMISSION_GRANTED) {
			// Example: location and phone granted, storage not: i=2 requests storage and breaks,
			// returning false; the flag turns true only at i=3 with all four granted.
			if(i == permission.length-1) {
				blnpermissionflag = true;
			}
			continue;
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[i])) {
			Toast.makeText(this, "Please allow this permission for successful working of UnoPoint Application.", Toast.LENGTH_LONG).show();
			ActivityCompat.requestPermissions(activity, new String[]{permission[i]}, REQUEST_PERMISSION);
			blnpermissionflag = false;
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission[i]}, REQUEST_PERMISSION);
			blnpermissionflag = false;
		}
		break;
	}
	return blnpermissionflag;
}

	public void onResume() {
		super.onResume();
	}

	// Request Permission call back function
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// An empty result array means the request was cancelled and counts as denied; only
			// index 0 is read because checkPermission asks for one permission at a time.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				blnpermissionflag = false;
				Toast.makeText(this, "Permission Denied, You cannot access application.", Toast.LENGTH_LONG).show();
			}
		}
	}
	}
