package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allen.library.SuperTextView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.user.contacts.ContactsActivity;
import com.selnetor.scrm.ui.user.info.UserInfoActivity;
import com.selnetor.scrm.ui.user.setting.SettingActivity;
import com.selnetor.scrm.ui.user.suggest.SuggestionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's avatar opens the user centre with the member's name and position; its rows open the profile, directory, feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void showsTheMemberAndOpensItsScreens() {
        AppTest.logIn();
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        // Home fetches the IM service's settings the directory's online dots use (the contacts row opens the directory)
        AppTest.waitFor(() -> GlobalVariables.getInstance().getSdkInfo() != null);
        home.findViewById(R.id.iv_userHead).performClick();
        UserCenterActivity centre = AppTest.next(UserCenterActivity.class);
        assertEquals("张伟", UserViews.text(centre.getWindow().getDecorView(), R.id.tv_userName));
        assertTrue(UserViews.text(centre.getWindow().getDecorView(), R.id.tv_userPosition).startsWith("职位："));

        centre.findViewById(R.id.stv_userName).performClick();
        AppTest.next(UserInfoActivity.class);
        centre.findViewById(R.id.stv_contacts_list).performClick();
        AppTest.next(ContactsActivity.class);
        assertEquals("意见反馈", ((SuperTextView) centre.findViewById(R.id.stv_suggestions)).getLeftString());
        centre.findViewById(R.id.stv_suggestions).performClick();
        AppTest.next(SuggestionActivity.class);
        centre.findViewById(R.id.stv_setting).performClick();
        AppTest.next(SettingActivity.class);
    }
}
