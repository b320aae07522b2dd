// Stand-in for the backend's promotion, wallet and points routes (part of the backend stand-in,
// see Backend): my team and my stores, the promotion rankings, the promotion orders and their
// statistics by goods and by category, the wallet (fund figures, balance, withdrawal, bills), and
// the points centre (sign-in once a day, the points record).
//
// How it is computed:
// - A promotion order of user P is a goods order (goodsOrders, see ShopRoutes) whose buyer was
//   invited by P (the buyer's inviterId, set by PeopleRoutes' bindInvCode), once it is paid: paid,
//   shipped, done or in refund. It earns P the goods' shareEranMoney, except while in refund.
//   Earnings of done orders are settled (到账); those of paid or shipped orders are receivable
//   (待到账: "the order is used or received first").
// - My team: the users P invited who are not merchants; my stores: the merchants P invited or
//   that bound P as their salesman (salesmanId). addTime is the user's inviteTime where known.
// - Wallet: balance = settled earnings - all withdrawals; a withdrawal takes money out of the
//   balance at once and stays 审核中 (status 0) until something marks it paid out (status 1).
//   A withdrawal needs at least MIN_WITHDRAW in the balance, a payee name and account, channel 1
//   (Alipay), and no more than the balance.
// - Points: the total is the sum of the user's pointsRecords; a sign-in (kind "sign") is one a
//   day and earns signPoints(k) for the k-th day of an unbroken run.
//
// State keys: withdrawals [{withdrawId, userId, money, channel, fullname, account, status,
// createTime}], pointsRecords [{userId, point, remark, kind, createdTime}], pointsConfig {signRule,
// icons {kind: file}, tasks [{icon, title, point}]}. On a user: inviteTime.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletRoutes {

    static final int PAGE_SIZE = 10;
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("1.00");
    static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    public static void register(Backend b) {
        // ---------------- my team, my stores ----------------

        // Urls.getMyTeam (page) -> TeamUserListBean: the users I invited, last invited first.
        b.route("/users/promoteTeam", c -> {
            long me = Backend.id(c.needUser());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject u : newestInvited(b)) {
                if (Backend.longOf(u, "inviterId") == me && !PeopleRoutes.isMerchant(u)) {
                    items.add(teamRow(b, u));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.getMyStore (page) -> TeamUserListBean: the merchants I invited or serve as salesman.
        b.route("/users/promoteMerchant", c -> {
            long me = Backend.id(c.needUser());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject u : newestInvited(b)) {
                if (PeopleRoutes.isMerchant(u) && (Backend.longOf(u, "inviterId") == me || Backend.longOf(u, "salesmanId") == me)) {
                    items.add(teamRow(b, u));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // ---------------- promotion orders and statistics ----------------

        // Urls.getGeneralizeOrder (page) -> GeneralizeListBean: my promotion orders, newest first.
        b.route("/users/promoteOrder", c -> {
            long me = Backend.id(c.needUser());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : promotionOrders(b, me)) {
                JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
                JsonObject item = Backend.pick(o, "orderNumber", "goodsId", "goodsPrice");
                item.addProperty("goodsName", Backend.str(g, "title"));
                item.addProperty("goodsImage", b.fileUrl(Backend.str(g, "coverImageUrl")));
                item.addProperty("statusName", ShopRoutes.goodsStatusName(o));
                item.addProperty("icome", income(b, o).doubleValue());
                item.addProperty("createTime", Backend.str(o, "orderTime"));
                items.add(item);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.getPromoteGoodsStatis -> ProductStatisticsListBean: my earning promotion orders
        // counted per goods, most first.
        b.route("/users/promoteGoodsStatis", c -> {
            long me = Backend.id(c.needUser());
            Map<Long, Integer> counts = new LinkedHashMap<>();
            for (JsonObject o : promotionOrders(b, me)) {
                if (earns(o)) {
                    counts.merge(o.get("goodsId").getAsLong(), 1, Integer::sum);
                }
            }
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<Long, Integer> e : counts.entrySet()) {
                JsonObject g = b.find("goods", "goodsId", e.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("goodsId", e.getKey());
                item.addProperty("goodsImage", b.fileUrl(Backend.str(g, "coverImageUrl")));
                item.addProperty("goodsName", Backend.str(g, "title"));
                item.addProperty("goodsPrice", g.get("price").getAsDouble());
                item.addProperty("deliveryType", Backend.str(g, "deliveryTag"));
                item.addProperty("saleNum", e.getValue());
                items.add(item);
            }
            items.sort((x, y) -> Integer.compare(y.get("saleNum").getAsInt(), x.get("saleNum").getAsInt()));
            return Backend.ok(listData(items));
        });

        // Urls.getPromoteCategoryStatis -> TypeStatisticsListBean: the same counted per goods
        // category, most first.
        b.route("/users/promoteCategoryStatis", c -> {
            long me = Backend.id(c.needUser());
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject o : promotionOrders(b, me)) {
                if (earns(o)) {
                    JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
                    counts.merge(Backend.str(g, "cid"), 1, Integer::sum);
                }
            }
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                String name = "其他";
                for (JsonObject cat : b.objects("goodsCategories")) {
                    if (e.getKey().equals(Backend.str(cat, "cid"))) {
                        name = Backend.str(cat, "title");
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("categoryId", Integer.parseInt(e.getKey()));
                item.addProperty("categoryName", name);
                item.addProperty("count", e.getValue());
                items.add(item);
            }
            items.sort((x, y) -> Integer.compare(y.get("count").getAsInt(), x.get("count").getAsInt()));
            return Backend.ok(listData(items));
        });

        // ---------------- rankings ----------------

        // Urls.getPromoteRank (mode: "1" income, else orders) -> PromoteRankBean: my place.
        b.route("/users/promoteRank", c -> {
            JsonObject u = c.needUser();
            boolean byIncome = c.param("mode").equals("1");
            List<JsonObject> ranked = ranking(b, byIncome);
            String place = "未上榜";
            double count = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).get("userId").getAsLong() == Backend.id(u)) {
                    place = String.valueOf(i + 1);
                    count = ranked.get(i).get(byIncome ? "moneyCount" : "orderCount").getAsDouble();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            data.addProperty("ranking", place);
            data.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            data.addProperty("userId", Backend.id(u));
            return Backend.ok(data);
        });

        // Urls.getIncomeRankList / getOrderRankList (page) -> MaikeIncomeRankListBean: promoters by
        // earnings or by promotion orders, those with none left out.
        b.route("/users/incomeRankList", c -> Backend.ok(Backend.page(ranking(b, true), c.intParam("page", 0), PAGE_SIZE)));
        b.route("/users/orderRankList", c -> Backend.ok(Backend.page(ranking(b, false), c.intParam("page", 0), PAGE_SIZE)));

        // ---------------- wallet ----------------

        // Urls.getFundInfo -> WalletInfoBean: 总资产 (availableMoney), 可提现 (balance), 累计收益
        // (totalMoney), 提现中 (withdrawMoney), 待到账 (receivableMoney), as "0.00" strings.
        b.route("/users/fundInfo", c -> {
            Fund f = fund(b, Backend.id(c.needUser()));
            JsonObject data = new JsonObject();
            data.addProperty("availableMoney", money(f.balance().add(f.withdrawing).add(f.receivable)));
            data.addProperty("balance", money(f.balance()));
            data.addProperty("totalMoney", money(f.settled));
            data.addProperty("withdrawMoney", money(f.withdrawing));
            data.addProperty("receivableMoney", money(f.receivable));
            return Backend.ok(data);
        });

        // Urls.getBalance -> BalanceBean: the balance and whether it may be withdrawn now.
        b.route("/users/balance", c -> {
            Fund f = fund(b, Backend.id(c.needUser()));
            JsonObject data = new JsonObject();
            data.addProperty("money", money(f.balance()));
            data.addProperty("canWithdraw", f.balance().compareTo(MIN_WITHDRAW) >= 0);
            return Backend.ok(data);
        });

        // Urls.withdraw (money, channel, fullname, account): a withdrawal request out of the balance.
        b.route("/users/withdraw", c -> {
            long me = Backend.id(c.needUser());
            BigDecimal balance = fund(b, me).balance();
            String fullname = c.param("fullname").trim();
            String account = c.param("account").trim();
            if (!c.param("channel").equals("1")) {
                throw Backend.fail(1, "暂不支持该提现方式");
            }
            if (account.isEmpty()) {
                throw Backend.fail(1, "请输入支付宝账户");
            }
            if (fullname.isEmpty()) {
                throw Backend.fail(1, "请输入支付宝真实姓名");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.param("money").trim());
            } catch (NumberFormatException e) {
                throw Backend.fail(1, "提现金额不正确");
            }
            if (amount.signum() <= 0) {
                throw Backend.fail(1, "提现金额不正确");
            }
            if (amount.compareTo(balance) > 0) {
                throw Backend.fail(1, "可提现余额不足");
            }
            if (amount.compareTo(MIN_WITHDRAW) < 0) {
                throw Backend.fail(1, "满" + money(MIN_WITHDRAW) + "元才可提现");
            }
            JsonObject w = new JsonObject();
            w.addProperty("withdrawId", b.newId("withdrawals", "withdrawId"));
            w.addProperty("userId", me);
            w.addProperty("money", money(amount));
            w.addProperty("channel", 1);
            w.addProperty("fullname", fullname);
            w.addProperty("account", account);
            w.addProperty("status", 0);
            w.addProperty("createTime", Backend.now());
            b.list("withdrawals").add(w);
            return Backend.ok(new JsonObject(), "提现申请已提交，请等待审核");
        });

        // Urls.getBillList (page) -> BalanceListBean: earnings and withdrawals, newest first.
        b.route("/users/billList", c -> {
            long me = Backend.id(c.needUser());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : promotionOrders(b, me)) {
                if (earns(o)) {
                    JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
                    rows.add(billRow("推广收益-" + Backend.str(g, "title"), "+" + money(income(b, o)),
                            Backend.str(o, "orderTime"), settled(o) ? "已到账" : "待到账"));
                }
            }
            for (JsonObject w : b.objects("withdrawals")) {
                if (w.get("userId").getAsLong() == me) {
                    rows.add(billRow("提现到支付宝", "-" + Backend.str(w, "money"), Backend.str(w, "createTime"),
                            w.get("status").getAsInt() == 1 ? "提现成功" : "审核中"));
                }
            }
            rows.sort((x, y) -> Backend.str(y, "time").compareTo(Backend.str(x, "time")));
            return Backend.ok(Backend.page(rows, c.intParam("page", 0), PAGE_SIZE));
        });

        // ---------------- points ----------------

        // Urls.scoreCenter -> ScoreInfoBean: total, today's sign-in, the run, this week, the tasks.
        b.route("/points/center", c -> {
            long me = Backend.id(c.needUser());
            LocalDate today = LocalDate.now();
            Map<LocalDate, Integer> signs = signs(b, me);
            boolean signedToday = signs.containsKey(today);
            int run = runBefore(signs, today) + (signedToday ? 1 : 0);
            int total = 0;
            for (JsonObject r : records(b, me)) {
                total += r.get("point").getAsInt();
            }
            JsonObject config = b.state.getAsJsonObject("pointsConfig");

            JsonArray week = new JsonArray();
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                LocalDate day = monday.plusDays(i);
                JsonObject d = new JsonObject();
                d.addProperty("isSigned", signs.containsKey(day));
                int points;
                if (signs.containsKey(day)) {
                    points = signs.get(day);
                } else if (day.isBefore(today)) {
                    points = signPoints(1);
                } else {
                    // the points this day brings if every day from today on is signed
                    points = signPoints(runBefore(signs, today) + (int) (day.toEpochDay() - today.toEpochDay()) + 1);
                }
                d.addProperty("point", "+" + points);
                d.addProperty("title", day.equals(today) ? "今天" : WEEK_DAYS[i]);
                week.add(d);
            }

            JsonObject pointsInfo = new JsonObject();
            pointsInfo.addProperty("conSignCount", run);
            pointsInfo.addProperty("isSign", signedToday ? 1 : 0);
            pointsInfo.addProperty("signRule", Backend.str(config, "signRule"));
            pointsInfo.addProperty("tomorrowPoints", signPoints(signedToday ? run + 1 : run + 2));
            pointsInfo.addProperty("totalPoints", total);
            pointsInfo.add("pointsRule", week);

            JsonArray tasks = new JsonArray();
            for (com.google.gson.JsonElement e : config.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject task = Backend.pick(t, "title", "point");
                task.addProperty("icon", b.fileUrl(Backend.str(t, "icon")));
                tasks.add(task);
            }
            JsonObject data = new JsonObject();
            data.add("pointsInfo", pointsInfo);
            data.add("tasksInfo", tasks);
            return Backend.ok(data);
        });

        // Urls.sign: today's sign-in, once a day.
        b.route("/points/sign", c -> {
            long me = Backend.id(c.needUser());
            LocalDate today = LocalDate.now();
            Map<LocalDate, Integer> signs = signs(b, me);
            if (signs.containsKey(today)) {
                throw Backend.fail(1, "今天已经签到过了");
            }
            int points = signPoints(runBefore(signs, today) + 1);
            JsonObject r = new JsonObject();
            r.addProperty("userId", me);
            r.addProperty("point", points);
            r.addProperty("remark", "每日签到");
            r.addProperty("kind", "sign");
            r.addProperty("createdTime", Backend.now());
            b.list("pointsRecords").add(r);
            return Backend.ok(new JsonObject(), "签到成功，获得" + points + "积分");
        });

        // Urls.getScoreList (page) -> SignScoreListBean: my points records, newest first.
        b.route("/points/record", c -> {
            long me = Backend.id(c.needUser());
            JsonObject icons = b.state.getAsJsonObject("pointsConfig").getAsJsonObject("icons");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject r : records(b, me)) {
                JsonObject item = Backend.pick(r, "createdTime", "remark");
                int p = r.get("point").getAsInt();
                item.addProperty("point", (p >= 0 ? "+" : "") + p);
                item.addProperty("icon", b.fileUrl(Backend.str(icons, Backend.str(r, "kind"))));
                items.add(item);
            }
            Collections.reverse(items);
            items.sort((x, y) -> Backend.str(y, "createdTime").compareTo(Backend.str(x, "createdTime")));
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });
    }

    // ---------------- promotion ----------------

    /** Users, the last invited first (those with no inviteTime last, newest account first). */
    static List<JsonObject> newestInvited(Backend b) {
        List<JsonObject> users = b.objects("users");
        Collections.reverse(users);
        users.sort((x, y) -> Backend.str(y, "inviteTime").compareTo(Backend.str(x, "inviteTime")));
        return users;
    }

    static JsonObject teamRow(Backend b, JsonObject u) {
        JsonObject o = Backend.pick(u, "userId", "userName");
        o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
        o.addProperty("addTime", Backend.str(u, "inviteTime"));
        return o;
    }

    /** The paid goods orders whose buyer the promoter invited, newest first. */
    static List<JsonObject> promotionOrders(Backend b, long promoter) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> orders = b.objects("goodsOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            JsonObject buyer = b.user(o.get("userId").getAsLong());
            if (buyer != null && Backend.longOf(buyer, "inviterId") == promoter
                    && o.get("status").getAsInt() != ShopRoutes.G_UNPAID) {
                out.add(o);
            }
        }
        out.sort((x, y) -> Backend.str(y, "orderTime").compareTo(Backend.str(x, "orderTime")));
        return out;
    }

    /** A paid order earns unless it is in refund. */
    static boolean earns(JsonObject o) {
        return o.get("status").getAsInt() != ShopRoutes.G_REFUND;
    }

    static boolean settled(JsonObject o) {
        return o.get("status").getAsInt() == ShopRoutes.G_DONE;
    }

    static BigDecimal income(Backend b, JsonObject o) {
        if (!earns(o)) {
            return BigDecimal.ZERO;
        }
        JsonObject g = b.find("goods", "goodsId", o.get("goodsId").getAsLong());
        String share = Backend.str(g, "shareEranMoney");
        return share.isEmpty() ? BigDecimal.ZERO : new BigDecimal(share);
    }

    /** Rows of MaikeIncomeRankListBean for every promoter with earning orders, best first. */
    static List<JsonObject> ranking(Backend b, boolean byIncome) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : b.objects("users")) {
            BigDecimal money = BigDecimal.ZERO;
            int orders = 0;
            for (JsonObject o : promotionOrders(b, Backend.id(u))) {
                if (earns(o)) {
                    money = money.add(income(b, o));
                    orders++;
                }
            }
            if (orders == 0) {
                continue;
            }
            JsonObject row = Backend.pick(u, "userName", "userId", "accountId");
            String mobile = Backend.str(u, "mobile");
            row.addProperty("tel", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            row.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            row.addProperty("orderCount", orders);
            row.addProperty("moneyCount", money.doubleValue());
            rows.add(row);
        }
        rows.sort((x, y) -> byIncome
                ? Double.compare(y.get("moneyCount").getAsDouble(), x.get("moneyCount").getAsDouble())
                : Integer.compare(y.get("orderCount").getAsInt(), x.get("orderCount").getAsInt()));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", i + 1);
        }
        return rows;
    }

    static JsonObject listData(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) {
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    // ---------------- wallet ----------------

    static class Fund {
        BigDecimal settled = BigDecimal.ZERO;
        BigDecimal receivable = BigDecimal.ZERO;
        BigDecimal withdrawn = BigDecimal.ZERO;
        BigDecimal withdrawing = BigDecimal.ZERO;

        BigDecimal balance() {
            return settled.subtract(withdrawn);
        }
    }

    static Fund fund(Backend b, long userId) {
        Fund f = new Fund();
        for (JsonObject o : promotionOrders(b, userId)) {
            if (settled(o)) {
                f.settled = f.settled.add(income(b, o));
            } else {
                f.receivable = f.receivable.add(income(b, o));
            }
        }
        for (JsonObject w : b.objects("withdrawals")) {
            if (w.get("userId").getAsLong() == userId) {
                BigDecimal m = new BigDecimal(Backend.str(w, "money"));
                f.withdrawn = f.withdrawn.add(m);
                if (w.get("status").getAsInt() == 0) {
                    f.withdrawing = f.withdrawing.add(m);
                }
            }
        }
        return f;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject billRow(String source, String money, String time, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("source", source);
        o.addProperty("money", money);
        o.addProperty("time", time);
        o.addProperty("status", status);
        return o;
    }

    // ---------------- points ----------------

    /** The k-th day of an unbroken run of sign-ins earns 5 points a day more, up to 35 from day 7. */
    static int signPoints(int k) {
        return Math.min(Math.max(k, 1), 7) * 5;
    }

    /** The user's points records, oldest first. */
    static List<JsonObject> records(Backend b, long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : b.objects("pointsRecords")) {
            if (r.get("userId").getAsLong() == userId) {
                out.add(r);
            }
        }
        return out;
    }

    /** Day -> points of the user's sign-ins. */
    static Map<LocalDate, Integer> signs(Backend b, long userId) {
        Map<LocalDate, Integer> out = new HashMap<>();
        for (JsonObject r : records(b, userId)) {
            if (Backend.str(r, "kind").equals("sign")) {
                out.put(LocalDate.parse(Backend.str(r, "createdTime").substring(0, 10)), r.get("point").getAsInt());
            }
        }
        return out;
    }

    /** Sign-ins on the days just before the given one, without a gap. */
    static int runBefore(Map<LocalDate, Integer> signs, LocalDate day) {
        int run = 0;
        for (LocalDate d = day.minusDays(1); signs.containsKey(d); d = d.minusDays(1)) {
            run++;
        }
        return run;
    }
}
