package wyb.wykj.com.wuyoubao.insuretrade;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.ui.widget.CustomDeleteView;

/**
 * The policy photos picked, at most one per type (交强险 jqx, 商业险 syx, 车船税 ccs), in the
 * order they were picked, which is the order they are uploaded in.
 */
public class InsurePicItemList {

    private final Context context;
    private final List<InsurePicItem> itemList = new ArrayList<InsurePicItem>();

    public InsurePicItem jqx;
    public InsurePicItem syx;
    public InsurePicItem ccs;

    public InsurePicItemList(Context context) {
        this.context = context;
    }

    public List<InsurePicItem> getItemList() {
        return itemList;
    }

    /**
     * The photo of the given type, or null when none is picked.
     */
    public InsurePicItem getTarget(int type) {
        switch (type) {
            case InsurePicItem.TYPE_JQX:
                return jqx;
            case InsurePicItem.TYPE_SYX:
                return syx;
            case InsurePicItem.TYPE_CCS:
                return ccs;
            default:
                return null;
        }
    }

    /**
     * Takes the photo at uri for the slot of the given type, in place of the one it had, and shows
     * it there.
     */
    public void addItem(Context context, SimpleDraweeView picture, CustomDeleteView deleteView, TextView tip,
                        View camera, int type, Uri uri) {
        InsurePicItem old = getTarget(type);
        if (old != null) {
            itemList.remove(old);
        }
        InsurePicItem item = new InsurePicItem(context);
        item.type = type;
        item.uri = uri;
        item.picture = picture;
        item.deleteView = deleteView;
        item.tip = tip;
        item.camera = camera;
        setTarget(type, item);
        itemList.add(item);
        item.onItemAdd();
    }

    /**
     * Takes away the photo of the given type and empties its slot.
     */
    public void deleteType(int type) {
        InsurePicItem item = getTarget(type);
        if (item != null) {
            itemList.remove(item);
            setTarget(type, null);
            item.onItemDelete();
        }
    }

    /**
     * Whether every photo the process's orders need is picked: 交强险 orders (type 0) need the
     * 交强险 policy and the 车船税 receipt, 商业险 orders (type 1) the 商业险 policy. Tells the user
     * what is missing when one is.
     */
    public boolean isUploadValid(InsureInfosProtobuff.InsureProcess process) {
        for (InsureInfosProtobuff.Order order : process.getOrdersList()) {
            if (order.getInsuranceType() == 0) {
                if (jqx == null) {
                    return missing("请上传交强险保单照片");
                }
                if (ccs == null) {
                    return missing("请上传车船税发票照片");
                }
            } else if (order.getInsuranceType() == 1 && syx == null) {
                return missing("请上传商业险保单照片");
            }
        }
        return true;
    }

    private boolean missing(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void setTarget(int type, InsurePicItem item) {
        switch (type) {
            case InsurePicItem.TYPE_JQX:
                jqx = item;
                break;
            case InsurePicItem.TYPE_SYX:
                syx = item;
                break;
            case InsurePicItem.TYPE_CCS:
                ccs = item;
                break;
        }
    }
}
