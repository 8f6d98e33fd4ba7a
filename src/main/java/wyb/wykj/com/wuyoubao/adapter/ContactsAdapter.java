/*
 * Backs a sectioned contacts list where each row shows a contact's avatar, its name with an
 * optional nick, and a header letter on the first row of each letter group. The row's mode
 * (`use`), along with the contact's user id and score, decides which one of the PK button, the
 * invite button and the tip text is shown. The PK button opens DrivePKActivity for that contact.
 * The invite button starts an InviteService call whose result messages come back to this adapter's
 * handler. That handler passes them to the share helper.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DialogHelper;
import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.service.InviteService;
import wyb.wykj.com.wuyoubao.ui.driving.DrivePKActivity;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class ContactsAdapter extends BaseAdapter {

  private Activity context;
  /**
   * Row mode chosen by the caller: 1 or 2 selects the button rules in getView.
   */
  private int use;
  /**
   * Passed through unchanged as the "data" extra to DrivePKActivity.
   */
  private String data;
  private List<ContactBean> contacts = Lists.newArrayList();
  /**
   * Shared by every InviteService created from an invite click, so all their subscriptions are
   * collected in one place.
   */
  private CompositeSubscription allSubscriptions = new CompositeSubscription();
  private DialogHelper dialogHelper = new DialogHelper();
  private UMSocialService mController;
  private LayoutInflater mInflater;
  /**
   * Message codes InviteService.INVITE_SUCCESS_WHAT and INVITE_FAIL_WHAT are handled the same way.
   * Both hand the message to the share helper with this adapter's activity, share controller and
   * dialog helper.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case InviteService.INVITE_SUCCESS_WHAT:

          InviteService.ShareHandlerHelper.share(msg, context, mController, dialogHelper);

          break;
        case InviteService.INVITE_FAIL_WHAT:

           InviteService.ShareHandlerHelper.share(msg, context, mController, dialogHelper);

          break;

      }
    }
  };

	public ContactsAdapter(Activity context, UMSocialService mController, int use, String data) {
		this.context = context;
		this.use = use;
    this.data = data;
		this.mController = mController;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A non-empty list replaces the reference, so later changes by the caller show through. Null
	 * or empty clears the current list in place instead. No refresh is triggered here, unlike
	 * updateListView.
	 */
	public void setContacts(List<ContactBean> contacts) {
	  if(contacts != null && contacts.size() > 0){
	    this.contacts = contacts;
	  } else {
	    this.contacts.clear();
	  }
	}

  @Override
  public int getCount() {
    // A null list, which updateListView can set, counts as zero rows.
    return contacts == null ? 0 : contacts.size();
  }

  @Override
  public Object getItem(int position) {
    return contacts == null ? null : contacts.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // Bound as final so the click listeners below capture this row's contact; listeners are set
    // again on every bind, so a reused view never keeps an older contact.
    final ContactBean mContent = contacts.get(position);
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.fragment_contacts_item, null);
      viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.contact_cat_log);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.contact_name);

      viewHolder.logo = (ImageView) convertView.findViewById(R.id.contact_user_logo);

      viewHolder.userId = mContent.getUserId();


      viewHolder.contactPKButton = (TextView)convertView.findViewById(R.id.contact_pk_button);

      viewHolder.contactInviteButton = (TextView) convertView.findViewById(R.id.contact_invite_button);

      viewHolder.contactTip = (TextView)convertView.findViewById(R.id.contact_tip);


      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }


    // A letter header shows only on the earliest row whose sort letter matches; e.g. for sort
    // letters A, A, B, rows 0 and 2 show "A" and "B" and row 1 hides its header.
    final int section = getSectionForPosition(position);

    if(position == getPositionForSection(section)){
      viewHolder.tvLetter.setVisibility(View.VISIBLE);
      viewHolder.tvLetter.setText(mContent.getSortLetters());
    }else{
      viewHolder.tvLetter.setVisibility(View.GONE);
    }
    if(StringUtils.isNotBlank(mContent.getImage())){
      Picasso.with(context).load(PicassoHelper.IMG_DOMAIN + mContent.getImage()).into(viewHolder.logo);
    } else {
      // Cancelling first stops an earlier load for a recycled view from later replacing the
      // default avatar.
      Picasso.with(context).cancelRequest(viewHolder.logo);
      viewHolder.logo.setImageResource(R.drawable.user_center_default_avatar);
    }

    viewHolder.contactPKButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(context, DrivePKActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", mContent.getUserId());
        bundle.putString("user_nick", mContent.getBanmaNick());
        bundle.putString("user_image", mContent.getImage());
        bundle.putString("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    });

    viewHolder.contactInviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InviteService.create(context, allSubscriptions, handler).getKVConfigs();
      }
    });


    // Mode 1: a user id above 0 shows the tip and hides both buttons; otherwise only the invite
    // button shows.
    if(use == 1){
      if(mContent.getUserId() != null && mContent.getUserId() > 0L){
        viewHolder.contactTip.setText("已加入");
        changeButtonVisiable(-1, viewHolder);
      } else {
        changeButtonVisiable(use, viewHolder);
      }
    } else if(use == 2) {
      if(mContent.getUserId() != null && mContent.getUserId() > 0L){
        if(mContent.getScore() != null && mContent.getScore() > 0){
          changeButtonVisiable(use, viewHolder);
        } else {
          viewHolder.contactTip.setText("无记录");
          changeButtonVisiable(-1, viewHolder);
        }
      } else {
        changeButtonVisiable(1, viewHolder);
      }
    }


    // Name with the nick in parentheses when the nick is not blank, e.g. name "A" and nick "b"
    // give "A(b)"; otherwise the name alone.
    viewHolder.tvTitle.setText(mContent.getName() + (StringUtils.isNotBlank(mContent.getBanmaNick()) ? ("(" + mContent.getBanmaNick() + ")") : ""));

    return convertView;
  }

  /**
   * Returns the character code of the first sort letter, e.g. "B" gives 66; the sort letters must
   * not be null or empty.
   */
  public int getSectionForPosition(int position) {
    return contacts.get(position).getSortLetters().charAt(0);
  }


  /**
   * Unlike setContacts, this always swaps the reference (null is allowed) and redraws the list.
   */
  public void updateListView(List<ContactBean> list){
    this.contacts = list;
    notifyDataSetChanged();
  }

  /**
   * Linear scan for the first row whose upper-cased first sort letter equals the given code; -1 if
   * none matches.
   */
  public int getPositionForSection(int section) {
    for (int i = 0; i < getCount(); i++) {
      String sortStr = contacts.get(i).getSortLetters();
      char firstChar = sortStr.toUpperCase().charAt(0);
      if (firstChar == section) {
        return i;
      }
    }
    return -1;
  }


  static final class ViewHolder {
    TextView tvLetter;
    ImageView logo;
    Long userId;
    TextView tvTitle;
    TextView contactPKButton;
    TextView contactInviteButton;

    TextView contactTip;
  }

  /**
   * Exactly one of the three views stays visible: 1 shows invite, 2 shows PK, and any other value,
   * as getView passes -1, shows the tip.
   */
  private void changeButtonVisiable(int use, ViewHolder viewHolder){
    if(use == 1){
      viewHolder.contactPKButton.setVisibility(View.GONE);
      viewHolder.contactTip.setVisibility(View.GONE);
      viewHolder.contactInviteButton.setVisibility(View.VISIBLE);
    } else if(use == 2){
      viewHolder.contactPKButton.setVisibility(View.VISIBLE);
      viewHolder.contactTip.setVisibility(View.GONE);
      viewHolder.contactInviteButton.setVisibility(View.GONE);
    } else {
      viewHolder.contactPKButton.setVisibility(View.GONE);
      viewHolder.contactTip.setVisibility(View.VISIBLE);
      viewHolder.contactInviteButton.setVisibility(View.GONE);
    }
  }
}
