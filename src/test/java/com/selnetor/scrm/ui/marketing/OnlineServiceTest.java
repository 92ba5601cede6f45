package com.selnetor.scrm.ui.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.selnetor.common.onlineservice.ChattingFloatButton;
import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.im.IMFactory;
import com.selnetor.im.listener.IMLoginListener;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.entity.IsService;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.onlineService.chat.ChatActivity;
import com.selnetor.scrm.ui.marketing.onlineService.chat.ChatPresenter;
import com.selnetor.scrm.ui.marketing.onlineService.history.ChatHistoryActivity;
import com.selnetor.scrm.ui.marketing.onlineService.home.OnlineServiceActivity;
import com.selnetor.scrm.ui.marketing.onlineService.record.VisitRecordActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.user.UserViews;
import com.selnetor.scrm.ui.marketing.websiteinject.WebsiteInjectActivity;
import com.selnetor.stubs.server.Store;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A website visitor's message reaches the agent's console through the IM service; the
 * agent opens the chat, reads it and answers, and the chat record on the server holds the answer.
 * The console also lists the past chats with the visitor's country. A past chat of the online-service
 * console is listed under history (by period, visitor type and agent) and its transcript reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** What Home does for an agent: the IM sign-in data from the server, then the IM login. */
    private static IsService.SdkInfo signInToIm() {
        AppTest.server().store().row("member", "1").addProperty("is_service", "1");
        IsService service = GoHttp.newRetrofitRequest().create(ApiStore.class).getServiceDistributeStatus("login").blockingFirst();
        GlobalVariables.getInstance().setSdkInfo(service.getList());
        GlobalVariables.getInstance().setService(service.getList().isService());
        boolean[] in = new boolean[1];
        IMFactory.getInstance().getIm().login(new IMLoginListener() {
            @Override
            public void onSuccess(Object data) {
                in[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
            }
        }, service.getList().getIdentifier(), service.getList().getUsersig());
        AppTest.waitFor(() -> in[0]);
        return service.getList();
    }

    private static TIMMessage text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    private static JsonObject chatOf(String visitor) {
        for (JsonObject chat : AppTest.server().store().rows("im_chat"))
            if (visitor.equals(Store.str(chat, "visitor_im_id"))) return chat;
        return null;
    }

    /** The id of the chat's server record as the open chat holds it ("" until createChat's reply). */
    private static String chatIdOf(ChatActivity chat) {
        try {
            Class<?> c = chat.getClass();
            while (!java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals("mPresenter"))) c = c.getSuperclass();
            java.lang.reflect.Field presenter = c.getDeclaredField("mPresenter");
            presenter.setAccessible(true);
            java.lang.reflect.Field id = ChatPresenter.class.getDeclaredField("chatId");
            id.setAccessible(true);
            return (String) id.get(presenter.get(chat));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A past chat as the console writes it (the visitor's IM account, with the IM prefix), with one message. */
    private static String pastChat(String visitor, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("company_id", "1");
        row.addProperty("member_id", "1");
        row.addProperty("kefu_name", "张伟");
        row.addProperty("visitor_im_id", visitor);
        row.addProperty("open_time", System.currentTimeMillis() / 1000 - 3600);
        row.addProperty("status", 2);
        row.addProperty("visitor_type", 0);
        row.addProperty("wait_time", 5);
        JsonArray events = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("content", text);
        m.addProperty("event_type", 1);
        m.addProperty("create_time", System.currentTimeMillis() / 1000 - 3500);
        events.add(m);
        row.add("events", events);
        return Store.str(AppTest.server().store().insert("im_chat", row), "id");
    }

    /** Home ▸ Workbench ▸ 即时聊天 ▸ past chats, each with the visitor's country as the server knows it, else none. */
    @Test
    public void listsPastChatsWithTheVisitorsCountry() {
        pastChat("scrm_guest-41", "有样品吗？");
        pastChat("scrm_guest-42", "能开发票吗？");
        WebTestSupport.row("contact", "company_id", "1", "zw_id", "guest-41", "first_name", "Tom", "state_id", "2");
        AppTest.logIn();
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        RecyclerView todos = home.findViewById(R.id.rvTodo);
        AppTest.waitFor(() -> UserViews.row(todos, home.getString(R.string.workbench_menu_chat)) != null);
        UserViews.row(todos, home.getString(R.string.workbench_menu_chat)).performClick();
        OnlineServiceActivity console = AppTest.next(OnlineServiceActivity.class);
        RecyclerView past = console.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rvChatList);
        AppTest.waitFor(() -> WebTestSupport.column(past, R.id.tvVisitorName).containsAll(Arrays.asList("scrm_guest-41", "scrm_guest-42")));
        List<String> visitors = WebTestSupport.column(past, R.id.tvVisitorName), countries = WebTestSupport.column(past, R.id.tvCountry);
        assertEquals("国家/地区：美国", countries.get(visitors.indexOf("scrm_guest-41")));
        assertEquals("国家/地区：", countries.get(visitors.indexOf("scrm_guest-42")));
    }

    /** A past chat's transcript; its menu acts on the visitor (a contact already, with a visit) and has no 结束对话. */
    @Test
    public void readAPastChat() {
        String id = pastChat("scrm_guest-2", "发货要多久？");
        WebTestSupport.row("contact", "company_id", "1", "zw_id", "guest-2", "first_name", "Amy");
        WebTestSupport.row("visit_record", "company_id", "1", "client_id", "guest-2", "start_time", "1700000000", "time_length", "95");
        AppTest.logIn();

        OnlineServiceActivity console = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        Fragment history = console.getSupportFragmentManager().getFragments().get(1);
        RecyclerView past = history.getView().findViewById(R.id.rvChatList);
        AppTest.waitFor(() -> WebTestSupport.column(past, R.id.tvVisitorName).contains("scrm_guest-2"));
        past.getChildAt(WebTestSupport.column(past, R.id.tvVisitorName).indexOf("scrm_guest-2")).performClick();
        ChatHistoryActivity transcript = AppTest.next(ChatHistoryActivity.class);
        AppTest.waitFor(() -> AppTest.texts(transcript).contains("发货要多久？"));
        assertTrue(id, transcript.getTitle().toString().startsWith("scrm_guest-2"));

        transcript.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_chat_add_contact).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_finishService).getVisibility());
        menu.findViewById(R.id.tv_chat_visit_record).performClick();
        VisitRecordActivity visits = AppTest.next(VisitRecordActivity.class);
        RecyclerView records = visits.findViewById(R.id.rvRecords);
        AppTest.waitFor(() -> records.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, visits.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void answerAVisitorFromTheConsole() {
        AppTest.logIn();
        IsService.SdkInfo agent = signInToIm();
        String visitor = agent.getPrefix() + "visitor-web-7";
        TIMManager.getInstance().deliverMessage(visitor, agent.getIdentifier(), text("请问有现货吗？"));

        OnlineServiceActivity console = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        Fragment chatting = console.getSupportFragmentManager().getFragments().get(0);
        RecyclerView live = chatting.getView().findViewById(R.id.rvChatList);
        AppTest.waitFor(() -> WebTestSupport.column(live, R.id.tvContent).contains("请问有现货吗？"));
        live.getChildAt(WebTestSupport.column(live, R.id.tvContent).indexOf("请问有现货吗？")).performClick();

        ChatActivity chat = AppTest.next(ChatActivity.class);
        AppTest.waitFor(() -> AppTest.texts(chat).toString().contains("请问有现货吗？"));
        // the chat opens its record on the server first: what is said before the reply brings the record's
        // id is saved with a blank id, which opens a second record (a person answers later than a test)
        AppTest.waitFor(() -> !chatIdOf(chat).isEmpty());
        ((EditText) chat.findViewById(R.id.etMessageInput)).setText("有的，今天就能发货");
        chat.findViewById(R.id.tvSendMessage).performClick();
        AppTest.waitFor(() -> AppTest.texts(chat).toString().contains("有的，今天就能发货"));
        // the chat record the console writes as it chats holds the answer
        AppTest.waitFor(() -> chatOf(visitor) != null && chatOf(visitor).toString().contains("有的，今天就能发货"));
    }

    /** The agent ends a chat while the chat record can't be saved: the chat still closes, and the failure shows. */
    @Test
    public void endAChatWhoseRecordCannotBeSaved() {
        AppTest.logIn();
        IsService.SdkInfo agent = signInToIm();
        TIMManager.getInstance().deliverMessage(agent.getPrefix() + "visitor-web-8", agent.getIdentifier(), text("在吗？"));

        // the network drops the chat record's saves once the record is open
        boolean[] down = new boolean[1];
        GoHttp.getGlobalConfig().addInterceptor(c -> {
            if (down[0] && c.request().url().encodedPath().equals("/data_center/v3/dataAdd")) throw new IOException("network down");
            return c.proceed(c.request());
        });

        OnlineServiceActivity console = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
        RecyclerView live = console.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rvChatList);
        AppTest.waitFor(() -> WebTestSupport.column(live, R.id.tvContent).contains("在吗？"));
        live.getChildAt(WebTestSupport.column(live, R.id.tvContent).indexOf("在吗？")).performClick();
        ChatActivity chat = AppTest.next(ChatActivity.class);
        AppTest.waitFor(() -> !chatIdOf(chat).isEmpty());
        down[0] = true;

        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_finishService).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(chat::isFinishing);
        assertEquals("网络连接失败，请检查网络", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
