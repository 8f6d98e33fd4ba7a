/*
 * Customizes the instant-messaging chat page for insurance trading by overriding the hooks of the
 * chat page operation base class. The reply-bar menu depends on the current login IM type (0 for
 * buyer, 1 for seller, per the code's comments) and on the status of the process held by the
 * hosting InsureIMActivity's ImPresenter. Clicking a menu item first refreshes that process, then
 * opens an offer or edit screen, or shows a popup with the latest quote. Custom messages carry
 * JSON text with a messageType field, and the text is cached in the body's extra data. Types "0"
 * and "1" render as quote and confirm cards through InsuranceDetailBuilder, and type "2" renders
 * as a text bubble whose link is dispatched as an app action. filterMessage decides which of these
 * are hidden for the current user.
 */
package wyb.wykj.com.wuyoubao.insuretrade.imcore.customui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ao.HttpRequestDialogHelper;
import wyb.wykj.com.wuyoubao.custom.BanmaDialog;
import wyb.wykj.com.wuyoubao.insuretrade.InsuranceDetailBuilder;
import wyb.wykj.com.wuyoubao.insuretrade.InsureIMActivity;
import wyb.wykj.com.wuyoubao.insuretrade.InsurePayActivity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff;
import wyb.wykj.com.wuyoubao.insuretrade.http.InsureService;
import wyb.wykj.com.wuyoubao.insuretrade.http.callback.RequestOrderCallback;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.ModifyInsuranceInfoActivity;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OfferActivity;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.OpenIMHelper;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.P2PMessageFilterListener;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMMessage;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMTextMessage;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.IMVPModel;
import wyb.wykj.com.wuyoubao.insuretrade.mvp.ImPresenter;
import wyb.wykj.com.wuyoubao.ui.login.ActivationActivity;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;
import wyb.wykj.com.wuyoubao.ui.utils.ActionSchemaHelper;
import wyb.wykj.com.wuyoubao.ui.utils.DialogHelper;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.LoginUtils;
import wyb.wykj.com.wuyoubao.util.MsgParserUtil;
import wyb.wykj.com.wuyoubao.util.RedirectHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;
import wyb.wykj.com.wuyoubao.util.statistics.UmengAnalytics;

public class InsureChattingOperation extends IMChattingPageOperateion{
	
	public static int count = 1;
	/**
	 * Reply-bar item ids: getReplybarItems assigns 1, 2 or 3, and onReplyBarItemClick branches on
	 * the same values.
	 */
	private static int ITEM_ID_OFFER = 1;
	private static int ITEM_ID_OFFER_UQ = 2;
	private static int ITEM_ID_PRIM_UQ = 3;
	private static int ITEM_ID_4 = 4;
	private static int ITEM_ID_5 = 5;
	
	/**
	 * Returned as is by useInCallMode for every message; no method here assigns it.
	 */
	private static boolean mUserInCallMode = false;
	
	public InsureChattingOperation(Pointcut pointcut) {
		super(pointcut);
	}
	
	/**
	 * Loads the process detail by id asynchronously, and only on success wraps it as an
	 * IMInsureMessage of type "0" and sends it as a custom message. On failure it shows the
	 * server's description as a toast and sends nothing.
	 */
	public static void sendOfferRequestMessage(final YWConversation ywConversation, long processId) {
		InsureService.detail(processId, true, new RequestOrderCallback() {
			
			@Override
			protected void onSuccess(InsureInfosProtobuff.InsureProcess process) {
				// Type "0" is the type that getCustomMessageViewWithoutHead turns into a quote
				// card through createLayout.
				IMInsureMessage offerJson = IMInsureMessage.from(process, "0");
				YWMessageBody messageBody = new YWMessageBody();
				messageBody.setContent(JSONObject.toJSONString(offerJson));
				messageBody.setSummary("WithoutHead");	//标识自定义消息不使用默认头部图标。
				YWMessage message = YWMessageChannel.createCustomMessage(messageBody);
				ywConversation.getMessageSender().sendMessage(message, 120L, null);
			}
			
			@Override
			public void onError(int errCode, String description) {
				Toast.makeText(WYBApplication.getContext(), description, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds, but does not send, a custom message whose content is only {"messageType":"0"}, with
	 * no process data.
	 */
	public static YWMessage createOfferMessage() {
		YWMessageBody messageBody = new YWMessageBody();
		org.json.JSONObject object = new org.json.JSONObject();
		try {
			// org.json's put throws only for a null key or a non-finite number, and neither can
			// occur here, so the empty catch is not reached.
			object.put("messageType", "0");
		} catch (JSONException e) {
		}
		messageBody.setContent(object.toString());
		messageBody.setSummary("WithoutHead");	//标识自定义消息不使用默认头部图标。
		YWMessage message = YWMessageChannel.createCustomMessage(messageBody);
		return message;
	}
	
	
	
	/**
	 * 点击消息中的url
	 */
	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
	    // Every clicked URL goes to the system ACTION_VIEW handler, whatever its scheme; returning
	    // true reports the click as handled.
	    Intent intent = new Intent(Intent.ACTION_VIEW); 
	    intent.setData(Uri.parse(url)); 
	    fragment.startActivity(intent);
		return true;
	}

	/** 返回需要自定义的消息
	 */
	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment,
			YWConversation conversation) {
		return null;
	}
	
	/**
	 * 返回输入区域的菜单
	 */
	@Override
	public List<ReplyBarItem> getReplybarItems(final Fragment pointcut, final YWConversation conversation) {
		// Stays empty, and is returned empty, when the host is not an InsureIMActivity, the
		// process is null, its status is not 0, or the chat is not P2P.
		List<ReplyBarItem> replyBarItems = new ArrayList<>();
		if (pointcut.getActivity() instanceof InsureIMActivity) {
			final InsureIMActivity mActivity = (InsureIMActivity) pointcut.getActivity();
			final ImPresenter imPresenter = mActivity.getImPresenter();
			InsureInfosProtobuff.InsureProcess process = imPresenter.getProcess();
			if (process != null && process.getStatus() == 0  && conversation.getConversationType() == YWConversationType.P2P) {
				// Worked cases: type 1 (seller) gets [offer id 1, customer request id 2]; type 0
				// (buyer) gets [edit car info id 3, edit insured types id 2]. Any other type gets
				// only item 2, with no image or label set.
				if (OpenIMHelper.getCurrentLoginImType() == 1) {	//卖家
					ReplyBarItem replyBarItem = new ReplyBarItem();
					replyBarItem.setItemId(ITEM_ID_OFFER);
					replyBarItem.setItemImageRes(R.drawable.offer_price);
					replyBarItem.setItemLabel("报价");
					replyBarItems.add(replyBarItem);
				}
				if (OpenIMHelper.getCurrentLoginImType() == 0) {
					ReplyBarItem replyBarItem3 = new ReplyBarItem();
					replyBarItem3.setItemId(ITEM_ID_PRIM_UQ);
					replyBarItem3.setItemImageRes(R.drawable.modify_basic);
					replyBarItem3.setItemLabel("改车辆信息");
					replyBarItems.add(replyBarItem3);
				}
				// Item 2 is added for every login type; only its icon and label differ by role.
				ReplyBarItem replyBarItem2 = new ReplyBarItem();
				replyBarItem2.setItemId(ITEM_ID_OFFER_UQ);
				if (OpenIMHelper.getCurrentLoginImType() == 0) { // 买家
					replyBarItem2.setItemImageRes(R.drawable.modify_insure);
					replyBarItem2.setItemLabel("改投保险种");
				} else if (OpenIMHelper.getCurrentLoginImType() == 1) { //卖家
					replyBarItem2.setItemImageRes(R.drawable.customer_info);
					replyBarItem2.setItemLabel("客户请求");
				}
				replyBarItems.add(replyBarItem2);
			}
		}
		return replyBarItems;
	}
	
	/**
	 * 点中了自定义的菜单
	 */
	@Override
	public void onReplyBarItemClick(final Fragment pointcut, final ReplyBarItem item, final YWConversation conversation) {
		// Clicks from any other host activity are ignored.
		if( pointcut.getActivity() instanceof InsureIMActivity){
			final InsureIMActivity mActivity = (InsureIMActivity)pointcut.getActivity();
			final ImPresenter imPresenter = mActivity.getImPresenter();
			// The process is refreshed first so the screens opened below read current data. All
			// handling runs in onComplete, and onError is empty, so a failed refresh drops the
			// click silently.
			imPresenter.refreshProcessData(new IMVPModel.Callback() {

				@Override
				public void onComplete(Object data) {
					if(conversation.getConversationType() == YWConversationType.P2P){	//P2P的消息
						// Passes processId, the company, the orders converted to InsuranceOrderVO,
						// and the memo as "promotion" only when it is non-blank. Request code 0
						// delivers the result back to mActivity.
						if( item.getItemId() == ITEM_ID_OFFER){
							Intent intent = new Intent(mActivity, OfferActivity.class);
							intent.putExtra("processId", imPresenter.getProcess().getProcessId());
							ArrayList<InsuranceOrderVO> orders = Lists.newArrayList();
							for (InsureInfosProtobuff.Order order: imPresenter.getProcess().getOrdersList()) {
								orders.add(InsuranceOrderVO.from(order));
							}
							intent.putExtra("company", imPresenter.getInsureCompany());
							if (StringUtils.isNotBlank(imPresenter.getProcess().getMemo())) {
								intent.putExtra("promotion", imPresenter.getProcess().getMemo());
							}
							UmengAnalytics.onEvent(mActivity, "2610000", "卖家报价");
							intent.putExtra("orders", orders);
							mActivity.startActivityForResult(intent, 0);
						}else if(item.getItemId() == ITEM_ID_OFFER_UQ){
							if(OpenIMHelper.getCurrentLoginImType() == 0) { // 买家
								Intent intent = new Intent(mActivity, ModifyInsuranceInfoActivity.class);
								intent.putExtra("processId", imPresenter.getProcess().getProcessId());
								ArrayList<InsuranceOrderVO> orders = Lists.newArrayList();
								for (InsureInfosProtobuff.Order order: imPresenter.getProcess().getOrdersList()) {
									orders.add(InsuranceOrderVO.from(order));
								}
								intent.putExtra("company", imPresenter.getInsureCompany());
								intent.putExtra("orders", orders);
								// Mode 1 travels with the orders extra, while the mode-0 callers
								// (modifyBaseInfo, modifyCarInfo) send city and car instead.
								intent.putExtra("mode", 1);
								UmengAnalytics.onEvent(mActivity, "2640000", "卖家修改报价");
								mActivity.startActivityForResult(intent, 0);
							}else if(OpenIMHelper.getCurrentLoginImType() == 1){  // 卖家
								View contentView = LayoutInflater.from(pointcut.getActivity()).inflate(R.layout.show_insure_window, null);
								// Full-screen and focusable popup, closed by the window_close
								// button or an outside touch. The interceptor returns false, so
								// touches are passed through to the popup unchanged.
								final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
								popupWindow.setAnimationStyle(R.style.PopupAnimation2);
								popupWindow.setOutsideTouchable(true);
								contentView.findViewById(R.id.window_close).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										popupWindow.dismiss();
									}
								});
								popupWindow.setTouchInterceptor(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										return false;
									}
								});
								popupWindow.setTouchable(true);
								popupWindow.setFocusable(true);
								
								ViewGroup insureContentView = (ViewGroup)contentView.findViewById(R.id.pay_insure_content);
								
									
								InsureInfosProtobuff.InsureProcess process = imPresenter.getProcess();
								InsuranceDetailBuilder insuranceDetailBuilder = InsuranceDetailBuilder.create(pointcut.getActivity());
									
								// Builds the same Content structure that quote messages carry from
								// the refreshed process, so the popup reuses the chat card's
								// binders to show the latest quote.
								IMInsureMessage.Content content = IMInsureMessage.Content.from(process);
								insuranceDetailBuilder.bindProcessView(content.orders, (LinearLayout)insureContentView, false,10, 10);
								insuranceDetailBuilder.bindCarInfo(contentView, content.baseInfo);
								insuranceDetailBuilder.bindInsureInfo(contentView, content);
								insuranceDetailBuilder.bindDriveLicense(insureContentView, process.getBasicInfo().getCarInfo().getDriveCardLogo());
								UmengAnalytics.onEvent(mActivity, "2640001", "查看最近一次报价");
								popupWindow.showAtLocation(pointcut.getView(), Gravity.TOP, 0, 0);
							}
						}else if( item.getItemId() == ITEM_ID_PRIM_UQ){	//修改车辆资料
							// For the seller this item only records an analytics event; no screen
							// opens.
							if (OpenIMHelper.getCurrentLoginImType() == 0) { // 买家
								modifyBaseInfo(mActivity, imPresenter);
							}else if (OpenIMHelper.getCurrentLoginImType() == 1) { //卖家
								UmengAnalytics.onEvent(mActivity, "2620000", "查询基本信息");
							}
						}
					}	
				}

				@Override
				public void onError(int errCode, String description) {
				}
			});
			
			
		}

	}
	
	/**
	 * 返回输入区域的快速回复模板按钮资源id
	 * @return
	 */
	@Override
	public int getFastReplyResId(YWConversation conversation) {
		// Icon used for the fast-reply button; onFastReplyClick returns false, so the click is not
		// consumed here.
		return R.drawable.aliwx_reply_bar_face_bg;
	}

	/**
	 * 处理输入区域快速回复的点击事件
	 * @return
	 */
	@Override
	public boolean onFastReplyClick(Fragment pointcut, YWConversation ywConversation) {
		return false;
	}
	
	/**
	 * 返回输入区域的录音菜单资源id
	 * @return
	 */
	@Override
	public int getRecordResId(YWConversation conversation){
		return 0;
	}
	
	/**
	 * 处理输入区域的录音事件
	 * @return
	 */
	@Override
	public boolean onRecordItemClick(Fragment pointcut, YWConversation ywConversation) {
		return false;
	}

	
	
	private boolean isP2PChat(YWConversation conversation) {
		return conversation.getConversationType() == YWConversationType.P2P;
	}
	
	private boolean isShopChat(YWConversation conversation) {
		return conversation.getConversationType() == YWConversationType.SHOP;
	}

	/**
	 * Sends fixed plain text that is not a JSON object, so both custom-view methods return null
	 * for it.
	 */
	public static void sendP2PCustomMessage(final YWConversation conversation) {
		YWMessageBody messageBody = new YWMessageBody();
		messageBody.setSummary("WithoutHead");	//标识自定义消息不使用默认头部图标。
		messageBody.setContent("hi，我是单聊自定义消息之好友名片");
		YWMessage message = YWMessageChannel.createCustomMessage(messageBody);
		conversation.getMessageSender().sendMessage(message, 120L, null);
	}

	@Override
	public View getCustomMessageView(final Fragment fragment, YWMessage msg) {
		// Stays null for every type except "2", and also for a type "2" message that filterMessage
		// rejects.
		LinearLayout messageView = null;
		String message;
		// The first render copies the content into extra data, and later renders read it back. Any
		// exception, such as extra data that is not a String, falls back to "", which returns
		// null.
		try {
			if (msg.getMessageBody().getExtraData() != null) {
				message = (String) msg.getMessageBody().getExtraData();
			}else {
				message = msg.getMessageBody().getContent();
				msg.getMessageBody().setExtraData(message);
			}
		} catch (Exception e) {
			message = "";
		}
		if (StringUtils.isBlank(message)) {
			return null;
		}

		IMMessage imMessage = null;
		// Quick test before parsing: the text must be brace-wrapped and contain "messageType"
		// somewhere after the opening brace. Anything else leaves imMessage null, so no custom
		// view is produced.
		if(message.startsWith("{") && message.endsWith("}") && message.indexOf("messageType")>0){
			try {
				imMessage = JSONObject.parseObject(message, IMMessage.class);
			} catch (Exception e) {
				return null;
			}
		}
		
		if (imMessage == null)  return null;
		String messageType = imMessage.messageType;
		if ("2".equals(messageType) ) {
			// Parsed again as IMTextMessage to get the text, the target URL and the sender fields.
			IMTextMessage imTextMessage = JSONObject.parseObject(message, IMTextMessage.class);
			// A filtered text message only renders nothing here, whereas the headless path also
			// deletes it.
			if (filterMessage(imTextMessage) == false) return messageView;
			messageView =(LinearLayout) View.inflate(WYBApplication.getContext(), R.layout.im_text_layout,null);
			TextView textLayout =(TextView) messageView.findViewById(R.id.im_text_msg);
			textLayout.setText( imTextMessage.getMessageText());
			final String url = imTextMessage.getTargetUrl();
			if (StringUtils.isNotBlank(url)) {
				// A link is shown in blue. A click URL-decodes the target as UTF-8, parses it into
				// an action type and arguments, and passes them to ActionSchemaHelper for the
				// current activity.
				textLayout.setTextColor(Color.parseColor("#22ADE9"));
				textLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String target = URLDecoder.decode(url, "utf-8");
							MsgParserUtil.ActionContext actionContext = MsgParserUtil.parseMessage(target);
							MsgParserUtil.ActionType actionType = actionContext.getActionMsgType();
							MsgParserUtil.ActionArgs actionArgs = actionContext.parseActionArgs();
							new ActionSchemaHelper(fragment.getActivity()).onAction(actionType, actionArgs);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		return messageView;
	}
	
	/**
	 * Returns false to hide a message, and only types "0", "1" and "2" are examined; other types
	 * always pass. Example with current user "u1": an insure message with fs=1 and source "u1"
	 * returns false, while one with source "u2" or fs=null returns true. The current user id must
	 * be non-null because equals is called on it.
	 */
	private boolean filterMessage(IMMessage imMessage){
		String currentUserId = LoginInfoCache.getInstance().getCurrent().getUserId();
		if ("0".equals(imMessage.messageType)
				|| "1".equals(imMessage.messageType)
				|| "2".equals(imMessage.messageType)
				) {
			if (imMessage instanceof IMInsureMessage) {
				IMInsureMessage orderMsg = (IMInsureMessage)imMessage;
				// Checking fs for null first avoids an unboxing NullPointerException on intValue.
				if (orderMsg.content.fs != null && orderMsg.content.fs.intValue() == 1 && currentUserId.equals(orderMsg.content.source)) {
					return false;
				}
			}else if (imMessage instanceof IMTextMessage) {
				IMTextMessage textMsg = (IMTextMessage)imMessage;
				if(textMsg.isFromServer() && currentUserId.equals(textMsg.getSendId()))
					return false;
			}
		}
		return true;
	}
	
	@Override
	public void onCustomMessageClick(Fragment fragment, YWMessage message) {
		super.onCustomMessageClick(fragment, message);
	}
	
	@Override
	public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
		super.onCustomMessageLongClick(fragment, message);
	}
	
	@Override
	public boolean onMessageClick(Fragment fragment, YWMessage ywMessage) {
		return false;
	}
	
	/**
	 * 定制当前页面的标题名
	 * @param conversation
	 * @return
	 */
	public String getShowName(YWConversation conversation) {
		String showName = "";
		// A null conversation gives an empty title.
		if(conversation == null)
			return showName;
		String userId = "";
		if (conversation.getConversationType() == YWConversationType.Tribe) {
			showName = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeName();
		} else {
			IYWContact contact = ((YWP2PConversationBody)conversation.getConversationBody()).getContact();
			userId = contact.getUserId();
			String appKey = contact.getAppKey();
			showName = userId;
			IYWCrossContactProfileCallback profileCallback  = WXAPI.getInstance().getCrossContactProfileCallback(); //获取跨应用的userId时使用
			if(profileCallback != null){
				contact = profileCallback.onFetchContactInfo(userId, appKey);
				if(contact != null && !TextUtils.isEmpty(contact.getShowName())){
					return contact.getShowName();
				}
			}else{
				IYWContactProfileCallback sameAppkeyProfileCallback = WXAPI.getInstance().getContactProfileCallback(); //获取相同appkey的userId时使用
				if (sameAppkeyProfileCallback != null) {
					contact = sameAppkeyProfileCallback.onFetchContactInfo(userId);
					if(contact != null && !TextUtils.isEmpty(contact.getShowName())){
						return contact.getShowName();
					}
				}
			}
			//回调没有提供名称时，查找本地联系人，否则显示userId
			contact = WXAPI.getInstance().getWXIMContact(userId);
			if(contact != null && !TextUtils.isEmpty(contact.getShowName())){
				showName = contact.getShowName();
			}
		}
		return showName;
	}
	
	/** 返回需要定制url的消息,当url构成GoodsInfo对象时调用
	 * @return
	 */
	@Override
	public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
	    return null;
	}

	/** 返回需要定制url的消息
	 * @return
	 */
	@Override
	public View getCustomUrlView(Fragment fragment, YWMessage msg, String url, YWConversation conversation) {
	    LinearLayout customView = null;
	    return customView;
	}

	@Override
	public View getCustomMessageViewWithoutHead(final Fragment fragment, YWMessage msg, YWConversation conversation) {
		// Uses the same caching and pre-parse check as getCustomMessageView. Only types "0" and
		// "1" produce a view here; type "2" and unknown types always return null.
		String message;
		try {
			if (msg.getMessageBody().getExtraData() != null) {
				message = (String) msg.getMessageBody().getExtraData();
			}else {
				message = msg.getMessageBody().getContent();
				msg.getMessageBody().setExtraData(message);
			}
		} catch (Exception e) {
			message = "";
		}
		if (StringUtils.isBlank(message)){
			return null;
		}
		IMMessage imMessage = null;
		if(message.startsWith("{") && message.endsWith("}") && message.indexOf("messageType") > 0 ){
			try {
				imMessage = JSONObject.parseObject(message, IMMessage.class);
			} catch (Exception e) {
				return null;
			}
		}
		if (imMessage == null)	return null;
		String messageType = imMessage.messageType;
		
		if ("0".equals(messageType)
				|| "1".equals(messageType)) {
		    IMInsureMessage insureMessage = null;
			try {
				// A parse failure leaves insureMessage null, which yields no view.
				insureMessage = JSONObject.parseObject(message, IMInsureMessage.class);
			} catch (Exception e) {
			}
			if (insureMessage == null) {
				return null;
			}
			if (filterMessage(insureMessage) == false){
				// A rejected message is also removed through the conversation's message loader,
				// not just left unrendered.
				conversation.getMessageLoader().deleteMessage(msg);
				return null;
			}
			return createLayout(insureMessage, messageType, fragment);
		}else if ("2".equals(messageType)){
			IMTextMessage imTextMessage = JSONObject.parseObject(message, IMTextMessage.class);
			// Type "2" never renders in the headless path; it is only deleted when filtered.
			if (filterMessage(imTextMessage) == false)
				conversation.getMessageLoader().deleteMessage(msg);
		}
		return null;
	}
	
	/**
	 * Type "0" inflates the quote layout, with car info and orders bound using flag false. Every
	 * other type, in practice "1", inflates the confirm layout with flag true. Both casts of the
	 * fragment's activity to InsureIMActivity assume that host.
	 */
	private LinearLayout createLayout(IMInsureMessage insureMessage,String messageType, final Fragment fragment){
		LinearLayout insureLayout;
		final InsuranceDetailBuilder insuranceDetailBuilder = InsuranceDetailBuilder.create(fragment.getActivity());
		if ("0".equals(messageType)) {
			insureLayout =(LinearLayout) View.inflate(WYBApplication.getContext(), R.layout.im_insure_layout, null);
			insuranceDetailBuilder.bindCarInfo(insureLayout,insureMessage.content.baseInfo);
			insuranceDetailBuilder.bindProcessView(insureMessage.content.orders,(LinearLayout)insureLayout.findViewById(R.id.pay_insure_content), false,10, 10);
		}else {
			insureLayout =(LinearLayout) View.inflate(WYBApplication.getContext(), R.layout.im_insure_confirm_layout, null);
			insuranceDetailBuilder.bindProcessView(insureMessage.content.orders, (LinearLayout)insureLayout.findViewById(R.id.pay_insure_content), true,10, 10);	
		}
		insuranceDetailBuilder.bindInsureInfo(insureLayout,insureMessage.content);
		if ("1".equals(messageType)) {
			insuranceDetailBuilder.bindMemo(insureLayout, insureMessage.content.memo);
			insuranceDetailBuilder.bindConfirm(insureLayout, insureMessage.content);
			try {
			    // The feature text holds JSON. When car_insure.hidden_insure_flag is "1", the buy
			    // tips are hidden. Any exception while reading it, such as a missing car_insure
			    // object, shows them. Any other flag value leaves the layout's default visibility.
			    JSONObject jsonObject = JSON.parseObject(insureMessage.content.feature);
			    JSONObject carInsureExpand = jsonObject.getJSONObject("car_insure");
			    if ("1".equals(carInsureExpand.getString("hidden_insure_flag"))) {
			        setVisibleMemoTips(insureLayout, false);
			    }
			} catch (Exception e) {
			    setVisibleMemoTips(insureLayout, true);
			}
			
			// A buyer with process status 0 or 1 gets the confirm row shown and wired. A buyer
			// with any other status or a null process leaves the row at its layout default, and a
			// non-buyer has it hidden.
			if (OpenIMHelper.getCurrentLoginImType() == 0) {	//买家可以操作 其他不让操作
				final InsureIMActivity mActivity = (InsureIMActivity) fragment.getActivity();
				InsureInfosProtobuff.InsureProcess process = mActivity.getImPresenter().getProcess();
				if (process != null && (process.getStatus() == 0 || process.getStatus() == 1)) {
					setVisibleRelate(insureLayout, true);
					//确认购买
					insureLayout.findViewById(R.id.insure_confirm_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final InsureIMActivity mActivity = (InsureIMActivity) fragment.getActivity();
							// Guest accounts get an activation prompt instead, and the pay screen
							// is not opened.
							if (LoginUtils.isGuest()) {
								HttpRequestDialogHelper.showBanmaDialog(mActivity, "您还没有激活账号，不能进行该操作", "点击激活",new BanmaDialog.OnSweetClickListener() {
									@Override
									public void onClick(BanmaDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										RedirectHelper.redirect2Activity(mActivity,ActivationActivity.class);
									}
								});
								return ;
							}
							InsureInfosProtobuff.InsureProcess process = mActivity.getImPresenter().getProcess();
							// An empty result from checkProcess means payable and opens the pay
							// screen with the process id; otherwise the message is shown in a
							// dialog.
							String msg = checkProcess(process);
							if (StringUtils.isBlank(msg)) {
								Intent intent = new Intent(mActivity, InsurePayActivity.class);
								intent.putExtra("DATA_PROCESS_ID", process.getProcessId());
								UmengAnalytics.onEvent(mActivity, "2650000");
								mActivity.startActivity(intent);
							}else {
								DialogHelper.showMsg(mActivity, msg);
							}
						}
					});
					
					//车辆基本信息数据告知
					TextView btnModifyBaseInfo = (TextView) insureLayout.findViewById(R.id.btn_modify_baseinfo);
					btnModifyBaseInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// mActivity is typed InsureIMActivity, so this check fails only when
							// it is null.
							if(InsureIMActivity.class.isInstance(mActivity)){
								InsureIMActivity imActivity = (InsureIMActivity) mActivity;
								ImPresenter imPresenter = imActivity.getImPresenter();
								modifyBaseInfo(mActivity, imPresenter);
							}
						}
					});
					
					//需要修改投保信息
					TextView btnModifyInsureInfo = (TextView) insureLayout.findViewById(R.id.btn_modify_insureinfo);
					btnModifyInsureInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							modifyInsureInfo(fragment);
						}
					});
				}
			}else {
				setVisibleRelate(insureLayout, false);
			}
		}else if ("0".equals(messageType)) {
			if (OpenIMHelper.getCurrentLoginImType() == 0) {	//买家可以操作 其他不让操作
				final InsureIMActivity mActivity = (InsureIMActivity) fragment.getActivity();
				InsureInfosProtobuff.InsureProcess process = mActivity.getImPresenter().getProcess();
				// On quote cards, only a buyer whose process is at status 0 sees the edit row. The
				// edit helpers check the status again at click time.
				if (process != null && process.getStatus() == 0) {
					insureLayout.findViewById(R.id.insure_update_layout).setVisibility(View.VISIBLE);
					//修改车辆资料
					insureLayout.findViewById(R.id.insure_basic_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							modifyCarInfo(fragment);
						}
					});
					//修改投保资料
					insureLayout.findViewById(R.id.insure_insure_select_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							modifyInsureInfo(fragment);
						}
					});
				}
			}
		}
		return insureLayout;
	}
	
	/**
	 * Does nothing when the inflated layout has no view with that id.
	 */
	private void setVisibleRelate(ViewGroup insureLayout,boolean isVisible){
		View btnBuyLayout = insureLayout.findViewById(R.id.insure_confirm_layout);
		if (btnBuyLayout != null) {
			if (isVisible)btnBuyLayout.setVisibility(View.VISIBLE);
			else btnBuyLayout.setVisibility(View.GONE);
		}
	}
	
	private void setVisibleMemoTips(ViewGroup insureLayout,boolean isVisible){
	    View buyTips = insureLayout.findViewById(R.id.buy_insure_tips);
        if (buyTips != null) {
            if (isVisible)buyTips.setVisibility(View.VISIBLE);
            else buyTips.setVisibility(View.GONE);
        }
    }
	//修改车辆资料
	private void modifyCarInfo(final Fragment fragment){
		final InsureIMActivity mActivity = (InsureIMActivity) fragment.getActivity();
		InsureInfosProtobuff.InsureProcess process = mActivity.getImPresenter().getProcess();
		if (process != null && process.getStatus() == 0) {
			Intent intent = new Intent(mActivity, ModifyInsuranceInfoActivity.class);
			intent.putExtra("processId", mActivity.getImPresenter().getProcess().getProcessId());
			intent.putExtra("city", mActivity.getImPresenter().getInsureCity());
			intent.putExtra("company", mActivity.getImPresenter().getInsureCompany());
			intent.putExtra("car", mActivity.getImPresenter().getInsureCar());
			intent.putExtra("mode", 0);
			UmengAnalytics.onEvent(mActivity, "2660001", "im聊天界面中的修改车辆信息按钮");
			mActivity.startActivityForResult(intent, 0);
		}else {
			DialogHelper.showMsg(mActivity, "车辆信息不能修改");
		}
	}
	
	//修改投保资料
	private void modifyInsureInfo(final Fragment fragment){
		final InsureIMActivity mActivity = (InsureIMActivity) fragment.getActivity();
		InsureInfosProtobuff.InsureProcess process = mActivity.getImPresenter().getProcess();
		if (process != null && process.getStatus() == 0) {
			Intent intent = new Intent(mActivity, ModifyInsuranceInfoActivity.class);
			intent.putExtra("processId", mActivity.getImPresenter().getProcess().getProcessId());
			ArrayList<InsuranceOrderVO> orders = Lists.newArrayList();
			for (InsureInfosProtobuff.Order order: mActivity.getImPresenter().getProcess().getOrdersList()) {
				orders.add(InsuranceOrderVO.from(order));
			}
			intent.putExtra("company", mActivity.getImPresenter().getInsureCompany());
			intent.putExtra("orders", orders);
			intent.putExtra("mode", 1);
			UmengAnalytics.onEvent(mActivity, "2660002", "im聊天界面中的修改险种信息按钮");
			mActivity.startActivityForResult(intent, 0);
		}else {
			DialogHelper.showMsg(mActivity, "险种信息不能修改");
		}
	}
	
	/**
	 * Returns "" when the process may be paid. A null process gives the expired-session message.
	 * Only when the total price is 0 and orders exist must every order have a non-zero promotion
	 * premium. Examples: total 0 with premiums [500, 0] gives the invalid-quote message; total 0
	 * with [500, 300] gives ""; a non-zero total gives "" whatever the orders hold.
	 */
	private String checkProcess(InsureInfosProtobuff.InsureProcess process){
		String errorMsg = "";
		if (process == null) {
			errorMsg = "该会话已过期，请重新打开";
		}else {
			if (process.getTotalPrice() == 0L && !CollectionUtils.isEmpty(process.getOrdersList())) {
				List<InsureInfosProtobuff.Order> orders = process.getOrdersList();
				boolean isSuccess = true;
				for (InsureInfosProtobuff.Order order : orders) {
					if (order.getPromotionPremium() == 0L) {
						isSuccess = false;
					}
				}
				if(!isSuccess)
					errorMsg = "该报价失效,请重新报价";
			}
		}
		return errorMsg;
	}

	/**
	 * Opens the same mode-0 editor as modifyCarInfo but makes no status check and logs a different
	 * event. imPresenter.getProcess() must be non-null.
	 */
	private void modifyBaseInfo(final InsureIMActivity mActivity, final ImPresenter imPresenter) {
		Intent intent = new Intent(mActivity, ModifyInsuranceInfoActivity.class);
		intent.putExtra("processId",imPresenter.getProcess().getProcessId());
		intent.putExtra("city",imPresenter.getInsureCity());
		intent.putExtra("company", imPresenter.getInsureCompany());
		intent.putExtra("car", imPresenter.getInsureCar());
		intent.putExtra("mode", 0);
		UmengAnalytics.onEvent(mActivity, "2630000", "修改基本信息");
		mActivity.startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean useInCallMode(Fragment fragment, YWMessage message) {
		return mUserInCallMode;
	}
	
	@Override
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		// Conversation types are compared by their int values. A P2P chat is handed to
		// P2PMessageFilterListener as a side effect of opening, and null is returned for every
		// type.
		int mCvsType = conversation.getConversationType().getValue();
		if (mCvsType == YWConversationType.P2P.getValue()) {	//会话类型为单聊
			P2PMessageFilterListener.setYwConversation(conversation);
		}
		return null;
	}
	
}
