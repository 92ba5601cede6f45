/*
 * Immutable tab description for the tab-layout library, returned through its CustomTabEntity
 * interface: a title and two icon ids fixed in the constructor.
 */
package com.selnetor.scrm.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 首页底部标签：标题与选中、未选中图标
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int unSelectedIcon;
    private final int selectedIcon;

    /**
     * The unselected icon comes before the selected one, so swapping the arguments shows the wrong
     * icon in each state.
     */
    public TabEntity(String title, int unSelectedIcon, int selectedIcon) {
        this.title = title;
        this.unSelectedIcon = unSelectedIcon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
