package com.leo.baseui.mutiType.base;

import java.util.ArrayList;

/**
 * 多类型数据组，Items.java
 */
public class Items extends ArrayList<Object> {
}
