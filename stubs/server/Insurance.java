// Part of the stand-in for the app's backend (see BackendServer).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import server.BackendServer.Req;
import server.Store.User;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsuranceInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureBasicInfo;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureOrders;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsureProcess;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.Order;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.UserInfo;
import wyb.wykj.com.wuyoubao.insuretrade.imcore.data.IMInsureMessage;
import wyb.wykj.com.wuyoubao.insuretrade.utils.InsureAmountUtil;

import static server.BackendServer.NOT_FOUND;
import static server.BackendServer.PARA_ERROR;
import static server.BackendServer.UN_EXIST;
import static server.BackendServer.UN_MATCHED;
import static server.BackendServer.fail;
import static server.BackendServer.info;
import static server.BackendServer.store;

/**
 * Part of the backend stand-in: the insurance trade (/insurance). A user asks a company for a
 * quote (an InsureProcess, protobuf), whose request card goes to the company's seller in the chat;
 * the seller, a user whose tags have bit 0 set, offers, and the offer card goes to the user; the
 * user pays; the payment service's notice marks it paid;
 * the seller confirms the policy with its pictures. States: 0 bargaining, -2 closed, 1 awaiting
 * payment, 2 paid and awaiting the policy, 3 policy issued, 4 in force, 5 expired, -1 deleted.
 */
class Insurance {

    static final int BARGAIN = 0, CLOSED = -2, DELETED = -1, TO_PAY = 1, PAID = 2, ISSUED = 3, IN_FORCE = 4,
            EXPIRED = 5;

    /**
     * The chat server (the chat stand-in's IMServer) as it made itself known when the app's chat
     * started: it sends {from, to, content, summary} as a custom message; null before.
     */
    static volatile Consumer<String[]> chat;

    /** The cities where the companies sell, as the operators set them up. */
    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州"};

    /** The companies: id, name, service phone. Each has one seller, made when the server starts. */
    static final String[][] COMPANIES = {{"1", "安行车险", "4008001001"}, {"2", "众诚车险", "4008001002"}};

    /**
     * The items a company sells: code, name, input type, insure type, values (sums insured in fen),
     * value type, features.
     */
    static final String[][] ITEMS = {
            {"jqx_date", "交强险生效日期", "date", "0", "", "0", ""},
            {"jqx", "交强险及车船税", "check", "0", "", "0", "defaultSelect:1"},
            {"syx_date", "商业险生效日期", "date", "1", "", "0", ""},
            {"cs", "车辆损失险", "check", "1", "", "0", "sdewSupport:1;defaultSelect:1"},
            {"sz", "第三者责任险", "select", "1", "5000000;10000000;20000000;50000000;100000000", "1",
                    "sdewSupport:1;defaultSelect:1;defaultValue:50000000"},
            {"dq", "全车盗抢险", "check", "1", "", "0", "sdewSupport:1"},
            {"sj", "车上人员责任险（司机）", "select", "1", "1000000;2000000;5000000", "1", "sdewSupport:1"},
    };

    static Object cities(Req req) {
        JSONObject group = new JSONObject();
        JSONArray names = new JSONArray();
        Collections.addAll(names, (Object[]) CITIES);
        group.put("cities", names);
        JSONArray list = new JSONArray();
        list.add(group);
        return info(list.toJSONString());
    }

    /** InsureCompany of each company selling in the city; none outside the cities above. */
    static Object companies(Req req) {
        String city = req.need("city");
        JSONArray list = new JSONArray();
        for (String c : CITIES) {
            if (city.startsWith(c)) {
                for (String[] company : COMPANIES) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", Long.valueOf(company[0]));
                    o.put("companyName", company[1]);
                    o.put("servePhone", company[2]);
                    o.put("tips", "在线报价，专人服务");
                    o.put("type", 1);
                    o.put("recommand", company == COMPANIES[0] ? 1 : 0);
                    list.add(o);
                }
            }
        }
        return info(list.toJSONString());
    }

    /** InsureConfig of each item the company sells. */
    static Object configs(Req req) {
        long companyId = req.num("companyId", 0);
        company(companyId);
        JSONArray list = new JSONArray();
        for (int i = 0; i < ITEMS.length; i++) {
            String[] item = ITEMS[i];
            JSONObject o = new JSONObject(true);
            o.put("id", companyId * 100 + i + 1);
            o.put("insureCode", item[0]);
            o.put("insureName", item[1]);
            o.put("inputType", item[2]);
            o.put("insureValue", item[4]);
            o.put("valueType", Integer.valueOf(item[5]));
            o.put("feature", "insureType:" + item[3] + (item[6].isEmpty() ? "" : ";" + item[6]));
            o.put("status", 1);
            o.put("insureCompanyId", companyId);
            list.add(o);
        }
        return info(list.toJSONString());
    }

    /** The caller's quote with the company still being bargained over (InsureProcessDO), if any. */
    static Object openWithCompany(Req req) {
        User u = req.login();
        long companyId = req.num("companyId", 0);
        for (InsureProcess p : newestFirst()) {
            if (p.getUserId() == u.id && p.getStatus() == BARGAIN && p.getBasicInfo().getCompanyId() == companyId) {
                JSONObject o = new JSONObject(true);
                o.put("id", p.getProcessId());
                o.put("userId", p.getUserId());
                o.put("insureSellerId", p.getSellerId());
                o.put("status", p.getStatus());
                o.put("insureCity", p.getBasicInfo().getInsureCity());
                o.put("memo", p.getMemo());
                return info(o.toJSONString());
            }
        }
        return info(null);
    }

    /** A new quote request, sent to the company's seller: answers {openIM, processId} as text. */
    static Object commit(Req req) throws Exception {
        User u = req.login();
        InsureProcess sent = InsureProcess.parseFrom(req.body);
        String[] company = company(sent.getBasicInfo().getCompanyId());
        User seller = seller(company);
        long id = store().next();
        InsureProcess p = sent.toBuilder()
                .setProcessId(id)
                .setUserId(u.id)
                .setSellerId(seller.id)
                .setBasicInfo(sent.getBasicInfo().toBuilder().setProcessId(id).setUserId(u.id))
                .setInsuranceCompany(company[1])
                .setInsuranceName(company[1])
                .setTelephone(company[2])
                .setInsuranceIcon(req.host + "/insurance/icon/" + company[0] + ".png")
                .clearOrders().addAllOrders(orders(sent.getOrdersList(), null))
                .build();
        save(state(p, BARGAIN, "报价中"));
        keepOwner(u, p.getBasicInfo());
        card(p, IMInsureMessage.REQ_OFFER, u.id, seller.id);
        JSONObject o = new JSONObject(true);
        o.put("openIM", String.valueOf(seller.id));
        o.put("processId", String.valueOf(id));
        return info(o.toJSONString());
    }

    /** The seller's offer: premiums per item, the promotion (memo); the total is their sum. */
    static Object offer(Req req) throws Exception {
        User u = req.login();
        InsureProcess sent = InsureProcess.parseFrom(req.body);
        InsureProcess p = process(sent.getProcessId());
        if (p.getSellerId() != u.id) {
            throw fail(UN_MATCHED, "只有该单的客服可以报价");
        }
        bargaining(p);
        List<Order> orders = orders(sent.getOrdersList(), p.getOrdersList());
        long total = 0;
        for (Order o : orders) {
            for (InsuranceInfo i : o.getInsurancesList()) {
                total += i.getInsurePremium();
            }
        }
        InsureProcess offered = p.toBuilder().clearOrders().addAllOrders(orders).setMemo(sent.getMemo())
                .setTotalPrice(total).setStatusDesc("已报价").build();
        save(offered);
        card(offered, IMInsureMessage.RSP_OFFER, u.id, p.getUserId());
        return null;
    }

    /** The user's and car's details of a quote; before the quote exists there is nothing to change. */
    static Object updateBasicInfo(Req req) throws Exception {
        User u = req.login();
        InsureBasicInfo sent = InsureBasicInfo.parseFrom(req.body);
        if (sent.getProcessId() == 0) {
            return null;
        }
        InsureProcess p = own(sent.getProcessId(), u);
        bargaining(p);
        InsureBasicInfo.Builder b = p.getBasicInfo().toBuilder().mergeFrom(sent).setUserId(p.getUserId());
        save(p.toBuilder().setBasicInfo(b).build());
        keepOwner(u, b.build());
        return null;
    }

    /** The owner's name given for a car goes with the user's car of that plate (CarInfoBean.carOwner). */
    private static void keepOwner(User u, InsureBasicInfo basic) {
        for (Store.Car car : Cars.carsOf(u.id)) {
            if (basic.getUserInfo().hasName() && basic.getCarInfo().getCarNo().equals(car.fields.get("carNo"))) {
                car.fields.put("carOwner", basic.getUserInfo().getName());
            }
        }
    }

    /** New items for a quote: the seller's offer no longer fits, so it is dropped. */
    static Object updateItems(Req req) throws Exception {
        User u = req.login();
        InsureProcess sent = InsureProcess.parseFrom(req.body);
        InsureProcess p = own(sent.getProcessId(), u);
        bargaining(p);
        save(p.toBuilder().clearOrders().addAllOrders(orders(sent.getOrdersList(), null)).setTotalPrice(0)
                .clearMemo().setStatusDesc("报价中").build());
        return null;
    }

    /** {processId} of the latest quote between the seller bId and the buyer cId; 403 when none. */
    static Object recent(Req req) {
        req.login();
        long seller = req.num("bId", 0), buyer = req.num("cId", 0);
        for (InsureProcess p : newestFirst()) {
            if (p.getSellerId() == seller && p.getUserId() == buyer && p.getStatus() != DELETED) {
                JSONObject o = new JSONObject();
                o.put("processId", p.getProcessId());
                return o;
            }
        }
        JSONObject o = new JSONObject();
        o.put("code", NOT_FOUND);
        return o;
    }

    /**
     * The caller's quotes (a seller's: those sent to him), newest first, as InsureOrders in
     * base64; status is one state or several joined by ",".
     */
    static Object list(Req req) {
        User u = req.login();
        String status = req.str("status");
        long page = Math.max(1, req.num("page", 1)), size = req.num("pageSize", Integer.MAX_VALUE);
        List<InsureProcess> mine = new ArrayList<InsureProcess>();
        for (InsureProcess p : newestFirst()) {
            p = current(p);
            boolean party = (u.tags & 1) == 1 ? p.getSellerId() == u.id : p.getUserId() == u.id;
            if (party && p.getStatus() != DELETED
                    && (status == null || ("," + status + ",").contains("," + p.getStatus() + ","))) {
                mine.add(p);
            }
        }
        InsureOrders.Builder orders = InsureOrders.newBuilder();
        for (long i = (page - 1) * size; i < mine.size() && orders.getOrdersCount() < size; i++) {
            orders.addOrders(mine.get((int) i));
        }
        return info(Base64.getEncoder().encodeToString(orders.build().toByteArray()));
    }

    static Object detail(Req req) {
        User u = req.login();
        InsureProcess p = current(ofParty(req.num("pid", 0), u));
        return info(Base64.getEncoder().encodeToString(p.toByteArray()));
    }

    /**
     * The buyer accepts the offer: his name, mobile, id card and address are kept, the quote
     * awaits payment and the answer's linkStr is the order for the payment service, whose
     * notice comes to /insurance/payNotify.
     */
    static Object goPay(Req req) {
        User u = req.login();
        InsureProcess p = own(req.num("processId", 0), u);
        if (p.getStatus() != BARGAIN && p.getStatus() != TO_PAY) {
            throw fail(UN_MATCHED, "该订单不能支付");
        }
        if (p.getTotalPrice() <= 0) {
            throw fail(UN_MATCHED, "客服尚未报价");
        }
        UserInfo.Builder person = p.getBasicInfo().getUserInfo().toBuilder()
                .setName(req.need("name")).setPhoneNumber(req.need("mobile")).setCardNo(req.need("cardId"));
        InsureBasicInfo.Builder basic = p.getBasicInfo().toBuilder().setUserInfo(person).setAddress(req.need("shipAddress"));
        save(state(p.toBuilder().setBasicInfo(basic).build(), TO_PAY, "待支付"));
        JSONObject o = new JSONObject();
        o.put("linkStr", "partner=\"wyb\"&out_trade_no=\"" + p.getProcessId() + "\"&subject=\""
                + p.getInsuranceCompany() + "\"&total_fee=\"" + String.format("%.2f", p.getTotalPrice() / 100f)
                + "\"&notify_url=\"" + req.host + "/insurance/payNotify\"&payment_type=\"" + req.str("payType") + "\"");
        return o;
    }

    /** The payment service's notice: a paid quote awaits its policy. */
    static Object payNotify(Req req) {
        InsureProcess p = process(req.num("out_trade_no", 0));
        if ("TRADE_SUCCESS".equals(req.str("trade_status")) && p.getStatus() == TO_PAY) {
            save(state(p, PAID, "待出单"));
        }
        return null;
    }

    static Object modify(Req req) {
        User u = req.login();
        InsureProcess p = own(req.num("pid", 0), u);
        if (p.getStatus() > PAID || p.getStatus() < BARGAIN) {
            throw fail(UN_MATCHED, "订单已不能修改");
        }
        InsureBasicInfo.Builder basic = p.getBasicInfo().toBuilder();
        if (req.str("address") != null) {
            basic.setAddress(req.str("address"));
        }
        if (req.str("idCard") != null) {
            basic.setUserInfo(basic.getUserInfo().toBuilder().setCardNo(req.str("idCard")));
        }
        save(p.toBuilder().setBasicInfo(basic).build());
        return null;
    }

    /** The seller issues the policy of a paid quote, with its pictures ("jqx:..;ccs:..;syx:.."). */
    static Object confirm(Req req) {
        User u = req.login();
        InsureProcess p = process(req.num("pid", 0));
        if (p.getSellerId() != u.id) {
            throw fail(UN_MATCHED, "只有该单的客服可以出单");
        }
        if (p.getStatus() != PAID) {
            throw fail(UN_MATCHED, "订单尚未支付");
        }
        if (req.str("attachment") == null) {
            throw fail(PARA_ERROR, "请上传保单照片");
        }
        save(state(p.toBuilder().setAttachment(req.str("attachment")).build(), ISSUED, "已出单"));
        return null;
    }

    /** Either side ends the bargaining; the reason (and date of a policy bought elsewhere) is kept. */
    static Object close(Req req) {
        User u = req.login();
        InsureProcess p = ofParty(req.num("pid", 0), u);
        bargaining(p);
        String reason = req.str("reason");
        String date = req.str("date");
        String why = "type:" + req.num("type", 0) + (date == null ? "" : ";date:" + date) + (reason == null ? "" : ";reason:" + reason.replace(';', ','));
        save(state(p.toBuilder().setFeatures(why).build(), CLOSED, "已关闭"));
        return null;
    }

    /** Takes a quote off the buyer's list; one with money on its way can't be. */
    static Object delete(Req req) {
        User u = req.login();
        InsureProcess p = own(req.num("pid", 0), u);
        if (p.getStatus() == TO_PAY || p.getStatus() == PAID) {
            throw fail(UN_MATCHED, "订单正在处理，不能删除");
        }
        save(state(p, DELETED, "已删除"));
        return null;
    }

    /** An issued policy is in force from its first start and expired after its last end. */
    private static InsureProcess current(InsureProcess p) {
        if (p.getStatus() < ISSUED || p.getOrdersCount() == 0) {
            return p;
        }
        long now = System.currentTimeMillis(), start = Long.MAX_VALUE, end = 0;
        for (Order o : p.getOrdersList()) {
            start = Math.min(start, o.getInsureStartTime());
            end = Math.max(end, o.getInsureEndTime());
        }
        InsureProcess q = now > end ? state(p, EXPIRED, "已过期") : now >= start ? state(p, IN_FORCE, "保障中") : p;
        if (q.getStatus() != p.getStatus()) {
            save(q);
        }
        return q;
    }

    /**
     * The quote's card (type "0" the request, "1" the offer) in the chat from one party to the
     * other, as the server sends it for the sender (fs 1, source the sender), shown without an
     * author (summary WithoutHead).
     */
    private static void card(InsureProcess p, String type, long from, long to) {
        IMInsureMessage card = new IMInsureMessage();
        card.messageType = type;
        card.content = IMInsureMessage.Content.from(p);
        card.content.fs = 1;
        card.content.source = String.valueOf(from);
        if (chat != null) {
            chat.accept(new String[]{String.valueOf(from), String.valueOf(to), JSONObject.toJSONString(card), "WithoutHead"});
        }
    }

    /**
     * Orders as kept: the type's name, a year of cover from the start date, and each item's name
     * and sum insured as shown (in 万 or 千 yuan);
     * an offer's orders keep the start dates of the quote they answer (given as before), and its
     * items what the quote's item of their code holds and the offer leaves unset (the sum
     * insured, 不计免赔).
     */
    private static List<Order> orders(List<Order> sent, List<Order> before) {
        List<Order> orders = new ArrayList<Order>();
        for (Order o : sent) {
            Order.Builder b = o.toBuilder();
            if (before != null) {
                for (Order old : before) {
                    if (old.getInsuranceType() == o.getInsuranceType()) {
                        b.setInsureStartTime(old.getInsureStartTime());
                    }
                }
            }
            b.setInsuranceTypeName(o.getInsuranceType() == 0 ? "交强险" : "商业险");
            if (b.getInsureStartTime() > 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(b.getInsureStartTime());
                c.add(Calendar.YEAR, 1);
                c.add(Calendar.MILLISECOND, -1);
                b.setInsureEndTime(c.getTimeInMillis());
            }
            long premium = 0;
            for (int i = 0; i < b.getInsurancesCount(); i++) {
                InsuranceInfo item = kept(b.getInsurances(i), before);
                b.setInsurances(i, item);
                premium += item.getInsurePremium();
                for (String[] known : ITEMS) {
                    if (known[0].equals(item.getInsureCode())) {
                        b.setInsurances(i, item.toBuilder().setInsureName(known[1])
                                .setInsureAmount2Show(InsureAmountUtil.num2String(item.getInsureAmountStr())));
                    }
                }
            }
            if (b.getOriginalPremium() > premium && premium > 0) {
                b.setPromotionPremium(b.getOriginalPremium() - premium);
            }
            orders.add(b.build());
        }
        return orders;
    }

    /** The item over the quote's item of its code (before), if any: what the item sets wins. */
    private static InsuranceInfo kept(InsuranceInfo item, List<Order> before) {
        for (Order o : before == null ? Collections.<Order>emptyList() : before) {
            for (InsuranceInfo old : o.getInsurancesList()) {
                if (old.getInsureCode().equals(item.getInsureCode())) {
                    return old.toBuilder().mergeFrom(item).build();
                }
            }
        }
        return item;
    }

    private static String[] company(long id) {
        for (String[] company : COMPANIES) {
            if (Long.parseLong(company[0]) == id) {
                return company;
            }
        }
        throw fail(UN_EXIST, "保险公司不存在");
    }

    /** The company's seller: a user with tags bit 0 and the mobile 1990000000 + the company id. */
    static User seller(String[] company) {
        String mobile = "1990000000" + company[0];
        User seller = store().byMobile(mobile);
        if (seller == null) {
            seller = Accounts.newUser();
            seller.mobile = mobile;
            seller.nick = company[1] + "客服";
            seller.tags = 1;
        }
        return seller;
    }

    private static InsureProcess process(long id) {
        InsureProcess p = store().processes.get(id);
        if (p == null || p.getStatus() == DELETED) {
            throw fail(UN_EXIST, "订单不存在");
        }
        return p;
    }

    private static InsureProcess own(long id, User u) {
        InsureProcess p = process(id);
        if (p.getUserId() != u.id) {
            throw fail(UN_EXIST, "订单不存在");
        }
        return p;
    }

    /** A quote of the user's, as its buyer or its seller. */
    private static InsureProcess ofParty(long id, User u) {
        InsureProcess p = process(id);
        if (p.getUserId() != u.id && p.getSellerId() != u.id) {
            throw fail(UN_EXIST, "订单不存在");
        }
        return p;
    }

    private static void bargaining(InsureProcess p) {
        if (p.getStatus() != BARGAIN) {
            throw fail(UN_MATCHED, "报价已结束");
        }
    }

    private static InsureProcess state(InsureProcess p, int status, String desc) {
        return p.toBuilder().setStatus(status).setStatusDesc(desc).build();
    }

    private static void save(InsureProcess p) {
        store().processes.put(p.getProcessId(), p);
    }

    private static List<InsureProcess> newestFirst() {
        List<InsureProcess> list = new ArrayList<InsureProcess>(store().processes.values());
        Collections.reverse(list);
        return list;
    }
}
