/*
 * Screen for choosing one of twenty ID-card type options and storing that choice in a small text
 * file on external storage. On creation it reads the file through readConfig, splits the text on
 * "==##", turns the first part into a number with parseConfigId and checks the matching radio
 * button. The save button does the reverse: it maps the checked button to its number and writes
 * "<number>==##END" through writeConfig. Both file methods build the same path from
 * Common.getSDPath plus "/AndroidWT/idcard.cfg", so they must stay in step. The number-to-button
 * tables in onCreate and in the save listener must also match each other.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velleria.zebra.R;
import com.dalbelia.lisence.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class IDCardCfg extends Activity{

	/**
	 * Options 1 to 16 stand for type numbers 1 to 16, and options 17 to 20 stand for 1100, 1000,
	 * 1003 and 1004, as the tables below show.
	 */
	private RadioButton radioOption1,radioOption2,radioOption3,radioOption4;
	private RadioButton radioOption5,radioOption6,radioOption7,radioOption8;
	private RadioButton radioOption9,radioOption10,radioOption11,radioOption12;
	private RadioButton radioOption13,radioOption14,radioOption15,radioOption16;
	private RadioButton radioOption17,radioOption18,radioOption19,radioOption20;
	private Button saveButton,defaultButton,closeButton;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.mipmap.button_close);
        radioOption1 = (RadioButton) findViewById(R.id.option1);
        radioOption2 = (RadioButton) findViewById(R.id.option2);
        radioOption3 = (RadioButton) findViewById(R.id.option3);
        radioOption4 = (RadioButton) findViewById(R.id.option4);
        radioOption5 = (RadioButton) findViewById(R.id.option5);
        radioOption6 = (RadioButton) findViewById(R.id.option6);
        radioOption7 = (RadioButton) findViewById(R.id.option7);
        radioOption8 = (RadioButton) findViewById(R.id.option8);
        radioOption9 = (RadioButton) findViewById(R.id.option9);
        radioOption10 = (RadioButton) findViewById(R.id.option10);
        radioOption11 = (RadioButton) findViewById(R.id.option11);
        radioOption12 = (RadioButton) findViewById(R.id.option12);
        radioOption13 = (RadioButton) findViewById(R.id.option13);
        radioOption14 = (RadioButton) findViewById(R.id.option14);
        radioOption15 = (RadioButton) findViewById(R.id.option15);        
        radioOption16 = (RadioButton) findViewById(R.id.option16);
        radioOption17 = (RadioButton) findViewById(R.id.option17);
        radioOption18 = (RadioButton) findViewById(R.id.option18);
        radioOption19 = (RadioButton) findViewById(R.id.option19);
        radioOption20 = (RadioButton) findViewById(R.id.option20);
        
        // Stays 0 when the file is missing, empty or not a number, and 0 matches no option, so in
        // that case no button is checked.
        int nMainID=0;
        String cfg="";
        try {
        	cfg = readConfig();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// A missing file gives an empty string, which splits into one element, so the length test
		// below fails and nMainID keeps 0. A saved "3==##END" splits into "3" and "END".
		String[] cfgs = cfg.split("==##");
		
		if(cfgs!=null&&cfgs.length>=2){
			nMainID = parseConfigId(cfgs[0]);
		}
		
		if(nMainID==0x0001){
			radioOption1.setChecked(true);
		}
    	
    	if(nMainID==0x0002){
			radioOption2.setChecked(true);
		}
    	
    	if(nMainID==0x0003){
			radioOption3.setChecked(true);
		}
    	
    	if(nMainID==0x0004){
			radioOption4.setChecked(true);
		}
    	
    	if(nMainID==0x0005){
			radioOption5.setChecked(true);
		}
    	
    	if(nMainID==0x0006){
			radioOption6.setChecked(true);
		}
    	
    	if(nMainID==0x0007){
			radioOption7.setChecked(true);
		}
    	
    	if(nMainID==0x0008){
			radioOption8.setChecked(true);
		}
    	
    	if(nMainID==0x0009){
			radioOption9.setChecked(true);
		}
    	
    	if(nMainID==0x000a){
			radioOption10.setChecked(true);
		}
    	
    	if(nMainID==0x000b){
			radioOption11.setChecked(true);
		}
    	
    	if(nMainID==0x000c){
			radioOption12.setChecked(true);
		}
    	
    	if(nMainID==0x000d){
			radioOption13.setChecked(true);
		}
    	
    	if(nMainID==0x000e){
			radioOption14.setChecked(true);
		}

    	if(nMainID==0x000f){
			radioOption15.setChecked(true);
		}
    	
    	if(nMainID==0x0010){
			radioOption16.setChecked(true);
		}
    	
    	// The last four options use larger numbers written in hex: 0x044c is 1100, 0x03e8 is 1000,
    	// 0x03eb is 1003 and 0x03ec is 1004, matching the strings the save listener writes.
    	if(nMainID==0x044c){
			radioOption17.setChecked(true);
		}
    	
    	if(nMainID==0x03e8){
			radioOption18.setChecked(true);
		}
    	
    	if(nMainID==0x03eb){
			radioOption19.setChecked(true);
		}
    	
    	if(nMainID==0x03ec){
			radioOption20.setChecked(true);
		}
        
    	saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first checked button in this order wins. If none is checked the string stays
				// empty and the file becomes "==##END", which reads back as 0 and checks nothing.
				String strtypeselected="";
				if(radioOption1.isChecked()){
					strtypeselected="1";
				}else if(radioOption2.isChecked()){
					strtypeselected="2";
				}else if(radioOption3.isChecked()){
					strtypeselected="3";
				}else if(radioOption4.isChecked()){
					strtypeselected="4";
				}else if(radioOption5.isChecked()){
					strtypeselected="5";
				}else if(radioOption6.isChecked()){
					strtypeselected="6";
				}else if(radioOption7.isChecked()){
					strtypeselected="7";
				}else if(radioOption8.isChecked()){
					strtypeselected="8";
				}else if(radioOption9.isChecked()){
					strtypeselected="9";
				}else if(radioOption10.isChecked()){
					strtypeselected="10";
				}else if(radioOption11.isChecked()){
					strtypeselected="11";
				}else if(radioOption12.isChecked()){
					strtypeselected="12";
				}else if(radioOption13.isChecked()){
					strtypeselected="13";
				}else if(radioOption14.isChecked()){
					strtypeselected="14";
				}else if(radioOption15.isChecked()){
					strtypeselected="15";
				}else if(radioOption16.isChecked()){
					strtypeselected="16";
				}else if(radioOption17.isChecked()){
					strtypeselected="1100";
				}else if(radioOption18.isChecked()){
					strtypeselected="1000";
				}else if(radioOption19.isChecked()){
					strtypeselected="1003";
				}else if(radioOption20.isChecked()){
					strtypeselected="1004";
				}
				// The "==##" separator and a second part are needed, because onCreate only parses
				// the value when the split yields at least two elements.
				String cfg="";
				cfg = cfg + strtypeselected;
				cfg = cfg + "==##";
				
				cfg = cfg + "END";
				boolean b = false;
				try {
					// A false result means no storage path was found, and an IOException from
					// creating or writing the file shows the same failure toast.
					b = writeConfig(cfg);
					if(b){
						Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        defaultButton = (Button) findViewById(R.id.restore);
        defaultButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Replaces the config file: it makes the AndroidWT folder if needed, deletes any old file and
     * creates a fresh one, so the append-mode stream starts from an empty file. It returns false
     * only when the storage path is empty, and file errors are thrown as IOException.
     */
    public boolean writeConfig(String config) throws IOException{
    	Common common = new Common();
    	boolean fleg = true;
    	String paths = common.getSDPath();
    	if(paths.equals("")||paths==null) return false;
		paths = paths +"/AndroidWT";
		
		StringBuffer sb = new StringBuffer();
		File dir = new File(paths);
		if (!dir.exists()) {// 目录不存在 创建目录
			dir.mkdirs();
		}
		File files = new File(paths+"/idcard.cfg");
		if (files.exists()) {
			files.delete();
		}
		files.createNewFile();
		FileOutputStream out = new FileOutputStream(files, true);
		try {
		int nlen = 0;
		// With nlen at 0 the loop runs once, so the config text is written a single time as UTF-8.
		for (int i = 0; i < (nlen+1); i++) {
			sb.append(config);
			out.write(sb.toString().getBytes("utf-8"));// 注意需要转换对应的字符集
		}
		} finally {
			out.close();
		}
    	return fleg;
    }
    
    /**
     * Returns 0 for null or empty text and for text that Integer.parseInt rejects, such as "abc",
     * whose exception is printed and swallowed. Text "1100" gives 1100.
     */
    public int parseConfigId(String text){
    	int nRet = 0;
    	if(text==null||text.equals("")){
    		return nRet;
    	}else{
    		
    		try {
    			nRet = Integer.parseInt(text);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    	}
    	return nRet;
    }
    
    /**
     * Returns an empty string when the storage path is empty or the file does not exist. Otherwise
     * it returns the file's lines joined with no separator, so no line break ever reaches the
     * split in onCreate.
     */
    public String readConfig() throws IOException{
    	Common common = new Common();
    	String content ="";
    	String line;
    	String paths = common.getSDPath();
    	if(paths.equals("")||paths==null) return content;
		paths = paths +"/AndroidWT/idcard.cfg";
		File files = new File(paths);
		if(files.exists()){
			FileReader fileReader= new FileReader(paths);
			BufferedReader br = new BufferedReader(fileReader);
			try {
			line = br.readLine();
			while (line != null) {
				content = content + line;
				line= br.readLine();
			}
			} finally {
				br.close();
				fileReader.close();
			}
		}
		return content;
    }

    /**
     * Finishing on every stop destroys the screen once it leaves view, so reopening it runs
     * onCreate again and rereads the file.
     */
    @Override
    protected void onStop() {
    	super.onStop();  
		finish();
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else {
			int aa = getResources().getConfiguration().orientation;
		}
    }
}
