package com.selnetor.scrm.other;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goservice.app.bean.IMConversationListener;
import com.selnetor.goservice.app.service.AppInfoService;
import com.selnetor.im.IMFactory;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.entity.CompanyManagersEntity;
import com.selnetor.scrm.ui.marketing.onlineService.home.OnlineServiceActivity;
import com.selnetor.scrm.utils.MsgUtils;
import com.selnetor.scrm.utils.PermissionUtils;

import java.util.List;

/**
 * 获取app信息的服务层
 */
@Route(path = "/app/service/APPInfoService")
public class AppInfoServiceImpl implements AppInfoService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 返回域名
     */
    @Override
    public String getBaseUrl() {
        return System.getProperty("scrm.api.url", "https://api.crmservice.example");
    }

    /**
     * Returns false only when marking throws; the exception is logged, not rethrown.
     */
    @Override
    public boolean markMsgRead(long id) {
        try {
            MsgUtils.markMessageRead(MessageTb.getInstance(), id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getToken() {
        return GlobalVariables.getInstance().getToken();
    }

    @Override
    public boolean isNetDiskManager() {
        // Stays false when no app-role entry has appId 8, including for an empty role list.
        boolean isAdmin = false;
        CompanyManagersEntity permission = PermissionUtils.getCurrentPermission();
        // Any company-level manager role counts as net-disk admin, without checking app roles.
        if (permission.getCompanyManageRole() > 0) {
            return true;
        }
        //查询是否是云盘的管理员
        List<CompanyManagersEntity.CompanyAppRoleBean> companyAppRole = permission.getCompanyAppRole();
        for (CompanyManagersEntity.CompanyAppRoleBean roleBean : companyAppRole) {
            int appId = roleBean.getAppId();
            int adminPermission = roleBean.getAdminPermission();
            // Only the first entry with appId 8 decides; later entries with the same id are
            // ignored.
            if (appId == 8) {
                isAdmin = adminPermission > 0;
                break;
            }
        }
        return isAdmin;
    }

    @Override
    public String getUserNameById(long id) {
        // Any failure, including a null lookup result, yields an empty string rather than an
        // exception.
        try {
            return ContactTb.getInstance().findActiveByMemberId(id).getMemberName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Same marking as markMsgRead, but a failure is only logged and the caller gets no result.
     */
    @Override
    public void markMessage(long id) {
        try {
            MsgUtils.markMessageRead(MessageTb.getInstance(), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getImChatCount() {
        return IMFactory.getInstance().getMessageService().getUnreadCount();
    }


    @Override
    public void setOnlineServerConversationListener(IMConversationListener listener) {
        IMFactory.getInstance().getMessageService().addConversationListener(listener);
    }

    @Override
    public void reMoveOnlineServerConversationListener(IMConversationListener cl) {
        IMFactory.getInstance().getMessageService().removeConversationListener(cl);
    }

    @Override
    public boolean isService() {
        return GlobalVariables.getInstance().isService();
    }

    @Override
    public boolean isImLogin() {
        return IMFactory.getInstance().getIm().isLoggedIn();
    }

    @Override
    public void openOnlineChat(Context ctx) {
        ActivityUtils.startActivitySafely(ctx, OnlineServiceActivity.class);
    }
}
