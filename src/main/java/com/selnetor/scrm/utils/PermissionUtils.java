/*
 * Reads the current user's permission object from global state and ranks a user 1, 2 or 3 by role.
 */
package com.selnetor.scrm.utils;

import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.entity.CompanyManagersEntity;

/**
 * 权限相关
 */

public class PermissionUtils {

    public static CompanyManagersEntity getCurrentPermission() {
        return GlobalVariables.getInstance().getUserPermission();
    }

    public static int getPermissionLevel(User user) {
        int permissionLevel = -1;
        // Checks run in order, so a user who is both principal and department top leader gets 1;
        // the -1 start value is never returned.
        if (user.getPrincipal() == user.getMemberId()) {
            //总负责人
            permissionLevel = 1;
        } else if (user.getIsDepartmentTopLeader() == 1) {
            //部门负责人
            permissionLevel = 2;
        } else {
            //普通员工
            permissionLevel = 3;
        }
        return permissionLevel;
    }
}
