/*
 * Reads, inserts, updates, deletes and counts rows of CONTACT_TABLE through one shared instance
 * built on the SQLiteSupport helpers. Writes pass an SqlExeHandler to doExec, which supplies the
 * writable database. Reads pass an SqlHandler to list, which turns each cursor row into a
 * ContactBean by column position. Most methods catch errors, log them under DB_ERROR and return an
 * empty list, false or -1. findContactByContactId has no catch, so failures from list reach its
 * caller.
 */
package wyb.wykj.com.wuyoubao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class ContactDAO extends SQLiteSupport {
    /**
     * Table and column names must match CONTACT_CREATE_SQL in SQLiteSupport; the insert and update
     * ContentValues use these names as keys.
     */
    public static final String TABLE_NAME = "CONTACT_TABLE";
    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_PHONE_NUMS = "phone_nums";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_SCORE = "score";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_BANMA_NICK = "banma_nick";
    public static final String COLUMN_CAR_INFO = "car_info";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_NICK = "nick";

    /**
     * Lazily created shared instance; it keeps the Context from the first getInstance call.
     */
    private static ContactDAO contactDAO;

    private ContactDAO(Context context) {
        super(context);
    }


    /**
     * Synchronized so that concurrent first calls cannot build two instances; later calls ignore
     * their context argument and return the existing one.
     */
    public synchronized static ContactDAO getInstance(Context context) {
        if (contactDAO == null) {
            contactDAO = new ContactDAO(context);
        }
        return contactDAO;
    }


    /**
     * 根据ContactID删除数据
     *
     * @param contactId
     */
    public void deleteContactByContactId(final Long contactId) {
        // A null id does nothing; otherwise every row whose contact_id equals it is deleted, and
        // errors are logged rather than thrown.
        if (contactId != null) {
            try {
                doExec(new SqlExeHandler() {
                    @Override
                    public boolean handle(SQLiteDatabase sqLiteDatabase) {
                        sqLiteDatabase.delete(TABLE_NAME, "contact_id = ?", new String[]{contactId.toString()});
                        return true;
                    }
                });
            } catch (Throwable t) {
                Log.e("DB_ERROR", t.getMessage(), t);
            }
        }
    }



    /**
     * 查询所有的联系人
     *
     * @return
     */
    public List<ContactBean> listAllContacts(String nick) {
        try {
            // The trailing space lets the optional where clause be appended directly.
            String sql = "select * from CONTACT_TABLE ";
            String[] param = null;

            // A blank nick means no filter and null arguments, so all rows come back; a nick like
            // "li" becomes the pattern "%li%", matching any nick that contains it.
            if(StringUtils.isNotBlank(nick)){
                sql += "where nick like ?";
                param = new String[]{"%"+nick+"%"};
            }

            return super.list(sql, param, new SqlHandler<ContactBean>() {
                @Override
                public ContactBean handle(Cursor cursor) {
                    // Positions follow the column order in CONTACT_CREATE_SQL: 0 id, 1 nick, 2
                    // phone_nums, 3 user_id, 4 image, 5 contact_id, 6 score, 7 distance, 8
                    // banma_nick, 9 car_info. Because the query uses select *, adding or
                    // reordering columns shifts these indexes.
                    Integer id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String phoneNums = cursor.getString(2);
                    Long userId = cursor.getLong(3);
                    String image = cursor.getString(4);
                    Long contactId = cursor.getLong(5);
                    Integer score = cursor.getInt(6);
                    Float distance = cursor.getFloat(7);
                    String banmaNick = cursor.getString(8);
                    String carInfo = cursor.getString(9);

                    ContactBean contactBean = new ContactBean();
                    contactBean.setId(id);
                    contactBean.setName(name);
                    contactBean.setPhoneNums(phoneNums);
                    contactBean.setUserId(userId);
                    contactBean.setImage(image);
                    contactBean.setContactId(contactId);
                    contactBean.setScore(score);
                    contactBean.setDistance(distance);
                    contactBean.setBanmaNick(banmaNick);
                    contactBean.setCarInfo(carInfo);

                    return contactBean;
                }
            });
        } catch (Exception e) {
            Log.e("DB_ERROR", e.getMessage(), e);
            // Any query failure yields an empty, immutable list instead of an exception.
            return Collections.emptyList();
        }
    }

    /**
     * 根据电话号码查询名字,因为是模糊搜索，所以后期可能搜出很多条，所以这里返回名字集合
     *
     * @param phoneNums
     * @return
     */
    @Deprecated
    public List<ContactBean> findContactByPhoneNums(String[] phoneNums) {
        // Null or empty input returns an empty list without touching the database.
        if (phoneNums == null || phoneNums.length <= 0) {
            return Collections.emptyList();
        }
        try {
            final StringBuilder sql = new StringBuilder("select * from CONTACT_TABLE where ");
            boolean first = true;
            // Builds one substring clause per number, joined with or, so the placeholder count
            // equals the array length and the array itself serves as the bind arguments. For
            // {"138", "139"} the where part holds two phone_nums like '%' || ? || '%' clauses and
            // matches rows containing either number.
            for (String phoneNum : phoneNums) {
                if (!first) {
                    sql.append(" or ");
                }
                sql.append("phone_nums like '%' || ? || '%' ");
                first = false;
            }

            return super.list(sql.toString(), phoneNums, new SqlHandler<ContactBean>() {
                @Override
                public ContactBean handle(Cursor cursor) {
                    // Same positional column mapping as in listAllContacts.
                    Integer id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    String phoneNums = cursor.getString(2);
                    Long userId = cursor.getLong(3);
                    String image = cursor.getString(4);
                    Long contactId = cursor.getLong(5);
                    Integer score = cursor.getInt(6);
                    Float distance = cursor.getFloat(7);
                    String banmaNick = cursor.getString(8);
                    String carInfo = cursor.getString(9);

                    ContactBean contactBean = new ContactBean();
                    contactBean.setId(id);
                    contactBean.setName(name);
                    contactBean.setPhoneNums(phoneNums);
                    contactBean.setUserId(userId);
                    contactBean.setImage(image);
                    contactBean.setContactId(contactId);
                    contactBean.setScore(score);
                    contactBean.setDistance(distance);
                    contactBean.setBanmaNick(banmaNick);
                    contactBean.setCarInfo(carInfo);

                    return contactBean;

                }
            });
        } catch (Throwable e) {
            Log.e("DB_ERROR", e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * 根据contactId查询联系人
     *
     * @param contactId
     * @return
     */
    public List<ContactBean> findContactByContactId(Long contactId) {
        // Null, zero and negative ids return an empty list without running a query.
        if (contactId == null || contactId <= 0) {
            return Collections.emptyList();
        }
        final StringBuilder sql = new StringBuilder("select * from CONTACT_TABLE where contact_id = ?");
        // Any exception thrown by list propagates to the caller here. Several rows sharing the
        // same contact_id all come back.
        return super.list(sql.toString(),
                new String[]{contactId.toString()},
                new SqlHandler<ContactBean>() {
                    @Override
                    public ContactBean handle(Cursor cursor) {
                        Integer id = cursor.getInt(0);
                        String name = cursor.getString(1);
                        String phoneNums = cursor.getString(2);
                        Long userId = cursor.getLong(3);
                        String image = cursor.getString(4);
                        Long contactId = cursor.getLong(5);
                        Integer score = cursor.getInt(6);
                        Float distance = cursor.getFloat(7);
                        String banmaNick = cursor.getString(8);
                        String carInfo = cursor.getString(9);

                        ContactBean contactBean = new ContactBean();
                        contactBean.setId(id);
                        contactBean.setName(name);
                        contactBean.setPhoneNums(phoneNums);
                        contactBean.setUserId(userId);
                        contactBean.setImage(image);
                        contactBean.setContactId(contactId);
                        contactBean.setScore(score);
                        contactBean.setDistance(distance);
                        contactBean.setBanmaNick(banmaNick);
                        contactBean.setCarInfo(carInfo);

                        return contactBean;
                    }
                });
    }


    /**
     * 保存邦马联系人
     *
     * @param bean
     * @return
     */
    public boolean insertContact(final ContactBean bean) {
        try {
            // doExec's result is returned as is, so the method returns true only when the insert
            // produced a positive row id.
            return doExec(new SqlExeHandler() {
                @Override
                public boolean handle(SQLiteDatabase sqLiteDatabase) {
                    ContentValues values = new ContentValues();
                    // The bean's name is stored in the nick column, which is read back as name at
                    // index 1. The id column is left out so SQLite assigns it.
                    values.put(COLUMN_NICK, bean.getName());
                    values.put(COLUMN_PHONE_NUMS, bean.getPhoneNums());
                    values.put(COLUMN_USER_ID, bean.getUserId());
                    values.put(COLUMN_IMAGE, bean.getImage());
                    values.put(COLUMN_CONTACT_ID, bean.getContactId());
                    values.put(COLUMN_SCORE, bean.getScore());
                    values.put(COLUMN_DISTANCE, bean.getDistance());
                    values.put(COLUMN_BANMA_NICK, bean.getBanmaNick());
                    values.put(COLUMN_CAR_INFO, bean.getCarInfo());

                    // insert returns the new row id, or -1 on failure, so a positive value means
                    // success.
                    return sqLiteDatabase.insert(TABLE_NAME, null, values) > 0;
                }
            });
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
            return false;
        }
    }


    /**
     * 更新邦马联系人
     *
     * @param bean
     * @return
     */
    public boolean updateContact(final ContactBean bean) {
        try {
            return doExec(new SqlExeHandler() {
                @Override
                public boolean handle(SQLiteDatabase sqLiteDatabase) {
                    // contact_id is not written because it serves as the match key in the where
                    // clause below.
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_NICK, bean.getName());
                    values.put(COLUMN_PHONE_NUMS, bean.getPhoneNums());
                    values.put(COLUMN_USER_ID, bean.getUserId());
                    values.put(COLUMN_IMAGE, bean.getImage());
                    values.put(COLUMN_SCORE, bean.getScore());
                    values.put(COLUMN_DISTANCE, bean.getDistance());
                    values.put(COLUMN_BANMA_NICK, bean.getBanmaNick());
                    values.put(COLUMN_CAR_INFO, bean.getCarInfo());

                    // Every row with this contact_id is updated; the method returns true when at
                    // least one row changed and false when none matched.
                    int id = sqLiteDatabase.update(TABLE_NAME, values, "contact_id = ?",
                            new String[]{String.valueOf(bean.getContactId())});
                    return id > 0;
                }
            });
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
            return false;
        }
    }


    /**
     * 统计联系Num
     *
     * @return
     */
    public int countContact() {
        try {
            // count(*) always yields exactly one row, so the first element holds the count.
            List<Integer> result = super.list("select count(*) from CONTACT_TABLE", null, new SqlHandler<Integer>() {
                @Override
                public Integer handle(Cursor cursor) {
                    return cursor.getInt(0);
                }
            });
            if (CollectionUtils.isNotEmpty(result)) {
                return result.get(0);
            }
        } catch (Throwable t) {
            Log.e("DB_ERROR", t.getMessage(), t);
        }
        // Returns -1 on failure or an empty result, which keeps it distinct from a real count of
        // zero.
        return -1;
    }
}
