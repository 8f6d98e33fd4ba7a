/*
 * Runs as a bound service that puts recognition data files on external storage and answers license
 * checks through its binder. On creation it records device identifiers and registers a date-change
 * receiver. It then copies asset files to the IDCard folder whenever the bundled version.txt
 * differs from the stored copy. Callers bind, take the AuthBinder and call authenticate. That call
 * reads the authorization mode file, follows one check path (version file, date file, trial,
 * project mode or the procedure check) and leaves the result code in the shared flag field.
 */
package dalbelia.idcard.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dalbelia.lisence.Common;
import com.dalbelia.lisence.DateAuthFileOperate;
import com.dalbelia.lisence.MachineCode;
import com.dalbelia.lisence.ModeAuthFileOperate;
import com.dalbelia.lisence.ModeAuthFileResult;
import com.dalbelia.lisence.ProcedureAuthOperate;
import com.dalbelia.lisence.VersionAuthFileOperate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动服务进行授权
 */
public class AuthService extends Service {

	private Common common = new Common();
	/**
	 * Both paths are built once, at construction, from the storage root that Common returns;
	 * copyAssetsToSd and copyAssetFiles build the same IDCard path again themselves.
	 */
	private String idcardDir = common.getSDPath() + "/AndroidWT/IDCard/";
	private String authRootDir = common.getSDPath() + "/AndroidWT";
	/**
	 * Identifiers filled in onCreate; in SIM mode authenticate overwrites deviceId with simSerial,
	 * and machineNo is rebuilt on each authenticate call.
	 */
	private String deviceId, androidId, simSerial, machineNo;
	/**
	 * Set by copyAssetsToSd when an English.txt asset exists and read by copyLibFiles, so
	 * copyAssetsToSd must run first.
	 */
	private boolean englishFound = false;
	/**
	 * Result code of the latest authenticate call, written by the private overload and returned by
	 * the public one.
	 */
	private int flag;
	private AuthBinder binder;
	/**
	 * Set true in authenticate when the mode file marks trial mode; nothing here sets it back, so
	 * it stays true for the life of the service.
	 */
	private Boolean trialMode = false;
	private ModeAuthFileResult modeResult = new ModeAuthFileResult();
	private DataChangeReceiver dataChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new AuthBinder();
		dataChangeReceiver = new DataChangeReceiver(this);
		// Unregistered in onDestroy; the receiver moves the project-mode start date forward when
		// the day changes.
		registerReceiver(dataChangeReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		System.out.println("deviceID:" + tm.getDeviceId());
		this.deviceId = deviceId + "";
		this.androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID) + "";
		this.simSerial = tm.getSimSerialNumber() + "";
		// 检查asset中version号和SD卡中version号是否相同如果不同拷贝asset下的授权文件到SD卡。
		try {
			InputStream iStream = getAssets().open("version.txt");
			// available() is taken as the whole asset length, so the text is read with a single
			// read call.
			int length = iStream.available();
			byte[] buffer = new byte[length];
			iStream.read(buffer);
			iStream.close();
			String versionname = new String(buffer);
			String versiontxt = "";
			String paths = common.getSDPath();
			// Without a storage root no files are copied and onCreate ends here, after the
			// receiver is already registered.
			if (paths == null || paths.equals(""))
				return;
			File versiontxtFile = new File(idcardDir + "version.txt");
			// With no stored version.txt, versiontxt stays empty, so a first run copies whenever
			// the bundled version text is non-empty.
			if (versiontxtFile.exists()) {
				FileReader read = new FileReader(idcardDir + "version.txt");
				BufferedReader br = new BufferedReader(read);
				String line = br.readLine();
				while (line != null) {
					// Lines are joined without their line breaks before being compared with the
					// raw asset text.
					versiontxt = versiontxt + line;
					line = br.readLine();
				}
				br.close();
				read.close();
			}

			// version.txt is one of the files copied, so after a successful copy the next start
			// finds matching text and skips copying.
			if (!versionname.equals(versiontxt)) {
				File fileQueue = new File(authRootDir);
				if (!fileQueue.exists()) {
					fileQueue.mkdirs();

				}
				// Order matters: copyAssetsToSd sets englishFound, which decides whether
				// copyLibFiles builds IDCARDANDROID.xml.
				copyAssetsToSd();// 拷贝授权文件到SD卡。
				copyLibFiles();// 拷贝库文件到SD卡。
				System.out.println("Copy assets files. versionName:"
						+ versionname + " versiontxt:" + versiontxt);

			}
		} catch (Exception e) {
			// Any failure here is only printed; the binder still exists, so binding and
			// authenticate keep working.
			e.printStackTrace();

		}
	}

	// 拷贝库包
	public void copyLibFiles() throws IOException {

		// When englishFound is false, the three IDCARDANDROID parts are joined into
		// IDCARDANDROID.xml, which copyAssetsToSd left out in that case; the pntWTPENPDA parts are
		// joined on every call.
		String[] IDCARDANDROID = new String[] { "IDCARDANDROID1.xml",
				"IDCARDANDROID2.xml", "IDCARDANDROID3.xml" };

		String[] ss = new String[] { "idcls1.lib", "idcls2.lib", "idcls3.lib",
				"idcls4.lib" };

		String[] pntWTPENPDA = new String[] { "pntWTPENPDA1.lib",
				"pntWTPENPDA2.lib", "pntWTPENPDA3.lib" };
		if (!englishFound) {
			copyAssetFiles(IDCARDANDROID, "IDCARDANDROID.xml");
		}
		copyAssetFiles(pntWTPENPDA, "pntWTPENPDA.lib");
	}

	/**
	 * Concatenates the named assets, in array order, into one file under IDCard and replaces any
	 * existing file; for example pntWTPENPDA1.lib, 2 and 3 become pntWTPENPDA.lib. A part that
	 * cannot be opened throws IOException to the caller.
	 */
	public void copyAssetFiles(String[] filname, String filename)
			throws IOException {
		Common common = new Common();
		String filepath = common.getSDPath() + "/AndroidWT/IDCard/" + filename;
		File newfile = new File(filepath);
		if (newfile != null && newfile.exists()) {
			if (newfile.exists() && newfile.isFile())
				newfile.delete();
		}

		OutputStream myOutput = new FileOutputStream(filepath);
		byte[] buffer = new byte[1024];
		int length;
		for (int i = 0; i < filname.length; i++) {
			InputStream myInput = getAssets().open(filname[i]);
			// Reads until -1, so each part is copied whole before the next one starts.
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);// 将assets文件夹中的资源写入到buffer中，然后写入到outputstream
			}
			myOutput.flush();
			myInput.close();
		}
		myOutput.close();
	}

	/**
	 * Copies each listed asset into the IDCard folder and replaces existing copies; a file that
	 * fails is reported and skipped while the rest continue.
	 */
	public void copyAssetsToSd() throws IOException {
		Common common = new Common();
		String dst = common.getSDPath() + "/AndroidWT/IDCard/";

		// Used when English.txt is bundled; it includes IDCARDANDROID.xml, which copyLibFiles
		// otherwise assembles from parts.
		String[] filename = new String[] { "IDCARDANDROID.xml",
				"Special.txt", "OEMtest.txt", "ProvName.txt",
				"IDCLASSIFIERANDROID.xml", "THOCR_pspt.lib", "THOCR_LP.lib",
				"thocr_Driver_License.lib", "IssueAndBirth.txt",
				"THOCR_Num_Char.lib", "BrandModel.txt", "version.txt",
				"wtdate.lsc", "wtversion.lsc" };

		String[] filename1 = new String[] { "Special.txt", "OEMtest.txt",
				"ProvName.txt", "IDCLASSIFIERANDROID.xml", "THOCR_pspt.lib",
				"THOCR_LP.lib", "thocr_Driver_License.lib", "IssueAndBirth.txt",
				"THOCR_Num_Char.lib", "BrandModel.txt", "version.txt",
				"wtdate.lsc", "wtversion.lsc"};
		// The asset root listing is searched only for English.txt; its length also sets the size
		// of the name array below.
		String filesnames[] = getAssets().list("");
		String[] filenames = new String[filesnames.length];
		for (int i = 0; i < filesnames.length; i++) {
			if (filesnames[i].equals("English.txt")) {
				englishFound = true;
				break;
			}
		}

		if (englishFound) {
			for (int i = 0; i < filename.length; i++) {
				filenames[i] = filename[i];
			}
		} else {
			for (int i = 0; i < filename1.length; i++) {
				filenames[i] = filename1[i];
			}
		}
		for (int i = 0; i < filenames.length; i++) {
			String outFileName = dst + filenames[i];
			// The destination folder is created on demand inside the loop, so a missing IDCard
			// folder does not stop the copy.
			File file = new File(dst);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file1 = new File(outFileName);
			if (file1.exists()) {
				file1.delete();
			}
			try {
				InputStream myInput = getAssets().open(filenames[i]);
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);// 将assets文件夹中的资源写入到buffer中，然后写入到outputstream
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (Exception e) {
				System.out.println(filenames[i] + "is not fount");
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same AuthBinder created in onCreate.
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(dataChangeReceiver);
		super.onDestroy();
	}

	/**
	 * 读取asset中的文件
	 */
	private String readAssetText(AssetManager assets, String filename) {
		// Returns null when the asset cannot be opened or read; the whole asset is read in one
		// call, sized by available().
		String typeModeString = null;
		try {
			InputStream input = assets.open(filename);
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();
			typeModeString = new String(buffer);
		}catch(IOException ioe){
			
		} catch (Exception e) {
		}

		return typeModeString;
	}

	/**
	 * 读取SD卡中的授权模式授权文件
	 */
	private String readAuthModeFile() {
		// Returns null when the IDCard folder or authmode.lsc is missing or reading fails, and
		// authenticate then falls back to the bundled asset.
		String authModeContent = null;
		try {
			File idcardfile = new File(idcardDir);
			if (idcardfile.exists()) {
				File file = new File(idcardDir + "authmode.lsc");
				if (file.exists()) {
					FileInputStream fileInputStream = new FileInputStream(
							idcardDir + "authmode.lsc");
					int size = fileInputStream.available();
					byte[] buffer = new byte[size];
					fileInputStream.read(buffer);
					fileInputStream.close();
					authModeContent = new // 授权文件内容
					String(buffer);
				}
			}
			
		} catch (Exception e) {
		}
		return authModeContent;
	}

	/**
	 * 供绑定本服务的调用方进行授权验证的Binder
	 */
	public class AuthBinder extends Binder {
		/**
		 * 如果返回值为0，则授权成功，否则授权失败
		 */
		public int authenticate(AuthParams apm) {
			// The private overload stores its outcome in flag instead of returning it, so flag is
			// read straight after the call.
			this.authenticate(apm.datefile, apm.devcode, apm.authfile,
					apm.productversionfile, apm.idtype, apm.sn, apm.server);
			return flag;
		}

		/***
		 * 
		 * @param datefile
		 *            日期授权文件路径
		 * @param authfile
		 *            授权文件路径
		 * @param productversionfile
		 *            版本授权文件路径
		 * @param sn
		 *            序列号
		 */
		private void authenticate(String datefile, String devcode,
				String authfile, String productversionfile, String idtype,
				String sn, String server) {

			// Starts at -1 so that a path which sets no code reports failure; for example, project
			// mode with no company_name never calls isCheckPRJOK and returns -1.
			flag = -1;
			// Stays 0 unless the mode file asks for a device-type check; at the end it replaces a
			// successful date, trial, project or procedure result.
			int devTypeAndDevCodeAuthFlag = 0;
		
			// The stored copy on external storage takes priority over the bundled asset.
			String miwenxml = readAuthModeFile();
			if (miwenxml == null) {
				System.out.println("读取授权文件+++");
				miwenxml = readAssetText(getAssets(), "authmode.lsc");
			}

			ModeAuthFileOperate mafo = new ModeAuthFileOperate();
			modeResult = mafo.ReadAuthFile(miwenxml);

			if (null != miwenxml && modeResult.isTF("11")) {
				trialMode = true;
			}

			/**
			 * SIM模式下以SIM卡序列号作为设备标识
			 */
			if (null != miwenxml && modeResult.isSIM("11")) {
				// The "null" text test catches a missing serial, because onCreate stores null + ""
				// as "null". Otherwise the serial overwrites the deviceId field, so this call and
				// every later call use it.
				if (simSerial == null || simSerial.equals("")
						|| simSerial.equals("null")) {
					flag = -10501;
					return;
				} else
					deviceId = simSerial;
			}

			MachineCode machineCode = new MachineCode();
			// Built from deviceId after any SIM substitution.
			machineNo = machineCode.MachineNO("1.0", deviceId, androidId,
					simSerial);

			if (modeResult.isCheckDevType("11")) {
				devTypeAndDevCodeAuthFlag = modeResult.isAllowDevTypeAndDevCode("11",
						devcode);
			}

			// A version file takes precedence: when one is given, the date, trial, project and
			// procedure checks are skipped, and so is the device-type override at the end.
			if (productversionfile != null && !productversionfile.equals("")) {

				// The word assets points to the wtversion.lsc that onCreate copied to external
				// storage.
				if (productversionfile.equals("assets")) {
					productversionfile = Environment
							.getExternalStorageDirectory().toString()
							+ "/AndroidWT/IDCard/wtversion.lsc";
				}

				VersionAuthFileOperate vafo = new VersionAuthFileOperate();
				flag = vafo.getVersionAuthFile(productversionfile, devcode,
						"11", idtype, deviceId);

			} else {
				// 判断时间授权文件
				if (datefile != null && !datefile.equals("")) {

					if (datefile.equals("assets")) {
						datefile = Environment.getExternalStorageDirectory()
								.toString() + "/AndroidWT/IDCard/wtdate.lsc";
					}

					// The result chooses between the current and the old date-file format.
					Boolean read = DateAuthFileOperate
							.judgeDateAuthFileBoolean(datefile);

					DateAuthFileOperate dafo = new DateAuthFileOperate();

					if (read) {
						flag = dafo.getDateAuth(datefile, devcode, "11",
								deviceId);
						// Expiry code -10090 only shows a warning and is turned into success, so
						// an expired date file still authenticates.
						if (flag == -10090) {

							Toast.makeText(
									getApplicationContext(),
									"您的授权已于" + dafo.getEndDateString()
											+ "到期，请更新授权，否则识别功能将停止使用！",
									Toast.LENGTH_LONG).show();
							flag = 0;
						}// -10090时间文件内容过期
					} else {// 旧格式日期授权文件
						flag = dafo.getOldDateAuth(datefile, devcode, deviceId);
						if (flag == -10090) {
							Toast.makeText(
									getApplicationContext(),
									"您的授权已于" + dafo.getEndDateString()
											+ "到期，请更新授权，否则识别功能将停止使用！",
									Toast.LENGTH_LONG).show();
							flag = 0;
						}// -10090时间文件内容过期
					}

				} else if (trialMode) { // 试用模式

					// Trial mode passes without further checks, but the device-type result below
					// can still override it.
					flag = 0;
				} else if (modeResult.isCheckPRJMode("11")) { // 检测是否为项目授权激活模式
					/** 获得授权包名 */
					String prjMode_package = getPackageName();

					int id = getResources().getIdentifier("app_name", "string",
							getPackageName());
					PackageInfo packageInfo = null;

					try {
						// The package name, the app label and the company_name string resource are
						// checked together by isCheckPRJOK.
						packageInfo = getPackageManager().getPackageInfo(
								getApplication().getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
					}

					String app_name = packageInfo.applicationInfo.loadLabel(
							getPackageManager()).toString();
					String company_name = null;
					int id_company_name = 0;

					// If the app has no company_name string, a toast asks for it and company_name
					// stays null, so isCheckPRJOK is skipped and flag stays -1.
					try {
						id_company_name = getResources().getIdentifier(
								"company_name", "string", getPackageName());
						company_name = (String) getResources().getString(id_company_name);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"在strings文件中未找到company_name字段",
								Toast.LENGTH_LONG).show();
					}

					if (null != app_name && null != company_name) {
						flag = modeResult.isCheckPRJOK("11", devcode, prjMode_package,
								app_name, company_name);
					}

					/** modeResult.isCheckPRJOK返回-10090说明授权过期 */
					if (flag == -10090 && devTypeAndDevCodeAuthFlag == 0) {
						// Expiry is excused only when the device-type check passed; otherwise
						// -10090 is returned as it is.
						Toast.makeText(
								getApplicationContext(),
								"您的授权已于" + modeResult.getExpiratioTime()
										+ "到期，请更新授权，否则识别功能将停止使用！",
								Toast.LENGTH_SHORT).show();

						flag = 0;
					} // if (flag == -10090)

				} else {

					// Reached when the mode file enables none of the earlier paths; the procedure
					// check receives the serial, the auth file path, the server and all
					// identifiers.
					Log.e("AuthService", "未匹配到任何授权方式");
					ProcedureAuthOperate pao = new ProcedureAuthOperate(
							AuthService.this);

					flag = pao.getDalbeliaAuth("11", sn, authfile, machineNo,
							deviceId, androidId, simSerial, server);
				}

				// Example: the procedure check returns 0 but the device type is rejected with a
				// non-zero code, so that code becomes the result.
				if (flag == 0) {
					flag = devTypeAndDevCodeAuthFlag;
				}
			}
		}
	}

}
