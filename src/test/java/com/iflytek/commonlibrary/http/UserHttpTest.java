package com.iflytek.commonlibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.standin.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's login against the stand-in server, as LoginActor makes it: login, then the user's details. */
@RunWith(RobolectricTestRunner.class)
public class UserHttpTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Collects the reply that BaseHttp hands to its listener on the main thread. */
    private static final class Reply implements BaseHttp.HttpRequestListener {
        BaseModel model;

        @Override
        public void onHttpRequestStart() {
        }

        @Override
        public void onHttpRequestFinished(BaseModel model) {
            this.model = model;
        }
    }

    private BaseModel login(String name, String password) {
        Reply reply = new Reply();
        new UserHttp().login(name, CommonUtils.desEncrypt(password, "CHANGEME"), "mobile", "02:00:00:00:00:00", false,
                "robolectric", 1, reply);
        server.waitFor("the login reply", () -> reply.model != null);
        return reply.model;
    }

    @Test
    public void loginWithTheRightPasswordGivesTheSeededStudent() {
        BaseModel login = login("zhangsan", "abc12345");
        assertTrue(login.isOk());
        String id = ((LoginModel) login).getData().getId();
        assertEquals("1001", id);
        assertFalse(((LoginModel) login).getData().isNeedchange());

        Reply detail = new Reply();
        new UserHttp().getUserDetailInfo(id, detail);
        server.waitFor("the user detail", () -> detail.model != null);
        assertTrue(detail.model.isOk());
        UserInfoModel.saveUserInfoModel((UserInfoModel) detail.model);
        UserInfo user = GlobalVariables.getCurrentUserInfo();
        assertEquals("zhangsan", user.getUserName());
        assertEquals("张三", user.getNickName());
        assertEquals("初二(1)班", user.getClassName());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordGivesTheServersCodeAndMessage() {
        BaseModel login = login("zhangsan", "abc123456");
        assertFalse(login.isOk());
        assertEquals(-1, login.getCode());
        assertEquals("账号或密码错误", login.getMsg());
    }
}
