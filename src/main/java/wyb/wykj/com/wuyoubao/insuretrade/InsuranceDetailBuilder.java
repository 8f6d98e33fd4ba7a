/*
 * Fills insurance order screens. Some methods write entity and message fields into views already
 * present in an inflated layout, looked up by id. bindProcessView builds each order's block in
 * code: a grey title row with the total, then one white row per selected coverage. Control runs
 * bindProcessView → createOrderView → createTitleLayout, and the title gets the content container
 * so a tap can hide or show it. The context given at construction creates every view built here,
 * while the two attachment methods use the parent's context, load images through Picasso and open
 * ImagePagerActivity with the URL list on tap.
 */
package wyb.wykj.com.wuyoubao.insuretrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.insuretrade.bean.BaseInfoEntity;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceInfoVO;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsuranceOrderVO;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.util.DensityUtil;
import wyb.wykj.com.wuyoubao.util.MoneyUtil;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class InsuranceDetailBuilder {

    /**
     * Builds every view this builder creates and reads the font and arrow string resources;
     * bindAttachment and bindDriveLicense take their context from the parent view instead.
     */
    private Context context;

    public InsuranceDetailBuilder(Context context) {
        this.context = context;
    }

    /**
     * Factory equal to the constructor, so calls can chain as create(ctx).bindMemo(...).
     */
    public static InsuranceDetailBuilder create(Context context) {
        return new InsuranceDetailBuilder(context);
    }

    public void bindConfirm(View layout, IMInsureMessage.Content content) {
        TextView totalAmount = (TextView) layout.findViewById(R.id.total_amount);

        // Formatted once so its length can bound both spans below.
        String oriTotalPrice = MoneyUtil.convert2Money(content.oriTotalPrice);
                SpannableString moneyString = new SpannableString("保单共计  " +
                        oriTotalPrice+" ￥" + MoneyUtil.convert2Money(content.totalPrice));
                StrikethroughSpan span = new StrikethroughSpan();
                // The prefix before the original price is four characters plus two spaces, so the
                // original price starts at offset 6; if it formats to 6 characters, the
                // strikethrough covers offsets 6 to 12 and the final price after " ￥" stays
                // unstruck.
                moneyString.setSpan(span, 6, 6 + oriTotalPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Greys the prefix and the struck original price together, leaving the final price
                // in the view's own color.
                moneyString.setSpan(new ForegroundColorSpan(Color.parseColor("#79272636")), 0,
                        6 + oriTotalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalAmount.setText(moneyString);
    }

    /**
     * Shows the memo section only when the memo has non-whitespace text; a blank memo leaves the
     * section's current visibility and text unchanged.
     */
    public void bindMemo(View layout, String memo) {
        if (StringUtils.isNotBlank(memo)) {
            layout.findViewById(R.id.else_promotion_memo).setVisibility(View.VISIBLE);
            TextView memoView = (TextView)layout.findViewById(R.id.memo);
            memoView.setText(memo);
        }
    }

    /**
     * Same as the View overload, but the ids are looked up in the activity's whole content
     * hierarchy.
     */
    public void bindMemo(Activity activity, String memo) {
        if (StringUtils.isNotBlank(memo)) {
            activity.findViewById(R.id.else_promotion_memo).setVisibility(View.VISIBLE);
            TextView memoView = (TextView)activity.findViewById(R.id.memo);
            memoView.setText(memo);
        }
    }

    /**
     * Writes owner, plate, model, VIN, engine number and first registration into fixed label rows;
     * only the insure-city row is optional.
     */
    public void bindCarInfo(View layout, BaseInfoEntity baseInfoEntity) {
        TextView n = (TextView)layout.findViewById(R.id.im_insured_name);
        n.setText("车　   主：  " + baseInfoEntity.name);
        // A blank city hides the whole row instead of showing an empty label, and a non-blank one
        // re-shows it in case an earlier bind hid it.
        if (StringUtils.isBlank(baseInfoEntity.insureCity)) {
            layout.findViewById(R.id.layout_insure_city).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.layout_insure_city).setVisibility(View.VISIBLE);
            TextView city = (TextView)layout.findViewById(R.id.im_insured_city);
            city.setText("投保城市： " + baseInfoEntity.insureCity);
        }

        TextView tx = (TextView)layout.findViewById(R.id.im_carno);
        tx.setText("车  牌  号：  " + baseInfoEntity.carNo);
        TextView tx1 = (TextView)layout.findViewById(R.id.im_carmodelno);
        tx1.setText("车　   型：  " + baseInfoEntity.carModelNo);
        TextView tx2 = (TextView)layout.findViewById(R.id.im_carvin);
        tx2.setText("车  架  号：  " + baseInfoEntity.carVin);
        TextView tx3 = (TextView)layout.findViewById(R.id.im_carengineno);
        tx3.setText("发动机号： " + baseInfoEntity.engineNo);
        TextView tx4 = (TextView)layout.findViewById(R.id.im_car_regist);
        tx4.setText("初登日期： " + baseInfoEntity.firstRegisterDate);
    }


    public void bindInsureInfo(View layout, IMInsureMessage.Content content) {
        //bind icon
        if(StringUtils.isNotBlank(content.insuranceIcon)) {
            ImageView iv = (ImageView) layout.findViewById(R.id.insure_company_icon);
            PicassoHelper.loadNetOriginalURLByDip(content.insuranceIcon, 40 , 40, iv);
        }
        //bind insure pay name
        TextView tx = (TextView)layout.findViewById(R.id.insure_pay_insure_name);
        tx.setText(content.insuranceCompany);
        //bind insure
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        LinearLayout linearLayout = (LinearLayout)layout.findViewById(R.id.im_insur_time);

        // One text row per order is appended to what the container already holds, so binding twice
        // into the same layout lists the orders twice. Each row is the type name, a full-width
        // colon, then start and end dates in yyyy/MM/dd joined by 至.
        for (InsuranceOrderVO orderVO : content.orders) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);//设置字体大小
            textView.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
            textView.setTextColor(Color.parseColor("#80272636"));//设置颜色
            String stString = df.format(orderVO.insureStartTime);
            String etString = df.format(orderVO.insureEndTime);
            StringBuilder sb = new StringBuilder(orderVO.insuranceTypeName).append("：")
                    .append(stString).append(" ")
                    .append("至").append(" ").append(etString);
            textView.setText(sb.toString());
            LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置布局参数
            linearLayout.addView(textView, la);
        }
    }

    /**
     * Stacks one block per order with a 2dp white strip between consecutive blocks, never before
     * the first. Blocks here have no toggle arrow and stay expanded; the caller picks the paddings
     * and whether prices appear.
     */
    public void bindProcessView(List<InsuranceOrderVO> orders, LinearLayout  processContainer, boolean showPrice,int leftPaddingDP,int rightPaddingDP) {
        // Counts blocks already added so the separator is skipped for the first order.
        int i = 0;
        for (InsuranceOrderVO order : orders) {
            if (i > 0) {
                View view = new View(context);
                LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 2));
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                processContainer.addView(view, viewLP);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT ,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout  orderView = createOrderView(order, false, false, leftPaddingDP,rightPaddingDP,showPrice);
            processContainer.addView(orderView, layoutParams);
            i++;
        }
    }

    /**
     * Variant with a tap-to-collapse title: paddings are fixed at 18 and 22 dp, prices are shown,
     * and expand picks whether each block starts open or collapsed.
     */
    public void bindProcessView(List<InsuranceOrderVO> orders, LinearLayout  processContainer, boolean expand) {
        int i = 0;
        for (InsuranceOrderVO order : orders) {
            if (i > 0) {
                View view = new View(context);
                LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 2));
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                processContainer.addView(view, viewLP);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT ,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout  orderView = createOrderView(order, expand, true,18,22,true);
            processContainer.addView(orderView, layoutParams);
            i++;
        }
    }
    /**
     * Suppresses lint's API-level check for View.generateViewId, which the coverage rows use for
     * the RIGHT_OF rule.
     */
    @SuppressLint("NewApi")
    private LinearLayout createOrderView(InsuranceOrderVO order, boolean expand, boolean containsExpand, int leftPaddingDP,int rightPaddingDP, boolean showPrice) {

        LinearLayout insureContainer = new LinearLayout(context);
        insureContainer.setOrientation(LinearLayout.VERTICAL);

        // Holds the coverage rows and is passed to the title builder so its click handler can
        // toggle this container; its visibility is settled inside createTitleLayout before any row
        // is added.
        final LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);


        // The title row is fixed at 30dp high; each coverage row below is 40dp.
        final RelativeLayout titleLayout = createTitleLayout(order, contentContainer, expand, containsExpand, leftPaddingDP, rightPaddingDP, showPrice);
        RelativeLayout.LayoutParams titleLayoutParas = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 30));

        insureContainer.addView(titleLayout, titleLayoutParas);
        LinearLayout.LayoutParams contenLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        insureContainer.addView(contentContainer, contenLp);

        int i = 0;
        for (InsuranceInfoVO info : order.insuranceSelectInfo) {
            // A 1px line between coverage rows, inset on both sides by the left padding so it
            // lines up with the row text.
            if (i > 0) {
                View view = new View(context);
                LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                viewLP.setMargins(DensityUtil.dip2px(context, leftPaddingDP), 0, DensityUtil.dip2px(context, leftPaddingDP), 0);
                view.setBackgroundColor(Color.parseColor("#E6E5EE"));
                contentContainer.addView(view, viewLP);
            }

            RelativeLayout contentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams contentLayoutParas = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 40));

            // The left and right padding set the inset of the name and of the right-aligned
            // premium.
            contentLayout.setPadding(DensityUtil.dip2px(context, leftPaddingDP), 0, DensityUtil.dip2px(context, rightPaddingDP), 0);
            contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            TextView insureName = new TextView(context);

            RelativeLayout.LayoutParams insureNameLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));
            insureNameLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);


            insureName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
            insureName.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
            insureName.setTextColor(Color.parseColor("#272636"));//设置颜色
            insureName.setText(info.insureName);
            // A generated id lets the description be positioned to the right of the name.
            insureName.setId(View.generateViewId());
            contentLayout.addView(insureName, insureNameLp);


            // The description joins the no-deductible marker, when sdewFlag is set, and the
            // display amount; for example the flag plus an amount of "50万" gives "不计免赔 50万".
            StringBuilder sb = new StringBuilder();
            if (info.sdewFlag) {
                sb.append("不计免赔").append(" ");
            }
            if (StringUtils.isNotBlank(info.insureAmount2show)) {
                sb.append(info.insureAmount2show);
            }

            String descString = sb.toString();
            // Skips the description view when both parts are absent; with only the flag the text
            // keeps a trailing space and still counts as non-blank.
            if (StringUtils.isNotBlank(descString)) {
                TextView desc = new TextView(context);

                RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                descLp.addRule(RelativeLayout.RIGHT_OF, insureName.getId());
                descLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                descLp.setMargins(DensityUtil.dip2px(context, 12), 0, 0, 0);

                desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);//设置字体大小
                desc.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
                desc.setTextColor(Color.parseColor("#76272636"));//设置颜色
                // Parsed as HTML, so markup inside insureAmount2show is rendered rather than shown
                // literally.
                desc.setText(Html.fromHtml(descString));

                desc.setGravity(Gravity.CENTER);

                contentLayout.addView(desc, descLp);
            }
            // Each coverage's own premium, pinned to the right edge and vertically centred.
            if (showPrice) {
                // insure amount
                TextView insureAmount = new TextView(context);

                RelativeLayout.LayoutParams insureAmountLp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                insureAmountLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                insureAmountLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                insureAmount.setGravity(Gravity.CENTER);
                insureAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
                insureAmount.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
                insureAmount.setTextColor(Color.parseColor("#272636"));//设置颜色
                insureAmount.setText("￥" + MoneyUtil.convert2Money(info.insurePremium));

                contentLayout.addView(insureAmount, insureAmountLp);
            }


            contentContainer.addView(contentLayout, contentLayoutParas);
            i++;
        }

        return insureContainer;
    }

    /**
     * Builds the grey title bar for one order: type name on the left and, when showPrice is set,
     * "总计" followed by the premium on the right.
     */
    @SuppressLint("NewApi")
    private RelativeLayout createTitleLayout(InsuranceOrderVO order, final View child, boolean expand, boolean containsExpand, int leftPaddingDP, int rightPaddingDP, boolean showPrice) {
        final RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // With a toggle arrow the right padding is a fixed 5dp so the arrow sits near the edge;
        // otherwise the caller's right padding applies.
        if (containsExpand) {
            titleLayout.setPadding(DensityUtil.dip2px(context, leftPaddingDP), 0, DensityUtil.dip2px(context, 5), 0);
        } else {
            titleLayout.setPadding(DensityUtil.dip2px(context, leftPaddingDP), 0, DensityUtil.dip2px(context, rightPaddingDP), 0);
        }
        //Title
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
        title.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
        title.setTextColor(Color.parseColor("#8B8A92"));//设置颜色
        title.setText(order.insuranceTypeName);
        titleLayout.addView(title, titleLp);

        // Created even when no arrow is shown; without containsExpand it is never added and gets
        // no id.
        final IconfontTextView arrowDown = new IconfontTextView(context);
        if (containsExpand) {
            RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 20));
            arrowLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            arrowDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
            // The id lets the amount be laid out to the left of the arrow.
            arrowDown.setId(View.generateViewId());
            arrowDown.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
            arrowDown.setTextColor(Color.parseColor("#8B8A92"));//设置颜色
            arrowDown.setText(context.getString(R.string.arrow_up));
            arrowDown.setGravity(Gravity.CENTER);

            // toggles the content below the title and flips the arrow
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int visible = 0;
                    // Any state other than VISIBLE, INVISIBLE included, flips to VISIBLE.
                    if (child.getVisibility() == View.VISIBLE) {
                        visible = View.GONE;
                    } else {
                        visible = View.VISIBLE;
                    }
                    child.setVisibility(visible);
                    // View.VISIBLE is 0, so a value of 0 here means the content is now shown and
                    // the up arrow is used; the hidden state shows the down arrow.
                    arrowDown.setText(visible == 0 ? context.getString(R.string.arrow_up) : context.getString(R.string.arrow_down));
                }
            });
            titleLayout.addView(arrowDown, arrowLp);

            // The content container starts visible, so this programmatic click collapses it and
            // switches the arrow to down; the listener must be registered before this call.
            if (!expand) {
                titleLayout.callOnClick();
            }
        } else {
            // Without a toggle the content is forced visible.
            child.setVisibility(View.VISIBLE);
        }
        if (showPrice) {
            //amount
            TextView amount = new TextView(context);
            RelativeLayout.LayoutParams amountLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            amountLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The amount sits left of the arrow with a 2dp gap when there is one, otherwise flush
            // with the right edge.
            if (containsExpand) {
                amountLp.addRule(RelativeLayout.LEFT_OF, arrowDown.getId());
                amountLp.setMargins(0, 0, DensityUtil.dip2px(context, 2), 0);
            } else {
                amountLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }


            amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
            // The amount needs an id because the "总计" label is positioned to its left.
            amount.setId(View.generateViewId());
            amount.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
            amount.setTextColor(Color.parseColor("#F5A623"));//设置颜色

            // originalPremium may be null. A positive value shows the struck grey original, then "
            // ￥" and the promotion price; an original formatted to 6 characters is struck over
            // offsets 0 to 6. Zero or null shows only the promotion price after ￥.
            if (order.originalPremium != null && order.originalPremium > 0) {
                String orignPremiun = MoneyUtil.convert2Money(order.originalPremium);
                SpannableString moneyString = new SpannableString(orignPremiun + " ￥" + MoneyUtil.convert2Money(order.promotionPremium));
                StrikethroughSpan span = new StrikethroughSpan();
                moneyString.setSpan(span, 0, orignPremiun.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyString.setSpan(new ForegroundColorSpan(Color.parseColor("#8B8A92")), 0, orignPremiun.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                amount.setText(moneyString);
            } else {
                amount.setText("￥" + MoneyUtil.convert2Money(order.promotionPremium));
            }

            titleLayout.addView(amount, amountLp);
            //amount desc
            TextView desc = new TextView(context);

            RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            descLp.addRule(RelativeLayout.LEFT_OF, amount.getId());
            descLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            descLp.setMargins(0, 0, 0, 0);

            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置字体大小
            desc.setTypeface(Typeface.create(context.getString(R.string.font_light), Typeface.NORMAL));//设置字体
            desc.setTextColor(Color.parseColor("#8B8A92"));//设置颜色
            desc.setText("总计 ");

            desc.setGravity(Gravity.CENTER);

            titleLayout.addView(desc, descLp);
        }

        return titleLayout;
    }
    /**
     * Static, taking its context from parent. Fills the attachment grid from a semicolon-separated
     * list, hides the section when there is nothing to show, and opens the image pager at the
     * tapped position.
     */
    public static void bindAttachment(final ViewGroup parent, String attachmentStr) {
        ViewGroup layout = (ViewGroup) parent.findViewById(R.id.rl_insure_attachment);
        if (TextUtils.isEmpty(attachmentStr)) {
            layout.setVisibility(View.GONE);
        } else {
            String[] attachments = attachmentStr.split(";");
            // split drops trailing empty strings, so input made only of separators, such as ";;",
            // gives a zero-length array and hides the section, while a non-empty string without
            // separators gives one entry.
            if (attachments.length <= 0) {
                layout.setVisibility(View.GONE);
            } else {
                ViewGroup gridlayout = (ViewGroup) layout.findViewById(R.id.gridview_insure_attachment);

                ArrayList<ImageView> attachmentViews = new ArrayList<>();
                // The grid's existing children are reused as slots: with 3 children and 2
                // attachments, children 0 and 1 get images and child 2 is hidden. Attachments
                // beyond the child count get no slot.
                for (int i = 0; i < gridlayout.getChildCount(); i++) {
                    if (i < attachments.length) {
                        attachmentViews.add((ImageView) gridlayout.getChildAt(i));
                    } else {
                        gridlayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }

                final ArrayList<String> urls = new ArrayList<>();
                for (int j = 0; j < attachments.length; j++) {
                    // each entry has the form "<prefix>:<relative url>"
                    int index = attachments[j].indexOf(':');
                    String relativeUrl = attachments[j].substring(index + 1);
                    // Only entries with a slot are loaded into views, but every entry goes into
                    // the URL list, so the pager can move past the visible thumbnails.
                    if (j < attachmentViews.size()) {
                        // Rounds the thumbnail corners by 5dp; fit() scales the image to the
                        // view's measured size.
                        Transformation transformation = new RoundedTransformationBuilder()
                                .cornerRadiusDp(5)
                                .build();
                        Picasso.with(parent.getContext()).load("https://images.example/" + relativeUrl)
                                .placeholder(R.drawable.plugin_camera_no_pictures)
                                .fit().transform(transformation).into(attachmentViews.get(j));
                    }
                    urls.add("https://images.example/" + relativeUrl);
                }
                final ArrayList<String> tempUrls = urls;

                for (int k = 0; k < attachmentViews.size();k++) {
                    // Each listener captures its own slot index so the pager opens on the tapped
                    // image.
                    final int tempIndex = k;
                    attachmentViews.get(k).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", tempUrls);
                            intent.putExtra("can_click_finish", true);
                            Bundle extras = new Bundle();
                            extras.putInt("STATE_POSITION", tempIndex);
                            intent.putExtras(extras);
                            parent.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Inflates the driving-license card and, when a URL is given, adds it to parent with a rounded
     * thumbnail that opens the image pager on tap. The context comes from parent, with the
     * application context as fallback.
     */
    public void bindDriveLicense(final ViewGroup parent, String relativeUrl) {
        Context context = parent.getContext();
        if (context ==  null) {
            context = WYBApplication.getContext();
        }
        if (context != null) {
            ViewGroup layout = (ViewGroup)LayoutInflater.from(context).inflate(
                    R.layout.insure_order_detail_drving_license, parent, false);

            // An empty URL leaves the inflated card hidden and never added, so parent gains
            // nothing.
            if (TextUtils.isEmpty(relativeUrl)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                ImageView imgViewDrivingLicense = (ImageView) layout.findViewById(R.id.img_driving_license);

                Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(5).build();
                Picasso.with(parent.getContext()).load("https://images.example/" + relativeUrl)
                        .placeholder(R.drawable.plugin_camera_no_pictures)
                        .fit().transform(transformation).into(imgViewDrivingLicense);

                ArrayList<String> urls = new ArrayList<>();
                urls.add("https://images.example/" + relativeUrl);
                final ArrayList<String> tempUrls = urls;

                imgViewDrivingLicense.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                        intent.putExtra("image_urls", tempUrls);
                        intent.putExtra("can_click_finish", true);
                        Bundle extras = new Bundle();
                        // No position goes into the extras here, unlike bindAttachment; the list
                        // holds a single image.
                        intent.putExtras(extras);
                        parent.getContext().startActivity(intent);
                    }
                });
                // Added after the image load and listener are set up; each call with a non-empty
                // URL appends another card.
                parent.addView(layout);
            }
        }
    }
}
