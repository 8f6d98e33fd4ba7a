package wyb.wykj.com.wuyoubao.ao.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.db.ContactDAO;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.client.WYBHttpClient;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;

/**
 * Brings the stored contacts (ContactDAO) up to date with the phone's address book, and learns
 * from the server which of them use the app: their user id, nick, picture, score, distance and
 * car.
 */
public class ContactSync {

    private static ContactSync instance;

    private final Context context;

    private boolean running;

    private ContactSync(Context context) {
        this.context = context;
    }

    public static synchronized ContactSync getInstance(Context context) {
        if (instance == null) {
            instance = new ContactSync(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs one sync on a thread of its own; a call while one runs does nothing.
     */
    public void runSync() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sync();
                } finally {
                    synchronized (ContactSync.this) {
                        running = false;
                    }
                }
            }
        }).start();
    }

    private void sync() {
        Map<Long, ContactBean> contacts = readAddressBook();
        if (contacts.isEmpty()) {
            return;
        }
        Map<String, JSONObject> users = matchUsers(contacts);
        ContactDAO contactDAO = ContactDAO.getInstance(context);
        for (ContactBean contact : contacts.values()) {
            for (String phone : contact.getPhoneNums().split(",")) {
                JSONObject user = users.get(phone);
                if (user != null) {
                    contact.setUserId(user.getLong("userId"));
                    contact.setBanmaNick(user.getString("nick"));
                    contact.setImage(user.getString("logoUrl"));
                    contact.setScore(user.getInteger("score"));
                    contact.setDistance(user.getFloat("distance"));
                    contact.setCarInfo(user.getString("carInfo"));
                    break;
                }
            }
            if (contactDAO.findContactByContactId(contact.getContactId()).isEmpty()) {
                contactDAO.insertContact(contact);
            } else {
                contactDAO.updateContact(contact);
            }
        }
    }

    /**
     * The address book's contacts by id, each with its numbers joined by ",".
     */
    private Map<Long, ContactBean> readAddressBook() {
        Map<Long, ContactBean> contacts = new LinkedHashMap<Long, ContactBean>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String number = cursor.getString(2).replaceAll("[^0-9+]", "");
                ContactBean contact = contacts.get(contactId);
                if (contact == null) {
                    contact = new ContactBean();
                    contact.setContactId(contactId);
                    contact.setName(cursor.getString(1));
                    contact.setPhoneNums(number);
                    contacts.put(contactId, contact);
                } else {
                    contact.setPhoneNums(contact.getPhoneNums() + "," + number);
                }
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * The users of the app among the contacts' numbers, by number; empty when the server can't
     * say.
     */
    private Map<String, JSONObject> matchUsers(Map<Long, ContactBean> contacts) {
        StringBuilder phones = new StringBuilder();
        for (ContactBean contact : contacts.values()) {
            if (phones.length() > 0) {
                phones.append(",");
            }
            phones.append(contact.getPhoneNums());
        }
        Map<String, String> paraMaps = new HashMap<String, String>();
        paraMaps.put("phones", phones.toString());
        HttpRequest httpRequest = new HttpRequest("contact_match",
                WybHttpConstants.host + "/contact/match", paraMaps, WybHttpConstants.getCookies());
        HttpResponse httpResponse = WYBHttpClient.hcPost(httpRequest);
        Result<JSONObject> result = WYBHttpClient.parse(httpResponse.getData());
        Map<String, JSONObject> users = new HashMap<String, JSONObject>();
        if (httpResponse.isSuccess() && result.isSuccess()) {
            JSONArray infos = JSON.parseArray(result.getValue().getString("info"));
            for (int i = 0; infos != null && i < infos.size(); i++) {
                JSONObject user = infos.getJSONObject(i);
                users.put(user.getString("phone"), user);
            }
        } else {
            Log.e("contact_sync", "match failed: " + result.getMsg());
        }
        return users;
    }
}
