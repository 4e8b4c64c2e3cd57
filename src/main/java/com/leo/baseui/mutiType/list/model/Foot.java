/*
 * Empty model that stands for the footer row and holds no data.
 */
package com.leo.baseui.mutiType.list.model;

/**
 * 列表底部模型
 */
public class Foot {
    public Foot() {
    }
}
