// Stand-in for the backend's shop routes (part of the backend stand-in, see Backend): the goods
// mall (banner, categories, goods, detail), goods orders (commit, list, detail, refund, remind,
// delete, logistics page, coupon code), the merchants' in-store products (showcase, detail,
// management, on/off sale, discount strategy) and their orders (buyer's list and detail, the
// store's list, detail and check of a scanned order code), shipping addresses, the QR-code / leaflet
// ad services a merchant buys, and the payment query. Payment itself goes through Alipay, which
// the app's stand-in answers with "unpaid": every order made here stays unpaid ("待付款") until
// something sets its status in the state.
//
// State keys: goodsCategories, goods, goodsBanner (the mall); goodsOrders; products,
// productOrders; shippingAddresses; qrAdConfig, qrAdOrders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShopRoutes {

    static final int PAGE_SIZE = 10;

    // goods order status (goodsOrders[].status)
    static final int G_UNPAID = 0;
    static final int G_PAID = 1;      // 待发货 (delivered goods) / 待使用 (in-store goods)
    static final int G_DONE = 2;      // 已完成
    static final int G_REFUND = 3;    // 退款中
    static final int G_SHIPPED = 4;   // 已发货

    // product order status (productOrders[].status), as OrderListBean.orderStatus
    static final int P_UNPAID = 0;    // 待付款
    static final int P_UNUSED = 1;    // 待使用 (the store may check it)
    static final int P_USED = 2;      // 已使用
    static final int P_REFUNDED = 3;  // 已退款

    public static void register(Backend b) {
        // ---------------- the mall ----------------

        // Urls.goodBanner -> GoodBannerBean (data is the list)
        b.route("/goods/banner", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject ad : b.objects("goodsBanner")) {
                JsonObject o = Backend.pick(ad, "type", "objId");
                o.addProperty("imageUrl", b.fileUrl(Backend.str(ad, "imageUrl")));
                data.add(o);
            }
            return Backend.ok(data);
        });

        // Urls.goodType -> GoodTypeBean (data is the list of {title, cid})
        b.route("/goods/recCategory", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject cat : b.objects("goodsCategories")) {
                data.add(Backend.pick(cat, "title", "cid"));
            }
            return Backend.ok(data);
        });

        // Urls.goodList (page, cid) -> MainProductListBean
        b.route("/goods/list", c -> {
            String cid = c.param("cid");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject g : b.objects("goods")) {
                if (cid.equals(Backend.str(g, "cid"))) {
                    JsonObject o = Backend.pick(g, "goodsId", "price", "marketPrice", "title");
                    o.addProperty("coverImageUrl", b.fileUrl(Backend.str(g, "coverImageUrl")));
                    JsonObject rule = new JsonObject();
                    rule.addProperty("shareEranMoney", Backend.str(g, "shareEranMoney"));
                    o.add("goodsRule", rule);
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.goodDetail (goodsId) -> GoodDetailBean
        b.route("/goods/detail", c -> {
            JsonObject g = goods(b, c.param("goodsId"));
            JsonObject info = Backend.pick(g, "price", "title", "goodsDesc", "marketPrice", "deliveryType", "deliveryTag");
            info.addProperty("mainImage", b.fileUrl(Backend.str(g, "mainImage")));
            JsonArray subImages = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("subImages")) {
                subImages.add(b.fileUrl(e.getAsString()));
            }
            info.add("subImages", subImages);
            info.add("deliveryInfo", Backend.pick(g, "deliveryType", "deliveryTag", "deliveryMoney"));
            JsonObject rule = Backend.pick(g, "taskDesc", "shareEranMoney", "cashBackMoney");
            rule.addProperty("guideUrl", b.url() + "/common/fqa");
            info.add("goodsRule", rule);

            long videoId = g.has("videoId") ? g.get("videoId").getAsLong() : 0;
            JsonObject video = new JsonObject();
            video.addProperty("hasVideo", videoId > 0);
            video.addProperty("videoId", videoId);

            JsonObject store = store(b, g.get("sellerId").getAsLong());
            JsonObject location = Backend.pick(store, "name", "address", "lat", "lng");

            JsonObject data = new JsonObject();
            data.add("goodsInfo", info);
            data.add("videoInfo", video);
            data.add("sellerInfo", sellerInfo(b, g.get("sellerId").getAsLong()));
            data.add("locationInfo", location);
            return Backend.ok(data);
        });

        // ---------------- goods orders ----------------

        // Urls.commitOrder (goodsId, payType, remark, addressId for delivered goods) ->
        // CommitOrderBean: a new unpaid order and the Alipay order string that pays it.
        b.route("/goods/orders", c -> {
            JsonObject u = c.needUser();
            long userId = u.get("userId").getAsLong();
            JsonObject g = goods(b, c.param("goodsId"));
            if (g.get("stock").getAsInt() <= 0) {
                throw Backend.fail(1, "商品已售罄");
            }
            int deliveryType = g.get("deliveryType").getAsInt();
            JsonObject address = null;
            if (deliveryType != 1) {
                JsonObject a = b.find("shippingAddresses", "addressId", longOr(c.param("addressId"), -1));
                if (a == null || a.get("userId").getAsLong() != userId) {
                    throw Backend.fail(1, "请选择收货地址");
                }
                address = new JsonObject();
                address.addProperty("consigneeName", Backend.str(a, "consigneeName"));
                address.addProperty("consignee_number", Backend.str(a, "consigneeNumber"));
                address.addProperty("fullAddress", Backend.str(a, "province") + Backend.str(a, "city")
                        + Backend.str(a, "area") + Backend.str(a, "address"));
            }
            long orderId = b.newId("goodsOrders", "orderId");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orderId);
            o.addProperty("orderNumber", orderNumber("G", orderId));
            o.addProperty("userId", userId);
            o.addProperty("goodsId", g.get("goodsId").getAsLong());
            o.addProperty("sellerId", g.get("sellerId").getAsLong());
            o.addProperty("deliveryType", deliveryType);
            o.addProperty("deliveryName", Backend.str(g, "deliveryTag"));
            o.addProperty("goodsPrice", g.get("price").getAsDouble());
            double deliveryMoney = deliveryType == 1 ? 0 : g.get("deliveryMoney").getAsDouble();
            o.addProperty("deliveryMoney", deliveryMoney);
            o.addProperty("payAmount", add(g.get("price").getAsDouble(), deliveryMoney));
            o.addProperty("payType", c.param("payType").equals("2") ? 2 : 1);
            o.addProperty("remark", c.param("remark"));
            if (address != null) {
                o.add("address", address);
            }
            o.addProperty("status", G_UNPAID);
            o.addProperty("orderTime", Backend.now());
            o.addProperty("couponCode", "");
            o.addProperty("deleted", false);
            b.list("goodsOrders").add(o);

            JsonObject data = new JsonObject();
            data.addProperty("orderNumber", Backend.str(o, "orderNumber"));
            data.addProperty("orderString", orderString(Backend.str(o, "orderNumber"),
                    o.get("payAmount").getAsDouble(), Backend.str(g, "title")));
            return Backend.ok(data, "下单成功");
        });

        // Urls.getProductOrderList (status: 0 全部, 1 已付款, 2 已完成, 3 退款; page) ->
        // ProductOrderListBean: the user's goods orders, newest first.
        b.route("/order/list", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            int filter = c.intParam("status", 0);
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> orders = b.objects("goodsOrders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (o.get("userId").getAsLong() != userId || o.get("deleted").getAsBoolean()) {
                    continue;
                }
                int s = o.get("status").getAsInt();
                boolean shown = filter == 0
                        || (filter == 1 && (s == G_PAID || s == G_SHIPPED))
                        || (filter == 2 && s == G_DONE)
                        || (filter == 3 && s == G_REFUND);
                if (!shown) {
                    continue;
                }
                JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
                JsonObject seller = sellerInfo(b, o.get("sellerId").getAsLong());
                JsonObject item = Backend.pick(o, "deliveryType", "goodsId", "goodsPrice", "orderNumber", "orderTime", "payAmount");
                item.addProperty("goodsImage", b.fileUrl(Backend.str(g, "coverImageUrl")));
                item.addProperty("goodsName", Backend.str(g, "title"));
                item.addProperty("orderAmount", o.get("payAmount").getAsDouble());
                item.addProperty("orderDeliveryName", Backend.str(o, "deliveryName"));
                item.addProperty("orderStatusName", goodsStatusName(o));
                item.add("sellerLogo", seller.get("sellerLogo"));
                item.add("sellerName", seller.get("sellerName"));
                items.add(item);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.buyOrderDetail (orderNumber) -> ProductOrderDetailBean; orderExtInfo lists the
        // actions the order allows now.
        b.route("/order/detail", c -> {
            JsonObject o = ownGoodsOrder(b, c);
            JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
            JsonObject order = Backend.pick(o, "deliveryType", "orderNumber", "orderTime", "payAmount", "remark");
            order.addProperty("orderDeliveryName", Backend.str(o, "deliveryName"));
            order.addProperty("orderStatusName", goodsStatusName(o));
            order.add("orderExtInfo", goodsActions(o));
            JsonObject goodsInfo = Backend.pick(o, "deliveryType", "goodsId", "deliveryMoney");
            goodsInfo.addProperty("coverImageUrl", b.fileUrl(Backend.str(g, "coverImageUrl")));
            goodsInfo.addProperty("price", o.get("goodsPrice").getAsDouble());
            goodsInfo.addProperty("title", Backend.str(g, "title"));
            JsonObject data = new JsonObject();
            data.add("orderInfo", order);
            if (o.has("address")) {
                data.add("addressInfo", o.getAsJsonObject("address"));
            }
            data.add("sellerInfo", sellerInfo(b, o.get("sellerId").getAsLong()));
            data.add("goodsInfo", goodsInfo);
            return Backend.ok(data);
        });

        // Urls.deleteOrder (orderNumber): an unpaid, finished or refunded order leaves the list.
        b.route("/order/delete", c -> {
            JsonObject o = ownGoodsOrder(b, c);
            int s = o.get("status").getAsInt();
            if (s == G_PAID || s == G_SHIPPED) {
                throw Backend.fail(1, "订单进行中，不能删除");
            }
            o.addProperty("deleted", true);
            return Backend.ok(new JsonObject(), "订单已删除");
        });

        // Urls.refundOrder (orderNumber): a paid order goes to 退款中.
        b.route("/order/refund", c -> {
            JsonObject o = ownGoodsOrder(b, c);
            int s = o.get("status").getAsInt();
            if (s != G_PAID && s != G_SHIPPED) {
                throw Backend.fail(1, s == G_UNPAID ? "订单未支付" : "当前订单不能退款");
            }
            o.addProperty("status", G_REFUND);
            o.addProperty("refundTime", Backend.now());
            return Backend.ok(new JsonObject(), "退款申请已提交");
        });

        // Urls.reminderOrder (orderNumber): a paid, not yet shipped delivered order; counted.
        b.route("/order/reminder", c -> {
            JsonObject o = ownGoodsOrder(b, c);
            if (o.get("status").getAsInt() != G_PAID || o.get("deliveryType").getAsInt() == 1) {
                throw Backend.fail(1, "当前订单不能催单");
            }
            o.addProperty("reminders", (o.has("reminders") ? o.get("reminders").getAsInt() : 0) + 1);
            o.addProperty("lastReminder", Backend.now());
            return Backend.ok(new JsonObject(), "已提醒商家尽快发货");
        });

        // Urls.getLogisticsInfo?orderNumber=.. : the page WebLoadActivity shows (物流信息).
        b.route("/order/logistics", c -> {
            JsonObject o = findGoodsOrder(b, c.param("orderNumber"));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>物流信息</title></head><body>");
            JsonObject express = o == null || !o.has("express") ? null : o.getAsJsonObject("express");
            if (o == null) {
                html.append("<p>订单不存在</p>");
            } else if (express == null) {
                html.append("<p>订单号：").append(esc(Backend.str(o, "orderNumber"))).append("</p><p>暂无物流信息</p>");
            } else {
                html.append("<p>订单号：").append(esc(Backend.str(o, "orderNumber"))).append("</p><p>")
                        .append(esc(Backend.str(express, "company"))).append(" ")
                        .append(esc(Backend.str(express, "number"))).append("</p><ul>");
                for (JsonElement t : express.getAsJsonArray("traces")) {
                    JsonObject trace = t.getAsJsonObject();
                    html.append("<li>").append(esc(Backend.str(trace, "time"))).append(" ")
                            .append(esc(Backend.str(trace, "text"))).append("</li>");
                }
                html.append("</ul>");
            }
            return new Backend.Raw("text/html;charset=utf-8", html.append("</body></html>").toString());
        });

        // Urls.getOrderCode (orderNumber) -> OrderCodeBean: the coupon code of a paid, unused
        // in-store goods order.
        b.route("/order/couponCode", c -> {
            JsonObject o = ownGoodsOrder(b, c);
            if (o.get("deliveryType").getAsInt() != 1) {
                throw Backend.fail(1, "该订单没有券码");
            }
            int s = o.get("status").getAsInt();
            if (s != G_PAID) {
                throw Backend.fail(1, s == G_UNPAID ? "订单未支付" : s == G_DONE ? "券码已使用" : "订单已退款");
            }
            if (Backend.str(o, "couponCode").isEmpty()) {
                o.addProperty("couponCode", newCode(b, 16));
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderId", o.get("orderId").getAsLong());
            data.addProperty("couponCode", Backend.str(o, "couponCode"));
            return Backend.ok(data);
        });

        // Urls.aliPayQuery (orderNum): success when the order (goods, product or ad service) is
        // paid; an unpaid one is refused with the reason the pay-result page shows.
        b.route("/pay/orderquery", c -> {
            String num = c.param("orderNum");
            JsonObject found = null;
            boolean paid = false;
            for (JsonObject o : b.objects("goodsOrders")) {
                if (num.equals(Backend.str(o, "orderNumber"))) {
                    found = o;
                    paid = o.get("status").getAsInt() != G_UNPAID;
                }
            }
            for (JsonObject o : b.objects("productOrders")) {
                if (num.equals(Backend.str(o, "orderNum"))) {
                    found = o;
                    paid = o.get("status").getAsInt() != P_UNPAID;
                }
            }
            for (JsonObject o : b.objects("qrAdOrders")) {
                if (num.equals(Backend.str(o, "orderNum"))) {
                    found = o;
                    paid = o.get("paid").getAsBoolean();
                }
            }
            if (found == null) {
                throw Backend.fail(1, "订单不存在");
            }
            if (!paid) {
                throw Backend.fail(1, "订单未支付");
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderNum", num);
            data.addProperty("payStatus", 1);
            return Backend.ok(data, "支付成功");
        });

        // ---------------- in-store products ----------------

        // Urls.productShowcase (page, userId) -> ProductShowcaseBean: a merchant's products on sale.
        b.route("/product/list", c -> {
            long sellerId = longOr(c.param("userId"), -1);
            JsonObject seller = b.user(sellerId);
            if (seller == null) {
                throw Backend.fail(1, "用户不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : b.objects("products")) {
                if (p.get("userId").getAsLong() == sellerId && p.get("onSale").getAsBoolean()) {
                    JsonObject item = new JsonObject();
                    JsonObject ext = productExt(p);
                    ext.remove("hasSold");
                    item.add("extInfo", ext);
                    item.add("productInfo", productInfo(b, p));
                    items.add(item);
                }
            }
            JsonObject data = Backend.page(items, c.intParam("page", 0), PAGE_SIZE);
            JsonObject userInfo = Backend.pick(seller, "userId", "userName");
            userInfo.addProperty("userAvatar", b.fileUrl(Backend.str(seller, "userAvatar")));
            userInfo.addProperty("productCount", items.size());
            data.add("userInfo", userInfo);
            return Backend.ok(data);
        });

        // Urls.productrDetail (productId) -> ProductDetailBean
        b.route("/product/info", c -> {
            JsonObject p = product(b, c.param("productId"));
            JsonObject ext = productExt(p);
            ext.remove("hasSold");
            JsonObject store = store(b, p.get("userId").getAsLong());
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("userId", p.get("userId").getAsLong());
            userInfo.addProperty("address", Backend.str(store, "address"));
            userInfo.addProperty("mobile", Backend.str(store, "tel"));
            JsonObject data = new JsonObject();
            JsonObject info = productInfo(b, p);
            info.remove("videoId");
            data.add("productInfo", info);
            data.add("extInfo", ext);
            data.add("userInfo", userInfo);
            return Backend.ok(data);
        });

        // Urls.productOrder (productId, payType) -> AliPayBean: a new unpaid product order.
        b.route("/product/orders", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonObject p = product(b, c.param("productId"));
            if (!p.get("onSale").getAsBoolean()) {
                throw Backend.fail(1, "商品已下架");
            }
            JsonObject ext = productExt(p);
            long orderId = b.newId("productOrders", "orderId");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orderId);
            o.addProperty("orderNum", orderNumber("P", orderId));
            o.addProperty("userId", userId);
            o.addProperty("productId", p.get("productId").getAsLong());
            o.addProperty("sellerId", p.get("userId").getAsLong());
            o.addProperty("status", P_UNPAID);
            o.addProperty("orderTime", Backend.now());
            o.addProperty("paymentTime", "");
            o.addProperty("serviceTime", "");
            o.addProperty("originalPrice", ext.get("originalPrice").getAsDouble());
            o.addProperty("realPrice", ext.get("realPrice").getAsDouble());
            o.addProperty("orderCode", newCode(b, 12));
            o.addProperty("payType", c.param("payType").equals("2") ? 2 : 1);
            b.list("productOrders").add(o);
            JsonObject data = new JsonObject();
            data.addProperty("orderNum", Backend.str(o, "orderNum"));
            data.addProperty("orderInfoString", orderString(Backend.str(o, "orderNum"),
                    o.get("realPrice").getAsDouble(), Backend.str(p, "content")));
            data.addProperty("payType", o.get("payType").getAsInt() + "");
            return Backend.ok(data, "下单成功");
        });

        // Urls.orderList (page, type: 0 全部, 1 待使用, 2 已使用) -> OrderListBean: my product orders.
        b.route("/product/userorder/list", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            return Backend.ok(productOrderPage(b, c, "userId", userId, true));
        });

        // Urls.orderDetail (orderId) -> OrderDetailBean: my product order, its usage code and the store.
        b.route("/product/userorder/detail", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonObject o = b.find("productOrders", "orderId", longOr(c.param("orderId"), -1));
            if (o == null || o.get("userId").getAsLong() != userId) {
                throw Backend.fail(1, "订单不存在");
            }
            JsonObject data = productOrderDetail(b, o, o.get("sellerId").getAsLong(), true);
            int s = o.get("status").getAsInt();
            JsonObject ext = new JsonObject();
            ext.addProperty("canUsage", s == P_UNUSED);
            ext.addProperty("orderCode", s == P_UNUSED ? Backend.str(o, "orderCode") : "");
            ext.addProperty("usageMsg", s == P_UNUSED ? "到店出示券码，由商家扫码核销"
                    : s == P_USED ? "已于" + Backend.str(o, "serviceTime") + "使用"
                    : s == P_REFUNDED ? "订单已退款" : "订单未支付，支付后可到店使用");
            data.add("extInfo", ext);
            return Backend.ok(data);
        });

        // Urls.storeOrderList (page, type: 0 全部, 1 待核验, 2 已核验) -> OrderListBean: the paid
        // orders of my store's products.
        b.route("/product/mercorder/list", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            return Backend.ok(productOrderPage(b, c, "sellerId", userId, false));
        });

        // Urls.storeOrderDetail (orderId) -> StoreOrderDetailBean, with the buyer.
        b.route("/product/mercorder/detail", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonObject o = b.find("productOrders", "orderId", longOr(c.param("orderId"), -1));
            if (o == null || o.get("sellerId").getAsLong() != userId || o.get("status").getAsInt() == P_UNPAID) {
                throw Backend.fail(1, "订单不存在");
            }
            return Backend.ok(productOrderDetail(b, o, o.get("userId").getAsLong(), false));
        });

        // Urls.storeOrderCheckDetail (orderCode, the code scanned from the buyer) ->
        // StoreOrderDetailBean; only the store that sold it may see it.
        b.route("/product/merchantorder/checkinfo", c -> {
            JsonObject o = storeOrderByCode(b, c);
            return Backend.ok(productOrderDetail(b, o, o.get("userId").getAsLong(), false));
        });

        // Urls.storeOrderCheck (orderCode): 待使用 -> 已使用.
        b.route("/product/merchantorder/checkstatus", c -> {
            JsonObject o = storeOrderByCode(b, c);
            if (o.get("status").getAsInt() != P_UNUSED) {
                throw Backend.fail(1, "该订单" + productStatusName(o.get("status").getAsInt()) + "，不能核验");
            }
            o.addProperty("status", P_USED);
            o.addProperty("serviceTime", Backend.now());
            return Backend.ok(new JsonObject(), "核验成功");
        });

        // Urls.productList (page) -> ProductListBean: my store's products, on sale or not.
        b.route("/product/magrlist", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            long sales = 0;
            for (JsonObject p : b.objects("products")) {
                if (p.get("userId").getAsLong() == userId) {
                    JsonObject item = new JsonObject();
                    item.add("extInfo", productExt(p));
                    JsonObject info = productInfo(b, p);
                    sales += info.get("salesNum").getAsLong();
                    item.add("productInfo", info);
                    items.add(item);
                }
            }
            JsonObject data = Backend.page(items, c.intParam("page", 0), PAGE_SIZE);
            JsonObject counts = new JsonObject();
            counts.addProperty("productCount", items.size());
            counts.addProperty("salesCount", sales);
            data.add("productExtInfo", counts);
            return Backend.ok(data);
        });

        // Urls.putawayProduct (productId, status 1 上架 / 0 下架) -> UpDownProductBean
        b.route("/product/statuschange", c -> {
            JsonObject p = ownProduct(b, c);
            String status = c.param("status");
            if (!status.equals("0") && !status.equals("1")) {
                throw Backend.fail(1, "参数错误");
            }
            p.addProperty("onSale", status.equals("1"));
            return Backend.ok(productExt(p), status.equals("1") ? "上架成功" : "下架成功");
        });

        // Urls.StrategyChange (productId, strategy {"strategyType":0 无 / 1 立减元 / 2 折,"num":..})
        // -> StrategyChangeBean
        b.route("/product/strategychange", c -> {
            JsonObject p = ownProduct(b, c);
            JsonObject strategy;
            try {
                strategy = new JsonParser().parse(c.param("strategy")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Backend.fail(1, "参数错误");
            }
            int type = strategy.has("strategyType") ? strategy.get("strategyType").getAsInt() : 0;
            double num = 0;
            if (type != 0) {
                try {
                    num = Double.parseDouble(Backend.str(strategy, "num"));
                } catch (NumberFormatException e) {
                    throw Backend.fail(1, "请输入正确的优惠数");
                }
            }
            double price = p.get("price").getAsDouble();
            if (type == 1 && (num <= 0 || num >= price)) {
                throw Backend.fail(1, "优惠金额应大于0且小于商品价格");
            }
            if (type == 2 && (num <= 0 || num >= 10)) {
                throw Backend.fail(1, "折扣应在0到10折之间");
            }
            if (type < 0 || type > 2) {
                throw Backend.fail(1, "参数错误");
            }
            p.addProperty("strategyType", type);
            p.addProperty("num", type == 0 ? "" : plain(num));
            JsonObject data = new JsonObject();
            data.add("extInfo", productExt(p));
            data.add("productInfo", productInfo(b, p));
            return Backend.ok(data, "修改成功");
        });

        // ---------------- shipping addresses ----------------

        // Urls.shippingAddressList -> ShippingAddressListBean
        b.route("/users/deliveryAddressList", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonArray list = new JsonArray();
            for (JsonObject a : b.objects("shippingAddresses")) {
                if (a.get("userId").getAsLong() == userId) {
                    list.add(Backend.pick(a, "addressId", "consigneeName", "consigneeNumber", "province", "city", "area", "address"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Backend.ok(data);
        });

        // Urls.addShippingAddress (consigneeName, consigneeNumber, province, city, area, address,
        // addressId: empty for a new one, else the one to change)
        b.route("/users/deliveryAddress", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            String[] fields = {"consigneeName", "consigneeNumber", "province", "city", "area", "address"};
            for (String f : fields) {
                if (c.param(f).trim().isEmpty()) {
                    throw Backend.fail(1, "请填写完整的收货信息");
                }
            }
            if (!c.param("consigneeNumber").trim().matches("1\\d{10}")) {
                throw Backend.fail(1, "请输入正确的手机号");
            }
            JsonObject a;
            if (c.param("addressId").trim().isEmpty()) {
                a = new JsonObject();
                a.addProperty("addressId", b.newId("shippingAddresses", "addressId"));
                a.addProperty("userId", userId);
                b.list("shippingAddresses").add(a);
            } else {
                a = b.find("shippingAddresses", "addressId", longOr(c.param("addressId"), -1));
                if (a == null || a.get("userId").getAsLong() != userId) {
                    throw Backend.fail(1, "地址不存在");
                }
            }
            for (String f : fields) {
                a.addProperty(f, c.param(f).trim());
            }
            return Backend.ok(Backend.pick(a, "addressId"), "保存成功");
        });

        // Urls.deleteShippingAddress (addressId)
        b.route("/users/deliveryAddressDelete", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonObject a = b.find("shippingAddresses", "addressId", longOr(c.param("addressId"), -1));
            if (a == null || a.get("userId").getAsLong() != userId) {
                throw Backend.fail(1, "地址不存在");
            }
            b.list("shippingAddresses").remove(a);
            return Backend.ok(new JsonObject(), "删除成功");
        });

        // ---------------- QR-code / leaflet ad services ----------------

        // Urls.getQrCodeAdConfig / getCdQrCodeAdConfig -> QrAdConfigBean
        b.route("/bizad/qrcodeadconfig", c -> adConfig(b, c, "qrcode"));
        b.route("/bizad/leafletadlist", c -> adConfig(b, c, "leaflet"));

        // Urls.getQrCodeAdApply / getCdQrCodeAdApply (serviceTime, staffId, payType) ->
        // QrCodeAdPayBean: a new unpaid ad order.
        b.route("/bizad/qrcodeadapply", c -> adApply(b, c, "qrcode"));
        b.route("/bizad/leafletadapply", c -> adApply(b, c, "leaflet"));

        // Urls.qrCodeAdOrderList -> QrCodeListBean (data is the list): my ad orders, newest first.
        b.route("/bizad/qrcodeadorderlist", c -> {
            long userId = c.needUser().get("userId").getAsLong();
            JsonArray data = new JsonArray();
            List<JsonObject> orders = b.objects("qrAdOrders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (o.get("userId").getAsLong() != userId) {
                    continue;
                }
                JsonObject order = Backend.pick(o, "orderId", "serviceName");
                order.addProperty("timeStr", o.get("paid").getAsBoolean()
                        ? Backend.str(o, "startAt") + " 至 " + Backend.str(o, "endAt") : "未支付");
                JsonObject staff = staff(b, o.get("staffId").getAsLong());
                JsonObject item = new JsonObject();
                item.add("order", order);
                item.add("staff", staff == null ? new JsonObject() : Backend.pick(staff, "mobile", "name", "staffId"));
                data.add(item);
            }
            return Backend.ok(data);
        });
    }

    // ---------------- helpers ----------------

    static JsonObject goods(Backend b, String goodsId) {
        JsonObject g = b.find("goods", "goodsId", longOr(goodsId, -1));
        if (g == null) {
            throw Backend.fail(1, "商品不存在");
        }
        return g;
    }

    static JsonObject product(Backend b, String productId) {
        JsonObject p = b.find("products", "productId", longOr(productId, -1));
        if (p == null) {
            throw Backend.fail(1, "商品不存在");
        }
        return p;
    }

    static JsonObject ownProduct(Backend b, Backend.Call c) {
        long userId = c.needUser().get("userId").getAsLong();
        JsonObject p = product(b, c.param("productId"));
        if (p.get("userId").getAsLong() != userId) {
            throw Backend.fail(1, "只能管理本店的商品");
        }
        return p;
    }

    static JsonObject findGoodsOrder(Backend b, String orderNumber) {
        for (JsonObject o : b.objects("goodsOrders")) {
            if (orderNumber.equals(Backend.str(o, "orderNumber")) && !o.get("deleted").getAsBoolean()) {
                return o;
            }
        }
        return null;
    }

    static JsonObject ownGoodsOrder(Backend b, Backend.Call c) {
        long userId = c.needUser().get("userId").getAsLong();
        JsonObject o = findGoodsOrder(b, c.param("orderNumber"));
        if (o == null || o.get("userId").getAsLong() != userId) {
            throw Backend.fail(1, "订单不存在");
        }
        return o;
    }

    /** The product order whose usage code was scanned, for the store that sold it. */
    static JsonObject storeOrderByCode(Backend b, Backend.Call c) {
        long userId = c.needUser().get("userId").getAsLong();
        String code = c.param("orderCode").replace(" ", "");
        for (JsonObject o : b.objects("productOrders")) {
            if (!code.isEmpty() && code.equals(Backend.str(o, "orderCode")) && o.get("status").getAsInt() != P_UNPAID) {
                if (o.get("sellerId").getAsLong() != userId) {
                    throw Backend.fail(1, "该订单不属于本店");
                }
                return o;
            }
        }
        throw Backend.fail(1, "订单不存在");
    }

    /** The user's store (users[].store), or its name and avatar when it has none. */
    static JsonObject store(Backend b, long userId) {
        JsonObject u = b.user(userId);
        if (u != null && u.has("store") && u.get("store").isJsonObject()) {
            return u.getAsJsonObject("store");
        }
        JsonObject s = new JsonObject();
        s.addProperty("name", Backend.str(u, "userName"));
        s.addProperty("logo", Backend.str(u, "userAvatar"));
        s.addProperty("tel", Backend.str(u, "mobile"));
        s.addProperty("address", "");
        return s;
    }

    /** GoodDetailBean / ProductOrderDetailBean sellerInfo (ProductOrderListBean takes name and logo). */
    static JsonObject sellerInfo(Backend b, long sellerId) {
        JsonObject store = store(b, sellerId);
        JsonObject s = new JsonObject();
        s.addProperty("sellerId", sellerId);
        s.addProperty("sellerName", Backend.str(store, "name"));
        s.addProperty("sellerTel", Backend.str(store, "tel"));
        s.addProperty("address", Backend.str(store, "address"));
        s.addProperty("sellerLogo", b.fileUrl(Backend.str(store, "logo")));
        return s;
    }

    static String goodsStatusName(JsonObject o) {
        switch (o.get("status").getAsInt()) {
            case G_UNPAID:
                return "待付款";
            case G_PAID:
                return o.get("deliveryType").getAsInt() == 1 ? "待使用" : "待发货";
            case G_SHIPPED:
                return "已发货";
            case G_DONE:
                return "已完成";
            default:
                return "退款中";
        }
    }

    /** orderExtInfo: the buttons of the order detail, as {name, type}. */
    static JsonArray goodsActions(JsonObject o) {
        JsonArray a = new JsonArray();
        boolean inStore = o.get("deliveryType").getAsInt() == 1;
        switch (o.get("status").getAsInt()) {
            case G_UNPAID:
                action(a, "删除订单", "delete");
                break;
            case G_PAID:
                if (inStore) {
                    action(a, "查看券码", "verify");
                } else {
                    action(a, "提醒发货", "reminder");
                }
                action(a, "申请退款", "refund");
                break;
            case G_SHIPPED:
                action(a, "查看物流", "expressInfo");
                action(a, "申请退款", "refund");
                break;
            case G_DONE:
                if (!inStore) {
                    action(a, "查看物流", "expressInfo");
                }
                action(a, "删除订单", "delete");
                break;
            default:
                break;
        }
        return a;
    }

    static void action(JsonArray a, String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type);
        a.add(o);
    }

    static String productStatusName(int status) {
        switch (status) {
            case P_UNPAID:
                return "待付款";
            case P_UNUSED:
                return "待使用";
            case P_USED:
                return "已使用";
            default:
                return "已退款";
        }
    }

    /** Sales of a product: its orders that were paid and not refunded. */
    static long salesNum(Backend b, long productId) {
        long n = 0;
        for (JsonObject o : b.objects("productOrders")) {
            int s = o.get("status").getAsInt();
            if (o.get("productId").getAsLong() == productId && (s == P_UNUSED || s == P_USED)) {
                n++;
            }
        }
        return n;
    }

    /** productInfo of ProductListBean / ProductShowcaseBean / ProductDetailBean / StrategyChangeBean. */
    static JsonObject productInfo(Backend b, JsonObject p) {
        JsonObject o = Backend.pick(p, "content", "price", "productId", "videoId");
        o.addProperty("coverImageUrl", b.fileUrl(Backend.str(p, "coverImageUrl")));
        o.addProperty("salesNum", salesNum(b, p.get("productId").getAsLong()));
        return o;
    }

    /** extInfo: the price after the product's strategy, and whether it is on sale. */
    static JsonObject productExt(JsonObject p) {
        double price = p.get("price").getAsDouble();
        int type = p.has("strategyType") ? p.get("strategyType").getAsInt() : 0;
        double num = type == 0 ? 0 : Double.parseDouble(Backend.str(p, "num"));
        double real = price;
        String msg = "无优惠";
        if (type == 1) {
            real = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(num)).doubleValue();
            msg = "立减" + plain(num) + "元";
        } else if (type == 2) {
            real = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num))
                    .divide(BigDecimal.TEN, 2, java.math.RoundingMode.HALF_UP).doubleValue();
            msg = plain(num) + "折";
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("discountsMsg", msg);
        ext.addProperty("hasDiscounts", type != 0);
        ext.addProperty("hasSold", p.get("onSale").getAsBoolean());
        ext.addProperty("originalPrice", price);
        ext.addProperty("realPrice", real);
        return ext;
    }

    /**
     * One page of product orders (OrderListBean) where field (userId: bought, sellerId: sold)
     * is the user; type 1 待使用, 2 已使用, else all. A store sees only paid orders.
     */
    static JsonObject productOrderPage(Backend b, Backend.Call c, String field, long userId, boolean withUnpaid) {
        int type = c.intParam("type", 0);
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> orders = b.objects("productOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            int s = o.get("status").getAsInt();
            if (o.get(field).getAsLong() != userId || (!withUnpaid && s == P_UNPAID)
                    || (type == 1 && s != P_UNUSED) || (type == 2 && s != P_USED)) {
                continue;
            }
            JsonObject p = b.find("products", "productId", o.get("productId").getAsLong());
            JsonObject order = Backend.pick(o, "orderId", "orderNum", "orderTime", "originalPrice", "realPrice");
            order.addProperty("orderStatus", s);
            order.addProperty("orderStatusName", productStatusName(s));
            JsonObject product = new JsonObject();
            product.addProperty("content", Backend.str(p, "content"));
            product.addProperty("coverImageUrl", b.fileUrl(Backend.str(p, "coverImageUrl")));
            JsonObject item = new JsonObject();
            item.add("orderInfo", order);
            item.add("productInfo", product);
            items.add(item);
        }
        return Backend.page(items, c.intParam("page", 0), PAGE_SIZE);
    }

    /**
     * StoreOrderDetailBean / OrderDetailBean without extInfo: the order, its product and the
     * other party (other: the store for the buyer, the buyer for the store).
     */
    static JsonObject productOrderDetail(Backend b, JsonObject o, long other, boolean otherIsStore) {
        JsonObject p = b.find("products", "productId", o.get("productId").getAsLong());
        int s = o.get("status").getAsInt();
        JsonObject order = Backend.pick(o, "orderId", "orderNum", "originalPrice", "paymentTime", "realPrice", "serviceTime");
        order.addProperty("orderStatus", s);
        order.addProperty("orderStatusame", productStatusName(s));
        JsonObject product = productInfo(b, p);
        product.remove("salesNum");
        product.remove("videoId");
        if (!otherIsStore) {
            JsonObject ext = productExt(p);
            product.add("discountsMsg", ext.get("discountsMsg"));
            product.add("hasDiscounts", ext.get("hasDiscounts"));
            product.addProperty("realPrice", o.get("realPrice").getAsDouble());
        }
        JsonObject u = b.user(other);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", other);
        if (otherIsStore) {
            JsonObject store = store(b, other);
            userInfo.addProperty("userName", Backend.str(store, "name"));
            userInfo.addProperty("userAvatar", b.fileUrl(Backend.str(store, "logo")));
            userInfo.addProperty("address", Backend.str(store, "address"));
            userInfo.addProperty("mobile", Backend.str(store, "tel"));
        } else {
            userInfo.addProperty("userName", Backend.str(u, "userName"));
            userInfo.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            userInfo.addProperty("address", "");
            userInfo.addProperty("mobile", Backend.str(u, "mobile"));
        }
        JsonObject data = new JsonObject();
        data.add("orderInfo", order);
        data.add("productInfo", product);
        data.add("userInfo", userInfo);
        return data;
    }

    static JsonObject staff(Backend b, long staffId) {
        for (JsonElement e : b.state.getAsJsonObject("qrAdConfig").getAsJsonArray("sales")) {
            if (e.getAsJsonObject().get("staffId").getAsLong() == staffId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject adConfig(Backend b, Backend.Call c, String kind) {
        c.needUser();
        JsonObject config = b.state.getAsJsonObject("qrAdConfig");
        JsonObject data = new JsonObject();
        data.add("services", config.getAsJsonArray(kind));
        data.add("sales", config.getAsJsonArray("sales"));
        return Backend.ok(data);
    }

    static JsonObject adApply(Backend b, Backend.Call c, String kind) {
        long userId = c.needUser().get("userId").getAsLong();
        JsonObject config = b.state.getAsJsonObject("qrAdConfig");
        JsonObject service = null;
        for (JsonElement e : config.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("serviceTime").getAsInt() == c.intParam("serviceTime", -1)) {
                service = e.getAsJsonObject();
            }
        }
        if (service == null) {
            throw Backend.fail(1, "请选择服务");
        }
        JsonObject staff = staff(b, longOr(c.param("staffId"), -1));
        if (staff == null) {
            throw Backend.fail(1, "请选择业务员");
        }
        long orderId = b.newId("qrAdOrders", "orderId");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, service.get("serviceTime").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("orderNum", orderNumber("A", orderId));
        o.addProperty("userId", userId);
        o.addProperty("kind", kind);
        o.addProperty("serviceName", Backend.str(service, "title"));
        o.addProperty("serviceTime", service.get("serviceTime").getAsInt());
        o.addProperty("price", Backend.str(service, "price"));
        o.addProperty("staffId", staff.get("staffId").getAsLong());
        o.addProperty("paid", false);
        o.addProperty("startAt", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        o.addProperty("endAt", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        b.list("qrAdOrders").add(o);
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", Backend.str(o, "orderNum"));
        data.addProperty("orderString", orderString(Backend.str(o, "orderNum"),
                Double.parseDouble(Backend.str(service, "price")), Backend.str(service, "title")));
        return Backend.ok(data, "下单成功");
    }

    /** The order string handed to Alipay's PayTask (its stand-in does not read it). */
    static String orderString(String orderNum, double amount, String subject) {
        try {
            // A real Alipay app-payment order string also carries app_id, method, charset,
            // timestamp, version and a sign over its parameters, and puts the trade fields inside
            // a biz_content JSON parameter. This one lists out_trade_no, total_amount, subject and
            // product_code as bare parameters, unsigned, with only the subject URL-encoded.
            return "out_trade_no=" + orderNum + "&total_amount=" + plain(amount)
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&product_code=QUICK_MSECURITY_PAY";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String orderNumber(String prefix, long id) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id);
    }

    /** A usage / coupon / prize code of digits not used by another order or entrant, e.g. "093759324142". */
    static String newCode(Backend b, int digits) {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                sb.append(b.randomInt(10));
            }
            String code = sb.toString();
            boolean used = false;
            for (JsonObject o : b.objects("productOrders")) {
                used |= code.equals(Backend.str(o, "orderCode"));
            }
            for (JsonObject o : b.objects("goodsOrders")) {
                used |= code.equals(Backend.str(o, "couponCode"));
            }
            for (JsonObject a : b.objects("activities")) {
                for (JsonObject app : EventRoutes.applicants(a)) {
                    used |= code.equals(Backend.str(app, "couponCode"));
                }
            }
            if (!used) {
                return code;
            }
        }
    }

    static double add(double x, double y) {
        return BigDecimal.valueOf(x).add(BigDecimal.valueOf(y)).doubleValue();
    }

    /** 20.0 -> "20", 8.5 -> "8.5" */
    static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static long longOr(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
