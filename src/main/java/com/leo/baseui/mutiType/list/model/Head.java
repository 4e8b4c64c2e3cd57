/*
 * Empty model that stands for the header row and holds no data.
 */
package com.leo.baseui.mutiType.list.model;

/**
 * 列表头部模型
 */
public class Head {
    public Head() {
    }
}
