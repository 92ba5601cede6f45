package com.selnetor.scrm.ui;

import com.google.gson.JsonObject;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

/** Sign-in tests' own members on the shared server (copies of the README's member; removed after the test). */
final class Accounts {
    private Accounts() {
    }

    /** A member with its own id and account (mobile) in a company, password {@link ReplacementServer#PASSWORD}. */
    static JsonObject add(String memberId, String account, String companyId) {
        Store store = AppTest.server().store();
        JsonObject member = store.row("member", "1").deepCopy();
        member.addProperty("member_id", memberId);
        member.addProperty("account", account);
        member.addProperty("mobile", account);
        member.addProperty("email", memberId + "@xinghe-trade.example");
        member.addProperty("company_id", companyId);
        member.addProperty("_password", ReplacementServer.PASSWORD);
        member.remove("_remember");
        return store.insert("member", member);
    }

    /** A company named {@code name}, a copy of the seeded one. */
    static void addCompany(String companyId, String name) {
        JsonObject company = AppTest.server().store().row("company", "1").deepCopy();
        company.addProperty("company_id", companyId);
        company.addProperty("company_name", name);
        AppTest.server().store().insert("company", company);
    }

    static void remove(String table, String... ids) {
        for (String id : ids) AppTest.server().store().delete(table, id);
    }
}
