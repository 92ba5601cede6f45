/*
 * Calls the server's picker endpoints directly through a Retrofit ApiStore, blocking on each call,
 * with no screens involved. The recent-image test uploads three files and records uses of two
 * kinds in order. It then checks the listing order, the filtering by kind, and that another member
 * sees none. The contact test seeds two contacts for different salesmen and checks keyword,
 * salesman and email filtering by the returned ids.
 */
package com.selnetor.scrm.ui.other;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentlyImage;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pickers read from the server: the recently used images of a kind, newest first and
 * the member's own; the CRM contacts the contact picker searches, by keyword and salesman.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersServerTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void recentImagesAreTheMembersOwnOfTheKindNewestFirst() {
        AppTest.logIn();
        Store store = AppTest.server().store();
        // The stored file id is a numeric string, because it is later compared with getFileId
        // through parseInt.
        String logo = store.saveFile("logo.png", "image/png", new byte[]{1, 2, 3}, "1").id;
        String banner = store.saveFile("banner.png", "image/png", new byte[]{4, 5}, "1").id;
        String window = store.saveFile("window.png", "image/png", new byte[]{6}, "1").id;
        ApiStore api = GoHttp.newRetrofitRequest().create(ApiStore.class);
        // Records kind 2 for the logo and then the banner, while the window image is kind 1 and
        // must not be listed.
        api.addRecentlyUsedImage("2", logo).blockingFirst();
        api.addRecentlyUsedImage("2", banner).blockingFirst();
        api.addRecentlyUsedImage("1", window).blockingFirst();
        // Using the logo again brings it to the front.
        api.addRecentlyUsedImage("2", logo).blockingFirst();

        List<RecentlyImage> images = api.getRecentlyUsedImages("2").blockingFirst();
        // Only the two kind 2 images are returned, with the logo first because it was used last.
        // Its file id must match.
        assertEquals(2, images.size());
        assertEquals("logo.png", images.get(0).getDocumentsName());
        assertEquals("banner.png", images.get(1).getDocumentsName());
        assertEquals(Integer.parseInt(logo), images.get(0).getFileId());

        AppTest.logIn("13800138001", "Abc12345");
        // Another member's login sees no kind 2 images, which shows the list is kept per member.
        assertEquals(0, GoHttp.newRetrofitRequest().create(ApiStore.class).getRecentlyUsedImages("2").blockingFirst().size());
    }

    @Test
    public void contactPickerSearchesByKeywordAndSalesman() {
        AppTest.logIn();
        Store store = AppTest.server().store();
        // Both contacts match the keyword chen but differ in salesman, 2 and 3, and in email.
        store.insert("contact", contact("9101", "Chen", "Mei", "chenmei@buyer.example", "2"));
        store.insert("contact", contact("9102", "Chen", "Hao", "chenhao@buyer.example", "3"));
        ApiStore api = GoHttp.newRetrofitRequest().create(ApiStore.class);

        // A salesman of 0 returns both contacts, the lower id first.
        assertEquals(List.of("9101", "9102"), ids(api.searchContactsByEmail("chen", "", 0).blockingFirst().getList()));
        // A salesman of 3 keeps only 9102.
        assertEquals(List.of("9102"), ids(api.searchContactsByEmail("chen", "", 3).blockingFirst().getList()));
        // An empty keyword with an email prefix matches only 9101's address.
        assertEquals(List.of("9101"), ids(api.searchContactsByEmail("", "chenmei@", 0).blockingFirst().getList()));
    }

    private static JsonObject contact(String id, String first, String last, String email, String salesman) {
        JsonObject row = new JsonObject();
        row.addProperty("contacts_id", id);
        row.addProperty("company_id", "1");
        row.addProperty("first_name", first);
        row.addProperty("last_name", last);
        row.addProperty("emails", email);
        row.addProperty("salesman", salesman);
        return row;
    }

    /**
     * Casts each entry to ContactsList and collects its id as a string, so the result compares
     * directly with List.of.
     */
    private static List<String> ids(List<?> contacts) {
        List<String> ids = new ArrayList<>();
        for (Object c : contacts) ids.add(String.valueOf(((ContactsList) c).getContactsId()));
        return ids;
    }
}
