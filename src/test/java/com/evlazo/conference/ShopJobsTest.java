/*
 * Walks the shop's screens under Robolectric against AppDriver's fake backend, whose helpers are
 * statically imported. Each test checks both what the screens show and how the backend's JSON
 * lists change. Order helpers deep-copy an existing row, then give it a fresh id and number and
 * append it, so a test can find its own order. Purchases go through pay(), which empties the
 * activity's queue of started screens, clears toasts, taps buy and waits for a toast or a new
 * screen. Without PaidAnswer installed, every purchase shown ends in "支付失败" with an unpaid order.
 * Tests that change seeded products restore them in finally blocks.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PaidAnswer;
import com.evlazo.conference.activity.*;
import com.evlazo.conference.camera.activity.SelectStrategyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The shop's jobs: the 购物 tab, buying goods and products, orders, store orders, addresses, a merchant's goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Clicks the positive button of the newest dialog, which must be an AlertDialog or the cast
     * fails, then settles so the backend call it starts can finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Takes tab i's fragment from the adapter and finds its rv_main list; this needs getItem to
     * hand back a fragment whose view already exists, or getView returns null.
     */
    private static View page(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_main);
    }

    private static String str(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    /**
     * Filters a backend list into a new list; callers read fields from it and sometimes change
     * them.
     */
    private static List<JsonObject> where(String list, Predicate<JsonObject> test) {
        return BACKEND.objects(list).stream().filter(test).collect(Collectors.toList());
    }

    /** A goods order of user 10001 in the state, as the order route makes it, with the given status. */
    private static JsonObject goodsOrder(long goodsId, int status) {
        // Starts from a copy of user 10001's first goods order so every field a screen reads is
        // present, which needs at least one such order in the seed. It then overrides the fields
        // the tests depend on; deliveryType comes from the goods, and nanoTime keeps order numbers
        // from repeating within a run.
        JsonObject o = where("goodsOrders", g -> str(g, "userId").equals("10001")).get(0).deepCopy();
        o.addProperty("orderId", BACKEND.newId("goodsOrders", "orderId"));
        o.addProperty("orderNumber", "T" + System.nanoTime());
        o.addProperty("goodsId", goodsId);
        o.add("deliveryType", BACKEND.find("goods", "goodsId", goodsId).get("deliveryType"));
        o.addProperty("status", status);
        o.addProperty("couponCode", "");
        o.addProperty("deleted", false);
        // Appending to the live list puts the order last and within reach of the backend's routes.
        BACKEND.list("goodsOrders").add(o);
        return o;
    }

    /** A paid, unused order of the merchant's product 6001 bought by user 10001. */
    private static JsonObject productOrder() {
        // Copies a seeded order of product 6001, makes it user 10001's with status 1, which the
        // screens show as 待使用, and gives it a fresh nanoTime usage code.
        JsonObject o = where("productOrders", p -> str(p, "productId").equals("6001")).get(0).deepCopy();
        o.addProperty("orderId", BACKEND.newId("productOrders", "orderId"));
        o.addProperty("userId", 10001);
        o.addProperty("status", 1);
        o.addProperty("orderCode", String.valueOf(System.nanoTime()));
        BACKEND.list("productOrders").add(o);
        return o;
    }

    /** Orders and pays through the pay sheet; returns once Alipay's answer is handled. */
    private static void pay(Activity from, int buyButton) {
        // Clears screens started earlier, so the wait below ends only on something this purchase
        // started.
        while (shadowOf(from).getNextStartedActivity() != null) {
            settle();
        }
        ShadowToast.reset();
        tap(from, R.id.tv_buy);
        ShadowDialog.getLatestDialog().findViewById(buyButton).performClick();
        // A toast means the payment failed; a started screen is how the paid in-store flow goes
        // on.
        await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(from).peekNextStartedActivity() != null);
    }

    @Test
    public void theBuyTabShowsCategoriesWhosePagesPageOnAndOpenTheGoods() {
        AppDriver.login("13800000000");
        MainActivity main = startMain();
        tap(main, R.id.ll_buy);
        ViewPager tabs = main.findViewById(R.id.vp_buy);
        List<JsonObject> categories = BACKEND.objects("goodsCategories");
        assertEquals(categories.size(), tabs.getAdapter().getCount());
        List<JsonObject> goods = where("goods", g -> str(g, "cid").equals(str(categories.get(0), "cid")));
        View list = page(tabs, 0);
        // The first page holds at most 10 rows. The scroll and the second rows() call take the
        // list to its end, and settling loads the rest, so 13 goods would show 10 rows and then
        // 13.
        assertEquals(Math.min(goods.size(), 10), count(list));
        rows(list).scrollToPosition(count(list));
        rows(list);
        settle();
        assertEquals(goods.size(), count(list));
        row(list, 1).performClick();
        // The second row opens the product detail with the goodsId of the category's second goods.
        assertEquals(str(goods.get(1), "goodsId"), next(main, MainProductDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void deliveredGoodsAreOrderedToAChosenAddressAndStayUnpaid() {
        AppDriver.login("13800000000");
        MainProductDetailActivity detail = AppDriver.start(MainProductDetailActivity.class, new Intent().putExtra("goodsId", "4002"));
        assertEquals(str(BACKEND.find("goods", "goodsId", 4002), "title"), text(detail, R.id.tv_product_name));
        // With no address chosen, the address row opens AddressDetailActivity; buying then opens
        // CommitOrderActivity, which refuses to pay until an address is chosen.
        tap(detail, R.id.ll_address);
        next(detail, AddressDetailActivity.class);
        tap(detail, R.id.ll_buy);
        CommitOrderActivity commit = follow(detail, CommitOrderActivity.class);
        tap(commit, R.id.tv_buy);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        tap(commit, R.id.ll_address);
        ShippingAddressActivity select = follow(commit, ShippingAddressActivity.class);
        JsonObject address = where("shippingAddresses", a -> str(a, "userId").equals("10001")).get(0);
        row(select.findViewById(R.id.rv_main), 0).performClick();
        // Picking a row returns result code 120, and receiveResult hands that result to the order
        // screen by hand.
        assertEquals(120, shadowOf(select).getResultCode());
        shadowOf(commit).receiveResult(select.getIntent(), 120, shadowOf(select).getResultIntent());
        assertEquals(str(address, "consigneeName"), text(commit, R.id.tv_address_name));

        // A failed payment still leaves the order behind with status 0 and a copy of the chosen
        // address.
        pay(commit, R.id.tv_buy2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject order = last("goodsOrders");
        assertEquals(4002, order.get("goodsId").getAsLong());
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(address.get("consigneeName"), order.getAsJsonObject("address").get("consigneeName"));
    }

    @Test
    public void buyingGoodsWhoseDetailDidNotLoadOpensNoOrder() {
        // Goods 4999 is not in the backend, so the screen shows a toast and buying starts nothing.
        MainProductDetailActivity detail = AppDriver.start(MainProductDetailActivity.class, new Intent().putExtra("goodsId", "4999"));
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        tap(detail, R.id.ll_buy);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aPaidInStoreOrderShowsThePayResultWhoseViewOrderOpensTheOrder() {
        AppDriver.login("13800000000");
        CommitOrderDdActivity commit = AppDriver.start(CommitOrderDdActivity.class, new Intent().putExtra("goodsId", "4001"));
        // PaidAnswer makes the payment succeed only for this call; restore runs even if pay
        // throws, so other tests keep the failing answer.
        PaidAnswer.install();
        try {
            pay(commit, R.id.tv_buy2);
        } finally {
            PaidAnswer.restore();
        }
        JsonObject order = last("goodsOrders");
        assertEquals(4001, order.get("goodsId").getAsLong());
        order.addProperty("status", 1); // Alipay's notice of the payment reaches the backend
        // After paying, the order screen opens the result screen with request code 112 and the
        // order number under "orderNum".
        ShadowActivity.IntentForResult next = shadowOf(commit).getNextStartedActivityForResult();
        assertEquals(112, next.requestCode);
        assertEquals(str(order, "orderNumber"), next.intent.getStringExtra("orderNum"));
        QRCodeCommitDetailActivity result = AppDriver.start(QRCodeCommitDetailActivity.class, next.intent);
        assertEquals("支付成功", text(result, R.id.tv_status));
        tap(result, R.id.tv_look);
        // The view-order button finishes with code 108, and the order screen answers that code by
        // opening the order detail for the same number.
        assertEquals(108, shadowOf(result).getResultCode());
        shadowOf(commit).receiveResult(next.intent, 108, null);
        assertEquals(str(order, "orderNumber"), next(commit, ProductOrderDetailActivity.class).getStringExtra("orderNumber"));
    }

    @Test
    public void aProductDetailDialsTheStoreAndItsOrderStaysUnpaid() {
        AppDriver.login("13800000000");
        JsonObject product = BACKEND.find("products", "productId", 6002);
        ProductDetailActivity detail = AppDriver.start(ProductDetailActivity.class, new Intent().putExtra("productId", "6002"));
        // The shown price is price × num / 10, where num is the discount in tenths; for example,
        // price 100 with num 8 gives "¥80.0", because a double turns into text with a decimal.
        assertEquals("¥" + product.get("price").getAsDouble() * product.get("num").getAsDouble() / 10,
                text(detail, R.id.tv_xian_price));
        tap(detail, R.id.tv_connect);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dials the tel number of user 10002's store, the seller of product 6002.
        assertEquals("tel:" + str(BACKEND.user(10002).getAsJsonObject("store"), "tel"), dial.getDataString());
        // On the product screen the pay button is photograph_pup; the failed payment leaves a
        // product order with status 0.
        pay(detail, R.id.photograph_pup);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonObject order = last("productOrders");
        assertEquals("6002 10001 0", str(order, "productId") + " " + str(order, "userId") + " " + str(order, "status"));
    }

    @Test
    public void thePaidTabListsPaidGoodsOrdersWhoseDetailRemindsAndRefunds() {
        AppDriver.login("13800000000");
        // Seeds a paid order of goods 4002; the extra pos 1 opens the order list on its paid tab.
        JsonObject order = goodsOrder(4002, 1);
        ProductOrderListActivity list = AppDriver.start(ProductOrderListActivity.class, new Intent().putExtra("pos", 1));
        assertEquals(1, list.vpMain.getCurrentItem());
        // The paid tab counts user 10001's orders that are not deleted and have status 1 or 4,
        // capped at the first page of 10.
        int paid = where("goodsOrders", o -> str(o, "userId").equals("10001") && !o.get("deleted").getAsBoolean()
                && (str(o, "status").equals("1") || str(o, "status").equals("4"))).size();
        View paidTab = page(list.vpMain, 1);
        assertEquals(Math.min(paid, 10), count(paidTab));
        row(paidTab, 0).performClick();
        ProductOrderDetailActivity detail = follow(list, ProductOrderDetailActivity.class);
        assertEquals(str(order, "orderNumber"), text(detail, R.id.tv_order_num));
        assertEquals("待发货", text(detail, R.id.tv_status));
        assertEquals("提醒发货", text(detail, R.id.tv_01));
        // tv_01 sends a reminder, which raises the order's reminders to 1; tv_02 then refunds the
        // order, which sets status 3 and result code 106.
        tap(detail, R.id.tv_01);
        assertEquals("已催单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.get("reminders").getAsInt());
        tap(detail, R.id.tv_02);
        assertEquals(3, order.get("status").getAsInt());
        assertEquals(106, shadowOf(detail).getResultCode());
    }

    @Test
    public void aFinishedGoodsOrderShowsItsLogisticsAndIsDeleted() {
        AppDriver.login("13800000000");
        // For a status 2 order, tv_01 opens the logistics web page for the order number, and tv_02
        // marks the order deleted once the dialog is confirmed.
        JsonObject order = goodsOrder(4003, 2);
        ProductOrderDetailActivity detail = AppDriver.start(ProductOrderDetailActivity.class,
                new Intent().putExtra("orderNumber", str(order, "orderNumber")));
        tap(detail, R.id.tv_01);
        String url = next(detail, WebLoadActivity.class).getStringExtra("url");
        assertTrue(url.endsWith("?orderNumber=" + str(order, "orderNumber")));
        tap(detail, R.id.tv_02);
        confirm();
        assertTrue(order.get("deleted").getAsBoolean());
        assertEquals(106, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPaidInStoreGoodsOrderShowsItsCouponCode() {
        AppDriver.login("13800000000");
        JsonObject order = goodsOrder(4001, 1);
        ProductOrderDetailDdActivity detail = AppDriver.start(ProductOrderDetailDdActivity.class,
                new Intent().putExtra("orderNumber", str(order, "orderNumber")));
        // The seeded coupon code was empty, so loading the detail gives the order a 16-character
        // code, and the screen shows it.
        assertEquals(16, str(order, "couponCode").length());
        assertEquals(str(order, "couponCode"), text(detail, R.id.tv_code));
        assertEquals("待使用", text(detail, R.id.tv_status));

        JsonObject large = goodsOrder(4001, 1);
        // This id is larger than 2147483647, the int maximum, so the order path must keep ids as
        // longs to show the code.
        large.addProperty("orderId", 28658429858924L);
        ProductOrderDetailDdActivity second = AppDriver.start(ProductOrderDetailDdActivity.class,
                new Intent().putExtra("orderNumber", str(large, "orderNumber")));
        assertEquals(str(large, "couponCode"), text(second, R.id.tv_code));
    }

    @Test
    public void myProductOrdersOpenTheirDetailWithTheUsageCode() {
        AppDriver.login("13800000000");
        JsonObject order = productOrder();
        MyOrderActivity orders = AppDriver.start(MyOrderActivity.class, null);
        View all = page((ViewPager) orders.findViewById(R.id.vp_main), 0);
        // The first tab lists user 10001's product orders, capped at 10; the detail is checked
        // against the seeded order's id and usage code.
        assertEquals(Math.min(where("productOrders", o -> str(o, "userId").equals("10001")).size(), 10), count(all));
        row(all, 0).performClick();
        MyOrderDetailActivity detail = follow(orders, MyOrderDetailActivity.class);
        assertEquals(str(order, "orderId"), detail.getIntent().getStringExtra("orderId"));
        assertEquals(str(order, "orderCode"), text(detail, R.id.tv_code));
        assertEquals("待使用", text(detail, R.id.tv_status));
    }

    @Test
    public void theStoreListsItsOrdersVerifiesAScannedOneAndBuysAnAdServiceUnpaid() {
        // This phone logs in as user 10002, the seller, and the store lists its orders whose
        // status is not 0.
        AppDriver.login("13900000000");
        JsonObject order = productOrder();
        StoreServiceListActivity store = AppDriver.start(StoreServiceListActivity.class, null);
        View orders = store.findViewById(R.id.fl_store_order).findViewById(R.id.rv_main);
        int sold = where("productOrders", o -> str(o, "sellerId").equals("10002") && !str(o, "status").equals("0")).size();
        assertEquals(Math.min(sold, 10), count(orders));
        row(orders, 0).performClick();
        assertEquals(str(order, "orderId"), next(store, StoreOrderDetailActivity.class).getStringExtra("orderId"));

        // Buying with no service chosen only shows a toast. After a service and the second
        // salesperson are picked, one failed ad order is added carrying that salesperson's
        // staffId.
        tap(store, R.id.tv_buy);
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        RadioGroup services = store.findViewById(R.id.rg_service);
        RadioGroup sales = store.findViewById(R.id.rg_sales);
        services.check(services.getChildAt(0).getId());
        sales.check(sales.getChildAt(1).getId());
        int adOrders = BACKEND.objects("qrAdOrders").size();
        ShadowToast.reset();
        tap(store, R.id.tv_buy);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(adOrders + 1, BACKEND.objects("qrAdOrders").size());
        JsonObject staff = BACKEND.state.getAsJsonObject("qrAdConfig").getAsJsonArray("sales").get(1).getAsJsonObject();
        assertEquals("10002 " + str(staff, "staffId"), str(last("qrAdOrders"), "userId") + " " + str(last("qrAdOrders"), "staffId"));

        // The check screen takes the scanned usage code under the "orderId" extra; confirming sets
        // the order to status 2, which shows as 已使用.
        StoreOrderCheckActivity check = AppDriver.start(StoreOrderCheckActivity.class,
                new Intent().putExtra("orderId", str(order, "orderCode")));
        assertEquals("待使用", text(check, R.id.tv_status));
        tap(check, R.id.tv_commit);
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("已使用", text(check, R.id.tv_status));
    }

    @Test
    public void switchingTheAdKindDropsTheServiceChosenForTheOtherKind() {
        AppDriver.login("13900000000");
        StoreServiceListActivity store = AppDriver.start(StoreServiceListActivity.class, null);
        RadioGroup services = store.findViewById(R.id.rg_service);
        RadioGroup sales = store.findViewById(R.id.rg_sales);
        services.check(services.getChildAt(0).getId());
        sales.check(sales.getChildAt(0).getId());
        int adOrders = BACKEND.objects("qrAdOrders").size();
        ((RadioGroup) store.findViewById(R.id.rg_type)).check(R.id.rb_cd);
        tap(store, R.id.tv_buy); // before the leaflet services arrive
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        assertEquals(adOrders, BACKEND.objects("qrAdOrders").size());
        // Only the label's text before its first space is compared.
        assertEquals("传单广告·月度", ((TextView) services.getChildAt(0)).getText().toString().split(" ")[0]);
    }

    @Test
    public void anAddressIsAddedThroughTheAreaPickerAndDeletedWithALongPress() {
        AppDriver.login("13800000000");
        startMain(); // copies the area data the picker reads
        ShippingAddressActivity list = AppDriver.start(ShippingAddressActivity.class, null);
        int before = where("shippingAddresses", a -> str(a, "userId").equals("10001")).size();
        assertEquals(before, count(list.findViewById(R.id.rv_main)));
        tap(list, R.id.tv_add_address);
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        // With an empty form, the name is checked first.
        tap(add, R.id.tv_save);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_name, "周雨");
        type(add, R.id.et_phone, "1381111");
        type(add, R.id.et_detail, "湖滨路8号");
        tap(add, R.id.tv_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker goes province, city, county; each click picks the first entry, and settling
        // loads the next level.
        for (int level = 0; level < 3; level++) {
            find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
            settle();
        }
        // A seven-digit phone number is refused with a toast.
        tap(add, R.id.tv_save);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13811112222");
        tap(add, R.id.tv_save);
        assertEquals(108, shadowOf(add).getResultCode());
        JsonObject address = last("shippingAddresses");
        assertEquals("周雨", str(address, "consigneeName"));
        // The stored province, with 省 removed, plus city, area and street must equal the picker's
        // text followed by the street.
        assertEquals(text(add, R.id.tv_area) + "湖滨路8号", str(address, "province").replace("省", "")
                + str(address, "city") + str(address, "area") + str(address, "address"));

        // Passes result 108 to the list, which reloads; the new address is the row at index
        // before, and a long press followed by confirm deletes it from the backend and from the
        // list.
        shadowOf(list).receiveResult(add.getIntent(), 108, null);
        settle();
        View rows = list.findViewById(R.id.rv_main);
        assertEquals(before + 1, count(rows));
        row(rows, before).performLongClick();
        confirm();
        assertEquals(before, where("shippingAddresses", a -> str(a, "userId").equals("10001")).size());
        assertEquals(before, count(rows));
    }

    @Test
    public void aLongPressWhileChoosingAnAddressAsksToDeleteItAndChoosesNothing() {
        AppDriver.login("13800000000");
        ShippingAddressActivity list = AppDriver.start(ShippingAddressActivity.class, new Intent().putExtra("select", true));
        View row = row(list.findViewById(R.id.rv_main), 0);
        long down = SystemClock.uptimeMillis();
        // Down and up events are sent by hand with a one-second wait between them, longer than the
        // platform's long-press timeout, so the row gets a long press rather than a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held past the long-press time
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        // The delete dialog shows, and the list, opened to choose an address, does not finish, so
        // nothing was chosen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(list.isFinishing());
    }

    @Test
    public void aMerchantsShowcaseAndShopManagementPutGoodsOnSaleAndChangeTheirStrategy() {
        AppDriver.login("13900000000");
        List<JsonObject> products = where("products", p -> str(p, "userId").equals("10002"));
        int onSale = where("products", p -> str(p, "userId").equals("10002") && p.get("onSale").getAsBoolean()).size();
        ProductShowcaseActivity showcase = AppDriver.start(ProductShowcaseActivity.class, new Intent().putExtra("userId", "10002"));
        // The showcase has one row more than the merchant's products on sale.
        assertEquals(1 + onSale, count(showcase.findViewById(R.id.rv_main)));

        ShopManageActivity shop = AppDriver.start(ShopManageActivity.class, null);
        assertEquals(products.size() + "", text(shop, R.id.tv_product_count));
        // Uses the merchant's last product, so its row index matches i.
        int i = products.size() - 1;
        JsonObject product = products.get(i);
        JsonObject before = product.deepCopy();
        try {
            // ll_up flips the product's onSale flag.
            row(shop.findViewById(R.id.rv_main), i).findViewById(R.id.ll_up).performClick();
            settle();
            assertEquals(!before.get("onSale").getAsBoolean(), product.get("onSale").getAsBoolean());
            row(shop.findViewById(R.id.rv_main), i).findViewById(R.id.ll_tg).performClick();
            Intent choose = next(shop, SelectStrategyActivity.class);
            // A discount strategy (type 2) of 12 is refused with a toast; choosing again with 9
            // stores strategyType 2 and num 9.
            shadowOf(shop).receiveResult(choose, 106, new Intent().putExtra("type", 2).putExtra("value", "12"));
            settle();
            assertEquals("折扣应在0到10折之间", ShadowToast.getTextOfLatestToast());
            row(shop.findViewById(R.id.rv_main), i).findViewById(R.id.ll_tg).performClick();
            shadowOf(shop).receiveResult(choose, 106, new Intent().putExtra("type", 2).putExtra("value", "9"));
            settle();
            assertEquals("2 9", str(product, "strategyType") + " " + str(product, "num"));
        } finally {
            // Puts the three changed fields back, so the product is left as it was found.
            for (String field : new String[] {"onSale", "strategyType", "num"}) {
                product.add(field, before.get(field));
            }
        }
    }
}
