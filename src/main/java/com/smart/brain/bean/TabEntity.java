/*
 * Wraps a fixed title string so the tab layout library can show it as a tab through
 * CustomTabEntity.
 */
package com.smart.brain.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 设备分类标签（在线、离线、全部）
 */
public class TabEntity implements CustomTabEntity {
    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
