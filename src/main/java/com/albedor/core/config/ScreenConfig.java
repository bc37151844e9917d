/*
 * Mutable global settings: an arcade flag and the 480 by 800 logical screen size.
 */
package com.albedor.core.config;

/**
 * 屏幕配置类
 * 存储全局屏幕设置
 */
public final class ScreenConfig {
    public static boolean arcadeMode = false;
    
    // 逻辑屏幕宽高
    public static int screenWidth = 480;
    public static int screenHeight = 800;
}
