/*
 * Keeps insure-process protobuf messages in the 30-minute object cache under "INSURE_PROCESS" plus
 * the process id. The messages cannot be changed in place, so each update method reads the cached
 * message, copies it through a builder with the changed fields and puts the rebuilt one back under
 * the same key. Both update methods are synchronized so one cannot overwrite the other's
 * read-modify-write, though plain put, get and remove take no lock.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import com.belretra.framework.cache.ObjectMemoryCache;

import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;

public class InsuranceProcessCache {

    public static void put(InsureInfosProtobuff.InsureProcess process) {
        ObjectMemoryCache.get30MinCache().put("INSURE_PROCESS" + process.getProcessId(), process);
    }

    /**
     * A miss returns null, so callers must check before use.
     */
    public static InsureInfosProtobuff.InsureProcess get(long processID) {
        InsureInfosProtobuff.InsureProcess buffer = (InsureInfosProtobuff.InsureProcess) ObjectMemoryCache.get30MinCache().get("INSURE_PROCESS" + processID);
        if(buffer != null) {
            return buffer;
        }
        return null;
    }

    public static void remove(long processID) {
        ObjectMemoryCache.get30MinCache().remove("INSURE_PROCESS" + processID);
    }

    public static synchronized void updateBasicInfo(long processId, InsureInfosProtobuff.InsureBasicInfo info) {
        InsureInfosProtobuff.InsureProcess process = get(processId);
        if (process != null) {
            // mergeFrom copies every field into a fresh builder; when no process is cached the
            // update does nothing.
            final InsureInfosProtobuff.InsureProcess.Builder builder = process.newBuilderForType().mergeFrom(process);
            builder.setBasicInfo(info);
            InsuranceProcessCache.put(builder.build());
        }
    }

    public static synchronized void updateMessage(long processID, String address, String phone, String idCard) {
        InsureInfosProtobuff.InsureProcess process = get(processID);
        if (process != null) {
            // Only card number and phone change in the user info, and the address is set on the
            // basic info; mergeFrom carries over every other field.
            InsureInfosProtobuff.UserInfo userInfo = process.getBasicInfo().getUserInfo()
                    .newBuilderForType()
                    .mergeFrom(process.getBasicInfo().getUserInfo())
                    .setCardNo(idCard).setPhoneNumber(phone).build();

            InsureInfosProtobuff.InsureBasicInfo basicInfo = process.getBasicInfo().newBuilderForType().mergeFrom(process.getBasicInfo())
                    .setUserInfo(userInfo).setAddress(address).build();
            final InsureInfosProtobuff.InsureProcess.Builder builder = process.newBuilderForType().mergeFrom(process);
            builder.setBasicInfo(basicInfo);
            InsuranceProcessCache.put(builder.build());
        }

    }
}
