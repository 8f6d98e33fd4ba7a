/*
 * Handles the date-change broadcast that AuthService registers it for and, in project mode, moves
 * the StartDate attributes in authmode.lsc forward to today. It reads the mode file from external
 * storage, falls back to the bundled asset, and parses it with ModeAuthFileOperate. When project
 * mode is on, Common.getDesPassword turns the content into XML text and the PRJMode elements are
 * edited. The result goes back through getDesPassword and is written to external storage. The
 * parsed result in modeResult supplies the stored start dates that the edit compares with today.
 */
package dalbelia.idcard.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.dalbelia.lisence.Common;
import com.dalbelia.lisence.ModeAuthFileOperate;
import com.dalbelia.lisence.ModeAuthFileResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataChangeReceiver extends BroadcastReceiver {

    /**
     * Holds the parse from the latest broadcast; updateAuthDates reads its prjmode_startdate
     * array.
     */
    private ModeAuthFileResult modeResult = new ModeAuthFileResult();
    private ModeAuthFileOperate fileOperate = new ModeAuthFileOperate();
    private Common common = new Common();
    /**
     * Reads and writes use the same IDCard folder that AuthService fills.
     */
    private String outputDir = common.getSDPath()+"/AndroidWT/IDCard/";
    private String inputDir = common.getSDPath()+"/AndroidWT/IDCard/";
    /**
     * The service context given at construction; its assets are used instead of those of the
     * context passed to onReceive.
     */
    private Context context;

    public DataChangeReceiver(Context context){
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent)

    {
        // As in AuthService, the stored copy takes priority over the asset.
        String miwenxml = readAuthModeFile();

        if (miwenxml == null) {
            miwenxml = readAssetText(this.context.getAssets(), "authmode.lsc");
        }

        // This print runs before the line below, so it reports the previous broadcast's parse, or
        // the empty initial result.
        System.out.println("时间发生变化。。。:"+modeResult.isCheckPRJMode("11"));
        modeResult = fileOperate.ReadAuthFile(miwenxml);

        // The raw content is passed on, not the parsed result, because updateAuthDates converts
        // and parses it again as XML.
        if (null != miwenxml && modeResult.isCheckPRJMode("11"))
        {
            updateAuthDates(miwenxml,11);
        }

    }


    //修改authmode.lsc文件中项目授权的StartDate
    private void updateAuthDates(String resultString,int idCardType) {
        new ModeAuthFileResult();
        Common  common = new Common();
        try {

            // The same version key goes to both getDesPassword calls: the one that yields the XML
            // and the one applied to the edited XML before writing.
            String SysCertVersion = "wtversion5_5";

            String desPassword = common.getDesPassword(resultString,SysCertVersion);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(
                    desPassword.getBytes("UTF-8")));

            Element element = document.getDocumentElement();

            NodeList productNodeList = element.getElementsByTagName("Product");

            // Only PRJMode children of Product elements are edited, and only when the caller
            // passes 11; index i also selects the matching entry of prjmode_startdate.
            for (int i = 0; i < productNodeList.getLength(); i++) {
                Node node = productNodeList.item(i);

                if (node.getNodeName().equals("Product")) {
                    if (idCardType == 11) {
                        NodeList productChildNodeList = node.getChildNodes();
                        for (int j = 0; j < productChildNodeList.getLength(); j++) {
                            Node childnode = productChildNodeList.item(j);
                            if (childnode.getNodeName().equals("PRJMode")) {
                                NamedNodeMap childnnMap = childnode.getAttributes();

                                Node childAttributesStartDate = childnnMap
                                        .getNamedItem("StartDate");
                                // An absent or empty StartDate attribute is left unchanged.
                                if (childAttributesStartDate != null
                                        && childAttributesStartDate.getNodeValue() != null
                                        && !childAttributesStartDate.getNodeValue()
                                        .equals("")) {

                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "yyyy-MM-dd");

                                    String startdate = modeResult.prjmode_startdate[i];
                                    // Today is formatted and parsed again, so both calendars hold
                                    // midnight and the comparison ignores the time of day.
                                    String date = sdf.format(new Date());

                                    GregorianCalendar cal = new GregorianCalendar();
                                    GregorianCalendar cal1 = new GregorianCalendar();
                                    try {
                                        cal.setTime(sdf.parse(date));
                                        cal1.setTime(sdf.parse(startdate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // Example: a stored start three days ago gives three days in
                                    // milliseconds, x is positive and StartDate becomes today; a
                                    // start tomorrow gives a negative x and the date is kept; a
                                    // start equal to today gives 0 and is rewritten with the same
                                    // value.
                                    long x = (cal.getTimeInMillis() - cal1
                                            .getTimeInMillis());

                                    if (x >= 0) {
                                        childAttributesStartDate.setNodeValue(date);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            StringWriter stringWriter = new StringWriter();
            StreamResult sResult = new StreamResult(stringWriter);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // The edited DOM is serialized to a string before it is converted for storage.
            transformer.transform(new DOMSource(document), sResult);
            File file = new File(outputDir + "/authmode.lsc");

            // An existing authmode.lsc is replaced; if none exists, the stream below creates it.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            String desPassword1 = common.
                    getDesPassword(sResult.getWriter().toString(), SysCertVersion);

            FileOutputStream fos = new FileOutputStream(outputDir
                    + "/authmode.lsc");

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(desPassword1);

            // Written with the platform's default charset.
            fos.write(sBuffer.toString().getBytes());
            fos.close();

        } catch (Exception e) {
            // Any failure in parsing, conversion or writing is only printed, since a broadcast has
            // no result to report.
            e.printStackTrace();
        }
    }


    /**
     * 读取asset中的文件
     */
    private String readAssetText(AssetManager assets, String filename) {
        // Returns null when the asset cannot be read, and onReceive then skips the update.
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
        // Only the file itself is checked, not its folder; null means it is absent or could not be
        // read.
        String authModeContent = null;
        try {
            File file = new File(inputDir + "authmode.lsc");
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(inputDir
                        + "authmode.lsc");
                int size = fileInputStream.available();
                byte[] buffer = new byte[size];
                fileInputStream.read(buffer);
                fileInputStream.close();
                authModeContent = new String(buffer);// 授权文件内容
            }
        } catch (Exception e) {
        }
        return authModeContent;
    }
}
