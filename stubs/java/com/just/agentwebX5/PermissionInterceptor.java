/* Stand-in for AgentWebX5 (com.just.agentwebX5): PermissionInterceptor, may refuse a page a permission. */
package com.just.agentwebX5;

public interface PermissionInterceptor {
    /** True refuses the page at url the permissions (action names what it wants them for). */
    boolean intercept(String url, String[] permissions, String action);
}
