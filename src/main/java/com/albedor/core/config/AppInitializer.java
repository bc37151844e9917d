/*
 * Runs one-time application setup: configures the given activity, then loads a font from an asset
 * path. The atomic flag makes every later call, from any activity, return without doing anything.
 */
package com.albedor.core.config;

import android.app.Activity;

import com.albedor.core.util.ActivitySetup;
import com.engine.core.text.FontLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用初始化器
 * 统一管理应用级别的初始化操作
 */
public final class AppInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    
    /**
     * 初始化应用
     * @param activity Activity实例
     */
    public static synchronized void init(Activity activity) {
        // 防止重复初始化
        if (initialized.getAndSet(true)) {
            return;
        }
        
        // 1. 配置Activity
        ActivitySetup.setup(activity);
        
        // 2. 加载字体资源
        FontLoader.loadFont(activity, "fonts/ARCENA.ttf");
    }
}
