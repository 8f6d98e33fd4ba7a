/*
 * Loader that reads contacts matching nick from ContactDAO on a background thread and caches the
 * last delivered list. On start it returns a cached non-empty list at once and queries again only
 * if content changed or the cache is empty, so an empty result is fetched anew on every start.
 */
package wyb.wykj.com.wuyoubao.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.db.ContactDAO;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class ContactsLoader extends AsyncTaskLoader<List<ContactBean>> {

  private ContactDAO contactDAO;

  private List<ContactBean> beans;

  private String nick = null;

  public ContactsLoader(Context context, String nick) {
    super(context);
    this.nick = nick;
    contactDAO = ContactDAO.getInstance(context);
  }

  @Override
  public List<ContactBean> loadInBackground() {
    return contactDAO.listAllContacts(nick);
  }

  @Override
  public void deliverResult(List<ContactBean> data) {
    // The cache lets onStartLoading redeliver without a query.
    beans = data;
    super.deliverResult(data);
  }

  @Override
  protected void onStartLoading() {
    if (CollectionUtils.isNotEmpty(beans)) deliverResult(beans);
    if (takeContentChanged() || CollectionUtils.isEmpty(beans)) forceLoad();
  }

}
