// The tests' side of the server replacement: StubServer with the back-office paths that make a title
// paid or present, which only tests may reach. Host starts it in place of StubServer; started alone,
// StubServer answers these paths with 404.
//   POST /admin/orders?login=&productId=[&paid=true]          the shop places an order, unpaid or paid
//   POST /admin/purchases?store=google|samsung&id=&productId=  a store purchase that confirm_*_payment accepts
//   POST /admin/subscriptions?login=[&plan=]                   a subscription with the plan's points

public class TestServer extends StubServer {

    public static void main(String[] a) throws Exception {
        moreAdmin = TestServer::admin;
        StubServer.main(a);
    }

    static Resp admin(Req r) {
        switch (r.path) {
            case "/admin/orders": {
                Account a = accounts.get(lc(r.param("login")));
                Product p = products.get(str(r.param("productId")));
                if (a == null || p == null) return jsonStatus(404, "login and productId must exist");
                Entry e = bool(r.param("paid")) ? markPaid(a, p, "admin") : addEntry(a, p, "NewOrder", "admin");
                return ok(map("OrderTrackingNumber", e.tn, "LineItemId", e.li, "Status", e.status));
            }
            case "/admin/purchases": {
                String store = r.param("store", "google"), id = str(r.param("id"));
                if (id.isEmpty() || r.param("productId") == null) return jsonStatus(400, "id and productId needed");
                storePurchases.put(store + ":" + id, map("productId", r.param("productId"), "used", false));
                return ok(map("store", store, "id", id));
            }
            case "/admin/subscriptions": {
                Account a = accounts.get(lc(r.param("login")));
                String planId = r.param("plan", "club-monthly");
                if (a == null || plan(planId).isEmpty()) return jsonStatus(404, "login and plan must exist");
                Sub sub = new Sub();
                sub.id = "SUB" + (++seq); sub.plan = planId; sub.balance = (int) number(plan(planId).get("points"));
                sub.start = System.currentTimeMillis();
                a.subs.add(sub);
                return ok(map("id", sub.id, "planId", sub.plan, "balance", sub.balance, "status", sub.status));
            }
            default: return jsonStatus(404, "unknown admin path");
        }
    }
}
