/*
 * Checks the team, ranking, promotion, salesman, wallet, withdrawal, bill, points and collection
 * screens under Robolectric against the in-memory BACKEND state. Each test logs in, works out the
 * expected values itself from BACKEND data, starts an activity through AppDriver, then compares
 * the shown text, the started intents, the toasts or the dialogs with those values. The helpers
 * promoted, share and fund hold the income rules that several tests share. login must come before
 * start, and the withdrawal test adds orders and withdrawals to BACKEND that later reads of it
 * will see.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.evlazo.conference.activity.*;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue K: my team and stores, rankings, promotion records and orders, salesman code, wallet, points, collection. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * User id compared with inviterId, salesmanId and userId throughout; the tests treat it as the
     * account logged in with 13800000000.
     */
    private static final long ME = 10001;

    /** Scrolls a list to its end: EasyRecyclerView's footer asks for more, a plain list on a drag. */
    private static void toEnd(View list) {
        // Jumps to the last adapter position first so that a footer at the end of the list can
        // come into view and be bound.
        RecyclerView rv = rows(list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rows(list);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag whose finger moves up by 500 px (y 2000 to 1500) over 900 ms, which
        // covers lists that load more on a pull-up gesture rather than on a bound footer; settle
        // then lets the next page arrive.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 2000, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 500, 1500, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 500, 1500, 0));
        settle();
    }

    /**
     * Selects page i and settles so its fragment is shown, then reads rv_main from the fragment
     * the adapter returns for i; a fragment without a view at that point gives a
     * NullPointerException.
     */
    private static View tab(ViewPager pager, int i) {
        pager.setCurrentItem(i);
        settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rv_main);
    }

    private static BigDecimal share(JsonObject order) {
        // Income of one order is the shareEranMoney of its goods, parsed exactly as a BigDecimal
        // string; an order whose goodsId has no goods row fails here.
        return new BigDecimal(BACKEND.find("goods", "goodsId", order.get("goodsId").getAsLong()).get("shareEranMoney").getAsString());
    }

    /** The paid goods orders of buyers the promoter invited; earning only: not in refund (status 3). */
    private static List<JsonObject> promoted(long promoter, boolean earningOnly) {
        // Status 0 orders are never counted, and status 3 is dropped only when earningOnly is set;
        // for example, an invited buyer's refunding order appears in the order list but adds
        // nothing to income. Buyers that are missing or have no inviterId are skipped.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : BACKEND.objects("goodsOrders")) {
            JsonObject buyer = BACKEND.user(o.get("userId").getAsLong());
            int status = o.get("status").getAsInt();
            if (buyer != null && buyer.has("inviterId") && buyer.get("inviterId").getAsLong() == promoter
                    && status != 0 && !(earningOnly && status == 3)) {
                out.add(o);
            }
        }
        return out;
    }

    /** {settled (done orders), receivable, all withdrawals, withdrawals under review} of a user. */
    private static BigDecimal[] fund(long user) {
        // Indexes: 0 settled, 1 receivable, 2 every withdrawal, 3 withdrawals with status 0.
        BigDecimal[] f = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject o : promoted(user, true)) {
            // Status 2 counts as settled and any other earning status as receivable; shares of
            // 5.00 (status 2) and 3.50 (status 1) give f[0]=5.00 and f[1]=3.50.
            int i = o.get("status").getAsInt() == 2 ? 0 : 1;
            f[i] = f[i].add(share(o));
        }
        for (JsonObject w : BACKEND.objects("withdrawals")) {
            if (w.get("userId").getAsLong() == user) {
                // Every withdrawal lowers what is left whatever its status, while only status 0
                // ones are also added to f[3]; withdrawals of 2 (status 0) and 3 (status 1) give
                // f[2]=5 and f[3]=2.
                f[2] = f[2].add(new BigDecimal(w.get("money").getAsString()));
                f[3] = f[3].add(w.get("status").getAsInt() == 0 ? new BigDecimal(w.get("money").getAsString()) : BigDecimal.ZERO);
            }
        }
        return f;
    }

    private static String money(BigDecimal v) {
        // Two places, half up, without exponent form: 3.5 gives "3.50" and 2.345 gives "2.35".
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static List<JsonObject> records(long user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : BACKEND.objects("pointsRecords")) {
            if (r.get("userId").getAsLong() == user) {
                out.add(r);
            }
        }
        return out;
    }

    @Test
    public void myTeamAndMyStoresListTheUsersIInvitedAndARowOpensTheUser() {
        AppDriver.login("13800000000");
        List<JsonObject> team = new ArrayList<>();
        int stores = 0;
        // One pass builds both expectations: the team is invited users who are not merchants
        // (companyCertState 2), and the stores are merchants that ME invited or that name ME as
        // salesmanId; a merchant matching both is counted once.
        for (JsonObject u : BACKEND.objects("users")) {
            boolean merchant = u.has("companyCertState") && u.get("companyCertState").getAsInt() == 2;
            boolean invited = u.has("inviterId") && u.get("inviterId").getAsLong() == ME;
            if (invited && !merchant) {
                team.add(u);
            }
            stores += merchant && (invited || (u.has("salesmanId") && u.get("salesmanId").getAsLong() == ME)) ? 1 : 0;
        }
        // Newest inviteTime first, compared as strings, so the times must share one sortable
        // format.
        team.sort((x, y) -> y.get("inviteTime").getAsString().compareTo(x.get("inviteTime").getAsString()));
        MyTeamUserListActivity list = AppDriver.start(MyTeamUserListActivity.class, new Intent().putExtra("isTeam", true));
        View rv = list.findViewById(R.id.rv_main);
        // The whole team is expected on screen, with no page limit, and row 0 must be the newest
        // member.
        assertEquals(team.size(), count(rv));
        assertEquals(team.get(0).get("userName").getAsString(), text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        // A row click must start UserDetailActivity with the userId as a String extra.
        Intent user = shadowOf(list).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(team.get(0).get("userId").getAsString(), user.getStringExtra("userId"));

        // With isTeam false the same activity lists the stores counted above.
        MyTeamUserListActivity mine = AppDriver.start(MyTeamUserListActivity.class, new Intent().putExtra("isTeam", false));
        assertEquals(stores, count(mine.findViewById(R.id.rv_main)));
    }

    @Test
    public void rankingsShowMyOwnPlaceAboveTheIncomeAndOrderLists() {
        AppDriver.login("13800000000");
        List<long[]> byIncome = new ArrayList<>();
        // Income per user is the sum of shares over earning orders; only users with positive
        // income are ranked.
        for (JsonObject u : BACKEND.objects("users")) {
            BigDecimal money = BigDecimal.ZERO;
            for (JsonObject o : promoted(u.get("userId").getAsLong(), true)) {
                money = money.add(share(o));
            }
            if (money.signum() > 0) {
                // Entries are {userId, income in cents, earning order count}; 12.34 becomes 1234
                // so the sort compares whole numbers.
                byIncome.add(new long[]{u.get("userId").getAsLong(), money.movePointRight(2).longValue(),
                        promoted(u.get("userId").getAsLong(), true).size()});
            }
        }
        // Copied before either sort so the two rankings are independent; List.sort is stable, so
        // ties keep the BACKEND order.
        List<long[]> byOrders = new ArrayList<>(byIncome);
        byIncome.sort((x, y) -> Long.compare(y[1], x[1]));
        byOrders.sort((x, y) -> Long.compare(y[2], x[2]));
        ViewPager pager = AppDriver.start(MaikeRankActivity.class, null).findViewById(R.id.vp_main2);
        for (int t = 0; t < 2; t++) {
            List<long[]> ranked = t == 0 ? byIncome : byOrders;
            View list = tab(pager, t);
            assertEquals(ranked.size(), count(list));
            View head = row(list, 0);
            // The head row shows ME's place, 1-based, and its value; if ME has no income, only the
            // tab's unit label is checked.
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i)[0] == ME) {
                    assertEquals(String.valueOf(i + 1), text(head, R.id.tv_rank));
                    // The income is shown as the cents divided as a double and the order count as
                    // a double, so 1234 gives "12.34", 1200 gives "12.0" and 3 orders give "3.0".
                    assertEquals(String.valueOf(t == 0 ? ranked.get(i)[1] / 100.0 : (double) ranked.get(i)[2]), text(head, R.id.tv_value));
                }
            }
            assertEquals(t == 0 ? "收入(元)" : "订单(单)", text(head, R.id.tv_type));
        }
    }

    @Test
    public void promotionRecordsCountMyOrdersPerGoodsAndPerCategoryWithAPie() {
        AppDriver.login("13800000000");
        Map<Long, Integer> goods = new HashMap<>();
        // Orders per goodsId, then summed per goods cid; goods A with 3 orders and goods B with 1,
        // both of cid x, give {x: 4}.
        for (JsonObject o : promoted(ME, true)) {
            goods.merge(o.get("goodsId").getAsLong(), 1, Integer::sum);
        }
        Map<String, Integer> categories = new HashMap<>();
        for (Map.Entry<Long, Integer> e : goods.entrySet()) {
            categories.merge(BACKEND.find("goods", "goodsId", e.getKey()).get("cid").getAsString(), e.getValue(), Integer::sum);
        }
        ViewPager pager = AppDriver.start(GeneralizeRecordActivity.class, null).findViewById(R.id.vp_main2);
        View byGoods = tab(pager, 0);
        assertEquals(goods.size(), count(byGoods));
        // Row 0 of the goods tab must carry the largest per-goods count, so the list is expected
        // in descending order.
        assertEquals("推广" + goods.values().stream().max(Integer::compare).get() + "件", text(row(byGoods, 0), R.id.tv_value));

        View byType = tab(pager, 1);
        // The category tab shows at most 6 rows; row 0 holds the PieChart and row 1 holds the
        // largest category.
        assertEquals(Math.min(categories.size(), 6), count(byType));
        assertNotNull(find(row(byType, 0), PieChart.class));
        assertEquals(categories.values().stream().max(Integer::compare).get() + "件", text(row(byType, 1), R.id.tv_value));
    }

    @Test
    public void promotionOrdersListMyOrdersWithTheirIncomeAndOpenTheGoods() {
        AppDriver.login("13800000000");
        // Refunding orders are listed too, newest orderTime first, with 10 rows on the first page.
        List<JsonObject> orders = promoted(ME, false);
        orders.sort((x, y) -> y.get("orderTime").getAsString().compareTo(x.get("orderTime").getAsString()));
        GeneralizeOrdersActivity list = AppDriver.start(GeneralizeOrdersActivity.class, null);
        View rv = list.findViewById(R.id.rv_main);
        assertEquals(Math.min(orders.size(), 10), count(rv));
        JsonObject newest = orders.get(0);
        assertEquals("订单号：" + newest.get("orderNumber").getAsString(), text(row(rv, 0), R.id.tv_order_number));
        // Index in the full list of the newest order that still earns; its row must be among the
        // loaded first page for the income check below.
        int earning = orders.indexOf(promoted(ME, true).stream().max((x, y) -> x.get("orderTime").getAsString()
                .compareTo(y.get("orderTime").getAsString())).get());
        // Income is shown as BigDecimal.doubleValue text, so 5.00 is expected as "5.0".
        assertEquals("收益：¥" + share(orders.get(earning)).doubleValue(), text(row(rv, earning), R.id.tv_income));
        row(rv, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MainProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.get("goodsId").getAsString(), detail.getStringExtra("goodsId"));
    }

    @Test
    public void theSalesmanCodeOpensOnlyForAUserWithSalesmanPermission() {
        // 13900000000 is expected to hold salesman permission and to reach MyQrCodeActivity with
        // its own title.
        AppDriver.login("13900000000");
        SalesmanActivity salesman = AppDriver.start(SalesmanActivity.class, null);
        tap(salesman, R.id.ll_sale_code);
        MyQrCodeActivity code = follow(salesman, MyQrCodeActivity.class);
        assertEquals("业务码", text(code.getWindow().getDecorView(), R.id.tv_title));

        AppDriver.login("13800000000");
        SalesmanActivity refused = AppDriver.start(SalesmanActivity.class, null);
        tap(refused, R.id.ll_sale_code);
        // Without permission the tap only shows a toast and starts no activity.
        assertEquals("您还没有业务员权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void theWalletShowsMyAmountsAndExplainsIncomeToCome() {
        AppDriver.login("13800000000");
        BigDecimal[] f = fund(ME);
        // What can be withdrawn is settled income minus every withdrawal, including those still
        // under review.
        BigDecimal balance = f[0].subtract(f[2]);
        NewMyWalletActivity wallet = AppDriver.start(NewMyWalletActivity.class, null);
        View root = wallet.getWindow().getDecorView();
        assertNull(((Toolbar) wallet.findViewById(R.id.tb_toolbar)).getTitle()); // not the app's name
        // The total adds back what is under review plus what is receivable: f={10,4,6,2} gives a
        // balance of 4, a total of 10.00, tv_ktx 4.00, tv_ljsy 10.00, tv_txz 2.00 and tv_ddz 4.00.
        assertEquals(money(balance.add(f[3]).add(f[1])), text(root, R.id.tv_property));
        assertEquals(money(balance), text(root, R.id.tv_ktx));
        assertEquals(money(f[0]), text(root, R.id.tv_ljsy));
        assertEquals(money(f[3]), text(root, R.id.tv_txz));
        assertEquals(money(f[1]), text(root, R.id.tv_ddz));
        tap(wallet, R.id.iv_question);
        // The explanation must be a dialog that is showing, with the text in the platform message
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该收入将在订单已消费，确认收到货后到账", text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void withdrawingSendsTheWholeBalanceToTheChosenPayeeAndEmptiesIt() {
        AppDriver.login("13800000000");
        // When less than 1 is left to withdraw, a deep copy of the first promoted order is added
        // under a new orderId with status 2, so its share becomes settled income. At least one
        // promoted order must exist.
        if (fund(ME)[0].subtract(fund(ME)[2]).compareTo(BigDecimal.ONE) < 0) {
            JsonObject done = promoted(ME, false).get(0).deepCopy();
            done.addProperty("orderId", BACKEND.newId("goodsOrders", "orderId"));
            done.addProperty("status", 2);
            BACKEND.list("goodsOrders").add(done);
        }
        String balance = money(fund(ME)[0].subtract(fund(ME)[2]));
        int before = BACKEND.objects("withdrawals").size();
        NewMyWalletActivity wallet = AppDriver.start(NewMyWalletActivity.class, null);
        tap(wallet, R.id.tv_commit);
        WithdrawActivity withdraw = follow(wallet, WithdrawActivity.class);
        // The withdrawal page must offer the whole balance in the same two-place format.
        assertEquals(balance, text(withdraw.getWindow().getDecorView(), R.id.tv_num));
        // Confirming before a payee is chosen must be refused with a toast.
        tap(withdraw, R.id.tv_commit);
        assertEquals("请先选择提现渠道", ShadowToast.getTextOfLatestToast());

        tap(withdraw, R.id.ll_ali);
        WithdrawToAliActivity ali = follow(withdraw, WithdrawToAliActivity.class);
        // The account is typed with spaces around it; the stored account must have them trimmed.
        type(ali, R.id.et_account, " zfb@example.com ");
        type(ali, R.id.et_name, "林晓");
        tap(ali, R.id.tv_commit);
        // The Alipay page must finish with result code 120, which is handed to the withdrawal page
        // by hand with receiveResult.
        assertEquals(120, shadowOf(ali).getResultCode());
        shadowOf(withdraw).receiveResult(ali.getIntent(), 120, shadowOf(ali).getResultIntent());
        tap(withdraw, R.id.tv_commit);
        List<JsonObject> all = BACKEND.objects("withdrawals");
        // Exactly one new withdrawal, appended last, for the whole balance and with status 0, the
        // status fund counts as under review.
        assertEquals(before + 1, all.size());
        JsonObject w = all.get(all.size() - 1);
        assertEquals(balance, w.get("money").getAsString());
        assertEquals("zfb@example.com", w.get("account").getAsString());
        assertEquals("林晓", w.get("fullname").getAsString());
        assertEquals(0, w.get("status").getAsInt());
        assertEquals(109, shadowOf(withdraw).getResultCode());

        // Result 109 makes the wallet reload; the new withdrawal equals the old balance, so 0.00
        // is left to withdraw.
        shadowOf(wallet).receiveResult(withdraw.getIntent(), 109, null);
        settle();
        assertEquals("0.00", text(wallet.getWindow().getDecorView(), R.id.tv_ktx));
        WithdrawActivity again = AppDriver.start(WithdrawActivity.class, null);
        assertEquals("0.00", text(again.getWindow().getDecorView(), R.id.tv_num));
        // With nothing left, a fresh withdrawal page must disable confirming.
        assertFalse(again.findViewById(R.id.tv_commit).isEnabled());
    }

    @Test
    public void anEmptyAlipayAccountOrNameIsRefused() {
        AppDriver.login("13800000000");
        WithdrawToAliActivity ali = AppDriver.start(WithdrawToAliActivity.class, null);
        // Checks the account first: with only a name filled in, the account toast is expected.
        type(ali, R.id.et_name, "林晓");
        tap(ali, R.id.tv_commit);
        assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());
        type(ali, R.id.et_account, "zfb@example.com");
        // A name of spaces only counts as empty, and neither refusal may close the page.
        type(ali, R.id.et_name, "  ");
        tap(ali, R.id.tv_commit);
        assertEquals("请输入支付宝真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(ali.isFinishing());
    }

    @Test
    public void billsListMyEarningsAndWithdrawalsAndPageOn() {
        AppDriver.login("13800000000");
        List<String[]> bills = new ArrayList<>();
        // Earnings are formatted to two places with a plus sign, while withdrawals keep their
        // stored money string with a minus sign.
        for (JsonObject o : promoted(ME, true)) {
            bills.add(new String[]{o.get("orderTime").getAsString(), "+" + money(share(o))});
        }
        for (JsonObject w : BACKEND.objects("withdrawals")) {
            if (w.get("userId").getAsLong() == ME) {
                bills.add(new String[]{w.get("createTime").getAsString(), "-" + w.get("money").getAsString()});
            }
        }
        // Newest first by comparing orderTime and createTime strings, so both fields need the same
        // format.
        bills.sort((x, y) -> y[0].compareTo(x[0]));
        BalanceDetailListActivity list = AppDriver.start(BalanceDetailListActivity.class, null);
        View rv = list.findViewById(R.id.rv_main);
        // Pages of 10: up to 10 rows first and up to 20 after scrolling to the end.
        assertEquals(Math.min(bills.size(), 10), count(rv));
        assertEquals(bills.get(0)[1], text(row(rv, 0), R.id.tv_money));
        toEnd(rv);
        assertEquals(Math.min(bills.size(), 20), count(rv));
    }

    @Test
    public void pointsShowTheWeekAndTasksAndSignInOnlyOnceADay() {
        AppDriver.login("13800000000");
        // LocalDate.toString gives the ISO yyyy-MM-dd prefix that the createdTime strings are
        // matched against.
        String today = LocalDate.now().toString();
        ScoreSignActivity sign = AppDriver.start(ScoreSignActivity.class, null);
        View root = sign.getWindow().getDecorView();
        int total = 0;
        for (JsonObject r : records(ME)) {
            total += r.get("point").getAsInt();
        }
        assertEquals(String.valueOf(total), text(root, R.id.tv_score));
        // Seven days in the sign-in strip and one task row per configured task.
        assertEquals(7, ((RecyclerView) sign.findViewById(R.id.rv_day)).getAdapter().getItemCount());
        assertEquals(BACKEND.state.getAsJsonObject("pointsConfig").getAsJsonArray("tasks").size(),
                ((RecyclerView) sign.findViewById(R.id.rv_award)).getAdapter().getItemCount());
        tap(sign, R.id.ll_rule);
        assertEquals(BACKEND.state.getAsJsonObject("pointsConfig").get("signRule").getAsString(),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));

        // The second tap must not add a second sign-in record for today.
        tap(sign, R.id.tv_sign);
        tap(sign, R.id.tv_sign);
        int signedToday = 0;
        total = 0;
        for (JsonObject r : records(ME)) {
            total += r.get("point").getAsInt();
            signedToday += r.get("kind").getAsString().equals("sign") && r.get("createdTime").getAsString().startsWith(today) ? 1 : 0;
        }
        assertEquals(1, signedToday);
        // The shown score must include the points of the new record, and the button is then
        // disabled with a message about tomorrow's sign-in.
        assertEquals(String.valueOf(total), text(root, R.id.tv_score));
        assertFalse(sign.findViewById(R.id.tv_sign).isEnabled());
        assertTrue(text(root, R.id.tv_sign).startsWith("明日签到可领"));
    }

    @Test
    public void thePointsRecordPagesOn() {
        AppDriver.login("13800000000");
        // Pages of 10, like the bill list.
        int n = records(ME).size();
        ScoreListActivity list = AppDriver.start(ScoreListActivity.class, null);
        View rv = list.findViewById(R.id.rv_main);
        assertEquals(Math.min(n, 10), count(rv));
        toEnd(rv);
        assertEquals(Math.min(n, 20), count(rv));
    }

    @Test
    public void myCollectionShowsMyLikedVideosAndOpensOne() {
        AppDriver.login("13800000000");
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject like : BACKEND.objects("videoLikes")) {
            // Only ME's likes whose video still exists, and that is public (permissionState 1) or
            // ME's own.
            JsonObject v = like.get("userId").getAsLong() == ME ? BACKEND.find("videos", "videoId", like.get("videoId").getAsLong()) : null;
            if (v != null && (v.get("permissionState").getAsInt() == 1 || v.get("userId").getAsLong() == ME)) {
                // Inserted at the front, so the last matching like in BACKEND order is expected in
                // row 0 and is the one a row click opens.
                liked.add(0, v);
            }
        }
        MyCollectionActivity collection = AppDriver.start(MyCollectionActivity.class, null);
        View rv = collection.findViewById(R.id.rv_main);
        assertEquals(Math.min(liked.size(), 10), count(rv));
        row(rv, 0).performClick();
        Intent video = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(liked.get(0).get("videoId").getAsString(), video.getStringExtra("videoId"));
    }
}
